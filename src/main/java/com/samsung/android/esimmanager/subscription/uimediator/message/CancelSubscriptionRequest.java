package com.samsung.android.esimmanager.subscription.uimediator.message;

/**
 * A UI request to cancel the subscription in progress; it carries no fields of its own.
 */
public class CancelSubscriptionRequest extends Request {
}
