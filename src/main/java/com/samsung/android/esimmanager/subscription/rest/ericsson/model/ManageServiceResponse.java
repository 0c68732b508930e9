/*
 * Holds the service-instance and websheet-session-token parts of a manageService reply, on top of
 * what ResponseBase holds.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ManageServiceResponse extends ResponseBase {

    @Expose
    @SerializedName("service-instance")
    private ServiceInstance serviceInstance;

    @Expose
    @SerializedName("websheet-session-token")
    private String webSheetSessionToken;

    public ServiceInstance getServiceInstance() {
        return serviceInstance;
    }

    public String getWebSheetSessionToken() {
        return webSheetSessionToken;
    }

    /**
     * Returns false both when the key was absent, leaving null, and when it was an empty string.
     * Returns true for any non-empty token.
     */
    public boolean hasWebSheetSessionToken() {
        return webSheetSessionToken != null && !webSheetSessionToken.isEmpty();
    }
}
