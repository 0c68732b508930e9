/*
 * Holds a result string, a region count kept as text, and a list of WJPCommonLocalGSon regions.
 */
package com.samsung.android.weather.rxnetwork.response.gson.wjp.sub;

import com.android.volley.weather.response.gson.GSonBase;
import com.android.volley.weather.response.gson.wjpweather.WJPCommonLocalGSon;

import java.util.List;

public class WJPBriefGSon extends GSonBase {
    /**
     * Both strings start as empty text rather than null, so reading them before any set gives an
     * empty value. region starts null, and region_cnt is never checked against the list's size.
     */
    String result = "";
    String region_cnt = "";
    List<WJPCommonLocalGSon> region = null;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getRegion_cnt() {
        return region_cnt;
    }

    public void setRegion_cnt(String region_cnt) {
        this.region_cnt = region_cnt;
    }

    public List<WJPCommonLocalGSon> getRegion() {
        return region;
    }

    public void setRegion(List<WJPCommonLocalGSon> region) {
        this.region = region;
    }
}
