/*
 * Holds one place returned by a search: a region_key, paired k- and e-prefixed state, city and
 * country names, a timezone and lat/lon. All values are strings that default to empty and are
 * filled by matching JSON keys to field names.
 */
package com.android.volley.weather.response.gson.wniweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

public class WNICityGSon extends GSonBase {
    /**
     * Kept as the raw string. An empty value can mean either that the key was absent or that it
     * was sent empty, and nothing here tells the two apart.
     */
    String region_key = "";
    String kstate = "";
    String estate = "";
    String kcity = "";
    String ecity = "";
    String kcountry = "";
    String ecountry = "";
    /**
     * Not converted to any time-zone type here; callers receive exactly the text from the
     * response.
     */
    String timezone = "";
    /**
     * Latitude and longitude stay text, so any distance or map use must parse them first and must
     * cope with the empty default.
     */
    String lat = "";
    String lon = "";

    public String getRegion_key() {
        return region_key;
    }

    public void setRegion_key(String region_key) {
        this.region_key = region_key;
    }

    public String getKstate() {
        return kstate;
    }

    public void setKstate(String kstate) {
        this.kstate = kstate;
    }

    public String getEstate() {
        return estate;
    }

    public void setEstate(String estate) {
        this.estate = estate;
    }

    public String getKcity() {
        return kcity;
    }

    public void setKcity(String kcity) {
        this.kcity = kcity;
    }

    public String getEcity() {
        return ecity;
    }

    public void setEcity(String ecity) {
        this.ecity = ecity;
    }

    public String getKcountry() {
        return kcountry;
    }

    public void setKcountry(String kcountry) {
        this.kcountry = kcountry;
    }

    public String getEcountry() {
        return ecountry;
    }

    public void setEcountry(String ecountry) {
        this.ecountry = ecountry;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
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
}
