/*
 * Drives the companion-device subscription flows (start subscription, check service status,
 * eligibility-only check, change subscription and push-token refresh) against a REST server
 * through Retrofit callbacks. Each public entry point records the active request kind in
 * mUIMediatorRequest and posts message 18 to FlowSamsungHandler, which authenticates if no auth
 * token is stored, checks eligibility, then picks the server call for that request kind. Each
 * callback parses the response body into shared fields and the info manager, then either chains
 * another call or calls sendResponse. sendResponse turns the active request kind into one
 * FlowManager event and resets it to 0, so each run produces at most one reported result.
 */
package com.samsung.android.esimmanager.subscription.flow.samsung.v1_11;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.esimmanager.subscription.auth.AuthManager;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResponse;
import com.samsung.android.esimmanager.subscription.auth.exception.TokenCanNotBeSavedException;
import com.samsung.android.esimmanager.subscription.auth.openid.service.OpenIdData;
import com.samsung.android.esimmanager.subscription.flow.FlowBase;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.flow.data.CompanionConfiguration;
import com.samsung.android.esimmanager.subscription.flow.data.CompanionServiceStatus;
import com.samsung.android.esimmanager.subscription.flow.data.FlowManagerEvents;
import com.samsung.android.esimmanager.subscription.rest.samsung.RestService;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.AcquireConfigurationRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.CheckEligibilityRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.ManageServiceRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.ManageSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.Rcc14Response;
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
import com.samsung.android.esimmanager.util.DefaultArtifactVersion;
import com.samsung.android.esimmanager.util.StatefulHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A flow whose request kind, eligibility, parse result and download info live in instance fields
 * shared by the handler and every callback, so only one run at a time can be in progress per
 * instance.
 */
public class FlowSamsung extends FlowBase {

    /**
     * Default target version passed by the three-argument constructor; getVersion returns
     * mTargetVersion, which a subclass can set to a different value through the four-argument
     * constructor.
     */
    public static final DefaultArtifactVersion VERSION =
            new DefaultArtifactVersion("1.11");

    /**
     * Set by checkServiceStatus and read later in two places: handler message 19 uses it to choose
     * the server call, and sendResponse uses it to decide whether a failure code is replaced with
     * 2003.
     */
    protected CheckServiceType mCheckServiceType;
    /**
     * Set by changeSubscription and echoed back in ChangeSubscriptionResponse;
     * createManageSubscriptionRequest does not read it and takes the type from the info manager
     * instead.
     */
    protected ChangeSubscriptionType mChangeSubscriptionType;
    /**
     * Rebuilt at the start of every callback and on every request-building failure, so it only
     * describes the most recent server call; the authentication-response handler overwrites it
     * with the AuthResponse's own code.
     */
    protected EsErrorCode mEsErrorCode;

    //Params for asyncCheckEligibility
    protected int mCompanionAppEligibility;

    //Params for asyncAcquireConfiguration
    protected String mSubscriptionId;
    /**
     * init sets this and mTerminal_ImsiEapBase64 to null, and nothing in this class assigns them
     * afterwards, so every request built here passes null for both unless a subclass sets them.
     */
    protected String mTerminal_iccid;
    protected String mTerminal_ImsiEapBase64;
    /**
     * Copied from the info manager in init; "ICCID", "IMSI" and "NOT_USED" are the only values
     * that init compares it against when it derives mSubscriptionId.
     */
    protected String mSubscriptionIdPolicy;

    /**
     * Replaced only when a response carries a DownloadInfo characteristic (null when that
     * characteristic has no params), so without one it keeps whatever an earlier response left.
     * The manage-subscription callback and isReuseProfileCase read it.
     */
    private DownloadInfo mDownloadInfo;
    /**
     * Holds the server's SubscriptionResult value from the last parse. The manage-subscription
     * callback builds web view data for 1, returns download info for 2 and fails with 4001 for any
     * other value.
     */
    private int mSubscriptionResult;
    /**
     * Starts true and is set false only for ACTIVATED and ACTIVATING in the start-subscription
     * branch. Only StartSubscriptionResponse carries it, and sendResponse reads it at send time.
     */
    private boolean mProvisioningRequired = true;
    /**
     * Kept in a field so a callback that sees parseResponseBody return something other than 1 can
     * still tell the value 3 (which triggers message 22) apart from the other failure values.
     */
    protected int mParseResponseBodyResult;
    protected RestService mRestService;


    /**
     * Raw Constructor.
     *
     * @param context current context.
     * @param slotIndex Current slot index
     * @param flowManager Parent flowManager.
     */
    public FlowSamsung(final Context context, int slotIndex, final FlowManager flowManager) {
        // Delegates with VERSION, so a plain flow reports version 1.11 from getVersion.
        this(context, slotIndex, flowManager, VERSION);
    }

    /**
     * Assigned after init returns, so init and anything it calls must not rely on it.
     */
    protected DefaultArtifactVersion mTargetVersion;

    /**
     * Version specific Constructor.
     *
     * @param context current context.
     * @param slotIndex Current slot index
     * @param flowManager Parent flowManager.
     */
    public FlowSamsung(final Context context, int slotIndex,
                       final FlowManager flowManager, DefaultArtifactVersion targetVersion) {
        // The base constructor must run first because init reads inherited state such as
        // mTelephonyManagerWrapper and stores its results into inherited fields such as
        // mFlowHandler and mAuthManager.
        super(context, slotIndex, flowManager);
        // The flow handler is built on the parent FlowManager's looper, so this flow's messages
        // run on the same thread as the manager's handler and do not interleave with it.
        init(context, flowManager.getHandler().getLooper());
        mTargetVersion = targetVersion;
    }

    /**
     * Initializes common parameters.
     *
     * @param context current context.
     * @param looper Working looper.
     */
    protected void init(Context context, Looper looper) {
        // Must come before the AuthManager line, because AuthManager is given this handler, and
        // its results come back as message 1.
        mFlowHandler = new FlowSamsungHandler(looper);
        mAuthManager = new AuthManager(context, mFlowHandler, mTelephonyManagerWrapper);
        mRestService = new RestService(this);
        mSubscriptionIdPolicy = FlowManager.getsInfoManager().getSubcriptionIdPolicy();
        SubsLog.d("SubscriptionIdPolicy : " + mSubscriptionIdPolicy);

        mTerminal_iccid = null;
        mTerminal_ImsiEapBase64 = null;

        // A null policy or "NOT_USED" gives a null id, "ICCID" uses the primary ICCID, and "IMSI"
        // uses the Base64 form of the IMSI EAP value. Any other policy string leaves
        // mSubscriptionId as it was, which is null on first construction because it is an
        // unassigned field.
        if (mSubscriptionIdPolicy != null && !mSubscriptionIdPolicy.equals("NOT_USED")) {
            if (mSubscriptionIdPolicy.equals("ICCID")) {
                mSubscriptionId = FlowManager.getsInfoManager().getPrimaryIccid();
            }
            else if (mSubscriptionIdPolicy.equals("IMSI")) {
                String imsiEap = mTelephonyManagerWrapper.getImsiEap();
                mSubscriptionId = StrUtils.stringToBase64(imsiEap);
            }
        } else {
            mSubscriptionId = null;
        }

        // Both fields return to 0 here, so a freshly built flow always checks eligibility on its
        // first request, and it ignores authentication responses until a request kind is set.
        mCompanionAppEligibility = 0;
        mUIMediatorRequest = 0;
    }

    @Override
    public void startSubscription(StartSubscriptionRequest request) {
        // Each entry point sets the request kind first and then posts message 18. The rest of the
        // run happens on the handler thread and in Retrofit callbacks, which all read this value
        // to decide what to do and what to send back.
        mUIMediatorRequest = 3;
        FlowManager.getsInfoManager().initWebviewInfo();
        mFlowHandler.obtainMessage(18, request).sendToTarget();
    }

    @Override
    public void checkServiceStatus(CheckServiceStatusRequest request) {
        mUIMediatorRequest = 7;
        // The request type must be non-null, because the log line calls name() on it right away.
        mCheckServiceType = request.getType();
        SubsLog.d("CheckServiceType : " + mCheckServiceType.name());
        mFlowHandler.obtainMessage(18, request).sendToTarget();
    }

    @Override
    public void checkEligibleOnly(CheckEligibleOnlyRequest request) {
        mUIMediatorRequest = 9;
        // Resetting eligibility to 0 forces handler message 18 to call checkEligible again even if
        // an earlier run marked the device eligible, so this request always gets a fresh answer
        // from the eligibility callback.
        mCompanionAppEligibility = 0;
        mFlowHandler.obtainMessage(18, request).sendToTarget();
    }

