package com.samsung.accessory.saproviders.samessage;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.db.SAAccessoryDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.event.SAEventType;
import com.samsung.accessory.saproviders.samessage.event.SAMsgItem;
import com.samsung.accessory.saproviders.samessage.utils.SAMiniMsgUtils;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyDbUtils;

import java.util.ArrayList;

/**
 * What the watch reports back (messages read on it, notifications it took) applied on the phone,
 * and the texts of the delivery and read reports the watch shows. The reports (ddmType): 0 an SMS
 * delivery report, 1 an MMS delivery report, 2 an MMS read report, 3 an MMS notification.
 * Intents carry the kind ("type", an SAEventType index) and the message ids ("ids").
 */
public class SAWatchRelay {
    private static final String TAG = "GM/WatchRelay";

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_IDS = "ids";

    /** MMS header values (X-Mms-Status, X-Mms-Read-Status) of a delivered and a read message. */
    private static final int MMS_STATUS_RETRIEVED = 129;
    private static final int MMS_READ_STATUS_READ = 128;

    private SAWatchRelay() {
    }

    public static String makeDdmTitle(Context context, int ddmType) {
        return makeDdmTitle(context, ddmType, null);
    }

    public static String makeDdmTitle(Context context, int ddmType, String subject) {
        switch (ddmType) {
            case 2:
                return context.getString(R.string.ddm_read_report_title);
            case 3:
                return TextUtils.isEmpty(subject) ? context.getString(R.string.ddm_mms_notification_title) : subject;
            default:
                return context.getString(R.string.ddm_delivery_report_title);
        }
    }

    /** An SMS delivery report: status 0 is delivered (Telephony.Sms.STATUS_COMPLETE). */
    public static String makeDdmDescription(Context context, int ddmType, int status, String contactName) {
        return makeDdmDescription(context, ddmType, status, 0, 0, contactName);
    }

    public static String makeDdmDescription(Context context, int ddmType, int status, long expiry,
                                            long messageSize, String contactName) {
        String name = contactName == null ? "" : contactName;
        switch (ddmType) {
            case 0:
                return context.getString(status == 0 ? R.string.ddm_delivered : R.string.ddm_not_delivered, name);
            case 1:
                return context.getString(status == MMS_STATUS_RETRIEVED ? R.string.ddm_delivered
                        : R.string.ddm_not_delivered, name);
            case 2:
                return context.getString(status == MMS_READ_STATUS_READ ? R.string.ddm_read
                        : R.string.ddm_deleted_unread, name);
            case 3:
                return context.getString(R.string.ddm_mms_notification, (int) ((messageSize + 1023) / 1024), name,
                        SAMiniMsgUtils.formatTimeStampString(context, expiry * 1000L, true));
            default:
                return "";
        }
    }

    /** The MMS message type of the report: delivery 134, read 136, notification 130, SMS 0. */
    public static int getDdmMmsType(int ddmType) {
        switch (ddmType) {
            case 1:
                return 134;
            case 2:
                return 136;
            case 3:
                return 130;
            default:
                return 0;
        }
    }

    /** Messages read on the watch are marked read (and seen) in the phone's store. */
    public static void markAsRead(Context context, Intent intent) {
        int type = intent.getIntExtra(EXTRA_TYPE, -1);
        long[] ids = intent.getLongArrayExtra(EXTRA_IDS);
        if (type < 0 || type >= SAEventType.URI.length || SAEventType.URI[type] == null || ids == null) {
            Log.e(TAG, "markAsRead : no kind or ids");
            return;
        }
        Uri uri = SAEventType.URI[type];
        ContentValues values = new ContentValues();
        values.put("read", 1);
        if (type == 0 || type == 1) {
            values.put("seen", 1);
        }
        for (long id : ids) {
            try {
                int count = context.getContentResolver().update(uri, values, "_id = ?",
                        new String[]{String.valueOf(SATelephonyDbUtils.convertMsgIdIfNeeded(id))});
                Log.d(TAG, "markAsRead " + SAEventType.NAME[type] + " id = " + id + " count = " + count);
            } catch (SQLiteException | SecurityException | IllegalArgumentException e) {
                Log.e(TAG, "markAsRead failed : " + e.getMessage());
            }
        }
    }

    /** The watch took the notifications: their events are marked as synced. */
    public static void updateSyncState(Context context, Intent intent) {
        int type = intent.getIntExtra(EXTRA_TYPE, -1);
        long[] ids = intent.getLongArrayExtra(EXTRA_IDS);
        if (type < 0 || ids == null) {
            return;
        }
        ArrayList<SAMsgItem> items = new ArrayList<SAMsgItem>();
        for (long id : ids) {
            SAMsgItem item = new SAMsgItem();
            item.mType = type;
            item.mMsgId = id;
            items.add(item);
        }
        SAAccessoryDbHelper.updateEvents(context, type, items, false, true);
    }
}
