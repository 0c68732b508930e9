/*
 * Sorts the widget apps that the package manager reports as installed into preload and postload
 * collections. Each installed entry with a real version name becomes a WGTApplication that holds
 * both the raw version name and the form produced by PMUtils.changeWGTVersionFormat. Its preload
 * status then picks the collection. The caller's collections are filled in place.
 */
package com.samsung.android.hostmanager.pm.core;

import com.samsung.android.hostmanager.constant.PMConstant;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.pm.model.IWearableAppsCollection;
import com.samsung.android.hostmanager.pm.model.WGTApplication;
import com.samsung.android.hostmanager.pm.model.WatchAppInfo;
import com.samsung.android.hostmanager.pm.model.WearableAppsCollection;
import com.samsung.android.hostmanager.utils.PMUtils;

import java.util.Map;
import java.util.Set;

public class GearAppFilter {
    private static final String TAG = "GPM::" + GearAppFilter.class.getSimpleName();
    /**
     * When this is null, filter adds nothing and only logs an error.
     */
    private IPackageManager mPackageManager;

    public GearAppFilter(IPackageManager packageManager) {
        this.mPackageManager = packageManager;
    }

    /**
     * Adds to the given collections without clearing them first, so entries already present stay.
     */
    public void filter(IWearableAppsCollection preloadWearableAppsCollection,
            IWearableAppsCollection postloadWearableAppsCollection) {
        Log.i(TAG, "getAppsListToUpdateCheck starts");
        WGTApplication app;
        // A null argument is replaced by a new local collection so the adds and the final size log
        // still work; apps added to it are not visible to the caller.
        if (preloadWearableAppsCollection == null) {
            preloadWearableAppsCollection = new WearableAppsCollection();
        }
        if (postloadWearableAppsCollection == null) {
            postloadWearableAppsCollection = new WearableAppsCollection();
        }

        if (mPackageManager != null) {
            // The map is keyed by package name and requests every app type.
            Map<String, WatchAppInfo> infos = mPackageManager.getInstalledWGTParser()
                    .getInstalledAppInfo(PMConstant.TYPE.ALL);
            if (infos != null) {
                Set<String> packageNameSet = infos.keySet();
                for (String packageName : packageNameSet) {
                    WatchAppInfo appInfo = infos.get(packageName);
                    // Entries flagged as having a fake version name go into neither collection.
                    if (appInfo.isFakeVersionName()) {
                        Log.w(TAG, "Ignoring that app because it does not have version_name [" + appInfo + "]");
                        continue;
                    }
                    app = new WGTApplication(appInfo.getAppName(), packageName, appInfo.getVersionName(),
                            PMUtils.changeWGTVersionFormat(appInfo.getVersionName()));
                    // A true preload status sends the app to the preload collection, and anything
                    // else sends it to postload.
                    if (appInfo.getPreloadStatus()) {
                        Log.i(TAG, "Adding package wgt app to preload list [" + appInfo + "]");
                        preloadWearableAppsCollection.add(app);
                    } else {
                        Log.i(TAG, "Adding package wgt app to postload list [" + appInfo + "]");
                        postloadWearableAppsCollection.add(app);
                    }
                }
            } else {
                Log.e(TAG, "there is no installed apps");
            }
        } else {
            Log.e(TAG, "PackageManage instance is null");
        }
        // The logged sizes include any entries the collections held before the call.
        Log.i(TAG, "getAppsListToUpdateCheck ends, preload size [" + preloadWearableAppsCollection.size()
                + "], postload size [" + postloadWearableAppsCollection.size() + "]");
    }
}
