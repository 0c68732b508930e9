package com.android.volley.weather.response.gson.wjpweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

/**
 * One day of a WeatherNews forecast; all values as text.
 */
public class WJPDayGSon extends GSonBase {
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
