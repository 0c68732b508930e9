/*
 * Holds a TWC top-cities response: an id plus three optional blocks keyed "v2-topcities-50",
 * "v2-topcities-100" and "v2-topcities-150", each mapped by Gson onto its own private field.
 */
package com.samsung.android.weather.networkv1.response.gson.twc;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.android.volley.weather.response.gson.GSonBase;
import com.samsung.android.weather.networkv1.response.gson.twc.sub.TWCTopCities100GSon;
import com.samsung.android.weather.networkv1.response.gson.twc.sub.TWCTopCities150GSon;
import com.samsung.android.weather.networkv1.response.gson.twc.sub.TWCTopCities50GSon;

public class TWCTopCitiesGSon extends GSonBase {
    /**
     * The NonNull mark on id is not enforced by Gson, which leaves the field null when the key is
     * missing.
     */
    @NonNull
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * Unlike id, the three blocks are marked Nullable, so a response may carry any subset of them
     * and each getter may return null. Callers must test each one before use.
     */
    @Nullable
    @Expose
    @SerializedName("v2-topcities-50")
    private TWCTopCities50GSon v2Topcities50;
    @Nullable
    @Expose
    @SerializedName("v2-topcities-100")
    private TWCTopCities100GSon v2Topcities100;
    @Nullable
    @Expose
    @SerializedName("v2-topcities-150")
    private TWCTopCities150GSon v2Topcities150;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TWCTopCities50GSon getTWCTopCities50GSon() {
        return v2Topcities50;
    }

    public void setTWCTopCities50GSon(TWCTopCities50GSon v2Topcities50) {
        this.v2Topcities50 = v2Topcities50;
    }

    public TWCTopCities100GSon getTWCTopCities100GSon() {
        return v2Topcities100;
    }

    public void setTWCTopCities100GSon(TWCTopCities100GSon v2Topcities100) {
        this.v2Topcities100 = v2Topcities100;
    }

    public TWCTopCities150GSon getTWCTopCities150GSon() {
        return v2Topcities150;
    }

    public void setTWCTopCities150GSon(TWCTopCities150GSon v2Topcities150) {
        this.v2Topcities150 = v2Topcities150;
    }
}
