/*
 * Holds the terminal id and the EAP identity string for the initial request, with app fixed to
 * CompanionDevice. make rejects a null terminal id or identity before the private constructor
 * stores the values.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import androidx.annotation.Nullable;

import com.samsung.android.esimmanager.subscription.util.SubsLog;

public class InitialRequest extends RequestBase {

    private String terminal_id;

    @QueryName("IMSI_EAP")
    private String imsi_eap;

    @Minimum("1.13")
    private String app;

    public String getTerminal_id() {
        return terminal_id;
    }

    public String getImsi_eap() {
        return imsi_eap;
    }

    public String getApp() {
        return app;
    }

    private InitialRequest(String terminal_id, String imsi_eap) {
        this.terminal_id = terminal_id;
        this.imsi_eap = imsi_eap;
        this.app = "CompanionDevice";

        // The identity response is logged through SubsLog.s each time a request is constructed.
        SubsLog.s("SAMSUNG - EAP Identity response : " + imsi_eap);
    }

    public static InitialRequest make(@Nullable String terminal_id, @Nullable String imsi_eap) throws IllegalArgumentException {

        if (terminal_id == null) {
            throw new IllegalArgumentException("terminal_id is null");
        }

        // This check runs after the terminal_id check, so when both values are null the exception
        // message names terminal_id.
        if (imsi_eap == null) {
            throw new IllegalArgumentException("imsi_eap is null");
        }

        return new InitialRequest(terminal_id, imsi_eap);
    }
}
