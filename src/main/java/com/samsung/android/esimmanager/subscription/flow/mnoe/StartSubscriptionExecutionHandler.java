/*
 * Runs a secondary device's start-subscription request for one SIM slot as three steps:
 * eligibility check, configuration acquisition, then subscription management. It ends by posting
 * one StartSubscriptionResponse to mFlowHandler. handleMessage moves the flow along: a successful
 * init posts MESSAGE_CHECK_ELIGIBILITY, and each *_DONE message carries a response that its
 * callback turns into the next step's message or a final result. Every final result is posted with
 * what=4 and followed by MESSAGE_CLEANUP. Once mExecutionState is CANCELED, the callbacks drop
 * responses and handleMessage passes only MESSAGE_CLEANUP on. createRequest builds each step's
 * request from telephony identifiers and the stored request.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.esimmanager.EsimManagerHMConnection;
import com.samsung.android.esimmanager.subscription.TelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.AcquireConfigurationRequest;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.AcquireConfigurationResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.CheckEligibilityRequest;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.CheckEligibilityResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.ManageSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.ManageSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.Request;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.ActivationServiceStatus;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.CompanionAppEligibility;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.OperationType;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.Result;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.SubscriptionResult;
import com.samsung.android.esimmanager.subscription.rest.sgc.model.SgcGetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.DownloadInfo;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class StartSubscriptionExecutionHandler extends ExecutionHandler {
    private static final String TAG = "StartSubscription";
    /**
     * Supplies the secondary device IMEI, model, EID and ICCID list; these are read when building
     * every step's request and when matching companion configurations.
     */
    private StartSubscriptionRequest mStartSubscriptionRequest;

    protected StartSubscriptionExecutionHandler(Context context, int terminalSimSlotIndex, Looper looper, Handler flowHandler, CarrierConfig carrierConfig, StartSubscriptionRequest startSubscriptionRequest) {
        super(context, terminalSimSlotIndex, looper, flowHandler, carrierConfig);
        mStartSubscriptionRequest = startSubscriptionRequest;
    }

    @Override
    protected Request createRequest(RequestType requestType) {
        // Util getters return an empty string instead of null when the identifier is missing or a
        // SecurityException occurs, so the request constructors always get non-null IDs.
        TelephonyManagerWrapper tmw = new TelephonyManagerWrapper(mContext, mTerminalSimSlotIndex);
        String deviceId = Util.getTerminalId(tmw);
        String subscriptionId = Util.getSubscriptionId(tmw);
        // The subscriber ID is the default, and the SIM ICCID replaces it only when the carrier
        // config selects the ICCID type.
        if (mCarrierConfig.getSubscriptionIdType().equals(CarrierConfig.SubscriptionIdType.ICCID)) {
            subscriptionId = Util.getSimSerialNumber(tmw);
        }
        Request request = null;
        // Parameter validation runs for every request type, not only the first step. On failure it
        // reports FAIL 5000 tagged "CheckEligibility" and returns null whichever step asked.
        if (!areValidParameters(
                mStartSubscriptionRequest.getSecondaryDeviceImei(),
                mStartSubscriptionRequest.getSecondaryDeviceModel(),
                mStartSubscriptionRequest.getSecondaryDeviceEID())) {
            sendResult(OperationResult.FAIL, 5000, new EsErrorCode("CheckEligibility", null, null));
        } else {
            // The switch has no default, so any other RequestType also returns null.
            switch (requestType) {
                case CHECK_ELIGIBILITY:
                    request = new CheckEligibilityRequest(deviceId, subscriptionId, mTerminalSimSlotIndex,
                            mStartSubscriptionRequest.getSecondaryDeviceImei(),
                            mStartSubscriptionRequest.getSecondaryDeviceModel());
                    break;

                case ACQUIRE_CONFIGURATION:
                    request = new AcquireConfigurationRequest(deviceId, subscriptionId, mTerminalSimSlotIndex,
                            mStartSubscriptionRequest.getSecondaryDeviceImei());
                    break;

                case MANAGE_SUBSCRIPTION:
                    // The list is copied so that removing ICCIDs below leaves the stored request's
                    // list unchanged.
                    List<String> iccids = new ArrayList<>(mStartSubscriptionRequest.getIccidList());
                    String[] operatorIins = null;
                    SgcGetOperatorInfoResponse sgcOperatorInfo =
                            FlowManager.getsInfoManager().getOperatorInfo();
                    // Missing operator info, or a null IIN list, leaves operatorIins null, and
                    // that skips the filter so every ICCID is sent.
                    if (sgcOperatorInfo != null &&
                            sgcOperatorInfo.getIssuerIdentifierNumbers() != null) {
                        operatorIins = sgcOperatorInfo.getIssuerIdentifierNumbers()
                                .toArray(new String[0]);
                    }
                    // Keep only the ICCIDs issued by the operator
                    if (!iccids.isEmpty() && operatorIins != null &&
                        operatorIins.length > 0) {
                        // Removal goes through the iterator to avoid a
                        // ConcurrentModificationException. Example: with IINs {"8901"} and ICCIDs
                        // {"8901...a", "8944...b"}, only the first survives. If no ICCID matches,
                        // an empty array is sent.
                        for (Iterator<String> i = iccids.iterator(); i.hasNext(); ) {
                            String iccid = i.next();
                            if (!StringUtils.startsWithAny(iccid, operatorIins)) {
                                i.remove();
                            }
                        }
                    }
                    request = new ManageSubscriptionRequest(OperationType.SUBSCRIBE.getValue(), deviceId, subscriptionId, mTerminalSimSlotIndex,
                            mStartSubscriptionRequest.getSecondaryDeviceImei(),
                            mStartSubscriptionRequest.getSecondaryDeviceModel(),
                            iccids.toArray(new String[0]), mStartSubscriptionRequest.getSecondaryDeviceEID());
                    break;
            }
        }
        return request;
    }

    @Override
    protected void onCheckEligibilityResponse(CheckEligibilityResponse response) {
        // A response that arrives after cancellation produces no result and no cleanup message
        // from here.
        if (mExecutionState == ExecutionState.CANCELED) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG,
                    "Response received after timeout. Ignore");
        } else {
            if (response == null) {
                EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Invalid response received");
                sendResult(OperationResult.FAIL, 4001, new EsErrorCode("CheckEligibility", null, null));
            } else {
                int result = response.getResult();
                EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, "Result: " + Result.get(result));
                // Only this step retries on a non-success result; the later two steps fail at
                // once. When retries run out, the result value is put into the EsErrorCode.
                if (result != Result.SUCCESS.getValue()) {
                    if (shouldRetry()) {
                        retry(7);
                    } else {
                        sendResult(OperationResult.FAIL, 4001, new EsErrorCode("CheckEligibility", String.valueOf(result), null));
                    }
                } else {
                    // A successful response stops any pending retry so that a late retry cannot
                    // repeat the eligibility check.
                    cancelRetry();
                    int companionAppEligibility = response.getCompanionAppEligibility();
                    EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, "Companion app eligibility: " + CompanionAppEligibility.get(companionAppEligibility));
                    // Only ENABLED moves on to acquire configuration. Any other eligibility value
                    // ends the flow with FAIL 3010, with or without web view data.
                    if (companionAppEligibility == CompanionAppEligibility.ENABLED.getValue()) {
                        sendEmptyMessage(MESSAGE_ACQUIRE_CONFIGURATION);
                    } else if (TextUtils.isEmpty(response.getNotEnabledUrl())) {
                        sendResult(OperationResult.FAIL, 3010, new EsErrorCode("CheckEligibility", null, null));
                    } else {
                        // sendResult is not used here because it cannot attach web view data. The
                        // page built from the not-enabled content type, URL and user data goes out
                        // with provisioningRequired false, followed by the same cleanup.
                        mFlowHandler.obtainMessage(4,
                                StartSubscriptionResponse.builder()
                                        .result(OperationResult.FAIL)
                                        .resultCode(3010)
                                        .webViewData(buildWebViewData(response.getNotEnabledContentType(), response.getNotEnabledUrl(), response.getNotEnabledUserData()))
                                        .provisioningRequired(false)
                                        .esErrorCode(new EsErrorCode("CheckEligibility", null, null))
                                        .build())
                                .sendToTarget();
                        sendEmptyMessage(MESSAGE_CLEANUP);
                    }
                }
            }
        }
    }

    @Override
    protected void onAcquireConfigurationResponse(AcquireConfigurationResponse response) {
        if (mExecutionState == ExecutionState.CANCELED) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Response received after timeout. Ignore");
        } else {
            if (response == null) {
                EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Invalid response received");
                sendResult(OperationResult.FAIL, 4001, new EsErrorCode("AcquireConfiguration", null, null));
            } else {
                int result = response.getResult();
                EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, "Result: " + Result.get(result));
                // A non-success result fails straight away with the result value in the error
                // code; there is no retry, unlike the eligibility step.
                if (result != Result.SUCCESS.getValue()) {
                    sendResult(OperationResult.FAIL, 4001, new EsErrorCode("AcquireConfiguration", String.valueOf(result), null));
                } else {
                    List<String> list = mStartSubscriptionRequest.getIccidList();
                    // gearIccid and matchingConfiguration are set together, so a non-empty
                    // gearIccid means matchingConfiguration is non-null when its status is read
                    // below.
                    String gearIccid = "";
                    AcquireConfigurationResponse.CompanionConfiguration[] companionConfigurations = response.getCompanionConfigurations();
                    AcquireConfigurationResponse.CompanionConfiguration matchingConfiguration = null;
                    if (list == null || companionConfigurations == null) {
                        EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, "Gear iccid empty and no companion configurations received");
                    } else if (list.size() == 0) {
                        EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, "Gear iccid empty");
                    } else {
                        EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, "Gear iccid present. Find matching companion configuration");
                        // The outer loop walks the request's ICCID list, so list order decides
                        // which match wins. Example: list [A, B] against configurations [B, A]
                        // picks A.
                        for (String iccid : list) {
                            for (AcquireConfigurationResponse.CompanionConfiguration companionConfiguration : companionConfigurations) {
                                if (iccid.equals(companionConfiguration.getIccid())) {
                                    EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, "Matching companion configuration found. Send corresponding service status");
                                    gearIccid = iccid;
                                    matchingConfiguration = companionConfiguration;
                                    break;
                                }
                            }
                            // Leaves the outer loop once a match is found; the inner break alone
                            // would go on to the next ICCID.
                            if (!TextUtils.isEmpty(gearIccid)) {
                                break;
                            }
                        }
                        if (TextUtils.isEmpty(gearIccid)) {
                            EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, "No matching companion configurations found");
                        }
                    }
                    // With no ICCIDs, no configurations or no match, the flow goes on to manage
                    // subscription rather than failing.
                    if (TextUtils.isEmpty(gearIccid)) {
                        sendEmptyMessage(MESSAGE_MANAGE_SUBSCRIPTION);
                    } else {
                        // ACTIVATED ends with SUCCESS 1005 and DEACTIVATED with SUCCESS 1002.
                        // ACTIVATING and DEACTIVATED_NO_REUSE go on to manage subscription, and
                        // any other status fails with 4001.
                        ActivationServiceStatus status = ActivationServiceStatus.get(matchingConfiguration.getServiceStatus());
                        switch (status) {
                            case ACTIVATED:
                                sendResult(OperationResult.SUCCESS, 1005, new EsErrorCode("AcquireConfiguration", null, null));
                                break;
                            case DEACTIVATED:
                                sendResult(OperationResult.SUCCESS, 1002, new EsErrorCode("AcquireConfiguration", null, null));
                                break;
                            case ACTIVATING:
                            case DEACTIVATED_NO_REUSE:
                                sendEmptyMessage(MESSAGE_MANAGE_SUBSCRIPTION);
                                break;
                            default:
                                EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, "Invalid service status: " + status.name() + "(" + matchingConfiguration.getServiceStatus() + ")");
                                sendResult(OperationResult.FAIL, 4001, new EsErrorCode("AcquireConfiguration", null, null));
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onManageSubscriptionResponse(ManageSubscriptionResponse response) {
        if (mExecutionState == ExecutionState.CANCELED) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Response received after timeout. Ignore");
        } else {
            if (response == null) {
                EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Invalid response received");
                sendResult(OperationResult.FAIL, 4001, new EsErrorCode("ManageSubscription", null, null));
            } else {
                int result = response.getResult();
                EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, "Result: " + Result.get(result));
                // A non-success result fails with the result value recorded in the EsErrorCode.
                if (result != Result.SUCCESS.getValue()) {
                    sendResult(OperationResult.FAIL, 4001, new EsErrorCode("ManageSubscription", String.valueOf(result), null));
                } else {
                    SubscriptionResult subscriptionResult = SubscriptionResult.get(response.getSubscriptionResult());
                    // USER_TO_SUBSCRIBE returns SUCCESS 1003 with a web view built from the
                    // subscription service content type, URL and user data. It is the only outcome
                    // that sets provisioningRequired true.
                    if (subscriptionResult == SubscriptionResult.USER_TO_SUBSCRIBE) {
                        mFlowHandler.obtainMessage(4,
                                StartSubscriptionResponse.builder()
                                        .result(OperationResult.SUCCESS)
                                        .resultCode(1003)
                                        .webViewData(buildWebViewData(response.getSubscriptionServiceContentType(), response.getSubscriptionServiceUrl(), response.getSubscriptionServiceUserData()))
                                        .provisioningRequired(true)
                                        .esErrorCode(new EsErrorCode("ManageSubscription", null, null))
                                        .build())
                                .sendToTarget();
                        sendEmptyMessage(MESSAGE_CLEANUP);
                    } else if (subscriptionResult == SubscriptionResult.DOWNLOAD_PROFILE) {
                        // The server's download info is copied field by field (SM-DP address,
                        // activation code, ICCID) into the UI message type. It is returned as
                        // SUCCESS 1004 with provisioningRequired false.
                        DownloadInfo downloadInfo = new DownloadInfo();
                        downloadInfo.setProfileSmdpAddress(response.getDownloadInfo().getProfileSmdpAddress());
                        downloadInfo.setActivationCode(response.getDownloadInfo().getProfileActivationCode());
                        downloadInfo.setProfileIccid(response.getDownloadInfo().getProfileIccid());
                        mFlowHandler.obtainMessage(4,
                                StartSubscriptionResponse.builder()
                                        .result(OperationResult.SUCCESS)
                                        .resultCode(1004)
                                        .downloadInfo(downloadInfo)
                                        .provisioningRequired(false)
                                        .esErrorCode(new EsErrorCode("ManageSubscription", null, null))
                                        .build())
                                .sendToTarget();
                        sendEmptyMessage(MESSAGE_CLEANUP);
                    } else {
                        // Any subscription result other than the two handled above is treated as a
                        // failure.
                        EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Invalid subscription result");
                        sendResult(OperationResult.FAIL, 4001, new EsErrorCode("ManageSubscription", null, null));
                    }
                }
            }
        }
    }

    /**
     * Posts the final response as what=4 carrying only result, code and error code, with no web
     * view or download data. It then queues MESSAGE_CLEANUP, so every caller ends the flow by
     * calling this.
     */
    private void sendResult(OperationResult operationResult, int resultCode, EsErrorCode esErrorCode) {
        mFlowHandler.obtainMessage(4,
                StartSubscriptionResponse.builder()
                        .result(operationResult)
                        .resultCode(resultCode)
                        .esErrorCode(esErrorCode)
                        .build())
                .sendToTarget();
        sendEmptyMessage(MESSAGE_CLEANUP);
    }

    @Override
    public void handleMessage(Message msg) {
        // After cancellation every message except MESSAGE_CLEANUP is dropped, so teardown still
        // runs while no step can restart.
        if (msg.what != MESSAGE_CLEANUP && mExecutionState == ExecutionState.CANCELED) {
            EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, "Not processing as execution is canceled");
        } else {
            // The base class handles every message that gets past the cancel check before this
            // switch adds the flow-specific handling.
            super.handleMessage(msg);
            switch (msg.what) {
                // These failures all report FAIL 4001 tagged "CheckEligibility", whichever step
                // the flow had reached.
                case MESSAGE_INIT_FAILED:
                case MESSAGE_CONNECTION_FAILED:
                case MESSAGE_REQUEST_FAILED:
                case MESSAGE_TIMEOUT:
                    sendResult(OperationResult.FAIL, 4001, new EsErrorCode("CheckEligibility", null, null));
                    break;

                case MESSAGE_INIT_SUCCESSFUL:
                    sendEmptyMessage(MESSAGE_CHECK_ELIGIBILITY);
                    break;

                case MESSAGE_CHECK_ELIGIBILITY_DONE:
                    // A missing response object fails here, before the callback; the callbacks
                    // repeat the null check themselves.
                    if (msg.obj == null) {
                        sendResult(OperationResult.FAIL, 4001, new EsErrorCode("CheckEligibility", null, null));
                    } else {
                        onCheckEligibilityResponse((CheckEligibilityResponse) msg.obj);
                    }
                    break;

                case MESSAGE_ACQUIRE_CONFIGURATION_DONE:
                    if (msg.obj == null) {
                        sendResult(OperationResult.FAIL, 4001, new EsErrorCode("AcquireConfiguration", null, null));
                    } else {
                        onAcquireConfigurationResponse((AcquireConfigurationResponse) msg.obj);
                    }
                    break;

                case MESSAGE_MANAGE_SUBSCRIPTION_DONE:
                    if (msg.obj == null) {
                        sendResult(OperationResult.FAIL, 4001, new EsErrorCode("ManageSubscription", null, null));
                    } else {
                        onManageSubscriptionResponse((ManageSubscriptionResponse) msg.obj);
                    }
                    break;

                // This init failure is the only path that reports result code 4002.
                case MESSAGE_INIT_FAILED_MVS_NOT_UP_TO_DATE:
                    sendResult(OperationResult.FAIL, 4002, new EsErrorCode("CheckEligibility", null, null));
                    break;

                // Uses 5000, the same code createRequest reports for invalid secondary-device
                // parameters.
                case MESSAGE_INIT_FAILED_INVALID_CARRIER_CONFIG:
                    sendResult(OperationResult.FAIL, 5000, new EsErrorCode("CheckEligibility", null, null));
                    break;
            }
        }
    }
}
