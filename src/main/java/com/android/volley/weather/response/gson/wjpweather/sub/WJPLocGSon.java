package com.android.volley.weather.response.gson.wjpweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

/**
 * The position of a WeatherNews search result.
 */
public class WJPLocGSon extends GSonBase {
    String lat;
    String lon;

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
