/*
 * Wraps the JSON array under key "p" as a list of CMAPastTempGSon entries; a missing key leaves
 * the list null.
 */
package com.android.volley.weather.response.gson.cmaweather;

import com.android.volley.weather.response.gson.GSonBase;
import com.android.volley.weather.response.gson.cmaweather.sub.CMAPastTempGSon;

import java.util.List;

public class CMAPastWeatherGSon extends GSonBase {
    List<CMAPastTempGSon> p;

    public List<CMAPastTempGSon> getP() {
        return p;
    }

    public void setP(List<CMAPastTempGSon> p) {
        this.p = p;
    }
}
