// Stand-in for a part of the marketing-push SDK (outside code that is not served): the receiver of the SDK's
// alarms: runs the task the alarm carries.
package com.samsung.android.sdk.smp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.task.STaskDispatcher;

public class SmpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        STaskDispatcher.dispatchOnThread(context.getApplicationContext(), STask.fromBundle(intent.getExtras()));
    }
}
