/*
 * Static helpers that write notification-related state into dump output. dumpXMLInformation
 * returns a string holding a file path and its last-modified time. printAppList and printSettins
 * write an app list and setting flags to a PrintWriter. Each helper catches its own exceptions and
 * logs them or prints the stack trace, so a failure cuts that section short without reaching the
 * caller.
 */
package com.samsung.android.hostmanager.notification;

import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.log.Log;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;

public class DumpUtils {
    private static final String TAG = "DumpUtils";

    /**
     * Returns the path followed by either Date.toString of the modification time or a not-exist
     * line, each ending in a newline; an existing file gives two lines. If the File constructor
     * throws, as for a null path, the result is the empty string.
     */
    public static String dumpXMLInformation(String XMLPath) {
        String xmlInformation = "";
        try {
            File file = new File(XMLPath);
            xmlInformation += XMLPath + "\n";
            if (file != null && file.exists()) {
                Date lastModDate = new Date(file.lastModified());
                String strDate = lastModDate.toString();

                xmlInformation += strDate + "\n";
            } else {
                xmlInformation += "File is not exist or NULL\n";
            }
        } catch (Exception e) {
            Log.d(TAG, "dumpXMLInformation - exception" + e);
        }
        return xmlInformation;
    }

    /**
     * A null list writes nothing. Each app is written on a line that starts with a newline, with
     * the mark padded to 5 characters, the user id to 3 and the app id to 6. For example, user 0
     * and app 12 print as "uID:   0, appID :     12". The loop stops at the first exception, and
     * apps already written stay in the output.
     */
    public static void printAppList(PrintWriter writer, ArrayList<NotificationApp> appArrayList) {
        if (appArrayList == null) {
            return;
        }
        try {
            for (NotificationApp app : appArrayList) {
                writer.print(String.format("\n [%5s] uID: %3d, appID : %6d, Label : %s / %s",
                        app.getMark(),
                        app.getUserId(),
                        app.getAppId(),
                        app.getLabel(),
                        app.getPackageName()
                ));
            }
        } catch (ConcurrentModificationException ce) {
            android.util.Log.d(TAG, "printNotificationListInformation() ConcurrentModificationException occured.");
        } catch (Exception e) {
            android.util.Log.d(TAG, "printNotificationListInformation() Exception occured.");
        }

    }

    /**
     * Writes five labeled flags from the notification settings, then the smart relay flag from the
     * setup manager's settings. A null at either stage writes a line saying so, and the other
     * stage still runs.
     */
    public static void printSettins(PrintWriter writer, NotificationSettings noti, SetupManager setupmgr) {
        try {
            if (noti != null) {
                boolean bShowGear = noti.getShowWhileWearingGear();
                boolean bShowUsingPhone = noti.getShowWhileUsingPhone();
                boolean bTurnOnScreen = noti.getScreenOnoff();
                boolean bAutoShow = noti.getDetailByGesture();
                boolean bNotiIndicator = noti.getIndicationOnoff();
                writer.print("\n Show only while wearing Gear : " + bShowGear);
                writer.print("\n Show while using phone : " + bShowUsingPhone);
                writer.print("\n Turn on screen : " + bTurnOnScreen);
                writer.print("\n Auto show details : " + bAutoShow);
                writer.print("\n Notification indicator : " + bNotiIndicator);
            } else {
                writer.println("\n NotiSetting is null\n");
            }

            if (setupmgr != null) {
                SettingsSetup mSetup = setupmgr.getSettingsSetup();
                if (mSetup != null) {
                    boolean bSmartRelay = mSetup.getSmart();
                    writer.print("\n Smart relay : " + bSmartRelay + "\n");
                } else {
                    writer.println("\n SettingsSetup is null\n");
                }
            } else {
                writer.println("\n SetupManager is null\n");
            }
        } catch (Exception ne) {
            ne.printStackTrace();
        }
    }

}
