/*
 * A Request subclass whose only addition is a presence check on the secondary device IMEI.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.util.SubsLog;

public class RefreshPushTokenRequest extends Request {
	public RefreshPushTokenRequest(String secondaryDeviceImei, String secondaryDeviceModel, String secondaryDeviceSwVersion, String authCode, String acToken, String openIdState, String esAddress, String redirectUrl, String msisdn, String otpCode) {
		super(secondaryDeviceImei, secondaryDeviceModel, secondaryDeviceSwVersion, authCode, acToken, openIdState, esAddress, redirectUrl, msisdn, otpCode);
	}

	/**
	 * Returns false, with a debug log, only when the IMEI is null or empty. No other field is
	 * checked, so a null authCode still passes.
	 */
	public boolean isValidReqeust() {
		boolean isValid = true;

		if (mSecondaryDeviceImei == null || mSecondaryDeviceImei.isEmpty()) {
			isValid = false;
			SubsLog.d("incorrect secondaryDeviceIMEI");
		}

		return isValid;
	}
}
