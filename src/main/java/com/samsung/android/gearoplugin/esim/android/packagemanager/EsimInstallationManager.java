/*
 * Installs a batch of packages off the main thread and relays progress to a handler supplied by
 * the caller. The constructor starts a dedicated HandlerThread whose looper backs a LocalHandler.
 * installPackages passes the batch to an InstallationAsyncTask when InstallationUtils reports
 * install permission, or to an InstallThroughIntent thread otherwise, and both report back through
 * that local handler. LocalHandler turns their results into messages 310, 316 and 317 on the
 * caller's handler. stopInstallation cancels the task, drops queued local messages and closes the
 * thread.
 */
package com.samsung.android.gearoplugin.esim.android.packagemanager;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;

public class EsimInstallationManager {
    private Activity mContext;
    private Handler mlocalInstallHandler;
    private Handler mHandler;
    private ArrayList<InstallPack> pendingInstallList;
    private int onGoingInstallationType;
    private InstallationAsyncTask installationAsyncTask;
    private HandlerThread installationThread;
    private static final String TAG = "tEsim:" + EsimInstallationManager.class.getSimpleName();
    /**
     * Written on the installation thread each time a per-package result arrives.
     */
    private String lastProcessedpackageName;


    public EsimInstallationManager(Activity context, Handler eSIMhandler) {
        this.mContext = context;
        this.mHandler = eSIMhandler;

        // The thread is started before getLooper is called because the local handler binds to its
        // looper, so installer results are handled on this thread rather than on the main thread.
        installationThread = new HandlerThread("INSTALLATION_THREAD", 5);
        installationThread.start();

        mlocalInstallHandler = new LocalHandler(installationThread.getLooper());
    }

    public void installPackages(ArrayList<InstallPack> allProviders) {
        EsimLog.d(TAG, " installPackages() :" + allProviders);
        // Both branches take the whole list unchanged, and the caller's handler receives their
        // results through the same LocalHandler in either case.
        if (InstallationUtils.hasInstallPermission(mContext)) {
            installationAsyncTask = new InstallationAsyncTask(mContext, allProviders);
            installationAsyncTask.setHandler(mlocalInstallHandler);
            installationAsyncTask.execute();
        } else {
            EsimLog.e(TAG, "Doesnt have silent install permission ");
            InstallThroughIntent installThroughIntent = new InstallThroughIntent(mContext, allProviders, false);
            installThroughIntent.setHandler(mlocalInstallHandler);
            installThroughIntent.start();
        }
    }

    public void stopInstallation() {
        EsimLog.d(TAG, " stopInstallation()");
        // The pending 315 message is removed from the caller's handler first, so an already queued
        // completion is not delivered after stopping.
        if (null != mHandler) {
            // 315: full installation complete
            if (mHandler.hasMessages(315)) {
                EsimLog.d(TAG, " remove MSG_FULL_INSTALLATION_COMPLETE message");
                mHandler.removeMessages(315);
            }
        }

        if (null != installationAsyncTask) {
            // The task is told to exit before cancel(true), which also interrupts its worker
            // thread if the task is running.
            installationAsyncTask.exit();
            installationAsyncTask.cancel(true);
        }

        if (mlocalInstallHandler != null) {
            // Passing null removes every pending callback and message before the thread's looper
            // is closed.
            mlocalInstallHandler.removeCallbacksAndMessages(null);
            mlocalInstallHandler = null;
        }
        HandlerThreadUtils.close(installationThread);
        installationThread = null;
    }


