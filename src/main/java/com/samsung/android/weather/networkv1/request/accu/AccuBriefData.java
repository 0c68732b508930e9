/*
 * Requests current conditions for the top cities at a given zoom level and turns the JSON array
 * reply into a list of MapInfo. getUrl puts the zoom level into the path. parseGSon decodes the
 * body, lets AccuParser fill a new list, and stores the status, headers and list as the result.
 */
package com.samsung.android.weather.networkv1.request.accu;

import android.content.Context;

import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.networkv1.response.AccuParser;
import com.samsung.android.weather.networkv1.response.JsonParser;
import com.samsung.android.weather.networkv1.response.gson.accuweather.AccuCommonLocalGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccuBriefData extends AbsAccuRequestHelper<List<MapInfo>> {

    private final String mLanguage;
    /**
     * Only the constructor writes this. getUrl turns it into a decimal path segment after
     * topcities, so 10 becomes "10".
     */
    private int mZoomLevel;

    public AccuBriefData(Context context, String language, int zoomLevel) {
        super(context);
        mLanguage = language;
        mZoomLevel = zoomLevel;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod("currentconditions")
                .appendMethod(API_VERSION)
                .appendMethod("topcities")
                .appendMethod(mZoomLevel + "");

        builder.appendParam("apikey", API_KEY);
        // Unlike the search helpers, this class passes the language on as given, without
        // percent-encoding it.
        builder.appendParam("language", mLanguage);
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int resultCode, Map<String, String> header, String body) {

        ArrayList<AccuCommonLocalGSon> briefGSonList =
                new JsonParser<ArrayList<AccuCommonLocalGSon>>() {
                }.fromJson(body);

        List<MapInfo> briefInfoList = new ArrayList<>();
        AccuParser.getBriefData(briefInfoList, briefGSonList);

        setStatusCode(resultCode);
        setHeader(header);
        setResult(briefInfoList);
    }

    @Override
    public String getTag() {
        return "MAPINFO";
    }

}
