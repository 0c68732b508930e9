/*
 * Drives carrier authentication by running authentication methods one at a time from a priority
 * list until one stores a token or the list runs out. A public request method builds the list from
 * entitlement settings and posts the start event of the list head to an internal handler on the
 * flow handler's looper, and every later step is another message on that handler. Each method
 * family has its own handler method that calls the matching service, relays prompts to the flow
 * handler and, on failure, drops the list head and starts the next method. Results reach the flow
 * handler as AuthResponse objects stamped with its current state.
 */
package com.samsung.android.esimmanager.subscription.auth;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.cnb.model.CnbResult;
import com.samsung.android.esimmanager.subscription.auth.data.AuthEvent;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResponse;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResult;
import com.samsung.android.esimmanager.subscription.auth.data.AuthType;
import com.samsung.android.esimmanager.subscription.auth.data.TokenType;
import com.samsung.android.esimmanager.subscription.auth.eapaka.model.EapAkaResult;
import com.samsung.android.esimmanager.subscription.auth.exception.TokenCanNotBeSavedException;
import com.samsung.android.esimmanager.subscription.auth.oauth2.model.OAuth2Result;
import com.samsung.android.esimmanager.subscription.auth.openid.service.OpenIdData;
import com.samsung.android.esimmanager.subscription.auth.smsotp.model.SmsOtpResult;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.sgc.model.EntitlementAuthentication;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.StatefulHandler;

import java.util.List;

/**
 * The priority list and the handler methods share one rule: the head of mAuthTypePriorityList is
 * the method being run, and each failure path removes it before moving on.
 */
public class AuthManager {

    /**
     * Used both as the list size that marks the final method and as the arg1 flag on a failure
     * message, so a fail handler can tell when to forward the stored final event instead of trying
     * another method.
     */
    private static final int LAST_AUTH_ITEM_SIZE = 1;

    /**
     * Comes from AuthServiceFactory in the constructor; each per-method getter may return null,
     * and that sends the flow straight to the next method.
     */
    private AuthService mAuthService;
    /**
     * Receives every AuthResponse (always with what=1) and supplies the flow state that is stamped
     * on them.
     */
    private StatefulHandler mFlowHandler;

    /**
     * Ordered queue of methods still to try; cleared and refilled by setPriorityOfAuthType,
     * consumed from the head by the fail handlers.
     */
    private AuthTypePriorityList mAuthTypePriorityList = new AuthTypePriorityList();

    /**
     * Passed to the service factory, so services post their events here as well as this class.
     */
    private final Handler mAuthHandler;

    /**
     * Routes each AuthEvent to the handler method for its family; it runs on the flow handler's
     * looper, so authentication steps and flow handling never run at the same time.
     */
    private class AuthHandler extends Handler {

        AuthHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Events that match no case are dropped without any reply.
            switch (msg.what) {
                // shared token events
                case AuthEvent.START_SHARED_TOKEN:
                case AuthEvent.RECEIVE_SHARED_TOKEN:
                case AuthEvent.RECEIVE_IMS_INTENT:
                case AuthEvent.FAIL_SHARED_TOKEN:
                    handleSharedTokenFlow(msg);
                    break;

                // EAP-AKA events
                case AuthEvent.START_EAP_AKA_SERVICE:
                case AuthEvent.SUCCESS_INIT_REQUEST:
                case AuthEvent.EAP_PAYLD_WITH_USIM:
                case AuthEvent.FAIL_EAP_AKA:
                case AuthEvent.SUCCESS_EAP_AKA:
                    handleEapAkaFlow(msg);
                    break;

                // OpenID events
                case AuthEvent.START_OPEN_ID:
                case AuthEvent.SEND_WEB_DATA_FOR_OPEN_ID:
                case AuthEvent.REQUEST_OPEN_ID_ACCESS_TOKEN:
                case AuthEvent.REQUEST_OPEN_ID_TOKEN:
                case AuthEvent.SUCCESS_OPEN_ID:
                case AuthEvent.FAIL_OPEN_ID:
                    handleOpenIdFlow(msg);
                    break;

                // OAuth2 events
                case AuthEvent.START_OAUTH2:
                case AuthEvent.SEND_WEB_DATA_FOR_OAUTH2:
                case AuthEvent.REQUEST_OAUTH2_ACCESS_TOKEN:
                case AuthEvent.SUCCESS_OAUTH2:
                case AuthEvent.FAIL_OAUTH2:
                    handleOAuth2(msg);
                    break;

                // CNB events
                case AuthEvent.START_CNB:
                case AuthEvent.CNB_NETWORK_READY:
                case AuthEvent.SUCCESS_CNB:
                case AuthEvent.FAIL_CNB:
                case AuthEvent.NEED_MOBILE_DATA_ON_FOR_CNB:
                    handleCnbFlow(msg);
                    break;

                // SMS OTP events
                case AuthEvent.START_SMS_OTP:
                case AuthEvent.REQUEST_SMS_OTP_MSISDN:
                case AuthEvent.RECEIVE_SMS_OTP_MSISDN:
                case AuthEvent.REQUEST_SMS_OTP_CODE:
                case AuthEvent.RECEIVE_SMS_OTP_CODE:
                case AuthEvent.SUCCESS_SMS_OTP:
                case AuthEvent.FAIL_SMS_OTP:
                    handleSmsOtpFlow(msg);
                    break;

                // IP auth events
                case AuthEvent.START_IP_AUTH:
                case AuthEvent.SUCCESS_IP_AUTH:
                case AuthEvent.FAIL_IP_AUTH:
                case AuthEvent.IP_AUTH_NETWORK_READY:
                case AuthEvent.NEED_MOBILE_DATA_ON_FOR_IP_AUTH:
                    handleIpAuthFlow(msg);
                    break;

                // Terminal failure when no method is left or the list could not be built; msg.obj
                // is null when posted with sendEmptyMessage, which gives a response with no error
                // code.
                case AuthEvent.FAIL_AUTH:
                    SubsLog.d("FAIL_AUTH");
                    mFlowHandler
                            .obtainMessage(1,
                                    AuthResponse.builder()
                                            .result(AuthResult.AUTH_FAIL)
                                            .flowState(mFlowHandler.getState())
                                            .esErrorCode((EsErrorCode) msg.obj)
                                            .build()).sendToTarget();
                    break;

                // Terminal server-side failure; like FAIL_AUTH it only comes through
                // runNextAuthAfterPrevAuthFail or the fail forwarding, with the error code in
                // msg.obj.
                case AuthEvent.FAIL_SERVER_ERROR:
                    SubsLog.d("FAIL_SERVER_ERROR");
                    mFlowHandler
                            .obtainMessage(1,
                                    AuthResponse.builder()
                                            .result(AuthResult.SERVER_FAIL)
                                            .flowState(mFlowHandler.getState())
                                            .esErrorCode((EsErrorCode) msg.obj)
                                            .build()).sendToTarget();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Lets callers post AuthEvent messages straight into the same queue the services use.
     */
    public Handler getAuthHandler() {
        return mAuthHandler;
    }

    /**
     * Tying the handler to the flow handler's looper keeps every message in one thread's order.
     */
    public AuthManager(Context context, StatefulHandler statefulHandler, ITelephonyManagerWrapper iTelephonyManager) {
        this.mAuthHandler = new AuthHandler(statefulHandler.getLooper());
        this.mFlowHandler = statefulHandler;

        // If the factory rejects its arguments, the flow handler gets NOT_VALID_REQUEST and
        // mAuthService stays unset.
        try {
            mAuthService = new AuthServiceFactory().getInstance(
                    context,
                    mAuthHandler,
                    iTelephonyManager);
        } catch (IllegalArgumentException e) {
            // This response carries no flow state, unlike the others built in this class.
            mFlowHandler.obtainMessage(
                    1,
                    AuthResponse.builder()
                            .result(AuthResult.NOT_VALID_REQUEST)
                            .build())
                            .sendToTarget();
        }
    }

    /**
     * Hands out the live list, so changes made by a caller affect the next peek and remove here.
     */
    public AuthTypePriorityList getAuthTypePriorityList() {
        return mAuthTypePriorityList;
    }

    /**
     * Ignores any saved token, because startAuthFlow clears auth data before building the list.
     */
    public void reAuthenticateWithAuthFail() {
        startAuthFlow();
    }

    /**
     * Reports success without running any method when a token from an earlier run is still stored.
     */
    public void requestAuthenticate() {
        if (isTokenSaved()) {
            SubsLog.d("Use the saved token");
            this.sendSuccessResultToClient();

        } else {
            startAuthFlow();
        }
    }

    /**
     * The stored token type decides which preference to check: after an OAuth2 success only the
     * OAuth access token counts; for any other type the general auth token is checked.
     */
    private boolean isTokenSaved() {
        if (PreferenceHelper.getLastTokenType() == TokenType.OAUTH_2.ordinal()) {
            return PreferenceHelper.getOAuthAccessToken() != null;

        } else {
            return PreferenceHelper.getAuthToken() != null;
        }
    }

    /**
     * Entry to a full run: wipe saved auth data, rebuild the list, start its head.
     */
    private void startAuthFlow() {
        // Clearing first means isTokenSaved returns false until a method stores a new token.
        PreferenceHelper.clearAuthData();

        try {
            // Any exception while reading the entitlement list or posting the first event becomes
            // FAIL_AUTH.
            setPriorityOfAuthType();
            runNextAuthType();

        } catch (Exception e) {
            SubsLog.d("authPriorityList information is wrong : " + e.getMessage());
            this.mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_AUTH);
        }
    }

    /**
     * Starts the method at the head without removing it; removal happens only in that method's
     * fail handling.
     */
    private void runNextAuthType() {
        AuthType authType = mAuthTypePriorityList.peek();

        if (authType != null) {
            // The start event comes from the AuthType itself, so the handler switch above decides
            // which flow method runs.
            mAuthHandler.sendEmptyMessage(authType.getStartAuthEvent(authType));

        } else {
            // An empty list, for example when no entitlement entry is marked used, ends the run
            // with FAIL_AUTH and no error code.
            mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_AUTH);
        }

        SubsLog.s("runNextAuthType - AuthType : " + authType);
    }

