package com.samsung.android.hostmanager.connectionmanager.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.samsung.android.hostmanager.connectionmanager.util.BluetoothUtil;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.gearoplugin.util.LoggerUtil;

import java.util.Arrays;
import java.util.UUID;

/**
 * Watch Service that will run in background as server side to test
 * send notifications and write characteristic to client
 */
public class WatchRecoveryService extends Service {

	/************************ DEFINITIONS ************************************/

	public static final int PROFILE_CONNECT_MSG = 1000;
	public static final int PROFILE_DISCONNECT_MSG = 1001;

	public static final String EXTRA_ADDR = "ADDRESS";

    private static final String TAG = "WatchRecoveryService";

	private static final int statusOk = BluetoothGatt.GATT_SUCCESS;
	private static final int statusNotOk = BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED;

	/************************ CUSTOM CONSTANTS *******************************/

	private final static UUID Custom_SERVICE_UUID = UUID
			.fromString("2e13d940-9d52-11e5-a404-0002a5d5c51b");
	private final static UUID Custom_CHAR_NOTI_UUID = UUID
			.fromString("4c65fea0-9d52-11e5-9453-0002a5d5c51b");
	private final static UUID Custom_CHAR_DATA_UUID = UUID
			.fromString("6026c1e0-9d52-11e5-a81d-0002a5d5c51b");

	private final static UUID CCC_UUID =
	UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final IBinder binder = new LocalBinder();

	public AdvertiseCallback mAdvCallback = new AdvertiseCallback() {
		@Override
		public void onStartSuccess(AdvertiseSettings settingsInEffect) {
			DLog.d(TAG, "onStartSuccess");
		}

		@Override
		public void onStartFailure(int errorCode) {
			DLog.d(TAG, "onStartFailure : " + errorCode);
		}
	};

	byte[] SampleValue = null; /* dummy sample */
	/**************************Constructor *************************************/

	public WatchRecoveryService() {}

