/*
 * Holds the result of an eligibility check, a string result and an int code, plus a method type,
 * URL, header list and body. It moves them through an Android Parcel. The protected Parcel
 * constructor reads the six fields in the order writeToParcel writes them, and it rebuilds the
 * headers with WebviewDataHeaders.CREATOR. Getters expose the fields; nothing changes them after
 * construction.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CheckEligibleOnlyResponse implements Parcelable {

    private String mResult;
    private int mResultCode;

    private String mMethodType;
    private String mUrl;
    /**
     * Kept by reference from the constructor. It is parceled as a typed list, so elements carry no
     * class name and the reader must use WebviewDataHeaders.CREATOR.
     */
    private ArrayList<WebviewDataHeaders> mHeaders;
    private String mBody;

    public CheckEligibleOnlyResponse(String result, int resultCode, String methodType, String url,
                                          ArrayList<WebviewDataHeaders> headers, String body) {
        this.mResult = result;
        this.mResultCode = resultCode;
        this.mMethodType = methodType;
        this.mUrl = url;
        this.mHeaders = headers;
        this.mBody = body;
    }

    /**
     * The order string, int, string, string, typed list, string must match writeToParcel exactly,
     * or later fields read the wrong bytes.
     */
    protected CheckEligibleOnlyResponse(Parcel in) {
        this.mResult = in.readString();
        this.mResultCode = in.readInt();
        this.mMethodType = in.readString();
        this.mUrl = in.readString();
        this.mHeaders = in.createTypedArrayList(WebviewDataHeaders.CREATOR);
        this.mBody = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mResult);
        // The only int field. It is written second, so the Parcel constructor reads it second with
        // readInt.
        dest.writeInt(this.mResultCode);
        dest.writeString(this.mMethodType);
        dest.writeString(this.mUrl);
        dest.writeTypedList(this.mHeaders);
        dest.writeString(this.mBody);
    }

    /**
     * Required by the Parcelable contract under this exact name; createFromParcel delegates to the
     * protected constructor.
     */
    public static final Creator<CheckEligibleOnlyResponse> CREATOR = new Creator<CheckEligibleOnlyResponse>() {
        @Override
        public CheckEligibleOnlyResponse createFromParcel(Parcel in) {
            return new CheckEligibleOnlyResponse(in);
        }

        @Override
        public CheckEligibleOnlyResponse[] newArray(int size) {
            return new CheckEligibleOnlyResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getResult() {
        return mResult;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public String getMethodtype() {
        return mMethodType;
    }

    public String getURL() {
        return mUrl;
    }

    public ArrayList<WebviewDataHeaders> getHeaders() {
        // Returns the stored list, not a copy; it is null if null was parceled.
        return mHeaders;
    }

    public String getBody() {
        return mBody;
    }
}
