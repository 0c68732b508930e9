/*
 * Fetches the WNI theme brief with no query parameters and converts its theme section into MapInfo
 * entries, which are returned with the status code and headers.
 */
package com.samsung.android.weather.networkv1.request.wni;

import android.content.Context;

import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.networkv1.response.JsonParser;
import com.samsung.android.weather.networkv1.response.WNIParser;
import com.samsung.android.weather.networkv1.response.gson.wniweather.sub.WNIBriefGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNIThemeMapData extends AbsWNIRequestHelper<List<MapInfo>> {
    public WNIThemeMapData(Context context) {
        super(context);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        // No protocol, port or format parameter is set here, unlike in the search requests.
        builder.setHost("galaxy.wni.com");
        builder.appendMethod("api/theme_brief.cgi");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String gSon) {
        WNIBriefGSon WNIBriefGSon = new JsonParser<WNIBriefGSon>() {
        }.fromJson(gSon);

        List<MapInfo> themeMapData = new ArrayList<>();
        // Only the theme section of the parsed brief reaches the parser, and the rest of the
        // object is not used.
        WNIParser.getThemeMapData(themeMapData, WNIBriefGSon.getTheme());
        setStatusCode(statusCode);
        setHeader(header);
        setResult(themeMapData);
    }

    @Override
    public String getTag() {
        return "THEMEMAPINFO";
    }
}
