/*
 * Declares the telephony calls a multi-SIM implementation must provide: slot and subscription
 * mapping, default subscriptions, and per-subscription state. That state covers phone type, calls,
 * roaming, data, SIM, numbers and operators. Most queries come in two forms, one taking only a
 * subscription id and one that also takes the TelephonyManager or SubscriptionManager to use.
 * Constants such as slots and subscription types are methods, so each implementation supplies its
 * own values.
 */
package com.samsung.android.app.watchmanager.plugin.libinterface.sim;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public interface MultiSimManagerInterface {
    SubscriptionManager getSubscriptionManager(Context context);

    TelephonyManager getTelephonyManager(Context context);

    int SIMSLOT1();

    int SIMSLOT2();

    /**
     * Unlike the no-argument forms, these take a SubscriptionManager and a subscription id.
     */
    int SIMSLOT1(SubscriptionManager subscriptionManager, int subId);

    int SIMSLOT2(SubscriptionManager subscriptionManager, int subId);

    int TYPE_DATA();

    int TYPE_DEFAULT();

    int TYPE_SMS();

    int TYPE_VOICE();

    int getSimSlotCount();

    int getSimSlotCount(TelephonyManager telephonyManager);

    boolean isMultiSimSlot(TelephonyManager telephonyManager);

    int getCurrentPhoneType(int subId);

    int getCurrentPhoneType(TelephonyManager telephonyManager, int subId);

    boolean isNetworkRoaming(int subId);

    boolean isNetworkRoaming(TelephonyManager telephonyManager, int subId);

    int getSimState(TelephonyManager telephonyManager, int subId);

    String getSubscriberId(TelephonyManager telephonyManager, int subId);

    boolean hasIccCard(TelephonyManager telephonyManager, int subId);

    /**
     * Returns an array, so callers must handle zero or several ids for one slot.
     */
    int[] getSubscriptionId(SubscriptionManager subscriptionManager, int slotId);

    int getSlotId(int subId);

    int getDefaultSubscriptionId(int type);

    int getCallState(int subId);

    int getCallState(TelephonyManager telephonyManager, int subId);

    int getInsertedSimNum(SubscriptionManager subscriptionManager);

    String getLine1Number(int subId);

    String getLine1Number(TelephonyManager telephonyManager, int subId);

    String getSimOperator(int subId);

    String getSimOperator(SubscriptionManager subscriptionManager, int subId);

    String getTelephonyProperty(String propertyName, int slotId, String defaultValue);

    int getDataState(TelephonyManager telephonyManager, int subId);

    int getIndexSimProfile(int subId);
    boolean isInsertedSimSlot(int slotId);
    /**
     * The default SMS subscription is returned as Object and getPhoneId takes Object, so the two
     * calls pair up without fixing the id type.
     */
    Object getDefaultSmsSubId();
    int getPhoneId(Object subId);
}
