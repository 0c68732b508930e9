package com.samsung.android.weather.networkv1.response.gson.cmaweather;

import com.android.volley.weather.response.gson.GSonBase;
import com.samsung.android.weather.networkv1.response.gson.cmaweather.sub.CMATemperatureGSon;

/**
 * Carries only the "t" block, the same CMATemperatureGSon type used by CMACommonLocalGSon; it is
 * null when the key is absent.
 */
public class CMATempInfoGSon extends GSonBase {

    // Field name is the JSON key of the CMA response
    CMATemperatureGSon t;

    public CMATemperatureGSon getT() {
        return t;
    }

    public void setT(CMATemperatureGSon t) {
        this.t = t;
    }
}
