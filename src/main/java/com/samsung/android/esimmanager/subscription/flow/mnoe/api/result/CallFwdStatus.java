/*
 * Maps integer call-forwarding codes to constants, with UNKNOWN for any code not listed.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe.api.result;

public enum CallFwdStatus {
    DEACTIVATE_CALL_FORWARDING(1),
    UNCONDITIONAL(2),
    CONDITIONAL_ALL(3),
    CONDITIONAL_UNANSWERED(4),
    CONDITIONAL_BUSY(5),
    CONDITIONAL_NOT_REACHABLE(6),

    UNKNOWN(-1);

    private int mValue;

    CallFwdStatus(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Linear scan over values(); e.g. get(6) gives CONDITIONAL_NOT_REACHABLE, while get(0) or
     * get(7) gives UNKNOWN.
     */
    public static CallFwdStatus get(int value) {
        for (CallFwdStatus type : CallFwdStatus.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
