package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The reply to a registered devices request: the devices of the subscriber and their services.
 */
public class RegisteredDevicesResponse extends ResponseBase {
    @Expose
    @SerializedName("device-infos")
    private List<DeviceInstance> deviceInfos;

    public List<DeviceInstance> getDeviceInfos() {
        return deviceInfos;
    }
}
