package com.samsung.android.gearoplugin.service.galaxyapps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.util.Log;

import java.util.EnumMap;
import java.util.Map;

/**
 * The package of each AppType and the version of it that is installed (0 when none), refreshed on
 * request from the package manager.
 */
public class AppStoreVersionManager {
    private static final String TAG = "AppStoreVersionManager";
    private static AppStoreVersionManager sInstance;
    private final Map<AppType, AppInfo> mAppInfos = new EnumMap<>(AppType.class);

    public static class AppInfo {
        private final String mPackageName;
        private long mVersionCode;

        AppInfo(String packageName) {
            mPackageName = packageName;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public long getVersionCode() {
            return mVersionCode;
        }
    }

    private AppStoreVersionManager() {
        mAppInfos.put(AppType.CA, new AppInfo(GearPayPluginService.PACKAGE_NAME_GEAR_PAY_COMPANION));
    }

    public static synchronized AppStoreVersionManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppStoreVersionManager();
        }
        return sInstance;
    }

    public AppInfo getAppInfo(AppType appType) {
        return mAppInfos.get(appType);
    }

    public void refreshAppVersion(AppInfo appInfo) {
        Context context = HostManagerApplication.getAppContext();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appInfo.getPackageName(), 0);
            appInfo.mVersionCode = packageInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            appInfo.mVersionCode = 0;
        }
        Log.d(TAG, "refreshAppVersion - " + appInfo.getPackageName() + " : " + appInfo.mVersionCode);
    }
}
