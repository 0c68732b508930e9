package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;

/**
 * The notification listener as the rest of the service sees it: it takes the notifications kept
 * in the DB after a connection and clears notifications from the panel when the watch asks.
 */
public abstract class NotificationListenerWrapper extends NotificationListenerService {

    /**
     * Hands over the notifications kept in the DB, a List of NotificationUnit, so the phone's
     * current notifications can be synced against them.
     */
    public abstract void sendReceivedInitData(Object obj);

    public abstract void clearNotificationFromPanel(int id, String packageName, String tag);

    public abstract void clearNotificationFromPanel(int id, NotificationUnit notiUnit);

    public abstract void clearNotificationFromPanel(StatusBarNotification sbn);
}
