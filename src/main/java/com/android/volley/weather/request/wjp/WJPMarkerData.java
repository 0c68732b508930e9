/*
 * Requests marker data for one location or a comma-joined set and parses the JSON array of local
 * entries into MapInfo. In single mode the result is the first MapInfo, which can be patched with
 * a known WeatherInfo's name, state and coordinates. In multi mode the result is the whole list,
 * so T has to match the constructor used.
 */
package com.android.volley.weather.request.wjp;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.WJPParser;
import com.android.volley.weather.response.gson.wjpweather.WJPCommonLocalGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.info.WeatherInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WJPMarkerData<T> extends AbsWJPRequestHelper<T> {
    /**
     * Holds one location id, or several ids joined with commas when built from a list.
     */
    private String mLocation;
    private final String mLanguage;
    private final boolean mIsMultiRequest;
    /**
     * Set only by the WeatherInfo constructor; its non-empty fields replace the server's values
     * for the first entry.
     */
    private WeatherInfo mOrgin;

    public WJPMarkerData(Context appContext, String location, String language) {
        super(appContext);
        mLocation = location;
        mLanguage = language;
        mIsMultiRequest = false;
        mOrgin = null;
    }

    public WJPMarkerData(Context appContext, WeatherInfo location, String language) {
        super(appContext);
        mLocation = location.getLocation();
        mLanguage = language;
        mIsMultiRequest = false;
        mOrgin = location;
    }

    public WJPMarkerData(Context appContext, List<String> location, String language) {
        super(appContext);
        for (String local : location) {
            // An empty list leaves mLocation null, and that null is what goes into the loc
            // parameter.
            if (mLocation == null) mLocation = local;
            else mLocation += "," + local;
        }
        mLanguage = language;
        mIsMultiRequest = true;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setProtocol("https");
        builder.setHost("weathernews.jp");
        builder.setPort(443);
        builder.appendMethod("api/wxfcst.cgi");
        builder.appendParam("loc", mLocation);
        builder.appendParam("format", "JSON");
        // The language must be non-null; it is sent upper-cased.
        builder.appendParam("lang", mLanguage.toUpperCase());

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(final int statusCode, final Map<String, String> header, final String jSon) {
        List<WJPCommonLocalGSon> gSon = new Gson().fromJson(jSon, new TypeToken<ArrayList<WJPCommonLocalGSon>>() {
        }.getType());

        // Keep the caller's known name, state and coordinates over the server values
        if( mOrgin != null && !mIsMultiRequest ){
            WJPCommonLocalGSon info = gSon.get(0);
            if( info != null ){
                // Each field is copied only when it is non-empty, so a blank name or coordinate
                // keeps the value the server returned.
                if( !TextUtils.isEmpty(mOrgin.getName())) info.setName(mOrgin.getName());
                if( !TextUtils.isEmpty(mOrgin.getState())) info.setState(mOrgin.getState());
                if( !TextUtils.isEmpty(mOrgin.getLatitude())) info.setLat(mOrgin.getLatitude());
                if( !TextUtils.isEmpty(mOrgin.getLongitude())) info.setLon(mOrgin.getLongitude());
            }
        }

        List<MapInfo> result = new ArrayList<>();
        WJPParser.getMapData(result, gSon);

        setStatusCode(statusCode);
        setHeader(header);

        // Multi mode stores the List<MapInfo>; single mode stores one MapInfo and leaves the
        // result untouched when nothing was parsed.
        if (mIsMultiRequest ) setResult(result);
        else if (!result.isEmpty()) setResult(result.get(0));
    }

    @Override
    public String getTag() {
        return "TAG_MARKERINFO";
    }
}
