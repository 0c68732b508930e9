/*
 * Registers and unregisters the app's broadcast receivers as one group on a given Context. Each
 * instance is kept in a static field so the same object can be unregistered later. A static
 * isregistered flag lets registerReceivers run once until unregisterReceivers clears it, so repeat
 * calls do nothing. Two receivers require a sender permission, the Wi-Fi listener depends on
 * isSupportWifiSync and the user-unlock receiver needs API level N or later; unregistering checks
 * the same conditions again. createIntentFilter builds every filter from a list of actions.
 */
package com.samsung.android.hostmanager.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import com.samsung.android.hostmanager.callforward.CallForwardReceiver;
import com.samsung.android.hostmanager.callforward.CallForwardSimChangedReceiver;
import com.samsung.android.hostmanager.pm.receiver.HMPackageBroadcastReceiver;
import com.samsung.android.hostmanager.pm.receiver.PMResultReceiver;
import com.samsung.android.hostmanager.safety.solutionreceiver;
import com.samsung.android.hostmanager.service.wifiapcollector.WifiAPCollectorBase.NetworkListener;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.tuhm.PackageReceiver;

public class BroadcastRegister {

    private static final String TAG = "HM:" + BroadcastRegister.class.getSimpleName();
    /**
     * The receiver fields stay set after unregistering; the next registration replaces each with a
     * new instance.
     */
    private static HMPackageBroadcastReceiver sPkgReceiver = null;
    private static GearConnInfoReceiver sGearConnInfoReceiver = null;
    private static SAPHolder.ExternalDisconnectListener sExternDiscListener = null;
    private static NetworkListener sNwkListener = null;
    private static PMResultReceiver mPMResultReceiver =null;
    private static solutionreceiver sSolReceiver = null;
    private static PackageReceiver sTuhmReceiver = null;
    private static CallForwardReceiver sCallFwdReceiver = null;
    private static CallForwardSimChangedReceiver sCallFwdChngReceiver = null;
    private static SystemStateReceiver sSysStateReceiver = null;
    private static SystemEventReceiver mSysEventReceiver = null;
    /**
     * Set before any registration and cleared before any removal, so a failure partway through
     * still leaves the flag changed.
     */
    private static boolean isregistered = false;

