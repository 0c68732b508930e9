/*
 * Holds one configuration record: an integer entitlement server vendor code, an ICCID string and
 * five integer status codes. The constructor sets all of them once, and there are getters but no
 * setters, so an instance does not change after it is built. Nothing here checks the values, so
 * the record keeps whatever it is given, including a null ICCID or any int.
 */
package com.samsung.android.esimmanager.subscription.flow.data;

public class CompanionConfiguration {

    private int mEntitlementServerVendor;
    private String mIccid;
    private int mServiceStatus;
    private int mCallForStatus;
    private int mMSgSyncStatus;
    private int mLogSyncStatus;
    private int mCallFwdSupplStatus;

    /**
     * Arguments go to fields in the order they are listed, and the fourth, mSgSyncStatus, is
     * stored in mMSgSyncStatus. Six of the seven parameters are ints, so the compiler cannot catch
     * two swapped status values and callers must keep this exact order.
     */
    public CompanionConfiguration(int entitlementServerVendor, String iccid, int serviceStatus,
                                  int callForStatus, int mSgSyncStatus, int logSyncStatus,
                                  int callFwdSupplStatus) {
        mEntitlementServerVendor = entitlementServerVendor;
        mIccid = iccid;
        mServiceStatus = serviceStatus;
        mCallForStatus = callForStatus;
        mMSgSyncStatus = mSgSyncStatus;
        mLogSyncStatus = logSyncStatus;
        mCallFwdSupplStatus = callFwdSupplStatus;
    }

    public int getEntitlementServerVendor() {
        return mEntitlementServerVendor;
    }

    public String getIccid() {
        return mIccid;
    }

    public int getServiceStatus() {
        return mServiceStatus;
    }

    public int getCallForStatus() {
        return mCallForStatus;
    }

    public int getMSgSyncStatus() {
        return mMSgSyncStatus;
    }

    public int getLogSyncStatus() {
        return mLogSyncStatus;
    }

    public int getCallFwdSupplStatus() {
        return mCallFwdSupplStatus;
    }
}
