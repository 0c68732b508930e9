package com.samsung.android.esimmanager.subscription.push;

/**
 * Hears about the push token: ready (0 ready, 1 pending, 2 failed) or refreshed.
 */
public interface OnPushEventListener {
    void onPushTokenReady(int result);

    void onPushTokenRefreshed();
}
