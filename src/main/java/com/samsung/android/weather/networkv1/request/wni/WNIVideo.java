/*
 * Fetches the WNI video list as JSON and converts its entries into BroadCastInfo objects,
 * returning them with the status code and headers through the base helper.
 */
package com.samsung.android.weather.networkv1.request.wni;

import android.content.Context;

import com.samsung.android.weather.common.info.BroadCastInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.networkv1.response.JsonParser;
import com.samsung.android.weather.networkv1.response.WNIParser;
import com.samsung.android.weather.networkv1.response.gson.wniweather.sub.WNIBroadcastGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNIVideo extends AbsWNIRequestHelper<List<BroadCastInfo>> {
    public WNIVideo(Context context) {
        super(context);
    }

    /**
     * Protocol and port are set explicitly to https and 443, as the search requests use https.
     * The only parameter sent is the JSON format.
     */
    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost("galaxy.wni.com");
        builder.setProtocol("https");
        builder.setPort(443);
        builder.appendMethod("api/video.cgi");
        builder.appendParam("format", "JSON");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String gSon) {
        // The reply is a top-level JSON array of broadcast objects, so a List type is parsed, with
        // the anonymous subclass recording that generic argument.
        List<WNIBroadcastGSon> videoGSons = new JsonParser<List<WNIBroadcastGSon>>() {
        }.fromJson(gSon);

        List<BroadCastInfo> videos = new ArrayList<>();
        // getVideo adds into this fresh list, and that same list becomes the result.
        WNIParser.getVideo(videos, videoGSons);
        setStatusCode(statusCode);
        setHeader(header);
        setResult(videos);

    }

    @Override
    public String getTag() {
        // Each request class returns a fixed tag, and this one reports BROADCAST rather than a
        // video label.
        return "BROADCAST";
    }
}
