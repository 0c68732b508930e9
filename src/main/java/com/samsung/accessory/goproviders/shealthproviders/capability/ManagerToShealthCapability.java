package com.samsung.accessory.goproviders.shealthproviders.capability;

import android.content.Intent;

import com.google.gson.GsonBuilder;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SACapability;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.IntentDataConnection;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

/**
 * Capability exchange asked for by the health app (REQUEST_MANAGER_CAPABILITY): the manager's own
 * capability, built as the one sent to the watch, goes to the health app.
 */
public class ManagerToShealthCapability {
    private static final String TAG = "SHealth_Provider - " + ManagerToShealthCapability.class.getSimpleName();

    public static void requestCapability() {
        WLOG.i(TAG, "[MGR_CAPA_FLOW] requestCapability()");
        SACapability capability = new SACapability();
        capability.setCapability_type("com.samsung.shealth.RESPONSE_CAPABILITY");
        capability.setSender("wearable_manager");
        capability.setReceiver("shealth");
        capability.setOs("android");
        int version = FunctionUtil.getSHealthVersionCode();
        capability.setStatus(version > 0 ? "installed" : "uninstalled");
        capability.setHealth_version(version);

        Intent intent = new Intent("com.samsung.android.sdk.healthconnectivity.RESPONSE_MANAGER_CAPABILITY");
        intent.putExtra("CAPABILITY_INFO", new GsonBuilder().setVersion(1.2).create().toJson(capability));
        IntentDataConnection.sendDataToSHealth(intent);
    }
}
