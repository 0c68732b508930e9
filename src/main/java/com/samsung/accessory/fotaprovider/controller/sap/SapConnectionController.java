/*
 * Implements the connection lifecycle by delegating each operation to the FotaSAAgentController
 * singleton. Here "connected" means its backend agent is available. closeConnection is guarded by
 * that check, and after closing the socket it blocks the calling thread for two seconds. Do not
 * call it on a thread that must stay responsive.
 */
package com.samsung.accessory.fotaprovider.controller.sap;

import com.samsung.accessory.fotaprovider.controller.ConnectionController;
import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSAAgentController;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.fotaprovider.util.GeneralUtil;

public final class SapConnectionController extends ConnectionController {
    private final long DELAY_FOR_CLOSE_CONNECTION_MILLISECONDS = 2000;

    @Override
    public void initializeDeviceOnly() {
        FotaSAAgentController.getInstance().initializeFotaSAAgentOnly();
    }

    @Override
    public void initializeDeviceAndStartXdmService() {
        FotaSAAgentController.getInstance().initializeFotaSAAgentWithStartingXdmService();
    }

    @Override
    public void releaseDevice() {
        FotaSAAgentController.getInstance().releaseFotaSAAgent();
    }

    @Override
    public void closeConnection() {
        // When the backend agent is unavailable, nothing is closed and only a warning is logged.
        if(isConnected()) {
            FotaSAAgentController.getInstance().closeSocketConnection();
            // The sleep runs on the caller's thread, so the method returns 2000 ms after the close
            // request.
            GeneralUtil.sleepInMilliseconds(DELAY_FOR_CLOSE_CONNECTION_MILLISECONDS);
        } else {
            Log.W("cannot close connection");
        }
    }

    @Override
    public boolean isConnected() {
        return FotaSAAgentController.getInstance().isBackendAgentAvailable();
    }
}
