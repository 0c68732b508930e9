/*
 * Requests the daily forecast for one area id or a "%7C"-joined set and merges it into the
 * WeatherInfo objects given to the constructor. CMAParser.getDailyForecast fills the WeatherInfo
 * list. The result is the whole list in multi mode or its first entry otherwise, and
 * getNextRequest passes that result and the same location string on to CMAHourlyForecast.
 */
package com.android.volley.weather.request.cma;

import android.content.Context;

import com.android.volley.weather.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.CMAParser;
import com.android.volley.weather.response.gson.cmaweather.CMACommonLocalGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.WeatherInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CMADailyForecast<T> extends AbsCMARequestHelper<T> {
    private final List<WeatherInfo> mInfoList = new ArrayList<>();
    /**
     * Set by the constructor used: true for the list form, false for a single WeatherInfo. It
     * decides both the result shape and which CMAHourlyForecast constructor is called next.
     */
    private final boolean mIsMultiRequest;
    private final String mLocation;

    public CMADailyForecast(Context context, WeatherInfo info, String location) {
        super(context);
        mInfoList.add(info);
        mLocation = location;
        mIsMultiRequest = false;
    }

    public CMADailyForecast(Context context, List<WeatherInfo> info, String location) {
        super(context);
        mInfoList.addAll(info);
        mLocation = location;
        mIsMultiRequest = true;
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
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
        // The response body is read as a JSON array; the TypeToken subclass keeps the element
        // type, which a plain class literal would lose to erasure.
        Type listType = new TypeToken<ArrayList<CMACommonLocalGSon>>() {}.getType();
        List<CMACommonLocalGSon> data = new Gson().fromJson(gSon,
                listType);
        CMAParser.getDailyForecast(mInfoList, data);
        setStatusCode(statusCode);
        setHeader(headers);
        if (mIsMultiRequest) {
            setResult(mInfoList);
        } else if (!mInfoList.isEmpty()) {
            setResult(mInfoList.get(0));
        }
    }

    @Override
    public IRequestHelper getNextRequest() {
        // This needs parseGSon to have run first; the raw casts assume setResult stored a List in
        // multi mode and a WeatherInfo otherwise.
        if (mIsMultiRequest)
            return new CMAHourlyForecast<>(getAppContext(), (List) getResult(), mLocation);
        else
            return new CMAHourlyForecast<>(getAppContext(), (WeatherInfo)getResult(), mLocation);
    }

}
