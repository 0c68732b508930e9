/*
 * Implements SharedTokenService by forwarding each call to a SharedTokenManager it creates from
 * the given context and handler. Token reads come from the provider query, and completion arrives
 * later as handler messages from the registered receiver.
 */
package com.samsung.android.esimmanager.subscription.auth.sharedtoken.service;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.esimmanager.subscription.auth.sharedtoken.SharedTokenManager;

public class SamsungSharedTokenService implements SharedTokenService {
    private final SharedTokenManager mSharedTokenManager;

    public SamsungSharedTokenService(Context context, Handler authHandler) {
        mSharedTokenManager = new SharedTokenManager(context, authHandler);
    }

    @Override
    public String getToken() {
        return mSharedTokenManager.getSharedToken();
    }

    @Override
    public void registerSharedTokenReceiver() {
        mSharedTokenManager.registerSharedTokenReceiver();
    }

    @Override
    public void unregisterSharedTokenReceiver() {
        mSharedTokenManager.unregisterSharedTokenReceiver();
    }
}
