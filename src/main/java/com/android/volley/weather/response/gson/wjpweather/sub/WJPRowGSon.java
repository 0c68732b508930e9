package com.android.volley.weather.response.gson.wjpweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

/**
 * One city row of the Japanese city DB update.
 */
public class WJPRowGSon extends GSonBase {
    String status;
    String idx;
    String code;
    String city_EN;
    String state_EN;
    String country_EN;
    String city_JA;
    String state_JA;
    String country_JA;
    String latitude;
    String longitude;
    String post;

    public String getStatus() {
        return status;
    }

    public String getIdx() {
        return idx;
    }

    public String getCode() {
        return code;
    }

    public String getCity_EN() {
        return city_EN;
    }

    public String getState_EN() {
        return state_EN;
    }

    public String getCountry_EN() {
        return country_EN;
    }

    public String getCity_JA() {
        return city_JA;
    }

    public String getState_JA() {
        return state_JA;
    }

    public String getCountry_JA() {
        return country_JA;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPost() {
        return post;
    }
}
