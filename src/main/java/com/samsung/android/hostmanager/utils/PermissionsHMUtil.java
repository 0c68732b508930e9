/*
 * Finds which of the app's runtime permissions are still denied, groups permission names into
 * display labels, and keeps a per-identifier "never show" flag. The flags live in one private
 * SharedPreferences file reached through the application context from HMApplication, keyed by "#"
 * plus the integer identifier. formatPermission resolves each permission's group through
 * PackageManager first and falls back to two hardcoded substring mappings that follow the same
 * branch order. The remaining helpers cancel the permission-request notification and build an
 * intent for the app's system settings page.
 */
package com.samsung.android.hostmanager.utils;

import com.samsung.android.hostmanager.log.Log;
import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;

import java.util.ArrayList;
import java.util.HashSet;

public class PermissionsHMUtil {
    private static final String TAG  = PermissionsHMUtil.class.getSimpleName();
    /**
     * Name of the SharedPreferences file that holds the never-show flags; both isNeverShowEnabled
     * and setNeverShow must use it so that reads see earlier writes.
     */
    private static final  String PREF_PERMISSION_NEVER_SHOW = "pref_permission_never_show";

    /**
     * Reads the flag stored under "#" plus the identifier, so identifier 1001 is looked up as key
     * "#1001"; mode 0 opens the file as private, and an identifier never written yields false.
     */
    public static boolean isNeverShowEnabled(int requestCodeUniqueIdentifier) {
        boolean isSet = HMApplication.getAppContext().getSharedPreferences(PREF_PERMISSION_NEVER_SHOW,0).getBoolean("#" + requestCodeUniqueIdentifier, false);
        Log.d(TAG,"isNeverShowEnabled()  requestCodeUniqueIdentifier:"+requestCodeUniqueIdentifier+" result:"+isSet);
        return isSet;
    }

    /**
     * Stores the flag under the same "#" plus identifier key that isNeverShowEnabled reads;
     * commit() writes synchronously, so a read made right after this call sees the new value.
     */
    public static void setNeverShow(int requestCodeUniqueIdentifier, boolean value) {
        Log.d(TAG,"setNeverShow() requestCodeUniqueIdentifier:"+requestCodeUniqueIdentifier+" value:"+value);
        SharedPreferences.Editor prefs=HMApplication.getAppContext().getSharedPreferences(PREF_PERMISSION_NEVER_SHOW,0).edit();
        prefs.putBoolean("#" + requestCodeUniqueIdentifier, value);
        prefs.commit();
    }

    /**
     * Notification id that removeRequestPermissionNotification cancels; a notification posted
     * under another id is not removed by that method.
     */
    public static final int REQUEST_PERMISSION_NOTIFICATION_ID = 121212;
    public static final int REQUEST_PERMISSION_NOTIFICATION_ACCESS_ID = 121213;

    /**
     * Integer identifiers in the 1001 to 1020 range; several share a value, so code that switches
     * on them cannot tell those entries apart.
     */
    public static final int REQUEST_PERMISSION_CONNECTION_SMS = 1001;
    public static final int REQUEST_PERMISSION_CONNECTION_PHONE_STATE = 1002;
    public static final int REQUEST_PERMISSION_CONNECTION_STORAGE = 1003;
    public static final int REQUEST_PERMISSION_CONNECTION_CALENDAR = 1004;
    public static final int REQUEST_PERMISSION_CONNECTION_READ_CONTACTS = 1005;
    public static final int REQUEST_PERMISSION_CONNECTION_WRITE_CONTACTS = 1005;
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


    /**
     * Permission names written out as literal strings rather than taken from Manifest.permission;
     * getPermissionList checks and returns them exactly as spelled here.
     */
    public static final String READ_PROFILE = "android.permission.READ_PROFILE";
    public static final String ACCESS_BACKGROUND_LOCATION = "android.permission.ACCESS_BACKGROUND_LOCATION";
    public static final String READ_CELL_BROADCASTS = "android.permission.READ_CELL_BROADCASTS";


    /**
     * Display entry for one permission group, with an optional icon and a label; formatPermission
     * collects these in a HashSet, so equality decides which entries merge.
     */
    public static class PermissionItem {
        public Drawable icon;
        public String text;

