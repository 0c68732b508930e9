package com.samsung.android.esimmanager.subscription.uimediator.message.data;

/**
 * What a check service status request asks for; the host manager names it (valueOf).
 */
public enum CheckServiceType {
    CHECK_ONE_NUMBER,
    SERVICE_CONFIG,
    SERVICE_CONFIG_OFFLINE
}
