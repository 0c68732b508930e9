/*
 * Shows the eSIM profiles stored for one device as a list fragment, and turns taps on a row, a
 * row's settings control and the reset menu into dialogs, screen launches or requests through
 * eSIMUtil and ICHostManager. Replies to those requests come back as Message codes to
 * MultiProfileHandler, which is registered as the activation listener in onStart and cleared in
 * onDestroy. The handler refreshes the list, finishes the host activity, or fills the shared
 * MobileNetworksInfo. Two flags set by handler replies, mShowManageSubscriptionWebview and
 * isIPAuthRequired, are read and cleared in onStart when the screen comes back to the front.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.GMFeatureInfo;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimListViewAdapter;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A BaseFragment, not an Activity; it reaches its host through getActivity() for the intent,
 * dialogs and finish().
 */
public class MultipleProfileActivity extends BaseFragment {
    private static final String TAG = MultipleProfileActivity.class.getSimpleName();
    /**
     * Built with the fragment and holding it only weakly; it receives replies only while
     * registered, from onStart until onDestroy.
     */
    private MultiProfileHandler mMultiProfileHandler = new MultiProfileHandler(this);
    private ProfileListViewAdapter mProfileListViewAdapter;
    /**
     * Loaded once in onCreateView; update() passes newer lists to the adapter but does not replace
     * this field, so showResetNetworksPopup reads carrier names from this first list.
     */
    private ArrayList<ProfileInfo> mProfileInfoList;
    private String mDeviceId;
    /**
     * Set when a SIM is picked in the dual-SIM dialog, then compared and cleared by
     * checkingSelectedSIMID when message 6109 arrives.
     */
    private String mSelectedSimId = null;
    /**
     * These two items stay null until onCreateOptionsMenu runs, and updateMenus returns early
     * until both are set.
     */
    private MenuItem mAddNetworkMenu;
    private MenuItem mResetNetworkMenu;
    /**
     * Created fresh in each onCreateView; handleOperatorInfo and handleWebviewInfo fill it, and
     * onStart reads its profile id.
     */
    private MobileNetworksInfo mMobileNetworksInfo;
    /**
     * Set by handleWebviewInfo when the result code is not 1001; onStart consumes it once and
     * resets it.
     */
    private boolean mShowManageSubscriptionWebview = false;
    /**
     * Set by message 6139; onStart consumes it once and resets it.
     */
    private boolean isIPAuthRequired = false;

