package com.samsung.android.gearoplugin.esim.android;

/**
 * What the subscription web page hands back to its screen: the OpenID answer (code, state and
 * the redirect address) or a token of the given type ("access_token", "authorization_code").
 */
public interface LoadUrlListener {
    void sendOpenIDData(String code, String state, String redirectURL);

    void sendUrlData(String tokenType, String openIDToken);
}
