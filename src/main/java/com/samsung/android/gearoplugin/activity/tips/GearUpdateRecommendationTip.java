/*
 * Shows a one-time tip that offers a software update for the current device, backed by a
 * per-device boolean preference. The constructor captures the device ID and priority.
 * RecommendationTip's delayed show then calls initView to bind texts and handlers, and then show_.
 * canShow reads the preference, and both closing and tapping the tip write false to it, so after
 * either action the tip is not offered again for that device. Only closing advances the chain,
 * through doNextTip.
 */
package com.samsung.android.gearoplugin.activity.tips;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;

public class GearUpdateRecommendationTip extends RecommendationTip {
    private static final String TAG = GearUpdateRecommendationTip.class.getSimpleName();

    /**
     * Device ID taken once at construction; every preference read and write in this tip uses it.
     */
    private String mdeviceID;
    private int mPriority = -1;

    public GearUpdateRecommendationTip(TipView tipView, TipInterface nexTip, int priority) {
        super(tipView, nexTip);
        Context context = mTipView.getContext();
        mdeviceID = HostManagerUtils.getCurrentDeviceID(context);
        mPriority = priority;
    }

    @Override
    protected void initView() {
        mTipView.setListener(new TipView.IHandler() {
            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                Context context = mTipView.getContext();
                new LoggerUtil.Builder(context, "P005")
                        .setOnOffValue(false)
                        .buildAndSend();
                // Writing false here makes canShow return false for this device from then on,
                // before doNextTip hands over to the next tip.
                setPref(mdeviceID, "gear_fota_recommendation_tip_show", false);
                doNextTip();
            }

            @Override
            public void onClick() {
                Context context = mTipView.getContext();
                new LoggerUtil.Builder(context, "P005")
                        .setOnOffValue(true)
                        .buildAndSend();

                Intent in = new Intent();
                // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in packages
                // that are in the stopped state, which implicit broadcasts skip by default.
                in.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                in.setAction("sec.fotaprovider.action.SOFTWARE_UPDATE");
                mTipView.getContext().sendBroadcast(in);
                Log.d(TAG, "sendBroadcast : sec.fotaprovider.action.SOFTWARE_UPDATE");
                setPref(mdeviceID, "gear_fota_recommendation_tip_show", false);
            }

            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
            }
        });
        mTipView.setTitle(R.string.tips_title_fota_update);
        mTipView.setContent(R.string.tips_recommendtaion_content_fota_update);
        mTipView.setButtonText(R.string.update_text);
        // The button is hidden, so onButtonClick above only logs, and taps on the tip itself go to
        // onClick.
        mTipView.setButtonVisibility(View.GONE);
    }

    @Override
    protected void show_() {
        Log.d(TAG, "show_");
        mTipView.show();
    }

    @Override
    public boolean isShown() {
        return mTipView.isShown();
    }

    @Override
    protected boolean canShow() {
        return getPref(mdeviceID, "gear_fota_recommendation_tip_show");
    }

    @Override
    public String toString() {
        return GearUpdateRecommendationTip.class.getSimpleName();
    }

    @Override
    public int getPriority() {
        return mPriority;
    }
}
