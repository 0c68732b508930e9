/*
 * Holds one brief response as plain data: a result string, a region_cnt string and a region list
 * of WJPCommonLocalGSon entries, each read and replaced through its own getter and setter without
 * checks.
 */
package com.samsung.android.weather.networkv1.response.gson.wjpweather.sub;

import com.android.volley.weather.response.gson.GSonBase;
import com.samsung.android.weather.networkv1.response.gson.wjpweather.WJPCommonLocalGSon;

import java.util.List;

public class WJPBriefGSon extends GSonBase {
    /**
     * result and region_cnt start as empty strings and region starts null; region_cnt is never
     * compared with region's size.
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
