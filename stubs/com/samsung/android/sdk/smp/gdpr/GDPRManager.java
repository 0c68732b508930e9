// Stand-in for a part of the marketing-push SDK (outside code that is not served): the data-protection requests.
// No server sends or takes them, so they are only logged.
package com.samsung.android.sdk.smp.gdpr;

import android.content.Context;

import com.samsung.android.sdk.smp.common.util.SmpLog;

import org.json.JSONObject;

public class GDPRManager {
    private static final String TAG = GDPRManager.class.getSimpleName();

    public static void handleGDPRMessage(Context context, JSONObject message) {
        SmpLog.i(TAG, "GDPR message: " + message);
    }

    public static void requestGetGDPR(Context context, String requestId) {
        SmpLog.i(TAG, "GDPR request " + requestId + ": no server");
    }
}
