/*
 * Runs a three-step asynchronous exchange with a REST entitlement service for a secondary device's
 * eSIM. serviceEntitlementStatus decides whether the "esim" service is entitled and sets isPhase2
 * and mWebSheetInfo from that entitlement. registeredDevices then reads the eUICC state recorded
 * for the secondary EID, and manageService asks for a web sheet session token or a service status.
 * The steps never call each other: each callback either posts a message number to mFlowHandler or
 * ends the request through sendResponse, which posts a typed result to the FlowManager handler by
 * mUIMediatorRequest and clears per-request state, while mCheckServiceDataList collects per-ICCID
 * results across callbacks.
 */
package com.samsung.android.esimmanager.subscription.flow.ericsson;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.flow.data.FlowManagerEvents;
import com.samsung.android.esimmanager.subscription.flow.ericsson.model.PreActivationWebSheetBody;
import com.samsung.android.esimmanager.subscription.flow.ericsson.model.WebSheetInfo;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.DeviceInstance;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EsimDevice;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.Euicc;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManageServiceRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManageServiceResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.RegisteredDevicesRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.RegisteredDevicesResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceEntitlement;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceEntitlementStatusRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceEntitlementStatusResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceInstance;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceItem;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceData;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceType;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.DownloadInfo;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.HttpMethod;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ServiceStatus;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ServiceSupport;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.SubscriptionStatus;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State written in one callback is read in a later one on the same instance; isPhase2 and
 * mWebSheetInfo survive sendResponse, while mUIMediatorRequest and isFailureCase are reset there.
 */
public class FlowEricssonEE extends FlowEricsson {

    /**
     * Per-ICCID results sent with request 7 successes and with web sheet responses. Emptied at the
     * start of registeredDevices and manageService; filled by the ICCID-list getEuiccState, by
     * checkOneNumberResult2 and by the manageService callback.
     */
    private List<CheckServiceData> mCheckServiceDataList = new ArrayList<>();
    /**
     * Set only when an "esim" entitlement has status 1000 or 1047: true when it carries the web
     * sheet pre-activation flag, false otherwise. The registeredDevices and manageService
     * callbacks branch on it, and sendResponse does not reset it, so it keeps the last entitled
     * value.
     */
    private boolean isPhase2;
    /**
     * Marks a result that goes to the client as FAIL even though a web sheet is built; set by the
     * registeredDevices callback and checkOneNumberResult2, read by the manageService callback and
     * sendWebViewDataToClient, and cleared by every sendResponse call.
     */
    private boolean isFailureCase = false;

    public FlowEricssonEE(Context context, int simSlotIndex, FlowManager flowManager) {
        super(context, simSlotIndex, flowManager);
    }

