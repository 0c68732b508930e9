/*
 * Restores wearable-manager data from a local backup folder into the app's internal folders on a
 * background AsyncTask, reporting progress to a BackupRestoreListener. doInBackground chooses one
 * of three paths from the phase and CDR flags: a device-files restore, a selective CDR merge, or a
 * full restore that also rebuilds wallpaper history and the gallery background list. Each path
 * works in the same order: device files, shared preferences, databases, then a restore-start JSON
 * message and an app-order resync. A path stops early when a source folder cannot be listed.
 * Exceptions set bRestoreFail, which onPostExecute turns into an error or completion callback
 * unless isCancel is set, and the listener must be set before execution because the callbacks
 * dereference it without a null check.
 */
package com.samsung.android.hostmanager.br;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.jsoncontroller.AppsDataJSONReceiver;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.utils.FileUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.wallpaper.WallpaperManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The String parameters passed to execute are never read, each progress value is a decimal integer
 * string that onProgressUpdate parses, and the String result is always null, so the outcome
 * travels only through bRestoreFail and isCancel.
 */
class RestoreProgress extends AsyncTask<String, String, String> {
	private Context mContext;
	private BackupRestoreListener mListener;
	private IBackupRestoreManager mIBackupRestoreManager;
	private static final String TAG = "RestoreProgress";
	private static final String SUB_TAG = ":CDR";
	/**
	 * Restore phase from the caller; a value of 2 or more sends a non-CDR run to
	 * doDeviceFilesRestore instead of the full inline restore.
	 */
	private int mBnRPhase;
	/**
	 * When true the CDR path runs whatever the phase is; the flag is also forwarded to the clock
	 * and watch preload checks.
	 */
	private boolean mIsCDR;
	/**
	 * Only the full inline restore reads this: when true, the four installed-app preference files
	 * whose names come from PMUtils.getPrefFile are parsed and re-saved rather than skipped-over
	 * copies.
	 */
	private boolean mCopySharedPref;
	/**
	 * Forwarded to saveSharedPreference and the preload and TTS helpers, and cleared once
	 * doInBackground reaches its final statements.
	 */
	private boolean mRestoreAfterReset;
	/**
	 * Entries read from the backed-up more-notifications file during the CDR merge; replaced
	 * wholesale by readMoreNotiListXMl each time that file is met.
	 */
	private ArrayList<NotificationApp> moreNotificationsBakupListApp = new ArrayList<NotificationApp>();
	/**
	 * Entries read from the on-device more-notifications file; starts empty, so when no device
	 * file exists the merge result holds only installed backup entries.
	 */
	private ArrayList<NotificationApp> moreNotificationsDeviceListApp = new ArrayList<NotificationApp>();

	/**
	 * Set by any exception in a restore path and read by onPostExecute to choose between the error
	 * and completion callbacks.
	 */
	boolean bRestoreFail = false;
	/**
	 * Set only by onCancelled; once true, progress and result callbacks no longer reach the
	 * listener.
	 */
	boolean isCancel = false;

	/**
	 * Only stores its arguments; nothing is read from disk until the task runs.
	 */
	public RestoreProgress(Context context, IBackupRestoreManager manager, int Phase, boolean isCDR, boolean copySharedPref, boolean isRestoreAfterReset) {
		this.mContext = context;
		this.mIBackupRestoreManager = manager;
		this.mBnRPhase = Phase;
		this.mIsCDR = isCDR;
		this.mCopySharedPref = copySharedPref;
		this.mRestoreAfterReset = isRestoreAfterReset;
	}

	/**
	 * The listener is called from onProgressUpdate, onCancelled and onPostExecute without null
	 * checks, so set it before execute or onForceStop.
	 */
	public void setListener(BackupRestoreListener l) {
		mListener = l;
	}

