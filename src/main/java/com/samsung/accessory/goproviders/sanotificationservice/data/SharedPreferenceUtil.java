/*
 * Reads and writes two notification-service values in a shared-preferences file named
 * "notification_service". Both methods obtain that file through the context returned by
 * FileEncryptionUtils.getEncryptionContext, with MODE_MULTI_PROCESS. Each method logs and swallows
 * any exception, so callers never see a failure.
 */
package com.samsung.accessory.goproviders.sanotificationservice.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

public class SharedPreferenceUtil {
    private static final String TAG = "SharedPreferenceUtil";

    private static final String NOTIFICATION_SERVICE_NAME = "notification_service";

    private static final String NOTIFICATION_LISTENER_STATE = "nls_state";

    private static final String NOTIFICATION_WEB_PREVIEW = "web_preview_value";


    /**
     * Stores the listener state under "nls_state". apply() updates the in-memory preferences at
     * once and writes to disk in the background, so a failed disk write is not reported to the
     * caller.
     */
    public static void setNotificationListenerState(Context context, boolean startWearConnect) {
        try {
            NSLog.c(TAG, "setNotificationListenerState isEnabled : " + startWearConnect);
            Context muptiPhoneContext = FileEncryptionUtils.getEncryptionContext(context);
            SharedPreferences preferences = muptiPhoneContext.getSharedPreferences(NOTIFICATION_SERVICE_NAME, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(NOTIFICATION_LISTENER_STATE, startWearConnect);
            editor.apply();
        } catch (Exception ex) {
            NSLog.d(TAG, "setNotificationListenerState", ex.toString());
        }
    }

    /**
     * Returns the int under "web_preview_value". The result is 0 when the key is absent, and also
     * when an exception occurs before the read, because value starts at 0.
     */
    public static int getWebPreviewValue(Context context) {
        int value = 0;
        try {
            Context muptiPhoneContext = FileEncryptionUtils.getEncryptionContext(context);
            SharedPreferences preferences = muptiPhoneContext.getSharedPreferences(NOTIFICATION_SERVICE_NAME, Context.MODE_MULTI_PROCESS);
            value = preferences.getInt(NOTIFICATION_WEB_PREVIEW, 0);
            NSLog.c(TAG, "getWebPreviewLevel val : "+value);
        } catch (Exception ex) {
            NSLog.d(TAG, "getWebPreviewValue", ex.toString());
        }
        return value;
    }

}
