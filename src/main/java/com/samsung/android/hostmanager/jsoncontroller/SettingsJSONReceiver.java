/*
 * Receives settings-related JSON messages from a connected wearable, routes each one by event id
 * to a handler, and answers or pushes state back through JSONSender. Handlers store values in
 * encrypted shared preferences, system settings or per-device preference files. They pass results
 * on to HMSetupHandler as numbered Messages or as broadcasts. onCreate registers one
 * BroadcastReceiver and four ContentObservers that push host-side changes to the connected "Gear"
 * device; onDestroy removes them, so it must run after onCreate. Static prevJson and
 * prevSendSafetyOnOffJson suppress repeat sends of identical contact and safety messages, and
 * static name and num carry each contact lookup's result back to its caller.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.INotificationManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setting.SettingManager;
import com.samsung.android.hostmanager.setting.SettingNotificationUtils;
import com.samsung.android.hostmanager.setting.SyncDNDManager;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.utils.SOSUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

/**
 * Settings related messages handled in this receiver.
 */

public class SettingsJSONReceiver extends JSONReceiver2 {
    private static final String TAG = SettingsJSONReceiver.class
            .getSimpleName();
    /**
     * Holds the single instance, created lazily by getInstance. It is typed as the base class, so
     * getInstance casts it back on every call.
     */
    private static JSONReceiver2 instance = null;

    /**
     * Records whether the last observed active network was Wi-Fi. handleDataNetworkMonitorRequest
     * seeds it before monitoring starts, and ConnectivityActionReceiver compares against it so
     * that it only sends when the Wi-Fi state flips.
     */
    private boolean isDataNetwork;
    /**
     * The four network codes returned by isConnected and getInternetAvailability and sent to the
     * wearable as-is in the data network response and indication messages.
     */
    public static int network_none = 0;
    public static int network_mobile = 1;
    public static int network_wifi = 2;
    public static int network_other = 3;
    /**
     * Values for the "GMState" extra of the GET_GM_STATE broadcast in handleUPSModeStatusRequest:
     * the first is sent for any nonzero UPS mode, the second only when the mode is exactly 0.
     */
    private static final String GEAR_PACKAGE_MANAGER_UPSMODE = "-401";
    private static final String GEAR_PACKAGE_MANAGER_NORMALMODE = "0";
    /**
     * Null whenever the connectivity receiver is not registered. registerNetworkReceiver and
     * unregisterNetworkReceiver use the null test as their flag, so repeated calls to either one
     * do nothing.
     */
    private ConnectivityActionReceiver mConnectivityActionReceiver = null;
    /**
     * Last primary-contact JSON that sendPrimaryContactsToGear sent. An identical unforced send is
     * skipped. jsonSendSafetyOnOff resets it to "" so the next contact list always differs and
     * goes out.
     */
    static String prevJson = "";
    /**
     * Last safety on/off JSON sent by jsonSendSafetyOnOff, used in the same way to skip unforced
     * repeats.
     */
    static String prevSendSafetyOnOffJson = "";
    /**
     * Keys of the stored emergency contact name and number. They are read and written through the
     * host manager's Settings provider on API 23 and above, and through platform Settings.System
     * below that.
     */
    private static final String PREF_EMERGENCY_CALL_NAME = "send_help_emergency_contact_name_pref";
    private static final String PREF_EMERGENCY_CALL_NUMBER = "send_help_emergency_contact_number_pref";

    /**
     * Sentinel stored when a JSON field is missing or a handler has not read it. Because it is
     * neither 0 nor 1, checks such as "== 1" or "> 0" treat it as off, while "== 0" checks treat
     * it as not normal.
     */
    private static final int VALUE_NULL = -99;

    /**
     * Sticky broadcast action and extra read in handleHostBatteryLevelReq to learn whether
     * wireless power sharing is on.
     */
    public static final String ACTION_WIRELESS_POWER_SHARING_ENABLED = "com.samsung.server.BatteryService.action.WIRELESS_POWER_SHARING_ENABLED";
    public static final String EXTRA_TX_ENABLED = "enabled";
    /**
     * Last fix delivered to locationResult. It is only ever overwritten with a non-null fix, so
     * the delayed emergency SMS uses the most recent fix received, which may come from an earlier
     * request.
     */
    private Location mlocation;
    private boolean mIsActiveLocationListener;
    LocationHelper locationHelper;
    LocationHelper.LocationResult locationResult;
    private Location mGPSLocation;
    private Location mNetworkLocation;
    /**
     * String forms of the mobile network mode, stored under "mobile_network_pref" next to the
     * numeric "mobile_network_select_pref".
     */
    private static final String LANGUAGE_KOR = "ko";
    private static final String MOBILENETWORK_ALWAYSOFF = "alwaysoff";
    private static final String MOBILENETWORK_ALWAYSON = "alwayson";
    private static final String MOBILENETWORK_AUTO = "auto";
    private LocationManager mLocationManager;
    /**
     * Emergency phone numbers that query() collects. The delayed runnable in
     * sendingEmergencyMessage reads them when it runs, not when it is scheduled.
     */
    ArrayList<String> sContactNumber = new ArrayList<>();

    /**
     * Private so the only way to obtain an instance is getInstance.
     */
    private SettingsJSONReceiver() {
    }

    /**
     * Lazily creates the singleton without locking, so the first call must not race with another
     * thread.
     */
    public static SettingsJSONReceiver getInstance() {
        if (instance == null)
            instance = new SettingsJSONReceiver();
        return (SettingsJSONReceiver) instance;
    }

