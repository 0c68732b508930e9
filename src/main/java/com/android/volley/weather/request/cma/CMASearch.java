/*
 * Looks up places that match a search key. The constructor URL-encodes the key, and getUrl builds
 * a plain-http search URL that carries it as the city parameter. parseGSon turns the JSON array
 * reply into a list of SearchInfo and stores it as the result, together with the status code and
 * headers.
 */
package com.android.volley.weather.request.cma;

import android.content.Context;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.CMAParser;
import com.android.volley.weather.response.gson.cmaweather.CMACommonLocalGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.SearchInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Search 구현부
 */

public class CMASearch extends AbsCMARequestHelper<List<SearchInfo>> {

    /**
     * Search key, already URL-encoded with spaces written as %20; it stays null if encoding fails.
     */
    private String mKey;

    public CMASearch(Context appContext, String key) {
        super(appContext);
        // The key must be non-null, because encoding null throws NullPointerException.
        String replacedString = key;
        try {
            // URLEncoder writes a space as '+', so each '+' is rewritten to %20: "san jose"
            // becomes "san%20jose".
            mKey = URLEncoder.encode(replacedString, "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost("webapi.weather.com.cn");
        builder.appendMethod("data/search/");
        builder.appendParam("city", mKey);
        return builder.build().getUrl();
    }

    @Override
    public String getUrl() {
        // Unlike getUrl(builder), this entry point always starts from a plain http builder.
        UrlC.Builder builder = new UrlC.Builder("http");
        return getUrl(builder);
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String response) {
        Gson gson = new Gson();
        // TypeToken keeps the element type, so Gson builds CMACommonLocalGSon objects rather than
        // generic maps.
        Type type = new TypeToken<ArrayList<CMACommonLocalGSon>>(){}.getType();
        ArrayList<CMACommonLocalGSon> gsonList = gson.fromJson(response, type);
        // Starts empty, is handed to CMAParser.getSearch with the parsed list, and is then stored
        // as the result.
        List<SearchInfo> sList = new ArrayList<>();
        CMAParser.getSearch(sList, gsonList);
        setStatusCode(statusCode);
        setHeader(header);
        setResult(sList);
    }

    @Override
    public String getTag() {
        return "SEARCH";
    }

}
