/*
 * Turns chat message rows into new-message items: getNewMsgItem fetches one row by id, mapping ids
 * above a fixed base back to database ids, and fillMsgItem copies date, thread, body, addresses
 * and display status, resolving each address to a contact name. isSupport probes whether the
 * app_id column exists and, if so, narrows mSentSelection to leave out one app id. Recycle-bin
 * handling is enabled for this type, while MDC lookup returns null.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.utils.SAContact;

import java.util.ArrayList;
import java.util.List;

public class SAChatEvent extends SAEvent {
    private static final String TAG = "GM/ChatEvent";

    /**
     * Column positions in rows from mWholeProjection; fillMsgItem reads by position, so these must
     * follow that projection's order.
     */
    public static final int THREADID_IDX = 0;
    public static final int DATE_IDX = 1;
    public static final int ADDRESS_IDX = 2;
    public static final int BODY_IDX = 3;
    public static final int DISPLAYNOTI_STATUS_IDX = 4;

    public SAChatEvent(Context context, int type) {
        super(context, type);
    }

    @Override
    public boolean isSupport() {
        boolean supported = SAAccessoryConfig.isSecDevice();
        if (supported) {
            // Only filter on app_id when that column exists.
            if (isAppidExist()) {
                // The two ? placeholders take a minimum _id and a minimum date, which the code
                // that runs mSentSelection must supply.
                mSentSelection = "(type = 2 AND app_id != 130115 AND thread_id NOT NULL AND _id >? AND date>?)";
            }
        }
        return supported;
    }

    @Override
    public SANewMsgItem getNewMsgItem(SAMsgItem item, int type) {
        SANewMsgItem msgItem = new SANewMsgItem(item);

        Cursor c = null;
        try {

            boolean msgIdCanBeO = true;

            // related to ponte: ids above this base are shifted database ids
            if (msgIdCanBeO && item.mMsgId > 1073741823L) {
                long transferredMsgDbId = item.mMsgId - 1073741823L;
                if (type == 2) {
                    c = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mReadSelection,
                            transferredMsgDbId);
                } else if (type == 1) {
                    c = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mSelection,
                            transferredMsgDbId);
                } else {
                    c = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, null,
                            transferredMsgDbId);
                }
            } else {
                if (type == 2) {
                    c = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mReadSelection,
                            item.mMsgId);
                } else if (type == 1) {
                    c = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mSelection,
                            item.mMsgId);
                } else {
                    c = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, null,
                            item.mMsgId);
                }
            }

            // Null here means the row is gone or excluded by the chosen selection.
            if (c == null || !c.moveToFirst()) {
                Log.d(TAG, "Chat deleted event");
                return null;
            }
            fillMsgItem(msgItem, c);

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return msgItem;
    }

    /**
     * Reads the cursor's current row, so the caller must have positioned it first, as
     * getNewMsgItem does with moveToFirst.
     */
    private void fillMsgItem(SANewMsgItem msgItem, Cursor c) {
        msgItem.mDateTime = c.getLong(DATE_IDX);
        msgItem.mThreadId = c.getLong(THREADID_IDX);
        msgItem.mText = c.getString(BODY_IDX);

        msgItem.mAddress = c.getString(ADDRESS_IDX);
        if(!TextUtils.isEmpty(msgItem.mAddress)) {
            List<String> names = new ArrayList<>();
            // The address may hold several recipients separated by semicolon, comma or space; for
            // "a;b" names are looked up for a and b, and addresses without a contact name are
            // dropped, so the joined result may be shorter or empty.
            for (String address : msgItem.mAddress.split("[;, ]")) {
                String name = SAContact.getContactName(mContext, address);
                if(!TextUtils.isEmpty(name)) {
                    names.add(SAContact.getContactName(mContext, address));
                }
            }
            msgItem.mContactName = TextUtils.join(",", names);
        } else {
            msgItem.mContactName = "";
        }

        msgItem.mDNStatus = c.getInt(DISPLAYNOTI_STATUS_IDX);
    }

    /**
     * Queries only the app_id column; an SQLiteException or SecurityException counts as absent,
     * and the cursor is closed at once since only whether the query succeeds matters.
     */
    private boolean isAppidExist() {
        Cursor appIdCursor = null;
        boolean SupportAppId = true;

        try {
            appIdCursor = mContext.getContentResolver().query(mUri, new String[]{"app_id"}, null, null, null);
        } catch (SQLiteException e) { // for case no app_id column
            SupportAppId = false;
        } catch(SecurityException e) {
            SupportAppId = false;
            e.printStackTrace();
        } finally {
            if (appIdCursor != null) {
                appIdCursor.close();
            }
        }
        return SupportAppId;
    }

    @Override
    public SANewMsgItem getNewMsgItemByMDC(SAMsgItem msgItem, int selection, String mdcKey, String mdcValue) {
        return null;
    }

    @Override
    protected boolean isRecycleBinSupportedMessageType() {
        return true;
    }
}
