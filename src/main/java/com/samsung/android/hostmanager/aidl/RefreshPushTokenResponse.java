package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The answer to a push-token refresh: result and the web request that the app is to load.
 */
public class RefreshPushTokenResponse implements Parcelable {
    private String mResult;
    private int mResultCode;
    private String mMethodtype;
    private String mURL;
    private ArrayList<WebviewDataHeaders> mHeaders;
    private String mBody;
    private String mApiName;

    public RefreshPushTokenResponse(String result, int resultCode, String methodtype, String URL,
            ArrayList<WebviewDataHeaders> headers, String body, String apiName) {
        this.mResult = result;
        this.mResultCode = resultCode;
        this.mMethodtype = methodtype;
        this.mURL = URL;
        this.mHeaders = headers;
        this.mBody = body;
        this.mApiName = apiName;
    }

    protected RefreshPushTokenResponse(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mResult = in.readString();
        mResultCode = in.readInt();
        mMethodtype = in.readString();
        mURL = in.readString();
        mHeaders = in.createTypedArrayList(WebviewDataHeaders.CREATOR);
        mBody = in.readString();
        mApiName = in.readString();
    }

    public String getResult() {
        return mResult;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public String getMethodtype() {
        return mMethodtype;
    }

    public String getURL() {
        return mURL;
    }

    public ArrayList<WebviewDataHeaders> getHeaders() {
        return mHeaders;
    }

    public String getBody() {
        return mBody;
    }

    public String getApiName() {
        return mApiName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mResult);
        dest.writeInt(mResultCode);
        dest.writeString(mMethodtype);
        dest.writeString(mURL);
        dest.writeTypedList(mHeaders);
        dest.writeString(mBody);
        dest.writeString(mApiName);
    }

    public static final Creator<RefreshPushTokenResponse> CREATOR = new Creator<RefreshPushTokenResponse>() {
        @Override
        public RefreshPushTokenResponse createFromParcel(Parcel in) {
            return new RefreshPushTokenResponse(in);
        }

        @Override
        public RefreshPushTokenResponse[] newArray(int size) {
            return new RefreshPushTokenResponse[size];
        }
    };
}
