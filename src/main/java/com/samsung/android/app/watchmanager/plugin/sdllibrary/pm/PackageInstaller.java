package com.samsung.android.app.watchmanager.plugin.sdllibrary.pm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libinterface.pm.PackageInstallerInterface;
import com.samsung.android.gearoplugin.esim.android.packagemanager.OnstatusReturned;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs through the platform's package installer sessions: the APK is written into a session
 * and committed, and the session's result broadcast reports to the listener (1 success, 0 not).
 */
public class PackageInstaller implements PackageInstallerInterface {
    private static final String TAG = "PackageInstaller";
    private static final String ACTION_INSTALL_RESULT = "com.samsung.android.app.watchmanager.plugin.INSTALL_RESULT";
    private static final String ACTION_UNINSTALL_RESULT = "com.samsung.android.app.watchmanager.plugin.UNINSTALL_RESULT";
    private static final String EXTRA_PACKAGE = "package";

    private final Context mContext;
    private OnstatusReturned mListener;

    public PackageInstaller(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void SetOnStatusReturned(OnstatusReturned listener) {
        mListener = listener;
    }

    @Override
    public void installPackage(String apkPath, String installerPackageName, String packageName)
            throws IllegalArgumentException {
        installPackage(new File(apkPath), installerPackageName, packageName);
    }

    @Override
    public void installPackage(File apkFile, String installerPackageName, String packageName)
            throws IllegalArgumentException {
        if (apkFile == null || !apkFile.exists()) {
            throw new IllegalArgumentException("no APK at " + apkFile);
        }
        android.content.pm.PackageInstaller installer = mContext.getPackageManager().getPackageInstaller();
        android.content.pm.PackageInstaller.SessionParams params = new android.content.pm.PackageInstaller.SessionParams(
                android.content.pm.PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(packageName);
        try {
            int sessionId = installer.createSession(params);
            try (android.content.pm.PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (InputStream in = new FileInputStream(apkFile);
                        OutputStream out = session.openWrite("base.apk", 0, apkFile.length())) {
                    byte[] buffer = new byte[65536];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    session.fsync(out);
                }
                session.commit(resultSender(ACTION_INSTALL_RESULT, packageName, sessionId));
            }
        } catch (IOException e) {
            Log.e(TAG, "installPackage() " + packageName + " : " + e.getMessage());
            if (mListener != null) {
                mListener.packageInstalled(packageName, 0);
            }
        }
    }

    @Override
    public void uninstallPackage(String packageName) throws IllegalArgumentException {
        mContext.getPackageManager().getPackageInstaller()
                .uninstall(packageName, resultSender(ACTION_UNINSTALL_RESULT, packageName, packageName.hashCode()));
    }

    private android.content.IntentSender resultSender(final String action, final String packageName, int requestCode) {
        final OnstatusReturned listener = mListener;
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String pkg = intent.getStringExtra(EXTRA_PACKAGE);
                if (!TextUtils.equals(pkg, packageName)) {
                    return;
                }
                context.unregisterReceiver(this);
                int status = intent.getIntExtra(android.content.pm.PackageInstaller.EXTRA_STATUS,
                        android.content.pm.PackageInstaller.STATUS_FAILURE);
                int returnCode = status == android.content.pm.PackageInstaller.STATUS_SUCCESS ? 1 : 0;
                Log.d(TAG, action + " " + pkg + " status : " + status);
                if (listener == null) {
                    return;
                }
                if (ACTION_INSTALL_RESULT.equals(action)) {
                    listener.packageInstalled(pkg, returnCode);
                } else {
                    listener.packageUninstalled(pkg, returnCode);
                }
            }
        }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        Intent intent = new Intent(action).setPackage(mContext.getPackageName()).putExtra(EXTRA_PACKAGE, packageName);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        return PendingIntent.getBroadcast(mContext, requestCode, intent, flags).getIntentSender();
    }
}
