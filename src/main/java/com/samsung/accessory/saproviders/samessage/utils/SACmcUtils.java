package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.transaction.SASmsSingleRecipientSender;

import java.util.Collections;

/**
 * Helpers of the call and message continuity (several devices on one number).
 */
public class SACmcUtils {
    private static final String TAG = "GM/CmcUtils";

    private SACmcUtils() {
    }

    /**
     * Sends the SMS that the watch wrote and that still wait in the message provider (stored
     * while they could not go out), oldest first.
     */
    public static void sendMessageFromMessageProvider(Context context) {
        SASmsProvider provider = new SASmsProvider(context);
        try (Cursor c = provider.queryQueuedSms()) {
            while (c != null && c.moveToNext()) {
                long id = c.getLong(0);
                String number = c.getString(1);
                try {
                    long threadId = Telephony.Threads.getOrCreateThreadId(context, Collections.singleton(number));
                    Uri uri = Uri.parse("content://" + SASmsProvider.AUTHORITY + "/" + id);
                    new SASmsSingleRecipientSender(context, number, c.getString(2), threadId, false, uri,
                            c.getInt(4)).sendMessage(c.getLong(3));
                } catch (Exception e) {
                    Log.e(TAG, "sending queued message " + id + " failed : " + e.getMessage());
                }
            }
        }
    }
}
