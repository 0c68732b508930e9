/*
 * Builds map marker data from the WNI forecast method for one location code, or for several joined
 * into one "loc" parameter. Each parsed entry becomes a MapInfo through WNIParser.getMarkerData.
 * WNIGeoMarkerData chains to the single-location form with the location it resolved.
 */
package com.samsung.android.weather.networkv1.request.wni;

import android.content.Context;

import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.networkv1.response.JsonParser;
import com.samsung.android.weather.networkv1.response.WNIParser;
import com.samsung.android.weather.networkv1.response.gson.wniweather.WNICommonLocalGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Marker data for the map from the forecast method. T must be MapInfo for one location and
 * List<MapInfo> for several, since setResult casts without a check.
 */
public class WNIMarkerData<T> extends AbsWNIRequestHelper<T> {
    /**
     * Set only by the list constructor; it chooses between storing the whole list and storing its
     * first element.
     */
    private final boolean mIsMultiRequest;
    private String mLocation;

    public WNIMarkerData(Context context, String location) {
        super(context);
        mLocation = location;
        mIsMultiRequest = false;
    }

    public WNIMarkerData(Context context, List<String> locations) {
        super(context);
        for (String location : locations) {
            if (mLocation == null) {
                mLocation = location;
            } else {
                // Codes are joined with the percent-encoded comma "%2C", so ["A","B"] gives
                // "A%2CB", and an empty list leaves mLocation null.
                mLocation += "%2C" + location;
            }
        }
        mIsMultiRequest = true;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod(API + METHOD_FORECAST);
        builder.appendParam("loc", mLocation);
        builder.appendParam("format", "JSON");

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String body) {
        // The anonymous subclass keeps List<WNICommonLocalGSon> in its generic superclass, so the
        // element type is available at runtime.
        List<WNICommonLocalGSon> gsons = new JsonParser<List<WNICommonLocalGSon>>() {}.fromJson(body);
        List<MapInfo> infoList = new ArrayList<>();
        WNIParser.getMarkerData(infoList, gsons);

        setStatusCode(statusCode);
        setHeader(header);
        if (mIsMultiRequest) {
            setResult(infoList);
        } else {
            // An empty list stores nothing, so the result stays at its earlier value, which is
            // null on a fresh request.
            if (!infoList.isEmpty()) {
                setResult(infoList.get(0));
            }
        }
    }

    @Override
    public String getTag() {
        return "TAG_MARKERINFO";
    }
}
