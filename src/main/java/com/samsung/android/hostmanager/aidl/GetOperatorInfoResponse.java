package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The operator's eSIM capabilities as the operator-info request answered them.
 */
public class GetOperatorInfoResponse implements Parcelable {
    private String mResult;
    private int mResultCode;
    private Boolean mEsSupport;
    private Boolean mOnlineSupport;
    private Boolean mQrSupport;
    private Boolean mOfflineSupport;
    private ArrayList<String> mSmdpAddress;
    private Boolean mCallforking;
    private ArrayList<String> mESAddress;
    private Boolean mExtendedAuthSupport;
    private String mOperatorName;

    public GetOperatorInfoResponse(String result, int resultCode, Boolean esSupport, Boolean onlineSupport,
            Boolean qrSupport, Boolean offlineSupport, ArrayList<String> smdpAddress, Boolean callforking,
            ArrayList<String> ESAddress, Boolean extendedAuthSupport, String operatorName) {
        this.mResult = result;
        this.mResultCode = resultCode;
        this.mEsSupport = esSupport;
        this.mOnlineSupport = onlineSupport;
        this.mQrSupport = qrSupport;
        this.mOfflineSupport = offlineSupport;
        this.mSmdpAddress = smdpAddress;
        this.mCallforking = callforking;
        this.mESAddress = ESAddress;
        this.mExtendedAuthSupport = extendedAuthSupport;
        this.mOperatorName = operatorName;
    }

    protected GetOperatorInfoResponse(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mResult = in.readString();
        mResultCode = in.readInt();
        mEsSupport = readNullableBoolean(in.readByte());
        mOnlineSupport = readNullableBoolean(in.readByte());
        mQrSupport = readNullableBoolean(in.readByte());
        mOfflineSupport = readNullableBoolean(in.readByte());
        mSmdpAddress = in.createStringArrayList();
        mCallforking = readNullableBoolean(in.readByte());
        mESAddress = in.createStringArrayList();
        mExtendedAuthSupport = readNullableBoolean(in.readByte());
        mOperatorName = in.readString();
    }

    public String getResult() {
        return mResult;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public Boolean getEsSupport() {
        return mEsSupport;
    }

    public Boolean getOnlineSupport() {
        return mOnlineSupport;
    }

    public Boolean getQrSupport() {
        return mQrSupport;
    }

    public Boolean getOfflineSupport() {
        return mOfflineSupport;
    }

    public ArrayList<String> getSmdpAddress() {
        return mSmdpAddress;
    }

    public Boolean getCallforking() {
        return mCallforking;
    }

    public ArrayList<String> getESAddress() {
        return mESAddress;
    }

    public Boolean getExtendedAuthSupport() {
        return mExtendedAuthSupport;
    }

    public String getOperatorName() {
        return mOperatorName;
    }

    public void setOperatorName(String operatorName) {
        this.mOperatorName = operatorName;
    }

    /**
     * A nullable Boolean travels as one byte: 0 for null, 1 for true, 2 for false.
     */
    private static Boolean readNullableBoolean(byte b) {
        return b == 0 ? null : b == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mResult);
        dest.writeInt(mResultCode);
        dest.writeByte((byte) (mEsSupport == null ? 0 : mEsSupport ? 1 : 2));
        dest.writeByte((byte) (mOnlineSupport == null ? 0 : mOnlineSupport ? 1 : 2));
        dest.writeByte((byte) (mQrSupport == null ? 0 : mQrSupport ? 1 : 2));
        dest.writeByte((byte) (mOfflineSupport == null ? 0 : mOfflineSupport ? 1 : 2));
        dest.writeStringList(mSmdpAddress);
        dest.writeByte((byte) (mCallforking == null ? 0 : mCallforking ? 1 : 2));
        dest.writeStringList(mESAddress);
        dest.writeByte((byte) (mExtendedAuthSupport == null ? 0 : mExtendedAuthSupport ? 1 : 2));
        dest.writeString(mOperatorName);
    }

    public static final Creator<GetOperatorInfoResponse> CREATOR = new Creator<GetOperatorInfoResponse>() {
        @Override
        public GetOperatorInfoResponse createFromParcel(Parcel in) {
            return new GetOperatorInfoResponse(in);
        }

        @Override
        public GetOperatorInfoResponse[] newArray(int size) {
            return new GetOperatorInfoResponse[size];
        }
    };
}
