/*
 * Carries a wearable's battery report as a Parcelable: string address, level and charging mode,
 * several int times and counts, and a list of per-app usage entries. writeToParcel writes the
 * scalar fields, then the list length, then each entry with writeParcelable. readFromParcel reads
 * the same sequence back into this object, and the Parcel constructor and CREATOR both go through
 * it. Setters are protected, so only subclasses and same-package code can change values after
 * construction.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WearableBatteryUsageInfo implements Parcelable {
    private String address;
    private String batteryLevel;
    private String chargingMode;
    private int remainTime;
    private int usageTime;
    private int psmRemainTime;
    private int numOfApp;
    /**
     * Starts as an empty list, so an instance made with the no-argument or Parcel constructor has
     * a list to fill. The eight-argument constructor and setAppInfo replace it, possibly with
     * null.
     */
    private ArrayList<WearableBatteryUsageAppInfo> appInfoList = new ArrayList<WearableBatteryUsageAppInfo>();


    public WearableBatteryUsageInfo() {
    }

    public WearableBatteryUsageInfo(Parcel in) {
        readFromParcel(in);
    }

    public WearableBatteryUsageInfo(String address, String batteryLevel, String chargingMode,
                                    int remainTime, int usageTime, int psmRemainTime, int numOfApp,
                                    ArrayList<WearableBatteryUsageAppInfo> appInfoList) {
        this.address = address;
        this.batteryLevel = batteryLevel;
        this.chargingMode = chargingMode;
        this.remainTime = remainTime;
        this.usageTime = usageTime;
        this.psmRemainTime = psmRemainTime;
        this.numOfApp = numOfApp;
        this.appInfoList = appInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(batteryLevel);
        dest.writeString(chargingMode);
        dest.writeInt(remainTime);
        dest.writeInt(usageTime);
        dest.writeInt(psmRemainTime);
        dest.writeInt(numOfApp);
        // The list size, not numOfApp, tells the reader how many entries follow; the two are
        // stored separately and need not agree. appInfoList must be non-null here, or size()
        // throws.
        dest.writeInt(appInfoList.size());
        for (WearableBatteryUsageAppInfo info : appInfoList) {
            // writeParcelable records each entry's class name ahead of its data, so readFromParcel
            // can rebuild it with a class loader instead of a CREATOR.
            dest.writeParcelable(info, flags);
        }
    }

    public void readFromParcel(Parcel in) {
        address = in.readString();
        batteryLevel = in.readString();
        chargingMode = in.readString();
        remainTime = in.readInt();
        usageTime = in.readInt();
        psmRemainTime = in.readInt();
        numOfApp = in.readInt();
        // Entry count read from the stream; with numOfAppInfo 3, three Parcelables are read and
        // appended.
        int numOfAppInfo = in.readInt();
        // The field initializer has already run when the Parcel constructor calls this, so the
        // list is non-null there. If it is null, the count is consumed but no entries are read.
        if (this.appInfoList != null) {
            // Clears in place, so a list obtained earlier from getAppInfo is refilled rather than
            // replaced.
            this.appInfoList.clear();
            for (int i = 0; i < numOfAppInfo; i++) {
                WearableBatteryUsageAppInfo appInfo = (WearableBatteryUsageAppInfo) in.readParcelable(
                        WearableBatteryUsageAppInfo.class.getClassLoader());
                this.appInfoList.add(appInfo);
            }
        }
    }

    public static final Parcelable.Creator<WearableBatteryUsageInfo> CREATOR
            = new Parcelable.Creator<WearableBatteryUsageInfo>() {
        @Override
        public WearableBatteryUsageInfo createFromParcel(Parcel source) {
            return new WearableBatteryUsageInfo(source);
        }

        @Override
        public WearableBatteryUsageInfo[] newArray(int size) {
            return new WearableBatteryUsageInfo[size];
        }
    };

    public String getAddress() {
        return address;
    }

    protected void setAddress(String address) {
        this.address = address;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    protected void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getChargingMode() {
        return chargingMode;
    }

    protected void setChargingMode(String chargingMode) {
        this.chargingMode = chargingMode;
    }

    public int getRemainTime() {
        return remainTime;
    }

    protected void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public int getUsageTime() {
        return usageTime;
    }

    public int getPsmRemainTime() {
        return psmRemainTime;
    }

    protected void setUsageTime(int usageTime) {
        this.usageTime = usageTime;
    }

    protected void setPsmRemainTime(int psmRemainTime) {
        this.psmRemainTime = psmRemainTime;
    }

    public int getNumOfApp() {
        return numOfApp;
    }

    protected void setNumOfApp(int numOfApp) {
        this.numOfApp = numOfApp;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<WearableBatteryUsageAppInfo> getAppInfo() {
        return appInfoList;
    }

    protected void setAppInfo(ArrayList<WearableBatteryUsageAppInfo> appInfoList) {
        this.appInfoList = appInfoList;
    }
}
