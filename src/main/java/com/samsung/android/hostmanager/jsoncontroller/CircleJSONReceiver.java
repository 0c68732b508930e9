/*
 * Relays the state of a neck-worn "necklet" or circle headset to the connected wearable as JSON
 * messages, driven by system broadcasts and by one restore-ready message from the wearable.
 * onCreate registers a broadcast receiver and onDestroy unregisters it, so the two calls must come
 * in pairs. Broadcasts and the MGR_WEARABLE_READY_FOR_RESTORE_RES message lead to three kinds of
 * output: auto-pairing requests through SettingsJSONReceiver, a circle connection-state message,
 * and a circle wearing-state message. The two state messages are built by JSONUtil.toJSON and sent
 * unsecured through JSONSender. Both send helpers look up the connected wearable ID again on every
 * call, and they skip sending when that wearable is not connected or is on an SCS connection.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Singleton receiver whose message map tells the JSON controller which message IDs to route here
 * and on which thread.
 */
public class CircleJSONReceiver extends JSONReceiver2 {
    private static final String TAG = CircleJSONReceiver.class.getSimpleName();

    /**
     * Held as the base type and cast back in getInstance; volatile makes the stored reference
     * visible to other threads once it is written.
     */
    private static volatile JSONReceiver2 instance = null;

