/*
 * Holds the fields of the OpenID token request that presents an access token. It is built through
 * make, which rejects a null terminal id or token. The private constructor fixes the app name. It
 * fills the running device's Build manufacturer, model and release, plus vers 1, only when
 * FlowManager's entitlement version compares below 1.14, and leaves them null and 0 otherwise.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import android.os.Build;

import androidx.annotation.Nullable;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.util.DefaultArtifactVersion;

public class OpenIdTokenRequest {


    public String getTerminal_id() {
        return terminal_id;
    }

    public String getAccess_token() {
        return access_token;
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
    private String access_token;
    private String terminal_vendor;
    private String terminal_model;
    private String terminal_sw_version;
    private String app;
    private int vers;

    private OpenIdTokenRequest(String terminal_id, String access_token) {
        this.terminal_id = terminal_id;
        this.access_token = access_token;

        app = "CompanionDevice";
        // Unlike OpenIdRequest, this check consults no generic-parameter flag, so at 1.14 and
        // above the device fields stay unset whatever that flag holds.
        if(FlowManager.getsInfoManager().getEntitlementVersion().compareTo(new DefaultArtifactVersion("1.14")) < 0) {
            this.terminal_vendor = Build.MANUFACTURER;
            this.terminal_model = Build.MODEL;
            this.terminal_sw_version = Build.VERSION.RELEASE;
            this.vers = 1;
        }
    }

    public static OpenIdTokenRequest make(@Nullable String terminal_id, @Nullable String access_token) throws IllegalArgumentException {
        if (terminal_id == null) throw new IllegalArgumentException("terminal_id is null");
        if (access_token == null) throw new IllegalArgumentException("access_token is null");
        return new OpenIdTokenRequest(terminal_id, access_token);
    }

}
