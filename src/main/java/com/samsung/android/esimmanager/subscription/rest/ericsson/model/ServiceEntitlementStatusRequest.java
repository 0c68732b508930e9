/*
 * Builds the serviceEntitlementStatus query for the esim service, with the method and a message id
 * of 1231 fixed. make rejects a null device id and returns the request in a list that may start
 * with a caller-supplied RequestBase, chosen by token type.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.samsung.android.esimmanager.subscription.rest.samsung.model.RequestBase;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.esimmanager.subscription.auth.data.TokenType;
import com.samsung.android.esimmanager.subscription.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceEntitlementStatusRequest extends RequestBase {

    /**
     * Starts empty and receives exactly one entry, esim, in the constructor. The initialiser runs
     * before the constructor body, so add has a list to work on.
     */
    @Expose
    @SerializedName("service-list")
    private List<String> serviceList = new ArrayList<>();

    @Expose
    @SerializedName("method")
    private String method = "serviceEntitlementStatus";

    @Expose
    @SerializedName("message-id")
    private int messageId = 1231;

    @Expose
    @SerializedName("device-id")
    private String deviceId;

    private ServiceEntitlementStatusRequest(@Nullable String deviceId) {
        // The bytes of deviceId, in the platform default charset, pass through
        // StrUtils.bytesToHexString and then StrUtils.hexStringToBase64.
        this.deviceId = StrUtils.hexStringToBase64(StrUtils.bytesToHexString(deviceId.getBytes()));
        this.serviceList.add("esim");
    }

    public static List<RequestBase> make(int tokenType, @Nullable RequestBase requestBase,
                                         @Nullable String deviceId) {

        if (deviceId == null) {
            throw new IllegalArgumentException("deviceId is null");
        }

        // When tokenType matches the AUTH_TOKEN or OAUTH_2 ordinal, requestBase is added first,
        // even if null. Any other value yields a one-element list.
        List<RequestBase> list = new ArrayList<>();
        if (tokenType == TokenType.AUTH_TOKEN.ordinal()
                || tokenType == TokenType.OAUTH_2.ordinal()) {
            list.add(requestBase);
        }
        list.add(new ServiceEntitlementStatusRequest(deviceId));
        return list;
    }
}
