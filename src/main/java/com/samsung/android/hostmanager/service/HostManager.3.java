package com.samsung.android.hostmanager.service;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.cmcsetting.CmcSettingManager;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.BackupInfo;
import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.aidl.HistoryInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connection.IWConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.iface.ScmWearableDevice;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.manager.DeviceManager;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.provider.WingTipSettings;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class HostManager extends Service {
    private static final String TAG = HostManager.class.getSimpleName();

    private final ICHostManager mICHostManager = ICHostManager.getInstance();
    private final NSHostManager mNSHostManager = NSHostManager.getInstance();

    private Context mContext;

    private CmcSettingManager mCmcSettingManager;

    private RegistryDbManagerWithProvider provider = null;

    private IUHostManager mIUHostManager;
    private IWConnectionManager mWearableConnectionManager;

    private void registerConnectedWearableContentObserver(Context context) {
        Log.d(TAG, "registerConnectedWearableContentObserver");

        if (context != null) {
            // Above Android R the observer watches WingTipSettings.CONTENT_URI. Only this branch
            // catches SecurityException, which is printed and then ignored, so the service keeps
            // starting without the observer.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                try {
                    FileEncryptionUtils.getEncryptionContext(context).getContentResolver().
                            registerContentObserver(WingTipSettings.CONTENT_URI, true,
                                    connectedWearableContentObserver);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            } else {
                // From M up to R, Samsung devices watch the platform Settings.System key and other
                // devices watch the same key in the app's own provider Settings. Below M the
                // platform key is always used.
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
     * Recursively copies a file or directory tree. Existing target directories are reused and
     * existing files are overwritten. Failing to create a needed directory throws IOException.
     */
    public void copyDirectory(File sourceLocation, File targetLocation)
            throws IOException {

        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists() && !targetLocation.mkdirs()) {
                throw new IOException("Cannot create dir " + targetLocation.getAbsolutePath());
            }

            // list() gives bare child names, so each child is resolved against both the source and
            // the target parent to keep the same relative layout.
            String[] children = sourceLocation.list();
            for (int i = 0; i < children.length; i++) {
                copyDirectory(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {

            // make sure the parent directory of the target file exists
            File directory = targetLocation.getParentFile();
            if (directory != null && !directory.exists() && !directory.mkdirs()) {
                throw new IOException("Cannot create dir " + directory.getAbsolutePath());
            }

            InputStream in = new FileInputStream(sourceLocation);
            OutputStream out = new FileOutputStream(targetLocation);

            // Copy the bits from input stream to output stream
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream; the 1024-byte buffer only bounds each chunk, not
            // the file size.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
    }

    /**
     * The intent action chooses which binder is returned. A missing or unknown action returns
     * null, which refuses the bind.
     */
    @Override
    public IBinder onBind(Intent intent) {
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
        super.onDestroy();
        com.samsung.android.hostmanager.log.Log.d(TAG, "G1G2switch:: HostManager is onDestroy()");
        CommonUtils.showToast("HM Destroyed");
        unregisterReceivers();
        unregisterContentObserver();
        Log.d(TAG, "CM::onDestroy()::mWearableConnectionManager.deleteController()");
        // Receivers and content observers are removed before the connection controller is deleted,
        // so no callback arrives while the controller is being torn down.
        mWearableConnectionManager.deleteController();

        // The CMC manager may never have been created, so it is released only when present and
        // then nulled.
        if (mCmcSettingManager != null) {
            mCmcSettingManager.unregisterListener();
            mCmcSettingManager.deInit();
            mCmcSettingManager = null;
        }

        // Unregistering goes through the encryption context's resolver, matching the resolver the
        // observer was registered with.
        FileEncryptionUtils.getEncryptionContext(getApplicationContext()).getContentResolver().
                unregisterContentObserver(connectedWearableContentObserver);

        BroadcastRegister.unregisterReceivers(getApplicationContext());

        System.gc();

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.e(TAG, "onTrimMemory [" + level + "]");
    }

    /**
     * Writes a registry row only for a connected Gear device (connectedValue 2). When no Gear id
     * is connected, nothing is written. autoConnection is 1 when the device supports the
     * auto-connection feature, otherwise 0, and the model name falls back to "" when
     * "bnr_deviceinfo" has no MODEL.
     */
    private void setDeviceDBWithConnectedDevice(Context mContext, Intent intent) {
        RegistryDbManagerWithProvider provider = new RegistryDbManagerWithProvider();
        String id = getConnectedDeviceId();
        if (id == null) return;
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE);

        int autoConnection = StatusUtils.isSupportFeatureWearable(id,
                "support.connection.autoconnection") ? 1 : 0;

        String modelName = pref.getString("MODEL", "");
        int connectedValue = isConnected(id) ? 2 : 1;
        Log.d(TAG, "setDeviceDBWithConnectedDevice()::deviceId = " + id + " connectedValue : " + connectedValue);
        if (connectedValue == 2) {
            provider.addDeviceRegistryData(new DeviceRegistryData(mContext.getPackageName(),
                    CommonUtils.getConncectedBTAliasName(id), CommonUtils.getOriginalBTName(id), id, 1, connectedValue, modelName, autoConnection), mContext);
        }
    }

    /**
     * Clears a stale "connected_wearable" record at startup. It acts only when the stored name
     * contains "gear", compared case-insensitively. With no stored id, only the name is cleared.
     * With an id that is not connected, both keys are cleared and the registry entry is marked
     * disconnected. A connected id leaves everything as it is.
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
            // From M up, the app's provider is written first. The platform setting is also cleared
            // on Samsung devices, and a failure there is logged without undoing the provider
            // write.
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
                // A stored id counts as stale only when isConnected reports false for it, so a
                // live connection keeps both keys.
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
                    RegistryDbManagerWithProvider.updateDeviceRegistryDisconnected(mContext, deviceId);
                } else {
                    com.samsung.android.hostmanager.log.Log.d(TAG, "It's actually connected.");
                }
            }
        }
    }

    /**
     * Reports the isConnected value of the first registry record for the id, or 0 when no record
     * exists.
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
     * Only the first matching record is used. An empty result gives null.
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
     * A null id returns null without querying, and so does an id with no registry record.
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
     * Announces with the START action that the host manager service is running.
     */
    private void sendStartHostMAnagerServiceBroadcast() {
        // announce that the host manager service has started
        Intent data = new Intent();
        data.setAction("com.samsung.android.hostmanager.service.START");
        Log.d(TAG, "sendBroadCastToInstalledReceiver()::com.samsung.android.hostmanager.service.START");
        BroadcastHelper.sendBroadcast(this, data);
    }

    public void startScan(String deviceId) {
        mWearableConnectionManager.startScan();
    }

    public boolean startGetConnectdCMProxyState() {
        return mWearableConnectionManager.startGetConnectdCMProxyState();
    }

    /**
     * Vibrates for 100 ms when the ringer is not silent and the call state is 0, which is
     * TelephonyManager.CALL_STATE_IDLE. During a ringing or active call nothing happens.
     */
    public void playDisconnectSound() {
        int callStatus = -1;
        int alertOnCall = -1;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        Log.d(TAG, "AUI mAudioManager.getRingerMode() : " + mAudioManager.getRingerMode());
        if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            callStatus = telephonyManager.getCallState();
            // Defaults to 1 when the setting is absent.
            alertOnCall = Settings.System.getInt(mContext.getContentResolver(), "alertoncall_mode", 1);
            Log.d(TAG, "AUI callStatus : " + callStatus + "  alertOnCall : " + alertOnCall);
            if (callStatus == 0) {
                Vibrator vibrator = (Vibrator) mContext.getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(100);
            }
        }
    }

    /**
     * Entries from list 6 come first, then entries from list 0. There is no de-duplication, so an
     * address present in both lists appears twice. A null list adds nothing.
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
     * Returns every bonded device, with the last flag set when its address appears in either
     * connected list. Note the names: SbcConnectedWearableDeviceList holds list 6 and
     * SCSConnectedWearableDeviceList holds list 0.
     */
    public ArrayList<ConnectionManagerDeviceInfo> startGetAllBondedWearableDevices() {
        ArrayList<ConnectionManagerDeviceInfo> arrayList = new ArrayList<>();
        ConnectionManagerDeviceInfo ScmWearableDeviceInfo;

        Log.d(TAG, "CM::startGetAllBondedWearableDevices() - mProxy is not null");
        ArrayList<ScmWearableDevice> sbcBondedWearableDeviceList = mWearableConnectionManager.getBondedDeviceList();

        ArrayList<ScmWearableDevice> SbcConnectedWearableDeviceList = mWearableConnectionManager.getConnectedDeviceList(6);

        ArrayList<ScmWearableDevice> SCSConnectedWearableDeviceList = mWearableConnectionManager.getConnectedDeviceList(0);

        // A null or empty bonded list returns an empty list before the connected lists are sized.
        // Past this point both connected lists must be non-null.
        if (sbcBondedWearableDeviceList == null) {
            return arrayList;
        }

        Log.d(TAG, "startGetAllBondedWearableDevices() - sbcBondedWearableDeviceList is not null");
        if (sbcBondedWearableDeviceList.size() == 0) {
            Log.d(TAG, "startGetAllBondedWearableDevices() - No Bonded Device");
            return arrayList;
        }

        Log.d(TAG, "startGetAllBondedWearableDevices() - sbcBondedWearableDeviceList = " + sbcBondedWearableDeviceList.size());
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

            // List 0 is searched only when the address was not already found in list 6, so each
            // bonded device adds exactly one entry.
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
     * Returns 1 when the address is in connected list 6, 2 when it is only in list 0, and -1 when
     * it is in neither, the manager is null or the id is empty. Matching is exact string equality
     * on the BT address.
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

    public String getConnectedDeviceId() {
        return WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
    }

    /**
     * Returns null when the registry has no record for the id, even for the connect-type key, and
     * for any key not listed below.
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

        // The connect type is joined to the id with '#'. For id "X" found in list 0 the result is
        // "X#2", and when no connection is found it is "X#-1".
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
     * Returns false when the device is not supported, has no device manager, or has no status
     * manager. Otherwise it returns the result of the status sync.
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


    public List<HistoryInfo> requestDBQuery(String deviceId, int type) {
        IBackupRestoreManager bnrManager = getBnRManager(deviceId);
        return bnrManager.requestDBQuery(deviceId, type);
    }

    public List<BackupInfo> getBackupList(String deviceId) throws RemoteException {
        IBackupRestoreManager bnrManager = getBnRManager(deviceId);
        return bnrManager.getBackupList(deviceId);
    }

    /**
     * An empty title or "SCloud" starts an app-data backup and reports true without waiting for
     * its result. Any other title returns the result of a titled backup. title must be non-null.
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

    public boolean startRestoreWearable(BackupInfo info, String deviceId, String type, String path) {
        IBackupRestoreManager bnrManager = getBnRManager(deviceId);
        return bnrManager.restoreWearable(info, deviceId, "1", path);
    }

    public boolean startRemoveBackupData(String devId, BackupInfo filename) {
        IBackupRestoreManager bnrManager = getBnRManager(devId);
        return bnrManager.removeBackupData(devId, filename);
    }

}
