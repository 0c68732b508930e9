/*
 * Runs the remote watch-reset flow. The reset button first gets account confirmation: a
 * password-confirmation activity when mIsSamsungDevice is set, SAWebViewActivity otherwise. A
 * RESULT_OK reply, or an SCS_LOGIN_SUCCESS local broadcast, then starts the reset. Starting the
 * reset shows a connecting dialog, posts a 10-second timeout to ConnectionHandler and sends JSON
 * message 5029 to the current device. ConnectionHandler is registered in onStart as the
 * find-my-wearable setup listener and handles the wearable reply (4035), the timeout and the
 * button re-enable; two flags decide whether the reply or the timeout came first. A backup link
 * opens one of three backup screens, chosen from the device's feature flags.
 */
package com.samsung.android.gearoplugin.activity.findwearable;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectionUtil;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.backuprestore.HMBackupRestoreActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.HMBackupRestoreCloudActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.HMBackupRestoreCloudFragment;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;

public class HMResetGearFromFMG extends BaseFragment {

    private static final String TAG = HMResetGearFromFMG.class.getSimpleName();

    /**
     * Request code for the password-confirmation activity. It shares the value 1 with
     * FMG_RESET_START_CONNECTION_TIMEOUT without clashing, because one is an activity request code
     * and the other a Handler message code.
     */
    private static final int SAMSUNG_ACC_PASSWORD_VALIDATION_REQ = 1;
    /**
     * Message codes handled by ConnectionHandler next to the wearable's reply code 4035, so they
     * must stay distinct from it.
     */
    private static final int FMG_RESET_START_CONNECTION_TIMEOUT = 1;
    private static final int FMG_RESET_BUTTON_RE_ENABLE = 2;

    private HostManagerInterface mHostManagerInterface;
    private Activity mContext;

    private ConnectionHandler mConnectionHandler;

    private CommonDialog mScanningCustomDialog;

    private boolean mIsSCloudBackupSupported = false;
    private boolean mIsSCloudBackupPhase1Supported = false;
    private boolean mIsSCloudBackupPhase2Supported = false;
    /**
     * Backup phase computed in openBNR. It is 0 when no flag applies, 1 from the phase1 flag,
     * replaced by a numeric version string if one exists, and forced to 2 by the phase2 flag.
     */
    private int bnrPhase = 0;

    /**
     * Blocks repeated taps on the reset button. It is cleared 500 ms later by
     * FMG_RESET_BUTTON_RE_ENABLE, or when any activity result returns.
     */
    private boolean isResetButtonClicked = false;
    private boolean mIsSamsungDevice = true;

    /**
     * Together with the next flag, decides whether the wearable reply or the 10-second timeout
     * arrived first. Both flags are cleared before each reset request is sent.
     */
    private boolean isGearResetResponseTimedOut;
    private boolean isGearResetResponseReceivedBeforeTimeOut;
    String mDeviceId;

