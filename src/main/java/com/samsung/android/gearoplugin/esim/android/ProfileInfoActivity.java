/*
 * Shows one eSIM profile of a connected device and lets the user delete, turn off, reset or
 * replace it, add another network, or manage or cancel its subscription. onCreateView reads the
 * profile id, device id, source and mode from the hosting activity's intent, wires the click
 * handlers and calls update(), which reloads the profile, rebuilds the texts and button
 * visibility, and refreshes the options menu. Each user action sends a request through eSIMUtil
 * and shows a waiting or progress dialog. Replies arrive as Messages on ProfileSettingHandler,
 * which onStart registers as the listener and onDestroy, launchMainFragment and the detached case
 * clear. The handler dismisses dialogs, re-runs update() or leaves the screen.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.GMFeatureInfo;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.model.PprType;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * After the first update() all fields describing the profile are filled, and mProfileInfo is never
 * null because a missing profile is replaced by a placeholder whose id is the string "null".
 */
public class ProfileInfoActivity extends BaseFragment {

    private static final String TAG = ProfileInfoActivity.class.getSimpleName();

    /**
     * Set from the intent in onCreateView. STANDALONE turns the options menu on and logs under
     * screen id "270". SETTING turns the menu off and logs under "272".
     */
    private Mode mMode;
    /**
     * The one blocking progress dialog. showProgressDialog replaces it, and the handler dismisses
     * it when a delete, disable or reset reply arrives.
     */
    private CommonDialog mProgressDialog;

    private SettingDoubleTextItem mProfileNameAndCarrier;
    private RelativeLayout mManageSubscriptionButton;
    private RelativeLayout mUnSubscriptionButton;
    private SettingSingleTextItem mDeleteButton;
    private RelativeLayout mProfileNameLayout;

    private RelativeLayout mProfileDeleteLayout;
    /**
     * Reloaded by updateProfileInfo on every update(), so it reflects the profile list after each
     * handler event.
     */
    private ProfileInfo mProfileInfo;
    private String mProfileId;
    private String mDeviceId;
    /**
     * Source extra from the intent. "setting" makes successful replies return to HMRootActivity,
     * and "tips" makes setManageSubscriptionMenu start the manage-subscription request by itself.
     */
    private String mFrom;
    /**
     * Activation state and subscription status strings for mProfileId, refreshed by
     * updateContents. They are compared against literals such as "ACTIVATING", "DEACTIVATED",
     * "NOT_SUBSCRIBED", "NO_REUSE" and "ALREADY_SUBSCRIBED".
     */
    private String mNetworkState;
    private String mNetworkSubscribe;
    /**
     * True only after the replace dialog's OK, false after the delete dialog's OK. A successful
     * delete reply (6108) uses it to choose between opening network selection and returning to the
     * main screen.
     */
    private boolean isReplaceProfileScenario = false;
    /**
     * Stay null until onCreateOptionsMenu runs, which happens only in STANDALONE mode; updateMenus
     * does nothing while either is null.
     */
    private MenuItem mAddNetworkMenu;
    private MenuItem mResetNetworkMenu;
    /**
     * Intent extra key whose value is matched against the Mode keys by Mode.get.
     */
    public static final String INTENT_MODE = "intent_mode";
    /**
     * Replaced by a new instance in each onCreateView. It is filled by operator-info and webview
     * replies and passed along with each subscription request.
     */
    private MobileNetworksInfo mMobileNetworksInfo;
    /**
     * 0 for the manage-subscription button and the "tips" auto start, 1 for the unsubscription
     * button. handleWebviewInfo and requestManageSubscription read it.
     */
    private int mManageSubscriptionType;
    /**
     * Registered with HostManagerInterface in onStart, so device events reach this fragment
     * through it.
     */
    private final ProfileSettingHandler mProfileSettingHandler = new ProfileSettingHandler(this);
    /**
     * Raised once the subscription webview has been launched. The next onStart consumes it exactly
     * once to ask for the service status.
     */
    private boolean mShowManageSubscriptionWebview = false;
    /**
     * Raised by message 6139. The next onStart retries the manage-subscription request and then
     * clears it.
     */
    private boolean isIPAuthRequired = false;

    public enum Mode {
        SETTING("mode_setting"),
        STANDALONE("mode_standalone");

        public String key;

        Mode(String key) {
            this.key = key;
        }

        /**
         * Linear match of the key with equals, so a null or unknown key falls back to STANDALONE.
         * For example, "mode_setting" gives SETTING, while null gives STANDALONE because
         * equals(null) is false for every key.
         */
        static Mode get(String key) {
            for (Mode mode : Mode.values()) {
                if (mode.key.equals(key)) {
                    return mode;
                }
            }
            return STANDALONE;
        }
    }


    /**
     * Receives eSIM events and forwards them to the fragment.
     */
    private static class ProfileSettingHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep the fragment reachable;
         * handleMessage returns early once it has been cleared.
         */
        private final WeakReference<ProfileInfoActivity> mActivity;

