/*
 * Carries one list of WCNCityGSon entries, which is read and replaced whole through its getter and
 * setter.
 */
package com.samsung.android.weather.rxnetwork.response.gson.wcn;

import com.android.volley.weather.response.gson.GSonBase;
import com.samsung.android.weather.rxnetwork.response.gson.wcn.sub.WCNCityGSon;

import java.util.List;

public class WCNSearchGSon extends GSonBase {
    /**
     * getCities returns null until setCities has run.
     */
    List<WCNCityGSon> cities;

    public List<WCNCityGSon> getCities() {
        return cities;
    }

    public void setCities(List<WCNCityGSon> cities) {
        this.cities = cities;
    }
}
