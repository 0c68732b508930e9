/*
 * Holds a search response whose "location" key is a JSON array of location objects, which Gson
 * reads into a List.
 */
package com.samsung.android.weather.rxnetwork.response.gson.twc;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.android.volley.weather.response.gson.GSonBase;
import com.samsung.android.weather.rxnetwork.response.gson.twc.sub.TWCLocationGSon;

import java.util.ArrayList;
import java.util.List;

public class TWCSearchGSon extends GSonBase {
    /**
     * Starts as an empty list, so a response without the key yields an empty result rather than
     * null; an explicit JSON null still replaces it with null.
     */
    @Expose @SerializedName("location") @NonNull private List<TWCLocationGSon> location = new ArrayList<>();

    public TWCSearchGSon() {
    }

    public List<TWCLocationGSon> getTWCLocationGSon() {
        return location;
    }

    public void setTWCLocationGSon(List<TWCLocationGSon> location) {
        this.location = location;
    }
}
