package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The entitlement of one service (e.g. "esim"): its status (1000 or 1047 entitled) and its web
 * sheet pages.
 */
public class ServiceEntitlement {
    @Expose
    @SerializedName("service-name")
    private String serviceName;

    @Expose
    @SerializedName("entitlement-status")
    private int entitlementStatus;

    @Expose
    @SerializedName("websheet-pre-activation")
    private boolean webSheetPreActivation;

    @Expose
    @SerializedName("websheet-pre-activation-url")
    private String websheetPreActivationUrl;

    @Expose
    @SerializedName("management-websheet")
    private boolean managementWebsheet;

    @Expose
    @SerializedName("management-websheet-url")
    private String managementWebsheetUrl;

    @Expose
    @SerializedName("tc-url")
    private String tcUrl;

    public String getServiceName() {
        return serviceName;
    }

    public int getEntitlementStatus() {
        return entitlementStatus;
    }

    public boolean isWebSheetPreActivation() {
        return webSheetPreActivation;
    }

    public String getWebsheetPreActivationUrl() {
        return websheetPreActivationUrl;
    }

    public boolean isManagementWebsheet() {
        return managementWebsheet;
    }

    public String getManagementWebsheetUrl() {
        return managementWebsheetUrl;
    }

    public String getTcUrl() {
        return tcUrl;
    }
}
