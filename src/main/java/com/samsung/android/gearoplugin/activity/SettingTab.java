/*
 * Contract between the settings tab screen and its presenter. The presenter answers connection and
 * UPS queries, runs watch-face file loading and opens the store page, while the view shows
 * connection states, watch-face progress, waiting indicators and the Samsung Pay entry. prepare
 * and cleanup bracket the presenter's listener and receiver registrations.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;

public interface SettingTab {

    interface Presenter extends BasePresenter {

        boolean getConnectionStatus();

        int getConnectType();

        boolean getUPSMode();

        void startWFLoading();

        boolean isWFLoaded();

        void openSamsungApp();

        void prepare();

        void cleanup();
    }

    interface View extends BaseView<Presenter> {

        void showConnectedStatus();

        void showConnectedUPSStatus();

        void showDisconnectedStatus();

        void showWFProgressDialog();

        /**
         * The flag tells the view whether the file was already present when loading started.
         */
        void closeWFProgressDialog(boolean isDownload);

        void closeWaitingProgress();

        /**
         * progressMessage may be null; SettingPresenter always passes null with a numeric
         * progress.
         */
        void onWFProgressUpdate(int progress, String progressMessage);

        Context getViewContext();

        void showSamsungPay(String tilte, Drawable icon);
    }
}
