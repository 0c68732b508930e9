/*
 * Carries a single version string as plain text, with no parsing or comparison here; it reads as
 * null until set.
 */
package com.samsung.android.weather.rxnetwork.response.gson.wjp;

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
