/*
 * Adds to ResponseBase one string that Gson reads from the app-meta-data key. getAppMetaData
 * returns null if the key was absent.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InitialResponse extends ResponseBase {
    @Expose
    @SerializedName("app-meta-data")
    private String appMetaData;

    public String getAppMetaData() {
        return appMetaData;
    }
}