    /**
     * Starts the reset when the login-success local broadcast arrives. It is registered in onStart
     * and unregistered in onStop, so it only reacts while the fragment is started.
     */
    private BroadcastReceiver mGearResetListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && intent.getAction().equalsIgnoreCase("com.samsung.android.hostmanager.SCS_LOGIN_SUCCESS")) {
                resetGearFromFMG();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_hm_reset_gear_from_fmg, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read by the reset button handler to choose between the password-confirmation path and
        // the SAWebViewActivity path.
        mIsSamsungDevice = SharedCommonUtils.isSamsungDevice();

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");
        // Context, handler, listener and device id are set again on every start, so replies from
        // the wearable reach the handler of the current instance.
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        mConnectionHandler = new ConnectionHandler(this);
        HostManagerInterface.getInstance().setFindMyWearableSetupListener(mConnectionHandler);
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        Button resetBtn = (Button) getActivity().findViewById(R.id.reset_button);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick() Reset button + isResetButtonClicked" + isResetButtonClicked);
                // A tap while an earlier one is still pending does nothing.
                if (!isResetButtonClicked) {
                    isResetButtonClicked = true;
                    SALogUtil.insertSALog("304", 3017L, "Reset");
                    Log.d(TAG, "mIsSamsungDevice:: " + mIsSamsungDevice);
                    if (mIsSamsungDevice) {
                        Log.d(TAG, "inside samsung device");
                        AccountManager accountMgr = AccountManager.get(mContext);
                        Account[] accountArr = null;
                        if (null == accountMgr) {
                            Log.e(TAG, "Account Manager is null");
                            return;
                        } else {
                            accountArr = accountMgr.getAccountsByType("com.osp.app.signin");
                        }
                        // If no account of type com.osp.app.signin exists, no confirmation screen
                        // is launched.
                        if (accountArr.length > 0) {
                            // Re-enables the button after 500 ms, independently of when the
                            // confirmation screen returns.
                            mConnectionHandler.sendEmptyMessageDelayed(FMG_RESET_BUTTON_RE_ENABLE, 500);
                            Log.d(TAG, "accountArr.length > 0");
                            Intent otpConfirmIntent = new Intent("com.msc.action.samsungaccount.CONFIRM_PASSWORD_POPUP");
                            otpConfirmIntent.putExtra("client_id", "YOUR_CLIENT_ID");
                            otpConfirmIntent.putExtra("client_secret", "YOUR_CLIENT_SECRET");
                            otpConfirmIntent.putExtra("theme", "light");
                            otpConfirmIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            // On RESULT_OK, onActivityResult treats this request code as
                            // confirmation and starts the reset itself.
                            startActivityForResult(otpConfirmIntent, SAMSUNG_ACC_PASSWORD_VALIDATION_REQ);
                        }
                    } else {
                        mConnectionHandler.sendEmptyMessageDelayed(FMG_RESET_BUTTON_RE_ENABLE, 500);
                        Log.d(TAG, "SCS::UI::Other devices : at least one of them doesn't exist : request new ones");
                        Intent i = new Intent(mContext, SAWebViewActivity.class);
                        i.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
                        // On RESULT_OK, onActivityResult maps request code 1998 to
                        // resetGearFromFMG.
                        startActivityForResult(i, 1998);
                    }
                }
            }
        });

        TextView backUpNow = (TextView) getActivity().findViewById(R.id.fmg_reset_back_up_now);
        backUpNow.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        backUpNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick() backUpNow and move to HMBackupCloudActivity");
                openBNR();
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.hostmanager.SCS_LOGIN_SUCCESS");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mGearResetListener,
                intentFilter
        );

        initActionBar(getString(R.string.gear_reset_text));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart; the broadcast is not received while the fragment
        // is stopped.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mGearResetListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SALogUtil.insertSALog("304", 1000L, "Up button");
    }

    private void openBNR() {
        Context context = getActivity();
        // In UPS mode only a toast is shown and no backup screen opens.
        if (HostManagerUtils.getUPSMode(context)) {
            Toast.makeText(context,
                    context.getString(R.string.drawer_backup_recommendation_ups_toast),
                    Toast.LENGTH_LONG
            ).show();
        } else {
            // Worked example: if phase1 is true, bnrPhase becomes 1; a version string "3" then
            // makes it 3; phase2 true would force it to 2. Integer.parseInt throws on a
            // non-numeric version.
            mIsSCloudBackupPhase1Supported = Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase1");
            if (mIsSCloudBackupPhase1Supported) bnrPhase = 1;
            String ver = Utilities.getSupportFeatureWearable(mDeviceId, "support.scloudbackup.version");
            if (ver != null) bnrPhase = Integer.parseInt(ver);
            mIsSCloudBackupPhase2Supported = Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase2");
            if (mIsSCloudBackupPhase2Supported) bnrPhase = 2;
            mIsSCloudBackupSupported = bnrPhase > 0;

            Class activity = null;
            // Phase 2 or higher opens the cloud fragment. Below that, only the phase1 flag selects
            // the cloud activity. With phase1 false and version "1", bnrPhase is 1 but the local
            // HMBackupRestoreActivity is opened.
            if (bnrPhase >= 2) {
                activity = HMBackupRestoreCloudFragment.class;
            } else if (mIsSCloudBackupPhase1Supported) {
                activity = HMBackupRestoreCloudActivity.class;
            } else {
                activity = HMBackupRestoreActivity.class;
            }

            Navigator.startSecondLvlFragment(getActivity(), activity,
                    new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent intent) {
                            // The from_reset extra tells the backup screen it was opened from this
                            // reset flow.
                            intent.putExtra("from_reset", true);
                        }
                    }
            );
        }
    }

    /**
     * Builds a one-button dialog with the unable-to-connect title and message. Its OK listener
     * dismisses the dialog unless the activity is finishing. Nothing is built when mContext is
     * null, which happens before the first onStart.
     */
    private void showUnableToConnectPopup() {
        Log.d(TAG, "showUnableToConnectPopup()");
        if (null != mContext) {
            final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 1);
            commonDialog.createDialog();
            commonDialog.setTitle(mContext.getString(R.string.unable_to_connect_popup_title));
            commonDialog.setMessage(mContext.getString(R.string.unable_to_connect_popup_message));
            commonDialog.setOkBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!mContext.isFinishing()) {
                        commonDialog.dismiss();
                    }
                }
            });
        } else {
            Log.d(TAG, "mContext is null");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "requestCode : " + requestCode + " resultCode : " + resultCode);
        // Any result, success or failure, clears the tap guard.
        isResetButtonClicked = false;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SAMSUNG_ACC_PASSWORD_VALIDATION_REQ) {
                String currentDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
                int connType = HostManagerUtils.getConnectedType(currentDeviceId);
                Log.d(TAG, "Connect Type = " + connType);
                // Connection type 1 logs event C019; any other type logs C014, the remote variant.
                if (connType == 1) {
                    LoggerUtil.insertLog(mContext, "C019", "Reset Gear Samsung Account Confirm Button Pressed");
                } else {
                    LoggerUtil.insertLog(mContext, "C014", "Remote Reset Gear Samsung Account Confirm Button Pressed");
                }
                Log.v(TAG, "REQUEST_CODE_SA_SIGNIN::onActivityResult() RESULT_OK");
                // Same steps as resetGearFromFMG: show the dialog, arm the 10-second timeout,
                // clear both reply flags, then send the request.
                showGearResetScanningPopup(false);
                mConnectionHandler.sendEmptyMessageDelayed(FMG_RESET_START_CONNECTION_TIMEOUT, 10000);
                isGearResetResponseReceivedBeforeTimeOut = false;
                isGearResetResponseTimedOut = false;
                sendRequestToResetGear();
                return;
            } else if (requestCode == 1998) {
                resetGearFromFMG();
            } else {
                Log.d(TAG, "invalid request code");
            }
        } else {
            Log.d(TAG, "result code faliure");
        }
    }

    /**
     * Sends JSON message 5029 with no payload to the current device. The wearable's reply is
     * handled as message 4035 in ConnectionHandler.
     */
    private void sendRequestToResetGear() {
        Log.d(TAG, "sendRequestToResetGear()");
        String deviceId = HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext());
        Log.d(TAG, "deviceId = " + deviceId);

        HostManagerInterface.getInstance().sendJSONDataFromApp(deviceId, 5029, null);
    }

    /**
     * Disconnects the current device only if it is connected. The callback only logs the result:
     * what 0 means success and what 1 means failure. The local mDeviceId hides the field of the
     * same name.
     */
    private void disconnectExitApplication() {
        final String mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        if (HostManagerInterface.getInstance().isConnected(mDeviceId)) {
            HostManagerInterface.getInstance().logging(TAG, "Device is connected status. Trying to disconnect");

            ConnectionUtil.disconnectDevice(
                    HostManagerUtils.getCurrentDeviceID(getActivity()), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 0:
                                    Log.d(TAG, "DISCONNECT_RESULT_SUCCESS");
                                    Log.d(TAG, "Exiting GearManager Application...");
                                    break;
                                case 1:
                                    Log.d(TAG, "DISCONNECT_RESULT_FAIL");
                                    Log.d(TAG, "Exiting GearManager Application...");
                                    break;
                            }
                        }
                    },
                    getActivity());
        } else {
            Log.d(TAG, "Device is already disconnected, Exiting GearManager Application...");
        }
    }

    /**
     * Handler on which the wearable reply, the timeout and the re-enable messages all arrive. It
     * holds the fragment through a weak reference but, being an inner class, also reads the
     * fragment's fields directly.
     */
    class ConnectionHandler extends Handler {
        private final WeakReference<HMResetGearFromFMG> mActivity;

        public ConnectionHandler(HMResetGearFromFMG fmgResetGearActivity) {
            mActivity = new WeakReference<>(fmgResetGearActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            final HMResetGearFromFMG fmgReactivationLockActivity = mActivity.get();
            switch (msg.what) {
                // reset response from the wearable
                case 4035: {
                    Log.d(TAG, "JSON_MESSAGE_FMG_RESET_GEAR_RESPONSE : isGearResetResponseTimedOut = " + isGearResetResponseTimedOut);

                    // A reply before the timeout marks success, so the timeout message later only
                    // logs. Example: a reply at 4 s sets the received flag, and the 10 s message
                    // finds it set. A reply after the timeout only closes the connecting dialog
                    // and shows the unable-to-connect popup.
                    if (!isGearResetResponseTimedOut) {
                        isGearResetResponseTimedOut = false;
                        isGearResetResponseReceivedBeforeTimeOut = true;
                        showGearResetScanningPopup(true);
                        if (null != fmgReactivationLockActivity.mContext)
                            Toast.makeText(fmgReactivationLockActivity.mContext, getResources().getString(R.string.gear_reset_done_toast_msg), Toast.LENGTH_SHORT).show();
                        disconnectExitApplication();
                    } else {
                        showGearResetScanningPopup(true);
                        showUnableToConnectPopup();
                        Log.d(TAG, "Reset response received after time out");
                    }
                    break;
                }

                case FMG_RESET_START_CONNECTION_TIMEOUT:
                    Log.d(TAG, "FMG_RESET_START_CONNECTION_TIMEOUT : isGearResetResponseTimedOut = " + isGearResetResponseTimedOut);
                    // The timeout wins only if no reply has been recorded. In that case it sets
                    // the timed-out flag, so a late reply is treated as a failure.
                    if (!isGearResetResponseReceivedBeforeTimeOut) {
                        isGearResetResponseTimedOut = true;
                        showGearResetScanningPopup(true);
                        showUnableToConnectPopup();
                    } else {
                        Log.d(TAG, "Reset response received before time out");
                    }
                    break;

                case FMG_RESET_BUTTON_RE_ENABLE:
                    Log.d(TAG, "FMG_RESET_BUTTON_REENABLE");
                    // Allows the reset button to be used again, 500 ms after a tap.
                    isResetButtonClicked = false;
                    break;
            }
        }
    }

    /**
     * With true, dismisses and clears the dialog, but only when it is showing and the activity is
     * not finishing. With false, creates a new connecting dialog and stores it in
     * mScanningCustomDialog, replacing any earlier reference.
     */
    private void showGearResetScanningPopup(boolean isDismiss) {
        Log.d(TAG, "showGearResetScanningPopup() isDismiss = " + isDismiss + "mScanningCustomDialog " + mScanningCustomDialog);
        if (isDismiss) {
            if (mScanningCustomDialog != null && mScanningCustomDialog.isShowing()) {
                Log.d(TAG, "dismissing dialog");
                if (mContext != null && !mContext.isFinishing()) {
                    mScanningCustomDialog.dismiss();
                    mScanningCustomDialog = null;
                }
            }
        } else {
            if (mContext != null) {
                mScanningCustomDialog = new CommonDialog(mContext, 0, 4, 0);
                (mScanningCustomDialog).createDialog();
                (mScanningCustomDialog).setMessage(getString(R.string.connecting_popup_message));
            } else {
                Log.d(TAG, "mContext is null");
            }
        }

    }

    /**
     * Same sequence as the password-confirmed path in onActivityResult: show popup, arm the
     * 10-second timeout, clear the reply flags, then send.
     */
    private void resetGearFromFMG() {
        showGearResetScanningPopup(false);
        if (null != mConnectionHandler) {
            mConnectionHandler.sendEmptyMessageDelayed(FMG_RESET_START_CONNECTION_TIMEOUT, 10000);
        }
        isGearResetResponseReceivedBeforeTimeOut = false;
        isGearResetResponseTimedOut = false;
        sendRequestToResetGear();
    }

}
