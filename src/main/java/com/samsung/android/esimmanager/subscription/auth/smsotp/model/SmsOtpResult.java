package com.samsung.android.esimmanager.subscription.auth.smsotp.model;

/**
 * The token the entitlement server gave after a successful authentication.
 */
public class SmsOtpResult {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
