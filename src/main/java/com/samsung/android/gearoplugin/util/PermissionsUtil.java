/*
 * Groups helpers for runtime permissions. They keep a per-request-code "never show again" flag in
 * private shared preferences, build a dialog text listing the permission groups of given
 * permissions, and scan a fixed set of permissions to report which this app lacks. They also build
 * Intents that open the system permission screens. The preference helpers and formatPermission get
 * their Context from HostManagerApplication.getAppContext, while the other methods use the
 * caller's. The only other shared state is notification id 121212, which
 * removeRequestPermissionNotification cancels.
 */
package com.samsung.android.gearoplugin.util;

import com.samsung.android.hostmanager.utils.PermissionsHMUtil.PermissionItem;
import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;

import java.util.ArrayList;
import java.util.HashSet;

public class PermissionsUtil {
    private static final String TAG = PermissionsUtil.class.getSimpleName();

    /**
     * Names the preference file. Each flag in it is keyed "#" followed by the request code, e.g.
     * "#1001".
     */
    private static final String PREF_PERMISSION_NEVER_SHOW = "pref_permission_never_show";

    /**
     * These are notification ids, not permission request codes;
     * removeRequestPermissionNotification cancels 121212.
     */
    public static final int REQUEST_PERMISSION_NOTIFICATION_ID = 121212;
    public static final int REQUEST_PERMISSION_NOTIFICATION_ACCESS_ID = 121213;

    public static final int REQUEST_PERMISSION_CONNECTION_SMS = 1001;
    public static final int REQUEST_PERMISSION_CONNECTION_PHONE_STATE = 1002;
    public static final int REQUEST_PERMISSION_CONNECTION_STORAGE = 1003;
    public static final int REQUEST_PERMISSION_CONNECTION_CALENDAR = 1004;
    public static final int REQUEST_PERMISSION_CONNECTION_WRITE_CONTACTS = 1005;
    public static final int REQUEST_PERMISSION_CONNECTION_READ_CONTACTS = 1005;
    public static final int REQUEST_PERMISSION_CONNECTION_ACCESS_COARSE_LOCATION = 1005;
    public static final int REQUEST_PERMISSION_CONNECTION_ACCESS_FINE_LOCATION = 1006;
    public static final int REQUEST_PERMISSION_CONNECTION_ACCESS_READ_PROFILE = 1007;
    public static final int REQUEST_PERMISSION_CONNECTION_ACCESS_READ_CALL_LOG = 1008;
    public static final int REQUEST_PERMISSION_CONNECTION_ACCESS_WRITE_CALL_LOG = 1009;
    public static final int REQUEST_PERMISSION_CONNECTION_ACCESS_SEND_SMS = 1010;
    public static final int REQUEST_PERMISSION_CONNECTION_ACCESS_READ_SMS = 1011;
    public static final int REQUEST_PERMISSION_CONNECTION_ACCESS_RECEIVE_WAP_PUSH = 1012;
    public static final int REQUEST_PERMISSION_CONNECTION_ACCESS_RECEIVE_MMS = 1013;
    public static final int REQUEST_PERMISSION_CONNECTION_ACCESS_READ_CELL_BROADCASTS = 1014;
    public static final int REQUEST_PERMISSION_CONNECTION_ACCESS_CALL_PHONE = 1015;
    public static final int REQUEST_PERMISSION_CONNECTION_ACCESS_ADD_VOICEMAIL = 1016;
    public static final int REQUEST_PERMISSION_CONNECTION_ACCESS_USE_SIP = 1017;
    public static final int REQUEST_PERMISSION_CONNECTION_ACCESS_PROCESS_OUTGOING_CALLS = 1018;
    public static final int REQUEST_PERMISSION_CONNECTION_READ_CALENDAR = 1019;
    public static final int REQUEST_PERMISSION_CONNECTION_ANSWER_CALL = 1020;
    public static final int REQUEST_PERMISSION_CONNECTION_BACKGROUND_LOCATION = 1021;
    public static final int REQUEST_PERMISSION_CONNECTION_AM_API = 1022;
    public static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1023;

