package com.samsung.android.gearoplugin.pm.webstore;

import android.content.Context;

import com.samsung.android.gearoplugin.util.HostManagerUtils;

/** What to open in the web store: the watch, and the app, product, referrer, category or page. */
public class MobileWebStoreConfig {
    private String mDeviceId;
    private String mAppID;
    private String mProductID;
    private String mReferID;
    private String mCategoryID;
    private String mTarget;

    /** Starts from the connected watch. */
    public MobileWebStoreConfig(Context context) {
        mDeviceId = HostManagerUtils.getCurrentDeviceID(context);
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getAppID() {
        return mAppID;
    }

    public void setAppID(String appID) {
        mAppID = appID;
    }

    public String getProductID() {
        return mProductID;
    }

    public void setProductID(String productID) {
        mProductID = productID;
    }

    public String getReferID() {
        return mReferID;
    }

    public void setReferID(String referID) {
        mReferID = referID;
    }

    public String getCategoryID() {
        return mCategoryID;
    }

    public void setCategoryID(String categoryID) {
        mCategoryID = categoryID;
    }

    public String getTarget() {
        return mTarget;
    }

    public void setTarget(String target) {
        mTarget = target;
    }
}
