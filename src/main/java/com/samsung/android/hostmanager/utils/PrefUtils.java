/*
 * Static helpers that read and write key-value settings in SharedPreferences files. Every method
 * opens its file through the context returned by FileEncryptionUtils.getEncryptionContext, except
 * the FromCe and ToCe methods, which use the passed context directly. General settings live in
 * "bnr_hm_shared_preference": updatePreference writes them as strings, and the string getters read
 * them back, falling back to "bnr_dual_clock_city_pref". Other methods target a caller-named file,
 * a per-model apps-for-you file or "pref_gear_wear_status". Every write ends in Editor.apply, so a
 * value is readable in memory at once and reaches disk later.
 */
package com.samsung.android.hostmanager.utils;

import com.samsung.android.hostmanager.log.Log;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;

public class PrefUtils {
    private static final String TAG = PrefUtils.class.getSimpleName();
    /**
     * Set once at class load from the engineering-build check; it gates the verbose value logging
     * in most getters and setters.
     */
    public static final boolean DEBUG = SharedCommonUtils.isEngBuild();

    /**
     * Stores the value as the string "true" or "false", not as a boolean. Read it back with
     * getPreferenceBoolean; a getBoolean-based getter such as getHMPrefBoolean would throw
     * ClassCastException on that key.
     */
    public static void updatePreferenceBoolean(Context context, String deviceID, String key, boolean value) {
        updatePreference(context, deviceID, key, String.valueOf(value));
        return;
    }

    /**
     * Parses the string from getPreference(context, deviceID, key). An empty result means unset
     * and gives false. Boolean.valueOf maps "TRUE" to true but any other text, such as "yes", to
     * false.
     */
    public static boolean getPreferenceBoolean(Context context, String deviceID, String key) {
        if (context == null) {
            return false;
        }
        boolean ret = false;
        String value = getPreference(context, deviceID, key);
        if (value.length() != 0) {
            ret = Boolean.valueOf(value).booleanValue();
        }
        if (DEBUG) {
            Log.d(TAG, "getPreferenceBoolean:key=" + key + " value=" + ret);
        }
        return ret;
    }

