/*
 * Implements ESInterface by keeping the object passed to registerESResponseInterface; each request
 * method has an empty body, so calling it returns at once without notifying that object.
 */
package com.samsung.android.esimmanager;

import esimmanagerinterface.ESInterface;
import esimmanagerinterface.ESResponseInterface;

public class ESInterfaceServerImpl implements ESInterface {

    private static final String TAG = ESInterfaceBackendImpl.class.getSimpleName();

    /**
     * Holds the last registered response object; a later registration replaces it, and null is
     * stored as given.
     */
    private ESResponseInterface mESResponseInterface;

    @Override
    public void registerESResponseInterface(ESResponseInterface esResponseInterface) {
        mESResponseInterface = esResponseInterface;
    }

    @Override
    public void esimStartAuthorization() {

    }

    @Override
    public void esimRegisterPush() {

    }

    @Override
    public void startSearchEsimProfile() {

    }

    @Override
    public void esimSubscribePlan() {

    }

    @Override
    public void esimAcquireConfiguration() {

    }

    @Override
    public void esimNotifyCallForwardingInfo() {

    }
}
