package com.samsung.android.esimmanager.subscription.auth.openid.service;

/**
 * What the OpenID page gave back: the authorization code, its state and the redirect url.
 */
public class OpenIdData {
    private String autorizationcode;
    private String state;
    private String redirectUrl;

    public String getAutorizationcode() {
        return autorizationcode;
    }

    public void setAutorizationcode(String autorizationcode) {
        this.autorizationcode = autorizationcode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
