package com.samsung.android.gearoplugin.service.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageInstallerFactory;
import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Installs the companion APK through the platform installer and tells its listeners the outcome:
 * (true, 0) when the package is added or replaced, (false, 1) when the installer fails or nothing
 * arrives within ApkUtils.INSTALL_TIMEOUT seconds.
 */
public class SpayPackageInstaller {
    private static final String TAG = "SpayPackageInstaller";

    public interface Listener {
        void onResult(boolean success, int code);
    }

    private final Context mContext;
    private final File mFile;
    private final List<Listener> mListeners = new ArrayList<>();
    private boolean mDone;

    private final BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getDataString();
            Log.d(TAG, "onReceive " + intent.getAction() + " " + data);
            if (data != null && data.contains(GearPayPluginService.PACKAGE_NAME_GEAR_PAY_COMPANION)) {
                finish(true, 0);
            }
        }
    };

    public SpayPackageInstaller(Context context, File file) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mFile = file;
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void installApk() {
        Log.i(TAG, "installApk - " + mFile);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        mContext.registerReceiver(mPackageReceiver, filter);
        ScheduleExecutor.executeDelayed(TAG, ApkUtils.INSTALL_TIMEOUT * 1000L, new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "installApk - Timeout");
                finish(false, 1);
            }
        });
        try {
            PackageInstallerFactory.get(mContext).installPackage(mFile, GearPayPluginService.PACKAGE_NAME_GEAR_PAY_COMPANION, GearPayPluginService.PACKAGE_NAME_GEAR_PAY_COMPANION);
        } catch (Exception e) {
            Log.e(TAG, "installApk - " + e);
            finish(false, 1);
        }
    }

    private synchronized void finish(boolean success, int code) {
        if (mDone) {
            return;
        }
        mDone = true;
        ScheduleExecutor.cancelSchedule(TAG);
        try {
            mContext.unregisterReceiver(mPackageReceiver);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "finish - " + e);
        }
        for (Listener listener : mListeners) {
            listener.onResult(success, code);
        }
    }
}
