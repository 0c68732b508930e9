package com.samsung.android.fotaprovider.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.samsung.android.fotaprovider.log.Log;

/**
 * The system events the firmware-update provider waits for before it can start: until the user
 * unlocks the phone, its databases cannot be opened. On the unlock it finishes its start
 * (FotaProviderApplication.appInitialize), which then unregisters the receiver.
 */
public final class BroadcastRegister {
    private static final BroadcastRegister instance = new BroadcastRegister();

    private boolean mRegistered = false;

    private final BroadcastReceiver mSystemEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.I("action: " + intent.getAction());
            if (Intent.ACTION_USER_UNLOCKED.equals(intent.getAction())) {
                FotaProviderApplication.appInitialize();
            }
        }
    };

    public static BroadcastRegister getInstance() {
        return instance;
    }

    private BroadcastRegister() { /* do nothing */ }

    public synchronized void registerSystemEventReceiverForUserUnlockedFilter(Context context) {
        if (mRegistered) {
            return;
        }
        context.registerReceiver(mSystemEventReceiver, new IntentFilter(Intent.ACTION_USER_UNLOCKED));
        mRegistered = true;
    }

    public synchronized void unregisterSystemEventReceiverWithAllFilters(Context context) {
        if (!mRegistered) {
            return;
        }
        try {
            context.unregisterReceiver(mSystemEventReceiver);
        } catch (IllegalArgumentException e) {
            Log.W(e.toString());
        }
        mRegistered = false;
    }
}
