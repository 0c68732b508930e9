/*
 * Bundles privacy text, display name, icon and policy URLs, capsule id, version and two lists of
 * PrivacyListItem permissions, one for device and one for account, so they can be passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor move the fields in
 * one fixed order, six strings and then the two typed lists, and CREATOR rebuilds an instance
 * through that constructor. Every field also has a plain getter and setter.
 */
package com.samsung.android.bixbywatch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.bixbywatch.presentation.services.detail.manage.privacy.PrivacyListItem;

import java.util.List;

public class PermissionsDetail implements Parcelable {

    private static final String TAG = PermissionsDetail.class.getSimpleName();

    private  String privacyText;
    private  String displayName;
    private  String iconUrl;
    private  String capsuleId;
    private  String privacyPolicyUrl;
    private  String version;
    private  List<PrivacyListItem> devicePermissions;
    private  List<PrivacyListItem> accountPermissions;

    /**
     * Stores the lists by reference, so the caller and this object share them; null is accepted
     * for every field.
     */
    public PermissionsDetail(String privacyText, String displayName, String iconUrl, String capsuleId,
                             String privacyPolicyUrl, String version, List<PrivacyListItem> devicePermissions,
                             List<PrivacyListItem> accountPermissions) {
        this.privacyText = privacyText;
        this.displayName = displayName;
        this.iconUrl = iconUrl;
        this.capsuleId = capsuleId;
        this.privacyPolicyUrl = privacyPolicyUrl;
        this.version = version;
        this.devicePermissions = devicePermissions;
        this.accountPermissions = accountPermissions;
    }

    /**
     * Must read in exactly the order writeToParcel writes; createTypedArrayList returns a new
     * ArrayList, or null if a null list was written, and relies on PrivacyListItem.CREATOR reading
     * back what PrivacyListItem writes.
     */
    protected PermissionsDetail(Parcel in) {
        privacyText = in.readString();
        displayName = in.readString();
        iconUrl = in.readString();
        capsuleId = in.readString();
        privacyPolicyUrl = in.readString();
        version = in.readString();
        devicePermissions = in.createTypedArrayList(PrivacyListItem.CREATOR);
        accountPermissions = in.createTypedArrayList(PrivacyListItem.CREATOR);
    }

    public String getPrivacyText() {
        return privacyText;
    }

    public void setPrivacyText(String privacyText) {
        this.privacyText = privacyText;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCapsuleId() {
        return capsuleId;
    }

    public void setCapsuleId(String capsuleId) {
        this.capsuleId = capsuleId;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<PrivacyListItem> getDevicePermissions() {
        return devicePermissions;
    }

    public void setDevicePermissions(List<PrivacyListItem> devicePermissions) {
        this.devicePermissions = devicePermissions;
    }

    public List<PrivacyListItem> getAccountPermissions() {
        return accountPermissions;
    }

    public void setAccountPermissions(List<PrivacyListItem> accountPermissions) {
        this.accountPermissions = accountPermissions;
    }

    public static final Creator<PermissionsDetail> CREATOR = new Creator<PermissionsDetail>() {
        @Override
        public PermissionsDetail createFromParcel(Parcel in) {
            return new PermissionsDetail(in);
        }

        @Override
        public PermissionsDetail[] newArray(int size) {
            return new PermissionsDetail[size];
        }
    };

    /**
     * A new field has to be added here and in the Parcel constructor at the same position;
     * writeTypedList writes a null list as a -1 length, which the reader turns back into null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(privacyText);
        dest.writeString(displayName);
        dest.writeString(iconUrl);
        dest.writeString(capsuleId);
        dest.writeString(privacyPolicyUrl);
        dest.writeString(version);
        dest.writeTypedList(devicePermissions);
        dest.writeTypedList(accountPermissions);
    }

    /**
     * Lists are printed through their own toString, which uses PrivacyListItem's toString for each
     * element.
     */
    @Override
    public String toString() {
        return "PermissionsDetail{" +
                "privacyText='" + privacyText + '\'' +
                ", displayName='" + displayName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", capsuleId='" + capsuleId + '\'' +
                ", privacyPolicyUrl='" + privacyPolicyUrl + '\'' +
                ", version='" + version + '\'' +
                ", devicePermissions=" + devicePermissions +
                ", accountPermissions=" + accountPermissions +
                '}';
    }

    /**
     * Zero marks that the parceled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
