/*
 * A title-less portrait popup that acts on the action of the intent that started it. For the
 * OpenID popup action, it shows an expired-token message with the operator name, and its button
 * closes the popup and, when the stored URL is not empty, opens the network subscription screen.
 * For the IP auth popup action, it requests IP auth at once when mobile data is connected.
 * Otherwise it shows a message whose button opens the wireless settings, and onActivityResult
 * sends the request after that screen returns. The request_api extra is carried through as the
 * next API to call.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class ESIMNotificationActivity extends Activity {
    private static final String TAG = ESIMNotificationActivity.class.getSimpleName();

    private String mDeviceID;
    private String mUIMediatorAPI;
    /**
     * Request code for the wireless settings screen, matched again in onActivityResult.
     */
    private final int REQUEST_MOBILE_DATA_SETTINGS_CODE = 2002;

    private ICHostManager mICHostManager;
    /**
     * Filled from the intent extras by setWebviewData; later read for the URL and for the next API
     * to call.
     */
    private MobileNetworksInfo mMobileNetworksInfo = new MobileNetworksInfo();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "OnCreate()");
        super.onCreate(savedInstanceState);
        HostManagerUtils.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The same instance serves the immediate IP auth request and the one sent after returning
        // from settings.
        mICHostManager = ICHostManager.getInstance();
        String action = this.getIntent().getAction();
        EsimLog.d(TAG, "action = " + action);
        // Any other action sets no content view and does not finish the activity.
        if ("com.samsung.android.hostmanager.eSimManager.SHOW_REQUEST_OPENID_POPUP".equals(action)) {
            final Bundle bundle = this.getIntent().getExtras();
            mDeviceID = bundle.getString("deviceid");
            // Null when the extra is missing; it is later handed on as the next working API.
            mUIMediatorAPI = bundle.getString("request_api", null);
            eSIMUtil.setWebviewData(bundle, mMobileNetworksInfo);

            // create contents
            setContentView(R.layout.activity_callforward_notify);

            // get views
            ImageView image = (ImageView) findViewById(R.id.dialogImageLayout);
            final TextView buttonOk = (TextView) findViewById(R.id.btn_ok);
            TextView buttonLeft = (TextView) findViewById(R.id.btn_left);
            TextView titleTextMessage = (TextView) findViewById(R.id.textView_popuptitle);
            TextView textMessage = (TextView) findViewById(R.id.textView_message);
            // make esim info
            String operatorName = eSIMUtil.getPhoneOperatorName();
            // operatorName is supplied for two format arguments of the message string.
            String message = String.format(getResources().getString(R.string.esim2_auth_token_expire), operatorName, operatorName);

            // set attributes
            titleTextMessage.setText(R.string.mobile_networks_setup_title);
            image.setVisibility(View.GONE);
            textMessage.setText(message);
            // Only the single OK button stays visible, and it is relabeled as a contact button.
            buttonLeft.setVisibility(View.GONE);
            buttonOk.setText(R.string.esim2_contact_button);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EsimLog.d(TAG, "onClick() - press contact button.");
                    // finish only schedules the close, so the rest of this handler still runs and
                    // can start the next activity.
                    closeActivity();
                    String address = mMobileNetworksInfo.getUrl();
                    EsimLog.dw(TAG, "onClick() - url : " + address);
                    if (!TextUtils.isEmpty(address)) {
                        // The webview info and the next API are set on the shared model before the
                        // launcher receives it.
                        mMobileNetworksInfo.setWebviewInfo(2, 0);
                        mMobileNetworksInfo.setNextWorkingAPI(mUIMediatorAPI);
                        ActivityLauncher.launchNetworkSubscriptionActivity(ESIMNotificationActivity.this, mDeviceID, "setting", mMobileNetworksInfo);
                    }
                }
            });
        } else if ("com.samsung.android.hostmanager.eSimManager.SHOW_REQUEST_IP_AUTH_POPUP".equals(action)) {
            // get data from intent
            final Bundle bundle = this.getIntent().getExtras();
            mDeviceID = bundle.getString("deviceid");
            mUIMediatorAPI = bundle.getString("request_api", null);

            // With data already connected, IP auth is requested at once; this branch sets no view
            // and closes the activity.
            if (eSIMUtil.checkMobileDataConnection(this)) {
                // IP auth is requested directly, so no popup is shown in this case.
                mICHostManager.requestIPAuth(mDeviceID, mUIMediatorAPI);
                closeActivity();
            } else {
                setContentView(R.layout.activity_callforward_notify);

                // get views
                ImageView image = (ImageView) findViewById(R.id.dialogImageLayout);
                final TextView buttonOk = (TextView) findViewById(R.id.btn_ok);
                TextView buttonLeft = (TextView) findViewById(R.id.btn_left);
                TextView titleTextMessage = (TextView) findViewById(R.id.textView_popuptitle);
                TextView textMessage = (TextView) findViewById(R.id.textView_message);

                // get operator info
                String operatorName = eSIMUtil.getPhoneOperatorName();
                String message = String.format(getResources().getString(R.string.esim2_ip_auth_token_expire), operatorName);

                // set attributes
                titleTextMessage.setText(R.string.mobile_networks_setup_title);
                image.setVisibility(View.GONE);
                textMessage.setText(message);
                buttonLeft.setVisibility(View.GONE);
                // Here the button opens settings, where the user can turn on mobile data.
                buttonOk.setText(R.string.sim_change_tip_button);
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EsimLog.d(TAG, "onClick() - press settings button.");
                        // Kept on the model so that onActivityResult can read it after the
                        // settings screen returns.
                        mMobileNetworksInfo.setNextWorkingAPI(mUIMediatorAPI);
                        Intent settingsIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                        // The result code itself is ignored; only the data state afterwards
                        // decides what happens.
                        startActivityForResult(settingsIntent, REQUEST_MOBILE_DATA_SETTINGS_CODE);
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume()");
        // Applies the fade animations to the transition into this popup.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        super.onResume();
    }

    private void closeActivity() {
        Log.d(TAG, "closeActivity()");
        // Shared close step for both click handlers, the immediate IP auth path and
        // onActivityResult.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        EsimLog.dw(TAG, "onActivityResult() - requestCode : " + requestCode + ", resultCode : " + resultCode);
        switch (requestCode) {
            case REQUEST_MOBILE_DATA_SETTINGS_CODE:
                // The request is sent only when data is now connected and the settings button
                // saved a next API; for example, returning without turning on data sends nothing,
                // and the popup closes either way.
                if (eSIMUtil.checkMobileDataConnection(this) && !TextUtils.isEmpty(mMobileNetworksInfo.getNextWorkingAPI())) {
                    mICHostManager.requestIPAuth(mDeviceID, mMobileNetworksInfo.getNextWorkingAPI());
                }
                closeActivity();
                break;
            // Other request codes leave the activity open.
            default:
                break;
        }
    }
}
