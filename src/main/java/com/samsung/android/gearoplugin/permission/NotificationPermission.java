package com.samsung.android.gearoplugin.permission;

import android.companion.CompanionDeviceManager;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener;
import com.samsung.android.gearoplugin.util.Log;

/**
 * The notification access that lets the phone's notifications reach the watch: the app's
 * notification listener must be enabled by the user. A companion app of a paired watch may ask for
 * it through the companion device manager; otherwise the main screen asks the user.
 */
public class NotificationPermission {
    private static final String TAG = NotificationPermission.class.getSimpleName();

    private static ComponentName listener(Context context) {
        return new ComponentName(context, NotificationListener.class);
    }

    public static boolean isEnabledPermission(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        for (String name : enabled.split(":")) {
            ComponentName component = ComponentName.unflattenFromString(name);
            if (component != null && context.getPackageName().equals(component.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** Asks for notification access when it is off and a watch is associated as a companion. */
    public static void checkAndRequestPermission(Context context) {
        if (isEnabledPermission(context)) {
            return;
        }
        try {
            CompanionDeviceManager cdm = context.getSystemService(CompanionDeviceManager.class);
            if (cdm != null && !cdm.getAssociations().isEmpty()) {
                cdm.requestNotificationAccess(listener(context));
            } else {
                Log.d(TAG, "checkAndRequestPermission() no companion device, the main screen asks");
            }
        } catch (Exception e) {
            Log.e(TAG, "checkAndRequestPermission() " + e);
        }
    }
}
