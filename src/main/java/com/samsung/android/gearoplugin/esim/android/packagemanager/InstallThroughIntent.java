/*
 * Installs a list of APK packages one at a time by opening each in the system package installer,
 * then waiting for onInstallationResult before moving to the next. mCompleted is the shared index
 * into the list. makeAndThrowIntent launches the package at that index, and the callback checks
 * the outcome and advances it. Each success posts message 201 to the handler with the package name
 * and index. Message 202 is posted once every package is done, or right away for an empty list,
 * and 317 is posted on cancel. setHandler must be called before start, because both start and the
 * callback post to mHandler.
 */
package com.samsung.android.gearoplugin.esim.android.packagemanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.samsung.android.gearoplugin.esim.android.MobileNetworkMnoAppHandleActivity;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;
import java.util.List;

public class InstallThroughIntent implements InstallationCallback {
    private static final String TAG = "tUHM:" + InstallThroughIntent.class.getSimpleName();
    private static final String AUTHORITY = "com.samsung.android.app.watchmanager.fileprovider";
    private List<InstallPack> list;
    private Activity mContext = null;
    private Handler mHandler;
    private int mCounter;
    private int mCompleted;
    private boolean update = false;
    private int mVersionCode = 0;
    private boolean installInProgress = false;

    public InstallThroughIntent(Activity context, List<InstallPack> allProviders, boolean updateCase) {
        mCounter = allProviders.size();
        list = allProviders;

        this.mContext = context;
        // Only an activity of this type is given this object as its installation callback.
        if(mContext instanceof MobileNetworkMnoAppHandleActivity)
            ((MobileNetworkMnoAppHandleActivity)mContext).setInstallationCallback(this);
        this.update = updateCase;
    }

    public void start() {
        mCompleted = 0;
        // An empty list launches nothing and reports completion (202) at once.
        if (mCounter > 0) {
            EsimLog.d(TAG, "start NS installation , path" + list.get(mCompleted).getPath());
            makeAndThrowIntent(list.get(mCompleted));
        } else {
            mHandler.sendEmptyMessage(202);
        }
    }

    public void makeAndThrowIntent(InstallPack installPack) {
        String path = installPack.getPath();
        // An empty path is only logged, and the method carries on with it.
        if (TextUtils.isEmpty(path)) {
            EsimLog.e(TAG, "Path is NULL, Something fishy!!!");
        }

        // Octal 0775 gives owner and group full access, and gives others read and execute access
        // to the APK file.
        InstallationUtils.changeFilePermission(path,  0775);

        // The version from before the install is kept so that onInstallationResult can detect a
        // change.
        if (update)
            mVersionCode = InstallationUtils.getVersionCode(installPack.getPackName());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT < 24) {
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        } else {
            EsimLog.d(TAG, "Android N install via file provider");
            File file = new File(path);
            Uri uri = FileProvider.getUriForFile(mContext, AUTHORITY, file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        mContext.startActivityForResult(intent, 3520);
        // Stays true until onInstallationResult runs for this launch.
        installInProgress = true;
    }

    @Override
    public void onInstallationResult(int result) {
        installInProgress = false;
        // The reported result code can be overridden. In an update, any change in version code
        // counts as success (for example, 5 before and 6 after gives RESULT_OK). Otherwise, the
        // package being present counts as success. If neither check holds, the code reported by
        // the activity is kept.
        InstallPack currentInstalledPack = list.get(mCompleted);
        if (update) {
            int newVersionCode = InstallationUtils.getVersionCode(currentInstalledPack.getPackName());
            EsimLog.d(TAG, "mVersionCode [" + mVersionCode + "], newVersionCode [" + newVersionCode + "]");
            if (mVersionCode != newVersionCode)
                result = Activity.RESULT_OK;
        } else {
            if (SharedCommonUtils.isExistPackage(mContext, currentInstalledPack.getPackName())) {
                result = Activity.RESULT_OK;
            }
        }
        if (result == Activity.RESULT_OK) {
            Bundle data = new Bundle();
            data.putString("packageName", currentInstalledPack.getPackName());
            data.putInt("package_index", mCompleted);
            Message msg = mHandler.obtainMessage(201);
            msg.setData(data);
            mHandler.sendMessage(msg);
            EsimLog.d(TAG, "Installation successful.");
            // With three packs, the third success makes mCompleted 3, which equals mCounter, so
            // 202 is sent instead of another launch.
            mCompleted = mCompleted + 1;
            if (mCompleted < mCounter) {
                EsimLog.d(TAG, "Already completed: " + mCompleted + " Total to be installed: " + mCounter + " Start another installation, path : " + list.get(mCompleted).getPath());
                makeAndThrowIntent(list.get(mCompleted));
            } else {
                EsimLog.d(TAG, "Already completed: " + mCompleted + " Total to be installed: " + mCounter + " Installation finished, sending message ");
                mHandler.sendEmptyMessage(202);
            }
        } else if (result == Activity.RESULT_CANCELED) {
            EsimLog.d(TAG, "Installation cancelled");
            mHandler.sendEmptyMessage(317);
        } else {
            EsimLog.e(TAG, "Something wrong, please check!");
        }
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public boolean isInstallationInProgress() {
        return installInProgress;
    }
}
