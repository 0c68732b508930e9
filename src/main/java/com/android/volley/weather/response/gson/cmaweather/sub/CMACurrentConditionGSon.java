package com.android.volley.weather.response.gson.cmaweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

/**
 * The current conditions of a CMA city: l1 temperature, l3 wind force, l4 wind direction, l5 weather code.
 */
public class CMACurrentConditionGSon extends GSonBase {
    String l1;
    String l3;
    String l4;
    String l5;

    public String getL1() {
        return l1;
    }

    public String getL3() {
        return l3;
    }

    public String getL4() {
        return l4;
    }

    public String getL5() {
        return l5;
    }
}
