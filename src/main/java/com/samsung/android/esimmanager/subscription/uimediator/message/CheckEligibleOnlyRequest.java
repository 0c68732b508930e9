package com.samsung.android.esimmanager.subscription.uimediator.message;

import android.text.TextUtils;

import com.samsung.android.esimmanager.subscription.util.SubsLog;

/**
 * A UI request to check only the eligibility of the secondary device, with the shared request
 * fields.
 */
public class CheckEligibleOnlyRequest extends Request {

    public CheckEligibleOnlyRequest(String secondaryDeviceImei, String secondaryDeviceModel,
                                    String secondaryDeviceSwVersion, String authCode, String acToken,
                                    String openIdState, String esAddress, String redirectUrl,
                                    String msisdn, String otpCode) {
        super(secondaryDeviceImei, secondaryDeviceModel, secondaryDeviceSwVersion, authCode, acToken,
                openIdState, esAddress, redirectUrl, msisdn, otpCode);
    }

    /** The eligibility check needs the secondary device's IMEI and model. */
    public boolean isValidRequest() {
        if (TextUtils.isEmpty(mSecondaryDeviceImei)) {
            SubsLog.d("incorrect secondaryDeviceImei");
        } else if (TextUtils.isEmpty(mSecondaryDeviceModel)) {
            SubsLog.d("incorrect secondaryDeviceModel");
        } else {
            return true;
        }
        return false;
    }
}