	/**
	 * Runs on the worker thread and renames it for the run; every path ends by restoring the name
	 * "AST:BNR", including the early returns.
	 */
	@Override
	protected String doInBackground(String... params) {
		Thread.currentThread().setName("AST:RestoreProgress");

		// Path choice: phase 2 with isCDR false runs doDeviceFilesRestore; isCDR true runs the CDR
		// path for any phase; phase 0 or 1 with isCDR false falls through to the full restore
		// below.
		if (mBnRPhase >= 2 && !mIsCDR) {
			doDeviceFilesRestore();
		} else if (mIsCDR) {
			doDeviceFilesRestoreCDR();
		} else {
			// Scratch maps filled by RestoreUtils.parseXML for one preference file at a time; they
			// are cleared before each parse so values from an earlier file never leak into the
			// next save.
			HashMap<String, String> mStringMap = new HashMap<String, String>();
			HashMap<String, Integer> mStringSet = new HashMap<String, Integer>();
			HashMap<String, Boolean> mBooleanList = new HashMap<String, Boolean>();
			String result = null;
			File[] listFiles = null;
			File[] listPrefs = null;
			File[] listDatabases = null;
			File listdigitalBG[] = null;
			File listmyphotoBG[] = null;
			File listU1BG[] = null;
			String connectedModelID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
			PrefUtils.getPreferenceWithFilename(mContext, connectedModelID, "bnr_wearableinfoforsamsungapps", "MODELNAME");
			try {
				String deviceType = null;
				// result first holds the backup root; listFiles returns null when that path is
				// missing or not a directory, and then nothing is restored while bRestoreFail
				// stays false, so the listener still gets a completion callback.
				result = BackupRestoreUtils.getIntCardPathForLocalBR(mContext, mIBackupRestoreManager);
				File backupFolder = new File(result);
				if (backupFolder.listFiles() == null) {
					Log.i(TAG, "there is no Backup Folder to restore");
					Thread.currentThread().setName("AST:BNR");
					return null;
				}
				// Source folders inside the backup, one per data kind; the wallpaper ones are
				// looked up even if they do not exist.
				deviceType = BackupRestoreUtils.getInternalPathForDeviceTypeBackup(mContext, mIBackupRestoreManager);
				String fileType = BackupRestoreUtils.getInternalPathForPrefTypeBackup(mContext, mIBackupRestoreManager);
				String databaseType = BackupRestoreUtils.getInternalPathForDatabaseTypeBackup(mContext, mIBackupRestoreManager);
				String bgListBackupPath = BackupRestoreUtils.getInternalPathForBGListBackup(mContext, mIBackupRestoreManager);
				String digitalBGPath = BackupRestoreUtils.getInternalPathForDigitalBGBackup(mContext, mIBackupRestoreManager);
				String myphotoBGPath = BackupRestoreUtils.getInternalPathForMyPhotoBGBackup(mContext, mIBackupRestoreManager);
				String u1BGPath = BackupRestoreUtils.getInternalPathForU1BGBackup(mContext, mIBackupRestoreManager);

				// result is reused as the destination device folder, which DeleteDir clears before
				// the device files are copied back.
				result = BackupRestoreUtils.getInternalPathForDeviceType(mContext, mIBackupRestoreManager);
				String sharedPrefFolder = BackupRestoreUtils.getInternalPathForSharePref(mContext);
				String destDatabasePath = BackupRestoreUtils.getInternalPathForDatabases(mContext);
				String bgListPath = BackupRestoreUtils.getInternalPathForBGList(mContext, mIBackupRestoreManager);
				String listDigitalBGPath = BackupRestoreUtils.getInternalPathForDigitalBG(mContext, mIBackupRestoreManager);
				String listMyPhotoBGPath = BackupRestoreUtils.getInternalPathForMyPhotoBG(mContext, mIBackupRestoreManager);
				String listU1BGPath = BackupRestoreUtils.getInternalPathForU1BG(mContext, mIBackupRestoreManager);

				// Each listing is null when its folder is absent, and each null is checked again
				// later as a stopping point.
				listFiles = new File(deviceType).listFiles();
				listPrefs = new File(fileType).listFiles();
				listDatabases = new File(databaseType).listFiles();

				// The gallery background list is handled separately from the device files because
				// it may need merging rather than copying.
				String fileName = "HomeBackground_Gallery.xml";
				File srcBackupFile = new File(bgListBackupPath + fileName);

				// The existence check leaves the array null for a missing wallpaper folder, so
				// that kind is neither counted nor restored.
				File f = new File(digitalBGPath);
				if (f.exists()) {
					listdigitalBG = f.listFiles();
				} else {
					listdigitalBG = null;
				}

				f = new File(myphotoBGPath);
				if (f.exists()) {
					listmyphotoBG = f.listFiles();
				} else {
					listmyphotoBG = null;
				}

				f = new File(u1BGPath);
				if (f.exists()) {
					listU1BG = f.listFiles();
				} else {
					listU1BG = null;
				}

				// The expected total is the device-file count plus 3 fixed steps, plus prefs,
				// databases, one for the gallery list and each wallpaper file. Example: 5 device
				// files, 4 prefs, 2 databases, a gallery backup and 3 digital wallpapers give 5 +
				// 3 + 4 + 2 + 1 + 3 = 18.
				int lenghtOfTotalFile = 0;

				if (listFiles != null) {
					lenghtOfTotalFile = listFiles.length + 3;
				}

				if (listPrefs != null) {
					lenghtOfTotalFile += listPrefs.length;
				}

				if (listDatabases != null) {
					lenghtOfTotalFile += listDatabases.length;
				}

				if (srcBackupFile.exists()) {
					lenghtOfTotalFile++;
				}
				if (listdigitalBG != null) {
					lenghtOfTotalFile += listdigitalBG.length;
				}
				if (listmyphotoBG != null) {
					lenghtOfTotalFile += listmyphotoBG.length;
				}
				if (listU1BG != null) {
					lenghtOfTotalFile += listU1BG.length;
				}
				// count goes up once per processed item and is published as a raw count, not a
				// percentage.
				int count = 0;

				Log.i(TAG, "doInBackground  lenghtOfTotalFile:" + lenghtOfTotalFile);
				// A missing device-files folder ends the run before DeleteDir, so nothing on the
				// device is touched.
				if (listFiles == null) {
					Log.i(TAG, "there is no files to restore");
					Thread.currentThread().setName("AST:BNR");
					return null;

				} else {
					// DeleteDir keeps images, the app list files, the gallery list and any
					// settings or result files, so only other stale device files are removed
					// before the copy.
					DeleteDir(result);
					File filemkCheck = new File(result);
					if (!filemkCheck.exists()) {
						Log.i(TAG, "filemkCheck : " + filemkCheck.mkdir());
					}

					// Every entry counts toward progress, whether it is copied, skipped or a
					// directory.
					for (File backupFile : listFiles) {
						if (backupFile.isFile()) {
							// The file name is taken after the last '/', so destinations are flat
							// inside the destination folder.
							String sourceFileName = backupFile.toString().substring(backupFile.toString().lastIndexOf('/') + 1);
							String destFilePath = result + File.separator + sourceFileName;
							File destFile = new File(destFilePath);

							// These four list files are counted but not copied, so the on-device
							// versions that DeleteDir left in place stay as they are.
							if (sourceFileName.equals("clocklist.xml") || sourceFileName.equals("wapplist.xml") || sourceFileName.equals("fontlist.xml") || sourceFileName.equals("ttslist.xml")) {
								count++;
								publishProgress("" + count);
								continue;
							}
							boolean pCheck = destFile.setReadable(true);
							BackupRestoreUtils.createFile(destFile);
							if (!pCheck)
								Log.i(TAG, "permission denied---");
							pCheck = destFile.setWritable(true);
							if (!pCheck)
								Log.i(TAG, "permission denied---");
							// Copies the backup bytes over the prepared destination under the
							// "files" category.
							BackupRestoreUtils.copyFileToDestination(backupFile, destFile, "files");
						} else if (backupFile.isDirectory()) {
							String destFolderName = backupFile.getPath();
							boolean resMkDir = new File(destFolderName).mkdirs();
							Log.i(TAG, "resMkDir = " + resMkDir);
						}
						count++;
						publishProgress("" + count);
						Log.i(TAG, "files file name= " + backupFile.getName() + " path= " + backupFile.getPath());
					}

					// Without a preferences folder the run stops here: databases, wallpapers and
					// the restore-start message are all skipped.
					if (listPrefs == null) {
						Log.i(TAG, "there is no prefs to restore");
						Thread.currentThread().setName("AST:BNR");
						return null;

					} else {
						Log.i(TAG, "Restore Prefs !!");
						File prefDestFolder = new File(sharedPrefFolder);
						if (!prefDestFolder.exists()) {
							boolean resMkDir = prefDestFolder.mkdir();
							Log.i(TAG, "resMkDir = " + resMkDir);
						}

						for (File prefFiles : listPrefs) {
							String sharedpreFileName = prefFiles.toString().substring(prefFiles.toString().lastIndexOf('/') + 1);

							// Skipped names still advance count because the total already includes
							// every preference file.
							if ("app_version.xml".equals(sharedpreFileName) || "connectedDevicesByType.xml".equals(sharedpreFileName) || "hmStatus_timestamp.xml".equals(sharedpreFileName)
									|| "hmStatus_deviceType.xml".equals(sharedpreFileName) || "preapkinstall.xml".equals(sharedpreFileName) || "scs_pref_HM.xml".equals(sharedpreFileName)
									|| "PREF_NAME_CONNECTED_WEARABLE.xml".equals(sharedpreFileName) || "PREF_NAME_CONNECTED_WEARABLE_BLEACS.xml".equals(sharedpreFileName)
									|| "PREF_NAME_SCS_CONNECTED_WEARABLE.xml".equals(sharedpreFileName) || "PREF_NAME_DEVICE_FEATURE.xml".equals(sharedpreFileName)
									|| "PREF_SAP_PROFILE_VERSION.xml".equals(sharedpreFileName) || "PREF_WEARABLE_ADVERTISE_MODE.xml".equals(sharedpreFileName)
									|| "gear_number_pref.xml".equals(sharedpreFileName)) {
								// These preferences are kept as they are on this device
								count++;
								publishProgress("" + count);
								continue;
							} else if ("bnr_hm_shared_preference.xml".equals(sharedpreFileName)
									|| (mCopySharedPref && sharedpreFileName.equals((PMUtils.getPrefFile("bnr_installed_clock_app") + ".xml")))
									|| (mCopySharedPref && sharedpreFileName.equals((PMUtils.getPrefFile("bnr_installed_wapp_app") + ".xml")))
									|| (mCopySharedPref && sharedpreFileName.equals((PMUtils.getPrefFile("bnr_installed_wgt_only_app") + ".xml")))
									|| (mCopySharedPref && sharedpreFileName.equals((PMUtils.getPrefFile("bnr_installed_wgt_sign_data") + ".xml")))) {
								// Parse the backed-up values and write them through SharedPreferences instead of copying the file
								Log.i(TAG, "pref_log doInBackground() check pref " + sharedpreFileName);
								// Clearing all three maps first means a file that parses to
								// nothing saves nothing left over from the previous file.
								mStringMap.clear();
								mStringSet.clear();
								mBooleanList.clear();
								RestoreUtils.parseXML(prefFiles, mStringMap, mStringSet, mBooleanList);

								// The preference name is the file name with ".xml" removed, e.g.
								// "bnr_hm_shared_preference"; values are written through
								// SharedPreferences, so the file on disk is rebuilt rather than
								// overwritten byte for byte.
								RestoreUtils.saveSharedPreference(mContext, prefFiles.getName().replace(".xml", ""), mStringMap, mStringSet, mBooleanList, mRestoreAfterReset);
								count++;
								publishProgress("" + count);

							} else {
								// Any other preference file replaces the device copy: the old file
								// is deleted first so no stale content remains if the copy is
								// shorter.
								String destFilePath = sharedPrefFolder + File.separator + sharedpreFileName;
								File destFile = new File(destFilePath);
								if (destFile.exists()) {
									boolean delCheck = destFile.delete();
									FileDeleteLog.i(TAG, "file deleted:" + destFilePath + " deleted:" + delCheck);
								}
								BackupRestoreUtils.createFile(destFile);
								boolean pCheck = destFile.setReadable(true);
								if (!pCheck)
									Log.i(TAG, "permission denied---");
								pCheck = destFile.setWritable(true);
								if (!pCheck)
									Log.i(TAG, "permission denied---");
								BackupRestoreUtils.copyFileToDestination(prefFiles, destFile, "preferences");

								count++;
								publishProgress("" + count);
							}

						}

						// A missing databases folder ends the run after preferences, with no
						// wallpapers and no restore-start message.
						if (listDatabases == null) {
							Log.i(TAG, "there is no Databases to restore");
							Thread.currentThread().setName("AST:BNR");
							return null;
						} else {
							File databaseDestFolder = null;
							Log.i(TAG, "listDatabases Files !!");
							String destDatabaseFolder = destDatabasePath;
							databaseDestFolder = new File(destDatabaseFolder);
							if (!databaseDestFolder.exists()) {
								boolean resMkDir = databaseDestFolder.mkdir();
								Log.i(TAG, "databaseDestFolder : " + resMkDir);
							}
							// Database files overwrite the device copies by name; the existing
							// destination file is not deleted first.
							for (File DatabaseFiles : listDatabases) {
								String databaseFolderName = DatabaseFiles.toString().substring(DatabaseFiles.toString().lastIndexOf('/') + 1);
								String destFilePath = destDatabaseFolder + File.separator + databaseFolderName;
								File t_Dest_file = new File(destFilePath);
								BackupRestoreUtils.createFile(t_Dest_file);
								boolean pCheck = t_Dest_file.setReadable(true);
								if (!pCheck)
									Log.i(TAG, "permission denied---");
								pCheck = t_Dest_file.setWritable(true);
								if (!pCheck)
									Log.i(TAG, "permission denied---");
								BackupRestoreUtils.copyFileToDestination(DatabaseFiles, t_Dest_file, "databases");
								count++;
								publishProgress("" + count);
							}

							// Digital wallpaper history: an existing destination folder is emptied
							// through deleteAllHistoryBG first, then each backed-up image is
							// copied in and registered with restoreHistoryBGToWMS under the
							// "digital" type.
							if (listdigitalBG != null) {
								Log.i(TAG, "listdigitalBG Files !!");
								String destHistoryBGFolder = listDigitalBGPath;
								File destFolder = new File(destHistoryBGFolder);
								if (!destFolder.exists()) {
									boolean resMkDir = destFolder.mkdirs();
									Log.i(TAG, "listdigitalBGDestFolder : " + resMkDir);
								} else {
									Log.i(TAG, "Clean up the destination folder");
									WallpaperManager.getInstance().deleteAllHistoryBG(mIBackupRestoreManager.mDeviceId, "digital", destHistoryBGFolder, true);
								}

								for (File BGFile : listdigitalBG) {
									File filepath = null;
									String filename = BGFile.toString().substring(BGFile.toString().lastIndexOf('/') + 1);
									// The folder path and the name are joined without a separator,
									// so the folder path must end with one for the image to land
									// inside it.
									String destFilePath = destHistoryBGFolder + filename;
									Log.i(TAG, "filename : " + filename + ", filepath : " + destFilePath);
									filepath = new File(destFilePath);
									BackupRestoreUtils.createFile(filepath);
									boolean pCheck = filepath.setReadable(true);
									if (!pCheck) {
										Log.i(TAG, "permission denied---");
									}
									pCheck = filepath.setWritable(true);
									if (!pCheck) {
										Log.i(TAG, "permission denied---");
									}

									BackupRestoreUtils.copyFileToDestination(BGFile, filepath, "wallpaper");
									// Registration follows the copy, so the registered name always
									// refers to a file already in place.
									WallpaperManager.getInstance().restoreHistoryBGToWMS(mIBackupRestoreManager.mDeviceId, "digital", filename);
									count++;
									publishProgress("" + count);
								}
							} else {
								Log.i(TAG, "there is no HistoryBG for digital to restore");
							}

							// Same steps as the digital history, for the "photo" type and its own
							// folders.
							if (listmyphotoBG != null) {
								Log.i(TAG, "listmyphotoBG Files !!");
								String destHistoryBGFolder = listMyPhotoBGPath;
								File destFolder = new File(destHistoryBGFolder);
								if (!destFolder.exists()) {
									boolean resMkDir = destFolder.mkdirs();
									Log.i(TAG, "myphotoBGDestFolder : " + resMkDir);
								} else {
									Log.i(TAG, "Clean up the destination folder");
									WallpaperManager.getInstance().deleteAllHistoryBG(mIBackupRestoreManager.mDeviceId, "photo", destHistoryBGFolder, true);
								}

								for (File BGFile : listmyphotoBG) {
									File filepath = null;
									String filename = BGFile.toString().substring(BGFile.toString().lastIndexOf('/') + 1);
									Log.i(TAG, "filename : " + filename);
									String destFilePath = destHistoryBGFolder + filename;
									Log.i(TAG, "filepath : " + destFilePath);
									filepath = new File(destFilePath);
									BackupRestoreUtils.createFile(filepath);
									boolean pCheck = filepath.setReadable(true);
									if (!pCheck) {
										Log.i(TAG, "permission denied---");
									}
									pCheck = filepath.setWritable(true);
									if (!pCheck) {
										Log.i(TAG, "permission denied---");
									}

									BackupRestoreUtils.copyFileToDestination(BGFile, filepath, "wallpaper");
									WallpaperManager.getInstance().restoreHistoryBGToWMS(mIBackupRestoreManager.mDeviceId, "photo", filename);
									count++;
									publishProgress("" + count);
								}
							} else {
								Log.i(TAG, "there is no HistoryBG for my photo to restore");
							}

							// Same steps again for the "u1" type.
							if (listU1BG != null) {
								Log.i(TAG, "listU1BG Files !!");
								String destHistoryBGFolder = listU1BGPath;
								File destFolder = new File(destHistoryBGFolder);
								if (!destFolder.exists()) {
									boolean resMkDir = destFolder.mkdirs();
									Log.i(TAG, "u1BGDestFolder : " + resMkDir);
								} else {
									Log.i(TAG, "Clean up the destination folder");
									WallpaperManager.getInstance().deleteAllHistoryBG(mIBackupRestoreManager.mDeviceId, "u1", destHistoryBGFolder, true);
								}

								for (File BGFile : listU1BG) {
									File filepath = null;
									String filename = BGFile.toString().substring(BGFile.toString().lastIndexOf('/') + 1);
									Log.i(TAG, "filename : " + filename);
									String destFilePath = destHistoryBGFolder + filename;
									Log.i(TAG, "filepath : " + destFilePath);
									filepath = new File(destFilePath);
									BackupRestoreUtils.createFile(filepath);
									boolean pCheck = filepath.setReadable(true);
									if (!pCheck) {
										Log.i(TAG, "permission denied---");
									}
									pCheck = filepath.setWritable(true);
									if (!pCheck) {
										Log.i(TAG, "permission denied---");
									}

									BackupRestoreUtils.copyFileToDestination(BGFile, filepath, "wallpaper");
									WallpaperManager.getInstance().restoreHistoryBGToWMS(mIBackupRestoreManager.mDeviceId, "u1", filename);
									count++;
									publishProgress("" + count);
								}
							} else {
								Log.i(TAG, "there is no HistoryBG for u1 to restore");
							}

							// Four cases for the gallery list: device copy and backup both present
							// merge through restoreBackgroudXML; only the device copy present
							// deletes it; only the backup present copies it; neither present only
							// logs. Only the merge and copy cases advance count, matching the one
							// counted when the backup exists.
							if (FileUtils.isExistedFile(bgListPath + fileName)) {
								if (srcBackupFile.exists()) {
									Log.i(TAG, "need parsing : " + fileName);
									WallpaperManager.getInstance().restoreBackgroudXML(bgListPath + fileName, bgListBackupPath + fileName, mIBackupRestoreManager);
									count++;
									publishProgress("" + count);
								} else {
									FileUtils.deleteFileInFolder(bgListPath, fileName);
								}
							} else {
								Log.i(TAG, "no parsing : " + fileName);
								if (srcBackupFile.exists()) {
									File destFile = new File(bgListPath + fileName);
									BackupRestoreUtils.createFile(destFile);
									boolean pCheck = destFile.setReadable(true);
									if (!pCheck)
										Log.i(TAG, "permission denied---");
									pCheck = destFile.setWritable(true);
									if (!pCheck)
										Log.i(TAG, "permission denied---");
									BackupRestoreUtils.copyFileToDestination(srcBackupFile, destFile, "files");
									count++;
									publishProgress("" + count);
								} else {
									Log.i(TAG, "there is no HistoryBG list to restore");
								}
							}
							// First of the three fixed steps counted in the total: tell the watch
							// a restore has started.
							restoreStartRequest();
							count++;
							publishProgress("" + count);
							// Resync app order for this device after the restored files and
							// preferences are in place.
							AppsDataJSONReceiver.getInstance().appOrderRestoreSync(mIBackupRestoreManager.mDeviceId);

							// Second fixed step: check the clock and watch app preload state
							// against what was restored.
							RestoreUtils.verifyClockAppPreloadState(this.mContext, mIBackupRestoreManager, mIsCDR, mRestoreAfterReset);
							RestoreUtils.verifyWatchAppPreloadState(this.mContext, mIBackupRestoreManager, mIsCDR, mRestoreAfterReset);
							count++;
							publishProgress("" + count);
							// Third fixed step: font preload check and TTS app removal.
							RestoreUtils.verifyFontAppPreloadState(this.mContext, mIBackupRestoreManager, mRestoreAfterReset);
							RestoreUtils.removeTTSAppDuringRestore(this.mContext, mIBackupRestoreManager, mRestoreAfterReset);
							count++;
							publishProgress("" + count);
							Log.i(TAG, "After Restore lenghtOfTotalFile:" + lenghtOfTotalFile + ", count: " + count);
							// Publishing the total when count fell short lets the listener's last
							// value reach the full amount.
							if (count < lenghtOfTotalFile) {
								publishProgress("" + lenghtOfTotalFile);
							}
						}
					}
				}
			} catch (RuntimeException e) {
				bRestoreFail = true;
				e.printStackTrace();
			} catch (Exception e) {
				bRestoreFail = true;
				e.printStackTrace();
			}
		}
		// Reached only when a path finishes or throws; the early returns inside the full restore
		// leave this flag unchanged.
		mRestoreAfterReset = false;
		Thread.currentThread().setName("AST:BNR");
		return null;
	}

