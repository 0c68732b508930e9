/*
 * Reacts to system broadcasts for the host manager. onReceive turns each known action into a small
 * type code and then dispatches on that code. Boot and locked-boot completion start the host
 * manager service and register the issue-tracker receivers. User unlock reports the direct-boot
 * state to the wearable and restores stored device data and the auto-switch flag. Shutdown marks
 * the stored wearable as disconnected and clears the connected-wearable settings, and CMC
 * activation asks the connected watch to turn its CMC setting on.
 */
package com.samsung.android.hostmanager.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.jsoncontroller.ConnectionExchangeJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.SendLogConnectionSetting;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.provider.WingTipSettings;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.SettingsDBProvider;

public class SystemEventReceiver extends BroadcastReceiver {
    private static String TAG = "SystemEventReceiver";
    private static String TAG_CW = "CrossConnection";

    public static final String TPK_INSTALL_ACTION_STRING = "com.samsung.android.issuetracker.tpkinstall";
    public static final String WEARABLE_LOG_REQUEST = "com.samsung.android.issuetracker.wearablelogrequest";
    private static final String PERMISSION_STRING = "samsung.permission.wearablelogrequest";
    public static final String ACTION_PHONE_CMC_ACTIVATED = "com.samsung.android.mdecservice.CMC_ACTIVATED";
    public static final String ACTION_PHONE_CMC_DEACTIVATED = "com.samsung.android.mdecservice.CMC_DEACTIVATED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "IU::SystemEventReceiver, onReceive action : " + action);
        // getAction returns null for an intent built without an action, and a switch on a null
        // String throws, so such intents are dropped here.
        if (action == null) {
            return;
        }
        // The value -1 stays for any unrecognised action and reaches the default branch of the
        // second switch, which does nothing.
        int type = -1;
        switch (action) {
            case Intent.ACTION_BOOT_COMPLETED:
                type = 1;
                break;
            case Intent.ACTION_SHUTDOWN:
                type = 3;
                break;
            case ACTION_PHONE_CMC_ACTIVATED:
                type = 4;
                break;
            case ACTION_PHONE_CMC_DEACTIVATED:
                type = 5;
                break;
            case Intent.ACTION_USER_UNLOCKED:
                type = 0;
                break;
            case Intent.ACTION_LOCKED_BOOT_COMPLETED:
                type = 2;
                break;
            default: break;
        }
        switch (type) {
            case 0: {
                handleDirectBoot(context);
                break;
            }
            // Locked boot and full boot share this path, so if both broadcasts are received, the
            // service start and the receiver registration run once for each.
            case 2:
            case 1: {
                startHostManagerService(context);
                registerReceiver4IssueTracker(context);
                break;
            }
            case 3:
                handleActionShutdown(context);
                break;

            case 4:
                handlePhoneCMCActivated();
                break;

            default:
                break;

        }

    }

    private void handleDirectBoot(Context context) {
        if (context == null) {
            Log.d(TAG, "[FBE] handleDirectBoot - context is null, so return");
            return;
        }

        // Everything below, including the auto-switch restore, is skipped on devices without
        // file-based encryption.
        if (!FileEncryptionUtils.isFBEDevice(context)) {
            Log.d(TAG, "[FBE] handleDirectBoot - device is not supported, so this logic ignore");
            return;
        }

        if (FileEncryptionUtils.isWearableSupportFBE(context) && SharedCommonUtils.isSamsungDevice()) {
            Log.d(TAG, "[FBE] wearable is supported, so send json fbe status after boot_completed");
            String payload = FileEncryptionUtils.isUserUnlocked(context) ? "disable" : "enable";     // unlocked = disable | locked = enable
            DLog.d(TAG, "[FBE] send device fbe status (unlocked/disable : locked/enable) - " + payload);
            JSONSender.getInstance().sendNotSecureMessage(JSONUtil.toJSON(JSONUtil.HMMessage.MGR_DIRECT_BOOT_MODE, payload).toString());  // send not secure message
        }

        // This is null when no device of type Gear is connected; the MODEL lookup is then skipped,
        // but the auto-switch step below still runs with this value.
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        if (deviceId != null) {
            // The preferences are opened through the encryption context from FileEncryptionUtils
            // rather than the plain app context; a missing MODEL key yields an empty string, which
            // is passed on as is.
            Context fbeContext = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
            SharedPreferences sharedPreferences = fbeContext.getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE);
            String model = sharedPreferences.getString("MODEL", "");
            ConnectionExchangeJSONReceiver.getInstance().setDBData(HMApplication.getAppContext(), deviceId, model);

        }
        // Boolean.valueOf treats only a case-insensitive "true" as true, so a missing key (default
        // "false") or any other text turns auto switch off.
        String autoSwitch = SettingsDBProvider.Helper.getString(context.getContentResolver(), "auto_switch", "false");
        HMApplication.getWearableConnectionMgr().setAutoSwitchOffOn(deviceId, Boolean.valueOf(autoSwitch));
    }

    private void startHostManagerService(Context context) {
        Intent i = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
        // Setting the package limits the action intent to a service in this app.
        i.setPackage(context.getPackageName());
        ServiceHelper.startService(context, i);
        Log.d(TAG, "IU::SystemEventReceiver, start HostManager From BootComplete!");
        CommonUtils.showToast("Booting complete");
    }

    private void registerReceiver4IssueTracker(Context context) {
        Log.d(TAG, " BOOT Completed & IssueTracker Receiver Registers here onBootCompleted ");
        try {
            IntentFilter wearablelogRequest = new IntentFilter(WEARABLE_LOG_REQUEST);
            // Registration goes through the application context because the context handed to a
            // manifest-declared receiver cannot register receivers; the permission argument limits
            // delivery to senders that hold it.
            context.getApplicationContext().registerReceiver(SendLogConnectionSetting.mSendLogsReceiver, wearablelogRequest, PERMISSION_STRING, null);
            IntentFilter tpkInstallAction = new IntentFilter(TPK_INSTALL_ACTION_STRING);
            context.getApplicationContext().registerReceiver(SendLogConnectionSetting.mTpkInstallReceiver, tpkInstallAction, PERMISSION_STRING, null);
        } catch (Exception e) {
            Log.d(TAG, " Exception after onBootCompleted while registering IssueTracker receivers ");
            e.printStackTrace();
        }
    }

    private void handleActionShutdown(Context context) {
        String id = null;
        try {
            // From API 23 the id comes from this app's Settings provider, and below that from the
            // platform System settings; the catch only covers a missing-setting report and leaves
            // id null.
            if (Build.VERSION.SDK_INT >= 23) {
                id = Settings.System.getString(context, "connected_wearable_id");
            } else {
                id = android.provider.Settings.System.getString(context.getContentResolver(), "connected_wearable_id");
            }
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "IU::SystemEventReceiver, ACTION_SHUTDOWN::id = " + id);
        // The registry is updated only for a non-empty id; for example, after an earlier shutdown
        // has stored "" nothing is written here.
        if (id != null && !id.isEmpty()) {
            RegistryDbManagerWithProvider.updateDeviceRegistryDisconnected(context, id);
        }

        Log.d(TAG, "LL::onReceive() dump log to internal storage before shutdown");
        // Clearing differs by API level. Above 30, only connected_wearable is emptied, through
        // WingTipSettings. From 23 to 30, both keys are emptied in the app provider and, on
        // Samsung devices, in the platform settings too. Below 23, only the platform settings are
        // used.
        if (Build.VERSION.SDK_INT > 30) {
            WingTipSettings.putString(context, "connected_wearable", "");
        } else if (Build.VERSION.SDK_INT >= 23) {
            Settings.System.putString(context, "connected_wearable", "");
            Settings.System.putString(context, "connected_wearable_id", "");

            if (SharedCommonUtils.isSamsungDevice()) {
                // Errors while writing the platform settings are caught and logged, so the
                // shutdown handling carries on.
                try {
                    android.provider.Settings.System.putString(context.getContentResolver(), "connected_wearable", "");
                    android.provider.Settings.System.putString(context.getContentResolver(), "connected_wearable_id", "");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "CM::write setting exeption = " + e.toString());
                }
            }
        } else {
            android.provider.Settings.System.putString(context.getContentResolver(), "connected_wearable", "");
            android.provider.Settings.System.putString(context.getContentResolver(), "connected_wearable_id", "");
        }
    }

    private void handlePhoneCMCActivated() {

        String connectedDeviceId;
        // The connected device is looked up only before Android R (API 30); on R and later the
        // method logs and returns without sending anything.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        {
            connectedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            HMLog.getInstance().i(TAG, "handlePhoneCMCActivated() starts... deviceId : " + connectedDeviceId);
        }
        else {
            HMLog.getInstance().i(TAG, "handlePhoneCMCActivated() CMC intent broadcast won't be supported from ROS");
            return;
        }

        // TextUtils.isEmpty covers both a null id (no Gear connected) and an empty one.
        if (!TextUtils.isEmpty(connectedDeviceId)) {
            IUHostManager.getInstance().requestWatchCMCSetting(connectedDeviceId, 2, "on");
        }
    }
}
