package com.samsung.android.esimmanager.subscription.auth.oauth2.model;

import com.google.gson.annotations.SerializedName;

/**
 * The OAuth 2 client data the entitlement server sent at the initial authentication (stored as
 * JSON): the client, its redirect uri and scope, and the carrier's authentication portal.
 */
public class AppMetaData {
    @SerializedName("client_id")
    private String clientId;

    @SerializedName("client_secret")
    private String clientSecret;

    @SerializedName("redirect_uri")
    private String redirectUri;

    @SerializedName("scope")
    private String scope;

    @SerializedName("carrier_authentication_portal")
    private String carrierAuthenticationPortal;

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getScope() {
        return scope;
    }

    public String getCarrierAuthenticationPortal() {
        return carrierAuthenticationPortal;
    }
}
