package com.samsung.android.gearoplugin.pm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Shows the install error that PMErrorNotiReceiver hands on ("notiMessage", e.g. an app that
 * couldn't be installed on the watch). Closing the dialog closes the screen.
 */
public class PMErrorNotiActivity extends Activity {
    private static final String TAG = "PM:" + PMErrorNotiActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = getIntent().getStringExtra("notiMessage");
        Log.d(TAG, "onCreate() notiMessage : " + message);
        if (message == null) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
