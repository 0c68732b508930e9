/*
 * Handles taps on eSIM notifications and saves or restores notifications for each device.
 * onReceive may cancel the tapped notification and then sends the same action and extras to a
 * receiver in the gearoplugin package. hide(context, deviceId) cancels the types that are only to
 * be cleared and writes each posted type that should remain to that device's preferences, as a
 * flag, its carrier and its string extras as "key:value" entries, then cancels it. show(context,
 * deviceId) rebuilds and posts those saved entries and then wipes the file. getSharedPreference
 * stores the derived file name in a static field, which show() reads straight after the call.
 */
package com.samsung.android.hostmanager.eSimManager.notification;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.Type;

import java.util.HashSet;
import java.util.Set;

public class EsimNotificationManager extends BroadcastReceiver {
    private static final String TAG = EsimNotificationManager.class.getSimpleName();
    private static final String NOTIFICATION_RECEIVER_CLASS = "com.samsung.android.gearoplugin.receiver.EsimNotificationActionReceiver";
    private static final String SEPARATOR = ":";
    /**
     * Types that hide() saves and show() restores. ACTIVATING is in neither list, so these
     * device-level calls leave it alone.
     */
    private static final Type[] TYPES_TO_REMAIN = {
            Type.ACTIVATION_FAILED,
            Type.SIM_CHANGE,
            Type.CONNECT_NETWORK,
            Type.SETUP_NETWORK,
            Type.REGISTER_ESIM_CHINA_APP
    };

    /**
     * Types that hide() only cancels, without saving them.
     */
    private static final Type[] TYPES_TO_CLEAR = {
            Type.ACTIVATE_COMPLETED
    };
    /**
     * Overwritten by every getSharedPreference call, and null after a call with no context; show()
     * relies on it being set by the call just before.
     */
    private static String mSharedPrerefenceFileName = null;

    private static SharedPreferences getSharedPreference(Context context, String deivcdId) {
        SharedPreferences pref = null;

        if (context != null) {
            mSharedPrerefenceFileName = EsimUtil.getSharedPreferenceFileName(deivcdId, "_esim_notification");
            pref = context.getSharedPreferences(mSharedPrerefenceFileName, Context.MODE_PRIVATE);
        } else {
            EsimLog.e(TAG, "getSharedPreference() - context is null");
            mSharedPrerefenceFileName = null;
        }

        return pref;
    }

    private static void clearSharedPreference(Context context, String deviceId) {
        SharedPreferences.Editor editor = getSharedPreferenceEditor(context, deviceId);
        if (editor != null) {
            // commit() writes synchronously, so the file is empty before the caller goes on.
            boolean result = editor.clear().commit();
            EsimLog.d(TAG, "clearSharedPreference() - result : " + result);
        } else {
            EsimLog.e(TAG, "clearSharedPreference() - editor is null");
        }
    }

    private static SharedPreferences.Editor getSharedPreferenceEditor(Context context, String deviceId) {
        SharedPreferences pref = getSharedPreference(context, deviceId);
        return pref != null ? pref.edit() : null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();

        EsimLog.i(TAG, "onReceive() - action : " + action + " / bundle : " + bundle);

        // Intents with no action, no extras or no type are ignored, so nothing is forwarded for
        // them.
        if (action == null || bundle == null || !bundle.containsKey("notification_type")) {
            return;
        }

        String typeStr = bundle.getString("notification_type", null);
        EsimLog.d(TAG, "onReceive() - send notification action broadcast. type : " + typeStr);
        try {
            // getBuilder sets this flag for every type except ACTIVATING and ACTIVATION_FAILED, so
            // tapping those two leaves them posted.
            if (bundle.getBoolean("notification_delete", false)) {
                EsimLog.d(TAG, "onReceive() - delete notification");
                // Type.valueOf throws IllegalArgumentException for an unknown name and
                // NullPointerException for a null one. Both are caught below, and in that case the
                // forward broadcast is skipped too.
                EsimNotification.getInstance(Type.valueOf(typeStr)).hide();
            }

            // The original action and all extras are passed on unchanged, to an explicit component
            // in another package.
            Intent notificationActionIntent = new Intent(action);
            notificationActionIntent.setComponent(new ComponentName(
                    "com.samsung.android.gearoplugin",
                    NOTIFICATION_RECEIVER_CLASS)).putExtras(bundle);
            context.sendBroadcast(notificationActionIntent);
        } catch (NullPointerException | IllegalArgumentException e) {
            EsimLog.e(TAG, "onReceive() - wrong type : " + typeStr);
        }
    }

