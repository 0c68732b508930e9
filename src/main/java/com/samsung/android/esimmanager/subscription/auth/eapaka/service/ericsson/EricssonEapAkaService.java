/*
 * Runs a two-step EAP-AKA exchange with a REST backend over Retrofit and reports each outcome as a
 * message on the inherited mAuthHandler. initialAuthN sends the device ID and IMSI-EAP. A 1003
 * reply normally posts the server's challenge as SUCCESS_INIT_REQUEST, which is the value
 * eapPayloadAuthN takes as its challenge argument. eapPayloadAuthN computes the SIM answer and
 * posts it. On 1000 it wraps a JSON token message in an EapAkaResult, and on another 1003 it posts
 * a fresh challenge. setRestBase must supply mRestService before either request, and HTTP and
 * transport errors go to mRestService.authErrorHandle.
 */
package com.samsung.android.esimmanager.subscription.auth.eapaka.service.ericsson;

import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.data.AuthEvent;
import com.samsung.android.esimmanager.subscription.auth.data.AuthType;
import com.samsung.android.esimmanager.subscription.auth.eapaka.EapAkaBase;
import com.samsung.android.esimmanager.subscription.auth.eapaka.EapAkaHelper;
import com.samsung.android.esimmanager.subscription.auth.eapaka.model.EapAkaResult;
import com.samsung.android.esimmanager.subscription.auth.exception.SimAuthResponseException;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.ericsson.RestService;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapAkaTokenMessage;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapPayldRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapPayldResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.InitialRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.InitialResponse;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.esimmanager.subscription.util.StrUtils;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EricssonEapAkaService extends EapAkaBase {

    /**
     * Assigned only through setRestBase, and every request and error path dereferences it. If it
     * is still null, the request methods fail through their catch blocks with FAIL_EAP_AKA.
     */
    private RestService mRestService;

    public EricssonEapAkaService(Handler authRespHandler, ITelephonyManagerWrapper telephonyManagerWrapper) {
        super(authRespHandler, telephonyManagerWrapper);
    }

    @Override
    public void initialAuthN() {
        Callback<List<InitialResponse>> initialAuthNCallback = new Callback<List<InitialResponse>>() {

            @Override
            public void onResponse(@NonNull Call<List<InitialResponse>> call, @NonNull Response<List<InitialResponse>> response) {
                try {
                    // An unsuccessful status or any code other than 1003 goes to authErrorHandle.
                    // A null body or empty list makes get(0) throw, and the catch below turns that
                    // into FAIL_EAP_AKA.
                    if (response.isSuccessful() && response.body().get(0).getResponseCode() == 1003) {
                        // getNextAuthFlow depends only on build constants, so a given device
                        // always takes the same branch here.
                        if (EricssonEapAkaService.this.getNextAuthFlow().equals(AuthType.OAUTH2)) {
                            String appMetaData;
                            // The app metadata arrives base64-encoded. It is decoded with the
                            // platform default charset and stored in preferences before this
                            // branch ends.
                            appMetaData = new String(StrUtils.base64ToBytes(response.body().get(0).getAppMetaData()));
                            SubsLog.s("appMetaData : " + appMetaData);
                            PreferenceHelper.putEricssonAppMetaData(appMetaData);
                            // The catch below takes this exception, logs it and posts
                            // FAIL_EAP_AKA, so this branch ends in failure after the metadata has
                            // been saved.
                            throw new Exception("NextAuthFlow is OAUTH2");

                        } else {
                            // The challenge string is passed on unchanged as the message object.
                            mAuthHandler.obtainMessage(AuthEvent.SUCCESS_INIT_REQUEST, response.body().get(0).getAkaChallenge()).sendToTarget();
                        }
                    } else {
                        SubsLog.d("Ericsson - initialAuthN failed");
                        mRestService.authErrorHandle(call, this, response);
                    }
                } catch (Exception e) {
                    SubsLog.d("Ericsson - InitialResponse is not correct : " + e.getMessage());
                    mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_EAP_AKA);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<InitialResponse>> call, @NonNull Throwable t) {
                SubsLog.d("Eirccson EapAka server connection failed. error : " + t.getMessage());
                Throwable cause = t.getCause();
                // A parse failure of the reply is final. Any other transport error goes to
                // authErrorHandle with a null response, because no HTTP response exists to
                // inspect.
                if (cause instanceof XmlPullParserException) {
                    mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_EAP_AKA);
                } else {
                    mRestService.authErrorHandle(call, this, null);
                }
            }
        };

        try {
            // The request carries the device ID and IMSI-EAP. Errors while building or enqueuing
            // it post FAIL_EAP_AKA instead of reaching the callback.
            mRestService.asyncInitialAuthN(InitialRequest.make(1, getDeviceId(), mTelephonyManagerWrapper.getImsiEap()), initialAuthNCallback);
        } catch (Exception e) {
            SubsLog.d("Ericsson - InitialRequest is not correct : " + e.getMessage());
            mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_EAP_AKA);
        }
    }

    /**
     * Returns EAP_AKA only when Build.MANUFACTURER exactly equals the checked literal and the SDK
     * is at least LOLLIPOP (API 21); otherwise it returns OAUTH2. For example, API 28 on a
     * matching maker gives EAP_AKA, while API 19 gives OAUTH2.
     */
    private AuthType getNextAuthFlow() {
        if (Build.MANUFACTURER.equals("samsung") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return AuthType.EAP_AKA;
        }
        return AuthType.OAUTH2;
    }

    @Override
    public void eapPayloadAuthN(int appType, String eapAkaChallenge) {
        Callback<List<EapPayldResponse>> eapPayloadAuthNCallback = new Callback<List<EapPayldResponse>>() {

            @Override
            public void onResponse(@NonNull Call<List<EapPayldResponse>> call, @NonNull Response<List<EapPayldResponse>> response) {
                try {
                    // Code 1000 ends the exchange with a token and 1003 starts another challenge
                    // round. Anything else, including an unsuccessful status, goes to
                    // authErrorHandle.
                    if (response.isSuccessful() && response.body().get(0).getResponseCode() == 1000) {
                        // The token is the Gson JSON of the response plus IMSI-EAP and device ID,
                        // not a raw server field. Only accessToken is set, so hasAkaChallenge is
                        // false on this result.
                        String token = createTokenMessage(response.body().get(0), mTelephonyManagerWrapper.getImsiEap(), getDeviceId());
                        EapAkaResult eapAkaResult = new EapAkaResult();
                        eapAkaResult.setAccessToken(token);
                        mAuthHandler.obtainMessage(AuthEvent.SUCCESS_EAP_AKA, eapAkaResult).sendToTarget();
                    } else if (response.isSuccessful() && response.body().get(0).getResponseCode() == 1003) {
                        mAuthHandler.obtainMessage(AuthEvent.SUCCESS_INIT_REQUEST, response.body().get(0).getAkaChallenge()).sendToTarget();
                    } else {
                        SubsLog.d("Ericsson - eapPayloadAuthN failed");
                        mRestService.authErrorHandle(call, this, response);
                    }
                } catch (Exception e) {
                    SubsLog.d("Ericsson - EapPayldResponse is not correct : " + e.getMessage());
                    mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_EAP_AKA);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<EapPayldResponse>> call, @NonNull Throwable t) {
                SubsLog.d("Eirccson EapAka server connection failed. error : " + t.getMessage());
                Throwable cause = t.getCause();
                if (cause instanceof XmlPullParserException) {
                    mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_EAP_AKA);
                } else {
                    mRestService.authErrorHandle(call, this, null);
                }
            }
        };

        try {
            String eapPayld;
            // Against a test server the challenge is sent back as the payload without touching the
            // SIM.
            if (FlowManager.getsInfoManager().isTestServer()) {
                eapPayld = eapAkaChallenge;
            } else {
                // The base64 challenge is turned into hex and run through getIsimAuthentication
                // for this appType. EapAkaHelper then builds the payload from the challenge, the
                // SIM answer and IMSI-EAP.
                String challenge = StrUtils.base64ToHexString(eapAkaChallenge);
                String isimResponse = getIsimAuthentication(appType, challenge);
                eapPayld = EapAkaHelper.generateChallengeResponse(appType, challenge, isimResponse, mTelephonyManagerWrapper.getImsiEap());
            }

            mRestService.asyncEapPayldAuthN(EapPayldRequest.make(2, getDeviceId(), mTelephonyManagerWrapper.getImsiEap(), eapPayld), eapPayloadAuthNCallback);

        } catch (SimAuthResponseException e) {
            // A SIM authentication error does not fail the flow here. retryEapAkaWithUsim gets the
            // original appType and the base64 challenge, not its hex form.
            retryEapAkaWithUsim(appType, eapAkaChallenge);
        } catch (Exception e) {
            SubsLog.d("Ericsson - EapPayldRequest is not correct : " + e.getMessage());
            mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_EAP_AKA);
        }
    }

    /**
     * Uses a new Gson per call. The JSON string it returns is what SUCCESS_EAP_AKA carries as the
     * access token.
     */
    private String createTokenMessage(EapPayldResponse eapPayldResponse, String imsiEap, String device) {
        Gson gson = new Gson();
        return gson.toJson(new EapAkaTokenMessage(eapPayldResponse, imsiEap, device));
    }

    @Override
    public void setRestBase(RestBase restBase) {
        // The cast throws ClassCastException if a RestBase of another subtype is passed.
        mRestService = (RestService) restBase;
    }
}
