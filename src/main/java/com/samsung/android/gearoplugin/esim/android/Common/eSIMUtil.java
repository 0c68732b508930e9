package com.samsung.android.gearoplugin.esim.android.Common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.hostmanager.eSimManager.ESimJSONSender;
import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.hostmanager.aidl.WebviewDataHeaders;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileManager;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class eSIMUtil {

    private static final String TAG = eSIMUtil.class.getSimpleName();

    /** The one "please wait" dialog of the eSIM screens. */
    private static CommonDialog sWaitingDialog;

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
}
