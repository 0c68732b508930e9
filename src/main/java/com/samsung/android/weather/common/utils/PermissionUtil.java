/*
 * Checks and requests runtime permissions, treating every permission as granted below Android M,
 * where permissions are granted at install time. requestPermissions narrows the given list to the
 * ones not yet granted. It uses WeatherSharedPreferences to tell first-time requests from repeat
 * ones, then either asks the system for the missing set or shows the caller's dialog instead.
 */
package com.samsung.android.weather.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.samsung.android.weather.common.preferences.WeatherSharedPreferences;

import java.util.ArrayList;

public class PermissionUtil {
    private static final String TAG = PermissionUtil.class.getSimpleName();

    private PermissionUtil() {
    }

    /**
     * Returns true for an empty array, as no entry is denied; meant for grant results delivered
     * after a permission request.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        for (int status : grantResults) {
            if (PackageManager.PERMISSION_GRANTED != status) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null array is treated as not granted, while an empty array on M and later returns true.
     */
    public static boolean hasSelfPermission(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (permissions != null) {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasSelfPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Returns true when the system request was issued or the device is below M; returns false when
     * the activity was finished or the dialog was shown instead.
     */
    public static boolean requestPermissions(final Activity activity, String[] permissions, AlertDialog dialog) {
        boolean result = false;
        if (permissions == null) {
            Log.d(TAG, "permissions is null");
            activity.finish();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ArrayList<String> unsatisfiedPermissions = new ArrayList<>();
                for (String permission : permissions) {
                    if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        unsatisfiedPermissions.add(permission);
                    }
                }

                if (unsatisfiedPermissions.isEmpty()) {
                    Log.d(TAG, "Request permission activity was called even though all permissions are satisfied.");
                    activity.finish();
                    return result;
                } else {
                    // Permissions never requested before are skipped, as are those that still
                    // allow a rationale; the first one that was requested before and allows no
                    // rationale shows the dialog and stops, so no system request is made.
                    for (String permission : unsatisfiedPermissions) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!WeatherSharedPreferences.isPermissionRequested(activity, permission)) {
                                Log.d(TAG, "requestPermissions. permission has not been requested: " + permission);
                                continue;
                            }
                        }
                        if (activity.shouldShowRequestPermissionRationale(permission)) {
                            continue;
                        } else {
                            if (dialog != null) {
                                dialog.show();
                            }
                            return result;
                        }
                    }
                    String[] unsatisfiedList = unsatisfiedPermissions.toArray(new String[unsatisfiedPermissions.size()]);
                    // Requests all missing permissions at once; the result arrives in the
                    // activity's permission callback with request code 27000.
                    activity.requestPermissions(unsatisfiedList, 27000);
                }
            }

            result = true;
        }

        return result;
    }
}
