/*
 * Drives one setup-wizard screen where the user picks how the device identified by the "deviceid"
 * extra should get mobile service: a new network, a previously installed eSIM profile, or no
 * connection. Three checkboxes act as one exclusive choice, and the Next button sends the flow to
 * runNewNetwork, runPreviousNetwork or runDonotConnect. The new-network path may first free a
 * profile slot through reset, replace or delete dialogs that fire asynchronous eSIMUtil requests.
 * Their results come back as messages to MobileNetworkManageHandler, which onCreate registers with
 * HostManagerInterface and onDestroy unregisters. mDeleteProfileID carries a pending deletion from
 * the replace dialog to the handler, so that a disable can be followed by a delete.
 */
package com.samsung.android.gearoplugin.esim.android.setupwizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.GMFeatureInfo;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SetupWizardMobileNetworkManageActivity extends Activity {
    private static final String TAG = SetupWizardMobileNetworkManageActivity.class.getSimpleName();
    /**
     * Created with the activity and registered as the eSIM activation listener in onCreate; it
     * holds the activity only through a weak reference.
     */
    private final MobileNetworkManageHandler mMobileNetworkManageHandler = new MobileNetworkManageHandler(this);

    /**
     * Used only by runDonotConnect to ask for the subscription to be cancelled.
     */
    private ICHostManager mICHostManager;

    /**
     * Each option has a clickable row layout plus its own checkbox; the press methods keep exactly
     * one checkbox checked once any choice is made.
     */
    private SetupwizardBottomLayout mBottomLayout;
    private RelativeLayout mCheckboxLayoutNewNetwork;
    private CheckBox mCheckboxNewNetwork;
    private RelativeLayout mCheckboxLayoutPreviousNetwork;
    private CheckBox mCheckboxPreviousNetwork;
    private RelativeLayout mCheckboxLayoutDonotConnect;
    private CheckBox mCheckboxDonotConnect;

    private HostManagerInterface mHostManagerInterface;
    /**
     * Stays null if there is no intent or no "deviceid" extra; it is passed unchanged to every
     * eSIMUtil and ActivityLauncher call.
     */
    private String mDeviceID;
    /**
     * Set only by the replace-profile dialog when the chosen profile is enabled; the handler's
     * 6107 case reads it to send the follow-up delete and clears it on every path.
     */
    private String mDeleteProfileID = null;

    /**
     * Static, so it outlives a single instance; showSelectProfileDialog reuses it while non-null,
     * and the cancel handler, the select handler and onDestroy reset it to null.
     */
    private static CustomDialog mSelectProfileDialog = null;

    /**
     * Both helpers return this activity, so the listeners and the handler can pass it where an
     * Activity or a Context is expected.
     */
    private final Activity getActivity() {
        return this;
    }

    private final Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mICHostManager = ICHostManager.getInstance();

        // The device ID is read before the views and the listener are set up, because every later
        // click and handler message uses it.
        Intent intent = getActivity().getIntent();
        if(null != intent) {
            mDeviceID = intent.getStringExtra("deviceid");
        }
        EsimLog.iw(TAG, "onCreate()");

        initView();

        mHostManagerInterface = HostManagerInterface.getInstance();
        // From here on, results of disable, delete and reset requests arrive in
        // MobileNetworkManageHandler.handleMessage.
        mHostManagerInterface.setESimActivationSetupListener(mMobileNetworkManageHandler);

    }

    private void initView() {
        setContentView(R.layout.mobile_network_manage);

        // Adjust logo margin
        try {
            // A failure to adjust the logo is only logged, so the rest of the layout setup still
            // runs.
            HostManagerUtils.adjustLogoMargin(findViewById(R.id.app_logo));
        } catch (Exception e) {
            Log.d(TAG, "Exception: " + e.toString());
        }

        // Navigation bar and status bar colors
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.daynight_dark_theme_background));
            // Lays the content out behind the system bars and makes the status bar transparent
            // (color 0).
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            EsimLog.d(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());

            // In multi-window mode the light-status-bar flag is masked off, the progress view
            // moves into the action bar, and the screen title is hidden.
            if (getActivity().isInMultiWindowMode()) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        getActivity().getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                HostManagerUtils.setMultiViewActionbar(getActivity(), findViewById(R.id.mobile_network_progress));
                findViewById(R.id.mobile_network_title).setVisibility(View.GONE);
            }
        }

        /* Check box #1 */
        mCheckboxLayoutNewNetwork = (RelativeLayout) findViewById(R.id.checkbox_layout_new_network);
        // Tapping the row selects the option only while it is unchecked, so tapping an already
        // selected row changes nothing.
        mCheckboxLayoutNewNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( !mCheckboxNewNetwork.isChecked()){
                    pressCheckboxNewNetwork();
                } // end of if
            } // end of onClick(View v)
        }); // end of mCheckboxLayoutNewNetwork.setOnClickListener

        mCheckboxNewNetwork = (CheckBox) findViewById(R.id.checkbox_new_network);
        // A click on a CheckBox toggles it before this listener runs, so clicking the checked box
        // unchecks it and pressCheckboxNewNetwork checks it again; the choice cannot be cleared
        // this way.
        mCheckboxNewNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressCheckboxNewNetwork();
            } // end of onClick(View v)
        }); // end of mCheckboxNewNetwork.setOnClickListener

        /* Check box #2 */
        mCheckboxLayoutPreviousNetwork = (RelativeLayout) findViewById(R.id.checkbox_layout_previous_network);
        mCheckboxLayoutPreviousNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( !mCheckboxPreviousNetwork.isChecked()){
                    pressCheckboxPreviousNetwork();
                } // end of if
            } // end of onClick(View v)
        }); // end of mCheckboxLayoutPreviousNetwork.setOnClickListener

        mCheckboxPreviousNetwork = (CheckBox) findViewById(R.id.checkbox_previous_network);
        mCheckboxPreviousNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressCheckboxPreviousNetwork();
            } // end of onClick(View v)
        }); // end of mCheckboxPreviousNetwork.setOnClickListener

        /* Check box #3 */
        mCheckboxLayoutDonotConnect = (RelativeLayout) findViewById(R.id.checkbox_layout_donot_connect);
        mCheckboxLayoutDonotConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( !mCheckboxDonotConnect.isChecked()){
                    pressDonotConnect();
                } // end of if
            } // end of onClick(View v)
        }); // end of mCheckboxLayoutDonotConnect.setOnClickListener

        mCheckboxDonotConnect = (CheckBox) findViewById(R.id.checkbox_donot_connect);
        mCheckboxDonotConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressDonotConnect();
            } // end of onClick(View v)
        }); // end of mCheckboxDonotConnect.setOnClickListener

        /* Bottom - Next button */
        mBottomLayout = (SetupwizardBottomLayout) findViewById(R.id.layout_bottom_button);
        // Button slot 0 is hidden and slot 1 serves as Next; Next starts dimmed and disabled until
        // one of the press methods runs.
        mBottomLayout.setButtonVisibility(0, View.INVISIBLE);
        mBottomLayout.setButtonVisibility(1, View.VISIBLE);
        mBottomLayout.setNextButtonColor( getResources().getColor(R.color.eula_next_dim));
        mBottomLayout.setNextButtonEnable(false);

        mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.dw(TAG, "Next:onClick()");

                // Only one box can be checked, so the first match decides the action; with none
                // checked nothing happens.
                if( mCheckboxNewNetwork.isChecked() ){
                    EsimLog.iw(TAG, "Next:onClick() - new network case");
                    runNewNetwork();
                }else if( mCheckboxPreviousNetwork.isChecked() ){
                    EsimLog.iw(TAG, "Next:onClick() - previous case");
                    runPreviousNetwork();
                }else if( mCheckboxDonotConnect.isChecked() ){
                    EsimLog.iw(TAG, "Next:onClick() - do not connect");
                    runDonotConnect();
                }
            } // end of onClick(View v)
        }); // end of mBottomLayout.setOnClickButtonListener
    } // end of initView()

    /**
     * Each press method checks its own box, clears the other two and enables Next in its normal
     * color. Next is never disabled again afterwards, since one box always stays checked.
     */
    private void pressCheckboxNewNetwork() {
        EsimLog.dw( TAG, "pressCheckboxNewNetwork()");
        mCheckboxNewNetwork.setChecked(true);
        mCheckboxPreviousNetwork.setChecked(false);
        mCheckboxDonotConnect.setChecked(false);

        mBottomLayout.setNextButtonEnable(true);
        mBottomLayout.setNextButtonColor( getResources().getColor(R.color.setupwizard_button_text_color));
    } // end of pressCheckboxNewNetwork

    private void pressCheckboxPreviousNetwork() {
        EsimLog.dw( TAG, "pressCheckboxPreviousNetwork()");
        mCheckboxNewNetwork.setChecked(false);
        mCheckboxPreviousNetwork.setChecked(true);
        mCheckboxDonotConnect.setChecked(false);

        mBottomLayout.setNextButtonEnable(true);
        mBottomLayout.setNextButtonColor( getResources().getColor(R.color.setupwizard_button_text_color));
    } // end of pressCheckboxPreviousNetwork

    private void pressDonotConnect() {
        EsimLog.dw( TAG, "pressDonotConnect()");
        mCheckboxNewNetwork.setChecked(false);
        mCheckboxPreviousNetwork.setChecked(false);
        mCheckboxDonotConnect.setChecked(true);

        mBottomLayout.setNextButtonEnable(true);
        mBottomLayout.setNextButtonColor( getResources().getColor(R.color.setupwizard_button_text_color));
    } // end of pressDonotConnect

    private void disableEnabledProfileRequest() {
        // The looked-up ID is passed to the disable request as is; an empty ID is only logged on
        // the way.
        String enabledProfileID = eSIMUtil.getEnabledProfileICCID(mDeviceID);
        if( TextUtils.isEmpty(enabledProfileID)){
            EsimLog.dw( TAG, "disableEnabledProfileRequest() - no enabled profile");
        }
        eSIMUtil.sendDisableProfileRequest( mDeviceID, enabledProfileID, true);
    } // end of disableEnabledProfileRequest()

    /**
     * Compares the installed profile count with the device's maximum. Below the limit, it either
     * offers to reset or replace a single same-carrier profile, or opens network selection
     * directly. At or above the limit, it lets the user pick a profile to remove. For example,
     * with a maximum of 5 and 2 installed, only profile 0 is checked by the single-profile rule;
     * with a maximum of 1 and 1 installed, the replace list opens.
     */
    private void runNewNetwork() {
        EsimLog.dw( TAG, "runNewNetwork()");

        ProfileInfo profileInfo = null;

        // Get profile count first
        ArrayList<ProfileInfo> profileInfoList = eSIMUtil.getEsimProfileList(mDeviceID);
        // A null list counts as zero profiles, and profileInfo then stays null when passed to
        // needInstallOnlyOneProfile.
        int profileCount = 0;
        if( null != profileInfoList){
            profileCount = profileInfoList.size();
        }
        EsimLog.dw( TAG, "runNewNetwork() - profileCount : " + profileCount);

        if (profileCount < eSIMUtil.getMaxProfileCount(mDeviceID)) {

            if( profileCount > 0 ) {
                // Only the first profile in the list is considered for the one-profile carrier
                // rule.
                profileInfo = profileInfoList.get(0);
            }

            // Only one profile allowed and the installed profile is from the same carrier
            if( eSIMUtil.needInstallOnlyOneProfile(profileInfo)
                    && eSIMUtil.isProfileFromSameCarrier(getContext(), mDeviceID, profileInfo) ) {
                EsimLog.dw(TAG, "runNewNetwork() - 1 esim profile : " + profileInfo.getCarrierName() + " / enabled : " + profileInfo.getEnabled());

                String carrierName = profileInfo.getCarrierName();

                // An enabled profile is offered a full reset, answered by message 6109. A disabled
                // one is offered replacement by deleting just that profile, answered by message
                // 6108. Both results lead the handler to network selection.
                if(profileInfo.isEnabled()){
                    String title = getString(R.string.reset_mobile_networks);
                    String message = getString(R.string.esim_carrier_exception_reset_dialog_body, carrierName);

                    prepareResetDialog( title, message, carrierName);
                }else{
                    String title = getString(R.string.replace_dialog_title, profileInfo.getCarrierName());
                    String message = getString(R.string.esim_replace_dialog_body, carrierName);

                    prepareReplaceDialog( title, message, carrierName, profileInfo);
                }

            } else {
                // Otherwise select a new network
                ActivityLauncher.launchSelectMobileNetworkActivity(getActivity(), mDeviceID,"oobe_manageprofile");
            } // end of else

        }else {
            // The list is passed as returned; showReplaceProfileDialog shows nothing for a null
            // list.
            showReplaceProfileDialog(profileInfoList);
        } // end of else

    } // end of runNewNetwork()

    /**
     * A null list is only logged. Exactly one profile is used at once, and any other count,
     * including zero, goes to the selection dialog.
     */
    private void runPreviousNetwork() {
        EsimLog.dw( TAG, "runPreviousNetwork()");

        ArrayList<ProfileInfo> profileInfoList = eSIMUtil.getEsimProfileList(mDeviceID);

        if( null == profileInfoList ){
            EsimLog.ew( TAG, "runPreviousNetwork() - profileInfoList is null");
        }else{
            int profileCount = profileInfoList.size();
            EsimLog.dw( TAG, "runPreviousNetwork() - profileCount : " + profileCount );

            if( 1 == profileCount){
                // 1 profile : use selected network
                ProfileInfo profileInfo = profileInfoList.get(0);
                useSelectedNetwork(getContext(), profileInfo);
            }else {
                showSelectProfileDialog(getContext(), profileInfoList);
            } // end of else
        } // end of else
    } // end of runPreviousNetwork()

    private void runDonotConnect() {
        // The four steps run in order without waiting for replies: cancel the subscription,
        // disable the enabled profile, report setup finished as "skip", then open the completion
        // screen.
        mICHostManager.requestCancelSubscription();
        disableEnabledProfileRequest();

        eSIMUtil.sendFinishNetworkSetup(mDeviceID, "skip");

        ActivityLauncher.launchCompleteActivity( getActivity(), mDeviceID);
    } // end of runDonotConnect()

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EsimLog.iw(TAG, "onDestroy()");
        // Unregistering first stops further results from reaching this destroyed instance. The
        // static dialog is then dismissed and cleared so that a later instance builds a new one on
        // its own context.
        HostManagerInterface.getInstance().setESimActivationSetupListener(null);
        if (mSelectProfileDialog != null) {
            mSelectProfileDialog.dismiss();
            mSelectProfileDialog = null;
        }
    }

    /**
     * A static nested class with a WeakReference keeps the handler from holding the activity
     * strongly. Each message's outcome is read from the "result" string in its data bundle.
     */
    private static class MobileNetworkManageHandler extends Handler {

        private final WeakReference<SetupWizardMobileNetworkManageActivity> mActivity;

        public MobileNetworkManageHandler( SetupWizardMobileNetworkManageActivity activity) {
            mActivity = new WeakReference<SetupWizardMobileNetworkManageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SetupWizardMobileNetworkManageActivity activity = mActivity.get();

            // If the activity has already been collected, the message is logged and dropped.
            if (null == activity) {
                EsimLog.ew( TAG, "MobileNetworkManageHandler() - activity is null.");
            }else {
                EsimLog.dw( TAG, "MobileNetworkManageHandler() - " + msg.what);
                // result stays "" without a bundle and becomes null if the key is absent; calling
                // equalsIgnoreCase on the literal handles both cases.
                String result = "";
                String profileID = "";

                Bundle bundle = msg.getData();
                if( null != bundle){
                    result = bundle.getString("result");
                }

                switch (msg.what) {
                    // On success with a pending ID, the waiting dialog stays up because the delete
                    // request leads to a 6108 message that hides it. Any other outcome drops the
                    // pending ID and hides the dialog here.
                    case 6107:
                        // Profile pending deletion was disabled: delete it now
                        if( "success".equalsIgnoreCase(result) &&
                                !TextUtils.isEmpty(activity.mDeleteProfileID)){
                            eSIMUtil.sendDeleteProfileRequest( activity.mDeviceID, activity.mDeleteProfileID, true);
                            activity.mDeleteProfileID = null;
                        }else{
                            activity.mDeleteProfileID = null;
                            eSIMUtil.hideWaitingDialog();
                        }
                        break;
                    // On success, network selection opens. On failure, the profile ID from the
                    // bundle (still "" when there is no bundle) goes to the failure dialog. The
                    // waiting dialog is hidden in both branches.
                    case 6108:
                        if( "success".equalsIgnoreCase(result)){
                            // Profile deleted: select a new network
                            ActivityLauncher.launchSelectMobileNetworkActivity(activity.getActivity(), activity.mDeviceID, "oobe_manageprofile");
                        }else{
                            // Profile deletion failed
                            if( bundle != null){
                                profileID = bundle.getString("profileId");
                            }
                            eSIMUtil.showDeleteFailDialog(activity.getActivity(), profileID);
                        } // end of else
                        eSIMUtil.hideWaitingDialog();
                        break;
                    // The result string is not checked here; network selection opens for any 6109
                    // message.
                    case 6109:
                        // Profiles reset: select a new network
                        ActivityLauncher.launchSelectMobileNetworkActivity(activity.getActivity(), activity.mDeviceID, "oobe_manageprofile");
                        eSIMUtil.hideWaitingDialog();
                        break;
                    default:
                        break;
                } // switch (msg.what)
            } // end of else
        }
    }

    /**
     * Builds a confirmation dialog whose OK button stays disabled until its checkbox is ticked. OK
     * shows a waiting dialog and asks for all profiles to be reset, and the handler finishes the
     * flow on message 6109.
     */
    private void prepareResetDialog(String title, String message, String carrierName) {
        final CommonDialog commonDialog = new CommonDialog(getContext(), 1, 1, 3);
        commonDialog.createDialog();

        commonDialog.setTextToOkBtn(getString(R.string.reset));
        commonDialog.setTitle(title);
        commonDialog.setMessage(message);

        // setCheckCB is the same call the checkbox listener uses to flip the box, so calling it on
        // a checked box makes the dialog open unchecked, matching the disabled OK button.
        if (commonDialog.isCheckedCB()) {
            commonDialog.setCheckCB();
        }
        commonDialog.setTextToCheckBox(getString(R.string.reset_dialog_check_box_text, carrierName));

        commonDialog.setOkBtnEnable(false);

        // Flips the box, then sets OK enabled to match its new state.
        commonDialog.setCheckBoxListener(new View.OnClickListener() {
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
            public void onClick(View view) {
                commonDialog.dismiss();
            }
        });

        commonDialog.setOkBtnListener(new View.OnClickListener() {
            public void onClick(View view) {
                commonDialog.dismiss();

                eSIMUtil.showWaitingDialog( getContext(), getString(R.string.reseting_gear_networks_progress_text));
                eSIMUtil.sendResetProfileRequest( mDeviceID, true);
            }
        });
    }

    /**
     * Same confirm-then-act dialog as prepareResetDialog, but OK deletes only the given profile
     * and the handler continues on message 6108. carrierName is used only in the checkbox text.
     */
    private void prepareReplaceDialog(String title, String message, String carrierName, final ProfileInfo profileInfo) {
        final CommonDialog commonDialog = new CommonDialog(getContext(), 1, 1, 3);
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
            public void onClick(View view) {
                commonDialog.dismiss();
            }
        });

        commonDialog.setOkBtnListener(new View.OnClickListener() {
            public void onClick(View view) {
                commonDialog.dismiss();

                // The waiting text names the profile by its display name, while the request uses
                // its profile ID.
                String name = profileInfo.getDisplayName();
                eSIMUtil.showWaitingDialog( getContext(), getString(R.string.deleting_network, name));
                eSIMUtil.sendDeleteProfileRequest( mDeviceID, profileInfo.getProfileId(), true);
            }
        });
    }

    /**
     * Shows one radio button per profile, with the first one preselected. The checkbox text
     * follows the carrier of the selected profile, and OK stays disabled until the checkbox is
     * ticked. Nothing is shown for a null list.
     */
    private void showReplaceProfileDialog(final ArrayList<ProfileInfo> profileInfoList) {
        EsimLog.dw(TAG, "showReplaceProfileDialog() profileInfoList: " + profileInfoList);

        if (profileInfoList != null) {
            final CommonDialog replaceProfileDialog = new CommonDialog(getContext(), 1, 15, 3);
            replaceProfileDialog.createDialog();

            replaceProfileDialog.setTextToOkBtn(getString(R.string.replace_dialog_ok_btn_text));
            replaceProfileDialog.setTitle(getString(R.string.replace_mobile_networks_title));
            if (replaceProfileDialog.isCheckedCBUnderRadio()) {
                replaceProfileDialog.setCheckCBUnderRadio();
            }
            // The initial checkbox text uses profile 0 to match the radio button that is checked
            // by default.
            replaceProfileDialog.setTextToCheckBoxUnderRadio(getString(R.string.replace_mobile_networks_checkbox, profileInfoList.get(0).getCarrierName()));

            replaceProfileDialog.setOkBtnEnable(false);
            // This later label replaces the one set a few lines above.
            replaceProfileDialog.setTextToOkBtn(getString(R.string.replace));

            for (int i = 0; i < profileInfoList.size(); i++) {
                RadioButton radioButton = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.custom_radiobutton, null);
                // The view ID equals the list position, so getCheckedRadioButtonId in the
                // listeners below is a direct index into profileInfoList; for example, the third
                // profile has ID 2.
                radioButton.setId(i);

                if (i == 0) {
                    radioButton.setChecked(true);  //Default select the 1st profile
                }

                String profileName = profileInfoList.get(i).getDisplayName();

                radioButton.setText(profileName);
                radioButton.setTextColor(getResources().getColor( R.color.daynight_dark_theme_text_color));

                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                // Sides get 24dp. The top is 16dp for the first button and 8dp otherwise, and the
                // bottom is 16dp for the last and 8dp otherwise. With three profiles that gives
                // 16/8, 8/8 and 8/16; a single profile gets 16/16.
                params.setMargins(
                        HostManagerUtils.convertDpToPx( getActivity(), 24),
                        HostManagerUtils.convertDpToPx(getActivity(), (i == 0) ? 16 : 8),
                        HostManagerUtils.convertDpToPx( getActivity(), 24),
                        HostManagerUtils.convertDpToPx( getActivity(), (i == profileInfoList.size() - 1) ? 16 : 8));

                radioButton.setLayoutParams(params);
                radioButton.setHighlightColor(getResources().getColor(R.color.white));
                replaceProfileDialog.addRadioBtn(radioButton);
            }

            replaceProfileDialog.getRadioGroup().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // The checked ID read back here is the list index set above, so the text shows
                    // that profile's carrier.
                    int index = replaceProfileDialog.getRadioGroup().getCheckedRadioButtonId();
                    EsimLog.d(TAG, "radioButton::onClick() - index : " + index);
                    replaceProfileDialog.setTextToCheckBoxUnderRadio(getString(R.string.replace_mobile_networks_checkbox, profileInfoList.get(index).getCarrierName()));
                }
            });

            replaceProfileDialog.setCheckBoxUnderRaioButtonListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Uses the same flip-then-sync pattern as the other confirmation dialogs.
                    replaceProfileDialog.setCheckCBUnderRadio();
                    if (replaceProfileDialog.isCheckedCBUnderRadio()) {
                        replaceProfileDialog.setOkBtnEnable(true);
                    } else {
                        replaceProfileDialog.setOkBtnEnable(false);
                    }
                }
            });

            replaceProfileDialog.setCancelBtnListener(new View.OnClickListener() {
                public void onClick(View view) {
                    replaceProfileDialog.dismiss();
                }
            });

            replaceProfileDialog.setOkBtnListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int index = replaceProfileDialog.getRadioGroup().getCheckedRadioButtonId();
                    EsimLog.d(TAG, "okButton::onClick() - index : " + index);
                    replaceProfileDialog.dismiss();

                    eSIMUtil.showWaitingDialog( getContext(), getString(R.string.reseting_gear_networks_progress_text));

                    // An enabled profile cannot be deleted straight away: its ID is stored and a
                    // disable is sent, and the handler's 6107 case then sends the delete. A
                    // disabled profile is deleted directly, and the reply comes back as 6108.
                    if(profileInfoList.get(index).isEnabled()) {
                        mDeleteProfileID = profileInfoList.get(index).getProfileId();
                        eSIMUtil.sendDisableProfileRequest( mDeviceID, mDeleteProfileID, true);
                    }else{
                        eSIMUtil.sendDeleteProfileRequest( mDeviceID, profileInfoList.get(index).getProfileId(), true);
                    }
                } // end of onClick(View view)
            }); // end of setOkBtnListener
        } // end of if
    }


    /**
     * Decides in three steps. A profile that eSIMUtil does not report as provisioning opens the
     * mobile-network screen to provision it. If one-number-only is on and the profile fails the
     * one-number checks, a cannot-enable dialog is shown. Otherwise the profile is enabled if
     * needed, its one-number state is sent to the device, and the completed step opens without
     * waiting for a reply.
     */
    public void useSelectedNetwork( final Context context, final ProfileInfo profileInfo){
        boolean onenumber_only = GMFeatureInfo.getInstance().isOneNumberOnly();
        String activated = eSIMUtil.getNetworkActivated(profileInfo.getProfileId() );

        EsimLog.dw(TAG, "useSelectedNetwork() - onenumber_only : " + onenumber_only + ", activated : " + activated);

        if (!eSIMUtil.isProvisioningProfile( context, profileInfo.getProfileId())) {
            EsimLog.dw(TAG, "useSelectedNetwork() - profile need to provision");
            ActivityLauncher.launchMobileNetworkActivity(context, mDeviceID, "oobe_manageprofile", true, profileInfo.getProfileId(),null,null);
        }else if(onenumber_only && (!"ACTIVATED".equalsIgnoreCase(activated) || !"SUPPORT".equals( eSIMUtil.getOneNumberActivated(profileInfo.getProfileId())))) {
            EsimLog.dw(TAG, "useSelectedNetwork() - profile is not onenumber");
            eSIMUtil.showCannotEnableDialog( context, profileInfo.getCarrierName(), getResources().getString(R.string.esim_can_not_enable_dialog_msg));
        }else {
            if (!profileInfo.isEnabled()) {
                eSIMUtil.sendEnableProfileRequest( mDeviceID, profileInfo.getProfileId(), true);
            }
            eSIMUtil.sendOneNumberStateToGear( mDeviceID, profileInfo.getProfileId(), eSIMUtil.isOneNumberActivated(context, profileInfo.getProfileId()));

            ActivityLauncher.launchMobileNetworkActivity(context, mDeviceID, "oobe", UIStep.UI_MOBILE_NETWORKS_STEP_COMPLETED.toString(),profileInfo.getCarrierName());
        }
    }

    public void showSelectProfileDialog( final Context context, final ArrayList<ProfileInfo> profileInfoList ){
        EsimLog.dw(TAG, "showSelectProfileDialog()");

        // Display names are copied in list order, so a selected position maps back to the same
        // index in profileInfoList.
        int profileInfoListSize = profileInfoList.size();
        String[] profileInfoListArray = new String[profileInfoListSize];

        int index = 0;
        for (ProfileInfo profileInfo : profileInfoList) {
            profileInfoListArray[index] = profileInfo.getDisplayName();
            index++;
        }

        // The dialog is built only when none exists; an existing one is just shown again and keeps
        // the list and handlers it was created with.
        if (mSelectProfileDialog == null) {
            mSelectProfileDialog = new CustomDialog(context, 26, false, true);
            mSelectProfileDialog.setCanceledOnTouchOutside(false);
            mSelectProfileDialog.setMessageText( context.getResources().getString(R.string.select_profile_dialog));

            // Dismissing and nulling the static field lets the next call build a new dialog.
            mSelectProfileDialog.setCancelHandler(new Handler() {
                public void handleMessage(Message msg) {
                    mSelectProfileDialog.dismiss();
                    mSelectProfileDialog = null;
                }
            });

            mSelectProfileDialog.setSingleSelectHandler(new Handler() {
                public void handleMessage(Message msg) {
                    mSelectProfileDialog.dismiss();
                    mSelectProfileDialog = null;
                    EsimLog.dw(TAG, "showSelectProfileDialog() - msg.what : " + msg.what );
                    // msg.what is taken as the chosen position in profileInfoList.
                    useSelectedNetwork(context, profileInfoList.get(msg.what));
                }
            });

            // The dialog is shown only while the activity is not finishing, and its list is filled
            // after show.
            if( !((Activity) context).isFinishing()) {
                mSelectProfileDialog.show();
                mSelectProfileDialog.setListAdapter(profileInfoListArray, 0);
            }

        } else {
            // A dialog that already exists but is hidden is shown again, under the same finishing
            // check.
            if (!mSelectProfileDialog.isShowing() && !((Activity) context).isFinishing()) {
                mSelectProfileDialog.show();
            } // end of if
        } // end of else

    } // end of showSelectProfileDialog()

}
