/*
 * Collects the current values of one device's settings from preferences, the settings provider,
 * the notification and setup managers and the host manager services, and reports each one as a
 * LoggerUtil entry under a fixed code. startStatusGSIMLogger is the entry point: it resolves a
 * context, sets the app id, runs every collector in a fixed order and then calls sendBuilderList.
 * Most collectors queue their entries with saveBuilder, while sendlofForApps sends its entries at
 * once with buildAndSend. The context, device id and connection flag are shared by all collectors,
 * and the device id is only set through the three-argument constructor or init.
 */
package com.samsung.android.hostmanager.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.callforward.CallforwardingUtil;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.samsungaccount.RemoteConnSettingManager;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.SettingsDBProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.List;

public class GSIMLogger {
    public static final String TAG = GSIMLogger.class.getSimpleName();
    Context mContext = null;
    String mDeviceId = null;
    /**
     * Set only by init and reported unchanged as the C003 on/off value.
     */
    boolean mIsConnected = false;

    public GSIMLogger() {
    }

    public GSIMLogger(Context context, String deviceId, boolean isconnected) {
        init(context, deviceId, isconnected);
    }

    /**
     * Replaces all three fields. The no-argument constructor leaves them at null and false until
     * this is called, and startStatusGSIMLogger later fills in a null context.
     */
    public void init(Context context, String deviceId, boolean isconnected) {
        mContext = context;
        mDeviceId = deviceId;
        mIsConnected = isconnected;

    }

    public void startStatusGSIMLogger() {
        // Falls back to the application context when none was given. If that is also null, the run
        // stops before any entry is built.
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
            if (mContext == null) {
                return;
            }
        }

        // Set once, before any collector runs, on a builder that carries no code.
        new LoggerUtil.Builder(mContext).setAppId();

        // The collectors run in this order. An exception that one of them does not catch, for
        // example from sendlogForHM, ends the run before sendBuilderList is reached.
        sendlogForHM();
        sendlogForPM();
        sendlogForNS();
        sendlogForSetting();
        sendlogForGeneral();
        sendlogForAutoBackup();
        sendlofForApps();

