package com.samsung.android.esimmanager.subscription.uimediator.message.data;

/**
 * The state of the secondary device's service at the operator.
 */
public enum ServiceStatus {
    NOT_SUBSCRIBED,
    ACTIVATING,
    ACTIVATED,
    DEACTIVATED
}
