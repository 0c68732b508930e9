/*
 * Connects to two host-manager services in a chain. bindServices binds IC, IC's connect callback
 * binds IU, and only IU's connect reports success to the listener. Either service disconnecting
 * reports false. The gear-connection and calendar-setting queries use whichever interfaces are
 * bound and fall back to false or an empty id when unbound or on RemoteException. disConnect
 * unbinds both and drops the context, after which the bind methods do nothing.
 */
package com.samsung.accessory.saproviders.sacalendar.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;

import java.util.List;

public class SAHostManager {
	/**
	 * Connection type to gear device. none, bt
	 */
	private interface ConnectType {
		/**
		 * Values compared against the result of getConnectedType; NONE is also the default when no
		 * query can be made.
		 */
		int NONE = -1;
		int BT = 1;
	}

	/**
	 * Connection complete listener
	 *
	 * @param isOk
	 *              connection status/result. true or false
	 */
	public interface ConnectionCompleteListener {
		public void completed(boolean isOk);
	}

	private static final String TAG = "SAHostManager";
	/**
	 * Package name passed to getDevicesToSend when checking the calendar setting.
	 */
	private static final String CALENDAR_PACKAGE_NAME = "calendar";

	private IUHostManagerInterface mIUHostManager;
	private ICHostManagerInterface mICHostManager;
	private Context mContext;
	private ConnectionCompleteListener mCompleteListener;

	/**
	 * Set from bindService's return value and cleared on unbind or on service disconnect, so a
	 * later bind can retry.
	 */
	private boolean mIsICBounded;
	private boolean mIsIUBounded;
	private boolean mIsHostManagerConnected;

	public SAHostManager(Context context, ConnectionCompleteListener listener) {
		mContext = context;
		mCompleteListener = listener;
		mIsHostManagerConnected = false;
	}

	/**
	 * Unbinding must precede nulling mContext, because both unbind methods skip when the context
	 * is null.
	 */
	public void disConnect() {
		unbindServices();
		mContext = null;
		mCompleteListener = null;
		mIsHostManagerConnected = false;
	}

	/**
	 * Binds only IC here; IU follows from IC's connect callback.
	 */
	public void bindServices() {
		bindICHostManager();
	}

	private void unbindServices() {
		unbindICHostManager();
		unbindIUHostManager();
	}

