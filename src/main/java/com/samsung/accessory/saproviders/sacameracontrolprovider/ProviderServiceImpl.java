package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.content.Context;
import android.os.RemoteException;

import com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The camera remote agent the watch connects to. The watch's commands either drive the phone's
 * screen mirroring to the watch (WifiDisplayCtrl: launch the camera and connect the display,
 * pause, resume, disconnect) or go to the camera app through the callback it registered
 * (take a picture, record, zoom, flash, ...). What the phone reports goes back with sendToWatch.
 */
public class ProviderServiceImpl extends SAAgentV2 {
    private static final String TAG = "ProviderServiceImpl";
    public static final int CHANNEL_ID = 107;

    public static final String MSG_ID = "msgId";

    private static ICameraControlAidlCallback sCameraCallback;

    private ProviderServiceConnection mConnection;
    private WifiDisplayCtrl mWifiDisplayCtrl;

    public ProviderServiceImpl(Context context) {
        super(TAG, context, ProviderServiceConnection.class);
        mWifiDisplayCtrl = new WifiDisplayCtrl(context);
    }

    /** The camera app's callback, or null when the camera app is gone. */
    public static void setCameraCallback(ICameraControlAidlCallback callback) {
        sCameraCallback = callback;
    }

    public class ProviderServiceConnection extends SASocket {
        public ProviderServiceConnection() {
            super(ProviderServiceConnection.class.getName());
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            handleMessage(new String(data, StandardCharsets.UTF_8));
        }

        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
            Debug.loge(new Exception(), errorMessage + " " + errorCode);
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            Debug.logd(new Exception(), "reason " + reason);
            mConnection = null;
            mWifiDisplayCtrl.disconnectWifiDisplay();
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        acceptServiceConnectionRequest(peerAgent);
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        if (result == CONNECTION_SUCCESS || result == CONNECTION_ALREADY_EXIST) {
            mConnection = (ProviderServiceConnection) socket;
        }
    }

    /** Sends a message of the phone to the watch; false while no watch is connected. */
    public boolean sendToWatch(String msgId, String value) {
        if (mConnection == null) {
            return false;
        }
        try {
            JSONObject j = new JSONObject();
            j.put(MSG_ID, msgId);
            if (value != null) {
                j.put("value", value);
            }
            mConnection.send(CHANNEL_ID, j.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (JSONException | IOException e) {
            Debug.loge(new Exception(), "send failed " + e.getMessage());
            return false;
        }
    }

    void handleMessage(String json) {
        try {
            JSONObject j = new JSONObject(json);
            String msgId = j.getString(MSG_ID);
            switch (msgId) {
                case "mirroring-start-req":
                    mWifiDisplayCtrl.wifiDisplayFeatureOn();
                    mWifiDisplayCtrl.wifiDisplayLaunchCamera();
                    mWifiDisplayCtrl.connectWifiDisplay(j.getString("mac"));
                    return;
                case "mirroring-pause-req":
                    mWifiDisplayCtrl.pauseWifiDisplay();
                    return;
                case "mirroring-resume-req":
                    mWifiDisplayCtrl.resumeWifiDisplay();
                    return;
                case "mirroring-stop-req":
                    mWifiDisplayCtrl.disconnectWifiDisplay();
                    mWifiDisplayCtrl.wifiDisplayFeatureOff();
                    return;
                default:
                    toCamera(msgId, j);
            }
        } catch (JSONException e) {
            Debug.loge(new Exception(), "bad message " + e.getMessage());
        }
    }

    private void toCamera(String msgId, JSONObject j) throws JSONException {
        ICameraControlAidlCallback camera = sCameraCallback;
        if (camera == null) {
            Debug.logw(new Exception(), "no camera for " + msgId);
            sendToWatch("camera-not-ready-ind", msgId);
            return;
        }
        try {
            switch (msgId) {
                case "take-picture-req": camera.requestTakePicture(); break;
                case "burst-start-req": camera.requestBurstModeStart(); break;
                case "burst-stop-req": camera.requestBurstModeStop(); break;
                case "record-start-req": camera.requestStartRecording(); break;
                case "record-stop-req": camera.requestStopRecording(); break;
                case "record-pause-req": camera.requestPauseRecording(); break;
                case "record-resume-req": camera.requestResumeRecording(); break;
                case "switch-to-photo-req": camera.requestSwitchToPhoto(); break;
                case "cancel-timer-req": camera.requestCancelTimer(); break;
                case "current-states-req": camera.requestCurrentStates(); break;
                case "camera-terminate-req": camera.requestCameraTerminate(); break;
                case "flash-set-req": camera.setFlashState(j.getString("value")); break;
                case "lens-set-req": camera.setLensState(j.getString("value")); break;
                case "timer-set-req": camera.setTimerState(j.getString("value")); break;
                case "zoom-set-req": camera.setZoomLevel(j.getDouble("value")); break;
                case "touch-focus-req": camera.setTouchFocus((float) j.getDouble("x"), (float) j.getDouble("y")); break;
                case "controller-launched-ind": camera.notifyControllerAppLaunched(); break;
                case "controller-terminated-ind": camera.notifyControllerAppTerminated(); break;
                case "provider-version-ind": camera.notifyProviderVersion(j.getString("value")); break;
                default:
                    Debug.loge(new Exception(), "unknown message " + msgId);
            }
        } catch (RemoteException e) {
            Debug.loge(new Exception(), "camera gone " + e.getMessage());
            sCameraCallback = null;
        }
    }
}
