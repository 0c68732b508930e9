/*
 * Fetches the world brief map data, turns its region list into MapInfo entries, and always chains
 * a theme-map request afterward. parseJSON reads a single JSON object, unlike the array-based
 * helpers, and passes its region list to WNIParser.
 */
package com.android.volley.weather.request.wni;

import android.content.Context;

import com.android.volley.weather.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.WNIParser;
import com.android.volley.weather.response.gson.wniweather.sub.WNIMapGSon;
import com.google.gson.Gson;
import com.samsung.android.weather.common.info.MapInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNIMapData extends AbsWNIRequestHelper<List<MapInfo>> {

    public WNIMapData(Context appContext) {
        super(appContext);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod("api/world_brief.cgi");
        builder.appendParam("format", "JSON");

        return builder.build().getUrl();
    }

    @Override
    protected void parseJSON(final int statusCode, final Map<String, String> header, final String jSon) {
        // The response is one object, and only its region list is used.
        WNIMapGSon gSon = new Gson().fromJson(jSon, WNIMapGSon.class);

        List<MapInfo> result = new ArrayList<>();
        WNIParser.getMapData(result, gSon.getRegion());

        setStatusCode(statusCode);
        setHeader(header);
        setResult(result);
    }

    @Override
    public IRequestHelper getNextRequest() {
        // Returned unconditionally, so this request is always followed by another that uses the
        // same context.
        return new WNIThemeMapData(getAppContext());
    }

    @Override
    public String getTag() {
        return "MAPINFO";
    }
}
