/*
 * Runs a two-step SMS OTP exchange over REST. initialRequest sends the device ID, the subscriber
 * ID, the Base64 of the IMSI NAI and an optional MSISDN. secondRequest sends the device ID with
 * the encoded code. Each Retrofit callback turns the outcome into an auth handler message and
 * passes other failures to RestService.authErrorHandle. setRestBase must be called before either
 * request.
 */
package com.samsung.android.esimmanager.subscription.auth.smsotp.service;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.data.AuthEvent;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResponse;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResult;
import com.samsung.android.esimmanager.subscription.auth.smsotp.SmsOtpBase;
import com.samsung.android.esimmanager.subscription.auth.smsotp.model.SmsOtpResult;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.samsung.RestService;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.Rcc14Response;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.SmsOtpInitialRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.SmsOtpSecondRequest;
import com.samsung.android.esimmanager.subscription.util.StrUtils;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SamsungSmsOtpService extends SmsOtpBase implements SmsOtpService {
    /**
     * Set only by setRestBase. Both requests and all error handling depend on it.
     */
    private RestService mRestService;

    public SamsungSmsOtpService(Context context, Handler handler, ITelephonyManagerWrapper iTelephonyManagerWrapper) {
        super(context, handler, iTelephonyManagerWrapper);
    }

    @Override
    public void initialRequest() {
        // Passes a null MSISDN to the request builder.
        initialRequest(null);
    }

    @Override
    public void initialRequest(String msisdn) {
        final Callback<Void> smsOtpInitReqCallBack = new Callback<Void>() {

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                try {
                    // A successful response moves to asking for the code, and a 403 asks for the
                    // MSISDN again. Any other status goes to authErrorHandle with the call and
                    // this callback.
                    if (response.isSuccessful()) {
                        SubsLog.d("SAMSUNG - SMS OTP Initial Request success");

                        AuthResponse authResponse = AuthResponse.builder()
                                .result(AuthResult.SMS_OTP_CODE_REQUIRED)
                                .build();
                        mAuthHandler.obtainMessage(AuthEvent.REQUEST_SMS_OTP_CODE, authResponse).sendToTarget();
                    } else if (response.code() == 403) {
                        //FORBIDDEN : wrong MSISDN
                        AuthResponse authResponse = AuthResponse.builder()
                                .result(AuthResult.SMS_OTP_MSISDN_ERROR)
                                .build();
                        mAuthHandler.obtainMessage(AuthEvent.REQUEST_SMS_OTP_MSISDN, authResponse).sendToTarget();
                    } else {
                        SubsLog.d("SAMSUNG - SMS OTP Initial response failed : " + response.code());
                        mRestService.authErrorHandle(call, this, response);
                    }
                } catch (NullPointerException e) {
                    // A NullPointerException raised while handling the response is treated like an
                    // error status.
                    SubsLog.d("SAMSUNG - SMS OTP Initial response is not correct : " + e.getMessage());

                    mRestService.authErrorHandle(call, this, response);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                SubsLog.d("SAMSUNG - SMS OTP server connection failed");
                Throwable cause = t.getCause();
                // A failure caused by XML parsing ends the flow with FAIL_SMS_OTP. Other failures
                // go to authErrorHandle with a null response.
                if (cause instanceof XmlPullParserException) {
                    mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_SMS_OTP);
                } else {
                    mRestService.authErrorHandle(call, this, null);
                }
            }
        };

        try {
            // Any exception while building or sending the request is reported as FAIL_SMS_OTP,
            // including a NullPointerException when setRestBase has not been called.
            mRestService.asyncSmsOtpInitRequest(SmsOtpInitialRequest.make(getDeviceId(), getSubscriberID(), StrUtils.stringToBase64(getImsiInNai()), msisdn), smsOtpInitReqCallBack);
        } catch (Exception e) {
            SubsLog.d("SAMSUNG - SMS OTP InitRequest failed : " + e.getMessage());
            mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_SMS_OTP);
        }
    }

    @Override
    public void secondRequest(String authCodeEncoded) {
        final Callback<Rcc14Response> smsOtpSecondReqCallBack = new Callback<Rcc14Response>() {
            @Override
            public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
                try {
                    if (response.isSuccessful()) {
                        // On success, the token is taken from the body and sent with
                        // SUCCESS_SMS_OTP. A 511 response is sent as SMS_OTP_CODE_ERROR under
                        // REQUEST_SMS_OTP_CODE, which asks for the code again.
                        mAuthHandler.obtainMessage(AuthEvent.SUCCESS_SMS_OTP, extractSmsOtpResult(response.body().getCharacteristics())).sendToTarget();
                    } else if (response.code() == 511) {
                        SubsLog.d("SAMSUNG - SMS OTP secondRequest failed : " + response.code());
                        AuthResponse authResponse = AuthResponse.builder()
                                .result(AuthResult.SMS_OTP_CODE_ERROR)
                                .build();
                        mAuthHandler.obtainMessage(AuthEvent.REQUEST_SMS_OTP_CODE, authResponse).sendToTarget();
                    } else {
                        SubsLog.d("SAMSUNG - SMS OTP Second response failed : " + response.code());
                        mRestService.authErrorHandle(call, this, response);
                    }
                } catch (IllegalArgumentException e) {
                    // An IllegalArgumentException comes from extractSmsOtpResult when no token is
                    // found. A NullPointerException, such as from a null body, goes to
                    // authErrorHandle.
                    SubsLog.d("SAMSUNG - SMS OTP Second response is not correct : " + e.getMessage());
                    mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_SMS_OTP);
                } catch (NullPointerException e) {
                    mRestService.authErrorHandle(call, this, response);
                }
            }

            @Override
            public void onFailure(Call<Rcc14Response> call, Throwable t) {
                SubsLog.d("SAMSUNG - SMS OTP server connection failed");
                // Unlike the initial request, every transport failure here goes to
                // authErrorHandle.
                mRestService.authErrorHandle(call, this, null);
            }
        };

        try {
            mRestService.asyncSmsOtpSecondRequest(SmsOtpSecondRequest.make(getDeviceId(), authCodeEncoded), smsOtpSecondReqCallBack);
        } catch (Exception e) {
            SubsLog.d("SAMSUNG - SMS OTP SecondRequest failed : " + e.getMessage());
            // The receiver must already be registered, since unregistering one that is not throws
            // IllegalArgumentException.
            mSmsReceiverManager.unregisterSmsReceiver();
            mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_SMS_OTP);
        }
    }

    @Override
    public void setRestBase(RestBase restBase) {
        // The cast requires a RestService. Any other RestBase throws ClassCastException here.
        this.mRestService = (RestService) restBase;
    }

    /**
     * Scans every parm of every characteristic and skips null parm lists. A later "token"
     * overwrites an earlier one, and a null parm name throws NullPointerException from the switch.
     * Example: if the second characteristic holds token=abc, the result's token is abc.
     */
    private SmsOtpResult extractSmsOtpResult(List<Rcc14Response.Characteristic> characteristics) {
        SmsOtpResult smsOtpResult = new SmsOtpResult();

        for (Rcc14Response.Characteristic c : characteristics) {
            List<Rcc14Response.Parm> parms = c.getParms();
            if (parms == null) {
                continue;
            }

            for (Rcc14Response.Parm p : parms) {
                switch (p.getName()) {
                    case "token":
                        smsOtpResult.setToken(p.getValue());
                        break;

                    default:
                        break;
                }
            }
        }

        // Token is essential
        if (smsOtpResult.getToken() == null) {
            SubsLog.d("SMS OTP - Second Response does not contain token");
            // secondRequest catches this and sends FAIL_SMS_OTP.
            throw new IllegalArgumentException();
        }

        return smsOtpResult;
    }
}