    /**
     * Sets up listeners for this receiver's lifetime. onDestroy must later remove every
     * registration made here.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction("watchdualclock.response.CITYINFO");
        filter.addAction("watchdualclock.WATCH_DUALCLOCK_SETTINGINFO");
        HMApplication.getAppContext().registerReceiver(mReceiver, filter);

        mLocationManager = (LocationManager) HMApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);

        // Callback for LocationHelper. A null location is ignored, so mlocation keeps its previous
        // value.
        locationResult = new LocationHelper.LocationResult() {
            @Override
            public void gotLocation(Location location) {
                // Initialize the location fields
                if (location != null) {
                    mlocation = location;
                    double Longitude = location.getLongitude();
                    double Latitude = location.getLatitude();
                    Log.e(TAG, "lat: " + Latitude + ", long: " + Longitude + "location: " + location);

                }
            }
        };
        locationHelper = new LocationHelper();
        mGPSLocation = null;
        mNetworkLocation = null;
        mIsActiveLocationListener = false;
        // Date format changes are re-sent to every connected wearable by
        // dateFormatContentObserver.
        HMApplication.getAppContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.DATE_FORMAT), true, dateFormatContentObserver);
        HMApplication.getAppContext().getContentResolver().registerContentObserver(Settings.System.getUriFor("block_emergency_message"), true, safetyDeclaredObserver);
        // On API 23 and above, "safety_enable" is watched through the host manager's own Settings
        // provider URI, matching where jsonSendSafetyOnOff reads it on those versions. Older
        // versions watch platform Settings.System.
        if (Build.VERSION.SDK_INT >= 23)
            HMApplication.getAppContext().getContentResolver().registerContentObserver(com.samsung.android.hostmanager.provider.Settings.System.getUriFor("safety_enable"),
                    true, safetyEnableObserver);

        else {
            HMApplication.getAppContext().getContentResolver().registerContentObserver(Settings.System.getUriFor("safety_enable"),
                    true, safetyEnableObserver);
        }
        Log.d(TAG, "onCreate() safetyEnableObserver registered");
        // Changes to automatic time are pushed to the Gear device by autoMaticDateTimeObserver.
        HMApplication.getAppContext().getContentResolver().registerContentObserver(Settings.System.getUriFor("auto_time"),
                true, autoMaticDateTimeObserver);
    }

    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        JSONController.WorkType wk = JSONController.WorkType.CURRENT_THREAD;
        mMessageMap.put(JSONUtil.HMMessage.MGR_SYNC_INIT_SETTING_RES.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SYNC_INIT_SETTING_RES.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_NUMBER_RES.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETTING_MOBILE_NETWORK_STATE_REQ.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_NOTI_ONOFF_REQ.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SMARTRELAY_RES.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_NOTI_INDICATION_REQ.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_TTS_SETTING_SHOW_ON_DEVICE_REQ.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SHOW_ON_DEVICE_REQ.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_MESSAGE_REQ.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETTING_VOICE_CONTROL_REQ.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_AUTO_PAIRING_REQ.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_AUTO_PAIRING_RES.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETTING_PALM_MOTION_REQ.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_UPS_MODE_IND.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_UPS_MODE_RES.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_REQ.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_DATANETWORK_REQ.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_DATANETWORK_MONITOR_REQ.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_STARTACTIVITY_REQ.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_GEAR_WEAR_ONOFF_REQ.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_NS_PRIMARY_CONTACTLIST_RES.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_ONOFF_RES.getMsgId(), wk);
        // These three mirroring ids are raw strings rather than HMMessage ids. onDataAvailable
        // matches them literally and routes all three to SettingManager.update.
        mMessageMap.put("gear_setting_mirroring_sync_req", wk);
        mMessageMap.put("tts_setting_mirroring_sync_req", wk);
        mMessageMap.put("input_settings_mirroring_sync_req", wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WIFI_NETWORK_MONITOR_REQ.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_HOST_BATTERY_LEVEL_REQ.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_RES.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WATCH_CMC_REGISTER_RES.getMsgId(), wk);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WATCH_CMC_VALUE_CHANGED.getMsgId(), wk);
        return mMessageMap;
    }

    @Override
    public void onDataAvailable(String deviceId, String eventType, String jsonString, JSONObject jsonObject) {
        if (eventType.equals(JSONUtil.HMMessage.MGR_SYNC_INIT_SETTING_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SYNC_INIT_SETTING_RES::needToGetAppInfo = " + ConnectionExchangeJSONReceiver.getInstance().getIsNeedToGetAppInfo());
            // Initial sync first applies every setting, then sends the contact list without
            // forcing it, so it only goes out if it differs from prevJson.
            handleInitSyncSettingvalue(jsonObject, deviceId);
            sendPrimaryContactsToGear(deviceId, false);
        } else if (eventType.equals(JSONUtil.HMMessage.MGR_WEARABLE_NUMBER_RES.getMsgId())) {
            Log.d(TAG, "onDataAvailable() MGR_WEARABLE_NUMBER_RES");
            handleWearableNumberRes(jsonObject, deviceId);
        }

        if (eventType.equals(JSONUtil.HMMessage.MGR_SETTING_MOBILE_NETWORK_STATE_REQ.getMsgId())) {
            Log.d(TAG, "onDataAvailable() MGR_SETTING_MOBILE_NETWORK_STATE_REQ");
            handleMobileNetworkReq(jsonObject, deviceId);
        }

        if (eventType.equals(JSONUtil.HMMessage.MGR_NOTI_ONOFF_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_NOTI_ONOFF_REQ");
            handleNotiOnOffSetting(jsonObject, deviceId);
        } else if (eventType.equals(JSONUtil.HMMessage.MGR_SMARTRELAY_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SMARTRELAY_RES");
            HandleSmartRelayMessage(jsonObject, deviceId);
        } else if (eventType.equals(JSONUtil.HMMessage.MGR_NOTI_INDICATION_REQ.getMsgId())) {
            android.util.Log.d(TAG, "onDataAvailable() MGR_NOTI_INDICATION_REQ");
            HandleIndicatorResMessage(jsonObject, deviceId);
        }

        if (eventType.equals(JSONUtil.HMMessage.MGR_TTS_SETTING_SHOW_ON_DEVICE_REQ.getMsgId())) {
            Log.d(TAG, "onDataAvailable() MGR_TTS_SETTING_SHOW_ON_DEVICE_REQ");
            handleHostTTSSettingsReq(deviceId);
        }

        if (eventType.equals(JSONUtil.HMMessage.MGR_SHOW_ON_DEVICE_REQ.getMsgId())) {
            Log.d(TAG, "onDataAvailable() MGR_SHOW_ON_DEVICE_REQ");
            handleHostShowOnReq(jsonObject, deviceId);
        }
        if (eventType.equals(JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_MESSAGE_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTINGS_SAFETY_MESSAGE_REQ");
            HandleSafetyMessage(deviceId);
        }

        if (eventType.equals(JSONUtil.HMMessage.MGR_SETTING_VOICE_CONTROL_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTING_VOICE_CONTROL_REQ");
            handleSettingIncomingCallResponse(jsonObject, deviceId);
        }

        if (eventType.equals(JSONUtil.HMMessage.MGR_WEARABLE_AUTO_PAIRING_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_WEARABLE_AUTO_PAIRING_REQ");
            handleAutoPairingRequest(jsonObject, deviceId);
        }
        if (eventType.equals(JSONUtil.HMMessage.MGR_WEARABLE_AUTO_PAIRING_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_WEARABLE_AUTO_PAIRING_RES");
            handleAutoPairingResponse(jsonObject, deviceId);
        }
        if (eventType.equals(JSONUtil.HMMessage.MGR_SETTING_PALM_MOTION_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTING_PALM_MOTION_REQ");
            handlePalmMotionCallResponse(jsonObject, deviceId);
        }
        if (eventType.equals(JSONUtil.HMMessage.MGR_UPS_MODE_IND.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_UPS_MODE_IND");
            handleUPSModeStatusRequest(jsonObject, deviceId, -1);
        }
        if (eventType.equals(JSONUtil.HMMessage.MGR_UPS_MODE_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_UPS_MODE_RES");
            handleUPSModeStatusResponse(jsonObject);
        }
        if (eventType.equals(JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_REQ.getMsgId())) {
            Log.d(TAG, "onDataAvailable() MGR_APP_USER_AGREEMENT_REQ");
            handleUserAgreementRequest(jsonObject, deviceId);
        }
        if (eventType.equals(JSONUtil.HMMessage.MGR_DATANETWORK_REQ.getMsgId())) {
            Log.d(TAG, "onDataAvailable() MGR_DATANETWORK_REQ");
            handleDataNetworkStateRequest(deviceId);
        }
        if (eventType.equals(JSONUtil.HMMessage.MGR_DATANETWORK_MONITOR_REQ.getMsgId())) {
            Log.d(TAG, "onDataAvailable() MGR_DATANETWORK_MONITOR_REQ");
            handleDataNetworkMonitorRequest(jsonObject, deviceId);
        }
        if (eventType.equals(JSONUtil.HMMessage.MGR_STARTACTIVITY_REQ.getMsgId())) {
            Log.d(TAG, "onDataAvailable() MGR_STARTACTIVITY_REQ");
            handleStartActivityRequest(jsonObject, deviceId);
        }
        if (eventType.equals(JSONUtil.HMMessage.MGR_GEAR_WEAR_ONOFF_REQ.getMsgId())) {
            Log.d(TAG, "onDataAvailable() MGR_GEAR_WEAR_ONOFF_REQ");
            handleGearWearOnOffRequest(jsonObject, deviceId);
        }
        if (eventType.equals(JSONUtil.HMMessage.MGR_NS_PRIMARY_CONTACTLIST_RES.getMsgId())) {
            Log.d(TAG, "onDataAvailable() MGR_NS_PRIMARY_CONTACTLIST_RES");
            // A contact list response from the wearable triggers a forced resend, but only when
            // the wearable reports "support.safety.response".
            if (StatusUtils.isSupportFeatureWearable(deviceId, "support.safety.response"))
                sendPrimaryContactsToGear(deviceId, true);
        }
        if (eventType.equals(JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_ONOFF_RES.getMsgId())) {
            Log.d(TAG, "onDataAvailable() MGR_SETTINGS_SAFETY_ONOFF_RES");
            // Resends the current safety settings, forced past the repeat check, with the voice
            // field fixed at "0".
            if (StatusUtils.isSupportFeatureWearable(deviceId, "support.safety.response"))
                jsonSendSafetyOnOff("0", deviceId, true);
        }
        if (eventType.equals("gear_setting_mirroring_sync_req") ||
                eventType.equals("tts_setting_mirroring_sync_req") ||
                eventType.equals("input_settings_mirroring_sync_req")) {
            Log.d(TAG, "onDataAvailable() MGR_APP_MESSAGE_DELIVERY_REQ - GEAR_SETTING_MIRRORING_SYNC_REQ");
            SettingManager.getInstance().update(HMApplication.getAppContext(), jsonObject, 1);
        }
        if (eventType.equals(JSONUtil.HMMessage.MGR_WIFI_NETWORK_MONITOR_REQ.getMsgId())) {
            Log.d(TAG, "onDataAvailable() MGR_WIFI_NETWORK_MONITOR_REQ");
            handleWifiMonitoringRequest(jsonObject, deviceId);
        }
        if (eventType.equals(JSONUtil.HMMessage.MGR_HOST_BATTERY_LEVEL_REQ.getMsgId())) {
            Log.d(TAG, "onDataAvailable() MGR_HOST_BATTERY_LEVEL_REQ");
            handleHostBatteryLevelReq(jsonObject, deviceId);
        }
        if (eventType.equals(JSONUtil.HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_RES.getMsgId())) {
            Log.d(TAG, "onDataAvailable() MGR_SETUPWIZARD_EULA_FINISHED_RES");
            // When the setup wizard's EULA step finishes, a full sync is requested for "all" with
            // no further arguments.
            SettingManager.getInstance().sendToWMS("all", "fullsync", null, null, null, null);
        }

        if (eventType.equals(JSONUtil.HMMessage.MGR_WATCH_CMC_REGISTER_RES.getMsgId())) {
            Log.d(TAG, "onDataAvailable() MGR_WATCH_CMC_REGISTER_RES");
            handleWatchCMCRegisterRes(jsonObject, deviceId);
        }
        if (eventType.equals(JSONUtil.HMMessage.MGR_WATCH_CMC_VALUE_CHANGED.getMsgId())) {
            Log.d(TAG, "onDataAvailable() MGR_WATCH_CMC_VALUE_CHANGED");
            handleWatchCMCValueChanged(jsonObject, deviceId);
        }
    }

    @Override
    public void onWearableConnected(String deviceId) {
        Log.d(TAG, "onWearableConnected");
        sendPrimaryContactsWithoutCheck(deviceId);
    }

    @Override
    public void onWearableDisconnected(String deviceId, int reason) {
        unregisterNetworkReceiver();
        SettingManager.getInstance().clearTTSPref(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()));
        SyncDNDManager.getInstance().saveLastModified(HMApplication.getAppContext(), 1);
        SettingNotificationUtils.cancel(HMApplication.getAppContext());
    }

    @Override
    public void onDestroy() {
        HMApplication.getAppContext().unregisterReceiver(mReceiver);
        if (dateFormatContentObserver != null) {
            HMApplication.getAppContext().getContentResolver().unregisterContentObserver(dateFormatContentObserver);
        }
        if (safetyDeclaredObserver != null) {
            HMApplication.getAppContext().getContentResolver().unregisterContentObserver(safetyDeclaredObserver);
        }
        if (safetyEnableObserver != null) {
            HMApplication.getAppContext().getContentResolver().unregisterContentObserver(safetyEnableObserver);
        }
        if (autoMaticDateTimeObserver != null) {
            HMApplication.getAppContext().getContentResolver().unregisterContentObserver(autoMaticDateTimeObserver);
        }
    }

    /**
     * Stores the wearable's reported CMC state under deviceId + "cmcStatus", for example
     * "dev1cmcStatus". The phone's own value is only logged for comparison. A failed or mistyped
     * read is printed, and apply then commits whatever was staged.
     */
    private void handleWatchCMCValueChanged(JSONObject jsonObject, String deviceId) {
        Log.d(TAG, "handleWatchCMCValueChanged()");
        SharedPreferences.Editor ed = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).
                getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE).edit();
        try {
            String cmc_status = (String) JSONUtil.fromJSON(jsonObject, "setting_value");
            ed.putString(deviceId + "cmcStatus", cmc_status);
            Log.d(TAG, "handleWatchCMCValueChanged() compare for debug "
                    + "[from Watch : " + cmc_status + "]"
                    + " [from phone : " +
                    SharedCommonUtils.isEnabledWatchCMCService(HMApplication.getAppContext(), deviceId) + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ed.apply();
    }

    /**
     * "error_code" must be present as an Integer: unboxing a missing value throws before anything
     * is stored or broadcast.
     */
    private void handleWatchCMCRegisterRes(JSONObject jsonObject, String deviceId) {
        Log.d(TAG, "handleWatchCMCRegisterRes() starts...");
        String result = (String) JSONUtil.fromJSON(jsonObject, "result");
        int error_code = (Integer) JSONUtil.fromJSON(jsonObject, "error_code");
        String errorDescription = (String) JSONUtil.fromJSON(jsonObject, "error_description");
        // The intent extras are filled before the "already added" override below, so receivers of
        // the broadcast still see the wearable's original result, while the preference records
        // "on".
        Intent cmcFinishIntent = new Intent("com.samsung.android.hostmanager.CMC_REGISTER_FINISH");
        cmcFinishIntent.putExtra("result", result);
        cmcFinishIntent.putExtra("error_code", error_code);
        cmcFinishIntent.putExtra("error_description", errorDescription);
        // A registration that failed only because the device was already added counts as success,
        // so the stored CMC status becomes "on".
        if (!TextUtils.isEmpty(errorDescription) && errorDescription.contains("MDEC_ERROR_DEVICE_ALREADY_ADDED"))
            result = "success";
        SharedPreferences.Editor ed = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).
                getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE).edit();
        // "success" in any letter case stores "on"; any other result, including null, stores
        // "off".
        try {
            if ("success".equalsIgnoreCase(result))
                ed.putString(deviceId + "cmcStatus", "on");

            else
                ed.putString(deviceId + "cmcStatus", "off");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ed.apply();

        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), cmcFinishIntent);
    }

    /**
     * Replies with the phone's battery level, but only on Lollipop and above; older versions send
     * no response at all.
     */
    private void handleHostBatteryLevelReq(JSONObject jsonObject, String deviceId) {
        Log.d(TAG, "handleHostBatteryLevelReq()");
        BatteryManager bm = (BatteryManager) HMApplication.getAppContext().getSystemService(Context.BATTERY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            // Registering a null receiver just returns the last sticky intent for this action, or
            // null, without registering anything.
            Intent batteryIntent = HMApplication.getAppContext().registerReceiver(null, new IntentFilter(ACTION_WIRELESS_POWER_SHARING_ENABLED));
            boolean isTxMode = false;
            if (batteryIntent != null) {
                isTxMode = batteryIntent.getBooleanExtra(EXTRA_TX_ENABLED, false);
                Log.d(TAG, "handleHostBatteryLevelReq()::isTxMode from intent = " + isTxMode);
            }
            // the level is reported only while wireless power sharing is on
            if (!isTxMode)
                batLevel = 0;

            // Example: capacity 80 with no sticky intent gives isTxMode false, so the reply
            // carries 0; with sharing enabled it carries 80.
            JSONObject hostBatteryLevelJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_HOST_BATTERY_LEVEL_RES, deviceId, batLevel);
            JSONSender.getInstance().sendNotSecureMessage(hostBatteryLevelJson.toString());
        }
    }

    /**
     * Only stores "true" or "false" under "is_wifi_monitoring" for the device; no reply is sent.
     * "is_request" must be present, or unboxing it throws.
     */
    private void handleWifiMonitoringRequest(JSONObject jsonObject, String deviceId) {
        Log.d(TAG, "inside handleWifiMonitoringRequest()");
        JSONUtil.HMMessage msgId = JSONUtil.HMMessage.MGR_WIFI_NETWORK_MONITOR_REQ;
        boolean isRequest = (boolean) JSONUtil.fromJSON(jsonObject, "is_request");
        String value = isRequest ? "true" : "false";
        PrefUtils.updatePreference(HMApplication.getAppContext(), deviceId, "is_wifi_monitoring", value);

    }

    private void handleWearableNumberRes(JSONObject jsonObject, String deviceId) {
        Log.d(TAG, "HandleWearableNumber Response!!");
        try {
            // The returned manager is discarded; a DeviceNotSupportedException is only printed and
            // processing continues.
            ManagerUtils.getStatusManager(deviceId);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        JSONUtil.HMMessage msgId = JSONUtil.HMMessage.MGR_WEARABLE_NUMBER_RES;

        String num = (String) JSONUtil.fromJSON(jsonObject, "wearableNumber");
        CommonUtils.printPhoneNumber(TAG, "handleWearableNumberRes()::wearableNumber", num);
        // Stores the wearable's phone number in the device's "gear_number_pref" file, then passes
        // it to HMSetupHandler as message 4020.
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "gear_number_pref", "wearable_phoneNumber_pref",
                num);
        android.os.Bundle data = new android.os.Bundle();
        data.putString("wearableNumber", num);
        android.os.Message msg = HMSetupHandler.getInstance().obtainMessage(4020);
        msg.setData(data);
        msg.sendToTarget();

    }


    /**
     * Translates the wearable's mobile network mode into stored preferences, notifies
     * HMSetupHandler with message 4031 and acknowledges over the secure channel.
     */
    private void handleMobileNetworkReq(JSONObject jsonObject, String deviceId) {
        Log.d(TAG, "handleMobileNetworkReq()  deviceid = " + deviceId);
        JSONUtil.HMMessage msgId = JSONUtil.HMMessage.MGR_SETTING_MOBILE_NETWORK_STATE_REQ;
        Integer mobilelargefile = VALUE_NULL;
        // A missing "mobile_network" leaves the sentinel -99, which falls to the auto branch
        // below.
        Integer mobilenetwork = (Integer) JSONUtil.fromJSON(jsonObject, "mobile_network");
        if (mobilenetwork != null)
            mobilelargefile = (int) mobilenetwork;
        // Stays 99 when the wearable lacks "voicecall"; that value is still sent to the handler.
        int value = 99;
        Log.d(TAG, "handleMobileNetworkReq()  mobilenetwork = " + mobilelargefile);
        if (StatusUtils.isSupportFeatureWearable(deviceId, "voicecall")) {
            String tempvalue;
            // Wire value to stored select value: 0 becomes 2 ("alwaysoff"), 1 stays 1
            // ("alwayson"), anything else becomes 0 ("auto"). sendJsonMobileNetworkReqMessage maps
            // back, so 0 round-trips as 0 becomes "2" becomes 0.
            if (mobilelargefile == 0) {
                value = 2;
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "gear_number_pref", "mobile_network_select_pref",
                        Integer.toString(value));
                tempvalue = MOBILENETWORK_ALWAYSOFF;
            } else if (mobilelargefile == 1) {
                value = 1;
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "gear_number_pref", "mobile_network_select_pref",
                        Integer.toString(value));
                tempvalue = MOBILENETWORK_ALWAYSON;
            } else {
                value = 0;
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "gear_number_pref", "mobile_network_select_pref",
                        Integer.toString(value));
                tempvalue = MOBILENETWORK_AUTO;
            }
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "gear_number_pref", "mobile_network_pref",
                    tempvalue);
        }
        android.os.Bundle data = new android.os.Bundle();
        data.putInt("mobileNetwork", value);
        data.putString("deviceId", deviceId);

        android.os.Message msg = HMSetupHandler.getInstance().obtainMessage(4031);
        msg.setData(data);
        HMSetupHandler.getInstance().sendMessage(msg);
        JSONObject mobileNetworkJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_MOBILE_NETWORK_STATE_RES, deviceId);
        JSONSender.getInstance().sendSecureMessage(mobileNetworkJson.toString());

    }

    public void handleInitSyncSettingvalue(JSONObject jsonObject, String deviceId) {
        // Applies the wearable's full settings snapshot on connection. The order is: UPS state,
        // lock request, notification options (only before the Gear is initialized), feature-gated
        // preferences, setup object, idle clock, the batched preference write, and finally the
        // wear on/off state.
        Log.i(TAG, "handleInitSyncSetting()");
        String initidleclock;
        String initiFavoriteOrderType;
        int initisSmartRelay = VALUE_NULL;
        int initisNotification = VALUE_NULL;
        boolean initisSIMAttached = false;
        String initmIncomingCall = null;
        int initmobileNetwork = 1; // always on
        boolean initmIsAvailabilityAccepted = false;
        String initmPalmOver = null;
        String initmSwipeCapture = null;

        Integer upsStatus = (Integer) JSONUtil.fromJSON(jsonObject, "ups_status");
        // Missing "ups_status" passes -99, which is not -1, so handleUPSModeStatusRequest uses it
        // directly instead of reading "status".
        handleUPSModeStatusRequest(jsonObject, deviceId, upsStatus != null ? upsStatus : VALUE_NULL);

        JSONObject initSyncResJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_LOCK_DEVICE_REQ, deviceId, "state");
        JSONSender.getInstance().sendNotSecureMessage(initSyncResJson.toString());

        initidleclock = (String) JSONUtil.fromJSON(jsonObject, "idle_clock");
        initiFavoriteOrderType = (String) JSONUtil.fromJSON(jsonObject, "orderType");
        // Notification options are copied only the first time; once the Gear is initialized the
        // host keeps its own values.
        if (ICHostManager.getInstance().isGearInitialed(deviceId) == false) {
            try {
                INotificationManager notManager = ManagerUtils.getNotificationManager(deviceId);
                // All three reads share one try, so a missing field skips the remaining ones. If
                // "smart" is missing, initisSmartRelay stays -99 and the setup object later gets
                // smart relay off.
                initisSmartRelay = (Integer) JSONUtil.fromJSON(jsonObject, "smart");
                Log.d(TAG, "is SmartRelay : " + initisSmartRelay);
                notManager.setSmartRelay(deviceId, initisSmartRelay == 1 ? true : false);

                boolean initisNotiIndicator = (Boolean) JSONUtil.fromJSON(jsonObject, "noti_indicator");
                Log.d(TAG, "is NotiIndicator : " + initisNotiIndicator);
                notManager.setNotificationIndication(deviceId, initisNotiIndicator);

                initisNotification = (Integer) JSONUtil.fromJSON(jsonObject, "noti_onoff");
                Log.d(TAG, "is Notification : " + initisNotification);
                notManager.setNotificationOnOff(deviceId, initisNotification == 1 ? true : false);
            } catch (Exception e) {
                Log.e(TAG, "Exception - " + e.toString());
            }
        }

        if (StatusUtils.isSupportFeatureWearable(deviceId, "support.sortbyrecents")) {
            Log.d(TAG, "Setting isSortByRecentsEnabled value during initial sync");
            try {
                // Only wearables with "support.sortbyrecents" send this flag; a missing or
                // non-boolean value is printed and ignored.
                boolean isSortByRecentsEnabled = (boolean) JSONUtil.fromJSON(jsonObject, "isSortByRecentsEnabled");
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "isRecentsOptionSelected", "isRecentsOptionSelected_key", isSortByRecentsEnabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (StatusUtils.isSupportFeatureWearable(deviceId, "voicecall")) {
            // These five fields are outside any try, so a "voicecall" wearable must send all of
            // them; unboxing a missing boolean or Integer throws out of the whole method.
            initisSIMAttached = (boolean) JSONUtil.fromJSON(jsonObject, "sim_attached");
            initmIncomingCall = (String) JSONUtil.fromJSON(jsonObject, "incomingcall");
            String initmUsingCamera = (String) JSONUtil.fromJSON(jsonObject, "usingcamera");
            initmobileNetwork = (Integer) JSONUtil.fromJSON(jsonObject, "mobile_network");
            initmIsAvailabilityAccepted = (boolean) JSONUtil.fromJSON(jsonObject, "callfwduseragreement");
            Log.d(TAG, "Gear3 handleInitSyncSetting() : mSimAttached = " + initisSIMAttached
                    + ", mIncomingCall = " + initmIncomingCall + ", mUsingCamera = " + initmUsingCamera);
            try {
                // Number-sync and modem fields are optional: the first missing one is printed and
                // the rest of this block is skipped.
                boolean mnumbersyncfeature = (boolean) JSONUtil.fromJSON(jsonObject, "numbersync_feature");
                boolean mnumbersynconoff = (boolean) JSONUtil.fromJSON(jsonObject, "numbersync_onoff");
                boolean mnumbersyncregistered = (boolean) JSONUtil.fromJSON(jsonObject, "numbersync_registered");
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "PrefSettings",
                        "support.callforward.numbersync", String.valueOf(mnumbersyncfeature));
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "PrefSettings", "number_sync_state",
                        String.valueOf(mnumbersynconoff));
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "PrefSettings", "number_sync_register",
                        String.valueOf(mnumbersyncregistered));
                IUHostManager.getInstance().sendNumberSyncRegister(deviceId, mnumbersyncregistered);
                IUHostManager.getInstance().sendNumberSyncOnOff(deviceId, mnumbersynconoff);
                boolean modemstate = (boolean) JSONUtil.fromJSON(jsonObject, "modem_state");
                Log.d(TAG, "is GearModemState : " + modemstate);
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "PrefSettings", "gear_modem_state",
                        String.valueOf(modemstate));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Stores true when "call_service_enable" is exactly 1. A missing value throws on
                // comparison and is printed, leaving the preference unchanged.
                Integer call_serviceEnabled = (Integer) JSONUtil.fromJSON(jsonObject, "call_service_enable");
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "PrefSettings",
                        "call_forwarding_menu_hidden", (call_serviceEnabled == 1) ? true : false);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        if (StatusUtils.isSupportFeatureWearable(deviceId, "support.gesture.palmmotion")) {
            // Palm motion values are read here but stored only later with the shared editor.
            String initmShakeGesture = (String) JSONUtil.fromJSON(jsonObject, "shakeGesture");
            initmPalmOver = (String) JSONUtil.fromJSON(jsonObject, "palmOver");
            initmSwipeCapture = (String) JSONUtil.fromJSON(jsonObject, "swipeCapture");
            Log.d(TAG, "Gear3 handleInitSyncSetting() : mShakeGesture = " + initmShakeGesture + ", mPalmOver = " + initmPalmOver
                    + ", mSwipeCapture = " + initmSwipeCapture);
        }
        Log.d(TAG, "handleInitSyncSetting() notiOnoff: " + initisNotification
                + ", getSmart: " + initisSmartRelay +
                ", favoriteOrderType = " + initiFavoriteOrderType);

        try {
            // handleUPSModeStatusRequest already stored this same "ups_status" value at the start,
            // so this comparison normally finds it equal and posts nothing more.
            Integer upsStatus2 = (Integer) JSONUtil.fromJSON(jsonObject, "ups_status");
            Integer initmUPSModeStatus = (upsStatus2 != null) ? upsStatus2 : VALUE_NULL;	// default -99
            SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
            String savedValue = prefs.getString("ups_mode_status_pref", "");

            if (!savedValue.equalsIgnoreCase(String.valueOf(initmUPSModeStatus))) {
                SharedPreferences.Editor ed = prefs.edit();
                ed.putString("ups_mode_status_pref", String.valueOf(initmUPSModeStatus));
                ed.apply();

                android.os.Bundle data = new android.os.Bundle();
                data.putInt("state", initmUPSModeStatus);
                android.os.Message msg = HMSetupHandler.getInstance().obtainMessage(4025);
                msg.setData(data);
                HMSetupHandler.getInstance().sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //load current setupmanager
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        // The setup is rebuilt when either the in-memory object or its saved "settings_result.xml"
        // under filesDir/deviceId/deviceType is missing. The smart relay string passed can be
        // "-99" when it was not read.
        SettingsSetup settingSetup = setupMgr.getSettingsSetup();
        String deviceType = StatusUtils.getDeviceType(deviceId);
        File seeBackupFile = new File(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().
                getAbsolutePath() + File.separator + deviceId + File.separator + deviceType + File.separator + "settings_result.xml");
        if (settingSetup == null || !seeBackupFile.exists()) {
            Log.d(TAG, "handleInitSyncSetting()::settingsSetup = null");
            setupMgr.createInitialSyncSettings(String.valueOf(initisSmartRelay));
            setupMgr.manageSetupInfo(4);
            settingSetup = setupMgr.getSettingsSetup();
        }

        if (settingSetup != null) {
            // Only an exact 1 enables smart relay; -99 or 0 disables it.
            if (initisSmartRelay == 1)
                settingSetup.setSmart(true);
            else
                settingSetup.setSmart(false);
        }

        try {
            // XML and I/O failures while switching the idle clock are printed and the sync carries
            // on.
            changeIdleClockBySyncAll(initidleclock, deviceId);
        } catch (ParserConfigurationException | SAXException | IOException | TransformerFactoryConfigurationError | TransformerException e) {
            e.printStackTrace();
        }

        // A single editor gathers the remaining keys and commits once below. Per
        // SharedPreferences, putString with a null value removes the key, so a missing
        // "idle_clock" or "orderType" clears the stored one.
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();

        ed.putString("favoritesOrderType", initiFavoriteOrderType);
        ed.putString("idle_clock", initidleclock);
        if (StatusUtils.isSupportFeatureWearable(deviceId, "support.gear.cmc.phase2")) {
            try {
                // 1 stores "on" and 0 stores "off"; any other number leaves the key unchanged, and
                // a missing value throws and is printed.
                Integer tmpCmcStatus = (Integer) JSONUtil.fromJSON(jsonObject, "cmcStatus");
                if (tmpCmcStatus == 1)
                    ed.putString(deviceId + "cmcStatus", "on");

                else if (tmpCmcStatus == 0)
                    ed.putString(deviceId + "cmcStatus", "off");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (StatusUtils.isSupportFeatureWearable(deviceId, "voicecall")) {
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "gear_number_pref", "sim_attached_pref",
                    String.valueOf(initisSIMAttached));
            ed.putString("INCOMING_CALL_PREF", initmIncomingCall);
            String tempvalue;
            // Same wire-to-select mapping as handleMobileNetworkReq: 0 becomes "2"/"alwaysoff", 1
            // becomes "1"/"alwayson", anything else becomes "0"/"auto".
            if (initmobileNetwork == 0)    // always off
            {
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "gear_number_pref",
                        "mobile_network_select_pref", Integer.toString(2));
                tempvalue = MOBILENETWORK_ALWAYSOFF;
            } else if (initmobileNetwork == 1) {
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "gear_number_pref",
                        "mobile_network_select_pref", Integer.toString(1));
                tempvalue = MOBILENETWORK_ALWAYSON;
            } else {
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "gear_number_pref",
                        "mobile_network_select_pref", Integer.toString(0));
                tempvalue = MOBILENETWORK_AUTO;
            }
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "gear_number_pref",
                    "mobile_network_pref", tempvalue);
            // The agreement flag is only ever written as "true"; false leaves any earlier value in
            // place.
            if (initmIsAvailabilityAccepted)
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "gear_number_pref",
                        "callforward_agree_pref", "true");


        }
        if (StatusUtils.isSupportFeatureWearable(deviceId, "support.gesture.palmmotion")) {
            ed.putString("palm_over_pref", initmPalmOver);
            ed.putString("palm_swipe_capture_pref", initmSwipeCapture);
        }
        ed.apply();

        try {
            // -1 is normalized to 0 before storing. If "wear_onoff" is missing, unboxing throws
            // and the catch broadcasts 0 without touching the setup object or the preference.
            int savedGearWear = (Integer) JSONUtil.fromJSON(jsonObject, "wear_onoff");
            Log.d(TAG, "handleInitSyncSetting() - wear_onoff : " + savedGearWear);
            if (savedGearWear == -1) {
                Log.d(TAG, "wear_onoff : -1 => treat as 0 (unknown)");
                savedGearWear = 0;
            }

            if (settingSetup != null)
                settingSetup.setGearWearOnOff(savedGearWear);

            else
                Log.e(TAG, "settingsSetup is null!");

            PrefUtils.updateGearWearOnOffPref(HMApplication.getAppContext(), "value", savedGearWear);
            BroadcastUtil.notifyGearWearOnOffChanged(HMApplication.getAppContext(), savedGearWear);
            Log.d(TAG, "handleInitSyncSetting send broadcast() " + savedGearWear);
            // The result of isSCSConnection is not used here.
            ICHostManager.getInstance().isSCSConnection(deviceId);
        } catch (Exception e) {
            Log.e(TAG, "handleInitSyncSetting() - wear_onoff is not existed");
            BroadcastUtil.notifyGearWearOnOffChanged(HMApplication.getAppContext(), 0);
        }
    }

    /**
     * Switches the stored idle clock without the extra behaviour the false flag controls, saves
     * setup info with code 6, then tells HMSetupHandler (message 1005) which device changed. XML
     * exceptions are passed to the caller.
     */
    private void changeIdleClockBySyncAll(String idleClockPackageName, String deviceId) throws ParserConfigurationException, SAXException, IOException, TransformerFactoryConfigurationError, TransformerException {
        Log.i(TAG, "changeIdleClockBySyncAll() - idleClockPackageName : " + idleClockPackageName);
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        setupMgr.changeIdleClock(idleClockPackageName, false);
        setupMgr.manageSetupInfo(6);

        Message msg = HMSetupHandler.getInstance().obtainMessage(1005);
        Bundle data = new Bundle();
        data.putString("deviceId", deviceId);
        msg.setData(data);
        HMSetupHandler.getInstance().sendMessage(msg);
    }


    private void handleNotiOnOffSetting(JSONObject jsonObject, String deviceId) {
        // Any positive value turns notifications on; 0, negatives and a missing value (-99) turn
        // them off. If the notification manager cannot be obtained, no reply is sent.
        Integer obj = (Integer) JSONUtil.fromJSON(jsonObject, "value");
        int notificationSetting = (obj != null) ? obj : VALUE_NULL;
        try {
            ManagerUtils.getNotificationManager(deviceId).setNotificationOnOff(deviceId, notificationSetting > 0 ? true : false);
            BroadcastUtil.notifySettingChanged(HMApplication.getAppContext());
            JSONObject mNotiResJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTI_ONOFF_RES, deviceId);
            JSONSender.getInstance().sendNotSecureMessage(mNotiResJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to handle smart relay response msg from gear
     */
    private void HandleSmartRelayMessage(JSONObject jsonObject, String deviceId) {
        // Maps the wearable's smart relay result to "true" only for reason 1. The value is stored
        // in the setup file, the setup object and the notification manager, reported to
        // HMSetupHandler as message 4001, and then mirrored into system settings.
        Integer obj = (Integer) JSONUtil.fromJSON(jsonObject, "reason");
        int returnCode = (obj != null) ? obj : VALUE_NULL;

        String forSave;
        if (returnCode == 1)
            forSave = "true";
        else
            forSave = "false";
        Log.d(TAG, "forSave = " + forSave + " returnCode = " + returnCode);
        //save Settings for later reference
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        setupMgr.saveSetting("smartrelay", forSave);

        SettingsSetup settingsSetup = setupMgr.getSettingsSetup();
        if (settingsSetup != null)
            settingsSetup.setSmart(Boolean.valueOf(forSave));

        else
            Log.e(TAG, "settingsSetup is null!");

        try {
            ManagerUtils.getNotificationManager(deviceId).setSmartRelay(deviceId, Boolean.valueOf(forSave));
            android.os.Bundle data = new android.os.Bundle();

            data.putInt("smartrelayvalue", returnCode);
            Log.d(TAG, " returnCode = " + returnCode);

            android.os.Message msg = HMSetupHandler.getInstance().obtainMessage(4001);

            data.putString("deviceId", deviceId);
            msg.setData(data);
            msg.sendToTarget();

            // Enabling smart relay while master motion is not 1 (getMotionValue returns -1 when
            // unset) first turns on master motion and the motion engine and broadcasts the motion
            // change, then sets "wmanager_smart_relay" to 1.
            if (getMotionValue() != 1 && returnCode == 1) {

                // This write sits outside the inner try, so it stays in place even if a later step
                // fails and the catch resets "wmanager_smart_relay" to 0.
                if (Build.VERSION.SDK_INT >= 23)
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(), SystemSettingsFactory.get().MASTER_MOTION(), 1);

                else
                    Settings.System.putInt(HMApplication.getAppContext().getContentResolver(), SystemSettingsFactory.get().MASTER_MOTION(), 1);

                try {
                    if (Build.VERSION.SDK_INT >= 23)
                        com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(), SystemSettingsFactory.get().MOTION_ENGINE(), 1);

                    else
                        Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
                                SystemSettingsFactory.get().MOTION_ENGINE(), 1);

                    Intent intent = new Intent("com.sec.motions.MOTIONS_SETTINGS_CHANGED");
                    intent.putExtra("isEnable", true);
                    BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);

                    if (Build.VERSION.SDK_INT >= 23)
                        com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(), "wmanager_smart_relay", 1);

                    else
                        Settings.System.putInt(HMApplication.getAppContext().getContentResolver(), "wmanager_smart_relay", 1);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "onCheckedChanged :: err - " + e);
                    if (Build.VERSION.SDK_INT >= 23)
                        com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(), "wmanager_smart_relay", 0);
                    else
                        Settings.System.putInt(HMApplication.getAppContext().getContentResolver(), "wmanager_smart_relay", 0);
                }
            } else if (returnCode == 1) {
                if (Build.VERSION.SDK_INT >= 23)
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(), "wmanager_smart_relay", 1);

                else
                    Settings.System.putInt(HMApplication.getAppContext().getContentResolver(), "wmanager_smart_relay", 1);

            } else {
                if (Build.VERSION.SDK_INT >= 23)
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(), "wmanager_smart_relay", 0);

                else
                    Settings.System.putInt(HMApplication.getAppContext().getContentResolver(), "wmanager_smart_relay", 0);
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "Exception while setSmartRelay on HandleSmartRelayMessage");
            e.printStackTrace();
        }

    }


    private void HandleIndicatorResMessage(JSONObject jsonObject, String deviceId) {
        // "state" must be present: unboxing null here throws before the try.
        boolean forSave = (Boolean) JSONUtil.fromJSON(jsonObject, "state");

        Log.d(TAG, "HandleIndicatorResMessage, result [" + forSave + "]");
        try {
            // Applies the indicator setting, reports it to HMSetupHandler as message 4045 with 1
            // or 0, and then replies "success". A failure in any step skips the rest, including
            // the reply.
            ManagerUtils.getNotificationManager(deviceId).setNotificationIndication(deviceId, forSave);
            android.os.Bundle data = new android.os.Bundle();
            data.putInt("state", (forSave ? 1 : 0));
            android.os.Message msg = HMSetupHandler.getInstance().obtainMessage(4045);
            data.putString("deviceId", deviceId);
            msg.setData(data);
            msg.sendToTarget();
            JSONObject mNotiResJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTI_INDICATION_RES, deviceId, "success");
            JSONSender.getInstance().sendNotSecureMessage(mNotiResJson.toString());
        } catch (Exception e) {
            Log.e(TAG, "Exception while setNotificationIndication");
            e.printStackTrace();
        }
    }

    /**
     * Returns the master motion setting, or -1 when the platform lookup throws
     * SettingNotFoundException because the value was never set.
     */
    private int getMotionValue() {
        int nMotion = -1;
        try {
            if (Build.VERSION.SDK_INT >= 23)
                nMotion = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), SystemSettingsFactory.get().MASTER_MOTION());

            else
                nMotion = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(),
                        SystemSettingsFactory.get().MASTER_MOTION());

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return nMotion;
    }


    /**
     * Fires the TTS launch broadcast for the device and replies "success" at once, without waiting
     * for any result.
     */
    private void handleHostTTSSettingsReq(String deviceId) {
        Log.d(TAG, "handleHostTTSSettingsReq Request!!");
        Bundle tbundle = new Bundle();
        tbundle.putString("deviceid", deviceId);
        Intent intent = new Intent("com.samsung.android.gearoplugin.ACTION_LAUNCH_TTS");
        intent.putExtras(tbundle);
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
        sendJsonResponseShowTTSSettings(deviceId, "success");
    }

    /**
     * Time of the last show-on-device request. It starts at 0, so the first request is never
     * blocked.
     */
    long nExeTime = 0;

    /**
     * Opens a host settings screen that the wearable asked for. Every path, including blocked and
     * UPS cases, replies "success" with 0.
     */
    private void handleHostShowOnReq(JSONObject jsonObject, String deviceId) {
        Log.d(TAG, "handleHostShowOnReq Request!!");
        JSONUtil.HMMessage msgId = JSONUtil.HMMessage.MGR_SHOW_ON_DEVICE_REQ;
        String strData = (String) JSONUtil.fromJSON(jsonObject, "data");

        // Requests less than 500 ms apart are dropped. The timestamp is refreshed even when a
        // request is dropped, so requests at 1000, 1300 and 1600 ms all after the first are
        // blocked, because each gap is 300 ms.
        if ((System.currentTimeMillis() - nExeTime) < 500) {
            Log.d(TAG, "handleHostShowOnReq blocked doulbe execution:" + strData);
            Log.d(TAG, "System.currentTimeMillis() - nExeTime = " + (System.currentTimeMillis() - nExeTime));
            nExeTime = System.currentTimeMillis();
            sendJsonResponseShowOnDevice(deviceId, strData, "success", 0);
            return;
        } else {
            nExeTime = System.currentTimeMillis();
        }
        //handle UPS mode
        if (CommonUtils.isUltraPowerSavingMode()) {
            Log.d(TAG, "handleHostShowOnReq UPS mode.");
            sendJsonResponseShowOnDevice(deviceId, strData, "success", 0);
            return;
        }
        Bundle tbundle = new Bundle();
        Intent intent = new Intent("com.samsung.android.gearoplugin.ACTION_LAUNCH_TTS");
        int nMsgCase = -1;

        // Switching on a String throws NullPointerException when "data" is missing, so the
        // wearable must always send it. Unlisted names leave nMsgCase at -1 and reach the default
        // branch.
        switch (strData) {
            case "tts_setting":
                nMsgCase = 0;
                break;

            case "texttemplate_setting":
                nMsgCase = 1;
                break;
            case "callrejection_setting":
                nMsgCase = 2;
                break;
            case "updategm_setting":
                nMsgCase = 3;
                break;
            case "esimactivation_settings":
                nMsgCase = 4;
                break;

        }

        switch (nMsgCase) {
            // The five known names reuse the TTS launch action; all but the TTS case add a "dest"
            // extra naming the screen.
            case 0:    //MGR_SHOW_ON_DEVICE_REQ_TTS_SETTING
                Log.d(TAG, "handleHostTTSSettingsReq Request!!");
                tbundle.putString("deviceid", deviceId);
                intent.putExtras(tbundle);
                break;

            case 1:    //MGR_SHOW_ON_DEVICE_REQ_TEXT_TEMPLATE_SETTING
                Log.d(TAG, "handleHostSettingsReq text template Request!!");
                tbundle.putString("deviceid", deviceId);
                tbundle.putString("dest", "texttempate");
                intent.putExtras(tbundle);
                break;

            case 2:    //MGR_SHOW_ON_DEVICE_REQ_CALL_REJECTION_SETTING
                Log.d(TAG, "handleHostSettingsReq  call rejection Request!!");
                tbundle.putString("deviceid", deviceId);
                tbundle.putString("dest", "callrejection");
                intent.putExtras(tbundle);
                break;

            case 3:    //MGR_SHOW_ON_DEVICE_REQ_UPDATE_GM_SETTING
                Log.d(TAG, "handleHostSettingsReq update gear manager Request!!");
                tbundle.putString("deviceid", deviceId);
                tbundle.putString("dest", "updategm");
                intent.putExtras(tbundle);
                break;

            case 4:    //MGR_SHOW_ON_DEVICE_REQ_ESIMACTIVATION_STEP
                Log.d(TAG, "esim_activation start");
                tbundle.putString("deviceid", deviceId);
                tbundle.putString("dest", "esim_activation");
                intent.putExtras(tbundle);
                break;

            default:
                Log.d(TAG, "handleHostShowOnReq() general request start...");
                // Any other value is passed on as a host class name through a different action,
                // and the screen is woken so it can be shown.
                intent = new Intent("com.samsung.android.gearoplugin.ACTION_LAUNCH_SETTINGS_SUB_MENU");
                intent.putExtra("host_class_name", strData);

                // "power" is the value of Context.POWER_SERVICE.
                PowerManager localPowerManager = (PowerManager) HMApplication.getAppContext().getSystemService("power");
                if (localPowerManager.isScreenOn()) {
                    CommonUtils.dismissKeyGuard();
                } else {
                    Log.d(TAG, "screen is not on will acquire wakelock");
                    PowerManager.WakeLock localWakeLock = localPowerManager.newWakeLock(0x10000000 | 0x00000002 | 0x00000008 |
                            0x00000010, TAG);
                    // A timed acquire releases the wake lock by itself after 5 seconds, so no
                    // release call is needed.
                    localWakeLock.acquire(5000);
                    CommonUtils.dismissKeyGuard();
                }

        }

        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);

        sendJsonResponseShowOnDevice(deviceId, strData, "success", 0);

    }

    private void sendJsonResponseShowTTSSettings(String deviceId, String result) {
        JSONObject responseshowttssettings = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_TTS_SETTING_SHOW_ON_DEVICE_RES, deviceId, result);
        JSONSender.getInstance().sendNotSecureMessage(responseshowttssettings.toString());
    }

    private void sendJsonResponseShowOnDevice(String deviceId, String data, String msg, int value

    ) {
        JSONObject responsehostsettings = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SHOW_ON_DEVICE_RES, deviceId, data, msg, value);
        JSONSender.getInstance().sendNotSecureMessage(responsehostsettings.toString());
    }

    /**
     * Both branches use the same pattern; the flag only decides whether the default locale or
     * Locale.US formats the digits. The result starts with a space, for example " (14:05:09)",
     * because it is appended directly to the SMS text.
     */
    private String getCurrentTime(long currentTimeMillis, boolean bNoPatternFlag) {
        SimpleDateFormat dateFormat;
        if (bNoPatternFlag) {
            dateFormat = new SimpleDateFormat(" (HH:mm:ss)");
        } else {
            dateFormat = new SimpleDateFormat(" (HH:mm:ss)", Locale.US);
        }

        return dateFormat.format(currentTimeMillis);
    }

    /**
     * Matches the device's sales code against a fixed list. A null property gives false, since the
     * literals call equals on it.
     */
    public static boolean isJapanModel() {
        boolean ret = false;
        String salesCode = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
        android.util.Log.d(TAG, "Sales code = " + salesCode);

        if ("DCM".equals(salesCode) ||
                "KDI".equals(salesCode) ||
                "XJP".equals(salesCode) ||
                "SBM".equals(salesCode) ||
                "PNG".equals(salesCode) ||
                "VFJ".equals(salesCode)
                ) {
            ret = true;
        }
        return ret;
    }

    /**
     * Same sales-code test as isJapanModel, with a different fixed list.
     */
    public static boolean isUSModel() {
        boolean ret = false;
        String salesCode = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
        Log.d(TAG, "isUSModel Sales code = " + salesCode);

        if ("ACG".equals(salesCode) ||
                "AIO".equals(salesCode) ||
                "ATT".equals(salesCode) ||
                "CRI".equals(salesCode) ||
                "LRA".equals(salesCode) ||
                "SPR".equals(salesCode) ||
                "TFN".equals(salesCode) ||
                "TMB".equals(salesCode) ||
                "USC".equals(salesCode) ||
                "VMU".equals(salesCode) ||
                "VZW".equals(salesCode) ||
                "XAR".equals(salesCode) ||
                "XAS".equals(salesCode)
                ) {
            ret = true;
        }
        return ret;
    }

    /**
     * Builds a map link with the coordinates at six decimals, for example 37.5 and 127.0 give
     * "37.500000,127.000000". The MCC must not be null. When it equals "460" the second URL form
     * is used; that format call uses the default locale, unlike the first, which fixes
     * Locale.ENGLISH.
     */
    private String getURL(Location loc) {

        String strMapURL;
        String MCC = SharedCommonUtils.getMCC(HMApplication.getAppContext());

        if (!MCC.equals("460")) {
            strMapURL = String.format(Locale.ENGLISH, "http://maps.google.com/maps?f=q&q=(%.6f,%.6f)", loc.getLatitude(), loc.getLongitude());

        } else {
            strMapURL = String.format("http://mo.amap.com/?q=%.6f,%.6f&name=Emergency_declared&dev=1", loc.getLatitude(), loc.getLongitude());
        }

        Log.d(TAG, "sendingEmergencyMessage  getURL - " + strMapURL);
        return strMapURL;
    }

    /**
     * Starts a location request, then 25 seconds later on the main thread stops the updates and
     * sends one SOS SMS per number in sContactNumber. The message uses whatever mlocation holds at
     * that moment.
     */
    private void sendingEmergencyMessage() {

        locationHelper.getLocation(HMApplication.getAppContext(), locationResult);// get its actual location

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                String SENT = "SMS_SENT";
                String DELIVERED = "SMS_DELIVERED";
                long currentTime = System.currentTimeMillis();
                String timestamp = getCurrentTime(currentTime, false);

                // Both PendingIntents use request code 0, but their different actions keep them
                // distinct; FLAG_IMMUTABLE stops the receiver of the intent from altering it.
                PendingIntent sentPI = PendingIntent.getBroadcast(HMApplication.getAppContext(), 0,
                        new Intent(SENT), PendingIntent.FLAG_IMMUTABLE);

                PendingIntent deliveredPI = PendingIntent.getBroadcast(HMApplication.getAppContext(), 0,
                        new Intent(DELIVERED), PendingIntent.FLAG_IMMUTABLE);

                //---when the SMS has been sent---
                BroadcastReceiver sms_sent_receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context arg0, Intent arg1) {
                        // The sent and delivered receivers only log the result code; sending
                        // carries on regardless of it.
                        switch (getResultCode()) {
                            case Activity.RESULT_OK:
                                Log.d(TAG, "SMS sent");
                                break;
                            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                                Log.d(TAG, "Generic failure");
                                break;
                            case SmsManager.RESULT_ERROR_NO_SERVICE:
                                Log.d(TAG, "No service");
                                break;
                            case SmsManager.RESULT_ERROR_NULL_PDU:
                                Log.d(TAG, "Null PD");
                                break;
                            case SmsManager.RESULT_ERROR_RADIO_OFF:
                                Log.d(TAG, "Radio off\"");
                                break;
                        }
                    }
                };

                // A new pair of receivers is registered each time this runnable runs.
                HMApplication.getAppContext().registerReceiver(sms_sent_receiver, new IntentFilter(SENT));

                //---when the SMS has been delivered---
                BroadcastReceiver sms_delivered_receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context arg0, Intent arg1) {
                        switch (getResultCode()) {
                            case Activity.RESULT_OK:
                                Log.d(TAG, "SMS delivered");
                                break;
                            case Activity.RESULT_CANCELED:
                                Log.d(TAG, "SMS not delivered");
                                break;
                        }
                    }
                };

                HMApplication.getAppContext().registerReceiver(sms_delivered_receiver, new IntentFilter(DELIVERED));

                locationHelper.stopGettingLocationUpdates();
                SmsManager sm = SmsManager.getDefault();
                Log.d(TAG, "sendingEmergencyMessage in handler");
                Log.d(TAG, "mlocation: " + mlocation);
                // Without a fix, the text carries a localized "unable to find location" string
                // instead of a URL, plus the timestamp.
                if (mlocation == null) {
                    for (int i = 0; i < sContactNumber.size(); i++) {
                        sm.sendTextMessage(sContactNumber.get(i) + "", null, "SOS!\n" +
                                HMApplication.getAppContext().getString(R.string.unable_to_find_location) + timestamp, sentPI, deliveredPI);
                        Log.d(TAG, "sendingEmergencyMessage  without location!!");
                    }

                } else {
                    for (int i = 0; i < sContactNumber.size(); i++) {
                        sm.sendTextMessage(sContactNumber.get(i) + "", null, "SOS!\n" +
                                getURL(mlocation) + timestamp, sentPI, deliveredPI);
                        Log.d(TAG, "sendingEmergencyMessage  with location!!");
                    }


                }
            }
        }, 25000);

    }

    /**
     * Returns the GPS fix if set, otherwise the network fix, otherwise null. It checks up to 61
     * times, while waitlocation runs from 0 to 60, with no pause between checks.
     */
    private Location getMyLocation() {


        boolean isfinish = false;

        int waitlocation = 0;

        Location tempLocation = null;

        while (!isfinish) {
            if (mGPSLocation != null) {
                Log.d("", "GPS location is used : " + waitlocation);
                tempLocation = mGPSLocation;
            } else if (mNetworkLocation != null) {
                Log.d("", "Network location is used : " + waitlocation);
                tempLocation = mNetworkLocation;
            }
            if (tempLocation != null) {
                isfinish = true;
                break;
            }

            if (waitlocation >= 60) {
                isfinish = true;
                Log.d("", "getMyLocation retry timeout");
                break;
            }

            waitlocation++;
            Log.d("", "getMyLocation retry [" + waitlocation + "]");
        }

        if (tempLocation != null) {
            Log.d("I got my location", "");
            return tempLocation;
        }

        Log.d("I couldn't get my location", "");
        return null;
    }

    /**
     * Sends a data network indication to the connected "Gear" device only when connectivity
     * switches into or out of Wi-Fi. Wi-Fi to mobile sends 1, but mobile to none sends nothing,
     * because neither state is Wi-Fi.
     */
    class ConnectivityActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "inside ConnectivityActionReceiver onReceive()");
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d(TAG, "inside if Action :: " + intent.getAction());
                boolean isWifiDataNetwork = false;
                boolean isDataNetworkChanged = false;

                isWifiDataNetwork = (getInternetAvailability(HMApplication.getAppContext()) == network_wifi);
                isDataNetworkChanged = (isWifiDataNetwork != isDataNetwork);

                if (isDataNetworkChanged) {
                    //save current value
                    isDataNetwork = isWifiDataNetwork;

                    //send to Wearable
                    String sDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                    // The payload is the full network code, so the wearable learns which non-Wi-Fi
                    // type is active, not just a Wi-Fi flag.
                    JSONObject dataNetworkJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_DATANETWORK_IND, sDeviceId, getInternetAvailability(context));
                    JSONSender.getInstance().sendNotSecureMessage(dataNetworkJson.toString());
                }
            }
        }
    }

    /**
     * Rebuilds sContactNumber from the current SOS contact ids. getUpdatedDataFromContact reports
     * each number through the static num field, so the two calls must stay in this order.
     */
    public void query() {
        Log.d(TAG, "query()");
        sContactNumber.clear();
        List<String> contactListTemp = new ArrayList<String>();
        contactListTemp = SOSUtil.getSOSContact_Ids(HMApplication.getAppNormalContext());
        for (String id : contactListTemp) {
            if (getUpdatedDataFromContact(id)) {
                sContactNumber.add(num);
            }
        }
    }

    /**
     * Output slots of getUpdatedDataFromContact, shared by every caller. They hold the values from
     * the last matching row and are not cleared when a lookup finds nothing.
     */
    public static String name = null;
    public static String num = null;
    public static String numList = null;

    /**
     * Looks up a phone-type Data row by its _ID and, if one exists, writes its display name and
     * number into the static fields. Returns whether any row matched. With several rows the last
     * one wins; a column lookup failure raises IllegalArgumentException, which is printed.
     */
    public static boolean getUpdatedDataFromContact(String id) {
        boolean isContactValid = false;
        Log.d(TAG, "id " + id);
        Cursor cursor = null;
        String selection = ContactsContract.Data._ID + " = ? AND " + ContactsContract.Data.MIMETYPE + "=?";
        try {
            cursor = HMApplication.getAppContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, selection,
                    new String[]{id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);
            if (cursor != null) {
                Log.d(TAG, "RAW_CONTACT_ID" + " - getCount() " + cursor.getCount());
                while (cursor.moveToNext()) {
                    Log.d(TAG, "cursor.moveToNext()");
                    isContactValid = true;
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    num = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Log.d(TAG, "contact does not exist");

        return isContactValid;
    }


    /**
     * Sends up to four SOS contacts (numbers and names) to the wearable over the secure channel
     * and to a fixed package as a broadcast. Unless isForced, it skips a payload identical to
     * prevJson.
     */
    public void sendPrimaryContactsToGear(String deviceId, boolean isForced) {
        Log.d(TAG, "sendPrimaryContactsToGear()");

        ArrayList<String> contactNumberList = new ArrayList<String>();
        ArrayList<String> contactNameList = new ArrayList<String>();

        int resReadContact = HMApplication.getAppContext().checkCallingOrSelfPermission("android.permission.READ_CONTACTS");
        int resWriteContact = HMApplication.getAppContext().checkCallingOrSelfPermission("android.permission.WRITE_CONTACTS");
        Log.d(TAG, "resREAD_CONTACTS: " + resReadContact + " resWRITE_CONTACTS: " + resWriteContact);

        // 0 is PackageManager.PERMISSION_GRANTED; without both read and write contacts permission
        // the method returns silently.
        if ((resReadContact != 0) || (resWriteContact != 0)) {
            return;
        }

        try {
            List<String> contactsIds = new ArrayList<String>();
            String savedEmergencyContactName = null;
            contactsIds = SOSUtil.getSOSContact_Ids(HMApplication.getAppNormalContext());
            for (String id : contactsIds) {
                Log.d(TAG, " _id " + id);
                String number;
                String name;
                if (getUpdatedDataFromContact(id)) {
                    number = num;
                    name = SettingsJSONReceiver.name;
                    contactNumberList.add(number);
                    contactNameList.add(name);

                    savedEmergencyContactName = (Build.VERSION.SDK_INT >= 23) ?
                            com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), PREF_EMERGENCY_CALL_NAME, null) :
                            Settings.System.getString(HMApplication.getAppContext().getContentResolver(), PREF_EMERGENCY_CALL_NAME);

                    // When a contact's name matches the saved emergency contact name, ignoring
                    // case, the saved emergency number is refreshed from the contact. A null name
                    // throws here and the outer catch abandons the whole send.
                    if (name.equalsIgnoreCase(savedEmergencyContactName)) {
                        //Updating primary contact number when name is same on host device.
                        if (Build.VERSION.SDK_INT >= 23)
                            com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(), PREF_EMERGENCY_CALL_NUMBER, number);

                        else
                            Settings.System.putString(HMApplication.getAppContext().getContentResolver(), PREF_EMERGENCY_CALL_NUMBER, number);
                    }
                }
            }

            int length = contactNumberList.size();
            // Only the first four contacts are sent; six valid contacts give arrays of length 4.
            if (length > 4) {
                length = 4;
            }
            Log.d(TAG, "Sending " + length + " contacts to gear ");

            String numbers[] = new String[length];
            String names[] = new String[length];

            for (int i = 0; i < length; i++) {
                numbers[i] = contactNumberList.get(i).toString();
                names[i] = contactNameList.get(i).toString();
            }

            JSONObject data = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NS_PRIMARY_CONTACTLIST_REQ, deviceId
                    , JSONUtil.getJSONArray(numbers), JSONUtil.getJSONArray(names));

            if (data != null && (!data.toString().equals(prevJson) || isForced)) {
                JSONSender.getInstance().sendSecureMessage(data.toString());
                Log.d(TAG, "dPrimarysenContactsNS; mgr_ns_primary_contactlist_req");

                Intent intent = new Intent("com.android.samsung.gearmanager.safety.sendto");
                intent.setPackage("kr.co.s1.safeservice.gear");
                intent.putExtra("contactlist", data.toString());
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
                // prevJson is updated only after a send, so a skipped send keeps the earlier
                // value.
                prevJson = data.toString();
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception happened while sendPrimaryContactsToGear: ");
            e.printStackTrace();
        }
    }

    /**
     * Same payload as sendPrimaryContactsToGear, but it always sends, skips contacts whose name or
     * number is null, does not update the stored emergency number, and leaves prevJson unchanged.
     */
    public void sendPrimaryContactsWithoutCheck(String deviceId) {
        Log.d(TAG, "sendPrimaryContactsWithoutCheck()");

        ArrayList<String> contactNumberList = new ArrayList<String>();
        ArrayList<String> contactNameList = new ArrayList<String>();

        int resReadContact = HMApplication.getAppContext().checkCallingOrSelfPermission("android.permission.READ_CONTACTS");
        int resWriteContact = HMApplication.getAppContext().checkCallingOrSelfPermission("android.permission.WRITE_CONTACTS");
        Log.d(TAG, "resREAD_CONTACTS: " + resReadContact + " resWRITE_CONTACTS: " + resWriteContact);

        if ((resReadContact != 0) || (resWriteContact != 0)) {
            return;
        }

        List<String> contactsIds = new ArrayList<String>();
        contactsIds = SOSUtil.getSOSContact_Ids(HMApplication.getAppNormalContext());

        for (String id : contactsIds) {
            Log.d(TAG, "_id " + id);
            String number;
            String name;

            if (getUpdatedDataFromContact(id)) {
                if ((num != null) && (SettingsJSONReceiver.name != null)) {
                    number = num;
                    name = SettingsJSONReceiver.name;
                    contactNumberList.add(number);
                    contactNameList.add(name);
                }
            }
        }

        int length = contactNumberList.size();
        if (length > 4) {
            length = 4;
        }
        Log.d(TAG, "Sending " + length + " contacts to gear ");

        String numbers[] = new String[length];
        String names[] = new String[length];

        for (int i = 0; i < length; i++) {
            numbers[i] = contactNumberList.get(i).toString();
            names[i] = contactNameList.get(i).toString();
        }

        JSONObject data = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NS_PRIMARY_CONTACTLIST_REQ, deviceId
                , JSONUtil.getJSONArray(numbers), JSONUtil.getJSONArray(names));

        if (data != null) {
            JSONSender.getInstance().sendSecureMessage(data.toString());
            Log.d(TAG, "dPrimarysenContactsNS; mgr_ns_primary_contactlist_req");

            Intent intent = new Intent("com.android.samsung.gearmanager.safety.sendto");
            intent.setPackage("kr.co.s1.safeservice.gear");
            intent.putExtra("contactlist", data.toString());
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
        }
    }

    /**
     * Refreshes the SOS numbers and sends the delayed SMS, but only for wearables without
     * "support.safety.solis"; for those that have it, nothing is sent here.
     */
    private void HandleSafetyMessage(String deviceId) {
        query();

        boolean bIsSoLiS = StatusUtils.isSupportFeatureWearable(deviceId, "support.safety.solis");
        if (bIsSoLiS == false) {
            Log.d(TAG, "StatusUtils.isSupportFeatureWearable(deviceId, GlobalConst.DEVICE_FEATURE_WEARABLE_SAFETY_SOLIS) :: false");
            sendingEmergencyMessage();

        } else {
            Log.d(TAG, "StatusUtils.isSupportFeatureWearable(deviceId, GlobalConst.DEVICE_FEATURE_WEARABLE_SAFETY_SOLIS) :: true");
        }
    }

    /**
     * Places a direct call through the telephony package, which is chosen by API level: 19 and
     * below use one package, later versions another. If no activity handles the intent, the error
     * is only logged.
     */
    private void makeSafetyCall(String phonenum) {
        final String telURL = "tel:" + phonenum;

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(telURL));
        String activityPackage = android.os.Build.VERSION.SDK_INT <= 19
                ? "com.android.phone" : "com.android.server.telecom";
        intent.setPackage(activityPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("origin", "us_cdma_call_fowarding_setting");
        intent.putExtra("extra_by_pass", true);
        try {
            HMApplication.getAppContext().startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Log.e(TAG, "can not find activity, intent[" + intent + "]");
        }

    }

    private String GetEmergencyAudioContentUriByFileUri(String eFileName) {
        Log.d(TAG, "GetEmergencyAudioContentUriByFileUri()  fileName = " + eFileName);
        String filePath = "/storage/emulated/0/Emergency/" + eFileName;
        ContentResolver contentResolver = HMApplication.getAppContext().getContentResolver();
        Cursor cursor = null;
        String strId = null;
        String strMimeType = null;

        Log.d(TAG, "GetEmergencyAudioContentUriByFileUri()  filePath = " + filePath);
        if (filePath != null) {
            File target = new File(filePath);
            if (target != null) {
                Log.d(TAG, "GetEmergencyAudioContentUriByFileUri()  target = " + target + ", target.exists() = " + target.exists()
                        + ", target.isFile() = " + target.isFile());
                Log.d(TAG, "GetEmergencyAudioContentUriByFileUri()  target = " + target + ", target.exists() = " + target.exists()
                        + ", target.isFile() = " + target.isFile());
                if ((target.exists() == true) && (target.isFile() == true)) {
                    String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.MIME_TYPE};
                    String selection = MediaStore.Audio.Media.DATA + " = ?";
                    String[] selectionArgs = new String[]{filePath};

                    Log.d(TAG, "GetEmergencyAudioContentUriByFileUri()  before query");
                    cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                    Log.d(TAG, "GetEmergencyAudioContentUriByFileUri()  after query. cursor = " + cursor);

                    if (cursor != null) {
                        Log.d(TAG, "GetEmergencyAudioContentUriByFileUri()  after query. cursor.getCount() = " + cursor.getCount());
                        // Only the first matching row is used; an id of -1 is treated as not
                        // found.
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            int nId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                            Log.d(TAG, "GetEmergencyAudioContentUriByFileUri()  id = " + nId);
                            if (nId != -1) {
                                strId = String.valueOf(nId);
                                strMimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
                                Log.d(TAG, "GetEmergencyAudioContentUriByFileUri()  strId = " + strId + ", strMimeType = " + strMimeType);
                            }
                        }
                        cursor.close();
                    }
                }
            }
        }

        if (strId == null) {
            Log.w(TAG, "getSaftyVoiceUriString() : this file is not updated to db");
            return null;
        }
        if (!"audio/amr".equals(strMimeType)) {
            Log.w(TAG, "getSaftyVoiceUriString() : this file is not valid mime type to send safty voice camera : ");
            return null;
        }
        String mUriString = ContentResolver.SCHEME_CONTENT + "://" + MediaStore.AUTHORITY
                + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.getPath() + "/" + strId;
        Log.d(TAG, "GetEmergencyAudioContentUriByFileUri()  UriString = " + mUriString);
        return mUriString;
    }

    /**
     * Stores the wearable's incoming call setting, forwards it to HMSetupHandler as message 4017
     * and acknowledges. The camera value is only logged.
     */
    private void handleSettingIncomingCallResponse(JSONObject jsonObject, String deviceId) {
        Log.d(TAG, "handleSettingIncomingCallResponse()");
        JSONUtil.HMMessage msgId = JSONUtil.HMMessage.MGR_SETTING_VOICE_CONTROL_REQ;
        String mIncomingCall = (String) JSONUtil.fromJSON(jsonObject, "incomingCall");
        String mUsingCamera = (String) JSONUtil.fromJSON(jsonObject, "usingCamera");

        Log.d(TAG, "handleSettingIncomingCallResponse() Response from WMS : mIncomingCall = " + mIncomingCall + ", mUsingCamera = " + mUsingCamera);

        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("INCOMING_CALL_PREF", mIncomingCall);

        ed.apply();

        Bundle data = new Bundle();
        data.putString("incomingCall", mIncomingCall);
        Message msg = HMSetupHandler.getInstance().obtainMessage(4017);
        data.putString("deviceId", deviceId);
        msg.setData(data);
        msg.sendToTarget();

        JSONObject incomingCallJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_VOICE_CONTROL_RES, deviceId);
        JSONSender.getInstance().sendNotSecureMessage(incomingCallJson.toString());
    }


    private void handleAutoPairingRequest(JSONObject jsonObject, String deviceId) {
        Log.d(TAG, "handleAutoPairingRequest()");
        String addressFomWatch = (String) JSONUtil.fromJSON(jsonObject, "deviceAddress");
        String nameFomWatch = (String) JSONUtil.fromJSON(jsonObject, "name");
        Log.d(TAG, "handleAutoPairingRequest()::address = " + addressFomWatch + ", name = " + nameFomWatch);

        // Answers "true" only when the address the wearable sent is in the phone's bonded list.
        String result = HMApplication.getWearableConnectionMgr().checkBondedList(addressFomWatch) ? "true" : "false";

        sendAutoPairingResponse(result, deviceId);
    }

    /**
     * The device type goes in the first toJSON slot, ahead of the address and name.
     */
    public void sendAutoPairingRequest(String deviceAddress, String deviceName, String deviceType) {
        JSONObject warningResponseJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_AUTO_PAIRING_REQ, deviceType, deviceAddress, deviceName);
        JSONSender.getInstance().sendNotSecureMessage(warningResponseJson.toString());
        Log.d(TAG, "sendAutoPairingRequest start");
    }

    private void sendAutoPairingResponse(String msg, String deviceId) {
        JSONObject warningResponseJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_AUTO_PAIRING_RES, deviceId, msg);
        JSONSender.getInstance().sendNotSecureMessage(warningResponseJson.toString());
        Log.d(TAG, "sendAutoPairingResponse start");
    }

    /**
     * A "true" bond state broadcasts that the Gear is connected. Otherwise, only when
     * checkNeckletConnected returns a value, a flag is set so the auto-connection popup is shown
     * and a broadcast requests it.
     */
    private void handleAutoPairingResponse(JSONObject jsonObject, String deviceId) {
        Log.d(TAG, "handleAutoPairingResponse()");
        String bondedState = (String) JSONUtil.fromJSON(jsonObject, "result");
        Log.d(TAG, "handleAutoPairingResponse()::bondedState = " + bondedState);
        if ("true".equals(bondedState))
            sendGearConnectedBroadcast();

        else {
            String mCirclePowerStatus = CommonUtils.checkNeckletConnected(HMApplication.getAppContext());
            if (mCirclePowerStatus != null) {
                IUHostManager.getInstance().updatePreference(deviceId, "needToShowAutoConnectionPopup", "true");
                Intent circleAutoConnectionPopup = new Intent();
                circleAutoConnectionPopup.setAction("com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP");
                Log.d(TAG, "sendCircleAutoConnectionPopupBR()::com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP");
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), circleAutoConnectionPopup);
            }
        }
    }


    /**
     * Addresses the request to whichever device is connected as type "Gear", not to a
     * caller-supplied id.
     */
    private void sendCircleAutoConnectionRequest(String pbStatus) {
        String type = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        JSONObject warningResponseJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_CIRCLE_AUTOCONNECTION_REQ, type, pbStatus);
        JSONSender.getInstance().sendNotSecureMessage(warningResponseJson.toString());
        Log.d(TAG, "sendCircleAutoConnectionRequest start");

    }

    private void sendGearConnectedBroadcast() {
        Intent gearDeviceConnected = new Intent();
        gearDeviceConnected.setAction("com.samsung.android.hostmanager.action.GEAR_DEVICE_CONNECTED");
        Log.d(TAG, "sendGearConnectedBroadcast()::com.samsung.android.hostmanager.action.GEAR_DEVICE_CONNECTED");
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), gearDeviceConnected);

    }


    /**
     * Stores both palm motion values, reports them to HMSetupHandler as two separate messages
     * (4021 for palmOver, 4022 for palmSwipe), then acknowledges the wearable.
     */
    private void handlePalmMotionCallResponse(JSONObject jsonObject, String deviceId) {
        Log.d(TAG, "handlePalmMotionCallResponse()");
        JSONUtil.HMMessage msgId = JSONUtil.HMMessage.MGR_SETTING_PALM_MOTION_REQ;
        String mPalmOver = (String) JSONUtil.fromJSON(jsonObject, "palmOver");
        String mSwipeCapture = (String) JSONUtil.fromJSON(jsonObject, "swipeCapture");

        Log.d(TAG, "gw::handlePalmMotionCallResponse() Response from WMS : mPalmOver = " + mPalmOver + ", mSwipeCapture = " + mSwipeCapture);

        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("palm_over_pref", mPalmOver);
        ed.putString("palm_swipe_capture_pref", mSwipeCapture);

        ed.apply();
        Bundle data = new Bundle();
        data.putString("palmOver", mPalmOver);
        Message msg = HMSetupHandler.getInstance().obtainMessage(4021);

        data.putString("deviceId", deviceId);
        msg.setData(data);
        msg.sendToTarget();

        Bundle data1 = new Bundle();
        data1.putString("palmSwipe", mSwipeCapture);
        Message msg1 = HMSetupHandler.getInstance().obtainMessage(4022);

        data1.putString("deviceId", deviceId);
        msg1.setData(data1);
        msg1.sendToTarget();

        Log.d(TAG, "gw::init saved motion value mPalmOver = " + mPalmOver + ", mSwipeCapture = " + mSwipeCapture);

        JSONObject palmMotionJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_PALM_MOTION_RES, deviceId);
        JSONSender.getInstance().sendNotSecureMessage(palmMotionJson.toString());

    }

    /**
     * Forwards the wearable's UPS result and reason to HMSetupHandler as message 4049; nothing is
     * stored and no reply is sent.
     */
    private void handleUPSModeStatusResponse(JSONObject jsonObject) {
        Log.d(TAG, "handleUPSModeStatusResponse()");
        JSONUtil.HMMessage msgId = JSONUtil.HMMessage.MGR_UPS_MODE_RES;
        String mResult = (String) JSONUtil.fromJSON(jsonObject, "result");
        String mReason = (String) JSONUtil.fromJSON(jsonObject, "reason");
        Bundle data = new Bundle();
        data.putString("result", mResult);
        Message msg = HMSetupHandler.getInstance().obtainMessage(4049);
        data.putString("reason", mReason);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * Applies a UPS mode. An upsMode of -1 means the mode is read from the message's "status"
     * field; any other value is used as given.
     */
    private void handleUPSModeStatusRequest(JSONObject jsonObject, String deviceId, int upsMode) {
        Log.d(TAG, "handleUPSModeStatusRequest()");
        JSONUtil.HMMessage msgId = JSONUtil.HMMessage.MGR_NEWS_REQ;

        Integer flowMode = VALUE_NULL;
        Integer upsStatus = (Integer) JSONUtil.fromJSON(jsonObject, "status");
        flowMode = (upsStatus != null) ? upsStatus : VALUE_NULL;    // default -99
        if (upsMode == -1)
            upsMode = flowMode;

        // The mode is written as a string system setting "ups_status", through the host manager
        // provider on API 23 and above.
        if (Build.VERSION.SDK_INT >= 23) {
            com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(), "ups_status", Integer.toString(upsMode));
        } else {
            Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
                    "ups_status", Integer.toString(upsMode));
        }

        String tmp = "";
        if (upsMode > 0) {
            tmp = "UPS MODE-ON";
        } else {
            tmp = "UPS MODE-OFF";
        }

        Log.d(TAG, "handleUPSModeStatusRequest :: " + tmp);

        String smartrelayVal = "false";
        boolean showOnlyWhileWearing = true;
        int screenOnoff = 0;
        int notiDetailGesture = 0;
        // Only exactly 0 counts as normal mode. Any other value, including -99 when "status" is
        // missing, takes the UPS branch, which sends showOnlyWhileWearing true, screen 0, gesture
        // 0 and smart relay "off".
        if (upsMode == 0) {
            Intent intent = new Intent("com.samsung.android.gearOPlugin.webviewuicontrol.GET_GM_STATE");
            intent.putExtra("GMState", GEAR_PACKAGE_MANAGER_NORMALMODE);
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
            Intent wearableIntent = new Intent("com.samsung.android.gearoplugin.wearable.upsmode_off");
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), wearableIntent);
            Log.d(TAG, "handleUPSModeStatusRequest broadcast upsmode off");
            try {
                // In normal mode the current notification settings replace the defaults; if none
                // exist, or the device is unsupported, the defaults are sent.
                NotificationSettings notiDetail = ManagerUtils.getNotificationManager(deviceId).getNotificationSettings();
                if (notiDetail != null) {
                    showOnlyWhileWearing = notiDetail.getShowOnlyWhileWearing();
                    screenOnoff = notiDetail.getTurnOnScreen() ? 1 : 0;
                    notiDetailGesture = notiDetail.getAutoShowDetails() ? 1 : 0;
                    smartrelayVal = notiDetail.getSmartRelay() ? "true" : "false";
                }
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
            }

        } else {
            Intent intent = new Intent("com.samsung.android.gearOPlugin.webviewuicontrol.GET_GM_STATE");
            intent.putExtra("GMState", GEAR_PACKAGE_MANAGER_UPSMODE);
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
            Intent wearableIntent = new Intent("com.samsung.android.gearoplugin.wearable.upsmode");
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), wearableIntent);
            Log.d(TAG, "handleUPSModeStatusRequest broadcast upsmode on");
        }
        // These three requests and the smart relay request go out on every call, whatever the
        // mode.
        JSONObject showOnlyWhileWearingJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_SHOW_WHILE_WEARING_GEAR_REQ, deviceId, showOnlyWhileWearing);
        JSONSender.getInstance().sendNotSecureMessage(showOnlyWhileWearingJson.toString());
        JSONObject turnOnScreenJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTI_SCREEN_ONOFF_REQ, deviceId, screenOnoff);
        JSONSender.getInstance().sendNotSecureMessage(turnOnScreenJson.toString());
        JSONObject autoShowDetailJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTI_DETAIL_GESTURE_REQ, deviceId, notiDetailGesture);
        JSONSender.getInstance().sendNotSecureMessage(autoShowDetailJson.toString());
        getInstance().updateSmartRelay(deviceId, smartrelayVal);


        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        String savedValue = prefs.getString("ups_mode_status_pref", "");
        Log.d(TAG, "savedValue : " + savedValue);
        Log.d(TAG, "mUPSModeStatus : " + upsMode);

        // HMSetupHandler gets message 4025 only when the stored value changes; for example a saved
        // "0" with mode 0 posts nothing.
        if (!savedValue.equalsIgnoreCase(String.valueOf(upsMode))) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("ups_mode_status_pref", String.valueOf(upsMode));
            ed.apply();

            android.os.Bundle data = new android.os.Bundle();
            data.putInt("state", upsMode);
            android.os.Message msg = HMSetupHandler.getInstance().obtainMessage(4025);
            msg.setData(data);
            HMSetupHandler.getInstance().sendMessage(msg);
        }

    }

    /**
     * Asks the wearable to leave UPS mode by sending MGR_UPS_MODE_REQ with "off".
     */
    public void handleUPSModeOffRequest(String changeUPSModeValue, String deviceId) {
        Log.d(TAG, "handleUPSModeOffRequest()");
        JSONObject mNotiJson;
        mNotiJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_UPS_MODE_REQ, deviceId, "off");
        JSONSender.getInstance().sendNotSecureMessage(mNotiJson.toString());
    }

    public void sendJsonSettingVoiceControl(String value, String GestureValue, String deviceId) {
        JSONObject settingsJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_VOICE_CONTROL_REQ, deviceId, value, GestureValue);
        JSONSender.getInstance().sendNotSecureMessage(settingsJson.toString());

    }

    public void sendJsonSettingSmartReply(String deviceId, String onoffvalue) {
        JSONObject settingsJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_SMARTREPLY_REQ, deviceId, onoffvalue);
        JSONSender.getInstance().sendNotSecureMessage(settingsJson.toString());
    }

    /**
     * Inverse of the mapping in handleMobileNetworkReq: "2" (always off) becomes 0, "1" becomes 1,
     * and anything else, including null, becomes 2.
     */
    public void sendJsonMobileNetworkReqMessage(String value, String deviceId) {
        int mobilevalue;
        if ("2".equals(value))
            mobilevalue = 0;
        else if ("1".equals(value))
            mobilevalue = 1;
        else
            mobilevalue = 2;
        JSONObject settingsJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_MOBILE_NETWORK_STATE_REQ, deviceId, mobilevalue);
        JSONSender.getInstance().sendNotSecureMessage(settingsJson.toString());
    }

    /**
     * The request carries the stored palm-over and swipe-capture preferences, each "false" when
     * unset.
     */
    public void sendJsonSettingPalmMotionReqMessage(String value, String deviceId) {

        SharedPreferences shrpref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).
                getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        String palmOvervalue = shrpref.getString("palm_over_pref", "false");
        String swipeCaptureValue = shrpref.getString("palm_swipe_capture_pref", "false");

        Log.d(TAG, "PalmMotionReqMessage shrpref_onoff - " + "palmOver : " + palmOvervalue + "- swipeCaptureValue : " + swipeCaptureValue);
        JSONObject settingsJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_PALM_MOTION_REQ, deviceId, palmOvervalue, swipeCaptureValue);
        JSONSender.getInstance().sendNotSecureMessage(settingsJson.toString());
    }

    /* ============= function sendSafety ============= */
    public void jsonSendSafetyOnOff(String value, String deviceId, boolean isForced) {
        // Collects the safety settings from system settings and preferences, sends them unless
        // identical to the last send, and then forces a contact resend. Example: safety_enable 1
        // on a wearable without "camera" gives safety "true" and camera-disable "1".
        String safety_str;
        String nSafety_voice = value;
        String safety_cam_disable_str;

        String safety_location;
        String safety_silentcall;
        String safety_silent_call_appid;
        String safety_silent_call_number;
        String safety_auto_start;
        String fall_detection_str;

        Boolean camera = StatusUtils.isSupportFeatureWearable(deviceId, "camera");
        int safety;
        int safety_cam = 1;

        if (Build.VERSION.SDK_INT >= 23)
            safety = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "safety_enable", 0);

        else
            safety = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "safety_enable", 0);

        // Only exactly 1 counts as enabled; a missing setting reads as 0 and gives "false".
        if (safety == 1)
            safety_str = "true";
        else
            safety_str = "false";

        // The camera-disable flag is read only for camera wearables; others always send "1".
        if (camera) {
            if (Build.VERSION.SDK_INT >= 23) {
                safety_cam = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "safety_cam_disable", 0);
            } else {
                safety_cam = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "safety_cam_disable", 0);
            }
        }

        safety_cam_disable_str = Integer.toString(safety_cam);

        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).
                getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        safety_location = prefs.getString("send_help_location_pref", "0");
        safety_silent_call_appid = prefs.getString("pref_emergency_app_id", "");

        // On API 23 and above, missing values default to "none" or "false"; the older getString
        // calls have no default and may return null.
        if (Build.VERSION.SDK_INT >= 23)
            safety_silentcall = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "send_help_silent_call_pref", "none");

        else
            safety_silentcall = Settings.System.getString(HMApplication.getAppContext().getContentResolver(), "send_help_silent_call_pref");

        if (Build.VERSION.SDK_INT >= 23)
            safety_silent_call_number = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), PREF_EMERGENCY_CALL_NUMBER, "none");

        else
            safety_silent_call_number = Settings.System.getString(HMApplication.getAppContext().getContentResolver(), PREF_EMERGENCY_CALL_NUMBER);

        if (Build.VERSION.SDK_INT >= 23)
            safety_auto_start = String.valueOf(com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "send_help_delay_timer_pref", 0));
        else
            safety_auto_start = String.valueOf(Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "send_help_delay_timer_pref", 0));

        if (Build.VERSION.SDK_INT >= 23)
            fall_detection_str = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "fall_detection", "false");

        else
            fall_detection_str = Settings.System.getString(HMApplication.getAppContext().getContentResolver(), "fall_detection");

        Log.d(TAG, "jsonSendSafetyOnOff safety_str : " + safety_str);
        Log.d(TAG, "jsonSendSafetyOnOff safety_cam_str : " + safety_cam_disable_str);
        Log.d(TAG, "jsonSendSafetyOnOff nSafety_voice : " + nSafety_voice);
        Log.d(TAG, "jsonSendSafetyOnOff safety_location : " + safety_location);
        Log.d(TAG, "jsonSendSafetyOnOff safety_silentcall : " + safety_silentcall);
        Log.d(TAG, "jsonSendSafetyOnOff safety_silent_call_number : " + safety_silent_call_number);
        Log.d(TAG, "jsonSendSafetyOnOff safety_silent_call_appid : " + safety_silent_call_appid);
        Log.d(TAG, "jsonSendSafetyOnOff safety_auto_start : " + safety_auto_start);
        Log.d(TAG, "jsonSendSafetyOnOff fall_detection_str : " + fall_detection_str);

        JSONObject data = JSONUtil.toJSON(
                JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_ONOFF_REQ
                , deviceId
                , safety_str
                , safety_cam_disable_str
                , nSafety_voice
                , safety_location
                , safety_silentcall
                , safety_silent_call_number
                , safety_silent_call_appid
                , safety_auto_start
                , fall_detection_str);

        // After a send, prevJson is reset so the forced contact resend and any later unforced one
        // carry the contacts matching the new safety state.
        if (data != null && (!data.toString().equals(prevSendSafetyOnOffJson) || isForced)) {
            Log.d(TAG, "send MGR_SETTINGS_SAFETY_ONOFF_REQ msg");
            JSONSender.getInstance().sendNotSecureMessage(data.toString());
            prevSendSafetyOnOffJson = data.toString();
            prevJson = ""; // initialize with prevJson on safety on/off change
            sendPrimaryContactsToGear(deviceId, true);
        }
    }

    /* ========== function updateSmartRelay ========== */
    public boolean updateSmartRelay(String deviceAddress, String status) {
        // "true" in any letter case sends "on" and anything else sends "off"; the on/off value
        // comes before the address. Always returns true, whatever happens on send.
        Log.i(TAG, "updateSmartRelay()");

        JSONObject smartRelay = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SMARTRELAY_REQ, "true".equalsIgnoreCase(status) ? "on" : "off", deviceAddress);
        JSONSender.getInstance().sendNotSecureMessage(smartRelay.toString());

        return true;
    }

    private void handleUserAgreementRequest(JSONObject jsonObject, String deviceId) {
        Log.d(TAG, "inside handleUserAgreementRequest()");
        JSONUtil.HMMessage msgId = JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_REQ;
        // A missing "FMD&FMG" is stored as "false"; the reply carries no result.
        Boolean obj = (Boolean) JSONUtil.fromJSON(jsonObject, "FMD&FMG");
        boolean mfmdfmg = (obj != null) ? obj : false;
        String value = mfmdfmg ? "true" : "false";
        PrefUtils.updatePreference(HMApplication.getAppContext(), deviceId, "FMD&FMG", value);


        JSONObject userAgreementJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_RES, deviceId);
        JSONSender.getInstance().sendNotSecureMessage(userAgreementJson.toString());

    }

    private void handleDataNetworkStateRequest(String deviceId) {
        Log.d(TAG, "inside handleDataNetworkStateRequest()");
        // Replies with the current network code: 0 none, 1 mobile, 2 Wi-Fi, 3 other.
        JSONObject dataNetworkJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_DATANETWORK_RES, deviceId, getInternetAvailability(HMApplication.getAppContext()));
        JSONSender.getInstance().sendNotSecureMessage(dataNetworkJson.toString());
    }

    private void handleDataNetworkMonitorRequest(JSONObject jsonObject, String deviceId) {
        Log.d(TAG, "inside handleDataNetworkMonitorRequest()");
        Integer mData = VALUE_NULL;
        Integer obj = (Integer) JSONUtil.fromJSON(jsonObject, "data");
        // Only 1 starts monitoring; any other value, including a missing one, stops it. The reply
        // is the same "true", 0 either way.
        mData = (obj != null) ? obj : VALUE_NULL;
        if (mData == 1) {
            // The Wi-Fi state is captured before registering, so the first connectivity broadcast
            // only sends when Wi-Fi state has changed since this request.
            isDataNetwork = (getInternetAvailability(HMApplication.getAppContext()) == network_wifi);
            registerNetworkReceiver();
        } else
            unregisterNetworkReceiver();

        JSONObject dataNetworkJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_DATANETWORK_MONITOR_RES, deviceId, "true", 0);
        JSONSender.getInstance().sendNotSecureMessage(dataNetworkJson.toString());
    }

    /**
     * Launches a component named by the wearable as a launcher main activity in a new task,
     * clearing any activities above it. Only exported activities are started; otherwise, or when
     * the start fails, the reply is "fail" with 1.
     */
    private void handleStartActivityRequest(JSONObject jsonObject, String deviceId) {
        Log.d(TAG, "inside handleStartActivityRequest()");
        String packageName = (String) JSONUtil.fromJSON(jsonObject, "package");
        String className = (String) JSONUtil.fromJSON(jsonObject, "class");
        String extraName = (String) JSONUtil.fromJSON(jsonObject, "extra");
        String extraValue = (String) JSONUtil.fromJSON(jsonObject, "value");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName component = new ComponentName(packageName, className);
        intent.setComponent(component);

        if (!isExportedActivity(component)) {
            Log.e(TAG, "handleStartActivityRequest() activity is not exported : " + component);
            JSONObject startActJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_STARTACTIVITY_RES, deviceId, "fail", 1);
            JSONSender.getInstance().sendNotSecureMessage(startActJson.toString());
            return;
        }

        // The string extra is added only when both its name and value are non-empty.
        if (!TextUtils.isEmpty(extraName) && !TextUtils.isEmpty(extraValue))
            intent.putExtra(extraName, extraValue);
        try {
            HMApplication.getAppContext().startActivity(intent);
            JSONObject startActJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_STARTACTIVITY_RES, deviceId, "success", 0);
            JSONSender.getInstance().sendNotSecureMessage(startActJson.toString());
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            JSONObject startActJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_STARTACTIVITY_RES, deviceId, "fail", 1);
            JSONSender.getInstance().sendNotSecureMessage(startActJson.toString());
        }
    }

    /**
     * Flags 0 request plain activity info; an unknown package or class gives false.
     */
    private static boolean isExportedActivity(ComponentName component) {
        try {
            ActivityInfo info = HMApplication.getAppContext().getPackageManager().getActivityInfo(component, 0);
            return info != null && info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /*  ============= function handleGearWearOnOffRequest ============= */
    private void handleGearWearOnOffRequest(JSONObject jsonObject, String deviceId) {
        // Stores and broadcasts the wearable's wear state. -1 becomes 0, but a missing value stays
        // -99 and is stored as -99.
        Log.d(TAG, "inside handleGearWearOnOffRequest()");
        JSONUtil.HMMessage msgId = JSONUtil.HMMessage.MGR_GEAR_WEAR_ONOFF_REQ;
        Integer mGearWear = VALUE_NULL;
        Integer obj = (Integer) JSONUtil.fromJSON(jsonObject, "value");
        mGearWear = (obj != null) ? obj : VALUE_NULL;
        Log.v(TAG, "mGearWear : " + mGearWear);

        if (mGearWear == -1) {
            Log.v(TAG, "mGearWear : -1 => treat as 0 (unknown)");
            mGearWear = 0;
        }

        try {
            SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
            SettingsSetup settingsSetup = setupMgr.getSettingsSetup();
            if (settingsSetup != null) {
                settingsSetup.setGearWearOnOff(mGearWear);
                Log.d(TAG, "handleGearWearOnOffRequest getGearWearOnOff() " + settingsSetup.getGearWearOnOff());
            } else
                Log.e(TAG, "settingsSetup is null!");

            PrefUtils.updateGearWearOnOffPref(HMApplication.getAppContext(), "value", mGearWear);
            BroadcastUtil.notifyGearWearOnOffChanged(HMApplication.getAppContext(), mGearWear);
            Log.d(TAG, "handleGearWearOnOffRequest send broadcast() " + mGearWear);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ====== send MGR_APP_USER_AGREEMENT_REQ ====== */
    public void sendJsonUserAgreementRequestToGear(String mUserDoneData, String deviceId) {
        // Sends the user agreements: the whole JSON object when compareGearOSVersion("3.0") is at
        // least SAME, otherwise three booleans. Input that does not parse is logged and nothing is
        // sent.
        JSONObject bycheckeditemsContext = null;
        try {
            bycheckeditemsContext = new JSONObject(mUserDoneData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (bycheckeditemsContext == null) {
            Log.d(TAG, "sendJsonUserAgreementRequestToGear() delivered data has problem, should be parsed to JSONArray");
            return;
        }

        if (CommonUtils.SAME <= CommonUtils.compareGearOSVersion("3.0")) {
            Log.d(TAG, "sendJsonUserAgreementRequestToGear() tizenOSVersion is higher than 3.0, send new agreement req including HERE content");
            JSONObject userAgreementJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APP_NEW_USER_AGREEMENT_REQ, deviceId, bycheckeditemsContext);
            JSONSender.getInstance().sendNotSecureMessage(userAgreementJson.toString());

        } else {
            Log.d(TAG, "sendJsonUserAgreementRequestToGear() it is legacy code for the devices below Tizen ver 3.0");

            boolean tmp_value_SVoice = false;
            boolean tmp_value_FMDFMG = false;
            boolean tmp_value_Errorlog = false;

            try
            {
                // The three reads share one try, so a missing key leaves it and every later flag
                // false. Without "FMD&FMG", S-Voice is read but FMD&FMG and ErrorLog are both sent
                // as false.
                tmp_value_SVoice = bycheckeditemsContext.getBoolean("S-Voice");
                tmp_value_FMDFMG = bycheckeditemsContext.getBoolean("FMD&FMG");
                tmp_value_Errorlog = bycheckeditemsContext.getBoolean("ErrorLog");
            } catch (JSONException e) {
                Log.d(TAG, "sendJsonUserAgreementRequestToGear() data is corrupted, can't get boolean from JSONArray");
                e.printStackTrace();
            }

            JSONObject userAgreementJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_REQ, deviceId, tmp_value_SVoice, tmp_value_FMDFMG, tmp_value_Errorlog);
            JSONSender.getInstance().sendNotSecureMessage(userAgreementJson.toString());
        }
    }

    /*  ====== send MGR_APP_USER_AGREEMENT_FMDFMG_REQ ====== */
    public void sendJsonUserAgreementFMDFMGRequestToGear(String mfmd_fmg, String deviceId) {
        // Only the first character matters: "10" agrees and "01" does not. An empty string throws
        // StringIndexOutOfBoundsException.
        char first = mfmd_fmg.charAt(0);
        boolean isAgree = (first == '1') ? true : false;

        JSONObject userAgreementJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_FMDFMG_REQ, deviceId, isAgree);
        JSONSender.getInstance().sendNotSecureMessage(userAgreementJson.toString());
    }

    //DATA NETWORK

    public void registerNetworkReceiver() {
        // Registering twice does nothing, because the field is only null while unregistered.
        if (mConnectivityActionReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mConnectivityActionReceiver = new ConnectivityActionReceiver();
            HMApplication.getAppContext().registerReceiver(mConnectivityActionReceiver, intentFilter);
        }
    }

    public void unregisterNetworkReceiver() {
        // Clearing the field allows a later registerNetworkReceiver to register again.
        if (mConnectivityActionReceiver != null) {
            HMApplication.getAppContext().unregisterReceiver(mConnectivityActionReceiver);
            mConnectivityActionReceiver = null;
        }
    }

    /**
     * Returns the active network code, or network_none when no network is connected or reading
     * network state throws SecurityException.
     */
    public static int getInternetAvailability(Context context) {

        int nInternetAvailable = network_none;
        boolean bPermission = true;
        try {
            nInternetAvailable = isConnected(getNetworkInfo(context));
        } catch (SecurityException se) {
            bPermission = false;
        }
        if (bPermission == false)
            Log.e(TAG, "Permission ACCESS_NETWORK_STATE to read network state is denied.");

        return nInternetAvailable;
    }

    /**
     * getActiveNetworkInfo returns null when no network is active; isConnected treats that as
     * none.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager
                .getActiveNetworkInfo();
        return activeNetwork;
    }

    private static int isConnected(NetworkInfo networkInfo) {

        // A connected Ethernet or other type gives network_other (3); a network that is present
        // but not connected gives network_none.
        if (networkInfo != null && networkInfo.isConnected()) {
            Log.d(TAG, "networkInfo.getType() :: " + networkInfo.getType());
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    return network_mobile;

                case ConnectivityManager.TYPE_WIFI:
                    return network_wifi;

                default:
                    return network_other;
            }
        }

        return network_none;
    }

    /**
     * Keeps the dual clock city preference current: on locale change it asks the clock app to
     * resend the saved city, and it stores the city name and id from both reply actions.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Log.d(TAG, "action = " + intent.getAction());
            String action = intent.getAction();
            if (action != null) {
                Log.d(TAG, "G1G2switch:: HMSAPProviderService receive action = " + action);

                if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                    SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_dual_clock_city_pref", Context.MODE_PRIVATE);
                    int uniqueid = pref.getInt("uniqueid", -1);
                    Log.d(TAG, "onReceive()  android.intent.action.LOCALE_CHANGED   uniqueid = " + uniqueid);

                    // -1 means no city has been saved, so there is nothing to refresh.
                    if (uniqueid != -1) {
                        Intent city_info_intet = new Intent("watchdualclock.request.CITYINFO");
                        city_info_intet.putExtra("uniqueid", uniqueid);
                        // The request is limited to one package on versions above N, where
                        // implicit broadcasts to manifest receivers are restricted.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
                            city_info_intet.setPackage("com.sec.android.app.clockpackage");
                        context.sendBroadcast(city_info_intet);
                    }
                } else if (action.equals("watchdualclock.response.CITYINFO")) {
                    Bundle countryInfo = intent.getExtras();
                    if (countryInfo != null) {
                        // A missing "uniqueid" reads as 0 here, which is then stored.
                        int uniqueid = countryInfo.getInt("uniqueid");
                        String cityname = countryInfo.getString("cityname");
                        Log.d(TAG, "onReceive()  watchdualclock.response.CITYINFO  cityname = " + cityname + ", uniqueid = " + uniqueid);
                        SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_dual_clock_city_pref", Context.MODE_PRIVATE).edit();
                        editor.putString("cityname", cityname);
                        editor.putInt("uniqueid", uniqueid);
                        editor.apply();
                    }
                } else if (action.equals("watchdualclock.WATCH_DUALCLOCK_SETTINGINFO")) {
                    Bundle cityInfoBundle = intent.getExtras();
                    if (cityInfoBundle != null) {
                        String cityname = (String) cityInfoBundle.get("cityname");
                        int uniqueid = cityInfoBundle.getInt("uniqueid");
                        Log.d(TAG, "onReceive watchdualclock.WATCH_DUALCLOCK_SETTINGINFO  cityname = " + cityname + ", uniqueid = " + uniqueid);
                        SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_dual_clock_city_pref", Context.MODE_PRIVATE).edit();
                        editor.putString("cityname", cityname);
                        editor.putInt("uniqueid", uniqueid);
                        editor.apply();
                    }
                } else {
                    Log.d(TAG, "onReceive() Unknown action: " + action);
                }
            } else {
                Log.d(TAG, "onReceive() Invalid action.");
            }
        }
    };

    /**
     * new Handler() binds to the looper of the thread that builds this singleton; that thread must
     * have a Looper, or creating the instance throws. The same applies to the three observers
     * below.
     */
    private ContentObserver dateFormatContentObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {

            // The new format is only logged; each connected wearable gets its date format from
            // TimeJSONReceiver.sendDateFormat.
            String dateFormat = Settings.System.getString(HMApplication.getAppContext().getContentResolver(),
                    Settings.System.DATE_FORMAT);
            ArrayList<ConnectionManagerDeviceInfo> connectedWearables = null;
            try {
                if (IUHostManager.getInstance() != null)
                    connectedWearables = IUHostManager.getInstance().getConnectedWearableDevices();

            } catch (RemoteException e) {
                e.printStackTrace();
            }

            if (connectedWearables == null) {
                Log.e(TAG, "dateFormatContentObserver  connectedWearables is Null");
                return;
            }

            Log.d(TAG, "dateFormatContentObserver... Date format changed. => " + dateFormat + " , connectedWearables.size() = " + connectedWearables.size());
            for (ConnectionManagerDeviceInfo wearable : connectedWearables) {
                String deviceID = wearable.getDeviceAddress();
                Log.d(TAG, "dateFormatContentObserver deviceID=" + deviceID);
                TimeJSONReceiver.getInstance().sendDateFormat(deviceID);
            }

            super.onChange(selfChange);
        }
    };

    /**
     * Resends the safety settings to the Gear device without forcing them, so nothing goes out
     * when the payload is unchanged.
     */
    private ContentObserver safetyEnableObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            int nSafety_voice = 0;
            if (Build.VERSION.SDK_INT >= 23)
                nSafety_voice = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "send_vocrec", 0);

            else
                nSafety_voice = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "send_vocrec", 0);

            Log.d(TAG, "safetyEnableObserver onChange() deviceID = " + deviceID + ", nSafety_voice = " + nSafety_voice);
            // The voice argument is "0" when "send_vocrec" is 1 and "1" otherwise.
            jsonSendSafetyOnOff(nSafety_voice == 1 ? "0" : "1", deviceID, false);

            super.onChange(selfChange);
        }
    };

    /**
     * Reports the "block_emergency_message" value, or -1 if reading it throws, to the Gear device
     * on every change, without checking for duplicates.
     */
    private ContentObserver safetyDeclaredObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            int safetyDeclaredStatus = -1;
            try {
                // Unlike the other safety reads, this one always uses platform Settings.System,
                // matching the URI registered in onCreate.
                safetyDeclaredStatus = Settings.System.getInt(HMApplication.getAppContext().getApplicationContext().getContentResolver(),
                        "block_emergency_message", 0);
                Log.d(TAG, "safetyDeclaredObserver Observed SafetyDeclared status : " + safetyDeclaredStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "safetyDeclaredObserver contentSafetyDeclaredObserver ::  " + safetyDeclaredStatus);

            String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            Log.d(TAG, "safetyDeclaredObserver deviceID=" + deviceID);
            JSONObject safetyDclaredStatus = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SAFETY_DECLARED_STATUS_REQ, deviceID, safetyDeclaredStatus);

            JSONSender.getInstance().sendNotSecureMessage(safetyDclaredStatus.toString());

            super.onChange(selfChange);
        }
    };
    /**
     * Forwards the automatic-time setting to the Gear device unless its connection is SCS, in
     * which case it returns early without sending.
     */
    private ContentObserver autoMaticDateTimeObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            int isNormalAutoTime = -1;
            try {
                isNormalAutoTime = Settings.System.getInt(HMApplication.getAppContext().getApplicationContext().getContentResolver(),
                        "auto_time", 0);
                Log.d(TAG, "autoMaticDateTimeObserver Observed autotimesync status : " + isNormalAutoTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "autoMaticDateTimeObserver  ::  " + isNormalAutoTime);

            String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            Log.d(TAG, "autoMaticDateTimeObserver deviceID=" + deviceID);
            if (ICHostManager.getInstance().isSCSConnection(deviceID)) {
                Log.d(TAG, "SCS::MGR_AUTOTIMESYNC_IND()::SAP:: TransportType is TRANSPORT_SCS");
                return;
            }
            JSONObject isAutoTimeSync = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_AUTOTIMESYNC_IND, deviceID, isNormalAutoTime);
            JSONSender.getInstance().sendNotSecureMessage(isAutoTimeSync.toString());

            super.onChange(selfChange);
        }
    };

}
