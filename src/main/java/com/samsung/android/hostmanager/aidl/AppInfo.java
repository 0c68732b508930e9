package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * One app of a device's status: its name, package, version, role and the features it declares
 * (feature name to its attributes).
 */
public class AppInfo implements Parcelable {
    private String mName;
    private String mPackageName;
    private String mVersion;
    private String mPreloaded;
    private String mRole;
    private String mIsAppWidget;
    private HashMap<String, HashMap<String, String>> mFeatures;

    public AppInfo() {
    }

    protected AppInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mName = in.readString();
        mPackageName = in.readString();
        mVersion = in.readString();
        mPreloaded = in.readString();
        mRole = in.readString();
        mIsAppWidget = in.readString();
        mFeatures = (HashMap<String, HashMap<String, String>>) in.readSerializable();
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public String getPreloaded() {
        return mPreloaded;
    }

    public void setPreloaded(String preloaded) {
        this.mPreloaded = preloaded;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        this.mRole = role;
    }

    public void setIsAppWidget(String isAppWidget) {
        this.mIsAppWidget = isAppWidget;
    }

    public HashMap<String, HashMap<String, String>> getFeatures() {
        return mFeatures;
    }

    public void setFeatures(HashMap<String, HashMap<String, String>> features) {
        this.mFeatures = features;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mPackageName);
        dest.writeString(mVersion);
        dest.writeString(mPreloaded);
        dest.writeString(mRole);
        dest.writeString(mIsAppWidget);
        dest.writeSerializable(mFeatures);
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
