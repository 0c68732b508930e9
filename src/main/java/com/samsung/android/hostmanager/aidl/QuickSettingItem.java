package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of the watch's quick settings, handed from the host manager to the phone's screens:
 * its name, its list icon file name (e.g. "wifi.png") and whether it is on the panel.
 */
public class QuickSettingItem implements Parcelable {

    private String name;
    private String listIcon;
    private boolean enabled;

    public QuickSettingItem() {
    }

    public QuickSettingItem(String name, String listIcon, boolean enabled) {
        this.name = name;
        this.listIcon = listIcon;
        this.enabled = enabled;
    }

    protected QuickSettingItem(Parcel in) {
        readFromParcel(in);
    }

    public String getName() {
        return name;
    }

    public String getListICon() {
        return listIcon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        name = in.readString();
        listIcon = in.readString();
        enabled = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(listIcon);
        dest.writeInt(enabled ? 1 : 0);
    }

    public static final Creator<QuickSettingItem> CREATOR = new Creator<QuickSettingItem>() {
        @Override
        public QuickSettingItem createFromParcel(Parcel in) {
            return new QuickSettingItem(in);
        }

        @Override
        public QuickSettingItem[] newArray(int size) {
            return new QuickSettingItem[size];
        }
    };
}
