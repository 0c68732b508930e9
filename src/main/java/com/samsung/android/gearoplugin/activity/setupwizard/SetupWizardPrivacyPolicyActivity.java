/*
 * Runs the setup wizard's legal-notice step. An eula checkbox gates three optional consents
 * (sVoice, fmg/fmd, error log), and each consent is shown only when the sales code or wearable
 * features allow it. onCreate resolves the device address and starts a worker thread that builds
 * the agreement texts. handler_loading then re-inflates the layout, attaches spans that open
 * alertDialogForConfirmation and calls init to rebind the views. Boolean fields such as
 * sVoiceRadioYes hold the choices, and the checkboxes are repainted from them after every inflate.
 * OnClickButtonNext stores the choices and may wait on mHandler, mReceiver or a 60 second timer
 * before launchSALoginOrNextActivity routes onward.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.uhm.framework.ui.base.BaseActivity;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SetupWizardPrivacyPolicyActivity extends Activity {

    private static String TAG = SetupWizardPrivacyPolicyActivity.class.getSimpleName();
    /**
     * doEULAFinishProcess writes this Settings key with the value 1 through the imported Settings
     * provider.
     */
    public static final String FOTA_PROVIDER_EULA_SETTINGS_STATE = "wmanager_eula_agree";

    /**
     * onCreate reads this intent extra. If it is missing or empty, onCreate falls back to the
     * BT_MAC_ADDRESS entry of the LastConnectedDeviceInfo preferences, which itself defaults to an
     * empty string.
     */
    private static String EXTRA_DEVICE_ADDRESS = "device_address";
    /**
     * Mirrors allCheckBox. checkForAllCheck recomputes it from the section checkboxes, and
     * OnClickAllCheckBox toggles it directly.
     */
    private boolean isAllChecked = false;
    /**
     * Gate for the whole screen. While it is false, checkForEulaCheck clears every shown consent
     * and disables the consent controls and the next button. It is saved under "eulaCheck" across
     * recreation.
     */
    private boolean isEulaChecked = false;
    /**
     * Consent choices for the three optional sections. setEULACheckedValue and OnClickButtonNext
     * read these flags, while checkForAllCheck reads the checkbox views, so a change to one must
     * be mirrored in the other.
     */
    private boolean sVoiceRadioYes = false;
    private boolean fmgRadioYes = false;
    private boolean errorLogRadioYes = false;
    private RelativeLayout sVoiceRelativeLayout;
    private RelativeLayout fmgRelativeLayout;
    private RelativeLayout errorLogRelativeLayout;
    private RelativeLayout allCheckLayout;
    private ProgressDialog loadingDialog;
    /**
     * Both fields are static, so one timer and one timeout task are shared by every instance of
     * this activity. OnClickButtonNext creates the handler lazily and posts timerRunnable with a
     * 60000 ms delay. mHandler, mReceiver and onDestroy cancel it and set the handler back to
     * null.
     */
    private static Handler timerHandler = null;
    private static Runnable timerRunnable = null;
    /**
     * startWaitingProgress creates this dialog when next is tapped before the cloud reset or
     * backup query has finished. Whichever of mHandler, mReceiver or timerRunnable closes the last
     * open wait dismisses it.
     */
    private CommonDialog mWaitingProgressDialog = null;

    private TextView ppNoticeTextView;
    private TextView sVoiceEditText;
    private TextView fmgEditText;
    private TextView errorLogEditText;
    private TextView ppAgreeTextView;
    private CheckBox sVoiceCheckbox;
    private CheckBox fmdCheckbox;
    private CheckBox errorCheckbox;
    private CheckBox allCheckBox;

    private CheckBox eulaCheckBox;

    private HostManagerInterface mHostManagerInterface;
    /**
     * Dialog selectors for alertDialogForConfirmation. setChecked and setVisibility use the
     * matching literals 0 to 3 in the same order.
     */
    private final int EULA = 0;
    private final int SVOICE = 1;
    private final int FMP = 2;

    private final int ERROR_LOG = 3;

    private long startTime = 0;

    private BluetoothAdapter mBTAdapter = null;
    private BluetoothHeadset mBluetoothHeadset = null;
    /**
     * Null unless OnClickButtonNext finds that the per-device backup_was_done preference is not
     * "true", in which case it becomes "SimpleFragmentActivity". doEULAFinishProcess passes it to
     * startPluginActivity and skips the esim message while it is set.
     */
    private String mTargetActivity = null;

    private String mBtAddress = "";
    /**
     * Sales code of the wearable, taken from getWearableStatus; it stays empty when no DeviceInfo
     * is found. It decides sVoice support, which sVoice text variant is used and whether
     * isCanadaModelGear holds.
     */
    private String mSalesCode = "";
    private Locale locale = null;
    private AlertDialog mDisconnectDialog = null;

    /**
     * The worker thread in createThreadAndDialog fills these agreement bodies.
     * alertDialogForConfirmation displays them, and its spans are attached only after that thread
     * has finished.
     */
    private String strPpFMGFMD = "";
    private String strPpErrorLog = "";
    private String strGearEULA = "";
    private String strPpSvoice = "";
    private TextView nextText = null;
    private ImageView nextImage = null;

    /**
     * Per-device preference keys that setEULACheckedValue writes with the strings "true" or
     * "false". A hidden section is always stored as "false".
     */
    private final String PP_AGREEMENT_FMGFMD = "pp_agreement_fmgfmd";
    private final String PP_AGREEMENT_SVOICE = "pp_agreement_svoice";
    private final String PP_AGREEMENT_ERRORLOG = "pp_agreement_errorlog";

    /**
     * Builds and shows the agreement popup for one section, with the id picking the title and
     * body. The sVoice and fmg/fmd bodies are parsed as HTML because they are assembled with <br>
     * breaks and formatted resources. The eula and error log bodies are set as plain text. An
     * unknown id leaves the layout's default texts. The popup closes through its own ok text view
     * or the back key, because the dialog's built-in positive button is hidden.
     */
    protected void alertDialogForConfirmation(int id) {
        View layout = getLayoutInflater().inflate(R.layout.activity_privacypolicy_popup, null);
        TextView message = (TextView) layout.findViewById(R.id.privacypolicy_popup_text);
        TextView title = (TextView) layout.findViewById(R.id.popup_title_text);
        switch (id) {
            case EULA:
                title.setText(getString(R.string.privacypolicy_eula_title));
                message.setText(strGearEULA);
                break;
            case SVOICE:
                title.setText(getString(R.string.title_eula));
                message.setText(Html.fromHtml(strPpSvoice));
                break;
            case FMP:
                title.setText(getString(R.string.title_eula));
                message.setText(Html.fromHtml(strPpFMGFMD));
                break;
            case ERROR_LOG:
                title.setText(getString(R.string.title_eula));
                message.setText(strPpErrorLog);
                break;
            default:
                break;
        }
        // Link movement makes spans and URLs in the body tappable, and the auto-link mask marks
        // web addresses as links.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setAutoLinkMask(Linkify.WEB_URLS);
        message.setClickable(true);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(layout);

        final AlertDialog dialog = alert.create();
        // Must run before show, because show installs the dialog's content and window features
        // cannot be requested after that.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        // AlertDialog builds its buttons during show, so getButton is only used after show. The
        // built-in positive button is then hidden.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
        // Closing goes through the ok text view inflated from the popup layout; cancel dismisses
        // the dialog.
        TextView on_btn = (TextView) layout.findViewById(R.id.popup_ok_btn);
        on_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Consumes the back key by cancelling the dialog. A key event the system has marked as
        // canceled returns false, so default handling applies to it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.isCanceled() == false) {
                    dialog.cancel();
                    ret = true;
                }
                return ret;
            }
        });
    }

    /**
     * onCreate decides each section's visibility before init runs. mIsShowingSVoice comes from the
     * sales code, mIsShowingFMGFMD is always true through isSupportFMGFMD, and
     * mIsShowingDiagnosticInfo comes from a wearable feature plus the sales code. Every consent
     * check in this class skips a section whose flag is false.
     */
    private boolean mIsShowingSVoice = true; // this should be false for non-supported devices, by default true
    private boolean mIsShowingFMGFMD = true;
    private boolean mIsShowingDiagnosticInfo = true;
    /**
     * Passed as an extra to SetupWizardSALoginWithReactivationLock. OnClickButtonNext sets it to
     * false before reading it.
     */
    private boolean mReactivationLockFeature = false;

    /**
     * Wait-state flags. mSCloudBNRSupported comes from the wearable feature check.
     * mIsWaitingToReset stays open from doReset until the reset-complete broadcast or the timeout.
     * mIsSCloudRequestInProgress stays open from getCloudBNRInfo until mHandler receives the
     * backup info or the timeout. mIsRequredToSwitchToNextActivity records that next was already
     * tapped, so whichever completion closes the last open wait calls launchSALoginOrNextActivity.
     * mCloudBackupInfo keeps the received info for launchNextActivity.
     */
    private boolean mSCloudBNRSupported = false;
    private CloudBackupInfo mCloudBackupInfo = null;
    private boolean mIsWaitingToReset = false;
    private boolean mIsSCloudRequestInProgress = false;
    private boolean mIsRequredToSwitchToNextActivity = false;

    /**
     * Binds every view field from the current content view and repaints it from the flags, so it
     * must run after each setContentView. onCreate, onConfigurationChanged and handler_loading all
     * call it. A view reference kept from an earlier inflate would point at a detached layout.
     */
    public void init() {
        Log.d(TAG, " inside init");
        nextText = (TextView) findViewById(R.id.textview_next);
        nextImage = (ImageView) findViewById(R.id.imageview_next_arrow);
        ppNoticeTextView = (TextView) findViewById(R.id.textview_heading_text);
        sVoiceEditText = (TextView) findViewById(R.id.sVoice_content_text);
        fmgEditText = (TextView) findViewById(R.id.fmd_title_text);
        errorLogEditText = (TextView) findViewById(R.id.error_log_title_text);
        ppAgreeTextView = (TextView) findViewById(R.id.allCheckTextView);
        sVoiceCheckbox = (CheckBox) findViewById(R.id.sVoice_checkbox);
        fmdCheckbox = (CheckBox) findViewById(R.id.fmd_checkbox);
        errorCheckbox = (CheckBox) findViewById(R.id.error_checkbox);
        allCheckLayout = (RelativeLayout) findViewById(R.id.allCheckLayout);
        allCheckBox = (CheckBox) findViewById(R.id.allCheckBox);

        eulaCheckBox = (CheckBox) findViewById(R.id.eula_checkbox);
        sVoiceRelativeLayout = (RelativeLayout) findViewById(R.id.sVoice_heading_layout);
        fmgRelativeLayout = (RelativeLayout) findViewById(R.id.fmd_heading_layout);
        errorLogRelativeLayout = (RelativeLayout) findViewById(R.id.error_log_heading_layout);

        // The checkboxes are set from the flags first because checkForAllCheck reads the checkbox
        // views, not the flags. checkForEulaCheck runs after it so that an unchecked eula wins: it
        // then clears the master checkbox and every shown consent, flags included.
        setChecked(1, sVoiceRadioYes);
        setChecked(2, fmgRadioYes);
        setChecked(3, errorLogRadioYes);
        checkForAllCheck();
        checkForEulaCheck();
        // Hides the layouts of unsupported sections. A freshly inflated layout shows all three, so
        // this step is repeated after each inflate.
        setVisibility(1);
        setVisibility(2);
        setVisibility(3);

        Configuration configuration = getResources().getConfiguration();
        ImageView nextArrow = (ImageView) findViewById(R.id.imageview_next_arrow);
        if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            nextArrow.setBackgroundResource(R.drawable.setupwizard_bottom_arrow_prev);
        } else {
            nextArrow.setBackgroundResource(R.drawable.setupwizard_bottom_arrow_next);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait before super.onCreate; tablets keep whatever orientation
        // is otherwise configured.
        if (!SharedCommonUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        brandGlowEffect();
        HostManagerInterface.getInstance().logging(TAG, "onCreate");
        setContentView(R.layout.activity_setupwizard_privacypolicy);

        // Lays the content out as if the status bar were hidden, while keeping the insets stable
        // as system bars change.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        mHostManagerInterface = HostManagerInterface.getInstance();
        mHostManagerInterface.init(this);

        // Logging_Setup Wizard data, eula screen
        if (HostManagerUtils.isSamsungDevice()) {
            LoggerUtil.insertLog(this, "G021", "Legal notice");
        } else {
            LoggerUtil.insertLog(this, "G020", "Legal notice");
        }

        startTime = System.currentTimeMillis();

        // The locale is captured once here. The worker thread and getFilePath read it, so a later
        // locale change does not alter the loaded texts until the activity is recreated.
        locale = this.getResources().getConfiguration().locale;
        Log.d(TAG, "locale : " + locale.getLanguage());
        // Requests the headset profile proxy asynchronously. mProfileListener receives it and
        // checks whether the wearable's headset connection is up, and onDestroy closes the proxy.
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        mBTAdapter.getProfileProxy(this, mProfileListener, BluetoothProfile.HEADSET);

        // The address comes from the intent extra first, then from the saved BT_MAC_ADDRESS
        // preference. If neither source has a value, mBtAddress ends up empty rather than null.
        Intent intent = getIntent();
        mBtAddress = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        HostManagerInterface.getInstance().logging(TAG, "Received mBtAddr from intent : " + mBtAddress);
        if (mBtAddress == null || mBtAddress.equals("")) {
            Log.d(TAG, "mBtAddr is invalid");
            mBtAddress = getSharedPreferences("LastConnectedDeviceInfo", Context.MODE_PRIVATE).getString("BT_MAC_ADDRESS", "");
            Log.d(TAG, "mBtAddr getting from preference : " + mBtAddress);
        }

        // Registered before the status query so that any disconnection reported from here on can
        // close the screen through finish.
        mHostManagerInterface.setCMBondStateChangedSetupListener(mCMBondStateChangedSetupListener);

        // A null DeviceInfo leaves mSalesCode empty, and the sVoice support and text choices are
        // then made with no sales code.
        DeviceInfo deviceInfo = mHostManagerInterface.getWearableStatus(mBtAddress);
        if (deviceInfo != null) {
            mSalesCode = deviceInfo.getSalesCode();
            Log.d(TAG, "onCreate()::mSalesCode=" + mSalesCode);
        } else {
            Log.e(TAG, "onCreate()::deviceInfo is null");
        }

        Log.d(TAG, "onCreate()::isCanadaModel=" + isCanadaModelGear());

        // These support flags must be set before init, because setVisibility and checkForEulaCheck
        // inside init read them.
        mIsShowingSVoice = isSupportSVoice();
        mIsShowingFMGFMD = isSupportFMGFMD();
        mIsShowingDiagnosticInfo = isSupportReportDiagnostic();
        init();

        // On recreation the flags are read back, and keys of hidden sections, never saved, read as
        // false. Only the checkboxes are updated here. init already ran with the default flags and
        // cleared the consents for an unchecked eula. The restored values reach the master
        // checkbox, enable state and dimming when handler_loading calls init again after the texts
        // load.
        if (savedInstanceState != null) {
            sVoiceRadioYes = savedInstanceState.getBoolean("sVoiceCheck");
            fmgRadioYes = savedInstanceState.getBoolean("fmgCheck");
            errorLogRadioYes = savedInstanceState.getBoolean("errorLogCheck");
            isEulaChecked = savedInstanceState.getBoolean("eulaCheck");

            if (mIsShowingSVoice) {
                setChecked(1, sVoiceRadioYes);
            }
            if (mIsShowingFMGFMD) {
                setChecked(2, fmgRadioYes);
            }

            if (mIsShowingDiagnosticInfo) {
                setChecked(3, errorLogRadioYes);
            }
        }

        // Wearable feature flag that switches on the cloud reset and backup flow below.
        mSCloudBNRSupported = Utilities.isSupportFeatureWearable(mBtAddress, "support.scloudbackup.phase1");

        // Shows the loading dialog and starts the thread that builds the texts; the rest of
        // onCreate continues without waiting for it.
        createThreadAndDialog();
        // The backup query is made only when the cloud flow is available right now (network and
        // identity). Its answer arrives at mHandler as message what 4100.
        mIsRequredToSwitchToNextActivity = false;
        if (isSCLoudBNRAvailable()) {
            mIsSCloudRequestInProgress = true;
            HostManagerInterface.getInstance().getCloudBNRInfo();
            HostManagerInterface.getInstance().setRestoreListener(mHandler);
        }

        // The reset runs whenever the feature is supported, regardless of availability, so the
        // wait may consist of the reset alone.
        if (mSCloudBNRSupported) {
            mIsWaitingToReset = true;
            doReset();
        }

        // OnClickButtonNext posts this timeout 60000 ms after a tap made while waiting. If either
        // wait is still open, it closes both, dismisses the waiting dialog and proceeds as if they
        // had finished. If both waits have already closed, it does nothing. Any exception from
        // dismissing or launching is printed and swallowed.
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                HostManagerInterface.getInstance().logging(TAG, "Cloud reset timeout...");
                if (mIsWaitingToReset || mIsSCloudRequestInProgress) {
                    mIsSCloudRequestInProgress = false;
                    mIsWaitingToReset = false;
                    try {
                        if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                            mWaitingProgressDialog.dismiss();
                        }

                        launchSALoginOrNextActivity();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * On API 19 and older, tints the platform's overscroll glow drawable, found by name in the
     * "android" package. A missing resource gives id 0, and getDrawable then throws
     * Resources.NotFoundException, a RuntimeException that is caught so onCreate continues.
     */
    public void brandGlowEffect() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                int glowDrawableId = getResources().getIdentifier("overscroll_glow", "drawable", "android");
                Drawable androidGlow = getResources().getDrawable(glowDrawableId);
                androidGlow.setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overrides back without calling super, so the back key leaves the user on this screen.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
    }

    /**
     * Flips the flag first and pushes it to the checkbox, keeping flag and view in step, then
     * recomputes the master checkbox from the views. The other two consent handlers follow the
     * same pattern.
     */
    public void onClickSVoiceCheckbox(View v) {
        sVoiceRadioYes = !sVoiceRadioYes;
        sVoiceCheckbox.setChecked(sVoiceRadioYes);
        checkForAllCheck();
    }

    public void onClickFmgCheckbox(View v) {
        fmgRadioYes = !fmgRadioYes;
        fmdCheckbox.setChecked(fmgRadioYes);
        checkForAllCheck();
    }

    public void onClickErrorCheckbox(View v) {
        errorLogRadioYes = !errorLogRadioYes;
        errorCheckbox.setChecked(errorLogRadioYes);
        checkForAllCheck();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }

    /**
     * Saves only the consents of shown sections plus the eula state; onCreate reads any missing
     * key as false.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mIsShowingSVoice) {
            outState.putBoolean("sVoiceCheck", sVoiceRadioYes);
        }
        if (mIsShowingFMGFMD) {
            outState.putBoolean("fmgCheck", fmgRadioYes);
        }

        if (mIsShowingDiagnosticInfo) {
            outState.putBoolean("errorLogCheck", errorLogRadioYes);
        }

        outState.putBoolean("eulaCheck", isEulaChecked);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs only when the manifest lets the activity handle the change itself. Both orientations
     * re-inflate the same layout, and init rebinds the fields and repaints them from the flags, so
     * choices survive rotation. Other orientation values are ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged orientation : " + newConfig.orientation);
        super.onConfigurationChanged(newConfig);

        int mOrientaion = newConfig.orientation;


        switch (mOrientaion) {
            case Configuration.ORIENTATION_PORTRAIT:

                setContentView(R.layout.activity_setupwizard_privacypolicy);
                init();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:

                setContentView(R.layout.activity_setupwizard_privacypolicy);
                init();
                break;
            default:
                break;

        }

    }

    /**
     * Called for touches that no view consumed. Each call installs fresh listeners on the three
     * section texts, replacing the earlier ones. The listeners ask the parent not to intercept the
     * gesture, so the text view keeps it. They return false so the view's own link and scroll
     * handling still runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent");
        sVoiceEditText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent arg1) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        fmgEditText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent arg1) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        errorLogEditText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent arg1) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        return super.onTouchEvent(event);
    }

    /**
     * Dismisses the dialogs and removes pending timeouts from the static timer handler. It also
     * detaches the restore listener, closes the headset proxy and unregisters the reset receiver.
     * The loading dialog may still be showing if the worker thread has not finished. Clearing
     * timerHandler also affects any other instance, because the field is static.
     */
    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy()");
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        timerHandler = null;
        mCMBondStateChangedSetupListener = null;
        if (mDisconnectDialog != null && mDisconnectDialog.isShowing()) {
            mDisconnectDialog.dismiss();
        }
        mDisconnectDialog = null;

        if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
            mWaitingProgressDialog.dismiss();
            mWaitingProgressDialog = null;
        }

        HostManagerInterface.getInstance().setRestoreListener(null);
        mHandler = null;

        mBTAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);

        // The receiver may not be registered at this point, for example with no cloud support or
        // after reset completion already removed it. unregisterResetReceiver catches the resulting
        // IllegalArgumentException.
        unregisterResetReceiver();

        mHostManagerInterface = null;
        System.gc();
        super.onDestroy();
    }

    /**
     * Created on the main thread along with the activity, so handleMessage runs there once the
     * worker thread has filled the texts; the message contents are ignored. It dismisses the
     * loading dialog, re-inflates the layout and builds one clickable span per section.
     */
    private final Handler handler_loading = new Handler() {
        public void handleMessage(Message msg) {

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            setContentView(R.layout.activity_setupwizard_privacypolicy);

            // Read once per message, and the span click handlers capture the value. Toggling
            // accessibility later does not change how the links behave until the layout is
            // rebuilt.
            final boolean isAccessibilityMode;
            final AccessibilityManager accessibilityManager
                    = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
            isAccessibilityMode = accessibilityManager.isEnabled();

            try {
                final Resources res = getResources();
                ppNoticeTextView = (TextView) findViewById(R.id.eula_checkbox_text);

                final String linkEULA = res.getString(R.string.privacypolicy_eula_title);
                String formTextEULA = String.format(res.getString(R.string.privacypolicy_agree_eula), linkEULA);
                SpannableStringBuilder ppNoticeSpanText = new SpannableStringBuilder(formTextEULA);

                // With accessibility off, tapping the link opens the eula popup, and the
                // transparent highlight plus invalidate remove the highlight left by the tap. With
                // accessibility on, the span does nothing and the view click listener further down
                // opens the popup instead.
                ppNoticeSpanText.setSpan(new ClickableSpan() {
                    public void onClick(View widget) {
                        if (!isAccessibilityMode) {
                            alertDialogForConfirmation(EULA);
                            ppNoticeTextView.setHighlightColor(Color.TRANSPARENT);
                            ppNoticeTextView.invalidate();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Draws the link in the eula link color and underlined, replacing the
                        // default link styling.
                        ds.setColor(getResources().getColor(R.color.eula_link_color));
                        ds.setUnderlineText(true);
                    }
                }, formTextEULA.indexOf(linkEULA), formTextEULA.indexOf(linkEULA)
                        + linkEULA.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ppNoticeTextView.setText(ppNoticeSpanText);
                ppNoticeTextView.setMovementMethod(LinkMovementMethod.getInstance());

                sVoiceEditText = (TextView) findViewById(R.id.sVoice_content_text);

                // The sVoice, fmg/fmd and error log texts follow the same pattern as the eula
                // text. Each formats its sentence, locates the title and attaches a span that
                // opens the matching popup.
                final String linkSVoice = res.getString(R.string.new_eula_svoice_voice_functions);
                String formTextsVoice = String.format(res.getString(R.string.privacypolicy_svoice_voice_functions), linkSVoice);
                SpannableStringBuilder sVoiceSpanText = new SpannableStringBuilder(formTextsVoice);

                sVoiceSpanText.setSpan(new ClickableSpan() {
                    public void onClick(View widget) {
                        if (!isAccessibilityMode) {
                            alertDialogForConfirmation(SVOICE);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.eula_link_color));
                        ds.setUnderlineText(true);
                    }
                }, formTextsVoice.indexOf(linkSVoice), formTextsVoice.indexOf(linkSVoice)
                        + linkSVoice.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                sVoiceEditText.setText(sVoiceSpanText);
                sVoiceEditText.setMovementMethod(LinkMovementMethod.getInstance());

                fmgEditText = (TextView) findViewById(R.id.fmd_title_text);

                final String linkFmgFmd = getResources().getString(R.string.sa_FMG_and_FMP);

                String formTextFmdFmg = String.format(res.getString(R.string.privacypolicy_fmg), linkFmgFmd);
                SpannableStringBuilder fmgSpanText = new SpannableStringBuilder(formTextFmdFmg);

                fmgSpanText.setSpan(new ClickableSpan() {
                    public void onClick(View widget) {
                        if (!isAccessibilityMode) {
                            alertDialogForConfirmation(FMP);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.eula_link_color));
                        ds.setUnderlineText(true);
                    }
                }, formTextFmdFmg.indexOf(linkFmgFmd), formTextFmdFmg.indexOf(linkFmgFmd)
                        + linkFmgFmd.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                fmgEditText.setText(fmgSpanText);
                fmgEditText.setMovementMethod(LinkMovementMethod.getInstance());

                errorLogEditText = (TextView) findViewById(R.id.error_log_title_text);

                final String linkReportDiagnosticInfo = res.getString(R.string.new_eula_error_log);

                String formTextsDiagnostic = String.format(res.getString(R.string.privacypolicy_error), linkReportDiagnosticInfo);
                SpannableStringBuilder errorLogSpanText = new SpannableStringBuilder(formTextsDiagnostic);

                errorLogSpanText.setSpan(new ClickableSpan() {
                    public void onClick(View widget) {
                        if (!isAccessibilityMode) {
                            alertDialogForConfirmation(ERROR_LOG);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.eula_link_color));
                        ds.setUnderlineText(true);
                    }
                }, formTextsDiagnostic.indexOf(linkReportDiagnosticInfo), formTextsDiagnostic.indexOf(linkReportDiagnosticInfo)
                        + linkReportDiagnosticInfo.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                errorLogEditText.setText(errorLogSpanText);
                errorLogEditText.setMovementMethod(LinkMovementMethod.getInstance());

                // With accessibility enabled, the whole text view becomes clickable and opens the
                // same popups, since the span handlers above do nothing in that mode.
                if (isAccessibilityMode) {
                    Log.d(TAG, " inside init::accessibility is on.");
                    ppNoticeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialogForConfirmation(EULA);
                            ppNoticeTextView.setHighlightColor(Color.TRANSPARENT);
                            ppNoticeTextView.invalidate();
                        }
                    });

                    sVoiceEditText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialogForConfirmation(SVOICE);
                        }
                    });

                    fmgEditText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialogForConfirmation(FMP);
                        }
                    });

                    errorLogEditText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialogForConfirmation(ERROR_LOG);
                        }
                    });
                }

            } catch (NullPointerException e) {
                Log.e(TAG, "tv or tv2 or voiceMemoTextView Exception");
                e.printStackTrace();
            }

            // Rebinds every field to the new layout and reapplies the flags, including any state
            // restored in onCreate.
            init();
        }
    };
    /**
     * Connection events from the host manager arrive as message 100, with BTAddress, type and
     * state in the data bundle. Only state 3 with type 6 or 0, which this branch logs as a
     * disconnection, acts. Events for another address are ignored; for this device, turnOffACMode
     * is called and the screen finishes. If mBtAddress is null, the address check is skipped and
     * any matching event finishes the screen.
     */
    private Handler mCMBondStateChangedSetupListener = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:
                    String BTAddress = msg.getData().getString("BTAddress");
                    int type = msg.getData().getInt("type");
                    int state = msg.getData().getInt("state");

                    HostManagerInterface.getInstance().logging(TAG, "CMListener::CONNECT_STATE_CHANGED_MESSAGE BTAddress = " + BTAddress + "type = " + type + " state = " + state);

                    if ((3 == state) && ((6 == type) || (0 == type))) {
                        HostManagerInterface.getInstance().logging(TAG, "CM::mCMBondStateChangedSetupListener STATE_DISCONNECTED");

                        if (mBtAddress != null && !mBtAddress.equals(BTAddress)) {
                            HostManagerInterface.getInstance().logging(TAG, "Disconnected deviceID is different with requested deviceID..." + "requested : " + mBtAddress + ", disconnected : " + BTAddress);
                            break;
                        }

                        if (mHostManagerInterface != null) {
                            mHostManagerInterface.turnOffACMode(mBtAddress, false);
                        }
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the headset proxy requested in onCreate. It finds the bonded device whose address
     * equals mBtAddress and asks the proxy for that device's connection state. The state stays -1
     * when no bonded device matches. Any state other than STATE_CONNECTED shows mDisconnectDialog,
     * if that field holds a dialog that is not already showing. An empty or null address, or a
     * missing adapter, returns before the lookup.
     */
    private final BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Log.d(TAG, "Profile onServiceConnected() : " + profile);
            if (proxy == null || profile != BluetoothProfile.HEADSET)
                return;

            mBluetoothHeadset = (BluetoothHeadset) proxy;

            if (mBluetoothHeadset == null) {
                return;
            }

            Log.d(TAG, "mBTAdapter : " + String.valueOf(mBTAdapter) + " mBluetoothHeadset : " + String.valueOf(mBluetoothHeadset) + " mBtAddr : " + mBtAddress);
            if (mBTAdapter == null || mBluetoothHeadset == null || mBtAddress == null || mBtAddress.equals(""))
                return;

            List<BluetoothDevice> hfpList = mBluetoothHeadset.getConnectedDevices();

            Set<BluetoothDevice> pairedList = mBTAdapter.getBondedDevices();

            // hfpSize stays -1 when the proxy returns no list; it and the bonded count are only
            // logged.
            int hfpSize = -1;

            if (hfpList != null) {
                hfpSize = hfpList.size();
            }
            if (pairedList != null) {
                Log.d(TAG, "[] hfpList size = " + hfpSize + " pairedList size : " + pairedList.size());
            }

            int state = -1;

            if (pairedList != null && pairedList.size() > 0) {
                for (BluetoothDevice device : pairedList) {
                    if (device.getAddress().equals(mBtAddress)) {
                        Log.d(TAG, "Matched addr : " + device.getAddress());
                        state = mBluetoothHeadset.getConnectionState(device);
                    }
                }
            }

            Log.d(TAG, "HFP state : " + state);

            if (state != BluetoothHeadset.STATE_CONNECTED) {
                Log.d(TAG, "HFP not connected. Back to welcome!");
                Log.d(TAG, "mDisconnectDialog : " + String.valueOf(mDisconnectDialog));
                if (mDisconnectDialog != null && !mDisconnectDialog.isShowing()) {
                    mDisconnectDialog.show();
                }
            } else {
                Log.d(TAG, "HFP already connected");
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            Log.d(TAG, "Profile onServiceDisconnected() : " + profile);
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = null;
            }
        }
    };

    /**
     * Three-digit consent code built by setEULACheckedValue, one digit per section in the order
     * sVoice, fmg/fmd, error log, for example "101". It stays null until next is tapped, and
     * sendEULAFinishMessage sends nothing while it is null.
     */
    String mSendingData = null;
    /**
     * Receives the backup info requested in onCreate as message 4100 with a "backupToRestore"
     * parcelable, which may be null. This closes the backup wait. If the reset wait is also
     * closed, it dismisses the waiting dialog, cancels the timeout and proceeds when next was
     * already tapped. If the reset is still pending, mReceiver takes that step instead.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == 4100) {
                Bundle b = msg.getData();
                mCloudBackupInfo = (CloudBackupInfo) b.getParcelable("backupToRestore");
                mIsSCloudRequestInProgress = false;
                Log.d(TAG, "SCLOUD BACKUP DATA " + mCloudBackupInfo);
                if (!mIsWaitingToReset) {

                    if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                        mWaitingProgressDialog.dismiss();
                    }

                    if (timerHandler != null) {
                        timerHandler.removeCallbacks(timerRunnable);
                    }
                    timerHandler = null;

                    if (mIsRequredToSwitchToNextActivity) {
                        mIsRequredToSwitchToNextActivity = false;
                        launchSALoginOrNextActivity();
                    }
                }
            }
        }
    };

    /**
     * Drives the reset wait. On SYSTEM_RESET_COMPLETE it closes the reset wait and unregisters
     * itself. If the backup query is also done, it then dismisses the waiting dialog, cancels the
     * timeout and proceeds when next was tapped. On DATA_EXCHANGE_FINISHED it starts the reset
     * that doReset skipped during data exchange, but only while the reset is still awaited.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                HostManagerInterface.getInstance().logging(TAG, "Action = " + action);
                if (action != null && action.equals("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE")) {
                    Log.d(TAG, "ACTION_SYSTEM_RESET_COMPLETE");
                    mIsWaitingToReset = false;
                    unregisterResetReceiver();
                    if (!mIsSCloudRequestInProgress) {

                        if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                            mWaitingProgressDialog.dismiss();
                        }

                        if (timerHandler != null) {
                            timerHandler.removeCallbacks(timerRunnable);
                        }
                        timerHandler = null;

                        if (mIsRequredToSwitchToNextActivity) {
                            mIsRequredToSwitchToNextActivity = false;
                            launchSALoginOrNextActivity();
                        }
                    }
                } else if (action != null && action.equals("com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED")) {
                    Log.d(TAG, "DATA_EXCHANGE_FINISHED_FOR_RESTORE");
                    if (mIsWaitingToReset) {
                        HostManagerInterface.getInstance().startReset(mBtAddress);
                    }
                }
            }
        }
    };

    /**
     * Shows a non-cancelable, indeterminate loading dialog. It then builds all four agreement
     * texts on a named worker thread and posts an empty message to handler_loading, which does
     * every view update on the main thread.
     */
    private void createThreadAndDialog() {

        loadingDialog = ProgressDialog.show(this, "", this.getResources().getString(R.string.dialog_data_loading_popup), true, false);
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                String fmgnfmd = getResources().getString(R.string.sa_FMG_and_FMP);
                // The format resource receives the fmg/fmd title as both of its format arguments.
                strPpFMGFMD = getResources().getString(R.string.privacypolicy_fmgfmd, fmgnfmd, fmgnfmd);

                // The sVoice text depends on region and locale. A Korea-region sales code with a
                // Korean locale reads a text asset. A Korea code with another language, and any
                // code that is neither Korea nor China, uses the engine strings. A China-region
                // code uses the China strings. Parts are joined with <br><br> because the popup
                // renders this body as HTML.
                if (HostManagerUtils.isKoreaRegionGearSVoiceSamsung(mSalesCode)) {
                    if ("ko".equals(locale.getLanguage().toLowerCase())) {
                        strPpSvoice = HostManagerUtils.getStringFromAsset(getApplicationContext(), getFilePath(PP_SVOICE_SAMSUNG_KO_PATH));
                    } else {
                        strPpSvoice = getString(R.string.tnc_svoice_voice_samsung_engine_000) + "<br><br>" +
                                getString(R.string.tnc_svoice_voice_samsung_engine_010);
                    }
                } else if (HostManagerUtils.isChinaRegionGearSVoiceSamsung(mSalesCode)) {
                    strPpSvoice = getString(R.string.tnc_svoice_voice_samsung_china_000) + "<br><br>" +
                            getString(R.string.tnc_svoice_voice_samsung_china_010);
                } else {
                    strPpSvoice = getString(R.string.tnc_svoice_voice_samsung_engine_000) + "<br><br>" +
                            getString(R.string.tnc_svoice_voice_samsung_engine_010);
                }

                // The error log body is shown as plain text, so its parts are separated with real
                // newlines instead of HTML breaks.
                strPpErrorLog = getString(R.string.tnc_errorlog_010) +
                        "\n\n" + getString(R.string.tnc_errorlog_020) +
                        getString(R.string.tnc_errorlog_030) +
                        getString(R.string.tnc_errorlog_040);

                // The eula body is the ordered concatenation of its resource parts with no
                // separators added, so any spacing must come from the resources themselves.
                strGearEULA = getString(R.string.tnc_eula_010) +
                        getString(R.string.tnc_eula_020) +
                        getString(R.string.tnc_eula_detail_01) +
                        getString(R.string.tnc_eula_detail_02) +
                        getString(R.string.tnc_eula_detail_03) +
                        getString(R.string.tnc_eula_detail_04) +
                        getString(R.string.tnc_eula_detail_05_0) +
                        getString(R.string.tnc_eula_detail_05_1) +
                        getString(R.string.tnc_eula_detail_05_2) +
                        getString(R.string.tnc_eula_detail_06_0) +
                        getString(R.string.tnc_eula_detail_06_1) +
                        getString(R.string.tnc_eula_detail_06_2) +
                        getString(R.string.tnc_eula_detail_07) +
                        getString(R.string.tnc_eula_detail_08) +
                        getString(R.string.tnc_eula_detail_09) +
                        getString(R.string.tnc_eula_detail_10) +
                        getString(R.string.tnc_eula_detail_11) +
                        getString(R.string.tnc_eula_detail_12) +
                        getString(R.string.tnc_eula_detail_13) +
                        getString(R.string.tnc_eula_detail_14) +
                        getString(R.string.tnc_eula_detail_15) +
                        getString(R.string.tnc_eula_detail_16) +
                        getString(R.string.tnc_eula_detail_17);

                handler_loading.sendEmptyMessage(0);

            }
        }, "THR:SetupWizardPrivacy");
        thread.start();
    }

    /**
     * Contains neither the %y nor the %z placeholder, so every step of getFilePath yields this
     * same path.
     */
    private static final String PP_SVOICE_SAMSUNG_KO_PATH = "txt/svoice_samsung_ko/svoice_samsung_ko.txt";

    /**
     * Resolves a localized asset path from a template where %y is the language and %z the country.
     * It tries language plus "_country", then language alone, then falls back to "en" without
     * checking that asset exists. For template "txt/%y%z.txt" and locale fr_CA, it tries
     * "txt/fr_ca.txt", then "txt/fr.txt", then returns "txt/en.txt". Existence is tested by
     * opening and closing the asset, and any exception counts as missing.
     */
    private String getFilePath(String filepath) {

        AssetManager assetManager = getAssets();

        String path = filepath.replace("%y", locale.getLanguage().toLowerCase());
        path = path.replace("%z", "_" + locale.getCountry().toLowerCase());

        try {
            assetManager.open(path).close();
        } catch (Exception e) {
            Log.d(TAG, "country is not using in file path");
            path = null;
        }

        if (path == null) {
            path = filepath.replace("%y", locale.getLanguage().toLowerCase()).replace("%z", "");

            try {
                assetManager.open(path).close();
            } catch (Exception e) {
                Log.d(TAG, "country is not using in file path");
                path = null;
            }

            if (path == null) {
                path = filepath.replace("%y", "en").replace("%z", "");
            }
        }

        return path;
    }

    /**
     * Toggles the master checkbox and copies its state to every shown consent, both flag and view.
     * Flags of hidden sections are left as they are.
     */
    public void OnClickAllCheckBox(View v) {
        isAllChecked = !isAllChecked;
        allCheckBox.setChecked(isAllChecked);
        checkAllRadioButton(isAllChecked);
    }

    /**
     * Unchecking the eula also clears every shown consent through checkForEulaCheck. Checking it
     * again re-enables the controls but leaves the consents cleared.
     */
    public void OnClickEulaCheckBox(View v) {
        isEulaChecked = !isEulaChecked;
        checkForEulaCheck();
    }

    /**
     * Completes the eula step. It stores the agreement setting, clears the login state and sends
     * the consent code and eula-finished message to the wearable. It then marks the device's setup
     * complete, broadcasts the finish, starts the plugin activity and finishes. It relies on
     * setEULACheckedValue having built mSendingData. finish only marks the activity to close, so
     * launchSALoginOrNextActivity keeps running afterwards and may start another activity.
     */
    public void doEULAFinishProcess() {
        mHostManagerInterface = HostManagerInterface.getInstance();
        int eula = 1;

        HostManagerInterface.getInstance().logging(TAG, "OnClickButtonNext() FOTA_PROVIDER_EULA_SETTINGS_STATE value EULA : " + eula);
        Settings.System.putInt(SetupWizardPrivacyPolicyActivity.this.getContentResolver(), FOTA_PROVIDER_EULA_SETTINGS_STATE, eula);
        Log.d(TAG, "OnClickButtonNext : clear login state");
        // From API 23 the login state is written through the imported Settings provider and also
        // pushed through sendLoginStateToTshare and sendLoginStateToGear. Older releases write it
        // to android.provider.Settings.System only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.putInt(this.getContentResolver(), "tshare_login_state", 0);
            CallforwardingUtil.sendLoginStateToTshare(this.getApplicationContext(), 0);
            CallforwardingUtil.sendLoginStateToGear(this.getApplicationContext(), 0);
        } else {
            android.provider.Settings.System.putInt(this.getContentResolver(), "tshare_login_state", 0);
        }

        sendEULAFinishMessage();

        HostManagerUtils.sendFOTAStart(this);

        // Notify the voice recorder that the policy was received
        Intent broadcastIntent = new Intent("com.samsung.accessory.goproviders.savoicerecorder.policyReceive");
        this.sendBroadcast(broadcastIntent);

        if (mHostManagerInterface != null) {
            mHostManagerInterface.setIsFirstConnection(false);
            setEULANeeded(mBtAddress, false);
            setSetupWizardComplete(mBtAddress, true);
        }
        Intent broadcastIntentEULA = new Intent("android.intent.hostmanager.action.EULA_FINISHED");
        this.sendBroadcast(broadcastIntentEULA);


        // The esim skip message is sent only when no target activity was chosen, that is, when a
        // backup was already done.
        if (mTargetActivity == null && Utilities.isSupportFeatureWearable(mBtAddress, "support.esim.activation")) {
            HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
            hostManagerInterface.sendJSONDataFromUHM(mBtAddress, 7006, "skip");
        }

        BaseActivity.startPluginActivity(this.getApplicationContext(),
                HostManagerApplication.getAppContext().getPackageName(), mBtAddress, false, mTargetActivity,
                1000);
        finish();
    }

    /**
     * Both helpers store the boolean as the string "true" or "false" in the per-device
     * preferences.
     */
    private void setEULANeeded(String deviceID, boolean isEulaNeeded) {
        mHostManagerInterface.updatePreference(deviceID, "isEulaNeeded", String.valueOf(isEulaNeeded));
    }

    private void setSetupWizardComplete(String deviceID, boolean isSetupWizardComplete) {
        mHostManagerInterface.updatePreference(deviceID, "isSetupWizardComplete", String.valueOf(isSetupWizardComplete));
    }

    /**
     * Writes each consent to the per-device preferences and builds mSendingData. A hidden section
     * is stored as "false" and contributes "0" whatever its flag holds. Example: sVoice shown and
     * agreed, fmg/fmd shown and declined, error log hidden gives the preferences true, false,
     * false and mSendingData "100".
     */
    private void setEULACheckedValue() {
        String valueSVoice = "0";
        String valueFMD = "0";
        String valueErrorLog = "0";

        mHostManagerInterface = HostManagerInterface.getInstance();
        if (mIsShowingSVoice == false) {
            mHostManagerInterface.updatePreference(mBtAddress, PP_AGREEMENT_SVOICE, "false");
        } else {
            if (sVoiceRadioYes == true) {
                valueSVoice = "1";
                mHostManagerInterface.updatePreference(mBtAddress, PP_AGREEMENT_SVOICE, "true");
            } else {
                mHostManagerInterface.updatePreference(mBtAddress, PP_AGREEMENT_SVOICE, "false");
            }
        }

        if (mIsShowingFMGFMD == false) {
            mHostManagerInterface.updatePreference(mBtAddress, PP_AGREEMENT_FMGFMD, "false");
        } else {
            if (fmgRadioYes == true) {
                valueFMD = "1";
                mHostManagerInterface.updatePreference(mBtAddress, PP_AGREEMENT_FMGFMD, "true");
            } else {
                mHostManagerInterface.updatePreference(mBtAddress, PP_AGREEMENT_FMGFMD, "false");
            }
        }

        if (mIsShowingDiagnosticInfo == false) {
            mHostManagerInterface.updatePreference(mBtAddress, PP_AGREEMENT_ERRORLOG, "false");
        } else {
            if (errorLogRadioYes == true) {
                valueErrorLog = "1";
                mHostManagerInterface.updatePreference(mBtAddress, PP_AGREEMENT_ERRORLOG, "true");
            } else {
                mHostManagerInterface.updatePreference(mBtAddress, PP_AGREEMENT_ERRORLOG, "false");
            }
        }

        Log.d(TAG, "sendEULAFinishMessage value of shelath svoice fmd errorlog:: " + valueSVoice + valueFMD + valueErrorLog);
        mSendingData = valueSVoice + valueFMD + valueErrorLog;
    }

    /**
     * Sends the consent code as message 7004 and then the eula-finished message. If no code has
     * been built yet, it logs and sends neither.
     */
    private void sendEULAFinishMessage() {
        if (mSendingData == null) {
            Log.e(TAG, "mSendingData == null.");
            return;
        }

        mHostManagerInterface.sendJSONDataFromUHM(mBtAddress, 7004, mSendingData);
        Log.d(TAG, "SetupWizardPrivacyPolicyActivity::sendEULAFinishMessage() body only sendEULAFinishMessage in use!! mBtAddress = " + mBtAddress);
        mHostManagerInterface.sendEULAFinishMessage(mBtAddress);
    }

    public void OnClickButtonNext(View v) {
        HostManagerInterface.getInstance().logging(TAG, "OnClickButtonNext Button isEnabled : " + v.isEnabled() + " mChecked : " + isAllChecked);
        // Choices and visibility go to the temp_eula_value preferences with a synchronous commit.
        // setEULACheckedValue then stores them per device and builds the code that
        // doEULAFinishProcess sends.
        SharedPreferences pref = getSharedPreferences("temp_eula_value", 0);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("sVoiceRadioYes", sVoiceRadioYes);
        editor.putBoolean("fmgRadioYes", fmgRadioYes);
        editor.putBoolean("errorLogRadioYes", errorLogRadioYes);
        editor.putBoolean("mIsShowingSVoice", mIsShowingSVoice);
        editor.putBoolean("mIsShowingFMGFMD", mIsShowingFMGFMD);
        editor.putBoolean("mIsShowingDiagnosticInfo", mIsShowingDiagnosticInfo);
        editor.commit();

        setEULACheckedValue();

        // Agreeing to every shown section counts as agreeing to all, including the case where no
        // section is shown. Otherwise each agreed section is logged on its own, and "Not agree" is
        // logged only when none was agreed.
        boolean agreeToAll = false;
        if ((mIsShowingSVoice == true && sVoiceRadioYes == false) ||
                (mIsShowingFMGFMD == true && fmgRadioYes == false) ||
                (mIsShowingDiagnosticInfo == true && errorLogRadioYes == false)) {
            agreeToAll = false;
        } else {
            agreeToAll = true;
        }

        if (agreeToAll) {
            LoggerUtil.insertLog(this, "C001", "Agree all");
        } else {
            boolean notAgree = true;

            if (mIsShowingSVoice == true && sVoiceRadioYes == true) {
                LoggerUtil.insertLog(this, "C001", "Agree to use S Voice");
                notAgree = false;
            }
            if (mIsShowingFMGFMD == true && fmgRadioYes == true) {
                LoggerUtil.insertLog(this, "C001", "Agree to share location");
                notAgree = false;
            }
            if (mIsShowingDiagnosticInfo == true && errorLogRadioYes == true) {
                LoggerUtil.insertLog(this, "C001", "Agree to Report Diagnostic info");
                notAgree = false;
            }
            if (notAgree) {
                LoggerUtil.insertLog(this, "C001", "Not agree");
            }
        }

        //check whether backup is done or not so that we can route user to respective activity.
        mHostManagerInterface = HostManagerInterface.getInstance();

        // If backup_was_done is not "true" for this device, the plugin activity is later started
        // with SimpleFragmentActivity as its target.
        String backup = "";
        if (mHostManagerInterface != null) {
            backup = mHostManagerInterface.getPreference(mBtAddress, "backup_was_done");
        }
        if (!"true".equals(backup)) {
            mTargetActivity = "SimpleFragmentActivity";
        }

        // The device id extra prefers mBtAddress and falls back to the current device id when it
        // is null or empty. The same intent object is reused to start the next screen.
        Intent intent = getIntent();
        if (mBtAddress != null && !"".equals(mBtAddress)) {
            intent.putExtra("deviceId", mBtAddress);
        } else {
            intent.putExtra("deviceId", HostManagerUtils.getCurrentDeviceID(this));
        }

        String isLocked = "false";

        if (mHostManagerInterface != null) {
            String prefVal;
            // The reactivation-lock value is read from the scs_pref_RL file; a null or empty value
            // keeps the default "false".
            prefVal = mHostManagerInterface.getPreferenceWithFilename(mBtAddress, "scs_pref_RL", "isReactivationlocked");

            if (prefVal == null || prefVal.isEmpty()) {
                mHostManagerInterface.logging(TAG, "RL::isLockedGear() pref value is invalid" + prefVal);
            } else {
                isLocked = prefVal;
            }
            mHostManagerInterface.logging(TAG, "RL::isLockedGear(appContext) = " + isLocked);
        }

        mReactivationLockFeature = false;

        if (mReactivationLockFeature) {
            intent.putExtra("isLockedGear", isLocked);
            intent.putExtra("isSupportReactivationLock", mReactivationLockFeature);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(this, SetupWizardSALoginWithReactivationLock.class);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        } else {

            mHostManagerInterface.logging(TAG, "mSCloudBNRSupported " + mSCloudBNRSupported + " mIsWaitingToReset " + mIsWaitingToReset + " mIsSCloudRequestInProgress " + mIsSCloudRequestInProgress);
            // While a cloud wait is open, the tap is deferred. The 60 second timeout is restarted,
            // with removeCallbacks first so repeated taps never leave two timeouts pending. The
            // waiting dialog appears, and mIsRequredToSwitchToNextActivity tells mHandler,
            // mReceiver or timerRunnable to proceed when the last wait closes. With no open wait,
            // it proceeds at once.
            if (mSCloudBNRSupported && (mIsWaitingToReset || mIsSCloudRequestInProgress)) {

                try {
                    if (timerHandler != null) {
                        timerHandler.removeCallbacks(timerRunnable);
                    } else {
                        timerHandler = new Handler();
                    }
                    timerHandler.postDelayed(timerRunnable, 60000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                startWaitingProgress();
                mIsRequredToSwitchToNextActivity = true;
            } else {
                launchSALoginOrNextActivity();
            }
        }
    }

    /**
     * Chooses between finishing normally and the login screen. Only the exact string "false"
     * counts as unlocked: then the eula process runs. A signed-in user goes on to
     * launchNextActivity, and anyone else reaches SetupWizardSALoginWithReactivationLock. Any
     * other value, such as "true" or "FALSE", skips the eula process and opens that login screen
     * in a new cleared task, with the lock value and feature flag as extras.
     */
    private void launchSALoginOrNextActivity() {
        String isLocked = "false";

        if (mHostManagerInterface != null) {
            String prefVal;
            prefVal = mHostManagerInterface.getPreferenceWithFilename(mBtAddress, "scs_pref_RL", "isReactivationlocked");

            if (prefVal == null || prefVal.isEmpty()) {
                mHostManagerInterface.logging(TAG, "RL::isLockedGear() pref value is invalid" + prefVal);
            } else {
                isLocked = prefVal;
            }
            mHostManagerInterface.logging(TAG, "RL::isLockedGear(appContext) = " + isLocked);
        }

        Intent intent = getIntent();
        if (mBtAddress != null && !"".equals(mBtAddress)) {
            intent.putExtra("deviceId", mBtAddress);
        } else {
            intent.putExtra("deviceId", HostManagerUtils.getCurrentDeviceID(this));
        }

        if ("false".equals(isLocked))
        {
            doEULAFinishProcess();
        }


        if ("false".equals(isLocked) && HostManagerUtils.isSignedIn(this)) {
            launchNextActivity();
        } else {
            intent.putExtra("isLockedGear", isLocked);
            intent.putExtra("isSupportReactivationLock", mReactivationLockFeature);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(this, SetupWizardSALoginWithReactivationLock.class);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    /**
     * Picks the next wizard screen in priority order. Restore comes first, when backup info
     * arrived with error code 0 and the cloud flow is still available. Next come moving contacts
     * when the wearable reports any, then battery optimisation on API 23 and later if it is not
     * yet ignored. After that come number sync, auto call forwarding and finally
     * launchNotificationActivity. isSCLoudBNRAvailable is re-evaluated here, so a network lost at
     * this moment skips the restore screen.
     */
    private void launchNextActivity() {
        HostManagerInterface.getInstance().logging(TAG, "launchNextActivity()");

        Intent intent = getIntent();
        intent.putExtra("deviceId", mBtAddress);

        if (mSCloudBNRSupported && isSCLoudBNRAvailable() && mCloudBackupInfo != null && mCloudBackupInfo.getErrorCode() == 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(this, SetupWizardRestoreWatchSettingsActivity.class);
            intent.putExtra("backupToRestore", mCloudBackupInfo);
            startActivity(intent);
            finish();
        } else {
            if (mHostManagerInterface == null) {
                mHostManagerInterface = HostManagerInterface.getInstance();
            }

            int numberOfContacts = mHostManagerInterface.getNumberOfContacts(mBtAddress);
            mHostManagerInterface.logging(TAG, "setNextActivity()::number_of_contacts = " + numberOfContacts);
            if (numberOfContacts > 0) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(this, SetupWizardMoveGearContactsActivity.class);
                intent.putExtra("deviceId", mBtAddress);
                intent.putExtra("number_of_contacts", numberOfContacts);
                startActivity(intent);
                finish();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    boolean isIgnored = pm.isIgnoringBatteryOptimizations("com.samsung.accessory");
                    HostManagerInterface.getInstance().logging(TAG, "SCS::launchNextActivity()::isIgnored = " + isIgnored);
                    if (!isIgnored) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setClass(this, SetupWizardBatteryOptimizingActivity.class);
                        startActivity(intent);
                        finish();
                        // Returns right after starting the battery screen, so the number sync and
                        // call forwarding checks are not reached.
                        return;
                    }
                }
                if (CallforwardingUtil.isNextNumberSync(mBtAddress)) {
                    Log.d(TAG, "support Number Sync");
                    finish();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setClass(this, SetupWizardNumberSync.class);
                    startActivity(intent);
                } else if (CallforwardingUtil.isNextAutoCallforwarding(this, mBtAddress)) {
                    Log.d(TAG, "launch activity - SetupWizardAutoCallforwarding");
                    finish();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setClass(this, SetupWizardAutoCallforwarding.class);
                    startActivity(intent);
                } else {
                    launchNotificationActivity();
                }
            }
        }
    }

    /**
     * Starts the plugin activity without finishing this one. The target is SimpleFragmentActivity
     * when no backup was done. Only when a backup was done is the esim skip message sent, and only
     * if the wearable supports it. The local mHostManagerInterface shadows the field.
     */
    private void launchNotificationActivity() {
        Log.d(TAG, "launchNotificationActivity()");

        HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
        String targetActivity = null;

        String backup = mHostManagerInterface.getPreference(mBtAddress, "backup_was_done");
        if (!"true".equals(backup)) {
            targetActivity = "SimpleFragmentActivity";
        } else if (Utilities.isSupportFeatureWearable(mBtAddress, "support.esim.activation")) {
            HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
            hostManagerInterface.sendJSONDataFromUHM(mBtAddress, 7006, "skip");
        }

        BaseActivity.startPluginActivity(this.getApplicationContext(),
                HostManagerApplication.getAppContext().getPackageName(), mBtAddress, false, targetActivity,
                1000);
    }

    /**
     * Recomputes the master checkbox from the checkbox views of the shown sections. A hidden
     * section never blocks it, and with no section shown it becomes checked. Example: sVoice
     * hidden, fmd checked and error unchecked gives false.
     */
    private void checkForAllCheck() {
        boolean allCondition = true;
        if (mIsShowingSVoice == true) {
            allCondition = allCondition && sVoiceCheckbox.isChecked();
        }
        if (mIsShowingFMGFMD == true) {
            allCondition = allCondition && fmdCheckbox.isChecked();
        }
        if (mIsShowingDiagnosticInfo == true) {
            allCondition = allCondition && errorCheckbox.isChecked();
        }

        isAllChecked = allCondition;
        allCheckBox.setChecked(isAllChecked);

    }

    /**
     * Applies the eula state to the screen. Unchecked clears the master checkbox and every shown
     * consent, disables their controls, dims the texts and next arrow to alpha 0.37 and disables
     * the next button. Checked restores alpha 1 and enables them. Views of hidden sections are
     * left untouched.
     */
    private void checkForEulaCheck() {
        Log.d(TAG, "checkForEulaCheck : isEulaChecked :" + isEulaChecked);

        eulaCheckBox.setChecked(isEulaChecked);

        if (!isEulaChecked) {
            isAllChecked = false;
            allCheckBox.setChecked(isAllChecked);

            checkAllRadioButton(false);

        }
        if (mIsShowingSVoice == true) {
            sVoiceCheckbox.setEnabled(isEulaChecked);
        }
        if (mIsShowingFMGFMD == true) {
            fmdCheckbox.setEnabled(isEulaChecked);
        }
        if (mIsShowingDiagnosticInfo == true) {
            errorCheckbox.setEnabled(isEulaChecked);
        }
        allCheckBox.setEnabled(isEulaChecked);
        allCheckLayout.setEnabled(isEulaChecked);
        if (mIsShowingSVoice == true) {
            sVoiceEditText.setEnabled(isEulaChecked);
        }
        if (mIsShowingFMGFMD == true) {
            fmgEditText.setEnabled(isEulaChecked);
        }
        if (mIsShowingDiagnosticInfo == true) {
            errorLogEditText.setEnabled(isEulaChecked);
        }
        ppAgreeTextView.setEnabled(isEulaChecked);

        if (isEulaChecked) {
            if (mIsShowingSVoice == true) {
                sVoiceEditText.setAlpha(1f);
            }
            if (mIsShowingFMGFMD == true) {
                fmgEditText.setAlpha(1f);
            }
            if (mIsShowingDiagnosticInfo == true) {
                errorLogEditText.setAlpha(1f);
            }
            ppAgreeTextView.setAlpha(1f);

            nextText.setAlpha(1f);
            nextImage.setAlpha(1f);

        } else {
            if (mIsShowingSVoice == true) {
                sVoiceEditText.setAlpha(0.37f);
            }
            if (mIsShowingFMGFMD == true) {
                fmgEditText.setAlpha(0.37f);
            }
            if (mIsShowingDiagnosticInfo == true) {
                errorLogEditText.setAlpha(0.37f);
            }
            ppAgreeTextView.setAlpha(0.37f);

            nextText.setAlpha(0.37f);
            nextImage.setAlpha(0.37f);
        }

        LinearLayout nextButton = (LinearLayout) findViewById(R.id.layout_next_button);
        nextButton.setEnabled(isEulaChecked);

    }

    /**
     * Sets only the checkbox view for a category (0 eula, 1 sVoice, 2 fmg/fmd, 3 error log). The
     * matching flag is not touched, and any other value is ignored.
     */
    private void setChecked(int category, boolean CheckBoxChecked) {
        switch (category) {
            case 0:
                eulaCheckBox.setChecked(CheckBoxChecked);
                break;
            case 1:
                sVoiceCheckbox.setChecked(CheckBoxChecked);
                break;
            case 2:
                fmdCheckbox.setChecked(CheckBoxChecked);
                break;
            case 3:
                errorCheckbox.setChecked(CheckBoxChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Hides a section's layout when it is unsupported. It never makes a layout visible, relying on
     * a fresh inflate to show all sections. Categories other than 1 to 3 are ignored.
     */
    private void setVisibility(int category) {
        switch (category) {
            case 1:
                if (mIsShowingSVoice == false) {
                    Log.d(TAG, "PP : SVoice is not supported");
                    sVoiceRelativeLayout.setVisibility(View.GONE);
                } else {
                    Log.d(TAG, "PP : SVoice is supported");
                }
                break;
            case 2:
                if (mIsShowingFMGFMD == false) {
                    Log.d(TAG, "PP : FMD&FMG is not supported");
                    fmgRelativeLayout.setVisibility(View.GONE);
                } else {
                    Log.d(TAG, "PP : FMD&FMG is supported");
                }
                break;
            case 3:
                if (mIsShowingDiagnosticInfo == false) {
                    Log.d(TAG, "PP : Report Diagnostic info is not supported");
                    errorLogRelativeLayout.setVisibility(View.GONE);
                } else {
                    Log.d(TAG, "PP : Report Diagnostic info is supported");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets both the checkbox and its flag for each shown section, keeping the two in step; hidden
     * sections keep their flags.
     */
    private void checkAllRadioButton(boolean isChecked) {
        if (mIsShowingSVoice == true) {
            sVoiceCheckbox.setChecked(isChecked);
            sVoiceRadioYes = isChecked;
        }
        if (mIsShowingFMGFMD == true) {
            fmdCheckbox.setChecked(isChecked);
            fmgRadioYes = isChecked;
        }
        if (mIsShowingDiagnosticInfo == true) {
            errorCheckbox.setChecked(isChecked);
            errorLogRadioYes = isChecked;
        }
    }

    /**
     * True only for the exact sales code "XAC"; an empty or null code gives false.
     */
    private boolean isCanadaModelGear() {
        boolean ret = false;
        Log.d(TAG, "Sales code = " + mSalesCode);
        if ("XAC".equals(mSalesCode)) {
            ret = true;
        }
        return ret;
    }

    private boolean isSupportSVoice() {
        return HostManagerUtils.isSvoiceSamsungEngine(mSalesCode);
    }

    /**
     * The section is shown only when the wearable reports the report-diagnostic feature and
     * isCanadaModelGear is false.
     */
    private boolean isSupportReportDiagnostic() {
        boolean ret = false;
        if (Utilities.isSupportFeatureWearable(mBtAddress, "support.privacypolicy.reportdiagnostic")) {
            if (isCanadaModelGear() == false) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Always true, so the fmg/fmd section is never hidden.
     */
    private boolean isSupportFMGFMD() {

        return true;
    }

    /**
     * The cloud flow is available only when every condition holds. The feature must be supported,
     * and one of the DataConnectionDialog checks must allow it. Wi-Fi or mobile data must be
     * connected. The user must be identified: signed in when isSamsungDevice is true, otherwise by
     * a non-null access_token in the scs_pref_HM file. onCreate calls it to decide on the backup
     * query, and launchNextActivity calls it again.
     */
    private boolean isSCLoudBNRAvailable() {
        boolean ret = false;

        if (mSCloudBNRSupported) {

            /*[UHM][MISC][Cloud BNR event] Disable cloudbnr events if any condition fails*/
            boolean isSamsungDevice = HostManagerUtils.isSamsungDevice();

            String accessTokenHM = null;
            if (!isSamsungDevice) {
                accessTokenHM = HostManagerInterface.getInstance().getPreferenceWithFilename(mBtAddress, "scs_pref_HM", "access_token");
            }
            boolean isNetworkAvailable = DataConnectionDialog.canDisplayBNRActivity(getApplicationContext()) || DataConnectionDialog.needToDisplayDataConnectionDialog(getApplicationContext());
            boolean isNetworkConnected = HostManagerUtils.isWiFiConnected(getApplicationContext()) || HostManagerUtils.isMobileConnected(getApplicationContext());

            if (mHostManagerInterface != null) {
                mHostManagerInterface.logging(TAG, "isSCLoudBNRAvailable isSamsungDevice " + isSamsungDevice + " isSigned in " + HostManagerUtils.isSignedIn(getApplicationContext())
                        + " access token " + (accessTokenHM != null) + " isNetworkAvailable " + isNetworkAvailable + " isNetworkConnected " + isNetworkConnected);
            }

            if (isNetworkAvailable && isNetworkConnected && ((isSamsungDevice && HostManagerUtils.isSignedIn(getApplicationContext())) || (!isSamsungDevice && (accessTokenHM != null)))) {
                ret = true;
            }
        }
        if (mHostManagerInterface != null) {
            mHostManagerInterface.logging(TAG, "isSCLoudBNRAvailable ret = " + ret);
        }
        return ret;
    }

    /**
     * Builds the non-cancelable please-wait dialog used while a tap on next waits for the cloud
     * reset or backup query.
     */
    public void startWaitingProgress() {
        Log.d(TAG, "startWaitingProgress");
        mWaitingProgressDialog = new CommonDialog(this, 0, 4, 0);
        mWaitingProgressDialog.createDialog();
        mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
        mWaitingProgressDialog.setCancelable(false);
    }

    /**
     * Listens for the two reset-related broadcasts. Only broadcasts from senders holding the host
     * manager permission are delivered. doReset registers it.
     */
    private void registerResetReceiver() {
        if (mReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED");
            filter.addAction("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE");
            registerReceiver(mReceiver, filter,
                    "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        }
    }

    /**
     * Registers the receiver before starting anything, so the completion broadcast cannot be
     * missed. When data is being exchanged, the reset is not started now; mReceiver starts it on
     * DATA_EXCHANGE_FINISHED.
     */
    private void doReset() {
        Log.d(TAG, "doReset()");
        registerResetReceiver();

        if (mHostManagerInterface.isDataExchanging() == false) {
            Log.d(TAG, "isDataExchanging = false");
            HostManagerInterface.getInstance().startReset(mBtAddress);
        }
    }

    /**
     * Called on reset completion and again in onDestroy. A second call, or a call when the
     * receiver was never registered, throws IllegalArgumentException, which is caught and printed.
     */
    private void unregisterResetReceiver() {
        try {
            if (mReceiver != null) {
                Log.d(TAG, "Unregister the reset receiver");
                this.unregisterReceiver(mReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

}
