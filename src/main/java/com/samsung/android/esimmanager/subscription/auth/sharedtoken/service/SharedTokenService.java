package com.samsung.android.esimmanager.subscription.auth.sharedtoken.service;

/**
 * A token shared by another app on the phone, handed over by broadcast.
 */
public interface SharedTokenService {
    String getToken();

    void registerSharedTokenReceiver();

    void unregisterSharedTokenReceiver();
}
