/*
 * Receives a wearable's log dump file over a SAP socket and reports the outcome through a
 * permission-protected broadcast. onDataAvailable handles the dump response message: it records
 * the sending device and broadcasts failure when the response's returncode is "failure". The
 * listener returned by getFileTransferListener accepts only dump-named files. It moves any
 * existing gear_dump.zip aside to gear_dump_old.zip and asks that device's socket to receive into
 * gear_dump.zip. mDeviceId and mTransactionId are shared by the handler and the callbacks. The
 * response must arrive before onFileRequested so the socket lookup finds the device, and later
 * callbacks act only for the accepted transaction.
 */
package com.samsung.android.hostmanager.pm.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsoncontroller.JSONReceiver2;
import com.samsung.android.hostmanager.jsoncontroller.SendLogConnectionSetting;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.LongLifeLogger;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.log.Log;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PMLogFileManager extends JSONReceiver2 {

	private static final String RES_FILE_NAME = "log_dump";
	private static final String RES_FILE_EXT = ".zip";
	private static final String GEAR_LOG_FILE = "gear_dump.zip";
	private static final String GEAR_OLD_LOG_FILE = "gear_dump_old.zip";
	
	private String recevingFileName = "";
	private String mDeviceId = "";
	/**
	 * Holds -1 when no transfer is accepted; onTransferComplete resets it to -1 after every
	 * completion callback, matching or not.
	 */
	private int mTransactionId = -1;

	private static final String TAG = "GPM::" + PMLogFileManager.class.getSimpleName();

	private static volatile JSONReceiver2 instance = null;
	private static final int LOG_RECEIVE_FAILURE = 0;
	private static final int LOG_RECEIVE_SUCCESS = 1;
	private static final String TEMP_DIR_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "log" + File.separator + "GearLog" + File.separator;

	/**
	 * Uses double-checked locking on the volatile field, so concurrent first callers share one
	 * instance.
	 */
	public static PMLogFileManager getInstance() {
		if(instance == null || !(instance instanceof PMLogFileManager)) {
	            synchronized (PMLogFileManager.class) {
					if(instance == null || !(instance instanceof PMLogFileManager)) {
	                	instance = new PMLogFileManager();
	            	}
				}
            
        }
        return (PMLogFileManager) instance;
    }

	@Override
	public void onWearableConnected(String deviceID) {

	}

	@Override
	public void onDataAvailable(String deviceID, String msgID, String format,
			JSONObject jsonObj) {

		// Set for every incoming message, so the device of the latest message decides which socket
		// a later file request uses.
		mDeviceId = deviceID;
		recevingFileName = "";
		if(msgID.equals(JSONUtil.HMMessage.MGR_SAMSUNGMEMBERS_DUMPFILE_RES.getMsgId())) {
			recevingFileName = (String)JSONUtil.fromJSON(jsonObj, "filename");
			String returnCode = (String)JSONUtil.fromJSON(jsonObj, "returncode");
			// Reason code 2 is logged as an oversized file; every failure, whatever its reason,
			// gets the same failure broadcast.
			int reason = (Integer) JSONUtil.fromJSON(jsonObj, "reason");
			Log.i(TAG, "MGR_SAMSUNGMEMBERS_DUMPFILE_RES"+ " onDataAvailable() filename= "+recevingFileName+" / returnCode= "+returnCode + "  / reason : " +reason);

			if(returnCode.equals("failure")){
				Log.i(TAG, "Ondata failed");
				if(reason == 2){
					Log.i(TAG, "Ondata failed : fileSize is too Big");
				}
				sendingBroadcastToSM(LOG_RECEIVE_FAILURE);
			}
		}
	}

	@Override
	public ConcurrentHashMap<String,JSONController.WorkType> initMessageMap() {

		// Registers only the dump response message, so no other message ID reaches onDataAvailable
		// through this map.
		mMessageMap.put(JSONUtil.HMMessage.MGR_SAMSUNGMEMBERS_DUMPFILE_RES.getMsgId(), 
				JSONController.WorkType.CURRENT_THREAD);
		return mMessageMap;
	}

	@Override
	public void onWearableDisconnected(String deviceID, int reason) {

	}

	@Override
	public void onCreate() {

		super.onCreate();
	}

	private HMSAPSASocket.FileTransfer fileTransferListener = new HMSAPSASocket.FileTransfer() {

		@Override
		public void onFileRequested(int transactionId, String filePath) {

			Log.i(TAG, "onFileRequested filePath  " + filePath);
			// Keeps the text after the last '/', or the whole path when there is none.
			String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
			if(isValidName(fileName)) {
				String destPath = SendLogConnectionSetting.getSavedGearLogDir(TEMP_DIR_FOLDER);
				final String saveAs = destPath + GEAR_LOG_FILE;
				Log.i(TAG, "onFileRequested Save as "+saveAs);

				File savedFile = new File(saveAs);
				// Keeps one earlier dump. The older backup is deleted so the rename can succeed,
				// and the backup stays until a matching transfer completes.
				if(savedFile.exists()) {
					File oldFile = new File(destPath + GEAR_OLD_LOG_FILE);
					if(oldFile.exists()) {
						oldFile.delete();
					}
					savedFile.renameTo(oldFile);
				}
	
				HMSAPSASocket sapSocket = SAPHolder.getSocketByDeviceId(mDeviceId);
				// With no socket, the request is dropped and mTransactionId keeps its previous
				// value.
				if (sapSocket != null) {
					// Stored before receiveFile so the progress, completion and failure callbacks
					// for this transfer pass their ID checks.
					mTransactionId = transactionId;
					try {
						Log.i(TAG, "receive Request");
						sapSocket.receiveFile(null, saveAs, transactionId);
						recevingFileName = "";

					}catch(IllegalArgumentException e){
						Log.i(TAG, "IllegalArgumentException - happens when Gear is disconnected");
					}

				} 
			}
			else {
				Log.i(TAG, "is not logfile");
			}

		}

		@Override
		public void onTransferComplete(String arg0, int transactionID, String filePath,
				int errorCode) {
			// Callbacks for other transaction IDs are ignored.
			if(mTransactionId == transactionID) {
				Log.i(TAG, "onTransferComplete "+mTransactionId+" "+transactionID+" "+ filePath +" "+errorCode);
				// The success broadcast goes out first; the backup is then removed because a new
				// dump has arrived.
				sendingBroadcastToSM(LOG_RECEIVE_SUCCESS);
				String destPath = SendLogConnectionSetting.getSavedGearLogDir(TEMP_DIR_FOLDER);
				File oldFile = new File(destPath + GEAR_OLD_LOG_FILE);
				if(oldFile.exists()) {
					oldFile.delete();
				}

				File log = new File(filePath);

				if(filePath.contains(SendLogConnectionSetting.COMMON_GEAR_LOG_FOLDER_DIR)) {
					LongLifeLogger.setFilePermissions(new File(filePath));
				}

				SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);

				boolean mFROM_HIDDEN = pref.getBoolean("FROM_HIDDEN",false);

				// Copies the dump to NON_SAMSUNG_LOG_DIR when the FROM_HIDDEN flag is set and the
				// file is not already there. Clearing the flag limits this to one copy per
				// request.
				if(!filePath.contains(SendLogConnectionSetting.NON_SAMSUNG_LOG_DIR) && mFROM_HIDDEN) {

					String destFolderPath = SendLogConnectionSetting.NON_SAMSUNG_LOG_DIR;
					new File(destFolderPath).mkdirs();
					String destFilePath = destFolderPath + GEAR_LOG_FILE;
					SharedCommonUtils.copyFile(log,new File(destFilePath));
					pref.edit().putBoolean("FROM_HIDDEN",false).apply();
				}

			}
			mTransactionId = -1;
		}

		@Override
		public void onFileTransferFailed(int transactionID, String dstFilePath, String errorCode) {
			// Unlike completion, a failure leaves mTransactionId set.
			if(mTransactionId == transactionID) {
				Log.i(TAG, "File Transfer Failed - Reason: "+errorCode + " "+transactionID);
				sendingBroadcastToSM(LOG_RECEIVE_FAILURE);
			}

		}

		@Override
		public void onProgressChanged(int transactionID, int progress) {
			if(mTransactionId == transactionID) {
				Log.i(TAG, "onProgressChanged :: "+progress+" for transaction : " + transactionID+"mTransactionId : "+mTransactionId);			
			}

		}
	};

	public HMSAPSASocket.FileTransfer getFileTransferListener() {

		return fileTransferListener;
	}

	/**
	 * Needs at least two characters between prefix and extension: "log_dump.zip" gives 12-8-4=0
	 * and "log_dumpA.zip" gives 1, so both are rejected, while "log_dump_1.zip" gives 2 and
	 * passes.
	 */
	private boolean isValidName(String fileName) {
		boolean ret = true;
		if (fileName == null || fileName.isEmpty()) {
			ret = false;
		} else if(	!fileName.startsWith(RES_FILE_NAME) ||
				!fileName.endsWith(RES_FILE_EXT) ||
				fileName.length() - RES_FILE_NAME.length() - RES_FILE_EXT.length() <= 1 ) {
			ret = false;
		}
		Log.i(TAG, "isValid "+ret);
		return ret;

	}

	/**
	 * Sends Result as the string "0" or "1". Samsung devices require android.permission.DUMP from
	 * receivers; other devices require the GEAR_DUMP permission.
	 */
	private void sendingBroadcastToSM(int Result) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.samsung.android.gearlog_sm_response");
		broadcastIntent.putExtra("success", Integer.toString(Result));
		if(SharedCommonUtils.isSamsungDevice()) {
			BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), broadcastIntent,"android.permission.DUMP");
		} else {
			BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), broadcastIntent,"com.samsung.android.permission.GEAR_DUMP");
		}
		Log.i(TAG, "broadcast sented");

	}



}
