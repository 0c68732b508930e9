/*
 * Requests the broadcast video list from api/video.cgi and converts the JSON array reply into
 * BroadCastInfo entries. getUrl sets the host, method and format. parseJSON deserializes the array
 * with a TypeToken and lets WNIParser.getVideo fill a new list, then stores the status code,
 * headers and that list.
 */
package com.android.volley.weather.request.wni;

import android.content.Context;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.WNIParser;
import com.android.volley.weather.response.gson.wniweather.sub.WNIBroadcastGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.BroadCastInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNIVideo extends AbsWNIRequestHelper<List<BroadCastInfo>> {

    public WNIVideo(Context context) {
        super(context);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost("galaxy.wni.com");
        // Protocol and port are set explicitly to https on 443, as the search requests use https.
        builder.setProtocol("https");
        builder.setPort(443);
        builder.appendMethod("api/video.cgi");
        builder.appendParam("format", "JSON");

        return builder.build().getUrl();
    }

    @Override
    protected void parseJSON(int code, Map<String, String> headers, String response) {
        Gson gson = new Gson();

        // The TypeToken carries ArrayList<WNIBroadcastGSon>, so Gson keeps the element type that
        // erasure would otherwise drop.
        Type type = new TypeToken<ArrayList<WNIBroadcastGSon>>() {
        }.getType();

        List<WNIBroadcastGSon> list = gson.fromJson(response, type);

        List<BroadCastInfo> data = new ArrayList<>();
        WNIParser.getVideo(data, list);
        // These setters run only after parsing returns, so a malformed reply that makes Gson throw
        // records neither code nor headers.
        setStatusCode(code);
        setHeader(headers);
        setResult(data);
    }

    @Override
    public String getTag() {
        return "BROADCAST";
    }
}