    @Override
    public void changeSubscription(ChangeSubscriptionRequest request) {
        mUIMediatorRequest = 14;
        // The type is stored only for the response; the manage-subscription request body reads the
        // change type from the info manager.
        mChangeSubscriptionType = request.getType();
        SubsLog.d("ChangeSubscriptionType : " + mChangeSubscriptionType.name());
        mFlowHandler.obtainMessage(18, request).sendToTarget();
    }

    @Override
    public void registerPushToken(RefreshPushTokenRequest request) {
        // A null request skips the handler and sends the acquire-configuration call directly
        // without changing mUIMediatorRequest. Its result is therefore reported under whichever
        // request kind is active, or not sent at all if that value is 0.
        if (request == null) {
            refreshPushToken();
        } else {
            mUIMediatorRequest = 18;
            mFlowHandler.obtainMessage(18, request).sendToTarget();
        }
    }

    /**
     * Uses the subscription variant of acquire configuration, which is the variant that attaches
     * the stored push token when the push token status is 2.
     */
    protected void refreshPushToken() {
        SubsLog.d("send acquireConfiguration for refreshPushToken");
        acquireConfigurationForSubscription();
    }

    /**
     * Constant names match the parameter names sent by the server exactly, because the fetch
     * methods call valueOf on them. An unknown name throws IllegalArgumentException, which leaves
     * the parse and reaches the calling callback's catch block, and that block calls errorHandle.
     */
    enum ResponseParmTypes {
        AppID,
        CompanionAppEligibility,
        NotEnabledURL,
        NotEnabledUserData,
        NotEnabledContentsType,
        CompanionDeviceServices,
        CompanionDeviceService,
        CompanionDeviceStatus,
        OperationResult,
        SubscriptionServiceURL,
        SubscriptionServiceUserData,
        SubscriptionServiceContentsType,
        ProfileIccid,
        ProfileSmdpAddress,
        ProfileActivationCode,
        SubscriptionResult,
        ServiceResult,
        ICCID,
        ServiceStatus,
        CallForkStatus,
        MsgSyncStatus,
        LogSyncStatus,
        CallFwdSupplStatus,
        ServiceExpiration,
        RegisterNotifStatus
    }

    /**
     * Characteristic type names are looked up with valueOf in the same way, so an unknown type
     * fails the whole parse. VERS and the other constants that no switch handles are accepted and
     * skipped.
     */
    enum CharacteristicTypes {
        VERS,
        TOKEN,
        APPLICATION,
        DownloadInfo,
        CompanionConfigurations,
        CompanionConfiguration
    }

    /**
     * Builds the Retrofit callback for the eligibility call. A successful parse either continues
     * the flow, answers an eligibility-only request, or returns not-enabled web view data; HTTP
     * errors and exceptions go through errorHandle, and transport failures report 4001 at once.
     */
    protected retrofit2.Callback<Rcc14Response> checkEligibilityCallback() {
        retrofit2.Callback<Rcc14Response> cbCheckEligibility = new retrofit2.Callback<Rcc14Response>() {

            @Override
            @SuppressLint("MissingPermission")
            public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {

                // The error code holds the HTTP status of this response, and every failure branch
                // below passes it back to the caller.
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("CheckEligibility");
                mEsErrorCode.setErrCode(String.valueOf(response.code()));

                try {
                    if (response.isSuccessful()) {

                        // parseResponseBody sets mCompanionAppEligibility from the APPLICATION
                        // params, so the check on the next line sees the value the server just
                        // sent.
                        if (parseResponseBody(response) == 1) {
                            SubsLog.d("CheckEligibility response : OPERATION_RESULT_SUCCESS");

                            // Only the value 1 counts as eligible. An eligibility-only request (9)
                            // ends here with success 3011. Every other request kind posts message
                            // 19, which moves on to the server call for that kind.
                            if (mCompanionAppEligibility == 1) {

                                if (mUIMediatorRequest == 9) {
                                    sendResponse(OperationResult.SUCCESS,
                                            3011,
                                            null, null, null, null);

                                } else {
                                    mFlowHandler.sendEmptyMessage(19);
                                }

                            } else {

                                // When the server does not report eligibility 1, the not-enabled
                                // URL, user data and content type stored during the parse are used
                                // to build a web view for the user.
                                String contentType = FlowManager.getsInfoManager().getNotEnabledContentsType();
                                HashMap<String, String> headers = new HashMap<>();
                                WebViewData webViewData = null;

                                // Without a not-enabled URL, webViewData stays null, and the
                                // failure 3010 is still sent.
                                if (FlowManager.getsInfoManager().getNotEnabledURL() != null) {

                                    // A null content type means a GET whose user data is appended
                                    // to the URL as a query. Any non-null type means a POST whose
                                    // body is the decoded user data, with "json" sent as
                                    // application/json and any other value sent as text/xml.
                                    if (contentType == null) {
                                        headers.put("Content-type", "text/plain; charset=UTF-8");
                                        webViewData = WebViewData.builder()
                                                .methodType(HttpMethod.GET)
                                                .headers(headers)
                                                .url(makeNotEnabledUrl())
                                                .build();

                                    } else {

                                        if (contentType.equals("json")) {
                                            headers.put("Content-type", "application/json");
                                        } else {
                                            headers.put("Content-type", "text/xml; charset=UTF-8");
                                        }

                                        String body = extractEncodedBody(FlowManager.getsInfoManager().getNotEnabledUserData());
                                        SubsLog.d("Extracted body : " + body);

                                        webViewData = WebViewData.builder()
                                                .methodType(HttpMethod.POST)
                                                .headers(headers)
                                                .url(FlowManager.getsInfoManager().getNotEnabledURL())
                                                .body(body)
                                                .build();
                                    }
                                }


                                sendResponse(OperationResult.FAIL,
                                        3010,
                                        webViewData, null, null, mEsErrorCode);

                            }

                        } else if (mParseResponseBodyResult == 3) {
                            mFlowHandler.sendEmptyMessage(22);
                        } else {
                            SubsLog.d("CheckEligibility response is not OPERATION_RESULT_SUCCESS");
                            // Covers a failed token save (2), missing APPLICATION params (100) and
                            // any OperationResult other than 1. Eligibility is set to 2 so that
                            // the next request checks again.
                            mCompanionAppEligibility = 2;
                            sendResponse(OperationResult.FAIL,
                                    4001,
                                    null, null, null, mEsErrorCode);

                        }

                    } else {
                        SubsLog.d("CheckEligibility Request failed : " + response.code());
                        // A non-2xx status counts toward the retry limit in errorHandle, and the
                        // flow reports 4001 only once that limit is reached.
                        errorHandle("CheckEligibility", call, this, response, mEsErrorCode);
                    }

                } catch (Exception e) {
                    SubsLog.d("CheckEligibility Response is not correct : " + e.getMessage());
                    e.printStackTrace();

                    // Reached when parsing throws, for example on an unknown param or
                    // characteristic name, a non-numeric value, or a missing body. Such a response
                    // also counts as a retryable error.
                    mCompanionAppEligibility = 2;
                    errorHandle("CheckEligibility", call, this, response, mEsErrorCode);
                }
            }

            // A transport-level failure has no HTTP status, so only the throwable's message is
            // recorded. This path calls sendResponse directly and does not go through the retry
            // counter.
            @Override
            public void onFailure(Call<Rcc14Response> call, Throwable t) {
                SubsLog.d("ES connection failed : " + t.getMessage());
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("CheckEligibility");
                mEsErrorCode.setErrString(t.getMessage());

                sendResponse(OperationResult.FAIL,
                        4001, null, null, null,
                        mEsErrorCode);
            }
        };

        return cbCheckEligibility;
    }

    /**
     * Sets eligibility to 2 before the request goes out, so that only a later successful parse can
     * raise it to 1. The push token is looked up by the sender id and attached only when the push
     * token status is 2; otherwise it is null.
     */
    protected CheckEligibilityRequest createCheckEligibilityRequest()
            throws IllegalArgumentException {
        mCompanionAppEligibility = 2;
        String notifToken = null;
        if (FlowManager.getsInfoManager().getPushTokenStatus() == 2) {
            String esSenderId = FlowManager.getsInfoManager().getEsSenderId();
            notifToken = PreferenceHelper.getPushToken().get(esSenderId);
        }

        return CheckEligibilityRequest.make(
                1,
                FlowManager.getsInfoManager().getPrimaryDeviceId(),
                mSubscriptionId,
                mTerminal_iccid,
                mTerminal_ImsiEapBase64,
                FlowManager.getsInfoManager().getSecondaryDeviceImei(),
                FlowManager.getsInfoManager().getSecondaryDeviceModelName(),
                FlowManager.getsInfoManager().getSecondaryDeviceSwVersion(),
                PreferenceHelper.getAuthToken(),
                notifToken);
    }

