/*
 * Contract between a connection-status screen and its presenter. The View exposes its context,
 * window, device icon, battery text, activity launching and the connection states and popups to
 * show. The Presenter owns setup and cleanup, connecting, disconnecting and resetting the gear,
 * launch-mode handling, battery usage data and the UPS mode flag.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Window;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;

public interface CommonConnectionStatus {

    /**
     * Implemented by the screen; the presenter calls these to read its context and window and to
     * switch what it displays.
     */
    interface View extends BaseView<Presenter> {

        Context getViewContext();

        Window getViewWindow();

        void setDeviceStatusIcon(Bitmap bitmap);

        void setBatteryData(String status);

        void startActivity(Intent intent);

        void startActivityForResult(Intent intent, int resultCode);

        void showFullSyncStatus();

        void showDisconnectedStatus();

        void showConnectedStatus();

        void showFirstConnectionPopup();

        void showGearResetPopup();

        void restartActivity(String forceSync);

        void showFotaProgressDialog();
    }

    /**
     * The screen reaches connection logic only through these methods; init hands the presenter the
     * View it will update.
     */
    interface Presenter extends BasePresenter {
        void init(View view);

        void prepare();

        void cleanup();

        void connectAfterGearReset();

        void cancelConnectAfterGearReset();

        void disconnect(int value);

        void resetGear();

        void cancelResetGear();

        void connect(int value);

        void handleLaunchMode();

        void getBatteryUsageData();

        boolean getUPSMode();

        void setUPSMode(boolean isUPSMode);

        boolean getConnectionStatus();

        int getConnectType();
    }
}
