/*
 * Drives two settings items for the current wearable: a connection switch that mirrors the live
 * link and asks HMConnectSwitchManager to connect or disconnect, and a remote-connection "ThreeG"
 * item that is turned on or off through HostManagerInterface. init must run before the other
 * public methods, because it creates mHMConnectSwitchManager, which the sync, click and handler
 * paths all use. A switch change goes from ConnectionSwitchStateChangedListener to
 * handleConnectionSwitch and then to the manager, whose results come back to
 * ConnectionSwitchHandler. Turning ThreeG on needs an account sign-in, then requests tokens and
 * arms a 60-second timeout that handleAfter3GConnectionValueIsSet or dismissRemoteTurnOnDialog
 * cancels. Replies from the wearable arrive in handleJsonMessage3GConnectionValue, which turns
 * error codes into popups and resets the item to the stored value; each change is also written to
 * SharedPreferences.
 */
package com.samsung.android.gearoplugin.activity.connection;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.HMConnectSwitchManager;
import com.samsung.android.gearoplugin.activity.setting.HMSettingActivity;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;

public class ConnectionUIManager {

    public static final String TAG = ConnectionUIManager.class.getSimpleName();

    /**
     * Singleton taken when the object is built; showSALogInPopup fetches it again if it is ever
     * null.
     */
    private HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
    private Context mContext = null;
    private Activity mActivity = null;
    private String mDeviceId = null;
    private LinearLayout mConnectionLayout = null;
    private Switch mConnectionSwitch = null;
    private SettingDoubleTextWithSwitchItem mThreeGLayout = null;
    private Switch mThreeGSwitch = null;
    private Resources mResources = null;
    /**
     * Kept so showErrorStringPopup can tell whether an error dialog is already up and avoid
     * stacking a second one.
     */
    private CommonDialog mErrorDialog;
    /**
     * Set through one of the two setters; onClickThreeG sends it message 1 on Samsung devices, and
     * the login dialog's OK button sends it message 2, so it must be set before the not-signed-in
     * path runs.
     */
    private Handler mSamsungAccountHandler = null;

    /**
     * Progress dialog built by runRemoteTurnOnDialog; dismissRemoteTurnOnDialog sets it back to
     * null once it has been dismissed.
     */
    private CommonDialog mRemoteConnTurnOnDialog;
    /**
     * Created in init rather than in the constructor, so it stays null until init has run.
     */
    private HMConnectSwitchManager mHMConnectSwitchManager;
    /**
     * Passed to HMConnectSwitchManager in init so the manager can report connection results back
     * to this object.
     */
    public final ConnectionSwitchHandler mConnectionSwitchHandler = new ConnectionSwitchHandler();
    public final ConnectionSwitchStateChangedListener mConnectionSwitchStateChangedListener =
            new ConnectionSwitchStateChangedListener();

    /**
     * Only stores the views and resources; no listener is attached until init is called.
     */
    public ConnectionUIManager(final Context context, final Activity activity, String deviceId,
            LinearLayout connection_layout, Switch connection_switch,
            SettingDoubleTextWithSwitchItem threeG_layout, Switch threeG_switch) {

        mContext = context;
        mActivity = activity;

        this.mDeviceId = deviceId;
        this.mConnectionLayout = connection_layout;
        this.mConnectionSwitch = connection_switch;
        this.mThreeGLayout = threeG_layout;
        this.mThreeGSwitch = threeG_switch;

        mResources = mActivity.getResources();
        // The deviceId argument stored above is replaced here by the current device ID, so
        // mDeviceId always comes from HostManagerUtils.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
    }

    /**
     * This form leaves the ThreeG layout and switch null.
     */
    public ConnectionUIManager(final Context context, final Activity activity, String deviceId,
            SettingSingleTextWithSwitchItem connection_layout, Switch connection_switch) {

        this(context, activity, deviceId, connection_layout, connection_switch, null, null);
    }

    /**
     * Delegates to the switch manager and so needs init to have run first.
     */
    public void dismissDisconnectDialog() {

        mHMConnectSwitchManager.dismissDisconnectDialog();
    }

