/*
 * Turns Bluetooth RSSI range alerts into events for the service controller. EventHandler's
 * receiver wraps each alert intent in a Message and passes it to sendMessage, which queues it on
 * mAutoUnlockHandler. handleMessage reads the action, takes the device extra, converts it to an
 * item bundle and calls notifyEvent with 551 for the in-range alert or 550 for the out-of-range
 * alert. getIntentFilter lists the same two factory action strings that handleMessage compares
 * against, so the filter and the branches must stay in step.
 */
package com.samsung.android.hostmanager.connectionmanager.eventhandler;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothDeviceFactory;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

public class AutoLockEventHandler extends BaseEventHandler {

    private static String TAG = "AutoLockEventHandler";

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs this object, and messages are handled there.
     */
    private final Handler mAutoUnlockHandler = new Handler() {
        public void handleMessage(Message msg) {

            // msg.obj must be an Intent; any other object type would fail this cast, and a null
            // obj is logged and dropped below.
            Intent intent = (Intent) msg.obj;

            if (intent == null) {
                DLog.w(TAG, "handleMessage, intent is null!!");
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                DLog.w(TAG, "handleMessage, intent action is null!");
                return;
            }

            // An action that matches neither alert falls through both branches and sends no event.
            if (action.equals(BluetoothDeviceFactory.get().getRssiInRangeAlert())) {
                DLog.d(TAG, "action : Strong");

                Bundle data = new Bundle();
                BluetoothDevice Gear = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Without the device extra there is no bundle to build, so the alert is dropped
                // rather than sent without a device.
                if (Gear == null) {
                    DLog.w(TAG, "handleMessage: BluetoothDevice is null");
                    return;
                }
                data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(Gear));

                // 551 marks the in-range alert; the raw intent is passed along with the bundle.
                notifyEvent("SERVICECONTROLLER",
                        551, data, intent);

            } else if (action.equals(BluetoothDeviceFactory.get().getRssiOutOfRangeAlert())) {

                DLog.d(TAG, "action : Weak");

                Bundle data = new Bundle();
                BluetoothDevice Gear = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                if (Gear == null) {
                    DLog.w(TAG, "handleMessage: BluetoothDevice is null");
                    return;
                }
                data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(Gear));

                // 550 marks the out-of-range alert; otherwise this branch builds the same bundle
                // as the in-range branch.
                notifyEvent("SERVICECONTROLLER",
                        550, data, intent);
            }
        }
    };

    public void sendMessage(Message msg) {
        if (mAutoUnlockHandler == null) {
            DLog.w(TAG, "sendMessage - mAutoUnlockHandler is null!!");
            return;
        }

        mAutoUnlockHandler.sendMessage(msg);
    }

    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();

        filter.addAction(BluetoothDeviceFactory.get().getRssiOutOfRangeAlert());
        filter.addAction(BluetoothDeviceFactory.get().getRssiInRangeAlert());

        return filter;
    }
}