	/**
	 * CDR restore: nothing is deleted up front and each data kind is restored selectively. Only
	 * the more-notifications file and settings files come back from device files, only two
	 * preference files are used, databases are overwritten, and wallpapers are copied only when
	 * missing. No gallery list is handled, and the total is never published at the end.
	 */
	private void doDeviceFilesRestoreCDR() {
		String result = null;
		File[] listFiles = null;
		File[] listPrefs = null;
		File[] listDatabases = null;
		File listdigitalBG[] = null;
		File listmyphotoBG[] = null;
		File listU1BG[] = null;
		// The connected device id keys the notification manager and the per-device preference
		// updates below.
		String connectedModelID = WearableDeviceFactory.getInstance()
				.getConnectedDeviceIdByType("Gear");
		// Filled from the backed-up wapplist.xml; its setting-file names decide which app settings
		// files get restored.
		ArrayList<MyAppsSetup> mMyAppSetupList = new ArrayList<MyAppsSetup>();
		try {

			result = BackupRestoreUtils.getIntCardPathForLocalBR(mContext, mIBackupRestoreManager);
			File backupFolder = new File(result);
			if (backupFolder.listFiles() == null) {
				Log.i(TAG + SUB_TAG, "there is no Backup Folder to restore");
				Thread.currentThread().setName("AST:BNR");
				return;
			}
			String srcDeviceType = BackupRestoreUtils.getInternalPathForDeviceTypeBackup(mContext,
					mIBackupRestoreManager);
			String srcFileType = BackupRestoreUtils.getInternalPathForPrefTypeBackup(mContext,
					mIBackupRestoreManager);
			String srcDatabaseType = BackupRestoreUtils.getInternalPathForDatabaseTypeBackup(mContext,
					mIBackupRestoreManager);
			String srcDigitalBGPath = BackupRestoreUtils.getInternalPathForDigitalBGBackup(mContext,
					mIBackupRestoreManager);
			String srcMyphotoBGPath = BackupRestoreUtils.getInternalPathForMyPhotoBGBackup(mContext,
					mIBackupRestoreManager);
			String srcU1BGPath = BackupRestoreUtils.getInternalPathForU1BGBackup(mContext, mIBackupRestoreManager);

			String destDeviceType = BackupRestoreUtils.getInternalPathForDeviceType(mContext, mIBackupRestoreManager);
			String destFileType = BackupRestoreUtils.getInternalPathForSharePref(mContext);
			String destDatabaseType = BackupRestoreUtils.getInternalPathForDatabases(mContext);
			String destDigitalBGPath = BackupRestoreUtils.getInternalPathForDigitalBG(mContext, mIBackupRestoreManager);
			String destMyphotoBGPath = BackupRestoreUtils.getInternalPathForMyPhotoBG(mContext, mIBackupRestoreManager);
			String destU1BGPath = BackupRestoreUtils.getInternalPathForU1BG(mContext, mIBackupRestoreManager);

			listFiles = new File(srcDeviceType).listFiles();
			listPrefs = new File(srcFileType).listFiles();
			listDatabases = new File(srcDatabaseType).listFiles();
			File f = new File(srcDigitalBGPath);
			if (f.exists()) {
				listdigitalBG = f.listFiles();
			} else {
				listdigitalBG = null;
			}

			f = new File(srcMyphotoBGPath);
			if (f.exists()) {
				listmyphotoBG = f.listFiles();
			} else {
				listmyphotoBG = null;
			}

			f = new File(srcU1BGPath);
			if (f.exists()) {
				listU1BG = f.listFiles();
			} else {
				listU1BG = null;
			}
			// Same total formula as the full restore but without the gallery list, e.g. 4 device
			// files, 2 prefs and 1 database give 4 + 3 + 2 + 1 = 10.
			int lenghtOfTotalFile = 0;

			if (listFiles != null) {
				lenghtOfTotalFile = listFiles.length + 3;
			}

			if (listPrefs != null) {
				lenghtOfTotalFile += listPrefs.length;
			}

			if (listDatabases != null) {
				lenghtOfTotalFile += listDatabases.length;
			}

			if (listdigitalBG != null) {
				lenghtOfTotalFile += listdigitalBG.length;
			}
			if (listmyphotoBG != null) {
				lenghtOfTotalFile += listmyphotoBG.length;
			}
			if (listU1BG != null) {
				lenghtOfTotalFile += listU1BG.length;
			}

			int count = 0;
			Log.i(TAG + SUB_TAG, "doInBackground  lenghtOfTotalFile:" + lenghtOfTotalFile);
			// The backup path and file name are joined directly, and the app list is read before
			// listFiles is checked, so it may be filled even when the run then stops.
			RestoreUtils.readWappListXML(srcDeviceType + "wapplist.xml", mMyAppSetupList);
			Log.i(TAG + SUB_TAG, "doInBackground  WapplistSize:" + mMyAppSetupList.size());
			if (listFiles == null) {
				Log.i(TAG + SUB_TAG, "there is no files to restore");
				Thread.currentThread().setName("AST:BNR");
				return;

			} else {

				// isRestoredOrCopied only feeds the log; it never changes control flow.
				for (File backupFile : listFiles) {
					boolean isRestoredOrCopied = false;
					String fileName;

					if (backupFile.isFile()) {
						String sourceFileName = backupFile.toString().substring(
								backupFile.toString().lastIndexOf('/') + 1);
						String destFilePath = destDeviceType + File.separator + sourceFileName;
						File destFile = new File(destFilePath);
						fileName = backupFile.getName();
						Log.i(TAG + SUB_TAG, "doInBackground ListFile: FileName :" + fileName);
						// The more-notifications file is never copied; its merged content is
						// handed to the notification manager instead.
						if (fileName.equals("notification_morenotifications.xml")) {
							/*
							 * Apply the backed-up marks of the more-notification apps that are installed and save the list
							 */
							moreNotificationsBakupListApp = RestoreUtils.readMoreNotiListXMl(backupFile);
							Log.i(TAG + SUB_TAG, "doInBackground ListFile: Backup Notication data");
							for (NotificationApp mNotifiApp : moreNotificationsBakupListApp) {
								Log.i(TAG + SUB_TAG, "doInBackground ListFile: Backup Notication data");
								Log.i(TAG + SUB_TAG, "PackageName :" + mNotifiApp.getPackageName());
								Log.i(TAG + SUB_TAG, "marked :" + mNotifiApp.getMark());
								Log.i(TAG + SUB_TAG, "**********************************");
							}
							// When the device file is absent the device list keeps its previous
							// content, empty on a fresh task, and installed backup entries are
							// appended as they are.
							boolean isDevieFileExits = destFile.exists();
							if (!isDevieFileExits) {
								Log.i(TAG + SUB_TAG, "doInBackground ListFile: saveFile Not existed");
							} else {
								isDevieFileExits = true;
								Log.i(TAG + SUB_TAG, "doInBackground ListFile: saveFile is existed: isDevieFileExits:"
										+ isDevieFileExits);
								moreNotificationsDeviceListApp = RestoreUtils.readMoreNotiListXMl(destFile);
								Log.i(TAG + SUB_TAG, "doInBackground ListFile: device Notication data");
								for (NotificationApp mNotifiApp : moreNotificationsBakupListApp) {
									Log.i(TAG + SUB_TAG, "PackageName :" + mNotifiApp.getPackageName());
									Log.i(TAG + SUB_TAG, "marked :" + mNotifiApp.getMark());
									Log.i(TAG + SUB_TAG, "**********************************");
								}
							}
							ArrayList<NotificationApp> mNewList = new ArrayList<NotificationApp>();
							Log.i(TAG + SUB_TAG, "doInBackground ListFile: moreNotificationsBakupListApp :"
									+ moreNotificationsBakupListApp);
							Log.i(TAG + SUB_TAG, "doInBackground ListFile: moreNotificationsDeviceListApp :"
									+ moreNotificationsDeviceListApp);
							// Merge example: backup has A marked and B unmarked, device has A
							// unmarked and C, A installed and B not. A's device entry takes the
							// backup mark and moves to mNewList, B is dropped, C stays, giving [C,
							// A].
							for (NotificationApp mNotifiApp : moreNotificationsBakupListApp) {
								if (mNotifiApp.getPackageName() != null) {
									boolean isAppInstalled = RestoreUtils.isAppInstalled(mContext,
											mNotifiApp.getPackageName());
									Log.i(TAG + SUB_TAG, "doInBackground ListFile: PackageName :" + mNotifiApp.getPackageName()
											+ "isAppInstalled:" + isAppInstalled);
									if (isAppInstalled) {
										if (isDevieFileExits) {
											Iterator<NotificationApp> mDeviceItr = moreNotificationsDeviceListApp
													.iterator();
											while (mDeviceItr.hasNext()) {
												NotificationApp mDeviceApp = mDeviceItr.next();
												if (mDeviceApp.getPackageName().equals(mNotifiApp.getPackageName())) {
													mDeviceApp.setMark(mNotifiApp.getMark());
													mNewList.add(mDeviceApp);
													// Removing matched entries from the device list
													// before re-adding them through mNewList moves them
													// to the end and keeps each from appearing twice.
													mDeviceItr.remove();
												}
											}

										} else {
											mNewList.add(mNotifiApp);
										}
									}
								}
							}
							if (!mNewList.isEmpty()) {
								for (NotificationApp mNewApp : mNewList) {
									moreNotificationsDeviceListApp.add(mNewApp);
								}
							}
							/*
							 * Final list to save in settings
							 */
							Log.i(TAG + SUB_TAG, "doInBackground ListFile: device Final Notication data");
							for (NotificationApp mNotifiApp : moreNotificationsBakupListApp) {
								Log.i(TAG + SUB_TAG, "PackageName :" + mNotifiApp.getPackageName());
								Log.i(TAG + SUB_TAG, "marked :" + mNotifiApp.getMark());
								Log.i(TAG + SUB_TAG, "**********************************");
							}
							// The merged list replaces the device's more-notification list in the
							// notification manager for the connected device.
							ManagerUtils.getNotificationManager(connectedModelID).setNotificationAppList(
									2, moreNotificationsDeviceListApp);
							isRestoredOrCopied = true;
						} else if (fileName.equals("settings_result.xml")
								|| fileName.equals("notification_settings.xml")
								|| fileName.equals("notification_alertnotifications.xml")
								|| fileName.equals("notification_normalnotifications.xml")
								|| fileName.equals("notification_gearnotifications.xml") || fileName.endsWith("_settings.xml")) {
							/*
							 * An app settings file is restored only if it matches a setting file name in the backed-up
							 * watch app list, or if that list has no setting file names
							 */
							boolean bNeedRestore = true;
							// notification_settings.xml and the other fixed notification and
							// result files are always restored; only names containing
							// "_settings.xml" other than notification_settings.xml go through the
							// app-list check below.
							isRestoredOrCopied = true;
							if (!fileName.equals("notification_settings.xml")) {
								if (fileName.contains("_settings.xml")) {
									isRestoredOrCopied = false;
									// Example: setting names "a_settings.xml", "" and
									// "b_settings.xml". For "b_settings.xml" the first entry sets
									// bNeedRestore false, the empty one is skipped and the third
									// matches and breaks with true. For "c_settings.xml" it ends
									// false, and with only empty names it stays true.
									Iterator<MyAppsSetup> mItr = mMyAppSetupList.iterator();
									while (mItr.hasNext()) {
										MyAppsSetup mAppSetup = mItr.next();
										String settingFileName = mAppSetup.getSettingFileName();
										if (!settingFileName.isEmpty()) {
											Log.i(TAG + SUB_TAG, "FileList  SettingFileName:" + settingFileName);
											if (fileName.equals(settingFileName)) {
												bNeedRestore = true;
												isRestoredOrCopied = true;
												break;
											}
											bNeedRestore = false;
										}
									}

								}
							}
							Log.i(TAG + SUB_TAG, "doDeviceFilesRestore : isNeedRestore :" + bNeedRestore);
							if (bNeedRestore) {
								// An old device copy is deleted before copyFile so the restored
								// file fully replaces it.
								if (destFile.exists()) {
									destFile.delete();
									FileDeleteLog.i(TAG, "file deleted 2:" + destFile.getAbsolutePath());
								}
								copyFile(backupFile, destFile, "files");
							}
						}
					}
					// Every entry advances count, whether restored, skipped or a directory, so the
					// count stays in line with the total.
					count++;
					publishProgress(("" + count));
					Log.i(TAG + SUB_TAG, "files file name= " + backupFile.getName() + " path= " + backupFile.getPath()
							+ ", isRestoredOrCopied:" + isRestoredOrCopied);
				}

				// Without a preferences folder the CDR run stops here, skipping databases,
				// wallpapers and the fixed steps.
				if (listPrefs == null) {
					Log.i(TAG + SUB_TAG, "there is no prefs to restore");
					Thread.currentThread().setName("AST:BNR");
					return;
				} else {
					Log.i(TAG, "Restore Prefs !!");
					String destFileDir = destFileType;
					File prefDestFolder = new File(destFileDir);
					if (!prefDestFolder.exists()) {
						boolean resMkDir = prefDestFolder.mkdir();
						Log.i(TAG + SUB_TAG, "resMkDir = " + resMkDir);
					}

					for (File prefFiles : listPrefs) {
						boolean isRestoredOrCopied = false;
						String fileName;
						String sharedpreFileName = prefFiles.toString().substring(
								prefFiles.toString().lastIndexOf('/') + 1);
						fileName = prefFiles.getName();
						Log.i(TAG + SUB_TAG, "doInBackground ListPref: FileName :" + fileName);
						String destFilePath = destFileDir + File.separator + sharedpreFileName;
						File destFile = new File(destFilePath);
						// The dual clock city preference is restored by replacing the file
						// outright.
						if (fileName.equals("bnr_dual_clock_city_pref.xml")) {
							/*
							 * Restore the dual clock city preference
							 */
							if (destFile.exists()) {
								boolean delCheck = destFile.delete();
								FileDeleteLog.i(TAG, "file deleted 3:" + destFilePath + " delCheck:" + delCheck);
							}
							copyFile(prefFiles, destFile, "preferences");
							isRestoredOrCopied = true;
						} else if (fileName.equals("bnr_hm_shared_preference.xml")) {
							/*
							 * Only selected values of the backed-up preference are applied, read from a temporary copy
							 */
							String tempFile = "temp_" + sharedpreFileName;
							String tempPath = destFileDir + File.separator + tempFile;
							File tempFileObj = new File(tempPath);
							copyFile(prefFiles, tempFileObj, "preferences");
							SharedPreferences mHMpreference = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("temp_bnr_hm_shared_preference", 0);
							// Only three values are carried over, defaulting to "0", "0" and
							// "false" when the backup lacks them, and each is written for the
							// connected device through PrefUtils.updatePreference.
							String sendHelpValue = mHMpreference.getString("send_help_pref", String.valueOf(0));
							PrefUtils.updatePreference(mContext, connectedModelID, "send_help_pref", sendHelpValue);
							sendHelpValue = mHMpreference.getString("send_help_delay_timer_pref", String.valueOf(0));
							PrefUtils.updatePreference(mContext, connectedModelID, "send_help_delay_timer_pref",
									sendHelpValue);
							sendHelpValue = mHMpreference.getString("sync_wifi_profiles_available",
									String.valueOf(false));
							PrefUtils.updatePreference(mContext, connectedModelID, "sync_wifi_profiles_available",
									sendHelpValue);
							// The temporary copy is removed once its values have been read.
							if (tempFileObj.exists()) {
								tempFileObj.delete();

								FileDeleteLog.i(TAG, "file deleted 4:" + tempFileObj.getAbsolutePath());
							}

						}
						// Preference files other than the two handled above are counted but not
						// restored.
						Log.i(TAG + SUB_TAG, "files file name= " + prefFiles.getName() + " path= " + prefFiles.getPath()
								+ ", isRestoredOrCopied:" + isRestoredOrCopied);
						count++;
						publishProgress(("" + count));
					}
					if (listDatabases == null) {
						Log.i(TAG + SUB_TAG, "there is no Databases to restore");
						Thread.currentThread().setName("AST:BNR");
						return;
					} else {
						File databaseDestFolder = null;
						Log.i(TAG + SUB_TAG, "listDatabases Files !!");
						String destDatabaseFolder = destDatabaseType;
						databaseDestFolder = new File(destDatabaseFolder);
						if (!databaseDestFolder.exists()) {
							boolean resMkDir = databaseDestFolder.mkdir();
							Log.i(TAG + SUB_TAG, "databaseDestFolder : " + resMkDir);
						}
						// Databases are overwritten by name, the same as in the full restore.
						for (File DatabaseFiles : listDatabases) {
							String databaseFolderName = DatabaseFiles.toString().substring(
									DatabaseFiles.toString().lastIndexOf('/') + 1);
							String destFilePath = destDatabaseFolder + File.separator + databaseFolderName;
							File t_Dest_file = new File(destFilePath);
							BackupRestoreUtils.createFile(t_Dest_file);
							boolean pCheck = t_Dest_file.setReadable(true);
							if (!pCheck)
								Log.i(TAG + SUB_TAG, "permission denied---");
							pCheck = t_Dest_file.setWritable(true);
							if (!pCheck)
								Log.i(TAG + SUB_TAG, "permission denied---");
							BackupRestoreUtils.copyFileToDestination(DatabaseFiles, t_Dest_file, "databases");
							count++;
							publishProgress(("" + count));
						}
					}
					// Unlike the full restore, existing wallpaper history is kept: only images
					// with no file of the same name in the destination are copied and registered.
					if (listdigitalBG != null) {
						Log.i(TAG + SUB_TAG, "listdigitalBG Files !!");
						for (File BGFile : listdigitalBG) {
							File filepath = null;
							String filename = BGFile.toString().substring(BGFile.toString().lastIndexOf('/') + 1);
							Log.i(TAG + SUB_TAG, "filename : " + filename);
							String destFilePath = destDigitalBGPath + filename;
							Log.i(TAG + SUB_TAG, "filepath : " + destFilePath);
							filepath = new File(destFilePath);
							if (!filepath.exists()) {
								copyFile(BGFile, filepath, "wallpaper");
								WallpaperManager.getInstance().restoreHistoryBGToWMS(mIBackupRestoreManager.mDeviceId,
										"digital", filename);
							}
							count++;
							publishProgress(("" + count));
						}
					} else {
						Log.i(TAG + SUB_TAG, "there is no HistoryBG for digital to restore");
					}

					if (listmyphotoBG != null) {
						Log.i(TAG + SUB_TAG, "listmyphotoBG Files !!");
						for (File BGFile : listmyphotoBG) {
							File filepath = null;
							String filename = BGFile.toString().substring(BGFile.toString().lastIndexOf('/') + 1);
							Log.i(TAG + SUB_TAG, "filename : " + filename);
							String destFilePath = destMyphotoBGPath + filename;
							Log.i(TAG + SUB_TAG, "filepath : " + destFilePath);
							filepath = new File(destFilePath);
							if (!filepath.exists()) {
								copyFile(BGFile, filepath, "wallpaper");
								WallpaperManager.getInstance().restoreHistoryBGToWMS(mIBackupRestoreManager.mDeviceId,
										"photo", filename);
							}
							count++;
							publishProgress(("" + count));
						}
					} else {
						Log.i(TAG, "there is no HistoryBG for my photo to restore");
					}

					if (listU1BG != null) {
						Log.i(TAG + SUB_TAG, "listU1BG Files !!");
						for (File BGFile : listU1BG) {
							File filepath = null;
							String filename = BGFile.toString().substring(BGFile.toString().lastIndexOf('/') + 1);
							Log.i(TAG + SUB_TAG, "filename : " + filename);
							String destFilePath = destU1BGPath + filename;
							Log.i(TAG + SUB_TAG, "filepath : " + destFilePath);
							filepath = new File(destFilePath);
							if (!filepath.exists()) {
								copyFile(BGFile, filepath, "wallpaper");
								WallpaperManager.getInstance().restoreHistoryBGToWMS(mIBackupRestoreManager.mDeviceId,
										"u1", filename);
							}
							count++;
							publishProgress(("" + count));
						}
					} else {
						Log.i(TAG + SUB_TAG, "there is no HistoryBG for u1 to restore");
					}

					// The same three fixed steps as the full restore close the CDR run, counted
					// the same way.
					restoreStartRequest();
					count++;
					publishProgress(("" + count));
					AppsDataJSONReceiver.getInstance().appOrderRestoreSync(mIBackupRestoreManager.mDeviceId);
					RestoreUtils.verifyClockAppPreloadState(this.mContext, mIBackupRestoreManager, mIsCDR,
							mRestoreAfterReset);
					RestoreUtils.verifyWatchAppPreloadState(this.mContext, mIBackupRestoreManager, mIsCDR,
							mRestoreAfterReset);
					count++;
					publishProgress(("" + count));
					RestoreUtils.verifyFontAppPreloadState(this.mContext, mIBackupRestoreManager, mRestoreAfterReset);
					RestoreUtils.removeTTSAppDuringRestore(this.mContext, mIBackupRestoreManager, mRestoreAfterReset);
					count++;
					publishProgress(("" + count));
					Log.i(TAG + SUB_TAG, "After Restore lenghtOfTotalFile:" + lenghtOfTotalFile);
					Log.i(TAG + SUB_TAG, "After Restore count:" + count);
					// Here a shortfall is only logged; the total is not published.
					if (count < lenghtOfTotalFile) {
						Log.i(TAG + SUB_TAG, "count < lenghtOfTotalFile After Restore count:" + count);
					}
				}
			}
		} catch (RuntimeException e) {
			bRestoreFail = true;
			e.printStackTrace();
		} catch (Exception e) {
			bRestoreFail = true;
			e.printStackTrace();
		}
	}

