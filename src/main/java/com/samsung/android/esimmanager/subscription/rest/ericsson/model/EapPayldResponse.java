package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A reply of the EAP-AKA exchange: a new challenge (1003, in ResponseBase), or the aka token when
 * done (1000).
 */
public class EapPayldResponse extends ResponseBase {
    @Expose
    @SerializedName("aka-token")
    private String akaToken;

    public String getAkaToken() {
        return akaToken;
    }
}