    /**
     * Permission names written as literals rather than Manifest constants; getPermissionList
     * checks them like the others.
     */
    public static final String READ_PROFILE = "android.permission.READ_PROFILE";
    public static final String READ_CELL_BROADCASTS = "android.permission.READ_CELL_BROADCASTS";

    /**
     * getPermissionList checks this only on API levels above 28.
     */
    public static final String ACCESS_BACKGROUND_LOCATION = "android.permission.ACCESS_BACKGROUND_LOCATION";

    /**
     * Actions and extras for the settings screens that the two intent builders open on API 29 and
     * up. The location page receives the location permission group name, not a single permission.
     */
    public static final String LOCATION_PERMISSION_NAME =
            "android.permission-group.LOCATION";
    public static final String MANAGE_APP_PERMISSION =
            "android.intent.action.MANAGE_APP_PERMISSION";
    public static final String EXTRA_PERMISSION_NAME =
            "android.intent.extra.PERMISSION_NAME";
    public static final String MANAGE_APP_PERMISSIONS =
            "android.intent.action.MANAGE_APP_PERMISSIONS";

    /**
     * Reads the flag stored by setNeverShow; a code that was never stored reads false. Example:
     * after setNeverShow(1001, true), isNeverShowEnabled(1001) returns true and every other code
     * still returns false.
     */
    public static boolean isNeverShowEnabled(int requestCodeUniqueIdentifier) {
        boolean result = false;

        Context context = HostManagerApplication.getAppContext();
        SharedPreferences sp = context.getSharedPreferences(PREF_PERMISSION_NEVER_SHOW, Context.MODE_PRIVATE);
        result = sp.getBoolean("#" + requestCodeUniqueIdentifier, false);

        Log.d(TAG, "isNeverShowEnabled()  requestCodeUniqueIdentifier:" + requestCodeUniqueIdentifier + " result:" + result);

        return result;
    }

