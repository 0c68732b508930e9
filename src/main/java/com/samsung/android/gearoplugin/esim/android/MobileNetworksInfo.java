/*
 * Holds the eSIM activation state for one session as a serializable set of flags and strings, and
 * computes its combined checks from those flags on each call. setMobileNetworksInfo loads the
 * capability flags and marks the info as fully loaded. setWebviewData stores the request a web
 * view should send. The other setters record the UI step, scenario, carrier and profile choices as
 * the flow advances. clear() puts most fields back to the defaults set in initData, so one
 * instance can be reused across attempts.
 */
package com.samsung.android.gearoplugin.esim.android;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MobileNetworksInfo implements Serializable {
    private static final String TAG = MobileNetworksInfo.class.getSimpleName();

    /**
     * Starts false and becomes true only inside setMobileNetworksInfo. initData resets it, so
     * getLoadAllInfo reports whether capability flags have been loaded since construction or the
     * last clear().
     */
    private boolean mLoadAllInfo;

    // Mobile Networks
    private boolean mESSupport;
    private boolean mOnlineSupport;
    private boolean mQRSupport;
    private boolean mExtendedAuthSupport;
    private boolean mOfflineSupport;
    private int mSupportedGear;
    private boolean mCallForkingStatusFromSGC;
    private boolean mCallForkingStatus;
    /**
     * Created here rather than in initData because initData only clears it. setESAdr replaces this
     * instance with the caller's list.
     */
    private ArrayList<String> mESAdrList = new ArrayList<>();
    private String mSelectedESAdr;

    // subscription information
    private int mSubscriptionType;
    private String mMethodType;
    private String mUrl;
    private HashMap<String, String> mHeaders = new HashMap<>();
    private String mBody;
    private boolean mOpenIDRequired;

    // UI
    private String mOperatorName;
    private UIStep mUIStep;

    // PhoneScenario
    private int mPhoneScenarioType;
    private PprType mPprRequireType;
    private CcRequireType mCcRequireType;

    //carrier
    private String mCarrierName = "";

    private String mProfileId = "";

    private boolean mIsOrangeOperator;

    public enum CcRequireType {
        NONE,
        REQUIRED
    }

    private boolean mDoneManageSubscription;

    public MobileNetworksInfo() {
        EsimLog.d(TAG, "create instance of MobileNetworksInfo.");
        initData();
    }

    /**
     * Shared by the constructor and clear() so both produce the same starting state.
     * mOperatorName, mCarrierName and mProfileId are not touched here, so values set earlier
     * survive clear(). mESAdrList and mHeaders are cleared in place, which also empties a list or
     * map handed in earlier through setESAdr or setWebviewData.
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
        mSelectedESAdr = null;
        mSubscriptionType = 2;
        mMethodType = null;
        mUrl = null;
        mHeaders.clear();
        mBody = null;
        mOpenIDRequired = false;
        mCallForkingStatusFromSGC = false;
        mCallForkingStatus = false;
        mPprRequireType = PprType.NONE;
        mCcRequireType = CcRequireType.NONE;
        mIsOrangeOperator = false;
        mDoneManageSubscription = false;
    }

    public void clear() {
        EsimLog.d(TAG, "clear()");
        initData();
    }

    /**
     * Copies the capability flags reported for the device. bCallForkingStatus goes into
     * mCallForkingStatusFromSGC, not into mCallForkingStatus, which has its own setter.
     * mLoadAllInfo is set last to mark the set as complete.
     */
    public void setMobileNetworksInfo(boolean bESSupport, boolean bOnlineSupport, boolean bQrSupport,
                                      boolean bOfflineSupport, boolean bExtendedAuthSupport,
                                      boolean bCallForkingStatus, int supportedGear) {
        mESSupport = bESSupport;
        mOnlineSupport = bOnlineSupport;
        mQRSupport = bQrSupport;
        mOfflineSupport = bOfflineSupport;
        mExtendedAuthSupport = bExtendedAuthSupport;
        mCallForkingStatusFromSGC = bCallForkingStatus;
        mSupportedGear = supportedGear;

        EsimLog.d(TAG, "setMobileNetworksInfo() - mESSupport : " + mESSupport
                + ", onlineSupport : " + mOnlineSupport
                + ", mQRSupport : " + mQRSupport
                + ", mOfflineSupport : " + mOfflineSupport
                + ", mExtendedAuthSupport : " + mExtendedAuthSupport
                + ", mCallForkingStatusFromSGC : " + mCallForkingStatusFromSGC
                + ", mSupportedGear : " + supportedGear);
        mLoadAllInfo = true;
    }

    /**
     * Keeps the caller's header map reference rather than a copy, so later changes by the caller
     * show through getHeaders. setUrl can later replace the URL on its own.
     */
    public void setWebviewData(String methodType, String url, HashMap<String, String> header,
                               String body, boolean bOpenID) {
        EsimLog.d(TAG, "setWebviewData() - methodType : " + methodType
                + ", url : " + url
                + ", body : " + body
                + ", header : " + header);
        mMethodType = methodType;
        mUrl = url;
        mHeaders = header;
        mBody = body;
        mOpenIDRequired = bOpenID;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * True only when neither the ODA path (ES support and online support together) nor offline
     * support is available. For example, ES true, online false and offline false gives true.
     */
    public boolean isSubscriptionFiveOrSeven() {
        return !(getODASupport() || mOfflineSupport);
    }

    public boolean getLoadAllInfo() {
        return mLoadAllInfo;
    }

    public boolean getESSupport() {
        return mESSupport;
    }

    public void setESSupport(boolean bESSupport) {
        mESSupport = bESSupport;
    }

    /**
     * Needs both flags, so online support with ES false yields false.
     */
    public boolean getODASupport() {
        return mESSupport && mOnlineSupport;
    }

    public boolean getQRSupport() {
        return mQRSupport;
    }

    public void setOfflineSupport(boolean bOfflineSupport) {
        mOfflineSupport = bOfflineSupport;
    }

    public boolean getOfflineSupport() {
        return mOfflineSupport;
    }

    /**
     * Activation counts as possible if any of three paths is available: ODA, QR or offline.
     * mExtendedAuthSupport plays no part here.
     */
    public boolean isSupporteSIMActivation() {
        return getODASupport() || getQRSupport() || getOfflineSupport();
    }

    /**
     * True only when offline support is the sole path and every other path flag is false. For
     * example, offline true with QR true gives false.
     */
    public boolean isOnlySupportOffline() {
        return mOfflineSupport && !mESSupport && !mOnlineSupport && !mQRSupport;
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

    /**
     * Returns the live list, not a copy, so edits by the caller change this object.
     */
    public ArrayList<String> getESAdr() {
        return mESAdrList;
    }

    public void setESAdr(ArrayList<String> esAdr) {
        mESAdrList = esAdr;
    }

    public String getSelectedESAdr() {
        return mSelectedESAdr;
    }

    public void setSelectedESAdr(String selectedESAdr) {
        mSelectedESAdr = selectedESAdr;
    }

    public int getSubscriptionType() {
        return mSubscriptionType;
    }

    public void setSubscriptionType(int subscriptionType) {
        mSubscriptionType = subscriptionType;
    }

    public String getOperatorName() {
        return mOperatorName;
    }

    public void setOperatorName(String operatorName) {
        mOperatorName = operatorName;
    }

    public UIStep getUIStep() {
        return mUIStep;
    }

    public void setUIStep(UIStep step) {
        EsimLog.d(TAG, "setUIStep() - step : " + step);
        mUIStep = step;
    }

    public int getPhoneScenarioType() {
        return mPhoneScenarioType;
    }

    public void setPhoneScenarioType(int type) {
        mPhoneScenarioType = type;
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

    public boolean getOpenIDRequired() {
        return mOpenIDRequired;
    }

    public PprType getPprRequireType() {
        return mPprRequireType;
    }

    public void setPprRequireType(PprType type) {
        mPprRequireType = type;
    }

    public CcRequireType getCcRequireType() {
        return mCcRequireType;
    }

    public void setCcRequireType(CcRequireType type) {
        mCcRequireType = type;
    }

    public String getCarrierName() {
        return mCarrierName;
    }

    public void setCarrierName(String carrierName) {
        mCarrierName = carrierName;
    }

    public String getProfileId() {
        return mProfileId;
    }

    public void setProfileId(String profileId) {
        mProfileId = profileId;
    }

    public boolean getCallForkingStatus() {
        return mCallForkingStatus;
    }

    public void setCallForkingStatus(boolean status) {
        mCallForkingStatus = status;
    }

    public void setIsOrangeOperator(boolean value) {
        mIsOrangeOperator = value;
    }

    public boolean getIsOrangeOperator() {
        return mIsOrangeOperator;
    }

    public void setDoneManageSubscription(boolean doneManageSubscription) {
        EsimLog.d(TAG, "setDoneManageSubscription() - doneManageSubscription : " + doneManageSubscription);
        mDoneManageSubscription = doneManageSubscription;
    }

    public boolean getDoneManageSubscription() {
        return mDoneManageSubscription;
    }
}
