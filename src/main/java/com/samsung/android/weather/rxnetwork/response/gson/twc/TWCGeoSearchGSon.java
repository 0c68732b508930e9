/*
 * Wraps a geo-search response whose single "location" key holds one location object; Gson fills
 * the field by reflection, and the accessors pass that reference through, which is null if the key
 * is absent despite @NonNull.
 */
package com.samsung.android.weather.rxnetwork.response.gson.twc;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.android.volley.weather.response.gson.GSonBase;
import com.samsung.android.weather.rxnetwork.response.gson.twc.sub.TWCLocationGSon;

public class TWCGeoSearchGSon extends GSonBase {
    @Expose @SerializedName("location") @NonNull private TWCLocationGSon location;

    public TWCGeoSearchGSon() {
    }

    public TWCLocationGSon getTWCLocationGSon() {
        return location;
    }

    public void setTWCLocationGSon(TWCLocationGSon location) {
        this.location = location;
    }
}
