/*
 * Holds one parsed air-quality response: a region count and a date, both kept as strings, plus a
 * list of state or city entries that each carry their own list of readings. Gson fills each field
 * from the JSON key with the same name, so renaming a field changes which key it reads, and a
 * missing key leaves that field null.
 */
package com.android.volley.weather.response.gson.wniweather;

import com.android.volley.weather.response.gson.GSonBase;
import com.android.volley.weather.response.gson.wniweather.sub.WNIAirQualityStateGson;

import java.util.List;

public class WNIAirQualityGson extends GSonBase {
    String region_cnt;
    String date;
    List<WNIAirQualityStateGson> state_city;

    public String getRegion_cnt() {
        return region_cnt;
    }

    public void setRegion_cnt(String region_cnt) {
        this.region_cnt = region_cnt;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<WNIAirQualityStateGson> getState_city() {
        return state_city;
    }

    public void setState_city(List<WNIAirQualityStateGson> state_city) {
        this.state_city = state_city;
    }
}
