/*
 * Parcelable entry for one app: display name, package, class, image name and a checked flag that
 * can be set or toggled. Only name, package, class and checked go through a parcel. The image name
 * is not written, so a copy rebuilt from a parcel has a null image name.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class HideAppsSetup implements Parcelable {

    private String mName;
    private String mPackageName;
    private String mClassName;
    private String mImageName;
    private boolean mChecked = false;

    /**
     * Delegates to readFromParcel, whose read order must match the write order in writeToParcel.
     */
    protected HideAppsSetup(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<HideAppsSetup> CREATOR = new Creator<HideAppsSetup>() {
        @Override
        public HideAppsSetup createFromParcel(Parcel in) {
            return new HideAppsSetup(in);
        }

        @Override
        public HideAppsSetup[] newArray(int size) {
            return new HideAppsSetup[size];
        }
    };


    public String getName() {
        return this.mName;
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    public String getClassName() {
        return this.mClassName;
    }

    public boolean isChecked() {
        return this.mChecked;
    }

    public String getImageName() {
        return this.mImageName;
    }


    /**
     * Leaves mChecked at its default of false.
     */
    public HideAppsSetup(String name, String packagename, String classname, String imgname) {
        this.mName = name;
        this.mPackageName = packagename;
        this.mClassName = classname;
        this.mImageName = imgname;

    }

    public HideAppsSetup(String name, String packagename, String classname, String imgname, boolean checked) {
        this.mName = name;
        this.mPackageName = packagename;
        this.mClassName = classname;
        this.mImageName = imgname;
        this.mChecked = checked;

    }

    public void setChecked(boolean checked) {
        this.mChecked = checked;
    }

    public void toggleChecked() {
        this.mChecked = !mChecked;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mName);
        out.writeString(mPackageName);
        out.writeString(mClassName);
        out.writeByte((byte) (mChecked ? 1 : 0));
    }

    /**
     * Public, and overwrites the four parcelled fields of an existing instance while mImageName
     * keeps whatever it held. Checked is true only for byte 1, which fits the 0 or 1 that
     * writeToParcel writes.
     */
    public void readFromParcel(Parcel in) {
        mName = in.readString();
        mPackageName = in.readString();
        mClassName = in.readString();
        mChecked = in.readByte() == 1;
    }
}
