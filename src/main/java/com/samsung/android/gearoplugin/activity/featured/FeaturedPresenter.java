package com.samsung.android.gearoplugin.activity.featured;

import android.content.Context;

import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.log.Log;

/**
 * Drives a featured view: on start it registers with the view and shows the loading state, or
 * the error state (ERROR_NETWORK) when there is no network; retry clears the view and starts over.
 */
public class FeaturedPresenter implements FeaturedInterface.Presenter {
    private static final String TAG = FeaturedPresenter.class.getSimpleName();
    public static final int ERROR_NETWORK = 1;

    private final FeaturedInterface.View mView;
    private final Context mContext;
    private final int mType;

    public FeaturedPresenter(FeaturedInterface.View view, Context context, int type) {
        mView = view;
        mContext = context;
        mType = type;
    }

    @Override
    public void start() {
        Log.d(TAG, "start() - type : " + mType);
        mView.setPresenter(this);
        if (HostManagerUtils.isConnectNetwork(mContext)) {
            mView.setViewDownloadCase();
        } else {
            mView.setViewErrorCase(ERROR_NETWORK);
        }
    }

    @Override
    public void retry() {
        mView.clear();
        start();
    }
}
