/*
 * Resolves a latitude and longitude pair to a location and starts the chain for full weather data.
 * getUrl sends the coordinates as one q value. parseGSon decodes the location reply into a new
 * WeatherInfo, keeps the requested coordinates on it and stores it as the result. getNextRequest
 * passes that WeatherInfo to AccuLocalWeather, which in turn chains to AccuHourlyForecast.
 */
package com.samsung.android.weather.networkv1.request.accu;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.networkv1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.networkv1.response.AccuParser;
import com.samsung.android.weather.networkv1.response.JsonParser;
import com.samsung.android.weather.networkv1.response.gson.accuweather.sub.AccuLocationGSon;

import java.util.Map;

public class AccuGeoPosition extends AbsAccuRequestHelper<WeatherInfo> {
    private final String mLat;
    private final String mLon;
    private final String mLanguage;

    public AccuGeoPosition(Context context, String lat, String lon, String language) {
        super(context);
        mLat = lat;
        mLon = lon;
        mLanguage = language;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {

        builder.setHost(HOST);

        builder.appendMethod("locations")
                .appendMethod(API_VERSION)
                .appendMethod("cities/geoposition/search.json");

        builder.appendParam("q", mLat + "," + mLon);
        builder.appendParam("apikey", API_KEY);
        builder.appendParam("language", mLanguage);

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int resultCode, Map<String, String> header, String body) {

        AccuLocationGSon detailGSon = new JsonParser<AccuLocationGSon>() {
        }.fromJson(body);

        WeatherInfo weatherInfo = new WeatherInfo();
        AccuParser.getGeoPosition(weatherInfo, detailGSon);

        setStatusCode(resultCode);
        setHeader(header);
        // The requested coordinates overwrite whatever the parser set, but only when both are
        // non-empty. With lat "37.5" and lon "" the parsed values stay.
        if (!TextUtils.isEmpty(mLat) && !TextUtils.isEmpty(mLon)) {
            weatherInfo.setLatitude(mLat);
            weatherInfo.setLongitude(mLon);
        }
        setResult(weatherInfo);
    }

    @Override
    public IRequestHelper getNextRequest() {
        // Needs parseGSon to have run first. The whole WeatherInfo, coordinates included, is
        // handed on so the next step can reuse them.
        return new AccuLocalWeather(getAppContext(), getResult(), mLanguage);
    }

    @Override
    public String getTag() {
        return "GEOPOSITION";
    }

}
