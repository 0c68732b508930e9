package com.samsung.android.gearoplugin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Presenter of the home (info) tab: it shows the watch's connection state and the full-sync
 * prompt. Listeners and the receiver are active only between prepare() and cleanup().
 */
public class InfoPresenter implements InfoTab.Presenter {
    private static final String TAG = InfoPresenter.class.getSimpleName();

    private final InfoTab.View mView;
    private final String mDeviceId;

    private final ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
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

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.samsung.android.watchmanager.ACTION_FULL_SYNC_NEEDED".equals(intent.getAction())) {
                mView.showFullSyncStatus();
            }
        }
    };

    public InfoPresenter(InfoTab.View view, String deviceId) {
        mView = view;
        mDeviceId = deviceId;
        if (mView != null) {
            mView.setPresenter(this);
        }
    }

    /** Called once the host manager is bound: the state can now be read. */
    public void initAfterHMConnected(Context context) {
        Log.d(TAG, "initAfterHMConnected() deviceId : " + mDeviceId);
        start();
    }

    @Override
    public void start() {
        if (getConnectionStatus()) {
            mView.showConnectedStatus();
        } else {
            mView.showDisconnectedStatus();
        }
    }

    @Override
    public void prepare() {
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        mView.getViewContext().registerReceiver(mReceiver,
                new IntentFilter("com.samsung.android.watchmanager.ACTION_FULL_SYNC_NEEDED"),
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    @Override
    public void cleanup() {
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        try {
            mView.getViewContext().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            Log.d(TAG, "cleanup() receiver was not registered");
        }
    }

    @Override
    public boolean getConnectionStatus() {
        return ConnectionManager.getInstance().getConnectionStatus();
    }

    @Override
    public void result(int requestcode, int resultcode) {
        Log.d(TAG, "result, requestCode [" + requestcode + "], resultCode [" + resultcode + "]");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
    }
}
