/*
 * Keeps two boolean flags in the shared BixbyPreference file under fixed keys. One records whether
 * companion app support is enabled and the other whether the companion app was introduced to the
 * user. Both read false until a save stores true.
 */
package com.samsung.android.bixbywatch.util.preference;

import android.content.Context;

public class CompanionSupportStore {
    public static final String TAG = CompanionSupportStore.class.getSimpleName();

    public static void saveCompanionAppSupportStatus(Context context, boolean flag) {
        BixbyPreference.saveBooleanData(context, "is_enabled_companion_app_support", flag);
    }

    public static boolean getCompanionAppSupportStatus(Context context) {
        return BixbyPreference.getBooleanData(context, "is_enabled_companion_app_support");
    }

    public static void saveIntroduceCompanionAppToUserStatus(Context context, boolean flag) {
        BixbyPreference.saveBooleanData(context, "is_companion_app_introduced_to_user", flag);
    }

    public static boolean getIsCompanionAppIntroducedToUserStatus(Context context) {
        return BixbyPreference.getBooleanData(context, "is_companion_app_introduced_to_user");
    }
}
