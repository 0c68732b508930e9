package com.android.volley.weather.response.gson.cmaweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

/**
 * The CMA temperatures of a day: t1 high, t2 low.
 */
public class CMATemperatureGSon extends GSonBase {
    String t1;
    String t2;

    public String getT1() {
        return t1;
    }

    public String getT2() {
        return t2;
    }
}
