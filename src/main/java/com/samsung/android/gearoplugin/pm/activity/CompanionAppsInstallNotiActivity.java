package com.samsung.android.gearoplugin.pm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Tells that the phone app of a watch app ("appName", file "filePath") must be installed from an
 * unknown source, and offers the setting that allows it. When the user is done, the host manager
 * gets nomarketapp_exists_device_result with the same extras; it installs the file if the setting
 * allows it and removes it otherwise.
 */
public class CompanionAppsInstallNotiActivity extends Activity {
    private static final String TAG = "PM:" + CompanionAppsInstallNotiActivity.class.getSimpleName();
    static final String RESULT_ACTION = "com.samsung.android.gearOplugin.nomarketapp_exists_device_result";
    private static final int REQUEST_UNKNOWN_SOURCES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appName = getIntent().getStringExtra("appName");
        Log.d(TAG, "onCreate() packageName : " + getIntent().getStringExtra("packageName"));
        new AlertDialog.Builder(this)
                .setTitle(R.string.companion_app_install_title)
                .setMessage(getString(R.string.companion_app_install_message,
                        appName != null ? appName : getIntent().getStringExtra("packageName")))
                .setPositiveButton(R.string.companion_app_install_settings, (dialog, which) -> openSettings())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> sendResultAndFinish())
                .setOnCancelListener(dialog -> sendResultAndFinish())
                .show();
    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
        try {
            startActivityForResult(intent, REQUEST_UNKNOWN_SOURCES);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openSettings() - " + e);
            sendResultAndFinish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UNKNOWN_SOURCES) {
            sendResultAndFinish();
        }
    }

    private void sendResultAndFinish() {
        Intent intent = new Intent(RESULT_ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra("filePath", getIntent().getStringExtra("filePath"));
        intent.putExtra("packageName", getIntent().getStringExtra("packageName"));
        intent.putExtra("appName", getIntent().getStringExtra("appName"));
        sendBroadcast(intent);
        finish();
    }
}
