package com.samsung.android.esimmanager.subscription.auth.oauth2.model;

import lombok.Builder;
import lombok.Getter;

/**
 * The tokens an OAuth 2 authentication gave: access token with its validity, refresh token and
 * the token message for the entitlement server.
 */
@Getter
@Builder
public class OAuth2Result {
    private final String accessToken;
    private final String validity;
    private final String refreshToken;
    private final String tokenMessage;
}
