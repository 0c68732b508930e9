package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.accessory.saproviders.samessage.debug.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Ids of the messages that went out through the advanced messaging app, one list per key
 * ("sent_sms_list", "sent_mms_list"). The lists are stored as string sets and held in memory
 * after loadSentMessageIds, so the events can skip those ids without reading the file.
 */
public class SAAmMessagePreference {
    private static final String TAG = "GM/AmMessagePreference";
    private static final String AM_MESSAGE_PREFERENCES = "AmMessagePreferences";
    private static final String[] KEYS = {"sent_sms_list", "sent_mms_list"};

    private static final HashMap<String, Set<Long>> sSentIds = new HashMap<String, Set<Long>>();

    private SAAmMessagePreference() {
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(AM_MESSAGE_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized void loadSentMessageIds(Context context) {
        SharedPreferences prefs = getPrefs(context);
        for (String key : KEYS) {
            Set<Long> ids = new HashSet<Long>();
            for (String id : prefs.getStringSet(key, new HashSet<String>())) {
                try {
                    ids.add(Long.parseLong(id));
                } catch (NumberFormatException e) {
                    Log.e(TAG, "loadSentMessageIds wrong id : " + id);
                }
            }
            sSentIds.put(key, ids);
        }
        Log.d(TAG, "loadSentMessageIds " + sSentIds);
    }

    public static synchronized boolean isSentMsgId(String key, long id) {
        Set<Long> ids = sSentIds.get(key);
        return ids != null && ids.contains(id);
    }

    /**
     * Drops the ids up to and including lastId, which the sync has passed.
     */
    public static synchronized void deleteSentMsgUnderId(Context context, String key, long lastId) {
        Set<Long> ids = sSentIds.get(key);
        if (ids == null || ids.isEmpty()) {
            return;
        }
        Iterator<Long> iter = ids.iterator();
        while (iter.hasNext()) {
            if (iter.next() <= lastId) {
                iter.remove();
            }
        }
        Set<String> stored = new HashSet<String>();
        for (Long id : ids) {
            stored.add(String.valueOf(id));
        }
        getPrefs(context).edit().putStringSet(key, stored).apply();
        Log.d(TAG, "deleteSentMsgUnderId " + key + " under " + lastId + " left " + ids.size());
    }
}
