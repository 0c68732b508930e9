package com.samsung.accessory.goproviders.sabuddy.permission;

/**
 * Holds the request code with which the buddy picker starts the app's permission settings, so the
 * activity can recognise the return from them.
 */
public class RequestPermissionsActivityBase {
    public static final int ACTIVITY_FLAG_REQUEST_PERMISSION_SETTING_RESULT_CODE = 27001;
}
