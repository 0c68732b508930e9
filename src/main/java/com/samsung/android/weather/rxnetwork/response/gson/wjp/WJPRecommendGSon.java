/*
 * Carries one list of WJPRecommendCityGSon entries, which is read and replaced whole through its
 * getter and setter.
 */
package com.samsung.android.weather.rxnetwork.response.gson.wjp;

import com.android.volley.weather.response.gson.GSonBase;
import com.samsung.android.weather.rxnetwork.response.gson.wjp.sub.WJPRecommendCityGSon;

import java.util.List;

public class WJPRecommendGSon extends GSonBase {
    /**
     * Null until set; getCities returns this same list object rather than a copy.
     */
    List<WJPRecommendCityGSon> cities;

    public List<WJPRecommendCityGSon> getCities() {
        return cities;
    }

    public void setCities(List<WJPRecommendCityGSon> cities) {
        this.cities = cities;
    }
}
