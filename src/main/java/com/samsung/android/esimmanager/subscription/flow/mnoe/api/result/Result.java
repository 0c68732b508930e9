/*
 * Maps integer result codes to constants, with UNKNOWN for any code not listed.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe.api.result;

public enum Result {
    SUCCESS(1),
    GENERAL_ERROR(100),
    INVALID_OPERATION(101),
    INVALID_PARAMETER(102),

    UNKNOWN(-1);

    private int mValue;

    Result(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Linear scan; codes in the gap, e.g. get(2) or get(99), give UNKNOWN, as does get(103).
     */
    public static Result get(int value) {
        for (Result type : Result.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
