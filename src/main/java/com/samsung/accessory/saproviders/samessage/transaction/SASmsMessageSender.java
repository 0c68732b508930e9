package com.samsung.accessory.saproviders.samessage.transaction;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

/**
 * An SMS that the watch asked the phone to send: its text, recipients and thread, and the
 * service centre of the thread's last received message (null lets the SIM's own stand).
 */
public abstract class SASmsMessageSender {
    protected final Context mContext;
    protected final String[] mDests;
    protected final String mMessageText;
    protected final long mThreadId;
    protected final String mServiceCenter;

    public SASmsMessageSender(Context context, String[] dests, String msgText, long threadId) {
        mContext = context;
        mDests = dests;
        mMessageText = msgText;
        mThreadId = threadId;
        mServiceCenter = getOutgoingServiceCenter(threadId);
    }

    /** Sends the message; token tells the send apart. */
    public abstract boolean sendMessage(long token) throws Exception;

    private String getOutgoingServiceCenter(long threadId) {
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"reply_path_present", "service_center"}, "thread_id = ?",
                    new String[]{String.valueOf(threadId)}, "date DESC");
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            return c.getInt(0) == 1 ? c.getString(1) : null;
        } catch (SQLiteException | SecurityException | IllegalArgumentException e) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
