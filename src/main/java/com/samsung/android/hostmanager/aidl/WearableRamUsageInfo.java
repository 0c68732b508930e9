/*
 * Carries a wearable's RAM figures and a per-app usage list across a Binder boundary as a
 * Parcelable. writeToParcel emits the address, four ints, the list size and then each app entry,
 * and readFromParcel consumes them in exactly that order, so the two methods must change together.
 * The Parcel constructor, used by CREATOR, seeds an empty list before reading so that
 * readFromParcel has a list to fill.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

public class WearableRamUsageInfo implements Parcelable {
    private String address;
    private int ramTotal;
    private int ramUsed;
    private int ramRemain;
    private int ramReserved;
    /**
     * Holds the entries that both parcel methods use; getAppInfo returns this same list object,
     * not a copy.
     */
    private ArrayList<WearableRamUsageAppInfo> appInfoList;

    public String getAddress() {
        return this.address;
    }

    protected void setAddress(String address) {
        this.address = address;
    }

    public int getRamTotal() {
        return this.ramTotal;
    }

    protected void setRamTotal(int ramTotal) {
        this.ramTotal = ramTotal;
    }

    public int getRamUsed() {
        return this.ramUsed;
    }

    protected void setRamUsed(int ramUsed) {
        this.ramUsed = ramUsed;
    }

    public int getRamRemain() {
        return this.ramRemain;
    }

    protected void setRamRemain(int ramRemain) {
        this.ramRemain = ramRemain;
    }

    public int getRamReserved() {
        return this.ramReserved;
    }

    protected void setRamReserved(int ramReserved) {
        this.ramReserved = ramReserved;
    }

    public ArrayList<WearableRamUsageAppInfo> getAppInfo() {
        return this.appInfoList;
    }

    protected void setAppInfo(ArrayList<WearableRamUsageAppInfo> appInfoList) {
        this.appInfoList = appInfoList;
    }

    public WearableRamUsageInfo(String address, int ramTotal, int ramUsed, int ramRemain, int ramReserved, ArrayList<WearableRamUsageAppInfo> appInfo) {
        // appInfo must be non-null if this object will be written, because the empty list set here
        // is replaced by the argument below and writeToParcel calls size() on it.
        this.appInfoList = new ArrayList<>();
        this.address = address;
        this.ramTotal = ramTotal;
        this.ramUsed = ramUsed;
        this.ramRemain = ramRemain;
        this.ramReserved = ramReserved;
        this.appInfoList = appInfo;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeInt(this.ramTotal);
        dest.writeInt(this.ramUsed);
        dest.writeInt(this.ramRemain);
        dest.writeInt(this.ramReserved);
        // The count goes before the entries so that readFromParcel knows how many readParcelable
        // calls to make; for example, two apps write 2 and then two parcelables.
        dest.writeInt(this.appInfoList.size());
        Iterator<WearableRamUsageAppInfo> it = this.appInfoList.iterator();
        while (it.hasNext()) {
            dest.writeParcelable(it.next(), flags);
        }
    }

    public void readFromParcel(Parcel in) {
        this.address = in.readString();
        this.ramTotal = in.readInt();
        this.ramUsed = in.readInt();
        this.ramRemain = in.readInt();
        this.ramReserved = in.readInt();
        int count = in.readInt();
        // When the list is null, the count is still read but no entries are consumed; otherwise
        // the list is cleared first so that a reused object does not append to its old entries.
        if (this.appInfoList != null) {
            this.appInfoList.clear();
            for (int i = 0; i < count; i++) {
                this.appInfoList.add((WearableRamUsageAppInfo) in.readParcelable(WearableRamUsageAppInfo.class.getClassLoader()));
            }
        }
    }

    public WearableRamUsageInfo() {
        this.appInfoList = new ArrayList<>();
    }

    public WearableRamUsageInfo(Parcel in) {
        this.appInfoList = new ArrayList<>();
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WearableRamUsageInfo> CREATOR = new Parcelable.Creator<WearableRamUsageInfo>() {
        @Override // android.os.Parcelable.Creator
        public WearableRamUsageInfo createFromParcel(Parcel in) {
            return new WearableRamUsageInfo(in);
        }

        @Override // android.os.Parcelable.Creator
        public WearableRamUsageInfo[] newArray(int size) {
            return new WearableRamUsageInfo[size];
        }
    };
}
