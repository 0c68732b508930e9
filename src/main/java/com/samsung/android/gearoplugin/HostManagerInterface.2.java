package com.samsung.android.gearoplugin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import java.util.ArrayList;
import java.util.List;

/**
 * Bridges HostManager backend callbacks to UI screens. Each screen registers a Handler field, and
 * every callback is re-posted as a Message so the screen handles it on that handler's thread. A
 * field left null means that screen is not listening, and its events are dropped.
 */
public class HostManagerInterface extends BaseHostManagerInterface {
    private static final String TAG = HostManagerInterface.class.getSimpleName();
    private Handler mSettingsSetupListener;
    private Handler mMainPageListener;
    private Handler mFontsSetupListener;
    private Handler mAppsPageListener;
    private Handler mClockPreviewUpdateListener;
    private Handler mClockSetupListener;
    private Handler mClockSettingsMainListener;
    private Handler mMyAppsSetupListener;
    private Handler mMyAppsXMLSetupListener;
    private Handler mListUpdateListener;
    private Handler mLocaleChangedSetupListener;
    private Handler mMainActivitySetupListener;
    private Handler mESimActivationListener;
    private Handler mADTCheckListener;
    private Handler mSetDateStringListener;
    private Handler mFindMyWearableSetupListener;
    private Handler mCMDeviceScanResultSetupListener;
    private Handler mCMBondStateChangedSetupListener;
    private Handler mCMBondStateChangedSetupListener2;
    private Handler mCMScanFinishedSetupListener;
    private Handler mInstallListener;
    private Handler mUninstallListener;
    private Handler mWatchFaceUninstallListener;
    private Handler mUninstallHandler;
    private Handler mUninstallIMEHandler;
    private Handler mUninstallWappHandler;
    private Handler mUninstallFontHandler;
    private Handler mBackupRestoreListener;
    private Handler mRestoreListener;
    private Handler mRestoreHandler;
    private Handler mConnectListener;
    private Handler mBatteryUsageSetupListener;
    private Handler mConnectionsGroupListener;
    private Handler mCallForwardingListener;
    private Handler mConnectSetupListener;
    private Handler mRamUsageSetupListener;
    private Handler mSmartManagerInfoListener;
    private Handler mSmartManagerBatteryListener;
    private Handler mSmartManagerBatteryDetailListener;
    private Handler mRamCleanedListener;
    private Handler mNotiTickerListener;
    private Handler mSmartManagerSetupListener;
    private Handler mLocationHandler;
    private Handler mControlRemotelyFMGSetupListener;
    private Handler mSOSContactsListListener;
    private Handler mGetAppIconListener;
    private Handler mGetWidgetIconListener;
    private Handler mWidgetVisibilityUpdateHandler;
    private Handler mSettingListener;
    private Handler mUpdateBadgeHandler;
    private Handler mUpdateFOTABadgeCountHandler;
    private Handler mUpsOnOffResponseListener;
    private Handler mUPSHandlerListener;
    private Handler mBatteryCardInfoListener;
    private Handler syncGearAppsForYouInfoListener;
    private Handler syncGearWatchFaceInfoListener;
    private Handler syncAppSuggestion;
    private Handler syncAppsyncCompletedInfoListener;

