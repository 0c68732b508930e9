/*
 * Second step of the marker chain: it fetches local weather for the location found by
 * AccuGeoMarkerData and turns it into a MapInfo. getUrl uses the same endpoint as AccuLocalWeather
 * but turns details and photos off. parseGSon stores the status and headers, decodes the reply and
 * lets AccuParser fill a new MapInfo. No request follows, since getNextRequest keeps the base
 * class's null.
 */
package com.samsung.android.weather.networkv1.request.accu;

import android.content.Context;

import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.networkv1.response.AccuParser;
import com.samsung.android.weather.networkv1.response.JsonParser;
import com.samsung.android.weather.networkv1.response.gson.accuweather.AccuLocalWeatherGSon;

import java.util.Map;

public class AccuMarkerData extends AbsAccuRequestHelper<MapInfo> {

    private final String mLocation;
    private final String mLanguage;

    public AccuMarkerData(Context context, String location, String language) {
        super(context);
        mLocation = location;
        mLanguage = language;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod("localweather")
                .appendMethod(API_VERSION)
                .appendMethod(mLocation);

        builder.appendParam("apikey", API_KEY);
        builder.appendParam("language", mLanguage);
        builder.appendParam("details", "false");
        builder.appendParam("getPhotos", "false");
        builder.appendParam("metric", "true");

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int resultCode, Map<String, String> header, String body) {
        // These are set before decoding, so a body that fails to parse still leaves the status
        // code and headers recorded.
        setStatusCode(resultCode);
        setHeader(header);

        MapInfo mapInfo = new MapInfo();

        AccuLocalWeatherGSon gSon = new JsonParser<AccuLocalWeatherGSon>() {
        }.fromJson(body);

        AccuParser.getMarkerData(getAppContext(), mapInfo, gSon);
        setResult(mapInfo);

    }

    @Override
    public String getTag() {
        return "TAG_MARKERINFO";
    }

}
