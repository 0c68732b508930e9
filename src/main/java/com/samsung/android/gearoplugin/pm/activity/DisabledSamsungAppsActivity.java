package com.samsung.android.gearoplugin.pm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.log.Log;

/**
 * Shown when the phone's app store is turned off: it says so and offers the store's app settings,
 * where it can be turned on again. Closing the dialog closes the screen.
 */
public class DisabledSamsungAppsActivity extends Activity {
    private static final String TAG = DisabledSamsungAppsActivity.class.getSimpleName();
    static final String STORE_PACKAGE = "com.sec.android.app.samsungapps";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(R.string.disabled_store_title)
                .setMessage(R.string.disabled_store_message)
                .setPositiveButton(R.string.disabled_store_settings, (dialog, which) -> openStoreSettings())
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }

    private void openStoreSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + STORE_PACKAGE));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openStoreSettings() - " + e);
        }
    }
}
