/*
 * Builds an https search request to api/searchcityntheme.cgi for one query key and converts the
 * reply into a list of SearchInfo. The key is percent-encoded once in the constructor, and getUrl
 * places it in the query parameter. parseJSON reads the reply as one WNISearchGSon object rather
 * than an array.
 */
package com.android.volley.weather.request.wni;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.WNIParser;
import com.android.volley.weather.response.gson.wniweather.WNISearchGSon;
import com.google.gson.Gson;
import com.samsung.android.weather.common.info.SearchInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Domain - galaxy.wni.com
 * Method - api/searchcityntheme.cgi
 * Params - query, format
 */
public class WNISearch extends AbsWNIRequestHelper<List<SearchInfo>> {

    private final String mKey;

    public WNISearch(Context context, String key) {
        super(context);
        // Uri.encode escapes spaces, commas and other reserved characters, so the raw key cannot
        // split the query string.
        this.mKey = Uri.encode(key);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setProtocol("https");
        builder.setHost("galaxy.wni.com");
        builder.appendMethod("api/searchcityntheme.cgi");
        builder.appendParam("query", mKey);
        builder.appendParam("format", "JSON");

        return builder.build().getUrl();
    }

    @Override
    protected void parseJSON(int code, Map<String, String> headers, String response) {
        Gson gson = new Gson();

        WNISearchGSon list = gson.fromJson(response, WNISearchGSon.class);

        List<SearchInfo> data = new ArrayList<>();
        WNIParser.getSearch(data, list);
        // Status code and headers are recorded only after parsing returns, so a reply that makes
        // Gson throw records neither.
        setStatusCode(code);
        setHeader(headers);
        setResult(data);
    }

    @Override
    public String getTag() {
        return "SEARCH";
    }
}
