/*
 * Activity that starts the eSIM setup flow for a watch and shapes its text, buttons and Back
 * behaviour by the "from" extra ("oobe", "setting" or "showondevice"). Button 0 cancels; for
 * "oobe" it also sends a skip and opens the completion screen. Button 1 hands off to the QR
 * capture activity with the same device id and source. A receiver registered in onCreate and
 * removed in onDestroy listens for the disconnect broadcast and redirects to the root activity.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;

public class ActivationFirstActivity extends Activity {
    private static final String TAG = ActivationFirstActivity.class.getSimpleName();
    private SetupwizardBottomLayout mBottomLayout;
    /**
     * Both stay null if the activity starts without an intent; the checks below are written as
     * constant.equals(field), so a null source matches no branch instead of throwing.
     */
    private String mDeviceID = null;
    private String mFrom = null;
    private CommonDialog mBatteryLowDialog = null;

    private final int ESIM_ACTIVATION_RESULT = 100;
    private TextView mMobileNetworkDesc1;
    private TextView mMobileNetworkTitle;
    /**
     * Tied to this instance's lifetime: registered in onCreate and unregistered in onDestroy, so
     * it acts only while this screen exists.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT".equals(intent.getAction())) {
                EsimLog.dw(ActivationFirstActivity.TAG, "onReceive() - gear disconnected");
                ActivationFirstActivity.this.launchMainFragment();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            this.mDeviceID = intent.getStringExtra("deviceid");
            this.mFrom = intent.getStringExtra("from");
        }
        EsimLog.iw(TAG, "onCreate() - mFrom : " + this.mFrom);
        initView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");
        // The permission argument means only broadcasters holding that permission can deliver
        // here. This registration must pair with the unregister in onDestroy, which throws if the
        // receiver was never registered.
        registerReceiver(this.mReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        // Only a "showondevice" launch wakes the screen and shows over the lock screen.
        if ("showondevice".equals(this.mFrom)) {
            unlockScreen();
        }
    }

    private void initView() {
        setContentView(R.layout.mobile_network_setup);
        try {
            // If adjusting the logo margin throws, the exception is logged and ignored so the rest
            // of the layout still sets up.
            HostManagerUtils.adjustLogoMargin(findViewById(R.id.app_logo));
        } catch (Exception e) {
            EsimLog.d(TAG, "Exception: " + e.toString());
        }
        // The navigation and status bar colour calls exist only from API level 21, hence this
        // check and the one at the end.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.daynight_dark_theme_background));
        }
        this.mMobileNetworkTitle = (TextView) findViewById(R.id.mobile_network_title);
        this.mMobileNetworkTitle.setText(R.string.esim_actionbar);
        this.mMobileNetworkDesc1 = (TextView) findViewById(R.id.mobile_network_desc1);
        if ("oobe".equals(this.mFrom)) {
            this.mMobileNetworkDesc1.setText(R.string.oobe_esim_content);
        } else {
            this.mMobileNetworkDesc1.setText(R.string.esim_content);
        }
        this.mBottomLayout = (SetupwizardBottomLayout) findViewById(R.id.layout_bottom_button);
        // Index 0 is the button wired to cancel below and index 1 the one wired to scan.
        this.mBottomLayout.setButtonVisibility(0, 0);
        this.mBottomLayout.setButtonVisibility(1, 0);
        // Only these two sources relabel a button; for "showondevice" and any other source both
        // buttons keep the text from the layout.
        if ("setting".equals(this.mFrom)) {
            this.mBottomLayout.setButtonText(0, getResources().getString(R.string.bnr_cancel));
        } else if ("oobe".equals(this.mFrom)) {
            this.mBottomLayout.setButtonText(1, getResources().getString(R.string.esim_scan));
        }
        this.mBottomLayout.setOnClickButtonListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.iw(ActivationFirstActivity.TAG, "CANCEL:onClick() - From = " + ActivationFirstActivity.this.mFrom);
                // For "oobe", a skip is sent through eSIMUtil with the device id and the
                // completion screen starts before this one closes; other sources just close.
                if ("oobe".equals(ActivationFirstActivity.this.mFrom)) {
                    eSIMUtil.sendSelectedButton(ActivationFirstActivity.this.mDeviceID, "skip");
                    ActivityLauncher.launchCompleteActivity(ActivationFirstActivity.this, ActivationFirstActivity.this.mDeviceID);
                }
                // Does not call finish again when the activity is already closing, for example
                // after a second quick tap.
                if (ActivationFirstActivity.this.isFinishing()) {
                    return;
                }
                try {
                    ActivationFirstActivity.this.finish();
                } catch (Exception e) {
                    Log.d(ActivationFirstActivity.TAG, "Exception: " + e.toString());
                }
            }
        });
        this.mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.iw(ActivationFirstActivity.TAG, "Scan:onClick() - From = " + ActivationFirstActivity.this.mFrom);
                LoggerUtil.insertLog(ActivationFirstActivity.this.getApplicationContext(), "G703", "eSIM SCAN button clicked");
                ActivationFirstActivity.this.launchESIMActivationActivity();
            }
        });
        if (Build.VERSION.SDK_INT >= 21) {
            // 1280 is SYSTEM_UI_FLAG_LAYOUT_STABLE (256) plus SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // (1024), so content draws behind the status bar, which is made transparent (0) on the
            // next line.
            getWindow().getDecorView().setSystemUiVisibility(1280);
            getWindow().setStatusBarColor(0);
        }
    }

    private void unlockScreen() {
        EsimLog.iw(TAG, "unlockScreen()");
        // These flags make the screen show over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    protected void onDestroy() {
        EsimLog.dw(TAG, "onDestroy()");
        unregisterReceiver(this.mReceiver);
        CommonDialog commonDialog = this.mBatteryLowDialog;
        if (commonDialog != null && commonDialog.isShowing()) {
            this.mBatteryLowDialog.dismiss();
            this.mBatteryLowDialog = null;
        }
        super.onDestroy();
    }

    /**
     * In "oobe", Back does nothing, so the user has to leave through a button; for other sources
     * Back closes the screen as usual.
     */
    public void onBackPressed() {
        EsimLog.dw(TAG, "onBackPressed()");
        if (!"oobe".equals(this.mFrom)) {
            super.onBackPressed();
        }
    }

    private void launchESIMActivationActivity() {
        EsimLog.dw(TAG, "launchESIMActivationActivity()");
        finish();
        // The device id and source are passed on, so the capture screen gets the same context this
        // screen was started with.
        Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
        intent.setAction("com.samsung.android.gearoplugin.esim.android.CaptureActivity");
        intent.putExtra("deviceid", this.mDeviceID);
        intent.putExtra("from", this.mFrom);
        startActivityForResult(intent, this.ESIM_ACTIVATION_RESULT);
    }

    private void launchMainFragment() {
        finish();
        // Reuses the launching intent, extras included, pointed at the root activity, so the root
        // screen receives the same "deviceid" and "from" values.
        Intent intent = getIntent();
        intent.setClass(getApplicationContext(), HMRootActivity.class);
        startActivity(intent);
    }
}
