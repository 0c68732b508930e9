/*
 * Builds the query parameters for an authenticated cloud call from a user id, an access token and
 * a device id. Both argument-taking constructors read the connected-device serial through
 * getGearSerial and turn it into the device id with generateDeviceId. That step throws
 * IllegalArgumentException for a null, empty or "Unknown" serial, so such a constructor call
 * yields no object. isDeviceSerialValid applies the same test first, so callers can avoid the
 * exception. params() builds the map only when both public flags are true.
 */
package com.samsung.android.hostmanager.br.scloud.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.log.Log;

import java.util.HashMap;
import java.util.Map;

public class AuthParams {

    /**
     * Only the argument-taking constructors set these flags to true, and params() returns null
     * unless both hold.
     */
    public boolean isInitialized = false;
    public boolean isNoError = false;

    private static final String TAG = AuthParams.class.getSimpleName();

    private String mUserId = null;
    private String mToken = null;
    private String mPhoneID = null;

    /**
     * Leaves both flags false and every field null, so params() returns null and phoneId() returns
     * null.
     */
    public AuthParams() {
        isInitialized = false;
    }

    public AuthParams(Bundle config, Context context) throws IllegalArgumentException {
        // Bundle.getString gives null for a missing "user_id" or "access_token" key, and that null
        // is later put into the map as a value.
        mUserId = config.getString("user_id");
        mToken = config.getString("access_token");
        isInitialized = true;
        isNoError = true;
        // Runs last, so a bad serial throws only after the token and flags are assigned.
        mPhoneID = generateDeviceId(getGearSerial(context));
    }

    public AuthParams(String token, String secret, String userId, Context context) throws IllegalArgumentException {
        mToken = token;
        mUserId = userId;
        isInitialized = true;
        isNoError = true;
        mPhoneID = generateDeviceId(getGearSerial(context));
    }

    public static boolean isDeviceSerialValid(Context context) {
        String deviceSerial = getGearSerial(context);
        // Uses the same rejection rule as generateDeviceId, matching "Unknown" in any letter case,
        // so "UNKNOWN" also fails.
        boolean isValid = deviceSerial != null && !deviceSerial.isEmpty() && !"Unknown".equalsIgnoreCase(deviceSerial);
        Log.i(TAG, "isDeviceSerialValid " + isValid + " serial: " + deviceSerial);
        return isValid;
    }

    public String phoneId() {
        return mPhoneID;
    }

    /**
     * Builds a new map on each call with the four keys uid, access_token, cid and device_id; any
     * of the values can be null.
     */
    public Map<String, String> params() {
        if (!isInitialized || !isNoError)
            return null;

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", mUserId);
        params.put("access_token", mToken);
        params.put("cid", "YOUR_CLIENT_ID");
        params.put("device_id", mPhoneID);
        return params;
    }

    private static String getGearSerial(Context context) {
        String deviceSerial = null;

        try {
            // From Android M on, the serial is read through the app's own Settings provider class;
            // older releases read the platform System settings through the content resolver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                deviceSerial = Settings.System.getString(context,
                        "wmanager_connected_gear_serial");
            } else {
                deviceSerial = android.provider.Settings.System.getString(
                        context.getContentResolver(), "wmanager_connected_gear_serial");
            }

            Log.i(TAG, "currentGearSerial " + deviceSerial);
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "exception in getGearSerial()", e);
        }

        // Stays null when nothing is stored or when the lookup threw, because errors are only
        // logged.
        return deviceSerial;
    }

    private static String generateDeviceId(String deviceSerial) throws IllegalArgumentException {

        Log.i(TAG, "deviceSerial "+ deviceSerial);

        if (deviceSerial == null || deviceSerial.isEmpty() || "Unknown".equalsIgnoreCase(deviceSerial)) {
            throw new IllegalArgumentException("Gear serial is wrong " + deviceSerial);
        }
        String deviceIdBase = "LINDOR";
        // The salt is always the same fixed string, encoded in the platform default charset, so
        // the id changes only with the serial and HashUtil's encoding.
        String deviceId = HashUtil.PBKDF2Encode(deviceSerial.toCharArray(), deviceIdBase.getBytes());

        Log.i(TAG, "dev id " + deviceId);
        return deviceId;
    }

}
