/*
 * Android Service that works as the phone-side hub for connected wearables. onCreate sets up the
 * wearable connection manager, the IU, IC and NS binder facades, several broadcast receivers,
 * content observers and CMC listeners, and onDestroy removes most of them again. Binder clients
 * reach the facades through onBind by action string, and the facades call back into the public
 * methods here. Most of those methods either look up a per-device manager (setup, package,
 * backup/restore, status) and forward the request, or build a JSON message and hand it to
 * JSONSender. Phone events such as time, locale, location-provider, Bluetooth bond and
 * connectivity changes become messages for each connected device, and many failures are only
 * printed or logged, so callers get null, false, -1 or nothing instead of an exception.
 */
package com.samsung.android.hostmanager.service;

import com.samsung.android.hostmanager.eSimManager.ESimJSONSender;
import android.app.AppOpsManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;
import com.google.firebase.FirebaseApp;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.cmcsetting.CmcSettingManager;
import com.samsung.android.cmcsetting.listeners.CmcActivationInfoChangedListener;
import com.samsung.android.cmcsetting.listeners.CmcMessageActivationInfoChangedListener;
import com.samsung.android.cmcsetting.listeners.CmcWatchActivationInfoChangedListener;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.aidl.Accessibility;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.AppsSetting;
import com.samsung.android.hostmanager.aidl.BackupInfo;
import com.samsung.android.hostmanager.aidl.BatteryCardBatteryInformation;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.DisplaySetting;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.HideAppsSetup;
import com.samsung.android.hostmanager.aidl.HistoryInfo;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.aidl.QuickSettingItem;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.aidl.TTSSettings;
import com.samsung.android.hostmanager.aidl.TTSSetup;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.aidl.WatchfaceSetting;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableConnectInfo;
import com.samsung.android.hostmanager.aidl.WearableRamCleanedInfo;
import com.samsung.android.hostmanager.aidl.WearableRamUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableSmartManagerInfo;
import com.samsung.android.hostmanager.aidl.WearableStatusInfo;
import com.samsung.android.hostmanager.aidl.WidgetOrderList;
import com.samsung.android.hostmanager.br.BackupRestoreUtils;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.bugreport.BugReportManager;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.connection.IWConnectionManager;
import com.samsung.android.hostmanager.connection.WearableConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.iface.ScmWearableDevice;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.exception.InvalidBTAddressException;
import com.samsung.android.hostmanager.jsoncontroller.AppsDataJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.CFJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.ClockSettingsJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.ConnectionExchangeJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.HomeScreenJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.IConnectionExchangeJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.IMEJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.PushJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.SAJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.SendLogConnectionSetting;
import com.samsung.android.hostmanager.jsoncontroller.SettingsJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.TimeJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.WatchFaceJSONReceiver;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.log.GSIMLogger;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.log.LongLifeLogger;
import com.samsung.android.hostmanager.manager.DeviceManager;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.Watchfaces;
import com.samsung.android.hostmanager.notification.NotificationPackageReceiver;
import com.samsung.android.hostmanager.pm.applicationtip.GearFotaUpdateTipSettings;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateControllerFactory;
import com.samsung.android.hostmanager.pm.autoupdate.InstallationQueue;
import com.samsung.android.hostmanager.pm.core.CompanionAppManager;
import com.samsung.android.hostmanager.pm.core.GearPackageManager;
import com.samsung.android.hostmanager.pm.core.UninstallQueue;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.provider.WingTipSettings;
import com.samsung.android.hostmanager.pushService.PushServicePrefUtil;
import com.samsung.android.hostmanager.service.samsungaccount.RemoteConnSettingManager;
import com.samsung.android.hostmanager.service.samsungaccount.SAResponseManager;
import com.samsung.android.hostmanager.service.samsungaccount.SamsungAccountController;
import com.samsung.android.hostmanager.service.samsungaccount.SamsungAccountDataDeliverer;
import com.samsung.android.hostmanager.service.wifiapcollector.WifiAPCollectorFactory;
import com.samsung.android.hostmanager.setting.SettingManager;
import com.samsung.android.hostmanager.setting.SettingObserver;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.sharedlib.permission.SystemAlertListener;
import com.samsung.android.hostmanager.sharedlib.permission.SystemAlertPermission;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.REQUEST_MODE;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.SERVICE_ID;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountData;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.textinput.SACallRejectTemplateProvider;
import com.samsung.android.hostmanager.textinput.SATextTemplateProvider;
import com.samsung.android.hostmanager.textinput.datamodel.SACallRejectJSonTableModel;
import com.samsung.android.hostmanager.textinput.datamodel.SACallRejectJSonTableModelPOP;
import com.samsung.android.hostmanager.textinput.datamodel.SATextTemplateJSonTableModel;
import com.samsung.android.hostmanager.textinput.datamodel.SATextTemplateJSonTableModelPOP;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.utils.SendPostRequestForPermission;
import com.samsung.android.sdk.smp.Smp;
import com.samsung.android.sdk.smp.SmpAppFilter;
import com.samsung.android.sdk.smp.SmpConstants;
import com.samsung.android.sdk.smp.SmpException;
import com.samsung.android.uhm.framework.appregistry.BaseContentProvider;
import com.samsung.android.uhm.framework.appregistry.RegistryAppsDBManager;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Long-lived service that registers the receivers and observers linking phone events to connected
 * wearables. It relays time, locale and location changes to each connected device.
 *
 * Service that forwards requests for a connected wearable to the connection manager, the
 * per-device setup managers and the package managers.
 *
 * Service-side entry points for one device's setup lists, looked up by device ID through its
 * SetupManager. The set methods hand the new list to the manager and then write it to XML. Every
 * failure is only logged or printed, so callers never see an error.
 *
 * This Android service takes requests from the app side and forwards them to the wearable, either
 * directly through JSONSender or through the per-feature JSON receivers.
 *
 * Service facade that routes requests from the app side to the device-facing controllers for
 * watch-face settings, account tokens, remote connection settings, backup/restore and EULA. It
 * also answers connection-state queries through the wearable connection manager.
 *
 * This service sends wearable status and cleaning requests as non-secure JSON messages through
 * JSONSender. It also forwards the matching result objects to mIUHostManager and prints watch
 * details on dump.
 */
public class HostManager extends Service {
    /**
     * Permission name string. The same literal is passed as the broadcast permission when
     * mReceiver is registered in onCreate, so only senders holding this permission can reach that
     * receiver.
     */
    private static final String ACCESS_UNIFIED_HOST_MANAGER_PERM = "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER";
    /**
     * Tag for package-install log lines, taken from GearPackageManager's simple name so these
     * lines carry the package manager's tag while the message text is prefixed with this class's
     * TAG.
     */
    private static final String PM_TAG = GearPackageManager.class.getSimpleName();
    /**
     * Launch-activity action. registerQConnectReceiver and mHMQConnectBroadcastReceiver use the
     * same literal, so a change here must be made in both places to keep them matching.
     */
    private static final String QCONNECT_BROADCAST_ACTION_STRING = "com.samsung.android.wearable.launchactivity";

    private static final String TAG = HostManager.class.getSimpleName();
    /**
     * Static handler shared by every instance. isConnected posts a one-minute delayed task on it
     * to clear a socket's connecting flag. It is built with the no-argument Handler constructor at
     * class load, so it uses the looper of whichever thread first loads this class.
     */
    private static Handler mConnectingHandler = new Handler();
    /**
     * Application context set in onCreate. Receivers registered on it in onCreate are unregistered
     * on it in unregisterReceivers; registering and unregistering must use the same context
     * object.
     */
    private Context mContext;

    /**
     * Process-wide IC facade. onCreate hands it this service; startGetAllWearableStatus,
     * startGetWearableStatus and startGetHostStatus read device status through it.
     */
    private final ICHostManager mICHostManager = ICHostManager.getInstance();
    /**
     * IU facade, set in onCreate. Result callbacks such as battery, RAM and smart-manager info are
     * forwarded to it for the app side.
     */
    private IUHostManager mIUHostManager = null;
    /**
     * Text-template provider. Each template method creates a new instance before querying, so this
     * field holds whichever instance was created last.
     */
    private SATextTemplateProvider mSATextTemplateProvider;
    /**
     * Call-reject template provider, recreated by each template method in the same way as the
     * text-template provider.
     */
    private SACallRejectTemplateProvider mCallRejectTemplateProvider;

    /**
     * NS facade; onCreate hands it this service and onBind returns its binder for the
     * NSHostManager action.
     */
    private final NSHostManager mNSHostManager = NSHostManager.getInstance();

    /**
     * Observer for the zen-mode settings. onCreate creates it before registerContentObserver runs,
     * so that method finds it non-null and registers this instance.
     */
    private SettingObserver mSettingObserver;

    // SCS, BT Connection manager
    private IWConnectionManager mWearableConnectionManager = null;
    /**
     * Single cursor shared by all template methods. Each one calls closeTemplateCursor first,
     * which closes and nulls it, so at most one template query stays open; onDestroy closes the
     * last one.
     */
    private Cursor templateCursor;
    /**
     * Set only by watchSystemAlertWindowPermission, which registers the overlay-permission
     * listener on it.
     */
    private AppOpsManager mAppOps = null;

    /**
     * Listener installed on every backup/restore and package manager returned by getBnRManager and
     * getPackageManager; it is set again on each lookup.
     */
    private HMSetupHandler mHMSetupHandler;

    /**
     * Non-null only after initCMCSettingListener created it. The CMC listeners check it for null
     * before use, and onDestroy unregisters, deinitialises and nulls it.
     */
    private CmcSettingManager mCmcSettingManager;

    /**
     * Set in onCreate only when the application context is available; the GPS receiver reads
     * provider states from it.
     */
    private LocationManager mLocationManager;
    /**
     * Last GPS provider state seen. onCreate seeds it and mGPSChangedBroadcastReceiver compares
     * against it, so a message is sent only when the state actually flips.
     */
    private boolean isGPSEnabled;
    /**
     * Last network-location provider state seen, kept and compared the same way as isGPSEnabled.
     */
    private boolean isWPSEnabled;
    /**
     * Reacts to a CMC activation change. When the manager reports activation on, it asks the
     * connected "Gear" device (if any) to turn its watch CMC setting on with type 2 and value
     * "on", then broadcasts PHONE_CMC_ACTIVATED even when no device is connected. When activation
     * is off, or the manager is null, it only logs.
     */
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

    /**
     * Message-activation listener; it only logs the callback and takes no other action.
     */
    CmcMessageActivationInfoChangedListener mMessageListener = new CmcMessageActivationInfoChangedListener() {
        @Override
        public void onChangedCmcMessageActivation() {
            Log.d(TAG, "onChangedCmcMessageActivation() called...");
        }
    };
    /**
     * Reads whether the connected "Gear" device is registered for watch CMC and logs the result.
     * Nothing happens when no device ID is found or the manager is null.
     */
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

