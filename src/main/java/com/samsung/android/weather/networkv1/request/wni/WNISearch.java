/*
 * Sends a free-text query to the WNI combined city-and-theme search endpoint and converts the JSON
 * object it returns into a list of SearchInfo entries. getUrl builds the request, and parseGSon
 * fills the list through WNIParser and stores the status, headers and result.
 */
package com.samsung.android.weather.networkv1.request.wni;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.networkv1.response.JsonParser;
import com.samsung.android.weather.networkv1.response.WNIParser;
import com.samsung.android.weather.networkv1.response.gson.wniweather.WNISearchGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNISearch extends AbsWNIRequestHelper<List<SearchInfo>> {

    private final String mKey;

    public WNISearch(Context context, String key) {
        super(context);
        // The query is percent-encoded once, here, so getUrl can run more than once without
        // encoding it again.
        mKey = Uri.encode(key);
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
    protected void parseGSon(int statusCode, Map<String, String> header, String gSon) {
        // Unlike the city-only search, this reply is read as one object rather than as a top-level
        // array.
        WNISearchGSon searchGSon = new JsonParser<WNISearchGSon>() {
        }.fromJson(gSon);

        List<SearchInfo> location = new ArrayList<>();
        WNIParser.getSearch(location, searchGSon);
        setStatusCode(statusCode);
        setHeader(header);
        setResult(location);
    }

    @Override
    public String getTag() {
        return "SEARCH";
    }
}
