/*
 * Shows a wearable device's eSIM profiles after a SIM change and lets the user open a profile's
 * settings, enable a profile, or add a network. Before adding a network it may first show a reset
 * or replace dialog. onCreateView reads the device id and scenario flag from the hosting intent,
 * builds the list adapter and wires its click listeners into launchProfileInfo and
 * performProfileClick. Replies to requests sent through eSIMUtil and the host manager come back as
 * messages to MultiProfileHandler, which refreshes the list through update(). The fragment state
 * shared across these paths is profileList, mMobileNetworksInfo, mProgressDialog and
 * mReplaceProfile. onStart registers the handler as the activation setup listener, and onDestroy
 * unregisters the disconnect receiver that onCreateView registered.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.GMFeatureInfo;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.model.PprType;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimListViewAdapter;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MultipleProfileSimChangedActivity extends BaseFragment implements IBackPressListener {
    private static final String TAG = MultipleProfileSimChangedActivity.class.getSimpleName();
    private TextView mSubHeader;
    private RelativeLayout mAddNetwork;
    private String mDeviceId;
    /**
     * Read from the intent in onCreateView. When false, updateContents replaces the whole composed
     * subheader with a single string.
     */
    private boolean isSimChangedScenario;
    /**
     * Null until a reset, replace or enable confirmation creates it. The handler checks for null
     * before dismissing it, so results that arrive without a progress dialog skip the dismiss.
     */
    private CommonDialog mProgressDialog;
    /**
     * Replaced on every update() from eSIMUtil. onCreateView swaps a null list for an empty one,
     * but update() finishes the activity when the reloaded list is null.
     */
    private ArrayList<ProfileInfo> profileList;
    /**
     * Set only just before prepareReplaceDialog is shown, and read by that dialog's OK listener to
     * pick the profile to delete.
     */
    private ProfileInfo mReplaceProfile;
    /**
     * Created in onCreateView and filled by handleOperatorInfo and handleWebviewInfo. It is then
     * handed to the subscription request and the launcher.
     */
    private MobileNetworksInfo mMobileNetworksInfo;
    private ProfileListViewAdapter mProfileListViewAdapter;
    /**
     * Created at construction, so it already exists when onCreateView passes it to eSIMUtil and
     * the host manager.
     */
    private final MultiProfileHandler mMultiProfileHandler = new MultiProfileHandler(this);
    private HostManagerInterface mHostManagerInterface;
    /**
     * Set by message 6139 and consumed once in the next onStart.
     */
    private boolean isIPAuthRequired = false;

    /**
     * Always returns true, so back is consumed here. The activity is finished only while the eSIM
     * waiting dialog is showing.
     */
    @Override
    public boolean onBackPressed() {
        EsimLog.dw(TAG, "onBackPressed()");
        if (eSIMUtil.isShowingWaitingDialog()) {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EsimLog.dw(TAG, "onActivityResult() - requestCode : " + requestCode + ", resultCode : " + resultCode);
        // Only request code 2001 with RESULT_OK (-1) is acted on. An openID_auth extra is only
        // logged. Otherwise a CHECK_ONE_NUMBER status check is sent for the profile id held in
        // mMobileNetworksInfo, and the screen closes.
        if (requestCode == 2001) {
            if (resultCode == -1) {
                if (data != null && data.hasExtra("openID_auth")) {
                    EsimLog.dw(TAG, "onActivityResult() - openID authentication");
                } else {
                    ICHostManager.getInstance().requestCheckServiceStatus(mDeviceId,
                            "CHECK_ONE_NUMBER", mMobileNetworksInfo.getProfileId());
                    getActivity().finish();
                }
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_network_sim_change_multi_profile, container, false);
        // Missing extras leave mDeviceId null and isSimChangedScenario false, which the fallback
        // below and updateContents then handle.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mDeviceId = intent.getStringExtra("deviceid");
            isSimChangedScenario = intent.getBooleanExtra("issimchangedscenario", false);
        }
        if (TextUtils.isEmpty(mDeviceId)) {
            // Falls back to the connected device of the given type when the intent carried no
            // usable id.
            mDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            EsimLog.dw(TAG, "device ID was null so applying new device id: " + mDeviceId);
        }

        // Operator info is requested only in the SIM-changed scenario and only while it is not yet
        // available.
        boolean isSAMSUNGSCONTRACT = ICHostManager.getInstance().isOperatorInfoAvailable();
        EsimLog.dw(TAG, "isSimChangedScenario : " + isSimChangedScenario + " isOperatorInfoAvailable: " + isSAMSUNGSCONTRACT);
        // if operator info is not available yet
        if (isSimChangedScenario && !isSAMSUNGSCONTRACT) {
            // if the phone has two SIMs, let the request handle the SIM selection
            if (CallforwardingUtil.getPhoneSimCount(mDeviceId) == 2) {
                // With two SIMs in the phone, eSIMUtil gets the handler so it can drive the SIM
                // choice and post its reply. With one SIM, the handler is registered as the
                // wait-for-operator-info handler and a waiting dialog is shown; messages 7797 and
                // 7798 later unregister it and hide the dialog.
                eSIMUtil.handleOperatorInfoRequest(getContext(), mDeviceId, mMultiProfileHandler);
            } else {
                // show waiting dialog during sim changed detection.
                HostManagerInterface.getInstance().setWaitForOperatorInfoHandler(mMultiProfileHandler);
                eSIMUtil.showWaitingDialog(getContext(), null);
            }
        }

        mMobileNetworksInfo = new MobileNetworksInfo();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");
        // Registered with a permission so only senders holding it reach mReceiver. The matching
        // unregisterReceiver is in onDestroy.
        getActivity().registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        mSubHeader = view.findViewById(R.id.sim_change_subhead_desc);
        mAddNetwork = view.findViewById(R.id.add_network);
        profileList = eSIMUtil.getEsimProfileList(mDeviceId);
        // A null list becomes an empty one so the size checks here and in updateContents do not
        // fail.
        if (profileList == null) {
            profileList = new ArrayList<>();
        }
        ListView profileListView = view.findViewById(R.id.profile_list);
        // The adapter's third argument is true only while the count is below the device maximum.
        // For example, one profile with a maximum of two gives true, and two profiles give false.
        if (profileList.size() < eSIMUtil.getMaxProfileCount(mDeviceId)) {
            mProfileListViewAdapter = new ProfileListViewAdapter(mDeviceId, profileList, true);
        } else {
            mProfileListViewAdapter = new ProfileListViewAdapter(mDeviceId, profileList, false);
        }
        profileListView.setAdapter(mProfileListViewAdapter);

        mProfileListViewAdapter.setOnProfileSettingClickListener(new ProfileListViewAdapter.ProfileSettingClickListener() {
            @Override
            public void onProfileSettingClick(ProfileInfo selectedProfile) {
                launchProfileInfo(selectedProfile);
            }
        });

        mProfileListViewAdapter.setOnProfileClickListener(new ProfileListViewAdapter.ProfileClickListener() {
            @Override
            public void onProfileClick(ProfileInfo selectedProfile) {
                performProfileClick(selectedProfile);
            }
        });

        // Must run after mSubHeader and mAddNetwork are found and profileList is non-null, since
        // updateContents uses all three.
        updateContents();

        View selectNetworkHeader = view.findViewById(R.id.select_networkheader);
        TextView deviceHeaderTextView = selectNetworkHeader.findViewById(R.id.subHeaderText);
        deviceHeaderTextView.setText(getResources().getText(R.string.text_select_network));
        // Appends ", Header" so accessibility services announce the text as a header.
        selectNetworkHeader.setContentDescription(deviceHeaderTextView.getText() + ", Header");

        mAddNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored SIM-changed flag before any branch below, including the ones
                // that only show a dialog.
                resetSIMChangedPreference();

                // Reads a fresh list instead of the field, so the checks reflect the current
                // profiles.
                ArrayList<ProfileInfo> profileList = eSIMUtil.getEsimProfileList(mDeviceId);
                if (profileList != null) {
                    // The first profile that meets a condition picks the dialog and returns at
                    // once. The select-network screen opens only if no profile meets either
                    // condition.
                    for (ProfileInfo profileInfo : profileList) {
                        if (profileInfo != null) {
                            // condition 1 : If ppr == PPR1 or PPR2_PPR1, show reset dialog
                            if (profileInfo.getPprType() == PprType.PPR1_ONLY || profileInfo.getPprType() == PprType.BOTH) {
                                EsimLog.dw(TAG, "AddNetwork::onClick() - Profile has ppr : " + profileInfo.getPprType());
                                String titleMsg = getString(R.string.reset_mobile_networks);
                                String profileName = profileInfo.getCarrierName();
                                String descMsg = getString(R.string.reset_gear_networks_ppr1_dialog_desc1, profileName);
                                prepareResetDialog(titleMsg, descMsg, profileName);
                                return;
                            }

                            // condition 2 : If only one profile of the same carrier may be installed, show reset or replace dialog
                            if (eSIMUtil.needInstallOnlyOneProfile(profileInfo) &&
                                    eSIMUtil.isProfileFromSameCarrier(getContext(), mDeviceId, profileInfo)) {
                                EsimLog.dw(TAG, "AddNetwork::onClick() - 1 esim profile : " + profileInfo.getCarrierName() + " / enabled : " + profileInfo.getEnabled());
                                String profileName = profileInfo.getCarrierName();
                                // 2)-1 If profile is enabled - Profile has reset case
                                if (profileInfo.isEnabled()) {
                                    String titleMessage = getString(R.string.reset_mobile_networks);
                                    String descMsg = getString(R.string.esim_carrier_exception_reset_dialog_body, profileName);
                                    prepareResetDialog(titleMessage, descMsg, profileName);
                                } else {
                                    // 2)-2 If profile is disabled - Profile has replace case
                                    String titleMessage = getString(R.string.replace_dialog_title, profileInfo.getCarrierName());
                                    String descMsg = getString(R.string.esim_replace_dialog_body, profileName);
                                    // Stored before the dialog is built because the OK listener
                                    // reads it later, when the user confirms.
                                    mReplaceProfile = profileInfo;
                                    prepareReplaceDialog(titleMessage, descMsg, profileName);
                                }
                                return;
                            }

                        }
                    }
                    EsimLog.dw(TAG, "AddNetwork::onClick() - Profile has no reset case - go to AddNetwork");
                } else {
                    EsimLog.dw(TAG, "AddNetwork::onClick() - no profilelist - go to AddNetwork");
                }

                // Reached when the list is null or no profile needed a reset or replace.
                ActivityLauncher.launchSelectMobileNetworkActivity(getActivity(), mDeviceId,
                        "setting");
            }
        });

        mHostManagerInterface = HostManagerInterface.getInstance();
        // When the host manager is not yet available, the list is reloaded once its connection
        // callback fires.
        if (!mHostManagerInterface.IsAvailable()) {
            connectHostManager();
        }
        initActionBar(getString(R.string.setting_mobile_network));
        return view;
    }

    /**
     * Initialises the interface with the application context and queues a callback that runs
     * initAfterHostManagerConnected on connection.
     */
    private void connectHostManager() {
        EsimLog.dw(TAG, "connectHostManager()");
        mHostManagerInterface.init(HostManagerApplication.getAppContext());
        mHostManagerInterface.addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                EsimLog.dw(TAG, "HostManagerInterface: onConnected()");
                initAfterHostManagerConnected();
            }
        }, 0);
    }

    private void initAfterHostManagerConnected() {
        EsimLog.dw(TAG, "initAfterHostManagerConnected()");
        // The connection callback can arrive after the fragment is detached. update() needs
        // getActivity() and the views, so it is skipped then.
        if (!isAdded()) {
            EsimLog.dw(TAG, "initAfterHostManagerConnected() not attached to activity");
            return;
        }
        profileList = eSIMUtil.getEsimProfileList(mDeviceId);
        update();
    }

    /**
     * A "result" of SUCCESS (any case) lets eSIMUtil fill mMobileNetworksInfo from the bundle.
     * Otherwise the waiting dialog is replaced by the no-connectivity dialog.
     */
    private void handleOperatorInfo(Bundle data) {
        String operatorInfoResult = data.getString("result");
        EsimLog.iw(TAG,"handleOperatorInfo() - result : " + operatorInfoResult);
        if ("SUCCESS".equalsIgnoreCase(operatorInfoResult)) {
            eSIMUtil.handleSuccessOpearatorInfo(getContext(), mDeviceId, data, mMobileNetworksInfo);
        } else {
            eSIMUtil.hideWaitingDialog();
            eSIMUtil.showNoConnectivityDialog(getActivity());
        }

        EsimLog.dw(TAG, "manage subscription case is triggered and going to check the ODA support.");
        // The ODA support flag in mMobileNetworksInfo then decides between sending the
        // manage-subscription request and showing the no-connectivity dialog.
        if(mMobileNetworksInfo.getODASupport()) {
            eSIMUtil.requestManageSubscription(getContext(), mDeviceId, mMobileNetworksInfo, 0);
        } else {
            eSIMUtil.hideWaitingDialog();
            eSIMUtil.showNoConnectivityDialog(getActivity());
        }
    }

    /**
     * Copies the bundle's webview data into mMobileNetworksInfo and sets its webview info from
     * result_code. A code of 1001 sets (2, 3), and any other code sets (3, 3). It then hides the
     * waiting dialog and lets the launcher decide whether to open the subscription screen.
     */
    private void handleWebviewInfo(Bundle data) {
        EsimLog.iw(TAG, "handleWebviewInfo()");
        eSIMUtil.setWebviewData(data, mMobileNetworksInfo);

        int resultCode = data.getInt("result_code");
        if (resultCode == 1001) {
            if (resultCode == 1001) {
                mMobileNetworksInfo.setWebviewInfo(2, 3);
            }
        } else {
            mMobileNetworksInfo.setWebviewInfo(3, 3);
        }
        eSIMUtil.hideWaitingDialog();
        ActivityLauncher.checkLaunchNetworkSubscriptionActivity(getActivity(), mDeviceId, "setting",
                mMobileNetworksInfo);
    }

    /**
     * The OK button starts disabled and is enabled only while the checkbox reports checked.
     * Confirming deletes mReplaceProfile behind a non-cancelable progress dialog.
     */
    private void prepareReplaceDialog(String titleMessage, String message, String profileName) {
        final CommonDialog commonDialog = new CommonDialog(getContext(), 1, 1, 3);
        commonDialog.createDialog();
        commonDialog.setTextToOkBtn(getString(R.string.replace_dialog_ok_btn_text));
        commonDialog.setTitle(titleMessage);
        commonDialog.setMessage(message);
        // setCheckCB is called only when the box reports checked at creation. The click listener
        // below re-reads isCheckedCB after each call, so OK enablement follows the box state.
        if (commonDialog.isCheckedCB()) {
            commonDialog.setCheckCB();
        }
        commonDialog.setTextToCheckBox(getString(R.string.reset_dialog_check_box_text, profileName));
        commonDialog.setOkBtnEnable(false);
        commonDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

                // Not cancelable, so it stays up until the handler dismisses it when message 6108
                // arrives.
                mProgressDialog = new CommonDialog(getContext(), 0, 4, 0);
                mProgressDialog.createDialog();
                mProgressDialog.setCancelable(false);
                // Deletes the profile the replace dialog was shown for. The result comes back to
                // the handler as message 6108.
                String profileName = mReplaceProfile.getDisplayName();
                mProgressDialog.setMessage(getString(R.string.deleting_network, profileName));
                eSIMUtil.sendDeleteProfileRequest(mDeviceId, mReplaceProfile.getProfileId(), false);
            }
        });
    }

    /**
     * Same checkbox gating as prepareReplaceDialog, but confirming sends a reset request for the
     * whole device instead of deleting one profile. The handler's 6106, 6107 and 6109 cases
     * dismiss mProgressDialog and refresh the list.
     */
    private void prepareResetDialog(String titleMessage, String message, String profileName) {
        final CommonDialog commonDialog = new CommonDialog(getContext(), 1, 1, 3);
        commonDialog.createDialog();
        commonDialog.setTextToOkBtn(getString(R.string.reset));
        commonDialog.setTitle(titleMessage);
        commonDialog.setMessage(message);
        if (commonDialog.isCheckedCB()) {
            commonDialog.setCheckCB();
        }
        commonDialog.setTextToCheckBox(getString(R.string.reset_dialog_check_box_text, profileName));
        commonDialog.setOkBtnEnable(false);
        commonDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

                mProgressDialog = new CommonDialog(getContext(), 0, 4, 0);
                mProgressDialog.createDialog();
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage(getString(R.string.reseting_gear_networks_progress_text));
                eSIMUtil.sendResetProfileRequest(mDeviceId, false);
            }
        });
    }

    /**
     * Reloads the list and refreshes the adapter and subheader. A null list is treated as nothing
     * to show: the activation setup listener is cleared so no more messages reach the handler, and
     * the activity finishes.
     */
    private void update() {
        profileList = eSIMUtil.getEsimProfileList(mDeviceId);
        if (profileList == null) {
            EsimLog.dw(TAG, "update() - profileList is null - finish activity");
            HostManagerInterface.getInstance().setESimActivationSetupListener(null);
            getActivity().finish();
        } else {
            EsimLog.dw(TAG, "update() - profile count : " + profileList.size());
            mProfileListViewAdapter.updateProfileList(profileList);
            mProfileListViewAdapter.notifyDataSetChanged();
            updateContents();
        }
    }

    /**
     * Builds the subheader from parts joined by blank lines and decides whether "add network" is
     * visible. For example, with two profiles and a maximum of two, the text is direction +
     * full-profile note + remove direction, and the row is hidden.
     */
    private void updateContents() {
        EsimLog.dw(TAG, "updateContents() - isSimChangedScenario : " + isSimChangedScenario);
        String subheaderDesc = getString(R.string.multiple_profile_subheader_direction_desc);
        if (profileList.size() == eSIMUtil.getMaxProfileCount(mDeviceId)) {
            EsimLog.dw(TAG, "updateContents - two profile exists. hidden addnetwork menu");
            subheaderDesc += "\n\n"
                    + getString(R.string.multiple_profile_subheader_full_profile_desc);
            mAddNetwork.setVisibility(View.GONE);
        } else {
            subheaderDesc += "\n\n"
                    + getString(R.string.multiple_profile_subheader_available_addnetwork_desc);
            ArrayList<SimInfo> simList = eSIMUtil.getPhoneSimList(getContext(), mDeviceId);
            // Below the maximum, only the first profile decides visibility. The row is shown when
            // there is no profile or the phone has two SIMs. It is hidden for a single-install
            // same-carrier profile or an enabled one-number profile, and shown otherwise.
            ProfileInfo profileinfo = profileList.isEmpty() ? null : profileList.get(0);

            if (profileinfo == null || simList.size() == 2) {
                EsimLog.dw(TAG, "updateContents - Two sim & one profile exists. show addnetwork menu");
                mAddNetwork.setVisibility(View.VISIBLE);
            } else if (eSIMUtil.needInstallOnlyOneProfile(profileinfo) &&
                    eSIMUtil.isProfileFromSameCarrier(getContext(), mDeviceId, profileinfo)) {
                EsimLog.dw(TAG, "updateContents() - only one profile case. hide addnetwork menu");
                mAddNetwork.setVisibility(View.GONE);
            }else if(profileinfo.isEnabled() && eSIMUtil.isOneNumberActivated(getContext(), profileinfo.getProfileId())) {
                EsimLog.dw(TAG, "updateContents() - one number profile. hide addnetwork menu");
                mAddNetwork.setVisibility(View.GONE);
            } else {
                EsimLog.dw(TAG, "updateContents() - show addnetwork menu");
                mAddNetwork.setVisibility(View.VISIBLE);
            }
        }
        subheaderDesc += "\n\n"
                + getString(R.string.sim_change_remove_profile_direction_desc);

        // Outside the SIM-changed scenario, the composed text is discarded for a single message,
        // while the add-network visibility set above stays as it is.
        if (!isSimChangedScenario) {
            subheaderDesc = getString(R.string.esim_changed_detected_sim_turned_off);
        }
        mSubHeader.setText(subheaderDesc);
    }

    @Override
    public void onResume() {
        EsimLog.dw(TAG, "onResume()");
        super.onResume();
        // Reloads on every return to the screen, for example after the profile info or reset flows
        // change the profiles.
        update();
    }

    @Override
    public void onDestroy() {
        EsimLog.dw(TAG, "onDestroy()");
        super.onDestroy();
        // Pairs with registerReceiver in onCreateView.
        getActivity().unregisterReceiver(mReceiver);
    }

    private void launchProfileInfo(ProfileInfo profileInfo) {
        EsimLog.dw(TAG, "launchProfileInfo()");

        // Like the other user actions, clears the SIM-changed flag before navigating.
        resetSIMChangedPreference();

        if (profileInfo != null) {
            ActivityLauncher.launchProfileInfoActivity(getActivity(), mDeviceId, "setting", profileInfo.getProfileId(),
                    ProfileInfoActivity.Mode.SETTING);
        } else {
            EsimLog.dw(TAG, "launchProfileInfo() - profileInfo is null!!");
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment
     * reachable after it is gone.
     */
    private static class MultiProfileHandler extends Handler {
        private final WeakReference<MultipleProfileSimChangedActivity> mActivity;

        public MultiProfileHandler(MultipleProfileSimChangedActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MultipleProfileSimChangedActivity outerClass = mActivity.get();
            if (outerClass == null) {
                EsimLog.ew(TAG, "MultiProfileHandler::handleMessage()- activity is null.");
                return;
            }

            // A detached fragment cannot show dialogs or call getActivity(), so the listener is
            // cleared to stop further messages and the message is dropped.
            if (!outerClass.isAdded()) {
                EsimLog.dw(TAG, "MultiProfileHandler::handleMessage() - Not attached to activity");
                HostManagerInterface.getInstance().setESimActivationSetupListener(null);
                return;
            }

            Bundle data = msg.getData();
            EsimLog.dw(TAG, "MultiProfileHandler::handleMessage() - message id : " + msg.what);
            switch (msg.what) {
                case 6101:
                    outerClass.handleOperatorInfo(data);
                    break;
                case 6103:
                    outerClass.handleWebviewInfo(data);
                    break;
                // Dismisses and refreshes only when a progress dialog was created by this screen.
                case 6106:
                    if (outerClass.mProgressDialog != null) {
                        outerClass.mProgressDialog.dismiss();
                        outerClass.update();
                    }
                    break;
                // Delete result for the replace flow. On "success" (any case), the mobile network
                // screen opens and the list refreshes. Otherwise a failure dialog shows the
                // profile id from the bundle.
                case 6108:
                    if (outerClass.mProgressDialog != null) {
                        outerClass.mProgressDialog.dismiss();
                    }
                    String deleteResult = data.getString("result");
                    String profileID = data.getString("profileId");
                    EsimLog.dw(TAG, "MESSAGE_JSON_PROFILE_DELETE_RES deleteResult: " + deleteResult + " profileId: " + profileID);
                    if (outerClass.mProgressDialog != null) {
                        outerClass.mProgressDialog.dismiss();
                    }
                    if ("success".equalsIgnoreCase(deleteResult)) {
                        EsimLog.dw(TAG, "Deletion of the profile was successful");
                        // If success, go back to the mobile network screen
                        ActivityLauncher.launchMobileNetworkActivity(outerClass.getActivity(), outerClass.mDeviceId,
                                "setting", false);
                        outerClass.update();
                    } else {
                        profileID = data.getString("profileId");
                        eSIMUtil.showDeleteFailDialog(outerClass.getActivity(), profileID);
                    }
                    break;
                // Handled like 6106: dismiss the progress dialog and refresh, but only when one
                // exists.
                case 6107:
                case 6109:
                    if (outerClass.mProgressDialog != null) {
                        outerClass.mProgressDialog.dismiss();
                        outerClass.update();
                    }
                    break;
                case 6125:
                    outerClass.update();
                    break;
                // Shows the turn-on-mobile-data dialog and marks the flag so the next onStart can
                // resend the manage-subscription request.
                case 6139:
                    outerClass.isIPAuthRequired = true;
                    eSIMUtil.showTurnOnMobileDataDialog(outerClass.getContext());
                    eSIMUtil.hideWaitingDialog();
                    break;
                // Both messages end the wait: the wait-for-operator-info handler is unregistered
                // and the waiting dialog hidden.
                case 7797:
                case 7798:
                    HostManagerInterface.getInstance().setWaitForOperatorInfoHandler(null);
                    eSIMUtil.hideWaitingDialog();
                    break;
            }
        }
    }

    /**
     * Registers the handler on every start. A pending flag from message 6139 resends the
     * manage-subscription request only when checkMobileDataConnection returns false, and the flag
     * is cleared either way, so each 6139 causes at most one retry.
     */
    @Override
    public void onStart() {
        EsimLog.dw(TAG, "onStart()");
        super.onStart();
        HostManagerInterface.getInstance().setESimActivationSetupListener(mMultiProfileHandler);
        if (isIPAuthRequired) {
            if (!eSIMUtil.checkMobileDataConnection(getContext())) {
                eSIMUtil.requestManageSubscription(getContext(), mDeviceId, mMobileNetworksInfo, 0);
            }
            isIPAuthRequired = false;
        }
    }

    /**
     * Finishes the screen when the disconnect broadcast arrives, since the profiles can no longer
     * be managed.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT".equals(action)) {
                EsimLog.dw(TAG, "onReceive() - Gear Disconnected");
                getActivity().finish();
            }
        }
    };

    private void resetSIMChangedPreference() {
        EsimLog.dw(TAG, "resetSIMChangedPreference()");
        // Writes false to the stored SIM-changed value. It is called before adding a network,
        // opening profile info and handling a profile click.
        ICHostManager.getInstance().updateSIMChangeValueToPreference(false);
    }

    /**
     * Tries the branches in order and takes only the first that matches. The order is: deactivated
     * handling, provisioning, the no-enable popup, the one-number-only check, already enabled, and
     * finally the enable flow.
     */
    private void performProfileClick(final ProfileInfo profileInfo) {
        resetSIMChangedPreference();

        if(profileInfo == null) {
            EsimLog.dw(TAG, "performProfileClick() - profileInfo is null!!");
            return;
        }

        // no_enable needs both the feature flag and split download support on this device.
        boolean no_enable = GMFeatureInfo.getInstance().isNoEnabled() && eSIMUtil.isSupportSplitDownload(mDeviceId);
        boolean onenumber_only = GMFeatureInfo.getInstance().isOneNumberOnly();
        boolean disable_when_deactivated = GMFeatureInfo.getInstance().isDisableWhenDeactivated();
        String activated = eSIMUtil.getNetworkActivated(profileInfo.getProfileId());

        EsimLog.iw(TAG, "performProfileClick() - no_enable : " + no_enable + " / onenumber_only : " + onenumber_only + ", disable_when_deactivated : " + disable_when_deactivated + ", activated : " + activated);

        // A deactivated profile whose subscription status is NO_REUSE only gets a dialog. Any
        // other status starts the manage-subscription flow behind a waiting dialog.
        if (disable_when_deactivated && "DEACTIVATED".equalsIgnoreCase(activated)) {

            String subscription_status = eSIMUtil.getSubscriptionStatus(profileInfo.getProfileId());
            if ("NO_REUSE".equals(subscription_status)) {
                EsimLog.dw(TAG, "performProfileClick() - unsubscibed profile");
                eSIMUtil.showDeactivatedNoReuseDialog(getContext());
            } else {
                EsimLog.dw(TAG, "performProfileClick() - start manage subscription flow");
                eSIMUtil.showWaitingDialog(getContext(), getResources().getString(R.string.esim_manage_subscription_dialog_desc));
                eSIMUtil.requestCheckOperatorInfo(mDeviceId, mMobileNetworksInfo);
            }
        } else if (!eSIMUtil.isProvisioningProfile(getContext(), profileInfo.getProfileId())) {
            EsimLog.dw(TAG, "performProfileClick() - profile need to provision");
            ActivityLauncher.launchMobileNetworkActivity(getContext(),
                    mDeviceId, "setting", true, profileInfo.getProfileId(), null, null);
        } else if (no_enable && eSIMUtil.showPopupForNoEnable(getContext(), activated, profileInfo.getCarrierName())) {
            //not need to do anything
        } else if (onenumber_only && (!"ACTIVATED".equalsIgnoreCase(activated) ||
                !"SUPPORT".equals(eSIMUtil.getOneNumberActivated(profileInfo.getProfileId())))) {

            EsimLog.dw(TAG, "performProfileClick() - profile is not onenumber");
            // The carrier-specific message is used when the device check in SharedCommonUtils
            // fails and extended auth is not supported. Otherwise the generic message is shown.
            if(!SharedCommonUtils.isSamsungDevice() && !mMobileNetworksInfo.getExtendedAuthSupport()) {
                EsimLog.dw(TAG, "performProfileClick() - AUT VF case");
                eSIMUtil.showCannotEnableDialog(getActivity(), profileInfo.getCarrierName(),
                        getResources().getString(R.string.esim2_watch_not_supported_by_the_carrier, profileInfo.getCarrierName()));
            }else {
                eSIMUtil.showCannotEnableDialog(getActivity(), profileInfo.getCarrierName(),
                        getResources().getString(R.string.esim_can_not_enable_dialog_msg));
            }
        } else if (profileInfo.isEnabled()) {
            EsimLog.dw(TAG, "performProfileClick() mDeviceId : " + mDeviceId);
            Toast.makeText(getContext(), getString(R.string.esim_enabled_profile_toast_popup,
                    profileInfo.getCarrierName()), Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else {
            ArrayList<SimInfo> simInfoList = eSIMUtil.getPhoneSimList(getContext(), mDeviceId);
            // With two phone SIMs, the user first picks a SIM in the dual-SIM dialog, and only
            // that pick shows the turn-on popup. With any other list, the popup is shown directly.
            if(simInfoList != null && simInfoList.size() == 2) {
                SimListViewAdapter adapter = eSIMUtil.createDualSimSelectDialog(getContext(), mDeviceId,
                        "handleOperatorInfoRequest", simInfoList);
                if(adapter != null) {
                    adapter.setOnSimClickListener(new SimListViewAdapter.SimClickListener() {
                        @Override
                        public void onSimClick(SimInfo selectedSim) {
                            EsimLog.iw(TAG, "setupSimSelectionList:onSimClick():" + selectedSim.getSimName());
                            eSIMUtil.closeDualSimSelectDialog();

                            eSIMUtil.showTurnOnNetworkPopup(getContext(), mDeviceId, profileInfo.getProfileId(), new Runnable() {
                                @Override
                                public void run() {
                                    // Runs when the turn-on popup invokes the Runnable. The
                                    // non-cancelable progress dialog is stored in mProgressDialog
                                    // so the handler can dismiss it when a result arrives.
                                    mProgressDialog = new CommonDialog(getContext(), 0, 4, 0);
                                    mProgressDialog.createDialog();
                                    mProgressDialog.setCancelable(false);
                                    mProgressDialog.setMessage(getString(R.string.enabling_network, profileInfo.getCarrierName()));
                                }
                            });
                        }
                    });
                }
            } else {
                eSIMUtil.showTurnOnNetworkPopup(getContext(), mDeviceId, profileInfo.getProfileId(), new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog = new CommonDialog(getContext(), 0, 4, 0);
                        mProgressDialog.createDialog();
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.setMessage(getString(R.string.enabling_network, profileInfo.getCarrierName()));
                    }
                });
            }
        }
    }

}