        // Called last so that it follows every saveBuilder call made by the collectors above.
        new LoggerUtil.Builder(mContext).sendBuilderList();
    }

    /**
     * Sends PM11 and PM07 straight away with buildAndSend rather than queuing them. PM11 is off
     * for a stored connection option of 0, on for 1 or 2, and not sent for any other number; an
     * empty preference counts as 1. PM07 is off when the update setting is 1, and otherwise is on
     * only when the connection option is 0. Example: connection "0" with an empty update setting
     * gives PM11 off and PM07 on; connection empty with update "0" gives PM11 on and no PM07.
     */
    private void sendlofForApps() {
        // 0: disallow all, 1 (default) and 2: allowed
        int connValue = 1;
        String connPref = PrefUtils.getPreference(HMApplication.getAppContext(), mDeviceId, "ConnectionOption");

        String updateValue;
        updateValue = PrefUtils.getPreference(HMApplication.getAppContext(), mDeviceId, "AutoUpdateNotificationSetting");

        connValue = TextUtils.isEmpty(connPref) ? connValue : Integer.valueOf(connPref);
        if (connValue == 0) {
            new LoggerUtil.Builder(mContext, "PM11").setOnOffValue(false).buildAndSend();
        } else if (connValue == 1 || connValue == 2) {
            new LoggerUtil.Builder(mContext, "PM11").setOnOffValue(true).buildAndSend();
        }

        // An empty update setting counts as 0, so it can never produce the PM07 off value.
        int updateVal = TextUtils.isEmpty(updateValue) ? 0 : Integer.valueOf(updateValue);
        if (updateVal == 1) {
            new LoggerUtil.Builder(mContext, "PM07").setOnOffValue(false).buildAndSend();
        } else if (connValue == 0) {
            new LoggerUtil.Builder(mContext, "PM07").setOnOffValue(true).buildAndSend();
        }
    }

    /**
     * Queues four on/off entries: the connection flag, the remote connection setting, and two
     * stored strings parsed with Boolean.valueOf, where any text other than "true" (ignoring case)
     * gives false. It then queues one G006 entry naming every registered device.
     */
    public void sendlogForHM() {
        boolean remoteConn = RemoteConnSettingManager.getThreeGSettingValue();

        boolean reactivationLock = Boolean.valueOf(FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("scs_pref_RL", Context.MODE_PRIVATE).getString("reactivation_lock_setting_value", "false"));
        boolean findMyMobileOnOff = Boolean.valueOf(SettingsDBProvider.Helper.getString(FileEncryptionUtils.getEncryptionContext(mContext).getContentResolver(), "auto_switch", "false"));

        Log.d(TAG, "sendlogForHM() remoteConn : " + remoteConn + " reactivationLock : " + reactivationLock + " autoSwitch : " + findMyMobileOnOff);

        new LoggerUtil.Builder(mContext, "C003").setOnOffValue(mIsConnected).saveBuilder();
        new LoggerUtil.Builder(mContext, "S009").setOnOffValue(remoteConn).saveBuilder();
        new LoggerUtil.Builder(mContext, "H002").setOnOffValue(reactivationLock).saveBuilder();
        new LoggerUtil.Builder(mContext, "H010").setOnOffValue(findMyMobileOnOff).saveBuilder();

        List<DeviceRegistryData> list = new RegistryDbManagerWithProvider().queryAllDeviceRegistryData(mContext);
        // Names are joined with " + ", so devices A and B give "A + B". A null or empty list
        // leaves the extra as the empty string.
        String conDevices = "";
        if (list != null) {
            for (DeviceRegistryData device : list) {
                if ("".equals(conDevices)) {
                    conDevices = device.deviceFixedName;
                } else {
                    conDevices = conDevices + " + " + device.deviceFixedName;
                }
            }
        }
        new LoggerUtil.Builder(mContext, "G006").setExtra(conDevices).saveBuilder();

    }

    public void sendlogForPM() {
    }

    /**
     * Every value starts at false or 0 and keeps that default when the setup manager, its settings
     * or the notification settings are null, or when a lookup throws.
     */
    public void sendlogForNS() {
        boolean masterSwitch = false;
        boolean notiIndication = false;
        boolean showWhileWearingGear = false;
        boolean screenOnOff = false;
        boolean showWhileUsingPhone = false;
        boolean gestureDetail = false;
        int allowedAppCount = 0;

        boolean smartRelayValue = false;
        SetupManager setupManager = ManagerUtils.getSetupMgr(mDeviceId);
        if (setupManager != null) {
            SettingsSetup settingSetup = setupManager.getSettingsSetup();
            if (settingSetup != null) {
                Log.d(TAG, "settingSetup is not null");
                smartRelayValue = settingSetup.getSmart();
            }
        }
        Log.d(TAG, "smartRelayValue " + smartRelayValue);
        // Any exception is caught here, so values read before the failure are kept. For example,
        // if getMarkedAppsCount throws, the six flags are still reported but the count stays 0.
        try {
            NotificationSettings notiSetting = ManagerUtils.getNotificationManager(mDeviceId).getNotificationSettings();
            if (notiSetting != null) {
                showWhileUsingPhone = notiSetting.getShowWhileUsingPhone();
                screenOnOff = notiSetting.getTurnOnScreen();
                notiIndication = notiSetting.getNotificationIndicator();
                masterSwitch = notiSetting.isOn();
                gestureDetail = notiSetting.getAutoShowDetails();
                showWhileWearingGear = notiSetting.getShowOnlyWhileWearing();
            }
            allowedAppCount = ManagerUtils.getNotificationManager(mDeviceId).getMarkedAppsCount();
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "masterSwitch " + masterSwitch);
        Log.d(TAG, "gestureDetail " + gestureDetail);
        Log.d(TAG, "showWhileUsingPhone " + showWhileUsingPhone);
        Log.d(TAG, "showWhileWearingGear " + showWhileWearingGear);
        Log.d(TAG, "screenOnOff " + screenOnOff);
        Log.d(TAG, "notiIndication " + notiIndication);

        new LoggerUtil.Builder(mContext, "N005").setOnOffValue(smartRelayValue).saveBuilder();
        new LoggerUtil.Builder(mContext, "N006").setOnOffValue(showWhileUsingPhone).saveBuilder();
        new LoggerUtil.Builder(mContext, "N007").setOnOffValue(screenOnOff).saveBuilder();
        new LoggerUtil.Builder(mContext, "N008").setOnOffValue(notiIndication).saveBuilder();
        new LoggerUtil.Builder(mContext, "N009").setOnOffValue(masterSwitch).saveBuilder();
        new LoggerUtil.Builder(mContext, "N010").setOnOffValue(gestureDetail).saveBuilder();
        new LoggerUtil.Builder(mContext, "N011").setOnOffValue(showWhileWearingGear).saveBuilder();
        // ALLN repeats the master switch already queued as N009.
        new LoggerUtil.Builder(mContext, "ALLN").setOnOffValue(masterSwitch).saveBuilder();
        // ENAB carries a count through setValue rather than an on/off value.
        new LoggerUtil.Builder(mContext, "ENAB").setValue(allowedAppCount).saveBuilder();
    }

    /**
     * Reads the auto call forwarding check for this device through the application context and
     * queues it as S007.
     */
    public void sendlogForSetting() {
        boolean autoCF = CallforwardingUtil.isCheckedAutoCallForward(HMApplication.getAppContext(),mDeviceId);

        Log.d(TAG, "checkedAutoCF : " +  autoCF);

        new LoggerUtil.Builder(mContext, "S007").setOnOffValue(autoCF).saveBuilder();
    }

    /**
     * Queues the remote-control flag, whether owner contact info is stored, whether the screen
     * lock type is gearLock, two text counts, the connected device name and state, and two further
     * settings.
     */
    public void sendlogForGeneral() {
        boolean fmdMode = false;
        boolean currentValue = false;
        SharedPreferences fmdSharedPref = null;
        fmdSharedPref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("findMyDeviceControlRemotelyPref", Context.MODE_PRIVATE);
        fmdMode = fmdSharedPref.getBoolean("findMyDeviceControlRemotelyPref", false);

        String type = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), mDeviceId, "screenlock", "screenlock_key");

        if ("gearLock".equals(type)) {
            currentValue = true;
        } else {
            currentValue = false;
        }
        // When a RemoteException is thrown, no entry after the throwing call is queued, while the
        // entries already saved stay queued.
        try {
            new LoggerUtil.Builder(mContext, "C010").setOnOffValue(fmdMode).saveBuilder();
            // C025 is on only when the stored contactInfo string is non-empty. A missing key reads
            // as empty and gives off.
            if (FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("bnr_FMG_OWNER_CONTACT_INFO", Context.MODE_PRIVATE)
                    .getString("contactInfo", "").equals("")) {
                new LoggerUtil.Builder(mContext, "C025").setOnOffValue(false).saveBuilder();
            } else {
                new LoggerUtil.Builder(mContext, "C025").setOnOffValue(true).saveBuilder();
            }
            if (currentValue) {
                new LoggerUtil.Builder(mContext, "C026").setOnOffValue(true).saveBuilder();
            } else {
                new LoggerUtil.Builder(mContext, "C026").setOnOffValue(false).saveBuilder();
            }

            // type 1: quick responses, type 2: call reject messages
            int quickResponseCount = IUHostManager.getInstance().getTextupdateCount(mDeviceId, 1);
            int callRejectCount = IUHostManager.getInstance().getTextupdateCount(mDeviceId, 2);

            Log.d(TAG, "quickResponseCount :" + quickResponseCount +" callRejectCount :" + callRejectCount);

            // Each count is queued under two codes: G027 and S026 both hold the quick response
            // count, and G003 and S025 both hold the call reject count.
            new LoggerUtil.Builder(mContext, "G027").setValue(quickResponseCount).saveBuilder();
            new LoggerUtil.Builder(mContext, "G003").setValue(callRejectCount).saveBuilder();

            new LoggerUtil.Builder(mContext, "S025").setValue(callRejectCount).saveBuilder();
            new LoggerUtil.Builder(mContext, "S026").setValue(quickResponseCount).saveBuilder();


            String edtDeviceName = "";
            edtDeviceName = IUHostManager.getInstance().getConnectedDeviceInfo(mDeviceId, "wearable_device_name");
            int value = ICHostManager.getInstance().getConnectedByDeviceID(mDeviceId);
            // A connection state of 2 or 4 sends G007 with value 1000, and any other state sends
            // it with 0. Both cases carry the wearable device name as extra.
            switch (value) {
            case 2:
            case 4:
                new LoggerUtil.Builder(mContext, "G007").setExtra(edtDeviceName).setValue(1000L).saveBuilder();
                break;
            default:
                new LoggerUtil.Builder(mContext, "G007").setExtra(edtDeviceName).setValue(0L).saveBuilder();
                break;
            }
            boolean unknownSource = Boolean.parseBoolean(IUHostManager.getInstance().getPreference(mDeviceId, "unknown_sources"));
            new LoggerUtil.Builder(mContext, "PM10").setOnOffValue(unknownSource).saveBuilder();
            // The setting defaults to 1 when absent, so S711 is on unless a stored value other
            // than 1 is present.
            int i = Settings.System.getInt(mContext, "FOTAPROVIDER_UPDATE_AUTO_UPDATE", 1);
            new LoggerUtil.Builder(mContext, "S711").setOnOffValue(i == 1 ? true : false).saveBuilder();


        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void sendlogForAutoBackup() {
        // Boolean.parseBoolean gives false for a null or unset preference, so a missing value is
        // reported as off.
        boolean isBackUp = Boolean.parseBoolean(PrefUtils.getPreference(mContext, mDeviceId, "auto_cloud_backup"));
        new LoggerUtil.Builder(mContext, "G025").setOnOffValue(isBackUp).saveBuilder();
    }
}
