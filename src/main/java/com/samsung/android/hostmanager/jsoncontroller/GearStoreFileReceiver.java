/*
 * Receives a downloaded package file sent from the watch and records where it was stored. A
 * `MGR_DOWNLOADED_PACKAGE_FILE_SEND_REQ` message first supplies the package name and file path.
 * The socket's file request then supplies a transaction ID and path, which are checked and turned
 * into a backup path by the device's package manager; the file is received there. On completion or
 * failure, a `MGR_DOWNLOADED_PACKAGE_FILE_SEND_RES` reply carries success or failure plus the file
 * path, and `clearValue` resets the static request state that all the callbacks share.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.util.Log;

import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.service.SAPHolder;

import java.io.File;

import org.json.JSONObject;

public class GearStoreFileReceiver implements JSONReceiver {

	private static final String TAG = GearStoreFileReceiver.class.getSimpleName();
	private static JSONReceiver instance = null;
	private static String mDeviceId;
	/**
	 * Transaction of the accepted file request, or -1 when there is none; callbacks carrying any
	 * other transaction ID are ignored.
	 */
	private static int mTransactionId = -1;
	private static String mPackageName = null;
	private static String mFileName = null;
	private static String mBackupPath = null;
	private static String mType = null;
	private static final String REQ_FILE_WGT_TYPE = "wgt";
	private static final String REQ_FILE_TPK_TYPE = "tpk";
	/**
	 * Set by `onDataAvailable`, overwritten by `onFileRequested`, and echoed back in the result
	 * message.
	 */
	private static String mFilePath = null;

	/**
	 * Socket callbacks that read and write the static request fields above; `clearValue` resets
	 * them after each finished, failed or rejected transfer.
	 */
	private HMSAPSASocket.FileTransfer fileTransferListener = new HMSAPSASocket.FileTransfer() {
		@Override
		public void onTransferComplete(String action, final int transId, final String path, final int result) {
			Log.d(TAG, "onTransferComplete");
			// Acts only on the transaction accepted in `onFileRequested`. It stores the backup
			// path with the package manager, then reports result 0 as success and any other value
			// as failure.
			if (mTransactionId == transId && mFilePath != null) {
				IPackageManager pm = null;
				try {
					pm = WearableDeviceFactory.getInstance().getDeviceManager(mDeviceId).getPackageManager();
				} catch (DeviceNotSupportedException e) {
					e.printStackTrace();
				}
				if (pm != null) {
					pm.updateWgtFilePath(mPackageName, mType, mBackupPath);
				}

				Log.d(TAG, "onTransferComplete ::action : " + action + ", TransactionId : "
						+ transId + " , path : " + path + " , result : " + result);
				String s;
				if (result == 0)
					s = "success";
				else
					s = "failure";

				JSONObject json = JSONUtil.toJSON(
						JSONUtil.HMMessage.MGR_DOWNLOADED_PACKAGE_FILE_SEND_RES,
						s,
						mFilePath
				);
				
				JSONSender.getInstance().sendNotSecureMessage(json.toString());
				clearValue();
			}
		}

		@Override
		public void onFileRequested(final int transId, final String filePath) {
			Log.d(TAG, "onFileRequested");
	
			File tFile = new File(filePath);
			// Only names ending in wgt or tpk are accepted; any other request is ignored by this
			// listener.
			if (isValidName(tFile)) {
				mTransactionId = transId;

				if (mDeviceId == null) {
					// Falls back to the connected device of type Gear when neither
					// `onDataAvailable` nor `onWearableConnected` has set an ID.
					mDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
				}

				HMSAPSASocket mSocket = SAPHolder.getSocketByDeviceId(mDeviceId);

				IPackageManager pm = null;
				try {
					if (mDeviceId != null) {
						pm = WearableDeviceFactory.getInstance().getDeviceManager(mDeviceId).getPackageManager();
					}
				} catch (DeviceNotSupportedException e) {
					e.printStackTrace();
				}
				if (pm != null) {
					mFilePath = filePath;
					if (mFilePath != null) {
						// Example: `a/b/app.wgt` splits into three parts, and the last one,
						// `app.wgt`, becomes the file name.
						String[] tempFilePath = mFilePath.split("/");
						if (tempFilePath != null && tempFilePath.length >= 1) {
							mFileName = tempFilePath[tempFilePath.length - 1];
							mType = pm.getDeviceType(mDeviceId);

							// Both names must be single path segments before they are passed to
							// the backup-path lookup, so `..` or a name containing a slash stops
							// the transfer; a null package name passes this check.
							if (mFileName != null && isPathComponent(mPackageName) && isPathComponent(mFileName)) {
								mBackupPath = pm.getBackUpFilePath(mPackageName, mType, mFileName);

								Log.d(TAG, "onFileRequested mFilePath : " + mFilePath);
								Log.d(TAG, "onFileRequested mFileName : " + mFileName);
								Log.d(TAG, "onFileRequested mType : " + mType);
								Log.d(TAG, "onFileRequested mBackupPath :" + mBackupPath);
							} else {
								Log.d(TAG, "fileName is null or package/file name is not a single path component.");
							}
						} else {
							Log.d(TAG, "tempFilePath is null or length under 1.");
						}
					} else {
						Log.d(TAG, "filePath is null");
					}
				} else {
					Log.d(TAG, "onFileRequested device is null!");
					// With no package manager, the request state is dropped.
					clearValue();
				}
				try {
					if (mSocket != null && isValidName(tFile)) {
						// The file is received only when a backup path has been set, and that path
						// is where the socket writes it.
						if (mBackupPath != null) {
							mSocket.receiveFile(null, mBackupPath, mTransactionId);
							Log.d(TAG, "onFileRequested receiveFile");
						}
					}
				} catch (IllegalArgumentException ex) {
					Log.d(TAG, "exception : " + ex.toString());
					clearValue();
				}
			}
		}

		@Override
		public void onFileTransferFailed(final int transId, final String error) {
			// Reports failure for the pending transaction with the requested path, then resets the
			// request state.
			if (mTransactionId == transId) {
				Log.d(TAG, "onFileTransferFailed - Reason: " + error + " " + transId);
				String resultCode = "failure";
				JSONObject json = JSONUtil.toJSON(
						JSONUtil.HMMessage.MGR_DOWNLOADED_PACKAGE_FILE_SEND_RES,
						resultCode,
						mFilePath
				);
				JSONSender.getInstance().sendNotSecureMessage(json.toString());
				clearValue();
			}
		}

		@Override
		public void onProgressChanged(final int txId, final int progress) {
			if (mTransactionId == txId) {
				Log.d(TAG, "onProgressChanged ::progress received : " + progress
						+ " for transaction : " + txId + "mTransactionId : " + mTransactionId);
			}
		}
	};

	/**
	 * Creates the single instance on first call; the request state itself lives in static fields.
	 */
	public static GearStoreFileReceiver getInstance() {
		if (instance == null) {
			instance = new GearStoreFileReceiver();
		}
		return (GearStoreFileReceiver)instance;
	}

	public HMSAPSASocket.FileTransfer getFileTransferListener() {
		return fileTransferListener;
	}

	/**
	 * Returns true for null, and for names that contain no separator and are not . or ..; for
	 * example `app.tpk` passes, while `../app.tpk` and `..` fail.
	 */
	private static boolean isPathComponent(final String name) {
		return name == null || (!name.contains("/") && !name.contains(File.separator)
				&& !name.equals(".") && !name.equals(".."));
	}

	/**
	 * Compares only the end of the last path segment, so `app.wgt` and `app.tpk` pass and
	 * `app.zip` fails; parent directories are not examined.
	 */
	private boolean isValidName(final File file)
	{
		boolean isValid = false;
		if (file != null) {
			String fileName = file.getName();
			if (fileName != null && !fileName.isEmpty() && (fileName.endsWith(REQ_FILE_WGT_TYPE) || fileName.endsWith(REQ_FILE_TPK_TYPE))) {
				isValid = true;
			}
		}
		Log.d(TAG,"isValid "+isValid);
		return isValid;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public boolean onDataAvailable(String deviceId, String data) {
		Log.d(TAG, "onDataAvailable");

		boolean isHandled = false;

		mDeviceId = deviceId;

		String msgId = JSONUtil.getMsgId(data);

		if (msgId.equals(JSONUtil.HMMessage.MGR_DOWNLOADED_PACKAGE_FILE_SEND_REQ.getMsgId())) {
			mPackageName = (String)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_DOWNLOADED_PACKAGE_FILE_SEND_REQ, data, "packagename");
			mFilePath = (String)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_DOWNLOADED_PACKAGE_FILE_SEND_REQ, data, "filename");

			Log.d(TAG, "onDataAvailable PackageName :" + mPackageName);
			isHandled = true;
		}

		return isHandled;
	}

	/**
	 * Resets every request field except `mType`, which `onFileRequested` sets again, and puts the
	 * transaction ID back to -1.
	 */
	public void clearValue() {
		Log.d(TAG, "clearValue()");
		mFilePath = null;
		mPackageName = null;
		mBackupPath = null;
		mFileName = null;
		mTransactionId = -1;
		mDeviceId = null;
	}

	@Override
	public void onWearableConnected(String deviceId) {
		Log.d(TAG, "onWearableConnected deviceId :" + deviceId);
		mDeviceId = deviceId;
	}

	@Override
	public void onWearableDisconnected(String deviceId, final int connectType) {
		Log.d(TAG, "onWearableDisconnected");
		// Drops any request in progress along with the device ID.
		clearValue();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
	}
}
