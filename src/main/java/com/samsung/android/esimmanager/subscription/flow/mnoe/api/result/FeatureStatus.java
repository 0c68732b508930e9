/*
 * Maps the integer support flag to constants, with UNKNOWN for any other code.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe.api.result;

public enum FeatureStatus {
    SUPPORTED(1),
    NOT_SUPPORTED(0),

    UNKNOWN(-1);

    private int mValue;

    FeatureStatus(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Linear scan; 0 gives NOT_SUPPORTED rather than UNKNOWN, and e.g. 2 falls through to UNKNOWN.
     */
    public static FeatureStatus get(int value) {
        for (FeatureStatus type : FeatureStatus.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
