/*
 * Builds the settings screen with three rows: the signed-in account, watch backup and restore, and
 * remote connection. It keeps these rows in step with the watch connection and the account state.
 * The lifecycle drives it: onCreateView registers the account-data receiver, onStart reads the
 * current device ID and feature flags and installs the host listeners, onResume refreshes the
 * rows, and onDestroy removes the listeners. Each sign-in flow starts an activity for result with
 * one of three request codes, and onActivityResult resumes the flow that code belongs to. Remote
 * connection changes go to the host manager and come back through the handler message, which
 * updates the switch, the stored preference and the waiting dialog.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.accounts.Account;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.backuprestore.HMBackupRestoreActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.HMBackupRestoreCloudActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.HMBackupRestoreCloudFragment;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.mirroring.general.HMResetFragment;
import com.samsung.android.gearoplugin.activity.setting.items.HintButtonInfo;
import com.samsung.android.gearoplugin.activity.setting.items.HintView;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.ChinaSCSAgreementDialog;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class HMAccountAndBackupFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = HMAccountAndBackupFragment.class.getSimpleName();

    /**
     * Connection type of the current device, read again in onStart and in every refreshUI call.
     * refreshUI treats -1 and 2 as states that disable the backup and remote rows.
     */
    private int connType = 0;
    /**
     * True when bnrPhase ends above zero. It decides whether backup opens a cloud flow or the
     * local HMBackupRestoreActivity.
     */
    private boolean mIsSCloudBackupSupported = false;
    private boolean mIsSCloudBackupPhase1Supported = false;
    private boolean mIsSCloudBackupPhase2Supported = false;
    /**
     * Highest cloud backup phase the watch supports, worked out in setBackupLayout. A value of 2
     * or more routes to HMBackupRestoreCloudFragment, a value of 1 to the phase-one cloud
     * activity.
     */
    private int bnrPhase = 0;

    private DataConnectionDialog mDataConnectionDialog = null;

    private CommonDialog mErrorDialog;

    private Context mContext;
    private SettingDoubleTextWithSwitchItem mRemoteConnLayout;
    private SettingDoubleTextItem mAccountlayout;
    private SettingSingleTextItem mBackupAndRestore;
    /**
     * Progress dialog shown while a token request or remote connection change is pending. It is
     * replaced on each runWaitingDialog call and cleared when a delayed dismissal runs.
     */
    private CommonDialog mWaitingDialog = null;
    private CommonDialog networkCheckDialog = null;
    private CommonDialog batteryOptimizingDialog = null;

    /**
     * Account name shown under the account row. refreshUI resets it to null and reloads it on each
     * call. handleAccountLayoutClick on other devices reads it to decide whether to start a
     * sign-in.
     */
    private String mSALoginId;

    private String mDeviceId;

    /**
     * Request codes passed to startActivityForResult by SALoginProcess. onActivityResult uses them
     * to pick which flow to resume after sign-in.
     */
    public static final int REQUEST_CODE_SA_SIGNIN_FROM_ACCOUNT_MENU = 1001;
    public static final int REQUEST_CODE_SA_SIGNIN_FROM_BNR_MENU = 1003;
    public static final int REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU = 1005;

    /**
     * Read once in onCreateView. It selects between the on-device account login and the
     * SAWebViewActivity token flow, and between the system account list and stored preferences for
     * sign-in checks.
     */
    private boolean mIsSamsungDevice;

    private HintView mHintView;

    /**
     * Receives remote connection results from the host manager once onStart registers it. Created
     * with the no-argument constructor, it runs on the looper of the thread that builds the
     * fragment.
     */
    private Handler mConnectionsGroupListener = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "ConnectionsGroupListener : " + msg);
            switch (msg.what) {
                // Message 4014 carries its values as strings in the bundle. Boolean.valueOf
                // returns false for a missing key, so an absent setting_value reads as off.
                case 4014:
                    FragmentActivity activity = getActivity();

                    Bundle bundle = msg.getData();
                    boolean settingValue = Boolean.valueOf(bundle.getString("setting_value"));
                    boolean endProgress = Boolean.valueOf(bundle.getString("end_progress"));
                    // UI work is skipped once the activity is gone or finishing. The two log calls
                    // after this block still run, so the switch result is recorded either way.
                    if (activity != null && !activity.isFinishing()) {
                        String errorCode = bundle.getString("error_code");
                        Log.i(TAG, "mConnectionsGroupListener.handleMessage() settingValue : " + settingValue + " endProgress : "
                                + endProgress + " errorCode : " + errorCode);
                        // The switch and stored preference follow the value in the message, not
                        // the one the UI last set. This keeps the row in line with what the host
                        // actually applied.
                        updateRemoteConnSetting(settingValue);

                        showSAErrorPopup(errorCode);
                        if (endProgress) {
                            Log.i(TAG, "mConnectionsGroupListener.handleMessage() dismiss remote dialog");
                            // The dialog closes one second later, and only when the host marks the
                            // progress as ended. Intermediate messages leave it up.
                            dismissWaitingDialog(1000);
                        }
                    }
                    SALogUtil.insertSALog("237", 2197L, "Remote connection", settingValue ? "on" : "off");
                    SALogUtil.registerPrefDetailSALog(mContext, "2200", settingValue ? 1L : 0L);
                    break;
            }
        }
    };

    /**
     * Registered in onCreateView and unregistered in onDestroy. When account data is updated, it
     * closes the waiting dialog opened after an account-menu sign-in and reloads the login ID
     * shown on the row.
     */
    private final BroadcastReceiver mLoginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.samsung.android.gearoplugin.ACTION_SA_DATA_UPDATED".equals(intent.getAction())) {
                dismissWaitingDialog(1000);
                refreshUI();
            }
        }
    };

    /**
     * Subscribed in onStart. Connect and disconnect events both rerun refreshUI, so the rows
     * enable or disable with the watch link. Received intents are ignored.
     */
    private ConnectionManager.IEvents mConnectionListener = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            Log.i(TAG, "STATE_CONNECTED");
            refreshUI();
        }

        @Override
        public void onDisconnected() {
            Log.i(TAG, "STATE_DISCONNECTED");
            refreshUI();
        }

        @Override
        public void onReceived(Intent msg) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        android.util.Log.i(TAG, "onCreateView()");
        View root = inflater.inflate(R.layout.activity_account_and_cloud, container, false);
        // The hosting activity is kept as mContext for the fragment's whole life. Receiver
        // registration, dialogs and preferences all use it.
        mContext = getActivity();
        initActionBar(getString(R.string.setting_account_and_backup));
        Log.i(TAG, "BTaddress1: " + mDeviceId);
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("com.samsung.android.gearoplugin.ACTION_SA_DATA_UPDATED");
        // The receiver is registered before onStart runs. That way an update broadcast right after
        // creation still reaches the fragment, and the matching unregister sits in onDestroy.
        mContext.registerReceiver(mLoginSuccessReceiver, ifilter);
        mIsSamsungDevice = SharedCommonUtils.isSamsungDevice();
        return root;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        // Only the account row is looked up in the fragment's own root view. The backup row,
        // remote row and hint view are looked up through the activity with
        // getActivity().findViewById.
        mAccountlayout = (SettingDoubleTextItem) root.findViewById(R.id.SamsungAccount);
        mBackupAndRestore = (SettingSingleTextItem) getActivity().findViewById(R.id.watch_backup_restore);
        mRemoteConnLayout = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.RemoteConnSettingLinear);
        mHintView = getActivity().findViewById(R.id.hint_view);
    }

    @Override
    public void onStart() {
        android.util.Log.i(TAG, "onStart()");
        super.onStart();

        // The device ID must be set before the lines below. connType, the feature flags in
        // setBackupLayout and the remote setting value are all read for this ID.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        Log.i(TAG, "mDeviceId : " + mDeviceId);
        connType = HostManagerUtils.getConnectedType(mDeviceId);

        HostManagerInterface.getInstance().setConnectionsGroupListener(mConnectionsGroupListener);
        ConnectionManager.getInstance().subscribe(mConnectionListener);
        mAccountlayout.setOnClickListener(this);
        // setBackupLayout must run before any backup click or sign-in result. handleBnRClick and
        // onActivityResult both route on the bnrPhase and phase flags it sets.
        setBackupLayout();
        setRemoteConnectionLayout();

        Intent intent = getActivity().getIntent();
        // fromOthers marks an entry from another screen. The up button then also clears the
        // activity stack before finishing.
        boolean isfromOthers = intent.getBooleanExtra("fromOthers", false);
        setUpButtonListener(isfromOthers, "251");
        setHintView();

    }

    /**
     * Adds one hint button that opens HMResetFragment with the extra open=reset. The button is
     * enabled or greyed out from the Bluetooth link state read at this moment. This runs from
     * onStart only, so connection events later do not update the hint.
     */
    public void setHintView() {
        ArrayList<HintButtonInfo> hintList = new ArrayList<>();
        hintList.add(new HintButtonInfo(getString(R.string.reset), HMResetFragment.class,
                "251", 1123L,
                "RelativeLink_AccountBnR_to_Reset", new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("open", "reset");
            }
        }));
        mHintView.setButtons(hintList);
        boolean isConnected = HostManagerUtils.isBTConnected(mContext);
        setMenuEnableStatus(isConnected);
    }

    private void setMenuEnableStatus(boolean isEnabled) {
        // Disabled hints are drawn at 0.4 alpha, not hidden, so they stay visible but look
        // inactive.
        float alpha = isEnabled ? 1.0f : 0.4f;
        mHintView.setEnabled(isEnabled);
        mHintView.setAlpha(alpha);
        mHintView.setButtonEnabled(isEnabled);
    }

    public void setUpButtonListener(boolean fromOthers, String sScreenID) {
        setNavigationListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clearing the stack before finish() makes the up button leave the whole flow it
                // was entered from, not just this screen.
                if (fromOthers == true) {
                    ActivityStackManager.getInstance().finishAllActivity(HMRootActivity.class.getSimpleName());
                }
                Log.i(TAG, "setUpButtonListener - " + sScreenID);
                SALogUtil.insertSALog(sScreenID, 1000L, "Up button");
                getActivity().finish();
            }
        });
    }

    /**
     * Sets the switch from the host's stored value for mDeviceId. Clicks are split: the row itself
     * goes to onClick and opens the detail screen, while the switch toggles the setting through
     * handleRemoteConnClick.
     */
    private void setRemoteConnectionLayout() {
        // The switch and subtext start from the host's stored value, not from the local
        // remoteconnectionpreference file.
        boolean settingValue = HostManagerInterface.getInstance().getThreeGSettingValue(mDeviceId);
        updateRemoteConnSubtext(settingValue);
        HostManagerInterface.getInstance()
                .logging(TAG, "setRemoteConnectionLayout() Remoteconnection settingValue : " + settingValue);
        mRemoteConnLayout.setChecked(settingValue);
        setRemoteConnectionSwitchOnClick();
        mRemoteConnLayout.setSwitchClickable(true);
        mRemoteConnLayout.setDividerVisibility(View.VISIBLE);
    }

    private void setRemoteConnectionSwitchOnClick() {
        mRemoteConnLayout.setOnClickListener(this);
        mRemoteConnLayout.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRemoteConnClick();
            }
        });
    }

    private void setBackupLayout() {
        mBackupAndRestore.setOnClickListener(this);
        // bnrPhase starts from the numeric version feature, if the watch reports one.
        // Integer.parseInt throws NumberFormatException on a non-numeric string, and nothing here
        // catches it.
        String sSCloudBnRPhase = Utilities.getSupportFeatureWearable(mDeviceId, "support.scloudbackup.version");
        if (sSCloudBnRPhase != null) {
            bnrPhase = Integer.parseInt(sSCloudBnRPhase);
        }
        // Each phase flag can only raise bnrPhase, never lower it. Example: version "1" with the
        // phase2 flag set gives bnrPhase 2. No version, only the phase1 flag, gives 1.
        mIsSCloudBackupPhase1Supported = Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase1");
        if (mIsSCloudBackupPhase1Supported && bnrPhase < 1) {
            bnrPhase = 1;
        }
        mIsSCloudBackupPhase2Supported = Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase2");
        if (mIsSCloudBackupPhase2Supported && bnrPhase < 2) {
            bnrPhase = 2;
        }
        mIsSCloudBackupSupported = (bnrPhase > 0);
        Log.d(TAG, "  mIsSCloudBackupSupported : " + mIsSCloudBackupSupported +
                " mIsSCloudBackupPhase1Supported : " + mIsSCloudBackupPhase1Supported + " mIsSCloudBackupPhase2Supported : " + mIsSCloudBackupPhase2Supported + " bnrPhase : " + bnrPhase);
    }

    /**
     * Starts sign-in as an activity for result under requestCode, so onActivityResult resumes the
     * right flow. Devices flagged by mIsSamsungDevice use the account login from
     * SamsungAccountUtils. Other devices open SAWebViewActivity with a token request mode, and
     * only the remote connection flow asks for GET_TOKEN_ALL_FOR_SCS.
     */
    private void SALoginProcess(int requestCode) {
        Log.d(TAG, "SALoginProcess() mIsSamsungDevice = " + mIsSamsungDevice + " requestCode : " + requestCode);
        if (mIsSamsungDevice) {
            SamsungAccountUtils.launchSamsungAccountLogin(this, requestCode);
        } else {
            Intent intent = new Intent(getActivity(), SAWebViewActivity.class);
            if (requestCode == REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU) {
                intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
            } else {
                intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
            }
            startActivityForResult(intent, requestCode);
        }
    }

    private void refreshUI() {
      	// connType is read again because the link may have changed since onStart, and this runs on
      	// every connect and disconnect event.
      	connType = HostManagerUtils.getConnectedType(mDeviceId);
        boolean isInsaveMode = Utilities.isUltraPowerSavingMode(mDeviceId);
        Log.i(TAG, "refreshUI() connType : " + connType);

        // The branch order matters. Example: power saving with connType 2 takes the first branch
        // (backup off, remote on), although connType 2 alone would disable both. Power saving with
        // connType -1 falls through to the second branch and disables both rows.
        if ((isInsaveMode) && (connType != -1)
                ) {
            mBackupAndRestore.setEnabled(false);
            mRemoteConnLayout.setEnabled(true);
        } else if (connType == -1
                || connType == 2
                ) {
            mBackupAndRestore.setEnabled(false);
            mRemoteConnLayout.setEnabled(false);
        } else {
            mBackupAndRestore.setEnabled(true);
            mRemoteConnLayout.setEnabled(true);
        }

        // Reset first so a signed-out state hides the subtext rather than showing a stale name.
        mSALoginId = null;
        if (mIsSamsungDevice) {
            // On devices flagged by mIsSamsungDevice, the first account of type com.osp.app.signin
            // supplies the name. An empty or null array leaves it null.
            Account[] saAccounts = SamsungAccountUtils.getAccountArray(mContext, "com.osp.app.signin");
            if (saAccounts != null && saAccounts.length > 0) {
                mSALoginId = saAccounts[0].name;
            }
        } else {
            // Other devices have no system account, so the login ID comes from the scs_pref_HM
            // preferences stored for this device.
            mSALoginId = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId,
                    "scs_pref_HM", "login_id");
        }

        boolean isSALogedIn = !TextUtils.isEmpty(mSALoginId);
        Log.i(TAG, "SA::SCS::onStart() SA Login ID exists? : " + isSALogedIn);
        if (isSALogedIn) {
            mAccountlayout.setSubTextVisibility(View.VISIBLE);
            mAccountlayout.setSubText(mSALoginId);
        } else {
            mAccountlayout.setSubTextVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        android.util.Log.i(TAG, "onResume()");
        super.onResume();
        // onClick turns off clickability on whichever row was tapped, to stop double taps.
        // Resuming after the launched screen closes restores all three rows.
        refreshUI();
        mBackupAndRestore.setClickable(true);
        mAccountlayout.setClickable(true);
        mRemoteConnLayout.setClickable(true);
    }

    @Override
    public void onPause() {
        android.util.Log.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        android.util.Log.d(TAG, "onDestory()");
        try {
            // Caught broadly because unregisterReceiver throws if the receiver is not registered,
            // and teardown should carry on to the listener removal below.
            getActivity().unregisterReceiver(mLoginSuccessReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismissing the retry dialog here keeps its listeners from calling back into a destroyed
        // fragment.
        if (mDataConnectionDialog != null) {
            mDataConnectionDialog.dismiss();
            mDataConnectionDialog = null;
        }
        // These pair with the registrations in onStart.
        HostManagerInterface.getInstance().setConnectionsGroupListener(null);
        ConnectionManager.getInstance().unsubscribe(mConnectionListener);
        super.onDestroy();
    }

    /**
     * Resumes the flow whose request code started the sign-in. Any other code, including the 5001
     * used for the battery optimisation screen, falls through unhandled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        Log.d(TAG, "SCS::UI::onActivityResult() ** requestCode : " + requestCode + " resultCode : " + resultCode);
        if (requestCode == REQUEST_CODE_SA_SIGNIN_FROM_BNR_MENU) {
            if (resultCode == Activity.RESULT_OK) {
                // On devices flagged by mIsSamsungDevice, a token still has to be requested after
                // login. The web view flow is not asked for one here.
                if (mIsSamsungDevice) {
                    int requestModeCode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
                    HostManagerInterface.getInstance().requestToken(requestModeCode, mDeviceId);
                }
                // Routes the same way as handleBnRClick, but skips the data-connection check.
                // Example: bnrPhase 2 opens HMBackupRestoreCloudFragment. bnrPhase 1 with
                // phase-one support opens HMBackupRestoreCloudActivity.
                if (bnrPhase >= 2) {
                    Navigator.startSecondLvlFragment(mContext, HMBackupRestoreCloudFragment.class);
                } else if (mIsSCloudBackupPhase1Supported) {
                    Navigator.startSecondLvlFragment(mContext, HMBackupRestoreCloudActivity.class);
                }
            } else if (resultCode == -3) {
                showErrorDialog(getString(R.string.title_dialog_pm_error), getString(R.string.sa_network_error_text));
            }
        } else if (requestCode == REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU) {
            // The two device kinds diverge only in the token request and in the network error
            // dialog. Any unsuccessful sign-in asks the host to turn remote connection off and
            // unchecks the switch locally.
            if (mIsSamsungDevice) {
                if (resultCode == Activity.RESULT_OK) {
                    int requestModeCode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
                    HostManagerInterface.getInstance().requestToken(requestModeCode, mDeviceId);
                    runWaitingDialog();
                    checkBatteryOptimizingSetting();
                } else {
                    HostManagerInterface.getInstance().request3GConnectionSetting(false);
                    updateRemoteConnSetting(false);
                }
            } else {
                if (resultCode == Activity.RESULT_OK) {
                    runWaitingDialog();
                    checkBatteryOptimizingSetting();
                } else {
                    HostManagerInterface.getInstance().request3GConnectionSetting(false);
                    updateRemoteConnSetting(false);
                    if (resultCode == -3) {
                        showErrorDialog(getString(R.string.title_dialog_pm_error), getString(R.string.sa_network_error_text));
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_SA_SIGNIN_FROM_ACCOUNT_MENU) {
            if (resultCode == Activity.RESULT_OK) {
                android.util.Log.i(TAG, "onActivityResult() waiting for all token data is written to pref");
                // The waiting dialog covers the time until account data is written. The update
                // broadcast closes it early, and otherwise it closes after ten seconds.
                runWaitingDialogWithTimeOut(10000);
            }
        }
    }

    /**
     * Applies a host-reported setting to the switch, subtext and local preference. The host's
     * stored value is read only for the log line. The argument always wins.
     */
    private void updateRemoteConnSetting(boolean settingValue) {
        boolean threeGSettingValueFromPref = false;
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        threeGSettingValueFromPref = HostManagerInterface.getInstance().getThreeGSettingValue(deviceId);

        HostManagerInterface.getInstance()
                .logging(TAG,
                        "value from pref : " + threeGSettingValueFromPref + " value from msg : " + settingValue);

        mRemoteConnLayout.setChecked(settingValue);
        updateRemoteConnSubtext(settingValue);
        updatePrefernceForRemoteControlFMG(settingValue);
    }

    /**
     * Turning on needs a data network. Without one, a dialog offers Wi-Fi settings and the method
     * returns. Otherwise the flow continues, through the agreement dialog on China models or
     * straight to remoteTurnOnProcess.
     */
    private void remoteTurnOnIfNetworkAvailable() {

        if (!SharedCommonUtils.isDataNetworkAvailable(mContext)) {
            networkCheckDialog = new CommonDialog(mContext, 1, 0, 3);
            networkCheckDialog.createDialog();
            networkCheckDialog.setCancelable(false);
            networkCheckDialog.setTitle(getString(R.string.title_network_check_dialog));
            networkCheckDialog.setMessage(getString(R.string.desc_network_check_dialog));
            networkCheckDialog.setTextToOkBtn(getString(R.string.button_text_wifi_settings));
            networkCheckDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OK path leaves the switch checked while the user goes to Wi-Fi settings.
                    // Only the cancel path below unchecks it.
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    mContext.startActivity(intent);
                    if (networkCheckDialog != null && networkCheckDialog.isShowing()) {
                        networkCheckDialog.dismiss();
                    }
                }
            });
            networkCheckDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    networkCheckDialog.cancel();
                    mRemoteConnLayout.getSwitch().setChecked(false);
                }
            });
            return;
        }
        if (SharedCommonUtils.isChinaModel(getActivity()))
            checkChinaSecondaryFunctionScenario();
        else
            remoteTurnOnProcess();
    }

    /**
     * Shows the agreement dialog through the activity's support fragment manager. Agreeing
     * continues to remoteTurnOnProcess, and declining unchecks the switch so it matches the
     * unchanged setting.
     */
    private void checkChinaSecondaryFunctionScenario() {
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        ChinaSCSAgreementDialog mDia = new ChinaSCSAgreementDialog(supportFragmentManager, new ChinaSCSAgreementDialog.IDialogButtonListener() {
            @Override
            public void onPositiveButtonPressed() {
                remoteTurnOnProcess();
            }

            @Override
            public void onNegativeButtonPressed() {
                mRemoteConnLayout.getSwitch().setChecked(false);
            }
        });
        mDia.show(supportFragmentManager, "");
    }

    /**
     * Checks sign-in before enabling remote connection. Without sign-in, it starts the login for
     * the remote request code, and onActivityResult finishes turning on. With sign-in, it updates
     * the UI and local preference first, then requests the SCS token, shows the waiting dialog and
     * checks battery optimisation.
     */
    private void remoteTurnOnProcess() {

        boolean isSignedIn = false;
        boolean isSamsungDevice = mIsSamsungDevice;
        isSignedIn = SamsungAccountUtils.isSignedIn(mContext);
        String access_token = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "scs_pref_HM", "access_token");
        // Other devices count as signed in only when a non-empty access token is stored in
        // scs_pref_HM. The account check above is overridden for them.
        if (!isSamsungDevice) {
            isSignedIn = !TextUtils.isEmpty(access_token);
        }
        HostManagerInterface.getInstance().logging(TAG, "SCS::UI::remoteTurnOnProcess()::isSignedIn = " + isSignedIn);
        if (!isSignedIn) {
            SALoginProcess(REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU);
        } else {

                mRemoteConnLayout.setChecked(true);
                updateRemoteConnSubtext(true);
                updatePrefernceForRemoteControlFMG(true);
                int requestModeCode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
                HostManagerInterface.getInstance().requestToken(requestModeCode, mDeviceId);
                runWaitingDialog();
                checkBatteryOptimizingSetting();
        }
    }

    /**
     * Turning off updates the UI and preference at once, without waiting for the host message. It
     * also asks the host to turn the setting off and calls CallforwardingUtil.sendAutoCallForward
     * with false for this device.
     */
    private void runRemoteTurnOffProcess() {
        mRemoteConnLayout.setChecked(false);
        updateRemoteConnSubtext(false);
        updatePrefernceForRemoteControlFMG(false);
        HostManagerInterface.getInstance().request3GConnectionSetting(false);
        CallforwardingUtil.sendAutoCallForward(mContext, mDeviceId, false);
    }

    /**
     * Runs on API 23 and above only, where PowerManager.isIgnoringBatteryOptimizations exists.
     * When the accessory package is still optimised, it shows a dialog that can open the system
     * screen to exempt it.
     */
    public void checkBatteryOptimizingSetting() {
        HostManagerInterface.getInstance().logging(TAG, "checkBatteryOptimizingSetting()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            boolean isIgnored = pm.isIgnoringBatteryOptimizations("com.samsung.accessory");
            HostManagerInterface.getInstance().logging(TAG, "isIgnored(com.samsung.accessory) = " + isIgnored);
            if (!isIgnored) {
                // A dialog that already exists but is not showing is replaced by a fresh one. A
                // dialog still on screen makes the method return, so repeated calls never stack
                // popups.
                if (batteryOptimizingDialog == null || !batteryOptimizingDialog.isShowing()) {
                    batteryOptimizingDialog = new CommonDialog(mContext, 1, 9, 3);
                    batteryOptimizingDialog.createDialog();
                } else if (batteryOptimizingDialog.isShowing()) {
                    HostManagerInterface.getInstance().logging(TAG, "checkBatteryOptimizingSetting()::popup is already showing...");
                    return;
                }

                String desc_string = mContext.getResources().getString(R.string.battery_optimization_popup_desc);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout body = (LinearLayout) inflater.inflate(R.layout.popup_stay_connected_body, null);

                TextView message = (TextView) body.findViewById(R.id.popup_message_textview);
                message.setText(desc_string);
                batteryOptimizingDialog.setTitle(mContext.getResources().getString(R.string.keep_gear_connected_title));
                // The default message area is swapped for the custom body layout. If the dialog
                // has no such layout, the body is not added.
                LinearLayout default_scrollable_layout = (LinearLayout) batteryOptimizingDialog.getLayout(R.id.popup_scroll_message_layout);
                if (default_scrollable_layout != null) {
                    default_scrollable_layout.removeAllViews();
                    default_scrollable_layout.addView(body);
                }

                batteryOptimizingDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        batteryOptimizingDialog.dismiss();
                        Intent batteryOptimizingIntent = new Intent();
                        batteryOptimizingIntent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        batteryOptimizingIntent.setData(Uri.parse("package:com.samsung.accessory"));
                        // Request code 5001 is not handled in onActivityResult, so the screen's
                        // outcome is not read back here.
                        startActivityForResult(batteryOptimizingIntent, 5001);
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
     * Stores the user's choice in remoteconnectionpreference. Turning off also writes false to the
     * find-my-device remote control preference. Turning on leaves that preference untouched, so it
     * never re-enables remote control by itself.
     */
    private void updatePrefernceForRemoteControlFMG(Boolean isChecked) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                "remoteconnectionpreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("threeGvalueFromsettings", isChecked);
        editor.apply();

        if (!isChecked) {
            SharedPreferences mPrefs = mContext.getSharedPreferences("findMyDeviceControlRemotelyPref",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = mPrefs.edit();
            prefEditor.putBoolean("findMyDeviceControlRemotelyPref", isChecked);
            prefEditor.apply();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tapped view stays unclickable until onResume re-enables it. This blocks a second
        // launch while the first screen opens.
        v.setClickable(false);

        if (id == R.id.SamsungAccount) {
            handleAccountLayoutClick();
        } else if (id == R.id.watch_backup_restore) {
            handleBnRClick();
        } else if (id == R.id.RemoteConnSettingLinear) {
            // The remote row opens its detail screen. The switch inside it has its own listener
            // and never reaches this method.
            Navigator.startActivityFromResult(getActivity(), HMAccountAndBackupRemoteFragment.class, null);
        }
    }

    private void handleRemoteConnClick() {
        HostManagerInterface.getInstance()
                .logging(TAG,
                        "handleRemoteConnClick() mRemoteConnLayout is null ? "
                                + (mRemoteConnLayout == null));
        if (mRemoteConnLayout != null) {
            // The switch is locked for 500 ms, so quick repeated taps cannot send opposite
            // requests back to back.
            mRemoteConnLayout.setClickable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRemoteConnLayout != null) {
                        mRemoteConnLayout.setClickable(true);
                    }
                }
            }, 500);
            // the switch has already toggled, so this is the new state
            boolean value = mRemoteConnLayout.isChecked();
            HostManagerInterface.getInstance()
                    .logging(TAG, "handleRemoteConnClick() set values from " + (!value) + " to " + value);
            // Example: a switch that was off and is now checked reads true here and starts the
            // network check. Unchecking runs the turn-off steps at once.
            if (value) {
                LoggerUtil.insertLog(mContext, "G009", "off_to_on");
                LoggerUtil.insertLog(mContext, "C006", "1000");
                SALogUtil.insertSALog("237", 2197L, "Remote connection", "Off->On");
                remoteTurnOnIfNetworkAvailable();
            } else {
                SALogUtil.insertSALog("237", 2197L, "Remote connection", "On->Off");
                runRemoteTurnOffProcess();
            }
        }
    }

    /**
     * On devices flagged by mIsSamsungDevice, a signed-in user gets the account settings screen
     * only when an account of type com.osp.app.signin exists, and a signed-out user gets the
     * login. Other devices start the login only when no login ID was loaded. Otherwise the tap
     * does nothing further.
     */
    private void handleAccountLayoutClick() {
        SALogUtil.insertSALog("239", 2213L, "Samsung account");
        if (mContext != null) {
            if (mIsSamsungDevice) {
                if (SamsungAccountUtils.isSignedIn(mContext)) {
                    Account[] saAccounts = SamsungAccountUtils.getAccountArray(mContext, "com.osp.app.signin");
                    if (saAccounts != null && saAccounts.length > 0) {
                        Intent i = new Intent("com.msc.action.samsungaccount.accountsetting");
                        getContext().startActivity(i);
                    }
                } else
                    SALoginProcess(REQUEST_CODE_SA_SIGNIN_FROM_ACCOUNT_MENU);
            } else {
                if (TextUtils.isEmpty(mSALoginId)) {
                    SALoginProcess(REQUEST_CODE_SA_SIGNIN_FROM_ACCOUNT_MENU);
                }
            }
        }
    }

    /**
     * Routes by the phase worked out in setBackupLayout. Example: bnrPhase 2 opens
     * HMBackupRestoreCloudFragment, bnrPhase 1 goes through displayCloudBNRFragment, and bnrPhase
     * 0 opens the local HMBackupRestoreActivity.
     */
    private void handleBnRClick() {
        Log.d(TAG, "Back up and restore :: onClick");
        SALogUtil.insertSALog("239", 2209L, "Back up and restore");
        new LoggerUtil.Builder(mContext, "Back up and restore").buildAndSend();

        if (mIsSCloudBackupSupported) {
            if (bnrPhase >= 2) {
                Navigator.startSecondLvlFragment(mContext, HMBackupRestoreCloudFragment.class);
            } else if (mIsSCloudBackupPhase1Supported)
                displayCloudBNRFragment();
        } else {
            Navigator.startSecondLvlFragment(mContext, HMBackupRestoreActivity.class);
        }
    }

    /**
     * Opens the phase-one cloud backup once the user is signed in and data is reachable. When the
     * user is not signed in, devices flagged by mIsSamsungDevice go straight to login. Other
     * devices first show the data dialog if data is unavailable, since the web login needs a
     * network.
     */
    private void displayCloudBNRFragment() {
        boolean needToDisplayDataDialog = DataConnectionDialog.needToDisplayDataConnectionDialogWhileOpeningBNRPages(mContext);
        android.util.Log.d(TAG, "displayCloudBNRFragment() starts .. needToDisplayDataDialog : " + needToDisplayDataDialog);
        boolean isSignedIn = SamsungAccountUtils.isSignedIn(mContext);
        boolean isSamsungDevice = mIsSamsungDevice;

        if (isSamsungDevice == true) {
            if (!isSignedIn)
                SALoginProcess(REQUEST_CODE_SA_SIGNIN_FROM_BNR_MENU);
        } else {
            String access_token = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "scs_pref_HM", "access_token");
            isSignedIn = !TextUtils.isEmpty(access_token);
            if (!isSignedIn) {
                if (needToDisplayDataDialog) {
                    Log.d(TAG, "No Internet connection. Show the data connection dialog");
                    runDataConnectionDialog();
                } else
                    SALoginProcess(REQUEST_CODE_SA_SIGNIN_FROM_BNR_MENU);
            }
        }
        // Reached on both device kinds once sign-in holds. Lacking data shows the retry dialog,
        // and otherwise the cloud activity opens.
        if (isSignedIn) {
            if (needToDisplayDataDialog) {
                runDataConnectionDialog();
            } else {
                Log.d(TAG, "Strart B&R");
                Navigator.startSecondLvlFragment(mContext, HMBackupRestoreCloudActivity.class);
            }
        }
    }

    /**
     * Retry runs displayCloudBNRFragment again, so the sign-in and data checks are redone. OK
     * opens the cloud activity without them. The dialog is kept in a field so onDestroy can
     * dismiss it.
     */
    private void runDataConnectionDialog() {
        mDataConnectionDialog = new DataConnectionDialog(mContext);
        mDataConnectionDialog.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayCloudBNRFragment();
            }
        });
        mDataConnectionDialog.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startSecondLvlFragment(mContext, HMBackupRestoreCloudActivity.class);
            }
        });
        mDataConnectionDialog.showDataConnectionDialog();
    }

    /**
     * The dismissal is scheduled only if the new dialog already reports isShowing. Otherwise
     * dismissWaitingDialog returns early and nothing times the dialog out.
     */
    private void runWaitingDialogWithTimeOut(int timeoutInMS) {
        runWaitingDialog();
        dismissWaitingDialog(timeoutInMS);
    }

    /**
     * The new dialog replaces the field, so later dismissals act on this one. It cannot be
     * cancelled by back or an outside touch, so only a dismissal closes it.
     */
    private void runWaitingDialog() {
        Log.i(TAG, "SCS::UI::runRemoteTurnOnDialog()");
        mWaitingDialog = new CommonDialog(mContext, 0, 4, 0);
        mWaitingDialog.createDialog();
        mWaitingDialog.setMessage(getResources().getString(R.string.ss_forwarding_calls_to_gear_progress));
        mWaitingDialog.setCancelable(false);
        mWaitingDialog.setCanceledOnTouchOutside(false);
    }

    private void dismissWaitingDialog(int timeoutInMS) {
        // Nothing is scheduled unless a dialog is showing and the fragment is attached and not
        // being removed.
        if (mWaitingDialog == null || !mWaitingDialog.isShowing()) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (isRemoving()) {
            return;
        }
        Log.i(TAG, "SCS::UI::dismissManager()");
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                Log.e(TAG, "SCS::UI::disableManager run()");
                // Checked again when the timer fires, because the broadcast or the handler may
                // already have closed the dialog. The field is cleared so a later call sees no
                // dialog.
                if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                    mWaitingDialog.dismiss();
                    mWaitingDialog = null;
                }
            }
        };
        handler.postDelayed(runnable, timeoutInMS);
    }

    /**
     * Maps an error code from the host's remote connection result to a popup. Empty or null codes
     * show nothing, SAC_0102 asks the user to sign in, and SAC_0402 is ignored. Unknown codes
     * reuse the 0401 texts with the code appended, for example "SAC_9999" adds " SAC_9999" to the
     * description.
     */
    public void showSAErrorPopup(String errorCode) {
        HostManagerInterface.getInstance()
                .logging(TAG, "showSAErrorPopup() starts... errorCode : " + errorCode);

        if (TextUtils.isEmpty(errorCode)) {
            return;
        }
        switch (errorCode) {
            case "SAC_0102":
                showSALogInPopup();
                break;
            case "SAC_0203":
                showErrorStringPopup(getString(R.string.sa_error_0203_title), getString(R.string.sa_error_0203_desc));
                break;
            case "SAC_0301":
                showErrorStringPopup(getString(R.string.sa_error_0301_title), getString(R.string.sa_error_0301_desc));
                break;
            case "SAC_0302":
                showErrorStringPopup(getString(R.string.sa_error_0302_title), getString(R.string.sa_error_0302_desc));
                break;
            case "SAC_0401":
                showErrorStringPopup(getString(R.string.sa_error_0401_title), getString(R.string.sa_error_0401_desc));
                break;
            case "SAC_0402":
                break;
            default:
                showErrorStringPopup(getString(R.string.sa_error_0401_title), getString(R.string.sa_error_0401_desc) + " " + errorCode);
        }
    }

    private void showErrorStringPopup(String title, String description) {
        Log.i(TAG, "SCS::UI::showErrorStringPopup()  error_string_dialog = " + mErrorDialog);

        // Only one error popup at a time. While one is showing, later errors are dropped rather
        // than queued.
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            return;
        }

        mErrorDialog = new CommonDialog(mContext, 1, 0, 1);
        mErrorDialog.createDialog();
        mErrorDialog.setTitle(title);
        mErrorDialog.setMessage(description);
        mErrorDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorDialog.dismiss();
            }
        });
    }

    /**
     * OK restarts the login under the remote request code, so onActivityResult resumes turning on.
     * Cancel asks the host to turn remote connection off.
     */
    private void showSALogInPopup() {
        final CommonDialog signInPopup = new CommonDialog(mContext, 1, 0, 3);
        signInPopup.createDialog();
        signInPopup.setTitle(getString(R.string.login_to_samsung_account));
        signInPopup.setMessage(getString(R.string.login_to_samsung_account_full_desc));
        signInPopup.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALoginProcess(REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU);
                signInPopup.dismiss();
            }
        });
        signInPopup.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostManagerInterface.getInstance().request3GConnectionSetting(false);
                signInPopup.cancel();
            }
        });
    }

    /**
     * Unlike showErrorStringPopup, this uses a local dialog with no check for one already showing.
     * Each call builds a new popup.
     */
    private void showErrorDialog(String title, final String description) {
        Log.i(TAG, "showErrorDialog = " + description);
        final CommonDialog mErrorDialog = new CommonDialog(mContext, 1, 0, 1);
        mErrorDialog.createDialog();
        mErrorDialog.setTitle(title);
        mErrorDialog.setMessage(description);
        mErrorDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorDialog.dismiss();
            }
        });
    }

    private void updateRemoteConnSubtext(boolean isOn) {
        if (isOn) {
            mRemoteConnLayout.setSubText(getResources().getString(R.string.on_text));
        } else {
            // watches without voice call get the BT model subtitle
            boolean isBtModel = !Utilities.isSupportFeatureWearable(mDeviceId, "voicecall");
            if (Utilities.isChinaModel()) {
                mRemoteConnLayout.setSubText(isBtModel ? R.string.threeg_connection_subtitle_btmodel_chn
                        : R.string.threeg_connection_subtitle_chn);
            } else if (isBtModel) {
                mRemoteConnLayout.setSubText(R.string.threeg_connection_subtitle_btmodel);
            } else {
                mRemoteConnLayout.setSubText(R.string.threeg_connection_subtitle);
            }
        }
    }
}
