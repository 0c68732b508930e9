/*
 * Fetches the 24-hour forecast for a location key. It merges the forecast into the WeatherInfo
 * handed over by the previous request instead of creating a new object. `parseGSon` fills that
 * object's hourly list through AccuParser, logs the list size, and returns the same instance as
 * the result. The caller therefore gets current and hourly data in one object. This class does not
 * override `getNextRequest`, so it ends the chain.
 */
package com.android.volley.weather.request.accu;

import android.content.Context;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.AccuParser;
import com.android.volley.weather.response.gson.accuweather.AccuHourlyForecastGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;

import java.util.ArrayList;
import java.util.Map;

public class AccuHourlyForecast extends AbsAccuRequestHelper<WeatherInfo> {

    private final WeatherInfo mInfo;
    private final String mLocation;
    private final String mLanguage;

    public AccuHourlyForecast(Context appContext, WeatherInfo info, String location, String language) {
        super(appContext);
        mInfo = info;
        mLocation = location;
        mLanguage = language;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod("forecasts");
        builder.appendMethod(API_VERSION);
        builder.appendMethod("hourly/24hour");
        builder.appendMethod(mLocation);
        builder.appendParam("apikey", API_KEY);
        builder.appendParam("language", mLanguage);
        // The details and metric flags are fixed to true for every hourly request, so the reply
        // comes in metric units with the detail fields included.
        builder.appendParam("details", "true");
        builder.appendParam("metric", "true");

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String gSon) {
        ArrayList<AccuHourlyForecastGSon> list = new Gson().fromJson(gSon, new TypeToken<ArrayList<AccuHourlyForecastGSon>>() {
        }.getType());
        // This call changes mInfo in place, so any other holder of that WeatherInfo also sees the
        // added hourly entries.
        AccuParser.getHourlyForecast(mInfo, list);
        SLog.d("", "parser hourly list size :" + mInfo.getHourlyInfoList().size());

        setStatusCode(statusCode);
        setHeader(header);
        setResult(mInfo);
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }
}
