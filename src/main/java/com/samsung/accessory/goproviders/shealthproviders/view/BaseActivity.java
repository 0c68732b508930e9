/*
 * Base for screens that must close when a connection-loss broadcast arrives. onCreate registers
 * mFinishReceiver with LocalBroadcastManager for that one action, and onDestroy removes it. A
 * subclass that overrides either method must call super to keep that pairing.
 */
package com.samsung.accessory.goproviders.shealthproviders.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class BaseActivity extends Activity {
    public static final String TAG = "SHealth_Provider - " + BaseActivity.class.getSimpleName();
    /**
     * Finishes whichever subclass instance owns it. It ignores the intent contents because the
     * filter admits only one action.
     */
    BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WLOG.i(TAG, " BaseActivity onReceive ");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerFinishReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterFinishReceiver();
    }

    //接收来自 Host Application 的 close Activity 消息action
    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter("com.samsung.android.hostmanager.action.GEAR_DEVICE_DISCONNECTED_INTERNAL");
        // A local registration only sees broadcasts sent through LocalBroadcastManager inside this
        // process, not system-wide broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(mFinishReceiver, filter);
    }

    private void unregisterFinishReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFinishReceiver);
    }

}
