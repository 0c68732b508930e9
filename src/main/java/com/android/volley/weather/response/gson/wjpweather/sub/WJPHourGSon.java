package com.android.volley.weather.response.gson.wjpweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

/**
 * One hour of a WeatherNews forecast; all values as text.
 */
public class WJPHourGSon extends GSonBase {
    String mon;
    String day;
    String hour;
    String temp;
    String wx;
    String prec;
    String wdir;
    String wspd;
    String hpop;

    public String getMon() {
        return mon;
    }

    public String getDay() {
        return day;
    }

    public String getHour() {
        return hour;
    }

    public String getTemp() {
        return temp;
    }

    public String getWx() {
        return wx;
    }

    public String getPrec() {
        return prec;
    }

    public String getWdir() {
        return wdir;
    }

    public String getWspd() {
        return wspd;
    }

    public String getHpop() {
        return hpop;
    }
}
