/*
 * Fetches current local weather for a location, with details and photos in metric units, and
 * builds a fresh WeatherInfo from the reply. It is created either from a bare location value or
 * from a WeatherInfo produced by AccuGeoPosition; in the second form that object's coordinates may
 * be copied onto the new result. getNextRequest chains to AccuHourlyForecast and passes this
 * result along, so the hourly step returns the same object.
 */
package com.samsung.android.weather.networkv1.request.accu;

import android.content.Context;

import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.networkv1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.networkv1.response.AccuParser;
import com.samsung.android.weather.networkv1.response.JsonParser;
import com.samsung.android.weather.networkv1.response.ParserUtil;
import com.samsung.android.weather.networkv1.response.gson.accuweather.AccuLocalWeatherGSon;

import java.util.Map;

public class AccuLocalWeather extends AbsAccuRequestHelper<WeatherInfo> {

    private final String mLocation;
    private final String mLanguage;
    private final WeatherInfo mBaseInfo;

    public AccuLocalWeather(Context context, String location, String language) {
        super(context);
        mLocation = location;
        mLanguage = language;
        mBaseInfo = null;
    }

    public AccuLocalWeather(Context context, WeatherInfo baseInfo, String language) {
        super(context);
        // baseInfo must be non-null here, because its location value becomes the path segment.
        mLocation = baseInfo.getLocation();
        mLanguage = language;
        mBaseInfo = baseInfo;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod("localweather")
                .appendMethod(API_VERSION)
                .appendMethod(mLocation);

        builder.appendParam("apikey", API_KEY);
        builder.appendParam("language", mLanguage);
        builder.appendParam("details", "true");
        builder.appendParam("getPhotos", "true");
        builder.appendParam("metric", "true");

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int resultCode, Map<String, String> header, String body) {
        // Status and headers are stored before decoding, so they stay set even if parsing the body
        // throws.
        setStatusCode(resultCode);
        setHeader(header);

        WeatherInfo weatherInfo = new WeatherInfo();

        AccuLocalWeatherGSon gSon = new JsonParser<AccuLocalWeatherGSon>() {
        }.fromJson(body);

        AccuParser.getLocalWeather(getAppContext(), weatherInfo, gSon);

        // When the base info has a position, the coordinates come from it rather than from the
        // reply. The result is still the new object, not mBaseInfo.
        if (ParserUtil.hasGeoPosition(mBaseInfo)) {
            weatherInfo.setLatitude(mBaseInfo.getLatitude());
            weatherInfo.setLongitude(mBaseInfo.getLongitude());
        }

        setResult(weatherInfo);
    }

    @Override
    public IRequestHelper getNextRequest() {
        // Call this only after parseGSon. The result WeatherInfo, the location and the language
        // all go to the hourly request.
        return new AccuHourlyForecast(getAppContext(), getResult(), mLocation, mLanguage);
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }
}
