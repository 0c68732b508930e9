package com.samsung.android.bixbywatch.entity;

/**
 * The account a capsule (service) links to, with its provider, its auth page and whether it is
 * linked.
 */
public class OauthAccount {
    private String capsuleId;
    private String providerId;
    private String authUrl;
    private boolean isLinked;

    public String getCapsuleId() {
        return capsuleId;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public boolean isLinked() {
        return isLinked;
    }

    public void setLinked(boolean linked) {
        isLinked = linked;
    }
}
