/*
 * Carries out the host side of eSIM management for a connected wearable, as one shared instance.
 * App requests arrive as JSON strings and are turned into messages for the wearable through
 * ESimJSONSender. The wearable's profile replies update ProfileManager and go back to the app as
 * numbered messages. Calls to the eSIM manager service fan out over a caller-owned map of
 * ICHostManagerListener binders. Operator info is stored, then adjusted by operator rules and
 * test-mode preferences. Shared state sits in the eSIMManagerInfo and ProfileManager singletons
 * and in preference files keyed by device ID.
 */
package com.samsung.android.hostmanager.eSimManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.CheckEligibleOnlyRequest;
import com.samsung.android.hostmanager.aidl.CheckEligibleOnlyResponse;
import com.samsung.android.hostmanager.aidl.CheckServiceStatusRequest;
import com.samsung.android.hostmanager.aidl.CheckServiceStatusResponse;
import com.samsung.android.hostmanager.aidl.ICHostManagerListener;
import com.samsung.android.hostmanager.aidl.SetOperatorInfoRequest;
import com.samsung.android.hostmanager.aidl.SetOperatorInfoResponse;
import com.samsung.android.hostmanager.aidl.StartSubscriptionRequest;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.callforward.CallforwardingUtil;
import com.samsung.android.hostmanager.callforward.MultiSimCallForwardManager;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.eSimManager.notification.EsimNotification;
import com.samsung.android.hostmanager.eSimManager.notification.EsimNotificationManager;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileInfo;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileManager;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.notification.define.MccConstants;
import com.samsung.android.hostmanager.service.HMeSIMHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.uhm.framework.appregistry.GmContentProviderContract;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private worker reached through getInstance(). Its only mutable field is the alarm
 * receiver flag, so every other call depends on the listener maps and singletons handed in or
 * looked up on each call.
 */
class HMeSIMManagerInternal {
    private static final String TAG = HMeSIMManagerInternal.class.getSimpleName();
    /**
     * One action string serves both the alarm's broadcast Intent and the receiver's IntentFilter,
     * so the scheduled alarm reaches alarmReceiver only while the two stay the same value.
     */
    private final String NOTIFICATION_ALARM = "NotificationAlarmService";
    /**
     * Stops alarmReceiver from being registered twice when the alarm is rescheduled;
     * registerNotificationAlarmService sets it and cancelNotificationAlarmService clears it.
     */
    private boolean mAlarmReceiverRegistered = false;

    /**
     * Package-private so that, outside the package, getInstance() is the way to obtain an
     * instance.
     */
    HMeSIMManagerInternal(){
    }

    /**
     * Clears each eSIM status preference file and then the device's eSIM notifications. This
     * includes the "esim_simchange" file that showProfileManualSelection writes its tip flag into,
     * so a later call starts with no leftover SIM-change, one-number, subscription, activation,
     * operator or provisioning state.
     */
    void clearNotificationInfo(Context context, String deviceID) {
        PrefUtils.clearPreferenceFromCe(context,"esim_simchange");
        PrefUtils.clearPreferenceFromCe(context,"esim_onenumber_status");
        PrefUtils.clearPreferenceFromCe(context,"esim_subscription_status");
        PrefUtils.clearPreferenceFromCe(context,"esim_activated_status");
        PrefUtils.clearPreferenceFromCe(context,"esim_operator_info");
        PrefUtils.clearPreferenceFromCe(context,"esim_provisioning_status");
        PrefUtils.clearPreferenceFromCe(context,"esim_primary_device_IMSI");
        EsimNotificationManager.clear(context, deviceID);
    }

    /**
     * Clears MultiSimCallForwardManager, then copies its dual-model flag and both slot phone types
     * into the device's status preferences, and only then asks whether the phone has a SIM.
     * Returns true only when CallforwardingUtil reports no SIM for the device.
     */
    boolean checkSimEmpty(Context context, String deviceID) {
        MultiSimCallForwardManager.clear();
        StatusUtils.updateDualModelPref(deviceID, MultiSimCallForwardManager.isDualModel());
        StatusUtils.updatePhoneTypeSim1Pref(deviceID, MultiSimCallForwardManager.getPhoneTypeSim1());
        StatusUtils.updatePhoneTypeSim2Pref(deviceID, MultiSimCallForwardManager.getPhoneTypeSim2());

        boolean isSimEmpty = false;
        if (!CallforwardingUtil.hasPhoneSIM(context, deviceID)){
            EsimLog.d(TAG, "initSetOperatorInfo() - no sim on phone");
            isSimEmpty = true;
        }
        return isSimEmpty;
    }

