/*
 * Holds one theme entry from the search response, gathered in WNISearchGSon's themes list. It has
 * a theme_cd, a region_id, lat/lon and several names in plain and e-prefixed pairs. Every value is
 * a string defaulting to empty, filled by Gson from the matching key.
 */
package com.android.volley.weather.response.gson.wniweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

public class WNIThemeGSon extends GSonBase {
    String theme_cd = "";
    String large_nm = "";
    /**
     * Here middle_nm is a single string, while WNIThemeCategoriesGSon reads a list under a key of
     * the same name; the two classes are not interchangeable.
     */
    String middle_nm = "";
    String area_nm = "";
    String state_nm = "";
    /**
     * Stored as text exactly as received; nothing here checks it against any city region_key.
     */
    String region_id = "";
    /**
     * Coordinates stay strings, so callers must parse them and handle the empty default before
     * using them as numbers.
     */
    String lat = "";
    String lon = "";
    String elarge_nm = "";
    String emiddle_nm = "";
    String earea_nm = "";
    String estate_nm = "";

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
