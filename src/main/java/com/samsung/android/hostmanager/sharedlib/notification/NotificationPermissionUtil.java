/*
 * Decides whether this app's notification listener component has been granted listener access. On
 * API 27 and later it asks NotificationManager directly. On earlier versions it searches the
 * enabled-listeners secure setting for this app's package/class name. If either path throws, it
 * falls back to the package list from NotificationManagerCompat.
 */
package com.samsung.android.hostmanager.sharedlib.notification;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;

import java.util.Set;

public class NotificationPermissionUtil {
    public static final String NOTIFICATION_LISTENER_CLASS_NAME = "com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener";
    private static final String TAG = NotificationPermissionUtil.class.getSimpleName();

    public static ComponentName getComponentName(Context context) {
        // Pairs the running app's own package with the fixed listener class, so the check targets
        // that component inside whichever package runs this code.
        return new ComponentName(context.getPackageName(), "com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener");
    }

    public static String getNotificationListenerName(Context context) {
        // Builds the package/class form that the secure setting lists. For package p.q the result
        // is p.q/ followed by the full listener class name.
        return context.getPackageName() + "/" + "com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener";
    }

    public static boolean hasNotificationAccessPermission(Context context) {
        boolean granted = false;
        try {
            ComponentName componentName = new ComponentName(context.getPackageName(), "com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener");
            if (Build.VERSION.SDK_INT >= 27) {
                // If getSystemService returns null, this call throws, and control moves to the
                // package-level fallback.
                boolean accessGranted = ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationListenerAccessGranted(componentName);
                Log.w(TAG, "hasNotificationAccessPermission,  NotificationManager - " + accessGranted);
                granted = accessGranted;
            } else {
                String enabledListeners = Settings.Secure.getString(context.getContentResolver(), SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS());
                // This is a substring test, so the name is found anywhere in the setting's text. A
                // null or empty setting leaves granted false.
                if (!TextUtils.isEmpty(enabledListeners) && enabledListeners.contains(getNotificationListenerName(context))) {
                    Log.w(TAG, "hasNotificationAccessPermission, contains in ENABLED_NOTIFICATION_LISTENERS");
                    granted = true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "hasNotificationAccessPermission" + e.toString());
            // Fall back to the enabled listener packages known to the support library
            Set<String> enabledPackages = NotificationManagerCompat.getEnabledListenerPackages(context);
            String[] packages = (String[])enabledPackages.toArray(new String[enabledPackages.size()]);
            // The fallback matches only the package, not the listener class, so any enabled
            // listener from this package counts as granted.
            for (String packageName : packages) {
                if (packageName.equals(context.getPackageName())) {
                    Log.d(TAG, "hasNotificationAccessPermission : true - " + context.getPackageName());
                    return true;
                }
            }
        }
        return granted;
    }
}
