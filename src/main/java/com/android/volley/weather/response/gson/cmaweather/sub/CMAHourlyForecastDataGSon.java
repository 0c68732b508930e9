/*
 * Holds one element of the j1 list in CMAHourlyForecastGSon as twelve independent string values,
 * keyed ja through jl. A value is null when its key is missing or JSON null.
 */
package com.android.volley.weather.response.gson.cmaweather.sub;

// Field names are the JSON keys that Gson maps by name.
public class CMAHourlyForecastDataGSon {
    /**
     * All twelve fields are strings. Gson reads a JSON number into a String field as its text, so
     * 23 arrives as "23", and callers must do any numeric conversion.
     */
    String ja;
    String jb;
    String jc;
    String jd;
    String je;
    String jf;
    String jg;
    String jh;
    String ji;
    String jj;
    String jk;
    String jl;

    /**
     * Each getter hands back the stored string unchanged, so callers must check for null before
     * parsing or comparing it.
     */
    public String getJa() {
        return ja;
    }

    public void setJa(String ja) {
        this.ja = ja;
    }

    public String getJb() {
        return jb;
    }

    public void setJb(String jb) {
        this.jb = jb;
    }

    public String getJc() {
        return jc;
    }

    public void setJc(String jc) {
        this.jc = jc;
    }

    public String getJd() {
        return jd;
    }

    public void setJd(String jd) {
        this.jd = jd;
    }

    public String getJe() {
        return je;
    }

    public void setJe(String je) {
        this.je = je;
    }

    public String getJf() {
        return jf;
    }

    public void setJf(String jf) {
        this.jf = jf;
    }

    public String getJg() {
        return jg;
    }

    public void setJg(String jg) {
        this.jg = jg;
    }

    public String getJh() {
        return jh;
    }

    public void setJh(String jh) {
        this.jh = jh;
    }

    public String getJi() {
        return ji;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }

    public String getJj() {
        return jj;
    }

    public void setJj(String jj) {
        this.jj = jj;
    }

    public String getJk() {
        return jk;
    }

    public void setJk(String jk) {
        this.jk = jk;
    }

    public String getJl() {
        return jl;
    }

    public void setJl(String jl) {
        this.jl = jl;
    }
}
