/*
 * Requests the "forecast" data for the joined area ids and adds it to the MapInfo list from
 * CMAMapData through CMAParser.getMapForecast. The result is always that same list, and
 * getNextRequest hands it to CMAMapTempInfo along with the location string.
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

public class CMAMapForecast<T> extends AbsCMARequestHelper<T> {
    /**
     * Holds references to the caller's MapInfo objects, so the parser updates the entries created
     * by CMAMapData.
     */
    private final List<MapInfo> mInfoList = new ArrayList<>();
    private final String mLocation;

    public CMAMapForecast(Context context, List<MapInfo> info, String location) {
        super(context);
        mInfoList.addAll(info);
        mLocation = location;
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        // Same host and "data/" path as the weather helpers; only the type parameter differs from
        // CMAMapData's request.
        builder.setHost(HOST);
        builder.appendMethod("data/");
        builder.appendParam("areaid", mLocation);
        builder.appendParam("type", "forecast");
        UrlC urlC = builder.build();
        return urlC.getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers,
            String gSon) {
        Type listType = new TypeToken<ArrayList<CMACommonLocalGSon>>() {}.getType();
        List<CMACommonLocalGSon> data = new Gson().fromJson(gSon,
                listType);
        CMAParser.getMapForecast(mInfoList, data);
        setStatusCode(statusCode);
        setHeader(headers);
        setResult(mInfoList);
    }

    @Override
    public IRequestHelper getNextRequest() {
        // getResult is null until parseGSon runs, so this must follow a parsed response.
        return new CMAMapTempInfo<>(getAppContext(), (List) getResult(), mLocation);
    }

}
