/*
 * Resolves a latitude and longitude through the WNI forecast method into a WeatherInfo. It then
 * chains a WNIMarkerData request for the location code found in that result, so the two calls must
 * run in that order.
 */
package com.samsung.android.weather.networkv1.request.wni;

import android.content.Context;

import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.networkv1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.networkv1.response.JsonParser;
import com.samsung.android.weather.networkv1.response.WNIParser;
import com.samsung.android.weather.networkv1.response.gson.wniweather.WNICommonLocalGSon;

import java.util.List;
import java.util.Map;

public class WNIGeoMarkerData extends AbsWNIRequestHelper<WeatherInfo> {
    private final String mLat;
    private final String mLon;

    public WNIGeoMarkerData(Context context, String lat, String lon) {
        super(context);
        mLat = lat;
        mLon = lon;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod(API + METHOD_FORECAST);
        builder.appendParam("lon", mLon);
        builder.appendParam("lat", mLat);
        builder.appendParam("format", "JSON");

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String body) {
        List<WNICommonLocalGSon> gsons = new JsonParser<List<WNICommonLocalGSon>>() {}.fromJson(body);
        WeatherInfo detailInfo = new WeatherInfo();
        // Only the first element is used, so an empty array makes get(0) throw
        // IndexOutOfBoundsException and leaves the result unset.
        WNIParser.getGeoPosition(detailInfo, gsons.get(0));

        setStatusCode(statusCode);
        setHeader(header);
        setResult(detailInfo);
    }

    @Override
    public IRequestHelper getNextRequest() {
        // parseResponse must have run first, since a null result throws NullPointerException here.
        // The raw WNIMarkerData is built with its single-location constructor, so its result is
        // one MapInfo.
        return new WNIMarkerData(getAppContext(), getResult().getLocation());
    }

    @Override
    public String getTag() {
        return "TAG_MARKERINFO";
    }
}
