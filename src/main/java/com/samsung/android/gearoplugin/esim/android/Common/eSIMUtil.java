package com.samsung.android.gearoplugin.esim.android.Common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;

public class eSIMUtil {

    private static final String TAG = eSIMUtil.class.getSimpleName();

    public static boolean isSupportESIMActivation(String deviceId) {
        return Utilities.isSupportFeatureWearable(deviceId, "support.esim.activation");
    }

    public static void sendSelectedButton(String deviceId, String data) {
        // 7006 carries the user's choice, such as "skip" or the display text. The waiting screen
        // handles the 7007 response.
        HostManagerInterface.getInstance().sendJSONDataFromUHM(deviceId, 7006, data);
    }

    public static int getESIMProfileCount(String deviceId) {
        // Read from the CE preference file named per device.
        String value = HostManagerInterface.getInstance().getPreferenceStringFromCe(getSharedPreferenceFileName(deviceId, "esim_activation"), "profile_count");
        int profileCount = 0;
        // An empty value, a null value or the literal "null" all give 0. Any other non-numeric
        // text makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
            profileCount = Integer.parseInt(value);
        }
        EsimLog.dw(TAG, "getESIMProfileCount() - profileCount : " + profileCount);
        return profileCount;
    }

    public static String getSecondaryDeviceIMEI(String deviceId) {
        EsimLog.dw(TAG, "getSecondaryDeviceIMEI()");
        String value = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                getSharedPreferenceFileName(deviceId, "esim_activation"), "esim_imei");
        return value;
    }

    public static String getSecondaryDeviceEID(String deviceId) {
            EsimLog.dw(TAG, "getSecondaryDeviceEID()");
            String value = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                    getSharedPreferenceFileName(deviceId, "esim_activation"), "esim_eid");
            return value;
    }

    public static void updateSupporteSIMPhase(Context context, String deviceId) {
        EsimLog.dw(TAG, "updateSupporteSIMPhase()");
        SharedPreferences sharedPref = context.getSharedPreferences(getSharedPreferenceFileName(deviceId,
                "esim_activation"), Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        if(eSIMUtil.isSupportESIMActivation(deviceId)) {
            EsimLog.dw(TAG, "updateSupporteSIMPhase-1");
            // The key is the device ID joined directly to "support_esim1", with no separator.
            // Nothing is written when the feature is unsupported, and apply() saves
            // asynchronously.
            sharedPrefEditor.putBoolean(deviceId + "support_esim1", true).apply();
        }
    }

    public static String getSharedPreferenceFileName(String deviceId, String shardPrefName) {
        // For example, "dev1" and "esim_activation" give "dev1_esim_activation", one file per
        // device.
        return deviceId + "_" + shardPrefName;
    }
}