        /**
         * Used for hardcoded fallback groups, which carry a label but no icon, so icon stays null.
         */
        public PermissionItem(String text) {
            this.text = text;
        }

        public PermissionItem(Drawable icon, String text) {
            this.icon = icon;
            this.text = text;
        }

        /**
         * Equality compares only the label text and ignores the icon, so a PackageManager entry
         * and a fallback entry with the same label count as one item; the cast assumes the other
         * object is a PermissionItem with non-null text.
         */
        @Override
        public boolean equals(Object obj) {
            Log.d(TAG, "equals");
            return this.text.equals(((PermissionItem) obj).text);
        }

        /**
         * Hashes the same text that equals compares, keeping the two consistent so HashSet
         * deduplication works; a null text hashes to 0.
         */
        @Override
        public int hashCode() {
            return text != null ? text.hashCode() : 0;
        }
    }

    /**
     * Maps a permission name to a localized group label from string resources by substring match,
     * testing branches top to bottom so the first match wins; a name matching no branch, such as
     * READ_PROFILE or READ_CELL_BROADCASTS, yields null.
     */
    private static PermissionItem getPermissionGroup(String s, Context context) {
        PermissionItem permissionItem = null;
        // Matching uses contains, so a full name such as "android.permission.READ_SMS" and the
        // bare "READ_SMS" both select the SMS title.
        if(s.contains("RECEIVE_SMS") || s.contains("SEND_SMS") || s.contains("READ_SMS") || s.contains("RECEIVE_WAP_PUSH") || s.contains("RECEIVE_MMS")){
            String text = context.getResources().getString(R.string.permission_sms_title);
            permissionItem = new PermissionItem(text);
        }else if(s.contains("READ_PHONE_STATE") || s.contains("CALL_PHONE") || s.contains("ADD_VOICEMAIL") || s.contains("USE_SIP") || s.contains("ANSWER_PHONE_CALLS")){
            String text = context.getResources().getString(R.string.permission_phone_title);
            permissionItem = new PermissionItem(text);
        }else if(s.contains("WRITE_EXTERNAL_STORAGE")){
            String text = context.getResources().getString(R.string.permission_storage_title);
            permissionItem = new PermissionItem(text);
        }else if(s.contains("WRITE_CALENDAR") || s.contains("READ_CALENDAR")){
            String text = context.getResources().getString(R.string.permission_calendar_title);
            permissionItem = new PermissionItem(text);
        }else if(s.contains("READ_CONTACTS") || s.contains("WRITE_CONTACTS")){
            String text = context.getResources().getString(R.string.permission_contacts_title);
            permissionItem = new PermissionItem(text);
        }
        else if(s.contains("ACCESS_COARSE_LOCATION") || s.contains("ACCESS_FINE_LOCATION") || s.contains("ACCESS_BACKGROUND_LOCATION")){
            String text = context.getResources().getString(R.string.permission_location_title);
            permissionItem = new PermissionItem(text);
        }
        else if(s.contains("CAMERA")){
            String text = context.getResources().getString(R.string.permission_camera_title);
            permissionItem = new PermissionItem(text);
        }else if(s.contains("READ_CALL_LOG") || s.contains("WRITE_CALL_LOG") || s.contains("PROCESS_OUTGOING_CALLS")){
            String text = context.getResources().getString(R.string.permission_calllog_title);
            permissionItem = new PermissionItem(text);
        }
        return permissionItem;
    }


