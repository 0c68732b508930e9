/*
 * Wraps a single cities list of WNIRecommendCityGSon entries, null until set; the setter stores
 * the given list itself and the getter returns that same list.
 */
package com.samsung.android.weather.networkv1.response.gson.wniweather;

import com.android.volley.weather.response.gson.GSonBase;
import com.samsung.android.weather.networkv1.response.gson.wniweather.sub.WNIRecommendCityGSon;

import java.util.List;

public class WNIRecommendGSon extends GSonBase {
    List<WNIRecommendCityGSon> cities;

    public List<WNIRecommendCityGSon> getCities() {
        return cities;
    }

    public void setCities(List<WNIRecommendCityGSon> cities) {
        this.cities = cities;
    }
}
