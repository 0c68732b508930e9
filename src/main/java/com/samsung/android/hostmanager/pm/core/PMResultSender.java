/*
 * Forwards package install and uninstall results to the rest of the host: it posts Android
 * Messages carrying Bundles to the setup, install and uninstall handlers got from a shared
 * IPackageManager, records installed watch faces in the clock list and clock order files, and
 * updates the shared preferences that track pending app updates. One instance lives in a lazy
 * holder, but each getInstance call overwrites the static package manager, so every later method
 * uses the manager from the most recent caller. Four slots each hold one receiver, for clock, app,
 * font and TTS install results, and registering replaces the receiver already in that slot.
 */
package com.samsung.android.hostmanager.pm.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.br.WatchAppsInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.homestyler.FontsInfo;
import com.samsung.android.hostmanager.homestyler.TTSAppsInfo;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PMUtils;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.json.JSONObject;

public class PMResultSender {

    private static final String TAG = "PM::" + PMResultSender.class.getSimpleName();
    /**
     * Static, so it is shared by every caller of the singleton and overwritten on each getInstance
     * call; most methods below dereference it without a null check, so getInstance must have run
     * with a real manager first.
     */
    private static IPackageManager pm;

    private ClockInstallResultReceiver mClockInstallResultReceiver;

    private WappsInstallResultReceiver mWappsInstallResultReceiver;

    private FontInstallResultReceiver mFontInstallResultReceiver;

    private TTSInstallResultReceiver mTTSInstallResultReceiver;


    /**
     * Private so that the holder's INSTANCE is the only object of this class.
     */
    private PMResultSender() {}

    /**
     * Holder idiom: the JVM creates INSTANCE on first access to this nested class, which makes
     * creation lazy and thread-safe without explicit locking.
     */
    private static class SingleTonHolder {
        public static final PMResultSender INSTANCE = new PMResultSender();
    }

    /**
     * Always returns the same object, but stores rpm into the shared static field first, so
     * passing a different manager, or null, redirects every later call on the singleton.
     */
    public static PMResultSender getInstance(IPackageManager rpm) {
        pm = rpm;
        return SingleTonHolder.INSTANCE;
    }


    /* Result Receiver Reg */
    public ClockInstallResultReceiver getClockInstallResultReceiver() {
        return mClockInstallResultReceiver;
    }

    public WappsInstallResultReceiver getWappsInstallResultReceiver() {
        return mWappsInstallResultReceiver;
    }

    public FontInstallResultReceiver getFontInstallResultReceiver() {
        return mFontInstallResultReceiver;
    }

    public TTSInstallResultReceiver getTTSInstallResultReceiver() {
        return mTTSInstallResultReceiver;
    }

    /**
     * Replaces any earlier receiver; returns false when rsvr is null, and in that case the slot is
     * also cleared. The other three register methods follow the same rule.
     */
    public boolean registerClockInstallResultReceiver(ClockInstallResultReceiver rsvr) {
        mClockInstallResultReceiver = rsvr;
        return (rsvr != null);
    }

    public boolean registerWappsInstallResultReceiver(WappsInstallResultReceiver rsvr) {
        mWappsInstallResultReceiver = rsvr;
        return (rsvr != null);
    }

    public boolean registerFontInstallResultReceiver(FontInstallResultReceiver rsvr) {
        mFontInstallResultReceiver = rsvr;
        return (rsvr != null);
    }

    public boolean registerTTSInstallResultReceiver(TTSInstallResultReceiver rsvr) {
        mTTSInstallResultReceiver = rsvr;
        return (rsvr != null);
    }

