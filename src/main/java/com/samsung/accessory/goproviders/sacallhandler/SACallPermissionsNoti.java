package com.samsung.accessory.goproviders.sacallhandler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.samsung.accessory.goproviders.R;

/**
 * Posts a notification that the call handler lacks a permission (named by its group), with an
 * action opening this app's details settings.
 */
public class SACallPermissionsNoti {

    /** Fixed id: each call replaces the previous notice. */
    private static final int CALLHANDLER_NOTIFICATION = 1016;

    public static void isShowNotification(Context context, String permission) {
        Intent settings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        settings.setData(Uri.parse("package:" + context.getPackageName()));
        PendingIntent pi = PendingIntent.getActivity(context, 0, settings,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String group = permission;
        PackageManager pm = context.getPackageManager();
        try {
            group = pm.getPermissionGroupInfo(pm.getPermissionInfo(permission, 0).group, 0).loadLabel(pm).toString();
        } catch (Exception e) {
            // unknown permission or group: the permission's own name is shown
        }
        String feature = context.getString(R.string.call_handler_feature);
        String msg = context.getString(R.string.permission_noti_body, feature) + "\n - " + group;
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.indicator_gear2)
                .setContentTitle(context.getString(R.string.permission_noti_title, feature))
                .setContentText(msg)
                .addAction(0, context.getString(R.string.action_settings), pi)
                .setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(CALLHANDLER_NOTIFICATION, new Notification.BigTextStyle(builder).bigText(msg).build());
    }
}
