package com.samsung.android.esimmanager.subscription.uimediator.message;

/**
 * The answer to a cancel subscription request.
 */
public class CancelSubscriptionResponse extends Response {
}
