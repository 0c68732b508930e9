/*
 * Restores a wearable's third-party clocks, watch apps, fonts and preloaded watch-face settings
 * after a backup restore. It first decides which backed-up items to reinstall, then installs them
 * one at a time. RestoreStart launches an AsyncTask whose onPreExecute builds the reinstall lists
 * from the backed-up XML lists and encrypted preferences, and drops clock and watch-app entries
 * that cannot be restored from both the lists and the XML files. Its doInBackground queues each
 * download through InstallationQueue and blocks on the task object until a result callback calls
 * notifyAsyncTask; it then restores preloaded watch-face settings the same way. Progress,
 * completion, cancel and error events are forwarded to the listener set with setListener, and a
 * failed run posts a message to the handler set with setHandler. Restore mode, reset state and the
 * cross-device flag are shared fields that decide which entries are kept.
 */
package com.samsung.android.hostmanager.br;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.br.scloud.SCloudBNRManager;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.homestyler.FontsInfo;
import com.samsung.android.hostmanager.homestyler.TTSAppsInfo;
import com.samsung.android.hostmanager.jsoncontroller.ClockSettingsJSONReceiver;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.ISetupManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.autoupdate.InstallationQueue;
import com.samsung.android.hostmanager.pm.core.PMResultSender;
import com.samsung.android.hostmanager.pm.core.PMUninstallResponseManager;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Receives install results from PMResultSender and watch-face results from
 * ClockSettingsJSONReceiver, and relays backup/restore progress to a listener. Each result
 * callback ends in notifyAsyncTask, which wakes the background worker waiting for that item.
 */
