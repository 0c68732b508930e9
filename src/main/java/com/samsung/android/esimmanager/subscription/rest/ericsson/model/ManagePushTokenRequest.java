/*
 * Builds the managePushToken call that sends a push token for the esim service. make validates the
 * message id, device id, operation and token. It then returns a list that may start with a
 * caller-supplied RequestBase, chosen by token type, followed by the new push-token request. The
 * public constructor does no checks, so only make guarantees the value ranges.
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

public class ManagePushTokenRequest extends RequestBase {

    @Expose
    @SerializedName("message-id")
    private int messageId;

    @Expose
    @SerializedName("method")
    private String method;

    @Expose
    @SerializedName("device-id")
    private String deviceId;

    @Expose
    @SerializedName("service-name")
    private String serviceName;

    @Expose
    @SerializedName("operation")
    private int operation;

    @Expose
    @SerializedName("push-token")
    private String pushToken;

    public int getMessageId() {
        return messageId;
    }

    public String getMethod() {
        return method;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getOperation() {
        return operation;
    }

    public String getPushToken() {
        return pushToken;
    }

    /**
     * Skips all validation. deviceId must be non-null, since getBytes is called on it. The service
     * name is fixed to esim and the method to managePushToken.
     */
    public ManagePushTokenRequest(int messageId, String deviceId,
                                  int operation, String pushToken) {
        this.messageId = messageId;
        this.method = "managePushToken";
        this.deviceId = StrUtils.hexStringToBase64(
                StrUtils.bytesToHexString(deviceId.getBytes()));
        this.serviceName = "esim";
        this.operation = operation;
        this.pushToken = pushToken;
    }

    public static List<RequestBase> make(int tokenType, @Nullable RequestBase requestBase,
                                         int messageId, @Nullable String deviceId,
                                         int operation, @Nullable String pushToken)
            throws IllegalArgumentException {

        // Zero is rejected here as well, so the message id must be at least 1.
        if (messageId <= 0) {
            throw new IllegalArgumentException("messageId is " + messageId);
        }

        if (deviceId == null) {
            throw new IllegalArgumentException("deviceId is null");
        }

        // Only 0 and 1 are accepted. For example, 2 or -1 throws, with the value in the message.
        if (operation < 0 || operation > 1) {
            throw new IllegalArgumentException("operation is " + operation);
        }

        if (pushToken == null) {
            throw new IllegalArgumentException("pushToken is null");
        }

        // When tokenType equals the ordinal of AUTH_TOKEN or OAUTH_2, requestBase comes first,
        // added as given even when null, so the list has two elements. For any other tokenType the
        // list holds only the push-token request.
        List<RequestBase> list = new ArrayList<>();
        if (tokenType == TokenType.AUTH_TOKEN.ordinal()
                || tokenType == TokenType.OAUTH_2.ordinal()) {
            list.add(requestBase);
        }
        list.add(new ManagePushTokenRequest(messageId, deviceId, operation, pushToken));
        return list;
    }
}
