package com.samsung.android.esimmanager.subscription.uimediator.message.data;

/**
 * Whether a UI request's operation succeeded; its name is what the host manager gets.
 */
public enum OperationResult {
    SUCCESS,
    FAIL
}
