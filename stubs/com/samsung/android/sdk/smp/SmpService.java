// Stand-in for a part of the marketing-push SDK (outside code that is not served): the service that runs a task
// handed to it in its intent.
package com.samsung.android.sdk.smp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.task.STaskDispatcher;

public class SmpService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            STaskDispatcher.dispatchOnThread(getApplicationContext(), STask.fromBundle(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
