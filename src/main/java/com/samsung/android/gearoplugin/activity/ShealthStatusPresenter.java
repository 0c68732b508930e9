/*
 * Presenter for a health card on the settings screen. The constructor registers it with its view,
 * and start asks FunctionUtil for the health app's package status and hands that status to the
 * view to render.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;

public class ShealthStatusPresenter implements ShealthStatus.Presenter {
    private static final String TAG = ShealthStatusPresenter.class.getSimpleName();
    private Context mContext;
    private ShealthStatus.View mView;

    public ShealthStatusPresenter(@NonNull ShealthStatus.View view, @NonNull Context context) {
        mContext = context;
        mView = view;
        // The presenter registers itself, so the view can call start once it is ready.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        Log.d(TAG, "onStart()");
        // The status is computed afresh on every start, so the card reflects installs or removals
        // made since the last start.
        FunctionUtil.ShealthPackageStatus shealthPackageStatus = FunctionUtil.getShealthPackageStatus(mContext);
        mView.updateShealthCardUI(shealthPackageStatus);
    }
}
