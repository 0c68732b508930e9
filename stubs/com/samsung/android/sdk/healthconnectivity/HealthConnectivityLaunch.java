// Stand-in for the health connectivity SDK, which no registry serves: opens Samsung Health when
// the phone has it, handing the caller's six launch arguments on as extras; without it, nothing
// opens.
package com.samsung.android.sdk.healthconnectivity;

import android.content.Context;
import android.content.Intent;

public class HealthConnectivityLaunch {
    public static final String SHEALTH_PACKAGE = "com.sec.android.app.shealth";

    private HealthConnectivityLaunch() {
    }

    public static void launchSamsungHealth(Context context, String arg1, String arg2, String arg3,
                                           String arg4, String arg5, String arg6) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(SHEALTH_PACKAGE);
        if (intent == null) {
            return;
        }
        intent.putExtra("launch_args", new String[] {arg1, arg2, arg3, arg4, arg5, arg6});
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
