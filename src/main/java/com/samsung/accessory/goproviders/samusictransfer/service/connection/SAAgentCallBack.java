/*
 * Two hooks SAConnection calls to make its agent start peer discovery or request a service
 * connection.
 */
package com.samsung.accessory.goproviders.samusictransfer.service.connection;

import com.samsung.android.sdk.accessory.SAPeerAgent;

public interface SAAgentCallBack {
    void dispatchFindPeerAgents(int serviceConnectionCommand);
    void dispatchRequestServiceConnection(SAPeerAgent peerAgent);
}
