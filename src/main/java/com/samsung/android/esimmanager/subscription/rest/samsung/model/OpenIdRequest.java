/*
 * Holds the fields of the initial OpenID request for a terminal id. It is built through make,
 * which rejects a null id. The private constructor fixes the app name and uses FlowManager's info
 * manager to decide whether to add the running device's Build values and vers 1; when it does not,
 * those strings stay null and vers stays 0.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import android.os.Build;

import androidx.annotation.Nullable;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.util.DefaultArtifactVersion;

public class OpenIdRequest {

    public String getTerminal_id() {
        return terminal_id;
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
    private String terminal_vendor;
    private String terminal_model;
    private String terminal_sw_version;
    private String app;
    private int vers;

    /**
     * Comparison bound built once and shared by all instances.
     */
    private static final DefaultArtifactVersion esVERSION14 = new DefaultArtifactVersion("1.14");

    private OpenIdRequest(String terminal_id) {
        this.terminal_id = terminal_id;
        app = "CompanionDevice";
        // Because && binds tighter than ||, the device fields are added when the entitlement
        // version is below 1.14, or when it is 1.14 or above and the generic authentication
        // parameter flag is set. For example, 1.15 with the flag off leaves them unset.
        if(FlowManager.getsInfoManager().getEntitlementVersion().compareTo(esVERSION14) < 0
                || FlowManager.getsInfoManager().getEntitlementVersion().compareTo(esVERSION14) >= 0
                && FlowManager.getsInfoManager().isEntitlementAuthenticationGenericParam()) {
            this.terminal_vendor = Build.MANUFACTURER;
            this.terminal_model = Build.MODEL;
            this.terminal_sw_version = Build.VERSION.RELEASE;
            this.vers = 1;
        }
    }

    public static OpenIdRequest make(@Nullable String terminal_id) throws IllegalArgumentException {

        if (terminal_id == null) throw new IllegalArgumentException("terminal_id is null");

        return new OpenIdRequest(terminal_id);
    }
}
