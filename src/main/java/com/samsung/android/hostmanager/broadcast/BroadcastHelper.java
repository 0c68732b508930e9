package com.samsung.android.hostmanager.broadcast;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.log.Log;

/**
 * Sends the app's broadcasts. The callers that must reach manifest receivers make the intent
 * explicit themselves (CommonUtils.convertImplicitToExplicitForBroadCast) before handing it here.
 */
public class BroadcastHelper {
    private static final String TAG = BroadcastHelper.class.getSimpleName();

    public static void sendBroadcast(Context context, Intent intent) {
        Log.d(TAG, "sendBroadcast : " + intent.getAction());
        context.sendBroadcast(intent);
    }

    /** Only receivers that hold receiverPermission get the intent. */
    public static void sendBroadcast(Context context, Intent intent, String receiverPermission) {
        Log.d(TAG, "sendBroadcast : " + intent.getAction() + ", permission : " + receiverPermission);
        context.sendBroadcast(intent, receiverPermission);
    }
}