    public static void show(Context context, String deviceId) {
        EsimLog.d(TAG, "show() - deviceID : " + deviceId);

        if (deviceId == null) {
            return;
        }

        SharedPreferences pref = getSharedPreference(context, deviceId);
        if (pref == null) {
            EsimLog.e(TAG, "show() - couldn't get preference");
            return;
        }

        // Stops unless the derived file name contains the device id.
        if (mSharedPrerefenceFileName.contains(deviceId) == false) {
            EsimLog.d(TAG, "show() - deviceId is different from saved");
            return;
        }

        for (Type type : TYPES_TO_REMAIN) {
            if (pref.getBoolean(type.name(), false) == true) {
                EsimLog.d(TAG, "show() - loading : " + type);
                EsimNotification notification = EsimNotification.getInstance(type).create(deviceId);

                // carrier
                String carrier = pref.getString(type.name() + "_carrier", null);
                if (carrier != null) {
                    notification.setCarrier(carrier);
                }

                // extra
                Set<String> bundle = pref.getStringSet(type.name() + "_bundle", null);
                if (bundle != null) {
                    for (String data : bundle) {
                        // Splits on the first ':' only, so values may contain ':'. For example,
                        // "profile_id:ab:c" gives key "profile_id" and value "ab:c", but a key
                        // that contains ':' would be split wrongly. Entries with no ':' are
                        // skipped.
                        int separatorIdx = data.indexOf(SEPARATOR);
                        if (separatorIdx < 0) {
                            continue;
                        }

                        String key;
                        String value;
                        try {
                            key = data.substring(0, separatorIdx);
                            value = data.substring(separatorIdx + 1);
                        } catch (StringIndexOutOfBoundsException e) {
                            EsimLog.e(TAG, "show() - there is wrong data : " + data + " / type : " + type);
                            continue;
                        }

                        notification.putExtra(key, value);
                    }
                }
                // Can still post nothing, for example when a saved CONNECT_NETWORK profile is now
                // enabled.
                notification.show();
            }
        }

        // The file is wiped after the restore, so a later show() reposts nothing until hide()
        // saves again.
        clearSharedPreference(context, deviceId);
    }

    /**
     * editor.clear() and all the puts are committed together at the end, so the new set of saved
     * types fully replaces the old one.
     */
    public static void hide(Context context, String deviceId) {
        SharedPreferences.Editor editor = getSharedPreferenceEditor(context, deviceId);
        if (editor == null) {
            EsimLog.e(TAG, "hide() - couldn't get preference editor");
            return;
        }

        // clear notifications
        for (Type type : TYPES_TO_CLEAR) {
            EsimNotification.getInstance(type).hide();
        }

        // clear shared preference
        editor.clear();

        // save notifications
        for (Type type : TYPES_TO_REMAIN) {
            EsimNotification notification = EsimNotification.getInstance(type);
            if (notification.isNotified()){
                EsimLog.d(TAG, "hide() - saving : " + type);

                Bundle bundle = notification.getExtra();
                Set<String> keys = bundle.keySet();
                Set<String> data = new HashSet<>();
                for (String key : keys) {
                    // Bundle.getString gives null for non-string values, so the ACTIVATION_FAILED
                    // "headers" list is not saved and does not come back on restore.
                    String value = bundle.getString(key);
                    if (value != null) {
                        data.add(key + SEPARATOR + value);
                    }
                }

                // save notified value
                editor.putBoolean(type.name(), true);

                // save bundle
                if (data.size() > 0) {
                    editor.putStringSet(type.name() + "_bundle", data);
                }

                // save carrier
                if (notification.getCarrier() != null) {
                    editor.putString(type.name() + "_carrier", notification.getCarrier());
                }

                // Cancelling also sets mNotified to false, so the object no longer counts as
                // posted for hideProfile.
                notification.hide();
            }
        }

        editor.commit();
    }

    public static void clear(Context context, String deviceId) {
        EsimLog.d(TAG, "clear()");
        clearSharedPreference(context, deviceId);
    }

    /**
     * Checks every type, but only posted notifications whose extras hold an equal "profile_id" are
     * cancelled; in the code shown, only CONNECT_NETWORK requires that key.
     */
    public static void hideProfile(String profileId) {
        if (TextUtils.isEmpty(profileId)) {
            EsimLog.e(TAG, "hideProfile() - bundle is null");
            return;
        }

        EsimLog.d(TAG, "hideProfile() - profileId : " + profileId);

        Type[] types = Type.values();
        for (Type type : types) {
            EsimNotification notification = EsimNotification.getInstance(type);
            if (notification.isNotified()) {
                Bundle extra = notification.getExtra();
                if (extra != null) {
                    String notifiedProfileId = extra.getString("profile_id", null);
                    EsimLog.d(TAG, "hideProfile() - notifiedProfileId : " + notifiedProfileId);
                    if (profileId.equals(notifiedProfileId)) {
                        EsimLog.d(TAG, "hideProfile() - profileId is matched. hide notification");
                        notification.hide();
                    }
                }
            }
        }
    }
}