    /**
     * Lets a service end or skip the current method with a chosen final event. With two or more
     * methods queued, an empty fail event removes the head and starts the next. With exactly one,
     * the fail event carries arg1=1, arg2=lastAuthEvent and the error code, so the fail handler
     * removes it and reposts lastAuthEvent with that code. With an empty list, lastAuthEvent is
     * posted at once.
     */
    public void runNextAuthAfterPrevAuthFail(final int lastAuthEvent, final EsErrorCode esErrorCode) {
        AuthType authType = mAuthTypePriorityList.peek();

        if (authType != null) {
            // Example: list [CNB] with lastAuthEvent FAIL_SERVER_ERROR leads to FAIL_CNB with
            // arg1=1; handleCnbFlow empties the list and reposts FAIL_SERVER_ERROR with the code,
            // which reaches the flow handler as SERVER_FAIL.
            if (mAuthTypePriorityList.size() == LAST_AUTH_ITEM_SIZE) {
                mAuthHandler.obtainMessage(
                        /* fail auth event of last auth type */ authType.getFailAuthEvent(authType),
                        /* last auth type flag */ LAST_AUTH_ITEM_SIZE,
                        /* event */ lastAuthEvent,
                        /* error code */ esErrorCode).sendToTarget();
            } else {
                // arg1 is 0 here, so the fail handler takes its runNextAuthType branch.
                mAuthHandler.sendEmptyMessage(authType.getFailAuthEvent(authType));
            }

        } else {
            // With nothing queued, lastAuthEvent goes straight to the handler switch.
            mAuthHandler.obtainMessage(lastAuthEvent, esErrorCode).sendToTarget();
        }
    }

