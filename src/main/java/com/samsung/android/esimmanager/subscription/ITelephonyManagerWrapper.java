/*
 * Declares the SIM and subscriber queries for one SIM slot; setTelephonyManagerWithSlotIndex
 * selects the slot that the other getters read from.
 */
package com.samsung.android.esimmanager.subscription;

public interface ITelephonyManagerWrapper {
    void setTelephonyManagerWithSlotIndex(int slotIndex);


    String getDeviceId();

    String getIccid();

    String getSubscriberId();

    String getIccAuthentication(int authType, String challenge);

    String getGroupIdLevel1();

    int getSimState();


    String getSubscriptionId();

    String getImsiEap();
}
