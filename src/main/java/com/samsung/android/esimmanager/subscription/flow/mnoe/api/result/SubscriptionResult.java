/*
 * Maps integer subscription result codes to constants, with UNKNOWN for any code not listed.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe.api.result;

public enum SubscriptionResult {
    USER_TO_SUBSCRIBE(1),
    DOWNLOAD_PROFILE(2),

    UNKNOWN(-1);

    private int mValue;

    SubscriptionResult(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Linear scan; get(2) gives DOWNLOAD_PROFILE, while 0, the default for a missing field, gives
     * UNKNOWN.
     */
    public static SubscriptionResult get(int value) {
        for (SubscriptionResult type : SubscriptionResult.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