    /**
     * Returns the string under JSON_TITLE in requestData, or null when requestData is not valid
     * JSON or lacks that key, because JSONObject.getString throws in both cases and the catch
     * leaves the initial null. requestDownloadProfileInternal treats a null result as "no address
     * given".
     */
    String getJsonData(String requestData, String JSON_TITLE) {
        String JSON_Output = null;

        try {
            JSONObject obj = new JSONObject(requestData);
            JSON_Output = obj.getString(JSON_TITLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EsimLog.d(TAG, "requestDownloadProfile() - " + JSON_TITLE + " : " + JSON_Output);
        return JSON_Output;
    }

    /**
     * Builds the address array sent with a profile download request, chosen by JSON_TITLE, stores
     * the request type and raw value per device, then sends the request to the wearable. Any title
     * outside the three cases is logged and nothing is stored or sent.
     */
    void requestDownloadProfileInternal(Context context, String deviceID, String requestData, String JSON_Output, String JSON_TITLE) {

        String [] smdpAddresses = null;
        String title = JSON_TITLE;

        switch(JSON_TITLE){
            case "smdp_address":
                // SM-DS addresses are used only when the wearable advertises the SM-DS feature and
                // eSIMManagerInfo holds at least one. Otherwise the count is forced to 0 on the
                // else branch, so the copy loops below never run and the still-null addresses
                // array is never read.
                boolean isSMDSServerSupported = StatusUtils.isSupportFeatureWearable(deviceID, "support.esim2.exist.smds.server");
                ArrayList <String> SMDSAdrList = eSIMManagerInfo.getInstance().getSMDSAdr();
                String[] addresses = null;
                int SMDSAdrListSize = SMDSAdrList.size();
                EsimLog.d(TAG, "isSMDSServerSupported : "+ isSMDSServerSupported + ", SMDSAdrListSize : "+ SMDSAdrListSize);

                if(isSMDSServerSupported && SMDSAdrListSize > 0){
                    addresses = new String[SMDSAdrListSize];
                    for(int i = 0; i < SMDSAdrListSize; i++){
                        addresses[i] = EsimUtil.removeHttpPrefix(SMDSAdrList.get(i));
                        EsimLog.d(TAG, "SMDSAdr : "+addresses[i]);
                    }
                } else {
                    SMDSAdrListSize = 0;
                }

                if(JSON_Output != null){ // JSON contains smdp_address
                    int addresses_Size = (SMDSAdrListSize + 1);
                    smdpAddresses = new String[addresses_Size];
                    for(int i = 0; i < SMDSAdrListSize; i++) {
                        smdpAddresses[i] = addresses[i];
                    }
                    smdpAddresses[SMDSAdrListSize] = EsimUtil.removeHttpPrefix(JSON_Output);
                } else{
                // With no address in the request, the stored SM-DP list follows the SM-DS entries.
                // Example: one SM-DS and two SM-DP addresses give 3 slots; indexes 1 and 2 read
                // SM-DP entries i - 1, that is 0 and 1. With both lists empty the array has length
                // 0.
                ArrayList<String> SMDPAdrList = eSIMManagerInfo.getInstance().getSMDPAdr();
                final int SMDPAdrListSize = SMDPAdrList.size();
                EsimLog.d(TAG, "SMDPAdrListSize : " + SMDPAdrListSize);

                smdpAddresses = new String[(SMDSAdrListSize + SMDPAdrListSize)];
                for (int i = 0; i < SMDSAdrListSize; i++) {
                    smdpAddresses[i] = addresses[i];
                }
                for (int i = SMDSAdrListSize; i < SMDSAdrListSize + SMDPAdrListSize; i++) {
                    smdpAddresses[i] = EsimUtil.removeHttpPrefix(SMDPAdrList.get(i - SMDSAdrListSize));
                    EsimLog.d(TAG, "SMDPAdr : " + smdpAddresses[i]);
                }
                }
            break;
            case "activation_code":
                // An activation code is passed through as the single entry, with no prefix
                // stripping.
                smdpAddresses = new String[] { JSON_Output };
                break;
            // Data from the entitlement server prefers the profile's SM-DP address over the
            // activation code and rewrites title to match the value picked. If both are empty, the
            // one-slot array stays null and the title stays "data_from_ES".
            case "data_from_ES":
                smdpAddresses = new String[1];
                if(!TextUtils.isEmpty(eSIMManagerInfo.getInstance().getProfileSmdpAddress())){
                    title = "smdp_address";
                    smdpAddresses[0] = EsimUtil.removeHttpPrefix(eSIMManagerInfo.getInstance().getProfileSmdpAddress());
                } else if(!TextUtils.isEmpty(eSIMManagerInfo.getInstance().getActivationCode())){
                    title = "activation_code";
                    smdpAddresses[0] = eSIMManagerInfo.getInstance().getActivationCode();
                }
                break;
            default :
                EsimLog.e(TAG, "requestDownloadProfile() - wrong requestData : " + requestData);
                return;
        }

        // The stored type is the possibly rewritten title, but the stored data is always the
        // caller's JSON_Output, not the value picked from eSIMManagerInfo.
        String filename = EsimUtil.getSharedPreferenceFileName(deviceID, "esim_activation");
        PrefUtils.setPreferenceToCe(context, filename, "profile_download_type", title);
        PrefUtils.setPreferenceToCe(context, filename, "profile_download_data", JSON_Output);
        ESimJSONSender.getInstance().sendJsonProfileDownloadReqMessage(deviceID, title, smdpAddresses);
    }

    /**
     * Forwards the user's download consent to the wearable. "result" is read first; "OOBE" and
     * "confirmationCode" are optional and default to false and null. The confirmation code travels
     * in the iccid argument. If parsing fails partway, the fields read so far are still sent.
     */
    void agreeDownloadProfileInternal(String deviceID, String requestData) {
        String result = null;
        String iccid = null;
        boolean isOOBE = false;

        try {
            JSONObject obj = new JSONObject(requestData);
            result = obj.getString("result");
            if(obj.has("OOBE")){
                isOOBE = obj.getBoolean("OOBE");
            }
            if(obj.has("confirmationCode")){
                iccid = obj.getString("confirmationCode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ESimJSONSender.getInstance().sendJsonProfileAgreeDownloadReqMessage(deviceID, result, iccid, isOOBE);
    }

    /**
     * Schedules a one-shot wakeup broadcast 24 hours ahead carrying deviceID, and registers
     * alarmReceiver once. Because alarmReceiver calls this again when its conditions fail, the
     * check repeats daily until it succeeds. Request code 0 with FLAG_UPDATE_CURRENT reuses the
     * same PendingIntent, so a new call replaces the pending alarm and its deviceId extra.
     */
    void registerNotificationAlarmService(Context context, String deviceID) {
        EsimLog.d(TAG, "startAlarmService");
        Intent alarmIntent = new Intent(NOTIFICATION_ALARM);
        alarmIntent.putExtra("deviceId", deviceID);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        long repeatIntervalMills = TimeUnit.HOURS.toMillis(24); // Repeat every days
        // Elapsed realtime counts time spent asleep and ignores wall-clock changes, so the trigger
        // stays 24 hours from now even if the user changes the clock.
        long triggerTimeMills = SystemClock.elapsedRealtime() + repeatIntervalMills;

        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // API 23 and up uses setExactAndAllowWhileIdle so the alarm can fire in Doze. API 19 to 22
        // uses setExact, because set() may be batched from 19 on. Older releases use set().
        if (Build.VERSION.SDK_INT < 23) {
            if (Build.VERSION.SDK_INT >= 19) {
                am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTimeMills, sender);
            } else {
                am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTimeMills, sender);
            }
        } else {
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTimeMills, sender);
        }

        if (!mAlarmReceiverRegistered) {
            context.registerReceiver(alarmReceiver, new IntentFilter(NOTIFICATION_ALARM));
            mAlarmReceiverRegistered = true;
        }
    }

    /**
     * Cancels the pending alarm and unregisters alarmReceiver. PendingIntent matching uses
     * Intent.filterEquals, which ignores extras, so an Intent with the same action and request
     * code matches the alarm scheduled with a deviceId extra.
     */
    private void cancelNotificationAlarmService(Context context) {
        EsimLog.d(TAG, "cancelNotificationAlarmService ends");
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(NOTIFICATION_ALARM);

        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mgr.cancel(pIntent);

        context.unregisterReceiver(alarmReceiver);
        mAlarmReceiverRegistered = false;
    }

    /**
     * Handles only "setup_network"; any other request is ignored. The MCC comes from the selected
     * SIM slot and decides whether the notification is shown now or deferred to the daily alarm.
     */
    void showNotificationInternal(Context context, String deviceID, String requestData) {
        switch (requestData) {
            case "setup_network":
                int mSelectedSlot = EsimUtil.getSelectedSimSlot(null);
                String mcc = EsimUtil.getSelectedMcc(mSelectedSlot);

                if(MccConstants.MCC.KOREA_SOUTH.getCode().equals(mcc) &&
                        !eSIMManagerInfo.getInstance().getESSupport() &&
                        !eSIMManagerInfo.getInstance().getOnlineSupport()) {
                    // Korean operator without ES and online support: show the notification later by alarm.
                    registerNotificationAlarmService(context, deviceID);
                } else {
                    EsimNotification.getInstance(EsimNotification.Type.SETUP_NETWORK).create(deviceID).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sends an enable, disable, delete or reset request for a profile to the wearable. "type" and
     * "OOBE" are required: if either is missing or malformed, nothing is sent. A missing or
     * JSON-null "profileId" is sent as the literal string "null".
     */
    void requestModifyProfileInternal(String deviceID, String requestData) {

        String profileID = "null";
        String type;
        boolean isOOBE;

        try {
            JSONObject obj = new JSONObject(requestData);
            if(obj.has("profileId") && !obj.isNull("profileId")) {
                profileID = obj.getString("profileId");
            }
            type = obj.getString("type");
            isOOBE = obj.getBoolean("OOBE");
        } catch (JSONException e) {
            EsimLog.e(TAG, "requestModifyProfile() - data : " + requestData);
            e.printStackTrace();
            return;
        }
        EsimLog.d(TAG, "requestModifyProfile() - type : " + type);
        ESimJSONSender.getInstance().sendModifyProfileReqMessage(deviceID, profileID, type, isOOBE);
        // After enable or delete is sent, the notification tied to that profile is hidden; disable
        // and reset leave it in place.
        if("enable".equalsIgnoreCase(type) || "delete".equalsIgnoreCase(type)) {
            EsimNotificationManager.hideProfile(profileID);
        }
    }

    /**
     * On a successful download, records the new profile ID. For operators flagged by the GM
     * feature for background download or for no-enable, it marks provisioning as failed without a
     * notification and saves the profile as disabled. The response bundle goes to the app as
     * message 6111 whatever the result.
     */
    void handleDownloadProfileInternal(Context context, String deviceID, Bundle bundle) {
        String downloadResult = bundle.getString("result");
        if ("success".equalsIgnoreCase(downloadResult)) {
            String profileId = bundle.getString("profileId");
            eSIMManagerInfo.getInstance().setDownloadedProfileId(profileId);
            if (EsimUtil.isOperatorForProfileBackgroundDownload(eSIMManagerInfo.getInstance().getGmFeature())) {
                // The provisioning type differs by branch, SERVICE_CONFIG versus
                // SERVICE_CONFIG_OFFLINE, which later lets ProfileManager tell the two cases
                // apart. showNotification is false, so no activation-failed notification appears
                // here.
                updateProvisioningFailed(context, deviceID, eSIMManagerInfo.getInstance().getDownloadedProfileId(), eSIMManagerInfo.getInstance()
                        .getOperatorName(), false, "SERVICE_CONFIG", null);
                // Reuses enableProfile to store the profile with its ID as the name, the carrier
                // name as provider, an empty PLMN, state "disabled" and ppr 0, in the argument
                // order handleEnableProfileSucccess uses.
                ProfileManager.getInstance().enableProfile(deviceID, profileId, profileId, eSIMManagerInfo.getInstance().getCarrierName(), "", "disabled", 0);
            } else if (EsimUtil.getOperatorNoEnabled(eSIMManagerInfo.getInstance().getGmFeature())) {
                updateProvisioningFailed(context, deviceID, eSIMManagerInfo.getInstance().getDownloadedProfileId(), eSIMManagerInfo.getInstance()
                        .getOperatorName(), false, "SERVICE_CONFIG_OFFLINE", null);
                ProfileManager.getInstance().enableProfile(deviceID, profileId, profileId, eSIMManagerInfo.getInstance().getCarrierName(), "", "disabled", 0);
            }
        }
        sendMessageToApp(deviceID, 6111, bundle);
    }

    /**
     * Stores the enabled profile when success is true, then decides whether to tell the app. When
     * the connection status is anything but 1, message 6106 is always sent. When it is 1, message
     * 6106 goes only if the wearable supports split download and the operator's GM feature asks
     * for activation after enable.
     */
    void handleEnableProfile(String deviceID, Bundle rspBundle, boolean success, int eSimManagerConnectionStatus) {
        EsimLog.d(TAG, "handleEnableProfile() - mPhoneScenarioType : " + eSimManagerConnectionStatus + " success : " + success);

        if (success) {
            handleEnableProfileSucccess(deviceID, rspBundle);
        }
        if(eSimManagerConnectionStatus != 1) {
            sendMessageToApp(deviceID, 6106, rspBundle);
        } else {
            if(StatusUtils.isSupportFeatureWearable(deviceID, "support.esim2.split.download.profile") &&
                    EsimUtil.isOperatorRequestActivateAfterEnable(eSIMManagerInfo.getInstance().getGmFeature())) {
                sendMessageToApp(deviceID, 6106, rspBundle);
            }
        }
    }

    /**
     * On success, removes the profile locally; a success without a profileId returns early and the
     * app gets no message 6108. Failures skip removal but still forward the bundle.
     */
    void handleDeleteProfile(String deviceID, Bundle rspBundle, boolean success) {
        if (success) {
            String profileId = rspBundle.getString("profileId");
            if(profileId == null){
                EsimLog.d(TAG, "handleDeleteProfile() - wrong profile Id "+deviceID);
                return;
            }
            ProfileManager.getInstance().removeProfile(deviceID, profileId);
        }
        sendMessageToApp(deviceID, 6108, rspBundle);
    }

    /**
     * Same pattern as delete: on success a null profileId stops before message 6107, otherwise the
     * profile is marked disabled before forwarding.
     */
    void handleDisableProfile(String deviceID, Bundle rspBundle, boolean success) {
        if (success) {
            String profileId = rspBundle.getString("profileId");
            if(profileId == null){
                EsimLog.d(TAG, "handleDisableProfile() - profileId is null");
                return;
            }

            ProfileManager.getInstance().disableProfile(deviceID, profileId);
        }

        sendMessageToApp(deviceID, 6107, rspBundle);
    }

    /**
     * Resets the device's profiles on success; message 6109 is forwarded either way.
     */
    void handleResetProfile(String deviceID, Bundle rspBundle, boolean success) {
        if (success) {
            ProfileManager.getInstance().resetProfile(deviceID);
        }

        sendMessageToApp(deviceID, 6109, rspBundle);
    }

    /**
     * Routes a modify response by its type, matched case-insensitively, while success requires the
     * exact lowercase "success". An unrecognised type reaches no handler, so the app gets no
     * message for it.
     */
    void handleModifyProfileInternal(String deviceID, Bundle rspBundle, int eSimManagerConnectionStatus) {
        final String type = rspBundle.getString("type");
        final String result = rspBundle.getString("result");
        final boolean success = "success".equals(result);
        EsimLog.d(TAG, "handleModifyProfile() - type : " + type + " / success : " + success);
        if ("delete".equalsIgnoreCase(type)) {
            handleDeleteProfile(deviceID, rspBundle, success);
        } else if ("disable".equalsIgnoreCase(type)) {
            handleDisableProfile(deviceID, rspBundle, success);
        } else if ("enable".equalsIgnoreCase(type)) {
            handleEnableProfile(deviceID, rspBundle, success, eSimManagerConnectionStatus);
        } else if ("reset".equalsIgnoreCase(type)) {
            handleResetProfile(deviceID, rspBundle, success);
        }
    }

    /**
     * Sends the one-number state of the enabled profile to the app and the wearable. A stored
     * "UNKNOWN" state is first resolved through updateUnKnownCallforking. With no enabled profile
     * nothing is sent.
     */
    void updateServiceStatus(Context context, String deviceID) {
        EsimLog.d(TAG, "updateServiceStatus()");
        ProfileInfo profile = ProfileManager.getInstance().getEnabledProfile();
        if (profile != null) {
            String state = profile.getOneNumberState();
            if ("UNKNOWN".equalsIgnoreCase(profile.getOneNumberState())) {
                state = updateUnKnownCallforking(context, profile);
            }

            sendOneNumberStatus(deviceID, profile.getProfileId(), state);
        }
    }

    /**
     * Shows stored eSIM notifications, then checks for a pending activation failure only when
     * exactly one profile exists. The loop therefore runs at most once, and break stops after the
     * first notification.
     */
    void updateNotificationStatus(Context context, String deviceID) {
        EsimLog.d(TAG, "updateNotificationStatus()");
        EsimNotificationManager.show(context, deviceID);

        ArrayList<ProfileInfo> profiles = ProfileManager.getInstance().getList();
        if (profiles.size() == 1) {
            for (ProfileInfo profile : profiles) {
                if (EsimUtil.isProvisioningNeededProfile(context, profile)) {
                    EsimLog.d(TAG, "updateNotificationStatus() - found activation failed notification");
                    EsimNotification.getInstance(EsimNotification.Type.ACTIVATION_FAILED)
                            .create(deviceID)
                            .setCarrier(profile.getCarrierName())
                            .show();
                    break;
                }
            }
        }
    }

    /**
     * Resolves an unknown call-forking state. Without ES support it always asks useSGCCallforking.
     * With ES support it does so only when the profile's network activation is "SUPPORT" and
     * either the device check in SharedCommonUtils passes or extended auth is enabled. Every other
     * path returns "UNKNOWN".
     */
    private String updateUnKnownCallforking (Context context, ProfileInfo profileInfo) {
        EsimLog.d(TAG, "updateUnKnownCallforking()");
        String callforkState = "UNKNOWN";

        if (EsimUtil.isSupportedES(context)) {
            if ("SUPPORT".equals(profileInfo.getNetworkActivated())) {
                if (SharedCommonUtils.isSamsungDevice()) {
                    callforkState = useSGCCallforking(context, profileInfo);
                } else {
                    if (eSIMManagerInfo.getInstance().getExtendedAuthSupport()) {
                        callforkState = useSGCCallforking(context, profileInfo);
                    }
                }
            }
        } else {
            callforkState = useSGCCallforking(context, profileInfo);
        }

        EsimLog.d(TAG, "updateUnKnownCallforking() - oneNumberState : " + callforkState);
        return callforkState;
    }


    /**
     * Builds the initial configuration JSON for the eSIM manager app from the connected wearable's
     * activation and device-info preferences. Returns null when the stored profile list is not a
     * JSON array or when any step throws.
     */
    String getInitialConfigurationForeSimManagerAppInternal(Context context) {
        String version;
        try {
            String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            boolean esimActivation = EsimUtil.isSupportESIM2Activation(deviceId);
            final SharedPreferences pref = context.getSharedPreferences(EsimUtil.getSharedPreferenceFileName(deviceId, "esim_activation"), Context.MODE_PRIVATE);
            String profileInfo = pref.getString("esim_profile_list", "");
            String profileCount = pref.getString("profile_count", "");
            String eid = pref.getString("esim_eid", "");
            String imei = pref.getString("esim_imei", "");
            //Get wearable version info
            String modelName = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "bnr_deviceinfo", "MODEL_NAME");
            String modelNumber = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "bnr_deviceinfo", "MODEL");
            version = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "bnr_deviceinfo", "SOFTWARE_VERSION");

            String serial = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "bnr_wearableinfoforsamsungapps", "SERIAL");

            boolean isSplitSupport = StatusUtils.isSupportFeatureWearable(deviceId, "support.esim2.split.download.profile");

            JSONArray jsonArrayProfileList;
            try {
                // The profile list defaults to "", which is not a valid JSON array, so a wearable
                // with no stored list makes this method return null.
                jsonArrayProfileList = new JSONArray(profileInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            JSONObject jsonResponseObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_INITIAL_CONFIG_JSON_RES, deviceId, modelNumber, modelName, serial, esimActivation, profileCount, eid,
                    jsonArrayProfileList, imei, isSplitSupport, version);
            String result = jsonResponseObject.toString();
            return result;
        } catch (Exception e) {
            EsimLog.d(TAG, "getInitialConfigurationForeSIMManagerApp() - cannot be processed: "+e.getMessage());
        }
        return null;
    }


    /**
     * Returns the single instance. The holder class is loaded on first call, so creation is lazy
     * and thread-safe under JVM class-initialisation rules.
     */
    public static HMeSIMManagerInternal getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final HMeSIMManagerInternal INSTANCE = new HMeSIMManagerInternal();
    }

    /**
     * Fires when the daily alarm set by registerNotificationAlarmService goes off. It shows the
     * setup-network notification and stops the alarm only when the wearable is connected over
     * Bluetooth and the phone has a SIM; otherwise it schedules the same check another 24 hours
     * ahead.
     */
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String deviceID = intent.getStringExtra("deviceId");
            EsimLog.d(TAG, "NotificationAlarmReceiver > " + deviceID);

            if(ICHostManager.getInstance().isBTConnection(deviceID) &&
                    CallforwardingUtil.hasPhoneSIM(context, deviceID)) {
                EsimNotification.getInstance(EsimNotification.Type.SETUP_NETWORK).create(deviceID).show();
                cancelNotificationAlarmService(context);
            } else {
                registerNotificationAlarmService(context, deviceID);
            }
        }
    };

    /**
     * Adds listener under key in the caller's map and returns true; a null key returns false and
     * changes nothing. The map entries are logged before the put.
     */
    boolean registerListenerEsimInternal(ConcurrentHashMap<String, ICHostManagerListener> mHostListenerArr, String key, ICHostManagerListener listener) {
        if (key == null)
            return false;

        EsimLog.d(TAG, "Listener::IC:: ======================= registerListener =====================");
        for (ConcurrentHashMap.Entry<String, ICHostManagerListener> element : mHostListenerArr.entrySet()) {
            EsimLog.d(TAG, "Listener::IC:: HostManager listener.getKey() = " + element.getKey());
            EsimLog.d(TAG, "Listener::IC:: HostManager listener.getValue() = " + element.getValue());
        }
        EsimLog.d(TAG, "Listener::IC:: ==============================================================");
        // Add listener object to stub map.
        mHostListenerArr.put(key, listener);
        EsimLog.d(TAG, "Listener::IC:: Size of ArrayList: " + mHostListenerArr.size());

        return true;
    }

    /**
     * Removes the listener under remove_key from the caller's map and returns whether one was
     * actually there. An empty map returns false at once.
     */
    boolean unRegisterListenerEsimInternal(ConcurrentHashMap<String, ICHostManagerListener> mHostListenerArr, String remove_key) {
        // No listener is registered, so there is nothing to unregister.
        if (mHostListenerArr != null && mHostListenerArr.size() == 0)
            return false;

        EsimLog.d(TAG, "Listener::IC:: ======================= unRegisterListener =====================");
        for (ConcurrentHashMap.Entry<String, ICHostManagerListener> element : mHostListenerArr.entrySet()) {
            EsimLog.d(TAG, "Listener::IC:: HostManager listener.getKey() = " + element.getKey());
            EsimLog.d(TAG, "Listener::IC:: HostManager listener.getValue() = " + element.getValue());
        }
        EsimLog.d(TAG, "Listener::IC:: ==============================================================");
        // Remove listener.
        ICHostManagerListener mICHostManagerListener = mHostListenerArr.remove(remove_key);
        EsimLog.d(TAG, "IC:: Size of ArrayList: " + mHostListenerArr.size());

        return mICHostManagerListener != null;
    }

    /**
     * Asks the registered eSIM manager listeners whether they are connected, returning the first
     * answer that comes back without a RemoteException. A listener that throws is skipped and the
     * next is tried. A null or empty map, or one where every call throws, yields false.
     */
    boolean getEsimMangerConnectedInternal(ConcurrentHashMap<String, ICHostManagerListener> mHostListenerArr) {
        if (mHostListenerArr != null) {
            for (ConcurrentHashMap.Entry<String, ICHostManagerListener> element : mHostListenerArr.entrySet()) {
                try {
                    return element.getValue().getEsimManagerConnected();

                } catch (RemoteException e) {
                    EsimLog.e(TAG, "Remote Exception at getEsimManagerConnected()");
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Returns false only when profileID is non-empty and pollingState is true. Example: ("", true)
     * gives true, ("p1", false) gives true, ("p1", true) gives false.
     */
    boolean checkPushStateConditionInvalid(String profileID, boolean pollingState) {
        boolean invalidConditionOnePass = true;

        if(TextUtils.isEmpty(profileID)) {
            EsimLog.d(TAG, "runPushNotification() - profileID is null.");
        } else {
            EsimLog.d(TAG, "runPushNotification() - pollingState : " + pollingState);

            if (pollingState) {
                invalidConditionOnePass = false;
            }
        }
        return invalidConditionOnePass;
    }

    /**
     * Asks the wearable for operator server info using the selected slot's MCC and MNC, falling
     * back to the connected wearable's ID when deviceID is null. If there is still no ID or no
     * Bluetooth link, the app gets message 7798 instead, possibly with a null device ID.
     */
    void requestOperatorInternal(String deviceID, Context context, boolean isEsimConnected) {
        if (deviceID == null) {
            deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        }

        if (deviceID == null || !ICHostManager.getInstance().isBTConnection(deviceID)) {
            EsimLog.d(TAG, "requestOperatorInfo() - BT connection not available");
            IUHostManager.getInstance().sendWearableRequestToApp(deviceID, 7798);
        } else {
            EsimLog.d(TAG, "requestOperatorToGear()");

            int mSelectedSlot = EsimUtil.getSelectedSimSlot(context);
            String mcc = EsimUtil.getSelectedMcc(mSelectedSlot);
            String mnc = EsimUtil.getSelectedMnc(mSelectedSlot);

            ESimJSONSender.getInstance().sendJsonSGCServerReqMessage(deviceID, mSelectedSlot, mcc, mnc);

            // When the eSIM manager is not connected, the start broadcast is sent after the
            // wearable request so its service can come up and receive the reply.
            if(!isEsimConnected){
                EsimLog.d(TAG, "requestOperatorInfo() - send broadcast to connect esimmanager");
                Intent connectServerIntent = new Intent("com.samsung.android.gearoplugin.esim.START");
                connectServerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BroadcastHelper.sendBroadcast(context, connectServerIntent);
            }
        }
    }

    /**
     * Sends the same start broadcast that requestOperatorInternal uses, without any wearable
     * request.
     */
    void setOperatorInfoBroadcast(Context context) {
        EsimLog.d(TAG, "setOperatorInfo() - send broadcast to connect esimmanager");
        Intent connectServerIntent = new Intent("com.samsung.android.gearoplugin.esim.START");
        connectServerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BroadcastHelper.sendBroadcast(context, connectServerIntent);
    }

    /**
     * Builds the operator-info request from the selected slot's MCC and MNC, the host app's label
     * and version, and the paired wearable's Bluetooth alias. Returns null if reading MCC or MNC
     * throws NullPointerException, or if either is empty.
     */
    SetOperatorInfoRequest requestOperatorInfoPrepare(Context context, String deviceID, String setupMsg) {
        SetOperatorInfoRequest sendData = null;

        int mSelectedSlot = EsimUtil.getSelectedSimSlot(context);

        String mcc;
        String mnc;
        try {
            mcc = EsimUtil.getSelectedMcc(mSelectedSlot);
            mnc = EsimUtil.getSelectedMnc(mSelectedSlot);
        } catch (NullPointerException e) {
            EsimLog.e(TAG, "cannot get mcc, mnc");
            return null;
        }

        if (TextUtils.isEmpty(mcc) || TextUtils.isEmpty(mnc)) {
            EsimLog.e(TAG, "setOperatorInfo() - mcc, mnc is empty : " + mcc + ", " + mnc);
        } else {
            String secondaryDeviceNickName = null;

            // A null deviceID still produces a request, with a null alias.
            if (deviceID != null) {
                secondaryDeviceNickName = CommonUtils.getConncectedBTAliasName(deviceID);
            }

                sendData = new SetOperatorInfoRequest(mSelectedSlot, mcc, mnc, setupMsg,
                        getAppName(context),
                        getPackageVersionName(context, context.getPackageName()),
                        secondaryDeviceNickName);
        }
        return sendData;
    }

    /**
     * Returns the installed versionName for packageName, or "" when the package is not found or
     * the lookup throws NullPointerException.
     */
    private String getPackageVersionName(Context context, String packageName) {
        String versionname = "";
        PackageManager packmanager = context.getPackageManager();
        try {
            PackageInfo pinfo = packmanager.getPackageInfo(packageName,0);
            EsimLog.i(TAG, "getpackageVersionCode versionname : " + pinfo.versionName + " packageName : " + packageName);
            versionname = pinfo.versionName;
        } catch (NullPointerException e) {
            EsimLog.e(TAG, "Exception: "+e.getMessage());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionname;
    }

    /**
     * Uses the localized label resource when the manifest gives one; when labelRes is 0 it falls
     * back to the plain nonLocalizedLabel.
     */
    private String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Sends the same request to every registered listener. A RemoteException from one listener is
     * logged and the loop carries on with the rest.
     */
    void setOperatorInfoInternal(SetOperatorInfoRequest setOperatorInfoRequest, ConcurrentHashMap<String, ICHostManagerListener> mHostListenerArr) {
        if (mHostListenerArr != null) {
            for (ConcurrentHashMap.Entry<String, ICHostManagerListener> element : mHostListenerArr.entrySet()) {
                try {
                    element.getValue().setOperatorInfo(setOperatorInfoRequest);
                } catch (RemoteException e) {
                    EsimLog.e(TAG, "Remote Exception at getOperatorInfo()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * In test mode, rewrites the "entitlementUrl" entry inside the raw setup message to the test
     * ES address and empties "entitlementLabUrl". Outside test mode, with no test address, or when
     * the key is missing or at index 0, the message is returned unchanged.
     */
    String overrideESAddressForManualTesting(Context context, String setupMsg) {
        String testMode = PrefUtils.getPreferenceStringFromCe(context, EsimUtil.getSharedPreferenceFileName("esim_activation"), "test_mode");
        EsimLog.d(TAG, "overrideESAddressForManualTesting - Test mode. "+testMode);
        if("on".equals(testMode)) {
            EsimLog.d(TAG, "overriding ES address");
            String esAddressNew = PrefUtils.getPreferenceStringFromCe(context, "esim_test_manual_lookup_setting", "test_es_addresses");

            if(esAddressNew != null) {
                String strBefore = "entitlementUrl";
                String strToReplace;
                // Isolates the field from the comma before the key to the next comma. Example:
                // with {"a":1,"entitlementUrl":["x"],"b":2} the prefix ends at the comma after 1.
                // The rest starts at "entitlementUrl" and is cut at the comma after ["x"], so
                // strToReplace is "entitlementUrl":["x"] and becomes "entitlementUrl":["test"].
                int i = setupMsg.indexOf(strBefore);
                if(i > 0) {
                    String output = setupMsg.substring(0, i);
                    int j = output.lastIndexOf(",");
                    output = setupMsg.substring(j+1);
                    j = output.indexOf(",");
                    strToReplace = output.substring(0, j);
                    EsimLog.d(TAG, "strToReplace: " + strToReplace);
                    String strNew;

                    // A leading backslash means the message holds JSON escaped inside a string, so
                    // the replacement uses escaped quotes to keep the surrounding text valid.
                    if (strToReplace.charAt(0) == '\\') {
                        strNew = "\\\"" + strBefore + "\\\":[\\\"" + esAddressNew + "\\\"]";
                    } else {
                        strNew = "\"" + strBefore + "\":[\"" + esAddressNew + "\"]";
                    }
                    EsimLog.d(TAG, "strNew: " + strNew);
                    // String.replace swaps every occurrence of strToReplace in the message, not
                    // only the one located above.
                    setupMsg = setupMsg.replace(strToReplace, strNew);

                    // set lab address as blank
                    strBefore = "entitlementLabUrl";
                    i = setupMsg.indexOf(strBefore);
                    if (i > 0) {
                        output = setupMsg.substring(0, i);
                        j = output.lastIndexOf(",");
                        output = setupMsg.substring(j + 1);
                        j = output.indexOf(",");
                        strToReplace = output.substring(0, j);
                        EsimLog.d(TAG, "strToReplace: " + strToReplace);

                        if (strToReplace.charAt(0) == '\\') {
                            strNew = "\\\"" + strBefore + "\\\":[]";
                        } else {
                            strNew = "\"" + strBefore + "\":[]";
                        }
                        EsimLog.d(TAG, "strNew: " + strNew);
                        setupMsg = setupMsg.replace(strToReplace, strNew);
                    }
                    EsimLog.d(TAG, "data: " + setupMsg);
                }
            }
        }
        return setupMsg;
    }

    /**
     * Saves the operator capabilities as "true" or "false" strings, plus the operator name, GM
     * feature and raw response, in "esim_operator_info". updateMDEC later reads "es_support" and
     * "callforking_support" by these key names from a file of the same name.
     */
    void updateOperatorInfo(Context context, SetOperatorInfoResponse setOperatorInfoResponse, String result) {
        EsimLog.d(TAG, "updateOperatorInfo()");
        SharedPreferences sp = context.getSharedPreferences("esim_operator_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("es_support", setOperatorInfoResponse.getEsSupport().toString());
        editor.putString("online_support", setOperatorInfoResponse.getOnlineSupport().toString());
        editor.putString("offline_support", setOperatorInfoResponse.getOfflineSupport().toString());
        editor.putString("qr_support", setOperatorInfoResponse.getQrSupport().toString());
        editor.putString("manage_subscription", setOperatorInfoResponse.getManageSubscriptionSupport().toString());
        editor.putString("unsubscription_support", setOperatorInfoResponse.getUnSubscribeSupport().toString());
        editor.putString("callforking_support", setOperatorInfoResponse.getCallforking().toString());
        editor.putString("extendedAuth_support", setOperatorInfoResponse.getExtendedAuthSupport().toString());
        editor.putString("operator_name", setOperatorInfoResponse.getOperatorName());
        editor.putString("gm_feature", setOperatorInfoResponse.getGmFeature());
        editor.putString("operator_info_raw_data", result);

        // apply() writes to disk in the background, and the in-memory preferences update at once
        // for readers in this process.
        editor.apply();
    }

    /**
     * Applies operator-specific adjustments to the response before it is stored. The operator
     * check runs on the response's own name first, and the GM-feature name replacement happens
     * after it, so a replaced name cannot change which adjustments were made.
     */
    void overrideOperatorCustom(Context context, SetOperatorInfoResponse setOperatorInfoResponse) {
        if (EsimUtil.isPhoneOperatorKT(setOperatorInfoResponse.getOperatorName())) {
            if (SharedCommonUtils.isSamsungDevice()) {
                EsimLog.d(TAG, "overrideOperatorCustom() - KT + Samsung device use Partial ODA case");
                setOperatorInfoResponse.setOfflineSupport(false);
            } else {
                EsimLog.d(TAG, "overrideOperatorCustom() - KT + non-Samsung device use offline + no ES");
                setOperatorInfoResponse.setEsSupport(false);
                setOperatorInfoResponse.setOneNumberQueryAllowed(false);
            }
        }

        if (EsimUtil.getReplaceOperatorName(setOperatorInfoResponse.getGmFeature())) {
            String operatorName = EsimUtil.getSIMOperatorName(context);
            EsimLog.d(TAG, "overrideOperatorCustom() - operatorName : " + operatorName);
            // The SIM operator name replaces the response's name only when it is non-empty, so an
            // absent SIM name keeps the server's value.
            if (!TextUtils.isEmpty(operatorName)) {
                setOperatorInfoResponse.setOperatorName(operatorName);
            }
        }
    }

    /**
     * When "test_mode" is "on", each non-empty test preference overrides the matching field of the
     * operator response in place. Boolean fields use Boolean.valueOf, so only "true" in any letter
     * case gives true; "yes" or "1" give false.
     */
    void overrideOperatorInfoForManualTesting(Context context, SetOperatorInfoResponse setOperatorInfoResponse) {
        String testMode = PrefUtils.getPreferenceStringFromCe(context, EsimUtil.getSharedPreferenceFileName("esim_activation"), "test_mode");
        EsimLog.d(TAG, "overrideOperatorInfoForManualTesting - Test mode. "+testMode);
        if("on".equals(testMode)) {
            EsimLog.d(TAG, "overriding operator response");
            SharedPreferences manualTestingPref = context.getSharedPreferences("esim_test_manual_lookup_setting", Context.MODE_PRIVATE);

            String smdpAddresses = manualTestingPref.getString("test_smdp_addresses", null);
            ArrayList<String> smdpAddresses_list;
            // Address overrides check only for null, so an empty stored string becomes an empty
            // list and clears the addresses, whereas the flag fields below skip empty strings.
            if(smdpAddresses != null) {
                smdpAddresses_list = convertToStringArrayList(smdpAddresses);
                EsimLog.d(TAG, "overriding smdpAddress"
                        + " real value :" + setOperatorInfoResponse.getSmdpAddress()
                        + " new value :" + smdpAddresses_list);
                setOperatorInfoResponse.setSmdpAddress(smdpAddresses_list);
            }

            String esAddresses = manualTestingPref.getString("test_es_addresses", null);
            if(esAddresses != null) {
                ArrayList<String> esAddresses_list = convertToStringArrayList(esAddresses);
                EsimLog.d(TAG, "overriding esAddress"
                        + " real value :" + setOperatorInfoResponse.getESAddress()
                        + " new value :" + esAddresses_list);
                setOperatorInfoResponse.setESAddress(esAddresses_list);
            }

            String temp = manualTestingPref.getString("test_es_support", null);
            if(temp != null && (temp.isEmpty() == false)) {
                EsimLog.d(TAG, "overriding esSupport"
                        + " real value :" + setOperatorInfoResponse.getEsSupport()
                        + " new value :" + temp);
                setOperatorInfoResponse.setEsSupport(Boolean.valueOf(temp));
            }

            temp = manualTestingPref.getString("test_callforking_support", null);
            if(temp != null && (temp.isEmpty() == false)) {
                EsimLog.d(TAG, "overriding callForkingSupport"
                        + " real value :" + setOperatorInfoResponse.getCallforking()
                        + " new value :" + temp);
                setOperatorInfoResponse.setCallforking(Boolean.valueOf(temp));
            }

            temp = manualTestingPref.getString("test_online_support", null);
            if(temp != null && (temp.isEmpty() == false)) {
                EsimLog.d(TAG, "overriding onlineSupport"
                        + " real value :" + setOperatorInfoResponse.getOnlineSupport()
                        + " new value :" + temp);
                setOperatorInfoResponse.setOnlineSupport(Boolean.valueOf(temp));
            }

            temp = manualTestingPref.getString("test_offline_support", null);
            if(temp != null && (temp.isEmpty() == false)) {
                EsimLog.d(TAG, "overriding offlineSupport"
                        + " real value :" + setOperatorInfoResponse.getOfflineSupport()
                        + " new value :" + temp);
                setOperatorInfoResponse.setOfflineSupport(Boolean.valueOf(temp));
            }

            temp = manualTestingPref.getString("test_qr_support", null);
            if(temp != null && (temp.isEmpty() == false)) {
                EsimLog.d(TAG, "overriding qrSupport"
                        + " real value :" + setOperatorInfoResponse.getQrSupport()
                        + " new value :" + temp);
                setOperatorInfoResponse.setQrSupport(Boolean.valueOf(temp));
            }

            temp = manualTestingPref.getString("test_extended_auth_support", null);
            if(temp != null && (temp.isEmpty() == false)) {
                EsimLog.d(TAG, "overriding extendedAuthSupport"
                        + " real value :" + setOperatorInfoResponse.getExtendedAuthSupport()
                        + " new value :" + temp);
                setOperatorInfoResponse.setExtendedAuthSupport(Boolean.valueOf(temp));
            }

            temp = manualTestingPref.getString("test_one_number_query_allowed", null);
            if(temp != null && (temp.isEmpty() == false)) {
                EsimLog.d(TAG, "overriding oneNumberQueryAllowed"
                        + " real value :" + setOperatorInfoResponse.getOneNumberQueryAllowed()
                        + " new value :" + temp);
                setOperatorInfoResponse.setOneNumberQueryAllowed(Boolean.valueOf(temp));
            }

            temp = manualTestingPref.getString("test_manage_subscription_support", null);
            if(temp != null && (temp.isEmpty() == false)) {
                EsimLog.d(TAG, "overriding managerSubscriptionSupport"
                        + " real value :" + setOperatorInfoResponse.getManageSubscriptionSupport()
                        + " new value :" + temp);
                setOperatorInfoResponse.setManageSubscriptionSupport(Boolean.valueOf(temp));
            }

            temp = manualTestingPref.getString("test_unsubscribe_support", null);
            if(temp != null && (temp.isEmpty() == false)) {
                EsimLog.d(TAG, "overriding unSunscribeSupport"
                        + " real value :" + setOperatorInfoResponse.getUnSubscribeSupport()
                        + " new value :" + temp);
                setOperatorInfoResponse.setUnSubscribeSupport(Boolean.valueOf(temp));
            }

            temp = manualTestingPref.getString("test_operator_name", null);
            if(temp != null && (temp.isEmpty() == false)) {
                EsimLog.d(TAG, "overriding operatorName"
                        + " real value :" + setOperatorInfoResponse.getOperatorName()
                        + " new value :" + temp);
                setOperatorInfoResponse.setOperatorName(temp);
            }

            temp = manualTestingPref.getString("test_gm_feature", null);
            if(temp != null && (temp.isEmpty() == false)) {
                EsimLog.d(TAG, "overriding gmFeature"
                        + " real value :" + setOperatorInfoResponse.getGmFeature()
                        + " new value :" + temp);
                setOperatorInfoResponse.setGmFeature(temp);
            }

            // Runs after the GM feature override, so it wins: an empty GM feature makes
            // isSupportedGear return 0 and isGearFotaNeeded return false, which turns off version
            // gating.
            temp = manualTestingPref.getString("test_disable_version_control", null);
            if(temp != null && (temp.isEmpty() == false)) {
                Boolean disableVersionControl = Boolean.valueOf(temp);
                EsimLog.d(TAG, "isVersionControlDisabled value :" + temp);

                if (disableVersionControl == true) {
                    EsimLog.d(TAG, "deleting gmFeature value to support gear in versionControl check");
                    setOperatorInfoResponse.setGmFeature("");
                }
            }
        }
    }

    /**
     * Splits a test address setting into a list and drops empty tokens. Returns an empty list for
     * null or "".
     */
    private ArrayList<String> convertToStringArrayList(String str) {
        ArrayList<String> ret = new ArrayList<>();

        if(str != null && (str.isEmpty() == false)) {
            // Splits on a single space, a comma, or a newline with optional carriage return.
            // Example: "a, b\r\nc" gives tokens "a", "", "b", "c", and the empty token is skipped,
            // leaving [a, b, c].
            String[] tempArr = str.split(" |\\,|\\r?\\n");

            for(String tmp : tempArr) {
                if(tmp.isEmpty() == false)
                    ret.add(tmp);
            }
        }
        return ret;
    }

    /**
     * Tells the app that operator info is ready as message 7797, sent twice: once without data and
     * once carrying the response's result string.
     */
    void sendOperatorinfoToAppInternal(Context context, SetOperatorInfoResponse operatorInfoResponse, String deviceID,
                                       ArrayList<String> esAddressList) {

        // With exactly one ES address there is no choice to keep, so any earlier stored selection
        // is cleared; longer or absent lists leave it untouched.
        if(esAddressList != null && esAddressList.size() == 1) {
            PrefUtils.setPreferenceToCe(context, EsimUtil.getSharedPreferenceFileName(deviceID, "esim_activation"), "selected_es_address", null);
        }

        IUHostManager.getInstance().sendWearableRequestToApp(deviceID, 7797);
        IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceID, 7797, operatorInfoResponse.getResult());
    }

    /**
     * Combines the two version checks into one status. Example: a failed operator request gives
     * -3. Success with isSupportedGear 0 and a FOTA-needed version gives -2. Success with -4 is
     * returned as is, because the FOTA check runs only when the first result is 0.
     */
    int getSupportedGear(String deviceID, boolean success, String gmFeatureVal) {
        int supportedGear;
        if (success) {
            supportedGear = isSupportedGear(deviceID, gmFeatureVal);
            if (supportedGear == 0 && isGearFotaNeeded(deviceID, gmFeatureVal)) {
                supportedGear = -2;
            }
        } else {
            supportedGear = -3;
        }
        EsimLog.d(TAG, "supportedGear : " + supportedGear);
        return supportedGear;
    }

    // 0: supported or no version control, -1: version info missing, -4: older than approved, -5: model not listed
    private int isSupportedGear(String deviceID, String gmFeatureVal) {
        // The result stays 0 unless a check below returns early or the last-four-character
        // comparison finds the wearable older. The wearable's model, sales code and software
        // version come from the "bnr_deviceinfo" preferences.
        int result = 0;
        EsimLog.d(TAG, "isSupportedGear() - gmFeature : "+gmFeatureVal);

        JSONObject gmFeature, approvedVersionList;
        String approvedVersion;

        // No GM feature, or one without an "approved_versions" object, means no version control,
        // so the wearable counts as supported.
        if (TextUtils.isEmpty(gmFeatureVal)) {
            return 0;
        } else {
            try {
                gmFeature = new JSONObject(gmFeatureVal);
                approvedVersionList = gmFeature.getJSONObject("approved_versions");
            } catch (JSONException e) {
                e.printStackTrace();
                return 0;
            }

            if(TextUtils.isEmpty(approvedVersionList.toString())){
                EsimLog.d(TAG, "isSupportedGear() - approvedVersionList is empty.");
                return 0;
            }

            JSONObject approvedVersionObject;
            String model = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "bnr_deviceinfo", "MODEL");
            String salesCode = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceID,"bnr_deviceinfo", "SALES_CODE");
            String version = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "bnr_deviceinfo", "SOFTWARE_VERSION");

            EsimLog.d(TAG, "isSupportedGear() - Gear Model : " + model + " / salesCode : " + salesCode + " / version : " + version);

            // A software version of four characters or fewer cannot yield a suffix to compare and
            // is treated as missing info.
            if (TextUtils.isEmpty(version) || version.length() <= 4){
                return -1;
            }

            // A model absent from the approved list makes getJSONObject throw, which maps to -5.
            try {
                approvedVersionObject = approvedVersionList.getJSONObject(model);
                EsimLog.d(TAG, "isSupportedGear() - approvedVersionObject : " + approvedVersionObject);

            } catch (JSONException e) {
                e.printStackTrace();
                return -5;
            }

            try {
                // A sales-code entry takes precedence over the "ALL_SALES" fallback; with neither,
                // the result is -1.
                if(approvedVersionObject.has(salesCode)) {
                    approvedVersion = approvedVersionObject.getString(salesCode);
                } else if (approvedVersionObject.has("ALL_SALES")) {
                    approvedVersion = approvedVersionObject.getString("ALL_SALES");
                } else {
                    EsimLog.d(TAG, "isSupportedGear() - cannot get versionInfo from salescode : " + salesCode);
                    return -1;
                }

                EsimLog.d(TAG, "isSupportedGear() - approvedVersion : " + approvedVersion);
            } catch (JSONException e) {
                e.printStackTrace();
                return -1;
            }

            // Both strings must have equal length so that their last four characters sit at the
            // same positions.
            if(TextUtils.isEmpty(approvedVersion) || (approvedVersion.length() <= 4) || (version.length() != approvedVersion.length())) {
                return -1;
            }
            // Compares the last four characters one by one by char value, and the first difference
            // decides. Example: "ABCD1234" against "ABCD1240": '1' and '2' match, then '3' < '4'
            // gives -4. Equal suffixes leave 0, and letters rank above digits, since 'A' > '9'.
            String gVer = version.substring(version.length() - 4);
            String sVer = approvedVersion.substring(approvedVersion.length() - 4);
            for (int i = 0; i < 4; i++) {
                if (gVer.charAt(i) < sVer.charAt(i)) {
                    result = -4;
                    break;
                } else if (gVer.charAt(i) > sVer.charAt(i)) {
                    result = 0;
                    break;
                } else {
                    continue;
                }
            }
        }
        return result;
    }

    /**
     * Mirrors isSupportedGear against the "fota_check_versions" object, returning true only when
     * the wearable's last four version characters rank strictly below the listed ones. Every
     * missing or malformed piece of data gives false, so the -2 status is never reported by
     * default.
     */
    private boolean isGearFotaNeeded(String deviceID, String gmFeatureVal) {
        EsimLog.d(TAG, "isGearFotaNeeded() checking");
        boolean result = false;

        JSONObject gmFeature = null;
        JSONObject fotaNeededVersionList = null;
        JSONObject fotaNeededVersionObject = null;
        String fotaNeededVersion = "";

        if (TextUtils.isEmpty(gmFeatureVal)) {
            return false;
        } else {
            try {
                gmFeature = new JSONObject(gmFeatureVal);
                fotaNeededVersionList = gmFeature.getJSONObject("fota_check_versions");
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

            if(TextUtils.isEmpty(fotaNeededVersionList.toString())) {
                EsimLog.d(TAG, "isGearFotaNeeded() - fotaNeededVersionList is empty.");
                return false;
            }

            String model = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "bnr_deviceinfo", "MODEL");
            String salesCode = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "bnr_deviceinfo", "SALES_CODE");
            String gearVersion = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "bnr_deviceinfo", "SOFTWARE_VERSION");

            if (TextUtils.isEmpty(gearVersion) || gearVersion.length() <= 4) {
                EsimLog.d(TAG, "isGearFotaNeeded() - Local gear version missing.");
                return false;
            }

            try {
                fotaNeededVersionObject = fotaNeededVersionList.getJSONObject(model);
                EsimLog.d(TAG, "isGearFotaNeeded() - fotaNeededVersionObject : " + fotaNeededVersionObject);
            } catch (JSONException e) {
                e.printStackTrace();
                EsimLog.d(TAG, "isGearFotaNeeded() - No matched model info.");
                return false;
            }

            try {
                if (fotaNeededVersionObject.has(salesCode)) {
                    fotaNeededVersion = fotaNeededVersionObject.getString(salesCode);
                } else if (fotaNeededVersionObject.has("ALL_SALES")) {
                    fotaNeededVersion = fotaNeededVersionObject.getString("ALL_SALES");
                } else {
                    EsimLog.d(TAG, "isGearFotaNeeded() - cannot get versionInfo from salescode : " + salesCode);
                    return false;
                }
                EsimLog.d(TAG, "isGearFotaNeeded() - fotaNeededVersion : " + fotaNeededVersion);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

            if(TextUtils.isEmpty(fotaNeededVersion) || (fotaNeededVersion.length() <= 4) || (gearVersion.length() != fotaNeededVersion.length())) {
                EsimLog.d(TAG, "isGearFotaNeeded() - fotaNeededVersion : missing");
                return false;
            }
            // Example: gear "XXXX12B0" against "XXXX12C1" compares "12B0" to "12C1"; 'B' < 'C' at
            // the third position gives true. Equal suffixes finish with false.
            String gear = gearVersion.substring(gearVersion.length() - 4);
            String fotaNeeded = fotaNeededVersion.substring(fotaNeededVersion.length() - 4);

            for (int i = 0; i < 4; i++) {
                if (gear.charAt(i) < fotaNeeded.charAt(i)) {
                    result = true;
                    break;
                } else if (gear.charAt(i) > fotaNeeded.charAt(i)) {
                    result = false;
                    break;
                } else {
                    result = false;
                    continue;
                }
            }
        }
        return result;
    }

    /**
     * Reads the software version from the device-info preferences of whichever device is connected
     * as "Gear", not a device passed in by the caller.
     */
    String getSecondaryDeviceSwVersion() {
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        return PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "bnr_deviceinfo", "SOFTWARE_VERSION");
    }

    /**
     * Shows the SIM-change notification and records the tip flag in "esim_simchange", which
     * clearNotificationInfo later wipes.
     */
    void showProfileManualSelection(Context context, String deviceID) {
        EsimLog.d(TAG, "showProfileManualSelection()");
        EsimNotification.getInstance(EsimNotification.Type.SIM_CHANGE).create(deviceID).show();
        PrefUtils.setPreferenceToCe(context,"esim_simchange", "show_sim_change_tip", true);
    }

    /**
     * Reports one-number and ES status to the content provider, mapping each true to 2 and each
     * false to 1. Boolean.valueOf yields false for a missing preference, so an absent "es_support"
     * reports 1.
     */
    void updateMDEC(String deviceID, boolean onenumber) {
        final String supportES = PrefUtils.getPreferenceStringFromCe(HMApplication.getAppContext(), "esim_operator_info", "es_support");
        EsimLog.d(TAG, "updateMDEC() - es : " + supportES + " / onenumber : " + onenumber);

        int esStatus;
        if (Boolean.valueOf(supportES)) {
            esStatus = 2;
        } else {
            esStatus = 1;
        }

        int oneNumberStatus = onenumber ? 2 : 1;

        GmContentProviderContract.Gears.updateESIMStatus(HMApplication.getAppContext(), deviceID, oneNumberStatus, esStatus);
    }

    /**
     * Uses the stored call-forking support as the one-number status only when the enabled profile
     * belongs to the phone's carrier; any other case reports false.
     */
    void updateMDEC(Context context, String deviceID) {
        String callfork = PrefUtils.getPreferenceStringFromCe(HMApplication.getAppContext(), "esim_operator_info", "callforking_support");
        EsimLog.d(TAG, "updateMDEC() - callfork : " + callfork);

        String phoneOperName = eSIMManagerInfo.getInstance().getOperatorName();
        ProfileInfo profile = ProfileManager.getInstance().getEnabledProfile();
        if (EsimUtil.isProfileSameCarrierWithPhone(context, phoneOperName, profile)) {
            updateMDEC(deviceID, Boolean.valueOf(callfork));
        } else {
            updateMDEC(deviceID, false);
        }
    }

    /**
     * Only "SUPPORT", in any letter case, counts as on, so "UNKNOWN" and "NOT_SUPPORT" both send
     * false. The content provider is updated before the wearable is told.
     */
    void sendOneNumberStatus(String deviceID, String profileId, String state) {
        EsimLog.d(TAG, "sendOneNumberStatus() - profileId : " + profileId + " / callforkStatus : " + state);

        boolean callforkOn = "SUPPORT".equalsIgnoreCase(state);
        updateMDEC(deviceID, callforkOn);
        ESimJSONSender.getInstance().sendOneNumberStatusReqMessage(deviceID, callforkOn, profileId);
    }

    /**
     * Saves the state on the profile before sharing it, so a later updateServiceStatus reads the
     * same value instead of "UNKNOWN".
     */
    void updateAndShareOneNumberStatus(String deviceID, String profileId, boolean callforkSupport) {
        EsimLog.d(TAG, "updateAndShareOneNumberStatus() - profileId : " + profileId + " / state : " + callforkSupport);
        String state = callforkSupport ? "SUPPORT" : "NOT_SUPPORT";
        ProfileManager.getInstance().updateOneNumberState(profileId, state);
        sendOneNumberStatus(deviceID, profileId, state);
    }

    /**
     * Shows the SIM-change notification first in every case. Then, if a profile is enabled, stores
     * and sends its one-number state, which is true only when the profile matches the phone's
     * carrier and the operator supports call forking.
     */
    void sendOperatorInfoToAppSimChanged(Context context, String deviceID) {
        showProfileManualSelection(context, deviceID);

        ProfileInfo entry = ProfileManager.getInstance().getEnabledProfile();
        if(entry == null) {
            EsimLog.d(TAG, "sendOperatorInfoToApp() - PHONE_SCENARIO_SIM_CHANGED - no enabled profile");
            return;
        }

        boolean callforkingSupport = false;

        String phoneOperName = eSIMManagerInfo.getInstance().getOperatorName();
        if (EsimUtil.isProfileSameCarrierWithPhone(context, phoneOperName, entry)) {
            callforkingSupport = eSIMManagerInfo.getInstance().getCallforkingSupport();
        }
        updateAndShareOneNumberStatus(deviceID, entry.getProfileId(), callforkingSupport);
    }

    /**
     * Collects the wearable's ICCIDs, IMEI, EID, model, software version and selected ES address,
     * then asks every listener to start the subscription. A RemoteException from one listener is
     * logged and the rest are still called. The request is built even when the map is null; only
     * sending is skipped.
     */
    void requestSubscription(Context context, ConcurrentHashMap<String, ICHostManagerListener> mHostListenerArr, String deviceID, String authCode, String id_token, String openIDState,
                             String redirect_Url, String msisdnForUnsubscribe, String optCodeForUnsubscribe) {
        EsimLog.d(TAG, "requestSubscription()");

        ArrayList<String> secondaryIccidList = EsimUtil.getSecondaryICCID();
        final String imei = EsimUtil.getSecondaryDeviceIMEI(context);
        final String eid = EsimUtil.getSecondaryDeviceEID(context);
        final String model = StatusUtils.getDeviceType(deviceID);
        final String swVer = getSecondaryDeviceSwVersion();
        final String esAddress = getSelectedESAddress(context, deviceID);

        StartSubscriptionRequest startSubscriptionRequest = new StartSubscriptionRequest(secondaryIccidList, null, imei, eid, model, swVer, authCode, id_token,
                openIDState, esAddress, redirect_Url, msisdnForUnsubscribe, optCodeForUnsubscribe);

        if (mHostListenerArr == null)
            return;

        for (ConcurrentHashMap.Entry<String, ICHostManagerListener> listener : mHostListenerArr.entrySet()) {
            try {
                listener.getValue().startSubscription(startSubscriptionRequest);
            } catch (RemoteException e) {
                EsimLog.e(TAG, "Remote Exception at startSubscription()");
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the ES address the user picked for this device, as stored in its activation
     * preferences; sendOperatorinfoToAppInternal clears it when only one address exists.
     */
    String getSelectedESAddress(Context context, String deviceID) {
        String filenameActivation = EsimUtil.getSharedPreferenceFileName(deviceID, "esim_activation");
        return PrefUtils.getPreferenceStringFromCe(context, filenameActivation, "selected_es_address");
    }

    /**
     * Sends a polling service-status request to every listener. When imsi is given, the identifier
     * list holds only that value instead of the wearable's ICCIDs; the other optional request
     * fields are passed as null.
     */
    void requestCheckServiceStatusForPolling(Context context, ConcurrentHashMap<String, ICHostManagerListener> hostManagerListener, String deviceID, String pushPayLoad, String esAddress, String imsi) {
        EsimLog.d(TAG, "requestCheckServiceStatusForPolling()");
        final ArrayList<String> secondaryIccidList;
        String imei = EsimUtil.getSecondaryDeviceIMEI(context);
        if (imsi == null) {
            secondaryIccidList = EsimUtil.getSecondaryICCID();
        } else {
            secondaryIccidList = new ArrayList<String>();
            secondaryIccidList.add(imsi);
        }
        final String eid = EsimUtil.getSecondaryDeviceEID(context);
        final String model = StatusUtils.getDeviceType(deviceID);
        final String swVer = getSecondaryDeviceSwVersion();
        CheckServiceStatusRequest checkServiceStatusRequest = new CheckServiceStatusRequest(imei, secondaryIccidList, eid, model, swVer, pushPayLoad, null, null, null, esAddress, null);

        if (hostManagerListener == null)
            return;

        for (ConcurrentHashMap.Entry<String, ICHostManagerListener> listener : hostManagerListener.entrySet()) {
            try {
                listener.getValue().checkServiceStatusForPolling(checkServiceStatusRequest);
            } catch (RemoteException e) {
                EsimLog.e(TAG, "Remote Exception at requestCheckServiceStatusForPolling()");
                e.printStackTrace();
            }
        }
    }

    /**
     * Like requestSubscription but sends an eligibility-only check without ICCIDs or EID; the
     * listener map is checked for null only after the request is built.
     */
    void requestCheckEligibleOnly(Context context, ConcurrentHashMap<String, ICHostManagerListener> mHostListenerArr, String deviceID, String authCode, String openId, String openIdState, String redirect_Url) {
        EsimLog.d(TAG, "requestCheckEligibleOnly()");

        final String imei = EsimUtil.getSecondaryDeviceIMEI(context);
        final String model = StatusUtils.getDeviceType(deviceID);
        final String swVer = getSecondaryDeviceSwVersion();
        final String esAddress = getSelectedESAddress(context, deviceID);

        CheckEligibleOnlyRequest checkEligibleOnlyRequest = new CheckEligibleOnlyRequest(imei, model,
                swVer, authCode, openId, openIdState, esAddress, redirect_Url);

        if (mHostListenerArr == null)
            return;

        for (ConcurrentHashMap.Entry<String, ICHostManagerListener> listener : mHostListenerArr.entrySet()) {
            try {
                listener.getValue().checkEligibleOnly(checkEligibleOnlyRequest);
            } catch (RemoteException e) {
                EsimLog.e(TAG, "Remote Exception at checkEligibleOnly()");
                e.printStackTrace();
            }
        }
    }

    /**
     * With a non-empty ICCID, marks that profile's provisioning state "false", records the primary
     * SIM identifier from the selected slot and the provisioning type, and optionally shows the
     * activation-failed notification. An empty ICCID is only logged.
     */
    void updateProvisioningFailed(Context context, String deviceID, String ICCID, String carrierName, boolean showNotification, String provisioningType, CheckServiceStatusResponse data) {
        EsimLog.d(TAG, "updateProvisioningFailed() - showNoti : " + showNotification);
        if(TextUtils.isEmpty(ICCID)) {
            EsimLog.e(TAG, "updateProvisioningFailed() - profileID is empty.");
        } else {
            ProfileManager.getInstance().updateProvisioningState(ICCID, "false");
            ProfileManager.getInstance().updatePrimaryDeviceIMSI(ICCID, EsimUtil.getSelectedPrimaryICCID(context, EsimUtil.getSelectedSimSlot(context)));
            ProfileManager.getInstance().updateProvisioningType(ICCID, provisioningType);

            if (showNotification) {
                // When the service-status response carries a URL, its method, headers and body
                // ride on the notification so that tapping it can repeat the request; otherwise
                // only the carrier name is shown.
                if (data != null && !TextUtils.isEmpty(data.getURL())) {
                    EsimLog.e(TAG, "updateProvisioningFailed() - URL is existed.");
                    EsimNotification.getInstance(EsimNotification.Type.ACTIVATION_FAILED).create(deviceID)
                            .setCarrier(carrierName)
                            .putExtra("methodType", data.getMethodtype())
                            .putExtra("url", data.getURL())
                            .putParcelableArrayList("headers", data.getHeaders())
                            .putExtra("body", data.getBody())
                            .show();
                } else {
                    EsimNotification.getInstance(EsimNotification.Type.ACTIVATION_FAILED)
                            .create(deviceID)
                            .setCarrier(carrierName).show();
                }
            }
        }
    }

    /**
     * Stores the eligibility state and the day it changed, writing only when the state differs
     * from the stored one (false when none is stored), so repeat calls keep the first change date.
     */
    void updateEligibilityTipsStatus(Context context, boolean state) {
        SharedPreferences sp = context.getSharedPreferences("esim_operator_info", Context.MODE_PRIVATE);
        boolean beforeState = sp.getBoolean("check_eligibility_status", false);

        if(state != beforeState) {
            EsimLog.d(TAG, "SERVICE_DEACTIVATED case : Current = "+beforeState+" To be = "+state);
            SharedPreferences.Editor editor = sp.edit();
            Date date = new Date();
            // Locale.UK fixes the digits and separators of the dd-MM-yyyy pattern regardless of
            // the user's locale.
            String df = new SimpleDateFormat("dd-MM-yyyy", Locale.UK).format(date);

            editor.putString("check_eligibility_date", df);
            editor.putBoolean("check_eligibility_status",state);

            editor.apply();
        }
    }

    /**
     * Returns "SUPPORT" only when the profile's carrier matches the phone's operator name and the
     * stored call-forking flag is true; otherwise "NOT_SUPPORT".
     */
    String useSGCCallforking(Context context, ProfileInfo profile) {
        String state;
        final String phoneOperName = EsimUtil.getPhoneOperatorName(context);
        boolean isSameOper = EsimUtil.isProfileSameCarrierWithPhone(context, phoneOperName, profile);

        if (isSameOper) {
            boolean isSGCCallForkingSupport = eSIMManagerInfo.getInstance().getCallforkingSupport();
            state = isSGCCallForkingSupport ? "SUPPORT" : "NOT_SUPPORT";
        } else {
            state = "NOT_SUPPORT";
        }

        EsimLog.d(TAG, "useSGCCallforking() - oneNumberState : " + state);
        return state;
    }

    /**
     * Posts an error result to HMeSIMHandler with every value stored as a string, for example
     * eCode 0 as "0" and isRetry as "true" or "false". The handler processes it later on its own
     * looper, not during this call.
     */
    void sendEsimDataToApp(int messageID, int eCode, String eMsg, boolean isRetry) {
        EsimLog.d(TAG, "sendEsimDataToApp() - messageID : " + messageID + ", resultCode : " + eCode + ", errCode : " + eMsg+", hiddenRetry : "+isRetry);
        Message msg = HMeSIMHandler.getInstance().obtainMessage(messageID);
        Bundle data = new Bundle();
        data.putString("result_code", String.valueOf(eCode));
        data.putString("es_err_code", eMsg);
        data.putString("hidden_retry", String.valueOf(isRetry));
        msg.setData(data);
        HMeSIMHandler.getInstance().sendMessage(msg);
    }

    /**
     * Same posting pattern, carrying a result string and its code instead of error fields.
     */
    void sendEsimDataToApp(int messageID, String result, int eCode) {
        EsimLog.d(TAG, "sendEsimDataToApp() - messageID : " + messageID + ", result : " + result + ", resultCode : " + eCode);
        Message msg = HMeSIMHandler.getInstance().obtainMessage(messageID);
        Bundle data = new Bundle();
        data.putString("result", result);
        data.putString("result_code", String.valueOf(eCode));
        msg.setData(data);
        HMeSIMHandler.getInstance().sendMessage(msg);
    }

    /**
     * Marks the profile ACTIVATED locally even when the wearable is unreachable. The activate
     * request is sent only when Bluetooth is connected and the profile exists and is enabled.
     */
    void requestProfileActivateToGear(String deviceID, String profileID) {
        EsimLog.d(TAG, "requestProfileActivateToGear() - profileID : " + profileID);
        ProfileManager.getInstance().updateActivatedState(profileID, "ACTIVATED");

        if (!ICHostManager.getInstance().isBTConnection(deviceID)) {
            EsimLog.d(TAG, "requestProfileActivateToGear() - BT is not connected");
            return;
        }

        ProfileInfo profile = ProfileManager.getInstance().getProfile(profileID);
        if (profile == null || !profile.isEnabled()) {
            EsimLog.d(TAG, "requestProfileActivateToGear() - profile is not enabled");
            return;
        }

        ESimJSONSender.getInstance().sendProfileActivateReqMessage(deviceID, profileID, "activated");
    }


    /**
     * A "DEACTIVATED" service status forces "NOT_SUPPORT" whatever call-forking value arrives; any
     * other status stores callForking as given.
     */
    void updateOneNumberState(String iccid,String serviceStatus,String callForking) {
        if ("DEACTIVATED".equals(serviceStatus)) {
            ProfileManager.getInstance().updateOneNumberState(iccid, "NOT_SUPPORT");
        } else {
            ProfileManager.getInstance().updateOneNumberState(iccid, callForking);
        }
    }

    /**
     * Flattens the bundle into "key:value/" pairs for the app. Example: {result:"success",
     * profileId:"p1"} becomes "result:success/profileId:p1/" in the bundle's key order. getString
     * with a default returns "" for null or non-string values, such as an int ppr.
     */
    void sendMessageToApp(String deviceID, int msgId, Bundle bundle) {
        String data = "";
        for (String key : bundle.keySet()) {
            data += (key + ":" + bundle.getString(key, "") + "/");
        }
        IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceID, msgId, data);
    }

    /**
     * Broadcasts a popup request asking the app to run OpenID authentication with the URL, method,
     * headers and body from a service-status response, tagged "CHECK_SERVICE_STATUS" so the reply
     * can be routed back.
     */
    void requestOpenIDAuthenticationToApp(String deviceID, CheckServiceStatusResponse response) {
        EsimLog.d(TAG, "requestOpenIDAuthenticationToApp()");

        Bundle extras = new Bundle();
        extras.putString("deviceid", deviceID);
        extras.putString("request_api", "CHECK_SERVICE_STATUS");
        extras.putInt("result_code", response.getResultCode());
        extras.putString("methodType", response.getMethodtype());
        extras.putString("url", response.getURL());
        extras.putParcelableArrayList("headers", response.getHeaders());
        extras.putString("body", response.getBody());
        Intent showPopupIntent = new Intent("com.samsung.android.hostmanager.eSimManager.SHOW_REQUEST_OPENID_POPUP");
        showPopupIntent.putExtras(extras);
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), showPopupIntent);
    }

    /**
     * Same popup broadcast for an eligibility-check response, tagged "CHECK_ELIGIBLE_ONLY".
     */
    void requestOpenIDAuthenticationToApp(String deviceID, CheckEligibleOnlyResponse response) {
        EsimLog.d(TAG, "requestOpenIDAuthenticationToApp()");

        Bundle extras = new Bundle();
        extras.putString("deviceid", deviceID);
        extras.putString("request_api", "CHECK_ELIGIBLE_ONLY");
        extras.putInt("result_code", response.getResultCode());
        extras.putString("methodType", response.getMethodtype());
        extras.putString("url", response.getURL());
        extras.putParcelableArrayList("headers", response.getHeaders());
        extras.putString("body", response.getBody());
        Intent showPopupIntent = new Intent("com.samsung.android.hostmanager.eSimManager.SHOW_REQUEST_OPENID_POPUP");
        showPopupIntent.putExtras(extras);
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), showPopupIntent);
    }

    /**
     * Broadcasts an IP-authentication popup request carrying only the device ID and the API name
     * given by the caller.
     */
    void requestIPAuthenticationToApp(String deviceID, String requestApi) {
        EsimLog.d(TAG, "requestIPAuthenticationToApp()");

        Bundle extras = new Bundle();
        extras.putString("deviceid", deviceID);
        extras.putString("request_api", requestApi);
        Intent showPopupIntent = new Intent("com.samsung.android.hostmanager.eSimManager.SHOW_REQUEST_IP_AUTH_POPUP");
        showPopupIntent.putExtras(extras);
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), showPopupIntent);
    }

    /**
     * Stores the enabled profile's name, provider, PLMN and enabled state from the wearable's
     * response. A missing "ppr" is stored as -1, unlike the 0 that handleDownloadProfileInternal
     * passes.
     */
    void handleEnableProfileSucccess(String deviceId, Bundle rspBondle) {
        final String profileId = rspBondle.getString("profileId");
        final String collectedName = rspBondle.getString("profileName");
        final String plmn = rspBondle.getString("plmn");
        final String providerName = rspBondle.getString("providerName");
        final String enabled = rspBondle.getString("enabled");
        final int ppr = rspBondle.getInt("ppr", -1);

        EsimLog.d(TAG, "handleEnableProfile() - enabled : " + enabled);
        ProfileManager.getInstance().enableProfile(deviceId, profileId, collectedName, providerName, plmn, enabled, ppr);
    }
}
