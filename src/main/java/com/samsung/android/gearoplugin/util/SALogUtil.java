package com.samsung.android.gearoplugin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Sends analytics screen and event logs and stores values in the SALOGPREF preference file. Work
 * goes to a background thread once its handler exists; before that it runs on the caller's thread.
 */
public class SALogUtil {

    public final static String TAG = SALogUtil.class.getSimpleName();
    /**
     * Stays null until the thread's looper is prepared. Calls made before then do their work
     * inline instead of posting it.
     */
    private static Handler mSalogHandler = null;

    final public static String SA_LOG_SCREEN_ID_QUICK_RESPONSES = "208";//Screen ID
    final public static String SA_LOG_SCREEN_ID_QUICK_RESPONSES_EDIT = "209";//Screen ID
    final public static String SA_LOG_SCREEN_ID_QUICK_RESPONSES_EDIT_MESSAGE = "210";//Screen ID
    final public static String SA_LOG_SCREEN_ID_CALL_DECLINE_MESSAGES = "211";//Screen ID
    final public static String SA_LOG_SCREEN_ID_CALL_DECLINE_MESSAGES_EDIT = "212";//Screen ID
    final public static String SA_LOG_SCREEN_ID_CALL_DECLINE_MESSAGES_EDIT_MESSAGE= "213";//Screen ID

    final public static String SA_INFO_TAB_SCREEN_ID = "101";
    final public static long SA_INFO_WATCH_1 = 1011;
    final public static long SA_INFO_WATCH_2 = 1012;
    final public static long SA_INFO_WATCH_3 = 1013;
    final public static long SA_INFO_WATCH_LINK = 1015;
    final public static long SA_INFO_APP_1 = 1016;
    final public static long SA_INFO_APP_2 = 1017;
    final public static long SA_INFO_APP_3 = 1018;
    final public static long SA_INFO_APP_LINK = 1020;
    final public static long SA_INFO_APP_4 = 1043;
    final public static long SA_INFO_WATCH_4 = 1040;
    final public static long SA_INFO_WATCH_CARD_PREVIOUS = 1041;
    final public static long SA_INFO_WATCH_NEXT = 1042;
    final public static long SA_INFO_APP_CARD_PREVIOUS = 1044;
    final public static long SA_INFO_APP_NEXT = 1045;

    //Banner
    final public static long SA_INFO_BANNER = 1049;
    final public static long SA_INFO_BANNER_PREVIOUS = 1050;
    final public static long SA_INFO_BANNER_NEXT = 1051;

    //opluginUI services version
    final public static String SA_OPLUGIN_UI_VER = "2.8.1";

    //Quick responses
    final public static long SA_LOGGING_EVENTID_QUICK_RESPONSES_TAP_LIST_ITEMS = 2084;//Event_ID for Tap list items in Quick responses screen
    final public static long SA_LOGGING_EVENTID_QUICK_RESPONSES_CREATE = 2085;//Event_ID for Create in Quick responses screen
    final public static long SA_LOGGING_EVENTID_QUICK_RESPONSES_SELECT_ALL = 2086;//Event_ID for Select all in Quick responses screen
    final public static long SA_LOGGING_EVENTID_QUICK_RESPONSES_DELETE = 2087;//Event_ID for Delete in Quick responses screen
    final public static long SA_LOGGING_EVENTID_QUICK_RESPONSES_SELECT_OR_NOT_SELECT_ITEM = 2088;//Event_ID for Select or de-select an item in Quick responses screen
    final public static long SA_LOGGING_EVENTID_QUICK_RESPONSES_DRAG_AND_DROP_UP = 2089;//Event_ID for Drag and drop-up in Quick responses screen
    final public static long SA_LOGGING_EVENTID_QUICK_RESPONSES_DRAG_AND_DROP_DOWN = 2090;//Event_ID for Drag and drop-down in Quick responses screen
    final public static long SA_LOGGING_EVENTID_QUICK_RESPONSES_CANCEL = 2091;//Event_ID for Cancel in Quick responses screen
    final public static long SA_LOGGING_EVENTID_QUICK_RESPONSES_SAVE = 2092;//Event_ID for Save in Quick responses screen
    final public static long SA_LOGGING_STATUSID_QUICK_RESPONSES_STATUS = 2093;//Status ID for editing in Quick responses screen
    final public static long SA_LOGGING_STATUSID_QUICK_RESPONSES_DEFAULT_STATUS = 2094;//Status ID for editing in Quick responses screen
    final public static long SA_LOGGING_EVENTID_QUICK_RESPONSES_EDIT = 2095;//Event_ID for Edit/Edit message in Quick responses screen

