package com.samsung.android.fotaprovider.util;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.samsung.android.fotaprovider.definition.PluginPackageInfo;
import com.samsung.android.fotaprovider.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Checks about the package the firmware-update provider runs in.
 */
public final class FotaProviderUtil {

    private static final String LOG_FOLDER = "log";

    private FotaProviderUtil() {
    }

    /**
     * true when the provider runs as the stand-alone FOTA provider package rather than inside a
     * plugin.
     */
    public static boolean isTestSingleFotaProvider(Context context) {
        return PluginPackageInfo.FOTAPROVIDER.getPackageName().equals(context.getPackageName());
    }

    /**
     * A named watch gets the update notifications through the mirroring tag.
     */
    public static boolean isSupportFotaNotificationToGear(String deviceName) {
        return !TextUtils.isEmpty(deviceName);
    }

    public static void copyLogToSdcard() {
        copyLogToSdcard("");
    }

    /**
     * Copies the files of the app's log folder to the log folder of its external storage.
     */
    public static void copyLogToSdcard(String from) {
        Context context = FotaProviderApplication.getContext();
        if (context == null || context.getExternalFilesDir(null) == null) {
            return;
        }
        File[] logs = new File(context.getFilesDir(), LOG_FOLDER).listFiles();
        if (logs == null) {
            return;
        }
        File target = new File(context.getExternalFilesDir(null), LOG_FOLDER);
        if (!target.isDirectory() && !target.mkdirs()) {
            Log.W("can't make " + target);
            return;
        }
        Log.I("copy log by " + from);
        for (File log : logs) {
            try (InputStream in = new FileInputStream(log); OutputStream out = new FileOutputStream(new File(target, log.getName()))) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                Log.W(e.toString());
            }
        }
    }
}
