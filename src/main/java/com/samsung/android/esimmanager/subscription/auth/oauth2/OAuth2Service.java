package com.samsung.android.esimmanager.subscription.auth.oauth2;

import com.samsung.android.esimmanager.subscription.rest.RestBaseSettable;

/**
 * OAuth 2 authentication: open the authorization page, then trade its code for a token.
 */
public interface OAuth2Service extends RestBaseSettable {
    void executeOAuth2();

    void requestToken(String authorizationCode);
}
