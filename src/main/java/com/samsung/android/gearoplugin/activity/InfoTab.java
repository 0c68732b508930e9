/*
 * Declares the view and presenter contract for an info tab: the view shows connected, UPS,
 * disconnected and full sync states and provides its context, while the presenter handles setup,
 * teardown, connection status and activity results.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.Context;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;

public interface InfoTab {

    interface View extends BaseView<Presenter> {

        void showConnectedStatus();

        void showConnectedUPSStatus();

        void showDisconnectedStatus();

        void showFullSyncStatus();

        Context getViewContext();
    }

    interface Presenter extends BasePresenter {

        void prepare();

        void onDestroy();

        boolean getConnectionStatus();

        void result(int requestcode, int resultcode);

        void cleanup();
    }
}
