/*
 * Holds two string lists, middle_nm and emiddle_nm, read from the JSON keys of the same names.
 * Both stay null when their key is missing.
 */
package com.android.volley.weather.response.gson.wniweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

import java.util.List;

public class WNIThemeCategoriesGSon extends GSonBase {
    /**
     * Nothing in this class ties the size or order of the two lists together.
     */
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
