package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The key-tap sound setting of the watch's keyboard: its state and whether its menu shows.
 */
public class KeytapSound implements Parcelable {
    private boolean mEnabled;
    private boolean mShowMenu;

    public KeytapSound(boolean enabled, boolean showMenu) {
        this.mEnabled = enabled;
        this.mShowMenu = showMenu;
    }

    protected KeytapSound(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mEnabled = in.readInt() != 0;
        mShowMenu = in.readInt() != 0;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public boolean isShowMenu() {
        return mShowMenu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mEnabled ? 1 : 0);
        dest.writeInt(mShowMenu ? 1 : 0);
    }

    public static final Creator<KeytapSound> CREATOR = new Creator<KeytapSound>() {
        @Override
        public KeytapSound createFromParcel(Parcel in) {
            return new KeytapSound(in);
        }

        @Override
        public KeytapSound[] newArray(int size) {
            return new KeytapSound[size];
        }
    };
}
