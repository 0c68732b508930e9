/*
 * Holds the reply to a service-status check and moves it through an Android Parcel. The reply has
 * a string result and an int code, a type, a list of CheckServiceData, a method type, URL, header
 * list and body, and an API name with error code and text. writeToParcel and the protected Parcel
 * constructor handle the eleven fields in one shared order. The two lists are rebuilt through
 * their element types' CREATOR fields. Fields are fixed at construction and read back through
 * getters.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CheckServiceStatusResponse implements Parcelable {

    private String mResult;
    private int mResultCode;

    private String mType;
    /**
     * Parceled with writeTypedList, so CheckServiceData must be Parcelable and must expose a
     * CREATOR. The reader needs that CREATOR because elements carry no class name.
     */
    private ArrayList<CheckServiceData> mCheckServiceDataList;

    private String mMethodType;
    private String mUrl;
    private ArrayList<WebviewDataHeaders> mHeaders;
    private String mBody;
    private String mApiName;
    private String mErrCode;
    private String mErrString;

    /**
     * Keeps both lists by reference as given. Any argument may be null.
     */
    public CheckServiceStatusResponse(String result, int resultCode, String type,
                                      ArrayList<CheckServiceData> checkServiceDataList, String methodType, String url,
                                      ArrayList<WebviewDataHeaders> headers, String body, String apiName, String errcode,
                                      String errString) {
        this.mResult = result;
        this.mResultCode = resultCode;

        this.mType = type;
        this.mCheckServiceDataList = checkServiceDataList;

        this.mMethodType = methodType;
        this.mUrl = url;
        this.mHeaders = headers;
        this.mBody = body;
        this.mApiName = apiName;
        this.mErrCode = errcode;
        this.mErrString = errString;
    }

    /**
     * Reads in writeToParcel's order: string, int, string, the typed CheckServiceData list, then
     * four strings around the typed header list. A mismatch misplaces every later field.
     */
    protected CheckServiceStatusResponse(Parcel in) {
        this.mResult = in.readString();
        this.mResultCode = in.readInt();
        this.mType = in.readString();
        // Uses the element type's CREATOR to build each item. A null marker from writeTypedList
        // gives null, not an empty list.
        this.mCheckServiceDataList = in.createTypedArrayList(CheckServiceData.CREATOR);

        this.mMethodType = in.readString();
        this.mUrl = in.readString();
        // The second typed list, read after mUrl to match where writeToParcel puts it.
        this.mHeaders = in.createTypedArrayList(WebviewDataHeaders.CREATOR);
        this.mBody = in.readString();
        this.mApiName = in.readString();
        this.mErrCode = in.readString();
        this.mErrString = in.readString();

    }

    /**
     * This sequence is the wire format; change it together with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mResult);
        dest.writeInt(this.mResultCode);
        dest.writeString(this.mType);
        // Each element writes its own fields through its writeToParcel, in place, right after
        // mType.
        dest.writeTypedList(this.mCheckServiceDataList);

        dest.writeString(this.mMethodType);
        dest.writeString(this.mUrl);
        dest.writeTypedList(this.mHeaders);
        dest.writeString(this.mBody);
        dest.writeString(this.mApiName);
        dest.writeString(this.mErrCode);
        dest.writeString(this.mErrString);
    }

    /**
     * Android finds this by the name CREATOR to recreate the response and arrays of it.
     */
    public static final Creator<CheckServiceStatusResponse> CREATOR = new Creator<CheckServiceStatusResponse>() {
        @Override
        public CheckServiceStatusResponse createFromParcel(Parcel in) {
            return new CheckServiceStatusResponse(in);
        }

        @Override
        public CheckServiceStatusResponse[] newArray(int size) {
            return new CheckServiceStatusResponse[size];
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

    public String getType() {
        return mType;
    }

    public ArrayList<CheckServiceData> getCheckServiceDataList() {
        // Returns the stored list, not a copy, so edits by the caller change this response.
        return mCheckServiceDataList;
    }

    public String getMethodtype() {
        return mMethodType;
    }

    public String getURL() {
        return mUrl;
    }

    public ArrayList<WebviewDataHeaders> getHeaders() {
        // Returns the stored header list, which is null if null was parceled.
        return mHeaders;
    }

    public String getBody() {
        return mBody;
    }

    public String getApiName() {
        return mApiName;
    }

    public String getErrCode() {
        return mErrCode;
    }

    public String getErrString() {
        return mErrString;
    }
}
