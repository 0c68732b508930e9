/*
 * Replaces the second OpenID step of the v1_12 flow with one request whose reply already holds the
 * final token. requestAccessToken sends the redirect URL, authorization code and state from
 * openIdData, without the device id, and on success posts SUCCESS_OPEN_ID with the token found by
 * the inherited extractToken, so requestToken is never reached from here. executeOpenId,
 * requestToken and setRestBase are inherited unchanged.
 */
package com.samsung.android.esimmanager.subscription.auth.openid.service.v1_13;

import android.os.Handler;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.data.AuthEvent;
import com.samsung.android.esimmanager.subscription.auth.openid.service.OpenIdData;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.OpenIdTokenRequestWithCode;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.Rcc14Response;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SamsungOpenIdService extends com.samsung.android.esimmanager.subscription.auth.openid.service.v1_12.SamsungOpenIdService {

    public SamsungOpenIdService(Handler authHandler, ITelephonyManagerWrapper telephonyManagerWrapper) {
        super(authHandler, telephonyManagerWrapper);
    }

    @Override
    public void requestAccessToken(OpenIdData openIdData) {
        SubsLog.d("SAMSUNG - requestOpenIdAccessToken()");

        Callback<Rcc14Response> accessTokenReqCallBack = new Callback<Rcc14Response>() {
            @Override
            public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
                try {
                    if(response.isSuccessful()){
                        // The reply must carry a token parameter; without one, extractToken throws
                        // IllegalArgumentException and the flow ends in FAIL_OPEN_ID, while a null
                        // body goes to authErrorHandle.
                        String token = extractToken(response.body().getCharacteristics());
                        mAuthHandler.obtainMessage(AuthEvent.SUCCESS_OPEN_ID, token).sendToTarget();
                    }else {
                        SubsLog.d("SAMSUNG - OpenId AccessToken Response fail : " + response.code());
                        mRestService.authErrorHandle(call, this, response);
                    }
                } catch (IllegalArgumentException e) {
                    SubsLog.d("SAMSUNG - OpenId AccessToken Response is not correct : " + e.getMessage());
                    mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_OPEN_ID);
                } catch (NullPointerException e) {
                    mRestService.authErrorHandle(call, this, response);
                }
            }
            @Override
            public void onFailure(Call<Rcc14Response> call, Throwable t) {
                SubsLog.d("SAMSUNG - OpenId server connection failed");
                // As in the parent's first step, a parse failure fails the flow directly, and any
                // other transport failure goes to authErrorHandle with no response.
                Throwable cause = t.getCause();
                if (cause instanceof XmlPullParserException) {
                    mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_OPEN_ID);
                } else {
                    mRestService.authErrorHandle(call, this, null);
                }
            }
        };

        // Any exception from building or issuing the request, such as one from a null openIdData,
        // ends in FAIL_OPEN_ID.
        try {
            mRestService.asyncOpenIdTokenRequestWithCode( OpenIdTokenRequestWithCode.make(openIdData.getRedirectUrl(), openIdData.getAutorizationcode(), openIdData.getState()), accessTokenReqCallBack);
        }catch (Exception e) {
            SubsLog.d("SAMSUNG - asyncOpenIdTokenRequestWithCode is not correct : " + e.getMessage());
            SubsLog.d(e.getMessage());
            mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_OPEN_ID);
        }
    }
}
