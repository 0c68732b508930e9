package com.android.volley.weather.response.gson.cmaweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

/**
 * One day of a CMA forecast: fa/fb day/night weather code, fc/fd high/low, fe/ff day/night wind direction, fg/fh day/night wind force, fi "sunrise|sunset".
 */
public class CMADailyForecastDataGSon extends GSonBase {
    String fa;
    String fb;
    String fc;
    String fd;
    String fe;
    String ff;
    String fg;
    String fh;
    String fi;

    public String getFa() {
        return fa;
    }

    public String getFb() {
        return fb;
    }

    public String getFc() {
        return fc;
    }

    public String getFd() {
        return fd;
    }

    public String getFe() {
        return fe;
    }

    public String getFf() {
        return ff;
    }

    public String getFg() {
        return fg;
    }

    public String getFh() {
        return fh;
    }

    public String getFi() {
        return fi;
    }
}
