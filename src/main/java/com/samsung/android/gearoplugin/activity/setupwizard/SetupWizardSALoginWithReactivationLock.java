/*
 * Runs a setup-wizard screen that, after a watch connects, asks the user to sign in to an account
 * and then set, keep or remove a reactivation lock on the watch before moving on. onCreate reads
 * the device id and lock state from the launching intent, and onResume derives one of five status
 * cases from lock state, sign-in state and isSamsungDevice, then lays out the screen and wires the
 * sign-in and skip buttons. Sign-in, password confirmation and web sign-in run as sub-activities
 * whose results arrive in onActivityResult, which sends lock messages through HostManagerInterface
 * and starts a waiting dialog guarded by a 120-second timer. Completion broadcasts handled by
 * mReceiver dismiss that dialog and either show a failure dialog or call launchNextActivity, which
 * may first fetch cloud backup info through mHandler before choosing the next wizard screen.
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
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.ui.base.BaseActivity;

/**
 * Locked to portrait in onCreate, and its empty onBackPressed means the buttons, dialogs and
 * broadcasts are the only way off the screen.
 */
public class SetupWizardSALoginWithReactivationLock extends Activity {

    static final String TAG = SetupWizardSALoginWithReactivationLock.class.getSimpleName();
    /**
     * Holds this activity itself, set in onCreate, so anonymous listeners and dialogs can use it
     * as their Context.
     */
    private Activity mContext;

    /**
     * Status cases picked in onCreate and onResume: 1 is unlocked and signed out, 2 is unlocked
     * and signed in, 3 is locked and signed out, 4 is locked and signed in, and 5 is used whenever
     * isSamsungDevice returns false, whatever the lock state.
     */
    private static int STATUS_CASE_1 = 1;
    private static int STATUS_CASE_2 = 2;
    private static int STATUS_CASE_3 = 3;
    private static int STATUS_CASE_4 = 4;
    private static int STATUS_CASE_5 = 5;

    /**
     * Values for the fail_case argument of showFailDialog; CANCEL_UNLOCK is also shown directly
     * when a sign-in or confirmation sub-activity is cancelled while the watch is locked.
     */
    private static final int FAIL_SET_LOCK = 1;
    private static final int FAIL_UNLOCK = 2;
    private static final int CANCEL_UNLOCK = 3;

    /**
     * Reason codes read from the broadcast "reason" extra; in FAIL_UNLOCK any value outside these
     * four, including the default 0, gets the generic unlock text, while in FAIL_SET_LOCK an
     * unknown value leaves the dialog message null.
     */
    private static final int FAIL_REASON_NETWORK_ERROR = 1;
    private static final int FAIL_REASON_TIMEOUT_ERROR = 2;
    private static final int FAIL_REASON_UNKNOWN_ERROR = 3;
    private static final int FAIL_REASON_ID_MISMATCH = -16;

    /**
     * Stays 0 until onCreate assigns a case; setActivityView sends every value other than 1 to 4,
     * including 5, to its default branch.
     */
    private int mCurrentStatusCase = 0;

    /**
     * Kinds passed to sendReactivationLockMessage: SET for an unlocked watch with the box checked,
     * UNLOCK for a locked watch with the box cleared, and UNLOCK_KEEP_SETTING for a locked watch
     * with the box checked.
     */
    public static int REACTIVATION_LOCK_SET_MESSAGE = 1;
    public static int REACTIVATION_LOCK_UNLOCK_MESSAGE = 2;
    public static int REACTIVATION_LOCK_UNLOCK_MESSAGE_KEEP_SETTING = 3;

    private String mDeviceId;
    private CheckBox mEnableRLBox;
    private LinearLayout mDialogSCSTextLayout, mSignInButton, mSkipButton;

    /**
     * Settings key that doEULAFinishProcess writes to 1 once the wizard's agreement step is
     * finished for this device.
     */
    public static final String FOTA_PROVIDER_EULA_SETTINGS_STATE = "wmanager_eula_agree";

    /**
     * Per-device preference keys that sendEULAFinishMessage sets to the string "true" or "false".
     */
    private final String PP_AGREEMENT_FMGFMD = "pp_agreement_fmgfmd";
    private final String PP_AGREEMENT_SVOICE = "pp_agreement_svoice";
    private final String PP_AGREEMENT_ERRORLOG = "pp_agreement_errorlog";

    /**
     * Set only when the "isLockedGear" extra is exactly the string "true"; it also decides the
     * initial checkbox state and which sign-in path is used.
     */
    private boolean mIsLockedGear = false;
    /**
     * Read in onCreate and again on every onResume, and forced true after a successful login
     * result, so status cases track sign-in done outside this screen.
     */
    private boolean mIsLoggedIn = false;
    private HostManagerInterface mHostManagerInterface;

    /**
     * Set just before advancing after a login result so the onResume that follows skips rebuilding
     * the view once; that onResume then resets it to false.
     */
    private boolean mIsLogInProcess = false;
    /**
     * Shared by startWaitingProgress, launchNextActivity, the timeout runnable, mReceiver,
     * mHandler and onDestroy; each new waiting phase replaces the previous instance.
     */
    private CommonDialog mWaitingProgressDialog = null;
    private CommonDialog mProcessFailDialog = null;

    /**
     * 1000 * 120 = 120000 ms, so the waiting dialog is dismissed two minutes after
     * startWaitingProgress if no completion broadcast arrives first.
     */
    private static final int TIME_OUT = 1000 * 120;
    private long startTime = 0;

    /**
     * Actions registered in onCreate; the two completion actions carry a "result" string and an
     * optional int "reason", and the disconnect action sends the user back to the welcome flow.
     */
    private static String ACTION_GEAR_UNLOCK_COMPLETED = "com.samsung.android.hostmanager.GEAR_UNLOCK_COMPLETED";
    private static String ACTION_GEAR_SET_LOCK_COMPLETED = "com.samsung.android.hostmanager.GEAR_SET_LOCK_COMPLETED";
    private static String ACTION_GEAR_DISCONNECTED = "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT";

    /**
     * Static, so they are shared by every instance of this activity; timerHandler is created
     * lazily in startWaitingProgress and timerRunnable is replaced in each onCreate.
     */
    private static Handler timerHandler = null;
    private static Runnable timerRunnable = null;

