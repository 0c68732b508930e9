package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Status of one device (the phone itself or a connected watch) as its status XML describes it. The
 * fields travel in the order of setStatus.
 */
public class DeviceInfo implements Parcelable {
    private String mDeviceID;
    private String mDeviceName;
    private String mDevicePlatform;
    private String mDevicePlatformVersion;
    private String mDeviceType;
    private String mModelNumber;
    private String mSwVersion;
    private String mSalesCode;
    private String mCountryCode;
    private String mSerialNumber;
    private String mMCC;
    private String mMNC;
    private String mHostManagerVersion;
    private String mSDKVersion;
    private String mResolution;
    private HashMap<String, String> mConnectivity;
    private ArrayList<AppInfo> mAppInfoList;
    private HashMap<String, String> mDeviceFeature;
    private HashMap<String, String> mSecurity;
    private HashMap<String, String> mNotification;
    private HashMap<String, String> mSettings;

    public DeviceInfo() {
    }

    protected DeviceInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mDeviceID = in.readString();
        mDeviceName = in.readString();
        mDevicePlatform = in.readString();
        mDevicePlatformVersion = in.readString();
        mDeviceType = in.readString();
        mModelNumber = in.readString();
        mSwVersion = in.readString();
        mSalesCode = in.readString();
        mCountryCode = in.readString();
        mSerialNumber = in.readString();
        mMCC = in.readString();
        mMNC = in.readString();
        mHostManagerVersion = in.readString();
        mSDKVersion = in.readString();
        mResolution = in.readString();
        mConnectivity = in.readHashMap(getClass().getClassLoader());
        mAppInfoList = in.createTypedArrayList(AppInfo.CREATOR);
        mDeviceFeature = in.readHashMap(getClass().getClassLoader());
        mSecurity = in.readHashMap(getClass().getClassLoader());
        mNotification = in.readHashMap(getClass().getClassLoader());
        mSettings = in.readHashMap(getClass().getClassLoader());
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(String deviceID) {
        this.mDeviceID = deviceID;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public String getDevicePlatform() {
        return mDevicePlatform;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.mDevicePlatform = devicePlatform;
    }

    public String getDevicePlatformVersion() {
        return mDevicePlatformVersion;
    }

    public void setDevicePlatformVersion(String devicePlatformVersion) {
        this.mDevicePlatformVersion = devicePlatformVersion;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    public String getModelNumber() {
        return mModelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.mModelNumber = modelNumber;
    }

    public String getSwVersion() {
        return mSwVersion;
    }

    public void setSwVersion(String swVersion) {
        this.mSwVersion = swVersion;
    }

    public String getSalesCode() {
        return mSalesCode;
    }

    public void setSalesCode(String salesCode) {
        this.mSalesCode = salesCode;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String countryCode) {
        this.mCountryCode = countryCode;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.mSerialNumber = serialNumber;
    }

    public String getMCC() {
        return mMCC;
    }

    public void setMCC(String MCC) {
        this.mMCC = MCC;
    }

    public String getMNC() {
        return mMNC;
    }

    public void setMNC(String MNC) {
        this.mMNC = MNC;
    }

    public String getHostManagerVersion() {
        return mHostManagerVersion;
    }

    public String getSDKVersion() {
        return mSDKVersion;
    }

    public void setSDKVersion(String SDKVersion) {
        this.mSDKVersion = SDKVersion;
    }

    public String getResolution() {
        return mResolution;
    }

    public void setResolution(String resolution) {
        this.mResolution = resolution;
    }

    public HashMap<String, String> getConnectivity() {
        return mConnectivity;
    }

    public void setConnectivity(HashMap<String, String> connectivity) {
        this.mConnectivity = connectivity;
    }

    public ArrayList<AppInfo> getAppInfoList() {
        return mAppInfoList;
    }

    public void setAppInfoList(ArrayList<AppInfo> appInfoList) {
        this.mAppInfoList = appInfoList;
    }

    public HashMap<String, String> getDeviceFeature() {
        return mDeviceFeature;
    }

    public void setDeviceFeature(HashMap<String, String> deviceFeature) {
        this.mDeviceFeature = deviceFeature;
    }

    public HashMap<String, String> getSecurity() {
        return mSecurity;
    }

    public void setSecurity(HashMap<String, String> security) {
        this.mSecurity = security;
    }

    public HashMap<String, String> getNotification() {
        return mNotification;
    }

    public void setNotification(HashMap<String, String> notification) {
        this.mNotification = notification;
    }

    public HashMap<String, String> getSettings() {
        return mSettings;
    }

    public void setSettings(HashMap<String, String> settings) {
        this.mSettings = settings;
    }

    /**
     * Sets every field at once, in the order that they travel.
     */
    public void setStatus(String deviceID, String deviceName, String devicePlatform, String devicePlatformVersion,
            String deviceType, String modelNumber, String swVersion, String salesCode, String countryCode,
            String serialNumber, String MCC, String MNC, String hostManagerVersion, String SDKVersion,
            String resolution, HashMap<String, String> connectivity, ArrayList<AppInfo> appInfoList,
            HashMap<String, String> deviceFeature, HashMap<String, String> security,
            HashMap<String, String> notification, HashMap<String, String> settings) {
        this.mDeviceID = deviceID;
        this.mDeviceName = deviceName;
        this.mDevicePlatform = devicePlatform;
        this.mDevicePlatformVersion = devicePlatformVersion;
        this.mDeviceType = deviceType;
        this.mModelNumber = modelNumber;
        this.mSwVersion = swVersion;
        this.mSalesCode = salesCode;
        this.mCountryCode = countryCode;
        this.mSerialNumber = serialNumber;
        this.mMCC = MCC;
        this.mMNC = MNC;
        this.mHostManagerVersion = hostManagerVersion;
        this.mSDKVersion = SDKVersion;
        this.mResolution = resolution;
        this.mConnectivity = connectivity;
        this.mAppInfoList = appInfoList;
        this.mDeviceFeature = deviceFeature;
        this.mSecurity = security;
        this.mNotification = notification;
        this.mSettings = settings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceID);
        dest.writeString(mDeviceName);
        dest.writeString(mDevicePlatform);
        dest.writeString(mDevicePlatformVersion);
        dest.writeString(mDeviceType);
        dest.writeString(mModelNumber);
        dest.writeString(mSwVersion);
        dest.writeString(mSalesCode);
        dest.writeString(mCountryCode);
        dest.writeString(mSerialNumber);
        dest.writeString(mMCC);
        dest.writeString(mMNC);
        dest.writeString(mHostManagerVersion);
        dest.writeString(mSDKVersion);
        dest.writeString(mResolution);
        dest.writeMap(mConnectivity);
        dest.writeTypedList(mAppInfoList);
        dest.writeMap(mDeviceFeature);
        dest.writeMap(mSecurity);
        dest.writeMap(mNotification);
        dest.writeMap(mSettings);
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
