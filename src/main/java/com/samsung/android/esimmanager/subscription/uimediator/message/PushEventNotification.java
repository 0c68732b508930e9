package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.PushEventType;

/**
 * A push event from the entitlement server, passed on to the UI.
 */
public class PushEventNotification {
    private PushEventType mType;

    public PushEventNotification() {
    }

    public PushEventNotification(PushEventType type) {
        mType = type;
    }

    public PushEventType getType() {
        return mType;
    }

    public void setType(PushEventType type) {
        mType = type;
    }
}