    /**
     * mReactivationLockFeature comes from an intent extra and hides the checkbox on unlocked
     * screens when false; mSCloudBNRSupported gates the cloud backup branch in launchNextActivity.
     */
    private boolean mReactivationLockFeature = false;
    private boolean mSCloudBNRSupported = false;
    /**
     * Filled by mHandler when the cloud backup reply arrives; a non-null value with error code 0
     * sends launchNextActivity to the restore screen.
     */
    private CloudBackupInfo mCloudBackupInfo = null;
    /**
     * Becomes true once mHandler has stored a cloud reply, so the second pass through
     * launchNextActivity goes on instead of requesting the info again.
     */
    private boolean mCloudResponseReceived = false;

    /**
     * Choices loaded from the "temp_eula_value" preferences in sendEULAFinishMessage; the radio
     * answers default to false and the showing flags default to true.
     */
    private boolean sVoiceRadioYes = false,
            fmgRadioYes = false,
            errorLogRadioYes = false;
    private boolean mIsShowingSVoice = true;
    private boolean mIsShowingFMGFMD = true;
    private boolean mIsShowingDiagnosticInfo = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // HostManagerInterface must be initialised before any of the calls below use its
        // singleton.
        super.onCreate(savedInstanceState);
        if(!HostManagerInterface.getInstance().IsAvailable())
            HostManagerInterface.getInstance().init(this);
        mContext = this;

        // Logs a distinct event code for each isSamsungDevice outcome when the screen opens.
        if(HostManagerUtils.isSamsungDevice()){
            LoggerUtil.insertLog(SetupWizardSALoginWithReactivationLock.this, "G021", "Samsung account");
        }else{
            LoggerUtil.insertLog(SetupWizardSALoginWithReactivationLock.this, "G020", "Samsung account");
        }

        startTime = System.currentTimeMillis();
        mDeviceId = getIntent().getStringExtra("deviceId");

        String lockStatus = getIntent().getStringExtra("isLockedGear");
        // Comparing from the literal makes a missing extra (null) count as unlocked instead of
        // throwing.
        if ("true".equals(lockStatus))
            mIsLockedGear = true;
        else
            mIsLockedGear = false;

        mReactivationLockFeature = getIntent().getBooleanExtra("isSupportReactivationLock", false);

        // Set up the layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout has to be set before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.activity_setupwizard_samsungaccountlogin);

