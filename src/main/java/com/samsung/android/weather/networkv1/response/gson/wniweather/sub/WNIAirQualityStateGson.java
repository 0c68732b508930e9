/*
 * Groups one entry of the state_city list in WNIAirQualityGson: an id and a state_city_name string
 * plus a day list of WNIAirQualityIndexGson values.
 */
package com.samsung.android.weather.networkv1.response.gson.wniweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

import java.util.List;

public class WNIAirQualityStateGson extends GSonBase {
    /**
     * id and state_city_name default to empty strings while day starts null, so iterating day
     * before it is set throws a NullPointerException.
     */
    String id = "";
    String state_city_name = "";
    List<WNIAirQualityIndexGson> day;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState_city_name() {
        return state_city_name;
    }

    public void setState_city_name(String state_city_name) {
        this.state_city_name = state_city_name;
    }

    public List<WNIAirQualityIndexGson> getDay() {
        return day;
    }

    public void setDay(List<WNIAirQualityIndexGson> day) {
        this.day = day;
    }
}
