/*
 * Runs one carrier entitlement exchange as a chain of messages on a Handler's looper. execute()
 * schedules MESSAGE_INIT, handleMessage hands each step to the ServiceInterface, and subclasses
 * build each request body through createRequest. Each of the three request steps arms
 * MESSAGE_TIMEOUT before sending. The matching callback removes the timeout, parses the JSON reply
 * and posts a *_DONE message back to this handler, with a null obj when parsing fails.
 * mExecutionState is shared by every path: cancel, a connection failure or a timeout set it to
 * CANCELED, after which new steps post an empty DONE message without sending and late replies are
 * dropped.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.symelio.entitlement.IResponseCallback;
import com.samsung.android.esimmanager.EsimManagerHMConnection;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.AcquireConfigurationResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.CheckEligibilityResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.ManageSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.Request;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.HttpMethod;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ExecutionHandler extends Handler implements IExecutionHandler {
    /**
     * Values used as msg.what. handleMessage below acts only on INIT, the three request steps,
     * CONNECTION_FAILED, CLEANUP and TIMEOUT; the other codes fall through its switch with no
     * action in this class.
     */
    protected static final int MESSAGE_INIT = 1;
    protected static final int MESSAGE_INIT_FAILED = 2;
    protected static final int MESSAGE_INIT_SUCCESSFUL = 3;
    protected static final int MESSAGE_CONNECTION_FAILED = 4;
    protected static final int MESSAGE_REQUEST_FAILED = 5;
    protected static final int MESSAGE_CLEANUP = 6;
    protected static final int MESSAGE_CHECK_ELIGIBILITY = 7;
    protected static final int MESSAGE_CHECK_ELIGIBILITY_DONE = 8;
    protected static final int MESSAGE_ACQUIRE_CONFIGURATION = 9;
    protected static final int MESSAGE_ACQUIRE_CONFIGURATION_DONE = 10;
    protected static final int MESSAGE_MANAGE_SUBSCRIPTION = 11;
    protected static final int MESSAGE_MANAGE_SUBSCRIPTION_DONE = 12;
    protected static final int MESSAGE_INIT_FAILED_MVS_NOT_UP_TO_DATE = 13;
    protected static final int MESSAGE_INIT_FAILED_INVALID_CARRIER_CONFIG = 14;

    /**
     * Kept apart from the step codes so that removeMessages(MESSAGE_TIMEOUT) in the callbacks
     * clears only the pending timeout.
     */
    protected static final int MESSAGE_TIMEOUT = 100;

    private static final String TAG = FlowMnoe.TAG;
    /**
     * Delay in milliseconds: 5 * 1000 = 5000, which retry logs as 5 seconds through integer
     * division.
     */
    private static final int RETRY_TIMEOUT_DURATION = 5 * 1000; // 5s
    private static final String HTTP_HEADER_KEY_CONTENT_TYPE = "Content-type";

    protected Context mContext;
    protected Handler mFlowHandler;
    protected CarrierConfig mCarrierConfig;
    protected int mTerminalSimSlotIndex;
    /**
     * Starts as NOT_STARTED, becomes RUNNING in execute and CANCELED after cancel, a connection
     * failure or a timeout. No shown path leads back to RUNNING, so each instance runs at most
     * once.
     */
    protected ExecutionState mExecutionState;
    /**
     * Set to null by cleanupServiceInterface, which is why each request step checks it before use.
     */
    private ServiceInterface mServiceInterface;
    /**
     * Remaining retries, seeded from CarrierConfig and lowered by one on each retry call.
     */
    private int mRetryCount;
    /**
     * Used as the delay for MESSAGE_TIMEOUT, so it is read as milliseconds.
     */
    private int mTimeout;
    /**
     * True only when an EPS component exists and is missing required permissions; cancelRetry
     * clears it.
     */
    private AtomicBoolean mShouldRetry = new AtomicBoolean(false);

    enum ExecutionState {
        NOT_STARTED,
        RUNNING,
        CANCELED
    }

    /**
     * Tells createRequest which of the three request bodies to build.
     */
    enum RequestType {
        CHECK_ELIGIBILITY,
        ACQUIRE_CONFIGURATION,
        MANAGE_SUBSCRIPTION
    }

    /**
     * Passing the looper to super makes handleMessage run on that looper's thread. The
     * ServiceInterface is created here and given this handler.
     */
    protected ExecutionHandler(Context context, int terminalSimSlotIndex, Looper looper, Handler flowHandler, CarrierConfig carrierConfig) {
        super(looper);
        mContext = context;
        mTerminalSimSlotIndex = terminalSimSlotIndex;
        mFlowHandler = flowHandler;
        mCarrierConfig = carrierConfig;
        mServiceInterface = new ServiceInterface(mContext, this, mCarrierConfig);
        EpsComponent epsComponent = mServiceInterface.getEpsComponent();
        // Retry is enabled only when permissions are missing. For example, a component with every
        // permission granted, or no component at all, leaves retry off.
        mShouldRetry.set(epsComponent != null && !epsComponent.areAllRequiredPermissionsGranted(mContext));
        mRetryCount = mCarrierConfig.getRetryCount();
        mTimeout = mCarrierConfig.getApiTimeout();
        mExecutionState = ExecutionState.NOT_STARTED;
    }

    /**
     * Only NOT_STARTED can start. A second call, or a call after cancel, logs the state and posts
     * MESSAGE_INIT_FAILED instead. INIT is delayed by 1000 ms.
     */
    @Override
    public void execute() {
        if (mExecutionState != ExecutionState.RUNNING && mExecutionState != ExecutionState.CANCELED) {
            mExecutionState = ExecutionState.RUNNING;
            sendEmptyMessageDelayed(MESSAGE_INIT, 1000);
        } else {
            EsimManagerHMConnection.getInstance().eSIMlogging(
                    "error",
                    TAG,
                    "Execution already " + mExecutionState);
            sendEmptyMessage(MESSAGE_INIT_FAILED);
        }
    }

    /**
     * Logs and does nothing when not started or already canceled. Otherwise
     * removeCallbacksAndMessages(null) drops every pending message, including a delayed INIT,
     * TIMEOUT or retry, so the CLEANUP posted after it is the only message left.
     */
    @Override
    public void cancel() {
        if (mExecutionState != ExecutionState.CANCELED && mExecutionState != ExecutionState.NOT_STARTED) {
            EsimManagerHMConnection.getInstance().eSIMlogging(
                    "error",
                    TAG,
                    "Canceling...");
            mExecutionState = ExecutionState.CANCELED;
            removeCallbacksAndMessages(null);
            sendEmptyMessage(MESSAGE_CLEANUP);
        } else {
            EsimManagerHMConnection.getInstance().eSIMlogging(
                    "error",
                    TAG,
                    "Execution already " + mExecutionState);
        }
    }

    /**
     * Stops at the first null or empty string and logs its zero-based index. For example, ("a",
     * "", null) logs "Parameter 1 is invalid" and returns false. Empty varargs returns true.
     */
    protected boolean areValidParameters(String... parameters) {
        boolean validParameters = true;
        for (int parameterIndex = 0; parameterIndex < parameters.length; parameterIndex++) {
            String parameter = parameters[parameterIndex];
            if (TextUtils.isEmpty(parameter)) {
                validParameters = false;
                EsimManagerHMConnection.getInstance().eSIMlogging(
                        "error",
                        TAG,
                        String.format("Parameter %d is invalid", parameterIndex));
                break;
            }
        }
        return validParameters;
    }

    /**
     * Both are needed: the permission flag must be set and at least one retry must remain.
     */
    protected final boolean shouldRetry() {
        return mShouldRetry.get() && mRetryCount > 0;
    }

    /**
     * Reposts the given message code after 5000 ms and uses up one retry. The count is not checked
     * here, so callers check shouldRetry first.
     */
    protected final void retry(int message) {
        EsimManagerHMConnection.getInstance().eSIMlogging(
                "info",
                TAG,
                String.format("Retry after %d seconds", RETRY_TIMEOUT_DURATION / 1000));
        sendEmptyMessageDelayed(message, RETRY_TIMEOUT_DURATION);
        mRetryCount--;
    }

    /**
     * Zeroes both the count and the flag, so shouldRetry returns false from then on.
     */
    protected final void cancelRetry() {
        mRetryCount = 0;
        mShouldRetry.set(false);
    }

    /**
     * A canceled run or a released service interface ends the step at once with an empty DONE
     * message. Otherwise the reply comes back through mCheckEligibilityResponseCallback.
     */
    private void checkEligibility() {
        if (mExecutionState == ExecutionState.CANCELED) {
            EsimManagerHMConnection
                    .getInstance()
                    .eSIMlogging("error", TAG, "Execution already canceled");

            sendEmptyMessage(MESSAGE_CHECK_ELIGIBILITY_DONE);
        } else if (mServiceInterface == null) {
            EsimManagerHMConnection
                    .getInstance()
                    .eSIMlogging("error", TAG, "Invalid service interface");
            sendEmptyMessage(MESSAGE_CHECK_ELIGIBILITY_DONE);
        } else {
            // The timeout is armed before sending so it covers the whole round trip; the callback
            // removes it when a reply arrives.
            sendEmptyMessageDelayed(MESSAGE_TIMEOUT, mTimeout);
            EsimManagerHMConnection
                    .getInstance()
                    .eSIMlogging("info", TAG, "Sending checkEligibility request...");
            Request request = createRequest(RequestType.CHECK_ELIGIBILITY);
            // When the subclass returns null, nothing is sent and only the armed timeout ends the
            // step.
            if (request != null) {
                mServiceInterface.request(request.toJson(), mCheckEligibilityResponseCallback);
            }
        }
    }

    /**
     * Same pattern as checkEligibility, ending in MESSAGE_ACQUIRE_CONFIGURATION_DONE and replying
     * through mAcquireConfigurationResponseCallback.
     */
    private void acquireConfiguration() {
        if (mExecutionState == ExecutionState.CANCELED) {
            EsimManagerHMConnection
                    .getInstance()
                    .eSIMlogging("error", TAG, "Execution already canceled");
            sendEmptyMessage(MESSAGE_ACQUIRE_CONFIGURATION_DONE);
        } else if (mServiceInterface == null) {
            EsimManagerHMConnection
                    .getInstance()
                    .eSIMlogging("error", TAG, "Invalid service interface");
            sendEmptyMessage(MESSAGE_ACQUIRE_CONFIGURATION_DONE);
        } else {
            sendEmptyMessageDelayed(MESSAGE_TIMEOUT, mTimeout);
            EsimManagerHMConnection
                    .getInstance()
                    .eSIMlogging("info", TAG, "Sending acquireConfiguration request...");
            Request request = createRequest(RequestType.ACQUIRE_CONFIGURATION);
            if (request != null) {
                mServiceInterface.request(request.toJson(), mAcquireConfigurationResponseCallback);
            }
        }
    }

    /**
     * Same pattern as checkEligibility, ending in MESSAGE_MANAGE_SUBSCRIPTION_DONE and replying
     * through mManageSubscriptionResponseCallback.
     */
    private void manageSubscription() {
        if (mExecutionState == ExecutionState.CANCELED) {
            EsimManagerHMConnection
                    .getInstance()
                    .eSIMlogging("error", TAG, "Execution already canceled");
            sendEmptyMessage(MESSAGE_MANAGE_SUBSCRIPTION_DONE);
        } else if (mServiceInterface == null) {
            EsimManagerHMConnection
                    .getInstance()
                    .eSIMlogging("error", TAG, "Invalid service interface");
            sendEmptyMessage(MESSAGE_MANAGE_SUBSCRIPTION_DONE);
        } else {
            sendEmptyMessageDelayed(MESSAGE_TIMEOUT, mTimeout);
            EsimManagerHMConnection
                    .getInstance()
                    .eSIMlogging("info", TAG, "Sending manageSubscription request...");
            Request request = createRequest(RequestType.MANAGE_SUBSCRIPTION);
            if (request != null) {
                mServiceInterface.request(request.toJson(), mManageSubscriptionResponseCallback);
            }
        }
    }

    /**
     * A content type makes a POST with that header and postData as the body. Without one, any
     * postData moves into the URL of a GET: url "u" with postData "a=1" gives "u?a=1" and a null
     * body. With neither, you get a GET with empty headers and postData passed through as given.
     */
    protected WebViewData buildWebViewData(String contentType, String url, String postData) {
        HttpMethod httpMethod = HttpMethod.GET;
        HashMap<String, String> headers = new HashMap<>();

        if (!TextUtils.isEmpty(contentType)) {
            httpMethod = HttpMethod.POST;
            headers.put(HTTP_HEADER_KEY_CONTENT_TYPE, contentType);
        } else if (!TextUtils.isEmpty(postData)) {
            // Without a content type the data goes into the query string of a GET request
            url = url + "?" + postData;
            postData = null;
        }

        return WebViewData.builder()
                .methodType(httpMethod)
                .headers(headers)
                .url(url)
                .body(postData)
                .build();
    }

    /**
     * Nulls the field after cleanup, so a second call does nothing.
     */
    private void cleanupServiceInterface() {
        if (mServiceInterface != null) {
            mServiceInterface.cleanup();
            mServiceInterface = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_INIT:
                mServiceInterface.init();
                break;
            case MESSAGE_CHECK_ELIGIBILITY:
                checkEligibility();
                break;
            case MESSAGE_ACQUIRE_CONFIGURATION:
                acquireConfiguration();
                break;
            case MESSAGE_MANAGE_SUBSCRIPTION:
                manageSubscription();
                break;
            case MESSAGE_CONNECTION_FAILED:
                // Marks the run canceled first, so later steps and late replies stop, and then
                // releases the service interface.
                mExecutionState = ExecutionState.CANCELED;
                cleanupServiceInterface();
                break;
            case MESSAGE_CLEANUP:
                cleanupServiceInterface();
                break;
            case MESSAGE_TIMEOUT:
                EsimManagerHMConnection
                        .getInstance()
                        .eSIMlogging("error", TAG, "Timeout occurred");
                // Only the state changes here. Any reply that still arrives takes the ignore
                // branch of its callback.
                mExecutionState = ExecutionState.CANCELED;
                break;
        }
    }

    /**
     * Called by each request step with its type; returning null skips the send.
     */
    protected abstract Request createRequest(RequestType requestType);

    protected abstract void onCheckEligibilityResponse(CheckEligibilityResponse checkEligibilityResponse);

    protected abstract void onAcquireConfigurationResponse(AcquireConfigurationResponse acquireConfigurationResponse);

    protected abstract void onManageSubscriptionResponse(ManageSubscriptionResponse manageSubscriptionResponse);

    /**
     * The reply is handed back by posting to this handler, so further handling runs on its looper
     * rather than the caller's thread.
     */
    protected IResponseCallback.Stub mCheckEligibilityResponseCallback = new IResponseCallback.Stub() {
        @Override
        public void onResponse(String json) {
            // Removed before anything else, so the timeout cannot fire once a reply is in.
            removeMessages(MESSAGE_TIMEOUT);
            if (mExecutionState == ExecutionState.CANCELED) {
                EsimManagerHMConnection.getInstance().eSIMlogging(
                        "error",
                        TAG,
                        "Response received after timeout. Ignore");
            } else {
                try {
                    CheckEligibilityResponse checkEligibilityResponse = new CheckEligibilityResponse();
                    // fromJson is called on a fresh instance and its result is cast to the
                    // concrete response type.
                    checkEligibilityResponse = (CheckEligibilityResponse) checkEligibilityResponse.fromJson(json);
                    EsimManagerHMConnection.getInstance().eSIMlogging(
                            "info",
                            TAG,
                            checkEligibilityResponse.toString());
                    obtainMessage(MESSAGE_CHECK_ELIGIBILITY_DONE, checkEligibilityResponse).sendToTarget();
                } catch (JsonSyntaxException e) {
                    EsimManagerHMConnection.getInstance().eSIMlogging(
                            "error",
                            TAG,
                            "Invalid json response received...");
                    // A parse failure still ends the step, posting DONE with a null obj in place
                    // of a response.
                    obtainMessage(MESSAGE_CHECK_ELIGIBILITY_DONE, null).sendToTarget();
                }
            }
        }
    };

    /**
     * Same handling as mCheckEligibilityResponseCallback, parsing into
     * AcquireConfigurationResponse and posting MESSAGE_ACQUIRE_CONFIGURATION_DONE.
     */
    protected IResponseCallback.Stub mAcquireConfigurationResponseCallback = new IResponseCallback.Stub() {
        @Override
        public void onResponse(String json) {
            removeMessages(MESSAGE_TIMEOUT);
            if (mExecutionState == ExecutionState.CANCELED) {
                EsimManagerHMConnection.getInstance().eSIMlogging(
                        "error",
                        TAG,
                        "Response received after timeout. Ignore");
            } else {
                try {
                    AcquireConfigurationResponse acquireConfigurationResponse = new AcquireConfigurationResponse();
                    acquireConfigurationResponse = (AcquireConfigurationResponse) acquireConfigurationResponse.fromJson(json);
                    EsimManagerHMConnection.getInstance().eSIMlogging(
                            "info",
                            TAG,
                            acquireConfigurationResponse.toString());
                    obtainMessage(MESSAGE_ACQUIRE_CONFIGURATION_DONE, acquireConfigurationResponse).sendToTarget();
                } catch (JsonSyntaxException e) {
                    EsimManagerHMConnection.getInstance().eSIMlogging(
                            "error",
                            TAG,
                            "Invalid json response received...");
                    obtainMessage(MESSAGE_ACQUIRE_CONFIGURATION_DONE, null).sendToTarget();
                }
            }
        }
    };

    /**
     * Same handling as mCheckEligibilityResponseCallback, parsing into ManageSubscriptionResponse
     * and posting MESSAGE_MANAGE_SUBSCRIPTION_DONE.
     */
    protected IResponseCallback.Stub mManageSubscriptionResponseCallback = new IResponseCallback.Stub() {
        @Override
        public void onResponse(String json) {
            removeMessages(MESSAGE_TIMEOUT);
            if (mExecutionState == ExecutionState.CANCELED) {
                EsimManagerHMConnection.getInstance().eSIMlogging(
                        "error",
                        TAG,
                        "Response received after timeout. Ignore");
            } else {
                try {
                    ManageSubscriptionResponse manageSubscriptionResponse = new ManageSubscriptionResponse();
                    manageSubscriptionResponse = (ManageSubscriptionResponse) manageSubscriptionResponse.fromJson(json);
                    EsimManagerHMConnection.getInstance().eSIMlogging(
                            "info",
                            TAG,
                            manageSubscriptionResponse.toString());
                    obtainMessage(MESSAGE_MANAGE_SUBSCRIPTION_DONE, manageSubscriptionResponse).sendToTarget();
                } catch (JsonSyntaxException e) {
                    EsimManagerHMConnection.getInstance().eSIMlogging(
                            "error",
                            TAG,
                            "Invalid json response received...");
                    obtainMessage(MESSAGE_MANAGE_SUBSCRIPTION_DONE, null).sendToTarget();
                }
            }
        }
    };
}
