package com.samsung.android.hostmanager.pm;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.HMSamsungAppStoreService;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Package manager for Gear wearables. It keeps per-model preference records of installed wgt-only
 * apps, builds the compressed wgt-plus-signature bundle, and forwards uninstall results as Handler
 * messages.
 */
public class GearPackageManager extends PackageManager {
	private final static String TAG = "PM:" + GearPackageManager.class.getSimpleName();

	/**
	 * Gates the app-store notification in onWearableAppUninstallResultReceived.
	 */
	boolean isFromAppStore = false;
	private Context mContext;
	private Handler mHMSetupHandler;
	private Handler mInstallHandler;

	@Override
	public String saveCompressedConsumerApp(String consumerAppPath, String pathOfWGTSignatureFile, int wappIdx) {
		Log.d(TAG, "saveCompressedConsumerApp()");
		String pathOfCompressedConsumerApp = null;
		boolean isValidWgtPath = (consumerAppPath != null);
		boolean isValidSignaturePath = (pathOfWGTSignatureFile != null);
		boolean isAppFilePathValid = isValidWgtPath && isValidSignaturePath;
		if (isAppFilePathValid == true) {
			File consumerApp = new File(consumerAppPath);
			File signatureFile = new File(pathOfWGTSignatureFile);
			String tempPathForConsumerApp = createTempFilePathForWGTinApk();
			copyFile(pathOfWGTSignatureFile, tempPathForConsumerApp);
			File tempPathFileObject = new File(tempPathForConsumerApp);
			// copyFile reports no errors, so the existence of the copied signature is the only
			// proof that the copy worked.
			if (consumerApp.exists() && tempPathFileObject.exists()) {
				String fileName = consumerApp.getName();
				int i = fileName.lastIndexOf(".");
				// With i > 0, a name like ".wgt" keeps its leading dot instead of becoming empty.
				if (i > 0 && i < fileName.length())
					fileName = fileName.substring(0, i);
				// The output goes beside the wgt file, named without its extension. Example:
				// "/x/app.wgt" gives "/x/app".
				String pathForOutputZipFile = consumerApp.getParent() + File.separator + fileName;
				List<String> filePaths = new ArrayList<String>();
				filePaths.add(consumerAppPath);
				filePaths.add(tempPathForConsumerApp);
				FileManager fmnager = new FileManager(filePaths, pathForOutputZipFile);
				if (fmnager.compress()) {
					pathOfCompressedConsumerApp = fmnager.getCompressedFilePath();
					Log.d(TAG, "Compressed file path: " + pathOfCompressedConsumerApp);
					// Inputs are removed only after compression succeeds. The wgt file is always
					// deleted then, but the signature file only when wappIdx is 3 or 4.
					if (consumerApp.exists()) {
						if (!consumerApp.delete())
							Log.d(TAG, "Unable to delete wgt file at path: " + consumerAppPath);
					}
					deleteTempFile(tempPathForConsumerApp);
					if (wappIdx == 4 || wappIdx == 3) {
						if (signatureFile.exists()) {
							if (!signatureFile.delete())
								Log.d(TAG, "Unable to delete signature file at path: " + pathOfWGTSignatureFile);
						}
					}
				}
				// Runs whether or not compression succeeded.
				fmnager.clearMemory();
			} else {
				Log.d(TAG, "consumerApp or, signature doesn't exist.");
			}
		}
		// Null when either path is null, either file is missing, or compression fails.
		return pathOfCompressedConsumerApp;
	}

	@Override
	public String getWGTOnlyVersion(final String packageName){
		Log.d(TAG, "getWGTOnlyVersion("+packageName+")");
		String hPackageName = null;
		String eVersionString = null;
		String eUpdateVersionString = null;
		WatchAppInfo appinfo = null;
		int packageType = 0;

		String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
		String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
		if(packageName != null && !packageName.isEmpty()){
			hPackageName = packageName.trim();
			// mContext is filled in lazily from the application context, here and in the helpers,
			// when it was never set.
			if(mContext == null){
				mContext = HMApplication.getAppContext();
			}
			if(mContext != null){
				// Entries live in one preference file per model, named modelName +
				// "_bnr_installed_wgt_only_app", with keys formed as trimmed package name +
				// suffix.
				SharedPreferences eDefaultPref_installed_apptypes = mContext.getSharedPreferences(modelName
						+ "_bnr_installed_wgt_only_app", 0);
				try{
					eVersionString = eDefaultPref_installed_apptypes.getString(hPackageName + "_appVersion",
								null);
					eUpdateVersionString = eDefaultPref_installed_apptypes.getString(
							hPackageName + "_appUpdateVersion", null);
					packageType = eDefaultPref_installed_apptypes.getInt(
							hPackageName + "_packageType", 0);
				}catch(ClassCastException e){
					e.printStackTrace();
				}
			} else {
				Log.d(TAG, "HMApplication context is null.");
			}
		}

		//check if the app exist
		if(eVersionString != null || eUpdateVersionString != null){            
			// A stored version whose package is missing from the installed-app map is stale. Its
			// preference entries are wiped and null is returned, so callers see the app as not
			// installed. This check runs only when some version was stored.
			HashMap<String, WatchAppInfo> InfoMap = getInstalledAppInfo(packageType);
			if(InfoMap != null ){
				appinfo = InfoMap.get(hPackageName);
				Log.d(TAG, " app info  = "+ appinfo );
			}

			if( appinfo == null ){
				deleteAppVersionForSync(hPackageName);
				return null;
			}
		}             
		// The update version wins over the base version. Example: "_appVersion"="1.0" and
		// "_appUpdateVersion"="1.2" gives "1.2"; with only "1.0" stored it gives "1.0"; with
		// neither it gives null.
		if(eUpdateVersionString == null){
			eUpdateVersionString = eVersionString;
		}
		return eUpdateVersionString;
	}

