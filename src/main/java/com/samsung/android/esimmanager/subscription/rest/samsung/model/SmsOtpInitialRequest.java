/*
 * Builds the body of the first SMS one-time-password request. make checks the terminal id, and the
 * private constructor stores the arguments together with a saved auth token and fixed app and port
 * values. Device vendor, model, OS release and vers 1 are added only when the flow's info manager
 * reports the generic-parameter flag; otherwise those four fields stay null. Callers read the
 * values back through the getters.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import android.os.Build;

import androidx.annotation.Nullable;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;

public class SmsOtpInitialRequest extends RequestBase {

    private String terminal_id;
    @Maximum("1.13")
    private String imsi;
    @Minimum("1.14")
    private String IMSI;
    private String token;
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
    private Integer SMS_port;
    private String msisdn;

    public String getTerminal_id() {
        return terminal_id;
    }

    public String getImsi() {
        return imsi;
    }

    public String getToken() {
        return token;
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

    public Integer getSMS_port() {
        return SMS_port;
    }

    public String getMsisdn() {
        return msisdn;
    }

    private SmsOtpInitialRequest(String terminal_id, String imsi, String IMSI, String msisdn) {
        this.terminal_id = terminal_id;
        this.imsi = imsi;
        this.IMSI = IMSI;
        // The token is read from PreferenceHelper when the object is built, so a token saved
        // afterwards does not reach a request that already exists.
        this.token = PreferenceHelper.getAuthToken();
        this.app = "CompanionDevice";
        this.SMS_port = 0;
        this.msisdn = msisdn;
        // If FlowManager returns a null info manager, this line throws NullPointerException.
        if (FlowManager.getsInfoManager().isEntitlementAuthenticationGenericParam()) {
            this.terminal_vendor = Build.MANUFACTURER;
            this.terminal_model = Build.MODEL;
            this.terminal_sw_version = android.os.Build.VERSION.RELEASE;
            this.vers = 1;
        }
    }

    /**
     * Only terminal_id is checked; imsi, IMSI and msisdn are stored as given, even when null. A
     * null terminal_id throws before any preference or FlowManager access happens.
     */
    public static SmsOtpInitialRequest make(@Nullable String terminal_id, String imsi,String IMSI, String msisdn)
            throws IllegalArgumentException {
        if (terminal_id == null) {
            throw new IllegalArgumentException("terminal_id is null");
        }
        return new SmsOtpInitialRequest(terminal_id, imsi, IMSI, msisdn);
    }
}