    /**
     * The menu items must be looked up before updateMenus is called, or updateMenus would see
     * nulls and skip setting the titles and visibility.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        EsimLog.dw(TAG, "onCreateOptionsMenu()");
        inflater.inflate(R.menu.menu_esim_profileinfo,menu);

        mAddNetworkMenu = menu.findItem(R.id.menu_add_network);
        mResetNetworkMenu = menu.findItem(R.id.menu_reset_network);

        initActionBar(getString(R.string.setting_mobile_network));

        // Returning true marks the click as handled, so no other menu callback runs for it.
        mResetNetworkMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                SALogUtil.insertSALog("271", 2704L, "More_ResetMobileNetworks");
                showResetNetworksPopup();
                return true;
            }
        });
        updateMenus();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_network_multi_profile, container, false);

        // A failure in the logo margin is only logged, so the rest of the view is still built.
        try {
            HostManagerUtils.adjustLogoMargin(view.findViewById(R.id.app_logo));
        } catch(Exception e) {
            EsimLog.d(TAG, "Exception: " + e.toString());
        }

        // The device id comes from the host activity's intent; with no intent, mDeviceId stays
        // null and is still passed to every later eSIMUtil call.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mDeviceId = intent.getStringExtra("deviceid");
        }
        mMobileNetworksInfo = new MobileNetworksInfo();
        View select_networkView = view.findViewById(R.id.select_networkheader);
        TextView deviceHeaderTextView = (TextView) select_networkView.findViewById(R.id.subHeaderText);
        deviceHeaderTextView.setText(getResources().getText(R.string.text_select_network));
        // Screen readers announce the header text followed by ", Header".
        select_networkView.setContentDescription(deviceHeaderTextView.getText() + ", Header");

        // When the list is null, no adapter or listeners are attached and the list view stays
        // empty.
        mProfileInfoList = eSIMUtil.getEsimProfileList(mDeviceId);
        if (mProfileInfoList != null) {
            ListView profileListView = (ListView) view.findViewById(R.id.profile_list);
            mProfileListViewAdapter = new ProfileListViewAdapter(mDeviceId, mProfileInfoList, false);
            profileListView.setAdapter(mProfileListViewAdapter);
            // A row has two targets: its settings control opens the profile screen, while a tap on
            // the row runs the selection flow in performProfileClick.
            mProfileListViewAdapter.setOnProfileSettingClickListener(new ProfileListViewAdapter.ProfileSettingClickListener() {
                @Override
                public void onProfileSettingClick(ProfileInfo selectedProfile) {
                    SALogUtil.insertSALog("271", 2712L, "2eSIM_settings");
                    launchProfileInfo(selectedProfile);
                }
            });
            mProfileListViewAdapter.setOnProfileClickListener(new ProfileListViewAdapter.ProfileClickListener() {
                @Override
                public void onProfileClick(ProfileInfo selectedProfile) {
                    SALogUtil.insertSALog("271", 2711L, "2eSIM_Select_network", selectedProfile.getCarrierName());
                    performProfileClick(selectedProfile);
                }
            });
        }
        // Without this, onCreateOptionsMenu is never called and the reset menu never appears.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * A result of "SUCCESS" in any letter case counts as success; a missing key gives null, which
     * the literal's equalsIgnoreCase treats as failure.
     */
    private void handleOperatorInfo(Bundle data) {
        String result = data.getString("result");
        EsimLog.iw(TAG, "handleOperatorInfo() - result : " + result);

        if("SUCCESS".equalsIgnoreCase(result)){
            eSIMUtil.handleSuccessOpearatorInfo(getContext(), mDeviceId, data, mMobileNetworksInfo);
        } else {
            // no network connection
            eSIMUtil.hideWaitingDialog();
            eSIMUtil.showNoConnectivityDialog(getActivity());
        }
        EsimLog.dw(TAG, "manage subscription case is triggered and going to check the ODA support.");

        // need to check the ODA support
        if (mMobileNetworksInfo.getODASupport()) {
            eSIMUtil.requestManageSubscription(getContext(), mDeviceId, mMobileNetworksInfo, 0);
        } else {
            // ODA is not support
            eSIMUtil.hideWaitingDialog();
            eSIMUtil.showNoConnectivityDialog(getActivity());
        }
    }

    /**
     * Runs on every onResume and on messages 6125, 6105 and 6106; a null list finishes the host
     * activity, so the screen closes once the device has no profile list.
     */
    private void update() {
        ArrayList<ProfileInfo> profileList = eSIMUtil.getEsimProfileList(mDeviceId);
        if (profileList == null) {
            EsimLog.dw(TAG, "update() - profileList is null - SETTING : finish activity");
            getActivity().finish();
        } else {
            mProfileListViewAdapter.updateProfileList(profileList);
            mProfileListViewAdapter.notifyDataSetChanged();
            updateMenus();
        }
    }

    /**
     * The add item is always hidden; the reset item is shown unless shouldHideRemovingProfile says
     * otherwise for the enabled profile.
     */
    private void updateMenus() {
        if (mAddNetworkMenu == null || mResetNetworkMenu == null) {
            return;
        }
        mAddNetworkMenu.setVisible(false);
        mResetNetworkMenu.setVisible(true);

        ProfileInfo enabledProfileInfo = eSIMUtil.getEnabledProfileInfo(mDeviceId);
        if (eSIMUtil.isProfileFromNorthAmericaOperator(enabledProfileInfo)) {
            mResetNetworkMenu.setTitle(getString(R.string.reset_mobile_networks_wq));
        } else {
            mResetNetworkMenu.setTitle(getString(R.string.remove_all_wq));
        }

        // hide the reset menu for operator custom
        if (eSIMUtil.shouldHideRemovingProfile(enabledProfileInfo)) {
           EsimLog.dw(TAG, "updateMenus() - hide reset menu for operator custom");
           mResetNetworkMenu.setVisible(false);
        }

        // Each title is rebuilt from its plain string, so earlier spans are dropped and one white
        // span covers the whole text, from 0 to its length.
        SpannableString s;
        s = new SpannableString(mAddNetworkMenu.getTitle().toString());
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
        mAddNetworkMenu.setTitle(s);

        s = new SpannableString(mResetNetworkMenu.getTitle().toString());
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
        mResetNetworkMenu.setTitle(s);
    }

