/*
 * Holds one entry keyed by date and hour, plus eleven further values from wx through pm25f, all as
 * strings with no conversion in any getter or setter.
 */
package com.samsung.android.weather.networkv1.response.gson.wniweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

public class WNIHourGSon extends GSonBase {
    /**
     * There is no constructor and no field initializer, so each of the thirteen values is null
     * until set, unlike WNICityGSon, whose constructor fills empty strings.
     */
    String date, hour, wx, wx_kma, rn_yn, temp, pop, prec, wdir, wdir_360, wspd, humi, pm25f;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    /**
     * wx and wx_kma are separate fields that nothing links, so a caller that changes one must set
     * the other too if the two are meant to agree.
     */
    public String getWx_kma() {
        return wx_kma;
    }

    public void setWx_kma(String wx_kma) {
        this.wx_kma = wx_kma;
    }

    public String getRn_yn() {
        return rn_yn;
    }

    public void setRn_yn(String rn_yn) {
        this.rn_yn = rn_yn;
    }

    /**
     * temp, like every value here, is a String; any numeric use needs the caller to parse it and
     * to handle null.
     */
    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getPop() {
        return pop;
    }

    public void setPop(String pop) {
        this.pop = pop;
    }

    public String getPrec() {
        return prec;
    }

    public void setPrec(String prec) {
        this.prec = prec;
    }

    public String getWdir() {
        return wdir;
    }

    public void setWdir(String wdir) {
        this.wdir = wdir;
    }

    /**
     * wdir and wdir_360 are also stored independently; setting one leaves the other unchanged.
     */
    public String getWdir_360() {
        return wdir_360;
    }

    public void setWdir_360(String wdir_360) {
        this.wdir_360 = wdir_360;
    }

    public String getWspd() {
        return wspd;
    }

    public void setWspd(String wspd) {
        this.wspd = wspd;
    }

    public String getHumi() {
        return humi;
    }

    public void setHumi(String humi) {
        this.humi = humi;
    }

    public String getPm25f() {
        return pm25f;
    }

    public void setPm25f(String pm25f) {
        this.pm25f = pm25f;
    }
}
