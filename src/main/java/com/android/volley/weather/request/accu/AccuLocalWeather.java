/*
 * Requests current local weather for a location key, with details and photos in metric units, and
 * parses the reply into a new WeatherInfo. It is the middle link of the chain: `getNextRequest`
 * hands that result, the same key and the language to AccuHourlyForecast, which adds hourly data
 * to the same object.
 */
package com.android.volley.weather.request.accu;

import android.content.Context;

import com.android.volley.weather.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.AccuParser;
import com.android.volley.weather.response.gson.accuweather.AccuLocalWeatherGSon;
import com.google.gson.Gson;
import com.samsung.android.weather.common.info.WeatherInfo;

import java.util.Map;

public class AccuLocalWeather extends AbsAccuRequestHelper<WeatherInfo> {

    private final String mLocation;
    private final String mLanguage;

    public AccuLocalWeather(Context appContext, String location, String language) {
        super(appContext);
        mLocation = location;
        mLanguage = language;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {

        builder.setHost(HOST);
        builder.appendMethod("localweather");
        builder.appendMethod(API_VERSION);
        builder.appendMethod(mLocation);
        builder.appendParam("apikey", API_KEY);
        builder.appendParam("language", mLanguage);
        builder.appendParam("details", "true");
        builder.appendParam("getPhotos", "true");
        builder.appendParam("metric", "true");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String gSon) {
        // The status and header are stored before parsing, so they are kept even if Gson or the
        // parser throws afterwards.
        setStatusCode(statusCode);
        setHeader(header);
        WeatherInfo detailInfo = new WeatherInfo();
        AccuLocalWeatherGSon parsedGSon = new Gson().fromJson(gSon, AccuLocalWeatherGSon.class);
        AccuParser.getLocalWeather(getAppContext(), detailInfo, parsedGSon);

        setResult(detailInfo);
    }

    @Override
    public IRequestHelper getNextRequest() {
        // Passes the stored result object itself, not a copy. Call this only after `parseGSon`;
        // otherwise the forecast helper receives null.
        return new AccuHourlyForecast(getAppContext(), getResult(), mLocation, mLanguage);
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }
}
