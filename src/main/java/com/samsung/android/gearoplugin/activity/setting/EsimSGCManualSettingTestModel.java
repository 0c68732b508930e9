package com.samsung.android.gearoplugin.activity.setting;

import java.util.List;

/**
 * The test operator values of the eSIM manual lookup test screen. A value left null is not set,
 * so the stored override for it is removed and the screen keeps its default.
 */
public class EsimSGCManualSettingTestModel {
    private List<String> mSmdpAddress;
    private List<String> mEsAddress;
    private String mOperatorName;
    private String mGmFeature;
    private Boolean mEsSupport;
    private Boolean mCallforking;
    private Boolean mOnlineSupport;
    private Boolean mOfflineSupport;
    private Boolean mQrSupport;
    private Boolean mExtendedAuthSupport;
    private Boolean mManageSubscriptionSupport;
    private Boolean mUnSubscribeSupport;
    private Boolean mOneNumberQueryAllowed;
    private Boolean mDisableVersionControl;

    public List<String> getSmdpAddress() {
        return mSmdpAddress;
    }

    public void setSmdpAddress(List<String> value) {
        mSmdpAddress = value;
    }

    public List<String> getEsAddress() {
        return mEsAddress;
    }

    public void setEsAddress(List<String> value) {
        mEsAddress = value;
    }

    public String getOperatorName() {
        return mOperatorName;
    }

    public void setOperatorName(String value) {
        mOperatorName = value;
    }

    public String getGmFeature() {
        return mGmFeature;
    }

    public void setGmFeature(String value) {
        mGmFeature = value;
    }

    public Boolean isEsSupport() {
        return mEsSupport;
    }

    public void setEsSupport(Boolean value) {
        mEsSupport = value;
    }

    public Boolean isCallforking() {
        return mCallforking;
    }

    public void setCallforking(Boolean value) {
        mCallforking = value;
    }

    public Boolean isOnlineSupport() {
        return mOnlineSupport;
    }

    public void setOnlineSupport(Boolean value) {
        mOnlineSupport = value;
    }

    public Boolean isOfflineSupport() {
        return mOfflineSupport;
    }

    public void setOfflineSupport(Boolean value) {
        mOfflineSupport = value;
    }

    public Boolean isQrSupport() {
        return mQrSupport;
    }

    public void setQrSupport(Boolean value) {
        mQrSupport = value;
    }

    public Boolean isExtendedAuthSupport() {
        return mExtendedAuthSupport;
    }

    public void setExtendedAuthSupport(Boolean value) {
        mExtendedAuthSupport = value;
    }

    public Boolean isManageSubscriptionSupport() {
        return mManageSubscriptionSupport;
    }

    public void setManageSubscriptionSupport(Boolean value) {
        mManageSubscriptionSupport = value;
    }

    public Boolean isUnSubscribeSupport() {
        return mUnSubscribeSupport;
    }

    public void setUnSubscribeSupport(Boolean value) {
        mUnSubscribeSupport = value;
    }

    public Boolean isOneNumberQueryAllowed() {
        return mOneNumberQueryAllowed;
    }

    public void setOneNumberQueryAllowed(Boolean value) {
        mOneNumberQueryAllowed = value;
    }

    public Boolean isDisableVersionControl() {
        return mDisableVersionControl;
    }

    public void setDisableVersionControl(Boolean value) {
        mDisableVersionControl = value;
    }
}
