package com.samsung.android.bixbywatch.presentation.services.detail.accountlinking.data;

/**
 * The sign-in auth code the watch got, and the auth server it is for.
 */
public class AuthData {
    private final String authCode;
    private final String authServerUrl;

    public AuthData(String authCode, String authServerUrl) {
        this.authCode = authCode;
        this.authServerUrl = authServerUrl;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAuthServerUrl() {
        return authServerUrl;
    }
}
