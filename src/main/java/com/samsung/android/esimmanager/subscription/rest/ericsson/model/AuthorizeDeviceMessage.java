/*
 * Builds the body of an authorizeDevice call. The constructor fills every field from a device id
 * and the handset model, and fixes the message id at 1.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.samsung.android.esimmanager.subscription.rest.samsung.model.RequestBase;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.util.StrUtils;

public class AuthorizeDeviceMessage extends RequestBase {
    @Expose
    @SerializedName("device-name")
    private String deviceName;

    @Expose
    @SerializedName("device-type")
    private int deviceType;

    @Expose
    @SerializedName("os-type")
    private int osType;

    @Expose
    @SerializedName("device-id")
    private String deviceId;

    @Expose
    @SerializedName("message-id")
    private int messageId;

    @Expose
    @SerializedName("method")
    private String method;

    /**
     * deviceId must not be null, since getBytes is called on it. Its bytes, in the platform
     * default charset, go through StrUtils.bytesToHexString and then StrUtils.hexStringToBase64
     * before being stored.
     */
    public AuthorizeDeviceMessage(String deviceId) {
        // Build.MODEL is read at construction time, so the name sent is the model string of the
        // phone running this code.
        this.deviceName = Build.MODEL;
        this.deviceType = 32;
        this.osType = 0;
        this.deviceId = StrUtils.hexStringToBase64(StrUtils.bytesToHexString(deviceId.getBytes()));
        this.messageId = 1;
        this.method = "authorizeDevice";
    }
}
