/*
 * Base for mirroring notifications to the accessory. The protected field lets a subclass hold the
 * caller's callback until a send or removal completes and onResponse can be signalled.
 */
package com.samsung.accessory.fotaprovider.controller;

import com.welveza.ui.notification.manager.NotificationType;

public abstract class NotificationController {
    public interface NotificationCallback {
        void onResponse();
    }
    protected NotificationCallback notificationCallback;
    
    public abstract void sendAccessoryNotification(NotificationCallback callback, NotificationType type);
    public abstract void removeAccessoryNotification(NotificationCallback callback);
}
