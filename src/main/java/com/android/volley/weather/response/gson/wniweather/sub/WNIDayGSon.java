package com.android.volley.weather.response.gson.wniweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

/**
 * One day of a WNI forecast; all values as text.
 */
public class WNIDayGSon extends GSonBase {
    String mon;
    String day;
    String maxt;
    String mint;
    String wx;

    public String getMon() {
        return mon;
    }

    public String getDay() {
        return day;
    }

    public String getMaxt() {
        return maxt;
    }

    public String getMint() {
        return mint;
    }

    public String getWx() {
        return wx;
    }
}
