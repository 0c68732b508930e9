package com.samsung.android.gearoplugin.activity.notification.util.logging;

/** The switch counts of the notification settings screen. */
public class NotificationSettingsLoggingInfo {
    private final LoggingInfo mNotiAll = new LoggingInfo();

    public LoggingInfo getNotiAll() {
        return mNotiAll;
    }
}
