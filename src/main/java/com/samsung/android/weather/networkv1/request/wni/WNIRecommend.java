/*
 * Calls the WNI recommendation method and saves the raw body and the current time in
 * WeatherCommonPreferences. Its result is always a new, empty RecommendInfo list.
 */
package com.samsung.android.weather.networkv1.request.wni;

import android.content.Context;

import com.samsung.android.weather.common.info.RecommendInfo;
import com.samsung.android.weather.common.preferences.WeatherCommonPreferences;
import com.samsung.android.weather.network.v1.request.UrlC;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNIRecommend extends AbsWNIRequestHelper<List<RecommendInfo>> {
    public WNIRecommend(Context context) {
        super(context);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod(API + METHOD_RECOMMAND);
        // Unlike the other WNI requests, no format parameter is appended.
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String body) {
        // store the raw recommended cities response in preferences
        WeatherCommonPreferences.setRecommendCities(getAppContext(), body);
        // The time is stamped with System.currentTimeMillis after the body is saved, so it marks
        // when this response was stored.
        WeatherCommonPreferences.setRecommendUpdateTime(getAppContext(), System.currentTimeMillis());

        List<RecommendInfo> infoList = new ArrayList<>();

        setStatusCode(statusCode);
        setHeader(header);
        setResult(infoList);
    }

    @Override
    public String getTag() {
        return null;
    }
}
