/*
 * Shows the reactivation lock switch for the connected wearable and drives turning that lock on or
 * off. A tap on the switch starts either the set-lock or the unlock flow, which first
 * authenticates the user through an account sign-in, a password confirmation popup or a web view
 * activity. onActivityResult then starts a waiting spinner with a timeout and, for the sign-in and
 * confirmation paths, asks the host manager to apply the change. The outcome arrives later as a
 * broadcast handled by mReceiver, which either flips the switch or maps the failure reason to a
 * FailDialogType for showFailDialog. The host manager connection must be ready (see onStart)
 * before the device id and stored switch state are read, and the receiver registered in
 * onCreateView is unregistered in onDestroy.
 */
package com.samsung.android.gearoplugin.activity.findwearable;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMReactivationLockActivity extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Broadcast actions that report the outcome of a lock or unlock request; each carries a
     * "result" extra, "success" on success, and may carry a "reason" extra on failure.
     */
    private static String ACTION_GEAR_UNLOCK_COMPLETED = "com.samsung.android.hostmanager.GEAR_UNLOCK_COMPLETED";
    private static String ACTION_GEAR_SET_LOCK_COMPLETED = "com.samsung.android.hostmanager.GEAR_SET_LOCK_COMPLETED";
    /**
     * Request codes for startActivityForResult; onActivityResult folds the login and confirm codes
     * of the same operation into one host manager request id.
     */
    private static final int SA_LOGIN_REQUEST_FOR_SET_LOCK = 2001;
    private static final int SA_LOGIN_REQUEST_FOR_UNLOCK = 2002;
    private static final int SA_CONFIRM_REQUEST_FOR_SET_LOCK = 2003;
    private static final int SA_CONFIRM_REQUEST_FOR_UNLOCK = 2004;

    private static String TAG = HMReactivationLockActivity.class.getSimpleName();
    public SettingsSetup mSettingsSetup = null;

    /**
     * Milliseconds before the waiting spinner is dismissed without an answer: 360000 ms is six
     * minutes.
     */
    private static final int TIME_OUT = 360000;
    /**
     * Values for the fail_case argument of showFailDialog; the web view network failure passes 0,
     * which matches neither and so gets no retry button.
     */
    private static final int FAIL_SET_LOCK = 1;
    private static final int FAIL_UNLOCK = 2;

    /**
     * Integer reason codes sent by wearables without the account feature; getTypeFromErrorCode
     * maps them, and any other value counts as a normal failure.
     */
    private static final int FAIL_REASON_NETWORK_ERROR = 1;
    private static final int FAIL_REASON_TIMEOUT_ERROR = 2;
    private static final int FAIL_REASON_ID_MISMATCH = -16;

    private SettingSingleTextWithSwitchItem mRLMasterSwitch;
    /**
     * Static, so shared by every instance of the fragment; startWaitingProgress creates the
     * handler on first use, and timerRunnable is replaced on each onCreateView.
     */
    private static Handler timerHandler = null;
    private static Runnable timerRunnable = null;
    private TextView mMainDescription;
    private FrameLayout mGesturSwitchLayout;

    private String mDeviceId;
    private String mDeviceName;
    private Activity mContext = null;
    /**
     * Created anew by each startWaitingProgress call and dismissed by the receiver, the timeout
     * runnable or onDestroy.
     */
    private CommonDialog mWaitingProgressDialog = null;
    private CommonDialog mProcessFailDialog = null;

    /**
     * Failure categories chosen from the broadcast reason; TIMEOUT_FAIL and CANCEL have no case of
     * their own in showFailDialog and fall into its default branch.
     */
    enum FailDialogType {
        NORMAL_FAIL,
        NETWORK_FAIL,
        TIMEOUT_FAIL,
        ID_MISMATCH,
        CANCEL
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_fmg_reactivation_lock, container, false);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GEAR_UNLOCK_COMPLETED);
        intentFilter.addAction(ACTION_GEAR_SET_LOCK_COMPLETED);
        mContext = getActivity();
        // Only senders holding the given permission can deliver these broadcasts; the null
        // scheduler means onReceive runs on the main thread.
        mContext.registerReceiver(mReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        mRLMasterSwitch = (SettingSingleTextWithSwitchItem) view.findViewById(R.id.reactivation_lock_master_switch);
        mMainDescription = (TextView) view.findViewById(R.id.wakeup_desc1);
        mGesturSwitchLayout = (FrameLayout) view.findViewById(R.id.switch_container);

        String desc = getResources().getString(R.string.sa_reactivation_lock_body_text) + "\n\n"
                + getResources().getString(R.string.reactivation_lock_main_text);
        mMainDescription.setText(desc);

        mGesturSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks further taps for 500 ms so a double tap cannot start two authentication
                // flows at once.
                mGesturSwitchLayout.setClickable(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mGesturSwitchLayout) {
                            mGesturSwitchLayout.setClickable(true);
                        }
                    }
                }, 500L);
                // A checked switch means the lock is currently on, so a tap turns it off;
                // otherwise the tap turns it on.
                if (mRLMasterSwitch.isChecked()) {
                    startUnLockProcess();
                } else {
                    startSetLockProcess();
                }
            }
        });

        // On timeout only the spinner is dismissed; no failure dialog is shown and the switch
        // keeps its state.
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                HostManagerInterface.getInstance().logging(TAG, "RL::Unlock Gear timeout...");
                try {
                    if(mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                        // stop spinner
                        mWaitingProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        return view;
    }

    public void onStart() {
        super.onStart();
        // Falls back to the hosting activity when mContext has not been set yet.
        if (mContext == null) {
            mContext = getActivity();
        }
        BaseHostManagerInterface bInterface = BaseHostManagerInterface.getObject();
        // If the host manager is not connected, the init is queued as a connection callback and
        // runs once init completes; otherwise it runs at once.
        if (bInterface == null || !bInterface.IsAvailable()) {
            HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
                @Override
                public void onConnected() {
                    HostManagerInterface.getInstance().logging(TAG, "connected HostManagerInterface");
                    initAfterHMConnected();
                }
            }, 0);
            HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext());
        } else {
            initAfterHMConnected();
        }
        // The action bar title is set whether or not the connection is ready.
        initActionBar(getString(R.string.sa_reactivation_lock_check_box_titel));
    }

    private void initAfterHMConnected() {
        Log.d(TAG, "initAfterHMConnected() starts...");
        mSettingsSetup = HostManagerInterface.getInstance().getSettingsSetup(this.mDeviceId);
        String address = HostManagerUtils.getCurrentDeviceID(mContext);
        mDeviceId = address;
        mDeviceName = SharedCommonUtils.getBTName(address);

        HostManagerInterface.getInstance().logging(TAG, "mDeviceName : " + mDeviceName);

        // Only the exact stored string "true" shows the switch as on; null or any other value
        // shows it off.
        String settingVal = HostManagerInterface.getInstance().getPreferenceWithFilename
                (mDeviceId, "scs_pref_RL", "reactivation_lock_setting_value");
        HostManagerInterface.getInstance().logging(TAG, "RL::settingValue = " + settingVal);
        if ("true".equals(settingVal)) {
            mRLMasterSwitch.setChecked(true);
            mRLMasterSwitch.setText(R.string.on_text);
            mRLMasterSwitch.setStyle(true);
            // Logs the switch state as "1" for on and "0" for off.
            SALogUtil.insertSALog("305", 3018L, "Reactivation lock Switch_Status", "1");
        } else {
            mRLMasterSwitch.setChecked(false);
            mRLMasterSwitch.setText(R.string.off_text);
            mRLMasterSwitch.setStyle(false);
            SALogUtil.insertSALog("305", 3018L, "Reactivation lock Switch_Status", "0");
        }
    }

    /**
     * Left empty; switch changes are driven by the container click listener in onCreateView.
     */
    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean enableRL) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mWaitingProgressDialog != null)
            mWaitingProgressDialog.dismiss();

        // Clears the flag that the set-lock and unlock flows raise before a login, so it does not
        // stay set after the screen closes.
        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "disable_sa_login_broadcast", false);
        if(mReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Stays null when the broadcast has no "result" extra, which is treated as a failure.
            String msgReceived = null;
            String requestType = intent.getAction();
            int reason = 0;
            boolean isSamsungAccountIDMatched;
            if (intent.hasExtra("result")) {
                msgReceived = intent.getStringExtra("result");
            }
            if(requestType != null) {
                if (requestType.equals(ACTION_GEAR_UNLOCK_COMPLETED)) {
                    HostManagerInterface.getInstance().logging(TAG, "RL::ACTION_GEAR_UNLOCK_COMPLETED");
                    // A successful unlock turns the switch off; anything else shows a failure
                    // dialog.
                    if ("success".equals(msgReceived)) {
                        mRLMasterSwitch.setChecked(false);
                        mRLMasterSwitch.setText(R.string.off_text);
                        mRLMasterSwitch.setStyle(false);
                        SALogUtil.insertSALog("305", 3031L, "Reactivation lock", "On->Off");
                    } else {
                        // Whether the wearable supports the account feature decides if the
                        // "reason" extra is read as a string or as an integer code.
                        isSamsungAccountIDMatched = Utilities.isSupportFeatureWearable(mDeviceId, "support.samsung.account");
                        FailDialogType failDialogType = FailDialogType.NORMAL_FAIL;
                        // Without a "reason" extra the failure stays NORMAL_FAIL.
                        if(intent.hasExtra("reason")) {
                            if(isSamsungAccountIDMatched) {
                                String msg = intent.getStringExtra("reason");
                                failDialogType = getTypeFromReasonText(msg);
                            } else {
                                reason = intent.getIntExtra("reason", 0);
                                failDialogType = getTypeFromErrorCode(reason);
                            }
                        }
                        showFailDialog(FAIL_UNLOCK, failDialogType);
                    }
                    // The pending timeout is removed before the spinner is dismissed so it cannot
                    // fire later for a finished request.
                    if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                        if (timerHandler != null) {
                            timerHandler.removeCallbacks(timerRunnable);
                        }
                        mWaitingProgressDialog.dismiss();
                    }
                    // Records 0 after an unlock answer and 1 after a set-lock answer, whether or
                    // not it succeeded.
                    SALogUtil.registerPrefDetailSALog(getActivity(), "3018", 0L);
                } else if (requestType.equals(ACTION_GEAR_SET_LOCK_COMPLETED)) {
                    HostManagerInterface.getInstance().logging(TAG, "RL::ACTION_GEAR_SET_LOCK_COMPLETED");
                    if ("success".equals(msgReceived)) {
                        mRLMasterSwitch.setChecked(true);
                        mRLMasterSwitch.setText(R.string.on_text);
                        mRLMasterSwitch.setStyle(true);
                        SALogUtil.insertSALog("305", 3031L, "Reactivation lock", "Off->On");
                    } else {
                        isSamsungAccountIDMatched = Utilities.isSupportFeatureWearable(mDeviceId, "support.samsung.account");
                        FailDialogType failDialogType = FailDialogType.NORMAL_FAIL;
                        if(intent.hasExtra("reason")) {
                            if(isSamsungAccountIDMatched) {
                                String msg = intent.getStringExtra("reason");
                                failDialogType = getTypeFromReasonText(msg);
                            } else {
                                reason = intent.getIntExtra("reason", 0);
                                failDialogType = getTypeFromErrorCode(reason);
                            }
                        }
                        showFailDialog(FAIL_SET_LOCK, failDialogType);
                    }
                    if(mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                        if (timerHandler != null) {
                            timerHandler.removeCallbacks(timerRunnable);
                        }
                        mWaitingProgressDialog.dismiss();
                    }
                    SALogUtil.registerPrefDetailSALog(getActivity(), "3018", 1L);
                }
            }
        }
    };

    public void showFailDialog(int fail_case, FailDialogType type) {
        // Dismisses any fail dialog still showing so only one is open at a time.
        if(mProcessFailDialog != null && mProcessFailDialog.isShowing()) {
            mProcessFailDialog.dismiss();
        }
        HostManagerInterface.getInstance().logging(TAG,"RL::showFailDialog()::fail_case = " + fail_case + " type : " + type.toString() );
        String title = getResources().getString(R.string.sa_reactivation_lock_check_box_titel);
        String body = null;
        String okbtnText = getResources().getString(R.string.bnr_ok);
        // Dialog style 1 is used unless the account does not match, which uses style 3 and also
        // wires a cancel button listener.
        int dialogType = 1;
        View.OnClickListener cancelBtnListener = null;
        View.OnClickListener okBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProcessFailDialog.dismiss();
            }
        };

        switch (type) {
            case NETWORK_FAIL:
                body = getResources().getString(R.string.sa_network_error_text);
                break;
            case ID_MISMATCH:
                dialogType = 3;
                if(SharedCommonUtils.isSamsungDevice()) {
                    okbtnText = getResources().getString(R.string.plugin_menu_settings);
                    // The U+202A left-to-right embedding character keeps the inserted button text
                    // in its own direction inside right-to-left strings.
                    body = getResources().getString(R.string.sa_account_id_is_not_matched, "\u202a" + okbtnText.toUpperCase());
                } else {
                    body = getResources().getString(R.string.sa_account_id_is_not_matched_nonsamsung);
                }

                // The plain dismiss listener moves to the cancel button, while the OK button opens
                // the system sync settings on Samsung devices before dismissing.
                cancelBtnListener = okBtnListener;
                okBtnListener = new  View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(SharedCommonUtils.isSamsungDevice()) {
                            Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            startActivity(intent);
                        }
                        mProcessFailDialog.dismiss();

                    }
                };
                break;
            case NORMAL_FAIL:
            default:
                // For a failed set-lock the body joins two strings: the failure line with the
                // screen title, then the try-again line with the find-my-gear name and the title.
                if(fail_case == FAIL_SET_LOCK) {
                    String find_gear_name = getResources().getString(R.string.find_my_gear);
                    body = getResources().getString(R.string.sa_failed, "\u202a" + title) + getResources().getString(R.string.sa_try_again_later, "\u202a" + find_gear_name,
                            "\u202a" + title);
                } else if(fail_case == FAIL_UNLOCK) {
                    // A failed unlock relabels the OK button as unlock, and the listener set below
                    // makes it retry the unlock flow.
                    okbtnText = getResources().getString(R.string.sa_button_unlock);
                    body = getResources().getString(R.string.rl_fail_normal_desc);
                }
                break;
        }
        // a failed unlock offers a retry unless the account does not match
        if (type != FailDialogType.ID_MISMATCH && fail_case == FAIL_UNLOCK) {
            // Also applies to network and timeout failures of an unlock; a fail_case of 0 or
            // FAIL_SET_LOCK keeps the plain dismiss listener.
            okBtnListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startUnLockProcess();
                    mProcessFailDialog.dismiss();
                }
            };
        }
        HostManagerInterface.getInstance().logging(TAG, "RL::showFailDialog()::body : " + body);
        // A new dialog is built on each call; mProcessFailDialog keeps the latest so its listeners
        // can dismiss it.
        mProcessFailDialog = new CommonDialog(mContext, 0, 0, dialogType);
        mProcessFailDialog.createDialog();
        mProcessFailDialog.setCancelable(false);
        // body stays null when neither the type nor the fail_case selected a text, for example
        // NORMAL_FAIL with fail_case 0, and then no message is set.
        if ( !TextUtils.isEmpty(body)) {
            mProcessFailDialog.setMessage(body);
        }
        mProcessFailDialog.setTextToOkBtn(okbtnText.toUpperCase());
        mProcessFailDialog.setOkBtnListener(okBtnListener);
        if(cancelBtnListener != null) {
            mProcessFailDialog.setCancelBtnListener(cancelBtnListener);
        }
        mProcessFailDialog.show();
    }

    /**
     * Example: reason 1 gives NETWORK_FAIL, 2 gives TIMEOUT_FAIL, -16 gives ID_MISMATCH, and 0 or
     * any other code gives NORMAL_FAIL.
     */
    private FailDialogType getTypeFromErrorCode(int errorCode) {
        HostManagerInterface.getInstance().logging(TAG, "getTypeFromErrorCode() reason code : " + errorCode);
        switch (errorCode) {
            case FAIL_REASON_NETWORK_ERROR:
                return FailDialogType.NETWORK_FAIL;
            case FAIL_REASON_TIMEOUT_ERROR:
                return FailDialogType.TIMEOUT_FAIL;
            case FAIL_REASON_ID_MISMATCH:
                return FailDialogType.ID_MISMATCH;
            default:
                return FailDialogType.NORMAL_FAIL;
        }
    }

    /**
     * Matches the reason text exactly and case-sensitively; two network strings give NETWORK_FAIL,
     * "different_account" gives ID_MISMATCH and anything else stays NORMAL_FAIL.
     */
    private FailDialogType getTypeFromReasonText(String reasonText) {
        FailDialogType type = FailDialogType.NORMAL_FAIL;
        HostManagerInterface.getInstance().logging(TAG, "getTypeFromReasonText() reason text : " + reasonText);
        switch (reasonText) {
            case "Network is not available":
            case "NETWORK_ERROR":
                type = FailDialogType.NETWORK_FAIL;
                break;
            case "different_account":
                type = FailDialogType.ID_MISMATCH;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Called once authentication succeeds; builds the waiting dialog and arms the six-minute
     * timeout that dismisses it.
     */
    public void startWaitingProgress() {
        HostManagerInterface.getInstance().logging(TAG, "RL::startWaitingProgress()");
        mWaitingProgressDialog = new CommonDialog(mContext, 0, 4, 0);
        mWaitingProgressDialog.createDialog();
        mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
        mWaitingProgressDialog.setCancelable(false);

        try {
            // Removing the earlier pending runnable first keeps at most one timeout scheduled, so
            // a repeated request restarts the full six minutes.
            if (timerHandler != null) {
                timerHandler.removeCallbacks(timerRunnable);
            } else {
                timerHandler = new Handler();
            }
            timerHandler.postDelayed(timerRunnable, TIME_OUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void launchConfirmationPopup(int requestId) {
        HostManagerInterface.getInstance().logging(TAG, "RL::start confirmation popup");

        // Asks the account service to confirm the password; the result returns to onActivityResult
        // under requestId.
        Intent i = new Intent("com.msc.action.samsungaccount.CONFIRM_PASSWORD_POPUP");
        i.putExtra("client_id", "YOUR_CLIENT_ID");
        i.putExtra("client_secret", "YOUR_CLIENT_SECRET");
        i.putExtra("theme", "light");

        try {
            startActivityForResult(i, requestId);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the lock on: a signed-in user on a Samsung device confirms the password, an unsigned
     * user signs in first, and other devices authenticate through the web view.
     */
    private void startSetLockProcess() {

        if(SharedCommonUtils.isSamsungDevice()) {
            if (SamsungAccountUtils.isSignedIn(mContext) == true) {
                launchConfirmationPopup(SA_CONFIRM_REQUEST_FOR_SET_LOCK);
            } else {
                // Raised before the login so the sign-in broadcast is suppressed while this screen
                // handles the result; onActivityResult and onDestroy lower it again.
                HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS",
                        "disable_sa_login_broadcast", true);
                SamsungAccountUtils.launchSamsungAccountLogin(mContext, SA_LOGIN_REQUEST_FOR_SET_LOCK);
            }
        } else {
            // The web view path returns under request code 1998 and carries the lock request mode.
            Intent intent = new Intent(mContext, SAWebViewActivity.class);
            intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_LOCK);
            startActivityForResult(intent, 1998);
        }
    }

    /**
     * Mirror of startSetLockProcess for turning the lock off, using the unlock request codes and
     * request mode.
     */
    private void startUnLockProcess() {
        if(SharedCommonUtils.isSamsungDevice()) {
            if (SamsungAccountUtils.isSignedIn(mContext) == true) {
                launchConfirmationPopup(SA_CONFIRM_REQUEST_FOR_UNLOCK);
            } else {
                HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS",
                        "disable_sa_login_broadcast", true);
                SamsungAccountUtils.launchSamsungAccountLogin(mContext, SA_LOGIN_REQUEST_FOR_UNLOCK);
            }
        } else {
            Intent intent = new Intent(mContext, SAWebViewActivity.class);
            intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK);
            startActivityForResult(intent, 1998);
        }
    }

    @Override
    public void onActivityResult (int requestCode,int resultCode,Intent data) {

        // Result of the web view flow: OK only starts the spinner, since no host manager request
        // is sent from this branch.
        if(requestCode == 1998) {
            HostManagerInterface.getInstance().logging(TAG,"RL::onActivityResult()::SCS_REQUEST_CODE_SA_SIGNIN_WEBVIEW");
            switch (resultCode) {
                case Activity.RESULT_OK:
                    startWaitingProgress();
                    break;
                // Result code -3 is handled as a network failure with fail_case 0, so the dialog
                // has no retry button.
                case -3:
                    showFailDialog(0, FailDialogType.NETWORK_FAIL);
                    break;
                case Activity.RESULT_CANCELED:
                default:
                    // do nothing
            }
        } else {
            // reqId stays 0 for any unknown request code, and such results are ignored.
            int reqId = 0;
            switch(requestCode) {
                case SA_LOGIN_REQUEST_FOR_SET_LOCK:
                case SA_CONFIRM_REQUEST_FOR_SET_LOCK:
                    reqId = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_LOCK);
                    HostManagerInterface.getInstance().logging(TAG, "RL::onActivityResult()::SA_LOGIN_REQUEST_FOR_SET_LOCK, reqId : " + reqId);
                    break;
                case SA_LOGIN_REQUEST_FOR_UNLOCK:
                case SA_CONFIRM_REQUEST_FOR_UNLOCK:
                    reqId = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK);
                    HostManagerInterface.getInstance().logging(TAG, "RL::onActivityResult()::SA_LOGIN_REQUEST_FOR_UNLOCK, reqId : " + reqId);
                    break;
            }

            if(reqId != 0) {
                switch (resultCode) {
                    // After a successful login or confirmation the spinner starts and the host
                    // manager is asked to apply the request; the outcome comes back through
                    // mReceiver.
                    case Activity.RESULT_OK:
                        HostManagerInterface.getInstance().logging(TAG, "RL::SA_LOGIN_REQUEST_FOR_SET_LOCK::Activity.SCS_RESULT_CODE_OK_SIGNIN");
                        startWaitingProgress();
                        HostManagerInterface.getInstance().procHandleReactivationLock(reqId, mDeviceId);
                        break;
                    // A cancelled or failed login lowers the broadcast suppression flag again and
                    // leaves the switch unchanged.
                    case Activity.RESULT_CANCELED:
                        HostManagerInterface.getInstance().logging(TAG, "RL::SA_LOGIN_REQUEST_FOR_SET_LOCK::Activity.RESULT_CANCELED");
                        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS",
                                "disable_sa_login_broadcast", false);
                        break;

                    default:
                        HostManagerInterface.getInstance().logging(TAG, "RL::SA_LOGIN_REQUEST_FOR_SET_LOCK::unexpected error occured, SA can't be signed in");
                        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS",
                                "disable_sa_login_broadcast", false);
                        break;
                }
            }
        }
    }
}
