/*
 * Setup-wizard step that asks the user to exempt a fixed package from battery optimisation. OK
 * opens the system exemption request, or moves straight on if the package is already exempt; the
 * result comes back through onActivityResult. Skip stores a cancel flag in shared preferences and
 * moves on. launchNextActivity then picks the next wizard step: number sync, auto call forwarding
 * or the plugin's main screen. A disconnect broadcast or a failed connection check in onResume
 * hands control to an external welcome screen, and the back key is ignored.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.ui.base.BaseActivity;

public class SetupWizardBatteryOptimizingActivity extends Activity {
    static final String TAG = SetupWizardBatteryOptimizingActivity.class.getSimpleName();
    private static String ACTION_GEAR_DISCONNECTED = "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT";
    private Button mOkButton;
    private Button mSkipButton;
    private HostManagerInterface mHostManagerInterface;
    private Activity mContext;
    private String mDeviceId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The HostManagerInterface singleton is initialised only if it is not already available,
        // so an existing initialisation is not redone.
        if (!HostManagerInterface.getInstance().IsAvailable()) {
            HostManagerInterface.getInstance().init(this);
        }

        mContext = this;
        Intent intent = getIntent();
        mDeviceId = intent.getStringExtra("deviceId");
        // Portrait is forced on every device here, tablets included.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_setupwizard_battery_optimizing_agree);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        String gearManager = getResources().getString(R.string.gearmanager_app_name);
        // The app name is prefixed with U+202A (left-to-right embedding) so it keeps left-to-right
        // order inside right-to-left message text; char plus String concatenates into a String.
        String keep_gear_connected_body_third = getResources().getString(R.string.keep_gear_connected_body_third, '\u202a' + gearManager);

        TextView textview = (TextView) findViewById(R.id.textView_message_3);
        textview.setText(keep_gear_connected_body_third);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GEAR_DISCONNECTED);
        // Delivery is limited to senders holding this permission; onDestroy unregisters the
        // receiver.
        registerReceiver(mReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        mOkButton = (Button) findViewById(R.id.button_ok);
        mSkipButton = (Button) findViewById(R.id.button_skip);

        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostManagerInterface.getInstance().logging(TAG, "SCS::CM::Click OK...");
                launchOptimizingPermissionPopup();
            }
        });
        mSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostManagerInterface.getInstance().logging(TAG, "SCS::CM::Click Skip...");
                // Skip records isCanceled=true in the "scs_pref_DOZE" preferences; commit() writes
                // synchronously, so the flag is saved before the next step starts.
                SharedPreferences sp = mContext.getSharedPreferences("scs_pref_DOZE",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isCanceled", true);
                editor.commit();
                launchNextActivity();
            }
        });

    }

    /**
     * The exemption is checked and requested for a hard-coded package name, not for this app's own
     * package.
     */
    private void launchOptimizingPermissionPopup() {
        HostManagerInterface.getInstance().logging(TAG, "CM::launchOptimizingPermissionPopup()");
        Intent intent = new Intent();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // isIgnoringBatteryOptimizations and the request action exist only from API 23, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= 23) {
            String mPackageName = "com.samsung.accessory";
            boolean isIgnored = pm.isIgnoringBatteryOptimizations(mPackageName);
            HostManagerInterface.getInstance().logging(TAG, "CM::SCS::isIgnored(" + mPackageName + ") = " + isIgnored);
            // If the package is not yet exempt, the system dialog opens; if it is already exempt,
            // the wizard moves straight to the next step.
            if (!isIgnored) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + mPackageName));
                // Request code 5001 is the only code handled in onActivityResult.
                startActivityForResult(intent, 5001);
            } else {
                launchNextActivity();
            }
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (action != null) {
                if (action.equals(ACTION_GEAR_DISCONNECTED)) {
                    startNewWelcomeActivity();
                }
            }
        }
    };

    /**
     * Back is swallowed, so the user must choose OK or Skip to leave this step.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "CM::onPause()");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "CM::onDestroy()");
        // mReceiver is final and non-null, so this always unregisters the receiver registered in
        // onCreate.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "CM::onResume()");
        // Runs each time the screen comes to the foreground, including the return from the system
        // exemption dialog; if the device is no longer connected, the wizard is abandoned for the
        // welcome screen.
        try {
            if (!HostManagerInterface.getInstance().isConnected(mDeviceId)) {
                HostManagerInterface.getInstance().logging(TAG, "CM::[" + mDeviceId + "] is not connected...");
                startNewWelcomeActivity();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Deletes this package's device registry data, then starts the welcome screen in the external
     * package by package name and class-name extra; finish() runs whether or not the start
     * succeeds.
     */
    public void startNewWelcomeActivity() {
        com.samsung.android.hostmanager.log.Log.i(TAG, "startNewWelcomeActivity()");

        HostManagerInterface.getInstance().logging(TAG, "CM::deleteDeviceRegistryData..." + getPackageName());
        RegistryDbManagerWithProvider registryDbManagerWithProvider = new RegistryDbManagerWithProvider();
        registryDbManagerWithProvider.deleteDeviceRegistryData(getPackageName(), this);

        Intent intentNew = new Intent();
        intentNew.putExtra("isFromPlugin", true);
        intentNew.putExtra("classname", "com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity");
        intentNew.setPackage("com.samsung.android.app.watchmanager");
        intentNew.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            startActivity(intentNew);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "can not find activity, intent[" + intentNew + "]");
        }
        finish();
    }

    private void launchNextActivity() {
        HostManagerInterface.getInstance().logging(TAG, "CM::launchNextActivity()");
        // Steps are tried in order: number sync first, then auto call forwarding, otherwise the
        // main screen. Each branch reuses the launching intent, so its extras carry over. NEW_TASK
        // with CLEAR_TASK replaces the task, so back cannot return to this step.
        if (CallforwardingUtil.isNextNumberSync(mDeviceId)) {
            Log.d(TAG, "support Number Sync");
            finish();
            Intent intent = getIntent();
            intent.putExtra("deviceId", mDeviceId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(this, SetupWizardNumberSync.class);
            startActivity(intent);
        } else if (CallforwardingUtil.isNextAutoCallforwarding(mContext, mDeviceId)) {
            Log.d(TAG, "launch activity - SetupWizardAutoCallforwarding");
            finish();
            Intent intent = getIntent();
            intent.putExtra("deviceId", mDeviceId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(this, SetupWizardAutoCallforwarding.class);
            startActivity(intent);
        } else {
            launchNotificationActivity();
        }
    }

    /**
     * Chooses the start page from the "backup_was_done" preference: "true" leaves startPage null,
     * while any other value, including a missing preference (null), selects
     * "SimpleFragmentActivity".
     */
    private void launchNotificationActivity() {
        Log.d(TAG, "CM::launchNotificationActivity()");

        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        String startPage = null;
        String backupState = hostManagerInterface.getPreference(mDeviceId, "backup_was_done");
        if (!"true".equals(backupState)) {
            startPage = "SimpleFragmentActivity";
        }
        BaseActivity.startPluginActivity(getApplicationContext(), HostManagerApplication.getAppContext().getPackageName(), mDeviceId, false, startPage, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 5001 is handled. RESULT_OK continues the wizard; RESULT_CANCELED only logs,
        // so the user stays here and can press OK again or Skip.
        switch (requestCode) {
            case 5001:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        com.samsung.android.hostmanager.log.Log.i(TAG, "onActivityResult()::REQUEST_ID_BATTERY_OPTIMIZING_POPUP_OK");

                        launchNextActivity();
                        break;
                    case Activity.RESULT_CANCELED:
                        com.samsung.android.hostmanager.log.Log.i(TAG, "onActivityResult()::REQUEST_ID_BATTERY_OPTIMIZING_POPUP_CANCEL");
                        break;
                }
        }
    }
}