    /**
     * Asks for the entitlement status of the primary device with the last token type. For an
     * entitled "esim" service, request 9 is answered directly, request 14 and the rest post
     * message 19; no entitled entry ends in 3010.
     */
    @Override
    protected void serviceEntitlementStatus() {

        // Every path through onResponse ends in sendResponse, errorHandle or a posted handler
        // message.
        Callback<List<ServiceEntitlementStatusResponse>> serviceStatusCallback = new Callback<List<ServiceEntitlementStatusResponse>>() {
            @Override
            public void onResponse(@NonNull Call<List<ServiceEntitlementStatusResponse>> call, @NonNull Response<List<ServiceEntitlementStatusResponse>> response) {

                // A new EsErrorCode per response, seeded with the HTTP status and overwritten as
                // parsing goes deeper, so a failure reports the most specific code reached.
                // Example: HTTP 200, response code 1000 and an "esim" entitlement of 1043 fail
                // with errCode "1043" and result 3010.
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("serviceEntitlementStatus");
                mEsErrorCode.setErrCode(String.valueOf(response.code()));
                try {
                    if (response.isSuccessful()) {
                        SubsLog.d("ServiceEntitlementStatusResponse is successful");
                        // Entries are handled in order and the first one that reaches a return
                        // decides; entries with other message IDs or codes fall through to the
                        // next. A null body throws here and is caught below as 4001.
                        for (ServiceEntitlementStatusResponse svcEntitlementStatusResp : response.body()) {

                            SubsLog.d("MessageID : " + svcEntitlementStatusResp.getMessageId() + " ResponseCode  : " + svcEntitlementStatusResp.getResponseCode());
                            mEsErrorCode.setErrCode(String.valueOf(svcEntitlementStatusResp.getResponseCode()));

                            // Only message ID 1231 with response code 1000 is read for
                            // entitlements; the error-code branch below does not check the message
                            // ID.
                            if (svcEntitlementStatusResp.getResponseCode() == 1000 && svcEntitlementStatusResp.getMessageId() == 1231) {
                                List<ServiceEntitlement> serviceEntitlements = svcEntitlementStatusResp.getServiceEntitlements();
                                // A null entitlement list skips this entry rather than failing, so
                                // a later entry can still decide.
                                if (serviceEntitlements != null) {

                                    // Message 12 is posted before entitlement is checked, so it
                                    // goes out even when this response ends in 3010.
                                    if (svcEntitlementStatusResp.isEnableNotifications()) {
                                        mFlowHandler.sendEmptyMessage(12);
                                    }
                                    for (ServiceEntitlement serviceEntitlement : serviceEntitlements) {
                                        // Service names other than "esim" are ignored; a null name
                                        // throws and ends in 4001 through the catch block.
                                        if (serviceEntitlement.getServiceName().equals("esim")) {
                                            mEsErrorCode.setErrCode(String.valueOf(serviceEntitlement.getEntitlementStatus()));
                                            // Stored for each "esim" entitlement, entitled or not,
                                            // so the field holds the last one seen even when the
                                            // flow fails with 3010.
                                            mServiceEntitlementStatusResponseCode = serviceEntitlement.getEntitlementStatus();
                                            // Statuses 1000 and 1047 both count as entitled; any
                                            // other status lets the loop go on to later
                                            // entitlements.
                                            if (serviceEntitlement.getEntitlementStatus() == 1000
                                                    || serviceEntitlement.getEntitlementStatus() == 1047) {
                                                SubsLog.d("eSIM ServiceEntitlementStatus is entitled");
                                                // isPhase2 and mWebSheetInfo are set together, so
                                                // whenever isPhase2 is true mWebSheetInfo holds the
                                                // URLs that registeredDevices and
                                                // sendWebViewDataToClient read; the else branch sets
                                                // it to null.
                                                if (serviceEntitlement.isWebSheetPreActivation()) {
                                                    SubsLog.d("EE phase2");
                                                    isPhase2 = true;
                                                    mWebSheetInfo = WebSheetInfo.builder()
                                                            .webSheetPreActivation(serviceEntitlement.isWebSheetPreActivation())
                                                            .webSheetPreActivationUrl(serviceEntitlement.getWebsheetPreActivationUrl())
                                                            .managementWebSheetUrl(serviceEntitlement.getManagementWebsheetUrl())
                                                            .tcUrl(serviceEntitlement.getTcUrl()).build();
                                                } else {
                                                    SubsLog.d("EE phase1");
                                                    isPhase2 = false;
                                                    mWebSheetInfo = null;
                                                }

                                                // The entitled outcome depends on the pending
                                                // request: request 9 answers SUCCESS 3011 at once,
                                                // request 14 needs the management web sheet flag to
                                                // post 19, and any other value, such as 3 or 7,
                                                // posts 19.
                                                switch(mUIMediatorRequest) {
                                                    case 9:
                                                        sendResponse(OperationResult.SUCCESS, 3011,
                                                                null, null, null, null);
                                                        break;
                                                    case 14:
                                                        if (serviceEntitlement.isManagementWebsheet()) {
                                                            mFlowHandler.sendEmptyMessage(19);
                                                        } else {
                                                            // Without the management web sheet flag, request 14
                                                            // ends here; errCode still holds the entitlement
                                                            // status.
                                                            sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                                                        }
                                                        break;
                                                    default:
                                                        mFlowHandler.sendEmptyMessage(19);
                                                        break;
                                                }
                                                // Ends the callback so the not-entitled and
                                                // no-message-ID fallbacks below do not also send.
                                                return;
                                            }
                                        }
                                    }
                                    // Reached when the entitlement list had no entitled "esim"
                                    // entry, including an empty list.
                                    SubsLog.d("eSIM ServiceEntitlementStatus is not entitled");
                                    sendResponse(OperationResult.FAIL, 3010, null, null, null, mEsErrorCode);
                                    return;
                                }
                            } else if (svcEntitlementStatusResp.getResponseCode() == 1026
                                    || svcEntitlementStatusResp.getResponseCode() == 1001
                                    || svcEntitlementStatusResp.getResponseCode() == 1005
                                    || svcEntitlementStatusResp.getResponseCode() == 1003
                                    || svcEntitlementStatusResp.getResponseCode() == 1111) {
                                // Response codes 1026, 1001, 1005, 1003 and 1111 go to the
                                // inherited errorHandle together with the call, this callback and
                                // the response.
                                errorHandle("serviceEntitlementStatus", call, this, response, mEsErrorCode);
                                return;
                            }
                        }
                        // Reached when no entry returned; errCode is cleared, so the failure
                        // carries only the API name.
                        mEsErrorCode.setErrCode(null);
                        sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                        // The throw is caught by the handler below, which sets the error string
                        // and calls sendResponse again; the first call has already reset
                        // mUIMediatorRequest to 0, so the second posts no message and only repeats
                        // the reset.
                        throw new IllegalArgumentException("there is no message ID in the response");

                    } else {
                        // Non-2xx status: errCode still holds the HTTP status set at the top.
                        SubsLog.d("ServiceEntitlementStatus Request failed");
                        sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                    }
                } catch (Exception e) {
                    // Parsing failures, such as a null body, are reported as 4001 with the
                    // exception message as errString.
                    SubsLog.d("ServiceEntitlementStatus Response is not correct : " + e.getMessage());
                    mEsErrorCode.setErrString(e.getMessage());
                    sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<ServiceEntitlementStatusResponse>> call, @NonNull Throwable t) {
                // No HTTP response exists here, so the error carries only the API name and the
                // throwable's message.
                SubsLog.d("The Ericsson server connection failed");
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("serviceEntitlementStatus");
                mEsErrorCode.setErrString(t.getMessage());
                sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
            }
        };

        try {
            // Building the request reads the token for the last token type and the primary device
            // ID; an exception while building or submitting is reported as 5000, apart from the
            // 4001 used for server outcomes.
            mRestService.asyncServiceEntitlementStatus(ServiceEntitlementStatusRequest.make(PreferenceHelper.getLastTokenType(),
                    getToken(PreferenceHelper.getLastTokenType()), FlowManager.getsInfoManager().getPrimaryDeviceId()), serviceStatusCallback);
        } catch (Exception e) {
            SubsLog.d("ServiceEntitlementStatusRequest is not valid : " + e.getMessage());
            mEsErrorCode = new EsErrorCode();
            mEsErrorCode.setApiName("serviceEntitlementStatus");
            mEsErrorCode.setErrString(e.getMessage());
            sendResponse(OperationResult.FAIL, 5000, null, null, null, mEsErrorCode);
        }
    }

    /**
     * Fetches the devices registered for the primary device, limited to the secondary EID, and
     * decides from that EID's eUICC state. With isPhase2 the service instances are filtered first
     * and the request switch below chooses the answer; otherwise the state is read straight from
     * the response.
     */
    @Override
    protected void registeredDevices() {

        Callback<List<RegisteredDevicesResponse>> registeredDevicesCallback = new Callback<List<RegisteredDevicesResponse>>() {
            @Override
            public void onResponse(@NonNull Call<List<RegisteredDevicesResponse>> call, @NonNull Response<List<RegisteredDevicesResponse>> response) {

                // Same error-code pattern as serviceEntitlementStatus: HTTP status first, then
                // each entry's response code.
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("registeredDevices");
                mEsErrorCode.setErrCode(String.valueOf(response.code()));
                try {
                    SubsLog.d("registeredDevices() - state : " + mFlowHandler.getState());
                    if (response.isSuccessful()) {
                        SubsLog.d("RegisteredDevicesResponse is successful");
                        // Entries are handled in order; only message 1232 with code 1000, or one
                        // of the listed error codes, ends the loop.
                        for (RegisteredDevicesResponse registeredDevicesResponse : response.body()) {
                            SubsLog.d("MessageID : " + registeredDevicesResponse.getMessageId() + " ResponseCode  : " + registeredDevicesResponse.getResponseCode());
                            mEsErrorCode.setErrCode(String.valueOf(registeredDevicesResponse.getResponseCode()));
                            if (registeredDevicesResponse.getResponseCode() == 1000 && registeredDevicesResponse.getMessageId() == 1232) {

                                if (isPhase2) {
                                    // Holds only instances whose eSIM device EID equals the
                                    // secondary EID; empty, not null, when none match.
                                    List<ServiceInstance> serviceInstanceList = getServiceInstanceList(registeredDevicesResponse);

                                    // Requests other than 3, 7 and 14 match no case and reach the
                                    // return below without any response being sent.
                                    switch (mUIMediatorRequest) {
                                        case 3:
                                            if (serviceInstanceList != null && !serviceInstanceList.isEmpty()) {
                                                // getEuiccState also appends entries to
                                                // mCheckServiceDataList for ICCIDs in state 1 or 2;
                                                // the request 3 response that sendResponse builds
                                                // carries no such list.
                                                int euiccState = getEuiccState(serviceInstanceList);
                                                SubsLog.d("euiccState : " + euiccState);
                                                // Example: a matched instance in state 2 answers
                                                // SUCCESS 1007 and ends the flow; state 3 continues
                                                // with isFailureCase false; -1, 0, 4 or 5 continue
                                                // with isFailureCase true; any other state leaves
                                                // isFailureCase as it was.
                                                switch (euiccState) {
                                                    case 1:
                                                        SubsLog.d("profile is already activated");
                                                        sendResponse(OperationResult.SUCCESS, 1005, null, null, null, null);
                                                        return;
                                                    case 2:
                                                        SubsLog.d("profile is under activating");
                                                        sendResponse(OperationResult.SUCCESS, 1007, null, null, null, null);
                                                        return;
                                                    case 3:
                                                        SubsLog.d("new subscription");
                                                        isFailureCase = false;
                                                        break;
                                                    case -1:
                                                    case 0:
                                                    case 4:
                                                    case 5:
                                                        isFailureCase = true;
                                                        SubsLog.d("send manageService for showing error page");
                                                        break;
                                                    default:
                                                        break;
                                                }

                                            } else { // there is no service_instance info
                                                SubsLog.d("not found serviceInstance for this EID");
                                                // No instance for this EID is handled like a failure
                                                // state: the flow goes on with isFailureCase true.
                                                isFailureCase = true;
                                            }

                                            // Whatever state was chosen, continuing needs the
                                            // pre-activation web sheet field: message 13 is posted
                                            // with isFailureCase carrying the outcome, otherwise
                                            // the request fails with 4001.
                                            if (mWebSheetInfo.hasWebSheetPreActivationField()) {
                                                SubsLog.d("WebSheetPreActivationField is exist");
                                                mFlowHandler.sendEmptyMessage(13);
                                            } else {
                                                SubsLog.d("WebSheetPreActivationField is not exist");
                                                sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                                            }
                                            break;
                                        case 7:

                                            // A one-number check gets its per-ICCID result from
                                            // checkOneNumberResult2, which either answers or posts
                                            // 13 itself; getEuiccState is not called on this path.
                                            if (mCheckServiceType == CheckServiceType.CHECK_ONE_NUMBER) {
                                                checkOneNumberResult2(serviceInstanceList);
                                                return;
                                            }

                                            if (serviceInstanceList != null && !serviceInstanceList.isEmpty()) {
                                                int euiccState = getEuiccState(serviceInstanceList);
                                                SubsLog.d("euiccState : " + euiccState);
                                                switch (euiccState) {
                                                    case 1:
                                                        SubsLog.d("profile is already activated");
                                                        // States 1 and 2 both answer SUCCESS 1000 with the
                                                        // list getEuiccState has just filled; for example
                                                        // one matched ICCID in state 2 sends a single
                                                        // ACTIVATING entry.
                                                        sendResponse(OperationResult.SUCCESS, 1000, null, null, mCheckServiceDataList, null);
                                                        return;
                                                    case 2:
                                                        SubsLog.d("profile is under activating");
                                                        sendResponse(OperationResult.SUCCESS, 1000, null, null, mCheckServiceDataList, null);
                                                        return;
                                                    case 3:
                                                        SubsLog.d("new subscription");
                                                        isFailureCase = false;
                                                        break;
                                                    case -1:
                                                    case 0:
                                                    case 4:
                                                    case 5:
                                                        isFailureCase = true;
                                                        SubsLog.d("send manageService for showing error page");
                                                        break;
                                                    default:
                                                        break;
                                                }

                                            } else { // there is no service_instance info
                                                SubsLog.d("not found serviceInstance for this EID");
                                                isFailureCase = true;
                                            }

                                            // Same continuation as for request 3: message 13 when
                                            // the pre-activation field exists, 4001 otherwise.
                                            if (mWebSheetInfo.hasWebSheetPreActivationField()) {
                                                SubsLog.d("WebSheetPreActivationField is exist");
                                                mFlowHandler.sendEmptyMessage(13);
                                            } else {
                                                SubsLog.d("WebSheetPreActivationField is not exist");
                                                sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                                            }
                                            break;
                                        case 14:
                                            // Request 14 needs a management token from the
                                            // inherited getMgmtToken; with one, the web view data
                                            // is sent to the client, otherwise 4001.
                                            String mgmtToken = getMgmtToken(registeredDevicesResponse);
                                            if (mgmtToken != null) {
                                                sendWebViewDataToClient(mgmtToken);
                                                return;
                                            }
                                            sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                                            break;
                                    }
                                    return;
                                }
                                // phase1
                                int euiccState = getEuiccState(registeredDevicesResponse);
                                SubsLog.d("getEuiccState : " + euiccState);
                                // These state checks run before the request switch, so states 0, 4
                                // and 5 fail every request, one-number checks included: 0 or 4
                                // give 4010, 5 gives 4020.
                                if (euiccState == 0
                                        || euiccState == 4) {
                                    sendResponse(OperationResult.FAIL, 4010, null, null, null, mEsErrorCode);
                                    return;
                                } else if (euiccState == 5) {
                                    sendResponse(OperationResult.FAIL, 4020, null, null, null, mEsErrorCode);
                                    return;
                                }

                                // Requests other than 3 and 7 match no case and send nothing.
                                switch (mUIMediatorRequest) {
                                    case 3:
                                        // The factory reset test runs first: an instance in state
                                        // 1 with an ICCID while the secondary device lists no
                                        // ICCIDs gives 6000; without it that case would match no
                                        // ICCID, yield -1 and reach the 4001 branch.
                                        if (isFactoryResetCase(registeredDevicesResponse)) {
                                            SubsLog.d("Factory Reset case");
                                            sendResponse(OperationResult.FAIL, 6000, null, null, null, mEsErrorCode);
                                        } else {
                                            // State 3 posts message 13; states 1 and 2 answer 1005
                                            // and 1007 after clearing mProvisioningRequired, which
                                            // the request 3 response carries.
                                            if (euiccState == 3) {
                                                SubsLog.d("retry manageService for provisioning");
                                                mFlowHandler.sendEmptyMessage(13);
                                            } else if (euiccState == 1) {
                                                SubsLog.d("Already Activated");
                                                mProvisioningRequired = false;
                                                sendResponse(OperationResult.SUCCESS, 1005, null, null, null, null);
                                            } else if (euiccState == 2) {
                                                SubsLog.d("Already Activated");
                                                mProvisioningRequired = false;
                                                sendResponse(OperationResult.SUCCESS, 1007, null, null, null, null);
                                            } else {
                                                // Left here are -1, meaning no ICCID matched, and
                                                // any state not listed above.
                                                SubsLog.d("unexpected server response");
                                                sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                                            }
                                        }
                                        break;
                                    case 7:
                                        // Phase 1 one-number results come from
                                        // checkOneNumberResult; a service config check posts
                                        // message 13 instead.
                                        if (mCheckServiceType == CheckServiceType.CHECK_ONE_NUMBER) {
                                            checkOneNumberResult(registeredDevicesResponse);
                                        } else { //check ServiceConfig
                                            mFlowHandler.sendEmptyMessage(13);
                                        }
                                        break;
                                }
                                // The first qualifying entry ends the callback even when the
                                // switch matched no case.
                                return;

                            } else if (registeredDevicesResponse.getResponseCode() == 1026
                                    || registeredDevicesResponse.getResponseCode() == 1001
                                    || registeredDevicesResponse.getResponseCode() == 1005
                                    || registeredDevicesResponse.getResponseCode() == 1003
                                    || registeredDevicesResponse.getResponseCode() == 1111) {
                                // Same error-code routing as in serviceEntitlementStatus.
                                errorHandle("registeredDevices", call, this, response, mEsErrorCode);
                                return;
                            }
                        }
                        // Same no-match fallback as in serviceEntitlementStatus, including the
                        // second, silent sendResponse from the catch block.
                        mEsErrorCode.setErrCode(null);
                        sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                        throw new IllegalArgumentException("there is no message ID in the response");

                    } else {
                        // Non-2xx status: errCode holds the HTTP status.
                        SubsLog.d("registeredDevices Request failed");
                        sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                    }
                } catch (Exception e) {
                    // Parsing failures, including a null body, end in 4001 with the exception
                    // message.
                    SubsLog.d("RegisteredDevices Response is not correct : " + e.getMessage());
                    mEsErrorCode.setErrString(e.getMessage());
                    sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<RegisteredDevicesResponse>> call, @NonNull Throwable t) {
                // Transport failure: only the API name and the throwable's message are reported.
                SubsLog.d("The Ericsson server connection failed");
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("registeredDevices");
                mEsErrorCode.setErrString(t.getMessage());
                sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
            }
        };

        try {
            // Emptied before the request because the phase 2 getEuiccState and
            // checkOneNumberResult2 append to it; without this, entries from an earlier request
            // would be sent again.
            mCheckServiceDataList.clear();
            // The secondary EID goes in as a one-element list; a failure while building or
            // submitting gives 5000.
            mRestService.asyncRegisteredDevices(RegisteredDevicesRequest.make(PreferenceHelper.getLastTokenType(), getToken(PreferenceHelper.getLastTokenType()),
                            FlowManager.getsInfoManager().getPrimaryDeviceId(),
                            Arrays.asList(FlowManager.getsInfoManager().getSecondaryDeviceEid())),
                    registeredDevicesCallback);
        } catch (Exception e) {
            SubsLog.d("RegisteredDevicesRequest is not valid : " + e.getMessage());
            mEsErrorCode = new EsErrorCode();
            mEsErrorCode.setApiName("registeredDevices");
            mEsErrorCode.setErrString(e.getMessage());
            sendResponse(OperationResult.FAIL, 5000, null, null, null, mEsErrorCode);
        }
    }

    /**
     * Requests the "esim" service item for the secondary device with message ID 1233. With
     * isPhase2 the response supplies a web sheet session token that goes to
     * sendWebViewDataToClient; otherwise codes 1000 and 1500 become a start-subscription or
     * check-service result.
     */
    @Override
    protected void manageService() {

        Callback<List<ManageServiceResponse>> manageServiceCallback = new Callback<List<ManageServiceResponse>>() {
            @Override
            public void onResponse(Call<List<ManageServiceResponse>> call, Response<List<ManageServiceResponse>> responses) {

                // Same error-code pattern as the other callbacks.
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("manageService");
                mEsErrorCode.setErrCode(String.valueOf(responses.code()));

                try {
                    if (responses.isSuccessful()) {
                        SubsLog.d("ManageServiceResponse is successful");

                        // Only entries with message ID 1233 are examined, and the first such entry
                        // always ends the callback, whatever its response code.
                        for (ManageServiceResponse response : responses.body()) {
                            SubsLog.d("MessageID : " + response.getMessageId() + " ResponseCode  : " + response.getResponseCode());
                            mEsErrorCode.setErrCode(String.valueOf(response.getResponseCode()));

                            if (response.getMessageId() == 1233) {

                                if (isPhase2) {
                                    // Phase 2 accepts codes 1000 and 1500 alike; any other code
                                    // drops to the shared checks below.
                                    if (response.getResponseCode() == 1000 || response.getResponseCode() == 1500) {
                                        // The token is required because sendWebViewDataToClient
                                        // puts it in the POST body; without it the request fails
                                        // with 4001.
                                        if (!response.hasWebSheetSessionToken()) {
                                            SubsLog.d("WebSheetSessionToken is not exist");
                                            sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                                            return;
                                        }

                                        // For a service config check (request 7, not one-number)
                                        // with no failure marked, the first secondary ICCID is
                                        // reported as ACTIVATING (sub-status 3) alongside the web
                                        // sheet; an empty ICCID list adds nothing.
                                        if (mUIMediatorRequest == 7
                                                && mCheckServiceType != CheckServiceType.CHECK_ONE_NUMBER
                                                && !isFailureCase) {
                                            List<String> secondaryIccids = FlowManager.getsInfoManager().getSecondaryDeviceIccids();
                                            if (!secondaryIccids.isEmpty()) {
                                                String iccid = secondaryIccids.get(0);
                                                mCheckServiceDataList.add(setServiceData(3, iccid));
                                            }
                                        }
                                        // Control continues into the checks below; with code 1000
                                        // or 1500 they reach the final 4001 sendResponse, which
                                        // finds mUIMediatorRequest already reset to 0, so it posts
                                        // nothing and repeats the reset.
                                        sendWebViewDataToClient(response.getWebSheetSessionToken());
                                    }
                                } else {
                                    // Phase 1: code 1000 ends request 3 with SUCCESS 1005; 1000
                                    // and 1500 both feed checkServiceConfigResult for request 7.
                                    switch (response.getResponseCode()) {
                                        case 1000:
                                            if (mUIMediatorRequest == 3) {
                                                sendResponse(OperationResult.SUCCESS, 1005, null, null, null, null);
                                                return;
                                            } else if (mUIMediatorRequest == 7) {
                                                checkServiceConfigResult(response);
                                                return;
                                            }
                                            //don't need break
                                        case 1500:
                                            if (mUIMediatorRequest == 7) {
                                                checkServiceConfigResult(response);
                                                return;
                                            }
                                            break;
                                    }
                                }
                                // 1055 fails with 4010; 1026, 1001, 1005, 1003 and 1111 go to
                                // errorHandle; every other code reaching here fails with 4001.
                                if (response.getResponseCode() == 1055) {
                                    sendResponse(OperationResult.FAIL, 4010, null, null, null, mEsErrorCode);
                                    return;
                                } else if (response.getResponseCode() == 1026
                                        || response.getResponseCode() == 1001
                                        || response.getResponseCode() == 1005
                                        || response.getResponseCode() == 1003
                                        || response.getResponseCode() == 1111) {
                                    errorHandle("manageService", call, this, responses, mEsErrorCode);
                                    return;
                                }
                                sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                                return;
                            }
                        }
                        // No entry carried message 1233: same fallback and silent second
                        // sendResponse as in the other callbacks.
                        mEsErrorCode.setErrCode(null);
                        sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);

                        throw new IllegalArgumentException("there is no message ID in the response");

                    } else {
                        // Non-2xx status: errCode holds the HTTP status.
                        SubsLog.d("ForWebSheet - ManageServiceRequest is failed");
                        sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                    }
                } catch (Exception e) {
                    // Parsing failures, including those thrown by checkServiceConfigResult, end in
                    // 4001.
                    SubsLog.d("ForWebSheet - ManageService Response is not correct : " + e.getMessage());
                    mEsErrorCode.setErrString(e.getMessage());
                    sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                }
            }

            @Override
            public void onFailure(Call<List<ManageServiceResponse>> call, Throwable t) {
                // Transport failure: only the API name and the throwable's message are reported.
                SubsLog.d("The Ericsson server connection failed");
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("manageService");
                mEsErrorCode.setErrString(t.getMessage());
                sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
            }
        };

        try {
            // mCheckTCcase is logged and then cleared before the request is built.
            SubsLog.d("checkTCcase : " + mCheckTCcase);
            ServiceItem serviceItem = new ServiceItem("esim", true);
            // Emptied before the request, which drops entries left from registeredDevices; the
            // callback adds back only the ACTIVATING entry above.
            mCheckServiceDataList.clear();
            mCheckTCcase = false;
            // ICCIDs are normalized, stripping a trailing padding F from 20-character values,
            // before the inherited filteredInstalledIccids is applied; sendWebViewDataToClient
            // filters without normalizing.
            mRestService.manageService(ManageServiceRequest.make(PreferenceHelper.getLastTokenType(), getToken(PreferenceHelper.getLastTokenType()), 1233,
                            FlowManager.getsInfoManager().getPrimaryDeviceId(), FlowManager.getsInfoManager().getSecondaryDeviceEid(),
                            FlowManager.getsInfoManager().getSecondaryDeviceImei(),
                            filteredInstalledIccids(normalizedIccids(FlowManager.getsInfoManager().getSecondaryDeviceIccids())),
                            serviceItem),
                    manageServiceCallback);

        } catch (Exception e) {
            SubsLog.d("ForWebSheet - ManageServiceRequest is not valid : " + e.getMessage());
            mEsErrorCode = new EsErrorCode();
            mEsErrorCode.setApiName("manageService");
            mEsErrorCode.setErrString(e.getMessage());
            sendResponse(OperationResult.FAIL, 5000, null, null, null, mEsErrorCode);
        }

    }

    /**
     * Turns a phase 1 manageService answer for request 7 into one CheckServiceData for the first
     * secondary ICCID. The eUICC state of the response's single service instance is checked first:
     * 0 or 4 fail with 4010, 5 with 4020.
     */
    @Override
    protected void checkServiceConfigResult(ManageServiceResponse manageServiceResponse) {
        int euiccState = getEuiccState(manageServiceResponse);

        if (euiccState == 0 || euiccState == 4) {
            sendResponse(OperationResult.FAIL, 4010, null, null, null, mEsErrorCode);
            return;
        } else if (euiccState == 5) {
            sendResponse(OperationResult.FAIL, 4020, null, null, null, mEsErrorCode);
            return;
        }

        // Code 1000 maps to sub-status 2 (ACTIVATED) and 1500 to 3 (ACTIVATING); the manageService
        // callback calls this only with those two codes.
        int serviceStatus = 0;
        List<CheckServiceData> checkServiceDataList = new ArrayList<>();
        // The first secondary ICCID is read without a check; an empty or null list throws, which
        // the manageService callback catches as 4001.
        String iccid = FlowManager.getsInfoManager().getSecondaryDeviceIccids().get(0);

        switch (manageServiceResponse.getResponseCode()) {
            case 1000:
                serviceStatus = 2;
                break;
            case 1500:
                serviceStatus = 3;
                break;
            default:
                break;
        }
        checkServiceDataList.add(setServiceData(serviceStatus, iccid));

        // The local list is sent, not mCheckServiceDataList.
        sendResponse(OperationResult.SUCCESS, 1000, null, null, checkServiceDataList, null);

    }

    /**
     * True when a service instance for the secondary EID reports eUICC state 1 with a non-empty
     * ICCID while the secondary device lists no ICCIDs (null or empty); false otherwise, including
     * when the device list is missing.
     */
    private boolean isFactoryResetCase(RegisteredDevicesResponse registeredDevicesResponse) {
        List<DeviceInstance> deviceInstances = registeredDevicesResponse.getDeviceInfos();

        if (deviceInstances != null) {
            for (DeviceInstance deviceInstance : deviceInstances) {
                List<ServiceInstance> serviceInstances = deviceInstance.getServiceInstances();
                if (serviceInstances != null) {
                    for (ServiceInstance serviceInstance : serviceInstances) {
                        EsimDevice esimDevice = serviceInstance.getEsimDevice();
                        SubsLog.d("EsimDevice : " + esimDevice);
                        // Instances without an eSIM device, or for another EID, are skipped.
                        if (esimDevice != null
                                && esimDevice.getEid().equals(FlowManager.getsInfoManager().getSecondaryDeviceEid())) {
                            Euicc euicc = esimDevice.getEuicc();
                            SubsLog.d("euicc state : " + euicc.getState());
                            if (euicc.getState() == 1) {
                                String iccid = euicc.getIccid();
                                //factory reset : iccid is not null, secondaryDeviceIccids is null
                                if (!TextUtils.isEmpty(iccid)) {
                                    if (FlowManager.getsInfoManager().getSecondaryDeviceIccids() == null
                                            || FlowManager.getsInfoManager().getSecondaryDeviceIccids().isEmpty()) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Collects, across all device instances, the service instances whose eSIM device EID equals
     * the secondary EID, so every element has a non-null eSIM device. Returns an empty list, not
     * null, when the device list is missing or nothing matches.
     */
    private List<ServiceInstance> getServiceInstanceList(RegisteredDevicesResponse registeredDevicesResponse) {
        List<DeviceInstance> deviceInstances = registeredDevicesResponse.getDeviceInfos();
        List<ServiceInstance> serviceInstanceList = new ArrayList<>();

        if (deviceInstances != null) {
            for (DeviceInstance deviceInstance : deviceInstances) {
                List<ServiceInstance> serviceInstances = deviceInstance.getServiceInstances();
                if (serviceInstances != null) {
                    for (ServiceInstance serviceInstance : serviceInstances) {
                        EsimDevice esimDevice = serviceInstance.getEsimDevice();
                        if (esimDevice != null
                                && esimDevice.getEid().equals(FlowManager.getsInfoManager().getSecondaryDeviceEid())) {
                            serviceInstanceList.add(serviceInstance);
                        }
                    }
                }
            }
        } else {
            SubsLog.d("no deviceInstances");
        }
        return serviceInstanceList;
    }

    //Phase2
    private int getEuiccState(List<ServiceInstance> serviceInstanceList) {
        // Phase 2 state from the instances of getServiceInstanceList. Starts at -1 for unknown;
        // state 3 on any instance ends the scan with 3, otherwise instances whose ICCID matches a
        // secondary ICCID set the state, with 1 kept once seen. Each matched instance in state 1
        // or 2 also adds an entry to mCheckServiceDataList.
        int euiccState = -1;//defualt value, unknown
        for (ServiceInstance serviceInstance : serviceInstanceList) {

            EsimDevice esimDevice = serviceInstance.getEsimDevice();
            SubsLog.d("EsimDevice : " + esimDevice);

            Euicc euicc = esimDevice.getEuicc();
            SubsLog.d("euicc state : " + euicc.getState());

            // Stopping here keeps entries already added for earlier instances in
            // mCheckServiceDataList.
            if (euicc.getState() == 3) {
                euiccState = euicc.getState();
                break;
            }

            String iccid = euicc.getIccid();
            if (!TextUtils.isEmpty(iccid) && FlowManager.getsInfoManager().getSecondaryDeviceIccids() != null) {
                for (String secondaryIccid : FlowManager.getsInfoManager().getSecondaryDeviceIccids()) {
                    // Only the secondary ICCID is normalized; the server ICCID is compared as
                    // received. Example: secondary "1234567890123456789F" matches server
                    // "1234567890123456789".
                    if (iccid.equals(normalizedIccid(secondaryIccid))) {
                        SubsLog.d("matched euicc state : " + euicc.getState());
                        // Sub-status 2 marks ACTIVATED and 3 ACTIVATING; each match adds one
                        // entry, so a secondary ICCID listed twice adds two.
                        if (euicc.getState() == 1) { //add returned service
                            mCheckServiceDataList.add(setServiceData(2, secondaryIccid));
                        } else if (euicc.getState() == 2) {
                            mCheckServiceDataList.add(setServiceData(3, secondaryIccid));
                        }

                        // State 1 is sticky: matches in states 2 then 1 give 1, and 1 then 2 also
                        // give 1; without this guard the last match would win.
                        if (euiccState != 1) {
                            SubsLog.d("updated euicc state : " + euicc.getState());
                            euiccState = euicc.getState();
                        }
                    }
                }
            }
        }
        return euiccState;
    }

    //Phase1
    private int getEuiccState(RegisteredDevicesResponse registeredDevicesResponse) {

        // Phase 1 variant over the whole response: null device or service instance lists and
        // instances for other EIDs are skipped. Returns 3 on the first matching-EID instance in
        // state 3, otherwise the matched ICCIDs' state with 1 sticky, or -1 when nothing matched;
        // it adds no CheckServiceData.
        int euiccState = -1;//defualt value, unknown

        List<DeviceInstance> deviceInstances = registeredDevicesResponse.getDeviceInfos();
        if (deviceInstances != null) {
            for (DeviceInstance deviceInstance : deviceInstances) {
                List<ServiceInstance> serviceInstances = deviceInstance.getServiceInstances();
                if (serviceInstances != null) {
                    for (ServiceInstance serviceInstance : serviceInstances) {
                        EsimDevice esimDevice = serviceInstance.getEsimDevice();
                        SubsLog.d("EsimDevice : " + esimDevice);
                        if (esimDevice != null
                                && esimDevice.getEid().equals(FlowManager.getsInfoManager().getSecondaryDeviceEid())) {
                            Euicc euicc = esimDevice.getEuicc();
                            SubsLog.d("euicc state : " + euicc.getState());
                            if (euicc.getState() == 3) {
                                return 3;
                            }

                            String iccid = euicc.getIccid();
                            if (!TextUtils.isEmpty(iccid) && FlowManager.getsInfoManager().getSecondaryDeviceIccids() != null) {
                                for (String secondaryIccid : FlowManager.getsInfoManager().getSecondaryDeviceIccids()) {
                                    if (iccid.equals(normalizedIccid(secondaryIccid))) {
                                        if (euiccState != 1) {
                                            SubsLog.d("matched euicc state : " + euicc.getState());
                                            euiccState = euicc.getState();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return euiccState;
    }

    /**
     * Same rules as the phase 1 variant, applied to the single service instance of a manageService
     * response; a missing instance throws inside the manageService callback and ends in 4001.
     */
    private int getEuiccState(ManageServiceResponse manageServiceResponse) {

        int euiccState = -1;
        ServiceInstance serviceInstance = manageServiceResponse.getServiceInstance();

        EsimDevice esimDevice = serviceInstance.getEsimDevice();
        SubsLog.d("EsimDevice : " + esimDevice);
        if (esimDevice != null
                && esimDevice.getEid().equals(FlowManager.getsInfoManager().getSecondaryDeviceEid())) {
            Euicc euicc = esimDevice.getEuicc();
            SubsLog.d("euicc state : " + euicc.getState());
            if (euicc.getState() == 3) {
                euiccState = euicc.getState();
                return euiccState;
            }

            String iccid = euicc.getIccid();
            if (!TextUtils.isEmpty(iccid) && FlowManager.getsInfoManager().getSecondaryDeviceIccids() != null) {
                for (String secondaryIccid : FlowManager.getsInfoManager().getSecondaryDeviceIccids()) {
                    if (iccid.equals(normalizedIccid(secondaryIccid))) {
                        if (euiccState != 1) {
                            SubsLog.d("matched euicc state : " + euicc.getState());
                            euiccState = euicc.getState();
                        }
                    }
                }
            }
        }
        return euiccState;
    }

    /**
     * Phase 1 one-number check: one CheckServiceData per secondary ICCID with a sub-status from
     * checkOneNumberService, or 4 when the response has no device list. Example: two ICCIDs, one
     * matched as an active secondary, with no instance in state 3 or 5, give entries with 2 and 4.
     */
    @Override
    protected void checkOneNumberResult(RegisteredDevicesResponse registeredDevicesResponse) {

        if (FlowManager.getsInfoManager().getSecondaryDeviceIccids() != null) {
            List<CheckServiceData> checkServiceDataList = new ArrayList<>();

            for (String secondaryIccid : FlowManager.getsInfoManager().getSecondaryDeviceIccids()) {
                int serviceStatus = 4;//notSubscribe

                if (registeredDevicesResponse.getDeviceInfos() != null) {
                    serviceStatus = checkOneNumberService(registeredDevicesResponse.getDeviceInfos(), secondaryIccid);
                    SubsLog.d("secondaryIccidFromInfoManager - " + secondaryIccid + " mode: " + serviceStatus);
                }
                checkServiceDataList.add(setServiceData(serviceStatus, secondaryIccid));
            }
            sendResponse(OperationResult.SUCCESS, 1000, null, null, checkServiceDataList, null);
        } else {
            // A null ICCID list answers SUCCESS 1013 with no data.
            sendResponse(OperationResult.SUCCESS, 1013, null, null, null, null);
        }
    }

    /**
     * Phase 2 one-number check over the filtered instances. Each secondary ICCID gets a sub-status
     * from checkOneNumberService2, or 5 when the list is empty, and is appended to
     * mCheckServiceDataList, which registeredDevices has just emptied. Any 5 marks a failure and
     * posts message 13 instead of answering; a null ICCID list answers SUCCESS 1013.
     */
    private void checkOneNumberResult2(List<ServiceInstance> serviceInstanceList) {

        if (FlowManager.getsInfoManager().getSecondaryDeviceIccids() != null) {

            for (String secondaryIccid : FlowManager.getsInfoManager().getSecondaryDeviceIccids()) {
                int serviceStatus = 5;

                if (serviceInstanceList != null && !serviceInstanceList.isEmpty()) {
                    serviceStatus = checkOneNumberService2(serviceInstanceList, secondaryIccid);
                }


                // Example: ICCIDs A in state 1 and B in state 4 give 2 and 5, so isFailureCase
                // becomes true and message 13 is posted with both entries kept in the list.
                if (serviceStatus == 5) {
                    isFailureCase = true;
                }

                mCheckServiceDataList.add(setServiceData(serviceStatus, secondaryIccid));
            }

            if (isFailureCase) {
                mFlowHandler.sendEmptyMessage(13);
            } else {
                // With no 5 among the ICCIDs, the whole accumulated list goes out as SUCCESS 1000.
                sendResponse(OperationResult.SUCCESS, 1000, null, null, mCheckServiceDataList, null);
            }
        } else {
            SubsLog.d("no installed profile");
            sendResponse(OperationResult.SUCCESS, 1013, null, null, null, null);
        }
    }

    /**
     * For one secondary ICCID, scans matching-EID instances that have an eUICC. State 3 returns 6
     * at once; state 5 holding another ICCID sets 6 and the scan goes on. The first ICCID match
     * returns by mode and state: mode 0 gives 0 or 1, mode 1 gives 2 or 3 for states 1 or 2; other
     * combinations return the status so far.
     */
    @Override
    protected int checkOneNumberService(List<DeviceInstance> deviceInfos, String secondaryIccid) {
        int serviceStatus = 4;//notSubscribe
        int state = -1;

        // Both sides are normalized, so padded and unpadded forms of one ICCID match; a null or
        // empty server ICCID normalizes to null and never matches.
        String normalizedIccid = normalizedIccid(secondaryIccid);

        for (DeviceInstance deviceInfo : deviceInfos) {
            if (deviceInfo.getServiceInstances() != null) {
                for (ServiceInstance serviceInstance : deviceInfo.getServiceInstances()) {
                    if (serviceInstance.getEsimDevice() == null) continue;
                    EsimDevice esimDevice = serviceInstance.getEsimDevice();
                    SubsLog.d("esimDevice - mode: " + esimDevice.getMode() + "- eid: " + esimDevice.getEid());

                    if (esimDevice.getEid().equals(FlowManager.getsInfoManager().getSecondaryDeviceEid())
                            && esimDevice.getEuicc() != null) {
                        Euicc euicc = esimDevice.getEuicc();
                        state = euicc.getState();
                        SubsLog.d("esimDeive - state: " + state);

                        String deviceIccid = euicc.getIccid();

                        if (state == 3) {
                            return 6;
                        } else if (state == 5 //transfered profile is installed, but currntly not this device
                                && !normalizedIccid.equals(normalizedIccid(deviceIccid))) {
                            SubsLog.d("transfer case");
                            serviceStatus = 6;
                        }

                        if (normalizedIccid.equals(normalizedIccid(deviceIccid))) {
                            Integer mode = esimDevice.getMode();
                            if (mode == 0) { // mode=Primary
                                if (state == 1) {
                                    serviceStatus = 0;//Primary_acti
                                } else if (state == 2) {
                                    serviceStatus = 1;//Primary_provi
                                }
                            } else if (mode == 1) { // mode=ServiceInstance
                                if (state == 1) {
                                    serviceStatus = 2;//Secondary_acti
                                } else if (state == 2) {
                                    serviceStatus = 3;//Secondary_provi
                                }
                            }
                            return serviceStatus;
                        }
                    }
                }
            }
        }
        // With no ICCID match the result is 4, or 6 after a state 5 mismatch.
        return serviceStatus;
    }

    /**
     * Phase 2 counterpart, starting at 6. State 3 ends the scan with 6; the first ICCID match
     * decides: state 1 gives 2, 2 gives 3, 5 gives 7, anything else 5. Example: a state 5 instance
     * holding this ICCID gives 7, one holding another ICCID leaves 6.
     */
    private int checkOneNumberService2(List<ServiceInstance> serviceInstanceList, String secondaryIccid) {
        int serviceStatus = 6;
        int state = -1;
        String normalizedIccid = normalizedIccid(secondaryIccid);

        for (ServiceInstance serviceInstance : serviceInstanceList) {
            if (serviceInstance.getEsimDevice() == null) continue;
            EsimDevice esimDevice = serviceInstance.getEsimDevice();
            SubsLog.d("esimDevice - mode: " + esimDevice.getMode() + "- eid: " + esimDevice.getEid());

            if (esimDevice.getEid().equals(FlowManager.getsInfoManager().getSecondaryDeviceEid())
                    && esimDevice.getEuicc() != null) {
                Euicc euicc = esimDevice.getEuicc();
                state = euicc.getState();
                SubsLog.d("esimDeive - state: " + state);

                String deviceIccid = euicc.getIccid();

                if (state == 3) {
                    serviceStatus = 6;
                    break;
                } else if (state == 5 //transfered profile is installed, but currntly not this device
                        && !normalizedIccid.equals(normalizedIccid(deviceIccid))) {
                    SubsLog.d("transfer case");
                    serviceStatus = 6;
                }

                // Skipping a non-matching instance keeps it from deciding, so a later instance can
                // still match.
                if (!normalizedIccid.equals(normalizedIccid(deviceIccid))) {
                    continue;
                }


                if (state == 1) {
                    serviceStatus = 2;
                } else if (state == 2) {
                    serviceStatus = 3;
                } else if (state == 5) {
                    serviceStatus = 7;
                } else {
                    serviceStatus = 5;
                }
                break;
            }
        }
        return serviceStatus;
    }

    /**
     * Maps a sub-status to a CheckServiceData for one ICCID: 2 and 3 mark ALREADY_SUBSCRIBED as
     * ACTIVATED or ACTIVATING, 4 and 5 NO_DATA and NOT_SUBSCRIBED, 6 NEED_TO_SUBSCRIBE and 7
     * NO_REUSE, both DEACTIVATED. Other values, such as 0 and 1 from checkOneNumberService, leave
     * only the ICCID and the three UNKNOWN support flags.
     */
    @Override
    protected CheckServiceData setServiceData(int serviceSubStatus, String secondaryDeviceIccid) {
        CheckServiceData checkServiceData = CheckServiceData.builder()
                .callForkStatus(ServiceSupport.UNKNOWN)
                .logSyncStatus(ServiceSupport.UNKNOWN)
                .msgSyncStatus(ServiceSupport.UNKNOWN)
                .secondaryDeviceIccid(secondaryDeviceIccid).build();

        if (serviceSubStatus == 2) {
            checkServiceData.setSubscriptionStatus(SubscriptionStatus.ALREADY_SUBSCRIBED);
            checkServiceData.setServiceStatus(ServiceStatus.ACTIVATED);
            // Only sub-status 2 reads device capabilities: call fork, message sync and log sync
            // each become SUPPORT when the info manager reports a value above 0, and stay UNKNOWN
            // otherwise.
            if (FlowManager.getsInfoManager().getCallForkSupport() > 0) {
                checkServiceData.setCallForkStatus(ServiceSupport.SUPPORT);
            }
            if (FlowManager.getsInfoManager().getMsgSyncSupport() > 0) {
                checkServiceData.setMsgSyncStatus(ServiceSupport.SUPPORT);
            }
            if (FlowManager.getsInfoManager().getLogSyncSupport() > 0) {
                checkServiceData.setLogSyncStatus(ServiceSupport.SUPPORT);
            }
        } else if (serviceSubStatus == 3) {
            checkServiceData.setSubscriptionStatus(SubscriptionStatus.ALREADY_SUBSCRIBED);
            checkServiceData.setServiceStatus(ServiceStatus.ACTIVATING);
        } else if (serviceSubStatus == 5
                || serviceSubStatus == 4) {
            checkServiceData.setSubscriptionStatus(SubscriptionStatus.NO_DATA);
            checkServiceData.setServiceStatus(ServiceStatus.NOT_SUBSCRIBED);
        } else if (serviceSubStatus == 7) {
            // Sub-statuses 7 and 6 replace the object with a new build so every support flag is
            // NOT_SUPPORT.
            checkServiceData = CheckServiceData.builder()
                    .subscriptionStatus(SubscriptionStatus.NO_REUSE)
                    .serviceStatus(ServiceStatus.DEACTIVATED)
                    .callForkStatus(ServiceSupport.NOT_SUPPORT)
                    .logSyncStatus(ServiceSupport.NOT_SUPPORT)
                    .msgSyncStatus(ServiceSupport.NOT_SUPPORT)
                    .secondaryDeviceIccid(secondaryDeviceIccid).build();
        } else if (serviceSubStatus == 6) {
            checkServiceData = CheckServiceData.builder()
                    .subscriptionStatus(SubscriptionStatus.NEED_TO_SUBSCRIBE)
                    .serviceStatus(ServiceStatus.DEACTIVATED)
                    .callForkStatus(ServiceSupport.NOT_SUPPORT)
                    .logSyncStatus(ServiceSupport.NOT_SUPPORT)
                    .msgSyncStatus(ServiceSupport.NOT_SUPPORT)
                    .secondaryDeviceIccid(secondaryDeviceIccid).build();
        }
        return checkServiceData;
    }

    /**
     * Null or empty input gives null. A 20-character ICCID ending in uppercase F loses that
     * character: "1234567890123456789F" becomes "1234567890123456789"; other lengths and a
     * lowercase f are returned unchanged.
     */
    private String normalizedIccid(String iccid) {
        if (iccid == null || iccid.isEmpty()) return null;

        //remove last padding F
        if (iccid.length() == 20 && iccid.endsWith("F")) {
            SubsLog.d("remove last padding F");
            iccid = iccid.substring(0, 19);
        }
        return iccid;
    }

    /**
     * List form of the same rule: a null list gives null, other elements are copied unchanged in
     * order, and an empty string stays empty rather than becoming null.
     */
    private List<String> normalizedIccids(List<String> iccids) {
        if (iccids == null) return null;
        List<String> normalizedIccids = new ArrayList<>();
        for (String originalIccids : iccids) {
            //remove last padding F
            if (originalIccids.length() == 20 && originalIccids.endsWith("F")) {
                SubsLog.d("remove last padding F");
                normalizedIccids.add(originalIccids.substring(0, 19));
            } else {
                normalizedIccids.add(originalIccids);
            }
        }
        return normalizedIccids;
    }

    /**
     * Builds the POST the client's web view sends, whose JSON body holds the session token and the
     * secondary device's EID, IMEI, filtered installed ICCIDs and nickname. mWebSheetInfo must be
     * non-null; isFailureCase picks FAIL with mEsErrorCode and no list, or SUCCESS with
     * mCheckServiceDataList, both with code 1003.
     */
    @Override
    protected void sendWebViewDataToClient(String webSheetSessionToken) {

        // Headers declare a JSON body and ask for HTML back.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Content-type", "application/json");
        hashMap.put("Accept", "text/html");

        PreActivationWebSheetBody preActivationWebSheetBody = new PreActivationWebSheetBody(
                webSheetSessionToken,
                FlowManager.getsInfoManager().getSecondaryDeviceEid(),
                FlowManager.getsInfoManager().getSecondaryDeviceImei(),
                filteredInstalledIccids(FlowManager.getsInfoManager().getSecondaryDeviceIccids()),
                FlowManager.getsInfoManager().getSecondaryDeviceNickName());

        Gson gson = new Gson();
        // Gson turns the body object into the JSON string placed in the request body.
        String preActivationData = gson.toJson(preActivationWebSheetBody);

        // Request 14 opens the management web sheet URL; every other request opens the
        // pre-activation URL.
        WebViewData webViewData = WebViewData.builder()
                .methodType(HttpMethod.POST)
                .headers(hashMap)
                .url(mUIMediatorRequest == 14 ?
                        mWebSheetInfo.getManagementWebSheetUrl() : mWebSheetInfo.getWebSheetPreActivationUrl())
                .body(preActivationData)
                .build();

        // Cleared so a request 3 response built here reports no provisioning need.
        mProvisioningRequired = false;
        sendResponse(isFailureCase ? OperationResult.FAIL : OperationResult.SUCCESS,
                1003,
                webViewData, null,
                isFailureCase ? null : mCheckServiceDataList,
                isFailureCase ? mEsErrorCode : null);
    }

    /**
     * Posts one typed response for the pending request, then resets per-request state, so each
     * request gets at most one posted result.
     */
    @Override
    protected void sendResponse(OperationResult operationResult, int resultCode, WebViewData webViewData, DownloadInfo downloadInfo,
                                List<CheckServiceData> checkServiceDataList, EsErrorCode esErrorCode) {

        // Requests 3, 7, 9 and 18 post a message here, and 14 through FlowEricsson. Any other
        // value, including the reset value 0, posts nothing but still runs the reset below.
        switch(mUIMediatorRequest) {
            case 3:
                // The request 3 response also carries mProvisioningRequired, which several
                // branches clear before answering.
                mFlowManager.getHandler().obtainMessage(FlowManagerEvents.START_SUBSCRIPTION_RESPONSE,
                        StartSubscriptionResponse.builder()
                                .result(operationResult)
                                .resultCode(resultCode)
                                .webViewData(webViewData)
                                .downloadInfo(downloadInfo)
                                .provisioningRequired(mProvisioningRequired)
                                .esErrorCode(esErrorCode)
                                .build()
                ).sendToTarget();
                break;
            case 7:
                // Failed service config checks are reported as 2003 unless the code is 4010: for
                // example FAIL 4020 or 4001 arrives as 2003, FAIL 4010 stays, and one-number
                // checks keep their code.
                if (mCheckServiceType != CheckServiceType.CHECK_ONE_NUMBER
                        && operationResult == OperationResult.FAIL
                        && resultCode != 4010) {
                    resultCode = 2003;
                }
                mFlowManager.getHandler().obtainMessage(FlowManagerEvents.CHECK_SERVICE_STATUS_RESPONSE,
                        CheckServiceStatusResponse.builder()
                                .result(operationResult)
                                .resultCode(resultCode)
                                .type(mCheckServiceType)
                                .webViewData(webViewData)
                                .checkServiceData(checkServiceDataList)
                                .esErrorCode(esErrorCode)
                                .build()
                ).sendToTarget();
                break;
            case 9:
                // The request 9 response carries no service data or provisioning flag.
                mFlowManager.getHandler().obtainMessage(FlowManagerEvents.CHECK_ELIGIBLE_ONLY_RESPONSE,
                        CheckEligibleOnlyResponse.builder()
                                .result(operationResult)
                                .resultCode(resultCode)
                                .webViewData(webViewData)
                                .esErrorCode(esErrorCode)
                                .build()
                ).sendToTarget();
                break;
            case 18:
                // Request 18 carries only the result, code and error.
                mFlowManager.getHandler().obtainMessage(FlowManagerEvents.REFRESH_PUSH_TOKEN_RESPONSE,
                        RefreshPushTokenResponse.builder()
                                .result(operationResult)
                                .resultCode(resultCode)
                                .esErrorCode(esErrorCode)
                                .build()
                ).sendToTarget();
                break;
            case 14:
                // The superclass builds the request 14 response; the reset below still runs after
                // it returns.
                super.sendResponse(operationResult, resultCode, webViewData, downloadInfo, checkServiceDataList, esErrorCode);
                break;
        }

        // Resetting to 0 makes any later call in the same callback post nothing; isFailureCase is
        // cleared for the next request and the inherited flow retry count is cleared.
        mUIMediatorRequest = 0;
        isFailureCase = false;
        clearFlowRetryCount();
    }
}
