/*
 * Tip card that offers to open a separately installed app's splash screen. canShow always returns
 * true, so when this tip is reached in the chain it is displayed and the walk stops here. Its
 * listeners never advance the chain, and the priority is fixed by the caller at construction.
 */
package com.samsung.android.gearoplugin.activity.tips;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

public class ADTInstallTip extends RecommendationTip {
    private static final String TAG = ADTInstallTip.class.getSimpleName();

    private Context mContext;
    private String mdeviceID;
    private int mPriority;

    public ADTInstallTip(TipView tip, TipInterface next, int priority) {
        super(tip, next);
        mContext = tip.getContext();
        mdeviceID = HostManagerUtils.getCurrentDeviceID(mContext);
        mPriority = priority;
    }

    @Override
    protected void initView() {
        // Only the button does anything; close and card clicks are just logged, so closing neither
        // stores a preference nor moves to the next tip.
        mTipView.setListener(new TipView.IHandler() {
            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                ComponentName cn = new ComponentName("kr.co.s1.safeservice.gearmobile.alarm", "kr.co.s1.safeservice.gearmobile.alarm.act.SplashActivity");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(cn);
                // NEW_TASK lets the start work from the tip view's context even when that context
                // is not an activity; CLEAR_TOP brings an existing instance of the target forward
                // instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "onButtonClick: activity not found", e);
                }
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }
        });
        mTipView.setTitle(mContext.getString(R.string.setting_safety_adt_install));
        mTipView.setContent(mContext.getString(R.string.setting_safety_adt_sign));
        mTipView.setButtonText("OPEN ADT");
        mTipView.setButtonVisibility(View.VISIBLE);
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

        // Unconditionally true, so BaseTip.show always displays this tip rather than passing to
        // the next.
        return true;
    }

    @Override
    public String toString() {
        return ADTInstallTip.class.getSimpleName();
    }

    @Override
    public int getPriority() {
        return mPriority;
    }
}
