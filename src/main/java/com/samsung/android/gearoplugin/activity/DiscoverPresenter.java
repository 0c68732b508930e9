/*
 * Shows the watch's connection state on a DiscoverTab view by relaying events to it. The
 * constructor binds this presenter to the view. prepare subscribes to the ConnectionManager
 * singleton's connection and UPS events and registers a permission-guarded broadcast receiver on
 * the view's context. cleanup undoes all three. prepare therefore has to run before cleanup, and
 * each prepare should be paired with one cleanup so that subscriptions do not pile up.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.util.Log;

public class DiscoverPresenter implements DiscoverTab.Presenter {
    private static final String TAG = DiscoverPresenter.class.getSimpleName();

    private final String mDeviceId;
    private final DiscoverTab.View mView;
    /**
     * Of the actions registered in prepare, only the full-sync action changes the view: it
     * switches the view to the full-sync status.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED".equals(intent.getAction())) {
            } else if ("com.samsung.android.watchmanager.ACTION_FULL_SYNC_NEEDED".equals(intent.getAction())) {
                DiscoverPresenter.this.mView.showFullSyncStatus();
            }
        }
    };

    /**
     * Connect and disconnect callbacks go straight to the matching view methods. Received intents
     * are ignored here.
     */
    private ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            mView.showConnectedStatus();
        }

        @Override
        public void onDisconnected() {
            mView.showDisconnectedStatus();
        }

        @Override
        public void onReceived(Intent intent) {
        }
    };

    /**
     * The view shows the connected-UPS status whether the flag is true or false. The flag value is
     * only logged.
     */
    private ConnectionManager.IUPSEvents mUPSEvents = new ConnectionManager.IUPSEvents() {
        @Override
        public void onStateCanged(boolean isUPSMode) {
            Log.d(TAG, "ConnectionManager onStateCanged: " + isUPSMode);
            mView.showConnectedUPSStatus();
        }
    };

    /**
     * A null view is logged and stored as is. setPresenter is called only on a non-null view, and
     * prepare and cleanup dereference mView without a check.
     */
    public DiscoverPresenter(DiscoverTab.View view, String deviceId) {
        if (view == null) {
            Log.e(TAG, "view could not be null");
        }
        mView = view;
        mDeviceId = deviceId;
        if (mView != null) {
            mView.setPresenter(this);
        }
    }

    @Override
    public void result(int requestCode, int resultCode) {
        Log.d(TAG, "result, requestCode [" + requestCode + "], resultCode [" + resultCode + "]");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, " inside onDestroy()");
    }

    @Override
    public void start() {
        Log.d(TAG, "start");
    }

    @Override
    public void prepare() {
        Log.d(TAG, "prepare");
        // The same listener instances are passed to subscribe here and to unsubscribe in cleanup,
        // so both calls refer to the same objects.
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        ConnectionManager.getInstance().subscribeupslistener(mUPSEvents);
        IntentFilter resetFilter = new IntentFilter();
        resetFilter.addAction("android.intent.watchmanager.action.RESET_GEAR_RECONNECT");
        resetFilter.addAction("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED");
        resetFilter.addAction("com.samsung.android.app.watchmanager.widget.SAPCONNECT");
        resetFilter.addAction("com.samsung.android.watchmanager.ACTION_FULL_SYNC_NEEDED");
        // Passing a broadcast permission means only senders that hold it can deliver these
        // actions. The null handler makes onReceive run on the main thread.
        mView.getViewContext().registerReceiver(mReceiver, resetFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    @Override
    public void cleanup() {
        Log.d(TAG, "cleanup");
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        ConnectionManager.getInstance().unsubscribeupslistener(mUPSEvents);
        // unregisterReceiver throws if the receiver is not registered, for example when cleanup
        // runs without a prior prepare. The empty catch absorbs that case.
        try {
            if (mReceiver != null) {
                mView.getViewContext().unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
        }
    }
}
