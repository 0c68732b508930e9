/*
 * Carries a service-status check request through an Android Parcel. The request holds an IMEI
 * string, a list of ICCID strings and nine more strings, including a type and several token and
 * address values. writeToParcel and the protected Parcel constructor share one order, with the
 * list in second place, and CREATOR ties the constructor to Android unmarshalling. Unlike most of
 * the fields, mSecondaryICCID, mType, mAuthCode and mEsAddress have setters, so those four may
 * change between construction and parceling.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CheckServiceStatusRequest implements Parcelable {

    private String mSecondaryDeviceIMEI;
    /**
     * Declared as ArrayList, matching what createStringArrayList returns. It is stored by
     * reference, so outside edits to the passed list show up here.
     */
    private ArrayList<String> mSecondaryICCID;

    private String mSecondaryDeviceEID;
    private String mSecondaryDeviceModel;
    private String mSecondaryDeviceSwVersion;
    private String mType;
    private String mAuthCode;
    private String mAcToken;
    private String mOpenIDState;
    private String mEsAddress;
    private String mRedirectURL;

    /**
     * Takes all eleven values with no validation; nulls are stored and later parceled as nulls.
     */
    public CheckServiceStatusRequest(String secondaryDeviceIMEI, ArrayList<String> secondaryICCID,
                                     String secondaryDeviceEID, String secondaryDeviceModel, String secondaryDeviceSwVersion,
                                     String type, String authCode, String acToken, String openIDState, String esAddress, String redirectURL) {
        this.mSecondaryDeviceIMEI = secondaryDeviceIMEI;
        this.mSecondaryICCID = secondaryICCID;

        this.mSecondaryDeviceEID = secondaryDeviceEID;
        this.mSecondaryDeviceModel = secondaryDeviceModel;
        this.mSecondaryDeviceSwVersion = secondaryDeviceSwVersion;
        this.mType = type;
        this.mAuthCode = authCode;
        this.mAcToken = acToken;
        this.mOpenIDState = openIDState;
        this.mEsAddress = esAddress;
        this.mRedirectURL = redirectURL;
    }

    /**
     * Mirrors writeToParcel: one string, then the string list, then nine strings.
     */
    protected CheckServiceStatusRequest(Parcel in) {
        this.mSecondaryDeviceIMEI = in.readString();
        // Consumes the count-prefixed list that writeStringList wrote. A null marker yields null
        // and an empty list yields an empty ArrayList.
        this.mSecondaryICCID = in.createStringArrayList();
        this.mSecondaryDeviceEID = in.readString();
        this.mSecondaryDeviceModel = in.readString();
        this.mSecondaryDeviceSwVersion = in.readString();
        this.mType = in.readString();
        this.mAuthCode = in.readString();
        this.mAcToken = in.readString();
        this.mOpenIDState = in.readString();
        this.mEsAddress = in.readString();
        this.mRedirectURL = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mSecondaryDeviceIMEI);
        // Second in the wire order. Moving it requires the same move in the Parcel constructor, or
        // every later string shifts by one slot.
        dest.writeStringList(this.mSecondaryICCID);
        dest.writeString(this.mSecondaryDeviceEID);
        dest.writeString(this.mSecondaryDeviceModel);
        dest.writeString(this.mSecondaryDeviceSwVersion);
        dest.writeString(this.mType);
        dest.writeString(this.mAuthCode);
        dest.writeString(this.mAcToken);
        dest.writeString(this.mOpenIDState);
        dest.writeString(this.mEsAddress);
        dest.writeString(this.mRedirectURL);
    }

    /**
     * Android resolves unmarshalling through this static field by name, so it must stay public and
     * named CREATOR.
     */
    public static final Creator<CheckServiceStatusRequest> CREATOR = new Creator<CheckServiceStatusRequest>() {
        @Override
        public CheckServiceStatusRequest createFromParcel(Parcel in) {
            return new CheckServiceStatusRequest(in);
        }

        @Override
        public CheckServiceStatusRequest[] newArray(int size) {
            return new CheckServiceStatusRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the internal list, so callers can change the request through it.
     */
    public ArrayList<String> getSecondaryICCID() {
        return mSecondaryICCID;
    }


    /**
     * Replaces the list reference outright; the value passed in is stored, not copied.
     */
    public void setSecondaryICCID(ArrayList<String> mSecondaryICCID) {
        this.mSecondaryICCID = mSecondaryICCID;
    }

    public String getSecondaryDeviceIMEI() {
        return mSecondaryDeviceIMEI;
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

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        // Overwrites the type set at construction. Parceling after this call sends the new value.
        this.mType = type;
    }

    public String getAuthCode() {
        return mAuthCode;
    }

    public void setAuthCode(String authCode) {
        // Allows the auth code to be filled in or replaced after the object is built, before it is
        // parceled.
        this.mAuthCode = authCode;
    }

    public String getAcToken() {
        return mAcToken;
    }

    public String getOpenIDState() {
        return mOpenIDState;
    }

    public String getEsAddress() {
        return mEsAddress;
    }

    public void setEsAddress(String esAddress) {
        // Overwrites the address passed to the constructor; no check is made on the new value.
        this.mEsAddress = esAddress;
    }

    public String getRedirectURL() {
        return mRedirectURL;
    }
}
