package com.samsung.android.hostmanager.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

/**
 * Builds the ongoing Do Not Disturb sync notification and its actions. Both intents are delivered
 * to SettingReceiver.
 */
public class SettingNotificationUtils {
    private static final int NOTIFICATION_ID = 8213;
    public static final String START_SYNC_DND = "com.samsung.gearplugin.START_SYNC_DND";
    public static final String ACTION_SYNC_DND_TURN_OFF = "com.samsung.gearplugin.ACTION_SYNC_DND_TURN_OFF";

    public static void showNotification(Context context) {
        Notification.Action turnOffAction = new Notification.Action(0, context.getString(R.string.turn_off), SettingNotificationUtils.turnOffIntent(context));

        // The notification is ongoing and not auto-cancelled, so it stays until cancel() runs.
        // Re-posting under the same id does not alert again.
        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.tw_ic_gw_notification_24dp)
                .setColor(ContextCompat.getColor(context, R.color.gm_color_primary))
                .setContentTitle(context.getString(R.string.sync_dnd_noti_title))
                .setContentText(context.getString(R.string.sync_dnd_noti_content))
                .setContentIntent(SettingNotificationUtils.getNotificationIntent(context))
                .setOngoing(true)
                .setAutoCancel(false)
                .addAction(turnOffAction)
                .setOnlyAlertOnce(true)
                .setShowWhen(true)
        ;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The dedicated channel is used only while the flag is true, which is its default. The
            // flag is cleared straight away, so later posts use the general channel.
            if (PrefUtils.getHMPrefBoolean(context, null, "sync_do_not_disturb_flag", true)) {
                notificationBuilder.setChannelId("h.SYNC_DO_NOT_DISTURB");
                PrefUtils.setPreferenceWithFilename(context, null, "bnr_hm_shared_preference", "sync_do_not_disturb_flag", false);
            } else {
                notificationBuilder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        // Priority only has an effect before API 26; from then on the channel's importance
        // decides.
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);

        // The big-text style shows the full content when expanded. Building through the style
        // yields the builder's notification.
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle(notificationBuilder);
        bigTextStyle.bigText(context.getString(R.string.sync_dnd_noti_content));

        Notification notification = bigTextStyle.build();

        SettingNotificationUtils.notify(context, notification);
    }

    public static PendingIntent getNotificationIntent(Context context) {
        Intent testIntent = new Intent(START_SYNC_DND);
        testIntent.setComponent(new ComponentName(context.getPackageName(), SettingReceiver.class.getName()));
        // Both intents use request code 0 but different actions, so they remain separate
        // PendingIntents.
        return PendingIntent.getBroadcast(context, 0, testIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent turnOffIntent(Context context) {
        Intent testIntent = new Intent(ACTION_SYNC_DND_TURN_OFF);
        testIntent.setComponent(new ComponentName(context.getPackageName(), SettingReceiver.class.getName()));
        return PendingIntent.getBroadcast(context, 0, testIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void cancel(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Nothing is posted while the important-notices channel setting is off. cancel() relies on the
     * same NOTIFICATION_ID.
     */
    private static void notify(Context context, Notification notification) {
        boolean isImportantNotiOnBt = ICHostManager.getInstance().getNotificationChannelSetting("key_important_notices");
        if (!isImportantNotiOnBt) {
            return;
        }

        if (context != null) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    public static void showToast(final Context context) {
        // A Toast needs a looper thread. Posting to the main looper lets callers use any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                String deviceName = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                deviceName = SharedCommonUtils.getOriginalBTName(deviceName);
                Toast.makeText(context,
                        String.format(context.getString(R.string.sync_dnd_toast), SharedCommonUtils.getSimpleBTName(deviceName)),
                        Toast.LENGTH_LONG
                ).show();
            }
        });
    }
}
