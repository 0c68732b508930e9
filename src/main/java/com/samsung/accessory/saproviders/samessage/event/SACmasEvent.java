/*
 * Builds a new-message item for an emergency alert stored as an SMS row, and turns the alert's
 * sender address into a localized category label. getNewMsgItem reads date, thread, body and
 * sender from the row picked by the caller's selection mode. It then swaps the sender for a label
 * from getCmasServiceCategoryStringId, and reads the service category and expiry from the cmas
 * table keyed by sms_id. A missing row yields null, which the method logs as a deleted event. The
 * two static helpers keep no state and can be called on their own.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;

public class SACmasEvent extends SAEvent {

    private static final String TAG = "GM/CmasEvent";

    public static final String CMAS_MESSAGE_SENDER_PREFIX = "#CMAS#";
    public static final String NEW_CMAS_MESSAGE_SENDER_PREFIX = "#Emergency Alert#";

    /**
     * Column positions in the cursor built from mWholeProjection; they must match that
     * projection's order or the wrong values are read.
     */
    public static final int THREADID_IDX = 0;
    public static final int DATE_IDX = 1;
    public static final int BODY_IDX = 2;
    public static final int ADDRESS_IDX = 3;
    /**
     * Positions in the two-column projection built in getNewMsgItem for the cmas table, not in
     * mWholeProjection.
     */
    public static final int SERVICE_CATEGORY_IDX = 0;
    public static final int EXPIRES_IDX = 1;

    public SACmasEvent(Context context, int type) {
        super(context, type);
    }

    @Override
    public boolean isSupport() {
        // Supported only when isSecDevice is true and isUSA is false.
        return SAAccessoryConfig.isSecDevice() && !SAAccessoryConfig.isUSA();
    }

    /**
     * Chooses a string resource by substring match on the address, first match winning in the
     * order Presidential, Extreme, Severe, Amber, CMASALL, Test, and returns 0 when nothing
     * matches (except providers 6 and 7). The address must not be null, since contains would
     * throw. Example: "#CMAS#Severe" gives cmas_severe_alert under provider 4 and
     * cmas_severe_alerts under any other provider.
     */
    public static int getCmasServiceCategoryStringId(String address) {
        int serviceCategory = 0;

        // Provider 4 maps to the resource ids whose names end in "alert" rather than "alerts".
        if (SAAccessoryConfig.getCMASProvider() == 4) {
            if (address.contains("Presidential")) {
                serviceCategory = R.string.cmas_presidential_alert;
            } else if (address.contains("Extreme")) {
                serviceCategory = R.string.cmas_extreme_alert;
            } else if (address.contains("Severe")) {
                serviceCategory = R.string.cmas_severe_alert;
            } else if (address.contains("Amber")) {
                serviceCategory = R.string.cmas_amber_alert;
            } else if (address.contains("CMASALL")) {
                serviceCategory = R.string.cmas_emergency_alerts;
            } else if  (address.contains("Test")) {
                serviceCategory = R.string.cmas_cmas_test_message;
            }
        } else {
            // For providers 6 and 7 the default is set first, so an address with no matching
            // keyword still gets a non-zero id.
            if (SAAccessoryConfig.getCMASProvider() == 6 ||
                SAAccessoryConfig.getCMASProvider() == 7) {
                serviceCategory = R.string.sae_presidential_alert;
            }
            if (address.contains("Presidential")) {
                if (SAAccessoryConfig.getCMASProvider() == 6 ||
                    SAAccessoryConfig.getCMASProvider() == 7) {
                    serviceCategory = R.string.sae_presidential_alert;
                } else {
                    serviceCategory = R.string.cmas_presidential_alerts;
                }
            } else if (address.contains("Extreme")) {
                serviceCategory = R.string.cmas_extreme_alerts;
            } else if (address.contains("Severe")) {
                serviceCategory = R.string.cmas_severe_alerts;
            } else if (address.contains("Amber")) {
                serviceCategory = R.string.cmas_amber_alerts;
            } else if (address.contains("CMASALL")) {
                serviceCategory = R.string.cmas_emergency_alerts;
            } else if  (address.contains("Test")) {
                serviceCategory = R.string.cmas_cmas_test_message;
            }
        }

        Log.v(TAG, "getCmasServiceCategory() address is " + address + "type is " + serviceCategory);

        return serviceCategory;
    }

    @Override
    public SANewMsgItem getNewMsgItem(SAMsgItem msgItem, int selection) {
        SANewMsgItem newMsgItem = new SANewMsgItem(msgItem);
        Cursor cmasCursor = null;

        try {
            // Selection 2 adds mReadSelection, 1 adds mSelection, and any other value adds no
            // extra filter to the id lookup.
            if (selection == 2) {
                cmasCursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mReadSelection,
                        msgItem.mMsgId);
            } else if (selection == 1) {
                cmasCursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mSelection,
                        msgItem.mMsgId);
            } else {
                cmasCursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, null,
                        msgItem.mMsgId);
            }

            // An empty cursor means the row is gone or was filtered out by the selection, so null
            // is returned; the finally block still closes the cursor.
            if (cmasCursor != null && cmasCursor.moveToFirst()) {
                newMsgItem.mDateTime = cmasCursor.getLong(DATE_IDX);
                newMsgItem.mThreadId = cmasCursor.getLong(THREADID_IDX);
                newMsgItem.mText = cmasCursor.getString(BODY_IDX);

                // The sim columns are read only when config reports both columns exist; a failure
                // is only logged, leaving mSimSlot at -1 and mSimImsi null.
                try {
                    if (SAAccessoryConfig.getExistSimSlotColumn(mType) && SAAccessoryConfig.getExistSimImsiColumn(mType)) {
                        newMsgItem.mSimSlot = cmasCursor.getInt(cmasCursor.getColumnIndexOrThrow("sim_slot"));
                        newMsgItem.mSimImsi = cmasCursor.getString(cmasCursor.getColumnIndexOrThrow("sim_imsi"));
                    }
                } catch (Exception e) {
                    Log.d(TAG, "get sim_slot, sim_imsi e :" + e.getMessage());
                }

                String address = cmasCursor.getString(ADDRESS_IDX);
                // The category label is used only when the Korean feature is off and the address
                // has a CMAS prefix; a 0 id or any other case falls back to the generic emergency
                // label. Example: "#Emergency Alert#Amber" gives an Amber label.
                if (!SAAccessoryConfig.isKORCMASFeatureEnabled() && isCmasPrefix(address)) {
                    int categoryStringId = getCmasServiceCategoryStringId(address);
                    newMsgItem.mAddress = mContext.getResources().getString(
                            categoryStringId != 0 ? categoryStringId : R.string.cmas_emergency_alerts);
                } else {
                    newMsgItem.mAddress = mContext.getString(R.string.cmas_emergency_alerts);
                }

                // The contact name is the same label, so the raw sender string is not shown as a
                // name.
                newMsgItem.mContactName = newMsgItem.mAddress;
            } else {
                Log.d(TAG, "Cmas deleted event");
                return null;
            }

        } finally {
            if (cmasCursor != null) {
                cmasCursor.close();
            }
        }

        // Second query on the sms/cmas path, filtered by sms_id; if no row comes back,
        // mServiceCategory and mExpires stay 0. Exceptions here are not caught.
        try {
            cmasCursor = SAMsgDbHelper.getUnreadCursors(mContext,
                    Uri.withAppendedPath(Telephony.Sms.CONTENT_URI, "cmas"),
                    new String[]{ "service_category", "expires" }, "sms_id=" + msgItem.mMsgId, null);
            if (cmasCursor != null && cmasCursor.moveToFirst()) {
                newMsgItem.mServiceCategory = cmasCursor.getInt(SERVICE_CATEGORY_IDX);
                newMsgItem.mExpires = cmasCursor.getLong(EXPIRES_IDX);
            }
        } finally {
            if (cmasCursor != null) {
                cmasCursor.close();
            }
        }

        return newMsgItem;
    }

    @Override
    public SANewMsgItem getNewMsgItemByMDC(SAMsgItem msgItem, int selection, String mdcKey, String mdcValue) {
        // Returns null for every input, so this type yields no item through the MDC path.
        return null;
    }

    @Override
    protected boolean isRecycleBinSupportedMessageType() {
        // Reports this message type as supported by the recycle bin.
        return true;
    }

    /**
     * Null or empty gives false; otherwise the check is a case-sensitive prefix match against
     * either sender prefix.
     */
    public static boolean isCmasPrefix(String addr) {
        if (TextUtils.isEmpty(addr)) {
            return false;
        }
        return addr.startsWith(CMAS_MESSAGE_SENDER_PREFIX) ||
                addr.startsWith(NEW_CMAS_MESSAGE_SENDER_PREFIX);
    }
}
