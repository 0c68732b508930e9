/*
 * Translates Retrofit responses into integer result codes, EsErrorCode descriptors and auth events
 * for the shared error-handling flow in RestErrorControllerBase. isHandleStatusCode acts on a few
 * HTTP statuses itself: 511 triggers re-authentication, and 500 or 501 re-enqueues a clone of the
 * call. For any other status it returns false so the caller handles it. The retry limit compares
 * the inherited mRetryCount with Constants.RETRY_TIME.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung;

import androidx.annotation.NonNull;

import com.samsung.android.esimmanager.subscription.auth.AuthManager;
import com.samsung.android.esimmanager.subscription.auth.data.AuthEvent;
import com.samsung.android.esimmanager.subscription.rest.RestErrorControllerBase;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.StatefulHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RestErrorController extends RestErrorControllerBase {

    private final static int MAX_RETRY_COUNT = 3;

    public RestErrorController(StatefulHandler flowManagerHandler, StatefulHandler flowHandler, AuthManager authManager) {
        super(flowManagerHandler, flowHandler, authManager);
    }

    @Override
    public int getResultCode(Response retrofitRes) {
        // connection failures, 403 and 500 all map to 2001
        int code = 2001;

        if (!isServerConnectionFail(retrofitRes)) {
            switch (retrofitRes.code()) {
                case 403:
                case 500:
                    break;
                case 503:
                    code = 2002;
                    break;
                default:
                    code = 4001;
                    break;
            }
        }
        return code;
    }

    @Override
    public EsErrorCode getEsErrorCode(String method, Response retrofitRes) {
        return isServerConnectionFail(retrofitRes) ?
                EsErrorCode.builder().apiName(method).errString("Server connection fail").build() :
                EsErrorCode.builder().apiName(method).errCode(String.valueOf(retrofitRes.code())).build();
    }

    @Override
    public boolean isHandleStatusCode(String method, @NonNull Response retrofitRes, Call cloneCall, Callback callback) {
        boolean ret = true;
        switch (retrofitRes.code()) {
            case 511:
                mAuthManager.reAuthenticateWithAuthFail();
                break;
            case 500:
            case 501:
                cloneCall.clone().enqueue(callback);
                break;

            default:
                ret = false;
                break;
        }
        return ret;
    }

    @Override
    public int getLastAuthEvent(Response retrofitRes) {
        return retrofitRes == null || !retrofitRes.isSuccessful() ?
                AuthEvent.FAIL_SERVER_ERROR : AuthEvent.FAIL_AUTH;
    }

    @Override
    public boolean isRetryMaxCountReached() {
        if (mRetryCount >= Constants.RETRY_TIME) {
            SubsLog.d("Rest retry count exceeded");
            return true;
        }
        return false;
    }
}
