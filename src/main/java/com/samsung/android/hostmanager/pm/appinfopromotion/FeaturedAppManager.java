/*
 * Per accessory, it holds one app recommendation manager and one watch face recommendation object,
 * both created in the constructor and released together by unregisterNetworkReceiver. The two
 * start methods forward refresh requests to their object. The parse methods read promotion lists
 * for a capability through the ParseXML classes. The two handle methods broadcast an intent
 * telling listeners that an apps or watch face fetch completed.
 */
package com.samsung.android.hostmanager.pm.appinfopromotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.pm.log.Log;

import java.util.ArrayList;

public class FeaturedAppManager {
    private static final String TAG = FeaturedAppManager.class.getSimpleName();
    private IRecommendationManager mRecAppManager = null;
    private WatchFaceRecommendation mWatchFaceRecommendation = null;

    /**
     * The app manager receives the caller's context, while the watch face recommendation always
     * receives the application context.
     */
    public FeaturedAppManager(Context context, String accessoryId) {
        mRecAppManager = new RecommendAppManager(context, accessoryId);
        mWatchFaceRecommendation = new WatchFaceRecommendation(HMApplication.getAppContext(),
                accessoryId);
    }

    public IRecommendationManager getRecAppManager() {
        return mRecAppManager;
    }

    public void startAppsForYou(boolean isRefreshRequired) {
        if (mRecAppManager != null) {
            mRecAppManager.getRecommendation(isRefreshRequired);
        }
    }

    /**
     * Returns false when there is no recommendation manager; otherwise the manager decides.
     */
    public boolean isappInstalled(String packageName) {
        boolean isInstalled = false;

        if (mRecAppManager != null) {
            isInstalled = mRecAppManager.isInstalledApplication(packageName);
        }
        return isInstalled;
    }

    public ArrayList<AppInfoPromotion> getParseInfo(String capability) {
        if (mRecAppManager != null) {
            return ParseXML.parseAppInfoList(HMApplication.getAppContext(), capability);
        } else {
            return null;
        }
    }

    /**
     * Whether this returns null depends on mRecAppManager, not mWatchFaceRecommendation. When the
     * manager is present, the watch face promotions are parsed with the application context.
     */
    public ArrayList<WatchFacePromotion> getWatchFaceParseInfo(String capability) {
        if (mRecAppManager != null) {
            return ParseXML_WatchFace.parseAppInfoList(HMApplication.getAppContext(), capability);
        } else {
            return null;
        }
    }

    public void startWatchFacesForYou(boolean isRefreshRequired) {
        if (mWatchFaceRecommendation != null) {
            mWatchFaceRecommendation.getRecommendation(isRefreshRequired);
        }
    }

    /**
     * Calls clear on each recommendation object that is non-null, so this can be called even if
     * one of them is missing.
     */
    public void unregisterNetworkReceiver() {
        if (mRecAppManager != null) {
            mRecAppManager.clear();
        }
        if (mWatchFaceRecommendation != null) {
            mWatchFaceRecommendation.clear();
        }
    }

    /**
     * Broadcasts ACTION_FETCH_WATCH with a "success" extra. Any exception from sending is caught
     * and logged, so the caller never sees the failure.
     */
    public void handleWatchFaceFetch() {
        Log.i(TAG, "GearWatchFaceResponse()::A4U : getin to handleWatchFaceFetch");
        Bundle extra = new Bundle();
        extra.putString("success", "success");
        Intent intent = new Intent("com.samsung.android.gearoplugin.ACTION_FETCH_WATCH");
        intent.putExtras(extra);
        try {
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
        } catch (Exception e) {
            Log.i(TAG, "GearWatchFaceResponse()::A4U : broadcasting failed " + e);
        }
    }

    /**
     * Follows the same pattern for ACTION_FETCH_AFY, with send failures only logged.
     */
    public void handleAppsforyouFetch() {
        Log.i(TAG, "GearAppsForYouResponse()::A4U : get in to  handleAppsforyouFetch");
        Bundle extra = new Bundle();
        extra.putString("success", "success");
        Intent intent = new Intent("com.samsung.android.gearoplugin.ACTION_FETCH_AFY");
        intent.putExtras(extra);
        try {
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
        } catch (Exception e) {
            Log.i(TAG, "GearAppsForYouResponse()::A4U : broadcasting failed " + e);
        }
    }
}
