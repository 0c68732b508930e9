/*
 * Builds the smallest 3gppAuthentication request: only the message id, the encoded device id and
 * fixed device fields, with no IMSI-EAP and no challenge response. make checks its arguments,
 * calls the private constructor and returns the request in a one-element list.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import android.os.Build;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class IpAuthRequest {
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

    /**
     * deviceId goes through StrUtils.stringToBase64, not the hex-then-Base64 path used by the
     * RequestBase messages.
     */
    private IpAuthRequest(int msgId, String deviceId) {
        this.method = "3gppAuthentication";
        this.messageId = msgId;
        this.deviceId = StrUtils.stringToBase64(deviceId);
        this.deviceType = 32;
        this.osType = 0;
        this.deviceName = Build.MODEL;
    }

    /**
     * msgId must be zero or more and deviceId must be non-null, or IllegalArgumentException is
     * thrown. The message id is checked first. A valid call returns a new list holding exactly one
     * request.
     */
    public static List<IpAuthRequest> make(int msgId, @Nullable String deviceId) {
        if (msgId < 0) {
            throw new IllegalArgumentException("messageId is null");
        }

        if (deviceId == null) {
            throw new IllegalArgumentException("deviceId is null");
        }

        List<IpAuthRequest> ipAuthRequestList = new ArrayList<>();
        IpAuthRequest request = new IpAuthRequest(msgId, deviceId);
        ipAuthRequestList.add(request);

        return ipAuthRequestList;
    }
}
