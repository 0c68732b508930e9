/*
 * Looks up one message row by id and turns it into a new-message item whose address is a fixed
 * header string from resources. This event type is supported only when
 * SAAccessoryConfig.isSecDevice() holds. It has no MDC lookup and no recycle-bin handling.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;

public class SACbEvent extends SAEvent {
    private static final String TAG = "GM/CbEvent";

    /**
     * Positions of thread id, date and body in rows returned for mWholeProjection; getNewMsgItem
     * reads columns by position, so these must follow that projection's order.
     */
    public static final int THREADID_IDX = 0;
    public static final int DATE_IDX = 1;
    public static final int BODY_IDX = 2;

    public SACbEvent(Context context, int type) {
        super(context, type);
    }

    @Override
    public boolean isSupport() {
        boolean supported = SAAccessoryConfig.isSecDevice();
        return supported;
    }

    @Override
    public  SANewMsgItem getNewMsgItem(SAMsgItem item, int type) {
        SANewMsgItem msgItem = new SANewMsgItem(item);

        Cursor c = null;
        try {
            // type picks the filter: 2 uses mReadSelection, 1 uses mSelection, and any other value
            // queries by id alone.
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

            // A missing or filtered-out row yields null, which marks the message as deleted rather
            // than failing.
            if (c == null || !c.moveToFirst()) {
                Log.d(TAG, "CB deleted event");
                return null;
            }

            msgItem.mDateTime = c.getLong(DATE_IDX);
            msgItem.mThreadId = c.getLong(THREADID_IDX);
            msgItem.mText = c.getString(BODY_IDX);
            // SIM columns are read only when config reports that both exist for this type;
            // getColumnIndexOrThrow throws if either is absent from the cursor.
            if (SAAccessoryConfig.getExistSimSlotColumn(mType) && SAAccessoryConfig.getExistSimImsiColumn(mType)) {
                msgItem.mSimSlot = c.getInt(c.getColumnIndexOrThrow("sim_slot"));
                msgItem.mSimImsi = c.getString(c.getColumnIndexOrThrow("sim_imsi"));
            }

            // contact name is carried in the mAddress field.
            msgItem.mAddress = mContext.getString(R.string.cb_msg_header);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return msgItem;
    }

    @Override
    public SANewMsgItem getNewMsgItemByMDC(SAMsgItem msgItem, int selection, String mdcKey, String mdcValue) {
        return null;
    }

    @Override
    protected boolean isRecycleBinSupportedMessageType() {
        return false;
    }
}
