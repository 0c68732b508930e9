package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;

import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.android.coreapps.sdk.easysignup.EasySignUpManager;

/**
 * Asks the easy sign-up agent about the free message service. A phone without the agent's
 * library answers as an agent that supports nothing: -1 features and status 0.
 */
public class SAEasySignUpManager {
    private static final String TAG = "GM/EasySignUpManager";

    private SAEasySignUpManager() {
    }

    public static int getSupportedFeatures(Context context, int serviceId) {
        try {
            return EasySignUpManager.getSupportedFeatures(context, serviceId);
        } catch (NoClassDefFoundError | RuntimeException e) {
            Log.e(TAG, "getSupportedFeatures " + e);
            return -1;
        }
    }

    public static int getServiceStatus(Context context, int serviceId) {
        try {
            return EasySignUpManager.getServiceStatus(context, serviceId);
        } catch (NoClassDefFoundError | RuntimeException e) {
            Log.e(TAG, "getServiceStatus " + e);
            return 0;
        }
    }
}
