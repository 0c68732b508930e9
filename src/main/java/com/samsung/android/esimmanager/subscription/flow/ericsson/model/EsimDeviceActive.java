/*
 * Gson model for the device part of a pre-activation request. Every field carries @Expose and a
 * @SerializedName, so it is written to JSON under that hyphenated key rather than its Java name.
 */
package com.samsung.android.esimmanager.subscription.flow.ericsson.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EsimDeviceActive {
    @SerializedName("eid") @Expose
    private String eid;

    @SerializedName("device-type") @Expose
    private String deviceType;

    /**
     * The JSON key is serial-number, but the value comes from the constructor's
     * deviceSecondaryImei argument.
     */
    @SerializedName("serial-number") @Expose
    private String imei;

    @SerializedName("installed-iccids") @Expose
    private List<String> installedIccids;

    @SerializedName("device-name") @Expose
    private String deviceName;

    public EsimDeviceActive(String eid, String deviceSecondaryImei, List<String> iccids, String deviceName) {
        this.eid = eid;
        // The device type is fixed to this literal for every instance, because the constructor
        // does not take it as an argument.
        this.deviceType = "Samsung Gear";
        this.imei = deviceSecondaryImei;
        this.installedIccids = iccids;
        this.deviceName = deviceName;
    }
}
