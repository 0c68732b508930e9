package com.samsung.android.hostmanager.service;

import android.app.AppOpsManager;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.cmcsetting.CmcSettingManager;
import com.samsung.android.cmcsetting.listeners.CmcMessageActivationInfoChangedListener;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connection.IWConnectionManager;
import com.samsung.android.hostmanager.jsoncontroller.TimeJSONReceiver;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.notification.NotificationPackageReceiver;
import com.samsung.android.hostmanager.pushService.PushServicePrefUtil;
import com.samsung.android.hostmanager.setting.SettingObserver;
import com.samsung.android.hostmanager.sharedlib.permission.SystemAlertListener;
import com.samsung.android.hostmanager.sharedlib.permission.SystemAlertPermission;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;

import java.io.File;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Long-lived service that registers the receivers and observers linking phone events to connected
 * wearables. It relays time, locale and location changes to each connected device.
 */
public class HostManager extends Service {

    private static final String TAG = HostManager.class.getSimpleName();

    private final ICHostManager mICHostManager = ICHostManager.getInstance();

    private final NSHostManager mNSHostManager = NSHostManager.getInstance();

    private IUHostManager mIUHostManager;

    private Context mContext;

    private IWConnectionManager mWearableConnectionManager;

    private CmcSettingManager mCmcSettingManager;

    private SettingObserver mSettingObserver;

    /**
     * This listener only logs. The change itself is not acted on here.
     */
    CmcMessageActivationInfoChangedListener mMessageListener = new CmcMessageActivationInfoChangedListener() {
        @Override
        public void onChangedCmcMessageActivation() {
            Log.d(TAG, "onChangedCmcMessageActivation() called...");
        }
    };

