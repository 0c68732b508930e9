package com.samsung.android.gearoplugin.service.galaxyapps;

import android.content.Context;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.service.GearPayUpdateUtils;
import com.samsung.android.gearoplugin.service.Util.ApkUtils;
import com.samsung.android.gearoplugin.service.Util.FileDownloader;
import com.samsung.android.gearoplugin.service.Util.FileDownloaderResponse;
import com.samsung.android.gearoplugin.service.Util.SpayPackageInstaller;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.log.FileDeleteLog;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Downloads an app's APK from the store's download URI, checks its signature and installs it, one
 * at a time; isUpdating is true from startDownload until the install has ended.
 */
public class DownloadAndInstallServiceHelper {
    private static final String TAG = "DownloadAndInstallServiceHelper";
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 30000;
    private static final AtomicBoolean sUpdating = new AtomicBoolean(false);

    public static boolean isUpdating(Context context) {
        return sUpdating.get();
    }

    public static void startDownload(Context context, final String appName, final String fileName, final String downloadUri,
                                     long contentSize, final String signature, final boolean isInstall, final AppType appType) {
        if (!sUpdating.compareAndSet(false, true)) {
            Log.w(TAG, "startDownload - already updating");
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Log.i(TAG, "startDownload - " + appName + " " + fileName + " install : " + isInstall + " size : " + contentSize);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(appContext.getFilesDir(), fileName);
                boolean validated = false;
                try {
                    FileDownloaderResponse response = new FileDownloader(appContext).download(downloadUri, file, CONNECT_TIMEOUT, READ_TIMEOUT, null, false);
                    Log.i(TAG, "download - status : " + response.getHttpStatusCode() + " length : " + response.getContentLength());
                    if (response.getHttpStatusCode() < 400 && ApkUtils.validateSignature(appContext, file.getAbsolutePath(), signature, appType)) {
                        validated = true;
                        // false: the platform installer took the file and reports nothing back.
                        boolean tracked = ApkUtils.install(appContext, file, appType, new SpayPackageInstaller.Listener() {
                            @Override
                            public void onResult(boolean success, int code) {
                                Log.i(TAG, "install of " + appName + " - success : " + success + " code : " + code);
                                end(appContext, file, success);
                            }
                        });
                        if (!tracked) {
                            sUpdating.set(false);
                        }
                    } else {
                        Log.e(TAG, "download of " + appName + " failed or its signature does not match");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "startDownload - " + e);
                    if (validated) {
                        end(appContext, file, false);
                    }
                }
                if (!validated) {
                    end(appContext, file, false);
                }
            }
        }, "THR:DownloadAndInstall").start();
    }

    private static void end(Context context, File file, boolean success) {
        if (file.exists() && file.delete()) {
            FileDeleteLog.d(TAG, "Deleting the installed APK: " + file.getAbsolutePath());
        }
        if (!success) {
            GearPayUpdateUtils.showToast(context, context.getString(R.string.installation_failed_try_again_later));
        }
        sUpdating.set(false);
    }
}
