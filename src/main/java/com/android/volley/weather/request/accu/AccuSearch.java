/*
 * Runs a free-text location search and turns the JSON array of locations into a list of SearchInfo
 * entries. It follows the same flow as AccuAutoComplete: the constructor encodes the query and
 * language, and `parseGSon` stores the status, header and list. It differs in two places: the path
 * ends in "search", and the conversion uses `AccuParser.getSearch`.
 */
package com.android.volley.weather.request.accu;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.AccuParser;
import com.android.volley.weather.response.gson.accuweather.sub.AccuLocationGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.SearchInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccuSearch extends AbsAccuRequestHelper<List<SearchInfo>> {

    private final String mKey;
    private final String mLanguage;

    public AccuSearch(Context appContext, String key, String language) {
        super(appContext);
        // `Uri.encode` percent-encodes the text once before it becomes the q parameter. For
        // example, "São Paulo" becomes "S%C3%A3o%20Paulo".
        mKey = Uri.encode(key);
        mLanguage = Uri.encode(language);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.setProtocol("https");
        builder.setPort(SSL_PORT);

        builder.appendMethod("locations");
        builder.appendMethod(API_VERSION);
        builder.appendMethod("search");
        builder.appendParam("q", mKey);
        builder.appendParam("apikey", API_KEY);
        builder.appendParam("language", mLanguage);
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String gSon) {
        ArrayList<AccuLocationGSon> list = new Gson().fromJson(gSon, new TypeToken<ArrayList<AccuLocationGSon>>() {
        }.getType());
        List<SearchInfo> searchList = new ArrayList<>();
        AccuParser.getSearch(getAppContext(), searchList, list);
        setStatusCode(statusCode);
        setHeader(header);
        // The result is set last, after the status and header. If parsing throws, no new result is
        // stored.
        setResult(searchList);
    }

    @Override
    public String getTag() {
        return "SEARCH";
    }
}
