/*
 * Holds the result of an operator-info request, the operator's capability flags and its address
 * lists, and moves them across processes as a Parcelable. Each nullable Boolean is packed into one
 * byte so that null survives the trip. String lists go through the Parcel's string-list methods,
 * and the plain strings and the int are written directly. The Parcel constructor reads fields in
 * the same sequence that writeToParcel writes them, which is not the field declaration order, so
 * the two methods must be edited together. Most fields also have setters, so a receiver can patch
 * a decoded response before passing it on or logging it with toString.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SetOperatorInfoResponse implements Parcelable {
    private String mResult;
    /**
     * Only the constructor or the Parcel sets this value, because it has no setter.
     */
    private int mResultCode;
    private Boolean mEsSupport;
    private Boolean mOnlineSupport;
    private Boolean mQrSupport;
    private Boolean mOfflineSupport;
    private ArrayList<String> mSmdpAddress;
    private ArrayList<String> mSmdsAddress;
    private Boolean mCallforking;
    private Boolean mExtendedAuthSupport;
    private ArrayList<String> mEsAddress;
    private String mOperatorName;
    private Boolean mOneNumberQueryAllowed;
    private Boolean mManageSubscriptionSupport;
    private Boolean mUnSubscribeSupport;
    private String mGmFeature;
    private Boolean mServiceConfigOfflineSupport;

    /**
     * Arguments are stored as given, and the lists are kept by reference rather than copied, so
     * later changes by the caller show up here. Callforking, EsAddress and ExtendedAuthSupport
     * come in that order, which differs from the field declarations but matches the parcel layout.
     */
    public SetOperatorInfoResponse(String result, int resultCode, Boolean EsSupport, Boolean OnlineSupport,
                                   Boolean QrSupport, Boolean OfflineSupport, ArrayList<String> SmdpAddress, ArrayList<String> SmdsAddress,
                                   Boolean Callforking, ArrayList<String> EsAddress, Boolean ExtendedAuthSupport,
                                   String OperatorName, Boolean OneNumberQueryAllowed, Boolean ManageSubscriptionSupport,
                                   Boolean UnSubscribeSupport, String GmFeature, Boolean ServiceConfigOfflineSupport) {
        this.mResult = result;
        this.mResultCode = resultCode;
        this.mEsSupport = EsSupport;
        this.mOnlineSupport = OnlineSupport;
        this.mQrSupport = QrSupport;
        this.mOfflineSupport = OfflineSupport;
        this.mSmdpAddress = SmdpAddress;
        this.mSmdsAddress = SmdsAddress;
        this.mCallforking = Callforking;
        this.mEsAddress = EsAddress;
        this.mExtendedAuthSupport = ExtendedAuthSupport;
        this.mOperatorName = OperatorName;
        this.mOneNumberQueryAllowed = OneNumberQueryAllowed;
        this.mManageSubscriptionSupport = ManageSubscriptionSupport;
        this.mUnSubscribeSupport = UnSubscribeSupport;
        this.mGmFeature = GmFeature;
        this.mServiceConfigOfflineSupport = ServiceConfigOfflineSupport;
    }

    /**
     * Each Boolean is written as one byte: 0 means null, 1 means true and 2 means false. For
     * example, a null mQrSupport writes 0 and Boolean.FALSE writes 2. A null string or list is
     * written with Parcel's own null marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
         dest.writeString(mResult);
         dest.writeInt(mResultCode);
         // The null test must come first, because unboxing a null Boolean in the inner condition
         // would throw NullPointerException.
         dest.writeByte((byte) (mEsSupport == null ? 0 : mEsSupport ? 1 : 2));
         dest.writeByte((byte) (mOnlineSupport == null ? 0 : mOnlineSupport ? 1 : 2));
         dest.writeByte((byte) (mQrSupport == null ? 0 : mQrSupport ? 1 : 2));
         dest.writeByte((byte) (mOfflineSupport == null ? 0 : mOfflineSupport ? 1 : 2));
         // writeStringList writes the count first and then each string in turn, so the receiver
         // gets the elements in the same order.
         dest.writeStringList(mSmdpAddress);
         dest.writeStringList(mSmdsAddress);
         dest.writeByte((byte) (mCallforking == null ? 0 : mCallforking ? 1 : 2));
         dest.writeStringList(mEsAddress);
         dest.writeByte((byte) (mExtendedAuthSupport == null ? 0 : mExtendedAuthSupport ? 1 : 2));
         dest.writeString(mOperatorName);
         dest.writeByte((byte) (mOneNumberQueryAllowed == null ? 0 : mOneNumberQueryAllowed ? 1 : 2));
         dest.writeByte((byte) (mManageSubscriptionSupport == null ? 0 : mManageSubscriptionSupport ? 1 : 2));
         dest.writeByte((byte) (mUnSubscribeSupport == null ? 0 : mUnSubscribeSupport ? 1 : 2));
         dest.writeString(mGmFeature);
         dest.writeByte((byte) (mServiceConfigOfflineSupport == null ? 0 : mServiceConfigOfflineSupport ? 1 : 2));
    }

    /**
     * Mirrors writeToParcel step for step. Reading one field out of order shifts every later read,
     * so each following field gets the wrong value.
     */
    protected SetOperatorInfoResponse(Parcel in) {
        mResult = in.readString();
        mResultCode = in.readInt();
        byte tmpMESSupport = in.readByte();
        // Byte 0 gives null, byte 1 gives true, and any other byte, including 2, gives false.
        mEsSupport = tmpMESSupport == 0 ? null : tmpMESSupport == 1;
        byte tmpMOnlineSupport = in.readByte();
        mOnlineSupport = tmpMOnlineSupport == 0 ? null : tmpMOnlineSupport == 1;
        byte tmpMQRSupport = in.readByte();
        mQrSupport = tmpMQRSupport == 0 ? null : tmpMQRSupport == 1;
        byte tmpMOfflineSupport = in.readByte();
        mOfflineSupport = tmpMOfflineSupport == 0 ? null : tmpMOfflineSupport == 1;
        // createStringArrayList returns null when a null list was written, so callers of the list
        // getters must handle null as well as an empty list.
        mSmdpAddress = in.createStringArrayList();
        mSmdsAddress = in.createStringArrayList();
        byte tmpMCallforking = in.readByte();
        mCallforking = tmpMCallforking == 0 ? null : tmpMCallforking == 1;
        mEsAddress = in.createStringArrayList();
        byte tmpExtendedAuthSupport = in.readByte();
        mExtendedAuthSupport = tmpExtendedAuthSupport == 0 ? null : tmpExtendedAuthSupport == 1;
        mOperatorName = in.readString();
        byte tmpMOneNumberQueryAllowed = in.readByte();
        mOneNumberQueryAllowed = tmpMOneNumberQueryAllowed == 0 ? null : tmpMOneNumberQueryAllowed == 1;
        byte tmpMManageSubscriptionSupport = in.readByte();
        mManageSubscriptionSupport = tmpMManageSubscriptionSupport == 0 ? null : tmpMManageSubscriptionSupport == 1;
        byte tmpMUnSubscribeSupport = in.readByte();
        mUnSubscribeSupport = tmpMUnSubscribeSupport == 0 ? null : tmpMUnSubscribeSupport == 1;
        mGmFeature = in.readString();
        byte tmpMServiceConfigOfflineSupport = in.readByte();
        mServiceConfigOfflineSupport = tmpMServiceConfigOfflineSupport == 0 ? null : tmpMServiceConfigOfflineSupport == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Binder rebuilds responses through CREATOR, which calls the Parcel constructor, while
     * newArray only sizes an array.
     */
    public static final Creator<SetOperatorInfoResponse> CREATOR = new Creator<SetOperatorInfoResponse>() {
        @Override
        public SetOperatorInfoResponse createFromParcel(Parcel in) {
            return new SetOperatorInfoResponse(in);
        }

        @Override
        public SetOperatorInfoResponse[] newArray(int size) {
            return new SetOperatorInfoResponse[size];
        }
    };

    public String getResult() {
        return this.mResult;
    }

    public int getResultCode() {
        return this.mResultCode;
    }

    public void setResult(String result) {
        this.mResult = result;
    }

    /**
     * The capability getters return Boolean rather than boolean because null is a legal value
     * carried through the parcel. Unboxing the result into a boolean without a null check throws.
     */
    public Boolean getEsSupport() {
        return this.mEsSupport;
    }

    public void setEsSupport(Boolean isSupport) {
        this.mEsSupport = isSupport;
    }

    public Boolean getOnlineSupport() {
        return this.mOnlineSupport;
    }

    public void setOnlineSupport(Boolean isSupport) {
        this.mOnlineSupport = isSupport;
    }

    public Boolean getQrSupport() {
        return this.mQrSupport;
    }

    public void setQrSupport(Boolean isSupport) {
        this.mQrSupport = isSupport;
    }

    public Boolean getOfflineSupport() {
        return this.mOfflineSupport;
    }

    public void setOfflineSupport(Boolean isSupport) {
        this.mOfflineSupport = isSupport;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this response and what a
     * later writeToParcel sends.
     */
    public ArrayList<String> getSmdpAddress() {
        return this.mSmdpAddress;
    }

    public void setSmdpAddress(ArrayList<String> smdpAddress) {
        this.mSmdpAddress = smdpAddress;
    }

    /**
     * mSmdsAddress can be set only through the constructor or the Parcel.
     */
    public ArrayList<String> getSmdsAddress() {
        return this.mSmdsAddress;
    }

    public Boolean getCallforking() {
        return this.mCallforking;
    }

    public void setCallforking(Boolean callforking) {
        this.mCallforking = callforking;
    }

    public Boolean getExtendedAuthSupport() {
        return mExtendedAuthSupport;
    }

    public void setExtendedAuthSupport(Boolean mExtendedAuthSupport) {
        this.mExtendedAuthSupport = mExtendedAuthSupport;
    }

    public void setOneNumberQueryAllowed(Boolean mOneNumberQueryAllowed) { this.mOneNumberQueryAllowed = mOneNumberQueryAllowed; }

    public Boolean getOneNumberQueryAllowed() {
        return this.mOneNumberQueryAllowed;
    }

    /**
     * The same list-sharing rule as getSmdpAddress applies to the ES address list.
     */
    public ArrayList<String> getESAddress() {
        return this.mEsAddress;
    }

    public void setESAddress(ArrayList<String> EsAddress) {
        this.mEsAddress = EsAddress;
    }

    public String getOperatorName() {
        return this.mOperatorName;
    }

    public void setOperatorName(String OperatorName) {
        this.mOperatorName = OperatorName;
    }

    public Boolean getManageSubscriptionSupport() {
        return this.mManageSubscriptionSupport;
    }

    public void setManageSubscriptionSupport(Boolean isSupport) {
        this.mManageSubscriptionSupport = isSupport;
    }

    public Boolean getUnSubscribeSupport() {
        return this.mUnSubscribeSupport;
    }

    public void setUnSubscribeSupport(Boolean isSupport) {
        this.mUnSubscribeSupport = isSupport;
    }

    public String getGmFeature() {
        return this.mGmFeature;
    }

    public void setGmFeature(String feature) {
        this.mGmFeature = feature;
    }

    /**
     * Like mSmdsAddress, this flag has no setter and is fixed once the object is built or
     * unparceled.
     */
    public Boolean getServiceConfigOfflineSupport() {
        return this.mServiceConfigOfflineSupport;
    }

    @Override
    public String toString() {
        // Builds a single-line summary for logging. Lists print through ArrayList.toString as
        // bracketed, comma-separated entries, and null fields print as the word null.
        return "{"
                + "Result : " + mResult
                + ", ResultCode : " + mResultCode
                + ", EsSupport : " + mEsSupport
                + ", OnlineSupport : " + mOnlineSupport
                + ", QrSupport : " + mQrSupport
                + ", OfflineSupport : " + mOfflineSupport
                + ", SmdpAddress : " + mSmdpAddress
                + ", SmdsAddress : " + mSmdsAddress
                + ", Callforking : " + mCallforking
                + " , EsAddress : " + mEsAddress
                + ", ExtendedAuthSupport : " + mExtendedAuthSupport
                + " OperatorName : " + mOperatorName
                + ", OneNumberQueryAllowed : " + mOneNumberQueryAllowed
                + ", ManageSubscriptionSupport : " + mManageSubscriptionSupport
                + ", UnSubscribeSupport : " + mUnSubscribeSupport
                + ", GmFeature : " + mGmFeature
                + ", ServiceConfigOfflineSupport : "+ mServiceConfigOfflineSupport
                + "}";
    }
}
