package com.samsung.android.gearoplugin.activity.notification.util.structure;

import com.samsung.android.hostmanager.aidl.NotificationApp;

/** An app row with how many notifications it sent in the last week. */
public class Frequent extends Normal {
    private final int mReceivedCount;

    public Frequent(NotificationApp appData, int receivedCount, int index, int size) {
        super(appData, index, size);
        mReceivedCount = receivedCount;
    }

    public int getReceivedCount() {
        return mReceivedCount;
    }
}
