/*
 * Runs SMS one-time-password authentication during subscription setup. The user enters a phone
 * number and sends it through ICHostManager.requestSMSOTPAuth with no code, then enters the
 * received code and sends number and code together for verification. Sending starts a
 * once-per-second countdown, shared with the UI thread through currentTime, that rewrites the
 * expiry text. Replies arrive as Messages on AuthenticationSMSHandler, which HostManagerInterface
 * gets in onStart. Each reply becomes the Activity result together with its Bundle, closes the
 * progress dialog, and then either gives feedback or finishes by its what code. Skip, back and up
 * all return 9002 and request subscription cancellation.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AuthenticationSmsOtpActivity extends BaseFragment implements IBackPressListener {
    private static final String TAG = AuthenticationSmsOtpActivity.class.getSimpleName();
    /**
     * Number of one-second ticks in a countdown, so a sent code is shown as expiring after 300
     * seconds (five minutes).
     */
    private final static int expireTime = 300;
    private Button mSend;
    private TextView mExpires;
    private SetupwizardBottomLayout mBottomLayout;
    private EditText mPhone_number;
    private EditText mVerification_code;
    private CommonDialog mProgressDialog = null;
    private HostManagerInterface mHostManagerInterface;
    private MobileNetworksInfo mMobileNetworksInfo;
    private String mDeviceId;
    private String mFrom;
    /**
     * Seconds left. The Timer thread decrements it, and the UI-thread runnable reads it to format
     * the text.
     */
    private int currentTime;
    private TimerTask expireTimerTask;
    private ICHostManager mICHostManager;
    /**
     * Holds the fragment only through a WeakReference, so a handler that stays registered with
     * HostManagerInterface does not keep a destroyed fragment reachable.
     */
    private final AuthenticationSMSHandler mAuthenticationSMSHandler = new AuthenticationSMSHandler(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mDeviceId = intent.getStringExtra("deviceid");
            mFrom = intent.getStringExtra("from");
            // Without an intent, mDeviceId and mMobileNetworksInfo stay null and only mFrom gets a
            // value.
            mMobileNetworksInfo = (MobileNetworksInfo) intent.getSerializableExtra("object");
        } else {
            mFrom = "";
            EsimLog.ew(TAG, "onCreateView() error no intent");
        }
        // Result 9001 is set first, so closing before any handler reply returns it. Later replies
        // and cancellations overwrite it.
        setReturnResult(9001);
        EsimLog.dw(TAG, "onCreateView() from: " + mFrom);
        setHasOptionsMenu(true);
        View root = inflater.inflate(R.layout.authentication_sms_otp, container, false);
        initView(root);
        // The host-manager instances are fetched after initView. The listeners set up there only
        // use them on later clicks or focus changes, so this order works.
        mICHostManager = ICHostManager.getInstance();
        mHostManagerInterface = HostManagerInterface.getInstance();
        return root;
    }

    private void initView(View root) {
        mPhone_number = root.findViewById(R.id.et_phone_number);
        mPhone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only at two or more characters; the watcher runs only on text
                // changes, after mSend has been assigned.
                if (mPhone_number.getText().toString().length() > 1)
                    mSend.setEnabled(true);
                else
                    mSend.setEnabled(false);
            }
        });
        mSend = root.findViewById(R.id.btn_send);
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhone_number.getText().toString().length() > 1) {
                    // Send stays disabled after a send until the code field gains focus, which
                    // re-enables it as send-again.
                    mSend.setEnabled(false);
                    sendNumberAndStartTimer();
                }
            }
        });
        mVerification_code = root.findViewById(R.id.et_verification_code);
        mVerification_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the code field is what allows another code to be requested; sending
                // again restarts the countdown.
                if (hasFocus) {
                    mSend.setEnabled(true);
                    mSend.setText(R.string.esim_authentication_sms_otp_send_again);
                }
            }
        });
        mVerification_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Verify (button 1 of the bottom layout) needs at least four characters of code.
                if (mVerification_code.getText().toString().length() >= 4)
                    mBottomLayout.setNextButtonEnabled(true);
                else
                    mBottomLayout.setNextButtonEnabled(false);
            }
        });
        mExpires = root.findViewById(R.id.tv_expires);
        mBottomLayout = root.findViewById(R.id.layout_bottom_button);
        mBottomLayout.setNextButtonEnabled(false);
        mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.d(TAG, "click verify button");
                // The progress dialog is shown before the request, so the handler finds it showing
                // and dismisses it when the reply arrives.
                showVerifyDialog();
                mVerification_code.clearFocus();
                String phone_number = mPhone_number.getText().toString();
                String verification_code = mVerification_code.getText().toString();
                // Unlike the send step, this request carries both the number and the entered code.
                mICHostManager.requestSMSOTPAuth(mDeviceId, "START_SUBSCRIPTION", phone_number, verification_code);
            }
        });
        mBottomLayout.setOnClickButtonListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.d(TAG, "click skip button");
                cancledByUser();
                getActivity().finish();
            }
        });
        // When opened from settings, the skip button is only relabelled as cancel; its action
        // stays the same.
        if ("setting".equals(mFrom)) {
            mBottomLayout.setButtonText(0, getResources().getString(R.string.bnr_cancel));
        }
        mPhone_number.requestFocus();
    }

    private void showVerifyDialog() {
        // A new dialog is built only when none is showing, so repeated Verify taps don't stack
        // dialogs.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            EsimLog.dw(TAG, "showVerifyDialog()");
            mProgressDialog = new CommonDialog(getContext(), 0, 4, 0);
            mProgressDialog.createDialog();
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(getResources().getString(R.string.esim_authentication_sms_otp_dialog_verify));
        }
    }

    private void showVerifyingErrorDialog() {
        // Shown for handler reply 1001. OK sends cancel as both number and code and then finishes,
        // without setting 9002. The other button skips through cancledByUser, as back does.
        final CommonDialog mDialog = new CommonDialog(getContext(), 1, 0, 3);
        mDialog.createDialog();
        mDialog.setTextToOkBtn(getContext().getResources().getString(R.string.esim2_contact_button));
        mDialog.setTextToCancelBtn(getContext().getResources().getString(R.string.sa_account_oobe_skip));

        String mCarrierName = mMobileNetworksInfo.getCarrierName();
        // Carrier names that are null or shorter than two characters are replaced by TEST before
        // being formatted into the title and body.
        if ((mCarrierName == null) || mCarrierName.length() < 2) {
            mCarrierName = "TEST";
        }
        String mDialogTitle = getResources().getString(R.string.esim_authentication_sms_otp_dialog_verify_error_title);
        mDialog.setTitle(String.format(mDialogTitle, mCarrierName));
        String mDialogBody = getResources().getString(R.string.esim_authentication_sms_otp_dialog_verify_error_body);
        mDialog.setMessage(String.format(mDialogBody, mCarrierName));

        mDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                mICHostManager.requestSMSOTPAuth(mDeviceId, "START_SUBSCRIPTION", "cancel", "cancel");
                getActivity().finish();
            }
        });
        mDialog.setCancelBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.cancel();
                cancledByUser();
                getActivity().finish();
            }
        });
        mDialog.setCancelable(false);
    }

    private void changeFocus() {
        // Called on a 7801 SUCCESS reply. It makes the code field editable and moves input focus
        // to it.
        mVerification_code.setEnabled(true);
        mVerification_code.setFocusableInTouchMode(true);
        mVerification_code.requestFocus();
    }

    private void sendNumberAndStartTimer() {
        // Any running countdown is cancelled first, so sending again restarts from 300 instead of
        // running two tasks on the same currentTime.
        if (expireTimerTask != null) {
            expireTimerTask.cancel();
            expireTimerTask = null;
        }
        currentTime = expireTime;
        expireTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The first tick runs straight away (delay 0) and decrements before it displays.
                // So 300 first shows as 299, which is min 4 and sec 59, formatted as 04 : 59. Once
                // under a minute only the seconds show, such as 59. When currentTime reaches 0 the
                // task cancels itself and the last text, 01, stays.
                currentTime--;
                if (currentTime <= 0) {
                    expireTimerTask.cancel();
                    expireTimerTask = null;
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            int sec = currentTime % 60;
                            int min = currentTime / 60;

                            String currentTimeStrring;
                            if (min > 0) {
                                currentTimeStrring = String.format(Locale.getDefault(), "%02d : %02d", min, sec);
                            } else {
                                currentTimeStrring = String.format(Locale.getDefault(), "%02d", sec);
                            }

                            if (mExpires != null) {
                                mExpires.setText(String.format(getResources().getString(R.string.esim_authentication_sms_otp_code_expires), currentTimeStrring));
                            }
                        }
                    });
                }
            }
        };

        Timer expireTimer = new Timer();
        // A new Timer is made for each send; cancelling the task stops its ticks.
        expireTimer.schedule(expireTimerTask, 0, 1000);

        String phone_number = "";
        if (mPhone_number != null) {
            phone_number = mPhone_number.getText().toString();
        }
        // A null verification code marks this as the number-sending step rather than verification.
        mICHostManager.requestSMSOTPAuth(mDeviceId, "START_SUBSCRIPTION", phone_number, null);

        if (mPhone_number != null) {
            mPhone_number.clearFocus();
        }
    }

    @Override
    public void onStart() {
        // Registered each time the fragment starts, before super.onStart, so replies reach this
        // fragment's handler while it is visible.
        mHostManagerInterface.setESimActivationSetupListener(mAuthenticationSMSHandler);
        initActionBar(getString(R.string.esim_authentication_sms_otp_actionbar_title));
        super.onStart();
    }

    @Override
    public void onStop() {
        EsimLog.dw(TAG, "onStop()");
        super.onStop();
    }

    private void setReturnResult(int resultCode) {
        getActivity().setResult(resultCode);
    }

    /**
     * Used by the handler so the Activity result carries the reply's Bundle along with its what
     * code.
     */
    private void setReturnResult(int resultCode, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        getActivity().setResult(resultCode, intent);
    }

    private void cancledByUser() {
        // Sets result 9002 and asks the host to cancel the subscription; every caller then
        // finishes the Activity itself.
        setReturnResult(9002);
        mICHostManager.requestCancelSubscription();
    }

    @Override
    public void setUpButtonListener() {
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancledByUser();
                getActivity().finish();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // The Activity is finished here, after the cancel result is set.
        cancledByUser();
        getActivity().finish();
        return false;
    }

    @Override
    public void onDestroy() {
        EsimLog.dw(TAG, "onDestroy()");
        // The countdown is stopped so no further ticks call getActivity() for this fragment, and
        // the progress dialog is dismissed if it is still showing.
        if (expireTimerTask != null) {
            expireTimerTask.cancel();
            expireTimerTask = null;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    private static class AuthenticationSMSHandler extends Handler {
        private final WeakReference<AuthenticationSmsOtpActivity> mActivity;

        public AuthenticationSMSHandler(AuthenticationSmsOtpActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AuthenticationSmsOtpActivity activity = mActivity.get();
            if (activity == null) {
                EsimLog.ew(TAG, "AuthenticationSMSHandler() - activity is null.");
            } else {
                Bundle b = msg.getData();
                // Each reply's what value becomes the result code, with its Bundle, before the
                // switch, so whichever case then finishes the Activity returns that code.
                activity.setReturnResult(msg.what, b);
                String resultCode = b.getString("result_code", null);
                String errorCode = b.getString("es_err_code", null);
                String result = b.getString("result", null);
                EsimLog.dw(TAG, "AuthenticationSMSHandler() - " + msg.what + "  resultCode : " + resultCode + "   result : " + result + "   errorCode : " + errorCode);
                if (activity.mProgressDialog != null && activity.mProgressDialog.isShowing()) {
                    activity.mProgressDialog.dismiss();
                }
                // 1001 shows the verify-error dialog. 7800 shows a toast only when result is FAIL.
                // 7801 moves focus on SUCCESS and otherwise toasts that the code is incorrect.
                // 6104, 7802 and any other code finish the Activity.
                switch (msg.what) {
                    case 1001:
                        activity.showVerifyingErrorDialog();
                        break;
                    case 6104:
                        activity.getActivity().finish();
                        break;
                    case 7800:
                        if (result != null && "FAIL".equalsIgnoreCase(result)) {
                            Toast.makeText(activity.getContext(), activity.getContext().getString(R.string.esim_authentication_sms_otp_toast_enter_valid_phone_number), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 7801:
                        if (result != null && "SUCCESS".equalsIgnoreCase(result)) {
                            activity.changeFocus();
                        } else {
                            Toast.makeText(activity.getContext(), activity.getContext().getString(R.string.esim_authentication_sms_otp_toast_incorrect_verification_code), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 7802:
                        activity.getActivity().finish();
                        break;
                    default:
                        activity.getActivity().finish();
                        break;
                }
            }
        }
    }

}
