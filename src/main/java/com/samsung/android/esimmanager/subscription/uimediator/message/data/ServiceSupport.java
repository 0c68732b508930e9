package com.samsung.android.esimmanager.subscription.uimediator.message.data;

/**
 * Whether the operator supports the companion service; UNKNOWN until the server says.
 */
public enum ServiceSupport {
    UNKNOWN,
    SUPPORT,
    NOT_SUPPORT
}
