/*
 * Builds a 3gppAuthentication message that carries an app token. The token and message id are
 * copied from an IpAuthResponse, and the other fields are fixed or derived from the handset.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.samsung.android.esimmanager.subscription.rest.samsung.model.RequestBase;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.util.StrUtils;

public class IpAuthTokenMessage extends RequestBase {
    @Expose
    @SerializedName("app-token")
    private String appToken;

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
     * resp and deviceId must be non-null. getAppToken may return null, which is then stored as it
     * is. The bytes of deviceId, in the platform default charset, are hex-encoded by
     * StrUtils.bytesToHexString and then passed to StrUtils.hexStringToBase64.
     */
    public IpAuthTokenMessage(IpAuthResponse resp, String deviceId) {
        this.appToken = resp.getAppToken();
        this.deviceName = Build.MODEL;
        this.deviceType = 32;
        this.osType = 0;
        this.deviceId = StrUtils.hexStringToBase64(StrUtils.bytesToHexString(deviceId.getBytes()));
        this.messageId = resp.getMessageId();
        this.method = "3gppAuthentication";
    }
}
