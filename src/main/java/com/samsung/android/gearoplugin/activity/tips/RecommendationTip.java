/*
 * Base for tips drawn in a shared TipView. It turns showTipContent into a delayed Handler call
 * that binds the view through initView and shows it through show_, both supplied by subclasses. An
 * inProgress flag keeps at most one delayed show pending at a time. hide clears that flag and
 * drops pending callbacks, so the tip can be shown again. The setPref and getPref helpers store
 * values per device ID in one shared preference file.
 */
package com.samsung.android.gearoplugin.activity.tips;

import android.os.Handler;
import android.util.Log;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;

public abstract class RecommendationTip extends BaseTip {
    private static final String TAG = RecommendationTip.class.getSimpleName();

    protected TipView mTipView;
    /**
     * Handler() binds to the Looper of the constructing thread, so tips must be built on a thread
     * that has one, and their delayed shows run there.
     */
    private Handler mHandler = new Handler();

    public RecommendationTip(TipView tip, TipInterface nextTip) {
        super(nextTip);
        Log.d(TAG, "RecommendationTip, tip [" + tip + "]");
        mTipView = tip;
    }

    private boolean inProgress = false;

    @Override
    protected void showTipContent(int delay) {
        Log.d(TAG, "showTipContent");
        if (!inProgress) {
            inProgress = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // initView runs on every posted show and rebinds the listener and texts even
                    // when show_ is then skipped because the view is already up.
                    initView();
                    if (!mTipView.isShown()) {
                        show_();
                    }
                }
            }, delay);
        }
    }

    @Override
    public void hide() {
        Log.d(TAG, "hide");
        mTipView.forceClose();
        stop();
    }

    private void stop() {
        inProgress = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    protected abstract void initView();

    protected abstract void show_();

    @Override
    public abstract boolean isShown();

    private void close() {
        Log.d(TAG, "close");
        if (mTipView != null && mTipView.isShown()) {
            mTipView.close();
        } else {
            Log.e(TAG, "close, mTipView is null");
        }
        stop();
    }

    protected void setPref(String deviceId, String name, String value) {
        HostManagerInterface.getInstance().setPreferenceWithFilename(deviceId,
                "bnr_hm_shared_preference", name, value);
    }

    protected void setPref(String deviceID, String name, boolean value) {
        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(deviceID,
                "bnr_hm_shared_preference", name, value);
    }

    protected boolean getPref(String deviceID, String name) {
        return HostManagerInterface.getInstance().getPreBooleanWithFilename(deviceID,
                "bnr_hm_shared_preference", name);
    }

}
