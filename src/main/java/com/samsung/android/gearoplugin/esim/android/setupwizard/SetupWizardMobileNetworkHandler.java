/*
 * Turns asynchronous result messages from the eSIM service into state changes on a
 * SetupWizardMobileNetworkSetupActivity during mobile network setup. getHandler builds one of four
 * Handler subclasses by type, and each holds the activity only through a WeakReference so that a
 * destroyed screen is not kept alive. The main handler reads result codes from the message Bundle,
 * writes a UIStep and related flags onto the activity's MobileNetworksInfo, and then calls
 * runScenarioFlow, so the step has to be set before that call. The invalid-code dialog and its OK
 * handler live in static fields shared by the main handler, which shows the dialog, and
 * InvalidConfirmationCodeOkHandler, which retries the download. getHandler must be called with
 * INVALID_CONFIRMATION_OK_HANDLER before a failure with reason 111 to 113 arrives, because the
 * popup is given whatever that field holds, which is null until then.
 */
package com.samsung.android.gearoplugin.esim.android.setupwizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.esim.android.AuthenticationSmsOtpActivity;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.GMFeatureInfo;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.model.OperatorFeature;
import com.samsung.android.gearoplugin.esim.android.model.PprType;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;
import com.samsung.android.hostmanager.aidl.CheckServiceData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SetupWizardMobileNetworkHandler {
    private static final String TAG = SetupWizardMobileNetworkHandler.class.getSimpleName();
    /**
     * Type selectors accepted by getHandler; each maps to exactly one Handler subclass below.
     */
    protected static final int MOBILE_NETWORK_SETUP_HANDLER = 0;
    protected static final int INVALID_CONFIRMATION_OK_HANDLER = 1;
    protected static final int ES_ADDRESS_CANCEL_HANDLER = 2;
    protected static final int ES_ADDRESS_SELECECT_HANDLER = 3;

    /**
     * Returns a new handler for the given type, or null for any value other than the four
     * constants. Only the invalid-confirmation type is also stored in the static
     * mInvalidConfirmationCodeOkHandler, so that handleProfileDownloadedResponse can attach it to
     * the invalid-code popup later; each such call replaces the previously stored instance.
     */
    protected static Handler getHandler(int type, SetupWizardMobileNetworkSetupActivity fragment) {
        Handler handler = null;
        switch (type) {
            case MOBILE_NETWORK_SETUP_HANDLER:
                handler = new MobileNetworkSetupHandler(fragment);
                break;
            case INVALID_CONFIRMATION_OK_HANDLER:
                mInvalidConfirmationCodeOkHandler = new InvalidConfirmationCodeOkHandler(fragment);
                handler = mInvalidConfirmationCodeOkHandler;
                break;
            case ES_ADDRESS_CANCEL_HANDLER:
                handler = new EsAddressCancelHandler(fragment);
                break;
            case ES_ADDRESS_SELECECT_HANDLER:
                handler = new EsAddressSelectHandler(fragment);
                break;
        }
        return handler;
    }

    /**
     * Main dispatcher for the setup flow. Most branches set a UIStep on act.mMobileNetworksInfo
     * and then call act.runScenarioFlow, which acts on that step; a few only update flags or
     * launch other screens.
     */
    private static class MobileNetworkSetupHandler extends Handler {
        private final WeakReference<SetupWizardMobileNetworkSetupActivity> mActivity;

        protected MobileNetworkSetupHandler(SetupWizardMobileNetworkSetupActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * Refreshed at the start of every handleMessage; the helper methods and the dialog click
         * listeners below read this field instead of taking the activity as a parameter, so they
         * see whichever activity the latest message resolved.
         */
        SetupWizardMobileNetworkSetupActivity act = null;
        @Override
        public void handleMessage(Message msg) {
            // A null result means the activity has been collected, and the message is dropped
            // without touching any state.
            act = mActivity.get();
            if (act == null) {
                EsimLog.ew(TAG,"MobileNetworkSetupHandler() - activity is null.");
                return;
            }
            Bundle bundle = msg.getData();
            EsimLog.dw(TAG,"MobileNetworkSetupHandler() - " + msg.what);
            String resultCode;

            // Codes not listed fall to default and are ignored, leaving the current UI step
            // unchanged.
            switch (msg.what) {
                case 6100:
                    // The connected flag is set before runScenarioFlow so that the flow sees the
                    // service as available on this pass.
                    act.mEsimManagerConnected = true;

                    act.runScenarioFlow();
                    break;
                case 6101:
                    handleOperatorInfo(bundle);
                    break;
                case 6102:
                    // Stops the webview timer, requests a profile download of type "data_from_ES"
                    // with no extra data, and moves the flow to the download-preparation step.
                    act.stopWebviewTimer();

                    eSIMUtil.sendProfileDownload(act.mDeviceID, "data_from_ES", null);
                    act.mMobileNetworksInfo.setUIStep(UIStep.UI_PREPARE_DOWNLOAD_PROFILE);

                    act.runScenarioFlow();
                    break;
                case 6103:
                    handleWebviewInfo(bundle);
                    break;
                case 6104:
                    act.handleMessageSubscriptionFailed(act, msg.getData());
                    break;
                case 6105:
                    handleServiceStatusInfo(msg.getData());
                    break;
                case 6106:
                    handleProfileEnableRes();
                    break;
                case 7800:
                    // The flow only continues to the SMS OTP screen when "result" equals SUCCESS
                    // ignoring case; any other result is logged and nothing else happens, not even
                    // a flow run.
                    resultCode = bundle.getString("result_code", null);
                    String result = bundle.getString("result", null);

                    EsimLog.d(TAG,"MESSAGE_REQUEST_OPT_MSISDN() - result "+ result +"  resultCode : " + resultCode);
                    if("SUCCESS".equalsIgnoreCase(result)) {
                        launchAuthenticationSmsOtpActivity();
                    }
                    break;
                case 6111:
                    // Marking data as received makes a later 6138 timeout message a no-op. For
                    // offline-only setups the pending 6140 offline timeout is also removed so it
                    // cannot fire after the response has arrived.
                    act.mDataReceiveFlag = true;
                    if (act.mMobileNetworksInfo.isOnlySupportOffline()) {
                        removeMessages(6140);
                    }
                    handleProfileDownloadedResponse(act, msg.getData());
                    break;
                case 6118:
                    // An allow request also counts as received data, so the 6138 timeout is
                    // suppressed here as well.
                    act.mDataReceiveFlag = true;
                    handleProfileInfoAllowRequest(msg.getData());
                    break;
                case 6133:
                    // Activation is treated as complete with call forking on, and the flow jumps
                    // straight to the completed step.
                    act.mIsActivationCompleted = true;
                    act.mMobileNetworksInfo.setCallForkingStatus(true);
                    act.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED);
                    act.runScenarioFlow();
                    break;
                case 6134:
                    handleMessageCheckServiceStatusFailed(msg.getData());
                    break;
                case 6145:
                    // Reports the call-forking state obtained from SGC, marks the profile
                    // ACTIVATED, and finishes the mobile network step.
                    act.sendOneNumberState(act.mMobileNetworksInfo.getCallForkingStatusFromSGC());
                    act.checkProfileActivate("ACTIVATED");
                    act.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED);
                    act.runScenarioFlow();
                    break;
                case 6136:
                    // Stops the webview timer and takes the profile id from the ICCID that
                    // eSIMUtil reports for this device before moving on to service setup.
                    act.stopWebviewTimer();
                    act.mMobileNetworksInfo.setProfileId(eSIMUtil.getProfileICCID(act.mDeviceID));
                    act.mMobileNetworksInfo.setUIStep(UIStep.UI_SET_UP_SERVICES);
                    act.runScenarioFlow();
                    break;
                case 6138:
                    // Download response already received, so the timeout is ignored
                    if (act.mDataReceiveFlag) {
                        EsimLog.d(TAG, "No time-out.");
                        break;
                    }
                    EsimLog.d(TAG, "time-out. ");
                    // Only reached when neither 6111 nor 6118 has arrived; the error screen then
                    // shows code -1 with the download timeout text.
                    act.showErrorCode = true;
                    act.errorCode = -1;
                    act.otherError = act.getString(R.string.download_timeout_error_msg);
                    act.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
                    act.runScenarioFlow();
                    break;
                case 6147:
                    // Both 6147 and 6146 go to the ES disclaimer step; 6146 additionally resets
                    // the subscription type to 0 first.
                    act.mMobileNetworksInfo.setUIStep(UIStep.UI_ES_DISCLAMIER);
                    act.runScenarioFlow();
                    break;
                case 6146:
                    act.mMobileNetworksInfo.setUIStep(UIStep.UI_ES_DISCLAMIER);
                    act.mMobileNetworksInfo.setSubscriptionType(0);
                    act.runScenarioFlow();
                    break;
                case 6140:
                    act.offlineProfileDownloadRequestTimeout();
                    break;
                case 6150:
                    // 6150 and 6151 are handled the same way: the int under "result" becomes the
                    // progress value, and Bundle.getInt yields 0 when the key is absent.
                    act.setDownloadProgress(bundle.getInt("result"));
                    break;
                case 6151:
                    act.setDownloadProgress(bundle.getInt("result"));
                    break;
                case 6131:
                    // Battery level arrives under "gear_battery_level"; the activity decides what
                    // to do with it.
                    int batteryLevel = bundle.getInt("gear_battery_level");
                    act.handleBatteryLevel(batteryLevel);
                    break;
                case 6132:
                    // Both flags are set before finishing so the activity treats this destruction
                    // as an intended move to the manage screen rather than an interruption.
                    act.mIsExpectedDestroy = true;
                    act.mMoveToManageScreen = true;
                    act.launchManageMobileNetworkActivity();
                    act.getActivity().finish();
                    break;
                case 6139:
                    // The mobile-data prompt is shown only when there is no mobile data
                    // connection; isIPAuthRequired stays true unless the user cancels that dialog.
                    if(!eSIMUtil.checkMobileDataConnection(act.getContext())){
                        act.isIPAuthRequired = true;
                        showTurnOnMobileDataDialog(act.getContext());
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Opens the SMS OTP screen with request code 3000, passing the device id, the caller tag
         * and the whole MobileNetworksInfo serialized under "object", so that screen works on the
         * current setup state.
         */
        private void launchAuthenticationSmsOtpActivity() {
            EsimLog.dw(TAG,"launchAuthenticationSmsOtpActivity()");
            Navigator.startActivityFromResult(act, AuthenticationSmsOtpActivity.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("deviceid", act.mDeviceID);
                    intent.putExtra("from", act.mFrom);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("object", act.mMobileNetworksInfo);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                }
            }, 3000);
        }

        /**
         * On SUCCESS, eSIMUtil reads the operator data from the bundle into MobileNetworksInfo. On
         * any other result, result code 5001 runs the phone-not-compatible path and every other
         * code falls back to letting the user pick an activation method. runScenarioFlow is called
         * in all cases, including after runPhoneNotCompatible.
         */
        private void handleOperatorInfo(Bundle bundle){
            String result = bundle.getString("result");
            EsimLog.iw(TAG,"handleOperatorInfo() - result : " + result);

            if ("SUCCESS".equalsIgnoreCase(result)) {
                eSIMUtil.handleSuccessOpearatorInfo(act.getContext(), act.mDeviceID, bundle, act.mMobileNetworksInfo);
            }else { // ERROR
                int resultCode = bundle.getInt("result_code");
                EsimLog.dw(TAG,"handleOperatorInfo() - result : " + result + " / resultCode : " + resultCode);
                if (resultCode == 5001) {
                    act.runPhoneNotCompatible();
                } else {
                    act.mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
                }
            }
            act.runScenarioFlow();
        }

        /**
         * Copies the webview fields from the bundle first, whatever the result, then records a
         * webview state pair: (2, 1) for SUCCESS with code 1001, (1, 1) for any other SUCCESS, and
         * (4, 1) otherwise. The result match is case-sensitive here, unlike the other handlers. It
         * ends with checkLaunchNetworkSubscriptionActivity instead of runScenarioFlow, and an
         * absent result_code reads as 0.
         */
        private void handleWebviewInfo(Bundle bundle) {
            String result = bundle.getString("result");
            int resultCode = bundle.getInt("result_code");
            EsimLog.iw(TAG,"handleWebviewInfo() - result : " + result);

            eSIMUtil.setWebviewData(bundle, act.mMobileNetworksInfo);
            if ("SUCCESS".equals(result)) { // success
                if (resultCode == 1001) {
                    act.mMobileNetworksInfo.setWebviewInfo(2, 1);
                } else {
                    // Only the plain success case copies the background-download feature flag into
                    // MobileNetworksInfo before the state is recorded.
                    act.mMobileNetworksInfo.setProfileBackgroundDownload(GMFeatureInfo.getInstance().isProfileBackgroundDownload());
                    act.mMobileNetworksInfo.setWebviewInfo(1, 1);
                }
            } else { // fail
                act.mMobileNetworksInfo.setWebviewInfo(4, 1);
            }

            act.checkLaunchNetworkSubscriptionActivity();
        }

        /**
         * On SUCCESS, code 1000 looks for the service entry of the installed profile, while codes
         * 1001 and 1003 store webview data with states (2, 2) and (1, 2) and mark the webview wait
         * as done; other success codes do nothing. On failure, 1003 and 2003 fall through to
         * handleWebviewInfo, and any other code shows the error screen with that code.
         */
        protected void handleServiceStatusInfo(Bundle bundle) {
            String result = bundle.getString("result");
            int resultCode = bundle.getInt("result_code");
            EsimLog.iw(TAG,"handleServiceStatusInfo() - result : " + result + ", resultCode : " + resultCode);

            if ("SUCCESS".equalsIgnoreCase(result)) {
                if (resultCode == 1000) {
                    ArrayList<CheckServiceData> checkServiceDataList = bundle.getParcelableArrayList("check_service_data");

                    // An empty or missing list, or a list with no matching ICCID, ends processing
                    // silently: no step change and no flow run.
                    if (checkServiceDataList != null && checkServiceDataList.size() > 0) {
                        String installedProfileId = act.mMobileNetworksInfo.getProfileId();

                        CheckServiceData checkServiceData = null;
                        for (CheckServiceData c : checkServiceDataList) {
                            String iccid = c.getSecondaryDeviceIccid();
                            // The comparison ignores case and the first matching entry wins.
                            if (iccid.equalsIgnoreCase(installedProfileId)) {
                                checkServiceData = c;
                                break;
                            }
                        }

                        if (checkServiceData != null) {
                            handleCheckServiceData(checkServiceData);
                        }
                    }
                } else if (resultCode == 1001) {
                    eSIMUtil.setWebviewData(bundle, act.mMobileNetworksInfo);
                    act.mMobileNetworksInfo.setWebviewInfo(2, 2);
                    act.doneWaitTimetoWebview = true;
                    act.checkLaunchNetworkSubscriptionActivity();
                } else if (resultCode == 1003) {
                    eSIMUtil.setWebviewData(bundle, act.mMobileNetworksInfo);
                    act.mMobileNetworksInfo.setWebviewInfo(1, 2);
                    act.doneWaitTimetoWebview = true;
                    act.checkLaunchNetworkSubscriptionActivity();
                }
            } else { // fail
                if (resultCode == 1003
                        || resultCode == 2003) {
                    act.doneWaitTimetoWebview = true;
                    // The result here is not SUCCESS in any casing, so handleWebviewInfo records
                    // the failure state (4, 1); for example, a result of FAIL with code 2003 ends
                    // up as webview state (4, 1) with the wait flag set.
                    handleWebviewInfo(bundle);
                } else {
                    act.showErrorCode = true;
                    act.errorCode = resultCode;
                    act.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);

                    act.runScenarioFlow();
                }
            }
        }

        /**
         * Handles the download result, matching "success" and "failure" without regard to case.
         * Any other result value changes no state and only runs the flow and clears
         * isResultFromQRCodeResponse at the end. Several branches return early and skip that final
         * flow run and flag reset.
         */
        protected void handleProfileDownloadedResponse(SetupWizardMobileNetworkSetupActivity mActivity, Bundle b) {
            String result = b.getString("result");
            EsimLog.iw(TAG,"handleProfileDownloadedResponse() - result : " + result);

            if ("success".equalsIgnoreCase(result)) {

                String profileId = b.getString("profileId");
                // A success without a profile id is treated as an error shown without an error
                // code.
                if(profileId == null) {
                    EsimLog.dw(TAG,"handleProfileDownloadedResponse() - profileId is NULL!");
                    mActivity.showErrorCode = false;
                    mActivity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
                }else{
                    mActivity.mMobileNetworksInfo.setProfileId(profileId);
                    // With either of these feature flags the profile is not enabled from here, and
                    // the flow goes straight to service setup.
                    if (GMFeatureInfo.getInstance().isNoEnabled() || GMFeatureInfo.getInstance().isOneNumberOnly()) {
                        EsimLog.dw(TAG, "handleProfileDownloadResponse() - operator request not enable profile");
                        mActivity.mMobileNetworksInfo.setUIStep(UIStep.UI_SET_UP_SERVICES);
                    } else {
                        // With split download the phone itself asks the watch to enable the
                        // profile, passing whether the flow started from "oobe".
                        if(eSIMUtil.isSupportSplitDownload(mActivity.mDeviceID)) {
                            EsimLog.dw(TAG, "handleProfileDownloadResponse() - split enable profile after successful download");
                            eSIMUtil.sendEnableProfileRequest(mActivity.mDeviceID, profileId, "oobe".equals(mActivity.mFrom));
                            // When activation must wait for the enable result, this returns
                            // without a flow run; message 6106 then advances the step through
                            // handleProfileEnableRes.
                            if(GMFeatureInfo.getInstance().isRequestActivateAfterEnable()) {
                                return;
                            }
                            mActivity.mMobileNetworksInfo.setUIStep(UIStep.UI_SET_UP_SERVICES);
                        } else {
                            EsimLog.dw(TAG, "handleProfileDownloadResponse() - auto enable from gear");
                            mActivity.mMobileNetworksInfo.setUIStep(UIStep.UI_SET_UP_SERVICES);
                        }
                    }
                }
            } else if ("failure".equalsIgnoreCase(result)) {
                String reasonString = b.getString("reason");
                // The failure reason is a numeric string in the bundle and is used as the error
                // code below.
                int reason = Integer.parseInt(reasonString);

                EsimLog.dw(TAG,"handleProfileDownloadedResponse() - profile download failed, reason : " + reason);

                // While searching the SM-DP+ server, a failure is not shown as an error unless the
                // setup is offline-only. Otherwise it switches to online subscription when ODA is
                // supported, or to choosing an activation method, and returns.
                if (mActivity.mMobileNetworksInfo.getUIStep() == UIStep.UI_SEARCH_PROFILE_SM_DP_SERVER) {
                    EsimLog.d(TAG,"handleProfileDownloadedResponse() - UI Search profile SM-DP+ server");
                    if (!mActivity.mMobileNetworksInfo.isOnlySupportOffline()) {
                        if (mActivity.mMobileNetworksInfo.getODASupport()) {
                            mActivity.isSubscribeNowClicked = false;
                            mActivity.mMobileNetworksInfo.setUIStep(UIStep.UI_PREPARE_ONLINE_SUBSCRIPTION);
                        } else {
                            mActivity.mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
                        }

                        mActivity.runScenarioFlow();
                        return;
                    } else {
                        // Offline-only setups show the not-found dialog for reasons 109 and 118
                        // and stop there; other reasons continue to the generic error handling
                        // below.
                        if (isShowedProfileNotFound(reason)) {
                            return;
                        }
                    }
                }

                mActivity.showErrorCode = true;
                mActivity.errorCode = reason;
                // Reasons 111 to 113 replace any open invalid-code popup with a new one wired to
                // the shared OK handler. The UI step is left as it was, so the runScenarioFlow
                // call after this block runs with the previous step.
                if (reason == 113
                        || reason == 112
                        || reason == 111) {
                    if (mInvalidConfirmationCodeDialog != null) mInvalidConfirmationCodeDialog.dismiss();

                    mInvalidConfirmationCodeDialog = SetupWizardMobileNetworkDialog
                            .showInvalidCodePopup(mActivity);
                    mInvalidConfirmationCodeDialog.setOkHandler(mInvalidConfirmationCodeOkHandler);
                } else {
                    // Reason 114 shows the error screen with neither retry nor error code; every
                    // other reason shows it with the reason as its code, for example reason 120
                    // gives errorCode 120 with retry left as it was.
                    if (reason == 114) {
                        mActivity.isRetryAvailable = false;
                        mActivity.showErrorCode = false;
                    }

                    mActivity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
                }
            }

            mActivity.runScenarioFlow();
            // Cleared after every non-early-return path so the next download result is not treated
            // as coming from the QR code flow.
            mActivity.isResultFromQRCodeResponse = false;
        }

        /**
         * Returns true and shows the no-subscription dialog only for reasons 109 and 118. The
         * operator name fills both placeholders of the format string, and a second sentence is
         * appended unless the operator matches the SIM carrier. This reads the act field rather
         * than the caller's activity parameter.
         */
        protected boolean isShowedProfileNotFound(int reason) {
            EsimLog.dw(TAG,"isShowProfileNotFound() - reason : " + reason);

            if (reason == 109 || reason == 118) {
                String desc = String.format(
                        act.getResources().getString(R.string.mobile_networks_offline_profile_not_found_dialog_desc),
                        act.mMobileNetworksInfo.getOperatorName(), act.mMobileNetworksInfo.getOperatorName()
                );

                if (!OperatorFeature.getInstance().isMatchedKoreanOperatorWithSIMCarrier(act.getContext(), act.mDeviceID)) {
                    desc = desc + "\n"
                            + act.getResources().getString(R.string.mobile_networks_offline_profile_not_found_dialog_desc2);
                }

                SetupWizardMobileNetworkDialog.showNoSubscriptionFoundDialog(act, desc);
                return true;
            }

            return false;
        }

        /**
         * Branches on the subscription status of the matched service entry, may send enable and
         * one-number commands to the watch, and always finishes by moving to the completed step
         * and running the flow. Subscription statuses other than the two handled cases go straight
         * to completion.
         */
        protected void handleCheckServiceData(CheckServiceData checkServiceData) {
            String serviceStatus = checkServiceData.getServiceStatus();
            EsimLog.dw(TAG,"handleCheckServiceData() - serviceStatus : " + serviceStatus);
            switch (checkServiceData.getSubscriptionStatus()) {
                case "NO_DATA":
                    // NO_DATA with NOT_SUBSCRIBED counts as activation complete; only KT operator
                    // carriers are also marked ACTIVATED.
                    if ("NOT_SUBSCRIBED".equalsIgnoreCase(serviceStatus)) {
                        act.mIsActivationCompleted = true;
                        if(OperatorFeature.getInstance().isKTOperatorCarrier(act.mMobileNetworksInfo.getOperatorName())) act.checkProfileActivate("ACTIVATED");
                    }
                    break;
                case "ALREADY_SUBSCRIBED":
                    // Call forking counts as on only when the call fork status equals SUPPORT,
                    // ignoring case.
                    boolean callForkingStatus = "SUPPORT"
                            .equalsIgnoreCase(checkServiceData.getCallForkStatus());
                    boolean split_download = eSIMUtil.isSupportSplitDownload(act.mDeviceID);
                    boolean no_enable = GMFeatureInfo.getInstance().isNoEnabled();

                    EsimLog.dw(TAG,"handleCheckServiceData() - callForkingStatus : " + callForkingStatus
                            + ", split_download : " + split_download);

                    if ("ACTIVATED".equalsIgnoreCase(serviceStatus)) {
                        boolean no_reboot = eSIMUtil.isSupportNoRebootEnableProfile(act.mDeviceID);
                        // When the watch can enable without a reboot, or split download is off,
                        // only the one-number state is sent and no enable request is made.
                        if(no_reboot || !split_download) {
                            eSIMUtil.sendOneNumberStateToGear(act.mDeviceID, act.mMobileNetworksInfo.getProfileId(), callForkingStatus);
                        }
                        else {
                            // Send enable profile command to Gear even though the service is already activated
                            boolean enable_when_activated = GMFeatureInfo.getInstance().isEnableWhenActivated();
                            boolean onenumber_only = GMFeatureInfo.getInstance().isOneNumberOnly();
                            // An enable request goes out when the operator asks for no enable but
                            // enable-when-activated, or for one-number-only with call forking on;
                            // for example, a one-number-only operator with call forking SUPPORT
                            // gets an enable here.
                            if((no_enable && enable_when_activated)
                                    || (onenumber_only && callForkingStatus)) {
                                EsimLog.dw(TAG, "handleCheckServiceData() - send enable");
                                eSIMUtil.sendEnableProfileRequest(act.mDeviceID, act.mMobileNetworksInfo.getProfileId(), "oobe".equals(act.mFrom));
                            } else if(act.mMobileNetworksInfo.isReusedProfile()) {
                                /*
                                  In order to support the case of re-use profile,
                                  it is required to check if profile state is enabled or not.
                                 */
                                ProfileInfo profileInfo = eSIMUtil.getProfile(act.getContext(), act.mMobileNetworksInfo.getProfileId());
                                if(profileInfo != null && !profileInfo.isEnabled()) {
                                    EsimLog.dw(TAG, "handleCheckServiceData() - send enable about profile re-use case");
                                    eSIMUtil.sendEnableProfileRequest(act.mDeviceID, act.mMobileNetworksInfo.getProfileId(), "oobe".equals(act.mFrom));
                                }
                            }
                            // Sent after any enable request on this path, so the watch receives
                            // the one-number state in every ACTIVATED split-download case.
                            eSIMUtil.sendOneNumberStateToGear(act.mDeviceID, act.mMobileNetworksInfo.getProfileId(), callForkingStatus);
                        }
                    } else if(!no_enable || (no_enable && !split_download)) {
                        eSIMUtil.sendOneNumberStateToGear(act.mDeviceID, act.mMobileNetworksInfo.getProfileId(), callForkingStatus);
                    }
                    // The raw service status is passed on, so ACTIVATED and any other value reach
                    // checkProfileActivate unchanged.
                    act.checkProfileActivate(serviceStatus);
                    break;
            }

            act.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED);
            act.runScenarioFlow();
        }

        /**
         * For operators in Korea the profile is allowed at once and the confirmation step is
         * skipped. Otherwise the carrier name is stored, an empty string when absent, and
         * extraRequestType decides which PPR and confirmation-code requirements apply before
         * asking the user to confirm.
         */
        protected void handleProfileInfoAllowRequest(Bundle b) {
            if (OperatorFeature.getInstance().isOperatorKorea(act.getContext(), act.mDeviceID)) {
                EsimLog.dw(TAG,"handleProfileInfoAllowRequest() - Operator is Korea.");
                eSIMUtil.sendProfileAllowResponse(act.mDeviceID, "allow", null, "oobe".equals(act.mFrom));
                act.mMobileNetworksInfo.setUIStep(UIStep.UI_DOWNLOAD_PROFILE);
                act.runScenarioFlow();
            } else {
                String carrier = b.getString("carrier");
                if (carrier != null){
                    act.mMobileNetworksInfo.setCarrierName(carrier);
                }else{
                    act.mMobileNetworksInfo.setCarrierName("");
                }
                String extraRequestTypeString = b.getString("extraRequestType");
                int extraRequestType;
                // Integer.parseInt throws NumberFormatException for null as well as for
                // non-numeric text, so a missing extraRequestType also leads to the error screen
                // without an error code.
                try {
                    extraRequestType = Integer.parseInt(extraRequestTypeString);
                } catch(NumberFormatException e) {
                    EsimLog.dw(TAG,"handleProfileInfoAllowRequest() - wrong extraRequestType : " + extraRequestTypeString + " / carrier : " + carrier);
                    Log.d(TAG, "Exception : " + e.toString());
                    act.showErrorCode = false;
                    act.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
                    act.runScenarioFlow();
                    return;
                }

                EsimLog.dw(TAG,"handleProfileInfoAllowRequest() - carrier : " + carrier +
                                " / extraRequestType : " + extraRequestType +
                                " / PprRequireType : " + act.mMobileNetworksInfo.getPprRequireType() +
                                " / CcRequireType : " + act.mMobileNetworksInfo.getCcRequireType());

                // PPR: 0, 1 and 2 mean none, 3 and 5 PPR1 only, 4 and 6 PPR2 only, 7 and 8 both.
                // The confirmation code is required for 2, 5, 6 and 8. Values outside 0 to 8 leave
                // both types unchanged and still reach the confirmation step.
                switch (extraRequestType) {
                    case 0:
                        act.mMobileNetworksInfo.setPprRequireType(PprType.NONE);
                        act.mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.NONE);
                        break;
                    case 2:
                        act.mMobileNetworksInfo.setPprRequireType(PprType.NONE);
                        act.mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.REQUIRED);
                        break;
                    case 3:
                        act.mMobileNetworksInfo.setPprRequireType(PprType.PPR1_ONLY);
                        act.mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.NONE);
                        break;
                    case 5:
                        act.mMobileNetworksInfo.setPprRequireType(PprType.PPR1_ONLY);
                        act.mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.REQUIRED);
                        break;
                    case 4:
                        act.mMobileNetworksInfo.setPprRequireType(PprType.PPR2_ONLY);
                        act.mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.NONE);
                        break;
                    case 6:
                        act.mMobileNetworksInfo.setPprRequireType(PprType.PPR2_ONLY);
                        act.mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.REQUIRED);
                        break;
                    case 7:
                        act.mMobileNetworksInfo.setPprRequireType(PprType.BOTH);
                        act.mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.NONE);
                        break;
                    case 8:
                        act.mMobileNetworksInfo.setPprRequireType(PprType.BOTH);
                        act.mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.REQUIRED);
                        break;
                    case 1:
                        act.mMobileNetworksInfo.setPprRequireType(PprType.NONE);
                        act.mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.NONE);
                        // Type 1 rejects the download by answering "pprnotallowed" and shows
                        // exception type -4 instead of the confirmation step.
                        eSIMUtil.sendProfileAllowResponse(act.mDeviceID, "pprnotallowed", null, "oobe".equals(act.mFrom));
                        act.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_EXCEPTIONS);
                        act.mMobileNetworksInfo.setExceptionsType(-4);
                        act.runScenarioFlow();
                        return;
                }
                act.mMobileNetworksInfo.setUIStep(UIStep.UI_CONFIRM_DOWNLOAD_PROFILE);
                act.runScenarioFlow();
            }
        }

        /**
         * Advances to service setup only when split download is supported and activation was
         * deferred until after enable, matching the early return in
         * handleProfileDownloadedResponse; otherwise the enable response is ignored.
         */
        protected void handleProfileEnableRes() {
            EsimLog.dw(TAG,"handleProfileEnableRes()");
            if(eSIMUtil.isSupportSplitDownload(act.mDeviceID)) {
                if(GMFeatureInfo.getInstance().isRequestActivateAfterEnable()) {
                    act.mMobileNetworksInfo.setUIStep(UIStep.UI_SET_UP_SERVICES);
                    act.runScenarioFlow();
                }
            }
        }

        protected void handleMessageCheckServiceStatusFailed(Bundle b) {
            // Unlike the other handlers, result_code is read here as a String, so 4002 is matched
            // by its text form.
            String resultCode = b.getString("result_code");
            String esErrCode = b.getString("es_err_code");
            boolean hiddenRetry = "true".equalsIgnoreCase(b.getString("hidden_retry"));

            EsimLog.dw(TAG,"handleMessageCheckServiceStatusFailed() - resultCode : " + resultCode
                    + ", esErrCode : " + esErrCode + ", hiddenRetry : " + hiddenRetry);

            act.showErrorCode = true;
            // Retry is offered unless hidden_retry equals true, ignoring case; a missing value
            // therefore allows retry.
            act.isRetryAvailable = !hiddenRetry;
            act.mMobileNetworksInfo.setUrl("error");
            // The error code is -1 for every result code except 4002, which is shown as is; the
            // message text comes from getShowErrorCode using both codes.
            act.errorCode = -1;
            if (String.valueOf(4002).equals(resultCode)) {
                act.errorCode = 4002;
            }
            act.otherError = act.getShowErrorCode(resultCode, esErrCode);

            act.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
            act.runScenarioFlow();
        }

        /**
         * OK opens the wireless settings screen with request code 2002 and leaves isIPAuthRequired
         * set so the result can be handled when the user returns. Cancel clears that flag and
         * moves to the error step.
         */
        protected void showTurnOnMobileDataDialog(Context context) {
            final CommonDialog commonDialog = new CommonDialog(context,
                    0, 0, 3);
            commonDialog.createDialog();
            commonDialog.setTextToOkBtn(context.getResources().getString(R.string.sim_change_tip_button));
            commonDialog.setMessage(context.getResources().getString(R.string.turn_on_mobile_data_title));
            commonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 2002);
                    commonDialog.dismiss();
                }
            });
            commonDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act.isIPAuthRequired = false;
                    act.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
                    act.runScenarioFlow();
                    commonDialog.cancel();
                }
            });
        }
    }

    /**
     * Shared between the main handler, which creates and replaces the popup, and
     * InvalidConfirmationCodeOkHandler, which dismisses and clears it.
     */
    protected static CustomDialog mInvalidConfirmationCodeDialog;
    /**
     * Set only by getHandler for INVALID_CONFIRMATION_OK_HANDLER; it is the OK handler attached to
     * every invalid-code popup.
     */
    private static Handler mInvalidConfirmationCodeOkHandler;
    /**
     * Runs when the user confirms the invalid-code popup, retrying the download with the saved
     * type and data and returning the flow to download preparation.
     */
    private static class InvalidConfirmationCodeOkHandler extends Handler {
        private final WeakReference<SetupWizardMobileNetworkSetupActivity> mActivity;

        public InvalidConfirmationCodeOkHandler(SetupWizardMobileNetworkSetupActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * Reads the last download type and data from this device's esim_activation preferences and
         * resends them. Nothing is sent when no type was saved, while the data may be null and is
         * passed as is.
         */
        protected void retrySendProfileDownload() {
            SetupWizardMobileNetworkSetupActivity act = mActivity.get();

            String prefFileName = eSIMUtil.getSharedPreferenceFileName(act.mDeviceID,
                    "esim_activation");
            String type = HostManagerInterface.getInstance().getPreferenceStringFromCe(prefFileName,
                    "profile_download_type");
            String confirmationCode = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                    prefFileName, "profile_download_data");

            EsimLog.dw(TAG,"retrySendProfileDownload() - type : " + type + " / data : " + confirmationCode);
            if (type != null) eSIMUtil.sendProfileDownload(act.mDeviceID, type, confirmationCode);
        }

        @Override
        public void handleMessage(Message msg) {
            EsimLog.dw(TAG,"InvalidConfirmationCodeOkHandler::handleMessage()");
            SetupWizardMobileNetworkSetupActivity act = mActivity.get();
            // The dialog reference is cleared before retrying, so a second OK message finds it
            // null and does nothing, and only one retry is sent per popup.
            if (act != null && mInvalidConfirmationCodeDialog != null) {
                mInvalidConfirmationCodeDialog.dismiss();
                mInvalidConfirmationCodeDialog = null;

                retrySendProfileDownload();
                act.mMobileNetworksInfo.setUIStep(UIStep.UI_PREPARE_DOWNLOAD_PROFILE);
                act.runScenarioFlow();
            }
        }
    }

    /**
     * Closes the ES address dialog and clears the reference so later checks see no dialog open; it
     * does nothing if the activity is gone or the dialog is already cleared.
     */
    private static class EsAddressCancelHandler extends Handler {
        private final WeakReference<SetupWizardMobileNetworkSetupActivity> mActivity;

        public EsAddressCancelHandler(SetupWizardMobileNetworkSetupActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EsimLog.dw(TAG,"EsAddressCancelHandler::handleMessage()");
            SetupWizardMobileNetworkSetupActivity act = mActivity.get();

            if (act != null) {
                if(act.mESAddressDialog != null) {
                    act.mESAddressDialog.dismiss();
                    act.mESAddressDialog = null;
                }
            }
        }
    }

    /**
     * Handles the choice of an ES address: msg.what is the index of the chosen entry in the
     * activity's address list.
     */
    private static class EsAddressSelectHandler extends Handler {
        private final WeakReference<SetupWizardMobileNetworkSetupActivity> mActivity;

        public EsAddressSelectHandler(SetupWizardMobileNetworkSetupActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            SetupWizardMobileNetworkSetupActivity act = mActivity.get();
            if (act == null) {
                EsimLog.e(TAG,"EsAddressSelectHandler() - activity is null");
                return;
            }

            if(act.mESAddressDialog != null) {
                act.mESAddressDialog.dismiss();
                act.mESAddressDialog = null;
            }
            // The list element is cast to String, and an index outside the list bounds throws from
            // get.
            String esAddress = (String)act.mMobileNetworksInfo.getESAdr().get(msg.what);
            EsimLog.dw(TAG,"EsAddressSelectHandler - msg.what : " + msg.what+", esAddress : "+esAddress+" , phoneScenarioType : "+act.mMobileNetworksInfo.getPhoneScenarioType());

            String prefFileName = eSIMUtil.getSharedPreferenceFileName(act.mDeviceID, "esim_activation");
            // The chosen address is saved as selected_es_address in this device's esim_activation
            // preferences before any request, so the following request can use it.
            act.mHostManagerInterface.setPreferenceStringToCe(prefFileName, "selected_es_address", esAddress);

            // Phone scenario type 3 checks the one-number service status; every other type starts
            // a subscription and arms the webview timer.
            if(act.mMobileNetworksInfo.getPhoneScenarioType() == 3) {
                act.mICHostManager.requestCheckServiceStatus(act.mDeviceID, "CHECK_ONE_NUMBER", null);
            } else {
                act.requestStartSubscription(act.mDeviceID);
                act.setShowWebviewTimer();
            }
        }
    }

}
