/*
 * Checks at runtime whether the app holds the contacts and call-log permissions and, if not, posts
 * a high-priority notification asking the user to grant them. startNotificationForPermissionCheck
 * is the entry point, and it checks only when SAContactB2Utils.isAPIVersionMoreThen22() returns
 * true. Tapping the notification or its action fires a broadcast that mBroadcastReceiver catches.
 * The receiver opens this app's settings page and clears the notifications. Notification texts are
 * looked up by resource name in the contacts app's package, and the notification manager and
 * receiver are static state shared by every caller.
 */
package com.samsung.accessory.goproviders.sacontact.utils;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import com.samsung.accessory.goproviders.R;
import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.hostmanager.utils.CommonUtils;

public class SAContactB2PermissionsNoti {

    /**
     * The receiver's filter and the pending intent both use this action, so they must stay equal
     * for a tap to reach mBroadcastReceiver.
     */
    public static final String GEAR_RUNTIME_PERMISSION_SETTINGS = "GEAR_RUNTIME_PERMISSION_SETTINGS";

    private static final String TAG = "SAContactPermissionCheck";
    /**
     * Set lazily in isShowNotification; the receiver uses it to cancel, which works because the
     * broadcast can only come from a notification posted after it was set.
     */
    private static NotificationManager mNotiManager = null;
    private static String packageName = null;
    private static final  String[]  REQUIRED_PERMISSIONS = new String []
            {
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_CALL_LOG
            };

    /**
     * Stops at the first permission not granted, so when READ_CONTACTS is denied READ_CALL_LOG is
     * never checked; also overwrites the static packageName.
     */
    private static boolean hasPermissions(Context context) {
        packageName = context.getPackageName();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG,  packageName+ " need to get the Contacts Permission");
                return false;
            }
        }
        return true;
    } // end of method

    /**
     * Returns true when the check is skipped or every permission is granted; false means the
     * notification has just been posted.
     */
    public static boolean startNotificationForPermissionCheck(Context context) {
        if (SAContactB2Utils.isAPIVersionMoreThen22()) {
            if (!hasPermissions(context)) {
                isShowNotification(context);
                return false;
            }
        }
        return true;
    } // end of method

    private static void isShowNotification(Context context) {
        // Registered on the application context so it outlives the caller's context; each call
        // registers the same receiver again.
        context.getApplicationContext().registerReceiver(mBroadcastReceiver,
                new IntentFilter(GEAR_RUNTIME_PERMISSION_SETTINGS));

        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0 and this
        // action, so only the newest one can fire.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                new Intent(GEAR_RUNTIME_PERMISSION_SETTINGS), PendingIntent.FLAG_CANCEL_CURRENT);


        // Any of these lookups can yield null when the contacts package or the named string is
        // missing.
        String msgText  = getStringFromContacts(context, "permission_popup_app");
        String actionText  = getStringFromContacts(context, "menu_settings");

        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.indicator_gear2);

        builder.setContentTitle(getStringFromContacts(context, "speech_recognizer_error_insufficient_permissions"));
        builder.setContentText(getStringFromContacts(context, "speech_recognizer_error_insufficient_permissions"));
        builder.setContentIntent(pi);
        builder.addAction(0, actionText, pi);
        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_MAX);

        msgText += "\n"+"-contacts";

        Notification.BigTextStyle bigStyle = new Notification.BigTextStyle(builder);
        Notification  notification = bigStyle.bigText(msgText).build();

        if (null == mNotiManager) {
            mNotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // Together with the tag passed to notify, this fixed id makes a repeat call replace the
        // earlier notification instead of adding another.
        int notiID = 11;

        mNotiManager.cancel(notiID);
        mNotiManager.notify("Sacontacts Permission", notiID, notification);

    }

    private static BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive action = " + action);
            if (action == null) {
                Log.i(TAG, "onReceive = intent.getAction() == null!");
            } else {
                if (action.equals(GEAR_RUNTIME_PERMISSION_SETTINGS)) {
                    Intent it = new Intent( "android.settings.APPLICATION_DETAILS_SETTINGS" );
                    // NEW_TASK is needed because the activity is started from a receiver context,
                    // not an activity.
                    it.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    it.setData( Uri.parse( "package:" + context.getPackageName() ) );
                    context.startActivity( it );

                    Log.i(TAG, "onReceive context.getPackageName() = " + context.getPackageName());
                    // Asks the system to close open dialogs, such as the notification shade, so
                    // the settings page is visible.
                    Intent it1 = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                    context.sendBroadcast(it1);

                    mNotiManager.cancelAll();
                }
            }

        }
    }; // end of class

    /**
     * Loads the contacts package's resources, resolves the string id by name and formats it with
     * this app's package name as the argument; any exception is printed and null is returned.
     */
    private static String getStringFromContacts(Context context, String name) {
        String retVal = null;
        String packageName =  getContactsPackageName();
        try {
            Resources  res = context.getPackageManager().getResourcesForApplication(packageName);
            int resID = res.getIdentifier(name, "string", packageName);
            retVal = res.getString(resID, context.getPackageName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    } // end of method

    /**
     * Starts from com.android.contacts and, when the device check in CommonUtils passes, reads the
     * name from a floating-feature key that defaults to the same value.
     */
    private static String getContactsPackageName () {
        String samsungContactsPackageName = "com.android.contacts";
        String googlePackageName = "com.android.contacts" ;
        String packageName = samsungContactsPackageName;

        if (CommonUtils.isSamsungDevice()) {
            packageName = FloatingFeatureFactory.get().getString("SEC_FLOATING_FEATURE_CONTACTS_CONFIG_PACKAGE_NAME", googlePackageName);
            if (samsungContactsPackageName.equals(packageName)) {
                packageName = samsungContactsPackageName;
            }
        }
        return packageName;
    } // end of method
}
