/*
 * Adds to ResponseBase the app-token string that Gson reads. IpAuthTokenMessage copies it,
 * together with the message id, into the next request.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IpAuthResponse extends ResponseBase {

    @Expose
    @SerializedName("app-token")
    private String appToken;

    public String getAppToken() {
        return appToken;
    }
}
