/*
 * Pairs a string under key "f0" with a list under "f1". Gson binds the fields, so renaming a
 * field, not an accessor, changes which key is read.
 */
package com.android.volley.weather.response.gson.cmaweather.sub;

import java.util.List;

public class CMADailyForecastGSon {
    String f0;
    List<CMADailyForecastDataGSon> f1;

    public String getFo() {
        return f0;
    }

    public void setFo(String f0) {
        this.f0 = f0;
    }

    public List<CMADailyForecastDataGSon> getF1() {
        return f1;
    }

    public void setF1(List<CMADailyForecastDataGSon> f1) {
        this.f1 = f1;
    }
}
