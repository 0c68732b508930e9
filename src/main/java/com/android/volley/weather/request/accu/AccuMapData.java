/*
 * Fetches current conditions for a set of top cities at a given zoom level and converts the JSON
 * array into MapInfo markers. The zoom level becomes a path segment. `parseGSon` stores the status
 * code, the header and the marker list for `getResult`.
 */
package com.android.volley.weather.request.accu;

import android.content.Context;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.AccuParser;
import com.android.volley.weather.response.gson.accuweather.AccuCommonLocalGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.MapInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccuMapData extends AbsAccuRequestHelper<List<MapInfo>> {

    private final String mLanguage;
    private int mZoomLevel;

    public AccuMapData(Context appContext, String language, int zoomLevel) {
        super(appContext);
        mLanguage = language;
        mZoomLevel = zoomLevel;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {

        builder.setHost(HOST);
        builder.appendMethod("currentconditions");
        builder.appendMethod(API_VERSION);
        builder.appendMethod("topcities");
        // Concatenating with "" turns the int into its decimal text, so zoom 3 gives the path
        // segment "3".
        builder.appendMethod(mZoomLevel + "");
        builder.appendParam("apikey", API_KEY);
        builder.appendParam("language", mLanguage);
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String gSon) {
        List<MapInfo> markerPoint = new ArrayList<MapInfo>();
        ArrayList<AccuCommonLocalGSon> list = new Gson().fromJson(gSon, new TypeToken<ArrayList<AccuCommonLocalGSon>>() {
        }.getType());
        // AccuParser fills markerPoint in place. Because the list is created before the call, the
        // stored result is a list object even when the parser adds no entries.
        AccuParser.getMapData(markerPoint, list);

        setStatusCode(statusCode);
        setHeader(header);
        setResult(markerPoint);
    }

    @Override
    public String getTag() {
        return "MAPINFO";
    }
}
