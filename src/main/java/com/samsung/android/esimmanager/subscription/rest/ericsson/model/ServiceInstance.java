package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One service on a registered device, with the eSIM device it runs on.
 */
public class ServiceInstance {
    @Expose
    @SerializedName("esim-device")
    private EsimDevice esimDevice;

    public EsimDevice getEsimDevice() {
        return esimDevice;
    }
}
