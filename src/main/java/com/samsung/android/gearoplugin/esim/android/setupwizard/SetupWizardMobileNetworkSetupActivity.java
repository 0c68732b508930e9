/*
 * Runs the eSIM mobile-network setup screen as a step machine. A MobileNetworksInfo holds the
 * current UIStep. runScenarioFlow reads that step and calls the matching show method, which
 * redraws the shared views and then waits for a button, a delayed message, an activity result or a
 * host-manager reply before it sets the next step and calls runScenarioFlow again. onCreate reads
 * the device id, entry point ("oobe", "setting", "qrscanner") and retry flag from the intent, and
 * starts the flow once the host-manager interface is usable. A connection listener moves the flow
 * to a disconnected step or back to the precondition check, and mCancelListener decides how skip,
 * cancel and an unplanned destroy end the setup.
 */
package com.samsung.android.gearoplugin.esim.android.setupwizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.setting.HMConnectSwitchManager;
import com.samsung.android.gearoplugin.commonui.CheckboxWithSingleTextLayout;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.CaptureActivity;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.GMFeatureInfo;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.model.OperatorFeature;
import com.samsung.android.gearoplugin.esim.android.model.PprType;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold flow state that outlives one step, because each step ends in an asynchronous
 * callback and the next step reads what the earlier one left. Most show methods set
 * mCancelListener, the bottom buttons and view visibility as their last side effects, so a later
 * step must reset any view an earlier step made visible.
 */
public class SetupWizardMobileNetworkSetupActivity extends Activity {
    private static final String TAG = SetupWizardMobileNetworkSetupActivity.class.getSimpleName();
    private TextView mMobileNetworkDesc1;
    private TextView mMobileNetworkDesc2;
    private TextView mDisclaimerDesc;
    private TextView mMoreInfoText;
    private LinearLayout mQRCodeLayout;
    private LinearLayout mMoreInfoLayout;
    private TextView mtxtonlineSub;
    private TextView mtxtOnlineSubscription;
    private CheckBox mQRCheckBox;
    private Button mBtnQrCode;
    private Button mBtnOnlineSubscription;
    private LinearLayout mPPRLayout;
    /**
     * Cleared when showPrepareDownloadProfile schedules its 60-second message 6138; nothing in
     * this class sets it to true.
     */
    protected boolean mDataReceiveFlag;
    /**
     * Code reported by the error screen and the error-info link. It is 8400 when the phone has no
     * data network. A value of -1 tells the link handlers to keep the otherError text instead of
     * the number.
     */
    protected int errorCode;
    /**
     * When true, showMobileNetworkError shows the error-info link under the message and then
     * resets this flag to false, so each error screen uses it at most once.
     */
    protected boolean showErrorCode;
    /**
     * Gate for launching the subscription webview. It becomes true after the 5-second timer or an
     * open ID result, and checkLaunchNetworkSubscriptionActivity clears it only after it has seen
     * a non-empty URL.
     */
    protected boolean doneWaitTimetoWebview;
    /**
     * Request code for CaptureActivity; onActivityResult matches it to pick the QR branch.
     */
    private final int REQUEST_QR_CODE = 2000;
    /**
     * Set by an open ID webview result; after that, onStart no longer reruns the
     * online-subscription step when the activity comes back to the front.
     */
    private boolean mIsOpenIDCase = false;
    private SetupwizardBottomLayout mBottomLayout;
    /**
     * Set by Retry on the error screen. The next showCheckLookupServer run with loaded info
     * consumes it, scheduling one more lookup 2 seconds later instead of branching at once.
     */
    private boolean mClickRetryButton;
    /**
     * Set when the webview result carries "error_code"; the completion screen then hides both
     * descriptions.
     */
    private boolean profileNotPreparedError = false;
    /**
     * Set when a cancelled webview result carries "result_code"; the completion screen then shows
     * the not-prepared text with the operator name.
     */
    private boolean isNotPreparedProfile = false;
    /**
     * From the "retry" extra. When true, the lookup path jumps straight to UI_SET_UP_SERVICES and
     * showSetupService sends mRetryType as the check type.
     */
    private boolean mRetry;
    /**
     * Provisioning type for a retry, read by setRetryType; "SERVICE_CONFIG_OFFLINE" when nothing
     * is stored for the profile.
     */
    private String mRetryType;

    /**
     * Both spans are built once in initMoreInfoText and swapped into mMoreInfoText by the error
     * and exception screens.
     */
    private SpannableStringBuilder mErrorInfoSpanText = null;
    private SpannableStringBuilder mNotCompatibleText = null;
    private ProgressBar mProgressBar;
    protected CustomDialog mESAddressDialog;
    private HMConnectSwitchManager mHMConnectSwitchManager;
    /**
     * True from a Retry press on the disconnected screen until the next connect or non-ignored
     * disconnect event; it makes those events restart or re-show the flow.
     */
    private boolean isUserRetryingBTConnection = false;
    /**
     * Handler of the current 5-second webview wait; null when no wait is armed or after
     * stopWebviewTimer.
     */
    private Handler mWaitTimeToWebview = null;
    /**
     * Handlers come from SetupWizardMobileNetworkHandler by index 0 to 3. Index 0 is registered as
     * the activation-setup listener and is also the target of the delayed messages 6138 and 6140
     * posted by this class.
     */
    private final Handler mMobileNetworkSetupHandler = SetupWizardMobileNetworkHandler.getHandler(0, this);
    private final Handler mInvalidConfirmationCodeOkHandler = SetupWizardMobileNetworkHandler.getHandler(1, this);
    /**
     * The cancel and select handlers are attached to the ES address dialog whenever it is created,
     * and detached again in showLowBatteryDialog.
     */
    private final Handler mEsAddressCancelHandler = SetupWizardMobileNetworkHandler.getHandler(2, this);
    private final Handler mEsAddressSelectHandler = SetupWizardMobileNetworkHandler.getHandler(3, this);
    /**
     * Request codes matched in onActivityResult; 2001 there is the webview result and has no
     * field.
     */
    protected final int REQUEST_SMS_OTP_CODE = 3000;
    protected final int REQUEST_MOBILE_DATA_SETTINGS_CODE = 2002;
    /**
     * True once the profile is known to be activated; it selects between the welcome text and the
     * activation-delayed text on the completion screen.
     */
    protected boolean mIsActivationCompleted;
    /**
     * Set when a QR or webview result, or a disconnect during oobe, reports a lost watch link. The
     * error-info link handlers then report code 7400 instead of errorCode.
     */
    private boolean isBTDisconnected;
    private View mQRCheckboxLayout;
    private CheckboxWithSingleTextLayout mPPRCheckboxLayout;
    protected CustomDialog mConfirmationCodeDialog;
    /**
     * Recomputed by each setErrorCodesDescription call: only its default branch leaves Retry
     * visible. A disconnect during oobe also clears it.
     */
    protected boolean isRetryAvailable = true;
    /**
     * Text handed to the error-info dialog. The link handlers overwrite it with errorCode unless
     * that is -1, and checkLaunchNetworkSubscriptionActivity fills it with a support summary or
     * the subscription error code.
     */
    protected String otherError = "Error!!";
    /**
     * True only when entered as "oobe_manageprofile"; it keeps stored operator and one-number info
     * and keeps Prev enabled on the lookup screen.
     */
    private boolean isFromManageProfile;
    /**
     * Formatted failure code from handleMessageSubscriptionFailed, such as "2001(403)"; copied
     * into otherError when the subscription URL is "error".
     */
    protected String startSubscriptionErrorCode = null;
    /**
     * Set by the Subscribe now button; the preparing screen then shows the preparing text as its
     * main line and hides the second line.
     */
    protected boolean isSubscribeNowClicked = false;
    /**
     * Set by every path in this class that finishes or leaves the activity on purpose, and reset
     * to false in each onStart. If onDestroy runs while it is false, the current cancel listener
     * ends the setup.
     */
    protected boolean mIsExpectedDestroy = false;
    /**
     * Set when the flow hands over to the manage screen, so onUserLeaveHint does not report the
     * setup as sent to background.
     */
    protected boolean mMoveToManageScreen = false;
    protected CustomDialog mPPRDialog;
    protected MobileNetworksInfo mMobileNetworksInfo;
    /**
     * Only ever cleared in this class, in showSelectActivationMethod and after the mobile-data
     * settings result.
     */
    protected boolean isIPAuthRequired = false;
    /**
     * True only for the QR result's own flow; setErrorCodesDescription uses it to show the QR
     * error text for code 109 and then clears it.
     */
    protected boolean isResultFromQRCodeResponse = false;
    /**
     * Activation code cached from the "ESIM_QR_SUBSCRIPTION" preference on first use; cleared in
     * onDestroy.
     */
    private String qrData;
    protected ICHostManager mICHostManager;
    protected HostManagerInterface mHostManagerInterface;
    protected String mDeviceID;
    protected String mFrom;
    protected String mStep;
    /**
     * Snapshot taken in onCreate and not refreshed here; while false, the lookup step only asks
     * for the eSIM manager connection.
     */
    protected boolean mEsimManagerConnected;

    /**
     * Strategy for ending the setup from skip, cancel or an unplanned destroy; CANCEL_NORMAL is
     * the only implementation assigned in this class.
     */
    interface CancelListener {
        void cancel();
    }

    /**
     * Reads the caller's extras, builds the flow state and picks one of three starts. A completed
     * step renders at once; otherwise the flow waits for the host-manager connection or starts now
     * if it is already available.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresh timer and retry flags for this instance, since every later branch reads them.
        doneWaitTimetoWebview = false;
        mClickRetryButton = false;
        mICHostManager = ICHostManager.getInstance();
        mEsimManagerConnected = mICHostManager.getEsimManagerConnected();
        // Extras are read only when an intent is present; without one, mFrom and mStep stay null
        // and no "oobe" or "setting" branch matches.
        Intent intent = getActivity().getIntent();

        if (intent != null) {
            mDeviceID = intent.getStringExtra("deviceid");
            mFrom = intent.getStringExtra("from");
            mRetry = intent.getBooleanExtra("retry", false);
            mStep = intent.getStringExtra("step");
        }
        EsimLog.iw(TAG, "onCreate() - mFrom : " + mFrom + ", mRetry : " + mRetry + ", mStep : " + mStep);
        mMobileNetworksInfo = new MobileNetworksInfo();
        // The starting step comes from the "step" extra; the "oobe_manageprofile" branch below can
        // replace it with the lookup step.
        mMobileNetworksInfo.setUIStep(mStep);
        // In a retry, the profile id comes from the extra when present, else from the id eSIMUtil
        // stored. Only a non-null id sets the profile and loads its retry type.
        if (mRetry) {
            String provisioningProfileId = null;
            if (intent != null && intent.hasExtra("provisioning_needed_profile_id")) {
                provisioningProfileId = intent.getStringExtra("provisioning_needed_profile_id");
            } else {
                provisioningProfileId = eSIMUtil.getProvisioningNeededProfileId(getContext());
            }
            EsimLog.dw(TAG, "onCreate() - retry case - set profileId : " + provisioningProfileId);
            if (provisioningProfileId != null) {
                mMobileNetworksInfo.setProfileId(provisioningProfileId);
                setRetryType(provisioningProfileId);
            }
        }
        // "oobe_manageprofile" is folded into "oobe" so every later oobe check applies. The flow
        // then starts at the lookup step, and stored operator and one-number info are kept.
        if ("oobe_manageprofile".equals(mFrom)) {
            mFrom = "oobe";
            mMobileNetworksInfo.setUIStep(UIStep.UI_CHECK_LOOK_UP_SERVER);
            isFromManageProfile = true;
        } else {
            isFromManageProfile = false;
        }

        // Views must exist before the listener below can deliver replies that redraw them.
        initView();
        ICHostManager.getInstance().updateImsiValueToPreference();

        mHostManagerInterface = HostManagerInterface.getInstance();
        // The setup handler receives activation replies; onStart registers it again because
        // several exit paths clear the listener.
        mHostManagerInterface.setESimActivationSetupListener(mMobileNetworkSetupHandler);

        // A completed-step launch skips the host-manager wait. It fills the carrier name (empty
        // when the extra is missing) and the call-forking state of the enabled profile, then marks
        // activation done before rendering.
        if (UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED.toString().equals(mStep)) {
            String carrierName = "";
            if (intent != null && intent.hasExtra("carrierName")) {
                carrierName = intent.getStringExtra("carrierName");
            }
            mMobileNetworksInfo.setOperatorName(carrierName);

            mMobileNetworksInfo.setCallForkingStatus(eSIMUtil.isOneNumberActivated(
                    getActivity(), eSIMUtil.getEnabledProfileICCID(mDeviceID)));

            mIsActivationCompleted = true;
            runScenarioFlow();
        } else if (!mHostManagerInterface.IsAvailable()) {
            connectHostManager();
        } else {
            initAfterHostManagerConnected();
        }
    }

    /**
     * Returns this activity; listeners and helpers use it where an Activity or Context is needed.
     */
    protected final Activity getActivity() {
        return this;
    }

    protected final Context getContext() { return this; }

