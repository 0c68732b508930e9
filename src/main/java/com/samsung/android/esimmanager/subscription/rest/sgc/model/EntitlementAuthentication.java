package com.samsung.android.esimmanager.subscription.rest.sgc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.ToString;

/**
 * One authentication method the operator allows, with its priority index and whether it is used.
 */
@ToString
public class EntitlementAuthentication {
    @Expose @SerializedName("index") private int index;
    @Expose @SerializedName("name") private String name;
    @Expose @SerializedName("used") private boolean used;

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean isUsed() {
        return used;
    }
}
