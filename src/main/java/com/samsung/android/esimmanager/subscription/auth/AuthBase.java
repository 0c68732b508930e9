/*
 * Base for the authentication services. It holds the auth handler and telephony wrapper that
 * subclasses pass in, and gives them shared lookups: the primary device ID and IMSI from the flow
 * manager's info manager, the EAP IMSI from the wrapper, and an expiry-time helper.
 */
package com.samsung.android.esimmanager.subscription.auth;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;

public abstract class AuthBase {
    protected final Handler mAuthHandler;
    protected final ITelephonyManagerWrapper mTelephonyManagerWrapper;
    private String imei = null;

    protected AuthBase(Handler authHandler, ITelephonyManagerWrapper telephonyManagerWrapper) {
        mAuthHandler = authHandler;
        mTelephonyManagerWrapper = telephonyManagerWrapper;
    }

    @SuppressLint("MissingPermission")
    protected String getDeviceId() {
        return FlowManager.getsInfoManager().getPrimaryDeviceId();
    }

    protected String getSubscriberID() {
        return FlowManager.getsInfoManager().getPrimaryImsi();
    }

    /**
     * IMSI used in the EAP identity (NAI)
     */
    protected String getImsiInNai() {
        return mTelephonyManagerWrapper.getImsiEap();
    }

    /**
     * Reads expiresIn as seconds from now and returns an absolute epoch time in milliseconds, as a
     * string. For example, "3600" at now = 1,000,000 ms gives "4600000". Input that is not a
     * number, or is beyond int range, throws NumberFormatException.
     */
    protected String getValidTime(String expiresIn) {
        long expire = (long)(Integer.parseInt(expiresIn)) * 1000L + System.currentTimeMillis();
        return String.valueOf(expire);
    }
}
