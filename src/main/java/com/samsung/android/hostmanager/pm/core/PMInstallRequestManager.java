/*
 * Handles install requests for wearable packages on the host. Depending on the request source (the
 * from code), it installs the package, asks about unknown sources, or refuses. To install, it
 * extracts the wearable package from a host app's assets or copies signature and package files
 * into private storage, then hands the result to the shared IPackageManager's installAppInternal.
 * The public entry points converge on installWearableConsumerApp or installAppInternal, and report
 * progress and failures through PMResultSender callbacks and broadcasts. Shared state is the
 * static IPackageManager set by getInstance plus several encrypted SharedPreferences files holding
 * acknowledgement flags, saved signature paths and records of widget-only installs.
 */
package com.samsung.android.hostmanager.pm.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PMUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;

/**
 * 
 * This is installRequest manager
 */
public class PMInstallRequestManager {
	private static final String TAG = "PM::" + PMInstallRequestManager.class.getSimpleName();

	/**
	 * Shared by every method and stays null until the first getInstance call. Each getInstance
	 * call overwrites it, so all methods use whichever IPackageManager was passed most recently.
	 */
	private static IPackageManager pm = null;

	/**
	 * Private so that SingleTonHolder.INSTANCE is the only instance.
	 */
	private PMInstallRequestManager() {

	}

	/**
	 * getInstance()
	 *
	 * @param ipm
	 * @return PMInstallRequestManager
	 */
	public static PMInstallRequestManager getInstance(IPackageManager ipm) {
		// Replaces the static manager on every call even though the instance is shared, so callers
		// passing different managers affect each other.
		pm = ipm;
		// The holder class loads on first access, so the instance is created lazily and only once.
		return SingleTonHolder.INSTANCE;
	}

	/**
	 * Install data app
	 *
	 * @param deviceID
	 * @param packageName
	 * @param gearFileName
	 * @param from
	 * @return
     */
	public boolean installApp(String deviceID, String packageName, String gearFileName, int from) {
		// Returns true whenever the package is a widget-in-APK app, even if no from branch below
		// matches. Companion apps and packages that are neither kind return false.
		boolean result = false;
		Log.i(TAG, "installApp(), packageName: " + packageName + "//deviceID :" + deviceID + "//gearFileName : " + gearFileName + "//from : " + from);
		// A null, blank or zeroed device ID falls back to the connected address. The other entry
		// points open with the same normalisation.
		if (deviceID == null || deviceID.trim().isEmpty() || deviceID.contains("00:00:00:00:00:00")) {
			deviceID = PMUtils.getConnectedMACAddress();
		}
		com.samsung.android.hostmanager.log.Log.i(TAG, "Device Id: " + deviceID);
		// For from 1, a start callback (result 0, code 1986) goes out before any check. It is
		// therefore sent even when the package is then rejected as a companion app.
		if (from == 1) {
			PMResultSender.getInstance(pm).sendCallbackMessageToGalaxyStore(packageName, null, null, -1,
					0, 1986);
		}
		// Companion apps are never installed by this method.
		if (CommonUtils.isCompanionApp(HMApplication.getAppContext(), packageName)) {
			return false;
		} else if (CommonUtils.isWgtInApkApp(HMApplication.getAppContext(), packageName)) {
			// For from 2, the ecomanager package skips this block and matches no later branch, so
			// nothing is installed but the method still returns true.
			if (from == 2 && (!"com.samsung.android.ecomanager"
					.equalsIgnoreCase(packageName))) {
				// If the wearable already has the app, the dialog appears only when unknown
				// sources are not permitted. If it does not, the dialog is always shown with
				// isVulnerableApp true. In both dialog cases this method installs nothing and
				// returns true.
				if (PMUtils.isGearAppExisted(deviceID, packageName)) {
					if (!isUnknownSourcePermitted()) {
						showUnknownSourceDialog(packageName, deviceID, false);
						return true;
					}
				} else {
					showUnknownSourceDialog(packageName, deviceID, true);
					return true;
				}
				// Reached only when the app already exists on the wearable and unknown sources are
				// permitted.
				installWearableConsumerApp(deviceID, packageName, from, null, null, null);
			} else if (from == 1 || from == 4
					|| from == 7) {
				installWearableConsumerApp(deviceID, packageName, from, null, null, null);
			} else if (from == 5) {
				// Only from 5 passes gearFileName, which saveConsumerApp uses as the asset name
				// instead of searching the asset list.
				installWearableConsumerApp(deviceID, packageName, 5, null, null, gearFileName);
			}
			result = true;
		}

		return result;
	}

	/**
	 * showUnknownSourceDialog()
	 *
	 * @param packageName
	 * @param deviceID
	 * @param isVulnerableApp
     */
	public void showUnknownSourceDialog(String packageName, String deviceID, boolean isVulnerableApp) {
		Log.i(TAG, "showUnknownSourceDialog(): packageName=" + packageName);
		// Broadcasts the request rather than opening a dialog itself. The receiver gets the
		// package, device ID and isVulnerableApp flag as extras.
		Intent intent = new Intent("com.samsung.android.gearoplugin.SHOW_UNKNOWN_SOURCE_ALERT");
		intent.putExtra("h_packageName", packageName);
		intent.putExtra("deviceID", deviceID);
		intent.putExtra("isVulnerableApp", isVulnerableApp);
		// With no application context nothing is sent, and callers still return true.
		if (HMApplication.getAppContext() != null) {
			BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
		}
	}

