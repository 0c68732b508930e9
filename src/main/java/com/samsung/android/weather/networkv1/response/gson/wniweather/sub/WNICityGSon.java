/*
 * One element of the cities list in WNISearchGSon: region_key, state, city and country names in k-
 * and e-prefixed pairs, timezone, lat and lon, all stored as strings with one getter and setter
 * each.
 */
package com.samsung.android.weather.networkv1.response.gson.wniweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

public class WNICityGSon  extends GSonBase {
    /**
     * lat and lon are kept as strings, so any arithmetic on them needs the caller to parse them
     * first.
     */
    String region_key, kstate, estate, kcity, ecity, kcountry, ecountry, timezone, lat, lon;

    /**
     * The constructor sets all ten fields to empty strings, so a new instance returns no null
     * until a setter is given null; Gson uses a no-argument constructor when one exists, so keys
     * absent from the JSON stay empty, while a key sent as explicit null overwrites with null.
     */
    public WNICityGSon() {
        region_key = "";
        kstate = "";
        estate = "";
        kcity = "";
        ecity = "";
        kcountry = "";
        ecountry = "";
        timezone = "";
        lat = "";
        lon = "";
    }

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
