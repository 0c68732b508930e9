package com.samsung.android.gearoplugin.pm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.samsung.android.gearoplugin.R;

/**
 * Says that the phone has no app store to open the watch store's pages with
 * (PMGlobalReceiver, action nomarketapp_exists). Closing the dialog closes the screen.
 */
public class InstallMarketAppNoticeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(R.string.install_market_app_title)
                .setMessage(R.string.install_market_app_message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
