package com.samsung.android.esimmanager.subscription.uimediator.message.data;

/**
 * How a subscription is changed: to another plan, or ended.
 */
public enum ChangeSubscriptionType {
    CHANGE_SUBSCRIPTION,
    UNSUBSCRIBE
}
