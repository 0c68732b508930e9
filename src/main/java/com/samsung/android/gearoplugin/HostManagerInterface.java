/*
 * Connects the plugin's screens to the host manager service in both directions, through one shared
 * instance from getInstance. Calls going out are thin wrappers on mIUHostManager: each one catches
 * RemoteException, and most also handle an unbound service (null), returning a fixed fallback such
 * as null, false, -1 or "" instead of failing. Events coming in reach the mIHMListener stub, which
 * turns each one into an android.os.Message for the Handler that a screen registered through the
 * matching setter; when that slot is null, the event is logged or dropped. A screen therefore has
 * to register its Handler before it asks for data, or the reply is lost. Each slot holds one
 * Handler, so a later registration replaces an earlier one.
 */
package com.samsung.android.gearoplugin;

import android.os.Handler;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.commonui.UnknownSourceInstallDialog;
import com.samsung.android.gearoplugin.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.DigitalDateStrPreference;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.aidl.BatteryCardBatteryInformation;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.IHostManagerListener;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableRamCleanedInfo;
import com.samsung.android.hostmanager.aidl.WearableRamUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableSmartManagerInfo;
import com.samsung.android.hostmanager.aidl.WearableStatusInfo;
import java.util.ArrayList;
import java.util.List;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.HideAppsSetup;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.aidl.TTSSetup;
import com.samsung.android.hostmanager.aidl.WidgetOrderList;
import android.content.Context;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import java.io.IOException;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.hostmanager.eSimManager.test.ESimJSONTestSender;
import com.samsung.android.hostmanager.eSimManager.test.EsimTestInfo;
import com.samsung.android.hostmanager.aidl.Accessibility;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.AppsSetting;
import com.samsung.android.hostmanager.aidl.DisplaySetting;
import com.samsung.android.hostmanager.aidl.QuickSettingItem;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.aidl.TTSSettings;
import com.samsung.android.hostmanager.aidl.WatchfaceSetting;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach this class only through getInstance. The many Handler fields are single slots,
 * each filled by its own setter, that decide where each incoming event is delivered.
 */
public class HostManagerInterface extends BaseHostManagerInterface {
    /**
     * This key and PACKAGE_SIZE match the literal bundle keys that onWearablePackageSizeApp
     * writes, so receivers can read that bundle through these constants.
     */
    public final static String PACKAGE_NAME = "packageName";
    public final static String PACKAGE_SIZE = "packageSize";

    private static final String TAG = HostManagerInterface.class.getSimpleName();

    /**
     * Holds the same value as the literal 2 that isConnected compares against the locally stored
     * connection state.
     */
    private static final int DB_CONNECTED = 2;

    /**
     * The what codes used on the app-store sync handlers: onGearAppsInstall sends 102,
     * onAppSyncInfo sends 101, and both onGearAppsForYouInfo and onGearWatchFaceInfo send 100.
     */
    public static final int APP_INSTALL_WHAT = 102;
    public static final int APP_SYNC_WHAT = 101;
    public static final int REFRESH_APPS_WHAT = 100;

    /**
     * Same numbers as the literals the listener puts on mRestoreHandler: 0x1002 is 4098
     * (onRestoreProgressUpdate), 0x1003 is 4099 (onSystemRestoreComplete) and 0x1004 is 4100
     * (onCloudBNRInfo). A handler can switch on these constants.
     */
    public static final int RESTORE_SETTINGS_PROGRESS_UPDATE = 0x1002;
    public static final int RESTORE_COMPLETE = 0x1003;
    public static final int SCLOUD_DATA_RECEIVED = 0x1004;

    /**
     * mUninstallHandler gets every per-group uninstall result. The other three get their own copy
     * only for one group each: 3 (wapp), 6 (IME) and 4 (font), as
     * onWearableAppUninstallResultReceived sets out.
     */
    private android.os.Handler mUninstallHandler;
    private android.os.Handler mUninstallWappHandler;
    private android.os.Handler mUninstallIMEHandler;
    private android.os.Handler mUninstallFontHandler;

    /**
     * Filled and cleared by the register and unregister methods near the end of the class. Each
     * field holds one receiver, so registering again replaces the earlier one.
     */
    public clockUninstallResultReceiver mClockUninstallResultReceiver;
    public wappsUninstallResultReceiver mWappsUninstallResultReceiver;
    public TTSUninstallResultReceiver mTtsUninstallResultReceiver;
    public IMEUnistallResultReceiver imeUnistallResultReceiver;
    public FontUninstallResultReceiver mFontUninstallResultReceiver;

    /**
     * From here on, each field is one delivery target, replaced by its setter. Setting it to null
     * makes the matching callback log the event or drop it silently.
     */
    private Handler mInstallListener;
    private Handler mListUpdateListener;
    private Handler mUninstallListener;
    private Handler mWatchFaceUninstallListener;
    private Handler mClockSettingsMainListener;
    private Handler mSettingListener;
    private Handler mNotiTickerListener;
    private Handler mSetDateStringListener;
    private Handler mClockPreviewUpdateListener;
    private Handler mUpsOnOffResponseListener;
    /**
     * mSmartManagerInfoListener receives a duplicate of the storage, battery, RAM, smart-manager
     * and package-size reports. Its setter is paired with removeSmartManagerCardInfoListener.
     */
    private Handler mSmartManagerInfoListener;
    private Handler mSmartManagerBatteryListener;
    private Handler mUpdateBadgeHandler;
    private Handler mUpdateFOTABadgeCountHandler;
    private Handler watchFaceChangedHandler;
    private Handler mSmartManagerBatteryDetailListener;

    /**
     * These sync slots are written only by the sync* request methods and only while the service is
     * bound, so they still hold their old value when the service is unbound.
     */
    private Handler syncGearWatchFaceInfoListener = null;

    private Handler syncGearAppsForYouInfoListener = null;
    private Handler syncAppsyncCompletedInfoListener;

    private Handler syncAppSuggestion = null;
    private Handler mSOSContactsListListener;
    private Handler mLocationHandler;
    private Handler mBatteryCardInfoListener;
    /**
     * mRestoreHandler (set by setRestoreListener) gets system and cloud restore progress.
     * mRestoreListener (set by setRestoreHandlerListener) gets only the 8004 restore items. The
     * two names are easy to mix up.
     */
    private Handler mRestoreHandler;
    private Handler mRestoreListener;
    private Handler mCMScanFinishedSetupListener;
    private Handler mCMDeviceScanResultSetupListener;
    private Handler mCMBondStateChangedSetupListener;
    private Handler mCMBondStateChangedSetupListener2;
    private Handler mUPSHandlerListener;
    private Handler mGetAppIconListener;
    private Handler mGetWidgetIconListener;
    private Handler mADTCheckListener;
    private Handler mWaitForOperatorInfoHandler;
    private Handler mCallForwardingListener;
    private Handler mESimActivationListener;
    private Handler mWidgetVisibilityUpdateHandler;
    private Handler mRamUsageSetupListener;
    private Handler mMyAppsXMLSetupListener;
    private Handler mMyAppsSetupListener;
    private Handler mRamCleanedListener;
    private Handler mBackupRestoreListener;
    private Handler mAppsPageListener;
    private Handler mBatteryUsageSetupListener;
    private Handler mClockSetupListener;
    private Handler mConnectListener;
    private Handler mConnectSetupListener;
    private Handler mConnectionsGroupListener;
    private Handler mControlRemotelyFMGSetupListener;
    private Handler mFindMyWearableSetupListener;
    private Handler mFontsSetupListener;
    private Handler mIMESetupListener;
    private Handler mLocaleChangedSetupListener;
    private Handler mMainActivitySetupListener;
    private Handler mMainPageListener;
    private Handler mPairedDeviceSetupListener;
    private Handler mSettingsSetupListener;
    private Handler mSmartManagerSetupListener;

    /**
     * Callback types for uninstall results. Instances are kept in the public receiver fields above
     * and are set only through the register methods.
     */
    public interface wappsUninstallResultReceiver {
        void onWappsUninstallResultReceived(String packageName, int status);
    }

    public interface TTSUninstallResultReceiver {
        void onTTSUninstallResultReceived(String packageName, int status);
    }
    public interface IMEUnistallResultReceiver {
        void onIMEUninstallResultReceived(String packageName, int status);
    }
    public interface FontUninstallResultReceiver {
        void onFontUninstallResultReceived(String packageName, int status);
    }
    public interface clockUninstallResultReceiver {
        void onClockUninstallResultReceived(String packageName, int status);
    }

    /**
     * The single listener object that is handed to the service through getHMListener and the
     * register calls. Each callback wraps its arguments in a Bundle and posts them to a Handler,
     * so the screen handles them on that Handler's own thread.
     */
    private final IHostManagerListener mIHMListener = new IHostManagerListener.Stub() {
        // Target of the install-progress callbacks (setInstallingState, packageInstalled,
        // setFileTransferId, setConnectedState, handleFileTransferComplete,
        // createInstallStateObject). When it is null, these events are logged or dropped.
        private Handler mInstallHandler = null;

        // Uses what 7051, the same code that sendWearableRequestToAppWithStringData sends with an
        // empty bundle. The ADT handler can tell the two apart only by whether the four Solution_*
        // keys are present.
        @Override
        public void getSOSSolutionInstallstate(String solutionName, String appId, int installState, int availableState) {
            Log.d(TAG, "onWearableStatusInfo() called from HostManager backend app");
            if (mADTCheckListener != null) {
                Message msg = Message.obtain(mADTCheckListener, 7051);
                Bundle bundle = new Bundle();
                bundle.putInt("Solution_info_install", installState);
                bundle.putInt("Solution_info_available", availableState);
                bundle.putString("Solution_app_id", appId);
                bundle.putString("Solution_name", solutionName);
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "mSettingsSetupListener is null, can't call setInstallingState()");
            }
        }

