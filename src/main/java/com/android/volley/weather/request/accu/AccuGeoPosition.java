/*
 * Looks up the location for a latitude/longitude pair and parses the single location object into a
 * new WeatherInfo. It then chains to AccuLocalWeather. `getNextRequest` reads the location from
 * the stored result, so it may be called only after `parseGSon` has run. The language is passed to
 * the next request unchanged.
 */
package com.android.volley.weather.request.accu;

import android.content.Context;

import com.android.volley.weather.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.AccuParser;
import com.android.volley.weather.response.gson.accuweather.sub.AccuLocationGSon;
import com.google.gson.Gson;
import com.samsung.android.weather.common.info.WeatherInfo;

import java.util.Map;

public class AccuGeoPosition extends AbsAccuRequestHelper<WeatherInfo> {

    private final String mLat;
    private final String mLon;
    private final String mLanguage;

    public AccuGeoPosition(Context appContext, String lat, String lon, String language) {
        super(appContext);
        mLat = lat;
        mLon = lon;
        mLanguage = language;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod("locations");
        builder.appendMethod(API_VERSION);
        builder.appendMethod("cities/geoposition/search.json");
        // The two coordinates are joined into one q value with a comma, so lat "37.5" and lon
        // "127.0" give "37.5,127.0". Neither coordinate is encoded here.
        builder.appendParam("q", mLat + "," + mLon);
        builder.appendParam("apikey", API_KEY);
        builder.appendParam("language", mLanguage);
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String gSon) {
        AccuLocationGSon parsedGSon = new Gson().fromJson(gSon, AccuLocationGSon.class);
        WeatherInfo detailInfo = new WeatherInfo();
        AccuParser.getGeoPosition(detailInfo, parsedGSon);

        setStatusCode(statusCode);
        setHeader(header);
        setResult(detailInfo);
    }

    @Override
    public IRequestHelper getNextRequest() {
        // `getResult()` is null until `parseGSon` has set it, so calling this method earlier
        // throws NullPointerException.
        return new AccuLocalWeather(getAppContext(), getResult().getLocation(), mLanguage);
    }

    @Override
    public String getTag() {
        return "GEOPOSITION";
    }
}
