package com.samsung.android.hostmanager.service;

import android.app.AppOpsManager;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import com.samsung.android.cmcsetting.CmcSettingManager;
import com.samsung.android.cmcsetting.listeners.CmcActivationInfoChangedListener;
import com.samsung.android.cmcsetting.listeners.CmcMessageActivationInfoChangedListener;
import com.samsung.android.cmcsetting.listeners.CmcWatchActivationInfoChangedListener;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connection.IWConnectionManager;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.log.LongLifeLogger;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.autoupdate.InstallationQueue;
import com.samsung.android.hostmanager.pm.core.CompanionAppManager;
import com.samsung.android.hostmanager.pm.core.GearPackageManager;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.provider.WingTipSettings;
import com.samsung.android.hostmanager.setting.SettingObserver;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.textinput.SACallRejectTemplateProvider;
import com.samsung.android.hostmanager.textinput.SATextTemplateProvider;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.utils.SendPostRequestForPermission;
import com.samsung.android.uhm.framework.appregistry.RegistryAppsDBManager;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class HostManager extends Service {
    private static final String ACCESS_UNIFIED_HOST_MANAGER_PERM = "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER";
    private static final String PM_TAG = GearPackageManager.class.getSimpleName();
    private static final String QCONNECT_BROADCAST_ACTION_STRING = "com.samsung.android.wearable.launchactivity";
    private static final String TAG = HostManager.class.getSimpleName();
    private static Handler mConnectingHandler = new Handler();
    private Context mContext;
    private final ICHostManager mICHostManager = ICHostManager.getInstance();
    private IUHostManager mIUHostManager;
    private SATextTemplateProvider mSATextTemplateProvider;
    private SACallRejectTemplateProvider mCallRejectTemplateProvider;
    private final NSHostManager mNSHostManager = NSHostManager.getInstance();
    private SettingObserver mSettingObserver;
    private IWConnectionManager mWearableConnectionManager;
    private Cursor templateCursor;
    private AppOpsManager mAppOps = null;
    private HMSetupHandler mHMSetupHandler;
    private CmcSettingManager mCmcSettingManager;
    private LocationManager mLocationManager;
    private boolean isGPSEnabled;
    private boolean isWPSEnabled;
    CmcActivationInfoChangedListener mActivationListener = new CmcActivationInfoChangedListener() {
        public void onChangedCmcActivation() {
            boolean isEnabled = false;
            if (HostManager.this.mCmcSettingManager != null) {
                isEnabled = HostManager.this.mCmcSettingManager.getCmcActivation();
            }
            HMLog.getInstance().d(HostManager.TAG, "onChangedCmcActivation() starts... isEnabled : " + isEnabled);
            if (isEnabled) {
                String deviceid = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                if (!TextUtils.isEmpty(deviceid)) {
                    IUHostManager.getInstance().requestWatchCMCSetting(deviceid, 2, "on");
                }
                Intent intent = new Intent("com.samsung.android.hostmanager.PHONE_CMC_ACTIVATED");
                HostManager.this.mContext.sendBroadcast(intent);
            }
        }
    };
    CmcMessageActivationInfoChangedListener mMessageListener = new CmcMessageActivationInfoChangedListener() {
        public void onChangedCmcMessageActivation() {
            Log.d(HostManager.TAG, "onChangedCmcMessageActivation() called...");
        }
    };
    CmcWatchActivationInfoChangedListener mWatchListener = new CmcWatchActivationInfoChangedListener() {
        public void onChangedWatchActivation() {
            if (HostManager.this.mCmcSettingManager != null) {
                String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                if (!TextUtils.isEmpty(deviceID)) {
                    boolean isEnabled = HostManager.this.mCmcSettingManager.getWatchRegistered(deviceID);
                    HMLog.getInstance().i(HostManager.TAG, "onChangedWatchActivation() isEnabled : " + isEnabled);
                }
            }
        }
    };
    private RegistryDbManagerWithProvider provider = null;
    private final BroadcastReceiver mNetworkEventReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            com.samsung.android.hostmanager.log.Log.d(HostManager.TAG, "mNetworkEventReceiver()::action = " + intent.getAction());
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    if (HostManager.this.isConnected(HostManager.this.getConnectedDeviceId())) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                        NetworkInfo info = connectivityManager.getNetworkInfo(1);
                        String value = PrefUtils.getPreference(context, "is_wifi_monitoring");
                        Log.d(HostManager.TAG, "mNetworkEventReceiver()::is_requested = " + value + ", wifi = " + info.isConnected());
                        if (value != null && !value.isEmpty() && Boolean.valueOf(value).booleanValue() && info.isConnected()) {
                            PrefUtils.updatePreference(HMApplication.getAppContext(), HostManager.this.getConnectedDeviceId(), "is_wifi_monitoring", "false");
                            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WIFI_NETWORK_MONITOR_RES, HostManager.this.getConnectedDeviceId(), info.isConnected());
                            JSONSender.getInstance().sendNotSecureMessage(json.toString());
                            return;
                        }
                        return;
                    }
                    Log.d(HostManager.TAG, "mNetworkEventReceiver()::device is not connected.");
                }
            } else {
                Log.d(HostManager.TAG, "Invalid action.");
            }
        }
    };
    private final BroadcastReceiver mLogReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                Log.w(HostManager.TAG, "LogReceiver : action is null");
            } else if (action.equals("android.intent.action.ACTION_SHUTDOWN") || (action.equals("com.samsung.android.plugin.BACKUP_LOG"))) {
                LongLifeLogger.generateLongLifeLog(context);
            }
        }
    };
    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            com.samsung.android.hostmanager.log.Log.d(HostManager.TAG, "action = " + intent.getAction());
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                    int bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", Integer.MIN_VALUE);
                    Log.d(HostManager.TAG, "CM::BluetoothDevice.ACTION_BOND_STATE_CHANGED...bondState = " + bondState);
                    if (bondState == 10) {
                        String unPairedDeviceAddress = ((BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE")).getAddress();
                        RegistryDbManagerWithProvider rdbManager = new RegistryDbManagerWithProvider();
                        List<DeviceRegistryData> rdd = rdbManager.queryDevicebyDeviceIdRegistryData(unPairedDeviceAddress, context);
                        if (rdd != null && rdd.size() > 0) {
                            int noOfRows = rdbManager.deleteDeviceRegistryDataDeviceID(unPairedDeviceAddress, HostManager.this.mContext);
                            com.samsung.android.hostmanager.log.Log.d(HostManager.TAG, "deleteDeviceRegistryDataDeviceID unPairedDeviceAddress:" + unPairedDeviceAddress + " noOfRows :" + noOfRows);
                        }
                        return;
                    } else if (bondState == 12) {
                        try {
                            BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                            String bondedAddress = device.getAddress();
                            String bondedName = device.getName();
                            String ACModeAddress = null;
                            if (HostManager.this.mWearableConnectionManager != null) {
                                ACModeAddress = HostManager.this.mWearableConnectionManager.getACModeDeviceAddress();
                            }
                            com.samsung.android.hostmanager.log.Log.d(HostManager.TAG, "CM::bondedAddress = " + bondedAddress + ", bondedName = " + bondedName + ", ACModeAddress = " + ACModeAddress);
                            if (bondedAddress != null && bondedAddress.equals(ACModeAddress)) {
                                if (!CommonUtils.isTopActivity(HMApplication.getAppContext(), "HMLaunchActivity") && !CommonUtils.isTopActivity(HMApplication.getAppContext(), "HMRootActivity") && !CommonUtils.isTopActivity(HMApplication.getAppContext(), "HMSecondFragmentActivity") && !CommonUtils.isTopActivity(HMApplication.getAppContext(), HMApplication.getTuhmPackageName())) {
                                    com.samsung.android.hostmanager.log.Log.d(HostManager.TAG, "CM::launchActivity");
                                    new Intent().setFlags(268435456);
                                    Intent intentLaunch = HMApplication.getAppContext().getPackageManager().getLaunchIntentForPackage(HMApplication.getTuhmPackageName());
                                    try {
                                        HMApplication.getAppContext().startActivity(intentLaunch);
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                }
                                com.samsung.android.hostmanager.log.Log.d(HostManager.TAG, "CM::plugin is launched already...");
                                return;
                            }
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            return;
                        }
                    } else {
                        return;
                    }
                }
                Log.d(HostManager.TAG, "Unknown action: " + action);
                return;
            }
            Log.d(HostManager.TAG, "Invalid action.");
        }
    };
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            com.samsung.android.hostmanager.log.Log.d(HostManager.TAG, "action = " + intent.getAction());
            String action = intent.getAction();
            intent.getStringExtra("plugin");
            String connectedDeviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            if (action != null) {
                Log.d(HostManager.TAG, "G1G2switch:: HostManager receive action = " + action);
                if (action.equals("com.samsung.android.action.HOST_DATA_CLEARED")) {
                    ArrayList<ConnectionManagerDeviceInfo> bondedDevices = HostManager.this.startGetConnectedWearableDevices();
                    if (bondedDevices.isEmpty()) {
                        Log.d(HostManager.TAG, "clear::onReceive() list is empty");
                    } else {
                        for (ConnectionManagerDeviceInfo dInfo : bondedDevices) {
                            connectedDeviceID = dInfo.getDeviceAddress();
                            Log.d(HostManager.TAG, "clear::onReceive() connectedDeviceID = " + connectedDeviceID);
                            HostManager.this.startManageConnectionInfo(connectedDeviceID, 2);
                        }
                    }
                } else if (action.equals("com.samsung.android.gear2plugin.ACTION_PROVIDER_REINSTALL_START")) {
                    // Nothing to do for a provider reinstall start.
                } else {
                    if (action.equals("com.samsung.android.gearOplugin.ACTION_INSTALL_FROM_WEBSTORE")) {
                        boolean isDownload = intent.getBooleanExtra("isDownload", false);
                        Log.d(HostManager.TAG, "broadcastreceiver isDownload:" + isDownload);
                        if (isDownload) {
                            String URL = intent.getStringExtra("URL");
                            String fileLength = intent.getStringExtra("fileLength");
                            String appName = intent.getStringExtra("title");
                            String appID = intent.getStringExtra("appID");
                            Log.d(HostManager.TAG, "URL is " + URL);
                            InstallationQueue iQueue = InstallationQueue.getInstance(HMApplication.getAppContext());
                            IWearableApplication iApp = iQueue.getApplicationStubInstance();
                            iApp.setSize(Long.valueOf(fileLength));
                            iApp.setDownloadURL(URL);
                            iApp.setAppName(appName);
                            iApp.setappID(appID);
                            iApp.setFromWhere(1);
                            iApp.setWgtInApk(false);
                            iQueue.addApp(iApp);
                            return;
                        }
                        String CID = intent.getStringExtra("CID");
                        String code = intent.getStringExtra("code");
                        boolean loginRequired = intent.getBooleanExtra("loginRequired", false);
                        SendPostRequestForPermission sender = new SendPostRequestForPermission();
                        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                        String gmState = sender.checkGMStateAndReason(String.valueOf(0), deviceId);
                        if (code == null || Integer.valueOf(gmState).intValue() != 0) {
                            HostManager.this.sendPostRequestForPermissin(CID, loginRequired, code);
                            return;
                        }
                        HostManager.this.sendPermissionForJSONRequest(code, CID, loginRequired);
                        sender.setCode(code);
                        return;
                    } else if (action.equals("com.sec.android.fotaprovider.FOTA_BADGECOUNT")) {
                        Log.d(HostManager.TAG, "Update FOTA badge ");
                        HostManager.this.updateFOTABadgecount(intent.getIntExtra("badge_count", 0));
                        return;
                    } else if (action.equals("com.sec.android.fotaprovider.UPDATE_IN_PROGRESS")) {
                        PrefUtils.setPreferenceWithFilename(HostManager.this.mContext, "", "hm_common_temp_pref", "fota_install_now", "true");
                        Intent i = new Intent();
                        i.setAction("com.samsung.android.hostmanager.FOTA_UPDATE_IN_PROGRESS");
                        BroadcastHelper.sendBroadcast(HostManager.this.mContext, i);
                        Log.d(HostManager.TAG, "FOTA upgrade is on progressing, change the update cancel count to MAX value (critical update case)");
                        new RegistryAppsDBManager().updateAppUpdateCancelCount("com.samsung.android.gearoplugin", 32767, HMApplication.getAppContext());
                        return;
                    } else if (action.equals("com.samsung.android.hostmanager.REQUEST_UPDATE_DB")) {
                        HostManager.this.setDeviceDBWithConnectedDevice(context, intent);
                        return;
                    } else if (action.equals("com.samsung.android.gearOplugin.nomarketapp_exists_device_result")) {
                        Log.d(HostManager.TAG, "intent : com.samsung.android.gearOplugin.nomarketapp_exists_device_result");
                        IPackageManager pm = HostManager.this.getPackageManager(connectedDeviceID);
                        String filePath = intent.getStringExtra("filePath");
                        String pkgName = intent.getStringExtra("packageName");
                        String appName2 = intent.getStringExtra("appName");
                        if (pm == null) {
                            Log.d(HostManager.TAG, "Companion app result from gear: pm is null");
                        } else if (PMUtils.checkUnknownSourceInDevice(HostManager.this.mContext)) {
                            if (filePath != null) {
                                pm.getInstallRequestManager().installProviderApk(filePath);
                                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), connectedDeviceID, "tempFileForGearCompanionApp", pkgName, appName2);
                                return;
                            }
                            Log.d(HostManager.TAG, "Companion app result from gear: filePath is null.");
                            CompanionAppManager.getInstance().removeApkFile(HostManager.this.mContext, pkgName);
                        } else {
                            Log.d(HostManager.TAG, "Companion app result from gear: user doesn't check unknownSource. still disable.");
                            CompanionAppManager.getInstance().removeApkFile(HostManager.this.mContext, pkgName);
                            return;
                        }
                    } else if (action.equals("com.samsung.android.gearOplugin.APP_UPDATE_REQUEST")) {
                        InstallationQueue iQueue2 = InstallationQueue.getInstance(HMApplication.getAppContext());
                        IWearableApplication iApp2 = iQueue2.getApplicationStubInstance();
                        String packageName = intent.getStringExtra("packageName");
                        Log.d(HostManager.TAG, "packageName - " + packageName);
                        IPackageManager pm2 = HostManager.this.getPackageManager(connectedDeviceID);
                        String appName2 = null;
                        if (pm2 != null) {
                            appName2 = pm2.getAppNameFromPackageName(packageName);
                        }
                        if (appName2 != null) {
                            iApp2.setAppName(appName2);
                        } else {
                            iApp2.setAppName(packageName);
                        }
                        iApp2.setPackageName(packageName);
                        iApp2.setFromWhere(6);
                        iApp2.setWgtInApk(false);
                        iQueue2.addApp(iApp2);
                        return;
                    } else {
                        Log.d(HostManager.TAG, "Unknown action: " + action);
                        return;
                    }
                }
            } else {
                Log.d(HostManager.TAG, "Invalid action.");
            }
        }
    };
    private final ContentObserver connectedWearableContentObserver = new ContentObserver(null) {
        public void onChange(boolean selfChange) {
            Log.d(HostManager.TAG, "connectedWearableContentObserver :: onChange = " + selfChange);
            String connectedWearable = null;
            if (Build.VERSION.SDK_INT > 30) {
                try {
                    connectedWearable = WingTipSettings.getString(HostManager.this.getContentResolver(), "connected_wearable");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Build.VERSION.SDK_INT >= 23) {
                try {
                    if (SharedCommonUtils.isSamsungDevice()) {
                        connectedWearable = Settings.System.getString(HostManager.this.getContentResolver(), "connected_wearable");
                    } else {
                        connectedWearable = com.samsung.android.hostmanager.provider.Settings.System.getString(HostManager.this.getApplicationContext(), "connected_wearable");
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else {
                try {
                    connectedWearable = Settings.System.getString(HostManager.this.getContentResolver(), "connected_wearable");
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            Log.d("CrossConnection", "Connected wearable : " + connectedWearable);
            if (!(connectedWearable == null || connectedWearable.length() <= 0 || connectedWearable.toLowerCase().contains("gear") || connectedWearable.toLowerCase().contains("galaxy"))) {
                ArrayList<ConnectionManagerDeviceInfo> bondedWearableDevices = HostManager.this.startGetAllBondedWearableDevices();
                if (bondedWearableDevices != null) {
                    for (ConnectionManagerDeviceInfo info : bondedWearableDevices) {
                        if (HostManager.this.isConnected(info.getDeviceAddress())) {
                            Log.d(HostManager.TAG, "Another device trying to connect. [" + info.getDeviceAddress() + "] is disconnecting.");
                            HostManager.this.startManageConnectionInfo(info.getDeviceAddress(), 2);
                        }
                    }
                }
            }
            if ("Wingtip".equals(connectedWearable)) {
                HostManager.this.mWearableConnectionManager.shutdown();
            }
            super.onChange(selfChange);
        }
    };
}
