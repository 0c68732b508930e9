/*
 * Abstract lifecycle of the accessory link: initialize, with or without starting the XDM service,
 * release, close, and query connection state.
 */
package com.samsung.accessory.fotaprovider.controller;

public abstract class ConnectionController {
    public abstract void initializeDeviceOnly();
    public abstract void initializeDeviceAndStartXdmService();
    public abstract void releaseDevice();
    public abstract void closeConnection();
    public abstract boolean isConnected();
}
