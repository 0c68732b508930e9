/*
 * Runs a three-step OpenID exchange through the REST service and reports each outcome as a message
 * on the auth handler. executeOpenId posts the device id and expects a 302 redirect, whose
 * Location becomes a GET web-view request sent as SEND_WEB_DATA_FOR_OPEN_ID. requestAccessToken
 * trades the authorization code for an access_token and chains straight into requestToken, which
 * trades that for a token and posts SUCCESS_OPEN_ID. setRestBase must run before any request,
 * because every call goes through mRestService. Missing parameters end in FAIL_OPEN_ID, while
 * non-success replies and null fields go to authErrorHandle.
 */
package com.samsung.android.esimmanager.subscription.auth.openid.service.v1_12;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.AuthBase;
import com.samsung.android.esimmanager.subscription.auth.data.AuthEvent;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResponse;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResult;
import com.samsung.android.esimmanager.subscription.auth.openid.service.OpenIdData;
import com.samsung.android.esimmanager.subscription.auth.openid.service.OpenIdService;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.samsung.RestService;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.OpenIdAccessTokenRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.OpenIdRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.OpenIdTokenRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.Rcc14Response;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.HttpMethod;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SamsungOpenIdService extends AuthBase implements OpenIdService {

    /**
     * Set only by setRestBase and protected, so subclasses issue their requests through it too;
     * while it is still null, each request method's call on it throws inside its try block and
     * ends in FAIL_OPEN_ID.
     */
    protected RestService mRestService;

    public SamsungOpenIdService(Handler authHandler, ITelephonyManagerWrapper telephonyManagerWrapper) {
        super(authHandler, telephonyManagerWrapper);
    }

    @Override
    public void executeOpenId() {
        SubsLog.d("SAMSUNG - executeOpenId()");

        Callback<Rcc14Response> openIdReqCallBack = new Callback<Rcc14Response>() {
            @Override
            public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
                try {
                    // Only a 302 redirect counts as success; a 200, for example, posts
                    // FAIL_OPEN_ID. The redirect target is handed on as a GET web-view load that
                    // carries makeHeaders().
                    if (response.code() == 302) {
                        String redirectUrl = response.headers().get("Location");
                        SubsLog.d("redirectUrl : " + redirectUrl);
                        AuthResponse majordeviceInfo = AuthResponse.builder()
                                .result(AuthResult.WEB_VIEW_REQUIRED)
                                .webViewData(WebViewData.builder()
                                        .methodType(HttpMethod.GET)
                                        .url(redirectUrl)
                                        .headers(makeHeaders())
                                        .build())
                                .build();
                        mAuthHandler.obtainMessage(AuthEvent.SEND_WEB_DATA_FOR_OPEN_ID, majordeviceInfo).sendToTarget();
                    } else {
                        SubsLog.d("SAMSUNG - OpenIdRequest failed");
                        mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_OPEN_ID);
                    }
                } catch (NullPointerException e) {
                    // A NullPointerException raised while reading the response is passed, with the
                    // call and this callback, to the REST service's authErrorHandle instead of
                    // failing the flow directly.
                    SubsLog.d("SAMSUNG - OpenId Response is not correct : " + e.getMessage());
                    mRestService.authErrorHandle(call, this, response);
                }
            }
            @Override
            public void onFailure(Call<Rcc14Response> call, Throwable t) {
                SubsLog.d("SAMSUNG - OpenId server connection failed");
                // A cause of XmlPullParserException means the body could not be parsed, so the
                // flow fails outright; any other failure, such as no connection, goes to
                // authErrorHandle with no response.
                Throwable cause = t.getCause();
                if (cause instanceof XmlPullParserException) {
                    mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_OPEN_ID);
                } else {
                    mRestService.authErrorHandle(call, this, null);
                }
            }
        };

        // Building the request or issuing the call can throw, for example while mRestService is
        // unset; any such exception becomes FAIL_OPEN_ID rather than reaching the caller.
        try {
            mRestService.asyncOpenIdRequest(OpenIdRequest.make(getDeviceId()), openIdReqCallBack);
        } catch (Exception e) {
            SubsLog.d("SAMSUNG - OpenIdRequest is not correct : " + e.getMessage());
            SubsLog.d(e.getMessage());
            mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_OPEN_ID);
        }
    }

    /**
     * Second step: sends the device id with the authorization code from openIdData and, on
     * success, calls requestToken directly with the extracted access_token, so the third step
     * starts without a round trip through the handler.
     */
    @Override
    public void requestAccessToken(OpenIdData openIdData) {
        SubsLog.d("SAMSUNG - requestOpenIdAccessToken()");

        Callback<Rcc14Response> accessTokenReqCallBack = new Callback<Rcc14Response>() {
            @Override
            public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
                try {
                    if(response.isSuccessful()){
                        // A null body makes this line throw NullPointerException, which is caught
                        // below and sent to authErrorHandle; a body without access_token throws
                        // IllegalArgumentException, which ends in FAIL_OPEN_ID.
                        String accessToken = extractAccessToken(response.body().getCharacteristics());
                        requestToken(accessToken);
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
                mRestService.authErrorHandle(call, this, null);
            }
        };

        try {
            mRestService.asyncOpenIdAccessTokenRequest( OpenIdAccessTokenRequest.make(getDeviceId(), openIdData.getAutorizationcode()), accessTokenReqCallBack);
        }catch (Exception e) {
            SubsLog.d("SAMSUNG - OpenIdAccessTokenRequest is not correct : " + e.getMessage());
            SubsLog.d(e.getMessage());
            mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_OPEN_ID);
        }
    }
    /**
     * Third step: sends the device id with the access token; the extracted token becomes the
     * payload of the SUCCESS_OPEN_ID message that ends the chain.
     */
    @Override
    public void requestToken(String accessToken) {
        SubsLog.d("SAMSUNG - requestOpenIdToken()");

        Callback<Rcc14Response> tokenReqCallBack = new Callback<Rcc14Response>()  {
            @Override
            public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
                try {
                    if(response.isSuccessful()){
                        String token = extractToken(response.body().getCharacteristics());
                        mAuthHandler.obtainMessage(AuthEvent.SUCCESS_OPEN_ID, token).sendToTarget();
                    }else {
                        SubsLog.d("SAMSUNG - OpenId Token Response fail : " + response.code());
                        mRestService.authErrorHandle(call, this, response);
                    }
                } catch (IllegalArgumentException e) {
                    SubsLog.d("SAMSUNG - OpenId Token Response is not correct : " + e.getMessage());
                    mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_OPEN_ID);
                } catch (NullPointerException e) {
                    mRestService.authErrorHandle(call, this, response);
                }
            }
            @Override
            public void onFailure(Call<Rcc14Response> call, Throwable t) {
                SubsLog.d("SAMSUNG - OpenId server connection failed");
                mRestService.authErrorHandle(call, this, null);
            }
        };

        try {
            mRestService.asyncOpenIdTokenRequest(OpenIdTokenRequest.make(getDeviceId(), accessToken), tokenReqCallBack);
        } catch (Exception e){
            SubsLog.d("SAMSUNG - OpenIdTokenRequest is not correct : " + e.getMessage());
            SubsLog.d(e.getMessage());
            mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_OPEN_ID);
        }
    }

    /**
     * Headers for the web-view redirect load: a fixed English locale and the platform's http.agent
     * property, which the HashMap stores even when it is null.
     */
    private HashMap<String, String> makeHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", "en-us");
        headers.put("User-Agent", System.getProperty("http.agent"));
        return headers;
    }
    /**
     * Scans characteristics in order and returns the value of the first parm named token, so with
     * duplicates the earliest wins; characteristics whose parm list is null are skipped. It is
     * protected, and the v1_13 subclass uses it to read the token from its single-step reply.
     */
    protected String extractToken(@NonNull List<Rcc14Response.Characteristic> characteristics) {
        for (Rcc14Response.Characteristic c : characteristics) {
            List<Rcc14Response.Parm> parms = c.getParms();
            if(parms != null) {
                for (Rcc14Response.Parm p : parms) {
                    // A parm with a null name throws NullPointerException here, which the calling
                    // callback sends to authErrorHandle.
                    if (p.getName().equals("token")) {
                        return p.getValue();
                    }
                }
            }
        }
        SubsLog.d("OpenId Response does not contain the token");
        // Thrown with no message, so the callers log null as the detail before posting
        // FAIL_OPEN_ID.
        throw new IllegalArgumentException();
    }
    /**
     * Same scan as extractToken, but for the access_token parameter; in this class only
     * requestAccessToken uses it.
     */
    private String extractAccessToken(@NonNull List<Rcc14Response.Characteristic> characteristics) {
        for (Rcc14Response.Characteristic c : characteristics) {
            List<Rcc14Response.Parm> parms = c.getParms();
            if(parms != null) {
                for (Rcc14Response.Parm p : parms) {
                    if (p.getName().equals("access_token")) {
                        return p.getValue();
                    }
                }
            }
        }
        SubsLog.d("OpenId Response does not contain the access_token");
        throw new IllegalArgumentException();
    }
    /**
     * Casts to RestService, so the RestBase passed in must be one; otherwise a ClassCastException
     * is thrown here.
     */
    @Override
    public void setRestBase(RestBase restBase) {
        mRestService = (RestService) restBase;
    }
}
