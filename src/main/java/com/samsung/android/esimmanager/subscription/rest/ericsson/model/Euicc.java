package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The eUICC of an eSIM device as the server knows it: the profile's ICCID, its state (1 active,
 * 2 inactive, 3 ready to download, as the flows read them; 0 or absent unknown) and where to
 * download it.
 */
public class Euicc {
    @Expose
    @SerializedName("iccid")
    private String iccid;

    @Expose
    @SerializedName("state")
    private int state;

    @Expose
    @SerializedName("smdp-fqdn")
    private String smdpFqdn;

    @Expose
    @SerializedName("matching-id")
    private String matchingId;

    public String getIccid() {
        return iccid;
    }

    public int getState() {
        return state;
    }

    /** A state the server has set (above 0). */
    public boolean isValidState() {
        return state > 0;
    }

    public String getSmdpFqdn() {
        return smdpFqdn;
    }

    public String getMatchingId() {
        return matchingId;
    }
}