    /**
     * If building the request throws and no auth token is stored, authentication starts again. Its
     * SUCCESS result arrives as handler message 1, which calls checkEligible again. If a token
     * exists, the failure is reported as 5000.
     */
    protected void checkEligible() {

        try {
            // asyncCheckEligibility API request using Retrofit2
            mRestService.asyncCheckEligibility(createCheckEligibilityRequest(),
                    checkEligibilityCallback());

        } catch (Exception e) {
            SubsLog.d("CheckEligibilityRequest is not valid : " + e.getMessage());
            if (PreferenceHelper.getAuthToken() == null) {
                mAuthManager.requestAuthenticate();

            } else {
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("CheckEligibility");
                sendResponse(OperationResult.FAIL,
                        5000, null, null, null, mEsErrorCode);
            }
        }
    }

    /**
     * Handles acquire-configuration responses for three kinds of request. A push-token request
     * (18) gets plain success; a start-subscription request (3) maps the matching companion
     * service status to a result or to a manage-subscription call; anything else is treated as a
     * service check.
     */
    private retrofit2.Callback<Rcc14Response> acquireConfigurationForSubscriptionCallback()  {
        retrofit2.Callback<Rcc14Response> cbAcquireConfigurationForSubscription = new retrofit2.Callback<Rcc14Response>() {

            @Override
            public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
                CompanionServiceStatus companionServiceStatus;

                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("AcquireConfiguration");
                mEsErrorCode.setErrCode(String.valueOf(response.code()));

                try {
                    if (response.isSuccessful()) {

                        if (parseResponseBody(response) == 1) {
                            SubsLog.d("AcquireConfigurationForSubscription response : OPERATION_RESULT_SUCCESS");

                            if (mUIMediatorRequest == 18) {
                                sendResponse(OperationResult.SUCCESS,
                                        1000,
                                        null, null, null, null);

                            } else if (mUIMediatorRequest == 3){
                                companionServiceStatus = compareSecondaryDeviceIccids();
                                FlowManager.getsInfoManager().initEsCompanionConfiguration();
                                SubsLog.d("compareSecondaryDeviceIccids : " + companionServiceStatus);

                                // For ACTIVATED the result is 1005 and for ACTIVATING it is 1007,
                                // both with no provisioning needed. DEACTIVATED gives 1002 with
                                // provisioning. NOT_SUBSCRIBED sends nothing here and chains a
                                // manage-subscription call, whose callback sends the response.
                                switch (companionServiceStatus) {
                                    case ACTIVATED:
                                        mProvisioningRequired = false;
                                        sendResponse(OperationResult.SUCCESS,
                                                1005,
                                                null, null, null, null);
                                        break;

                                    case ACTIVATING:
                                        mProvisioningRequired = false;
                                        sendResponse(OperationResult.SUCCESS,
                                                1007,
                                                null, null, null, null);
                                        break;

                                    case DEACTIVATED:
                                        mProvisioningRequired = true;
                                        sendResponse(OperationResult.SUCCESS,
                                                1002,
                                                null, null, null, null);
                                        break;

                                    case NOT_SUBSCRIBED:
                                        manageSubscription();
                                        break;

                                    default:
                                        break;
                                }

                            } else if (mUIMediatorRequest == 18) {
                                sendResponse(OperationResult.SUCCESS,
                                        1000,
                                        null, null, null, null);
                            } else { // Check service request
                                companionServiceStatus = compareSecondaryDeviceIccids();
                                SubsLog.d("compareSecondaryDeviceIccids : " + companionServiceStatus);

                                List<CheckServiceData> checkServiceDataList;
                                // ACTIVATED and ACTIVATING return the per-ICCID list with 1000.
                                // DEACTIVATED chains manageService, whose success leads to
                                // acquireConfiguration. NOT_SUBSCRIBED sends 1013 when no eSIM
                                // profile exists (the list is null); otherwise it sends the list
                                // with 1000, and that list is empty if no ICCIDs are installed.
                                switch (companionServiceStatus) {
                                    case ACTIVATED:
                                    case ACTIVATING:
                                        checkServiceDataList = compareServiceConfiguration();

                                        sendResponse(OperationResult.SUCCESS,
                                                1000,
                                                null, null, checkServiceDataList, null);
                                        break;

                                    case DEACTIVATED:
                                        manageService();
                                        break;

                                    case NOT_SUBSCRIBED:
                                        checkServiceDataList = compareServiceConfiguration();

                                        if(checkServiceDataList == null) {
                                            sendResponse(OperationResult.SUCCESS,
                                                    1013,
                                                    null, null, null, null);
                                        } else {
                                            sendResponse(OperationResult.SUCCESS,
                                                    1000,
                                                    null, null, checkServiceDataList, null);
                                        }
                                        break;

                                    default:
                                        break;
                                }

                                // Clear Companion Configurations here
                                FlowManager.getsInfoManager().initEsCompanionConfiguration();
                            }

                        } else if (mParseResponseBodyResult == 3) {
                            mFlowHandler.sendEmptyMessage(22);
                        } else {
                            SubsLog.d("AcquireConfigurationForSubscription response is not OPERATION_RESULT_SUCCESS");
                            sendResponse(OperationResult.FAIL,
                                    4001,
                                    null, null, null, mEsErrorCode);

                        }

                    } else {
                        SubsLog.d("For subscription, AcquireConfiguration Request failed : " + response.code());
                        errorHandle("AcquireConfiguration", call, this, response, mEsErrorCode);
                    }

                } catch (Exception e) {
                    SubsLog.d("For subscription, AcquireConfiguration Response is not correct : " + e.getMessage());
                    e.printStackTrace();

                    errorHandle("AcquireConfiguration", call, this, response, mEsErrorCode);
                }
            }

            @Override
            public void onFailure(Call<Rcc14Response> call, Throwable t) {
                SubsLog.d("ES connection failed : " + t.getMessage());
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("AcquireConfiguration");
                mEsErrorCode.setErrString(t.getMessage());

                sendResponse(OperationResult.FAIL,
                        4001,
                        null, null, null, mEsErrorCode);
            }
        };

