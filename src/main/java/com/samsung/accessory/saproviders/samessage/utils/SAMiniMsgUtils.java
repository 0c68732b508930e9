package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.format.DateUtils;

import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.sync.SAAddressCache;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

/**
 * Helpers of the message texts and the chat extras (session and sticker ids) the watch shows.
 */
public class SAMiniMsgUtils {
    private static final String TAG = "GM/MiniMsgUtils";

    private static final Uri IM_CHAT_URI = Uri.parse("content://im/chat");
    private static final Uri SMS_URI = Uri.parse("content://sms");

    private SAMiniMsgUtils() {
    }

    public static boolean isTablet() {
        return SharedCommonUtils.isTablet();
    }

    /** The date and time of when, as the phone formats them; the full form adds the year. */
    public static String formatTimeStampString(Context context, long when, boolean fullFormat) {
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL;
        if (fullFormat) {
            flags |= DateUtils.FORMAT_SHOW_YEAR;
        }
        return DateUtils.formatDateTime(context, when, flags);
    }

    /** The chat session id of the thread, or null. */
    public static String getSessionIdByThreadId(Context context, long threadId) {
        Uri uri = SAAddressCache.URI_IM_THREAD_INFO_BY_THREAD_ID.buildUpon()
                .appendQueryParameter("normal_thread_id", String.valueOf(threadId)).build();
        return queryString(context, uri, "session_id", null, null);
    }

    /** The sticker of a free message (an SMS row), or "". */
    public static String getStickerId(Context context, long msgId) {
        String id = queryString(context, SMS_URI, "sticker_id", "_id = ?", new String[]{String.valueOf(msgId)});
        return id == null ? "" : id;
    }

    /** The sticker of an RCS chat message, or "". */
    public static String getRcsStickerId(Context context, long msgId) {
        String id = queryString(context, IM_CHAT_URI, "sticker_id", "_id = ?", new String[]{String.valueOf(msgId)});
        return id == null ? "" : id;
    }

    private static String queryString(Context context, Uri uri, String column, String selection, String[] args) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[]{column}, selection, args, null);
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (SQLiteException | SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "query " + column + " failed : " + e.getMessage());
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
