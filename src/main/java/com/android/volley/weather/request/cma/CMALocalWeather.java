/*
 * Fetches current observations ("observe") for one or more area ids and builds fresh WeatherInfo
 * objects from the response through CMAParser.getLocalWeather. It begins the per-area weather
 * chain, and CMAGeoPosition also leads here. It passes its result and location string on to
 * CMADailyForecast.
 */
package com.android.volley.weather.request.cma;

import android.content.Context;

import com.android.volley.weather.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.CMAParser;
import com.android.volley.weather.response.gson.cmaweather.CMACommonLocalGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.WeatherInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CMALocalWeather<T> extends AbsCMARequestHelper<T> {
    private final boolean mIsMultiRequest;
    /**
     * Not final because the list constructor builds it up across loop iterations.
     */
    private String mLocation;

    public CMALocalWeather(Context context, String location) {
        super(context);
        mLocation = location;
        mIsMultiRequest = false;
    }

    public CMALocalWeather(Context context, List<String> location) {
        super(context);
        // Ids are joined with "%7C", the URL-encoded "|": ["101280101", "101280601"] gives
        // "101280101%7C101280601". An empty list leaves mLocation null.
        for (String loc : location) {
            if (mLocation == null) {
                mLocation = loc;
            } else {
                // get param string such as "101280101|101280601";
                mLocation = mLocation + "%7C" + loc;
            }
        }
        mIsMultiRequest = true;
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod("data/");
        builder.appendParam("areaid", mLocation);
        builder.appendParam("type", "observe");
        UrlC urlC = builder.build();
        return urlC.getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers,
            String gSon) {
        Type listType = new TypeToken<ArrayList<CMACommonLocalGSon>>() {}.getType();
        List<CMACommonLocalGSon> data = new Gson().fromJson(gSon,
                listType);
        // Unlike the later steps, the WeatherInfo list starts empty here and is filled only from
        // the response.
        List<WeatherInfo> locals = new ArrayList<>();
        CMAParser.getLocalWeather(locals, data);
        setStatusCode(statusCode);
        setHeader(headers);
        if (mIsMultiRequest) {
            setResult(locals);
        } else if (!locals.isEmpty()) {
            setResult(locals.get(0));
        }
    }

    @Override
    public IRequestHelper getNextRequest() {
        if (mIsMultiRequest)
            return new CMADailyForecast<>(getAppContext(), (List) getResult(), mLocation);
        else
            return new CMADailyForecast<>(getAppContext(), (WeatherInfo)getResult(), mLocation);
    }

}
