/*
 * Startup runs as a static call: init() registers the health provider's broadcast receiver, then
 * sends an internal start broadcast, logging before and after.
 */
package com.samsung.accessory.goproviders.shealthproviders;

import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.HealthProviderReceiver;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class HealthProviderApplication {
    private static final String TAG = "SHealth_Provider - " + HealthProviderApplication.class.getSimpleName();

    public static void init() {
        WLOG.i(TAG, "init_start");

        HealthProviderReceiver.registerBroadcast();
        // ShealthProvidersApplication is not the app's Application: its start runs here.
        FunctionUtil.sendDataToInternal("com.sec.android.SAPROVIDERSERVICESTARTRECEIVER_START");

        WLOG.i(TAG, "init_end");
    }
}
