/*
 * Fetches the number of apps for the recommendation tip from a server and stores it through
 * ApplicationTipSettings. checkServer does nothing unless the tip is set to show. If an access
 * token is saved in the given preference file, it requests the count at once. Otherwise it
 * registers for the token-update broadcast and requests when that broadcast arrives. The receiver
 * unregisters itself before requesting, so one broadcast triggers one request.
 */
package com.samsung.android.hostmanager.pm.applicationtip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.pm.autoupdate.GearAppDownloadCount;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

/**
 * This class requests the number of apps from the server for the app recommendation tip.
 */
public class ServerChecker {
    private static final String TAG = "PM:" + ServerChecker.class.getSimpleName();

    private final Context mContext = HMApplication.getAppContext();

    /**
     * Entry function to proceed
     * @param prefFileName
     */
    public void checkServer(String prefFileName) {
        Log.i(TAG, "checkServer");        
        Context ctx = HMApplication.getAppContext();
        
        if (ApplicationTipSettings.canShow(ctx)) {
            // Reads the access_token key from the scs_pref_HM section of prefFileName. Only
            // whether it is empty matters here; the token itself is not passed on.
            String tempAccessToken = PrefUtils.getPreferenceWithFilename(ctx, prefFileName, "scs_pref_HM", "access_token");
            if (TextUtils.isEmpty(tempAccessToken)) {
                // Only registers the receiver; the request follows when the token-update broadcast
                // arrives.
                subscribeToAccessToken();
            } else {
                requestNumberOfAppsFromServer(); //access token available
            }
        }
    }

    private void requestNumberOfAppsFromServer() {
        Log.i(TAG, "requestNumberOfAppsFromServer");
        GearAppDownloadCount downloader = new GearAppDownloadCount();
        downloader.start(new GearAppDownloadCount.IResponse() {
            @Override
            public void onSuccess(int count, boolean realData) {
                Log.i(TAG, "GearAppDownloadCount :: success, count [" + count + "], realData [" + realData + "]");
                int countToStore = count;

                // Zero and real counts are stored unchanged. A nonzero count with realData false
                // is stored negated, so 5 becomes -5, and the sign of the stored value shows
                // whether the count was real.
                if (count == 0 || realData) {
                    // do nothing
                } else {
                    countToStore = -count;
                }
                Log.i(TAG, "GearAppDownloadCount :: countToStore [" + countToStore + "]");
                ApplicationTipSettings.setAppsForUpdate(HMApplication.getAppContext(), String.valueOf(countToStore));
            }

            @Override
            public void onError() {
                // On error nothing is stored, so the previous count remains.
                Log.i(TAG, "GearAppDownloadCount :: onError");
            }
        });
    }

    /*
     * Waits for the access token update.
     */
    private void subscribeToAccessToken() {
        Log.i(TAG, "subscribeToAccessToken");
        // Only broadcasts from senders holding the given permission are received. With a null
        // handler, onReceive runs on the main thread.
        mContext.registerReceiver(mSCSTokenReceiver,
                new IntentFilter("com.samsung.android.hostmanager.SCSTOKEN_UPDATED"),
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    private BroadcastReceiver mSCSTokenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent arg1) {
            // Unregisters first, so later token broadcasts do not trigger further requests.
            unsubscribeAccessToken();
            requestNumberOfAppsFromServer();
        }
    };

    private void unsubscribeAccessToken() {
        Log.i(TAG, "subscribeToAccessToken");
        // Must run only while the receiver is registered, as it is when called from onReceive;
        // otherwise unregisterReceiver throws IllegalArgumentException.
        if (mSCSTokenReceiver != null) {
            mContext.unregisterReceiver(mSCSTokenReceiver);
        }
    }
}
