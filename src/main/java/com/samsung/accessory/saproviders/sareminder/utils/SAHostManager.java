/*
 * Binds to two host-manager AIDL services inside this app's own package and reports connection
 * state to a listener. Binding is chained: bindServices binds IC, and IU is bound only after IC
 * connects. The listener hears true when IU connects and false when either service disconnects.
 * The query methods use IC for the first connected wearable ID and its connection type, and IU for
 * whether the reminder package has a send list. disConnect unbinds both and clears the context and
 * listener.
 */
package com.samsung.accessory.saproviders.sareminder.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;

import java.util.List;

import org.json.JSONException;

public class SAHostManager {
	private static final String TAG = "SAHostManager";
	private Context mContext = null;

	private static final String REMINDER_PKG_NAME = "com.samsung.android.app.reminder";

	/**
	 * NONE is returned whenever the type cannot be read; isGearDeviceConnected compares against
	 * BT.
	 */
	private interface ConnectType {
		int NONE = -1;
		int BT = 1;
	}

	/* Interface when completes connection to Host manager */
	public interface ConnectionCompleteListener {
		/**
		 * Implementations may throw JSONException; the connection callbacks here catch and log it.
		 */
		void onHostManagerStatus(boolean isOk) throws JSONException;
	}

	/**
	 * These flags hold the return value of bindService and are cleared on unbind or disconnect,
	 * which lets a later bindServices bind again.
	 */
	private boolean mIsICBounded = false;
	private boolean mIsIUBounded = false;

	private ICHostManagerInterface mICHostManager = null;
	private IUHostManagerInterface mIUHostManager = null;

	private ConnectionCompleteListener mCompleteListener;

	/**
	 * Mirrors the last status sent to the listener.
	 */
	private boolean mIsHostManagerConnected = false;

	public SAHostManager(Context context, ConnectionCompleteListener listener) {
		mContext = context;
		mCompleteListener = listener;
		mIsHostManagerConnected = false;
	}

	public void disConnect() {
		// Unbinding runs before mContext is cleared, because the unbind helpers skip their work
		// when the context is null.
		unbindServices();
		mContext = null;
		mCompleteListener = null;
		mIsHostManagerConnected = false;
	}
	// IC Service connection
	private final ServiceConnection mICServiceConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			SALog.d(TAG, "IC ServiceConnection onServiceConnected()");

			mICHostManager = ICHostManagerInterface.Stub.asInterface(service);

