/*
 * Holds the fields of an OAuth 2.0 authorization-code token request, with grant_type fixed to
 * authorization_code. It does not extend RequestBase, and make returns a single object rather than
 * a list.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OAuthTokenRequest {
    @Expose
    @SerializedName("grant_type")
    private String grantType;

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("client_id")
    private String clientId;

    @Expose
    @SerializedName("redirect_uri")
    private String redirectUri;

    /**
     * Parameter order differs from field order: redirectUri comes before clientId, matching make.
     */
    private OAuthTokenRequest(String code, String redirectUri, String clientId) {
        this.grantType = "authorization_code";
        this.code = code;
        this.redirectUri = redirectUri;
        this.clientId = clientId;
    }

    /**
     * Checks code, redirectUri and clientId in that order and throws IllegalArgumentException for
     * the first null. Empty strings pass. Each successful call returns a new object.
     */
    public static OAuthTokenRequest make(@Nullable String code, @Nullable String redirectUri,
                                         @Nullable String clientId) {
        if (code == null) {
            throw new IllegalArgumentException("code is null");
        }

        if (redirectUri == null) {
            throw new IllegalArgumentException("redirectUri is null");
        }

        if (clientId == null) {
            throw new IllegalArgumentException("clientId is null");
        }

        return new OAuthTokenRequest(code, redirectUri, clientId);
    }

    public String getGrantType() {
        return grantType;
    }

    public String getCode() {
        return code;
    }

    public String getClientId() {
        return clientId;
    }

    public String getRedirectUri() {
        return redirectUri;
    }
}
