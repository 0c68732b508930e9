/*
 * Builds the registeredDevices query for a list of EIDs, with the method name and a message id of
 * 1232 fixed in field initialisers. make returns it in a list that may be preceded by a
 * caller-supplied RequestBase, depending on the token type.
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

public class RegisteredDevicesRequest extends RequestBase {

    /**
     * The constructor replaces this empty list, because field initialisers run before the
     * constructor body.
     */
    @Expose
    @SerializedName("eid-list")
    private List<String> eidList = new ArrayList<>();

    @Expose
    @SerializedName("method")
    private String method = "registeredDevices";

    @Expose
    @SerializedName("message-id")
    private int messageId = 1232;

    @Expose
    @SerializedName("device-id")
    private String deviceId;

    private RegisteredDevicesRequest(@Nullable String deviceId,
                                     @Nullable List<String> eidList) {
        // Encodes deviceId with StrUtils.stringToBase64 directly, without the hex step used in
        // ServiceEntitlementStatusRequest.
        this.deviceId = StrUtils.stringToBase64(deviceId);
        this.eidList = eidList;
    }

    public static List<RequestBase> make(int tokenType, @Nullable RequestBase requestBase,
                                         @Nullable String deviceId, @Nullable List<String> eidList) {

        if (deviceId == null) {
            throw new IllegalArgumentException("deviceId is null");
        }

        List<RequestBase> list = new ArrayList<>();
        // For the AUTH_TOKEN or OAUTH_2 ordinal the list has two entries, with requestBase first;
        // otherwise it has one. eidList is not checked and may be null.
        if (tokenType == TokenType.AUTH_TOKEN.ordinal()
                || tokenType == TokenType.OAUTH_2.ordinal()) {
            list.add(requestBase);
        }
        list.add(new RegisteredDevicesRequest(deviceId, eidList));
        return list;
    }
}
