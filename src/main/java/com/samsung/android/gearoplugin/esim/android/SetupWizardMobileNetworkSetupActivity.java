/*
 * Runs a setup-wizard screen that activates an eSIM profile on a connected wearable, as a state
 * machine. Each step is a UIStep stored in mMobileNetworksInfo, and runScenarioFlow draws
 * whichever step is current. Steps move forward from button clicks, from activity results (QR
 * scan, subscription webview, wireless settings), from delayed timers, and from messages handled
 * by MobileNetworkSetupHandler, which is registered as the activation setup listener. Handlers
 * write shared fields such as errorCode, showErrorCode, otherError and isRetryAvailable, and the
 * error screen and its info dialog read them later. mCancelListener holds the current cancel
 * action, and mIsExpectedDestroy must be set before any deliberate finish or hand-off so that
 * onDestroy does not also run that cancel.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.setting.HMConnectSwitchManager;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CheckboxWithSingleTextLayout;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.CheckServiceData;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SetupWizardMobileNetworkSetupActivity extends Activity
{
	private static final String TAG = SetupWizardMobileNetworkSetupActivity.class.getSimpleName();
	/**
	 * Singleton used for the operator info, subscription, service-status and cancel requests, and
	 * to mirror the phone scenario type held in mMobileNetworksInfo.
	 */
	private ICHostManager mICHostManager;
	/**
	 * Read once in onCreate. While false, the lookup step sends a connect request instead of
	 * asking for operator info. The CONNECTED message sets it to true and reruns the flow.
	 */
	private boolean mEsimManagerConnected;
	/*
	 * UI elements
	 */
	private TextView mMobileNetworkDesc1;
	private TextView mMobileNetworkDesc2;
	private TextView mDisclaimerDesc;
	private LinearLayout mOnlineSubscriptionLayout;
	private LinearLayout mQRCodeLayout;
	private View mQRCheckboxLayout;
	private CheckBox mQRCheckBox;
	private TextView mMoreInfoText;
	private LinearLayout mMoreInfoLayout;
	private LinearLayout mPPRLayout;
	private CheckboxWithSingleTextLayout mPPRCheckboxLayout;
	private SetupwizardBottomLayout mBottomLayout;
	private ProgressBar mProgressBar;

	/**
	 * Created while the activity is constructed, so the Handler binds to that thread's looper. It
	 * serves both as the activation setup listener and as the target of this class's own delayed
	 * timeout messages.
	 */
	private final MobileNetworkSetupHandler mMobileNetworkSetupHandler = new MobileNetworkSetupHandler(this);
	private HostManagerInterface mHostManagerInterface;
	/**
	 * Created lazily and reused. Selecting or cancelling an address dismisses the dialog and sets
	 * this field back to null, so the next request builds a new dialog with the current list.
	 */
	private CustomDialog mESAddressDialog = null;
	private CustomDialog mConfirmationCodeDialog = null;
	private CustomDialog mPPRDialog = null;
	private CustomDialog mInvalidConfirmationCodeDialog = null;
	/**
	 * Set by the 5-second webview timer. The subscription webview launches only when this flag is
	 * true and the URL is non-empty, so whichever of the two arrives last triggers the launch.
	 */
	private boolean doneWaitTimetoWebview;
	/**
	 * Set by Retry on the error screen. It makes the lookup step wait 2 seconds and then re-enter
	 * itself once operator info is already loaded. The flag is cleared on that pass.
	 */
	private boolean mClickRetryButton;
	/**
	 * Cleared when the 60-second download timer starts. An allow-request message or a
	 * download-failed message sets it, and the timeout raises an error only if it is still false.
	 */
	private boolean mDataReceiveFlag;

	private final EsAddressCancelHandler mEsAddressCancelHandler = new EsAddressCancelHandler(this);
	private final EsAddressSelectHandler mEsAddressSelectHandler = new EsAddressSelectHandler(this);
	private final InvalidConfirmationCodeOkHandler mInvalidConfirmationCodeOkHandler
			= new InvalidConfirmationCodeOkHandler(this);

	/**
	 * Request codes for startActivityForResult. The subscription webview result is matched by the
	 * literal 2001 in onActivityResult.
	 */
	private final int REQUEST_QR_CODE = 2000;
	private final int REQUEST_MOBILE_DATA_SETTINGS_CODE = 2002;
	/**
	 * Entry point taken from the intent. The code compares it with "oobe" and "setting". A
	 * "oobe_manageprofile" value is rewritten to "oobe" in onCreate, and any other value skips the
	 * hand-offs that are tied to either name.
	 */
	private String mFrom;
	private String mDeviceID;
	/**
	 * When true, the lookup step goes straight to the set-up-services step, and the service-status
	 * request is tagged with the offline configuration type.
	 */
	private boolean mRetry;
	private MobileNetworksInfo mMobileNetworksInfo;
	private boolean isFromManageProfile;
	/**
	 * Holds the pending webview timer so that stopWebviewTimer can cancel it from onStop or when a
	 * response arrives first.
	 */
	private Handler mWaitTimeToWebview = null;
	/**
	 * Shared between the progress thread and setDownloadProgress. Setting it to 100 ends the
	 * thread's loop.
	 */
	private int progressStatus = 0;
	private Handler progressHandler = null;
	/**
	 * Chooses the welcome text (true) or the activation-delayed text (false) on the completed
	 * screen. Service-status results, one-number messages and profile activation set it.
	 */
	private boolean mIsActivationCompleted = false;
	/**
	 * Controls whether Retry is visible on the error screen. setErrorCodesDescription first resets
	 * it to false, and only its default case restores it from isRetryHidden.
	 */
	private boolean isRetryAvailable = true;
	private boolean isRetryHidden = false;
	/**
	 * Text shown as the error code in the info dialog whenever errorCode is -1. Any other
	 * errorCode replaces it with that number.
	 */
	private String otherError = "Error!!";
	/**
	 * Formatted failure code from a failed subscription, such as "3000(12)". It is copied into
	 * otherError when the URL is the "error" marker.
	 */
	private String startSubscriptionErrorCode = null;
	private boolean isSubscribeNowClicked = false;
	/**
	 * -1 means no numeric code, so otherError is shown. setErrorCodesDescription switches on this
	 * value to choose the error text.
	 */
	private int errorCode;
	/**
	 * When false, onDestroy runs the current cancel action. Every deliberate hand-off sets it to
	 * true first, and onStart sets it back to false when the screen returns.
	 */
	private boolean mIsExpectedDestroy = false;
	/**
	 * Makes the error screen show the tappable "more info" text. showMobileNetworkError clears it
	 * after use, so each error has to set it again.
	 */
	private boolean showErrorCode;
	private boolean isIPAuthRequired = false;
	/**
	 * Set when the webview result carries an error code. The completed screen then hides its
	 * descriptions and logs that the profile was not prepared.
	 */
	private boolean profileNotPreparedError = false;
	/**
	 * Set when a QR scan result arrives. Error 109 then shows the QR error text instead of the
	 * invalid-profile text, and the flag is cleared once it has been used.
	 */
	private boolean isResultFromQRCodeResponse = false;
	/**
	 * Built once in initView. Its clickable span opens the error info dialog, and the error screen
	 * reuses it as the "more info" text.
	 */
	private SpannableStringBuilder errorInfoSpanText = null;
	/**
	 * Once set, the info dialog reports the fixed code 7400, and in OOBE the error screen offers
	 * only Skip.
	 */
	private boolean isBTDisconnected;
	private HMConnectSwitchManager mHMConnectSwitchManager;
	/**
	 * True between a Retry tap on the disconnected screen and the next connect or disconnect
	 * event. While it is true, a disconnect of changed type 0 is ignored.
	 */
	private boolean isUserRetryingBTConnection = false;

	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears both timer-related flags so that a new instance never launches the webview or
		// waits for a retry left over from an earlier run.
		doneWaitTimetoWebview = false;
		mClickRetryButton = false;
		mICHostManager = ICHostManager.getInstance();
		mEsimManagerConnected = mICHostManager.getEsimManagerConnected();

		// Reads the target device, the entry point and the retry flag. With no intent, all three
		// keep their defaults (null, null, false).
		Intent intent = getActivity().getIntent();
		if (null != intent) {
			mDeviceID = intent.getStringExtra("deviceid");
			mFrom = intent.getStringExtra("from");
			mRetry = intent.getBooleanExtra("retry", false);
		}

		EsimLog.i(TAG, "onCreate() - mFrom : " + mFrom + ", mRetry : " + mRetry);

		mMobileNetworksInfo = new MobileNetworksInfo();
		// On a retry the profile id comes from the intent extra if present, otherwise from
		// eSIMUtil. A null id leaves the model unchanged.
		if (mRetry) {
			String provisioningProfileId;
			if (null != intent && intent.hasExtra("provisioning_needed_profile_id")) {
				provisioningProfileId = intent.getStringExtra("provisioning_needed_profile_id");
			} else {
				provisioningProfileId = eSIMUtil.getProvisioningNeededProfileId(getContext());
			}
			EsimLog.d(TAG, "onCreate() - retry case - set profileId : " + provisioningProfileId);
			if (null != provisioningProfileId) {
				mMobileNetworksInfo.setProfileId(provisioningProfileId);
			}
		}

		// The manage-profile entry is treated as OOBE but starts at the lookup step, and it later
		// skips the operator-info reset and the multi-profile redirect.
		if ("oobe_manageprofile".equals(mFrom)) {
			mFrom = "oobe";
			mMobileNetworksInfo.setUIStep(UIStep.UI_CHECK_LOOK_UP_SERVER);
			isFromManageProfile = true;
		} else {
			isFromManageProfile = false;
		}
		initView();
		updateImsiValueToPreference();
		mHostManagerInterface = HostManagerInterface.getInstance();
		// The listener is set before connecting, so messages produced during connection already
		// reach this screen's handler.
		mHostManagerInterface.setESimActivationSetupListener(mMobileNetworkSetupHandler);
		// Starts the flow directly if the host manager is up. Otherwise the flow starts from the
		// connect callback.
		if (!mHostManagerInterface.IsAvailable()) {
			connectHostManager();
		} else {
			initAfterHostManagerConnected();
		}

	}

	/**
	 * Returns this instance, so code inside anonymous listeners can pass the activity or context
	 * without a qualified this.
	 */
	private final Activity getActivity()
	{
		return this;
	}

	private final Context getContext()
	{
		return this;
	}

	/**
	 * Queues the connected callback before calling init, so the callback is already waiting when
	 * the connection completes and initAfterHostManagerConnected runs from it.
	 */
	private void connectHostManager()
	{
		EsimLog.d(TAG, "connectHostManager()");
		mHostManagerInterface.addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
			@Override
			public void onConnected() {
				EsimLog.d(TAG, "HostManagerInterface: onConnected()");
				initAfterHostManagerConnected();
			}
		}, 0);
		mHostManagerInterface.init(HostManagerApplication.getAppContext());
	}

	/**
	 * Reached either directly from onCreate or from the connect callback. It clears stale operator
	 * data (and one-number data for OOBE) before the first runScenarioFlow call reads it.
	 */
	private void initAfterHostManagerConnected()
	{
		EsimLog.d(TAG, "initAfterHostManagerConnected()");
		if (!isFromManageProfile) {
			eSIMUtil.resetOperatorInfo();
			if ("oobe".equals(mFrom)) {
				eSIMUtil.resetOneNumberInfo();
			}
		}

		runScenarioFlow();
	}

	private void updateImsiValueToPreference()
	{
		ICHostManager.getInstance().updateImsiValueToPreference();
	}

	private void initView() {
		setContentView(R.layout.mobile_network_setup);

		try {
			// A failure while adjusting the logo margin is only printed, so layout setup
			// continues.
			HostManagerUtils.adjustLogoMargin(findViewById(R.id.app_logo));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(
					getResources().getColor(R.color.daynight_dark_theme_background));
		}

		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mMobileNetworkDesc1 = (TextView)findViewById(R.id.mobile_network_desc1);
		mMobileNetworkDesc2 = (TextView)findViewById(R.id.mobile_network_desc2);
		mDisclaimerDesc = (TextView)findViewById(R.id.mobile_network_disclaimer_desc);

		mOnlineSubscriptionLayout = (LinearLayout)findViewById(R.id.online_subscription_layout);
		TextView onlineSubscriptionText = (TextView)findViewById(R.id.online_subscription_text);
		/* SA log : Subscribe now */
		onlineSubscriptionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks that the user chose to subscribe online, which changes the wording in
				// showPreparingOnlineSubscription, then jumps to that step.
				SALogUtil.insertSALog("533", 5331L, "Subscribe_now");
				isSubscribeNowClicked = true;
				mMobileNetworksInfo.setUIStep(UIStep.UI_PREPARE_ONLINE_SUBSCRIPTION);
				runScenarioFlow();
			}
		});

		// Underlines the whole label so it reads as a link. The same is done for the QR label
		// below.
		SpannableString content = new SpannableString(onlineSubscriptionText.getText());
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		onlineSubscriptionText.setText(content);

		mQRCodeLayout = (LinearLayout)findViewById(R.id.qr_code_layout);
		TextView QRCodeText = (TextView)findViewById(R.id.qr_code_text);
		/* SA log : Use code */
		QRCodeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SALogUtil.insertSALog("533", 5332L, "Use_code");
				// Opens the QR scanner. Its result returns through onActivityResult with
				// REQUEST_QR_CODE.
				launchQRCodeActivity(mDeviceID, mFrom);
			}
		});

		mQRCheckboxLayout = (View)findViewById(R.id.qr_checkbox_layout);
		mQRCheckBox = (CheckBox)findViewById(R.id.qr_checkbox);
		// Tapping anywhere on the row toggles the checkbox, which the disclaimer's Next button
		// reads to choose the QR path.
		mQRCheckboxLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mQRCheckBox.setChecked(!mQRCheckBox.isChecked());
			}
		});

		mMoreInfoText = (TextView)findViewById(R.id.more_info_desc);
		String strDeviceInfo = getString(R.string.mobile_networks_more_info_device);
		// Combines the main text with a second sentence that has the device-info words inserted as
		// a format argument. The link span is placed over those words.
		String strErrorInfoDesc =
				getString(R.string.mobile_networks_more_info_desc) +
				" " + getString(R.string.mobile_networks_more_info_desc2, strDeviceInfo);

		// Finds where the device-info words begin in the combined text. If they are not found, it
		// falls back to the position of the format marker in the raw second sentence.
		int startIndexOfDeviceInfo = strErrorInfoDesc.indexOf(strDeviceInfo);
		if (startIndexOfDeviceInfo < 0) {
			startIndexOfDeviceInfo =
					getString(R.string.mobile_networks_more_info_desc2).indexOf("%");
		}
		EsimLog.d(TAG, "Start index for DEVICE INFO: " + startIndexOfDeviceInfo);
		errorInfoSpanText = new SpannableStringBuilder(strErrorInfoDesc);
		// Tapping the span opens the error info dialog. updateDrawState gives it the link color
		// and an underline.
		errorInfoSpanText.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				showErrorInfoDialog();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(getResources().getColor(R.color.eula_link_color));
				ds.setUnderlineText(true);
			}
		}, startIndexOfDeviceInfo, strErrorInfoDesc.indexOf(strDeviceInfo)+strDeviceInfo.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// LinkMovementMethod is what delivers taps to ClickableSpan. Without it the "more info"
		// link would not respond.
		mMoreInfoText.setMovementMethod(LinkMovementMethod.getInstance());
		mMoreInfoText.setAutoLinkMask(Linkify.WEB_URLS);
		mMoreInfoText.setClickable(true);

		SpannableString content1 = new SpannableString(QRCodeText.getText());
		content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
		QRCodeText.setText(content1);

		mMoreInfoLayout = (LinearLayout)findViewById(R.id.more_info_layout);

		mPPRLayout = (LinearLayout)findViewById(R.id.ppr_info_layout);
		mPPRCheckboxLayout = (CheckboxWithSingleTextLayout)findViewById(R.id.ppr_info_checkbox_layout);

		mBottomLayout = (SetupwizardBottomLayout)findViewById(R.id.layout_bottom_button);
		// Button 0 is Skip or Cancel and starts visible. Button 1 stays hidden until a step needs
		// Next, Download, Retry or Update.
		mBottomLayout.setButtonVisibility(0, View.VISIBLE);
		mBottomLayout.setButtonVisibility(1, View.INVISIBLE);
		mBottomLayout.setOnClickButtonListener(0, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EsimLog.i(TAG, "SKIP:onClick() - From = " + mFrom);
				// The listener reads mCancelListener when clicked, so whichever cancel action the
				// current step installed is the one that runs.
				insertSAlogs(mMobileNetworksInfo.getUIStep());
				mCancelListener.cancel();
			}
		});

		// From settings, button 0 reads Cancel instead of its default text.
		if ("setting".equals(mFrom)) {
			mBottomLayout.setButtonText(0,
					getResources().getString(R.string.bnr_cancel));
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Lets the layout draw under a transparent status bar.
			getActivity().getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
		}

		if (Build.VERSION.SDK_INT >= 24) {

			Log.d(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());

			// In multi-window mode the light status-bar flag is removed and the in-layout action
			// bar replaces the title view.
			if (getActivity().isInMultiWindowMode()) {
				getActivity().getWindow().getDecorView().setSystemUiVisibility(
						getActivity().getWindow().getDecorView().getSystemUiVisibility()
								& ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				HostManagerUtils.setMultiViewActionbar(getActivity(), findViewById(R.id.mobile_network_progress));
				findViewById(R.id.actionbar_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.mobile_network_title).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds a dialog with the phone and wearable model numbers, the secondary device EID, the
	 * host and plugin versions, the wearable software version and an error code. It offers copy to
	 * the clipboard and share as plain text.
	 */
	private void showErrorInfoDialog()
	{
		final CommonDialog cd = new CommonDialog(getContext(), 1, 13, 6);
		cd.createDialog();
		cd.setTitle(getResources().getString(R.string.mobile_network_view_more_title));

		String secondaryDeviceModelNumber="";
		// If no wearable status is available, the model line for the wearable stays empty.
		DeviceInfo mDeviceInfo = HostManagerInterface.getInstance().getWearableStatus(mDeviceID);

		if(mDeviceInfo!=null)
		{
			secondaryDeviceModelNumber=mDeviceInfo.getModelNumber();
		}


		String primaryDeviceModelNumber =Build.MODEL;
		StringBuilder sb=new StringBuilder();
		// Model numbers are joined with a newline, phone first and wearable second. Versions below
		// follow the same newline layout, host app first and plugin second.
		sb.append(primaryDeviceModelNumber).append("\n").append(secondaryDeviceModelNumber);
		String modelNumberString = sb.toString();

		String btAddress  = HostManagerUtils.getCurrentDeviceID(getContext());

		if (btAddress == null)
		{
			btAddress = HostManagerUtils.getCurrentDeviceID(getActivity());
		}
		Log.d(TAG,"mBTAddress : "+btAddress);
		String secondaryDeviceeID=eSIMUtil.getSecondaryDeviceEID();
		 String pluginVersion = Utilities.getpackageVersionName(getContext(),
				getContext().getPackageName());
		String version = Utilities.getpackageVersionName(getContext(),
				HostManagerApplication.getTuhmPackageName());
		String versionString = version + "\n" + pluginVersion;
		String softwareVersion = HostManagerInterface.getInstance()
				.getPreferenceWithFilename(mDeviceID, "bnr_deviceinfo", "SOFTWARE_VERSION");

		Log.d(TAG,"device info::"+"onClick() - model number: " + modelNumberString + " version: "
				+ versionString + " Software version: " + softwareVersion + " Error Code: "+errorCode);
		// A numeric error code replaces the last text error. For example, errorCode 8400 puts
		// "8400" into the dialog, while -1 keeps otherError as it is.
		if(errorCode !=-1)
		otherError=Integer.toString(errorCode);
		// A Bluetooth disconnection overrides any earlier code with 7400.
		if(isBTDisconnected)
		{
			EsimLog.d(TAG, "updating errorCode in the case of BT Disconnection");
			otherError = Integer.toString(7400);
		}
		cd.setEsimErrorDialogSubTexts(modelNumberString,secondaryDeviceeID,versionString,softwareVersion,otherError);

		// The text is captured once after the dialog is filled, so Copy and Share send the same
		// content even if the fields change later.
		final String errorCodeText = cd.getCompleteTextFromTheDialogEsim();
		cd.setTextToMidBtn(
				getResources().getString(R.string.mobile_network_view_more_share_btn_txt));
		cd.setTextToOkBtn(
				getResources().getString(R.string.mobile_network_view_more_copy_btn_txt));

		// The OK button acts as Copy. It puts the text on the clipboard and shows a toast, and the
		// dialog stays open.
		cd.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EsimLog.i(TAG,"device info::"+" OK::onClick()");
                 /*this line is copying the data to clipboard*/
				ClipboardManager clipboard = (ClipboardManager)

						getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("ERROR",errorCodeText);
				clipboard.setPrimaryClip(clip);
				Toast.makeText(getContext(),
						getText(R.string.esim_copied_to_clipboard), Toast.LENGTH_SHORT).show();

			}
		});

		cd.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cd.dismiss();
			}
		});

		// The middle button shares the text through an ACTION_SEND chooser with type text/plain.
		cd.setMidBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EsimLog.i(TAG, "device info::" + " CANCEL::onClick()");

				/*this line is for sharing the dialog text content */
				final Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, errorCodeText);
				sendIntent.setType("text/plain");
				startActivity(sendIntent);

			}
		});
		// Shows the dialog only while the activity is not finishing, which avoids attaching a
		// window to a closing activity.
		if (!getActivity().isFinishing()) {
			cd.show();
		}
	}


	/**
	 * Sends an analytics event only for these three steps. Skipping from any other step records
	 * nothing here.
	 */
	private void insertSAlogs(UIStep currentUIStep) {
		switch (currentUIStep) {
			/* SA log : Skip @Check eligibility */
			case UI_CHECK_PRECONDITION:
				SALogUtil.insertSALog("531", 5311L, "Skip");
				break;

			/* SA log : Skip @Select activation method */
			case UI_SELECT_ACTIVATION_METHOD:
				SALogUtil.insertSALog("533", 5333L, "Skip");
				break;

			/* SA log : Later @Confirm download profile */
			case UI_CONFIRM_DOWNLOAD_PROFILE:
				SALogUtil.insertSALog("534", 5342L, "Later");
				break;
		}
	}

	@Override
	public void onStart() {

		// Registers the listener again on each start, because completion and cancel paths clear
		// it. Also marks that this screen is alive again after a deliberate hand-off such as the
		// QR scanner.
		mHostManagerInterface.setESimActivationSetupListener(mMobileNetworkSetupHandler);
		mIsExpectedDestroy = false;
		EsimLog.i(TAG, "onStart()");
		// Resume the online subscription step when coming back to this screen.
		if (mMobileNetworksInfo.getUIStep() == UIStep.UI_PREPARE_ONLINE_SUBSCRIPTION) {
			// Returning from the background restarts the subscription request and its 5-second
			// timer, because onStop cancelled the earlier timer.
			runScenarioFlow();
		}
		// Connection events are received only while the screen is started. onStop unsubscribes.
		ConnectionManager.getInstance().subscribe(mConnectionEvents);
		super.onStart();
	}

	@Override
	public void onStop() {
		EsimLog.i(TAG, "onStop()");
		ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
		super.onStop();
		// Cancels the pending webview launch so the webview does not open while this screen is not
		// visible.
		stopWebviewTimer();
	}

	@Override
	public void onDestroy() {
		EsimLog.d(TAG, "onDestory()");
		super.onDestroy();
		// Resets the phone scenario type in the model and in ICHostManager, so a later flow starts
		// from type 0.
		mMobileNetworksInfo.setPhoneScenarioType(0);
		mICHostManager.setPhoneScenarioType(0);

		if (mESAddressDialog != null) {
			mESAddressDialog.dismiss();
		}
		if (mConfirmationCodeDialog != null) {
			mConfirmationCodeDialog.dismiss();
		}

		// An unplanned destruction, with no hand-off having set the flag, runs the current cancel
		// action, which cancels the subscription and in OOBE skips ahead.
		if (!mIsExpectedDestroy) {
			mCancelListener.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		EsimLog.d(TAG, "onBackPressed - mFrom : "+ mFrom);
		// Back is ignored in OOBE. Only Skip can leave the wizard there.
		if (!"oobe".equals(mFrom)) {
			super.onBackPressed();
		}
	}

	@Override
	public void onUserLeaveHint() {
		EsimLog.i(TAG, "onUserLeaveHint() - mFrom : " + mFrom);
		// In OOBE, leaving the app sends the background notice for the device, except when the
		// operator check on the operator name matches.
		if ("oobe".equals(mFrom) && !eSIMUtil.isVerizonOperatorCarrier(
				mMobileNetworksInfo.getOperatorName())) {
			eSIMUtil.sendESIMBackground(mDeviceID);
		}
	}

	/**
	 * Continues to the lookup step unless either battery is low. Low means the phone check returns
	 * true or the wearable reports 0 to 15. For example, 15 shows the dialog, 16 continues if the
	 * phone is fine, and -1 counts as not low.
	 */
	private void handleBatteryLevel (int gearBatteryLevel) {
		EsimLog.d(TAG, "handleBatteryLevel() - gearBatteryLevel : " + gearBatteryLevel);
		/*
		* If phone or gear battery is 15% or less,
		* user needs to charge and show popup
		*/
		boolean isGearBatteryLow = (gearBatteryLevel >= 0 && gearBatteryLevel <= 15);
		if(eSIMUtil.isDeviceBatteryLow(getContext()) || isGearBatteryLow)
		{
			showLowBatteryDialog(getContext());
		} else {
			mMobileNetworksInfo.setUIStep(UIStep.UI_CHECK_LOOK_UP_SERVER);
			runScenarioFlow();
		}

	}

	/**
	 * Shows the searching text and asks the wearable for its battery level. The
	 * GEAR_BATTERY_LEVEL_INFO reply continues the flow through handleBatteryLevel. Without the
	 * host manager no request is sent, and the screen waits.
	 */
	private void checkPrecondition()
	{
		EsimLog.d(TAG, "checkPrecondition() - mFrom : " + mFrom);
		mMobileNetworkDesc1.setText(R.string.mobile_networks_search_desc);
		mMobileNetworkDesc2.setText(R.string.mobile_networks_search_info);
		mMobileNetworkDesc2.setVisibility(View.VISIBLE);
		mMoreInfoLayout.setVisibility(View.GONE);
		if (mHostManagerInterface.IsAvailable()) {
			eSIMUtil.sendGearBatteryLevelRequest(mDeviceID);
		}
	}

	/**
	 * Resolves where to go after the lookup. It either asks for what is still missing (connection,
	 * operator info) and waits for the reply message, or routes by entry point and the profiles
	 * already on the wearable.
	 */
	private void showCheckLookupServer() {
		EsimLog.d(TAG, "showCheckLookupServer() - mFrom : " + mFrom);
		mMobileNetworkDesc1.setText(R.string.mobile_networks_search_desc);
		mMobileNetworkDesc2.setText(R.string.mobile_networks_search_info);
		mDisclaimerDesc.setVisibility(View.GONE);
		mMoreInfoLayout.setVisibility(View.GONE);

		mBottomLayout.setButtonVisibility(1, View.INVISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		// Earlier steps may have installed CANCEL_CONFIRM. Lookup cancels with the plain action.
		mCancelListener = CANCEL_NORMAL;

		int profileCount = eSIMUtil.getESIMProfileCount();
		// When the wearable already has profiles (outside manage-profile), going back is disabled.
		if (!isFromManageProfile && profileCount > 0) {
			mBottomLayout.setPrevButtonEnabled(false);
		} else {
			mBottomLayout.setPrevButtonEnabled(true);
		}
		if (!mEsimManagerConnected) {
			// Each branch below either sends one request and returns to wait for its message, or
			// decides the next step. The checks are ordered so a missing connection is handled
			// before missing operator info.
			EsimLog.i(TAG, "showCheckLookupServer() - mEsimManagerConnected : "
					+ mEsimManagerConnected);
			eSIMUtil.sendEsimManagerConnected(getContext());
		} else if (!mMobileNetworksInfo.getLoadAllInfo()) {
			// Marks scenario type 1 for the operator-info lookup. GET_OPERATOR_INFO then calls
			// handleOperatorInfo, which reruns the flow.
			mMobileNetworksInfo.setPhoneScenarioType(1);
			mICHostManager.setPhoneScenarioType(1);
			/* Get operator info. */
			EsimLog.i(TAG, "showCheckLookupServer() - look-up server info. is not ready.");
			mICHostManager.requestOperatorInfo(mDeviceID);
		} else if (mClickRetryButton) {
			// After Retry, waits 2 seconds before re-entering this method. The flag is cleared
			// here, so the next pass takes the routing branch.
			setShowLookUpTimer();
			mClickRetryButton = false;
		} else {
			// A non-zero supported-gear value resets every support flag to false while keeping
			// that value, so later steps offer no setup method.
			if (mMobileNetworksInfo.getSupportedGear() != 0) {
				mMobileNetworksInfo.setMobileNetworksInfo(false, false, false, false, false, false, mMobileNetworksInfo.getSupportedGear());
			}
			EsimLog.d(TAG, "Some way to setup is supported so following the flow.");
			if ("setting".equals(mFrom)) {
				checkFlowAfterLookupServer();
			} else if ("oobe".equals(mFrom)) {
				// Gear FOTA version update needed case for OOB
				if(mMobileNetworksInfo.getSupportedGear() == -2) {
					// A value of -2 requests the notification preference and routes OOBE to the
					// firmware-update step.
					HostManagerInterface.getInstance().setPreferenceBooleanToCe(
							"esim_activation", "show_esim_notification", true);
					mMobileNetworksInfo.setUIStep(UIStep.UI_FOTA_UPDATE_REQUIRED);
					runScenarioFlow();
				}
				// Gear already has profiles
				else if(!isFromManageProfile && profileCount != 0 && null != eSIMUtil.getEsimProfileList()) {
					/*
						- One profile which is not a provisioning profile : retry the setup services
						- ES supported : check one number
						- Otherwise : if the enabled profile matches the phone SIM, the setup is completed,
						  else go to the multi profile screen
					 */
					if (profileCount == 1) {
						// A single profile that is not the provisioning profile is treated as a
						// retry, so the flow goes straight to setting up services.
						String downloadedProfileId = mMobileNetworksInfo.getProfileId();
						if (!eSIMUtil.isProvisioningProfile(getContext(), downloadedProfileId)) {
							mRetry = true;
							checkFlowAfterLookupServer();
							return;
						}
					}
					// When ES is supported and the carrier check does not match, this is scenario
					// type 3. One ES address sends the one-number check at once. More than one
					// opens the picker, whose select handler sends the same request.
					if (!eSIMUtil.isChinaOperatorCarrier(getContext(), mDeviceID)
							&& mMobileNetworksInfo.getESSupport()) {
						mMobileNetworksInfo.setPhoneScenarioType(3);
						mICHostManager.setPhoneScenarioType(3);
						ArrayList<String> esAdrList = mMobileNetworksInfo.getESAdr();
						if (null != esAdrList && esAdrList.size() > 1) {
							createESAddressDialog(esAdrList);
						} else {
							mICHostManager.requestCheckServiceStatus(
									mDeviceID,
									"CHECK_ONE_NUMBER",
									null,
									null,
									null,
									mMobileNetworksInfo.getSelectedESAdr(),
									null,
									null
							);
						}
					} else {
						// Otherwise setup counts as complete only when the enabled profile's MCC
						// and MNC both match the selected phone SIM. Any missing piece or mismatch
						// falls through to the multi-profile screen.
						ProfileInfo profileInfo = eSIMUtil.getEnabledProfileInfo();
						if (null != profileInfo) {
							SimInfo selectedSim = eSIMUtil.getSelectedPhoneSim(getContext(), mDeviceID);
							if (null != selectedSim) {
								EsimLog.d(TAG, "compare provider - Gear Profile : " + profileInfo
										+ " / Phone :  {mcc : " + selectedSim.getMcc() + ", mnc : " + selectedSim.getMnc() + "}");
								if (CallforwardingUtil.compareValue(selectedSim.getMcc(), profileInfo.getMcc()) &&
										CallforwardingUtil.compareValue(selectedSim.getMnc(), profileInfo.getMnc())) {
									mIsActivationCompleted = true;
									sendOneNumberState(mMobileNetworksInfo.getCallForkingStatusFromSGC());
									mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED);
									runScenarioFlow();
									return;
								}
							}
						}
						EsimLog.d(TAG, "Enabled Profile and Phone provider is not same");
						// The hand-off is marked as expected before finishing, so onDestroy does
						// not run the cancel action.
						mIsExpectedDestroy = true;
						eSIMUtil.launchMultiProfileActivity(getActivity(), mDeviceID, "oobe");
						getActivity().finish();
					}
				} else {
					checkFlowAfterLookupServer();
				}
			}
		}
	}

	/**
	 * Defers a new lookup pass by 2000 ms on the calling thread's looper. The Runnable is not
	 * tracked, so it cannot be cancelled.
	 */
	private void setShowLookUpTimer()
	{
		EsimLog.d(TAG,  "setShowLookUpTimer()");
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showCheckLookupServer();
			}
		}, 2000);
	}

	/**
	 * Shows the ES disclaimer with Next. The QR opt-in checkbox appears only when QR is supported.
	 */
	private void showDisclaimerScreen(){
		EsimLog.i(TAG, "showDisclaimerScreen()");

		mProgressBar.setVisibility(View.INVISIBLE);

		mMobileNetworkDesc1.setVisibility(View.VISIBLE);
		mMobileNetworkDesc1.setText(R.string.mobile_networks_search_info_desc);

		mMobileNetworkDesc2.setVisibility(View.GONE);
		mDisclaimerDesc.setVisibility(View.VISIBLE);
		mOnlineSubscriptionLayout.setVisibility(View.GONE);
		mQRCodeLayout.setVisibility(View.GONE);
		mMoreInfoLayout.setVisibility(View.GONE);
		mPPRLayout.setVisibility(View.GONE);

		if (mMobileNetworksInfo.getQRSupport()) {
			mQRCheckboxLayout.setVisibility(View.VISIBLE);
		} else {
			mQRCheckboxLayout.setVisibility(View.GONE);
		}

		mBottomLayout.setButtonVisibility(0, View.VISIBLE);
		mBottomLayout.setPrevButtonEnabled(true);
		mBottomLayout.setButtonVisibility(1, View.VISIBLE);
		mBottomLayout.setNextButtonEnabled(true);
		mBottomLayout.setButtonText(1, getResources()
				.getString(R.string.bnr_next));

		// A profile deactivated with no reuse forces subscription type 0, which
		// requestStartSubscription turns into a change-subscription request.
		if (eSIMUtil.isProlfileDeactivatedNoReuse()) {
			/*
			* Not to use disable flow for DEACTIVATED_NO_REUSE case
			*/
			EsimLog.d(TAG, "showDisclaimerScreen() - profile DEACTIVATED_NO_REUSE case");
			mMobileNetworksInfo.setSubscriptionType(0);
		}

		mBottomLayout.setOnClickButtonListener(1,
				new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EsimLog.d(TAG, "setOkBtnListener()::next onClick()");
				// Next opens the QR scanner if the user opted in and QR is supported. Otherwise it
				// searches for a profile on the server step.
				if (mMobileNetworksInfo.getQRSupport() && mQRCheckBox.isChecked()) {
					EsimLog.d(TAG, "setOkBtnListener() - move to the QR scenario");
					launchQRCodeActivity(mDeviceID, mFrom);
				} else {
					mMobileNetworksInfo.setUIStep(UIStep.UI_SEARCH_PROFILE_SM_DP_SERVER);
					runScenarioFlow();
				}
			}
		});
	}

	/**
	 * Chooses the first setup step once lookup data is loaded, then runs it.
	 */
	private void checkFlowAfterLookupServer()
	{
		EsimLog.i(TAG, "checkFlowAfterLookupServer()");
		mBottomLayout.setButtonVisibility(0, View.VISIBLE);
		mBottomLayout.setButtonVisibility(1, View.INVISIBLE);
		if (mRetry) {
			/* this is the retrying case : go directly to setup services*/
			mMobileNetworksInfo.setUIStep(UIStep.UI_SET_UP_SERVICES);
			runScenarioFlow();
		} else {
			/*
			* 1. Subscription type 5 or 7 : select activation method.
			* 2. China operator or ES not supported : search profile on SM-DP+ server.
			* 3. Otherwise : ES disclaimer.
			*/
			if (mMobileNetworksInfo.isSubscriptionFiveOrSeven()) {
				// The checks run in order: subscription type 5 or 7, then the carrier check or no
				// ES support, then the disclaimer. A type-5 subscription selects the method even
				// when ES is unsupported.
				mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
			} else if (eSIMUtil.isChinaOperatorCarrier(getContext(), mDeviceID)
					|| !mMobileNetworksInfo.getESSupport()) {
				mMobileNetworksInfo.setUIStep(UIStep.UI_SEARCH_PROFILE_SM_DP_SERVER);
			} else {
				mMobileNetworksInfo.setUIStep(UIStep.UI_ES_DISCLAMIER);
			}
			runScenarioFlow();
		}
	}


	/**
	 * Single dispatch point for every step. The precondition step runs without a network check.
	 * Any other step turns into the error step, with errorCode 8400, when the phone has neither
	 * Wi-Fi nor mobile data.
	 */
	private void runScenarioFlow()
	{
		UIStep currentUIStep = mMobileNetworksInfo.getUIStep();
		EsimLog.i(TAG, "runScenarioFlow() - UIStep : " + currentUIStep);
		if (currentUIStep == UIStep.UI_CHECK_PRECONDITION) {
			Log.d(TAG, "UI check precondition");
			checkPrecondition();

		} else {
			/* Check network connection */
			if (!checkNetworkConnectivity()) {
				// Both the stored step and the local copy are changed, so the switch below draws
				// the error screen at once.
				mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
				currentUIStep = UIStep.UI_MOBILE_NETWORKS_ERROR;
			}

			switch (currentUIStep)
			{
				case UI_CHECK_PRECONDITION:
					break;
				case UI_SELECT_ACTIVATION_METHOD:
					Log.d(TAG, "UI Select activation method");
					showSelectActivationMethod();
					break;
				case UI_CONFIRM_DOWNLOAD_PROFILE:
					Log.d(TAG, "UI Confirm download profile");
					showConfirmDownloadProfile();
					break;
				case UI_CHECK_LOOK_UP_SERVER:
					Log.d(TAG, "UI check look up server");
					showCheckLookupServer();
					break;
				case UI_ES_DISCLAMIER:
					Log.d(TAG, "UI ES disclamier");
					showDisclaimerScreen();
					break;
				case UI_SEARCH_PROFILE_SM_DP_SERVER:
					Log.d(TAG, "UI Search profile SM-DP+ server");
					showSearchProfileSMDPServer();
					break;
				case UI_PREPARE_ONLINE_SUBSCRIPTION:
					Log.d(TAG, "UI Prepare online subscription");
					showPreparingOnlineSubscription();
					break;
				case UI_PREPARE_DOWNLOAD_PROFILE:
					Log.d(TAG, "UI Prepare download profile");
					showPrepareDownloadProfile();
					break;
				case UI_DOWNLOAD_PROFILE:
					Log.d(TAG, "UI Download profile");
					showDownloadProfile();
					break;
				case UI_SET_UP_SERVICES:
					Log.d(TAG, "UI Set up services");
					showSetupService();
					break;
				case UI_MOBILE_NETWORKS_STEP_COMPLETED:
					Log.d(TAG, "UI Mobile networks step completed");
					showMobileNetworksStepCompleted();
					break;
				case UI_MOBILE_NETWORKS_ERROR:
					Log.d(TAG, "UI Mobile networks error");
					showMobileNetworkError();
					break;
				case UI_MOBILE_NETWORKS_BT_DISCONNECTED:
					Log.d(TAG, "UI Mobile networks BT disconnected");
					showBTDisconnected();
					break;
				case UI_FOTA_UPDATE_REQUIRED:
					Log.d(TAG, "UI Fota update required");
					showFOTAUpdateRequired();
					break;
			}
		}
	}


	/**
	 * Returns true when Wi-Fi or mobile data is connected. On false it also sets errorCode 8400
	 * and showErrorCode as a side effect.
	 */
	private boolean checkNetworkConnectivity()
	{
		if(HostManagerUtils.isWiFiConnected(getContext())
				|| HostManagerUtils.isMobileConnected(getContext())) {
			return true;
		} else {
			EsimLog.d(TAG, "checkNetworkConnectivity() - Phone is not connected to network.");
			showErrorCode = true;
			errorCode = 8400;
			return false;
		}
	}

	/**
	 * Shows the choice of activation methods, or an explanation when the wearable is not
	 * supported. Online and QR rows appear only when supported.
	 */
	private void showSelectActivationMethod()
	{
		Log.d(TAG, "showSelectActivationMethod()");
		mProgressBar.setVisibility(View.INVISIBLE);
		mQRCheckboxLayout.setVisibility(View.GONE);

		mMobileNetworkDesc1.setVisibility(View.VISIBLE);
		mBottomLayout.setPrevButtonEnabled(true);
		mBottomLayout.setButtonVisibility(0, View.VISIBLE);
		mCancelListener = CANCEL_NORMAL;

		/*
		* Check supported gear. Unsupported cases show an error description.
		*/
		if (mMobileNetworksInfo.isSupporteSIMActivation()) {
			mMobileNetworkDesc1.setText(R.string.mobile_networks_search_info_desc);
		} else{
			EsimLog.d(TAG, "getSupportedGear() : " + mMobileNetworksInfo.getSupportedGear());
			// -3 shows the generic error text. -2 jumps to the firmware-update step and returns
			// before the method rows are touched. Other values show the cannot-set-up text.
			switch (mMobileNetworksInfo.getSupportedGear()) {
				case -3:
					mMobileNetworkDesc1.setText(R.string.mobile_network_error_desc);
					break;
				case -2:
					// Gear FOTA version update needed case for OOB
					EsimLog.d(TAG, "showSelectActivationMethod() Gear FOTA version update needed case");
					HostManagerInterface.getInstance().setPreferenceBooleanToCe(
							"esim_activation", "show_esim_notification", true);
					mMobileNetworksInfo.setUIStep(UIStep.UI_FOTA_UPDATE_REQUIRED);
					runScenarioFlow();
					return;
				default:
					mMobileNetworkDesc1.setText(R.string.mobile_service_cant_setup_desc);
					break;
			}
		}

		mMobileNetworkDesc2.setVisibility(View.GONE);
		mDisclaimerDesc.setVisibility(View.GONE);
		mMoreInfoLayout.setVisibility(View.VISIBLE);
		// Replaces the link text with the plain description, so the error-info span is not
		// clickable on this step.
		mMoreInfoText.setText(getString(R.string.mobile_networks_more_info_desc));

		if (mMobileNetworksInfo.getODASupport()) {
			mOnlineSubscriptionLayout.setVisibility(View.VISIBLE);
		}

		if (mMobileNetworksInfo.getQRSupport()) {
			mQRCodeLayout.setVisibility(View.VISIBLE);
		}

		EsimLog.d(TAG, "isIPAuthRequired() "+ isIPAuthRequired);
		// Any pending IP-auth flag is cleared when the method choice is shown again.
		if (isIPAuthRequired) {
			isIPAuthRequired = false;
		}
	}


	/**
	 * Searches for a downloadable profile. Without offline support it moves on to online
	 * subscription or method selection. With it, it sends the download request and waits for
	 * PROFILE_DOWNLOAD_FAILED.
	 */
	private void showSearchProfileSMDPServer()
	{
		Log.d(TAG, "showSearchProfileSMDPServer()");

		/* in case of Only offline support, update the description for offline scenario only */
		if(!mMobileNetworksInfo.isOnlySupportOffline()){
		   	// When offline is the only method, the operator name is inserted into the description.
		   	mMobileNetworkDesc1.setText(R.string.mobile_networks_search_desc);
		} else {
			EsimLog.d(TAG, "Only offline case so changing the description accordingly.");
			mMobileNetworkDesc1.setText(
					getString(
					R.string.mobile_networks_offline_search_desc,
					mMobileNetworksInfo.getOperatorName()
					)
			);
		}
		mMobileNetworkDesc2.setText(R.string.mobile_networks_search_info);
		mMobileNetworkDesc2.setVisibility(View.VISIBLE);
		mDisclaimerDesc.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mBottomLayout.setPrevButtonEnabled(true);
		mBottomLayout.setButtonVisibility(1, View.INVISIBLE);
		mCancelListener = CANCEL_NORMAL;

		 // Without offline support, ODA support decides between online subscription and method
		 // selection, then the flow reruns at once.
		 if (!mMobileNetworksInfo.getOfflineSupport()) {
			 EsimLog.d(TAG,
					"showSearchProfileSMDPServer() - offline subscription is not supported.");
			 if (mMobileNetworksInfo.getODASupport()) {
			 	mMobileNetworksInfo.setUIStep(UIStep.UI_PREPARE_ONLINE_SUBSCRIPTION);
			 } else {
				mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);

			 }
			runScenarioFlow();
		 } else {
		   /*
		   	* Send download profile request; for offline only support,
		   	* the description is updated after 10 seconds.
		    */
		    if (mMobileNetworksInfo.isOnlySupportOffline()) {
				EsimLog.d(TAG,
					"Only offline case so posting the message to the handler with a delay of 10 seconds");
				// In offline-only mode, after 10000 ms the description changes to the timeout
				// text. A download-failed message removes this pending message first.
				mMobileNetworkSetupHandler.sendEmptyMessageDelayed(MobileNetworkSetupHandler
						.OFFLINE_PROFILE_DOWNLOAD_REQUEST_TIMEOUT, 10000);
		    }
			eSIMUtil.sendProfileDownload(mDeviceID, "smdp_address", null);
		 }
	}


	private void offlineProfileDownloadRequestTimeout ()
	{
		EsimLog.d(TAG, "offlineProfileDownloadRequestTimeout()");
		mMobileNetworkDesc1.setText(getString(R.string.mobile_networks_offline_search_timeout_desc,
				mMobileNetworksInfo.getOperatorName()));
	}


	/**
	 * Prepares the online subscription. The URL is cleared so that only a fresh success or failure
	 * can fill it, then the subscription is requested and the 5-second webview timer starts.
	 */
	private void showPreparingOnlineSubscription()
	{
		Log.d(TAG, "showPreparingOnlineSubscription()");
		mProgressBar.setVisibility(View.VISIBLE);
		mOnlineSubscriptionLayout.setVisibility(View.GONE);
		mMoreInfoLayout.setVisibility(View.GONE);
		mDisclaimerDesc.setVisibility(View.GONE);
		mQRCodeLayout.setVisibility(View.GONE);
		mQRCheckboxLayout.setVisibility(View.GONE);
		mMobileNetworkDesc2.setVisibility(View.VISIBLE);
		mMobileNetworkDesc2.setText(R.string.mobile_networks_preparing_online_subscription_desc);
		mMobileNetworkDesc1.setVisibility(View.VISIBLE);
		mMobileNetworkDesc1.setText(R.string.mobile_networks_search_desc);
		mBottomLayout.setPrevButtonEnabled(true);

		mCancelListener = CANCEL_NORMAL;
		// After an explicit Subscribe tap, the first line shows the preparing text and the second
		// line is hidden.
		if (isSubscribeNowClicked) {
			mMobileNetworkDesc1.setText(R.string.mobile_networks_preparing_online_subscription_desc);
			mMobileNetworkDesc2.setVisibility(View.GONE);
		}

		mMobileNetworksInfo.setIsOrangeOperator(eSIMUtil.
				isOrangeOperatorCarrier(getContext(), mDeviceID));
		mMobileNetworksInfo.setUrl(null);

		ArrayList<String> esAdrList = mMobileNetworksInfo.getESAdr();
		// With more than one ES address, the request waits for the picker. The select handler then
		// starts the subscription and the timer.
		if (null != esAdrList && esAdrList.size() > 1) {
			createESAddressDialog(esAdrList);
		} else {
			/* Request subscription */
			EsimLog.i(TAG, "requestSubscription");
			requestStartSubscription(mDeviceID, null);
			setShowWebviewTimer();
		}
	}

	/**
	 * Subscription type 0 sends a change-subscription request, type 2 a new subscription. Any
	 * other type sends nothing, and the flow then depends on the webview timer alone.
	 */
	private void requestStartSubscription(String deviceID, String esAddress) {
		int subscriptionType = mMobileNetworksInfo.getSubscriptionType();
		EsimLog.d(TAG, "requestStartSubscription() - subscriptionType : " + subscriptionType);
		if (subscriptionType == 0) {
			mICHostManager.requestChangeSubscription(deviceID, esAddress, null, null, null, null, 0);
		} else if (subscriptionType == 2) {
			mICHostManager.requestSubscription(deviceID, esAddress, null, null, null, null);
		}
	}

	/**
	 * Each call creates a new Handler and replaces the reference, so stopWebviewTimer cancels only
	 * the latest timer.
	 */
	private void setShowWebviewTimer()
	{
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
	 * Safe to call repeatedly. After the first call the reference is null.
	 */
	private void stopWebviewTimer() {
		/* Cancel the pending webview launch timer. */
		if (mWaitTimeToWebview != null) {
			mWaitTimeToWebview.removeCallbacksAndMessages(null);
			mWaitTimeToWebview = null;
		}
	}

	/**
	 * Copies the addresses into an array for the list adapter. The position picked becomes
	 * msg.what in EsAddressSelectHandler, which indexes the same list in mMobileNetworksInfo.
	 */
	private void createESAddressDialog(ArrayList<String> esAdrList) {
		int esAdrListSize = esAdrList.size();
		EsimLog.i(TAG, "createESAddressDialog() - esAdrListSize: " + esAdrListSize);
		String esAdrArray[] = new String[esAdrListSize];
		int index = 0;
		for(String esAddress : esAdrList) {
			esAdrArray[index] = esAddress;
			index++;
		}
		// A new dialog is filled after show(). An existing one is only shown again, keeping its
		// earlier list.
		if (mESAddressDialog == null) {
			mESAddressDialog = new CustomDialog(getContext(), 26);
			mESAddressDialog.setCanceledOnTouchOutside(false);
			mESAddressDialog.setTitleText(R.string.select_es_address);
			mESAddressDialog.setCancelHandler(mEsAddressCancelHandler);
			mESAddressDialog.setSingleSelectHandler(mEsAddressSelectHandler);
			if (!getActivity().isFinishing()) {
				mESAddressDialog.show();
				mESAddressDialog.setListAdapter(esAdrArray);
			}
		} else {
			if (!mESAddressDialog.isShowing() && !getActivity().isFinishing()) {
				mESAddressDialog.show();
			}
		}
	}


	/**
	 * Waits for the profile info request with Download disabled. It starts a 60-second timeout
	 * that raises an error unless a response message arrives first.
	 */
	private void showPrepareDownloadProfile()
	{
		Log.d(TAG, "showPrepareDownloadProfile()");
		mProgressBar.setVisibility(View.VISIBLE);
		mMobileNetworkDesc1.setVisibility(View.VISIBLE);
		mMobileNetworkDesc2.setVisibility(View.GONE);
		mMobileNetworkDesc1.setText(
				getResources().getString(R.string.mobile_networks_prepare_profile_download_desc));
		mQRCodeLayout.setVisibility(View.GONE);
		mQRCheckboxLayout.setVisibility(View.GONE);
		mOnlineSubscriptionLayout.setVisibility(View.GONE);
		mMoreInfoLayout.setVisibility(View.GONE);

		mBottomLayout.setButtonVisibility(0, View.INVISIBLE);
		mBottomLayout.setPrevButtonEnabled(false);
		mBottomLayout.setButtonVisibility(1, View.VISIBLE);
		mBottomLayout.setNextButtonEnabled(false);
		mBottomLayout.setButtonText(
				1, getResources().getString(R.string.download));
		// Cleared before the timer is posted, so only a response arriving after this point cancels
		// the timeout.
		mDataReceiveFlag = false;
		mMobileNetworkSetupHandler
				.sendEmptyMessageDelayed(MobileNetworkSetupHandler.PROFILE_DOWNLOAD_TIMEOUT, 60000);
		mCancelListener = CANCEL_NORMAL;
	}


	/**
	 * Asks the user to confirm the download. When PPR terms apply, Download stays disabled until
	 * the terms checkbox is ticked. Download answers the allow request directly, or first asks for
	 * a confirmation code.
	 */
	private void showConfirmDownloadProfile()
	{
		Log.d(TAG, "showConfirmDownloadProfile()");
		mProgressBar.setVisibility(View.INVISIBLE);
		if ("setting".equals(mFrom)) {
			mMobileNetworkDesc2.setVisibility(View.VISIBLE);
			mMobileNetworkDesc2.setText(getResources().getString(R.string.enable_network_popup_msg));
		} else {
			mMobileNetworkDesc2.setVisibility(View.GONE);
		}

		// The second description line is hidden for one operator even when entered from settings.
		if (eSIMUtil.isVerizonOperatorCarrier(mMobileNetworksInfo.getOperatorName())) {
			mMobileNetworkDesc2.setVisibility(View.GONE);
		}

		String description = getResources().getString(
				R.string.mobile_networks_confirm_profile_download_desc);

		mMobileNetworkDesc1.setText(String.format(description,mMobileNetworksInfo.getCarrierName()));

		// Appends the terms on a new line and makes that part clickable to open the PPR dialog.
		// The span range is found by locating the terms text inside the formatted string.
		if (!PprType.NONE.equals(mMobileNetworksInfo.getPprRequireType())) {
			/* Append the additional terms and conditions text on a new line */
			String tncString = "\n" + getString(R.string.mobile_networks_profile_download_ppr_tnc_desc);
			String fullPprDesc = getString(R.string.mobile_networks_profile_download_ppr_main_desc, tncString);
			int start = fullPprDesc.indexOf(tncString);
			int end = start + tncString.length();
			Spannable descSpan = Spannable.Factory.getInstance().newSpannable(fullPprDesc);
			/* Set the onclick event handler on the additional terms and condition */
			descSpan.setSpan(new ClickableSpan() {

				@Override
				public void onClick(View widget) {

					EsimLog.i(TAG, "mPPRTermsAndCondition::onClick()");
					/* SA log : Agree to PPR */
					SALogUtil.insertSALog("534", 5341L, "Agree_to_PPR");
					createPPRDialog(mMobileNetworksInfo.getCarrierName(),
							mMobileNetworksInfo.getPprRequireType());
				}
			}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			/* Set the PPR layout handler */
			mPPRLayout.setVisibility(View.VISIBLE);
			mPPRCheckboxLayout.setEnabled(true);
			mPPRCheckboxLayout.setText(descSpan);
			mPPRCheckboxLayout.setMovementMethod(LinkMovementMethod.getInstance());
			mPPRCheckboxLayout.setOnCheckedChangedListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean b) {
					EsimLog.i(TAG, "mPPRCheckbox::onCheckedChange() - isChecked = "
							+ mPPRCheckboxLayout.isChecked());
				// Download is enabled exactly while the terms box is checked.
				mBottomLayout.setNextButtonEnabled(mPPRCheckboxLayout.isChecked());
				}
			});

			/* Disable the Next button by default */
			mBottomLayout.setNextButtonEnabled(false);
		}

		mBottomLayout.setButtonVisibility(0, View.INVISIBLE);
		mBottomLayout.setPrevButtonEnabled(false);
		mBottomLayout.setButtonVisibility(1, View.VISIBLE);
		mBottomLayout.setButtonText(
				1,getResources().getString(R.string.download));
		// Sets the initial enabled state: on when no PPR is required, otherwise only if the box is
		// already checked.
		mBottomLayout.setNextButtonEnabled(PprType.NONE.equals(mMobileNetworksInfo.getPprRequireType())
				|| mPPRCheckboxLayout.isChecked());
		mBottomLayout.setOnClickButtonListener(1,
				new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					   EsimLog.i(TAG, "showConfirmDownloadProfile() - DOWNLOAD::onClick()");
					   /* SA log : Download */
					   SALogUtil.insertSALog("534", 5343L, "Download");

					   // A required confirmation code opens the code dialog, whose OK sends the
					   // allow response. Otherwise the allow response is sent at once and the flow
					   // moves to the download step.
					   if (MobileNetworksInfo.CcRequireType.REQUIRED.equals(mMobileNetworksInfo.getCcRequireType())) {
						   showConfirmationCodeDialog();
					   } else {
						   eSIMUtil.sendProfileAllowResponse(mDeviceID, true, null, "oobe".equals(mFrom));
						   mMobileNetworksInfo.setUIStep(UIStep.UI_DOWNLOAD_PROFILE);
						   runScenarioFlow();
					   }
				   }
		});

		mBottomLayout.setButtonText(
				0,getResources().getString(R.string.button_later));
		// Cancelling from this step also refuses the profile download, through CANCEL_CONFIRM.
		mCancelListener = CANCEL_CONFIRM;
	}

	/**
	 * Builds a new dialog only when none is showing, so repeated taps on the terms link do not
	 * stack dialogs.
	 */
	@SuppressLint("HandlerLeak")
	private void createPPRDialog(String carrierName, PprType pprRequireType) {
		if (mPPRDialog == null || !mPPRDialog.isShowing()) {
			mPPRDialog = new CustomDialog(getContext(), 28);
			mPPRDialog.setCancelable(false);
			mPPRDialog.setCanceledOnTouchOutside(false);

			/* Check the type of PPR which operator requires */
			int pprType = 0;
			// Maps the PPR type to the dialog's int: PPR1_ONLY is 1, PPR2_ONLY is 2, and any other
			// value, including BOTH, is 0.
			if (PprType.PPR1_ONLY.equals(pprRequireType)) {
				pprType = 1;
			} else if (PprType.PPR2_ONLY.equals(pprRequireType)) {
				pprType = 2;
			}

			/* Set PPR Dialog message */
			mPPRDialog.setPprDialog(carrierName, pprType);

			/* Set OK button handler */
			mPPRDialog.setOkHandler(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					mPPRDialog.dismiss();
				}
			});

			/* Show PPR Dialog */
			mPPRDialog.show();
		}
	}

	/**
	 * Replaces any earlier invalid-code dialog. Its OK handler retries the download and returns to
	 * the prepare-download step.
	 */
	private void showInvalidCodePopup(){
		EsimLog.d(TAG, "showInvalidCodePopup()");

		if (!getActivity().isFinishing()) {
			if (null != mInvalidConfirmationCodeDialog) {
				mInvalidConfirmationCodeDialog.dismiss();
			}
			mInvalidConfirmationCodeDialog = new CustomDialog(getContext(), 10);
			mInvalidConfirmationCodeDialog.setTitleText(R.string.incorrect_confirmation_code_title);
			mInvalidConfirmationCodeDialog.setMessageText(
					getResources().getString(R.string.incorrect_confirmation_code_body));
			mInvalidConfirmationCodeDialog.setCancelable(false);
			mInvalidConfirmationCodeDialog.setCanceledOnTouchOutside(false);
			mInvalidConfirmationCodeDialog.setOkHandler(mInvalidConfirmationCodeOkHandler);
			mInvalidConfirmationCodeDialog.show();
		}
	}

	/**
	 * Creates a new code dialog on each call.
	 */
	private void showConfirmationCodeDialog(){
		EsimLog.d(TAG, "showConfirmationCodeDialog()");
		mConfirmationCodeDialog = new CustomDialog(getActivity(), 24);
		mConfirmationCodeDialog.setTitleText(
				getResources().getString(R.string.confirmation_code_title));
		mConfirmationCodeDialog.setMessageText(getResources().getString(R.string.confirmation_code_msg));
		mConfirmationCodeDialog.setCanceledOnTouchOutside(false);
		mConfirmationCodeDialog.setOkHandler(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The text entered in the dialog is sent as the confirmation code with an accepted
				// allow response.
				String confirmationCode = mConfirmationCodeDialog.getMessageText();
				EsimLog.i(TAG, "showConfirmationCode() - OK::onClick()");

				eSIMUtil.sendProfileAllowResponse(mDeviceID, true, confirmationCode, "oobe".equals(mFrom));
				mConfirmationCodeDialog.dismiss();
				mMobileNetworksInfo.setUIStep(UIStep.UI_DOWNLOAD_PROFILE);
				runScenarioFlow();
			}
		} );

		mConfirmationCodeDialog.setCancelHandler(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				EsimLog.i(TAG, "showConfirmationCode() - CANCEL::onClick()");
				// Cancel refuses the download but leaves the current step unchanged.
				eSIMUtil.sendProfileAllowResponse(mDeviceID, false, null, "oobe".equals(mFrom));
				mConfirmationCodeDialog.dismiss();
			}
		});

		if (!getActivity().isFinishing()) {
			mConfirmationCodeDialog.show();
		}
	}

	/**
	 * Shows download progress with both buttons unusable. A download response or failure message
	 * drives the next step.
	 */
	private void showDownloadProfile()
	{
		Log.d(TAG, "showDownloadProfile()");
		mProgressBar.setVisibility(View.VISIBLE);
		mMobileNetworkDesc1.setText(
				getResources().getString(R.string.mobile_networks_profile_download_desc));
		mMobileNetworkDesc2.setVisibility(View.GONE);
		mPPRLayout.setVisibility(View.GONE);

		mBottomLayout.setButtonVisibility(0, View.INVISIBLE);
		mBottomLayout.setNextButtonEnabled(false);
		if ("setting".equals(mFrom)) {
			mBottomLayout.setButtonText(1, getResources()
					.getString(R.string.menu_done));
		}
		mCancelListener = CANCEL_NORMAL;
	}


	/**
	 * Checks service status for the downloaded profile. For the carrier check or when ES is
	 * unsupported, it instead marks the profile activated and completes at once.
	 */
	private void showSetupService() {
		Log.d(TAG, "showSetupService()");

		mMobileNetworkDesc2.setVisibility(View.GONE);
		mMobileNetworkDesc1.setText(R.string.mobile_networks_set_up_service_desc);
		mBottomLayout.setButtonVisibility(0, View.INVISIBLE);
		mBottomLayout.setNextButtonEnabled(false);
		mCancelListener = CANCEL_NORMAL;
		// SA log : @SetUp Services
		SALogUtil.insertSALog(" 535", 5351L, "Download_completed",
				mMobileNetworksInfo.getCarrierName());

		if ("setting".equals(mFrom)) {
			mBottomLayout.setButtonText(1,
					getResources().getString(R.string.menu_done));
		}

		// This path sends the one-number state from the model, activates the profile on the
		// wearable and goes straight to completion.
		if (eSIMUtil.isChinaOperatorCarrier(getContext(), mDeviceID)
				|| !mMobileNetworksInfo.getESSupport()) {
			sendOneNumberState(mMobileNetworksInfo.getCallForkingStatusFromSGC());
			checkProfileActivate("ACTIVATED");
			mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED);
			runScenarioFlow();
		} else if (mMobileNetworksInfo.getIsOrangeOperator()
				&& TextUtils.isEmpty(mMobileNetworksInfo.getProfileId())) {
			/* Orange profile has no profile id yet, so service status is not checked here. */
			EsimLog.i(TAG, "showSetupService() - Orange profile is downloading.");
		} else {
			EsimLog.i(TAG, "showSetupService() - requestCheckServiceStatus()");
			String type = null;
			// A retry tags the status request with the offline configuration type. Otherwise the
			// type is null. The reply arrives as CHECK_SERVICE_STATUS.
			if (mRetry) {
				type = "SERVICE_CONFIG_OFFLINE";
			}
			mICHostManager.requestCheckServiceStatus(
					mDeviceID,
					type,
					null,
					null,
					null,
					mMobileNetworksInfo.getSelectedESAdr(),
					mMobileNetworksInfo.getProfileId(),
					null);
		}
	}

	/**
	 * Records the one-number state in the model, in eSIMUtil's stored state and on the wearable,
	 * all keyed by the current profile id.
	 */
	private void sendOneNumberState(boolean state) {
		EsimLog.i(TAG, "sendOneNumberState() - state : " + state);
		mMobileNetworksInfo.setCallForkingStatus(state);
		eSIMUtil.updateOneNumberState(mMobileNetworksInfo.getProfileId(), state);
		eSIMUtil.sendOneNumberStateToGear(mDeviceID, mMobileNetworksInfo.getProfileId(), state);
	}

	/**
	 * Sets mIsActivationCompleted only for "ACTIVATED" and sends the state to the wearable for the
	 * current profile.
	 */
	private void checkProfileActivate(String state) {
		EsimLog.i(TAG, "checkProfileActivate() - state : " + state);
		mIsActivationCompleted = "ACTIVATED".equals(state);
		eSIMUtil.sendProfileActivateToGear(mDeviceID, mMobileNetworksInfo.getProfileId(), state);
	}


	/**
	 * Final screen. Its text depends on operator checks for scenario type 1, on activation and
	 * call forking, and on whether the profile was prepared. Next hands off and finishes.
	 */
	private void showMobileNetworksStepCompleted(){
		Log.d(TAG, "showMobileNetworksStepCompleted()");
		mProgressBar.setVisibility(View.INVISIBLE);
		mQRCodeLayout.setVisibility(View.GONE);
		mQRCheckboxLayout.setVisibility(View.GONE);
		mMoreInfoLayout.setVisibility(View.GONE);

		// Two operator-specific texts apply only in scenario type 1. The second also requires that
		// the sales code check fails and that no profile for that operator already exists.
		if ((mMobileNetworksInfo.getPhoneScenarioType() == 1) &&
				(eSIMUtil.isATTOperatorCarrier(mMobileNetworksInfo.getOperatorName()))) {
			EsimLog.d(TAG,"showMobileNetworksStepCompleted - AT&T carrier");
			mMobileNetworkDesc1.setText(R.string.mobile_networks_set_up_service_ATT_desc);
		} else if ((mMobileNetworksInfo.getPhoneScenarioType() == 1) &&
				(eSIMUtil.isVerizonOperatorCarrier(mMobileNetworksInfo.getOperatorName()))
				&& !eSIMUtil.isVerizonSalescode(mDeviceID)
				&& !eSIMUtil.isOperatorProfileAlreadyExist(mMobileNetworksInfo.getOperatorName())) {
			EsimLog.d(TAG,"showMobileNetworksStepCompleted - Verizon carrier");
			mMobileNetworkDesc1.setText(R.string.mobile_networks_set_up_service_desc);
			mMobileNetworkDesc2.setText(R.string.mobile_networks_set_up_service_VZW_desc);
			mMobileNetworkDesc2.setVisibility(View.VISIBLE);
		} else {
			// For one-number-only operators, activation counts only if one number is activated for
			// this profile.
			if (eSIMUtil.isOperatorForOneNumberOnly() &&
					!eSIMUtil.isOneNumberActivated(getContext(), mMobileNetworksInfo.getProfileId())) {
				EsimLog.d(TAG, "showMobileNetworksStepCompleted - onenumberonly : mIsActivationCompleted set false");
				mIsActivationCompleted = false;
			}

			// Activated shows the welcome text with the operator name, and adds the one-number
			// line when call forking is on. Not activated shows the activation-delayed text.
			if (mIsActivationCompleted) {
				if (mMobileNetworksInfo.getCallForkingStatus()) {
					mMobileNetworkDesc2.setVisibility(View.VISIBLE);
					mMobileNetworkDesc2.setText(R.string.mobile_network_one_number_desc);
					// SA log : One number is enabled
					SALogUtil.insertSALog(" 536", 5362L, "One_number_enabled",
							mMobileNetworksInfo.getCarrierName());
				} else {
					mMobileNetworkDesc2.setVisibility(View.GONE);
				}
				String description = getResources().getString(R.string.welcome_to_the_network);
				mMobileNetworkDesc1.setText(String.format(description,
						mMobileNetworksInfo.getOperatorName()));
				// SA log : Activated
				SALogUtil.insertSALog(" 536", 5361L, "Activated",
						mMobileNetworksInfo.getCarrierName());
			} else {
				mMobileNetworkDesc1.setText(R.string.mobile_networks_set_up_service_desc);
				// SA log : @SetUp Services
				SALogUtil.insertSALog(" 535", 5351L, "Download_completed",
						mMobileNetworksInfo.getCarrierName());
				mMobileNetworkDesc2.setVisibility(View.VISIBLE);
				mMobileNetworkDesc2.setText(R.string.mobile_network_activation_delayed_desc);
				// SA log : Activation delayed
				SALogUtil.insertSALog(" 535", 5352L, "Activation_delayed",
						mMobileNetworksInfo.getCarrierName());
			}
			
			/* The subscription process completed, but the profile is not prepared yet. */

			if(profileNotPreparedError) {
				// Hides both descriptions when the webview reported an error code, leaving only
				// the logs and buttons.
				EsimLog.d(TAG, "This is the case when the profile is not prepared when user " +
						"completes the Subscription process.");
				mQRCodeLayout.setVisibility(View.GONE);
				mQRCheckboxLayout.setVisibility(View.GONE);
				mMobileNetworkDesc1.setVisibility(View.GONE);
				mMobileNetworkDesc2.setVisibility(View.GONE);
				mMobileNetworkDesc2.setText(R.string.esim_profile_not_prepared_text);
				// Sales Log - Profile not prepared
				SALogUtil.insertSALog(" 538", 5381L, "Profile_not_ready ");
			} 
		}

		mBottomLayout.setButtonVisibility(0, View.INVISIBLE);
		mBottomLayout.setButtonVisibility(1, View.VISIBLE);
		mBottomLayout.setNextButtonEnabled(true);
		mBottomLayout.setButtonText(1, getResources()
				.getString(R.string.bnr_next));

		mBottomLayout.setOnClickButtonListener(1,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						EsimLog.d(TAG, "setOkBtnListener()::next onClick()");
						// Stores the phone ICCID and marks the hand-off as expected before
						// leaving, so onDestroy does not cancel.
						eSIMUtil.updatePhoneICCID(getContext());
						mIsExpectedDestroy = true;
						if ("oobe".equals(mFrom)) {
							eSIMUtil.sendFinishNetworkSetup(mDeviceID, "complete");
							eSIMUtil.launchCompleteActivity(getActivity(), mDeviceID);
						} else if ("setting".equals(mFrom)) {
							// From settings, restarts the root activity in a cleared task using
							// this activity's intent, so the wizard does not stay on the back
							// stack.
							Intent intent = getActivity().getIntent();
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.setClass(getContext(), HMRootActivity.class);
							startActivity(intent);
						}
						// Detaches the listener so late messages no longer reach this finishing
						// screen.
						HostManagerInterface.getInstance().setESimActivationSetupListener(null);
						getActivity().finish();
					}
				});

		if ("setting".equals(mFrom)) {
			mBottomLayout.setButtonText(1, getResources().getString(R.string.menu_done));
		}
		mCancelListener = CANCEL_NORMAL;
	}

	private void launchQRCodeActivity(String devieID, String from){
		EsimLog.d(TAG, "launchQRCodeActivity()");
		// The scanner runs as a separate activity. Marking the destroy as expected prevents a
		// cancel if the system destroys this screen meanwhile. onStart resets the flag.
		mIsExpectedDestroy = true;
		Intent intent = new Intent(getContext(), CaptureActivity.class);
		intent.setAction("com.samsung.android.gearoplugin.esim.android.CaptureActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("deviceid", devieID);
		intent.putExtra("from", from);
		startActivityForResult(intent, REQUEST_QR_CODE);
	}

	/**
	 * Routes results from the scanner, the subscription webview (code 2001) and wireless settings
	 * into a new step, then reruns the flow.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		EsimLog.d(TAG, "onActivityResult() - requestCode : " + requestCode + ", resultCode : "
				+ resultCode + " mFrom : " + mFrom);
		// Reset the flag before setting it
		isResultFromQRCodeResponse = false;
		switch (requestCode)
		{
			case REQUEST_QR_CODE:
				isResultFromQRCodeResponse = true; //Set it to true to indicate that result is from QR code scan
				// A successful scan waits for the profile download. A cancel with the
				// Bluetooth-disconnect extra in OOBE shows the disconnected screen. Any other
				// outcome returns to method selection.
				if (resultCode == RESULT_OK) {
					mMobileNetworksInfo.setUIStep(UIStep.UI_PREPARE_DOWNLOAD_PROFILE);
				} else if((data != null) &&(data.hasExtra("esim_bt_disconnect"))
						&& "oobe".equals(mFrom)){
					EsimLog.d(TAG, "onActivityResult REQUEST_QR_CODE RESULT_CANCELED ESIM_BT_DISCONNECT");
					isBTDisconnected=true;
					mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_BT_DISCONNECTED);
				} else {
					mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
				}
				runScenarioFlow();
				break;
			case 2001:
				// Result from the subscription webview
				if (resultCode == RESULT_OK) {
					// A result that carries both code and state leaves the step unchanged, so the
					// flow redraws the current step.
					if (data != null && data.hasExtra("code") && data.hasExtra("state")) {
						EsimLog.d(TAG, "onActivityResult() - open ID case");
					} else {
						// By default the next step is prepare-download. The webview can override
						// it with next_UI_step, report an error code that marks the profile as not
						// prepared, and supply the profile ICCID.
						UIStep nextUIStep = UIStep.UI_PREPARE_DOWNLOAD_PROFILE;
						if (data != null && data.getExtras() != null) {
							Bundle bundle = data.getExtras();
							if (bundle.get("next_UI_step") != null) {
								nextUIStep = (UIStep) bundle.get("next_UI_step");
							}
							if (bundle.get("error_code") != null) {
								profileNotPreparedError = true;
								errorCode = (Integer) bundle.get("error_code");
							}
							Log.d(TAG, "If profile not prepared then ERROR CODE : " + errorCode);
							if (bundle.get("profile_iccid") != null) {
								String profileiccid = bundle.getString("profile_iccid");
								EsimLog.d(TAG, "onActivityResult() - profileiccid : " + profileiccid);
								mMobileNetworksInfo.setProfileId(profileiccid);
							}
							if (nextUIStep != null) {
								EsimLog.d(TAG, "onActivityResult() - requested next UIStep by webView :"
										+ nextUIStep.name());
							}
							String profileID = bundle.getString("profile_iccid");
							if (!TextUtils.isEmpty(profileID)) {
								mMobileNetworksInfo.setProfileId(profileID);
							}
						}
						mMobileNetworksInfo.setUIStep(nextUIStep);
					}
				} else if (data != null && (data.hasExtra("error") || data.hasExtra("connection_timeout"))) {
					// Error or timeout extras show the error screen without the "more info" link.
					showErrorCode = false;
					mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
				} else if (data != null && data.hasExtra("esim_bt_disconnect") && "oobe".equals(mFrom)) {
					EsimLog.d(TAG, "onActivityResult REQUEST_WEBVIEW_CODE RESULT_CANCELED ESIM_BT_DISCONNECT");
					isBTDisconnected = true;
					mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_BT_DISCONNECTED);
				} else {
					mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
					// A plain cancel returns to method selection with the info section hidden.
					mMoreInfoLayout.setVisibility(View.GONE);
				}
				runScenarioFlow();
				break;
			case REQUEST_MOBILE_DATA_SETTINGS_CODE:
				EsimLog.d(TAG, "onActivityResult REQUEST_MOBILE_DATA_SETTINGS_CODE");
				// After the settings screen, mobile data on goes back to method selection. Off
				// shows the error screen.
				if (checkMobileDataConnection()) {
					mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
				} else {
					isIPAuthRequired = false;
					mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
				}
				runScenarioFlow();
				break;
		}
	}

	/**
	 * Appends the ES code in parentheses when present. For example, "3000" and "12" give
	 * "3000(12)". An empty or null ES code returns the result code alone.
	 */
	private static final String getShowErrorCode(final String resultCode,
			final String esErrCode) {
		String showErrorCode = resultCode;
		if (!TextUtils.isEmpty(esErrCode)) {
			showErrorCode = showErrorCode + "(" + esErrCode + ")";
		}
		return showErrorCode;
	}

	/**
	 * On success, eSIMUtil fills the model from the bundle and the flow reruns with whatever step
	 * is then set. On failure it moves to method selection.
	 */
	private void handleOperatorInfo(final Bundle bundle)
	{
		String result = bundle.getString("result");
		EsimLog.i(TAG, "handleOperatorInfo() - result : " + result);
		if("SUCCESS".equalsIgnoreCase(result)){
			eSIMUtil.handleSuccessOpearatorInfo(getContext(), mDeviceID, bundle, mMobileNetworksInfo);
		} else{
			int resultCode = bundle.getInt("result_code");
			EsimLog.d(TAG, "handleOperatorInfo() - result : " + result
					+ " / resultCode : " + resultCode);
			mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
		}
		runScenarioFlow();
	}

	/**
	 * Stores the formatted failure code and sets the URL to the "error" marker. The webview check
	 * then shows the error, either now or when the 5-second timer fires.
	 */
	private void handleMessageSubscriptionFailed(
			final SetupWizardMobileNetworkSetupActivity activity, final Bundle b) {
		final String resultCode = b.getString("result_code");
		final String esErrCode = b.getString("es_err_code");
		boolean hiddenRetry = "true".equalsIgnoreCase(b.getString("hidden_retry"));
		EsimLog.d(TAG, "handleMessageSubscriptionFailed() - resultCode : " + resultCode
				+ ", esErrCode : " + esErrCode + ", hiddenRetry : " + hiddenRetry);
		activity.startSubscriptionErrorCode = getShowErrorCode(resultCode, esErrCode);
		activity.mMobileNetworksInfo.setUrl("error");
		activity.checkLaunchNetworkSubscriptionActivity();
		return;
	}


	/**
	 * Shows the service-status error. A hidden retry removes Retry. A result code of 4002 selects
	 * its specific text, and any other code leaves errorCode at -1 so the formatted code is shown.
	 */
	private void handleMessageCheckServiceStatusFailed(
			final SetupWizardMobileNetworkSetupActivity activity, final Bundle b) {
		final String resultCode = b.getString("result_code");
		final String esErrCode = b.getString("es_err_code");
		boolean hiddenRetry = "true".equalsIgnoreCase(b.getString("hidden_retry"));
		EsimLog.d(TAG, "handleMessageCheckServiceStatusFailed() - resultCode : " + resultCode
				+ ", esErrCode : " + esErrCode + ", hiddenRetry : " + hiddenRetry);
		activity.showErrorCode = true;
		activity.isRetryAvailable = !hiddenRetry;
		activity.isRetryHidden = hiddenRetry;
		activity.mMobileNetworksInfo.setUrl("error");
		activity.errorCode = -1;

		if ( String.valueOf(4002).equals(resultCode) ) {
			errorCode = 4002;
		}
		activity.otherError = getShowErrorCode(resultCode, esErrCode);
		activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
		activity.runScenarioFlow();
		return;
	}

	/**
	 * Handles the download outcome: success moves to setting up services (sending an enable
	 * request when needed), and failure is routed by step and reason. Progress is set to 100
	 * first, which also ends the progress thread.
	 */
	private void handleProfileDownloadedResponse(
			final SetupWizardMobileNetworkSetupActivity activity, final Bundle b){
		String result = b.getString("result");
		EsimLog.i(TAG, "handleProfileDownloadedResponse() - result : " + result);
		setDownloadProgress(100);

		if("success".equalsIgnoreCase(result)) {
			String profileId = b.getString("profileId");
			if (profileId == null) {
				EsimLog.d(TAG, "handleProfileDownloadedResponse() - profileId is NULL!");
				showErrorCode = false;
				mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
			} else {
				mMobileNetworksInfo.setProfileId(profileId);
				mMobileNetworksInfo.setUIStep(UIStep.UI_SET_UP_SERVICES);
				// The plugin sends the enable request only if all three operator flags are false
				// and split download is supported. Otherwise the wearable enables the profile
				// itself, or the operator asked for no enable.
				if (!eSIMUtil.isOperatorForNoEnabled() && !eSIMUtil.isOperatorForOneNumberOnly()
						&& !eSIMUtil.isOperatorForDisableWhenDeactivated()) {
					/* With split download supportability, send enable profile request from plugin */
					if (eSIMUtil.isSupportSplitDownload(mDeviceID)) {
						EsimLog.d(TAG, "handleProfileDownloadResponse() - split enable profile after successful download");
						eSIMUtil.sendEnableProfileRequest(mDeviceID, profileId, "oobe".equals(mFrom));
					} else {
						/* Profile is enabled by Gear */
						EsimLog.d(TAG, "handleProfileDownloadResponse() - auto enable from gear");
					}
				} else {
					EsimLog.d(TAG, "handleProfileDownloadResponse() - operator request not enable profile");
				}
			}
		} else if("failure".equalsIgnoreCase(result)) {
			// The reason arrives as a string and is parsed as an int.
			String reasonString = b.getString("reason");
			int reason = Integer.parseInt(reasonString);
			EsimLog.d(TAG, "handleProfileDownloadedResponse() - profile download failed, reason : "
						+ reason);
			// During the server search, a failure outside offline-only mode is not an error. It
			// falls back to online subscription or method selection and returns.
			if (mMobileNetworksInfo.getUIStep() == UIStep.UI_SEARCH_PROFILE_SM_DP_SERVER) {
				/*
				  * Not only offline supported : go to the online subscription
				  * or select activation method screen.
				*/
				Log.d(TAG, "handleProfileDownloadedResponse() - UI Search profile SM-DP+ server");
				if(!mMobileNetworksInfo.isOnlySupportOffline()) {
					if (mMobileNetworksInfo.getODASupport()) {
						isSubscribeNowClicked = false;
						mMobileNetworksInfo.setUIStep(UIStep.UI_PREPARE_ONLINE_SUBSCRIPTION);
					} else {
						mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
					}
					runScenarioFlow();
					return;
				} else {
					/* Filter and handle exceptional cases */
					if (isShowedProfileNotFound(activity, reason)) return;
				}
			}

			showErrorCode = true;
			errorCode = reason;
			// Reasons 111 to 113 keep the current step and show the invalid-code popup. 114 shows
			// the error without Retry or the info link. Any other reason shows the generic error
			// with that code.
			if(reason == 113 || reason == 112 || reason == 111) {
				// Wrong confirmation code
				showInvalidCodePopup();
			} else if(reason == 114) {
				// Too many confirmation code attempts : no retry, no view more option
				isRetryAvailable = false;
				showErrorCode = false;
				mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
			} else {
				mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
			}
		}
		// The current step is redrawn even after the popup. The QR flag is cleared afterwards, so
		// setErrorCodesDescription can still read it during this redraw.
		runScenarioFlow();
		isResultFromQRCodeResponse = false;
	}

	/*
	No subscription found in offline flow : dialog going back to select activation method.
	 */
	private void showNoSubscriptionFoundDialog(
			final SetupWizardMobileNetworkSetupActivity activity, final String message) {
		// The dialog cannot be cancelled. Its OK button is the only way back, and it returns to
		// method selection.
		EsimLog.d(TAG, "showNoSubscriptionFoundDialog()");
		final CommonDialog offlineNoSubscriptionFoundDialog = new CommonDialog(
				activity.getContext(), 0, 0, 1);
		offlineNoSubscriptionFoundDialog.createDialog();
		offlineNoSubscriptionFoundDialog.setCancelable(false);
		offlineNoSubscriptionFoundDialog.setCanceledOnTouchOutside(false);
		offlineNoSubscriptionFoundDialog.setMessage(message);
		offlineNoSubscriptionFoundDialog.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				offlineNoSubscriptionFoundDialog.dismiss();
				activity.mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
				activity.runScenarioFlow();
			}
		});
	}

	/**
	 * Returns true only for reasons 109 and 118, after building the message with the operator name
	 * in both slots. A second line is added unless the operator check against the SIM carrier
	 * matches.
	 */
	private boolean isShowedProfileNotFound(
			final SetupWizardMobileNetworkSetupActivity activity, final int reason) {
		boolean shown = false;
		EsimLog.d(TAG, "isShowProfileNotFound() - reason : " + reason);
		if (reason == 109 || reason == 118) {
			String message = String.format(getResources().getString(
					R.string.mobile_networks_offline_profile_not_found_dialog_desc),
					mMobileNetworksInfo.getOperatorName(), mMobileNetworksInfo.getOperatorName());

			if (!eSIMUtil.isMatchedKoreanOperatorWithSIMCarrier(getContext(), mDeviceID)) {
				message = message + "\n" + getResources().getString(
						R.string.mobile_networks_offline_profile_not_found_dialog_desc2);
			}
			showNoSubscriptionFoundDialog(activity, message);
			shown = true;
		}
		return shown;
	}

	/**
	 * Decides whether to open the subscription webview. If OpenID is required without extended
	 * auth it shows an error at once. Otherwise it launches only after the 5-second wait, with a
	 * non-empty URL.
	 */
	private void checkLaunchNetworkSubscriptionActivity() {
		/* This check is to show the error message in case we know before hand */
		if(mMobileNetworksInfo.getOpenIDRequired() &&  !mMobileNetworksInfo.getExtendedAuthSupport()) {
			EsimLog.d(TAG, "checkLaunchNetworkSubscriptionActivity: OpenID is required but operator " +
					"doesn't support openID");
			// The text error lists the setup modes that are still available. For example, offline
			// without QR gives "Offline mode supported".
			if (mMobileNetworksInfo.getOfflineSupport()
					&& mMobileNetworksInfo.getQRSupport()) {
				otherError = "Offline and QR mode supported";
			} else if (mMobileNetworksInfo.getOfflineSupport()
					&& !mMobileNetworksInfo.getQRSupport()) {
				otherError = "Offline mode supported";
			} else if (!mMobileNetworksInfo.getOfflineSupport()
					&& mMobileNetworksInfo.getQRSupport()) {
				otherError = "QR mode supported";
			} else {
				otherError = "No subscription mode supported - Contact Operator";
			}
			errorCode = -1;
			showErrorCode = true;
			mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
			runScenarioFlow();
		}
		else {
			EsimLog.d(TAG, "checkLaunchNetworkSubscriptionActivity() - doneWaitTimetoWebview : "
					+ doneWaitTimetoWebview);
			if (doneWaitTimetoWebview) {
				String url = mMobileNetworksInfo.getUrl();
				EsimLog.d(TAG, "checkLaunchNetworkSubscriptionActivity() - url : " + url);
				// Stops the timer once the wait has ended. If the URL is still empty, the flag
				// stays true, so a later success message launches at once.
				stopWebviewTimer();
				if (!TextUtils.isEmpty(url)) {
					doneWaitTimetoWebview = false;
					// The "error" marker turns the stored failure code into the error screen.
					// "6000" shows its own text without the link, "4002" selects its text, and a
					// non-numeric code such as "3000(12)" keeps errorCode at -1.
					if ("error".equals(url)) {
						otherError = startSubscriptionErrorCode;
						errorCode = -1;
						showErrorCode = true;
						try {
							int parseCode = Integer.valueOf(startSubscriptionErrorCode);
							if(6000 == parseCode) {
								errorCode = 6000;
								showErrorCode = false;
							} else if (4002 == parseCode) {
								errorCode = 4002;
							}
						}catch (NumberFormatException e){
							// Non-numeric error code : keep the generic error
						}
						mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
						runScenarioFlow();
					} else {
						UIStep currentUIStep = mMobileNetworksInfo.getUIStep();
						// If start subscription is finished, IsExpectedDestroy should be set true.
						mIsExpectedDestroy = true;
						if (UIStep.UI_PREPARE_ONLINE_SUBSCRIPTION == currentUIStep) {
							eSIMUtil.launchNetworkSubscriptionActivity(getContext(), mDeviceID, mFrom,
									"ON_DEVICE", mMobileNetworksInfo, false);
						} else {
							// OFFLINE, QR Scanning success case.
							eSIMUtil.launchNetworkSubscriptionActivity(getContext(), mDeviceID, mFrom,
									"OFFLINE", mMobileNetworksInfo, false);
						}

					}
				}
			}
		}
	}

	/**
	 * Answers the wearable's request to allow a profile download. For one region it accepts at
	 * once. Otherwise it records the carrier name and the PPR and confirmation-code requirements,
	 * then asks the user.
	 */
	private void handleProfileInfoAllowRequest(final Bundle b) {
		/* For Korea, the profile info allow response is sent directly. */
		if (eSIMUtil.isOperatorKorea(getActivity(), mDeviceID)) {
			EsimLog.d(TAG, "handleProfileInfoAllowRequest() - Operator is Korea.");
			eSIMUtil.sendProfileAllowResponse(mDeviceID, true,null, "oobe".equals(mFrom));
			mMobileNetworksInfo.setUIStep(UIStep.UI_DOWNLOAD_PROFILE);
			runScenarioFlow();
		} else {
			// A missing carrier name becomes an empty string, so the confirmation text formats
			// without "null".
			final String carrierNameUcs2Encoded = b.getString("carrier");
			if (carrierNameUcs2Encoded != null) {
				mMobileNetworksInfo.setCarrierName(carrierNameUcs2Encoded);
			} else {
				mMobileNetworksInfo.setCarrierName("");
			}

			final String extraRequestTypeString = b.getString("extraRequestType");
			int extraRequestType = -1;
			// A missing or non-numeric type shows an error without the info link and stops here.
			try {
				extraRequestType = Integer.parseInt(extraRequestTypeString);
			} catch (NumberFormatException e) {
				EsimLog.d(TAG, "handleProfileInfoAllowRequest() - wrong extraRequestType : "
						+ extraRequestTypeString + " / carrier : " + carrierNameUcs2Encoded);
				e.printStackTrace();
				showErrorCode = false;
				mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
				runScenarioFlow();
				return;
			}

			// Maps the request type to the two requirements. 0 and 1 need nothing, 2 needs a code,
			// 3 and 4 need PPR1 or PPR2, 5 and 6 need those plus a code, 7 needs both PPRs, and 8
			// needs both PPRs plus a code. Other values leave the previous settings.
			switch (extraRequestType) {
				case 0:
				case 1:
					mMobileNetworksInfo.setPprRequireType(PprType.NONE);
					mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.NONE);
					break;
				case 2:
					mMobileNetworksInfo.setPprRequireType(PprType.NONE);
					mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.REQUIRED);
					break;

				case 3:
					mMobileNetworksInfo.setPprRequireType(PprType.PPR1_ONLY);
					mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.NONE);
					break;

				case 4:
					mMobileNetworksInfo.setPprRequireType(PprType.PPR2_ONLY);
					mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.NONE);
					break;

				case 5:
					mMobileNetworksInfo.setPprRequireType(PprType.PPR1_ONLY);
					mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.REQUIRED);
					break;

				case 6:
					mMobileNetworksInfo.setPprRequireType(PprType.PPR2_ONLY);
					mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.REQUIRED);
					break;

				case 7:
					mMobileNetworksInfo.setPprRequireType(PprType.BOTH);
					mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.NONE);
					break;

				case 8:
					mMobileNetworksInfo.setPprRequireType(PprType.BOTH);
					mMobileNetworksInfo.setCcRequireType(MobileNetworksInfo.CcRequireType.REQUIRED);
					break;
			}
			EsimLog.d(TAG, "handleProfileInfoAllowRequest() - carrier : " + carrierNameUcs2Encoded
					+ " / extraRequestType : " + extraRequestType + " / PprRequireType : "
					+ mMobileNetworksInfo.getPprRequireType() + " / CcRequireType : "
					+ mMobileNetworksInfo.getCcRequireType());
			mMobileNetworksInfo.setUIStep(UIStep.UI_CONFIRM_DOWNLOAD_PROFILE);
			runScenarioFlow();
		}
	}

	/**
	 * Draws the error screen from the shared error fields, then sets Retry to restart at the
	 * precondition check.
	 */
	private void showMobileNetworkError()
	{
		Log.d(TAG, "showMobileNetworkError()");
		/* SA log : subscription failed with error code */
		SALogUtil.insertSALog(" 537", 5371L, "Failed ", String.valueOf(errorCode));
		mDisclaimerDesc.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mMobileNetworkDesc2.setVisibility(View.GONE);
		mQRCodeLayout.setVisibility(View.GONE);
		mQRCheckboxLayout.setVisibility(View.GONE);
		mOnlineSubscriptionLayout.setVisibility(View.GONE);

		// Chooses the description from errorCode and sets isRetryAvailable, so it must run before
		// the Retry visibility check below.
		setErrorCodesDescription();

		// The link is shown once per error, and the flag is cleared so a later error has to
		// request it again.
		if (showErrorCode) {
			mMoreInfoText.setText(errorInfoSpanText);
			mMoreInfoLayout.setVisibility(View.VISIBLE);
			showErrorCode = false;
		}

		mBottomLayout.setPrevButtonEnabled(true);


		if("setting".equals(mFrom)) {
			mBottomLayout.setButtonText(0,
					getResources().getString(R.string.bnr_cancel));
		} else {
			mBottomLayout.setButtonText(0,
					getResources().getString(R.string.sa_account_oobe_skip));
		}

		mBottomLayout.setButtonText(1,
				getResources().getString(R.string.button_retry));
		mBottomLayout.setNextButtonEnabled(true);
		if(isRetryAvailable) {
			mBottomLayout.setButtonVisibility(1, View.VISIBLE);
		}
		else {
			mBottomLayout.setButtonVisibility(1, View.INVISIBLE);
		}
		mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EsimLog.i(TAG, "showMobileNetworkError() - RETRY::onClick()");
				// Without a phone SIM, Retry shows the no-SIM dialog, and its OK finishes the
				// screen as an expected exit.
				if (!CallforwardingUtil.hasPhoneSIM(mDeviceID)){
					final CommonDialog cd = eSIMUtil.showNoSimDialog(getActivity());
					cd.setOkBtnListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							mIsExpectedDestroy = true;
							getActivity().finish();
						}
					});
				} else {
					// Retry restarts at the battery precondition. The flag makes the lookup step
					// wait 2 seconds before routing.
					mClickRetryButton = true;
					mMobileNetworksInfo.setUIStep(UIStep.UI_CHECK_PRECONDITION);
					runScenarioFlow();
				}
			}
		});
		mBottomLayout.setButtonVisibility(0, View.VISIBLE);

		// In OOBE, after BT disconnection only skip is offered.
		if ("oobe".equals(mFrom) && isBTDisconnected) {
			// In OOBE after a Bluetooth disconnection only Skip remains, and the info link is set
			// without changing its visibility.
			EsimLog.d(TAG, "BT Disconnected state handling");
			mBottomLayout.setButtonVisibility(0, View.VISIBLE);
			mBottomLayout.setButtonVisibility(1, View.INVISIBLE);
			mBottomLayout.setButtonText(0 ,
					getResources().getString(R.string.sa_account_oobe_skip));
			mMoreInfoText.setText(errorInfoSpanText);
		}
		mCancelListener = CANCEL_NORMAL;
	}

	/**
	 * A non-success result becomes the error screen with its result code. Success with 1000 looks
	 * for service data matching the installed profile. Success with 1001 treats the bundle as
	 * webview data.
	 */
	private void handleServiceStatusInfo(Bundle bundle){
		String result = bundle.getString("result");
		int resultCode = bundle.getInt("result_code");
		EsimLog.i(TAG, "handleServiceStatusInfo() - result : " + result
				+ ", resultCode : " + resultCode);

		if(!"SUCCESS".equalsIgnoreCase(result)){
			showErrorCode = true;
			errorCode = resultCode;
			mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
			runScenarioFlow();
		} else {
			if(resultCode == 1000) {
				ArrayList<CheckServiceData> checkServiceDataList =
						bundle.getParcelableArrayList("check_service_data");
				if(null != checkServiceDataList && checkServiceDataList.size() > 0) {
					/* Find the service data of the installed profile */
					String installedProfileId = mMobileNetworksInfo.getProfileId();
					CheckServiceData checkServiceData = null;
					// Matches entries by ICCID, ignoring case, against the current profile id. If
					// no entry matches, the screen stays on the current step.
					for (CheckServiceData c : checkServiceDataList) {
						if (c.getSecondaryDeviceIccid().equalsIgnoreCase(installedProfileId)) {
							checkServiceData = c;
							break;
						}
					}
					if (null != checkServiceData) {
						handleCheckServiceData(checkServiceData);
					}
				}
			} else if(resultCode == 1001) {
				eSIMUtil.setWebviewData(bundle, mMobileNetworksInfo);
				// The 1001 data goes through the same launch check as a subscription success.
				checkLaunchNetworkSubscriptionActivity();
			}
		}
	}

	/**
	 * Applies the service status for the installed profile: it sends enable and one-number state
	 * to the wearable as the operator flags require, records activation, then completes.
	 */
	private void handleCheckServiceData(CheckServiceData checkServiceData)
	{
		String serviceStatus = checkServiceData.getServiceStatus();
		boolean callForkingStatus =
				"SUPPORT".equalsIgnoreCase(checkServiceData.getCallForkStatus());
		boolean no_enable = eSIMUtil.isOperatorForNoEnabled();
		boolean split_download = eSIMUtil.isSupportSplitDownload(mDeviceID);
		boolean noRebootEnable = eSIMUtil.isSupportNoRebootEnable(mDeviceID);
		boolean onenumber_only = eSIMUtil.isOperatorForOneNumberOnly();
		EsimLog.d(TAG, "handleCheckServiceData() - activated : " + serviceStatus
				+ ", callForkingStatus : " + callForkingStatus + ", no_enabled : " + no_enable
				+ ", split_download : " + split_download + ", noRebootEnable : " + noRebootEnable
				+ ", onenumber_only : " + onenumber_only);

		switch (checkServiceData.getSubscriptionStatus())
		{
			case "ALREADY_SUBSCRIBED":
				if("ACTIVATED".equalsIgnoreCase(serviceStatus)) {
					if(split_download) {
						// Java's && binds tighter than ||, so the enable is sent when (no_enable
						// and not noRebootEnable) or (onenumber_only and callForkingStatus). Any
						// of this happens only with split download.
						if(no_enable && !noRebootEnable || onenumber_only && callForkingStatus){
							EsimLog.d(TAG, "handleCheckServiceData() - send enable");
							eSIMUtil.sendEnableProfileRequest(mDeviceID, mMobileNetworksInfo.getProfileId(),
									"oobe".equals(mFrom));
						}
					}
					eSIMUtil.sendOneNumberStateToGear(mDeviceID, mMobileNetworksInfo.getProfileId(), callForkingStatus);
				}else if(!no_enable || !split_download) {
					// When the service is not activated, the one-number state is still sent unless
					// the operator is no-enable and split download is supported.
					eSIMUtil.sendOneNumberStateToGear(mDeviceID, mMobileNetworksInfo.getProfileId(), callForkingStatus);
				}
				checkProfileActivate(serviceStatus);
				break;
			// NO_DATA with NOT_SUBSCRIBED counts as activated locally, and it marks the profile
			// activated on the wearable only for one operator.
			case "NO_DATA":
				if("NOT_SUBSCRIBED".equalsIgnoreCase(serviceStatus)) {
					mIsActivationCompleted = true;
					/* KT operator : mark the profile as activated */
					if (eSIMUtil.isKTOperatorCarrier(mMobileNetworksInfo.getOperatorName())) {
						checkProfileActivate("ACTIVATED");
					}
				}
				break;
		}
		// Both known statuses and any other status end on the completed screen.
		mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED);
		runScenarioFlow();
	}

	/**
	 * Simulates progress on a worker thread. It adds 10 every 2 seconds up to 90, then holds there
	 * until setDownloadProgress sets 100 and the loop ends. UI updates are posted back through
	 * progressHandler.
	 */
	private void showDownloadProgress() {
		progressHandler = new Handler();
		mProgressBar.setIndeterminate(false);
		mProgressBar.setProgress(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (progressStatus < 100) {
					if (progressStatus < 90) {
						progressStatus += 10;
					}

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					progressHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgressBar.setProgress(progressStatus);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Writing 100 to progressStatus also stops the progress thread's loop. The bar then goes back
	 * to indeterminate.
	 */
	private void setDownloadProgress(int progress) {
		progressStatus = progress;
		mProgressBar.setProgress(progress);
		mProgressBar.setIndeterminate(true);
	}

	/**
	 * Shows a non-cancellable low-battery dialog with the 15 percent threshold. OK leaves setup,
	 * which in OOBE is reported as complete.
	 */
	private void showLowBatteryDialog(Context context)
	{
			final CommonDialog lowBatteryErrorDialog = new CommonDialog(context, 1, 0, 1);
			lowBatteryErrorDialog.createDialog();
			lowBatteryErrorDialog.setCancelable(false);
			lowBatteryErrorDialog.setCanceledOnTouchOutside(false);
			lowBatteryErrorDialog.setTitle(
					context.getResources().getString(R.string.esim_low_battery_dialog_title));

			lowBatteryErrorDialog.setMessage(context.getResources().getString(
					R.string.esim_low_battery_dialog_text, Integer.valueOf(15)));
			lowBatteryErrorDialog.setOkBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EsimLog.d(TAG, "showLowBatteryDialog() OK::onClick()");
					lowBatteryErrorDialog.dismiss();
					mIsExpectedDestroy = true;
					if ("oobe".equals(mFrom)) {
						eSIMUtil.sendFinishNetworkSetup(mDeviceID, "complete");
						eSIMUtil.launchCompleteActivity(getActivity(), mDeviceID);
					}
					getActivity().finish();
				}
			});
			if (!getActivity().isFinishing()) {
				lowBatteryErrorDialog.show();
			}
		/* Avoiding unwanted callback to be setup from background */
		if (mHostManagerInterface != null) {
			// After the dialog is shown, the listener and the ES address handlers are detached, so
			// no later message moves the flow behind the dialog.
			mHostManagerInterface.setESimActivationSetupListener(null);
		}
		if (mESAddressDialog != null) {
			mESAddressDialog.setCancelHandler(null);
			mESAddressDialog.setSingleSelectHandler(null);
		}
	}

	/* Check mobile data connection */
	private boolean checkMobileDataConnection() {
		// Returns false if the lookup or call fails. Any exception is only logged.
		boolean mobileDataEnabled = false;
		ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			// Looks up getMobileDataEnabled on the manager's runtime class through reflection and
			// calls it.
			Class<?> cmClass = Class.forName(cm.getClass().getName());
			Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true);
			mobileDataEnabled = (Boolean)method.invoke(cm);
		} catch(Exception e) {
			Log.d(TAG, e.toString());
		}
		Log.d(TAG, "mobileDataEnabled : "+mobileDataEnabled);
		return mobileDataEnabled;
	}

	/**
	 * OK opens wireless settings for a result that rechecks mobile data. Cancel clears the IP-auth
	 * flag and shows the error screen.
	 */
	private void showTurnOnMobileDataDialog(Context context) {
		final CommonDialog commonDialog = new CommonDialog(context, 0, 0, 3);
		commonDialog.createDialog();
		commonDialog.setTextToOkBtn(context.getResources().getString(
				R.string.sim_change_tip_button));
		commonDialog.setMessage(context.getResources().getString(
				R.string.turn_on_mobile_data_title));
		commonDialog.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(
						new Intent(Settings.ACTION_WIRELESS_SETTINGS),
						REQUEST_MOBILE_DATA_SETTINGS_CODE);
				commonDialog.dismiss();
			}
		});

		commonDialog.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isIPAuthRequired = false;
				mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
				runScenarioFlow();
				commonDialog.cancel();
			}
		});
	}

	/**
	 * Shows the Bluetooth-disconnected screen. Retry asks the connect manager to reconnect and
	 * waits for a connection event.
	 */
	private void showBTDisconnected(){
		Log.d(TAG, "showBTDisconnected()");
		mProgressBar.setVisibility(View.INVISIBLE);
		mMobileNetworkDesc2.setVisibility(View.GONE);
		mMobileNetworkDesc1.setText(R.string.esim_bt_disconnected_desc);
		mMoreInfoLayout.setVisibility(View.GONE);
		mQRCodeLayout.setVisibility(View.GONE);
		mQRCheckboxLayout.setVisibility(View.GONE);
		mDisclaimerDesc.setVisibility(View.GONE);
		mOnlineSubscriptionLayout.setVisibility(View.GONE);

		mBottomLayout.setPrevButtonEnabled(true);

		mBottomLayout.setNextButtonEnabled(true);
		if("setting".equals(mFrom)) {
			mBottomLayout.setButtonText(0,
					getResources().getString(R.string.bnr_cancel));
		} else {
			mBottomLayout.setButtonText(0,
					getResources().getString(R.string.sa_account_oobe_skip));
		}

		mBottomLayout.setButtonText(1,
				getResources().getString(R.string.button_retry));

		mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EsimLog.i(TAG, "showBTDisconnected() - RETRY::onClick()");
				HostManagerInterface.getInstance().logging(TAG, "onClickConnection() - CONNECTED");
				if (null == mHMConnectSwitchManager) {
					// The connect manager is created on the first Retry and reused after that.
					mHMConnectSwitchManager = new HMConnectSwitchManager(getContext(), mDeviceID);
				}
				mHMConnectSwitchManager.onClickConnection(3, false);
				// Shows a spinner on Retry and disables going back. onConnected or a relevant
				// onDisconnected then ends the retry state.
				mBottomLayout.setButtonProgressBarVisibility(1, View.VISIBLE);
				mBottomLayout.setPrevButtonEnabled(false);
				isUserRetryingBTConnection = true;
			}
		});

		mBottomLayout.setButtonVisibility(0, View.VISIBLE);
		mBottomLayout.setButtonVisibility(1, View.VISIBLE);
		mCancelListener = CANCEL_NORMAL;
	}

	private void setErrorCodesDescription(){
		EsimLog.d(TAG, "setErrorCodesDescription errorCode = " + errorCode);
		/* Set error code desc according to the errorCode */
		isRetryAvailable = false;
		// Saves and clears the hidden-retry request. Retry ends up visible only through the
		// default case, and only when retry was not hidden.
		boolean retryHidden = isRetryHidden;
		isRetryHidden = false;
		// The default label comes before case 6000, but Java matches labels by value, so 6000
		// still reaches its own case. For example, 8400 falls to default and shows the generic
		// text with Retry.
		switch (errorCode) {
			case 103:
			case 118:
				mMobileNetworkDesc1.setText(R.string.esim_profile_already_usedin_another_device_error_desc);
				mMoreInfoLayout.setVisibility(View.VISIBLE);
				break;
			// For 109, a QR scan result shows the QR error text without the link. Otherwise the
			// invalid-profile text names the operator.
			case 109:
				if (isResultFromQRCodeResponse) {
					isResultFromQRCodeResponse = false;
					mMobileNetworkDesc1.setText(R.string.esim_qrcode_error_desc);
					mMoreInfoLayout.setVisibility(View.GONE);
					break;
				}
				mMobileNetworkDesc1.setText(
						getString(
								R.string.esim_invalid_profile_or_no_profile_error_desc,
								mMobileNetworksInfo.getOperatorName()
						)
				);
				mMoreInfoLayout.setVisibility(View.VISIBLE);
				break;
			case 114:
				mMobileNetworkDesc1.setText(R.string.esim_too_many_confirmation_code_error_desc);
				mMoreInfoLayout.setVisibility(View.VISIBLE);
				break;
			case 117:
				isResultFromQRCodeResponse = false;//Reset the flag and Set the error msg for QR scan
				mMobileNetworkDesc1.setText(R.string.esim_qrcode_error_desc);
				mMoreInfoLayout.setVisibility(View.GONE);
				break;
			// 4002 hides the info layout yet sets showErrorCode, which the caller reads right
			// after this method returns.
			case 4002:
				mMobileNetworkDesc1.setText(R.string.mobile_service_cant_setup_desc);
				mMobileNetworkDesc2.setText(R.string.mobile_networks_more_info_desc);
				mMoreInfoLayout.setVisibility(View.GONE);
				showErrorCode = true;
				break;
			default:
				isRetryAvailable = !retryHidden;
				mMobileNetworkDesc1.setText(R.string.mobile_network_error_desc);
				mMoreInfoLayout.setVisibility(View.VISIBLE);
				break;
			// 6000 shows two lines naming the operator. Retry stays hidden because this case does
			// not restore it.
			case 6000:
				mMobileNetworkDesc1.setText(
						R.string.esim_watch_already_signed_up_for_mobile_data_error_desc1);
				mMobileNetworkDesc2.setText(getString(
						R.string.esim_watch_already_signed_up_for_mobile_data_error_desc2,
						mMobileNetworksInfo.getOperatorName()));
				mMobileNetworkDesc2.setVisibility(View.VISIBLE);
				break;
		}
	}

	/* Display FOTA upgrade screen */
	private void showFOTAUpdateRequired() {
		// Tells the user the wearable firmware must be updated. Update broadcasts the update
		// request and hands off. Skip turns off the notification and cancels.
		Log.d(TAG, "showFOTAUpdateRequired()");
		mProgressBar.setVisibility(View.INVISIBLE);
		mMobileNetworkDesc1.setVisibility(View.VISIBLE);
		mMobileNetworkDesc1.setText(R.string.mobile_service_cant_setup_watchsoftware_desc);
		mMobileNetworkDesc2.setVisibility(View.VISIBLE);
		mMobileNetworkDesc2.setText(R.string.mobile_service_cant_setup_watchsoftware_post_oobe_desc);
		mMoreInfoLayout.setVisibility(View.GONE);
		mQRCodeLayout.setVisibility(View.GONE);
		mQRCheckboxLayout.setVisibility(View.GONE);
		mDisclaimerDesc.setVisibility(View.GONE);
		mOnlineSubscriptionLayout.setVisibility(View.GONE);

		mBottomLayout.setPrevButtonEnabled(true);

		mBottomLayout.setNextButtonEnabled(true);
		if ("setting".equals(mFrom)) {
			mBottomLayout.setButtonText(0,
					getResources().getString(R.string.bnr_cancel));
		} else {
			mBottomLayout.setButtonText(0,
					getResources().getString(R.string.sa_account_oobe_skip));
		}

		mBottomLayout.setButtonText(1,
				getResources().getString(R.string.update_button));
		mBottomLayout.setOnClickButtonListener(1,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						EsimLog.i(TAG, "showFOTAUpdateRequired() - UPDATE::onClick()");

						if ("oobe".equals(mFrom)) {
							eSIMUtil.sendFinishNetworkSetup(mDeviceID, "complete");
						}

						/* Send Gear FOTA update intent */
						SALogUtil.insertSALog("700", 7000L, "Update now");
						Intent updateIntent = new Intent();
						// FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in
						// stopped apps.
						updateIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
						updateIntent.setAction("sec.fotaprovider.action.SOFTWARE_UPDATE");
						BroadcastHelper.sendBroadcast(getContext(), updateIntent);

						// Dismiss the FOTA version check popup
						HostManagerUtils.setPref(HostManagerUtils.getCurrentDeviceID(getContext()),"gear_fota_recommendation_tip_show", false);
						// Clears the firmware tip preference for the current device before
						// leaving.
						Log.d(TAG, "sendBroadcast : sec.fotaprovider.action.SOFTWARE_UPDATE");

						mIsExpectedDestroy = true;
						if ("oobe".equals(mFrom)) {
							eSIMUtil.launchCompleteActivity(getActivity(), mDeviceID);
						} else if ("setting".equals(mFrom)) {
							Intent intent = getActivity().getIntent();
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.setClass(getContext(), HMRootActivity.class);
							startActivity(intent);
						}
						HostManagerInterface.getInstance().setESimActivationSetupListener(null);
						getActivity().finish();
					}
				});

		// Replaces the Skip listener from initView, so skipping here also turns off the
		// notification preference.
		mBottomLayout.setOnClickButtonListener(0,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						EsimLog.i(TAG, "SKIP:onClick() - From = " + mFrom);

						HostManagerInterface.getInstance().setPreferenceBooleanToCe(
								"esim_activation", "show_esim_notification", false);
						mCancelListener.cancel();
					}
				});

		mBottomLayout.setButtonVisibility(0, View.VISIBLE);
		mBottomLayout.setButtonVisibility(1, View.VISIBLE);
		mCancelListener = CANCEL_NORMAL;
	}

	/**
	 * The cancel action is swapped per step: CANCEL_CONFIRM on the confirm-download step,
	 * CANCEL_NORMAL everywhere else.
	 */
	interface CancelListener {
		void cancel();
	}

	/**
	 * Cancels the subscription and marks the exit as expected. In OOBE it reports a skip and opens
	 * the completion screen. It then detaches the listener and finishes unless already finishing.
	 */
	private final CancelListener CANCEL_NORMAL = new CancelListener() {
		@Override
		public void cancel() {
			EsimLog.d(TAG, "CANCEL_NORMAL::cancel()");
			mICHostManager.requestCancelSubscription();

			mIsExpectedDestroy = true;
			if ("oobe".equals(mFrom)) {
				eSIMUtil.sendFinishNetworkSetup(mDeviceID, "skip");
				eSIMUtil.launchCompleteActivity(getActivity(), mDeviceID);
			}
			HostManagerInterface.getInstance().setESimActivationSetupListener(null);
			if (!getActivity().isFinishing()) {
				try {
					getActivity().finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Unlike CANCEL_NORMAL, this also refuses the pending profile download and uses the
	 * skip-activation call in OOBE. It leaves the listener attached.
	 */
	private final CancelListener CANCEL_CONFIRM = new CancelListener() {
		@Override
		public void cancel()
		{
			EsimLog.d(TAG, "CANCEL_CONFIRM::cancel()");
			mICHostManager.requestCancelSubscription();

			// user refuses to download the eSIM profile
			eSIMUtil.sendProfileAllowResponse(mDeviceID, false, null, "oobe".equals(mFrom));
			mIsExpectedDestroy = true;
			if ("oobe".equals(mFrom)) {
				eSIMUtil.skipESIMActivation(mDeviceID);
				eSIMUtil.launchCompleteActivity(getActivity(), mDeviceID);
			}
			if (!getActivity().isFinishing()) {
				try {
					getActivity().finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Must be declared after both listeners: Java runs field initializers in textual order, so an
	 * earlier declaration would copy a null.
	 */
	private CancelListener mCancelListener = CANCEL_NORMAL;

	/**
	 * Holds the activity weakly. Once the activity is gone, a click on the dialog does nothing.
	 */
	private static class InvalidConfirmationCodeOkHandler extends Handler
	{
		private final WeakReference<SetupWizardMobileNetworkSetupActivity> mActivity;

		public InvalidConfirmationCodeOkHandler(SetupWizardMobileNetworkSetupActivity activity)
		{
			mActivity = new WeakReference<SetupWizardMobileNetworkSetupActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			EsimLog.d(TAG, "InvalidConfirmationCodeOkHandler::handleMessage()");
			SetupWizardMobileNetworkSetupActivity activity = mActivity.get();
			if(activity != null && activity.mInvalidConfirmationCodeDialog != null){
				activity.mInvalidConfirmationCodeDialog.dismiss();
				activity.mInvalidConfirmationCodeDialog = null;
				eSIMUtil.retrySendProfileDownload(activity.mDeviceID);
				activity.mMobileNetworksInfo.setUIStep(UIStep.UI_PREPARE_DOWNLOAD_PROFILE);
				activity.runScenarioFlow();
			}
		}
	}

	private static class EsAddressSelectHandler extends Handler {
		private final WeakReference<SetupWizardMobileNetworkSetupActivity> mActivity;

		public EsAddressSelectHandler(SetupWizardMobileNetworkSetupActivity activity) {
			mActivity = new WeakReference<SetupWizardMobileNetworkSetupActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SetupWizardMobileNetworkSetupActivity activity = mActivity.get();
			if (activity == null) {
				Log.e(TAG, "EsAddressSelectHandler() - activity is null");
			} else {
				if (null != activity.mESAddressDialog) {
					activity.mESAddressDialog.dismiss();
					activity.mESAddressDialog = null;
				}
				// msg.what is the picked row, used as an index into the same list the dialog was
				// built from.
				String esAddress = activity.mMobileNetworksInfo.getESAdr().get(msg.what);

				EsimLog.d(TAG, "EsAddressSelectHandler - msg.what : " + msg.what + ", esAddress : " + esAddress
						+ " , phoneScenarioType : " + activity.mMobileNetworksInfo.getPhoneScenarioType());
				activity.mMobileNetworksInfo.setSelectedESAdr(esAddress);
				// Scenario type 3 (set in the lookup step) sends the one-number check with the
				// chosen address. Other types start the subscription and the webview timer.
				if (activity.mMobileNetworksInfo.getPhoneScenarioType() == 3) {
					activity.mICHostManager.requestCheckServiceStatus(
							activity.mDeviceID,
							"CHECK_ONE_NUMBER",
							null,
							null,
							null,
							activity.mMobileNetworksInfo.getSelectedESAdr(),
							null,
							null
					);
				} else {
					activity.requestStartSubscription(activity.mDeviceID ,esAddress);
					activity.setShowWebviewTimer();
				}
		    }
		}
	}

	/**
	 * Dismisses the address dialog and clears the reference. The current step is not changed.
	 */
	private static class EsAddressCancelHandler extends Handler {
		private final WeakReference<SetupWizardMobileNetworkSetupActivity> mActivity;

		public EsAddressCancelHandler(SetupWizardMobileNetworkSetupActivity activity) {
			mActivity = new WeakReference<SetupWizardMobileNetworkSetupActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			EsimLog.d(TAG, "EsAddressCancelHandler::handleMessage()");
			SetupWizardMobileNetworkSetupActivity activity = mActivity.get();
			if(activity != null && activity.mESAddressDialog != null) {
				activity.mESAddressDialog.dismiss();
				activity.mESAddressDialog = null;
			}
		}

	}

	/**
	 * Receives all flow messages. The weak reference lets delayed messages, such as the 60-second
	 * timeout, outlive the activity without keeping it in memory. Messages that arrive after that
	 * are logged and dropped.
	 */
	private static class MobileNetworkSetupHandler extends Handler {

		private final WeakReference<SetupWizardMobileNetworkSetupActivity> mActivity;

		public MobileNetworkSetupHandler(SetupWizardMobileNetworkSetupActivity activity) {
			mActivity = new WeakReference<SetupWizardMobileNetworkSetupActivity>(activity);
		}

		/**
		 * Message ids matched in handleMessage. This class itself posts only
		 * PROFILE_DOWNLOAD_TIMEOUT and OFFLINE_PROFILE_DOWNLOAD_REQUEST_TIMEOUT.
		 * OFFLINE_PROFILE_IP_REQUIRED_TIMEOUT is handled but not posted here, and the remaining
		 * ids are not posted anywhere in this class.
		 */
		static final int CHECK_SERVICE_STATUS_TIMEOUT = 6134;
		static final int PROFILE_DOWNLOAD_TIMEOUT = 6138;
		static final int PROFILE_DOWNLOAD_FAILED = 6111;
		static final int PROFILE_INFO_ALLOW_REQUEST = 6118;
		static final int CONNECTED = 6100;
		static final int DOWNLOAD_PROFILE = 6102;
		static final int GET_OPERATOR_INFO = 6101;
		static final int ONLINE_SUBSCRIPTION_FAILED = 6104;
		static final int ONLINE_SUBSCRIPTION_SUCCEED = 6103;
		static final int CHECK_SERVICE_STATUS = 6105;
		static final int GET_GEAR_INFO_TIMEOUT = 6136;
		static final int OFFLINE_PROFILE_DOWNLOAD_REQUEST_TIMEOUT = 6140;
		static final int OFFLINE_PROFILE_IP_REQUIRED_TIMEOUT = 6139;
		static final int GEAR_BATTERY_LEVEL_INFO = 6131;
		static final int GOTO_MULTI_PROFILE_SCREEN = 6132;
		static final int ONE_NUMBER_BY_CALL_FORKING_REQUEST = 6133;
		static final int GOTO_CHECK_ONE_NUMBER_SCREEN = 6146;
		static final int GOTO_SELECT_ES_SCREEN = 6147;
		static final int ACTIVATE_PROFILE = 6145;


		@Override
		public void handleMessage(Message msg) {
			SetupWizardMobileNetworkSetupActivity activity = mActivity.get();
			if (activity == null) {
				EsimLog.e(TAG, "MobileNetworkSetupHandler() - activity is null.");
			} else {
				final Bundle b = msg.getData();
				EsimLog.d(TAG, "MobileNetworkSetupHandler() - " + msg.what);
				switch (msg.what) {
					case CONNECTED:
						// Records the connection and reruns the current step, which now continues
						// past the connect request.
						activity.mEsimManagerConnected = true;
						activity.runScenarioFlow();
						break;

					case GET_OPERATOR_INFO:
						activity.handleOperatorInfo(b);
						break;

					case DOWNLOAD_PROFILE:
						/* Stop the webview timer on getting the response. */
						activity.stopWebviewTimer();
						// A download message from the subscription side cancels the webview timer,
						// requests the download with the ES data source, and waits on the
						// prepare-download step.
						eSIMUtil.sendProfileDownload(activity.mDeviceID, "data_from_ES", null);
						activity.mMobileNetworksInfo.setUIStep(UIStep.UI_PREPARE_DOWNLOAD_PROFILE);
						activity.runScenarioFlow();
						break;

					case ONLINE_SUBSCRIPTION_SUCCEED:
						eSIMUtil.setWebviewData(b, activity.mMobileNetworksInfo);
						activity.checkLaunchNetworkSubscriptionActivity();
						break;

					case ONLINE_SUBSCRIPTION_FAILED:
						activity.handleMessageSubscriptionFailed(activity, msg.getData());
						break;

					case PROFILE_INFO_ALLOW_REQUEST:
						activity.mDataReceiveFlag = true;
						activity.handleProfileInfoAllowRequest(msg.getData());
						break;

					case GOTO_MULTI_PROFILE_SCREEN:
						activity.mIsExpectedDestroy = true;
						eSIMUtil.launchMultiProfileActivity(
								activity.getContext(), activity.mDeviceID, "oobe");
						activity.getActivity().finish();
						break;

					case CHECK_SERVICE_STATUS:
						activity.handleServiceStatusInfo(msg.getData());
						break;

					case PROFILE_DOWNLOAD_FAILED:
						// Counts as a response for the 60-second timeout and cancels the pending
						// offline timeout text, then handles the result.
						activity.mDataReceiveFlag = true;
						if (activity.mMobileNetworksInfo.isOnlySupportOffline()) {
							// The download response arrived, so the offline request timer is removed.
							activity.mMobileNetworkSetupHandler.
									removeMessages(OFFLINE_PROFILE_DOWNLOAD_REQUEST_TIMEOUT);
						}
						activity.handleProfileDownloadedResponse(activity, msg.getData());
						break;

					case CHECK_SERVICE_STATUS_TIMEOUT:
						activity.handleMessageCheckServiceStatusFailed(activity, msg.getData());
						break;

					case GET_GEAR_INFO_TIMEOUT:
						// On the gear-info timeout, the profile id comes from eSIMUtil's stored
						// ICCID and the flow moves on to setting up services.
						activity.stopWebviewTimer();
						activity.mMobileNetworksInfo.setProfileId(eSIMUtil.getProfileICCID());
						activity.mMobileNetworksInfo.setUIStep(UIStep.UI_SET_UP_SERVICES);
						activity.runScenarioFlow();
						break;

					case PROFILE_DOWNLOAD_TIMEOUT:
						// Fires 60 seconds after prepare-download. It shows the download-timeout
						// text as the error code unless a response set the flag first.
						if (activity.mDataReceiveFlag) {
							Log.d(TAG, "No time-out.");
						} else {
							Log.d(TAG, "time-out. ");
							activity.showErrorCode = true;
							activity.errorCode = -1;
							activity.otherError = activity.getString(
									R.string.download_timeout_error_msg);
							activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
							activity.runScenarioFlow();
						}
						break;

					case ONE_NUMBER_BY_CALL_FORKING_REQUEST :
						// A call-forking request counts as activation with one number on, and goes
						// straight to completion.
						activity.mIsActivationCompleted = true;
						activity.mMobileNetworksInfo.setCallForkingStatus(true);
						activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED);
						activity.runScenarioFlow();
						break;

					case OFFLINE_PROFILE_DOWNLOAD_REQUEST_TIMEOUT:
						activity.offlineProfileDownloadRequestTimeout();
						break;

					/* Show the turn on mobile data alert if mobile data is off */
					case OFFLINE_PROFILE_IP_REQUIRED_TIMEOUT:
						// Shows the mobile-data dialog only when data is off, and flags IP auth as
						// required.
						if (!activity.checkMobileDataConnection()) {
							activity.isIPAuthRequired = true;
							activity.showTurnOnMobileDataDialog(activity.getContext());
						}
						break;

					case GEAR_BATTERY_LEVEL_INFO :
						// Forwards the wearable's battery level, which either shows the
						// low-battery dialog or continues to the lookup step.
						int gearBatteryLevel = b.getInt("gear_battery_level");
						activity.handleBatteryLevel(gearBatteryLevel);
						break;

					case GOTO_CHECK_ONE_NUMBER_SCREEN :
						// Forces subscription type 0 (a change-subscription request) before
						// showing the disclaimer. GOTO_SELECT_ES_SCREEN shows the same step but
						// keeps the type.
						activity.mMobileNetworksInfo.setSubscriptionType(0);
						activity.mMobileNetworksInfo.setUIStep(UIStep.UI_ES_DISCLAMIER);
						activity.runScenarioFlow();
						break;

					case GOTO_SELECT_ES_SCREEN :
						activity.mMobileNetworksInfo.setUIStep(UIStep.UI_ES_DISCLAMIER);
						activity.runScenarioFlow();
						break;
					case ACTIVATE_PROFILE :
						// Marks the profile activated on the wearable and completes.
						activity.checkProfileActivate("ACTIVATED");
						activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED);
						activity.runScenarioFlow();
						break;

					default:
						break;
				}
			}
		}
	}

	/**
	 * Connection events, subscribed between onStart and onStop. They redirect to the disconnected
	 * screen or restart from the precondition check.
	 */
	private final ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {

		@Override
		public void onReceived(Intent intent) {
			HostManagerInterface.getInstance().logging(TAG, "ESIM::onReceived()" + "action = "
					+ intent.getAction());
		}

		@Override
		public void onDisconnected() {

			EsimLog.d(TAG, "onReceive() - mConnectionEvents disconnected isRetryingBTConnection : "+
					isUserRetryingBTConnection);
			// During a user retry, a disconnect whose last changed type is 0 is ignored. Any other
			// disconnect ends the retry and shows the disconnected screen again.
			if (isUserRetryingBTConnection) {
				/* While the user retries, a disconnect of the last changed type 0 is ignored */
				if (ConnectionManager.getInstance().getLastChangedType() == 0) {
					Log.d(TAG,"onDisconnected() BT off and user try to connect, SCS disconnect event should be ignored");
				} else {
					mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_BT_DISCONNECTED);
					runScenarioFlow();
					isUserRetryingBTConnection = false;
				}
			} else {
				EsimLog.d(TAG, "onReceive() - Gear Disconnected, mFrom : " + mFrom
						+ ", UIStep : " + mMobileNetworksInfo.getUIStep());
				// In OOBE, a disconnect after completion opens the welcome screen. Before
				// completion it blocks Retry and shows the disconnected screen.
				if ("oobe".equals(mFrom)) {
					if (mMobileNetworksInfo.getUIStep().equals(UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED)) {
						HostManagerUtils.startTUHMWelcomeActivity(getActivity(), mDeviceID);
					} else {
						isBTDisconnected = true;
						isRetryAvailable = false;
						mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_BT_DISCONNECTED);
						runScenarioFlow();
					}
				} else if (!(mMobileNetworksInfo.getUIStep().equals(UIStep.UI_SET_UP_SERVICES))
						&& !(mMobileNetworksInfo.getUIStep().equals(
						UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED))) {
					// Outside OOBE, disconnects during or after setting up services do not
					// interrupt the flow.
					mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_BT_DISCONNECTED);
					runScenarioFlow();
				}
			}
		}

		@Override
		public void onConnected() {

			EsimLog.d(TAG, "onReceive() - mConnectionEvents connected isRetryingBTConnection : " +
					isUserRetryingBTConnection);
			// Reconnecting during a retry, or while the disconnected screen is shown, restarts at
			// the battery precondition and ends the retry state.
			if (isUserRetryingBTConnection || mMobileNetworksInfo.getUIStep().equals(UIStep.UI_MOBILE_NETWORKS_BT_DISCONNECTED)) {
				mMobileNetworksInfo.setUIStep(UIStep.UI_CHECK_PRECONDITION);
				runScenarioFlow();
				isUserRetryingBTConnection = false;
			}
		}
	};
}