    /**
     * Returns the platform group name for a permission using the same branches, in the same order,
     * as getPermissionGroup, so both fallbacks agree on grouping; an unmatched name returns null,
     * which formatPermission treats as "no group".
     */
    private static String getHardcodeGroupName(String permission){
        String s = null;
        if(permission.contains("RECEIVE_SMS") || permission.contains("SEND_SMS") || permission.contains("READ_SMS") || permission.contains("RECEIVE_WAP_PUSH") || permission.contains("RECEIVE_MMS")){
            s = "android.permission-group.SMS";
        }else if(permission.contains("READ_PHONE_STATE") || permission.contains("CALL_PHONE") || permission.contains("ADD_VOICEMAIL") || permission.contains("USE_SIP") || permission.contains("ANSWER_PHONE_CALLS")){
            s = "android.permission-group.PHONE";
        }else if(permission.contains("WRITE_EXTERNAL_STORAGE")){
            s = "android.permission-group.STORAGE";
        }else if(permission.contains("WRITE_CALENDAR") || permission.contains("READ_CALENDAR")){
            s = "android.permission-group.CALENDAR";
        }else if(permission.contains("READ_CONTACTS") || permission.contains("WRITE_CONTACTS")){
            s = "android.permission-group.CONTACTS";
        }else if(permission.contains("ACCESS_COARSE_LOCATION") || permission.contains("ACCESS_FINE_LOCATION") || permission.contains("ACCESS_BACKGROUND_LOCATION")){
            s = "android.permission-group.LOCATION";
        }else if(permission.contains("CAMERA")){
            s = "android.permission-group.CAMERA";
        }else if(permission.contains("READ_CALL_LOG") || permission.contains("WRITE_CALL_LOG") || permission.contains("PROCESS_OUTGOING_CALLS")){
            s = "android.permission-group.CALL_LOG";
        }
        return s;

    }

    /**
     * Turns permission names into one bullet line per distinct group label, each "- label"
     * followed by a newline; an empty array returns the empty string.
     */
    private static String formatPermission(String[] mStringArray , Context context) {
        Log.i(TAG,"permissionList.size()"+mStringArray.length);
        String permissionString = "";
        if (mStringArray.length != 0) {
            Log.i(TAG,"mStringArray.length"+mStringArray.length);
            // The set holds one entry per label text; for example READ_SMS and SEND_SMS both
            // resolve to the SMS group and add one item, giving a single line.
            HashSet<PermissionItem> permissionGroupSet = new HashSet<>(mStringArray.length);
            String group;

            PackageManager packageManager = HMApplication.getAppContext().getPackageManager();

            for (String cur : mStringArray) {
                Log.d(TAG, "permission : " + cur);
                try {
                    // Throws for a permission name the device does not know; the catch below logs
                    // it and moves on to the next name, so one bad entry drops only itself.
                    group = packageManager.getPermissionInfo(cur, PackageManager.GET_META_DATA).group;

                    // When the platform reports the undefined group, the hardcoded name replaces
                    // it; that lookup may return null, which sends control to the resource-string
                    // fallback in the else branch.
                    if(group != null && group.equalsIgnoreCase("android.permission-group.UNDEFINED")){ // undefined group, fall back to hardcoded mapping
                        group = getHardcodeGroupName(cur);
                        Log.i(TAG, "Match: " +cur+" with group: "+group);
                    }

                    // With a usable group name, both icon and label come from PackageManager, so
                    // the label follows the device's own wording and locale.
                    if (group != null && !group.isEmpty()) {
                        PermissionGroupInfo pgi = packageManager.getPermissionGroupInfo(group, PackageManager.GET_META_DATA);
                        permissionGroupSet.add(new PermissionItem(pgi.loadIcon(packageManager), pgi.loadLabel(packageManager).toString()));
                    }else{
                        // Reached when the permission has no group at all; the string-resource
                        // mapping is tried, and a permission it cannot match adds nothing.
                        PermissionItem item = getPermissionGroup(cur, context);
                        if(item != null) {
                            permissionGroupSet.add(item);
                            Log.i(TAG, "Read hardcode permission group: " + cur+ " match: "+item.text);
                        }

                    }
                } catch (Exception e) {
                    Log.w(TAG, "Permission label fetch", e);
                }
            }
            Log.d(TAG, "Permissiongroupset size: " + permissionGroupSet.size());
            // The copy into a list keeps HashSet iteration order, so the lines do not follow the
            // input order and may vary between runs.
            if (permissionGroupSet.size() > 0) {
                ArrayList<PermissionItem> permissionGroupList = new ArrayList<>(permissionGroupSet);

                for (PermissionItem cur : permissionGroupList) {
                    Log.d(TAG, "permission group name: " + cur.text);
                    permissionString += "- " + cur.text + "\n";
                }
            }
        }
        Log.d(TAG, "returning the string for group as: " + permissionString);
        return permissionString;
    }

