/*
 * Builds a city-autocomplete query and turns the JSON array reply into a list of SearchInfo. The
 * constructor percent-encodes the key and language once, and getUrl places them in the query.
 * parseGSon decodes the body into location objects, lets AccuParser fill a fresh list, and stores
 * the status, headers and that list.
 */
package com.samsung.android.weather.networkv1.request.accu;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.networkv1.response.AccuParser;
import com.samsung.android.weather.networkv1.response.JsonParser;
import com.samsung.android.weather.networkv1.response.gson.accuweather.sub.AccuLocationGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccuAutoComplete extends AbsAccuRequestHelper<List<SearchInfo>> {

    private final String mKey;
    private final String mLanguage;

    public AccuAutoComplete(Context context, String key, String language) {
        super(context);
        // Encoding here means getUrl appends the stored values as they are; for example "san jo"
        // is stored as "san%20jo".
        mKey = Uri.encode(key);
        mLanguage = Uri.encode(language);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.setProtocol("https");
        builder.setPort(SSL_PORT);

        builder.appendMethod("locations")
                .appendMethod(API_VERSION)
                .appendMethod("cities/autocomplete.json");

        builder.appendParam("q", mKey);
        builder.appendParam("apikey", API_KEY);
        builder.appendParam("language", mLanguage);
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int resultCode, Map<String, String> header, String body) {

        ArrayList<AccuLocationGSon> detailGSonList =
                new JsonParser<ArrayList<AccuLocationGSon>>() {
                }.fromJson(body);

        // The list starts empty on each parse, so the result holds only entries built from this
        // reply.
        List<SearchInfo> searchList = new ArrayList<>();
        AccuParser.getAutoComplete(getAppContext(), searchList, detailGSonList);

        setStatusCode(resultCode);
        setHeader(header);
        setResult(searchList);
    }

    @Override
    public String getTag() {
        return "AUTOCOMPLETE";
    }
}
