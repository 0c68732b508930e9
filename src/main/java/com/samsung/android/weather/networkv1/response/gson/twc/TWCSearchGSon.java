/*
 * Holds the list of locations from a TWC search response under the JSON key "location".
 */
package com.samsung.android.weather.networkv1.response.gson.twc;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.android.volley.weather.response.gson.GSonBase;
import com.samsung.android.weather.networkv1.response.gson.twc.sub.TWCLocationGSon;

import java.util.ArrayList;
import java.util.List;

public class TWCSearchGSon extends GSonBase {
    /**
     * Starts as an empty list. If Gson builds the object through its no-argument constructor and
     * the key is absent, the getter returns an empty list rather than null. The getter hands back
     * the list itself.
     */
    @NonNull
    @Expose
    @SerializedName("location")
    private List<TWCLocationGSon> location = new ArrayList<>();

    public List<TWCLocationGSon> getTWCLocationGSon() {
        return location;
    }

    public void setTWCLocationGSon(List<TWCLocationGSon> location) {
        this.location = location;
    }
}
