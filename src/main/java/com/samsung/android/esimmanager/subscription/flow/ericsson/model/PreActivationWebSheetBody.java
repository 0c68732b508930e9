/*
 * Gson request body that pairs a websheet session token with a nested EsimDeviceActive object. The
 * constructor builds the nested object itself from the flat device arguments, so Gson writes them
 * as a JSON object under the esim-device-active key.
 */
package com.samsung.android.esimmanager.subscription.flow.ericsson.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PreActivationWebSheetBody {
    @SerializedName("websheet-session-token") @Expose
    private String mWebSheetToken;

    @SerializedName("esim-device-active") @Expose
    private EsimDeviceActive esimDeviceActive;

    public PreActivationWebSheetBody(String webViewSessionToken, String eid, String deviceSecondaryImei, List<String> iccids, String deviceName) {
        this.mWebSheetToken = webViewSessionToken;
        esimDeviceActive = new EsimDeviceActive(eid, deviceSecondaryImei,iccids, deviceName);
    }
}
