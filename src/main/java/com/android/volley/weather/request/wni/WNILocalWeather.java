/*
 * Fetches current weather for one location id or several and parses the JSON array into
 * WeatherInfo objects. Single mode stores the first WeatherInfo and multi mode stores the whole
 * list, so T must match the constructor chosen. No request follows.
 */
package com.android.volley.weather.request.wni;

import android.content.Context;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.WNIParser;
import com.android.volley.weather.response.gson.wniweather.WNICommonLocalGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.WeatherInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNILocalWeather<T> extends AbsWNIRequestHelper<T> {
    /**
     * Holds either a single id or several ids separated by an already-encoded comma.
     */
    private String mLocation;

    private final boolean mIsMultiRequest;

    public WNILocalWeather(Context appContext, String location) {
        super(appContext);
        mLocation = location;
        mIsMultiRequest = false;
    }

    public WNILocalWeather(Context appContext, List<String> location) {
        super(appContext);
        for (String local : location) {
            if (mLocation == null) mLocation = local;
            else mLocation += "%2C" + local;
        }
        mIsMultiRequest = true;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod("api/weather.cgi");
        builder.appendParam("loc", mLocation);
        builder.appendParam("format", "JSON");

        return builder.build().getUrl();
    }

    @Override
    protected void parseJSON(final int statusCode, final Map<String, String> header, final String jSon) {
        List<WNICommonLocalGSon> gSon = new Gson().fromJson(jSon, new TypeToken<ArrayList<WNICommonLocalGSon>>() {
        }.getType());

        List<WeatherInfo> result = new ArrayList<>();
        WNIParser.getLocalWeather(result, gSon);

        setStatusCode(statusCode);
        setHeader(header);
        // Single mode with nothing parsed leaves the result untouched.
        if (mIsMultiRequest ) setResult(result);
        else if (!result.isEmpty()) setResult(result.get(0));
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }
}
