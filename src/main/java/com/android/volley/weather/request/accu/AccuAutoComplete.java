/*
 * Builds the city autocomplete URL from a typed query and a language, and turns the JSON array
 * reply into a list of SearchInfo. The constructor percent-encodes the query and language once.
 * `parseGSon` then stores the status code, the header and the list, so `getResult` returns the
 * list after a reply has been parsed.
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

public class AccuAutoComplete extends AbsAccuRequestHelper<List<SearchInfo>> {

    private final String mKey;
    private final String mLanguage;

    public AccuAutoComplete(Context appContext, String key, String language) {
        super(appContext);
        // `Uri.encode` percent-encodes reserved characters before the text becomes the q
        // parameter. For example, "New York" is stored as "New%20York".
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
        builder.appendMethod("cities/autocomplete.json");
        builder.appendParam("q", mKey);
        builder.appendParam("apikey", API_KEY);
        builder.appendParam("language", mLanguage);
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String gSon) {
        // The anonymous TypeToken subclass keeps the generic element type, which a plain class
        // literal would lose to erasure. This lets Gson build AccuLocationGSon items instead of
        // generic maps.
        ArrayList<AccuLocationGSon> list = new Gson().fromJson(gSon, new TypeToken<ArrayList<AccuLocationGSon>>() {
        }.getType());

        List<SearchInfo> searchList = new ArrayList<>();
        AccuParser.getAutoComplete(getAppContext(), searchList, list);

        setStatusCode(statusCode);
        setHeader(header);
        setResult(searchList);
    }

    @Override
    public String getTag() {
        return "AUTOCOMPLETE";
    }
}