    /**
     * commit writes synchronously, so an isNeverShowEnabled call made right after this returns the
     * new value.
     */
    public static void setNeverShow(int requestCodeUniqueIdentifier, boolean value) {
        Log.d(TAG, "setNeverShow() requestCodeUniqueIdentifier:" + requestCodeUniqueIdentifier + " value:" + value);

        Context context = HostManagerApplication.getAppContext();
        SharedPreferences sp = context.getSharedPreferences(PREF_PERMISSION_NEVER_SHOW, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("#" + requestCodeUniqueIdentifier, value);
        editor.commit();
    }

    /**
     * Inserts the string msgId into the dialog_permission_message format, then appends a newline
     * and the group list from formatPermission. With an empty array or no resolvable permissions,
     * the result ends with that bare newline.
     */
    public static String getFormattedList(Context context, int msgId, String[] permissionList) {
        String firstMsg = String.format(context.getString(R.string.dialog_permission_message),
                context.getString(msgId));

        return firstMsg + "\n" + formatPermission(permissionList);
    }

    private static String formatPermission(String[] permissionList) {
        String formatedPermissionText = "";

        Log.i(TAG, "permissionList.size()" + permissionList.length);

        // An empty array returns "" before the package manager is touched.
        if (permissionList.length == 0) {
            Log.d(TAG, "returning the string for group as: " + formatedPermissionText);
            return formatedPermissionText;
        }

        Log.i(TAG, "mStringArray.length" + permissionList.length);

        // Whether two permissions of one group collapse into a single line depends on
        // PermissionItem's equals and hashCode. The HashSet also leaves the line order
        // unspecified.
        HashSet<PermissionItem> permissions = new HashSet<PermissionItem>(permissionList.length);

        Context context = HostManagerApplication.getAppContext();
        PackageManager packageManager = context.getPackageManager();

        // Each permission is resolved to its group, and that group's icon and label become a
        // PermissionItem. Any exception, such as an unknown permission name, is logged and that
        // entry skipped, so the list can be shorter than the input.
        for (String permission : permissionList) {
            try {
                PermissionInfo info = packageManager.getPermissionInfo(permission,
                        PackageManager.GET_META_DATA);
                PermissionGroupInfo groupInfo = packageManager.getPermissionGroupInfo(
                        info.group, PackageManager.GET_META_DATA);

                PermissionItem permissionItem = new PermissionItem(groupInfo.loadIcon(packageManager),
                        groupInfo.loadLabel(packageManager).toString());

                permissions.add(permissionItem);

            } catch (Exception e) {
                Log.w(TAG, "Permission label fetch", e);
            }
        }

        // spit out all the group name in the strings.
        if (permissions.size() > 0) {
            // Each item adds one "- label\n" line, giving text such as "- Contacts\n- Location\n".
            ArrayList<PermissionItem> groupNameList = new ArrayList<PermissionItem>(permissions);
            for (PermissionItem permissionItem : groupNameList) {
                Log.d(TAG, "permission group name: " + permissionItem.text);
                formatedPermissionText += "- " + permissionItem.text + "\n";
            }
        }

        Log.d(TAG, "returning the string for group as: " + formatedPermissionText);

        return formatedPermissionText;
    }

    /**
     * Returns the part of a fixed permission set that checkSelfPermission does not report as
     * granted; each boolean below is true when its permission is missing. Example: on API 28, with
     * only READ_SMS and CALL_PHONE missing, the result is [READ_SMS, CALL_PHONE]. An app holding
     * all of them gets an empty list.
     */
    public static ArrayList<String> getPermissionList(Context c) {
        boolean isSMSOk =
                (ActivityCompat.checkSelfPermission(c, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED);

        boolean isPhoneStateOk =
                (ActivityCompat.checkSelfPermission(c, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED);

        boolean isStorageOk =
                (ActivityCompat.checkSelfPermission(c, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);

        boolean isCalendarOk =
                (ActivityCompat.checkSelfPermission(c, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED);
        boolean isCalendarReadOk =
                (ActivityCompat.checkSelfPermission(c, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED);

        boolean isContactsRead =
                (ActivityCompat.checkSelfPermission(c, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED);

        boolean isContactsWrite =
                (ActivityCompat.checkSelfPermission(c, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED);

        boolean isLocationCoarse =
                (ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED);

        boolean isLocationFine =
                (ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED);
        boolean isReadProfile =
                (ActivityCompat.checkSelfPermission(c, READ_PROFILE) != PackageManager.PERMISSION_GRANTED);

        boolean isReadCallLog =
                (ActivityCompat.checkSelfPermission(c, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED);

        boolean isWriteCallLog =
                (ActivityCompat.checkSelfPermission(c, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED);

        boolean isSendSMS =
                (ActivityCompat.checkSelfPermission(c, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED);

        boolean isReadSMS =
                (ActivityCompat.checkSelfPermission(c, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED);

        boolean isReceiveWap =
                (ActivityCompat.checkSelfPermission(c, Manifest.permission.RECEIVE_WAP_PUSH) != PackageManager.PERMISSION_GRANTED);

        boolean isReceiveMMS =
                (ActivityCompat.checkSelfPermission(c, Manifest.permission.RECEIVE_MMS) != PackageManager.PERMISSION_GRANTED);

        boolean isReadCellBroadacasts =
                (ActivityCompat.checkSelfPermission(c,READ_CELL_BROADCASTS) != PackageManager.PERMISSION_GRANTED);

        boolean isCallPhone =
                (ActivityCompat.checkSelfPermission(c, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED);

        // The voicemail permission is named by its string literal, and the same literal is added
        // to the list below.
        boolean isAddVoiceMail =
                (ActivityCompat.checkSelfPermission(c, "com.android.voicemail.permission.ADD_VOICEMAIL") != PackageManager.PERMISSION_GRANTED);

        boolean isUseSip =
                (ActivityCompat.checkSelfPermission(c, Manifest.permission.USE_SIP) != PackageManager.PERMISSION_GRANTED);

        boolean isProcessCall =
                (ActivityCompat.checkSelfPermission(c, Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED);

        // Additions follow the order of the checks above, and callers receive the list in that
        // order.
        ArrayList<String> list = new ArrayList<>();
        if (isSMSOk) {
            list.add(Manifest.permission.RECEIVE_SMS);
        }

        if (isPhoneStateOk) {
            list.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (isStorageOk) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (isCalendarOk) {
            list.add(Manifest.permission.WRITE_CALENDAR);
        }
        if (isCalendarReadOk) {
            list.add(Manifest.permission.READ_CALENDAR);
        }

        if (isContactsRead) {
            list.add(Manifest.permission.READ_CONTACTS);
        }

        if (isContactsWrite) {
            list.add(Manifest.permission.WRITE_CONTACTS);
        }

        if (isLocationCoarse) {
            list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (isLocationFine) {
            list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (isReadProfile) {
            list.add(READ_PROFILE);
        }

        if (isReadCallLog) {
            list.add(Manifest.permission.READ_CALL_LOG);
        }

        if (isWriteCallLog) {
            list.add(Manifest.permission.WRITE_CALL_LOG);
        }

        if (isSendSMS) {
            list.add(Manifest.permission.SEND_SMS);
        }

        if (isReadSMS) {
            list.add(Manifest.permission.READ_SMS);
        }

        if (isReceiveWap) {
            list.add(Manifest.permission.RECEIVE_WAP_PUSH);
        }

        if (isReceiveMMS) {
            list.add(Manifest.permission.RECEIVE_MMS);
        }

        if (isReadCellBroadacasts) {
            list.add(READ_CELL_BROADCASTS);
        }

        if (isCallPhone) {
            list.add(Manifest.permission.CALL_PHONE);
        }

        if (isAddVoiceMail) {
            list.add("com.android.voicemail.permission.ADD_VOICEMAIL");
        }

        if (isUseSip) {
            list.add(Manifest.permission.USE_SIP);
        }

        if (isProcessCall) {
            list.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
        }

        // Background location is checked only from API 29 on. On older levels it never appears in
        // the list, whatever its grant state.
        if (Build.VERSION.SDK_INT > 28) {
            boolean isBackgroundLocationOK = (
                    ActivityCompat.checkSelfPermission(c, ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED);
            if (isBackgroundLocationOK) {
                list.add(ACCESS_BACKGROUND_LOCATION);
            }
        }
        return list;
    }

    /**
     * A null context does nothing; otherwise only notification 121212 is cancelled.
     */
    public static void removeRequestPermissionNotification(Context context) {
        Log.d(TAG, "removeRequestPermissionNotification");
        if (context != null) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(REQUEST_PERMISSION_NOTIFICATION_ID);
        }
    }

    /**
     * Below API 29 this returns an Intent with no action or extras. From API 29 it sets the
     * MANAGE_APP_PERMISSIONS action and the package name, taken from context or from a fixed
     * fallback when context is null. It also sets the hideInfoButton extra.
     */
    public static Intent getIntentForStartAppPermissionsPage(Context context) {
        Intent permissionIntent = new Intent();
        if (Build.VERSION.SDK_INT >= 29) {
            final String permissionAction =
                    PermissionsUtil.MANAGE_APP_PERMISSIONS;
            Log.d(TAG, "getIntentForStartAppPermissionsPage");

            permissionIntent.setAction(permissionAction);
            permissionIntent.putExtra(Intent.EXTRA_PACKAGE_NAME,
                    (context != null) ? context.getPackageName() : "com.samsung.android.gearoplugin");

            permissionIntent.putExtra("hideInfoButton", true);
        }

        return permissionIntent;
    }

    /**
     * Uses the same API 29 gate as getIntentForStartAppPermissionsPage but targets a single
     * permission page. It sets the singular MANAGE_APP_PERMISSION action, the location group name
     * as EXTRA_PERMISSION_NAME, and UserHandleFactory.get().owner() as EXTRA_USER.
     */
    public static Intent getIntentForStartLocationPermissionPage(Context context) {
        Log.d(TAG, "getIntentForStartLocationPermissionPage");

        Intent permissionIntent = new Intent();
        if(Build.VERSION.SDK_INT >= 29) {
            permissionIntent.setAction(MANAGE_APP_PERMISSION);

            permissionIntent.putExtra(Intent.EXTRA_PACKAGE_NAME,
                    context != null ? context.getPackageName() : "com.samsung.android.gearoplugin");
            permissionIntent.putExtra(Intent.EXTRA_USER, UserHandleFactory.get().owner());
            permissionIntent.putExtra(EXTRA_PERMISSION_NAME, LOCATION_PERMISSION_NAME);
        }
        return permissionIntent;
    }
}
