package com.samsung.android.gearoplugin.activity;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;

/**
 * The battery card of the home tab and its presenter.
 */
public interface BatteryStatus {

    interface View extends BaseView<Presenter> {
        void deviceConnected();

        void deviceDisconnected();

        void setBatteryIconImage(int batteryLevel, int batteryIsCharging);

        void refreshBatteryStatus();

        void showConnectedUPSStatus();
    }

    interface Presenter extends BasePresenter {
        void getBatteryStatus();

        boolean getUPSMode();

        boolean getIsSupportBatteryUsage();

        void onDestroy();
    }
}