    /**
     * Drops packages whose extracted archive would not upgrade the installed copy and deletes
     * their extracted files. Removals are made on a copy so the list being iterated is never
     * modified, and they match through InstallPack.equals, which compares package names ignoring
     * case. Packages that are not yet installed, and those whose installed info throws
     * NameNotFoundException, are kept.
     */
    private ArrayList<InstallPack> filterApps(ArrayList<InstallPack> allProviders) {
        EsimLog.d(TAG, " filterApps() before filter allProviders:" + allProviders);
        ArrayList<InstallPack> allProvidersArrayList = new ArrayList<>();
        allProvidersArrayList.addAll(allProviders);
        for (InstallPack appinfo : allProviders) {
            if (SharedCommonUtils.isExistPackage(mContext, appinfo.getPackName())) {
                HostManagerUtils.enableApplication(mContext, appinfo.getPackName());
                PackageInfo extractedPInfo = null;
                PackageManager pm = mContext.getPackageManager();
                if (pm != null) {
                    // If the archive cannot be parsed, or the package manager is null,
                    // extractedPInfo stays null and the entry is deleted and removed below.
                    extractedPInfo = pm.getPackageArchiveInfo(appinfo.getPath(), 0);
                } else {
                    EsimLog.e(TAG, "pm is null");
                }
                EsimLog.d(TAG, " extractedPInfo :" + extractedPInfo);
                if (extractedPInfo != null) {
                    try {
                        PackageInfo installedPackageInfo = pm.getPackageInfo(appinfo.getPackName(), 0);
                        EsimLog.d(TAG, appinfo.getPackName() + " extractedPInfo.versionCode :" + extractedPInfo.versionCode + " installedPackageInfo.versionCode " + installedPackageInfo.versionCode);
                        EsimLog.d(TAG, " package :" + appinfo.getPackName() + " extractedPInfo.sharedUserId :" + extractedPInfo.sharedUserId + " installedPackageInfo.sharedUserId:" + installedPackageInfo.sharedUserId);
                        // When the installed copy has no shared user id but the archive has one,
                        // the entry is marked for reinstall; if the version codes also match, a
                        // toast is shown and the entry is kept without reaching the version check.
                        if (TextUtils.isEmpty(installedPackageInfo.sharedUserId) && !TextUtils.isEmpty(extractedPInfo.sharedUserId)) {
                            appinfo.setReinstall(true);
                            if (extractedPInfo.versionCode == installedPackageInfo.versionCode) {
                                EsimLog.d(TAG, appinfo.getPackName() + " same versionCode but different sharedUserId ");
                                Toast.makeText(mContext, appinfo.getPackName() + "\nsame versionCode but different sharedUserId", Toast.LENGTH_LONG).show();
                                continue;
                            }
                        }
                        // For example, archive version 9 against installed 10, or 10 against 10,
                        // drops the entry, while 11 against 10 keeps it. An entry marked for
                        // reinstall with a lower archive version is still dropped here.
                        if (extractedPInfo.versionCode <= installedPackageInfo.versionCode) {
                            deleteExtractedFile(appinfo);
                            allProvidersArrayList.remove(appinfo);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    deleteExtractedFile(appinfo);
                    allProvidersArrayList.remove(appinfo);
                }
            }
        }
        EsimLog.d(TAG, " filterApps() After Filter :" + allProvidersArrayList);
        return allProvidersArrayList;
    }

    private void deleteExtractedFile(InstallPack installPack) {
        EsimLog.d(TAG, " deleteExtractedFile() InstallPack:" + installPack);
        try {
            // Mode 0775 is applied before clearing, and a failure is only logged so that
            // cleardumpStorage still runs.
            InstallationUtils.changeFilePermission(installPack.getPath(), 0775);
        } catch (Exception e) {
            EsimLog.d(TAG, "Exception: " + e.toString());
        }
        InstallationUtils.cleardumpStorage(mContext, installPack.getPath());
    }

    private final class LocalHandler extends Handler {
        public LocalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            EsimLog.d(TAG, "mlocalInstallHandler  : " + msg.what);
            switch (msg.what) {
                // result for one installed package: report progress (310)
                case 201: {
                    // The result bundle must carry packageName and package_index; the index
                    // becomes arg1 of the 310 message sent to the caller.
                    Bundle data = msg.getData();
                    String packageName = data.getString("packageName");
                    lastProcessedpackageName = packageName;
                    int index = data.getInt("package_index");
                    EsimLog.d(TAG, "INSTALLATION_TYPE_ESSENTIAL");
                    Message message = mHandler.obtainMessage();
                    message.what = 310;
                    message.arg1 = index;
                    mHandler.sendMessage(message);
                    break;
                }
                // all packages processed: report full completion (316)
                case 202: {
                    EsimLog.d(TAG, "onGoingInstallationType = " + onGoingInstallationType);
                    mHandler.sendEmptyMessage(316);
                    break;
                }
                // forward the install error to the caller's handler
                case 317: {
                    mHandler.sendMessage(mHandler.obtainMessage(317, msg.obj));
                    break;
                }
                default:
                    break;
            }
        }
    }
}
