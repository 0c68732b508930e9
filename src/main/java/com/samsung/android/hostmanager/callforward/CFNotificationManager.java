/*
 * Builds and posts the call-forwarding status notification, with a fixed title and a content text
 * taken from the string resource passed in. Visibility is set to public only above API 19, and a
 * channel id is set only from Android O.
 */
package com.samsung.android.hostmanager.callforward;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.samsung.android.hostmanager.R;

public class CFNotificationManager {
    /**
     * Because the id is fixed, each call to show replaces the notification posted earlier instead
     * of adding another.
     */
    private static final int NOTIFICATION_ID = 5977;

    /**
     * status must be a string resource id, since getString resolves it into the content text.
     */
    public static void show(Context context, int status) {
        int smallResID = R.drawable.gear_manager_winset_indicator_fowarding_call;

        Notification.Builder notificationBuilder = new Notification.Builder(context);

        if (Build.VERSION.SDK_INT > 19) {
            notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC); // Supports even on the locked screen. lockscreen.
        }
        notificationBuilder.setSmallIcon(smallResID);

        notificationBuilder.setContentTitle(context.getString(R.string.cf_notification_title))
                .setContentText(context.getString(status))
                .setShowWhen(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
        }

        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notiManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }
}
