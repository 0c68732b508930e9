/*
 * Resolves a latitude and longitude to a location, then chains a local-weather request for it.
 * parseJSON reads a JSON array and keeps only its first entry as a WeatherInfo. getNextRequest
 * takes that entry's location id and builds a WNILocalWeather, so the chain depends on a parse
 * that stored a result.
 */
package com.android.volley.weather.request.wni;

import android.content.Context;

import com.android.volley.weather.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.WNIParser;
import com.android.volley.weather.response.gson.wniweather.WNICommonLocalGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.WeatherInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNIGeoPosition extends AbsWNIRequestHelper<WeatherInfo> {
    /**
     * The coordinates are kept as the strings the caller gave and are sent unchanged.
     */
    private final String mLat;
    private final String mLon;

    public WNIGeoPosition(Context appContext, String lat, String lon) {
        super(appContext);
        mLat = lat;
        mLon = lon;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        // Uses the same weather endpoint as WNILocalWeather, queried by coordinates instead of a
        // loc id.
        builder.appendMethod("api/weather.cgi");
        builder.appendParam("lon", mLon);
        builder.appendParam("lat", mLat);
        builder.appendParam("format", "JSON");

        return builder.build().getUrl();
    }

    @Override
    protected void parseJSON(final int statusCode, final Map<String, String> header, final String jSon) {
        List<WNICommonLocalGSon> gSon = new Gson().fromJson(jSon, new TypeToken<ArrayList<WNICommonLocalGSon>>() {
        }.getType());

        // Built up front, but stored only inside the branch below.
        WeatherInfo result = new WeatherInfo();
        // Only the first returned entry is used; any others are ignored. An empty answer leaves
        // the result unset, so the request ends as an error and no follow-up request is chained.
        if (gSon != null && !gSon.isEmpty()) {
            WNIParser.getGeoPosition(result, gSon.get(0));
            setResult(result);
        }

        setStatusCode(statusCode);
        setHeader(header);
    }

    @Override
    public IRequestHelper getNextRequest() {
        // getResult() is the WeatherInfo from parseJSON; its location id becomes the loc parameter
        // of the next request.
        return new WNILocalWeather<>(getAppContext(), getResult().getLocation());
    }

    @Override
    public String getTag() {
        return "GEOPOSITION";
    }
}