	/**
	 * Shared copy step for the CDR path: prepare the destination with createFile, request read and
	 * write permission, then copy under the given category; permission failures are only logged
	 * and the copy still runs.
	 */
	private void copyFile(File backupFile, File destFile, String folderName) {
		boolean pCheck;
		BackupRestoreUtils.createFile(destFile);
		pCheck = destFile.setReadable(true);
		if (!pCheck)
			Log.i(TAG + SUB_TAG, "permission denied---");
		pCheck = destFile.setWritable(true);
		if (!pCheck)
			Log.i(TAG + SUB_TAG, "permission denied---");
		BackupRestoreUtils.copyFileToDestination(backupFile, destFile, folderName);
	}

	/**
	 * Restore for phase 2 and later without CDR: no DeleteDir and no wallpaper, gallery or preload
	 * handling. Device files are copied except notification_gearnotifications.xml, preferences
	 * follow the full restore's skip list with only bnr_hm_shared_preference re-saved, and
	 * databases are overwritten. The run ends with the restore-start message and app-order resync.
	 */
	private void doDeviceFilesRestore() {

		HashMap<String, String> mStringMap = new HashMap<String, String>();
		HashMap<String, Integer> mStringSet = new HashMap<String, Integer>();
		HashMap<String, Boolean> mBooleanList = new HashMap<String, Boolean>();
		String result = null;
		File[] listFiles = null;
		File[] listPrefs = null;
		File[] listDatabases = null;
		try {

			result = BackupRestoreUtils.getIntCardPathForLocalBR(mContext, mIBackupRestoreManager);
			File backupFolder = new File(result);
			if (backupFolder.listFiles() == null) {
				Log.i(TAG, "there is no Backup Folder to restore");
				Thread.currentThread().setName("AST:BNR");
				return;
			}
			String srcDeviceType = BackupRestoreUtils.getInternalPathForDeviceTypeBackup(mContext,
					mIBackupRestoreManager);
			String srcFileType = BackupRestoreUtils.getInternalPathForPrefTypeBackup(mContext,
					mIBackupRestoreManager);
			String srcDatabaseType = BackupRestoreUtils.getInternalPathForDatabaseTypeBackup(mContext,
					mIBackupRestoreManager);

			String destDeviceType = BackupRestoreUtils.getInternalPathForDeviceType(mContext, mIBackupRestoreManager);
			String destFileType = BackupRestoreUtils.getInternalPathForSharePref(mContext);
			String destDatabaseType = BackupRestoreUtils.getInternalPathForDatabases(mContext);

			listFiles = new File(srcDeviceType).listFiles();
			listPrefs = new File(srcFileType).listFiles();
			listDatabases = new File(srcDatabaseType).listFiles();

			// The total uses device files plus 3, prefs and databases; because the percentage code
			// below runs only after listFiles was non-null, the total is at least 3 there and
			// never divides by zero.
			int lenghtOfTotalFile = 0;

			if (listFiles != null) {
				lenghtOfTotalFile = listFiles.length + 3;
			}

			if (listPrefs != null) {
				lenghtOfTotalFile += listPrefs.length;
			}

			if (listDatabases != null) {
				lenghtOfTotalFile += listDatabases.length;
			}

			// A long keeps count * 100 from overflowing before the division.
			long count = 0;
			Log.i(TAG, "doInBackground  lenghtOfTotalFile:" + lenghtOfTotalFile);
			if (listFiles == null) {
				Log.i(TAG, "there is no files to restore");
				Thread.currentThread().setName("AST:BNR");
				return;

			} else {
				// The destination folder is created only if missing; existing files in it are
				// overwritten one by one, not cleared.
				File filemkCheck = new File(destDeviceType);
				if (!filemkCheck.exists()) {
					Log.i(TAG, "filemkCheck : " + filemkCheck.mkdir());
				}

				for (File backupFile : listFiles) {
					if (backupFile.isFile()) {
						String sourceFileName = backupFile.toString().substring(
								backupFile.toString().lastIndexOf('/') + 1);
						String destFilePath = destDeviceType + File.separator + sourceFileName;
						File destFile = new File(destFilePath);
						// The gear notifications file is counted but left as it is on the device.
						if ("notification_gearnotifications.xml".equals(sourceFileName)) {
							count++;
							publishProgress(("" + count));
							continue;
						}
						boolean pCheck = destFile.setReadable(true);
						BackupRestoreUtils.createFile(destFile);
						if (!pCheck)
							Log.i(TAG, "permission denied---");
						pCheck = destFile.setWritable(true);
						if (!pCheck)
							Log.i(TAG, "permission denied---");
						BackupRestoreUtils.copyFileToDestination(backupFile, destFile, "files");
					}
					count++;
					publishProgress(("" + count));
					Log.i(TAG, "files file name= " + backupFile.getName() + " path= " + backupFile.getPath());
				}

				if (listPrefs == null) {
					Log.i(TAG, "there is no prefs to restore");
					Thread.currentThread().setName("AST:BNR");
					return;

				} else {
					Log.i(TAG, "Restore Prefs !!");
					String destFileDir = destFileType;
					File prefDestFolder = new File(destFileDir);
					if (!prefDestFolder.exists()) {
						boolean resMkDir = prefDestFolder.mkdir();
						Log.i(TAG, "resMkDir = " + resMkDir);
					}

					for (File prefFiles : listPrefs) {
						String sharedpreFileName = prefFiles.toString().substring(
								prefFiles.toString().lastIndexOf('/') + 1);

						// Same skip list as the full restore; skipped files still advance count.
						if ("app_version.xml".equals(sharedpreFileName)
								|| "connectedDevicesByType.xml".equals(sharedpreFileName)
								|| "hmStatus_timestamp.xml".equals(sharedpreFileName)
								|| "hmStatus_deviceType.xml".equals(sharedpreFileName)
								|| "preapkinstall.xml".equals(sharedpreFileName)
								|| "scs_pref_HM.xml".equals(sharedpreFileName)
								|| "PREF_NAME_CONNECTED_WEARABLE.xml".equals(sharedpreFileName)
								|| "PREF_NAME_CONNECTED_WEARABLE_BLEACS.xml".equals(sharedpreFileName)
								|| "PREF_NAME_SCS_CONNECTED_WEARABLE.xml".equals(sharedpreFileName)
								|| "PREF_NAME_DEVICE_FEATURE.xml".equals(sharedpreFileName)
								|| "PREF_SAP_PROFILE_VERSION.xml".equals(sharedpreFileName)
								|| "PREF_WEARABLE_ADVERTISE_MODE.xml".equals(sharedpreFileName)
								|| "gear_number_pref.xml".equals(sharedpreFileName)) {
							// These preferences are kept as they are on this device
							count++;
							publishProgress(("" + count));
							continue;
						} else if ("bnr_hm_shared_preference.xml".equals(sharedpreFileName)) {
							Log.i(TAG, "pref_log doInBackground() check pref " + sharedpreFileName);
							mStringMap.clear();
							mStringSet.clear();
							mBooleanList.clear();
							RestoreUtils.parseXML(prefFiles, mStringMap, mStringSet, mBooleanList);

							RestoreUtils.saveSharedPreference(mContext, prefFiles.getName().replace(".xml", ""),
									mStringMap, mStringSet, mBooleanList, mRestoreAfterReset);
							count++;
							publishProgress(("" + count));

						} else {
							String destFilePath = destFileDir + File.separator + sharedpreFileName;
							File destFile = new File(destFilePath);
							if (destFile.exists()) {
								boolean delCheck = destFile.delete();
								FileDeleteLog.i(TAG, "file deleted 5:" + destFilePath + " delCheck:" + delCheck);
							}
							BackupRestoreUtils.createFile(destFile);
							boolean pCheck = destFile.setReadable(true);
							if (!pCheck)
								Log.i(TAG, "permission denied---");
							pCheck = destFile.setWritable(true);
							if (!pCheck)
								Log.i(TAG, "permission denied---");
							BackupRestoreUtils.copyFileToDestination(prefFiles, destFile, "preferences");

							count++;
							// From here on some steps publish a percentage, count * 100 / total,
							// instead of the raw count. Example: count 6 of total 12 publishes
							// "50".
							publishProgress(("" + (int) ((count * 100) / lenghtOfTotalFile)));
						}

					}

					if (listDatabases == null) {
						Log.i(TAG, "there is no Databases to restore");
						Thread.currentThread().setName("AST:BNR");
						return;
					} else {
						File databaseDestFolder = null;
						Log.i(TAG, "listDatabases Files !!");
						String destDatabaseFolder = destDatabaseType;
						databaseDestFolder = new File(destDatabaseFolder);
						if (!databaseDestFolder.exists()) {
							boolean resMkDir = databaseDestFolder.mkdir();
							Log.i(TAG, "databaseDestFolder : " + resMkDir);
						}
						for (File DatabaseFiles : listDatabases) {
							String databaseFolderName = DatabaseFiles.toString().substring(
									DatabaseFiles.toString().lastIndexOf('/') + 1);
							String destFilePath = destDatabaseFolder + File.separator + databaseFolderName;
							File t_Dest_file = new File(destFilePath);
							BackupRestoreUtils.createFile(t_Dest_file);
							boolean pCheck = t_Dest_file.setReadable(true);
							if (!pCheck)
								Log.i(TAG, "permission denied---");
							pCheck = t_Dest_file.setWritable(true);
							if (!pCheck)
								Log.i(TAG, "permission denied---");
							BackupRestoreUtils.copyFileToDestination(DatabaseFiles, t_Dest_file, "databases");
							count++;
							publishProgress(("" + (int) ((count * 100) / lenghtOfTotalFile)));
							// Each database publishes twice: the percentage, then the raw count.
							publishProgress(("" + (count)));
						}
						// Only two closing steps run here, both publishing percentages; no preload
						// verification follows.
						restoreStartRequest();
						count++;
						publishProgress(("" + (int) ((count * 100) / lenghtOfTotalFile)));
						AppsDataJSONReceiver.getInstance().appOrderRestoreSync(mIBackupRestoreManager.mDeviceId);
						count++;
						publishProgress(("" + (int) ((count * 100) / lenghtOfTotalFile)));
						Log.i(TAG, "After Restore lenghtOfTotalFile:" + lenghtOfTotalFile);
						Log.i(TAG, "After Restore count:" + count);
						if (count < lenghtOfTotalFile) {
							Log.i(TAG, "count < lenghtOfTotalFile After Restore count:" + count);
						}
					}
				}
			}
		} catch (RuntimeException e) {
			bRestoreFail = true;
			e.printStackTrace();
		} catch (Exception e) {
			bRestoreFail = true;
			e.printStackTrace();
		}
	}