    /**
     * The AIDL stub handed to the backend. Its methods run on binder threads, which is why they
     * post Messages instead of acting on UI objects directly.
     */
    private final IHostManagerListener mIHMListener = new IHostManagerListener.Stub() {
        // Install callbacks (whats 1981 to 1986) are delivered only to this handler. While it is
        // null they are dropped, most of them with just a log line.
        private Handler mInstallHandler = null;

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
                // wearableStatusInfo must be non-null while mSmartManagerInfoListener is
                // registered, because getAppSize() is called on it here.
                Log.d(TAG, "mSmartManagerInfoListener wearableStatusInfo.getAppSize()" + wearableStatusInfo.getAppSize());
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                Log.d(TAG, "mSmartManagerInfoListener is null, can't call setInstallingState()");
            }
        }

        @Override
        public void onWearableBatteryUsageInfo(WearableBatteryUsageInfo wearableBatteryUsageInfo) {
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
                    handler = mMyAppsSetupListener;
                    // The widget-list flag is set for both 4048 and 4007 before the handler check,
                    // so it is recorded even when no apps screen is registered.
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
                // 4005 and 4006 can reach up to three handlers: mConnectListener and
                // mConnectSetupListener directly, then mMainActivitySetupListener through the
                // common send below. Each gets its own Message, because one Message can be queued
                // only once.
                case 4005:
                case 4006:
                    getInstance().logging(TAG,"sendWearableRequestToApp() message ID = " + messageID + ", mConnectSetupListener = " + String.valueOf(mConnectSetupListener));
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
                    // notifyWatchfaceChanged runs for every id from 1003 to 1009, whether or not
                    // mClockSetupListener is registered.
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

                    // Only a stored value of "false" (any case) falls through to the auto-forward
                    // check. A missing preference compares unequal, so it behaves like "true" and
                    // skips the check. In every path the break only leaves the switch, and
                    // mCallForwardingListener still receives the message below.
                    if (!"false".equalsIgnoreCase(HostManagerInterface.this.getPreferenceWithFilename(
                            deviceID, "gear_number_pref", "callforward_agree_pref"))) {
                        break;
                    }

                    // The agreement is promoted from "false" to "true" once auto call forwarding
                    // is enabled for this device. Later messages then take the early break above.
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
                default:
                    break;
            }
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
                    // For 1001 and 1010 the string is kept only in DigitalDateStrPreference, not
                    // in the message bundle. It is stored even when mSetDateStringListener is
                    // null.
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
                case 7051:
                    handler = mADTCheckListener;
                    Log.d(TAG, "sendWearableRequestToApp() message ID = " + messageID + ", mADTCheckListener =" + String.valueOf(mADTCheckListener));
                    break;
                // In this method 4004 carries the wearable's result under "RESULT". The same id in
                // sendWearableRequestToApp reaches mFindMyWearableSetupListener with no data.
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
                // Case 4014 carries several fields in one string, for example
                // "setting_value:true/end_progress:false/error_code:0", which parseMultipleData
                // turns into three bundle strings. Boolean.valueOf gives false for a missing or
                // non-"true" entry, so a malformed payload reads as "off" and is stored that way
                // below.
                case 4014: {
                    Log.d(TAG, "SCS::mConnectionsGroupListener set");
                    handler = mConnectionsGroupListener;
                    Log.d(TAG, "SCS::mConnectionsGroupListener data : " + value);
                    parseMultipleData(bundle, value);
                    boolean settingValue = Boolean.valueOf(bundle.getString("setting_value"));
                    boolean endProgress = Boolean.valueOf(bundle.getString("end_progress"));
                    String errorCode = bundle.getString("error_code");
                    Log.d(TAG, "mConnectionsGroupListener.handleMessage() settingValue : " + settingValue
                            + " endProgress : " + endProgress + " errorCode : " + errorCode);
                    String currentDeviceID = HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext());
                    // The stored 3G value is read only so it can be logged next to the incoming
                    // one. The preferences are overwritten with the message value whatever the
                    // stored value was.
                    boolean threeGSettingValue = getThreeGSettingValue(currentDeviceID);
                    getInstance().logging(TAG, "value from pref : " + threeGSettingValue + " value from msg : " + settingValue);
                    // The same settingValue is written to two preference files. apply() commits
                    // asynchronously, so a reader on another thread may briefly see the old value.
                    SharedPreferences.Editor remoteConnectionEditor = HostManagerApplication.getAppContext()
                            .getSharedPreferences("remoteconnectionpreference", 0).edit();
                    remoteConnectionEditor.putBoolean("threeGvalueFromsettings", settingValue);
                    remoteConnectionEditor.apply();
                    SharedPreferences.Editor controlRemotelyEditor = HostManagerApplication.getAppContext()
                            .getSharedPreferences("findMyDeviceControlRemotelyPref", 0).edit();
                    controlRemotelyEditor.putBoolean("findMyDeviceControlRemotelyPref", settingValue);
                    controlRemotelyEditor.apply();
                    // The log entry records the direction only from the new value ("off_to_on"
                    // when true). It is not compared with the stored value, so a repeated "true"
                    // logs another off_to_on.
                    LoggerUtil.insertLog(HostManagerApplication.getAppContext(), "G009", settingValue ? "off_to_on" : "on_to_off");
                    if (mControlRemotelyFMGSetupListener != null) {
                        Log.d(TAG, "mControlRemotelyFMGSetupListener JSON_MESSAGE_3G_CONNECTION_VALUE_SET_FROM_WEARABLE msg sent");
                        // This Message has no target yet; sendMessage on the handler sets it. Both
                        // this message and the one sent at the end of the method share the same
                        // Bundle instance.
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
                    // Id 4023 is routed to mLocationHandler, which also receives what 6000 from
                    // onWearableLocationResultReceived. That handler must distinguish the two by
                    // what.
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
                // Ids 9900 and 9902 to 9909 all reach mSettingListener with the value under
                // "result". Only 9901 differs: it goes to mSettingsSetupListener under "state".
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
                    // The null check only guards the bundle write. Without a listener the handler
                    // stays null and nothing is sent either way.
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
                    // Any nonzero UPS state calls finishAllActivity with HMRootActivity's simple
                    // name before mUPSHandlerListener is notified. A state of 0 leaves the
                    // activity stack alone.
                    if (value != 0) {
                        ActivityStackManager.getInstance().finishAllActivity(HMRootActivity.class.getSimpleName());
                    }
                    handler = mUPSHandlerListener;
                    bundle.putInt("state", value);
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

        // Message what 100 is the bond-state event for either handler. A null handler is skipped
        // silently.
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
                // The transfer id is autoboxed into obj rather than arg1, so the receiver must
                // unbox an Integer.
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
            // The restore is counted toward app rating even when no restore screen is registered.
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
                        mUninstallWappHandler.sendMessage(msg);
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
                        mUninstallFontHandler.sendMessage(msg);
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
                        mUninstallIMEHandler.sendMessage(msg);
                    } else {
                        Log.d(TAG, "mUninstallIMEHandler is null; can not update uninstall progress UI.");
                    }
                    break;
                default:
                    msg.what = 1989;
                    break;
            }
            // 1989 is used only as the "group unknown" marker set in the default branch. Any other
            // what is sent to mUninstallHandler.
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
            Intent intent = new Intent(HostManagerApplication.getAppContext(), UnknownSourceInstallDialog.class);
            intent.putExtra("h_packageName", packageName);
            intent.putExtra("deviceID", deviceId);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context, which has no task. EXCLUDE_FROM_RECENTS keeps the dialog out of
            // the recents list.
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
            Handler handler = mNotiTickerListener;
            Bundle bundle = new Bundle();
            bundle.putBoolean("data", data);

            Log.d(TAG, "mNotiTickerListener = " + String.valueOf(mNotiTickerListener));

            if (handler != null) {
                // Message.obtain(handler) leaves what at 0, so the ticker flag is identified only
                // by the "data" key.
                Message msg = Message.obtain(handler);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }

        @Override
        public void sendSOSContactsPrefToApp(List<String> sosContactsName, List<String> sosContactsNumber, List<String> sosContactsId) {
            Log.d(TAG, "sendSOSContactsPrefToApp" + sosContactsName + " " + sosContactsNumber);

            // Null lists are only logged; the bundle is still built and sent with null entries.
            // Non-null lists must be ArrayList instances at runtime, or the casts below throw.
            if (sosContactsName == null || sosContactsNumber == null || sosContactsId == null) {
                Log.d(TAG, "sosContactsList is null");
            } else {
                Log.d(TAG, "sosContactsList size is: " + sosContactsName.size() + " , " + sosContactsNumber.size());
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("sosname", (ArrayList<String>) sosContactsName);
            bundle.putStringArrayList("sosnumber", (ArrayList<String>) sosContactsNumber);
            bundle.putStringArrayList("soscontactid", (ArrayList<String>) sosContactsId);

            Log.d(TAG, "mSOSContactsListListener = " + String.valueOf(mSOSContactsListListener));

            if (mSOSContactsListListener != null) {
                Log.d(TAG, "sending sosContactsList");
                // As with the ticker, what stays 0. Receivers read the three lists by key.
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
                // what 100 carries the refresh flag autoboxed as a Boolean in obj.
                // onGearWatchFaceInfo uses the same what on its own handler.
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
                // what 102 carries the installed package name in obj.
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
                // what 101 carries the openwebStore flag as a Boolean in obj.
                Message msg = syncAppsyncCompletedInfoListener.obtainMessage(101, openwebStore);
                syncAppsyncCompletedInfoListener.sendMessage(msg);
            } else {
                Log.d(TAG, " onAppSyncInfo() listener NULL");
            }
        }

        @Override
        public void setWidgetStressValue(String data) {
            Log.d(TAG, " setWidgetStressValue() isWidgetStressPresent: " + data);
            // The raw string is stored in the widgets preference without parsing, so readers must
            // interpret it themselves.
            HostManagerUtils.putPrefString(HostManagerApplication.getAppContext(),
                    "widgets_app_pref", "is_stress_widget", data);
        }

        @Override
        public void sendUpdateForWidgetsMenu(boolean data) {
            Log.d(TAG, " sendUpdateForWidgetsMenu() value: " + data);
            if (mWidgetVisibilityUpdateHandler != null) {
                // The boolean is encoded as the message what: 1 for true, 0 for false.
                if (data) {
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
        public void sendChangeSubscriptionToApp() {
        }

        @Override
        public void sendCheckEligibleOnlyToApp() {
        }

        @Override
        public void sendOperatorInfoToApp() {
        }

        @Override
        public void sendStartSubscriptionToApp() {
        }

        @Override
        public void sendServiceStatusToApp() {
        }

        @Override
        public void sendRefreshPushTokenResponseToApp() {
        }

        @Override
        public void onUpdateBadgeRecevied(int applicationCount, String softwareVersion) throws RemoteException {
            Log.d(TAG, "onUpdateBadgeRecevied : [Count:" + applicationCount + "]result:"
                    + softwareVersion + "]");
            if (mUpdateBadgeHandler != null) {
                Message msg = Message.obtain();
                msg.what = 0;
                // Only the count is forwarded, autoboxed in obj with what 0. softwareVersion is
                // logged and not passed on.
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
            if (mUpdateFOTABadgeCountHandler != null) {
                Message msg = Message.obtain();
                msg.what = 0;
                // The badge count is autoboxed into obj; what is always 0.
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
            // This is answered synchronously to the backend from the app's own stored status,
            // without any handler round trip.
            return HostManagerUtils.getUsingModileNetworkStatus(HostManagerApplication.getAppContext());
        }


        @Override
        public void onCloudBNRInfo(List<CloudBackupInfo> list, CloudBackupInfo recentInfo) {
            Log.d(TAG, "onCloudBNRInfo mRestoreHandler : " + String.valueOf(mRestoreHandler));
            Log.i(TAG, "backupList: " + list + "\nbackupToRestore: " + recentInfo);

            if (mRestoreHandler != null) {
                Message msg = Message.obtain(mRestoreHandler);
                // what 4100 carries the backup list under "list" and the suggested entry under
                // "backupToRestore". recentInfo may be null and is passed through as is.
                msg.what = 4100;

                Bundle data = new Bundle();
                // The list is copied into an ArrayList because putParcelableArrayList needs one.
                // list must be non-null, since the ArrayList constructor throws on null.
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
                Message msg = Message.obtain(mRestoreHandler);
                // Only what 2 is sent. backupOrRestore, result and error are not forwarded, so the
                // receiver cannot tell success from failure.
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

}
