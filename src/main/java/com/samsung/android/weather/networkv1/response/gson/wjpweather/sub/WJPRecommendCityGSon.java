/*
 * Carries one recommended city as seven strings, city, state and country names each in a _ja and
 * an _en field plus loc, with one plain getter and setter per field.
 */
package com.samsung.android.weather.networkv1.response.gson.wjpweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

public class WJPRecommendCityGSon extends GSonBase {
    /**
     * None of the seven fields has an initializer, so each reads null, not an empty string, until
     * its setter runs or a deserializer fills it; WJPBriefGSon differs here because its string
     * fields default to empty strings.
     */
    String city_ja, city_en, state_ja, state_en, country_ja, country_en, loc;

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
