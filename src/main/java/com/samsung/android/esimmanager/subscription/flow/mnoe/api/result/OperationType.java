/*
 * Maps integer operation codes to constants, with UNKNOWN for any code not listed.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe.api.result;

public enum OperationType {
    SUBSCRIBE(0),
    UNSUBSCRIBE(1),
    CHANGE_SUBSCRIPTION(2),

    UNKNOWN(-1);

    private int mValue;

    OperationType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Linear scan; 0 gives SUBSCRIBE rather than UNKNOWN, and e.g. 3 falls through to UNKNOWN.
     */
    public static OperationType get(int value) {
        for (OperationType type : OperationType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
