package com.samsung.android.hostmanager.service;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.aidl.Accessibility;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.AppsSetting;
import com.samsung.android.hostmanager.aidl.DisplaySetting;
import com.samsung.android.hostmanager.aidl.HideAppsSetup;
import com.samsung.android.hostmanager.aidl.QuickSettingItem;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.aidl.TTSSettings;
import com.samsung.android.hostmanager.aidl.WatchfaceSetting;
import com.samsung.android.hostmanager.connection.IWConnectionManager;
import com.samsung.android.hostmanager.connection.WearableConnectionManager;
import com.samsung.android.hostmanager.jsoncontroller.ConnectionExchangeJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.IConnectionExchangeJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.SAJSONReceiver;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.autoupdate.InstallationQueue;
import com.samsung.android.hostmanager.pm.core.UninstallQueue;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.service.samsungaccount.SamsungAccountController;
import com.samsung.android.hostmanager.service.samsungaccount.SamsungAccountDataDeliverer;
import com.samsung.android.hostmanager.setting.SettingManager;
import com.samsung.android.hostmanager.setting.SettingObserver;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountData;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.sdk.smp.Smp;
import com.samsung.android.sdk.smp.SmpAppFilter;
import com.samsung.android.sdk.smp.SmpConstants;
import com.samsung.android.sdk.smp.SmpException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;

public class HostManager extends Service {
    private static final String TAG = HostManager.class.getSimpleName();

    private IWConnectionManager mWearableConnectionManager = null;
    private IUHostManager mIUHostManager = null;
    private SettingObserver mSettingObserver;

    private Context mContext;

    public void clearPreference(String name) {
        // Clears the file under the context returned by getEncryptionContext;
        // clearPreferenceFromCe clears the file with the same name under mContext instead.
        Context ctx = FileEncryptionUtils.getEncryptionContext(mContext);
        SharedPreferences pref = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (pref != null) {
            SharedPreferences.Editor edit = pref.edit();
            edit.clear().apply();
            // apply() updates the in-memory map at once, so this logs the size after clearing,
            // normally 0, even before the disk write ends.
            Map<String, ?> mapPrefs = pref.getAll();
            Log.d(TAG, "clearPreference , update list file app size : " + mapPrefs.size());
        } else {
            Log.d(TAG, "clearPreference :" + name + "is null");
        }
    }