	// This is in the UI thread, so we can mess with the UI
	@Override
	protected void onProgressUpdate(String... progress) {
		// Each published string is parsed with Integer.parseInt, which works because every path
		// publishes decimal integers; after cancellation updates are dropped.
		if (!isCancel)
			mListener.onUpdate(mContext.getString(R.string.indicator_noti_restoring), Integer.parseInt(progress[0]));
	}

	/**
	 * Marks the task cancelled so onProgressUpdate and onPostExecute stay silent, notifies the
	 * listener with code 3 and requests cancellation with interruption.
	 */
	@Override
	protected void onCancelled() {
		Log.i(TAG, "onCancelled");
		isCancel = true;
		mListener.onProgressCancel(3);
		cancel(true);
		super.cancel(true);
	}

	/**
	 * Reports the outcome only when not cancelled: bRestoreFail chooses onProgressError or
	 * onProgressComplete, both with code 3.
	 */
	@Override
	protected void onPostExecute(String result) {
		com.samsung.android.hostmanager.log.Log.i(TAG, "onPostExecute  bRestoreFail = " + bRestoreFail + " isCancel = " + isCancel);
		if (!isCancel) {
			if (bRestoreFail) {
				Log.i(TAG, "bRestoreFail = true");
				mListener.onProgressError(3, 0);
			} else {
				mListener.onProgressComplete(3, null);
			}
		}
	}

