package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.provider.Telephony;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.EncodedStringValue;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.GenericPdu;

import java.util.HashSet;
import java.util.Set;

/**
 * Look-ups in the telephony provider that the events and receivers share.
 */
public class SATelephonyDbUtils {
    private static final String TAG = "GM/TelephonyDbUtils";

    /** Ids above this are database ids shifted by it (messages of the second store). */
    private static final long SHIFTED_ID_BASE = 1073741823L;

    private SATelephonyDbUtils() {
    }

    public static long convertMsgIdIfNeeded(long msgId) {
        return msgId > SHIFTED_ID_BASE ? msgId - SHIFTED_ID_BASE : msgId;
    }

    /** The MMS that was stored for the RCS message with that IMDN id; 0 when there is none. */
    public static long getMmsIdWithImdnId(Context context, String imdnId) {
        if (TextUtils.isEmpty(imdnId)) {
            return 0;
        }
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Telephony.Mms.CONTENT_URI, new String[]{"_id"},
                    "m_id = ?", new String[]{imdnId}, null);
            return c != null && c.moveToFirst() ? c.getLong(0) : 0;
        } catch (SQLiteException | SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "getMmsIdWithImdnId failed : " + e.getMessage());
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The thread of the MMS report or notification: the thread of its other party (the sender of a
     * read report or notification, the recipients of a delivery report); -1 when unknown.
     */
    public static long findMmsThreadId(Context context, GenericPdu pdu, int type) {
        Set<String> recipients = new HashSet<String>();
        if (type == 134) {
            EncodedStringValue[] to = ((com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.DeliveryInd) pdu).getTo();
            if (to != null) {
                for (EncodedStringValue value : to) {
                    recipients.add(value.getString());
                }
            }
        } else if (pdu.getFrom() != null) {
            recipients.add(pdu.getFrom().getString());
        }
        if (recipients.isEmpty()) {
            return -1;
        }
        try {
            return Telephony.Threads.getOrCreateThreadId(context, recipients);
        } catch (RuntimeException e) {
            Log.e(TAG, "findMmsThreadId failed : " + e.getMessage());
            return -1;
        }
    }
}
