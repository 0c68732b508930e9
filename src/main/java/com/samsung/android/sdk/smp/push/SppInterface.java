/*
 * Starts SPP registration by sending a service intent to the SPP client package. It first checks
 * that the package is installed and an SPP app id is configured, and reports a failure of either
 * check to PushHelper (SMP_5002 or SMP_5001). switchToSPPIfNot registers whenever the saved push
 * type is not spp.
 */
package com.samsung.android.sdk.smp.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.preference.InitOptionsHolder;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.SmpLog;

public class SppInterface {
    private static final String TAG = SppInterface.class.getSimpleName();

    private static final String SPP_PACKAGE = "com.sec.spp.push";
    public static final int SPP_DEACTIVATED_SERVICE_ERROR = 4017;

    private static boolean isSppInstalled(final Context context) {
        try {
            // Any exception, such as NameNotFoundException, counts as not installed.
            context.getPackageManager().getPackageInfo(SPP_PACKAGE, 0);
            return true;
        } catch(Exception e) {
        }
        return false;
    }

    public static void register(final Context context) {
        SmpLog.i(TAG, "type : spp");

        if (!isSppInstalled(context)) {
            PushHelper.getInstance().handlePushRegistrationFail(
                    context,
                    "spp",
                    "SMP_5002",
                    "SPP is not installed");
            return;
        }

        String sppAppId = InitOptionsHolder.getInstance().getSppAppId(context);
        if (TextUtils.isEmpty(sppAppId)) {
            PushHelper.getInstance().handlePushRegistrationFail(
                    context,
                    "spp",
                    "SMP_5001",
                    "Spp AppId is not set. Should set SmpInitOptions.Option.SPP_APPID");
            return;
        }

        Intent regIntent = new Intent("com.sec.spp.push.PUSH_CLIENT_SERVICE_ACTION");
        regIntent.putExtra("reqType", 1);
        regIntent.putExtra("appId", sppAppId);
        // The caller's package name is sent as userdata alongside the app id.
        regIntent.putExtra("userdata", context.getPackageName());
        // Setting the package makes the service intent explicit, which Android 5.0 and later
        // require for startService.
        regIntent.setPackage(SPP_PACKAGE);
        context.startService(regIntent);
    }

    /**
     * Returns true when registration was started, not when it finished. Unlike the FCM switch,
     * this does not enable FCM auto-init.
     */
    public static boolean switchToSPPIfNot(Context context) {
        String pushType = PrefManager.getInstance(context).getPushType();
        if (!"spp".equals(pushType)) {
            SmpLog.hi(TAG, "switch " + pushType + " to SPP");
            register(context);
            return true;
        }

        return false;
    }
}
