/*
 * Wraps a single TWC geo-search result. Gson fills the one private field from the JSON key
 * "location", and getTWCLocationGSon returns it, null if the key was absent despite the NonNull
 * mark.
 */
package com.samsung.android.weather.networkv1.response.gson.twc;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.android.volley.weather.response.gson.GSonBase;
import com.samsung.android.weather.networkv1.response.gson.twc.sub.TWCLocationGSon;

public class TWCGeoSearchGSon extends GSonBase {
    @NonNull
    @Expose
    @SerializedName("location")
    private TWCLocationGSon location;

    public TWCLocationGSon getTWCLocationGSon() {
        return location;
    }

    public void setTWCLocationGSon(TWCLocationGSon location) {
        this.location = location;
    }
}