    public static void registerReceivers(Context context) {
        Log.d(TAG, "registerReceivers isregistered : " + isregistered);
        // The flag is set before the first registerReceiver call, so if one throws, the flag stays
        // true and later calls do nothing.
        if (!isregistered) {
            isregistered = true;
            sPkgReceiver = new HMPackageBroadcastReceiver();
            IntentFilter intentFilter = createIntentFilter(Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_REPLACED,Intent.ACTION_PACKAGE_DATA_CLEARED);
            // Package broadcasts carry a package: URI, so without this scheme a filter with
            // actions alone would not match them.
            intentFilter.addDataScheme("package");
            context.registerReceiver(sPkgReceiver, intentFilter);

            if(SharedCommonUtils.isSupportWifiSync()) {
                sNwkListener = new NetworkListener();
                intentFilter = createIntentFilter(NetworkListener.ACTION_CONFIG_WIFI_NETWORKS_CHANGE, NetworkListener.NETWORK_STATE_CHANGED, NetworkListener.WIFI_STATE_CHANGED);
                context.registerReceiver(sNwkListener, intentFilter);
            }

            sGearConnInfoReceiver = new GearConnInfoReceiver();
            intentFilter = createIntentFilter("com.samsung.android.hostmanager.action.REQUEST_GEAR_CONNECTION_STATE");
            // The permission argument lets only senders holding ACCESS_WEARABLE_STATE reach this
            // receiver; the null handler runs onReceive on the main thread.
            context.registerReceiver(sGearConnInfoReceiver, intentFilter,
                    "com.samsung.android.hostmanager.permission.ACCESS_WEARABLE_STATE", null);

            mPMResultReceiver = new PMResultReceiver();
            intentFilter = createIntentFilter(
                                              "com.samsung.android.hostmanager.UNKNOWN_SOURCE_RESULT",
                                              "com.samsung.android.gearoplugin.SHOW_UNKNOWN_SOURCE_ALERT",
                                              "com.samsung.android.hostmanager.FORCE_WIFI_DIRECT_INSTALL_RESULT",
                                              "com.samsung.android.gearlog_sm_request",
                                              "com.samsung.android.hostmanager.pm.CLEAR_WEBSTORE_NOTIFICATION");
            context.registerReceiver(mPMResultReceiver, intentFilter,
                    "com.samsung.android.hostmanager.permission.ACCESS_WEARABLE_STATE", null);

            sSolReceiver = new solutionreceiver();
            intentFilter = createIntentFilter("kr.co.s1.safeservice.gearmobile.notify","kr.co.s1.safeservice.gearmobile.response","kr.co.s1.safeservice.sos.contactlist.request",
                                              "kr.co.s1.safeservice.sos.settinginfo.request","kr.co.s1.safeservice.sos.open.request");
            // No sender permission is required for these five actions.
            context.registerReceiver(sSolReceiver, intentFilter);

            sTuhmReceiver = new PackageReceiver();
            intentFilter = createIntentFilter(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addDataScheme("package");
            context.registerReceiver(sTuhmReceiver, intentFilter);

            sCallFwdReceiver = new CallForwardReceiver();
            intentFilter = createIntentFilter("com.android.phone.cfwidget.widget_reload_action", "com.android.gear.tshare.forward.changestate"
                    , "com.android.gear.tshare.forward.loginstate", ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(sCallFwdReceiver, intentFilter);

            sCallFwdChngReceiver = new CallForwardSimChangedReceiver();
            intentFilter = createIntentFilter("android.intent.action.SIM_STATE_CHANGED");
            context.registerReceiver(sCallFwdChngReceiver, intentFilter);

            sSysStateReceiver = new SystemStateReceiver();
            // CONNECTIVITY_ACTION is also in the call-forward filter, so each connectivity change
            // reaches both receivers.
            intentFilter = createIntentFilter(ConnectivityManager.CONNECTIVITY_ACTION,
                    Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED);
            context.registerReceiver(sSysStateReceiver, intentFilter);

            // ACTION_USER_UNLOCKED exists from API level N, so this receiver is only created
            // there, and the same check guards its removal.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mSysEventReceiver = new SystemEventReceiver();
                intentFilter = createIntentFilter(Intent.ACTION_USER_UNLOCKED);
                context.registerReceiver(mSysEventReceiver, intentFilter);
            }
        }
    }


    public static void unregisterReceivers(Context context) {
        Log.d(TAG, "unregisterReceivers isregistered : "+isregistered);
        if(isregistered) {
            // Cleared even when context is null; in that case nothing is unregistered and the
            // receivers stay attached to the Context that registered them.
            isregistered = false;

            if(context!=null) {
                try {
                    // Never registered here; unregistering null would throw and skip the rest
                    if (sExternDiscListener != null) {
                        context.unregisterReceiver(sExternDiscListener);
                    }
                    // All removals share one try block, so the first failure, such as an
                    // IllegalArgumentException for a receiver not registered on this context,
                    // skips every removal after it.
                    context.unregisterReceiver(mPMResultReceiver);
                    context.unregisterReceiver(sSolReceiver);
                    context.unregisterReceiver(sPkgReceiver);
                    context.unregisterReceiver(sTuhmReceiver);
                    context.unregisterReceiver(sCallFwdReceiver);
                    context.unregisterReceiver(sCallFwdChngReceiver);
                    context.unregisterReceiver(sGearConnInfoReceiver);
                    context.unregisterReceiver(sSysStateReceiver);
                    // The condition is evaluated again rather than remembered, so the listener is
                    // removed only if the answer matches the one at registration.
                    if(SharedCommonUtils.isSupportWifiSync()) {
                        context.unregisterReceiver(sNwkListener);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        context.unregisterReceiver(mSysEventReceiver);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Builds a filter holding every given action in order; with no arguments it matches no
     * broadcast.
     */
    private static IntentFilter createIntentFilter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }

    /**
     * Adds each MIME type to the filter. A malformed type is logged and skipped while the rest are
     * still added, and the same filter is returned.
     */
    private static IntentFilter addDataTypes(IntentFilter filter, String... types) {
        for (String type : types) {
            try {
                filter.addDataType(type);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                Log.d(TAG, e.getMessage());
            }
        }
        return filter;
    }
}
