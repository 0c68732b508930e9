/*
 * One element of the themes list in WNISearchGSon: twelve strings covering theme_cd, region_id,
 * lat, lon and four name fields, large_nm, middle_nm, area_nm and state_nm, each paired with an
 * e-prefixed twin, all reached through plain getters and setters.
 */
package com.samsung.android.weather.networkv1.response.gson.wniweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

public class WNIThemeGSon extends GSonBase {
    /**
     * middle_nm here is a single String, while WNIThemeCategoriesGSon declares a middle_nm that is
     * a List of strings, so the two classes share that key name but not its type.
     */
    String theme_cd, large_nm, middle_nm, area_nm, state_nm, region_id, lat, lon, elarge_nm, emiddle_nm, earea_nm, estate_nm;

    /**
     * The constructor sets all twelve fields to empty strings, so a new instance has no null
     * field; when Gson builds it through this constructor, keys absent from the JSON stay empty,
     * though a key sent as explicit null still overwrites the field with null.
     */
    public WNIThemeGSon() {
        theme_cd = "";
        large_nm = "";
        middle_nm = "";
        area_nm = "";
        state_nm = "";
        region_id = "";
        lat = "";
        lon = "";
        elarge_nm = "";
        emiddle_nm = "";
        earea_nm = "";
        estate_nm = "";
    }

    public String getTheme_cd() {
        return theme_cd;
    }

    public void setTheme_cd(String theme_cd) {
        this.theme_cd = theme_cd;
    }

    public String getLarge_nm() {
        return large_nm;
    }

    public void setLarge_nm(String large_nm) {
        this.large_nm = large_nm;
    }

    public String getMiddle_nm() {
        return middle_nm;
    }

    public void setMiddle_nm(String middle_nm) {
        this.middle_nm = middle_nm;
    }

    public String getArea_nm() {
        return area_nm;
    }

    public void setArea_nm(String area_nm) {
        this.area_nm = area_nm;
    }

    public String getState_nm() {
        return state_nm;
    }

    public void setState_nm(String state_nm) {
        this.state_nm = state_nm;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getElarge_nm() {
        return elarge_nm;
    }

    public void setElarge_nm(String elarge_nm) {
        this.elarge_nm = elarge_nm;
    }

    public String getEmiddle_nm() {
        return emiddle_nm;
    }

    public void setEmiddle_nm(String emiddle_nm) {
        this.emiddle_nm = emiddle_nm;
    }

    public String getEarea_nm() {
        return earea_nm;
    }

    public void setEarea_nm(String earea_nm) {
        this.earea_nm = earea_nm;
    }

    public String getEstate_nm() {
        return estate_nm;
    }

    public void setEstate_nm(String estate_nm) {
        this.estate_nm = estate_nm;
    }
}
