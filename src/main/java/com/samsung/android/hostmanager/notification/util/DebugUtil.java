/*
 * Reports whether a logging mode for the notification list is switched on, signalled by an entry
 * named gm_ns_list_logging at the top of external storage.
 */
package com.samsung.android.hostmanager.notification.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DebugUtil {
    private static final String DEBUG_NS_FOLDER = "gm_ns_list_logging";
    /**
     * Resolved once, when the class loads, so later changes to the storage directory are not
     * picked up.
     */
    private static final String EXT_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String TAG = "DebugUtil";

    public static boolean isLoggingMode4NS() {
        boolean exist;
        Log.d(TAG, "isLoggingMode4NS()");
        // listFiles returns null when the directory cannot be read or is not a directory, and that
        // case yields false.
        File[] files = new File(EXT_FOLDER).listFiles();
        if (files != null) {
            int count = files.length;
            int index = 0;
            exist = false;
            while (index < count) {
                // The name is compared case-insensitively, and any entry matches, whether it is a
                // file or a folder.
                if (files[index].getName().equalsIgnoreCase(DEBUG_NS_FOLDER)) {
                    exist = true;
                    break;
                }
                index++;
            }
            NSLog.d(TAG, "isLoggingMode4NS() = " + exist);
            return exist;
        }
        exist = false;
        NSLog.d(TAG, "isLoggingMode4NS() = " + exist);
        return exist;
    }
}
