/*
 * Reacts to package-removal broadcasts by clearing the stored record of a connected Gear watch and
 * dropping its connection when a manager package is uninstalled. Removals that are part of an
 * update are ignored. When the removed package matches HMApplication.getTuhmPackageName(), the
 * receiver reads the "connected_wearable" setting and blanks it and its id key if the value
 * mentions "gear". It may then launch a "UHM.UNINSTALLED" screen, and it disconnects the Gear
 * device. Removal of com.samsung.android.app.twatchmanager only disconnects. Which settings store
 * is read or written depends on the Android version.
 */
package com.samsung.android.hostmanager.tuhm;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.provider.WingTipSettings;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.log.Log;

public class PackageReceiver extends BroadcastReceiver {

    private final String TAG = "HMPackageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent != null) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive:" + action);

            if(action != null && action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                Uri uri = intent.getData();

                if (uri != null) {
                    // The data URI of this broadcast has the form package:<name>, so the
                    // scheme-specific part is the bare package name.
                    String packageRemoved = uri.getSchemeSpecificPart();
                    // An app update also sends this broadcast, with EXTRA_REPLACING set. Treating
                    // it as an uninstall would wipe the connection record for a package that is
                    // coming back.
                    if (isReplacing(intent)){
                        Log.e(TAG, "This package will be replaced = " + packageRemoved);
                        // do not remove
                    }  else {
                        Log.d(TAG, "ACTION_PACKAGE_REMOVED = " + packageRemoved);
                        Log.d("CrossConnection", "Package removed : "+packageRemoved);
                        // Only this branch touches stored settings; the twatchmanager branch below
                        // just disconnects.
                        if (HMApplication.getTuhmPackageName().equalsIgnoreCase(packageRemoved)) {
                            String connected_device = null;

                            // Below Android M the value is read from the platform system settings.
                            // From M on it comes from this app's own Settings provider, where a
                            // SettingNotFoundException leaves connected_device null, so nothing is
                            // blanked.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                connected_device = android.provider.Settings.System.getString(context.getContentResolver(), "connected_wearable");
                            } else {
                                try {
                                    connected_device = Settings.System.getString(context, "connected_wearable");
                                } catch (android.provider.Settings.SettingNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Only a value containing "gear" in any letter case, e.g. "Gear S3",
                            // is blanked; records of other wearables are left alone.
                            if (connected_device != null && connected_device.length() > 0
                                    && connected_device.toLowerCase().contains("gear")) {
                                Log.d("CrossConnection", "Gear Manager removed. Write null");
                                // There are three write paths. Above Android R, only
                                // connected_wearable is blanked, through WingTipSettings. Below M,
                                // both keys go to the system settings. In between, both keys go to
                                // the app provider and, on Samsung devices, also to the system
                                // settings, where a failed write is logged and not fatal.
                                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                                    WingTipSettings.putString(context, "connected_wearable", "");
                                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    android.provider.Settings.System.putString(context.getContentResolver(), "connected_wearable", "");
                                    android.provider.Settings.System.putString(context.getContentResolver(), "connteced_wearable_id", "");
                                } else {
                                    Settings.System.putString(context, "connected_wearable", "");
                                    Settings.System.putString(context, "connteced_wearable_id", "");
                                    if (SharedCommonUtils.isSamsungDevice()) {
                                        try {
                                            android.provider.Settings.System.putString(context.getContentResolver(), "connected_wearable", "");
                                            android.provider.Settings.System.putString(context.getContentResolver(), "connteced_wearable_id", "");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            com.samsung.android.hostmanager.log.Log.d(TAG, "CM::write setting exeption = " + e.toString());
                                        }
                                    }
                                }
                            }
                            // The uninstall screen starts only when the watchmanagerstub package
                            // is absent. NEW_TASK is required because a receiver's context has no
                            // activity task to start into. A missing handler for the action is
                            // only printed.
                            if(!SharedCommonUtils.isInstalledApplication(context, "com.samsung.android.app.watchmanagerstub")) {
                                Intent notiIntent = new Intent("UHM.UNINSTALLED");
                                notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    context.startActivity(notiIntent);
                                }catch(ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The disconnect runs whether or not the setting mentioned Gear; the
                            // device id is whichever Gear device WearableDeviceFactory reports as
                            // connected.
                            SAPHolder.disconnectDevice(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));

                        } else if ("com.samsung.android.app.twatchmanager".equalsIgnoreCase(packageRemoved)) {
                            SAPHolder.disconnectDevice(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
                        }
                    }
                }  
            }
        }
    }
    
    /**
     * Returns true only when EXTRA_REPLACING is present and true; an absent extra counts as a real
     * removal.
     */
    private boolean isReplacing(Intent intent) {
        boolean isReplacing = false;
        if (intent.hasExtra(Intent.EXTRA_REPLACING) && intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            Log.e(TAG, "this package will be replased, skip this package");
            isReplacing = true;
        }
        return isReplacing;
    }
}
