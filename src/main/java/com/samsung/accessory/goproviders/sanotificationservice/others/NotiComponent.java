package com.samsung.accessory.goproviders.sanotificationservice.others;

import com.samsung.android.hostmanager.aidl.NotificationInfo;

/**
 * What PacketConstructor needs to build one packet: the header fields and the notification level
 * with its list of attributes.
 */
public class NotiComponent {
    private NotiHeaderComponent mHeaderComponent = new NotiHeaderComponent();
    private NotificationInfo mNotificationInfo = null;

    public NotiHeaderComponent getHeaderComponent() {
        return mHeaderComponent;
    }

    public void setHeaderComponent(NotiHeaderComponent headerComponent) {
        mHeaderComponent = headerComponent;
    }

    public NotificationInfo getNotificationInfo() {
        return mNotificationInfo;
    }

    public void setNotificationInfo(NotificationInfo notificationInfo) {
        mNotificationInfo = notificationInfo;
    }
}
