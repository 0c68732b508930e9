package com.samsung.android.hostmanager.jsonmodel.connectionexchange;

/**
 * A message of the connection exchange with the watch, read from its JSON.
 */
public interface ConnectionExchangeJSONModel {
    String getMsgId();

    String getDeviceId();
}
