/*
 * Requests current weather for one location code, or for several joined into one "loc" parameter,
 * and parses the WNI forecast JSON into WeatherInfo objects via WNIParser.getLocalWeather. In
 * single mode the result is the first WeatherInfo, taking its coordinates from a base WeatherInfo
 * when that base has a geo position. In multi mode the result is the whole list, so T must match
 * the constructor used.
 */
package com.samsung.android.weather.networkv1.request.wni;

import android.content.Context;

import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.networkv1.response.JsonParser;
import com.samsung.android.weather.networkv1.response.ParserUtil;
import com.samsung.android.weather.networkv1.response.WNIParser;
import com.samsung.android.weather.networkv1.response.gson.wniweather.WNICommonLocalGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNILocalWeather<T> extends AbsWNIRequestHelper<T> {
    /**
     * True only for the list constructor; it decides whether parseGSon stores the list or only its
     * first element.
     */
    private final boolean mIsMultiRequest;
    private String mLocation;
    /**
     * Set only by the WeatherInfo constructor and null for the other two.
     */
    private final WeatherInfo mBaseInfo;

    public WNILocalWeather(Context context, String location) {
        super(context);
        mBaseInfo = null;
        mLocation = location;
        mIsMultiRequest = false;
    }

    public WNILocalWeather(Context context, WeatherInfo baseInfo) {
        super(context);
        mBaseInfo = baseInfo;
        // baseInfo must be non-null, since its location is read right away.
        mLocation = baseInfo.getLocation();
        mIsMultiRequest = false;
    }

    public WNILocalWeather(Context context, List<String> locations) {
        super(context);
        mBaseInfo = null;
        for (String location : locations) {
            if (mLocation == null) {
                mLocation = location;
            } else {
                // "%2C" is the percent-encoded comma, so ["A","B","C"] becomes "A%2CB%2CC", and an
                // empty list leaves mLocation null.
                mLocation += "%2C" + location;
            }
        }
        mIsMultiRequest = true;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod(API + METHOD_FORECAST);
        builder.appendParam("loc", mLocation);
        builder.appendParam("format", "JSON");

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String body) {
        List<WNICommonLocalGSon> gsons = new JsonParser<ArrayList<WNICommonLocalGSon>>() {}.fromJson(body);
        List<WeatherInfo> infoList = new ArrayList<>();
        WNIParser.getLocalWeather(infoList, gsons);

        setStatusCode(statusCode);
        setHeader(header);
        if (mIsMultiRequest) {
            setResult(infoList);
        } else {
            // An empty list stores nothing, so getResult keeps its earlier value, which is null on
            // a fresh request.
            if (!infoList.isEmpty()) {
                // keep the lat/lon of the base info when it has them
                WeatherInfo resultInfo = infoList.get(0);
                if (ParserUtil.hasGeoPosition(mBaseInfo)) {
                    resultInfo.setLatitude(mBaseInfo.getLatitude());
                    resultInfo.setLongitude(mBaseInfo.getLongitude());
                }
                setResult(resultInfo);
            }
        }
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }
}
