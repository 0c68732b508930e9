package com.samsung.android.bixbywatch.presentation.services.detail.manage.privacy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One permission of a service's privacy list: its code and its title.
 */
public class PrivacyListItem implements Parcelable {
    private final int permissionCode;
    private final String title;

    public PrivacyListItem(int permissionCode, String title) {
        this.permissionCode = permissionCode;
        this.title = title;
    }

    protected PrivacyListItem(Parcel in) {
        permissionCode = in.readInt();
        title = in.readString();
    }

    public int getPermissionCode() {
        return permissionCode;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(permissionCode);
        dest.writeString(title);
    }

    public static final Creator<PrivacyListItem> CREATOR = new Creator<PrivacyListItem>() {
        @Override
        public PrivacyListItem createFromParcel(Parcel in) {
            return new PrivacyListItem(in);
        }

        @Override
        public PrivacyListItem[] newArray(int size) {
            return new PrivacyListItem[size];
        }
    };
}
