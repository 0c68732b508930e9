package com.samsung.android.weather.networkv1.response.gson.cmaweather.sub;

import java.util.List;

public class CMAHourlyForecastGSon {
    // Field names are the JSON keys of the CMA response
    String j0;
    /**
     * Element type is CMAHourlyForecastDataGSon; an absent j1 key gives null, not an empty list.
     */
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
