/*
 * Abstract EAP-AKA authenticator built on AuthBase: it asks the card to answer a challenge through
 * the telephony wrapper, and it steers retries by posting events to the shared auth handler.
 */
package com.samsung.android.esimmanager.subscription.auth.eapaka;

import android.os.Handler;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.AuthBase;
import com.samsung.android.esimmanager.subscription.auth.data.AuthEvent;
import com.samsung.android.esimmanager.subscription.auth.eapaka.service.EapAkaService;
import com.samsung.android.esimmanager.subscription.auth.exception.SimAuthResponseException;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

public abstract class EapAkaBase extends AuthBase implements EapAkaService {
    protected EapAkaBase(Handler authHandler, ITelephonyManagerWrapper telephonyManagerWrapper) {
        super(authHandler, telephonyManagerWrapper);
    }

    /**
     * EapAkaHelper.getNonce reduces the challenge to its RAND and AUTN hex string, and that string
     * is what goes to the card. Only the card call is inside the try: a malformed challenge fails
     * in getNonce with its own exception, while any card error becomes SimAuthResponseException.
     */
    protected String getIsimAuthentication(int appType, String eapChallenge) {
        String mIMPI = EapAkaHelper.getNonce(eapChallenge);

        try {
            return mTelephonyManagerWrapper.getIccAuthentication(appType, mIMPI);
        } catch (Exception e) {
            SubsLog.d("getIsimAuthentication Exception : " + e.getMessage());
            throw new SimAuthResponseException(e);
        }
    }

    protected void retryEapAkaWithUsim(int appType, String eapChallenge) {
        // ISIM failed: retry with USIM, otherwise report USIM failure
        if(appType == 5) {
            // The challenge is sent as the message object, so the USIM attempt can reuse it.
            mAuthHandler.obtainMessage(AuthEvent.EAP_PAYLD_WITH_USIM, eapChallenge).sendToTarget();
        } else {
            mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_EAP_AKA);
        }
    }
}
