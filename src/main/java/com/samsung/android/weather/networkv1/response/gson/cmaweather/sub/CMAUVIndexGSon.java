/*
 * Holds six String values from a CMA response in three hint_ and des_ pairs that share the
 * suffixes _24, _48 and _72. CMACommonLocalGSon stores it under the key tqzs.
 */
package com.samsung.android.weather.networkv1.response.gson.cmaweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

public class CMAUVIndexGSon extends GSonBase {
    /**
     * Each pair shares a suffix, so code reading one period takes the hint_ and des_ fields with
     * the same suffix. Any key absent from the JSON leaves its field null.
     */
    String hint_24, des_24;
    String hint_48, des_48;
    String hint_72, des_72;

    public String getHint_24() {
        return hint_24;
    }

    public void setHint_24(String hint_24) {
        this.hint_24 = hint_24;
    }

    public String getDes_24() {
        return des_24;
    }

    public void setDes_24(String des_24) {
        this.des_24 = des_24;
    }

    public String getHint_48() {
        return hint_48;
    }

    public void setHint_48(String hint_48) {
        this.hint_48 = hint_48;
    }

    public String getDes_48() {
        return des_48;
    }

    public void setDes_48(String des_48) {
        this.des_48 = des_48;
    }

    public String getHint_72() {
        return hint_72;
    }

    public void setHint_72(String hint_72) {
        this.hint_72 = hint_72;
    }

    public String getDes_72() {
        return des_72;
    }

    public void setDes_72(String des_72) {
        this.des_72 = des_72;
    }
}