    private CircleJSONReceiver() {}

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CircleJSONReceiver getInstance() {
        if (instance == null) {
            instance = new CircleJSONReceiver();
        }
        return (CircleJSONReceiver) instance;
    }

    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId(),
                JSONController.WorkType.CURRENT_THREAD);
        return mMessageMap;
    }

    /**
     * Branches on the intent action; the filter built in onCreate limits deliveries to these four
     * actions, so the final else branch only logs.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "action = " + intent.getAction());
            String action = intent.getAction();
            if (action != null) {
                Log.d(TAG, "G1G2switch:: HMSAPProviderService receive action = " + action);
                if (action.equals("com.samsung. android.neckletplugin.NECKLET_CONNECTED")) {
                    Log.e(TAG, "Action = com.samsung. android.neckletplugin.NECKLET_CONNECTED");

                    // The circle ID and the wearable ID are both looked up at the moment the
                    // broadcast arrives, and auto pairing is requested under the fixed circle
                    // name.
                    String connectedCircleDeviceID = CommonUtils.checkNeckletConnected(HMApplication.getAppContext()
                            .getApplicationContext());
                    WearableDeviceFactory factory = WearableDeviceFactory.getInstance();
                    String mConnectedGearID = factory.getConnectedDeviceIdByType("Gear");
                    String mConnectedgearName = "Gear Circle";
                    SettingsJSONReceiver.getInstance().sendAutoPairingRequest(connectedCircleDeviceID,
                            mConnectedgearName, mConnectedGearID);
                } else if (action.equals("com.samsung.android.necklet.service.STATE_CHANGE")) {
                    // Read before the extra is checked; if it is null, the wearing-state helper
                    // returns without sending anything.
                    String connectedCircleDeviceID = CommonUtils.checkNeckletConnected(HMApplication.getAppContext()
                            .getApplicationContext());
                    if (intent.hasExtra("circle_wearing_detection")) {
                        int value = intent.getIntExtra("circle_wearing_detection", -1);
                        Log.e(TAG,
                                "Action = com.samsung.android.necklet.service.STATE_CHANGE, value = " + value);
                        sendCircleWeaingStateToGear(connectedCircleDeviceID, value);
                    } else {
                        Log.e(TAG,
                                "Action = com.samsung.android.necklet.service.STATE_CHANGE, doesn't have circle_wearing_detection...");
                    }

                } else if (action.equals("com.samsung.android.uhm.db.CONNECTION_UPDATED")) {
                    Log.e(TAG, "Action = com.samsung.android.uhm.db.CONNECTION_UPDATED");
                    // The state comes from the extra key "conntected" exactly as spelled; a
                    // missing extra gives -1, which matches neither branch below, so nothing is
                    // sent.
                    int connected = intent.getIntExtra("conntected", -1);
                    String deviceId = intent.getStringExtra("deviceId");
                    String deviceName = CommonUtils.getBTName(deviceId);
                    // Acts only when the Bluetooth name equals the fixed circle name, ignoring
                    // case; a null name skips the whole branch.
                    if (deviceName != null
                            && "Gear Circle".toLowerCase().equals(deviceName.toLowerCase())) {
                        Log.d(TAG, "Gear Circle's DB is changed. connected state = " + connected);

                        // State 1 passes a null ID, which the helper turns into isConnectedCircle
                        // false; state 2 passes the real deviceId, which gives true, and also
                        // requests auto pairing.
                        if (connected == 1) {
                            sendCircleConnectedMessageToGear(null);
                        } else if (connected == 2) {
                            WearableDeviceFactory factory = WearableDeviceFactory.getInstance();
                            String mConnectedGearID = factory
                                    .getConnectedDeviceIdByType("Gear");
                            boolean isConnected = IUHostManager.getInstance()
                                    .isConnectedWithCM(mConnectedGearID);
                            // Returning here leaves onReceive, so neither the message nor the
                            // pairing request is sent; the helper would repeat this check on its
                            // own.
                            if (!isConnected) {
                                return ;
                            }
                            sendCircleConnectedMessageToGear(deviceId);
                            String mConnectedgearName = "Gear Circle";
                            SettingsJSONReceiver.getInstance().sendAutoPairingRequest(deviceId,
                                    mConnectedgearName, mConnectedGearID);
                        }
                    }
                } else if (action
                        .equals("com.samsung.android.necklet.service.CHANGE_CIRCLE_CONNECTABLE_SUCCESS")) {
                    // This action is only logged and has no other effect.
                    String deviceId = intent.getStringExtra("address");
                    Log.d(TAG,
                            "Action = com.samsung.android.necklet.service.CHANGE_CIRCLE_CONNECTABLE_SUCCESS. deviceID = " + deviceId);
                } else {
                    Log.d(TAG, "onReceive() Unknown action: " + action);
                }

            } else {
                Log.d(TAG, "onReceive() Invalid action.");
            }

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Each action string here must match the string compared in onReceive character for
        // character, or the broadcast is delivered but falls into the unknown-action branch.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung. android.neckletplugin.NECKLET_CONNECTED");
        filter.addAction("com.samsung.android.necklet.service.STATE_CHANGE");
        filter.addAction("com.samsung.android.uhm.db.CONNECTION_UPDATED");
        filter.addAction("com.samsung.android.necklet.service.CHANGE_CIRCLE_CONNECTABLE_SUCCESS");
        // Registered on the application context, the same context onDestroy unregisters from;
        // Android throws IllegalArgumentException when a receiver that is not registered gets
        // unregistered.
        HMApplication.getAppContext().registerReceiver(this.mReceiver, filter);
    }

    @Override
    public void onDataAvailable(String deviceId, String msgId, String mainObject, JSONObject msg) {
        Log.d(TAG, "onDataAvailable() starts ... msgId : " + msgId);

        // Any other msgId only produces the start and end log lines.
        if (msgId.equals(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId())) {
            String connectedCircleDeviceID = CommonUtils.checkNeckletConnected(HMApplication.getAppContext()
                    .getApplicationContext());
            // Auto pairing happens only while a circle is connected, and the sender's deviceId is
            // used as the wearable ID.
            if (connectedCircleDeviceID != null) {
                Log.d(TAG, "headset is Connected state. send message auto pairing to WMS...");
                String mConnectedgearName = "Gear Circle";
                SettingsJSONReceiver.getInstance().sendAutoPairingRequest(connectedCircleDeviceID, mConnectedgearName, deviceId);
            }
            // The install status is saved first; the connected message then reports false when
            // connectedCircleDeviceID is null and true otherwise.
            saveWearableStatusForCircle(deviceId);
            sendCircleConnectedMessageToGear(connectedCircleDeviceID);
            // When the plugin package is not installed, wearing state -1 is sent; the helper
            // returns at once if no circle is connected.
            if (!SharedCommonUtils.isInstalledApplication(HMApplication.getAppContext().getApplicationContext(),
                    "com.samsung.android.neckleteplugin")) {
                sendCircleWeaingStateToGear(connectedCircleDeviceID, -1);
            }
        }

        Log.d(TAG, "onDataAvailable() end ... msgId : " + msgId);

    }

    @Override
    public void onWearableConnected(String deviceId) {
        // Do nothing....
    }

    /**
     * save the install state of Music Player and S Voice.
     */
    private void saveWearableStatusForCircle(String deviceId) {
        // An uninitialised wearable returns here, so no settings keys are written for it.
        if (!ICHostManager.getInstance().isGearInitialed(deviceId)) {
            Log.d(TAG, "not Initilaed watch...skip save feature...");
            return;
        }
        // Each flag is stored under the feature name plus "_" plus deviceId, e.g. deviceId "D1"
        // gives key "install.svoice_D1" with value "true" or "false".
        boolean isInstalledSVoice = StatusUtils.isSupportFeatureWearable(deviceId,
                "install.svoice");
        boolean isInstalledMusicPlayer = StatusUtils.isSupportFeatureWearable(deviceId,
                "install.music");
        Log.d(TAG, "saveWearableStatusForCircle()::deviceId = " + deviceId + ", isInstalledSVoice = "
                + String.valueOf(isInstalledSVoice) + ", isInstalledMusicPlayer = "
                + String.valueOf(isInstalledMusicPlayer));
        // On API 23 and above, the app's own Settings wrapper taking a Context is used; below
        // that, the platform Settings.System is called through the ContentResolver with the same
        // keys and values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.putString(HMApplication.getAppContext(), "install.svoice"
                    + "_" + deviceId, String.valueOf(isInstalledSVoice));
            Settings.System.putString(HMApplication.getAppContext(), "install.music"
                    + "_" + deviceId, String.valueOf(isInstalledMusicPlayer));
        } else {
            android.provider.Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
                    "install.svoice" + "_" + deviceId,
                    String.valueOf(isInstalledSVoice));
            android.provider.Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
                    "install.music" + "_" + deviceId,
                    String.valueOf(isInstalledMusicPlayer));
        }
    }

    /**
     * send the state of Necklet Device is connected to Gear.
     * A null circleDeviceID means no circle is connected.
     */
    private void sendCircleConnectedMessageToGear(String circleDeviceID) {
        Log.d(TAG, "sendCircleConnectedMessageToGear()");
        WearableDeviceFactory factory = WearableDeviceFactory.getInstance();
        // Looked up on every call, so the message goes to whichever wearable is connected at that
        // moment, not to the wearable that triggered the call.
        String mConnectedGearID = factory.getConnectedDeviceIdByType("Gear");
        boolean isConnected = IUHostManager.getInstance().isConnectedWithCM(mConnectedGearID);

        // Only whether the ID is null matters for the flag; the ID itself is also put in the
        // message.
        boolean isConnectedCircle = circleDeviceID == null ? false : true;
        Log.d(TAG, "connectedCircleDeviceID = " + circleDeviceID + ", isConnected(" + mConnectedGearID
                + ") = " + isConnected + ", connectedCircleDeviceID = " + circleDeviceID);
        // When the wearable is not connected with CM, the function returns and the SCS check is
        // never reached.
        if (!isConnected) {
            Log.d(TAG, "Don't send CircleConnectedMessage.");
            return;
        }

        // In case of SCS, do not send.
        boolean isConnectedBTWithSCS = ICHostManager.getInstance().isSCSConnection(mConnectedGearID);

        if (isConnectedBTWithSCS) {
            Log.d(TAG, "SCS connected state. Don't send CircleConnectedMessage.");
            return;
        }

        // The message carries the wearable ID, the circle ID (possibly null) and the connected
        // flag, and is sent as a string over the unsecured path.
        JSONObject circlesettings = JSONUtil.toJSON(
                JSONUtil.HMMessage.MGR_CIRCLE_STATE_INFO_MSG, mConnectedGearID,
                circleDeviceID, isConnectedCircle);
        JSONSender.getInstance().sendNotSecureMessage(circlesettings.toString());
    }

    /*
     * In case of SCS or a BT disconnected state, do not send.
     */
    private void sendCircleWeaingStateToGear(String circleDeviceID, int circle_wearing_detection) {
        Log.d(TAG, "sendCircleWeaingStateToGear()::deviceID = " + circleDeviceID
                + ", circle_wearing_detection = " + circle_wearing_detection);
        // A null circle ID means no circle is connected, so there is no wearing state to report.
        if (circleDeviceID == null) {
            return;
        }

        WearableDeviceFactory factory = WearableDeviceFactory.getInstance();
        String mConnectedGearID = factory.getConnectedDeviceIdByType("Gear");

        // In case of SCS, do not request.
        boolean isConnectedBTWithSCS = ICHostManager.getInstance().isSCSConnection(mConnectedGearID);

        if (isConnectedBTWithSCS) {
            Log.d(TAG, "SCS connected state. Don't send CircleConnectedMessage.");
            return;
        }

        // The connection check here uses SAPHolder.isConnectedByCM, while the connected-message
        // helper uses IUHostManager; the checks run in this order: null ID, SCS, then connection.
        if (!SAPHolder.isConnectedByCM(mConnectedGearID)) {
            Log.d(TAG, "BT is disconnected state. Don't send CircleConnectedMessage.");
            return;
        }

        // The wearing value is passed through unchanged, including -1 when it is unknown.
        JSONObject circlesettings = JSONUtil.toJSON(
                JSONUtil.HMMessage.MGR_CIRCLE_WEARING_STATE_INFO, mConnectedGearID, circleDeviceID,
                circle_wearing_detection);
        JSONSender.getInstance().sendNotSecureMessage(circlesettings.toString());
    }

    @Override
    public void onWearableDisconnected(String deviceId, int config) {
        // Do nothing....
    }

    @Override
    public void onDestroy() {
        // Must run only after onCreate has registered the receiver.
        HMApplication.getAppContext().unregisterReceiver(this.mReceiver);
    }
}
