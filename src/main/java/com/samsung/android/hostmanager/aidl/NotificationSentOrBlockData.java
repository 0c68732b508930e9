package com.samsung.android.hostmanager.aidl;

/**
 * One entry of the recently installed apps list, stored as JSON (read with Gson by field name).
 */
public class NotificationSentOrBlockData {
    private int userId;
    private String packageName;
    private long timeStamp;

    public int getUserId() {
        return userId;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
