/*
 * Holds the query values for the CnbSecond request: the terminal id, two IMSI fields carried under
 * different version tags, app, and terminal details. make passes its arguments straight to the
 * constructor without any checks, so null values are kept as given.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import android.os.Build;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;

public class CnbSecondRequest extends RequestBase {

    private String terminal_id;

    /**
     * This field is tagged up to 1.13 and IMSI is tagged from 1.14, while make sets the two from
     * separate arguments.
     */
    @Maximum("1.13")
    private String imsi;

    @Minimum("1.14")
    private String IMSI;

    @Minimum("1.13")
    private String app;

    @Minimum("1.14")
    private String terminal_vendor;

    @Minimum("1.14")
    private String terminal_model;

    @Minimum("1.14")
    private String terminal_sw_version;

    @Minimum("1.14")
    private Integer vers;

    public String getTerminal_id() {
        return terminal_id;
    }

    public String getImsi() {
        return imsi;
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

    private CnbSecondRequest(String terminal_id, String imsi, String IMSI) {
        this.terminal_id = terminal_id;
        this.imsi = imsi;
        this.IMSI = IMSI;

        this.app = "CompanionDevice";
        // The vendor, model, software version and vers 1 are filled in only when the shared info
        // manager reports the generic-parameter mode, and otherwise they stay null. app is set in
        // both cases.
        if (FlowManager.getsInfoManager().isEntitlementAuthenticationGenericParam()) {
            terminal_vendor = Build.MANUFACTURER;
            terminal_model = Build.MODEL;
            terminal_sw_version = Build.VERSION.RELEASE;
            vers = 1;
        }
    }

    public static CnbSecondRequest make(String terminal_id, String imsi, String IMSI) {
        return new CnbSecondRequest(terminal_id, imsi, IMSI);
    }
}