	/**
	 * isUnknownSourcePermitted()
	 * @return
     */
	private boolean isUnknownSourcePermitted() {
		// The unknown_sources setting is stored as a string. A missing key defaults to "false",
		// and any value other than a case-insensitive "true" parses to false. A null context also
		// gives false.
		boolean permit = false;
		if (HMApplication.getAppContext() != null) {
			final String unknownInstall = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
					.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE).getString(
							"unknown_sources", String.valueOf(false));
			permit = Boolean.parseBoolean(unknownInstall);
		}
		Log.i(TAG, "Unknown source permit = " + permit);
		return permit;
	}

	/**
	 * installAppWithSignature()
	 *
	 * @param deviceID
	 * @param packageName
	 * @param from
	 * @param fileUri
     * @return
     */
	public boolean installAppWithSignature(String deviceID, String packageName, int from, Uri fileUri) {
		// Copies the signature from a content Uri into private storage, then installs. Returns
		// true only for widget-in-APK packages requested with from 1. Every other case returns
		// false, including a null context.
		String device = null;
		Log.i(TAG, "installAppWithSignature(), packageName: " + packageName);
		if (deviceID == null || deviceID.trim().isEmpty() || deviceID.contains("00:00:00:00:00:00")) {
			deviceID = PMUtils.getConnectedMACAddress();
		}
		if (HMApplication.getAppContext() != null) {
			SharedPreferences preferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
					.getSharedPreferences(PMUtils.getPrefFile("bnr_gearstore_wgtinapk_signature_path"),
							Context.MODE_PRIVATE);
			// A true flag means installAppWithSignatureFromGearStore has already sent the start
			// callback, so it is not sent again here.
			boolean doResultAck = preferences.getBoolean(packageName, false);

			if (!doResultAck) {
				if (pm.getInstallHandler() != null && from == 1) {
					PMResultSender.getInstance(pm).sendCallbackMessageToGalaxyStore(packageName, null, null, -1,
							0, 1986);
				}
			}
			// Clears the acknowledgement flag and stored sign path on every call that gets this
			// far, whether or not installation follows.
			removeWgtInApkGearStoreEntry(packageName);

			com.samsung.android.hostmanager.log.Log.i(TAG, "installAppWithSignature(), deviceID = " + deviceID);
			if (CommonUtils.isWgtInApkApp(HMApplication.getAppContext(), packageName)) {
				if (from == 1) {
					Log.i(TAG, "Install request from Samsung App store, no need for unknown source check");
					// The device type, not the address, names the backup subdirectory under
					// PM_backup/signature.
					device = pm.getDeviceType(deviceID);
					// May be null if the Uri cannot be opened or the copy transfers nothing. In
					// that case updateSignatureFilePath deletes any previously saved signature,
					// and installWearableConsumerApp receives a null signature path, taking its
					// non-signature branch.
					String tizenFilePath = getSavedTizenFilePath(packageName, device, fileUri, "signature");
					updateSignatureFilePath(packageName, device, tizenFilePath);
					// The copied file is passed as both the signature path and the host file path.
					installWearableConsumerApp(deviceID, packageName, from, tizenFilePath, tizenFilePath, null);
					return true;
				} else {
					Log.i(TAG, "Install request from unknown source, Unauthorised installation.");
				}
			} else {
				Log.i(TAG, "Installed app is not a wearable supported app.");
			}
		} else {
			Log.i(TAG, "HMApplication context is null.");
		}
		return false;
	}

	/**
	 * installAppWithSignature()
	 *
	 * @param deviceID
	 * @param packageName
	 * @param from
	 * @param tizenFilePath
     * @return
     */

	public boolean installAppWithSignature(String deviceID, String packageName, int from, String tizenFilePath) {
		// Follows the same flow as the Uri overload but takes a file path and has no context
		// check. It accepts from 1 and 6 for the signature copy, and from 4 for a restore that
		// installs directly from the given path.
		String device;
		Log.i(TAG, "installAppWithSignature(), packageName: " + packageName);

		if (deviceID == null || deviceID.trim().isEmpty() || deviceID.contains("00:00:00:00:00:00")) {
			deviceID = PMUtils.getConnectedMACAddress();
		}
		SharedPreferences preferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
				.getSharedPreferences(PMUtils.getPrefFile("bnr_gearstore_wgtinapk_signature_path"),
						Context.MODE_PRIVATE);
		boolean doResultAck = preferences.getBoolean(packageName, false);

		if (!doResultAck) {
			if (pm.getInstallHandler() != null && from == 1) {
				PMResultSender.getInstance(pm).sendCallbackMessageToGalaxyStore(packageName, null, null, -1,
						0, 1986);
			}
		}
		removeWgtInApkGearStoreEntry(packageName);

		if (CommonUtils.isWgtInApkApp(HMApplication.getAppContext(), packageName)) {
			if (from == 1
					|| from == 6) {
				Log.i(TAG, "Install request from Samsung App store, no need for unknown source check");
				device = pm.getDeviceType(deviceID);
				// Copied under PM_backup/signature/<device type>. The original path is still
				// passed as hostFilePath, while the copy becomes the signature path.
				String signatureFilePath = getSavedTizenFilePath(packageName, device, tizenFilePath, "signature");
				updateSignatureFilePath(packageName, device, signatureFilePath);
				installWearableConsumerApp(deviceID, packageName, from, tizenFilePath, signatureFilePath, null);
				return true;
			} else if (from == 4) {
				Log.i(TAG, "Install request from Restore, no need for unknown source check");
				// The restore path serves as both signature and host path, and the saved signature
				// path in bnr_installed_wgt_sign_data is left untouched.
				installWearableConsumerApp(deviceID, packageName, from, tizenFilePath, tizenFilePath, null);
				return true;
			} else {
				Log.i(TAG, "Install request from unknown source, Unauthorised installation.");
			}
		} else {
			Log.i(TAG, "Installed app is not a wearable supported app.");
		}
		return false;
	}

	/**
	 * updateSignatureFilePath()
	 *
	 * @param packageName
	 * @param deviceID
	 * @param newTizenFilePath
     * @return
     */
	private boolean updateSignatureFilePath(String packageName, String deviceID, String newTizenFilePath) {
		// Keeps one saved signature file per package under the key <package>_sign_path. The
		// deviceID argument plays no part in the key. Returns true when a valid new path is stored
		// or when a null path clears the entry. Widget-only packages, a null context or a null
		// package return false with no change.
		boolean retval = false;

		if (HMApplication.getAppContext() != null && packageName != null) {
			packageName = packageName.trim();
			if (!isWgtOnlyApp(packageName)) {
				SharedPreferences preferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
						.getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_sign_data"),
								Context.MODE_PRIVATE);
				// "empty" stands for no saved path and is also compared against below.
				String previousTizenFilePath = preferences.getString(packageName + "_sign_path", "empty")
						.trim();
				SharedPreferences.Editor editor = preferences.edit();
				if (newTizenFilePath != null) {
					newTizenFilePath = newTizenFilePath.trim();
					// The old file is deleted only when the path differs, so re-saving the same
					// path keeps the file that was just written.
					if (!newTizenFilePath.equals(previousTizenFilePath)) {
						File previousTizenFile = new File(previousTizenFilePath);
						if (previousTizenFile.exists()) {
							boolean status = previousTizenFile.delete();
							if (!status) {
								Log.i(TAG, "Unable to delete previously saved signature file at: "
										+ previousTizenFilePath);
							}
							FileDeleteLog.i(TAG, "updateSignatureFilePath - file delete: " + previousTizenFilePath);
						}
					}

					// If the new file does not exist, the key is removed rather than left pointing
					// nowhere, and the method returns false.
					File newTizenFile = new File(newTizenFilePath);
					if (!newTizenFile.exists()) {
						Log.i(TAG, "packageName: " + packageName + "-->signature file path is invalid.");
						editor.remove(packageName + "_sign_path");
					} else {
						editor.putString(packageName + "_sign_path", newTizenFilePath);
						retval = true;
					}
				} else {
					// A null new path removes any existing entry and deletes its file. True is
					// returned even though nothing is stored.
					if (!previousTizenFilePath.equals("empty")) {
						editor.remove(packageName + "_sign_path");
						File previousTizenFile = new File(previousTizenFilePath);
						if (previousTizenFile.exists()) {
							boolean status = previousTizenFile.delete();
							if (!status) {
								Log.i(TAG, "Unable to delete signature file at: " + previousTizenFilePath);
							}
							FileDeleteLog.i(TAG, "updateSignatureFilePath - file delete: " + previousTizenFilePath);
						}
					}
					retval = true;
				}
				// apply persists asynchronously, but later reads of these preferences see the
				// change at once.
				editor.apply();
			}
		}
		return retval;
	}

	/**
	 * isWgtOnlyApp()
	 *
	 * @param packageName
     * @return
     */
	private boolean isWgtOnlyApp(String packageName) {
		// A package counts as widget-only when saveWGTOnlyInstallPreferences has stored an
		// <package>_appId value. Any stored value other than the "empty" default counts.
		boolean ret = false;
		if (HMApplication.getAppContext() != null && packageName != null) {
			packageName = packageName.trim();

			SharedPreferences preferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
					.getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"),
							Context.MODE_PRIVATE);
			String value = preferences.getString(packageName + "_appId", "empty");
			ret = !value.equals("empty");
		}
		Log.i(TAG, "isWgtOnlyApp result(" + ret + ")");
		return ret;
	}

	/**
	 * File-path variant. After trimming, any null or empty argument, or a source file that does
	 * not exist, returns null. Otherwise it copies through the descriptor-or-file overload, using
	 * the source file's own name.
	 */
	private String getSavedTizenFilePath(String consumerAppPkgName, String deviceID, String hostFilePath,
			String filePath) {
		String tizenFilePath = null;
		Log.i(TAG,
				"getSavedTizenFilePath(" + consumerAppPkgName + ", " + deviceID + ", " + hostFilePath + ", " + filePath
						+ ")");
		// A null device becomes empty, which places the copy directly under PM_backup/<filePath>
		// with no device subdirectory.
		if (deviceID == null) {
			deviceID = "";
		}
		if (consumerAppPkgName == null || hostFilePath == null || filePath == null) {
			return tizenFilePath;
		}
		consumerAppPkgName = consumerAppPkgName.trim();
		deviceID = deviceID.trim();
		hostFilePath = hostFilePath.trim();
		filePath = filePath.trim();
		if (consumerAppPkgName.isEmpty() || filePath.isEmpty() || hostFilePath.isEmpty()) {
			return tizenFilePath;
		}
		File consumerAppFile = new File(hostFilePath);
		if (!consumerAppFile.exists()) {
			Log.i(TAG, "No such file exists: " + hostFilePath);
			return tizenFilePath;
		}
		tizenFilePath = getSavedTizenFilePath(consumerAppPkgName, deviceID, consumerAppFile.getName(), null, consumerAppFile,
				filePath);
		return tizenFilePath;
	}

	/**
	 * Uri variant. Opens the Uri read-only through the content resolver and copies through its
	 * descriptor. The ParcelFileDescriptor is closed in finally whatever happens. An unopenable
	 * Uri (FileNotFoundException) returns null.
	 */
	private String getSavedTizenFilePath(String consumerAppPkgName, String deviceID, Uri consumerAppUri,
			String filePath) {
		String tizenFilePath = null;
		Log.i(TAG, "getSavedTizenFilePath(" + consumerAppPkgName + ", " + deviceID + ", " + consumerAppUri.getPath() + ", "
				+ filePath + ")");
		if (deviceID == null) {
			deviceID = "";
		}
		ParcelFileDescriptor parcelFileDescriptor = null;
		FileDescriptor consumerAppFD;
		try {
			parcelFileDescriptor = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
					.getContentResolver()
					.openFileDescriptor(consumerAppUri, "r");
			consumerAppFD = parcelFileDescriptor.getFileDescriptor();
			String appId = null;
			String appVersion = null;
			String requestId = null;
			String wgtInAPKPkgName = null;
			String consumerFileName = getFileNameFromUri(consumerAppUri);
			if (consumerFileName == null) {
				Log.i(TAG, "fileName is null.");
				// Fallback name used if getFileNameFromUri returns null, made distinct by the
				// current time in milliseconds, as tempfileName<millis>.wgt.
				consumerFileName = "tempfileName" + String.valueOf(System.currentTimeMillis()) + ".wgt";
			}
			try {
				// The request info fetched here is only logged and does not affect the copy.
				// Exceptions from the lookup are caught so the copy still goes ahead.
				String[] requestIdInfoArray = PMUtils.createRequestIdInfo();
				if (requestIdInfoArray != null) {
					wgtInAPKPkgName = requestIdInfoArray[0];
					appId = requestIdInfoArray[1];
					appVersion = requestIdInfoArray[2];
					requestId = requestIdInfoArray[3];
					Log.i(TAG, "getSavedTizenFilePath() : consumerPackageName = " + wgtInAPKPkgName + ", appId = " + appId + ", appVersion = " + appVersion
 							+ ", requestId = " + requestId);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (appId == null && wgtInAPKPkgName != null) {
				Log.i(TAG, "appId not present in config.xml, so creating custom appId.");
			}

			// Checked after the request info lookup. A closed or invalid descriptor, an empty
			// package name or an empty folder name returns null.
			if (consumerAppPkgName == null || consumerAppFD == null || filePath == null) {
				return tizenFilePath;
			}
			consumerAppPkgName = consumerAppPkgName.trim();
			deviceID = deviceID.trim();
			if (consumerAppPkgName.isEmpty() || (!consumerAppFD.valid()) || filePath.isEmpty()) {
				return tizenFilePath;
			}
			tizenFilePath = getSavedTizenFilePath(consumerAppPkgName, deviceID, consumerFileName, consumerAppFD, null,
					filePath);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			try {
				
				if (parcelFileDescriptor != null){
					parcelFileDescriptor.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return tizenFilePath;
	}

	/**
	 * Copies the descriptor, or consumerAppFile when it is non-null, to
	 * filesDir/PM_backup/<filePath>[/<deviceID>]/<package>_<fileName>. For package com.ex.app,
	 * device watch and file app.wgt, that gives PM_backup/signature/watch/com.ex.app_app.wgt.
	 * deviceID must not be null; both callers turn null into an empty string. The new path is
	 * returned only when bytes are transferred, otherwise null.
	 */
	private String getSavedTizenFilePath(String consumerAppPkgName, String deviceID, String consumerFileName,
			FileDescriptor consumerAppFD, File consumerAppFile, String filePath) {
		FileChannel srcFileChannel = null;
		FileChannel targetFileChannel = null;
		FileInputStream is = null;
		FileOutputStream os = null;
		String tizenFilePath = null;
		String parentDir;
		if (deviceID.isEmpty()) {
			parentDir = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir()
					.getAbsolutePath() + File.separator + "PM_backup" + File.separator + filePath;
		} else {
			parentDir = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir()
					.getAbsolutePath() + File.separator + "PM_backup" + File.separator + filePath
					+ File.separator + deviceID;
		}
		if (parentDir != null) {
			File parent = new File(parentDir);
			boolean isDirPresent = true;
			// If mkdirs fails, the copy is skipped and null is returned.
			if (!parent.exists()) {
				isDirPresent = parent.mkdirs();
				if(!isDirPresent) { Log.i(TAG , "Unable to create directory: " + parentDir); }
			}
			if (isDirPresent) {
				parent.setReadable(true);
				try {
					String newTizenFilePath = parentDir + File.separator + consumerAppPkgName + "_" + consumerFileName;
					File newTizenFile = new File(newTizenFilePath);
					newTizenFile.setReadable(true);
					is = consumerAppFile == null ? new FileInputStream(consumerAppFD) : new FileInputStream(consumerAppFile);
					os = new FileOutputStream(newTizenFile);
					// A source reporting zero available bytes skips the transfer, leaving the
					// result null.
					if (is.available() > 0) {
						srcFileChannel = is.getChannel();
						targetFileChannel = os.getChannel();
						// One transferTo call runs from position 0 over the source's size. Only a
						// positive transferred count records the new path as the result.
						if (srcFileChannel.transferTo(0, srcFileChannel.size(), targetFileChannel) > 0) {
							Log.i(TAG, "Tizen file size: " + newTizenFile.length());
							Log.i(TAG, "Tizen file saved at: " + newTizenFilePath);
							tizenFilePath = newTizenFilePath;
						}
						os.flush();
					}

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}catch (NonReadableChannelException e) {
					e.printStackTrace();
				} catch (NonWritableChannelException e) {
					e.printStackTrace();
				} catch (ClosedChannelException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Each close sits in its own try so that one failing close does not stop the
					// others.
					try {
						if(is != null)
							is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					try {
						if (os != null) {
							os.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					try {
						if (targetFileChannel != null)
							targetFileChannel.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					try {
						if (srcFileChannel != null)
							srcFileChannel.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			Log.i(TAG, "parentDir is null.");
		}
		return tizenFilePath;
	}

	private void removeWgtInApkGearStoreEntry(String packageName) {
		// Clears both the acknowledgement flag (keyed by the package name) and the
		// <package>_signPath entry written by installAppWithSignatureFromGearStore. These keys
		// differ from the _sign_path key in bnr_installed_wgt_sign_data.
		Log.i(TAG, "removeWgtInApkGearStoreEntry(" + packageName + ")");
		if (HMApplication.getAppContext() != null && packageName != null) {
			SharedPreferences preferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
					.getSharedPreferences(PMUtils.getPrefFile("bnr_gearstore_wgtinapk_signature_path"),
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove(packageName);
			editor.remove(packageName + "_signPath");
			editor.apply();
		}
	}

	/**
	 * installAppWithSignatureFromGearStore()
	 *
	 * @param deviceID
	 * @param packageName
	 * @param gearRequestId
	 * @param from
	 * @param signaturePath
	 * @return
	 */
	public boolean installAppWithSignatureFromGearStore(String deviceID, String packageName, String gearRequestId, int from,
			String signaturePath) {
		// Records the signature path and acknowledgement flag, then launches the installer for the
		// APK named by gearRequestId, which installProviderApk treats as a file path. Returns true
		// only if the installer activity was started.
		boolean retval = false;
		Log.i(TAG, "installAppWithSignatureFromGearStore(), packageName: " + packageName);
		if (from == 1) {
			PMResultSender.getInstance(pm).sendCallbackMessageToGalaxyStore(packageName, null, null, -1,
					0, 1986);
		}
		if (signaturePath != null && !signaturePath.isEmpty() && HMApplication.getAppContext() != null) {
			SharedPreferences preferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
					.getSharedPreferences(PMUtils.getPrefFile("bnr_gearstore_wgtinapk_signature_path"),
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Written before installProviderApk runs, and read by installAppWithSignature to avoid
			// a second start callback. With a null or empty signaturePath nothing is stored and
			// retval stays false.
			editor.putBoolean(packageName, true);
			editor.putString(packageName + "_signPath", signaturePath);
			editor.apply();

			/* install consumer app */
			retval = installProviderApk(gearRequestId);
		}
		// On failure the entries just written are removed, and for from 1 a failure callback (code
		// 1981) is sent.
		if(!retval) {
			if(from == 1) {
				PMResultSender.getInstance(pm).sendCallbackMessageToGalaxyStore(packageName, null, null, -1, -1000, 1981);
			}
			removeWgtInApkGearStoreEntry(packageName);
		}
		return retval;
	}

	/**
	 * installWGT()
	 *
	 * @param packageName
	 * @param wgtFilePath
	 * @param wgtFileUri
	 * @param from
     */
	public void installWGT(String packageName, String wgtFilePath, Uri wgtFileUri, int from) {
		// Does nothing when both the path and the Uri are null. When both are given, the Uri takes
		// precedence for the availability check.
		if (wgtFilePath != null || wgtFileUri != null) {
			if (from == 1) {
				PMResultSender.getInstance(pm).sendCallbackMessageToGalaxyStore(null, null, wgtFilePath, -1, 0,
						1986);
			}
			boolean installSuccess = false;
			String appId = null;
			String consumerPackageName = null;
			String appVersion = null;
			String requestId = null;

			boolean isWGTAvailable = false;
			if (wgtFileUri != null) {
				FileDescriptor wgtFileDescriptor = null;
				ParcelFileDescriptor parcelFileDescriptor = null;
				try {
					parcelFileDescriptor = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
							.getContentResolver()
							.openFileDescriptor(wgtFileUri, "r");
					wgtFileDescriptor = parcelFileDescriptor.getFileDescriptor();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// A Uri counts as available if it opens to a valid descriptor. A path needs an
				// existing, non-empty regular file.
				if (wgtFileDescriptor != null && wgtFileDescriptor.valid()) {
					isWGTAvailable = true;
				}
			} else {
				File wgtFile = new File(wgtFilePath);
				if (wgtFile.exists() && wgtFile.length() > 0 && wgtFile.isFile()) {
					isWGTAvailable = true;
				}
			}
			if (isWGTAvailable) {

				// Elements 0 to 3 of PMUtils.createRequestIdInfo supply the package, app ID,
				// version and request ID. A non-null packageName replaces the request ID.
				String[] requestIdInfo = PMUtils.createRequestIdInfo();
				if (requestIdInfo != null) {
					consumerPackageName = requestIdInfo[0];
					appId = requestIdInfo[1];
					appVersion = requestIdInfo[2];
					requestId = requestIdInfo[3];
					if (packageName != null) {
						requestId = packageName;
					}
				}
				// A null app ID is derived from the consumer package name.
				if (appId == null && consumerPackageName != null) {
					appId = "http://yourdomain/" + consumerPackageName;
				}
				String formattedVersion = PMUtils.changeWGTVersionFormat(appVersion);
				Log.i(TAG, "appId: " + appId + ", formatted appVersion: " + formattedVersion);
				String deviceId = PMUtils.getConnectedMACAddress();
				// Installation proceeds only when the device, app ID, formatted version and
				// package are all non-null. Otherwise, unless the device is missing, control falls
				// through to the failure callback.
				if (deviceId != null && appId != null && formattedVersion != null && consumerPackageName != null) {
					// From 1, 6 and 8 install. With a Uri, the file is first copied to
					// PM_backup/wgt, or to PM_backup/tpk when the lowercased Uri path does not end
					// in wgt. For example, /x/app.TPK goes to tpk.
					if (from == 1
							|| from == 6
							|| from == 8) {
						Log.i(TAG, "wgtOnly app installation from SamsungAppStore.");
						String device = pm.getDeviceType(deviceId);
						String filePath = "wgt";
						if (wgtFileUri != null) {
							if (!wgtFileUri.getPath().toLowerCase().endsWith("wgt")) {
								filePath = "tpk";
							}
							String consumerFilePath = getSavedTizenFilePath(consumerPackageName, device, wgtFileUri,
									filePath);
							// Preferences are saved before installAppInternal is called, with the
							// copied path as both path arguments. That path is null if the copy
							// failed.
							PMUtils.saveDummyInstallPreferences(requestId, appId, consumerFilePath, consumerPackageName,
									"empty", "empty", "empty", null, from, consumerFilePath);
							pm.installAppInternal(requestId, deviceId, consumerFilePath, consumerPackageName, from);
						} else {
							PMUtils.saveDummyInstallPreferences(requestId, appId, wgtFilePath, consumerPackageName,
									"empty", "empty", "empty", null, from, wgtFilePath);
							pm.installAppInternal(requestId, deviceId, wgtFilePath, consumerPackageName, from);
						}
						installSuccess = true;
					} else if (from == 4
							|| 7 == from) {
						if (wgtFilePath != null) {
							PMUtils.saveDummyInstallPreferences(requestId, appId, wgtFilePath, consumerPackageName,
									"empty", "empty", "empty", null, from, wgtFilePath);
							pm.installAppInternal(requestId, deviceId, wgtFilePath, consumerPackageName, from);
						}
					    installSuccess = true;
					}
				} else if (deviceId == null) {
					/*
					 * Install fails due to lost connection.
					 */
					if (pm.getInstallHandler() != null) {
						// With no connected device, the install handler receives message 1983 (arg
						// -1002), and the early return skips the failure callback below.
						pm.getInstallHandler().obtainMessage(1983, -1002, -1).sendToTarget();
						pm.autoUpdateInstallResponse("", 0, 2);
					}
					return;
				}
			}
			// For from 1, this callback covers an unavailable file, absent identity fields and
			// from values matching no branch.
			if (!installSuccess && from == 1) {
				PMResultSender.getInstance(pm).sendCallbackMessageToGalaxyStore(consumerPackageName, null, null, -1,
						-1000, 1981);
			}

		}

	}
	/**
	 * getFileNameFromUri ()
	 *
	 * @param fileUri
	 * @return
     */
	private String getFileNameFromUri(Uri fileUri){
		// Returns the last '/'-separated segment of the Uri path: /docs/app.wgt gives app.wgt.
		// Because split drops trailing empty strings, /docs/app/ gives app.
		String fileName = fileUri.getPath().split("/")[fileUri.getPath().split("/").length-1];
		Log.i(TAG, "getFileNameFromUri : fileName :" + fileName);
		return fileName;
	}

	/**
	 * saveConsumerApp()
	 *
	 * @param deviceID
	 * @param pkgName
	 * @param fileName
     * @return
     */
	public String saveConsumerApp(String deviceID, String pkgName, String fileName) {
		// Extracts the wearable package from pkgName's assets into filesDir/PM_temp[/<device
		// type>]/<fileName> and returns that path. Returns null if the package, asset list,
		// matching file or copy is unavailable.
		if (deviceID == null || deviceID.trim().isEmpty() || deviceID.contains("00:00:00:00:00:00")) {
			deviceID = PMUtils.getConnectedMACAddress();
		}
		FileOutputStream os = null;
		String outFileName = null;
		AssetManager assetManager = null;
		Resources res;
		try {
			// Reads another installed app's resources. NameNotFoundException leaves assetManager
			// null, so the method returns null.
			res = HMApplication.getAppContext() != null ? HMApplication.getAppContext().getPackageManager().getResourcesForApplication(pkgName)
					: null;
			assetManager = res != null ? res.getAssets() : null;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String fileDeviceType = null;
		if (assetManager != null) {
			String[] files = null;
			try {
				files = assetManager.list("");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			IStatusManager statusManager = null;
			try {
				statusManager = ManagerUtils.getStatusManager(deviceID);
			} catch (DeviceNotSupportedException e2) {
				e2.printStackTrace();
			}
			// The extension defaults to wgt and switches to apk only when the wearable reports an
			// android platform, case-insensitively. Without a status manager or platform, wgt is
			// kept.
			String file_ext = "wgt";
			if (statusManager != null) {
				DeviceInfo deviceStatus = statusManager.getWearableStatus();
				String devicePlatform = null;
				if (deviceStatus != null) {
					devicePlatform = deviceStatus.getDevicePlatform();
					fileDeviceType = deviceStatus.getDeviceType();
				}
				if (devicePlatform != null) {
					if (devicePlatform.equalsIgnoreCase("android")) {
						file_ext = "apk";
					} else if (devicePlatform.equalsIgnoreCase("tizen")) {
						file_ext = "wgt";
					}
				}
			}
			if (files != null) {
				// Without a given name, the first root asset ending in the platform extension or
				// tpk is chosen. With assets [images, app.wgt, b.tpk] on a tizen device, app.wgt
				// is picked.
				if (fileName == null) {
					for (String file : files) {
						if (fileName != null) {
							break;
						}
						String ext = getFileExtension(file);
						if (ext != null
								&& (ext.equalsIgnoreCase(file_ext) || ext.equalsIgnoreCase("tpk"))) {
							fileName = file;
						}
					}
				}
			} else {
				fileName = null;
			}
		} else {
			fileName = null;
		}
		if (fileName != null) {
			InputStream is = null;
			try {
				String saveDir = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir()
						.getAbsolutePath() + File.separator + "PM_temp";
				if (saveDir != null) {
					// The device type, when the wearable reports one, adds a subdirectory under
					// PM_temp.
					if (fileDeviceType != null) {
						saveDir = saveDir + File.separator + fileDeviceType;
					}
					File saveDirFile = new File(saveDir);
					boolean isDirPresent = true;
					if (!saveDirFile.exists()) {
						isDirPresent = saveDirFile.mkdirs();
					}
					if (isDirPresent) {
						saveDirFile.setReadable(true);
						outFileName = saveDir + File.separator + fileName;
						File saveFile = new File(outFileName);
						saveFile.setReadable(true);
						os = new FileOutputStream(saveFile);
						is = assetManager.open(fileName);

						// An asset stream reporting zero available bytes yields null instead of a
						// path.
						if (is != null && is.available() > 0) {
							// Copies in 1 KB chunks until read returns -1 at end of stream.
							byte[] buffer = new byte[1024];
							int read;
							while ((read = is.read(buffer)) != -1) {
								os.write(buffer, 0, read);
							}
							os.flush();
						} else {
							outFileName = null;
						}
					} else {
						outFileName = null;
					}

				} else {
					outFileName = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				outFileName = null;
			} finally {
				try {
					if (os != null) {
						os.close();
					}
					if (is != null) {
						is.close();
						is = null;
					}

				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return outFileName;
	}
	/**
	 * installWearableConsumerApp()
	 *
	 * @param deviceID
	 * @param pkgName
	 * @param from
	 * @param signaturePath
	 * @param hostFilePath
	 * @param locFileName
     */
	public void installWearableConsumerApp(String deviceID, String pkgName, int from, String signaturePath,
	                                       String hostFilePath, String locFileName) {
		Log.i(TAG, "installWearableConsumerApp()");

		// A null result from saveConsumerApp means there is no usable asset. The provider app
		// record is removed and, for from 1, a failure callback is sent.
		String appFileToSend = saveConsumerApp(deviceID, pkgName, locFileName);
		if (appFileToSend == null) {
			PMUninstallResponseManager.getInstance().removeProviderApp(pkgName);
			if (from == 1) {
				PMResultSender.getInstance(pm).sendCallbackMessageToGalaxyStore(pkgName, null, null, -1,
						-1000,
						1981);
			}
		} else {

			String appFileExt = getFileExtension(appFileToSend);
			String wgtInApkPkgName = null;
			String requestId = null;
			// For apk files the package name is read from the APK itself and the request ID stays
			// null. For wgt and tpk both come from PMUtils.createRequestIdInfo, and exceptions
			// there leave them null.
			if (appFileExt != null) {
				if (appFileExt.equalsIgnoreCase("apk")) {
					wgtInApkPkgName = PMUtils.getAndroidPackageName(appFileToSend);
				} else if (appFileExt.equalsIgnoreCase("wgt")
						|| appFileExt.equalsIgnoreCase("tpk")) {
					String[] pkgNameIdArr = null;
					try {
						pkgNameIdArr = PMUtils.createRequestIdInfo();
						if (pkgNameIdArr != null) {
							wgtInApkPkgName = pkgNameIdArr[0];
							requestId = pkgNameIdArr[3];
							Log.i(TAG, "consumerAppPackageName = " + wgtInApkPkgName + ", requestId = " + requestId);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// With a signature, saveCompressedConsumerApp repackages the asset together
					// with it, and its returned path becomes the file to send. A null return leads
					// to the internal-error branch below.
					if (signaturePath != null) {
						appFileToSend = PMUtils.saveCompressedConsumerApp(HMApplication.getAppContext(),
								appFileToSend, signaturePath, from);
						if (from == 1) {
							PMResultSender.getInstance(pm).sendCallbackMessageToGalaxyStore(pkgName, null, appFileToSend,
									-1, 0,
									1988);
						}
					} else {
						Log.i(TAG, "Other than wgtInApk Installation case.");
					}
				}
			}
			// Metadata is saved before the connection checks, so it is stored even when the
			// install is then not sent.
			if (wgtInApkPkgName != null && appFileToSend != null) {
				PMUtils.saveAppMetaData(deviceID, pkgName, appFileToSend, wgtInApkPkgName, signaturePath, from,
						requestId, hostFilePath);
				// Power-saving mode and connect type 16 only report a status, with codes -401 and
				// -402. Neither stops the install.
				if (CommonUtils.isUltraPowerSavingMode()) {
					pm.sendConnectionStatusToGalaxyStore(1983, -401,
							-1);
				} else if (16 == SAPHolder.getCMConnectType(deviceID)) {
					pm.sendConnectionStatusToGalaxyStore(1983, -402,
							-1);
				}

				String device = PMUtils.getConnectedMACAddress();
				// A connected wearable without the support.packagemanager feature ends the method
				// with no callback or broadcast.
				if(device != null && !StatusUtils.isSupportFeatureWearable(device, "support.packagemanager")){
					return;

				}

				if (device != null && !device.contains("00:00:00:00:00:00")) {
					// From 5 is passed on to installAppInternal as 2.
					if (from == 5) {
						from = 2;
					}
					pm.installAppInternal(requestId, device, appFileToSend, wgtInApkPkgName, from);
				} else {
					/*
					 * Install fails due to lost connection: notify Galaxy Store
					 * and, except for manual install, show a notification.
					 */
					if (from == 1) {
						pm.sendConnectionStatusToGalaxyStore(1983,
								-1002, -1);
					}
					if (HMApplication.getAppContext() != null
							&& from != 5) {
						String notiMessage = HMApplication.getAppContext()
								.getString(R.string.install_fail_dueto_connection_lost);
						Log.i(TAG, "Show Notification: " + notiMessage);

                        Bundle b = new Bundle();
                        b.putString("notiMessage", notiMessage);
						Intent intent = new Intent("com.samsung.android.gear2plugin.ACTION_INSTALL_FAIL_CONNECTION_LOST");
						intent.putExtras(b);
						BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
					} else if (HMApplication.getAppContext() == null) {
						Log.i(TAG, "context is null; can't send broadcast.");
					}

				}
			} else {
					/*
					 * Install fails due to internal error; callback sent only
					 * for Samsung App Store.
					 */
				PMUninstallResponseManager.getInstance().removeProviderApp(pkgName);
				// For from 1, two failure callbacks are sent, code 1982 and then 1981.
				if (from == 1) {
					PMResultSender.getInstance(pm).sendCallbackMessageToGalaxyStore(pkgName, null, null, -1,
							-1000, 1982);
					PMResultSender.getInstance(pm).sendCallbackMessageToGalaxyStore(pkgName, null, null, -1,
							-1000, 1981);
				}
			}
		}
	}

	/**
	 * Splits only at the last dot, using a lookahead that allows no further dots. app.v2.wgt gives
	 * wgt. A name with no dot, such as images, is returned whole, and so is a name ending in a
	 * dot, such as app., since nothing follows it.
	 */
	private String getFileExtension(String file) {
		String ext = null;
		if (file != null) {
			String[] splitVal = file.split("\\.(?=[^\\.]+$)");
			if (splitVal != null && splitVal.length > 0) {
				ext = splitVal[splitVal.length - 1];
			}
		}
		return ext;
	}
	
	/**
	 * saveWGTOnlyInstallPreferences()
	 *
	 * @param consumerAppId
	 * @param appId
	 * @param appVersion
	 * @param appVersionName
	 * @param installedAppName
	 * @param from
     */
	public void saveWGTOnlyInstallPreferences(String consumerAppId, String appId, String appVersion, String appVersionName, String installedAppName, int from){
		// Records a standalone widget install in bnr_installed_wgt_only_app. isWgtOnlyApp reads
		// the same <id>_appId key.
		com.samsung.android.hostmanager.pm.log.Log.i(TAG, "saveWGTOnlyInstallPreferences(" + consumerAppId + ", " + appId + ", " + appVersion + ", " + appVersionName + ")");
		if(HMApplication.getAppContext() != null){
			SharedPreferences savedConsumerAppIdPreferences = null;
			SharedPreferences.Editor editor = null;
			String currentAppId =null;
			savedConsumerAppIdPreferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
					.getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"),
							Context.MODE_PRIVATE);
			// A value of another type under the key throws ClassCastException and is treated as
			// absent, so the entry is rewritten as a first install.
			try{
				currentAppId = savedConsumerAppIdPreferences.getString(consumerAppId + "_appId", "empty");
			}catch(ClassCastException e){
				e.printStackTrace();
				currentAppId = "empty";
			}
			editor = savedConsumerAppIdPreferences.edit();
			// First install: stores every field with _isNew true, _preload 0 and _packageType set
			// to from.
			if(currentAppId.equals("empty")){
				editor.putString(consumerAppId + "_appId", appId);
				editor.putBoolean(consumerAppId + "_isNew", true);
				editor.putString(consumerAppId + "_appVersion", appVersion);
				editor.putString(consumerAppId + "_appVersionName", appVersionName);
				editor.putString(consumerAppId + "_installedAppName", installedAppName);
				editor.putInt(consumerAppId + "_preload", 0);
				editor.putInt(consumerAppId + "_packageType", from);
				editor.apply();

			}else{
				// Reinstall keeps the stored app ID and installed name, sets _isNew false, and
				// copies the old preload into _previous_preload.
				editor.putBoolean(consumerAppId + "_isNew", false);
				editor.putString(consumerAppId + "_appVersion", appVersion);
				editor.putString(consumerAppId + "_appVersionName", appVersionName);
				int tempValue = savedConsumerAppIdPreferences.getInt(consumerAppId + "_preload", -1);
				editor.putInt(consumerAppId + "_previous_preload", tempValue);
				// Preload 1, 3, 5 or missing (-1) becomes 2, and any other value becomes 4. An
				// entry stored on first install with 0 therefore becomes 4 on update, while a
				// stored 3 becomes 2.
				if(tempValue == 1 ||
						tempValue == 3 ||
						tempValue == 5 ||
						(tempValue == -1)){
					editor.putInt(consumerAppId + "_preload", 2);
				}else{
					editor.putInt(consumerAppId + "_preload", 4);
				}
				editor.putInt(consumerAppId + "_packageType", from);
				editor.apply();
			}
		}
	}
	
	/**
	 * installProviderApk()
	 *
	 * @param filePath
     * @return
     */
	public boolean installProviderApk(String filePath){
		// Starts the system installer activity for an APK file. Returns true once the activity is
		// started, and false for a null, empty or nonexistent path or a null context. It does not
		// report whether the installation itself succeeds.
		Log.i(TAG, "installProviderApk(" + filePath + ")");
		boolean retval = false;
        if (filePath != null && !filePath.isEmpty()) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
	            Intent consumerAPKInstallIntent;
		        // From API 24, file Uris cannot be exposed to other apps, so a FileProvider
		        // content Uri with read permission is used. Older versions use a file Uri with the
		        // explicit APK MIME type.
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			        consumerAPKInstallIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
			        consumerAPKInstallIntent.setData(FileProvider.getUriForFile(HMApplication.getAppContext(), HMApplication.getAppContext().getPackageName() + ".fileprovider", file));
			        // NEW_TASK is required because startActivity is called from an application
			        // context rather than an activity.
			        consumerAPKInstallIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		        } else {
			        consumerAPKInstallIntent = new Intent(Intent.ACTION_VIEW);
			        consumerAPKInstallIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			        consumerAPKInstallIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			        consumerAPKInstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        }
	            if (HMApplication.getAppContext() != null) {
		            HMApplication.getAppContext().startActivity(consumerAPKInstallIntent);
		            retval = true;
	            }
            }
        }
		return retval;
	}
	
	/**
	 * Holder idiom: the JVM initialises INSTANCE on first access to this class, once and
	 * thread-safely.
	 */
	private static class SingleTonHolder {
		public static final PMInstallRequestManager INSTANCE = new PMInstallRequestManager();
	}
	
}
