package com.samsung.android.gearoplugin.esim.android.Common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.eSimManager.ESimJSONSender;
import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.hostmanager.eSimManager.eSIMManagerInfo;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.model.GMFeatureInfo;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimListViewAdapter;
import com.samsung.android.hostmanager.aidl.WebviewDataHeaders;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.eSimManager.notification.EsimNotification;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileManager;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class eSIMUtil {

    private static final String TAG = eSIMUtil.class.getSimpleName();

    /** The one "please wait" dialog of the eSIM screens. */
    private static CommonDialog sWaitingDialog;

    /** Set when an eSIM screen is opened from one of the eSIM notifications. */
    public static boolean isFromEsimNotificationReceiver = false;

    /** The dialog in which the user picks one of the phone's two SIMs. */
    private static CommonDialog sDualSimSelectDialog;

    /** How many profiles the watch holds at most. */
    private static final int MAX_PROFILE_COUNT = 2;

    /** The phone scenario under which the host manager hands the operator info to the screen. */
    private static final int PHONE_SCENARIO_CHECK_OPERATOR = 7;

    /** The phone scenario of a changed phone SIM. */
    private static final int PHONE_SCENARIO_SIM_CHANGED = 2;

    public static boolean isSupportESIMActivation(String deviceId) {
        return Utilities.isSupportFeatureWearable(deviceId, "support.esim.activation");
    }

    public static void sendSelectedButton(String deviceId, String data) {
        // 7006 carries the user's choice, such as "skip" or the display text. The waiting screen
        // handles the 7007 response.
        HostManagerInterface.getInstance().sendJSONDataFromUHM(deviceId, 7006, data);
    }

    public static int getESIMProfileCount(String deviceId) {
        // Read from the CE preference file named per device.
        String value = HostManagerInterface.getInstance().getPreferenceStringFromCe(getSharedPreferenceFileName(deviceId, "esim_activation"), "profile_count");
        int profileCount = 0;
        // An empty value, a null value or the literal "null" all give 0. Any other non-numeric
        // text makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
            profileCount = Integer.parseInt(value);
        }
        EsimLog.dw(TAG, "getESIMProfileCount() - profileCount : " + profileCount);
        return profileCount;
    }

    public static String getSecondaryDeviceIMEI(String deviceId) {
        EsimLog.dw(TAG, "getSecondaryDeviceIMEI()");
        String value = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                getSharedPreferenceFileName(deviceId, "esim_activation"), "esim_imei");
        return value;
    }

    public static String getSecondaryDeviceEID(String deviceId) {
            EsimLog.dw(TAG, "getSecondaryDeviceEID()");
            String value = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                    getSharedPreferenceFileName(deviceId, "esim_activation"), "esim_eid");
            return value;
    }

    public static void updateSupporteSIMPhase(Context context, String deviceId) {
        EsimLog.dw(TAG, "updateSupporteSIMPhase()");
        SharedPreferences sharedPref = context.getSharedPreferences(getSharedPreferenceFileName(deviceId,
                "esim_activation"), Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        if(eSIMUtil.isSupportESIMActivation(deviceId)) {
            EsimLog.dw(TAG, "updateSupporteSIMPhase-1");
            // The key is the device ID joined directly to "support_esim1", with no separator.
            // Nothing is written when the feature is unsupported, and apply() saves
            // asynchronously.
            sharedPrefEditor.putBoolean(deviceId + "support_esim1", true).apply();
        }
    }

    /** Asks the watch to download a profile: type "activation_code" with the code, and so on. */
    public static void sendProfileDownload(String deviceId, String type, String data) {
        EsimLog.dw(TAG, "sendProfileDownload() - type : " + type);
        ESimJSONSender.getInstance().sendJsonProfileDownloadReqMessage(deviceId, type,
                data != null ? new String[] {data} : new String[0]);
    }

    /** Answers the watch's question whether the offered profile may be installed. */
    public static void sendProfileAllowResponse(String deviceId, String result, String confirmationCode, boolean isOOBE) {
        EsimLog.dw(TAG, "sendProfileAllowResponse() - result : " + result + ", isOOBE : " + isOOBE);
        ESimJSONSender.getInstance().sendJsonProfileAgreeDownloadReqMessage(deviceId, result, confirmationCode, isOOBE);
    }

    /** Tells the watch that the network setup ended, e.g. with "skip". */
    public static void sendFinishNetworkSetup(String deviceId, String result) {
        EsimLog.dw(TAG, "sendFinishNetworkSetup() - result : " + result);
        ESimJSONSender.getInstance().sendFinishNetworkSetupReqMessage(deviceId, result);
    }

    public static void sendEnableProfileRequest(String deviceId, String profileId, boolean isOOBE) {
        EsimLog.dw(TAG, "sendEnableProfileRequest()");
        ESimJSONSender.getInstance().sendModifyProfileReqMessage(deviceId, profileId, "Enable", isOOBE);
    }

    public static void sendDisableProfileRequest(String deviceId, String profileId, boolean isOOBE) {
        EsimLog.dw(TAG, "sendDisableProfileRequest()");
        ESimJSONSender.getInstance().sendModifyProfileReqMessage(deviceId, profileId, "Disable", isOOBE);
    }

    public static void sendDeleteProfileRequest(String deviceId, String profileId, boolean isOOBE) {
        EsimLog.dw(TAG, "sendDeleteProfileRequest()");
        ESimJSONSender.getInstance().sendModifyProfileReqMessage(deviceId, profileId, "Delete", isOOBE);
    }

    /** Asks the watch to remove all of its profiles. */
    public static void sendResetProfileRequest(String deviceId, boolean isOOBE) {
        EsimLog.dw(TAG, "sendResetProfileRequest()");
        ESimJSONSender.getInstance().sendModifyProfileReqMessage(deviceId, "", "Reset", isOOBE);
    }

    /** Sets the one-number (call forking) state of the watch's profile. */
    public static void sendOneNumberStateToGear(String deviceId, String profileId, boolean state) {
        EsimLog.dw(TAG, "sendOneNumberStateToGear() - state : " + state);
        ESimJSONSender.getInstance().sendOneNumberStatusReqMessage(deviceId, state, profileId);
    }

    /** Lets the watch go on with the profile setup while the phone's screen is left. */
    public static void sendESIMBackground(String deviceId) {
        EsimLog.dw(TAG, "sendESIMBackground()");
        ESimJSONSender.getInstance().sendESIMBackgroundRequestMessage(deviceId);
    }

    /** Whether the phone has a connected network. */
    public static boolean checkMobileDataConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        boolean connected = info != null && info.isConnected();
        EsimLog.dw(TAG, "checkMobileDataConnection() - connected : " + connected);
        return connected;
    }

    /** The name of the phone's network operator. */
    public static String getPhoneOperatorName() {
        return EsimUtil.getPhoneOperatorName(HostManagerApplication.getAppContext());
    }

    /** Whether the automatic eSIM test mode is on (test builds). */
    public static boolean isAutomaticTestModeOn(String deviceId) {
        return EsimUtil.isAutomaticTestModeOn(HostManagerApplication.getAppContext());
    }

    /** Shows the not cancelable "please wait" dialog, with the message when one is given. */
    public static void showWaitingDialog(Context context, String message) {
        hideWaitingDialog();
        sWaitingDialog = new CommonDialog(context, 0, 4, 0);
        sWaitingDialog.createDialog();
        if (message != null) {
            sWaitingDialog.setMessage(message);
        }
        sWaitingDialog.setCancelable(false);
    }

    public static void hideWaitingDialog() {
        if (sWaitingDialog != null) {
            if (sWaitingDialog.isShowing()) {
                sWaitingDialog.dismiss();
            }
            sWaitingDialog = null;
        }
    }

    public static boolean isShowingWaitingDialog() {
        return sWaitingDialog != null && sWaitingDialog.isShowing();
    }

    /** The watch's profiles as the host manager last listed them, with their states. */
    public static ArrayList<ProfileInfo> getEsimProfileList(String deviceId) {
        ArrayList<ProfileInfo> profiles = new ArrayList<>();
        for (com.samsung.android.hostmanager.eSimManager.profile.ProfileInfo hmProfile : ProfileManager.getInstance().getList()) {
            profiles.add(toProfileInfo(hmProfile));
        }
        EsimLog.dw(TAG, "getEsimProfileList() - count : " + profiles.size());
        return profiles;
    }

    /** The enabled profile of the watch, or null. */
    public static ProfileInfo getEnabledProfileInfo(String deviceId) {
        com.samsung.android.hostmanager.eSimManager.profile.ProfileInfo hmProfile = ProfileManager.getInstance().getEnabledProfile();
        return hmProfile != null ? toProfileInfo(hmProfile) : null;
    }

    /** The id (ICCID) of the enabled profile of the watch, or null. */
    public static String getEnabledProfileICCID(String deviceId) {
        ProfileInfo profile = getEnabledProfileInfo(deviceId);
        return profile != null ? profile.getProfileId() : null;
    }

    /** The profile with the given id, or null. */
    public static ProfileInfo getProfile(Context context, String profileId) {
        com.samsung.android.hostmanager.eSimManager.profile.ProfileInfo hmProfile = ProfileManager.getInstance().getProfile(profileId);
        return hmProfile != null ? toProfileInfo(hmProfile) : null;
    }

    /** "ACTIVATED", "DEACTIVATED", ... of the profile's network; "UNKNOWN" when not told yet. */
    public static String getNetworkActivated(String profileId) {
        return getProfileState("esim_activated_status", profileId);
    }

    public static String getSubscriptionStatus(String profileId) {
        return getProfileState("esim_subscription_status", profileId);
    }

    /** "SUPPORT" when the profile's one-number (call forking) plan is set. */
    public static String getOneNumberActivated(String profileId) {
        return getProfileState("esim_onenumber_status", profileId);
    }

    private static String getProfileState(String prefName, String profileId) {
        if (profileId == null) {
            return "UNKNOWN";
        }
        String state = HostManagerApplication.getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .getString(profileId, "UNKNOWN");
        return TextUtils.isEmpty(state) ? "UNKNOWN" : state;
    }

    private static ProfileInfo toProfileInfo(com.samsung.android.hostmanager.eSimManager.profile.ProfileInfo hmProfile) {
        ProfileInfo profile = new ProfileInfo();
        profile.setProfileId(hmProfile.getProfileId());
        profile.setProfileName(hmProfile.getProfileName());
        profile.setCarrierName(hmProfile.getCarrierName());
        profile.setMcc(hmProfile.getMcc());
        profile.setMnc(hmProfile.getMnc());
        profile.setEnabled(hmProfile.isEnabled());
        profile.setPprType(hmProfile.getPpr());
        profile.setDisplayName(hmProfile.getDisplayName());
        return profile;
    }

    /** An OK-only message; nothing over a screen that is closing. */
    private static CommonDialog showMessageDialog(Context context, String title, String message) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            EsimLog.ew(TAG, "showMessageDialog() - no screen for : " + title);
            return null;
        }
        final CommonDialog dialog = new CommonDialog(context, title != null ? 1 : 0, 0, 1);
        dialog.createDialog();
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setOkBtnListener(v -> dialog.dismiss());
        return dialog;
    }

    public static void showNoConnectivityDialog(Activity activity) {
        if (activity != null) {
            showMessageDialog(activity, null, activity.getString(R.string.esim_no_connectivity_msg));
        }
    }

    public static void showTurnOnMobileDataDialog(Context context) {
        if (context != null) {
            showMessageDialog(context, context.getString(R.string.esim_turn_on_mobile_data_title),
                    context.getString(R.string.esim_turn_on_mobile_data_msg));
        }
    }

    /** The deactivated network can't be used again; a new one must be set up. */
    public static void showDeactivatedNoReuseDialog(Context context) {
        if (context != null) {
            showMessageDialog(context, null, context.getString(R.string.esim_deactivated_no_reuse_msg));
        }
    }

    public static void showDeleteFailDialog(Activity activity, String profileId) {
        EsimLog.dw(TAG, "showDeleteFailDialog()");
        if (activity != null) {
            showMessageDialog(activity, activity.getString(R.string.esim_delete_fail_title),
                    activity.getString(R.string.esim_delete_fail_msg));
        }
    }

    /** The carrier's network can't be turned on, for the reason given. */
    public static void showCannotEnableDialog(Context context, String carrierName, String message) {
        if (context != null) {
            showMessageDialog(context, context.getString(R.string.esim_cannot_enable_title, carrierName), message);
        }
    }

    /** No SIM in the phone: the watch's network setup needs one. */
    public static CommonDialog showNoSimDialog(Activity activity) {
        return activity != null ? showMessageDialog(activity, null, activity.getString(R.string.esim_no_sim_msg)) : null;
    }

    /** Whether the profile's one-number (call forking) plan is set up. */
    public static boolean isOneNumberActivated(Context context, String profileId) {
        return "SUPPORT".equals(getOneNumberActivated(profileId));
    }

    /**
     * False only for a profile whose provisioning failed for the phone's present SIM, which
     * must go through provisioning again.
     */
    public static boolean isProvisioningProfile(Context context, String profileId) {
        return !EsimUtil.isProvisioningNeededProfile(context, findHostManagerProfile(profileId));
    }

    /** Whether the profile is of the carrier of the phone's SIM (by name, or by MCC and MNC). */
    public static boolean isProfileFromSameCarrier(Context context, String deviceId, ProfileInfo profileInfo) {
        if (profileInfo == null) {
            return false;
        }
        return EsimUtil.isProfileSameCarrierWithPhone(context, getPhoneOperatorName(),
                findHostManagerProfile(profileInfo.getProfileId()));
    }

    /** The host manager's profile with the given id, with its states; null when unknown. */
    private static com.samsung.android.hostmanager.eSimManager.profile.ProfileInfo findHostManagerProfile(String profileId) {
        if (profileId == null) {
            return null;
        }
        for (com.samsung.android.hostmanager.eSimManager.profile.ProfileInfo hmProfile : ProfileManager.getInstance().getList()) {
            if (profileId.equals(hmProfile.getProfileId())) {
                return hmProfile;
            }
        }
        return null;
    }

    /**
     * Copies the web page the host manager asks to open (method, address, headers and body, as
     * its eSIM manager puts them in the extras) into the network info of the screen.
     */
    public static void setWebviewData(Bundle bundle, MobileNetworksInfo mobileNetworksInfo) {
        if (bundle == null || mobileNetworksInfo == null) {
            return;
        }
        bundle.setClassLoader(WebviewDataHeaders.class.getClassLoader());
        HashMap<String, String> headers = new HashMap<>();
        ArrayList<WebviewDataHeaders> headerList = bundle.getParcelableArrayList("headers");
        if (headerList != null) {
            for (WebviewDataHeaders header : headerList) {
                headers.put(header.getKey(), header.getValue());
            }
        }
        mobileNetworksInfo.setWebviewURLData(bundle.getString("methodType"), bundle.getString("url"), headers,
                bundle.getString("body"));
    }

    /** Runs the task now when the host manager is bound, else once it has connected. */
    public static void runWithHostManagerConnected(Context context, final Runnable task) {
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        if (hostManagerInterface.IsAvailable()) {
            task.run();
            return;
        }
        EsimLog.dw(TAG, "runWithHostManagerConnected() - wait for the host manager");
        hostManagerInterface.addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                task.run();
            }
        }, 0);
        hostManagerInterface.init(context.getApplicationContext());
    }

    /** The first profile whose provisioning must be done again for the phone's SIM, or null. */
    public static String getProvisioningNeededProfileId(Context context) {
        for (com.samsung.android.hostmanager.eSimManager.profile.ProfileInfo hmProfile : ProfileManager.getInstance().getList()) {
            if (EsimUtil.isProvisioningNeededProfile(context, hmProfile)) {
                return hmProfile.getProfileId();
            }
        }
        return null;
    }

    /** Forgets the operator information looked up for the phone's SIM. */
    public static void resetOperatorInfo() {
        EsimLog.dw(TAG, "resetOperatorInfo()");
        HostManagerInterface.getInstance().clearPreferenceFromCe("esim_operator_info");
    }

    public static String getSharedPreferenceFileName(String deviceId, String shardPrefName) {
        // For example, "dev1" and "esim_activation" give "dev1_esim_activation", one file per
        // device.
        return deviceId + "_" + shardPrefName;
    }

    public static int getMaxProfileCount(String deviceId) {
        return MAX_PROFILE_COUNT;
    }

    public static boolean isSupportSplitDownload(String deviceId) {
        return Utilities.isSupportFeatureWearable(deviceId, "support.esim2.split.download.profile");
    }

    public static boolean isSupportNoRebootEnableProfile(String deviceId) {
        return Utilities.isSupportFeatureWearable(deviceId, "support.esim2.noreboot.enable.profile");
    }

    /** Whether the watch reports the install progress of a profile on request. */
    public static boolean isSupportDirectMessage(String deviceId) {
        return Utilities.isSupportFeatureWearable(deviceId, "support.esim2.direct.message");
    }

    /** The test switches of the eSIM test screen, "on" or "off" per device. */
    public static boolean isTestModeOn(String deviceId) {
        return "on".equals(HostManagerInterface.getInstance().getPreferenceStringFromCe(
                getSharedPreferenceFileName(deviceId, "esim_activation"), "test_mode"));
    }

    public static boolean isQRTestModeOn(String deviceId) {
        return "on".equals(HostManagerInterface.getInstance().getPreferenceStringFromCe(
                getSharedPreferenceFileName(deviceId, "esim_activation"), "qr_test_mode"));
    }

    /** Forgets the one-number states that the host manager stored per profile. */
    public static void resetOneNumberInfo() {
        EsimLog.dw(TAG, "resetOneNumberInfo()");
        HostManagerInterface.getInstance().clearPreferenceFromCe("esim_onenumber_status");
    }

    /** The id (ICCID) of the profile that the eSIM manager downloaded last. */
    public static String getProfileICCID(String deviceId) {
        String profileId = eSIMManagerInfo.getInstance().getDownloadedProfileId();
        EsimLog.dw(TAG, "getProfileICCID() - found : " + !TextUtils.isEmpty(profileId));
        return profileId;
    }

    /** Asks the host manager to start the eSIM manager, which tells when it has connected. */
    public static void sendEsimManagerConnected(Context context) {
        EsimLog.dw(TAG, "sendEsimManagerConnected()");
        Intent intent = new Intent("com.samsung.android.gearoplugin.esim.START");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(intent);
    }

    /**
     * The SIMs in the phone, one per slot in use: the slot number as id, the name, number, MCC
     * and MNC of its subscription. Empty when none can be read.
     */
    public static ArrayList<SimInfo> getPhoneSimList(Context context, String deviceId) {
        ArrayList<SimInfo> simList = new ArrayList<>();
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return simList;
        }
        List<SubscriptionInfo> infoList = null;
        try {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            infoList = subscriptionManager != null ? subscriptionManager.getActiveSubscriptionInfoList() : null;
        } catch (SecurityException e) {
            EsimLog.ew(TAG, "getPhoneSimList() - " + e.getMessage());
        }
        if (infoList != null) {
            for (SubscriptionInfo info : infoList) {
                int slot = info.getSimSlotIndex();
                simList.add(new SimInfo(String.valueOf(slot),
                        info.getDisplayName() != null ? info.getDisplayName().toString() : "",
                        info.getNumber(), EsimUtil.getSelectedMcc(slot), EsimUtil.getSelectedMnc(slot),
                        info.createIconBitmap(context)));
            }
        }
        EsimLog.dw(TAG, "getPhoneSimList() - count : " + simList.size());
        return simList;
    }

    /** The phone SIM chosen for the watch; the first one when none was chosen; null without SIM. */
    public static SimInfo getSelectedPhoneSim(Context context, String deviceId) {
        ArrayList<SimInfo> simList = getPhoneSimList(context, deviceId);
        if (simList.isEmpty()) {
            return null;
        }
        String slot = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                getSharedPreferenceFileName(deviceId, "esim_activation"), "esim_selected_sim_slot");
        for (SimInfo simInfo : simList) {
            if (simInfo.getSimId().equals(slot)) {
                return simInfo;
            }
        }
        return simList.get(0);
    }

    /** Whether the profile's one-number plan is set up and the profile is of the given SIM's network. */
    public static boolean isOneNumberActivatedMatchWithSim(Context context, String profileId, String mcc, String mnc) {
        ProfileInfo profile = getProfile(context, profileId);
        return profile != null && isOneNumberActivated(context, profileId)
                && CallforwardingUtil.compareValue(mcc, profile.getMcc())
                && CallforwardingUtil.compareValue(mnc, profile.getMnc());
    }

    /** Whether the phone's chosen SIM is of a Chinese network (MCC 460). */
    public static boolean isChinaOperatorCarrier(Context context, String deviceId) {
        SimInfo simInfo = getSelectedPhoneSim(context, deviceId);
        return simInfo != null && "460".equals(simInfo.getMcc());
    }

    /** Whether the profile is of a network of the United States (MCC 310 to 316) or Canada (302). */
    public static boolean isProfileFromNorthAmericaOperator(ProfileInfo profileInfo) {
        if (profileInfo == null || TextUtils.isEmpty(profileInfo.getMcc())) {
            return false;
        }
        String mcc = profileInfo.getMcc();
        return "302".equals(mcc) || (mcc.compareTo("310") >= 0 && mcc.compareTo("316") <= 0 && mcc.length() == 3);
    }

    /** An operator that sells only one-number plans lets the watch hold one profile of it. */
    public static boolean needInstallOnlyOneProfile(ProfileInfo profileInfo) {
        return profileInfo != null && GMFeatureInfo.getInstance().isOneNumberOnly();
    }

    /**
     * An operator that keeps its profiles without enabling them and disables them when
     * deactivated manages them itself: the user may not remove them.
     */
    public static boolean shouldHideRemovingProfile(ProfileInfo profileInfo) {
        return profileInfo != null && GMFeatureInfo.getInstance().isNoEnabled()
                && GMFeatureInfo.getInstance().isDisableWhenDeactivated();
    }

    /** Asks the host manager for the operator info of the phone's SIM; the answer goes to the screen. */
    public static void requestCheckOperatorInfo(String deviceId, MobileNetworksInfo mobileNetworksInfo) {
        EsimLog.dw(TAG, "requestCheckOperatorInfo()");
        mobileNetworksInfo.setPhoneScenarioType(PHONE_SCENARIO_CHECK_OPERATOR);
        ICHostManager.getInstance().setPhoneScenarioType(PHONE_SCENARIO_CHECK_OPERATOR);
        ICHostManager.getInstance().requestOperatorInfo(deviceId);
    }

    /**
     * With the phone's SIM changed and two SIMs in the phone, lets the user pick the SIM, then
     * asks for its operator info, which goes to the handler.
     */
    public static void handleOperatorInfoRequest(final Context context, final String deviceId, final Handler handler) {
        SimListViewAdapter adapter = createDualSimSelectDialog(context, deviceId, "handleOperatorInfoRequest",
                getPhoneSimList(context, deviceId));
        if (adapter == null) {
            return;
        }
        adapter.setOnSimClickListener(new SimListViewAdapter.SimClickListener() {
            @Override
            public void onSimClick(SimInfo simInfo) {
                closeDualSimSelectDialog();
                HostManagerInterface.getInstance().setPreferenceStringToCe(
                        getSharedPreferenceFileName(deviceId, "esim_activation"), "esim_selected_sim_slot", simInfo.getSimId());
                HostManagerInterface.getInstance().setWaitForOperatorInfoHandler(handler);
                showWaitingDialog(context, null);
                ICHostManager.getInstance().setPhoneScenarioType(PHONE_SCENARIO_SIM_CHANGED);
                ICHostManager.getInstance().requestOperatorInfo(deviceId);
            }
        });
    }

    /**
     * Copies the operator info that the host manager looked up into the screen's network info;
     * the bundle carries whether the watch is supported ("supported_gear").
     */
    public static void handleSuccessOpearatorInfo(Context context, String deviceId, Bundle bundle, MobileNetworksInfo mobileNetworksInfo) {
        eSIMManagerInfo operatorInfo = eSIMManagerInfo.getInstance();
        mobileNetworksInfo.setMobileNetworksInfo(operatorInfo.getESSupport(), operatorInfo.getOnlineSupport(),
                operatorInfo.getQRsupport(), operatorInfo.getOfflineSupport(), operatorInfo.getExtendedAuthSupport(),
                operatorInfo.getCallforkingSupport(), bundle != null ? bundle.getInt("supported_gear") : 0);
        mobileNetworksInfo.setOperatorName(operatorInfo.getOperatorName());
        ArrayList<String> esAdrList = operatorInfo.getESAdr();
        mobileNetworksInfo.setESAdr(esAdrList != null ? new ArrayList<>(esAdrList) : new ArrayList<String>());
        EsimLog.dw(TAG, "handleSuccessOpearatorInfo() - operator : " + operatorInfo.getOperatorName());
    }

    /** Opens the operator's subscription page: 0 to manage the plan, 1 to unsubscribe. */
    public static void requestManageSubscription(Context context, String deviceId, MobileNetworksInfo mobileNetworksInfo, int manageSubscriptionType) {
        EsimLog.dw(TAG, "requestManageSubscription() - type : " + manageSubscriptionType);
        ICHostManager.getInstance().requestChangeSubscription(deviceId, manageSubscriptionType);
    }

    /** A list of the phone's SIMs in a dialog; the caller sets what a pick does. */
    public static SimListViewAdapter createDualSimSelectDialog(Context context, String deviceId, String from, ArrayList<SimInfo> simList) {
        EsimLog.dw(TAG, "createDualSimSelectDialog() - from : " + from);
        if (context == null || simList == null || simList.isEmpty()
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        closeDualSimSelectDialog();
        SimListViewAdapter adapter = new SimListViewAdapter(simList, true);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        sDualSimSelectDialog = new CommonDialog(context, 1, 0, 2);
        sDualSimSelectDialog.createDialog();
        sDualSimSelectDialog.setTitle(context.getString(R.string.esim_select_sim_title));
        sDualSimSelectDialog.changeMessageLayoutContents(listView);
        return adapter;
    }

    public static void closeDualSimSelectDialog() {
        if (sDualSimSelectDialog != null) {
            if (sDualSimSelectDialog.isShowing()) {
                sDualSimSelectDialog.dismiss();
            }
            sDualSimSelectDialog = null;
        }
    }

    /** Picks the phone SIM for the watch's network, then goes on to the network setup. */
    public static void createSimSlot1SelectDialog(final Activity activity, final String deviceId, final String from, ArrayList<SimInfo> simList) {
        SimListViewAdapter adapter = createDualSimSelectDialog(activity, deviceId, from, simList);
        if (adapter == null) {
            return;
        }
        adapter.setOnSimClickListener(new SimListViewAdapter.SimClickListener() {
            @Override
            public void onSimClick(SimInfo simInfo) {
                closeDualSimSelectDialog();
                HostManagerInterface.getInstance().setPreferenceStringToCe(
                        getSharedPreferenceFileName(deviceId, "esim_activation"), "esim_selected_sim_slot", simInfo.getSimId());
                ActivityLauncher.launchMobileNetworkActivity(activity, deviceId, from, false);
                activity.finish();
            }
        });
    }

    public static void showNoSimSlot1Dialog(Activity activity) {
        if (activity != null) {
            showMessageDialog(activity, null, activity.getString(R.string.esim_no_sim_slot1_msg));
        }
    }

    /** Tells that the watch's network is being activated; the listener runs when it closes. */
    public static void showActivatingPopup(Context context, DialogInterface.OnDismissListener listener) {
        if (context == null) {
            return;
        }
        CommonDialog dialog = showMessageDialog(context, null, context.getString(R.string.esim_activating_network_msg));
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        } else if (listener != null) {
            listener.onDismiss(null);
        }
    }

    /**
     * An operator that doesn't let its profiles be turned on by the user: a profile whose network
     * isn't activated yet gets a message instead. True when the message was shown.
     */
    public static boolean showPopupForNoEnable(Context context, String activated, String carrierName) {
        if ("ACTIVATED".equalsIgnoreCase(activated) || context == null) {
            return false;
        }
        EsimLog.dw(TAG, "showPopupForNoEnable() - activated : " + activated);
        showCannotEnableDialog(context, carrierName, context.getString(R.string.esim_no_enable_msg, carrierName));
        return true;
    }

    /** Asks whether to turn the profile on; on yes the request goes to the watch and the task runs. */
    public static void showTurnOnNetworkPopup(final Context context, final String deviceId, final String profileId, final Runnable onTurnOn) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        ProfileInfo profile = getProfile(context, profileId);
        String carrierName = profile != null ? profile.getCarrierName() : "";
        final CommonDialog dialog = new CommonDialog(context, 1, 0, 3);
        dialog.createDialog();
        dialog.setTitle(context.getString(R.string.esim_turn_on_network_title, carrierName));
        dialog.setMessage(context.getString(R.string.esim_turn_on_network_msg, carrierName));
        dialog.setTextToOkBtn(context.getString(R.string.esim_turn_on_btn));
        dialog.setOkBtnListener(v -> {
            dialog.dismiss();
            sendEnableProfileRequest(deviceId, profileId, false);
            if (onTurnOn != null) {
                onTurnOn.run();
            }
        });
        dialog.setCancelBtnListener(v -> dialog.dismiss());
    }

    /** Shows or takes away the notification that the watch's network is being activated. */
    public static void showActivationPendingNotification(Context context, boolean show) {
        EsimLog.dw(TAG, "showActivationPendingNotification() - show : " + show);
        EsimNotification notification = EsimNotification.getInstance(EsimNotification.Type.ACTIVATING);
        if (!show) {
            notification.hide();
        } else if (notification.create(HostManagerUtils.getCurrentDeviceID(context)) != null) {
            notification.show();
        }
    }
}
