package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push-token refresh request for a secondary device, with the tokens of the sign-in it uses.
 */
public class RefreshPushTokenRequest implements Parcelable {
    private String mSecondaryDeviceImei;
    private String mScondaryDeviceModel;
    private String mScondaryDeviceSwVersion;
    private String mAthCode;
    private String mAcToken;
    private String mOpenIdState;
    private String mEsAddress;

    public RefreshPushTokenRequest(String secondaryDeviceImei, String scondaryDeviceModel,
            String scondaryDeviceSwVersion, String athCode, String acToken, String openIdState,
            String esAddress) {
        this.mSecondaryDeviceImei = secondaryDeviceImei;
        this.mScondaryDeviceModel = scondaryDeviceModel;
        this.mScondaryDeviceSwVersion = scondaryDeviceSwVersion;
        this.mAthCode = athCode;
        this.mAcToken = acToken;
        this.mOpenIdState = openIdState;
        this.mEsAddress = esAddress;
    }

    protected RefreshPushTokenRequest(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mSecondaryDeviceImei = in.readString();
        mScondaryDeviceModel = in.readString();
        mScondaryDeviceSwVersion = in.readString();
        mAthCode = in.readString();
        mAcToken = in.readString();
        mOpenIdState = in.readString();
        mEsAddress = in.readString();
    }

    public String getSecondaryDeviceImei() {
        return mSecondaryDeviceImei;
    }

    public String getScondaryDeviceModel() {
        return mScondaryDeviceModel;
    }

    public String getScondaryDeviceSwVersion() {
        return mScondaryDeviceSwVersion;
    }

    public String getAthCode() {
        return mAthCode;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSecondaryDeviceImei);
        dest.writeString(mScondaryDeviceModel);
        dest.writeString(mScondaryDeviceSwVersion);
        dest.writeString(mAthCode);
        dest.writeString(mAcToken);
        dest.writeString(mOpenIdState);
        dest.writeString(mEsAddress);
    }

    public static final Creator<RefreshPushTokenRequest> CREATOR = new Creator<RefreshPushTokenRequest>() {
        @Override
        public RefreshPushTokenRequest createFromParcel(Parcel in) {
            return new RefreshPushTokenRequest(in);
        }

        @Override
        public RefreshPushTokenRequest[] newArray(int size) {
            return new RefreshPushTokenRequest[size];
        }
    };
}
