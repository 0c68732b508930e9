package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One backup of a watch app's data: the app's package and the backup file.
 */
public class BackupInfo implements Parcelable {
    private String mPkgName;
    private String mFilePath;

    public BackupInfo(String pkgName, String filePath) {
        this.mPkgName = pkgName;
        this.mFilePath = filePath;
    }

    protected BackupInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mPkgName = in.readString();
        mFilePath = in.readString();
    }

    public String getPkgName() {
        return mPkgName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPkgName);
        dest.writeString(mFilePath);
    }

    public static final Creator<BackupInfo> CREATOR = new Creator<BackupInfo>() {
        @Override
        public BackupInfo createFromParcel(Parcel in) {
            return new BackupInfo(in);
        }

        @Override
        public BackupInfo[] newArray(int size) {
            return new BackupInfo[size];
        }
    };
}
