/*
 * Supplies the motion recognition service name and forwards per-user broadcast receiver
 * registration to the Context, keeping no state.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.UserHandle;

import com.samsung.android.app.watchmanager.plugin.libinterface.context.ContextInterface;

public class ContextManager implements ContextInterface {
    @Override
    public String MOTION_RECOGNITION_SERVICE() {
        return "motion_recognition";
    }

    /** Receives the broadcasts sent to the given user, not only to the current one. */
    @Override
    public Intent registerReceiverAsUser(Context context, BroadcastReceiver receiver, UserHandle user,
            IntentFilter filter, String broadcastPermission, Handler scheduler) {
        // Returns the first sticky intent matching the filter, or null when there is none; a null
        // scheduler runs the receiver on the main thread.
        return context.registerReceiverAsUser(receiver, user, filter, broadcastPermission, scheduler);
    }
}
