package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.provider.Telephony;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;

/**
 * Telephony facts the message events and senders need: whether the phone's sms table knows the
 * two-phone (using_mode) and recycle bin (bin_info) columns, and the slot / subscription mapping
 * of a multi-SIM phone.
 */
public class SATelephonyUtils {
    private static final String TAG = "GM/TelephonyUtils";

    private static Boolean sSupportedTwoPhone = null;
    private static Boolean sRecycleBinSupported = null;

    private SATelephonyUtils() {
    }

    /**
     * The sms table has a using_mode column only on a phone with a second (two-phone) number.
     * Checked once; false until the providers' context is set.
     */
    public static boolean isSupportedTwoPhone() {
        if (sSupportedTwoPhone == null) {
            Context context = SAProvidersApp.getContext();
            if (context == null) {
                return false;
            }
            sSupportedTwoPhone = SAMsgDbHelper.findExistColumnInTable(context, Telephony.Sms.CONTENT_URI, "using_mode");
            Log.d(TAG, "isSupportedTwoPhone = " + sSupportedTwoPhone);
        }
        return sSupportedTwoPhone;
    }

    /**
     * Deleted messages stay in the table with bin_info 1 where the messaging app has a recycle bin.
     */
    public static boolean isRecycleBinSupported() {
        if (sRecycleBinSupported == null) {
            Context context = SAProvidersApp.getContext();
            if (context == null) {
                return false;
            }
            sRecycleBinSupported = SAMsgDbHelper.findExistColumnInTable(context, Telephony.Sms.CONTENT_URI, "bin_info");
            Log.d(TAG, "isRecycleBinSupported = " + sRecycleBinSupported);
        }
        return sRecycleBinSupported;
    }

    /**
     * Slot of the subscription, 0 when it has none.
     */
    public static int getSlotId(Context context, int subId) {
        int slot = SubscriptionManager.getSlotIndex(subId);
        return slot == SubscriptionManager.INVALID_SIM_SLOT_INDEX ? 0 : slot;
    }

    /**
     * Subscription of the SIM in the slot, or the default SMS subscription when the slot has none
     * or the phone state can't be read.
     */
    public static int getSubscriptionId(Context context, int simSlot) {
        try {
            SubscriptionManager sm = context.getSystemService(SubscriptionManager.class);
            SubscriptionInfo info = sm != null ? sm.getActiveSubscriptionInfoForSimSlotIndex(simSlot) : null;
            if (info != null) {
                return info.getSubscriptionId();
            }
        } catch (SecurityException e) {
            Log.e(TAG, "getSubscriptionId " + e.getMessage());
        }
        return SubscriptionManager.getDefaultSmsSubscriptionId();
    }
}