    //Call reject messages
    final public static long SA_LOGGING_EVENTID_CALL_REJECT_TAP_LIST_ITEMS= 2096;//Event_ID for Tap list items in Call reject messages screen
    final public static long SA_LOGGING_EVENTID_CALL_REJECT_CREATE = 2097;//Event_ID for Create in Call reject messages screen
    final public static long SA_LOGGING_EVENTID_CALL_REJECT_SELECT_ALL = 2098;//Event_ID for Select all in Call reject messages screen
    final public static long SA_LOGGING_EVENTID_CALL_REJECT_DELETE = 2099;//Event_ID for Delete in Call reject messages screen
    final public static long SA_LOGGING_EVENTID_CALL_REJECT_SELECT_OR_NOT_SELECT_ITEM = 2100;//Event_ID for Select or de-select an item in Call reject messages screen
    final public static long SA_LOGGING_EVENTID_CALL_REJECT_DRAG_AND_DROP_UP = 2101;//Event_ID for Drag and drop-up in Call reject messages screen
    final public static long SA_LOGGING_EVENTID_CALL_REJECT_DRAG_AND_DROP_DOWN = 2102;//Event_ID for Drag and drop-down in Call reject messages screen
    final public static long SA_LOGGING_EVENTID_CALL_REJECT_CANCEL = 2103;//Event_ID for Cancel in Call reject messages screen
    final public static long SA_LOGGING_EVENTID_CALL_REJECT_SAVE = 2104;//Event_ID for Save in Call reject messages screen
    final public static long SA_LOGGING_EVENTID_CALL_REJECT_EDIT = 2095;//Event_ID for Edit/Edit message in Call reject messages screen

    final public static long SA_LOGGING_STATUSID_CALL_REJECT_MESSAGE_STATUS = 2105;//Status ID for Call reject message editing
    final public static long SA_LOGGING_STATUSID_CALL_REJECT_MESSAGE_DEFAULT_STATUS = 2106;//Status ID for Call reject message editing
    /**
     * Created when the class loads. onLooperPrepared runs on the new thread before it handles any
     * message, so posted work always finds the handler set.
     */
    private static HandlerThread mSalogThread = new HandlerThread("SALogUtil") {
        @Override
        protected void onLooperPrepared() {
            mSalogHandler = new Handler(getLooper());
        }
    };

    static {
        // Started once per class load. Nothing here quits it, so it lasts as long as the process.
        mSalogThread.start();
    }

    /**
     * Logs a screen view. A null screen_id sends nothing.
     */
    public static void insertSALog(String screen_id) {
        if (mSalogHandler != null) {
            mSalogHandler.post(new Runnable() {
                @Override
                public void run() {
                    insertSALogInternal(screen_id);
                }
            });
        } else {
            insertSALogInternal(screen_id);
        }
    }

    /**
     * Exceptions are caught and logged here. A failing send therefore never reaches the caller,
     * and posted work cannot throw out of the handler thread.
     */
    private static void insertSALogInternal(String screen_id) {
        if (screen_id != null) {
            try {
                SamsungAnalytics.getInstance().sendLog(new LogBuilders.ScreenViewBuilder()
                        .setScreenView(screen_id).build());
            } catch (Exception e) {
                Log.e(TAG, "error: " + e);
                e.printStackTrace();
            }
        }
    }

    public static void insertSALog(String screen_id, long event_id, String status_id) {
        if (mSalogHandler != null) {
            mSalogHandler.post(new Runnable() {
                @Override
                public void run() {
                    insertSALogInternal(screen_id, event_id, status_id);
                }
            });
        } else {
            insertSALogInternal(screen_id, event_id, status_id);
        }
    }

