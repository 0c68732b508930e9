package com.samsung.android.esimmanager.subscription.uimediator.message.data;

/**
 * Whether the secondary device needs a subscription.
 */
public enum SubscriptionStatus {
    NEED_TO_SUBSCRIBE,
    ALREADY_SUBSCRIBED,
    NO_REUSE,
    NO_DATA
}
