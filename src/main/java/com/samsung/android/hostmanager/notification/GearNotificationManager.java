package com.samsung.android.hostmanager.notification;

/**
 * The notification manager of a Gear watch; everything it does is NotificationManager's.
 */
public class GearNotificationManager extends NotificationManager {

    public GearNotificationManager(String deviceId) {
        super(deviceId);
    }
}
