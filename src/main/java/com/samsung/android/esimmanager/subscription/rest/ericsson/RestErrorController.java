/*
 * Interprets replies from the entitlement server: it turns them into numeric result codes,
 * EsErrorCode reports and authentication events, and decides whether a reply needs special
 * handling. The server answers with a list of ResponseBase items, and most methods pick the first
 * item whose message id they know, then map its response code. isHandleStatusCode acts on token,
 * challenge and server-error codes by asking AuthManager to re-authenticate or by scheduling a
 * resend through the nested Timer handler, which replays a clone of the call after five seconds.
 * isRetryMaxCountReached reports true once the inherited retry count reaches four.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.samsung.android.esimmanager.subscription.auth.AuthManager;
import com.samsung.android.esimmanager.subscription.auth.data.AuthEvent;
import com.samsung.android.esimmanager.subscription.rest.RestErrorControllerBase;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ResponseBase;
import com.samsung.android.esimmanager.subscription.rest.exception.RunNextAuthException;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.StatefulHandler;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RestErrorController extends RestErrorControllerBase {
    /**
     * Message codes for Timer: START_TIMER only arms the delay, SEND_REQUEST_AFTER_5_SEC performs
     * the resend.
     */
    private final static int START_TIMER = 1;
    private final static int SEND_REQUEST_AFTER_5_SEC = 2;
    private final static int MAX_RETRY_COUNT = 4;
    /**
     * One timer per controller, bound to the looper of the given flow handler, so resends run on
     * that handler's thread.
     */
    private final Timer mTimer;

    public RestErrorController(StatefulHandler flowManagerHandler, StatefulHandler handler, AuthManager authManager) {
        super(flowManagerHandler, handler, authManager);
        mTimer = new Timer(handler.getLooper());
    }

    @Override
    public int getResultCode(Response retrofitRes) {
        // Stays 4001 when the connection check fails, the HTTP status is an error, or no body item
        // has a known message id.
        int resultCode = 4001;

        if (!isServerConnectionFail(retrofitRes) && retrofitRes.isSuccessful()) {
            List<ResponseBase> responseData = (List<ResponseBase>) retrofitRes.body();
            // Only the first item with a known message id decides; for example [{id 1233, code
            // 1029}] goes to getResultCodeOnManageService and yields 2001.
            for (ResponseBase data : responseData) {
                switch (data.getMessageId()) {
                    case Constants.REGISTERED_DEVICE_MESSAGED_ID:
                        resultCode = getResultCodeOnRegisterDevices(data.getResponseCode());
                        return resultCode;
                    case Constants.SERVICE_ENTITLEMENT_STATUS_MESSAGED_ID:
                        resultCode = getResultCodeOnServiceEntitlementStatus(data.getResponseCode());
                        return resultCode;
                    case Constants.MANAGE_SERVICE_MESSAGED_ID:
                        resultCode = getResultCodeOnManageService(data.getResponseCode());
                        return resultCode;
                    case Constants.MANAGE_PUSH_TOKEN_MESSAGE_ID:
                        resultCode = getResultCodeOnManagePushToken(data.getResponseCode());
                        return resultCode;
                    default:
                        break;
                }
            }
        }

        return resultCode;
    }

    @Override
    public EsErrorCode getEsErrorCode(String apiName, Response retrofitRes) {
        EsErrorCode esErrorCode;
        // Connection failure and HTTP errors are reported before the body is read, so a failed
        // reply is never cast or iterated.
        if (isServerConnectionFail(retrofitRes)) {
            esErrorCode = EsErrorCode.builder().apiName(apiName)
                    .errString("Server connection fail").build();
        } else if (!retrofitRes.isSuccessful()) {
            esErrorCode = EsErrorCode.builder().apiName(apiName)
                    .errCode(String.valueOf(retrofitRes.code()))
                    .build();
        } else if ("AuthApi".equals(apiName)) {
            esErrorCode = getAuthEsErrorCode(retrofitRes);
        } else {
            List<ResponseBase> responseData = (List<ResponseBase>) retrofitRes.body();
            for (ResponseBase data : responseData) {
                switch (data.getMessageId()) {
                    case Constants.REGISTERED_DEVICE_MESSAGED_ID:
                    case Constants.SERVICE_ENTITLEMENT_STATUS_MESSAGED_ID:
                    case Constants.MANAGE_SERVICE_MESSAGED_ID:
                    case Constants.MANAGE_PUSH_TOKEN_MESSAGE_ID:
                        esErrorCode = EsErrorCode.builder().apiName(apiName)
                                .errCode(String.valueOf(data.getResponseCode()))
                                .build();
                        return esErrorCode;
                    default:
                        break;
                }
            }
            // Reached when no item carries one of the four ids, an empty list included.
            esErrorCode = EsErrorCode.builder().apiName(apiName)
                    .errString("The message id received is wrong").build();
        }

        return esErrorCode;
    }

    /**
     * Same scan as getEsErrorCode but for ids 1 and 2, always naming the API 3gppAuthentication
     * whatever apiName the caller passed; no match, an empty list included, yields the wrong-id
     * message.
     */
    private EsErrorCode getAuthEsErrorCode(Response retrofitRes) {
        EsErrorCode esErrorCode;
        List<ResponseBase> responseData = (List<ResponseBase>) retrofitRes.body();
        for (ResponseBase data : responseData) {
            switch (data.getMessageId()) {
                case Constants.INITIAL_AUTH_REQUEST_MESSAGE_ID:
                case Constants.EAP_PAYLD_REQUEST_MESSAGE_ID:
                    esErrorCode = EsErrorCode.builder().apiName(Constants.AUTH_METHOD_NAME)
                            .errCode(String.valueOf(data.getResponseCode()))
                            .build();
                    return esErrorCode;
                default:
                    break;
            }
        }
        esErrorCode = EsErrorCode.builder().apiName(Constants.AUTH_METHOD_NAME)
                .errString("The message id received is wrong").build();
        return esErrorCode;
    }

    /**
     * The four mappers share 1006 to 3001 and 1004 to 2001 and send any unlisted code to 4001;
     * they differ only in which extra codes also give 2001, here 1046 and 1029.
     */
    private int getResultCodeOnManagePushToken(int errorCode) {
        int resultCode;
        switch (errorCode) {
            case Constants.AKA_AUTHENTICATION_FAILED:
                resultCode = 3001;
                break;
            case Constants.INVALID_REQUEST:
            case Constants.INVALID_SERVICE_NAME:
            case Constants.STATUS_OF_DEVICE_IS_INVALID:
                resultCode = 2001;
                break;
            default:
                resultCode = 4001;
                break;
        }

        return resultCode;
    }

    /**
     * Adds 1024 and 1029 to the codes that give 2001.
     */
    private int getResultCodeOnManageService(int errorCode) {
        int resultCode;
        switch (errorCode) {
            case Constants.AKA_AUTHENTICATION_FAILED:
                resultCode = 3001;
                break;
            case Constants.INVALID_REQUEST:
            case Constants.INVALID_OWNER_ID_OF_THE_SERVICE:
            case Constants.STATUS_OF_DEVICE_IS_INVALID:
                resultCode = 2001;
                break;
            default:
                resultCode = 4001;
                break;
        }

        return resultCode;
    }

    /**
     * Only 1006 and 1004 have their own results here, as in
     * getResultCodeOnServiceEntitlementStatus.
     */
    private int getResultCodeOnRegisterDevices(int errorCode) {
        int resultCode;
        switch (errorCode) {
            case Constants.AKA_AUTHENTICATION_FAILED:
                resultCode = 3001;
                break;
            case Constants.INVALID_REQUEST:
                resultCode = 2001;
                break;
            default:
                resultCode = 4001;
                break;
        }

        return resultCode;
    }

    private int getResultCodeOnServiceEntitlementStatus(int errorCode) {
        int resultCode;
        switch (errorCode) {
            case Constants.AKA_AUTHENTICATION_FAILED:
                resultCode = 3001;
                break;
            case Constants.INVALID_REQUEST:
                resultCode = 2001;
                break;
            default:
                resultCode = 4001;
                break;
        }

        return resultCode;
    }

    @Override
    public boolean isHandleStatusCode(String apiName, @NonNull Response retrofitRes, Call retrofitCall,
                                      Callback callback) throws RunNextAuthException {

        boolean ret = false;

        // For non-auth calls the items are checked in order and the first with a handled code
        // decides the single action taken; for example [{code 1000}, {code 1003}] leads to a
        // challenge re-authentication, and with no match the method returns false.
        if (!"AuthApi".equals(apiName)) {
            List<ResponseBase> responseData = (List<ResponseBase>) retrofitRes.body();
            for (ResponseBase data : responseData) {
                if (data.getResponseCode() == Constants.INVALID_ACCESS_TOKEN ||
                        data.getResponseCode() == Constants.INVALID_APP_TOKEN ||
                        data.getResponseCode() == Constants.INVALID_IP_AUTHENTICATION) {
                    mAuthManager.reAuthenticateWithAuthFail();
                    ret = true;
                    break;
                }else if(data.getResponseCode() == Constants.AKA_CHALLENGE) {
                    mAuthManager.reAuthenticateWithChallenge(data.getAkaChallenge());
                    ret = true;
                    break;
                } else if(data.getResponseCode() == Constants.SERVER_ERROR) {
                    // The call and callback are stored before START_TIMER is sent, because Timer
                    // reads them only when the delayed resend fires.
                    ret = true;
                    mTimer.setRetrofit(retrofitCall, callback);
                    mTimer.sendEmptyMessage(START_TIMER);
                    break;
                }
            }
        } else {
            // Auth calls are judged on the first item only and either schedule a resend or throw.
            ret = isHandleAuthErrorCase(retrofitRes, retrofitCall, callback);
        }
        return ret;
    }

    private boolean isHandleAuthErrorCase(Response retrofitRes, Call retrofitCall, Callback callback) {
        List<ResponseBase> responseData = (List<ResponseBase>) retrofitRes.body();

        // A null body or an empty list throws here; the catch logs it and falls through to the
        // throw below, so any outcome other than code 1111 ends in RunNextAuthException.
        try {
            switch (responseData.get(0).getResponseCode()) {
                case Constants.SERVER_ERROR:
                    mTimer.setRetrofit(retrofitCall, callback);
                    mTimer.sendEmptyMessage(START_TIMER);
                    return true;
                default:
                    break;
            }
        }
        catch (Exception e) {
            SubsLog.d("Server response format is invalid");
        }
        throw new RunNextAuthException();
    }

    @Override
    public int getLastAuthEvent(Response retrofitRes) {
        // Stays FAIL_SERVER_ERROR for a null response, an HTTP error, or a null or empty body,
        // since those exceptions are swallowed; only the first item's code can change it.
        int lastAuthEvent = AuthEvent.FAIL_SERVER_ERROR;

        if (retrofitRes != null && retrofitRes.isSuccessful()) {

            try {
                List<ResponseBase> responseData = (List<ResponseBase>) retrofitRes.body();

                switch (responseData.get(0).getResponseCode()) {
                    // For example a first item with code 1020 gives FAIL_AUTH, while 1026 keeps
                    // FAIL_SERVER_ERROR.
                    case Constants.INVALID_DEVICE_ID:
                    case Constants.AKA_AUTHENTICATION_FAILED:
                    case Constants.INVALID_IP_AUTHENTICATION:
                    case Constants.INVALID_APP_TOKEN:
                        lastAuthEvent = AuthEvent.FAIL_AUTH;
                }
            } catch (Exception e) {
            }
        }

        return lastAuthEvent;
    }

    @Override
    public boolean isRetryMaxCountReached() {
        // mRetryCount is inherited; with a limit of 4, counts 0 to 3 report false and 4 or more
        // report true.
        if (mRetryCount >= MAX_RETRY_COUNT) {
            SubsLog.d("Rest retry count exceeded");
            return true;
        } else return false;
    }

    /**
     * Being a static nested class it holds no reference to the enclosing controller, only the
     * latest call and callback given to setRetrofit; a later setRetrofit before the delay ends
     * replaces them, so the resend uses the newest pair.
     */
    private static class Timer extends Handler {
        private Call mCall;
        private retrofit2.Callback mCallback;

        Timer(Looper looper) {
            super(looper);
        }

        void setRetrofit(Call call, retrofit2.Callback callback) {
            this.mCall = call;
            this.mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_TIMER:
                    SubsLog.d("START_TIMER");
                    sendMessageDelayed(obtainMessage(SEND_REQUEST_AFTER_5_SEC),
                            5000L);
                    break;
                case SEND_REQUEST_AFTER_5_SEC:
                    SubsLog.d("SEND_REQUEST_AFTER_5_SEC");
                    // A Retrofit Call can be executed only once, so the stored call is cloned to
                    // send the same request again to the same callback.
                    mCall.clone().enqueue(mCallback);
                    break;
            }
        }
    }

}
