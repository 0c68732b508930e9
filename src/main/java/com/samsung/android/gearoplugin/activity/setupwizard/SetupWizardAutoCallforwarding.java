/*
 * Setup-wizard screen that shows the wearable's phone number and offers automatic call forwarding.
 * onCreate records that this dialog has been shown, logs an event and registers a receiver for the
 * disconnect broadcast. Both buttons continue to the plugin's main screen; agreeing first sends
 * the agreement and turns on auto forwarding. If the wearable disconnects while the screen is
 * open, the device's registry data is deleted and control passes to an external welcome screen.
 * The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.LayoutDirection;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.ui.base.BaseActivity;

public class SetupWizardAutoCallforwarding extends Activity {

    private static final String TAG = SetupWizardAutoCallforwarding.class.getSimpleName();
    private String mDeviceId;
    /**
     * Same object as this; the anonymous click listeners use it where "this" would mean the
     * listener.
     */
    private Activity mContext;
    private long startTime = 0;
    /**
     * Broadcast action that mReceiver reacts to; it is also the only action in the filter
     * registered in onCreate.
     */
    private static final String ACTION_GEAR_DISCONNECTED = "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        mContext = this;
        Intent intent = getIntent();
        // May be null if the extra is absent; the same id is passed to the preference write, the
        // number lookup and the later screen launch.
        mDeviceId = intent.getStringExtra("deviceId");
        setContentView(R.layout.dialog_auto_call_forwarding);
        initView();
        // Lets the layout extend under the system bars while keeping the inset values stable.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // The flag is written as the string "true" as soon as the screen is created, before the
        // user picks either button, so it records that the dialog was shown, not which choice was
        // made.
        HostManagerInterface.getInstance().setPreferenceWithFilename(mDeviceId, "PrefSettings", "prefAutoCallForwardingDialogDoNotAgain", String.valueOf(true));

        // The same event text is logged under one of two event codes, chosen by the device-type
        // check.
        if (HostManagerUtils.isSamsungDevice()) {
            LoggerUtil.insertLog(this, "G021", "Auto call fwd");
        } else {
            LoggerUtil.insertLog(this, "G020", "Auto call fwd");
        }
        startTime = System.currentTimeMillis();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GEAR_DISCONNECTED);
        // Delivery is limited to senders holding the given permission; the registration is undone
        // in onDestroy.
        registerReceiver(mReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    private void initView() {
        TextView msgTextView = (TextView) findViewById(R.id.msg_textview1);

        Button btnNo = (Button) findViewById(R.id.button_skip);
        Button btnOk = (Button) findViewById(R.id.button_agree);

        // Shows the number label, a line break, then the wearable number looked up for mDeviceId
        // and formatted by CallforwardingUtil.
        msgTextView.setText(getResources().getString(R.string.gear_phone_number) + "\n" + CallforwardingUtil.getFormatGearPhoneNumber(mContext, CallforwardingUtil.getWearableNumber(mDeviceId)));

        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.d(TAG, "click no button");
                LoggerUtil.insertLog(getApplicationContext(), "G002", "SKIP");
                launchMainActivity();
            }

        });

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.d(TAG, "click ok button");
                LoggerUtil.insertLog(getApplicationContext(), "G002", "AGREE");
                // The agreement is sent for the id returned by getCurrentDeviceID, while auto
                // forwarding is switched on for mDeviceId taken from the intent.
                String deviceID = HostManagerUtils.getCurrentDeviceID(mContext);
                CallforwardingUtil.sendCallForwardAgree(deviceID);
                CallforwardingUtil.sendAutoCallForward(mContext, mDeviceId, true);

                launchMainActivity();
            }
        });

        // Right-to-left locales get the "prev" arrow drawable and all others get the "next" one,
        // set on the same image view.
        Configuration configuration = getResources().getConfiguration();
        if (configuration.getLayoutDirection() == LayoutDirection.RTL) {
            ImageView img_prev = (ImageView) findViewById(R.id.Restoreimage);
            img_prev.setImageResource(R.drawable.setupwizard_bottom_arrow_prev);
        } else {
            ImageView img_next = (ImageView) findViewById(R.id.Restoreimage);
            img_next.setImageResource(R.drawable.setupwizard_bottom_arrow_next);
        }
    }

    /**
     * Only the disconnect action triggers the hand-off; a null action is ignored.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            Log.d(TAG, "onReceive() - action : " + action);
            if (action != null) {
                if (action.equals(ACTION_GEAR_DISCONNECTED)) {
                    startNewWelcomeActivity();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mReceiver is a final field set at construction, so this check always passes and
        // unregister pairs with the registration in onCreate.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Chooses the start page from the "backup_was_done" preference: "true" leaves startPage null,
     * while any other value, including a missing preference (null), selects
     * "SimpleFragmentActivity".
     */
    private void launchMainActivity() {
        Log.d(TAG, "launchMainActivity()");

        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        String startPage = null;
        String backupState = hostManagerInterface.getPreference(mDeviceId, "backup_was_done");
        if (!"true".equals(backupState)) {
            startPage = "SimpleFragmentActivity";
        }
        BaseActivity.startPluginActivity(getApplicationContext(), HostManagerApplication.getAppContext().getPackageName(), mDeviceId, false, startPage, 1000);
    }

    /**
     * Deletes this package's device registry data before leaving, then starts the external welcome
     * screen.
     */
    private void startNewWelcomeActivity(){
        com.samsung.android.hostmanager.log.Log.i(TAG, "startNewWelcomeActivity()");

        HostManagerInterface.getInstance().logging(TAG, "CM::deleteDeviceRegistryData..." + getPackageName());
        RegistryDbManagerWithProvider registryDbManagerWithProvider = new RegistryDbManagerWithProvider();
        registryDbManagerWithProvider.deleteDeviceRegistryData(getPackageName(), this);

        Intent intentNew = new Intent();
        // The intent sets only a target package, a no-animation flag and extras that name the
        // welcome class; it has no component or action.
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
}
