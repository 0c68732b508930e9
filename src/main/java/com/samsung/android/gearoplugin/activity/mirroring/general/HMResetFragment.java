/*
 * Drives the reset screen for the current wearable: tapping reset either sends message 5029 right
 * away and shows a spinner, or, when the stored reactivation lock value is "true", first shows a
 * dialog that can lead to an unlock flow. The unlock flow goes through a Samsung account sign-in
 * or password confirmation, or a web view on other phones, and returns in onActivityResult. On an
 * OK result it starts a waiting dialog with a static timeout timer and, for the account request
 * codes, asks the host manager to handle the reactivation lock. The broadcast receiver registered
 * in onStart then gets the completion, shows a fail dialog or continues the reset, and the
 * connection listener shows a toast once the wearable disconnects after a reset was started.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.backuprestore.HMBackupRestoreActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.HMBackupRestoreCloudActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.HMBackupRestoreCloudFragment;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

public class HMResetFragment extends GeneralFragment implements View.OnClickListener {
    private static final String TAG = HMResetFragment.class.getSimpleName();

    /**
     * Failure kinds that select the fail dialog's text and buttons; TIMEOUT_FAIL and CANCEL have
     * no case of their own in showFailDialog and take its default branch.
     */
    enum FailDialogType {
        NORMAL_FAIL, NETWORK_FAIL, TIMEOUT_FAIL, ID_MISMATCH, CANCEL
    }

    /**
     * Passed to showFailDialog to pick the default-branch text and OK action; any other value
     * leaves the default body empty.
     */
    private static final int FAIL_SET_LOCK = 1;
    private static final int FAIL_UNLOCK = 2;
    /**
     * Integer reason codes of the older scheme, read by getTypeFromErrorCode when the wearable
     * lacks "support.samsung.account"; an absent code reads as 0 and becomes NORMAL_FAIL.
     */
    private static final int FAIL_REASON_NETWORK_ERROR = 0x1;
    private static final int FAIL_REASON_TIMEOUT_ERROR = 0x2;
    private static final int FAIL_REASON_ID_MISMATCH = -0x10;

    /**
     * Request codes for Samsung account activities; onActivityResult folds each login/confirm pair
     * into one reactivation lock request id.
     */
    private static final int SA_LOGIN_REQUEST_FOR_SET_LOCK = 2001;
    private static final int SA_LOGIN_REQUEST_FOR_UNLOCK = 2002;
    private static final int SA_CONFIRM_REQUEST_FOR_SET_LOCK = 2003;
    private static final int SA_CONFIRM_REQUEST_FOR_UNLOCK = 2004;

    /**
     * Milliseconds before the waiting dialog is dismissed without a reply: 360000 / 1000 = 360 s,
     * i.e. 6 minutes.
     */
    private static final int TIME_OUT = 360000;

    private final BroadcastReceiver mReceiver;
    /**
     * Static, so the handler and its pending timeout runnable are shared by every instance of this
     * fragment; the runnable is rebuilt in each onStart.
     */
    private static Handler timerHandler = null;
    private static Runnable timerRunnable = null;

    private static String ACTION_GEAR_UNLOCK_COMPLETED = "com.samsung.android.hostmanager.GEAR_UNLOCK_COMPLETED";
    private static String ACTION_GEAR_SET_LOCK_COMPLETED = "com.samsung.android.hostmanager.GEAR_SET_LOCK_COMPLETED";

    RelativeLayout mButtonContainer;
    Button mReset;
    TextView mBackupNow;
    ProgressBar mCircleProgress;
    String mDeviceId;
    private boolean mIsSCloudBackupSupported = false;
    private boolean mIsSCloudBackupPhase1Supported = false;
    private boolean mIsSCloudBackupPhase2Supported = false;
    /**
     * Backup generation worked out in openBNR; 0 means no cloud backup support.
     */
    private int bnrPhase = 0;
    /**
     * Set once message 5029 is sent, so a later disconnect is reported to the user with a toast.
     */
    private boolean isWaitingDisconnected = false;
    /**
     * Created in startWaitingProgress; the receiver and the timeout runnable both check that it is
     * still showing before acting.
     */
    private CommonDialog mWaitingProgressDialog = null;
    private CommonDialog mProcessFailDialog = null;

    public HMResetFragment() {
        super();
        // Built in the constructor so the same receiver object is registered in onStart and
        // unregistered in onDestroy.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A missing "result" extra stays null, which fails the "success" comparison and is
                // handled as a failure.
                String result = null;
                if (intent.hasExtra("result")) {
                    result = intent.getStringExtra("result");
                }
                if (action != null) {
                    if (action.equals(ACTION_GEAR_UNLOCK_COMPLETED)) {
                        HostManagerInterface.getInstance().logging(TAG, "RL::ACTION_GEAR_UNLOCK_COMPLETED");

                        FailDialogType failDialogType = FailDialogType.NORMAL_FAIL;
                        if ("success".equals(result)) {
                            SALogUtil.insertSALog("305", 3031L, "Reactivation lock", "On->Off");
                        } else {
                            // Wearables with "support.samsung.account" send the reason as text,
                            // older ones as an int; reading the wrong type would not yield the
                            // reason.
                            boolean isSupportNewScheme = Utilities.isSupportFeatureWearable(mDeviceId, "support.samsung.account");

                            if (intent.hasExtra("reason")) {
                                if (isSupportNewScheme) {
                                    String reason = intent.getStringExtra("reason");
                                    failDialogType = getTypeFromReasonText(reason);
                                } else {
                                    // The default 0 matches no known code, so it maps to
                                    // NORMAL_FAIL.
                                    int reasonCode = intent.getIntExtra("reason", 0);
                                    failDialogType = getTypeFromErrorCode(reasonCode);
                                }
                            }
                            showFailDialog(FAIL_UNLOCK, failDialogType);
                        }

                        // The reset continues only while the waiting dialog is still up, i.e.
                        // before the timeout runnable dismissed it. After a failed unlock only
                        // the waiting dialog closes, once the fail dialog is shown.
                        if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                            if (timerHandler != null) {
                                timerHandler.removeCallbacks(timerRunnable);
                            }
                            mWaitingProgressDialog.dismiss();
                            if ("success".equals(result)) {
                                isWaitingDisconnected = true;
                                mReset.setVisibility(View.GONE);
                                mCircleProgress.setVisibility(View.VISIBLE);
                                HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId,
                                        5029, null);
                            }
                        }
                        SALogUtil.registerPrefDetailSALog(
                                getActivity(), "3018", 0L);
                    } else if (action.equals(ACTION_GEAR_SET_LOCK_COMPLETED)) {
                        HostManagerInterface.getInstance().logging(TAG, "RL::ACTION_GEAR_SET_LOCK_COMPLETED");

                        FailDialogType failDialogType = FailDialogType.NORMAL_FAIL;
                        if ("success".equals(result)) {
                            SALogUtil.insertSALog("305", 3031L, "Reactivation lock", "Off->On");
                        } else {
                            boolean isSupportNewScheme = Utilities.isSupportFeatureWearable(mDeviceId, "support.samsung.account");

                            if (intent.hasExtra("reason")) {
                                if (isSupportNewScheme) {
                                    String reason = intent.getStringExtra("reason");
                                    failDialogType = getTypeFromReasonText(reason);
                                } else {
                                    int reasonCode = intent.getIntExtra("reason", 0);
                                    failDialogType = getTypeFromErrorCode(reasonCode);
                                }
                            }

                            showFailDialog(FAIL_SET_LOCK, failDialogType);
                        }
                        // A set-lock completion only closes the waiting dialog and stops the
                        // timer; unlike unlock, it never continues the reset.
                        if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                            if (timerHandler != null) {
                                timerHandler.removeCallbacks(timerRunnable);
                            }
                            mWaitingProgressDialog.dismiss();
                        }
                        SALogUtil.registerPrefDetailSALog(
                                getActivity(), "3018", 1L);
                    }
                }
            }
        };
    }

    /**
     * Maps the text reason of the newer scheme: "different_account" gives ID_MISMATCH, both
     * network strings give NETWORK_FAIL, and any other text gives NORMAL_FAIL.
     */
    private FailDialogType getTypeFromReasonText(String reason) {
        HostManagerInterface.getInstance().logging(TAG, "getTypeFromReasonText() reason text : "+reason);

        switch (reason) {
            case "different_account":
                return FailDialogType.ID_MISMATCH;
            case "NETWORK_ERROR":
            case "Network is not available":
                return FailDialogType.NETWORK_FAIL;
            default:
                return FailDialogType.NORMAL_FAIL;
        }
    }

    /**
     * Maps the older integer reason: 1 gives NETWORK_FAIL, 2 gives TIMEOUT_FAIL, -16 gives
     * ID_MISMATCH, anything else NORMAL_FAIL.
     */
    private FailDialogType getTypeFromErrorCode(int reasonCode) {
        HostManagerInterface.getInstance().logging(TAG, "getTypeFromErrorCode() reason code : "+reasonCode);

        switch (reasonCode) {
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


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reset_layout, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribes the disconnect listener; the matching unsubscribe is in onDestroy.
        ConnectionManager.getInstance().subscribe(mConnectionManager);
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());

        // Views are found through the activity rather than the fragment view, so the layout
        // inflated in onCreateView has to be attached to the activity by now.
        mButtonContainer = (RelativeLayout) getActivity().findViewById(R.id.button_container);
        mReset = (Button) getActivity().findViewById(R.id.reset_button);
        mBackupNow = (TextView) getActivity().findViewById(R.id.backup_now);
        mCircleProgress = (ProgressBar) getActivity().findViewById(R.id.circle_progress);
        mButtonContainer.setOnClickListener(this);
        mBackupNow.setOnClickListener(this);
        initActionBar(getString(R.string.reset));
        setUpButtonListener(getActivity().getIntent().getStringExtra("open"), "254");
        addSettingHandler("display");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GEAR_UNLOCK_COMPLETED);
        filter.addAction(ACTION_GEAR_SET_LOCK_COMPLETED);
        // Only senders holding this permission can deliver the two completion broadcasts to this
        // receiver.
        getActivity().registerReceiver(mReceiver, filter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        // Made here so it exists before startWaitingProgress posts it; on firing it only closes a
        // still-visible waiting dialog, which also stops a late success broadcast from continuing
        // the reset.
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                HostManagerInterface.getInstance().logging(TAG, "RL::Unlock Gear timeout...");
                try {
                    if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                        mWaitingProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistration may throw IllegalArgumentException when the receiver is not registered;
        // that exception is caught and printed.
        ConnectionManager.getInstance().unsubscribe(mConnectionManager);
        if (getActivity() != null) {
            try {
                getActivity().unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        BaseHostManagerInterface object = BaseHostManagerInterface.getObject();

        // When the host manager is not available yet, the UI update is deferred to the connect
        // callback queued in connectHostManager.
        if (object != null && object.IsAvailable()) {
            updateSettingValue();
        } else {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        }

        // Re-enables the backup link that onClick disabled, so it can be tapped again after
        // returning from the backup screen.
        setClickable(mBackupNow, true);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_container) {
            SALogUtil.insertSALog("254", 2361L, "General Reset");
            // With the lock off the reset goes straight ahead; with it on the user must pass the
            // dialog first.
            if (isReactivationLockOn()) {
                showResetDialog();
            } else {
                isWaitingDisconnected = true;
                mReset.setVisibility(View.GONE);
                mCircleProgress.setVisibility(View.VISIBLE);
                // Send message to disconnect a gear
                HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId,
                        5029, null);
            }
        } else if (v.getId() == R.id.backup_now) {
            // Disabled at once so repeated taps do not open the backup screen twice before
            // onResume enables it again.
            v.setClickable(false);
            SALogUtil.insertSALog("254", 2362L, "General Back up data");
            openBNR();
        }
    }

    @Override
    protected void updateSettingValue() {
        updateUI();
    }

    @Override
    protected void updateUI() {
        android.util.Log.d(TAG, "updateUI()");
        // Called on every settings update; it only underlines the backup link text.
        mBackupNow.getPaint().setUnderlineText(true);
    }

    /**
     * Reset confirmation for a wearable with reactivation lock on; the check box starts checked
     * and decides whether OK resets directly or runs the unlock flow first.
     */
    private void showResetDialog() {
        android.util.Log.d(TAG, "showResetDialog()");
        CommonDialog commonDialog = new CommonDialog(getActivity(), 0, 1, 7);
        commonDialog.createDialog();
        commonDialog.setTextToOkBtn(getString(R.string.bnr_ok));
        commonDialog.setMessage(getString(R.string.reactivation_lock_is_on_text));
        // Pre-checks the box only if it is not checked already.
        if (!commonDialog.isCheckedCB()) {
            commonDialog.setCheckCB();
        }
        final CommonDialog rButtonCommonDialog = commonDialog;
        commonDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rButtonCommonDialog.setCheckCB();
            }
        });
        commonDialog.setTextToCheckBox(getString(R.string.reactivation_lock_is_on_check_box_text));
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rButtonCommonDialog.dismiss();
                // Checked box: the reset proceeds as when the lock is off; unchecked: the unlock
                // flow runs, and the reset continues only from the receiver after a successful
                // unlock.
                if (rButtonCommonDialog.isCheckedCB()) {
                    isWaitingDisconnected = true;
                    mReset.setVisibility(View.GONE);
                    mCircleProgress.setVisibility(View.VISIBLE);
                    // Send message to disconnect a gear
                    HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId,
                            5029,
                            null);
                } else {
                    startUnLockProcess();
                }
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rButtonCommonDialog.cancel();
            }
        });
    }

    /**
     * In power saving mode (UPS) it only shows a toast; otherwise it picks a backup screen from
     * the wearable's feature flags and opens it with "from_reset" set.
     */
    private void openBNR() {
        Context context = getActivity();
        if (HostManagerUtils.getUPSMode(context)) {
            Toast.makeText(context,
                    context.getString(R.string.drawer_backup_recommendation_ups_toast),
                    Toast.LENGTH_LONG).show();
        } else {
            Class<?> activityName = null;
            mIsSCloudBackupPhase1Supported = Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase1");
            if (mIsSCloudBackupPhase1Supported) {
                bnrPhase = 1;
            }

            // Checked in this order, later checks win: phase1 sets 1, a version value replaces it,
            // phase2 sets 2. E.g. phase1 plus version "3" without phase2 gives 3, and adding
            // phase2 gives 2.
            String version = Utilities.getSupportFeatureWearable(mDeviceId, "support.scloudbackup.version");
            if (version != null) {
                bnrPhase = Integer.parseInt(version);
            }
            // Phase 2 sets the phase to 2 even when a higher version was read just above.
            mIsSCloudBackupPhase2Supported = Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase2");
            if (mIsSCloudBackupPhase2Supported) {
                bnrPhase = 2;
            }
            mIsSCloudBackupSupported = bnrPhase > 0;

            // Phase 2 or higher opens the cloud fragment; below that only the phase1 flag decides,
            // so a version of 1 without phase1 still opens the non-cloud activity.
            if (bnrPhase >= 2) {
                activityName = HMBackupRestoreCloudFragment.class;
            } else {
                activityName = mIsSCloudBackupPhase1Supported ?
                        HMBackupRestoreCloudActivity.class : HMBackupRestoreActivity.class;
            }

            Navigator.startSecondLvlFragment(getActivity(), activityName, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("from_reset", true);
                }
            });
        }
    }

    /**
     * Only the exact stored string "true" means on; null or any other text counts as off.
     */
    private boolean isReactivationLockOn() {
        String isOn = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "scs_pref_RL",
                "reactivation_lock_setting_value");
        if ("true".equals(isOn)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void startWaitingProgress() {
        HostManagerInterface.getInstance().logging(TAG, "RL::startWaitingProgress()");
        // Created with cancelable false, so the dialog closes only through the receiver or the
        // timeout runnable.
        mWaitingProgressDialog = new CommonDialog(getActivity(), 0, 4, 0);
        mWaitingProgressDialog.createDialog();
        mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
        mWaitingProgressDialog.setCancelable(false);

        // Removing pending callbacks first keeps one timeout outstanding; the handler, created on
        // first use, is bound to the looper of the thread calling it.
        try {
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

    /**
     * Replaces any fail dialog already showing, then builds text and buttons from the failure type
     * and the case (set lock or unlock).
     */
    public void showFailDialog(int failCase, FailDialogType type) {
        if (mProcessFailDialog != null && mProcessFailDialog.isShowing()) {
            mProcessFailDialog.dismiss();
        }
        HostManagerInterface.getInstance().logging(TAG, "RL::showFailDialog()::"
                + "fail_case = " + failCase + " type : " + type.toString());
        String body = null;
        String rightButton = null;
        String findMyGearString = getResources().getString(R.string.sa_reactivation_lock_check_box_titel);
        rightButton = getResources().getString(R.string.bnr_ok);
        int dialogType = 1;
        // Network and ID mismatch texts do not depend on failCase; the remaining types take the
        // default branch, where failCase picks the text.
        switch (type) {
            case NETWORK_FAIL:
                body = getResources().getString(R.string.sa_network_error_text);
                break;
            case ID_MISMATCH:
                dialogType = 3;
                // Samsung phones get a Settings button named in the message; other phones get a
                // plain text with only OK.
                if (SharedCommonUtils.isSamsungDevice()) {
                    rightButton = getResources().getString(R.string.plugin_menu_settings);
                    body = getResources().
                            getString(R.string.sa_account_id_is_not_matched, '\u202a' + rightButton.toUpperCase());
                } else {
                    body = getResources().
                            getString(R.string.sa_account_id_is_not_matched_nonsamsung);
                }
                break;
            // When failCase is neither set lock nor unlock (onActivityResult passes 0), body stays
            // null and the dialog shows no message.
            default:
                if (failCase == FAIL_SET_LOCK) {
                    String findMyGear = getResources().getString(R.string.find_my_gear);
                    body = getResources().getString(R.string.sa_failed, '\u202a' + findMyGearString) +
                            getResources().getString(R.string.sa_try_again_later, '\u202a' + findMyGear, '\u202a' + findMyGearString);
                } else if (failCase == FAIL_UNLOCK) {
                    rightButton = getResources().getString(R.string.sa_button_unlock);
                    body = getResources().getString(R.string.rl_fail_normal_desc);

                }
                break;
        }
        HostManagerInterface.getInstance().logging(TAG, "RL::showFailDialog()::body : " + body);
        final int mFailCase = failCase;
        View.OnClickListener leftListener = null;
        View.OnClickListener rightListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProcessFailDialog.dismiss();
            }
        };
        // For an ID mismatch the plain dismiss listener moves to the cancel button and OK opens
        // sync settings on Samsung phones, dismissing in either case.
        if (type == FailDialogType.ID_MISMATCH) {
            leftListener = rightListener;

            rightListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SharedCommonUtils.isSamsungDevice()) {
                        Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(intent);
                    }
                    mProcessFailDialog.dismiss();
                }
            };
        } else if (mFailCase == FAIL_UNLOCK) {
            // A failed unlock offers retry: OK restarts the unlock flow and then dismisses this
            // dialog.
            rightListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startUnLockProcess();
                    mProcessFailDialog.dismiss();
                }
            };
        }
        mProcessFailDialog = new CommonDialog(getActivity(), 0, 0, dialogType);
        mProcessFailDialog.createDialog();
        mProcessFailDialog.setCancelable(false);
        // An empty or null body leaves the dialog's message unset instead of setting a blank one.
        if (!TextUtils.isEmpty(body)) {
            mProcessFailDialog.setMessage(body);
        }
        mProcessFailDialog.setTextToOkBtn(rightButton.toUpperCase());
        mProcessFailDialog.setOkBtnListener(rightListener);
        if (leftListener != null) {
            mProcessFailDialog.setCancelBtnListener(leftListener);
        }

        mProcessFailDialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result of the web view sign-in started with code 1998 on non-Samsung phones.
        if (requestCode == 1998) {

            HostManagerInterface.getInstance().logging(TAG, "RL::onActivityResult()"
                    + "::SCS_REQUEST_CODE_SA_SIGNIN_WEBVIEW");

            switch (resultCode) {

                // -1 equals Activity.RESULT_OK; it opens the waiting dialog and timer, but this
                // branch makes no procHandleReactivationLock call.
                case -1:
                    startWaitingProgress();
                    break;
                // Reported as a network failure with failCase 0, so only the network text and a
                // plain OK are shown; other result codes are ignored.
                case -3:
                    showFailDialog(0, FailDialogType.NETWORK_FAIL);
                    break;
            }
        } else {
            // Request codes other than the four account codes leave reqId at 0, and the result is
            // then ignored.
            int reqId = 0;
            switch (requestCode) {

                case SA_LOGIN_REQUEST_FOR_SET_LOCK:
                case SA_CONFIRM_REQUEST_FOR_SET_LOCK:
                    reqId = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_LOCK);
                    HostManagerInterface.getInstance().logging(TAG, "RL::onActivityResult()" +
                            "::SA_LOGIN_REQUEST_FOR_SET_LOCK, reqId : " + reqId);
                    break;
                case SA_LOGIN_REQUEST_FOR_UNLOCK:
                case SA_CONFIRM_REQUEST_FOR_UNLOCK:
                    reqId = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK);
                    HostManagerInterface.getInstance().logging(TAG, "RL::onActivityResult()" +
                            "::SA_LOGIN_REQUEST_FOR_UNLOCK, reqId : " + reqId);
                    break;
            }
            // On OK the waiting dialog and timer start before the host manager is asked to run the
            // lock request, so the completion broadcast finds the dialog showing.
            if (reqId != 0) {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        HostManagerInterface.getInstance().logging(TAG, "RL::SA_LOGIN_REQUEST_FOR_SET_LOCK" +
                                "::Activity.SCS_RESULT_CODE_OK_SIGNIN");

                        startWaitingProgress();
                        HostManagerInterface.getInstance().procHandleReactivationLock(reqId, mDeviceId);
                        break;
                    // Cancel and unknown results both set "disable_sa_login_broadcast" back to
                    // false, the flag startUnLockProcess sets to true before launching login.
                    case Activity.RESULT_CANCELED:
                        HostManagerInterface.getInstance().logging(TAG, "RL::SA_LOGIN_REQUEST_FOR_SET_LOCK" +
                                "::Activity.RESULT_CANCELED");
                        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId,
                                "scs_pref_WMS", "disable_sa_login_broadcast", false);
                        break;
                    default:
                        HostManagerInterface.getInstance().logging(TAG, "RL::SA_LOGIN_REQUEST_FOR_SET_LOCK" +
                                "::unexpected error occured, SA can't be signed in");
                        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId,
                                "scs_pref_WMS", "disable_sa_login_broadcast", false);
                        break;
                }
            }
        }
    }

    /**
     * Samsung phones confirm the password when signed in, or launch the account login first; other
     * phones use the web view. All three paths report back through onActivityResult.
     */
    private void startUnLockProcess() {
        if (SharedCommonUtils.isSamsungDevice()) {
            if (SamsungAccountUtils.isSignedIn(getActivity())) {
                launchConfirmationPopup(SA_CONFIRM_REQUEST_FOR_UNLOCK);
            } else {
                HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId,
                        "scs_pref_WMS", "disable_sa_login_broadcast", true);
                SamsungAccountUtils.launchSamsungAccountLogin(getActivity(), SA_LOGIN_REQUEST_FOR_UNLOCK);
            }
        } else {
            // The request mode travels in the intent and the answer returns under request code
            // 1998.
            Intent webviewActivity = new Intent(getActivity(), SAWebViewActivity.class);
            webviewActivity.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK);
            startActivityForResult(webviewActivity, 1998);
        }
    }


    /**
     * Opens the account password confirmation screen; its result arrives in onActivityResult with
     * the given request code.
     */
    private void launchConfirmationPopup(int requestCode) {
        Intent intent = new Intent("com.msc.action.samsungaccount.CONFIRM_PASSWORD_POPUP");
        intent.putExtra("client_id", "YOUR_CLIENT_ID");
        intent.putExtra("client_secret", "YOUR_CLIENT_SECRET");
        intent.putExtra("theme", "light");
        // Any failure to start the activity is caught and printed, leaving no dialog and no
        // further step.
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void connectHostManager() {
        Log.d(TAG, "gearoplugin connectHostManager");
        // The callback is queued before init so it is in place when the connection completes; it
        // then refreshes the UI like onResume does.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.d(TAG, "gearoplugin onConnected!");

                updateSettingValue();
            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }

    /**
     * Only disconnects are handled; connect and receive events are ignored.
     */
    ConnectionManager.IEvents mConnectionManager = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected() {
            // Disconnects before a reset was started are ignored.
            if (isWaitingDisconnected) {
                Toast.makeText(getActivity(), R.string.information_disconnected, Toast.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        public void onReceived(Intent intent) {

        }
    };
}
