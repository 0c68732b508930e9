/*
 * Requests UV index data for one area id and merges it into WeatherInfo objects passed in by the
 * caller. Built from a single WeatherInfo, the result set in parseGSon is that one object; built
 * from a list, it is the whole list, even when empty.
 */
package com.android.volley.weather.request.cma;

import android.content.Context;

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

public class CMAUVIndex<T> extends AbsCMARequestHelper<T>{

    private final String mLocation;
    /**
     * The caller's objects; CMAParser.getUVIndex receives this list together with the parsed
     * entries.
     */
    private final List<WeatherInfo> mInfoList = new ArrayList<>();

    /**
     * True only for the list constructor; it selects a list result over a single one.
     */
    private final boolean mIsMultiRequest;

    public CMAUVIndex(Context appContext, WeatherInfo info, String location) {
        super(appContext);
        mInfoList.add(info);
        mLocation = location;
        mIsMultiRequest = false;
    }

    public CMAUVIndex(Context appContext, List<WeatherInfo> infoList, String location) {
        super(appContext);
        mInfoList.addAll(infoList);
        mLocation = location;
        mIsMultiRequest = true;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost("webapi.weather.com.cn");
        builder.appendMethod("data/");
        builder.appendParam("areaid", mLocation);
        builder.appendParam("type", "indexuv");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<CMACommonLocalGSon>>() {}.getType();
        // The reply is parsed directly as a JSON array, unlike the temperature request, which
        // rewrites the body before parsing.
        List<CMACommonLocalGSon> gsonList = gson.fromJson(response, type);
        CMAParser.getUVIndex(mInfoList, gsonList);
        setStatusCode(statusCode);
        setHeader(header);

        if (mIsMultiRequest) {
            setResult(mInfoList);
        } else if (!mInfoList.isEmpty()) {
            setResult(mInfoList.get(0));
        }
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }
}
