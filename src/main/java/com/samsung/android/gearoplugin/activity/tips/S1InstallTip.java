/*
 * Tip that offers to open an installed companion app through a button. initView sets a listener
 * whose close and tap handlers only log, then sets the title and text from resources and a fixed
 * button label. canShow is always true, so whether this tip exists at all is decided when
 * TipsController builds it from a setting. The button starts the app's launcher activity by
 * explicit component name, and if that component is missing the exception is caught and logged.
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

public class S1InstallTip extends RecommendationTip {
    private static final String TAG = S1InstallTip.class.getSimpleName();

    private Context mContext;
    private String mdeviceID;
    private int mPriority = -1;

    public S1InstallTip(TipView tipView, TipInterface nextTip, int priority) {
        super(tipView, nextTip);
        mContext = tipView.getContext();
        mdeviceID = HostManagerUtils.getCurrentDeviceID(mContext);
        mPriority = priority;
    }

    @Override
    protected void initView() {
        mTipView.setListener(new TipView.IHandler() {
            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }

            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                ComponentName cn = new ComponentName("kr.co.s1.safeservice.gearmobile.alarm",
                        "kr.co.s1.safeservice.gearmobile.alarm.act.SplashActivity");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(cn);
                // NEW_TASK is needed when starting an activity from a context that may not be an
                // Activity. CLEAR_TOP drops any activities above an existing instance of the
                // target in its task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // ActivityNotFoundException is thrown when the named component is not installed.
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "S1 activity not found", e);
                }
            }
        });

        mTipView.setTitle(mContext.getString(R.string.setting_safety_s1_install));
        mTipView.setContent(mContext.getString(R.string.setting_safety_s1_sign));
        mTipView.setButtonText("OPEN S1");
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
        // No stored flag is read here, and closing writes none, so this tip can show again
        // whenever the chain reaches it.
        return true;
    }

    @Override
    public String toString() {
        return S1InstallTip.class.getSimpleName();
    }

    @Override
    public int getPriority() {
        return mPriority;
    }
}
