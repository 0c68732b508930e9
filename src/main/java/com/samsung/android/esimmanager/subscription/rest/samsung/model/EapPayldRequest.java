/*
 * Holds the terminal id and EAP payload for an EAP payload request, plus optional app and terminal
 * details. make rejects a null terminal id or payload with IllegalArgumentException and then calls
 * the private constructor.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import android.os.Build;

import androidx.annotation.Nullable;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;

public class EapPayldRequest {

    private String terminal_id;
    private String eap_payld;

    private String terminal_vendor;
    private String terminal_model;
    private String terminal_sw_version;
    private String app;

    private Integer vers;

    public String getTerminal_id() {
        return terminal_id;
    }

    public String getEap_payld() {
        return eap_payld;
    }

    public String getApp() {
        return app;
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

    public Integer getVers() {
        return vers;
    }

    private EapPayldRequest(String terminal_id, String eap_payld) {
        this.terminal_id = terminal_id;
        this.eap_payld = eap_payld;

        // Unlike in CnbSecondRequest, app is inside this check as well. When the shared info
        // manager does not report the generic-parameter mode, app, vendor, model, software version
        // and vers all stay null.
        if (FlowManager.getsInfoManager().isEntitlementAuthenticationGenericParam()) {
            terminal_vendor = Build.MANUFACTURER;
            terminal_model = Build.MODEL;
            terminal_sw_version = Build.VERSION.RELEASE;
            app = "CompanionDevice";
            vers = 1;
        }
    }

    /**
     * Only == null is tested, so empty strings are accepted for both arguments.
     */
    public static EapPayldRequest make(@Nullable String terminal_id, @Nullable String eap_payld) throws IllegalArgumentException {

        if (terminal_id == null) {
            throw new IllegalArgumentException("terminal_id is null");
        }

        if (eap_payld == null) {
            throw new IllegalArgumentException("imsi_eap is null");
        }

        return new EapPayldRequest(terminal_id, eap_payld);
    }
}
