/*
 * Holds two string lists, middle_nm and emiddle_nm, each null until set and stored by reference
 * rather than copied; nothing keeps their lengths equal.
 */
package com.samsung.android.weather.networkv1.response.gson.wniweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

import java.util.List;

public class WNIThemeCategoriesGSon extends GSonBase {
    List<String> middle_nm;
    List<String> emiddle_nm;

    public List<String> getMiddle_nm() {
        return middle_nm;
    }

    public void setMiddle_nm(List<String> middle_nm) {
        this.middle_nm = middle_nm;
    }

    public List<String> getEmiddle_nm() {
        return emiddle_nm;
    }

    public void setEmiddle_nm(List<String> emiddle_nm) {
        this.emiddle_nm = emiddle_nm;
    }
}
