/*
 * Holds the outcome of a service check for a secondary device: its ICCID, subscription and service
 * status, and three support values for call forking, message sync and log sync. Instances come
 * from builder(), whose build() calls the package-private constructor. Every field also has a
 * public setter, so an object can change after it is built. equals, hashCode and toString all read
 * the fields through the getters in the same declared order, and equals and hashCode agree field
 * for field. Changing a field after the object is placed in a hash-based collection changes its
 * hash code, so a lookup there can miss it.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message.data;

public class CheckServiceData {
    /**
     * Null until set by the builder or setSecondaryDeviceIccid. equals compares it with
     * String.equals, so case and whitespace count.
     */
    private String mSecondaryDeviceIccid;
    private SubscriptionStatus mSubscriptionStatus;
    private ServiceStatus mServiceStatus;
    private ServiceSupport mCallForkStatus;
    private ServiceSupport mMsgSyncStatus;
    private ServiceSupport mLogSyncStatus;

    /**
     * Each setter replaces one field in place and returns nothing, unlike the builder methods, so
     * setter calls cannot be chained.
     */
    public void setCallForkStatus(ServiceSupport callForkStatus) {
        this.mCallForkStatus = callForkStatus;
    }

    public void setLogSyncStatus(ServiceSupport logSyncStatus) {
        this.mLogSyncStatus = logSyncStatus;
    }

    public void setMsgSyncStatus(ServiceSupport msgSyncStatus) {
        this.mMsgSyncStatus = msgSyncStatus;
    }

    public void setSecondaryDeviceIccid(String secondaryDeviceIccid) {
        this.mSecondaryDeviceIccid = secondaryDeviceIccid;
    }

    public void setServiceStatus(ServiceStatus serviceStatus) {
        this.mServiceStatus = serviceStatus;
    }

    public void setSubscriptionStatus(SubscriptionStatus subscriptionStatus) {
        this.mSubscriptionStatus = subscriptionStatus;
    }

    /**
     * Called on the other object by equals, so both sides must accept each other before any field
     * is compared; a subclass overriding this can keep equality symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof CheckServiceData;
    }

    /**
     * Walks the six fields in declared order and stops at the first mismatch. Each step treats two
     * nulls as equal and a single null as unequal.
     */
    public boolean equals(Object o) {
        boolean equal;
        if (o == this) {
            equal = true;
        } else if (!(o instanceof CheckServiceData)) {
            equal = false;
        } else {
            CheckServiceData other = (CheckServiceData) o;
            if (!other.canEqual(this)) {
                equal = false;
            } else {
                String thisSecondaryDeviceIccid = getSecondaryDeviceIccid();
                String otherSecondaryDeviceIccid = other.getSecondaryDeviceIccid();
                if (thisSecondaryDeviceIccid == null ? otherSecondaryDeviceIccid != null : !thisSecondaryDeviceIccid.equals(otherSecondaryDeviceIccid)) {
                    equal = false;
                } else {
                    SubscriptionStatus thisSubscriptionStatus = getSubscriptionStatus();
                    SubscriptionStatus otherSubscriptionStatus = other.getSubscriptionStatus();
                    if (thisSubscriptionStatus == null ? otherSubscriptionStatus != null : !thisSubscriptionStatus.equals(otherSubscriptionStatus)) {
                        equal = false;
                    } else {
                        ServiceStatus thisServiceStatus = getServiceStatus();
                        ServiceStatus otherServiceStatus = other.getServiceStatus();
                        if (thisServiceStatus == null ? otherServiceStatus != null : !thisServiceStatus.equals(otherServiceStatus)) {
                            equal = false;
                        } else {
                            ServiceSupport thisCallForkStatus = getCallForkStatus();
                            ServiceSupport otherCallForkStatus = other.getCallForkStatus();
                            if (thisCallForkStatus == null ? otherCallForkStatus != null : !thisCallForkStatus.equals(otherCallForkStatus)) {
                                equal = false;
                            } else {
                                ServiceSupport thisMsgSyncStatus = getMsgSyncStatus();
                                ServiceSupport otherMsgSyncStatus = other.getMsgSyncStatus();
                                if (thisMsgSyncStatus == null ? otherMsgSyncStatus != null : !thisMsgSyncStatus.equals(otherMsgSyncStatus)) {
                                    equal = false;
                                } else {
                                    ServiceSupport thisLogSyncStatus = getLogSyncStatus();
                                    ServiceSupport otherLogSyncStatus = other.getLogSyncStatus();
                                    // The last field assigns the result directly instead of only
                                    // clearing it, so reaching here with matching log sync values
                                    // yields true.
                                    equal = thisLogSyncStatus == null ? otherLogSyncStatus == null : thisLogSyncStatus.equals(otherLogSyncStatus);
                                }
                            }
                        }
                    }
                }
            }
        }
        return equal;
    }

    /**
     * Folds the six field hashes with multiplier 59, using 43 for a null field. With every field
     * null, the running value goes 102, 6061, 357642, 21100921, 1244954382; the sixth step exceeds
     * int range and wraps, which Java does without error.
     */
    public int hashCode() {
        String secondaryDeviceIccid = getSecondaryDeviceIccid();
        int result = (secondaryDeviceIccid == null ? 43 : secondaryDeviceIccid.hashCode()) + 59;
        SubscriptionStatus subscriptionStatus = getSubscriptionStatus();
        result = result * 59 + (subscriptionStatus == null ? 43 : subscriptionStatus.hashCode());
        ServiceStatus serviceStatus = getServiceStatus();
        result = result * 59 + (serviceStatus == null ? 43 : serviceStatus.hashCode());
        ServiceSupport callForkStatus = getCallForkStatus();
        result = result * 59 + (callForkStatus == null ? 43 : callForkStatus.hashCode());
        ServiceSupport msgSyncStatus = getMsgSyncStatus();
        result = result * 59 + (msgSyncStatus == null ? 43 : msgSyncStatus.hashCode());
        ServiceSupport logSyncStatus = getLogSyncStatus();
        return result * 59 + (logSyncStatus != null ? logSyncStatus.hashCode() : 43);
    }

    public static CheckServiceDataBuilder builder() {
        return new CheckServiceDataBuilder();
    }

    public String getSecondaryDeviceIccid() {
        return mSecondaryDeviceIccid;
    }

    public SubscriptionStatus getSubscriptionStatus() {
        return mSubscriptionStatus;
    }

    public ServiceStatus getServiceStatus() {
        return mServiceStatus;
    }

    public ServiceSupport getCallForkStatus() {
        return mCallForkStatus;
    }

    public ServiceSupport getMsgSyncStatus() {
        return mMsgSyncStatus;
    }

    public ServiceSupport getLogSyncStatus() {
        return mLogSyncStatus;
    }

    /**
     * Collects values through chainable methods, and any field not set reaches the constructor as
     * null. build() can be called more than once, each time making a new CheckServiceData from the
     * current values.
     */
    @java.lang.SuppressWarnings("all")
    public static class CheckServiceDataBuilder {
        private String secondaryDeviceIccid;
        private SubscriptionStatus subscriptionStatus;
        private ServiceStatus serviceStatus;
        private ServiceSupport callForkStatus;
        private ServiceSupport msgSyncStatus;
        private ServiceSupport logSyncStatus;

        CheckServiceDataBuilder() {
        }

        public CheckServiceDataBuilder secondaryDeviceIccid(final String secondaryDeviceIccid) {
            this.secondaryDeviceIccid = secondaryDeviceIccid;
            return this;
        }

        public CheckServiceDataBuilder subscriptionStatus(final SubscriptionStatus subscriptionStatus) {
            this.subscriptionStatus = subscriptionStatus;
            return this;
        }

        public CheckServiceDataBuilder serviceStatus(final ServiceStatus serviceStatus) {
            this.serviceStatus = serviceStatus;
            return this;
        }

        public CheckServiceDataBuilder callForkStatus(final ServiceSupport callForkStatus) {
            this.callForkStatus = callForkStatus;
            return this;
        }

        public CheckServiceDataBuilder msgSyncStatus(final ServiceSupport msgSyncStatus) {
            this.msgSyncStatus = msgSyncStatus;
            return this;
        }

        public CheckServiceDataBuilder logSyncStatus(final ServiceSupport logSyncStatus) {
            this.logSyncStatus = logSyncStatus;
            return this;
        }

        public CheckServiceData build() {
            return new CheckServiceData(this.secondaryDeviceIccid, this.subscriptionStatus, this.serviceStatus, this.callForkStatus, this.msgSyncStatus, this.logSyncStatus);
        }

        /**
         * Describes the builder's pending values, not a built object; unset fields print as null.
         */
        public String toString() {
            return "CheckServiceData.CheckServiceDataBuilder(" +
                    "secondaryDeviceIccid=" + this.secondaryDeviceIccid + ", " +
                    "subscriptionStatus=" + this.subscriptionStatus + ", " +
                    "serviceStatus=" + this.serviceStatus + ", " +
                    "callForkStatus=" + this.callForkStatus + ", " +
                    "msgSyncStatus=" + this.msgSyncStatus + ", " +
                    "logSyncStatus=" + this.logSyncStatus + ")";
        }
    }

    /**
     * Reads through the getters, so the output reflects the current state, including changes made
     * by setters after building.
     */
    public String toString() {
        return "CheckServiceData(" +
                "mSecondaryDeviceIccid=" + getSecondaryDeviceIccid() + ", " +
                "mSubscriptionStatus=" + getSubscriptionStatus() + ", " +
                "mServiceStatus=" + getServiceStatus() + ", " +
                "mCallForkStatus=" + getCallForkStatus() + ", " +
                "mMsgSyncStatus=" + getMsgSyncStatus() + ", " +
                "mLogSyncStatus=" + getLogSyncStatus() + ")";
    }

    /**
     * Package-private, so code outside this package must go through builder(). Arguments are
     * stored as given, with no null checks.
     */
    @java.lang.SuppressWarnings("all")
    CheckServiceData(final String secondaryDeviceIccid, final SubscriptionStatus subscriptionStatus, final ServiceStatus serviceStatus, final ServiceSupport callForkStatus, final ServiceSupport msgSyncStatus, final ServiceSupport logSyncStatus) {
        this.mSecondaryDeviceIccid = secondaryDeviceIccid;
        this.mSubscriptionStatus = subscriptionStatus;
        this.mServiceStatus = serviceStatus;
        this.mCallForkStatus = callForkStatus;
        this.mMsgSyncStatus = msgSyncStatus;
        this.mLogSyncStatus = logSyncStatus;
    }
}