        @Override
        public void onWearableStatusInfo(WearableStatusInfo wearableStatusInfo) {
            Log.d(TAG, "onWearableStatusInfo() called from HostManager backend app");
            // Each target gets its own Message, because one Message object cannot be queued on two
            // handlers. The same parcelable is put in both bundles under one key.
            if (mSettingsSetupListener != null) {
                Message msg = Message.obtain(mSettingsSetupListener, 5035);
                Bundle bundle = new Bundle();
                bundle.putParcelable("WearableStorageInfo", wearableStatusInfo);
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "mSettingsSetupListener is null, can't call setInstallingState()");
            }
            if (mSmartManagerInfoListener != null) {
                Message msg = Message.obtain(mSmartManagerInfoListener, 5035);
                Bundle bundle = new Bundle();
                bundle.putParcelable("WearableStorageInfo", wearableStatusInfo);
                Log.d(TAG, "mSmartManagerInfoListener wearableStatusInfo.getAppSize()" + wearableStatusInfo.getAppSize());
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "mSmartManagerInfoListener is null, can't call setInstallingState()");
            }
        }

        @Override
        public void onWearableBatteryUsageInfo(WearableBatteryUsageInfo wearableBatteryUsageInfo) {
            // Sends the same usage report as what 5049 to as many as four handlers. Each non-null
            // one gets an independent Message, and a null one only adds a log line, so a missing
            // screen does not stop delivery to the rest.
            Log.d(TAG, "onWearableBatteryUsageInfo() called from HostManager backend app");
            if (mBatteryUsageSetupListener != null) {
                Message msg = Message.obtain(mBatteryUsageSetupListener, 5049);
                Bundle bundle = new Bundle();
                bundle.putParcelable("WearableBatteryUsageInfo", wearableBatteryUsageInfo);
                Log.d(TAG, "mBatteryUsageSetupListener");
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "mBatteryUsageSetupListener is null, can't call setInstallingState()");
            }
            if (mSmartManagerBatteryListener != null) {
                Message msg = Message.obtain(mSmartManagerBatteryListener, 5049);
                Bundle bundle = new Bundle();
                bundle.putParcelable("WearableBatteryUsageInfo", wearableBatteryUsageInfo);
                Log.d(TAG, "mSmartManagerBatteryListener");
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "mSmartManagerBatteryListener is null, can't call setInstallingState()");
            }
            if (mSmartManagerBatteryDetailListener != null) {
                Message msg = Message.obtain(mSmartManagerBatteryDetailListener, 5049);
                Bundle bundle = new Bundle();
                bundle.putParcelable("WearableBatteryUsageInfo", wearableBatteryUsageInfo);
                Log.d(TAG, "mSmartManagerBatteryDetailListener");
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "mSmartManagerBatteryDetailListener is null, can't call setInstallingState()");
            }
            if (mSmartManagerInfoListener != null) {
                Message msg = Message.obtain(mSmartManagerInfoListener, 5049);
                Bundle bundle = new Bundle();
                bundle.putParcelable("WearableBatteryUsageInfo", wearableBatteryUsageInfo);
                Log.d(TAG, "mSmartManagerInfoListener");
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "mSmartManagerInfoListener is null, can't call setInstallingState()");
            }
        }

        @Override
        public void onBatteryCardBatteryUsageInfo(BatteryCardBatteryInformation batteryCardBatteryInformation) {
            // Sends what 7770 under the key "WearableBatteryUsageInfo", even though the object is
            // a BatteryCardBatteryInformation. The card handler must read that key and cast to
            // this type.
            Log.d(TAG, "onBatteryCardBatteryUsageInfo() called from HostManager backend app");
            if (mBatteryCardInfoListener != null) {
                Message msg = Message.obtain(mBatteryCardInfoListener, 7770);
                Bundle bundle = new Bundle();
                bundle.putParcelable("WearableBatteryUsageInfo", batteryCardBatteryInformation);
                Log.d(TAG, "onBatteryCardBatteryUsageInfo");
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "mBatteryCardInfoListener is null, can't call setInstallingState()");
            }
        }

        @Override
        public void onWearablePackageSizeApp(String packageName, String packageSize) {
            Log.d(TAG, "onWearablePackageSizeApp() called from HostManager backend app");
            if (mBatteryUsageSetupListener != null) {
                Message msg = Message.obtain(mBatteryUsageSetupListener, 5054);
                Bundle bundle = new Bundle();
                bundle.putString("packageName", packageName);
                bundle.putString("packageSize", packageSize);
                Log.d(TAG, "onWearablePackageSizeApp");
                msg.setData(bundle);
                msg.sendToTarget();
            } else if (mSmartManagerInfoListener != null) {
                Message msg = Message.obtain(mSmartManagerInfoListener, 5054);
                Bundle bundle = new Bundle();
                bundle.putString("packageName", packageName);
                bundle.putString("packageSize", packageSize);
                Log.d(TAG, "onWearablePackageSizeApp");
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "mBatteryUsageSetupListener and mSmartManagerInfoListener is null, can't call setInstallingState()");
            }
        }

        @Override
        public void onWearableRamUsageInfo(WearableRamUsageInfo wearableRamUsageInfo) {
            Log.d(TAG, "onWearableRamUsageInfo() called from HostManager backend app");
            if (mRamUsageSetupListener != null) {
                Message msg = Message.obtain(mRamUsageSetupListener, 5051);
                Bundle bundle = new Bundle();
                bundle.putParcelable("WearableRamUsageInfo", wearableRamUsageInfo);
                Log.d(TAG, "onWearableRamUsageInfo");
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "mRamUsageSetupListener is null, can't call setInstallingState()");
            }
            if (mSmartManagerInfoListener != null) {
                Message msg = Message.obtain(mSmartManagerInfoListener, 5051);
                Bundle bundle = new Bundle();
                bundle.putParcelable("WearableRamUsageInfo", wearableRamUsageInfo);
                Log.d(TAG, "onWearableRamUsageInfo mSmartManagerInfoListener");
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "mSmartManagerInfoListener is null, can't call setInstallingState()");
            }
        }

        @Override
        public void onWearableRamCleanedInfo(WearableRamCleanedInfo wearableRamCleanedInfo) {
            Log.d(TAG, "onWearableRamUsageInfo() called from HostManager backend app");
            if (mRamCleanedListener != null) {
                Message msg = Message.obtain(mRamCleanedListener, 5053);
                Bundle bundle = new Bundle();
                bundle.putParcelable("WearableRamCleanedInfo", wearableRamCleanedInfo);
                Log.d(TAG, "onWearableRamUsageInfo");
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "mRamCleanedListener is null, can't call setInstallingState()");
            }
        }

        @Override
        public void onWearableSmartManagerInfo(WearableSmartManagerInfo wearableSmartManagerInfo) {
            Log.d(TAG, "onWearableSmartManagerInfo() called from HostManager backend app");
            if (mSmartManagerSetupListener != null) {
                Message msg = Message.obtain(mSmartManagerSetupListener, 5052);
                Bundle bundle = new Bundle();
                bundle.putParcelable("WearableSmartManagerInfo", wearableSmartManagerInfo);
                Log.d(TAG, "mSmartManagerSetupListener");
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "mSmartManagerSetupListener is null, can't call setInstallingState()");
            }
            if (mSmartManagerInfoListener != null) {
                Message msg = Message.obtain(mSmartManagerInfoListener, 5052);
                Bundle bundle = new Bundle();
                bundle.putParcelable("WearableSmartManagerInfo", wearableSmartManagerInfo);
                Log.d(TAG, "mSmartManagerInfoListener");
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "mSmartManagerInfoListener is null, can't call setInstallingState()");
            }
        }

        @Override
        public void sendStubAppInstallResult(String packageName, int resultCode, int state, int installType) throws RemoteException {
            if (null != mInstallListener) {
                Message msg = Message.obtain(mInstallListener, 9200);
                Bundle bundle = new Bundle();
                bundle.putString("packageName", packageName);
                bundle.putInt("state", resultCode);
                bundle.putInt("progress", state);
                bundle.putInt("from_where", installType);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }

        @Override
        public void sendWearableRequestToApp(String deviceID, int messageID) throws RemoteException {
            Handler handler = null;
            switch (messageID) {
                case 9101:
                    Log.d(TAG, "JSON_MESSAGE_GET_APP_ICON");
                    handler = mGetAppIconListener;
                    break;
                case 9102:
                    Log.d(TAG, "JSON_MESSAGE_GET_WIDGET_ICON");
                    handler = mGetWidgetIconListener;
                    break;
                case 4048:
                    Log.d(TAG, "JSON_MESSAGE_MGR_SETTING_APPS_ORDER_TYPE_REQ");
                    // falls through to the apps list update
                case 4007:
                    // The widget preference flag is set on every 4007 and 4048, whether or not a
                    // My Apps screen is registered, so a screen opened later can see that the list
                    // changed.
                    handler = mMyAppsSetupListener;
                    HostManagerUtils.updateWidgetPreference(HostManagerApplication.getAppContext(),
                            "isWidgetListChanged", true);
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mMyAppsSetupListener = " + String.valueOf(mMyAppsSetupListener));
                    break;
                case 1309:
                    handler = mClockPreviewUpdateListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mClockPreviewUpdateListener = " + String.valueOf(mClockPreviewUpdateListener));
                    break;
                case 4018:
                    handler = mFontsSetupListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mFontsSetupListener = " + String.valueOf(mFontsSetupListener));
                    break;
                case 5041:
                    handler = mMyAppsXMLSetupListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mLocaleChangedSetupListener = " + String.valueOf(mMyAppsXMLSetupListener));
                    break;
                case 4041:
                    handler = mMainActivitySetupListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mMainActivitySetupListener = " + String.valueOf(mMainActivitySetupListener));
                    break;
                case 4005:
                case 4006:
                    getInstance().logging(TAG,"sendWearableRequestToApp() message ID = " + messageID + ", mConnectSetupListener = " + String.valueOf(mConnectSetupListener));
                    // IDs 4005 and 4006 reach up to three handlers: the connect listener and the
                    // connect setup listener here, then the main activity listener through the
                    // common send at the end of the method.
                    if( mConnectListener != null ) {
                        Log.d(TAG, "mConnectListener called");
                        Message msg = Message.obtain(mConnectListener, messageID);
                        msg.sendToTarget();
                    }
                    if (mConnectSetupListener != null) {
                        Log.d(TAG, "mConnectSetupListener called");
                        Message msg = Message.obtain(mConnectSetupListener, messageID);
                        msg.sendToTarget();
                    }
                    handler = mMainActivitySetupListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mMainActivitySetupListener = " + String.valueOf(mMainActivitySetupListener));
                    break;
                case 1003:
                case 1004:
                case 1005:
                case 1006:
                case 1007:
                case 1008:
                case 1009:
                    handler = mClockSetupListener;
                    // A separate Message with the same what goes to watchFaceChangedHandler first.
                    // The clock setup handler gets its own through the common send below.
                    notifyWatchfaceChanged(messageID);
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mClockSetupListener = " + String.valueOf(mClockSetupListener));
                    break;
                case 4003:
                case 4004:
                    handler = mFindMyWearableSetupListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mFindMyWearableSetupListener = " + mFindMyWearableSetupListener);
                    break;
                case 4029:
                case 4036:
                case 4037:
                case 4046:
                case 4047:
                    handler = mCallForwardingListener;
                    Log.i(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mCallForwardingListener = " + String.valueOf(mCallForwardingListener));

                    // The setting stays as it is unless it reads "false" (compared without case).
                    // The fallback "" from an unbound service is not "false", so it also breaks
                    // out here. Either way the handler stays set and still receives the message.
                    if (!"false".equalsIgnoreCase(HostManagerInterface.this.getPreferenceWithFilename(
                            deviceID, "gear_number_pref", "callforward_agree_pref"))) {
                        break;
                    }

                    // Only when the stored agreement is "false" and automatic forwarding is
                    // checked for this device is the agreement rewritten as "true" before the
                    // handler is told.
                    if (CallforwardingUtil.isCheckedAutoCallForward(deviceID)) {
                        HostManagerInterface.this.setPreferenceWithFilename(deviceID,
                                "gear_number_pref", "callforward_agree_pref", "true");
                    }

                    break;
                case 4028:
                    handler = mLocaleChangedSetupListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mLocaleChangedSetupListener = " + String.valueOf(mLocaleChangedSetupListener));
                    break;
                case 4001:
                case 4002:
                case 4045:
                    handler = mSettingsSetupListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mSettingsSetupListener = " + String.valueOf(mSettingsSetupListener));
                    break;
                case 9197:
                    handler = mListUpdateListener;
                    Log.d(TAG, "SetQMListUpdateRequestToApp() message ID = " + messageID + ", mMyAppsSetupListener = " + String.valueOf(mListUpdateListener));
                    break;
                // eSIM events of the host manager (HMeSIMHandler, HMeSIMManager) with no data
                case 6100:
                case 6102:
                case 6125:
                case 6132:
                case 6133:
                case 6136:
                case 6139:
                case 6145:
                case 6146:
                case 6147:
                    handler = mESimActivationListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mESimActivationListener =" + String.valueOf(mESimActivationListener));
                    break;
                // the operator info (or its failure) that a screen waits for
                case 7797:
                case 7798:
                    handler = mWaitForOperatorInfoHandler;
                    break;
                // Unknown IDs leave handler null, so nothing is sent.
                default:
                    break;
            }
            // The message carries no data and only messageID. Receivers must not expect a bundle
            // on these IDs.
            if (handler != null) {
                Message msg = Message.obtain(handler, messageID);
                msg.sendToTarget();
            }
        }

        @Override
        public void sendWearableRequestToAppWithStringData(String deviceID, int messageID, String value) throws RemoteException {
            Handler handler = null;
            Bundle bundle = new Bundle();
            switch (messageID) {
                case 1001:
                    handler = mSetDateStringListener;
                    Log.d(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mSetDateStringListener = " + String.valueOf(mSetDateStringListener) + " data = " + value);
                    // The date string (1001) or time string (1010) is persisted before any handler
                    // check, so the latest value is kept even when no clock screen is open.
                    DigitalDateStrPreference digitalDateStrPreference = new DigitalDateStrPreference(HostManagerApplication.getAppContext());
                    digitalDateStrPreference.put("digital_date_str", value);
                    break;
                case 1010:
                    handler = mSetDateStringListener;
                    Log.d(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mSetDateStringListener = " + String.valueOf(mSetDateStringListener) + " data = " + value);
                    DigitalDateStrPreference digitalTimeStrPreference = new DigitalDateStrPreference(HostManagerApplication.getAppContext());
                    digitalTimeStrPreference.put("digital_time_str", value);
                    break;
                case 1002:
                    handler = mClockSettingsMainListener;
                    Log.d(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mClockSettingsMainListener = " + String.valueOf(mClockSettingsMainListener) + ", data =" + value);
                    bundle.putString("pkgName", value);
                    break;
                case 1501:
                    handler = mWatchFaceUninstallListener;
                    Log.d(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mWatchFaceUninstallListener = " + String.valueOf(mWatchFaceUninstallListener) + ", data =" + value);
                    bundle.putString("PackageName", value);
                    break;
                case 9002:
                    handler = mAppsPageListener;
                    bundle.putString("isInstalled", value);
                    Log.d(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mAppsPageListener = " + String.valueOf(mAppsPageListener) + " data = " + value);
                    break;
                case 9001:
                    handler = mMainPageListener;
                    bundle.putString("isInstalled", value);
                    Log.d(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mMainPageListener = " + String.valueOf(mMainPageListener) + " data = " + value);
                    break;
                case 6012:
                    handler = mSettingsSetupListener;
                    bundle.putString("state", value);
                    Log.d(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mSettingsSetupListener = " + String.valueOf(mSettingsSetupListener) + " data = " + value);
                    break;
                case 7007:
                    handler = mESimActivationListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mESimActivationListener =" + String.valueOf(mESimActivationListener));
                    break;
                // eSIM answers that HMeSIMHandler and HMeSIMManagerInternal flatten as "key:value/" pairs
                case 6104:
                case 6106:
                case 6107:
                case 6108:
                case 6109:
                case 6111:
                case 6117:
                case 6118:
                case 6134:
                case 7800:
                case 7801:
                case 7802:
                    handler = mESimActivationListener;
                    parseMultipleData(bundle, value);
                    break;
                case 7051:
                    handler = mADTCheckListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mADTCheckListener =" + String.valueOf(mADTCheckListener));
                    break;
                case 4004:
                    handler = mFindMyWearableSetupListener;
                    Log.d(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mFindMyWearableSetupListener = " + mFindMyWearableSetupListener + ", data =" + value);
                    bundle.putString("RESULT", value);
                    break;
                case 4008:
                    handler = mSettingsSetupListener;
                    bundle.putString("AppName", value);
                    Log.d(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mSettingsSetupListener = " + String.valueOf(mSettingsSetupListener) + " data = " + value);
                    break;
                case 4014: {
                    // The connection setting that the wearable reports is applied on the phone
                    // side as well as forwarded: it is parsed, written to two SharedPreferences
                    // files, and logged as a G009 event, and then the message goes to both the
                    // control-remotely screen and the connections group handler.
                    Log.d(TAG, "SCS::mConnectionsGroupListener set");
                    handler = mConnectionsGroupListener;
                    Log.d(TAG, "SCS::mConnectionsGroupListener data : " + value);
                    parseMultipleData(bundle, value);
                    // Boolean.valueOf returns false for a missing or non-"true" string. For
                    // example, "setting_value:true/end_progress:false/" gives settingValue true,
                    // the G009 value "off_to_on", and true written to both preference keys.
                    boolean settingValue = Boolean.valueOf(bundle.getString("setting_value"));
                    boolean endProgress = Boolean.valueOf(bundle.getString("end_progress"));
                    String errorCode = bundle.getString("error_code");
                    Log.d(TAG, "mConnectionsGroupListener.handleMessage() settingValue : " + settingValue
                            + " endProgress : " + endProgress + " errorCode : " + errorCode);
                    String currentDeviceID = HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext());
                    // The stored setting is only read for the log line below. The value in the
                    // message is the one that gets written.
                    boolean threeGSettingValue = getThreeGSettingValue(currentDeviceID);
                    getInstance().logging(TAG, "value from pref : " + threeGSettingValue + " value from msg : " + settingValue);
                    SharedPreferences.Editor remoteConnectionEditor = HostManagerApplication.getAppContext()
                            .getSharedPreferences("remoteconnectionpreference", 0).edit();
                    remoteConnectionEditor.putBoolean("threeGvalueFromsettings", settingValue);
                    remoteConnectionEditor.apply();
                    SharedPreferences.Editor controlRemotelyEditor = HostManagerApplication.getAppContext()
                            .getSharedPreferences("findMyDeviceControlRemotelyPref", 0).edit();
                    controlRemotelyEditor.putBoolean("findMyDeviceControlRemotelyPref", settingValue);
                    controlRemotelyEditor.apply();
                    LoggerUtil.insertLog(HostManagerApplication.getAppContext(), "G009", settingValue ? "off_to_on" : "on_to_off");
                    if (mControlRemotelyFMGSetupListener != null) {
                        Log.d(TAG, "mControlRemotelyFMGSetupListener JSON_MESSAGE_3G_CONNECTION_VALUE_SET_FROM_WEARABLE msg sent");
                        // An untargeted Message sent through sendMessage, so the FMG handler
                        // becomes its target. The same bundle object is shared with the
                        // connections group message sent at the end.
                        Message fmgMsg = Message.obtain();
                        fmgMsg.what = 4014;
                        fmgMsg.setData(bundle);
                        mControlRemotelyFMGSetupListener.sendMessage(fmgMsg);
                    }
                    break;
                }
                case 4017:
                    handler = mSettingsSetupListener;
                    bundle.putString("incomingCall", value);
                    Log.d(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mSettingsSetupListener = " + String.valueOf(mSettingsSetupListener) + " data = " + value);
                    break;
                case 4019:
                    handler = mSettingsSetupListener;
                    bundle.putString("callForwarding", value);
                    Log.i(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mSettingsSetupListener = " + String.valueOf(mSettingsSetupListener) + " data = " + value);
                    break;
                case 4021:
                    handler = mSettingsSetupListener;
                    bundle.putString("palmOver", value);
                    Log.d(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mSettingsSetupListener = " + String.valueOf(mSettingsSetupListener) + " data = " + value);
                    break;
                case 4022:
                    handler = mSettingsSetupListener;
                    bundle.putString("palmSwipe", value);
                    Log.d(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mSettingsSetupListener = " + String.valueOf(mSettingsSetupListener) + " data = " + value);
                    break;
                case 4020:
                    handler = mSettingsSetupListener;
                    bundle.putString("wearableNumber", value);
                    Log.d(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mSettingsSetupListener = " + String.valueOf(mSettingsSetupListener) + " data = " + value);
                    break;
                case 4023:
                    // Requests with this ID go to the location handler, the same one that
                    // onWearableLocationResultReceived uses, with the raw value under "RESULT".
                    handler = mLocationHandler;
                    Log.i(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mFindMyWearableSetupListener = " + String.valueOf(mFindMyWearableSetupListener) + ", data =" + value);
                    bundle.putString("RESULT", value);
                    break;
                case 8002:
                    handler = mBackupRestoreListener;
                    bundle.putString("backup_items", value);
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mBackupListener = "
                            + String.valueOf(mBackupRestoreListener) + " data = " + value);
                    break;
                case 8004:
                    handler = mRestoreListener;
                    bundle.putString("restore_items", value);
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mRestoreListener = " + String.valueOf(mRestoreListener)
                            + " data = " + value);
                    break;
                case 6011:
                    handler = mCallForwardingListener;
                    bundle.putString("state", value);
                    Log.i(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mCallForwardingListener = " + String.valueOf(mCallForwardingListener)
                            + " data = " + value);
                    break;
                case 4051:
                    handler = mControlRemotelyFMGSetupListener;
                    Log.d(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mControlRemotelyFMGSetupListener = " + handler + ", data =" + value);
                    bundle.putString("RANDOM", value);
                    break;
                case 4034:
                    handler = mControlRemotelyFMGSetupListener;
                    Log.d(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mControlRemotelyFMGSetupListener = " + handler + ", data =" + value);
                    bundle.putString("RESULT", value);
                    break;
                case 4035:
                    handler = mFindMyWearableSetupListener;
                    Log.d(TAG, "sendWearableRequestToAppWithStringData() message ID = " + messageID + ", mFindMyWearableSetupListener = " + handler + ", data =" + value);
                    break;
                // IDs 9900 to 9909 carry a result string to mSettingListener under "result". The
                // exception is 9901, which goes to mSettingsSetupListener under "state".
                case 9909:
                    handler = mSettingListener;
                    bundle.putString("result", value);
                    break;
                case 9900:
                    handler = mSettingListener;
                    bundle.putString("result", value);
                    break;
                case 9901:
                    handler = mSettingsSetupListener;
                    bundle.putString("state", value);
                    break;
                case 9902:
                    handler = mSettingListener;
                    bundle.putString("result", value);
                    break;
                case 9903:
                    handler = mSettingListener;
                    bundle.putString("result", value);
                    break;
                case 9904:
                    handler = mSettingListener;
                    bundle.putString("result", value);
                    break;
                case 9905:
                    handler = mSettingListener;
                    bundle.putString("result", value);
                    break;
                case 9906:
                    handler = mSettingListener;
                    bundle.putString("result", value);
                    break;
                case 9907:
                    handler = mSettingListener;
                    bundle.putString("result", value);
                    break;
                case 4049:
                    handler = mUpsOnOffResponseListener;
                    Log.d(TAG, "mUpsOnOffResponseListener:" + value);
                    bundle.putString("result", value);
                    break;
                default:
                    break;
            }
            // The bundle is attached even when it is empty, so receivers can call getData()
            // without getting null.
            if (handler != null) {
                Message msg = Message.obtain(handler, messageID);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }

        // Splits "key:value/key:value" data into bundle string entries.
        private void parseMultipleData(Bundle bundle, String data) {
            if (!TextUtils.isEmpty(data) && data.contains("/")) {
                String[] parts = data.split("/");
                if (parts != null) {
                    for (String part : parts) {
                        if (!TextUtils.isEmpty(part) && part.contains(":")) {
                            String[] keyValue = part.split(":");
                            if (keyValue != null && keyValue.length == 2) {
                                bundle.putString(keyValue[0], keyValue[1]);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void sendWearableRequestToAppWithIntData(String deviceID, int messageID, int value) throws RemoteException {
            Handler handler = null;
            Bundle bundle = new Bundle();
            switch (messageID) {
                case 4002:
                    Log.d(TAG, "Interface");
                    handler = mSettingsSetupListener;
                    bundle.putInt("wakeupvalue", value);
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mConnectSetupListener = " + String.valueOf(mSettingsSetupListener));
                    break;
                case 4045:
                    handler = mSettingsSetupListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mConnectSetupListener = " + String.valueOf(mSettingsSetupListener));
                    bundle.putInt("state", value);
                    break;
                case 4001:
                    handler = mSettingsSetupListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mConnectSetupListener = " + String.valueOf(mSettingsSetupListener));
                    bundle.putInt("smartrelayvalue", value);
                    break;
                case 4031:
                    // Here and at 4026, the bundle is filled only when the settings screen is
                    // registered. Otherwise handler stays null and nothing is sent.
                    if (mSettingsSetupListener != null) {
                        handler = mSettingsSetupListener;
                        bundle.putInt("mobileNetwork", value);
                    }
                    Log.d(TAG, "JSON_MESSAGE_CHANGE_SETTING_MOBILE_NETWORK_FROM_WEARABLE");
                    break;
                case 4016:
                    handler = mFindMyWearableSetupListener;
                    bundle.putInt("callState", value);
                    Log.d(TAG, "sendWearableRequestToAppWithIntData() message ID = " + messageID + ", mConnectSetupListener = " + handler);
                    break;
                case 4044:
                    Log.d(TAG, "JSON_MESSAGE_WATCH_FACE_PROGESS_UPDATE_FROM_WEARABLE = :" + value);
                    handler = mMainActivitySetupListener;
                    bundle.putInt("progress_value", value);
                    break;
                case 4026:
                    Log.d(TAG, "JSON_MESSAGE_CHANGE_HOST_LOCATION_FROM_WEARABLE");
                    if (mSettingsSetupListener != null) {
                        handler = mSettingsSetupListener;
                        bundle.putInt("state", value);
                    }
                    break;
                case 4025:
                    Log.d(TAG, "JSON_MESSAGE_CHANGE_UPS_STATE_FROM_WEARABLE = :" + value);
                    // Any non-zero state first asks ActivityStackManager to finish activities,
                    // passing HMRootActivity's simple name. Zero skips that step. The UPS handler
                    // is told in both cases.
                    if (value != 0) {
                        ActivityStackManager.getInstance().finishAllActivity(HMRootActivity.class.getSimpleName());
                    }
                    handler = mUPSHandlerListener;
                    bundle.putInt("state", value);
                    break;
                // eSIM download progress and the watch's battery level for the eSIM setup
                case 6150:
                case 6151:
                    handler = mESimActivationListener;
                    bundle.putInt("result", value);
                    break;
                case 6131:
                    handler = mESimActivationListener;
                    bundle.putInt("gear_battery_level", value);
                    break;
                default:
                    break;
            }

            if (handler != null) {
                Message msg = Message.obtain(handler, messageID);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }

        @Override
        public void sendCMDeviceScanResultToApp(String deviceName, String btMac, String pairedState, String extra) {
            Log.d(TAG, "Device Found! sendCMDeviceScanResultToApp() deviceName = " + deviceName + " btMac = " + btMac + " pairedState = " + pairedState + " extra = " + extra);
            Bundle bundle = new Bundle();
            bundle.putString("deviceName", deviceName);
            bundle.putString("mac", btMac);
            bundle.putString("pairedState", pairedState);
            bundle.putString("extra", extra);
            if (mCMDeviceScanResultSetupListener != null) {
                Message msg = Message.obtain(mCMDeviceScanResultSetupListener, 3000);
                msg.setData(bundle);
                msg.sendToTarget();
            }

        }

        @Override
        public void sendCMBondStateChangedToApp(String btAddress, int type, int state) {
            getInstance().logging(TAG,"CMListener::sendCMBondStateChangedToApp() BTAddress = " + btAddress + "type = " + type + " state = " + state);
            Bundle bundle = new Bundle();
            bundle.putString("BTAddress", btAddress);
            bundle.putInt("type", type);
            bundle.putInt("state", state);

            sendCMBountStateToApp(mCMBondStateChangedSetupListener, bundle);
            sendCMBountStateToApp(mCMBondStateChangedSetupListener2, bundle);
        }

        // Uses what 100 and does nothing for a null handler.
        private void sendCMBountStateToApp(Handler handler, Bundle bundle) {
            if (handler != null) {
                Message msg = Message.obtain(handler, 100);
                msg.setData(bundle);
                msg.sendToTarget();
            }

        }

        @Override
        public void sendCMScanFinishedToApp(String value) {
            Log.d(TAG, "sendCMScanFinishedToApp()");
            if (mCMScanFinishedSetupListener != null) {
                Message msg = Message.obtain(mCMScanFinishedSetupListener, 3001);
                msg.sendToTarget();
            }
        }

        @Override
        public void setInstallingState(String packageName, int state) throws RemoteException {
            Log.d(TAG, "setInstallingState() called from HostManager backend app");
            if (null != mInstallHandler) {
                Message msg = Message.obtain(mInstallHandler, 1982);
                Bundle bundle = new Bundle();
                bundle.putString("hPackageName", packageName);
                bundle.putInt("state", state);
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "mInstallHandler is null, can't call setInstallingState()");
            }
        }

        @Override
        public void packageInstalled(String packageName, int returnCode) throws RemoteException {
            Log.d(TAG, "packageInstalled() called from HostManager backend with package:"
                    + packageName + " installStatus:" + returnCode);
            if (null != mInstallHandler) {
                Message msg = Message.obtain(mInstallHandler, 1981);
                Bundle bundle = new Bundle();
                bundle.putString("hPackageName", packageName);
                bundle.putInt("returnCode", returnCode);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }

        @Override
        public void setFileTransferId(String filePath, int id) throws RemoteException {
            Log.d(TAG, "setFileTransferId(" + filePath + "," + id + ")");
            if (mInstallHandler != null) {
                Message msg = Message.obtain(mInstallHandler, 1984);
                Bundle bundle = new Bundle();
                bundle.putString("filePath", filePath);
                bundle.putInt("id", id);
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "installHandler is null");
            }
        }

        @Override
        public void setConnectedState(int state) throws RemoteException {
            if (null != mInstallHandler) {
                Message.obtain(mInstallHandler, 1983, state, -1)
                        .sendToTarget();
            } else {
                Log.d(TAG, "mInstallHandler is null, can't call setConnectedState()");
            }
        }

        @Override
        public void handleFileTransferComplete(int transferId)
                throws RemoteException {
            if (mInstallHandler != null) {
                Message.obtain(mInstallHandler, 1985, transferId)
                        .sendToTarget();
            }
        }

        @Override
        public void createInstallStateObject(String filePath, String packageName) throws RemoteException {
            Log.d(TAG, "setConsumerAppFilePath(" + filePath + "," + packageName + ")");
            if (mInstallHandler != null) {
                Message msg = Message.obtain(mInstallHandler, 1986);
                Bundle b = new Bundle();
                b.putString("hPackageName", filePath);
                b.putString("filePath", packageName);
                msg.setData(b);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "installHandler is null");
            }
        }

        @Override
        public void sendMultipleUninstallResult(String[] successList,
                                                String[] failureList) throws RemoteException {
            if (null != mUninstallListener) {
                Message msg = Message.obtain(mUninstallListener, 9201);
                Bundle bundle = new Bundle();
                bundle.putStringArray("successList", successList);
                bundle.putStringArray("failureList", failureList);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }

        @Override
        public void onSystemRestoreReady() throws RemoteException {
            Log.d(TAG, "onSystemRestoreReady");
        }

        @Override
        public void onRestoreProgressUpdate(String desc, int progress, int stage, int appCount, int appNumber) throws RemoteException {
            Log.d(TAG, "onRestoreProgressUpdate");
            if (mRestoreHandler != null) {
                Message msg = Message.obtain(mRestoreHandler, 4098);
                Bundle bundle = new Bundle();
                bundle.putString("desc", desc);
                bundle.putInt("progress", progress);
                bundle.putInt("stage", stage);
                bundle.putInt("app_count", appCount);
                bundle.putInt("app_number", appNumber);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }

        @Override
        public void onSystemRestoreComplete() throws RemoteException {
            Log.d(TAG, "onSystemRestoreComplete");
            if (mRestoreHandler != null) {
                Message.obtain(mRestoreHandler, 4099).sendToTarget();
            }
            AppRatingSettings.addCount(HostManagerApplication.getAppContext(), 2, true);
        }

        @Override
        public void onGetWearableStatus(List<DeviceInfo> devices)
                throws RemoteException {
        }

        @Override
        public void onClockUninstallResultReceived(String id, String bPackageName, int reason) throws RemoteException {
            Log.d(TAG, "onClockUninstallResultReceived -- reson : "
                    + reason + ", bPackageName: " + bPackageName);
            if (reason == 1) {
                Message msg = Message.obtain();
                msg.what = 1990;
                msg.obj = bPackageName;
                if (mUninstallHandler != null) {
                    mUninstallHandler.sendMessage(msg);
                } else {
                    Log.d(TAG, "mUninstallHandler is null");
                }
            } else if (reason == 3) {
                Message msg = Message.obtain();
                msg.what = 1998;
                msg.obj = bPackageName;
                if (mUninstallHandler != null) {
                    mUninstallHandler.sendMessage(msg);
                } else {
                    Log.d(TAG, "mUninstallHandler is null");
                }
            } else if (reason == 2) {
                Message msg = Message.obtain();
                msg.what = 1991;
                if (mUninstallHandler != null) {
                    mUninstallHandler.sendMessage(msg);
                } else {
                    Log.d(TAG, "mUninstallHandler is null");
                }
            }
        }

        @Override
        public void onWatchFacesUninstallResultReceived(String id, String bPackageName, int reason) throws RemoteException {
            Log.d(TAG, "onWatchFacesUninstallResultReceived -- reason : "
                    + reason + ", bPackageName: " + bPackageName);
            if (reason == 1) {
                Message msg = Message.obtain();
                msg.what = 2001;
                msg.obj = bPackageName;
                if (mUninstallHandler != null) {
                    mUninstallHandler.sendMessage(msg);
                } else {
                    Log.d(TAG, "mUninstallHandler is null");
                }
            } else if (reason == 2) {
                Message msg = Message.obtain();
                msg.what = 2002;
                if (mUninstallHandler != null) {
                    mUninstallHandler.sendMessage(msg);
                } else {
                    Log.d(TAG, "mUninstallHandler is null");
                }
            }
        }

        @Override
        public void onWappUninstallResultReceived(String id, String bPackageName, int reason) throws RemoteException {
            Log.d(TAG, "onWappsUninstallResultReceived -- reson : "
                    + reason + ", bPackageName: " + bPackageName);
            if (reason == 1) {
                Message msg = Message.obtain();
                msg.what = 1992;
                msg.obj = bPackageName;
                if (mUninstallHandler != null) {
                    mUninstallHandler.sendMessage(msg);
                } else {
                    Log.d(TAG, "mUninstallHandler is null");
                }
            } else if (reason == 3) {
                Message msg = Message.obtain();
                msg.what = 1998;
                msg.obj = bPackageName;
                if (mUninstallHandler != null) {
                    mUninstallHandler.sendMessage(msg);
                } else {
                    Log.d(TAG, "mUninstallHandler is null");
                }
            } else if (reason == 2) {
                Message msg = Message.obtain();
                msg.what = 1993;
                if (mUninstallHandler != null) {
                    mUninstallHandler.sendMessage(msg);
                } else {
                    Log.d(TAG, "mUninstallHandler is null");
                }
            }
        }

        @Override
        public void onWearableAppUninstallResultReceived(String id, String bPackageName, int groupType, int reason) throws RemoteException {
            Log.d(TAG, "onWearableAppUninstallResultReceived(" + bPackageName + ", " + groupType + ", " + reason + ")");
            Message msg = Message.obtain();
            msg.obj = bPackageName;
            switch (groupType) {
                case 2:
                    switch (reason) {
                        case 1:
                            msg.what = 1990;
                            break;
                        case 2:
                            msg.what = 1991;
                            break;
                        case 3:
                            msg.what = 1998;
                            break;
                        default:
                            msg.what = 1991;
                            break;
                    }
                    break;
                case 3:
                    switch (reason) {
                        case 1:
                            msg.what = 1992;
                            break;
                        case 2:
                            msg.what = 1993;
                            break;
                        case 3:
                            msg.what = 1998;
                            break;
                        default:
                            msg.what = 1993;
                            break;
                    }
                    if (mUninstallWappHandler != null) {
                        // Message.obtain(msg) copies what and obj, so the group handler and
                        // mUninstallHandler each get a separate Message with the same content.
                        mUninstallWappHandler.sendMessage(Message.obtain(msg));
                    } else {
                        Log.d(TAG, "mUninstallWappHandler is null; " +
                                "can not update uninstall progress UI.");
                    }
                    break;
                case 4:
                    switch (reason) {
                        case 1:
                            msg.what = 1994;
                            break;
                        case 2:
                            msg.what = 1995;
                            break;
                        case 3:
                            msg.what = 1998;
                            break;
                        default:
                            msg.what = 1995;
                            break;
                    }
                    if (mUninstallFontHandler != null) {
                        mUninstallFontHandler.sendMessage(Message.obtain(msg));
                    } else {
                        Log.d(TAG, "mUninstallFontHandler is null; can not update uninstall progress UI.");
                    }
                    break;
                case 5:
                    switch (reason) {
                        case 1:
                            msg.what = 1996;
                            break;
                        case 2:
                            msg.what = 1997;
                            break;
                        case 3:
                            msg.what = 1998;
                            break;
                        default:
                            msg.what = 1997;
                            break;
                    }
                    break;
                case 6:
                    switch (reason) {
                        case 1:
                            msg.what = 1999;
                            break;
                        case 2:
                            msg.what = 2000;
                            break;
                        case 3:
                            msg.what = 1998;
                            break;
                        default:
                            msg.what = 2000;
                            break;
                    }
                    if (mUninstallIMEHandler != null) {
                        mUninstallIMEHandler.sendMessage(Message.obtain(msg));
                    } else {
                        Log.d(TAG, "mUninstallIMEHandler is null; can not update uninstall progress UI.");
                    }
                    break;
                default:
                    // 1989 marks an unknown group. It is never sent, and the check below only logs
                    // it.
                    msg.what = 1989;
                    break;
            }
            if (msg.what != 1989) {
                Log.d(TAG, "onWearableAppUninstallResultReceived() - send msg.what : " + msg.what);
                if (mUninstallHandler != null) {
                    mUninstallHandler.sendMessage(msg);
                } else {
                    Log.d(TAG, "mUninstallHandler is null; can not update uninstall progress UI.");
                }
            } else {
                Log.d(TAG, "Uninstalled package-group could not be determined.");
            }
        }

        @Override
        public void showUnknownSourceInstallDialog(String packageName, String deviceId) throws RemoteException {
            Log.d(TAG, "showUnknownSourceInstallDialog() request received");
            // Starts the dialog from the application context. FLAG_ACTIVITY_NEW_TASK is needed
            // when starting from a non-Activity context, and the exclude flag keeps the dialog out
            // of the recents list.
            Intent intent = new Intent(HostManagerApplication.getAppContext(), UnknownSourceInstallDialog.class);
            intent.putExtra("h_packageName", packageName);
            intent.putExtra("deviceID", deviceId);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
            HostManagerApplication.getAppContext().startActivity(intent);
        }

        @Override
        public void onWearableLocationResultReceived(int code, double latitude, double longitude, long timestamp, String address) {
            Log.d(TAG, "onWearableLocationResultReceived: " + code + ", lat/long: " + latitude + "/" + longitude);
            if (mLocationHandler != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("RESULT", code);
                bundle.putDouble("LATITUDE", latitude);
                bundle.putDouble("LONGITUDE", longitude);
                bundle.putLong("TIME", timestamp);
                bundle.putString("ADDRESS", address);
                Message msg = Message.obtain();
                msg.what = 6000;
                msg.setData(bundle);
                mLocationHandler.sendMessage(msg);
            } else {
                Log.d(TAG, "mLocationHandler is null");
            }
        }

        @Override
        public void showNotiTickerToApp(boolean data) throws RemoteException {
            Log.d(TAG, "[App]showNotiTickerToApp() request received");
            // Message.obtain(handler) leaves what at 0, so the ticker handler gets only the "data"
            // boolean in the bundle.
            Handler handler = mNotiTickerListener;
            Bundle bundle = new Bundle();
            bundle.putBoolean("data", data);

            Log.d(TAG, "mNotiTickerListener = " + String.valueOf(mNotiTickerListener));

            if (handler != null) {
                Message msg = Message.obtain(handler);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }

        @Override
        public void sendSOSContactsPrefToApp(List<String> sosContactsName, List<String> sosContactsNumber, List<String> sosContactsId) {
            Log.d(TAG, "sendSOSContactsPrefToApp" + sosContactsName + " " + sosContactsNumber);

            if (sosContactsName == null || sosContactsNumber == null || sosContactsId == null) {
                Log.d(TAG, "sosContactsList is null");
            } else {
                Log.d(TAG, "sosContactsList size is: " + sosContactsName.size() + " , " + sosContactsNumber.size());
            }
            // The bundle is filled even when the lists are null, and the null lists are stored as
            // they are. Receivers see null lists when the wearable sent none.
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("sosname", (ArrayList<String>) sosContactsName);
            bundle.putStringArrayList("sosnumber", (ArrayList<String>) sosContactsNumber);
            bundle.putStringArrayList("soscontactid", (ArrayList<String>) sosContactsId);

            Log.d(TAG, "mSOSContactsListListener = " + String.valueOf(mSOSContactsListListener));

            if (mSOSContactsListListener != null) {
                Log.d(TAG, "sending sosContactsList");
                Message msg = Message.obtain(mSOSContactsListListener);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }

        @Override
        public void onGearAppsForYouInfo(boolean refreshList) throws RemoteException {
            Log.d(TAG, " onGearAppsForYouInfo() refresh:" + refreshList);
            if (syncGearAppsForYouInfoListener != null) {
                Log.d(TAG, " onGearAppsForYouInfo() listener PRESENT");
                // what 100 equals REFRESH_APPS_WHAT. The boolean travels boxed in msg.obj.
                Message msg = syncGearAppsForYouInfoListener.obtainMessage(100, refreshList);
                syncGearAppsForYouInfoListener.sendMessage(msg);
            } else {
                Log.d(TAG, " onGearAppsForYouInfo() listener NULL");
            }
        }

        @Override
        public void onGearAppsInstall(String packageName) throws RemoteException {
            Log.d(TAG, " onGearAppsInstall() installedPackageName:" + packageName);
            if (syncAppSuggestion != null) {
                Log.d(TAG, " onGearAppsInstall() listener PRESENT");
                // what 102 equals APP_INSTALL_WHAT, with the installed package name in obj.
                Message msg = syncAppSuggestion.obtainMessage(102, packageName);
                syncAppSuggestion.sendMessage(msg);
            } else {
                Log.d(TAG, " onGearAppsInstall() listener NULL");
            }
        }

        @Override
        public void onGearWatchFaceInfo(boolean refreshList) throws RemoteException {
            Log.d(TAG, " onGearWatchFaceInfo() refresh:" + refreshList);
            if (syncGearWatchFaceInfoListener != null) {
                Log.d(TAG, " onGearWatchFaceInfo() listener PRESENT");
                // Uses the same what 100 as onGearAppsForYouInfo, but a separate handler, so the
                // two screens do not see each other's refreshes.
                Message msg = syncGearWatchFaceInfoListener.obtainMessage(100, refreshList);
                syncGearWatchFaceInfoListener.sendMessage(msg);
            } else {
                Log.d(TAG, " onGearWatchFaceInfo() listener NULL");
            }
        }

        @Override
        public void onAppSyncInfo(boolean openwebStore) throws RemoteException {
            Log.d(TAG, " onAppSyncInfo() openwebStore:" + openwebStore);
            if (syncAppsyncCompletedInfoListener != null) {
                Log.d(TAG, " onAppSyncInfo() listener PRESENT");
                // what 101 equals APP_SYNC_WHAT. openwebStore travels boxed in obj.
                Message msg = syncAppsyncCompletedInfoListener.obtainMessage(101, openwebStore);
                syncAppsyncCompletedInfoListener.sendMessage(msg);
            } else {
                Log.d(TAG, " onAppSyncInfo() listener NULL");
            }
        }

        @Override
        public void setWidgetStressValue(String data) {
            Log.d(TAG, " setWidgetStressValue() isWidgetStressPresent: " + data);
            // Writes the value straight to a local preference ("widgets_app_pref" /
            // "is_stress_widget"). No handler is involved, so screens read it when they next load.
            HostManagerUtils.putPrefString(HostManagerApplication.getAppContext(),
                    "widgets_app_pref", "is_stress_widget", data);
        }

        @Override
        public void sendUpdateForWidgetsMenu(boolean data) {
            Log.d(TAG, " sendUpdateForWidgetsMenu() value: " + data);
            if (mWidgetVisibilityUpdateHandler != null) {
                if (data) {
                    // true sends empty what 1 and false sends what 0.
                    mWidgetVisibilityUpdateHandler.sendEmptyMessage(1);
                } else {
                    mWidgetVisibilityUpdateHandler.sendEmptyMessage(0);
                }
            } else {
                Log.d(TAG, "mWidgetVisibilityUpdateHandler is null!!");
            }
        }

        @Override
        public void sendOperatorInfoToAppForTest() {
            if (mESimActivationListener == null) {

            }
        }

        @Override
        public void sendSimChangeEventToApp() {
            Log.d(TAG, "sendSimChangeEventToApp()");
            if (mESimActivationListener == null) {
                Log.e(TAG, "mESimActivationListener is null.");
            }
        }

        @Override
        public void sendChangeSubscriptionToApp(Bundle data) {
            sendESimActivationData(6103, data);
        }

        @Override
        public void sendCheckEligibleOnlyToApp() {
        }

        @Override
        public void sendOperatorInfoToApp(Bundle data) {
            sendESimActivationData(6101, data);
        }

        @Override
        public void sendStartSubscriptionToApp(Bundle data) {
            sendESimActivationData(6103, data);
        }

        @Override
        public void sendServiceStatusToApp(Bundle data) {
            sendESimActivationData(6105, data);
        }

        // the eSIM manager's answers that the screens wait for, with their data
        private void sendESimActivationData(int messageID, Bundle data) {
            // The service's bundle is attached unchanged. A null listener drops the event after
            // logging.
            Log.d(TAG, "sendESimActivationData() message ID = " + messageID + ", mESimActivationListener =" + String.valueOf(mESimActivationListener));
            if (mESimActivationListener != null) {
                Message msg = Message.obtain(mESimActivationListener, messageID);
                msg.setData(data);
                msg.sendToTarget();
            }
        }

        @Override
        public void sendRefreshPushTokenResponseToApp() {
        }

        @Override
        public void onUpdateBadgeRecevied(int applicationCount, String softwareVersion) throws RemoteException {
            // Only the count is forwarded, boxed in obj with what 0. softwareVersion appears only
            // in the log.
            Log.d(TAG, "onUpdateBadgeRecevied : [Count:" + applicationCount + "]result:"
                    + softwareVersion + "]");
            if (mUpdateBadgeHandler != null) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = applicationCount;
                if (mUpdateBadgeHandler != null) {
                    mUpdateBadgeHandler.sendMessage(msg);
                } else {
                    Log.d(TAG, "mUninstallHandler is null");
                }
            }
        }

        @Override
        public void onUpdateFOTABadgeCount(int badgeCount) throws RemoteException {
            Log.d(TAG, "onUpdateFOTABadgeCount : [badgeCount:" + badgeCount + "]");
            // Sends what 0 with the count boxed in obj, or nothing when no FOTA badge handler is
            // set.
            if (mUpdateFOTABadgeCountHandler != null) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = badgeCount;
                mUpdateFOTABadgeCountHandler.sendMessage(msg);
            }
        }

        @Override
        public void sendConnectionMessageToApp(String deviceId, String tag,
                                               int state, int error, int messageType, String message, String data1, String data2) throws RemoteException {

        }

        @Override
        public int getUsingModileNetworkStatus() throws RemoteException {
            return HostManagerUtils.getUsingModileNetworkStatus(HostManagerApplication.getAppContext());
        }


        @Override
        public void onCloudBNRInfo(List<CloudBackupInfo> list, CloudBackupInfo recentInfo) {
            Log.d(TAG, "onCloudBNRInfo mRestoreHandler : " + String.valueOf(mRestoreHandler));
            Log.i(TAG, "backupList: " + list + "\nbackupToRestore: " + recentInfo);

            if (mRestoreHandler != null) {
                Message msg = Message.obtain(mRestoreHandler);
                msg.what = 4100;

                Bundle data = new Bundle();
                // The incoming List is copied into an ArrayList because
                // Bundle.putParcelableArrayList accepts only ArrayList. what 4100 equals
                // SCLOUD_DATA_RECEIVED.
                ArrayList<CloudBackupInfo> arrayList = new ArrayList<>(list);

                data.putParcelableArrayList("list", arrayList);
                data.putParcelable("backupToRestore", recentInfo);
                msg.setData(data);

                msg.sendToTarget();
                Log.i(TAG, "Message sending is successful.");
            }
        }


        @Override
        public void onCloudBNRFinished(int backupOrRestore, boolean result, int error) {
            Log.d(TAG, "onCloudBNRFinished");

            if (mRestoreHandler != null) {
                // Sends only what 2. backupOrRestore, result and error are not forwarded, so the
                // handler learns only that the operation finished.
                Message msg = Message.obtain(mRestoreHandler);
                msg.what = 2;
                msg.sendToTarget();
            }
        }

        @Override
        public void onSHealthSupportInfo(Bundle info) throws RemoteException {

        }

        @Override
        public void onSpecialAppInstallStatus(Bundle status) throws RemoteException {

        }

        @Override
        public void reservedListener01() {

        }
    };

    /**
     * The shared static slot is declared in the base class and may hold a different subtype. When
     * it does, the instanceof check replaces it with a new HostManagerInterface. The second check
     * under the class lock stops two threads from each creating an instance.
     */
    public static HostManagerInterface getInstance() {
        if (mHostManagerInterface == null || !(mHostManagerInterface instanceof HostManagerInterface)) {
            synchronized (HostManagerInterface.class) {
                if (mHostManagerInterface == null || !(mHostManagerInterface instanceof HostManagerInterface)) {
                    mHostManagerInterface = new HostManagerInterface();
                }
            }
        }
        return (HostManagerInterface) mHostManagerInterface;

    }

    public boolean backupWearable(String deviceID, String destDIr, int profile) {

        try {
            // Returns the service's answer. A RemoteException is printed and turns into false.
            return mIUHostManager.backupWearable(deviceID, destDIr, profile);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean installApp(String deviceId, String appPath, int from) {
        // Returns true in every case, including when the service is unbound and nothing was sent,
        // so the return value does not report whether the request reached the service.
        Log.d(TAG, ": installApp()" + deviceId + " ,apppath:" + appPath);
        try {
            if (mIUHostManager != null) {
                mIUHostManager.installApp(deviceId, appPath, from);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean uninstallApp(String deviceId, String packageName, int from) {
        // Like installApp, this returns true whatever happens to the remote call.
        Log.d(TAG, ": uninstallApp()" + deviceId + " ,packageName" + packageName + ", from=" + from);
        try {
            mIUHostManager.uninstallApp(deviceId, packageName, from);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    public void uninstallApps(String deviceId, List<String> packageNames, int from) {
        try {
            Log.d(TAG, "uninstallApps");
            mIUHostManager.uninstallApps(deviceId, packageNames, from);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public boolean reinstallApp(int hostUpdateReinstallRequest, String wgtPath) {
        // Starts at false and changes only when the bound service answers, so both an unbound
        // service and a remote failure give false.
        Log.d(TAG, ": reinstallApp()");
        boolean result = false;
        try {
            if (mIUHostManager != null) {
                result = mIUHostManager.reinstallApp(hostUpdateReinstallRequest, wgtPath);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.d(TAG, "Reinstall request coundn't be sent to HostManager");
        }

        return result;
    }

    /* about Tizen Application */
    public boolean uninstallWatchFace(String deviceId, String packageName, String clockType) {
        Log.d(TAG, ": uninstallWatchFace() : " + deviceId + " ,packageName : " + packageName + " ,clockType : " + clockType);
        try {
            mIUHostManager.uninstallWatchFace(deviceId, packageName, clockType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    public void removeInstallingTizenApp(String fileName) {
        Log.d(TAG, ": removeInstallingTizenApp()");
        try {
            mIUHostManager.removeInstallingTizenApp(fileName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the remote call fails.
     */
    public long getInstallingTizenTimeStamp(String fileName) {
        Log.d(TAG, ": getInstallingTizenTimeStamp()");
        try {
            return mIUHostManager.getInstallingTizenTimeStamp(fileName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void installTizenAppWithId(String appId, String wgtFilePath, int transperantMode) {
        Log.d(TAG, ": installTizenApp() : wgtFilePath : " + wgtFilePath + " ,from : " + transperantMode);
        try {
            mIUHostManager.installTizenAppWithId(appId, wgtFilePath, transperantMode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /* Support get battery and internal storage memory status */

    public DeviceInfo getHostStatus() {
        // Status getters such as this one return null both when the service is unbound and when
        // the call throws. A NullPointerException raised during the call is caught too.
        Log.i(TAG, "ST::getHostStatus()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getHostStatus();
            } else {
                Log.e(TAG, "ST::getHostStatus::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DeviceInfo getWearableStatus(String deviceID) {
        Log.i(TAG, "ST::getWearableStatus()::deviceID=" + deviceID);
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getWearableStatus(deviceID);
            } else {
                Log.e(TAG, "ST::getWearableStatus::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<DeviceInfo> getAllWearableStatus() {
        Log.i(TAG, "ST::getAllWearableStatus()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getAllWearableStatus();
            } else {
                Log.e(TAG, "ST::getAllWearableStatus::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The boolean getters from here to sendWearableRamCleanNow return the service's answer, or
     * false when it is unbound or the call fails.
     */
    public boolean getSOSInfo(String deviceID, String sendFile) {
        Log.i(TAG, "ST::getSOSInfo()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getSOSInfo(deviceID, sendFile);
            } else {
                Log.e(TAG, "ST::getSOSInfo::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean getWearableInfo() {
        Log.i(TAG, "ST::getWearableInfo()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getWearableInfo();
            } else {
                Log.e(TAG, "ST::getWearableInfo::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void initSmp(boolean isQMode) {
        Log.i(TAG, "ST::initSmp()");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.initSmp(isQMode);
            } else {
                Log.e(TAG, "ST::getWearableInfo::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks HostManager for the battery information of the given device for its card.
     */
    public boolean getBatteryInfoForCard(String deviceId) {
        Log.d(TAG, " inside getbatteryInfoForCard()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getBatteryInfoForCard(deviceId);
            } else {
                Log.e(TAG, "ST::getBatteryInfoForCard::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Battery usage info
    public boolean getWearableBatteryUsageInfo() {
        Log.i(TAG, "ST::getWearableBatteryUsageInfo()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getWearableBatteryUsageInfo();
            } else {
                Log.e(TAG, "ST::getWearableBatteryUsageInfo::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Storage usage info
    public boolean getWearableAppPackageSize(String fromBuild) {
        Log.i(TAG, "ST::getWearableAppPackageSize() : " + fromBuild);
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getWearableAppPackageSize(fromBuild);
            } else {
                Log.e(TAG, "ST::getWearableAppPackageSize::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Ram usage info
    public boolean getWearableRamUsageInfo() {
        Log.i(TAG, "ST::getWearableRamUsageInfo()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getWearableRamUsageInfo();
            } else {
                Log.e(TAG, "ST::getWearableRamUsageInfo::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Smart Manager
    public boolean getWearableSmartManagerInfo() {
        Log.i(TAG, "ST::getWearableSmartManagerInfo()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getWearableSmartManagerInfo();
            } else {
                Log.e(TAG, "ST::getWearableSmartManagerInfo::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Smart Manager
    public boolean sendWearableStorageCleanNow() {
        Log.i(TAG, "ST::sendWearableStorageCleanNow()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.sendWearableStorageCleanNow();
            } else {
                Log.e(TAG, "ST::sendWearableStorageCleanNow::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Smart Manager
    public boolean sendWearableRamCleanNow(List<String> result) {
        Log.i(TAG, "ST::sendWearableRamCleanNow()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.sendWearableRamCleanNow(result);
            } else {
                Log.e(TAG, "ST::sendWearableRamCleanNow::mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The setup getters below return the service's result, cast to ArrayList where the signature
     * needs one. They return null when the service is unbound or the call fails, so callers must
     * check for null.
     */
    public SettingsSetup getSettingsSetup(String deviceID) {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getSettingsSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList<ClocksSetup> getClocksSetup(String deviceID) {

        try {
            if (mIUHostManager != null) {
                return (ArrayList<ClocksSetup>) mIUHostManager.getClocksSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    // clocks order setup
    public ArrayList<ClocksOrderSetup> getClocksOrderSetup(String deviceID) {

        try {
            if (mIUHostManager != null) {
                return (ArrayList<ClocksOrderSetup>) mIUHostManager.getClocksOrderSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    // hidden clocks order setup
    public ArrayList<ClocksOrderSetup> getHiddenClocksOrderSetup(String deviceID) {

        try {
            if (mIUHostManager != null) {
                return (ArrayList<ClocksOrderSetup>) mIUHostManager.getHiddenClocksOrderSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void recoveryClocksSetupList(String deviceID) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.recoveryClocksSetupList(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * No null check on the service. An unbound service raises NullPointerException, which the
     * catch turns into null like any other failure.
     */
    public String getDefaultClockPkgName(String deviceID) {

        try {
            return mIUHostManager.getDefaultClockPkgName(deviceID);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getDefaultPDgClassName() {

        try {
            return mIUHostManager.getDefaultPDClassName();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Calling this while unbound does nothing: the NullPointerException is caught and printed.
     */
    public void setSettingsSetup(String deviceID, String key, String value) {

        try {
            mIUHostManager.setSettingsSetup(deviceID, key, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<MyWidgetsSetup> getMyWidgetsSetup(String deviceID) {
        Log.d(TAG, "getMyWidgetsSetup deviceID: " + deviceID);
        try {
            if (mIUHostManager != null) {
                return (ArrayList<MyWidgetsSetup>) mIUHostManager.getMyWidgetsSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList<WidgetOrderList> getMyWidgetOrder(String deviceID) {
        try {
            if (mIUHostManager != null) {
                return (ArrayList<WidgetOrderList>) mIUHostManager.getMyWidgetOrder(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList<MyAppsSetup> getMyAppsSetup(String deviceID) {
        try {
            if (mIUHostManager != null) {
                // A copy, as a reply from another process is: the screens add their own rows to it
                ArrayList<MyAppsSetup> apps = mIUHostManager.getMyAppsSetup(deviceID);
                return apps != null ? new ArrayList<>(apps) : null;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    public ArrayList<FontsSetup> getFontsSetup(String deviceID) {

        try {
            if (mIUHostManager != null) {
                return (ArrayList<FontsSetup>) mIUHostManager.getFontsSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    public ArrayList<TTSSetup> getTTSSetup(String deviceID) {

        try {
            if (mIUHostManager != null) {
                return (ArrayList<TTSSetup>) mIUHostManager.getTTSSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    public ArrayList<IMESetup> getIMESetup(String deviceID) {

        try {
            if (mIUHostManager != null) {
                return (ArrayList<IMESetup>) mIUHostManager.getIMESetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    public ArrayList<AppsOrderSetup> getAppsOrderSetup(String deviceID) {

        try {
            if (mIUHostManager != null) {
                return (ArrayList<AppsOrderSetup>) mIUHostManager.getAppsOrderSetup(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void getClockDateString(String deviceID) {
        Log.d(TAG, "(App)HostManagerInterface.java::getClockDateString()");
        // Asks the wearable for the date string by sending 1301 with no data. The call is deferred
        // if the service is not bound yet.
        sendJSONDataFromApp(deviceID, 1301, null);
    }

    public void setClocksSetup(String deviceID, ArrayList<ClocksSetup> listClockSetup, String clockData, boolean bClockDataSend) {
        try {
            Log.d(TAG, "(App)HostManagerInterface.java::setClocksSetup()");
            // The list is stored through the service first. Only when bClockDataSend is false is
            // clockData also sent as 1302. If the first call throws, the JSON send is skipped as
            // well.
            mIUHostManager.setClocksSetup(deviceID, listClockSetup, clockData);
            if (!bClockDataSend) {
                sendJSONDataFromApp(deviceID, 1302, clockData);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    // clocks order setup
    public void setClocksOrderSetup(String deviceID, ArrayList<ClocksOrderSetup> setup) {
        try {
            Log.d(TAG, "(App)HostManagerInterface.java::setClocksOrderSetup()");
            mIUHostManager.setClocksOrderSetup(deviceID, setup);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The overload that takes both lists uses the service's setClocksOrderSetup2, so visible and
     * hidden orders are saved in one call.
     */
    public void setClocksOrderSetup(String deviceID, List<ClocksOrderSetup> visibleList,
                                    List<ClocksOrderSetup> hiddenList) {
        try {
            if (mIUHostManager != null) {
                Log.d(TAG, "(App)HostManagerInterface.java::setClocksOrderSetup()2");
                mIUHostManager.setClocksOrderSetup2(deviceID, visibleList, hiddenList);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    public void setMyAppsSetup(String deviceID, ArrayList<MyAppsSetup> setup) {
        try {
            Log.d(TAG, "(App)HostManagerInterface.java::setMyAppsSetup()");
            mIUHostManager.setMyAppsSetup(deviceID, setup);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setAppsOrderSetup(String deviceID, ArrayList<AppsOrderSetup> setup) {
        try {
            Log.d(TAG, "(App)HostManagerInterface.java::setAppsOrderSetup()");
            mIUHostManager.setAppsOrderSetup(deviceID, setup);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setHideAppsInMyAppSetup(String deviceID, ArrayList<HideAppsSetup> setup) {

        try {
            Log.d(TAG, "(App)HostManagerInterface.java::setHideAppsInMyAppSetup()");
            mIUHostManager.setHideAppsInMyAppSetup(deviceID, setup);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void orderMyAppsSetupData(String deviceID, boolean isOrderByGearO) {

        try {
            Log.d(TAG, "(App)HostManagerInterface.java::orderMyAppsSetupData()");
            mIUHostManager.orderMyAppsSetupData(deviceID, isOrderByGearO);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setWidgetsOrderSetup(String deviceID, ArrayList<WidgetOrderList> widgetsSetup) {
        try {
            Log.d(TAG, "(App)HostManagerInterface.java::setWidgetsOrderSetup()");
            mIUHostManager.setWidgetsOrderSetup(deviceID, widgetsSetup);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

	/**
	 * The plain setters below each replace one delivery slot. Passing null stops delivery for that
	 * slot, and no previous value is kept.
	 */
	public void setSettingHandler(Handler h) {
		Log.d(TAG, "setSettingHandler = " + h);
		mSettingListener = h;
	}

	public void setUPSHandlerListener(Handler h) {
		Log.d(TAG, "setUPSHandlerListener = " + h);
		mUPSHandlerListener = h;
	}

	public void setWatchFaceChangedHandler(Handler h) {
		Log.d(TAG, "setWatchFaceChangedHandler = " + h);
		watchFaceChangedHandler = h;
	}

    /**
     * Called by the listener for clock IDs 1003 to 1009 and callable from outside. It sends an
     * empty Message with messageID as what.
     */
    public void notifyWatchfaceChanged(int messageID) {
        Log.d(TAG, "notifyWatchfaceChanged: ");
        if (watchFaceChangedHandler != null) {
            Log.d(TAG, "notifyWatchfaceChanged: notifying to handler!");
            Message msg = Message.obtain(watchFaceChangedHandler, messageID);
            msg.sendToTarget();
        }
    }

	public void setUpsModeOnOffResponseListener(Handler h) {
		Log.d(TAG, "setUpsModeOnOffResponseListener = " + h);
		mUpsOnOffResponseListener = h;
	}

	public void setBackupHandlerListener(Handler h) {
		Log.d(TAG, "mBackupListener = " + h);
		mBackupRestoreListener = h;
	}

	public void setRestoreHandlerListener(Handler h) {
		Log.d(TAG, "mRestoreListener = " + h);
		mRestoreListener = h;
	}

	public void setESimActivationSetupListener(Handler h) {
		Log.d(TAG, "mESimActivationListener = " + h);
		mESimActivationListener = h;
	}

	public void setMainActivitySetupListener(Handler h) {
		Log.d(TAG, "mMainActivitySetupListener = " + h);
		mMainActivitySetupListener = h;
	}

	public void setPairedDeviceSetupListener(Handler h) {
		Log.d(TAG, "SCS::UI::setPairedDeviceSetupListener = " + h);
		mPairedDeviceSetupListener = h;
	}

	public void setCMBondStateChangedSetupListener2(Handler h) {
		Log.d(TAG, "setCMScanFinishedSetupListener2 = " + h);
		mCMBondStateChangedSetupListener2 = h;
	}

	public void setCMBondStateChangedSetupListener(Handler h) {
		Log.d(TAG, "setCMScanFinishedSetupListener = " + h);
		mCMBondStateChangedSetupListener = h;
	}

	public void setCMScanFinishedSetupListener(Handler h) {
		Log.d(TAG, "setCMScanFinishedSetupListener = " + h);
		mCMScanFinishedSetupListener = h;
	}

	public void setCMDeviceScanResultSetupListener(Handler h) {
		Log.d(TAG, "setCMDeviceScanResultSetupListener = " + h);
		mCMDeviceScanResultSetupListener = h;
	}

	public void setControlRemotelyFMGSetupListener(Handler h) {
		Log.d(TAG, "mControlRemotelyFMGSetupListener = " + h);
		mControlRemotelyFMGSetupListener = h;
	}

	public void setFindMyWearableSetupListener(Handler h) {
		Log.d(TAG, "mFindMyWearableSetupListener = " + h);
		mFindMyWearableSetupListener = h;
	}

	public void setConnectionsGroupListener(Handler h) {
		Log.d(TAG, "mConnectionsGroupListener = " + h);
		mConnectionsGroupListener = h;
	}

	public void setClockSettingsMainListener(Handler h) {
		Log.d(TAG, "mClockSettingsMainListener = " + h);
		mClockSettingsMainListener = h;
	}

	public void setSmartManagerSetupListener(Handler h) {
		Log.d(TAG, "setSmartManagerSetupListener = " + h);
		mSmartManagerSetupListener = h;
	}

	public void setRamCleanedListener(Handler h) {
		Log.d(TAG, "setRamCleanedListener = " + h);
		mRamCleanedListener = h;
	}

	public void setRamUsageSetupListener(Handler h) {
		Log.d(TAG, "setRamUsageSetupListener = " + h);
		mRamUsageSetupListener = h;
	}

	public void setSmartManagerBatteryListener(Handler h) {
		Log.d(TAG, "setSmartManagerBatteryListener = " + h);
		mSmartManagerBatteryListener = h;
	}

	public void setBatteryUsageSetupListener(Handler h) {
		Log.d(TAG, "setBatteryUsageSetupListener = " + h);
		mBatteryUsageSetupListener = h;
	}

	public void setBatteryCardInfoListener(Handler h) {
		Log.d(TAG, "setBatteryCardInfoListener = " + h);
		mBatteryCardInfoListener = h;
	}

	public void setADTCheckListenerListener(Handler h) {
		Log.d(TAG, "mADTCheckListener = " + h);
		mADTCheckListener = h;
	}

	public void setSmartManagerBatteryDetailListener(Handler h) {
		Log.d(TAG, "setSmartManagerBatteryDetailListener = " + h);
		mSmartManagerBatteryDetailListener = h;
	}

	/**
	 * Clears the slot only if it still holds this same handler, so a screen being torn down cannot
	 * remove a handler that a newer screen has already registered.
	 */
	public void removeSmartManagerBatteryDetailListener(Handler h) {
		Log.d(TAG, "removeSmartManagerBatteryCardListener = " + h);
		if (mSmartManagerBatteryDetailListener == h) {
			Log.d(TAG, "removeSmartManagerBatteryCardListener removing");
			mSmartManagerBatteryDetailListener = null;
		}
	}

	public void setSmartManagerCardInfoListener(Handler h) {
		Log.d(TAG, "setSmartManagerCardInfoListener = " + h);
		mSmartManagerInfoListener = h;
	}

	/**
	 * Same identity check as removeSmartManagerBatteryDetailListener, so only the registering
	 * owner clears the card slot.
	 */
	public void removeSmartManagerCardInfoListener(Handler h) {
		Log.d(TAG, "removeSmartManagerCardInfoListener = " + h);
		if (mSmartManagerInfoListener == h) {
			Log.d(TAG, "removeSmartManagerCardInfoListener removing");
			mSmartManagerInfoListener = null;
		}
	}

	public void removeSmartManagerSetupListener(Handler h) {
		Log.d(TAG, "removeSmartManagerBatteryCardListener = " + h);
		if (mSmartManagerSetupListener == h) {
			Log.d(TAG, "removeSmartManagerBatteryCardListener removing");
			mSmartManagerSetupListener = null;
		}
	}

	public void setSettingsSetupListener(Handler h) {
		Log.d(TAG, "mSettingsSetupListener = " + h);
		mSettingsSetupListener = h;
	}

	public void setCallForwardingListener(Handler h) {
		Log.i(TAG, "mCallForwardingListener = " + h);
		mCallForwardingListener = h;
	}

	public void setIMESetupListener(Handler h) {
		Log.d(TAG, "mIMESetupListener = " + h);
		mIMESetupListener = h;
	}

	public void setFontsSetupListener(Handler h) {
		Log.d(TAG, "mFontsSetupListener = " + h);
		mFontsSetupListener = h;
	}

	public void setAppsPageListener(Handler h) {
		Log.d(TAG, "setAppsPageListener = " + h);
		mAppsPageListener = h;
	}

	public void setMainPageListener(Handler h) {
		Log.d(TAG, "setMainPageListener = " + h);
		mMainPageListener = h;
	}

	public void setUpListUpdateListener(Handler h) {
		Log.d(TAG, "mListUpdateHandler = " + h);
		mListUpdateListener = h;
	}

	public void setMyAppsSetupListener(Handler h) {
		Log.d(TAG, "mMyAppsSetupListener = " + h);
		mMyAppsSetupListener = h;
	}

	public void setClockPreviewUpdateListener(Handler h) {
		Log.d(TAG, "mClockPreviewUpdateListener = " + h);
		mClockPreviewUpdateListener = h;
	}

	public void setClockSetupListener(Handler h) {
		Log.d(TAG, "mClockSetupListener = " + h);
		mClockSetupListener = h;
	}

	public void setWatchFaceUninstallListener(Handler h) {
		Log.d(TAG, "setWatchFaceUninstallListener = " + h);
		mWatchFaceUninstallListener = h;
	}

	public void setDateStringListener(Handler h) {
		Log.d(TAG, "setDateStringListener = " + h);
		mSetDateStringListener = h;
	}

	public void setLocaleChagnedSetupListener(Handler h) {
		Log.d(TAG, "mLocaleChangedSetupListener = " + h);
		mLocaleChangedSetupListener = h;
	}

	public void setMyAppsXMLSetupListener(Handler h) {
		Log.d(TAG, "mMyAppsXMLSetupListener = " + h);
		mMyAppsXMLSetupListener = h;
	}

	public void setConnectListener(Handler h) {
		Log.d(TAG, "mConnectListener = " + h);
		mConnectListener = h;
	}

	public void setConnectSetupListener(Handler h) {
		Log.d(TAG, "mMainSetupListener");
		mConnectSetupListener = h;
	}

	public void setGetAppIconListener(Handler h) {
		Log.d(TAG, "setGetAppIconListener = " + h);
		mGetAppIconListener = h;
	}

	public void setGetWidgetIconListener(Handler h) {
		Log.d(TAG, "setGetWidgetIconListener = " + h);
		mGetWidgetIconListener = h;
	}

	public void setFontsSetup(String hostID, ArrayList<FontsSetup> obj) {
		try {
			Log.d(TAG, "(App)HostManagerInterface.java::setFontsSetup()");
			mIUHostManager.setFontsSetup(hostID, obj);
		} catch (android.os.RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException ne) {
			ne.printStackTrace();
		}
	}

	public void setIMESetup(String hostID, ArrayList<IMESetup> obj) {
		try {
			Log.d(TAG, "(App)HostManagerInterface.java::setIMESetup()");
			mIUHostManager.setIMESetup(hostID, obj);
		} catch (android.os.RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException ne) {
			ne.printStackTrace();
		}
	}

	/**
	 * Queues a callback before calling init, so the deferred send is in place when the connection
	 * completes. When it runs, the callback repeats sendJSONDataFromApp with the same arguments.
	 */
	protected void connectHostManager(final String deviceID,
            final int messageID, final String data) {

        Log.d(TAG,
                "connectHostManager()" + " starts it is for sending json message");
        OnConnectedCb cb = new OnConnectedCb() {

            @Override
            public void onConnected() {
                Log.d(TAG,
                        "onConnected()::mIUHostManager.sendJSONDataFromApp()"
                                + " - messageID : " + messageID);

                HostManagerInterface.this.sendJSONDataFromApp(deviceID, messageID, data);
            }
        };
        addConnCallbackToQ(cb, 0);

        init(HostManagerApplication.getAppContext());
    }

	public void initObserver() {
		if (mIUHostManager != null) {
			try {
				mIUHostManager.initObserver();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * When the service is unbound, the message is not dropped: connectHostManager queues it to be
	 * sent once a connection is made.
	 */
	public void sendJSONDataFromApp(String deviceID, int messageID, String data) {
        Log.d(TAG, "(App)HostManagerInterface.java::sendJSONDataFromApp()"
                    + " deviceID = " + deviceID + " messageID = " + messageID
                    + " data = " + data);
        try {
            if (mIUHostManager != null) {
                mIUHostManager.sendJSONDataFromApp(deviceID, messageID, data);
            } else {
                Log.e(TAG, "mIUHostManager is null");
                connectHostManager(deviceID, messageID, data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
	
	public void sendJSONDataFromApp(int id, String deviceID, int messageID,
            String data) {
        Log.d(TAG,
                "sendJSONDataFromAppWithId (App)HostManagerInterface.java::sendJSONDataFromApp()"
                        + " deviceID = " + deviceID + " messageID = "
                        + messageID + " data = " + data);
        try {
            if (mIUHostManager != null) {
                mIUHostManager.sendJSONDataFromAppWithId(id, deviceID,
                        messageID, data);
            } else {
                Log.e(TAG, "mIUHostManager is null");
                connectHostManager(deviceID, messageID, data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	public void requestAppinfoAgain(String deviceID, final int messageID) {
        Log.d(TAG,
                "(App)HostManagerInterface.java::requestAppinfoAgain()"
                        + " deviceID = " + deviceID + " messageID = "
                        + messageID);
    }
	
	public void sendSettingResultJSONDataFromAppForInstall(String deviceID, int messageID, String clockType, String packageName, String label, String watchapk) {
        // Unlike sendJSONDataFromApp, this does nothing when the service is unbound. No deferral
        // is queued.
        Log.d(TAG,
                "(App)HostManagerInterface.java::sendSettingResultJSONDataFromAppForInstall() deviceID = "
                        + deviceID + " messageID = " + messageID + " clockType = " + clockType+ " packageName = " + packageName + " label = " + label+ " fileName = " + watchapk);
        
        try {
            if (mIUHostManager != null) {
                mIUHostManager.sendSettingResultJSONDataFromAppForInstall(deviceID, messageID, clockType, packageName, label, watchapk);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
	
	public void sendSettingResultJSONDataFromAppForModify(String deviceID, int messageID, String clockType, String packageName, String label, String watchapk) {
        Log.d(TAG,
                "(App)HostManagerInterface.java::sendSettingResultJSONDataFromAppForModify() deviceID = "
                        + deviceID + " messageID = " + messageID + " clockType = " + clockType+ " packageName = " + packageName + " label = " + label+ " fileName = " + watchapk);
        
        try {
            if (mIUHostManager != null) {
                mIUHostManager.sendSettingResultJSONDataFromAppForModify(deviceID, messageID, clockType, packageName, label, watchapk);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startSystemRestore(int deviceType) {
        // Restores the device that HostManagerUtils reports as current. With no current device,
        // the failure broadcast goes out with the host manager permission, so only holders of that
        // permission receive it.
        String devID = HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext());
        Log.d(TAG, "startSystemRestore for deviceId = " + devID);
        if (devID != null) {
            try {
                // A null service causes a NullPointerException here, which is caught and printed.
                // In that case no failure broadcast is sent.
                mIUHostManager.startSytemRestore(devID, deviceType);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "startSystemRestore BnR Manager NULL !!!!");
            BroadcastHelper.sendBroadcast(HostManagerApplication.getAppContext(),
                    new Intent("com.samsung.android.hostmanager.SYSTEM_RESTORE_FAILED"),
                    "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
        }

    }

    public void startSystemRestore(String devID, int deviceType) {
        try {
            Log.d(TAG, "Listener::(UHM)IUHostManager.java::registerListener() = " + mIHMListener);

            // The listener is registered before the restore starts, so it is in place before any
            // restore result arrives. It is keyed as at binding (package name, else its hashCode
            // string), so it is never held twice and no event reaches it twice. If the service is
            // not bound, neither call is made and nothing is reported.
            if (mIUHostManager != null) {
                if (getPackageName() != null) {
                    registerListenerByPackageName(getPackageName(), mIHMListener);
                } else {
                    registerListener(mIHMListener);
                }
                mIUHostManager.startSytemRestore(devID, deviceType);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void registerGearLogs(String deviceId) {
        try {
            if(mIUHostManager != null) {
                mIUHostManager.registerGearLogs(deviceId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void registerITEventForTpkInstallation(String deviceId) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.registerITEventForTpkInstallation(deviceId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startReset(String devID) {
        Log.d(TAG, "startReset()");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.startReset(devID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills mRestoreHandler, the target of restore progress (4098), completion (4099), cloud info
     * (4100) and the cloud-finished signal (2). It is not mRestoreListener.
     */
    public void setRestoreListener(Handler restoreListener) {
        Log.d(TAG, "setRestoreListener = " + restoreListener);
        this.mRestoreHandler = restoreListener;
    }

    /**
     * The register methods store the receiver in its public field and always return true.
     */
    public boolean registerFontUninstallResultReceiver(FontUninstallResultReceiver uninstallResultReceiver) {
        Log.d(TAG, "registerTtsUninstallResultReceiver() called");
        this.mFontUninstallResultReceiver = uninstallResultReceiver;
        return true;
    }
    public boolean registerIMEUninstallResultReceiver(IMEUnistallResultReceiver IMEUninstallResultReceiver) {
        Log.d(TAG, "registerTtsUninstallResultReceiver() called");
        this.imeUnistallResultReceiver = IMEUninstallResultReceiver;
        return true;
    }
    public boolean registerTtsUninstallResultReceiver(TTSUninstallResultReceiver uninstallResultReceiver) {
        Log.d(TAG, "registerTtsUninstallResultReceiver() called");
        this.mTtsUninstallResultReceiver = uninstallResultReceiver;
        return true;
    }
    public boolean registerClockUninstallResultReceiver(clockUninstallResultReceiver clockuninstallResultReceiver) {
        Log.d(TAG, "registerClockUninstallResultReceiver() called");
        this.mClockUninstallResultReceiver = clockuninstallResultReceiver;
        return true;
    }
    public boolean unregisterClockUninstallResultReceiver() {
        Log.d(TAG, "unregisterClockUninstallResultReceiver() called");
        mClockUninstallResultReceiver = null;
        return true;
    }

    public boolean registerWappsUninstallResultReceiver(wappsUninstallResultReceiver uninstallResultReceiver) {
        Log.d(TAG, "registerWappsUninstallResultReceiver() called");
        this.mWappsUninstallResultReceiver = uninstallResultReceiver;
        return true;
    }

    public boolean unregisterWappsUninstallResultReceiver() {
        Log.d(TAG, "unregisterWappsUninstallResultReceiver() called");
        mWappsUninstallResultReceiver = null;
        return true;
    }

    /**
     * The base class uses this listener when binding or registering, so every callback in
     * mIHMListener arrives through this one object.
     */
    @Override
    protected IHostManagerListener getHMListener() {
        Log.d(TAG, "iu::gearoplugin getHMListener = " + mIHMListener);
        return mIHMListener;
    }

    /**
     * Returns null when the application context is not available yet. startSystemRestore then
     * registers without a package name.
     */
    @Override
    protected String getPackageName() {
        Context con = HostManagerApplication.getAppContext();
        String pname = null;
        if(con!=null) {
            pname =  con.getPackageName();
        }
        Log.d(TAG, "iu::mContext.getApplicationContext().getPackageName() = "+ pname);
        return pname;
    }

    public void setUninstallHandler(Handler uninstallHandler) {
        Log.d(TAG, "setUninstallHandler = " + uninstallHandler);
        this.mUninstallHandler = uninstallHandler;
    }

    public void setUninstallWappHandler(Handler uninstallHandler) {
        this.mUninstallWappHandler = uninstallHandler;
    }

    public void setUninstallFontHandler(Handler uninstallHandler) {
        this.mUninstallFontHandler = uninstallHandler;
    }

    public void setUninstallIMEHandler(Handler uninstallHandler) {
        this.mUninstallIMEHandler = uninstallHandler;
    }

    public int getLastRequestedConnectionType() {
        return lastRequestedConnType;
    }

    public void setUpdateBadgeHandler(Handler updateBadgeHandler) {
        this.mUpdateBadgeHandler = updateBadgeHandler;
    }

    public void setUpdateFOTABadgeCountHandler(Handler updateFOTABadgeCountHandler) {
        this.mUpdateFOTABadgeCountHandler = updateFOTABadgeCountHandler;
    }

    public void setLocationHandler(Handler locationHandler) {
        this.mLocationHandler = locationHandler;
    }

    /**
     * Unlike the other wrappers, this one passes remote errors on to the caller instead of
     * catching them.
     */
    public String getWappListPackageName(String deviceId, String className) throws IOException,RemoteException {
        return mIUHostManager.getWappListPackageName(deviceId, className);

    }
    private void saveUnknownSourcesPermission(boolean isPermit) {
        Log.d(TAG, "saveUnknownSourcesPermission() called with isPermit=" + isPermit);
        if(mIUHostManager != null){
            try {
                mIUHostManager.saveUnknownSourcesPermission(isPermit);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "saveUnknownSourcesPermission():: mIUHostManager is null, unknonwn source permission in backend will not be updated." );
        }
    }

    public boolean getIsRestoreEulaPassNeededDevice(String deviceId) {
        Log.d(TAG, "getIsRestoreEulaPassNeededDevice() deviceId:"+deviceId);
        // Returns true when the service is unbound, so an unknown state counts as needing the EULA
        // pass. A remote failure instead returns false.
        if (mIUHostManager == null) {
            return true;
        } else {
            try {
                return  mIUHostManager.getIsRestoreEulaPassNeededDevice(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public void updatePreference(String key, String column, String data) {
        if(mIUHostManager != null){
            try{
                mIUHostManager.updatePreference(key, column, data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns "" both when the service is unbound and when the call fails, so an empty result does
     * not mean the value was stored as empty.
     */
    public String getPreference(String key, String column) {
        if(mIUHostManager != null){
            try{
                return  mIUHostManager.getPreference(key, column);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public boolean getPreferenceBoolean(String column) {
        try{
            return  mIUHostManager.getPreferenceBoolean(column);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the image through the service. When no bytes come back, it asks the wearable for the
     * icon and returns null. The icon request uses ID 9101 when an installed app owns the image,
     * otherwise 9102 when a widget does. These are the IDs that sendWearableRequestToApp routes to
     * the two icon listeners.
     */
    public byte[] getImageByteArray(String deviceID, String imageFileName) {
        Log.d(TAG, "getImageByteArray() imageFileName = " + imageFileName);
        byte[] imageByteArr = null;
        try {
            if (mIUHostManager != null) {
                imageByteArr = mIUHostManager.getImageByteArray(deviceID, imageFileName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Icon not available locally: request it from the watch as an app icon, else as a widget icon
        if (null == imageByteArr) {
            ArrayList<MyAppsSetup> myApps = getMyAppsSetup(deviceID);
            if (myApps == null) {
                myApps = new ArrayList<>();
            }
            // Stays true when no app matched, and in that case the widget list is searched next.
            // Each call that misses sends at most one request.
            boolean isAppIconRequest = true;
            for (MyAppsSetup app : myApps) {
                if (app.getImageName().equals(imageFileName)) {
                    isAppIconRequest = false;
                    sendJSONDataFromApp(deviceID, 9101,
                            JSONUtil.toJSON(JSONUtil.HMMessage.MGR_GET_APP_ICON_REQ, app.getPackageName(), app.getClassName()).toString());
                    break;
                }
            }
            if(isAppIconRequest) {
                Log.d(TAG, "icon null is not an app icon.");
                ArrayList<MyWidgetsSetup> myWidgets = getMyWidgetsSetup(deviceID);
                if (myWidgets == null) {
                    myWidgets = new ArrayList<>();
                }

                for (MyWidgetsSetup widget : myWidgets) {
                    if (widget.getmImageFileName().equals(imageFileName)) {
                        sendJSONDataFromApp(deviceID, 9102,
                                JSONUtil.toJSON(JSONUtil.HMMessage.MGR_GET_APP_ICON_REQ, widget.getmPackageName(), widget.getmClassName()).toString());
                        break;
                    }
                }
            }
        }
        return imageByteArr;
    }

    public boolean isConnectedWithBT(String btMacAddress) {
        boolean isConnected = false;
        try {
            if (mIUHostManager != null)
                isConnected = mIUHostManager.isConnectedWithBT(btMacAddress);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnected;
    }


    /**
     * Asks the service when it is bound. When it is unbound, or the call throws, the locally
     * stored state is used instead, and only the value 2 counts as connected. An empty or null
     * deviceID gives false without any lookup.
     */
    public boolean isConnected(String deviceID) {
        boolean isConnected = false;
        if(!TextUtils.isEmpty(deviceID)) {
            if (mIUHostManager == null) {
                Log.d(TAG,"isConnected() mIUHostManager is null, use uhmDB" );
                if (HostManagerUtils.getConnectedByDeviceID(HostManagerApplication.getAppContext(),deviceID) == 2) {
                    isConnected = true;
                }
            } else {
                try {
                    return mIUHostManager.isConnected(deviceID);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    if (HostManagerUtils.getConnectedByDeviceID(HostManagerApplication.getAppContext(),deviceID) == 2) {
                        isConnected = true;
                    }
                }
            }
        }else{
            Log.d(TAG,"btAddress is null");
        }
        return isConnected;
    }

    public int getNumberOfContacts(String deviceID) {
        Log.d(TAG, "getNumberOfContacts() deviceID = " + deviceID);
        // -1 means the count could not be read, either because the service is unbound or because
        // the call failed.
        int numberOfContacts = -1;

        try {
            if (mIUHostManager != null)
                numberOfContacts = mIUHostManager.getNumberOfGearContacts(deviceID);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return numberOfContacts;
    }

    public String getAppSettingString(String deviceID, String fileName) {
        Log.d(TAG, "getAppSettingString() settingFileName = " + fileName + ", deviceID = " + deviceID);
        String data = null;
        try {
            if (mIUHostManager != null)
                data = mIUHostManager.getAppSettingString(deviceID, fileName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return data;
    }

    public void pushResultFileToHM(String deviceID, String resultFile, String data) {
        Log.d(TAG, "pushSettingFileToHM() settingFileName = " + resultFile + ", data = " + data);
        try {
            if (mIUHostManager != null)
                mIUHostManager.pushResultFileToHM(resultFile, data, deviceID);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unregisterPushService() {
        Log.d(TAG, "unregisterPushService()");
        try {
            if (mIUHostManager != null)
                mIUHostManager.unregisterPushService();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void registerPushService(boolean isSppConnection) {
        Log.d(TAG, "registerPushService()");
        try {
            if (mIUHostManager != null)
                mIUHostManager.registerPushService(isSppConnection);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * The text-input wrappers below return null or -1 when the service is unbound or the call
     * fails. The void ones do nothing in that case.
     */
    public String[] getHomeBGImageNames(String deviceId,String mime) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::getHomeBGImageNames()");
        try {
            if (mIUHostManager != null)
                return mIUHostManager.getHomeBGImageNames(deviceId,mime);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }
    public ArrayList<String> getTextinputNames(String deviceId,int type) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::getTextinputNames()");
        try {
            if (mIUHostManager != null)
                return (ArrayList<String>) mIUHostManager.getTextinputNames(deviceId,type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getTextinputString(String deviceId,String title, int type) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::getTextinputNames()");
        try {
            if (mIUHostManager != null)
                return mIUHostManager.getTextinputString(deviceId,title, type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getTextinputStringCheckedValue(String deviceId,String title, int type, int position) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::getTextinputString()");
        try {
            if (mIUHostManager != null)
                return mIUHostManager.getTextinputStringCheckedValue(deviceId,title, type, position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getTextupdateCount(String deviceId,int msgId) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::getTextinputNames()");
        try {
            if (mIUHostManager != null)
                return mIUHostManager.getTextupdateCount(deviceId,msgId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int getTextinputCheckedIndex(String deviceId,int msgId, int type) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::getTextinputNames()");
        try {
            if (mIUHostManager != null)
                return mIUHostManager.getTextinputCheckedIndex(deviceId,msgId, type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public String getTextinputBody(String deviceId,int msgId, int position) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::getTextinputNames()");
        try {
            if (mIUHostManager != null)
                return mIUHostManager.getTextinputBody(deviceId,msgId, position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void getTextinputDelete(String deviceId,int msgId, int msgpos) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::getTextinputNames()");
        try {
            if (mIUHostManager != null)
                mIUHostManager.getTextinputDelete(deviceId,msgId, msgpos);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void getTextinputUpdate(String deviceId,int msgId, String text,  int position) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::getTextinputNames()");
        try {
            if (mIUHostManager != null)
                mIUHostManager.getTextinputUpdate(deviceId,msgId, text, position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public void sendMessageListToWMS(String deviceId, int type) {
        // Only deviceId is passed to the service. The type parameter is not forwarded.
        if(mIUHostManager != null){
            try {
                mIUHostManager.sendMessageListToWMS(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setAddGalleryImage(String nodeid, String filePath, String name, String data) {
        Log.d(TAG, "(APP)HostmanagerInterface.java::setAddGalleryImage()");
        // The if has no braces: the whole try statement is its body, so nothing is attempted while
        // the service is unbound.
        if (mIUHostManager != null)
            try {
                mIUHostManager.setAddGalleryImage(nodeid, filePath, name, data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    public void setDeleteGalleryImage(String nodeID, String path, List<String> fileNames) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.setDeleteGalleryImage(nodeID, path, fileNames);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isExistedFile(String deviceId, String path) {
        if(mIUHostManager != null) {
            try {
                return mIUHostManager.isExistedFile(deviceId, path);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void setNotiTicker(Handler notiTickerListener) {
        Log.d(TAG, "mNotiTickerListener");
        this.mNotiTickerListener = notiTickerListener;
    }

    public void setSOSContactsListener(Handler SOSContactsListListener) {
        Log.d(TAG, "mSOSContactsListListener");
        this.mSOSContactsListListener = SOSContactsListListener;
    }

    public void resumeConnect(String peerAgent) {
        Log.d(TAG, "resumeConnect()::deviceId = " + peerAgent);
        try {
            if (mIUHostManager != null)
                mIUHostManager.resumeConnect(peerAgent);
            else
                Log.e(TAG, "resumeConnect()::mIUHostManager is null");
        } catch (RemoteException e) {

            e.printStackTrace();
        }

    }

    /**
     * The connection, first-connection and reset-needed getters below all return false when the
     * service is unbound or the call fails.
     */
    public boolean getConnectedCMProxyState() {
        boolean isConnected = false;
        try {
            if (mIUHostManager != null) {
                isConnected = mIUHostManager.getConnectedCMProxyState();
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }

        return isConnected;
    }
    public boolean getIsfirstConnection() {
        Log.d(TAG, "getIsfirstConnection()");
        boolean isFirstConn = false;

        try {
            if (mIUHostManager != null) {
                isFirstConn = mIUHostManager.getIsfirstConnection();
            } else {
                Log.d(TAG, "getIsfirstConnection mIUHostManager is null");
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
        Log.d(TAG, "getIsfirstConnection is " + isFirstConn);

        return isFirstConn;
    }

    public void setIsFirstConnection(boolean isFirst) {
        Log.d(TAG, "setIsFirstConnection is " + isFirst);

        try {
            if (mIUHostManager != null) {
                mIUHostManager.setIsFirstConnection(isFirst);
            } else {
                Log.d(TAG, "setIsFirstConnection mIUHostManager is null");
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    public boolean getIsGearResetNeeded() {
        Log.d(TAG, "RESET::getIsGearResetNeeded()");
        boolean isGearResetNeeded = false;

        if (mIUHostManager != null) {
            try {
                isGearResetNeeded = mIUHostManager.getIsGearResetNeeded();
            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }
        Log.d(TAG, "RESET::getIsgearResetNeeded is " + isGearResetNeeded);

        return isGearResetNeeded;
    }

    public void setIsGearResetNeeded(boolean isGearResetNeeded) {
        Log.d(TAG, "RESET::setIsGearResetNeeded is " + isGearResetNeeded);

        try {
            if (mIUHostManager != null) {
                mIUHostManager.setIsGearResetNeeded(isGearResetNeeded);
            } else {
                Log.d(TAG, "setIsGearResetNeeded mIUHostManager is null");
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    /**
     * While the service is unbound, the NullPointerException is caught, so this does nothing.
     */
    public void initConnType() {
        Log.d(TAG, "initConnType()");
        try {
            mIUHostManager.initConnType();
        } catch (RemoteException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public String[] getAppsData(String deviceID) {
        Log.d(TAG, "getAppsData()");
        String[] appsData = null;

        try {
            if (mIUHostManager != null) {
                appsData = mIUHostManager.getAppsData(deviceID);
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }

        return appsData;
    }

    /**
     * Returns "" when unbound or on failure, not defaultValue. sendWearableRequestToApp relies on
     * that "" not matching "false".
     */
    public String getPreferenceWithFilename(String prefName, String key, String defaultValue) {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.getPreferenceWithFilename(prefName, key, defaultValue);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    public String getPreferenceStringFromCe(String prefName, String key) {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.getPreferenceStringFromCe(prefName, key);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    public boolean getPreferenceBooleanFromCe(String prefName, String key) {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.getPreferenceBooleanFromCe(prefName, key);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * The Ce setters return true only when the remote call returned without throwing. They return
     * false when unbound or on a RemoteException.
     */
    public boolean setPreferenceStringToCe(String prefName, String key, String value) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.setPreferenceStringToCe(prefName, key, value);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public boolean setPreferenceBooleanToCe(String prefName, String key, boolean value) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.setPreferenceBooleanToCe(prefName, key, value);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public boolean getHMPrefBoolean(String fileName, String key, boolean defValue) {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.getHMPrefBoolean(fileName, key, defValue);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public boolean getPreBooleanWithFilename(String prefName, String key, String deviceId) {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.getPreBooleanWithFilename(prefName, key, deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Sends straight through the service with no deferral. When unbound, the NullPointerException
     * is caught and the message is lost, unlike sendJSONDataFromApp, which queues it.
     */
    public void sendJSONDataFromUHM(String deviceID, int messageId, String message) {
        Log.d(TAG, "(UHM)HostManagerInterface.java::sendJSONDataFromUHM() deviceID = " + deviceID + " messageID = " + messageId + " data = " + message);

        try {
            mIUHostManager.sendJSONDataFromApp(deviceID, messageId, message);
        } catch (RemoteException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {

            e.printStackTrace();
        }
    }

    public boolean getIsEulaPassed() {
        boolean isPassed = false;

        try {
            if (mIUHostManager != null) {
                isPassed = mIUHostManager.getIsEulaPassed();
            } else {
                Log.e(TAG, "getIsEulaPassed() : mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "(UHM)HostManagerInterface.java::getIsEulaPassed() return result = " + isPassed);

        return isPassed;
    }

    public void sendEULAFinishMessage(String deviceID) {
        Log.d(TAG, "(UHM)HostManagerInterface.java::sendEULAFinishMessage()... mIUHostManager = " + mIUHostManager);

        try {
            if (mIUHostManager != null) {
                Log.d(TAG, "(UHM)HostManagerInterface::sendEULAFinishMessage() body");
                mIUHostManager.sendEULAFinishMessage(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * True while the eSIM automatic test mode is on.
     */
    public boolean getEsimTestModeStatus() {
        return EsimUtil.isAutomaticTestModeOn(HostManagerApplication.getAppContext());
    }

    /**
     * The operator and subscription that the eSIM test mode's canned answers are picked by.
     */
    public void setOperatorName_esimTest(String operatorName) {
        EsimTestInfo.getInstance().setOperatorName(operatorName);
    }

    public String getOperatorName_esimTest() {
        return EsimTestInfo.getInstance().getOperatorName();
    }

    public void setSubscriptionType_esimTest(String subscriptionType) {
        EsimTestInfo.getInstance().setSubscriptionType(subscriptionType);
    }

    public String getSubscriptionType_esimTest() {
        return EsimTestInfo.getInstance().getSubscriptionType();
    }

    /**
     * 0 loads the test answers for the chosen operator and subscription, 1 drops them.
     */
    public void sendEsimTestMsgFromApp(int msg) {
        // Any msg other than 0 or 1 does nothing.
        if (msg == 0) {
            ESimJSONTestSender.getInstance().loadXMLData();
        } else if (msg == 1) {
            ESimJSONTestSender.getInstance().destroyData();
        }
    }

    /**
     * True when the test answers loaded by sendEsimTestMsgFromApp(0) could not be read.
     */
    public boolean isXmlLoadError() {
        return ESimJSONTestSender.getInstance().isLoadError();
    }

    /**
     * Mirrors one emergency contact into the host manager's copy of the list
     * ("bnr_hm_EMERGENCY_CONTACT_ID", which SOSUtil.migrationData reads), in the screens' format:
     * key id + name, value "id\nname\nnumber\ntrue". With add false the entry under key is removed.
     */
    public void saveEmergencyContactsPreference(String contactId, String name, String number,
            boolean add, String key) {
        SharedPreferences.Editor editor = HostManagerApplication.getAppContext()
                .getSharedPreferences("bnr_hm_EMERGENCY_CONTACT_ID", Context.MODE_PRIVATE).edit();
        if (add) {
            // For example, contactId "7", name "Ann" and number "555" store the key "7Ann" with
            // the value "7\nAnn\n555\ntrue". Removal uses the key argument as given, not contactId
            // + name.
            editor.putString(contactId + name, contactId + "\n" + name + "\n" + number + "\ntrue");
        } else {
            editor.remove(key);
        }
        // apply() updates the in-memory preferences at once and writes the file in the background.
        editor.apply();
    }

    /**
     * The named form of the token request: "GET_ALL_TOKENS" (remote connection sign-in),
     * "GEAR_STORE_CLIENT" and "JUST_SEND_WMS_TOKEN" map to their request modes; other names ask
     * for nothing.
     */
    public void requestToken(String requestName, String deviceId) {
        SARequestAppInfo.REQUEST_MODE mode;
        if ("GET_ALL_TOKENS".equals(requestName)) {
            mode = SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS;
        } else if ("GEAR_STORE_CLIENT".equals(requestName)) {
            mode = SARequestAppInfo.REQUEST_MODE.GET_WMS_TOKEN_FOR_GEAR_STORE;
        } else if ("JUST_SEND_WMS_TOKEN".equals(requestName)) {
            mode = SARequestAppInfo.REQUEST_MODE.GET_JUST_SEND_WMS_TOKEN;
        } else {
            mode = SARequestAppInfo.REQUEST_MODE.NOTHING;
        }
        // The chosen mode is turned into the service's int code and sent through the int overload.
        // Unknown names send the code for NOTHING rather than being skipped.
        requestToken(SARequestAppInfo.requestModeToCode(mode), deviceId);
    }

    public void requestToken(int type, String peerAgent) {
        // Both token overloads end here. While the service is unbound, the request is only logged.
        if (mIUHostManager != null) {
            try {
                mIUHostManager.requestTokenWithReqCode(type, peerAgent);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "requestToken()::mHostManager is null.");
        }
    }

    public void requestGearAsThingSettings(boolean isGearAsThing) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.requestGearAsThingSettings(isGearAsThing);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "request3GConnectionSetting()::mHostManager is null.");
        }
    }

    public void requestTrackerSettings(boolean isTracker){
           if (mIUHostManager != null) {
               try {
                   mIUHostManager.requestTrackerSettings(isTracker);
               } catch (RemoteException e) {
			   e.printStackTrace();
               }
           } else {
               Log.d(TAG, "request3GConnectionSetting()::mHostManager is null.");
           }
    }

    public void request3GConnectionSetting(boolean isTrue) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.request3GConnectionSettings(isTrue);
            } catch (RemoteException e) {
                e.printStackTrace();

            }
        } else {
            Log.d(TAG, "request3GConnectionSetting()::mHostManager is null.");
        }
    }

    /**
     * Returns false both when the service is unbound and when the call fails.
     */
    public boolean getThreeGSettingValue(String peerAgent) {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.getThreeGSettingValue(peerAgent);
            } catch (RemoteException e) {
                e.printStackTrace();

            }
        } else {
            Log.d(TAG, "getThreeGSettingValue()::mHostManager is null.");
        }
        return false;
    }


    /**
     * Returns true only when the remote call finished without throwing.
     */
    public boolean setPreferenceWithFilename(String prefernceName, String key, String value,
            String deviceID) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.setPreferenceWithFilename(prefernceName, key, value, deviceID);
                return true;
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public void setPreferenceBooleanWithFilename(String prefName, String key, String deviceId, boolean value) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.setPreferenceBooleanWithFilename(prefName, key, deviceId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPreferenceIntWithFilename(String prefName, String key, String deviceId, int value) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.setPreferenceIntWithFilename(prefName, key, deviceId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 when unbound or on failure, which cannot be told apart from a stored 0.
     */
    public int getPreferenceIntWithFilename(String prefName, String key, String deviceId) {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.getPreferenceIntWithFilename(prefName, key, deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public void removeValueToPref(String prefName, String key) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.removeValueToPref(prefName, key);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean setPreference(String fileName, String key, String value, String type, String deviceId) {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.setPreference(fileName, key, value, type, deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public void requestAuthCode(String deviceId) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.requestAuthCode(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true once the request was handed to the service. It does not mean an auth code was
     * obtained.
     */
    public boolean requestAuthCode(int flag, String imei, String deviceID) {
        if (mIUHostManager != null) {
            try {
                mIUHostManager.requestAuthCodeWithReqCode(flag, imei, deviceID);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;

    }


    public String checkInstalledGearAppVersion(String packagename) {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.checkInstalledGearAppVersion(packagename);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns -1 when unbound or on failure.
     */
    public int getinstalledAppType(String packagename, String deviceId) {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.getinstalledAppType(packagename, deviceId);
            } catch (RemoteException e) {

                e.printStackTrace();

            }
        } else {

            Log.d(TAG, "getThreeGSettingValue()::mHostManager is null.");

        }
        return -1;
    }

    public String getSIMCarrier(String sprefvalue, String number, String imei) {
        Log.d(TAG, "getSIMCarrier()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getSIMCarrier(sprefvalue, number, imei);

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }



    public List<String> getAllInstalledGearPackages(String deviceId) {

        Log.d(TAG, "getAllInstalledAppInfo()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getAllInstalledGearPackages(deviceId);
            }
        } catch (RemoteException e) {

            e.printStackTrace();

        }

        return null;

    }

    /**
     * The handler is stored only while bound. The request goes out only for a non-null handler, so
     * passing null just clears the slot. Replies come through onGearAppsForYouInfo as what 100.
     */
    public void syncGearAppsForYouInfo(Handler handler) {

        Log.d(TAG, " syncGearAppsForYouInfo ");
        try {
            if (mIUHostManager != null) {
                syncGearAppsForYouInfoListener = handler;
                if (syncGearAppsForYouInfoListener != null)
                    mIUHostManager.syncGearAppsForYouInfo();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the target for onGearAppsInstall (what 102) and asks for install info only when a
     * handler was given.
     */
    public void syncAppInstallInfo(Handler syncHandler) {
        Log.d(TAG," syncAppInstallInfo ");
        try {
            if (mIUHostManager != null){
                syncAppSuggestion = syncHandler;
                if(syncAppSuggestion != null)
                    mIUHostManager.syncAppInstallInfo();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void syncGearWatchFaceInfo(Handler handler) {
        Log.d(TAG, " syncGearWatchFaceInfo ");
        try {
            // Stores the watch face handler, then makes the same remote request as
            // syncGearAppsForYouInfo. There is no null check on the handler here.
            if (mIUHostManager != null) {
                syncGearWatchFaceInfoListener = handler;
                mIUHostManager.syncGearAppsForYouInfo();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void syncAppsyncCompleted(Handler syncAppsyncCompletedInfoHandler) {

        Log.d(TAG, " syncAppsyncCompleted ");
        try {
            // Replies arrive through onAppSyncInfo as what 101 on this handler.
            if (mIUHostManager != null) {
                syncAppsyncCompletedInfoListener = syncAppsyncCompletedInfoHandler;
                if (syncAppsyncCompletedInfoListener != null)
                    mIUHostManager.syncAppsyncCompleted();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isDataExchanging() {

        Log.d(TAG, "isDataExchanging()");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.isDataExchanging();
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
        return false;
    }

    public void sendPermissionForJSONRequest(String message, String key) {

        Log.d(TAG, " sendPermissionForJSONRequest");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.sendPermissionForJSONRequest(message, key);
            } else {

                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Casts the service's list to ArrayList. Returns null when unbound or on failure.
     */
    public ArrayList<AppInfoPromotion> getParseInfo(String key) {
        Log.d(TAG, "getParseInfo()");
        try {
            if (mIUHostManager != null) {
                return (ArrayList<AppInfoPromotion>) mIUHostManager.getParseInfo(key);
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList<WatchFacePromotion> getWatchFaceParseInfo(String key) {
        Log.d(TAG, "getParseInfo()");
        try {
            if (mIUHostManager != null) {
                return (ArrayList<WatchFacePromotion>) mIUHostManager.getWatchFaceParseInfo(key);
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void fetchAppsForYouFromVolleyForcefully() {
        Log.d(TAG, "fetchAppsForYouFromVolleyForcefully");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.fetchAppsForYouFromVolleyForcefully();
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void fetchWatchFaceFromVolleyForcefully() {
        Log.d(TAG, "fetchWatchFaceFromVolleyForcefully");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.fetchWatchFaceFromVolleyForcefully();
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void clearWebStoreInstalledAppNames() {
        Log.d(TAG, "clearWebStoreInstalledAppNames");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.clearWebStoreInstalledAppNames();
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isAppInstalled(final String packageName) {
        Log.d(TAG, "isappInstalled");
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.isappInstalled(packageName);
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Sets (1) or lifts (2; 3 keeping the setting) the watch's reactivation lock. */
    public void sendReactivationLockMessage(int type, String deviceId, String state) {
        Log.d(TAG, "sendReactivationLockMessage() type : " + type);
        try {
            if (mIUHostManager != null) {
                mIUHostManager.sendReactivationLockMessage(type, deviceId, state);
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** The connection state of the watch as the connection manager recorded it; -1 when unknown. */
    public int getConnectedByDeviceID(String deviceId) {
        return HostManagerUtils.getConnectedByDeviceID(HostManagerApplication.getAppContext(), deviceId);
    }

    public void procHandleReactivationLock(int flag, String imei) {
        Log.d(TAG, "sendReactivationLockMessage");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.procHandleReactivationLock(flag, imei);
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void procHandleGearAuthCode(int flag, String imei) {
        Log.d(TAG, "sendGearAuthCodeMessage");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.procHandleGearAuthCode(flag, imei);
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void doGSIMStatusLog(String remoteImei) {
        Log.d(TAG, "doGSIMStatusLog");
        try {
            if (mIUHostManager != null) {
                // A null remoteImei is skipped without logging.
                if (remoteImei != null) {
                    mIUHostManager.doGSIMStatusLog(remoteImei);
                }
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void getCloudBNRInfo() {
        Log.d(TAG, "getCloudBNRInfo");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.getCloudBNRInfo();
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void doCloudBNRBackup() {
        Log.d(TAG, "doCloudBNRBackup");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.doCloudBNRBackup();
            } else {
                Log.d(TAG, "mIUHostManager is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void doCloudBNRRestore(String mAccountId, boolean bReset){

        Log.d(TAG, "doCloudBNRRestore");
        try{
            if(mIUHostManager != null){
                mIUHostManager.doCloudBNRRestore(mAccountId, bReset);
            }else{
                Log.d(TAG, "mIUHostManager is null");
            }
        }catch(RemoteException ex){
            ex.printStackTrace();
        }
    }

    public void setCloudBNRAutobackup(boolean isChecked){

        Log.d(TAG, "setCloudBNRAutobackup");
        try{
            if(mIUHostManager != null){
                mIUHostManager.setCloudBNRAutobackup(isChecked);
            }else{
                Log.d(TAG, "mIUHostManager is null");
            }
        }catch(RemoteException ex){
            ex.printStackTrace();
        }
    }


    /**
     * Falls back to the local log when the service is unbound. Many methods here log through
     * getInstance().logging, so their lines go to the service whenever it is bound.
     */
    public void logging(String tag, String message) {
        try {
            if (mIUHostManager == null) {
                Log.d(tag, message);
            } else {
                mIUHostManager.logging(tag, message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false both when unbound and on a remote failure.
     */
    public boolean isBackupAvailable(String accountId) {
        if (mIUHostManager == null) {
            return false;
        }
        try {
            return mIUHostManager.isBackupAvailable(accountId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean checkClockPackageExistInSetup(String accountId, String packageName) {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.checkClockPackageExistInSetup(accountId, packageName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setWaitForOperatorInfoHandler(Handler mWaitForOperatorInfoHandler) {
        EsimLog.d(TAG, "setWaitForOperatorInfoHandler");
        this.mWaitForOperatorInfoHandler = mWaitForOperatorInfoHandler;
    }

    public void setWidgetListener(Handler mWidgetVisibilityUpdateHandler) {
        Log.d(TAG, "setWidgetListener widgetVisibilityHandler: " + mWidgetVisibilityUpdateHandler);
        this.mWidgetVisibilityUpdateHandler = mWidgetVisibilityUpdateHandler;
    }

    public void getUpdateBageCount() {
        Log.d(TAG, "getUpdateBageCount");
    }

    public void sendIntentRes(String searchString, String packagename, String classname, String attribute,
            int hashKey) {
        Log.d(TAG, "sendIntentRes()");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.sendIntentRes(searchString, packagename, classname, attribute, hashKey);
            } else {
                Log.d(TAG, "sendIntentRes IUHostManager is null");
            }
        } catch (RemoteException e) {
            Log.d(TAG, "sendIntentRes exception:");
            e.printStackTrace();
        }
    }

    public void notifyWatchFaceSetting(String watchfacePkg) {
        Log.i(TAG, "notifyWatchFaceSetting()");
        try {
            if (mIUHostManager != null) {
                mIUHostManager.notifyWatchFaceSetting(watchfacePkg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void PMlogging(String tag, String message) {
        try {
            if (mIUHostManager == null) {
                Log.d(tag, message);
            } else {
                mIUHostManager.PMlogging(tag, message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setNextWatchface(String watchfacePackageName, String watchfaceName) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.setNextWatchface(watchfacePackageName, watchfaceName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setNextIdleWatchface(ArrayList<String> watchfaceList, String cardId) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.setNextIdleWatchface(watchfaceList, cardId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Backup and restore requests are small JSON objects sent through sendJSONDataFromApp, with
     * accountId passed where a device ID is expected. For example, this one sends 8001 with
     * {"msgId":"bnr_backup_get_items"}. Because the send sits after the try, it happens even if a
     * put fails.
     */
    public void getBackupItems(String accountId) {
        Log.d(TAG, "(App)HostManagerInterface.java::getBackupItems()");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgId", "bnr_backup_get_items");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8001, jsonObj.toString());

    }

    /**
     * Sends 8001 with msgId "bnr_backup_start" and the chosen items under "data".
     */
    public void startBackup(String accountId, JSONArray dataArray) {
        Log.d(TAG, "(App)HostManagerInterface.java::startBackup()");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgId", "bnr_backup_start");
            jsonObj.put("data", dataArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8001, jsonObj.toString());

    }

    public void cancelBackup(String accountId) {
        Log.d(TAG, "(App)HostManagerInterface.java::cancelBackup()");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgId", "bnr_backup_cancel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8001, jsonObj.toString());
    }

    /**
     * Progress answers from the app use 8005 for both backup and restore, and are told apart only
     * by msgId.
     */
    public void startBackupResponse(String accountId, JSONObject dataObj) {
        Log.d(TAG, "(App)HostManagerInterface.java::getBackupItems()");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgId", "bnr_backup_progress");
            jsonObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8005, jsonObj.toString());
    }

    public void startRestoreResponse(String accountId, JSONObject dataObj) {
        Log.d(TAG, "(App)HostManagerInterface.java::getBackupItems()");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgId", "bnr_restore_progress");
            jsonObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8005, jsonObj.toString());
    }

    /**
     * Restore-side requests use 8003. Restore items coming back as 8004 are routed to
     * mRestoreListener by the string-data callback.
     */
    public void getRestoreDevicesAndDetails(String accountId) {
        Log.d(TAG, "(App)HostManagerInterface.java::getBackupItems()");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgId", "bnr_restore_get_devices_list_info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8003, jsonObj.toString());
    }

    public void startRestoreThroughGear(String accountId, JSONArray obj) {
        Log.d(TAG, "(App)HostManagerInterface.java::startRestoreThroughGear()");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgId", "bnr_restore_start");
            jsonObj.put("data", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8003, jsonObj.toString());
    }

    public void cancelRestoreThroughGear(String accountId) {
        Log.d(TAG, "(App)HostManagerInterface.java::cancelRestoreThroughGear()");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgId", "bnr_restore_cancel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8003, jsonObj.toString());
    }

    public void deleteSelectedDevices(String accountId,JSONArray obj) {
        Log.d(TAG, "(App)HostManagerInterface.java::deleteSelectedDevices()");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgId", "bnr_delete_device");
            jsonObj.put("data",obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8003, jsonObj.toString());
    }


    public void getAutoBackupStatus(String accountId){
        Log.d(TAG, "(App)HostManagerInterface.java::getAutoBackupStatus()");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgId", "bnr_auto_backup_status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8001, jsonObj.toString());
    }
    /**
     * The flag picks between two msgIds, and no data field is sent.
     */
    public void setAutoBackupStatus(String accountId,boolean autoBackStatus){
        Log.d(TAG, "(App)HostManagerInterface.java::getAutoBackupStatus()");
        JSONObject jsonObj = new JSONObject();
        try {
            if (autoBackStatus) {
                jsonObj.put("msgId", "bnr_auto_backup_set_on");
            } else {
                jsonObj.put("msgId", "bnr_auto_backup_set_off");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromApp(accountId, 8001, jsonObj.toString());
    }

    /**
     * -1 means the state is unknown, either because the service is unbound or because the call
     * failed. This method and getCurrentBNRState share that fallback.
     */
    public int getCurrentBNRStatus() {
        Log.d(TAG, "HostManagerInterface.java::getCurrentBNRStatus()");
        if (mIUHostManager == null) {
            return -1;
        }
        try {
            return mIUHostManager.getCurrentBNRStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int getCurrentBNRState() {
        Log.d(TAG, "HostManagerInterface.java::getCurrentBNRState()");
        if (mIUHostManager == null) {
            return -1;
        }
        try {
            return mIUHostManager.getCurrentBNRPhs1State();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void clearPreference(String packageName) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.clearPreference(packageName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void clearPreferenceFromCe(String packageName) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.clearPreferenceFromCe(packageName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isRemovable(String packageName) {
        try {
            return mIUHostManager.isRemovable(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void executeApp(String packageName) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.executeApp(packageName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void settingFullSync(String deviceId) {

        try {
            if (mIUHostManager != null) {
                mIUHostManager.settingFullSync(deviceId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean settingSync(int type, String name, String packageName, String data) {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.settingSync(type, name, packageName, data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void installStubApp(String stubpackagename, String stubgearfileuri, int stubNo) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.installStubApp(stubpackagename, stubgearfileuri, stubNo);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean settingSyncWithAttribute(int type, String name, String packageName, String data,
            String restoreApp) {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.settingSyncWithAttribute(type, name, packageName, data, restoreApp);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Overloads settingSync for list data, which goes through the service's settingSyncList.
     */
    public boolean settingSync(int type, String name, String packageName, ArrayList<String> data) {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.settingSyncList(type, name, packageName, data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The settings getters below return the service's parcelable, or null when it is unbound or
     * the call fails.
     */
    public SoundSetting getSoundSetting() {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getSoundSetting();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public DisplaySetting getDisplaySetting() {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getDisplaySetting();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public AdvancedFeatures getAdvancedFeatures() {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getAdvancedFeatures();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Accessibility getAccessibility() {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getAccessibility();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public SamsungKeyboard getSamsungKeyboard() {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getSamsungKeyboard();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public TTSSettings getTTSSettings() {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getTTSSettings();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isSupport2X3Type() {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.isSupport2X3Type();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public AppsSetting getAppsSetting() {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getAppsSetting();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public WatchfaceSetting getWatchfaceSetting() {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getWatchfaceSetting();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * While unbound, only tag and message reach the local log, and category is dropped.
     * fileDeletelogging works the same way.
     */
    public void eSIMlogging(String category, String tag, String message) {
        try {
            if (mIUHostManager == null) {
                Log.d(tag, message);
            } else {
                mIUHostManager.eSIMlogging(category, tag, message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void fileDeletelogging(String category, String tag, String message) {
        try {
            if (mIUHostManager == null) {
                Log.d(tag, message);
            } else {
                mIUHostManager.fileDeletelogging(category, tag, message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setSelectedList(String peerId, int installedAppType) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.setSelectedList(peerId, installedAppType);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void requestAppsIcon(String packageName) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.requestAppsIcon(packageName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void syncAppsInfoFromPlugin(String deviceID, int syncRequiredType) {
        Log.d(TAG, "syncAppsInfoFromPlugin deviceID: " + deviceID + " syncRequiredType: " + syncRequiredType);
        try {
            if (mIUHostManager != null) {
                mIUHostManager.syncAppsInfoFromPlugin(deviceID, syncRequiredType);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void cmdSATokenTestMode(String deviceID, int tokenType) {
        Log.d(TAG, "cmdSATokenTestMode() command : " + tokenType);
        try {
            if (mIUHostManager != null) {
                mIUHostManager.cmdSATokenTestMode(deviceID, tokenType);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public List<QuickSettingItem> getQuickSetting() {
        if (mIUHostManager != null) {
            try {
                return mIUHostManager.getQuickSetting();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getSmartManagerCardInfoFromSP(String var) {
        try {
            if (mIUHostManager != null) {
                return mIUHostManager.getSmartManagerCardInfoFromSP(var);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void prepareNotificationBackup(String accountId) {
        try {
            mIUHostManager.prepareNotificationBackup(accountId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Target of sendStubAppInstallResult, which sends what 9200.
     */
    public void setInstallListener(Handler installListener) {
        Log.d(TAG, "setInstallListener");
        this.mInstallListener = installListener;
    }

    /**
     * Target of sendMultipleUninstallResult, which sends what 9201 with the success and failure
     * lists.
     */
    public void setMultipleUninstallHandler(Handler uninstallHandler) {
        Log.d(TAG, "setMultipleUninstallHandler");
        this.mUninstallListener = uninstallHandler;
    }

    public void requestWatchCMCSetting(String type, int key, String value) {
        getInstance().logging(TAG, "requestWatchCMCSetting() " + "toValue : " + value + " mIUHostManager : " + mIUHostManager);
        try {
            if (mIUHostManager != null) {
                mIUHostManager.requestWatchCMCSetting(type, key, value);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches every Exception, not only RemoteException, and logs its message.
     */
    public void requestGearLog() {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.requestGearLog();
            } else {
                Log.e(TAG, "requestGearLog() - mIUHostManager == null");
            }
        } catch (Exception e) {
            Log.e(TAG, "exception in requestGearLog() - " + e.getMessage());
        }
    }

    public void clearSAPrefData() {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.clearSAPrefData();
            }
            // Logs completion even when the service is unbound and nothing was cleared.
            getInstance().logging(TAG, "clearSAPrefData() ended...");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendSALoginInfo() {
        try {
            // While unbound, the NullPointerException is caught alongside RemoteException, so
            // nothing is sent.
            mIUHostManager.sendSALoginInfo();
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
    }
}