	@Override
	public String getWGTOnlyVersionName(final String packageName){
		Log.d(TAG, "getWGTOnlyVersionName("+packageName+")");
		String hPackageName = null;
		String eVersionNameString = null;
		String eUpdateVersionNameString = null;
		WatchAppInfo appinfo = null;
		int packageType = 0;
		String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
		String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
		if(packageName != null && !packageName.isEmpty()){
			hPackageName = packageName.trim();
			if(mContext == null){
				mContext = HMApplication.getAppContext();
			}
			if(mContext != null){
				SharedPreferences eDefaultPref_installed_apptypes = mContext.getSharedPreferences(modelName
						+ "_bnr_installed_wgt_only_app", 0);
				try{
					eVersionNameString = eDefaultPref_installed_apptypes.getString(hPackageName + "_appVersionName",
							null);
					eUpdateVersionNameString = eDefaultPref_installed_apptypes.getString(
							hPackageName + "_appUpdateVersionName", null);
					packageType = eDefaultPref_installed_apptypes.getInt(
							hPackageName + "_packageType", 0);
				}catch(ClassCastException e){
					e.printStackTrace();
				}
			}else{
				Log.d(TAG, "HMApplication context is null.");
			}
		}
		//check if the app exist
		if(eVersionNameString != null || eUpdateVersionNameString != null){            
			HashMap<String, WatchAppInfo> InfoMap = getInstalledAppInfo(packageType);
			if(InfoMap != null ){
				appinfo = InfoMap.get(hPackageName);
				Log.d(TAG, " app info  = "+appinfo );
			}
			if( appinfo == null ){
				deleteAppVersionForSync(hPackageName);
				return null;
			}
		}
		if(eUpdateVersionNameString == null){
			eUpdateVersionNameString = eVersionNameString;
		}
		return eUpdateVersionNameString;
	}

	private String createTempFilePathForWGTinApk(){
		String tempFilePathForWGTinApk = null;
		String pathToTempDir = getInternalPathToTempDir();
		if(pathToTempDir != null){
			String tempAppPath = pathToTempDir;
			boolean resMkdir = false;
			Log.d(TAG, "tempAppPath for saving consumer app:" + tempAppPath);
			File tempApkDir = new File(tempAppPath);
			resMkdir = tempApkDir.exists();
			if(!resMkdir){
				resMkdir = tempApkDir.mkdirs();
				Log.d(TAG, "created tempApkDir for saving consumer app = " + resMkdir);
			}
			if(resMkdir){
				tempApkDir.setReadable(true);
				// Every call returns the same fixed path under files/PM_temp, so calls in progress
				// at the same time share one signature file. Null is returned if the directory
				// cannot be created.
				tempFilePathForWGTinApk = tempAppPath + File.separator + "signature.zip";
			}
		}
		return tempFilePathForWGTinApk;
	}

	private void deleteTempFile(String pathToTempfile){
		Log.d(TAG, "deleteTempFile");
		File fileToDelete = new File(pathToTempfile);
		if (fileToDelete.exists()) {
			if (!fileToDelete.delete()) {
				Log.d(TAG, "deleteTempFile failed");
			}
		}
	}

