/*
 * A Parcelable record of an app to reinstall, holding a name and two package names. The
 * constructors and the parcel methods all keep the order appName, hPackageName, bPackageName.
 */
package com.samsung.android.hostmanager.br;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.hostmanager.log.Log;

public class ReinstallInfo implements Parcelable {
    private static String TAG = "Bmanager.ReinstallInfo";
    private String appName;
    private String bPackageName;
    private String hPackageName;

    public ReinstallInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The second parameter is stored in hPackageName, which getPackageName returns; bPackageName
     * is read back through getbPackageName.
     */
    public ReinstallInfo(String appName, String packageName, String bPackageName) {
        this.appName = appName;
        this.hPackageName = packageName;
        this.bPackageName = bPackageName;
    }

    public String getName() {
        return this.appName;
    }

    public String getPackageName() {
        return this.hPackageName;
    }

    public String getbPackageName() {
        return this.bPackageName;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Logs the flags at warning level on every write.
        Log.w(TAG, "writeToParcel..." + flags);
        dest.writeString(this.appName);
        dest.writeString(this.hPackageName);
        dest.writeString(this.bPackageName);
    }

    /**
     * Final, so the call from the Parcel constructor cannot reach a subclass override that would
     * run before that subclass's fields are initialized.
     */
    public final void readFromParcel(Parcel in) {
        this.appName = in.readString();
        this.hPackageName = in.readString();
        this.bPackageName = in.readString();
    }

    public static final Parcelable.Creator<ReinstallInfo> CREATOR = new Parcelable.Creator<ReinstallInfo>() {
        @Override // android.os.Parcelable.Creator
        public ReinstallInfo createFromParcel(Parcel in) {
            return new ReinstallInfo(in);
        }

        @Override // android.os.Parcelable.Creator
        public ReinstallInfo[] newArray(int size) {
            return new ReinstallInfo[size];
        }
    };
}
