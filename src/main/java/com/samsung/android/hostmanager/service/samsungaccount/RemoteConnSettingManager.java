/*
 * Stores and spreads the remote-connection ("3G") setting. The value lives as the string "true" or
 * "false" under scs_setting_value in the scs_pref_HM preferences of the encryption context. It is
 * mirrored to the System settings and, for a connected watch that supports voicecall, to its Gears
 * provider row. request3GConnectionSettings is the full change path: it saves the value, notifies
 * the setup handler, then forces the Samsung account token to be sent again. getThreeGSettingValue
 * reads the value back and rewrites an entry stored as a boolean into the string form.
 */
package com.samsung.android.hostmanager.service.samsungaccount;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.uhm.framework.appregistry.GmContentProviderContract;

public class RemoteConnSettingManager {
    public static final String TAG = "SA::" + RemoteConnSettingManager.class.getSimpleName();

    public static boolean getThreeGSettingValue() {
        Context appContext = HMApplication.getAppContext();
        boolean isValue = false;
        Context context = FileEncryptionUtils.getEncryptionContext(appContext);
        SharedPreferences prefs = context.getSharedPreferences("scs_pref_HM", Context.MODE_PRIVATE);
        // Boolean.valueOf gives true only for a case-insensitive "true", so both the default
        // "false" and unexpected text read as false.
        try {
            isValue = Boolean.valueOf(prefs.getString("scs_setting_value", "false"));
        } catch (ClassCastException e) {
            e.printStackTrace();
            try {
                isValue = prefs.getBoolean("scs_setting_value", false);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("scs_setting_value", String.valueOf(isValue));
                editor.apply();
            } catch (ClassCastException e1) {
                e1.printStackTrace();
            }
        }
        HMLog.getInstance().i(TAG, "getThreeGSettingValue()", "threeGSettingValue = " + isValue);

        return isValue;
    }

    public static void request3GConnectionSettings(boolean toValue) {
        HMLog.getInstance().i(TAG, "request3GConnectionSettings()", "==== Start ==== toValue : " + toValue);

        // The preference is written before onUpdateUI runs, so the stored value already matches
        // the value the UI message carries.
        change3GConnectionSettingPrefValue(toValue);
        onUpdateUI(toValue, true, null);
        SamsungAccountDataDeliverer.forceSendTokenToSAPnWMSnCM(true, true, true);

    }

    public static void change3GConnectionSettingPrefValue(boolean toValue) {
        HMLog.getInstance().i(TAG, "change3GConnectionSettingPrefValue()", "toValue = " + toValue);

        Context appContext = HMApplication.getAppContext();
        Context context = FileEncryptionUtils.getEncryptionContext(appContext);
        SharedPreferences prefs = context.getSharedPreferences("scs_pref_HM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String valueString = String.valueOf(toValue);

        editor.putString("scs_setting_value", valueString);
        editor.apply();

        try {
            // The value is mirrored into System settings, through this app's Settings provider
            // from API 23 and through the platform settings below that; any exception is logged
            // and the method continues.
            if (Build.VERSION.SDK_INT >= 23) {
                Settings.System.putString(appContext, "scs_setting_value", valueString);
            } else {
                android.provider.Settings.System.putString(appContext.getContentResolver(), "scs_setting_value", valueString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        // deviceId may be null when no Gear is connected; the ENABLE column is written as 1 or 0
        // only when isSupportFeatureWearable accepts the device for voicecall.
        if (StatusUtils.isSupportFeatureWearable(deviceId, "voicecall")) {
            ContentValues vals = new ContentValues();
            vals.put("ENABLE", toValue ? 1 : 0);
            GmContentProviderContract.Gears.update(appContext, deviceId, vals);
        }

    }

    public static void onUpdateUI(boolean settingValue, boolean endProgress, String errorCode) {
        // Every bundle field is put as a String; for example, a settingValue of true becomes
        // "true", while errorCode is stored as given, including the null passed by
        // request3GConnectionSettings.
        Message msg = HMSetupHandler.getInstance().obtainMessage(4014);
        Bundle bundle = new Bundle();
        bundle.putString("setting_value", String.valueOf(settingValue));
        bundle.putString("end_progress", String.valueOf(endProgress));
        bundle.putString("error_code", errorCode);
        msg.setData(bundle);

        // Turning the setting off also sets the find-my-device remote-control preference to false
        // before the message is queued; turning it on leaves that preference as it is.
        if (!settingValue) {
            updatePreferenceForControlRemotely(false);
        }

        HMSetupHandler.getInstance().sendMessage(msg);
    }

    private static void updatePreferenceForControlRemotely(boolean value) {
        Context appContext = HMApplication.getAppContext();

        Context context = FileEncryptionUtils.getEncryptionContext(appContext);
        // The preference file and the key inside it have the same name.
        SharedPreferences prefs = context.getSharedPreferences("findMyDeviceControlRemotelyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("findMyDeviceControlRemotelyPref", value);
        editor.apply();
    }

}
