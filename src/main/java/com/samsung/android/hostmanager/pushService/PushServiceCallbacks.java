package com.samsung.android.hostmanager.pushService;

/**
 * Results and messages of a push service; an empty registration id means the registration failed.
 */
public interface PushServiceCallbacks {

    public void onRegisterationComplete(String regId);

    public void onUnregisterationComplete(boolean success);

    public void onTokenChanged(String token);

    public void onMessage(String data);
}
