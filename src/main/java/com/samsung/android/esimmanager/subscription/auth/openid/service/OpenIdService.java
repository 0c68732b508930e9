/*
 * Contract for the asynchronous OpenID steps: start the exchange, trade an authorization code,
 * then trade an access token.
 */
package com.samsung.android.esimmanager.subscription.auth.openid.service;

import com.samsung.android.esimmanager.subscription.rest.RestBaseSettable;

public interface OpenIdService extends RestBaseSettable {
    void executeOpenId();
    void requestAccessToken(OpenIdData openIdData);
    void requestToken(String accessToken);
}
