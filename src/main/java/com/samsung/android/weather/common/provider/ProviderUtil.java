/*
 * Picks a storage back-end code (INTERAL, EXTERNAL_OLD or EXTERNAL_NEW) from the caller's package
 * name and, on devices DeviceUtil.isSamsungDevice accepts, from the version string
 * Util.getDaemonVersion reports. getType and getTypeContent run the same checks, but getType also
 * maps two further package names straight to INTERAL. ContentProviderFactory switches on
 * getTypeContent's result. A null context, the excluded package, or a missing or unmatched version
 * all end at INTERAL.
 */
package com.samsung.android.weather.common.provider;

import android.content.Context;

import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.utils.Util;

public abstract class ProviderUtil {

    public static final int EXTERNAL_NEW = 3;
    public static final int EXTERNAL_OLD = 2;
    public static final int INTERAL = 1;

    public static int getType(Context context) {
        // A null context or the first excluded package name skips every check and reaches the
        // final INTERAL.
        if (context != null && !"com.sec.android.daemonapp".equals(context.getPackageName())) {
            if ("com.samsung.android.weather".equals(context.getPackageName())) {
                return EXTERNAL_NEW;
            } else if (("com.samsung.android.gearoplugin".equals(context.getPackageName())) ||
                    ("com.samsung.accessory.saweather.test".equals(context.getPackageName()))) {
                return INTERAL;
            } else if (DeviceUtil.isSamsungDevice(context)) {
                String daemonVersion = Util.getDaemonVersion(context);
                if (daemonVersion != null) {
                    // Versions compare case-insensitively, so "2016" gives EXTERNAL_NEW and "2015"
                    // gives EXTERNAL_OLD; any other string falls through to INTERAL.
                    if ("2016".equalsIgnoreCase(daemonVersion)) {
                        return EXTERNAL_NEW;
                    } else if ("2015".equalsIgnoreCase(daemonVersion)) {
                        return EXTERNAL_OLD;
                    }
                }
            }
        }
        return INTERAL;
    }

    /**
     * This is the same as getType without the two-package INTERAL shortcut, so those two packages
     * go through the device and version checks here and can get an external code.
     */
    public static int getTypeContent(Context context) {
        if (context != null && !"com.sec.android.daemonapp".equals(context.getPackageName())) {
            if ("com.samsung.android.weather".equals(context.getPackageName())) {
                return EXTERNAL_NEW;
            } else if (DeviceUtil.isSamsungDevice(context)) {
                String daemonVersion = Util.getDaemonVersion(context);
                if (daemonVersion != null) {
                    if ("2016".equalsIgnoreCase(daemonVersion)) {
                        return EXTERNAL_NEW;
                    } else if ("2015".equalsIgnoreCase(daemonVersion)) {
                        return EXTERNAL_OLD;
                    }
                }
            }
        }
        return INTERAL;
    }

}