	// Access HostManager by using these services
	private final ServiceConnection mIUServiceConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// IU is the last link in the chain, so its connection alone marks the host manager
			// connected.
			Log.d(TAG, "IU ServiceConnection onServiceConnected()");
			mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
			setIsHostManagerConnected(true);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "IU ServiceConnection onServiceDisconnected()");
			mIUHostManager = null;
			mIsIUBounded = false;
			setIsHostManagerConnected(false);
		}
	};

	private final ServiceConnection mICServiceConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(TAG, "IC ServiceConnection onServiceConnected()");
			mICHostManager = ICHostManagerInterface.Stub.asInterface(service);
			// Chained here so IU is requested only once IC is available.
			bindIUHostManager();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "IC ServiceConnection onServiceDisconnected()");
			mICHostManager = null;
			mIsICBounded = false;
			// Reports false even if IU is still bound.
			setIsHostManagerConnected(false);
		}
	};

	private void bindICHostManager() {
		Intent intent = null;
		// Skips when already bound with a live interface, or after disConnect.
		if ((mIsICBounded == false || mICHostManager == null) && mContext != null) {
			intent = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
			intent.setPackage(mContext.getPackageName());
			// False from bindService keeps the flag clear, so a later bindServices call retries.
			mIsICBounded = mContext.bindService(intent, mICServiceConn, Context.BIND_AUTO_CREATE);
		}

	}

	private void bindIUHostManager() {
		final Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
		if ((mIsIUBounded == false || mIUHostManager == null) && mContext != null) {
			intent.setPackage(mContext.getPackageName());
			mIsIUBounded = mContext.bindService(intent, mIUServiceConn, Context.BIND_AUTO_CREATE);
		}
	}

	private void unbindICHostManager() {
		Log.d(TAG, "unbindICHostManager called");
		if (mIsICBounded == true && mContext != null) {
			try {
				// Cleared before unbinding so the flag stays false even if unbindService throws.
				mIsICBounded = false;
				Log.d(TAG, "do ICHostManager unbind");
				mContext.unbindService(mICServiceConn);
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
			}
		}
	}

	private void unbindIUHostManager() {
		Log.d(TAG, "unbindIUHostManager called");
		if (mIsIUBounded == true && mContext != null) {
			try {
				mIsIUBounded = false;
				Log.d(TAG, "do IUHostManager unbind");
				mContext.unbindService(mIUServiceConn);
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
			}
		}
	}

	/**
	 * get connected gear device ID
	 *
	 * @return gear device id if gear device is connected, empty string
	 */
	private String getGearDeviceID() {
		// Returns an empty id rather than null, which getConnectedType relies on when it calls
		// isEmpty.
		if (mICHostManager == null) {
			return "";
		}

		List<String> deviceList = null;
		try {
			deviceList = mICHostManager.getConnectedWearableDeviceID();
		} catch (RemoteException e) {
			Log.e(TAG, "getConnectedWearableDeviceID RemoteException : " + e.getMessage());
		}

		String deviceId = "";
		if (deviceList != null && !deviceList.isEmpty()) {
			// Only the first connected device is considered.
			deviceId = deviceList.get(0);
		}
		// Guards against a null element in the returned list.
		if (deviceId == null) {
			deviceId = "";
		}
		return deviceId;
	}

	/**
	 * get conected device type
	 *
	 * @param deviceId
	 *          device id to get conneced device type
	 *
	 * @return connected type.default is none
	 */
	private int getConnectedType(String deviceId) {
		int connectType = ConnectType.NONE;

		if (mICHostManager != null && !deviceId.isEmpty()) {
			try {
				connectType = mICHostManager.getConnectedType(deviceId);
				Log.d(TAG, "getConnectedType : " + connectType);
			} catch (RemoteException e) {
				Log.d(TAG, "getConnectedType RemoteException");
			}
		}
		return connectType;
	}

	/**
	 * check whether gear device is connected
	 *
	 * @return true if gear device is connected
	 */
	public boolean isGearDeviceConnected() {
		boolean isConnected = false;
		String deviceId = getGearDeviceID();
		// Only a Bluetooth connection counts as connected; NONE or any other type gives false.
		if (getConnectedType(deviceId) == ConnectType.BT) {
			isConnected = true;
		}
		return isConnected;
	}

	/**
	 * check whether 'calendar' setting is on
	 *
	 * @return true if setting is on
	 */
	public boolean isCalendarNotificationEnabled() {
		boolean isEnabled = false;
		if (mIsIUBounded && mIUHostManager != null) {
			List<String> devicesCalendarAvaliableOn = null;
			try {
				devicesCalendarAvaliableOn = mIUHostManager.getDevicesToSend(CALENDAR_PACKAGE_NAME);
			} catch (RemoteException e) {
				Log.e(TAG, "getDevicesToSend RemoteException : " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "HostManager exception in calendar");
			}
			// Any non-null list, even an empty one, counts as enabled. A null result or an
			// exception leaves it false.
			if (devicesCalendarAvaliableOn != null) {
				isEnabled = true;
			}
		}
		return isEnabled;
	}

	/**
	 * Stores the state before notifying, so the listener sees it if it calls
	 * isHostManagerConnected.
	 */
	private void setIsHostManagerConnected(boolean connected) {
		mIsHostManagerConnected = connected;
		if (mCompleteListener != null) {
			mCompleteListener.completed(connected);
		}
	}

	public boolean isHostManagerConnected() {
		return mIsHostManagerConnected;
	}
}
