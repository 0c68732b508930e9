/*
 * Asks for a subscription to start for a secondary device, adding scenario type, ICCID list, IMSI
 * and EID to the device, auth and contact values kept by the base request. isValidReqeust() checks
 * the minimum fields, and getIccidList() always returns a list. Lombok generates getters without
 * the m prefix.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.ScenarioType;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.experimental.Accessors;

@Accessors(prefix = "m")
public class StartSubscriptionRequest extends Request {

    @Getter
    private ScenarioType mScenarioType;

    @Getter
    private List<String> mSecondaryDeviceIccid;

    @Getter
    private String mSecondaryDeviceImsi;

    @Getter
    private String mSecondaryDeviceEID;

    /**
     * Passes IMEI, model, software version, auth code, token, OpenID state, ES address, redirect
     * URL, MSISDN and OTP to the base request, and stores the other values as given.
     */
    public StartSubscriptionRequest(ScenarioType scenarioType, List<String> secondaryDeviceIccid, String secondaryDeviceImsi, String secondaryDeviceImei,
            String secondaryDeviceEID, String secondaryDeviceModel, String secondaryDeviceSwVersion, String authCode,
                String acToken, String openIdState, String esAddress, String redirectUrl, String msisdn, String otpCode) {
        super(secondaryDeviceImei, secondaryDeviceModel, secondaryDeviceSwVersion, authCode, acToken, openIdState, esAddress, redirectUrl, msisdn, otpCode);

        mScenarioType = scenarioType;
        mSecondaryDeviceIccid = secondaryDeviceIccid;
        mSecondaryDeviceImsi = secondaryDeviceImsi;
        mSecondaryDeviceEID = secondaryDeviceEID;
    }

    /**
     * Replaces a null ICCID list with an empty one and stores it, so later calls return that same
     * list and adding to it changes the request.
     */
    public List<String> getIccidList() {
        if(mSecondaryDeviceIccid == null) {
            mSecondaryDeviceIccid = new ArrayList<>();
        }
        return mSecondaryDeviceIccid;
    }

    /**
     * Valid only with a non-null scenario type and a non-empty IMEI and EID. Checks run in that
     * order and log only the first failure, and IMSI and ICCIDs are not checked. For example, a
     * set scenario with IMEI "" logs the IMEI message and returns false.
     */
    public boolean isValidReqeust() {
        boolean isValid = false;
        if (mScenarioType == null) {
            SubsLog.d("incorrect scenarioType");
        } else if(mSecondaryDeviceImei == null || mSecondaryDeviceImei.isEmpty()) {
            SubsLog.d("incorrect secondaryDeviceIMEI");
        } else if(mSecondaryDeviceEID == null || mSecondaryDeviceEID.isEmpty()) {
            SubsLog.d("incorrect secondaryDeviceEID");
        } else {
            isValid = true;
        }
        return isValid;
    }
}
