/*
 * Pairs a string under key "j0" with the list under "j1". An empty array yields an empty list and
 * a missing key yields null.
 */
package com.android.volley.weather.response.gson.cmaweather.sub;

import java.util.List;

public class CMAHourlyForecastGSon {
    String j0;
    List<CMAHourlyForecastDataGSon> j1;

    public String getJ0() {
        return j0;
    }

    public void setJ0(String j0) {
        this.j0 = j0;
    }

    public List<CMAHourlyForecastDataGSon> getJ1() {
        return j1;
    }

    public void setJ1(List<CMAHourlyForecastDataGSon> j1) {
        this.j1 = j1;
    }
}
