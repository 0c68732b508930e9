package com.samsung.accessory.goproviders.safindmyphone;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;

/**
 * The find my phone alert shown through a closed cover's window: a dialog with the alert text,
 * sized for the cover's view (1 small, 2 medium, others large).
 */
public class Cover {
    private final Activity mActivity;
    private final int mViewSize;
    private final ScoverManager mCoverManager;
    private Dialog mDialog;

    public Cover(Activity activity, int viewSize, ScoverState coverState, ScoverManager coverManager) {
        mActivity = activity;
        mViewSize = viewSize;
        mCoverManager = coverManager;
    }

    public void displayDialog() {
        if (mDialog == null) {
            TextView text = new TextView(mActivity);
            text.setText(R.string.fmp_alert_text);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(mViewSize == 1 ? 14 : mViewSize == 2 ? 18 : 24);
            text.setTextColor(0xFFFFFFFF);
            text.setBackgroundColor(0xFF000000);
            mDialog = new Dialog(mActivity);
            mDialog.setContentView(text);
            mCoverManager.setCoverModeToWindow(mDialog.getWindow(), 1);
        }
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
