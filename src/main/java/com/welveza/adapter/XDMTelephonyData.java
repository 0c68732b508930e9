/*
 * Takes a one-time snapshot of the network type and roaming flag from a TelephonyManager into a
 * plain value object, or returns null when no manager is given.
 */
package com.welveza.adapter;

import android.telephony.TelephonyManager;

import com.welveza.interfaces.XDMDefInterface;
import com.samsung.android.fotaprovider.log.Log;

public class XDMTelephonyData implements XDMDefInterface {
    public int networkType;
    public boolean isNetworkRoaming;

    public XDMTelephonyData() {
        this.networkType = 0;
        this.isNetworkRoaming = false;

    }

    public static XDMTelephonyData xdmGetInstance(TelephonyManager tm) {
        XDMTelephonyData wstelephony = null;
        // A null manager yields null rather than a default-valued snapshot, so callers must check
        // the result before reading its fields.
        if (tm == null) {
            Log.E("telephonyManager is null, return.");
            return wstelephony;
        }
        wstelephony = new XDMTelephonyData();
        wstelephony.networkType = tm.getNetworkType();
        wstelephony.isNetworkRoaming = tm.isNetworkRoaming();
        return wstelephony;
    }
}
