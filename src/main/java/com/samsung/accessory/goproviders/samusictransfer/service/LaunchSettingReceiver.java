/*
 * Handles the musictransfer-launch-setting-req message. It wakes the screen with a short full wake
 * lock, then starts SATransferActivity in a new task. Each incoming message repeats both steps.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.samsung.accessory.goproviders.satransfer.SATransferActivity;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

class LaunchSettingReceiver implements MessageManager.MessageReceiver {

    private static final String TAG = LaunchSettingReceiver.class.getSimpleName();
    private final Context mContext;

    private static class WakeLock {

        private static PowerManager.WakeLock sWakeLock;

        /**
         * Being static and synchronized keeps a single lock in play. Any earlier lock is released
         * before a new one replaces it.
         */
        synchronized static void wakeup(Context context) {
            if (sWakeLock != null) {
                sWakeLock.release();
            }

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    TAG);
            // The lock times out by itself after 3000 ms, so nothing releases it afterwards.
            sWakeLock.acquire(3000L);
            iLog.d(TAG, "wake lock wakeup");
        }

    }

    public LaunchSettingReceiver(Context context) {
        mContext = context;
    }

    @Override
    public void onReceive(MessageManager messageManager, String message) {
        iLog.d(TAG, "onReceive - message :" + message);

        WakeLock.wakeup(mContext);

        Intent intent = new Intent(mContext, SATransferActivity.class);
        // This flag lets the start succeed from a service or application context, which has no
        // task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public String getMessageId() {
        return "musictransfer-launch-setting-req";
    }

}
