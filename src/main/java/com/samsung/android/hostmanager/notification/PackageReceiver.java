/*
 * Handles package removal broadcasts for two watch manager packages. A removal that is part of a
 * replacement is only logged. When the first package is removed, it clears the stored
 * connected-wearable setting if that setting names a Gear device, opens an uninstalled screen
 * unless a stub package is installed, and disconnects the connected Gear device. Removal of the
 * second package only disconnects. Other actions and packages are ignored.
 */
package com.samsung.android.hostmanager.notification;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;

public class PackageReceiver extends BroadcastReceiver {

    private final String TAG = "HMPackageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive:" + action);
            // The package name is the scheme-specific part of the package: URI; for example,
            // package:com.example.app gives com.example.app.
            if (action != null && action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                Uri intentData = intent.getData();
                if (intentData != null) {
                    String packageName = intentData.getSchemeSpecificPart();
                    // An update sends a removal with EXTRA_REPLACING set to true. Skipping that
                    // case leaves the settings and connection alone while the package is
                    // reinstalled.
                    if (isReplacing(intent)) {
                        Log.e(TAG, "This package will be replaced = " + packageName);
                    } else {
                        Log.d(TAG, "ACTION_PACKAGE_REMOVED = " + packageName);
                        Log.d("CrossConnection", "Package removed : " + packageName);

                        if ("com.samsung.android.app.watchmanager".equalsIgnoreCase(packageName)) {
                            String connctedDeviceType = null;
                            // On API 23 and up, the value is read through the app's own Settings
                            // wrapper. If that throws SettingNotFoundException, the type stays
                            // null and no setting is cleared.
                            if (Build.VERSION.SDK_INT >= 23) {
                                try {
                                    connctedDeviceType = Settings.System.getString(context, "connected_wearable");
                                } catch (android.provider.Settings.SettingNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                connctedDeviceType = android.provider.Settings.System.getString(context.getContentResolver(),
                                        "connected_wearable");
                            }

                            // Only a non-empty value containing "gear" in any letter case is
                            // cleared, since it is lowercased before the check; an upper-case GEAR
                            // still matches. A null or empty value skips clearing.
                            if (connctedDeviceType != null && connctedDeviceType.length() > 0) {
                                if (connctedDeviceType.toLowerCase().contains("gear")) {
                                    Log.d("CrossConnection", "Gear Manager removed. Write null");
                                    // On API 23 and up, empty strings are written through the
                                    // wrapper. When CommonUtils.isSamsungDevice is true, they are
                                    // also written into the platform system settings, inside a
                                    // try. Below 23, only the platform settings are written.
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        Settings.System.putString(context, "connected_wearable", "");
                                        Settings.System.putString(context, "connteced_wearable_id", "");

                                        if (CommonUtils.isSamsungDevice()) {
                                            try {
                                                android.provider.Settings.System.putString(context.getContentResolver(), "connected_wearable", "");
                                                android.provider.Settings.System.putString(context.getContentResolver(), "connteced_wearable_id", "");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                com.samsung.android.hostmanager.log.Log.d(TAG, "CM::write setting exeption = " + e.toString());
                                            }
                                        }
                                    } else {
                                        android.provider.Settings.System.putString(context.getContentResolver(),
                                                "connected_wearable", "");
                                        android.provider.Settings.System.putString(context.getContentResolver(),
                                                "connteced_wearable_id", "");
                                    }
                                }
                            }

                            // When the stub package is absent, an activity is started for the
                            // UHM.UNINSTALLED action. NEW_TASK is needed because a receiver's
                            // context is not an activity, and a missing handler is caught.
                            if (!CommonUtils.isInstalledApplication(context, "com.samsung.android.app.watchmanagerstub")) {
                                Intent intentUHMActivity = new Intent("UHM.UNINSTALLED");
                                intentUHMActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    context.startActivity(intentUHMActivity);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The disconnect runs whether or not a setting was cleared or the
                            // activity was started.
                            String deviceid = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                            SAPHolder.disconnectDevice(deviceid);
                        } else if ("com.samsung.android.app.twatchmanager".equalsIgnoreCase(packageName)) {
                            String deviceid = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                            SAPHolder.disconnectDevice(deviceid);
                        }
                    }
                }
            }
        }

    }

    /**
     * Return true, if this package will be replaced
     *
     * @param intent
     * @return whether the package is being replaced
     */
    private boolean isReplacing(final Intent intent) {
        // Returns true only if the extra is present and set to true; a missing extra gives false.
        boolean res = false;
        if (intent.hasExtra(Intent.EXTRA_REPLACING)) {
            final boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING,
                    false);
            if (isReplacing) {
                res = true;
                Log.e(TAG, "this package will be replased, skip this package");
            }
        }
        return res;
    }
}