    /**
     * Refreshing on each resume shows changes made on screens opened from here, such as the
     * profile settings screen.
     */
    @Override
    public void onResume() {
        EsimLog.dw(TAG, "onResume()");
        super.onResume();
        update();
    }

    /**
     * Opens the profile screen in SETTING mode with the "setting" source tag and the profile id; a
     * null profile is only logged.
     */
    private void launchProfileInfo(ProfileInfo profileInfo) {
        if (profileInfo != null) {
            ActivityLauncher.launchProfileInfoActivity(getActivity(), mDeviceId,
                    "setting",
                    profileInfo.getProfileId(),
                    ProfileInfoActivity.Mode.SETTING);
        } else {
            EsimLog.dw(TAG, "launchProfileInfo() - profileInfo is null!!");
        }
    }

    /**
     * The listener is set again on every start, so replies go to this handler even after another
     * screen registered its own.
     */
    @Override
    public void onStart() {
        EsimLog.dw(TAG, "onStart() - mShowManageWebview : " + mShowManageSubscriptionWebview);
        super.onStart();
        HostManagerInterface.getInstance().setESimActivationSetupListener(mMultiProfileHandler);
        if (mShowManageSubscriptionWebview) {
            EsimLog.dw(TAG, "manageSubscription is done.");
            // The flag is cleared before the request so a later restart does not send it again.
            mShowManageSubscriptionWebview = false;
            eSIMUtil.showWaitingDialog(getContext(), getResources().getString(R.string.esim_manage_subscription_dialog_desc));
            // Asks for a "CHECK_ONE_NUMBER" service check for the profile id held in
            // mMobileNetworksInfo, after a waiting dialog is shown.
            ICHostManager.getInstance().requestCheckServiceStatus(mDeviceId, "CHECK_ONE_NUMBER", mMobileNetworksInfo.getProfileId());
        } else if (isIPAuthRequired) {
            // The manage-subscription request is sent only when checkMobileDataConnection returns
            // false; the flag is cleared in both cases.
            if (!eSIMUtil.checkMobileDataConnection(getContext())) {
                eSIMUtil.requestManageSubscription(getContext(), mDeviceId, mMobileNetworksInfo, 0);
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
        // Unregistering here stops replies reaching a destroyed fragment; the handler also
        // unregisters itself if it finds the fragment detached.
        HostManagerInterface.getInstance().setESimActivationSetupListener(null);
    }

    /**
     * The branches below are tested in order and the first match wins. For example, with
     * disable_when_deactivated on and an activation state of "DEACTIVATED", a profile never
     * reaches the provisioning check, even if it is not a provisioning profile.
     */
    private void performProfileClick(final ProfileInfo profileInfo) {
        if (profileInfo == null) {
            // hope not to be null.
            EsimLog.ew(TAG, "performProfileClick() - profileInfo is null!!");
        } else {
            // The no-enable rule applies only when the feature flag is set and the device supports
            // split download.
            boolean no_enable = GMFeatureInfo.getInstance().isNoEnabled() &&  eSIMUtil.isSupportSplitDownload(mDeviceId);
            boolean onenumber_only = GMFeatureInfo.getInstance().isOneNumberOnly();
            boolean disable_when_deactivated = GMFeatureInfo.getInstance().isDisableWhenDeactivated();
            String activated = eSIMUtil.getNetworkActivated(profileInfo.getProfileId());

            EsimLog.iw(TAG, "performProfileClick() - no_enable : " + no_enable + " / onenumber_only : "
                    + onenumber_only + ", disable_when_deactivated : " + disable_when_deactivated
                    + ",  activated : " + activated);

            if (disable_when_deactivated && "DEACTIVATED".equalsIgnoreCase(activated)) {
                // A subscription status of exactly "NO_REUSE" only shows a dialog; any other
                // status starts the operator info request behind a waiting dialog.
                String status = eSIMUtil.getSubscriptionStatus(profileInfo.getProfileId());
                if ("NO_REUSE".equals(status)) {
                    EsimLog.dw(TAG, "performProfileClick() - unsubscibed profile");
                    eSIMUtil.showDeactivatedNoReuseDialog(getContext());
                } else {
                    EsimLog.dw(TAG, "performProfileClick() - start manage subscription flow");
                    eSIMUtil.showWaitingDialog(getContext(), getResources().getString(R.string.esim_manage_subscription_dialog_desc));
                    eSIMUtil.requestCheckOperatorInfo(mDeviceId, mMobileNetworksInfo);
                }
            } else if (!eSIMUtil.isProvisioningProfile(getContext(), profileInfo.getProfileId())) {
                EsimLog.dw(TAG, "performProfileClick() - profile need to provision");
                ActivityLauncher.launchMobileNetworkActivity(getContext(), mDeviceId, "setting", true, profileInfo.getProfileId(), null, null);
            } else if (no_enable && eSIMUtil.showPopupForNoEnable(getContext(), activated, profileInfo.getCarrierName())) {
                // show nothing because it is already handled by showPopupForNoEnable
            } else if (onenumber_only && (!"ACTIVATED".equalsIgnoreCase(activated)
                                || !"SUPPORT".equals(eSIMUtil.getOneNumberActivated(profileInfo.getProfileId())))){
                EsimLog.dw(TAG, "performProfileClick() - profile is not onenumber");

                // The generic message is used when isSamsungDevice() is true or extended auth is
                // supported; otherwise a message naming the carrier is shown.
                if (SharedCommonUtils.isSamsungDevice() || mMobileNetworksInfo.getExtendedAuthSupport()) {
                    eSIMUtil.showCannotEnableDialog(getActivity(), profileInfo.getCarrierName(), getResources().getString(R.string.esim_can_not_enable_dialog_msg));
                } else {
                    EsimLog.dw(TAG, "performProfileClick() - AUT VF case");
                    eSIMUtil.showCannotEnableDialog(getActivity(), profileInfo.getCarrierName(), getResources().getString(R.string.esim2_watch_not_supported_by_the_carrier
                            , profileInfo.getCarrierName()));
                }
            } else if (profileInfo.isEnabled()) {
                EsimLog.dw(TAG, "performProfileClick() - profile is enabled.");
                showProfileInfoClickDialog(profileInfo);
            } else {
                // Exactly two phone SIMs mean one must be picked before the turn-on popup; any
                // other count, or null, goes straight to the popup.
                ArrayList<SimInfo> mSimInfoList = eSIMUtil.getPhoneSimList(getContext(), mDeviceId);
                // check dual sim as well as esim info
                if (mSimInfoList != null && mSimInfoList.size() == 2) {
                    // Cleared first so a choice left from an earlier dialog is not taken as this
                    // one.
                    mSelectedSimId = null;
                    SimListViewAdapter simListViewAdapter = eSIMUtil.createDualSimSelectDialog(getContext(), mDeviceId, "handleOperatorInfoRequest", mSimInfoList);
                    // With a null adapter no click listener is attached, so a SIM pick cannot lead
                    // on to the turn-on popup.
                    if (simListViewAdapter != null) {
                        simListViewAdapter.setOnSimClickListener(new SimListViewAdapter.SimClickListener() {
                            @Override
                            public void onSimClick(SimInfo selectedSim) {
                                EsimLog.iw(TAG, "setupSimSelectionList:onSimClick():" + selectedSim.getSimName());
                                // Kept so that checkingSelectedSIMID can compare it with the
                                // stored slot when message 6109 arrives.
                                mSelectedSimId = selectedSim.getSimId();
                                eSIMUtil.closeDualSimSelectDialog();
                                EsimLog.dw(TAG, "performProfileClick() - profile is disabled.");
                                // The Runnable only shows the waiting dialog with the carrier
                                // name; showTurnOnNetworkPopup decides when it runs.
                                eSIMUtil.showTurnOnNetworkPopup(getContext(), mDeviceId, profileInfo.getProfileId(), new Runnable() {
                                    @Override
                                    public void run() {
                                        eSIMUtil.showWaitingDialog(getContext(), getString(R.string.enabling_network, profileInfo.getCarrierName()));
                                    }
                                });
                            }
                        });
                    }
                } else {
                    EsimLog.dw(TAG, "performProfileClick() - profile is disabled.");
                    eSIMUtil.showTurnOnNetworkPopup(getContext(), mDeviceId, profileInfo.getProfileId(), new Runnable() {
                        @Override
                        public void run() {
                            eSIMUtil.showWaitingDialog(getContext(), getString(R.string.enabling_network, profileInfo.getCarrierName()));
                        }
                    });
                }
            }
        }
    }

    /**
     * Only the first two profiles name the carriers, and a case-insensitive match lists one name
     * once. For example, "A" and "B" give "A, B", and "A" and "a" give "A".
     */
    private void showResetNetworksPopup() {
        EsimLog.iw(TAG, "showResetNetworksPopup()");
        String carriersName = "";

        if (mProfileInfoList != null) {
            carriersName = mProfileInfoList.get(0).getCarrierName();
            if (mProfileInfoList.size() > 1) {
                String tempCarrierName = mProfileInfoList.get(1).getCarrierName();
                if (!tempCarrierName.equalsIgnoreCase(carriersName)) {
                    carriersName = carriersName + ", " + tempCarrierName;
                }
            }
        }

        final CommonDialog dialog = new CommonDialog(getActivity(), 1, 1, 7);

        dialog.createDialog();
        dialog.setTitle(getString(R.string.reset_mobile_networks));

        String bodyText = getString(R.string.esim_reset_dialog_body);

        dialog.setMessage(bodyText);
        // OK starts disabled and can be used only after the confirmation checkbox is checked.
        dialog.setOkBtnEnable(false);
        // setCheckCB is called here and on each checkbox click, and then isCheckedCB is read
        // again, so the OK button follows the state the dialog reports.
        if (dialog.isCheckedCB()) {
            dialog.setCheckCB();
        }

        dialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.setCheckCB();
                if (dialog.isCheckedCB()) {
                    dialog.setOkBtnEnable(true);
                } else {
                    dialog.setOkBtnEnable(false);
                }
            }
        });

