/*
 * Builds a short diagnostic report on the notification listener's connection and permission state.
 * It then writes that report either to the log or to a supplied PrintWriter, followed by the
 * database provider's record dump. Both output methods rebuild the report through
 * getNotificationPermissionString, which reads the shared NotificationData singleton and
 * NotiPermissionManager on every call, so each dump reflects the state at that moment.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.content.Context;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotiPermissionManager;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import java.io.PrintWriter;
import java.util.ArrayList;

public class DumpUtil {
    private static final String TAG = "DumpUtil";

    /**
     * Always returns a new list: six lines when a listener instance is registered and five when it
     * is not, because only the connected-state line depends on the listener. Stored times are
     * formatted with CommonUtil.getTimeToStringFormat.
     */
    public static ArrayList<String> getNotificationPermissionString(Context context) {
        ArrayList<String> arrList = new ArrayList<>();

        NotificationListener nl = (NotificationListener)NotificationData.getInstance().getNotificationListener();
        boolean isNLSConnected = (nl != null) ? true : false;
        arrList.add("getNotificationPermissionString-NLS - " + isNLSConnected);
        // nl is null when no listener is registered, and calling isListenerConnected on it would
        // throw, so that line is skipped.
        if (isNLSConnected) {
            arrList.add("getNotificationPermissionString-NLS connected - " + nl.isListenerConnected());
        }
        arrList.add("getNotificationPermissionString-NLS Connected Time - " +
                CommonUtil.getTimeToStringFormat(NotificationData.getInstance().getLastConnectedTime()));
        arrList.add("getNotificationPermissionString-NLS Disconnected Time - " +
                CommonUtil.getTimeToStringFormat(NotificationData.getInstance().getLastDisconnectedTime()));
        arrList.add("getNotificationPermissionString-NLS LastNotificationSent Time - " +
                CommonUtil.getTimeToStringFormat(NotificationData.getInstance().getLastNotificationTime()));

        arrList.add("getNotificationPermissionString-NotiPermissionManager - " +
                NotiPermissionManager.getInstance(context).hasNLSAccessPermission());
        return arrList;
    }

    public static void printDumpString(Context context) {
        for (String str : getNotificationPermissionString(context)) {
            NSLog.d(TAG, str);
        }
        // The record dump is requested with a null writer here, since this path has no writer.
        NotificationData.getInstance().getDBProvider().printRecords(null);
    }

    public static void writeDumpString(Context context, PrintWriter writer) {
        if (writer != null) {
            for (String str : getNotificationPermissionString(context)) {
                writer.println(str);
            }
        }
        // Runs even when writer is null, so printRecords then receives null, as it does from
        // printDumpString.
        NotificationData.getInstance().getDBProvider().printRecords(writer);
    }

}
