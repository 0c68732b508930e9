package com.samsung.android.gearoplugin.activity.notification.util.structure;

import com.samsung.android.hostmanager.aidl.NotificationApp;

/** An app row with the time of its latest notification (or of its install). */
public class Recent extends Normal {
    private final long mTimeStamp;

    public Recent(NotificationApp appData, long timeStamp, int index, int size) {
        super(appData, index, size);
        mTimeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }
}