	/**
	 * True only for a folder name exactly equal to "create_clock_settings_xml"; DeleteDir uses it
	 * to leave that folder's direct children in place.
	 */
	boolean isPathExcludedFromDeleteDuringRestore(String path) {
		if (path.equals("create_clock_settings_xml")) {
			return true;
		}
		return false;
	}

	/**
	 * Recursively deletes files under path but never removes directories. Images, the four app
	 * lists, the gallery list, and names ending in "_settings.xml" or "_result.xml" survive.
	 * Example: a.txt, foo_settings.xml, x.png and sub/b.dat lose a.txt and b.dat, and sub remains.
	 */
	void DeleteDir(final String path) {
		Log.i(TAG, "DeleteDir path = " + path);
		File dir = new File(path);
		if (dir.exists() == true) {
			File[] childFileList = dir.listFiles();
			if (childFileList != null) {
				Log.i(TAG, "DeleteDir childFileList len = " + childFileList.length);
				for (File childFile : childFileList) {
					if (childFile == null)
						continue;

					// A subdirectory is descended into only when its parent is not excluded; one
					// under an excluded folder falls to the file branch and is kept.
					if (childFile.isDirectory() && childFile.getParentFile() != null
							&& !isPathExcludedFromDeleteDuringRestore(childFile.getParentFile().getName())) {
						DeleteDir(childFile.getAbsolutePath());
					} else {
						// These names are kept regardless of folder, which is why the device-file
						// loop can skip the same app lists and rely on the device copies.
						if (childFile.getName().endsWith(".png") == true || childFile.getName().equals("clocklist.xml")
								|| childFile.getName().equals("wapplist.xml")
								|| childFile.getName().equals("fontlist.xml")
								|| childFile.getName().equals("ttslist.xml")
								|| childFile.getName().equals("HomeBackground_Gallery.xml"))
							continue;

						String backupPath = BackupRestoreUtils.getInternalPathForDeviceTypeBackup(mContext,
								mIBackupRestoreManager)
								+ File.separator + childFile.getName();
						File backupCheck = new File(backupPath);

						if (childFile.getParentFile() != null
								&& !isPathExcludedFromDeleteDuringRestore(childFile.getParentFile().getName())) {
							Log.i(TAG, "getParentFile = " + childFile.getParentFile().getName());
							Log.i(TAG, "childFile.getName() = " + childFile.getName());
							String fileName = childFile.getName();
							if (fileName.equals("clocklist.xml") || "wapplist.xml".equals(fileName)) {
								if (backupCheck.exists()) {
									boolean delCheck = childFile.delete();
									FileDeleteLog.i(TAG, "file deleted 6:" + fileName + " delcheck:" + delCheck);
								}
							} else {

								// Settings and result files stay on the device, so restored copies
								// overwrite them only where the backup has a file of the same
								// name.
								if (!(fileName.endsWith("_settings.xml") || fileName.endsWith("_result.xml"))) {
									Log.i(TAG, "This file is not settings.xml or result.xml");
									boolean delCheck = childFile.delete();
									FileDeleteLog.i(TAG, " file deleted 7:" + fileName + " delcheck:" + delCheck);
								}
							}
						} else {
							if (childFile.getParentFile() != null) {
								Log.i(TAG, "Don't delete clock list =  " + childFile.getParentFile().getName());
							} else {
								Log.i(TAG, "Don't delete clock list = ParentFile is null");
							}
						}
					}

				}
			} else {
				Log.i(TAG, "DeleteDir path not exist!!");
			}

		}

	}

	/**
	 * Runs onCancelled directly on the caller's thread, setting isCancel and notifying the
	 * listener right away.
	 */
	public void onForceStop() {
		onCancelled();
	}

	/**
	 * Builds the MSG_RESTORE_START message for the current device id and sends it with
	 * sendNotSecureMessage. Exceptions are printed and swallowed, so a send failure never marks
	 * the restore failed, and the returned 1 is ignored by every caller.
	 */
	private int restoreStartRequest() {
		try {
			Log.i(TAG, " Send Restore Start...");
			JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MSG_RESTORE_START, mIBackupRestoreManager.mDeviceId);
			JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 1;

	}

}
