/*
 * Holds the state of one eSIM mobile-network setup flow: which activation methods the network
 * supports, the current UI step, web-view request data, call-forking flags, profile details and
 * SMS OTP results. setMobileNetworksInfo loads the support flags and marks the object as loaded.
 * The derived getters (getODASupport, isSupporteSIMActivation, isOnlySupportOffline,
 * isSubscriptionFiveOrSeven) combine those flags. clear() puts most fields back to the defaults
 * that initData sets, so one instance can be reused between flows. The class is Serializable, so
 * every non-transient field type must stay serializable or serializing an instance fails.
 */
package com.samsung.android.gearoplugin.esim.android.model;

import android.text.TextUtils;

import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MobileNetworksInfo implements Serializable {
    private static final String TAG = MobileNetworksInfo.class.getSimpleName();

    /**
     * Two-state requirement held in mCcRequireType. initData resets it to NONE, and only
     * setCcRequireType changes it.
     */
    public enum CcRequireType {
        NONE,
        REQUIRED
    }

    private boolean mESSupport;
    private boolean mOnlineSupport;
    private boolean mQRSupport;
    private boolean mOfflineSupport;
    private boolean mExtendedAuthSupport;
    /**
     * Created here because initData clears it during construction. setESAdr swaps in the caller's
     * list object itself rather than copying it.
     */
    private ArrayList<String> mESAdrList = new ArrayList<>();
    private int mSubscriptionType;
    /**
     * Created here for the same reason as mESAdrList. setWebviewURLData replaces it with the
     * caller's map object.
     */
    private HashMap<String, String> mHeaders = new HashMap<>();
    private String mOperatorName;
    private int mSupportedGear;
    private UIStep mUIStep;
    private int mPhoneScenarioType;
    private int mWebviewType;
    private int mWebviewEntryPoint;
    private String mCarrierName = "";
    private String mMethodType;
    private String mUrl;
    private String mNextWorkingAPI;
    private String mBody;
    private boolean mCallForkingStatusFromSGC;
    private boolean mCallForkingStatus;
    private PprType mPprRequireType;
    private CcRequireType mCcRequireType;
    private String mProfileId = "";
    private boolean mIsReusedProfile;
    private int mExceptionType;
    private boolean mProfileBackgroundDownload;
    /**
     * True only after setMobileNetworksInfo has run since construction or the last clear(). It
     * lets callers tell real support flags apart from the all-false defaults.
     */
    private boolean mLoadAllInfo;
    private String mAuthSmsOtpResult;
    private String mAuthSmsOtpResultCode;
    private int mAuthSmsOtpStatus;

    public MobileNetworksInfo() {
        EsimLog.dw(TAG, "create instance of MobileNetworksInfo.");
        // Field initialisers run before this body, so mESAdrList and mHeaders already exist when
        // initData clears them.
        initData();
    }

    /**
     * Sets the starting defaults: UI step UI_CHECK_PRECONDITION, all support flags false,
     * subscription type 2, PPR and CC requirements NONE, and empty web-view request data. Operator
     * name, carrier name, profile id and the three SMS OTP fields are not touched here, so clear()
     * keeps their current values.
     */
    private void initData() {
        mUIStep = UIStep.UI_CHECK_PRECONDITION;
        mPhoneScenarioType = 0;
        mLoadAllInfo = false;
        mExtendedAuthSupport = false;
        mOfflineSupport = false;
        mQRSupport = false;
        mOnlineSupport = false;
        mESSupport = false;
        mESAdrList.clear();
        mSupportedGear = 0;
        mSubscriptionType = 2;
        mWebviewType = 0;
        mWebviewEntryPoint = 0;
        mNextWorkingAPI = null;
        mMethodType = null;
        mUrl = null;
        mHeaders.clear();
        mBody = null;
        mCallForkingStatusFromSGC = false;
        mCallForkingStatus = false;
        mPprRequireType = PprType.NONE;
        mCcRequireType = CcRequireType.NONE;
        mExceptionType = 0;
        mProfileBackgroundDownload = false;
        mIsReusedProfile = false;
    }


    public void clear() {
        EsimLog.dw(TAG, "clear()");
        initData();
    }

    /**
     * Overwrites all five support flags, the call-forking flag from SGC and the supported-gear
     * value in one call. Every value must be passed, because nothing from earlier calls is kept.
     */
    public void setMobileNetworksInfo(boolean esSupport, boolean onlineSupport, boolean qrSupport, boolean offlineSupport,
                                      boolean extendedAuthSupport, boolean callForkingStatusFromSGC, int supportedGear) {
        mESSupport = esSupport;
        mOnlineSupport = onlineSupport;
        mQRSupport = qrSupport;
        mOfflineSupport = offlineSupport;
        mExtendedAuthSupport = extendedAuthSupport;
        mCallForkingStatusFromSGC = callForkingStatusFromSGC;
        mSupportedGear = supportedGear;
        EsimLog.dw(TAG, "setMobileNetworksInfo() - mESSupport : " + mESSupport + ", onlineSupport : " + mOnlineSupport
                + ", mQRSupport : " + mQRSupport + ", mOfflineSupport : " + mOfflineSupport
                + ", mExtendedAuthSupport : " + mExtendedAuthSupport
                + ", mCallForkingStatusFromSGC : " + mCallForkingStatusFromSGC
                + ", mSupportedGear : " + supportedGear);

        // Set last, after every flag is written, so getLoadAllInfo turns true only once the flags
        // hold the supplied values.
        mLoadAllInfo = true;
    }

    /**
     * Replaces the whole web-view request at once. The header map is stored by reference, so later
     * edits the caller makes to it show up in getHeaders.
     */
    public void setWebviewURLData(String methodType, String url, HashMap<String, String> header, String body) {
        EsimLog.dw(TAG, "setWebviewURLData() - methodType : " + methodType + ", url : " + url
                + ", body : " + body + ", header : " + header);
        mMethodType = methodType;
        mUrl = url;
        mHeaders = header;
        mBody = body;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * True when the network supports neither ODA nor offline activation; QR support plays no part.
     * Example: ES true, online false, offline false gives true, because getODASupport needs both
     * ES and online.
     */
    public boolean isSubscriptionFiveOrSeven() {
        return !getODASupport() && !mOfflineSupport;
    }

    public boolean getLoadAllInfo() {
        return mLoadAllInfo;
    }

    public boolean getESSupport() {
        return mESSupport;
    }

    public void setESSupport(boolean esSupport) {
        mESSupport = esSupport;
    }

    /**
     * ODA support needs both ES and online support; either one alone gives false.
     */
    public boolean getODASupport() {
        return mESSupport && mOnlineSupport;
    }

    /**
     * A QR test mode stored for the given device forces true even when the network's QR flag is
     * false.
     */
    public boolean getQRSupport(String deviceID) {
        return eSIMUtil.isQRTestModeOn(deviceID) || mQRSupport;
    }

    public void setOfflineSupport(boolean offlineSupport) {
        mOfflineSupport = offlineSupport;
    }

    public boolean getOfflineSupport() {
        return mOfflineSupport;
    }

    /**
     * Activation counts as possible if any one of ODA, QR (including test mode for deviceID) or
     * offline is supported.
     */
    public boolean isSupporteSIMActivation(String deviceID) {
        return getODASupport() || getQRSupport(deviceID) || getOfflineSupport();
    }

    /**
     * True only when offline is the single supported method. It reads mQRSupport directly, so QR
     * test mode does not change the result.
     */
    public boolean isOnlySupportOffline() {
        return (mOfflineSupport && !mESSupport && !mOnlineSupport && !mQRSupport);
    }

    public boolean getExtendedAuthSupport() {
        return mExtendedAuthSupport;
    }

    public int getSupportedGear() {
        return mSupportedGear;
    }

    public boolean getCallForkingStatusFromSGC() {
        return mCallForkingStatusFromSGC;
    }

    public ArrayList<String> getESAdr() {
        return mESAdrList;
    }

    public void setESAdr(ArrayList<String> esAdrList) {
        mESAdrList = esAdrList;
    }

    public int getSubscriptionType() {
        return mSubscriptionType;
    }

    public void setSubscriptionType(int subscriptionType) {
        mSubscriptionType = subscriptionType;
    }

    public void setWebviewInfo(int webviewType, int webviewEntryPoint) {
        EsimLog.dw(TAG, "setWebviewInfo() - webviewType : " + webviewType + ", webviewEntryPoint : " + webviewEntryPoint);
        this.mWebviewType = webviewType;
        this.mWebviewEntryPoint = webviewEntryPoint;
    }

    public int getWebviewType() {
        return mWebviewType;
    }

    public int getWebviewEntryPoint() {
        return mWebviewEntryPoint;
    }

    public void setNextWorkingAPI(String setNextWorkingAPI) {
        this.mNextWorkingAPI = setNextWorkingAPI;
    }

    public String getNextWorkingAPI() {
        return mNextWorkingAPI;
    }

    public String getOperatorName() {
        return mOperatorName;
    }

    public void setOperatorName(String operatorName) { mOperatorName = operatorName; }


    public UIStep getUIStep() {
        return mUIStep;
    }

    public void setUIStep(UIStep step) {
        EsimLog.dw(TAG, "setUIStep() - step : " + step);
        this.mUIStep = step;
    }

    /**
     * Looks up the enum constant by its exact name. A null or empty string leaves the step
     * unchanged, while a non-empty name that matches no UIStep constant makes valueOf throw
     * IllegalArgumentException.
     */
    public void setUIStep(String step) {
        EsimLog.dw(TAG, "setUIStep() - step : " + step);
        if(!TextUtils.isEmpty(step)) {
            setUIStep(UIStep.valueOf(step));
        }
    }

    public int getPhoneScenarioType() {
        return mPhoneScenarioType;
    }

    public void setPhoneScenarioType(int phoneScenarioType) {
        this.mPhoneScenarioType = phoneScenarioType;
    }

    public String getMethodType() {
        return mMethodType;
    }

    public String getUrl() {
        return mUrl;
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    public String getBody() {
        return mBody;
    }

    public PprType getPprRequireType() {
        return mPprRequireType;
    }

    public void setPprRequireType(PprType pprRequireType) {
        this.mPprRequireType = pprRequireType;
    }

    public CcRequireType getCcRequireType() {
        return mCcRequireType;
    }

    public void setCcRequireType(CcRequireType ccRequireType) {
        this.mCcRequireType = ccRequireType;
    }

    public String getCarrierName() {
        return mCarrierName;
    }

    public void setCarrierName(String carrierName) {
        this.mCarrierName = carrierName;
    }

    public String getProfileId() {
        return mProfileId;
    }

    public void setProfileId(String profileId) {
        this.mProfileId = profileId;
    }

    public boolean isReusedProfile() {
        return mIsReusedProfile;
    }

    public void setReusedProfile(boolean isReusedProfile) {
        this.mIsReusedProfile = isReusedProfile;
    }

    public boolean getCallForkingStatus() {
        return mCallForkingStatus;
    }

    public void setCallForkingStatus(boolean status) {
        this.mCallForkingStatus = status;
    }

    public void setExceptionsType(int exceptionsType) {
        this.mExceptionType = exceptionsType;
    }

    public int getExceptionType() {
        return mExceptionType;
    }

    public void setProfileBackgroundDownload(boolean profileBackgroundDownload) {
        this.mProfileBackgroundDownload = profileBackgroundDownload;
    }

    public boolean getProfileBackgroundDownload() {
        return mProfileBackgroundDownload;
    }

    public void setAuthSmsOtpResult(String result) {
        this.mAuthSmsOtpResult = result;
    }

    public String getAuthSmsOtpResult() {
        return mAuthSmsOtpResult;
    }

    public void setAuthSmsOtpResultCode(String resultCode) {
        this.mAuthSmsOtpResultCode = resultCode;
    }

    public String getAuthSmsOtpResultCode() {
        return mAuthSmsOtpResultCode;
    }
    public void setAuthSmsOtpStatus(int status) { this.mAuthSmsOtpStatus = status; }

    public int getAuthSmsOtpStatus() {
        return mAuthSmsOtpStatus;
    }
}
