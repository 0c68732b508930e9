package com.android.volley.weather.response.gson.cmaweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

/**
 * The names of a CMA city: c2/c3 city (English/Chinese), c6/c7 province, c8/c9 country.
 */
public class CMAAreaGSon extends GSonBase {
    String c2;
    String c3;
    String c6;
    String c7;
    String c8;
    String c9;

    public String getC2() {
        return c2;
    }

    public String getC3() {
        return c3;
    }

    public String getC6() {
        return c6;
    }

    public String getC7() {
        return c7;
    }

    public String getC8() {
        return c8;
    }

    public String getC9() {
        return c9;
    }
}
