/*
 * Holds one parsed CMA weather response for a location. Gson fills the package-private fields by
 * reflection, each from the JSON key of the same name, and callers read the nested objects back
 * through the getters. Nothing here checks or converts values. A key missing from the JSON leaves
 * its field null, and the setters store whatever reference they are given.
 */
package com.samsung.android.weather.networkv1.response.gson.cmaweather;

import com.android.volley.weather.response.gson.GSonBase;
import com.samsung.android.weather.networkv1.response.gson.cmaweather.sub.CMAAreaGSon;
import com.samsung.android.weather.networkv1.response.gson.cmaweather.sub.CMACityInfoGSon;
import com.samsung.android.weather.networkv1.response.gson.cmaweather.sub.CMACurrentConditionGSon;
import com.samsung.android.weather.networkv1.response.gson.cmaweather.sub.CMADailyForecastGSon;
import com.samsung.android.weather.networkv1.response.gson.cmaweather.sub.CMAHourlyForecastGSon;
import com.samsung.android.weather.networkv1.response.gson.cmaweather.sub.CMALifeIndexGSon;
import com.samsung.android.weather.networkv1.response.gson.cmaweather.sub.CMASWADataGSon;
import com.samsung.android.weather.networkv1.response.gson.cmaweather.sub.CMATemperatureGSon;
import com.samsung.android.weather.networkv1.response.gson.cmaweather.sub.CMAUVIndexGSon;

import java.util.List;

public class CMACommonLocalGSon extends GSonBase {
    // Field names are the JSON keys of the CMA response
    CMAAreaGSon c;
    CMACityInfoGSon cityinfo;
    CMADailyForecastGSon f;
    /**
     * Nested hourly block whose j1 list holds one CMAHourlyForecastDataGSon per entry, so hourly
     * values are read through getJ().getJ1().
     */
    CMAHourlyForecastGSon j;
    CMACurrentConditionGSon l;
    /**
     * Uses the same CMATemperatureGSon type as the only field of CMATempInfoGSon.
     */
    CMATemperatureGSon t;
    CMASWADataGSon p;
    /**
     * The only list-valued key here. Gson builds it as a list of CMALifeIndexGSon, and getI
     * returns that list itself, not a copy, so caller changes show up in this object.
     */
    List<CMALifeIndexGSon> i;
    /**
     * Holds six strings in three hint_ and des_ pairs, suffixed _24, _48 and _72.
     */
    CMAUVIndexGSon tqzs;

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
