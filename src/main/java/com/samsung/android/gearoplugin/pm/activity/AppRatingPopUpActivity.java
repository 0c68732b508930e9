package com.samsung.android.gearoplugin.pm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.pm.PMRenewalAppStore;

/**
 * Asks the user to rate this app (PMGlobalReceiver starts it once AppRatingSettings allows it);
 * "Rate" opens the app's page in the store. Closing the dialog closes the screen.
 */
public class AppRatingPopUpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_rating_title)
                .setMessage(R.string.app_rating_message)
                .setPositiveButton(R.string.app_rating_rate, (dialog, which) ->
                        PMRenewalAppStore.openDetailPage(this, 13, "samsungapps://ProductDetail/" + getPackageName(), null, null, null))
                .setNegativeButton(R.string.app_rating_later, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
