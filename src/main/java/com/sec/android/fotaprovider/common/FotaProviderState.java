/*
 * Holds the provider's static state checks and updates. It reads and seeds system settings for
 * auto update and Wi-Fi only, and keeps a registration flag and a badge count in one private
 * SharedPreferences file. It also reads registration and push status from the register database.
 * Several checks branch on the app's own package name, so the plugin packages containing
 * "gearoplugin" or "gearfit2plugin" get fixed answers instead of the stored setting. Update status
 * codes feed isInProgress, which drives both the badge broadcast and whether the phone may show an
 * update. The settings and preference methods give false or do nothing for a null Context, while
 * the badge and idle-screen paths use the application context.
 */
package com.sec.android.fotaprovider.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.welveza.db.file.XDB;
import com.welveza.db.sql.XDMRegisterDbSqlQuery;
import com.sec.android.fota.feature.FotaFeature;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.samsung.android.fotaprovider.log.Log;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class FotaProviderState implements FotaDefine {
    /**
     * Keys in Settings.System whose stored values are the ON, OFF and DEFAULT constants below,
     * with -1 meaning the key was never written.
     */
    public static final String FOTA_PROVIDER_POLLING_SETTINGS_STATE = "FOTAPROVIDER_UPDATE_AUTO_UPDATE";
    public static final String FOTA_PROVIDER_NETWORK_SETTINGS_STATE = "FOTAPROVIDER_UPDATE_WIFI_ONLY";
    /**
     * This key is read through the host manager's own Settings provider, not through
     * android.provider.Settings like the two keys above.
     */
    public static final String FOTA_PROVIDER_EULA_SETTINGS_STATE = "wmanager_eula_agree";

    /**
     * Preference key and file name for the registration flag; isRegisteredPrefs and
     * setRegisteredPrefs must use the same pair.
     */
    public static final String FOTA_PROVIDER_REGISTER_PREF_STATE = "FOTAPROVIDER_REGISTER_STATE";
    private static final String FOTA_PROVIDER_PREFS = "FOTAPROVIDER_PREFERENCE";

    /**
     * Broadcast actions sent by sendIntentUpdateInProgress and setFotaBadgeCount; the badge count
     * is also persisted under the preference key below.
     */
    private static final String FOTA_PROVIDER_INTENT_FOTA_UPDATE_IN_PROGRESS = "com.sec.android.fotaprovider.UPDATE_IN_PROGRESS";
    private static final String FOTA_PROVIDER_INTENT_FOTA_BADGECOUNT = "com.sec.android.fotaprovider.FOTA_BADGECOUNT";
    private static final String FOTA_PROVIDER_PREF_FOTA_BADGECOUNT = "FOTAPROVIDER_FOTA_BADGECOUNT";

    public static final int FOTA_PROVIDER_STATE_DEFAULT = -1;
    public static final int FOTA_PROVIDER_STATE_OFF = 0;
    public static final int FOTA_PROVIDER_STATE_ON = 1;

    public static final int FOTA_PROVIDER_STATE_AGREE = 1;
    public static final int FOTA_PROVIDER_STATE_NONE = 0;

    public static final int FOTA_PROVIDER_STATE_BADGE_NONE = 0;
    public static final int FOTA_PROVIDER_STATE_BADGE_EXISTED = 1;

    /**
     * Process-wide flag kept only in memory, so it reads false again after a process restart until
     * setChangedDevice(true) is called.
     */
    private static boolean CHANGED_DEVICE = false;

    public static void setChangedDevice(boolean isChanged) {
        CHANGED_DEVICE = isChanged;
    }

    public static boolean isChangedDevice() {
        return CHANGED_DEVICE;
    }

    /**
     * True only when the setting is exactly 1. A null context or a missing key both count as not
     * agreed. The setup wizard writes it to the app's own settings.
     */
    public static boolean isEulaAgreeSettings(Context ctx) {
        int enable = 0;
        if (ctx != null) {
            enable = com.samsung.android.hostmanager.provider.Settings.System.getInt(ctx, FOTA_PROVIDER_EULA_SETTINGS_STATE, 0);
        }
        return (enable == 1) ? true : false;
    }

    /**
     * Any package whose name contains "gearoplugin" reports auto update on without reading
     * anything. For others the polling setting must be exactly 1, so an unset (-1) or 0 value
     * gives false, and so does a null context.
     */
    public static boolean isAutoUpdateSettings(Context ctx) {
        boolean isAutoUpdate = false;
        if (ctx != null) {
            if (ctx.getApplicationContext().getPackageName().contains("gearoplugin")) {
                return true;
            }
            int enable = Settings.System.getInt(ctx.getContentResolver(), FOTA_PROVIDER_POLLING_SETTINGS_STATE, FOTA_PROVIDER_STATE_DEFAULT);
            isAutoUpdate = (enable == FOTA_PROVIDER_STATE_ON) ? true : false;
        }
        return isAutoUpdate;
    }

    /**
     * Every package except a "gearoplugin" one gets true without reading anything. Only the
     * "gearoplugin" package depends on the polling setting being 1.
     */
    public static boolean isWifiAutoDownloadSettings(Context ctx) {
        boolean isSilentDownload = false;
        if (ctx != null) {
            if (!ctx.getApplicationContext().getPackageName().contains("gearoplugin")) {
                return true;
            }
            int enable = Settings.System.getInt(ctx.getContentResolver(), FOTA_PROVIDER_POLLING_SETTINGS_STATE, FOTA_PROVIDER_STATE_DEFAULT);
            isSilentDownload = (enable == FOTA_PROVIDER_STATE_ON) ? true : false;
        }
        return isSilentDownload;
    }

    /**
     * Both plugin packages always report false, so downloads are never limited to Wi-Fi. For
     * others the network setting must be 1, so a setting never seeded by setDefaultSettings reads
     * as false.
     */
    public static boolean isWifiOnlySettings(Context ctx) {
        boolean isWifiOnly = false;
        if (ctx != null) {
            if (ctx.getApplicationContext().getPackageName().contains("gearoplugin") || ctx.getApplicationContext().getPackageName().contains("gearfit2plugin")) {
                return isWifiOnly;
            }
            int enable = Settings.System.getInt(ctx.getContentResolver(), FOTA_PROVIDER_NETWORK_SETTINGS_STATE, FOTA_PROVIDER_STATE_DEFAULT);
            isWifiOnly = (enable == FOTA_PROVIDER_STATE_ON) ? true : false;
        }

        return isWifiOnly;
    }

    /**
     * Seeds defaults without overwriting user choices: polling is set ON only while it is still
     * -1, so the isXxxSettings readers see stored values instead of the -1 default once this has
     * run.
     */
    public static void setDefaultSettings(Context ctx) {

        if (ctx != null) {

            if (Settings.System.getInt(ctx.getContentResolver(), FOTA_PROVIDER_POLLING_SETTINGS_STATE,
                    FOTA_PROVIDER_STATE_DEFAULT) == FOTA_PROVIDER_STATE_DEFAULT) {

                Settings.System.putInt(ctx.getContentResolver(), FOTA_PROVIDER_POLLING_SETTINGS_STATE, FOTA_PROVIDER_STATE_ON);

            }

            // For the two plugin packages the Wi-Fi only setting is forced OFF on every call, even
            // if it was set to ON before.
            if (ctx.getApplicationContext().getPackageName().contains("gearoplugin") || ctx.getApplicationContext().getPackageName().contains("gearfit2plugin")) {

                Settings.System.putInt(ctx.getContentResolver(), FOTA_PROVIDER_NETWORK_SETTINGS_STATE, FOTA_PROVIDER_STATE_OFF);
            } else {

                if (Settings.System.getInt(ctx.getContentResolver(), FOTA_PROVIDER_NETWORK_SETTINGS_STATE,
                        FOTA_PROVIDER_STATE_DEFAULT) == FOTA_PROVIDER_STATE_DEFAULT) {
                    Settings.System.putInt(ctx.getContentResolver(), FOTA_PROVIDER_NETWORK_SETTINGS_STATE, FOTA_PROVIDER_STATE_OFF);
                }
            }
        }
    }

    /**
     * Clears the local registration flag first and then resets the whole XDB store, so
     * isRegisteredPrefs reads false afterwards.
     */
    public static void resetData(Context context) {
        setRegisteredPrefs(context, FOTA_PROVIDER_STATE_NONE);
        XDB.xdbFullRestAll();
    }

    public static boolean isRegisteredPrefs(Context ctx) {
        boolean state = false;
        if (ctx != null) {
            SharedPreferences settingPrefs = ctx.getSharedPreferences(FOTA_PROVIDER_PREFS, 0);
            if (settingPrefs != null) {
                // A missing key defaults to 0, and only a stored 1 means registered.
                int value = settingPrefs.getInt(FOTA_PROVIDER_REGISTER_PREF_STATE, FOTA_PROVIDER_STATE_NONE);
                state = (value == FOTA_PROVIDER_STATE_ON) ? true : false;
            }
        }
        return state;
    }

    public static void setRegisteredPrefs(Context ctx, int set) {
        if (ctx != null) {
            SharedPreferences settingPrefs = ctx.getSharedPreferences(FOTA_PROVIDER_PREFS, 0);
            if (settingPrefs != null) {
                SharedPreferences.Editor prefsEditor = settingPrefs.edit();
                // Remove and put go through the same editor. apply updates the in-memory
                // preferences at once and writes to disk asynchronously.
                prefsEditor.remove(FOTA_PROVIDER_REGISTER_PREF_STATE);
                prefsEditor.putInt(FOTA_PROVIDER_REGISTER_PREF_STATE, set);
                prefsEditor.apply();
            }
        }
    }

    /**
     * Returns "NoPackage" when the manager or the list is null, or when any exception is thrown.
     * For example, an empty list makes get(0) throw IndexOutOfBoundsException, which is caught and
     * logged.
     */
    public static String getTopPackageName(ActivityManager activityMgr) {
        String topPackage = "NoPackage";
        try {
            if (activityMgr != null) {
                // Before Lollipop the top task's activity gives the package. From Lollipop on, the
                // first running process's name is used instead.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    List<ActivityManager.RunningTaskInfo> recentTaskInfo = activityMgr.getRunningTasks(1);
                    if (recentTaskInfo != null) {
                        ComponentName componentInfo = recentTaskInfo.get(0).topActivity;
                        topPackage = componentInfo.getPackageName();
                    }
                } else {
                    List<ActivityManager.RunningAppProcessInfo> procInfo = activityMgr.getRunningAppProcesses();
                    if (procInfo != null) {
                        topPackage = procInfo.get(0).processName;  //At the first time, 0 is mostly top
                    }
                }
            }
        } catch (Exception e) {
            Log.E(e.toString());
        }

        Log.I("TopPackageName : " + topPackage);
        return topPackage;
    }

    /**
     * The screen counts as idle when the top package is one of the four plugin packages or this
     * app itself. An in-call UI on top is checked first and gives false, and "NoPackage" reaches
     * the warning branch and also gives false.
     */
    public static boolean isIdleScreen(ActivityManager activityMgr) {
        Context ctx = FotaProviderApplication.getContext();
        boolean isIdle = false;
        String top = getTopPackageName(activityMgr);
        Log.I("Screen : " + top);

        if (top.contains("android.incallui")) {
            return isIdle;
        }
        if (top.contains("gear1plugin")
                || top.contains("gear2plugin")
                || top.contains("gearoplugin")
                || top.contains("gearfit2plugin")) {
            isIdle = true;
            return isIdle;
        }

        // Uses equals, not contains, so only an exact match with this app's package name counts as
        // idle.
        if (top.equals(ctx.getApplicationContext().getPackageName())) {
            isIdle = true;
        } else {
            Log.W("Top activity is not expected: " + top);
        }

        return isIdle;
    }

    /**
     * Only register status 1 counts as registered; every other value gives false.
     */
    public static boolean isDeviceRegisteredDB() {
        boolean state = false;

        int value = XDMRegisterDbSqlQuery.xdmregisterDbSqlGetRegisterStatus();

        state = (value == 1) ? true : false;

        return state;
    }

    /**
     * The value that means registered depends on the push type: 1 when FotaFeature reports SPP
     * push, 2 otherwise. For example, a stored 1 on a non-SPP build reads as not registered.
     */
    public static boolean isPushRegisteredDB() {
        boolean state = false;

        int value = XDMRegisterDbSqlQuery.xdmregisterDbSqlGetPushStatus();

        if (FotaFeature.isSPPPushType()) {
            state = (value == 1) ? true : false;
        } else {
            state = (value == 2) ? true : false;
        }

        return state;
    }

    /**
     * Eleven status codes count as in progress, and any other value, including unknown codes,
     * falls to default and gives false. Each call logs the result at debug level.
     */
    public static boolean isInProgress(int status) {
        boolean in_progress;

        switch(status) {
            case 20:
            case 30:
            case 40:
            case 50:
            case 200:
            case 220:
            case 221:
            case 230:
            case 240:
            case 250:
            case 251:
                Log.D("FUMO status " + status + ", in progress");
                in_progress = true;
                break;
            default:
                Log.D("FUMO status " + status + ", not in progress");
                in_progress = false;
                break;
        }

        return in_progress;
    }

    /**
     * The phone can show the update when the watch asks for it only while an update is in
     * progress.
     */
    public static boolean isAvailableShowOnPhone(int status) {
        return isInProgress(status);
    }

    /**
     * Maps the status to a badge of 1 when in progress and 0 otherwise, then broadcasts and stores
     * it. For example, status 230 gives 1 and status 0 gives 0.
     */
    public static void setFotaBadge(int status) {
        int badgeStatus = 0;
        if (isInProgress(status)) {
            badgeStatus = 1;
        }

        Log.D("set badge to " + badgeStatus);
        setFotaBadgeCount(badgeStatus);
    }

    /**
     * Broadcasts the count first, then stores it as a String rather than an int, so readers of
     * this preference must use getString.
     */
    public static void setFotaBadgeCount(int badgeCount) {
        Log.D("badgeCount : " + badgeCount);

        Intent intent = new Intent(FOTA_PROVIDER_INTENT_FOTA_BADGECOUNT);
        intent.putExtra("badge_count", badgeCount);

        FotaProviderApplication.getContext().sendBroadcast(intent);

        SharedPreferences settingPrefs = FotaProviderApplication.getContext().getSharedPreferences(FOTA_PROVIDER_PREFS, 0);
        if (settingPrefs != null) {
            SharedPreferences.Editor prefsEditor = settingPrefs.edit();
            prefsEditor.remove(FOTA_PROVIDER_PREF_FOTA_BADGECOUNT);
            prefsEditor.putString(FOTA_PROVIDER_PREF_FOTA_BADGECOUNT, String.valueOf(badgeCount));
            prefsEditor.apply();
        }
    }

    public static void sendIntentUpdateInProgress() {
        Log.D("");
        Intent intent = new Intent(FOTA_PROVIDER_INTENT_FOTA_UPDATE_IN_PROGRESS);
        FotaProviderApplication.getContext().sendBroadcast(intent);
    }

    /**
     * Hashes the input with generateSHA1Hash and compares it with a fixed lowercase hex digest.
     * The comparison is case-sensitive, so it relies on the helper producing lowercase.
     */
    public static boolean isVaildClientPwd(String pwd) {
        return "0fcb4d89003a5f2cd8c55b0a3577d164ce3c1cede46ab2c0736af197dd8a1f32".equals(generateSHA1Hash(pwd));
    }

    /**
     * The id and the password must each match their own fixed digest. Because of &&, the password
     * is hashed only if the id matches.
     */
    public static boolean isVaildServerIdPwd(String id, String pwd) {
        return "60b8a48dd3e6f2179753474ffbf23f65df6ebae93d3a64c1faaf01ac6c5a9764".equals(generateSHA1Hash(id))
                && "45cff78545f098cf61a6b38f119c082a30233de84e9269fc87f7507b9e7f9b55".equals(generateSHA1Hash(pwd));
    }

    /**
     * Computes a SHA-256 digest of the string's default-charset bytes and returns it as lowercase
     * hex, two characters per byte, 64 in all.
     */
    private static String generateSHA1Hash(String str) {
        try {
            byte[] buffer = str.getBytes(Charset.defaultCharset());
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.reset();
            byte[] digest = md.digest(buffer);
            StringBuffer hexStr = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Adding 0x100 forces a three-digit hex value so that substring(1) keeps any
                // leading zero. For example, byte 0x0a becomes 0x10a, which prints as "10a" and is
                // cut to "0a".
                hexStr.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
            }

            return hexStr.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.printStackTrace(e);
        }
        return str;
    }

    /**
     * Returns false when no telephony service is available; otherwise it returns whatever the
     * current network reports for roaming.
     */
    public static boolean isRoaming(Context context){
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm != null)
            return tm.isNetworkRoaming();
        else
            return false;
    }
}
