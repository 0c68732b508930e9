/*
 * Builds the manageService call that carries a ServiceItem describing an eSIM device. make checks
 * the ids and builds an EsimDevice from the eid, imei and installed ICCIDs. It attaches that
 * device to the caller's ServiceItem and returns a list that may start with a caller-supplied
 * RequestBase, depending on the token type. The operation is always 0.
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

public class ManageServiceRequest extends RequestBase {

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
    @SerializedName("operation")
    private int operation;

    @Expose
    @SerializedName("service-item")
    private ServiceItem serviceItem;


    /**
     * Private, so requests come only from make. The ServiceItem object passed in is the one
     * stored.
     */
    private ManageServiceRequest(int messageId, String deviceId, ServiceItem serviceItem) {
        this.messageId = messageId;
        this.method = "manageService";
        this.deviceId = StrUtils.hexStringToBase64(StrUtils.bytesToHexString(deviceId.getBytes()));
        this.operation = 0;
        this.serviceItem = serviceItem;
    }

    public static List<RequestBase> make(int tokenType, @Nullable RequestBase requestBase, int messageId,
                                         @Nullable String deviceId, @Nullable String eid,
                                         @Nullable String imei, @Nullable List<String> installedIccids,
                                         @Nullable ServiceItem serviceItem) {
        // A message id of 0 passes; only negatives are rejected. installedIccids may be null and
        // is passed on as it is.
        if (messageId < 0) {
            throw new IllegalArgumentException("messageId is null");
        }

        if (deviceId == null) {
            throw new IllegalArgumentException("deviceId is null");
        }

        if (eid == null) {
            throw new IllegalArgumentException("eid is null");
        }

        if (imei == null) {
            throw new IllegalArgumentException("imei is null");
        }

        // Device type, device name and mode 1 are fixed. Only the eid, the imei and the ICCID list
        // come from the caller.
        EsimDevice device = new EsimDevice(eid, "Samsung Gear", "eSIM's gear", imei, installedIccids, 1);
        // Mutates the caller's ServiceItem, so any EsimDevice it held before is replaced and the
        // caller sees the new one.
        serviceItem.setEsimDevice(device);

        List<RequestBase> list = new ArrayList<>();
        // With tokenType equal to the AUTH_TOKEN or OAUTH_2 ordinal, the list is [requestBase,
        // this request]. Otherwise it is only [this request].
        if (tokenType == TokenType.AUTH_TOKEN.ordinal()
                || tokenType == TokenType.OAUTH_2.ordinal()) {
            list.add(requestBase);
        }
        list.add(new ManageServiceRequest(messageId, deviceId, serviceItem));
        return list;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getMethod() {
        return method;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getOperation() {
        return operation;
    }

    public ServiceItem getServiceItem() {
        return serviceItem;
    }
}
