/*
 * Checks runtime permissions and, when any required one is missing, starts the permission request
 * activity, passing the caller's previous intent string under KEY_PREVIOUS_INTENT. The dialog path
 * first reads the app's target SDK. Below Marshmallow, or when that lookup fails and returns 0,
 * nothing is launched. isRequiredPermissionEnabled gives the overall answer and
 * getDisabledPermissionList returns the missing permissions, both using the same granted check.
 */
package com.sec.android.fotaprovider.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.samsung.android.fotaprovider.log.Log;
import com.sec.android.fotaprovider.ui.PermissionsRequestActivity;

import java.util.ArrayList;

public class PermissionsUtil {

    public static final int REQUEST_PERMISSION_CODE_ON_LAUNCH = 101;
    /**
     * The permissions checked by showRequestPermissionsDialog; granting only some of them still
     * triggers the request activity.
     */
    public static final String[] REQUIRED_PERMISSION = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE};
    public static final String KEY_PREVIOUS_INTENT = "previousIntent";
    /**
     * Kept in a static field and replaced on every launch, so only the latest intent is held.
     */
    private static Intent permissionActivityIntent = null;

    public static void showRequestPermissionsDialog(Context context, String previousIntent) {

        Log.D("");

        if (getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
            if (!isRequiredPermissionEnabled(context, REQUIRED_PERMISSION)) {
                permissionActivityIntent = new Intent(context, PermissionsRequestActivity.class);
                // NEW_TASK lets a non-activity context start the activity. SINGLE_TOP with
                // REORDER_TO_FRONT brings an existing instance forward instead of stacking another
                // one.
                permissionActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                permissionActivityIntent.putExtra(KEY_PREVIOUS_INTENT, previousIntent);
                context.startActivity(permissionActivityIntent);
            }
        }
    }

    /**
     * Returns false at the first permission that is not granted, and returns true for an empty
     * array.
     */
    public static boolean isRequiredPermissionEnabled(Context context, String[] permissions){

        Log.D("");

        boolean isRequiredPermissionEnabled = false;
        for (String permission : permissions) {
            if (!(ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)){
                return isRequiredPermissionEnabled;
            }
        }
        isRequiredPermissionEnabled = true;

        return isRequiredPermissionEnabled;
    }

    /**
     * Keeps the input order and returns an empty list when every permission is granted.
     */
    public static ArrayList<String> getDisabledPermissionList(Context context, String[] permissions){
        ArrayList<String> requestPermissionsList = new ArrayList<String>();
        for (String permission : permissions) {
            if (!(ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)){
                requestPermissionsList.add(permission);
            }
        }

        return requestPermissionsList;
    }

    /**
     * Returns 0 when the package lookup fails, which keeps showRequestPermissionsDialog from
     * launching anything.
     */
    private static int getTargetSdkVersion(Context pContext) {

        int targetSdkVersion = 0;

        try {
            PackageInfo packageInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);

            targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            Log.E(e.toString());
        }

        return targetSdkVersion;
    }
}
