/*
 * Holds the outcome of a change-subscription call and moves it across an Android Parcel. The
 * outcome is a string result and an int code, plus a method type, URL, header list and body, an
 * API name and error code and text. writeToParcel and the protected Parcel constructor visit the
 * nine fields in the same order. The header list is rebuilt through WebviewDataHeaders.CREATOR.
 * Every field is set once by a constructor and is read only through getters.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChangeSubscriptionResponse implements Parcelable {

    private String mResult;
    private int mResultCode;

    private String mMethodType;
    private String mUrl;
    /**
     * Written with writeTypedList, which stores each element without its class name. The reader
     * therefore has to supply WebviewDataHeaders.CREATOR, as the Parcel constructor does. A null
     * list comes back as null.
     */
    private ArrayList<WebviewDataHeaders> mHeaders;
    private String mBody;
    private String mApiName;
    private String mErrCode;
    private String mErrString;

    /**
     * Stores each argument as given, with no checks; the header list is kept by reference, not
     * copied.
     */
    public ChangeSubscriptionResponse(String result, int resultCode, String methodType, String url,
                                      ArrayList<WebviewDataHeaders> headers, String body, String apiName, String errcode,
                                      String errString) {
        this.mResult = result;
        this.mResultCode = resultCode;
        this.mMethodType = methodType;
        this.mUrl = url;
        this.mHeaders = headers;
        this.mBody = body;
        this.mApiName = apiName;
        this.mErrCode = errcode;
        this.mErrString = errString;
    }

    /**
     * Mirrors writeToParcel field for field. mResultCode is the only int, read second; if the
     * order drifted, string data would be read as that number, and every later field would be
     * misplaced.
     */
    protected ChangeSubscriptionResponse(Parcel in) {
        this.mResult = in.readString();
        this.mResultCode = in.readInt();
        this.mMethodType = in.readString();
        this.mUrl = in.readString();
        this.mHeaders = in.createTypedArrayList(WebviewDataHeaders.CREATOR);
        this.mBody = in.readString();
        this.mApiName = in.readString();
        this.mErrCode = in.readString();
        this.mErrString = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mResult);
        dest.writeInt(this.mResultCode);
        dest.writeString(this.mMethodType);
        dest.writeString(this.mUrl);
        // Must sit between mUrl and mBody, because the Parcel constructor calls
        // createTypedArrayList at that same point.
        dest.writeTypedList(this.mHeaders);
        dest.writeString(this.mBody);
        dest.writeString(this.mApiName);
        dest.writeString(this.mErrCode);
        dest.writeString(this.mErrString);
    }

    public static final Creator<ChangeSubscriptionResponse> CREATOR = new Creator<ChangeSubscriptionResponse>() {
        @Override
        public ChangeSubscriptionResponse createFromParcel(Parcel in) {
            return new ChangeSubscriptionResponse(in);
        }

        @Override
        public ChangeSubscriptionResponse[] newArray(int size) {
            return new ChangeSubscriptionResponse[size];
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
        // Returns the internal list, not a copy, so edits by the caller change this response.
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
