/*
 * Static helpers for the notification code: a device and build check, ids of unlocked secondary
 * user profiles, parsing of slash-separated integer strings, lookups in the label and
 * predefined-id maps, and preference flags read per host or per guid. It also holds file helpers
 * that export the notification history database and delete folders recursively. The methods share
 * no state. Each one reads the system, preferences or files directly when it is called, so no call
 * order is needed.
 */
package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.UserManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.br.BackupRestoreUtils;
import com.samsung.android.hostmanager.notification.define.NSConstants;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Utility methods for notification management.
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * Check whether the device is Samsung or not.
     * @return true if the device is Samsung.
     */
    public static boolean isSamsungDevice() {
        return SharedCommonUtils.isSamsungDevice();
    }

    /**
     * Uses the context that FileEncryptionUtils provides and falls back to the given context when
     * that is null, so a non-null input never yields null.
     */
    public static Context getEncryptionContext(Context context) {
        Context contextDE = FileEncryptionUtils.getEncryptionContext(context);
        return contextDE != null ? contextDE : context;
    }

    /**
     * Returns ids of the caller's user profiles that are unlocked. It skips identifier 0 and
     * profiles that are still locked. When the profile list is null the result is empty, not null.
     */
    public static ArrayList<Integer> getUserIds(Context context) {
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        List<UserHandle> userHandles = um.getUserProfiles();
        ArrayList<Integer> userIds = new ArrayList<Integer>();

        if (userHandles != null) {
            for (UserHandle user : userHandles) {
                final int id = UserHandleFactory.get().getIdentifier(user);
                if (id == 0) {
                    continue;
                }
                // A locked profile is only logged and left out; the log text says its packages are
                // added once ACTION_USER_UNLOCKED arrives.
                boolean isUnlocked = FileEncryptionUtils.isUserUnlocked(context, user);
                NSLog.i(TAG, "getUserIds", "isUnlocked: " + isUnlocked);
                if (isUnlocked) {
                    userIds.add(id);
                } else {
                    NSLog.i(TAG, "getUserIds", "this user package will be added when receive ACTION_USER_UNLOCKED");
                }
            }
        }
        return userIds;
    }

    /**
     * Convert the NotificationApp to WatchApp id.
     *
     * @param watchApp
     * @return application id
     */
    public static int generateWatchAppID(NotificationApp watchApp) {
        // The id is the String hashCode of "Tizen" followed by the package name, so a given
        // package always maps to the same int. The value can be negative, and two packages can
        // collide.
        String appId = "Tizen" + watchApp.getPackageName();

        return appId.hashCode();
    }

    /**
     * Splits on '/' and parses each segment as an int. For example, "12/3//45/" gives [12, 3, 45],
     * because empty segments from repeated or trailing slashes are dropped. Null or empty input
     * returns null, "/" returns an empty array, and a non-numeric segment makes Integer.valueOf
     * throw NumberFormatException.
     */
    public static int[] parseComponents(String componentStr) {
        if (componentStr == null || componentStr.length() == 0) {
            return null;
        }

        List<Integer> temp = new ArrayList();
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (int len = componentStr.length(); i < len; i++) {
            char c = componentStr.charAt(i);
            if (c == '/') {
                if (sb.length() > 0) {
                    temp.add(Integer.valueOf(sb.toString()));
                    sb.setLength(0);
                }
            } else
                sb.append(c);
        }
        // Adds the final segment, which has no trailing slash to trigger the add inside the loop.
        if (sb.length() > 0) {
            temp.add(Integer.valueOf(sb.toString()));
        }

        // Unboxes the parsed values into a primitive array of the same size, keeping their order.
        int[] result = new int[temp.size()];
        i = 0;
        for (Iterator iterator = temp.iterator(); iterator.hasNext(); ) {
            int n = ((Integer) iterator.next()).intValue();
            result[(i++)] = n;
        }
        return result;
    }

    /**
     * Resolves the resource id mapped to the package into a localized string, or returns null when
     * LABEL_MAP has no entry.
     */
    public static String getLocaleApplicationLabel(Context context, String packageName) {
        Integer labelRId = NSConstants.LABEL_MAP.get(packageName);
        if (labelRId != null)
            return context.getResources().getString(labelRId.intValue());
        return null;
    }

    public static Integer getPredefinedAppId(String packageName) {
        Integer appID = NSConstants.PREDEFINED_APP_ID_MAP.get(packageName);
        if (appID != null) {
            return appID;
        }
        // A missing entry gives -1 instead of null, so callers compare against -1.
        return Integer.valueOf(-1);
    }

    public static boolean isMassModelEmail() {
        return (new File("/system/app/SecEmail_ESS").exists() || new File("/system/priv-app/SecEmailProvider-mass").exists());
    }

    /**
     * Returns true only when the intent's extras hold EXTRA_REPLACING set to true; missing extras
     * or a missing key give false.
     */
    public static boolean isAppUpdating(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            return extras.getBoolean(Intent.EXTRA_REPLACING, false);
        }
        return false;
    }

    public static boolean isEngBin() {
        return Build.TYPE.equalsIgnoreCase("eng");
    }

    /**
     * Only the exact lowercase value "true" counts as registered; an absent or different value is
     * false.
     */
    public static boolean isNumberSyncRegistered(String host) {
        String result = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), host,
                "PrefSettings", "number_sync_register");
        return result != null && result.equals("true");
    }

    public static boolean isNumberSyncOnOff(String host) {
        String result = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), host,
                "PrefSettings", "number_sync_state");
        return result != null && result.equals("true");
    }

    public static boolean isWatchAppIconSaved(Context context, String guid) {
        // emptyIfNull turns a missing status into "", so an absent entry reads as not saved
        // instead of throwing; the match with "done" ignores case.
        return emptyIfNull(
                PrefUtils.getPreferenceWithFilename(
                        context,
                        guid,
                        "pref_app_icon_msg",
                        guid + "_status"))
                .equalsIgnoreCase("done");
    }

    public static String emptyIfNull(String someString) {
        return (someString == null) ? "" : someString;
    }

    /**
     * Creates the destination file before copying into it; type is passed unchanged to the copy.
     */
    static void fileCopy(String fromPath, String toPath, String type) {
        File from = new File(fromPath);
        File to = new File(toPath);
        BackupRestoreUtils.createFile(to);
        BackupRestoreUtils.copyFileToDestination(from, to, type);
    }

    /**
     * Deletes depth first, because a directory must be empty before it can be removed. Failures
     * are only logged, nothing is returned or thrown, and a path that does not exist is ignored.
     */
    static void deleteFolder(File dir) {
        if (dir.exists()) {
            boolean success;
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteFolder(file);
                    } else {
                        success = file.delete();
                        NSLog.d(TAG, "deleteFolder", file.getName() + " - " + success);
                    }
                }
            }
            success = dir.delete();
            NSLog.d(TAG, "deleteFolder", dir.getName() + " - " + success);
        }
    }

    public static boolean isCMCEnabled(Context context) {
        boolean isEnabledPhoneCMCService = SharedCommonUtils.isEnabledPhoneCMCService(context);
        boolean isEnabledWatchCMCService = CommonUtils.isEnabledWatchCMCService();
        NSLog.d(TAG, "isCMCEnabled", "isEnabledPhoneCMCService: " + isEnabledPhoneCMCService + ", isEnabledWatchCMCService: " + isEnabledWatchCMCService);
        // CMC counts as enabled only when both the phone-side and the watch-side services report
        // enabled.
        return isEnabledPhoneCMCService && isEnabledWatchCMCService;
    }

    /**
     * Copies the notification history database file to the dump export path, tagged with the
     * "databases" type.
     */
    public static void exportNotificationHistory(Context context) {
        String importFilePath = PathUtil.getNotificationHistoryDatabaseFilePath(context);
        String exportFilePath = PathUtil.getNotificationHistoryDumpExportPath();
        fileCopy(importFilePath, exportFilePath, "databases");
    }
}
