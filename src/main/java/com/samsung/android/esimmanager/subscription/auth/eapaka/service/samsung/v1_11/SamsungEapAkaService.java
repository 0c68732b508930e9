/*
 * Drives an EAP-AKA exchange whose server replies arrive as Rcc14Response characteristic lists,
 * and reports results through the inherited mAuthHandler. initialAuthN sends the device ID with an
 * identity and uses the shared field callback mInitialAuthNCallback. eapPayloadAuthN answers a
 * challenge with a SIM-computed payload and builds its own callback. Both callbacks reduce the
 * reply to one EapAkaResult via extractAuthResult, then post either SUCCESS_EAP_AKA with the
 * result or SUCCESS_INIT_REQUEST with the challenge. setRestBase must set mRestService first.
 * Malformed replies post FAIL_EAP_AKA, while HTTP errors, null bodies and transport errors go to
 * authErrorHandle.
 */
package com.samsung.android.esimmanager.subscription.auth.eapaka.service.samsung.v1_11;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.data.AuthEvent;
import com.samsung.android.esimmanager.subscription.auth.eapaka.EapAkaBase;
import com.samsung.android.esimmanager.subscription.auth.eapaka.EapAkaHelper;
import com.samsung.android.esimmanager.subscription.auth.eapaka.model.EapAkaResult;
import com.samsung.android.esimmanager.subscription.auth.exception.SimAuthResponseException;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.samsung.RestService;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.EapPayldRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.InitialRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.Rcc14Response;
import com.samsung.android.esimmanager.subscription.util.StrUtils;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SamsungEapAkaService extends EapAkaBase {

    /**
     * Assigned in setRestBase. Every request, callback and error path dereferences it.
     */
    protected RestService mRestService;

    /**
     * Created once per instance and reused by every initialAuthN call, unlike the per-call
     * callback in eapPayloadAuthN. It is passed to authErrorHandle as the callback for that call.
     */
    protected Callback<Rcc14Response> mInitialAuthNCallback = new Callback<Rcc14Response>() {

        @Override
        public void onResponse(@NonNull Call<Rcc14Response> call, @NonNull Response<Rcc14Response> response) {
            try {
                if (response.isSuccessful()) {
                    // A null body makes getCharacteristics throw NullPointerException. The second
                    // catch routes that to authErrorHandle rather than FAIL_EAP_AKA.
                    EapAkaResult eapAkaResult = extractAuthResult(response.body().getCharacteristics());
                    // A non-empty token ends the exchange at once. Otherwise whatever challenge
                    // was extracted is posted as SUCCESS_INIT_REQUEST.
                    if (eapAkaResult.hasToken()) {
                        mAuthHandler.obtainMessage(AuthEvent.SUCCESS_EAP_AKA, eapAkaResult).sendToTarget();
                    } else {
                        mAuthHandler.obtainMessage(AuthEvent.SUCCESS_INIT_REQUEST, eapAkaResult.getAkaChallenge()).sendToTarget();
                    }
                } else {
                    SubsLog.d("SAMSUNG - initialAuthN failed : " + response.code());
                    mRestService.authErrorHandle(call, this, response);
                }
            } catch (IllegalArgumentException e) {
                SubsLog.d("SAMSUNG - initialAuthN Response is not correct : " + e.getMessage());
                mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_EAP_AKA);
            } catch (NullPointerException e) {
                mRestService.authErrorHandle(call, this, response);
            }
        }

        @Override
        public void onFailure(@NonNull Call<Rcc14Response> call, @NonNull Throwable t) {
            SubsLog.d("SAMSUNG - EapAka server connection failed. error : " + t.getMessage());
            Throwable cause = t.getCause();
            // A parse failure is final, while other transport errors go to authErrorHandle with no
            // response.
            if (cause instanceof XmlPullParserException) {
                mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_EAP_AKA);
            } else {
                mRestService.authErrorHandle(call, this, null);
            }
        }
    };

    public SamsungEapAkaService(Handler authRespHandler, ITelephonyManagerWrapper telephonyManagerWrapper) {
        super(authRespHandler, telephonyManagerWrapper);
    }

    @Override
    public void initialAuthN() {
        try {
            // When this operator check is true, EapAkaHelper wraps the IMSI-EAP into an EAP
            // identity response and the result is base64-encoded. Other operators send the
            // IMSI-EAP string as is.
            if (FlowManager.getsInfoManager().isTelstraOperator()) {
                String eapIdenResp = EapAkaHelper.generateEapIdentityResponse(mTelephonyManagerWrapper.getImsiEap());
                String imsi_eap = StrUtils.stringToBase64(eapIdenResp);
                mRestService.asyncInitialAuthN(InitialRequest.make(getDeviceId(), imsi_eap), mInitialAuthNCallback);

            } else {
                mRestService.asyncInitialAuthN(InitialRequest.make(getDeviceId(), mTelephonyManagerWrapper.getImsiEap()), mInitialAuthNCallback);
            }
        } catch (Exception e) {
            SubsLog.d("SAMSUNG - InitialRequest is not correct : " + e.getMessage());
            mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_EAP_AKA);
        }
    }

    @Override
    public void eapPayloadAuthN(int appType, String eapAkaChallenge) {
        Callback<Rcc14Response> eapPayloadAuthNCallback = new Callback<Rcc14Response>() {

            @Override
            public void onResponse(@NonNull Call<Rcc14Response> call, @NonNull Response<Rcc14Response> response) {
                try {
                    if (response.isSuccessful()) {
                        EapAkaResult eapAkaResult = extractAuthResult(response.body().getCharacteristics());
                        // The checks run in the opposite order to the initial callback: a
                        // non-empty challenge means another round, and any other result is posted
                        // as SUCCESS_EAP_AKA.
                        if (eapAkaResult.hasAkaChallenge()) {
                            mAuthHandler.obtainMessage(AuthEvent.SUCCESS_INIT_REQUEST, eapAkaResult.getAkaChallenge()).sendToTarget();
                        } else {
                            mAuthHandler.obtainMessage(AuthEvent.SUCCESS_EAP_AKA, eapAkaResult).sendToTarget();
                        }
                    } else {
                        SubsLog.d("SAMSUNG - eapPayloadAuthN failed : " + response.code());
                        mRestService.authErrorHandle(call, this, response);
                    }
                } catch (IllegalArgumentException e) {
                    SubsLog.d("SAMSUNG - eapPayloadAuthN Response is not correct : " + e.getMessage());
                    mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_EAP_AKA);
                } catch (NullPointerException e) {
                    mRestService.authErrorHandle(call, this, response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Rcc14Response> call, @NonNull Throwable t) {
                SubsLog.d("SAMSUNG - EapAka server connection failed. error : " + t.getMessage());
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
            // Test servers get the challenge echoed back without SIM access.
            if (FlowManager.getsInfoManager().isTestServer()) {
                eapPayld = eapAkaChallenge;
            } else {
                // The base64 challenge is converted to hex for getIsimAuthentication. EapAkaHelper
                // then combines the challenge, the SIM answer and IMSI-EAP into the payload.
                String challenge = StrUtils.base64ToHexString(eapAkaChallenge);
                String isimResponse = getIsimAuthentication(appType, challenge);
                eapPayld = EapAkaHelper.generateChallengeResponse(appType, challenge, isimResponse, mTelephonyManagerWrapper.getImsiEap());
            }

            // Unlike the initial request, this request carries only the device ID and payload,
            // without IMSI-EAP.
            mRestService.asyncEapPayldAuthN(EapPayldRequest.make(getDeviceId(), eapPayld), eapPayloadAuthNCallback);
        } catch (SimAuthResponseException e) {
            // A SIM authentication error hands off to retryEapAkaWithUsim with the original base64
            // challenge instead of failing.
            retryEapAkaWithUsim(appType, eapAkaChallenge);
        } catch (Exception e) {
            SubsLog.d("SAMSUNG - EapPayldRequest is not correct : " + e.getMessage());
            mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_EAP_AKA);
        }
    }

    /**
     * Scans the characteristics in order and returns at the first parm named "token" or "EAP-AKA
     * Challenge", so at most one field is set. For example, a token listed before a challenge
     * yields only the token. Characteristics with null parms are skipped. A null list, or a parm
     * whose name is null, throws NullPointerException, and the callers send that to
     * authErrorHandle.
     */
    private EapAkaResult extractAuthResult(List<Rcc14Response.Characteristic> characteristics) {
        EapAkaResult eapAkaResult = new EapAkaResult();
        for (Rcc14Response.Characteristic c : characteristics) {
            List<Rcc14Response.Parm> parms = c.getParms();
            if (parms != null) {
                for (Rcc14Response.Parm p : parms) {
                    switch (p.getName()) {
                        case "token":
                            eapAkaResult.setAccessToken(p.getValue());
                            return eapAkaResult;
                        case "EAP-AKA Challenge":
                            eapAkaResult.setAkaChallenge(p.getValue());
                            return eapAkaResult;
                    }
                }
            }
        }

        // Reached only when no matching parm was found, so both fields are still null and this
        // throws, which the callers turn into FAIL_EAP_AKA.
        if (eapAkaResult.getAccessToken() == null || eapAkaResult.getAkaChallenge() == null) {
            SubsLog.d("eapAkaAuthNResponse does not contain token or challenge");
            throw new IllegalArgumentException();
        }

        return eapAkaResult;
    }

    @Override
    public void setRestBase(RestBase restBase) {
        // The cast throws ClassCastException for any other RestBase subtype. This must run before
        // initialAuthN or eapPayloadAuthN.
        mRestService = (RestService) restBase;
    }
}
