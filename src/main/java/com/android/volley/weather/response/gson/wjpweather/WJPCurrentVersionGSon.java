/*
 * Reads the single string under key "version"; JSON keys that match no field are skipped.
 */
package com.android.volley.weather.response.gson.wjpweather;

import com.android.volley.weather.response.gson.GSonBase;

public class WJPCurrentVersionGSon extends GSonBase {
    String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
