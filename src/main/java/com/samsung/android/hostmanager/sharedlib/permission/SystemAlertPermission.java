package com.samsung.android.hostmanager.sharedlib.permission;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.log.Log;

/**
 * The permission to show windows over other apps (SYSTEM_ALERT_WINDOW). Without it the user is
 * asked through a notification that opens the permission's settings screen.
 */
public final class SystemAlertPermission {
    private static final String TAG = SystemAlertPermission.class.getSimpleName();
    private static final String CHANNEL_ID = "com.samsung.android.hostmanager.SYSTEM_ALERT_PERMISSION";
    static final int NOTIFICATION_ID = 0x5A1E;

    private SystemAlertPermission() {
    }

    public static boolean isEnabledPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /** Posts the request notification while the permission is missing, removes it once granted. */
    public static void checkAndRequestPermissionViaNoti(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (isEnabledPermission(context)) {
            nm.cancel(NOTIFICATION_ID);
            return;
        }
        Log.d(TAG, "checkAndRequestPermissionViaNoti() permission is missing, ask the user");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.system_alert_permission_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle(context.getString(R.string.system_alert_permission_title))
                .setContentText(context.getString(R.string.system_alert_permission_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        nm.notify(NOTIFICATION_ID, builder.build());
    }
}
