/*
 * Carries the redirect URL, authorization code and state for a code-based OpenID token request.
 * make rejects only a null code, so the URL and state may be null, and the redirect URL alone can
 * be replaced later.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import androidx.annotation.Nullable;

import com.samsung.android.esimmanager.subscription.util.SubsLog;

public class OpenIdTokenRequestWithCode {

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }

    private String redirectUrl;
    private String code;
    private String state;

    private OpenIdTokenRequestWithCode(String redirectUrl, String code, String state) {
        this.redirectUrl = redirectUrl;
        this.code = code;
        this.state = state;
    }

    public static OpenIdTokenRequestWithCode make(String redirectUrl, @Nullable String code, @Nullable String state) throws IllegalArgumentException {
        if (code == null) throw new IllegalArgumentException("authorizationCode is null");
        return new OpenIdTokenRequestWithCode(redirectUrl, code, state);
    }

    /**
     * Logs the old and new URL before replacing it, so the previous value shows in debug output.
     */
    public void SetOpenIdRedirectUrl(String redirectUrl) {
        SubsLog.d("OpenIdRedirectUrl set : " + this.redirectUrl + " => " + redirectUrl);
        this.redirectUrl = redirectUrl;
    }

}
