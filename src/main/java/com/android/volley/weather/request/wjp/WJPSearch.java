/*
 * Sends a partial-text location search and turns the JSON array of matches into SearchInfo
 * entries. The constructor URI-encodes the key and language once, and getUrl inserts them into the
 * URL as they are.
 */
package com.android.volley.weather.request.wjp;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.WJPParser;
import com.android.volley.weather.response.gson.wjpweather.WJPSearchGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.SearchInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WJPSearch extends AbsWJPRequestHelper<List<SearchInfo>> {
    private final String mKey;

    private final String mLanguage;

    public WJPSearch(Context appContext, String key, String language) {
        super(appContext);
        // Encoding here means spaces and non-ASCII characters in the typed text reach the server
        // escaped.
        mKey = Uri.encode(key);
        mLanguage = Uri.encode(language);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setProtocol("https");
        builder.setHost("weathernews.jp");
        builder.setPort(443);
        builder.appendMethod("api/partialSearch.fcgi");
        builder.appendParam("q", mKey);
        builder.appendParam("format", "JSON");
        // Lower-casing runs after encoding, but the escape sequences stay valid because their hex
        // digits are case-insensitive.
        builder.appendParam("language", mLanguage.toLowerCase());
        builder.appendParam("ver", "1.0");

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(final int statusCode, final Map<String, String> header, final String jSon) {
        List<WJPSearchGSon> gSon = new Gson().fromJson(jSon, new TypeToken<ArrayList<WJPSearchGSon>>() {
        }.getType());

        List<SearchInfo> result = new ArrayList<>();
        // The result is stored even when the parser adds nothing, so a caller can get an empty
        // list rather than no result.
        WJPParser.getSearch(result, gSon);

        setStatusCode(statusCode);
        setHeader(header);

        setResult(result);
    }

    @Override
    public String getTag() {
        return "SEARCH";
    }
}
