/*
 * Runs a check-eligibility-only request against the carrier's EPS service and reports a single
 * CheckEligibleOnlyResponse to the flow handler. The base ExecutionHandler drives the messaging.
 * This subclass builds the request from SIM data and the secondary device fields, maps the base
 * class's failure and timeout messages to result codes, and interprets the eligibility response.
 * Each final result posts message 10 on mFlowHandler and then MESSAGE_CLEANUP. Once the state is
 * CANCELED, only cleanup is still handled.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.esimmanager.subscription.TelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.AcquireConfigurationResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.CheckEligibilityRequest;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.CheckEligibilityResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.ManageSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.Request;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.CompanionAppEligibility;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.Result;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;

public class CheckEligibleOnlyExecutionHandler extends ExecutionHandler {

    private static final String TAG = "CheckEligibleOnly";

    private CheckEligibleOnlyRequest mCheckEligibleOnlyRequest;

    protected CheckEligibleOnlyExecutionHandler(Context context, int terminalSimSlotIndex, Looper flowLooper,
                                                Handler esMediatorServiceHandler, CarrierConfig carrierConfig,
                                                CheckEligibleOnlyRequest checkEligibleOnlyRequest) {
        super(context, terminalSimSlotIndex, flowLooper, esMediatorServiceHandler, carrierConfig);
        mCheckEligibleOnlyRequest = checkEligibleOnlyRequest;
    }

    /**
     * Builds the request from the terminal ID and subscription ID read from the SIM in this slot.
     * If the secondary device IMEI or model fails areValidParameters, it reports failure 5000 and
     * returns null. Any request type other than CHECK_ELIGIBILITY also yields null.
     */
    @Override
    protected Request createRequest(RequestType requestType) {
        Request request = null;
        TelephonyManagerWrapper telephonyManager = new TelephonyManagerWrapper(mContext, mTerminalSimSlotIndex);

        String terminalId = Util.getTerminalId(telephonyManager);
        String subscriptionId = Util.getSubscriptionId(telephonyManager);

        // For ICCID carriers such as the mock config, the SIM serial number replaces the default
        // subscription ID.
        if (mCarrierConfig.getSubscriptionIdType().equals(CarrierConfig.SubscriptionIdType.ICCID)) {
            subscriptionId = Util.getSimSerialNumber(telephonyManager);
        }

        if (!areValidParameters(mCheckEligibleOnlyRequest.getSecondaryDeviceImei(), mCheckEligibleOnlyRequest.getSecondaryDeviceModel())) {
            sendResult(OperationResult.FAIL, 5000, new EsErrorCode("CheckEligibility", null, null));
        } else {
            switch (requestType) {
                case CHECK_ELIGIBILITY:
                    request = new CheckEligibilityRequest(terminalId, subscriptionId, mTerminalSimSlotIndex,
                            mCheckEligibleOnlyRequest.getSecondaryDeviceImei(), mCheckEligibleOnlyRequest.getSecondaryDeviceModel());
                    break;
                default:
                    break;
            }
        }

        return request;
    }

    @Override
    protected void onCheckEligibilityResponse(CheckEligibilityResponse response) {
        // A response arriving after the execution was canceled must not send a second result.
        if (mExecutionState == ExecutionState.CANCELED) {
            Log.e(TAG, "Response received after timeout. Ignore");
            return;
        }

        if (response == null) {
            Log.e(TAG, "Invalid response received");
            sendResult(OperationResult.FAIL, 4001, new EsErrorCode("CheckEligibility", null, null));
            return;
        }

        int result = response.getResult();
        Log.i(TAG, "Result: " + Result.get(result));

        // A non-success result is retried via retry(7) while shouldRetry allows it; otherwise the
        // result value becomes the error detail, e.g. result 3 is sent as detail "3" with code
        // 4001.
        if (result != Result.SUCCESS.getValue()) {
            if (shouldRetry()) {
                retry(7);
            } else {
                sendResult(OperationResult.FAIL, 4001, new EsErrorCode("CheckEligibility", String.valueOf(result), null));
            }
            return;
        }

        // Reset retry count for any further requests
        cancelRetry();

        int companionAppEligibility = response.getCompanionAppEligibility();
        Log.i(TAG, "Companion app eligibility: " + CompanionAppEligibility.get(companionAppEligibility));
        // ENABLED yields success 3011; otherwise the result is failure 3010, with web view data
        // attached only when a not-enabled URL is present.
        if (companionAppEligibility == CompanionAppEligibility.ENABLED.getValue()) {
            sendResult(OperationResult.SUCCESS, 3011, new EsErrorCode("CheckEligibility", null, null));
        } else if (TextUtils.isEmpty(response.getNotEnabledUrl())) {
            sendResult(OperationResult.FAIL, 3010, new EsErrorCode("CheckEligibility", null, null));
        } else {
            // This branch bypasses sendResult so it can add web view data, so it must queue
            // cleanup itself just as sendResult does.
            mFlowHandler.obtainMessage(10, CheckEligibleOnlyResponse.builder()
                    .result(OperationResult.FAIL)
                    .resultCode(3010)
                    .webViewData(buildWebViewData(response.getNotEnabledContentType(), response.getNotEnabledUrl(),
                            response.getNotEnabledUserData()))
                    .esErrorCode(new EsErrorCode("CheckEligibility", null, null))
                    .build()).sendToTarget();

            sendEmptyMessage(MESSAGE_CLEANUP);
        }
    }

    @Override
    protected void onAcquireConfigurationResponse(AcquireConfigurationResponse response) {
        // This handler only issues CHECK_ELIGIBILITY, so a call to either of the other response
        // callbacks is treated as an error.
        throw new IllegalStateException("Response for AcquireConfiguration called from CheckEligibleOnly!!");
    }

    @Override
    protected void onManageSubscriptionResponse(ManageSubscriptionResponse response) {
        throw new IllegalStateException("Response for ManageSubscription called from CheckEligibleOnly!!");
    }

    /**
     * Posts the final response as message 10 to the flow handler, then queues MESSAGE_CLEANUP on
     * this handler; every caller returns right after.
     */
    private void sendResult(OperationResult operationResult, int esResultCode, EsErrorCode esErrorCode) {
        mFlowHandler.obtainMessage(10, CheckEligibleOnlyResponse.builder()
                .result(operationResult)
                .resultCode(esResultCode)
                .esErrorCode(esErrorCode)
                .build()).sendToTarget();
        sendEmptyMessage(MESSAGE_CLEANUP);
    }

    @Override
    public void handleMessage(Message message) {

        // After cancellation only cleanup may run, so late init, failure or response messages
        // cannot post another result.
        if ((message.what != MESSAGE_CLEANUP) && (mExecutionState == ExecutionState.CANCELED)) {
            Log.i(TAG, "Not processing as execution is canceled");
            return;
        }

        // super.handleMessage runs before the switch, so the base handling of each message comes
        // before the result mapping here.
        super.handleMessage(message);
        switch (message.what) {
            case MESSAGE_INIT_SUCCESSFUL:
                // Issue the check eligibility request again
                sendEmptyMessage(MESSAGE_CHECK_ELIGIBILITY);
                break;
            // Init, connection and request failures, and timeouts, all map to the generic failure
            // code 4001.
            case MESSAGE_INIT_FAILED:
                /* FALL THROUGH */
            case MESSAGE_CONNECTION_FAILED:
                /* FALL THROUGH */
            case MESSAGE_REQUEST_FAILED:
                /* FALL THROUGH */
            case MESSAGE_TIMEOUT:
                sendResult(OperationResult.FAIL, 4001, new EsErrorCode("CheckEligibility", null, null));
                break;
            // Code 4002 is kept separate for an out-of-date MVS, and 5000 for an invalid carrier
            // config, the same code used for bad secondary device parameters.
            case MESSAGE_INIT_FAILED_MVS_NOT_UP_TO_DATE:
                sendResult(OperationResult.FAIL, 4002, new EsErrorCode("CheckEligibility", null, null));
                break;
            case MESSAGE_INIT_FAILED_INVALID_CARRIER_CONFIG:
                sendResult(OperationResult.FAIL, 5000, new EsErrorCode("CheckEligibility", null, null));
                break;
            case MESSAGE_CHECK_ELIGIBILITY_DONE:
                // A done message without a response object is reported as 4001 directly instead of
                // reaching the null check inside onCheckEligibilityResponse.
                if (message.obj != null) {
                    onCheckEligibilityResponse((CheckEligibilityResponse) message.obj);
                } else {
                    sendResult(OperationResult.FAIL, 4001, new EsErrorCode("CheckEligibility", null, null));
                }
                break;
            default:
                break;
        }
    }
}
