/*
 * Builds the 3gppAuthentication request that carries an AKA challenge response, wrapped in a
 * one-element list. Callers go through make, which checks every argument and only then runs the
 * private constructor. A built request therefore never holds a null device id, IMSI-EAP or
 * challenge response. The device id is encoded with StrUtils.stringToBase64 straight from the
 * string.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.samsung.android.esimmanager.subscription.rest.samsung.model.RequestBase;

import android.os.Build;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class EapPayldRequest {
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

    @Expose
    @SerializedName("aka-challenge-rsp")
    private String akaChallengeRsp;

    /**
     * Private, so only make can create instances, and only after its checks. Method, device-type,
     * os-type and device-name are fixed here and are not taken from the caller.
     */
    private EapPayldRequest(int msgId, String deviceId, String imsiEap, String akaChallengeRsp) {
        this.method = "3gppAuthentication";
        this.messageId = msgId;
        this.deviceId = StrUtils.stringToBase64(deviceId);
        this.deviceType = 32;
        this.osType = 0;
        this.deviceName = Build.MODEL;
        this.imsiEap = imsiEap;
        this.akaChallengeRsp = akaChallengeRsp;
    }

    /**
     * Checks run in the order msgId, deviceId, imsiEap, akaChallengeRsp, and the first failure
     * throws IllegalArgumentException. A msgId of 0 passes; only negatives fail. For example,
     * make(-1, null, null, null) reports the message id, not the device id.
     */
    public static List<EapPayldRequest> make(int msgId, @Nullable String deviceId,
                                             @Nullable String imsiEap,
                                             @Nullable String akaChallengeRsp) {
        if (msgId < 0) {
            throw new IllegalArgumentException("messageId is null");
        }

        if (deviceId == null) {
            throw new IllegalArgumentException("deviceId is null");
        }

        if (imsiEap == null) {
            throw new IllegalArgumentException("imsiEap is null");
        }

        if (akaChallengeRsp == null) {
            throw new IllegalArgumentException("akaChallengeRsp is null");
        }

        // Each call returns a new list holding exactly one element, the new request.
        List<EapPayldRequest> requestList = new ArrayList<>();
        EapPayldRequest request = new EapPayldRequest(msgId, deviceId, imsiEap, akaChallengeRsp);
        requestList.add(request);

        return requestList;
    }
}
