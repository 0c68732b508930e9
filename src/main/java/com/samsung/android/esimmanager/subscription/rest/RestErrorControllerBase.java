/*
 * Shared retry and failure logic for REST calls made during a subscription flow. errorHandle is
 * the entry point. It re-enqueues a clone when no response arrived and lets the subclass take
 * specific status codes. Otherwise it builds a FAIL response matching the flow manager's current
 * state and posts it to the flow manager handler. mRetryCount counts attempts and is reset after a
 * failure report, on a switch to the next auth method, or through clearRetryCnt. Subclasses decide
 * the retry limit, the result and error codes, and which statuses they handle.
 */
package com.samsung.android.esimmanager.subscription.rest;

import androidx.annotation.NonNull;

import com.samsung.android.esimmanager.subscription.auth.AuthManager;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.flow.data.FlowManagerEvents;
import com.samsung.android.esimmanager.subscription.rest.exception.RunNextAuthException;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceType;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.StatefulHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RestErrorControllerBase {
    /**
     * Attempts since the last reset; subclasses compare it against their own limit in
     * isRetryMaxCountReached.
     */
    protected int mRetryCount;
    /**
     * Only this API name turns a max-retry case into a switch to the next auth method instead of a
     * failure response.
     */
    public static final String AUTH_API_NAME = "AuthApi";

    protected AuthManager mAuthManager;
    protected StatefulHandler mFlowManagerHandler;
    protected StatefulHandler mFlowHandler;

    public int getRetryCount() {
        return mRetryCount;
    }

    public void setRetryCount(int retryCnt) {
        this.mRetryCount = retryCnt;
    }

    public abstract boolean isRetryMaxCountReached();
    public abstract int getLastAuthEvent(Response retrofitRes);
    public abstract EsErrorCode getEsErrorCode(String apiName, Response retrofitRes);
    public abstract int getResultCode(Response retrofitRes);
    public abstract boolean isHandleStatusCode(String apiName, @NonNull Response retrofitRes, Call call, Callback callback);

    public RestErrorControllerBase(StatefulHandler flowManagerHandler,
                                   StatefulHandler flowHandler, AuthManager authManager) {
        mFlowManagerHandler = flowManagerHandler;
        mFlowHandler = flowHandler;
        mAuthManager = authManager;
    }

    public void errorHandle(String apiName, Call call, Callback callback, Response retrofitRes) {
        // A cancelled call is reported as failed at once, without any retry.
        if(call.isCanceled()){
            SubsLog.d("The call has been cancelled");
            sendFailResponse(apiName, retrofitRes);
            return;
        }
        try {
            // The limit is checked first, so neither the connection retry nor the subclass status
            // handling can run past it.
            if(isRetryMaxCountReached()) {
                handleMaxRetryCase(apiName, retrofitRes);
            } else if(isServerConnectionFail(retrofitRes)) {
                // A Retrofit Call can be executed only once, so a clone is enqueued with the
                // original callback.
                Call<?> clone = call.clone();
                clone.enqueue(callback);
                mRetryCount ++;
            } else if(isHandleStatusCode(apiName, retrofitRes, call, callback)) {
                mRetryCount ++;
            } else {
                sendFailResponse(apiName, retrofitRes);
            }
        } catch (RunNextAuthException e) {
            SubsLog.d("RunNextAuthException has occurred");
            mRetryCount = 0;
            mAuthManager.runNextAuthAfterPrevAuthFail(getLastAuthEvent(retrofitRes), getEsErrorCode(apiName, retrofitRes));
        }
    }

    public void clearRetryCnt() {
        SubsLog.d("Clear rest retry count");
        mRetryCount = 0;
    }

    /**
     * For the auth API a max-retry case is escalated with RunNextAuthException, which errorHandle
     * catches; any other API gets a failure response.
     */
    private void handleMaxRetryCase(String apiName, Response retrofitRes){
        if (AUTH_API_NAME.equals(apiName)){
            throw new RunNextAuthException();
        }
        sendFailResponse(apiName, retrofitRes);
    }

    /**
     * Builds the FAIL message for the request the flow manager is serving, identified by its state
     * number, then resets the count and posts the message.
     */
    private void sendFailResponse(String apiName, Response retrofitRes) {
        int resultcode = getResultCode(retrofitRes);
        com.samsung.android.esimmanager.subscription.uimediator.message.Response uiMediatorResponse = null;
        EsErrorCode esErrorCode = getEsErrorCode(apiName, retrofitRes);
        SubsLog.d("RestErrorController - state : " + mFlowManagerHandler.getState());
        switch (mFlowManagerHandler.getState()){
            case 3: // start subscription
                uiMediatorResponse = StartSubscriptionResponse.builder()
                        .result(OperationResult.FAIL)
                        .resultCode(resultcode)
                        .esErrorCode(esErrorCode)
                        .build();
                break;
            case 7: // check service status
                // For check service status the result code is replaced with 2003 for every check
                // type except CHECK_ONE_NUMBER, so only the single-number check keeps the code
                // taken from the response.
                if (FlowManager.getsInfoManager().getCheckServiceType() != CheckServiceType.CHECK_ONE_NUMBER) {
                    resultcode = 2003;
                }
                uiMediatorResponse = CheckServiceStatusResponse.builder()
                        .result(OperationResult.FAIL)
                        .resultCode(resultcode)
                        .esErrorCode(esErrorCode)
                        .type(FlowManager.getsInfoManager().getCheckServiceType())
                        .build();
                break;
            case 14: // change subscription
                uiMediatorResponse = ChangeSubscriptionResponse.builder()
                        .result(OperationResult.FAIL)
                        .resultCode(resultcode)
                        .esErrorCode(esErrorCode)
                        .type(FlowManager.getsInfoManager().getChangeSubscriptionType())
                        .build();
                break;
            case 9: // check eligibility only
                uiMediatorResponse = CheckEligibleOnlyResponse.builder()
                        .result(OperationResult.FAIL)
                        .resultCode(resultcode)
                        .esErrorCode(esErrorCode)
                        .build();
                break;
            case 18: // refresh push token
                uiMediatorResponse = RefreshPushTokenResponse.builder()
                        .result(OperationResult.FAIL)
                        .resultCode(resultcode)
                        .esErrorCode(esErrorCode)
                        .build();
                break;
            // For an unlisted state uiMediatorResponse stays null, and the message below is still
            // posted with that null payload.
            default:
                SubsLog.d("This state is not handled on RestErrorController : " + mFlowManagerHandler.getState());
                break;
        }
        mRetryCount = 0;
        // The message event is derived from the current state by FlowManagerEvents.getResState.
        mFlowManagerHandler.obtainMessage(FlowManagerEvents.getResState(mFlowManagerHandler.getState()), uiMediatorResponse).sendToTarget();
    }

    /**
     * Only a missing response counts as a connection failure here; any HTTP status, even an error
     * status, goes on to the status-code handling.
     */
    protected boolean isServerConnectionFail(Response retrofitRes) {
        return retrofitRes == null;
    }
}
