/*
 * Runs one subscription flow for a SIM slot against a REST service, turning UI mediator requests
 * (start, check status, check eligibility, change, push-token refresh) into a chain of
 * asynchronous calls that ends in one reply to FlowManager. Each public entry method stores the
 * request kind in mUIMediatorRequest and posts message 18 to FlowEricssonHandler. That handler
 * authenticates through AuthManager when no auth token is stored, and otherwise goes to the
 * entitlement call (10) or, when the cached status is already entitled, straight to dispatch (19).
 * Retrofit callbacks for entitlement status, registered devices, manage service and push token
 * either post further handler messages or call sendResponse, which picks the response type from
 * the request kind and then resets the kind to 0. Fields carry state between these steps: the
 * entitlement code and web sheet info, download info, and the provisioning and mCheckTCcase flags.
 */
package com.samsung.android.esimmanager.subscription.flow.ericsson;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.samsung.android.esimmanager.subscription.auth.AuthManager;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResponse;
import com.samsung.android.esimmanager.subscription.auth.data.TokenType;
import com.samsung.android.esimmanager.subscription.flow.FlowBase;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.flow.data.FlowManagerEvents;
import com.samsung.android.esimmanager.subscription.flow.ericsson.model.PreActivationWebSheetBody;
import com.samsung.android.esimmanager.subscription.flow.ericsson.model.WebSheetInfo;
import com.samsung.android.esimmanager.subscription.rest.ericsson.RestService;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.AuthorizeDeviceMessage;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.DeviceInstance;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapAkaTokenMessage;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EsimDevice;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.Euicc;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManagePushTokenRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManagePushTokenResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManageServiceRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManageServiceResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.RegisteredDevicesRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.RegisteredDevicesResponse;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.RequestBase;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceEntitlement;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceEntitlementStatusRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceEntitlementStatusResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceInstance;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceItem;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.Request;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ChangeSubscriptionType;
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
import com.samsung.android.esimmanager.subscription.util.StrUtils;
import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.StatefulHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Request state lives in single fields such as mUIMediatorRequest, so one request must get its
 * reply before the next entry method is called. A second call overwrites the kind, and the pending
 * reply then goes out under the newer request's type.
 */
public class FlowEricsson extends FlowBase {
    /**
     * Built in init with this flow. Each message 18 also hands it to AuthManager, and may replace
     * its base URL with the request's EsAddress.
     */
    protected RestService mRestService;
    /**
     * Filled only from the first ServiceEntitlement of an entitlement reply with message ID 1231
     * and code 1000, and read for URLs when building web views. Whenever
     * mServiceEntitlementStatusResponseCode holds 1000 or 1047, this field was set from the same
     * reply, because the code is stored only after the builder has run.
     */
    protected WebSheetInfo mWebSheetInfo;
    /**
     * Copied from the change request and echoed back as the type of ChangeSubscriptionResponse.
     */
    private ChangeSubscriptionType mChangeSubscriptionType;
    /**
     * Assigned only in checkServiceStatus, so it keeps the last check type across later requests.
     * It selects CHECK_ONE_NUMBER handling in registeredDevices, picks the flagged ServiceItem in
     * manageService for SERVICE_CONFIG_OFFLINE, and decides whether check failures are rewritten
     * to 2003.
     */
    protected CheckServiceType mCheckServiceType;
    /**
     * Sent as provisioningRequired in every StartSubscriptionResponse. It is set true only on the
     * tcUrl branch (1006) and reset to false before the 1004 and 1003 replies.
     */
    protected boolean mProvisioningRequired = false;
    /**
     * Cached esim entitlement status from the last entitlement reply, 0 after init. A value of
     * 1000 or 1047 lets both message 18 and a successful authentication skip the entitlement call.
     * Any other value, including a stored non-entitled status, sends the flow through message 10
     * again.
     */
    protected int mServiceEntitlementStatusResponseCode;
    /**
     * Set by handleDownloadInfo and sent with result 1004. It stays null until the first
     * successful match and is replaced by each later match.
     */
    private DownloadInfo mDownloadInfo;
    /**
     * Set on the 1006 branch of a start request and consumed once by the next manageService call,
     * which clears it before sending.
     */
    protected boolean mCheckTCcase;

    /**
     * Error detail for the reply in progress. Each callback replaces it with a fresh object naming
     * its API and the HTTP or response code, and the authentication result handler copies it from
     * the AuthResponse.
     */
    protected EsErrorCode mEsErrorCode;

    /**
     * Passes the FlowManager handler's looper to init, so this flow's messages run on the same
     * looper as FlowManager's own handler.
     */
    public FlowEricsson(Context context, int slotId, FlowManager flowManager) {
        super(context, slotId, flowManager);
        init(context, flowManager.getHandler().getLooper());
    }

    /**
     * The handler must exist before AuthManager is built, because AuthManager is given that
     * handler. The cached entitlement code, download info and mCheckTCcase also start cleared
     * here. Calling init again replaces the handler, the AuthManager and the RestService.
     */
    public void init(Context context, Looper looper) {
        mFlowHandler = new FlowEricssonHandler(looper);
        mAuthManager = new AuthManager(context, mFlowHandler, mTelephonyManagerWrapper);
        mRestService = new RestService(this);
        mServiceEntitlementStatusResponseCode = 0;
        mDownloadInfo = null;
        mCheckTCcase = false;
    }

    @Override
    public void startSubscription(StartSubscriptionRequest request) {
        // The kind stored here (3) drives every later branch and the response type, so it has to
        // be set before message 18 is posted.
        mUIMediatorRequest = 3;
        mFlowHandler.obtainMessage(18, request).sendToTarget();
    }

    @Override
    public void checkServiceStatus(CheckServiceStatusRequest request) {
        // Kind 7. The type must be stored before posting because registeredDevices, manageService
        // and sendResponse all read it. A null type throws at name() below.
        mUIMediatorRequest = 7;
        mCheckServiceType = request.getType();
        SubsLog.d("CheckServiceType : " + mCheckServiceType.name());
        mFlowHandler.obtainMessage(18, request).sendToTarget();
    }

    @Override
    public void checkEligibleOnly(CheckEligibleOnlyRequest request) {
        // Kind 9 needs no device lookup: it is answered from the entitlement result alone, with
        // 3011 when entitled.
        mUIMediatorRequest = 9;
        mFlowHandler.obtainMessage(18, request).sendToTarget();
    }

    @Override
    public void changeSubscription(ChangeSubscriptionRequest request) {
        // Kind 14. The stored type is echoed back in ChangeSubscriptionResponse.
        mUIMediatorRequest = 14;
        mChangeSubscriptionType = request.getType();
        mFlowHandler.obtainMessage(18, request).sendToTarget();
    }

