/*
 * Bundles secondary-device identifiers, authorization values and addressing strings for starting a
 * subscription, and passes them between processes as a Parcelable. The ICCID list goes first as a
 * string list, followed by twelve strings in a fixed order that the Parcel constructor reads back
 * the same way. The ICCID list, auth code, ES address, MSISDN and mOptCode have setters, so a
 * receiver can swap them before forwarding the request. The device identity strings stay as
 * constructed.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StartSubscriptionRequest implements Parcelable {
    private ArrayList<String> mSecondaryICCID;
    private String mSecondaryDeviceIMSI;
    private String mSecondaryDeviceIMEI;
    private String mSecondaryDeviceEID;
    private String mSecondaryDeviceModel;
    private String mSecondaryDeviceSwVersion;
    private String mAuthCode;
    private String mOpenIDState;
    private String mAcToken;
    private String mEsAddress;
    private String mRedirectURL;
    private String mMsisdn;
    private String mOptCode;

    /**
     * The token is passed as AuthToken but stored in mAcToken, and it comes before OpenIDState in
     * the parameter list, matching the parcel order. Callers must keep this positional order,
     * because all these parameters are Strings and swapping two of them would still compile.
     */
    public StartSubscriptionRequest(ArrayList<String> SecondaryICCID, String SecondaryDeviceIMSI,
                                    String SecondaryDeviceIMEI, String SecondaryDeviceEID, String SecondaryDeviceModel,
                                    String SecondaryDeviceSwVersion, String AuthCode, String AuthToken, String OpenIDState, String EsAddress, String RedirectURL, String MSISDN, String OptCode) {
        this.mSecondaryICCID = SecondaryICCID;
        this.mSecondaryDeviceIMSI = SecondaryDeviceIMSI;
        this.mSecondaryDeviceIMEI = SecondaryDeviceIMEI;
        this.mSecondaryDeviceEID = SecondaryDeviceEID;
        this.mSecondaryDeviceModel = SecondaryDeviceModel;
        this.mSecondaryDeviceSwVersion = SecondaryDeviceSwVersion;
        this.mAuthCode = AuthCode;
        this.mOpenIDState = OpenIDState;
        this.mAcToken = AuthToken;
        this.mEsAddress = EsAddress;
        this.mRedirectURL = RedirectURL;
        this.mMsisdn = MSISDN;
        this.mOptCode = OptCode;
    }

    /**
     * Reads the exact layout that writeToParcel writes. A null ICCID list written by
     * writeStringList comes back as null from createStringArrayList, not as an empty list.
     */
    protected StartSubscriptionRequest(Parcel in) {
        mSecondaryICCID = in.createStringArrayList();
        mSecondaryDeviceIMSI = in.readString();
        mSecondaryDeviceIMEI = in.readString();
        mSecondaryDeviceEID = in.readString();
        mSecondaryDeviceModel = in.readString();
        mSecondaryDeviceSwVersion = in.readString();
        mAuthCode = in.readString();
        // mAcToken comes before mOpenIDState both here and in writeToParcel, and reordering only
        // one side would swap the two values on the receiving end.
        mAcToken = in.readString();
        mOpenIDState = in.readString();
        mEsAddress= in.readString();
        mRedirectURL= in.readString();
        mMsisdn= in.readString();
        mOptCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list length is written before its entries, so the receiving side can tell an empty
        // list from a null one.
        dest.writeStringList(mSecondaryICCID);
        dest.writeString(mSecondaryDeviceIMSI);
        dest.writeString(mSecondaryDeviceIMEI);
        dest.writeString(mSecondaryDeviceEID);
        dest.writeString(mSecondaryDeviceModel);
        dest.writeString(mSecondaryDeviceSwVersion);
        dest.writeString(mAuthCode);
        dest.writeString(mAcToken);
        dest.writeString(mOpenIDState);
        dest.writeString(mEsAddress);
        dest.writeString(mRedirectURL);
        dest.writeString(mMsisdn);
        dest.writeString(mOptCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StartSubscriptionRequest> CREATOR = new Creator<StartSubscriptionRequest>() {
        @Override
        public StartSubscriptionRequest createFromParcel(Parcel in) {
            return new StartSubscriptionRequest(in);
        }

        @Override
        public StartSubscriptionRequest[] newArray(int size) {
            return new StartSubscriptionRequest[size];
        }
    };

    /**
     * Returns the stored list, not a copy, so edits made through it change what a later
     * writeToParcel sends.
     */
    public ArrayList<String> getSecondaryICCID() {
        return this.mSecondaryICCID;
    }

    public void setSecondaryICCID(ArrayList<String> secondaryICCID) {
        this.mSecondaryICCID = secondaryICCID;
    }

    public String getSecondaryDeviceIMSI() {
        return this.mSecondaryDeviceIMSI;
    }

    public String getSecondaryDeviceIMEI() {
        return this.mSecondaryDeviceIMEI;
    }

    public String getSecondaryDeviceEID() {
        return this.mSecondaryDeviceEID;
    }

    public String getSecondaryDeviceModel() {
        return this.mSecondaryDeviceModel;
    }

    public String getSecondaryDeviceSwVersion() {
        return this.mSecondaryDeviceSwVersion;
    }

    public String getAuthCode() {
        return this.mAuthCode;
    }

    public void setAuthCode(String authCode) {
        this.mAuthCode = authCode;
    }

    public String getAcToken() {
        return this.mAcToken;
    }

    public String getOpenIDState() {
        return this.mOpenIDState;
    }

    public void setEsAddress(String EsAddress) {
        this.mEsAddress = EsAddress;
    }

    public String getEsAddress() {
        return this.mEsAddress;
    }

    public String getRedirectURL() {
        return this.mRedirectURL;
    }

    /**
     * getMSISDN and setMSISDN read and write mMsisdn, which travels as the eleventh string in the
     * parcel.
     */
    public String getMSISDN() {
        return this.mMsisdn;
    }

    public String getOptCode() {
        return this.mOptCode;
    }

    public void setOptCode(String optCode) {
        this.mOptCode = optCode;
    }
    public void setMSISDN(String mMsisdn) {
        this.mMsisdn = mMsisdn;
    }
}
