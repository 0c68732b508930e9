/*
 * Carries the result of a subscription-start call together with follow-up data: a method type,
 * URL, header list and body, a profile SMDP address, an activation code and a provisioning flag.
 * It also carries an API name and error details. It moves across processes as a Parcelable whose
 * write and read methods walk the fields in the same order, which differs from the declaration
 * order. Every field is set once by a constructor and then read through getters, and there are no
 * setters.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StartSubscriptionResponse implements Parcelable {

    private String mResult;
    private int mResultCode;
    private String mApiName;
    private String mErrCode;
    private String mErrString;
    private String mMethodType;
    private String mUrl;
    private ArrayList<WebviewDataHeaders> mHeaders;
    private String mBody;
    private String mProfileSmdpAddress;
    private String mActivationCode;
    private boolean mProvisioningRequired;

    /**
     * ApiName, ErrCode and ErrString come last in the argument list even though they are declared
     * near the top, which matches the parcel layout.
     */
    public StartSubscriptionResponse( String result, int resultCode, String MethodType, String url,
                                      ArrayList<WebviewDataHeaders> headers, String body, String ProfileSmdpAddress,
                                      String ActivationCode, boolean ProvisioningRequired, String ApiName,
                                      String ErrCode, String ErrString) {
        this.mResult = result;
        this.mResultCode = resultCode;
        this.mMethodType = MethodType;
        this.mUrl = url;
        this.mHeaders = headers;
        this.mBody = body;
        this.mProfileSmdpAddress = ProfileSmdpAddress;
        this.mActivationCode = ActivationCode;
        this.mProvisioningRequired = ProvisioningRequired;
        this.mApiName = ApiName;
        this.mErrCode = ErrCode;
        this.mErrString = ErrString;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mResult);
        dest.writeInt(mResultCode);
        dest.writeString(mMethodType);
        dest.writeString(mUrl);
        // writeTypedList writes the list size and then each WebviewDataHeaders through its own
        // writeToParcel. A null list is written as a marker and read back as null by
        // createTypedArrayList.
        dest.writeTypedList(mHeaders);
        dest.writeString(mBody);
        dest.writeString(mProfileSmdpAddress);
        dest.writeString(mActivationCode);
        // The boolean travels as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (mProvisioningRequired ? 1 : 0));
        dest.writeString(mApiName);
        dest.writeString(mErrCode);
        dest.writeString(mErrString);
    }

    protected StartSubscriptionResponse(Parcel in) {
        mResult = in.readString();
        mResultCode = in.readInt();
        mMethodType = in.readString();
        mUrl = in.readString();
        // Each header is rebuilt through WebviewDataHeaders.CREATOR, so that type's write and read
        // must stay in step for this list to decode.
        mHeaders = in.createTypedArrayList(WebviewDataHeaders.CREATOR);
        mBody = in.readString();
        mProfileSmdpAddress = in.readString();
        mActivationCode = in.readString();
        mProvisioningRequired = in.readByte() != 0;
        mApiName = in.readString();
        mErrCode = in.readString();
        mErrString = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StartSubscriptionResponse> CREATOR = new Creator<StartSubscriptionResponse>() {
        @Override
        public StartSubscriptionResponse createFromParcel(Parcel in) {
            return new StartSubscriptionResponse(in);
        }

        @Override
        public StartSubscriptionResponse[] newArray(int size) {
            return new StartSubscriptionResponse[size];
        }
    };

    public String getResult() {
        return this.mResult;
    }

    public int getResultCode() {
        return this.mResultCode;
    }

    public String getMethodtype() {
        return this.mMethodType;
    }

    public String getURL() {
        return this.mUrl;
    }

    /**
     * Returns the stored list itself, with no copy made.
     */
    public ArrayList<WebviewDataHeaders> getHeaders() {
        return this.mHeaders;
    }

    public String getBody() {
        return this.mBody;
    }

    public String getProfileSmdpAddress() {
        return this.mProfileSmdpAddress;
    }

    public String getActivationCode() {
        return this.mActivationCode;
    }

    /**
     * Boxes the primitive field, so the result is never null, unlike the Boolean getters of
     * SetOperatorInfoResponse.
     */
    public Boolean getProvisioningRequired() {
        return mProvisioningRequired;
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
