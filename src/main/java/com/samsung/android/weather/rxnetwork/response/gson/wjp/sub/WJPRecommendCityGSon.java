/*
 * Holds one place as country, state and city names, each in a _ja and an _en form, plus a loc
 * string; all start null and are stored as given.
 */
package com.samsung.android.weather.rxnetwork.response.gson.wjp.sub;

import com.android.volley.weather.response.gson.GSonBase;

public class WJPRecommendCityGSon extends GSonBase {
    /**
     * Each _ja and _en pair is set separately, and no getter falls back from one to the other, so
     * either may be null while its partner is set.
     */
    String country_ja,country_en;
    String state_ja,state_en;
    String city_ja,city_en;
    /**
     * loc is a plain String here, not the WJPLocGSon object that WJPSearchGSon uses for its own
     * loc.
     */
    String loc;


    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getCountry_ja() {
        return country_ja;
    }

    public void setCountry_ja(String country_ja) {
        this.country_ja = country_ja;
    }

    public String getCountry_en() {
        return country_en;
    }

    public void setCountry_en(String country_en) {
        this.country_en = country_en;
    }

    public String getState_ja() {
        return state_ja;
    }

    public void setState_ja(String state_ja) {
        this.state_ja = state_ja;
    }

    public String getState_en() {
        return state_en;
    }

    public void setState_en(String state_en) {
        this.state_en = state_en;
    }

    public String getCity_ja() {
        return city_ja;
    }

    public void setCity_ja(String city_ja) {
        this.city_ja = city_ja;
    }

    public String getCity_en() {
        return city_en;
    }

    public void setCity_en(String city_en) {
        this.city_en = city_en;
    }
}
