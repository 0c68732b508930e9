/*
 * Manages wearable connections on the phone side. It drives an ScmController that is created
 * asynchronously, keeps one HMSAPSASocket per Bluetooth address, and passes connection-state
 * changes on to settings, databases, notifications, broadcasts and registered listeners. The
 * controller arrives through the onCreated callback of proxyInit, so almost every public method
 * first checks mProxy and either returns a failure value or, in manageConnectionInfo, saves the
 * request in mPendingAddress for onCreated to replay. Controller events reach mCMEventListener and
 * mCMResponseListener; onServiceStateChanged does the connected or disconnected bookkeeping for
 * service types 6 and 0. Socket data is handled on one dedicated HandlerThread, and SAP listener
 * callbacks are queued by broadcastSAPConnectionStatus onto a second thread and delivered by
 * handleMessage.
 */
package com.samsung.android.hostmanager.connection;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothAdapterFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.br.RestoreInstallManager;
import com.samsung.android.hostmanager.br.scloud.autobackup.AutoBackupTriggerService;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.iface.ScmConnector;
import com.samsung.android.hostmanager.connectionmanager.iface.ScmController;
import com.samsung.android.hostmanager.connectionmanager.iface.ScmWearableDevice;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.exception.InvalidBTAddressException;
import com.samsung.android.hostmanager.exception.InvalidSocketException;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.D2DSyncManager;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.provider.WingTipSettings;
import com.samsung.android.hostmanager.service.GearNotificationIconManager;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.service.samsungaccount.SamsungAccountController;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountData;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.uhm.framework.appregistry.GmContentProviderContract;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.SettingsDBProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Serves as the connection manager, the socket manager and its own Handler.Callback, so messages
 * posted to mHandler are handled by handleMessage on mHandlerThread.
 */
public class WearableConnectionManager implements IWConnectionManager, IWSocketManager, Handler.Callback {
    private static final String TAG = WearableConnectionManager.class.getSimpleName();
    private Context mContext;
    /**
     * Sockets keyed by Bluetooth address. Only addWearableSocket adds entries, and the
     * disconnected branch of onServiceStateChanged removes them. getSASockets returns this same
     * map, so callers see later changes.
     */
    private Map<String, HMSAPSASocket> mConnectedWearableList;
    /**
     * The only message code handleMessage acts on; broadcastSAPConnectionStatus posts it.
     */
    private final int MSG_INVOKE_LISTENERS = 1;
    private final HandlerThread mHandlerThread;
    /**
     * Bound to mHandlerThread; null only if that thread's getLooper returned null.
     */
    private final Handler mHandler;
    /**
     * A Vector allows duplicates, so a listener registered twice is notified twice until it is
     * removed twice.
     */
    private Vector<ISAPConnectionListener> mListeners = new Vector<ISAPConnectionListener>();
    /**
     * Null until onCreated delivers a controller, and null again after onDeleted or
     * deleteController.
     */
    private ScmController mProxy;

    private Handler mProxyHandler = null;
    private Runnable mProxyRunnable;
    /**
     * Stops proxyInit from starting a second creation. It takes createController's return value,
     * is set true in onCreated and false in onDeleted.
     */
    private boolean isConnectedWithCM;
    /**
     * Bundle keys that carry the device id and state from broadcastSAPConnectionStatus to
     * invokeListeners.
     */
    private final String KEY_DEVICE_ID = "device_id";
    private final String KEY_STATE = "device_state";
    /**
     * Settings key read in onCreated. Its string (default "false") goes through Boolean.valueOf,
     * so any value other than a case-insensitive "true" turns auto switch off.
     */
    private final String MENU_TITLE_AUTO_SWITCH = "auto_switch";

    PendingConnection mPendingConnection = null;
    /**
     * Set by manageConnectionInfo when no controller exists. onCreated replays it once and clears
     * both pending fields whether or not the retry throws.
     */
    private String mPendingAddress = null;
    /**
     * -1 means nothing is pending. onCreated replays only types 1, 4 and 6; any other saved type
     * stays in place until a later request overwrites it.
     */
    private int mPendingConnectionType = -1;

    class PendingConnection{
        public boolean isPending = false;
        public String btAddress = null;
        public int connType = -1;
    }

    /**
     * Its looper goes to every socket handed out by getSASocket or registered by
     * addWearableSocket, so all socket message handling runs in sequence on this one thread.
     */
    private HandlerThread mSASocketHandlerThread;

    /**
     * Starts both handler threads before proxyInit, so the listener handler and the socket looper
     * exist before any controller callback can arrive. Controller creation is only started here
     * and finishes later in onCreated.
     */
    public WearableConnectionManager(Context context) {
        mContext = context;
        mConnectedWearableList = new HashMap<String, HMSAPSASocket>();
        mHandlerThread = new HandlerThread("WearableConnectionManager");
        mHandlerThread.start();
        // HandlerThread.getLooper blocks until the thread has prepared its looper; it returns null
        // only if the thread is not alive.
        Looper looper = mHandlerThread.getLooper();
        if (looper != null){
            mHandler = new Handler(looper,this);
        }else{
            mHandler = null;
        }

        // Using this thread instead the binder for receiving the socket data.
        mSASocketHandlerThread = new HandlerThread("SASocketHandler");
        mSASocketHandlerThread.start();

        proxyInit(null, -1);
    }

    @Override
    public Looper getSocketThreadLooper(){
        return mSASocketHandlerThread.getLooper();
    }

    @Override
    public void deleteController() {
        if(mProxy != null) {
            ScmConnector.deleteController(mProxy);
            mProxy = null;
        }
    }

    @Override
    public void startScan() {
        if(mProxy == null) {
            return;
        }
        mProxy.startScan();
    }

