/*
 * Carries the mobile country and network codes for the operator lookup. make rejects a null for
 * either, while the public constructor and public fields let them be set without that check.
 */
package com.samsung.android.esimmanager.subscription.rest.sgc.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SgcGetOperatorInfoRequest {
    @Expose @SerializedName("mcc") public String mcc;
    @Expose @SerializedName("mnc") public String mnc;

    public SgcGetOperatorInfoRequest(String mcc, String mnc) {
        this.mcc = mcc;
        this.mnc = mnc;
    }

    public static SgcGetOperatorInfoRequest make(@Nullable String mcc, @Nullable String mnc)
            throws IllegalArgumentException {
        if (mcc == null) {
            throw new IllegalArgumentException("mcc is null");
        }
        if (mnc == null) {
            throw new IllegalArgumentException("mnc is null");
        }
        return new SgcGetOperatorInfoRequest(mcc, mnc);
    }
}