        public ProfileSettingHandler(ProfileInfoActivity activity) {
            mActivity = new WeakReference<ProfileInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ProfileInfoActivity activity = mActivity.get();

            if (activity == null) {
                EsimLog.ew(TAG, "ProfileSettingHandler() - activity is null.");
                return;
            }

            // A detached fragment also unregisters the handler, so later events stop arriving here
            // and the current message is dropped.
            if (!activity.isAdded()) {
                EsimLog.dw(TAG, "ProfileSettingHandler::handleMessage() - Not attached to activity");
                HostManagerInterface.getInstance().setESimActivationSetupListener(null);
                return;
            }
            Bundle bundle = msg.getData();
            // Read for every message but only used by 6106 and 6107, which compare it
            // case-insensitively with "success".
            String result = bundle.getString("result");
            EsimLog.dw(TAG, "ProfileSettingHandler: handleMessage() - message id : " + msg.what);
            // Message ids not listed below fall through the switch with no effect.
            switch (msg.what) {
                case 6101:
                    activity.handleOperatorInfo(bundle);
                    break;

                case 6103:
                    activity.handleWebviewInfo(bundle);
                    break;

                case 6104:
                    EsimLog.dw(TAG, "Change subscription failed");
                    eSIMUtil.hideWaitingDialog();
                    break;

                case 6105:
                    eSIMUtil.hideWaitingDialog();
                    // The result is not checked here. Only when the screen was opened from
                    // "setting" does it go back to the main screen; otherwise it stays open.
                    if ("setting".equals(activity.mFrom)) {
                        activity.launchMainFragment();
                    }
                    break;

                case 6106:
                case 6107:
                    // Checks isShowing before dismissing; in these cases the dialog returns to the
                    // main screen only on a "success" result from "setting".
                    if (activity.mProgressDialog != null && activity.mProgressDialog.isShowing()) {
                        activity.mProgressDialog.dismiss();
                    }
                    if ("success".equalsIgnoreCase(result) && "setting".equals(activity.mFrom)) {
                        activity.launchMainFragment();
                    }
                    break;

                case 6108:
                    if (activity.mProgressDialog != null) {
                        activity.mProgressDialog.dismiss();
                    }
                    activity.update();
                    // update() has just reloaded the profile. If it no longer exists,
                    // updateProfileInfo installed the placeholder id "null", so this test detects
                    // a successful deletion. Otherwise the delete-failed dialog names the profile
                    // id carried in the bundle.
                    if (activity.mProfileInfo.getProfileId() == null ||
                            activity.mProfileInfo.getProfileId().equalsIgnoreCase("null")) {
                        EsimLog.dw(TAG, "Deletion of the profile was successful");
                        // Replace flow: network selection is launched first and the hosting
                        // activity is finished after it, so the user lands on the new setup
                        // screen.
                        if (activity.isReplaceProfileScenario) {
                            EsimLog.dw(TAG, "Launching network setup");
                            ActivityLauncher.launchSelectMobileNetworkActivity(activity.getActivity(),
                                    activity.mDeviceId, activity.mFrom);
                            activity.getActivity().finish();
                        } else {
                            activity.launchMainFragment();
                        }
                    } else {
                        String profileID = bundle.getString("profileId");
                        eSIMUtil.showDeleteFailDialog(activity.getActivity(), profileID);
                    }
                    break;

                case 6109:
                    // After a disable reply the screen closes only if the profile vanished;
                    // otherwise it stays open with refreshed contents.
                    activity.update();
                    if (activity.mProfileInfo.getProfileId() == null ||
                            activity.mProfileInfo.getProfileId().equalsIgnoreCase("null")) {
                        activity.getActivity().finish();
                    }
                    break;

                case 6134:
                    EsimLog.dw(TAG, "CheckServiceStatus failed");
                    eSIMUtil.hideWaitingDialog();
                    break;

                case 6129:
                    EsimLog.dw(TAG, "Sim Change Occurs Destroying activity");
                    activity.getActivity().finish();
                    break;
                // Marks IP authentication as pending and asks the user to turn on mobile data.
                // onStart retries the request when the user comes back.
                case 6139: {
                    activity.isIPAuthRequired = true;
                    eSIMUtil.showTurnOnMobileDataDialog(activity.getContext());
                    eSIMUtil.hideWaitingDialog();
                    break;
                }
            }


        }
    }

    /**
     * Continues the subscription request only when the result equals "SUCCESS" case-insensitively
     * and getODASupport is true after handleSuccessOpearatorInfo has processed the bundle into
     * mMobileNetworksInfo. The waiting dialog then stays up for the next reply. Every other path,
     * a failed result or success without ODA support, hides the waiting dialog and shows the
     * no-connectivity dialog.
     */
    private void handleOperatorInfo(Bundle bundle){
        String result = bundle.getString("result");
        EsimLog.iw(TAG, "handleOperatorInfo() - result : " + result);
        if("SUCCESS".equalsIgnoreCase(result)){
            eSIMUtil.handleSuccessOpearatorInfo(getContext(), mDeviceId, bundle, mMobileNetworksInfo);
            EsimLog.dw(TAG, "manage subscription case is triggered and going to check the ODA support.");
            if(mMobileNetworksInfo.getODASupport()){
                eSIMUtil.requestManageSubscription(getContext(), mDeviceId, mMobileNetworksInfo, mManageSubscriptionType);
                return;
            }
        }
        eSIMUtil.hideWaitingDialog();
        eSIMUtil.showNoConnectivityDialog(getActivity());
    }

    /**
     * setWebviewData runs first on mMobileNetworksInfo, then the pair passed to setWebviewInfo is
     * chosen. Result code 1001 with type 0 gives (2, 3), 1001 with type 1 gives (2, 4), and any
     * other code gives (3, 3). Then the waiting dialog closes, the flag is raised so the next
     * onStart checks the service status, and the webview is launched when
     * checkLaunchNetworkSubscriptionActivity decides to.
     */
    private void handleWebviewInfo(Bundle bundle){
        EsimLog.iw(TAG, "handleWebviewInfo()");
        eSIMUtil.setWebviewData(bundle, mMobileNetworksInfo);

        int result_code = bundle.getInt("result_code");

        if(result_code == 1001){
            if(mManageSubscriptionType == 0) {
                mMobileNetworksInfo.setWebviewInfo(2, 3);
            }else if(mManageSubscriptionType == 1) {
                mMobileNetworksInfo.setWebviewInfo(2, 4);
            }
        }else{
            mShowManageSubscriptionWebview = true;
            mMobileNetworksInfo.setWebviewInfo(3, 3);
        }

        eSIMUtil.hideWaitingDialog();
        mShowManageSubscriptionWebview = true;
        ActivityLauncher.checkLaunchNetworkSubscriptionActivity(getActivity(), mDeviceId, mFrom, mMobileNetworksInfo);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        // Extras missing from the intent come back as null. A null mode falls back to STANDALONE
        // in Mode.get.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mProfileId = intent.getStringExtra("profile_id");
            mDeviceId = intent.getStringExtra("deviceid");
            mFrom = intent.getStringExtra("from");
            String mode = intent.getStringExtra(INTENT_MODE);
            mMode = Mode.get(mode);
        } else {
            mMode = Mode.STANDALONE;
            mDeviceId = "";
            mProfileId = null;
        }

        EsimLog.d(TAG, "onCreateView() from: " + mFrom + " mode : " + mMode);

        // if mode is settings, then hide the addnetwork and reset menus
        if (mMode == Mode.STANDALONE) {
            setHasOptionsMenu(true);
        } else {
            setHasOptionsMenu(false);
        }

        // Inflated without attaching, because the fragment framework attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.mobile_network_profile_info, container, false);

        mProfileNameAndCarrier = (SettingDoubleTextItem) view.findViewById(R.id.profile_name_carrier);
        mProfileDeleteLayout = (RelativeLayout) view.findViewById(R.id.profile_delete_button_layout);
        mProfileNameLayout = (RelativeLayout) view.findViewById(R.id.profile_name_layout);
        mManageSubscriptionButton = (RelativeLayout) view.findViewById(R.id.profile_manage_subscription);
        mUnSubscriptionButton = (RelativeLayout) view.findViewById(R.id.profile_unsubscription);
        mManageSubscriptionType = 0;
        mDeleteButton = (SettingSingleTextItem) view.findViewById(R.id.profile_delete_button);

        // A fresh holder, so operator and webview data from a previous view instance is not
        // reused.
        mMobileNetworksInfo = new MobileNetworksInfo();

        mProfileDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EsimLog.dw(TAG, "ProfileDeleteButton::onClick()");
                insertSALogging(2702L, "Delete_eSIM");
                // Every delete-style action needs Wi-Fi or mobile data; without either, only the
                // no-connectivity dialog appears.
                if (SharedCommonUtils.isWiFiConnected(getActivity())
                        || SharedCommonUtils.isMobileConnected(getActivity())) {
                    // The first match wins. PPR2_ONLY, BOTH, or an enabled PPR1_ONLY profile gets
                    // the reset popup. Otherwise a STANDALONE profile whose operator is not North
                    // American gets the delete popup, an enabled profile gets the turn-off popup,
                    // and the rest get the delete popup. For example, a disabled PPR1_ONLY profile
                    // in SETTING mode reaches the final delete popup.
                    if (mProfileInfo.getPprType().equals(PprType.PPR2_ONLY)
                            || mProfileInfo.getPprType().equals(PprType.BOTH)
                            || (mProfileInfo.getPprType().equals(PprType.PPR1_ONLY)
                            && mProfileInfo.isEnabled())) {
                        showResetNetworksPopup();
                    } else if (mMode == Mode.STANDALONE
                            && !eSIMUtil.isProfileFromNorthAmericaOperator(mProfileInfo)) {
                        showProfileDeletePopUp();
                    } else if (mProfileInfo.isEnabled()) {
                        showProfileTurnOffPopUp();
                    } else {
                        showProfileDeletePopUp();
                    }

                } else {
                    eSIMUtil.showNoConnectivityDialog(getActivity());
                }
            }
        });

        mManageSubscriptionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                EsimLog.dw(TAG, "ManageSubscriptionButton::onClick()");
                insertSALogging(2701L, "Manage_subscription");
                // Type 0 marks a manage request. The operator-info reply comes back as message
                // 6101 and continues in handleOperatorInfo.
                mManageSubscriptionType = 0;
                eSIMUtil.showWaitingDialog(getContext(), getResources().getString(R.string.esim_manage_subscription_dialog_desc));
                eSIMUtil.requestCheckOperatorInfo(mDeviceId, mMobileNetworksInfo);
            }
        });

        mUnSubscriptionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                EsimLog.dw(TAG, "UnSubscriptionButton::onClick()");
                insertSALogging(2701L, "Manage_subscription");
                // Same flow as the manage button, but type 1 makes the later webview and
                // subscription requests use the unsubscription variant. Both buttons log the same
                // event id.
                mManageSubscriptionType = 1;
                eSIMUtil.showWaitingDialog(getContext(), getResources().getString(R.string.esim_manage_subscription_dialog_desc));
                eSIMUtil.requestCheckOperatorInfo(mDeviceId, mMobileNetworksInfo);
            }
        });

        // Runs before the carrier log below so the subtext is already filled. Its updateMenus step
        // returns early here because the menu does not exist yet.
        update();

        if (mMode == Mode.STANDALONE) {
            SALogUtil.insertSALog("270", 2705L, "eSIM_CarrierName", mProfileNameAndCarrier.getSubText());
        }else{
            SALogUtil.insertSALog("272", 2705L, "eSIM_CarrierName", mProfileNameAndCarrier.getSubText());
        }

        return view;
    }

    /**
     * Picks the screen id from the mode: "270" for STANDALONE, "272" for SETTING.
     */
    private void insertSALogging(long eventID, String eventName){
        if (mMode == Mode.STANDALONE) {
            SALogUtil.insertSALog("270", eventID, eventName);
        }else{
            SALogUtil.insertSALog("272", eventID, eventName);
        }
    }

    @Override
    public void onStart() {
        EsimLog.dw(TAG, "onStart() - mShowManageSubscriptionWebview : " + mShowManageSubscriptionWebview);
        // Registered before super.onStart, so replies to requests made in this method, or while
        // the screen was away, reach this fragment.
        HostManagerInterface.getInstance().setESimActivationSetupListener(mProfileSettingHandler);
        super.onStart();

        // SETTING mode titles the bar with the profile's display name once a profile is loaded;
        // otherwise the generic mobile-network title is used.
        if (mMode == Mode.SETTING && mProfileInfo != null) {
            initActionBar(mProfileInfo.getDisplayName());
        } else {
            initActionBar(getString(R.string.setting_mobile_network));
        }

        // come from Manage subscription webview
        if (mShowManageSubscriptionWebview) {
            EsimLog.dw(TAG, "manageSubscription is done.");
            // Cleared before the request so it runs once per return from the webview. A failed
            // check (6134) closes the waiting dialog.
            mShowManageSubscriptionWebview = false;
            eSIMUtil.showWaitingDialog(getContext(), getResources().getString(R.string.esim_manage_subscription_dialog_desc));
            ICHostManager.getInstance().requestCheckServiceStatus(mDeviceId, "CHECK_ONE_NUMBER", mMobileNetworksInfo.getProfileId());
        } else if (isIPAuthRequired) {
            // The retry runs only when checkMobileDataConnection returns false, and the flag is
            // cleared either way.
            if (!eSIMUtil.checkMobileDataConnection(getContext())) {
                eSIMUtil.requestManageSubscription(getContext(), mDeviceId, mMobileNetworksInfo, mManageSubscriptionType);
            }
            isIPAuthRequired = false;
        }

    }

    @Override
    public void onStop() {
        EsimLog.dw(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        EsimLog.dw(TAG, "onDestroy()");
        super.onDestroy();
        // Closes a waiting dialog that could outlive the fragment and stops events from reaching
        // the handler.
        eSIMUtil.hideWaitingDialog();
        HostManagerInterface.getInstance().setESimActivationSetupListener(null);

    }

    @Override
    public void setUpButtonListener() {
        // Up navigation finishes the whole hosting activity rather than popping a fragment.
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        EsimLog.dw(TAG, "onCreateOptionsMenu()");
        super.onCreateOptionsMenu(menu, inflater);
        // Only runs in STANDALONE mode, since onCreateView disables the options menu otherwise;
        // that is why both item logs use screen id "270".
        inflater.inflate(R.menu.menu_esim_profileinfo, menu);

        mAddNetworkMenu = menu.findItem(R.id.menu_add_network);
        mAddNetworkMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                EsimLog.dw(TAG, "AddNetworkMenu::onClick() mDeviceId " + mDeviceId);
                SALogUtil.insertSALog("270", 2703L, "More_AddNetwork");
                // The first match wins. Outside test mode, a carrier recognized by
                // isChinaOperatorCarrier goes straight to network selection. PPR1_ONLY or BOTH
                // gets the reset dialog. A single-profile carrier whose profile matches gets reset
                // if enabled, or replace if disabled. Anything else opens network selection.
                if (!eSIMUtil.isTestModeOn(mDeviceId) &&
                        eSIMUtil.isChinaOperatorCarrier(getContext(), mDeviceId)) {
                    ActivityLauncher.launchSelectMobileNetworkActivity(getActivity(), mDeviceId, mFrom);
                } else if (mProfileInfo.getPprType() == PprType.PPR1_ONLY ||
                        mProfileInfo.getPprType() == PprType.BOTH) {
                    EsimLog.dw(TAG, "AddNetwork::onClick() - Profile has ppr : " +
                            mProfileInfo.getPprType());
                    String carrierName = mProfileInfo.getCarrierName();
                    String title = getString(R.string.reset_mobile_networks);
                    String message = getString(R.string.reset_gear_networks_ppr1_dialog_desc1, carrierName);
                    prepareResetDialog(title, message, carrierName);
                } else if (eSIMUtil.needInstallOnlyOneProfile(mProfileInfo) &&
                        eSIMUtil.isProfileFromSameCarrier(getContext(), mDeviceId, mProfileInfo)) {

                    EsimLog.dw(TAG, "AddNetwork::onClick() - 1 esim profile : " +
                            mProfileInfo.getCarrierName() + " / enabled : " + mProfileInfo.getEnabled());

                    String carrierName = mProfileInfo.getCarrierName();
                    if (mProfileInfo.isEnabled()) {
                        String title = getString(R.string.reset_mobile_networks);
                        String message = getString(R.string.esim_carrier_exception_reset_dialog_body, carrierName);
                        prepareResetDialog(title, message, carrierName);
                    } else {
                        String title = getString(R.string.replace_dialog_title, carrierName);
                        String message = getString(R.string.esim_replace_dialog_body, carrierName);
                        prepareReplaceDialog(title, message, carrierName);
                    }
                } else {
                    ActivityLauncher.launchSelectMobileNetworkActivity(getActivity(), mDeviceId, mFrom);
                }

                return true;
            }
        });

        mResetNetworkMenu = menu.findItem(R.id.menu_reset_network);
        mResetNetworkMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                EsimLog.dw(TAG, "ResetNetworkMenu::onClick() Menu Item");
                SALogUtil.insertSALog("270", 2704L, "More_ResetMobileNetworks");
                showResetNetworksPopup();
                return true;
            }
        });

        // Menu items exist only from this point, so the visibility rules skipped during
        // onCreateView's update() are applied now.
        updateMenus();
    }

    /**
     * The OK button stays disabled until the confirmation box is ticked. If the box starts
     * checked, setCheckCB is called once so it pairs with the disabled OK. OK sends a delete
     * request and raises isReplaceProfileScenario, so the 6108 reply opens network selection
     * instead of the main screen.
     */
    private void prepareReplaceDialog(String title, String message, String carrierName) {
        EsimLog.iw(TAG, "prepareReplaceDialog() - title : " + title + " / message : " + message);
        CommonDialog commonDialog = new CommonDialog(getContext(), 1, 1, 3);
        commonDialog.createDialog();
        commonDialog.setTextToOkBtn(getString(R.string.replace_dialog_ok_btn_text));
        commonDialog.setTitle(title);
        commonDialog.setMessage(message);
        if (commonDialog.isCheckedCB()) {
            commonDialog.setCheckCB();
        }
        commonDialog.setTextToCheckBox(getString(R.string.reset_dialog_check_box_text, carrierName));
        commonDialog.setOkBtnEnable(false);

        commonDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.setCheckCB();
                if (commonDialog.isCheckedCB()) {
                    commonDialog.setOkBtnEnable(true);
                } else {
                    commonDialog.setOkBtnEnable(false);
                }
            }
        });

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
            }
        });

        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
                eSIMUtil.sendDeleteProfileRequest(mDeviceId,mProfileInfo.getProfileId(), false);
                isReplaceProfileScenario = true;
                showProgressDialog(getString(R.string.deleting_network, mProfileInfo.getDisplayName()));
            }
        });
    }

    /**
     * Same checkbox gate as the replace dialog, but OK sends a reset for the whole device instead
     * of deleting one profile. The 6106 or 6107 reply then closes the progress dialog.
     */
    private void prepareResetDialog(String title, String message, String carrierName) {
        EsimLog.iw(TAG, "prepareResetDialogForCarrierException() - title : " + title + " / message : " + message);
        CommonDialog commonDialog = new CommonDialog(getContext(), 1, 1, 3);
        commonDialog.createDialog();
        commonDialog.setTextToOkBtn(getString(R.string.reset));
        commonDialog.setTitle(title);
        commonDialog.setMessage(message);
        if (commonDialog.isCheckedCB()) {
            commonDialog.setCheckCB();
        }
        commonDialog.setTextToCheckBox(getString(R.string.reset_dialog_check_box_text, carrierName));
        commonDialog.setOkBtnEnable(false);

        commonDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.setCheckCB();
                if (commonDialog.isCheckedCB()) {
                    commonDialog.setOkBtnEnable(true);
                } else {
                    commonDialog.setOkBtnEnable(false);
                }
            }
        });

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
            }
        });

        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
                eSIMUtil.sendResetProfileRequest(mDeviceId, false);
                showProgressDialog(getString(R.string.reseting_gear_networks_progress_text));
            }
        });
    }

    /**
     * Order matters: the profile is loaded first because both later steps read mProfileInfo, and
     * updateContents sets mNetworkState and mNetworkSubscribe before updateMenus reads them.
     */
    private void update() {
        updateProfileInfo();
        updateContents();
        updateMenus();
    }

    private void updateProfileInfo() {
        mProfileInfo = eSIMUtil.getProfile(getContext(), mProfileId);
        if (mProfileInfo == null) {
            // Placeholder for a missing profile or a null mProfileId. Its id "null" is how the
            // handler recognizes that a profile has been deleted or disabled away.
            mProfileInfo = new ProfileInfo();
            mProfileInfo.setProfileId("null");
            mProfileInfo.setProfileName("NO_PROFILE_NAME");
            mProfileInfo.setCarrierName("NO_CARRIER_NAME");
            mProfileInfo.setDisplayName("NO_DISPLAY_NAME");
        } else {
            EsimLog.dw(TAG, "updateProfileInfo profile Display Name: " +
                    mProfileInfo.getDisplayName());
        }

    }

    /**
     * The header is fixed and the subtext depends on state. "ACTIVATING" shows the setting-up
     * text. "DEACTIVATED" with "NO_REUSE" shows the no-reuse text, and "DEACTIVATED" otherwise
     * shows the deactivated text. A null or any other state shows the carrier name. The switch
     * matches case-sensitively.
     */
    private void setProfileNameAndCarrier() {
        mProfileNameAndCarrier.setText(R.string.profile_status_network_header);
        if (mNetworkState == null) {
            mProfileNameAndCarrier.setSubText(mProfileInfo.getCarrierName());
        } else {
            switch (mNetworkState) {
                case "ACTIVATING":
                    mProfileNameAndCarrier.setSubText(R.string.esim_settingup_service);
                    break;
                case "DEACTIVATED":
                    if ("NO_REUSE".equals(mNetworkSubscribe))
                        mProfileNameAndCarrier.setSubText(R.string.esim_deactivated_no_reuse_service);
                    else
                        mProfileNameAndCarrier.setSubText(R.string.esim_deactivated_service);
                    break;
                default:
                    mProfileNameAndCarrier.setSubText(mProfileInfo.getCarrierName());
            }
        }
    }

    /**
     * The first matching check decides visibility. The button is hidden when unsupported, when
     * isSamsungDevice is false and extended auth is unsupported, or when the state is
     * "NOT_SUBSCRIBED" in any case. Otherwise it shows for an enabled profile. With mFrom "tips"
     * an enabled profile also starts the operator-info request, and it does so on every update()
     * that reaches this branch.
     */
    private void setManageSubscriptionMenu(){
        boolean isManageSubscriptionSupp = isManageSubscriptionSupported();
        boolean isExtendedAuthSupp = isExtendedAuthSupport();

        EsimLog.dw(TAG, "setManageSubscriptionMenu() - isManageSubscriptionSupp : " + isManageSubscriptionSupp
                + ", isExtendedAuthSupp : " + isExtendedAuthSupp);

        if(!isManageSubscriptionSupp){
            mManageSubscriptionButton.setVisibility(View.GONE);
        }else if(!SharedCommonUtils.isSamsungDevice() && !isExtendedAuthSupp){
            mManageSubscriptionButton.setVisibility(View.GONE);
        }else if("NOT_SUBSCRIBED".equalsIgnoreCase(mNetworkState)){
            mManageSubscriptionButton.setVisibility(View.GONE);
        }else if (mProfileInfo.isEnabled()){
            EsimLog.dw(TAG, "setManageSubscriptionMenu() - Manage Subscription option visible");
            mManageSubscriptionButton.setVisibility(View.VISIBLE);
            if("tips".equals(mFrom)) {
                mManageSubscriptionType = 0;
                eSIMUtil.showWaitingDialog(getContext(), getResources().getString(R.string.esim_manage_subscription_dialog_desc));
                eSIMUtil.requestCheckOperatorInfo(mDeviceId, mMobileNetworksInfo);
                insertSALogging(2701L, "Manage_subscription");
            }
        }else{
            // A disabled profile shows the button only when the isDisableWhenDeactivated flag is
            // on and the profile is not both "DEACTIVATED" and "NO_REUSE".
            if(GMFeatureInfo.getInstance().isDisableWhenDeactivated()){
                if ("DEACTIVATED".equals(mNetworkState) && "NO_REUSE".equals(mNetworkSubscribe)) {
                    EsimLog.dw(TAG, "setManageSubscriptionMenu() - DEACTIVATED_NO_REUSE");
                    mManageSubscriptionButton.setVisibility(View.GONE);
                } else {
                    mManageSubscriptionButton.setVisibility(View.VISIBLE);
                }
            }else{
                mManageSubscriptionButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Visible only when unsubscription is supported, the device check or extended auth passes, the
     * state is neither "NOT_SUBSCRIBED" nor "DEACTIVATED" with "NO_REUSE", and the profile is
     * enabled; every other case hides it.
     */
    private void setUnSubscriptionMenu(){
        boolean isUnSubscriptionSupp = isUnSubscriptionSupported();
        boolean isExtendedAuthSupp = isExtendedAuthSupport();

        EsimLog.dw(TAG, "setUnSubscriptionMenu() - isUnSubscriptionSupp : " + isUnSubscriptionSupp
                + ", isExtendedAuthSupp : " + isExtendedAuthSupp
                + ", NetworkState : " + mNetworkState
                + ", NetworkSubscribe : " + mNetworkSubscribe);

        if(!isUnSubscriptionSupp){
            mUnSubscriptionButton.setVisibility(View.GONE);
        }else if(!SharedCommonUtils.isSamsungDevice() && !isExtendedAuthSupp){
            mUnSubscriptionButton.setVisibility(View.GONE);
        }else if("NOT_SUBSCRIBED".equalsIgnoreCase(mNetworkState) || ("DEACTIVATED".equals(mNetworkState) && "NO_REUSE".equals(mNetworkSubscribe))){
            mUnSubscriptionButton.setVisibility(View.GONE);
        } else if (mProfileInfo.isEnabled()) {
            mUnSubscriptionButton.setVisibility(View.VISIBLE);
            EsimLog.dw(TAG, "updateContents() => UnSubscription option visible");
        } else {
            mUnSubscriptionButton.setVisibility(View.GONE);
        }
    }


    private void updateContents() {

        // Looked up by mProfileId from the intent, not by the id of the loaded mProfileInfo.
        mNetworkState = eSIMUtil.getNetworkActivated(mProfileId);
        mNetworkSubscribe = eSIMUtil.getSubscriptionStatus(mProfileId);

        setProfileNameAndCarrier();

        // The label follows part of the click rule: remove for a STANDALONE profile whose operator
        // is not North American, disable for an enabled profile, and remove otherwise.
        if (mMode == Mode.STANDALONE && !eSIMUtil.isProfileFromNorthAmericaOperator(mProfileInfo)) {
            mDeleteButton.setText(getString(R.string.mobile_networks_remove_profile_btn_text));
        }else if(mProfileInfo != null && mProfileInfo.isEnabled()) {
            mDeleteButton.setText(getString(R.string.setting_disable));
        }else{
            mDeleteButton.setText(getString(R.string.mobile_networks_remove_profile_btn_text));
        }

        setManageSubscriptionMenu();
        setUnSubscriptionMenu();

        // When removal is hidden, the delete row disappears and its background moves to the last
        // visible row: unsubscription first, then manage subscription, else the name row gets the
        // rounded ripple. Otherwise both buttons get back the plain list ripple.
        if (eSIMUtil.shouldHideRemovingProfile(mProfileInfo)) {
            EsimLog.dw(TAG, "hide delete button for operator custom "
                    + mProfileInfo.getProfileId() + " " + mProfileInfo.isEnabled());

            mProfileDeleteLayout.setVisibility(View.GONE);
            if (mUnSubscriptionButton.getVisibility() == View.VISIBLE) {
                mUnSubscriptionButton.setBackground(mProfileDeleteLayout.getBackground());
            }else if (mManageSubscriptionButton.getVisibility() == View.VISIBLE) {
                mManageSubscriptionButton.setBackground(mProfileDeleteLayout.getBackground());
            }else {
                mProfileNameLayout.setBackground(mProfileNameLayout.getResources()
                        .getDrawable(R.drawable.rounded_corner_ripple_effect));
            }
        }else{
            mManageSubscriptionButton.setBackground(getResources().getDrawable(R.drawable.list_ripple_effect));
            mUnSubscriptionButton.setBackground(getResources().getDrawable(R.drawable.list_ripple_effect));
        }
    }

    private void updateMenus() {
        // Null in SETTING mode, where the menu is never created, and before onCreateOptionsMenu in
        // STANDALONE.
        if (mAddNetworkMenu == null || mResetNetworkMenu == null) {
            EsimLog.dw(TAG, "updateMenus() - Menu is NULL");
            return;
        }

        if (mMode == Mode.STANDALONE) {
            ArrayList<SimInfo> simList = eSIMUtil.getPhoneSimList(getContext(), mDeviceId);
            // The first match wins. Exactly two phone SIMs shows Add network. An activated
            // one-number service hides it, and a single-profile carrier with a matching profile
            // hides it. When both feature flags are on, it is hidden only for "DEACTIVATED" with
            // "ALREADY_SUBSCRIBED". Anything else shows it.
            if (simList.size() == 2) {
                EsimLog.dw(TAG, "updateMenus() - show addnetwork menu");
                mAddNetworkMenu.setVisible(true);
            } else if (eSIMUtil.isOneNumberActivated(getContext(), mProfileId)) {
                EsimLog.dw(TAG, "updateMenus() - hide addnetwork menu");
                mAddNetworkMenu.setVisible(false);
            } else if (eSIMUtil.needInstallOnlyOneProfile(mProfileInfo)
                    && eSIMUtil.isProfileFromSameCarrier(getContext(), mDeviceId, mProfileInfo)) {
                EsimLog.dw(TAG, "updateMenus() - hide addnetwork menu");
                mAddNetworkMenu.setVisible(false);
            } else if (GMFeatureInfo.getInstance().isNoEnabled() &&
                    GMFeatureInfo.getInstance().isDisableWhenDeactivated()) {
                EsimLog.dw(TAG, "updateMenus() - Orange case");
                if ("DEACTIVATED".equals(mNetworkState) && "ALREADY_SUBSCRIBED".equals(mNetworkSubscribe)) {
                    mAddNetworkMenu.setVisible(false);
                } else {
                    mAddNetworkMenu.setVisible(true);
                }
            } else {
                EsimLog.dw(TAG, "updateMenus() - show addnetwork menu");
                mAddNetworkMenu.setVisible(true);
            }

            // Only hides the reset item; for North American operator profiles it keeps the
            // visibility it already has.
            if(!eSIMUtil.isProfileFromNorthAmericaOperator(mProfileInfo)){
                mResetNetworkMenu.setVisible(false);
            }
        } else {
            EsimLog.dw(TAG, "updateMenus() - hide addnetwork menu");
            mAddNetworkMenu.setVisible(false);
            mResetNetworkMenu.setVisible(false);

        }

        //hide reset menu for operator custom
        if (eSIMUtil.shouldHideRemovingProfile(mProfileInfo)) {
            EsimLog.dw(TAG, "updateMenus() - hide reset menu for operator custom");
            mResetNetworkMenu.setVisible(false);
        }

        // Both titles are rebuilt as white spans over their full length on each call, replacing
        // any earlier span.
        SpannableString spanString = new SpannableString(mAddNetworkMenu.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanString.length(), 0);
        mAddNetworkMenu.setTitle(spanString);

        SpannableString spanString1 = new SpannableString(mResetNetworkMenu.getTitle().toString());
        spanString1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanString1.length(), 0);
        mResetNetworkMenu.setTitle(spanString1);
    }

    /**
     * The title names the carrier, or the profile name when the carrier is empty. OK disables
     * mProfileId on the device and shows progress. The 6109 reply refreshes the screen and closes
     * it if the profile is gone.
     */
    private void showProfileTurnOffPopUp() {
        EsimLog.iw(TAG, "showProfileTurnOffPopUp()");
        final CommonDialog commonDialog = new CommonDialog(getActivity(), 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTextToOkBtn(getString(R.string.setting_disable));
        commonDialog.setTitle(getString(R.string.turn_off_network,
                TextUtils.isEmpty(mProfileInfo.getCarrierName()) ? mProfileInfo.getProfileName()
                        : mProfileInfo.getCarrierName()));
        String message = getString(R.string.turn_off_network_desc) + "\n\n"
                + getString(R.string.turn_off_network_desc2);
        commonDialog.setMessage(message);
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.dw(TAG, "Going to turn off the network which is currently enabled: "
                        + mProfileId);
                commonDialog.dismiss();
                eSIMUtil.sendDisableProfileRequest(mDeviceId, mProfileId, false);
                showProgressDialog(getString(R.string.turning_off_network, mProfileInfo.getDisplayName()));
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
            }
        });
    }

    /**
     * Gated by the same confirmation checkbox. OK clears isReplaceProfileScenario, so a successful
     * 6108 returns to the main screen. When the device reports exactly one eSIM profile it sends a
     * reset instead of a single delete, and the progress text is chosen separately by the North
     * American operator check.
     */
    private void showProfileDeletePopUp() {
        EsimLog.iw(TAG, "showProfileDeletePopUp()");
        final CommonDialog commonDialog = new CommonDialog(getActivity(), 1, 1, 4);
        commonDialog.createDialog();
        commonDialog.setTextToOkBtn(getString(R.string.mobile_networks_remove_profile_btn_text));
        commonDialog.setTextToCancelBtn(getString(R.string.cancel));
        String profileName;

        if (TextUtils.isEmpty(mProfileInfo.getCarrierName())) {
            profileName = mProfileInfo.getProfileName();
        } else {
            profileName = mProfileInfo.getCarrierName();
        }
        commonDialog.setTitle(getString(R.string.delete_network_popup_title, profileName));

        commonDialog.setMessage(getString(R.string.delete_gear_profile_desc1, profileName));
        commonDialog.setOkBtnEnable(false);

        commonDialog.setTextToCheckBox(
                getString(R.string.reset_dialog_check_box_text, mProfileInfo.getCarrierName()));
        if (commonDialog.isCheckedCB()) {
            commonDialog.setCheckCB();
        }

        commonDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.setCheckCB();
                if (commonDialog.isCheckedCB()) {
                    commonDialog.setOkBtnEnable(true);
                } else {
                    commonDialog.setOkBtnEnable(false);
                }
            }
        });
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                isReplaceProfileScenario = false;
                if (eSIMUtil.getESIMProfileCount(mDeviceId) == 1) {
                    eSIMUtil.sendResetProfileRequest(mDeviceId, false);
                } else {
                    eSIMUtil.sendDeleteProfileRequest(mDeviceId, mProfileInfo.getProfileId(), false);
                }
                if (eSIMUtil.isProfileFromNorthAmericaOperator(mProfileInfo)) {
                    showProgressDialog(getString(R.string.reseting_gear_networks_progress_text));
                } else {
                    showProgressDialog(getString(R.string.deleting_network, mProfileInfo.getDisplayName()));
                }
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
            }
        });
    }

    /**
     * Any previous progress dialog is dismissed first so only one is referenced. It cannot be
     * cancelled, so only a handler reply or a newer call removes it.
     */
    private void showProgressDialog(String message) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new CommonDialog(getContext(), 0, 4, 0);
        mProgressDialog.createDialog();
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(message);
    }

    /**
     * The checkbox text names the carriers of the first two device profiles, joined only when they
     * differ ignoring case. For example, "A" and "a" give "A", "A" and "B" give "A, B", and a null
     * list gives "". Later profiles are ignored.
     */
    private void showResetNetworksPopup() {
        EsimLog.iw(TAG, "showResetNetworksPopup()");
        String carrierName="";
        ArrayList<ProfileInfo> profileInfoList =
                eSIMUtil.getEsimProfileList(mDeviceId);

        if (profileInfoList != null) {
            carrierName = profileInfoList.get(0).getCarrierName();
            if (profileInfoList.size() > 1) {
                String secondCarrierName =
                        profileInfoList.get(1).getCarrierName();
                if (!secondCarrierName.equalsIgnoreCase(carrierName)) {
                    carrierName = carrierName + ", " + secondCarrierName;
                }
            }
        }

        final CommonDialog commonDialog = new CommonDialog(getActivity(), 1, 1, 7);
        commonDialog.createDialog();
        commonDialog.setTitle(getString(R.string.reset_mobile_networks));
        String message;
        // Only PPR2_ONLY profiles get the three-part message built from the profile's own carrier
        // name; every other type gets the generic reset body.
        if (mProfileInfo.getPprType().equals(PprType.PPR2_ONLY)) {
            EsimLog.dw(TAG, "showResetNetworksPopup PPR2_ONLY");

            String message1 = String.format(getString(R.string.reset_gear_networks_dialog_desc1), mProfileInfo.getCarrierName());
            String message2 = getString(R.string.reset_gear_networks_dialog_decs2);
            String message3 = getString(R.string.delete_gear_profile_desc2);
            message = message1 + "\n\n" + message2 + "\n\n" + message3;
        } else {
            EsimLog.dw(TAG, "showResetNetworksPopup NOT PPR2_ONLY");

            message = getString(R.string.esim_reset_dialog_body);
        }
        commonDialog.setMessage(message);
        commonDialog.setTextToCheckBox(getString(R.string.reset_dialog_check_box_text, carrierName));
        commonDialog.setOkBtnEnable(false);
        if (commonDialog.isCheckedCB()) {
            commonDialog.setCheckCB();
        }

        commonDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.setCheckCB();
                if (commonDialog.isCheckedCB()) {
                    commonDialog.setOkBtnEnable(true);
                } else {
                    commonDialog.setOkBtnEnable(false);
                }

            }
        });
        final CommonDialog finalCommonDialog = commonDialog;
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalCommonDialog.dismiss();
                eSIMUtil.sendResetProfileRequest(mDeviceId, false);
                showProgressDialog(getString(R.string.reseting_gear_networks_progress_text));
            }
        });
        final CommonDialog finalCommonDialog1 = commonDialog;
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalCommonDialog1.cancel();
            }
        });
    }

    /**
     * Unregisters the listener before leaving. The current intent, with all its extras, is
     * retargeted to HMRootActivity and started, then the hosting activity finishes.
     */
    private void launchMainFragment() {
        HostManagerInterface.getInstance().setESimActivationSetupListener(null);
        Intent intent = getActivity().getIntent();
        intent.setClass(getActivity(), HMRootActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Each support check reads a string from the "esim_operator_info" preferences through
     * getPreferenceStringFromCe. Only "true" in any letter case counts; null or any other value
     * means unsupported.
     */
    private boolean isManageSubscriptionSupported() {
        return "true".equalsIgnoreCase(HostManagerInterface.getInstance()
                .getPreferenceStringFromCe("esim_operator_info",
                        "manage_subscription"));
    }

    /**
     * Same rule, using the "unsubscription_support" key.
     */
    private boolean isUnSubscriptionSupported() {
        return "true".equalsIgnoreCase(HostManagerInterface.getInstance()
                .getPreferenceStringFromCe("esim_operator_info",
                        "unsubscription_support"));
    }

    /**
     * Same rule, using the "extendedAuth_support" key. It only matters when isSamsungDevice
     * returns false.
     */
    private boolean isExtendedAuthSupport(){
        return "true".equalsIgnoreCase(HostManagerInterface.getInstance()
                .getPreferenceStringFromCe("esim_operator_info",
                        "extendedAuth_support"));
    }
}
