package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Call-forwarding setup of one carrier (by MCC and MNC) as the call-forward XML gives it.
 */
public class CallForwardSetup implements Parcelable {
    private boolean mCfSupport;
    private String mCfType;
    private String mCarrier;
    private String mMcc;
    private String mMnc;
    private String mSimPolicy;
    private boolean mFreeService;
    private String mFwdNum;
    private String mDisableNum;
    private String mCarrierReq;
    private boolean mSmsFwd;
    private boolean mSupportPrimary;
    private String mPrimaryNum;
    private boolean mMultiSim;
    private String mMultiSimCategory;

    public CallForwardSetup(boolean cfSupport, String cfType, String carrier, String mcc, String mnc,
            String simPolicy, boolean freeService, String fwdNum, String disableNum, String carrierReq,
            boolean smsFwd, boolean supportPrimary, String primaryNum, boolean multiSim,
            String multiSimCategory) {
        this.mCfSupport = cfSupport;
        this.mCfType = cfType;
        this.mCarrier = carrier;
        this.mMcc = mcc;
        this.mMnc = mnc;
        this.mSimPolicy = simPolicy;
        this.mFreeService = freeService;
        this.mFwdNum = fwdNum;
        this.mDisableNum = disableNum;
        this.mCarrierReq = carrierReq;
        this.mSmsFwd = smsFwd;
        this.mSupportPrimary = supportPrimary;
        this.mPrimaryNum = primaryNum;
        this.mMultiSim = multiSim;
        this.mMultiSimCategory = multiSimCategory;
    }

    protected CallForwardSetup(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mCfSupport = in.readInt() != 0;
        mCfType = in.readString();
        mCarrier = in.readString();
        mMcc = in.readString();
        mMnc = in.readString();
        mSimPolicy = in.readString();
        mFreeService = in.readInt() != 0;
        mFwdNum = in.readString();
        mDisableNum = in.readString();
        mCarrierReq = in.readString();
        mSmsFwd = in.readInt() != 0;
        mSupportPrimary = in.readInt() != 0;
        mPrimaryNum = in.readString();
        mMultiSim = in.readInt() != 0;
        mMultiSimCategory = in.readString();
    }

    public boolean getCfSupport() {
        return mCfSupport;
    }

    public String getCfType() {
        return mCfType;
    }

    public String getCarrier() {
        return mCarrier;
    }

    public String getMcc() {
        return mMcc;
    }

    public String getMnc() {
        return mMnc;
    }

    public String getFwdNum() {
        return mFwdNum;
    }

    public String getDisableNum() {
        return mDisableNum;
    }

    public String getCarrierReq() {
        return mCarrierReq;
    }

    public boolean getSupportPrimary() {
        return mSupportPrimary;
    }

    public String getPrimaryNum() {
        return mPrimaryNum;
    }

    public boolean getMultiSim() {
        return mMultiSim;
    }

    public String getMultiSimCategory() {
        return mMultiSimCategory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCfSupport ? 1 : 0);
        dest.writeString(mCfType);
        dest.writeString(mCarrier);
        dest.writeString(mMcc);
        dest.writeString(mMnc);
        dest.writeString(mSimPolicy);
        dest.writeInt(mFreeService ? 1 : 0);
        dest.writeString(mFwdNum);
        dest.writeString(mDisableNum);
        dest.writeString(mCarrierReq);
        dest.writeInt(mSmsFwd ? 1 : 0);
        dest.writeInt(mSupportPrimary ? 1 : 0);
        dest.writeString(mPrimaryNum);
        dest.writeInt(mMultiSim ? 1 : 0);
        dest.writeString(mMultiSimCategory);
    }

    public static final Creator<CallForwardSetup> CREATOR = new Creator<CallForwardSetup>() {
        @Override
        public CallForwardSetup createFromParcel(Parcel in) {
            return new CallForwardSetup(in);
        }

        @Override
        public CallForwardSetup[] newArray(int size) {
            return new CallForwardSetup[size];
        }
    };
}
