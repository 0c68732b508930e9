/*
 * Adapts the interface's multi-SIM queries to static calls on the telephony MultiSimManager class
 * of the same simple name, which is why every call to it is fully qualified. Overloads that take a
 * TelephonyManager or SubscriptionManager ignore it and pass only the slot or subscription id;
 * several of them delegate to the overload without a manager, so both share one path. Slot indices
 * and default-subscription types are fixed ints. Only the two manager getters use the Context, and
 * the class keeps no state.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.sim;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.samsung.android.app.watchmanager.plugin.libinterface.sim.MultiSimManagerInterface;

public class MultiSimManager implements MultiSimManagerInterface {
    @Override
    public int getSlotId(int simProfileId) {
        // The profile id is passed unchanged as the id whose slot is looked up.
        return com.samsung.android.telephony.MultiSimManager.getSlotId(simProfileId);
    }

    @Override
    public int getDataState(TelephonyManager m, int slotId) {
        // The TelephonyManager is ignored; the state comes from the slot id alone.
        return com.samsung.android.telephony.MultiSimManager.getDataState(slotId);
    }

    @Override
    public int getDefaultSubscriptionId(int type) {
        return com.samsung.android.telephony.MultiSimManager.getDefaultSubscriptionId(type);
    }

    @Override
    public int SIMSLOT1() {
        // Slots are zero-based: SIMSLOT1 is 0 and SIMSLOT2 is 1.
        return 0;
    }

    @Override
    public int SIMSLOT1(SubscriptionManager m, int profileId) {
        // The manager and profile id are ignored, so this always returns 0.
        return SIMSLOT1();
    }

    @Override
    public int SIMSLOT2() {
        return 1;
    }

    @Override
    public int SIMSLOT2(SubscriptionManager m, int profileId) {
        return SIMSLOT2();
    }

    @Override
    public int TYPE_DATA() {
        // The TYPE_ codes are the values passed to getDefaultSubscriptionId; getDefaultSmsSubId
        // below passes TYPE_SMS, which is 2.
        return 3;
    }

    @Override
    public int TYPE_DEFAULT() {
        return 0;
    }

    @Override
    public int TYPE_SMS() {
        return 2;
    }

    @Override
    public int TYPE_VOICE() {
        return 1;
    }

    @Override
    public TelephonyManager getTelephonyManager(Context context) {
        // getSystemService returns null when the telephony service is not available, and that null
        // is passed on.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public SubscriptionManager getSubscriptionManager(Context context) {
        SubscriptionManager subscriptionManager = null;
        // SubscriptionManager.from exists only from API 22 (LOLLIPOP_MR1); on older releases this
        // returns null, so callers must check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            subscriptionManager = SubscriptionManager.from(context);
        }
        return subscriptionManager;
    }

    @Override
    public int[] getSubscriptionId(SubscriptionManager m, int slotId) {
        // The SubscriptionManager is ignored; the ids for the slot come from the static call.
        int[] subIds = com.samsung.android.telephony.MultiSimManager.getSubscriptionId(slotId);
        return subIds;
    }

    @Override
    public int getIndexSimProfile(int subId) {
        // Returns -1 for every subscription id.
        return -1;
    }

    @Override
    public int getCurrentPhoneType(int subId) {
        return com.samsung.android.telephony.MultiSimManager.getCurrentPhoneType(subId);
    }

    @Override
    public int getCurrentPhoneType(TelephonyManager m, int subId) {
        return com.samsung.android.telephony.MultiSimManager.getCurrentPhoneType(subId);
    }

    @Override
    public String getLine1Number(int subId) {
        return com.samsung.android.telephony.MultiSimManager.getLine1Number(subId);
    }

    @Override
    public String getLine1Number(TelephonyManager m, int subId) {
        // Delegates to the one-argument form, so both overloads give the same result.
        return getLine1Number(subId);
    }

    @Override
    public boolean isNetworkRoaming(int subId) {
        return com.samsung.android.telephony.MultiSimManager.isNetworkRoaming(subId);
    }

    @Override
    public boolean isNetworkRoaming(TelephonyManager m, int subId) {
        return isNetworkRoaming(subId);
    }

    @Override
    public int getCallState(int subId) {
        return com.samsung.android.telephony.MultiSimManager.getCallState(subId);
    }

    @Override
    public int getCallState(TelephonyManager m, int subId) {
        return getCallState(subId);
    }

    @Override
    public int getSimState(TelephonyManager m, int slotId) {
        return com.samsung.android.telephony.MultiSimManager.getSimState(slotId);
    }

    @Override
    public String getSimOperator(int subId) {
        return com.samsung.android.telephony.MultiSimManager.getSimOperator(subId);
    }

    @Override
    public String getSimOperator(SubscriptionManager m, int subId) {
        // Returns null for every input; the one-argument overload is the one that queries the
        // operator.
        return null;
    }

    @Override
    public int getSimSlotCount() {
        return com.samsung.android.telephony.MultiSimManager.getSimSlotCount();
    }

    @Override
    public int getSimSlotCount(TelephonyManager m) {
        return getSimSlotCount();
    }

    @Override
    public int getInsertedSimNum(SubscriptionManager m) {
        // The SubscriptionManager is ignored; the count comes from the static call.
        return com.samsung.android.telephony.MultiSimManager.getInsertedSimCount();
    }

    @Override
    public boolean hasIccCard(TelephonyManager m, int slotId) {
        return com.samsung.android.telephony.MultiSimManager.hasIccCard(slotId);
    }

    @Override
    public String getSubscriberId(TelephonyManager m, int subId) {
        return com.samsung.android.telephony.MultiSimManager.getSubscriberId(subId);
    }

    @Override
    public boolean isMultiSimSlot(TelephonyManager m) {
        // True only when there are more slots than one, for example 2 slots gives true and 1 gives
        // false; the manager is ignored.
        return getSimSlotCount() > 1;
    }

    @Override
    public String getTelephonyProperty(String propertyKey, int slotId, String defaultValue) {
        return com.samsung.android.telephony.MultiSimManager.getTelephonyProperty(propertyKey, slotId, defaultValue);
    }

    /** A card is in the slot. */
    @Override
    public boolean isInsertedSimSlot(int slotId) {
        // Same call as hasIccCard, without the manager parameter.
        return com.samsung.android.telephony.MultiSimManager.hasIccCard(slotId);
    }

    @Override
    public Object getDefaultSmsSubId() {
        // The int subscription id is autoboxed to an Integer to fit the Object return type.
        return com.samsung.android.telephony.MultiSimManager.getDefaultSubscriptionId(TYPE_SMS());
    }

    /** The slot of a subscription id (an Integer). */
    @Override
    public int getPhoneId(Object subId) {
        // The cast and unboxing throw ClassCastException for a non-Integer argument and
        // NullPointerException for null.
        return com.samsung.android.telephony.MultiSimManager.getSlotId((Integer) subId);
    }
}
