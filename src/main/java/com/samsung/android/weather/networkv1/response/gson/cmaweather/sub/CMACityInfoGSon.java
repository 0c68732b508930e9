/*
 * Carries the city details of a CMA response, filled by Gson from JSON keys spelled like the
 * fields, such as time_zone and zone_abb. Every value stays a String, coordinates and time
 * included, so callers must parse lat, lon and time themselves and handle null when a key is
 * missing.
 */
package com.samsung.android.weather.networkv1.response.gson.cmaweather.sub;

public class CMACityInfoGSon {
    /**
     * Fields are package-private with no initial values, so each one is null until Gson or a
     * setter assigns it. None carries a SerializedName, so renaming a field changes the JSON key
     * it binds to.
     */
    String areaid;
    String districtcn;
    String dst;
    String lat;
    String lon;
    String namecn;
    String nationcn;
    String provcn;
    String time;
    String time_zone;
    String zone_abb;

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getDistrictcn() {
        return districtcn;
    }

    public void setDistrictcn(String districtcn) {
        this.districtcn = districtcn;
    }

    public String getDst() {
        return dst;
    }

    public void setDst(String dst) {
        this.dst = dst;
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

    public String getNamecn() {
        return namecn;
    }

    public void setNamecn(String namecn) {
        this.namecn = namecn;
    }

    public String getNationcn() {
        return nationcn;
    }

    public void setNationcn(String nationcn) {
        this.nationcn = nationcn;
    }

    public String getProvcn() {
        return provcn;
    }

    public void setProvcn(String provcn) {
        this.provcn = provcn;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public String getZone_abb() {
        return zone_abb;
    }

    public void setZone_abb(String zone_abb) {
        this.zone_abb = zone_abb;
    }
}
