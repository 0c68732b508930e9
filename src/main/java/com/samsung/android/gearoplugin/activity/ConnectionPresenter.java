package com.samsung.android.gearoplugin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo;

/**
 * Presenter of the connection status card of the home tab. It shows the watch's connection state,
 * connects and disconnects it on request, and starts the watch's reset when the watch asks for
 * one. Listeners and the receiver are active only between prepare() and cleanup().
 */
public class ConnectionPresenter implements CommonConnectionStatus.Presenter {
    private static final String TAG = ConnectionPresenter.class.getSimpleName();

    private String mDeviceId;
    private CommonConnectionStatus.View mView;
    private boolean mIsConnecting = false;
    private Boolean mUPSMode = null;

    /** what 1: connected, 0: cancelled, -1: timed out (ConnectionUtil's connect callback). */
    private final Handler mConnectHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "connect result : " + msg.what);
            mIsConnecting = false;
            if (mView == null) {
                return;
            }
            if (msg.what == 1) {
                mView.showConnectedStatus();
            } else {
                mView.showDisconnectedStatus();
            }
        }
    };

    private final Handler mDisconnectHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "disconnect result : " + msg.what);
            if (mView != null) {
                mView.showDisconnectedStatus();
            }
        }
    };

    /** 5049: the watch's battery usage that getBatteryUsageData asked for. */
    private final Handler mBatteryUsageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            WearableBatteryUsageInfo info = msg.getData().getParcelable("WearableBatteryUsageInfo");
            if (msg.what != 5049 || info == null || mView == null || mView.getViewContext() == null) {
                return;
            }
            mView.setBatteryData(mView.getViewContext().getString(R.string.battery_card_battery_text) + " " + info.getBatteryLevel() + "%");
        }
    };

    private final ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            mIsConnecting = false;
            if (mView != null) mView.showConnectedStatus();
        }

        @Override
        public void onDisconnected() {
            mIsConnecting = false;
            if (mView != null) mView.showDisconnectedStatus();
        }

        @Override
        public void onReceived(Intent intent) {
        }
    };

    private final ConnectionManager.IUPSEvents mUPSEvents = new ConnectionManager.IUPSEvents() {
        @Override
        public void onStateCanged(boolean isUPSMode) {
            Log.d(TAG, "onStateCanged: " + isUPSMode);
            mUPSMode = isUPSMode;
            start();
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive : " + action);
            if (mView == null) {
                return;
            }
            if ("com.samsung.android.watchmanager.ACTION_FULL_SYNC_NEEDED".equals(action)) {
                mView.showFullSyncStatus();
            } else if ("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED".equals(action)) {
                mView.showGearResetPopup();
            }
        }
    };

    public ConnectionPresenter(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setDeviceId(String deviceId) {
        Log.d(TAG, "setDeviceId : " + deviceId);
        mDeviceId = deviceId;
    }

    @Override
    public void init(CommonConnectionStatus.View view) {
        mView = view;
        if (mView != null) {
            mView.setPresenter(this);
        }
    }

    @Override
    public void start() {
        Log.d(TAG, "start() connecting : " + mIsConnecting);
        if (mView == null) {
            return;
        }
        if (isConnected()) {
            mView.showConnectedStatus();
        } else {
            mView.showDisconnectedStatus();
        }
        if (HostManagerInterface.getInstance().IsAvailable() && HostManagerInterface.getInstance().getIsGearResetNeeded()) {
            mView.showGearResetPopup();
        }
    }

    @Override
    public void prepare() {
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        ConnectionManager.getInstance().subscribeupslistener(mUPSEvents);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.watchmanager.ACTION_FULL_SYNC_NEEDED");
        filter.addAction("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED");
        mView.getViewContext().registerReceiver(mReceiver, filter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    @Override
    public void cleanup() {
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        ConnectionManager.getInstance().unsubscribeupslistener(mUPSEvents);
        try {
            mView.getViewContext().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            Log.d(TAG, "cleanup() receiver was not registered");
        }
    }

    /** Connects the watch; value is the caller's reason (2: the user's connect button). */
    @Override
    public void connect(int value) {
        Log.d(TAG, "connect() value : " + value + " deviceId : " + mDeviceId);
        mIsConnecting = true;
        int result = ConnectionUtil.connectDevice(mDeviceId, mConnectHandler, mView.getViewContext(), null);
        if (result == -1) {
            mIsConnecting = false;
            mView.showDisconnectedStatus();
        }
    }

    @Override
    public void disconnect(int value) {
        Log.d(TAG, "disconnect() value : " + value);
        ConnectionUtil.disconnectDevice(mDeviceId, mDisconnectHandler, mView.getViewContext());
    }

    /** The watch that auto switch chose (setDeviceId) is connected as the user's connect does. */
    public void connectAutoSwitchDevice() {
        connect(2);
    }

    /** The reset was handed to the setup wizard, which connects again: the request is done. */
    @Override
    public void connectAfterGearReset() {
        HostManagerInterface.getInstance().setIsGearResetNeeded(false);
    }

    @Override
    public void cancelConnectAfterGearReset() {
        HostManagerInterface.getInstance().setIsGearResetNeeded(false);
        ConnectionUtil.cancelConnectDevice();
    }

    @Override
    public void resetGear() {
        Log.d(TAG, "resetGear() deviceId : " + mDeviceId);
        HostManagerInterface.getInstance().setIsGearResetNeeded(false);
        HostManagerInterface.getInstance().startReset(mDeviceId);
    }

    @Override
    public void cancelResetGear() {
        HostManagerInterface.getInstance().setIsGearResetNeeded(false);
    }

    /** Shows the state that the screen was launched into. */
    @Override
    public void handleLaunchMode() {
        start();
    }

    @Override
    public void getBatteryUsageData() {
        HostManagerInterface.getInstance().setBatteryUsageSetupListener(mBatteryUsageHandler);
        HostManagerInterface.getInstance().getWearableBatteryUsageInfo();
    }

    /** The last mode the watch reported, else the stored one. */
    @Override
    public boolean getUPSMode() {
        return mUPSMode != null ? mUPSMode : Utilities.isUltraPowerSavingMode(mDeviceId);
    }

    @Override
    public void setUPSMode(boolean isUPSMode) {
        mUPSMode = isUPSMode;
    }

    @Override
    public boolean getConnectionStatus() {
        return isConnected();
    }

    @Override
    public int getConnectType() {
        return HostManagerInterface.getInstance().getConnectedType(mDeviceId);
    }

    public boolean isConnecting() {
        return mIsConnecting;
    }

    public boolean isConnected() {
        return ConnectionManager.getInstance().getConnectionStatus();
    }

    /** Do not disturb is on when it is turned on now, or when its schedule is on. */
    public boolean isDNDEnabled(AdvancedFeatures features) {
        return features != null && (Boolean.parseBoolean(features.getIsTurnOnNowEnabled())
                || Boolean.parseBoolean(features.getIsDndScheduledEnabled()));
    }
}