    public void clearPreferenceFromCe(String name) {
        // Uses mContext directly, not the encryption context, so it clears a different file than
        // clearPreference does for the same name.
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

    public boolean isRemovable(String packageName) {
        boolean removable = false;
        // Returns false when no package manager exists for the connected Gear device.
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        IPackageManager im = getPackageManager(deviceId);
        if (im != null) {
            removable = im.isRemovable(deviceId, packageName);
        }
        return removable;
    }

    public void executeApp(String pkgName) {
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        IPackageManager im = getPackageManager(deviceId);

        // Bound to the main looper so the Toast is shown on the UI thread whatever thread calls
        // executeApp.
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg.what == -1) {
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(HMApplication.getAppContext(), getString(R.string.connect_via_bluetooth), 1).show();
                } else if (msg.what == 1) {
                    Toast.makeText(HMApplication.getAppContext(), getString(R.string.check_your_gear), 1).show();
                }
            }
        };

        // 2 means the device is connected
        if (2 != SAPHolder.getCMConnectType(deviceId)) {
            Log.d(TAG, "executeApp called ,but It is not Connected.");
            handler.sendEmptyMessage(-1);
        } else {
            // The toast is queued before the launch request and is shown even when no package
            // manager is found for the device.
            handler.sendEmptyMessage(1);
            if (im != null) {
                im.executeApp(pkgName);
            }
        }
    }

    /* Watch Settings interfaces */
    public void settingFullSync(String deviceId) {
        // Only logs; no sync is started from here.
        Log.d(TAG, "settingFullSync()");
    }

    public boolean settingSync(int mode, String setName, String prefName, String prefValue) {
        Log.d(TAG, "settingSync()");
        // No attribute and a trailing 0 are passed; settingSyncWithAttribute sets the attribute
        // instead.
        return SettingManager.getInstance()
                .updateXML(mContext, mode, setName, prefName, null, prefValue, 0);
    }

    public boolean settingSyncWithAttribute(int mode, String setName, String prefName, String attribute, String value) {
        Log.d(TAG, "settingSyncWithAttribute()");
        return SettingManager.getInstance()
                .updateXML(mContext, mode, setName, prefName, attribute, value, 0);
    }

    public boolean settingSync(int mode, String setName, String prefName, ArrayList<String> keyValues) {
        Log.d(TAG, "settingSync()");
        return SettingManager.getInstance().updateXML(mode, setName, prefName, keyValues);
    }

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
        Log.d(TAG, "startSetHideAppsSetup() HostManager Side myHideApps (From App) deviceID = " + deviceId);
        // A null device id, a null list or an empty list means nothing is written.
        if (deviceId == null || myHideApps == null || myHideApps.size() < 1) {
            Log.e(TAG, "startSetHideAppsSetup() didn't run. returned!!");
            return;
        }
        Log.d(TAG, "startSetHideAppsSetup() HostManager Side myAppsOrderList(From App) size = " + myHideApps.size()
                + ", deviceID = " + deviceId);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        Log.d(TAG, "startSetHideAppsSetup() setupmgr = " + setupMgr + ", deviceID = " + deviceId);

        // The app list is written before the order list, which is rebuilt from it. Any exception,
        // including a null setup manager, is logged and ends both steps.
        try {
            boolean isWappListFileUpdated = setupMgr.setHideAppsInMyAppSetupAndXML(myHideApps);
            Log.d(TAG, "wapplist.xml is updated : " + isWappListFileUpdated);
            boolean isWappOrderListFileUpdated = setupMgr.setHideAppsInMyAppOrderSetupAndXML();
            Log.d(TAG, "apps_order.xml is updated : " + isWappOrderListFileUpdated);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startRequestAppsIcon(String deviceID) {
        com.samsung.android.hostmanager.log.Log.d(TAG, "SCS::startRequestAppsIcon() starts...");
        // Icons are requested only for a non-empty device id.
        if (!TextUtils.isEmpty(deviceID)) {
            ConnectionExchangeJSONReceiver.getInstance().requestAppsIconRequest(deviceID,
                    IConnectionExchangeJSONReceiver.AppsIconReqType.REQUEST_FROM_PLUGIN);
        } else {
            com.samsung.android.hostmanager.log.Log.d(TAG,
                    "SCS::startRequestAppsIcon() deviceId is empty, can't requeset icons to gear");
        }
    }

    void stopSystemRestore(String deviceId) {
        Log.d(TAG, "stopSystemRestore deviceID: [[ " + deviceId + " ]]");
        // Logs an error and does nothing when no backup and restore manager exists for the device.
        IBackupRestoreManager br = getBnRManager(deviceId);
        if (br != null) {
            br.stopSystemRestore();
        } else {
            Log.e(TAG, "stopSystemRestore BnR Manager NULL !!!!");
        }
    }

    public void startCmdSATokenTestMode(String deviceId, int cmd) {
        Log.d(TAG, "startCmdSATokenTestMode() starts... cmd : " + cmd);
        // Command 2 only clears the test-mode flag and returns; every other value, even one with
        // no case below, turns test mode on first.
        if (cmd == 2) {
            SamsungAccountController.getInstance().setTestModeFlag(false);
            return;
        }
        SamsungAccountController.getInstance().setTestModeFlag(true);
        switch (cmd) {
            case 0:
                Random randomGenerator = new Random();
                String tmpToken = "000000000000000000000000";
                // Picks one random ASCII character: half the time a digit (48..57, '0'..'9'),
                // otherwise lowercase (97..122) or uppercase (65..90) with equal odds, so the 24
                // zeros plus this character make a 25-character token.
                int randNum = randomGenerator.nextInt(2) == 0 ? randomGenerator.nextInt(10) + 48
                        : (randomGenerator.nextInt(2) == 0 ? randomGenerator.nextInt(26) + 97
                                : randomGenerator.nextInt(26) + 65);
                char randChar = (char) randNum;
                tmpToken = tmpToken + randChar;
                // Stores the made-up token as the HM access token, marks the account as failed and
                // pushes the token out, so the invalid-token handling can be exercised.
                SamsungAccountController.getInstance().sendTestModeLog("set invalid token : " + tmpToken);
                SamsungAccountData.updateDataToPreference(HMApplication.getAppContext(), SARequestAppInfo.SERVICE_ID.HM,
                        SamsungAccountData.PrefKeyList.ACCESS_TOKEN, tmpToken);
                Context context = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
                SharedPreferences pref = context.getSharedPreferences("scs_pref_HM", 0);
                SharedPreferences.Editor editor = pref.edit();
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
                // Ends the current process at once; nothing after this call in the method runs.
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
                // Feeds a link request in as if it had arrived from the device, with an empty body
                // and no extra data.
                jsonReceiver.onDataAvailable(deviceId,
                        "mgr_samsung_account_link_req",
                        "", null);
                break;
        }
    }

    public boolean checkClockPackageExistInSetup(String deviceId, String pkgname) {
        return false;
    }

    public void registerContentObserver() {
        // Registers only on API 24 or later on Samsung devices; unregisterContentObserver checks
        // the same conditions, so the two calls stay paired.
        if (mContext != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            && SharedCommonUtils.isSamsungDevice()) {
            ContentResolver cr = mContext.getContentResolver();
            Uri zenModeUri =
                    Settings.Global.getUriFor("zen_mode_config_etag");
            Uri zenModeDurationUri =
                    Settings.Secure.getUriFor("zen_duration");

            // One observer instance serves both URIs, so the single unregister call below removes
            // both registrations.
            if (mSettingObserver == null) {
                mSettingObserver = new SettingObserver(mContext);
            }
            cr.registerContentObserver(zenModeUri, false, mSettingObserver);
            cr.registerContentObserver(zenModeDurationUri, false, mSettingObserver);
        }
    }

    public void unregisterContentObserver() {
        if (mContext != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && SharedCommonUtils.isSamsungDevice()) {
            ContentResolver cr = mContext.getContentResolver();

            // The observer is kept after unregistering so a later registerContentObserver reuses
            // it.
            if (mSettingObserver != null) {
                cr.unregisterContentObserver(mSettingObserver);
            }
        }
    }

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
        // Firebase is initialised before Smp.init because Smp is started in FCM primary mode.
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

        // Runs even when Smp.init threw, because both init exceptions are only logged.
        setCustomData();

        // setOptIn runs on its own thread, so initSmp returns before the opt-in is applied.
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

    public void setCustomData() {
        String connectedDeviceId = getConnectedDeviceId();
        String modelName = null;
        String ConnectedModelName = null;

        // Spaces are stripped, e.g. "A B C" becomes "ABC". A null name stays null and is passed to
        // the filter as is.
        modelName = CommonUtils.getBTNameOnDisconnectedCase(this, connectedDeviceId);
        if (modelName != null) {
            ConnectedModelName = modelName.replaceAll(" ", "");
        } else {
            ConnectedModelName = modelName;
        }

        Log.d(TAG, "setCustomData() p_ConnectedModelName :" + ConnectedModelName);
        Log.d(TAG, "setCustomData() p_WearableConnected :" + isConnected(connectedDeviceId));

        // The connection state is read again here, so the logged value and the one sent can differ
        // if the link changes in between.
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

    public void installStubApp(String packageName, String appName, int requestSource) {
        Context context = HMApplication.getAppContext();
        InstallationQueue queue = InstallationQueue.getInstance(context);
        // The stub comes from the shared queue and is filled in before being added. It is marked
        // as not having a widget inside the APK.
        IWearableApplication wearableApp = queue.getApplicationStubInstance();
        wearableApp.setAppName(appName);
        wearableApp.setPackageName(packageName);
        wearableApp.setFromWhere(requestSource);
        wearableApp.setWgtInApk(false);
        queue.addApp(wearableApp);
    }

    public void uninstallApps(String deviceId, List<String> appsPatch, int requestSource) {
        Log.d(TAG, "uninstallApps");
        UninstallQueue uninstallQueue = UninstallQueue.getInstance(HMApplication.getAppContext());
        // The queue, device id and source are set on the shared UninstallQueue instance before the
        // run starts, replacing the values of any earlier request.
        uninstallQueue.setQueue(appsPatch);
        uninstallQueue.setDeviceId(deviceId);
        uninstallQueue.setFromWhere(requestSource);
        uninstallQueue.startUninstallApps();
    }

    public boolean getAutoConnectionMode(String deviceId) {
        // Returns false when no connection manager is set.
        return mWearableConnectionManager != null ? mWearableConnectionManager.getAutoConnectionMode(deviceId) : false;
    }

    public void onWearablePackageSizeApp(String deviceID, String packageName) {
        Log.d(TAG, "onWearablePackageSizeApp");
        mIUHostManager.onWearablePackageSizeApp(deviceID, packageName);
    }
}
