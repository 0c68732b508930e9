package com.samsung.android.esimmanager.subscription.auth.smsotp.service;

import com.samsung.android.esimmanager.subscription.rest.RestBaseSettable;

/**
 * SMS OTP authentication: the request that makes the server send the code, then the code.
 */
public interface SmsOtpService extends RestBaseSettable {
    void initialRequest();

    void initialRequest(String msisdn);

    void secondRequest(String authCodeEncoded);
}
