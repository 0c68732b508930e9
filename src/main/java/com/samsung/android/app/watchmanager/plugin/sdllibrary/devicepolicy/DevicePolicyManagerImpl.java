package com.samsung.android.app.watchmanager.plugin.sdllibrary.devicepolicy;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libinterface.devicepolicy.DevicePolicyManagerInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * The maker's device policies, asked of the framework by name. Without them: no SD card policies,
 * Bluetooth allowed (2), text messaging allowed, no card encryption required.
 */
public class DevicePolicyManagerImpl implements DevicePolicyManagerInterface {
    private static final int BLUETOOTH_ALLOWED = 2;

    @Override
    public int PASSWORD_QUALITY_SMARTUNLOCK() {
        Object value = ReflectUtil.callField(DevicePolicyManager.class, "PASSWORD_QUALITY_SMARTUNLOCK");
        return value == null ? 0x80000 : (Integer) value;
    }

    @Override
    public boolean supportSdPolicies(Context context) throws NoClassDefFoundError {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm != null && Boolean.TRUE.equals(ReflectUtil.callMethod(dpm, "semSupportSdPolicies"));
    }

    @Override
    public int getAllowBluetoothMode(DevicePolicyManager dpm) {
        Object mode = ReflectUtil.callMethod(dpm, "getAllowBluetoothMode", (ComponentName) null);
        return mode == null ? BLUETOOTH_ALLOWED : (Integer) mode;
    }

    @Override
    public boolean getAllowTextMessaging(DevicePolicyManager dpm, ComponentName adminComponent) {
        Object allowed = ReflectUtil.callMethod(dpm, "getAllowTextMessaging", adminComponent);
        return allowed == null || (Boolean) allowed;
    }

    @Override
    public boolean getRequireStorageCardEncryption(DevicePolicyManager dpm, ComponentName adminComponent) {
        return Boolean.TRUE.equals(ReflectUtil.callMethod(dpm, "getRequireStorageCardEncryption", adminComponent));
    }
}
