package com.samsung.android.bixbywatch.entity.parameters;

import android.text.TextUtils;

/**
 * The sign-in parameters of the watch's assistant: its sign-in app id and the auth server.
 */
public class BixbySaInfo {
    private String appId;
    private String authServerUrl;

    public BixbySaInfo(String appId, String authServerUrl) {
        this.appId = appId;
        this.authServerUrl = authServerUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getAuthServerUrl() {
        return authServerUrl;
    }

    /** Both values are needed for a sign-in request. */
    public boolean isValidCheck() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(authServerUrl);
    }
}
