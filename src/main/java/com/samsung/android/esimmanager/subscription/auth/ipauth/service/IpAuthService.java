package com.samsung.android.esimmanager.subscription.auth.ipauth.service;

import com.samsung.android.esimmanager.subscription.rest.RestBaseSettable;

/**
 * Authentication by the mobile network's IP address, which needs mobile data only.
 */
public interface IpAuthService extends RestBaseSettable {
    void executeIpAuth();

    void isMobileDataOnlyUsed(int successAuthEvent, int errorAuthEvent, int mobileDataOnEvent);

    void useAllNetworkConnection();
}
