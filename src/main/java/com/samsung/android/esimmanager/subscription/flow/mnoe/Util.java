/*
 * Holds static helpers for the start-subscription flow. conceal masks a string for display. The
 * three getters read an identifier from a TelephonyManagerWrapper and log a SecurityException, and
 * they return an empty string in place of null.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe;

import android.text.TextUtils;

import com.samsung.android.esimmanager.EsimManagerHMConnection;
import com.samsung.android.esimmanager.subscription.TelephonyManagerWrapper;

public class Util {

    /**
     * Null or empty input is returned unchanged. When the flag is set and the input is longer than
     * 4 characters, all but the last four characters are masked; otherwise the result is always
     * "xxxx". Example: "123456789" gives "xxxxx6789".
     */
    public static String conceal(String value, boolean showLast4Characters) {
        if (value != null && !TextUtils.isEmpty(value)) {
            if (showLast4Characters && value.length() > 4) {
                // A new char array is filled with '\0', so the replace turns it into a run of 'x'
                // of the same length.
                String maskText = new String(new char[value.length() - 4]).replace("\0", "x");
                value = maskText + value.substring(value.length() - 4);
            } else {
                value = "xxxx";
            }
        }
        return value;
    }

    public static String getTerminalId(TelephonyManagerWrapper tmw) {
        String deviceId = null;
        try {
            deviceId = tmw.getDeviceId();
        } catch (SecurityException se) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", "MNOE", "Device Id Security Exception");
        }
        // Both a missing value and a SecurityException end here as an empty string.
        if (deviceId == null) {
            deviceId = "";
        }
        return deviceId;
    }

    public static String getSubscriptionId(TelephonyManagerWrapper tmw) {
        String subscriptionId = null;
        try {
            subscriptionId = tmw.getSubscriberId();
        } catch (SecurityException se) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", "MNOE", "Subscriber Id Security Exception");
        }
        if (subscriptionId == null) {
            subscriptionId = "";
        }
        return subscriptionId;
    }

    public static String getSimSerialNumber(TelephonyManagerWrapper tmw) {
        String iccid = null;
        try {
            iccid = tmw.getIccid();
        } catch (SecurityException se) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", "MNOE", "ICCID Security Exception");
        }
        if (iccid == null) {
            iccid = "";
        }
        return iccid;
    }
}
