package com.samsung.android.weather.networkv1.response.gson.cmaweather;

import com.android.volley.weather.response.gson.GSonBase;
import com.samsung.android.weather.networkv1.response.gson.cmaweather.sub.CMAPastTempGSon;

import java.util.List;

/**
 * Wraps the list under key "p"; a response without that key gives a null list, not an empty one.
 */
public class CMAPastWeatherGSon extends GSonBase {
    // Field name is the JSON key of the CMA response
    List<CMAPastTempGSon> p;

    public List<CMAPastTempGSon> getP() {
        return p;
    }

    public void setP(List<CMAPastTempGSon> p) {
        this.p = p;
    }
}