    /**
     * Posts message 6003 to the setup handler, with the package name under "bPackageName" and the
     * result code under "reson"; nothing is sent when no setup handler is set.
     */
    public void onClockUninstallResultReceived(final String packageName, final int result) {
        // notify HMSetupHandler of the uninstall result
        if (pm.getSetupHandler() != null) {
            // Message.obtain takes a message from the pool with its target already set, so
            // sendToTarget below delivers it to the setup handler.
            Message msg = Message.obtain(pm.getSetupHandler(), 6003);
            Bundle bundle = new Bundle();
            bundle.putString("bPackageName", packageName);
            bundle.putInt("reson", result);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    /**
     * Same as the clock case but with message code 6007, so the setup handler can tell app
     * uninstalls from clock uninstalls.
     */
    public void onWappUninstallResultReceived(final String packageName, final int result) {
        // notify HMSetupHandler of the uninstall result
        if (pm.getSetupHandler() != null) {
            Message msg = Message.obtain(pm.getSetupHandler(), 6007);
            Bundle bundle = new Bundle();
            bundle.putString("bPackageName", packageName);
            bundle.putInt("reson", result);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    /**
     * Sends one uninstall result out in a fixed order: first to the install handler as message
     * 2504, then to the uninstall handler's onUninstallResultReceived, then to the setup handler
     * as 6008, which also carries the device id and request type.
     */
    public void onWearableAppUninstallResultReceived(final String deviceId,
            final String packageName, final int requestType, final int result) {
        // send message to Galaxy Store
        sendCallbackMessageToGalaxyStore(packageName, null, null, -1, result, 2504);

        if (pm.getUninstallHandler() != null) {
            pm.getUninstallHandler().onUninstallResultReceived(packageName, result);
        }
        // notify HMSetupHandler of the uninstall result
        if (pm.getSetupHandler() != null) {
            Message msg = Message.obtain(pm.getSetupHandler(), 6008);
            Bundle bundle = new Bundle();
            bundle.putString("deviceId", deviceId);
            bundle.putString("bPackageName", packageName);
            bundle.putInt("reson", result);
            bundle.putInt("uninstallRequestType", requestType);
            msg.setData(bundle);
            msg.sendToTarget();
        } else
            Log.i(TAG, "onWearableAppUninstallResultReceived(), mHMSetupHandler is null.");

    }

    /**
     * Reads an install response together with the file paths stored under its reqId. Only when the
     * stored path begins with the fixed prefix below does it save WGT-only install preferences,
     * point the device type's WGT file path at the backup path, and, when from_where is 1, post
     * 1987 to the install handler.
     */
    public void sendInstallResponseToGalaxyStore(final JSONObject response, final SharedPreferences mTestSharedPreferences) {
        com.samsung.android.hostmanager.pm.log.Log.i(TAG, "sendInstallResponseToGalaxyStore()");
        String reqId = (String) JSONUtil.fromJSON(response, "reqId");
        // A missing reqId entry yields "empty", which fails the prefix test below, so nothing is
        // saved for unknown requests.
        String filePath = mTestSharedPreferences.getString(reqId, "empty");

        // The connected device of the given type is used only to look up its device type for
        // updateWgtFilePath.
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        String downloadURL = "http://yourdomain/";
        boolean isWGTinstalled = (filePath.startsWith(downloadURL)) ? true : false;
        String packageName = (String) JSONUtil.fromJSON(response, "packagename");
        String version = (String) JSONUtil.fromJSON(response, "version");
        // Unboxed cast, so the response has to carry from_where as an integer.
        int fromWhere = (Integer) JSONUtil.fromJSON(response, "from_where");
        String appName = (String) JSONUtil.fromJSON(response, "appname");
        // Three keys come from one request id: for reqId "r1" the code reads "r1",
        // "r1_backup_filepath" and "r1_filepath", each falling back to "empty".
        String WGTFilePath = mTestSharedPreferences.getString(reqId + "_backup_filepath", "empty");
        String filepath = mTestSharedPreferences.getString(reqId + "_filepath", "empty");
        int packageType = PMUtils.getPackageType(response);

        if (isWGTinstalled) {
            com.samsung.android.hostmanager.pm.log.Log.i(TAG, "sendInstallResponseToGalaxyStore() isWGTinsatlled");
            if (pm != null) {
                // The version is passed twice, once converted by changeWGTVersionFormat and once
                // as received.
                pm.getInstallRequestManager().saveWGTOnlyInstallPreferences(packageName, filePath, PMUtils.changeWGTVersionFormat(version), version, appName, packageType);

                String deviceType = pm.getDeviceType(deviceId);
                pm.updateWgtFilePath(packageName, deviceType, WGTFilePath);

                // State -1 and returnCode 0 keep those keys out of the callback bundle, so the
                // 1987 message carries only the package name and the "_filepath" value.
                if (fromWhere == 1) {
                    sendCallbackMessageToGalaxyStore(packageName, null, filepath, -1, 0, 1987);
                }
            }
        }
    }

    /**
     * Returncode 1 counts as success and also sends an MGR_APPCONTROL_IND JSON message, built from
     * the installed class name and sourceId, through JSONSender's non-secure path; any other code
     * counts as failure. In both cases it broadcasts "success" or "fail" and then clears the
     * TPK_INSTALL_ACTION preferences.
     */
    public void sendResultToIssueTracker(final JSONObject responses, final String deviceId, final String sourceId) throws Exception {
        com.samsung.android.hostmanager.pm.log.Log.i(TAG, "handleWappsInstallResultResponseTPKInstall()");
        String result = "";
        int returncode = (Integer) JSONUtil.fromJSON(responses, "returncode");
        if (returncode == 1) {
            String installedClassName = (String) JSONUtil.fromJSON(responses, "classname");
            com.samsung.android.hostmanager.pm.log.Log.i(TAG, "handleWappsInstallResultResponse(), installedClassName = " + installedClassName);

            result = "success";
            JSONUtil.HMMessage type = JSONUtil.HMMessage.MGR_APPCONTROL_IND;
            JSONObject profobj = JSONUtil.toJSON(type, installedClassName, sourceId);
            JSONSender.getInstance().sendNotSecureMessage(profobj.toString());

            com.samsung.android.hostmanager.pm.log.Log.i(TAG, "sendResultToIssueTracker, result = " + result);
        } else {
            com.samsung.android.hostmanager.pm.log.Log.i(TAG, "handleWappsInstallResultResponse(), Installation failed.");
            result = "fail";
        }

        // The broadcast goes out before the preferences are cleared, and its only extra is the
        // result string.
        Intent sendIntent = new Intent("com.samsung.android.samsunggear.result.tpkinstall");
        sendIntent.putExtra("result", result);
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), sendIntent);

        SharedPreferences mTestSharedPreferences = FileEncryptionUtils
                .getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("TPK_INSTALL_ACTION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mTestSharedPreferences.edit();
        // clear drops every entry in TPK_INSTALL_ACTION, not only this request's, and apply writes
        // to disk asynchronously.
        editor.clear();
        editor.apply();
        com.samsung.android.hostmanager.pm.log.Log.i(TAG, "onDataAvailable() sendResultToIssueTracker  sendBroadCast to IssueTracker ");

    }

    /**
     * Records an installed watch face: it updates or appends the package's entry in the device's
     * clock setup list and rewrites clocklist.xml, copies its className + ".png" preview into the
     * clock resource cache, and, unless ClockUtils.isWC1 is true for the device, adds the package
     * to the clock order list and saves it when absent. When the device has no SetupManager it
     * only logs an error.
     */
    public void handleWatchfaceInstallResultRes(final String deviceId, final String appName, final String packageName,
            final String className, final String settingFileName, final String version,
            final String appCategory, final boolean pushPrivilege, final boolean isAODSupported) {
        com.samsung.android.hostmanager.pm.log.Log.i(TAG, "handleWatchfaceInstallResultRes() - deviceId : " + deviceId + " / appName : " + appName
                + " / packageName : " + packageName + " / className : " + className
                + " / settingFileName : " + settingFileName + " / version : " + version
                + " / appCategory : " + appCategory + " / pushPrivilege : " + pushPrivilege + "/ isAODSupported" + isAODSupported);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        if (setupMgr != null) {
            ArrayList<ClocksSetup> clockSetupList = setupMgr.getClockSetupList();
            CommonUtils.getPackageManager(deviceId);
            ArrayList<ClocksOrderSetup> mClocksOrderSetupList = setupMgr.getClockOrderSetupList();

            // clocklist.xml
            ClocksSetup newClockSetup = new ClocksSetup(appName, packageName, className, className + ".png",
                    settingFileName, false, version, false, appCategory, "3rd", pushPrivilege, isAODSupported);
            // A match needs both package and class name to be equal; on a match only the version
            // and clock name are refreshed, and the entry's other fields keep their old values.
            boolean pkgExist = false;
            if (clockSetupList != null) {
                for (ClocksSetup clockSetup : clockSetupList) {
                    if (clockSetup.getPackageName().equals(newClockSetup.getPackageName())
                            && clockSetup.getClassName().equals(newClockSetup.getClassName())) {
                        clockSetup.setVersion(version);
                        clockSetup.setClockName(appName);
                        pkgExist = true;
                        com.samsung.android.hostmanager.pm.log.Log.i(TAG,
                                "handleWatchfaceInstallResultRes() - 3rd party watchface package does already exist. update app version.");
                        break;
                    }
                }
            }
            // A null list gets no new entry but is still passed to the XML writer below.
            if (!pkgExist && clockSetupList != null)
                clockSetupList.add(newClockSetup);
            // XML errors are only printed; the image copy and the order-list steps still run.
            try {
                // writes up-to-date clock setup list to XML
                String clockListPath = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(),
                        "clocklist.xml", deviceId);
                ClockUtils.writeClocksListXML(clockListPath, clockSetupList);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            }
            // For className "com.a.Face" the file "com.a.Face.png" is copied from the device
            // folder to the same name in the cache folder.
            String imgPath = ClockUtils.getGMDeviceFolderFullPath(HMApplication.getAppContext(), deviceId) + className
                    + ".png";
            String targetPath = ClockUtils.getClockRscCacheFolderFullPath(HMApplication.getAppContext(),
                    deviceId) + className + ".png";
            ClockUtils.copyToTargetPath(imgPath, targetPath);

            // clock order list
            if (!ClockUtils.isWC1(deviceId)) {
                // Reset because the first loop's value refers to the clock list; order entries
                // match by package name only, so a second class from an already listed package
                // adds no new order entry.
                pkgExist = false;
                if (mClocksOrderSetupList != null && !mClocksOrderSetupList.isEmpty()) {
                    Iterator<ClocksOrderSetup> itsetup = mClocksOrderSetupList.iterator();
                    while (itsetup.hasNext()) {
                        ClocksOrderSetup setup = itsetup.next();
                        if (setup.getPackageName().equals(newClockSetup.getPackageName())) {
                            pkgExist = true;
                            com.samsung.android.hostmanager.pm.log.Log.i(TAG,
                                    "handleWatchfaceInstallResultRes() - 3rd party watchface package does already exist in ClockOrderList.");
                            break;
                        }
                    }
                }
                if (!pkgExist) {
                    setupMgr.addClocksOrderSetup(packageName);
                    // A failed save is only printed, and the entry added in memory stays in the
                    // list.
                    try {
                        setupMgr.saveClocksOrderXML();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            com.samsung.android.hostmanager.pm.log.Log.e(TAG, "setupManager is null!!!");
        }
    }

    /**
     * Send message to Galaxy Store
     *
     * @param packageName
     * @param appId
     * @param filePath
     * @param state
     * @param returnCode
     * @param what
     */
    public void sendCallbackMessageToGalaxyStore(String packageName, String appId, String filePath, int state, int returnCode, int what) {
        // Optional fields use sentinels: a null filePath or appId, a state of -1 and a returnCode
        // of 0 are left out of the bundle, so a missing returnCode means 0 was passed, while
        // hPackageName is always put, even when null. Nothing is sent when there is no install
        // handler.
        if (pm.getInstallHandler() != null) {
            Message msg = pm.getInstallHandler().obtainMessage(what);
            Bundle bundle = new Bundle();
            bundle.putString("hPackageName", packageName);
            if (filePath != null)
                bundle.putString("filePath", filePath);
            if (appId != null)
                bundle.putString("_appId", appId);
            if (state != -1)
                bundle.putInt("state", state);
            if (returnCode != 0)
                bundle.putInt("returnCode", returnCode);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }


    /**
     * Only acts if the package is listed in updateAppList_tempfile: it removes the entry, lowers
     * the stored update count, and posts 9001 and 9002 to HMSetupHandler with isInstalled "true".
     * A package not in the list leaves everything unchanged.
     */
    public void refreshUpdateAppInfo(String packageName) {
        SharedPreferences mClockPreference = FileEncryptionUtils
                .getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("updateAppList_tempfile",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mClockPreference.edit();

        // get Shared Preference for update count reset and down count
        SharedPreferences sharedPref = FileEncryptionUtils
                .getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefEdit = sharedPref.edit();

        int updateAppCount;

        if (mClockPreference.contains(packageName)) {
            editor.remove(packageName);
            editor.apply();

            // decrease update app count
            String count = sharedPref.getString("app_update_tip_app_count_show", "0");
            // The count is stored as a string; "3" becomes "2", while "0" is left as it is with
            // nothing written, so the count never drops below zero. Integer.parseInt throws on a
            // stored value that is not numeric.
            if (count != null) {
                updateAppCount = Integer.parseInt(count);
                if (updateAppCount > 0) {
                    updateAppCount--;
                    sharedPrefEdit.putString("app_update_tip_app_count_show", String.valueOf(updateAppCount));
                    sharedPrefEdit.apply();
                }
            }

            Message msg = HMSetupHandler.getInstance().obtainMessage(9001);
            Bundle bundle = new Bundle();
            bundle.putString("isInstalled", "true");
            msg.setData(bundle);
            msg.sendToTarget();

            Message msg2 = HMSetupHandler.getInstance().obtainMessage(9002);
            Bundle b2 = new Bundle();
            b2.putString("isInstalled", "true");
            msg2.setData(bundle);
            msg2.sendToTarget();
        }
    }

    /**
     * When PMUtils reports an upgrade of the wearable for deviceId, it empties the whole update
     * list, sets the count to "0" whatever it held before, and posts the same 9001 and 9002 pair
     * as refreshUpdateAppInfo.
     */
    public void requestRefreshIfGearUpdated(String deviceId) {
        // reset update app info if the wearable was upgraded by FOTA
        if (PMUtils.isWearableUpgradedByFOTA(deviceId)) {
            Log.i(TAG, "setup:: Restore PM Preferences, FOTA Upgrade case");

            // clear update app list and reset its count
            SharedPreferences mClockPreference = FileEncryptionUtils
                    .getEncryptionContext(HMApplication.getAppContext())
                    .getSharedPreferences("updateAppList_tempfile", Context.MODE_PRIVATE);
            mClockPreference.edit().clear().apply();

            SharedPreferences sharedPref = FileEncryptionUtils
                    .getEncryptionContext(HMApplication.getAppContext())
                    .getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedPrefEdit = sharedPref.edit();
            sharedPrefEdit.putString("app_update_tip_app_count_show", "0");
            sharedPrefEdit.apply();

            Message msg = HMSetupHandler.getInstance().obtainMessage(9001);
            Bundle bundle = new Bundle();
            bundle.putString("isInstalled", "true");
            msg.setData(bundle);
            msg.sendToTarget();

            Message appsFragmentLoadingFinishedMsg = HMSetupHandler.getInstance().obtainMessage(9002);
            Bundle b2 = new Bundle();
            b2.putString("isInstalled", "true");
            appsFragmentLoadingFinishedMsg.setData(bundle);
            appsFragmentLoadingFinishedMsg.sendToTarget();

        }
    }



    /* Interface */
    public interface ClockInstallResultReceiver {
        /**
         * The single implementation registered through registerClockInstallResultReceiver is the
         * one getClockInstallResultReceiver returns.
         */
        void onClockInstallResultReceived(boolean result, ClocksSetup setup);
    }

    public interface WappsInstallResultReceiver {
        void onWappsInstallResultReceived(boolean result, WatchAppsInfo setup);

        /**
         * The failure path gets the host and wearable app ids rather than a WatchAppsInfo.
         */
        void onWappsInstallFailed(String hostAppId, String wearableAppId);
    }

    public interface FontInstallResultReceiver {
        void onFontInstallResultReceived(boolean result, FontsInfo fontsInfo);
    }

    public interface TTSInstallResultReceiver {
        void onTTSInstallResultReceived(boolean result, TTSAppsInfo setup);
    }
}
