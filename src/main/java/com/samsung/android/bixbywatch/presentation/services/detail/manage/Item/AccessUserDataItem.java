package com.samsung.android.bixbywatch.presentation.services.detail.manage.Item;

/**
 * Whether a service may use one kind of the user's data (a permission code), switched on or off.
 */
public class AccessUserDataItem extends DetailBaseItem {
    private final String capsuleId;
    private final String capsuleName;
    private final int permissionCode;
    private final boolean value;

    public AccessUserDataItem(String capsuleId, String capsuleName, int permissionCode, boolean value) {
        super(DetailItemType.AccessUserData);
        this.capsuleId = capsuleId;
        this.capsuleName = capsuleName;
        this.permissionCode = permissionCode;
        this.value = value;
    }

    public String getCapsuleId() {
        return capsuleId;
    }

    public String getCapsuleName() {
        return capsuleName;
    }

    public int getPermissionCode() {
        return permissionCode;
    }

    public boolean getValue() {
        return value;
    }
}
