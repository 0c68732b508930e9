package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.sync.SASapNotificationCheckManager;

/**
 * Stored switches of the message provider, kept in the "AccessoryPreferences" file that
 * SASyncMsg also uses. Each initX reads the value that SAAccessoryConfig caches at init, and each
 * setX stores the value that SAAccessoryConfig was just given.
 */
public class SAAccessoryPreference {
    private static final String TAG = "GM/AccessoryPreference";
    private static final String ACCESSORY_PREFERENCES = "AccessoryPreferences";

    private static final String KEY_NEW_NOTI_SYNC_CONCEPT = "new_noti_sync_concept";
    private static final String KEY_ENABLE_SINGLE_CHAT_SEND = "enable_single_chat_send";
    private static final String KEY_SUPPORT_GROUP_MMS = "support_group_mms";
    private static final String KEY_SUPPORT_DELETE_SYNC = "support_delete_sync";
    private static final String KEY_SUPPORT_RESET_MSG = "support_reset_msg";
    private static final String KEY_SUPPORT_READ_DELETE_ACK = "support_read_delete_ack";
    private static final String KEY_LAST_CONNECT_DEVICE = "last_connect_device";

    private SAAccessoryPreference() {
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * NEW_NOTISYNC_NONE until a value is stored, which leaves the decision to the watch.
     */
    public static int initNewNotiSyncConcept(Context context) {
        int value = getPrefs(context).getInt(KEY_NEW_NOTI_SYNC_CONCEPT, SASapNotificationCheckManager.NEW_NOTISYNC_NONE);
        Log.d(TAG, "initNewNotiSyncConcept : " + value);
        return value;
    }

    /**
     * Single chat send is on until it is switched off.
     */
    public static boolean initEnableSingleChatSend(Context context) {
        return getPrefs(context).getBoolean(KEY_ENABLE_SINGLE_CHAT_SEND, true);
    }

    public static void setEnableSingleChatSend(Context context, boolean enable) {
        getPrefs(context).edit().putBoolean(KEY_ENABLE_SINGLE_CHAT_SEND, enable).apply();
    }

    public static boolean initSupportGroupMMS(Context context) {
        return getPrefs(context).getBoolean(KEY_SUPPORT_GROUP_MMS, false);
    }

    public static void setEnableSupportGroupMMS(Context context, boolean enable) {
        getPrefs(context).edit().putBoolean(KEY_SUPPORT_GROUP_MMS, enable).apply();
    }

    public static boolean initSupportDeleteSync(Context context) {
        return getPrefs(context).getBoolean(KEY_SUPPORT_DELETE_SYNC, false);
    }

    public static void setSupportDeleteSync(Context context, boolean enable) {
        getPrefs(context).edit().putBoolean(KEY_SUPPORT_DELETE_SYNC, enable).apply();
    }

    public static boolean initSupportResetMsg(Context context) {
        return getPrefs(context).getBoolean(KEY_SUPPORT_RESET_MSG, false);
    }

    public static void setSupportResetMsg(Context context, boolean enable) {
        getPrefs(context).edit().putBoolean(KEY_SUPPORT_RESET_MSG, enable).apply();
    }

    public static boolean initSupportReadDeleteACK(Context context) {
        return getPrefs(context).getBoolean(KEY_SUPPORT_READ_DELETE_ACK, false);
    }

    public static void setSupportReadDeleteACK(Context context, boolean enable) {
        getPrefs(context).edit().putBoolean(KEY_SUPPORT_READ_DELETE_ACK, enable).apply();
    }

    /**
     * Address of the watch that was connected last, "" before any.
     */
    public static String getLastConnectDevice(Context context) {
        return getPrefs(context).getString(KEY_LAST_CONNECT_DEVICE, "");
    }
}
