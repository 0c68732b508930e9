/*
 * Gets a store token for a wearable device, through account sign-in or a saved web token, and
 * reports failure to the device when that cannot be done. Once the host manager interface is
 * ready, init resolves the device id and SALoginProcess picks a path by phone type: a direct token
 * request, an account login screen, a background validation thread, or a web view login. Results
 * from launched screens come back through onActivityResult. Two shared flags ensure that at most
 * one failure code is sent and that onDestroy does not report a cancel after a token request was
 * made.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.connection.SCSConnectionManager;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

public class HMGearStoreDisclaimerActivity extends Activity {
    private String TAG = HMGearStoreDisclaimerActivity.class.getSimpleName();
    private static String ACTION_GEAR_DISCONNECTED = "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT";
    private Context mContext = null;
    private String mDeviceId = null;
    /**
     * Set by the first sendFailMessage call, even when no interface was there to send through, so
     * that later calls only log.
     */
    private Boolean mSendFailMessage = false;
    /**
     * Records that a token request was issued or handed off; while it is false, onDestroy sends
     * code "2".
     */
    private Boolean mSuccessReqeustToken = false;
    private HostManagerInterface mHostManagerInterface = null;

    /**
     * A disconnect broadcast during the flow sends code "4" and closes the screen; the later
     * onDestroy then sends nothing more because the failure flag is already set.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "oReceive() - action : " + action);
            if (action != null && action.equals(ACTION_GEAR_DISCONNECTED)) {
                Log.d(TAG, "GS::onActivityResult() Device is disconnected, send failure message(4:SA Login Failed)");
                sendFailMessage("4");
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "GS::onCreate");
        super.onCreate(savedInstanceState);
        // May be null; init then falls back to the connected wearable's id.
        mDeviceId = getIntent().getStringExtra("deviceid");
        mContext = this;

        BaseHostManagerInterface baseHMI = BaseHostManagerInterface.getObject();
        // When the shared interface is already up, the flow starts at once; otherwise init runs
        // later from the connect callback.
        if(baseHMI!=null && baseHMI.IsAvailable()) {
            init();
        } else {
            connectHostManager();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GEAR_DISCONNECTED);
        // Only senders that hold this permission can deliver the disconnect broadcast.
        registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "GS::onDestroy()");
        super.onDestroy();
        // Covers every exit without a recorded token request, such as leaving the screen early or
        // an exception in the validation thread; it has no effect if a failure code was already
        // sent.
        if (!mSuccessReqeustToken)
            sendFailMessage("2");
    }

    /**
     * This method is to initialize host manager service.
     */
    private void connectHostManager() {
        Log.d(TAG, "GS::connectHostManager()");
        // The callback is set before init so that the connection event reaches init.
        HostManagerInterface.getInstance().connectCallback = new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                init();
            }
        };
        HostManagerInterface.getInstance().init(this);
    }

    /**
     * This method is to initialize instance for reference and check already Sign in or not
     */
    private void init() {
        Log.d(TAG, "init()");
        mHostManagerInterface = HostManagerInterface.getInstance();
        if(mDeviceId == null)
            mDeviceId = HostManagerUtils.getConnectedWearableDeviceID(mContext);
        SALoginProcess();
    }

    /**
     * This method is to send fail MSG
     */
    private void sendFailMessage(String errorCode){
        // Sends only once: for example, a disconnect sending "4" followed by onDestroy sending "2"
        // produces only the "4" message.
        if(!mSendFailMessage) {
            Log.d(TAG, "GS::SendFailMessage() send fail message, errorCode : " + errorCode);
            // With no interface, the code is not sent, but the flag below is still set.
            if(mHostManagerInterface!=null)
                mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 5048, errorCode);
            mSendFailMessage = true;
        } else
            Log.d(TAG, "GS::SendFailMessage() message was sent already.");
    }

    /**
     * This method is to branch according to device type.
     */
    private void SALoginProcess() {
        Log.d(TAG, "GS::SALoginProcess() samsung device case");
        // Samsung phones use account sign-in; other phones use the web token stored in per-device
        // preferences.
        if(HostManagerUtils.isSamsungDevice()) {
            Log.d(TAG, "GS::init() Samsung device");
            // If the user is not signed in, the login screen returns to onActivityResult with
            // request code 1999.
            if(HostManagerUtils.isSignedIn(mContext)) {
                mHostManagerInterface.requestToken("GEAR_STORE_CLIENT", mDeviceId);
                // The flag is set before finish so that onDestroy does not report a cancel.
                mSuccessReqeustToken = true;
                finish();
            } else
                HostManagerUtils.launchSamsungAccountLogin((Activity)mContext, 1999);
        } else {
            Log.d(TAG, "GS::init() Non Samsung device");
            String wmsToken = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "scs_pref_WMS", "access_token");
            // A null URL is replaced inside the thread constructor.
            String apiServerUrl = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "scs_pref_HM", "api_server_url");
            // A stored token is checked, and refreshed if stale, off the main thread; with no
            // token, the web view screen signs in, sends the token itself, and returns under
            // request code 1998.
            if (!TextUtils.isEmpty(wmsToken)) {
                CheckValidationThreadInUI validationCheckThread = new CheckValidationThreadInUI(wmsToken, apiServerUrl);
                validationCheckThread.start();
            } else {
                Intent intent = new Intent(mContext, SAWebViewActivity.class);
                intent.putExtra("request_mode", "JUST_SEND_WMS_TOKEN");
                startActivityForResult(intent, 1998);
            }
        }
    }

    /**
     * This method is to get callback when Samsung Account Login/SAWebViewActivity is exit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "GS::onActivityResult()");
        // For example, OK for 1999 requests the token here, while OK for 1998 only records success
        // because the web view already sent the token.
        if(resultCode == RESULT_OK) {
            if(requestCode == 1999) {
                Log.d(TAG, "GS::onActivityResult() Success To SignIn for Samsung device, request Token process");
                mHostManagerInterface.requestToken("GEAR_STORE_CLIENT", mDeviceId);
            } else if(requestCode == 1998) {
                Log.d(TAG, "GS::onActivityResult() Success To SignIn for Non Samsung device, WebView handler send Token If get token successfully.");
            }
            mSuccessReqeustToken = true;
            finish();
        } else if(resultCode == Activity.RESULT_CANCELED) {
            Log.d(TAG, "GS::onActivityResult() user cancel, send failure message(2:SA Login is cancelled)");
            sendFailMessage("2");
            finish();
        } else {
            // A result code of -3 also shows an error dialog; it and any other unexpected code
            // send "4".
            if(resultCode == -3) {
                Log.d(TAG, "GS::onActivityResult() Network Error case, show dialog and send failure message(4:SA Login Failed)");
                final CommonDialog errorDialog = new CommonDialog(mContext, 1, 0, 1);
                errorDialog.createDialog();
                errorDialog.setTitle(getResources().getString(R.string.title_dialog_pm_error));
                errorDialog.setMessage(getResources().getString(R.string.sa_network_error_text));
                errorDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorDialog.dismiss();
                    }
                });
            } else {
                Log.d(TAG, "GS::onActivityResult() not normal case(not cancel and not Success), send failure message(4:SA Login Failed)");
            }
            sendFailMessage("4");
            // finish runs right after the dialog is created.
            finish();
        }
    }

    /**
     * This class is to validation check thread for WMS viewer
     */
    private class CheckValidationThreadInUI extends Thread {
        private String savedTokenWMS = null;
        private String api_server_url = null;
        private boolean isValidWMS = false;
        private String clientId = null;

        public CheckValidationThreadInUI(String accessTokenWMS, String apiServerUrl) {
            savedTokenWMS = accessTokenWMS;
            api_server_url = apiServerUrl;
            // The URL is chosen in this order: the per-device preference, then this app's own
            // "scs_pref_HM" preference, then the fixed default host.
            if (api_server_url == null) {
                SharedPreferences sharedPreferences = getSharedPreferences("scs_pref_HM", Context.MODE_PRIVATE);
                if (sharedPreferences != null)
                    api_server_url = sharedPreferences.getString("api_server_url", "api.samsungosp.com");
            }
            // As a daemon thread, it does not keep the process alive.
            setDaemon(true);
        }

        @Override
        public void run() {
            HostManagerInterface.getInstance().logging(TAG, "GS::CheckValidationThreadInUI Start...");
            try {
                // This blocking network check against the API server is why the work runs off the
                // UI thread.
                isValidWMS = SamsungAccountUtils.getUserIdAndTokenValidation(savedTokenWMS, api_server_url, 1);
                Log.d(TAG, "GS::Checking WMS Token validation for other devices.. : " + isValidWMS);
                if (!isValidWMS) { // refresh the WMS token when it is no longer valid
                    SCSConnectionManager scsConnectionManager = new SCSConnectionManager((Activity) mContext, null, "JUST_SEND_WMS_TOKEN", 0);
                    scsConnectionManager.refreshHostManagerToken();
                }

                //Valid WMS Token
                Log.d(TAG, "GS::WMS token is valid - send it to WMS");
                // Reached after a valid check or after a refresh; an exception skips both lines,
                // so the flag stays false and onDestroy sends "2".
                mHostManagerInterface.requestToken("JUST_SEND_WMS_TOKEN", mDeviceId);
                mSuccessReqeustToken = true;
            } catch (final Exception e) {
                HostManagerInterface.getInstance().logging(TAG, e.getMessage());
            }
            ((Activity) mContext).finish();
        }
    }
}
