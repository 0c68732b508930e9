package com.samsung.accessory.goproviders.shealthproviders.healthconnectivity;

import android.content.Intent;

import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.IntentDataConnection;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

/**
 * The provider's side of the health app's connectivity session: it answers the health app's
 * request to open a session and reports each watch's connection and register status to it, as
 * broadcasts in the health connectivity namespace the health app's requests use.
 */
public class SessionManager {
    private static final String TAG = "SHealth_Provider - " + SessionManager.class.getSimpleName();
    private static final String ACTION_PREFIX = "com.samsung.android.sdk.healthconnectivity.";
    private static final SessionManager mInstance = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return mInstance;
    }

    /** The health app asked for a session (REQUEST_OPEN_SESSION): it is opened at once. */
    public void onReceiveRequestOpenSession() {
        WLOG.i(TAG, "onReceiveRequestOpenSession()");
        IntentDataConnection.sendDataToSHealth(new Intent(ACTION_PREFIX + "RESPONSE_OPEN_SESSION"));
    }

    public void sendConnectionStatus(String deviceId, String packageName, int connectionStatus, int suspendedMode) {
        WLOG.i(TAG, "sendConnectionStatus() : connectionStatus = " + connectionStatus + ", suspendedMode = " + suspendedMode);
        Intent intent = new Intent(ACTION_PREFIX + "CONNECTION_STATUS");
        intent.putExtra("device_id", deviceId);
        intent.putExtra("package_name", packageName);
        intent.putExtra("connection_status", connectionStatus);
        intent.putExtra("suspended_mode", suspendedMode);
        IntentDataConnection.sendDataToSHealth(intent);
    }

    public void sendRegisterStatus(String deviceName, String deviceId, String packageName, int registerStatus) {
        WLOG.i(TAG, "sendRegisterStatus() : registerStatus = " + registerStatus);
        Intent intent = new Intent(ACTION_PREFIX + "REGISTER_STATUS");
        intent.putExtra("device_name", deviceName);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("package_name", packageName);
        intent.putExtra("register_status", registerStatus);
        IntentDataConnection.sendDataToSHealth(intent);
    }
}
