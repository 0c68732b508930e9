/*
 * Decides whether update work may use the network now by running checks in a fixed order (Wi-Fi
 * up, Wi-Fi-only device or flag, Wi-Fi-only download rule, mobile link, roaming), where the first
 * match picks the returned NetworkBlockedType.
 */
package com.welveza.network;

import android.content.Context;

import com.welveza.XDMDmUtils;
import com.welveza.adapter.XDMDevinfAdapter;
import com.welveza.adapter.XDMFeature;
import com.welveza.db.file.XDB;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.fotaprovider.util.NetworkUtil;

public abstract class NetworkChecker {
    /**
     * @return NetworkBlockedType
     */
    public NetworkBlockedType getNetworkBlockType() {
        Log.I("");
        Context context = XDMDmUtils.getContext();

        // Wi-Fi wins over every later check, so the Wi-Fi-only and roaming rules apply only while
        // Wi-Fi is down.
        if (NetworkUtil.isWiFiNetworkConnected(context)) {
            Log.I("Wi-Fi Connected : no block");
            return NetworkBlockedType.NO_BLOCKING;
        }

        if (XDMFeature.XDM_FEATURE_WIFI_ONLY_MODEL || XDB.xdbGetWifiOnlyFlag()) {
            Log.I("Wifi only, wifi disconnected : blocked");
            return NetworkBlockedType.WIFI_DISCONNECTED;
        }

        if (XDMDevinfAdapter.xdmDownloadableViaWifiOnly()) {
            Log.I("Downloadable via wifi only, wifi disconnected : blocked");
            return NetworkBlockedType.WIFI_DISCONNECTED_DOWNLOAD_VIA_WIFI_ONLY;
        }

        // Because the Wi-Fi-only checks come first, a Wi-Fi-only device reports WIFI_DISCONNECTED
        // even when mobile data is also down.
        if (!NetworkUtil.isMobileNetworkConnected(context)) {
            Log.I("Both wifi and mobile network disconnected");
            return NetworkBlockedType.NETWORK_DISCONNECTED;
        }

        if (XDMDevinfAdapter.xdmBlocksDueToRoamingNetwork()) {
            Log.I("Roaming, wifi disconnected");
            return NetworkBlockedType.ROAMING;
        }

        // Mobile data is up and roaming does not block it.
        return NetworkBlockedType.NO_BLOCKING;
    }
}
