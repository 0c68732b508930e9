package com.android.volley.weather.response.gson.cmaweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

/**
 * One CMA life index: i1 its key, i4 its text.
 */
public class CMALifeIndexGSon extends GSonBase {
    String i1;
    String i4;

    public String getI1() {
        return i1;
    }

    public String getI4() {
        return i4;
    }
}
