package com.samsung.accessory.goproviders.shealthproviders.capability;

import com.samsung.accessory.goproviders.shealthproviders.sync.CapabilitySyncConnector;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

/**
 * Capability exchange started by the manager: when Samsung Health is installed or removed, the
 * manager sends its own capability (with the new install status) to the watch as a request, and
 * the watch answers with its capability.
 */
public class ManagerToDeviceCapability {
    private static final String TAG = "SHealth_Provider - " + ManagerToDeviceCapability.class.getSimpleName();

    public void sendRequestCapability() {
        WLOG.i(TAG, "[MGR_CAPA_FLOW] sendRequestCapability()");
        new CapabilitySyncConnector().sendManagerCapability("com.samsung.shealth.REQUEST_CAPABILITY");
    }
}
