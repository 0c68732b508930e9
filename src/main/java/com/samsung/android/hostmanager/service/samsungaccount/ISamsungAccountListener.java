package com.samsung.android.hostmanager.service.samsungaccount;

/**
 * Callbacks for the user-data socket and readiness.
 */
public interface ISamsungAccountListener {

    public String onGetSendingUserDataSocket();

    public void onSetSendingUserDataSocket(String device, boolean accept);

    public void onSAReady();
}
