/*
 * Posts work to a NotificationHandler. Each method takes a Message with a fixed what-code, fills
 * arg1, arg2 or obj from its parameters, and sends it, doing nothing when the handler is null. The
 * handler decides what each code means and runs it on its own thread. Messages sent this way queue
 * in the order the calls are made. The senders for codes 103, 104 and 101 also restart a shared
 * backup Runnable through sendDelayedMessageForBackup, so a burst of such calls leads to a single
 * backup run after the last one.
 */
package com.samsung.android.hostmanager.notification.util;

import android.os.Message;

import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.NotificationHandler;

import java.util.HashMap;

public class MessageHandlerUtil {

    private static final String TAG = "MessageHandlerUtil";

    public static void sendMessageDeleteDbFile(NotificationHandler mHandler) {
        if (mHandler != null) {
            // obtainMessage reuses a pooled Message whose target is already this handler, so
            // sending it needs no other setup.
            mHandler.sendMessage(mHandler.obtainMessage(107));
        }
    }

    public static void sendMessageDeleteApp(NotificationHandler mHandler, NotificationApp app) {
        if (mHandler != null) {
            Message tmpMsg = mHandler.obtainMessage(106);
            // obj holds a reference to the app, not a copy, so any change made to the app before
            // the handler runs is what the handler sees.
            tmpMsg.obj = app;
            mHandler.sendMessage(tmpMsg);
        }
    }

    public static void sendMessageDeleteAppList(NotificationHandler mHandler) {

        if (mHandler != null) {
            Message tmpMsg = mHandler.obtainMessage(105);
            // Code 105 always carries arg1 = 2 and no obj.
            tmpMsg.arg1 = 2;
            mHandler.sendMessage(tmpMsg);
        }
    }

    /**
     * Uses the same code 100 as the four-argument overload, but swrReq goes in arg1 and arg2 stays
     * 0.
     */
    public static void sendMessageReadAppData(NotificationHandler mHandler, int swrReq,
            HashMap<NotificationApp.Key, NotificationApp> appMap) {

        if (mHandler != null) {
            Message tmpMsg = mHandler.obtainMessage(100);
            tmpMsg.arg1 = swrReq;
            // The map is passed by reference, so the handler reads it later on its own thread
            // rather than a snapshot taken at this call.
            tmpMsg.obj = appMap;
            mHandler.sendMessage(tmpMsg);
        }
    }

    /**
     * Here arg1 holds swVersion and arg2 holds swrReq, so for code 100 arg1 means something
     * different from the three-argument overload.
     */
    public static void sendMessageReadAppData(NotificationHandler mHandler, int swVersion, int swrReq,
            HashMap<NotificationApp.Key, NotificationApp> appMap) {

        if (mHandler != null) {
            Message tmpMsg = mHandler.obtainMessage(100);
            tmpMsg.arg1 = swVersion;
            tmpMsg.arg2 = swrReq;
            tmpMsg.obj = appMap;
            mHandler.sendMessage(tmpMsg);
        }
    }

    public static void sendMessageAddAppData(NotificationHandler mHandler, int swVersion,
            NotificationApp na) {

        if (mHandler != null) {
            Message tmpMsg = mHandler.obtainMessage(102);
            tmpMsg.arg1 = swVersion;
            tmpMsg.obj = na;
            mHandler.sendMessage(tmpMsg);
        }
    }

    public static void sendMessageUpdateAppMarked(NotificationHandler mHandler,
            Runnable mBackupRunnable, NotificationApp appName) {

        if (mHandler != null) {
            Message tmpMsg = mHandler.obtainMessage(103);
            tmpMsg.obj = appName;
            mHandler.sendMessage(tmpMsg);

            // The backup delay is restarted only after the update is queued, so the backup runs at
            // least ten seconds after this message.
            sendDelayedMessageForBackup(mHandler, mBackupRunnable);
        }
    }

    public static void sendMessageUpdateMarkForAll(NotificationHandler mHandler,
            Runnable mBackupRunnable, int isMarked, String deviceID) {

        if (mHandler != null) {
            Message tmpMsg = mHandler.obtainMessage(104);
            // isMarked goes in arg2 while arg1 is left 0, and deviceID rides in obj.
            tmpMsg.arg2 = isMarked;
            tmpMsg.obj = deviceID;
            mHandler.sendMessage(tmpMsg);

            sendDelayedMessageForBackup(mHandler, mBackupRunnable);
        }
    }

    public static void sendMessageSaveAllAppList(NotificationHandler mHandler,
            Runnable mBackupRunnable, int swVersion, HashMap<NotificationApp.Key, NotificationApp> appMap) {

        if (mHandler != null) {
            Message tmpMsg = mHandler.obtainMessage(101);
            tmpMsg.arg1 = swVersion;
            tmpMsg.obj = appMap;
            // The send comes before the backup is rescheduled, matching the order used by the
            // other two senders that restart it.
            mHandler.sendMessage(tmpMsg);

            sendDelayedMessageForBackup(mHandler, mBackupRunnable);
        }
    }

    /**
     * Codes 108 and 110 to 114 carry no args or obj, so the what-code alone tells the handler what
     * to do.
     */
    public static void sendCheckDbVersion(NotificationHandler mHandler) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler
                    .obtainMessage(108));
        }
    }

    public static void sendMessageDump(NotificationHandler mHandler) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(120));
        }
    }

    public static void sendMessageMigrateAppListData(NotificationHandler mHandler) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler
                    .obtainMessage(110));
        }
    }

    public static void sendMessageMigrateSettingsData(NotificationHandler mHandler) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler
                    .obtainMessage(111));
        }
    }

    public static void sendMessageRestoreDatabaseFile(NotificationHandler mHandler) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler
                    .obtainMessage(112));
        }
    }

    public static void sendMessageRestorePreferenceFile(NotificationHandler mHandler) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler
                    .obtainMessage(113));
        }
    }

    public static void sendMessageRemoveBackupFiles(NotificationHandler mHandler) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler
                    .obtainMessage(114));
        }
    }

    /**
     * Removes any pending post of this Runnable before posting it again, so each call pushes the
     * run back: calls at 0 s and 3 s give one run at 13 s, not two runs.
     */
    public static void sendDelayedMessageForBackup(NotificationHandler mHandler, Runnable mBackupRunnable) {
        if (mHandler != null) {
            mHandler.removeCallbacks(mBackupRunnable);
            // The delay is in milliseconds, so 10000L means ten seconds after this call.
            mHandler.postDelayed(mBackupRunnable, 10000L);
        }
    }

}
