/*
 * Answers a request for the watch connection state with a broadcast that describes one registered
 * device. It looks up the connected device of type "Gear" in the registry database, or the last
 * launched device when none is connected. The reply starts as a disconnection-info intent carrying
 * a default package name. If the query returns a device, the first entry's ID, connection type,
 * package and names are copied in, and when that device is connected the action changes to
 * connection-info.
 */
package com.samsung.android.hostmanager.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.ArrayList;

public class GearConnInfoReceiver extends BroadcastReceiver{

    private static final String TAG = GearConnInfoReceiver.class.getSimpleName();
    private static final String ACTION_REQUEST_GEAR_CONNECTION_STATE = "com.samsung.android.hostmanager.action.REQUEST_GEAR_CONNECTION_STATE";
    private static final String ACTION_RESPONSE_GEAR_CONNECTION_INFO = "com.samsung.android.hostmanager.action.RESPONSE_GEAR_CONNECTION_INFO";
    private static final String ACTION_RESPONSE_GEAR_DISCONNECTION_INFO = "com.samsung.android.hostmanager.action.RESPONSE_GEAR_DISCONNECTION_INFO";
    private static final String EXTRA_WEARABLE_PACKAGE_NAME = "wearable_package_name";
    private static final String EXTRA_WEARABLE_CONNECTION_TYPE = "wearable_connect_type";
    private static final String EXTRA_CONNECTED_WEARABLE_DEVICE_NAME = "connected_wearable_device_name";
    private static final String EXTRA_WEARABLE_DEVICE_NAME = "wearable_device_name";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored; a null action makes the string switch throw
        // NullPointerException.
        switch (action) {
            case ACTION_REQUEST_GEAR_CONNECTION_STATE:
                responseForRequestGearConnectionState(context);
                Log.d(TAG, "send broadcast for action : " + action);
                break;
        }
    }

    private void responseForRequestGearConnectionState(Context context) {
        RegistryDbManagerWithProvider mRegistryDbManager = new RegistryDbManagerWithProvider();
        String connectedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType(
                "Gear");

        Intent outIntent = new Intent(ACTION_RESPONSE_GEAR_DISCONNECTION_INFO);
        // This default stays only when the registry query returns no device; setIntentFromUhmDB
        // overwrites it otherwise.
        outIntent.putExtra(EXTRA_WEARABLE_PACKAGE_NAME, "com.samsung.android.gearoplugin");
        ArrayList<DeviceRegistryData> deviceList;
        if (!TextUtils.isEmpty(connectedDeviceId)) {
            // The result is used as an ArrayList and must be non-null, because isEmpty is called
            // on it below.
            deviceList = (ArrayList<DeviceRegistryData>) mRegistryDbManager
                    .queryDevicebyDeviceIdRegistryData(connectedDeviceId,context);
        } else {
            deviceList = (ArrayList<DeviceRegistryData>)mRegistryDbManager.queryLastLaunchDeviceRegistryData(context);
        }

        if (!deviceList.isEmpty()) {
            setIntentFromUhmDB(outIntent, deviceList);
        }

        BroadcastHelper.sendBroadcast(context, outIntent);
    }

    private void setIntentFromUhmDB(Intent intent, ArrayList<DeviceRegistryData> deviceList) {
        // -1: not connected, 1: connected without SCS, 2: connected over SCS
        int connectType = -1;

        // Only the first entry is used, even when the query returns several.
        DeviceRegistryData registryData = deviceList.get(0);

        // An isConnected value of 2 marks a connected device; any other value leaves connectType
        // at -1 and keeps the disconnection action.
        if (registryData.isConnected == 2) {
            connectType = 1;
            if (SAPHolder.isSCSConnection(registryData.deviceBtID))
                connectType = 2;
            intent.setAction(ACTION_RESPONSE_GEAR_CONNECTION_INFO);
        }

        // Packed as "<btId>#<type>": for a device ID AA, a connected device without SCS gives
        // "AA#1", one over SCS gives "AA#2" and a disconnected one gives "AA#-1".
        intent.putExtra(EXTRA_WEARABLE_CONNECTION_TYPE,  registryData.deviceBtID + "#" + connectType);
        intent.putExtra(EXTRA_WEARABLE_PACKAGE_NAME, registryData.packagename);

        intent.putExtra(EXTRA_CONNECTED_WEARABLE_DEVICE_NAME,registryData.deviceModelName);
        intent.putExtra(EXTRA_WEARABLE_DEVICE_NAME,registryData.deviceName);
    }
}
