/*
 * Builds an https city-search request to api/searchcity.cgi and maps the JSON array reply to
 * SearchInfo entries. It follows the same path as the city-and-theme search: encode the key in the
 * constructor, build the URL in getUrl, parse in parseJSON. It differs in expecting a top-level
 * array of WNICityGSon, and it returns the same "SEARCH" tag.
 */
package com.android.volley.weather.request.wni;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.WNIParser;
import com.android.volley.weather.response.gson.wniweather.sub.WNICityGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.SearchInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNISearchCity extends AbsWNIRequestHelper<List<SearchInfo>> {

    private final String mKey;

    public WNISearchCity(Context context, String key) {
        super(context);
        this.mKey = Uri.encode(key);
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
    protected void parseJSON(int code, Map<String, String> headers, String response) {
        Gson gson = new Gson();

        // The reply here is an array, so a TypeToken is needed to give Gson the
        // ArrayList<WNICityGSon> element type.
        Type type = new TypeToken<ArrayList<WNICityGSon>>() {
        }.getType();

        List<WNICityGSon> list = gson.fromJson(response, type);

        List<SearchInfo> data = new ArrayList<>();
        // WNIParser.getSearchCity fills the new empty list in place, and that same list is then
        // passed to setResult.
        WNIParser.getSearchCity(data, list);
        setStatusCode(code);
        setHeader(headers);
        setResult(data);
    }

    @Override
    public String getTag() {
        return "SEARCH";
    }
}
