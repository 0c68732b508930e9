/*
 * Builds map-data requests for a list of locations and sends them in batches. getUrl takes up to
 * 31 entries out of mLocationList and joins them into one comma-separated loc parameter. parseGSon
 * turns the JSON array of local entries into MapInfo objects. getNextRequest wraps the locations
 * that are left in a new instance, so getUrl must run before getNextRequest, and each call to
 * getUrl takes another batch.
 */
package com.android.volley.weather.request.wjp;

import android.content.Context;

import com.android.volley.weather.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.WJPParser;
import com.android.volley.weather.response.gson.wjpweather.WJPCommonLocalGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.slog.SLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WJPMapData extends AbsWJPRequestHelper<List<MapInfo>> {

    /**
     * A copy of the caller's list, so the removals in getUrl never touch the list that was passed
     * in; it shrinks as each batch is sent.
     */
    private List<String> mLocationList = new ArrayList<String>();
    private String mLanguage = "";

    public WJPMapData(Context appContext, List<String> locationList, String language) {
        super(appContext);
        mLocationList.addAll(locationList);
        mLanguage = language;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost("weathernews.jp");
        builder.appendMethod("api/wxfcst.cgi");

        // Takes at most 31 locations per request; the rest go to the next request
        ArrayList<String> temp_location = new ArrayList<>(mLocationList);
        String location_list = "";
        int size = 31;
        // For 70 locations the chain sends 31, then 31, then 8; an empty list yields an empty loc
        // value.
        if (mLocationList.size() <= 31) size = mLocationList.size();

        for (int i = 0; i < size; i++) {
            String local = temp_location.get(i);
            // The loop runs in order, so the head of mLocationList is always temp_location.get(i);
            // this drops exactly the first size entries even when names repeat.
            mLocationList.remove(local);

            if (location_list.isEmpty()) location_list += local;
            else location_list += "," + local;
        }

        builder.appendParam("loc", location_list);
        builder.appendParam("format", "JSON");
        builder.appendParam("lang", mLanguage.toUpperCase());
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(final int statusCode, final Map<String, String> header, final String jSon) {
        List<WJPCommonLocalGSon> gSon = new Gson().fromJson(jSon, new TypeToken<ArrayList<WJPCommonLocalGSon>>() {
        }.getType());

        List<MapInfo> result = new ArrayList<>();
        WJPParser.getMapData(result, gSon);
        setStatusCode(statusCode);
        setHeader(header);
        setResult(result);
    }

    @Override
    public IRequestHelper getNextRequest() {
        SLog.d("", "getNextRequest] remain mLocationList size=" + mLocationList.size());
        // The new instance's constructor copies the remaining list; null ends the chain once every
        // location has been sent.
        return (mLocationList.size() > 0) ? new WJPMapData(getAppContext(), mLocationList, mLanguage) : null;
    }

    @Override
    public String getTag() {
        return "MAPINFO";
    }
}
