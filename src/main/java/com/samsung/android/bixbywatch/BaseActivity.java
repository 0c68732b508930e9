package com.samsung.android.bixbywatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.bixbywatch.util.PLog;

/**
 * Base of the assistant's screens. A screen that asks for it finishes when the watch disconnects.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();
    private static final String ACTION_WEARABLE_DISCONNECTED = "com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED";

    private boolean finishOnDisconnected = false;

    private final BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PLog.i(TAG, "onReceive", "wearable disconnected, finish: " + finishOnDisconnected);
            if (finishOnDisconnected) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(disconnectReceiver, new IntentFilter(ACTION_WEARABLE_DISCONNECTED));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(disconnectReceiver);
        super.onDestroy();
    }

    public void setFinishOnDisconnected(boolean finishOnDisconnected) {
        this.finishOnDisconnected = finishOnDisconnected;
    }

    public void setActivityTitle(String title) {
        setTitle(title);
    }
}
