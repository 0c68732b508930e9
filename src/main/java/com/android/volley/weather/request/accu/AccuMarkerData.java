/*
 * Builds a local-weather request for one location key with details and photos turned off, and
 * converts the reply into a single MapInfo marker. It uses the same path and response class as
 * AccuLocalWeather but fills a MapInfo instead of a WeatherInfo. It does not override
 * `getNextRequest`, so no follow-up request follows.
 */
package com.android.volley.weather.request.accu;

import android.content.Context;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.AccuParser;
import com.android.volley.weather.response.gson.accuweather.AccuLocalWeatherGSon;
import com.google.gson.Gson;
import com.samsung.android.weather.common.info.MapInfo;

import java.util.Map;

public class AccuMarkerData extends AbsAccuRequestHelper<MapInfo> {

    private final String mLocation;
    private final String mLanguage;

    public AccuMarkerData(Context appContext, String location, String language) {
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
        // Details and photos are set to false here, while AccuLocalWeather asks for both on the
        // same path.
        builder.appendParam("details", "false");
        builder.appendParam("getPhotos", "false");
        builder.appendParam("metric", "true");

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String gSon) {
        // The status and header are saved before parsing, so they survive a failure in Gson or
        // AccuParser.
        setStatusCode(statusCode);
        setHeader(header);
        MapInfo markerInfo = new MapInfo();
        AccuLocalWeatherGSon parsedGSon = new Gson().fromJson(gSon, AccuLocalWeatherGSon.class);
        AccuParser.getMapData(markerInfo, parsedGSon);

        setResult(markerInfo);
    }

    @Override
    public String getTag() {
        return "TAG_MARKERINFO";
    }
}
