package com.android.volley.weather.response.gson.cmaweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

/**
 * Yesterday's CMA temperatures: pc high, pd low.
 */
public class CMAPastTempGSon extends GSonBase {
    String pc;
    String pd;

    public String getPc() {
        return pc;
    }

    public String getPd() {
        return pd;
    }
}
