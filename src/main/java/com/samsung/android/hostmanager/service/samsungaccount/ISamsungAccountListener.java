package com.samsung.android.hostmanager.service.samsungaccount;

/**
 * Callbacks for account data, the data network preference, the user-data socket and readiness.
 */
public interface ISamsungAccountListener {

    public String onGetSendingUserDataSocket();

    public void onSetSendingUserDataSocket(String device, boolean accept);

    public void onSetAccount(SamsungAccountData saData);

    public void onSetScsPreference(boolean isDataNetworkAllowed);

    public void onSAReady();
}
