/*
 * Wraps the SAOsUtil permission checks with logging, and posts a notification listing missing
 * permissions by their group label. Tapping the notification or its Settings action broadcasts a
 * private action. The receiver for that action opens this app's details page in system settings,
 * closes system dialogs and cancels all of the app's notifications. The NotificationManager and
 * the receiver registration are set up once, on the first isShowNotification call, in static
 * fields shared by later calls.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

public class SAMessagePermissionCheck {

    private static final String TAG = "SAMessagePermissionCheck";

    public static boolean hasSMSReadPermissionCheck() {
        boolean isSMSPermission = SAOsUtil.hasSMSReadPermissions();
        Log.d(TAG, "hasSMSReadPermissionCheck = " + isSMSPermission);
        return isSMSPermission;
    }

    public static boolean hasPhonePermission() {
        if (!SAOsUtil.hasPhonePermission()) {
            Log.d(TAG, "hasPhonePermission false");
            return false;
        }
        return true;
    }

    public static boolean hasContactPermissionCheck() {
        if (!SAOsUtil.hasContactPermission()) {
            return false;
        }
        return true;
    }

    public static boolean hasCallLogPermissionCheck() {
        if (!SAOsUtil.hasCallLogPermission()) {
            return false;
        }
        return true;
    }

    /**
     * Logged at error level, unlike the other checks.
     */
    public static boolean hasExternalMessagingApiPermissionCheck() {
        if (!SAOsUtil.hasExternalMessagingApiPermission()) {
            Log.e(TAG, "EXTERNAL_MESSAGING_API not granted");
            return false;
        }
        return true;
    }

    /**
     * The same string is used for the PendingIntent and for the receiver's IntentFilter, so the
     * two must stay identical.
     */
    private static final String PERMISSION_ACTION_INTENT = "SAMessagePermissionActionINTENT";
    /**
     * Fixed id, so a new permission notification replaces any earlier one.
     */
    private static final int SAMESSAGE_PERMISSION_NOTIFICATION_ID = 0x23A8;
    /**
     * Registered in isShowNotification only after mNotificationManager is assigned, so the field
     * is non-null by the time this receiver runs.
     */
    private static BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive action = " + action);
            if (action.equals(PERMISSION_ACTION_INTENT)) {
                Intent intentSetting = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intentSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The "package:" URI with this context's package name selects this app's page in
                // the application details settings.
                intentSetting.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intentSetting);
                Log.i(TAG, "onReceive context.getPackageName() = "
                        + context.getPackageName());
                // Closes the notification shade so the settings screen that was just started is
                // visible.
                Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                BroadcastHelper.sendBroadcast(context, closeDialog);
                // Removes every notification this app has posted, not only the permission one.
                mNotificationManager.cancelAll();
            }
        }
    };
    private static NotificationManager mNotificationManager = null;

    /**
     * Builds and posts the notification every time it is called; permissions holds permission
     * names whose readable labels are appended, one per line. Example:
     * ["android.permission.READ_SMS"] adds "\n - " plus that permission's group label.
     */
    public static void isShowNotification(Context context, String[] permissions) {
        // First call only: fetches the manager and registers the receiver on the application
        // context, so it is not tied to the caller's lifetime.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            context.getApplicationContext().registerReceiver(mBroadcastReceiver,
                    new IntentFilter(PERMISSION_ACTION_INTENT));
        }

        Intent intent = new Intent(PERMISSION_ACTION_INTENT);

        // With request code 0 and FLAG_UPDATE_CURRENT, every call reuses one PendingIntent instead
        // of creating new ones.
        PendingIntent intentPi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        String pluginName = context.getString(R.string.appmanager_plugin_name);
        String contentText = context.getString(R.string.permission_not_available, pluginName);

        Notification.Builder notification = new Notification.Builder(context);
        notification.setSmallIcon(R.drawable.indicator_gear2);
        notification.setContentTitle(pluginName);
        notification.setContentText(contentText);
        notification.setContentIntent(intentPi);
        notification.addAction(0, context.getString(R.string.menu_settings), intentPi);
        notification.setAutoCancel(true);
        notification.setPriority(Notification.PRIORITY_MAX);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 on, a notification must name a channel to be shown.
            notification.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
        }

        String[] printPermission = permissions;
        // Above P, meaning Android 10 and later, the names are first replaced by the short group
        // words from setStringsForPermissionAndroidQ.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            Log.d(TAG, "Permissions for Android Q");
            printPermission = setStringsForPermissionAndroidQ(permissions);
        }

        for (String perm : printPermission) {
            contentText += "\n - " + getPermissionGroupName(context, perm);
        }

        // BigTextStyle lets the multi-line list expand instead of being cut to one line.
        Notification.BigTextStyle bigText = new Notification.BigTextStyle(notification);
        bigText.bigText(contentText);
        Notification n = bigText.build();

        // Removes any copy still showing before posting the new one under the same id.
        mNotificationManager.cancel(SAMESSAGE_PERMISSION_NOTIFICATION_ID);
        mNotificationManager.notify(SAMESSAGE_PERMISSION_NOTIFICATION_ID, n);
    }

    /**
     * Maps each permission to a group word by substring match. Unmatched entries are skipped
     * without advancing i, so matches are packed at the front and the array keeps the input
     * length. Example: [READ_SMS, X, READ_CONTACTS] gives ["SMS", "CONTACTS", null]. Repeated
     * groups are not merged, so READ_SMS plus SEND_SMS gives "SMS" twice.
     */
    public static String[] setStringsForPermissionAndroidQ(String[] permissions) {
        String[] printPermission = new String[permissions.length];
        int i = 0;

        for (String perm : permissions) {
            Log.d(TAG, "setStringsForPermissionAndroidQ: " + perm);
            // contains() lets full names such as "android.permission.READ_SMS" match.
            if (perm.contains("RECEIVE_SMS") || perm.contains("SEND_SMS") ||
                    perm.contains("READ_SMS") || perm.contains("RECEIVE_WAP_PUSH") ||
                    perm.contains("RECEIVE_MMS")) {
                printPermission[i] = "SMS";
            } else if (perm.contains("READ_PHONE_STATE") || perm.contains("READ_CALL_LOG") ||
                    perm.contains("WRITE_CALL_LOG") || perm.contains("CALL_PHONE") ||
                    perm.contains("ADD_VOICEMAIL") || perm.contains("USE_SIP") ||
                    perm.contains("PROCESS_OUTGOING_CALLS") || perm.contains("ANSWER_PHONE_CALLS")) {
                printPermission[i] = "PHONE";
            } else if (perm.contains("WRITE_EXTERNAL_STORAGE")) {
                printPermission[i] = "STORAGE";
            } else if (perm.contains("WRITE_CALENDAR") || perm.contains("READ_CALENDAR")) {
                printPermission[i] = "CALENDAR";
            } else if (perm.contains("READ_CONTACTS") ||
                    perm.contains("WRITE_CONTACTS")) {
                printPermission[i] = "CONTACTS";
            } else if (perm.contains("ACCESS_COARSE_LOCATION") || perm.contains("ACCESS_FINE_LOCATION") ||
                    perm.contains("ACCESS_BACKGROUND_LOCATION")) {
                printPermission[i] = "LOCATION";
            } else {
                continue;
            }
            i++;
        }
        return printPermission;
    }

    /**
     * Loads the label of the permission's group and falls back to the input string when the lookup
     * throws. The short words from setStringsForPermissionAndroidQ, such as "SMS", are not
     * permission names, so they are shown as they are.
     */
    private static String getPermissionGroupName(Context context, String permName) {
        PermissionInfo p;
        String name = permName;
        PackageManager pm = context.getPackageManager();
        try {
            p = pm.getPermissionInfo(permName, 0);
            if (p != null) {
                name = pm.getPermissionGroupInfo(p.group, 0).loadLabel(pm).toString();
                Log.i(TAG, "getPermissionGroupName " + name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return name;
    }
}
