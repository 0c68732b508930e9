/*
 * Carries one list of WCNRecommendCityGSon entries, which is read and replaced whole through
 * getCities and setCities.
 */
package com.samsung.android.weather.rxnetwork.response.gson.wcn;

import com.android.volley.weather.response.gson.GSonBase;
import com.samsung.android.weather.rxnetwork.response.gson.wcn.sub.WCNRecommendCityGSon;

import java.util.List;

public class WCNRecommendGSon extends GSonBase {
    /**
     * Null until set; getCities returns this same list object, not a copy.
     */
    List<WCNRecommendCityGSon> cities;

    public List<WCNRecommendCityGSon> getCities() {
        return cities;
    }

    public void setCities(List<WCNRecommendCityGSon> cities) {
        this.cities = cities;
    }

}
