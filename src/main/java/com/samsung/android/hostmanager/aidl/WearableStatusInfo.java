/*
 * Carries a wearable's identity, connection state, battery and storage breakdown across a Binder
 * boundary as a Parcelable. Two values are ints; the rest are Strings, including the
 * numeric-looking battery and size figures, which travel as text. writeToParcel and readFromParcel
 * walk the same fixed sequence of twenty-one values, and the Parcel constructor used by CREATOR
 * simply delegates to readFromParcel. The setters are protected, so code outside the package and
 * its subclasses gets values only from the constructors or a parcel.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class WearableStatusInfo implements Parcelable {
    private String address;
    private String packageName;
    private String modelName;
    private String binaryVersion;
    private String platform;
    private String deviceType;
    /**
     * Stored and parcelled as a raw int; this class gives its values no meaning, and the
     * no-argument constructor leaves it at 0.
     */
    private int connectStatus;
    private int transportType;
    /**
     * Kept as a String rather than a number, so callers must parse it themselves; it may be null,
     * and writeString and readString carry a null through.
     */
    private String batteryLevel;
    private String memoryRemain;
    private String memoryTotal;
    private String externalMemoryRemain;
    private String externalMemoryTotal;
    private String appSize;
    private String imageSize;
    private String videoSize;
    private String audioSize;
    /**
     * Declared before systemSize, but the constructor parameters and both parcel methods put
     * systemSize first; keep that parcel order when editing.
     */
    private String otherSize;
    private String systemSize;
    private String memoryUsed;
    private String cacheSize;

    public String getAddress() {
        return this.address;
    }

    protected void setAddress(String address) {
        this.address = address;
    }

    public String getPackageName() {
        return this.packageName;
    }

    protected void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getModelName() {
        return this.modelName;
    }

    protected void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getBinaryVersion() {
        return this.binaryVersion;
    }

    protected void setBinaryVersion(String binaryVersion) {
        this.binaryVersion = binaryVersion;
    }

    public String getPlatform() {
        return this.platform;
    }

    protected void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    protected void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getConnectStatus() {
        return this.connectStatus;
    }

    protected void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }

    public int getTransportType() {
        return this.transportType;
    }

    protected void setTransportType(int transportType) {
        this.transportType = transportType;
    }

    public String getBatteryLevel() {
        return this.batteryLevel;
    }

    protected void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getMemoryRemain() {
        return this.memoryRemain;
    }

    protected void setMemoryRemain(String memoryRemain) {
        this.memoryRemain = memoryRemain;
    }

    public String getMemoryTotal() {
        return this.memoryTotal;
    }

    protected void setMemoryTotal(String memoryTotal) {
        this.memoryTotal = memoryTotal;
    }

    public String getExternalMemoryRemain() {
        return this.externalMemoryRemain;
    }

    protected void setExternalMemoryRemain(String externalMemoryRemain) {
        this.externalMemoryRemain = externalMemoryRemain;
    }

    public String getExternalMemoryTotal() {
        return this.externalMemoryTotal;
    }

    protected void setExternalMemoryTotal(String externalMemoryTotal) {
        this.externalMemoryTotal = externalMemoryTotal;
    }

    public String getAppSize() {
        return this.appSize;
    }

    protected void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getImageSize() {
        return this.imageSize;
    }

    protected void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public String getVideoSize() {
        return this.videoSize;
    }

    protected void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public String getAudioSize() {
        return this.audioSize;
    }

    protected void setAudioSize(String audioSize) {
        this.audioSize = audioSize;
    }

    public String getSystemSize() {
        return this.systemSize;
    }

    protected void setSystemSize(String systemSize) {
        this.systemSize = systemSize;
    }

    public String getOtherSize() {
        return this.otherSize;
    }

    protected void setOtherSize(String otherSize) {
        this.otherSize = otherSize;
    }

    public String getMemoryUsed() {
        return this.memoryUsed;
    }

    protected void setMemoryUsed(String memoryUsed) {
        this.memoryUsed = memoryUsed;
    }

    public String getCacheSize() {
        return this.cacheSize;
    }

    protected void setCacheSize(String cacheSize) {
        this.cacheSize = cacheSize;
    }

    /**
     * The parameters follow the parcel order, with systemSize before otherSize, not the order the
     * fields are declared in; callers passing values by position must match this list.
     */
    public WearableStatusInfo(String address, String packageName, String modelName, String binaryVersion, String platform, String deviceType, int connectStatus, int transportType, String batteryLevel, String memoryRemain, String memoryTotal, String externalMemoryRemain, String externalMemoryTotal, String appSize, String imageSize, String videoSize, String audioSize, String systemSize, String otherSize, String memoryUsed, String cacheSize) {
        this.address = address;
        this.packageName = packageName;
        this.modelName = modelName;
        this.binaryVersion = binaryVersion;
        this.platform = platform;
        this.deviceType = deviceType;
        this.connectStatus = connectStatus;
        this.transportType = transportType;
        this.batteryLevel = batteryLevel;
        this.memoryRemain = memoryRemain;
        this.memoryTotal = memoryTotal;
        this.externalMemoryRemain = externalMemoryRemain;
        this.externalMemoryTotal = externalMemoryTotal;
        this.appSize = appSize;
        this.imageSize = imageSize;
        this.videoSize = videoSize;
        this.audioSize = audioSize;
        this.otherSize = otherSize;
        this.systemSize = systemSize;
        this.memoryUsed = memoryUsed;
        this.cacheSize = cacheSize;
    }

    /**
     * Writes twenty-one values in a fixed order that readFromParcel mirrors one for one. The
     * Parcel carries no field names, so adding, removing or reordering a write without the
     * matching read shifts every later value into the wrong field. For example, the two ints sit
     * at positions seven and eight, and moving one of them would make readInt land on a string.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.packageName);
        dest.writeString(this.modelName);
        dest.writeString(this.binaryVersion);
        dest.writeString(this.platform);
        dest.writeString(this.deviceType);
        // These are the only two int values; they sit between the six identity strings and the
        // battery and storage strings.
        dest.writeInt(this.connectStatus);
        dest.writeInt(this.transportType);
        dest.writeString(this.batteryLevel);
        dest.writeString(this.memoryRemain);
        dest.writeString(this.memoryTotal);
        dest.writeString(this.externalMemoryRemain);
        dest.writeString(this.externalMemoryTotal);
        dest.writeString(this.appSize);
        dest.writeString(this.imageSize);
        dest.writeString(this.videoSize);
        dest.writeString(this.audioSize);
        dest.writeString(this.systemSize);
        dest.writeString(this.otherSize);
        dest.writeString(this.memoryUsed);
        dest.writeString(this.cacheSize);
    }

    /**
     * Each read consumes the next value in writeToParcel's order, and every field is overwritten,
     * so reading into a used object leaves none of its earlier values behind.
     */
    public void readFromParcel(Parcel in) {
        this.address = in.readString();
        this.packageName = in.readString();
        this.modelName = in.readString();
        this.binaryVersion = in.readString();
        this.platform = in.readString();
        this.deviceType = in.readString();
        this.connectStatus = in.readInt();
        this.transportType = in.readInt();
        this.batteryLevel = in.readString();
        this.memoryRemain = in.readString();
        this.memoryTotal = in.readString();
        this.externalMemoryRemain = in.readString();
        this.externalMemoryTotal = in.readString();
        this.appSize = in.readString();
        this.imageSize = in.readString();
        this.videoSize = in.readString();
        this.audioSize = in.readString();
        this.systemSize = in.readString();
        this.otherSize = in.readString();
        this.memoryUsed = in.readString();
        this.cacheSize = in.readString();
    }

    /**
     * Leaves every String null and both ints at 0; the protected setters or readFromParcel fill
     * the object afterward.
     */
    public WearableStatusInfo() {
    }

    /**
     * This is the entry point used by CREATOR.createFromParcel; all state comes from the parcel.
     */
    public WearableStatusInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this so the framework can rebuild single instances and arrays; newArray
     * returns an array of nulls for the framework to fill.
     */
    public static final Parcelable.Creator<WearableStatusInfo> CREATOR = new Parcelable.Creator<WearableStatusInfo>() {
        @Override // android.os.Parcelable.Creator
        public WearableStatusInfo createFromParcel(Parcel in) {
            return new WearableStatusInfo(in);
        }

        @Override // android.os.Parcelable.Creator
        public WearableStatusInfo[] newArray(int size) {
            return new WearableStatusInfo[size];
        }
    };
}
