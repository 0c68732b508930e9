package com.samsung.android.bixbywatch.presentation.services.detail.accountlinking.salinking;

import android.net.Uri;

import com.samsung.android.bixbywatch.presentation.services.detail.accountlinking.data.AuthData;

import java.util.UUID;

/**
 * One account linking request: the auth server's authorize page for a client and service, with a
 * fresh state that the answer must carry back.
 */
public class AccountLinkingRequest {
    static final String REDIRECT_URI = "com.samsung.bixbywatch://accountlinking";

    private final AuthData authData;
    private final String clientId;
    private final String serviceId;
    private final String disclaimerFlag;
    private final String returnType;
    private final String countryCode;
    private final String languageCode;
    private final String state = UUID.randomUUID().toString();

    public AccountLinkingRequest(AuthData authData, String clientId, String serviceId, String disclaimerFlag,
                                 String returnType, String countryCode, String languageCode) {
        this.authData = authData;
        this.clientId = clientId;
        this.serviceId = serviceId;
        this.disclaimerFlag = disclaimerFlag;
        this.returnType = returnType;
        this.countryCode = countryCode;
        this.languageCode = languageCode;
    }

    public AuthData getAuthData() {
        return authData;
    }

    public String getState() {
        return state;
    }

    public Uri toAuthRequestUri() {
        return Uri.parse(authData.getAuthServerUrl()).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("service_id", serviceId)
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .appendQueryParameter("state", state)
                .appendQueryParameter("disclaimer", disclaimerFlag)
                .appendQueryParameter("return_type", returnType)
                .appendQueryParameter("country_code", countryCode)
                .appendQueryParameter("language_code", languageCode)
                .build();
    }
}
