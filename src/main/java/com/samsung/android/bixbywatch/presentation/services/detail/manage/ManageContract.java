package com.samsung.android.bixbywatch.presentation.services.detail.manage;

/**
 * What the rows of a service's manage list ask of their screen.
 */
public interface ManageContract {
    interface ViewHolder {
        void setPermission(String capsuleId, int permissionCode, boolean isGranted);
    }
}
