// Stand-in for the phone maker's framework class of this name (not in the Android SDK): its
// multi-SIM telephony helper. Answers from the public SubscriptionManager and TelephonyManager of
// the running application; slot and subscription ids follow SubscriptionManager. Called members
// only.
package com.samsung.android.telephony;

import android.app.ActivityThread;
import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class MultiSimManager {

    private static TelephonyManager tm(int subId) {
        Context context = ActivityThread.currentApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return SubscriptionManager.isValidSubscriptionId(subId) ? tm.createForSubscriptionId(subId) : tm;
    }

    private static int subIdOfSlot(int slotId) {
        int[] subIds = getSubscriptionId(slotId);
        return subIds != null && subIds.length > 0 ? subIds[0] : SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    public static int getSlotId(int subId) {
        return SubscriptionManager.getSlotIndex(subId);
    }

    public static int[] getSubscriptionId(int slotId) {
        Context context = ActivityThread.currentApplication();
        SubscriptionManager sm = context.getSystemService(SubscriptionManager.class);
        return sm == null ? null : sm.getSubscriptionIds(slotId);
    }

    /** type: 1 voice, 2 SMS, 3 data; anything else (0) the default subscription. */
    public static int getDefaultSubscriptionId(int type) {
        switch (type) {
            case 1: return SubscriptionManager.getDefaultVoiceSubscriptionId();
            case 2: return SubscriptionManager.getDefaultSmsSubscriptionId();
            case 3: return SubscriptionManager.getDefaultDataSubscriptionId();
            default: return SubscriptionManager.getDefaultSubscriptionId();
        }
    }

    public static int getDataState(int slotId) {
        return tm(subIdOfSlot(slotId)).getDataState();
    }

    public static int getCurrentPhoneType(int subId) {
        return tm(subId).getPhoneType();
    }

    public static String getLine1Number(int subId) {
        try {
            return tm(subId).getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static boolean isNetworkRoaming(int subId) {
        return tm(subId).isNetworkRoaming();
    }

    public static int getCallState(int subId) {
        return tm(subId).getCallState();
    }

    public static int getSimState(int slotId) {
        return tm(SubscriptionManager.INVALID_SUBSCRIPTION_ID).getSimState(slotId);
    }

    public static String getSimOperator(int subId) {
        return tm(subId).getSimOperator();
    }

    public static int getSimSlotCount() {
        return tm(SubscriptionManager.INVALID_SUBSCRIPTION_ID).getActiveModemCount();
    }

    public static int getInsertedSimCount() {
        int count = 0;
        for (int slot = 0; slot < getSimSlotCount(); slot++) {
            if (hasIccCard(slot)) {
                count++;
            }
        }
        return count;
    }

    public static boolean hasIccCard(int slotId) {
        return getSimState(slotId) != TelephonyManager.SIM_STATE_ABSENT
                && getSimState(slotId) != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public static String getSubscriberId(int subId) {
        try {
            return tm(subId).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The per-slot value of a comma-separated telephony system property. */
    public static String getTelephonyProperty(String property, int slotId, String defaultValue) {
        String value = android.os.SystemProperties.get(property);
        if (value != null && !value.isEmpty()) {
            String[] values = value.split(",");
            if (slotId >= 0 && slotId < values.length && !values[slotId].isEmpty()) {
                return values[slotId];
            }
        }
        return defaultValue;
    }
}