			// IU is bound once IC is connected
			bindIUHostManager();
		}

		public void onServiceDisconnected(ComponentName name) {
			SALog.d(TAG, "IC ServiceConnection onServiceDisconnected()");

			mICHostManager = null;
			mIsICBounded = false;
			try {
				// Losing IC alone reports false, even while IU may still be connected.
				setIsHostManagerConnected(false);
			} catch (JSONException e) {
				SALog.d(TAG, "onServiceDisconnected IC - JSon parsing fail :" + e.getMessage());
			}
		}
	};

	private final ServiceConnection mIUServiceConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			SALog.d(TAG, "IU ServiceConnection onServiceConnected()");
			mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
			try {
				setIsHostManagerConnected(true);
			} catch (JSONException e) {
				SALog.d(TAG, "onServiceConnected IU - JSon parsing fail :" + e.getMessage());
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			SALog.d(TAG, "IU ServiceConnection onServiceDisconnected()");
			mIUHostManager = null;
			mIsIUBounded = false;

			try {
				setIsHostManagerConnected(false);
			} catch (JSONException e) {
				SALog.d(TAG, "onServiceDisconnected IU - JSon parsing fail :" + e.getMessage());
			}
		}
	};

	public void bindServices() {
		bindICHostManager();
	}

	private void unbindServices() {
		unbindICHostManager();
		unbindIUHostManager();
	}

	private void bindICHostManager() {
		// Binding runs when the flag is false, or when it is bound but the interface has not
		// arrived yet and a context is present.
		if ((mIsICBounded == false) || ((mICHostManager == null) && (mContext != null))) {
			Intent intent = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
			// The intent is restricted to this app's own package, so it resolves only to services
			// within it.
			intent.setPackage(mContext.getPackageName());
			mIsICBounded = mContext.bindService(intent, mICServiceConn, Context.BIND_AUTO_CREATE);
		}
	}

	private void bindIUHostManager() {
		Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
		if ((mIsIUBounded == false) || ((mIUHostManager == null) && (mContext != null))) {
			intent.setPackage(mContext.getPackageName());
			mIsIUBounded = mContext.bindService(intent, mIUServiceConn, Context.BIND_AUTO_CREATE);
		}
	}

	private void unbindICHostManager() {
		SALog.d(TAG, "unbindICHostManager called");
		try {
			if ((mIsICBounded == true) && (mContext != null)) {
				// The flag is cleared before unbindService, so it stays cleared even if unbinding
				// throws; the exception is only logged.
				mIsICBounded = false;
				SALog.d(TAG, "do ICHostManager unbind");
				mContext.unbindService(mICServiceConn);
			}
		} catch (Exception e) {
			SALog.e(TAG, e.getMessage());
		}
	}

	private void unbindIUHostManager() {
		SALog.d(TAG, "unbindIUHostManager called");
		try {
			if ((mIsIUBounded == true) && (mContext != null)) {
				mIsIUBounded = false;
				SALog.d(TAG, "do IUHostManager unbind");
				mContext.unbindService(mIUServiceConn);
			}
		} catch (Exception e) {
			SALog.e(TAG, e.getMessage());
		}
	}

	// Get device info
	private String getGearDeviceID() {
		// An empty string means no device; getConnectedType maps it to NONE without a remote call.
		if (mICHostManager == null)
			return "";

		List<String> nodeIDList = null;
		try {
			nodeIDList = mICHostManager.getConnectedWearableDeviceID();
		} catch (RemoteException e) {
			SALog.e(TAG, "getGearDeviceID - RemoteException : " + e.getMessage());
		}

		// Only the first connected ID is used; a null list (including after a RemoteException) or
		// an empty one yields "".
		String currentWear = (nodeIDList != null && !nodeIDList.isEmpty())? nodeIDList.get(0) : "";

		String result = (currentWear != null) ? currentWear : "";

		SADevLog.d(TAG, "getConnectedWearableDeviceID : " + result);
		return result;
	}

	private int getConnectedType(String deviceID) {
		int connectedType = ConnectType.NONE;

		if (mICHostManager == null || deviceID.isEmpty())
			return connectedType;

		try {
			connectedType = mICHostManager.getConnectedType(deviceID);
			SALog.d(TAG, "getConnectedType : " + connectedType);
		} catch (RemoteException e) {
			SALog.d(TAG, "getConnectedType - RemoteException : " + e.getMessage());
		}

		return connectedType;
	}

	private void setIsHostManagerConnected(boolean isConnected) throws JSONException {
		mIsHostManagerConnected = isConnected;
		if (mCompleteListener != null) {
			mCompleteListener.onHostManagerStatus(isConnected);
		}
	}

	public boolean getNotificationEnabled() {
		boolean isNotificationEnabled = false;
		List<String> sendList = null;
		// Enabled means the remote call returned a list, even an empty one; an exception or a null
		// list leaves it false.
		if (mIsIUBounded && mIUHostManager != null) {
			try {
				sendList = mIUHostManager.getDevicesToSend(REMINDER_PKG_NAME);
			} catch (RemoteException e) {
				SALog.e(TAG, "getNotificationEnabled - RemoteException : " + e.getMessage());
			} catch (Exception e) {
				SALog.e(TAG, "HostManager exception : " + e.getMessage());
			}
			if (sendList != null) {
				isNotificationEnabled = true;
			}
		}
		return isNotificationEnabled;
	}

	// Get device status
	public boolean isHostManagerConnected() {
		return mIsHostManagerConnected;
	}

	public boolean isGearDeviceConnected() {
		// Example: with IC unbound, the device ID is "", the type is NONE (-1), and -1 is not BT
		// (1), so the result is false.
		return (getConnectedType(getGearDeviceID()) == ConnectType.BT);
	}

	public String getConnectedDevice(){
		return getGearDeviceID();
	}
}
