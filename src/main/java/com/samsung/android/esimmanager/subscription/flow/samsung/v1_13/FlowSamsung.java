/*
 * Version 1.13 of the Samsung subscription flow, built on the 1.12 flow. It replaces the
 * positional request factory with builders for CheckEligibility, ManageSubscription, ManageService
 * and AcquireConfiguration; each copies the terminal fields set in init plus secondary-device
 * data, builds, calls isValid and returns. Push-token refresh runs through checkEligible, and the
 * eligibility callback decides the outcome from the parse result, mCompanionAppEligibility and
 * mUIMediatorRequest. It answers the UI with sendResponse, posts handler messages, or builds
 * WebViewData for a not-enabled page. createCheckEligibilityRequest sets eligibility to 2 first,
 * so the callback treats the device as eligible only if the value reads 1 after parsing.
 */
package com.samsung.android.esimmanager.subscription.flow.samsung.v1_13;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.AcquireConfigurationRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.CheckEligibilityRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.ManageServiceRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.ManageSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.Rcc14Response;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ChangeSubscriptionType;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.HttpMethod;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.DefaultArtifactVersion;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class FlowSamsung extends com.samsung.android.esimmanager.subscription.flow.samsung.v1_12.FlowSamsung {

        public static final DefaultArtifactVersion VERSION = new DefaultArtifactVersion("1.13");

        public FlowSamsung(Context context, int slot, FlowManager flowManager) {
            this(context, slot, flowManager, VERSION);
        }
        public FlowSamsung(Context context, int slot, FlowManager flowManager, DefaultArtifactVersion defaultArtifactVersion) {
            super(context, slot, flowManager, defaultArtifactVersion);
        }

        @Override
        public void registerPushToken(RefreshPushTokenRequest request) {
            // A null request means the flow refreshes on its own through checkEligible; a UI
            // request is handed to the handler as message 18.
            if (request == null) {
                // Refresh by FlowSamsung
                refreshPushToken();
            } else {
                // Set before the message is posted so that a later eligibility success can see 18
                // and answer with code 1000.
                mUIMediatorRequest = 18;
                mFlowHandler.obtainMessage(18, request).sendToTarget();
            }
        }

        @Override
        protected void refreshPushToken() {
            SubsLog.d("send checkEligibility for refreshPushToken");
            // The refresh is a CheckEligibility call; its request carries the push token when the
            // token status is 2.
            checkEligible();
        }

        @Override
        protected retrofit2.Callback<Rcc14Response> checkEligibilityCallback() {
            retrofit2.Callback<Rcc14Response> cbCheckEligibility = new retrofit2.Callback<Rcc14Response>() {
                @Override
                @SuppressLint("MissingPermission")
                public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
                    // A fresh EsErrorCode per response, holding the HTTP status as its error code;
                    // it goes with the failure responses below.
                    mEsErrorCode = new EsErrorCode();
                    mEsErrorCode.setApiName("CheckEligibility");
                    mEsErrorCode.setErrCode(String.valueOf(response.code()));
                    try {
                        if (response.isSuccessful()) {
                            // Result 1 means the body parsed as success; any other result falls to
                            // the mParseResponseBodyResult check below.
                            if (parseResponseBody(response) == 1) {
                                SubsLog.d("CheckEligibility response : OPERATION_RESULT_SUCCESS");
                                // When eligible, the reply depends on the UI request that started
                                // the check: 18 gives success code 1000, 9 gives 3011, and
                                // anything else posts message 19 instead of answering.
                                if (mCompanionAppEligibility == 1) {
                                    if (mUIMediatorRequest == 18) {
                                        sendResponse(OperationResult.SUCCESS, 1000, null, null, null, null);
                                    } else if (mUIMediatorRequest == 9) {
                                        sendResponse(OperationResult.SUCCESS, 3011, null, null, null, null);
                                    } else {
                                        mFlowHandler.sendEmptyMessage(19);
                                    }
                                } else {
                                    // Not eligible: the reply is always FAIL with 3010; web view
                                    // data is attached only when a not-enabled URL is configured,
                                    // and otherwise stays null.
                                    String contentType = FlowManager.getsInfoManager().getNotEnabledContentsType();
                                    HashMap<String, String> headers = new HashMap<>();
                                    WebViewData webviewData = null;
                                    if (FlowManager.getsInfoManager().getNotEnabledURL() != null) {
                                        // No content type means a GET to makeNotEnabledUrl() with
                                        // a plain-text header and no body; a set type means a POST
                                        // to the configured URL with the extracted user data as
                                        // body.
                                        if (contentType == null) {
                                            headers.put("Content-type", "text/plain; charset=UTF-8");
                                            webviewData = WebViewData.builder()
                                                    .methodType(HttpMethod.GET)
                                                    .headers(headers)
                                                    .url(makeNotEnabledUrl())
                                                    .build();
                                        } else {
                                            // Only the exact string "json" selects the JSON
                                            // header; any other content type is sent as XML.
                                            if (contentType.equals("json")) {
                                                headers.put("Content-type", "application/json");
                                            } else {
                                                headers.put("Content-type", "text/xml; charset=UTF-8");
                                            }
                                            // extract encoded data
                                            String body = extractEncodedBody(FlowManager.getsInfoManager().getNotEnabledUserData());
                                            SubsLog.d("Extracted body : " + body);

                                            webviewData = WebViewData.builder()
                                                    .methodType(HttpMethod.POST)
                                                    .headers(headers)
                                                    .url(FlowManager.getsInfoManager().getNotEnabledURL())
                                                    .body(body)
                                                    .build();
                                        }
                                    }

                                    // Sent with mEsErrorCode so the UI gets the HTTP status
                                    // together with the 3010 result.
                                    sendResponse(OperationResult.FAIL, 3010, webviewData, null, null, mEsErrorCode);
                                }
                            } else {
                                // A parse result of 3 posts message 22 and sends no reply here;
                                // any other non-success marks the device not eligible and reports
                                // 4001.
                                if (mParseResponseBodyResult == 3) {
                                    mFlowHandler.sendEmptyMessage(22);
                                } else {
                                    SubsLog.d("CheckEligibility response is not OPERATION_RESULT_SUCCESS");
                                    mCompanionAppEligibility = 2;
                                    sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                                }

                            }
                        } else {
                            // Non-2xx status: errorHandle gets the call and this callback along
                            // with the response.
                            SubsLog.d("CheckEligibility Request failed : " + response.code());
                            errorHandle("CheckEligibility", call, this, response, mEsErrorCode);
                        }
                    } catch (Exception e) {
                        SubsLog.d("CheckEligibility Response is not correct : " + e.getMessage());
                        e.printStackTrace();
                        mCompanionAppEligibility = 2;
                        errorHandle("CheckEligibility", call, this, response, mEsErrorCode);
                    }
                }

                @Override
                public void onFailure(Call<Rcc14Response> call, Throwable t) {
                    // No HTTP status exists on a connection failure, so the error string carries
                    // the throwable message; mCompanionAppEligibility is left as it was.
                    SubsLog.d("ES connection failed : " + t.getMessage());
                    mEsErrorCode = new EsErrorCode();
                    mEsErrorCode.setApiName("CheckEligibility");
                    mEsErrorCode.setErrString(t.getMessage());
                    sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                }
            };
            return cbCheckEligibility;
        }

        @Override
        protected CheckEligibilityRequest createCheckEligibilityRequest() throws IllegalArgumentException {
            // Not eligible until the response says otherwise
            mCompanionAppEligibility = 2;
            // Companion ICCIDs and notification fields are added conditionally below, not here.
            CheckEligibilityRequest.Builder builder = new CheckEligibilityRequest.Builder()
                    .setVers(1)
                    .setTerminalId(FlowManager.getsInfoManager().getPrimaryDeviceId())
                    .setSubscriptionId(mSubscriptionId)
                    .setTerminalIccid(mTerminal_iccid)
                    .setTerminalImsiEapBase64(mTerminal_ImsiEapBase64)
                    .setCompanionTerminalId(FlowManager.getsInfoManager().getSecondaryDeviceImei())
                    .setCompanionTerminalVendor("Samsung")
                    .setCompanionTerminalModel(FlowManager.getsInfoManager().getSecondaryDeviceModelName())
                    .setCompanionTerminalSwVersion(FlowManager.getsInfoManager().getSecondaryDeviceSwVersion())
                    .setCompanionCustomName(FlowManager.getsInfoManager().getSecondaryDeviceNickName())
                    .setToken(PreferenceHelper.getAuthToken());

            // The token is looked up by ES sender id only when the push token status is 2;
            // otherwise notifToken stays null.
            String notifToken = null;
            if (FlowManager.getsInfoManager().getPushTokenStatus() == 2) {
                String esSenderId = FlowManager.getsInfoManager().getEsSenderId();
                notifToken = PreferenceHelper.getPushToken().get(esSenderId);
            }
            // isEmpty covers both a null map lookup and an empty string, so the notification
            // fields are set only with a real token.
            if (!TextUtils.isEmpty(notifToken)) {
                String SAMSUNG_MOBILE_DPC_PACKAGE_NAME = "com.samsung.android.subscriptionManager";
                // Notification action 2 is sent with this fixed client package name.
                builder.setNotifClient(SAMSUNG_MOBILE_DPC_PACKAGE_NAME)
                        .setNotifAction(2)
                        .setNotifToken(notifToken);
            }
            // When isOrangeFrOperator() is true, CheckEligibility and AcquireConfiguration omit
            // companion ICCIDs, while ManageSubscription and ManageService always include them.
            if (!FlowManager.getsInfoManager().isOrangeFrOperator()) {
                builder.setCompanionTerminalIccids(FlowManager.getsInfoManager().getSecondaryDeviceIccids());
            }

            CheckEligibilityRequest request = builder.build();
            // isValid's return value is not checked; the method declares IllegalArgumentException
            // for its callers.
            request.isValid();
            return builder.build();
        }

        @Override
        protected ManageSubscriptionRequest createManageSubscriptionRequest() throws IllegalArgumentException {
            // UNSUBSCRIBE maps to 1 and CHANGE_SUBSCRIPTION to 2; any other type, including null,
            // keeps 0.
            int operation_type = 0;
            if (FlowManager.getsInfoManager().getChangeSubscriptionType() == ChangeSubscriptionType.UNSUBSCRIBE) {
                operation_type = 1;
            } else if (FlowManager.getsInfoManager().getChangeSubscriptionType() == ChangeSubscriptionType.CHANGE_SUBSCRIPTION) {
                operation_type = 2;
            }

            // Unlike the other requests, this one also carries the secondary device EID.
            ManageSubscriptionRequest.Builder builder = new ManageSubscriptionRequest.Builder()
                    .setOperationType(operation_type)
                    .setVers(1)
                    .setTerminalId(FlowManager.getsInfoManager().getPrimaryDeviceId())
                    .setSubscriptionId(mSubscriptionId)
                    .setTerminalIccid(mTerminal_iccid)
                    .setTerminalImsiEapBase64(mTerminal_ImsiEapBase64)
                    .setEid(FlowManager.getsInfoManager().getSecondaryDeviceEid())
                    .setCompanionTerminalId(FlowManager.getsInfoManager().getSecondaryDeviceImei())
                    .setCompanionTerminalVendor("Samsung")
                    .setCompanionTerminalModel(FlowManager.getsInfoManager().getSecondaryDeviceModelName())
                    .setCompanionTerminalIccids(FlowManager.getsInfoManager().getSecondaryDeviceIccids())
                    .setCompanionTerminalSwVersion(FlowManager.getsInfoManager().getSecondaryDeviceSwVersion())
                    .setCompanionCustomName(FlowManager.getsInfoManager().getSecondaryDeviceNickName())
                    .setToken(PreferenceHelper.getAuthToken());
            ManageSubscriptionRequest request = builder.build();
            request.isValid();
            return request;
        }

        @Override
        protected ManageServiceRequest createManageServiceRequest() throws IllegalArgumentException {
            // Operation type 10 with companion service "SharedNumber"; apart from those two values
            // and the builder form, the fields match the positional call in 1.12, and the
            // companion nickname is added.
            ManageServiceRequest.Builder builder = new ManageServiceRequest.Builder()
                    .setVers(1)
                    .setOperationType(10)
                    .setTerminalId(FlowManager.getsInfoManager().getPrimaryDeviceId())
                    .setSubscriptionId(mSubscriptionId)
                    .setTerminalIccid(mTerminal_iccid)
                    .setTerminalImsiEapBase64(mTerminal_ImsiEapBase64)
                    .setCompanionTerminalId(FlowManager.getsInfoManager().getSecondaryDeviceImei())
                    .setCompanionTerminalVendor("Samsung")
                    .setCompanionTerminalModel(FlowManager.getsInfoManager().getSecondaryDeviceModelName())
                    .setCompanionTerminalIccids(FlowManager.getsInfoManager().getSecondaryDeviceIccids())
                    .setCompanionTerminalSwVersion(FlowManager.getsInfoManager().getSecondaryDeviceSwVersion())
                    .setCompanionCustomName(FlowManager.getsInfoManager().getSecondaryDeviceNickName())
                    .setCompanionDeviceService("SharedNumber")
                    .setToken(PreferenceHelper.getAuthToken());
            ManageServiceRequest request = builder.build();
            request.isValid();
            return request;
        }

        @Override
        protected AcquireConfigurationRequest createAcquireConfigurationRequest(boolean isSubscription) throws IllegalArgumentException {
            // The same identity fields as CheckEligibility, with no notification fields and the
            // same operator rule for ICCIDs.
            AcquireConfigurationRequest.Builder builder = new AcquireConfigurationRequest.Builder()
                    .setVers(1)
                    .setTerminalId(FlowManager.getsInfoManager().getPrimaryDeviceId())
                    .setSubscriptionId(mSubscriptionId)
                    .setTerminalIccid(mTerminal_iccid)
                    .setTerminalImsiEapBase64(mTerminal_ImsiEapBase64)
                    .setCompanionTerminalId(FlowManager.getsInfoManager().getSecondaryDeviceImei())
                    .setCompanionTerminalVendor("Samsung")
                    .setCompanionTerminalModel(FlowManager.getsInfoManager().getSecondaryDeviceModelName())
                    .setCompanionTerminalSwVersion(FlowManager.getsInfoManager().getSecondaryDeviceSwVersion())
                    .setCompanionCustomName(FlowManager.getsInfoManager().getSecondaryDeviceNickName())
                    .setToken(PreferenceHelper.getAuthToken());
            if (!FlowManager.getsInfoManager().isOrangeFrOperator()) {
                builder.setCompanionTerminalIccids(FlowManager.getsInfoManager().getSecondaryDeviceIccids());
            }
            AcquireConfigurationRequest request = builder.build();
            request.isValid();
            return request;
        }

    }
