/*
 * Static checks on the running device: its brand, its Android API level, and whether one fixed
 * notification listener component is enabled in secure settings.
 */
package com.samsung.accessory.goproviders.samusic.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;

public final class DeviceUtils {
    private static final String TAG = DeviceUtils.class.getSimpleName();
    private static final String BRAND_SAMSUNG = "samsung";
    private static final String BRAND_GOOGLE = "google";
    private static final String NOTIFICATION_LISTENER_NAME =
            "com.samsung.android.gearoplugin/com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener";

    private DeviceUtils() {
    }

    /**
     * && binds tighter than ||, so this is true for brand samsung, or for manufacturer samsung
     * when the brand is not google; brand google with manufacturer samsung gives false.
     */
    public static boolean isSamsungMobile() {
        return BRAND_SAMSUNG.equalsIgnoreCase(Build.BRAND)
                || !BRAND_GOOGLE.equalsIgnoreCase(Build.BRAND)
                && BRAND_SAMSUNG.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAboveKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        String enabledListenerList = "";
        // The settings key comes from a factory; a NullPointerException anywhere in this lookup is
        // logged and leaves the list empty, which yields false.
        try {
            enabledListenerList =
                    Settings.Secure
                            .getString(
                                    context.getContentResolver(),
                                    SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS());
        } catch (NullPointerException e) {
            iLog.d(TAG, "isNotificationListenerEnabled() - A NullPointerException occurred, message : " + e);
        }

        // getString can return null when the setting is unset, and the null check covers that; the
        // match is a plain substring test for the full component name.
        return enabledListenerList != null && enabledListenerList.contains(NOTIFICATION_LISTENER_NAME);
    }
}
