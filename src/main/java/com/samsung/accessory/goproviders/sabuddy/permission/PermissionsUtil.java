/*
 * Shows a dialog that explains why runtime permissions are needed and offers a way to grant them.
 * The dialog text is the formatted reason followed by one line per requested permission, giving
 * the label of that permission's group as resolved through PackageManager. The settings button
 * opens this app's details screen with startActivityForResult, using a request code from
 * RequestPermissionsActivityBase, so the result comes back to the calling activity. Both the
 * Cancel button and a back-key cancel finish the activity, but only when the caller asks for it.
 */
package com.samsung.accessory.goproviders.sabuddy.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.util.Log;

import com.samsung.accessory.goproviders.R;

import java.util.ArrayList;

/**
 * 권한에 대한 유틸 클래스
 */

public class PermissionsUtil {

    /**
     * Permission name callers can pass in the list given to showReqeustPermissionPopup.
     */
    public static final String CONTACTS = "android.permission.READ_CONTACTS";
    private static final String TAG = "RuntimePermissions - PermissionsUtil";
    // --------------------------------------------
    // RequestPermission Functions
    // --------------------------------------------
    public static final int REQUEST_FOR_APP = 0;

    /**
     * 요청한 권한에 대한 권한 그룹명을 가져옴.
     *
     * @param permission will be rquired permission
     * @return permission group string
     */
    public static String getPermissionGroupString(Context context, String permission) {
        // Stays null, and is returned as null, when there is no PackageManager or when the
        // permission or its group is not known to the system.
        String permissionGroupString = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return permissionGroupString;
            }

            PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, PackageManager.GET_PERMISSIONS);
            PermissionGroupInfo permissionGroupInfo = packageManager.getPermissionGroupInfo(permissionInfo.group, PackageManager.GET_PERMISSIONS);
            // The group's label resource id is resolved with the passed context's resources.
            permissionGroupString = context.getResources().getString(permissionGroupInfo.labelRes);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return permissionGroupString;
    }

    /**
     * 권한을 요청하였을 경우, 사용자에게 왜 권한이 필요한지 팝업을 띄어주는 UI
     *
     * @param activity         activity that shows the popup
     * @param reason           will be char sequence that want to show popup
     * @param popupDialogMode  REQUEST_FOR_APP, or any other value for a single function
     * @return dialog
     */
    public static AlertDialog showReqeustPermissionPopup(
        final Activity activity,
        int popupDialogMode,
        String reason,
        ArrayList<String> requiredPermissions,
        final boolean finishActivityWhenCancel
    ) {

        // Each permission adds its own "\n-label" line, so two permissions in the same group
        // produce two identical lines, and an empty list adds nothing after the reason.
        StringBuilder sb = new StringBuilder();
        for (String permission : requiredPermissions) {
            sb.append("\n-" + PermissionsUtil.getPermissionGroupString(activity, permission));
        }

        String body = "";
        // REQUEST_FOR_APP (0) selects the whole-app wording; any other mode selects the
        // single-function wording, with reason filled in as the format argument in both cases.
        if (popupDialogMode == REQUEST_FOR_APP) {
            body = activity.getString(R.string.permission_popup_app, reason) + sb.toString();
        } else {
            body = activity.getString(R.string.permission_popup_function, reason) + sb.toString();
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(body);

        alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                if (finishActivityWhenCancel) {
                    activity.finish();
                }

            }
        });

        // Only opens the settings screen; whatever the user changes there is handled by the
        // activity's result callback, not here.
        alertDialogBuilder.setPositiveButton(R.string.action_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                startPermissionSettingActivity(activity);

            }
        });

        // Handles the back key; touches outside cannot cancel because
        // setCanceledOnTouchOutside(false) is set below, so this and the Cancel button are the
        // only ways the activity gets finished.
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                if (finishActivityWhenCancel) {
                    activity.finish();
                }
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        return alertDialog;
    }

    /**
     * Opens the application details settings screen of this package.
     */
    private static void startPermissionSettingActivity(Activity activity) {
        Intent goPermisionSettingIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        goPermisionSettingIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The "package:" URI points the details screen at the calling activity's own package.
        goPermisionSettingIntent.setData(Uri.parse("package:" + activity.getPackageName()));

        try {
            activity.startActivityForResult(goPermisionSettingIntent, RequestPermissionsActivityBase.ACTIVITY_FLAG_REQUEST_PERMISSION_SETTING_RESULT_CODE);
        } catch (ActivityNotFoundException e) {
            // If no activity handles the intent, only a warning is logged; the dialog is already
            // gone, and the activity stays open.
            Log.w(TAG, "No app can handle android.intent.action.MANAGE_APP_PERMISSIONS");
        }
    }
}
