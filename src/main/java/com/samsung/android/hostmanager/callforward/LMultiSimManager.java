/*
 * Answers per-SIM-slot telephony questions (whether there are two slots, SIM presence, operator,
 * call state, roaming, line number and phone type) through static helpers. When
 * SharedCommonUtils.isSamsungDevice is false, most helpers read the default TelephonyManager and
 * ignore the slot index. On Samsung devices they go through the MultiSimManagerFactory plugin,
 * first turning the slot index (0 or 1) into a subscription id with getMultiSimManagerSubId.
 * isSimExists instead branches on both vendor and API level, and getPhoneType calls it first so
 * that an empty slot gives "none" without any type lookup.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.sim.MultiSimManagerFactory;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;

public class LMultiSimManager {
    private static final String TAG = LMultiSimManager.class.getSimpleName();

    /**
     * Returns true only on a Samsung device whose plugin reports more than one slot, so a
     * slotCount of 2 gives true and 1 gives false. Non-Samsung devices always get false, whatever
     * their hardware.
     */
    public static boolean isDual() {

        if (!SharedCommonUtils.isSamsungDevice()) {
            return false;
        }

        TelephonyManager telephonyManager = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

        boolean res = false;
        int slotCount = MultiSimManagerFactory.get().getSimSlotCount(telephonyManager);

        Log.i(TAG, "isDual() - slotCount : " + slotCount);

        if (slotCount > 1) {
            res = true;
        }

        return res;
    }
    public static String getSimOperator(int simId) {
        Log.i(TAG, "getSimOperator() - simId : " + simId);

        // The non-Samsung path ignores simId and returns the operator of the default subscription.
        if (!SharedCommonUtils.isSamsungDevice()) {
            return ((TelephonyManager) HMApplication.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        }

        SubscriptionManager subscriptionManager = MultiSimManagerFactory.get()
                .getSubscriptionManager(HMApplication.getAppContext());
        // The plugin expects a subscription id, not a slot index, so the slot is mapped first.
        int subId = LMultiSimManager.getMultiSimManagerSubId(HMApplication.getAppContext(), simId);
        String simOperator = MultiSimManagerFactory.get()
                .getSimOperator(subscriptionManager, subId);
        Log.i(TAG, "getSimOperator() - simOperator : " + simOperator);
        return simOperator;

    }
    /**
     * SIM presence for a slot index, where 0 is the first slot and 1 the second. The rule for
     * "present" depends on which branch read the state.
     */
    public static boolean isSimExists(int simId) {

        TelephonyManager telephonyManager = (TelephonyManager) HMApplication.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Samsung devices below Android 12 query the slot through the multi-SIM plugin
        boolean isSamsungLegacy = SharedCommonUtils.isSamsungDevice() && Build.VERSION.SDK_INT < Build.VERSION_CODES.S;
        int simState;
        if (isSamsungLegacy) {
            simState = MultiSimManagerFactory.get().getSimState(telephonyManager, simId);
        } else {
            // The slot-indexed getSimState overload exists only from API 26, so older versions
            // report the default SIM's state and simId has no effect.
            if (Build.VERSION.SDK_INT >= 26) {
                simState = telephonyManager.getSimState(simId);
            } else {
                simState = telephonyManager.getSimState();
            }
        }

        Log.d(TAG, "simState for [" + simId + "] slot [" + simState + "]");
        boolean result = false;
        // The legacy plugin path counts a SIM only when it is READY, while the other path accepts
        // any state except UNKNOWN or ABSENT. For example, SIM_STATE_PIN_REQUIRED gives false on a
        // legacy Samsung device and true elsewhere.
        if (isSamsungLegacy) {
            if (simState == TelephonyManager.SIM_STATE_READY) {
                result = true; //Sim Exist
            }
        } else {
            if (simState != TelephonyManager.SIM_STATE_UNKNOWN && simState != TelephonyManager.SIM_STATE_ABSENT) {
                result = true; //Sim Exist
            }
        }
        Log.d(TAG, "isSimExists result [" + result + "]");
        return result;
    }

    public static boolean isIdleCallState(int simId) {
        Log.i(TAG, "isIdleCallState() - simId : " + simId);

        // Non-Samsung devices report the default call state, ignoring simId.
        if (!SharedCommonUtils.isSamsungDevice()) {
            return ((TelephonyManager) HMApplication.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE)).getCallState() == TelephonyManager.CALL_STATE_IDLE;
        }
        // The plugin's getCallState receives the mapped subscription id, not the slot index.
        int callState = MultiSimManagerFactory.get()
                .getCallState(LMultiSimManager.getMultiSimManagerSubId(HMApplication.getAppContext(), simId));
        boolean res = callState == TelephonyManager.CALL_STATE_IDLE;

        Log.i(TAG, "isIdleCallState() - callState : " + callState + ", res : " + res);
        return res;
    }

    public static boolean isNetworkRoaming(int simId) {
        Log.i(TAG, "isNetworkRoaming() - simId : " + simId);

        TelephonyManager telephonyManager = (TelephonyManager) HMApplication.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Non-Samsung devices report roaming for the default subscription only.
        if (!SharedCommonUtils.isSamsungDevice()) {
            return telephonyManager.isNetworkRoaming();
        }

        boolean roaming = MultiSimManagerFactory.get()
            .isNetworkRoaming(telephonyManager, LMultiSimManager.getMultiSimManagerSubId(HMApplication.getAppContext(), simId));

        Log.i(TAG, "isNetworkRoaming() - roaming : " + roaming);
        return roaming;
    }

    public static String getPhoneNumber(int simId) {
        Log.i(TAG, "getPhoneNumber() - simID : " + simId);
        TelephonyManager telephonyManager = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

        if (!SharedCommonUtils.isSamsungDevice()) {
            return telephonyManager.getLine1Number();
        }
        // The mapped subscription id selects which line's number the plugin returns.
        String res = MultiSimManagerFactory.get()
                .getLine1Number(telephonyManager, getMultiSimManagerSubId(HMApplication.getAppContext(), simId));
        CommonUtils.printPhoneNumber(TAG, "getPhoneNumber() - simId : ", res);

        return res;
    }

    /**
     * Maps the slot's phone type to "GSM", "CDMA" or "SIP". It returns "none" when the slot has no
     * SIM or when the type is any other value, such as PHONE_TYPE_NONE.
     */
    public static String getPhoneType(int simId) {
        Log.i(TAG, "getPhoneType() - simId : " + simId);

        boolean isSimExists = isSimExists(simId);
        if (!isSimExists) {
            Log.i(TAG, "getPhoneType() - sim doesn't exists");
            return "none";
        }

        String networkType = "none";

        // Off Samsung the default phone type is used, so both slot indexes yield the same answer
        // whenever a SIM is detected.
        if (!SharedCommonUtils.isSamsungDevice()) {
            TelephonyManager telephonyManager = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            int type = telephonyManager.getPhoneType();
            if (type == TelephonyManager.PHONE_TYPE_GSM) {
                networkType = "GSM";
            } else if (type == TelephonyManager.PHONE_TYPE_CDMA) {
                networkType = "CDMA";
            } else if (type == TelephonyManager.PHONE_TYPE_SIP) {
                networkType = "SIP";
            }
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

            int networkTypeInt = MultiSimManagerFactory.get()
                    .getCurrentPhoneType(telephonyManager, getMultiSimManagerSubId(HMApplication.getAppContext(), simId));
            Log.i(TAG, "getPhoneType() - networkTypeInt : " + networkTypeInt);
            if (networkTypeInt == TelephonyManager.PHONE_TYPE_GSM) {
                networkType = "GSM";
            } else if (networkTypeInt == TelephonyManager.PHONE_TYPE_CDMA) {
                networkType = "CDMA";
            } else if (networkTypeInt == TelephonyManager.PHONE_TYPE_SIP) {
                networkType = "SIP";
            }
        }

        Log.i(TAG, "getPhoneType() - networkType : " + networkType);
        return networkType;
    }

    /**
     * On Samsung devices, simId 1 uses the SIMSLOT2 accessor and every other value, including 0 or
     * an out-of-range index, falls back to SIMSLOT1. On non-Samsung devices SIMSLOT1 is always
     * used, and both accessors also receive simId.
     */
    private static int getMultiSimManagerSubId(Context context, int simId) {
        Log.i(TAG, "getMultiSimManagerSubId() - simId : " + simId);

        int subId;
        SubscriptionManager subscriptionManager = MultiSimManagerFactory.get().getSubscriptionManager(context);

        if (SharedCommonUtils.isSamsungDevice() && simId == 1) {
            subId = MultiSimManagerFactory.get().SIMSLOT2(subscriptionManager, simId);

        } else {
            subId = MultiSimManagerFactory.get().SIMSLOT1(subscriptionManager, simId);
        }
        Log.i(TAG, "getMultiSimManagerSubId() - subId : " + subId);
        return subId;
    }

}
