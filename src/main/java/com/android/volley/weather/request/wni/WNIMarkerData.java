/*
 * Builds a marker-data request to the api/weather.cgi endpoint for one or several locations and
 * turns the JSON array reply into MapInfo entries. The constructor chosen sets both the loc
 * parameter and mIsMultiRequest. parseJSON reads that flag to decide whether the caller gets the
 * whole list or only its first entry.
 */
package com.android.volley.weather.request.wni;

import android.content.Context;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.android.volley.weather.response.WNIParser;
import com.android.volley.weather.response.gson.wniweather.WNICommonLocalGSon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.info.MapInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNIMarkerData<T> extends AbsWNIRequestHelper<T> {

    /**
     * This flag means condition result
     * true -> return List<>
     * false -> return *
     */
    private final boolean mIsMultiRequest;

    private String mLocation;

    public WNIMarkerData(Context context, String location) {
        super(context);
        this.mLocation = location;
        this.mIsMultiRequest = false;
    }

    /**
     * Joins the locations with a percent-encoded comma, so ["a", "b", "c"] becomes "a%2Cb%2Cc"; an
     * empty list leaves mLocation null.
     */
    public WNIMarkerData(Context context, List<String> locations) {
        super(context);
        for (String location : locations) {
            if (this.mLocation == null) {
                this.mLocation = location;
            } else {
                this.mLocation = this.mLocation + "%2C" + location;
            }
        }
        this.mIsMultiRequest = true;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost("galaxy.wni.com");
        builder.appendMethod("api/weather.cgi");
        builder.appendParam("loc", mLocation);
        builder.appendParam("format", "JSON");

        return builder.build().getUrl();
    }

    @Override
    protected void parseJSON(int code, Map<String, String> headers, String response) {
        Gson gson = new Gson();

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // WNICommonLocalGSon objects rather than untyped maps.
        Type type = new TypeToken<ArrayList<WNICommonLocalGSon>>() {
        }.getType();

        List<WNICommonLocalGSon> list = gson.fromJson(response, type);

        List<MapInfo> data = new ArrayList<>();
        WNIParser.getMarkerData(data, list);
        setStatusCode(code);
        setHeader(headers);
        if (mIsMultiRequest) {
            setResult((T) data);
        } else {
            // For a single-location request with an empty list, setResult is not called at all.
            if (!data.isEmpty()) {
                setResult((T) data.get(0));
            }
        }
    }

    @Override
    public String getTag() {
        return "TAG_MARKERINFO";
    }
}