    private final BroadcastReceiver mHMQConnectBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only this action is handled. The whole extras bundle is forwarded, plus the device
            // ID, under the plugin action.
            if (action != null && action.equals("com.samsung.android.wearable.launchactivity")) {
                Bundle bundle = intent.getExtras();

                // Without extras there is nothing to forward, so no plugin broadcast is sent.
                if (bundle == null) {
                    Log.d(TAG, "mHMQConnectBroadcastReceiver bundle == null");
                    return;
                }

                String activityName = bundle.getString("dest");
                String deviceId = intent.getStringExtra("deviceid");

                Log.d(TAG, "mHMQConnectBroadcastReceiver dest = " + activityName + " deviceid = " + deviceId);

                Intent i = new Intent("com.samsung.android.plugin.launchactivity");
                i.putExtras(bundle);
                i.putExtra("deviceid", deviceId);

                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), i);
            }

        }
    };

    /**
     * BroadcastReceiver for time, date, time zone and locale change
     */
    private final BroadcastReceiver mTimeDateLocaleBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            com.samsung.android.hostmanager.log.Log.d(TAG, "Broadcast onReceive:" + action);

            ArrayList<DeviceInfo> allConnectedDeviceInfo = startGetAllWearableStatus();

            if (Intent.ACTION_DATE_CHANGED.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)) {
                TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                int callState = telephony.getCallState();
                // While a call is active or ringing, the receiver returns early. No connected
                // device gets the date or time from this broadcast.
                if (callState == TelephonyManager.CALL_STATE_IDLE) {
                    Log.d(TAG, "Call state is CALL_STATE_IDLE, sync with B (NO CALL ACTIVITY)");
                } else if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    Log.d(TAG, "Call state is CALL_STATE_OFFHOOK, no sync with B (IN CALL)");
                    return;
                } else if (callState == TelephonyManager.CALL_STATE_RINGING) {
                    Log.d(TAG, "Call state is CALL_STATE_RINGING, no sync with B (INCOMMING CALL)");
                    return;
                }
                if (allConnectedDeviceInfo != null) {
                    int size = allConnectedDeviceInfo.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            // Null entries and entries without a device ID are skipped, so the
                            // other devices still get the update.
                            if (allConnectedDeviceInfo.get(i) != null) {
                                String deviceID = allConnectedDeviceInfo.get(i).getDeviceID();
                                if (deviceID != null) {
                                    Log.d(TAG, "onReceive DATE_CHANGED or TIME_SET. allConnectedDeviceInfo.size() = " + size + ", deviceID = " + deviceID);
                                    TimeJSONReceiver.getInstance().onlySendDateTime(
                                            allConnectedDeviceInfo.get(i).getDeviceID());
                                    TimeJSONReceiver.getInstance().sendTime1224(
                                            allConnectedDeviceInfo.get(i).getDeviceID());

                                    getClockDateString(deviceID);
                                } else {
                                    Log.d(TAG, "mTimeDateLocaleBroadcastReceiver deviceID is null");
                                }
                            } else {
                                Log.d(TAG, "mTimeDateLocaleBroadcastReceiver info is null");
                            }
                        }
                    }
                }
                Log.d(TAG, "sened Date,time data to B");
            } else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                String timezone = intent.getStringExtra("time-zone");
                com.samsung.android.hostmanager.log.Log.d(TAG, "TIMEZONE_CHANGED timezone :" + timezone);
                if (allConnectedDeviceInfo != null) {
                    int size = allConnectedDeviceInfo.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            String deviceID = allConnectedDeviceInfo.get(i).getDeviceID();
                            com.samsung.android.hostmanager.log.Log.d(TAG, "onReceive android.intent.action.TIMEZONE_CHANGED. allConnectedDeviceInfo.size() = " + size + ", deviceID = " + deviceID);
                            // If the broadcast carries no time-zone extra, the overloads without a
                            // time zone are used instead.
                            if (!TextUtils.isEmpty(timezone)) {
                                TimeJSONReceiver.getInstance().sendTimeZone(
                                        allConnectedDeviceInfo.get(i).getDeviceID(), timezone);
                                TimeJSONReceiver.getInstance().onlySendDateTime(
                                        allConnectedDeviceInfo.get(i).getDeviceID(), timezone);
                            } else {
                                TimeJSONReceiver.getInstance().sendTimeZone(
                                        allConnectedDeviceInfo.get(i).getDeviceID());
                                TimeJSONReceiver.getInstance().onlySendDateTime(
                                        allConnectedDeviceInfo.get(i).getDeviceID());
                            }

                            getClockDateString(deviceID);
                        }
                    }
                }
            } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {

                // This Handler is bound to the looper of the thread running onReceive. Each queued
                // message carries one device ID in its Bundle under "DEVICEID".
                Handler h = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Bundle b = (Bundle) msg.obj;
                        String deviceId = b.getString("DEVICEID");

                        Log.d(TAG, "android.intent.action.LOCALE_CHANGED deviceID = " + deviceId);

                        TimeJSONReceiver.getInstance().onlySendLocale(deviceId);

                        //update quick messages locale
                        updateQuickMessagesDbNewLocale(1);
                        updateQuickMessagesDbNewLocale(2);

                        Log.d(TAG, "Sending translated messages to Gear since locale has been changed");
                        sendMessageListToWMS(deviceId);
                    }
                };

                // The LANGUAGE_CHANGING broadcast goes out at once. The per-device locale messages
                // below are delayed by 1000 ms, so they are sent after it.
                BroadcastHelper.sendBroadcast(mContext, new Intent("android.intent.watchmanager.action.LANGUAGE_CHANGING"));

                if (allConnectedDeviceInfo != null) {
                    int size = allConnectedDeviceInfo.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            String deviceID = allConnectedDeviceInfo.get(i).getDeviceID();

                            if (deviceID != null) {
                                Log.d(TAG, "onReceive android.intent.action.LOCALE_CHANGED. allConnectedDeviceInfo.size() = " + size + ", deviceID = " + deviceID);
                                Bundle b = new Bundle();
                                b.putString("DEVICEID", deviceID);
                                Message msg = new Message();
                                msg.obj = b;
                                // Each device gets its own delayed message. With three devices,
                                // three messages fire about 1 s from now.
                                h.sendMessageDelayed(msg, 1000);
                                Log.d(TAG, "String of onGoing notification is chagned.");
                            }
                        }
                    }
                }
                // The device list is fetched again after 1 s, so the date format reaches the
                // devices connected at that moment. This runs even when no device was connected
                // when the broadcast arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "update date format after chnaging locale");
                        ArrayList<DeviceInfo> allConnectedDeviceInfo = startGetAllWearableStatus();
                        if (allConnectedDeviceInfo != null) {
                            int size = allConnectedDeviceInfo.size();
                            if (size > 0) {
                                for (int i = 0; i < size; i++) {
                                    String deviceID = allConnectedDeviceInfo.get(i).getDeviceID();
                                    Log.d(TAG, "onReceive android.intent.action.LOCALE_CHANGED. allConnectedDeviceInfo.size() = " + size + ", deviceID = " + deviceID);
                                    TimeJSONReceiver.getInstance().sendDateFormat(
                                            allConnectedDeviceInfo.get(i).getDeviceID());
                                }
                            }
                        }
                    }
                }, 1000);
            }
        }
    };

    /**
     * BroadcastReceiver for gps and WPS
     */
    private final BroadcastReceiver mGPSChangedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "Broadcast onReceive:" + action);

            JSONObject uiEventMsg;
            ArrayList<DeviceInfo> allConnectedDeviceInfo = startGetAllWearableStatus();

            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                // Devices are told only when the GPS state differs from the cached flag. The flag
                // is updated first, so the message carries the new value.
                if (isGPSEnabled != mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (allConnectedDeviceInfo != null) {
                        int size = allConnectedDeviceInfo.size();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                String deviceID = allConnectedDeviceInfo.get(i).getDeviceID();
                                Log.d(TAG, "onReceive android.intent.action.PROVIDERS_CHANGED. allConnectedDeviceInfo.size() = " + size + ", deviceID = " + deviceID);
                                if (ICHostManager.getInstance() != null) {
                                    // Devices whose connected type is 2 are not sent provider
                                    // changes.
                                    if (ICHostManager.getInstance().getConnectedType(deviceID) != 2) {
                                        uiEventMsg = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_GPS_CHANGED_REQ, deviceID, isGPSEnabled);
                                        JSONSender.getInstance().sendNotSecureMessage(uiEventMsg.toString());
                                    }
                                }
                            }
                        }
                    }
                }
                // The network provider is checked on its own, so one broadcast can send both a GPS
                // and a WPS message.
                if (isWPSEnabled != mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    isWPSEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    if (allConnectedDeviceInfo != null) {
                        int size = allConnectedDeviceInfo.size();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                String deviceID = allConnectedDeviceInfo.get(i).getDeviceID();
                                Log.d(TAG, "onReceive android.intent.action.PROVIDERS_CHANGED. allConnectedDeviceInfo.size() = " + size + ", deviceID = " + deviceID);
                                if (ICHostManager.getInstance() != null) {
                                    if (ICHostManager.getInstance().getConnectedType(deviceID) != 2) {
                                        uiEventMsg = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WPS_CHANGED_REQ, deviceID, isWPSEnabled);
                                        JSONSender.getInstance().sendNotSecureMessage(uiEventMsg.toString());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * BroadcastRecevier for calendar
     */
    private final BroadcastReceiver mCalendarBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent explicitIntent = intent;

            // explicitIntent refers to the received intent itself, so setComponent changes that
            // object. Naming the component makes the broadcast explicit, so the receiver declared
            // in this package gets it.
            explicitIntent.setComponent(new ComponentName(context.getPackageName(),
                    "com.samsung.accessory.saproviders.sacalendar.SACalendarEventsBroadcastReceiver"));
            sendBroadcast(explicitIntent);
            Log.d(TAG, "sent intent : " + explicitIntent.getAction());
        }
    };

    private final BroadcastReceiver mAlarmBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each explicit copy returned for the received alarm intent is sent on its own.
            ArrayList<Intent> intentList = CommonUtils.convertImplicitToExplicitForBroadCast(context, intent);
            for (Intent i : intentList) {
                Log.d(TAG, "onReceive i.action = " + i.getAction());

                sendBroadcast(i);
            }
        }
    };

    private LocationManager mLocationManager;
    private boolean isGPSEnabled;
    private boolean isWPSEnabled;

    private RegistryDbManagerWithProvider provider = null;
    private AppOpsManager mAppOps = null;

    private HMSetupHandler mHMSetupHandler;

    private String tempAddress = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");
        // A restart can deliver a null intent. A connection is started only when the intent names
        // a device address.
        if (intent != null && intent.hasExtra("device_address_to_connect")) {
            String deviceAddressToConnect = intent.getStringExtra("device_address_to_connect");
            Log.d(TAG, "AutoSwitch::HostManager is started. mDeviceAddressToConnect = " + deviceAddressToConnect);
            startManageConnectionInfo(deviceAddressToConnect, 1);
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        com.samsung.android.hostmanager.log.Log.d(TAG, "G1G2switch::IU:: HostManager is onCreate()");
        Log.d(TAG, "HM Created! isDevloperMode() : " + CommonUtils.isDeveloperMode(this));
        mContext = getApplicationContext();

        mWearableConnectionManager = HMApplication.getWearableConnectionMgr();
        mWearableConnectionManager.proxyInit(null, -1);

        Context context = HMApplication.getAppContext();
        if (context != null) {
            mLocationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // The flags start from the current provider state, so the first PROVIDERS_CHANGED
            // broadcast reports only a real change. If the app context is null, both flags stay
            // false.
            isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isWPSEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }

        // The singletons are handed this service before any receiver is registered below, so
        // callbacks that reach them find it already set.
        mIUHostManager = IUHostManager.getInstance();
        mIUHostManager.setHostManager(this);
        mICHostManager.setHostManager(this);
        mNSHostManager.setHostManager(this);

        mHMSetupHandler = HMSetupHandler.getInstance();

        mSettingObserver = new SettingObserver(this);
        registerQConnectReceiver();
        registerTimeDateLocaleChangeReceiver();
        registerGPSChangeReceiver();
        registerCalendarReceiver();
        registerAlarmReceiver();
        registerContentObserver();

        sendStartHostMAnagerServiceBroadcast();

        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI");
            intentFilter.addAction("com.samsung.android.action.HOST_DATA_CLEARED");
            intentFilter.addAction("com.samsung.android.gear2plugin.ACTION_PROVIDER_REINSTALL_START");
            intentFilter.addAction("com.samsung.android.gearOplugin.ACTION_INSTALL_FROM_WEBSTORE");
            intentFilter.addAction("com.samsung.android.app.watchmanager.widget.SAPCONNECT");
            intentFilter.addAction("com.sec.android.fotaprovider.FOTA_BADGECOUNT");
            intentFilter.addAction("com.sec.android.fotaprovider.UPDATE_IN_PROGRESS");
            intentFilter.addAction("com.samsung.android.hostmanager.REQUEST_UPDATE_DB");
            intentFilter.addAction("com.samsung.android.gearOplugin.nomarketapp_exists_device_result");
            intentFilter.addAction("com.samsung.android.gearOplugin.APP_UPDATE_REQUEST");
            // Only broadcasters holding the ACCESS_UNIFIED_HOST_MANAGER permission can deliver
            // these actions.
            mContext.registerReceiver(mReceiver, intentFilter,
                    "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER",
                    null);
        }

        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
            intentFilter.addAction("com.samsung.android.plugin.BACKUP_LOG");
            mContext.registerReceiver(mLogReceiver, intentFilter);
        }


        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            mContext.registerReceiver(mBluetoothReceiver, intentFilter);
        }

        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mNetworkEventReceiver, intentFilter);
        }

        registerConnectedWearableContentObserver(this.getApplicationContext());

        // The registry provider is created only once per service instance.
        if (provider == null) {
            provider = new RegistryDbManagerWithProvider();
        }
        NotificationPackageReceiver.registerReceivers(mContext);

        // The initial connected value is set 1 s after onCreate, on the main thread's handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setInitialConnectedValue(mContext);
            }
        }, 1000);

        // The SPP install request flag is reset to "false" each time the service is created.
        PushServicePrefUtil.setPrefGenericValue(mContext, PushServicePrefUtil.KEY_REQUEST_INSTALL_SPP, "false");
        BroadcastRegister.registerReceivers(getApplicationContext());

        checkAddressDataMigration();

        initCMCSettingListener();
    }

    /**
     * CMC listeners are registered only on Samsung devices running API 30 (R) or later. If init
     * returns false, no listener is added.
     */
    private void initCMCSettingListener() {
        if (SharedCommonUtils.isSamsungDevice()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                mCmcSettingManager = new CmcSettingManager();
                boolean isInit = mCmcSettingManager.init(mContext);
                HMLog.getInstance().i(TAG, "initCMCSettingListener() isInit : " + isInit);
                if (isInit) {
                    mCmcSettingManager.registerListener(mActivationListener);
                    mCmcSettingManager.registerListener(mMessageListener);
                    mCmcSettingManager.registerListener(mWatchListener);
                }
            } else {
                HMLog.getInstance().i(TAG, "initCMCSettingListener() CMC SDK listener will be supported from ROS");
            }
        }
    }

    private void watchSystemAlertWindowPermission() {
        // Watches the overlay permission only on API levels above P. The permission check may post
        // a notification to request it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            SystemAlertListener listener = new SystemAlertListener(getApplicationContext(), "com.samsung.android.gearoplugin");
            mAppOps = (AppOpsManager) getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
            mAppOps.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, null, listener);
            SystemAlertPermission.checkAndRequestPermissionViaNoti(mContext);
        }
    }

    /**
     * Moves every entry in the files directory into a subfolder named after the saved device
     * address.
     */
    private void checkAddressDataMigration() {
        String filePath = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath() + File.separator + "hmStatus";
        File model_name_path = new File(filePath);
        // The migration runs only while the hmStatus file sits directly under the files directory.
        // Once the files have been moved into the address folder, later starts skip this block.
        if (model_name_path.exists()) {
            Log.d(TAG, "checkAddressDataMigration()::model name path is exist.");
            String device_address = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE).getString("DEVICE_ADDRESS", null);
            Log.d(TAG, "checkAddressDataMigration()::device_address = " + device_address);
            // If no device address was saved in bnr_deviceinfo, nothing is moved and the files
            // stay where they are.
            if (device_address == null) {
                return;
            }
            String root_path = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath();
            File source_root = new File(root_path);
            File macaddress_dir = new File(root_path + File.separator + device_address);
            // The target folder is created before the listing, so each renameTo has an existing
            // parent directory to move into.
            if (macaddress_dir.exists() == false) {
                macaddress_dir.mkdirs();
            }

            // listFiles returns null when the path is not a readable directory. In that case
            // nothing is moved.
            File[] source_file_list = source_root.listFiles();
            if (source_file_list != null) {
                for (int i = 0; i < source_file_list.length; i++) {
                    String original_path = source_file_list[i].getAbsolutePath();
                    // String.replace swaps every "files/" in the path for
                    // "files/<device_address>/", so a path such as /data/.../files/hmStatus
                    // becomes /data/.../files/AA:BB:CC:DD:EE:FF/hmStatus. A path holding "files/"
                    // more than once is rewritten at each place.
                    String new_path = original_path.replace("files" + File.separator, "files" + File.separator + device_address + File.separator);
                    Log.i(TAG, "checkAddressDataMigration()::original_path = " + original_path);
                    Log.i(TAG, "checkAddressDataMigration()::::new_path = " + new_path);
                    // The result of renameTo is only logged. A failed move does not stop the loop,
                    // and the file is left in place.
                    Log.i(TAG, "checkAddressDataMigration()::::move = " + source_file_list[i].renameTo(new File(new_path)));
                }
            }

        }
    }

}
