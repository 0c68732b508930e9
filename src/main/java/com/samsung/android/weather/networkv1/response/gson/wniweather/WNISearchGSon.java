/*
 * Holds two independent lists, cities of WNICityGSon and themes of WNIThemeGSon, each with its own
 * getter and setter.
 */
package com.samsung.android.weather.networkv1.response.gson.wniweather;

import com.android.volley.weather.response.gson.GSonBase;
import com.samsung.android.weather.networkv1.response.gson.wniweather.sub.WNICityGSon;
import com.samsung.android.weather.networkv1.response.gson.wniweather.sub.WNIThemeGSon;

import java.util.List;

public class WNISearchGSon extends GSonBase {
    /**
     * Both lists start null, so a list that is never set reads null rather than an empty list.
     */
    List<WNICityGSon> cities;
    List<WNIThemeGSon> themes;

    public List<WNICityGSon> getCities() {
        return cities;
    }

    public void setCities(List<WNICityGSon> cities) {
        this.cities = cities;
    }

    public List<WNIThemeGSon> getThemes() {
        return themes;
    }

    public void setThemes(List<WNIThemeGSon> themes) {
        this.themes = themes;
    }
}
