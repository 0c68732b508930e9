/*
 * Holds the terminal id and one-time password for the second SMS OTP request. make rejects a null
 * for either before the private constructor stores them, so every built instance has both set.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import androidx.annotation.Nullable;

public class SmsOtpSecondRequest {
    private String terminal_id;
    private String otp;

    public String getTerminal_id() {
        return terminal_id;
    }

    public String getOtp() {
        return otp;
    }

    private SmsOtpSecondRequest(String terminal_id, String otp) {
        this.terminal_id = terminal_id;
        this.otp = otp;
    }

    /**
     * terminal_id is checked first, so when both arguments are null the message names terminal_id.
     */
    public static SmsOtpSecondRequest make(@Nullable String terminal_id, @Nullable String otp)
        throws IllegalArgumentException {
        if (terminal_id == null) {
            throw new IllegalArgumentException("terminal_id is null");
        }
        if (otp == null) {
            throw new IllegalArgumentException("otp is null");
        }
        return new SmsOtpSecondRequest(terminal_id, otp);
    }
}
