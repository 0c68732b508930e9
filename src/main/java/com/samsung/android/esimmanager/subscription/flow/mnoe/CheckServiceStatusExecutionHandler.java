/*
 * Runs a companion-device service-status check against the carrier entitlement server. Once
 * initialisation succeeds, handleMessage starts a check-eligibility request. If companion
 * eligibility is enabled, it goes on to acquire configuration, which becomes one CheckServiceData
 * entry per requested secondary ICCID. Results, success or failure, go to the flow handler as
 * message 8 carrying a CheckServiceStatusResponse, followed by a cleanup message. Once the
 * execution state is CANCELED, late responses and every message except cleanup are dropped.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.esimmanager.EsimManagerHMConnection;
import com.samsung.android.esimmanager.subscription.TelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.AcquireConfigurationRequest;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.AcquireConfigurationResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.CheckEligibilityRequest;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.CheckEligibilityResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.ManageSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.Request;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.ActivationServiceStatus;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.CompanionAppEligibility;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.FeatureStatus;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.Result;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceData;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ServiceStatus;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ServiceSupport;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.SubscriptionStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckServiceStatusExecutionHandler extends ExecutionHandler {
    private static final String TAG = "CheckServiceStatus";

    /**
     * Request from the UI mediator, kept for the whole run: it supplies the secondary IMEI, model
     * and ICCID list sent to or matched against the server, and the type echoed back in responses.
     */
    private CheckServiceStatusRequest mCheckServiceStatusRequest;

    protected CheckServiceStatusExecutionHandler(Context context, int terminalSimSlotIndex,
                                                 Looper looper, Handler flowHandler,
                                                 CarrierConfig carrierConfig,
                                                 CheckServiceStatusRequest checkServiceStatusRequest) {
        super(context, terminalSimSlotIndex, looper, flowHandler, carrierConfig);
        mCheckServiceStatusRequest = checkServiceStatusRequest;
    }

    /**
     * Builds the outgoing request for the given step, or returns null. Bad input is reported here,
     * so the step is never sent: a secondary IMEI rejected by areValidParameters, or a null or
     * empty secondary ICCID list, posts FAIL 5000 and returns null. A request type other than the
     * two handled ones also returns null but posts nothing.
     */
    @Override
    protected Request createRequest(RequestType requestType) {
        Request request = null;
        TelephonyManagerWrapper telephonyManagerForTerminal = new TelephonyManagerWrapper(this.mContext, this.mTerminalSimSlotIndex);
        String terminalId = Util.getTerminalId(telephonyManagerForTerminal);
        // Set Subscription ID based on carrier configuration.
        String subId = Util.getSubscriptionId(telephonyManagerForTerminal);
        // When the carrier config asks for ICCID-style identifiers, the SIM serial number replaces
        // the subscription ID read from the terminal.
        if (mCarrierConfig.getSubscriptionIdType().equals(CarrierConfig.SubscriptionIdType.ICCID))
            subId = Util.getSimSerialNumber(telephonyManagerForTerminal);

        if (!areValidParameters(this.mCheckServiceStatusRequest.getSecondaryDeviceImei())) {
            sendResult(OperationResult.FAIL, 5000,
                    new EsErrorCode("AcquireConfiguration", null, null));
        } else if (this.mCheckServiceStatusRequest.getSecondaryDeviceIccid() == null || this.mCheckServiceStatusRequest.getSecondaryDeviceIccid().isEmpty()) {
            sendResult(OperationResult.FAIL, 5000,
                    new EsErrorCode("AcquireConfiguration", null, null));
        } else {
            // Eligibility requests also carry the secondary device model; acquire-configuration
            // requests carry only the IMEI.
            switch (requestType) {
                case CHECK_ELIGIBILITY: {
                    request = new CheckEligibilityRequest(terminalId, subId,
                            this.mTerminalSimSlotIndex, this.mCheckServiceStatusRequest.getSecondaryDeviceImei(),
                            this.mCheckServiceStatusRequest.getSecondaryDeviceModel());
                    break;
                }
                case ACQUIRE_CONFIGURATION: {
                    request = new AcquireConfigurationRequest(terminalId, subId,
                            this.mTerminalSimSlotIndex, this.mCheckServiceStatusRequest.getSecondaryDeviceImei());
                    break;
                }
                default:
                    break;
            }
        }
        return request;
    }

    /**
     * Handles the eligibility step and decides whether the flow continues. A non-success result is
     * retried while shouldRetry allows, and only then reported as FAIL 4001 with the server result
     * as a string. On success, enabled eligibility queues the acquire-configuration step.
     * Otherwise the flow ends with code 3010: plainly if the not-enabled URL is empty, or with
     * web-view data when a URL is present.
     */
    @Override
    protected void onCheckEligibilityResponse(CheckEligibilityResponse response) {
        // A response that arrives after the run was canceled must not post a second result, so it
        // is only logged.
        if (this.mExecutionState == ExecutionState.CANCELED) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG,
                    "Response received after timeout. Ignore");
            return;
        }
        if (response == null) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG,
                    "Invalid response received");
            sendResult(OperationResult.FAIL, 4001,
                    new EsErrorCode("CheckEligibility", null, null));
            return;
        }

        int result = response.getResult();
        EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG,
                "Result: " + Result.get(result));
        if (result != Result.SUCCESS.getValue()) {
            if (shouldRetry()) {
                retry(7);
            } else {
                sendResult(OperationResult.FAIL, 4001,
                        new EsErrorCode("CheckEligibility", String.valueOf(result), null));
            }
            return;
        }

        cancelRetry();

        int companionAppEligibility = response.getCompanionAppEligibility();
        EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG,
                "Companion app eligibility: " + CompanionAppEligibility.get(companionAppEligibility));
        if (companionAppEligibility == CompanionAppEligibility.ENABLED.getValue()) {
            sendEmptyMessage(MESSAGE_ACQUIRE_CONFIGURATION);
        } else if (TextUtils.isEmpty(response.getNotEnabledUrl())) {
            sendResult(OperationResult.FAIL, 3010,
                    new EsErrorCode("CheckEligibility", null, null));
        } else {
            // Posted directly rather than through sendResult so web-view data can be attached; as
            // a result no request type is set on this response, and cleanup is queued explicitly
            // below.
            mFlowHandler.obtainMessage(8,
                    CheckServiceStatusResponse.builder()
                            .result(OperationResult.FAIL)
                            .resultCode(3010)
                            .webViewData(buildWebViewData(response.getNotEnabledContentType(),
                                                          response.getNotEnabledUrl(),
                                                          response.getNotEnabledUserData()))
                            .esErrorCode(new EsErrorCode("CheckEligibility", null, null))
                            .build())
                    .sendToTarget();
            sendEmptyMessage(MESSAGE_CLEANUP);
        }
    }

    /**
     * Handles the final step; unlike eligibility, a non-success result here is not retried and
     * goes straight to FAIL 4001. On success, every requested ICCID yields one entry, built from
     * its matching server configuration when there is one, or a not-subscribed placeholder when
     * there is none. The list is posted with code 1000, the request type and null web-view data,
     * then cleanup is queued.
     */
    @Override
    protected void onAcquireConfigurationResponse(AcquireConfigurationResponse response) {
        if (this.mExecutionState == ExecutionState.CANCELED) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG,
                    "Response received after timeout. Ignore");
            return;
        }
        if (response == null) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG,
                    "Invalid response received");
            sendResult(OperationResult.FAIL, 4001,
                    new EsErrorCode("AcquireConfiguration", null, null));
            return;
        }

        int result = response.getResult();
        EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG,
                "Result: " + Result.get(result));
        if (result != Result.SUCCESS.getValue()) {
            sendResult(OperationResult.FAIL, 4001,
                    new EsErrorCode("AcquireConfiguration", String.valueOf(result), null));
        } else {
            HashMap<String, AcquireConfigurationResponse.CompanionConfiguration> companionConfigurations =
                    getCompanionConfigurations(response);

            List<CheckServiceData> checkServiceDataList = new ArrayList<>();
            // Entries follow HashMap key order, not request order. Example: requested ICCIDs A and
            // B, server returns a configuration only for A, so the list holds A as
            // ALREADY_SUBSCRIBED and B as NO_DATA/NOT_SUBSCRIBED, in either order.
            for (String key : companionConfigurations.keySet()) {
                CheckServiceData checkServiceData;
                AcquireConfigurationResponse.CompanionConfiguration companionConfiguration = companionConfigurations.get(key);
                if (companionConfiguration != null) {
                    checkServiceData = buildCheckServiceData(companionConfiguration);
                    // One configuration with an unrecognised status fails the whole response;
                    // entries already built for other ICCIDs are discarded.
                    if (checkServiceData == null) {
                        sendResult(OperationResult.FAIL, 4001,
                                new EsErrorCode("AcquireConfiguration", null, null));
                        return;
                    }
                } else {
                    checkServiceData = buildCheckServiceData(key);
                }
                checkServiceDataList.add(checkServiceData);
            }

            mFlowHandler.obtainMessage(8,
                    CheckServiceStatusResponse.builder()
                            .result(OperationResult.SUCCESS)
                            .resultCode(1000)
                            .checkServiceData(checkServiceDataList)
                            .type(mCheckServiceStatusRequest.getType())
                            .webViewData(null)
                            .esErrorCode(new EsErrorCode("AcquireConfiguration", null, null))
                            .build())
                    .sendToTarget();
            sendEmptyMessage(MESSAGE_CLEANUP);
        }
    }

    /**
     * Pairs each requested ICCID with the first server configuration whose ICCID is exactly equal,
     * or with null when none matches or the server sent no configuration array. A requested ICCID
     * that appears twice becomes one map key, so it yields one entry. Server configurations for
     * ICCIDs that were not requested are ignored.
     */
    private HashMap<String, AcquireConfigurationResponse.CompanionConfiguration> getCompanionConfigurations(AcquireConfigurationResponse response) {
        HashMap<String, AcquireConfigurationResponse.CompanionConfiguration> companionConfigurations = new HashMap<>();
        boolean isGearIccidMatched;
        List<String> gearIccids = mCheckServiceStatusRequest.getSecondaryDeviceIccid();
        AcquireConfigurationResponse.CompanionConfiguration[] companionConfigFromES = response.getCompanionConfigurations();
        for (String gearIccid : gearIccids) {
            isGearIccidMatched = false;
            if (companionConfigFromES != null) {
                for (AcquireConfigurationResponse.CompanionConfiguration companionConfiguration : companionConfigFromES) {
                    if (gearIccid.equals(companionConfiguration.getIccid())) {
                        companionConfigurations.put(gearIccid, companionConfiguration);
                        isGearIccidMatched = true;
                        break;
                    }
                }
            }
            // Keeping unmatched ICCIDs as null-valued keys is what lets the caller emit a
            // placeholder entry for them instead of dropping them.
            if (!isGearIccidMatched) {
                companionConfigurations.put(gearIccid, null);
            }
        }
        return companionConfigurations;
    }

    /**
     * Checks service, call-fork, log-sync and message-sync status in that order. It logs and
     * returns null at the first value its enum maps to UNKNOWN, and the caller treats that null as
     * a failed response. Valid values produce an ALREADY_SUBSCRIBED entry with each status
     * converted to its UI-side form.
     */
    private CheckServiceData buildCheckServiceData(AcquireConfigurationResponse.CompanionConfiguration companionConfiguration) {
        int serviceStatus = companionConfiguration.getServiceStatus();
        if (ActivationServiceStatus.get(serviceStatus) == ActivationServiceStatus.UNKNOWN) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG,
                    "Invalid service status: " + serviceStatus);
            return null;
        }
        int callForkStatus = companionConfiguration.getCallForkStatus();
        if (FeatureStatus.get(callForkStatus) == FeatureStatus.UNKNOWN) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG,
                    "Invalid call-fork status: " + callForkStatus);
            return null;
        }
        int logSyncStatus = companionConfiguration.getLogSyncStatus();
        if (FeatureStatus.get(logSyncStatus) == FeatureStatus.UNKNOWN) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG,
                    "Invalid log-sync status: " + logSyncStatus);
            return null;
        }
        int msgSyncStatus = companionConfiguration.getMsgSyncStatus();
        if (FeatureStatus.get(msgSyncStatus) == FeatureStatus.UNKNOWN) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG,
                    "Invalid msg-sync status: " + msgSyncStatus);
            return null;
        }

        return CheckServiceData.builder()
                .secondaryDeviceIccid(companionConfiguration.getIccid())
                .subscriptionStatus(SubscriptionStatus.ALREADY_SUBSCRIBED)
                .serviceStatus(getServiceStatus(ActivationServiceStatus.get(serviceStatus)))
                .callForkStatus(getServiceSupport(FeatureStatus.get(callForkStatus)))
                .logSyncStatus(getServiceSupport(FeatureStatus.get(logSyncStatus)))
                .msgSyncStatus(getServiceSupport(FeatureStatus.get(msgSyncStatus)))
                .build();
    }

    /**
     * Placeholder for an ICCID the server returned nothing for: NO_DATA subscription,
     * NOT_SUBSCRIBED service and UNKNOWN for all three features.
     */
    private CheckServiceData buildCheckServiceData(String companionIccid) {
        return CheckServiceData.builder()
                .secondaryDeviceIccid(companionIccid)
                .subscriptionStatus(SubscriptionStatus.NO_DATA)
                .serviceStatus(ServiceStatus.NOT_SUBSCRIBED)
                .callForkStatus(ServiceSupport.UNKNOWN)
                .logSyncStatus(ServiceSupport.UNKNOWN)
                .msgSyncStatus(ServiceSupport.UNKNOWN)
                .build();
    }

    /**
     * Only ACTIVATED and ACTIVATING carry over; every other recognised value becomes DEACTIVATED.
     * UNKNOWN never reaches here because the caller rejects it first.
     */
    private ServiceStatus getServiceStatus(ActivationServiceStatus activationServiceStatus) {
        return activationServiceStatus == ActivationServiceStatus.ACTIVATED ? ServiceStatus.ACTIVATED
                : activationServiceStatus == ActivationServiceStatus.ACTIVATING ? ServiceStatus.ACTIVATING
                : ServiceStatus.DEACTIVATED;
    }

    /**
     * Only SUPPORTED maps to SUPPORT; any other recognised feature status maps to NOT_SUPPORT.
     */
    private ServiceSupport getServiceSupport(FeatureStatus featureStatus) {
        return featureStatus == FeatureStatus.SUPPORTED ? ServiceSupport.SUPPORT : ServiceSupport.NOT_SUPPORT;
    }

    /**
     * createRequest builds no ManageSubscription request for this flow, so a response of that kind
     * reaching here is a state error.
     */
    @Override
    protected void onManageSubscriptionResponse(ManageSubscriptionResponse response) {
        // Shall not receive response for ManageSubscription for CheckServiceStatus.
        throw new IllegalStateException("Response for ManageSubscription called from CheckServiceStatus!!");
    }

    /**
     * Common failure/exit path: posts message 8 with the result, code, request type and error
     * code, leaving service data and web-view data unset, then queues cleanup so the run ends
     * after every reported result.
     */
    private void sendResult(OperationResult result, int resultCode, EsErrorCode esErrorCode) {
        mFlowHandler.obtainMessage(8,
                CheckServiceStatusResponse.builder()
                        .result(result)
                        .resultCode(resultCode)
                        .type(mCheckServiceStatusRequest.getType())
                        .esErrorCode(esErrorCode)
                        .build())
                .sendToTarget();
        sendEmptyMessage(MESSAGE_CLEANUP);
    }

    /**
     * Dispatches both lifecycle messages from the base class and step results. Init, connection
     * and request failures and timeouts all report FAIL 4001 tagged AcquireConfiguration, even
     * when the eligibility step was the one running. An out-of-date MVS gives 4002 and an invalid
     * carrier config gives 5000.
     */
    @Override
    public void handleMessage(Message msg) {
        // Cleanup is exempt from the cancel check so a canceled run can still be torn down.
        if (msg.what != MESSAGE_CLEANUP && this.mExecutionState == ExecutionState.CANCELED) {
            EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG,
                    "Not processing " + msg.what + " as execution is canceled");
            return;
        }
        // The base class sees every message first, before this flow-specific switch reacts to it.
        super.handleMessage(msg);
        switch (msg.what) {
            case MESSAGE_INIT_FAILED:
            case MESSAGE_CONNECTION_FAILED:
            case MESSAGE_REQUEST_FAILED:
            case MESSAGE_TIMEOUT:
                sendResult(OperationResult.FAIL, 4001,
                        new EsErrorCode("AcquireConfiguration", null, null));
                break;
            case MESSAGE_INIT_SUCCESSFUL:
                sendEmptyMessage(MESSAGE_CHECK_ELIGIBILITY);
                break;
            case MESSAGE_CHECK_ELIGIBILITY_DONE: {
                // A completion message without a response object is treated as a failed step
                // rather than passed on as a null response.
                if (msg.obj == null) {
                    sendResult(OperationResult.FAIL, 4001,
                            new EsErrorCode("CheckEligibility", null, null));
                } else {
                    onCheckEligibilityResponse((CheckEligibilityResponse) msg.obj);
                }
                break;
            }
            case MESSAGE_ACQUIRE_CONFIGURATION_DONE: {
                if (msg.obj == null) {
                    sendResult(OperationResult.FAIL, 4001,
                            new EsErrorCode("AcquireConfiguration", null, null));
                } else {
                    onAcquireConfigurationResponse((AcquireConfigurationResponse) msg.obj);
                }
                break;
            }
            case MESSAGE_INIT_FAILED_MVS_NOT_UP_TO_DATE:
                sendResult(OperationResult.FAIL, 4002,
                        new EsErrorCode("AcquireConfiguration", null, null));
                break;
            case MESSAGE_INIT_FAILED_INVALID_CARRIER_CONFIG:
                sendResult(OperationResult.FAIL, 5000,
                        new EsErrorCode("AcquireConfiguration", null, null));
                break;
            default:
                break;
        }
    }
}
