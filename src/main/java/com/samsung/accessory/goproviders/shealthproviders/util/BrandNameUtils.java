package com.samsung.accessory.goproviders.shealthproviders.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;

/**
 * Name of the health app as the user sees it: the label of the installed Samsung Health, or the
 * current brand name when it is not installed.
 */
public class BrandNameUtils {
    private static final String TAG = "SHealth_Provider - BrandNameUtils";
    private static final String SHEALTH_PACKAGE = "com.sec.android.app.shealth";

    private BrandNameUtils() {
    }

    /**
     * Null without an application context.
     */
    public static String getAppName() {
        Context context = ShealthProvidersApplication.getAppContext();
        if (context == null) {
            WLOG.e(TAG, "getAppName() : AppContext is Null");
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(SHEALTH_PACKAGE, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return context.getString(R.string.samsung_health_app_name);
        }
    }
}
