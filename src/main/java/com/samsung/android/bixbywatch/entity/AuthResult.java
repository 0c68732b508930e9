package com.samsung.android.bixbywatch.entity;

/**
 * The watch's answer to an auth code request: success, and the code it got.
 */
public class AuthResult {
    private final boolean success;
    private final String authCode;

    public AuthResult(boolean success, String authCode) {
        this.success = success;
        this.authCode = authCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getAuthCode() {
        return authCode;
    }
}
