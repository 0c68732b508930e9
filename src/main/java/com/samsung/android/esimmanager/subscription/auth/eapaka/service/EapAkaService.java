package com.samsung.android.esimmanager.subscription.auth.eapaka.service;

import com.samsung.android.esimmanager.subscription.rest.RestBaseSettable;

/**
 * EAP-AKA authentication with the entitlement server: the initial request, then answers to its SIM challenges.
 */
public interface EapAkaService extends RestBaseSettable {
    void initialAuthN();

    void eapPayloadAuthN(int appType, String eapAkaChallenge);
}
