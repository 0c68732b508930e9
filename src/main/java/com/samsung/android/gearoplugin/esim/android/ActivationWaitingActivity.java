/*
 * Shows the eSIM activation prompt and waits for the watch's answer. Activate sends the "display"
 * text to the watch, opens a progress dialog that can't be cancelled, and posts a 3‑minute timeout
 * to SetupHandler. The host manager delivers the watch's reply (what 7007) to that handler because
 * onResume registers it. The reply, the timeout or a SAPDISCONNECT broadcast closes the dialog and
 * leaves the screen. The "from" extra sets where the screen goes next: "oobe" goes to the
 * setup-complete screen, and anything else goes back.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

public class ActivationWaitingActivity extends Activity {

    private static final String TAG = ActivationWaitingActivity.class.getSimpleName();

    private static final int MSG_DISMISS_DIALOG = 0;
    /**
     * 3 × 60 × 1000 = 180000 ms, the delay before MSG_DISMISS_DIALOG reaches SetupHandler after
     * Activate is pressed.
     */
    private static final int TIME_OUT = 3 * 60 * 1000;
    private String mDeviceID = null;
    private String mFrom = null;
    private String mDisplayContents = null;
    private TextView mMobileNetworkDesc1;
    private TextView mMobileNetworkTitle;

    private SetupwizardBottomLayout mBottomLayout;
    private SetupHandler mSetupHandler;

    @Override
    protected void onResume() {
        EsimLog.dw(TAG, "onResume");
        super.onResume();
        // Registered on every resume so the activation reply reaches this screen's handler;
        // mSetupHandler already exists because onCreate builds it first.
        HostManagerInterface.getInstance().setESimActivationSetupListener(mSetupHandler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        if (intent != null) {
            mDeviceID = intent.getStringExtra("deviceid");
            // Text sent to the watch when Activate is pressed, via SIMActivatingDialog.
            mDisplayContents = getIntent().getStringExtra("display");
            mFrom = intent.getStringExtra("from");
        }

        EsimLog.iw(TAG, "onCreate() - mFrom : " + mFrom);

        mSetupHandler = new SetupHandler();
        initView();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");
        // Only broadcasts from senders holding this permission are delivered; onDestroy
        // unregisters the receiver.
        registerReceiver(mReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    private void initView() {
        setContentView(R.layout.mobile_network_setup);

        try {
            HostManagerUtils.adjustLogoMargin(findViewById(R.id.app_logo));
        } catch (Exception e) {
            EsimLog.d(TAG, "Exception: " + e.toString());
        }

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.daynight_dark_theme_background));
        }

        mMobileNetworkTitle = (TextView) findViewById(R.id.mobile_network_title);
        mMobileNetworkTitle.setText(R.string.esim_actionbar);
        mMobileNetworkDesc1 = (TextView) findViewById(R.id.mobile_network_desc1);
        mMobileNetworkDesc1.setText(R.string.esim_content2);

        mBottomLayout = (SetupwizardBottomLayout) findViewById(R.id.layout_bottom_button);
        // Index 0 is the cancel/skip button and index 1 the activate button; both handlers are set
        // below.
        mBottomLayout.setButtonVisibility(0, View.VISIBLE);
        mBottomLayout.setButtonVisibility(1, View.VISIBLE);

        // Cancel button
        // If esim activation is launched from Settings, cancel button text should
        // be updated
        if ("setting".equals(mFrom)) {
            // Outside "setting" the button keeps the layout's own text.
            mBottomLayout.setButtonText(0,
                    getResources().getString(R.string.bnr_cancel));
        }

        mBottomLayout.setButtonText(1, getResources().getString(R.string.esim_activate));
        mBottomLayout.setOnClickButtonListener(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EsimLog.iw(TAG, "CANCEL:onClick() - From = " + mFrom);
                // In OOBE, cancelling tells the watch "skip" and goes to the setup-complete
                // screen, which already finishes this activity.
                if ("oobe".equals(mFrom)) {
                    eSIMUtil.sendSelectedButton(mDeviceID, "skip");
                    ActivityLauncher.launchCompleteActivity(ActivationWaitingActivity.this, mDeviceID);
                }

                // After launchCompleteActivity the activity is finishing, so the extra finish() is
                // skipped.
                if (isFinishing()) {
                    return;
                }

                try {
                    finish();
                } catch (Exception e) {
                    EsimLog.d(TAG, "Exception: " + e.toString());
                }
            }
        });
        mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EsimLog.iw(TAG, "Register:onClick() - From = " + mFrom);
                SIMActivatingDialog(mDisplayContents);
                // The timeout message is never removed; the handler only acts if the dialog is
                // still showing, so a timeout after the reply does nothing.
                mSetupHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, TIME_OUT);
            }
        });

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onBackPressed() {
        EsimLog.dw(TAG, "onBackPressed() - mFrom : " + mFrom);
        // In OOBE, back is ignored, so the user must leave through Cancel or Activate.
        if (!("oobe".equals(mFrom))) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        EsimLog.dw(TAG, "onDestroy()");
        mSetupHandler = null;
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Set by SIMActivatingDialog; the handler and the receiver dismiss it only while it is
     * showing, so whichever event comes first wins.
     */
    private CommonDialog mProgressDialog = null;

    private void SIMActivatingDialog(CharSequence contents) {
        EsimLog.dw(TAG, "SIMActivatingDialog()");
        // Passes the text to the watch as message 7006 before the dialog appears.
        eSIMUtil.sendSelectedButton(mDeviceID, contents.toString());
        mProgressDialog = new CommonDialog(ActivationWaitingActivity.this, 0, 4, 0);
        mProgressDialog.createDialog();
        // Not cancelable, so only the timeout, the 7007 reply or a disconnect closes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getResources().getString(R.string.esim_dlg_activating));
    }

    private class SetupHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_DISMISS_DIALOG:
                    EsimLog.dw(TAG, "dismiss progressdialog after 3 min time out");
                    // False once the reply or a disconnect has dismissed the dialog, so the later
                    // timeout neither toasts nor navigates twice.
                    if ( !isFinishing() && (mProgressDialog != null) && mProgressDialog.isShowing() ) {
                        mProgressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getResources()
                                .getString(R.string.esim_activation_timeout), Toast.LENGTH_LONG).show();

                        if("oobe".equals(mFrom)) {
                            ActivityLauncher.launchCompleteActivity(ActivationWaitingActivity.this, mDeviceID);
                        } else {
                            // Outside OOBE this runs super.onBackPressed and closes the screen.
                            // OOBE goes to completion instead, because onBackPressed ignores back
                            // there.
                            ActivationWaitingActivity.this.onBackPressed();
                        }
                    }
                    break;

                // The host manager's activation reply; outcomes are not told apart here.
                case 7007:
                    EsimLog.dw(TAG, "JSON_MESSAGE_ESIM_ACTIVATION_RES");

                    if (!isFinishing() && (mProgressDialog != null) && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        if ("oobe".equals(mFrom)) {
                            ActivityLauncher.launchCompleteActivity(ActivationWaitingActivity.this, mDeviceID);
                        } else {
                            ActivationWaitingActivity.this.onBackPressed();
                        }
                    }
                    break;
            }
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            EsimLog.dw(TAG, "oReceive() - action : " + action);
            if ("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT".equals(action)) {
                // A disconnect with no activation in progress leaves the screen as it is.
                if (!isFinishing() && (mProgressDialog != null) && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    launchMainFragment();
                }
            }
        }
    };

    private void launchMainFragment() {
        // Reuses this screen's own intent, with its deviceid, display and from extras, retargeted
        // at the main activity.
        finish();
        Intent intent = getIntent();
        intent.setClass(getApplicationContext(), HMRootActivity.class);
        startActivity(intent);
    }
}