    /**
     * Returns every checked permission that is not granted, in the fixed order of the checks
     * below; an empty list means all of them are granted.
     */
    public static ArrayList<String> getPermissionList(Context mContext) {

        // Each result is PERMISSION_GRANTED or PERMISSION_DENIED; every value is compared against
        // PERMISSION_GRANTED below, so any result other than granted adds the permission.
        int recvSmsResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_SMS);
        int readPhoneResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
        int storageResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int calendarResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALENDAR);
        int readCalendarResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR);
        int readContactsResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS);
        int writeContactsResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CONTACTS);
        int coarseResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
        int readProfileResult = ActivityCompat.checkSelfPermission(mContext, READ_PROFILE);
        int readCallLogResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG);
        int writeCallLogResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALL_LOG);
        int sendSmsResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.SEND_SMS);
        int readSmsResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS);
        int receiveWapPushResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_WAP_PUSH);
        int receiveMmsResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_MMS);
        int readCellBroadcastsResult = ActivityCompat.checkSelfPermission(mContext, READ_CELL_BROADCASTS);
        int callPhoneResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
        // The voicemail permission is named by its literal string, and the same literal is added
        // below, so the check and the returned name match.
        int addVoicemailResult = ActivityCompat.checkSelfPermission(mContext, "com.android.voicemail.permission.ADD_VOICEMAIL");
        int useSipResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.USE_SIP);
        int processOutgoingCallsResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.PROCESS_OUTGOING_CALLS);

        ArrayList<String> permissionList = new ArrayList<>();

        if (recvSmsResult != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.RECEIVE_SMS);
        }

        if (readPhoneResult != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (storageResult != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (calendarResult != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_CALENDAR);
        }

        if (readCalendarResult != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_CALENDAR);
        }

        if (readContactsResult != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_CONTACTS);
        }

        if (writeContactsResult != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_CONTACTS);
        }

        if (coarseResult != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (fineResult != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (readProfileResult != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(READ_PROFILE);
        }

        if (readCallLogResult != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(android.Manifest.permission.READ_CALL_LOG);
        }

        if (writeCallLogResult != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(android.Manifest.permission.WRITE_CALL_LOG);
        }

        if (sendSmsResult != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.SEND_SMS);
        }

        if (readSmsResult != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_SMS);
        }

        if (receiveWapPushResult != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.RECEIVE_WAP_PUSH);
        }

        if (receiveMmsResult != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.RECEIVE_MMS);
        }

        if (readCellBroadcastsResult != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(READ_CELL_BROADCASTS);
        }

        if (callPhoneResult != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.CALL_PHONE);
        }

        if (addVoicemailResult != PackageManager.PERMISSION_GRANTED) {
            permissionList.add("com.android.voicemail.permission.ADD_VOICEMAIL");
        }

        if (useSipResult != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.USE_SIP);
        }

        if (processOutgoingCallsResult != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
        }

        // Background location is checked only above API 28, which means API 29 and later; on older
        // devices it is never added.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            int BACKGROUND_LOCATION = ActivityCompat.checkSelfPermission(mContext, ACCESS_BACKGROUND_LOCATION);
            if (BACKGROUND_LOCATION != PackageManager.PERMISSION_GRANTED)
                permissionList.add(ACCESS_BACKGROUND_LOCATION);
        }

        // Logs each missing permission in list order for tracing; it does not change the list.
        for (String cur : permissionList) {
            Log.d(TAG, "permissionList : " + cur);
        }


        return permissionList;
    }

    /**
     * Does nothing when context is null; otherwise it cancels the notification this app posted
     * under REQUEST_PERMISSION_NOTIFICATION_ID with no tag.
     */
    public static void removeRequestPermissionNotification(Context context) {
        Log.d(TAG, "removeRequestPermissionNotification");
        if(context != null) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(REQUEST_PERMISSION_NOTIFICATION_ID);
        }

    }

    /**
     * Builds an intent for the system app-details settings screen of this package, using a
     * "package:" URI made from the context's package name; the intent is returned, not started, so
     * the caller must launch it.
     */
    public static Intent startManagePermissionsActivity(Context context) {
        Log.d(TAG, "startManagePermissionsActivity");
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        return intent;
    }
}
