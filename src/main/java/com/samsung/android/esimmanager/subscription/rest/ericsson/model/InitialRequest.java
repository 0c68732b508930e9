/*
 * Builds a 3gppAuthentication request that carries an IMSI-EAP but no challenge response, returned
 * as a one-element list. make validates its inputs before calling the private constructor. The
 * constructor fixes the method name, device-type, os-type and device-name, and encodes the device
 * id with StrUtils.stringToBase64. Its fields are those of EapPayldRequest without
 * aka-challenge-rsp.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import android.os.Build;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class InitialRequest {
    @Expose
    @SerializedName("method")
    private String method;

    @Expose
    @SerializedName("message-id")
    private int messageId;

    @Expose
    @SerializedName("device-id")
    private String deviceId;

    @Expose
    @SerializedName("device-type")
    private int deviceType;

    @Expose
    @SerializedName("os-type")
    private int osType;

    @Expose
    @SerializedName("device-name")
    private String deviceName;

    @Expose
    @SerializedName("imsi-eap")
    private String imsiEap;


    /**
     * Reachable only through make, so deviceId and imsiEap are known to be non-null here.
     */
    private InitialRequest(int msgId, String deviceId, String imsiEap) {
        this.method = "3gppAuthentication";
        this.messageId = msgId;
        this.deviceId = StrUtils.stringToBase64(deviceId);
        this.deviceType = 32;
        this.osType = 0;
        this.deviceName = Build.MODEL;
        this.imsiEap = imsiEap;
    }

    /**
     * Checks msgId, then deviceId, then imsiEap, and throws IllegalArgumentException at the first
     * failure. A msgId of 0 is accepted; only negative values are rejected. For example, make(5,
     * "x", null) fails on imsiEap.
     */
    public static List<InitialRequest> make(int msgId, @Nullable String deviceId,
                                            @Nullable String imsiEap) {
        if (msgId < 0) {
            throw new IllegalArgumentException("messageId is null");
        }

        if (deviceId == null) {
            throw new IllegalArgumentException("deviceId is null");
        }

        if (imsiEap == null) {
            throw new IllegalArgumentException("imsiEap is null");
        }

        // Each call returns a new list holding exactly this one request.
        List<InitialRequest> requestList = new ArrayList<>();
        InitialRequest request = new InitialRequest(msgId, deviceId, imsiEap);
        requestList.add(request);

        return requestList;
    }
}