    @Override
    public boolean checkBondedList(String deviceID) {
        if(mProxy == null) {
            return false;
        }
        ArrayList<ScmWearableDevice> bondedList = mProxy.getBondedDeviceList();
        if(bondedList.size() == 0) {
            return false;
        }
        for(ScmWearableDevice wearableDevice : bondedList) {
            if(wearableDevice.getBTAddress().equals(deviceID)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shutdown() {
        Log.d(TAG, "shutdown()::mProxy = " + mProxy);
        if (mProxy != null) {
            return mProxy.shutDown();
        }
        else
            return false;
    }

    @Override
    public ArrayList<ScmWearableDevice> getBondedDeviceList() {
        if (mProxy == null) {
            return null;
        }
        return mProxy.getBondedDeviceList();
    }

    @Override
    public ArrayList<ScmWearableDevice> getConnectedDeviceList(int serviceType) {
        if (mProxy == null) {
            return null;
        }
        return mProxy.getConnectedDeviceList(serviceType);
    }

    @Override
    public boolean startGetConnectdCMProxyState(){
        if(mProxy == null){
            Log.d(TAG, "startGetConnectdCMProxyState()::proxy is null");
            proxyInit(null, -1);
            return false;
        }else{
            return true;
        }
    }

    @Override
    public boolean hasProxy() {
        return mProxy!=null;
    }

    @Override
    public void proxyInit(final String deviceId, final int connectionType) {
        if (mProxy == null) {
            Log.d(TAG, "CM::mProxy = null, try to create proxy!!");
            // to check proxy is creating in other path
            if (!isConnectedWithCM) {
                // The return value of createController marks creation as started. If the start
                // fails, isConnectedWithCM stays false and the next proxyInit tries again.
                isConnectedWithCM = ScmConnector.createController(mContext,
                        new ScmConnector.ConnectorListener() {
                            @Override
                            public void onCreated(ScmController proxy) {
                                Log.d(TAG, "CM::proxyInit()::onCreated");
                                // Once the controller exists, cancels any runnable scheduled on
                                // mProxyHandler and drops both references.
                                if (mProxyHandler != null) {
                                    mProxyHandler.removeCallbacks(mProxyRunnable);
                                    mProxyHandler = null;
                                    mProxyRunnable = null;
                                }
                                mProxy = proxy;
                                // Both listeners are attached before any command goes to the new
                                // controller, so events and responses from the replayed connect
                                // below reach this class.
                                mProxy.setEventListener(mCMEventListener);
                                mProxy.setResponseListener(mCMResponseListener);
                                isConnectedWithCM = true;
                                // The auto-switch preference is read and applied only when
                                // isUserUnlocked says the user is unlocked; otherwise the
                                // controller keeps its own setting.
                                if (FileEncryptionUtils.isUserUnlocked(HMApplication.getAppNormalContext())) {
                                    String preference = SettingsDBProvider.Helper.getString(
                                            HMApplication.getAppNormalContext().getContentResolver(), MENU_TITLE_AUTO_SWITCH, "false");
                                    setAutoSwitchOffOn(Boolean.valueOf(preference));
                                }

                                // retry the connection requested while the proxy was missing
                                if ((mPendingAddress != null) && (mPendingConnectionType == 1 || mPendingConnectionType == 4 || mPendingConnectionType == 6)) {
                                    Log.e(TAG, "CM::mPendingAddress : " + mPendingAddress + ", mPendingConnectionType : " + mPendingConnectionType);
                                    Log.d(TAG, "CM::proxyInit()::==============================================");
                                    Log.d(TAG, "CM::proxyInit()::       startManageconnectionInfo again        ");
                                    Log.d(TAG, "CM::proxyInit()::==============================================");

                                    // Types 1, 4 and 6 are all replayed as
                                    // connectWearable(address, 6), the same call
                                    // manageConnectionInfo makes for those types when nothing is
                                    // connected. Clearing the fields in finally means a failed
                                    // retry is not attempted again.
                                    try {
                                        connectWearable(mPendingAddress, 6);
                                    } catch (InvalidBTAddressException e) {
                                        e.printStackTrace();
                                    } finally {
                                        mPendingAddress = null;
                                        mPendingConnectionType = -1;
                                    }
                                }

                            }

                            @Override
                            public void onDeleted(ScmController proxy) {
                                // Clears the creation guard and the controller so the next
                                // proxyInit builds a new one, and cancels any runnable still
                                // scheduled on mProxyHandler.
                                isConnectedWithCM = false;
                                mProxy = null;
                                if (mProxyHandler != null) {
                                    mProxyHandler.removeCallbacks(mProxyRunnable);
                                }
                            }
                        });
            } else {
                Log.d(TAG, "CM::proxy is creating... on other path!");
            }
        }
    }

    @Override
    public HMSAPSASocket getSASocket(String hdeviceId) {
        HMSAPSASocket socket = mConnectedWearableList.get(hdeviceId);
        if(socket == null){
            socket = new HMSAPSASocket(mSASocketHandlerThread.getLooper());
        }
        return socket;
    }

    @Override
    public Map<String, HMSAPSASocket> getSASockets(){
        return mConnectedWearableList;
    }

    @Override
    public void setScsPreference(ScmWearableDevice device, boolean value) {
        Log.d(TAG, "setScsPreference()::device=" + device + ", value = " + value);
        if (device == null) {
            return;
        }
        if (mProxy == null) {
            proxyInit(device.getBTAddress(), -1);
        } else {
            mProxy.setScsPreference(device, value);
        }
    }


    /**
     * Implement CM Response Listener interface.
     */
    private final ScmController.ResponseListener mCMResponseListener = new ScmController.ResponseListener() {
        @Override
        public void onConnect(ScmWearableDevice device, ArrayList<Integer> serviceTypeList, int onConnectStatus) {
            if (device != null) {
                // Only the first element of serviceTypeList is read, both in this log line and in
                // the check below, so the list must hold at least one entry.
                Log.d(TAG, "CM::onConnect : " + device.getBTName() + " errortype : " + onConnectStatus + ", serviceTypeList = "  + serviceTypeList.get(0));
                // if result is fail, and serviceType is SPP or ALL
                if ((onConnectStatus == 1) &&
                        (serviceTypeList.get(0) == Event.ServiceType.SPP.ordinal() || serviceTypeList.get(0) == Event.ServiceType.ALL.ordinal())
                        ) {
                    // set last state as BT disconnect
                    Log.d(TAG, "CM::onConnect : ScmControllerImpl.connect() returns STATUS_FAIL, send ServiceStateChanged to BT Disconnected");
                    // A failed connect (status 1) for SPP or ALL is fed into the event path as
                    // type 6, state 3, reason 0. It therefore runs the full disconnect teardown in
                    // onServiceStateChanged, including backup, settings reset and a disconnection
                    // notification with the flag set to false.
                    mCMEventListener.onServiceStateChanged(device, 6, 3, 0);
                }
            }
        }

        @Override
        public void onDisconnect(ScmWearableDevice device, ArrayList<Integer> serviceTypeList, int errorType) {
            Log.d(TAG, "CM::onDisconnect.device : " + device + " errortype : " + errorType);
        }

        @Override
        public void onCancel(ScmWearableDevice device, ArrayList<Integer> serviceTypeList, int errorType) {
            Log.d(TAG, "CM::onCancel.device : " + device + " errortype : " + errorType);
        }
        @Override
        public void onCreateBond(ScmWearableDevice device, int errorType) {
        }
        @Override
        public void onRemoveBond(ScmWearableDevice device, int errorType) {
        }

        @Override
        public void onSetAutoSwitchOffOn(int errorType) {
            Log.d(TAG, "CM::onSetAutoSwitchOffOn : errortype : " + errorType);
        }

        @Override
        public void onSetAutoConnectMode(ScmWearableDevice device, int errorType) {
            Log.d(TAG, "CM::onSetAutoConnectMode : " + device + " errortype : " + errorType);
        }

        @Override
        public void onStartScan(int errorType) {
        }
        @Override
        public void onStopScan(int errorType) {
        }


        // SCS for getting account
        @Override
        public void onSetAccount(int status){
            // Only logs the outcome of setAccount. Statuses 0, 1 and 2 get named messages; any
            // other value gets only this first log line.
            Log.d(TAG, "CM::scs::onSetAccount : error = " + status);

            if(status == 0) {
                Log.d(TAG, "CM::scs::onSetAccount : STATUS_SUCCESS");
            } else if(status == 1) {
                Log.d(TAG, "CM::scs::onSetAccount : STATUS_FAIL");
            } else if(status == 2) {
                Log.d(TAG, "CM::scs::onSetAccount : STATUS_ERROR_SCS_ACCOUNT_INVALID_PARAMS");
            }
        }
    };

    /**
     * Implement CM Event Listener interface.
     */
    private final ScmController.EventListener mCMEventListener = new ScmController.EventListener() {
        @Override
        public void onStateChanged(int state) {
            Log.d(TAG,"CM::onStateChanged : " + state);
        }
        @Override
        public void onDeviceAdded(int errorType, ScmWearableDevice device) {
        }
        @Override
        public void onScanFinished() {
        }

        @Override
        public void onLinkStateChanged(ScmWearableDevice device, int state) {
        }

        @Override
        public void onServiceStateChanged(ScmWearableDevice device, int type, int state, int reason) {
            Context deContext = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
            String deviceID  =device.getBTAddress();
            // Events without an address are dropped before any state is touched.
            if(deviceID == null){
                Log.d(TAG, "CM::SCS::onServiceStateChanged address = null");
                return;
            }
            Log.d(TAG, "CM::SCS::onServiceStateChanged type : " + CommonUtils.changeTypeToString(type) + " state : " + CommonUtils.changeStateToString(state) + " reason : " + CommonUtils.changeReasonToString(reason) + " device : " + device.getBTName() + " address : " + deviceID );

            // For an id with no registered socket, the state is recorded on a new socket that is
            // not stored.
            HMSAPSASocket socket = getSASocket(deviceID);
            if(socket != null){
                socket.setRealState(state);
            }
            // Type 3 with state 1 also reports a connect success for the address, before the
            // general state report below.
            if(3 == type){
                if(1 == state){
                    IUHostManager.getInstance().sendConnectSuccessResult(device.getBTAddress());
                }
            }
            //send to subscribed class
            IUHostManager.getInstance().sendCMBondStateChangedToApp(deviceID, type, state);

            if((1 == state) && (6 == type || type  == 0))
            {
                // On connect: marks the notification icon as connected, resets the token failure
                // counter that handleSATokenInvalidFromSAP caps at 3, and clears the logged-out
                // flag, so a fresh connection allows new token requests.
                GearNotificationIconManager.getInstance().setNotiConnState(deviceID, GearNotificationIconManager.NotiType.NOTI_CONNECTION);
                FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("scs_pref_HM", Context.MODE_PRIVATE).edit().putInt("scs_account_fail_count",0).apply();
                SAPHolder.isLogOutState = false;

                // Clears the adapter's stored auto-connect device for every device whose Bluetooth
                // name differs, ignoring case, from the fixed name. NoSuchMethodError is caught on
                // its own because it is an Error and would slip past the outer catch of Exception.
                if (!"GALAXY Gear".equalsIgnoreCase(device.getBTName())) {
                    try {
                        BluetoothAdapter mLocalBTAdapter = BluetoothAdapter.getDefaultAdapter();
                        try {
                            BluetoothAdapterFactory.get().clearAutoConnDevice(mLocalBTAdapter);
                        } catch (NoSuchMethodError ne) {
                            Log.d(TAG, "No such Method Error");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Each branch writes connected_wearable first as a non-empty value and then as
                // empty, so the key ends empty after passing through a value. Above API 30 only
                // the WingTipSettings key is written; from M to 30 the id key is cleared too;
                // below M nothing is written here.
                if (Build.VERSION.SDK_INT > 30) {
                    WingTipSettings.putString(HMApplication.getAppNormalContext(), "connected_wearable", "Gear2");
                    WingTipSettings.putString(HMApplication.getAppNormalContext(), "connected_wearable", "");
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Settings.System.putString(mContext, "connected_wearable", "Gear2");
                    Settings.System.putString(mContext, "connected_wearable", "");
                    Settings.System.putString(mContext, "connected_wearable_id", "");

                    // Platform system settings are written only when canWrite grants permission.
                    // Exceptions are logged and do not stop the rest of the connect handling.
                    if (SharedCommonUtils.isSamsungDevice()) {
                        try {
                            if (android.provider.Settings.System.canWrite(mContext)) {
                                android.provider.Settings.System.putString(deContext.getContentResolver(), "connected_wearable", "Gear2");
                                android.provider.Settings.System.putString(deContext.getContentResolver(), "connected_wearable", "");
                                android.provider.Settings.System.putString(deContext.getContentResolver(), "connected_wearable_id", "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Service type 6 maps to connection type 1 with "BT" in the registry, and type 0
                // maps to 2 with "SCS".
                int connectType = -1;
                if(6 == type) {
                    // update devices info connection type
                    RegistryDbManagerWithProvider dbManager = new RegistryDbManagerWithProvider();
                    dbManager.updateDeviceConnectionType(deviceID, "BT", mContext);
                    connectType = 1;
                }else if(type  == 0){
                    RegistryDbManagerWithProvider dbManager = new RegistryDbManagerWithProvider();
                    dbManager.updateDeviceConnectionType(deviceID, "SCS", mContext);
                    connectType = 2;
                }

                if(connectType != -1) {
                    // For example, type 6 on address X gives "X#1" and type 0 gives "X#2". The
                    // disconnect branch later writes "X#-1" to the same key. Below M this key is
                    // not written.
                    String connectTypeInfo = deviceID + "#" + connectType;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Settings.System.putString(mContext, "wearable_connect_type", connectTypeInfo);
                        Settings.System.putString(mContext, "connected_wearable_id", deviceID);

                        if (SharedCommonUtils.isSamsungDevice()) {
                            try {
                                if (android.provider.Settings.System.canWrite(mContext)) {
                                    android.provider.Settings.System.putString(deContext.getContentResolver(), "wearable_connect_type", connectTypeInfo);
                                    android.provider.Settings.System.putString(deContext.getContentResolver(), "connected_wearable_id", deviceID);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    Log.d(TAG, "CM::ConnectType : " + connectTypeInfo);
                }

                // On every connect, adds to the rating counter and rebuilds the clock folder
                // paths.
                CommonUtils.increaseAppRatingCount(deviceID, 1, false);
                //ClockUtils init
                ClockUtils.initAllFolderPaths();

                //SPP Notification Manager
                try {
                    // Destroys any existing notification manager for the device first, then
                    // requests one again through getNotificationManager. A
                    // DeviceNotSupportedException skips only this step.
                    if(ManagerUtils.isExistNotificationManager(deviceID))
                    {
                        ManagerUtils.getNotificationManager(deviceID).destroy();
                        Log.d(TAG, "CONNECTED_ALL : so NotificationManager remaking");
                    }
                    ManagerUtils.getNotificationManager(deviceID);
                } catch (DeviceNotSupportedException e) {
                    e.printStackTrace();
                }
            }
            else if((3 == state) && (6 == type || type == 0)){
                // Sets is_fullsync_needed to "false" in the bnr_deviceinfo preferences each time
                // type 6 or 0 disconnects.
                SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE).edit();
                editor.putString("is_fullsync_needed", "false");
                editor.apply();

                // Update disconnected state for both upload(sync) and download(restore) scenarios
                RegistryDbManagerWithProvider.updateDeviceRegistryDisconnected(mContext, deviceID);
                Log.d(TAG, "Starting the auto backup");
                // Clears the static restore-in-progress flag, then requests backup type 2 from the
                // device's backup manager. A device with no manager, or one that throws
                // DeviceNotSupportedException, gets no backup.
                RestoreInstallManager.mRestoreInstallProgress = false;
                doBackup(true, 2, deviceID);
                // The auto backup service is disabled only when the device supports either backup
                // phase feature and its auto_cloud_backup preference parses as true.
                boolean isSCloudPluginExist = StatusUtils.isSupportFeatureWearable(deviceID, "support.scloudbackup.phase1") || StatusUtils.isSupportFeatureWearable(deviceID, "support.scloudbackup.phase2");
                if(isSCloudPluginExist) {
                    String autoCloudPref = PrefUtils.getPreference(mContext, deviceID, "auto_cloud_backup");
                    if (autoCloudPref != null && Boolean.valueOf(autoCloudPref)) {
                        AutoBackupTriggerService.disableService(mContext);
                    }
                }

                // Reports the disconnect to JSONController as 1 for type 6 and 2 for type 0, with
                // GMState "-1001" or "-402" in the broadcast.
                Intent updateGMState = new Intent("com.samsung.android.gearOPlugin.webviewuicontrol.GET_GM_STATE");
                if(6 == type) {
                    JSONController.getInstance().onWearableDisconnected(deviceID, 1);
                    updateGMState.putExtra("GMState", "-1001");
                    BroadcastHelper.sendBroadcast(mContext, updateGMState);
                }else{
                    JSONController.getInstance().onWearableDisconnected(deviceID, 2);
                    updateGMState.putExtra("GMState", "-402");
                    BroadcastHelper.sendBroadcast(mContext, updateGMState);
                }
                // Marks the socket as not connected with connect type -1 before it may be removed
                // from the map below.
                if(getSASocket(deviceID) != null) {
                    getSASocket(deviceID).isConnected = false;
                    getSASocket(deviceID).setConnectType(-1);
                }

                // For address X this writes "X#-1" and sets connected_wearable_id to X, not to
                // empty. From M on, if canWrite is refused, the wrapper settings are written again
                // instead of the platform settings. Below M the platform settings are written
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String connectTypeInfo = deviceID + "#-1";
                    Settings.System.putString(mContext, "wearable_connect_type", connectTypeInfo);
                    Log.d(TAG, "CM::ConnectType : " + connectTypeInfo);
                    Settings.System.putString(mContext, "connected_wearable_id", deviceID);

                    if (SharedCommonUtils.isSamsungDevice()) {
                        try {
                            if (android.provider.Settings.System.canWrite(mContext)) {
                                android.provider.Settings.System.putString(deContext.getContentResolver(), "wearable_connect_type", connectTypeInfo);
                                android.provider.Settings.System.putString(deContext.getContentResolver(), "connected_wearable_id", deviceID);
                            } else {
                                Settings.System.putString(mContext, "wearable_connect_type", connectTypeInfo);
                                Settings.System.putString(mContext, "connected_wearable_id", deviceID);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    String connectTypeInfo = deviceID + "#-1";
                    android.provider.Settings.System.putString(deContext.getContentResolver(), "wearable_connect_type", connectTypeInfo);
                    Log.d(TAG, "CM::ConnectType : " + connectTypeInfo);
                    android.provider.Settings.System.putString(deContext.getContentResolver(), "connected_wearable_id", deviceID);
                }
                HMSAPProviderService.resetReadyForRestoreTimer(deviceID);

                Log.i(TAG, "socket.getRealState() is " + socket.getRealState());
                // keep the socket entry while its real state is 5
                if (socket.getRealState() != 5) {
                    mConnectedWearableList.remove(deviceID);
                }
                // Clears the wmanager_connected flag on every disconnect except on mass models.
                if(!CommonUtils.isMassModel())
                {
                    CommonUtils.writeSystemSettingString(mContext, "wmanager_connected", "0");
                }
                // connected_wearable is read back to decide whether to clear it. A
                // SettingNotFoundException leaves the value null, which skips the clearing.
                String connectedWearable = null;
                try {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        connectedWearable = Settings.System.getString(mContext, "connected_wearable");
                    }else{
                        connectedWearable = android.provider.Settings.System.getString(mContext.getContentResolver(), "connected_wearable");
                    }
                } catch (android.provider.Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                if (connectedWearable != null && connectedWearable.length() > 0) {
                    Log.d("CrossConnection", "Connected wearable : " + connectedWearable);
                    // Clears the key only when the stored value contains "gear" in any letter
                    // case. For example "Gear2" is cleared, while a value naming another wearable
                    // is kept. Above API 30 only the WingTipSettings key is cleared.
                    if (connectedWearable.toLowerCase().contains("gear")) {
                        Log.d("CrossConnection", "Disconnected Write null in id and name");
                        if (Build.VERSION.SDK_INT > 30) {
                            WingTipSettings.putString(HMApplication.getAppNormalContext(), "connected_wearable", "");
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Settings.System.putString(mContext, "connected_wearable", "");
                            Settings.System.putString(mContext, "connected_wearable_id", "");

                            if (SharedCommonUtils.isSamsungDevice()) {
                                try {
                                    android.provider.Settings.System.putString(deContext.getContentResolver(), "connected_wearable", "");
                                    android.provider.Settings.System.putString(deContext.getContentResolver(), "connected_wearable_id", "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d(TAG, "CM::write setting exeption = " + e.toString());
                                }
                            }
                        }
                    }
                }
                // The disconnect broadcasts go out before the 500 ms pause, and the notification
                // is set only after it. Reason 1 is passed to setNotification as true; every other
                // reason is passed as false.
                sendGearDisconnectedBroadcast(deviceID,type);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                GearNotificationIconManager.getInstance().initDeviceNameForNoti(deviceID);
                if (reason == 1) {
                    GearNotificationIconManager.getInstance().setNotification(deviceID, GearNotificationIconManager.NotiType.NOTI_DISCONNECTION, true);
                } else {
                    GearNotificationIconManager.getInstance().setNotification(deviceID, GearNotificationIconManager.NotiType.NOTI_DISCONNECTION, false);
                }
            }
        }

        // Looks up the device's backup manager and requests backupType. A null manager or a
        // DeviceNotSupportedException means no backup is requested.
        private void doBackup(boolean isScheduled, int backupType, String deviceId) {
            IBackupRestoreManager mManager = null;
            try {
                mManager = ManagerUtils.getBackupRestoreManager(deviceId);
                if(mManager != null) {
                    mManager.onBackupRequest(backupType);
                }
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBondStateChanged(ScmWearableDevice device, int state) {
            if(device != null){
                Log.d(TAG, "CM::onBondStateChanged : " + device.getBTName() + " state : " + CommonUtils.changeBondStateToString(state));

                switch (state) {
                    case 2:
                        break;

                    case 0:
                        IUHostManager.getInstance().sendCMBondStateChangedToApp(device.getBTAddress(), 6, 4);
                        break;

                    default:
                        return;
                }

                // sync BT info to the wearable when supported
                if(D2DSyncManager.getInstance().supportBTInfoSync(HMApplication.getAppContext()) && D2DSyncManager.getInstance().checkD2DSyncSupportable(device))
                    D2DSyncManager.getInstance().sendDataToWearable();
            }
        }

        @Override
        public void onError(ScmWearableDevice device, int errorCode) {
            Log.d(TAG, "CM::onError device : " + device + ", errorCode : " + errorCode);
            if (errorCode == 6 || errorCode == 7 || errorCode == 8 || errorCode == 9) {
                IUHostManager.getInstance().sendConnectFailResult(device.getBTAddress(), errorCode);
            }
            if (errorCode == 11) {
                String wearableId = device != null ? device.getBTAddress() : null;
                handleSATokenInvalidFromSAP(wearableId);
            }
            return;
        }

    };

    /**
     * Requests a new token at most three times between successful connections. The connect branch
     * of onServiceStateChanged resets the count in scs_pref_HM to 0, and each request here raises
     * it whether or not the setting is on. For example, with counts 0, 1 and 2 the first three
     * errors request tokens and a fourth error only logs.
     */
    public void handleSATokenInvalidFromSAP(String wearableId) {
        Log.d(TAG, "CM::handleSATokenInvalidFromSAP() starts....");
        // A null or empty id falls back to the id of the connected device of that type.
        if(TextUtils.isEmpty(wearableId))
            wearableId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("scs_pref_HM", Context.MODE_PRIVATE);
        int requestCount = pref.getInt("scs_account_fail_count", 0);
        if(requestCount < 3)
        {
            boolean isSettingOn = SamsungAccountController.getInstance().requestTokenFromHM(wearableId);
            SharedPreferences.Editor editor = pref.edit();
            // The result of requestTokenFromHM is read as whether the setting is on; only then is
            // scs_account_fail set to true.
            if(isSettingOn)
            {
                editor.putBoolean("scs_account_fail",true);
            }
            else
            {
                Log.d(TAG, "CM::onError() ERROR_SCS_ACCOUNT_AUTHENTICATION_FAILED, do nothing because SCS Setting value is off");
                SamsungAccountController.getInstance().sendTestModeLog("SAP_TOKEN_ERROR occurred but settingValue is off");

            }
            editor.putInt("scs_account_fail_count",requestCount+1);
            editor.apply();
        }
        else
        {
            Log.d(TAG, "CM::onError() requestCount : "+requestCount+" no more request token so that block the looping");
        }
        SamsungAccountController.getInstance().sendTestModeLog("SAP_TOKEN_ERROR occurred,requestCount : " + requestCount);
    }

    @Override
    public int addWearableSocket(String hdeviceId, HMSAPSASocket socket) throws InvalidBTAddressException {
        Log.d(TAG, "CM::addWearableSocket()"+hdeviceId);
        if(!CommonUtils.validateBTAddress(hdeviceId)){
            throw new InvalidBTAddressException(hdeviceId);
        }
        socket.setLooper(mSASocketHandlerThread.getLooper());
        mConnectedWearableList.put(hdeviceId, socket);
        return 0;
    }

    @Override
    public String getACModeDeviceAddress() {
        if (mProxy != null) {
            return mProxy.getACmodeDeviceAddress();
        }
        return null;
    }

    @Override
    public int sendDataInSocket(String hdeviceId, byte[] data) throws InvalidSocketException, InvalidBTAddressException {
        Log.d(TAG, "sendDataInSocket()"+hdeviceId);
        if(!CommonUtils.validateBTAddress(hdeviceId)){
            throw new InvalidBTAddressException(hdeviceId);
        }
        if(!mConnectedWearableList.containsKey(hdeviceId)){
            throw new InvalidSocketException("Socket not found for " + hdeviceId);
        }
        HMSAPSASocket socket = mConnectedWearableList.get(hdeviceId);
        if(socket == null){
            return 100;
        }
        socket.send(103, data);
        return 0;
    }

    @Override
    public int manageConnectionInfo(final String deviceID, final int connectionType) throws InvalidBTAddressException {

        if (deviceID == null) {
            Log.e(TAG, "***** manageConnectionInfo() deviceID is null!!!!! *****");
            return -2;
        }

        if(!CommonUtils.validateBTAddress(deviceID)){
            throw new InvalidBTAddressException(deviceID);
        }

        // Only the latest request is kept; a second call before onCreated overwrites the first.
        if(mProxy == null) {
            Log.e(TAG, "***** manageConnectionInfo() mProxy is null!!!!! Connection will be retried after mProxy created *****");

            // for retry connection, save mPendingAddress and mPendingConnectionType
            mPendingAddress = deviceID;
            mPendingConnectionType = connectionType;

            return -3;
        }

        if (connectionType == 1 || connectionType == 4 || connectionType == 6)
        {

            // For types 1, 4 and 6, the list of devices connected on service 6 decides. If it is
            // empty, the requested device is connected and 0 is returned. If it is null, the
            // method falls through to return 0 without connecting.
            ArrayList<ScmWearableDevice> connectList = mProxy.getConnectedDeviceList(6);

            if (connectList != null)
            {
                if (connectList.size() == 0)
                {
                    if (connectionType == 1 || connectionType == 4 || connectionType == 6)
                    {
                        try {
                            connectWearable(deviceID, 6);
                        } catch (InvalidBTAddressException e) {
                            e.printStackTrace();
                        }
                    }
                    return 0;
                }

                // If the requested device's socket is already connecting, returns 0 and does
                // nothing more.
                if(SAPHolder.getSocketByDeviceId(deviceID).isConnecting){
                    Log.d(TAG, "CM::connection request while already connected");
                    return 0;
                }
                // The first connected device with a different address is disconnected on service 6
                // and 1 is returned. For example, requesting A while B is connected disconnects B,
                // and this call does not connect A. If every connected address equals deviceID,
                // the request is skipped and 1 is returned.
                for (ScmWearableDevice wearableDevice : connectList)
                {

                    String connectedAddress = wearableDevice.getBTAddress();
                    if (!connectedAddress.equals(deviceID))
                    {
                        Log.d(TAG, "CM::connected address is different with requested. Address : " + connectedAddress);

                        // connected device is different with request device
                        // disconnect now
                        Log.d(TAG, "CM::===============================");
                        Log.d(TAG, "CM::mProxy.disconnect ");
                        Log.d(TAG, "CM::===============================");
                        try {
                            disconnectWearable(connectedAddress, 6);
                        } catch (InvalidBTAddressException e) {
                            e.printStackTrace();
                        }
                        return 1;
                    }
                }

                Log.d(TAG, "CM::Skip connect request!!!!! " + deviceID);
                return 1;
            }

        } else if (connectionType == 2) {
            Log.d(TAG, "CM::===============================");
            Log.d(TAG, "CM::mProxy.disconnect [" + deviceID + "]");
            Log.d(TAG, "CM::===============================");
            try {
                disconnectWearable(deviceID, 6);
            } catch (InvalidBTAddressException e) {
                e.printStackTrace();
            }
        }else if(connectionType == 7){
            Log.d(TAG, "CM::===============================");
            Log.d(TAG, "CM::mProxy.connect(ScmController.WIFI_SERVICE_TYPE_P2P) [" + deviceID + "]");
            Log.d(TAG, "CM::===============================");
            try {
                connectWearable(deviceID, 3);
            } catch (InvalidBTAddressException e) {
                e.printStackTrace();
            }
        } else if(connectionType == 8) {
            Log.d(TAG, "CM::===============================");
            Log.d(TAG, "CM::mProxy.disconnect(ScmController.WIFI_SERVICE_TYPE_P2P) [" + deviceID + "]");
            Log.d(TAG, "CM::===============================");
            try {
                disconnectWearable(deviceID, 3);
            } catch (InvalidBTAddressException e) {
                e.printStackTrace();
            }
        } else if(connectionType == 5) {
            Log.d(TAG, "CM::===============================");
            Log.d(TAG, "CM::mProxy.cancel [" + deviceID + "]");
            Log.d(TAG, "CM::===============================");
            try {
                cancelConnect(deviceID, 6);
            } catch (InvalidBTAddressException e) {
                e.printStackTrace();
            }
        }else if(connectionType == 9){
            Log.d(TAG, "CM::===============================");
            Log.d(TAG, "CM::mProxy.disconnect [" + deviceID + "]");
            Log.d(TAG, "CM::===============================");
            try {
                disconnectWearable(deviceID, 7);
            } catch (InvalidBTAddressException e) {
                e.printStackTrace();
            }
        } else if(connectionType == 10) {
            Log.d(TAG, "CM::===============================");
            Log.d(TAG, "CM::mProxy.connect(ScmController.SCS_SERVICE_TYPE_ALL) [" + deviceID + "]");
            Log.d(TAG, "CM::===============================");
            try {
                connectWearable(deviceID, 0);
            } catch (InvalidBTAddressException e) {
                e.printStackTrace();
            }
        } else if(connectionType == 11) {
            Log.d(TAG, "CM::===============================");
            Log.d(TAG, "CM::mProxy.disconnect (by updated plugin) [" + deviceID + "]");
            Log.d(TAG, "CM::===============================");
            try {
                disconnectWearable(deviceID, 8);
            } catch (InvalidBTAddressException e) {
                e.printStackTrace();
            }
        }
        return 0;

    }

    /**
     * Does nothing without a controller. onCreated calls it with the stored preference, and the
     * result comes back in onSetAutoSwitchOffOn, which only logs.
     */
    public void setAutoSwitchOffOn(boolean value) {
        Log.d(TAG, "CM::setAutoSwitchOffOn = " + value);
        if (mProxy == null) {
            return;
        }
        mProxy.setAutoSwitchOffOn(value);
    }

    @Override
    public void setAutoSwitchOffOn(String deviceID, boolean value) {
        Log.d(TAG, "CM::setAutoSwitchOffOn = " + value);
        if (mProxy == null) {
            return;
        }
        mProxy.setAutoSwitchOffOn(value);
    }


    @Override
    public int connectWearable(String deviceId, final int connectionType) throws InvalidBTAddressException {
        Log.d(TAG,"CM::connectWearable()::deviceId="+deviceId+", connType="+connectionType);
        if(mProxy == null){
            return -1;
        }
        if(!CommonUtils.validateBTAddress(deviceId)){
            throw new InvalidBTAddressException(deviceId);
        }

        final ScmWearableDevice c_device = buildScmWearableDevice(deviceId);

        ArrayList<ScmWearableDevice> deviceList = mProxy.getBondedDeviceList();
        for(final ScmWearableDevice deviceIn: deviceList) {
            Log.d(TAG, "CM::manageConnectionInfo():: Bonded device = " + deviceIn.getBTAddress() + "(" + deviceIn.getBTName() + ")");
        }

        if (mProxy != null) {
            Log.d(TAG, "CM::==================================================");
            if (c_device == null) {
                Log.d(TAG, "CM::mProxy.connect( ) fail");
                return -1;
            } else {
                Log.d(TAG, "CM::mProxy.connect(" + c_device.getBTAddress() + ")");
                Log.d(TAG, "CM::==================================================");
                mProxy.connect(c_device, connectionType);

            }
        }
        return 0;
    }

    /**
     * Method to turn off the current AC Mode
     * @return 0 on request, -1 on failure
     */
    @Override
    public int turnOffACMode(String deviceId, boolean shutdown) {
        Log.d(TAG, "CM::turnOffACMode()::deviceId=" + deviceId);
        if (mProxy == null || !CommonUtils.validateBTAddress(deviceId)) {
            return -1;
        }

        final ScmWearableDevice c_device = buildScmWearableDevice(deviceId);

        if (mProxy != null) {
            Log.d(TAG, "CM::==================================================");
            if (c_device == null) {
                Log.d(TAG, "CM::mProxy.setAutoConnectMode( ) fail");
                return -1;
            } else {
                Log.d(TAG, "CM::mProxy.setAutoConnectMode(" + c_device.getBTAddress() + ")");
                Log.d(TAG, "CM::==================================================");
                mProxy.setAutoConnectMode(c_device, false);
            }
        }
        return 0;
    }

    private ScmWearableDevice buildScmWearableDevice(String deviceId) {
        // Builds a device that carries only the address, leaving every other field at the
        // builder's defaults; callers treat a null result as failure.
        ScmWearableDevice.Builder b = new ScmWearableDevice.Builder();
        b.setBTAddress(deviceId);

        return b.build();
    }

    @Override
    public int disconnectWearable(String deviceId, int serviceType) throws InvalidBTAddressException {
        Log.d(TAG,"CM::disconnectWearable()::deviceId="+deviceId);
        if(mProxy == null){
            return -1;
        }
        if(!CommonUtils.validateBTAddress(deviceId)){
            throw new InvalidBTAddressException(deviceId);
        }

        final ScmWearableDevice c_device = buildScmWearableDevice(deviceId);
        ArrayList<ScmWearableDevice> connectedList;
        connectedList = mProxy.getConnectedDeviceList(6);
        for(final ScmWearableDevice deviceIn: connectedList)
        {
            if ((deviceId != null) && (deviceId.equals(deviceIn.getBTAddress())))
            {
                Log.d(TAG, "CM::deviceID("+deviceId+") is connected with BT_ALL.");
            }
            Log.d(TAG, "CM::manageConnectionInfo():: BT ALL device = " + deviceIn.getBTAddress() + "(" + deviceIn.getBTName() + ")");
        }

        connectedList = mProxy.getConnectedDeviceList(0);
        for(final ScmWearableDevice deviceIn: connectedList)
        {

            if ((deviceId != null) && (deviceId.equals(deviceIn.getBTAddress())))
            {
                Log.d(TAG, "CM::deviceID("+deviceId+") is connected with SCS_ALL.");
            }

            Log.d(TAG, "CM::manageConnectionInfo():: SCS ALL device = " + deviceIn.getBTAddress() + "(" + deviceIn.getBTName() + ")");
        }


        if (mProxy != null) {
            Log.d(TAG, "CM::==================================================");
            if (c_device == null) {
                Log.d(TAG, "CM::mProxy.disconnect( ) fail");
                return -1;
            } else {
                Log.d(TAG, "CM::mProxy.disconnect(" + c_device.getBTAddress() + ")");
                Log.d(TAG, "CM::==================================================");

                //delete items which account related
                if (serviceType == 6 || serviceType == 7) {
                    GmContentProviderContract.Gears.delete(mContext);
                }

                mProxy.disconnect(c_device, serviceType);
            }
        }
        return 0;
    }

    @Override
    public int cancelConnect(String deviceId, int serviceType) throws InvalidBTAddressException {
        Log.d(TAG,"CM::cancelConnect()::deviceId="+deviceId);
        if(mProxy == null){
            return -1;
        }
        if(!CommonUtils.validateBTAddress(deviceId)){
            throw new InvalidBTAddressException(deviceId);
        }

        final ScmWearableDevice c_device = buildScmWearableDevice(deviceId);

        if (mProxy != null) {
            Log.d(TAG, "CM::==================================================");
            if (c_device == null) {
                Log.d(TAG, "CM::mProxy.cancel( ) fail");
                return -1;
            } else {
                Log.d(TAG, "CM::mProxy.cancel(" + c_device.getBTAddress() + ")");
                Log.d(TAG, "CM::==================================================");
                mProxy.cancel(c_device, serviceType);
            }
        }
        return 0;
    }

    /**
     * Builds three intents and sends them only when mContext is non-null, in this order: the
     * SAP-disconnect intent, the one carrying the raw service type, then the one carrying address,
     * name and connected type.
     */
    private void sendGearDisconnectedBroadcast(String deviceId, int connType) {
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.hostmanager.action.GEAR_DEVICE_DISCONNECTED");
        intent.putExtra("device_connect_type", connType);

        Intent wearableDisconnectedIntent = new Intent();
        wearableDisconnectedIntent.setAction("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED");
        // If getConnectedType throws, wearableDisconnectedIntent is still broadcast, carrying only
        // the extras set before the failure.
        try {
            wearableDisconnectedIntent.putExtra("device_address", deviceId);
            wearableDisconnectedIntent.putExtra("device_name", CommonUtils.getBTName(deviceId));
            wearableDisconnectedIntent.putExtra("device_connect_type", IUHostManager.getInstance().getConnectedType(deviceId));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        //add SAPDISCONNECT for GM
        Intent sapDisconnectIntent = new Intent();
        sapDisconnectIntent.setAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");
        sapDisconnectIntent.putExtra("btAddress", deviceId);
        if (mContext != null) {
            BroadcastHelper.sendBroadcast(mContext, sapDisconnectIntent);
            BroadcastHelper.sendBroadcast(mContext, intent);
            BroadcastHelper.sendBroadcast(mContext, wearableDisconnectedIntent);
            Log.d(TAG, "CM::sendGearConnectedBroadcast()::com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED");
        }
    }

    @Override
    public void setAccount() {
        if(mProxy != null){ //if mProxy is null, then not setAccount.
            Log.d(TAG, "setAccount() starts");
            SamsungAccountData shmData = SamsungAccountData.createSADataFromPref(HMApplication.getAppContext(), SARequestAppInfo.SERVICE_ID.HM);
            String userId = shmData.get(SamsungAccountData.PrefKeyList.USERID);
            String access_token = shmData.get(SamsungAccountData.PrefKeyList.ACCESS_TOKEN);
            String cc = shmData.get(SamsungAccountData.PrefKeyList.CC);
            String loginId = shmData.get(SamsungAccountData.PrefKeyList.LOGINID);
            String api_server_url = shmData.get(SamsungAccountData.PrefKeyList.API_SERVER_URL);
            String auth_server_url = shmData.get(SamsungAccountData.PrefKeyList.AUTH_SERVER_URL);
            boolean SCSPref = Boolean.valueOf(shmData.get(SamsungAccountData.PrefKeyList.SCS_SETTING_VALUE));//SCS value : turn on/off from HM
            String mcc_str = shmData.get(SamsungAccountData.PrefKeyList.MCC);
            //if HMPref is empty, then get data from WmsPref
            SamsungAccountData wmsData = SamsungAccountData.createSADataFromPref(HMApplication.getAppContext(), SARequestAppInfo.SERVICE_ID.WMS);
            if (TextUtils.isEmpty(loginId)) {
                Log.d(TAG, "SCS::setAccount()::login_id is empty.(HM_PREF)");
                loginId = wmsData.get(SamsungAccountData.PrefKeyList.LOGINID);
            }
            if (TextUtils.isEmpty(api_server_url)) {
                Log.d(TAG, "SCS::setAccount()::api_server_url is empty.(HM_PREF)");
                api_server_url = wmsData.get(SamsungAccountData.PrefKeyList.API_SERVER_URL);
            }
            if (TextUtils.isEmpty(auth_server_url)) {
                Log.d(TAG, "SCS::setAccount()::auth_server_url is empty.(HM_PREF)");
                auth_server_url = wmsData.get(SamsungAccountData.PrefKeyList.AUTH_SERVER_URL);
            }

            Log.d(TAG, "SCS::onSetAccount() HMData : " + shmData.toString());

            // Joins both URLs with a comma, so for example "A" and "B" give "A,B". A URL that is
            // still null after the fallback appears as the text "null".
            String composed_url = api_server_url + "," + auth_server_url;
            Log.d(TAG, "SCS::onSetAccount() api, auth server urls : " + composed_url);

            int mcc = 0;
            try {
                // The country code is used only when its trimmed text has exactly three characters
                // and parses. For example "450" gives 450, "45" leaves 0, and a three-character
                // value that is not a number leaves 0 through NumberFormatException.
                if (mcc_str.trim().length() == 3) {
                    mcc = Integer.parseInt(mcc_str);
                }
            } catch (NumberFormatException e) {
                Log.d(TAG, "SCS::onSetAccount() Failed in creating Integer-wrapped value : return null");
            }

            int mnc = 0;
            try {
                // Only IndexOutOfBoundsException from getMNC is caught; in that case mnc stays 0.
                mnc = Integer.parseInt(SharedCommonUtils.getMNC(HMApplication.getAppContext()));
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            String clientId = "YOUR_SCS_CLIENT_ID_S";

            // Switches to the second client id when the currently connected device reports the
            // account feature.
            String connectedBTAddress = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            if(StatusUtils.isSupportFeatureWearable(connectedBTAddress, "support.samsung.account"))
            {
                clientId = "YOUR_SCS_CLIENT_ID_P";
            }

            SamsungAccountController.getInstance().sendTestModeLog("set token to SAP");

            Log.d(TAG, "CM::SCS::setAccount() setAccount(toSAP) : guid : " + userId + " mcc : " + mcc_str + " mnc : " + mnc + " cc : " + cc + " urls : " + composed_url);

            // Arguments are passed by position. The outcome comes back through onSetAccount, which
            // only logs it.
            mProxy.setAccount(userId, "YOUR_SCS_APP_ID", clientId, access_token, cc, loginId, "YOUR_SCS_KEY_HASH", SCSPref, mcc, mnc, composed_url);
        }
    }

    @Override
    public int registerSAPListener(ISAPConnectionListener sapListObj){
        Log.d(TAG, "registerSAPListener()::listener= "+sapListObj);
        if(sapListObj == null){
            return -1;
        }
        mListeners.add(sapListObj);
        Log.d(TAG, "registerSAPListener()::mListeners.size()="+mListeners.size());
        return 0;
    }

    @Override
    public int unregisterSAPListener(ISAPConnectionListener sapListObj){
        Log.d(TAG, "unregisterSAPListener()::listener= "+sapListObj);
        if(sapListObj == null) return -1;
        if(mListeners.remove(sapListObj)){
            return 0;
        }else{
            return -1;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what){
            case MSG_INVOKE_LISTENERS:
                invokeListeners(msg.getData());
                result = true;
                break;
        }
        return result;
    }

    /**
     * State 1 calls onSAPConnected and state 2 calls onSAPDisconnected on each non-null listener;
     * other values reach no listener. Because it loops over a copy, listeners may register or
     * unregister during a callback, and the change applies from the next message.
     */
    private void invokeListeners(Bundle data){
        String deviceId = data.getString(KEY_DEVICE_ID);
        int messageId = data.getInt(KEY_STATE);
        Log.d(TAG,"invokeListeners::onConnectStateChanged deviceId = "+deviceId+", messageID = "+messageId);

        if(mListeners == null){
            return;
        }
        for(ISAPConnectionListener listener:new ArrayList<ISAPConnectionListener>(mListeners)){
            if(listener != null){
                if(messageId == 1){
                    listener.onSAPConnected(deviceId);
                }else if(messageId == 2){
                    listener.onSAPDisconnected(deviceId);
                }
            }
        }
    }

    @Override
    public void broadcastSAPConnectionStatus(String hdeviceId, int state) {
        Message msg = mHandler.obtainMessage(MSG_INVOKE_LISTENERS);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DEVICE_ID, hdeviceId);
        bundle.putInt(KEY_STATE, state);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    @Override
    public boolean getAutoConnectionMode(String deviceID) {
        Log.d(TAG, "CM::getAutoConnectionMode = " + deviceID);
        if (mProxy == null) {
            Log.d(TAG, "CM::mProxy is null...");
            return false;
        } else {
            return mProxy.getAutoConnectionMode(deviceID);
        }
    }
}
