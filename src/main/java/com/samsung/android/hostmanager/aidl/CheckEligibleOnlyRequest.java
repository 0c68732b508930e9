/*
 * Carries the eight string fields of an eligibility-check request through an Android Parcel. The
 * public constructor sets them, writeToParcel writes them in declaration order, and CREATOR calls
 * the protected Parcel constructor to read them back in that same order. Any string may be null;
 * Parcel keeps null as null. There are no setters, so an instance does not change once built.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckEligibleOnlyRequest implements Parcelable {

    private String mSecondaryDeviceIMEI;
    private String mSecondaryDeviceModel;
    private String mSecondaryDeviceSwVersion;

    private String mAuthCode;
    private String mAcToken;
    private String mOpenIDState;
    private String mESAddress;
    private String mRedirectURL;

    /**
     * Stores all eight arguments unchecked. The order of the parameters is the order of the
     * fields, so swapping two String arguments at a call site compiles without error.
     */
    public CheckEligibleOnlyRequest(String secondaryDeviceIMEI, String secondaryDeviceModel,
                                    String secondaryDeviceSwVersion, String authCode, String acToken,
                                    String openIDState, String esAddress, String redirectURL) {
        this.mSecondaryDeviceIMEI = secondaryDeviceIMEI;
        this.mSecondaryDeviceModel = secondaryDeviceModel;
        this.mSecondaryDeviceSwVersion = secondaryDeviceSwVersion;
        this.mAuthCode = authCode;
        this.mAcToken = acToken;
        this.mOpenIDState = openIDState;
        this.mESAddress = esAddress;
        this.mRedirectURL = redirectURL;
    }

    /**
     * Must read the strings in the order writeToParcel writes them. All fields are Strings, so a
     * swapped pair would not fail; it would silently exchange the values.
     */
    protected CheckEligibleOnlyRequest(Parcel in) {
        this.mSecondaryDeviceIMEI = in.readString();
        this.mSecondaryDeviceModel = in.readString();
        this.mSecondaryDeviceSwVersion = in.readString();
        this.mAuthCode = in.readString();
        this.mAcToken = in.readString();
        this.mOpenIDState = in.readString();
        this.mESAddress = in.readString();
        this.mRedirectURL = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format shared with the Parcel constructor; change both together.
        dest.writeString(this.mSecondaryDeviceIMEI);
        dest.writeString(this.mSecondaryDeviceModel);
        dest.writeString(this.mSecondaryDeviceSwVersion);
        dest.writeString(this.mAuthCode);
        dest.writeString(this.mAcToken);
        dest.writeString(this.mOpenIDState);
        dest.writeString(this.mESAddress);
        dest.writeString(this.mRedirectURL);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the class parcels only strings, with no file descriptors.
        return 0;
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild instances, for example in arrays
     * through newArray.
     */
    public static final Creator<CheckEligibleOnlyRequest> CREATOR = new Creator<CheckEligibleOnlyRequest>() {
        @Override
        public CheckEligibleOnlyRequest createFromParcel(Parcel in) {
            return new CheckEligibleOnlyRequest(in);
        }

        @Override
        public CheckEligibleOnlyRequest[] newArray(int size) {
            return new CheckEligibleOnlyRequest[size];
        }
    };

    public String getSecondaryDeviceIMEI() {
        return mSecondaryDeviceIMEI;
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

    public String getOpenIDState() {
        return mOpenIDState;
    }

    public String getESAddress() {
        return mESAddress;
    }

    public String getRedirectURL() {
        // Returns the value exactly as it was stored or unparceled, which may be null.
        return mRedirectURL;
    }
}
