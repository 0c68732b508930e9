/*
 * Fetches the WNI world brief in JSON and converts the region data of the parsed WNIBriefGSon into
 * a list of MapInfo, stored with the response status code and header.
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

public class WNIBriefData extends AbsWNIRequestHelper<List<MapInfo>> {
    public WNIBriefData(Context context) {
        super(context);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        // No protocol or port is set here; both come from the base getUrl(), so the URL is HTTPS
        // on 443.
        builder.setHost(HOST);
        builder.appendMethod(API + METHOD_WORLDBRIEF);
        builder.appendParam("format", "JSON");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String body) {
        WNIBriefGSon gson = new JsonParser<WNIBriefGSon>() {}.fromJson(body);
        List<MapInfo> infoList = new ArrayList<>();
        // getRegion() is called directly on the parsed object, so a null from fromJson throws
        // NullPointerException before status or header are stored.
        WNIParser.getBriefData(infoList, gson.getRegion());

        setStatusCode(statusCode);
        setHeader(header);
        setResult(infoList);
    }

    @Override
    public String getTag() {
        return "MAPINFO";
    }
}
