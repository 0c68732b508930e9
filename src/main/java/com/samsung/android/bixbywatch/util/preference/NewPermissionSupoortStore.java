/*
 * Stores one boolean under a fixed key via BixbyPreference, and the getter returns false until a
 * save has stored true.
 */
package com.samsung.android.bixbywatch.util.preference;

import android.content.Context;

public class NewPermissionSupoortStore {
    public static final String TAG = NewPermissionSupoortStore.class.getSimpleName();

    public static void saveNewPermissionSupoortStatus(Context context, boolean flag) {
        BixbyPreference.saveBooleanData(context, "new_permission_support", flag);
    }

    public static boolean getNewPermissionSupoortStatus(Context context) {
        return BixbyPreference.getBooleanData(context, "new_permission_support");
    }
}
