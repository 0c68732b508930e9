/*
 * Holds one parsed search response with two independent lists, cities and themes. Gson fills them
 * from the JSON keys with the same names, and either list stays null when its key is missing.
 */
package com.android.volley.weather.response.gson.wniweather;

import com.android.volley.weather.response.gson.GSonBase;
import com.android.volley.weather.response.gson.wniweather.sub.WNICityGSon;
import com.android.volley.weather.response.gson.wniweather.sub.WNIThemeGSon;

import java.util.List;

public class WNISearchGSon extends GSonBase {
    List<WNICityGSon> cities;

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

    /**
     * Declared after the accessors; Gson maps fields by name, so where a field is declared does
     * not affect parsing.
     */
    List<WNIThemeGSon> themes;
}
