/*
 * Names an external package and class plus an optional list of permissions, and asks
 * PackageManager whether that package holds all of them.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

public class EpsComponent {
    @NonNull private String mEpsPackageName;
    @NonNull private String mEpsClassName;
    private List<String> mRequiredPermissions;

    public EpsComponent(String epsPackageName, String epsClassName) {
        this.mEpsPackageName = epsPackageName;
        this.mEpsClassName = epsClassName;
    }

    /**
     * Copies the varargs into a new list, so later changes to the caller's array do not affect the
     * stored permissions.
     */
    public EpsComponent(String epsPackageName, String epsClassName, String... requiredPermissions) {
        this(epsPackageName, epsClassName);
        this.mRequiredPermissions = new ArrayList<>();
        for (String permission : requiredPermissions) {
            this.mRequiredPermissions.add(permission);
        }
    }

    public String getEpsPackageName() {
        return this.mEpsPackageName;
    }

    public String getEpsClassName() {
        return this.mEpsClassName;
    }

    /**
     * Stops at the first permission not granted to the package. With the two-argument constructor
     * there is no list, so the result is true without any lookup.
     */
    public boolean areAllRequiredPermissionsGranted(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (this.mRequiredPermissions != null) {
            for (String permission : this.mRequiredPermissions) {
                if (packageManager.checkPermission(permission, this.mEpsPackageName) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "(EpsComponent[PackageName:" + this.mEpsPackageName + " ClassName:" + this.mEpsClassName + "])";
    }
}
