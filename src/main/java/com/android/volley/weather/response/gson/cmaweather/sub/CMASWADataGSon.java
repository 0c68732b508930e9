package com.android.volley.weather.response.gson.cmaweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

/**
 * The CMA air quality data: p2 the AQI.
 */
public class CMASWADataGSon extends GSonBase {
    String p2;

    public String getP2() {
        return p2;
    }
}
