package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Memory and CPU use of one app on the watch. The RAM usage model fills the fields directly;
 * checked marks the app for a clean-up on the phone's screen and does not travel.
 */
public class WearableRamUsageAppInfo implements Parcelable {
    public String appName;
    public String className;
    public String appIcon;
    public int ramUsed;
    public int cpuUsageRatio;
    private boolean mChecked;

    public WearableRamUsageAppInfo() {
    }

    protected WearableRamUsageAppInfo(Parcel in) {
        appName = in.readString();
        className = in.readString();
        appIcon = in.readString();
        ramUsed = in.readInt();
        cpuUsageRatio = in.readInt();
    }

    public String getAppName() {
        return appName;
    }

    public String getClassName() {
        return className;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public int getRamUsed() {
        return ramUsed;
    }

    public int getCpuUsageRatio() {
        return cpuUsageRatio;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(className);
        dest.writeString(appIcon);
        dest.writeInt(ramUsed);
        dest.writeInt(cpuUsageRatio);
    }

    public static final Creator<WearableRamUsageAppInfo> CREATOR = new Creator<WearableRamUsageAppInfo>() {
        @Override
        public WearableRamUsageAppInfo createFromParcel(Parcel in) {
            return new WearableRamUsageAppInfo(in);
        }

        @Override
        public WearableRamUsageAppInfo[] newArray(int size) {
            return new WearableRamUsageAppInfo[size];
        }
    };
}
