/*
 * Announces that an SCS token has arrived by sending an action-only broadcast that only holders of
 * the host manager access permission receive; the token string itself is not put in the intent,
 * and a null context sends nothing.
 */
package com.samsung.android.hostmanager.scshandler;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.log.Log;

public class SCSTokenNotifier {
    private static final String TAG = SCSTokenNotifier.class.getSimpleName();

    public void onReceivedToken(Context context, String scsToken) {
        Log.d(TAG, "onReceivedToken");

        if (context != null)
            BroadcastHelper.sendBroadcast(context, new Intent("com.samsung.android.hostmanager.SCSTOKEN_UPDATED"),
                    "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");

        Log.d(TAG, "notifyReceivedToken ends");
    }
}
