/*
 * Holds one app's name, package, version and preload flag, all fixed at construction and exposed
 * only through getters. The version is normalised, so callers never get null or an empty string.
 */
package com.samsung.android.gearoplugin.util;

import android.content.Context;

import com.samsung.android.hostmanager.aidl.MyAppsSetup;

import java.util.ArrayList;

public class WatchAppInfo {

    private static ArrayList<MyAppsSetup> mMyAppsSetupList = null;
    private Context mContext = null;
    private String mDeviceId = null;
    private String mVersionName;
    private String mAppName;
    private String mPackageName;
    private boolean mPreloadStatus;

    private static final String TAG = WatchAppInfo.class.getSimpleName();

    public WatchAppInfo(String appName, String version, String packageName,
                        boolean preload, String IconPath) {
        mAppName = appName;
        mPackageName = packageName;

        // A null or empty version falls back to "0.0.1". For example, version "" for an app named
        // Clock logs the missing version and stores "0.0.1".
        if ((version != null) && !version.isEmpty())
            mVersionName = version;
        else {
            Log.d(TAG, "No version name is available for " + mAppName);
            mVersionName = "0.0.1";
        }

        mPreloadStatus = preload;
    }

    public String getAppName() { return mAppName; }

    public String getmPackageName() { return mPackageName; }

    public String getVersionName() { return mVersionName; }

    public boolean getPreloadStatus() { return mPreloadStatus; }
}