        dialog.setTextToCheckBox(getString(R.string.reset_dialog_check_box_text,
                carriersName));

        // Confirming dismisses the dialog, sends the reset request with false as its second
        // argument, and shows a progress dialog; the reply arrives later through the handler.
        dialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                eSIMUtil.sendResetProfileRequest(mDeviceId, false);
                eSIMUtil.showWaitingDialog(getContext(), getString(R.string.reseting_gear_networks_progress_text));
            }
        });

        dialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    private void showProfileInfoClickDialog(ProfileInfo profileInfo) {
        EsimLog.dw(TAG, "showProfileInfoClickDialog() - profileInfo : " + profileInfo);

        // Showing a dialog for a finishing host or a null profile is skipped.
        if (getActivity().isFinishing() || profileInfo == null) {
            return;
        }

        // The message lists the network header and the carrier name, a blank line, then the ICCID
        // label and the profile id.
        String dialogMsgStr = getString(R.string.profile_status_network_header) + "\n" +
                profileInfo.getCarrierName() + "\n\n" +
                getString(R.string.device_information_iccid_option_label) + "\n" +
                profileInfo.getProfileId();

        final CommonDialog dialog = new CommonDialog(getContext(), 0, 0, 1);
        dialog.createDialog();
        dialog.setMessage(dialogMsgStr);

        dialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Runs only when a SIM was picked in the dual-SIM dialog. If that slot differs, ignoring case,
     * from the stored "esim_selected_sim_slot" value, the cached operator and one-number info are
     * reset before the new slot is saved.
     */
    private void checkingSelectedSIMID() {
        if (mSelectedSimId != null && !mSelectedSimId.isEmpty()) {
            String fileName = eSIMUtil.getSharedPreferenceFileName(mDeviceId, "esim_activation");
            String currentSimId = HostManagerInterface.getInstance().getPreferenceStringFromCe(fileName, "esim_selected_sim_slot");

            if (!currentSimId.equalsIgnoreCase(mSelectedSimId)) {
                EsimLog.dw(TAG, "checkingSelectedSIMID() - selected sim id is changed.");
                eSIMUtil.resetOperatorInfo();
                eSIMUtil.resetOneNumberInfo();
                HostManagerInterface.getInstance().setPreferenceStringToCe(fileName, "esim_selected_sim_slot", mSelectedSimId);
            }
            // Cleared whether or not the slot changed, so each pick is applied at most once.
            mSelectedSimId = null;
        }
    }

    /**
     * The webview data is copied into mMobileNetworksInfo before the result code picks the webview
     * info values; a result of 1001 gives (2, 3), and any other result gives (3, 3) and sets the
     * flag that onStart handles on return.
     */
    private void handleWebviewInfo(Bundle data) {
        EsimLog.iw(TAG, "handleWebviewInfo()");

        eSIMUtil.setWebviewData(data, mMobileNetworksInfo);

        int result = data.getInt("result_code");

        if ( result == 1001 ) {
            mMobileNetworksInfo.setWebviewInfo(2, 3);
        } else {
            mShowManageSubscriptionWebview = true;
            mMobileNetworksInfo.setWebviewInfo(3, 3);
        }
        eSIMUtil.hideWaitingDialog();
        // The waiting dialog is hidden first, then the launch helper receives the filled
        // mMobileNetworksInfo.
        ActivityLauncher.checkLaunchNetworkSubscriptionActivity(getActivity(), mDeviceId, "setting", mMobileNetworksInfo);
    }

    /**
     * Holding the fragment through a WeakReference lets it be collected even while messages are
     * still queued.
     */
    private static class MultiProfileHandler extends Handler {
        private final WeakReference<MultipleProfileActivity> mActivity;

        public MultiProfileHandler(MultipleProfileActivity multiProfileActivity) {
            mActivity = new WeakReference<>(multiProfileActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            MultipleProfileActivity activity = this.mActivity.get();
            if (activity == null) {
                EsimLog.ew(TAG, "MultiProfileHandler() - activity is null.");
            } else if (!activity.isAdded()) {
                EsimLog.dw(TAG, "MultiProfileHandler::handleMessage() - Not attached to activity");
                HostManagerInterface.getInstance().setESimActivationSetupListener(null);
            } else {
                Bundle data = msg.getData();
                EsimLog.dw(TAG, "MultiProfileHandler: handleMessage() - message id : " + msg.what);
                switch (msg.what) {
                    // Falls through on purpose: the SIM choice is applied before the host activity
                    // is finished, just as for 6107 and 6108.
                    case 6109:
                        activity.checkingSelectedSIMID();
                        // falls through to finish the activity
                    case 6107:
                    case 6108:
                        if ((activity.getActivity()) != null) {
                            activity.getActivity().finish();
                        } else {
                            EsimLog.dw(TAG, "getActivity is null during MESSAGE_JSON_PROFILE_DELETE_RES");
                        }
                        // Returning here stops the other cases from running for these codes.
                        return;

                    case 6125:
                        activity.update();
                        return;

                    case 6101:
                        activity.handleOperatorInfo(data);
                        return;

                    case 6134:
                        EsimLog.dw(TAG, "CheckServiceStatus failed");
                        eSIMUtil.hideWaitingDialog();
                        return;

                    // Both codes close the waiting dialog and reload the list and menus.
                    case 6105:
                    case 6106:
                        eSIMUtil.hideWaitingDialog();
                        activity.update();
                        return;

                    case 6103:
                        activity.handleWebviewInfo(data);
                        return;

                    case 6139:
                        // The flag defers the follow-up to onStart, which runs when the user comes
                        // back from the mobile data dialog.
                        activity.isIPAuthRequired = true;
                        eSIMUtil.showTurnOnMobileDataDialog(activity.getContext());
                        eSIMUtil.hideWaitingDialog();
                        return;

                    // Codes not listed above are ignored.
                    default:
                        return;
                }
            }
        }
    }
}
