package com.samsung.android.hostmanager.channel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.samsung.android.hostmanager.log.Log;

import java.util.List;

/**
 * Creates and deletes the app's notification channels through the NotificationManager.
 */
public class ChannelHelper {
    private static final String TAG = ChannelHelper.class.getSimpleName();

    public static NotificationChannel createChannel(String name, String channelId, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }

    public static void createChannels(Context context, List<NotificationChannel> channels) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Log.e(TAG, "createChannels - no NotificationManager");
            return;
        }
        notificationManager.createNotificationChannels(channels);
    }

    public static void deleteNotificationChannel(Context context, String channelId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Log.e(TAG, "deleteNotificationChannel - no NotificationManager");
            return;
        }
        notificationManager.deleteNotificationChannel(channelId);
    }
}
