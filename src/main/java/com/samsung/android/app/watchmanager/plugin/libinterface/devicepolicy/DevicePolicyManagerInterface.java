/*
 * Declares the device-policy queries a platform-specific implementation must supply: a
 * password-quality constant, a support check, and Bluetooth, messaging and storage-card encryption
 * policy reads.
 */
package com.samsung.android.app.watchmanager.plugin.libinterface.devicepolicy;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

public interface DevicePolicyManagerInterface {

    int PASSWORD_QUALITY_SMARTUNLOCK();

    /**
     * Callers may need to catch NoClassDefFoundError when the backing policy classes are absent.
     */
    boolean supportSdPolicies(Context context) throws NoClassDefFoundError;

    int getAllowBluetoothMode(DevicePolicyManager dpm);

    boolean getAllowTextMessaging(DevicePolicyManager dpm, ComponentName adminComponent);

    boolean getRequireStorageCardEncryption(DevicePolicyManager dpm, ComponentName adminComponent);

}
