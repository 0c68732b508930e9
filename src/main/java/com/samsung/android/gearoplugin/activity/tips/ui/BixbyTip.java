package com.samsung.android.gearoplugin.activity.tips.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;

/**
 * Tip that opens Bixby. No setting allows it, so BaseTip's canShow skips it to the next tip.
 */
public class BixbyTip extends RecommendationTip {
    private static final String TAG = BixbyTip.class.getSimpleName();
    private static final String PACKAGE_NAME = "com.samsung.android.bixby.agent";

    private Context mContext;
    private int mPriority;

    public BixbyTip(TipView tipView, int priority) {
        super(tipView, null);
        mContext = tipView.getContext();
        mPriority = priority;
    }

    @Override
    protected void initView() {
        mTipView.setListener(new TipView.IHandler() {
            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                doNextTip();
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }
        });
        mTipView.setTitle(mContext.getString(R.string.tips_bixby_title));
        mTipView.setContent(mContext.getString(R.string.tips_bixby_content));
        mTipView.setButtonText(mContext.getString(R.string.tips_open_button));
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
    public String toString() {
        return TAG;
    }

    @Override
    public int getPriority() {
        return mPriority;
    }
}