    /**
     * Attaches the listeners and creates the switch manager; call it once after construction and
     * before any sync or click method.
     */
    public void init() {

        mConnectionSwitch.setOnCheckedChangeListener(mConnectionSwitchStateChangedListener);
        mConnectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.d(TAG, "ActivityCreated : mConnectionLayout clicked");
                // The target is the opposite of the live connection status, not the switch's own
                // checked state, so a tap on the row always asks for the other state of the real
                // link.
                mHMConnectSwitchManager.syncConnectSwitchwithConnectStatus(!getCurrentConnectStatus(),
                        mConnectionSwitch);
            }
        });

        // Built after the listeners are attached; that is enough because the listeners only use it
        // when the user acts, after init has returned.
        mHMConnectSwitchManager = new HMConnectSwitchManager(mContext, mDeviceId,
                mConnectionSwitchHandler, mConnectionSwitch);
        Log.d(TAG, "onActivityCreated");

        if (mThreeGLayout != null) mThreeGLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks further taps for 500 ms so a quick double tap cannot run onClickThreeG
                // twice and open two dialogs or toggle twice.
                mThreeGLayout.setClickable(false);
                // Delay for 0.5 sec (500ms).
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the callback runs 500 ms later.
                        if (mThreeGLayout != null) {
                            mThreeGLayout.setClickable(true);
                        }
                    }
                }, 500);

                // Exceptions from onClickThreeG are caught and printed here, so a click never lets
                // them escape the listener.
                try {
                    onClickThreeG(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Acts only when the ThreeG item is checked and the API level is at least M (23), the level
     * where PowerManager.isIgnoringBatteryOptimizations is available; otherwise it does nothing.
     */
    public void checkBatteryOptimizingSetting() {
        HostManagerInterface.getInstance().logging(TAG, "CM::SCS::checkBatteryOptimizingSetting()");
        if (mThreeGLayout.isChecked()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) mContext
                    .getSystemService(Context.POWER_SERVICE);
            // Asks about the "com.samsung.accessory" package, not this app; a prompt appears only
            // when that package is not yet exempt.
            boolean isIgnored = powerManager.isIgnoringBatteryOptimizations("com.samsung.accessory");
            HostManagerInterface.getInstance().logging(TAG, "CM::SCS::isIgnored(com.samsung.accessory) = "
                    + isIgnored);

            if (!isIgnored) {
                final CommonDialog batteryOptimizingDialog = new CommonDialog(mContext, 1, 0, 3);
                batteryOptimizingDialog.createDialog();
                String appname = mContext.getResources().getString(R.string.gearmanager_app_name);
                // Three body strings separated by blank lines; the app name in the third gets
                // U+202A (left-to-right embedding) in front, so it reads left to right inside
                // right-to-left text.
                String mainText = mContext.getResources().getString(R.string.keep_gear_connected_body_first)//
                        + "\n\n"//
                        + mContext.getResources().getString(R.string.keep_gear_connected_body_second)//
                        + "\n\n"//
                        + mContext.getResources().getString(R.string.keep_gear_connected_body_third,//
                                "\u202A" + appname);

                batteryOptimizingDialog.setTitle(
                        mContext.getResources().getString(R.string.keep_gear_connected_title));
                batteryOptimizingDialog.setMessage(mainText);
                batteryOptimizingDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        batteryOptimizingDialog.dismiss();
                        // Opens the system request to exempt the package from battery
                        // optimizations; request code 5001 lets the activity recognise the result
                        // in onActivityResult.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:com.samsung.accessory"));
                        mActivity.startActivityForResult(intent, 5001);
                    }
                });

                batteryOptimizingDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        batteryOptimizingDialog.dismiss();
                    }
                });

                batteryOptimizingDialog.show();
            }
        }
    }

    /**
     * The listener is removed while the switch is synced and attached again afterwards, so setting
     * the switch in code does not reach handleConnectionSwitch and start a connect or disconnect
     * request.
     */
    public void syncConnectionSwitchAndSetListener() {

        mConnectionSwitch.setOnCheckedChangeListener(null);

        mHMConnectSwitchManager.syncConnectSwitchwithConnectStatus(getCurrentConnectStatus(),
                mConnectionSwitch);

        mConnectionSwitch.setOnCheckedChangeListener(mConnectionSwitchStateChangedListener);

        // The ThreeG item is reset to the value the host has stored for this device and written to
        // preferences, so the item and the preference match after each sync.
        boolean settingValue = mHostManagerInterface.getThreeGSettingValue(mDeviceId);
        HostManagerInterface.getInstance().logging(TAG,
                "Remoteconnection settingValue : " + settingValue);
        mThreeGLayout.setChecked(settingValue);
        // Save it to SharedPreferences for later use.
        updatePrefernceForRemoteControlFMG(settingValue);
    }

    /**
     * Unlike syncConnectionSwitchAndSetListener, this keeps the listener attached, so any change
     * the sync makes passes through handleConnectionSwitch; a switch set to the live status is
     * equal to it there and is only re-enabled.
     */
    public void syncConnectionSwitch() {

        mHMConnectSwitchManager.syncConnectSwitchwithConnectStatus(getCurrentConnectStatus(),
                mConnectionSwitch);
    }

    /**
     * Live link state of mDeviceId as reported by the host, used as the truth that the switch is
     * compared and synced against.
     */
    private boolean getCurrentConnectStatus() {

        return HostManagerInterface.getInstance().isConnected(mDeviceId);
    }

    /**
     * After the manager request the switch is synced back to the live status, so it shows the real
     * state until the request finishes.
     */
    public void onClickConnection() {

        HostManagerInterface.getInstance().logging(TAG,
                "onClickConnection:isChecked=" + mConnectionSwitch.isChecked());
        mHMConnectSwitchManager.onClickConnection(1);
        mHMConnectSwitchManager.syncConnectSwitchwithConnectStatus(getCurrentConnectStatus(),
                mConnectionSwitch);
    }

    public void setSamsungAccountHandler(HMSettingActivity.launchSamsungAccountSignalHandler samsungAccountHandler) {
        this.mSamsungAccountHandler = samsungAccountHandler;
    }

    public void setSamsungAccountHandler(Handler samsungAccountHandler) {
        this.mSamsungAccountHandler = samsungAccountHandler;
    }

    /**
     * Compares the wanted state with the live one. Example: the device is connected (true) and the
     * user turns the switch off (false); they differ, so the switch is disabled and
     * onClickConnection runs. When they match, only the switch is re-enabled, which is how a
     * disabled switch becomes usable again.
     */
    private void handleConnectionSwitch(boolean isChecked) {

        boolean isConnected = getCurrentConnectStatus();

        if (isConnected != isChecked) {

            Log.d(TAG, "ConnectionSwitch : set disabled");
            // Disabled while the request is in flight so the user cannot send a second toggle
            // before the first one settles.
            mConnectionSwitch.setEnabled(false);
            onClickConnection();
        } else {
            mConnectionSwitch.setEnabled(true);
        }
    }

    /**
     * Reads the item's state before changing it: unchecked means the user is trying to turn it on,
     * checked means off.
     */
    public void onClickThreeG(View view) throws Exception {
        HostManagerInterface.getInstance().logging(TAG, "onClickThreeG()");

        if (!mThreeGLayout.isChecked()) { // Switch ON

            LoggerUtil.insertLog(mContext, "G009", "off_to_on");
            LoggerUtil.insertLog(mContext, "C006", "1000");

            Log.d(TAG, "SCS::UI::onClickThreeG()::threeGSettingCheckBox trying to set to true");

            boolean isSamsungDevice = HostManagerUtils.isSamsungDevice();
            // Sign-in is tested two ways: Samsung devices use HostManagerUtils.isSignedIn, others
            // need a stored "access_token" in the "scs_pref_HM" preference file. If either test
            // fails, the item stays unchecked and only a login step is started.
            if ((!HostManagerUtils.isSignedIn(mContext) && isSamsungDevice)
                    || (!isSamsungDevice && mHostManagerInterface.getPreferenceWithFilename(
                            mDeviceId, "scs_pref_HM",
                            "access_token") == null)) {
                Log.d(TAG, "SCS::UI::onClickThreeG()::isSignedIn = false");

                SharedPreferences spSetting = mContext.getSharedPreferences(
                        "PrefSettings", Context.MODE_PRIVATE);
                boolean doNotLogin = spSetting.getBoolean(
                        "PrefLoginToSamsungAccountDoNotAgain", false);
                // Samsung devices hand the login to the account handler as message 1; other
                // devices first get a confirmation dialog.
                if (isSamsungDevice) {
                    mSamsungAccountHandler.sendEmptyMessage(1);
                } else { // login to samsung account
                    showWebViewForLoginToSamsungAccountDialog();
                }
            } else {
                Log.d(TAG, "SCS::UI::onClickThreeG()::isSignedIn = true");
                {
                    // The item is checked and saved before the wearable confirms;
                    // handleJsonMessage3GConnectionValue later resets it to the host's stored
                    // value, and the timeout in runRemoteTurnOnDialog unchecks it if no
                    // confirmation ends the wait.
                    mThreeGLayout.setChecked(true);

                    // Save it to SharedPreferences for later use.
                    updatePrefernceForRemoteControlFMG(true);

                    mHostManagerInterface.requestToken("GET_ALL_TOKENS", mDeviceId);

                    runRemoteTurnOnDialog();
                }
            }

        } else { // Switch OFF

            // Turning off goes through a confirmation dialog; the item and the preference stay
            // unchanged until OK is pressed.
            LoggerUtil.insertLog(mContext, "G009", "on_to_off");
            LoggerUtil.insertLog(mContext, "C006", "0");

            final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
            commonDialog.createDialog();
            commonDialog.setTitle(getString(R.string.disable_remote_connection));
            commonDialog.setTextToOkBtn(getString(R.string.setting_disable));
            commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean result = false;

                    // Only the back key's ACTION_DOWN closes the dialog and is consumed; every
                    // other key returns false so normal handling goes on.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        commonDialog.dismiss();
                        result = true;
                    }
                    return result;
                }
            });

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout msgView = (LinearLayout) inflater.inflate(
                    R.layout.disable_scs_popup_message, null);
            commonDialog.changeMessageLayoutContents(msgView);
            commonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On OK the item is unchecked and saved as false, which also clears the
                    // find-my-device flag, and then the host and the current device are both told
                    // to disable the setting.
                    commonDialog.dismiss();
                    mThreeGLayout.setChecked(false);
                    updatePrefernceForRemoteControlFMG(false);
                    mHostManagerInterface.request3GConnectionSetting(false);

                    mHostManagerInterface.sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(mActivity),
                            5031, "false");

                }
            });
            commonDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel leaves the item checked and sends nothing.
                    commonDialog.cancel();
                }
            });
        }
    }

    /**
     * A local Resources taken from the activity hides the field of the same name inside this
     * method.
     */
    private void showWebViewForLoginToSamsungAccountDialog() {

        Resources mResources = mActivity.getResources();
        final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle(mResources.getString(R.string.login_to_samsung_account));
        commonDialog.setMessage(mResources.getString(R.string.login_to_samsung_account_desc));
        commonDialog.setFocusToButtons();
        commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;

                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    commonDialog.dismiss();
                    result = true;
                }
                return result;
            }
        });

        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login goes through the account handler as message 2 and not straight from this
                // class.
                mSamsungAccountHandler.sendEmptyMessage(2);
                commonDialog.dismiss();
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
            }
        });
    }

    /**
     * Builds the progress dialog and schedules a 60000 ms timeout. If the dialog is still showing
     * when it fires, the timeout dismisses it, unchecks the item and asks the host to disable the
     * setting.
     */
    public void runRemoteTurnOnDialog() {

        Log.i(TAG, "SCS::UI::runRemoteTurnOnDialog()");

        mRemoteConnTurnOnDialog = new CommonDialog(mContext, 0, 4, 0);
        mRemoteConnTurnOnDialog.createDialog();
        mRemoteConnTurnOnDialog.setMessage(mActivity.getResources()
                .getString(R.string.ss_forwarding_calls_to_gear_progress));

        // Prevent user to touch out side of the Dialog.
        mRemoteConnTurnOnDialog.setCanceledOnTouchOutside(false);

        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mRemoteConnTurnOnDialog != null
                        && mRemoteConnTurnOnDialog.isShowing()) {
                    Log.d(TAG,
                            "SCS::UI::RemoteTurnOnDialog timeout for 60s.");
                    mRemoteConnTurnOnDialog.dismiss();
                    mThreeGLayout.setChecked(false);
                    mHostManagerInterface.request3GConnectionSetting(false);
                }
            }
        };
        // mHandler and mRunnable are static, so the pending timeout can be cancelled by
        // dismissRemoteTurnOnDialog on any instance.
        mHandler = new Handler();
        mHandler.postDelayed(mRunnable, 60000);
    }

    /**
     * Acts only when the caller passes isAdded true and isRemoving false. The progress dialog is
     * closed 500 ms later, and the battery-optimization prompt is checked at once.
     */
    public void handleAfter3GConnectionValueIsSet(boolean isAdded, boolean isRemoving) {
        Log.i(TAG, "SCS::UI::dismissRemoteTurnOnDialog()");
        if (isAdded && !isRemoving) {
            Log.d(TAG, "SCS::UI::dismissManager()");
            Handler dismissManager = new Handler();
            dismissManager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissRemoteTurnOnDialog();
                }
            }, 500);

            checkBatteryOptimizingSetting();
        }
    }

    /**
     * The dialog is cleared only if it is showing; the pending timeout is removed in every case,
     * so it cannot later uncheck the item. Fields are nulled, so a second call does nothing.
     */
    public void dismissRemoteTurnOnDialog() {

        Log.e(TAG, "SCS::UI::dismissRemoteTurnOnDialog()");
        if (mRemoteConnTurnOnDialog != null && mRemoteConnTurnOnDialog.isShowing()) {
            mRemoteConnTurnOnDialog.dismiss();
            mRemoteConnTurnOnDialog = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
            mRunnable = null;
        }
    }

    /**
     * OK starts account login with request code 1999 for the activity's result; Cancel asks the
     * host to turn the remote setting off, because remote connection cannot work without a login.
     */
    private void showSALogInPopup() {

        final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle(getString(R.string.login_to_samsung_account));
        commonDialog.setMessage(getString(R.string.login_to_samsung_account_full_desc));
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostManagerUtils.launchSamsungAccountLogin(mActivity, 1999);
                commonDialog.dismiss();
            }
        });

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mHostManagerInterface == null) {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                }
                mHostManagerInterface.request3GConnectionSetting(false);
                commonDialog.cancel();
            }
        });
    }

    /**
     * Static, so they are shared by every instance of this class, not held per object.
     */
    private static Handler mHandler;
    private static Runnable mRunnable;
    /**
     * "setting_value" from the message is only logged; the item is always reset to the stored
     * value the host holds for the current device. A null or empty errorCode skips all popups.
     */
    public void handleJsonMessage3GConnectionValue(Message msg) {
        String setting_value = msg.getData().getString("setting_value");
        String errorCode = msg.getData().getString("errorCode");
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        boolean settingValue = mHostManagerInterface.getThreeGSettingValue(deviceId);
        Log.d(TAG,
                "SCS::UI::HMPairedActivityChangeHandler() GlobalConst.JSON_MESSAGE_3G_CONNECTION_VALUE_SET_FROM_WEARABLE. setting_value = "
                        + setting_value + ", settingValue=" + settingValue);

        if (errorCode != null && errorCode.length() > 0) {

            // SAC_0102 leads to the login popup. SAC_0203, 0301, 0302 and 0401 show their own
            // strings. SAC_0402 shows the raw code as both title and body. Any other code, for
            // example "SAC_9999", shows the 0401 title with the 0401 text followed by " SAC_9999".
            if (errorCode.equals("SAC_0102")) {
                Log.e(TAG, "SCS::UI::"
                        + errorCode
                        + ": Samsung account does not exist. Not logged in.");
                showSALogInPopup();
            } else if (errorCode.equals("SAC_0203")) {
                Log.e(TAG, "SCS::UI::"
                        + errorCode
                        + ": The upgrade process must be completed if you want to use Samsung account");
                showErrorStringPopup(
                        getString(R.string.sa_error_0203_title),
                        getString(R.string.sa_error_0203_desc));
            } else if (errorCode.equals("SAC_0301")) {
                Log.e(TAG, "SCS::UI::" + errorCode
                        + ": Network is not available");
                showErrorStringPopup(
                        getString(R.string.sa_error_0301_title),
                        getString(R.string.sa_error_0301_desc));
            } else if (errorCode.equals("SAC_0302")) {
                Log.e(TAG, "SCS::UI::" + errorCode
                        + ": Error occurred while connecting to SSL");
                showErrorStringPopup(
                        getString(R.string.sa_error_0302_title),
                        getString(R.string.sa_error_0302_desc));
            } else if (errorCode.equals("SAC_0401")) {
                Log.e(TAG, "SCS::UI::" + errorCode
                        + ": SamsungAccount Internal error occurred");
                showErrorStringPopup(
                        getString(R.string.sa_error_0401_title),
                        getString(R.string.sa_error_0401_desc));
            } else if (errorCode.equals("SAC_0402")) {
                Log.e(TAG, "SCS::UI::" + errorCode
                        + ": Auth token expired");
                showErrorStringPopup(errorCode, errorCode);
            } else {
                Log.e(TAG, "SCS::UI::" + errorCode
                        + ": common error Or engineer error.....");
                showErrorStringPopup(
                        getString(R.string.sa_error_0401_title),
                        getString(R.string.sa_error_0401_desc)
                                + " " + errorCode);
            }
        }

        // This runs after any popup, so the item and the preference end up matching the host's
        // stored value whether or not there was an error.
        mThreeGLayout.setChecked(settingValue);

        // Save it to SharedPreferences for later use.
        updatePrefernceForRemoteControlFMG(settingValue);

    }

    /**
     * A new dialog is built only when none exists or the last one is no longer showing; an error
     * that arrives while one is up is dropped, not queued.
     */
    private void showErrorStringPopup(String title, String body) {
        Log.d(TAG, "SCS::UI::showErrorStringPopup()  error_string_dialog = " + mErrorDialog);
        if ((mErrorDialog == null) || (!mErrorDialog.isShowing())) {
            mErrorDialog = new CommonDialog(mActivity, 1, 0, 1);
            mErrorDialog.createDialog();
            mErrorDialog.setTitle(title);
            mErrorDialog.setMessage(body);
            mErrorDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mErrorDialog.dismiss();
                }
            });
        }
    }

    /**********************************************************************************************
     * Description : Utils Function Name : isSupportAutoCallForwarding Input : none Output : none
     * Return : boolean true if the feature is supported, false otherwise. Notes :
     **********************************************************************************************/
    private boolean isSupportAutoCallForwarding() {
        // Returns true only when the host supports "support.callforward" and the wearable for
        // mDeviceId supports "voicecall"; if either is missing it returns false.
        boolean hostCallFwd = Utilities.isSupportFeatureHost("support.callforward");
        boolean wearableCall = Utilities.isSupportFeatureWearable(mDeviceId, "voicecall");
        Log.d(TAG, "isSupportAutoCallForwarding : hostCallFwd = " + hostCallFwd + ", wearableCall = "
                + wearableCall);
        return hostCallFwd && wearableCall;
    }

    /**
     * Returns null instead of throwing when no Resources object is held.
     */
    private String getString(int id) {
        return mResources == null ? null : mResources.getString(id);
    }

    /*******************************************************************************
     * Description : Update the preference for remote control FMG. Function Name :
     * updatePrefernceForRemoteControlFMG Input : Boolean isChecked Output : None Return : None Notes
     * : None
     *******************************************************************************/
    private void updatePrefernceForRemoteControlFMG(Boolean value) {
        // Written with commit, which is synchronous, so a read made right after this call sees the
        // new value.
        String sPrefName = "remoteconnectionpreference";
        SharedPreferences pref = mContext.getSharedPreferences(sPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("threeGvalueFromsettings", value);
        editor.commit();
        // Only false is copied to the find-my-device preference; saving true leaves it untouched,
        // so turning remote connection on never turns that feature back on.
        if (value == false) { // turn off remote control from
                              // settings
            // Also, turn off remote control in findmydevice
            sPrefName = "findMyDeviceControlRemotelyPref";
            editor = mContext.getSharedPreferences(sPrefName, Context.MODE_PRIVATE)
                    .edit();
            editor.putBoolean("findMyDeviceControlRemotelyPref", value);
            editor.commit();
        }
    }

    /**
     * Created with the no-argument Handler constructor while the field is set up, so it runs on
     * the looper of the thread that built this object. Messages 2 and 1 are only logged; 0
     * re-syncs the connection switch with the live status; any other value is ignored.
     */
    class ConnectionSwitchHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            Log.d(TAG, "ConnectionSwitchHandler : got message");
            switch (msg.what) {

            case 2:
                Log.d(TAG, "ConnectionSwitchHandler : Connection successful");
                break;
            case 1:
                Log.d(TAG, "ConnectionSwitchHandler : Disconnection successful");
                break;
            case 0:
                Log.d(TAG, "ConnectionSwitchHandler : Disconnection confirmed by user");
                mHMConnectSwitchManager.syncConnectSwitchwithConnectStatus(getCurrentConnectStatus(),
                        mConnectionSwitch);
                break;
            }

        }

    }

    /**
     * Each checked change, from the user or from code while attached, goes to
     * handleConnectionSwitch first and is then logged as an on or off transition.
     */
    private class ConnectionSwitchStateChangedListener implements
            CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d(TAG, "onCheckedChanged()::isChecked = " + isChecked);
            handleConnectionSwitch(isChecked);

            // Insert Logging..
            if (isChecked == true) {
                LoggerUtil.insertLog(mContext, "S004", "off_to_on");
            } else {
                LoggerUtil.insertLog(mContext, "S004", "on_to_off");
            }
        }
    }

}
