/*
 * Resolves a latitude/longitude pair to a location and starts the forecast lookup for it. getUrl
 * sends the coordinates and an upper-cased language code. parseGSon takes the first entry of the
 * JSON array reply, fills a WeatherInfo through WJPParser.getGeoPosition and stores it as the
 * result. getNextRequest then chains a WJPLocalWeather built from that WeatherInfo, so it depends
 * on parseGSon having run first.
 */
package com.android.volley.weather.request.wjp;

import android.content.Context;

import com.android.volley.weather.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.WJPParser;
import com.android.volley.weather.response.gson.wjpweather.WJPCommonLocalGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.WeatherInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WJPGeoPosition extends AbsWJPRequestHelper<WeatherInfo> {

    /**
     * Coordinates are kept as strings and sent unchanged, with lon appended before lat.
     */
    private final String mLat, mLon;
    private final String mLanguage;

    public WJPGeoPosition(Context appContext, String lat, String lon, String language) {
        super(appContext);
        mLat = lat;
        mLon = lon;
        mLanguage = language;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost("weathernews.jp");
        builder.appendMethod("api/searchll.cgi");
        builder.appendParam("lon", mLon);
        builder.appendParam("lat", mLat);
        builder.appendParam("format", "JSON");
        // mLanguage must be non-null; "en" is sent as "EN".
        builder.appendParam("lang",mLanguage.toUpperCase());
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String response) {
        Gson gson = new Gson();
        // the response is a JSON array without a root object
        Type type = new TypeToken<ArrayList<WJPCommonLocalGSon>>(){}.getType();
        List<WJPCommonLocalGSon> gsonList = gson.fromJson(response, type);
        WeatherInfo info = new WeatherInfo();
        // Only the first match is used. An empty array leaves the result unset, so the request
        // ends as an error and no follow-up request is chained.
        if (!gsonList.isEmpty()) {
            WJPParser.getGeoPosition(info,gsonList.get(0));
            setResult(info);
        }
        setStatusCode(statusCode);
        setHeader(header);
    }

    @Override
    public IRequestHelper getNextRequest() {
        // Passes the resolved WeatherInfo, so the forecast request uses its location and keeps its
        // name, state and coordinates over the server's values.
        return new WJPLocalWeather<>(getAppContext(), getResult(), mLanguage);
    }

    @Override
    public String getTag() {
        return "GEOPOSITION";
    }

}
