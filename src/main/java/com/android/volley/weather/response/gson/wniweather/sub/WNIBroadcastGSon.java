/*
 * Holds one broadcast entry, with each field read by Gson from the key of the same name. Every
 * field defaults to an empty string.
 */
package com.android.volley.weather.response.gson.wniweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

public class WNIBroadcastGSon extends GSonBase {
    /**
     * 방송목록
     */
    String listcnt = "";
    /**
     * 방송명
     */
    String name = "";
    /**
     * vod 방송 제목
     */
    String weather_0_title = "";
    /**
     * vod 방송 썸네일
     */
    String weather_0_img = "";
    /**
     * vod 방송 url 
     */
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