        mEnableRLBox = (CheckBox) findViewById(R.id.RL_checkBox);
        // A locked watch starts with the box checked, so in cases 3 and 4 the default answer keeps
        // the lock setting.
        mEnableRLBox.setChecked(mIsLockedGear);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Example: a locked watch with a signed-in account gives case 4; on the isSamsungDevice
        // false path the case is always 5 and the two stub views are hidden.
        if(HostManagerUtils.isSamsungDevice()){
            mIsLoggedIn = HostManagerUtils.isSignedIn(this);

            if(mIsLoggedIn){
                LoggerUtil.insertLog(mContext, "G034", "already have");
            }

            if (mIsLockedGear == false && mIsLoggedIn == false) {
                mCurrentStatusCase = STATUS_CASE_1;
            } else if (mIsLockedGear == false && mIsLoggedIn == true) {
                mCurrentStatusCase = STATUS_CASE_2;
            } else if (mIsLockedGear == true && mIsLoggedIn == false) {
                mCurrentStatusCase = STATUS_CASE_3;
            } else if (mIsLockedGear == true && mIsLoggedIn == true) {
                mCurrentStatusCase = STATUS_CASE_4;
            }
        } else {
            mCurrentStatusCase = STATUS_CASE_5;
            ((RelativeLayout) findViewById(R.id.stub_3)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.stub_2)).setVisibility(View.GONE);
        }
        mHostManagerInterface = HostManagerInterface.getInstance();
        HostManagerInterface.getInstance().logging(TAG, "RL::SCS::mCurrentStatusCase = " + mCurrentStatusCase);

        // The backup feature is looked up per device id, so it reflects what the connected watch
        // reports.
        mSCloudBNRSupported = Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase1");

        //Register a broadcast receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GEAR_UNLOCK_COMPLETED);
        filter.addAction(ACTION_GEAR_SET_LOCK_COMPLETED);
        filter.addAction(ACTION_GEAR_DISCONNECTED);
        // Only senders holding this permission can deliver the three actions; onDestroy
        // unregisters the receiver.
        registerReceiver(mReceiver, filter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        // On timeout the runnable only dismisses the waiting dialog: no failure dialog is shown
        // and nothing advances, so the user is left on this screen to retry.
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                HostManagerInterface.getInstance().logging(TAG, "RL::CM::Unlock Gear timeout...");
                try {
                    if(mWaitingProgressDialog != null
                            && mWaitingProgressDialog.isShowing())
                        mWaitingProgressDialog.dismiss();
                } catch (Exception e) {
                    // Any exception from checking or dismissing the dialog is printed and
                    // swallowed so the handler callback cannot crash the app.
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "RL::onPause()");
        super.onPause();
    }

    /**
     * Tears down in reverse of setup: stops broadcasts, closes the waiting dialog, and clears the
     * restore listener so HostManagerInterface stops posting cloud replies to mHandler.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "RL::onDestroy()");

        if (mReceiver != null)
            unregisterReceiver(mReceiver);

        if(mWaitingProgressDialog != null)
            mWaitingProgressDialog.dismiss();

        HostManagerInterface.getInstance().setRestoreListener(null);

        mHandler = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "RL::onResume()");
        // Sign-in state is recomputed because it can change while the activity is paused, for
        // example after the login sub-activity returns.
        mHostManagerInterface = HostManagerInterface.getInstance();

        if(HostManagerUtils.isSamsungDevice()) {
            mIsLoggedIn = HostManagerUtils.isSignedIn(this);

            if (!mIsLockedGear && !mIsLoggedIn) {
                mCurrentStatusCase = STATUS_CASE_1;
            } else if (!mIsLockedGear && mIsLoggedIn) {
                mCurrentStatusCase = STATUS_CASE_2;
            } else if (mIsLockedGear && !mIsLoggedIn) {
                mCurrentStatusCase = STATUS_CASE_3;
            } else if (mIsLockedGear && mIsLoggedIn) {
                mCurrentStatusCase = STATUS_CASE_4;
            }
        } else
            mCurrentStatusCase = STATUS_CASE_5;

        // Rebuilds text and button listeners on every resume except the one right after a login
        // that already chose to advance, which only clears the flag.
        if (mIsLogInProcess == false) {
            // getResourceID has to run first because setActivityView and the listeners below use
            // the button fields it assigns.
            getResourceID();
            setActivityView(mCurrentStatusCase);

            mSignInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoggerUtil.insertLog(mContext, "G034", "SIGN_IN");

                    // Case 3 or 4 runs the unlock flow and cases 1 or 2 the set-lock flow; on the
                    // isSamsungDevice false path a web sign-in view is launched with request 1998
                    // instead.
                    if(HostManagerUtils.isSamsungDevice()){
                        if (mCurrentStatusCase == STATUS_CASE_3
                                || mCurrentStatusCase == STATUS_CASE_4) {
                            startUnlockProcess();
                        } else {
                            startSetLockProcess();
                        }
                    } else {
                        Intent intent = new Intent(mContext, SAWebViewActivity.class);
                        // Extras by state: locked and checked asks to unlock keeping the setting,
                        // locked and unchecked asks a plain unlock, unlocked and checked asks to
                        // set the lock with auth, and unlocked and unchecked asks for neither.
                        if (mIsLockedGear) {
                            if (mEnableRLBox.isChecked()){
                                intent.putExtra("unlock_reactivation_lock", mIsLockedGear);
                                intent.putExtra("unlock_reactivation_keep_setting", true);
                                intent.putExtra("is_auth_need", true);
                            }else {
                                intent.putExtra("unlock_reactivation_lock", mIsLockedGear);
                                intent.putExtra("is_auth_need", true);
                            }
                        } else {
                            if (mEnableRLBox.isChecked()) {
                                intent.putExtra("set_reactivation_lock", true);
                                intent.putExtra("is_auth_need", true);
                            } else {
                                intent.putExtra("set_reactivation_lock", false);
                                intent.putExtra("is_auth_need", false);
                            }
                        }
                        startActivityForResult(intent, 1998);
                    }
                }
            });

            mSkipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "SCS::skip SA Login - " + mDeviceId);
                    LoggerUtil.insertLog(mContext, "G034", "SKIP");

                    // Skipping stores scs_setting_value as false for the device; if setPreference
                    // reports failure, the value is announced by broadcast instead before
                    // advancing.
                    boolean result = HostManagerInterface.getInstance().setPreference(mDeviceId, "scs_pref_HM", "scs_setting_value", "false", "boolean");
                    if (!result) {
                        Log.d(TAG, "SCS:: SA OOBE - send broadcast for scs setting value false");
                        sendBroadcast(new Intent("scs_setting_value_false"));
                    }
                    launchNextActivity(false); //move to next activity
                }
            });

            // A locked watch cannot be skipped past, so the user must sign in or cancel into the
            // disconnect dialog.
            if (mCurrentStatusCase == STATUS_CASE_3 || mCurrentStatusCase == STATUS_CASE_4) {
                mSkipButton.setVisibility(View.GONE);
            }
        } else {
            mIsLogInProcess = false;
        }

        // check if the gear is disconnected
        try {
            // If the watch dropped while paused, device registry data is removed and the welcome
            // flow restarts; any exception here is printed so super.onResume still runs.
            if( !mHostManagerInterface.isConnected(mDeviceId)) {
                mHostManagerInterface.logging(TAG, "RL::[" + mDeviceId + "] is not connected...");
                startNewWelcomeActivity();
                finish();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    public void setFailDialogTitleNBodyText(int fail_case, int reason, CommonDialog dialog){
        String textBody = null;

        switch(fail_case){
            case FAIL_SET_LOCK:
                // Timeout and unknown errors produce the same text; a reason outside 1 to 3 leaves
                // textBody null, which is passed to setMessage as is.
                if(reason == FAIL_REASON_NETWORK_ERROR) {
                    String extraText = getResources().getString(R.string.sa_network_error_text);
                    textBody = extraText;
                }else if(reason == FAIL_REASON_TIMEOUT_ERROR){
                    String setReactivationLock = getResources().getString(R.string.sa_reactivation_lock_check_box_titel);
                    String findMyGear = getResources().getString(R.string.find_my_gear);
                    String failedMessage = getResources().getString(R.string.sa_failed,"\u202a"+ setReactivationLock);

                    textBody = failedMessage + getResources().getString(R.string.sa_try_again_later, "\u202a" + findMyGear, "\u202a"+ setReactivationLock);
                }else if(reason == FAIL_REASON_UNKNOWN_ERROR){
                    String setReactivationLock = getResources().getString(R.string.sa_reactivation_lock_check_box_titel);
                    String findMyGear = getResources().getString(R.string.find_my_gear);
                    String failedMessage = getResources().getString(R.string.sa_failed,"\u202a"+ setReactivationLock);

                    textBody = failedMessage + getResources().getString(R.string.sa_try_again_later, "\u202a" + findMyGear, "\u202a"+ setReactivationLock);
                }
                break;
            case FAIL_UNLOCK:
                // The mismatch reason is tested before the others; on the isSamsungDevice path the
                // settings label is uppercased both in the text and on the OK button that later
                // opens sync settings.
                if (reason == FAIL_REASON_ID_MISMATCH) { // checking ID mismatch error first
                    if (HostManagerUtils.isSamsungDevice()) {
                        String extraText = getResources().getString(R.string.plugin_menu_settings);
                        textBody = getResources().getString(R.string.sa_account_id_is_not_matched, "\u202a" + extraText.toUpperCase());
                        dialog.setTextToOkBtn(extraText.toUpperCase());
                    } else {
                        String extraText = getResources().getString(R.string.bnr_ok);
                        textBody = getResources().getString(R.string.sa_account_id_is_not_matched_nonsamsung);
                        dialog.setTextToOkBtn(extraText);
                    }
                } else if (reason == FAIL_REASON_NETWORK_ERROR) { // checking network fail reason
                    String extraText = getResources().getString(R.string.sa_network_error_text);
                    textBody = extraText;
                } else if (reason == FAIL_REASON_TIMEOUT_ERROR) { // checking timeout reason
                    String extraText = getResources().getString(R.string.sa_button_unlock);
                    textBody = getResources().getString(R.string.sa_unable_to_unlock) + ". "
                            + getResources().getString(R.string.sa_tap_unlock);

                    dialog.setTextToOkBtn(extraText.toUpperCase());
                } else if (reason == FAIL_REASON_UNKNOWN_ERROR) { // checking unknown fail reason
                    String extraText = getResources().getString(R.string.sa_button_unlock);
                    textBody = getResources().getString(R.string.sa_unable_to_unlock) + ". "
                            + getResources().getString(R.string.sa_tap_unlock);

                    dialog.setTextToOkBtn(extraText.toUpperCase());
                } else {
                    String extraText = getResources().getString(R.string.sa_button_unlock);
                    textBody = getResources().getString(R.string.sa_unable_to_unlock) + ". "
                            + getResources().getString(R.string.sa_tap_unlock);

                    dialog.setTextToOkBtn(extraText.toUpperCase());
                }
                break;
            case CANCEL_UNLOCK:
                // Concatenates two strings with a space so the cancel dialog warns that the lock
                // stays and the watch will be disconnected.
                String title = getResources().getString(R.string.sa_reactivation_lock_is_enabled) + " " + getResources().getString(R.string.sa_gear_will_be_disconnected);

                textBody = title;
                break;

            default:
        }
        dialog.setMessage(textBody);
    }

    /**
     * Shows a non-cancelable failure dialog; set-lock failures use a different CommonDialog
     * variant and get no cancel listener, so OK is their only way out.
     */
    public void showFailDialog(final int fail_case, int reason){
        HostManagerInterface.getInstance().logging(TAG, "RL::showFailDialog()::fail_case = " + fail_case);
        if (fail_case == FAIL_SET_LOCK)
            mProcessFailDialog = new CommonDialog(this, 0, 0, 1);
        else
            mProcessFailDialog = new CommonDialog(this, 0, 0, 3);

        // Copied into a final local so the anonymous listener below can read the reason.
        final int fail_reason = reason;

        mProcessFailDialog.createDialog();
        setFailDialogTitleNBodyText(fail_case, reason, mProcessFailDialog);
        mProcessFailDialog.setCancelable(false);

        mProcessFailDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK on a set-lock failure advances without the lock, OK on an unlock failure
                // dismisses (opening sync settings first for an ID mismatch on the isSamsungDevice
                // path), and OK on cancel-unlock disconnects and restarts the welcome flow.
                switch (fail_case) {
                    case FAIL_SET_LOCK:
                        mProcessFailDialog.dismiss();
                        launchNextActivity(false);
                        break;
                    case FAIL_UNLOCK:
                        if (fail_reason == FAIL_REASON_ID_MISMATCH && HostManagerUtils.isSamsungDevice()) { // Show Account sync setting for ID mismatch error case only
                            Intent intent = new Intent("android.settings.SYNC_SETTINGS");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            mContext.startActivity(intent);
                        }
                        mProcessFailDialog.dismiss();
                        break;
                    case CANCEL_UNLOCK:
                        //Disconnect Gear and go to connection screen
                        HostManagerInterface.getInstance().manageConnectionInfo(mDeviceId, 2);
                        startNewWelcomeActivity();
                        finish();
                        mProcessFailDialog.dismiss();
                        break;
                }
            }
        });

        // Cancel on an unlock failure opens the cancel-unlock dialog in its place; cancel there
        // only dismisses, leaving the user on this screen to try the sign-in button again.
        if (fail_case != FAIL_SET_LOCK) {
            mProcessFailDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (fail_case) {
                        case FAIL_UNLOCK:
                            mProcessFailDialog.dismiss();
                            showFailDialog(CANCEL_UNLOCK, FAIL_REASON_UNKNOWN_ERROR); // show cancel unlock
                            break;
                        case CANCEL_UNLOCK:
                            mProcessFailDialog.dismiss();
                            break;
                    }
                }
            });
        }

        mProcessFailDialog.show();
    }

    /**
     * Shows a fresh non-cancelable waiting dialog and restarts the timeout; removing the pending
     * runnable first leaves at most one timeout queued.
     */
    public void startWaitingProgress() {
        HostManagerInterface.getInstance().logging(TAG, "RL::startWaitingProgress()");

        mWaitingProgressDialog = new CommonDialog(this, 0, 4, 0);
        mWaitingProgressDialog.createDialog();
        mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
        mWaitingProgressDialog.setCancelable(false);
        mWaitingProgressDialog.show();

        try {
            if(timerHandler != null){
                timerHandler.removeCallbacks(timerRunnable);
            } else {
                timerHandler = new Handler();
            }

            timerHandler.postDelayed(timerRunnable, TIME_OUT);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A signed-out user gets the login screen under request 1999; a signed-in user gets the
     * password confirmation under 1997, and both results continue in onActivityResult.
     */
    private void startUnlockProcess() {
        if (!mIsLoggedIn) {
            HostManagerUtils.launchSamsungAccountLogin(SetupWizardSALoginWithReactivationLock.this,
                    1999);
        } else {
            launchConfirmationPopup(); // always launch confirmation popup
        }
    }

    /**
     * Clears this package's device registry data, then asks the companion package to open its
     * welcome activity by class name; a missing target is logged and this activity still finishes.
     */
    public void startNewWelcomeActivity(){
        com.samsung.android.hostmanager.log.Log.i(TAG, "startNewWelcomeActivity()");

        HostManagerInterface.getInstance().logging(TAG, "CM::deleteDeviceRegistryData..."+getPackageName());
        RegistryDbManagerWithProvider registry = new RegistryDbManagerWithProvider();
        registry.deleteDeviceRegistryData(getPackageName(), this);

        Intent intent = new Intent();
        intent.putExtra("isFromPlugin", true);
        intent.putExtra("classname", "com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity");
        intent.setPackage("com.samsung.android.app.watchmanager");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "can not find activity, intent["+intent+"]");
        }

        finish();
    }

    /**
     * Signed out leads to login (1999); signed in with the box checked leads to confirmation
     * (1997); signed in with it cleared skips straight to the next screen with no lock.
     */
    private void startSetLockProcess() {
        if (!mIsLoggedIn) {
            HostManagerUtils.launchSamsungAccountLogin(SetupWizardSALoginWithReactivationLock.this,
                    1999);
        } else {
            if (mEnableRLBox.isChecked()) {
                launchConfirmationPopup();
            } else {
                launchNextActivity(false); //move to next activity
            }
        }
    }

    /**
     * Asks for password confirmation under request 1997; if starting it throws, the exception is
     * printed and the screen simply stays as it was.
     */
    private void launchConfirmationPopup() {
        HostManagerInterface.getInstance().logging(TAG, "start confirmation popup");
        final Intent intent = new Intent("com.msc.action.samsungaccount.CONFIRM_PASSWORD_POPUP");
        intent.putExtra("client_id", "YOUR_SA_CLIENT_ID");
        intent.putExtra("client_secret", "YOUR_SA_CLIENT_SECRET");
        intent.putExtra("theme", "light");

        try {
            startActivityForResult(intent, 1997);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the agreement step: marks the EULA state, clears the tshare login state, sends the
     * agreement choices, starts the FOTA flow and stores the per-device wizard flags; it runs from
     * launchNextActivity(true) and from an unlock success without backup support.
     */
    public void doEULAFinishProcess() {
        final int isEulaNeeded = 1;

        mHostManagerInterface = HostManagerInterface.getInstance();

        if (mHostManagerInterface != null) {
            mHostManagerInterface.logging(TAG, "OnClickButtonNext() FOTA_PROVIDER_EULA_SETTINGS_STATE value EULA : " + isEulaNeeded);
            Settings.System.putInt(getContentResolver(), FOTA_PROVIDER_EULA_SETTINGS_STATE, isEulaNeeded);
        }
        Log.d(TAG, "OnClickButtonNext : clear login state");

        // From M on, the login state is written through the imported Settings provider and also
        // pushed to tshare and the watch; older releases only write it to the Android system
        // settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.putInt(getContentResolver(), "tshare_login_state", 0);
            CallforwardingUtil.sendLoginStateToTshare(mContext, 0);
            CallforwardingUtil.sendLoginStateToGear(mContext, 0);
        } else {
            android.provider.Settings.System.putInt(getContentResolver(), "tshare_login_state", 0);
        }

        sendEULAFinishMessage();
        HostManagerUtils.sendFOTAStart(this);

        // for s voice recorder commands
        Intent intent = new Intent("com.samsung.accessory.goproviders.savoicerecorder.policyReceive");
        sendBroadcast(intent);

        setEULANeeded(mDeviceId, false);
        setSetupWizardComplete(mDeviceId, true);

        if (mHostManagerInterface != null) {
            mHostManagerInterface.setIsFirstConnection(false);
        }
    }

    /**
     * Stores the flag as the string "true" or "false" under the device's preferences; does nothing
     * if the interface is null.
     */
    private void setEULANeeded(String deviceID, boolean isEulaNeeded){
        if(mHostManagerInterface != null)
            mHostManagerInterface.updatePreference(deviceID, "isEulaNeeded", String.valueOf(isEulaNeeded));
    }

    /**
     * Same storage as setEULANeeded, marking the wizard as finished for this device.
     */
    private void setSetupWizardComplete(String deviceID, boolean isSetupWizardComplete){
        if(mHostManagerInterface != null)
            mHostManagerInterface.updatePreference(deviceID, "isSetupWizardComplete", String.valueOf(isSetupWizardComplete));
    }

    /**
     * Turns the agreement choices saved by an earlier screen into per-device preferences and a
     * three-character string, one "1" or "0" per item; for example SVoice shown and yes, FMG
     * hidden, error log shown and no gives "100".
     */
    private void sendEULAFinishMessage() {
        String valueSVoice = "0", valueFMD = "0", valueErrorLog = "0";

        SharedPreferences pref = SetupWizardSALoginWithReactivationLock.this.getSharedPreferences("temp_eula_value", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        sVoiceRadioYes = pref.getBoolean("sVoiceRadioYes", false);
        fmgRadioYes = pref.getBoolean("fmgRadioYes", false);
        errorLogRadioYes = pref.getBoolean("errorLogRadioYes", false);

        // items are treated as shown unless stored otherwise
        mIsShowingSVoice = pref.getBoolean("mIsShowingSVoice", true);
        mIsShowingFMGFMD = pref.getBoolean("mIsShowingFMGFMD", true);
        mIsShowingDiagnosticInfo = pref.getBoolean("mIsShowingDiagnosticInfo", true);

        // The temporary choices are wiped after reading, so a later call reads the defaults: every
        // item shown and every answer no.
        editor.clear().apply();

        if (mHostManagerInterface != null) {
            // An item that was not shown is stored as false even if a yes answer is saved for it.
            if (!mIsShowingSVoice) {
                mHostManagerInterface.updatePreference(mDeviceId, PP_AGREEMENT_SVOICE,
                        "false");
            } else if (sVoiceRadioYes) {
                valueSVoice = "1";
                mHostManagerInterface.updatePreference(mDeviceId, PP_AGREEMENT_SVOICE,
                        "true");
            } else {
                mHostManagerInterface.updatePreference(mDeviceId, PP_AGREEMENT_SVOICE,
                        "false");
            }

            if (!mIsShowingFMGFMD) {
                mHostManagerInterface.updatePreference(mDeviceId, PP_AGREEMENT_FMGFMD,
                        "false");
            } else if (fmgRadioYes) {
                valueFMD = "1";
                mHostManagerInterface.updatePreference(mDeviceId, PP_AGREEMENT_FMGFMD,
                        "true");
            } else {
                mHostManagerInterface.updatePreference(mDeviceId, PP_AGREEMENT_FMGFMD,
                        "false");
            }

            if (!mIsShowingDiagnosticInfo) {
                mHostManagerInterface.updatePreference(mDeviceId, PP_AGREEMENT_ERRORLOG,
                        "false");
            } else if (errorLogRadioYes) {
                valueErrorLog = "1";
                mHostManagerInterface.updatePreference(mDeviceId, PP_AGREEMENT_ERRORLOG,
                        "true");
            } else {
                mHostManagerInterface.updatePreference(mDeviceId, PP_AGREEMENT_ERRORLOG,
                        "false");
            }
        }

        Log.d(TAG, "sendEULAFinishMessage value of shelath svoice fmd errorlog:: " + valueSVoice + valueFMD + valueErrorLog);
        // Character order is SVoice, FMD, then error log, and the string is sent to the device
        // with message id 7004 before the finish message.
        String data = valueSVoice + valueFMD + valueErrorLog;

        if (mHostManagerInterface != null) {
            mHostManagerInterface.sendJSONDataFromUHM(mDeviceId, 7004, data);

            Log.d(TAG, "SetupWizardPrivacyPolicyActivity::sendEULAFinishMessage() body only sendEULAFinishMessage in use!! mBtAddress = " + mDeviceId);
            mHostManagerInterface.sendEULAFinishMessage(mDeviceId);
        }
    }

    /**
     * Sets title, message, sub-message, button label, skip visibility and checkbox text for a
     * status case; case 5 uses the default branch, which picks locked or unlocked wording from
     * mIsLockedGear.
     */
    private void setActivityView(int currentState) {
        Log.d(TAG, "RL::setActivityView()...currentState = " + currentState);
        String mainDescriptionBody = null;
        String mainDescriptionSub = null;
        Resources res = getResources();
        String messageBody = res.getString(R.string.samsung_account);
        String RLCheckBoxText = null;
        String findMyGear = getResources().getString(R.string.find_my_gear);
        switch (currentState) {
            case 1:
                mainDescriptionBody = res.getString(R.string.sa_account_oobe_sign_into_your_sa_account);
                mainDescriptionSub = null;
                RLCheckBoxText = res.getString(R.string.sa_reactivation_lock_body_text) +"\n"+
                        res.getString(R.string.sa_reactivation_lock_check_box_body_second,"\u202a"+findMyGear);
                mSkipButton.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textView_title)).setText(res.getString(R.string.login_to_samsung_account));
                ((TextView) findViewById(R.id.textview_next)).setText(res.getString(R.string.sa_account_oobe_sign_in));
                // When the feature is off, the unlocked screens hide the checkbox, so its
                // unchecked state then decides the set-lock flow.
                if(!mReactivationLockFeature) {
                    ((CheckBox) findViewById(R.id.RL_checkBox)).setVisibility(View.GONE);
                }
                break;
            case 2:
                mainDescriptionBody = res.getString(R.string.sa_signed_int_samsung_account) + "\n"
                        + res.getString(R.string.sa_reactivation_lock_description_additional);
                mainDescriptionSub = null;
                RLCheckBoxText = res.getString(R.string.sa_reactivation_lock_body_text) +"\n"+
                        res.getString(R.string.sa_reactivation_lock_check_box_body_second,"\u202a"+findMyGear);
                mSkipButton.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.textView_title)).setText(res.getString(R.string.samsung_account));
                ((TextView) findViewById(R.id.textview_next)).setText(res.getString(R.string.bnr_next));
                break;
            case 3:
                mainDescriptionBody = res.getString(R.string.sa_reactivation_lock_description);
                mainDescriptionSub = res.getString(R.string.sa_reactivation_lock_description_additional);
                RLCheckBoxText= res.getString(R.string.sa_keep_reactivation_lock_setting);
                mSkipButton.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.textView_title)).setText(res.getString(R.string.login_to_samsung_account));
                ((TextView) findViewById(R.id.textview_next)).setText(res.getString(R.string.sa_account_oobe_sign_in));
                break;
            case 4:
                mainDescriptionBody = res.getString(R.string.sa_reactivation_lock_description);
                mainDescriptionSub = res.getString(R.string.sa_reactivation_lock_description_additional);
                RLCheckBoxText= res.getString(R.string.sa_keep_reactivation_lock_setting);
                mSkipButton.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.textView_title)).setText(res.getString(R.string.login_to_samsung_account));
                ((TextView) findViewById(R.id.textview_next)).setText(res.getString(R.string.sa_account_oobe_sign_in));
                break;
            default:
                if (mIsLockedGear == true) {
                    mainDescriptionBody = res.getString(R.string.sa_reactivation_lock_description);
                    mainDescriptionSub = res.getString(R.string.sa_reactivation_lock_description_additional);
                    RLCheckBoxText= res.getString(R.string.sa_keep_reactivation_lock_setting);
                    ((TextView) findViewById(R.id.textView_title)).setText(res.getString(R.string.login_to_samsung_account));
                    ((TextView) findViewById(R.id.textview_next)).setText(res.getString(R.string.sa_account_oobe_sign_in));
                    mSkipButton.setVisibility(View.GONE);
                } else {
                    mainDescriptionBody = res.getString(R.string.sa_account_oobe_sign_into_your_sa_account);
                    mainDescriptionSub = null;
                    RLCheckBoxText = res.getString(R.string.sa_reactivation_lock_body_text) +"\n"+
                            res.getString(R.string.sa_reactivation_lock_check_box_body_second,"\u202a"+findMyGear);
                    ((TextView) findViewById(R.id.textView_title)).setText(res.getString(R.string.login_to_samsung_account));
                    ((TextView) findViewById(R.id.textview_next)).setText(res.getString(R.string.sa_account_oobe_sign_in));
                    mSkipButton.setVisibility(View.VISIBLE);
                    if(!mReactivationLockFeature) {
                        ((CheckBox) findViewById(R.id.RL_checkBox)).setVisibility(View.GONE);
                    }
                }
        }

        ((TextView) findViewById(R.id.textView_message)).setText(mainDescriptionBody);

        // A null sub-message hides its view; cases 1 and 2 and the unlocked default all set it to
        // null.
        if(mainDescriptionSub == null) {
            ((TextView) findViewById(R.id.textView_message_sub)).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.textView_message_sub)).setText(mainDescriptionSub);
        }

        mEnableRLBox.setText(RLCheckBoxText);
    }

    /**
     * Binds the button layouts and mirrors the forward arrow drawable when the layout direction is
     * right-to-left.
     */
    private void getResourceID(){
        mDialogSCSTextLayout = (LinearLayout) findViewById(R.id.dialogSCSTextLayout);
        mSignInButton = (LinearLayout) findViewById(R.id.layout_next_button);
        mSkipButton = (LinearLayout) findViewById(R.id.layout_prev_button);

        //RTL, LTR
        Configuration configuration = getResources().getConfiguration();
        ImageView nextArrow = (ImageView) findViewById(R.id.imageview_next_arrow);
        if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            nextArrow.setBackgroundResource(R.drawable.setupwizard_bottom_arrow_prev);
        } else {
            nextArrow.setBackgroundResource(R.drawable.setupwizard_bottom_arrow_next);
        }
    }

    /**
     * Chooses the next wizard screen by reusing the launching intent, so its extras travel on;
     * with backup support it may first request cloud info and return, and mHandler calls back here
     * with mCloudResponseReceived set.
     */
    private void launchNextActivity(boolean needsToCallEulaFinish) {
        HostManagerInterface.getInstance().logging(TAG, "launchNextActivity()");
        mHostManagerInterface = HostManagerInterface.getInstance();
        int number_of_contacts = 0;

        Intent intent = getIntent();
        intent.putExtra("deviceId", mDeviceId);
        // Without backup support nothing happens in this block and doEULAFinishProcess is not
        // called here even when needsToCallEulaFinish is true.
        if(!mSCloudBNRSupported) {
          //Do nothing. Just fall through to next activity
        } else if(!isSCLoudBNRAvailable()) {
            //scloud BNR is not available
            if (needsToCallEulaFinish) {
               doEULAFinishProcess();
            }
        } else {
            //scloud BNR is available
            if(!mCloudResponseReceived) {
                //Request for cloud BNR data and display progress. Response will be handled in mHandler
                mWaitingProgressDialog = new CommonDialog(this, 0, 4, 0);
                mWaitingProgressDialog.createDialog();
                mWaitingProgressDialog.setMessage(this.getString(R.string.progressdialog_please_wait));
                mWaitingProgressDialog.setCancelable(false);

                HostManagerInterface.getInstance().getCloudBNRInfo();
                HostManagerInterface.getInstance().setRestoreListener(mHandler);
                return;
            }

            // Example: a reply with error code 0 opens the restore screen carrying the backup and
            // ends here; a null reply or any other code continues to the contacts check.
            if(mCloudBackupInfo != null && mCloudBackupInfo.getErrorCode() == 0) {
                // cloud restore information is available
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(this, SetupWizardRestoreWatchSettingsActivity.class);
                intent.putExtra("backupToRestore", mCloudBackupInfo);
                startActivity(intent);
                finish();
                return;
            } else {
                if (needsToCallEulaFinish) {
                    doEULAFinishProcess();
                }
            }
        }

        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }

        // Any stored contacts on the device lead to the move-contacts screen before any later
        // step.
        number_of_contacts = mHostManagerInterface.getNumberOfContacts(mDeviceId);
        mHostManagerInterface.logging(TAG, "setNextActivity()::number_of_contacts = " + number_of_contacts);

        if (number_of_contacts > 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(this, SetupWizardMoveGearContactsActivity.class);
            intent.putExtra("deviceId", mDeviceId);
            intent.putExtra("number_of_contacts", number_of_contacts);
            startActivity(intent);
            finish();
        } else {
            // From M on, if the accessory package named in the call is not exempt from battery
            // optimizations, the battery screen is shown next and the rest is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager mPm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                final boolean mIsDozeWhitelisting = mPm.isIgnoringBatteryOptimizations("com.samsung.accessory");
                if (!mIsDozeWhitelisting) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(this, SetupWizardBatteryOptimizingActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
            }

            // Otherwise number sync comes first, then auto call forwarding, and the notification
            // screen only when neither applies.
            if (CallforwardingUtil.isNextNumberSync(mDeviceId)) {
                Log.d(TAG, "support Number Sync");
                finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(this, SetupWizardNumberSync.class);
                startActivity(intent);
            } else if (CallforwardingUtil.isNextAutoCallforwarding(mContext, mDeviceId)) {
                Log.d(TAG, "launch activity - SetupWizardAutoCallforwarding");
                finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(this, SetupWizardAutoCallforwarding.class);
                startActivity(intent);
            } else {
                launchNotificationActivity();
            }
        }
    }

    /**
     * Opens the plugin's next screen; when "backup_was_done" is anything other than "true",
     * "SimpleFragmentActivity" is named, otherwise a null name is passed.
     */
    private void launchNotificationActivity() {
        Log.d(TAG, "launchNotificationActivity()");
        String activityName = null;
        //Skip notification if bnr was performed
        String backup = mHostManagerInterface.getPreference(mDeviceId, "backup_was_done");
        if (!"true".equals(backup)) {
            activityName = "SimpleFragmentActivity";
        }
        BaseActivity.startPluginActivity(getApplicationContext(),
                HostManagerApplication.getAppContext().getPackageName(), mDeviceId, false, activityName, 1000);
    }

    /**
     * Three request codes are handled: 1998 is the web sign-in view, 1999 the login screen and
     * 1997 the password confirmation; any other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /* SA web for sign in */
        if (requestCode == 1998) {
            switch (resultCode) {
                case RESULT_OK:
                    // Success RL set or unset
                    if (mIsLockedGear) {
                        startWaitingProgress();
                    } else {
                        HostManagerInterface.getInstance().setPreferenceWithFilename(
                                mDeviceId,
                                "scs_pref_RL",
                                "reactivation_lock_setting_value",
                                String.valueOf(mEnableRLBox.isChecked()));
                        if (mEnableRLBox.isChecked()){
                            startWaitingProgress();
                        } else {
                            launchNextActivity(false);
                        }
                    }
                    break;
                case RESULT_CANCELED:
                    HostManagerInterface.getInstance().logging(TAG, "RL::SCS_REQUEST_CODE_SA_SIGNIN_WEBVIEW::Activity.RESULT_CANCELED");
                    // Cancelling on a locked watch opens the cancel-unlock dialog; on an unlocked
                    // watch the user just stays on this screen.
                    if (mIsLockedGear) {
                        showFailDialog(CANCEL_UNLOCK, 0);
                    }
                    break;
                // Result code -3 shows a dismiss-only network error dialog and leaves the user
                // here to retry.
                case -3:
                    CommonDialog errorDialog = new CommonDialog(mContext, 1, 0, 1);
                    errorDialog.createDialog();
                    errorDialog.setTitle(getResources().getString(R.string.title_dialog_pm_error));
                    errorDialog.setMessage(getResources().getString(R.string.sa_network_error_text));
                    errorDialog.setOkBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errorDialog.dismiss();
                        }
                    });
                    errorDialog.show();
                    break;
                default:
            }
        }

        /* SA web popup for sign in */
        else if (requestCode == 1999) {
            switch (resultCode) {
                case RESULT_OK:
                    LoggerUtil.insertLog(mContext, "G034", "SIGN_IN_Success");

                    // After login, unlocked cases send the set message when checked or advance
                    // when not; locked cases start the waiting dialog and send an unlock message
                    // chosen by the checkbox.
                    mIsLoggedIn = true;
                    if (mCurrentStatusCase != STATUS_CASE_3
                            && mCurrentStatusCase != STATUS_CASE_4){
                        if (mEnableRLBox.isChecked()) {
                            HostManagerInterface.getInstance().sendReactivationLockMessage(REACTIVATION_LOCK_SET_MESSAGE, mDeviceId, null);
                        } else {
                            // Marks that a login result already advanced, so the onResume that
                            // follows this result does not rebuild the view.
                            mIsLogInProcess = true;
                            launchNextActivity(false); //move to next activity
                        }
                    } else {
                        startWaitingProgress();
                        if (mEnableRLBox.isChecked()) {
                            HostManagerInterface.getInstance().sendReactivationLockMessage(REACTIVATION_LOCK_UNLOCK_MESSAGE_KEEP_SETTING, mDeviceId, null);
                        } else {
                            HostManagerInterface.getInstance().sendReactivationLockMessage(REACTIVATION_LOCK_UNLOCK_MESSAGE, mDeviceId, null);
                        }
                    }
                    break;
                case RESULT_CANCELED:
                    LoggerUtil.insertLog(mContext, "G034", "SIGN_IN_Fail");
                    HostManagerInterface.getInstance().logging(TAG, "RL::SCS_REQUEST_CODE_SA_SIGNIN::Activity.RESULT_CANCELED");
                    if (mIsLockedGear) {
                        showFailDialog(CANCEL_UNLOCK, 0);
                    }
                    break;
                default:
            }
        }

        /* SA confirmation popup */
        else if (requestCode == 1997) {
            switch (resultCode) {
                case RESULT_OK:
                    // Starts the waiting dialog before sending, so the completion broadcast has a
                    // dialog to dismiss; the message kind again depends on status case and
                    // checkbox.
                    startWaitingProgress();
                    if (mCurrentStatusCase != STATUS_CASE_3
                            && mCurrentStatusCase != STATUS_CASE_4){
                        if (mEnableRLBox.isChecked()) {
                            HostManagerInterface.getInstance().sendReactivationLockMessage(REACTIVATION_LOCK_SET_MESSAGE, mDeviceId, null);
                        } else {
                            launchNextActivity(false); //move to next activity
                        }
                    } else {
                        if (mEnableRLBox.isChecked()) {
                            HostManagerInterface.getInstance().sendReactivationLockMessage(REACTIVATION_LOCK_UNLOCK_MESSAGE_KEEP_SETTING, mDeviceId, null);
                        } else {
                            HostManagerInterface.getInstance().sendReactivationLockMessage(REACTIVATION_LOCK_UNLOCK_MESSAGE, mDeviceId, null);
                        }
                    }
                    break;
                case RESULT_CANCELED:
                    HostManagerInterface.getInstance().logging(TAG, "RL::SCS_REQUEST_CODE_SA_CONFIRMATION::Activity.RESULT_CANCELED");
                    if (mIsLockedGear) {
                        showFailDialog(CANCEL_UNLOCK, 0);
                    }
                    break;
                default:
            }

        }
    }

    /**
     * Handles the completion and disconnect broadcasts; a missing "result" extra is null and
     * counts as failure, since only the exact string "success" passes.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String result = null;
            if ( intent.hasExtra("result"))
                result = intent.getStringExtra("result");

            if (action != null) {
                if (action.equals(ACTION_GEAR_UNLOCK_COMPLETED)) {

                    HostManagerInterface.getInstance().logging(TAG, "RL::ACTION_GEAR_UNLOCK_COMPLETED::result = " + result);
                    // Cancels the pending timeout and dismisses the waiting dialog before acting,
                    // so a late timer cannot fire on a following screen.
                    if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                        if( timerHandler != null) {
                            timerHandler.removeCallbacks(timerRunnable);
                        }

                        mWaitingProgressDialog.dismiss();
                    }

                    // launchNextActivity calls doEULAFinishProcess only inside its
                    // backup-supported branches, so without backup support the agreement step is
                    // finished here first.
                    if ("success".equals(result)) {
                        if(!mSCloudBNRSupported) {
                            doEULAFinishProcess();
                        }
                        launchNextActivity(true); //move to next activity
                    } else {
                        int reason = intent.getIntExtra("reason", 0);
                        showFailDialog(FAIL_UNLOCK,reason); //unlock fail dialog
                    }
                } else if (action.equals(ACTION_GEAR_SET_LOCK_COMPLETED)) {

                    HostManagerInterface.getInstance().logging(TAG, "RL::ACTION_GEAR_SET_LOCK_COMPLETED::result = " + result);
                    if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                        if( timerHandler != null) {
                            timerHandler.removeCallbacks(timerRunnable);
                        }

                        mWaitingProgressDialog.dismiss();
                    }

                    // A successful set-lock advances with needsToCallEulaFinish false; a failure
                    // shows the set-lock dialog, whose OK also advances without the lock.
                    if ("success".equals(result)) {
                        launchNextActivity(false); //move to next activity
                    } else {
                        int reason = intent.getIntExtra("reason", 0);
                        showFailDialog(FAIL_SET_LOCK,reason); //set lock fail dialog
                    }
                } else if (action.equals(ACTION_GEAR_DISCONNECTED)) {
                    // A dropped watch clears registry data and returns to the welcome flow from
                    // any state of this screen.
                    startNewWelcomeActivity();
                }
            }
        }
    };

    /**
     * True only with backup support, a network deemed usable by DataConnectionDialog, an actual
     * Wi-Fi or mobile connection, and credentials: signed in on the isSamsungDevice path, or a
     * stored access_token otherwise.
     */
    private boolean isSCLoudBNRAvailable() {
        //checks for cloud BNR support and restore information availability
        boolean ret = false;
        if (mSCloudBNRSupported) {
            String accessTokenHM = null;
            boolean isSamsungDevice = HostManagerUtils.isSamsungDevice();
            if(!isSamsungDevice) {
                accessTokenHM =  HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId,
                        "scs_pref_HM", "access_token");
            }

            boolean isNetworkAvailable = (DataConnectionDialog.canDisplayBNRActivity(getApplicationContext()) ||
                                            ( DataConnectionDialog.needToDisplayDataConnectionDialog(getApplicationContext()) ));
            boolean isNetworkConnected = HostManagerUtils.isWiFiConnected(getApplicationContext()) ||
                                            HostManagerUtils.isMobileConnected(getApplicationContext());
            if( mHostManagerInterface != null ) {
                mHostManagerInterface.logging( TAG, "isSCLoudBNRAvailable " + "isSamsungDevice " + isSamsungDevice
                    + " isSigned in " + HostManagerUtils.isSignedIn( getApplicationContext() ) + " access token " + (accessTokenHM != null)
                    + " isNetworkAvailable " + isNetworkAvailable
                    + " isNetworkConnected " + isNetworkConnected );
            }
            // Example: a signed-in isSamsungDevice phone on Wi-Fi whose DataConnectionDialog check
            // passes returns true; the same phone with no connection returns false.
            if ( isNetworkAvailable && isNetworkConnected &&
                    ((isSamsungDevice && HostManagerUtils.isSignedIn(getApplicationContext()))
                    || (!isSamsungDevice && accessTokenHM != null))) {
                ret = true;
            }
        }
        if( mHostManagerInterface != null ) {
            mHostManagerInterface.logging( TAG, "isSCLoudBNRAvailable ret = " + ret );
        }
        return ret;
    }

    /**
     * Receives the cloud backup reply registered in launchNextActivity; only messages with what
     * 4100 are handled and everything else is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg != null && msg.what == 4100) {
                Log.d(TAG, "SCLOUD BACKUP DATA");
                Bundle b = msg.getData();
                // The reply is stored before re-entering launchNextActivity, which then decides
                // between the restore screen and the normal path.
                mCloudBackupInfo = (CloudBackupInfo) b.getParcelable("backupToRestore");
                if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                    mWaitingProgressDialog.dismiss();
                }

                // Must be set before the call below, or launchNextActivity would request the
                // backup info again instead of going on.
                mCloudResponseReceived = true;
                launchNextActivity(true); //move to next activity
            }
        }
    };
}
