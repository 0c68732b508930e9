/*
 * Fetches a 24-hour hourly forecast for a location and reports it through a WeatherInfo the caller
 * already holds. getUrl puts the location into the path and asks for detailed, metric data.
 * parseGSon decodes the JSON array and hands it to AccuParser along with that same WeatherInfo,
 * then returns that object as the result. It is the last step after AccuLocalWeather, since
 * getNextRequest keeps the base class's null.
 */
package com.samsung.android.weather.networkv1.request.accu;

import android.content.Context;

import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.networkv1.response.AccuParser;
import com.samsung.android.weather.networkv1.response.JsonParser;
import com.samsung.android.weather.networkv1.response.gson.accuweather.AccuHourlyForecastGSon;

import java.util.ArrayList;
import java.util.Map;

public class AccuHourlyForecast extends AbsAccuRequestHelper<WeatherInfo> {

    private final String mLocation;
    private final String mLanguage;
    /**
     * This is the object from the earlier step, not a copy. It is passed to AccuParser and
     * returned as this request's result, so both requests end with the same instance.
     */
    private final WeatherInfo mInfo;

    public AccuHourlyForecast(Context context, WeatherInfo info, String location, String language) {
        super(context);
        mInfo = info;
        mLocation = location;
        mLanguage = language;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod("forecasts")
                .appendMethod(API_VERSION)
                .appendMethod("hourly/24hour")
                .appendMethod(mLocation);

        builder.appendParam("apikey", API_KEY);
        builder.appendParam("language", mLanguage);
        builder.appendParam("details", "true");
        builder.appendParam("metric", "true");

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int resultCode, Map<String, String> header, String body) {

        ArrayList<AccuHourlyForecastGSon> hourlyGSonlist =
                new JsonParser<ArrayList<AccuHourlyForecastGSon>>() {
                }.fromJson(body);

        AccuParser.getHourlyForecast(mInfo, hourlyGSonlist);
        SLog.d("", "parser hourly list size :" + mInfo.getHourlyInfoList().size());

        setStatusCode(resultCode);
        setHeader(header);
        setResult(mInfo);
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }
}
