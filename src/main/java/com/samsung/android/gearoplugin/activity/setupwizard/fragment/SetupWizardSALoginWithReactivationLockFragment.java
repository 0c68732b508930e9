/*
 * Runs a setup-wizard step that asks the user to sign in to an account. If the paired device is
 * reactivation-locked, the sign-in unlocks it; otherwise the user may sign in or skip before setup
 * continues. The sign-in button starts a login, password-confirmation or web-view auth activity on
 * the host activity. onActivityResult then either moves on or, for a locked device, asks the host
 * manager to unlock it and shows a waiting dialog guarded by a two-minute timer. mReceiver ends
 * that wait when the unlock-completed broadcast arrives: on success it finishes the EULA state and
 * advances, and on failure it shows a dialog chosen from the reported reason. launchNextActivity
 * picks the next screen: a cloud-restore fragment when backup is supported and reachable,
 * otherwise the first applicable screen of a chain of optional setup screens, ending at the
 * complete screen.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardLaunchUtils;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a host activity that is an HMLaunchActivity, because launchNextActivity casts to it. Needs
 * arguments carrying "isLockedGear", because onCreate reads them without a null check.
 */
public class SetupWizardSALoginWithReactivationLockFragment extends Fragment {
    private static final String TAG = SetupWizardSALoginWithReactivationLockFragment.class.getSimpleName();
    public static final String FOTA_PROVIDER_EULA_SETTINGS_STATE = "wmanager_eula_agree";

    /**
     * Keys read from the "temp_eula_value" preferences by sendEULAFinishMessage. Each one is
     * copied into the device preferences and into the JSON body sent to the device.
     */
    private static final String[] PP_AGREEMENT_ARR = {
            "S-Voice",
            "FMD&FMG",
            "HERE",
            "ErrorLog"
    };

    /**
     * Reason codes compared in getTypeFromErrorCode. Only 1 and -16 are mapped to a special
     * dialog; any other code, including 2, gives NORMAL_FAIL.
     */
    private static final int FAIL_REASON_NETWORK_ERROR = 1;
    private static final int FAIL_REASON_TIMEOUT_ERROR = 2;
    private static final int FAIL_REASON_ID_MISMATCH = -16;

    /**
     * Delay in milliseconds before timerRunnable closes the waiting dialog: 120 * 1000 = 120000
     * ms, two minutes.
     */
    private static final int TIME_OUT = 120 * 1000;
    private String mDeviceId = null;
    private String mDeviceName = null;
    private boolean mIsLockedGear = false; // This variable save gear lock status
    private boolean mIsLoggedIn = false;
    private HostManagerInterface mHostManagerInterface;
    private CheckBox mEnableRLBox;
    private SetupwizardBottomLayout mBottomLayout;
    private Intent mLaunchIntent = null;
    private CommonDialog mWaitingProgressDialog = null;
    private CommonDialog mProcessFailDialog = null;
    private static String ACTION_GEAR_UNLOCK_COMPLETED = "com.samsung.android.hostmanager.GEAR_UNLOCK_COMPLETED";
    private static String ACTION_GEAR_SET_LOCK_COMPLETED = "com.samsung.android.hostmanager.GEAR_SET_LOCK_COMPLETED";
    private static String ACTION_GEAR_DISCONNECTED = "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT";
    /**
     * Set by initAfterHostManagerConnected to bnrPhase > 0. While false, launchNextActivity skips
     * every cloud-backup branch.
     */
    private boolean mSCloudBNRSupported = false;
    private boolean mSCloudBNRPHS2Supported = false;
    private CloudBackupInfo mCloudBackupInfo = null;
    /**
     * Becomes true only in mHandler once the backup info has arrived. On the next pass,
     * launchNextActivity then uses mCloudBackupInfo instead of requesting it again.
     */
    private boolean mCloudResponseReceived = false;
    /**
     * Set by launchBNRActivityLater before it re-enters launchNextActivity. It is never reset, so
     * the delayed retry is scheduled at most once per fragment instance.
     */
    private boolean isBNRRetry = false;
    /**
     * Backup phase: 0 means unsupported. launchNextActivity goes straight to the restore fragment
     * when the phase is 2 or more. onDestroy keeps the restore listener only in that case.
     */
    private int bnrPhase = 0;
    /**
     * Assigned in onAttach. Used to start the account activities for result, so their results go
     * to the host activity.
     */
    protected Activity mActivity;

    /**
     * Static, so the handler and the timeout runnable are shared by every instance of this
     * fragment class. onDestroy clears the handler's queue and sets the handler to null.
     */
    private static Handler timerHandler = null;
    private static Runnable timerRunnable = null;
    private Activity mContext;

