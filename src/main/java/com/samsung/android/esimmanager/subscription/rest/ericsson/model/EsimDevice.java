/*
 * Holds one eSIM device as JSON. It is written out inside a ServiceItem when a manageService
 * request is built, and it is read back by Gson, which fills the fields by their keys. The
 * constructor sets six of the eight fields. euicc and mgmtToken have no constructor argument or
 * setter, so they are filled only when an object is read from JSON.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EsimDevice {

    @Expose
    @SerializedName("eid")
    private String eid;

    @Expose
    @SerializedName("device-type")
    private String deviceType;

    @Expose
    @SerializedName("device-name")
    private String deviceName;

    /**
     * The Java field imei maps to the JSON key serial-number.
     */
    @Expose
    @SerializedName("serial-number")
    private String imei;

    @Expose
    @SerializedName("installed-iccids")
    private List<String> intalledIccids;

    @Expose
    @SerializedName("e-uicc")
    private Euicc euicc;

    @Expose
    @SerializedName("mode")
    private Integer mode;

    @Expose
    @SerializedName("mgmt-token")
    private String mgmtToken;

    public String getEid() {
        return eid;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getImei() {
        return imei;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object.
     */
    public List<String> getIntalledIccids() {
        return intalledIccids;
    }

    public Euicc getEuicc() {
        return euicc;
    }

    public Integer getMode() {
        return mode;
    }

    public String getMgmtToken() {
        return mgmtToken;
    }

    /**
     * mode arrives as an int and is boxed into the Integer field. intalledIccids is stored by
     * reference and may be null.
     */
    public EsimDevice(String eid, String deviceType, String deviceName, String imei, List<String> intalledIccids, int mode) {
        this.eid = eid;
        this.deviceType = deviceType;
        this.deviceName = deviceName;
        this.imei = imei;
        this.intalledIccids = intalledIccids;
        this.mode = mode;
    }
}
