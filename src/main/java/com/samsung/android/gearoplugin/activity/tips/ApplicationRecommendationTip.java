/*
 * Tip card recommending apps, offered while a per-device preference flag stays true. show_ takes
 * the count from ApplicationTipSettings and chooses the content: a positive count gives a message
 * that includes the number, a negative count gives a message without one, and zero hides the tip
 * by clearing the flag and passing to the next tip. Pressing the button or closing the card also
 * clears the flag, so the tip is not offered again; only closing advances the chain.
 */
package com.samsung.android.gearoplugin.activity.tips;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.pm.PMRenewalAppStore;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.pm.applicationtip.ApplicationTipSettings;

public class ApplicationRecommendationTip extends RecommendationTip {
    private static final String TAG = ApplicationRecommendationTip.class.getSimpleName();
    private String mdeviceID;
    private int mPriority;

    public ApplicationRecommendationTip(TipView tip, TipInterface next, int priority) {
        super(tip, next);
        mdeviceID = HostManagerUtils.getCurrentDeviceID(tip.getContext());
        mPriority = priority;
    }

    @Override
    protected void initView() {
        mTipView.setListener(new TipView.IHandler() {
            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                Context context = mTipView.getContext();
                PMRenewalAppStore.openDetailPage(context, 1, null, null, null, null);
                // Clears the flag so canShow returns false from now on; unlike onClose, this does
                // not move to the next tip.
                setPref(mdeviceID, "app_recommendation_tip_show", false);
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                setPref(mdeviceID, "app_recommendation_tip_show", false);
                doNextTip();
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }
        });
        mTipView.setTitle(R.string.tips_title);
        mTipView.setButtonText(R.string.my_apps);
        mTipView.setButtonVisibility(View.VISIBLE);
    }

    private void showDependsOnCount(int count) {
        Log.d(TAG, "showDependsOnCount, count [" + count + "]");

        // Guards against a missing view; in that case nothing is shown and the chain is not
        // advanced.
        if (mTipView != null) {
            String COUNT_STR = null;

            Context context = mTipView.getContext();
            String MY_APPS = context.getResources().getString(R.string.my_apps);
            String SAMSUNG_APPS = context.getResources().getString(R.string.menu_samsungapps);

            // For example, a count of 3 fills the exact-count text with the two menu names and 3;
            // a count of -1 uses the text without a number; 0 matches neither branch and leaves
            // COUNT_STR null.
            if (count > 0) {
                COUNT_STR = String.format(context.getResources().getString(R.string.tips_recommendation_content_accurate), MY_APPS, SAMSUNG_APPS, count);
            } else if (count < 0) {
                COUNT_STR = String.format(context.getResources().getString(R.string.tips_recommendation_content_notaccurate), MY_APPS, SAMSUNG_APPS);
            }
            if (COUNT_STR != null) {
                mTipView.setContent(COUNT_STR);
                mTipView.show();
            }else{
                // A zero count clears the flag, so this tip is skipped on every later pass as
                // well.
                setPref(mdeviceID, "app_recommendation_tip_show", false);
                doNextTip();
            }
        } else {
            Log.e(TAG, "showDependsOnCount, mTipView is null");
        }
    }

    @Override
    protected void show_() {
        Log.d(TAG, "show");
        showDependsOnCount(ApplicationTipSettings.getAppsForUpdate(mTipView.getContext()));
    }

    @Override
    public boolean isShown() {
        return mTipView.isShown();
    }

    @Override
    protected boolean canShow() {
        // Shown only while the per-device "app_recommendation_tip_show" flag is true; every
        // dismissal path above sets it to false.
        return getPref(mdeviceID, "app_recommendation_tip_show");
    }

    @Override
    public String toString() {
        return ApplicationRecommendationTip.class.getSimpleName();
    }

    @Override
    public int getPriority() {
        return mPriority;
    }
}
