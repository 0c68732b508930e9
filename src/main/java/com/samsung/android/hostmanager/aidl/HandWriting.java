/*
 * Parcelable holder for one sub-label with an enabled flag and a checked flag, sent across
 * processes as a string followed by two bytes in a fixed order.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class HandWriting implements Parcelable {
    String subLabel;
    /**
     * Defaults to true, so the two-argument constructor yields an enabled item.
     */
    boolean enabled = true;
    boolean isChecked;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public HandWriting(String subLabel,boolean isChecked, boolean enabled) {
        this.subLabel = subLabel;
        this.isChecked = isChecked;
        this.enabled = enabled;
    }

    public HandWriting(String subLabel,boolean isChecked) {
        this.subLabel = subLabel;
        this.isChecked = isChecked;
    }

    public String getSubLabel() {
        return subLabel;
    }

    public void setSubLabel(String subLabel) {
        this.subLabel = subLabel;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setCheck(boolean isChecked) {
        this.isChecked = isChecked;
    }



    /**
     * Reads subLabel, enabled and isChecked in the order writeToParcel writes them. Changing one
     * order without the other shifts every later field.
     */
    protected HandWriting(Parcel in) {
        subLabel = in.readString();
        // Any non-zero byte reads as true.
        enabled = in.readByte() != 0;
        isChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subLabel);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<HandWriting> CREATOR = new Creator<HandWriting>() {
        @Override
        public HandWriting createFromParcel(Parcel in) {
            return new HandWriting(in);
        }

        @Override
        public HandWriting[] newArray(int size) {
            return new HandWriting[size];
        }
    };


}
