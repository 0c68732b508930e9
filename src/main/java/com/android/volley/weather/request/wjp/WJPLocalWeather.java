/*
 * Fetches the forecast for one or several location codes and converts the JSON array reply into
 * WeatherInfo objects. The list constructor joins the codes into one comma-separated loc parameter
 * and makes the result a List; the string and WeatherInfo constructors make it a single
 * WeatherInfo. When the helper is built from a WeatherInfo, that object's non-empty name, state,
 * latitude and longitude replace the server's values on the first entry before
 * WJPParser.getLocalWeather converts it.
 */
package com.android.volley.weather.request.wjp;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.WJPParser;
import com.android.volley.weather.response.gson.wjpweather.WJPCommonLocalGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.WeatherInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WJPLocalWeather<T> extends AbsWJPRequestHelper<T> {

    /**
     * Fixed by the constructor used; it chooses a list or a single result in parseGSon.
     */
    private final boolean mIsMultiRequest;
    /**
     * Source WeatherInfo whose details take priority over the reply; it is null unless the
     * WeatherInfo constructor was used.
     */
    private WeatherInfo mOrgin;
    private String mLocation;
    private final String mLanguage;

    public WJPLocalWeather(Context appContext, List<String> locations, String language) {
        super(appContext);
        // Joins the codes in order, so ["A","B","C"] gives "A,B,C"; an empty list leaves mLocation
        // null.
        for ( String loc : locations) {
			if (mLocation == null) {
				mLocation = loc;
			} else {
				mLocation += "," + loc;
			}
		}
        mLanguage = language;
        mIsMultiRequest = true;
    }

    public WJPLocalWeather(Context appContext, String location, String language) {
        super(appContext);
        mLocation = location;
        mLanguage = language;
        mIsMultiRequest = false;
        mOrgin = null;
    }

    public WJPLocalWeather(Context appContext, WeatherInfo info, String language) {
        super(appContext);
        // Only the location code is read here; the other fields are applied after the response is
        // parsed.
        mLocation = info.getLocation();
        mLanguage = language;
        mIsMultiRequest = false;
        mOrgin = info;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        // Forces https on port 443, even when the builder was set up differently.
        builder.setProtocol("https");
        builder.setHost(HOST);
        builder.setPort(SSL_PORT);
        builder.appendMethod("api/wxfcst.cgi");

        builder.appendParam("loc", mLocation);
        builder.appendParam("format", "JSON");
        builder.appendParam("lang",mLanguage.toUpperCase());
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String response) {

        Gson gson = new Gson();
        // the response is a JSON array without a root object
        Type type = new TypeToken<ArrayList<WJPCommonLocalGSon>>() {}.getType();
        List<WJPCommonLocalGSon> gsonList = gson.fromJson(response, type);

        // keep the originating location's details over the server's values
        if (mOrgin != null && !mIsMultiRequest) {
            // The reply must hold at least one entry here, and only the first entry is overridden.
            WJPCommonLocalGSon localData = gsonList.get(0);
            if (localData != null) {
                // Each field is copied only when non-empty, so an origin without a state keeps the
                // server's state.
                if (!TextUtils.isEmpty(mOrgin.getName())) {
                    localData.setName(mOrgin.getName());
                }

                if (!TextUtils.isEmpty(mOrgin.getState())) {
                    localData.setState(mOrgin.getState());
                }

                if (!TextUtils.isEmpty(mOrgin.getLatitude())) {
                    localData.setLat(mOrgin.getLatitude());
                }

                if (!TextUtils.isEmpty(mOrgin.getLongitude())) {
                    localData.setLon(mOrgin.getLongitude());
                }
            }
        }

        List<WeatherInfo> infoList = new ArrayList<>();

        WJPParser.getLocalWeather(infoList, gsonList);

        setStatusCode(statusCode);
        setHeader(header);

        // A multi request stores the full list; a single request with an empty reply leaves the
        // result unset.
        if (mIsMultiRequest) {
            setResult(infoList);
        } else if (!infoList.isEmpty()){
            setResult(infoList.get(0));
        }
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }

}
