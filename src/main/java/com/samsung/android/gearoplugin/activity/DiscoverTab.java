package com.samsung.android.gearoplugin.activity;

import android.content.Context;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;

/**
 * The discover tab of the main screen and its presenter.
 */
public interface DiscoverTab {

    interface View extends BaseView<Presenter> {
        Context getViewContext();

        void showConnectedStatus();

        void showDisconnectedStatus();

        void showConnectedUPSStatus();

        void showFullSyncStatus();
    }

    interface Presenter extends BasePresenter {
        void prepare();

        void cleanup();

        void result(int requestCode, int resultCode);

        void onDestroy();
    }
}
