/*
 * Implements each callback of ESResponseInterface with an empty body, so any authorization, push
 * registration, plan subscription, configuration, call-forwarding or registration response passed
 * to it returns without effect.
 */
package com.samsung.android.esimmanager;

import esimmanagerinterface.ESResponseInterface;

public class ESInterfaceBackendImpl implements ESResponseInterface {

    private static final String TAG = ESInterfaceBackendImpl.class.getSimpleName();

    @Override
    public void responseEsimStartAuthorization(int responseCode, Object authResponseData) {


    }

    @Override
    public void responseEsimRegisterPush(int responseCode) {

    }

    @Override
    public void responseEsimSubscribePlan(String msisdn) {

    }

    @Override
    public void responseEsimAcquireConfiguration(int responseCode, boolean isOnOneNumber) {

    }

    @Override
    public void responseEsimNotifyCallForwardingInfo(boolean responseValue) {

    }

    @Override
    public void responseRegisterESInterface(boolean responseValue) {
    }
}
