package com.sec.android.fotaprovider.ui;

import com.sec.android.fotaprovider.R;

/**
 * The status-bar icons of the update notifications: one while a session or transfer runs, one for
 * a result or a waiting update.
 */
public class GearVariant {

    public static int getSessionNotificationResID() {
        return R.drawable.stat_sys_download_anim0;
    }

    public static int getPostponeNotificationResID() {
        return R.drawable.stat_notify_galaxy_wearable;
    }

    public static int getCompletionNotificationResID() {
        return R.drawable.stat_notify_galaxy_wearable;
    }
}
