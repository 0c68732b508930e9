package com.samsung.android.gearoplugin.commonui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Warns that a companion app installed for the watch ("h_packageName") came from an unknown
 * source, and offers to uninstall it. Closing the popup ends the activity.
 */
public class UnknownSourceInstallDialog extends Activity {
    private static final String TAG = UnknownSourceInstallDialog.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String packageName = getIntent().getStringExtra("h_packageName");
        Log.d(TAG, "onCreate() packageName : " + packageName + " deviceID : " + getIntent().getStringExtra("deviceID"));
        if (packageName == null) {
            finish();
            return;
        }
        String label = packageName;
        try {
            PackageManager pm = getPackageManager();
            label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "onCreate() label not found");
        }
        final CommonDialog dialog = new CommonDialog(this, 1, 0, 3);
        dialog.createDialog();
        dialog.setTitle(getString(R.string.unknown_source_dialog_title));
        dialog.setMessage(getString(R.string.unknown_source_dialog_message, label));
        dialog.setTextToOkBtn(getString(R.string.unknown_source_dialog_uninstall));
        dialog.setOkBtnListener(v -> {
            Intent uninstall = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
            uninstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(uninstall);
            dialog.dismiss();
        });
        dialog.setCancelBtnListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> finish());
    }
}
