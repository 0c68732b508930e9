package com.samsung.android.esimmanager.subscription.uimediator.message.data;

/**
 * The companion device push events, in the order of the server's notifEvent codes (0 to 8).
 */
public enum PushEventType {
    AGREEMENT_COMPLETED,
    PLAN_SELECTION_COMPLETED,
    SERVICE_ACTIVATED,
    SERVICE_DEACTIVATED,
    CONFIG_CHANGED,
    SUBSCRIPTION_UNSUBSCRIBED,
    SUBSCRIPTION_EXPIRED,
    ELIGIBILITY_CHANGED,
    READY_TO_DOWNLOAD_PROFILE
}