    /**
     * Registry helper used by getConnectedByDeviceID and getDeviceRegistryDataByDeviceId. It is
     * created in onCreate when still null, so those two methods require onCreate to have run.
     */
    private RegistryDbManagerWithProvider provider = null;
    /**
     * Handles connectivity changes while the "Gear" device is connected. It reads the Wi-Fi
     * network info (network type 1 is ConnectivityManager.TYPE_WIFI) and answers a pending Wi-Fi
     * monitor request once Wi-Fi is up.
     */
    private final BroadcastReceiver mNetworkEventReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            com.samsung.android.hostmanager.log.Log.d(HostManager.TAG, "mNetworkEventReceiver()::action = " + intent.getAction());
            String action = intent.getAction();
            if (action != null) {
                // Only connectivity changes are acted on; any other non-null action falls through
                // without a log.
                if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    if (HostManager.this.isConnected(HostManager.this.getConnectedDeviceId())) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                        NetworkInfo info = connectivityManager.getNetworkInfo(1);
                        String value = PrefUtils.getPreference(context, "is_wifi_monitoring");
                        Log.d(HostManager.TAG, "mNetworkEventReceiver()::is_requested = " + value + ", wifi = " + info.isConnected());
                        // The preference is stored as a string; Boolean.valueOf gives true only
                        // for "true" in any case, so null, empty or "false" skip the reply.
                        // Example: value "TRUE" and Wi-Fi connected writes "false" for the
                        // connected device, then sends MGR_WIFI_NETWORK_MONITOR_RES with true.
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
    /**
     * Writes the long-life log when the phone shuts down or when a BACKUP_LOG broadcast arrives; a
     * null action is only logged.
     */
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
    /**
     * Reacts to Bluetooth bond changes. On unbonding it removes the device's registry rows; on
     * bonding it launches the plugin app when the bonded device is the one the connection manager
     * holds in AC mode. Other bond states are ignored.
     */
    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            com.samsung.android.hostmanager.log.Log.d(HostManager.TAG, "action = " + intent.getAction());
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                    // Integer.MIN_VALUE as default matches no bond state, so an intent without the
                    // extra falls to the silent return at the end.
                    int bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", Integer.MIN_VALUE);
                    Log.d(HostManager.TAG, "CM::BluetoothDevice.ACTION_BOND_STATE_CHANGED...bondState = " + bondState);
                    if (bondState == BluetoothDevice.BOND_NONE) {
                        String unPairedDeviceAddress = ((BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE")).getAddress();
                        RegistryDbManagerWithProvider rdbManager = new RegistryDbManagerWithProvider();
                        List<DeviceRegistryData> rdd = rdbManager.queryDevicebyDeviceIdRegistryData(unPairedDeviceAddress, context);
                        // Rows are deleted only when the query found at least one, so unbonding a
                        // device that was never registered only logs the action.
                        if (rdd != null && rdd.size() > 0) {
                            int noOfRows = rdbManager.deleteDeviceRegistryDataDeviceID(unPairedDeviceAddress, HostManager.this.mContext);
                            com.samsung.android.hostmanager.log.Log.d(HostManager.TAG, "deleteDeviceRegistryDataDeviceID unPairedDeviceAddress:" + unPairedDeviceAddress + " noOfRows :" + noOfRows);
                        }
                        return;
                    } else if (bondState == BluetoothDevice.BOND_BONDED) {
                        try {
                            BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                            String bondedAddress = device.getAddress();
                            String bondedName = device.getName();
                            String ACModeAddress = null;
                            if (HostManager.this.mWearableConnectionManager != null) {
                                ACModeAddress = HostManager.this.mWearableConnectionManager.getACModeDeviceAddress();
                            }
                            com.samsung.android.hostmanager.log.Log.d(HostManager.TAG, "CM::bondedAddress = " + bondedAddress + ", bondedName = " + bondedName + ", ACModeAddress = " + ACModeAddress);
                            // equals on the bonded address returns false when ACModeAddress is
                            // null, so with no connection manager or no AC-mode device nothing is
                            // launched.
                            if (bondedAddress != null && bondedAddress.equals(ACModeAddress)) {
                                // All four checks must fail to launch: the plugin is started only
                                // when none of the three host activities and not the plugin
                                // package itself is on top.
                                if (!CommonUtils.isTopActivity(HMApplication.getAppContext(), "HMLaunchActivity") && !CommonUtils.isTopActivity(HMApplication.getAppContext(), "HMRootActivity") && !CommonUtils.isTopActivity(HMApplication.getAppContext(), "HMSecondFragmentActivity") && !CommonUtils.isTopActivity(HMApplication.getAppContext(), HMApplication.getTuhmPackageName())) {
                                    com.samsung.android.hostmanager.log.Log.d(HostManager.TAG, "CM::launchActivity");
                                    new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Starts the plugin package's launch intent from the
                                    // application context; any exception from starting it is
                                    // printed and the receiver returns.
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
    /**
     * Main receiver for host-manager actions, registered with ACCESS_UNIFIED_HOST_MANAGER
     * permission. It resolves the connected "Gear" device ID up front for the companion-app and
     * update branches. Actions in the filter without a branch here, such as
     * ACTION_PLUGIN_CHANGE_NOTI and SAPCONNECT, end in the unknown-action log.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            com.samsung.android.hostmanager.log.Log.d(HostManager.TAG, "action = " + intent.getAction());
            String action = intent.getAction();
            intent.getStringExtra("plugin");
            String connectedDeviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            if (action != null) {
                Log.d(HostManager.TAG, "G1G2switch:: HostManager receive action = " + action);
                // Host data cleared: every device in startGetConnectedWearableDevices is
                // disconnected with conntype 2; an empty list only logs.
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
                    // Install from web store. With isDownload true a download stub is queued with
                    // URL, size, name and ID, marked fromWhere 1 and not a WGT in APK. fileLength
                    // must be a decimal string for Long.valueOf.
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
                        // Permission path when isDownload is false. A null code or a non-zero GM
                        // state sends the permission POST request; otherwise the JSON permission
                        // request is sent and the code kept on the sender. Example: code "x" with
                        // gmState "0" takes the JSON path, while gmState "1" takes the POST path.
                        // gmState must be a decimal string for Integer.valueOf.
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
    /**
     * Watches "connected_wearable". It reads the value from the same store the observer was
     * registered on: WingTipSettings above API 30, system or app-provider settings on API 23 to 30
     * depending on SharedCommonUtils.isSamsungDevice(), system settings below 23. Read errors are
     * printed and leave the value null.
     */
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
            // A non-empty value containing neither "gear" nor "galaxy" in any case makes every
            // bonded device that isConnected reports as connected disconnect with conntype 2.
            // Example: "Band" disconnects; "MyGear" does not; null or "" does nothing.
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
            // An exact "Wingtip" value shuts the connection manager down; this is checked after,
            // not instead of, the disconnect step above.
            if ("Wingtip".equals(connectedWearable)) {
                HostManager.this.mWearableConnectionManager.shutdown();
            }
            super.onChange(selfChange);
        }
    };

    /**
     * Relays the launch-activity broadcast to the plugin as
     * "com.samsung.android.plugin.launchactivity", copying all extras and the deviceid. An intent
     * without extras is dropped with a log.
     */
    private final BroadcastReceiver mHMQConnectBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null && action.equals("com.samsung.android.wearable.launchactivity")) {
                Bundle bundle = intent.getExtras();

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
        // Handles date, time, time-zone and locale changes. The connected-device list is taken
        // once at the start; each branch walks it and sends the matching time or locale data to
        // every device.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            com.samsung.android.hostmanager.log.Log.d(TAG, "Broadcast onReceive:" + action);

            // Null when mICHostManager is null; every branch checks for null before using it.
            ArrayList<DeviceInfo> allConnectedDeviceInfo = startGetAllWearableStatus();

            if (Intent.ACTION_DATE_CHANGED.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)) {
                TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                int callState = telephony.getCallState();
                // An active or ringing call returns before any device is touched, so date/time
                // sync waits for the next broadcast. Idle or any other call state goes on to sync.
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
                            // Null entries and null device IDs are skipped with a log, so one bad
                            // entry does not stop the others.
                            if (allConnectedDeviceInfo.get(i) != null) {
                                String deviceID = allConnectedDeviceInfo.get(i).getDeviceID();
                                if (deviceID != null) {
                                    Log.d(TAG, "onReceive DATE_CHANGED or TIME_SET. allConnectedDeviceInfo.size() = " + size + ", deviceID = " + deviceID);
                                    TimeJSONReceiver.getInstance().onlySendDateTime(
                                            allConnectedDeviceInfo.get(i).getDeviceID());
                                    TimeJSONReceiver.getInstance().sendTime1224(
                                            allConnectedDeviceInfo.get(i).getDeviceID());

                                    // After date, time and 12/24 format are sent, the device is
                                    // asked for its clock date string.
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
                            // With a zone name in the intent the zone is sent explicitly; an empty
                            // or missing extra uses the overloads without a zone argument.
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

                // Built with the no-argument constructor inside onReceive, so it uses the looper
                // of the thread running onReceive. Each message carries a Bundle holding one
                // DEVICEID.
                Handler h = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Bundle b = (Bundle) msg.obj;
                        String deviceId = b.getString("DEVICEID");

                        Log.d(TAG, "android.intent.action.LOCALE_CHANGED deviceID = " + deviceId);

                        // Per device: send locale, rewrite both template tables for the new locale
                        // (type 1 is text templates, 2 is call reject), then send both lists. With
                        // two devices the tables are rewritten twice, once per message.
                        TimeJSONReceiver.getInstance().onlySendLocale(deviceId);

                        //update quick messages locale
                        updateQuickMessagesDbNewLocale(1);
                        updateQuickMessagesDbNewLocale(2);

                        Log.d(TAG, "Sending translated messages to Gear since locale has been changed");
                        sendMessageListToWMS(deviceId);
                    }
                };

                // Sent before any delayed work, so listeners see LANGUAGE_CHANGING before any
                // device is updated.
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
                                // Each device's locale update runs one second after this
                                // broadcast.
                                h.sendMessageDelayed(msg, 1000);
                                Log.d(TAG, "String of onGoing notification is chagned.");
                            }
                        }
                    }
                }
                // Separate date-format update, also one second later. It reads the device list
                // again when it runs, so it reflects the devices connected at that moment.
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
        // Sends location-provider changes to devices. GPS and network-provider states are each
        // compared with the cached flags and checked separately, so one broadcast can send both
        // messages. Example: GPS turns on while network is unchanged, so only MGR_GPS_CHANGED_REQ
        // goes out.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "Broadcast onReceive:" + action);

            JSONObject uiEventMsg;
            ArrayList<DeviceInfo> allConnectedDeviceInfo = startGetAllWearableStatus();

            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                if (isGPSEnabled != mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (allConnectedDeviceInfo != null) {
                        int size = allConnectedDeviceInfo.size();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                String deviceID = allConnectedDeviceInfo.get(i).getDeviceID();
                                Log.d(TAG, "onReceive android.intent.action.PROVIDERS_CHANGED. allConnectedDeviceInfo.size() = " + size + ", deviceID = " + deviceID);
                                if (ICHostManager.getInstance() != null) {
                                    // Devices whose ICHostManager connected type is 2 get no GPS
                                    // message; all others get the new state.
                                    if (ICHostManager.getInstance().getConnectedType(deviceID) != 2) {
                                        uiEventMsg = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_GPS_CHANGED_REQ, deviceID, isGPSEnabled);
                                        JSONSender.getInstance().sendNotSecureMessage(uiEventMsg.toString());
                                    }
                                }
                            }
                        }
                    }
                }
                if (isWPSEnabled != mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    isWPSEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    if (allConnectedDeviceInfo != null) {
                        int size = allConnectedDeviceInfo.size();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                String deviceID = allConnectedDeviceInfo.get(i).getDeviceID();
                                Log.d(TAG, "onReceive android.intent.action.PROVIDERS_CHANGED. allConnectedDeviceInfo.size() = " + size + ", deviceID = " + deviceID);
                                if (ICHostManager.getInstance() != null) {
                                    // Same rule for the network-provider message: connected type 2
                                    // is skipped.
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
        // Turns the received broadcast into an explicit one for the in-package calendar receiver
        // component. setComponent changes the received Intent itself, which is then resent.
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent explicitIntent = intent;

            explicitIntent.setComponent(new ComponentName(context.getPackageName(),
                    "com.samsung.accessory.saproviders.sacalendar.SACalendarEventsBroadcastReceiver"));
            sendBroadcast(explicitIntent);
            Log.d(TAG, "sent intent : " + explicitIntent.getAction());
        }
    };

    /**
     * CommonUtils turns the alarm broadcast into explicit intents and each one is resent, so
     * in-package receivers get every copy.
     */
    private final BroadcastReceiver mAlarmBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Intent> intentList = CommonUtils.convertImplicitToExplicitForBroadCast(context, intent);
            for (Intent i : intentList) {
                Log.d(TAG, "onReceive i.action = " + i.getAction());

                sendBroadcast(i);
            }
        }
    };

    /**
     * Address last handed to the one-minute connecting-flag reset in isConnected. The runnable
     * reads this field when it runs, so a later isConnected call for another address changes which
     * socket an earlier pending reset clears.
     */
    private String tempAddress = null;

    /**
     * A start intent carrying device_address_to_connect triggers a connect with conntype 1.
     * START_NOT_STICKY tells the system not to recreate the service after it is killed unless new
     * start intents are pending.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");
        if (intent != null && intent.hasExtra("device_address_to_connect")) {
            String deviceAddressToConnect = intent.getStringExtra("device_address_to_connect");
            Log.d(TAG, "AutoSwitch::HostManager is started. mDeviceAddressToConnect = " + deviceAddressToConnect);
            startManageConnectionInfo(deviceAddressToConnect, 1);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Startup order matters: the connection manager and facades are set before the receivers,
        // so callbacks arriving right after registration find them ready.
        com.samsung.android.hostmanager.log.Log.d(TAG, "G1G2switch::IU:: HostManager is onCreate()");
        Log.d(TAG, "HM Created! isDevloperMode() : " + CommonUtils.isDeveloperMode(this));
        mContext = getApplicationContext();

        // proxyInit runs before any receiver or facade can query the connection manager.
        mWearableConnectionManager = HMApplication.getWearableConnectionMgr();
        mWearableConnectionManager.proxyInit(null, -1);

        // Location state is read only when the application context exists; the two flags seed the
        // comparison in mGPSChangedBroadcastReceiver.
        Context context = HMApplication.getAppContext();
        if (context != null) {
            mLocationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isWPSEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }

        // The three facades receive this service before any receiver is registered, so calls
        // through them reach a set-up service.
        mIUHostManager = IUHostManager.getInstance();
        mIUHostManager.setHostManager(this);
        mICHostManager.setHostManager(this);
        mNSHostManager.setHostManager(this);

        mHMSetupHandler = HMSetupHandler.getInstance();

        // Created before registerContentObserver runs, so that method registers this instance
        // instead of building its own.
        mSettingObserver = new SettingObserver(this);
        registerQConnectReceiver();
        registerTimeDateLocaleChangeReceiver();
        registerGPSChangeReceiver();
        registerCalendarReceiver();
        registerAlarmReceiver();
        registerContentObserver();

        // Announces the service start to installed listeners.
        sendStartHostMAnagerServiceBroadcast();

        {
            // Filter for mReceiver. Some actions here have no branch in mReceiver and only reach
            // its unknown-action log. The permission argument limits senders to apps holding
            // ACCESS_UNIFIED_HOST_MANAGER.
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
            mContext.registerReceiver(mReceiver, intentFilter,
                    "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER",
                    null);
        }

        {
            // Log receiver is registered without a permission, so any sender can trigger a
            // long-life log write.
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

        // Registered through the encryption context's resolver; onDestroy unregisters it through
        // the same kind of resolver.
        registerConnectedWearableContentObserver(this.getApplicationContext());

        // Created only when still null, so getConnectedByDeviceID and
        // getDeviceRegistryDataByDeviceId can use it after onCreate.
        if (provider == null) {
            provider = new RegistryDbManagerWithProvider();
        }
        NotificationPackageReceiver.registerReceivers(mContext);

        // Runs setInitialConnectedValue one second later on the main looper, after the connection
        // manager proxy has been initialised above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setInitialConnectedValue(mContext);
            }
        }, 1000);

        // Resets the SPP install request flag to "false" on every start.
        PushServicePrefUtil.setPrefGenericValue(mContext, PushServicePrefUtil.KEY_REQUEST_INSTALL_SPP, "false");
        BroadcastRegister.registerReceivers(getApplicationContext());

        // Moves legacy per-device files into an address folder when old data is found; see
        // checkAddressDataMigration.
        checkAddressDataMigration();

        initCMCSettingListener();
    }

    /**
     * Registers the three CMC listeners only when SharedCommonUtils.isSamsungDevice() is true, the
     * API level is R or higher, and CmcSettingManager.init succeeds. Below R it only logs; on
     * other devices it does nothing and mCmcSettingManager stays null.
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

    /**
     * On API levels above P, starts watching the overlay-permission app-op with a listener for the
     * plugin package and asks for the permission through a notification. It stores the
     * AppOpsManager in mAppOps.
     */
    private void watchSystemAlertWindowPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            SystemAlertListener listener = new SystemAlertListener(getApplicationContext(), "com.samsung.android.gearoplugin");
            mAppOps = (AppOpsManager) getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
            mAppOps.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, null, listener);
            SystemAlertPermission.checkAndRequestPermissionViaNoti(mContext);
        }
    }

    /**
     * Migrates per-device files. Runs only when "hmStatus" exists in the encrypted files folder
     * and bnr_deviceinfo holds DEVICE_ADDRESS. Each entry of the files folder is renamed into a
     * subfolder named by the address, and each move's result is logged.
     */
    private void checkAddressDataMigration() {
        String filePath = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath() + File.separator + "hmStatus";
        File model_name_path = new File(filePath);
        if (model_name_path.exists()) {
            Log.d(TAG, "checkAddressDataMigration()::model name path is exist.");
            String device_address = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE).getString("DEVICE_ADDRESS", null);
            Log.d(TAG, "checkAddressDataMigration()::device_address = " + device_address);
            if (device_address == null) {
                return;
            }
            String root_path = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath();
            File source_root = new File(root_path);
            File macaddress_dir = new File(root_path + File.separator + device_address);
            if (macaddress_dir.exists() == false) {
                macaddress_dir.mkdirs();
            }

            File[] source_file_list = source_root.listFiles();
            if (source_file_list != null) {
                for (int i = 0; i < source_file_list.length; i++) {
                    String original_path = source_file_list[i].getAbsolutePath();
                    // Inserts the address after "files/". Example: ".../files/clocklist.xml" with
                    // address "AA:BB" becomes ".../files/AA:BB/clocklist.xml". Because "hmStatus"
                    // itself is moved, the next start no longer finds it at the root and skips
                    // migration.
                    String new_path = original_path.replace("files" + File.separator, "files" + File.separator + device_address + File.separator);
                    Log.i(TAG, "checkAddressDataMigration()::original_path = " + original_path);
                    Log.i(TAG, "checkAddressDataMigration()::::new_path = " + new_path);
                    Log.i(TAG, "checkAddressDataMigration()::::move = " + source_file_list[i].renameTo(new File(new_path)));
                }
            }

        }
    }

    /**
     * Registers connectedWearableContentObserver on the same store its onChange reads:
     * WingTipSettings above R (a SecurityException is printed), system or app-provider settings
     * from M to R depending on SharedCommonUtils.isSamsungDevice(), and system settings below M.
     * Descendant URIs are watched too.
     */
    private void registerConnectedWearableContentObserver(Context context) {
        Log.d(TAG, "registerConnectedWearableContentObserver");

        if (context != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                try {
                    FileEncryptionUtils.getEncryptionContext(context).getContentResolver().
                            registerContentObserver(WingTipSettings.CONTENT_URI, true,
                                    connectedWearableContentObserver);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (SharedCommonUtils.isSamsungDevice()) {
                        FileEncryptionUtils.getEncryptionContext(context).getContentResolver().
                                registerContentObserver(Settings.System.getUriFor("connected_wearable"), true,
                                        connectedWearableContentObserver);
                    } else {
                        FileEncryptionUtils.getEncryptionContext(context).getContentResolver().
                                registerContentObserver(com.samsung.android.hostmanager.provider.Settings.System.getUriFor("connected_wearable"), true,
                                        connectedWearableContentObserver);
                    }
                } else {
                    FileEncryptionUtils.getEncryptionContext(context).getContentResolver().
                            registerContentObserver(Settings.System.getUriFor("connected_wearable"), true,
                                    connectedWearableContentObserver);
                }
            }
        }
    }

    /**
     * Recursively copies a file or folder tree. Folders are created along the way; files are
     * copied through a 1 KB buffer until read returns -1. Example: copying "a/" with "a/b/c.txt"
     * creates "t/b/" and then writes "t/b/c.txt".
     */
    public void copyDirectory(File sourceLocation, File targetLocation)
            throws IOException {

        if (sourceLocation.isDirectory()) {
            // A target folder that neither exists nor can be created stops the copy with an
            // IOException.
            if (!targetLocation.exists() && !targetLocation.mkdirs()) {
                throw new IOException("Cannot create dir " + targetLocation.getAbsolutePath());
            }

            String[] children = sourceLocation.list();
            for (int i = 0; i < children.length; i++) {
                copyDirectory(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {

            // make sure the parent directory of the target file exists
            File directory = targetLocation.getParentFile();
            // A parent folder that cannot be created also stops the copy with an IOException.
            if (directory != null && !directory.exists() && !directory.mkdirs()) {
                throw new IOException("Cannot create dir " + directory.getAbsolutePath());
            }

            InputStream in = new FileInputStream(sourceLocation);
            OutputStream out = new FileOutputStream(targetLocation);

            // Copy the bits from input stream to output stream
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Picks the binder by action: IUHostManager, ICHostManager or NSHostManager. A null or
        // other action returns null, so that bind gets no interface.
        final String action = intent.getAction();

        Log.d(TAG, "G1G2switch:: onBind() action : " + action);

        if(action != null) {
            if (action.equals("com.samsung.android.hostmanager.service.IUHostManager")) {
                return mIUHostManager.asBinder();
            } else if (action.equals("com.samsung.android.hostmanager.service.ICHostManager")) {
                return mICHostManager.asBinder();
            } else if (action.equals("com.samsung.android.hostmanager.service.NSHostManager")) {
                return mNSHostManager.asBinder();
            }
        }

        return null;
    }

    @Override
    public void onDestroy() {
        // Teardown roughly mirrors onCreate: receivers, zen observer, connection controller, CMC
        // listeners, the connected-wearable observer, BroadcastRegister receivers, and finally the
        // template cursor.
        super.onDestroy();
        com.samsung.android.hostmanager.log.Log.d(TAG, "G1G2switch:: HostManager is onDestroy()");
        CommonUtils.showToast("HM Destroyed");
        unregisterReceivers();
        unregisterContentObserver();
        Log.d(TAG, "CM::onDestroy()::mWearableConnectionManager.deleteController()");
        mWearableConnectionManager.deleteController();

        // CMC cleanup runs only when initCMCSettingListener created the manager.
        if (mCmcSettingManager != null) {
            mCmcSettingManager.unregisterListener();
            mCmcSettingManager.deInit();
            mCmcSettingManager = null;
        }

        FileEncryptionUtils.getEncryptionContext(getApplicationContext()).getContentResolver().
                unregisterContentObserver(connectedWearableContentObserver);

        BroadcastRegister.unregisterReceivers(getApplicationContext());

        // Closes any template cursor left open by the last template call.
        closeTemplateCursor();

        System.gc();

    }

    @Override
    public void onTrimMemory(int level) {
        // Only logs the trim level; no cache is released here.
        super.onTrimMemory(level);
        Log.e(TAG, "onTrimMemory [" + level + "]");
    }

    /**
     * Adds a registry row for the connected "Gear" device when it is actually connected. The
     * mContext parameter hides the field of the same name. No connected ID returns at once;
     * connectedValue 1 (not connected) writes nothing.
     */
    private void setDeviceDBWithConnectedDevice(Context mContext, Intent intent) {
        RegistryDbManagerWithProvider provider = new RegistryDbManagerWithProvider();
        String id = getConnectedDeviceId();
        if (id == null) return;
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE);

        // 1 when the device supports auto connection, else 0.
        int autoConnection = StatusUtils.isSupportFeatureWearable(id,
                "support.connection.autoconnection") ? 1 : 0;

        String modelName = pref.getString("MODEL", "");
        int connectedValue = isConnected(id) ? 2 : 1;
        Log.d(TAG, "setDeviceDBWithConnectedDevice()::deviceId = " + id + " connectedValue : " + connectedValue);
        // Only the connected case (2) writes a row, using alias name, original BT name, model from
        // bnr_deviceinfo ("" when missing) and the auto-connection flag.
        if (connectedValue == 2) {
            provider.addDeviceRegistryData(new DeviceRegistryData(mContext.getPackageName(),
                    CommonUtils.getConncectedBTAliasName(id), CommonUtils.getOriginalBTName(id), id, 1, connectedValue, modelName, autoConnection), mContext);
        }
    }

    /**
     * Makes the stored connected_wearable setting agree with the real connection after start. It
     * acts only when the value contains "gear" in any case: no stored ID clears the name; a stored
     * ID that isConnected reports as not connected clears name and ID and marks the registry row
     * disconnected.
     */
    public void setInitialConnectedValue(Context mContext) {
        // reset the connected_wearable settings when the recorded wearable is not connected
        Log.d(TAG, "IU::setInitialConnectedValue()");
        String connectedWearable = null;
        String deviceId = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                connectedWearable = com.samsung.android.hostmanager.provider.Settings.System.getString(mContext, "connected_wearable");
            } else {
                connectedWearable = Settings.System.getString(mContext.getContentResolver(), "connected_wearable");
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        com.samsung.android.hostmanager.log.Log.d(TAG, "IU::setInitialConnectedValue(), connected_wearable = " + connectedWearable);

        // Example: "Gear S3" with ID "AA" not connected clears both keys; "Band" is left alone; a
        // connected "AA" only logs.
        if ((connectedWearable != null && connectedWearable.toLowerCase().contains("gear"))) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    deviceId = com.samsung.android.hostmanager.provider.Settings.System.getString(mContext, "connected_wearable_id");
                } else {
                    deviceId = Settings.System.getString(mContext.getContentResolver(), "connected_wearable_id");
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            com.samsung.android.hostmanager.log.Log.d(TAG, "connected_wearable : " + connectedWearable + " id : " + deviceId);
            // Empty or missing ID: only the name is cleared, in the app provider and, on devices
            // where SharedCommonUtils.isSamsungDevice() is true, in system settings too.
            if (deviceId == null || deviceId.isEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    com.samsung.android.hostmanager.provider.Settings.System.putString(mContext, "connected_wearable", "");
                    if (SharedCommonUtils.isSamsungDevice()) {
                        try {
                            Settings.System.putString(mContext.getContentResolver(), "connected_wearable", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            com.samsung.android.hostmanager.log.Log.d(TAG, "CM::write setting exeption = " + e.toString());
                        }
                    }
                } else {
                    Settings.System.putString(mContext.getContentResolver(), "connected_wearable", "");
                }
            } else {
                if (!isConnected(deviceId)) {
                    com.samsung.android.hostmanager.log.Log.d(TAG, "Initialize connected_wearable value");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        com.samsung.android.hostmanager.provider.Settings.System.putString(mContext, "connected_wearable", "");
                        com.samsung.android.hostmanager.provider.Settings.System.putString(mContext, "connected_wearable_id", "");
                        if (SharedCommonUtils.isSamsungDevice()) {
                            try {
                                Settings.System.putString(mContext.getContentResolver(), "connected_wearable", "");
                                Settings.System.putString(mContext.getContentResolver(), "connected_wearable_id", "");
                            } catch (Exception e) {
                                e.printStackTrace();
                                com.samsung.android.hostmanager.log.Log.d(TAG, "CM::write setting exeption = " + e.toString());
                            }
                        }
                    } else {
                        Settings.System.putString(mContext.getContentResolver(), "connected_wearable", "");
                        Settings.System.putString(mContext.getContentResolver(), "connected_wearable_id", "");
                    }
                    // Marks the registry row disconnected after both settings are cleared.
                    RegistryDbManagerWithProvider.updateDeviceRegistryDisconnected(mContext, deviceId);
                } else {
                    com.samsung.android.hostmanager.log.Log.d(TAG, "It's actually connected.");
                }
            }
        }
    }

    /**
     * Returns the connected value of the first registry row for the ID, or 0 when no row exists.
     */
    public int getConnectedByDeviceID(String deviceID) {
        Log.d(TAG, "getConnectedByDeviceID: deviceID = " + deviceID);
        List<DeviceRegistryData> deviceList = provider.queryDevicebyDeviceIdRegistryData(deviceID, mContext);
        if (deviceList != null && deviceList.size() > 0) {
            int connectStatus = deviceList.get(0).isConnected;
            Log.d(TAG, "getConnectedByDeviceID: connectStatus = " + connectStatus);
            return connectStatus;
        } else {
            Log.d(TAG, "getConnectedByDeviceID: deviceList = " + deviceList);
            return 0;
        }
    }

    /**
     * Device name from the first registry row, or null when the ID has no row.
     */
    public String getDeviceNameByDeviceId(String deviceId) {
        DeviceRegistryData data = getDeviceRegistryDataByDeviceId(deviceId);
        if (data != null) {
            Log.i(TAG, "getDeviceNameByDeviceId(" + deviceId + ") return " + data.deviceName);
            return data.deviceName;
        } else {
            return null;
        }
    }

    /**
     * First registry row for the ID, or null when the query finds none. Uses the shared provider,
     * so it requires onCreate to have run.
     */
    public DeviceRegistryData getDeviceRegistryDataByDeviceId(String deviceId) {
        Log.d(TAG, "getDeviceRegistryDataByDeviceId Id : " + deviceId);
        List<DeviceRegistryData> device = provider.queryDevicebyDeviceIdRegistryData(deviceId, this);

        if (device.size() == 0) {
            Log.e(TAG, "getDeviceRegistryDataByDeviceId has 0 value");
            return null;
        } else {
            return device.get(0);
        }

    }

    /**
     * Package name from the first registry row; a null ID or no rows returns null. A fresh
     * registry helper is used instead of the shared one.
     */
    public String getPackageNameByDeviceID(String deviceID, Context mContext) {
        if (deviceID == null) {
            Log.d(TAG, "getConnectedWearableDeviceID() deviceID = null");
            return null;
        }
        RegistryDbManagerWithProvider provider = new RegistryDbManagerWithProvider();
        List<DeviceRegistryData> device = provider.queryDevicebyDeviceIdRegistryData(deviceID, mContext);
        if (device != null && device.size() > 0) {
            return device.get(0).packagename;
        } else {
            Log.d(TAG, "getConnectedWearableDeviceID() deviceID = " + deviceID + " device = " + device);
            return null;
        }
    }

    /**
     * Broadcasts "com.samsung.android.hostmanager.service.START" so listeners learn the service
     * has started.
     */
    private void sendStartHostMAnagerServiceBroadcast() {
        // announce that the host manager service has started
        Intent data = new Intent();
        data.setAction("com.samsung.android.hostmanager.service.START");
        Log.d(TAG, "sendBroadCastToInstalledReceiver()::com.samsung.android.hostmanager.service.START");
        BroadcastHelper.sendBroadcast(this, data);
    }

    /**
     * Starts a scan for any device; the device ID is not passed on.
     */
    public void startScan(String deviceId) {
        mWearableConnectionManager.startScan();
    }

    public boolean startGetConnectdCMProxyState() {
        return mWearableConnectionManager.startGetConnectdCMProxyState();
    }

    /**
     * Plays no sound: when the ringer is not silent and the call state is 0 (CALL_STATE_IDLE), it
     * vibrates for 100 ms. alertoncall_mode is read only for the log.
     */
    public void playDisconnectSound() {
        int callStatus = -1;
        int alertOnCall = -1;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        Log.d(TAG, "AUI mAudioManager.getRingerMode() : " + mAudioManager.getRingerMode());
        if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            callStatus = telephonyManager.getCallState();
            alertOnCall = Settings.System.getInt(mContext.getContentResolver(), "alertoncall_mode", 1);
            Log.d(TAG, "AUI callStatus : " + callStatus + "  alertOnCall : " + alertOnCall);
            if (callStatus == 0) {
                Vibrator vibrator = (Vibrator) mContext.getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(100);
            }
        }
    }

    /**
     * Merges the connection manager's connected lists 6 and 0, in that order, into one list. Each
     * entry gets the same two flags, true and false. A device present in both lists appears twice.
     */
    public ArrayList<ConnectionManagerDeviceInfo> startGetConnectedWearableDevices() {

        ConnectionManagerDeviceInfo SbcConnectedWearableDeviceInfo;
        ArrayList<ConnectionManagerDeviceInfo> arrayList = new ArrayList<>();

        ArrayList<ScmWearableDevice> SCSConnectedWearableDeviceList =
                mWearableConnectionManager.getConnectedDeviceList(6);

        ArrayList<ScmWearableDevice> SbcConnectedWearableDeviceList =
                mWearableConnectionManager.getConnectedDeviceList(0);

        if (SCSConnectedWearableDeviceList != null) {
            for (ScmWearableDevice SCSConnectedWearableDevice : SCSConnectedWearableDeviceList) {

                SbcConnectedWearableDeviceInfo = new ConnectionManagerDeviceInfo();
                SbcConnectedWearableDeviceInfo.setConnectionManagerDeviceInfo(
                        SCSConnectedWearableDevice.getBTAddress(),
                        SCSConnectedWearableDevice.getBTName(),
                        SCSConnectedWearableDevice.getBTCOD(),
                        true,
                        false);

                arrayList.add(SbcConnectedWearableDeviceInfo);
            }
        }

        if (SbcConnectedWearableDeviceList != null) {
            for (ScmWearableDevice SbcConnectedWearableDevice : SbcConnectedWearableDeviceList) {

                SbcConnectedWearableDeviceInfo = new ConnectionManagerDeviceInfo();
                SbcConnectedWearableDeviceInfo.setConnectionManagerDeviceInfo(
                        SbcConnectedWearableDevice.getBTAddress(),
                        SbcConnectedWearableDevice.getBTName(),
                        SbcConnectedWearableDevice.getBTCOD(),
                        true,
                        false);

                arrayList.add(SbcConnectedWearableDeviceInfo);
            }
        }
        return arrayList;
    }

    /**
     * Returns every bonded device, marking the last flag true when its address appears in either
     * connected list. Example: bonded [A, B], list 6 [B], list 0 [] gives A false and B true. A
     * null or empty bonded list returns an empty list.
     */
    public ArrayList<ConnectionManagerDeviceInfo> startGetAllBondedWearableDevices() {
        ArrayList<ConnectionManagerDeviceInfo> arrayList = new ArrayList<>();
        ConnectionManagerDeviceInfo ScmWearableDeviceInfo;

        Log.d(TAG, "CM::startGetAllBondedWearableDevices() - mProxy is not null");
        ArrayList<ScmWearableDevice> sbcBondedWearableDeviceList = mWearableConnectionManager.getBondedDeviceList();

        ArrayList<ScmWearableDevice> SbcConnectedWearableDeviceList = mWearableConnectionManager.getConnectedDeviceList(6);

        ArrayList<ScmWearableDevice> SCSConnectedWearableDeviceList = mWearableConnectionManager.getConnectedDeviceList(0);

        if (sbcBondedWearableDeviceList == null) {
            return arrayList;
        }

        Log.d(TAG, "startGetAllBondedWearableDevices() - sbcBondedWearableDeviceList is not null");
        if (sbcBondedWearableDeviceList.size() == 0) {
            Log.d(TAG, "startGetAllBondedWearableDevices() - No Bonded Device");
            return arrayList;
        }

        Log.d(TAG, "startGetAllBondedWearableDevices() - sbcBondedWearableDeviceList = " + sbcBondedWearableDeviceList.size());
        // Both connected lists are read with size() here, so they must be non-null whenever the
        // bonded list is non-empty.
        int sbcConnectedDeviceListSize = SbcConnectedWearableDeviceList.size();
        int scsConnectedDeviceListSize = SCSConnectedWearableDeviceList.size();

        for (ScmWearableDevice sbcBondedWearableDevice : sbcBondedWearableDeviceList) {
            boolean isSbcConnectedDevice = false;
            boolean isScsConnectedDevice = false;

            ScmWearableDeviceInfo = new ConnectionManagerDeviceInfo();

            if (sbcConnectedDeviceListSize != 0) {
                for (ScmWearableDevice SbcConnectedWearableDevice : SbcConnectedWearableDeviceList) {
                    if (SbcConnectedWearableDevice.getBTAddress().equals(sbcBondedWearableDevice.getBTAddress())) {
                        isSbcConnectedDevice = true;
                        Log.d(TAG, "CM::startGetAllBondedWearableDevices() - ConnectedDevice = " + SbcConnectedWearableDevice.getBTAddress());
                        break;
                    }
                }
            }

            // The second list is searched only when the first had no match; either match sets the
            // connected flag.
            if (!isSbcConnectedDevice && scsConnectedDeviceListSize != 0) {
                for (ScmWearableDevice SCSConnectedWearableDevice : SCSConnectedWearableDeviceList) {
                    if (SCSConnectedWearableDevice.getBTAddress().equals(sbcBondedWearableDevice.getBTAddress())) {
                        isScsConnectedDevice = true;
                        Log.d(TAG, "CM::startGetAllBondedWearableDevices() - SCS ConnectedDevice = " + SCSConnectedWearableDevice.getBTAddress());
                        break;
                    }
                }
            }

            ScmWearableDeviceInfo.setConnectionManagerDeviceInfo(sbcBondedWearableDevice.getBTAddress(),
                    sbcBondedWearableDevice.getBTName(),
                    sbcBondedWearableDevice.getBTCOD(),
                    true,
                    isSbcConnectedDevice || isScsConnectedDevice);

            arrayList.add(ScmWearableDeviceInfo);
        }
        return arrayList;
    }

    /**
     * Connection type by list membership: 1 when the address is in connected list 6, 2 when in
     * list 0, and -1 for no match, an empty ID or no connection manager. Example: an address only
     * in list 0 returns 2.
     */
    public int startGetConnectedWearableType(String deviceId) {
        if (mWearableConnectionManager == null || TextUtils.isEmpty(deviceId)) {
            return -1;
        }

        ArrayList<ScmWearableDevice> connectedDevices = mWearableConnectionManager.getConnectedDeviceList(6);
        if (connectedDevices != null && !connectedDevices.isEmpty()) {
            for (ScmWearableDevice device : connectedDevices) {
                if (deviceId.equals(device.getBTAddress())) {
                    return 1;
                }
            }
        }

        connectedDevices = mWearableConnectionManager.getConnectedDeviceList(0);
        if (connectedDevices == null || connectedDevices.size() == 0) {
            return -1;
        }

        for (ScmWearableDevice device : connectedDevices) {
            if (deviceId.equals(device.getBTAddress())) {
                return 2;
            }
        }

        return -1;
    }

    /**
     * ID of the connected device of type "Gear" from WearableDeviceFactory.
     */
    public String getConnectedDeviceId() {
        return WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
    }

    /**
     * Answers a keyed query from the registry. "wearable_connect_type" returns "<id>#<type>" from
     * startGetConnectedWearableType, e.g. "AA:BB#1"; the other keys return device name, package
     * name or model name of the first row. An unknown key, or an ID with no row, returns null. A
     * null key makes the String switch throw.
     */
    public String getConnectedDeviceInfo(String deviceId, String key) {
        RegistryDbManagerWithProvider provider = new RegistryDbManagerWithProvider();
        List<DeviceRegistryData> device = provider.queryDevicebyDeviceIdRegistryData(deviceId, mContext);
        if (device.isEmpty()) {
            return null;
        }

        int mode = -1;

        switch (key) {
            case "wearable_connect_type":
                mode = 0;
                break;
            case "wearable_device_name":
                mode = 1;
                break;
            case "wearable_package_name":
                mode = 2;
                break;
            case "connected_wearable_device_name":
                mode = 3;
                break;
        }

        if (mode == 0) {
            int connectType = startGetConnectedWearableType(deviceId);
            return deviceId + "#" + connectType;
        } else if (mode == 1) {
            return device.get(0).deviceName;
        } else if (mode == 2) {
            return device.get(0).packagename;
        } else if (mode == 3) {
            return device.get(0).deviceModelName;
        }

        return null;
    }

    /**
     * Asks the device's status manager to sync status and returns its result. A missing device
     * manager or an unsupported device returns false.
     */
    public boolean startSyncWearableStatus(String deviceId) {
        IStatusManager statusManager = null;
        try {
            DeviceManager deviceManager = WearableDeviceFactory.getInstance().getDeviceManager(deviceId);
            if (deviceManager != null) {
                statusManager = deviceManager.getStatusManager();
            } else {
                Log.e(TAG, "ST::startSyncWearableStatus()::deviceManager is null");
            }
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }

        if (statusManager != null) {
            return statusManager.syncWearableStatus();

        }
        Log.e(TAG, "ST::startSyncWearableStatus()::statusManager is null");

        return false;
    }


    /**
     * Requires a device that has a backup/restore manager, since the result of getBnRManager is
     * used directly here and in the next calls.
     */
    public List<HistoryInfo> requestDBQuery(String deviceId, int type) {
        IBackupRestoreManager bnrManager = getBnRManager(deviceId);
        return bnrManager.requestDBQuery(deviceId, type);
    }

    public List<BackupInfo> getBackupList(String deviceId) throws RemoteException {
        IBackupRestoreManager bnrManager = getBnRManager(deviceId);
        return bnrManager.getBackupList(deviceId);
    }

    /**
     * An empty title or "SCloud" starts an app-data backup and always reports true; any other
     * title runs a named backup and returns its result. title must be non-null.
     */
    public boolean startBackupWearable(String deviceId, String title, int type) {
        IBackupRestoreManager bnrManager;
        if (title.length() == 0 || title.equals("SCloud")) {
            bnrManager = getBnRManager(deviceId);
            bnrManager.appDataBackup(deviceId, type);
            return true;
        } else {
            bnrManager = getBnRManager(deviceId);
            return bnrManager.backupWearable(deviceId, title, type);
        }
    }

    /**
     * Forwards the restore with a fixed "1" as the type value passed to the manager.
     */
    public boolean startRestoreWearable(BackupInfo info, String deviceId, String type, String path) {
        IBackupRestoreManager bnrManager = getBnRManager(deviceId);
        return bnrManager.restoreWearable(info, deviceId, "1", path);
    }

    public boolean startRemoveBackupData(String devId, BackupInfo filename) {
        IBackupRestoreManager bnrManager = getBnRManager(devId);
        return bnrManager.removeBackupData(devId, filename);
    }


    /**
     * True when the backup subfolder for this device's backup/restore manager exists on disk.
     */
    public boolean isBackupAvailable(String deviceID) {
        String path = BackupRestoreUtils.getInternalPathForDeviceTypeBackupSubFolder(mContext, getBnRManager(deviceID));
        File f = new File(path);
        return f.exists();
    }

    /**
     * Installs a package through the device's install request manager; false when no package
     * manager exists.
     */
    public boolean startInstallApp(String deviceId, String appPath, int versionCode) {
        Log.d(PM_TAG, TAG + ": startInstallApp()" + deviceId + " ,apppath:" + appPath);
        IPackageManager packageManager = getPackageManager(deviceId);
        if (packageManager != null) {
            return packageManager.getInstallRequestManager().installApp(deviceId, appPath, null, versionCode);
        } else {
            return false;
        }
    }

    /**
     * Watch-face uninstall goes through the clock settings receiver, not the package manager.
     */
    public boolean startUninstallWatchFace(String deviceId, String packageName, String clockType) {
        Log.d(PM_TAG, TAG + ": startUninstallWatchFace()" + deviceId + " ,packageName:" + packageName + " ,clockType:" + clockType);
        return ClockSettingsJSONReceiver.getInstance().uninstallWatchFace(deviceId, packageName, clockType);
    }

    /**
     * Uninstalls through the device's package manager with the last flag false; false when no
     * package manager exists.
     */
    public boolean startUninstallApp(String deviceId, String packageName, int va) {
        Log.d(PM_TAG, TAG + ": startUninstallApp()" + deviceId + " ,packageName:" + packageName);
        IPackageManager packageManager = getPackageManager(deviceId);
        if (packageManager != null) {
            return packageManager.uninstallApp(deviceId, packageName, va, false);
        } else {
            return false;
        }
    }

    public boolean startUpdateApp(int pid, int appVersion) {
        Log.d(PM_TAG, TAG + ": startUpdateApp()" + pid + " ,appVersion:" + appVersion);
        return false;
    }

    /**
     * The four startInstallTizenApp overloads install a WGT on the connected "Gear" device. They
     * fill only the slots they receive in installWGT(inputUri, path, uri, versionCode) and pass
     * null for the rest. Nothing happens when no package manager exists.
     */
    public void startInstallTizenApp(String wgtPath, int versionCode) {
        Log.d(PM_TAG, TAG + ": startInstallTizenApp()" + wgtPath + " ,from:" + versionCode);
        IPackageManager packageManager = getPackageManager(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
        if (packageManager != null) {
            packageManager.getInstallRequestManager().installWGT(null, wgtPath, null, versionCode);
        }
    }

    /**
     * Installs from a content Uri; uri must be non-null because it is logged with toString().
     */
    public void startInstallTizenApp(Uri uri, int versionCode) {
        Log.d(PM_TAG, TAG + ": startInstallTizenApp()" + uri.toString() + " ,from:" + versionCode);
        IPackageManager packageManager = getPackageManager(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
        if (packageManager != null) {
            packageManager.getInstallRequestManager().installWGT(null, null, uri, versionCode);
        }
    }

    /**
     * Path variant that also passes the caller's input URI string.
     */
    public void startInstallTizenApp(String inputUri, String wgtPath, int versionCode) {
        Log.d(PM_TAG, TAG + ": startInstallTizenApp()" + wgtPath + " ,from:" + versionCode + " actionId " + inputUri);
        IPackageManager packageManager = getPackageManager(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
        if (packageManager != null) {
            packageManager.getInstallRequestManager().installWGT(inputUri, wgtPath, null, versionCode);
        }
    }

    /**
     * Uri variant that also passes the caller's input URI string.
     */
    public void startInstallTizenApp(String inputUri, Uri uri, int versionCode) {
        Log.i(PM_TAG, TAG + ": startInstallTizenApp()" + uri + " ,from:" + versionCode + " actionId " + inputUri);
        IPackageManager packageManager = getPackageManager(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
        if (packageManager != null) {
            packageManager.getInstallRequestManager().installWGT(inputUri, null, uri, versionCode);
        }
    }

    /**
     * Logs the name of connection types 1 to 4; any other value, such as 6, logs nothing.
     */
    private void printConntype(int conntype) {
        switch (conntype) {
            case 1:
                Log.d(TAG, "CM::startManageConnectionInfo() conntype is CONNECT");
                break;
            case 2:
                Log.d(TAG, "CM::startManageConnectionInfo() conntype is DISCONNECT");
                break;
            case 3:
                Log.d(TAG, "CM::startManageConnectionInfo() conntype is CHANGECONNECTION");
                break;
            case 4:
                Log.d(TAG, "CM::startManageConnectionInfo() conntype is CONNECT_BY_DEVICE_PICKER");
                break;
        }
    }

    /**
     * Resets the recorded host-manager connection type to -1, the same value used for "no result"
     * by the connection calls.
     */
    public void initConnType() {
        Log.d(TAG, "initConnType()");
        SAPHolder.setHostManagerConnectionType(-1);
    }

    /**
     * Returns the manager's result, or -1 when there is no connection manager.
     */
    public int turnOffACMode(String deviceID, boolean isDeviceRemoved) {

        int connResult = -1;
        if (mWearableConnectionManager != null) {
            connResult = mWearableConnectionManager.turnOffACMode(deviceID, isDeviceRemoved);
        }
        com.samsung.android.hostmanager.log.Log.d(TAG, "CM::startManageConnectionInfo() connResult = " + connResult);

        return connResult;
    }

    /**
     * Runs a connect, disconnect or change request. For connect types 1, 4 and 6 it first rewrites
     * the shared connected_wearable setting when it names a non-"gear" wearable. A result of 0
     * stores conntype in SAPHolder; an invalid address is printed and returns -1.
     */
    public int startManageConnectionInfo(String deviceId, int conntype) {

        printConntype(conntype);

        // When a non-Gear wearable is recorded as connected, write "Gear2" then clear the setting
        if (conntype == 1 || conntype == 4 || conntype == 6) {
            String connectedWearable = null;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    connectedWearable = com.samsung.android.hostmanager.provider.Settings.System.getString(getApplicationContext(), "connected_wearable");
                } else {
                    connectedWearable = Settings.System.getString(this.getContentResolver(), "connected_wearable");
                }

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            // Example: stored "Band" is rewritten, "Gear S" is not, null is not. "Gear2" is
            // written and then "" right away, so observers see two changes and the final value is
            // empty.
            if (connectedWearable != null && !connectedWearable.toLowerCase().contains("gear")) {
                Log.d("CrossConnection", "StartManageConnectionInfo, Write Gear");
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    // Above R only the name is reset in WingTipSettings; the ID key is not touched
                    // in this branch.
                    WingTipSettings.putString(getApplicationContext(), "connected_wearable", "Gear2");
                    WingTipSettings.putString(getApplicationContext(), "connected_wearable", "");

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    com.samsung.android.hostmanager.provider.Settings.System.putString(getApplicationContext(), "connected_wearable", "Gear2");
                    com.samsung.android.hostmanager.provider.Settings.System.putString(getApplicationContext(), "connected_wearable", "");
                    com.samsung.android.hostmanager.provider.Settings.System.putString(getApplicationContext(), "connected_wearable_id", "");
                    if (SharedCommonUtils.isSamsungDevice()) {
                        try {
                            Settings.System.putString(this.getContentResolver(), "connected_wearable", "Gear2");
                            Settings.System.putString(this.getContentResolver(), "connected_wearable", "");
                            Settings.System.putString(this.getContentResolver(), "connected_wearable_id", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            com.samsung.android.hostmanager.log.Log.d(TAG, "CM::write setting exeption = " + e.toString());
                        }
                    }

                } else {
                    Settings.System.putString(this.getContentResolver(), "connected_wearable", "Gear2");
                    Settings.System.putString(this.getContentResolver(), "connected_wearable", "");
                    Settings.System.putString(this.getContentResolver(), "connected_wearable_id", "");
                }
            }
        }

        int connResult = -1;
        if (mWearableConnectionManager != null) {
            try {
                // A result of 0 records conntype; any other result leaves the previous connection
                // type in SAPHolder.
                connResult = mWearableConnectionManager.manageConnectionInfo(deviceId, conntype);
                if (connResult == 0) {
                    SAPHolder.setHostManagerConnectionType(conntype);
                }
            } catch (InvalidBTAddressException e) {
                e.printStackTrace();
            }
        }
        com.samsung.android.hostmanager.log.Log.d(TAG, "CM::startManageConnectionInfo() connResult = " + connResult);

        return connResult;
    }

    /**
     * Forwarded only when a connection manager exists.
     */
    public void setAutoSwitchOffOn(String deviceID, boolean autoSwitchOffOn) {
        if (mWearableConnectionManager != null) {
            mWearableConnectionManager.setAutoSwitchOffOn(deviceID, autoSwitchOffOn);
        }
    }

    /**
     * The ID check passes for any non-null, non-empty ID, which then triggers manageSetupInfo with
     * msgID on the device's setup manager. The method always returns false.
     */
    public boolean startManageSetupInfo(int msgID, String deviceID) {
        Log.d(TAG, "startManageSetupInfo() deviceID = " + deviceID);

        if (deviceID != null && (deviceID == null || deviceID.length() >= 1)) {
            SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceID);
            Log.d(TAG, "startManageSetupInfo() setupmgr = " + setupmgr + ", deviceID = " + deviceID);

            setupmgr.manageSetupInfo(msgID);
        }
        return false;
    }

    /**
     * Status list from the IC facade; null when the facade is missing.
     */
    public ArrayList<DeviceInfo> startGetAllWearableStatus() {
        Log.i(TAG, "ST::startGetAllWearableStatus()");
        ArrayList<DeviceInfo> deviceInfoList = null;
        if (mICHostManager != null) {
            deviceInfoList = mICHostManager.getAllWearableStatus();
        } else {
            Log.e(TAG, "ST::startGetAllWearableStatus()::mICHostManager is null");
        }
        return deviceInfoList;
    }

    /**
     * One device's status from the IC facade; null when the facade is missing.
     */
    public DeviceInfo startGetWearableStatus(String deviceId) {
        Log.i(TAG, "ST::startGetWearableStatus()::deviceId=" + deviceId);
        DeviceInfo deviceInfo = null;
        if (mICHostManager != null) {
            deviceInfo = mICHostManager.getWearableStatus(deviceId);
        } else {
            Log.e(TAG, "ST::startGetWearableStatus()::mICHostManager is null");
        }
        return deviceInfo;
    }

    /**
     * Host (phone) status from the IC facade; null when the facade is missing.
     */
    public DeviceInfo startGetHostStatus() {
        Log.i(TAG, "ST::startGetHostStatus()");
        DeviceInfo deviceInfo = null;
        if (mICHostManager != null) {
            deviceInfo = mICHostManager.getHostStatus();
        } else {
            Log.e(TAG, "ST::startGetHostStatus()::mICHostManager is null");
        }
        return deviceInfo;
    }


    /**
     * When the device setup is not loaded yet, every setup type from 2 to 13 is refreshed first
     * (12 calls; type 1 is skipped), then the settings setup is returned.
     */
    public SettingsSetup startGetSettingsSetup(String deviceID) {
        SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startGetSettingsSetup() setupmgr = " + setupmgr + ", deviceID = " + deviceID);

        if (setupmgr.getDeviceSetup() == null) {
            Log.e(TAG, "startGetSettingsSetup() setupmgr.getDeviceSetup() is Null!. start Re-fill DeviceSetup data....");
            for (int index = 1; index < 14; index++) {
                if (index != 1) {
                    setupmgr.manageSetupInfo(index);
                }
            }
            Log.e(TAG, "startGetSettingsSetup() setupmgr.getDeviceSetup() is Null!. end Re-fill Done. setupmgr.getDeviceSetup() is " + setupmgr.getDeviceSetup());
        }
        return setupmgr.getSettingsSetup();
    }

    /**
     * Cancels a pending file transfer by ID through the IC facade.
     */
    public void cancelFileonSending(int id, String deviceID) {
        mICHostManager.cancelFileonSending(id, deviceID);
    }

    /**
     * Static so it can be called without an instance. It refreshes setup type 6 and then returns
     * the clock list; no setup manager returns null.
     */
    public static ArrayList<ClocksSetup> startGetClockSetup(String deviceID) {
        Log.i(TAG, "startGetClockSetup() - deviceID : " + deviceID);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        if (setupMgr != null) {
            setupMgr.manageSetupInfo(6);
        } else {
            Log.e(TAG, "setupMgr is null!!!");
        }

        return setupMgr != null ? setupMgr.getClockSetupList() : null;
    }

    /**
     * Refreshes setup type 11 and returns the clock order list; null without a setup manager.
     */
    public ArrayList<ClocksOrderSetup> startGetClockOrderSetup(String deviceID) {
        Log.i(TAG, "startGetClockOrderSetup() - deviceID : " + deviceID);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        if (setupMgr != null) {
            setupMgr.manageSetupInfo(11);
        } else {
            Log.e(TAG, "setupMgr is null!!!");
        }

        return setupMgr != null ? setupMgr.getClockOrderSetupList() : null;
    }

    /**
     * Same refresh of type 11 as the visible order, but returns the hidden clock order list.
     */
    public ArrayList<ClocksOrderSetup> startGetHiddenClockOrderSetup(String deviceID) {
        Log.i(TAG, "startGetHiddenClockOrderSetup() - deviceID : " + deviceID);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        if (setupMgr != null) {
            setupMgr.manageSetupInfo(11);
        } else {
            Log.e(TAG, "setupMgr is null!!!");
        }

        return setupMgr != null ? setupMgr.getHiddenClockOrderSetupList() : null;
    }

    /**
     * Loads the clock list from clocklist.xml when the file has content. Otherwise it asks the
     * device for the list. Example: a 0-byte file is deleted (and the delete is logged) before the
     * request; a missing file only triggers the request.
     */
    public void startRecoveryClocksSetupList(String deviceID) {
        Log.d(TAG, "startRecoveryClocksSetupList() - deviceID : " + deviceID);
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        if (setupMgr != null) {
            String clockListPath = setupMgr.getDataFullPath() + "clocklist.xml";
            File c = new File(clockListPath);

            // load from clocklist.xml if it has content, otherwise request the clock list
            if (c.exists() && c.length() != 0) {
                setupMgr.getDeviceSetup().setSetupDataFromFile("clocklist.xml");
            } else {
                //clocklist.xml does not exist
                if (!c.exists()) {
                    Log.e(TAG, "clocklist.xml" + " does not exist!!!");
                } else if (c.length() == 0) {
                    //clocklist.xml length is 0
                    Log.e(TAG, "clocklist.xml" + " length is 0!!!");
                    c.delete();
                    FileDeleteLog.d(TAG, "startRecoveryClocksSetupList - "+ "clocklist.xml" + " length is 0, deleting it:" + c.getAbsolutePath());
                }
                Log.e(TAG, "send mgr_clockslist_req!!!");
                JSONObject json = MsgUtil.toJSON(Watchfaces.MGR_CLOCKSLIST_REQ, deviceID);
                JSONSender.getInstance().sendNotSecureMessage(json.toString());
            }
        }
    }

    /**
     * Stores the changed setting, forwards it to the device (only "smartrelay" acts there), then
     * reads the smart flag, which is only logged.
     */
    public void startSetSettingsSetup(String deviceID, String tag, String value) {
        Log.d(TAG, "deviceID : " + deviceID + " , tag : " + tag + " , value : " + value);
        SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startSetSettingsSetup() setupmgr = " + setupmgr + ", deviceID = " + deviceID);
        boolean smart = false;
        if (setupmgr != null) {
            setupmgr.setChangedSettingsSetup(tag, value);
            // notify the device of the change
            requestChangeSettings(deviceID, tag, value);
            Log.d(TAG, "mSetupManager is not null");

            SettingsSetup settingSetup = setupmgr.getSettingsSetup();
            if (settingSetup != null) {
                Log.d(TAG, "settingSetup is not null");
                smart = settingSetup.getSmart();
            }
        }
        Log.d(TAG, "smart relay value = " + smart);
    }

    /**
     * A missing setup manager returns an empty list. An unloaded device setup triggers a full
     * refill of types 2 to 13; a loaded one with a null or empty widget list refreshes only type
     * 12. The list is read again afterwards, so the refreshed one is returned.
     */
    public ArrayList<MyWidgetsSetup> getMyWidgetsSetup(String deviceID) {
        SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "getMyWidgetsSetup() setupmgr = " + setupmgr + ", deviceID = " + deviceID);
        if(setupmgr == null){
            return new ArrayList<MyWidgetsSetup>();
        }
        ArrayList<MyWidgetsSetup> myappslist = setupmgr.getMyWidgetsSetupList();
        if (setupmgr.getDeviceSetup() == null) {
            Log.e(TAG, "startGetMyWidgetsSetup() setupmgr.getDeviceSetup() is Null!. start Re-fill DeviceSetup data....");
            for (int index = 1; index < 14; index++) {
                if (index != 1) {
                    setupmgr.manageSetupInfo(index);
                }
            }
            Log.e(TAG, "startGetMyWidgetsSetup() setupmgr.getDeviceSetup() is Null!. end Re-fill Done. setupmgr.getDeviceSetup() is " + setupmgr.getDeviceSetup());
        } else if(myappslist == null ||(myappslist != null && myappslist.size() < 1)) {
            Log.e(TAG, "startGetMyWidgetsSetup() setupmgr.getDeviceSetup() is Null!. start Re-fill. myappslist = " + myappslist);
            setupmgr.manageSetupInfo(12);
            Log.e(TAG, "startGetMyWidgetsSetup() setupmgr.getDeviceSetup() is Null!. end Re-fill Done. myappslist = " + myappslist + (myappslist != null ? "mywidgetslist size is " + myappslist.size() : "myappslist is Null !!"));
        }
        return setupmgr.getMyWidgetsSetupList();
    }

    /**
     * Refreshes widget order type 13 through startManageSetupInfo, then returns the widget order
     * list.
     */
    public ArrayList<WidgetOrderList> getMyWidgetOrder(String deviceID) {
        SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "getMyWidgetOrder() setupmgr = " + setupmgr + ", deviceID = " + deviceID);
        startManageSetupInfo(13, deviceID);
        return setupmgr.getWidgetOrderList();
    }

    /**
     * Same pattern as getMyWidgetsSetup for My Apps: empty list without a manager, full refill
     * when setup is unloaded, else type 2 refresh when the list is null or empty.
     */
    public ArrayList<MyAppsSetup> startGetMyAppsSetup(String deviceID) {
        SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startGetMyAppsSetup() setupmgr = " + setupmgr + ", deviceID = " + deviceID);
        if(setupmgr == null){
            return new ArrayList<MyAppsSetup>();
        }
        ArrayList<MyAppsSetup> myappslist = setupmgr.getMyAppsSetupList();
        if (setupmgr.getDeviceSetup() == null) {
            Log.e(TAG, "startGetMyAppsSetup() setupmgr.getDeviceSetup() is Null!. start Re-fill DeviceSetup data....");
            for (int index = 1; index < 14; index++) {
                if (index != 1) {
                    setupmgr.manageSetupInfo(index);
                }
            }
            Log.e(TAG, "startGetMyAppsSetup() setupmgr.getDeviceSetup() is Null!. end Re-fill Done. setupmgr.getDeviceSetup() is " + setupmgr.getDeviceSetup());
        } else if(myappslist == null ||(myappslist != null && myappslist.size() < 1)) {
            Log.e(TAG, "startGetMyAppsSetup() setupmgr.getDeviceSetup() is Null!. start Re-fill. myappslist = " + myappslist);
            setupmgr.manageSetupInfo(2);
            Log.e(TAG, "startGetMyAppsSetup() setupmgr.getDeviceSetup() is Null!. end Re-fill Done. myappslist = " + myappslist + (myappslist != null ? "myappslist size is " + myappslist.size() : "myappslist is Null !!"));
        }
        return setupmgr.getMyAppsSetupList();
    }

    /**
     * Fills the device setup when it is missing (types 2 to 13), then returns the font list.
     */
    public ArrayList<FontsSetup> startGetFontsSetup(String deviceID) {
        SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startGetFontsSetup() setupmgr = " + setupmgr + ", deviceID = " + deviceID);

        if (setupmgr.getDeviceSetup() == null) {
            Log.e(TAG, "startGetFontsSetup() setupmgr.getDeviceSetup() is Null!. start Re-fill DeviceSetup data....");
            for (int index = 1; index < 14; index++) {
                if (index != 1) {
                    setupmgr.manageSetupInfo(index);
                }
            }
            Log.e(TAG, "startGetFontsSetup() setupmgr.getDeviceSetup() is Null!. end Re-fill Done. setupmgr.getDeviceSetup() is " + setupmgr.getDeviceSetup());
        }
        return setupmgr.getFontsSetupList();
    }

    // TTS
    public ArrayList<TTSSetup> startGetTTSSetup(String deviceID) {
        // Same refill rule as the font list: a missing device setup triggers types 2 to 13 before
        // the TTS list is read.
        ArrayList<TTSSetup> list;
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startGetTTSSetup() setupmgr = " + setupMgr + ", deviceID = " + deviceID);

        // IMPORTANT PART : ++Re-fill DeviceSetup data all (every data type except 1)
        if(setupMgr.getDeviceSetup() == null) {
            Log.e(TAG, "startGetTTSSetup() setupmgr.getDeviceSetup() is Null!. start Re-fill DeviceSetup data....");
            for(int i = 1; i < 14; i++) {
                if(i != 1) {
                    setupMgr.manageSetupInfo(i);
                }
            }
            Log.e(TAG, "startGetTTSSetup() setupmgr.getDeviceSetup() is Null!. end Re-fill Done. setupmgr.getDeviceSetup() is "+setupMgr.getDeviceSetup());
        }
        // IMPORTANT PART : --Re-fill DeviceSetup data all
        list = setupMgr.getTTSSetupList();
        return list;
    }
    // IME
    public ArrayList<IMESetup> startGetIMESetup(String deviceID) {
        // Same refill rule, then returns the input-method list.
        ArrayList<IMESetup> list;
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startGetIMESetup() setupmgr = " + setupMgr + ", deviceID = " + deviceID);

        // IMPORTANT PART : ++Re-fill DeviceSetup data all (every data type except 1)
        if(setupMgr.getDeviceSetup() == null) {
            Log.e(TAG, "startGetIMESetup() setupmgr.getDeviceSetup() is Null!. start Re-fill DeviceSetup data....");
            for(int i = 1; i < 14; i++) {
                if(i != 1) {
                    setupMgr.manageSetupInfo(i);
                }
            }
            Log.e(TAG, "startGetIMESetup() setupmgr.getDeviceSetup() is Null!. end Re-fill Done. setupmgr.getDeviceSetup() is "+setupMgr.getDeviceSetup());
        }
        // IMPORTANT PART : --Re-fill DeviceSetup data all
        list = setupMgr.getIMESetupList();
        return list;
    }

    /**
     * @param deviceID
     * @return AppsOrderSetup list of the device
     */
    public ArrayList<AppsOrderSetup> startGetAppsOrderSetup(String deviceID) {
        // Refreshes apps order type 7 through startManageSetupInfo, then returns the apps order
        // list.
        ArrayList<AppsOrderSetup> list;
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startGetAppsOrderSetup() setupmgr = " + setupMgr + ", deviceID = " + deviceID);
        startManageSetupInfo(7,deviceID);

        list = setupMgr.getAppsOrderSetupList();

        return list;
    }

    /**
     * Hands the new clock list to the setup manager and writes it to clocklist.xml in the device's
     * data folder. A null list is logged but still passed on; XML errors are printed.
     */
    public void startSetClocksSetup(String deviceID, ArrayList<ClocksSetup> clocksSetupList,
            String idleClockPkgName) {

        Log.i(TAG, "startSetClocksSetup() - " + "deviceID : " + deviceID + " / idleClockPkgName : "
                + idleClockPkgName);
        if(clocksSetupList != null) {
            Log.d(TAG,"startSetClocksSetup clocksSetupList(n=" +
                      clocksSetupList.size() + ") : " + clocksSetupList);
        } else {
            Log.e(TAG, "startSetClocksSetup() - " + "clocksSetupList is null");
        }
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);

        if (setupMgr != null) {
            setupMgr.setChangedClockSetup(clocksSetupList);
            try {
                ClockUtils.writeClocksListXML(setupMgr.getDataFullPath() + "clocklist.xml", clocksSetupList);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "setupMgr is null!!!");
        }
    }

    /**
     * Stores the visible clock order and writes the order XML; any exception is printed.
     */
    public void startSetClocksOrderSetup(String deviceID, ArrayList<ClocksOrderSetup> clocksOrderList) {

        Log.i(TAG, "startSetClocksOrderSetup() - " + "deviceID : " + deviceID);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);

        if (setupMgr != null) {
            setupMgr.setChangedClocksOrderSetup(clocksOrderList);
            try {
                setupMgr.saveClocksOrderXML();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "setupMgr is null!!!");
        }
    }

    /**
     * Same as the two-argument version, but also stores the hidden clock order before writing the
     * XML.
     */
    public void startSetClocksOrderSetup(String deviceID, ArrayList<ClocksOrderSetup> clocksOrderList,
            ArrayList<ClocksOrderSetup> hiddenClocksOrderList) {

        Log.i(TAG, "startSetClocksOrderSetup() - " + "deviceID : " + deviceID);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);

        if (setupMgr != null) {
            setupMgr.setChangedClocksOrderSetup(clocksOrderList);
            setupMgr.setChangedhiddenClocksOrderSetup(hiddenClocksOrderList);
            try {
                setupMgr.saveClocksOrderXML();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "setupMgr is null!!!");
        }

    }

    /**
     * Sends a clock date-string request to the device.
     */
    public void getClockDateString(String deviceID) {
        Log.d(TAG, "HostManager Side getClockDateString(From App)");
        ClockSettingsJSONReceiver.getInstance().sendClockDateStringReq(deviceID);
    }

    /**
     * Stores the My Apps list and writes wapplist.xml. A null ID, null list or empty list returns
     * without any change; exceptions are printed.
     */
    public void startSetMyAppsSetup(String deviceID, ArrayList<MyAppsSetup> myAppsList) {

        Log.d(TAG, "startSetMyAppsSetup() " + "HostManager Side myAppsList(From App)" + " deviceID = "
                + deviceID);

        if (deviceID == null || myAppsList == null || myAppsList.size() < 1) {
            Log.e(TAG, "startSetMyAppsSetup() didn't run. returned!!");
            return;
        }

        Log.d(TAG, "startSetMyAppsSetup() " + "HostManager Side myAppsList(From App)" + " size = "
                + myAppsList.size() + ", deviceID = " + deviceID);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startSetMyAppsSetup() setupmgr = " + setupMgr + ", deviceID = " + deviceID);

        try {
            // set the changed myAppsList to the setupMgr
            setupMgr.setChangedMyAppSetup(myAppsList);
            // write wapplist.xml
            boolean result = setupMgr.saveMyAppsXML();
            Log.d(TAG, "wapplist.xml is generated : " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the apps order and writes apps_order.xml, with the same early return for a null ID or
     * an empty list.
     */
    public void startSetAppsOrderSetup(String deviceID, ArrayList<AppsOrderSetup> appsOrderList) {

        Log.d(TAG, "startSetAppsOrderSetup() " + "HostManager Side myAppsOrderList(From App)"
                + " deviceID = " + deviceID);

        if (deviceID == null || appsOrderList == null || appsOrderList.size() < 1) {
            Log.e(TAG, "startSetAppsOrderSetup() didn't run. returned!!");
            return;
        }

        Log.d(TAG, "startSetAppsOrderSetup() " + "HostManager Side myAppsOrderList(From App)" + " size = "
                + appsOrderList.size() + ", deviceID = " + deviceID);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startSetAppsOrderSetup() setupmgr = " + setupMgr + ", deviceID = " + deviceID);

        try {
            // set the changed appsOrderList to the setupMgr
            setupMgr.setChangedAppsOrderSetup(appsOrderList);
            // write apps_order.xml
            boolean result = setupMgr.saveAppsOrderXML();
            Log.d(TAG, "apps_order.xml is generated : " + result);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the apps receiver reorder the My Apps data and rewrite wapplist.xml; exceptions are
     * printed.
     */
    public void startOrderMyAppsSetupData(String deviceID, boolean reOrder) {
        Log.d(TAG, "startOrderMyAppsSetupData() " + "HostManager Side (From App)" + " deviceID = " + deviceID);

        try {
            AppsDataJSONReceiver.getInstance().orderMyAppsSetupData(deviceID, reOrder);// re-write the wapplist.xml
            Log.d(TAG, "changed the order in wapplist.xml : ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the widget order and writes its XML, with the same early return for a null ID or an
     * empty list.
     */
    public void startSetWidgetsOrderSetup(String deviceID, ArrayList<WidgetOrderList> widgetOrderList) {
        Log.d(TAG, "startSetWidgetsOrderSetup() " + "HostManager Side"
                + " startSetWidgetsOrderSetup(From App)" + " deviceID = " + deviceID);

        if (deviceID == null || widgetOrderList == null || widgetOrderList.size() < 1) {
            Log.e(TAG, "startSetWidgetsOrderSetup() didn't run. returned!!");
            return;
        }

        Log.d(TAG, "startSetWidgetsOrderSetup() " + "HostManager Side myWidgetOrderList(From App)"
                + " size = " + widgetOrderList.size() + ", deviceID = " + deviceID);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startSetAppsOrderSetup() setupmgr = " + setupMgr + ", deviceID = " + deviceID);

        try {
            // set the changed widgetOrderList to the setupMgr
            setupMgr.setChangedWidgetsOrderSetup(widgetOrderList);
            // write the widgets order xml
            boolean result = setupMgr.saveWidgetsOrderXML();
            Log.d(TAG, "apps_order.xml is generated : " + result);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores and writes the font list; only when the write succeeds is the first font marked shown
     * sent to the device as the idle font. Example: [A hidden, B shown, C shown] sends B; no shown
     * font sends nothing.
     */
    public void startSetFontsSetup(String deviceID, ArrayList<FontsSetup> fontsList) {
        String idleFontFamilyname = null;

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startSetFontsSetup() setupmgr = " + setupMgr + ", deviceID = " + deviceID);

        try {
            // set the changed fontsList to the setupMgr
            setupMgr.setChangedFontSetup(fontsList);
            // write fontlist.xml
            boolean result = setupMgr.saveFontXML();
            Log.d(TAG, "startSetFontsSetup() fontlist.xml is generated : " + result);
            if (result) {
                // send the family name of the first shown font to the device
                ArrayList<FontsSetup> list = setupMgr.getFontsSetupList();
                for (FontsSetup font : list) {
                    if (font != null && font.getShownState()) {
                        idleFontFamilyname = font.getFamilyName();
                        break;
                    }
                }

                Log.d(TAG, "startSetFontsSetup() idleFontFamilyname is " + idleFontFamilyname);
                if (idleFontFamilyname != null) {
                    HomeScreenJSONReceiver.getInstance().sendFontSet(idleFontFamilyname, deviceID);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the TTS list and writes ttslist.xml; exceptions are printed.
     */
    public void startSetTTSSetup(String deviceID, ArrayList<TTSSetup> ttsList) {
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startSetTTSSetup() setupmgr = " + setupMgr + ", deviceID = " + deviceID);

        try {
            setupMgr.setChangedTTSSetup(ttsList);// set the changed ttsList to the setupMgr
            // write ttslist.xml
            boolean result = setupMgr.saveTTSXML();
            Log.d(TAG, "startSetTTSSetup() ttslist.xml is generated : " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the input-method list and writes imelist.xml; exceptions are printed.
     */
    public void startSetIMESetup(String deviceID, ArrayList<IMESetup> imeList) {
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startSetTTSSetup() setupmgr = " + setupMgr + ", deviceID = " + deviceID);

        try {
            setupMgr.setChangedIMESetup(imeList);// set the changed imeList to the setupMgr
            // write imelist.xml
            boolean result = setupMgr.saveIMEXML();
            Log.d(TAG, "startSetIMESetup() imelist.xml is generated : " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the "smartrelay" setting, compared without case, is forwarded to the device; any other
     * name is ignored.
     */
    public void requestChangeSettings(final String deviceID,
            final String settingName, final String settingValue) {
        Log.d(TAG, "requestChangeSettings()");
        if ("smartrelay".equalsIgnoreCase(settingName)) {
            SettingsJSONReceiver.getInstance().updateSmartRelay(deviceID, settingValue);
        }
    }

    /**
     * Requires a backup/restore manager for the device, since the lookup result is used directly.
     */
    public void onSystemBackupRequest(String deviceID, int type) {
        getBnRManager(deviceID).onSystemBackupRequest(type);
    }

    /**
     * Routes a JSON message coming from the app side to the wearable, chosen by message ID.
     */
    public void sendJSONDataFromApp(String deviceID, int messageID, String data) {

        // A null device ID shows a toast and returns. Unknown message IDs fall to the default case
        // and do nothing. Most cases send a non-secure message, directly through JSONSender or
        // through a feature receiver; case 1308 sends its second message as secure.
        com.samsung.android.hostmanager.log.Log.d(TAG, "(HM)HostManager.java::sendJSONDataFromApp() deviceID = " + deviceID + " messageID = " + messageID + " data = " + data);
        if(deviceID == null){
            Log.d(TAG, "(HM)HostManager.java::sendJSONDataFromApp() DeviceId is null!!!!!");
            CommonUtils.showToast("sendJSONDataFrommgr_force_appinfo_list App deviceID is null!!");
            return;
        }
        switch (messageID)
        {
        // 1301 to 1307: watch-face requests go through the clock settings receiver with the device
        // ID, and 1302 also passes data.
        case 1301 :
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_WATCHFACE_DATESTR_REQ_FROM_APPSIDE");
            ClockSettingsJSONReceiver.getInstance().sendClockDateStringReq(deviceID);
            break;

        case 1302 :
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_WATCHFACE_SET_IDLE_FROM_APPSIDE");
            ClockSettingsJSONReceiver.getInstance().reqSetIdleClock(data, deviceID);
            break;

        case 1305:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_WATCHFACE_UPDATE_REORDER_FROM_APPSIDE");
            ClockSettingsJSONReceiver.getInstance().sendClockOrderXml(deviceID);
            break;
        }

        case 1306:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_WATCHFACE_REORDER_INFO_REQ_FROM_APPSIDE");
            ClockSettingsJSONReceiver.getInstance().reqClocksOrderInfo(deviceID);
            break;
        }

        case 1307:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_WATCHFACE_REORDER_TYPE_REQ_FROM_APPSIDE");
            ClockSettingsJSONReceiver.getInstance().reqClocksOrderTypeInfo(deviceID);
            break;
        }

        case 1308:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_WATCHFACE_GET_CLOCKLIST_MISMATCH_REQ_FROM_WEARABLE");
            // Asks for the clock list and the clock order together: the list request goes out
            // non-secure, the order request secure.
            JSONObject json = MsgUtil.toJSON(Watchfaces.MGR_CLOCKSLIST_REQ, deviceID);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            JSONObject json1 = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_ORDER_REQ, deviceID);
            JSONSender.getInstance().sendSecureMessage(json1.toString());
            break;
        }

        // 6130 and 6149 go through the eSIM sender; 6149 does not pass the device ID.
        case 6130:
            ESimJSONSender.getInstance().sendWatchBatteryRequestMessage(deviceID);
            break;

        case 6149:
            ESimJSONSender.getInstance().sendProfileInstallProgressRequestMessage();
            break;

        case 5015 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_EULA_SCREEN_LAUNCHED_FROM_APPSIDE");
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_EULA_SCREEN_LAUNCHED_REQ, deviceID);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        case 5016 :
        {
            com.samsung.android.hostmanager.log.Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_WEARABLE_RESET_FROM_APPSIDE");
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_RESET_DEVICE_REQ, deviceID);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        case 5007 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_FIND_MY_WEARABLE_DEVICE_FROM_APPSIDE");
            // The match is on the exact substring "callState : true". Example: data containing it
            // sends "true"; "callState: true" without the space sends "false". The first argument
            // is always "180".
            if (data.contains("callState : true")) {
                JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_FIND_MY_WATCH_START_ALERT_REQ, "180", "true", deviceID);
                JSONSender.getInstance().sendNotSecureMessage(json.toString());
            } else {
                JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_FIND_MY_WATCH_START_ALERT_REQ, "180", "false", deviceID);
                JSONSender.getInstance().sendNotSecureMessage(json.toString());
            }
            break;
        }

        case 5008 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_FIND_MY_WEARABLE_DEVICE_FROM_APPSIDE");
            // Stops the find-my-watch alert on the phone side by broadcast first, then sends the
            // stop request with "0".
            Intent alertIntent = new Intent();
            alertIntent.setAction("com.samsung.android.app.watchmanager.widget.fromfindmywatchmenu.STOP");
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), alertIntent);
            Log.d(TAG, "Send FindMyWatchAlertStop intent!!! ");
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_FIND_MY_WATCH_STOP_ALERT_REQ, "0", deviceID);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        case 5029 :
        {
            com.samsung.android.hostmanager.log.Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_HANDLE_RESET_GEAR_FROM_APPSIDE");
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_HANDLE_FACTORY_RESET_REQ, deviceID);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        case 5042 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_MYAPSS_REORDER_FROM_APPSIDE");
            AppsDataJSONReceiver.getInstance().myAppsReorderSaveAndSend(deviceID);
            break;
        }

        case 7054 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_WIDGETS_REORDER_FROM_APPSIDE");
            AppsDataJSONReceiver.getInstance().sendWidgetsOrderFile(deviceID);
            break;
        }

        case 7052 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_APP_INFO_FROM_APPSIDE");
            ConnectionExchangeJSONReceiver.getInstance().sendForceGetInitialDataRequest(deviceID);
            break;
        }

        case 7053 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_TEXT_TEMPLATE_IN_EDIT_MODE_REQ");
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_TEXT_TEMPLATE_IN_EDIT_MODE_REQ_TO_GEAR, deviceID);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            JSONObject json1 = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_TEXT_TEMPLATE_IN_EDIT_MODE, deviceID);
            JSONSender.getInstance().sendNotSecureMessage(json1.toString());
            Log.d(TAG, "sendJSONDataFromApp()::MGR_TEXT_TEMPLATE_IN_EDIT_MODE");
            break;
        }

        case 5018 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_WEARABLE_LOCATION_FROM_APPSIDE");
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_LOCATION_REQ, deviceID, data);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        // 5013 only logs.
        case 5013 :
            Log.d(TAG,"sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_SEND_HELP_MSG_VOICE_RECORDING_FROM_APPSIDE");
            break;

        case 5055:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_HIDE_APSS_FROM_APPSIDE"+data);
            // Wraps data in a host message delivery request; no device ID is added.
            JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, data);
            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
            break;

        case 5030:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SETTING_READING_CALLFORWARD_SETTINGS_FROM_APPSIDE");
            CFJSONReceiver.getInstance().doReadCallForwardingSettings(deviceID);
            break;

        case 5022:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_CHANGE_SETTING_MULTISIM_FROM_APPSIDE");
            CFJSONReceiver.getInstance().sendJsonMultiSimValueReqMessage(data, deviceID);
            break;

        case 5032:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_CHANGE_CALLFORWARD_AGREE_FROM_APPSIDE");
            CFJSONReceiver.getInstance().sendJsonCallForwardAgreeReqMessage(deviceID);
            break;

        case 5031:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_CHANGE_SETTING_AUTO_CFD_FROM_APPSIDE");
            CFJSONReceiver.getInstance().sendJsonAutoCFDValueReqMessage(data, deviceID);
            break;

        case 5025:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SETTING_CHANGE_GEARNUMBER_FROM_APPSIDE");
            CFJSONReceiver.getInstance().sendChangedWearableNumber(data, deviceID);
            break;

        case 6010:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SEND_REQUEST_NUMBERSYNC_SETUP_FROM_APPSIDE");
            CFJSONReceiver.getInstance().sendNumberSyncSetupReq(deviceID, data);
            break;

        case 5038:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SEND_REQUEST_WATCHFACE_RESOURCE_FROM_APPSIDE");
            WatchFaceJSONReceiver.getInstance().sendRequestWatchFaceResource(deviceID, true);
            break;

        case 5026:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SETTING_CALLFORWARDING_ACTIVATE_FROM_APPSIDE");
            // "7" sets this phone as primary for call forwarding; any other value must be a
            // decimal integer for Integer.valueOf and is passed to doCallForwarding.
            String value  = data;
            if ("7".equals(value))
                CFJSONReceiver.getInstance().sendJsonCallforwardingSetPrimaryReqMessage(deviceID);
            else
                CFJSONReceiver.getInstance().doCallForwarding(deviceID, Integer.valueOf(value));
            break;

        case 5012:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_SETTING_VOICE_CONTROL_FROM_APPSIDE");
            if(data != null){
                // Splits on File.separator, which is "/" on Android. Example: "enable/en_US"
                // passes "enable" and "en_US"; a value with fewer than two parts sends nothing,
                // and parts after the second are ignored.
                String[] voiceInfo = data.split(File.separator);
                if(voiceInfo != null && voiceInfo.length > 1){
                    SettingsJSONReceiver.getInstance().sendJsonSettingVoiceControl(voiceInfo[0], voiceInfo[1], deviceID);
                }
            }
            break;

        case 5004:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_SETTING_SMART_RELAY_FROM_APPSIDE");
            SettingsJSONReceiver.getInstance().updateSmartRelay(deviceID, data);
            break;

        case 5011:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_SETTING_SAFETY_ASSISTANCE_FROM_APPSIDE_UNCONDITIONALLY");
            SettingsJSONReceiver.getInstance().jsonSendSafetyOnOff(data, deviceID, true);
            break;

        case 5010:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_SETTING_SAFETY_ASSISTANCE_FROM_APPSIDE");
            SettingsJSONReceiver.getInstance().jsonSendSafetyOnOff(data, deviceID, false);
            break;

        case 5036:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_EMAIL_LOGGING_SETTING");
            BugReportManager.sendReport(HMApplication.getAppContext());
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_EMAIL_LOGGING_SETTING ends");
            break;

        case 5039:
            Log.d(TAG,"sendJSONDataFromApp()::JSON_MESSAGE_SYNC_WIFI_AP_DATA_FROM_APPSIDE "+data);
            // Wi-Fi AP data is shared only when the phone supports Wi-Fi sync.
            if (SharedCommonUtils.isSupportWifiSync())
                WifiAPCollectorFactory.getWiFiCollectorInstance(HMApplication.getAppContext()).wifiAPShareSettingEnabled(deviceID);
            break;

        case 7001 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_AUTO_SWITCH_CONNECTION");
            // Boolean.valueOf makes "true" in any case true and anything else, including null,
            // false.
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_AUTO_SWITCH_CONNECTION_REQ, deviceID, Boolean.valueOf(data));
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        case 4033 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_FMG_LOCK_GEAR_REQUEST");
            String strRandomNumber = data;

            // When the device OS version compares as the same as or newer than "4.0", the data is
            // wrapped in a host message delivery request; otherwise the raw data string is sent.
            if(CommonUtils.compareGearOSVersion("4.0") >= CommonUtils.SAME){
                Log.d(TAG, "tizenOSVersion is higher than 4.0, Sending using WMS provider message delivery api ");
                strRandomNumber = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, strRandomNumber).toString();
            }
            JSONSender.getInstance().sendNotSecureMessage(strRandomNumber);
            break;
        }

        case 4050 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_FMG_LOCK_GEAR_RAND_REQUEST");
            // 4050 always wraps data in a delivery request; 4032 below sends data unchanged.
            JSONObject realData = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, data);
            JSONSender.getInstance().sendNotSecureMessage(realData.toString());
            break;
        }
        case 4032 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_FMG_LOCK_GEAR_STATE_REQUEST");
            String strRandomNumber = data;
            JSONSender.getInstance().sendNotSecureMessage(strRandomNumber);
            break;
        }
        case 5049 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_PSM_OFF_ON");
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_UPS_MODE_REQ, deviceID, data);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        case 8001:
        case 8003:
        {
            Log.d(TAG, "sendJSONDataFromApp()::"+messageID);
            // 8001 and 8003 share this case: data is wrapped in a host message delivery request.
            JSONObject realData = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, data);
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_BACKUP_ITEMS_FROM_GEAR json : "+ realData.toString());
            JSONSender.getInstance().sendNotSecureMessage(realData.toString());
            break;
        }

        case 8005:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_RESPONSE_STATUS_TO_GEAR");
            // Response to the device's backup server app, addressed by a fixed app ID.
            JSONObject realData = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APP_MESSAGE_DELIVERY_RES,"usr.bin.samsung.cloud.backup.server", data);
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_RESPONSE_STATUS_TO_GEAR json : "+ realData.toString());
            JSONSender.getInstance().sendNotSecureMessage(realData.toString());
            break;
        }

        case 6013:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SHOW_WHILE_WEARING_GEAR_REQ");
            // Show-while-wearing flag, parsed with Boolean.valueOf like 7001.
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_SHOW_WHILE_WEARING_GEAR_REQ, deviceID, Boolean.valueOf(data));
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        case 7011:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SHOW_ON_GEAR_REQ");
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SHOW_ON_GEAR_REQ, deviceID, data);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        case 5028:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_CHANGE_SETTING_MOBILE_NETWORK_FROM_APPSIDE");
            SettingsJSONReceiver.getInstance().sendJsonMobileNetworkReqMessage(data, deviceID);
            break;
        }

        case 5048:
        {
            Log.d(TAG, "GS::sendJSONDataFromApp()::JSON_MESSAGE_ACCOUNT_INFO_RES");
            try {
                // data must be a decimal error code; 0 reports "success" and any other code
                // "failure" with that code. Example: "0" sends success,0; "12" sends failure,12;
                // "x" is printed and nothing is sent.
                int errCode = Integer.parseInt(data);
                String status = "failure";
                if (errCode == 0) {
                    status = "success";
                } else {
                    status = "failure";
                }
                JSONObject hmMSg = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ACCOUNT_INFO_RES, status, errCode, deviceID);
                JSONSender.getInstance().sendNotSecureMessage(hmMSg.toString());
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            break;
        }

        case 5023 :
        {
            // 5023 and 5019 both call the same palm-motion sender with the raw data.
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_PAUSE_FROM_APPSIDE");
            SettingsJSONReceiver.getInstance().sendJsonSettingPalmMotionReqMessage(data, deviceID);
            break;
        }

        case 5019 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_SWIPE_CAPTURE_FROM_APPSIDE");
            SettingsJSONReceiver.getInstance().sendJsonSettingPalmMotionReqMessage(data, deviceID);
            break;
        }

        case 5021 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_CHANGE_SETTING_CALL_FORWARDING_FROM_APPSIDE");
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTINGS_FWD_PHONETOGEAR_REQ, deviceID, data);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        case 5020 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_FONT_FROM_APPSIDE");
            HomeScreenJSONReceiver.getInstance().sendFontSet(data, deviceID);
            break;
        }

        case 5024 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_IME_FROM_APPSIDE");
            IMEJSONReceiver.getInstance().sendIMESet(data, deviceID);
            break;
        }

        case 7004:
        {
            SettingsJSONReceiver.getInstance().sendJsonUserAgreementRequestToGear(data, deviceID);
            break;
        }

        case 7005:
        {
            SettingsJSONReceiver.getInstance().sendJsonUserAgreementFMDFMGRequestToGear(data, deviceID);
            break;
        }

        case 7006:
        {
            // eSIM activation request with data as payload.
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM_ACTIVATION_REQ, deviceID, data);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        case 4048:
        {
            // 4048, 9101, 9102 and 5061 send data exactly as given, so the caller must pass a
            // complete JSON message.
            JSONSender.getInstance().sendNotSecureMessage(data);
            break;
        }

        case 5043:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SETTING_SMART_REPLY_FROM_APPSIDE");
            SettingsJSONReceiver.getInstance().sendJsonSettingSmartReply(deviceID,data);
            break;
        }

        case 9101:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_GET_APP_ICON");
            String smartReplyData = data;
            JSONSender.getInstance().sendNotSecureMessage(smartReplyData);
            break;
        }

        case 9102:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_GET_WIDGET_ICON");
            String smartReplyData = data;
            JSONSender.getInstance().sendNotSecureMessage(smartReplyData);
            break;
        }

        case 5061:{
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_WATCH_CMC_REGISTER_REQ, id = " + messageID);
            JSONSender.getInstance().sendNotSecureMessage(data);
            break;
        }

        case 5044: {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_MGR_NS_PRIMARY_CONTACTLIST_REQ");
            // Sends the primary contacts with the flag false.
            SettingsJSONReceiver.getInstance().sendPrimaryContactsToGear(deviceID, false);
            break;
        }

        case 8700:
            Log.d(TAG,"sendJSONDataFromApp()::JSON_MESSAGE_ACCOUNT_LINKING_RES");
            SamsungAccountController.getInstance().sendAccountLinkingResponse(data);
            break;
        case 5047:
            Log.d(TAG,"sendJSONDataFromApp()::JSON_MESSAGE_LOGIN_STATE_TO_TSHARE");
            // Login state is sent with a fixed -1.
            CFJSONReceiver.getInstance().sendLoginStateToGear(-1);
            break;
        case 5045:
            Log.d(TAG,"sendJSONDataFromApp()::JSON_MESSAGE_SETTING_AUTO_UPDATE");
            // 5045 and 5046 only notify the auto-update controller; nothing is sent to the device
            // here.
            AutoUpdateControllerFactory.getInstance().notifyAutoUpdateSettingChanged();
            break;
        case 5046:
            Log.d(TAG,"sendJSONDataFromApp()::JSON_MESSAGE_SETTING_AUTO_UPDATE_NOTIFICATION_SETTING");
            AutoUpdateControllerFactory.getInstance().notifyAutoUpdateNotificationSettingChanged();
            break;
        case 7008:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_PUSH_APPS_LIST_DISABLED_REQ");
            // Sends the list of apps with push disabled, as given in data.
            PushJSONReceiver.getInstance().sendPushAppsDisabledRequestJSON(deviceID,data);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Only message ID 1303 is handled: the clock install result is sent through the clock settings
     * receiver. A null device shows a toast; other IDs do nothing.
     */
    public void sendSettingResultJSONDataFromAppForInstall(String deviceID, int msgID, String clockType, String wmarketUrl, String clockNameKor, String clockNameEng) {
        Log.d(TAG, "(HM)HostManager.java::sendSettingResultJSONDataFromAppForInstall() deviceID = " + deviceID + " messageID = " + msgID + " clockType = " + clockType + " packageName = " + wmarketUrl + " label = " + clockNameKor + " fileName = " + clockNameEng);
        if (deviceID == null) {
            Log.d(TAG, "(HM)HostManager.java::sendSettingResultJSONDataFromAppForInstall() DeviceId is null!!!!!");
            CommonUtils.showToast("sendSettingResultJSONDataFromAppForInstall deviceID is null!!");
            return;
        }
        switch (msgID) {
            case 1303:
                Log.d(TAG, "sendSettingResultJSONDataFromAppForInstall()::JSON_MESSAGE_WATCHFACE_SEND_SETTING_RESULT_DATA_FOR_INSTALL_FROM_APPSIDE");
                ClockSettingsJSONReceiver.getInstance().sendSettingResultXML_Install(clockType, wmarketUrl, clockNameKor, clockNameEng, deviceID);
                return;
            default:
                return;
        }
    }

    /**
     * Only message ID 1304 is handled: the clock modify result is sent through the clock settings
     * receiver; same null handling as the install variant.
     */
    public void sendSettingResultJSONDataFromAppForModify(String deviceID, int msgID, String clockType, String type, String clockNameKor, String clockNameEng) {
        Log.d(TAG, "(HM)HostManager.java::sendSettingResultJSONDataFromAppForModify() deviceID = " + deviceID + " messageID = " + msgID + " clockType = " + clockType + " packageName = " + type + " label = " + clockNameKor + " fileName = " + clockNameEng);
        if (deviceID == null) {
            Log.d(TAG, "(HM)HostManager.java::sendSettingResultJSONDataFromAppForModify() DeviceId is null!!!!!");
            CommonUtils.showToast("sendSettingResultJSONDataFromAppForModify deviceID is null!!");
            return;
        }
        switch (msgID) {
            case 1304:
                Log.d(TAG, "sendSettingResultJSONDataFromAppForModify()::JSON_MESSAGE_WATCHFACE_SEND_SETTING_RESULT_DATA_FOR_MODIFY_FROM_APPSIDE");
                ClockSettingsJSONReceiver.getInstance().sendSettingResultXML_Modify(clockType, type, clockNameKor, clockNameEng, deviceID);
                return;
            default:
                return;
        }
    }

    /**
     * Requests an auth code in GET_AUTH_FOR_GEAR_SA_LOGIN mode with no checker GUID.
     */
    public void startRequestAuthCode(String deviceID) {
        com.samsung.android.hostmanager.log.Log.d(TAG, "SA::RL::SCS::startRequestAuthCode()::deviceID=" + deviceID);
        SamsungAccountController.getInstance().requestAuthCode(REQUEST_MODE.GET_AUTH_FOR_GEAR_SA_LOGIN, deviceID, null);
    }

    /**
     * Maps the request code to a mode and requests an auth code for that mode with the caller's
     * checker GUID.
     */
    public void startRequestAuthCodeWithReqCode(int reqCode, String deviceID, String checkerGUID) {
        com.samsung.android.hostmanager.log.Log.d(TAG, "SA::RL::SCS::startRequestAuthCodeWithReqId()::deviceID=" + deviceID + " packageName : " + checkerGUID);
        SamsungAccountController.getInstance().requestAuthCode(SARequestAppInfo.requestModeFromCode(reqCode), deviceID, checkerGUID);
    }

    /**
     * Runs only while the device is connected; otherwise it only logs. GET_JUST_SEND_WMS_TOKEN
     * sends the 3G setting only; GET_WMS_TOKEN becomes GET_TOKEN_ALL_FOR_SCS and falls through
     * into the same wearable-token call as GET_WMS_TOKEN_FOR_GEAR_STORE, with 2. Example:
     * GET_WMS_TOKEN calls requestWearableToken(GET_TOKEN_ALL_FOR_SCS, 2).
     */
    public void startRequestToken(int reqCode, String deviceID) {
        if (isConnected(deviceID)) {
            REQUEST_MODE requestMode = SARequestAppInfo.requestModeFromCode(reqCode);
            com.samsung.android.hostmanager.log.Log.d(TAG, "SCS::GS::startRequestToken() requestMode : " + requestMode.toString());
            SamsungAccountController controller = SamsungAccountController.getInstance();
            switch (requestMode) {
                case GET_JUST_SEND_WMS_TOKEN:
                    SamsungAccountDataDeliverer.send3GConnectionSettingToWMS();
                    return;
                case GET_WMS_TOKEN:
                    requestMode = REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS;
                case GET_WMS_TOKEN_FOR_GEAR_STORE:
                    controller.requestWearableToken(requestMode, 2);
                    return;
                case GET_TOKEN_ALL:
                case GET_TOKEN_ALL_FOR_SCS:
                    controller.requestTokenFromUI(requestMode, SERVICE_ID.HM);
                    return;
                default:
                    Log.d(TAG, "startRequestToken() unknown request mode");
                    return;
            }
        }
        com.samsung.android.hostmanager.log.Log.d(TAG, "CM::SCS::startRequestToken() the device is not connected.");
    }

    /**
     * In test mode the value is stored, and after 3 s the stored test result and error code are
     * broadcast as if the device had answered. testmode_gt_errorcode must hold a decimal integer
     * for parseInt. Outside test mode a secure general message with "enable" or "disable" is sent.
     */
    public void startRequestGearAsThingSettings(boolean settingValue) {
        boolean mode = PrefUtils.getPreBooleanWithFilename(HMApplication.getAppContext(), null, "gear_as_thing_pref", "test_mode");
        Log.d(TAG, "startRequestTrackerSettings() mode : " + mode);
        if (mode) {
            // Test mode: answer after a delay with the result stored in preferences
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), null, "gear_as_thing_pref", "gear_as_thing_setting", settingValue);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    String result = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), null, "gear_as_thing_pref", "testmode_gt_result");
                    String errorCode = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), null, "gear_as_thing_pref", "testmode_gt_errorcode");
                    Intent i = new Intent("com.samsung.android.hostmanager.action.ACTION_GEAR_AS_THING_SETTING_RES");
                    i.putExtra("result", result);
                    i.putExtra("errorcode", Integer.parseInt(errorCode));
                    BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), i);
                }
            }, 3000);
            return;
        }
        com.samsung.android.hostmanager.log.Log.d(TAG, "SCS::startRequest3GConnectionSettings()::settingValue = " + settingValue);
        JSONObject obj = JSONUtil.toJSONForGeneral(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, JSONUtil.HMMessage.MGR_GENERAL_MESSAGE_GEAR_AS_THING_REQ, "com.samsung.iot-resource-service", settingValue ? "enable" : "disable");
        JSONSender.getInstance().sendSecureMessage(obj.toString());
    }

    /**
     * Tracker counterpart of the previous method: the same test-mode path with the tracker keys
     * and action, else a secure enable/disable message.
     */
    public void startRequestTrackerSettings(boolean settingValue) {
        boolean mode = PrefUtils.getPreBooleanWithFilename(HMApplication.getAppContext(), null, "gear_as_thing_pref", "test_mode");
        Log.d(TAG, "startRequestTrackerSettings() mode : " + mode);
        if (mode) {
            // Test mode: answer after a delay with the result stored in preferences
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), null, "gear_as_thing_pref", "gear_as_thing_tracker_setting", settingValue);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    String result = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), null, "gear_as_thing_pref", "testmode_trk_result");
                    String errorCode = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), null, "gear_as_thing_pref", "testmode_trk_errorcode");
                    Intent i = new Intent("com.samsung.android.hostmanager.action.ACTION_TRACKER_SETTING_RES");
                    i.putExtra("result", result);
                    i.putExtra("errorcode", Integer.parseInt(errorCode));
                    BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), i);
                }
            }, 3000);
            return;
        }
        com.samsung.android.hostmanager.log.Log.d(TAG, "SCS::startRequest3GConnectionSettings()::settingValue = " + settingValue);
        JSONObject obj = JSONUtil.toJSONForGeneral(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, JSONUtil.HMMessage.MGR_GENERAL_MESSAGE_TRACKER_ACTIVATE_REQ, "com.samsung.geofinder", settingValue ? "enable" : "disable");
        JSONSender.getInstance().sendSecureMessage(obj.toString());
    }

    /**
     * Forwards the remote 3G connection setting to RemoteConnSettingManager.
     */
    public void startRequest3GConnectionSettings(boolean settingValue) {
        com.samsung.android.hostmanager.log.Log.d(TAG, "SCS::startRequest3GConnectionSettings()::settingValue = " + settingValue);
        RemoteConnSettingManager.request3GConnectionSettings(settingValue);
    }

    /**
     * Reads the stored 3G setting; the device ID is only logged.
     */
    public boolean startGetThreeGSettingValue(String deviceID) {
        com.samsung.android.hostmanager.log.Log.d(TAG, "SCS::startGetThreeGSettingValue(), deviceID=" + deviceID);
        return RemoteConnSettingManager.getThreeGSettingValue();
    }

    /**
     * Registered on the service itself, so unregisterReceivers removes it with the service's
     * unregisterReceiver.
     */
    private void registerQConnectReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.wearable.launchactivity");
        registerReceiver(this.mHMQConnectBroadcastReceiver, intentFilter);
    }

    /**
     * Covers date, time set, time zone and locale changes, which mTimeDateLocaleBroadcastReceiver
     * tells apart.
     */
    private void registerTimeDateLocaleChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.DATE_CHANGED");
        intentFilter.addAction("android.intent.action.TIME_SET");
        intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
        registerReceiver(this.mTimeDateLocaleBroadcastReceiver, intentFilter);
    }

    /**
     * Location provider changes feed mGPSChangedBroadcastReceiver.
     */
    private void registerGPSChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.location.PROVIDERS_CHANGED");
        registerReceiver(this.mGPSChangedBroadcastReceiver, intentFilter);
    }

    /**
     * Calendar actions are added only on API 26 and above; below that the filter is empty and the
     * receiver gets nothing.
     */
    private void registerCalendarReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        if (Build.VERSION.SDK_INT >= 26) {
            intentFilter.addAction("com.android.calendar.SEND_ALERTINFO_ACTION");
            intentFilter.addAction("com.android.calendar.NEED_UPDATE_ACTION");
            intentFilter.addAction("com.sec.android.intent.CHANGE_SHARE");
            intentFilter.addAction("android.intent.action.PROVIDER_CHANGED");
        }
        registerReceiver(this.mCalendarBroadcastReceiver, intentFilter);
    }

    /**
     * Same API 26 rule for the two alarm actions; below it the alarm receiver gets nothing.
     */
    private void registerAlarmReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        if (Build.VERSION.SDK_INT >= 26) {
            intentFilter.addAction("com.samsung.sec.android.clockpackage.alarm.ALARM_STARTED_IN_ALERT");
            intentFilter.addAction("com.samsung.sec.android.clockpackage.alarm.ALARM_STOPPED_IN_ALERT");
        }
        registerReceiver(this.mAlarmBroadcastReceiver, intentFilter);
    }

    private void unregisterReceivers() {
        // All unregister calls share one try block, so an exception from any of them skips
        // the calls after it. The exception is printed and not rethrown.
        try {
            unregisterReceiver(this.mHMQConnectBroadcastReceiver);
            unregisterReceiver(this.mTimeDateLocaleBroadcastReceiver);
            unregisterReceiver(this.mGPSChangedBroadcastReceiver);
            unregisterReceiver(this.mCalendarBroadcastReceiver);
            unregisterReceiver(this.mAlarmBroadcastReceiver);
            mContext.unregisterReceiver(mReceiver);
            mContext.unregisterReceiver(mLogReceiver);
            mContext.unregisterReceiver(mBluetoothReceiver);
            mContext.unregisterReceiver(mNetworkEventReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // After the receivers, the featured-app network receiver and the backup/restore receiver
        // of the connected "Gear" device are removed when those managers exist, then the
        // notification receivers.
        WearableDeviceFactory wearableDeviceFactory = WearableDeviceFactory.getInstance();
        String deviceType = "Gear";
        String deviceID = wearableDeviceFactory.getConnectedDeviceIdByType(deviceType);
        IPackageManager packMan = getPackageManager(deviceID);
        if (packMan != null) {
            packMan.getFeaturedAppManager(deviceID).unregisterNetworkReceiver();
        } else {
            Log.d(TAG, "PM instance null");
        }
        IBackupRestoreManager bnrManager = getBnRManager(deviceID);
        if (bnrManager != null) {
            bnrManager.unregisterReceiver();
        } else {
            Log.e(TAG, "unregisterReceiver BnR Manager NULL !!!!");
        }
        NotificationPackageReceiver.unregisterReceivers(this.mContext);
    }

    /**
     * Starts a restore in the given mode; a missing manager is only logged.
     */
    void startSystemRestore(String deviceID, int restoreMode) {
        Log.d(TAG, "startSystemRestore deviceID: [[ " + deviceID + " ]]");
        IBackupRestoreManager bnrManager = getBnRManager(deviceID);
        if (bnrManager != null) {
            bnrManager.onReadyRestore(restoreMode);
        } else {
            Log.e(TAG, "startSystemRestore BnR Manager NULL !!!!");
        }
    }

    /**
     * Registers the log receiver for the device.
     */
    public void registerGearLogs(String deviceID) {
        Log.d(TAG, "registerGearLogs deviceID: [[ " + deviceID + " ]]");
        SendLogConnectionSetting.getInstance().registerReceiver(deviceID);
    }

    /**
     * Registers the TPK install event receiver for the device.
     */
    public void registerITEventForTpkInstallation(String deviceID) {
        Log.d(TAG, "registerITEventForTpkInstallation deviceID: [[ " + deviceID + " ]]");
        SendLogConnectionSetting.getInstance().registerTpkInstallReceiver(deviceID);
    }

    /**
     * Reads the EULA-passed state from the connection exchange receiver and logs it.
     */
    public boolean getIsEulaPassed() {
        boolean isEula = ConnectionExchangeJSONReceiver.getInstance().getIsEulaPassed();
        com.samsung.android.hostmanager.log.Log.e(TAG, "uu::getIsEulaPassed()= " + isEula);
        return isEula;
    }

    /**
     * Sends the EULA-finish message with this phone's Bluetooth address; any error, such as no
     * adapter, is printed. The settings reset and user-data send happen either way.
     */
    public void sendEULAFinishMessage(String userID) {
        try {
            ConnectionExchangeJSONReceiver.getInstance().setupWizardEULAFinish(BluetoothAdapter.getDefaultAdapter().getAddress(), userID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SettingManager.getInstance().reset();
        SamsungAccountController.getInstance().sendUserData(userID);
    }

    /**
     * Sends the set-primary result payload with the flag true.
     */
    public void sendTShareCFDResMessage(String deviceID, String payload) {
        CFJSONReceiver.getInstance().sendSetPrimaryResMessage(deviceID, payload, true);
    }

    /**
     * Requires a backup/restore manager for the device, since the lookup result is used directly.
     */
    public void startReset(String deviceID) {
        getBnRManager(deviceID).startReset();
    }

    /**
     * True only when the connection exchange receiver says the device needs the restore EULA and
     * the backup subfolder exists.
     */
    public boolean getIsRestoreEulaPassNeededDevice(String deviceID) {
        Log.e(TAG, "getIsRestoreEulaPassNeededDevice deviceID:" + deviceID);
        String filename = BackupRestoreUtils.getInternalPathForDeviceTypeBackupSubFolder(this.mContext, getBnRManager(deviceID));
        com.samsung.android.hostmanager.log.Log.e(TAG, "getIsRestoreEulaPassNeededDevice Path:" + filename);
        File file = new File(filename);
        return ConnectionExchangeJSONReceiver.getInstance().getIsRestoreEulaPassNeededDevice(deviceID) && file.exists();
    }

    /**
     * Package name for a class from wapplist; when none is found, DEFAULT_PD_CLASSNAME from
     * bnr_deviceinfo is returned, or "" when that key is missing. Mode 0 is MODE_PRIVATE.
     */
    public String getWappListPackageName(String deviceID, String className) throws IOException {
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "getWappListPackageName() setupmgr = " + setupMgr + ", deviceID = " + deviceID);
        String packageName = setupMgr.getWappListPackageName(className);
        if (packageName == null) {
            return FileEncryptionUtils.getEncryptionContext(this).getSharedPreferences("bnr_deviceinfo", 0).getString("DEFAULT_PD_CLASSNAME", "");
        }
        return packageName;
    }

    /**
     * Returns DEFAULT_PD_CLASSNAME, or null when the key is missing.
     */
    public String getDefaultPDClassName() {
        return FileEncryptionUtils.getEncryptionContext(this).getSharedPreferences("bnr_deviceinfo", 0).getString("DEFAULT_PD_CLASSNAME", null);
    }

    /**
     * Returns DEFAULT_CLOCK_PKGNAME from bnr_deviceinfo, or null when missing.
     */
    public String getDefaultClockPkgName(String deviceID) {
        return FileEncryptionUtils.getEncryptionContext(this).getSharedPreferences("bnr_deviceinfo", 0).getString("DEFAULT_CLOCK_PKGNAME", null);
    }

    /**
     * Image bytes for the named image from the device's setup manager.
     */
    public byte[] startGetImageByteArray(String deviceID, String imgName) {
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "getWappListPackageName() setupmgr = " + setupMgr + ", deviceID = " + deviceID);
        return setupMgr.getImageByteArray(imgName);
    }

    /**
     * Checks the connection manager's connected list matching the socket's recorded type: 2 uses
     * list 6, 16 uses list 0. -1 probes list 6 and records 2; if list 6 is empty it probes list 0
     * and records 16 when that one is non-empty. Any other type leaves the list empty and returns
     * false.
     */
    public boolean isConnectedWithCM(String deviceID) {
        boolean isConnected = false;
        ArrayList<ScmWearableDevice> scmDevices = new ArrayList<>();
        if (this.mWearableConnectionManager == null) {
            Log.d(TAG, "isConnectedWithCM() mWearableConnectionManager is null");
            return false;
        }
        int connectType = this.mWearableConnectionManager.getSASocket(deviceID).getConnectType();
        if (connectType == 2) {
            scmDevices = this.mWearableConnectionManager.getConnectedDeviceList(6);
        } else if (connectType == 16) {
            scmDevices = this.mWearableConnectionManager.getConnectedDeviceList(0);
        } else if (connectType == -1) {
            scmDevices = this.mWearableConnectionManager.getConnectedDeviceList(6);
            this.mWearableConnectionManager.getSASocket(deviceID).setConnectType(2);
            // Example: type -1, list 6 empty, list 0 holding X: the type becomes 16 and the result
            // is whether X equals deviceID. A null list 6 skips the probe of list 0 and returns
            // false.
            if (scmDevices != null && scmDevices.isEmpty()) {
                scmDevices = this.mWearableConnectionManager.getConnectedDeviceList(0);
                if (scmDevices != null && !scmDevices.isEmpty()) {
                    this.mWearableConnectionManager.getSASocket(deviceID).setConnectType(16);
                }
            }
        }
        if (scmDevices == null || scmDevices.isEmpty()) {
            com.samsung.android.hostmanager.log.Log.d(TAG, "isConnectedWithCM() connectionManagerDeviceList is null or empty");
            return false;
        }
        for (ScmWearableDevice device : scmDevices) {
            if (deviceID.equals(device.getBTAddress())) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    /**
     * True as soon as any socket has its connecting flag set. No manager, no sockets, or an
     * exception while iterating gives false.
     */
    public boolean isConnecting() {
        int deviceCount = 0;
        boolean isConnecting = false;
        Log.d(TAG, "isConnecting()");
        if (this.mWearableConnectionManager == null) {
            Log.d(TAG, "isConnecting() mWearableConnectionManager is null");
        } else {
            Map<String, HMSAPSASocket> sockets = this.mWearableConnectionManager.getSASockets();
            if (sockets == null) {
                Log.d(TAG, "isConnecting() sockets is null");
            } else {
                deviceCount = sockets.size();
                if (deviceCount > 0) {
                    try {
                        Iterator it = sockets.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, HMSAPSASocket> entry = (Map.Entry) it.next();
                            if (((HMSAPSASocket) entry.getValue()).isConnecting) {
                                isConnecting = true;
                                Log.d(TAG, "CM::already conncting socket = " + ((HMSAPSASocket) entry.getValue()).getDeviceBTAddress());
                                return isConnecting;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "isConnecting() sockets.size() is zero");
                }
            }
        }
        Log.d(TAG, "CM::isConnecting() return false");
        return isConnecting;
    }

    /**
     * Combines the connection manager's view with the socket's flags. Empty address gives false.
     * Without a proxy, the proxy is initialised and the socket's connected flag is returned, or
     * false when there is no socket. With a proxy, false when there is no socket or the manager
     * reports not connected.
     */
    public boolean isConnected(String address) {
        if(TextUtils.isEmpty(address)) {
            android.util.Log.d(TAG, "isConnected() BTAddress is empty, return false");
            return false;
        }
        boolean ret = false;
        HMSAPSASocket tempSock = SAPHolder.getSocketByDeviceId(address);
        if (mWearableConnectionManager.hasProxy()) {
            ret = isConnectedWithCM(address);
        } else {
            mWearableConnectionManager.proxyInit(null, -1);
            if (tempSock != null) {
                return tempSock.isConnected;
            }
        }
        if (tempSock == null) {
            Log.d(TAG, "CM::isConnected() return false because there is no Socket");
            return false;
        } else if (ret) {
            // Both agree: true. Socket still connecting: false now, and the flag is cleared after
            // a minute. Neither flag set while the manager reports connected: true.
            if (tempSock.isConnected) {
                return true;
            } else if (tempSock.isConnecting) {
               if (mConnectingHandler == null){
                  mConnectingHandler = new Handler();
               }
                // Stored in the shared field that the delayed reset reads; see tempAddress.
                tempAddress = address;
                // clear a connecting state that is still pending after one minute
                mConnectingHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        HMSAPSASocket mySock = SAPHolder.getSocketByDeviceId(tempAddress);
                        if (mySock != null) {
                            mySock.isConnecting = false;
                        }
                    }
                }, 60 * 1000);
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public String startGetAppSettingString(String deviceID,String appstring) {
        String strResult;
        SetupManager localsetupmgr;
        // Reads one app's setting string from the device's setup manager.
        localsetupmgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startGetAppSettingString() setupmgr = " + localsetupmgr + ", deviceID = " + deviceID);
        strResult = localsetupmgr.getAppSettingString(appstring);
        return strResult;

    }
    
    /////////////////////////////////////////////// Result file to HM save ///////////////////////////////
    public void startPushResultFileToHM(String pkgID, String fileName, String deviceID) {
        // Hands a result file for a package to the device's setup manager.
        SetupManager localsetupmgr;
         localsetupmgr = ManagerUtils.getSetupMgr(deviceID);
         Log.d(TAG, "startPushResultFileToHM() setupmgr = " + localsetupmgr + ", deviceID = " + deviceID);
         localsetupmgr.pushResultFileToHM(pkgID,fileName);     
    }
    
    public String[] startGetAppsData(String deviceID) {
        String[] result;
        SetupManager localsetupmgr;
        // Apps data array from the device's setup manager.
        localsetupmgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startGetAppsData() setupmgr = " + localsetupmgr + ", deviceID = " + deviceID);
        result = localsetupmgr.getAppsData();
        return result;
    }
    
    /////////////////////////////////////////////// Text Template ///////////////////////////////////////////////

    public ArrayList<String> getTextinputNames(String deviceId,int quick_string) {
        // Lists the template texts for display. Column 2 of each row is an index into the default
        // string array, shifted down by 5 (call reject) or 12 (text) on devices with the vp1
        // feature. A non-negative index uses the default string, and "emoticon_smile" becomes an
        // emoji; a negative one uses the custom text in column 1. Example, text type on vp1: 14
        // gives default[2], 3 gives -9 and so the custom text.
        closeTemplateCursor();
        String[] tempstring = null;
        if(quick_string == 2) {

            mCallRejectTemplateProvider = new SACallRejectTemplateProvider(this);
            templateCursor = mCallRejectTemplateProvider.query(null, SACallRejectTemplateProvider.PROJECTION, null, null,
                    "_id DESC");
        } else {

            mSATextTemplateProvider = new SATextTemplateProvider(this);
            templateCursor = mSATextTemplateProvider.query(null, SATextTemplateProvider.PROJECTION, null, null,
                    "_id DESC");
        }

        int i = 0;
        ArrayList<String> tempArray = new ArrayList<String>();
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        Log.v(TAG, "createTextTemplateTable : mDeviceId" + deviceID);
        // The vp1 feature selects the "_new" string arrays as well as the index shift used below.
        boolean isVp1 = StatusUtils.isSupportFeatureWearable(deviceID, "support.texttemplate.default.vp1");
        if (isVp1 == false) {
            if(quick_string == 2) {
                tempstring = mContext.getResources().getStringArray(R.array.templates_wc);
            } else {
                tempstring = mContext.getResources().getStringArray(R.array.templates_b3);
            }
        } else {
            if(quick_string == 2) {
                tempstring = mContext.getResources().getStringArray(R.array.templates_wc_new);
            } else {
                tempstring = mContext.getResources().getStringArray(R.array.templates_b3_new);
            }
        }
        if (templateCursor != null) {
            templateCursor.moveToFirst();
            int size = templateCursor.getCount();
            Log.d(TAG, "templateCursor.getCount() " + templateCursor.getCount());
            for (i = 0; i < size; i++) {
                int tempGetIntVal = templateCursor.getInt(2);
                if (isVp1) {
                    if(quick_string == 2) {
                        tempGetIntVal = tempGetIntVal - 5;
                    } else {
                        tempGetIntVal = tempGetIntVal - 12;
                    }
                }
                Log.d(TAG, "tempGetIntVal " + tempGetIntVal);
                if (tempGetIntVal >= 0) {
                    if ("emoticon_smile".equals(tempstring[tempGetIntVal])) {
                        tempArray.add(getEmijoByUnicode());
                    } else {
                        tempArray.add(tempstring[tempGetIntVal]);
                    }
                } else {
                    String tempGetStr = templateCursor.getString(1);
                    tempArray.add(tempGetStr);
                }
                templateCursor.moveToNext();
            }
        }
        return tempArray;
    }

    /**
     * Closes and clears the shared cursor so the next query can replace it.
     */
    private void closeTemplateCursor() {
        if (templateCursor != null) {
            templateCursor.close();
            templateCursor = null;
        }
    }

    /**
     * Code point 0x1F603 lies outside the Basic Multilingual Plane, so Character.toChars returns a
     * surrogate pair and the string has length 2.
     */
    public String getEmijoByUnicode() {
        int[] hex = new int[] { 0x1F603 };
        String emoji = new String(Character.toChars(hex[0]));
        return emoji;
    }

   
    public String getTextinputString(String deviceId,String str,int quickstring_type) {
        // Adds a template and always returns null. The template is created only when the query
        // returned a cursor. For text templates "emoticon_smile" is stored as the emoji;
        // call-reject templates store str unchanged.
        closeTemplateCursor();
        if(quickstring_type == 2) {
            mCallRejectTemplateProvider = new SACallRejectTemplateProvider(this);
            templateCursor = mCallRejectTemplateProvider.query(null, SACallRejectTemplateProvider.PROJECTION, null, null,"_id DESC");
            if (templateCursor != null) {
                mCallRejectTemplateProvider.createTemplate(str);
            }

        } else {
            mSATextTemplateProvider = new SATextTemplateProvider(this);
            templateCursor = mSATextTemplateProvider.query(null, SATextTemplateProvider.PROJECTION, null, null,
                    "_id DESC");

            if (templateCursor != null) {
                if ("emoticon_smile".equals(str)) {
                    str = getEmijoByUnicode();
                }
                mSATextTemplateProvider.createTemplate(str);
            }
        }
         return null;
        }
 

    public String getTextinputStringCheckedValue(String deviceId,String str,int quickstring_type , int checkedvalue) {
        // Same as getTextinputString, but also stores the checked value; it also always returns
        // null.
        closeTemplateCursor();
        if(quickstring_type == 2) {
            Log.d(TAG, "getTextinputString GlobalConst.QUICK_CALLREJECT str: " +str+" checked value: "+ checkedvalue);
            mCallRejectTemplateProvider = new SACallRejectTemplateProvider(this);
            templateCursor = mCallRejectTemplateProvider.query(null, SACallRejectTemplateProvider.PROJECTION, null, null,"_id DESC");
            if (templateCursor != null) {
                mCallRejectTemplateProvider.createTemplate(str, checkedvalue);
            }

        } else {
            Log.d(TAG, "getTextinputString GlobalConst.QUICK_TEXTTEMPLATE str: " +str+"  checkedvalue: "+ checkedvalue);
            mSATextTemplateProvider = new SATextTemplateProvider(this);
            templateCursor = mSATextTemplateProvider.query(null, SATextTemplateProvider.PROJECTION, null, null,
            "_id DESC");

            if (templateCursor != null) {
                if ("emoticon_smile".equals(str)) {
                    str = getEmijoByUnicode();
                }
                mSATextTemplateProvider.createTemplate(str, checkedvalue);
            }
        }
         return null;
        }

    public int getTextupdateCount(String deviceId, int quickstring_type) {
        // Row count of the chosen template table, or 0 when the query returns no cursor.
        closeTemplateCursor();
        int i = 0;

        if (quickstring_type == 2) {
            mCallRejectTemplateProvider = new SACallRejectTemplateProvider(this);
            templateCursor = mCallRejectTemplateProvider.query(null, SACallRejectTemplateProvider.PROJECTION, null, null,
                    "_id DESC");
        } else {
            mSATextTemplateProvider = new SATextTemplateProvider(this);
            templateCursor = mSATextTemplateProvider.query(null, SATextTemplateProvider.PROJECTION, null, null,
                    "_id DESC");
        }

        if (templateCursor != null) {
            i = templateCursor.getCount();
        }
        return i;
    }

    public int getTextinputCheckedIndex(String deviceId,int index, int quickstring_type) {
        // Column 2 of the row at index, newest first because the query sorts by _id descending; 0
        // when there is no cursor.
        closeTemplateCursor();
        int j = 0;
        if(quickstring_type == 2) {
            mCallRejectTemplateProvider = new SACallRejectTemplateProvider(this);
            templateCursor = mCallRejectTemplateProvider.query(null, SACallRejectTemplateProvider.PROJECTION, null, null,"_id DESC");
        } else {
            mSATextTemplateProvider = new SATextTemplateProvider(this);
            templateCursor = mSATextTemplateProvider.query(null, SATextTemplateProvider.PROJECTION, null, null,
                    "_id DESC");
        }

        if (templateCursor != null) {
            templateCursor.moveToPosition(index);
            j = templateCursor.getInt(2);
        }

        return j;
    }

    public String getTextinputBody(String deviceId,int index, int quickstring_type) {
        // Column 1 of the row at index, in _id-descending order; null when there is no cursor.
        closeTemplateCursor();
        String tempstr = null;

        if(quickstring_type  == 2) {
            mCallRejectTemplateProvider = new SACallRejectTemplateProvider(this);
            templateCursor = mCallRejectTemplateProvider.query(null, SACallRejectTemplateProvider.PROJECTION, null, null,
                    "_id DESC");
        } else {
            mSATextTemplateProvider = new SATextTemplateProvider(this);
            templateCursor = mSATextTemplateProvider.query(null, SATextTemplateProvider.PROJECTION, null, null,
                    "_id DESC");
        }

        if (templateCursor != null) {
            templateCursor.moveToPosition(index);
            tempstr = templateCursor.getString(1);
        }

        return tempstr;
    }

    public void getTextinputDelete(String deviceId,int index, int quickstring_type) {
        // Deletes the row at index of the descending cursor, through the chosen provider.
        closeTemplateCursor();

        if(quickstring_type  == 2) {
            mCallRejectTemplateProvider = new SACallRejectTemplateProvider(this);
            templateCursor = mCallRejectTemplateProvider.query(null, SACallRejectTemplateProvider.PROJECTION, null, null,
                    "_id DESC");
            if (templateCursor != null) {
                mCallRejectTemplateProvider.deleteTemplate(templateCursor, index);
            }
        } else {
            mSATextTemplateProvider = new SATextTemplateProvider(this);
            templateCursor = mSATextTemplateProvider.query(null, SATextTemplateProvider.PROJECTION, null, null,
                    "_id DESC");

            if (templateCursor != null) {
                mSATextTemplateProvider.deleteTemplate(templateCursor, index);
            }
        }
    }

    public void getTextinputUpdate(String deviceId,int index, String tempstr, int quickstring_type) {
        // Replaces the text of the row at index, passing true to the provider's update.
        closeTemplateCursor();

        if(quickstring_type  == 2) {
            mCallRejectTemplateProvider = new SACallRejectTemplateProvider(this);
            templateCursor = mCallRejectTemplateProvider.query(null, SACallRejectTemplateProvider.PROJECTION, null, null,
                    "_id DESC");
            if (templateCursor != null) {
                mCallRejectTemplateProvider.updateTemplate(templateCursor, index, tempstr, true);
            }
        } else {
            mSATextTemplateProvider = new SATextTemplateProvider(this);
            templateCursor = mSATextTemplateProvider.query(null, SATextTemplateProvider.PROJECTION, null, null,
                    "_id DESC");

            if (templateCursor != null) {
                mSATextTemplateProvider.updateTemplate(templateCursor, index, tempstr, true);
            }

        }
    }

    /**
     * Rewrites every template row after a locale change, using the same vp1 shift and default
     * arrays as getTextinputNames. Each row keeps its original column 2 value. Default rows get
     * the new locale's string (or the emoji); custom rows are rewritten with their own text.
     */
    public void updateQuickMessagesDbNewLocale(int quickStringType) {
        closeTemplateCursor();
        Log.d(TAG, "updateQuickMessagesDbNewLocale() since locale has been changed,");

        if (quickStringType == 2) {
            mCallRejectTemplateProvider = new SACallRejectTemplateProvider(this);
            templateCursor = mCallRejectTemplateProvider.query(null, SACallRejectTemplateProvider.PROJECTION, null, null,"_id DESC");
        } else {
            mSATextTemplateProvider = new SATextTemplateProvider(this);
            templateCursor = mSATextTemplateProvider.query(null, SATextTemplateProvider.PROJECTION, null, null,"_id DESC");
        }
        String[] tempstring = null;
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        Log.v(TAG, "createTextTemplateTable : mDeviceId" + deviceID);
        boolean isVp1 = StatusUtils.isSupportFeatureWearable(deviceID, "support.texttemplate.default.vp1");
        if (isVp1 == false) {
            if(quickStringType == 2) {
                tempstring = mContext.getResources().getStringArray(R.array.templates_wc);
            } else {
                tempstring = mContext.getResources().getStringArray(R.array.templates_b3);
            }
        } else {
            if(quickStringType == 2) {
                tempstring = mContext.getResources().getStringArray(R.array.templates_wc_new);
            } else {
                tempstring = mContext.getResources().getStringArray(R.array.templates_b3_new);
            }
        }
        if(tempstring != null) {
            for(int lengthidx = 0; lengthidx < tempstring.length; lengthidx++) {
                Log.d(TAG, "array according to Locale : " + tempstring[lengthidx]);
            }
        }
        if (templateCursor != null) {
            templateCursor.moveToFirst();
            int size = templateCursor.getCount();
            Log.d(TAG, "templateCursor.getCount() " + templateCursor.getCount());
            for (int index = 0; index < size; index++) {
                int tempGetIntVal = templateCursor.getInt(2);
                if (isVp1) {
                    if(quickStringType == 2) {
                        tempGetIntVal = tempGetIntVal - 5;
                    } else {
                        tempGetIntVal = tempGetIntVal - 12;
                    }
                }
                Log.d(TAG, "tempGetIntVal " + tempGetIntVal);
                if (tempGetIntVal >= 0) {
                    if ("emoticon_smile".equals(tempstring[tempGetIntVal])) {
                        if (quickStringType == 2) {
                            mCallRejectTemplateProvider.updateTemplateLocaleChanged(templateCursor, index,getEmijoByUnicode(), templateCursor.getInt(2));
                        } else {
                            mSATextTemplateProvider.updateTemplateLocaleChanged(templateCursor, index,getEmijoByUnicode(), templateCursor.getInt(2));
                        }
                    } else {
                        if(quickStringType == 2) {
                            mCallRejectTemplateProvider.updateTemplateLocaleChanged(templateCursor, index,tempstring[tempGetIntVal], templateCursor.getInt(2));
                        } else {
                            mSATextTemplateProvider.updateTemplateLocaleChanged(templateCursor, index,tempstring[tempGetIntVal], templateCursor.getInt(2));
                        }
                    }
                } else {
                    String tempGetStr = templateCursor.getString(1);
                    if(quickStringType == 2) {
                        mCallRejectTemplateProvider.updateTemplateLocaleChanged(templateCursor, index, tempGetStr,templateCursor.getInt(2));
                    } else {
                        mSATextTemplateProvider.updateTemplateLocaleChanged(templateCursor, index, tempGetStr,templateCursor.getInt(2));
                    }
                }
                templateCursor.moveToNext();
            }
        }
    }
    //////////////////////////////////////////////// Send QuickMessages //////////////////////////////////////

    public void sendMessageListToWMS(String deviceId) {
        // Sends both template tables to the device. The message format depends on whether message
        // sync is supported: MGR_DB_SYNC_TABLE_REQ with the older table models, or
        // MGR_TEXT_TEMPLATE_UPDATE_REQ_TO_GEAR with the POP models. Both cursors are closed in
        // finally; a JSON error is printed.
        Log.d(TAG, "sendMessageListToWMS()");
        mCallRejectTemplateProvider = new SACallRejectTemplateProvider(this);
        Cursor callRejectCursor = mCallRejectTemplateProvider.query(null,
        SACallRejectTemplateProvider.PROJECTION, null, null,
        "_id DESC");
        mSATextTemplateProvider = new SATextTemplateProvider(this);
        Cursor textTemplateCursor = mSATextTemplateProvider.query(null,
                SATextTemplateProvider.PROJECTION, null, null,
                "_id DESC");
        if(callRejectCursor == null || textTemplateCursor == null) {
            Log.d(TAG, "Cursor is null, returning.");
            return;
        }
        
        try {
            JSONObject jsonObj = null;
            JSONArray text = null;
            JSONArray call = null;
            SACallRejectJSonTableModel callRejJsonUtil = null;
            SATextTemplateJSonTableModel textJsonUtil = null;
            SATextTemplateJSonTableModelPOP textTemplatePopJsonUtil = null;
            SACallRejectJSonTableModelPOP callRejPopJsonutil = null;

            if (!CommonUtils.isMessageSyncSupported()) {// if message sync is not supported
                Log.d(TAG, "sendMessageListToWMS() old impl");
                textJsonUtil = new SATextTemplateJSonTableModel(callRejectCursor);
                text = textJsonUtil.getJSONArray();
                callRejJsonUtil = new SACallRejectJSonTableModel(textTemplateCursor);
                call = callRejJsonUtil.getJSONArray();
                jsonObj = JSONUtil.toJSON(
                        JSONUtil.HMMessage.MGR_DB_SYNC_TABLE_REQ, deviceId, call,
                        text);
            } else {// if message sync is supported
                Log.d(TAG, "sendMessageListToWMS() pop");
                textTemplatePopJsonUtil = new SATextTemplateJSonTableModelPOP(
                        textTemplateCursor);
                text = textTemplatePopJsonUtil.getJSONArray();
                callRejPopJsonutil = new SACallRejectJSonTableModelPOP(
                        callRejectCursor);
                call = callRejPopJsonutil.getJSONArray();
                jsonObj = JSONUtil.toJSON(
                        JSONUtil.HMMessage.MGR_TEXT_TEMPLATE_UPDATE_REQ_TO_GEAR,
                        deviceId, text, call);
            }

            JSONSender.getInstance().sendNotSecureMessage(jsonObj.toString());  // send it to the wearable

        } catch (JSONException je) {
            je.printStackTrace();
        } finally {
            if(textTemplateCursor != null) {
                textTemplateCursor.close();
            }
            if(callRejectCursor != null) {
                callRejectCursor.close();
            }
        }
    }
    
    /**
     * Replies to a device auth-code request from values saved in scs_pref_WMS. All four values
     * (auth code, auth server, API server, login ID) must be non-empty, otherwise it only logs.
     */
    public void procHandleGearAuthCode(int requestCode, String deviceId) {
        com.samsung.android.hostmanager.log.Log.d(TAG, "sendGearAuthCodeMessage() starts .. it supports Gear SA Client, requestId : " + requestCode);
        String prefsName = "scs_pref_WMS";
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(this)
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String authCode = prefs.getString("auth_code",
                "");
        String authServerUrl = prefs.getString("auth_server_url",
                "");
        String apiServerUrl = prefs.getString("api_server_url",
                "");
        String loginId = prefs.getString("login_id",
                "");

        // data exists. send response message
        if (!TextUtils.isEmpty(authCode) && !TextUtils.isEmpty(authServerUrl)
                && !TextUtils.isEmpty(apiServerUrl) && !TextUtils.isEmpty(loginId)) {
            SAResponseManager.authResponseProcess(
                    SARequestAppInfo.requestModeFromCode(requestCode), deviceId,
                    authCode, authServerUrl,
                    apiServerUrl, loginId);
        } else {
            com.samsung.android.hostmanager.log.Log.d(TAG,
                    "sendGearAuthCodeMessage() data is empty, can't send request meessage");
        }
    }

    /**
     * An empty device ID falls back to the connected "Gear" device. An auth code is requested only
     * when SharedCommonUtils.isSamsungDevice() is true; other phones only log.
     */
    public void procHandleReactivationLock(int requestId, String deviceId) {
        if(TextUtils.isEmpty(deviceId)) {
            deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        } 
        com.samsung.android.hostmanager.log.Log.d(TAG, "RL::CM::SCS::procHandleReactivationLock() deviceID = " + deviceId
                + ", requestCode = " + requestId);
        if(SharedCommonUtils.isSamsungDevice()) {
            SARequestAppInfo.REQUEST_MODE requestMode = SARequestAppInfo.requestModeFromCode(requestId);
            SamsungAccountController.getInstance().requestAuthCode(requestMode, deviceId, null);
        } else {
            com.samsung.android.hostmanager.log.Log.d(TAG, "RL::CM::SCS::procHandleReactivationLock() non samsung device should call procHandleGearAuthCode() method");
        }
    }

    /**
     * Print dump information about the connected watch
     */
    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Writes model, software version and CSC for the connected device, or "Watch is not
        // connected." when its status is null. It then adds notification and Wi-Fi AP dumps and
        // writes the long-life log. Any exception is printed, and super.dump always runs
        // afterwards.
        try {
            String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

            writer.println("===============================");
            writer.println("[Watch Information]");
            IStatusManager status = ManagerUtils.getStatusManager(deviceId);
            if (status != null) {
                DeviceInfo deviceInfo = status.getWearableStatus();
                if (deviceInfo != null) {
                    writer.println("Model Name : " + deviceInfo.getModelNumber());
                    writer.println("SW version : " + deviceInfo.getSwVersion());
                    writer.println("CSC : " + deviceInfo.getSalesCode());
                } else {
                    writer.println("Watch is not connected.");
                }
            }

            ManagerUtils.getNotificationManager(deviceId).dumpNotificationData(writer);
            WifiAPCollectorFactory.getWiFiCollectorInstance(mContext).dumpWifiAPHandler(writer);

            LongLifeLogger.generateLongLifeLog(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.dump(fd, writer, args);
    }

    /**
     * Sends the safety partner app install request unless the device's connected type is 2, in
     * which case it returns false.
     */
    public boolean getSOSInfo(String deviceId, String msgType) {
        Log.d(TAG, "Call getSOSInfo::hostManager");
        if (ICHostManager.getInstance() != null && ICHostManager.getInstance().getConnectedType(deviceId) != 2) {
            JSONObject obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_PARTNER_APP_INSTALL_REQ, deviceId, msgType);
            JSONSender.getInstance().sendNotSecureMessage(obj.toString());
            return true;
        } else {
            Log.d(TAG, "SCS connected. Don't send getWearableInfo to Gear.");
            return false;
        }
    }

    /**
     * Status request for one device; not sent when its connected type is 2.
     */
    public boolean getWearableInfo(String deviceId) {
        if (ICHostManager.getInstance() != null && ICHostManager.getInstance().getConnectedType(deviceId) != 2) {
            JSONObject obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_DEVICE_STATUS_REQ, deviceId);
            JSONSender.getInstance().sendNotSecureMessage(obj.toString());
            return true;
        } else {
            Log.d(TAG, "SCS connected. Don't send getWearableInfo to Gear.");
            return false;
        }
    }

    /**
     * Status request to every connected device. List 6 is used when non-empty, otherwise list 0;
     * both empty gives false. Example: list 6 [A, B] sends two requests and returns true, and list
     * 0 is ignored.
     */
    public boolean getWearableInfo() {
        ArrayList<ScmWearableDevice> connectedDeviceListBT = mWearableConnectionManager.getConnectedDeviceList(6);
        ArrayList<ScmWearableDevice> connectedDeviceListSCS = mWearableConnectionManager.getConnectedDeviceList(0);
        JSONObject obj;
        if (connectedDeviceListBT != null && connectedDeviceListBT.size() > 0) {
            for (int i = 0, size = connectedDeviceListBT.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListBT.get(i).getBTAddress() = " + connectedDeviceListBT.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_DEVICE_STATUS_REQ, connectedDeviceListBT.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send getWearableInfo to Gear.");
                    return false;
                }
            }
        } else if (connectedDeviceListSCS != null && connectedDeviceListSCS.size() > 0) {
            for (int i = 0, size = connectedDeviceListSCS.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListSCS.get(i).getBTAddress() = " + connectedDeviceListSCS.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_DEVICE_STATUS_REQ, connectedDeviceListSCS.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send getWearableInfo to Gear.");
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Battery usage request for one device; not sent when its connected type is 2.
     */
    public boolean getWearableBatteryUsageInfo(String deviceId) {
        if (ICHostManager.getInstance() != null && ICHostManager.getInstance().getConnectedType(deviceId) != 2) {
            JSONObject obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_BATTERY_USAGE_REQ, deviceId);
            JSONSender.getInstance().sendNotSecureMessage(obj.toString());
            return true;
        } else {
            Log.d(TAG, "SCS connected. Don't send getWearableBatteryUsageInfo to Gear.");
            return false;
        }
    }

    /**
     * Package size request; unlike the other single-device requests it does not check the
     * connected type.
     */
    public boolean getWearableAppPackageSize(String deviceId) {
        if (ICHostManager.getInstance() != null) {
            JSONObject obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_PACKAGE_SIZE_REQ, deviceId);
            JSONSender.getInstance().sendNotSecureMessage(obj.toString());
            return true;
        } else {
            Log.d(TAG, "ICHostManager == null. Don't send getWearableAppPackageSize to Gear.");
            return false;
        }
    }

    /**
     * Battery usage request to every connected device, with the same list-6-first rule as
     * getWearableInfo().
     */
    public boolean getWearableBatteryUsageInfo() {
        ArrayList<ScmWearableDevice> connectedDeviceListBT = mWearableConnectionManager.getConnectedDeviceList(6);
        ArrayList<ScmWearableDevice> connectedDeviceListSCS = mWearableConnectionManager.getConnectedDeviceList(0);
        JSONObject obj;
        if (connectedDeviceListBT != null && connectedDeviceListBT.size() > 0) {
            for (int i = 0, size = connectedDeviceListBT.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListBT.get(i).getBTAddress() = " + connectedDeviceListBT.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_BATTERY_USAGE_REQ, connectedDeviceListBT.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send getWearableBatteryUsageInfo to Gear.");
                    return false;
                }
            }
        } else if (connectedDeviceListSCS != null && connectedDeviceListSCS.size() > 0) {
            for (int i = 0, size = connectedDeviceListSCS.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListSCS.get(i).getBTAddress() = " + connectedDeviceListSCS.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_BATTERY_USAGE_REQ, connectedDeviceListSCS.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send getWearableBatteryUsageInfo to Gear.");
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    public void getSOSSolutionInstallstate(final String id, final String name, final int retry, final int retrytime) {
        // Forwards the SOS install-state query with its retry count and retry time to the IU
        // facade.
        mIUHostManager.getSOSSolutionInstallstate(id, name, retry, retrytime);
    }

    // ------------ for battery card
    public void onBatteryCardBatteryUsageInfo(BatteryCardBatteryInformation data) {

        // Battery card result from the device, handed to the IU facade for the app side.
        Log.d(TAG, "onBatteryCardBatteryUsageInfo");

        mIUHostManager.onBatteryCardBatteryUsageInfo(data);
    }

    public void onWearableStatusInfo(WearableStatusInfo info) {
        // Status result from the device, handed to the IU facade.
        mIUHostManager.onWearableStatusInfo(info);
    }

    public void onWearableBatteryUsageInfo(WearableBatteryUsageInfo data) {

        // Battery usage result from the device, handed to the IU facade.
        Log.d(TAG, "onWearableBatteryUsageInfo");

        mIUHostManager.onWearableBatteryUsageInfo(data);
    }

    /**
     * Card battery request to every connected device, with the same list-6-first rule; each
     * message is addressed by the device's BT address.
     */
    public boolean getBatteryInfoForCard(String BTAddress) {
        ArrayList<ScmWearableDevice> connectedDeviceListBT = mWearableConnectionManager.getConnectedDeviceList(6);
        ArrayList<ScmWearableDevice> connectedDeviceListSCS = mWearableConnectionManager.getConnectedDeviceList(0);
        JSONObject obj;
        if (connectedDeviceListBT != null && connectedDeviceListBT.size() > 0) {
            for (int i = 0, size = connectedDeviceListBT.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListBT.get(i).getBTAddress() = " + connectedDeviceListBT.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_CARD_BATTERY_REQ, connectedDeviceListBT.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send getBatteryInfoForCard to Gear.");
                    return false;
                }
            }
        } else if (connectedDeviceListSCS != null && connectedDeviceListSCS.size() > 0) {
            for (int i = 0, size = connectedDeviceListSCS.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListSCS.get(i).getBTAddress() = " + connectedDeviceListSCS.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_CARD_BATTERY_REQ, connectedDeviceListSCS.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send getBatteryInfoForCard to Gear.");
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * RAM usage request to every connected device, list 6 first, else list 0.
     */
    public boolean getWearableRamUsageInfo() {
        ArrayList<ScmWearableDevice> connectedDeviceListBT = mWearableConnectionManager.getConnectedDeviceList(6);
        ArrayList<ScmWearableDevice> connectedDeviceListSCS = mWearableConnectionManager.getConnectedDeviceList(0);
        JSONObject obj;
        if (connectedDeviceListBT != null && connectedDeviceListBT.size() > 0) {
            for (int i = 0, size = connectedDeviceListBT.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListBT.get(i).getBTAddress() = " + connectedDeviceListBT.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_RAM_USAGE_REQ, connectedDeviceListBT.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send getWearableRamUsageInfo to Gear.");
                    return false;
                }
            }
        } else if (connectedDeviceListSCS != null && connectedDeviceListSCS.size() > 0) {
            for (int i = 0, size = connectedDeviceListSCS.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListSCS.get(i).getBTAddress() = " + connectedDeviceListSCS.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_RAM_USAGE_REQ, connectedDeviceListSCS.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send getWearableRamUsageInfo to Gear.");
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    public void onWearableRamUsageInfo(WearableRamUsageInfo data) {

        // RAM usage result, handed to the IU facade.
        Log.d(TAG, "onWearableRamUsageInfo");

        mIUHostManager.onWearableRamUsageInfo(data);
    }

    public void onWearableRamCleanedInfo(WearableRamCleanedInfo data) {

        // RAM-cleaned result, handed to the IU facade.
        Log.d(TAG, "onWearableRamCleanedInfo");

        mIUHostManager.onWearableRamCleanedInfo(data);
    }

    /**
     * RAM usage request for one address; not sent when its connected type is 2.
     */
    public boolean getWearableRamUsageInfo(String BTAddress) {
        if (ICHostManager.getInstance() != null && ICHostManager.getInstance().getConnectedType(BTAddress) != 2) {
            JSONObject obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_RAM_USAGE_REQ, BTAddress);
            JSONSender.getInstance().sendNotSecureMessage(obj.toString());
            return true;
        } else {
            Log.d(TAG, "SCS connected. Don't send getWearableRamUsageInfo to Gear.");
            return false;
        }
    }

    /**
     * Smart-manager request for one address; not sent when its connected type is 2.
     */
    public boolean getWearableSmartManagerInfo(String BTAddress) {
        if (ICHostManager.getInstance() != null && ICHostManager.getInstance().getConnectedType(BTAddress) != 2) {
            JSONObject obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_SMART_MANAGER_REQ, BTAddress);
            JSONSender.getInstance().sendNotSecureMessage(obj.toString());
            return true;
        } else {
            Log.d(TAG, "SCS connected. Don't send getWearableRamUsageInfo to Gear.");
            return false;
        }
    }

    /**
     * Smart-manager request to every connected device, list 6 first, else list 0.
     */
    public boolean getWearableSmartManagerInfo() {
        ArrayList<ScmWearableDevice> connectedDeviceListBT = mWearableConnectionManager.getConnectedDeviceList(6);
        ArrayList<ScmWearableDevice> connectedDeviceListSCS = mWearableConnectionManager.getConnectedDeviceList(0);
        JSONObject obj;
        if (connectedDeviceListBT != null && connectedDeviceListBT.size() > 0) {
            for (int i = 0, size = connectedDeviceListBT.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListBT.get(i).getBTAddress() = " + connectedDeviceListBT.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_SMART_MANAGER_REQ, connectedDeviceListBT.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send getWearableSmartManagerInfo to Gear.");
                    return false;
                }
            }
        } else if (connectedDeviceListSCS != null && connectedDeviceListSCS.size() > 0) {
            for (int i = 0, size = connectedDeviceListSCS.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListSCS.get(i).getBTAddress() = " + connectedDeviceListSCS.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_SMART_MANAGER_REQ, connectedDeviceListSCS.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send getWearableSmartManagerInfo to Gear.");
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    public void onWearableSmartManagerInfo(WearableSmartManagerInfo data) {

        // Smart-manager result, handed to the IU facade.
        Log.d(TAG, "onWearableSmartManagerInfo");
        mIUHostManager.onWearableSmartManagerInfo(data);
    }

    /**
     * Storage clean request for one address; not sent when its connected type is 2.
     */
    public boolean sendWearableStorageCleanNow(String BTAddress) {
        if (ICHostManager.getInstance() != null && ICHostManager.getInstance().getConnectedType(BTAddress) != 2) {
            JSONObject obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_STORAGE_CAEAN_NOW_REQ, BTAddress);
            JSONSender.getInstance().sendNotSecureMessage(obj.toString());
            return true;
        } else {
            Log.d(TAG, "SCS connected. Don't send sendWearableStorageCleanNow to Gear.");
            return false;
        }
    }

    /**
     * Storage clean request to every connected device, list 6 first, else list 0.
     */
    public boolean sendWearableStorageCleanNow() {
        ArrayList<ScmWearableDevice> connectedDeviceListBT = mWearableConnectionManager.getConnectedDeviceList(6);
        ArrayList<ScmWearableDevice> connectedDeviceListSCS = mWearableConnectionManager.getConnectedDeviceList(0);
        JSONObject obj;
        if (connectedDeviceListBT != null && connectedDeviceListBT.size() > 0) {
            for (int i = 0, size = connectedDeviceListBT.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListBT.get(i).getBTAddress() = " + connectedDeviceListBT.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_STORAGE_CAEAN_NOW_REQ, connectedDeviceListBT.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send sendWearableStorageCleanNow to Gear.");
                    return false;
                }
            }
        } else if (connectedDeviceListSCS != null && connectedDeviceListSCS.size() > 0) {
            for (int i = 0, size = connectedDeviceListSCS.size(); size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListSCS.get(i).getBTAddress() = " + connectedDeviceListSCS.get(i).getBTAddress());
                if (ICHostManager.getInstance() != null) {
                    obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_STORAGE_CAEAN_NOW_REQ, connectedDeviceListSCS.get(i).getBTAddress());
                    JSONSender.getInstance().sendNotSecureMessage(obj.toString());
                } else {
                    Log.d(TAG, "SCS connected. Don't send sendWearableStorageCleanNow to Gear.");
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * RAM clean request for one address, carrying the package list as a JSON array; not sent when
     * its connected type is 2.
     */
    public boolean sendWearableRamCleanNow(String BTAddress, List<String> pkgList) {
        if (ICHostManager.getInstance() != null && ICHostManager.getInstance().getConnectedType(BTAddress) != 2) {
            JSONObject obj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_RAM_CAEAN_NOW_REQ, BTAddress, new JSONArray(pkgList));
            JSONSender.getInstance().sendNotSecureMessage(obj.toString());
            return true;
        } else {
            Log.d(TAG, "SCS connected. Don't send sendWearableStorageCleanNow to Gear.");
            return false;
        }
    }


    public boolean sendWearableRamCleanNow(List<String> runningApp) {
        /*
         * Sends to every connected device: BT devices first, otherwise SCS devices.
         */
        ArrayList<ScmWearableDevice> listBT = mWearableConnectionManager
                .getConnectedDeviceList(6);
        // Both lists are read up front; list 0 is used only when list 6 is null or empty.
        ArrayList<ScmWearableDevice> listSCS = mWearableConnectionManager
                .getConnectedDeviceList(0);
        if (listBT != null && listBT.size() > 0) {
            int size = listBT.size();
            for (int i = 0; size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListBT.get(i)." +
                        "getBTAddress() = " + listBT.get(i).getBTAddress());
                if (ICHostManager.getInstance() == null) {
                    Log.d(TAG, "SCS connected. Don't send sendWearableStorageCleanNow to Gear.");
                    return false;
                }
                JSONObject reqMsg = JSONUtil.toJSON(
                        JSONUtil.HMMessage.MGR_WEARABLE_RAM_CAEAN_NOW_REQ,
                        listBT.get(i).getBTAddress(), new JSONArray(runningApp));
                JSONSender.getInstance().sendNotSecureMessage(reqMsg.toString());
            }
        } else if (listSCS != null && listSCS.size() > 0) {
            int size = listSCS.size();
            for (int i = 0; size > i; i++) {
                Log.d(TAG, "getconnectedDeviceList()::connectionManagerDeviceListSCS.get(i)." +
                        "getBTAddress() = " + listSCS.get(i).getBTAddress());
                if (ICHostManager.getInstance() == null) {
                    Log.d(TAG, "SCS connected. Don't send sendWearableStorageCleanNow to Gear.");
                    return false;
                }
                JSONObject reqMsg = JSONUtil.toJSON(
                        JSONUtil.HMMessage.MGR_WEARABLE_RAM_CAEAN_NOW_REQ,
                        listSCS.get(i).getBTAddress(), new JSONArray(runningApp));
                JSONSender.getInstance().sendNotSecureMessage(reqMsg.toString());
            }
        } else {
            return  false;
        }
        return true;
    }
    /**
     * Looks up the device's backup/restore manager and installs mHMSetupHandler as its listener on
     * every call. An unsupported device is printed and gives null.
     */
    private IBackupRestoreManager getBnRManager(String deviceId) {
        IBackupRestoreManager backupRestoreManager = null ;
        try {
            backupRestoreManager =  ManagerUtils.getBackupRestoreManager
                    (deviceId);
            if(backupRestoreManager != null)
                backupRestoreManager.setListener(mHMSetupHandler);
        } catch (DeviceNotSupportedException e1) {
            e1.printStackTrace();
        }
        return backupRestoreManager ;
    }
    /**
     * Same lookup for the package manager: mHMSetupHandler is set as listener, and an unsupported
     * device gives null.
     */
    private IPackageManager getPackageManager(String deviceId) {
        IPackageManager iPackageManager = null ;
        try {
            iPackageManager  = ManagerUtils.getPackageManager(deviceId);
            if(iPackageManager != null)
                iPackageManager.setListener(mHMSetupHandler);
        } catch(DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        return iPackageManager ;
    }
    public List<WearableConnectInfo> getListOfRegisteredDevices() {
        Log.d(TAG,"getListOfRegisteredDevices:");
        // Uses the service's application context for the registry query.
        return getListOfRegisteredDevices(mContext);
    }

    /**
     * Builds the registered-device list from the device registry. A row is included only when its
     * device has a status manager and a non-null status. showGear comes from the preference
     * "<deviceType>_SupportWearableStatus". An IllegalArgumentException is logged and the rows
     * collected so far are returned.
     */
    private List<WearableConnectInfo> getListOfRegisteredDevices(Context context) {
        Log.d(TAG,"getListOfRegisteredDevices:");
        List<WearableConnectInfo> listOfRegdevice = new ArrayList<>();
        try {
            Context encryptedContext = FileEncryptionUtils.getEncryptionContext(context);

            Cursor cursor = encryptedContext.getContentResolver().query(BaseContentProvider.DEVICE_CONTENT_URI,
                    null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String m_appId = cursor.getString(cursor.getColumnIndex("package_name"));
                    int m_state = cursor.getInt(cursor.getColumnIndex("connected"));
                    String m_btId = cursor.getString(cursor.getColumnIndex("bt_id"));
                    String m_deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
                    IStatusManager statmanager = null ;
                    try {
                        statmanager = ManagerUtils.getStatusManager(m_btId);
                    } catch(DeviceNotSupportedException e) {
                        e.printStackTrace();
                    }
                    if (statmanager != null) {
                        DeviceInfo wearableStatus = statmanager.getWearableStatus();
                        if (wearableStatus != null) {
                            boolean showGear = PrefUtils.getPreferenceBoolean(context,
                                    wearableStatus.getDeviceType() + "_SupportWearableStatus");
                            listOfRegdevice.add(new WearableConnectInfo(m_appId, m_state,
                                    m_btId, m_deviceName, showGear));
                        } else {
                            Log.e(TAG ,"getListOfRegisteredDevices() deviceinfo is null");
                        }
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException while getListOfRegisteredDevices");
            e.printStackTrace();
        }
        Log.d(TAG, "DB::" + "listOfDevice return " + listOfRegdevice.size());
        return listOfRegdevice;
    }
    public void syncGearAppsForYouInfo() {
        Log.d(TAG, "syncGearAppsForYouInfo") ;
    }
    public void syncAppInstallInfo() {
        Log.d(TAG, "syncAppInstallInfo");
    }

    /**
     * Tells the IU facade that app sync has completed.
     */
    public void syncAppsyncCompleted() {
        Log.d(TAG, "syncAppsyncCompleted");
        IUHostManager.getInstance().onAppSyncInfo(true);
    }

    /**
     * Sends the permission JSON request through the connected "Gear" device's package manager;
     * without one it only logs.
     */
    public void sendPermissionForJSONRequest(String permissionUrl,String appId,boolean isLoginRequired) {
        Log.d(TAG, "inside sendPermissionForJSONRequest() String:: " + permissionUrl);

        String deviceId =  WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        IPackageManager packageManager = getPackageManager(deviceId) ;
        if( packageManager != null ) {
            packageManager.sendPermissionForJSONRequest(deviceId,permissionUrl, appId, isLoginRequired) ;
        } else {
            Log.d(TAG, "pm instance is null in sendPermissionForJSONRequest()");
        }
    }

    /**
     * Featured-app info parsed from url; null when there is no package manager.
     */
    public ArrayList<AppInfoPromotion> getParseInfo(String url) {
        Log.d(TAG, "inside getParseInfo() String:: " + url);

        String deviceId =  WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        IPackageManager packageManager = getPackageManager(deviceId) ;
        ArrayList<AppInfoPromotion> list = null ;
        if( packageManager != null ) {
            list = packageManager.getFeaturedAppManager(deviceId).getParseInfo(url);
        } else {
            Log.d(TAG, "pm instance is null in getParseInfo()");
        }
        return list;
    }

    /**
     * Asks the featured-app manager whether the package is installed; false when there is no
     * package manager.
     */
    public boolean isappInstalled(String packagename ) {
        Log.d(TAG, "isappInstalled");
        boolean bIsInstalled = false;

        String deviceId =  WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        IPackageManager packageManager = getPackageManager(deviceId) ;
        if( packageManager != null ) {
            bIsInstalled = packageManager.getFeaturedAppManager(deviceId).isappInstalled(packagename);
        } else {
            Log.d(TAG, "pm is null onPostExecute()");
        }
        return bIsInstalled;
    }
    /**
     * Watch-face promotion info parsed from url; null when there is no package manager.
     */
    public ArrayList<WatchFacePromotion> getWatchFaceParseInfo(String url) {
        Log.d(TAG, "inside getWatchFaceParseInfo() String:: " + url);

        String deviceId =  WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        IPackageManager packageManager = getPackageManager(deviceId) ;
        ArrayList<WatchFacePromotion> list = null ;
        if( packageManager != null ) {
            list = packageManager.getFeaturedAppManager(deviceId).getWatchFaceParseInfo(url);
        } else {
            Log.d(TAG, "pm instance is null in getWatchFaceParseInfo()");
        }
        return list;
    }
    /**
     * Starts the watch-faces-for-you fetch with the force flag true.
     */
    public void fetchWatchFaceFromVolleyForcefully() {
        Log.d(TAG, "fetchWatchFaceFromVolleyForcefully");
        String deviceId =  WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        IPackageManager packageManager = getPackageManager(deviceId) ;

        if( packageManager != null ) {
            packageManager.getFeaturedAppManager(deviceId).startWatchFacesForYou(true);
        } else {
            Log.d(TAG, "pm is null onPostExecute()");
        }
    }

    /**
     * Starts the apps-for-you fetch with the force flag true.
     */
    public void fetchAppsForYouFromVolleyForcefully() {
        Log.d(TAG, "fetchAppsForYouFromVolleyForcefully");
        String deviceId =  WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        IPackageManager packageManager = getPackageManager(deviceId) ;

        if( packageManager != null ) {
            packageManager.getFeaturedAppManager(deviceId).startAppsForYou(true);
        } else {
            Log.d(TAG, "pm is null onPostExecute()");
        }
    }
    /**
     * Sends a permission POST with connection result "0" when a "Gear" device ID exists, else
     * "-1001". ACL and access token are added only when login_condition is true in scs_pref_HM.
     * Example: no device gives "-1001", which is logged as a reason code because it is neither
     * "-400" nor "0".
     */
    public void sendPostRequestForPermissin(String appUrl,boolean isLoginRequired,String permissionCode) {
        String deviceId =  WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        String result ;
        if( deviceId != null) {
            result = Integer.toString(0);//connected
        } else {
            result = Integer.toString(-1001);//disconnected
        }

        SendPostRequestForPermission requestForPermission = new SendPostRequestForPermission();
        requestForPermission.setGearAppsUrl(appUrl);
        requestForPermission.setConnect(result,deviceId);
        requestForPermission.setPermissionGroupLebel(null);
        requestForPermission.setPermissionLabel(null);
        requestForPermission.setLoginRequired(isLoginRequired);
        requestForPermission.setCode(permissionCode);

        String acl = null ;
        String accessToken = null ;
        if( FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("scs_pref_HM", 0).getBoolean("login_condition", false) ) {
            acl = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(),deviceId,"scs_pref_HM","api_server_url");
            accessToken = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(),deviceId,"scs_pref_HM","access_token");
        }
        android.util.Log.d(TAG, "preference value from acl :: " + acl);
        android.util.Log.d(TAG, "preference value from accessTokenValue :: " + (accessToken != null ? "<set>" : null));

        requestForPermission.setAcl(acl);
        requestForPermission.setAccessToken(accessToken);
        if (!result.equals(Integer.toString(-400)) && !result.equals(Integer.toString(0))) {

            Log.d(TAG, "reason code :" + result);
        }
        requestForPermission.sendSetPermissionToServer(HMApplication.getAppContext(),deviceId);
    }
    /**
     * Sends the intent result for an installed file back to the device.
     */
    public void sendIntentRes(String filePath, String deviceId, String appType, String appNamefromGear, final int installInfo) {
        JSONObject reqMsg = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ANDROID_INTENT_RES,filePath,deviceId,appType,appNamefromGear,installInfo);
        JSONSender.getInstance().sendNotSecureMessage(reqMsg.toString());
    }

    /**
     * Tells the device that its watch-face detail settings screen was entered.
     */
    public void notifyWatchFaceSetting(String peerId) {
        Log.i(TAG, "notifyWatchFaceSetting()");

        JSONObject reqMsg = MsgUtil.toJSON(Watchfaces.MGR_WATCHFACE_ENTERED_DETAILSETTING_REQ, peerId);
        JSONSender.getInstance().sendNotSecureMessage(reqMsg.toString());
    }

    public void startGSIMStatusLogging(String deviceId,boolean connectedState) {
        // Sets mContext when this is called before onCreate has set it, then starts status
        // logging.
        if(mContext == null)
            mContext = getApplicationContext();

        GSIMLogger mGSIMLogger = new GSIMLogger(mContext,deviceId,connectedState);
        mGSIMLogger.startStatusGSIMLogger();
    }

    /**
     * The update tip is shown only for a count above 0, and the count goes on to the IU facade.
     */
    public void updateFOTABadgecount(int count) {
        Log.d(TAG,"updateFOTABadgecount");
        GearFotaUpdateTipSettings.setShow(HMApplication.getAppContext(), count>0);
        mIUHostManager.onUpdateFOTABadgeCount(count);
    }
    /**
     * Broadcasts the APK details so a popup about unknown sources can be shown.
     */
    public void shownUnknownSourcePopupForApk(String filePath, String packageName, String appName) {
        Log.d(TAG, "intent : com.samsung.android.gearOplugin.nomarketapp_exists_device");
        Intent  intent = new Intent("com.samsung.android.gearOplugin.nomarketapp_exists_device");
        intent.putExtra("filePath", filePath);
        intent.putExtra("packageName", packageName);
        intent.putExtra("appName", appName);
        BroadcastHelper.sendBroadcast(mContext, intent);
    }

    /**
     * Chooses a new idle clock when the selected watch face is being removed. Only the first
     * matching entry is checked, and only when the device is not WC1 and that entry is the idle
     * (shown) clock. With recent-order sorting the next clock in order is taken; otherwise the
     * previous one, and nothing when it is first. Example: order [A, B, C], removing idle B gives
     * C with recent sorting, else A.
     */
    public void setNextWatchface(String selectedWachface, String deviceId) {

        SetupManager setupManager = ManagerUtils.getSetupMgr(deviceId);
        if ( setupManager != null ) {
            String filepath = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(),
                                                        "clocklist.xml", deviceId);
            try {
                ArrayList<ClocksSetup> clocksSetupList = ClockUtils.readClockListXML(filepath);
                if(clocksSetupList == null) {
                    Log.e(TAG,"clocksSetupList is null!!!");
                    return;
                }

                for (ClocksSetup eachClocks : clocksSetupList) {
                    // Only the first entry of the selected watchface is handled.
                    if (eachClocks.getPackageName().equals(selectedWachface)) {
                        // If it is the idle clock, pick a new idle clock.
                        if (!ClockUtils.isWC1(deviceId) && eachClocks.getShownState()) {
                            Log.d(TAG, "setNextWatchface() - Idle clock is removing!!!");
                            // Find the index of the idle clock in the order list.
                            ArrayList<ClocksOrderSetup> clocksOrderSetupList =
                                    setupManager.getClockOrderSetupList();
                            if (clocksOrderSetupList != null) {
                                // A selected package missing from the order list leaves idx at 0.
                                int idx = 0;
                                int clocksOrderSetupListSize = clocksOrderSetupList.size();
                                for (int i = 0; i < clocksOrderSetupListSize; ++i) {
                                    if (clocksOrderSetupList.get(i).getPackageName().equals(selectedWachface)) {
                                        idx = i;
                                        Log.d(TAG, "setNextWatchface() - Idle clock index : " + idx);
                                        break;
                                    }
                                }
                                String watchFaceFileName = ClockUtils.getWatchfacePrefFileName(deviceId);
                                boolean isRecentReorder = PrefUtils.getPreBooleanWithFilename(HMApplication.getAppContext(),deviceId,watchFaceFileName,"isWatchSortByRecentsEnabled");
                                Log.i(TAG, "addClocksOrderSetup() - isRecentReorder : " + isRecentReorder);
                                String newIdleClockPkgName ;
                                if(isRecentReorder) {
                                    newIdleClockPkgName =
                                            clocksOrderSetupList.get(idx + 1).getPackageName();
                                    Log.d(TAG, "setNextWatchface() - newIdleClockPkgName : "
                                            + newIdleClockPkgName);
                                    for (ClocksSetup idx_eachClocks : clocksSetupList) {
                                        if (idx_eachClocks.getPackageName().equals(newIdleClockPkgName)) {
                                            idx_eachClocks.setShownState(true);
                                            Log.d(TAG, "setNextWatchface() - Set new idle clock to ["
                                                    + newIdleClockPkgName + "]");
                                            break;
                                        }
                                    }

                                    setupManager.changeIdleClock(newIdleClockPkgName, true);
                                } else {
                                    if(idx != 0) {
                                        newIdleClockPkgName =
                                                clocksOrderSetupList.get(idx - 1).getPackageName();
                                        Log.d(TAG, "setNextWatchface() - newIdleClockPkgName : "
                                                + newIdleClockPkgName);
                                        for (ClocksSetup idx_eachClocks : clocksSetupList) {
                                            if (idx_eachClocks.getPackageName().equals(newIdleClockPkgName)) {
                                                idx_eachClocks.setShownState(true);
                                                Log.d(TAG, "setNextWatchface() - Set new idle clock to ["
                                                        + newIdleClockPkgName + "]");
                                                break;
                                            }
                                        }

                                        setupManager.changeIdleClock(newIdleClockPkgName, true);
                                    }
                                }
                            } else {
                                Log.e(TAG, "clocksOrderSetupList is null!!!");
                            }
                        }
                        break;
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        } else
            Log.e(TAG,"setupManager is null!!!");

    }

    /**
     * Replaces the idle clock with the next one in order that is not in packageNameList, wrapping
     * around. Example: order [A, B, C, D], idle B, list [C, B]: C is skipped and D is chosen. At i
     * == size the index returns to the idle clock itself, which is picked only if it is not in the
     * list. Order lists of size 0 or 1 only log.
     */
    public void setNextIdleWatchface(ArrayList<String> packageNameList, String deviceId) {
        Log.d(TAG, "setNextIdleWatchface:" +deviceId);
        SetupManager setupManager = ManagerUtils.getSetupMgr(deviceId);
        if (setupManager != null) {
            String filePath = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "clocklist.xml", deviceId);
            try {
                ArrayList<ClocksSetup> clocksSetupList = ClockUtils.readClockListXML(filePath);
                if (clocksSetupList == null) {
                    Log.e(TAG, "clocksSetupList is null!!!");
                    return;
                }

                for (ClocksSetup eachClocks : clocksSetupList) {
                    if (eachClocks.getShownState()) {
                        Log.d(TAG, "setNextIdleWatchface() - Idle clock is removing!!!");
                        String currentIdleWatchface = eachClocks.getPackageName();
                        ArrayList<ClocksOrderSetup> clocksOrderSetupList = setupManager.getClockOrderSetupList();
                        if (clocksOrderSetupList != null && clocksOrderSetupList.size() > 1) {

                            int idx = 0;
                            int clocksOrderSetupListSize = clocksOrderSetupList.size();
                            for (int i = 0; i < clocksOrderSetupListSize; ++i) {
                                if (clocksOrderSetupList.get(i).getPackageName().equals(currentIdleWatchface)) {
                                    idx = i;
                                    Log.d(TAG, "setNextIdleWatchface() - Idle clock index : " + idx);
                                    break;
                                }
                            }
                            // Take the next clock in order that is not in the given list.
                            String newIdleClockPkgName;
                            for (int i = 1; i <= clocksOrderSetupListSize; ++i) {
                                int index = (idx + i) % clocksOrderSetupListSize;
                                newIdleClockPkgName = clocksOrderSetupList.get(index).getPackageName();
                                if (!packageNameList.contains(newIdleClockPkgName)) {
                                    Log.d(TAG, "setNextWatchface() - newIdleClockPkgName : " + newIdleClockPkgName);
                                    for (ClocksSetup idx_eachClocks : clocksSetupList) {
                                        if (idx_eachClocks.getPackageName().equals(newIdleClockPkgName)) {
                                            idx_eachClocks.setShownState(true);
                                            Log.d(TAG, "setNextWatchface() - Set new idle clock to [" + newIdleClockPkgName + "]");
                                            break;
                                        }
                                    }
                                    setupManager.changeIdleClock(newIdleClockPkgName, true);
                                    break;
                                }
                            }
                        } else {
                            Log.e(TAG, "clocksOrderSetupList is null!!!");
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Log.e(TAG, "setupManager is null!!!");
    }

    /**
     * Version from the package manager when one exists. Otherwise it is read from the
     * installed-WGT preferences, preferring "<id>_appUpdateVersion" over "<id>appVersion"; null
     * when neither key exists.
     */
    public String checkInstalledGearAppVersion(String id) {
        String version ;
        IPackageManager iPackageManager = getPackageManager(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));

        if(iPackageManager != null) {
            version = iPackageManager.getWGTOnlyVersion(id);
        } else {
            SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE);
            String appUpdateVersion = pref.getString(id + "_appUpdateVersion", null);
            String appVersion = pref.getString(id + "appVersion", null);
            Log.d(TAG, "checkInstalledGearAppVersion(" + id + ") : updateVersion -" + appUpdateVersion + " // appVersion -" + appVersion);
            if (appUpdateVersion != null)
                version = appUpdateVersion;
            else
                version = appVersion;
        }
        return version;
    }

    /**
     * Clears a preference file in the encrypted context. apply changes the in-memory copy at once,
     * so getAll afterwards reports 0 entries even before the disk write finishes.
     */
    public void clearPreference(String name) {
        Context ctx = FileEncryptionUtils.getEncryptionContext(mContext);
        SharedPreferences pref = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (pref != null) {
            SharedPreferences.Editor edit = pref.edit();
            edit.clear().apply();
            Map<String, ?> mapPrefs = pref.getAll();
            Log.d(TAG, "clearPreference , update list file app size : " + mapPrefs.size());
        } else {
            Log.d(TAG, "clearPreference :" + name + "is null");
        }
    }

    /**
     * Same as clearPreference, but on mContext directly instead of the encryption context.
     */
    public void clearPreferenceFromCe(String name) {
        SharedPreferences pref = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (pref != null) {
            SharedPreferences.Editor edit = pref.edit();
            edit.clear().apply();
            Map<String, ?> mapPrefs = pref.getAll();
            Log.d(TAG, "clearPreferenceFromCe , update list file app size : " + mapPrefs.size());
        } else {
            Log.d(TAG, "clearPreferenceFromCe :" + name + "is null");
        }
    }

    /**
     * Asks the connected "Gear" device's package manager; false when there is none.
     */
    public boolean isRemovable(String packageName) {
        boolean removable = false;
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        IPackageManager im = getPackageManager(deviceId);
        if (im != null) {
            removable = im.isRemovable(deviceId, packageName);
        }
        return removable;
    }

    /**
     * Shows a toast on the main looper. When the CM connect type is not 2 it shows the
     * connect-via-Bluetooth toast; otherwise it shows the check-your-device toast and runs the app
     * when a package manager exists.
     */
    public void executeApp(String pkgName) {
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        IPackageManager im = getPackageManager(deviceId);

        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg.what == -1) {
                    Toast.makeText(HMApplication.getAppContext(), getString(R.string.connect_via_bluetooth), Toast.LENGTH_LONG).show();
                } else if (msg.what == 1) {
                    Toast.makeText(HMApplication.getAppContext(), getString(R.string.check_your_gear), Toast.LENGTH_LONG).show();
                }
            }
        };

        // 2 means the device is connected
        if (2 != SAPHolder.getCMConnectType(deviceId)) {
            Log.d(TAG, "executeApp called ,but It is not Connected.");
            handler.sendEmptyMessage(-1);
        } else {
            handler.sendEmptyMessage(1);
            if (im != null) {
                im.executeApp(pkgName);
            }
        }
    }

    /* Watch Settings interfaces */
    public void settingFullSync(String deviceId) {
        Log.d(TAG, "settingFullSync()");
    }

    /**
     * Updates one setting value in the settings XML; attribute is null and the last argument is 0.
     */
    public boolean settingSync(int mode, String setName, String prefName, String prefValue) {
        Log.d(TAG, "settingSync()");
        return SettingManager.getInstance()
                .updateXML(mContext, mode, setName, prefName, null, prefValue, 0);
    }

    /**
     * Same update as settingSync, but with an attribute name and value.
     */
    public boolean settingSyncWithAttribute(int mode, String setName, String prefName, String attribute, String value) {
        Log.d(TAG, "settingSyncWithAttribute()");
        return SettingManager.getInstance()
                .updateXML(mContext, mode, setName, prefName, attribute, value, 0);
    }

    /**
     * List variant: passes key/value strings to the list overload of updateXML.
     */
    public boolean settingSync(int mode, String setName, String prefName, ArrayList<String> keyValues) {
        Log.d(TAG, "settingSync()");
        return SettingManager.getInstance().updateXML(mode, setName, prefName, keyValues);
    }

    /**
     * The getters below read the current values from the SettingManager singleton.
     */
    public SoundSetting getSoundSetting() {
        Log.d(TAG, "getSoundSetting()");
        return SettingManager.getInstance().getSoundSetting();
    }

    public DisplaySetting getDisplaySetting() {
        Log.d(TAG, "getDisplaySetting()");
        return SettingManager.getInstance().getDisplaySetting();
    }

    public List<QuickSettingItem> getQuickSetting() {
        return SettingManager.getInstance().getQuickSetting();
    }

    public AdvancedFeatures getAdvancedFeatures() {
        Log.d(TAG, "getAdvancedFeatures()");
        return SettingManager.getInstance().getAdvancedFeatures();
    }

    public Accessibility getAccessibility() {
        return SettingManager.getInstance().getAccessibility();
    }

    public SamsungKeyboard getSamsungKeyboard() {
        return SettingManager.getInstance().getSamsungKeyboard();
    }

    public TTSSettings getTTSSettings() {
        return SettingManager.getInstance().getTTSSettings();
    }

    public boolean isSupport2X3Type() {
        return SettingManager.getInstance().isSupport2X3Type();
    }

    public AppsSetting getAppsSetting() {
        return SettingManager.getInstance().getAppsSetting();
    }

    public void cloudBackup(String deviceId, int resultReceiver, String accountId, String authToken)
            throws RemoteException {
    }

    public void stopRestore() {}

    public void cloudRestore(String s, int result, String s2, String s3, String s4) throws RemoteException {}

    public WatchfaceSetting getWatchfaceSetting() {
        return SettingManager.getInstance().getWatchfaceSetting();
    }

    public void startSetHideAppsInMyAppSetup(String deviceId, ArrayList<HideAppsSetup> myHideApps) {
        // Updates hidden apps in wapplist.xml, then the apps order XML. A null ID or an empty list
        // returns early; exceptions are printed.
        Log.d(TAG, "startSetHideAppsSetup() HostManager Side myHideApps (From App) deviceID = " + deviceId);
        if (deviceId == null || myHideApps == null || myHideApps.size() < 1) {
            Log.e(TAG, "startSetHideAppsSetup() didn't run. returned!!");
            return;
        }
        Log.d(TAG, "startSetHideAppsSetup() HostManager Side myAppsOrderList(From App) size = " + myHideApps.size()
                + ", deviceID = " + deviceId);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        Log.d(TAG, "startSetHideAppsSetup() setupmgr = " + setupMgr + ", deviceID = " + deviceId);

        try {
            boolean isWappListFileUpdated = setupMgr.setHideAppsInMyAppSetupAndXML(myHideApps);
            Log.d(TAG, "wapplist.xml is updated : " + isWappListFileUpdated);
            boolean isWappOrderListFileUpdated = setupMgr.setHideAppsInMyAppOrderSetupAndXML();
            Log.d(TAG, "apps_order.xml is updated : " + isWappOrderListFileUpdated);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests app icons from the device; an empty device ID only logs.
     */
    public void startRequestAppsIcon(String deviceID) {
        com.samsung.android.hostmanager.log.Log.d(TAG, "SCS::startRequestAppsIcon() starts...");
        if (!TextUtils.isEmpty(deviceID)) {
            ConnectionExchangeJSONReceiver.getInstance().requestAppsIconRequest(deviceID,
                    IConnectionExchangeJSONReceiver.AppsIconReqType.REQUEST_FROM_PLUGIN);
        } else {
            com.samsung.android.hostmanager.log.Log.d(TAG,
                    "SCS::startRequestAppsIcon() deviceId is empty, can't requeset icons to gear");
        }
    }

    /**
     * Stops a running restore; a missing manager is only logged.
     */
    void stopSystemRestore(String deviceId) {
        Log.d(TAG, "stopSystemRestore deviceID: [[ " + deviceId + " ]]");
        IBackupRestoreManager br = getBnRManager(deviceId);
        if (br != null) {
            br.stopSystemRestore();
        } else {
            Log.e(TAG, "stopSystemRestore BnR Manager NULL !!!!");
        }
    }

    /**
     * Test commands for account tokens. cmd 2 turns test mode off and returns; any other value
     * turns it on first. 0 stores an invalid token and force-sends it; 1 runs the token-invalid
     * handling; 3 clears the token preference; 4 kills the process; 5 requests all tokens; 6 feeds
     * a link request into the account receiver. Other values only turn test mode on.
     */
    public void startCmdSATokenTestMode(String deviceId, int cmd) {
        Log.d(TAG, "startCmdSATokenTestMode() starts... cmd : " + cmd);
        if (cmd == 2) {
            SamsungAccountController.getInstance().setTestModeFlag(false);
            return;
        }
        SamsungAccountController.getInstance().setTestModeFlag(true);
        switch (cmd) {
            case 0:
                Random randomGenerator = new Random();
                String tmpToken = "000000000000000000000000";
                // Picks one ASCII character: half the time a digit (48 + 0..9 gives '0'..'9'),
                // otherwise half lowercase (97 + 0..25) and half uppercase (65 + 0..25). Example:
                // 1, then 0, then 2 gives 99, which is 'c'.
                int randNum = randomGenerator.nextInt(2) == 0 ? randomGenerator.nextInt(10) + 48
                        : (randomGenerator.nextInt(2) == 0 ? randomGenerator.nextInt(26) + 97
                                : randomGenerator.nextInt(26) + 65);
                char randChar = (char) randNum;
                tmpToken = tmpToken + randChar;
                SamsungAccountController.getInstance().sendTestModeLog("set invalid token : " + tmpToken);
                SamsungAccountData.updateDataToPreference(HMApplication.getAppContext(), SARequestAppInfo.SERVICE_ID.HM,
                        SamsungAccountData.PrefKeyList.ACCESS_TOKEN, tmpToken);
                Context context = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
                SharedPreferences pref = context.getSharedPreferences("scs_pref_HM", 0);
                SharedPreferences.Editor editor = pref.edit();
                // Marks the account as failed before the token is force-sent.
                editor.putBoolean("scs_account_fail", true);
                editor.apply();
                SamsungAccountDataDeliverer.forceSendTokenToSAPnWMSnCM(true, false, false);
                break;
            case 1:
                SamsungAccountController.getInstance().sendTestModeLog("call SAP TOKEN ERR handling routine...");
                ((WearableConnectionManager) HMApplication.getWearableConnectionMgr())
                        .handleSATokenInvalidFromSAP(deviceId);
                break;
            case 3:
                SamsungAccountController.getInstance().sendTestModeLog("clear token preference...");
                SamsungAccountController.getInstance().clearSCSPref();
                break;
            case 4:
                SamsungAccountController.getInstance().sendTestModeLog("try to kill prcess...");
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            case 5:
                SamsungAccountController.getInstance().sendTestModeLog("start to getting token...");
                startRequestToken(SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS),
                        deviceId);
                break;
            case 6:
                SAJSONReceiver jsonReceiver = SAJSONReceiver.getInstance();
                jsonReceiver.onDataAvailable(deviceId,
                        "mgr_samsung_account_link_req",
                        "", null);
                break;
        }
    }

    public boolean checkClockPackageExistInSetup(String deviceId, String pkgname) {
        return false;
    }

    /**
     * On API N and above, when SharedCommonUtils.isSamsungDevice() is true, registers
     * mSettingObserver for the global zen_mode_config_etag and the secure zen_duration, without
     * descendants. The observer is created here only if onCreate had not made one.
     */
    public void registerContentObserver() {
        if (mContext != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            && SharedCommonUtils.isSamsungDevice()) {
            ContentResolver cr = mContext.getContentResolver();
            Uri zenModeUri =
                    Settings.Global.getUriFor("zen_mode_config_etag");
            Uri zenModeDurationUri =
                    Settings.Secure.getUriFor("zen_duration");

            if (mSettingObserver == null) {
                mSettingObserver = new SettingObserver(mContext);
            }
            cr.registerContentObserver(zenModeUri, false, mSettingObserver);
            cr.registerContentObserver(zenModeDurationUri, false, mSettingObserver);
        }
    }

    /**
     * Unregisters the zen observer under the same API and device check used for registering it.
     */
    public void unregisterContentObserver() {
        if (mContext != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && SharedCommonUtils.isSamsungDevice()) {
            ContentResolver cr = mContext.getContentResolver();

            if (mSettingObserver != null) {
                cr.unregisterContentObserver(mSettingObserver);
            }
        }
    }

    /**
     * "smcdata" returns all cached card values as a JSON string; "time" returns only the time; any
     * other key returns null. Defaults show missing data, e.g. battery "-1", ramused -1,
     * storagetotal "-2". key must be non-null; a JSON error is printed and gives null.
     */
    public String getSmartManagerCardInfoFromSP(String key) {
        Context ctx = FileEncryptionUtils.getEncryptionContext(mContext);
        SharedPreferences pref = ctx.getSharedPreferences("smart_manager_pref",
                Context.MODE_PRIVATE);

        // If key is equal to "smcdata" that means it needs to get all info from sharedPreference
        if (key.equals("smcdata")) {
            JSONObject data = new JSONObject();
            try {
                // Put all values with JSONObject and return it back
                data.put("battery", pref.getString("battery", "-1"));
                data.put("charging", pref.getString("charging", "0"));
                data.put("remtime", pref.getInt("remtime", -1));
                data.put("ramused", pref.getInt("ramused", -1));
                data.put("ramfree", pref.getInt("ramfree", -1));
                data.put("ramtotal", pref.getInt("ramtotal", -1));
                data.put("storageused", pref.getString("storageused", "-1"));
                data.put("storagefree", pref.getString("storagefree", "-1"));
                data.put("storagetotal", pref.getString("storagetotal", "-2"));
                data.put("time", pref.getLong("time", -1));
                return data.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else if (key.equals("time")) {
            // If key is equal to "time" that means it needs to get only time
            JSONObject data = new JSONObject();
            try {
                // Put time value with JSONObject and return it back
                data.put("time", pref.getLong("time", -1));
                return data.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public void initSmp(boolean isAgree) {
        // FirebaseApp is initialised before the push SDK, which runs in FCM-primary mode. Init
        // errors are printed and the custom data is still set. The opt-in runs on a new background
        // thread.
        FirebaseApp.initializeApp(getApplicationContext());
        try {
            Smp.init(getApplicationContext(), "YOUR_SMP_APP_ID", SmpConstants.PushModeForHkAndMo.FCM_PRIMARY_MODE);
        } catch (SmpException.NullArgumentException e) {
            Log.d(TAG, "initSmp: NullArgumentException while init");
            e.printStackTrace();
        } catch (SmpException.IllegalStateException e) {
            Log.d(TAG, "initSmp: IllegalStateException while init");
            e.printStackTrace();
        }

        setCustomData();

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Smp.setOptIn(getApplicationContext(), isAgree, true);
                } catch (SmpException.NullArgumentException e) {
                    Log.d(TAG, "initSmp: NullArgumentException while setOptIn");
                    e.printStackTrace();
                } catch (SmpException.IllegalStateException e) {
                    Log.d(TAG, "initSmp: IllegalStateException while setOptIn");
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Sets three push filters. p_WearableConnected is "True" or "False" from isConnected;
     * p_isSamsungDevice comes from SharedCommonUtils.isSamsungDevice(); p_ConnectedModelName is
     * the BT name with all spaces removed. Example: "My Watch 4" becomes "MyWatch4"; a null name
     * is passed as null.
     */
    public void setCustomData() {
        String connectedDeviceId = getConnectedDeviceId();
        String modelName = null;
        String ConnectedModelName = null;

        modelName = CommonUtils.getBTNameOnDisconnectedCase(this, connectedDeviceId);
        if (modelName != null) {
            ConnectedModelName = modelName.replaceAll(" ", "");
        } else {
            ConnectedModelName = modelName;
        }

        Log.d(TAG, "setCustomData() p_ConnectedModelName :" + ConnectedModelName);
        Log.d(TAG, "setCustomData() p_WearableConnected :" + isConnected(connectedDeviceId));

        if (isConnected(connectedDeviceId)) {
            try {
                SmpAppFilter.set(getApplicationContext(), "p_WearableConnected", "True");
            } catch (SmpException.NullArgumentException e) {
                Log.d(TAG, "setCustomData: NullArgumentException while SmpAppFilter.set");
                e.printStackTrace();
            } catch (SmpException.IllegalStateException e) {
                Log.d(TAG, "setCustomData: IllegalStateException while SmpAppFilter.set");
                e.printStackTrace();
            } catch (SmpException.DBException e) {
                Log.d(TAG, "setCustomData: DBException while SmpAppFilter.set");
                e.printStackTrace();
            }
        } else {
            try {
                SmpAppFilter.set(getApplicationContext(), "p_WearableConnected", "False");
            } catch (SmpException.NullArgumentException e) {
                Log.d(TAG, "setCustomData: NullArgumentException while SmpAppFilter.set");
                e.printStackTrace();
            } catch (SmpException.IllegalStateException e) {
                Log.d(TAG, "setCustomData: IllegalStateException while SmpAppFilter.set");
                e.printStackTrace();
            } catch (SmpException.DBException e) {
                Log.d(TAG, "setCustomData: DBException while SmpAppFilter.set");
                e.printStackTrace();
            }
        }

        if (SharedCommonUtils.isSamsungDevice()) {
            try {
                SmpAppFilter.set(getApplicationContext(), "p_isSamsungDevice", "True");
            } catch (SmpException.NullArgumentException e) {
                Log.d(TAG, "setCustomData: NullArgumentException while SmpAppFilter.set");
                e.printStackTrace();
            } catch (SmpException.IllegalStateException e) {
                Log.d(TAG, "setCustomData: IllegalStateException while SmpAppFilter.set");
                e.printStackTrace();
            } catch (SmpException.DBException e) {
                Log.d(TAG, "setCustomData: DBException while SmpAppFilter.set");
                e.printStackTrace();
            }
        } else {
            try {
                SmpAppFilter.set(getApplicationContext(), "p_isSamsungDevice", "False");
            } catch (SmpException.NullArgumentException e) {
                Log.d(TAG, "setCustomData: NullArgumentException while SmpAppFilter.set");
                e.printStackTrace();
            } catch (SmpException.IllegalStateException e) {
                Log.d(TAG, "setCustomData: IllegalStateException while SmpAppFilter.set");
                e.printStackTrace();
            } catch (SmpException.DBException e) {
                Log.d(TAG, "setCustomData: DBException while SmpAppFilter.set");
                e.printStackTrace();
            }
        }

        try {
            SmpAppFilter.set(getApplicationContext(), "p_ConnectedModelName", ConnectedModelName);
        } catch (SmpException.NullArgumentException e) {
            Log.d(TAG, "setCustomData: NullArgumentException while SmpAppFilter.set");
            e.printStackTrace();
        } catch (SmpException.IllegalStateException e) {
            Log.d(TAG, "setCustomData: IllegalStateException while SmpAppFilter.set");
            e.printStackTrace();
        } catch (SmpException.DBException e) {
            Log.d(TAG, "setCustomData: DBexception while SmpAppFilter.set");
            e.printStackTrace();
        }
    }

    /**
     * Queues a stub install request for the package with the given name and source; not a WGT in
     * APK.
     */
    public void installStubApp(String packageName, String appName, int requestSource) {
        Context context = HMApplication.getAppContext();
        InstallationQueue queue = InstallationQueue.getInstance(context);
        IWearableApplication wearableApp = queue.getApplicationStubInstance();
        wearableApp.setAppName(appName);
        wearableApp.setPackageName(packageName);
        wearableApp.setFromWhere(requestSource);
        wearableApp.setWgtInApk(false);
        queue.addApp(wearableApp);
    }

    /**
     * Hands the package list, device and source to the uninstall queue and starts it.
     */
    public void uninstallApps(String deviceId, List<String> appsPatch, int requestSource) {
        Log.d(TAG, "uninstallApps");
        UninstallQueue uninstallQueue = UninstallQueue.getInstance(HMApplication.getAppContext());
        uninstallQueue.setQueue(appsPatch);
        uninstallQueue.setDeviceId(deviceId);
        uninstallQueue.setFromWhere(requestSource);
        uninstallQueue.startUninstallApps();
    }

    /**
     * false when there is no connection manager.
     */
    public boolean getAutoConnectionMode(String deviceId) {
        return mWearableConnectionManager != null ? mWearableConnectionManager.getAutoConnectionMode(deviceId) : false;
    }

    /**
     * Package size result, handed to the IU facade.
     */
    public void onWearablePackageSizeApp(String deviceID, String packageName) {
        Log.d(TAG, "onWearablePackageSizeApp");
        mIUHostManager.onWearablePackageSizeApp(deviceID, packageName);
    }
}
