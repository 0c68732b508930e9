/*
 * Processes the watch-information message a watch sends when it connects. execute parses the
 * payload into a WatchInfo and stores its model, versions, battery, contact count, serial and eSIM
 * data in encrypted shared preferences and system settings. It then picks the connection flow. If
 * the watch reports its Bluetooth address, that address replaces the device id for every later
 * write. When the watch was freshly initialised, push, call-forwarding, auto-update and tip state
 * is reset. The standalone mode and the first-connection state decide whether to launch a setup
 * dialog, request status, or reset the restore timer and broadcast a reconnect.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.callforward.CallForwardManager;
import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsoncontroller.CFJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.IConnectionExchangeJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.JSONControllerUtils;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.WatchInfo;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.pm.applicationtip.ApplicationTipSettings;
import com.samsung.android.hostmanager.pm.applicationtip.ClientChecker;
import com.samsung.android.hostmanager.pm.applicationtip.ServerChecker;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateSettings;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.pushService.PushServicePrefUtil;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.textinput.SACallRejectTemplateProvider;
import com.samsung.android.hostmanager.textinput.SATextTemplateProvider;
import com.samsung.android.hostmanager.textinput.datamodel.SACallRejectJSonTableModelPOP_FOTA;
import com.samsung.android.hostmanager.textinput.datamodel.SATextTemplateJSonTableModelPOP_FOTA;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HandleWatchInformation
        extends JSONCommand {
    private static final String TAG = HandleWatchInformation.class.getSimpleName();
    /**
     * Not final because execute replaces it with the Bluetooth address from the payload, and every
     * write after that point uses the replaced value.
     */
    private String mDeviceId;
    private final JSONObject mData;
    private final IConnectionExchangeJSONReceiver mConnectionExchangeJSONReceiver;
    /**
     * Sent as the "dialog_mode" extra to the setup-wizard alert activity, which execute launches
     * only when standalone_mode is 1.
     */
    private static final int DIALOG_MODE_SHOW_ON_GEAR = 9001;
    /**
     * Stays -1 when the payload has no standalone mode. Only the value 1 selects the dialog branch
     * at the end of execute.
     */
    private volatile int standalone_mode = -1;

    /**
     * Only stores the arguments; all reading of the payload and all writes happen in execute.
     */
    public HandleWatchInformation(String deviceId, JSONObject data, IConnectionExchangeJSONReceiver connectionExchangeJSONReceiver) {
        this.mDeviceId = deviceId;
        this.mData = data;
        this.mConnectionExchangeJSONReceiver = connectionExchangeJSONReceiver;
    }

    /**
     * Returns false only for an SCS transport, where the payload is never parsed. Every other path
     * returns true once the stored state and the chosen connection flow are done.
     */
    public boolean execute() {
        // Runs before the SCS check, so the sent-ready-for-restore flag is cleared for every
        // watch-information message, including the early-return case.
        JSONControllerUtils.writePrefIsSendedReadyForRestoreReq(false);

        // For SCS the watch is marked not initialised under the same "<id>_is_initialed_watch" key
        // that the normal path writes later, and wearable status is requested at once.
        if (ICHostManager.getInstance().isSCSConnection(this.mDeviceId)) {
            Log.i(TAG, "SCS::HandleWatchInformation()::SAP:: TransportType is TRANSPORT_SCS");
            CommonUtils.writeSystemSettingString(HMApplication.getAppContext(), this.mDeviceId + "_" + "is_initialed_watch", String.valueOf(false));
            this.mConnectionExchangeJSONReceiver.setWearableInitialConnection(this.mDeviceId, false);
            this.mConnectionExchangeJSONReceiver.requestGetWearableStatus("connect", this.mDeviceId);
            return false;
        }

        // setDeviceId receives the id that came with the message, before it may be replaced by the
        // reported Bluetooth address.
        WatchInfo watchInfo = WatchInfo.fromJson(this.mData);
        watchInfo.setDeviceId(this.mDeviceId);
        Log.d(TAG, "handleWatchInformation:: jsonmodel - " + watchInfo);

        // All device-info puts go into one editor and become visible only at the apply call
        // further down. Because of this, the MODEL and SOFTWARE_VERSION reads below still see the
        // values saved on the previous connection.
        SharedPreferences deviceInfosPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_deviceinfo", 0);
        SharedPreferences.Editor deviceInfosEditor = deviceInfosPref.edit();
        // When the watch reports its address, DEVICE_ADDRESS and every later per-device key, file
        // and broadcast use that address instead of the incoming id.
        if (watchInfo.getBTMacAddress() != null) {
            this.mDeviceId = watchInfo.getBTMacAddress();

            Log.w(TAG, "deviceId from WMS = " + this.mDeviceId);
        }
        deviceInfosEditor.putString("DEVICE_ADDRESS", this.mDeviceId);
        deviceInfosEditor.putString("MODEL", watchInfo.getModelNumber());
        deviceInfosEditor.putString("ONE_UI", watchInfo.getOneUiVersion());
        deviceInfosEditor.putString("KNOX", watchInfo.getKnoxVersion());
        deviceInfosEditor.putString("KNOX_SDK", watchInfo.getKnoxSdkVersion());
        deviceInfosEditor.putString("KNOX_TIMA", watchInfo.getKnoxTimaVersion());
        deviceInfosEditor.putString("KNOX_SETIZEN", watchInfo.getKnoxSetizenVersion());
        deviceInfosEditor.putString("BATTERY_CAPACITY", watchInfo.getBatteryCapacity());
        deviceInfosEditor.putString("BATTERY_RATED", watchInfo.getBatteryRatedCurrent());
        deviceInfosEditor.putString("MODEL_NAME", watchInfo.getModelName());
        deviceInfosEditor.putString("ANDROID_VERSION", watchInfo.getAndroidVersion());
        deviceInfosEditor.putString("SOFTWARE_VERSION", watchInfo.getSoftwareVersion());
        deviceInfosEditor.putString("SALES_CODE", watchInfo.getSalesCode());
        deviceInfosEditor.putString("DEFAULT_PD_CLASSNAME", watchInfo.getDefaultPDClassName());
        deviceInfosEditor.putString("DEFAULT_CLOCK_PKGNAME", watchInfo.getDefaultClockPKGName());
        String devId = this.mDeviceId;
        // Watch-face version is stored per device, e.g. id "AA:BB" gives key
        // "AA:BB_WATCHFACE_VERSION". A null or empty id falls back to the bare
        // "_WATCHFACE_VERSION" key.
        if ((devId != null) && (!devId.isEmpty())) {
            String watchfaceppkgfile = this.mDeviceId + "_WATCHFACE_VERSION";
            deviceInfosEditor.putString(watchfaceppkgfile, watchInfo.getWatchFace());
        } else {
            Log.w(TAG, "deviceId is null");
            deviceInfosEditor.putString("_WATCHFACE_VERSION", watchInfo.getWatchFace());
        }

        // Written only when present, so a count stored earlier is kept when the payload omits it.
        if (watchInfo.getDeviceContactCount() != null) {
            deviceInfosEditor.putInt("NUMBER_OF_CONTACTS", watchInfo.getDeviceContactCount().intValue());
        }
        Log.d(TAG, "CM::number_of_contacts = " + watchInfo.getDeviceContactCount());

        // A missing sync flag is stored as -1. A missing battery level is passed as null, which a
        // SharedPreferences editor treats as removing the key.
        deviceInfosEditor.putInt("sync_required", watchInfo.getSyncRequired() != null ? watchInfo.getSyncRequired().intValue() : -1);
        deviceInfosEditor.putString("gear_battery_level", watchInfo.getBatteryLevel() != null ? watchInfo.getBatteryLevel().toString() : null);
        // Overwritten only when the payload carries the mode; otherwise it keeps -1 from
        // construction.
        if (watchInfo.getStandAloneMode() != null) {
            this.standalone_mode = watchInfo.getStandAloneMode().intValue();
        }
        String wearableDeviceName = watchInfo.getModelName();
        int indexOfParen;
        if (wearableDeviceName != null) {
            // Drop a trailing "(...)" part, including the space before it
            try {
                // Example: "Model X (AB)" has '(' at index 8 and a space at 7, so the name becomes
                // "Model X". A '(' at index 0 or no '(' at all keeps the name unchanged.
                indexOfParen = wearableDeviceName.indexOf('(');
                if (indexOfParen > 0) {
                    wearableDeviceName = wearableDeviceName.substring(0, watchInfo.getModelName().charAt(indexOfParen - 1) == ' ' ? indexOfParen - 1 : indexOfParen);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            CommonUtils.writeSystemSettingString(HMApplication.getAppContext(), "connected_wearable_device_name", wearableDeviceName);
        }
        // The full message list goes to the watch only when sync_required is exactly 2 and the
        // Android major version is above 2. Because of short-circuiting, the version is checked
        // only when the sync flag matches. Send failures are logged and ignored.
        if ((watchInfo.getSyncRequired() != null) && (watchInfo.getSyncRequired().intValue() == 2) && (versionCheckForQMFota(watchInfo.getAndroidVersion()))) {
            try {
                IUHostManager.getInstance().sendMessageListToWMS(this.mDeviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Motion support is 1 whenever a sales code is present and non-empty, and 0 for null or
        // empty.
        CommonUtils.writeSystemSettingInt(HMApplication.getAppContext(), "db_motion_support", !TextUtils.isEmpty(watchInfo.getSalesCode()) ? 1 : 0);

        com.samsung.android.hostmanager.log.Log.d(TAG, "RL::HandleWatchInformation() isReactivationlocked= " + watchInfo.getIsReactivationLocked());

        // The reactivation-lock state is saved in its string form under two keys of the same
        // per-device file.
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), this.mDeviceId, "scs_pref_RL", "isReactivationlocked", String.valueOf(watchInfo.getIsReactivationLocked()));

        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), this.mDeviceId, "scs_pref_RL", "reactivation_lock_setting_value", String.valueOf(watchInfo.getIsReactivationLocked()));

        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), this.mDeviceId, "gear_number_pref", "sim_attached_pref", String.valueOf(watchInfo.getSimAttached()));

        // Both settings are touched only when the watch reports a software version, so an earlier
        // stored version survives a payload without one.
        if (watchInfo.getSoftwareVersion() != null) {
            CommonUtils.writeSystemSettingInt(HMApplication.getAppContext(), "wmanager_support_more_notification", 1);
            CommonUtils.writeSystemSettingString(HMApplication.getAppContext(), "wmanager_connected_gear_version", watchInfo.getSoftwareVersion());
        }

        com.samsung.android.hostmanager.log.Log.i(TAG, "HandleWatchInformation() isInitialed = " + watchInfo.getIsInitialedWatch() + ", standalone_mode = " + this.standalone_mode);
        // Both values come from the previous connection, or "empty" on the first. A full sync is
        // flagged when the watch was not freshly initialised, the model is unchanged and the
        // software version differs. Example: stored "M1"/"V1" and incoming "M1"/"V2" from a
        // non-initialised watch give "true" and the broadcast; incoming "M2" gives "false".
        String currentModel = deviceInfosPref.getString("MODEL", "empty");
        String currentSWVersion = deviceInfosPref.getString("SOFTWARE_VERSION", "empty");
        if (!watchInfo.getIsInitialedWatch() && currentModel.equals(watchInfo.getModelNumber()) && (!currentSWVersion.equals(watchInfo.getSoftwareVersion()))) {
            deviceInfosEditor.putString("is_fullsync_needed", "true");

            CommonUtils.increaseAppRatingCount(this.mDeviceId, 2, false);
            sendFullSyncNeededBroadcast(this.mDeviceId);
        } else {
            deviceInfosEditor.putString("is_fullsync_needed", "false");
        }
        // Commits every device-info key at once, including is_fullsync_needed, which was decided
        // just above.
        deviceInfosEditor.apply();

        // Written after the full-sync decision and before the reset block, so the setting and the
        // receiver both reflect this payload's initialised flag.
        CommonUtils.writeSystemSettingString(HMApplication.getAppContext(), this.mDeviceId + "_" + "is_initialed_watch", String.valueOf(watchInfo.getIsInitialedWatch()));
        this.mConnectionExchangeJSONReceiver.setWearableInitialConnection(this.mDeviceId, watchInfo.getIsInitialedWatch());
        // A freshly initialised watch gets its per-device state reset: push registration data,
        // auto-switch, call forwarding (only if voice calls are supported), first auto-update
        // time, tips, and the thing and app-icon status preferences.
        if (watchInfo.getIsInitialedWatch()) {
            com.samsung.android.hostmanager.log.Log.d("[PUSH]" + TAG, "HandleWatchInformation() Gear is initialed, clear push preference values, and retry register process");

            PushServicePrefUtil.clearPushServicePreference(HMApplication.getAppContext());

            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), this.mDeviceId, "HOSTMANAGER_GLOBAL_PREFERENCE", "auto_switch_setting_value", "false");
            if (StatusUtils.isSupportFeatureWearable(this.mDeviceId, "voicecall")) {
                initCallForwardingPref(this.mDeviceId);
            }
            AutoUpdateSettings.firstAutoUpdateTime(HMApplication.getAppContext());

            // Set to false and then true, so the stored value ends as true.
            ApplicationTipSettings.setShow(HMApplication.getAppContext(), false);
            ApplicationTipSettings.setShow(HMApplication.getAppContext(), true);
            // Whether ClientChecker or ServerChecker runs depends on
            // CommonUtils.isAvailableSamsungAppsVersion accepting the given threshold.
            if (CommonUtils.isAvailableSamsungAppsVersion(HMApplication.getAppContext(), 421000000)) {
                new ClientChecker(watchInfo.getModelNumber(), watchInfo.getAndroidVersion());
            } else {
                new ServerChecker().checkServer(this.mDeviceId);
            }
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), this.mDeviceId, "gear_as_thing_pref", this.mDeviceId + "_" + "gear_as_thing_setting", false);
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), this.mDeviceId, "pref_app_icon_msg", this.mDeviceId + "_" + "status", "none");
        }
        // Reset to false on every connection, not only for initialised watches.
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), this.mDeviceId, "pref_app_icon_msg", "need_to_show_esim", String.valueOf(false));
        String serial = watchInfo.getSerial();
        // Masking is for the log line only. A serial longer than 9 characters is logged as
        // "#######" plus its last 4, e.g. "ABCDEFGHIJ12" becomes "#######IJ12". Shorter or empty
        // serials are logged as they are, and the full serial is still stored below.
        serial = !TextUtils.isEmpty(serial) && (serial.length() > 9) ? "#######" + watchInfo.getSerial().substring(watchInfo.getSerial().length() - 4, watchInfo.getSerial().length()) : serial;
        com.samsung.android.hostmanager.log.Log.d(TAG, "HandleWatchInformation() " + watchInfo.getSalesCode() + " / " + watchInfo.getModelNumber() + " / " + watchInfo.getSoftwareVersion() + " / " + serial);
        // A second encrypted preference file keeps sales code, model number, software version and
        // serial under separate keys.
        SharedPreferences wearableSharedPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_wearableinfoforsamsungapps", 0);
        SharedPreferences.Editor editor = wearableSharedPref.edit();
        editor.putString("CSC", watchInfo.getSalesCode());
        editor.putString("MODELNAME", watchInfo.getModelNumber());
        editor.putString("SWVERSION", watchInfo.getSoftwareVersion());
        editor.putString("SERIAL", watchInfo.getSerial());
        editor.apply();

        if (watchInfo.getSerial() != null) {
            CommonUtils.writeSystemSettingString(HMApplication.getAppContext(), "wmanager_connected_gear_serial", watchInfo.getSerial());
        }
        // The eSIM file name comes from EsimUtil for this device id. For an initialised watch the
        // file is cleared first, so old profile data does not mix with the new values.
        SharedPreferences prefs = HMApplication.getAppContext().getSharedPreferences(EsimUtil.getSharedPreferenceFileName(mDeviceId, "esim_activation"), 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        if (watchInfo.getIsInitialedWatch())
            prefsEditor.clear();
        // Missing EID or IMEI values are stored as empty strings instead of null.
        prefsEditor.putString("esim_eid", TextUtils.isEmpty(watchInfo.getEID()) ? "" : watchInfo.getEID());
        prefsEditor.putString("esim_imei", TextUtils.isEmpty(watchInfo.getIMEI()) ? "" : watchInfo.getIMEI());
        // The profile count is turned back into a plain decimal string through its string form,
        // e.g. 2 becomes "2".
        prefsEditor.putString("profile_count", String.valueOf(Integer.valueOf(watchInfo.getProfileCount().toString()).intValue()));
        prefsEditor.apply();
        // Exactly one flow runs: mode 1 shows the setup dialog; otherwise isGearFirstConnection
        // returning true requests status; and the last branch runs when it returns false.
        if (this.standalone_mode == 1) {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The explicit component targets the setup-wizard alert activity in the plugin
            // package. A failure to start it is logged and ignored.
            intent.setComponent(new ComponentName("com.samsung.android.gearoplugin", "com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardAlertDialogActivity"));
            intent.putExtra("deviceId", this.mDeviceId);
            intent.putExtra("dialog_mode", DIALOG_MODE_SHOW_ON_GEAR);

            try {
                HMApplication.getAppContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ICHostManager.getInstance().isGearFirstConnection(this.mDeviceId)) {
            // The first-connection flag is set here only when the watch is also reported as
            // initialised.
            if (ICHostManager.getInstance().isGearInitialed(this.mDeviceId)) {
                try {
                    IUHostManager.getInstance().setIsFirstConnection(true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // Wearable status is requested first, then host status through the status manager.
            // That manager stays null when the device is not supported, and the host request is
            // then skipped.
            this.mConnectionExchangeJSONReceiver.requestGetWearableStatus("connect", this.mDeviceId);
            IStatusManager statusManager = null;
            try {
                statusManager = ManagerUtils.getStatusManager(this.mDeviceId);
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
            }
            if (statusManager != null) {
                statusManager.getHostDevice().requestGetHostStatus();
            }
            // Auto call-forward support is queried only when the host supports the call-forward
            // feature.
            if (StatusUtils.isSupportFeatureHost(this.mDeviceId, "support.callforward")) {
                StatusUtils.getSupportAutoCallforward(HMApplication.getAppContext(), this.mDeviceId);
            }
        } else {
            com.samsung.android.hostmanager.log.Log.d(TAG, "CM::Gear is first connection!!Stop Json Message");
            // The restore timer is reset and the first-connection flag set before any reconnect
            // broadcast goes out.
            ICHostManager.getInstance().resetReadyForRestoreTimer(this.mDeviceId);
            try {
                IUHostManager.getInstance().setIsFirstConnection(true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // The reconnect broadcast and toast happen only when the ":plugin" process is running
            // and one of the two named activities is running. Otherwise the case is only logged,
            // or nothing is done.
            if (CommonUtils.isProcessRunning(HMApplication.getAppContext(), HMApplication.getAppContext().getPackageName() + ":plugin")) {
                if ((CommonUtils.isActivityRunning(HMApplication.getAppContext(), "HMRootActivity")) || (CommonUtils.isActivityRunning(HMApplication.getAppContext(), "HMSecondFragmentActivity"))) {
                    com.samsung.android.hostmanager.log.Log.d(TAG, "CM::GearOPlugin is running");
                    CommonUtils.showToast("RESET Gear Reconnecting...");
                    Intent intent = new Intent("android.intent.watchmanager.action.RESET_GEAR_RECONNECT");
                    intent.putExtra("BTAddress", this.mDeviceId);
                    BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
                } else {
                    com.samsung.android.hostmanager.log.Log.d(TAG, "CM::need activity (GearOPlugin) is not topactivity");
                }
            }
        }
        return true;
    }

    /**
     * Returns true when the string has at least one dot and its first part parses to more than 2.
     * Example: "3.1" gives true, "2.0" gives false, and "10" (no dot) gives false without parsing.
     */
    static boolean versionCheckForQMFota(String fmwVersion) {
        String[] fmwSplit = fmwVersion.split("\\.");
        boolean ret = false;
        int length = fmwSplit.length;
        if (length > 1) {
            int major = Integer.parseInt(fmwSplit[0]);
            ret = major > 2;
        }

        Log.d(TAG, "versionCheckForQMFota result: " + ret);
        return ret;
    }

    /**
     * Queries both template providers newest first by _id and sends them to the watch as one
     * text-template update message through the non-secure sender. Both cursors are closed in
     * finally, so they are released even when building the JSON fails.
     */
    private void syncFromOldQuickMessageDB(String deviceId) {
        Log.d(TAG, "inside syncFromOldQuickMessageDB()");
        SACallRejectTemplateProvider provider = new SACallRejectTemplateProvider(HMApplication.getAppContext());
        SATextTemplateProvider provider2 = new SATextTemplateProvider(HMApplication.getAppContext());
        Cursor cursor = provider2.query(null, SATextTemplateProvider.PROJECTION, null, null, "_id DESC");
        Cursor cursor2 = provider.query(null, SACallRejectTemplateProvider.PROJECTION, null, null, "_id DESC");
        try {
            JSONObject requestToGear = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_TEXT_TEMPLATE_UPDATE_REQ_TO_GEAR, deviceId, new SATextTemplateJSonTableModelPOP_FOTA(cursor).getJSONArray(), new SACallRejectJSonTableModelPOP_FOTA(cursor2).getJSONArray());
            JSONSender.getInstance().sendNotSecureMessage(requestToGear.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursor2 != null) {
                cursor2.close();
            }
        }
    }

    /**
     * The broadcast carries the address and its Bluetooth name, and is skipped when the
     * application context is null.
     */
    private void sendFullSyncNeededBroadcast(String btAddress) {
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.watchmanager.ACTION_FULL_SYNC_NEEDED");
        intent.putExtra("device_address", btAddress);
        String btname = CommonUtils.getBTName(btAddress);
        intent.putExtra("device_name", btname);

        if (HMApplication.getAppContext() != null) {
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
            com.samsung.android.hostmanager.log.Log.d(TAG, "CM::sendFullSyncNeededBroadcast()::com.samsung.android.watchmanager.ACTION_FULL_SYNC_NEEDED");
        }
    }

    /**
     * Resets call-forwarding consent, sets the login state to 0, clears the multi-SIM and
     * number-sync preferences, then tells the watch that number-sync registration and sync are
     * off.
     */
    private void initCallForwardingPref(String deviceId) {
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "gear_number_pref", "callforward_agree_pref", "false");
        Log.d(TAG, "clear Tshare login state");
        // On M and above the login state is written through the app's own Settings provider, and
        // the call-forward manager and the watch are both notified. Below M only the platform
        // system setting is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.putInt(HMApplication.getAppContext().getApplicationContext(), "tshare_login_state", 0);
            CallForwardManager.sendLoginStateToTshare(HMApplication.getAppContext(), 0);
            CFJSONReceiver.getInstance().sendLoginStateToGear(0);
        } else {
            android.provider.Settings.System.putInt(HMApplication.getAppContext().getApplicationContext().getContentResolver(), "tshare_login_state", 0);
        }
        StatusUtils.setMultiSimChecked(HMApplication.getAppContext(), deviceId, "false");
        Log.d(TAG, "clear numbersync state");
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "PrefSettings", "support.callforward.numbersync", "");
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "PrefSettings", "number_sync_register", "false");
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "PrefSettings", "number_sync_state", "false");
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "PrefSettings", "call_forwarding_menu_hidden", "false");
        IUHostManager.getInstance().sendNumberSyncRegister(deviceId, false);
        IUHostManager.getInstance().sendNumberSyncOnOff(deviceId, false);
    }
}
