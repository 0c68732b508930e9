package com.samsung.android.hostmanager.pushService;

import android.content.Context;

/**
 * One push service (SPP or GCM) that registers this phone for the watch's push messages and
 * reports the result and the messages to the registered PushServiceCallbacks.
 */
public interface PushServiceInterface {

    public boolean registerAtPushService(Context context, String deviceId, boolean pushAppInstallCheck, boolean isRetry);

    public boolean unregisterAtPushService(Context context);

    public void registerCallbacks(Context context, PushServiceCallbacks callbacks);

    public void unregisterCallbacks(Context context);

    public void invokeRegistrationCompleteCallback(String regID);

    public String getAppKey();

    /** One of PushService.SPP_PUSH_SERVICE, GCM_PUSH_SERVICE. */
    public int getPushServiceType();
}
