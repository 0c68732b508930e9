/*
 * Maps integer activation status codes to constants, with UNKNOWN for any code not listed.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe.api.result;

public enum ActivationServiceStatus {
    ACTIVATED(1),
    ACTIVATING(2),
    DEACTIVATED(3),
    DEACTIVATED_NO_REUSE(4),

    UNKNOWN(-1);

    private int mValue;

    ActivationServiceStatus(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Linear scan over values(); e.g. get(3) gives DEACTIVATED, while get(0) or get(5) gives
     * UNKNOWN.
     */
    public static ActivationServiceStatus get(int value) {
        for (ActivationServiceStatus type : ActivationServiceStatus.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
