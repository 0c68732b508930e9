package com.samsung.android.esimmanager.subscription.uimediator.message.data;

/**
 * Where a subscription is started; the watch's own flow is ON_DEVICE.
 */
public enum ScenarioType {
    ON_DEVICE
}
