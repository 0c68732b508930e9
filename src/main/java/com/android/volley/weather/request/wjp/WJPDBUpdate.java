/*
 * Requests city database updates relative to a version the caller holds and returns them as a list
 * of CityDBInfoJP. The constructor's version goes into the ver parameter. parseGSon reads one JSON
 * object, lets WJPParser.getDBUpdate fill a new list and stores that list as the result.
 */
package com.android.volley.weather.request.wjp;

import android.content.Context;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.WJPParser;
import com.android.volley.weather.response.gson.wjpweather.WJPDBUpdateGSon;
import com.google.gson.Gson;
import com.samsung.android.weather.common.info.CityDBInfoJP;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WJPDBUpdate extends AbsWJPRequestHelper<List<CityDBInfoJP>> {
    /**
     * Version the caller already has, sent unchanged as the ver parameter.
     */
    private final String mVersion;

    public WJPDBUpdate(Context appContext, String version) {
        super(appContext);
        mVersion = version;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost("weathernews.jp");
        builder.appendMethod("api/UpdateDB.cgi");
        builder.appendParam("ver",mVersion);
        builder.appendParam("format", "JSON");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String response) {
        Gson gson = new Gson();

        WJPDBUpdateGSon updateGSon = gson.fromJson(response, WJPDBUpdateGSon.class);

        // A new local list for each response, despite the m prefix; WJPParser.getDBUpdate fills it
        // from the parsed object.
        List<CityDBInfoJP> mList = new ArrayList<>();

        WJPParser.getDBUpdate(mList,updateGSon);

        setStatusCode(statusCode);
        setHeader(header);
        setResult(mList);
    }

    @Override
    public String getTag() {
        return null;
    }


}
