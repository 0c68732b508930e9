/*
 * Carries a single package name across Android IPC as a Parcelable. CREATOR rebuilds instances
 * through the Parcel constructor, which calls readFromParcel; writeToParcel and readFromParcel
 * each move exactly one string.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Defines Clocks order Setup
 */
public class ClocksOrderSetup implements Parcelable {
    private String packageName;

    public ClocksOrderSetup(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Leaves packageName null until readFromParcel or nothing sets it.
     */
    public ClocksOrderSetup() {

    }

    public ClocksOrderSetup(Parcel in) {
        this.readFromParcel(in);
    }

    public static final Creator<ClocksOrderSetup> CREATOR = new Creator<ClocksOrderSetup>() {
        @Override
        public ClocksOrderSetup createFromParcel(Parcel source) {
            return new ClocksOrderSetup(source);
        }

        @Override
        public ClocksOrderSetup[] newArray(int size) {
            return new ClocksOrderSetup[size];
        }
    };

    public String getPackageName() {
        return packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
    }

    /**
     * Must read in the same order writeToParcel writes; adding a field means matching changes in
     * both methods.
     */
    public void readFromParcel(Parcel source) {
        this.packageName = source.readString();
    }
}
