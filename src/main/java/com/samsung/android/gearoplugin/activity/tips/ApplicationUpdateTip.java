/*
 * Tip card announcing pending app updates on the device. canShow reads a flag through
 * AppUpdateCheckSettings, and show_ reads the update count there as well, setting singular or
 * plural title, content and button text, or clearing the tip flag and passing to the next tip when
 * the count is zero or negative. The button opens the store at the update list or at one app's
 * detail page; close logs a usage event and moves on. Both paths clear the stored app name and the
 * tip flag in the "pmsharedprefernece" file.
 */
package com.samsung.android.gearoplugin.activity.tips;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.pm.PMRenewalAppStore;
import com.samsung.android.gearoplugin.pm.appupdatecheck.AppUpdateCheckSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.log.Log;

public class ApplicationUpdateTip extends RecommendationTip {
    private static final String TAG = ApplicationUpdateTip.class.getSimpleName();
    private String mdeviceID;
    private int mPriority;

    public ApplicationUpdateTip(TipView tip, TipInterface next, int priority) {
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
                // The same event id is sent from both listeners; the on/off value is true for the
                // button and false for close.
                new LoggerUtil.Builder(context, "P004")
                        .setOnOffValue(true)
                        .buildAndSend();

                SharedPreferences pref = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE);

                // Any count other than exactly 1 opens the update list page. A count of 1 opens
                // the detail page of the app id saved under "app_update_app_name", with the link
                // built by appending that id; for example, id "x" gives a link ending in "/x". If
                // no id is stored, it falls back to the list page.
                if (1 != AppUpdateCheckSettings.getAppsForUpdate(mTipView.getContext())) {
                    PMRenewalAppStore.openDetailPage(context, 8, null, null, null, null);
                } else if (1 == AppUpdateCheckSettings.getAppsForUpdate(mTipView.getContext())) {
                    String AppId = pref.getString("app_update_app_name", null);
                    if (null != AppId) {
                        String detailUrl = "samsungapps://ProductDetail/" + AppId;
                        PMRenewalAppStore.openDetailPage(context, 13, detailUrl,
                                AppId, null, null);
                    } else {
                        Log.d(TAG, "onButtonClick() appID is null.");
                        PMRenewalAppStore.openDetailPage(context, 8, null, null, null, null);
                    }
                }

                // Clear shared preferences values.
                pref.edit().putString("app_update_app_name", null).apply();
                // Each edit is applied separately and written asynchronously; the button also
                // clears the badge flag, which onClose leaves as it is.
                pref.edit().putBoolean("app_update_tip_show", false).apply();

                // Remove badge of PM icon.
                pref.edit().putBoolean("update_badge_flag", false).apply();
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                Context context = mTipView.getContext();
                new LoggerUtil.Builder(context, "P004")
                    .setOnOffValue(false)
                    .buildAndSend();
                SharedPreferences pref = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE);
                // Putting a null string removes the key, so a later single-update click finds no
                // id and falls back to the list page.
                pref.edit().putString("app_update_app_name", null).apply();
                pref.edit().putBoolean("app_update_tip_show", false).apply();
                // Only close advances the chain; the button leaves the chain where it is.
                doNextTip();
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }
        });
        mTipView.setButtonVisibility(View.VISIBLE);
    }

    private void showDependsOnCount(int count) {
        Log.d(TAG, "showDependsOnCount, count [" + count + "]");

        if (mTipView != null) {
            String COUNT_STR = null;

            Context context = mTipView.getContext();
            // For example, 1 uses the singular resources; 5 formats 5 into both the content and
            // the title with plural text; 0 or a negative count matches neither branch and leaves
            // COUNT_STR null.
            if (count == 1) {
                COUNT_STR = context.getResources().getString(R.string.one_app_on_your_gear);
                mTipView.setTitle(R.string.one_update_available);
                mTipView.setButtonText(R.string.button_view_update);
            } else if (count > 0) {
                COUNT_STR = String.format(context.getResources().getString(R.string.pd_apps_on_your_gear), count);
                mTipView.setTitle(String.format(context.getResources().getString(R.string.pd_updates_available), count));
                mTipView.setButtonText(R.string.button_view_updates);
            }

            if (COUNT_STR != null) {
                mTipView.setContent(COUNT_STR);
                mTipView.show();
            } else {
                SharedPreferences pref = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE);
                // commit writes synchronously, so the cleared flag is stored before the next tip
                // is asked to show.
                pref.edit().putBoolean("app_update_tip_show", false).commit();
                doNextTip();
            }
        } else {
            Log.e(TAG, "showDependsOnCount, mTipView is null");
        }
    }

    @Override
    protected void show_() {
        Log.d(TAG, "show");
        showDependsOnCount(AppUpdateCheckSettings.getAppsForUpdate(mTipView.getContext()));
    }

    @Override
    public boolean isShown() {
        return mTipView.isShown();
    }

    @Override
    protected boolean canShow() {
        // The decision to show comes from AppUpdateCheckSettings rather than from this class's own
        // preference edits.
        return AppUpdateCheckSettings.getAppUpdateTipShowFlag(mTipView.getContext());
    }

    @Override
    public String toString() {
        return ApplicationUpdateTip.class.getSimpleName();
    }

    @Override
    public int getPriority() {
        return mPriority;
    }
}
