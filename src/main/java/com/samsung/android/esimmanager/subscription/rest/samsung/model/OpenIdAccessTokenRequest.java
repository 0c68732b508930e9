/*
 * Holds the fields of the OpenID access token request that exchanges an authorization code. It is
 * built through make, which rejects a null terminal id or code. The private constructor fixes the
 * app name. It adds the running device's Build manufacturer, model and release, plus vers 1, only
 * when the entitlement version from FlowManager's info manager compares below 1.14; otherwise
 * those strings stay null and vers stays 0.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import android.os.Build;

import androidx.annotation.Nullable;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.util.DefaultArtifactVersion;

public class OpenIdAccessTokenRequest {
    public String getTerminal_id() {
        return terminal_id;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getTerminal_vendor() {
        return terminal_vendor;
    }

    public String getTerminal_model() {
        return terminal_model;
    }

    public String getTerminal_sw_version() {
        return terminal_sw_version;
    }

    public String getApp() {
        return app;
    }

    public int getVers() {
        return vers;
    }

    private String terminal_id;
    private String authorizationCode;
    private String terminal_vendor;
    private String terminal_model;
    private String terminal_sw_version;
    private String app;
    private int vers;

    private OpenIdAccessTokenRequest(String terminal_id, String authorizationCode) {
        this.terminal_id = terminal_id;
        this.authorizationCode = authorizationCode;

        app = "CompanionDevice";
        // Example: an entitlement version of 1.13 compares below 1.14 and fills the four fields,
        // while 1.14 compares equal and leaves them unset. A new version object is built on each
        // call.
        if(FlowManager.getsInfoManager().getEntitlementVersion().compareTo(new DefaultArtifactVersion("1.14")) < 0) {
            this.terminal_vendor = Build.MANUFACTURER;
            this.terminal_model = Build.MODEL;
            this.terminal_sw_version = Build.VERSION.RELEASE;
            this.vers = 1;
        }
    }

    public static OpenIdAccessTokenRequest make(@Nullable String terminal_id, @Nullable String authorizationCode) throws IllegalArgumentException {
        if (terminal_id == null) throw new IllegalArgumentException("terminal_id is null");
        if (authorizationCode == null) throw new IllegalArgumentException("authorizationCode is null");
        return new OpenIdAccessTokenRequest(terminal_id, authorizationCode);
    }

}
