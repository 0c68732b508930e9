/*
 * Overrides the inherited initial EAP-AKA step. It builds an EAP identity response from the SIM's
 * EAP IMSI, Base64-encodes it, and sends it with the device id as an asynchronous initial request.
 * The reply is handled by the inherited mInitialAuthNCallback. Any exception while building or
 * queueing the request posts FAIL_EAP_AKA to the auth handler.
 */
package com.samsung.android.esimmanager.subscription.auth.eapaka.service.samsung.v1_12;

import android.os.Handler;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.data.AuthEvent;
import com.samsung.android.esimmanager.subscription.auth.eapaka.EapAkaHelper;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.InitialRequest;
import com.samsung.android.esimmanager.subscription.util.StrUtils;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

public class SamsungEapAkaService extends com.samsung.android.esimmanager.subscription.auth.eapaka.service.samsung.v1_11.SamsungEapAkaService {

    public SamsungEapAkaService(Handler authHandler, ITelephonyManagerWrapper telephonyManagerWrapper){
        super(authHandler, telephonyManagerWrapper);
    }

    @Override
    public void initialAuthN() {
        try {
            String eapIdenResp = EapAkaHelper.generateEapIdentityResponse(mTelephonyManagerWrapper.getImsiEap());
            String imsi_eap = StrUtils.stringToBase64(eapIdenResp);

            mRestService.asyncInitialAuthN(InitialRequest.make(getDeviceId(), imsi_eap), mInitialAuthNCallback);

        } catch (Exception e) {
            SubsLog.d("SAMSUNG - InitialRequest is not correct : " + e.getMessage());
            // Only failures thrown before the request is queued reach this branch; a bad reply is
            // left to mInitialAuthNCallback.
            mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_EAP_AKA);
        }
    }
}
