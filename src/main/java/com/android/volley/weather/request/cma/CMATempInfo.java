/*
 * Requests temperature data for one area id and merges it into WeatherInfo objects supplied by the
 * caller. The single-info constructor makes the result one WeatherInfo, and the list constructor
 * makes it the whole list. mIsMultiRequest records which constructor ran, and both parseGSon and
 * getNextRequest branch on it. parseGSon must run before getNextRequest, because the chained
 * CMAPastWeather request is built from the result that parseGSon sets.
 */
package com.android.volley.weather.request.cma;

import android.content.Context;

import com.android.volley.weather.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.CMAParser;
import com.android.volley.weather.response.gson.cmaweather.CMATempInfoGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.WeatherInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 기온 정보 구현부
 */
public class CMATempInfo<T> extends AbsCMARequestHelper<T> {

    private final String mLocation;
    /**
     * Holds the caller's WeatherInfo references, which CMAParser.getTemperate receives together
     * with the parsed entries.
     */
    private final List<WeatherInfo> mInfoList = new ArrayList<>();

    /**
     * True only for the list constructor; it decides whether the result is the list or its first
     * element, so the casts in getNextRequest match.
     */
    private final boolean mIsMultiRequest;

    public CMATempInfo(Context appContext, WeatherInfo info, String location) {
        super(appContext);
        mInfoList.add(info);
        mLocation = location;
        mIsMultiRequest = false;
    }

    public CMATempInfo(Context appContext, List<WeatherInfo> infoList, String location) {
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
        builder.appendParam("type", "temp");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String response) {
        // wrap the concatenated objects into a JSON array
        String modifiedstring = "[" + response + "]";
        // Each run of one or more closing braces followed by a comma becomes "}},{", and the whole
        // string is then parsed as an array of CMATempInfoGSon.
        modifiedstring = modifiedstring.replaceAll("\\}+,", "}},{");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<CMATempInfoGSon>>(){}.getType();
        List<CMATempInfoGSon> duplicatedData = gson.fromJson(modifiedstring, type);
        CMAParser.getTemperate(mInfoList, duplicatedData);
        setStatusCode(statusCode);
        setHeader(header);
        if (mIsMultiRequest) {
            // With the list constructor the result is the list itself, even when it is empty.
            setResult(mInfoList);
        } else if (!mInfoList.isEmpty()) {
            setResult(mInfoList.get(0));
        }
    }

    @Override
    public IRequestHelper getNextRequest() {
        if (mIsMultiRequest) {
            // Both casts rely on the result shape chosen in parseGSon, and the follow-up request
            // keeps the same area id.
            return new CMAPastWeather<>(getAppContext(), (List<WeatherInfo>) getResult(), mLocation);
        }
        return new CMAPastWeather<>(getAppContext(), (WeatherInfo) getResult(), mLocation);
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }
}
