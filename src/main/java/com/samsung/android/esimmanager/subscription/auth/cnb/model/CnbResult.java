package com.samsung.android.esimmanager.subscription.auth.cnb.model;

/**
 * The token the entitlement server gave after a successful authentication.
 */
public class CnbResult {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
