/*
 * Holds a result string and two groupings, region and theme, each a list of the same
 * WNICommonLocalGSon type paired with its own count string, each field read and replaced through a
 * plain getter and setter.
 */
package com.samsung.android.weather.networkv1.response.gson.wniweather.sub;

import com.android.volley.weather.response.gson.GSonBase;
import com.android.volley.weather.response.gson.wniweather.WNICommonLocalGSon;

import java.util.List;

public class WNIBriefGSon extends GSonBase {
    /**
     * The three strings default to empty and both lists to null; neither count is checked against
     * its list, so region_cnt and theme_cnt can differ from region.size() and theme.size().
     */
    String result = "";
    String region_cnt = "";
    String theme_cnt = "";
    List<WNICommonLocalGSon> region = null;
    List<WNICommonLocalGSon> theme = null;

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

    public String getTheme_cnt() {
        return theme_cnt;
    }

    public void setTheme_cnt(String theme_cnt) {
        this.theme_cnt = theme_cnt;
    }

    public List<WNICommonLocalGSon> getRegion() {
        return region;
    }

    public void setRegion(List<WNICommonLocalGSon> region) {
        this.region = region;
    }

    public List<WNICommonLocalGSon> getTheme() {
        return theme;
    }

    public void setTheme(List<WNICommonLocalGSon> theme) {
        this.theme = theme;
    }
}
