package com.samsung.android.app.watchmanager.plugin.libfactory.activitymanager;

import com.samsung.android.app.watchmanager.plugin.libinterface.activitymanager.ActivityManagerInterface;

/**
 * Created on the first call and reused afterwards. Only the sdllibrary backend exists.
 */
public class ActivityManagerFactory {
    private static ActivityManagerInterface mInterface = null;

    public static ActivityManagerInterface get() {
        if (mInterface == null) {
            mInterface = new com.samsung.android.app.watchmanager.plugin.sdllibrary.activitymanager.ActivityManager();
        }
        return mInterface;
    }
}
