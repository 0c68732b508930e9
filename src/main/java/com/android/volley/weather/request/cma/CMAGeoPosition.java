/*
 * Reverse geocodes a latitude and longitude over https on the geo host. It parses the reply into a
 * new WeatherInfo through CMAParser.getGeoPosition, then chains to a single-area CMALocalWeather
 * for the area id found.
 */
package com.android.volley.weather.request.cma;

import android.content.Context;

import com.android.volley.weather.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.CMAParser;
import com.android.volley.weather.response.gson.cmaweather.CMAGeoPositionGSon;
import com.google.gson.Gson;
import com.samsung.android.weather.common.info.WeatherInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

public class CMAGeoPosition extends AbsCMARequestHelper<WeatherInfo> {
    private final String mLat;
    private final String mLon;

    public CMAGeoPosition(Context context, String lat, String lon) {
        super(context);
        mLat = lat;
        mLon = lon;
    }

    @Override
    public String getTag() {
        return "GEOPOSITION";
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST_FOR_GEO);
        builder.setProtocol("https");
        builder.appendMethod("ag9/");
        // Coordinates are cut to three decimals with HALF_DOWN, so an exact half rounds down:
        // "37.5665" becomes 37.566, and the float prints as "37.566". A non-numeric string makes
        // the BigDecimal constructor throw NumberFormatException.
        BigDecimal strLat = new BigDecimal(mLat).setScale(3, RoundingMode.HALF_DOWN);
        BigDecimal strLon = new BigDecimal(mLon).setScale(3, RoundingMode.HALF_DOWN);
        builder.appendParam("lon", String.valueOf(strLon.floatValue()));
        builder.appendParam("lat", String.valueOf((strLat.floatValue())));
        UrlC urlC = builder.build();
        return urlC.getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers,
            String gSon) {
        CMAGeoPositionGSon data = new Gson().fromJson(gSon,
                CMAGeoPositionGSon.class);
        WeatherInfo loc = new WeatherInfo();
        CMAParser.getGeoPosition(loc, data);
        setStatusCode(statusCode);
        setHeader(headers);
        setResult(loc);
    }

    @Override
    public IRequestHelper getNextRequest() {
        // getResult is null until parseGSon has stored the WeatherInfo, so this must follow a
        // parsed response.
        return new CMALocalWeather<>(getAppContext(), getResult().getLocation());
    }

}
