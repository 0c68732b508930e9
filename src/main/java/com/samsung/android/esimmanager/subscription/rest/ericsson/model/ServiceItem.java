/*
 * Names a service, optionally records the t-c-user-ack flag, and carries the EsimDevice that
 * ManageServiceRequest.make attaches before the request is sent.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceItem {
    @Expose
    @SerializedName("service-name")
    private String serviceName;

    @Expose
    @SerializedName("t-c-user-ack")
    private Boolean tCAcked;

    @Expose
    @SerializedName("esim-device")
    private EsimDevice esimDevice;

    /**
     * Leaves tCAcked null. With Gson's default settings, a null field is left out of the JSON
     * entirely.
     */
    public ServiceItem(String serviceName) {
        this.serviceName = serviceName;
    }

    public ServiceItem(String serviceName, boolean tCAcked) {
        this.serviceName = serviceName;
        this.tCAcked = tCAcked;
    }

    public String getServiceName() {
        return serviceName;
    }

    public boolean getTCAcked() {
        // unset when built without an acknowledgement
        return tCAcked != null && tCAcked;
    }

    public EsimDevice getEsimDevice() {
        return esimDevice;
    }

    /**
     * ManageServiceRequest.make calls this on the caller's object, replacing any earlier device.
     */
    public void setEsimDevice(EsimDevice esimDevice) {
        this.esimDevice = esimDevice;
    }
}
