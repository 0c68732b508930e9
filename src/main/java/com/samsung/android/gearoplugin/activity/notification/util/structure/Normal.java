package com.samsung.android.gearoplugin.activity.notification.util.structure;

import com.samsung.android.hostmanager.aidl.NotificationApp;

/** An app row: the app, its place in the list it came from and that list's size. */
public class Normal {
    private final NotificationApp mAppData;
    private final int mIndex;
    private final int mSize;

    public Normal(NotificationApp appData, int index, int size) {
        mAppData = appData;
        mIndex = index;
        mSize = size;
    }

    public NotificationApp getAppData() {
        return mAppData;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getSize() {
        return mSize;
    }
}
