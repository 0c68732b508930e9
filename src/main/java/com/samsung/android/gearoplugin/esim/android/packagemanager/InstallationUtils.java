package com.samsung.android.gearoplugin.esim.android.packagemanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.File;

/**
 * File and package helpers of the carrier app download and installation.
 */
public class InstallationUtils {
    private static final String TAG = "tEsim:" + InstallationUtils.class.getSimpleName();

    /** Sets the unix mode of the downloaded file (e.g. 0775) so the installer can read it. */
    public static void changeFilePermission(String path, int mode) {
        CommonUtils.changeFilePermission(path, mode);
    }

    /** The installed version code of the package, or -1 when it is not installed. */
    public static int getVersionCode(String packageName) {
        try {
            PackageInfo info = HostManagerApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            EsimLog.d(TAG, "getVersionCode() - not installed : " + packageName);
            return -1;
        }
    }

    /** Whether this app may install packages itself, without the system's install screen. */
    public static boolean hasInstallPermission(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES") == PackageManager.PERMISSION_GRANTED;
    }

    /** Deletes the downloaded file once it was installed. */
    public static void cleardumpStorage(Context context, String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists() && !file.delete()) {
                EsimLog.e(TAG, "cleardumpStorage() - can't delete " + path);
            }
        }
    }
}
