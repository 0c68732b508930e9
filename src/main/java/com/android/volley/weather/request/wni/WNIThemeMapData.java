/*
 * Fetches theme map data from api/theme_brief.cgi and converts the theme entries of the reply into
 * MapInfo items. Unlike the other WNI requests here, getUrl adds no parameters, not even format.
 * The reply is read as a single WNIMapGSon object whose getTheme() list is passed to the parser.
 */
package com.android.volley.weather.request.wni;

import android.content.Context;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.WNIParser;
import com.android.volley.weather.response.gson.wniweather.sub.WNIMapGSon;
import com.google.gson.Gson;
import com.samsung.android.weather.common.info.MapInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNIThemeMapData extends AbsWNIRequestHelper<List<MapInfo>> {

    public WNIThemeMapData(Context context) {
        super(context);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost("galaxy.wni.com");
        builder.appendMethod("api/theme_brief.cgi");

        return builder.build().getUrl();
    }

    @Override
    protected void parseJSON(int code, Map<String, String> headers, String response) {
        Gson gson = new Gson();

        WNIMapGSon list = gson.fromJson(response, WNIMapGSon.class);

        List<MapInfo> data = new ArrayList<>();
        WNIParser.getThemeMapData(data, list.getTheme());
        setStatusCode(code);
        setHeader(headers);
        // The stored result is the list the parser filled, which may be empty.
        setResult(data);
    }

    @Override
    public String getTag() {
        return "THEMEMAPINFO";
    }
}
