package com.samsung.android.gearoplugin.activity.tips.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.setupwizard.tutorial.TutorialHomeStructureFragment;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;

/**
 * Tip on the layout of the app's home screen: its button opens the home structure tutorial; shown
 * until it is used or closed once (flag of TipsSetting).
 */
public class HomeStructureTip extends RecommendationTip {
    private static final String TAG = HomeStructureTip.class.getSimpleName();

    private Context mContext;
    private int mPriority;

    public HomeStructureTip(TipView tipView, int priority) {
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
                Navigator.startSecondLvlFragment(mContext, TutorialHomeStructureFragment.class, null, true);
                TipsSetting.setFlag(mContext, false, TipsSetting.FROM_HOMESTRUCTURE_TIP);
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                TipsSetting.setFlag(mContext, false, TipsSetting.FROM_HOMESTRUCTURE_TIP);
                doNextTip();
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }
        });
        mTipView.setTitle(mContext.getString(R.string.tips_home_structure_title));
        mTipView.setContent(mContext.getString(R.string.tips_home_structure_content));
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
    protected boolean canShow() {
        return TipsSetting.canShow(mContext, TipsSetting.FROM_HOMESTRUCTURE_TIP);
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
