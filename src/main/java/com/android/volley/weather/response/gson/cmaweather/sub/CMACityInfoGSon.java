/*
 * Carries location fields of a CMA response as plain strings, kept exactly as the JSON gives them,
 * with no parsing or checks. Unlike the top-level response types it does not extend GSonBase, and
 * CMACommonLocalGSon holds it in its cityinfo field.
 */
package com.android.volley.weather.response.gson.cmaweather.sub;

public class CMACityInfoGSon {
    String areaid;
    String districtcn;
    /**
     * Coordinates stay strings. Double.parseDouble throws on null or non-numeric text, so callers
     * converting them must first handle a missing key.
     */
    String lon;
    String lat;
    String namecn;
    String nationcn;
    String provcn;
    String dst;
    String time;
    /**
     * Underscore names such as time_zone and zone_abb match snake_case keys directly. Renaming
     * them to camelCase would stop the match unless a SerializedName annotation kept the old key.
     */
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
