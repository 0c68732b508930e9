/*
 * One element of the cities list in WNIRecommendGSon: city, state and country names each in a _ko
 * and an _en field, plus loc, with one getter and setter each.
 */
package com.samsung.android.weather.networkv1.response.gson.wniweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

public class WNIRecommendCityGSon extends GSonBase {
    /**
     * The seven fields have no initializer, so each reads null until set; the layout matches
     * WJPRecommendCityGSon field for field except that _ko takes the place of _ja.
     */
    String city_ko, city_en, state_ko, state_en, country_ko, country_en, loc;

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getCountry_ko() {
        return country_ko;
    }

    public void setCountry_ko(String country_ko) {
        this.country_ko = country_ko;
    }

    public String getCountry_en() {
        return country_en;
    }

    public void setCountry_en(String country_en) {
        this.country_en = country_en;
    }

    public String getState_ko() {
        return state_ko;
    }

    public void setState_ko(String state_ko) {
        this.state_ko = state_ko;
    }

    public String getState_en() {
        return state_en;
    }

    public void setState_en(String state_en) {
        this.state_en = state_en;
    }

    public String getCity_ko() {
        return city_ko;
    }

    public void setCity_ko(String city_ko) {
        this.city_ko = city_ko;
    }

    public String getCity_en() {
        return city_en;
    }

    public void setCity_en(String city_en) {
        this.city_en = city_en;
    }
}
