/*
 * Application subclass that, when the process starts, sends the service-start action through
 * FunctionUtil.sendDataToInternal. It also exposes the shared context held by
 * GoProviderApplication.
 */
package com.samsung.accessory.goproviders.shealthproviders.view;

import android.app.Application;
import android.content.Context;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class ShealthProvidersApplication extends Application {
    private static final String TAG = "SHealth_Provider - " + ShealthProvidersApplication.class
            .getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        WLOG.e(TAG, "Start SAProviderServiceStartReceiver");
        FunctionUtil.sendDataToInternal("com.sec.android.SAPROVIDERSERVICESTARTRECEIVER_START");
    }

    public static Context getAppContext() {
        // Delegates to GoProviderApplication rather than returning this instance's own context.
        return GoProviderApplication.getAppContext();
    }

}
