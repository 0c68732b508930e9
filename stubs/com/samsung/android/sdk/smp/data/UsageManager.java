// Stand-in for a part of the marketing-push SDK (outside code that is not served): app usage it keeps; nothing is
// sent, so it is only logged.
package com.samsung.android.sdk.smp.data;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.sdk.smp.common.util.SmpLog;

public class UsageManager {
    public static void saveAppUsage(Context context, Bundle data) {
        SmpLog.i(UsageManager.class.getSimpleName(), "app usage: " + data);
    }
}