    /**
     * Rebuilds the list without clearing auth data and jumps into EAP-AKA past its initial
     * request, using the challenge as the payload of the SUCCESS_INIT_REQUEST step.
     */
    public void reAuthenticateWithChallenge(String eapAkaChallenge) {

        try {
            setPriorityOfAuthType();
            // handleEapAkaFlow still checks for the EAP-AKA service and, if it is missing, drops
            // the head and moves on.
            mAuthHandler.obtainMessage(AuthEvent.SUCCESS_INIT_REQUEST, eapAkaChallenge).sendToTarget();

        } catch (Exception e) {
            SubsLog.d("authPriorityList information is wrong : " + e.getMessage());
            this.mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_AUTH);
        }
    }

    /**
     * Posted from outside once the OAuth2 web step returns an authorization code; the
     * REQUEST_OAUTH2_ACCESS_TOKEN case exchanges it.
     */
    public void requestOAuthAccessToken(String code) {
        mAuthHandler.obtainMessage(AuthEvent.REQUEST_OAUTH2_ACCESS_TOKEN, code).sendToTarget();
    }

    /**
     * Continues OpenID after the web data sent with SEND_WEB_DATA_FOR_OPEN_ID has been handled by
     * the flow.
     */
    public void requestOpenIdAccessToken(OpenIdData accessTokenRequestData) {
        mAuthHandler.obtainMessage(AuthEvent.REQUEST_OPEN_ID_ACCESS_TOKEN, accessTokenRequestData).sendToTarget();

    }

    /**
     * Next OpenID step; its success arrives later as SUCCESS_OPEN_ID with the token string.
     */
    public void requestOpenIdToken(String accessToken) {
        mAuthHandler.obtainMessage(AuthEvent.REQUEST_OPEN_ID_TOKEN, accessToken).sendToTarget();
    }

    /**
     * The answer to SMS_OTP_MSISDN_REQUIRED: hands the number to the SMS OTP service's initial
     * request.
     */
    public void requestSmsOtpInitialRequest(String msisdn) {
        mAuthHandler.obtainMessage(AuthEvent.RECEIVE_SMS_OTP_MSISDN, msisdn).sendToTarget();
    }

    /**
     * The answer to a REQUEST_SMS_OTP_CODE prompt: hands the code to the service's second request.
     */
    public void requestSmsOtpSecondRequest(String otp) {
        mAuthHandler.obtainMessage(AuthEvent.RECEIVE_SMS_OTP_CODE, otp).sendToTarget();
    }

    /**
     * Treats a cancel as an SMS OTP failure, so the method is dropped and the next one starts.
     */
    public void requestSmsOtpCancel() {
        mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_SMS_OTP);
    }

    /**
     * Goes through mAuthService, so it needs the factory call in the constructor to have
     * succeeded.
     */
    public void setRestBase(RestBase restBase) {
        mAuthService.setRestBase(restBase);
    }

    /**
     * Shared token either arrives at once from getToken or later through the receiver registered
     * at start, which posts RECEIVE_IMS_INTENT.
     */
    private void handleSharedTokenFlow(Message msg) {
        // This skip-on-missing-service check, used by every family, assumes the list head is the
        // method of the event's family.
        if(mAuthService.getSharedTokenService() == null){
            mAuthTypePriorityList.remove();
            runNextAuthType();
        } else {
            switch (msg.what) {
                case AuthEvent.START_SHARED_TOKEN:
                    SubsLog.d("START_SHARED_TOKEN");
                    mAuthService.getSharedTokenService().registerSharedTokenReceiver();
                    // The current token value is sent back into this handler, so the first try and
                    // later tries after RECEIVE_IMS_INTENT share the same parsing.
                    mAuthHandler.obtainMessage(AuthEvent.RECEIVE_SHARED_TOKEN, mAuthService.getSharedTokenService().getToken()).sendToTarget();
                    break;

                case AuthEvent.RECEIVE_SHARED_TOKEN:
                    String receivedMessage = (String) msg.obj;
                    SubsLog.s("RECEIVE_SHARED_TOKEN - token : " + receivedMessage);

                    // The value is either a status word or the token itself; anything that is not
                    // one of the listed words is stored as the token.
                    switch (receivedMessage) {
                        // Leaves the receiver registered and posts nothing, so the flow waits for
                        // RECEIVE_IMS_INTENT.
                        case "InProgress":
                            SubsLog.d("InProgress, wait for response");
                            break;

                        // Both words map to the reason "NotSupported", which makes the fail case
                        // put EAP-AKA at the front.
                        case "NotSupported":
                        case "NotProcess":
                            SubsLog.d("RECEIVE_SHARED_TOKEN - not supported : " + receivedMessage);
                            mAuthHandler.obtainMessage(AuthEvent.FAIL_SHARED_TOKEN, "NotSupported").sendToTarget();
                            break;

                        // The receiver is unregistered before the token is saved, so a failed save
                        // does not keep this method listening.
                        default:
                            SubsLog.d("SUCCESS_SHARED_TOKEN");
                            mAuthService.getSharedTokenService().unregisterSharedTokenReceiver();
                            // A save failure posts FAIL_SHARED_TOKEN with no reason, so the fail
                            // case goes to the next method without adding EAP-AKA.
                            try {
                                PreferenceHelper.putAuthToken(receivedMessage);
                                sendSuccessResultToClient();
                            } catch (TokenCanNotBeSavedException e) {
                                mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_SHARED_TOKEN);
                            }

                            break;
                    }

                    break;

                // Asks the service for the token again when the receiver fires; the result goes
                // back through RECEIVE_SHARED_TOKEN.
                case AuthEvent.RECEIVE_IMS_INTENT:
                    SubsLog.d("RECEIVE_IMS_INTENT");
                    mAuthHandler.obtainMessage(AuthEvent.RECEIVE_SHARED_TOKEN, mAuthService.getSharedTokenService().getToken()).sendToTarget();
                    break;

                // The head is removed and the receiver dropped before either branch, so neither
                // forwarding nor moving on leaves shared token active.
                case AuthEvent.FAIL_SHARED_TOKEN:
                    mAuthTypePriorityList.remove();
                    mAuthService.getSharedTokenService().unregisterSharedTokenReceiver();

                    // Only set by runNextAuthAfterPrevAuthFail when this was the final method;
                    // arg2 holds the final event and obj its error code.
                    if (msg.arg1 == LAST_AUTH_ITEM_SIZE) {
                        mAuthHandler.obtainMessage(msg.arg2, msg.obj).sendToTarget();
                        break;
                    }

                    // msg.obj is null when the event came from sendEmptyMessage, and the equals
                    // call below is written to accept that.
                    String failReason = (String) msg.obj;

                    // On Pie or later the entitlement order can leave EAP-AKA out of the list
                    // because shared token came first, so it is put back here as the fallback.
                    // Example: entries [SHARED TOKEN, EAP-AKA] build [SHARED_TOKEN]; a
                    // "NotSupported" answer gives [EAP_AKA], which then starts.
                    if ("NotSupported".equals(failReason)) {
                        mAuthTypePriorityList.addFirst(AuthType.EAP_AKA);
                    }

                    runNextAuthType();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * EAP-AKA runs as request rounds driven by the service: initial request, then payload rounds,
     * ending in a success or fail event.
     */
    private void handleEapAkaFlow(Message msg) {
        if(mAuthService.getEapAkaService() == null){
            mAuthTypePriorityList.remove();
            runNextAuthType();
        } else {
            switch (msg.what) {
                // Cookies from an earlier method are cleared so the new server exchange starts
                // fresh; each start event below does the same.
                case AuthEvent.START_EAP_AKA_SERVICE:
                    SubsLog.d("START_EAP_AKA_SERVICE");
                    PreferenceHelper.clearCookie();
                    mAuthService.getEapAkaService().initialAuthN();
                    break;

                // msg.obj is the challenge string from the service or from
                // reAuthenticateWithChallenge.
                case AuthEvent.SUCCESS_INIT_REQUEST:
                    SubsLog.d("SUCCESS_INIT_REQUEST");
                    String eapAkaChallenge = (String) msg.obj;
                    mAuthService.getEapAkaService().
                            eapPayloadAuthN(5, eapAkaChallenge);
                    break;

                // msg.obj is the payload prepared for the next round; the first argument is a
                // different constant from the challenge step.
                case AuthEvent.EAP_PAYLD_WITH_USIM:
                    SubsLog.d("EAP_PAYLD_WITH_USIM");
                    String eapPayload = (String) msg.obj;
                    mAuthService.getEapAkaService().eapPayloadAuthN(2, eapPayload);
                    break;

                // Shares the fail pattern of every method: drop the head, then either forward the
                // final event flagged in arg1/arg2 or start the next method.
                case AuthEvent.FAIL_EAP_AKA:
                    SubsLog.d("FAIL_EAP_AKA");
                    mAuthTypePriorityList.remove();

                    if (msg.arg1 == LAST_AUTH_ITEM_SIZE) {
                        mAuthHandler.obtainMessage(msg.arg2, msg.obj).sendToTarget();

                    } else {
                        runNextAuthType();
                    }
                    break;

                // msg.obj must be an EapAkaResult; a save failure turns into FAIL_EAP_AKA and goes
                // to the next method.
                case AuthEvent.SUCCESS_EAP_AKA:
                    SubsLog.d("SUCCESS_EAP_AKA");
                    EapAkaResult eapAkaResult = (EapAkaResult) msg.obj;
                    try {
                        PreferenceHelper.putAuthToken(eapAkaResult.getAccessToken());
                        this.sendSuccessResultToClient();
                    } catch (TokenCanNotBeSavedException e) {
                        this.mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_EAP_AKA);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * OpenID alternates between the service, which posts web data and results here, and the flow
     * client, which answers through requestOpenIdAccessToken and requestOpenIdToken.
     */
    private void handleOpenIdFlow(Message msg) {
        if(mAuthService.getOpenIdService() == null){
            mAuthTypePriorityList.remove();
            runNextAuthType();
        } else {
            switch (msg.what) {
                case AuthEvent.START_OPEN_ID:
                    SubsLog.d("START_OPEN_ID");
                    PreferenceHelper.clearCookie();
                    mAuthService.getOpenIdService().executeOpenId();
                    break;

                // The service builds the AuthResponse; only the flow state is added before it goes
                // to the flow handler.
                case AuthEvent.SEND_WEB_DATA_FOR_OPEN_ID:
                    SubsLog.d("SEND_WEB_DATA_FOR_OPEN_ID");
                    AuthResponse initialAuthResponse = (AuthResponse) msg.obj;
                    initialAuthResponse.setFlowState(mFlowHandler.getState());
                    mFlowHandler.obtainMessage(1, initialAuthResponse).sendToTarget();
                    break;

                // msg.obj is the OpenIdData passed to requestOpenIdAccessToken.
                case AuthEvent.REQUEST_OPEN_ID_ACCESS_TOKEN:
                    SubsLog.d("REQUEST_OPEN_ID_ACCESS_TOKEN");
                    OpenIdData accessTokenRequestData = (OpenIdData) msg.obj;
                    mAuthService.getOpenIdService().requestAccessToken(accessTokenRequestData);
                    break;

                case AuthEvent.REQUEST_OPEN_ID_TOKEN:
                    SubsLog.d("REQUEST_OPEN_ID_TOKEN");
                    String accessToken = (String) msg.obj;
                    mAuthService.getOpenIdService().requestToken(accessToken);
                    break;

                // Stored as the general auth token, so isTokenSaved checks that value unless the
                // last token type is OAuth2.
                case AuthEvent.SUCCESS_OPEN_ID:
                    SubsLog.d("SUCCESS_OPEN_ID");
                    String token = (String) msg.obj;
                    try {
                        PreferenceHelper.putAuthToken(token);
                        sendSuccessResultToClient();
                    } catch (TokenCanNotBeSavedException e) {
                        this.mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_OPEN_ID);
                    }
                    break;

                // Also reached when the token save fails in SUCCESS_OPEN_ID; obj is then null and
                // arg1 is 0.
                case AuthEvent.FAIL_OPEN_ID:
                    SubsLog.d("FAIL_OPEN_ID");
                    mAuthTypePriorityList.remove();

                    if (msg.arg1 == LAST_AUTH_ITEM_SIZE) {
                        mAuthHandler.obtainMessage(msg.arg2, msg.obj).sendToTarget();

                    } else {
                        runNextAuthType();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * OAuth2 follows the same web-data and callback pattern as OpenID, but its success stores a
     * full token set instead of one token.
     */
    private void handleOAuth2(Message msg) {
        if(mAuthService.getOAuth2Service() == null){
            mAuthTypePriorityList.remove();
            runNextAuthType();
        } else {
            switch (msg.what) {
                case AuthEvent.START_OAUTH2:
                    SubsLog.d("START_OAUTH2");
                    PreferenceHelper.clearCookie();
                    mAuthService.getOAuth2Service().executeOAuth2();
                    break;

                // The service's response is passed on with the flow's state so the client can show
                // the web step.
                case AuthEvent.SEND_WEB_DATA_FOR_OAUTH2:
                    SubsLog.d("SEND_WEB_DATA_FOR_OAUTH2");
                    AuthResponse authResponse = (AuthResponse) msg.obj;
                    authResponse.setFlowState(mFlowHandler.getState());
                    mFlowHandler.obtainMessage(1, authResponse).sendToTarget();
                    break;

                case AuthEvent.REQUEST_OAUTH2_ACCESS_TOKEN:
                    SubsLog.d("REQUEST_OAUTH2_ACCESS_TOKEN");
                    String code = (String) msg.obj;
                    mAuthService.getOAuth2Service().requestToken(code);
                    break;

                // Writing the OAUTH_2 token type first makes isTokenSaved check the OAuth access
                // token on the next request; this path has no save-failure branch.
                case AuthEvent.SUCCESS_OAUTH2:
                    SubsLog.d("SUCCESS_OAUTH2");
                    OAuth2Result oAuth2Result = (OAuth2Result) msg.obj;
                    PreferenceHelper.putLastTokenType(TokenType.OAUTH_2);
                    PreferenceHelper.putOAuthAccessToken(oAuth2Result.getAccessToken());
                    PreferenceHelper.putOAuthAccessTokenValidity(oAuth2Result.getValidity());
                    PreferenceHelper.putOAuthRefreshToken(oAuth2Result.getRefreshToken());
                    PreferenceHelper.putOAuthTokenMessage(oAuth2Result.getTokenMessage());
                    sendSuccessResultToClient();
                    break;

                // Same drop-and-advance pattern as the other methods; arg1=1 means forward the
                // final event in arg2.
                case AuthEvent.FAIL_OAUTH2:
                    SubsLog.d("FAIL_OAUTH2");
                    mAuthTypePriorityList.remove();

                    if (msg.arg1 == LAST_AUTH_ITEM_SIZE) {
                        mAuthHandler.obtainMessage(msg.arg2, msg.obj).sendToTarget();

                    } else {
                        runNextAuthType();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Cellular network based auth first has the service check the mobile data state, then runs its
     * request over the HTTP port that the operator info gives.
     */
    private void handleCnbFlow(Message msg) {
        if (mAuthService.getCnbService() == null) {
            mAuthTypePriorityList.remove();
            runNextAuthType();

        } else {

            switch (msg.what) {
                case AuthEvent.START_CNB:
                    SubsLog.d("START_CNB");
                    PreferenceHelper.clearCookie();
                    // events for network ready, failure and mobile data required
                    mAuthService.getCnbService().
                            isMobileDataOnlyUsed(
                                    41,
                                    43,
                                    44);
                    break;

                // The port comes from the operator info each time, so a change there takes effect
                // on the next run.
                case AuthEvent.CNB_NETWORK_READY:
                    SubsLog.d("CNB_NETWORK_READY");

                    String cnbPort = FlowManager.getsInfoManager().getOperatorInfo().getCnbHttpPort();
                    SubsLog.d("CNB port : " + cnbPort);
                    mAuthService.getCnbService().setHttpProtocolOnUrl(cnbPort);
                    mAuthService.getCnbService().initialRequest();
                    break;

                // Network use and the URL scheme are reset before the token is saved, so they are
                // restored even if the save then fails.
                case AuthEvent.SUCCESS_CNB:
                    SubsLog.d("SUCCESS_HHE");
                    mAuthService.getCnbService().useAllNetworkConnection();
                    mAuthService.getCnbService().setHttpsProtocolOnUrl(null);

                    CnbResult cnbResult = (CnbResult) msg.obj;
                    try {
                        PreferenceHelper.putAuthToken(cnbResult.getToken());
                        this.sendSuccessResultToClient();
                    } catch (TokenCanNotBeSavedException e) {
                        this.mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_CNB);
                    }

                    break;

                // The same reset as on success, done before the list changes, so the next method
                // does not inherit the network or URL setup.
                case AuthEvent.FAIL_CNB:
                    SubsLog.d("FAIL_CNB");
                    mAuthService.getCnbService().useAllNetworkConnection();
                    mAuthService.getCnbService().setHttpsProtocolOnUrl(null);
                    mAuthTypePriorityList.remove();

                    if (msg.arg1 == LAST_AUTH_ITEM_SIZE) {
                        mAuthHandler.obtainMessage(msg.arg2, msg.obj).sendToTarget();

                    } else {
                        runNextAuthType();
                    }
                    break;

                // Only tells the flow that mobile data is needed; the list is not changed, so CNB
                // stays at the head.
                case AuthEvent.NEED_MOBILE_DATA_ON_FOR_CNB:
                    SubsLog.d("NEED_MOBILE_DATA_ON_FOR_CNB");
                    AuthResponse cnbNeedDataResponse = AuthResponse.builder()
                            .result(AuthResult.MOBILE_DATA_REQUIRED)
                            .flowState(mFlowHandler.getState())
                            .build();
                    mFlowHandler.obtainMessage(1, cnbNeedDataResponse).sendToTarget();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * SMS OTP is a two-step exchange: the flow is asked for a number, the service sends it, the
     * flow is asked for the code, and the service checks it.
     */
    private void handleSmsOtpFlow(Message msg) {
        if (mAuthService.getSmsOtpService() == null) {
            mAuthTypePriorityList.remove();
            runNextAuthType();

        } else {
            switch (msg.what) {
                // The first prompt is built here without any service call, since the service needs
                // the number first.
                case AuthEvent.START_SMS_OTP:
                    SubsLog.d("START_SMS_OTP");
                    PreferenceHelper.clearCookie();
                    AuthResponse smsOtpResponse = AuthResponse.builder()
                            .result(AuthResult.SMS_OTP_MSISDN_REQUIRED)
                            .build();
                    smsOtpResponse.setFlowState(mFlowHandler.getState());
                    mFlowHandler.obtainMessage(1, smsOtpResponse).sendToTarget();
                    break;

                // msg.obj is an AuthResponse posted by the service; only the flow state is added.
                case AuthEvent.REQUEST_SMS_OTP_MSISDN:
                    SubsLog.d("REQUEST_SMS_OTP_MSISDN");
                    AuthResponse initialAuthResponse = (AuthResponse) msg.obj;
                    initialAuthResponse.setFlowState(mFlowHandler.getState());
                    mFlowHandler.obtainMessage(1, initialAuthResponse).sendToTarget();
                    break;

                // Reached through requestSmsOtpInitialRequest.
                case AuthEvent.RECEIVE_SMS_OTP_MSISDN:
                    SubsLog.d("RECEIVE_SMS_OTP_MSISDN");
                    String msisdn = (String) msg.obj;
                    mAuthService.getSmsOtpService().initialRequest(msisdn);
                    break;

                // The service's prompt for the code, passed on like the number prompt.
                case AuthEvent.REQUEST_SMS_OTP_CODE:
                    SubsLog.d("REQUEST_SMS_OTP_CODE");
                    AuthResponse secondAuthResponse = (AuthResponse) msg.obj;
                    secondAuthResponse.setFlowState(mFlowHandler.getState());
                    mFlowHandler.obtainMessage(1, secondAuthResponse).sendToTarget();
                    break;

                // Reached through requestSmsOtpSecondRequest.
                case AuthEvent.RECEIVE_SMS_OTP_CODE:
                    SubsLog.d("RECEIVE_SMS_OTP_CODE");
                    String otp = (String) msg.obj;
                    mAuthService.getSmsOtpService().secondRequest(otp);
                    break;

                // Success here reports SMS_OTP_SUCCESS_NOTI instead of the SUCCESS used by the
                // other methods.
                case AuthEvent.SUCCESS_SMS_OTP:
                    SubsLog.d("SUCCESS_SMS_OTP");
                    SmsOtpResult smsOtpResult = (SmsOtpResult) msg.obj;
                    try {
                        PreferenceHelper.putAuthToken(smsOtpResult.getToken());
                        this.sendSmsOtpSuccessResultToClient();

                    } catch (TokenCanNotBeSavedException e) {
                        this.mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_SMS_OTP);
                    }
                    break;

                // Reached on a service failure, a token save failure or requestSmsOtpCancel.
                case AuthEvent.FAIL_SMS_OTP:
                    SubsLog.d("FAIL_SMS_OTP");
                    mAuthTypePriorityList.remove();

                    if (msg.arg1 == LAST_AUTH_ITEM_SIZE) {
                        mAuthHandler.obtainMessage(msg.arg2, msg.obj).sendToTarget();

                    } else {
                        runNextAuthType();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * IP auth follows the CNB shape: a mobile data check first, then a network-ready event that
     * starts the request.
     */
    private void handleIpAuthFlow(Message msg) {
        if (mAuthService.getIpAuthService() == null) {
            mAuthTypePriorityList.remove();
            runNextAuthType();

        } else {
            switch (msg.what) {
                // The same three roles as the CNB call, given as different event numbers.
                case AuthEvent.START_IP_AUTH:
                    SubsLog.d("START_IP_AUTH");
                    PreferenceHelper.clearCookie();
                    // events for network ready, failure and mobile data required
                    mAuthService.getIpAuthService().isMobileDataOnlyUsed(
                            63,
                            62,
                            64
                    );
                    break;

                // Fires after the data check in START_IP_AUTH finds the network ready.
                case AuthEvent.IP_AUTH_NETWORK_READY:
                    SubsLog.d("Network ready, starting IP auth");
                    mAuthService.getIpAuthService().executeIpAuth();
                    break;

                // Network use is reset before the token is saved, so a save failure still restores
                // it.
                case AuthEvent.SUCCESS_IP_AUTH:
                    SubsLog.d("SUCCESS_IP_AUTH");
                    mAuthService.getIpAuthService().useAllNetworkConnection();
                    String ipAccessToken = (String) msg.obj;
                    try {
                        PreferenceHelper.putAuthToken(ipAccessToken);
                        this.sendSuccessResultToClient();
                    } catch (TokenCanNotBeSavedException e) {
                        this.mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_IP_AUTH);
                    }
                    break;

                case AuthEvent.NEED_MOBILE_DATA_ON_FOR_IP_AUTH:
                    SubsLog.d("NEED_MOBILE_DATA_ON_FOR_IP_AUTH");
                    AuthResponse ipNeedDataResponse = AuthResponse.builder()
                            .result(AuthResult.MOBILE_DATA_REQUIRED)
                            .flowState(mFlowHandler.getState())
                            .build();
                    mFlowHandler.obtainMessage(1, ipNeedDataResponse).sendToTarget();
                    break;

                // Resets network use before the list changes, as CNB does, so the next method runs
                // on normal networking.
                case AuthEvent.FAIL_IP_AUTH:
                    mAuthService.getIpAuthService().useAllNetworkConnection();
                    mAuthTypePriorityList.remove();
                    if (msg.arg1 == LAST_AUTH_ITEM_SIZE) {
                        mAuthHandler.obtainMessage(msg.arg2, msg.obj).sendToTarget();
                    } else {
                        runNextAuthType();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Order in the list follows the order of the entitlement entries; unused entries and unknown
     * names are skipped, so the list can end up empty.
     */
    protected void setPriorityOfAuthType() {

        List<EntitlementAuthentication> authPriorityList =
                FlowManager.getsInfoManager().getEntitlementAuthentication();

        // Clearing first stops a re-authentication from adding to what is left of the previous
        // run.
        this.mAuthTypePriorityList.clear();

        // Device kind picks one of two disjoint name sets, so entries meant for the other kind are
        // ignored.
        if (FlowManager.getsInfoManager().isSamsungDevice()) {
            setAuthTypeListForSamsungDevice(authPriorityList);
        } else {
            setAuthTypeListForNonSamsungDevice(authPriorityList);
        }
    }

    /**
     * Only EAP-AKA and shared token are accepted here, each limited by OS version.
     */
    private void setAuthTypeListForSamsungDevice(List<EntitlementAuthentication> authPriorityList) {
        SubsLog.d("setAuthTypeListForSamsungDevice");

        for (EntitlementAuthentication entitlementAuthentication : authPriorityList) {
            if (entitlementAuthentication.isUsed()) {
                SubsLog.s("auth index[" + entitlementAuthentication.getIndex()
                        + "] / name[" + entitlementAuthentication.getName() + "]");

                switch (entitlementAuthentication.getName()) {
                    // EAP-AKA is left out when shared token is already queued; the shared token
                    // fail case can add it back at the front.
                    case "EAP-AKA":
                        if (FlowManager.getsInfoManager().isOsVersionLollipopOrMore()) {
                            // Order matters: entries [EAP-AKA, SHARED TOKEN] on Pie give [EAP_AKA,
                            // SHARED_TOKEN], but [SHARED TOKEN, EAP-AKA] give [SHARED_TOKEN] only.
                            if (!mAuthTypePriorityList.contains(AuthType.SHARED_TOKEN)) {
                                mAuthTypePriorityList.add(AuthType.EAP_AKA);
                            }
                        }
                        break;

                    case "SHARED TOKEN":
                        // Shared Token is not supported under Pie OS.
                        if (FlowManager.getsInfoManager().isOsVersionPieOrMore()) {
                            mAuthTypePriorityList.add(AuthType.SHARED_TOKEN);
                        } else {
                            SubsLog.d("sharedtoken is not supported under android P : " + Build.VERSION.SDK_INT);
                        }
                        break;

                    default:
                        break;
                }
            }
        }

    }

    /**
     * Each accepted name adds one method, so a name listed twice is queued twice, except EAP-AKA,
     * which is added only once.
     */
    private void setAuthTypeListForNonSamsungDevice(List<EntitlementAuthentication> authPriorityList) {
        SubsLog.d("setAuthTypeListForNonSamsungDevice");

        for (EntitlementAuthentication entitlementAuthentication : authPriorityList) {

            if (entitlementAuthentication.isUsed()) {
                SubsLog.s("auth index[" + entitlementAuthentication.getIndex()
                        + "] / name[" + entitlementAuthentication.getName() + "]");

                switch (entitlementAuthentication.getName()) {
                    case "Cellular Network Based":
                        mAuthTypePriorityList.add(AuthType.CNB);
                        break;

                    case "SMS OTP":
                        mAuthTypePriorityList.add(AuthType.SMS_OTP);
                        break;

                    case "IP Auth":
                        mAuthTypePriorityList.add(AuthType.IP_AUTH);
                        break;

                    case "OpenID Connect":
                        mAuthTypePriorityList.add(AuthType.OPEN_ID);
                        break;

                    // EAP-AKA is queued before OAuth2 unless already present. Example: [Cellular
                    // Network Based, OAuth2.0] give [CNB, EAP_AKA, OAUTH2].
                    case "OAuth2.0":
                        if (!mAuthTypePriorityList.contains(AuthType.EAP_AKA)) {
                            mAuthTypePriorityList.add(AuthType.EAP_AKA);
                        }
                        mAuthTypePriorityList.add(AuthType.OAUTH2);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Shared by the saved-token shortcut and by every method except SMS OTP after its token is
     * saved.
     */
    private void sendSuccessResultToClient() {
        SubsLog.d("SUCCESS_AUTH");
        mFlowHandler
                .obtainMessage(1,
                        AuthResponse.builder()
                                .result(AuthResult.SUCCESS)
                                .flowState(mFlowHandler.getState())
                                .build()).sendToTarget();
    }

    /**
     * Separate result so the flow can treat SMS OTP success differently from the generic SUCCESS.
     */
    private void sendSmsOtpSuccessResultToClient() {
        SubsLog.d("SUCCESS SMS OTP AUTH");
        mFlowHandler
                .obtainMessage(1,
                        AuthResponse.builder()
                                .result(AuthResult.SMS_OTP_SUCCESS_NOTI)
                                .flowState(mFlowHandler.getState())
                                .build()).sendToTarget();
    }
}
