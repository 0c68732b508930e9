package com.samsung.android.bixbywatch.util;

import android.content.Context;

import com.samsung.android.gearoplugin.util.SALogUtil;

/**
 * The assistant settings' analytics events and status preferences, sent through the app's
 * SALogUtil. Screen and event ids are the decimal texts the screens use.
 */
public class SaLogUtil {
    private static final String TAG = SaLogUtil.class.getSimpleName();
    private static SaLogUtil instance;

    public static synchronized SaLogUtil getInstance() {
        if (instance == null) {
            instance = new SaLogUtil();
        }
        return instance;
    }

    public void insertSALog(String screenId, String eventId) {
        insertSALog(screenId, eventId, null);
    }

    public void insertSALog(String screenId, String eventId, String detail) {
        try {
            SALogUtil.insertSALog(screenId, Long.parseLong(eventId), detail);
        } catch (NumberFormatException e) {
            PLog.e(TAG, "insertSALog", "invalid event id: " + eventId);
        }
    }

    public void updateStatusPref(Context context, String key, String value) {
        SALogUtil.registerPrefDetailSALog(context, key, value);
    }
}
