/*
 * Holds one place result: a key, a localized and an English name, Country and AdministrativeArea
 * as WJPAreaGSon values, and a WJPLocGSon position, each null until set.
 */
package com.samsung.android.weather.rxnetwork.response.gson.wjp;

import com.android.volley.weather.response.gson.GSonBase;
import com.android.volley.weather.response.gson.wjpweather.sub.WJPAreaGSon;
import com.android.volley.weather.response.gson.wjpweather.sub.WJPLocGSon;

public class WJPSearchGSon extends GSonBase {

    WJPAreaGSon AdministrativeArea;
    WJPAreaGSon Country;
    /**
     * The capitalised fields differ from their lower-case setter parameters, so the setters assign
     * without this; giving a parameter its field's exact name would shadow the field and assign
     * the parameter to itself.
     */
    String Key, LocalizedName, EngName;
    /**
     * loc is lower case, unlike its neighbours, so setLoc needs this.loc to reach the field.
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
