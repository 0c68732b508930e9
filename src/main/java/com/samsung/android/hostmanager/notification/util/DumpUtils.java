/*
 * Writes notification app lists, listener names and settings for diagnostics. dumpAppList and
 * printAppList take an untyped target: null sends the text to NSLog, a PrintWriter or
 * FileOutputStream receives it, and any other type writes nothing. Exceptions are logged as
 * warnings rather than thrown, so a failing dump does not break the caller.
 */
package com.samsung.android.hostmanager.notification.util;

import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.setup.SetupManager;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public class DumpUtils {
    private static final String TAG = "DumpUtils";

    /**
     * Writes the four lists in a fixed order under one header each, with blockedAppList last.
     */
    public static void dumpAppList(Object fsPw, ArrayList<NotificationApp> alertAppList, ArrayList<NotificationApp> normalAppList, ArrayList<NotificationApp> moreAppList, ArrayList<NotificationApp> blockedAppList) {
        try {
            if (fsPw == null) {
                NSLog.d(TAG, "[Notification List]");
                NSLog.d(TAG, "-[Alert]");
                printAppList(null, alertAppList);
                NSLog.d(TAG, "-[Normal]");
                printAppList(null, normalAppList);
                NSLog.d(TAG, "-[More]");
                printAppList(null, moreAppList);
                NSLog.d(TAG, "-[Gear]");
                printAppList(null, blockedAppList);
            } else if (fsPw instanceof PrintWriter) {
                PrintWriter pw = (PrintWriter) fsPw;
                pw.print("\n[Notification List]");
                pw.print("\n-[Alert]");
                printAppList(fsPw, alertAppList);
                pw.print("\n-[Normal]");
                printAppList(fsPw, normalAppList);
                pw.print("\n-[More]");
                printAppList(fsPw, moreAppList);
                pw.print("\n-[Gear]");
                printAppList(fsPw, blockedAppList);
                // Only the PrintWriter path ends with a separator line. The stream path writes
                // headers and entries and nothing after them.
                pw.println("===============================");
            } else if (fsPw instanceof FileOutputStream) {
                FileOutputStream fs = (FileOutputStream) fsPw;
                // getBytes uses the platform default charset. Nothing here flushes or closes the
                // stream, so the caller keeps ownership of it.
                fs.write("\n[Notification List]".getBytes());
                fs.write("\n-[Alert]".getBytes());
                printAppList(fsPw, alertAppList);
                fs.write("\n-[Normal]".getBytes());
                printAppList(fsPw, normalAppList);
                fs.write("\n-[More]".getBytes());
                printAppList(fsPw, moreAppList);
                fs.write("\n-[Gear]".getBytes());
                printAppList(fsPw, blockedAppList);
            }
        } catch (Exception e) {
            NSLog.w(TAG, e.getMessage());
        }
    }

    /**
     * Does nothing for a null writer. The listeners arrive as one colon-separated string, and each
     * colon becomes a newline, so "a:b" prints as two lines.
     */
    public static void dumpListeners(PrintWriter pw, String listeners) {
        if (pw == null) {
            return;
        }
        try {
            pw.print("\n\n[NotificationListener]");
            pw.print("\n" + listeners.replace(":", "\n"));
        } catch (Exception e) {
            NSLog.w(TAG, e.getMessage());
        }
    }

    /**
     * A null list is skipped. Each entry is written as its toString on a new line, through
     * whichever target was matched above.
     */
    private static void printAppList(Object fsPw, ArrayList<NotificationApp> appnoti) {
        if (appnoti != null) {
            try {
                PrintWriter pw = null;
                FileOutputStream fs = null;
                if (fsPw instanceof PrintWriter) {
                    pw = (PrintWriter) fsPw;
                } else if (fsPw instanceof FileOutputStream) {
                    fs = (FileOutputStream) fsPw;
                }
                for (NotificationApp app : appnoti) {
                    String data = app.toString();
                    if (fsPw == null) {
                        NSLog.d(TAG, data);
                    } else if (pw == null) {
                        if (fs != null) {
                            fs.write(("\n" + data).getBytes());
                        }
                    } else {
                        pw.print("\n" + data);
                    }
                }
            } catch (ConcurrentModificationException e) {
                NSLog.d(TAG, "printNotificationListInformation() ConcurrentModificationException occured.");
            } catch (Exception ex) {
                NSLog.w(TAG, ex.getMessage());
            }
        }
    }

    /**
     * Does nothing for a null writer. It prints the display and mute settings, then smart relay
     * from the SetupManager's SettingsSetup, writing a placeholder line wherever an object is
     * null.
     */
    public static void printSettings(PrintWriter pw, NotificationSettings notiSettings, SetupManager setupmanager) {
        if (pw == null) {
            return;
        }
        try {
            pw.print("\n\n[Notification Setting]");
            if (notiSettings != null) {
                boolean isShowWhileGearWear = notiSettings.getShowOnlyWhileWearing();
                boolean isShowWhilePhoneUsing = notiSettings.getShowWhileUsingPhone();
                boolean isScreenOn = notiSettings.getTurnOnScreen();
                boolean isAutoShowDetails = notiSettings.getAutoShowDetails();
                boolean isShowNotiIndicator = notiSettings.getNotificationIndicator();
                pw.print("\n Show only while wearing: " + isShowWhileGearWear);
                pw.print("\n Show while using phone: " + isShowWhilePhoneUsing);
                pw.print("\n Turn on screen: " + isScreenOn);
                pw.print("\n Auto show details: " + isAutoShowDetails);
                pw.print("\n Notification indicator: " + isShowNotiIndicator);
                pw.print("\n Mute connected phone: " + notiSettings.getMuteConnectedPhone());
            } else {
                pw.println("\n NotiSetting is null\n");
            }
            if (setupmanager != null) {
                SettingsSetup settingsSetup = setupmanager.getSettingsSetup();
                if (settingsSetup != null) {
                    pw.print("\n Smart relay : " + settingsSetup.getSmart() + "\n");
                } else {
                    pw.println("\n SettingsSetup is null\n");
                }
            } else {
                pw.println("\n SetupManager is null\n");
            }
        } catch (Exception e) {
            NSLog.w(TAG, e.getMessage());
        }
    }
}
