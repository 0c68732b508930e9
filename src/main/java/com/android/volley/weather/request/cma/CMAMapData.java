/*
 * Fetches observations for a list of area ids, turns them into MapInfo entries with
 * CMAParser.getMapData, and starts the map chain, which continues to CMAMapForecast and then
 * CMAMapTempInfo. Unlike the weather helpers it has no single mode: the result is always the list
 * built from the response.
 */
package com.android.volley.weather.request.cma;

import android.content.Context;

import com.android.volley.weather.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.CMAParser;
import com.android.volley.weather.response.gson.cmaweather.CMACommonLocalGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.MapInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CMAMapData extends AbsCMARequestHelper<List<MapInfo>> {
    private String mLocation;

    public CMAMapData(Context context, List<String> location) {
        super(context);

        // Joins ids with "%7C", the encoded "|", so ["101280101", "101280601"] yields
        // "101280101%7C101280601"; an empty list leaves mLocation null.
        for (String loc : location) {
            if (mLocation == null) {
                mLocation = loc;
            } else {
                // get param string such as "101280101|101280601";
                mLocation = mLocation + "%7C" + loc;
            }
        }
    }

    @Override
    public String getTag() {
        return "MAPINFO";
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod("data/");
        builder.appendParam("areaid", mLocation);
        builder.appendParam("type", "observe");
        UrlC urlC = builder.build();
        return urlC.getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers,
            String gSon) {
        Type listType = new TypeToken<ArrayList<CMACommonLocalGSon>>() {}.getType();
        List<CMACommonLocalGSon> data = new Gson().fromJson(gSon,
                listType);
        List<MapInfo> locals = new ArrayList<>();
        CMAParser.getMapData(locals, data);
        setStatusCode(statusCode);
        setHeader(headers);
        setResult(locals);
    }

    @Override
    public IRequestHelper getNextRequest() {
        // The raw List cast passes the MapInfo list on together with the joined id string, which
        // the next request sends as its areaid.
        return new CMAMapForecast<>(getAppContext(), (List) getResult(), mLocation);
    }

}
