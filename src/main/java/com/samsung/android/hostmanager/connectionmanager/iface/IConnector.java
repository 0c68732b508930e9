package com.samsung.android.hostmanager.connectionmanager.iface;

import android.os.Bundle;
import android.os.Handler;

/**
 * The link of a client (ScmControllerImpl) to the connection-manager service.
 */
interface IConnector {
    void setCallback(Handler.Callback callback);

    void connect();

    void disconnect();

    boolean isServiceConnected();

    long requestAsync(CVMessage request, ResponseHandler handler);

    CVMessage requestSync(CVMessage request);

    boolean subscribeEvent(int eventID, Bundle bundle, EventHandler handler);

    void unsubscribeEvent(int eventID, Bundle bundle, EventHandler handler);

    void destroyInstance();
}
