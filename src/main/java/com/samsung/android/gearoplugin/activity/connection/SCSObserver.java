package com.samsung.android.gearoplugin.activity.connection;

/**
 * Receives the SCS access token; SCSSubscriber passes each new token to its subscribers.
 */
public interface SCSObserver {
    void onReceivedToken(String accessToken);
}
