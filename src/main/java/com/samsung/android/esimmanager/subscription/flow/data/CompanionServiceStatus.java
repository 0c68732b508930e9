/*
 * Enumerates four service states: activated, activating, deactivated and not subscribed.
 */
package com.samsung.android.esimmanager.subscription.flow.data;

public enum CompanionServiceStatus {
    ACTIVATED,
    ACTIVATING,
    DEACTIVATED,
    NOT_SUBSCRIBED
}