    /**
     * Gathers the device id, device name and lock flag from the launch intent and arguments, then
     * connects to the host manager. It also registers the broadcast receiver and prepares the
     * unlock timeout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        mLaunchIntent = getActivity().getIntent();
        // "device_address" takes priority over "deviceid". If neither extra is present, mDeviceId
        // stays null.
        if (mLaunchIntent != null && mLaunchIntent.hasExtra("device_address")) {
            mDeviceId = mLaunchIntent.getStringExtra("device_address");
        } else if (mLaunchIntent != null && mLaunchIntent.hasExtra("deviceid")) {
            mDeviceId = mLaunchIntent.getStringExtra("deviceid");
        }

        if (mLaunchIntent != null) {
            mDeviceName = mLaunchIntent.getStringExtra("device_name");
        }
        // Falls back to the Bluetooth name for mDeviceId when the intent has no "device_name"
        // extra.
        if (mDeviceName == null) {
            mDeviceName = SharedCommonUtils.getBTName(mDeviceId);
        }

        // Boolean.valueOf is true only for "true" in any case. A missing argument (null) or any
        // other text yields false.
        mIsLockedGear = Boolean.valueOf(getArguments().getString("isLockedGear"));

        android.util.Log.d(TAG, "mDeviceId = " + mDeviceId + ", mIsLockedGear = " + mIsLockedGear);

        // If the host manager is not yet available, the init call is queued to run once it
        // connects. Until then mHostManagerInterface and the backup flags keep their defaults.
        if (!HostManagerInterface.getInstance().IsAvailable()) {
            HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
                @Override
                public void onConnected() {
                    initAfterHostManagerConnected();
                }
            }, 0);
            HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext());
        } else {
            initAfterHostManagerConnected();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GEAR_UNLOCK_COMPLETED);
        intentFilter.addAction(ACTION_GEAR_SET_LOCK_COMPLETED);
        intentFilter.addAction(ACTION_GEAR_DISCONNECTED);
        // The permission argument means only broadcasters holding that permission are delivered to
        // mReceiver. onDestroy unregisters it.
        mContext.registerReceiver(mReceiver, intentFilter,"com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        // Runs TIME_OUT ms after startWaitingProgress posts it, unless mReceiver removes it first.
        // It only closes the waiting and failure dialogs and does not retry or navigate.
        timerRunnable = new Runnable() {
            public void run() {
                HostManagerInterface.getInstance().logging(TAG, "RL::CM::Unlock Gear timeout...");
                try {
                    if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                        mWaitingProgressDialog.dismiss();
                    }

                    if (mProcessFailDialog != null) {
                        mProcessFailDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Inflates the sign-in layout, wires the two bottom buttons, adjusts the layout for
     * multi-window mode and fills the texts through setView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.activity_setupwizard_samsungaccountlogin_fragment, container, false);
        mBottomLayout = (SetupwizardBottomLayout) view.findViewById(R.id.layout_bottom_button);
        // Button index 1 is the sign-in button; it starts the unlock or sign-in flow.
        mBottomLayout.setOnClickButtonListener(1,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SALogUtil.insertSALog("519", 5132L, "Sign in");
                        startRLUnlockProcess();
                    }
                });

        // Button index 0 is skip; setView hides it when the device is locked.
        mBottomLayout.setOnClickButtonListener(0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                                    Log.d(TAG, "SCS::skip SA Login - " + mDeviceId);
                                    SALogUtil.insertSALog("519", 5131L, "Skip");

                                    // A broadcast is sent only when storing the setting fails (the
                                    // call returns false), so that listeners still learn the value
                                    // is false.
                                    if (!HostManagerInterface.getInstance().setPreferenceWithFilename(mDeviceId,
                                            "scs_pref_HM", "scs_setting_value", "false")) {
                                        Log.d(TAG, "SCS:: SA OOBE - send broadcast for scs setting value false");

                                        final Intent intent = new Intent("scs_setting_value_false");
                                        BroadcastHelper.sendBroadcast(mContext, intent);
                                    }

                                    // Skipping never runs doEULAFinishProcess here, because
                                    // callDoEULA is false.
                                    launchNextActivity(false);
                    }
                });

            mEnableRLBox = (CheckBox) view.findViewById(R.id.RL_checkbox);

        // In multi-window mode on API 24 and later, the decor flags are set to the bitwise
        // complement of the light-status-bar flag. The multi-window header is shown and the main
        // title hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&     getActivity().isInMultiWindowMode()) {
            android.util.Log.d(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            HostManagerUtils.setMultiViewActionbar(getActivity(), (TextView) view.findViewById(R.id.textView_message_sub));
            LinearLayout linearForMultiwindow = (LinearLayout) view.findViewById(R.id.linearForMultiwindow);
            linearForMultiwindow.setVisibility(View.VISIBLE);
            TextView test = (TextView) view.findViewById(R.id.main_title_view);
            test.setVisibility(View.GONE);
        }
        setView(view);

        return view;
    }

    /**
     * Repeats the multi-window layout switch from onCreateView each time the configuration
     * changes. getView() must be non-null when this runs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (getActivity().isInMultiWindowMode()) {
                android.util.Log.d(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                HostManagerUtils.setMultiViewActionbar(getActivity(), (TextView) getView().findViewById(R.id.textView_message_sub));
                LinearLayout linearForMultiwindow = (LinearLayout) getView().findViewById(R.id.linearForMultiwindow);
                linearForMultiwindow.setVisibility(View.VISIBLE);
                TextView test = (TextView) getView().findViewById(R.id.main_title_view);
                test.setVisibility(View.GONE);
            } else {
                // Leaving multi-window mode restores a stable full-screen layout, hides the
                // multi-window header and shows the main title again.
                android.util.Log.d(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                HostManagerUtils.setMultiViewActionbar(getActivity(), (TextView) getView().findViewById(R.id.textView_message_sub), 0);
                LinearLayout linearForMultiwindow = (LinearLayout) getView().findViewById(R.id.linearForMultiwindow);
                linearForMultiwindow.setVisibility(View.GONE);
                TextView test = (TextView) getView().findViewById(R.id.main_title_view);
                test.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Uses the deprecated Activity overload of onAttach. The activity stored here is the one later
     * cast to HMLaunchActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onPause() {
        super.onPause();

        android.util.Log.d(TAG, "inside onPause()");
    }

    /**
     * Tears down the receiver, both dialogs and the shared timer. It also resets the
     * "disable_sa_login_broadcast" preference to false.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "RL::onDestroy()");

        try {
            if (mReceiver != null){
                mContext.unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mWaitingProgressDialog != null){
            mWaitingProgressDialog.dismiss();
        }

        if (mProcessFailDialog != null){
            mProcessFailDialog.dismiss();
        }

        // Because timerHandler is static, this clears pending timeouts and retries for every
        // instance, not only this one.
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }

        // The restore listener is cleared only for phases below 2, the case in which
        // launchNextActivity may have registered mHandler.
        if (bnrPhase < 2) {
            HostManagerInterface.getInstance().setRestoreListener(null);
          }
        // Setting mHandler to null means any later restore callback cannot reach this fragment's
        // handler.
        mHandler = null;
        mHostManagerInterface.setPreferenceBooleanWithFilename(mDeviceId,"scs_pref_WMS","disable_sa_login_broadcast",false);

        super.onDestroy();
    }

    /**
     * Starts authentication for the sign-in button. When isSamsungDevice() is true, it uses the
     * on-device account flow. Otherwise it opens SAWebViewActivity with request code 1998.
     */
    private void startRLUnlockProcess() {
        if(SharedCommonUtils.isSamsungDevice()) {
            startUnlockProcess();
        } else {
                // Request mode for the web view: locked with the box checked gives
                // GET_AUTH_FOR_RL_UNLOCK_KEEP_SETTING; locked and unchecked gives
                // GET_AUTH_FOR_RL_UNLOCK; unlocked gives GET_TOKEN_ALL_FOR_SCS.
                Intent getMyAuthIntent = new Intent(mContext, SAWebViewActivity.class);
                if(mIsLockedGear) {
                    if (mEnableRLBox.isChecked()) {
                        getMyAuthIntent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK_KEEP_SETTING);
                    } else {
                        getMyAuthIntent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK);
                    }
                } else {
                    getMyAuthIntent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
                }
                mActivity.startActivityForResult(getMyAuthIntent, 1998);
        }
    }

    /**
     * Failure kinds that showFailDialog turns into a title, message and OK action.
     */
    enum FailDialogType {
        NORMAL_FAIL, NETWORK_FAIL, ID_MISMATCH, CANCEL
    }

    /**
     * Builds a non-cancelable failure dialog. Cancel and OK labels are set first, then overridden
     * per failure type. The cancel button only dismisses the dialog. Each call replaces
     * mProcessFailDialog, which timerRunnable and mReceiver later dismiss.
     */
    private void showFailDialog(final FailDialogType failType) {
        String title = null;
        String message = null;
        String positive = null;
        String negative = null;
        String mcc = null;
        View.OnClickListener positiveListener = null;

        HostManagerInterface.getInstance().logging(TAG, "RL::showFailDialog():: *** fail reason : " + failType.toString());

        // These defaults hold for NETWORK_FAIL and CANCEL. NORMAL_FAIL replaces the positive label
        // with the unlock text, and ID_MISMATCH on isSamsungDevice() replaces it with the settings
        // text.
        negative = getResources().getString(R.string.cancel);
        positive = getResources().getString(R.string.ok);

            switch(failType){
                case NETWORK_FAIL:
                    title = getResources().getString(R.string.title_dialog_pm_error);
                    message = getResources().getString(R.string.sa_network_error_text);
                    positiveListener =  new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mProcessFailDialog.dismiss();
                        }
                    };
                    break;
                case NORMAL_FAIL:
                    message = getResources().getString(R.string.rl_fail_normal_desc);
                    positive = getResources().getString(R.string.sa_button_unlock);
                    positiveListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mProcessFailDialog.dismiss();
                            Log.d(TAG, "retry unlock process");
                            startRLUnlockProcess();
                        }
                    };
                    break;
                case ID_MISMATCH:
                    // With isSamsungDevice() true, the title depends on the SIM MCC: the code
                    // treats "440" as isJapan and then picks the _jp title string. Otherwise the
                    // dialog has no title and uses the non-device message.
                    if(SharedCommonUtils.isSamsungDevice()) {
                        mcc = SharedCommonUtils.getMCC(mContext);
                        boolean isJapan = "440".equals(mcc);
                        android.util.Log.d(TAG, "RL::showFailDialog() isJapan : " + isJapan);
                        title = isJapan ?  getResources().getString(R.string.rl_fail_id_mismatch_title_jp) : getResources().getString(R.string.rl_fail_id_mismatch_title);
                        message = getResources().getString(R.string.rl_fail_id_mismatch_desc);
                        positive = getResources().getString(R.string.settings);
                    } else {
                        message = getResources().getString(R.string.rl_fail_id_mismatch_desc_nonsec);
                    }
                    // OK opens the system sync settings only when isSamsungDevice() is true;
                    // otherwise it just dismisses the dialog.
                    positiveListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mProcessFailDialog.dismiss();
                            if(SharedCommonUtils.isSamsungDevice()) {
                                final Intent settingIntent = new Intent("android.settings.SYNC_SETTINGS");
                                settingIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                startActivity(settingIntent);
                            }
                        }
                    };
                    break;
                case CANCEL:
                    title = getResources().getString(R.string.rl_fail_unlock_cancel_title);
                    message = getResources().getString(R.string.rl_fail_unlock_cancel_desc);
                    // OK after a cancelled unlock calls manageConnectionInfo with 2 for this
                    // device and returns to the welcome activity.
                    positiveListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mProcessFailDialog.dismiss();
                            HostManagerInterface.getInstance().manageConnectionInfo(mDeviceId, 2);
                            HostManagerUtils.startTUHMWelcomeActivity(mContext, mDeviceId);
                        }
                    };
                    break;
            }

        // The second constructor argument is 0 when there is no title and 1 otherwise.
        // NORMAL_FAIL, and ID_MISMATCH when isSamsungDevice() is false, get 0.
        mProcessFailDialog = new CommonDialog(mContext, TextUtils.isEmpty(title) ? 0 : 1, 0, 3);
        mProcessFailDialog.createDialog();
        mProcessFailDialog.setTitle(title);

        if(!TextUtils.isEmpty(message)) {
            mProcessFailDialog.setMessage(message);
        }
        // Not cancelable, so the dialog closes only through its buttons, the timeout runnable,
        // mReceiver or onDestroy.
        mProcessFailDialog.setCancelable(false);

        mProcessFailDialog.setTextToOkBtn(positive);
        mProcessFailDialog.setTextToCancelBtn(negative);
        if(positiveListener != null) {
            mProcessFailDialog.setOkBtnListener(positiveListener);
        }
        mProcessFailDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mProcessFailDialog.dismiss();
            }
        });
    }

    /**
     * Asks the account app to confirm the password with request code 1997. Any exception from the
     * launch, such as no activity handling the action, is caught and logged, and no result then
     * arrives.
     */
    private void launchConfirmationPopup() {
        HostManagerInterface.getInstance().logging(TAG, "start confirmation popup");
        Intent intent = new Intent("com.msc.action.samsungaccount.CONFIRM_PASSWORD_POPUP");
        intent.putExtra("client_id", "YOUR_CLIENT_ID");
        intent.putExtra("client_secret", "YOUR_CLIENT_SECRET");
        intent.putExtra("theme", "light");
        try {
            mActivity.startActivityForResult(intent, 1997);
        } catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Marks setup as finished: it stores the EULA setting, clears the share login state, sends the
     * agreement values and the finish message, and starts FOTA. It then records
     * isEulaNeeded=false, isSetupWizardComplete=true and not-first-connection in the host manager.
     */
    public void doEULAFinishProcess() {
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (mHostManagerInterface != null) {
            mHostManagerInterface.logging(TAG, "doEULAFinishProcess() "
                    + "FOTA_PROVIDER_EULA_SETTINGS_STATE value EULA : " + 1);
            Settings.System.putInt(mContext, FOTA_PROVIDER_EULA_SETTINGS_STATE, 1);
        }

        Log.d(TAG, "doEULAFinishProcess() : clear login state");

        // On API 23 and later, the login state goes through the host manager's Settings helper,
        // and CallforwardingUtil passes the 0 state on to both sides. Below that, only the
        // platform setting is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.putInt(mContext, "tshare_login_state", 0);
            CallforwardingUtil.sendLoginStateToTshare(mContext, 0);
            CallforwardingUtil.sendLoginStateToGear(mContext, 0);
        } else {
            android.provider.Settings.System.putInt(mContext.getContentResolver(), "tshare_login_state", 0);
        }

        sendEULAFinishMessage();

        HostManagerUtils.sendFOTAStart(mContext);

        Intent VoiceRecorderIntent = new Intent("com.samsung.accessory.goproviders.savoicerecorder.policyReceive");
        BroadcastHelper.sendBroadcast(mContext, VoiceRecorderIntent);

        // These helpers depend on mHostManagerInterface, which was assigned at the start of this
        // method.
        setEULANeeded(mDeviceId, false);
        setSetupWizardComplete(mDeviceId, true);

        if (mHostManagerInterface != null) {
            mHostManagerInterface.setIsFirstConnection(false);
        }
    }

    private void setEULANeeded(String deviceId, boolean value) {
        if (mHostManagerInterface != null) {
            mHostManagerInterface.updatePreference(deviceId, "isEulaNeeded", String.valueOf(value));
        }
    }

    private void setSetupWizardComplete(String deviceId, boolean value) {
        if (mHostManagerInterface != null) {
            mHostManagerInterface.updatePreference(deviceId, "isSetupWizardComplete", String.valueOf(value));
        }
    }

    /**
     * Copies each agreement key from the temporary preferences into the device preferences and a
     * JSON object, sends it as message 7004, and sends the EULA finish message. A key that was
     * never stored is sent as false. The temporary preferences are cleared afterwards even when
     * the interface is null.
     */
    private void sendEULAFinishMessage() {
        SharedPreferences sp = mContext.getSharedPreferences("temp_eula_value", 0);
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (mHostManagerInterface != null) {
            JSONObject json = new JSONObject();
            // Example: if only the second key was stored as true, the JSON has that key true and
            // the other three false.
            for (String key : PP_AGREEMENT_ARR) {
                boolean value = sp.getBoolean(key, false);
                mHostManagerInterface.updatePreference(mDeviceId, key, Boolean.toString(value));
                try {
                    json.put(key, value);
                    Log.d(TAG, "sendEULAFinishMessage() key : " + key + ", hasKey : " + sp.contains(key) + ", value :" + value);
                } catch (JSONException e) {
                    mHostManagerInterface.logging(TAG, "sendEULAFinishMessage() " +
                            "json exception occured, can't put the data for sending Gear" + key);
                    e.printStackTrace();
                }
            }

            // The JSON is sent before sendEULAFinishMessage, so the device gets the agreement
            // values first.
            mHostManagerInterface.sendJSONDataFromUHM(mDeviceId, 7004, json.toString());
            Log.d(TAG, "SetupWizardRestoreWatchSettingsActivity::sendEULAFinishMessage() body only sendEULAFinishMessage in use!! mBtAddress = " + mDeviceId);
            mHostManagerInterface.sendEULAFinishMessage(mDeviceId);
        }
        // apply() clears the file asynchronously, so a second call always reads defaults of false.
        SharedPreferences.Editor ed = sp.edit();
        ed.clear();
        ed.apply();
    }

    /**
     * Chooses the next setup screen. When cloud backup is supported, it may open the restore
     * fragment (2006), wait for backup info, or schedule one retry. Otherwise it walks the
     * optional screens and stops at the first one whose launcher returns true. callDoEULA is true
     * only when mHandler re-enters after the backup reply.
     */
    private void launchNextActivity(boolean callDoEULA) {
        mHostManagerInterface = HostManagerInterface.getInstance();
        mHostManagerInterface.logging(TAG, "launchNextActivity()");
        // This local variable shadows the mActivity field. The cast throws ClassCastException if
        // the host is not an HMLaunchActivity.
        HMLaunchActivity mActivity = (HMLaunchActivity)this.mActivity;
                mLaunchIntent.putExtra("deviceId", mDeviceId);
        boolean launched = false;
        Bundle b = new Bundle();
        b.putString("deviceId", mDeviceId);

        // An empty or null id is replaced with the current device id, and the field is updated
        // too.
        if (!TextUtils.isEmpty(mDeviceId)) {
            b.putString("deviceId", mDeviceId);
        } else {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
            b.putString("deviceId", mDeviceId);
        }

        // Backup branches run only when initAfterHostManagerConnected found a phase above 0.
        if(mSCloudBNRSupported) {

            boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();
            boolean scLoudBNRStatus = isSCLoudBNRAvailable();
            android.util.Log.i(TAG,"isSCLoudBNRAvailableStatus: "+scLoudBNRStatus);
            android.util.Log.i(TAG,"isSamsungDevice: "+isSamsungDevice+"\nisBNRRetry: "+isBNRRetry);
            if (scLoudBNRStatus) {
                b.putBoolean("mSCloudBNRPHS1Supported", Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase1"));
                b.putInt("bnrPhase", bnrPhase);
                android.util.Log.i(TAG,"bnrPhase: "+bnrPhase);
                // Phase 2 or higher opens the restore fragment directly, without backup info or
                // the EULA step.
                if (bnrPhase >= 2) {
                    Log.d(TAG, "isSCLoudBNRAvailable() mSCloudBNRPHS2Supported");
                    mActivity.updateFragment(2006, b);
                    launched = true;
                  } else {
                      // Phases 1 and below first fetch backup info. The method returns here and
                      // mHandler calls it again with callDoEULA=true once message 4100 arrives.
                      // This dialog has no timeout timer.
                      if(!mCloudResponseReceived) {

                          mWaitingProgressDialog = new CommonDialog(mContext, 0, 4, 0);
                          mWaitingProgressDialog.createDialog();
                          mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
                          mWaitingProgressDialog.setCancelable(false);
                          mHostManagerInterface.getCloudBNRInfo();
                          mHostManagerInterface.setRestoreListener(mHandler);
                          android.util.Log.i(TAG,"Called for Scloud BNR Info");
                          // the restore listener continues the flow once the backup info arrives
                          return;

                    } else if(mCloudBackupInfo!=null && mCloudBackupInfo.getErrorCode() == 0){
                          // A backup with error code 0 is handed to the restore fragment. A null
                          // info or a non-zero error falls to the branch below and continues with
                          // the setup chain.
                          b.putParcelable("backupToRestore", mCloudBackupInfo);
                          mActivity.updateFragment(2006, b);
                          launched = true;
                          android.util.Log.i(TAG,"mCloudBackupInfo: "+mCloudBackupInfo+"\nmCloudBackupInfo.getErrorCode: "+mCloudBackupInfo.getErrorCode());

                    } else {
                          // Reached on the second pass with callDoEULA=true, so the EULA finish
                          // runs once before the optional screens.
                          if (callDoEULA) {
                              android.util.Log.i(TAG,"doEULAFinishProcess() is called.");
                              doEULAFinishProcess();
                          }
                    }
                }
            } else {
                // With backup unavailable, a device where isSamsungDevice() is false gets one more
                // check 1500 ms later, since isBNRRetry blocks further retries. Any pending
                // callbacks on the shared handler are removed first.
                if(!isBNRRetry && !isSamsungDevice){
                    Log.d(TAG, "isSCLoudBNRAvailable() == false. Try to check later");
                    try{
                        if(timerHandler != null){
                            timerHandler.removeCallbacksAndMessages(null);
                        }else{
                            timerHandler = new Handler();
                        }
                        // Returning here defers all navigation to launchBNRActivityLater.
                        timerHandler.postDelayed(launchBNRActivityLater, 1500);
                        return;
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                } else if(callDoEULA){
                    doEULAFinishProcess();
                }
            }
        }

        // Each launcher returns true when it started its screen, which ends this method. The order
        // decides priority: accessibility, contacts, battery optimization, eSIM, call forwarding,
        // then the complete screen.
        if (!launched && SetupWizardLaunchUtils.launchOOBEAccessibility(mContext, mActivity, mDeviceId)) {
            return;
        }

        if (!launched && SetupWizardLaunchUtils.launchOOBEMoveGearContacts(mActivity, mDeviceId, mHostManagerInterface.getNumberOfContacts(mDeviceId), b)) {
            return;
        }

        if (!launched && SetupWizardLaunchUtils.launchOOBEBatteryOptimization(mContext, mActivity)) {
            return;
        }

        // The eSIM path also finishes the host activity after launching.
        if (!launched && ActivityLauncher.launchOOBEEsimActivity(mContext, mDeviceId)) {
            getActivity().finish();
            return;
        }

        if (!launched && SetupWizardLaunchUtils.launchOOBECallForwarding(mContext, mActivity, mDeviceId)) {
            return;
        }

        if (!launched) {
            SetupWizardLaunchUtils.launchCompleteActivity(mActivity);
        }
    }

    /**
     * Delayed retry posted by launchNextActivity. It marks the retry as used and re-runs the
     * selection with callDoEULA=false.
     */
    private Runnable launchBNRActivityLater = new Runnable() {

        @Override
        public void run() {
            isBNRRetry = true;
            android.util.Log.i(TAG,"Entered in launchBNRActivityLater Runnable");
                launchNextActivity(false);
            }
        };


    /**
     * Switches the texts and visible sections between the locked and unlocked cases. Must run
     * after mBottomLayout and mEnableRLBox are found in onCreateView.
     */
    private void setView(View view){
        String title;
        String desc;

        // Locked: reactivation title, the skip button and feature list hidden, and the
        // reactivation checkbox shown.
        if(mIsLockedGear) {
            Log.d(TAG, "setActivityView() locked case");
            title = getResources().getString(R.string.oobe_account_reactivation_title);
            desc = getResources().getString(R.string.sa_reactivation_lock_description);

            mBottomLayout.setButtonVisibility(0, View.GONE);

            view.findViewById(R.id.feature_items_layout).setVisibility(View.GONE);
            view.findViewById(R.id.RL_checkbox_layout).setVisibility(View.VISIBLE);

            // mIsLockedGear is true in this branch, so the checkbox always starts checked.
            mEnableRLBox.setChecked(mIsLockedGear);
        } else {
            Log.d(TAG, "setActivityView() unlocked case");
            title = getResources().getString(R.string.oobe_account_title);
            desc = getResources().getString(R.string.oobe_account_desc);

            mBottomLayout.setButtonVisibility(0, View.VISIBLE);

            view.findViewById(R.id.feature_items_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.RL_checkbox_layout).setVisibility(View.GONE);

            // When isSamsungDevice() is false, two feature rows (stub_2 and stub_3) are hidden in
            // the unlocked layout.
            if(!SharedCommonUtils.isSamsungDevice()) {
                view.findViewById(R.id.stub_3).setVisibility(View.GONE);
                view.findViewById(R.id.stub_2).setVisibility(View.GONE);
            }
        }

        ((TextView)view. findViewById(R.id.main_title_view)).setText(title);
        ((TextView)view. findViewById(R.id.textView_message_sub)).setText(desc);
    }

    /**
     * Handles the result of an unlock request and device disconnection. On an unlock-completed
     * broadcast it closes the waiting state, then advances on "success" or shows a failure dialog.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String result = null;

            // result stays null when the extra is missing, which counts as a failure below.
            if (intent.hasExtra("result")) {
                result = intent.getStringExtra("result");
            }

            if (action != null) {
                // The timeout is cancelled here so timerRunnable cannot close the dialog that may
                // follow.
                if (action.equals(ACTION_GEAR_UNLOCK_COMPLETED)) {
                    android.util.Log.i(TAG,"Entered in ACTION_GEAR_UNLOCK_COMPLETED BLOCK");
                    HostManagerInterface.getInstance().logging(TAG, "RL::ACTION_GEAR_UNLOCK_COMPLETED::result = " + result);

                    if(mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                        mWaitingProgressDialog.dismiss();
                    }

                    if (timerHandler != null) {
                        timerHandler.removeCallbacks(timerRunnable);
                    }

                    if(mProcessFailDialog != null){
                        mProcessFailDialog.dismiss();
                    }

                    // Success finishes the EULA state before navigating, and calls
                    // launchNextActivity with false so the EULA step is not repeated there.
                    if ("success".equals(result)) {
                        android.util.Log.i(TAG,"mSCloudBNRSupported: "+mSCloudBNRSupported);
                        doEULAFinishProcess();
                        launchNextActivity(false);
                    } else {
                        // The reason extra is read as text when the device reports the
                        // "support.samsung.account" feature, and as an int code otherwise. Without
                        // a reason extra the failure is NORMAL_FAIL.
                        boolean bStr = Utilities.isSupportFeatureWearable(mDeviceId,"support.samsung.account");
                        FailDialogType failType = FailDialogType.NORMAL_FAIL;
                        if (intent.hasExtra("reason")) {
                            if(bStr){
                                String reason = intent.getStringExtra("reason");
                                failType = getTypeFromReasonText(reason);
                            }else{
                                int reason = intent.getIntExtra("reason", 0);
                                failType = getTypeFromErrorCode(reason);
                            }
                        }

                        showFailDialog(failType);
                    }
                } else if (action.equals(ACTION_GEAR_DISCONNECTED)) {
                    // A disconnect at any point returns the user to the welcome activity.
                    HostManagerUtils.startTUHMWelcomeActivity(mContext, mDeviceId);
                }
            }
        }
    };

    /**
     * Maps an int reason code to a dialog type. For example, 1 gives NETWORK_FAIL, -16 gives
     * ID_MISMATCH, and 2 or 0 gives NORMAL_FAIL.
     */
    private FailDialogType getTypeFromErrorCode(int reason) {
        FailDialogType failType =  FailDialogType.NORMAL_FAIL;
        HostManagerInterface.getInstance().logging(TAG, "getTypeFromErrorCode() reason code : " + reason);
        switch (reason) {
            case FAIL_REASON_NETWORK_ERROR:
                failType = FailDialogType.NETWORK_FAIL;
                break;
            case FAIL_REASON_ID_MISMATCH:
                failType = FailDialogType.ID_MISMATCH;
                break;
        }
        return failType;
    }

    /**
     * Maps reason text to a dialog type. Both network texts give NETWORK_FAIL, "different_account"
     * gives ID_MISMATCH, and any other text gives NORMAL_FAIL. A null reason makes the string
     * switch throw NullPointerException.
     */
    private FailDialogType getTypeFromReasonText(String reason) {
        FailDialogType failType =  FailDialogType.NORMAL_FAIL;
        HostManagerInterface.getInstance().logging(TAG, "getTypeFromReasonText() reason text : " + reason);
        switch (reason) {
            case "NETWORK_ERROR":
            case "Network is not available":
                failType = FailDialogType.NETWORK_FAIL;
                break;
            case "different_account":
                failType = FailDialogType.ID_MISMATCH;
                break;
        }
        return failType;
    }

    /**
     * Shows a non-cancelable waiting dialog and arms the timeout. Any pending timeout is removed
     * before posting, so only one is queued and a second call restarts the 120000 ms countdown.
     */
    public void startWaitingProgress() {
        HostManagerInterface.getInstance().logging(TAG, "RL::startWaitingProgress()");
        mWaitingProgressDialog = new CommonDialog(mContext, 0, 4, 0);
        mWaitingProgressDialog.createDialog();
        mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
        mWaitingProgressDialog.setCancelable(false);

        try {
            if(timerHandler != null){
                timerHandler.removeCallbacks(timerRunnable);
            }else{
                timerHandler = new Handler();
            }
            timerHandler.postDelayed(timerRunnable, TIME_OUT);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Follows the on-device account flow. If the user is not signed in, it launches the login with
     * request code 1999. If signed in, a locked device gets the password confirmation and an
     * unlocked one moves on. It relies on mHostManagerInterface having been set earlier.
     */
    private void startUnlockProcess() {
        mIsLoggedIn = SamsungAccountUtils.isSignedIn(mContext);
        if (!mIsLoggedIn) {
            // The "disable_sa_login_broadcast" preference is true only while a login is running
            // for a locked device. onActivityResult and onDestroy set it back to false.
            if(mIsLockedGear) {
                mHostManagerInterface.setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "disable_sa_login_broadcast", true);
            } else {
                mHostManagerInterface.setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "disable_sa_login_broadcast", false);
            }
            SamsungAccountUtils.launchSamsungAccountLogin(getActivity(), 1999);
        } else {
            if(mIsLockedGear){
                launchConfirmationPopup();
            } else {
                launchNextActivity(false);
            }
        }
    }

    /**
     * Derives the backup phase from the device's features. Feature flags override the version
     * number, and the phase-1 flag is checked last, so it wins.
     */
    public void initAfterHostManagerConnected() {
        mHostManagerInterface = HostManagerInterface.getInstance();
        String versionCode = null;
        // A non-numeric version string makes parseInt throw NumberFormatException.
        versionCode  = Utilities.getSupportFeatureWearable(mDeviceId,"support.scloudbackup.version");
        if(versionCode!=null) {
            bnrPhase = Integer.parseInt(versionCode);
        }
        mSCloudBNRPHS2Supported = Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase2");
        if(mSCloudBNRPHS2Supported) {
            bnrPhase = 2;
        }
        // Example: version "3" with phase2 true and phase1 false gives 2. Adding phase1 true gives
        // 1. No version and no flags leaves 0, so backup stays unsupported.
        if(Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase1")){
             bnrPhase = 1;
        }

        mSCloudBNRSupported =  (bnrPhase > 0) ? true : false;
    }

    /**
     * Restore listener registered by launchNextActivity. It handles only message 4100. The Handler
     * is bound to the looper of the thread that creates the fragment.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            if(msg == null){
                return;
            }
            switch(msg.what){
                case 4100: {
                    Log.d(TAG,"SCLOUD BACKUP DATA");
                    Bundle b = msg.getData();
                    // mCloudBackupInfo may be null if the bundle lacks "backupToRestore".
                    // launchNextActivity then takes its no-backup branch.
                    mCloudBackupInfo =   b.getParcelable("backupToRestore");
                    android.util.Log.i(TAG,"mCloudBackupInfo: "+ mCloudBackupInfo);
                      if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                        mWaitingProgressDialog.dismiss();
                      }
                    mCloudResponseReceived = true;
                    // mCloudResponseReceived is set first, so the re-entry uses the stored info
                    // instead of requesting it again.
                    launchNextActivity(true);
                }
            }
        }
    };

    /**
     * Returns true only when backup is supported, the network checks pass, and the user has
     * credentials. With isSamsungDevice() true that means signed in; otherwise it means a stored
     * "access_token".
     */
    private boolean isSCLoudBNRAvailable() {
        boolean ret = false;
        if (mSCloudBNRSupported) {
            String token = null;
            boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();
            // The stored token is read only when isSamsungDevice() is false, so it stays null in
            // the other case.
            if(!isSamsungDevice){
                token = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId,"scs_pref_HM","access_token");
            }
            // isNetworkAvailable needs either DataConnectionDialog check to pass.
            // isNetworkConnected needs Wi-Fi or mobile data to be connected.
            boolean isNetworkAvailable = DataConnectionDialog.canDisplayBNRActivity(mContext) ||
                    DataConnectionDialog.needToDisplayDataConnectionDialog(mContext);
            boolean isNetworkConnected = (SharedCommonUtils.isWiFiConnected(mContext) == true || SharedCommonUtils.isMobileConnected(mContext) == true) ? true : false;
            if(mHostManagerInterface != null){
                mHostManagerInterface.logging(TAG, "isSCLoudBNRAvailable" + "isSamsungDevice " + isSamsungDevice + " isSigned in " + SamsungAccountUtils.isSignedIn(mContext) + " access token " + (token != null) + " isNetworkAvailable " + isNetworkAvailable + " isNetworkConnected " + isNetworkConnected);
            }
            // && binds tighter than ||, so the credential part reads (device and signed in) or
            // (not device and token present). Example: on a device where isSamsungDevice() is
            // false, with Wi-Fi up, both network checks true and a token stored, the result is
            // true even without a sign-in.
            if (isNetworkAvailable && isNetworkConnected && (isSamsungDevice && SamsungAccountUtils.isSignedIn(mContext) || !isSamsungDevice && token != null )) {
                ret = true;
            }
        }

        if(mHostManagerInterface != null){
            mHostManagerInterface.logging(TAG, "isSCLoudBNRAvailable ret = " + ret);
        }
        return ret;
    }

    /**
     * Handles results for request codes 1997, 1998 and 1999, which were started on the host
     * activity. They arrive here only when that activity passes its results on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HostManagerInterface.getInstance().logging(TAG, "onActivityResult() requestCode : " + requestCode + " resultCode : " + resultCode);
        // The switch is on resultCode first, so requestCode matters only for RESULT_OK.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 1998) {
                    // For a locked device, the web-view flow (1998) enables the 3G connection
                    // setting and waits. The unlock itself is reported later by broadcast to
                    // mReceiver.
                    if (mIsLockedGear) {
                        HostManagerInterface.getInstance().logging(TAG, "onActivityResult() nonSamsung device receive authcode and accessToken at once, and remote connection setting value of GearOPlugin is true by default, so turn on the setting value after unlock completed");

                        HostManagerInterface.getInstance().request3GConnectionSetting(true);
                        startWaitingProgress();
                    } else {
                        launchNextActivity(false);
                    }
                } else {
                    // Any other OK result (login 1999 or confirmation 1997) counts as signed in.
                    // For a locked device, the unlock is then requested with the mode chosen by
                    // the checkbox.
                    mIsLoggedIn = true;
                    if(mIsLockedGear){
                        startWaitingProgress();
                        // The waiting dialog and timer start before the request, so a quick unlock
                        // broadcast still finds the timer to cancel.
                        if (mEnableRLBox.isChecked()) {
                            int requestMode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK_KEEP_SETTING);
                            HostManagerInterface.getInstance().procHandleReactivationLock(requestMode, mDeviceId);
                        } else {
                            int requestMode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK);
                            HostManagerInterface.getInstance().procHandleReactivationLock(requestMode, mDeviceId);
                        }
                    } else {
                        launchNextActivity(false);
                    }
                }
                break;
            case Activity.RESULT_CANCELED:
                HostManagerInterface.getInstance().logging(TAG, "RL::onActivityResult() Activity.RESULT_CANCELED");
                // A cancelled login clears the login-broadcast flag. Only a locked device shows
                // the CANCEL dialog; an unlocked one stays on this screen.
                mHostManagerInterface.setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "disable_sa_login_broadcast", false);
                if(mIsLockedGear){
                    showFailDialog(FailDialogType.CANCEL);
                }
                break;
            // Result code -3 shows the network failure dialog, without resetting the
            // login-broadcast preference.
            case -3:
                showFailDialog(FailDialogType.NETWORK_FAIL);
                break;
            // Any other result code only resets the preference and leaves the user on this screen.
            default:
                HostManagerInterface.getInstance().logging(TAG, "RL::onActivityResult() sign in failed by unexpected reason");
                mHostManagerInterface.setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "disable_sa_login_broadcast", false);
                break;
        }
    }

}
