package com.samsung.android.gearoplugin.activity.permission;

import android.content.Context;
import android.provider.Settings;

import com.samsung.android.gearoplugin.R;

/**
 * Builds the dialogs that send the user to the settings screen of a permission the main screen
 * needs: drawing over other apps and notification access.
 */
public class PermissionUtil {

    public static PermissionDialog getSystemAllowWindowDialog(Context context) {
        return new PermissionDialog(context, context.getString(R.string.system_alert_permission_title),
                context.getString(R.string.system_alert_permission_text), Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
    }

    public static PermissionDialog getNotificationAccessDialog(Context context) {
        String appName = context.getString(R.string.samsung_gear);
        return new PermissionDialog(context, context.getString(R.string.enable_notification_access, appName),
                context.getString(R.string.enable_notification_access_desc, appName),
                Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
    }
}
