/*
 * Looks up a WeatherInfo for a latitude and longitude through the WNI forecast method. When both
 * are given, the requested coordinates replace the parsed ones. It then chains a WNILocalWeather
 * request seeded with that result.
 */
package com.samsung.android.weather.networkv1.request.wni;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.networkv1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.networkv1.response.JsonParser;
import com.samsung.android.weather.networkv1.response.WNIParser;
import com.samsung.android.weather.networkv1.response.gson.wniweather.WNICommonLocalGSon;

import java.util.List;
import java.util.Map;

public class WNIGeoPosition extends AbsWNIRequestHelper<WeatherInfo> {
    private final String mLat;
    private final String mLon;

    public WNIGeoPosition(Context context, String lat, String lon) {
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
        // Only the first entry counts, so an empty array throws IndexOutOfBoundsException before
        // anything is stored.
        WNIParser.getGeoPosition(detailInfo, gsons.get(0));

        setStatusCode(statusCode);
        setHeader(header);
        // TextUtils.isEmpty is true for null or "", so both strings must be non-empty; with lat
        // "37.5" and lon "" the parser's coordinates are kept.
        if (!(TextUtils.isEmpty(mLat) || TextUtils.isEmpty(mLon))) {
            detailInfo.setLatitude(mLat);
            detailInfo.setLongitude(mLon);
        }
        setResult(detailInfo);
    }

    @Override
    public IRequestHelper getNextRequest() {
        // chain a local weather request for the resolved location
        return new WNILocalWeather<WeatherInfo>(getAppContext(), getResult());
    }

    @Override
    public String getTag() {
        return "GEOPOSITION";
    }
}
