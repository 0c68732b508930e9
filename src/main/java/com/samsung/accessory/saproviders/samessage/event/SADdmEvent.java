/*
 * Produces delivery-report items in two ways: from the message database, where getUnreadMsg
 * returns rows newer than a stored last id and getNewMsgItem builds an item from one row, and from
 * values passed straight to sendDdmMsg. isSupport must run before querying, because it probes
 * whether delivery_date exists and, if it is absent, shrinks mWholeProjection and sets an offset
 * that shifts later column reads. The last seen id is persisted in settings and only moves
 * forward, which limits later queries to newer rows.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.provider.Settings;
import android.util.Log;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.SAWatchRelay;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.providers.SASettingsProvider;
import com.samsung.accessory.saproviders.samessage.utils.SAContact;
import com.samsung.accessory.saproviders.samessage.utils.SAOsUtil;

import java.util.ArrayList;

public class SADdmEvent extends SAEvent {
    private static final String TAG = "GM/DdmEvent";

    /**
     * Positions in mWholeProjection when delivery_date exists; without it, the columns after
     * thread id sit one position earlier, which mOffset corrects.
     */
    public static final int THREADID_IDX = 0;
    public static final int DELIVERY_DATE_IDX = 1;
    public static final int STATUS_IDX = 2;
    public static final int ADDRESS_IDX = 3;

    /**
     * Completed by appending the stored last id, for example "_id>42".
     */
    final public String SMS_DELIVERY_REPORT_CONSTRAINT = "_id>";
    public String SMS_DELIVERYREPORT_LASTID = "sms_deliveryReport_lastid";

    /**
     * Static, so the result of the latest isSupport probe is shared by every instance.
     */
    protected static boolean sDeliveryExists = true;
    /**
     * 0 while delivery_date is in the projection, 1 after isSupport drops it.
     */
    private int mOffset = 0;

    public SADdmEvent(Context context, int type) {
        super(context, type);
    }

    /**
     * Apart from tagging the event with the "mms_noti" package when mmsPdu is true, this matches
     * the two-argument constructor.
     */
    public SADdmEvent(Context context, int type, boolean mmsPdu) {
        super(context, type);
        if (mmsPdu) {
            this.mPackage = "mms_noti";
        }
    }

    @Override
    public boolean isSupport() {
        boolean supported;

        //check delivery date exists
        sDeliveryExists = isDeliveryExists();
        supported = SAAccessoryConfig.isSecDevice();
        if (supported) {
            if (!sDeliveryExists) {
                // The same order minus delivery_date, so status and address move to indexes 1 and
                // 2.
                mWholeProjection = new String[] {"thread_id", "status", "address"};
                mOffset = 1;
            }
        }

        return supported;
    }

    /**
     * Returns null when no URI is set.
     */
    public ArrayList<SAMsgItem> getUnreadMsg(Context context) {
        if (mUri == null) {
            return null;
        }

        Cursor c = null;
        ArrayList<SAMsgItem> items = null;
        try {
            // With a stored last id of 42 the filter becomes mSelection AND _id>42 AND
            // delivery_date NOT NULL, so only newer reports that have a delivery time are
            // returned.
            if (sDeliveryExists) {
                c = SAMsgDbHelper.getUnreadCursors(context, mUri, mIdProjection, mSelection
                        + " AND " + SMS_DELIVERY_REPORT_CONSTRAINT +
                        getSmsDeliveryReportLastId() + " AND delivery_date" +
                        " NOT NULL");
            } else {
                c = SAMsgDbHelper.getUnreadCursors(context, mUri, mIdProjection, mSelection
                        + " AND " + SMS_DELIVERY_REPORT_CONSTRAINT +
                        getSmsDeliveryReportLastId());
            }
            items = SAMsgDbHelper.addTypeToId(c, mType, 1);
        } finally {
            if (c != null) {
                // Only the first item's id is stored, and setSmsDeliveryReportLastId ignores it if
                // it is below the stored value.
                if (items.size() > 0) {
                    SAMsgItem item = items.get(0);
                    setSmsDeliveryReportLastId(item.mMsgId);
                }
                c.close();
            }
        }
        return items;
    }

    @Override
    public  SANewMsgItem getNewMsgItem(SAMsgItem item, int type) {
        SANewMsgItem msgItem = new SANewMsgItem(item);

        Cursor c = null;
        try {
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

            // Only a null cursor counts as deleted; an empty cursor still returns the item copied
            // from the input, without any row fields.
            if (c == null) {
                Log.d(TAG, "Ddm deleted event");
                return null;
            }

            if (!c.moveToFirst()) {
                return msgItem;
            }

            msgItem.mType = mType;
            if (sDeliveryExists) {
                msgItem.mDateTime = c.getLong(DELIVERY_DATE_IDX);
            } else {
                // Without a delivery_date column the current time is used as the date.
                msgItem.mDateTime = System.currentTimeMillis();
            }
            msgItem.mThreadId = c.getLong(THREADID_IDX);

            // without the delivery_date column, later columns shift by one
            msgItem.mAddress = c.getString(ADDRESS_IDX - mOffset);
            msgItem.mContactName = SAContact.getContactName(mContext, msgItem.mAddress);
            // Type 0 is passed to the title and description builders for reports read from the
            // database.
            msgItem.mSubject = SAWatchRelay.makeDdmTitle(mContext, 0);
            msgItem.mText = SAWatchRelay.makeDdmDescription(mContext, 0,
                    c.getInt(STATUS_IDX - mOffset), msgItem.mContactName);
            if (SAAccessoryConfig.getExistSimSlotColumn(mType) && SAAccessoryConfig.getExistSimImsiColumn(mType)) {
                msgItem.mSimSlot = c.getInt(c.getColumnIndexOrThrow("sim_slot"));
                msgItem.mSimImsi = c.getString(c.getColumnIndexOrThrow("sim_imsi"));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return msgItem;
    }

    public void setSmsDeliveryReportLastId(long smsDeliveryReportLastId) {
        // The stored id only moves forward: with 50 stored, 40 is ignored while 60 replaces it.
        if (smsDeliveryReportLastId < getSmsDeliveryReportLastId()) {
            Log.d(TAG, "setSmsDeliveryReportLastId : new id is less than old");
            return;
        }

        // On M and later the id is written through SASettingsProvider, and on earlier releases
        // through Settings.System, matching where getSmsDeliveryReportLastId reads it.
        if (SAOsUtil.isAtLeastM()) {
            SASettingsProvider.System.putLong(mContext.getContentResolver(),
                    SMS_DELIVERYREPORT_LASTID, smsDeliveryReportLastId);
        } else {
            Settings.System.putLong(mContext.getContentResolver(),
                    SMS_DELIVERYREPORT_LASTID, smsDeliveryReportLastId);
        }

        Log.d(TAG, "setSmsDeliveryReportLastId : id = " + smsDeliveryReportLastId);
    }

    public long getSmsDeliveryReportLastId() {
        long lastId;
        if (SAOsUtil.isAtLeastM()) {
            // Get value from the app's own settings provider
            lastId = SASettingsProvider.System.getLong(mContext.getContentResolver(),
                    SMS_DELIVERYREPORT_LASTID, -1);
        } else {
            // Default 0 here versus -1 above, where -1 signals that SASettingsProvider holds no
            // value yet.
            lastId = Settings.System.getLong(mContext.getContentResolver(),
                    SMS_DELIVERYREPORT_LASTID, 0);
        }

        // Not stored there yet: copy the value over from the system settings
        if (SAOsUtil.isAtLeastM() && lastId == -1) {
            // The copied value defaults to 0 and is written back, so later reads find it and never
            // return -1.
            lastId = Settings.System.getLong(mContext.getContentResolver(),
                    SMS_DELIVERYREPORT_LASTID, 0);
            SASettingsProvider.System.putLong(mContext.getContentResolver(),
                    SMS_DELIVERYREPORT_LASTID, lastId);
        }

        Log.v(TAG, "last delivery report id = " + lastId);
        return lastId;
    }

    /**
     * Builds an item from passed values rather than a database row; the date is the current time,
     * and ddmType selects the title, description and MMS type.
     */
    public SANewMsgItem getNewMsgItem(Context context, long threadId, int status,
            long expiry, long messageSize, String subject, String to, int ddmType) {
        SANewMsgItem msgItem = new SANewMsgItem();

        msgItem.mType = mType;
        msgItem.mDateTime = System.currentTimeMillis();
        msgItem.mThreadId = threadId;

        msgItem.mAddress = to;
        msgItem.mContactName = SAContact.getContactName(context, msgItem.mAddress);
        msgItem.mSubject = SAWatchRelay.makeDdmTitle(context, ddmType, subject);
        msgItem.mText = SAWatchRelay.makeDdmDescription(context, ddmType, status, expiry,
                messageSize, msgItem.mContactName);

        msgItem.mMmsType = SAWatchRelay.getDdmMmsType(ddmType);
        return msgItem;
    }

    public void sendDdmMsg(Context context, long threadId, int status, long expiry,
            long messageSize, String subject, String to, int ddmType, boolean mmsPdu, int proc) {
        ArrayList<SANewMsgItem> items = new ArrayList<SANewMsgItem>();
        SANewMsgItem newDdmMsgItem = getNewMsgItem(context, threadId, status, expiry,
                messageSize, subject, to, ddmType);

        items.add(newDdmMsgItem);

        // Items are sent only while attached, except ddmType 3, which is sent regardless.
        if (SASyncStateManager.getAttachedState() || (ddmType == 3)){
            Log.d(TAG, "send DDM event");
            sendAddedItem(context, items, mmsPdu, proc, ddmType, status);
        } else {
            Log.d(TAG, "not attached ignore DDM event");
        }
    }

    /**
     * Queries only the delivery_date column; an SQLiteException or SecurityException counts as
     * absent, and the cursor is closed at once.
     */
    private boolean isDeliveryExists() {
        Cursor testCursor = null;
        boolean isDeliveryExist = true;

        try {
            testCursor = mContext.getContentResolver().query(mUri,
                    new String[] { "delivery_date" }, null, null, null);
        } catch (SQLiteException e) { // for case no delivery_date column
            isDeliveryExist = false;
        } catch(SecurityException e) {
            isDeliveryExist = false;
            e.printStackTrace();
        } finally {
            if (testCursor != null) {
                testCursor.close();
            }
        }

        return isDeliveryExist;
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
