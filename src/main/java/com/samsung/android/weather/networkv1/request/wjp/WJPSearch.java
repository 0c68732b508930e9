/*
 * Builds a partial-search URL for weathernews.jp from an encoded query and language. It turns the
 * JSON array response into a list of SearchInfo through WJPParser.getSearch, then stores the
 * status code, header and result through the base setters.
 */
package com.samsung.android.weather.networkv1.request.wjp;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.networkv1.response.JsonParser;
import com.samsung.android.weather.networkv1.response.WJPParser;
import com.samsung.android.weather.networkv1.response.gson.wjpweather.WJPSearchGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WJPSearch extends AbsWJPRequestHelper<List<SearchInfo>> {
    private final String mKey;
    private final String mLanguage;

    public WJPSearch(Context context, String key, String language) {
        super(context);
        // Both values are percent-encoded once here with Uri.encode, which leaves letters, digits
        // and -_.!~*'() unchanged, so getUrl passes them on already encoded.
        mKey = Uri.encode(key);
        mLanguage = Uri.encode(language);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setProtocol("https");
        builder.setHost("weathernews.jp");

        builder.appendMethod("api/partialSearch.fcgi");
        builder.appendParam("q", mKey);
        builder.appendParam("format", "JSON");
        // Lowercasing runs after encoding, so "EN-US" becomes "en-us"; any escapes keep their
        // meaning because percent-encoding hex digits are case-insensitive.
        builder.appendParam("language", mLanguage.toLowerCase());
        builder.appendParam("ver", "2");

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String body) {
        // The empty braces create an anonymous subclass whose generic superclass records
        // ArrayList<WJPSearchGSon>, so the element type can still be read at runtime despite
        // erasure.
        List<WJPSearchGSon> gsons = new JsonParser<ArrayList<WJPSearchGSon>>() {}.fromJson(body);
        List<SearchInfo> infos = new ArrayList<>();
        WJPParser.getSearch(infos, gsons);

        setStatusCode(statusCode);
        setHeader(header);
        setResult(infos);
    }

    @Override
    public String getTag() {
        return "SEARCH";
    }
}
