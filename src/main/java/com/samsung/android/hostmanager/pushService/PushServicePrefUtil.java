/*
 * Reads and writes push-service settings in one private SharedPreferences file, opened through the
 * context from FileEncryptionUtils and keyed by the public KEY_ constants. The generic getter and
 * setter pick the typed SharedPreferences call from the runtime type of the value, and only
 * String, Boolean and Long are supported.
 */
package com.samsung.android.hostmanager.pushService;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.log.Log;

public class PushServicePrefUtil {

    public static String TAG = "[PUSH]" + PushServicePrefUtil.class.getSimpleName();
    private static String mPrefName = "pushservice_pref_data";

    public static String KEY_REG_ID = "reg_id";
    public static String KEY_COUNTRY_CODE = "country_code";

    public static String KEY_SPPGPG_URL = "spp_gpg_server";
    public static String KEY_SPPC_TOKEN = "gearSPPCDeviceToken";
    public static String KEY_DISCONN_TIME = "disconnect_time";
    public static String KEY_REQUEST_INSTALL_SPP = "request_install_spp";

    public static String KEY_IS_SEND_REG_ID = "is_send_reg_id";

    /**
     * Removes every push key at once, the registration id and cached country code included, so a
     * later isGCMServiceSupported call on a non-Samsung device probes again.
     */
    public static void clearPushServicePreference(Context context) {
        FileEncryptionUtils.getEncryptionContext(context)
                .getSharedPreferences(mPrefName, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * The default decides the type: getPrefGenericValue(ctx, KEY_REG_ID, "") reads a String. A
     * default of any other type, or null, is logged and returned unchanged. If the stored value
     * has a different type, the typed getter throws ClassCastException, which is caught so that
     * the default is returned.
     */
    public static <T> T getPrefGenericValue(Context context, String key, T value) {
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(context)
                .getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        T result = value;
        try {
            if (value instanceof String) result = (T) prefs.getString(key, (String) value);
            else if (value instanceof Boolean) result = (T) Boolean.valueOf(prefs.getBoolean(key, (Boolean) value));
            else if (value instanceof Long) result = (T) Long.valueOf(prefs.getLong(key, (Long) value));
            else Log.d(TAG, "setPrefStringValue() can't find out value type");
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Null values are logged and not written, and unsupported types are only logged; each write
     * goes through apply(), so it is saved asynchronously.
     */
    public static <T> void setPrefGenericValue(Context context, String key, T value) {
        if(value == null) {
            Log.d(TAG, "setPrefStringValue() value to write is null");
            return;
        }
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(context)
                .getSharedPreferences(mPrefName, Context.MODE_PRIVATE);

        if (value instanceof String) prefs.edit().putString(key, (String) value).apply();
        else if (value instanceof Boolean) prefs.edit().putBoolean(key, (Boolean) value).apply();
        else if (value instanceof Long) prefs.edit().putLong(key, (Long) value).apply();
        else Log.d(TAG, "setPrefStringValue() can't find out value type");
    }
}
