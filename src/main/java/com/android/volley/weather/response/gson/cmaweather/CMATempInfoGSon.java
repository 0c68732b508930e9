/*
 * Reads only the nested object under key "t", using the same CMATemperatureGSon model that
 * CMACommonLocalGSon reads from its own "t".
 */
package com.android.volley.weather.response.gson.cmaweather;

import com.android.volley.weather.response.gson.GSonBase;
import com.android.volley.weather.response.gson.cmaweather.sub.CMATemperatureGSon;

public class CMATempInfoGSon extends GSonBase {
    CMATemperatureGSon t;

    public CMATemperatureGSon getT() {
        return t;
    }

    public void setT(CMATemperatureGSon t) {
        this.t = t;
    }
}
