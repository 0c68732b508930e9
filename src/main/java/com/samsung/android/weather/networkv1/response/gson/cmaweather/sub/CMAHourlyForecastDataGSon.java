/*
 * Represents one entry of the hourly list that CMAHourlyForecastGSon keeps in its j1 field, with
 * thirteen String values named ja through jm.
 */
package com.samsung.android.weather.networkv1.response.gson.cmaweather.sub;

/**
 * Holds raw strings only, and no value is parsed or range-checked here. An entry lacking a key
 * leaves that field null, so readers of an hourly list must check each getter result before
 * converting it.
 */
public class CMAHourlyForecastDataGSon {
    // Field names are the JSON keys of the CMA response
    String ja, jb, jc, jd, je, jf, jg, jh, ji, jj, jk, jl, jm;

    /**
     * Each getter and setter pair reads or replaces exactly one field, so supporting another JSON
     * key means adding a field whose name matches the key, plus its accessors.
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

    public String getJm() {
        return jm;
    }

    public void setJm(String jm) {
        this.jm = jm;
    }
}
