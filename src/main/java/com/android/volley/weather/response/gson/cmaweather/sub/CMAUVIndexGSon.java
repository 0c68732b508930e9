/*
 * Holds three hint-and-description string pairs, one pair for each of the suffixes 24, 48 and 72.
 * Gson fills them from keys such as hint_24 and des_24.
 */
package com.android.volley.weather.response.gson.cmaweather.sub;

import com.android.volley.weather.response.gson.GSonBase;

public class CMAUVIndexGSon extends GSonBase {
    /**
     * Each field is filled on its own. A response can supply a hint without its matching
     * description, so callers should not assume both strings of a suffix are set.
     */
    String hint_24;
    String des_24;
    String hint_48;
    String des_48;
    String hint_72;
    String des_72;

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