        return cbAcquireConfigurationForSubscription;
    }

    /**
     * Only the subscription variant can carry push registration data: the token, action 2 and the
     * client id, and only when the push token status is 2. The non-subscription variant always
     * sends all three as null.
     */
    protected AcquireConfigurationRequest createAcquireConfigurationRequest(boolean isSubscription)
            throws IllegalArgumentException {

        String notif_token = null;
        Integer notif_action = null;
        String notif_client = null;

        if (isSubscription) {
            if (FlowManager.getsInfoManager().getPushTokenStatus() == 2) {
                String esSenderId = FlowManager.getsInfoManager().getEsSenderId();
                notif_token = PreferenceHelper.getPushToken().get(esSenderId);
                notif_action = 2;
                notif_client = "com.samsung.android.subscriptionManager";
            }
        }

        return AcquireConfigurationRequest.make(
                1,
                FlowManager.getsInfoManager().getPrimaryDeviceId(),
                mSubscriptionId,
                mTerminal_iccid,
                mTerminal_ImsiEapBase64,
                FlowManager.getsInfoManager().getSecondaryDeviceImei(),
                FlowManager.getsInfoManager().getSecondaryDeviceModelName(),
                FlowManager.getsInfoManager().getSecondaryDeviceSwVersion(),
                PreferenceHelper.getAuthToken(),
                notif_token,
                notif_action,
                notif_client);
    }

    /**
     * The error handling matches checkEligible: with no auth token it re-authenticates, and after
     * a successful authentication the handler reaches this call again through message 19; with a
     * token it reports 5000.
     */
    @SuppressLint("MissingPermission")
    private void acquireConfigurationForSubscription() {

        try {
            // asyncAcquireConfiguration API request using Retrofit2
            mRestService.asyncAcquireConfiguration(createAcquireConfigurationRequest(true),
                    acquireConfigurationForSubscriptionCallback());

        } catch (Exception e) {
            e.printStackTrace();
            SubsLog.d("For subscription, AcquireConfigurationRequest is not valid : " + e.getMessage());
            if (PreferenceHelper.getAuthToken() == null) {
                mAuthManager.requestAuthenticate();
            } else {
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("AcquireConfiguration");
                sendResponse(OperationResult.FAIL, 5000, null, null,
                        null, mEsErrorCode);
            }
        }
    }

    /**
     * Handles the manage-subscription result. SubscriptionResult 1 returns web view data for the
     * subscription page, 2 returns download info or reports a reusable profile, and any other
     * value, including a parse result of 3, fails with 4001.
     */
    protected retrofit2.Callback<Rcc14Response> manageSubscriptionCallback() {
        retrofit2.Callback<Rcc14Response> cbManageSubscription = new retrofit2.Callback<Rcc14Response>() {

            @Override
            public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("ManageSubscription");
                mEsErrorCode.setErrCode(String.valueOf(response.code()));

                try {
                    if (response.isSuccessful()) {

                        if (parseResponseBody(response) == 1) {
                            SubsLog.d("ManageSubscription response : OPERATION_RESULT_SUCCESS");

                            if (mSubscriptionResult == 1) {
                                String contentType = FlowManager.getsInfoManager().getSubscriptionServiceContentsType();
                                HashMap<String, String> headers = new HashMap<>();
                                WebViewData webViewData;

                                // Unlike the not-enabled web view, an empty content type is
                                // treated the same as a missing one here. A non-empty type gives a
                                // POST with the decoded user data as body, and "json" selects
                                // application/json.
                                if (contentType != null && !contentType.isEmpty()) {
                                    if (contentType.equals("json")) {
                                        headers.put("Content-type", "application/json");
                                    } else {
                                        headers.put("Content-type", "text/xml; charset=UTF-8");
                                    }

                                    String body = extractEncodedBody(FlowManager.getsInfoManager().getSubscriptionServiceUrlParams());
                                    SubsLog.d("Extracted susbcriptionServiceUrlParams : " + body);

                                    webViewData = WebViewData.builder()
                                            .methodType(HttpMethod.POST)
                                            .headers(headers)
                                            .url(FlowManager.getsInfoManager().getSubscriptionServiceUrl())
                                            .body(body)
                                            .build();
                                } else { // No contents type: user data goes into the URL query
                                    headers.put("Content-type", "text/plain; charset=UTF-8");

                                    webViewData = WebViewData.builder()
                                            .methodType(HttpMethod.GET)
                                            .headers(headers)
                                            .url(makeSubscriptionUrl())
                                            .build();
                                }

                                // The web view path always marks provisioning as required. The
                                // response carries web view data but no download info.
                                mProvisioningRequired = true;
                                sendResponse(OperationResult.SUCCESS,
                                        1003 ,
                                        webViewData, null, null, null);

                            } else if(mSubscriptionResult == 2) {
                                // When the installed profile matches the ICCID sent by the server
                                // and no SM-DP+ address was given, the flow reports 1002 without
                                // download info. Otherwise it hands back mDownloadInfo with 1004.
                                if (mDownloadInfo != null) {
                                    mProvisioningRequired = true;

                                    if (isReuseProfileCase()) {
                                        // The installed profile can be reused.
                                        sendResponse(OperationResult.SUCCESS,
                                                1002,
                                                null, null, null, null);
                                    } else {
                                        sendResponse(OperationResult.SUCCESS,
                                                1004 ,
                                                null, mDownloadInfo, null, null);
                                    }

                                } else {
                                    SubsLog.d("DownloadInfo is Empty");
                                    sendResponse(OperationResult.FAIL,
                                            4001 ,
                                            null, null, null, mEsErrorCode);
                                }

                            } else {
                                SubsLog.d("content body is not correct");
                                sendResponse(OperationResult.FAIL,
                                        4001 ,
                                        null, null, null, mEsErrorCode);
                            }

                        } else {
                            SubsLog.d("ManageSubscription response is not OPERATION_RESULT_SUCCESS");
                            sendResponse(OperationResult.FAIL,
                                    4001 ,
                                    null, null, null, mEsErrorCode);
                        }

                    } else {
                        SubsLog.d("ManageSubscription Request failed : " + response.code());
                        errorHandle("ManageSubscription", call, this, response, mEsErrorCode);
                    }

                } catch (Exception e) {
                    SubsLog.d("ManageSubscription Response is not correct : " + e.getMessage());
                    e.printStackTrace();
                    errorHandle("ManageSubscription", call, this, response, mEsErrorCode);
                }
            }

            @Override
            public void onFailure(Call<Rcc14Response> call, Throwable t) {
                SubsLog.d("ES connection failed : " + t.getMessage());
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("ManageSubscription");
                mEsErrorCode.setErrString(t.getMessage());

                sendResponse(OperationResult.FAIL,
                        4001,
                        null, null, null, mEsErrorCode);
            }
        };

        return cbManageSubscription;
    }

    /**
     * UNSUBSCRIBE maps to operation type 1 and CHANGE_SUBSCRIPTION to 2. Any other stored type,
     * including the start-subscription path reached through NOT_SUBSCRIBED, sends 0. The installed
     * ICCIDs and the EID go to the server with the request.
     */
    protected ManageSubscriptionRequest createManageSubscriptionRequest()
            throws IllegalArgumentException {
        int operation_type = 0;

        if (FlowManager.getsInfoManager().getChangeSubscriptionType() == ChangeSubscriptionType.UNSUBSCRIBE) {

            operation_type = 1;
        } else if (FlowManager.getsInfoManager().getChangeSubscriptionType() == ChangeSubscriptionType.CHANGE_SUBSCRIPTION) {

            operation_type = 2;
        }

        return ManageSubscriptionRequest.make(
                operation_type,
                1,
                FlowManager.getsInfoManager().getPrimaryDeviceId(),
                mSubscriptionId,
                mTerminal_iccid,
                mTerminal_ImsiEapBase64,
                FlowManager.getsInfoManager().getSecondaryDeviceImei(),
                FlowManager.getsInfoManager().getSecondaryDeviceEid(),
                FlowManager.getsInfoManager().getSecondaryDeviceIccids(),
                FlowManager.getsInfoManager().getSecondaryDeviceModelName(),
                FlowManager.getsInfoManager().getSecondaryDeviceSwVersion(),
                PreferenceHelper.getAuthToken());
    }

    /**
     * This call is reached both from handler message 19 for change requests and from the
     * start-subscription callback when no installed ICCID has a matching active, activating or
     * deactivated configuration.
     */
    protected void manageSubscription() {
        try {
            // asyncManageSubscription API request using Retrofit2
            mRestService.asyncManageSubscription(createManageSubscriptionRequest(),
                    manageSubscriptionCallback());

        } catch (Exception e) {
            SubsLog.d("ManageSubscriptionRequest is not valid : " + e.getMessage());
            if (PreferenceHelper.getAuthToken() == null) {
                mAuthManager.requestAuthenticate();
            } else {
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("ManageSubscription");
                sendResponse(OperationResult.FAIL,
                        5000, null, null, null, mEsErrorCode);
            }
        }
    }

    /**
     * A successful manage-service response is not reported by itself. It chains
     * acquireConfiguration, and that call's callback compares the refreshed companion
     * configurations and sends the single response.
     */
    protected retrofit2.Callback<Rcc14Response> manageServiceCallback() {
        retrofit2.Callback<Rcc14Response> cbManageService = new retrofit2.Callback<Rcc14Response>() {

            @Override
            @SuppressLint("MissingPermission")
            public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("ManageService");
                mEsErrorCode.setErrCode(String.valueOf(response.code()));

                try {
                    if (response.isSuccessful()) {

                        if (parseResponseBody(response) == 1) {
                            SubsLog.d("ManageService response : OPERATION_RESULT_SUCCESS");

                            // Fetch the updated configuration from the server
                            acquireConfiguration();
                        } else {
                            SubsLog.d("ManageService Response is not correct");
                            sendResponse(OperationResult.FAIL,
                                    4001,
                                    null, null, null, mEsErrorCode);
                        }

                    } else {
                        SubsLog.d("ManageService Request failed : " + response.code());
                        errorHandle("ManageService", call, this, response, mEsErrorCode);
                    }

                } catch (Exception e) {
                    SubsLog.d("ManageService Response is not correct : " + e.getMessage());
                    e.printStackTrace();
                    errorHandle("ManageService", call, this, response, mEsErrorCode);
                }
            }

            @Override
            public void onFailure(Call<Rcc14Response> call, Throwable t) {
                SubsLog.d("ES connection failed : " + t.getMessage());
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("ManageService");
                mEsErrorCode.setErrString(t.getMessage());

                sendResponse(OperationResult.FAIL,
                        4001,
                        null, null, null, mEsErrorCode);
            }
        };

        return cbManageService;
    }

    /**
     * Sends fixed values for the first two arguments, no value for the ninth, and "SharedNumber",
     * along with the installed ICCIDs and the device identity fields.
     */
    protected ManageServiceRequest createManageServiceRequest()
            throws IllegalArgumentException {

        return ManageServiceRequest.make(
                1,
                3,
                FlowManager.getsInfoManager().getPrimaryDeviceId(),
                mSubscriptionId,
                mTerminal_iccid,
                mTerminal_ImsiEapBase64,
                FlowManager.getsInfoManager().getSecondaryDeviceImei(),
                FlowManager.getsInfoManager().getSecondaryDeviceIccids(),
                null,
                "SharedNumber",
                FlowManager.getsInfoManager().getSecondaryDeviceModelName(),
                FlowManager.getsInfoManager().getSecondaryDeviceSwVersion(),
                PreferenceHelper.getAuthToken());
    }

    /**
     * Reached from handler message 19 for SERVICE_CONFIG checks, and from the subscription acquire
     * callback when a check finds a DEACTIVATED service.
     */
    protected void manageService() {
        try {
            // asyncManageService API request using Retrofit2
            mRestService.asyncManageService(createManageServiceRequest(),
                    manageServiceCallback());

        } catch (Exception e) {
            SubsLog.d("ManageServiceRequest is not valid : " + e.getMessage());
            if (PreferenceHelper.getAuthToken() == null) {
                mAuthManager.requestAuthenticate();
            } else {
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("ManageService");
                sendResponse(OperationResult.FAIL,
                        5000, null, null, null, mEsErrorCode);
            }
        }
    }

    /**
     * Serves CHECK_ONE_NUMBER checks and the follow-up after manageService. The result is the
     * per-ICCID list with 1000, or 1013 when no eSIM profile exists. A parse result of 3 is
     * treated as an ordinary failure here.
     */
    private retrofit2.Callback<Rcc14Response> acquireConfigurationCallback() {
        retrofit2.Callback<Rcc14Response> cbAcquireConfiguration = new retrofit2.Callback<Rcc14Response>() {

            @Override
            public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("AcquireConfiguration");
                mEsErrorCode.setErrCode(String.valueOf(response.code()));

                try {
                    if (response.isSuccessful()) {

                        if (parseResponseBody(response) == 1) {
                            SubsLog.d("AcquireConfigurationForMdc response : OPERATION_RESULT_SUCCESS");
                            // The companion list is compared before it is cleared, so the response
                            // reflects only the configurations parsed from this response, plus any
                            // that an earlier uncleared run left behind.
                            List<CheckServiceData> result = null;

                            result = compareServiceConfiguration();
                            // Clear CompanionConfigurations here
                            FlowManager.getsInfoManager().initEsCompanionConfiguration();

                            if(result == null) {
                                sendResponse(OperationResult.SUCCESS,
                                        1013,
                                        null, null, null, null);
                            } else {
                                sendResponse(OperationResult.SUCCESS,
                                        1000,
                                        null, null, result, null);
                            }

                        } else {
                            SubsLog.d("AcquireConfigurationForMdc response is not OPERATION_RESULT_SUCCESS");
                            sendResponse(OperationResult.FAIL,
                                    4001,
                                    null, null, null, mEsErrorCode);

                        }

                    } else {
                        SubsLog.d("For subscription, AcquireConfiguration Response is not correct : " + response.code());
                        errorHandle("AcquireConfiguration", call, this, response, mEsErrorCode);
                    }

                } catch (Exception e) {
                    SubsLog.d("For Service, AcquireConfiguration Request failed : " + e.getMessage());
                    e.printStackTrace();

                    errorHandle("AcquireConfiguration", call, this, response, mEsErrorCode);
                }
            }

            @Override
            public void onFailure(Call<Rcc14Response> call, Throwable t) {
                SubsLog.d("ES connection failed : " + t.getMessage());
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("AcquireConfiguration");
                mEsErrorCode.setErrString(t.getMessage());

                sendResponse(OperationResult.FAIL,
                        4001,
                        null, null, null, mEsErrorCode);
            }
        };

        return cbAcquireConfiguration;
    }

    /**
     * Uses the non-subscription request variant, so no push-token fields are sent.
     */
    private void acquireConfiguration() {
        try {
            // asyncAcquireConfiguration API request using Retrofit2
            mRestService.asyncAcquireConfiguration(createAcquireConfigurationRequest(false),
                    acquireConfigurationCallback());

        } catch (Exception e) {
            SubsLog.d("AcquireConfigurationRequest is not valid : " + e.getMessage());
            if (PreferenceHelper.getAuthToken() == null) {
                mAuthManager.requestAuthenticate();
            } else {
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("AcquireConfiguration");
                sendResponse(OperationResult.FAIL,
                        5000, null, null, null, mEsErrorCode);
            }
        }
    }

    /**
     * Only a value starting with "encodedValue" is decoded, from Base64, using the text after the
     * first "encodedValue=". For example "encodedValue=<data>" becomes base64ToString("<data>").
     * Null and any other string are returned unchanged.
     */
    protected String extractEncodedBody(String encodedBody) {
        // SubscriptionServiceUserData
        // SubscriptionServiceUserData : encodedValue=<base64 data>

        if (encodedBody != null && encodedBody.startsWith("encodedValue")) {
            return StrUtils.base64ToString(encodedBody.split("encodedValue=")[1]);
        } else {
            return encodedBody;
        }
    }

    /**
     * Only a 20-character value ending in an upper-case "F" is trimmed. For example a 20-digit
     * ICCID ending in F becomes its first 19 characters, while a 19-digit ICCID, or one ending in
     * a lower-case f, is returned as is. Null stays null.
     */
    private String normalizedIccid(String iccid) {
        String normalizded = iccid;
        if (iccid == null) {
            normalizded = null;

        } else {
            // Drop the trailing padding F of a 20-digit ICCID
            if (iccid.length() == 20 && iccid.endsWith("F")) {
                SubsLog.d("remove last padding F");
                normalizded = iccid.substring(0, 19);
            }
        }

        return normalizded;
    }

    /**
     * Returns true only when download info exists, has no SM-DP+ address, names a non-empty
     * profile ICCID, an eSIM profile is installed, and one installed ICCID equals that profile
     * ICCID after both are normalized.
     */
    private boolean isReuseProfileCase() {
        String profileIccid;
        boolean result = false;

        if (mDownloadInfo != null) {
            // An SM-DP+ address is given: the profile is not reused.
            if (!TextUtils.isEmpty(mDownloadInfo.getProfileSmdpAddress())) {
                return false;
            }

            profileIccid = mDownloadInfo.getProfileIccid();
            if (!TextUtils.isEmpty(profileIccid) && FlowManager.getsInfoManager().isEsimProfileExist()) {
                SubsLog.d("eSIM profile is exist");
                List<String> installedIccids = FlowManager.getsInfoManager().getSecondaryDeviceIccids();

                for (String iccid : installedIccids) {
                    String curIccid = normalizedIccid(iccid);
                    String esIccid = normalizedIccid(profileIccid);
                    if (esIccid.equals(curIccid)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Scans installed ICCIDs in order and, for each, scans every server configuration; the first
     * match with service status 1, 2 or 3 decides the result. Matches with other statuses are
     * skipped. For example, installed [A] against configurations [A status 4, A status 1] returns
     * ACTIVATED. With no match, or no eSIM profile, the result is NOT_SUBSCRIBED.
     */
    private CompanionServiceStatus compareSecondaryDeviceIccids() {

        CompanionServiceStatus result = CompanionServiceStatus.NOT_SUBSCRIBED;

        if (FlowManager.getsInfoManager().isEsimProfileExist()) {
            SubsLog.d("eSIM profile is exist");
            List<String> installedIccids = FlowManager.getsInfoManager().getSecondaryDeviceIccids();
            List<CompanionConfiguration> esCompanionConfigurations =
                    FlowManager.getsInfoManager().getEsCompanionConfigurations();

            for (String iccid : installedIccids) {
                String curIccid = normalizedIccid(iccid);

                for (CompanionConfiguration esConfiguration : esCompanionConfigurations) {
                    String esIccid = normalizedIccid(esConfiguration.getIccid());
                    if (curIccid.equals(esIccid)) {

                        if (esConfiguration.getServiceStatus() == 1) {
                            SubsLog.d("Secondary device service is already activated");
                            result = CompanionServiceStatus.ACTIVATED;
                            return result;

                        } else if (esConfiguration.getServiceStatus() == 2) {
                            SubsLog.d("Secondary device service is activating");
                            result = CompanionServiceStatus.ACTIVATING;
                            return result;

                        } else if (esConfiguration.getServiceStatus() == 3) {
                            SubsLog.d("Secondary device service is deactivated");
                            result = CompanionServiceStatus.DEACTIVATED;
                            return result;
                        }
                    }
                }
            }
            SubsLog.d("Installed Iccid is not found from ES" );
        } else {
            SubsLog.d("No Installed Iccid");
        }

        return result;
    }

    /**
     * Returns null when no eSIM profile exists, and otherwise one entry per installed ICCID. Each
     * entry starts as NO_DATA, NOT_SUBSCRIBED and UNKNOWN support, and is overwritten by every
     * matching configuration, so when several configurations match, the last one wins.
     */
    private List<CheckServiceData> compareServiceConfiguration() {
        List<CheckServiceData> checkServiceDataList = null;

        if (FlowManager.getsInfoManager().isEsimProfileExist()) {
            SubsLog.d("eSIM profile is exist");
            checkServiceDataList = new ArrayList<>();
            List<String> installedIccids = FlowManager.getsInfoManager().getSecondaryDeviceIccids();
            List<CompanionConfiguration> esCompanionConfigurations =
                    FlowManager.getsInfoManager().getEsCompanionConfigurations();

            for (String iccid : installedIccids) {
                CheckServiceData checkServiceData = CheckServiceData.builder()
                        .secondaryDeviceIccid(iccid)
                        .subscriptionStatus(SubscriptionStatus.NO_DATA)
                        .serviceStatus(ServiceStatus.NOT_SUBSCRIBED)
                        .callForkStatus(ServiceSupport.UNKNOWN)
                        .msgSyncStatus(ServiceSupport.UNKNOWN)
                        .logSyncStatus(ServiceSupport.UNKNOWN)
                        .build();

                String curIccid = normalizedIccid(iccid);

                if (esCompanionConfigurations != null && !esCompanionConfigurations.isEmpty()) {
                    for (CompanionConfiguration esConfiguration : esCompanionConfigurations) {
                        String esIccid = normalizedIccid(esConfiguration.getIccid());
                        if (curIccid.equals(esIccid)) {
                            // Only the values 1 and 0 change a support field. Because
                            // fetchCompanionConfiguration stores 0 for any status the server
                            // omitted, an omitted status shows as NOT_SUPPORT rather than UNKNOWN.
                            if (esConfiguration.getCallForStatus() == 1) {
                                checkServiceData.setCallForkStatus(ServiceSupport.SUPPORT);
                            } else if (esConfiguration.getCallForStatus() == 0) {
                                checkServiceData.setCallForkStatus(ServiceSupport.NOT_SUPPORT);
                            }

                            if (esConfiguration.getMSgSyncStatus() == 1) {
                                checkServiceData.setMsgSyncStatus(ServiceSupport.SUPPORT);
                            } else if (esConfiguration.getMSgSyncStatus() == 0) {
                                checkServiceData.setMsgSyncStatus(ServiceSupport.NOT_SUPPORT);
                            }

                            if (esConfiguration.getLogSyncStatus() == 1) {
                                checkServiceData.setLogSyncStatus(ServiceSupport.SUPPORT);
                            } else if (esConfiguration.getLogSyncStatus() == 0) {
                                checkServiceData.setLogSyncStatus(ServiceSupport.NOT_SUPPORT);
                            }

                            // CompanionServiceStatus
                            switch (esConfiguration.getServiceStatus()) {
                                case 1:
                                    checkServiceData.setSubscriptionStatus(SubscriptionStatus.ALREADY_SUBSCRIBED);
                                    checkServiceData.setServiceStatus(ServiceStatus.ACTIVATED);
                                    break;

                                case 2:
                                    checkServiceData.setSubscriptionStatus(SubscriptionStatus.ALREADY_SUBSCRIBED);
                                    checkServiceData.setServiceStatus(ServiceStatus.ACTIVATING);
                                    break;

                                case 3:
                                    checkServiceData.setSubscriptionStatus(SubscriptionStatus.ALREADY_SUBSCRIBED);
                                    checkServiceData.setServiceStatus(ServiceStatus.DEACTIVATED);
                                    break;

                                // Status 4 is the only one that reports NO_REUSE, and it pairs
                                // that with DEACTIVATED. Status 0, the default for an omitted
                                // value, leaves the entry at its defaults.
                                case 4:
                                    checkServiceData.setSubscriptionStatus(SubscriptionStatus.NO_REUSE);
                                    checkServiceData.setServiceStatus(ServiceStatus.DEACTIVATED);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                }

                checkServiceDataList.add(checkServiceData);
            }
        } else {
            SubsLog.d("No Installed Iccid");
        }

        return checkServiceDataList;
    }

    /**
     * Appends the decoded user data as a query string only when there is some, so the result is
     * "<url>?<data>" or the bare URL.
     */
    private String makeSubscriptionUrl() {
        String subscriptionServiceUrl = FlowManager.getsInfoManager().getSubscriptionServiceUrl();
        String subsData = extractEncodedBody(FlowManager.getsInfoManager().getSubscriptionServiceUrlParams());

        if (subsData != null) {
            subscriptionServiceUrl = subscriptionServiceUrl + "?" + subsData;
        }
        return subscriptionServiceUrl;
    }

    /**
     * Unlike makeSubscriptionUrl, the not-enabled user data is appended raw, without Base64
     * extraction.
     */
    protected String makeNotEnabledUrl() {
        String notEnabledUrl = FlowManager.getsInfoManager().getNotEnabledURL();
        String subsData = FlowManager.getsInfoManager().getNotEnabledUserData();

        if (subsData != null) {
            notEnabledUrl = notEnabledUrl + "?" + subsData;
        }
        return notEnabledUrl;
    }

    /**
     * Every param named "token" is stored as the auth token, and other names are ignored. A
     * TokenCanNotBeSavedException from storing stops the parse, and parseResponseBody turns it
     * into the result 2.
     */
    protected void fetchTokenParams(List<Rcc14Response.Parm> parms) throws TokenCanNotBeSavedException {

        for (Rcc14Response.Parm parm : parms) {
            SubsLog.d("name=\"" + parm.getName() + "\"");

            if (parm.getName().equals("token")) {
                PreferenceHelper.putAuthToken(parm.getValue());
            }
        }
    }

    /**
     * Always builds a new DownloadInfo for a non-null param list. Param names outside the three
     * profile fields but still in ResponseParmTypes are skipped, and names missing from the enum
     * throw.
     */
    private void fetchDownloadInfo(List<Rcc14Response.Parm> parms) {
        String profileSmdpAddress;

        if (parms == null) {
            SubsLog.d("Empty DownloadInfo");
            mDownloadInfo = null;

        } else {
            mDownloadInfo = new DownloadInfo();
            for (Rcc14Response.Parm parm : parms) {
                SubsLog.d("name=\"" + parm.getName() + "\" value=\"" + parm.getValue() + "\"");

                switch (ResponseParmTypes.valueOf(parm.getName())) {
                    case ProfileSmdpAddress:
                        profileSmdpAddress = parm.getValue();
                        mDownloadInfo.setProfileSmdpAddress(profileSmdpAddress);
                        break;

                    case ProfileActivationCode:
                        mDownloadInfo.setActivationCode(parm.getValue());
                        break;

                    case ProfileIccid:
                        mDownloadInfo.setProfileIccid(parm.getValue());
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Builds one CompanionConfiguration per characteristic, with an empty ICCID and 0 for any
     * status the server did not send. It adds that object to the info manager's list, so the list
     * keeps growing across responses until initEsCompanionConfiguration is called.
     */
    private void fetchCompanionConfiguration(List<Rcc14Response.Parm> parms) {
        String dummy; // Dummy for unused parameter

        if (parms == null) {
            SubsLog.d("Empty CompanionConfiguration");

        } else {
            String iccid = "";
            int serviceStatus = 0;
            int callForkStatus = 0;
            int msgSyncStatus = 0;
            int logSyncStatus = 0;
            int callFwdSupplStatus = 0;

            for (Rcc14Response.Parm parm : parms) {
                SubsLog.d("name=\"" + parm.getName() + "\" value=\"" + parm.getValue() + "\"");

                switch (ResponseParmTypes.valueOf(parm.getName())) {
                    case ICCID:
                        iccid = parm.getValue();
                        break;

                    case ServiceStatus:
                        // Integer.valueOf throws NumberFormatException on a non-numeric value,
                        // which aborts the whole parse and leads to errorHandle in the calling
                        // callback.
                        serviceStatus = Integer.valueOf(parm.getValue());
                        break;

                    case CallForkStatus:
                        callForkStatus = Integer.valueOf(parm.getValue());
                        break;

                    case MsgSyncStatus:
                        msgSyncStatus = Integer.valueOf(parm.getValue());
                        break;

                    case LogSyncStatus:
                        logSyncStatus = Integer.valueOf(parm.getValue());
                        break;

                    case CallFwdSupplStatus:
                        callFwdSupplStatus = Integer.valueOf(parm.getValue());
                        break;

                    case ServiceExpiration:
                        dummy = parm.getValue();
                        break;

                    default:
                        break;
                }
            }

            CompanionConfiguration companionConfiguration = new CompanionConfiguration(
                    1,
                    iccid,
                    serviceStatus,
                    callForkStatus,
                    msgSyncStatus,
                    logSyncStatus,
                    callFwdSupplStatus);

            FlowManager.getsInfoManager().addCompanionConfiguration(companionConfiguration);
        }
    }

    /**
     * Returns the server's OperationResult, defaulting to 1 when none is sent, or 100 when the
     * APPLICATION characteristic has no params. Params are applied in order, and eligibility,
     * subscription result and the web view fields are stored as side effects for the callbacks to
     * read.
     */
    private int fetchApplicationParams(List<Rcc14Response.Parm> parms) {
        int result = 1;

        if (parms != null) {
            for (Rcc14Response.Parm parm : parms) {
                SubsLog.d("name=\"" + parm.getName() + "\" value=\"" + parm.getValue() + "\"");

                switch (ResponseParmTypes.valueOf(parm.getName())) {
                    case CompanionAppEligibility:
                        mCompanionAppEligibility = Integer.valueOf(parm.getValue());
                        break;

                    case OperationResult:
                        result =  Integer.valueOf(parm.getValue());
                        break;

                    case NotEnabledURL:
                        FlowManager.getsInfoManager().setNotEnabledURL(parm.getValue());
                        break;

                    case NotEnabledUserData:
                        FlowManager.getsInfoManager().setNotEnabledUserData(parm.getValue());
                        break;

                    case NotEnabledContentsType:
                        FlowManager.getsInfoManager().setNotEnabledContentsType(parm.getValue());
                        break;


                    case SubscriptionServiceURL:
                        FlowManager.getsInfoManager().setSubscriptionServiceUrl(parm.getValue());
                        break;

                    case SubscriptionServiceUserData:
                        FlowManager.getsInfoManager().setSubscriptionServiceUrlParams(parm.getValue());
                        break;

                    case SubscriptionServiceContentsType:
                        FlowManager.getsInfoManager().setSubscriptionServiceContentsType(parm.getValue());
                        break;

                    case SubscriptionResult:
                        mSubscriptionResult =  Integer.valueOf(parm.getValue());
                        break;

                    case ServiceResult:
                        FlowManager.getsInfoManager().setServiceStatus(Integer.valueOf(parm.getValue()));
                        break;

                    case RegisterNotifStatus:
                        if (parm.getValue() == null || parm.getValue().isEmpty()) {
                            SubsLog.d("RegisterPushStatus value is null or empty");
                        } else {
                            SubsLog.d("RegisterPushStatus = " + Integer.valueOf(parm.getValue()));
                            // A status of 2 or 3 clears the stored previous subscription id and
                            // returns 3 at once, so any params listed after this one are not
                            // applied. Any other non-empty value records the current primary
                            // subscription id for the next push token registration.
                            if (Integer.valueOf(parm.getValue()) != 2 &&
                                    Integer.valueOf(parm.getValue()) != 3) {
                                String subscriptionId = FlowManager.getsInfoManager().getPrimarySubscriptionId();

                                // Keep the current subscription id for the next push token registration
                                PreferenceHelper.putPrevSubscriptionId(subscriptionId);
                            } else {
                                PreferenceHelper.clearPrevSubscriptionId();
                                return 3;
                            }
                        }
                        break;

                    default:
                        break;
                }
            }

            SubsLog.d("fetchApplicationParams result : " + result);

        } else {
            SubsLog.d("Empty ApplicationParams");
            result = 100;
        }
        return result;
    }

    /**
     * Nested DownloadInfo characteristics replace mDownloadInfo, and each child of
     * CompanionConfigurations becomes one stored configuration. Types not handled here are
     * skipped, but names missing from the enum still throw.
     */
    private void fetchApplicationCharacteristics(List<Rcc14Response.Characteristic> characteristics) {
        Rcc14Response.Characteristic appCharType;

        if (characteristics != null) {
            appCharType = null;

            for (Iterator iterator = characteristics.iterator(); iterator.hasNext();){
                appCharType = (Rcc14Response.Characteristic)iterator.next();

                switch (CharacteristicTypes.valueOf(appCharType.getType())) {
                    case DownloadInfo:
                        fetchDownloadInfo(appCharType.getParms());
                        break;

                    case CompanionConfigurations:
                        if (appCharType.getCharacteristics() != null) {

                            for (Iterator configIterator = appCharType.getCharacteristics().iterator(); configIterator.hasNext();) {
                                Rcc14Response.Characteristic compConfig
                                        = (Rcc14Response.Characteristic)configIterator.next();

                                fetchCompanionConfiguration(compConfig.getParms());
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * The result is reset to 1 for every response, so a body without an APPLICATION characteristic
     * counts as success. Characteristics are handled in order, and a later APPLICATION overwrites
     * the result of an earlier one.
     */
    protected int parseResponseBody(Response<Rcc14Response> response) {
        mParseResponseBodyResult = 1;
        try {
            for (Iterator iterator =
                 response.body().getCharacteristics().iterator();
                 iterator.hasNext();) {
                Rcc14Response.Characteristic characteristic =
                        (Rcc14Response.Characteristic)iterator.next();

                SubsLog.d("type=\"" + characteristic.getType() + "\"");

                switch (CharacteristicTypes.valueOf(characteristic.getType())) {
                    case TOKEN:
                        fetchTokenParams(characteristic.getParms());
                        break;

                    case APPLICATION:
                        mParseResponseBodyResult =
                                fetchApplicationParams(characteristic.getParms());

                        // Nested application data such as download info and companion
                        // configurations is read only when the params reported success, so a
                        // failed or push-refresh response leaves the earlier data in place.
                        if (mParseResponseBodyResult == 1) {
                            fetchApplicationCharacteristics(characteristic.getCharacteristics());
                        }
                        break;

                    default:
                        break;
                }
            }

        } catch (TokenCanNotBeSavedException e) {
            mParseResponseBodyResult = 2;
        }

        SubsLog.d("parseResponseBody result : " + mParseResponseBodyResult);
        return mParseResponseBodyResult;
    }

    public DefaultArtifactVersion getVersion() {
        return mTargetVersion;
    }

    /**
     * Maps the active request kind to its response event; 0 or any unlisted kind sends nothing.
     * Resetting the kind to 0 and clearing the inherited retry count ends the run, so a later
     * stray result is dropped and authentication responses are ignored.
     */
    public void sendResponse(OperationResult result, int resultCode, WebViewData webviewData, DownloadInfo downloadInfo,
                                List<CheckServiceData> checkServiceData, EsErrorCode esErrorCode) {
        switch (mUIMediatorRequest) {
            case 3:
                mFlowManager.getHandler().obtainMessage(FlowManagerEvents.START_SUBSCRIPTION_RESPONSE,
                        StartSubscriptionResponse.builder()
                                .result(result)
                                .resultCode(resultCode)
                                .webViewData(webviewData)
                                .downloadInfo(downloadInfo)
                                .provisioningRequired(mProvisioningRequired)
                                .esErrorCode(esErrorCode)
                                .build())
                        .sendToTarget();
                break;

            case 7:
                // For a check-service request of any type other than CHECK_ONE_NUMBER, every
                // failure code is replaced with 2003. For example, a SERVICE_CONFIG failure
                // reported as 4001 reaches the UI as 2003.
                if(mCheckServiceType != CheckServiceType.CHECK_ONE_NUMBER &&
                    result == OperationResult.FAIL ) {
                    resultCode = 2003;
                }

                mFlowManager.getHandler().obtainMessage(FlowManagerEvents.CHECK_SERVICE_STATUS_RESPONSE,
                        CheckServiceStatusResponse.builder()
                                .result(result)
                                .resultCode(resultCode)
                                .type(mCheckServiceType)
                                .webViewData(webviewData)
                                .checkServiceData(checkServiceData)
                                .esErrorCode(esErrorCode)
                                .build())
                        .sendToTarget();
                break;

            case 9:
                mFlowManager.getHandler().obtainMessage(FlowManagerEvents.CHECK_ELIGIBLE_ONLY_RESPONSE,
                        CheckEligibleOnlyResponse.builder()
                                .result(result)
                                .resultCode(resultCode)
                                .webViewData(webviewData)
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
                                .webViewData(webviewData)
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

        mUIMediatorRequest = 0;
        clearFlowRetryCount();
    }

    /**
     * Counts each HTTP error or parse exception in the inherited retry counter. Once the limit is
     * reached it reports 4001 and ends the run. Before that, the call and callback go to the REST
     * service's own errorHandle, and sendResponse later resets the counter.
     */
    protected void errorHandle(String apiName, Call call, retrofit2.Callback callback,
                                 Response response, EsErrorCode esErrorCode) {
        mFlowRetryCount++;

        if (isRetryMaxCountReached()) {
            call.isCanceled();
            sendResponse(OperationResult.FAIL, 4001, null, null,
                    null, esErrorCode);
        } else {
            mRestService.errorHandle(apiName, call, callback, response);
        }
    }

    /**
     * Runs the flow's steps on the FlowManager's looper: 0 starts authentication, 1 handles the
     * authentication result, 18 starts a request, 19 runs the server call for the active request
     * kind, and 22 forwards a forced push-token refresh to the FlowManager.
     */
    public class FlowSamsungHandler extends StatefulHandler {

        public FlowSamsungHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0: // authentication request
                    // The first matching field wins: an OpenID authorization code, then an access
                    // token, then an MSISDN for the SMS OTP steps, then a lone OTP code. A request
                    // with none of these falls back to a plain authenticate call.
                    Request request = (Request) msg.obj;
                    if (request.hasAuthCode()) {
                        OpenIdData openIdData = new OpenIdData();
                        openIdData.setAutorizationcode(request.getAuthCode());

                        // Pass the OpenID state along when the request has one
                        if (request.hasOpenIdState()) {
                            openIdData.setState(request.getOpenIdState());
                        } else {
                            openIdData.setState(null);
                        }

                        openIdData.setRedirectUrl(request.getRedirectUrl());
                        mAuthManager.requestOpenIdAccessToken(openIdData);

                    } else if (request.hasAcToken()) {
                        mAuthManager.requestOpenIdToken(request.getAcToken());

                    } else if (request.hasMsisdn()) {
                        // Both fields set to "CANCEL" cancel the SMS OTP exchange; an OTP code
                        // sent with the MSISDN is verified; an MSISDN alone starts it.
                        if ("CANCEL".equalsIgnoreCase(request.getMsisdn()) && "CANCEL".equalsIgnoreCase(request.getOtpCode())) {
                            mAuthManager.requestSmsOtpCancel();

                        } else if (request.hasOtpCode()) {
                            mAuthManager.requestSmsOtpSecondRequest(request.getOtpCode());

                        } else {
                            mAuthManager.requestSmsOtpInitialRequest(request.getMsisdn());
                        }

                    } else if (request.hasOtpCode()) {
                        mAuthManager.requestSmsOtpSecondRequest(request.getOtpCode());

                    } else {
                        mAuthManager.requestAuthenticate();
                    }

                    break;

                case 1: // authentication response
                    // Results that arrive after sendResponse has reset the request kind to 0 are
                    // ignored, so a late authentication answer cannot produce a second response.
                    if (mUIMediatorRequest != 0) {
                        AuthResponse response = ((AuthResponse) msg.obj);
                        mEsErrorCode = response.getEsErrorCode();

                        switch (response.getResult()) {
                            case SUCCESS:
                                // After a successful authentication the flow resumes where message
                                // 18 would have gone. It checks eligibility unless an earlier
                                // check already set the value to 1, in which case it goes straight
                                // to message 19.
                                if (mCompanionAppEligibility != 1) {
                                    checkEligible();
                                } else {
                                    sendEmptyMessage(19);
                                }

                                break;

                            case NOT_VALID_REQUEST:
                                sendResponse(OperationResult.FAIL,
                                        5000, null, null, null,
                                        mEsErrorCode);

                                break;

                            case SERVER_FAIL:
                                sendResponse(OperationResult.FAIL,
                                        4001, null, null, null, mEsErrorCode);
                                break;

                            case AUTH_FAIL:
                                sendResponse(OperationResult.FAIL,
                                        3001, null, null, null, mEsErrorCode);
                                break;

                            case WEB_VIEW_REQUIRED:
                                sendResponse(OperationResult.SUCCESS,
                                        1001, response.getWebViewData(),
                                        null, null, null);
                                break;

                            case MOBILE_DATA_REQUIRED:
                                sendResponse(OperationResult.SUCCESS,
                                        3002,
                                        null, null, null, null);
                                break;

                            case SMS_OTP_MSISDN_REQUIRED:
                                sendResponse(OperationResult.SUCCESS,
                                        1008,
                                        null, null, null, null);
                                break;

                            // The OTP prompts and their errors share the result codes 1008 and
                            // 1009. Only the OperationResult, SUCCESS for a prompt and FAIL for an
                            // error, tells them apart.
                            case SMS_OTP_MSISDN_ERROR:
                                sendResponse(OperationResult.FAIL,
                                        1008,
                                        null, null, null, null);
                                break;

                            case SMS_OTP_CODE_REQUIRED:
                                sendResponse(OperationResult.SUCCESS,
                                        1009,
                                        null, null, null, null);
                                break;

                            case SMS_OTP_CODE_ERROR:
                                sendResponse(OperationResult.FAIL,
                                        1009,
                                        null, null, null, null);
                                break;

                            case SMS_OTP_SUCCESS_NOTI:
                                sendResponse(OperationResult.SUCCESS,
                                        1010,
                                        null, null, null, null);
                                break;

                            default:
                                break;
                        }
                    }
                    break;

                case 18: // general request from the UI mediator
                    Request commonRequest = (Request) msg.obj;
                    SubsLog.d("hasEsAddress : " + commonRequest.hasEsAddress());
                    // The base URL changes only when the request names an address. AuthManager is
                    // given the REST service on every request, so authentication calls use the
                    // current base URL.
                    if (commonRequest.hasEsAddress()) {
                        mRestService.setBaseUrl(commonRequest.getEsAddress());
                    }
                    mAuthManager.setRestBase(mRestService);
                    SubsLog.d("CompanionAppEligibility : " + mCompanionAppEligibility);

                    // Without a stored auth token the same request is re-posted as message 0. The
                    // authentication result then returns as message 1 and continues the flow from
                    // there.
                    if (PreferenceHelper.getAuthToken() == null) {
                        obtainMessage(0, commonRequest).sendToTarget();
                    } else if (mCompanionAppEligibility != 1) {
                        checkEligible();
                    } else {
                        sendEmptyMessage(19);
                    }
                    break;

                case 19: // eligibility confirmed

                    // Eligibility-only requests (9) are answered inside the eligibility callback
                    // and have no step here. Check-service requests choose their call by type:
                    // CHECK_ONE_NUMBER, SERVICE_CONFIG and SERVICE_CONFIG_OFFLINE each use a
                    // different server call.
                    switch (mUIMediatorRequest) {
                        case 3:
                            acquireConfigurationForSubscription();
                            break;

                        case 18:
                            refreshPushToken();
                            break;

                        case 7:
                            if (mCheckServiceType == CheckServiceType.CHECK_ONE_NUMBER) {
                                acquireConfiguration();

                            } else if (mCheckServiceType == CheckServiceType.SERVICE_CONFIG) {
                                manageService();

                            } else if (mCheckServiceType == CheckServiceType.SERVICE_CONFIG_OFFLINE) {
                                acquireConfigurationForSubscription();
                            }
                            break;

                        case 14:
                            manageSubscription();
                            break;

                        default:
                            break;
                    }

                    break;

                case 22: // provisioning required
                    // No response is sent here, so the request kind set by the entry point stays
                    // active after the FlowManager is told to force a push-token refresh.
                    mFlowManager.getHandler().sendEmptyMessage(FlowManagerEvents.FORCE_REFRESH_PUSH_TOKEN);
                    break;

                default:
                    break;
            }
        }
    }
}
