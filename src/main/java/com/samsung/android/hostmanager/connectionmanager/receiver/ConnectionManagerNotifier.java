/*
 * Sends and receives the connection-info broadcast that carries a device address and name, tagged
 * with a sender tag. notifyConnectionDeviceInfo builds the intent with the tag "CM" and broadcasts
 * it. onReceive matches the same action, drops any intent whose tag is "CM", and for the rest logs
 * the address and name and whether a ConnectionManager instance exists. Both sides use the same
 * action and extra keys, so changing one side breaks the pairing.
 */
package com.samsung.android.hostmanager.connectionmanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

public class ConnectionManagerNotifier extends BroadcastReceiver {

    private static final String TAG = "ConnectionManagerNotifier";

    private static final String ACTION_CONNECTION_INFO_NOTIFY = "com.sec.android.service.connectionmanager.action.CONNECTION_INFO_NOTIFY";
    private static final String EXTRA_SENDER_TAG = "com.sec.android.service.connectionmanager.extra.SENDER_TAG";
    private static final String EXTRA_ADDRESS = "com.sec.android.service.connectionmanager.extra.ADDRESS";
    private static final String EXTRA_NAME = "com.sec.android.service.connectionmanager.extra.NAME";

    /**
     * Tag stamped on outgoing broadcasts; onReceive compares against it to skip intents this code
     * sent itself.
     */
    private static final String SENDER_TAG = "CM";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (action != null && action.equals(ACTION_CONNECTION_INFO_NOTIFY)) {

            // Sender Tag
            String senderTag = intent.getStringExtra(EXTRA_SENDER_TAG);

            // A null tag from another sender is not equal to "CM", so such intents still pass this
            // check.
            if (!SENDER_TAG.equals(senderTag)) {

                // Intent
                String address = intent.getStringExtra(EXTRA_ADDRESS);
                String name = intent.getStringExtra(EXTRA_NAME);

                DLog.d_service(TAG, "Receive the ACTION_CM_NOTIFY from " + senderTag + " : " + address + "(" + name + ")");

                // Check Connection Manager
                ConnectionManager connectionManager = ConnectionManager.getInstance();

                // Only logs whether the manager exists; no state is changed here either way.
                if (connectionManager == null) {

                    DLog.w_service(TAG, "Connection Manager is not running..");

                } else {

                    DLog.v_service(TAG, "Connection Manager is running..");
                }
            }
        }

    }

    public static boolean notifyConnectionDeviceInfo(Context context, String deviceAddr, String deviceName) {

        boolean sent = false;

        // A null context cannot send, so the method returns false without building the intent.
        if (context == null) {

            // Just return the fail case..

        } else {

            // Create Intent
            Intent intent = new Intent(ACTION_CONNECTION_INFO_NOTIFY);
            intent.putExtra(EXTRA_SENDER_TAG, SENDER_TAG);
            intent.putExtra(EXTRA_ADDRESS, deviceAddr);
            intent.putExtra(EXTRA_NAME, deviceName);

            DLog.d_service(TAG, "notify the device info : " + deviceAddr + "(" + deviceName + ")");

            context.sendBroadcast(intent);

            // True means only that sendBroadcast was called, not that any receiver handled it.
            sent = true;
        }

        return sent;
    }

}
