/*
 * Exposes a single @JavascriptInterface callback to a WebView page: when the page reports that
 * plan selection is complete, the callback logs every value it received and closes the hosting
 * Activity, whatever those values are.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

public class AndroidManageSubscriptionCallback {

    private static final String TAG = AndroidManageSubscriptionCallback.class.getSimpleName();

    /**
     * The Activity that onPlanSelectionCompleted closes; set once by the constructor and never
     * changed.
     */
    private Activity mParent = null;

    public AndroidManageSubscriptionCallback(Activity parent) {
        EsimLog.dw(TAG, "AndroidManageSubscriptionCallback()");

        mParent = parent;
    }

    @JavascriptInterface
    public void onPlanSelectionCompleted(int selection, int serviceResult,
                                       String profileIccid, String ProfileSmdpAddress, String ProfileActivationCode) {
        EsimLog.dw(TAG, "AndroidManageSubscriptionCallback() - onPlanSelectionCompleted() - selection : " + selection + " / serviceResult : " + serviceResult
                + " / profileIccid : " + profileIccid + " / ProfileSmdpAddress : " + ProfileSmdpAddress + " / ProfileActivationCode : " + ProfileActivationCode);

        // No setResult call is made here, so the caller gets whatever result the Activity already
        // held, for any selection or serviceResult.
        mParent.finish();
    }
}
