/*
 * Top level of the air-quality data: a region_cnt string, a date string and a state_city list of
 * WNIAirQualityStateGson, each of which holds a day list of WNIAirQualityIndexGson values.
 */
package com.samsung.android.weather.networkv1.response.gson.wniweather;

import com.android.volley.weather.response.gson.GSonBase;
import com.samsung.android.weather.networkv1.response.gson.wniweather.sub.WNIAirQualityStateGson;

import java.util.List;

public class WNIAirQualityGson extends GSonBase {
    /**
     * All three fields start null, and setState_city keeps the caller's list reference rather than
     * a copy.
     */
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
