/*
 * Fetches "temp" data for the joined area ids, reshapes the body into a JSON array, and lets
 * CMAParser.getMapTemperate add it to the MapInfo list. It is the last step of the map chain: with
 * no getNextRequest override, the inherited one returns null.
 */
package com.android.volley.weather.request.cma;

import android.content.Context;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.CMAParser;
import com.android.volley.weather.response.gson.cmaweather.CMATempInfoGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.MapInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CMAMapTempInfo<T> extends AbsCMARequestHelper<T> {
    private final List<MapInfo> mInfoList = new ArrayList<>();

    private final String mLocation;

    public CMAMapTempInfo(Context context, List<MapInfo> info, String location) {
        super(context);
        mInfoList.addAll(info);
        mLocation = location;
    }

    @Override
    public String getTag() {
        return "TAG_MARKERINFO";
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod("data/");
        builder.appendParam("areaid", mLocation);
        builder.appendParam("type", "temp");
        UrlC urlC = builder.build();
        return urlC.getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers,
            String gSon) {
        // Example: {"x":{"t":1},"y":{"t":2}} becomes [{"x":{"t":1}},{"y":{"t":2}}], one object per
        // member. A run such as "}}," also collapses to "}},{".
        gSon = "[" + gSon + "]";
        // Wrap the response in an array and turn every run of closing braces
        // followed by a comma into "}},{" so the objects parse as a list.
        gSon = gSon.replaceAll("\\}+,", "}},{");
        Type listType = new TypeToken<ArrayList<CMATempInfoGSon>>() {}.getType();
        List<CMATempInfoGSon> data = new Gson().fromJson(gSon, listType);
        CMAParser.getMapTemperate(mInfoList, data);
        setStatusCode(statusCode);
        setHeader(headers);
        setResult(mInfoList);
    }
}
