/*
 * Maps the integer eligibility flag to constants, with UNKNOWN for any other code.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe.api.result;

public enum CompanionAppEligibility {
    DISABLED(0),
    ENABLED(1),
    UNKNOWN(-1);

    private int mValue;

    CompanionAppEligibility(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Linear scan; a value of 0 maps to DISABLED rather than UNKNOWN, and only codes such as 2
     * fall through.
     */
    public static CompanionAppEligibility get(int value) {
        for (CompanionAppEligibility type : CompanionAppEligibility.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
