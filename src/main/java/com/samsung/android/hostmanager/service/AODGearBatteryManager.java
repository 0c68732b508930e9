/*
 * Links battery state between the phone, the wearable and the always-on display service.
 * checkAndSendBatteryState reads the AOD show setting, derives a charge flag from the phone's
 * status code and forwards that code to the wearable as a non-secure JSON message.
 * sendWearableBatteryState turns a wearable's JSON report into a broadcast that needs a permission
 * to receive. isSupportFeature decides from platform and feature values whether the phone supports
 * the feature. The two fields are only written and logged, and callers reach the single instance
 * through getInstance.
 */
package com.samsung.android.hostmanager.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AODGearBatteryManager {
    public static final String TAG = AODGearBatteryManager.class.getSimpleName();

    public static final String ACTION_GEAR_BATTERY_CHANGED = "com.samsung.android.app.aodservice.intent.action.GEAR_BATTERY_CHANGED";
    public static final String PERM_GEAR_CHARGING_INFO = "com.samsung.android.app.aodservice.permission.GEAR_CHARGING_INFO";

    private int mAODState;
    private boolean mChargeMode;

    private static volatile AODGearBatteryManager instance = null;

    /**
     * Lazy singleton; because the method is synchronized, concurrent first calls still build one
     * instance.
     */
    public static synchronized AODGearBatteryManager getInstance() {
        if (instance == null) {
            instance = new AODGearBatteryManager();
        }

        return instance;
    }

    public void checkAndSendBatteryState(Context context, int status) {
        // Reset before the read so that a failed settings lookup (missing key or resolver error)
        // logs 0 rather than the previous call's value.
        mAODState = 0;

        try {
            mAODState = Settings.System.getInt(context.getContentResolver(), "aod_show_state");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Status 2 and 5 set charging, 3 and 4 clear it, and any other code keeps the flag from
        // the previous call; for example, status 1 after status 2 still logs true.
        if (status == 2) {
            mChargeMode = true;
        } else if (status == 3 || status == 4) {
            mChargeMode = false;
        } else if (status == 5) {
            mChargeMode = true;
        }

        Log.d(TAG, "checkAndSendState() mAODState : " + mAODState + " mChargeMode : " + mChargeMode);

        // Only the raw status code is sent; the AOD state and charge flag are not part of the
        // message.
        JSONObject tmpObse = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_PHONE_BATTERY_STATE_IND, status);
        JSONSender.getInstance().sendNotSecureMessage(tmpObse.toString());
    }

    public void sendWearableBatteryState(JSONObject outJson) {
        try {
            // The casts need the JSON values stored as Integer, while getLong accepts any number.
            // A missing key throws JSONException, and then nothing is broadcast.
            int batteryStatus = (int) outJson.get("battery_status");
            int batteryLevel = (int) outJson.get("battery_level");
            long remainingTime = outJson.getLong("remaining_time");
            Intent broadcastIntent = new Intent(ACTION_GEAR_BATTERY_CHANGED);
            // device_type is fixed at 1 for every broadcast sent from here.
            broadcastIntent.putExtra("device_type", 1);
            broadcastIntent.putExtra("battery_status", batteryStatus);
            broadcastIntent.putExtra("battery_level", batteryLevel);
            broadcastIntent.putExtra("remaining_time", remainingTime);
            HMApplication.getAppContext().sendBroadcast(broadcastIntent, PERM_GEAR_CHARGING_INFO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isSupportFeature() {
        boolean result = false;

        // On other makers' phones the result stays false and neither the reflective field nor the
        // feature string is read.
        if (SharedCommonUtils.isSamsungDevice()) {
            try {
                result = true;
                // The platform field exists only on the maker's phones; read it by name.
                int platFormInt = Build.VERSION.class.getField("SEM_PLATFORM_INT").getInt(null);

                // Both checks must pass: a platform value below 100000 or a feature string without
                // "aodversion" clears the result. The feature string is still read after the first
                // check fails.
                if (platFormInt < 100000) {
                    result = false;
                }

                String feature = SemFloatingFeature.getInstance().getString(
                        "SEC_FLOATING_FEATURE_FRAMEWORK_CONFIG_AOD_ITEM", "");

                if (!feature.contains("aodversion")) {
                    result = false;
                }
            } catch (NoSuchFieldError | ReflectiveOperationException | RuntimeException e) {
                Log.d(TAG, "isSupportFeature() can\'t get the feature value normally, will return false...");
                e.printStackTrace();
                result = false;
            }
        }

        return result;
    }
}