    /**
     * Here deviceID is the preference file name. The key must have been stored with putBoolean,
     * e.g. by setPreferenceWithFilename(boolean); a missing key gives false.
     */
    public static boolean getPreferenceBooleanWithFileName(Context context, String deviceID, String key) {
        return FileEncryptionUtils.getEncryptionContext(context).
                getSharedPreferences(deviceID, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Same parsing as the three-argument overload, but it goes through getPreference(context,
     * key), so reading "ups_mode_status_pref" this way also fires the UPS mode broadcast.
     */
    public static boolean getPreferenceBoolean(Context context, String key) {
        if (context == null) {
            return false;
        }
        boolean ret = false;
        String value = getPreference(context, key);
        if (value.length() != 0) {
            ret = Boolean.valueOf(value).booleanValue();
        }
        if (DEBUG) {
            Log.d(TAG, "getPreferenceBoolean:key=" + key + " value=" + ret);
        }
        return ret;
    }

    /**
     * Always reads the main file first, then a key-specific branch may replace the value or act on
     * it. Only when neither special key matches does an empty value fall back to
     * "bnr_dual_clock_city_pref".
     */
    public static String getPreference(Context context, String key) {
        String value = "";
        if (context == null) {
            Log.e(TAG, "getPreference :: context is NULL");
            return value;
        }
        value = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_hm_shared_preference", 0).getString(key, "");
        // For a key such as "a_isFileLoadedStatus", the value comes only from the
        // "FileLoadedStatus" file, even if the main file held a non-empty value.
        if (key.contains("_isFileLoadedStatus")) {
            Log.d(TAG, "insidekey.contains(isFileLoadedStatus)");
            value = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("FileLoadedStatus", 0).getString(key, "");
            Log.d(TAG, "getPreference:key=" + key + " value=" + value);
        } else if (key.equalsIgnoreCase("ups_mode_status_pref")) {
            Log.d(TAG, "insidekey.equalsIgnoreCase(ups_mode_status_pref)");
            Log.d(TAG, "getPreference:key=" + key + " value=" + value);
            // Only the exact stored value "2" selects the on broadcast; any other value, including
            // "" for an unset key, sends the off broadcast.
            if (value.equalsIgnoreCase("2")) {
                Intent intent = new Intent("com.samsung.android.gearoplugin.wearable.upsmode");
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
                Log.d(TAG, "handleUPSModeStatusRequest broadcast upsmode;");
            } else {
                Intent intent = new Intent("com.samsung.android.gearoplugin.wearable.upsmode_off");
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
                Log.d(TAG, "handleUPSModeStatusRequest broadcast upsmode off");
            }
        } else if (value.isEmpty()) {
            value = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_dual_clock_city_pref", 0).getString(key, "");
        }
        if (DEBUG) {
            Log.d(TAG, "getPreference:key=" + key + " value=" + value);
        }
        return value;
    }

    /**
     * Writes the value as a string. The global file gets a copy only when deviceID equals
     * "HOSTMANAGER_GLOBAL_PREFERENCE"; no other deviceID affects which file is used.
     */
    public static void updatePreference(Context context, String deviceID, String key, String value) {
        SharedPreferences.Editor editor;
        if ("HOSTMANAGER_GLOBAL_PREFERENCE".equals(deviceID)) {
            Log.d(TAG, "updatePreference:deviceID=" + deviceID + ", key=" + key + " value=" + value);
            editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("HOSTMANAGER_GLOBAL_PREFERENCE", Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.apply();
        }
        Log.d(TAG, "updatePreference:deviceID=" + deviceID + ", key=" + key + " value=" + value);
        // Runs for every deviceID, so a global update lands in both files.
        editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_hm_shared_preference", 0).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * deviceID takes no part in the lookup. A key that is empty or missing in the main file is
     * looked up in "bnr_dual_clock_city_pref", and "" comes back if both lack it.
     */
    public static String getPreference(Context context, String deviceID, String key) {
        String value = "";
        if (context == null) {
            Log.e(TAG, "getPreference :: context is NULL");
            return value;
        }
        value = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE).getString(key, "");
        if (value.isEmpty()) {
            value = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_dual_clock_city_pref", Context.MODE_PRIVATE).getString(key, "");
        }
        if (DEBUG) {
            Log.d(TAG, "getPreference:key=" + key + " value=" + value);
        }
        return value;
    }

    /**
     * Stores with putInt in the main file, so only the int getters can read this key back;
     * getPreference's getString would throw ClassCastException on it.
     */
    public static void updatePreferenceInt(Context context, String key, int value) {
        Log.d(TAG, "updatePreference:key=" + key + " value=" + value);
        SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_hm_shared_preference", 0).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Returns -1 both for a null context and for a missing key, so callers cannot tell a stored -1
     * from an unset key.
     */
    public static int getPreferenceInt(Context context, String key) {
        if (context == null) {
            Log.e(TAG, "getPreference :: context is NULL");
            return -1;
        }
        int value = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_hm_shared_preference", 0).getInt(key, -1);
        if (DEBUG) {
            Log.d(TAG, "getPreference:key=" + key + " value=" + value);
        }
        return value;
    }

    /**
     * Same -1 default as the two-argument overload, but it reads the caller-named file.
     */
    public static int getPreferenceInt(Context context, String filename, String key) {
        if (context == null) {
            Log.e(TAG, "getPreference :: context is NULL");
            return -1;
        }
        int value = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(filename, 0).getInt(key, -1);
        if (DEBUG) {
            Log.d(TAG, "getPreference:file=" + filename + "key=" + key + " value=" + value);
        }
        return value;
    }

    /**
     * deviceID is not used. Returns null for a null context or a missing key. A key stored with a
     * non-string type throws ClassCastException, which is caught and also yields null.
     */
    public static String getPreferenceWithFilename(Context context, String deviceID, String prefFileName, String key) {
        String value = null;
        if (context == null) {
            Log.e(TAG, "getPreferenceWithFilename() - context is null.");
            return null;
        }
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefFileName, 0);
        if (pref != null) {
            try {
                value = pref.getString(key, null);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "getPreferenceWithFilename prefFileName = " + prefFileName + ", key = " + key + " value=" + value);
        return value;
    }

    /**
     * Missing keys give false. Unlike getPreferenceWithFilename, there is no ClassCastException
     * catch, so a key stored as a string or int makes this throw.
     */
    public static boolean getPreBooleanWithFilename(Context context, String deviceID, String prefFileName, String key) {
        if (context == null) {
            return false;
        }
        Boolean value = null;
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefFileName, 0);
        if (pref != null) {
            value = Boolean.valueOf(pref.getBoolean(key, false));
        }
        if (DEBUG) {
            Log.d(TAG, "getPreferenceWithFilename prefFileName = " + prefFileName + ", key = " + key + " value=" + value);
        }
        android.util.Log.d(TAG, "getPreferenceWithFilename deviceID" + deviceID + "prefFileName" + prefFileName + "key" + key + "value=" + value);
        return value.booleanValue();
    }

    /**
     * Defaults to 0 for a null context or a missing key, unlike getPreferenceInt's -1.
     */
    public static int getPrefIntWithFilename(Context context, String prefFileName, String key) {
        int value = 0;
        if (context == null) {
            return 0;
        }
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefFileName, 0);
        if (pref != null) {
            value = pref.getInt(key, 0);
        }
        return value;
    }

    /**
     * Removes only the one key and leaves the rest of the file intact.
     */
    public static void removePref(Context context, String prefFileName, String key) {
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefFileName, 0);
        if (pref == null) {
            return;
        }
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    /**
     * A null context returns false whatever defaultVal is. Otherwise a missing key returns
     * defaultVal, e.g. true when called with defaultVal true.
     */
    public static boolean getHMPrefBoolean(Context context, String deviceID, String key, boolean defaultVal) {
        if (context == null) {
            return false;
        }
        Boolean value = null;
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_hm_shared_preference", 0);
        if (pref != null) {
            value = Boolean.valueOf(pref.getBoolean(key, defaultVal));
        }
        if (DEBUG) {
            Log.d(TAG, "getPreferenceWithFilename prefFileName = bnr_hm_shared_preference, key = " + key + " value=" + value);
        }
        android.util.Log.d(TAG, "getPreferenceWithFilename deviceID" + deviceID + "prefFileNamebnr_hm_shared_preferencekey" + key + "value=" + value);
        return value.booleanValue();
    }

    /**
     * The three setPreferenceWithFilename overloads differ only in the put call. The stored type
     * decides which getter can read the key: this string form pairs with
     * getPreferenceWithFilename. A null context makes each one a silent no-op.
     */
    public static void setPreferenceWithFilename(Context context, String deviceID, String prefFileName, String key, String value) {
        if (context == null) {
            return;
        }
        if (DEBUG) {
            Log.d(TAG, "setPreferenceWithFilename prefFileName = " + prefFileName + ", key = " + key + " value=" + value);
        }
        SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefFileName, 0).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Pairs with getPreBooleanWithFilename and getPreferenceBooleanWithFileName.
     */
    public static void setPreferenceWithFilename(Context context, String deviceID, String prefFileName, String key, boolean value) {
        if (context == null) {
            return;
        }
        if (DEBUG) {
            Log.d(TAG, "setPreferenceWithFilename prefFileName = " + prefFileName + ", key = " + key + " value=" + value);
        }
        SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefFileName, 0).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Pairs with getPrefIntWithFilename and the three-argument getPreferenceInt.
     */
    public static void setPreferenceWithFilename(Context context, String deviceID, String prefFileName, String key, int value) {
        if (context == null) {
            return;
        }
        if (DEBUG) {
            Log.d(TAG, "setPreferenceWithFilename prefFileName = " + prefFileName + ", key = " + key + " value=" + value);
        }
        SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefFileName, 0).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Rejects, in order, a null context, null deviceID, null file name, or a device type for
     * deviceID that is null or empty. Then it converts the string value by valueType, compared
     * case-insensitively. Example: ("int", "42") stores the int 42, while ("int", "abc") throws
     * NumberFormatException before apply, so nothing is written.
     */
    public static boolean setPreference(Context context, String deviceID, String prefFileName, String key, String value, String valueType) {
        Log.i(TAG, "setPreference() deviceID = " + deviceID + ", prefFileName = " + prefFileName + ", key = " + key + " value=" + value + "valueType=" + valueType);
        if (context == null) {
            Log.e(TAG, "setPreference() context is Null.!!!");
            return false;
        } else if (deviceID == null) {
            Log.e(TAG, "setPreference() deviceID is Null.!!!");
            return false;
        } else if (prefFileName == null) {
            Log.e(TAG, "setPreference() prefFileName is Null.!!!");
            return false;
        } else {
            String deviceType = StatusUtils.getDeviceType(deviceID);
            Log.i(TAG, "setPreference() deviceType = " + deviceType);
            if (deviceType == null || deviceType.length() < 1) {
                Log.e(TAG, "setPreference() prefFileName is Null.!!!");
                return false;
            }
            SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefFileName, 0).edit();
            // A null valueType, like any unrecognised type, stores the raw string.
            if (valueType == null) {
                Log.e(TAG, "setPreference() valueType is Null");
                editor.putString(key, value);
                editor.apply();
            } else if (valueType.equalsIgnoreCase("boolean")) {
                // Any text other than "true" in any case stores false.
                editor.putBoolean(key, Boolean.valueOf(value).booleanValue());
                editor.apply();
            } else if (valueType.equalsIgnoreCase("int")) {
                editor.putInt(key, Integer.parseInt(value));
                editor.apply();
            } else if (valueType.equalsIgnoreCase("float")) {
                editor.putFloat(key, Float.parseFloat(value));
                editor.apply();
            } else if (valueType.equalsIgnoreCase("long")) {
                editor.putLong(key, Long.parseLong(value));
                editor.apply();
            } else {
                editor.putString(key, value);
                editor.apply();
            }
            // true means only that the write was queued by apply, not that it has reached disk.
            return true;
        }
    }

    /**
     * The file name is built from the current model name, so each model keeps its own apps-for-you
     * values, and a different model name reads and writes a different file.
     */
    public static void updateLastAppForYouPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = null;
        Log.d(TAG, "updateLastAppForYouPreference key:: " + key + " value:: " + value);
        editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(CommonUtils.getGearModelName() + "_last_apps_for_you_pref", 0).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns "0" both for a null context and for a missing key.
     */
    public static String getLastAppForYouPreference(Context context, String key) {
        String value = "0";
        if (context == null) {
            Log.e(TAG, "getPreference :: context is NULL");
            return value;
        }
        return FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(CommonUtils.getGearModelName() + "_last_apps_for_you_pref", 0).getString(key, "0");
    }

    /**
     * Overwrites each field instead of removing it. Text fields become "" and the two price fields
     * become "0.0", the result of Double.toString(0.0), so getLastAppForYouPreference then returns
     * these values rather than its "0" default.
     */
    public static void clearAppsForYouSHaredPreference() {
        Log.d(TAG, "Clearing shared preference apps for you");
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_product_id", "");
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_product_name", "");
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_happ_id", "");
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_wapp_id", "");
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_screenshot_img", "");
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_product_icon", "");
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_currency_unit", "");
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_price", Double.toString(0.0d));
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_discount_price", Double.toString(0.0d));
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_discount_flag", "");
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_average_rating", "");
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_seller_name", "");
    }

    /**
     * Reads the main file directly, with none of getPreference's fallback, special keys or
     * broadcasts.
     */
    public static String getWebStoreDomianPref(Context context, String key) {
        if (context == null) {
            Log.d(TAG, "getWebStoreDomianPref :: Context is NULL");
            return "";
        }
        return FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_hm_shared_preference", 0).getString(key, "");
    }

    /**
     * A null context only logs; nothing is written.
     */
    public static void updateWebStoreDomainPref(Context context, String key, String value) {
        Log.d(TAG, "updateWebStoreDomainPref:key=" + key + " value=" + value);
        if (context != null) {
            SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_hm_shared_preference", 0).edit();
            editor.putString(key, value);
            editor.apply();
            return;
        }
        Log.d(TAG, "updateWebStoreDomainPref Context is null");
    }

    /**
     * Reads an int from "pref_gear_wear_status"; a null context or a missing key gives 0.
     */
    public static int getGearWearOnOffPref(Context context, String key) {
        if (context == null) {
            Log.d(TAG, "getGearWearOnOffPref :: Context is NULL");
            return 0;
        }
        return FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("pref_gear_wear_status", 0).getInt(key, 0);
    }

    /**
     * Writes the int that getGearWearOnOffPref reads back.
     */
    public static void updateGearWearOnOffPref(Context context, String key, int value) {
        Log.d(TAG, "updateGearWearOnOffPref:key=" + key + " value=" + value);
        SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("pref_gear_wear_status", 0).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Inverse default of getPreferenceBoolean: a null context, a missing key or an empty string
     * gives true. A stored "false", or any other non-"true" text, gives false.
     */
    public static boolean getPreferenceDefaultTrue(Context context, String key) {
        if (context == null) {
            return true;
        }
        boolean ret = true;
        String value = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_hm_shared_preference", 0).getString(key, "");
        if (value != null && value.length() != 0) {
            Log.d(TAG, "getPreferenceDefaultTrue: value is not null");
            ret = Boolean.valueOf(value).booleanValue();
        } else {
            Log.d(TAG, "getPreferenceDefaultTrue: value is null");
        }
        if (SharedCommonUtils.isEngBuild()) {
            Log.d(TAG, "getPreferenceDefaultTrue : key = " + key + " value=" + ret);
        }
        return ret;
    }

    /**
     * Empties every key in the named file but keeps the file.
     */
    public static void clearPreference(Context context, String prefName) {
        Log.d(TAG, "clearPreference() - prefName : " + prefName);
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefName, 0);
        if (pref != null) {
            pref.edit().clear().apply();
        } else {
            Log.d(TAG, "clearPreference() - " + prefName + " is null");
        }
    }

    /**
     * Clears a file reached through the passed context itself, not through getEncryptionContext.
     */
    public static void clearPreferenceFromCe(Context context, String prefName){
        SharedPreferences pref = context.getSharedPreferences(prefName, 0);
        if (pref != null) {
            pref.edit().clear().apply();
            Log.d(TAG, "clearPreferenceFromCe() completed");
        } else {
            Log.d(TAG, "clearPreferenceFromCe :" + prefName + "is null");
        }
    }

    /**
     * A null context or a missing key gives false. A value of another type is caught as
     * ClassCastException and also gives false.
     */
    public static boolean getPreferenceBooleanFromCe(Context context, String prefName, String key) {
        if (context == null) {
            return false;
        }
        boolean ret = false;
        SharedPreferences pref = context.getSharedPreferences(prefName, 0);
        if (pref != null) {
            try {
                ret = pref.getBoolean(key, false);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        if (DEBUG) {
            Log.d(TAG, "getPreferenceBooleanFromCe:key=" + key + " value=" + ret);
        }
        return ret;
    }

    /**
     * Returns null for a null context, a missing key or a value of another type.
     */
    public static String getPreferenceStringFromCe(Context context, String prefName, String key) {
        String value = null;
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(prefName, 0);
        if (pref != null) {
            try {
                value = pref.getString(key, null);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        if (DEBUG) {
            Log.d(TAG, "getPreferenceStringFromCe:key=" + key + " value=" + value);
        }
        return value;
    }

    /**
     * Boolean write through the passed context, readable with getPreferenceBooleanFromCe.
     */
    public static void setPreferenceToCe(Context context, String prefFileName, String key, boolean value) {
        if (context == null) {
            return;
        }
        if (DEBUG) {
            Log.d(TAG, "setPreferenceToCe prefFileName = " + prefFileName + ", key = " + key + " value=" + value);
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(prefFileName, 0).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * String write through the passed context, readable with getPreferenceStringFromCe.
     */
    public static void setPreferenceToCe(Context context, String prefFileName, String key, String value) {
        if (context == null) {
            return;
        }
        if (DEBUG) {
            Log.d(TAG, "setPreferenceToCe prefFileName = " + prefFileName + ", key = " + key + " value=" + value);
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(prefFileName, 0).edit();
        editor.putString(key, value);
        editor.apply();
    }
}