	@Override
	public void onCreate() {
		super.onCreate();
		DLog.d(TAG,"onCreate()");

		// Get Bluetooth Adapter
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		// On each early return the later fields stay null.
		if (mBtAdapter == null) {
			DLog.d(TAG, "Unable to get DefaultAdapter");
			return;
		}

		// Get Bluetooth Manager
		mBtManager =
		(BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		if (mBtManager == null) {
			DLog.d(TAG, "Unable to retrieve BluetoothManager");
			return;
		}

		mAdvertiser = mBtAdapter.getBluetoothLeAdvertiser();
		if (mAdvertiser == null) {
			DLog.d(TAG, "Unable to get BluetoothLeAdvertiser");
			return;
		}
	}

	/**************** Members  ********************************************/

	private BluetoothAdapter mBtAdapter = null;
	private BluetoothManager mBtManager = null;
	private BluetoothGattServer mBluetoothGattServer = null;
	private BluetoothLeAdvertiser mAdvertiser = null;
	private BluetoothGattService mGattCustomService = null;
	private BluetoothGattCharacteristic mGattNotificationCharacteristic = null;
	private BluetoothGattCharacteristic mGattDataCharacteristic = null;
	private BluetoothGattDescriptor mGattNotificationDescriptor = null;
	private BluetoothDevice mDevice = null;
	private Handler mActivityHandler = null;

	/***************** Internal Functions **************************************/

	/*
	 * Function to grab the server from the hardware
	 */
	private void openGattServer() {

		DLog.d(TAG, "openGattServer");

		try {
			mBluetoothGattServer = mBtManager.openGattServer(this,
					mGattServerCallbacks);
		} catch (Exception e) {
			DLog.w(TAG, "openGattServer: problem occurs while calling openGattServer, " + e.getMessage());
			e.printStackTrace();
		}

		// Make sure GATT server was successfully retrieved
		if (mBluetoothGattServer != null) {
			registerAttributes();
		} else {
			DLog.d(TAG, "Unable to retrieve the mBluetoothGattServer!");
		}
	}

	// Selects the command sent when the client sets the CCC descriptor (0: start capture logging, 1: Gear BT reset)
	private int mPreparedMessage = 0;

	/*
	 * Function that will be used as a callback for connection state change /
	 * writing to characteristics / reading characteristics
	 */
	private BluetoothGattServerCallback mGattServerCallbacks = new BluetoothGattServerCallback() {

		/*
		 * On connection state change , depending on connection/disconnection
		 *
		 * Send a message to the activity handler that
		 * a connection or disconnection has occured
		 */
		@Override
		public void onConnectionStateChange(BluetoothDevice device,
				int status, int newState) {

			DLog.d(TAG, "Server onConnectionStateChange ("
					+ device.getAddress() + ")");

			/* Connected */
			if (newState == BluetoothGatt.STATE_CONNECTED && mBluetoothGattServer != null) {
				// Only the most recently connected device is kept; the send methods below notify
				// this device only.
				mDevice = device;
				Bundle bundle = new Bundle();
				Message msg = Message.obtain(mActivityHandler, PROFILE_CONNECT_MSG);
				bundle.putString(EXTRA_ADDR, device.getAddress());
				msg.setData(bundle);
				msg.sendToTarget();
			}
			/* Disconnected */
			if (newState == BluetoothGatt.STATE_DISCONNECTED && mBluetoothGattServer != null) {
				mDevice = null;
				Bundle bundle = new Bundle();
				Message msg = Message.obtain(mActivityHandler, PROFILE_DISCONNECT_MSG);
				// The disconnect message keys the address under BluetoothDevice.EXTRA_DEVICE,
				// while the connect message uses EXTRA_ADDR; receivers must read both keys.
				bundle.putString(BluetoothDevice.EXTRA_DEVICE, device.getAddress());
				msg.setData(bundle);
				msg.sendToTarget();
			}
		}

		/*
		 * Logs the status and UUID of an added service
		 */
		@Override
		public void onServiceAdded(int status, BluetoothGattService service) {
			DLog.d(TAG, "onServiceAdded() - status=" + status
					+ "service UUID = " + service.getUuid());
		}

		/*
		 * Logs the result of a sent notification
		 */
		@Override
		public void onNotificationSent(BluetoothDevice device, int status) {
			DLog.d(TAG,
					"onNotificationSent - status = " + status + " device = "
							+ device.getAddress());
		}

		/*
		 * When a characteristic write request is received
		 *
		 * Respond with the current dummy value if a response is needed
		 */
		@Override
		public void onCharacteristicWriteRequest(BluetoothDevice device,
				int requestId, BluetoothGattCharacteristic characteristic,
				boolean preparedWrite, boolean responseNeeded, int offset,
				byte[] value) {

			DLog.d(TAG, "onCharacteristicWriteRequest()");

			// The written value is ignored; the reply echoes SampleValue, which is null until a
			// read or notification has set it.
			if (responseNeeded) {
				try {
					mBluetoothGattServer.sendResponse(device,
							requestId, statusOk, offset, SampleValue);
				} catch (Exception e) {
					DLog.w(TAG, "onCharacteristicWriteRequest: problem occurs while calling sendResponse, " + e.getMessage());
					e.printStackTrace();
				}
			}
		}

		/*
		 * When an read characteristic request is done
		 *
		 * If the characteristic is correct, then return dummy value
		 */
		@Override
		public void onCharacteristicReadRequest(BluetoothDevice device,
				int requestId, int offset, BluetoothGattCharacteristic characteristic) {

			DLog.d(TAG, "onCharacteristicReadRequest");

			// Other characteristics are answered with whatever SampleValue last held. "Sample1"
			// encodes to 7 bytes.
			if (characteristic.equals(mGattNotificationCharacteristic)) {
				SampleValue = new String("Sample1").getBytes();
			}

			if (characteristic.equals(mGattDataCharacteristic)) {
				SampleValue = new String("Sample2").getBytes();
			}

			if (mBluetoothGattServer != null) {
				try {
					// The offset is passed back unchanged and the payload is not sliced by it.
					mBluetoothGattServer.sendResponse(device,
							requestId, statusOk, offset, SampleValue);
				} catch (Exception e) {
					DLog.w(TAG, "onCharacteristicReadRequest: problem occurs while calling sendResponse, " + e.getMessage());
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onDescriptorReadRequest(BluetoothDevice device,
				int requestId, int offset, BluetoothGattDescriptor descriptor) {
			DLog.d(TAG, "onDescriptorReadRequest");

			// For other descriptors, including the CCC on a different characteristic, the previous
			// SampleValue is returned.
			if (descriptor.getCharacteristic().equals(
					mGattNotificationCharacteristic)) {
				SampleValue = new String("Sample1").getBytes();
			}

			// fallback response
			if (mBluetoothGattServer != null) {
				try {
					mBluetoothGattServer.sendResponse(device,
							requestId, statusOk, offset, SampleValue);
				} catch (Exception e) {
					DLog.w(TAG, "onDescriptorReadRequest: problem occurs while calling sendResponse, " + e.getMessage());
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onDescriptorWriteRequest(BluetoothDevice device,
				int requestId, BluetoothGattDescriptor descriptor,
				boolean preparedWrite, boolean responseNeeded, int offset,
				byte[] value) {

			// The prepared command is sent only when the client writes the enable-notification
			// value to the CCC descriptor. The command goes to mDevice, the last
			// connected device, not necessarily the writer, and is sent before the write is
			// acknowledged.
			DLog.d(TAG, "onDescriptorWriteRequest - CCC set");

			// Values other than 0 and 1 send nothing, but the write is still acknowledged below.
			boolean enabled = Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			if (enabled && mPreparedMessage == 0) {
				sendDataStartCaptureLogging(false);
			} else if (enabled && mPreparedMessage == 1) {
				sendRequestGearBTreset(false);
			}

			// fallback
			if (responseNeeded) {
				try {
					mBluetoothGattServer.sendResponse(device,
							requestId, statusOk, offset, SampleValue);
				} catch (Exception e) {
					DLog.w(TAG, "onDescriptorWriteRequest: problem occurs while calling sendResponse, " + e.getMessage());
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Function comprising of all custom services that will be made part of this
	 * custom service entity
	 *
	 * Second argument of BluetoothGattCharacteristic: properties
	 * (PROPERTY_READ, PROPERTY_WRITE, PROPERTY_WRITE_NO_RESPONSE, PROPERTY_NOTIFY, ...)
	 *
	 * Third argument of BluetoothGattCharacteristic: permissions
	 * (PERMISSION_READ, PERMISSION_WRITE, ...)
	 */
	public void registerAttributes() {

		DLog.d(TAG, "register attributes");
		// Notification Characteristics
		mGattCustomService = new BluetoothGattService(
				Custom_SERVICE_UUID,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);

		mGattNotificationCharacteristic = new BluetoothGattCharacteristic(
				Custom_CHAR_NOTI_UUID,
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);

		mGattDataCharacteristic = new BluetoothGattCharacteristic(
				Custom_CHAR_DATA_UUID,
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_READ| BluetoothGattCharacteristic.PERMISSION_WRITE);


		/* Add CCC descriptor */
		mGattNotificationDescriptor = new BluetoothGattDescriptor(CCC_UUID,
				(BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE_ENCRYPTED));

		// Notifications start disabled until the client writes this descriptor.
		mGattNotificationDescriptor
				.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

		// The descriptor and characteristics must be attached before addService, which publishes
		// the service as built.
		mGattNotificationCharacteristic
				.addDescriptor(mGattNotificationDescriptor);

		mGattCustomService.addCharacteristic(mGattNotificationCharacteristic);

		mGattCustomService.addCharacteristic(mGattDataCharacteristic);

		try {
			mBluetoothGattServer.addService(mGattCustomService);
		} catch (Exception e) {
			DLog.w(TAG, "registerAttributes: problem occurs while calling addService, " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/*
	 * Selects the command that will be sent once the client enables notifications
	 */
	public void setMessage(int message) {
		// Only 0 and 1 select a command; any other value makes CCC writes send nothing.
		mPreparedMessage = message;
	}

	/*
	 * Function that will set up the exchanging of messages between the phone and
	 * watch
	 */
	public void setActivityHandler(Handler gui) {
		DLog.d(TAG, "Activity Handler set");
		mActivityHandler = gui;
		// The handler is stored before the server opens, so every connection callback has a
		// message target. A server is opened and registered only when none is open.
		if (mBluetoothGattServer == null) {
			openGattServer();
		}
	}

	public void stopService() {
		DLog.d(TAG, "stopService()");
		if (mBluetoothGattServer != null) {
			// If any call throws, the field stays non-null and onDestroy tries the teardown again.
			// After a clean close it is null, so onDestroy skips it.
			try {
				// Services are cleared before close, because the server handle is unusable
				// afterwards.
				mBluetoothGattServer.clearServices();
				mBluetoothGattServer.close();
				mBluetoothGattServer = null;
			} catch (Exception e) {
				DLog.w(TAG, "stopService: problem occurs while calling clearServices, " + e.getMessage());
				e.printStackTrace();
			}
		}
		this.stopSelf();
	}

	@Override
	public void onDestroy() {
		DLog.d(TAG, "onDestroy()");
		if (mBluetoothGattServer != null) {
			try {
				mBluetoothGattServer.clearServices();
				mBluetoothGattServer.close();
				mBluetoothGattServer = null;
			} catch (Exception e) {
				DLog.w(TAG, "onDestroy: problem occurs while calling clearServices, " + e.getMessage());
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	public class LocalBinder extends Binder {
		/**
		 * This returns this same instance, for clients bound in the same process.
		 */
		public WatchRecoveryService getService() {
			return WatchRecoveryService.this;
		}
	}

	/*
	 * Function that will send a notification to the given device
	 * @param device - Bluetooth Device
	 */
	public void sendNotification(BluetoothDevice device, boolean status) {

		SampleValue = new String("Sample3").getBytes();

		if (mGattNotificationCharacteristic != null) {
			mGattNotificationCharacteristic.setValue(SampleValue);
		}

		if (mBluetoothGattServer != null) {
			DLog.d(TAG, "Desc notifyCharacteristicChanged");
			try {
				// The notification goes to the given device, not mDevice. Passing false sends a
				// notification rather than an indication, so no confirmation is awaited.
				mBluetoothGattServer.notifyCharacteristicChanged(device,
						mGattNotificationCharacteristic, false);
			} catch (Exception e) {
				DLog.w(TAG, "sendNotification: problem occurs while calling notifyCharacteristicChanged, " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/*
	 * Function that will send a Notification to start capture log
	 */

	public void sendDataStartCaptureLogging(boolean status) {
		DLog.d(TAG,"sendDataStartCaptureLogging");
		// Start and stop differ only in the last byte, and reset only in the third and last; the
		// receiving side depends on these exact four bytes.
		final byte[] value = { (byte) 0x03, 0x00, 0x00, 0x01 };

		if (mGattNotificationCharacteristic != null) {
			mGattNotificationCharacteristic.setValue(value);
		}

		// Only a non-null server means registerAttributes ran, so the characteristic passed here
		// is set. Without a connected device nothing is sent or logged.
		if (mBluetoothGattServer != null && mDevice != null) {
			try {
				mBluetoothGattServer.notifyCharacteristicChanged(mDevice,
						mGattNotificationCharacteristic, false);
			} catch (Exception e) {
				DLog.w(TAG,"sendDataStartCaptureLogging: problem occurs while calling notifyCharacteristicChanged, " + e.getMessage());
				e.printStackTrace();
			}
			DLog.d(TAG, "sendDataStartCaptureLogging - sent");
			// These steps run even if the notify call threw, because they sit outside the try.
			LoggerUtil.insertLog(getApplicationContext(), "G049", "BT_HCI_DUMP_CMD");
			BluetoothUtil.configHciSnoopLogForExternal(true,
					getApplicationContext());
		}
	}


	/*
	 * Function that will send a Notification to stop capture log
	 */
	public void sendDataStopCaptureLogging(boolean status) {
		final byte[] value = {(byte) 0x03, 0x00, 0x00, 0x00};
		DLog.d(TAG, "sendDataStopCaptureLogging");

		if (mGattNotificationCharacteristic != null) {
			mGattNotificationCharacteristic.setValue(value);
		}
		if (mBluetoothGattServer != null && mDevice != null) {
			try {
				mBluetoothGattServer.notifyCharacteristicChanged(mDevice,
						mGattNotificationCharacteristic, false);
			} catch (Exception e) {
				DLog.w(TAG, "sendDataStopCaptureLogging: problem occurs while calling notifyCharacteristicChanged, " + e.getMessage());
				e.printStackTrace();
			}
			DLog.d(TAG, "sendDataStopCaptureLogging- sent");
			// Snoop logging is switched off here even if the notification failed.
			BluetoothUtil.configHciSnoopLogForExternal(false,
					getApplicationContext());
		}
	}

	/*
	 * Function that will send a Notification to handle Gear Bluetooth Reset
	 */
	public void sendRequestGearBTreset(boolean status) {
		final byte[] value = { 0x03, 0x00, 0x01, 0x01 };

		if (mGattNotificationCharacteristic != null) {
			mGattNotificationCharacteristic.setValue(value);
		}

		if (mBluetoothGattServer != null && mDevice != null) {
			try {
				mBluetoothGattServer.notifyCharacteristicChanged(mDevice,
						mGattNotificationCharacteristic, false);
			} catch (Exception e) {
				DLog.w(TAG, "sendRequestGearBTreset: problem occurs while calling notifyCharacteristicChanged, " + e.getMessage());
				e.printStackTrace();
			}

			DLog.d(TAG, "SendGearBTResetCommand - sent");
			LoggerUtil.insertLog(getApplicationContext(), "G049", "GEAR_BT_RESET_CMD");
		}
	}

	/**
	 * Function that will do disconnections
	 */
	public void disconnect(BluetoothDevice device) {
		// A null device or a closed server makes this a no-op.
		if(device != null
			&& mBluetoothGattServer != null) {
			try {
				mBluetoothGattServer.cancelConnection(device);
			} catch (Exception e) {
				DLog.w(TAG, "disconnect: problem occurs while calling cancelConnection, " + e.getMessage());
				e.printStackTrace();
			}
		}

	}
}