public class RestoreInstallManager implements com.samsung.android.hostmanager.br.BackupRestoreListener
        , PMResultSender.ClockInstallResultReceiver
        ,PMResultSender.WappsInstallResultReceiver
        ,PMResultSender.FontInstallResultReceiver
        ,PMResultSender.TTSInstallResultReceiver
        ,ClockSettingsJSONReceiver.WatchFaceModifyResultReceiver{
    private static final String TAG = RestoreInstallManager.class.getSimpleName();
    /**
     * Backup/restore phase of the wearable, read in the constructor. Values below 2 make
     * onPreExecute build the reinstall lists; phase 2 or higher skips them unless this is a
     * cross-device restore.
     */
    private int bnrPhase = 0;
    private Context mContext;
    private BackupRestoreListener mListener;
    private RestoreInstallProgress mRestoreProgress;
    /**
     * Shared static flag that is true while doInBackground runs. After each wait the worker checks
     * it, and if it has been cleared the run ends as a failure.
     */
    public static boolean mRestoreInstallProgress = false;
    private IBackupRestoreManager mIBackupRestoreManager;
    /**
     * Running item number sent as the second progress value. It starts at 1 and rises once per
     * processed reinstall entry and per handled preloaded watch face.
     */
    private long mInstalledPackage_count = 1;
    /**
     * Total work items, the reinstall list size plus the watch-face list size, set in
     * onPreExecute. Zero or less marks the run as having nothing to install.
     */
    private int mLenghOfTotalFile = 0;
    /**
     * Name of the entry now being installed, as stored in the preferences. The result callbacks
     * pair it with the package name they report.
     */
    private String mCurInstallingPackageName;
    /**
     * Backed-up package name of the entry now being installed. It is what gets queued for
     * download.
     */
    private String mCurBInstallingPackageName;
    /**
     * Second names from the pairs recorded after each successful install, appended by
     * addBPackageList.
     */
    private ArrayList<String> mInstalledBPackageList = new ArrayList<String>();
    /**
     * Pairs built by the result callbacks and the special cases in doInBackground; getBPackageName
     * searches them.
     */
    private ArrayList<PackageNameInfo> mPackageNameInfo = new ArrayList<PackageNameInfo>();
    /**
     * Entries queued for download and install, filled by reInstallCount and updateFontAppList.
     */
    private ArrayList<ReinstallInfo> mReInstallList;
    /**
     * One entry per clock in the backup's clock list. doInBackground only acts on the preloaded
     * watch-face types among them.
     */
    private ArrayList<DetailedSetting> mReInstallWatchFaceList;
    private ArrayList<WatchAppsInfo> mRestoreAppsList;
    /**
     * Display names of clocks and watch apps dropped from the restore because they cannot be
     * reinstalled. It is passed to the completion callback.
     */
    private ArrayList<String> mDeletedPackageList = null;

    /**
     * True from RestoreStart until onPostExecute or onCancelled; isRunning returns it.
     */
    private boolean mIsRestoreRunning = false;
    private int mRestoreMode = 0;
    /**
     * Static flag set by setRestoreMode for a reset-then-restore on an initialized device. It
     * changes how preloaded removable watch apps are handled and whether onWappsInstallFailed
     * cleans up, and is cleared once doInBackground finishes.
     */
    public static boolean mRestoreAfterReset = false;
    private Handler mHMHandler;
    /**
     * Set when a backed-up WGT file is missing but the restore mode (5, 6 or 7) treats it as
     * present because the package will be downloaded.
     */
    private boolean mDownloadGearPackages =false;
    private boolean isCDR = false;
    private static boolean mSCloudBNRPHS2Supported = false;
    /**
     * Set when a download fails for a package outside the watch-face list. Together with
     * isFailedWatch it picks the completion code in onPostExecute.
     */
    private boolean isFailedApps = false;
    private boolean isFailedWatch = false;
    /**
     * Handshake flag guarded by the task's monitor. A callback may arrive before the worker starts
     * waiting, so the worker only waits while this is still false.
     */
    private boolean mInstallResponseReceived = false;
    /**
     * The phase comes from a release feature string and is overridden to 2 when the phase-2
     * feature is supported. For example, a version "1" with phase-2 support gives bnrPhase 2. A
     * non-numeric string would make Integer.parseInt throw here.
     */
    public RestoreInstallManager(Context context, IBackupRestoreManager ibackupRestoreManager){
        mContext = context;
        mIBackupRestoreManager = ibackupRestoreManager;
        String scloudBNRPHSmode = StatusUtils.getReleasFeatureWearable(mIBackupRestoreManager.mDeviceId,"support.scloudbackup.version");
        if (scloudBNRPHSmode != null) {
            bnrPhase = Integer.parseInt(scloudBNRPHSmode);
        }
        mSCloudBNRPHS2Supported = StatusUtils.isSupportFeatureWearable(mIBackupRestoreManager.mDeviceId, "support.scloudbackup.phase2");
        if(mSCloudBNRPHS2Supported) {
            bnrPhase = 2;
        }
        // Cross-device restore from phase 1 to phase 2 or higher forces the list building even on
        // phase 2. onPreExecute reads it again before each run.
        isCDR = SCloudBNRManager.getInstance().checkCrossDeviceRestorationFromPhase1To2AndHigher();
        Log.i(TAG,"reInstallCount : isCDR: "+isCDR+" bnrPhase : "+bnrPhase);
    }


    /**
     * Must be set before a restore starts, because the progress callbacks below forward to it
     * without a null check.
     */
    public void setListener(BackupRestoreListener backupRestoreListener){
        mListener = backupRestoreListener;
    }
    /**
     * The handler receives message 6004 when a run fails. sendRestoreFail clears it after sending,
     * so each handler gets at most one failure message.
     */
    public void setHandler(Handler handler){
        mHMHandler = handler;
    }
    /**
     * The reset flag is recomputed on every call. Example: mode 6 on an initialized device sets it
     * true; mode 6 on an uninitialized device, or mode 5 on any device, leaves it false.
     */
    public void setRestoreMode(int mode){
        Log.i(TAG, "setRestoreMode mode: " + mode);
        mRestoreAfterReset = false;
        boolean isInitialedGear = ICHostManager.getInstance().isGearInitialed(mIBackupRestoreManager.mDeviceId);
        Log.i(TAG, "ResetStart isInitialedGear:" + isInitialedGear);
        if(isInitialedGear && (mode == 99 || mode == 6)) {
            mRestoreAfterReset = true;
        }
        mRestoreMode = mode;
    }

    /**
     * AsyncTask runs onPreExecute synchronously inside executeOnExecutor on the calling thread, so
     * the reinstall lists exist before this method registers the result receivers. Only
     * doInBackground runs on the pool thread.
     */
    public void RestoreStart(){
        Log.i(TAG, "RestoreStart");
        mIsRestoreRunning = true;
        mRestoreProgress = new RestoreInstallProgress(mContext);
        mRestoreProgress.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
        // Receivers are registered on the result sender of the connected wearable. If no package
        // manager is found, no install results will reach this object.
        IPackageManager manager = CommonUtils.getPackageManager(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
        if(manager!=null){
            PMResultSender.getInstance(manager).registerClockInstallResultReceiver(this);
            PMResultSender.getInstance(manager).registerWappsInstallResultReceiver(this);
            PMResultSender.getInstance(manager).registerFontInstallResultReceiver(this);
            PMResultSender.getInstance(manager).registerTTSInstallResultReceiver(this);
        }
        ClockSettingsJSONReceiver.getInstance().registerWatchFaceModifyResultReceiver(this);
    }

    /**
     * Registering null detaches this object from all four install-result channels and from the
     * watch-face channel before the task is cancelled.
     */
    public void onForceStop(){
        Log.i(TAG, "onForceStop");
        IPackageManager manager = CommonUtils.getPackageManager(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
        if(manager!=null){
            PMResultSender.getInstance(manager).registerClockInstallResultReceiver(null);
            PMResultSender.getInstance(manager).registerWappsInstallResultReceiver(null);
            PMResultSender.getInstance(manager).registerFontInstallResultReceiver(null);
            PMResultSender.getInstance(manager).registerTTSInstallResultReceiver(null);
        }
        ClockSettingsJSONReceiver.getInstance().registerWatchFaceModifyResultReceiver(null);
        if(mRestoreProgress !=null)
            mRestoreProgress.onForceStop();
    }

    /**
     * Plain forwards to the listener. The type argument carries the completion code chosen in
     * onPostExecute, such as 2 for success or 6, 7 and 8 for partial failures.
     */
    @Override
    public void onProgressComplete(int type, ArrayList<String> arrayList) {
        mListener.onProgressComplete(type, arrayList);
    }

    @Override
    public void onProgressRetry(int resolId) {
        mListener.onProgressRetry(resolId);
    }

    @Override
    public void onProgressError(int resolId, int type) {
        mListener.onProgressError(resolId, type);
    }

    /**
     * Called with code 2 by the task on cancellation.
     */
    @Override
    public void onProgressCancel(int errorCode) {
        Log.i(TAG, "onProgressCancel");
        mListener.onProgressCancel(errorCode);
    }

    /**
     * Reports whether a restore task started by RestoreStart has not yet finished or been
     * cancelled.
     */
    public boolean isRunning(){
        return mIsRestoreRunning;
    }

    /**
     * Builds mReInstallList from the backed-up clock list and watch-app list. Entries that cannot
     * be restored are removed both from the in-memory list and from the XML file, and their names
     * are collected in mDeletedPackageList. Any exception ends the scan quietly, leaving whatever
     * was added so far.
     */
    private void reInstallCount(){
        try {
            InputStream in = null;
            String clockListFilePath = BackupRestoreUtils.getInternalPathForDeviceType(mContext, mIBackupRestoreManager)
                    + File.separator
                    + "clocklist.xml";
            // Reads the backed-up clock list from the device-type specific internal backup folder.
            // The same path is rewritten below when an entry is dropped.
            ArrayList<ClocksSetup> clocksList = ClockUtils.readClockListXML(clockListFilePath);

            String connectedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            // The model name prefixes the encrypted preference files that map backed-up package
            // names to installed names.
            String modelName = PrefUtils.getPreferenceWithFilename(mContext, connectedDeviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");

            String deviceType = getDeviceType(mIBackupRestoreManager.mDeviceId);

            Log.i(TAG,"reInstallCount : isCDR: "+isCDR);
            IPackageManager mPackageManager = CommonUtils.getPackageManager(connectedDeviceId);

            // clock
            if(mReInstallList == null) mReInstallList = new ArrayList<ReinstallInfo>();
            // Recreated on each scan, so names dropped in an earlier run do not carry over.
            mDeletedPackageList = new ArrayList<String>();
            int clockCount = clocksList.size();
            for (int i = 0; i < clockCount; i++) {
                // Only non-preloaded clocks of type "3rd" are checked for reinstall here; every
                // other clock goes to the preloaded-but-updated check in the else branch.
                if (!clocksList.get(i).getPreloadedState() && clocksList.get(i).getClockType().equals("3rd")) {  // 3rd party clock that is not preloaded
                    SharedPreferences installedClockPref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_clock_app", Context.MODE_PRIVATE);
                    String bPackageName = clocksList.get(i).getPackageName();
                    // "empty" is the sentinel for a backed-up package with no recorded mapping.
                    String pref_hPackageName = installedClockPref.getString(bPackageName, "empty");
                    Log.i(TAG, "pref_log reInstallCount() check pref installed_clock_app " + bPackageName + " " + pref_hPackageName);

                    boolean isWgtFileExists = isWgtFileExists(bPackageName, deviceType);

                    // In restore modes 5, 6 and 7 a missing WGT file counts as present and
                    // mDownloadGearPackages is set. In this clock path the value is only logged;
                    // the decision below rests on the installed mapping, WGT-only status and the
                    // cross-device flag.
                    if (isWgtFileExists == false && (mRestoreMode == 5 || (mRestoreMode == 6 || mRestoreMode == 7))){
                        isWgtFileExists = true;
                        mDownloadGearPackages = true;
                    }
                    boolean isWgtOnlyApp = false, isWgtOnlyAppInstalled = false;
                    if(mPackageManager != null){
                        isWgtOnlyApp = mPackageManager.isWgtOnlyApp(bPackageName);
                    }
                    if(mPackageManager != null){
                        isWgtOnlyAppInstalled = mPackageManager.isWgtOnlyAppInstalled(bPackageName);
                    }
                    Log.i(TAG, "reInstallCount() isWgtOnlyApp: " + isWgtOnlyApp +
                            ", isWgtOnlyAppInstalled: " + isWgtOnlyAppInstalled + ", isWgtFileExists: " + isWgtFileExists);
                    // A clock is queued if its mapped package is installed on the phone, if the
                    // package manager reports it as WGT-only, or during cross-device restore.
                    // Otherwise it is dropped.
                    if (isInstalledApplication(pref_hPackageName) || isWgtOnlyApp || isCDR) {
                        Log.i(TAG, "reInstallCount() downloaded_App_onGear size = 0 or initialed Gear, new clock need to install on Gear");
                        ReinstallInfo reinstallInfo = new ReinstallInfo(clocksList.get(i).getClockName(), pref_hPackageName, bPackageName);
                        mReInstallList.add(reinstallInfo);
                    } else {
                        String removePackageName = clocksList.get(i).getPackageName();
                        String removeAppName = clocksList.get(i).getClockName();
                        // Removing in place and stepping back both i and the count keeps the scan
                        // aligned. Example: with [A, B, C], dropping A at i=0 sets i to -1, the
                        // loop raises it to 0, and B is checked next with a count of 2.
                        clocksList.remove(i);
                        i--;
                        clockCount--;
                        mDeletedPackageList.add(removeAppName);
                        Log.i(TAG, "mDeletedPackageList size " + mDeletedPackageList.size());
                        // Re-parses the clock XML from disk and writes it back without the dropped
                        // package's item, so the backup no longer lists it.
                        try {
                            in = new BufferedInputStream(new FileInputStream(clockListFilePath));
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            DocumentBuilder db = dbf.newDocumentBuilder();
                            Document doc = db.parse(in);
                            NodeList nl = doc.getElementsByTagName("item");
                            for(int index = 0, len = nl.getLength(); index < len; index++) {
                                Element item = (Element) nl.item(index);
                                NodeList packageNameElement = item.getElementsByTagName("PackageName");
                                // Assumes every item has a PackageName child; the text is compared
                                // exactly with the dropped package name.
                                if (packageNameElement.item(0).getTextContent().equals(removePackageName)) {
                                    SharedPreferences.Editor editor = installedClockPref.edit();
                                    // Both the mapped name and the backed-up name are removed as
                                    // keys, but only when a mapping was recorded.
                                    if (!pref_hPackageName.equals("empty")) {
                                        editor.remove(pref_hPackageName);
                                        editor.remove(bPackageName);
                                        editor.apply();
                                        Log.i(TAG, "pref_log reInstallCount() edit pref installed_clock_app");
                                    }
                                    item.getParentNode().removeChild(item);
                                    // Also clears the stored WGT-only metadata for this package,
                                    // if the package manager reports it as WGT-only.
                                    removeWGTApp(bPackageName);
                                }
                            }
                            // Writing the modified DOM back over the same file persists the
                            // removal. Transform errors are only printed, so the file may keep the
                            // item.
                            try{
                                TransformerFactory factory = TransformerFactory.newInstance();
                                Transformer transformer = factory.newTransformer();
                                DOMSource source = new DOMSource(doc);
                                StreamResult result = new StreamResult(new File(clockListFilePath));
                                transformer.transform(source, result);
                            } catch(RuntimeException re) {
                                re.printStackTrace();
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        } catch (ParserConfigurationException pce) {
                            Log.e(TAG, "ParserConfigurationException e = " + pce);
                            pce.printStackTrace();
                        } catch (Exception e) {
                            Log.e(TAG, "Exception e = " + e);
                            e.printStackTrace();
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                    }
                } else {
                    // Preloaded or non-"3rd" clocks are reinstalled only when the wearable has a
                    // newer installed version recorded for them.
                    String bPackageName;
                    bPackageName = clocksList.get(i).getPackageName();
                    Log.i(TAG, "clk:reInstallCount check for preloaded updated case!!! bPackageName = " + bPackageName);
                    SharedPreferences installedClockPref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_clock_app", Context.MODE_PRIVATE);
                    String gearPackageName = installedClockPref.getString(bPackageName, "empty");
                    boolean isValidForRestore = false;
                    if(mPackageManager == null ) {
                        Log.i(TAG, "Restore ClockList getPreloadState() != true pm object is null");
                    } else {
                        isValidForRestore = PMUtils.isEligibleForRestore(gearPackageName, bPackageName);
                    }
                    // A missing mapping, a missing package manager (isValidForRestore stays false)
                    // or a failed eligibility check all skip the clock without dropping it.
                    if(gearPackageName.equals("empty") || !isValidForRestore) {
                        // preloaded app not updated on the gear, nothing to reinstall
                        Log.i(TAG, "clk:reInstallCount bPackageName = " + bPackageName + " is preloaded but not updated");
                        continue;
                    }
                    Log.i(TAG, "clk:reInstallCount bPackageName = " + bPackageName + " is preloaded but updated");
                    ReinstallInfo reinstallInfoForUpdate = new ReinstallInfo(clocksList.get(i).getClockName(), gearPackageName, bPackageName);
                    mReInstallList.add(reinstallInfoForUpdate);
                }
            }

            // watch apps
            InputStream inWapps  = null;
            // Watch-app pass: same pattern as the clocks, using the watch-app list and the
            // watch-app mapping preference.
            String watchAppsListFilePath = BackupRestoreUtils.getInternalPathForDeviceType(mContext, mIBackupRestoreManager) + File.separator + "wapplist.xml";
            mRestoreAppsList = new ArrayList<WatchAppsInfo>();
            // Fills mRestoreAppsList from the file; the list is recreated on each scan.
            RestoreUtils.readWatchWappListXML(watchAppsListFilePath, mRestoreAppsList);

            int restoreAppsList_count =  mRestoreAppsList.size();
            com.samsung.android.hostmanager.log.Log.i(TAG, "restoreAppsList_count =" + restoreAppsList_count);
            for(int i = 0; i < restoreAppsList_count; i++){
                // Removable apps go through the reinstall-or-drop decision; non-removable apps
                // only get the preloaded-but-updated check in the else branch.
                if(mRestoreAppsList.get(i).getIsRemovable() == true) {
                    Log.i(TAG, "reInstallCount() not preload app");
                    SharedPreferences installedWappModelPref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wapp_app", Context.MODE_PRIVATE);
                    String bPackageName = mRestoreAppsList.get(i).getPackageName();
                    String pref_hPackageName = installedWappModelPref.getString(bPackageName, "empty");
                    Log.i(TAG, "pref_log reInstallCount() check pref installed_wapp_app " + bPackageName + " " + pref_hPackageName);

                    boolean isWgtFileExists = isWgtFileExists(bPackageName, deviceType);

                    // Here the flag matters: the WGT-only condition below needs a WGT file, and
                    // restore modes 5, 6 and 7 treat a missing file as present.
                    if (isWgtFileExists == false && (mRestoreMode == 5 || (mRestoreMode == 6 || mRestoreMode == 7))){
                        isWgtFileExists = true;
                        mDownloadGearPackages = true;
                    }
                    boolean isWgtOnlyApp = false, isWgtOnlyAppInstalled = false;
                    if(mPackageManager != null){
                        isWgtOnlyApp = mPackageManager.isWgtOnlyApp(bPackageName);
                    }
                    if(mPackageManager != null){
                        isWgtOnlyAppInstalled = mPackageManager.isWgtOnlyAppInstalled(bPackageName);
                    }
                    Log.i(TAG, "reInstallCount() isWgtOnlyApp: " + isWgtOnlyApp +
                            ", isWgtOnlyAppInstalled: " + isWgtOnlyAppInstalled + ", isWgtFileExists: " + isWgtFileExists);
                    // A removable watch app is queued when any of these holds: it is preloaded and
                    // this is not a restore after reset; the mapped phone package is
                    // installed; it is WGT-only, installed and has a WGT file; or it is a
                    // non-preloaded app during cross-device restore.
                    if( (mRestoreAppsList.get(i).getPreloadState() && mRestoreAfterReset == false) || // Install all removable app for backup-restore case, preloadState is true.
                            ( (isInstalledApplication(pref_hPackageName) == true) ||
                                    (isWgtOnlyApp && isWgtOnlyAppInstalled && isWgtFileExists) ) ||
                            ((isCDR)&&(!mRestoreAppsList.get(i).getPreloadState()))) {
                        Log.i(TAG, "reInstallCount() downloaded_App_onGear size = 0 or initialed Gear, new wapp need to install on Gear");
                        ReinstallInfo reinstallInfo = new ReinstallInfo(mRestoreAppsList.get(i).getName(), pref_hPackageName, bPackageName);
                        mReInstallList.add(reinstallInfo);
                    } else if(mRestoreAppsList.get(i).getPreloadState() && mRestoreAfterReset == true) {
                        //if this preloaded+removable app is restore after reset
                        Log.i(TAG, "reInstallCount() reset case for preloaded+ removable apps");
                    }else {
                        Log.i(TAG, "reInstallCount() provider app absent");
                        String removePackageName = mRestoreAppsList.get(i).getPackageName();
                        String removeAppName = mRestoreAppsList.get(i).getName();

                        // Same in-place removal and index step-back as in the clock loop.
                        mRestoreAppsList.remove(i);
                        i--;
                        restoreAppsList_count--;

                        mDeletedPackageList.add(removeAppName);
                        Log.i(TAG, "mDeletedPackageList size " + mDeletedPackageList.size());

                        try {
                            // Rewrites the watch-app XML without the dropped item, and removes its
                            // mapping preferences and WGT-only metadata.
                            inWapps = new BufferedInputStream(new FileInputStream(watchAppsListFilePath));
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            DocumentBuilder db = dbf.newDocumentBuilder();
                            Document doc = db.parse(inWapps);
                            NodeList nl = doc.getElementsByTagName("item");
                            for(int j = 0, len = nl.getLength(); j < len; j++) {
                                Element item = (Element) nl.item(j);
                                NodeList packageNameElement = item.getElementsByTagName("PackageName");
                                String packageName = packageNameElement.item(0).getTextContent();
                                if (packageName.equals(removePackageName)) {
                                    SharedPreferences.Editor editor = installedWappModelPref.edit();
                                    if (!pref_hPackageName.equals("empty")) {
                                        editor.remove(pref_hPackageName);
                                        editor.remove(bPackageName);
                                        editor.apply();
                                        Log.i(TAG, "pref_log reInstallCount() edit pref installed_wapp_app");
                                    }
                                    item.getParentNode().removeChild(item);
                                    removeWGTApp(bPackageName);
                                }
                            }
                            try{
                                TransformerFactory factory = TransformerFactory.newInstance();
                                Transformer transformer = factory.newTransformer();
                                DOMSource source = new DOMSource(doc);
                                StreamResult result = new StreamResult(new File(watchAppsListFilePath));
                                transformer.transform(source, result);
                                inWapps.close();
                            } catch(RuntimeException re) {
                                re.printStackTrace();
                            } catch(Exception e) {
                                Log.i("Settings", "XML file Close FAIL!!!");
                            }
                        } catch (ParserConfigurationException pce) {
                            Log.e(TAG, "ParserConfigurationException e = " + pce);
                            pce.printStackTrace();
                        } catch (Exception e) {
                            Log.e(TAG, "Exception e = " + e);
                            e.printStackTrace();
                        } finally {
                            if (inWapps != null) {
                                inWapps.close();
                            }
                        }

                    }
                }
                else {
                    // Non-removable apps are queued only if a newer version is recorded and
                    // PMUtils judges it eligible for restore.
                    String bPackageName;
                    bPackageName = mRestoreAppsList.get(i).getPackageName();
                    Log.i(TAG, "wapp:reInstallCount check for preloaded updated case!!! bPackageName = " + bPackageName);
                    SharedPreferences installedWappModelPref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wapp_app", Context.MODE_PRIVATE);
                    String gearPackageName = installedWappModelPref.getString(bPackageName, "empty");
                    boolean isValidForRestore = false;
                    if(mPackageManager == null){
                        Log.i(TAG,"WappList getPreloadState() != true else part pm object is null" );
                    }
                    else {
                        isValidForRestore = PMUtils.isEligibleForRestore(gearPackageName,bPackageName);
                    }
                    if(gearPackageName.equals("empty") || !isValidForRestore){
                        Log.w(TAG, "wapp:reInstallCount bPackageName = " + bPackageName + " is preloaded but not updated");
                        continue;
                    }
                    Log.i(TAG, "wapp:reInstallCount bPackageName = " + bPackageName + " is preloaded but updated");
                    ReinstallInfo reinstallInfoForUpdate = new ReinstallInfo(mRestoreAppsList.get(i).getName(), gearPackageName, bPackageName);
                    mReInstallList.add(reinstallInfoForUpdate);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds one DetailedSetting per clock in the backup's clock list, with no filtering. The read
     * path comes from a different path helper than the one used by reInstallCount. Exceptions are
     * printed and leave the list partly filled.
     */
    private void reInstallWatchFaceCount(){
        try {
            String listFilePath;
            listFilePath = BackupRestoreUtils.getInternalPathForDeviceTypeBackup(mContext,mIBackupRestoreManager) + "clocklist.xml";
            Log.i(TAG, "reInstallWatchFaceCount() - filePath : " + listFilePath);
            // Created lazily, and cleared in onPreExecute before each run.
            if(mReInstallWatchFaceList == null) mReInstallWatchFaceList = new ArrayList<DetailedSetting>();

            ArrayList<ClocksSetup> clocksList =  ClockUtils.readClockListXML(listFilePath);

            int clockCount = clocksList.size();
            com.samsung.android.hostmanager.log.Log.i(TAG, "reInstallClockList_count =" + clockCount);
            for(int i = 0; i < clockCount; i++) {
                DetailedSetting detailedSettings = new DetailedSetting();
                detailedSettings.PackageName = clocksList.get(i).getPackageName();
                detailedSettings.settingFileName = clocksList.get(i).getSettingFileName();
                detailedSettings.appName = clocksList.get(i).getClockName();
                detailedSettings.clockType = clocksList.get(i).getClockType();
                mReInstallWatchFaceList.add(detailedSettings);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Checks the phone's own package manager. A NameNotFoundException means the package is not
     * installed and gives false.
     */
    private boolean isInstalledApplication(String packageName){
        PackageManager packageManager = mContext.getPackageManager();
        try {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Per-clock record used by the watch-face restore loop. It holds the values the setup manager
     * needs, and clockType decides whether an entry is processed.
     */
    private static class DetailedSetting{
        public String appName;
        public String PackageName;
        public String settingFileName;
        public String clockType;
    }

    /**
     * On success, records the pair (current entry's name, reported package) and appends the paired
     * second name. Success or failure, it then wakes the worker so it can move to the next entry.
     */
    @Override
    public void onClockInstallResultReceived(boolean result, ClocksSetup clocksSetup){
        if(result){
            com.samsung.android.hostmanager.log.Log.i(TAG,"onClockInstallResultReceived --> clocksSetup.getPackageName():"+clocksSetup.getPackageName());
            PackageNameInfo tempPackageName = new PackageNameInfo(mCurInstallingPackageName,clocksSetup.getPackageName());
            mPackageNameInfo.add(tempPackageName);
            addBPackageList(mCurInstallingPackageName);

        } else {
            com.samsung.android.hostmanager.log.Log.i(TAG, "Clock app installation failed.");
        }
        // Must run on every path; otherwise doInBackground would keep waiting for this item.
        notifyAsyncTask();
    }

    /**
     * Same success handling and wake-up as the clock callback, for watch apps.
     */
    @Override
    public void onWappsInstallResultReceived(boolean result, WatchAppsInfo watchAppsInfo){
        if(result) {
            com.samsung.android.hostmanager.log.Log.i(TAG,"onWappsInstallResultReceived --> wappInfo.getPackageName():"+watchAppsInfo.getPackageName());
            PackageNameInfo tempPackageName = new PackageNameInfo(mCurInstallingPackageName,watchAppsInfo.getPackageName());
            mPackageNameInfo.add(tempPackageName);
            addBPackageList(mCurInstallingPackageName);
        } else {
            com.samsung.android.hostmanager.log.Log.i(TAG, "Watch app installation failed.");
        }
        notifyAsyncTask();
    }

    /**
     * Same success handling and wake-up, for font packages.
     */
    @Override
    public void onFontInstallResultReceived(boolean result, FontsInfo fontInfo){
        if(result){
            com.samsung.android.hostmanager.log.Log.i(TAG,"onFontInstallResultReceived()-->fontInfo.getPackageName():"+fontInfo.getPackageName());
            PackageNameInfo tempPackageName = new PackageNameInfo(mCurInstallingPackageName,fontInfo.getPackageName());
            mPackageNameInfo.add(tempPackageName);
            addBPackageList(mCurInstallingPackageName);
        } else {
            com.samsung.android.hostmanager.log.Log.i(TAG, "Font app installation failed.");
        }
        notifyAsyncTask();
    }

    /**
     * Same success handling and wake-up, for TTS packages.
     */
    @Override
    public void onTTSInstallResultReceived(boolean result, TTSAppsInfo ttsInfo){
        if(result) {
            com.samsung.android.hostmanager.log.Log.i(TAG,"onTTSInstallResultReceived()-->ttsInfo.getPackageName():"+ttsInfo.getPackageName());
            PackageNameInfo tempPackageName = new PackageNameInfo(mCurInstallingPackageName,ttsInfo.getPackageName());
            mPackageNameInfo.add(tempPackageName);
            addBPackageList(mCurInstallingPackageName);
        } else {
            com.samsung.android.hostmanager.log.Log.i(TAG, "TTS app installation failed.");
        }
        notifyAsyncTask();
    }

    /**
     * Setting the flag under the same monitor the worker waits on means a response that arrives
     * before the worker calls wait is not lost. Throws if called before RestoreStart created the
     * task.
     */
    private void notifyAsyncTask(){
        Log.i(TAG, "notifyAsyncTask()");
        synchronized (mRestoreProgress) {
            mInstallResponseReceived = true;
            mRestoreProgress.notify();
        }
    }

    /**
     * Removes a package from the connected wearable after its download failed, except for packages
     * the wearable reports as preloaded.
     */
    private void uninstallApp(String hPackageName) {
        String connectedDeviceType = "Gear";
        String connectedApDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType(connectedDeviceType);
        if(StatusUtils.isPreloadedPackageWearable(connectedApDeviceId, hPackageName)) {
            return;
        }
        IPackageManager mPackageManager = CommonUtils.getPackageManager(connectedApDeviceId);
        if(mPackageManager != null) {
            mPackageManager.uninstallApp(connectedApDeviceId, hPackageName, 2, false);
        }
    }


    /**
     * Runs the restore. onPreExecute builds the lists, doInBackground installs entries one by one
     * and restores watch-face settings, and onPostExecute reports the outcome to the listener or
     * handler.
     */
    class RestoreInstallProgress extends AsyncTask<String, String, String> {
        /**
         * Set when the shared progress flag is found cleared after a wait. onPostExecute then
         * reports a failure instead of completion.
         */
        boolean bRestoreFail = false;
        boolean isNoInstallApp = false;

        private static final int DOWNLOAD_FAILURE = 3;

        /**
         * Passed to InstallationQueue for every queued download. Any failure marks the matching
         * failure flag and wakes the worker, so it stops waiting on that item.
         */
        private RestoreInstallListener mInstallListener = new RestoreInstallListener(){

            @Override
            public void downloadResult(String packageName, int installId, int status) {
                // Only status 3 counts as failure. Other statuses are ignored here; the
                // install-result callbacks wake the worker for them.
                if (status == DOWNLOAD_FAILURE) {
                    com.samsung.android.hostmanager.log.Log.i(TAG, "InstallationQueue download has failed! [" + packageName + "]");
                    uninstallApp(packageName);
                    // Packages found in the watch-face list count as watch failures; all others
                    // count as app failures.
                    if(isWatchApps(packageName)) {
                        isFailedWatch = true;
                    }else {
                        isFailedApps = true;
                    }
                    notifyAsyncTask();
                }
            }

            @Override
            public void downloadUrlResult(String packageName, boolean status) {
                Log.i(TAG, "downloadUrlResult packageName :" + packageName + ",downloadUrlExists:" + status);
                if (!status) {
                    uninstallApp(packageName);
                    if(isWatchApps(packageName)) {
                        isFailedWatch = true;
                    }else {
                        isFailedApps = true;
                    }
                    notifyAsyncTask();
                }
            }

        };
        /**
         * Stores the context in the outer manager's field rather than in the task.
         */
        public RestoreInstallProgress(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            // Clears state left from a previous run before rebuilding it.
            mInstalledBPackageList.clear();
            mPackageNameInfo.clear();
            if(mReInstallList!=null)mReInstallList.clear();
            if(mReInstallWatchFaceList!=null)mReInstallWatchFaceList.clear();
            isCDR = SCloudBNRManager.getInstance().checkCrossDeviceRestorationFromPhase1To2AndHigher();
            // Lists are rebuilt only for phases below 2 or a cross-device restore. Otherwise they
            // stay empty, or null if never created.
            if(bnrPhase<2||isCDR) {
                reInstallCount();
                reInstallWatchFaceCount();
                updateFontAppList();
            } else {
                Log.i(TAG, "No restore in case or GM side restore in Phase 2!!");
            }

            // If either list was never created, the total keeps its earlier value. Example: 3
            // reinstall entries and 5 clocks give 8; two empty lists give 0 and mark the run as
            // having nothing to install.
            if(mReInstallList != null && mReInstallWatchFaceList != null) {

                mLenghOfTotalFile = mReInstallList.size() + mReInstallWatchFaceList.size();
            }
            Log.i(TAG, "Total Reinstall = " + mLenghOfTotalFile);
            if(mLenghOfTotalFile <= 0 ) isNoInstallApp = true;
            super.onPreExecute();
        }

        /**
         * Blocking loop on the pool thread. Each non-special entry is queued and the thread then
         * waits on the task's monitor until a callback calls notifyAsyncTask.
         */
        @Override
        protected String doInBackground(String... params) {
            Thread.currentThread().setName("AST:RestoreInstallProgress");
            mRestoreInstallProgress = true;

            // Reinstall entries are processed only when the total is positive. The watch-face loop
            // below runs whenever its list exists.
            if(mLenghOfTotalFile > 0){
                int reInstallcount = mReInstallList.size();
                for (int i = 0; i < reInstallcount; i++) {
                    com.samsung.android.hostmanager.log.Log.i(TAG, "Reinstall Start = " + mReInstallList.get(i).getName());
                    mCurInstallingPackageName = mReInstallList.get(i).getPackageName();
                    mCurBInstallingPackageName =  mReInstallList.get(i).getbPackageName();
                    Log.i(TAG, "HPackage " + mCurInstallingPackageName + " BPackage =" + mCurBInstallingPackageName);
                    boolean result;
                    // Two fixed package names are recorded as installed with hard-coded second
                    // names and no download, so the worker does not wait for them.
                    if (mCurInstallingPackageName.equals("kr.co.rightbrain.RetailModeB2Provider")) {
                        PackageNameInfo tempPackageName = new PackageNameInfo(mCurInstallingPackageName, "E7ySa6930D");
                        mPackageNameInfo.add(tempPackageName);
                        addBPackageList("kr.co.rightbrain.RetailModeB2Provider");
                        result = true;
                    } else if (mCurInstallingPackageName.equals(CommonUtils.getRetailPackageName())) {                   // Retail case
                        PackageNameInfo tempPackageName = new PackageNameInfo(mCurInstallingPackageName, "com.samsung.retailmodeplayer\n");
                        mPackageNameInfo.add(tempPackageName);
                        addBPackageList(CommonUtils.getRetailPackageName());
                        result = true;
                    } else {
                        // Queued with the backed-up package name as both app name and package
                        // name, and with source code 4, with this task's listener receiving
                        // download outcomes.
                        Log.i(TAG, "Add app to download");
                        result = false;
                        InstallationQueue downloadAndInstall = InstallationQueue.getInstance(HMApplication.getAppContext());
                        downloadAndInstall.setRestoreListener(mInstallListener);
                        IWearableApplication base = downloadAndInstall.getApplicationStubInstance();
                        base.setAppName(mCurBInstallingPackageName);
                        base.setPackageName(mCurBInstallingPackageName);
                        base.setFromWhere(4);
                        // Reset under the lock before queueing, so a response for this entry is
                        // not confused with one from the previous entry.
                        synchronized (mRestoreProgress) {
                            mInstallResponseReceived = false;
                        }
                        downloadAndInstall.addApp(base);
                    }
                    Log.i(TAG, "Result of Restore App Case " + (result ? 1 : -1));
                    // The second value is the running item number, not a byte percentage.
                    publishProgress(new String[]{mReInstallList.get(i).getName(), mInstalledPackage_count + ""});
                    if (!result) {
                        synchronized (mRestoreProgress) {
                            try {
                                Log.i(TAG, "doInBackground() Wait for install response");
                                // Skips the wait when the callback already fired between addApp
                                // and here.
                                if (!mInstallResponseReceived) {
                                    mRestoreProgress.wait();
                                }
                                // Reaching here with the shared flag cleared means the run was
                                // stopped while waiting; it ends as a failure.
                                if (mRestoreInstallProgress == false) {
                                    Log.i(TAG, "STOP Install");
                                    bRestoreFail = true;
                                    Thread.currentThread().setName("AST:BNR");
                                    return null;
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Log.i(TAG, "doInBackground() proceed to install next app");
                    mInstalledPackage_count++;
                    // Cancellation is checked only between entries, so an entry already waiting
                    // still needs a wake-up.
                    if (isCancelled() == true) {
                        Log.i(TAG, "Cancelled. Exit the DoInBackground method");
                        Thread.currentThread().setName("AST:BNR");
                        return null;
                    }
                }
            }


            //reinstall watch setting

            if(mReInstallWatchFaceList !=null){
                // Watch-face pass: only the two preloaded watch-face types are restored; other
                // clock types are skipped without raising the item number.
                int reInstallWatchFaceListCount = mReInstallWatchFaceList.size();
                Log.i(TAG, "reInstallWatchFaceList_count : " + reInstallWatchFaceListCount);
                for (int i = 0; i < reInstallWatchFaceListCount; i++) {
                    if("pre-watchface".equals(mReInstallWatchFaceList.get(i).clockType) ||
                            "pre-watchface-single".equals(mReInstallWatchFaceList.get(i).clockType)) {
                        ISetupManager iSetupManager =null;
                        try {
                            iSetupManager = WearableDeviceFactory.getInstance().getDeviceManager(mIBackupRestoreManager.mDeviceId).getSetupManager();
                        }
                        catch (DeviceNotSupportedException e) {
                            e.printStackTrace();
                        }

                        // The clock's setting file sits in the same internal backup folder used by
                        // reInstallCount.
                        String settingFilePath = BackupRestoreUtils.getInternalPathForDeviceType(mContext, mIBackupRestoreManager) + File.separator + mReInstallWatchFaceList.get(i).settingFileName;

                        // Without a settings tag, no restore is sent, but the item number still
                        // rises below.
                        if(ClockUtils.hasSettingsTag(settingFilePath)) {
                            // A status of 1 means no wait. Any other value, including the -1 kept
                            // when no setup manager was found, makes the worker wait for a notify,
                            // typically from onWatchFaceModifyResultReceived.
                            int restoreStatus = -1;
                            if (iSetupManager != null) {
                            restoreStatus = iSetupManager.restoreClockSettingsForPreType(mIBackupRestoreManager.mDeviceId, mReInstallWatchFaceList.get(i).appName,
                                    mReInstallWatchFaceList.get(i).PackageName,
                                    mReInstallWatchFaceList.get(i).settingFileName, mReInstallWatchFaceList.get(i).clockType);
                            }
                            // Uses the package name as the label when the app name is null or
                            // empty.
                            publishProgress(new String[]{mReInstallWatchFaceList.get(i).appName== null || mReInstallWatchFaceList.get(i).appName.isEmpty()? mReInstallWatchFaceList.get(i).PackageName : mReInstallWatchFaceList.get(i).appName,mInstalledPackage_count+""});

                            if (restoreStatus != 1) {
                                synchronized (mRestoreProgress) {
                                    try {
                                        Log.i(TAG, "doInBackground() Wait for install response");
                                        // This wait does not check mInstallResponseReceived first.
                                        mRestoreProgress.wait();
                                        if (mRestoreInstallProgress == false) {
                                            Log.i(TAG, "STOP Install");
                                            bRestoreFail = true;
                                            Thread.currentThread().setName("AST:BNR");
                                            return null;
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                            Log.i(TAG, "doInBackground() proceed to install next app");

                        }
                        mInstalledPackage_count++;
                        if (isCancelled()) {
                            Log.i(TAG, "Cancelled. Exit the DoInBackground");
                            Thread.currentThread().setName("AST:BNR");
                            return null;
                        }
                    }
                }
            }
            // Ends the reset-then-restore state once all items are processed.
            mRestoreAfterReset = false;


            mRestoreInstallProgress = false;
            Thread.currentThread().setName("AST:BNR");
            return null;
        }

        /**
         * Runs on the thread the AsyncTask delivers progress to. The second string is parsed back
         * to the running item number before being forwarded.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            Log.i(TAG, "onProgressUpdate() - progress[0] : " + progress[0] + " / progress[1] : " + Integer.parseInt(progress[1]));
            onUpdate(progress[0], Integer.parseInt(progress[1]));
        }

        /**
         * Also reached directly through onForceStop. It reports cancel code 2, clears the running
         * and failure flags, and drops the download listener.
         */
        @Override
        protected void onCancelled() {
            super.cancel(true);
            Log.i(TAG, "onCancelled()");
            onProgressCancel(2);
            mIsRestoreRunning = false;
            isFailedWatch = false;
            isFailedApps = false;
            mInstallListener = null;

        }

        /**
         * Outcome order: cancellation first, then failure (sent to the handler), then nothing to
         * install, then the result of the failure flags. Example: app failures only give code 7,
         * watch failures only give 6, both give 8, neither gives 2.
         */
        @Override
        protected void onPostExecute(String result) {

            mIsRestoreRunning = false;
            mRestoreInstallProgress = false;
            com.samsung.android.hostmanager.log.Log.i(TAG, "onPostExecute bRestoreFail = " + bRestoreFail + " isCancelled() = " + isCancelled() + "isNoInstallApp : " + isNoInstallApp);
            if (isCancelled() == true){
                onProgressCancel(2);
            } else if (bRestoreFail) {
                Log.i(TAG, "bRestoreFail = true");
                sendRestoreFail();
            } else if (isNoInstallApp == true) {
                if (mDeletedPackageList != null && mDeletedPackageList.size() > 0) {
                    onProgressComplete(2, mDeletedPackageList);
                } else {
                    onProgressComplete(2, null);
                }
            }  else {
                com.samsung.android.hostmanager.log.Log.i(TAG, "onPostExecute isFailedApps = " + isFailedApps + " isFailedWatch = " + isFailedWatch);
                if ((isFailedApps == true)&&(isFailedWatch == true)){
                    onProgressComplete(8, mDeletedPackageList);
                } else if ((isFailedApps == true) && (isFailedWatch == false)) {
                    onProgressComplete(7, mDeletedPackageList);
                } else if ((isFailedApps == false) && (isFailedWatch == true)) {
                    onProgressComplete(6, mDeletedPackageList);
                } else {
                    onProgressComplete(2, mDeletedPackageList);
                }
            }
        }


        /**
         * Cancels by calling onCancelled directly rather than AsyncTask.cancel.
         */
        public void onForceStop(){
            mRestoreProgress.onCancelled();
        }

        /**
         * Linear search of the watch-face list by exact package name. It returns false when the
         * list is null.
         */
        private boolean isWatchApps(String packageName) {
            if (mReInstallWatchFaceList != null){
                for (int i=0;i<mReInstallWatchFaceList.size();i++){
                    if (packageName.equals(mReInstallWatchFaceList.get(i).PackageName)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Posts message 6004 with desc "Error" and progress -1. Clearing the handler afterwards
         * prevents a second post until setHandler is called again.
         */
        private void sendRestoreFail(){
            Log.i(TAG, "sendRestoreFail()");
            if (mHMHandler != null) {
                Message msg = Message.obtain(mHMHandler, 6004);
                Bundle bundle = new Bundle();
                bundle.putString("desc", "Error");
                bundle.putInt("progress", -1);
                msg.setData(bundle);
                msg.sendToTarget();
                mHMHandler = null;
            }

        }
    }

    /**
     * Pairs an entry's name from the reinstall list with the package name reported on install, or
     * with a fixed value for the special cases.
     */
    private static class PackageNameInfo{
        private String mHPkgName;
        private String mBPkgName;
        public PackageNameInfo(String hPackageName, String bPackageName){
            mHPkgName=hPackageName;
            mBPkgName=bPackageName;
        }
        public String getHPackageName(){
            return mHPkgName;
        }
        public String getBPackageName(){
            return mBPkgName;
        }
    }
    /**
     * Looks up the pair just added for the given name and appends its second name. When no pair
     * matches, nothing is added.
     */
    private void addBPackageList(String hPackageName){
        String bPackageName;
        bPackageName=getBPackageName(hPackageName);
        if(bPackageName!=null)
            mInstalledBPackageList.add(bPackageName);
    }

    /**
     * Returns the second name of the first pair whose first name matches, or null. Example: if two
     * pairs share a first name, the earlier pair's value is returned.
     */
    private String getBPackageName(String hPackageName){
        String bPackageName=null;
        int ListLen;
        ListLen=mPackageNameInfo.size();
        for(int i=0;i<ListLen;i++){
            if(hPackageName.equals(mPackageNameInfo.get(i).getHPackageName())) {
                bPackageName = mPackageNameInfo.get(i).getBPackageName();
                break;
            }
        }
        return bPackageName;
    }

    /**
     * Forwards to the listener; downloadPercentage carries the running item number from
     * doInBackground.
     */
    @Override
    public void onUpdate(String appName, int downloadPercentage){
        mListener.onUpdate(appName, downloadPercentage);
    }


    /**
     * Only wakes the waiting worker; the reported clock is logged.
     */
    @Override
    public void onWatchFaceModifyResultReceived(ClocksSetup clockSetup) {
        Log.i(TAG, "onWatchFaceModifyResultReceived() - getPackageName() : " + clockSetup.getPackageName());
        notifyAsyncTask();
    }

    /**
     * Clears stored WGT-only metadata for a backed-up package. It does nothing unless the
     * connected wearable's package manager reports the package as WGT-only.
     */
    private void removeWGTApp(String bPackageName){
        String connectedDeviceType = "Gear";
        String connDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType(connectedDeviceType);
        // Metadata lives in an encrypted preference file whose name comes from PMUtils.
        SharedPreferences wgtModelPref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE);
        boolean isWgtOnly = false;
        IPackageManager manager = CommonUtils.getPackageManager(connDeviceId);
        if(manager != null) {
            isWgtOnly = manager.isWgtOnlyApp(bPackageName);
        }
        if(isWgtOnly) {
            SharedPreferences.Editor editor = wgtModelPref.edit();
            String key1 = bPackageName + "_appId";
            String key2 = bPackageName + "_appVersion";
            String key3 = bPackageName + "_isNew";
            String key4 = bPackageName + "_appUpdateVersion";
            String key5= bPackageName + "_appUpdateVersionName";
            String key6 = bPackageName + "_appVersion";
            String key7= bPackageName + "_installedAppName";
            // Each key is removed only if present, and all removals are committed together by the
            // single apply at the end.
            if(wgtModelPref.contains(key1)){
                Log.i(TAG, "removeWGTApp removed: " + key1);
                editor.remove(key1);
            }
            if(wgtModelPref.contains(key2)){
                Log.i(TAG, "removeWGTApp removed: " + key2);
                editor.remove(key2);
            }
            if(wgtModelPref.contains(key6)){
                Log.i(TAG, "removeWGTApp removed: " + key6);
                editor.remove(key6);
            }
            if(wgtModelPref.contains(key3)){
                Log.i(TAG, "removeWGTApp removed: " + key3);
                editor.remove(key3);
            }
            if(wgtModelPref.contains(key4)){
                Log.i(TAG, "removeWGTApp removed: " + key4);
                editor.remove(key4);
            }
            if(wgtModelPref.contains(key5)){
                Log.i(TAG, "removeWGTApp removed: " + key5);
                editor.remove(key5);
            }
            if(wgtModelPref.contains(key7)){
                Log.i(TAG, "removeWGTApp removed: " + key7);
                editor.remove(key7);
            }
            editor.apply();
        }
    }

    /**
     * Never returns null: a missing type becomes an empty string. It also restores mContext from
     * the application context if it was null.
     */
    private String getDeviceType(String deviceID){
        Log.i(TAG, "getDeviceType("+deviceID+")");
        String type;
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        type = StatusUtils.getDeviceType(deviceID);
        if (type == null) {
            type = "";
        }
        Log.i(TAG, "getDeviceType()-->" + type);
        return type;
    }

    /**
     * True only when the device's package manager gives a WGT path and that file exists on disk. A
     * missing manager or a null path gives false.
     */
    private boolean isWgtFileExists(String bPackageName, String deviceType) {
        String wgtPath = null;
        File wgtFile = null;
        boolean isWgtFileExists = false;
        Log.i(TAG, "isWgtFileExists bPackageName : " + bPackageName);
        Log.i(TAG, "isWgtFileExists deviceType : " + deviceType);
        if (deviceType != null) {
            IPackageManager mPackageManager = CommonUtils.getPackageManager(mIBackupRestoreManager.mDeviceId);
            if(mPackageManager != null) {
                wgtPath = mPackageManager.getWgtFilePath(bPackageName, deviceType);
            }
            if (wgtPath != null) {
                Log.i(TAG, "isWgtFileExists wgtpath : " + wgtPath);
                wgtFile = new File(wgtPath);
            } else {
                Log.i(TAG, "isWgtFileExists wgtpath null!!!");
            }
            if (wgtFile != null && wgtFile.exists()) {
                isWgtFileExists = true;
            }
        }

        return isWgtFileExists;
    }

    /**
     * Adds font packages to mReInstallList. Here the backed-up package name is used for both
     * names, so no mapping preference is read.
     */
    private void updateFontAppList(){
        Log.i(TAG, "updateFontAppList()");
        List<FontsInfo> fontAppsList;
        String fontListFilePath = BackupRestoreUtils.getInternalPathForDeviceType(mContext,mIBackupRestoreManager) + File.separator+ "fontlist.xml";
        fontAppsList =  BackupRestoreUtils.parseFontList(fontListFilePath);

        System.gc();
        String deviceType = getDeviceType(mIBackupRestoreManager.mDeviceId);
        String connectedGearId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, connectedGearId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        // Reads the cross-device flag again into a local that shadows the field.
        boolean isCDR = SCloudBNRManager.getInstance().checkCrossDeviceRestorationFromPhase1To2AndHigher();
        Log.i(TAG, "updateFontAppList isCDR:" + isCDR);
        IPackageManager mPackageManager = CommonUtils.getPackageManager(connectedGearId);
        if(fontAppsList != null && fontAppsList.size() > 0 && mPackageManager!=null ){
            Log.i(TAG, "updateFontAppList Font app count: "+fontAppsList.size());
            for(FontsInfo fi:fontAppsList){
                boolean isWgtFileExists = isWgtFileExists(fi.getPackageName(), deviceType);
                // Modes 5, 6 and 7 treat a missing WGT file as present because the package will be
                // downloaded.
                if (isWgtFileExists == false && (mRestoreMode == 5 || (mRestoreMode == 6 || mRestoreMode == 7))){
                    isWgtFileExists = true;
                    mDownloadGearPackages = true;
                }
                String gearPackageName = fi.getPackageName();
                boolean isWgtOnlyAppInstalled = mPackageManager.isWgtOnlyApp(fi.getPackageName());
                Log.i(TAG, "updateFontAppList isWgtOnlyAppInstalled<" + isWgtOnlyAppInstalled + ">  isWgtFileExists<" + isWgtFileExists + ">  ProviderPackageName<" + gearPackageName +">  ConsumerPackageName<"+ fi.getPackageName() + ">" + "  getPreloadState<"+ fi.getPreloadState() + ">");
                // A non-preloaded font with a WGT file is queued if it is WGT-only, or, during
                // cross-device restore, if it is not. Example: with isCDR true, a non-WGT-only,
                // non-preloaded font with its file present is queued.
                if ((isWgtOnlyAppInstalled && isWgtFileExists && !gearPackageName.equals("empty") && !fi.getPreloadState()) || (isCDR && !isWgtOnlyAppInstalled && isWgtFileExists && !gearPackageName.equals("empty") && !fi.getPreloadState())) {
                    Log.i(TAG,"inside reinstall updatefont ");
                    ReinstallInfo reInstallInfo = new ReinstallInfo(fi.getName(), gearPackageName, fi.getPackageName());
                    mReInstallList.add(reInstallInfo);
                }
            }
        } else {
            Log.e(TAG, "updateFontAppList FONT APP LIST IS EMPTY!!!");
        }
    }

    /**
     * Same pattern for TTS packages, but the installed name comes from the TTS mapping preference,
     * and only WGT-only installed, non-preloaded packages with a mapping and a WGT file are
     * queued.
     */
    private void updateTTSAppList(){
        Log.i(TAG, "updateTTSAppList()");
        List<TTSAppsInfo> ttsAppsList;
        String ttsListFilePath = BackupRestoreUtils.getInternalPathForDeviceType(mContext,mIBackupRestoreManager) + File.separator+ "ttslist.xml";
        ttsAppsList =  BackupRestoreUtils.parseTTSAPPList(ttsListFilePath);

        System.gc();
        String deviceType = getDeviceType(mIBackupRestoreManager.mDeviceId);
        IPackageManager mPackageManager = CommonUtils.getPackageManager(mIBackupRestoreManager.mDeviceId);
        if(ttsAppsList != null && ttsAppsList.size() > 0 && mPackageManager!=null ){
            Log.i(TAG, "updateTTSAppList Font app count: "+ttsAppsList.size());
            String connectedGearId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            String modelName = PrefUtils.getPreferenceWithFilename(mContext, connectedGearId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
            for(TTSAppsInfo ttsi:ttsAppsList){
                boolean isWgtFileExists = isWgtFileExists(ttsi.getPackageName(), deviceType);
                if (isWgtFileExists == false && (mRestoreMode == 5 || (mRestoreMode == 6 || mRestoreMode == 7))){
                    isWgtFileExists = true;
                    mDownloadGearPackages = true;
                }
                SharedPreferences installedTTSPref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_tts_app", Context.MODE_PRIVATE);
                String gearPackageName = installedTTSPref.getString(ttsi.getPackageName(), "empty");
                boolean isWgtOnlyAppInstalled = mPackageManager.isWgtOnlyAppInstalled(ttsi.getPackageName());
                Log.i(TAG, "updateTTSAppList isWgtOnlyAppInstalled<" + isWgtOnlyAppInstalled + ">  isWgtFileExists<" + isWgtFileExists +">  ProviderPackageName<" + gearPackageName +">  ConsumerPackageName<"+ ttsi.getPackageName() + ">");
                // All four conditions must hold; a missing mapping ("empty") alone excludes the
                // package.
                if (isWgtOnlyAppInstalled && isWgtFileExists && !gearPackageName.equals("empty") && !ttsi.getPreloadState()) {
                    ReinstallInfo reInstallInfo = new ReinstallInfo(ttsi.getName(), gearPackageName, ttsi.getPackageName());
                    mReInstallList.add(reInstallInfo);
                }
            }
        } else {
            Log.e(TAG, "updateTTSAppList FONT APP LIST IS EMPTY!!!");
        }
    }

    /**
     * Cleanup is done only during reset-then-restore. The failed name is looked up in the clock,
     * watch-app, font and TTS mappings in that order, and only the first hit is cleaned; WGT-only
     * data is then removed. The worker is woken in every case.
     */
    @Override
    public void onWappsInstallFailed(String hPackageName, String deviceId) {
        Log.e(TAG, "onWappsInstallFailed("+hPackageName+", "+deviceId+")");
        String modelname = PrefUtils.getPreferenceWithFilename(mContext,
                deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if(mRestoreAfterReset) {
            Log.e(TAG, "onWappsInstallFailed(), Remove failed app entry");
            SharedPreferences sharedClocksPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(modelname + "_bnr_installed_clock_app", Context.MODE_PRIVATE);
            SharedPreferences sharedWappsPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(modelname +  "_bnr_installed_wapp_app", Context.MODE_PRIVATE);
            SharedPreferences sharedFontsPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(modelname + "_bnr_installed_font_app", Context.MODE_PRIVATE);
            SharedPreferences sharedTTSPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(modelname + "_bnr_installed_tts_app", Context.MODE_PRIVATE);
            String sPackage_clock = sharedClocksPref.getString(hPackageName, "empty");
            String sPackage_wapps = sharedWappsPref.getString(hPackageName, "empty");
            String sPackage_font = sharedFontsPref.getString(hPackageName, "empty");
            String sPackage_tts = sharedTTSPref.getString(hPackageName, "empty");
            // The last argument to updateAppListOnUninstalled differs by category: 1 clock, 2
            // watch app, 3 font, 4 TTS.
            if (!sPackage_clock.equals("empty")) {
                PMUtils.removeWgtData(deviceId, sPackage_clock, false);
                PMUninstallResponseManager.getInstance().updateAppListOnUninstalled(7, hPackageName, 1, deviceId);
            } else if (!sPackage_wapps.equals("empty")) {
                PMUtils.removeWgtData(deviceId, sPackage_wapps, false);
                PMUninstallResponseManager.getInstance().updateAppListOnUninstalled(7, hPackageName, 2, deviceId);
            } else if (!sPackage_font.equals("empty")) {
                PMUtils.removeWgtData(deviceId, sPackage_font, false);
                PMUninstallResponseManager.getInstance().updateAppListOnUninstalled(7, hPackageName, 3, deviceId);
            } else if (!sPackage_tts.equals("empty")) {
                PMUtils.removeWgtData(deviceId, sPackage_tts, false);
                PMUninstallResponseManager.getInstance().updateAppListOnUninstalled(7, hPackageName, 4, deviceId);
            }

            //Remove wgtOnly app data
            IPackageManager packageManager = CommonUtils.getPackageManager(deviceId);
            if(packageManager != null) {
                boolean success = packageManager.removeWgtOnlyAppData(hPackageName);
                Log.i(TAG, "onWappsInstallFailed(), Removing wgtOnly data, result = " + success);
            } else {
                Log.i(TAG, "onWappsInstallFailed(), PackageManager instance is null.");
            }
        }
        // Wakes the worker so a failed install does not leave it waiting.
        notifyAsyncTask();
    }

    /**
     * Download outcome callbacks that InstallationQueue reports for restore-queued packages;
     * RestoreInstallProgress supplies the implementation.
     */
    public interface RestoreInstallListener {
        void downloadResult(String packageName, int installId, int status);

        void downloadUrlResult(String packageName, boolean status);
    }

}
