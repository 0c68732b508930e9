/*
 * Turns Android broadcast Intents into numbered events for named controllers. The Intents cover
 * Bluetooth links, bonding, headset profile state, discovery, connectivity, screen, user unlock
 * and two app-specific actions. getIntentFilter and getDiscoveryIntentFilter describe the actions
 * to listen for, and each Intent handed to sendMessage as a Message's obj is handled later by the
 * inner Handler, which picks a private method by action. Those methods pull the device and state
 * extras, pack them under BUNDLE_CMKEY_* keys using DeviceConverter, and call the inherited
 * notifyEvent with a controller name, an event code, the bundle and the original Intent. The only
 * mutable state kept here is IS_FIRST_CONN_FAILED, which thins out repeated LE connection-failure
 * disconnects.
 */
package com.samsung.android.hostmanager.connectionmanager.eventhandler;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothDeviceFactory;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

/**
 * This class receives Intents from the Android Framework and forwards them to the controllers.
 * Intents without an action, or without a device where one is needed, are dropped.
 * @see IntentFilter
 */
public class IntentEventHandler extends BaseEventHandler {

    private static String TAG = "IntentEventHandler";
    /**
     * Compared with the link-type extra read in the ACL disconnect handler to pick the LE path.
     */
    private static final int LE_TYPE = 2;
    /**
     * Disconnect reason that, together with LE_TYPE, triggers the repeated-failure filter in the
     * ACL disconnect handler.
     */
    private static final int CONN_FAILED_TO_BE_EASTABLISHED = 62;
    /**
     * True until one LE disconnect with reason CONN_FAILED_TO_BE_EASTABLISHED is reported, then
     * false. Any other ACL disconnect that reaches the filter sets it back to true. It is an
     * instance field, so each handler object tracks its own run.
     */
    private boolean IS_FIRST_CONN_FAILED = true;

    IntentEventHandler() {
        DLog.d(TAG, "initialize");
    }

    /**
     * IntentFilter for listen.
     *
     * @return  IntentFilter
     * @see     IntentFilter
     */
    public IntentFilter getIntentFilter() {
        // Main filter for link, bond, adapter, headset, shutdown, connectivity and the two
        // app-specific actions. Discovery actions live in getDiscoveryIntentFilter instead.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(Intent.ACTION_SHUTDOWN);

        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE");
        filter.addAction("com.samsung.android.app.watchmanager.PLUGIN_UPDATE_FINISH_IN_TUHM");

        // ACTION_USER_UNLOCKED only exists from API 24 (N), so it is added only there and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            filter.addAction(Intent.ACTION_USER_UNLOCKED);
        }

