/*
 * Gives named slots for three app version names, an account user type and an already-installed
 * flag. Each is a thin wrapper that forwards a fixed key to BixbyPreference. Each getter returns
 * what its matching saver last stored, and a string slot that was never written reads back as an
 * empty string.
 */
package com.samsung.android.bixbywatch.util.preference;

import android.content.Context;

public class BixbyAppVersionStore {
    public static final String TAG = BixbyAppVersionStore.class.getSimpleName();

    public static void saveBixbyVoiceAppVersion(Context context, String versionName) {
        BixbyPreference.saveStringData(context, "bixby_voice_app_version", versionName);
    }

    /**
     * Returns the value last passed to saveBixbyVoiceAppVersion, or "" if nothing has been saved
     * under that key.
     */
    public static String getBixbyVoiceAppVersion(Context context) {
        return BixbyPreference.getStringData(context, "bixby_voice_app_version");
    }

    public static void saveBixbyProvisioningAppVersion(Context context, String versionName) {
        BixbyPreference.saveStringData(context, "bixby_provisioning_version", versionName);
    }

    public static String getBixbyProvisioningAppVersion(Context context) {
        return BixbyPreference.getStringData(context, "bixby_provisioning_version");
    }

    public static void saveBixbyWatchAppVersion(Context context, String versionName) {
        BixbyPreference.saveStringData(context, "bixby_watch_app_version", versionName);
    }

    public static String getBixbyWatchAppVersion(Context context) {
        return BixbyPreference.getStringData(context, "bixby_watch_app_version");
    }

    public static void saveBixbySAUserType(Context context, String userType) {
        BixbyPreference.saveStringData(context, "bixby_samsung_account_user_type", userType);
    }

    public static String getBixbySAUserType(Context context) {
        return BixbyPreference.getStringData(context, "bixby_samsung_account_user_type");
    }

    public static void saveLatestVersionInstalledStatus(Context context, Boolean isAlreadyInstalled) {
        BixbyPreference.saveBooleanData(context, "bixby_latest_app_installed", isAlreadyInstalled);
    }

    /**
     * Reads false until saveLatestVersionInstalledStatus has stored true, because
     * BixbyPreference.getBooleanData defaults to false.
     */
    public static boolean isLatestVersionAlreadyInstalled(Context context) {
        return BixbyPreference.getBooleanData(context, "bixby_latest_app_installed");
    }

}
