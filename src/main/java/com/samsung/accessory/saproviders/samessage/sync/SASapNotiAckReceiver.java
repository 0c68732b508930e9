/*
 * Forwards UPDATE_NOTI_ACK broadcasts to SAWatchRelay.updateSyncState, passing on the received
 * context and intent. A null, empty or different action is only logged.
 */
package com.samsung.accessory.saproviders.samessage.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.accessory.saproviders.samessage.SAWatchRelay;

public class SASapNotiAckReceiver extends BroadcastReceiver {
    public static final String TAG = "GM/SASapNotiAckReceiver";

    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.d(TAG, "onReceive() : " + action);
        if (!TextUtils.isEmpty(action)) {
            if ("com.samsung.accessory.intent.action.UPDATE_NOTI_ACK".equals(action)) {
                SAWatchRelay.updateSyncState(context, intent);
            }
        }

    }
}
