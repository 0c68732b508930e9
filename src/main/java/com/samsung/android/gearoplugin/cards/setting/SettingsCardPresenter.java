package com.samsung.android.gearoplugin.cards.setting;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the connection and the ultra power saving mode of the watch and hands them to the
 * settings cards, on every change, once the host manager is bound and whenever initConnectedValue
 * is called.
 */
public class SettingsCardPresenter implements SettingsCardInterface.Presenter {
    private static final String TAG = SettingsCardPresenter.class.getSimpleName();

    private String mDeviceId;
    private final List<SettingsCardInterface.View> mViews = new ArrayList<>();

    private final ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            initConnectedValue();
        }

        @Override
        public void onDisconnected() {
            initConnectedValue();
        }

        @Override
        public void onReceived(Intent intent) {
        }
    };

    private final ConnectionManager.IUPSEvents mUPSEvents = new ConnectionManager.IUPSEvents() {
        @Override
        public void onStateCanged(boolean state) {
            initConnectedValue();
        }
    };

    public SettingsCardPresenter(Context context, String deviceId) {
        mDeviceId = deviceId;
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        ConnectionManager.getInstance().subscribeupslistener(mUPSEvents);
        if (!HostManagerInterface.getInstance().IsAvailable()) {
            HostManagerInterface.getInstance().addConnCallbackToQ(() -> initConnectedValue(), 0);
        }
    }

    @Override
    public void setDeviceId(String deviceId) {
        Log.d(TAG, "setDeviceId : " + deviceId);
        mDeviceId = deviceId;
        initConnectedValue();
    }

    @Override
    public void initConnectedValue() {
        boolean isConnected = ConnectionManager.getInstance().getConnectionStatus();
        boolean isUPSMode = isConnected && Utilities.isUltraPowerSavingMode(mDeviceId);
        Log.d(TAG, "initConnectedValue - connected : " + isConnected + ", ups : " + isUPSMode);
        for (SettingsCardInterface.View view : new ArrayList<>(mViews)) {
            view.updateMenuStatus(isConnected, isUPSMode);
        }
    }

    @Override
    public void addView(SettingsCardInterface.View view) {
        if (!mViews.contains(view)) {
            mViews.add(view);
        }
    }

    @Override
    public void onDestroy() {
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        ConnectionManager.getInstance().unsubscribeupslistener(mUPSEvents);
        mViews.clear();
    }
}