	private void copyFile(String source, String destination){
		InputStream in = null;
		OutputStream out = null;
		try {
			File sourceFile = new File(source);
			File destFile =  new File(destination);
			in = new FileInputStream(sourceFile);
			out = new FileOutputStream(destFile);
			byte[] buff = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read returns -1. Exceptions are printed, not
			// thrown, so the destination may be partial or absent.
			while(((len = in.read(buff)) > 0)) {
				out.write(buff, 0, len);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch(IOException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes every per-package key in the model's preference file. The default of -1 marks
	 * "_previous_preload" as never stored.
	 */
	private void deleteAppVersionForSync(String hPackageName){
		Log.d(TAG, "deleteAppVersionForSync packageName:" + hPackageName);
		com.samsung.android.hostmanager.pm.log.Log.d(TAG, "deleteAppVersionForSync packageName:" + hPackageName);
		String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
		String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
		SharedPreferences eDefaultPref_installed_apptypes = HMApplication.getAppContext().getSharedPreferences(modelName
                + "_bnr_installed_wgt_only_app", 0);
		int previous_Preload = eDefaultPref_installed_apptypes.getInt(hPackageName
				+ "_previous_preload", -1);
		String updateVersionNamePref = eDefaultPref_installed_apptypes.getString(hPackageName + "_appUpdateVersionName",
				null);
		String updateVersionPref = eDefaultPref_installed_apptypes.getString(hPackageName + "_appUpdateVersion", null);        

		SharedPreferences.Editor prefEditor = eDefaultPref_installed_apptypes.edit();
		prefEditor.remove(hPackageName + "_appId");
		prefEditor.remove(hPackageName + "_appVersion");
		prefEditor.remove(hPackageName + "_appVersionName");
		prefEditor.remove(hPackageName + "_isNew");
		prefEditor.remove(hPackageName + "_preload");
		prefEditor.remove(hPackageName + "_installedAppName");
		if(previous_Preload != -1) {
			prefEditor.remove(hPackageName + "_previous_preload");
		}
		if(updateVersionNamePref != null) {
			prefEditor.remove(hPackageName + "_appUpdateVersionName");
		}
		if(updateVersionPref != null) {
			prefEditor.remove(hPackageName + "_appUpdateVersion");
		}
		prefEditor.remove(hPackageName + "_packageType");
		// commit writes synchronously, so a lookup right after this call no longer finds the
		// package.
		prefEditor.commit();
	}

	@Override
	public void setCheckInstallStatusHandler(HMSamsungAppStoreService.HMInstallStateHandler installHandler) {
		Log.d(TAG, "setCheckInstallStatusHandler(" + installHandler + ")");
		this.mInstallHandler = installHandler;
		ICHostManager.getInstance().setInstallStatusHandler(installHandler);
	}

	@Override
	public void setListener(HMSetupHandler handler) {
		mHMSetupHandler = handler;
	}

	public void onClockUninstallResultReceived(String bPackageName, int reason) {
		Log.d(TAG, "onClockUninstalledResultReceived: bPackageName= " + bPackageName);
		if(mHMSetupHandler != null) {
			// Receivers tell this clock result from the wapp result (6007) only by this code; the
			// bundle keys are the same.
			Message msg = Message.obtain(mHMSetupHandler, 6003);
			Bundle data = new Bundle();
			data.putString("bPackageName", bPackageName);
			data.putInt("reson", reason);
			msg.setData(data);
			msg.sendToTarget();
		} else {
			Log.d(TAG, "mHMSetupHandler is null.");
		}
	}

	public void onWappUninstallResultReceived(String bPackageName, int reason){
		Log.d(TAG, "onWappUninstallResultReceived: bPackageName= " + bPackageName);
		if(mHMSetupHandler != null){
			Message msg = Message.obtain(mHMSetupHandler, 6007);
			Bundle data = new Bundle();
			data.putString("bPackageName", bPackageName);
			data.putInt("reson", reason);
			msg.setData(data);
			msg.sendToTarget();
		} else{
			Log.d(TAG, "mHMSetupHandler is null.");
		}
	}

	@Override
	public void onWearableAppUninstallResultReceived(String deviceId, String bPackageName, int uninstallRequestType, int reson) {
		Log.d(TAG, "onWearableAppUninstallResultReceived(" + bPackageName + ", " + uninstallRequestType + ", " + reson + ")");
		Log.d(TAG, "onWearableAppUninstallResultReceived()isFromAppStore" + isFromAppStore);
		// The app-store handler gets code 2504 only for uninstalls started from the store. The
		// setup handler below is notified regardless, with different bundle keys.
		if(isFromAppStore && mInstallHandler != null){
			Message msg = Message.obtain(mInstallHandler, 2504);
			Bundle data = new Bundle();
			data.putString("hPackageName", bPackageName);
			data.putInt("returnCode", reson);
			msg.setData(data);
			msg.sendToTarget();
		}else{
			Log.d(TAG, "onWearableAppUninstallResultReceived mInstallHandler is null");
		}

		if(mHMSetupHandler != null) {
			Message msg = Message.obtain(mHMSetupHandler, 6008);
			Bundle data = new Bundle();
			data.putString("deviceId", deviceId);
			data.putString("bPackageName", bPackageName);
			data.putInt("reson", reson);
			data.putInt("uninstallRequestType", uninstallRequestType);
			msg.setData(data);
			msg.sendToTarget();
		} else {
			Log.d(TAG, "onWearableAppUninstallResultReceived(), mHMSetupHandler is null.");
		}
	}


	/*************************    HELPER FUNCTIONS   ************************/
	private String getFileExtension(String filePath) {
		Log.d(TAG, "getFileExtension()");
		String fileExtension = null;
		if (filePath != null) {
			// Splits only at the last dot followed by non-dot characters. Example: "a/b.tar.gz"
			// gives "gz". A path without such a dot, like "file." or "README", is returned whole.
			String[] parts = filePath.split("\\.(?=[^\\.]+$)");
			fileExtension = parts[parts.length - 1];
			Log.d(TAG, "File Extension: " + fileExtension);
		}
		return fileExtension;
	}

	private boolean isUnknownSourcePermitted() {
		Log.d(TAG, "isUnknownSourcePermitted()");
		boolean serverUnknownSourcesPermittedPref = false;
		if(mContext == null){
			mContext = HMApplication.getAppContext();
		}
		if(mContext != null){
			SharedPreferences hmPref = mContext.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
			// Stored as a string. Any value other than "true" (any case), or a missing context,
			// gives false.
			serverUnknownSourcesPermittedPref = Boolean.parseBoolean(hmPref.getString("unknown_sources", String.valueOf(false)));
		}else {
			Log.d(TAG, "HMApplication context is null, can't determine permission.");
		}
		Log.d(TAG, "Unknown source permit = " + serverUnknownSourcesPermittedPref);
		return serverUnknownSourcesPermittedPref;
	}

	private void showUnknownSourceDialog(String hPackageName, String deviceId) {
		showUnknownSourceDialog(hPackageName, deviceId, false);
	}

	private void showUnknownSourceDialog(String hPackageName, String deviceId, boolean isVulnerableApp) {
		Log.d(TAG, "showUnknownSourceDialog(): packageName=" + hPackageName);
		Intent i = new Intent("com.samsung.android.gearoplugin.SHOW_UNKNOWN_SOURCE_ALERT");
		i.putExtra("h_packageName", hPackageName);
		i.putExtra("deviceID", deviceId);
		i.putExtra("isVulnerableApp", isVulnerableApp);
		if(mContext == null){
			mContext = HMApplication.getAppContext();
		}
		if(mContext != null){
			mContext.sendBroadcast(i);
		}else{
			Log.d(TAG, "HMApplication context is null, can't send braodcast intent for unknown source dialog");
		}
	}



	public void registerUnknownSourceReceiver() {
		Log.d(TAG, "registerUnknownSourceReceiver()");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.samsung.android.hostmanager.UNKNOWN_SOURCE_RESULT");
		intentFilter.addAction("com.samsung.android.hostmanager.FORCE_WIFI_DIRECT_INSTALL_RESULT");
		if(mContext != null){
			// Only senders holding the host-manager permission can deliver results to this
			// receiver.
			mContext.registerReceiver(mPMResultReceiver, intentFilter,
					"com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
		}else{
			Log.d(TAG, "registerUnknownSourceReceiver()--> mContext is null.");
		}
	}

	@Override
	public void unregisterUnknownSourceReceiver() {
		Log.d(TAG, "unregisterUnknownSourceReceiver()");
		try {
			if(mContext != null){
				mContext.unregisterReceiver(mPMResultReceiver);
			}else{
				Log.d(TAG, "unregisterUnknownSourceReceiver()--> mContext is null.");
			}
		} catch(IllegalArgumentException e) {
			Log.e(TAG, "Exception while unregisterUnknownSourceReceiver()");
		}
	}

	private String getInternalPathToTempDir(){
		String tempDirPath = null;
		Log.d(TAG, "getInternalPathToTempDir()");
		if(mContext == null){
			mContext = HMApplication.getAppContext();
		}
		if(mContext != null){
			tempDirPath = mContext.getFilesDir().getAbsolutePath() + File.separator + "PM_temp";
		}else{
			Log.d(TAG, "Context is null, can't get internal path.");
		}
		return tempDirPath;
	}

	private String getInternalPathToDataDir(String folderName){
		String tempDirPath = null;
		Log.d(TAG, "getInternalPathToDataDir()");
		if(mContext == null){
			mContext = HMApplication.getAppContext();
		}
		if(mContext != null){
			tempDirPath = mContext.getFilesDir().getAbsolutePath() + File.separator + "PM_backup" + File.separator + folderName;
		}else{
			Log.d(TAG, "context is null, can't get internal path.");
		}
		return tempDirPath;
	}
}