    /**
     * The callback is queued before init so the flow starts from onConnected once the interface is
     * ready.
     */
    private void connectHostManager() {
        EsimLog.dw(TAG, "connectHostManager()");
        mHostManagerInterface.addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                EsimLog.dw(TAG, "HostManagerInterface: onConnected()");
                initAfterHostManagerConnected();
            }
        }, 0);

        mHostManagerInterface.init(HostManagerApplication.getAppContext());
    }

    /**
     * Except in the manage-profile case, stored operator info is cleared so the lookup starts
     * fresh; oobe also clears one-number info. Then the flow begins at whatever step onCreate set.
     */
    private void initAfterHostManagerConnected() {
        EsimLog.dw(TAG, "initAfterHostManagerConnected()");
        if (!isFromManageProfile) {
            eSIMUtil.resetOperatorInfo();
            if ("oobe".equals(mFrom)) {
                eSIMUtil.resetOneNumberInfo();
            }
        }
        runScenarioFlow();
    }

    /**
     * Inflates the single shared layout and wires every control that later steps only show, hide
     * or relabel. Bottom button 0 is skip or cancel and button 1 is next, retry, download or
     * update, depending on the step.
     */
    private void initView() {

        setContentView(R.layout.mobile_network_setup);
        // A failed logo margin adjustment is logged and ignored so the screen still opens.
        try {
            HostManagerUtils.adjustLogoMargin(findViewById(R.id.app_logo));
        } catch (Exception e) {
            Log.d(TAG, "Exception : " + e.toString());
        }
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mMobileNetworkDesc1 = (TextView) findViewById(R.id.mobile_network_desc1);
        mMobileNetworkDesc2 = (TextView) findViewById(R.id.mobile_network_desc2);
        mDisclaimerDesc = (TextView) findViewById(R.id.mobile_network_disclaimer_desc);

        mBtnOnlineSubscription = (Button) findViewById(R.id.btn_online_subscription);
        mBtnOnlineSubscription.setOnClickListener(mOnClickListener);

        mtxtOnlineSubscription = (TextView) findViewById(R.id.txt_online_subscription);
        // The online-subscription text acts as an underlined link; its click goes to
        // mOnClickListener, which returns to the disclaimer step.
        mtxtOnlineSubscription.setMovementMethod(LinkMovementMethod.getInstance());
        mtxtOnlineSubscription.setAutoLinkMask(Linkify.WEB_URLS);
        mtxtOnlineSubscription.setClickable(true);
        mtxtOnlineSubscription.setOnClickListener(mOnClickListener);
        mtxtOnlineSubscription.setPaintFlags(mtxtOnlineSubscription.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mtxtonlineSub = (TextView) findViewById(R.id.txt_dont_qrcode);
        mQRCodeLayout = (LinearLayout) findViewById(R.id.qr_code_layout);
        mBtnQrCode = (Button) findViewById(R.id.btn_qr_code);
        mBtnQrCode.setOnClickListener(mOnClickListener);
        mQRCheckboxLayout = findViewById(R.id.qr_checkbox_layout);
        mQRCheckBox = (CheckBox) findViewById(R.id.qr_checkbox);
        // A checked QR box hides the disclaimer; the disclaimer's next button reads the same box
        // to choose the QR route.
        mQRCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mDisclaimerDesc.setVisibility(View.GONE);
                } else {
                    mDisclaimerDesc.setVisibility(View.VISIBLE);
                }
            }
        });
        // Tapping anywhere on the checkbox row toggles the box through mOnClickListener.
        mQRCheckboxLayout.setOnClickListener(mOnClickListener);

        mMoreInfoText = (TextView) findViewById(R.id.more_info_desc);
        // Builds both clickable more-info texts now; screens only assign them to mMoreInfoText
        // later.
        initMoreInfoText();
        mMoreInfoText.setMovementMethod(LinkMovementMethod.getInstance());
        mMoreInfoText.setAutoLinkMask(Linkify.WEB_URLS);
        mMoreInfoText.setClickable(true);

        mMoreInfoLayout = (LinearLayout) findViewById(R.id.more_info_layout);

        mPPRLayout = (LinearLayout) findViewById(R.id.ppr_info_layout);
        mPPRCheckboxLayout = (CheckboxWithSingleTextLayout) findViewById(R.id.ppr_info_checkbox_layout);

        mBottomLayout = (SetupwizardBottomLayout) findViewById(R.id.layout_bottom_button);
        // The flow starts with only skip visible; steps that need next make button 1 visible.
        mBottomLayout.setButtonVisibility(0, View.VISIBLE);
        mBottomLayout.setButtonVisibility(1, View.INVISIBLE);
        // The skip handler reads mCancelListener at click time, so the listener current at that
        // moment ends the setup, after a usage log for the current step.
        mBottomLayout.setOnClickButtonListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.iw(TAG, "SKIP:onClick() - From = " + mFrom);
                insertSAlogs(mMobileNetworksInfo.getUIStep());
                mCancelListener.cancel();
            }
        });
        if ("setting".equals(mFrom)) {
            mBottomLayout.setButtonText(0, getResources().getString(R.string.bnr_cancel));
        }

        // On API 21 and later the layout draws behind a transparent status bar, with a fixed
        // navigation bar colour.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.daynight_dark_theme_background));
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // In multi-window mode on API 24 and later, the light status bar flag is cleared, an
        // action bar replaces the title, and the action bar layout is shown.
        if (Build.VERSION.SDK_INT >= 24) {
            EsimLog.d(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
            if (getActivity().isInMultiWindowMode()) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        getActivity().getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                HostManagerUtils.setMultiViewActionbar(getActivity(), findViewById(R.id.mobile_network_progress));
                findViewById(R.id.actionbar_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.mobile_network_title).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds two texts whose device-info phrase is a link to the error-info dialog. The span
     * starts where that phrase is found in the formatted text, or at the "%" of the raw format
     * string if the phrase is missing, and ends after the phrase. For example, with "Help: see
     * device info." and phrase "device info", the span covers 10 to 21.
     */
    private void initMoreInfoText() {
        String strDeviceInfo = getString(R.string.mobile_networks_more_info_device);
        String strErrorInfoDesc = getString(R.string.mobile_networks_more_info_desc) + " " + getString(R.string.mobile_networks_more_info_desc2, strDeviceInfo);
        int index = strErrorInfoDesc.indexOf(strDeviceInfo);
        if (index < 0) {
            index = getString(R.string.mobile_networks_more_info_desc2).indexOf("%");
        }
        EsimLog.dw(TAG, "initMoreInfoText() - mErrorInfoSpanText::index for DEVICE INFO: " + index);

        mErrorInfoSpanText = new SpannableStringBuilder(strErrorInfoDesc);
        mErrorInfoSpanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The dialog code is chosen at click time: errorCode unless it is -1, then 7400 if
                // the watch link was lost. Otherwise the last otherError text is kept.
                EsimLog.dw(TAG, "showErrorInfoDialog >> errorCode : " + errorCode);
                if (errorCode != -1) {
                    otherError = Integer.toString(errorCode);
                }
                if (isBTDisconnected) {
                    EsimLog.dw(TAG, "updating errorCode in the case of BT Disconnection");
                    otherError = Integer.toString(7400);
                }
                SetupWizardMobileNetworkDialog.showErrorInfoDialog(getActivity(), mDeviceID, otherError);
            }

            @Override
            public void updateDrawState(final TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.eula_link_color));
                ds.setUnderlineText(true);
            }
        }, index, strErrorInfoDesc.indexOf(strDeviceInfo) + strDeviceInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The second text uses the not-available lead-in with the same device-info link; the
        // phone-not-compatible exception screen shows it.
        String strTemp = getString(R.string.esim_mobile_service_not_available_error_desc2) + " " +
                getString(R.string.mobile_networks_more_info_desc2, strDeviceInfo);
        index = strTemp.indexOf(strDeviceInfo);
        if (index < 0) {
            index = getString(R.string.mobile_networks_more_info_desc2).indexOf("%");
        }
        EsimLog.dw(TAG, "initMoreInfoText() - mNotCompatibleText::index for DEVICE INFO: " + index);

        mNotCompatibleText =  new SpannableStringBuilder(strTemp);
        mNotCompatibleText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Same code choice as the first link, evaluated at click time.
                EsimLog.dw(TAG, "showErrorInfoDialog >> errorCode : " + errorCode);
                if (errorCode != -1) {
                    otherError = Integer.toString(errorCode);
                }
                if (isBTDisconnected) {
                    EsimLog.dw(TAG, "updating errorCode in the case of BT Disconnection");
                    otherError = Integer.toString(7400);
                }
                SetupWizardMobileNetworkDialog.showErrorInfoDialog(getActivity(), mDeviceID, otherError);
            }

            @Override
            public void updateDrawState(final TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.eula_link_color));
                ds.setUnderlineText(true);
            }
        }, index, strTemp.indexOf(strDeviceInfo) + strDeviceInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Logs the skip or later press for the three steps that have a usage event; any other step
     * logs nothing.
     */
    private void insertSAlogs(UIStep step) {
        switch (step) {
            case UI_CHECK_PRECONDITION:
                SALogUtil.insertSALog("531", 5311L, "Skip");
                break;
            case UI_SELECT_ACTIVATION_METHOD:
                SALogUtil.insertSALog("533", 5333L, "Skip");
                break;
            case UI_CONFIRM_DOWNLOAD_PROFILE:
                SALogUtil.insertSALog("534", 5342L, "Later");
                break;
            default:
                break;
        }
    }

    /**
     * Registers the setup listener again, since paths that leave the screen clear it, and marks
     * later destroys as unplanned until a path sets the flag. Coming back during online
     * subscription reruns that step unless an open ID result arrived.
     */
    @Override
    public void onStart() {

        mHostManagerInterface.setESimActivationSetupListener(mMobileNetworkSetupHandler);
        mIsExpectedDestroy = false;
        EsimLog.iw(TAG, "onStart()");

        if (!mIsOpenIDCase && mMobileNetworksInfo.getUIStep() == UIStep.UI_PREPARE_ONLINE_SUBSCRIPTION) {
            runScenarioFlow();
        }

        // Connection events are received only between onStart and onStop.
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        super.onStart();

    }

    /**
     * Unsubscribing and stopping the webview wait keep a hidden screen from reacting to link
     * changes or launching the webview.
     */
    @Override
    public void onStop() {
        EsimLog.iw(TAG, "onStop()");
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        super.onStop();
        stopWebviewTimer();
    }

    /**
     * Resets the phone scenario type in both the local info and the host manager, and dismisses
     * open dialogs. If nothing planned this destroy, the cancel listener ends the setup, which
     * cancels the subscription request and, in oobe, reports a skip.
     */
    @Override
    public void onDestroy() {
        EsimLog.dw(TAG, "onDestory()");
        super.onDestroy();

        mMobileNetworksInfo.setPhoneScenarioType(0);
        mICHostManager.setPhoneScenarioType(0);

        if (mESAddressDialog != null) {
            mESAddressDialog.dismiss();
        }
        if (mConfirmationCodeDialog != null) {
            mConfirmationCodeDialog.dismiss();
        }
        if (!mIsExpectedDestroy) {
            mCancelListener.cancel();
        }
        qrData = null;
    }

    /**
     * Back is ignored during oobe; other entry points close the screen normally.
     */
    @Override
    public void onBackPressed() {
        EsimLog.dw(TAG, "onBackPressed - mFrom : " + mFrom);
        if (!"oobe".equals(mFrom)) {
            super.onBackPressed();
        }
    }

    /**
     * In oobe, leaving the app reports the setup as backgrounded to the watch. Two cases are
     * excluded: an operator exception from OperatorFeature, and a hand-over to the manage screen.
     */
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        EsimLog.iw(TAG, "onUserLeaveHint() - mFrom : " + mFrom);
        if ("oobe".equals(mFrom)
                && !OperatorFeature.getInstance().isVerizonOperatorCarrier(mMobileNetworksInfo.getOperatorName())
                && !mMoveToManageScreen) {
            eSIMUtil.sendESIMBackground(mDeviceID);
        }
    }

    /* battery */
    private boolean isLowBattery(int level) {
        // A level strictly below 15 counts as low, so 15 passes and a missing level of -1 counts
        // as low.
        final int LOW_BATTERY_LIMIT = 15;
        return level < LOW_BATTERY_LIMIT;
    }

    private int getDeviceBattery() {
        // Registering a null receiver returns the last sticky battery broadcast. The percentage is
        // level / scale: level 30 on scale 200 gives 0.15, which becomes 15.
        Intent batteryStatus = getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        double batteryPct = level / (double) scale;
        int batteryLevel = (int) (batteryPct * 100);
        EsimLog.dw(TAG, "getDeviceBattery() -  batteryLevel : " + batteryLevel);
        return batteryLevel;
    }

    /**
     * The low battery check covers both phone and watch; either one low shows the dialog that ends
     * the setup. Otherwise QR test mode skips the lookup and goes straight to method selection.
     */
    protected void handleBatteryLevel(int gearBatteryLevel) {
        EsimLog.dw(TAG, "handleBatteryLevel() - gearBatteryLevel : " + gearBatteryLevel);

        if (isLowBattery(getDeviceBattery()) || isLowBattery(gearBatteryLevel)) {
            showLowBatteryDialog(getContext());
        } else {
            if (eSIMUtil.isQRTestModeOn(mDeviceID)) {
                mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
            } else {
                mMobileNetworksInfo.setUIStep(UIStep.UI_CHECK_LOOK_UP_SERVER);
            }
            runScenarioFlow();
        }
    }

    /**
     * Reads the watch battery level stored as text. A missing or non-numeric value gives -1, which
     * isLowBattery treats as low.
     */
    private int getGearBatteryLevel(String deviceID) {
        String batteryLevel = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceID, "bnr_deviceinfo", "gear_battery_level");
        EsimLog.d(TAG, "isGearBatteryLow() - batteryLevel : " + batteryLevel);

        int level = -1;
        if (batteryLevel != null) {
            try {
                level = Integer.parseInt(batteryLevel);
            } catch (NullPointerException | NumberFormatException npe) {
                Log.d(TAG, "Exception : " + npe.toString());
            }
        }
        return level;
    }

    /**
     * In oobe the stored watch battery level is checked at once. Elsewhere message 6130 is sent
     * when the interface is available, and this step does not advance until handleBatteryLevel is
     * called later.
     */
    private void checkPrecondition() { // UI_CHECK_PRECONDITION
        EsimLog.dw(TAG, "checkPrecondition() - mFrom : " + mFrom);
        mMobileNetworkDesc1.setText(R.string.mobile_networks_search_desc);
        mMobileNetworkDesc2.setText(R.string.mobile_networks_search_info);
        mMobileNetworkDesc2.setVisibility(View.VISIBLE);
        mMoreInfoLayout.setVisibility(View.GONE);

        if ("oobe".equals(mFrom)) {
            handleBatteryLevel(getGearBatteryLevel(mDeviceID));
        } else {
            if (mHostManagerInterface.IsAvailable()) {
                EsimLog.dw(TAG, "checkPrecondition() - request bettery level to Gear");
                HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceID, 6130, null);
            }
        }
    }

    /**
     * Decides where the flow goes after the operator lookup. It must first see the eSIM manager
     * connected and the lookup info loaded; each missing piece triggers a request, and the step is
     * entered again when the reply arrives.
     */
    private void showCheckLookupServer() { // UI_CHECK_LOOK_UP SERVER

        EsimLog.dw(TAG, "showCheckLookupServer() - mFrom : " + mFrom);
        mMobileNetworkDesc1.setText(R.string.mobile_networks_search_desc);
        mMobileNetworkDesc2.setText(R.string.mobile_networks_search_info);
        mDisclaimerDesc.setVisibility(View.GONE);
        mMoreInfoLayout.setVisibility(View.GONE);
        mBottomLayout.setButtonVisibility(1, View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        // From here the spinner stays up while the lookup runs, and skip uses the normal cancel.
        mCancelListener = CANCEL_NORMAL;

        // Prev is enabled only in the manage-profile case or when the watch has no profiles.
        int profileCount = eSIMUtil.getESIMProfileCount(mDeviceID);
        if (isFromManageProfile || profileCount <= 0) {
            mBottomLayout.setPrevButtonEnabled(true);
        } else {
            mBottomLayout.setPrevButtonEnabled(false);
        }

        if (!mEsimManagerConnected) {
            EsimLog.iw(TAG, "showCheckLookupServer() - mEsimManagerConnected : " + mEsimManagerConnected);
            eSIMUtil.sendEsimManagerConnected(getContext());
        } else if (!mMobileNetworksInfo.getLoadAllInfo()) {
            // Scenario type 1 marks an operator info request in both the local info and the host
            // manager; the completion screen reads it for operator-specific texts.
            mMobileNetworksInfo.setPhoneScenarioType(1);
            mICHostManager.setPhoneScenarioType(1);
            EsimLog.iw(TAG, "showCheckLookupServer() - look-up server info. is not ready.");
            mICHostManager.requestOperatorInfo(mDeviceID);
        } else {
            // A Retry press is served by running the lookup again after 2 seconds with the flag
            // already cleared, so the second pass branches normally.
            if (mClickRetryButton) {
                setShowLookUpTimer();
                mClickRetryButton = false;
            } else {
                // Watch support codes map as follows: -5 shows exception -3, -4 shows exception
                // -2, -3 and -1 clear every support flag while keeping the code, and -2 in oobe
                // flags the notification and shows the FOTA step. Other codes fall through.
                switch (mMobileNetworksInfo.getSupportedGear()) {
                    case -5:
                        mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_EXCEPTIONS);
                        mMobileNetworksInfo.setExceptionsType(-3);
                        runScenarioFlow();
                        return;
                    case -4:
                        mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_EXCEPTIONS);
                        mMobileNetworksInfo.setExceptionsType(-2);
                        runScenarioFlow();
                        return;
                    case -3:
                    case -1:
                        mMobileNetworksInfo.setMobileNetworksInfo(false, false, false, false, false, false, mMobileNetworksInfo.getSupportedGear());
                        break;
                    case -2:
                        if ("oobe".equals(mFrom)) {
                            HostManagerInterface.getInstance().setPreferenceBooleanToCe(eSIMUtil.getSharedPreferenceFileName(mDeviceID, "esim_activation"), "show_esim_notification", true);
                            mMobileNetworksInfo.setUIStep(UIStep.UI_FOTA_UPDATE_REQUIRED);
                            runScenarioFlow();
                            return;
                        }
                        break;
                    default:
                        break;
                }
                // Settings and QR scanner entries always take the common flow; oobe takes it only
                // when the watch has no profiles or the manage-profile case applies.
                if ("setting".equals(mFrom) || "qrscanner".equals(mFrom)) {
                    checkFlowAfterLookupServer();
                } else if ("oobe".equals(mFrom)) {
                    if (!isFromManageProfile && profileCount != 0 && eSIMUtil.getEsimProfileList(mDeviceID) != null) {
                        // With profiles already on the watch, ES support and
                        // isChinaOperatorCarrier false, the one-number check runs. If there is
                        // more than one ES address, the address dialog picks one first.
                        if (!eSIMUtil.isChinaOperatorCarrier(getContext(), mDeviceID)
                                && mMobileNetworksInfo.getESSupport()) {
                            mMobileNetworksInfo.setPhoneScenarioType(3);
                            mICHostManager.setPhoneScenarioType(3);

                            ArrayList<String> esAdrList = mMobileNetworksInfo.getESAdr();
                            if (esAdrList != null && esAdrList.size() > 1) {
                                // An existing dialog is shown again only when hidden and the
                                // activity is not finishing; a new one gets both handlers
                                // attached.
                                if (mESAddressDialog != null) {
                                    if (!mESAddressDialog.isShowing() && !isFinishing()) {
                                        mESAddressDialog.show();
                                    }
                                } else {
                                    mESAddressDialog = SetupWizardMobileNetworkDialog.createESAddressDialog(esAdrList, this);
                                    mESAddressDialog.setCancelHandler(mEsAddressCancelHandler);
                                    mESAddressDialog.setSingleSelectHandler(mEsAddressSelectHandler);
                                }
                            } else {
                                mICHostManager.requestCheckServiceStatus(mDeviceID, "CHECK_ONE_NUMBER", null);
                            }
                        } else {
                            ProfileInfo profileInfo = eSIMUtil.getEnabledProfileInfo(mDeviceID);

                            // One-number-only mode on a host that fails the device check, without
                            // extended auth, disables the enabled profile and ends at the
                            // not-compatible screen.
                            if ((GMFeatureInfo.getInstance().isOneNumberOnly() && !SharedCommonUtils.isSamsungDevice()) && !mMobileNetworksInfo.getExtendedAuthSupport()) {
                                EsimLog.dw(TAG, "showCheckLookupServer() - AUT VF case");
                                if (profileInfo != null) {
                                    eSIMUtil.sendDisableProfileRequest(mDeviceID, profileInfo.getProfileId(), true);
                                }
                                runPhoneNotCompatible();
                                return;
                            }

                            SimInfo simInfo = eSIMUtil.getSelectedPhoneSim(getContext(), mDeviceID);

                            // If the enabled profile matches the phone's carrier, setup is
                            // complete and the one-number state reported by the lookup is sent.
                            // Otherwise the manage screen takes over, flagged as a planned exit so
                            // onDestroy does not cancel.
                            if (OperatorFeature.getInstance().isProfileSameCarrierWithPhone(simInfo, mMobileNetworksInfo.getOperatorName(), profileInfo)) {
                                mIsActivationCompleted = true;
                                // send one number state
                                sendOneNumberState(mMobileNetworksInfo.getCallForkingStatusFromSGC());
                                mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED);
                                runScenarioFlow();
                            } else {
                                EsimLog.dw(TAG, "Enabled Profile and Phone provider is not same");
                                mIsExpectedDestroy = true;
                                mMoveToManageScreen = true;
                                launchManageMobileNetworkActivity();
                                getActivity().finish();
                            }
                        }
                    } else {
                        checkFlowAfterLookupServer();
                    }
                }
            }

        }
    }

    /**
     * Loads the stored provisioning type for the retried profile, defaulting to
     * "SERVICE_CONFIG_OFFLINE".
     */
    private void setRetryType(String profileID) {
        mRetryType = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_provisioning_type", profileID);
        if (mRetryType == null) {
            mRetryType = "SERVICE_CONFIG_OFFLINE";
        }
        EsimLog.dw(TAG, "setRetryType() - mRetryType : " + mRetryType);
    }

    private void setShowLookUpTimer() {
        EsimLog.dw(TAG, "setShowLookUpTimer()");
        // A new Handler on the calling thread runs the lookup again after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showCheckLookupServer();
            }
        }, 2000);
    }

    /**
     * Shows the disclaimer with Next and, when the operator supports QR, a checkbox that sends
     * Next to the scanner instead of the server search.
     */
    private void showDisclaimerScreen() { //UI_ES-DISCLAIMIER

        EsimLog.iw(TAG, "showDisclaimerScreen()");
        mProgressBar.setVisibility(View.INVISIBLE);
        mMobileNetworkDesc1.setVisibility(View.VISIBLE);
        mMobileNetworkDesc1.setText(R.string.mobile_networks_search_info_desc);

        mMobileNetworkDesc2.setVisibility(View.GONE);
        mDisclaimerDesc.setVisibility(View.VISIBLE);

        mBtnOnlineSubscription.setVisibility(View.GONE);
        mQRCodeLayout.setVisibility(View.GONE);
        mBtnQrCode.setVisibility(View.GONE);
        mMoreInfoLayout.setVisibility(View.GONE);
        mPPRLayout.setVisibility(View.GONE);

        if (mMobileNetworksInfo.getQRSupport(mDeviceID)) {
            mQRCheckboxLayout.setVisibility(View.VISIBLE);
        } else {
            mQRCheckboxLayout.setVisibility(View.GONE);
        }

        mBottomLayout.setButtonVisibility(0, View.VISIBLE);
        mBottomLayout.setPrevButtonEnabled(true);
        mBottomLayout.setButtonVisibility(1, View.VISIBLE);
        mBottomLayout.setNextButtonEnabled(true);
        mBottomLayout.setButtonText(1, getResources().getString(R.string.bnr_next));

        // For a single profile that is deactivated and not reusable, subscription type 2 makes
        // requestStartSubscription ask for a new subscription instead of a change.
        if (isProlfileDeactivatedNoReuse()) {
            EsimLog.dw(TAG, "showDisclaimerScreen() - profile DEACTIVATED_NO_REUSE case");
            mMobileNetworksInfo.setSubscriptionType(2);
        }

        mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.dw(TAG, "setOkBtnListener()::next onClick()");
                // QR support is checked again at click time together with the box state.
                if (mMobileNetworksInfo.getQRSupport(mDeviceID) && mQRCheckBox.isChecked()) {
                    EsimLog.dw(TAG, "setOkBtnListener() - move to the QR scenario");
                    launchQRCodeActivity(mDeviceID, mFrom);
                } else {
                    mMobileNetworksInfo.setUIStep(UIStep.UI_SEARCH_PROFILE_SM_DP_SERVER);
                    runScenarioFlow();
                }

            }
        });
    }

    /**
     * True only when the disable-when-deactivated feature is on, exactly one profile exists, and
     * its status is "NO_REUSE" with network state "DEACTIVATED".
     */
    private boolean isProlfileDeactivatedNoReuse() {
        boolean bdeactivated = false;

        if (GMFeatureInfo.getInstance().isDisableWhenDeactivated()) {
            ArrayList <ProfileInfo> profileList = eSIMUtil.getEsimProfileList(mDeviceID);
            if (profileList != null && profileList.size() == 1) {
                String profileID = profileList.get(0).getProfileId();

                bdeactivated = "NO_REUSE".equals(eSIMUtil.getSubscriptionStatus(profileID))
                        && "DEACTIVATED".equals(eSIMUtil.getNetworkActivated(profileID));
            }
        }

        return  bdeactivated;
    }

    /**
     * Exception type -1 selects the phone-not-compatible text and its info link.
     */
    public void runPhoneNotCompatible() {
        EsimLog.iw(TAG, "runPhoneNotCompatible()");
        mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_EXCEPTIONS);
        mMobileNetworksInfo.setExceptionsType(-1);
        runScenarioFlow();
    }

    /**
     * Common routing after a successful lookup. A retry resumes at service setup, an unsupported
     * phone stops at the exception screen, a QR scanner entry starts the download with the stored
     * code, and other entries pick method selection, server search or the disclaimer from the
     * operator's features.
     */
    private void checkFlowAfterLookupServer() {
        EsimLog.iw(TAG, "checkFlowAfterLookupServer()");

        mBottomLayout.setButtonVisibility(0, View.VISIBLE);
        mBottomLayout.setButtonVisibility(1, View.INVISIBLE);

        if (mRetry) {
            mMobileNetworksInfo.setUIStep(UIStep.UI_SET_UP_SERVICES);
            runScenarioFlow();
        } else {
            if (!mMobileNetworksInfo.isSupporteSIMActivation(mDeviceID)) {
                runPhoneNotCompatible();
                return;
            }
            if ("qrscanner".equals(mFrom)) {
                // The stored activation code is read only once per instance; it is sent as the
                // "activation_code" download request.
                if (qrData == null) {
                    qrData = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_activation", "ESIM_QR_SUBSCRIPTION");
                }
                if (qrData != null) {
                    eSIMUtil.sendProfileDownload(mDeviceID, "activation_code", qrData);
                    mMobileNetworksInfo.setUIStep(UIStep.UI_PREPARE_DOWNLOAD_PROFILE);
                    EsimLog.e(TAG, "qrData : " + qrData);
                } else {
                    EsimLog.e(TAG, "qrData is null");
                }
            } else {
                // Subscription types 5 and 7 go straight to method selection.
                if (mMobileNetworksInfo.isSubscriptionFiveOrSeven()) {
                    mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
                    runScenarioFlow();
                    return;
                }
                // With isChinaOperatorCarrier true or no ES support, the flow searches the server
                // directly. Otherwise an OperatorFeature carrier check decides between method
                // selection and the disclaimer.
                if (eSIMUtil.isChinaOperatorCarrier(getContext(), mDeviceID) || (!mMobileNetworksInfo.getESSupport())) {
                    mMobileNetworksInfo.setUIStep(UIStep.UI_SEARCH_PROFILE_SM_DP_SERVER);
                } else {
                    if (OperatorFeature.getInstance().isVerizonOperatorCarrier(mMobileNetworksInfo.getOperatorName())) {
                        mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
                    } else {
                        mMobileNetworksInfo.setUIStep(UIStep.UI_ES_DISCLAMIER);
                    }
                }
            }
            // Runs for every non-retry path that gets this far, including the QR scanner path.
            runScenarioFlow();
        }
    }


    /**
     * Central dispatcher. The precondition step runs without a network check; any other step is
     * replaced by the error step when the phone has no data network. For example, a request for
     * UI_DOWNLOAD_PROFILE while offline renders the error screen with code 8400.
     */
    protected void runScenarioFlow() {
        UIStep uiStep = mMobileNetworksInfo.getUIStep();
        EsimLog.iw(TAG, "runScenarioFlow() - UIStep : " + uiStep);

        if (uiStep == UIStep.UI_CHECK_PRECONDITION) {
            EsimLog.d(TAG, "UI check precondition");
            checkPrecondition();
        } else {
            if (!checkNetworkConnectivity()) {
                mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
                uiStep = UIStep.UI_MOBILE_NETWORKS_ERROR;
            }
            switch (uiStep) {
                case UI_SELECT_ACTIVATION_METHOD:
                    EsimLog.d(TAG, "UI Select activation method");
                    showSelectActivationMethod();
                    break;
                case UI_CONFIRM_DOWNLOAD_PROFILE:
                    EsimLog.d(TAG, "UI Confirm download profile");
                    showConfirmDownloadProfile();
                    break;
                case UI_CHECK_LOOK_UP_SERVER:
                    EsimLog.d(TAG, "UI check look up server");
                    showCheckLookupServer();
                    break;
                case UI_ES_DISCLAMIER:
                    EsimLog.d(TAG, "UI ES disclamier");
                    showDisclaimerScreen();
                    break;
                case UI_SEARCH_PROFILE_SM_DP_SERVER:
                    EsimLog.d(TAG, "UI Search profile SM-DP+ server");
                    showSearchProfileSMDPServer();
                    break;
                case UI_PREPARE_ONLINE_SUBSCRIPTION:
                    EsimLog.d(TAG, "UI Prepare online subscription");
                    showPreparingOnlineSubscription();
                    break;
                case UI_PREPARE_DOWNLOAD_PROFILE:
                    EsimLog.d(TAG, "UI Prepare download profile");
                    showPrepareDownloadProfile();
                    break;
                case UI_DOWNLOAD_PROFILE:
                    EsimLog.d(TAG, "UI Download profile");
                    showDownloadProfile();
                    break;
                case UI_SET_UP_SERVICES:
                    EsimLog.d(TAG, "UI Set up services");
                    showSetupService();
                    break;
                case UI_MOBILE_NETWORKS_STEP_COMPLETED:
                    EsimLog.d(TAG, "UI Mobile networks step completed");
                    showMobileNetworksStepCompleted();
                    break;
                case UI_MOBILE_NETWORKS_ERROR:
                    EsimLog.d(TAG, "UI Mobile networks error");
                    showMobileNetworkError();
                    break;
                case UI_MOBILE_NETWORKS_BT_DISCONNECTED:
                    EsimLog.d(TAG, "UI Mobile networks BT disconnected");
                    showBTDisconnected();
                    break;
                case UI_FOTA_UPDATE_REQUIRED:
                    EsimLog.d(TAG, "UI Fota update required");
                    showFOTAUpdateRequired();
                    break;
                case UI_MOBILE_NETWORKS_EXCEPTIONS:
                    EsimLog.d(TAG, "UI Mobile networks exceptions");
                    showMobileNetworkExceptions();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Besides returning false without a data network, sets errorCode 8400 and asks for the info
     * link, so the error screen explains the cause.
     */
    private boolean checkNetworkConnectivity() {
        boolean ret = true;
        if (!SharedCommonUtils.isDataNetworkAvailable(this)) {
            EsimLog.dw(TAG, "checkNetworkConnectivity() - Phone is not connected to network.");
            showErrorCode = true;
            errorCode = 8400;
            ret = false;
        }
        return ret;
    }

    /**
     * Shows the method choices the operator supports. An unsupported phone gets the error text,
     * except support code -2, which switches to the FOTA step.
     */
    private void showSelectActivationMethod() {
        EsimLog.d(TAG, "showSelectActivationMethod()");
        mProgressBar.setVisibility(View.INVISIBLE);

        mQRCheckboxLayout.setVisibility(View.GONE);
        mMobileNetworkDesc1.setVisibility(View.VISIBLE);
        mBottomLayout.setPrevButtonEnabled(true);
        mBottomLayout.setButtonVisibility(0, View.VISIBLE);
        mCancelListener = CANCEL_NORMAL;

        if (mMobileNetworksInfo.isSupporteSIMActivation(mDeviceID)) {
            mMobileNetworkDesc1.setText(R.string.mobile_networks_search_info_desc);
        } else {
            EsimLog.dw(TAG, "getSupportedGear() : " + mMobileNetworksInfo.getSupportedGear());

            switch (mMobileNetworksInfo.getSupportedGear()) {
                case -2:
                    EsimLog.dw(TAG, "showSelectActivationMethod() Gear FOTA version update needed case");
                    HostManagerInterface.getInstance().setPreferenceBooleanToCe(eSIMUtil.getSharedPreferenceFileName(mDeviceID, "esim_activation"), "show_esim_notification", true);
                    mMobileNetworksInfo.setUIStep(UIStep.UI_FOTA_UPDATE_REQUIRED);
                    runScenarioFlow();
                    return;
                default:
                    mMobileNetworkDesc1.setText(R.string.mobile_network_error_desc);
                    break;
            }
        }
        mMobileNetworkDesc2.setVisibility(View.GONE);
        mDisclaimerDesc.setVisibility(View.GONE);
        mMoreInfoLayout.setVisibility(View.VISIBLE);
        mMoreInfoText.setText(getString(R.string.mobile_networks_more_info_desc));

        // One OperatorFeature carrier shows QR plus the text link; other carriers show Subscribe
        // now only with online (ODA) support and QR only with QR support.
        if (OperatorFeature.getInstance().isVerizonOperatorCarrier(mMobileNetworksInfo.getOperatorName())) {
            mQRCodeLayout.setVisibility(View.VISIBLE);
            mBtnQrCode.setVisibility(View.VISIBLE);
            mtxtonlineSub.setVisibility(View.VISIBLE);
            mtxtOnlineSubscription.setVisibility(View.VISIBLE);
        } else {
            if (mMobileNetworksInfo.getODASupport()) {
                mBtnOnlineSubscription.setVisibility(View.VISIBLE);
            }
            if (mMobileNetworksInfo.getQRSupport(mDeviceID)) {
                mQRCodeLayout.setVisibility(View.VISIBLE);
                mBtnQrCode.setVisibility(View.VISIBLE);
            }
        }
        EsimLog.dw(TAG, "isIPAuthRequired() " + isIPAuthRequired);
        if (isIPAuthRequired == true) {
            isIPAuthRequired = false;
        }

    }

    /**
     * Searches the server for an offline profile. Without offline support the flow moves to online
     * subscription when ODA is supported, else back to method selection.
     */
    private void showSearchProfileSMDPServer() {
        EsimLog.d(TAG, "showSearchProfileSMDPServer()");
        if (!mMobileNetworksInfo.isOnlySupportOffline()) {
            mMobileNetworkDesc1.setText(R.string.mobile_networks_search_desc);
        } else {
            EsimLog.dw(TAG, "Only offline case so changing the description accordingly.");
            mMobileNetworkDesc1.setText(getString(R.string.mobile_networks_offline_search_desc, mMobileNetworksInfo.getOperatorName()));
        }
        mMobileNetworkDesc2.setText(R.string.mobile_networks_search_info);
        mMobileNetworkDesc2.setVisibility(View.VISIBLE);
        mDisclaimerDesc.setVisibility(View.GONE);

        mProgressBar.setVisibility(View.VISIBLE);
        mBottomLayout.setPrevButtonEnabled(true);
        mBottomLayout.setButtonVisibility(1, View.INVISIBLE);
        mCancelListener = CANCEL_NORMAL;

        if (!mMobileNetworksInfo.getOfflineSupport()) {
            EsimLog.dw(TAG, "showSearchProfileSMDPServer() - offline subscription is not supported.");
            if (mMobileNetworksInfo.getODASupport()) {
                mMobileNetworksInfo.setUIStep(UIStep.UI_PREPARE_ONLINE_SUBSCRIPTION);
            } else {
                mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
            }
            runScenarioFlow();
        } else {
            // For offline-only operators, message 6140 is scheduled 10 seconds ahead, and the
            // description is tailored with the operator name.
            if (mMobileNetworksInfo.isOnlySupportOffline()) {
                EsimLog.dw(TAG, "Only offline case so posting the message to the handler with a delay of 10 seconds");
                mMobileNetworkSetupHandler.sendEmptyMessageDelayed(6140, 10000L);
            }
            // Asks the watch to download from the default server address, so the value argument is
            // null.
            eSIMUtil.sendProfileDownload(mDeviceID, "smdp_address", null);
        }
    }

    /**
     * Only rewrites the description with the operator's timeout text; the step is unchanged.
     */
    protected void offlineProfileDownloadRequestTimeout() {
        EsimLog.dw(TAG, "offlineProfileDownloadRequestTimeout()");
        mMobileNetworkDesc1.setText(getString(R.string.mobile_networks_offline_search_timeout_desc, mMobileNetworksInfo.getOperatorName()));
    }

    /**
     * Starts an online subscription and arms the 5-second webview wait. The URL is cleared first
     * so the webview launch waits for a fresh one; with more than one ES address, the address
     * dialog runs first.
     */
    private void showPreparingOnlineSubscription() { // UI_PREPARE_ONLINE_SUBSCRIPTION
        EsimLog.d(TAG, "showPreparingOnlineSubscription()");

        mtxtonlineSub.setVisibility(View.GONE);
        mtxtOnlineSubscription.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mBtnOnlineSubscription.setVisibility(View.GONE);
        mMoreInfoLayout.setVisibility(View.GONE);
        mDisclaimerDesc.setVisibility(View.GONE);
        mQRCodeLayout.setVisibility(View.GONE);
        mBtnQrCode.setVisibility(View.GONE);
        mQRCheckboxLayout.setVisibility(View.GONE);

        mMobileNetworkDesc2.setVisibility(View.VISIBLE);
        mMobileNetworkDesc2.setText(R.string.mobile_networks_preparing_online_subscription_desc);
        mMobileNetworkDesc1.setVisibility(View.VISIBLE);
        mMobileNetworkDesc1.setText(R.string.mobile_networks_search_desc);
        mBottomLayout.setPrevButtonEnabled(true);
        mCancelListener = CANCEL_NORMAL;

        if (isSubscribeNowClicked) {
            mMobileNetworkDesc1.setText(R.string.mobile_networks_preparing_online_subscription_desc);
            mMobileNetworkDesc2.setVisibility(View.GONE);
        }

        mMobileNetworksInfo.setUrl(null);
        ArrayList<String> esAdrList = mMobileNetworksInfo.getESAdr();

        if (esAdrList != null && esAdrList.size() > 1) {
            if (mESAddressDialog != null) {
                if (!mESAddressDialog.isShowing() && !isFinishing()) {
                    mESAddressDialog.show();
                }
            } else {
                mESAddressDialog = SetupWizardMobileNetworkDialog.createESAddressDialog(esAdrList, this);
                mESAddressDialog.setCancelHandler(mEsAddressCancelHandler);
                mESAddressDialog.setSingleSelectHandler(mEsAddressSelectHandler);
            }
        } else {
            EsimLog.iw(TAG, "requestSubscription");
            requestStartSubscription(mDeviceID);
            setShowWebviewTimer();
        }
    }

    /**
     * Subscription type 0 requests a change and type 2 a new subscription; any other type sends
     * nothing.
     */
    protected void requestStartSubscription(String deviceID) {
        int subscriptionType = mMobileNetworksInfo.getSubscriptionType();
        EsimLog.dw(TAG, "requestStartSubscription() - subscriptionType : " + subscriptionType);

        if (subscriptionType == 0) {
            mICHostManager.requestChangeSubscription(deviceID, 0);
        } else if (subscriptionType == 2) {
            mICHostManager.requestSubscription(deviceID);
        }
    }

    /**
     * After 5000 ms the wait is marked done and the launch check runs. If no URL has arrived by
     * then, the launch waits for the next check, which sees the flag still true.
     */
    protected void setShowWebviewTimer() {
        mWaitTimeToWebview = new Handler();
        mWaitTimeToWebview.postDelayed(new Runnable() {
            @Override
            public void run() {
                doneWaitTimetoWebview = true;
                checkLaunchNetworkSubscriptionActivity();
            }
        }, 5000);
    }

    /**
     * Removes every pending callback on the wait handler and drops it, so calling this twice is
     * harmless.
     */
    protected void stopWebviewTimer() {
        if (mWaitTimeToWebview != null) {
            mWaitTimeToWebview.removeCallbacksAndMessages(null);
            mWaitTimeToWebview = null;
        }
    }

    /**
     * Waits for the download prompt with both buttons disabled; message 6138 is scheduled 60
     * seconds ahead on the setup handler.
     */
    private void showPrepareDownloadProfile() {
        EsimLog.d(TAG, "showPrepareDownloadProfile()");
        mProgressBar.setVisibility(View.VISIBLE);
        mMobileNetworkDesc1.setVisibility(View.VISIBLE);
        mMobileNetworkDesc2.setVisibility(View.GONE);
        mMobileNetworkDesc1.setText(getResources().getString(R.string.mobile_networks_prepare_profile_download_desc));
        mQRCodeLayout.setVisibility(View.GONE);
        mBtnQrCode.setVisibility(View.GONE);
        mQRCheckboxLayout.setVisibility(View.GONE);
        mBtnOnlineSubscription.setVisibility(View.GONE);
        mMoreInfoLayout.setVisibility(View.GONE);

        mBottomLayout.setButtonVisibility(0, View.INVISIBLE);
        mBottomLayout.setPrevButtonEnabled(false);

        mBottomLayout.setButtonVisibility(1, View.VISIBLE);
        mBottomLayout.setNextButtonEnabled(false);
        mBottomLayout.setButtonText(1, getResources().getString(R.string.download));

        mDataReceiveFlag = false;
        mMobileNetworkSetupHandler.sendEmptyMessageDelayed(6138, 60000L);
        mCancelListener = CANCEL_NORMAL;

    }

    /**
     * Asks the user to confirm the download. When the operator requires a PPR, Download stays
     * disabled until its checkbox is ticked.
     */
    private void showConfirmDownloadProfile() {
        EsimLog.d(TAG, "showConfirmDownloadProfile()");
        mProgressBar.setVisibility(View.INVISIBLE);

        if ("setting".equals(mFrom)) {
            mMobileNetworkDesc2.setVisibility(View.VISIBLE);
            mMobileNetworkDesc2.setText(getResources().getString(R.string.enable_network_popup_msg));
        } else {
            mMobileNetworkDesc2.setVisibility(View.GONE);
        }
        if (OperatorFeature.getInstance().isVerizonOperatorCarrier(mMobileNetworksInfo.getOperatorName())) {
            mMobileNetworkDesc2.setVisibility(View.GONE);
        }
        String description = getResources().getString(R.string.mobile_networks_confirm_profile_download_desc);
        mMobileNetworkDesc1.setText(String.format(description, mMobileNetworksInfo.getCarrierName()));

        // The link covers only the terms text. With the formatted text "Accept:\nTerms" and
        // tncString "\nTerms", start is 7 and end is 13.
        if (!PprType.NONE.equals(mMobileNetworksInfo.getPprRequireType())) {
            String tncString = "\n" + getString(R.string.mobile_networks_profile_download_ppr_tnc_desc);
            String fullPprDesc = getString(R.string.mobile_networks_profile_download_ppr_main_desc, tncString);
            int start = fullPprDesc.indexOf(tncString);
            int end = start + tncString.length();

            Spannable descSpan = Spannable.Factory.getInstance().newSpannable(fullPprDesc);
            descSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    EsimLog.iw(TAG, "mPPRTermsAndCondition::onClick()");
                    SALogUtil.insertSALog("534", 5341L, "Agree_to_PPR");
                    // A new PPR dialog is created only when none is showing, so repeated taps do
                    // not stack dialogs.
                    if (mPPRDialog == null || !mPPRDialog.isShowing()) {
                        mPPRDialog = SetupWizardMobileNetworkDialog.createPPRDialog(getActivity(), mMobileNetworksInfo.getCarrierName(), mMobileNetworksInfo.getPprRequireType());
                        mPPRDialog.setOkHandler(new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                mPPRDialog.dismiss();
                            }
                        });
                        mPPRDialog.show();
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mPPRLayout.setVisibility(View.VISIBLE);
            mPPRCheckboxLayout.setEnabled(true);
            mPPRCheckboxLayout.setText(descSpan);
            mPPRCheckboxLayout.setMovementMethod(LinkMovementMethod.getInstance());
            mPPRCheckboxLayout.setOnCheckedChangedListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    EsimLog.iw(TAG, "mPPRCheckbox::onCheckedChange() - isChecked = " + mPPRCheckboxLayout.isChecked());
                    mBottomLayout.setNextButtonEnabled(mPPRCheckboxLayout.isChecked());
                }
            });
            mBottomLayout.setNextButtonEnabled(false);

        }

        mBottomLayout.setButtonVisibility(0, View.INVISIBLE);
        mBottomLayout.setButtonVisibility(1, View.VISIBLE);
        mBottomLayout.setButtonText(1, getResources().getString(R.string.download));
        // Enabled at once when no PPR is required, or when the checkbox is already ticked from an
        // earlier visit.
        mBottomLayout.setNextButtonEnabled(PprType.NONE.equals(mMobileNetworksInfo.getPprRequireType()) || mPPRCheckboxLayout.isChecked());
        mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.iw(TAG, "showConfirmDownloadProfile() - DOWNLOAD::onClick()");
                SALogUtil.insertSALog("534", 5343L, "Download");
                // A required confirmation code opens its dialog instead of allowing the download.
                // Otherwise the watch is told "allow", and with direct messaging it is asked for
                // progress (6149) so the bar becomes determinate.
                if (MobileNetworksInfo.CcRequireType.REQUIRED.equals(mMobileNetworksInfo.getCcRequireType())) {
                    mConfirmationCodeDialog = SetupWizardMobileNetworkDialog.showConfirmationCodeDialog(SetupWizardMobileNetworkSetupActivity.this);
                } else {
                    eSIMUtil.sendProfileAllowResponse(mDeviceID, "allow", null, "oobe".equals(mFrom));
                    if (eSIMUtil.isSupportDirectMessage(mDeviceID)) {
                        EsimLog.dw(TAG, "showConfirmDownloadProfile() - DOWNLOAD::onClick() - request profile install progress");
                        HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceID, 6149, null);
                        showDownloadProgress();
                    }
                    mMobileNetworksInfo.setUIStep(UIStep.UI_DOWNLOAD_PROFILE);
                    runScenarioFlow();
                }
            }
        });

    }

    /**
     * Download in progress: skip is hidden, next is disabled, and settings entries relabel next as
     * Done.
     */
    private void showDownloadProfile() { // UI_DOWNLOAD_PROFILE
        EsimLog.d(TAG, "showDownloadProfile()");
        mProgressBar.setVisibility(View.VISIBLE);
        mMobileNetworkDesc1.setText(getResources().getString(R.string.mobile_networks_profile_download_desc));
        mMobileNetworkDesc2.setVisibility(View.GONE);

        mPPRLayout.setVisibility(View.GONE);

        mBottomLayout.setButtonVisibility(0, View.INVISIBLE);
        mBottomLayout.setNextButtonEnabled(false);
        if ("setting".equals(mFrom)) {
            mBottomLayout.setButtonText(1, getResources().getString(R.string.menu_done));
        }
        mCancelListener = CANCEL_NORMAL;
    }

    /**
     * After the download, checks service status for the profile, unless it is still downloading in
     * the background without an id. Operators without ES, or with isChinaOperatorCarrier true, are
     * marked activated at once and go to the completion screen.
     */
    private void showSetupService() { // UI_SET_UP_SERVICES
        EsimLog.d(TAG, "showSetupService()");
        mMobileNetworkDesc2.setVisibility(View.GONE);
        mMobileNetworkDesc1.setText(R.string.mobile_networks_set_up_service_desc);

        mBottomLayout.setButtonVisibility(0, View.INVISIBLE);
        mBottomLayout.setNextButtonEnabled(false);

        mCancelListener = CANCEL_NORMAL;
        SALogUtil.insertSALog(" 535", 5351L, "Download_completed", mMobileNetworksInfo.getCarrierName());

        if ("setting".equals(mFrom)) {
            mBottomLayout.setButtonText(1, getResources().getString(R.string.menu_done));
        }
        if (!eSIMUtil.isChinaOperatorCarrier(getContext(), mDeviceID)
                && mMobileNetworksInfo.getESSupport()) {
            if (mMobileNetworksInfo.getProfileBackgroundDownload() && TextUtils.isEmpty(mMobileNetworksInfo.getProfileId())) {
                EsimLog.iw(TAG, "showSetupService() - profile is background downloading.");
            } else {
                EsimLog.iw(TAG, "showSetupService() - requestCheckServiceStatus()");
                // Check type: the stored retry type when retrying, "CHECK_ONE_NUMBER" for a reused
                // profile, otherwise null.
                String type = null;
                if (mRetry) {
                    type = mRetryType;
                } else if (mMobileNetworksInfo.isReusedProfile()) {
                    type = "CHECK_ONE_NUMBER";
                }
                mICHostManager.requestCheckServiceStatus(mDeviceID, type, mMobileNetworksInfo.getProfileId());
            }
        } else {
            sendOneNumberState(mMobileNetworksInfo.getCallForkingStatusFromSGC());
            checkProfileActivate("ACTIVATED");

            mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED);
            runScenarioFlow();
        }
    }

    /**
     * Records the call-forking state locally, stores "SUPPORT" or "NOT_SUPPORT" for the profile,
     * and tells the watch.
     */
    protected void sendOneNumberState(boolean state) {
        EsimLog.iw(TAG, "sendOneNumberState() - state : " + state);
        mMobileNetworksInfo.setCallForkingStatus(state);
        updateOneNumberState(mMobileNetworksInfo.getProfileId(), state);
        eSIMUtil.sendOneNumberStateToGear(mDeviceID, mMobileNetworksInfo.getProfileId(), state);
    }

    /**
     * Only "ACTIVATED" marks activation complete; the state text is forwarded to the watch either
     * way.
     */
    protected void checkProfileActivate(String state) {
        EsimLog.iw(TAG, "checkProfileActivate() - state : " + state);
        mIsActivationCompleted = "ACTIVATED".equals(state);
        sendProfileActivateToGear(mMobileNetworksInfo.getProfileId(), state);
    }

    /**
     * Final screen. Scenario type 1 with two OperatorFeature carrier checks gets fixed texts;
     * otherwise the text depends on activation, call forking and the two not-prepared flags, which
     * override the earlier texts.
     */
    private void showMobileNetworksStepCompleted() { // UI_MOBILE_NETWORKS_STEP_COMPLETED
        EsimLog.d(TAG, "showMobileNetworksStepCompleted()");
        mProgressBar.setVisibility(View.INVISIBLE);
        mQRCodeLayout.setVisibility(View.GONE);
        mBtnQrCode.setVisibility(View.GONE);
        mQRCheckboxLayout.setVisibility(View.GONE);
        mMoreInfoLayout.setVisibility(View.GONE);

        if (mMobileNetworksInfo.getPhoneScenarioType() == 1 &&
                OperatorFeature.getInstance().isATTOperatorCarrier(mMobileNetworksInfo.getOperatorName())) {
            EsimLog.dw(TAG, "showMobileNetworksStepCompleted() - AT&T carrier");
            mMobileNetworkDesc1.setText(R.string.mobile_networks_set_up_service_ATT_desc);
        } else if (mMobileNetworksInfo.getPhoneScenarioType() == 1 &&
                OperatorFeature.getInstance().isVerizonOperatorCarrier(mMobileNetworksInfo.getOperatorName()) &&
                !OperatorFeature.getInstance().isVerizonSalescode(mDeviceID) &&
                !OperatorFeature.getInstance().isOperatorProfileAlreadyExist(mDeviceID, mMobileNetworksInfo.getOperatorName())) {
            EsimLog.dw(TAG, "showMobileNetworksStepCompleted() - Verizon carrier");
            mMobileNetworkDesc1.setText(R.string.mobile_networks_set_up_service_desc);
            mMobileNetworkDesc2.setText(R.string.mobile_networks_set_up_service_VZW_desc);
            mMobileNetworkDesc2.setVisibility(View.VISIBLE);
        } else {
            EsimLog.d(TAG, "showMobileNetworksStepCompleted() - " +
                            "mIsActivationCompleted : " + mIsActivationCompleted +
                            ", profileNotPreparedError : " + profileNotPreparedError +
                            ", isNotPreparedProfile : " + isNotPreparedProfile
            );

            if (mIsActivationCompleted) {
                if (mMobileNetworksInfo.getCallForkingStatus()) {
                    mMobileNetworkDesc2.setVisibility(View.VISIBLE);
                    mMobileNetworkDesc2.setText(R.string.mobile_network_one_number_desc);
                    SALogUtil.insertSALog(" 536", 5362L, "One_number_enabled", mMobileNetworksInfo.getCarrierName());
                } else {
                    mMobileNetworkDesc2.setVisibility(View.GONE);
                }
                String description = getResources().getString(R.string.welcome_to_the_network);
                mMobileNetworkDesc1.setText(String.format(description, mMobileNetworksInfo.getOperatorName()));
                SALogUtil.insertSALog(" 536", 5361L, "Activated", mMobileNetworksInfo.getCarrierName());
            } else {
                mMobileNetworkDesc1.setText(R.string.mobile_networks_set_up_service_desc);
                SALogUtil.insertSALog(" 535", 5351L, "Download_completed", mMobileNetworksInfo.getCarrierName());
                mMobileNetworkDesc2.setVisibility(View.VISIBLE);
                mMobileNetworkDesc2.setText(R.string.mobile_network_activation_delayed_desc);
                SALogUtil.insertSALog(" 535", 5352L, "Activation_delayed", mMobileNetworksInfo.getCarrierName());
            }

            // A webview error code hides both descriptions, so only the buttons remain.
            if (profileNotPreparedError) {
                EsimLog.dw(TAG, "This is the case when the profile is not prepared when user completes the Subscription process.");

                mQRCodeLayout.setVisibility(View.GONE);
                mBtnQrCode.setVisibility(View.GONE);
                mQRCheckboxLayout.setVisibility(View.GONE);

                mMobileNetworkDesc1.setVisibility(View.GONE);
                mMobileNetworkDesc2.setVisibility(View.GONE);
                mMobileNetworkDesc2.setText(R.string.esim_profile_not_prepared_text);

                SALogUtil.insertSALog(" 538", 5381L, "Profile_not_ready ");
            }

            if (isNotPreparedProfile) {
                mQRCodeLayout.setVisibility(View.GONE);
                mBtnQrCode.setVisibility(View.GONE);
                mQRCheckboxLayout.setVisibility(View.GONE);

                mMobileNetworkDesc1.setVisibility(View.GONE);
                mMobileNetworkDesc2.setVisibility(View.VISIBLE);
                mMobileNetworkDesc2.setText(getResources().getString(R.string.esim2_profile_not_prepared, mMobileNetworksInfo.getOperatorName()));
            }
        }
        mBottomLayout.setButtonVisibility(0, View.INVISIBLE);
        mBottomLayout.setButtonVisibility(1, View.VISIBLE);
        mBottomLayout.setNextButtonEnabled(true);
        mBottomLayout.setButtonText(1, getResources().getString(R.string.bnr_next));
        // Next ends the flow as a planned exit: oobe reports "complete" and opens the complete
        // screen, settings reopens the root activity with this intent, and both drop the listener.
        mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.dw(TAG, "setOkBtnListener()::next onClick()");
                mIsExpectedDestroy = true;
                if ("oobe".equals(mFrom)) {
                    eSIMUtil.sendFinishNetworkSetup(mDeviceID, "complete");
                    ActivityLauncher.launchCompleteActivity(getActivity(), mDeviceID);
                } else if ("setting".equals(mFrom)) {
                    Intent restartIntent = getActivity().getIntent();
                    restartIntent.setClass(getContext(), HMRootActivity.class);
                    startActivity(restartIntent);
                }
                HostManagerInterface.getInstance().setESimActivationSetupListener(null);
                getActivity().finish();
            }
        });

        if ("setting".equals(mFrom)) {
            mBottomLayout.setButtonText(1, getResources().getString(R.string.menu_done));
        }
        mCancelListener = CANCEL_NORMAL;
    }

    /**
     * Marked as a planned exit so a destroy while the scanner is open does not cancel the setup;
     * onStart clears the mark on return.
     */
    private void launchQRCodeActivity(String devieID, String from) {
        EsimLog.dw(TAG, "launchQRCodeActivity()");
        mIsExpectedDestroy = true;
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        intent.setAction("com.samsung.android.gearoplugin.esim.android.CaptureActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("deviceid", devieID);
        intent.putExtra("from", from);
        startActivityForResult(intent, REQUEST_QR_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EsimLog.dw(TAG, "onActivityResult() - requestCode : " + requestCode + ", resultCode : " + resultCode + " mFrom : " + mFrom);
        isResultFromQRCodeResponse = false;
        switch (requestCode) {
            case REQUEST_QR_CODE:
                isResultFromQRCodeResponse = true;
                // A scanned code goes to download preparation. A cancel that reports a lost watch
                // link during oobe shows the disconnected step; any other cancel returns to method
                // selection.
                if (resultCode == Activity.RESULT_OK) {
                    mMobileNetworksInfo.setUIStep(UIStep.UI_PREPARE_DOWNLOAD_PROFILE);
                } else {
                    if (data != null && data.hasExtra("esim_bt_disconnect") && "oobe".equals(mFrom)) {
                        EsimLog.dw(TAG, "onActivityResult REQUEST_QR_CODE RESULT_CANCELED ESIM_BT_DISCONNECT");
                        isBTDisconnected = true;
                        mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_BT_DISCONNECTED);
                    } else {
                        mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
                    }
                }
                runScenarioFlow();
                break;
            case 2001:
                if (resultCode == Activity.RESULT_OK) {
                    // An open ID result only opens the webview gate and returns without rerunning
                    // the flow.
                    if (data != null && (data.hasExtra("openID_auth"))) {
                        EsimLog.dw(TAG, "onActivityResult() - open ID case");
                        mIsOpenIDCase = true;
                        doneWaitTimetoWebview = true;
                        return;
                    }
                    // The prepare-download default applies unless the extras hold a
                    // "next_UI_step".
                    UIStep nextUIStep = UIStep.UI_PREPARE_DOWNLOAD_PROFILE;
                    if (data != null && data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle.get("next_UI_step") != null) {
                            nextUIStep = (UIStep) bundle.get("next_UI_step");
                        }
                        // An error code marks the profile as not prepared and replaces errorCode
                        // with the returned value.
                        if (bundle.get("error_code") != null) {
                            profileNotPreparedError = true;
                            errorCode = (Integer) bundle.get("error_code");
                        }
                        EsimLog.d(TAG, "If profile not prepared then ERROR CODE : " + errorCode);
                        // A returned ICCID is treated as a reused profile, which makes service
                        // setup use the "CHECK_ONE_NUMBER" check.
                        if (bundle.get("profile_iccid") != null) {
                            String profileiccid = bundle.getString("profile_iccid");
                            EsimLog.dw(TAG, "onActivityResult() - profileiccid : " + profileiccid);
                            mMobileNetworksInfo.setProfileId(profileiccid);
                            mMobileNetworksInfo.setReusedProfile(true);
                        }
                        if (nextUIStep != null) {
                            EsimLog.dw(TAG, "onActivityResult() - requested next UIStep by webView :" + nextUIStep.name());
                        }
                        String profileID = bundle.getString("profile_iccid");
                        if (!TextUtils.isEmpty(profileID)) {
                            mMobileNetworksInfo.setProfileId(profileID);
                        }
                    }
                    mMobileNetworksInfo.setUIStep(nextUIStep);

                } else {
                    // A cancelled webview: an error or timeout shows the error screen without the
                    // info link, a lost link during oobe shows the disconnected step,
                    // "result_code" ends at completion with the not-prepared text, and anything
                    // else returns to method selection.
                    if (data != null && (data.hasExtra("error") || data.hasExtra("connection_timeout"))) {
                        showErrorCode = false;
                        mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
                    } else if (data != null && data.hasExtra("esim_bt_disconnect") && "oobe".equals(mFrom)) {
                        EsimLog.dw(TAG, "onActivityResult REQUEST_WEBVIEW_CODE RESULT_CANCELED ESIM_BT_DISCONNECT");
                        isBTDisconnected = true;
                        mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_BT_DISCONNECTED);
                    } else if (data != null && data.hasExtra("result_code")) {
                        isNotPreparedProfile = true;
                        mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED);
                    } else {
                        mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
                        mMoreInfoLayout.setVisibility(View.GONE);
                    }
                }
                runScenarioFlow();
                break;
            case REQUEST_MOBILE_DATA_SETTINGS_CODE:
                EsimLog.dw(TAG, "onActivityResult REQUEST_MOBILE_DATA_SETTINGS_CODE");
                // Returning from mobile data settings resumes method selection only if data is now
                // connected.
                if (eSIMUtil.checkMobileDataConnection(getContext())) {
                    mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
                } else {
                    isIPAuthRequired = false;
                    mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
                }
                runScenarioFlow();
                break;

            case REQUEST_SMS_OTP_CODE:
                EsimLog.dw(TAG, "onActivityResult REQUEST_SMS_OTP_CODE : " + resultCode);
                // Result 9002 cancels the setup. With data, 1001 stores webview data and tries the
                // launch, 6104 handles a failure, and 7802 restarts online subscription with the
                // wait flag cleared.
                if (resultCode == 9002) {
                    mCancelListener.cancel();
                } else if (data != null) {
                    Bundle bundle = data.getExtras();
                    String KEY_RESULT_CODE = bundle.getString("result_code", null);
                    String KEY_ES_ERR_CODE = bundle.getString("es_err_code", null);
                    String KEY_RESULT = bundle.getString("result", null);

                    EsimLog.dw(TAG, "REQUEST_SMS_OTP_CODE "
                            + " - KEY_RESULT_CODE : " + KEY_RESULT_CODE
                            + "   KEY_RESULT : " + KEY_RESULT
                            + "   KEY_ES_ERR_CODE : " + KEY_ES_ERR_CODE);

                    switch (resultCode) {
                        case 1001:
                            eSIMUtil.setWebviewData(bundle, mMobileNetworksInfo);
                            mMobileNetworksInfo.setWebviewInfo(2, 1);
                            checkLaunchNetworkSubscriptionActivity();
                            break;
                        case 6104:
                            handleMessageSubscriptionFailed(this, bundle);
                            break;

                        case 7802:
                            doneWaitTimetoWebview = false;
                            mMobileNetworksInfo.setUIStep(UIStep.UI_PREPARE_ONLINE_SUBSCRIPTION);
                            runScenarioFlow();
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Joins the two codes for display: "2001" and "403" give "2001(403)", and an empty ES code
     * leaves "2001".
     */
    protected String getShowErrorCode(String KEY_RESULT_CODE, String KEY_ES_ERR_CODE) {
        String showErrorCode = KEY_RESULT_CODE;
        if (!TextUtils.isEmpty(KEY_ES_ERR_CODE)) {
            showErrorCode = showErrorCode + "(" + KEY_ES_ERR_CODE + ")";
        }
        return showErrorCode;
    }

    /**
     * Turns a subscription failure into the error path through the given activity. One
     * OperatorFeature operator with result 2001 and ES error 403 gets exception -5 instead.
     * Non-numeric codes skip that check, and the formatted code is stored with the URL "error" so
     * the launch check shows the error.
     */
    protected void handleMessageSubscriptionFailed(SetupWizardMobileNetworkSetupActivity activity, Bundle bundle) {
        String KEY_RESULT_CODE = bundle.getString("result_code");
        String KEY_ES_ERR_CODE = bundle.getString("es_err_code");
        boolean hiddenRetry = "true".equalsIgnoreCase(bundle.getString("hidden_retry"));
        EsimLog.dw(TAG, "handleMessageSubscriptionFailed()"
                + " - resultCode : " + KEY_RESULT_CODE
                + ", esErrCode : " + KEY_ES_ERR_CODE
                + ", hiddenRetry : " + hiddenRetry);

        if (OperatorFeature.getInstance().isVodafoneUK(getContext(), mDeviceID)) {
            EsimLog.dw(TAG, "handleMessageSubscriptionFailed() - sim carrier is vodafone UK.");
            try {
                int result_code = Integer.parseInt(KEY_RESULT_CODE);
                int es_error = Integer.parseInt(KEY_ES_ERR_CODE);
                if (result_code == 2001 && es_error == 403) {
                    activity.mMobileNetworksInfo.setExceptionsType(-5);
                    activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_EXCEPTIONS);
                    activity.runScenarioFlow();
                    return;
                }
            } catch (NumberFormatException e) {
                EsimLog.dw(TAG, "handleMessageSubscriptionFailed() - result code is not a number");
            }
        }

        activity.startSubscriptionErrorCode = getShowErrorCode(KEY_RESULT_CODE, KEY_ES_ERR_CODE);
        activity.mMobileNetworksInfo.setUrl("error");
        activity.checkLaunchNetworkSubscriptionActivity();
    }

    /**
     * Webview type 2 without extended auth cannot proceed, so it shows an error naming the modes
     * the operator does support. Otherwise nothing happens until the wait flag is true and a URL
     * exists.
     */
    protected void checkLaunchNetworkSubscriptionActivity() {
        if (mMobileNetworksInfo.getWebviewType() == 2 && !mMobileNetworksInfo.getExtendedAuthSupport()) {
            EsimLog.dw(TAG, "checkLaunchNetworkSubscriptionActivity: OpenID is required but operator doesn't support openID");
            if (mMobileNetworksInfo.getOfflineSupport() && mMobileNetworksInfo.getQRSupport(mDeviceID)) {
                otherError = "Offline and QR mode supported";
            } else if (mMobileNetworksInfo.getOfflineSupport() && !mMobileNetworksInfo.getQRSupport(mDeviceID)) {
                otherError = "Offline mode supported";
            } else if (!mMobileNetworksInfo.getOfflineSupport() && mMobileNetworksInfo.getQRSupport(mDeviceID)) {
                otherError = "QR mode supported";
            } else {
                otherError = "No subscription mode supported - Contact Operator";
            }
            errorCode = -1;
            showErrorCode = true;
            mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
            runScenarioFlow();
        } else {
            EsimLog.dw(TAG, "checkLaunchNetworkSubscriptionActivity() - doneWaitTimetoWebview : " + doneWaitTimetoWebview);
            if (doneWaitTimetoWebview) {
                String url = mMobileNetworksInfo.getUrl();
                EsimLog.dw(TAG, "checkLaunchNetworkSubscriptionActivity() - url : " + url);
                // Once the wait is done the timer is stopped; with an empty URL the flag stays
                // true, so the next call with a URL goes ahead.
                stopWebviewTimer();

                if (!TextUtils.isEmpty(url)) {
                    doneWaitTimetoWebview = false;
                    // An "error" URL shows the stored failure code as text. "6000" shows the
                    // already-signed-up text without the link, and "4002" gets its own text. A
                    // value such as "2001(403)" is not a number, so errorCode stays -1 and the
                    // text is shown.
                    if ("error".equals(url)) {
                        otherError = startSubscriptionErrorCode;
                        errorCode = -1;
                        showErrorCode = true;
                        // Check if we are getting any failures from server for subscription
                        try {
                            int parseCode = Integer.valueOf(startSubscriptionErrorCode);
                            if (6000 == parseCode) {
                                errorCode = 6000;
                                showErrorCode = false;
                            } else if (4002 == parseCode) {
                                errorCode = 4002;
                            }
                        } catch (NumberFormatException e) {
                        }
                        mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
                        runScenarioFlow();

                    } else {
                        // The webview is launched only during online subscription or service
                        // setup, yet the exit is marked planned in either case.
                        UIStep step = mMobileNetworksInfo.getUIStep();
                        mIsExpectedDestroy = true;
                        if (step == UIStep.UI_PREPARE_ONLINE_SUBSCRIPTION || step == UIStep.UI_SET_UP_SERVICES) {
                            ActivityLauncher.launchNetworkSubscriptionActivity(getContext(), mDeviceID, mFrom, mMobileNetworksInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a fixed exception text with only the skip button. If the lookup gave no operator name,
     * the phone's current network operator name is used.
     */
    private void showMobileNetworkExceptions() { // UI_MOBILE_NETWORKS_EXCEPTIONS
        int exceptionType = mMobileNetworksInfo.getExceptionType();
        EsimLog.d(TAG, "showMobileNetworkExceptions() - exceptionType : " + exceptionType);

        mProgressBar.setVisibility(View.INVISIBLE);
        String operatorName = mMobileNetworksInfo.getOperatorName();

        if (operatorName == null || operatorName.isEmpty()) {
            TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            operatorName = manager.getNetworkOperatorName();
        }

        // Types -5 to -1 each select a text; -1 also shows the not-compatible info link. An
        // unknown type keeps the previous texts.
        switch (exceptionType) {
            case -5:
                mMobileNetworkDesc1.setText(getString(R.string.esim2_error_text_voda_uk));
                mMobileNetworkDesc2.setVisibility(View.GONE);
                break;
            case -4:
                mMobileNetworkDesc1.setText(getString(R.string.esim_watch_ppr_not_allowed, mMobileNetworksInfo.getCarrierName()));
                mMobileNetworkDesc2.setVisibility(View.GONE);
                break;
            case -3:
                mMobileNetworkDesc1.setText(R.string.esim_mobile_service_not_available_error_desc);
                mMobileNetworkDesc2.setText(R.string.esim_mobile_service_not_available_error_desc2);
                break;
            case -2:
                mMobileNetworkDesc1.setText(getString(R.string.esim2_watch_not_supported_by_the_carrier, operatorName));
                mMobileNetworkDesc2.setVisibility(View.INVISIBLE);
                break;
            case -1:
                mMobileNetworkDesc1.setText(getString(R.string.esim2_phone_not_compatible, operatorName));
                mMobileNetworkDesc2.setVisibility(View.GONE);
                mMoreInfoText.setText(mNotCompatibleText);
                mMoreInfoLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        mBottomLayout.setNextButtonEnable(false);
        mBottomLayout.setButtonVisibility(1, View.INVISIBLE);
        mBottomLayout.setPrevButtonEnabled(true);
        mBottomLayout.setButtonText(0, getResources().getString(R.string.sa_account_oobe_skip));
        mBottomLayout.setButtonVisibility(0, View.VISIBLE);

        mCancelListener = CANCEL_NORMAL;
    }

    /**
     * Logs the failure code, then lets setErrorCodesDescription choose the text and whether Retry
     * shows. The info link appears when showErrorCode is set, including code 4002, whose branch
     * hides the layout but sets the flag that shows it again.
     */
    private void showMobileNetworkError() {
        EsimLog.d(TAG, "showMobileNetworkError()");
        SALogUtil.insertSALog(" 537",
                5371L,
                "Failed ",
                String.valueOf(errorCode));

        mDisclaimerDesc.setVisibility(View.GONE);

        mProgressBar.setVisibility(View.INVISIBLE);
        mMobileNetworkDesc2.setVisibility(View.GONE);
        mQRCodeLayout.setVisibility(View.GONE);
        mBtnQrCode.setVisibility(View.GONE);
        mQRCheckboxLayout.setVisibility(View.GONE);
        mBtnOnlineSubscription.setVisibility(View.GONE);

        setErrorCodesDescription();

        if (showErrorCode) {
            mMoreInfoText.setText(mErrorInfoSpanText);
            mMoreInfoLayout.setVisibility(View.VISIBLE);
            showErrorCode = false;
        }
        mBottomLayout.setPrevButtonEnabled(true);
        mBottomLayout.setButtonVisibility(0, View.VISIBLE);
        mBottomLayout.setButtonText(0, getResources().getString(R.string.sa_account_oobe_skip));

        mBottomLayout.setNextButtonEnabled(true);
        mBottomLayout.setButtonText(1, getResources().getString(R.string.button_retry));
        if (isRetryAvailable) {
            mBottomLayout.setButtonVisibility(1, View.VISIBLE);
        } else {
            mBottomLayout.setButtonVisibility(1, View.INVISIBLE);
        }
        // Without a phone SIM, the dialog's OK ends the screen. Otherwise Retry restarts at the
        // precondition check, which after the battery check reaches the lookup and, through
        // mClickRetryButton, repeats it after 2 seconds.
        mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.iw(TAG, "showMobileNetworkError() - RETRY::onClick()");
                if (!CallforwardingUtil.hasPhoneSIM(mDeviceID)) {
                    CommonDialog cd = eSIMUtil.showNoSimDialog(getActivity());
                    cd.setOkBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mIsExpectedDestroy = true;
                            getActivity().finish();
                        }
                    });
                } else {
                    mClickRetryButton = true;
                    if ("setting".equals(mFrom)) {
                        mBottomLayout.setButtonText(0, getResources().getString(R.string.bnr_cancel));
                    } else {
                        mBottomLayout.setButtonText(0, getResources().getString(R.string.sa_account_oobe_skip));
                    }
                    mMobileNetworksInfo.setUIStep(UIStep.UI_CHECK_PRECONDITION);
                    runScenarioFlow();
                }
            }
        });

        // A lost watch link during oobe leaves only skip and shows the info link text.
        if ("oobe".equals(mFrom)) {
            if (isBTDisconnected) { //BT Disconnect handling in OOBE
                EsimLog.dw(TAG, "BT Disconnected state handling");
                mBottomLayout.setButtonVisibility(0, View.VISIBLE);
                mBottomLayout.setButtonVisibility(1, View.INVISIBLE);
                mBottomLayout.setButtonText(0, getResources().getString(R.string.sa_account_oobe_skip));
                mMoreInfoText.setText(mErrorInfoSpanText);

            }
        }
        mCancelListener = CANCEL_NORMAL;

    }

    /**
     * Shows the dialog that ends the setup. Replies are cut off at once by clearing the setup
     * listener and the address dialog handlers, so no later reply advances the flow behind the
     * dialog.
     */
    private void showLowBatteryDialog(Context context) {
        EsimLog.dw(TAG, "showLowBatteryDialog()");

        final CommonDialog lowBatteryErrorDialog = SetupWizardMobileNetworkDialog.showLowBatteryDialog(getActivity());

        lowBatteryErrorDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK is a planned exit; in oobe it also shows the setup notification, reports
                // "skip" and opens the complete screen.
                EsimLog.dw(TAG, "showLowBatteryDialog() OK::onClick()");
                lowBatteryErrorDialog.dismiss();
                mIsExpectedDestroy = true;
                if ("oobe".equals(mFrom)) {
                    showNotification();
                    eSIMUtil.sendFinishNetworkSetup(mDeviceID, "skip");
                    ActivityLauncher.launchCompleteActivity(getActivity(), mDeviceID);
                }
                getActivity().finish();
            }
        });

        if (!getActivity().isFinishing()) {
            lowBatteryErrorDialog.show();
        }

        if (mHostManagerInterface != null) {
            mHostManagerInterface.setESimActivationSetupListener(null);
        }
        if (mESAddressDialog != null) {
            mESAddressDialog.setCancelHandler(null);
            mESAddressDialog.setSingleSelectHandler(null);
        }
    }

    /**
     * Shows the lost-link screen with Retry, which asks HMConnectSwitchManager to reconnect and
     * shows a spinner. The connection listener then restarts the flow once the watch connects.
     */
    private void showBTDisconnected() {
        EsimLog.d(TAG, "showBTDisconnected()");
        mProgressBar.setVisibility(View.INVISIBLE);
        mMobileNetworkDesc2.setVisibility(View.GONE);
        mMobileNetworkDesc1.setText(R.string.esim_bt_disconnected_desc);

        mMoreInfoLayout.setVisibility(View.GONE);
        mQRCodeLayout.setVisibility(View.GONE);
        mBtnQrCode.setVisibility(View.GONE);
        mQRCheckboxLayout.setVisibility(View.GONE);
        mDisclaimerDesc.setVisibility(View.GONE);
        mBtnOnlineSubscription.setVisibility(View.GONE);

        mBottomLayout.setPrevButtonEnabled(true);
        mBottomLayout.setNextButtonEnabled(true);

        if ("setting".equals(mFrom)) {
            mBottomLayout.setButtonText(0, getResources().getString(R.string.bnr_cancel));
        } else {
            mBottomLayout.setButtonText(0, getResources().getString(R.string.sa_account_oobe_skip));
        }
        mBottomLayout.setButtonText(1, getResources().getString(R.string.button_retry));
        mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.iw(TAG, "showBTDisconnected() - RETRY::onClick()");
                //retry connection with Gear
                HostManagerInterface.getInstance().logging(TAG, "onClickConnection() - CONNECTED");

                if (mHMConnectSwitchManager == null) {
                    mHMConnectSwitchManager = new HMConnectSwitchManager(getContext(), mDeviceID);
                }
                mHMConnectSwitchManager.onClickConnection(3, false);
                mBottomLayout.setButtonProgressBarVisibility(1, View.VISIBLE);
                mBottomLayout.setPrevButtonEnabled(false);
                isUserRetryingBTConnection = true;
            }
        });

        mBottomLayout.setButtonVisibility(0, View.VISIBLE);
        mBottomLayout.setButtonVisibility(1, View.VISIBLE);
        mCancelListener = CANCEL_NORMAL;
    }

    /**
     * Sets the error text for the current errorCode. Retry is turned off for every listed code and
     * back on only in the default branch.
     */
    private void setErrorCodesDescription() {

        EsimLog.dw(TAG, "setErrorCodesDescription errorCode = " + errorCode);
        isRetryAvailable = false;

        switch (errorCode) {
            case 114:
                mMobileNetworkDesc1.setText(R.string.esim_too_many_confirmation_code_error_desc);
                mMoreInfoLayout.setVisibility(View.VISIBLE);
                break;

            case 117: // scan QR code when QR code is invalid
                this.isResultFromQRCodeResponse = false;
                mMobileNetworkDesc1.setText(R.string.esim_qrcode_error_desc);
                mMoreInfoLayout.setVisibility(View.GONE);
                break;

            // Code 109 shows the QR text when it follows a QR result, consuming that flag, and the
            // no-profile text with the operator name otherwise.
            case 109:
                if (isResultFromQRCodeResponse == true) {
                    this.isResultFromQRCodeResponse = false;
                    mMobileNetworkDesc1.setText(R.string.esim_qrcode_error_desc);
                    mMoreInfoLayout.setVisibility(View.GONE);
                } else {
                    mMobileNetworkDesc1.setText(getString(R.string.esim_invalid_profile_or_no_profile_error_desc, mMobileNetworksInfo.getOperatorName()));
                    mMoreInfoLayout.setVisibility(View.VISIBLE);
                }
                break;

            case 103:
            case 118:
                mMobileNetworkDesc1.setText(R.string.esim_profile_already_usedin_another_device_error_desc);
                mMoreInfoLayout.setVisibility(View.VISIBLE);
                break;
            case 6000: // AlreadySignedUpForMobileData Case, Plan Change
                mMobileNetworkDesc1.setText(R.string.esim_watch_already_signed_up_for_mobile_data_error_desc1);
                mMobileNetworkDesc2.setText(getString(R.string.esim_watch_already_signed_up_for_mobile_data_error_desc2, mMobileNetworksInfo.getOperatorName()));
                mMobileNetworkDesc2.setVisibility(View.VISIBLE);
                break;

            case 4002:
                mMobileNetworkDesc1.setText(R.string.mobile_network_error_desc);
                mMobileNetworkDesc2.setText(R.string.mobile_networks_more_info_desc);
                mMoreInfoLayout.setVisibility(View.GONE);
                showErrorCode = true;
                break;

            default:
                isRetryAvailable = true;
                mMobileNetworkDesc1.setText(R.string.mobile_network_error_desc);
                mMoreInfoLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Explains that watch software must be updated. Update starts the software update broadcast;
     * skip clears the notification flag that the lookup set for this case.
     */
    private void showFOTAUpdateRequired() {
        EsimLog.d(TAG, "showFOTAUpdateRequired()");
        mProgressBar.setVisibility(View.INVISIBLE);
        mMobileNetworkDesc1.setVisibility(View.VISIBLE);
        mMobileNetworkDesc1.setText(R.string.mobile_service_cant_setup_watchsoftware_desc);
        mMobileNetworkDesc2.setVisibility(View.VISIBLE);
        mMobileNetworkDesc2.setText(R.string.mobile_service_cant_setup_watchsoftware_post_oobe_desc);
        mMoreInfoLayout.setVisibility(View.GONE);
        mQRCodeLayout.setVisibility(View.GONE);
        mBtnQrCode.setVisibility(View.GONE);
        mQRCheckboxLayout.setVisibility(View.GONE);
        mDisclaimerDesc.setVisibility(View.GONE);
        mBtnOnlineSubscription.setVisibility(View.GONE);

        mBottomLayout.setPrevButtonEnabled(true);
        mBottomLayout.setNextButtonEnabled(true);

        if ("setting".equals(mFrom)) {
            mBottomLayout.setButtonText(0, getResources().getString(R.string.bnr_cancel));
        } else {
            mBottomLayout.setButtonText(0, getResources().getString(R.string.sa_account_oobe_skip));
        }

        mBottomLayout.setButtonText(1, getResources().getString(R.string.update_button));
        mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.iw(TAG, "showFOTAUpdateRequired() - UPDATE::onClick()");
                if ("oobe".equals(mFrom)) {
                    eSIMUtil.sendFinishNetworkSetup(mDeviceID, "skip");
                }
                // The broadcast includes stopped packages so a receiver that is not running can
                // still get it, and the update tip preference is turned off.
                SALogUtil.insertSALog("702", 7000L, "Update now");
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.setAction("sec.fotaprovider.action.SOFTWARE_UPDATE");
                BroadcastHelper.sendBroadcast(getContext(), intent);
                HostManagerUtils.setPref(HostManagerUtils.getCurrentDeviceID(getContext()), "gear_fota_recommendation_tip_show", false);
                EsimLog.d(TAG, "sendBroadcast : sec.fotaprovider.action.SOFTWARE_UPDATE");

                mIsExpectedDestroy = true;
                if ("oobe".equals(mFrom)) {
                    ActivityLauncher.launchCompleteActivity(getActivity(), mDeviceID);
                } else if ("setting".equals(mFrom)) {
                    Intent restartIntent = getActivity().getIntent();
                    restartIntent.setClass(getContext(), HMRootActivity.class);
                    startActivity(restartIntent);
                }
                HostManagerInterface.getInstance().setESimActivationSetupListener(null);
                getActivity().finish();
            }
        });

        mBottomLayout.setOnClickButtonListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.iw(TAG, "SKIP:onClick() - From = " + mFrom);
                HostManagerInterface.getInstance().setPreferenceBooleanToCe(eSIMUtil.getSharedPreferenceFileName(mDeviceID, "esim_activation"), "show_esim_notification", false);
                mCancelListener.cancel();
            }
        });

        mBottomLayout.setButtonVisibility(0, View.VISIBLE);
        mBottomLayout.setButtonVisibility(1, View.VISIBLE);
        mCancelListener = CANCEL_NORMAL;
    }

    /**
     * Switches the spinner to a determinate bar at 0; setDownloadProgress then sets values against
     * the bar's maximum.
     */
    private void showDownloadProgress() {
        mProgressBar.setIndeterminate(false);
        mProgressBar.setProgress(0);
    }

    protected void setDownloadProgress(int value) {
        EsimLog.dw(TAG, "setDownloadProgress = " + value);
        mProgressBar.setProgress(value);
    }

    /**
     * Shows the setup notification only when isOperatorKorea is true and the watch has no
     * profiles.
     */
    private void checkShowNotification() {
        if (OperatorFeature.getInstance().isOperatorKorea(getContext(), mDeviceID) && eSIMUtil.getESIMProfileCount(mDeviceID) == 0) {
            EsimLog.dw(TAG, "checkShowNotification() - show notification");
            showNotification();
        }
    }

    /**
     * Sends message 6120 with "setup_network" through the UHM path.
     */
    private void showNotification() {
        EsimLog.dw(TAG, "showNotification()");
        HostManagerInterface.getInstance().sendJSONDataFromUHM(mDeviceID, 6120, "setup_network");
    }

    protected void launchManageMobileNetworkActivity() {
        EsimLog.dw(TAG, "launchManageMobileNetworkActivity()");
        Intent intent = new Intent(getContext(), SetupWizardMobileNetworkManageActivity.class);
        intent.putExtra("deviceid", mDeviceID);
        getContext().startActivity(intent);
    }

    private void updateOneNumberState(String profileId, boolean state) {
        if (state) {
            HostManagerInterface.getInstance().setPreferenceStringToCe("esim_onenumber_status", profileId, "SUPPORT");
        } else {
            HostManagerInterface.getInstance().setPreferenceStringToCe("esim_onenumber_status", profileId, "NOT_SUPPORT");
        }
    }

    /**
     * Sends {"profileId": ..., "state": ...} as message 6123. If the JSON cannot be built, the
     * failure is logged and nothing is sent.
     */
    private void sendProfileActivateToGear(String profileId, String state) {
        EsimLog.dw(TAG, "sendProfileActivateToGear() - state : " + state);
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("profileId", profileId);
            jObject.put("state", state);
            String data = jObject.toString();
            HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceID, 6123, data);
        } catch (JSONException e) {
            EsimLog.e(TAG, "sendProfileActivateToGear() - putting activated : " + state + " occurs exception.");
            e.printStackTrace();
        }
    }

    /**
     * Normal exit: cancels any subscription request and marks the exit planned. In oobe it also
     * may show the notification, reports "skip" and opens the complete screen. It then drops the
     * listener and finishes unless already finishing, logging any exception from finish.
     */
    private final CancelListener CANCEL_NORMAL = new CancelListener() {

        @Override
        public void cancel() {
            EsimLog.dw(TAG, "CANCEL_NORMAL::cancel()");
            mICHostManager.requestCancelSubscription();
            mIsExpectedDestroy = true;
            if ("oobe".equals(mFrom)) {
                checkShowNotification();
                eSIMUtil.sendFinishNetworkSetup(mDeviceID, "skip");
                ActivityLauncher.launchCompleteActivity(getActivity(), mDeviceID);
            }
            HostManagerInterface.getInstance().setESimActivationSetupListener(null);
            if (!getActivity().isFinishing()) {
                try {
                    getActivity().finish();
                } catch (Exception ex) {
                    Log.d(TAG, "Exception : " + ex.toString());
                }
            }
        }
    };

    /**
     * Each step reassigns CANCEL_NORMAL, so skip, cancel and unplanned destroy all end the setup
     * the same way.
     */
    private CancelListener mCancelListener = CANCEL_NORMAL;

    /**
     * Drives the lost-link and reconnect steps from watch connection events delivered between
     * onStart and onStop.
     */
    private final ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            EsimLog.dw(TAG, "onReceive() - mConnectionEvents connected isRetryingBTConnection : " + isUserRetryingBTConnection);
            // A reconnect restarts at the precondition check, but only after a user retry or while
            // the disconnected screen is shown.
            if (isUserRetryingBTConnection
                    || mMobileNetworksInfo.getUIStep().equals(UIStep.UI_MOBILE_NETWORKS_BT_DISCONNECTED)) {
                mMobileNetworksInfo.setUIStep(UIStep.UI_CHECK_PRECONDITION);
                runScenarioFlow();
                isUserRetryingBTConnection = false;
            }
        }

        @Override
        public void onDisconnected() {
            EsimLog.dw(TAG, "onReceive() - mConnectionEvents disconnected isRetryingBTConnection : " + isUserRetryingBTConnection);
            // During a user retry, a disconnect whose last change type is 0 is ignored; any other
            // returns to the disconnected screen and ends the retry.
            if (isUserRetryingBTConnection) {
                if (ConnectionManager.getInstance().getLastChangedType() == 0) {
                    EsimLog.d(TAG, "onDisconnected() BT off and user try to connect, SCS disconnect event should be ignored");
                } else {
                    mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_BT_DISCONNECTED);
                    runScenarioFlow();
                    isUserRetryingBTConnection = false;
                }
            } else {
                EsimLog.dw(TAG, "onReceive() - Gear Disconnected, mFrom : " + mFrom
                        + ", UIStep : " + mMobileNetworksInfo.getUIStep());
                // In oobe, a disconnect after completion opens the welcome screen; earlier it
                // shows the disconnected step with Retry turned off. Other entries show that step
                // unless setup is already past service setup.
                if ("oobe".equals(mFrom)) {
                    if (mMobileNetworksInfo.getUIStep().equals(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED)) {
                        HostManagerUtils.startTUHMWelcomeActivity(getActivity(), mDeviceID);
                    } else {
                        isBTDisconnected = true;
                        isRetryAvailable = false;
                        mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_BT_DISCONNECTED);
                        runScenarioFlow();
                    }
                } else if (!mMobileNetworksInfo.getUIStep().equals(UIStep.UI_SET_UP_SERVICES)
                        && !mMobileNetworksInfo.getUIStep().equals(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED)) {
                    mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_BT_DISCONNECTED);
                    runScenarioFlow();
                }
            }
        }

        @Override
        public void onReceived(Intent intent) {
            HostManagerInterface.getInstance().logging(TAG, "ESIM::onReceived()action = " + intent.getAction());
        }
    };

    /**
     * Shared click handler for the step buttons. Subscribe now starts online subscription, the QR
     * button opens the scanner, the checkbox row toggles the box, and the text link returns to the
     * disclaimer with the link and checkbox hidden.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_online_subscription:
                    SALogUtil.insertSALog("533", 5331L, "Subscribe_now");
                    isSubscribeNowClicked = true;
                    mMobileNetworksInfo.setUIStep(UIStep.UI_PREPARE_ONLINE_SUBSCRIPTION);
                    runScenarioFlow();
                    break;
                case R.id.btn_qr_code:
                    SALogUtil.insertSALog("533", 5332L, "Use_code");
                    launchQRCodeActivity(mDeviceID,mFrom);
                    break;
                case R.id.qr_checkbox_layout:
                    mQRCheckBox.setChecked(mQRCheckBox.isChecked() ? false : true);
                    break;
                case R.id.txt_online_subscription:
                    mMobileNetworksInfo.setUIStep(UIStep.UI_ES_DISCLAMIER);
                    runScenarioFlow();
                    mtxtOnlineSubscription.setVisibility(View.GONE);
                    mtxtonlineSub.setVisibility(View.GONE);
                    mQRCheckboxLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

}
