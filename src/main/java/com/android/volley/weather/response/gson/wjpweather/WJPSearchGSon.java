/*
 * Holds one search result whose capitalized field names match capitalized JSON keys. Country and
 * AdministrativeArea share the WJPAreaGSon type, and loc holds a WJPLocGSon.
 */
package com.android.volley.weather.response.gson.wjpweather;

import com.android.volley.weather.response.gson.GSonBase;
import com.android.volley.weather.response.gson.wjpweather.sub.WJPAreaGSon;
import com.android.volley.weather.response.gson.wjpweather.sub.WJPLocGSon;

public class WJPSearchGSon extends GSonBase {
    /**
     * Gson's default naming is case-sensitive, so these fields match only keys such as "Key" and
     * "LocalizedName". Renaming them to lowerCamel form would leave them null unless a
     * SerializedName annotation kept the key.
     */
    String Key;
    String LocalizedName;
    String EngName;
    WJPAreaGSon Country;
    WJPAreaGSon AdministrativeArea;
    /**
     * Unlike the other fields, this one is lowercase and matches only the key "loc".
     */
    WJPLocGSon loc;

    public WJPAreaGSon getAdministrativeArea() {
        return AdministrativeArea;
    }

    public void setAdministrativeArea(WJPAreaGSon administrativeArea) {
        AdministrativeArea = administrativeArea;
    }

    public WJPAreaGSon getCountry() {
        return Country;
    }

    public void setCountry(WJPAreaGSon country) {
        Country = country;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getLocalizedName() {
        return LocalizedName;
    }

    public void setLocalizedName(String localizedName) {
        LocalizedName = localizedName;
    }

    public String getEngName() {
        return EngName;
    }

    public void setEngName(String engName) {
        EngName = engName;
    }

    public WJPLocGSon getLoc() {
        return loc;
    }

    public void setLoc(WJPLocGSon loc) {
        this.loc = loc;
    }
}
