/*
 * Builds a 3gppAuthentication message that carries an AKA token. The token and message id are
 * taken from an EapPayldResponse, and the IMSI-EAP string, the encoded device id and fixed device
 * fields are added to them.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.samsung.android.esimmanager.subscription.rest.samsung.model.RequestBase;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.util.StrUtils;

public class EapAkaTokenMessage extends RequestBase {
    @Expose
    @SerializedName("aka-token")
    private String akaToken;

    @Expose
    @SerializedName("device-name")
    private String deviceName;

    @Expose
    @SerializedName("device-type")
    private int deviceType;

    @Expose
    @SerializedName("imsi-eap")
    private String imsiEap;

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

    @Expose
    @SerializedName("app-token")
    private String appToken;

    /**
     * response and deviceId must both be non-null, since methods are called on each. imsiEap is
     * stored unchanged and may be null.
     */
    public EapAkaTokenMessage(EapPayldResponse response, String imsiEap, String deviceId) {
        this.akaToken = response.getAkaToken();
        this.deviceName = Build.MODEL;
        this.deviceType = 32;
        this.imsiEap = imsiEap;
        this.osType = 0;
        this.deviceId = StrUtils.hexStringToBase64(StrUtils.bytesToHexString(deviceId.getBytes()));
        // The message id is copied from the response instead of being fixed, so it follows
        // whatever id the response carried.
        this.messageId = response.getMessageId();
        this.method = "3gppAuthentication";
    }
}