    @Override
    public void registerPushToken(RefreshPushTokenRequest request) {
        // A null request posts message 12 directly and changes neither the request kind nor the
        // authentication state. The push-token call then uses whatever token and kind are already
        // stored, and replies to the client only if that kind is 18.
        if (request == null) {
            mFlowHandler.sendEmptyMessage(12);
        } else {
            // Kind 18 takes the common entry path, so authentication and entitlement are checked
            // before managePushToken runs through message 19.
            mUIMediatorRequest = 18;
            mFlowHandler.obtainMessage(18, request).sendToTarget();
        }
    }

    /**
     * Message codes: 0 authenticate, 1 authentication result, 10 entitlement status, 11 registered
     * devices, 12 push token, 13 manage service, 18 common entry, 19 dispatch after entitlement,
     * 20 forward a forced push-token refresh to FlowManager. Network callbacks in this class also
     * post 12, 13, 19 and 20.
     */
    private class FlowEricssonHandler extends StatefulHandler {

        public FlowEricssonHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch, so the base handler sees each message first.
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // Message 0 carries the original Request. An auth code selects the OAuth
                    // access-token exchange; otherwise AuthManager runs its own authentication.
                    Request request = (Request) msg.obj;
                    if (request.hasAuthCode()) {
                        mAuthManager.requestOAuthAccessToken(request.getAuthCode());
                    } else {
                        mAuthManager.requestAuthenticate();
                    }
                    break;
                case 1:
                    // Message 1 carries an AuthResponse. Its error code is kept in mEsErrorCode so
                    // the FAIL replies below report it, while the SUCCESS-type replies pass null.
                    AuthResponse response = (AuthResponse) msg.obj;
                    mEsErrorCode = response.getEsErrorCode();
                    switch (response.getResult()) {
                        case NOT_VALID_REQUEST:
                            sendResponse(OperationResult.FAIL, 5000, null, null, null, mEsErrorCode);
                            break;
                        case SUCCESS:
                            // Makes the same choice as message 18, so a fresh token joins the
                            // normal path.
                            if (mServiceEntitlementStatusResponseCode == 1000 || mServiceEntitlementStatusResponseCode == 1047) {
                                sendEmptyMessage(19);
                            } else {
                                sendEmptyMessage(10);
                            }
                            break;
                        case AUTH_FAIL:
                            sendResponse(OperationResult.FAIL, 3001, null, null, null, mEsErrorCode);
                            break;
                        case SERVER_FAIL:
                            sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                            break;
                        // Web view and mobile-data results end the request with a SUCCESS reply:
                        // 1001 with the AuthResponse's web view data, or 3002. The client then
                        // takes the next step.
                        case WEB_VIEW_REQUIRED:
                            sendResponse(OperationResult.SUCCESS, 1001, response.getWebViewData(), null, null, null);
                            break;
                        case MOBILE_DATA_REQUIRED:
                            sendResponse(OperationResult.SUCCESS, 3002, null, null, null, null);
                            break;
                        // Any other result is ignored, and no reply is sent for it.
                        default:
                            break;
                    }
                    break;
                case 10:
                    serviceEntitlementStatus();
                    break;
                case 11:
                    registeredDevices();
                    break;
                case 12:
                    // Registration runs only when the info manager reports push-token status 2.
                    // The token stored for the current sender ID is base64-encoded before it is
                    // sent.
                    if (FlowManager.getsInfoManager().getPushTokenStatus() == 2) {
                        String esSenderId = FlowManager.getsInfoManager().getEsSenderId();
                        String token = PreferenceHelper.getPushToken().get(esSenderId);

                        managePushToken(StrUtils.stringToBase64(token));
                    }
                    break;
                case 13:
                    manageService();
                    break;
                case 18:
                    // Common entry point for every request coming from the UI mediator
                    Request commonRequest = (Request) msg.obj;
                    SubsLog.d("hasEsAddress : " + commonRequest.hasEsAddress());
                    if (commonRequest.hasEsAddress()) {
                        // Replaces the base URL for this call and later ones. Without an EsAddress
                        // the previous URL stays in use.
                        mRestService.setBaseUrl(commonRequest.getEsAddress());
                    }
                    // Done on every request so AuthManager uses this RestService, including any
                    // base URL just set.
                    mAuthManager.setRestBase(mRestService);
                    // With no stored auth token, authentication runs first (message 0). Its result
                    // returns as message 1 and rejoins this path.
                    if (PreferenceHelper.getAuthToken() == null) {
                        obtainMessage(0, commonRequest).sendToTarget();
                    } else {
                        // 1000 and 1047 are the two esim statuses treated as entitled. With either
                        // one cached from an earlier reply, the entitlement call is skipped and
                        // dispatch goes straight to message 19.
                        if (mServiceEntitlementStatusResponseCode == 1000 || mServiceEntitlementStatusResponseCode == 1047) {
                            sendEmptyMessage(19);
                        } else {
                            sendEmptyMessage(10);
                        }
                    }
                    break;
                // Dispatch once entitlement is confirmed. Start, change and check go on to
                // registered devices, and a push token refresh goes to managePushToken.
                // Eligibility-only (9) is answered here with 3011 when the cached status is
                // entitled, the same answer serviceEntitlementStatus() gives.
                case 19:
                    switch (mUIMediatorRequest) {
                        case 9:
                            sendResponse(OperationResult.SUCCESS, 3011, null, null, null, null);
                            break;
                        case 3:
                        case 14:
                        case 7:
                            sendEmptyMessage(11);
                            break;
                        case 18:
                            sendEmptyMessage(12);
                            break;
                        default:
                            break;
                    }
                    break;
                case 20:
                    // Reached when managePushToken gets response code 1080. The refresh itself is
                    // handled by FlowManager.
                    mFlowManager.getHandler().sendEmptyMessage(FlowManagerEvents.FORCE_REFRESH_PUSH_TOKEN);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requests entitlement status using the last token type, the stored token and the primary
     * device ID. The reply list is scanned for an accepted entry, whose esim entitlement then
     * either answers the client or posts message 19. Codes 1026, 1001, 1005, 1003 and 1111 go to
     * errorHandle, and a list containing none of these ends in a 4001 failure.
     */
    protected void serviceEntitlementStatus() {
        Callback<List<ServiceEntitlementStatusResponse>> serviceStatusCallback = new Callback<List<ServiceEntitlementStatusResponse>>() {
            @Override
            public void onResponse(@NonNull Call<List<ServiceEntitlementStatusResponse>> call, @NonNull Response<List<ServiceEntitlementStatusResponse>> response) {
                // Starts with the HTTP status as the error code. Each scanned entry overwrites it,
                // so the last code examined is the one reported.
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("serviceEntitlementStatus");
                mEsErrorCode.setErrCode(String.valueOf(response.code()));
                try {
                    if (response.isSuccessful()) {
                        SubsLog.d("ServiceEntitlementStatusResponse is successful");

                        // A null body throws here and is reported by the catch below as 4001.
                        for (ServiceEntitlementStatusResponse svcEntitlementStatusResp : response.body()) {
                            SubsLog.d("MessageID : " + svcEntitlementStatusResp.getMessageId() + " ResponseCode  : " + svcEntitlementStatusResp.getResponseCode());
                            mEsErrorCode.setErrCode(String.valueOf(svcEntitlementStatusResp.getResponseCode()));

                            // Only message ID 1231 with code 1000 counts as the entitlement
                            // answer; other entries are examined in turn.
                            if (svcEntitlementStatusResp.getResponseCode() == 1000 && svcEntitlementStatusResp.getMessageId() == 1231) {
                                List<ServiceEntitlement> serviceEntitlements = svcEntitlementStatusResp.getServiceEntitlements();
                                // With a null entitlement list, this entry is passed over and the
                                // scan moves on to the next one.
                                if (serviceEntitlements != null) {
                                    // Push registration is posted as a separate message and runs
                                    // alongside the rest of this request.
                                    if (svcEntitlementStatusResp.isEnableNotifications()) {
                                        mFlowHandler.sendEmptyMessage(12);
                                    }
                                    // URLs and web sheet flags come from the first entitlement
                                    // only, even when the esim entry appears later in the list.
                                    mWebSheetInfo = WebSheetInfo.builder()
                                            .webSheetPreActivation(serviceEntitlements.get(0).isWebSheetPreActivation())
                                            .webSheetPreActivationUrl(serviceEntitlements.get(0).getWebsheetPreActivationUrl())
                                            .managementWebSheetUrl(serviceEntitlements.get(0).getManagementWebsheetUrl())
                                            .tcUrl(serviceEntitlements.get(0).getTcUrl())
                                            .build();
                                    for (ServiceEntitlement serviceEntitlement : serviceEntitlements) {
                                        // Only entries named esim count. The stored status is
                                        // updated even when it is not entitled, so a later request
                                        // goes through the entitlement call again.
                                        if (serviceEntitlement.getServiceName().equals("esim")) {
                                            mEsErrorCode.setErrCode(String.valueOf(serviceEntitlement.getEntitlementStatus()));
                                            mServiceEntitlementStatusResponseCode = serviceEntitlement.getEntitlementStatus();
                                            if (serviceEntitlement.getEntitlementStatus() == 1000 || serviceEntitlement.getEntitlementStatus() == 1047) {
                                                SubsLog.d("eSIM ServiceEntitlementStatus is entitled");
                                                // Kind 9 is answered here. All other kinds except 14
                                                // continue at message 19, which leads to the
                                                // registered-devices call for kinds 3 and 7 and to
                                                // the push token for kind 18.
                                                switch (mUIMediatorRequest) {
                                                    case 9:
                                                        sendResponse(OperationResult.SUCCESS, 3011, null, null, null, null);
                                                        break;
                                                    case 14:
                                                        // A change request goes on only when the first
                                                        // entitlement allows the management web sheet;
                                                        // otherwise it gets 4001.
                                                        if (serviceEntitlements.get(0).isManagementWebsheet()) {
                                                            mFlowHandler.sendEmptyMessage(19);
                                                        } else {
                                                            sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                                                        }
                                                        break;
                                                    default:
                                                        mFlowHandler.sendEmptyMessage(19);
                                                }
                                                return;
                                            }
                                        }
                                    }
                                    // Reached when no esim entry is entitled, including when the
                                    // list has no esim entry at all.
                                    SubsLog.d("eSIM ServiceEntitlementStatus is not entitled");
                                    sendResponse(OperationResult.FAIL, 3010, null, null, null, mEsErrorCode);
                                    return;
                                }
                            } else if (svcEntitlementStatusResp.getResponseCode() == 1026 ||
                                    svcEntitlementStatusResp.getResponseCode() == 1001 ||
                                    svcEntitlementStatusResp.getResponseCode() == 1005 ||
                                    svcEntitlementStatusResp.getResponseCode() == 1003 ||
                                    svcEntitlementStatusResp.getResponseCode() == 1111) {
                                // The same call and this callback go to errorHandle, which counts
                                // the attempt against the retry limit.
                                errorHandle("serviceEntitlementStatus", call, this, response, mEsErrorCode);
                                return;
                            }
                        }
                        // The error code is cleared because no entry gave a usable result. The
                        // exception is caught below, which calls sendResponse again. By then the
                        // request kind is 0, so that second call sends nothing and only resets the
                        // kind and the retry count.
                        mEsErrorCode.setErrCode(null);
                        sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                        throw new IllegalArgumentException("there is no message ID in the response");
                    } else {
                        // A non-2xx HTTP status is reported as 4001, with the HTTP code in
                        // mEsErrorCode.
                        SubsLog.d("ServiceEntitlementStatus Request failed");
                        sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                    }
                } catch (Exception e) {
                    SubsLog.d("ServiceEntitlementStatus Response is not correct : " + e.getMessage());
                    mEsErrorCode.setErrString(e.getMessage());
                    sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<ServiceEntitlementStatusResponse>> call, @NonNull Throwable t) {
                // A transport failure has no response code, only the throwable's message.
                SubsLog.d("The Ericsson server connection failed");
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("serviceEntitlementStatus");
                mEsErrorCode.setErrString(t.getMessage());
                sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
            }
        };
        try {
            mRestService.asyncServiceEntitlementStatus(
                    ServiceEntitlementStatusRequest.make(PreferenceHelper.getLastTokenType(),
                            getToken(PreferenceHelper.getLastTokenType()),
                            FlowManager.getsInfoManager().getPrimaryDeviceId()),
                    serviceStatusCallback);

        } catch (Exception e) {
            // Anything thrown while building or submitting the request, such as a stored token
            // that Gson cannot parse, is reported as 5000 rather than 4001.
            SubsLog.d("ServiceEntitlementStatusRequest is not valid : " + e.getMessage());
            mEsErrorCode = new EsErrorCode();
            mEsErrorCode.setApiName("serviceEntitlementStatus");
            mEsErrorCode.setErrString(e.getMessage());
            sendResponse(OperationResult.FAIL, 5000, null, null, null, mEsErrorCode);

        }
    }

    /**
     * Builds one CheckServiceData per secondary ICCID, taking the mode from checkOneNumberService,
     * or 4 (NO_DATA) when the reply lists no devices, and replies 1000 with the list. With no
     * secondary ICCIDs it replies 1013 with no data. Example: for two ICCIDs where only the first
     * matches an euicc in state 1 on a device with null mode, the modes are 2 and 4.
     */
    protected void checkOneNumberResult(RegisteredDevicesResponse registeredDevicesResponse) {
        int resultCode;
        if (FlowManager.getsInfoManager().getSecondaryDeviceIccids() != null) {
            List<CheckServiceData> checkServiceDataList = new ArrayList<>();
            for (String iccid : FlowManager.getsInfoManager().getSecondaryDeviceIccids()) {
                int mode = 4;
                if (registeredDevicesResponse.getDeviceInfos() != null) {
                    mode = checkOneNumberService(registeredDevicesResponse.getDeviceInfos(), iccid);
                    SubsLog.d("secondaryIccidFromInfoManager - " + iccid + " mode: " + mode);
                }
                checkServiceDataList.add(setServiceData(mode, iccid));
            }
            resultCode = 1000;
            sendResponse(OperationResult.SUCCESS, resultCode, null, null, checkServiceDataList, null);
        } else {
            resultCode = 1013;
            sendResponse(OperationResult.SUCCESS, resultCode, null, null, null, null);
        }
    }

    /**
     * Builds a GET web view for the tcUrl with JSON content-type and HTML accept headers. It reads
     * mWebSheetInfo, so it is called only after hasTcUrl has been checked.
     */
    private WebViewData makeTcWebViewData () {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/json");
        headers.put("Accept", "text/html");

        WebViewData webViewData = WebViewData.builder()
                .methodType(HttpMethod.GET)
                .headers(headers)
                .url(mWebSheetInfo.getTcUrl())
                .build();
        return webViewData;
    }
    /**
     * Fetches registered devices for the primary device ID, sending a one-element list that holds
     * the secondary EID. The first entry with message ID 1232 and code 1000 is then acted on
     * according to the request kind. Error codes and a list with no accepted entry are handled the
     * same way as in serviceEntitlementStatus.
     */
    protected void registeredDevices() {
        Callback<List<RegisteredDevicesResponse>> registeredDevicesCallback = new Callback<List<RegisteredDevicesResponse>>() {
            @Override
            public void onResponse(@NonNull Call<List<RegisteredDevicesResponse>> call, @NonNull Response<List<RegisteredDevicesResponse>> response) {
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("registeredDevices");
                mEsErrorCode.setErrCode(String.valueOf(response.code()));
                try {
                    SubsLog.d("registeredDevices() - state : " + mFlowHandler.getState());
                    if (response.isSuccessful()) {
                        SubsLog.d("RegisteredDevicesResponse is successful");
                        // A null body throws and reaches the catch as 4001.
                        for (RegisteredDevicesResponse registeredDevicesResponse : response.body()) {
                            SubsLog.d("MessageID : " + registeredDevicesResponse.getMessageId() + " ResponseCode  : " + registeredDevicesResponse.getResponseCode());
                            mEsErrorCode.setErrCode(String.valueOf(registeredDevicesResponse.getResponseCode()));

                            if (registeredDevicesResponse.getResponseCode() == 1000 && registeredDevicesResponse.getMessageId() == 1232) {
                                // Only kinds 3, 7 and 14 post message 11, so the default branch is
                                // not reached from this class.
                                switch (mUIMediatorRequest) {
                                    case 7:
                                        // CHECK_ONE_NUMBER is answered from this device list.
                                        // Other check types need manageService (message 13).
                                        if (mCheckServiceType == CheckServiceType.CHECK_ONE_NUMBER) {
                                            checkOneNumberResult(registeredDevicesResponse);
                                        } else {
                                            mFlowHandler.sendEmptyMessage(13);
                                        }
                                        break;
                                    case 14:
                                        // A change request needs the mgmtToken of the esim device
                                        // with the secondary EID; without one the reply is 4001.
                                        String managementToken = getMgmtToken(registeredDevicesResponse);
                                        if (managementToken != null) {
                                            sendWebViewDataToClient(managementToken);
                                        } else {
                                            sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                                        }
                                        break;
                                    case 3:
                                        // A start request tries, in order: a ready download
                                        // (1004), the pre-activation web sheet through
                                        // manageService, the tcUrl web view (1006), and otherwise
                                        // 4001. mWebSheetInfo is set here, because reaching
                                        // message 11 requires a cached entitled status or a fresh
                                        // entitled reply, and both fill it.
                                        if (handleDownloadInfo(registeredDevicesResponse)) {
                                            mProvisioningRequired = false;
                                            sendResponse(OperationResult.SUCCESS,
                                                    1004, null, mDownloadInfo, null, null);
                                        } else if (mWebSheetInfo.hasWebSheetPreActivationField()) {
                                            SubsLog.d("WebSheetPreActivationField is exist");
                                            mFlowHandler.sendEmptyMessage(13);
                                        } else if (mWebSheetInfo.hasTcUrl()) {
                                            SubsLog.d("TcUrl is exist");
                                            mCheckTCcase = true;
                                            // The 1006 reply carries provisioningRequired true.
                                            // mCheckTCcase makes the next manageService send the
                                            // esim ServiceItem with its flag argument set.
                                            mProvisioningRequired = true;
                                            sendResponse(OperationResult.SUCCESS, 1006, makeTcWebViewData(),
                                                    null, null, null);
                                        } else {
                                            SubsLog.d("unexpected server response");
                                            sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                // The first accepted entry ends the scan, whichever branch ran.
                                return;
                            } else if (registeredDevicesResponse.getResponseCode() == 1026 ||
                                    registeredDevicesResponse.getResponseCode() == 1001 ||
                                    registeredDevicesResponse.getResponseCode() == 1005 ||
                                    registeredDevicesResponse.getResponseCode() == 1003 ||
                                    registeredDevicesResponse.getResponseCode() == 1111) {
                                errorHandle("registeredDevices", call, this, response, mEsErrorCode);
                                return;
                            }
                        }
                        mEsErrorCode.setErrCode(null);
                        sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                        throw new IllegalArgumentException("there is no message ID in the response");
                    } else {
                        SubsLog.d("registeredDevices Request failed");
                        sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                    }
                } catch (Exception e) {
                    SubsLog.d("RegisteredDevices Response is not correct : " + e.getMessage());
                    mEsErrorCode.setErrString(e.getMessage());
                    sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<RegisteredDevicesResponse>> call, @NonNull Throwable t) {
                SubsLog.d("The Ericsson server connection failed");
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("registeredDevices");
                mEsErrorCode.setErrString(t.getMessage());
                sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
            }
        };
        try {
            // The secondary EID is wrapped in a one-element list. Request-building errors are
            // reported as 5000 by the catch below.
            mRestService.asyncRegisteredDevices(
                    RegisteredDevicesRequest.make(PreferenceHelper.getLastTokenType(),
                            getToken(PreferenceHelper.getLastTokenType()),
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
     * Maps the manageService response code to a setServiceData mode: 1500 gives 3 (ACTIVATING),
     * 1000 gives 2 (ACTIVATED with support flags), and anything else gives 0. Only the first
     * secondary ICCID is reported, and the reply is SUCCESS 1000. A null or empty ICCID list
     * throws here, which manageService's catch reports as 4001.
     */
    protected void checkServiceConfigResult(ManageServiceResponse manageServiceResponse) {
        int serviceStatus = 0;

        List<CheckServiceData> checkServiceDataList = new ArrayList<>();
        String secondaryIccidFromInfoManager = FlowManager.getsInfoManager().getSecondaryDeviceIccids().get(0);
        switch (manageServiceResponse.getResponseCode()) {
            case 1500:
                serviceStatus = 3;
                break;
            case 1000:
                serviceStatus = 2;
                break;
            default:
                break;
        }
        checkServiceDataList.add(setServiceData(serviceStatus, secondaryIccidFromInfoManager));
        sendResponse(OperationResult.SUCCESS, 1000, null, null, checkServiceDataList, null);
    }

    /**
     * Walks every service instance of every device and keeps the mgmtToken of each esim device
     * whose EID equals the secondary EID. The scan does not stop early, so with several matches
     * the last one wins. Null means no match was found.
     */
    protected String getMgmtToken(RegisteredDevicesResponse registeredDevicesResponse) {
        String token = null;
        List<DeviceInstance> deviceInfos = registeredDevicesResponse.getDeviceInfos();
        if (deviceInfos != null) {
            for (DeviceInstance deviceInstance : deviceInfos) {
                if (deviceInstance.getServiceInstances() != null) {
                    for (ServiceInstance service : deviceInstance.getServiceInstances()) {
                        if (service.getEsimDevice() != null) {
                            EsimDevice esimDevice = service.getEsimDevice();
                            SubsLog.d("esimDevice - eid: " + esimDevice.getEid());
                            if (esimDevice.getEid().equals(FlowManager.getsInfoManager().getSecondaryDeviceEid())) {
                                token = esimDevice.getMgmtToken();
                            }
                        }
                    }
                }
            }
        }
        return token;
    }

    /**
     * Sends message 1233 with the primary device ID, the secondary EID and IMEI, the secondary
     * ICCIDs (normalized if the info manager asks for it, then filtered by issuer prefix), and an
     * esim ServiceItem. In the reply, entries with any other message ID are skipped.
     */
    protected void manageService() {
        Callback<List<ManageServiceResponse>> manageServiceCallback = new Callback<List<ManageServiceResponse>>() {
            @Override
            public void onResponse(Call<List<ManageServiceResponse>> call, Response<List<ManageServiceResponse>> responses) {
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("manageService");
                mEsErrorCode.setErrCode(String.valueOf(responses.code()));
                try {
                    if (responses.isSuccessful()) {
                        SubsLog.d("ManageServiceResponse is successful");

                        // A null body throws and is reported by the catch as 4001.
                        for (ManageServiceResponse response : responses.body()) {
                            SubsLog.d("MessageID : " + response.getMessageId() + " ResponseCode  : " + response.getResponseCode());
                            mEsErrorCode.setErrCode(String.valueOf(response.getResponseCode()));
                            if (response.getMessageId() != 1233) {
                                continue;
                            }
                            // For a start request, only code 1000 with a session token ends the
                            // request with the pre-activation web view. 1500, or 1000 without a
                            // token, falls out of the switch and the scan continues, ending in
                            // 4001 if nothing else returns. Check requests accept either code, and
                            // other kinds fall through the same way as start.
                            if (response.getResponseCode() == 1500 || response.getResponseCode() == 1000) {
                                switch (mUIMediatorRequest) {
                                    case 3:
                                        if (response.getResponseCode() == 1000 && response.hasWebSheetSessionToken()) {
                                            sendWebViewDataToClient(response.getWebSheetSessionToken());
                                            return;
                                        }
                                        break;
                                    case 7:
                                        checkServiceConfigResult(response);
                                        return;
                                    default:
                                        break;
                                }
                            } else if (response.getResponseCode() == 1026 ||
                                    response.getResponseCode() == 1001 ||
                                    response.getResponseCode() == 1005 ||
                                    response.getResponseCode() == 1003 ||
                                    response.getResponseCode() == 1111) {
                                errorHandle("manageService", call, this, responses, mEsErrorCode);
                                return;
                            }
                        }
                        mEsErrorCode.setErrCode(null);
                        sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                        throw new IllegalArgumentException("there is no message ID in the response");
                    } else {
                        SubsLog.d("ForWebSheet - ManageServiceRequest is failed");
                        sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                    }
                } catch (Exception e) {
                    SubsLog.d("ForWebSheet - ManageService Response is not correct : " + e.getMessage());
                    mEsErrorCode.setErrString(e.getMessage());
                    sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                }
            }

            @Override
            public void onFailure(Call<List<ManageServiceResponse>> call, Throwable t) {
                SubsLog.d("The Ericsson server connection failed");
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("manageService");
                mEsErrorCode.setErrString(t.getMessage());
                sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
            }
        };
        try {
            List<String> iccids = new ArrayList<>();
            // Normalization removes a trailing padding F from 20-character ICCIDs before
            // filtering.
            if (FlowManager.getsInfoManager().isNormalizedIccid()) {
                iccids = normalizedIccids(FlowManager.getsInfoManager().getSecondaryDeviceIccids());
            } else {
                iccids = FlowManager.getsInfoManager().getSecondaryDeviceIccids();
            }
            ServiceItem service;

            SubsLog.d("checkTCcase : " + mCheckTCcase);
            // The flagged ServiceItem is used right after a tcUrl reply or for
            // SERVICE_CONFIG_OFFLINE checks. mCheckTCcase is cleared before the request is sent,
            // so it applies to one call only.
            if (mCheckTCcase || mCheckServiceType == CheckServiceType.SERVICE_CONFIG_OFFLINE) {
                service = new ServiceItem ("esim", true);
            } else {
                service = new ServiceItem ("esim");
            }
            mCheckTCcase = false;
            mRestService.manageService(
                    ManageServiceRequest.make(PreferenceHelper.getLastTokenType(),
                            getToken(PreferenceHelper.getLastTokenType()),
                            1233,
                            FlowManager.getsInfoManager().getPrimaryDeviceId(),
                            FlowManager.getsInfoManager().getSecondaryDeviceEid(),
                            FlowManager.getsInfoManager().getSecondaryDeviceImei(),
                            filteredInstalledIccids(iccids),
                            service),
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
     * Registers the given base64 token for the primary device ID, using message 1200. Code 1000
     * stores the primary subscription ID as the previous one, 1080 posts message 20, and any other
     * code or failure clears the stored previous ID. Replies go out only when the request kind is
     * 18; the call also runs from message 12 posted by entitlement replies or a null refresh
     * request, and then it runs without a reply.
     */
    private void managePushToken(String token) {
        Callback<List<ManagePushTokenResponse>> managePushTokenCallback = new Callback<List<ManagePushTokenResponse>>() {
            @Override
            public void onResponse(Call<List<ManagePushTokenResponse>> call, Response<List<ManagePushTokenResponse>> responses) {
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("managePushToken");
                mEsErrorCode.setErrCode(String.valueOf(responses.code()));
                try {
                if (responses.isSuccessful()) {
                    SubsLog.d("ManagePushTokenResponse is successful");
                    // A null body throws and is only logged by the catch, so no reply is sent.
                    for (ManagePushTokenResponse response : responses.body()) {
                        SubsLog.d("MessageID : " + response.getMessageId() + " ResponseCode  : " + response.getResponseCode());
                        mEsErrorCode.setErrCode(String.valueOf(response.getResponseCode()));

                        if (response.getMessageId() == 1200) {
                            if (response.getResponseCode() == 1000) {
                                // On success, the current primary subscription ID is remembered as
                                // the previous one.
                                String iccid = FlowManager.getsInfoManager().getPrimarySubscriptionId();
                                PreferenceHelper.putPrevSubscriptionId(iccid);
                                if (mUIMediatorRequest == 18) {
                                    sendResponse(OperationResult.SUCCESS, 1000, null, null, null, null);
                                }
                            } else if (response.getResponseCode() == 1080) {
                                mFlowHandler.sendEmptyMessage(20);
                            } else {
                                PreferenceHelper.putPrevSubscriptionId(null);
                                if (mUIMediatorRequest == 18) {
                                    sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                                }
                            }
                            return;
                        }
                    }
                    mEsErrorCode.setErrCode(null);
                    PreferenceHelper.putPrevSubscriptionId(null);
                    sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                    // The catch here only logs, so this exception does not cause a second reply.
                    throw new IllegalArgumentException("there is no message ID in the response");

                } else {
                    PreferenceHelper.putPrevSubscriptionId(null);
                    if (mUIMediatorRequest == 18) {
                        sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                    }
                }
                } catch (Exception e) {
                    SubsLog.d("ManagePushToken Response is not correct : " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<List<ManagePushTokenResponse>> call, Throwable t) {
                // The previous subscription ID is cleared on any transport failure, even when no
                // reply is sent.
                PreferenceHelper.putPrevSubscriptionId(null);
                if (mUIMediatorRequest == 18) {
                    mEsErrorCode = new EsErrorCode();
                    mEsErrorCode.setApiName("managePushToken");
                    mEsErrorCode.setErrString(t.getMessage());
                    sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                }
            }
        };
        try {
            mRestService.asyncManagePushToken(
                    ManagePushTokenRequest.make(PreferenceHelper.getLastTokenType(),
                            getToken(PreferenceHelper.getLastTokenType()),
                            1200,
                            FlowManager.getsInfoManager().getPrimaryDeviceId(),
                            0,
                            token),
                    managePushTokenCallback);
        } catch (Exception e) {
            // Request-building errors give 5000, again only for kind 18.
            SubsLog.d("managePushTokenRequest is not valid : " + e.getMessage());
            if (mUIMediatorRequest == 18) {
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("managePushToken");
                mEsErrorCode.setErrString(e.getMessage());
                sendResponse(OperationResult.FAIL, 5000, null, null, null, mEsErrorCode);
            }
        }
    }

    /**
     * Returns true for the first esim device whose EID equals the secondary EID, whose euicc
     * reports a valid state and has an smdpFqdn. As a side effect it stores a new DownloadInfo.
     * With a matchingId the activation code joins 1, the FQDN and the ID with $ separators, so
     * FQDN F and ID M give 1$F$M. Without one, only setProfileSmdpAddress is filled with the FQDN.
     */
    private boolean handleDownloadInfo(RegisteredDevicesResponse response) {
        if (response == null) {
            return false;
        }

        List<DeviceInstance> deviceInfos = response.getDeviceInfos();
        if (deviceInfos == null) {
            return false;
        }

        for (DeviceInstance deviceInfo : deviceInfos) {
            List<ServiceInstance> serviceInstances = deviceInfo.getServiceInstances();
            if (serviceInstances == null) {
                continue;
            }

            for (ServiceInstance serviceInstance : serviceInstances) {
                EsimDevice esimDevice = serviceInstance.getEsimDevice();
                SubsLog.d("handleDownloadInfo, EsimDevice : " + esimDevice);
                // Devices with no esim device, a different EID, a missing or invalid euicc, or no
                // FQDN are passed over instead of failing the lookup.
                if (esimDevice == null || !esimDevice.getEid().equals(FlowManager.getsInfoManager().getSecondaryDeviceEid())) {
                    continue;
                }

                Euicc euicc = esimDevice.getEuicc();
                SubsLog.d("handleDownloadInfo, euicc state : " + (euicc != null ? euicc.getState() : null));
                if (euicc == null || !euicc.isValidState()) {
                    continue;
                }

                String smdpFqdn = euicc.getSmdpFqdn();
                if (smdpFqdn == null) {
                    continue;
                }

                mDownloadInfo = new DownloadInfo();

                String matchingId = euicc.getMatchingId();
                // A null or empty matchingId counts as absent.
                if (!TextUtils.isEmpty(matchingId)) {
                    String activationCode = "1$" + smdpFqdn + "$" + matchingId;
                    SubsLog.d("handleDownloadInfo, activation code : " + activationCode);
                    mDownloadInfo.setActivationCode(activationCode);
                } else {
                    SubsLog.d("handleDownloadInfo, smdpFqdn : " + smdpFqdn);
                    mDownloadInfo.setProfileSmdpAddress(smdpFqdn);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Builds a POST web view whose Gson JSON body holds the token, the secondary EID, IMEI,
     * filtered ICCIDs and nickname, and replies SUCCESS 1003. The URL is the pre-activation URL
     * for start and the management URL for change; any other kind gets an empty URL.
     * mProvisioningRequired is reset first, so the start reply carries false.
     */
    protected void sendWebViewDataToClient (final String token) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/json");
        headers.put("Accept", "text/html");
        WebViewData webViewData;

        List<String> iccids = new ArrayList<>();
        if (FlowManager.getsInfoManager().isNormalizedIccid()) {
            iccids = normalizedIccids(FlowManager.getsInfoManager().getSecondaryDeviceIccids());
        } else {
            iccids = FlowManager.getsInfoManager().getSecondaryDeviceIccids();
        }
        PreActivationWebSheetBody body = new PreActivationWebSheetBody(
                token,
                FlowManager.getsInfoManager().getSecondaryDeviceEid(),
                FlowManager.getsInfoManager().getSecondaryDeviceImei(),
                filteredInstalledIccids(iccids),
                FlowManager.getsInfoManager().getSecondaryDeviceNickName());
        Gson gson = new Gson();

        String url = "";
        if (mUIMediatorRequest == 3) {
            url = mWebSheetInfo.getWebSheetPreActivationUrl();
        } else if (mUIMediatorRequest == 14) {
            url = mWebSheetInfo.getManagementWebSheetUrl();
        }
        webViewData = WebViewData.builder()
                .methodType(HttpMethod.POST)
                .headers(headers)
                .url(url)
                .body(gson.toJson(body))
                .build();

        mProvisioningRequired = false;
        sendResponse(OperationResult.SUCCESS, 1003, webViewData, null, null, null);
    }

    /**
     * Rebuilds the stored auth token JSON as the request type matching the token type:
     * EapAkaTokenMessage for AUTH_TOKEN's ordinal, AuthorizeDeviceMessage for OAUTH_2's, and null
     * for any other value. Every REST call passes the result to its request factory together with
     * that same type.
     */
    protected RequestBase getToken(int type) {
        Gson gson = new Gson();

        return type == TokenType.AUTH_TOKEN.ordinal() ? gson.fromJson(PreferenceHelper.getAuthToken(), EapAkaTokenMessage.class) :
                type == TokenType.OAUTH_2.ordinal() ? gson.fromJson(PreferenceHelper.getAuthToken(), AuthorizeDeviceMessage.class) : null;
    }

    /**
     * Finds the euicc of the secondary EID whose ICCID matches the given one, with both
     * normalized, and maps device mode and euicc state to a setServiceData mode. A device mode of
     * null or 1 gives 2 for state 1 and 3 for state 2; device mode 0 gives 0 for state 1 and 1 for
     * state 2. Example: device mode 0 with state 2 returns 1. The first ICCID match returns even
     * if its state is neither 1 nor 2, leaving 4, and no match also gives 4.
     */
    protected int checkOneNumberService(List<DeviceInstance> deviceInfos, String iccidFromInfoManager) {
        int mode = 4;
        int serverStatus;
        // normalize iccids
        iccidFromInfoManager = normalizedIccid(iccidFromInfoManager);

        for (DeviceInstance deviceInstance : deviceInfos) {
            if (deviceInstance.getServiceInstances() != null) {
                for (ServiceInstance service : deviceInstance.getServiceInstances()) {
                    if (service.getEsimDevice() != null) {
                        EsimDevice esimDevice = service.getEsimDevice();
                        SubsLog.d("esimDevice - mode: " + esimDevice.getMode() + "- eid: " + esimDevice.getEid());
                        if (esimDevice.getEid().equals(FlowManager.getsInfoManager().getSecondaryDeviceEid())) {
                            if (esimDevice.getEuicc() != null) {
                                Euicc euicc = esimDevice.getEuicc();
                                serverStatus = euicc.getState();
                                SubsLog.d("esimDeive - state: " + serverStatus);
                                // Both sides are normalized, so a padded 20-character ICCID from
                                // the server matches its 19-character form.
                                if (iccidFromInfoManager.equals(normalizedIccid(euicc.getIccid()))) {
                                    if (esimDevice.getMode() == null) {
                                        if (serverStatus == 1) {
                                            mode = 2;
                                        } else if (serverStatus == 2) {
                                            mode = 3;
                                        }

                                    } else if (esimDevice.getMode() == 0) {
                                        if (serverStatus == 1) {
                                            mode = 0;
                                        } else if (serverStatus == 2) {
                                            mode = 1;
                                        }

                                    } else if (esimDevice.getMode() == 1) {
                                        if (serverStatus == 1) {
                                            mode = 2;
                                        } else if (serverStatus == 2) {
                                            mode = 3;
                                        }
                                    }
                                    return mode;
                                } else {
                                    SubsLog.d("iccid is not matced");
                                }
                            }
                        }
                    }
                }
            }
        }
        return mode;
    }

    /**
     * Turns a mode into CheckServiceData. Modes 2 and 0 are ACTIVATED, 3 and 1 are ACTIVATING, and
     * 4 is NO_DATA with NOT_SUBSCRIBED. Modes 0 and 1 mark call fork, message sync and log sync as
     * NOT_SUPPORT. Mode 2 starts them as UNKNOWN and upgrades each to SUPPORT when the info
     * manager's value for it is above 0. Modes 3 and 4 leave them UNKNOWN, and any other mode
     * returns null.
     */
    protected CheckServiceData setServiceData (int mode, String iccid) {
        CheckServiceData checkServiceData = null;
        if (mode == 2) {
            checkServiceData = CheckServiceData.builder()
                    .subscriptionStatus(SubscriptionStatus.ALREADY_SUBSCRIBED)
                    .serviceStatus(ServiceStatus.ACTIVATED)
                    .callForkStatus(ServiceSupport.UNKNOWN)
                    .logSyncStatus(ServiceSupport.UNKNOWN)
                    .msgSyncStatus(ServiceSupport.UNKNOWN)
                    .secondaryDeviceIccid(iccid)
                    .build();
            if (FlowManager.getsInfoManager().getCallForkSupport() > 0) {
                checkServiceData.setCallForkStatus(ServiceSupport.SUPPORT);
            }
            if (FlowManager.getsInfoManager().getMsgSyncSupport() > 0) {
                checkServiceData.setMsgSyncStatus(ServiceSupport.SUPPORT);
            }
            if (FlowManager.getsInfoManager().getLogSyncSupport() > 0) {
                checkServiceData.setLogSyncStatus(ServiceSupport.SUPPORT);
            }
        } else if (mode == 3) {
            checkServiceData = CheckServiceData.builder()
                    .subscriptionStatus(SubscriptionStatus.ALREADY_SUBSCRIBED)
                    .serviceStatus(ServiceStatus.ACTIVATING)
                    .callForkStatus(ServiceSupport.UNKNOWN)
                    .logSyncStatus(ServiceSupport.UNKNOWN)
                    .msgSyncStatus(ServiceSupport.UNKNOWN)
                    .secondaryDeviceIccid(iccid)
                    .build();

        } else if (mode == 0){
            checkServiceData = CheckServiceData.builder()
                    .subscriptionStatus(SubscriptionStatus.ALREADY_SUBSCRIBED)
                    .serviceStatus(ServiceStatus.ACTIVATED)
                    .callForkStatus(ServiceSupport.NOT_SUPPORT)
                    .logSyncStatus(ServiceSupport.NOT_SUPPORT)
                    .msgSyncStatus(ServiceSupport.NOT_SUPPORT)
                    .secondaryDeviceIccid(iccid)
                    .build();

        } else if (mode == 1) {
            checkServiceData = CheckServiceData.builder()
                    .subscriptionStatus(SubscriptionStatus.ALREADY_SUBSCRIBED)
                    .serviceStatus(ServiceStatus.ACTIVATING)
                    .callForkStatus(ServiceSupport.NOT_SUPPORT)
                    .logSyncStatus(ServiceSupport.NOT_SUPPORT)
                    .msgSyncStatus(ServiceSupport.NOT_SUPPORT)
                    .secondaryDeviceIccid(iccid)
                    .build();

        } else if (mode == 4) {
            checkServiceData = CheckServiceData.builder()
                    .subscriptionStatus(SubscriptionStatus.NO_DATA)
                    .secondaryDeviceIccid(iccid)
                    .serviceStatus(ServiceStatus.NOT_SUBSCRIBED)
                    .callForkStatus(ServiceSupport.UNKNOWN)
                    .logSyncStatus(ServiceSupport.UNKNOWN)
                    .msgSyncStatus(ServiceSupport.UNKNOWN)
                    .build();
        }

        return  checkServiceData;
    }

    /**
     * Null or empty input gives null. A 20-character value ending in uppercase F loses that last
     * character, leaving 19; anything else is returned unchanged, and a lowercase f is not
     * removed.
     */
    private String normalizedIccid(String iccid) {
        if (iccid == null || iccid.isEmpty()) {
            return null;
        }
        if (iccid.length() == 20 && iccid.endsWith("F")) {
            SubsLog.d("remove last padding F");
            iccid = iccid.substring(0, 19);
        }

        return iccid;
    }

    /**
     * Applies the same padding rule to each element and returns a new list; a null list gives
     * null. Unlike normalizedIccid, empty strings are kept as they are.
     */
    private List<String> normalizedIccids(List<String> iccids) {
        if (iccids == null) {
            return null;
        }

        List<String> normalizedIccids = new ArrayList<>();
        for (String iccid : iccids) {
            if (iccid.length() == 20 && iccid.endsWith("F")) {
                SubsLog.d("remove last padding F");
                iccid = iccid.substring(0, 19);
            }
            normalizedIccids.add(iccid);
        }

        return normalizedIccids;
    }

    /**
     * Sends the reply to FlowManager's handler as the response type for the current request kind,
     * then resets the kind to 0 and clears the retry count, which ends the request. With kind 0
     * nothing is sent, which is what happens when a second reply follows the first.
     */
    protected void sendResponse(OperationResult result, int resultCode, WebViewData webViewData,
                                DownloadInfo downloadInfo, List<CheckServiceData> checkServiceDataList,
                                EsErrorCode esErrorCode) {
        switch (mUIMediatorRequest) {
            case 3:
                mFlowManager.getHandler().obtainMessage(FlowManagerEvents.START_SUBSCRIPTION_RESPONSE,
                        StartSubscriptionResponse.builder()
                                .result(result)
                                .resultCode(resultCode)
                                .webViewData(webViewData)
                                .downloadInfo(downloadInfo)
                                .provisioningRequired(mProvisioningRequired)
                                .esErrorCode(esErrorCode)
                                .build())
                        .sendToTarget();
                break;
            case 7:
                // For check requests other than CHECK_ONE_NUMBER, every FAIL code becomes 2003.
                // For example, a 4001 from manageService under SERVICE_CONFIG_OFFLINE goes out as
                // 2003, while CHECK_ONE_NUMBER keeps 4001.
                if (mCheckServiceType != CheckServiceType.CHECK_ONE_NUMBER && result == OperationResult.FAIL) {
                    resultCode = 2003;
                }
                mFlowManager.getHandler().obtainMessage(FlowManagerEvents.CHECK_SERVICE_STATUS_RESPONSE,
                        CheckServiceStatusResponse.builder()
                                .result(result)
                                .resultCode(resultCode)
                                .type(mCheckServiceType)
                                .webViewData(webViewData)
                                .checkServiceData(checkServiceDataList)
                                .esErrorCode(esErrorCode)
                                .build())
                        .sendToTarget();
                break;
            case 9:
                mFlowManager.getHandler().obtainMessage(FlowManagerEvents.CHECK_ELIGIBLE_ONLY_RESPONSE,
                        CheckEligibleOnlyResponse.builder()
                                .result(result)
                                .resultCode(resultCode)
                                .webViewData(webViewData)
                                .esErrorCode(esErrorCode)
                                .build())
                        .sendToTarget();
                break;
            case 14:
                mFlowManager.getHandler().obtainMessage(FlowManagerEvents.CHANGE_SUBSCRIPTION_RESPONSE,
                        ChangeSubscriptionResponse.builder()
                                .result(result)
                                .resultCode(resultCode)
                                .type(mChangeSubscriptionType)
                                .webViewData(webViewData)
                                .esErrorCode(esErrorCode)
                                .build())
                        .sendToTarget();
                break;
            case 18:
                mFlowManager.getHandler().obtainMessage(FlowManagerEvents.REFRESH_PUSH_TOKEN_RESPONSE,
                        RefreshPushTokenResponse.builder()
                                .result(result)
                                .resultCode(resultCode)
                                .esErrorCode(esErrorCode)
                                .build())
                        .sendToTarget();
                break;
            default:
                break;
        }

        // The reset comes after the switch, so any later reply for the same request falls into the
        // default branch and sends nothing.
        mUIMediatorRequest = 0;
        clearFlowRetryCount();
    }

    /**
     * Keeps, in a new list, only the ICCIDs that start with one of the operator's issuer
     * identifier numbers. Without operator info, or with a null or empty prefix list, the input
     * list itself is returned unfiltered, and null input stays null. Example: prefixes 8901 and
     * ICCIDs 8901… and 8944… keep only the first; a null element is dropped, because startsWithAny
     * returns false for null.
     */
    protected List<String> filteredInstalledIccids(List<String> iccids) {
        List<String> filters = null;
        List<String> filteredInstalledIccids = null;

        if (FlowManager.getsInfoManager().getOperatorInfo() != null) {
            filters = FlowManager.getsInfoManager().getOperatorInfo().getIssuerIdentifierNumbers();
        }

        if (iccids == null || filters == null || filters.isEmpty()) {
            return iccids;
        }

        filteredInstalledIccids = new ArrayList<>(iccids);
        // Removal goes through the iterator so the copy can be changed while it is being walked.
        for (Iterator<String> iter = filteredInstalledIccids.iterator(); iter.hasNext(); ) {
            String iccid = iter.next();
            if (!StringUtils.startsWithAny(iccid, filters.toArray(new String[0]))) {
                iter.remove();
            }
        }

        return filteredInstalledIccids;
    }

    /**
     * Counts one more attempt for the current request. When isRetryMaxCountReached reports the
     * limit, the request ends with 4001 and the given error detail; otherwise the call, callback
     * and response are passed to RestService.errorHandle. The count is cleared only by
     * sendResponse, so it covers every error reply within one request.
     */
    protected void errorHandle(String api, Call call, Callback callback, Response response, EsErrorCode esErrorCode) {
        mFlowRetryCount++;
        if (isRetryMaxCountReached()) {
            call.isCanceled();
            sendResponse(OperationResult.FAIL, 4001, null, null, null, esErrorCode);
        } else {
            mRestService.errorHandle(api, call, callback, response);
        }
    }
}