        // The test is strictly greater than R, so screen on and off are only listened for from API
        // 31 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
        }

        return filter;
    }

    /**
     * Discovery results come through the same inner Handler and are routed to DISCOVERYCONTROLLER.
     */
    IntentFilter getDiscoveryIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        return filter;
    }
    /**
     * sendMessage to mIntentHandler
     *
     * @param msg   Message
     * @see         Message
     */
    public void sendMessage(Message msg) {
        // Only queues the message, so the caller returns at once. The Intent is handled later on
        // mIntentHandler's Looper, one message at a time in arrival order.
        mIntentHandler.sendMessage(msg);
    }

    /**
     * Built without a Looper argument, so it runs on the Looper of the thread that constructs this
     * object. The private handlers below, and IS_FIRST_CONN_FAILED, are reached only from
     * handleMessage and so only from that thread.
     */
    private final Handler mIntentHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            DLog.v(TAG, "EventHandler : Received intent");
            // msg.obj must hold an Intent. Any other non-null object makes this cast throw
            // ClassCastException.
            Intent intent = (Intent) msg.obj;
            if (intent == null) {
                DLog.w(TAG, "Intent is null");
                return;
            }
            final String action = intent.getAction();
            if (action == null) {
                DLog.w(TAG, "Intent action is null");
                return;
            }
            // Actions with no matching case fall through and are dropped without a log.
            switch (action) {
                // from BluetoothAdapter
                case BluetoothAdapter.ACTION_STATE_CHANGED :
                    bluetoothAdapterActionStateChanged(intent);
                    break;
                case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED :
                    bluetoothAdapterActionConnectionStateChanged(intent);
                    break;

                // from BluetoothDevice
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED :
                    bluetoothDeviceActionBondStateChanged(intent);
                    break;

                case BluetoothDevice.ACTION_UUID :
                    bluetoothDeviceActionUuid(intent);
                    break;

                case BluetoothDevice.ACTION_ACL_CONNECTED :
                    bluetoothDeviceActionAclConnected(intent);
                    break;

                case BluetoothDevice.ACTION_ACL_DISCONNECTED :
                    bluetoothDeviceActionAclDisconnected(intent);
                    break;

                // from BluetoothHeadset
                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED :
                    bluetoothHeadsetActionConnectionStateChanged(intent);
                    break;
                case BluetoothDevice.ACTION_FOUND :
                    bluetoothDeviceActionFound(intent);
                    break;

                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED :
                    bluetoothDeviceActionDiscoveryFinished(intent);
                    break;

                case ConnectivityManager.CONNECTIVITY_ACTION :
                    networkConnectivityActionChanged(intent);
                    break;
                case "android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE":
                    updateGearWearingState(intent);
                    break;
                // Screen on and off share one handler and one event, so the receiver cannot tell
                // them apart.
                case Intent.ACTION_SCREEN_OFF:
                case Intent.ACTION_SCREEN_ON:
                    handleActionScreenStateChanged();
                    break;
                case "com.samsung.android.app.watchmanager.PLUGIN_UPDATE_FINISH_IN_TUHM":
                    requestConnectionAfterUpdate(intent);
                    break;
                case Intent.ACTION_USER_UNLOCKED:
                    restartAutoConnection(intent);
                    break;
            }
        }
    };

    /**
     * ACTION_CONNECTION_STATE_CHANGED
     *
     * @param intent    Intent
     * @see             Intent
     */
    private void bluetoothHeadsetActionConnectionStateChanged(Intent intent) {
        DLog.v(TAG, "[INTENT] action : BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED");

        Bundle bundle = new Bundle();

        // Without the device extra no event is sent.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            DLog.w(TAG, "bluetoothHeadsetActionConnectionStateChanged: BluetoothDevice is null");
            return;
        }

        // Missing state extras default to STATE_DISCONNECTED, so an Intent without them is
        // reported as DISCONNECTED to DISCONNECTED.
        int prevState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE,
                                           BluetoothProfile.STATE_DISCONNECTED);
        int newState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE,
                                          BluetoothProfile.STATE_DISCONNECTED);
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                             DeviceConverter.convertToItemBundle(device));
        bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.HFP.name());
        bundle.putString("BUNDLE_CMKEY_STRING_PREVIOUS_SERVICESTATE",
                         getConnectionState(prevState));
        bundle.putString("BUNDLE_CMKEY_STRING_SERVICESTATE",
                         getConnectionState(newState));

        DLog.d(TAG, "[INTENT] BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED : "
               + device.getAddress() + ", " + getConnectionState(newState));

        // Headset changes go to SERVICECONTROLLER, unlike the ACL and bond events, which go to
        // CONNECTIONCONTROLLER.
        notifyEvent("SERVICECONTROLLER", 533,
                    bundle, intent);



    }

    /**
     * ACTION_STATE_CHANGED
     *
     * @param intent    Intent
     * @see             Intent
     */
    private void bluetoothAdapterActionStateChanged(Intent intent) {
        DLog.d(TAG, "[INTENT] action : BluetoothAdapter.ACTION_STATE_CHANGED");

        // No bundle is built, so the receiver has to read the adapter state from the Intent
        // itself.
        notifyEvent("CONNECTIONCONTROLLER", 537, null, intent);

    }

    /**
     * CONNECTIVITY_ACTION
     *
     * @param intent    Intent
     * @see             Intent
     */
    private void networkConnectivityActionChanged(Intent intent) {
        DLog.v(TAG, "[INTENT] action : ConnectivityManager.CONNECTIVITY_ACTION");

        notifyEvent("CONNECTIONCONTROLLER", 560, null, intent);
    }

    /**
     * ACTION_CONNECTION_STATE_CHANGED
     *
     * @param intent    Intent
     * @see             Intent
     */
    private void bluetoothAdapterActionConnectionStateChanged(Intent intent) {
        DLog.d(TAG, "[INTENT] action : BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED");
        notifyEvent("CONNECTIONCONTROLLER", 544, null, intent);
    }

    /*
     * ACTION_BOND_STATE_CHANGED
     */
    private void bluetoothDeviceActionBondStateChanged(Intent intent) {
        DLog.v(TAG, "[INTENT] action : BluetoothDevice.ACTION_BOND_STATE_CHANGED");
        Bundle bundle = new Bundle();

        final int bondState;
        // Integer.MIN_VALUE stands for a missing extra. It falls into the default case below like
        // any other unknown value.
        bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Integer.MIN_VALUE);

        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            DLog.w(TAG, "bluetoothDeviceActionBondStateChanged: BluetoothDevice is null");
            return;
        }

        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                             DeviceConverter.convertToItemBundle(device));
        // Only the three known states add BUNDLE_CMKEY_STRING_BONDSTATE. For any other value the
        // bundle carries just the device, but event 534 is still sent.
        switch (bondState) {
            case BluetoothDevice.BOND_NONE:
                DLog.d(TAG, "[INTENT] BOND_STATE_CHANGED: BOND_NONE");
                bundle.putString("BUNDLE_CMKEY_STRING_BONDSTATE", "NONE");
                break;
            case BluetoothDevice.BOND_BONDING:
                DLog.d(TAG, "[INTENT] BOND_STATE_CHANGED: BOND_BONDING");
                bundle.putString("BUNDLE_CMKEY_STRING_BONDSTATE", "BONDING");
                break;
            case BluetoothDevice.BOND_BONDED:
                DLog.d(TAG, "[INTENT] BOND_STATE_CHANGED: BOND_BONDED");
                bundle.putString("BUNDLE_CMKEY_STRING_BONDSTATE", "BONDED");
                break;
            default:
                break;
        }
        notifyEvent("CONNECTIONCONTROLLER", 534,
                    bundle, intent);
    }

    private void bluetoothDeviceActionUuid(Intent intent) {
        DLog.v(TAG, "[INTENT] action : BluetoothDevice.ACTION_UUID");
        Bundle bundle = new Bundle();

        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            DLog.w(TAG, " bluetoothDeviceActionUuid: BluetoothDevice is null");
            return;
        }
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                             DeviceConverter.convertToItemBundle(device));
        notifyEvent("CONNECTIONCONTROLLER", 549,
                    bundle, intent);
    }

    /*
     * ACTION_ACL_DISCONNECTED
     */
    private void bluetoothDeviceActionAclDisconnected(Intent intent) {
        DLog.v(TAG, "[INTETN] action : BluetoothDevice.ACTION_ACL_DISCONNECTED");
        Bundle bundle = new Bundle();

        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            DLog.w(TAG, "bluetoothDeviceActionAclDisconnected: BluetoothDevice is null");
            return;
        }
        // The extra key comes from BluetoothDeviceFactory.get(). The default 0 is not LE_TYPE, so
        // an Intent without the extra takes the non-LE path.
        int linkType =
        intent.getIntExtra(BluetoothDeviceFactory.get().getExtraLinkType(), 0);

        // The key also comes from the factory. The default 0 never matches
        // CONN_FAILED_TO_BE_EASTABLISHED, so a missing reason resets IS_FIRST_CONN_FAILED.
        int reason =
        intent.getIntExtra(BluetoothDeviceFactory.get().getExtraDisconnectionReason(), 0);

        // LE disconnects need mWearableState. If it is null the event is dropped.
        if (linkType == LE_TYPE) {
            if (mWearableState == null) {
                DLog.w(TAG, "mWearableState is null");
                return;
            }
            // The device is replaced by mWearableState's conversion, so the bundle and the log
            // below carry the converted device, not the one from the Intent.
            device = mWearableState.convertBRdeviceFromLEdevice(device);
            // If the converted device counts as connected for Event.ServiceType.ALL, the
            // disconnect is dropped. This early return also skips the IS_FIRST_CONN_FAILED update
            // below.
            if (mWearableState.isConnected(device, Event.ServiceType.ALL)) {
                DLog.w(TAG, "SAP already connected. ignore this event.");
                return;
            }
        }
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                             DeviceConverter.convertToItemBundle(device));
        bundle.putString("BUNDLE_CMKEY_STRING_LINKSTATE", "DISCONNECTED");

        DLog.d(TAG, "[INTENT] ACL_DISCONNECTED reason : " + reason +
               ", linktype : " + linkType);

        // Only the first LE "connection failed to be established" disconnect in a row is reported
        if(CONN_FAILED_TO_BE_EASTABLISHED == reason
                && LE_TYPE == linkType)
        {
            // Example: two LE disconnects in a row with reason CONN_FAILED_TO_BE_EASTABLISHED. The
            // first finds the flag true, sets it false and is reported. The second finds it false
            // and returns here.
            if(!IS_FIRST_CONN_FAILED)
            {
                DLog.i(TAG, "running ACTION_ACL_DISCONNECTED 62,2 filter");
                return;
            }
            DLog.i(TAG, "not running ACTION_ACL_DISCONNECTED 62,2 filter");
            IS_FIRST_CONN_FAILED = false;
        }
        else
        {
            // Any other reason or link type re-arms the filter, so the next LE connection failure
            // is reported again.
            IS_FIRST_CONN_FAILED = true;
        }
        // Uses the same event code as ACL connected. BUNDLE_CMKEY_STRING_LINKSTATE tells the two
        // apart.
        notifyEvent("CONNECTIONCONTROLLER", 531,
                    bundle, intent);
    }

    /*
     * ACTION_ACL_CONNECTED
     */
    private void bluetoothDeviceActionAclConnected(Intent intent) {
        DLog.v(TAG, "[INTENT] action : BluetoothDevice.ACTION_ACL_CONNECTED");
        Bundle bundle = new Bundle();

        final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            DLog.w(TAG, "BluetoothDevice.ACTION_ACL_CONNECTED: BluetoothDevice is null");
            return;
        }
        DLog.d(TAG, "[INTENT] BluetoothDevice.ACTION_ACL_CONNECTED: " + device.getAddress());
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                             DeviceConverter.convertToItemBundle(device));
        // This is the only field that distinguishes this event from the ACL disconnect, which
        // shares code 531.
        bundle.putString("BUNDLE_CMKEY_STRING_LINKSTATE", "CONNECTED");
        notifyEvent("CONNECTIONCONTROLLER", 531,
                    bundle, intent);
    }

    private void bluetoothDeviceActionFound(Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            DLog.w(TAG, "bluetoothDeviceActionFound : BluetoothDevice is null");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                             DeviceConverter.convertToItemBundle(device));
        // Each found device is reported on its own as event 529. Nothing here removes duplicates.
        notifyEvent("DISCOVERYCONTROLLER", 529, bundle, intent);
    }

    private void bluetoothDeviceActionDiscoveryFinished(Intent intent) {
        DLog.v(TAG, "[INTENT] action : BluetoothDevice.ACTION_DISCOVERY_FINISHED");
        // Sends an empty Bundle rather than null, unlike the other bundle-less events in this
        // class.
        notifyEvent("DISCOVERYCONTROLLER", 530, new Bundle(),
                    intent);
    }

    /**
     * Maps BluetoothProfile states to Event.ServiceState names. Any unknown value is reported as
     * DISCONNECTED, the same as a real disconnect.
     */
    private String getConnectionState(int connectionState) {
        switch (connectionState) {
            case BluetoothProfile.STATE_CONNECTED:
                return Event.ServiceState.CONNECTED.name();
            case BluetoothProfile.STATE_CONNECTING:
                return Event.ServiceState.CONNECTING.name();
            case BluetoothProfile.STATE_DISCONNECTING:
                return Event.ServiceState.DISCONNECTING.name();
            case BluetoothProfile.STATE_DISCONNECTED:
                return Event.ServiceState.DISCONNECTED.name();
            default:
                return Event.ServiceState.DISCONNECTED.name();
        }
    }

    private void updateGearWearingState(Intent intent) {
        DLog.d(TAG, "updateGearWearingState - action : ACTION_GEAR_WEAR_ONOFF_SETTING_UPDATE");
        boolean gearWearingState = false;
        // A missing "value" extra defaults to 0. Example: 0 or 1 give true, while 2 or -1 give
        // false.
        int state = intent.getIntExtra("value", 0);
        if (state == 0 || state == 1) {
            gearWearingState = true;
        }
        DLog.d(TAG, "gearWearingState : " + gearWearingState);
        // Without mWearableState the computed state is discarded, and only the log records it.
        if (mWearableState != null) {
            mWearableState.setGearWearingState(gearWearingState);
        }
    }

    private void restartAutoConnection(Intent intent) {
        DLog.d(TAG, "[INTENT] action : ACTION_USER_UNLOCKED");
            // User unlock becomes event 769 for CONNECTIONCONTROLLER, with no bundle.
            notifyEvent("CONNECTIONCONTROLLER", 769,
                        null, intent);
    }

    private void requestConnectionAfterUpdate(Intent intent) {
        DLog.d(TAG, "[INTENT] action : PLUGIN_UPDATE_FINISH_IN_TUHM");
            // The plugin update finish becomes event 770 for CONNECTIONCONTROLLER, with no bundle.
            notifyEvent("CONNECTIONCONTROLLER", 770,
                        null, intent);
    }

    private void handleActionScreenStateChanged() {
            DLog.d(TAG, "[INTENT] action : ACTION_SCREEN_OFF/ON");
        // Both the bundle and the Intent are null, so the receiver gets only the event code.
        notifyEvent("CONNECTIONCONTROLLER", 772,
                    null, null);
    }
}
