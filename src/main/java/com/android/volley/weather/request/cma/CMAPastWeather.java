/*
 * Requests past weather ("pastweather") for the WeatherInfo objects it is given and merges the
 * reply through CMAParser.getPastWeather. The areaid is rebuilt on each URL build from the entries
 * that do not carry the 999 current temperature, falling back to mLocation when none remain. The
 * result follows the constructor's mode, and getNextRequest passes it on to CMALifeIndex with the
 * original location string.
 */
package com.android.volley.weather.request.cma;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.weather.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.CMAParser;
import com.android.volley.weather.response.gson.cmaweather.CMAPastWeatherGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.WeatherInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CMAPastWeather<T> extends AbsCMARequestHelper<T> {
    private final List<WeatherInfo> mInfoList = new ArrayList<>();
    private final boolean mIsMultiRequest;
    private final String mLocation;

    public CMAPastWeather(Context context, WeatherInfo info, String location) {
        super(context);
        mInfoList.add(info);
        mLocation = location;
        mIsMultiRequest = false;
    }

    public CMAPastWeather(Context context, List<WeatherInfo> info, String location) {
        super(context);
        mInfoList.addAll(info);
        mLocation = location;
        mIsMultiRequest = true;
    }

    /**
     * Called from getUrl, which the base runs twice per request; both runs give the same string as
     * long as mInfoList is unchanged. Example: ids "101280101" at 20 and "101280601" at 999 give
     * "101280101".
     */
    private String getPastWeatherLocations() {
        String param = null;
        for (WeatherInfo loc : mInfoList) {
            // skip entries whose current temperature is the 999 placeholder
            if (!(999.0F == loc.getCurrentTemp())) {
                if (TextUtils.isEmpty(param)) {
                    param = loc.getLocation();
                } else {
                    // get param string such as "101280101|101280601";
                    param = param + "%7C" + loc.getLocation();
                }
            }
        }
        // If every entry is skipped, or the list is empty, the constructor's location string is
        // sent.
        if (TextUtils.isEmpty(param))
            param = mLocation;
        return param;
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod("data/");
        builder.appendParam("areaid", getPastWeatherLocations());
        builder.appendParam("type", "pastweather");
        UrlC urlC = builder.build();
        return urlC.getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers,
            String gSon) {
        // Example: {"a":{"l":[1]},"b":{"l":[2]}} becomes [{"a":{"l":[1]}},{"b":{"l":[2]}}]; only
        // runs of "]}" before a comma split objects.
        gSon = "[" + gSon + "]";
        // Wrap the response in an array and split the concatenated objects
        // at "]}...," boundaries so they parse as a list.
        gSon = gSon.replaceAll("\\]\\}+,", "]}},{");
        Type listType = new TypeToken<ArrayList<CMAPastWeatherGSon>>() {}.getType();
        List<CMAPastWeatherGSon> data = new Gson().fromJson(gSon,
                listType);
        CMAParser.getPastWeather(mInfoList, data);
        setStatusCode(statusCode);
        setHeader(headers);
        if (mIsMultiRequest) {
            setResult(mInfoList);
        } else if (!mInfoList.isEmpty()) {
            setResult(mInfoList.get(0));
        }
    }

    @Override
    public IRequestHelper getNextRequest() {
        // mLocation, not the filtered id list, goes on to CMALifeIndex.
        if (mIsMultiRequest)
            return new CMALifeIndex<>(getAppContext(), (List) getResult(), mLocation);
        else
            return new CMALifeIndex<>(getAppContext(), (WeatherInfo)getResult(), mLocation);
    }

}
