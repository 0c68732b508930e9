/*
 * Carries the fields of a change-subscription request across an Android Parcel as a Parcelable
 * value. The public constructor fills all eleven fields, writeToParcel flattens them, and CREATOR
 * rebuilds a new instance through the protected Parcel constructor, which reads them back. Both
 * methods rely on one fixed order: the mSecondaryDeviceIccid list first, then ten strings. Any
 * field that is added, removed or moved must change in both methods in the same way. After
 * construction the object only changes through setAcToken.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChangeSubscriptionRequest implements Parcelable {

    /**
     * Stored by reference with no copy, so changes to the list the caller passed in, or to the
     * list the getter returns, show up in this request. After unparceling it is an ArrayList, or
     * null if null was written.
     */
    private List<String> mSecondaryDeviceIccid;
    private String mSecondaryDeviceImsi;
    private String mSecondaryDeviceImei;
    private String mSecondaryDeviceEID;
    private String mSecondaryDeviceModel;
    private String mSecondaryDeviceSwVersion;
    private String mAuthCode;
    private String mAcToken;
    private String mOpenIDState;
    private String mEsAddress;
    private String mRedirectURL;

    /**
     * Stores every argument as given, with no null or format checks; any of them, the list
     * included, may be null.
     */
    public ChangeSubscriptionRequest(List<String> secondaryDeviceIccid, String imsi,
                                     String imei, String eid, String model, String version, String authCode,
                                     String acToken, String openIDState, String esAddress, String redirectURL) {
        this.mSecondaryDeviceIccid = secondaryDeviceIccid;
        this.mSecondaryDeviceImsi = imsi;
        this.mSecondaryDeviceImei = imei;
        this.mSecondaryDeviceEID = eid;
        this.mSecondaryDeviceModel = model;
        this.mSecondaryDeviceSwVersion = version;
        this.mAuthCode = authCode;
        this.mAcToken = acToken;
        this.mOpenIDState = openIDState;
        this.mEsAddress = esAddress;
        this.mRedirectURL = redirectURL;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so the parcel needs no special
        // handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written first. writeStringList records a count, or a null marker, before the items, and
        // createStringArrayList in the Parcel constructor expects that count at this same
        // position.
        dest.writeStringList(this.mSecondaryDeviceIccid);
        // writeString accepts null and readString returns null for it, so empty fields survive the
        // round trip as null rather than as empty strings.
        dest.writeString(this.mSecondaryDeviceImsi);
        dest.writeString(this.mSecondaryDeviceImei);
        dest.writeString(this.mSecondaryDeviceEID);
        dest.writeString(this.mSecondaryDeviceModel);
        dest.writeString(this.mSecondaryDeviceSwVersion);
        dest.writeString(this.mAuthCode);
        dest.writeString(this.mAcToken);
        dest.writeString(this.mOpenIDState);
        dest.writeString(this.mEsAddress);
        dest.writeString(this.mRedirectURL);
    }

    /**
     * Reads in exactly the order writeToParcel writes. A read out of order does not fail; it
     * shifts every later value into the wrong field.
     */
    protected ChangeSubscriptionRequest(Parcel in) {
        this.mSecondaryDeviceIccid = in.createStringArrayList();
        this.mSecondaryDeviceImsi = in.readString();
        this.mSecondaryDeviceImei = in.readString();
        this.mSecondaryDeviceEID = in.readString();
        this.mSecondaryDeviceModel = in.readString();
        this.mSecondaryDeviceSwVersion = in.readString();
        this.mAuthCode = in.readString();
        this.mAcToken = in.readString();
        this.mOpenIDState = in.readString();
        this.mEsAddress = in.readString();
        this.mRedirectURL = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when it unmarshals the class, so it must stay
     * public, static and keep this name.
     */
    public static final Parcelable.Creator<ChangeSubscriptionRequest> CREATOR = new Parcelable.Creator<ChangeSubscriptionRequest>() {
        @Override
        public ChangeSubscriptionRequest createFromParcel(Parcel source) {
            return new ChangeSubscriptionRequest(source);
        }

        @Override
        public ChangeSubscriptionRequest[] newArray(int size) {
            return new ChangeSubscriptionRequest[size];
        }
    };

    public List<String> getSecondaryDeviceIccid() {
        // Returns the internal list itself, so a caller that modifies it also changes this
        // request.
        return mSecondaryDeviceIccid;
    }

    public String getSecondaryDeviceImsi() {
        return mSecondaryDeviceImsi;
    }

    public String getSecondaryDeviceImei() {
        return mSecondaryDeviceImei;
    }

    public String getAcToken() {
        return mAcToken;
    }

    /**
     * Lets the token be replaced after construction. The next writeToParcel sends the new value.
     */
    public void setAcToken(String acToken) {
        this.mAcToken = acToken;
    }

    public String getSecondaryDeviceEID() {
        return mSecondaryDeviceEID;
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

    public String getOpenIDState() {
        return mOpenIDState;
    }

    public String getEsAddress() {
        return mEsAddress;
    }

    public String getRedirectURL() {
        return mRedirectURL;
    }

}
