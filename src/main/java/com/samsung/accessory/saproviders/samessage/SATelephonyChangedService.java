package com.samsung.accessory.saproviders.samessage;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.receiver.SAOtherIntentReceiver;
import com.samsung.accessory.saproviders.samessage.sync.SATelephonyChangedServiceHandler;

/**
 * Runs a sync of the message store with the watch, off the main thread, for each start: the
 * store changed (DATA_CHANGED), the screen went off, or the watch was put on or taken off. The
 * wake lock that SATelephonyChangedServiceHandler took for the start is let go when the last
 * start is done.
 */
public class SATelephonyChangedService extends Service {
    private static final String TAG = "GM/TelephonyChangedService";

    private HandlerThread mThread;
    private Handler mHandler;
    private SASyncMsg mSyncMsg;

    @Override
    public void onCreate() {
        super.onCreate();
        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        mSyncMsg = new SASyncMsg(getApplicationContext());
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final String action = intent != null ? intent.getAction() : null;
        Log.d(TAG, "onStartCommand " + action + " " + startId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mSyncMsg.dbSync(getApplicationContext(), true, reasonOf(action));
                } finally {
                    SATelephonyChangedServiceHandler.finishStartingService(SATelephonyChangedService.this, startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    static int reasonOf(String action) {
        if (SAOtherIntentReceiver.ACTION_SCREEN_OFF.equals(action)) {
            return SASyncMsg.REASON_SCREEN_OFF;
        }
        if (SAOtherIntentReceiver.GEAR_WEAR_ONOFF_UPDATE.equals(action)) {
            return SASyncMsg.REASON_GEAR_WEAR_ON;
        }
        return SASyncMsg.REASON_DATACHANGED;
    }

    @Override
    public void onDestroy() {
        mThread.quitSafely();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
