/*
 * Holds one state or city entry of the air-quality response: an id, a display name and the list of
 * readings found under the JSON key day. WNIAirQualityGson collects these entries in its
 * state_city list.
 */
package com.android.volley.weather.response.gson.wniweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

import java.util.List;

public class WNIAirQualityStateGson extends GSonBase {
    /**
     * The two names default to empty strings, but the day list has no default and stays null when
     * its key is missing.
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
