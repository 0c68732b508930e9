/*
 * Performs a city-only WNI search for a free-text query and maps the returned cities into
 * SearchInfo entries. The request has the same shape as the combined search, but the endpoint is
 * searchcity.cgi and the reply is a JSON array.
 */
package com.samsung.android.weather.networkv1.request.wni;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.networkv1.response.JsonParser;
import com.samsung.android.weather.networkv1.response.WNIParser;
import com.samsung.android.weather.networkv1.response.gson.wniweather.sub.WNICityGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNISearchCity extends AbsWNIRequestHelper<List<SearchInfo>> {

    private final String mKey;

    public WNISearchCity(Context context, String key) {
        super(context);
        mKey = Uri.encode(key);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setProtocol("https");
        builder.setHost("galaxy.wni.com");
        builder.appendMethod("api/searchcity.cgi");
        builder.appendParam("query", mKey);
        builder.appendParam("format", "JSON");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String gSon) {

        // The reply body is a top-level array, so it is parsed straight into an ArrayList of city
        // objects, with the anonymous subclass recording that generic type.
        List<WNICityGSon> WNICityGSons = new JsonParser<ArrayList<WNICityGSon>>() {
        }.fromJson(gSon);

        List<SearchInfo> location = new ArrayList<>();
        WNIParser.getSearchCity(location, WNICityGSons);
        setStatusCode(statusCode);
        setHeader(header);
        setResult(location);
    }

    @Override
    public String getTag() {
        // This is the same SEARCH tag that WNISearch returns, so the tag alone does not tell the
        // two requests apart.
        return "SEARCH";
    }
}
