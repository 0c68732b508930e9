package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The reply to a service entitlement status request (message 1231).
 */
public class ServiceEntitlementStatusResponse extends ResponseBase {
    @Expose
    @SerializedName("service-entitlements")
    private List<ServiceEntitlement> serviceEntitlements;

    @Expose
    @SerializedName("enable-notifications")
    private boolean enableNotifications;

    public List<ServiceEntitlement> getServiceEntitlements() {
        return serviceEntitlements;
    }

    public boolean isEnableNotifications() {
        return enableNotifications;
    }
}
