/*
 * Holds the string inputs shared by mediator requests: secondary device IMEI, model and software
 * version, plus auth code, token, OpenID state, address, redirect URL, msisdn and OTP code. The
 * fields are protected, so subclasses such as RefreshPushTokenRequest read them directly in their
 * validation. Values come from the full constructor or the individual setters and are read through
 * getters, with has helpers for presence checks. No setter or constructor validates its input.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

public class Request {
    protected String mSecondaryDeviceImei;
    protected String mSecondaryDeviceModel;
    protected String mSecondaryDeviceSwVersion;
    protected String mAuthCode;
    protected String mAcToken;
    protected String mOpenIdState;
    protected String mEsAddress;
    protected String mRedirectUrl;
    protected String mMsisdn;
    protected String mOtpCode;

    /**
     * Leaves every field null, so each has method returns false until a setter runs.
     */
    public Request() {
    }

    /**
     * Arguments are stored positionally. All ten are plain strings, so swapping two of them
     * compiles and puts a value in the wrong field.
     */
    public Request(String secondaryDeviceImei, String secondaryDeviceModel, String secondaryDeviceSwVersion, String authCode, String acToken, String openIdState, String esAddress, String redirectUrl, String msisdn, String otpCode) {
        this.mSecondaryDeviceImei = secondaryDeviceImei;
        this.mSecondaryDeviceModel = secondaryDeviceModel;
        this.mSecondaryDeviceSwVersion = secondaryDeviceSwVersion;
        this.mAuthCode = authCode;
        this.mAcToken = acToken;
        this.mOpenIdState = openIdState;
        this.mEsAddress = esAddress;
        this.mRedirectUrl = redirectUrl;
        this.mMsisdn = msisdn;
        this.mOtpCode = otpCode;
    }

    public void setAcToken(String mAcToken) {
        this.mAcToken = mAcToken;
    }

    public void setAuthCode(String mAuthCode) {
        this.mAuthCode = mAuthCode;
    }

    public void setEsAddress(String mEsAddress) {
        this.mEsAddress = mEsAddress;
    }

    public void setMsisdn(String mMsisdn) {
        this.mMsisdn = mMsisdn;
    }

    public void setOpenIdState(String mOpenIdState) {
        this.mOpenIdState = mOpenIdState;
    }

    public void setOtpCode(String mOtpCode) {
        this.mOtpCode = mOtpCode;
    }

    public void setRedirectUrl(String mRedirectUrl) {
        this.mRedirectUrl = mRedirectUrl;
    }

    public void setSecondaryDeviceImei(String mSecondaryDeviceImei) {
        this.mSecondaryDeviceImei = mSecondaryDeviceImei;
    }

    public void setSecondaryDeviceModel(String mSecondaryDeviceModel) {
        this.mSecondaryDeviceModel = mSecondaryDeviceModel;
    }

    public void setSecondaryDeviceSwVersion(String mSecondaryDeviceSwVersion) {
        this.mSecondaryDeviceSwVersion = mSecondaryDeviceSwVersion;
    }

    public String getSecondaryDeviceImei() {
        return mSecondaryDeviceImei;
    }

    public String getSecondaryDeviceModel() {
        return mSecondaryDeviceModel;
    }

    public String getSecondaryDeviceSwVersion() {
        return mSecondaryDeviceSwVersion;
    }

    public String getAuthCode() {
        return mAuthCode;
    }

    public String getAcToken() {
        return mAcToken;
    }

    public String getOpenIdState() {
        return mOpenIdState;
    }

    public String getEsAddress() {
        return mEsAddress;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public String getMsisdn() {
        return mMsisdn;
    }

    public String getOtpCode() {
        return mOtpCode;
    }

    /**
     * Treats null and empty alike: null and "" both give false, while any non-empty string, even "
     * ", gives true. The other has methods follow the same rule, and IMEI, model, software version
     * and redirect URL have no such helper.
     */
    public boolean hasAuthCode() {
        return mAuthCode != null && !mAuthCode.isEmpty();
    }

    public boolean hasAcToken() {
        return mAcToken != null && !mAcToken.isEmpty();
    }

    public boolean hasOpenIdState() {
        return mOpenIdState != null && !mOpenIdState.isEmpty();
    }

    public boolean hasEsAddress() {
        return mEsAddress != null && !mEsAddress.isEmpty();
    }

    public boolean hasMsisdn() {
        return mMsisdn != null && !mMsisdn.isEmpty();
    }

    public boolean hasOtpCode() {
        return mOtpCode != null && !mOtpCode.isEmpty();
    }
}
