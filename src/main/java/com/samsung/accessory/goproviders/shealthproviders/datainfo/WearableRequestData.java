package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * A request from the watch, read from its JSON (Gson, field names are the keys): what it asks
 * for, and the watch's model name, protocol version and Samsung Health device type.
 */
public class WearableRequestData implements Serializable {
    private String requestMessage;
    private String device;
    private double version;
    private int deviceType;

    public String getRequestMessage() {
        return requestMessage;
    }

    public String getDevice() {
        return device;
    }

    public double getVersion() {
        return version;
    }

    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public String toString() {
        return "WearableRequestData [requestMessage=" + requestMessage + ", device=" + device
                + ", version=" + version + ", deviceType=" + deviceType + "]";
    }
}
