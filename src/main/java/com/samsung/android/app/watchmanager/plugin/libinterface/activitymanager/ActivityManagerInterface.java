package com.samsung.android.app.watchmanager.plugin.libinterface.activitymanager;

import android.app.Activity;

public interface ActivityManagerInterface {
    boolean removeTask(android.app.ActivityManager activityManager, int taskId, int flags) throws SecurityException;
    boolean isActivityResumed(Activity activity);
}
