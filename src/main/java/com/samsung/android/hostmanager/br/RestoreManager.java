/*
 * Drives a restore of backed-up watch data for one device: the constructor picks the cloud backup
 * phase from the device's feature flags, and startRestoreTask configures and launches a
 * RestoreProgress task with this object as its listener. Progress updates from the task are
 * relayed to the listener set through setListenter, errors go as a message to the handler set
 * through setHandler, and each completion, cancel or error clears the running flag that isRunning
 * reports. totalSettingsFile and totalAppFile size a restore by reading the backup directories and
 * the clock, app and font lists.
 */
package com.samsung.android.hostmanager.br;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.br.scloud.SCloudBNRManager;
import com.samsung.android.hostmanager.homestyler.FontsInfo;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.FileUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RestoreManager implements BackupRestoreListener {

	private String mBackUpIdleClock;
	private Context mContext;
	/**
	 * Backup phase handed to RestoreProgress: 0 unless the device reports a version string, and
	 * forced to 2 when the phase-two feature is reported.
	 */
	private int bnrPhase = 0;
	private Handler mHMHandler;
	private BackupRestoreListener mListener;
	private IBackupRestoreManager mIBackupRestoreManager = null;
	private static final String TAG = "[R]" + RestoreManager.class.getSimpleName();
	private static final String SUB_TAG = ":CDR";
	private RestoreProgress mRestoreProgress;
	/**
	 * Both flags are recomputed from scratch by each startRestoreTask call and passed into the
	 * task.
	 */
	private boolean mRestoreAfterReset =false;
	private boolean copySharedPref =false;
	private boolean isCDR =false;
	private boolean mIsRestoreRunning = false;

	/**
	 * Static, so it is shared by every instance and overwritten by each constructor call.
	 */
	private static boolean mSCloudBNRPHS2Supported = false;

	public static final String SEND_HELP_DELAY_TIMER_PREF = "send_help_delay_timer_pref";

	public RestoreManager(Context context, IBackupRestoreManager backupRestoreManager) {
		mContext = context;
		mIBackupRestoreManager = backupRestoreManager;
		// Integer.parseInt below throws NumberFormatException out of the constructor if the device
		// reports a non-numeric version.
		String mBNRPhaseString = StatusUtils.getReleasFeatureWearable(backupRestoreManager.mDeviceId, "support.scloudbackup.version");

		if (mBNRPhaseString != null) {
			bnrPhase = Integer.parseInt(mBNRPhaseString);
		}

		// Checked after the parsed version so the phase-two flag takes precedence over it.
		mSCloudBNRPHS2Supported = StatusUtils.isSupportFeatureWearable(mIBackupRestoreManager.mDeviceId, "support.scloudbackup.phase2");
		if (mSCloudBNRPHS2Supported) {
			bnrPhase = 2;
		}

		// Computed here so getBackUpIdleClock works before any restore starts; startRestoreTask
		// refreshes it.
		isCDR = SCloudBNRManager.getInstance().checkCrossDeviceRestorationFromPhase1To2AndHigher();

		Log.i(TAG, "inside RestoreManager constructor mSCloudBNRPHS2Supported : " + mSCloudBNRPHS2Supported + " isCDR : " + isCDR + " bnrPhase : " + bnrPhase);

	}

	/**
	 * Sets the listener that receives restore progress updates.
	 */
	public void setListenter(BackupRestoreListener listener) {
		mListener = listener;
	}

	public String getBackUpIdleClock() {

		// Reads the clock from the backup XML on every call, using the current value of isCDR.
		return RestoreUtils.getBackUpIdleClockFromXml(mContext, mIBackupRestoreManager, isCDR);
	}

	/**
	 * Starts the restore task for the given restore type and decides whether
	 * it runs as a restore after reset and whether shared preferences are copied.
	 */
	public void startRestoreTask(int restoreType) {
		com.samsung.android.hostmanager.log.Log.i(TAG, "startRestoreTask~ " + restoreType);
		// Reset first so a flag set by an earlier call cannot carry into this restore.
		mRestoreAfterReset = false;
		copySharedPref = false;
		isCDR = SCloudBNRManager.getInstance().checkCrossDeviceRestorationFromPhase1To2AndHigher();
		Log.i(TAG, "inside RestoreManager startRestoreTask isCDR : " + isCDR);
		boolean isInitialedGear = ICHostManager.getInstance().isGearInitialed(mIBackupRestoreManager.mDeviceId);
		// Cleared again by onProgressComplete, onProgressCancel or onProgressError.
		mIsRestoreRunning = true; //this will be set to false after the restore onProgressComplete
		// Worked cases: initialized device with type 99 sets both flags; uninitialized device with
		// type 6 sets only copySharedPref; type 5 or 7 sets only copySharedPref; uninitialized
		// device with type 99 sets neither.
		if(isInitialedGear && (restoreType == 99 || restoreType == 6)){
			mRestoreAfterReset = true;
		}
		if((isInitialedGear && (restoreType == 99)) || (restoreType == 6)
				|| (restoreType == 5)|| (restoreType == 7)){
			copySharedPref = true;
		}

		// A new task is built for every call and replaces the previous reference, so onForceStop
		// reaches only the latest task.
		mRestoreProgress = new RestoreProgress(mContext,mIBackupRestoreManager,bnrPhase,isCDR,copySharedPref,mRestoreAfterReset);
		mRestoreProgress.setListener(this);
		mRestoreProgress.execute(new String[0]);

	}

	public void onForceStop(){
		Log.i(TAG, "onForceStop~");
		// Does nothing if no restore has been started.
		if(mRestoreProgress != null)
			mRestoreProgress.onForceStop();

	}

	/**
	 * Counts settings entries in the local backup for progress sizing; for example 4 device files,
	 * 2 prefs, 1 database and the gallery XML give (4+3)+2+1+1 = 11.
	 */
	public int totalSettingsFile() {

		Log.i(TAG, "totalSettingsFile()");

		String strDir = BackupRestoreUtils.getIntCardPathForLocalBR(mContext, mIBackupRestoreManager);

		File dir = new File(strDir);
		File[] files = dir.listFiles();

		int lenghtOfTotalFile = 0;
		// listFiles returns null when the root backup path is missing or not a directory, and then
		// the count is 0 even if the subpaths exist.
		if (files != null) {

			String deviceTypePath = BackupRestoreUtils.getInternalPathForDeviceTypeBackup(mContext, mIBackupRestoreManager);
			String prefTypePath = BackupRestoreUtils.getInternalPathForPrefTypeBackup(mContext, mIBackupRestoreManager);
			String databaseTypePath = BackupRestoreUtils.getInternalPathForDatabaseTypeBackup(mContext, mIBackupRestoreManager);
			String historyBGPath = BackupRestoreUtils.getInternalPathForBGListBackup(mContext, mIBackupRestoreManager);
			String digitalBGPath = BackupRestoreUtils.getInternalPathForDigitalBGBackup(mContext, mIBackupRestoreManager);
			String myPhotoBGPath = BackupRestoreUtils.getInternalPathForMyPhotoBGBackup(mContext, mIBackupRestoreManager);
			String simpleBGPath = BackupRestoreUtils.getInternalPathForU1BGBackup(mContext, mIBackupRestoreManager);

			File[] deviceFiles = new File(deviceTypePath).listFiles();
			File[] prefFiles = new File(prefTypePath).listFiles();
			File[] databaseFiles = new File(databaseTypePath).listFiles();

			File digitalBGFileDir = new File(digitalBGPath);
			File[] digitalBGFiles = digitalBGFileDir.exists() ? digitalBGFileDir.listFiles() : null;

			File myPhotoBGFileDir = new File(myPhotoBGPath);
			File[] myPhotoBGFiles = myPhotoBGFileDir.exists() ? myPhotoBGFileDir.listFiles() : null;

			File simpleBGFileDir = new File(simpleBGPath);
			File[] simpleBgFiles = simpleBGFileDir.exists() ? simpleBGFileDir.listFiles() : null;

			if (deviceFiles != null) {
				// A fixed three is added on top of the device files whenever that directory can be
				// listed, even when it is empty.
				lenghtOfTotalFile += deviceFiles.length + 3;
				Log.i(TAG, " File: " + (deviceFiles.length + 3));
			}

			if (prefFiles != null) {
				lenghtOfTotalFile += prefFiles.length;
				Log.i(TAG, " Pref: " + prefFiles.length);
			}
			if (databaseFiles != null) {
				lenghtOfTotalFile += databaseFiles.length;
				Log.i(TAG, " DB: " + databaseFiles.length);
			}

			// The background history contributes exactly one entry, and only when its gallery XML
			// exists.
			if (FileUtils.isExistedFile(historyBGPath + "HomeBackground_Gallery.xml")) {
				lenghtOfTotalFile += 1;
				Log.i(TAG, "historyBG List: 1");
			}

			if (digitalBGFiles != null) {
				lenghtOfTotalFile += digitalBGFiles.length;
				Log.i(TAG, " digitalBG: " + digitalBGFiles.length);
			}

			if (myPhotoBGFiles != null) {
				lenghtOfTotalFile += myPhotoBGFiles.length;
				Log.i(TAG, " myphotoBG: " + myPhotoBGFiles.length);
			}

			if (simpleBgFiles != null) {
				lenghtOfTotalFile += simpleBgFiles.length;
				Log.i(TAG, " u1BG: " + simpleBgFiles.length);
			}
		}

		Log.i(TAG, "totalSettingsFile()  lenghtOfTotalFile:" + lenghtOfTotalFile);
		return lenghtOfTotalFile;
	}

	/**
	 * Counts apps to restore: clocks that are not preloaded, removable watch apps and fonts that
	 * are not preloaded. Lists come from the backup directory for an initialized device with type
	 * 99, 6 or 5, otherwise from the live device-type directory.
	 */
	public int totalAppFile(int restoreType) {
		int totalApp = 0;
		boolean isInitialedGear = ICHostManager.getInstance().isGearInitialed(mIBackupRestoreManager.mDeviceId);
		ArrayList<MyAppsSetup> mOriginalWappList = null;
		ArrayList<ClocksSetup> mOriginalClockList = null ;
		List<FontsInfo> mOriginalFontList = null;
		Log.i(TAG, "totalAppFile isInitialedGear:"+isInitialedGear);

		try {
		if(isInitialedGear && (restoreType == 99 || restoreType == 6 || restoreType == 5)){
			String path = BackupRestoreUtils.getInternalPathForDeviceTypeBackup(mContext, mIBackupRestoreManager);
			String strClockXmlFileName = path + "clocklist.xml" ;
			mOriginalClockList =ClockUtils.readClockListXML(strClockXmlFileName);

			mOriginalWappList = new ArrayList<MyAppsSetup>();
			RestoreUtils.readWappListXML(path + "wapplist.xml", mOriginalWappList);

			mOriginalFontList = BackupRestoreUtils.parseFontList(path + "fontlist.xml");
			// Side effect of the backup branch only: stores "false" for prefNumbersyncDoNotAgain
			// in PrefSettings.
			PrefUtils.setPreferenceWithFilename(mContext, mIBackupRestoreManager.mDeviceId,
			"PrefSettings",  "prefNumbersyncDoNotAgain",  String.valueOf(false));
		}else{
			String path = BackupRestoreUtils.getInternalPathForDeviceType(mContext, mIBackupRestoreManager);
			String strClockXmlFileName = path + "clocklist.xml" ;
			mOriginalClockList =ClockUtils.readClockListXML(strClockXmlFileName);

			mOriginalWappList = new ArrayList<MyAppsSetup>();
			RestoreUtils.readWappListXML(path + "wapplist.xml", mOriginalWappList);

			mOriginalFontList = BackupRestoreUtils.parseFontList(path + "fontlist.xml");

		}

			// A null clock or font list is skipped; the watch app list is never null because it is
			// created just before being filled.
			if(mOriginalClockList!=null){
				for (ClocksSetup clock : mOriginalClockList) {
					if (!clock.getPreloadedState())
						totalApp++;
				}
			}

			for(MyAppsSetup app:mOriginalWappList){
				if( app.isRemovable() )
					totalApp++;
			}

			if (mOriginalFontList != null) {
				for (FontsInfo font : mOriginalFontList) {
					if (!font.getPreloadState()) {
						totalApp++;
					}
				}
			}
		}catch (Exception ne) {
			// Any exception stops counting, and the total reached so far is returned; two clocks
			// counted before a font parse failure return 2.
			ne.printStackTrace();
		}
		Log.i(TAG, "totalAppFile lenghtOfTotalFile:"+totalApp);


		return totalApp;
	}

	@Override
	public void onProgressComplete(int lastProgressUpdate, ArrayList<String> backupRestoreIds) {
		// Cleared before forwarding, so isRunning already reports false inside the listener
		// callback.
		mIsRestoreRunning = false;
		mListener.onProgressComplete(lastProgressUpdate, backupRestoreIds);
	}

	public boolean isRunning(){
		return mIsRestoreRunning;
	}

	/**
	 * True for system apps and updated system apps; false when the package is not installed.
	 */
	private boolean isPreloadedApplication(String packageName) {

		final PackageManager pm = mContext.getPackageManager();
		ApplicationInfo appInfo;
		try {
			appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			boolean isPreLoadFlag = ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
					|| ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
			if (SharedCommonUtils.DEBUGGABLE()) {
				Log.i(TAG, packageName + "= isSystemApp = " + isPreLoadFlag);

			}
			return isPreLoadFlag;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onProgressRetry(int retryCount) {
	}

	@Override
	public void onUpdate(String strSendingType, int numberOfFilesSent) {
		Log.i(TAG, "RestoreManager onProgressUpdate: " + strSendingType + " progress: " + numberOfFilesSent);
		// Updates are dropped when no listener has been set.
		if (mListener != null) {
			mListener.onUpdate(strSendingType, numberOfFilesSent);
		}
	}

	/**
	 * Posts what 6004 with desc "Error" and progress -1, then drops the handler, so one error
	 * message is sent per setHandler call; without a handler only the running flag is cleared.
	 */
	@Override
	public void onProgressError(int message, int last_percent) {
		mIsRestoreRunning = false;
		if (mHMHandler != null) {

			Message msg = Message.obtain(mHMHandler, 6004);
			Bundle mBundle = new Bundle();
			mBundle.putString("desc", "Error");
			mBundle.putInt("progress", -1);
			msg.setData(mBundle);
			msg.sendToTarget();
			mHMHandler = null;
		}
	}

	@Override
	public void onProgressCancel(int cancelReason) {
		// Cancellation only clears the running flag; nothing is forwarded to the listener or
		// handler.
		mIsRestoreRunning = false;

	}

	/**
	 * Must be called again after an error for later errors to be posted.
	 */
	public void setHandler(Handler mHMHandler) {
		this.mHMHandler = mHMHandler;

	}
}
