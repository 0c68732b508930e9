/*
 * Puts two context features behind implementations: the motion recognition service name, and
 * registering a broadcast receiver for a given user rather than the calling one.
 */
package com.samsung.android.app.watchmanager.plugin.libinterface.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.UserHandle;

public interface ContextInterface {
    String MOTION_RECOGNITION_SERVICE();

    Intent registerReceiverAsUser(Context context, BroadcastReceiver receiver, UserHandle user, IntentFilter filter,
            String broadcastPermission, Handler scheduler);
}
