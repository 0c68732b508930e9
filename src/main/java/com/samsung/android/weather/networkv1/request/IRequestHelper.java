/*
 * Contract for one network request and its outcome. An implementation supplies its URL, headers
 * and tag, and receives the raw status code, headers and body through parseResponse. It then
 * exposes a result of type T and the status code. The string constants are tags shared by every
 * implementation.
 */
package com.samsung.android.weather.networkv1.request;

import android.content.Context;

import java.util.Map;

public interface IRequestHelper<T> {
    String TAG_REPORT = "REPORTWRONGCITY";
    String TAG_THEMELIST = "THEMELIST";
    String TAG_MARKERINFO = "TAG_MARKERINFO";
    String TAG_THEMEMAPINFO = "THEMEMAPINFO";
    String TAG_GEOPOSITION = "GEOPOSITION";
    String TAG_LOCALWEATHERLIST = "LOCALWEATHERLIST";
    String TAG_LOCALWEATHER = "LOCALWEATHER";
    String TAG_NEXT = "NEXT";
    String TAG_AIR_QUALITY = "AIR_QUALITY";
    String TAG_YESTERDAYWEATHER = "YESTERDAYWEATHER";
    String TAG_AUTOCOMPLETE = "AUTOCOMPLETE";
    String TAG_SEARCH = "SEARCH";
    String TAG_MAPINFO = "MAPINFO";
    String TAG_BROADCAST = "BROADCAST";
    String TAG_UPDATECHECK = "TAG_UPDATECHECK";

    /**
     * Gets the status code, the response headers and the body already decoded to a String, so any
     * gzip inflation happens before this call.
     */
    void parseResponse(int statusCode, Map<String, String> headers, String response);

    boolean IsMultiRequestSupport();

    IRequestHelper getNextRequest();

    Context getAppContext();

    T getResult();

    String getTag();

    String getUrl();

    Map<String, String> getHeader();

    int getStatusCode();
}
