/*
 * Watches package install and removal broadcasts and, when the health app package
 * "com.sec.android.app.shealth" is added or removed, sends a capability request through
 * ManagerToDeviceCapability. registerBroadcast registers one shared static receiver instance at
 * run time on the application context. A static flag makes repeated calls register it only once.
 * onReceive then filters events by the package name carried in the intent data.
 */
package com.samsung.accessory.goproviders.shealthproviders.mobileconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.accessory.goproviders.shealthproviders.capability.ManagerToDeviceCapability;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;

public class HealthProviderReceiver extends BroadcastReceiver {
    private static final String TAG =
        "SHealth_Provider - " + HealthProviderReceiver.class.getSimpleName();

    /**
     * Shared by all callers and never reset, so after the first registration every later call only
     * logs.
     */
    private static boolean isRegister = false;

    private static BroadcastReceiver mBroadcastReceiver = new HealthProviderReceiver();

    public static void registerBroadcast() {
        if (!isRegister) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a "package:" data URI, so without this scheme the filter
            // would match none of them.
            intentFilter.addDataScheme("package");
            ShealthProvidersApplication.getAppContext().registerReceiver(mBroadcastReceiver, intentFilter);
            isRegister = true;
            WLOG.i(TAG, "registerBroadcast() Register dynamic receiver");
        } else {
            WLOG.i(TAG, "registerBroadcast()  Already registered");
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            WLOG.e(TAG, "onReceive() : Intent is Null");
            return;
        }

        WLOG.i(TAG, "onReceive() : Action = " + intent.getAction());

        String action = intent.getAction();
        // Only the two package actions are acted on; any other action falls through the switch and
        // does nothing.
        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_REMOVED:
                // For package broadcasts, the scheme-specific part of the data URI is the package
                // name itself.
                String packageName = intent.getData().getSchemeSpecificPart();
                if (!"com.sec.android.app.shealth".equals(packageName)) {
                    WLOG.i(TAG, "onReceive() : This is not samsung health package.");
                    return;
                }
                // Installing and removing that package both lead to the same capability request,
                // made from a new object each time.
                ManagerToDeviceCapability deviceCapability = new ManagerToDeviceCapability();
                deviceCapability.sendRequestCapability();
                break;
         }
    }
}
