package com.android.volley.weather.response.gson.wjpweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

/**
 * A named area (country or administrative area) of a WeatherNews search result.
 */
public class WJPAreaGSon extends GSonBase {
    String LocalizedName;

    public String getLocalizedName() {
        return LocalizedName;
    }
}