    private static void insertSALogInternal(String screen_id, long event_id, String status_id) {
        if (screen_id != null) {
            try {
                // The event name is the decimal text of event_id, e.g. 2085 becomes "2085".
                SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder()
                        .setScreenView(screen_id)
                        .setEventName(String.valueOf(event_id)).build());
            } catch (Exception e) {
                Log.e(TAG, "error: " + e);
                e.printStackTrace();
            }
        }
    }

    public static void insertSALog(String screen_id, long event_id, String status_id, String app_id) {
        if (mSalogHandler != null) {
            mSalogHandler.post(new Runnable() {
                @Override
                public void run() {
                    insertSALogInternal(screen_id, event_id, status_id, app_id);
                }
            });
        } else {
            insertSALogInternal(screen_id, event_id, status_id, app_id);
        }
    }

    /**
     * app_id goes out as the "det" dimension. Nothing is sent when screen_id is null, whatever
     * app_id is.
     */
    private static void insertSALogInternal(String screen_id, long event_id, String status_id, String app_id) {
        if (screen_id != null) {
            try {
                Map<String, String> dimension = new HashMap<String, String>();
                dimension.put("det", app_id);
                SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder()
                        .setScreenView(screen_id)
                        .setEventName(String.valueOf(event_id))
                        .setDimension(dimension).build());
            } catch (Exception e) {
                Log.e(TAG, "error: " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves key/status in SALOGPREF so that a later registerStatusPreference call reports it.
     */
    public static void registerPrefDetailSALog(final Context context,
                                               final String key, final String status) {
        if (mSalogHandler != null) {
            mSalogHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateStatusPrefInternal(context, key, status);
                }
            });
        } else {
            updateStatusPrefInternal(context, key, status);
        }
    }

    /**
     * Same as the String overload but stores a long. The key and value are logged on the caller's
     * thread before posting.
     */
    public static void registerPrefDetailSALog(final Context context,
                                               final String key, final long value) {
        Log.d(TAG, "registerPrefDetailSALog() key : " + key + " value : " + value);
        if (mSalogHandler != null) {
            mSalogHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateStatusPrefInternal(context, key, value);
                }
            });
        } else {
            updateStatusPrefInternal(context, key, value);
        }
    }

    /**
     * A null context skips the write. apply() commits to disk asynchronously.
     */
    private static void updateStatusPrefInternal(Context context, String key, String status) {
        if (context != null) {
            Context encryptionContext = FileEncryptionUtils.getEncryptionContext(context);
            // Mode 0 is MODE_PRIVATE. The name must match registerStatusPreference, or the stored
            // keys are never registered.
            SharedPreferences old_pref = encryptionContext.getSharedPreferences("SALOGPREF", 0);
            SharedPreferences.Editor old_edit = old_pref.edit();
            old_edit.putString(key, status);
            old_edit.apply();
        }

    }

    /**
     * Writing a key as a long replaces any String stored under the same key.
     */
    private static void updateStatusPrefInternal(Context context, String key, long value) {
        if (context != null) {
            Context encryptionContext = FileEncryptionUtils.getEncryptionContext(context);
            SharedPreferences old_pref = encryptionContext.getSharedPreferences("SALOGPREF", 0);
            SharedPreferences.Editor old_edit = old_pref.edit();
            old_edit.putLong(key, value);
            old_edit.apply();
        }

    }

    /**
     * Runs on the caller's thread, so writes still queued on the handler may be missing from the
     * keys read here. Unlike the update helpers, it has no null check on context.
     */
    public static void registerStatusPreference(Context context) {
        Context encryptionContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences sharedPref = encryptionContext.getSharedPreferences("SALOGPREF", 0);
        Map<String, Object> all_pref = (Map<String, Object>) sharedPref.getAll();
        if (all_pref != null) {
            Set<String> pref_keys = all_pref.keySet();
            // With no stored keys, nothing is registered.
            if (pref_keys != null && !pref_keys.isEmpty()) {
                SamsungAnalytics.getInstance().registerSettingPref(
                        new LogBuilders.SettingPrefBuilder()
                                .addKeys("SALOGPREF", pref_keys)
                                .build());
            }
        }
    }
}
