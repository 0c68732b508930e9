/*
 * Builds a new-message item for a file transfer entry. getNewMsgItem maps the incoming id back to
 * a row id and queries that row under the caller's selection mode. It then hands the cursor to
 * fillMsgItem, which sets the date, thread, type, address, resolved contact names, a fixed body
 * and the IMDN id, and for selection 3 also the relay fields. When isAmPreloaded is true, an MMS
 * id is looked up by that IMDN id. A missing row gives null; any other exception is logged and the
 * partly filled item is still returned.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.utils.SAContact;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyDbUtils;

import java.util.ArrayList;
import java.util.List;

public class SAFtEvent extends SAEvent {

    private static final String TAG = "GM/FtEvent";

    /**
     * Column positions in the mWholeProjection cursor; position 4 is not read here.
     */
    public static final int THREADID_IDX = 0;
    public static final int DATE_IDX = 1;
    public static final int ADDRESS_IDX = 2;
    public static final int MSG_TYPE_IDX = 3;
    public static final int IMDN_MESSAGE_IDX = 5;

    public static final int FT_TRANSFER_CREATED = 0;
    public static final int FT_TRANSFER_COMPLETED = 3;
    public static final int FT_TRANSFER_BLOCKED = 8;

    public SAFtEvent(Context context, int type) {
        super(context, type);
    }

    @Override
    public boolean isSupport() {
        // Supported on any device where isSecDevice is true.
        return SAAccessoryConfig.isSecDevice();
    }

    @Override
    public SANewMsgItem getNewMsgItem(SAMsgItem msgItem, int selection) {
        SANewMsgItem newMsgItem = new SANewMsgItem(msgItem);

        Cursor newmsgCursor = null;

        try {
            // ids above (1 << 30) - 1 carry an offset that is removed before the lookup
            if (msgItem.mMsgId > (1 << 30) - 1) {
                // Example: mMsgId 1073741828 is above 1073741823, so the row id used is 5; ids up
                // to 1073741823 are used as they are.
                long ftMsgId = msgItem.mMsgId - ((1 << 30) - 1);
                // Selection 2 adds mReadSelection, 1 adds mSelection, and any other value adds no
                // filter.
                if (selection == 2) {
                    newmsgCursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mReadSelection,
                            ftMsgId);
                } else if (selection == 1) {
                    newmsgCursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mSelection,
                            ftMsgId);
                } else {
                    newmsgCursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, null,
                            ftMsgId);
                }
            } else {
                if (selection == 2) {
                    newmsgCursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mReadSelection,
                            msgItem.mMsgId);
                } else if (selection == 1) {
                    newmsgCursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mSelection,
                            msgItem.mMsgId);
                } else {
                    newmsgCursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, null,
                            msgItem.mMsgId);
                }
            }

            if (newmsgCursor != null && newmsgCursor.moveToFirst()) {
                fillMsgItem(newMsgItem, newmsgCursor, selection);

                // mRcsPduId stays 0 unless this lookup runs.
                if (SAPackageInfo.isAmPreloaded()) {
                    newMsgItem.mRcsPduId = SATelephonyDbUtils.getMmsIdWithImdnId(mContext, newMsgItem.mImdnId);
                }
            } else {
                Log.d(TAG, "Ft deleted event");
                // The finally block still closes the cursor after this return.
                return null;
            }
        } catch (Exception e) {
            // The exception is swallowed, so the caller gets an item whose fields may be only
            // partly set.
            Log.d(TAG, e.toString());
        } finally {
            if (newmsgCursor != null) {
                newmsgCursor.close();
            }
        }

        return newMsgItem;

    }

    /**
     * Expects the cursor to be already positioned on a row.
     */
    private void fillMsgItem(SANewMsgItem newMsgItem, Cursor cursor, int selection) {
        newMsgItem.mDateTime = cursor.getLong(DATE_IDX);
        newMsgItem.mThreadId = cursor.getLong(THREADID_IDX);
        newMsgItem.mMmsType = cursor.getInt(MSG_TYPE_IDX);
        newMsgItem.mAddress = cursor.getString(ADDRESS_IDX);

        List<String> nameList;
        if (!TextUtils.isEmpty(newMsgItem.mAddress)) {
            nameList = new ArrayList<>();
            // Splits on semicolon, comma or space and resolves each piece separately; pieces
            // without a contact name are dropped. Example: "a;b" where only b has a contact gives
            // just b's name, and no matches give an empty string.
            String[] addresses = newMsgItem.mAddress.split(";|,| ");
            for (String address : addresses) {
                if (!TextUtils.isEmpty(SAContact.getContactName(mContext, address))) {
                    nameList.add(SAContact.getContactName(mContext, address));
                }
            }
            newMsgItem.mContactName = TextUtils.join(",", nameList);
        } else {
            newMsgItem.mContactName = "";
        }

        // The body is a fixed resource string, not content from the row.
        newMsgItem.mText = mContext.getString(R.string.file_transfer_message_body);
        newMsgItem.mImdnId = cursor.getString(IMDN_MESSAGE_IDX);

        // Relay fields are read only for selection 3 on devices passing both checks, and only when
        // cmc_prop equals "relayMessage". A missing column throws, and that exception is caught in
        // getNewMsgItem.
        if (selection == 3 && SAAccessoryConfig.isOverPeaceDevice() && SASyncStateManager.isMdecSupported()) {
            String relayMsgProp = cursor.getString(cursor.getColumnIndexOrThrow("cmc_prop"));
            if (relayMsgProp != null && relayMsgProp.equals("relayMessage")) {
                newMsgItem.mCorrelationTag = cursor.getString(cursor.getColumnIndexOrThrow("correlation_tag"));
                newMsgItem.mObjectId = cursor.getString(cursor.getColumnIndexOrThrow("object_id"));
            }
        }
    }

    @Override
    public SANewMsgItem getNewMsgItemByMDC(SAMsgItem msgItem, int selection, String mdcKey, String mdcValue) {
        // Returns null for every input.
        return null;
    }

    @Override
    protected boolean isRecycleBinSupportedMessageType() {
        return true;
    }
}
