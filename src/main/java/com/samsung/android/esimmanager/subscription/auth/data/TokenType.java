package com.samsung.android.esimmanager.subscription.auth.data;

/**
 * The kind of token the last authentication stored; its ordinal is what the preferences keep.
 */
public enum TokenType {
    AUTH_TOKEN,
    OAUTH_2
}
