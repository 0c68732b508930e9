package com.samsung.android.gearoplugin.pm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Asks whether the watch app that WifiDirectNotiReceiver names ("consumer_package_name") may be
 * installed over Wi-Fi Direct, and answers the host manager with
 * FORCE_WIFI_DIRECT_INSTALL_RESULT: result 1 installs, result 2 drops the app.
 */
public class ForceWifiDirectInstallDialog extends Activity {
    private static final String TAG = "PM:" + ForceWifiDirectInstallDialog.class.getSimpleName();
    static final String RESULT_ACTION = "com.samsung.android.hostmanager.FORCE_WIFI_DIRECT_INSTALL_RESULT";

    private boolean mAnswered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getIntent().getStringExtra("consumer_package_name");
        Log.d(TAG, "onCreate() consumer : " + packageName);
        if (packageName == null) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.force_wifi_direct_install_title)
                .setMessage(getString(R.string.force_wifi_direct_install_message, packageName))
                .setPositiveButton(R.string.force_wifi_direct_install_ok, (dialog, which) -> sendResult(1))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> sendResult(2))
                .setOnDismissListener(dialog -> {
                    sendResult(2);
                    finish();
                })
                .show();
    }

    private void sendResult(int result) {
        if (mAnswered) {
            return;
        }
        mAnswered = true;
        Intent intent = new Intent(RESULT_ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra("consumer_package_name", getIntent().getStringExtra("consumer_package_name"));
        intent.putExtra("force_wifi_install_deviceId", getIntent().getStringExtra("force_wifi_install_deviceId"));
        intent.putExtra("from", getIntent().getIntExtra("from", -1));
        intent.putExtra("result", result);
        Log.d(TAG, "sendResult() " + result);
        sendBroadcast(intent);
    }
}
