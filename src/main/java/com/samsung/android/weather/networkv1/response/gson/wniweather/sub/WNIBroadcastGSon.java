/*
 * Carries five strings: listcnt, name, and three weather_0_ fields suffixed title, img and vod,
 * each with a plain getter and setter.
 */
package com.samsung.android.weather.networkv1.response.gson.wniweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

public class WNIBroadcastGSon extends GSonBase {
    /**
     * Every field defaults to an empty string, so an unset value reads "" rather than null; only
     * one weather_0_ group of fields exists here, whatever number listcnt holds.
     */
    String listcnt = "";
    String name = "";
    String weather_0_title = "";
    String weather_0_img = "";
    String weather_0_vod = "";

    public String getListcnt() {
        return listcnt;
    }

    public void setListcnt(String listcnt) {
        this.listcnt = listcnt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWeather_0_title() {
        return weather_0_title;
    }

    public void setWeather_0_title(String weather_0_title) {
        this.weather_0_title = weather_0_title;
    }

    public String getWeather_0_img() {
        return weather_0_img;
    }

    public void setWeather_0_img(String weather_0_img) {
        this.weather_0_img = weather_0_img;
    }

    public String getWeather_0_vod() {
        return weather_0_vod;
    }

    public void setWeather_0_vod(String weather_0_vod) {
        this.weather_0_vod = weather_0_vod;
    }
}
