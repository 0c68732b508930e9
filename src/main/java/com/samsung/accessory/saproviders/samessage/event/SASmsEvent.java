/*
 * Builds the outgoing-event item for one SMS by reading its provider row by message id. isSupport
 * sets up the filter for sent messages on Sec devices. getNewMsgItem picks a selection from the
 * message type and copies the shared columns through getGedColumn. For type 3 on Sec devices it
 * also reads the group, hidden flag, group addresses and relay tags. If an SQLiteException occurs,
 * it retries the lookup with the smaller mGedProjection.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.utils.SAAmMessagePreference;
import com.samsung.accessory.saproviders.samessage.utils.SAContact;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SASyncUtils;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyUtils;

import java.util.ArrayList;

public class SASmsEvent extends SAEvent {
    private static final String TAG = "GM/SmsEvent";

    public static final int THREADID_IDX = 0;
    public static final int DATE_IDX = 1;
    public static final int BODY_IDX = 2;
    public static final int ADDRESS_IDX = 3;
    public static final int PROTOCOL_IDX = 4;
    public static final int CALLBACK_IDX = 5;
    /**
     * The column order matches THREADID_IDX through PROTOCOL_IDX (0 to 4). CALLBACK_IDX (5) has no
     * column here, so it is read only from the whole-projection cursor.
     */
    private String[] mGedProjection = new String[] {"thread_id", "date", "body",
            "address", "protocol"};

    public SASmsEvent(Context context, int type) {
        super(context, type);
    }

    @Override
    public boolean isSupport() {
        // Non-Sec devices return false and leave mSentSelection untouched.
        if (!SAAccessoryConfig.isSecDevice()) {
            return false;
        }
        // The parenthesis opened here is closed at the end of the method, so every optional clause
        // stays inside one group. The null-or-nonpositive group_id test drops group rows. The two
        // placeholders bind an id lower bound and then a date lower bound, in that order.
        mSentSelection = "(type = 2 AND ( group_id is null or group_id <= 0) AND thread_id NOT NULL";
        mSentSelection += " AND _id>?";
        mSentSelection += " AND date>?";
        // The app_id exclusion list gains 9655 only when MDEC is supported and the device is not
        // in CMC phase 2.
        if (SASyncStateManager.isMdecSupported() && !SASyncUtils.isCMCPhase2()) {
            mSentSelection += " AND app_id!=-1 AND app_id!=910208 AND app_id!=9655";
        } else {
            mSentSelection += " AND app_id!=-1 AND app_id!=910208";
        }
        // Exclude hidden message
        mSentSelection += " AND hidden=0";
        if (SATelephonyUtils.isSupportedTwoPhone()) {
            mSentSelection += " AND (using_mode = 0 OR using_mode IS NULL)";
        }
        if (SATelephonyUtils.isRecycleBinSupported()) {
            mSentSelection += " AND bin_info != 1";
        }
        mSentSelection += ")";
        return true;
    }

    @Override
    public SANewMsgItem getNewMsgItemByMDC(SAMsgItem msgItem, int idx, String correlationTag, String objectId) {
        // The idx argument is passed through as the message type, so a null result (skipped or
        // deleted) also yields null here. Otherwise the caller's correlation tag and object id
        // replace any that were read from the row.
        SANewMsgItem newMsgItem = getNewMsgItem(msgItem, idx);
        if (newMsgItem == null) {
            return null;
        }
        newMsgItem.mCorrelationTag = correlationTag;
        newMsgItem.mObjectId = objectId;
        return newMsgItem;
    }

    @Override
    public SANewMsgItem getNewMsgItem(SAMsgItem msgItem, int messageType) {
        // For type 3 with AM preloaded, an id already stored in the sent_sms_list preference is
        // skipped by returning null.
        if (SAPackageInfo.isAmPreloaded() && messageType == 3) {
            if (SAAmMessagePreference.isSentMsgId("sent_sms_list",
                    msgItem.mMsgId)) {
                Log.i(TAG, "request sent sms pass.. id : " + msgItem.mMsgId);
                return null;
            }
        }

        SANewMsgItem newMsgItem = new SANewMsgItem(msgItem);
        Cursor cursor = null;
        Cursor fullFieldCursor = null;

        try {
            if (SAAccessoryConfig.isSecDevice()) {
                // The selection follows the type: 2 uses the read selection, 1 uses mSelection,
                // and any other type (such as 3) uses none, so any row with that id matches.
                if (messageType == 2) {
                    cursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection,
                            mReadSelection, msgItem.mMsgId);
                } else if (messageType == 1) {
                    cursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection,
                            mSelection, msgItem.mMsgId);
                } else {
                    cursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection,
                            null, msgItem.mMsgId);
                }

                // On Sec devices a missing row means deletion and gives null. The non-Sec branch
                // below instead returns the bare copy of msgItem.
                if (cursor == null || !cursor.moveToFirst()) {
                    Log.d(TAG, "Sms deleted event");
                    return null;
                }

                newMsgItem.mCallbackNumber = cursor.getString(CALLBACK_IDX);
                // Sim slot and imsi are read only when both columns exist
                try {
                    if (SAAccessoryConfig.getExistSimSlotColumn(mType) && SAAccessoryConfig.getExistSimImsiColumn(mType)) {
                        newMsgItem.mSimSlot = cursor.getInt(cursor.getColumnIndexOrThrow("sim_slot"));
                        newMsgItem.mSimImsi = cursor.getString(cursor.getColumnIndexOrThrow("sim_imsi"));
                    }
                } catch (Exception e) {
                    Log.d(TAG, "get sim_slot, sim_imsi e :" + e.getMessage());
                }
            } else {
                cursor = SAMsgDbHelper.getCursorById(mContext, mUri, mGedProjection, mSelection,
                        msgItem.mMsgId);
                if (cursor == null || !cursor.moveToFirst()) {
                    return newMsgItem;
                }
            }

            getGedColumn(newMsgItem, cursor);

            // Only type 3 on a Sec device goes on to the group, hidden and relay columns.
            if (!SAAccessoryConfig.isSecDevice() || messageType != 3) {
                return newMsgItem;
            }

            newMsgItem.mGroupId = cursor.getInt(cursor.getColumnIndexOrThrow("group_id"));
            int hidden = cursor.getInt(cursor.getColumnIndexOrThrow("hidden"));
            newMsgItem.mHidden = (hidden == 1) ? true : false;
            // A positive group id triggers a second query for the addresses of the group's hidden
            // rows, which become the recipient list.
            if (newMsgItem.mGroupId > 0) {
                try {
                    String [] projection = { "address" };
                    String selection = "hidden=1";
                    fullFieldCursor = SAMsgDbHelper.getCursorByGroupId(mContext, mUri, projection, selection, newMsgItem.mGroupId);
                    if (fullFieldCursor == null || !fullFieldCursor.moveToFirst()) {
                        // Returning here still runs both finally blocks, so both cursors get
                        // closed.
                        return newMsgItem;
                    }
                    newMsgItem.mAddresses = getAddress(newMsgItem.mAddress, fullFieldCursor);
                } finally {
                    if (fullFieldCursor != null) {
                        fullFieldCursor.close();
                    }
                }
            }

            // CMC
            if (SAAccessoryConfig.isOverPeaceDevice() && SASyncStateManager.isMdecSupported()) {
                String cmcProp = cursor.getString(cursor.getColumnIndexOrThrow("cmc_prop"));
                // Only rows whose cmc_prop is "relayMessage" supply a correlation tag and object
                // id.
                if (cmcProp != null && cmcProp.equals("relayMessage")) {
                    String correlationTag = cursor.getString(cursor.getColumnIndexOrThrow("correlation_tag"));
                    String objectId = cursor.getString(cursor.getColumnIndexOrThrow("object_id"));

                    newMsgItem.mCorrelationTag = correlationTag;
                    newMsgItem.mObjectId = objectId;
                }
            }
        } catch (SQLiteException ef) {
            Log.v(TAG, ef.toString());
            cursor = SAMsgDbHelper.getCursorById(mContext, mUri, mGedProjection, mSelection, msgItem.mMsgId);
            if (cursor != null && cursor.moveToFirst()) {
                getGedColumn(newMsgItem, cursor);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return newMsgItem;
    }

    /**
     * Columns are read by fixed index, so the cursor's first five columns must follow
     * mGedProjection order. The contact name is then resolved from the address that was just read.
     */
    private void getGedColumn(SANewMsgItem newMsgItem, Cursor cursor) {
        newMsgItem.mDateTime = cursor.getLong(DATE_IDX);
        newMsgItem.mThreadId = cursor.getLong(THREADID_IDX);
        newMsgItem.mText = cursor.getString(BODY_IDX);
        newMsgItem.mAddress = cursor.getString(ADDRESS_IDX);
        newMsgItem.mProtocol = cursor.getInt(PROTOCOL_IDX);
        newMsgItem.mContactName = SAContact.getContactName(mContext, newMsgItem.mAddress);
    }

    /**
     * The cursor must already be on its first row, because the do-while reads the current row
     * before moving. For example, address "A" with group rows "B" and "C" gives [A, B, C]. An
     * empty address is left out, and duplicates are not removed.
     */
    private ArrayList<String> getAddress(String address, Cursor cursor) {
        ArrayList<String> addresses = new ArrayList<String>();
        if (!TextUtils.isEmpty(address)) {
            addresses.add(address);
        }

        do {
            String normalizedNumber = cursor.getString(0);
            addresses.add(normalizedNumber);
        } while (cursor.moveToNext());
        return addresses;
    }

    @Override
    protected boolean isRecycleBinSupportedMessageType() {
        return true;
    }
}
