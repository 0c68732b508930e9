/*
 * Holds one parsed CMA response as a tree of nested objects that Gson fills straight from the
 * JSON. A field whose key is absent is left null, and nothing here validates the parts or links
 * them to each other. Each getter returns the stored reference, so a caller that changes a
 * returned object or list also changes this response.
 */
package com.android.volley.weather.response.gson.cmaweather;

import com.android.volley.weather.response.gson.GSonBase;
import com.android.volley.weather.response.gson.cmaweather.sub.CMAAreaGSon;
import com.android.volley.weather.response.gson.cmaweather.sub.CMACityInfoGSon;
import com.android.volley.weather.response.gson.cmaweather.sub.CMACurrentConditionGSon;
import com.android.volley.weather.response.gson.cmaweather.sub.CMADailyForecastGSon;
import com.android.volley.weather.response.gson.cmaweather.sub.CMAHourlyForecastGSon;
import com.android.volley.weather.response.gson.cmaweather.sub.CMALifeIndexGSon;
import com.android.volley.weather.response.gson.cmaweather.sub.CMASWADataGSon;
import com.android.volley.weather.response.gson.cmaweather.sub.CMATemperatureGSon;
import com.android.volley.weather.response.gson.cmaweather.sub.CMAUVIndexGSon;

import java.util.List;

// Field names are the JSON keys that Gson maps by name.
public class CMACommonLocalGSon extends GSonBase {
    CMACityInfoGSon cityinfo;
    CMATemperatureGSon t;
    /**
     * Gson builds a List from a JSON array under key "i". An empty array gives an empty list,
     * while a missing key gives null, so callers must check for both.
     */
    List<CMALifeIndexGSon> i;
    CMAAreaGSon c;
    CMACurrentConditionGSon l;
    CMASWADataGSon p;
    CMAHourlyForecastGSon j;
    CMAUVIndexGSon tqzs;
    CMADailyForecastGSon f;

    /**
     * The accessors only read and write fields. Gson sets the fields directly and never calls
     * these setters, so a check added to a setter would not run during parsing.
     */
    public CMAAreaGSon getC() {
        return c;
    }

    public void setC(CMAAreaGSon c) {
        this.c = c;
    }

    public CMACityInfoGSon getCityinfo() {
        return cityinfo;
    }

    public void setCityinfo(CMACityInfoGSon cityinfo) {
        this.cityinfo = cityinfo;
    }

    public CMADailyForecastGSon getF() {
        return f;
    }

    public void setF(CMADailyForecastGSon f) {
        this.f = f;
    }

    public CMAHourlyForecastGSon getJ() {
        return j;
    }

    public void setJ(CMAHourlyForecastGSon j) {
        this.j = j;
    }

    public CMACurrentConditionGSon getL() {
        return l;
    }

    public void setL(CMACurrentConditionGSon l) {
        this.l = l;
    }

    public CMATemperatureGSon getT() {
        return t;
    }

    public void setT(CMATemperatureGSon t) {
        this.t = t;
    }

    public CMASWADataGSon getP() {
        return p;
    }

    public void setP(CMASWADataGSon p) {
        this.p = p;
    }

    public List<CMALifeIndexGSon> getI() {
        return i;
    }

    public void setI(List<CMALifeIndexGSon> i) {
        this.i = i;
    }

    public CMAUVIndexGSon getTqzs() {
        return tqzs;
    }

    public void setTqzs(CMAUVIndexGSon tqzs) {
        this.tqzs = tqzs;
    }
}
