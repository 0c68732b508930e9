/*
 * Bridges JavaScript callbacks from a web page (the @JavascriptInterface methods) to the hosting
 * setup Activity. The constructor casts one Context both to
 * SetupWizardNetworkSubscriptionActivity, as the URL listener, and to Activity, as the parent, so
 * the context passed in must be that Activity. The two plan callbacks turn the page's selection
 * and profile strings into an Activity result and may ask eSIMUtil to download a profile for
 * mDeviceId. onAccessToken passes tokens to the listener. mProfileBackgroundDownload is fixed at
 * construction and picks the branch each plan callback takes.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;

public class AndroidSubscriptionManager {

    private static final String TAG = AndroidSubscriptionManager.class.getSimpleName();

    private Activity mParent = null;

    private String mDeviceId = "";

    private boolean mProfileBackgroundDownload;

    private LoadUrlListener listener;

    public AndroidSubscriptionManager(Context context, String deviceId, boolean profileBackgroundDownload) {
        EsimLog.dw(TAG, "AndroidSubscriptionManager() - profileBackgroundDownload : " + profileBackgroundDownload);

        listener = (SetupWizardNetworkSubscriptionActivity) context;

        mParent = (Activity) context;

        mDeviceId = deviceId;

        mProfileBackgroundDownload = profileBackgroundDownload;
    }

    @JavascriptInterface
    public void onPlanSelectionCompleted(int selection, int serviceResult,
                                       String profileIccid, String ProfileSmdpAddress, String ProfileActivationCode) {
        EsimLog.dw(TAG, "onPlanSelectionCompleted() - selection : " + selection + " / serviceResult : " + serviceResult
                + " / profileIccid : " + profileIccid + " / ProfileSmdpAddress : " + ProfileSmdpAddress + " / ProfileActivationCode : " + ProfileActivationCode
                + " / mProfileBackgroundDownload : " + mProfileBackgroundDownload);

        // An Intent is always built, so even a cancelled result carries a non-null (possibly
        // empty) data Intent.
        Intent data = new Intent();
        Bundle b = new Bundle();

        // In background-download mode the page's profile strings are ignored. Selection 1 moves on
        // to UI_SET_UP_SERVICES with the ICCID taken from the Activity's getProfileID(). Any other
        // selection cancels.
        if (mProfileBackgroundDownload) {
            if (selection == 1) {
                b.putSerializable("next_UI_step", UIStep.UI_SET_UP_SERVICES);
                b.putString("profile_iccid", ((SetupWizardNetworkSubscriptionActivity)mParent).getProfileID());
                data.putExtras(b);

                mParent.setResult(Activity.RESULT_OK, data);
            } else {
                mParent.setResult(Activity.RESULT_CANCELED, data);
            }
        } else {
            if (selection == 1) {
                // With selection 1 in foreground mode, the outcome depends on which strings are
                // non-empty. If all three are empty, error 4010 and
                // UI_MOBILE_NETWORKS_STEP_COMPLETED are returned. If only the ICCID is present,
                // the profile is reused. Anything else goes to download. For example, an empty
                // ICCID, a non-empty smdp address and an empty activation code lead to a download
                // by address.
                if (TextUtils.isEmpty(profileIccid) && TextUtils.isEmpty(ProfileSmdpAddress) && TextUtils.isEmpty(ProfileActivationCode)) {
                    b.putSerializable("error_code", 4010);
                    b.putSerializable("next_UI_step", UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED);
                } else if (isProfileReuseCase(profileIccid, ProfileSmdpAddress, ProfileActivationCode)) {
                    b.putString("profile_iccid", profileIccid);
                    b.putSerializable("next_UI_step", UIStep.UI_SET_UP_SERVICES);
                } else {
                    proceedWithProfileDownload(b, ProfileSmdpAddress, ProfileActivationCode);
                }
                data.putExtras(b);

                mParent.setResult(Activity.RESULT_OK, data);
            } else {
                // Only selection 2 is copied back as result_code; selections other than 1 and 2
                // cancel with an empty Intent.
                if (selection == 2) {
                    b.putInt("result_code", selection);
                    data.putExtras(b);
                }
                mParent.setResult(Activity.RESULT_CANCELED, data);
            }
        }

        // Every branch ends here, so the Activity closes after every plan-selection callback.
        mParent.finish();
    }

    /**
     * Reuse needs the ICCID alone. An ICCID sent together with an address or code is not reuse and
     * falls through to download.
     */
    private boolean isProfileReuseCase(String profileIccid, String profileSmdpAddress, String profileActivationCode) {
        return !TextUtils.isEmpty(profileIccid) && TextUtils.isEmpty(profileSmdpAddress) && TextUtils.isEmpty(profileActivationCode);
    }

    private void proceedWithProfileDownload(Bundle b, String profileSmdpAddress, String profileActivationCode) {
        // The next step is stored before the request is chosen, so the result still names
        // UI_PREPARE_DOWNLOAD_PROFILE when both values are empty and only an error is logged.
        b.putSerializable("next_UI_step", UIStep.UI_PREPARE_DOWNLOAD_PROFILE);
        // The activation code takes precedence: the smdp address is used only when the code is
        // empty, and it is first cleaned by removeHttpPrefix.
        if (!TextUtils.isEmpty(profileActivationCode))
            eSIMUtil.sendProfileDownload(mDeviceId, "activation_code", profileActivationCode);
        else if (!TextUtils.isEmpty(profileSmdpAddress)) {
            String modifiedProfileSmdpAddress = removeHttpPrefix(profileSmdpAddress);
            eSIMUtil.sendProfileDownload(mDeviceId, "smdp_address", modifiedProfileSmdpAddress);
        } else
            EsimLog.ew(TAG, "proceedWithProfileDownload() - profileSmdpAddress : " + profileSmdpAddress + ", profileActivationCode : " + profileActivationCode);
    }

    /**
     * In background mode with selection 1, this neither sets a result nor finishes, so the page
     * stays open while the download request goes out. Here the smdp address wins over the
     * activation code, which is the reverse of proceedWithProfileDownload, and the code is sent as
     * given without an emptiness check. All other cases cancel and close.
     */
    @JavascriptInterface
    public void onProfileDownloadBackground(int selection, int ServiceStatus,
                                          String profileIccid, String ProfileSmdpAddress, String ProfileActivationCode) {
        EsimLog.dw(TAG, "onProfileDownloadBackground() - selection : " + selection + " / serviceStatus : " + ServiceStatus
                + " / profileIccid : " + profileIccid + " / ProfileSmdpAddress : " + ProfileSmdpAddress + " / ProfileActivationCode : " + ProfileActivationCode
                + " / mProfileBackgroundDownload : " + mProfileBackgroundDownload);

        Intent data = new Intent();

        if (mProfileBackgroundDownload) {
            if (selection == 1) {
                if (!TextUtils.isEmpty(ProfileSmdpAddress)) {
                    String modifiedProfileSmdpAddress = removeHttpPrefix(ProfileSmdpAddress);
                    eSIMUtil.sendProfileDownload(mDeviceId, "smdp_address", modifiedProfileSmdpAddress);
                } else {
                    eSIMUtil.sendProfileDownload(mDeviceId, "activation_code", ProfileActivationCode);
                }
            } else {
                mParent.setResult(Activity.RESULT_CANCELED, data);
                mParent.finish();
            }
        } else {
            mParent.setResult(Activity.RESULT_CANCELED, data);
            mParent.finish();
        }
    }

    /**
     * Only the token name is logged, never the value.
     */
    @JavascriptInterface
    public void onAccessToken(String tokenName, String tokenValue) {
        EsimLog.dw(TAG, "onAccessToken() - tokenName : " + tokenName);

        // Names are matched ignoring case, but the fixed lowercase name is what gets forwarded, so
        // ACCESS_TOKEN reaches the listener as access_token. Empty names or values, and any other
        // name, are dropped without a result.
        if (!TextUtils.isEmpty(tokenName) && !TextUtils.isEmpty(tokenValue)) {
            if ("access_token".equalsIgnoreCase(tokenName)) {
                EsimLog.dw(TAG, "success access_token");
                listener.sendUrlData("access_token", tokenValue);
            } else if ("authorization_code".equalsIgnoreCase(tokenName)) {
                EsimLog.dw(TAG, "success authorization_code");
                listener.sendUrlData("authorization_code", tokenValue);
            }
        }
    }

    private String removeHttpPrefix(String smdpAddress) {
        String resultStr = smdpAddress;
        String httpStr = "http://";
        String httpsStr = "https://";
        if (resultStr.startsWith(httpStr)) {
            resultStr = resultStr.substring(httpStr.length(), resultStr.length());
        } else if (resultStr.startsWith(httpsStr)) {
            resultStr = resultStr.substring(httpsStr.length(), resultStr.length());
        }

        if (resultStr.endsWith("/")) {
            resultStr = resultStr.substring(0, resultStr.length() - 1);
        }
        return resultStr;
    }
}
