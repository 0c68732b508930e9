/*
 * Bridges accessory code to the phone-side provider's stored state. The device id, polling
 * location, delta hash and FUMO status are read from ProviderInfo and the XDB adapters. Scope
 * checks and update results are forwarded to the XDMSecReceiverApiCall singleton. The class keeps
 * no state of its own: each getter queries the underlying store on every call, so values reflect
 * whatever was last saved there.
 */
package com.samsung.accessory.fotaprovider;

import com.welveza.XDMSecReceiverApiCall;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.file.XDBPollingAdp;
import com.sec.android.fotaprovider.common.FotaProviderState;
import com.sec.android.fotaprovider.common.ProviderInfo;
import com.samsung.android.fotaprovider.util.GeneralUtil;

public class FotaProviderCaller {
    private static final FotaProviderCaller instance = new FotaProviderCaller();
    public static FotaProviderCaller getInstance() {
        return instance;
    }
    private FotaProviderCaller() { /* do nothing */ }

    public String getProviderDeviceId() {
        // A fresh ProviderInfo is built on every call rather than the id being cached.
        return new ProviderInfo().getDeviceID();
    }
    public String getPollingUrl() {
        return XDBPollingAdp.xdbGetPollingInfo().getPreUrl();
    }
    public String getPollingVersionFilename() {
        return XDBPollingAdp.xdbGetPollingInfo().getVersionFileName();
    }
    
    public String getDeltaMD5() {
        return XDBFumoAdp.xdbGetFUMODeltaHash();
    }

    public void showOnPhoneIfAvailable() {
        // Acts only when the stored FUMO status allows showing on the phone; otherwise the call
        // does nothing. The screen is turned on before xdmPull is issued.
        if(FotaProviderState.isAvailableShowOnPhone(XDBFumoAdp.xdbGetFUMOStatus())) {
            GeneralUtil.turnScreenOn();
            XDMSecReceiverApiCall.getInstance().xdmPull();
        }
    }
    
    public void updateSysScopeStatus(int scope, int apiStatus) {
        XDMSecReceiverApiCall.getInstance().sysScopeCheckProcess(scope, apiStatus);
    }

    public void reportUpdateResult(int scope, int apiStatus) {
        XDMSecReceiverApiCall.getInstance().xdmUpdateResults(scope, apiStatus);
    }
}
