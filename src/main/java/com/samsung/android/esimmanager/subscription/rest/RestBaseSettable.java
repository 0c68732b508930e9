package com.samsung.android.esimmanager.subscription.rest;

/**
 * An auth service that calls the entitlement server through the flow's REST service.
 */
public interface RestBaseSettable {
    void setRestBase(RestBase restBase);
}
