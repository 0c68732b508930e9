/*
 * Handles the connection-exchange JSON messages that a connected wearable sends to the host,
 * routing each one by message id to a handler that replies, writes files or updates local state.
 * initMessageMap registers the handled ids, and onDataAvailable compares the incoming msgId
 * against each of them in turn. Many handlers wrap the payload in a command object and queue it on
 * the shared mCommandQueue. Others act inline: they write files through the device's SetupManager,
 * update encrypted shared preferences, broadcast intents or post numbered messages to
 * HMSetupHandler. The "sync_required" value in the "bnr_deviceinfo" preferences decides which
 * branch the restore and initial-sync paths take. A per-device "_status" preference and
 * mIconReqType link an apps-icon request to the follow-up work done once the icons arrive.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.aidl.WearableRamCleanedInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsoncontroller.JSONController.WorkType;
import com.samsung.android.hostmanager.jsoncontroller.commands.CommandQueue;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.GetInitialDataRequest;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.GetWatchInformation;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.GetWearableRamUsageStatus;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.GetWearableStatus;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.HandleAppsInfoList;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.HandleClockList;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.HandleFontList;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.HandleRequestIntent;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.HandleResponseGetWearableStatus;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.HandleSyncInitSetting;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.HandleTTSList;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.HandleTextTemplateUpdateRequest;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.HandleWappList;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.HandleWatchInformation;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.HandleWearableDeviceStatus;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.SendHostStatusToWearableDevice;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.SendInitSyncSettingValue;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.StatusExchangeDone;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.AppsIcon;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.CreateClocksList;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.CreateWatchfaceList;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.LaunchRemoteBrowser;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.UpdateAppList;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.INotificationManager;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.Watchfaces;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.service.samsungaccount.RemoteConnSettingManager;
import com.samsung.android.hostmanager.service.samsungaccount.SamsungAccountController;
import com.samsung.android.hostmanager.service.wifiapcollector.WifiAPCollectorBase;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.textinput.SACallRejectTemplateProvider;
import com.samsung.android.hostmanager.textinput.SATextTemplateProvider;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.uhm.framework.appregistry.GmContentProviderContract;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Singleton receiver built on JSONReceiver2. Its handlers run on whichever thread delivers
 * onDataAvailable, because every id is registered with WorkType.CURRENT_THREAD. onCreate must run
 * before any handler that queues a command, since that is where the command queue is created.
 */
public class ConnectionExchangeJSONReceiver extends JSONReceiver2 implements IConnectionExchangeJSONReceiver {

    /**
     * Used as the log tag and as the prefix of the background HandlerThread's name.
     */
    private static final String TAG = ConnectionExchangeJSONReceiver.class.getSimpleName();
    /**
     * Held with the base type JSONReceiver2 and cast back in getInstance. Only getInstance assigns
     * it, so the cast matches the runtime type.
     */
    private static JSONReceiver2 instance = null;

    /**
     * Bound to the main looper in onCreate. It stays null if onCreate has not run or if no main
     * looper is available, which is why onWearableDisconnected checks it before posting.
     */
    private BnRHandler mBnRHandler;

    /**
     * Static handler for the background thread started in the static block. It is assigned only
     * inside onLooperPrepared, so it is null until that thread is running, and callers must check
     * it before posting.
     */
    private static Handler mConnectionExchangeJSONHandler = null;

    /**
     * Created in onCreate. Most handlers hand their work to it as command objects instead of doing
     * the work inline.
     */
    private CommandQueue mCommandQueue;

    /**
     * Starts as true. setWearableInitialConnection sets it to the negation of the socket's
     * initialed flag, and MGR_SETUPWIZARD_EULA_FINISHED_RES sets it back to true.
     * requestAppsIconRequest reads it to choose between its two request paths.
     */
    private volatile boolean mIsEulaPassedDevice = true;
    /**
     * Written by requestAppsIconRequest and read when icons arrive. It is the only input that
     * selects the follow-up in handleAfterAppsIconReceived.
     */
    private volatile AppsIconReqType mIconReqType;

    /**
     * Holds the last non-null "data" value from MGR_FIRST_CONNECTION_RES. When a response omits
     * the value, the previous one is kept and reused.
     */
    private volatile boolean isInitialedWatch = false;

    /**
     * Set only on the full-resource icon path of requestAppsIconRequest. The receiver itself
     * resets it to null after handling its first broadcast.
     */
    private AppsIconBroadcastReceiver mRespReceiver = null;

    static {
        (new HandlerThread(TAG + " SecondaryThread") {
            // Runs once at class load and starts a dedicated HandlerThread. The no-argument
            // Handler constructor binds to the calling thread's looper, and inside
            // onLooperPrepared that thread is the new background thread, not the main thread.
            @Override
            protected void onLooperPrepared() {
                super.onLooperPrepared();

                mConnectionExchangeJSONHandler = new Handler();
            }
        }).start();
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private ConnectionExchangeJSONReceiver() {
    }

    /**
     * Creates the receiver on the first call and returns that same object on every later call. No
     * call here triggers onCreate, so the command queue does not exist until the framework invokes
     * it.
     */
    public static ConnectionExchangeJSONReceiver getInstance()
    {
        if(instance == null) {
            instance = new ConnectionExchangeJSONReceiver();
        }
        return (ConnectionExchangeJSONReceiver) instance;
    }

    /**
     * Reads the stored "need to get app info" flag through JSONControllerUtils.
     * handleReadyForRestore, handleSyncInitSetting and handleSyncAll read the same flag.
     */
    public boolean getIsNeedToGetAppInfo()
    {
        return JSONControllerUtils.readPrefNeedToGetAppInfo();
    }

    public void setIsEulaPassed(boolean isEulaPassed) {
        Log.i(TAG, "uu::setIsEulaPassed = " + isEulaPassed);
        mIsEulaPassedDevice = isEulaPassed;
    }

    public boolean getIsEulaPassed() {
        return  mIsEulaPassedDevice;
    }

    /**
     * Calls the parent's setup first, then creates the main-looper BnRHandler and the command
     * queue. Any handler that calls mCommandQueue.queueCommand before this method has run would
     * dereference null.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Looper looper = Looper.getMainLooper();
        if(looper != null) {
            mBnRHandler = new BnRHandler(looper);
        }
        mCommandQueue = new CommandQueue();
    }

    /**
     * Maps every message id this receiver accepts to WorkType.CURRENT_THREAD, filling and
     * returning the inherited mMessageMap. An id added here also needs a branch in
     * onDataAvailable, otherwise it is accepted and then ignored.
     */
    @Override
    public ConcurrentHashMap<String, WorkType> initMessageMap() {
        WorkType type = WorkType.CURRENT_THREAD;
        mMessageMap.put(HMMessage.MGR_WATCH_INFO_RES.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_WEARABLE_STATUS_RES.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_HOST_STATUS_REQ.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_WAPPS_LIST_REQ.getMsgId(), type);
        mMessageMap.put(HMMessage.MSG_INITIAL_DONE.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_STATUS_EXCHANGE_DONE.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_WEARABLE_DEVICE_STATUS_RES.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_SYNC_INIT_SETTING_RES.getMsgId(), type);
        mMessageMap.put(Watchfaces.MGR_CLOCKS_LIST_REQ.getMsgId(), type);
        mMessageMap.put(Watchfaces.MGR_CREATE_CLOCKS_LIST_REQ.getMsgId(), type);
        mMessageMap.put(Watchfaces.MGR_CREATE_WATCHFACE_LIST_RES.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_UPDATE_CHECKLIST_IND.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_FONT_LIST_REQ.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_TTS_LIST_REQ.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_TEXT_TEMPLATE_IN_EDIT_MODE_REQ_FROM_GEAR.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_TEXT_TEMPLATE_IN_EDIT_MODE.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_TEXT_TEMPLATE_UPDATE_REQ_FROM_GEAR.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_WEARABLE_RAM_USAGE_RES.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_WEARABLE_STORAGE_CAEAN_NOW_RES.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_WEARABLE_RAM_CAEAN_NOW_RES.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_FIRST_CONNECTION_RES.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_SYNC_ALL_RES.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_EULA_SCREEN_LAUNCHED_RES.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_WIDGETS_ORDER_RES.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_APPS_INFO_RES.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_APPS_ICON_RES.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_GET_APP_ICON_RES.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_ANDROID_INTENT_REQ.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_ANDROID_LAUNCH_REMOTE_BROWSER_REQ.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_NOTIFICATION_SHOW_WHILE_WEARING_GEAR_RES.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_GENERAL_MESSAGE_SAMSUNG_CONNECT_EULA_STATE_REQ.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_D2D_SYNC_RES.getMsgId(), type);
        mMessageMap.put(HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_RES.getMsgId(), type);
        return mMessageMap;
    }

    /**
     * Dispatches on msgId with an if/else chain, so at most one branch runs per message. Ids not
     * matched by any branch fall through and are only logged. deviceId is passed on to each
     * handler, which uses it to look up per-device managers and preferences.
     */
    @Override
    public void onDataAvailable(String deviceId, String msgId, String specver, JSONObject data) {
        Log.d(TAG, "onDataAvailable() starts... msgId : " +msgId);
        if(msgId.equals(HMMessage.MGR_WATCH_INFO_RES.getMsgId())) {
            handleWatchInformation(data, deviceId);
        } else if (msgId.equals(HMMessage.MGR_WEARABLE_STATUS_RES.getMsgId())) {
            HandleResponseGetWearableStatus(data, deviceId);
        } else if (msgId.equals(HMMessage.MGR_HOST_STATUS_REQ.getMsgId())) {
            handleHostStatusRequest(data, deviceId);
        } else if (msgId.equals(HMMessage.MGR_STATUS_EXCHANGE_DONE.getMsgId())) {
            handleStatusExchangeDone(data, deviceId);
        } else if (msgId.equals(HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId())) {
            handleReadyForRestore(deviceId);
        } else if (msgId.equals(HMMessage.MSG_INITIAL_DONE.getMsgId())) {
            handleInitialDone(deviceId);
        } else if (msgId.equals(HMMessage.MGR_WEARABLE_DEVICE_STATUS_RES.getMsgId())) {
            handleWearableDeviceStatus(data, deviceId);
        } else if (msgId.equals(HMMessage.MGR_SYNC_INIT_SETTING_RES.getMsgId())) {
            handleSyncInitSetting(deviceId);
        } else if (msgId.endsWith(HMMessage.MGR_SYNC_ALL_RES.getMsgId())) {
            handleSyncAll(deviceId);
        } else if (msgId.equals(HMMessage.MGR_FIRST_CONNECTION_RES.getMsgId())) {
            handleFirstConnection(data, deviceId);
        } else if (msgId.equals(HMMessage.MGR_EULA_SCREEN_LAUNCHED_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_EULA_SCREEN_LAUNCHED_RES");
        } else if (msgId.equals(Watchfaces.MGR_CLOCKS_LIST_REQ.getMsgId())) {
            handleClockList(data, deviceId);
        } else if (msgId.equals(Watchfaces.MGR_CREATE_CLOCKS_LIST_REQ.getMsgId())) {
            handleCreateClockList(data, deviceId);
        } else if (msgId.equals(Watchfaces.MGR_CREATE_WATCHFACE_LIST_RES.getMsgId())) {
            handleCreateWatchfaceList(data, deviceId);
        } else if (msgId.equals(HMMessage.MGR_WAPPS_LIST_REQ.getMsgId())) {
            handleWappList(data, deviceId);
        } else if (msgId.equals(HMMessage.MGR_UPDATE_CHECKLIST_IND.getMsgId())) {
            handleUpdateAppList(data, deviceId);
        } else if (msgId.equals(HMMessage.MGR_FONT_LIST_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_FONT_LIST_REQ");
            handleFontList(data, deviceId);
        } else if (msgId.equals(HMMessage.MGR_TTS_LIST_REQ.getMsgId())) {
            handleTTSList(data, deviceId);
        } else if (msgId.equals(HMMessage.MGR_APPS_INFO_RES.getMsgId())) {
            handleAppsInfoList(data, deviceId);
        } else if (msgId.equals(HMMessage.MGR_APPS_ICON_RES.getMsgId())) {
            handleAppsIcon(data, deviceId);
        } else if (msgId.equals(HMMessage.MGR_GET_APP_ICON_RES.getMsgId())) {
            handleGetAppIcon(data, deviceId);
        } else if (msgId.equals(HMMessage.MGR_WIDGETS_ORDER_RES.getMsgId())) { // update retricted WIDGETS properties.
            handleWidgetOrderResponse(data, deviceId);
        } else if (msgId.equals(HMMessage.MGR_TEXT_TEMPLATE_IN_EDIT_MODE_REQ_FROM_GEAR.getMsgId())) {
            handleTextTemplateEditModeRequest();
        } else if (msgId.equals(HMMessage.MGR_TEXT_TEMPLATE_UPDATE_REQ_FROM_GEAR.getMsgId())) {
            handleTextTemplateUpdateRequest(data, deviceId);
        } else if (msgId.equals(HMMessage.MGR_TEXT_TEMPLATE_IN_EDIT_MODE.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_TEXT_TEMPLATE_IN_EDIT_MODE");
            handleTextTemplateEditModeRequest();
        } else if (msgId.equals(HMMessage.MGR_WEARABLE_RAM_USAGE_RES.getMsgId())) {
            getWearableRamUsageStatus(data, deviceId);
        } else if (msgId.equals(HMMessage.MGR_WEARABLE_STORAGE_CAEAN_NOW_RES.getMsgId())) {
            getWearableInfo();
        } else if (msgId.equals(HMMessage.MGR_WEARABLE_RAM_CAEAN_NOW_RES.getMsgId())) {
            // The RAM-cleaned response first reports how much was cleaned, then asks for fresh RAM
            // usage, in that order.
            getWearableRamCleaned(data, deviceId);
            getWearableRamUsageInfo();
        } else if (msgId.equals(HMMessage.MGR_NOTIFICATION_SHOW_WHILE_WEARING_GEAR_RES.getMsgId())) {
            handleNotificationWhileWearingGear(data, deviceId);
        } else if (msgId.equals(HMMessage.MGR_ANDROID_INTENT_REQ.getMsgId())) {
            handleRequestIntent(data, deviceId);
        } else if (msgId.equals(HMMessage.MGR_ANDROID_LAUNCH_REMOTE_BROWSER_REQ.getMsgId())) {
            handleRequestLaunchBrowser(data, deviceId);
        } else if (msgId.equals(HMMessage.MGR_GENERAL_MESSAGE_SAMSUNG_CONNECT_EULA_STATE_REQ.getMsgId())) {
            // The agreement state is read locally and returned in a general-message response. The
            // response carries the incoming specver back, so the reply matches the version of the
            // request.
            int agree = CommonUtils.isSamsungConnectPPAgreed(HMApplication.getAppContext());

            final JSONObject respData = JSONUtil.toJSONForGeneral(HMMessage.MGR_APP_MESSAGE_DELIVERY_RES,
                    HMMessage.MGR_GENERAL_MESSAGE_SAMSUNG_CONNECT_EULA_STATE_RES,
                    specver, agree);
            JSONSender.getInstance().sendNotSecureMessage(respData.toString());

        } else if (msgId.equals(HMMessage.MGR_D2D_SYNC_RES.getMsgId())) {
            // MGR_D2D_SYNC_RES needs no handling here.
        } else if (msgId.equals(HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_RES.getMsgId())) {
            Log.d(TAG, "onDataAvailable() MGR_SETUPWIZARD_EULA_FINISHED_RES");
            // Goes through getInstance rather than this, which refers to the same singleton.
            ConnectionExchangeJSONReceiver.getInstance().setIsEulaPassed(true);
        }

        Log.d(TAG, "onDataAvailable() end... msgId : " +msgId);
    }

    /**
     * Saves one app icon sent as Base64 text into the device data folder under className plus
     * ".png". It then posts HMSetupHandler message 9101 for "WATCH_APP" or 9102 for
     * "WATCH_WIDGET". A missing "className", "iconData" or "appCategory" key throws JSONException,
     * which is caught and logged, so nothing is written.
     */
    private void handleGetAppIcon(JSONObject jsonObject, String deviceId) {
        Log.d(TAG," handleGetAppIcon");

        try {
            String className = jsonObject.getString("className");
            String name = className + ".png";
            // Rejects any name that contains a path separator. For example, className "a/b" gives
            // name "a/b.png", but File.getName returns "b.png", so the names differ and the method
            // returns without writing outside the data folder.
            if (!name.equals(new File(name).getName())) {
                Log.e(TAG, "handleGetAppIcon() invalid icon name : " + name);
                return;
            }
            String iconData = jsonObject.getString("iconData");
            String appCategory = jsonObject.getString("appCategory");

            SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceId);
            if(setupmgr != null) {
                Log.d(TAG, "name " +name);
                // With empty icon data, nothing is written and no setup message is posted, even
                // for a known category.
                if (!TextUtils.isEmpty(iconData)) {
                    try {
                        // Flag 0 is Base64.DEFAULT. Malformed Base64 makes decode throw
                        // IllegalArgumentException, which is rethrown here and is not covered by
                        // the JSONException catch, so it reaches the caller of onDataAvailable.
                        setupmgr.writeFileToDeviceDataFolder(name, Base64.decode(iconData, 0));
                        // Any category other than the two checked still has its file written, but
                        // no setup message is posted.
                        if (appCategory.equals("WATCH_APP")) {
                            Message msgApp = HMSetupHandler.getInstance().obtainMessage(9101);
                            HMSetupHandler.getInstance().sendMessage(msgApp);
                        } else if (appCategory.equals("WATCH_WIDGET")) {
                            Message msgWidget = HMSetupHandler.getInstance().obtainMessage(9102);
                            HMSetupHandler.getInstance().sendMessage(msgWidget);
                        }
                    }catch (IllegalArgumentException ie) {
                        throw ie;
                    }
                }
            } else {
                Log.e(TAG, "setupmgr is null!!!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "exception when save image data");
        }
    }

    /**
     * Thin public wrapper over JSONControllerUtils.setDBData. handleReadyForRestore calls it with
     * the device id as the wearable name and the stored MODEL value.
     */
    public void setDBData(Context context, String wearableName, String modelName)
    {
        JSONControllerUtils.setDBData(context, wearableName, modelName);
    }

    /**
     * Keeps the Gears content provider in step with the wearable's "voicecall" feature. If the
     * feature is supported, it inserts a row keyed by the Bluetooth address. If not, it deletes
     * through the provider with only the context.
     */
    private void updateMDECContentProvider(String btAddress, String deviceName) {
        Log.i(TAG, "updateMDECContentProvider() deviceId = " + btAddress + ", origBTName = " + deviceName);
        boolean flag = RemoteConnSettingManager.getThreeGSettingValue();
        // Converts the stored setting to the provider's integer form: true becomes ENABLE 1 and
        // false becomes ENABLE 0. ACTIVATE is written as 1 in either case.
        int enable = flag ? 1 : 0;
        if (StatusUtils.isSupportFeatureWearable(btAddress, "voicecall")) {
            ContentValues values = new ContentValues();
            values.put("DEVICE_NAME", deviceName);
            values.put("ACTIVATE", 1);
            values.put("BT_ID", btAddress);
            values.put("WIFI_MAC", (String) null);
            values.put("ENABLE", enable);
            values.put("SERVICE_TYPE", "calllog message");
            values.put("ONE_NUMBER", 0);
            values.put("HAS_ES", 0);
            GmContentProviderContract.Gears.insert(HMApplication.getAppContext(), btAddress, values);
        } else {
            GmContentProviderContract.Gears.delete(HMApplication.getAppContext());
        }
    }

    /**
     * One-shot receiver for "OOBE_FLOW_CONTINUE_REQUEST". When the broadcast arrives, it runs the
     * usual post-icon work for the device id captured at construction, because on this path no
     * MGR_APPS_ICON_RES comes back to trigger that work.
     */
    private class AppsIconBroadcastReceiver extends BroadcastReceiver {
        private String mDeviceId = null;

        AppsIconBroadcastReceiver(String deviceId) {
            mDeviceId = deviceId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "AppsIconBroadcastReceiver.onReceive() starts..");
            handleAfterAppsIconReceived(mDeviceId);
            try {
                // Unregisters the outer mRespReceiver field rather than this object. If the
                // receiver is already unregistered or the field is null, the exception is only
                // logged, and the finally block clears the field in every case.
                HMApplication.getAppContext().unregisterReceiver(mRespReceiver);
            } catch(IllegalArgumentException | NullPointerException e) {
                Log.w(TAG, "unregisterReceiver() IllegalArgumentException");
            } finally {
                mRespReceiver = null;
            }
        }
    }

    /**
     * A new connection starts the exchange by queuing a watch-information request. The wearable's
     * MGR_WATCH_INFO_RES reply then arrives through onDataAvailable.
     */
    @Override
    public void onWearableConnected(String deviceId) {
        getWatchInformation(deviceId);
    }

    /**
     * Performs three independent clean-up steps: a backup-and-restore check, a Wi-Fi collector
     * notice and a reset of a pending icon request. Any step whose condition fails is skipped
     * without affecting the others.
     */
    @Override
    public void onWearableDisconnected(String deviceId, int wearableType) {
        if (StatusUtils.isSupportFeatureWearable(deviceId, "support.backuprestore")) {
            // Posts what=1 with the device id as obj. BnRHandler ignores what and checks the
            // connection state for that id on the main thread.
            if (mBnRHandler != null)
                mBnRHandler.obtainMessage(1, deviceId).sendToTarget();
        } else {
            Log.d(TAG, "onConnectionLost BnR not supported !!!!");
        }
        // Notifies the Wi-Fi access-point collector only when a collector instance exists and is
        // not idle.
        if (WifiAPCollectorBase.INSTANCE != null && !WifiAPCollectorBase.isIdle()) {
            WifiAPCollectorBase.INSTANCE.onWearableDisconnected();
        }
        // If requestAppsIconRequest had marked this device "requested" and no icons arrived before
        // the link dropped, the status is reset to "none" instead of being left pending.
        // handleAfterAppsIconReceived is the step that would normally set it to "done".
        if(TextUtils.equals("requested",
                PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                        "pref_app_icon_msg", deviceId + "_status"))) {
            Log.d(TAG, "onWearableDisconnected() apps icon is requested but gear is disconnected before get the response");
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                    "pref_app_icon_msg", deviceId + "_status",
                    "none");
        }
    }

    private void getWatchInformation(String deviceId)
    {
        mCommandQueue.queueCommand(new GetWatchInformation(deviceId));
    }

    /**
     * Opens the URL from the message in a browser on the host. FLAG_ACTIVITY_NEW_TASK is required
     * because the activity is started from the application context rather than from an activity.
     * The screen is woken before the launch, and any failure, such as no app able to handle the
     * URI, is caught and logged.
     */
    private void handleRequestLaunchBrowser(JSONObject jsonData, String deviceId) {
        Log.d(TAG, "handleRequestLaunchBrowser():: starts... deviceID = " + deviceId);

        LaunchRemoteBrowser lrb = LaunchRemoteBrowser.fromJson(jsonData);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(lrb.getUrl()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        CommonUtils.wakeUpScreen(HMApplication.getAppContext());

        try {
            HMApplication.getAppContext().startActivity(intent);
        } catch (Exception e) {
            Log.d(TAG, "handleRequestLaunchBrowser()::Exception = " + e.toString());
            e.printStackTrace();
        }
    }

    private void handleRequestIntent(JSONObject jsonData, String deviceId)
    {
        Log.d(TAG, "handleRequestIntent()::deviceID = " + deviceId);
        mCommandQueue.queueCommand(new HandleRequestIntent(deviceId, jsonData));
    }

    /**
     * Passes this to the command so the command can call back into the receiver, for example
     * through setDBData.
     */
    private void handleWatchInformation(JSONObject jsonData, String deviceId) {
        Log.i(TAG, "handleWatchInformation() MGR_WATCH_INFO_RES starts...");

        mCommandQueue.queueCommand(new HandleWatchInformation(deviceId, jsonData, this));

    }

    /**
     * Asks the host-status part of the status manager to refresh, then queues a send of the host
     * status using the "type" field of the request. If no status manager is found, the refresh is
     * skipped but the send is still queued.
     */
    private void handleHostStatusRequest(JSONObject jsonData, String deviceId) {
        Log.i(TAG, "handleHostStatusRequest() starts...");
        IStatusManager statusmgr = null;
        try {
            statusmgr = ManagerUtils.getStatusManager(deviceId);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        if(statusmgr != null)
            statusmgr.getHostDevice().requestGetHostStatus();
        String type = (String) JSONUtil.fromJSON(HMMessage.MGR_HOST_STATUS_REQ, jsonData, "type");

        try {
            this.sendHostStatusToWearableDevice(type, deviceId);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The command gets both the queue and this receiver, so finishing the status exchange can
     * queue further commands and call back here.
     */
    private void handleStatusExchangeDone(JSONObject jsonData, String deviceId) {
        Log.i(TAG, "handleStatusExchangeDone() starts...");
        mCommandQueue.queueCommand(new StatusExchangeDone(deviceId, jsonData, mCommandQueue, this));

    }

    /**
     * Finishes the restore handshake for a device. In order, it marks the socket connected, stores
     * device data and clears flags, then notifies the UI and setup handler. It then picks a sync
     * path from "sync_required", updates the content provider and the device-type record, sends
     * the message list, and schedules a preview-image repair. Restore of notification data runs
     * only on a first connection.
     */
    private void handleReadyForRestore(String deviceId) {
        boolean cameInitial = JSONControllerUtils.readPrefNeedToGetAppInfo();
        Log.i(TAG, "handleReadyForRestore() needToGetAppInfo = " + cameInitial);

        // The socket is looked up by device id and its flags are set directly. Changing them
        // switches the socket from connecting to connected for any code that checks these fields.
        HMSAPSASocket socket1 = SAPHolder.getSocketByDeviceId(deviceId);
        socket1.isConnecting = false;
        socket1.isConnected = true;

        SAPHolder.setHostManagerConnectionType(-1);
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("is_fullsync_needed", "false");
        editor.apply();

        // MODEL is read from the same "bnr_deviceinfo" preferences. An empty string is passed on
        // when it was never stored.
        String gearModel = pref.getString("MODEL", "");
        setDBData(HMApplication.getAppContext(), deviceId,  gearModel);

        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), "",
                "hm_common_temp_pref", "fota_install_now", "false");

        HandleSetupWizardReadyForRestoreRes(deviceId);
        checkDQAMonitoringState(HMApplication.getAppContext(), deviceId);

        SharedPreferences sharedPref = FileEncryptionUtils.getEncryptionContext(
                HMApplication.getAppContext()).getSharedPreferences(
                "bnr_deviceinfo", Context.MODE_PRIVATE);
        int syncState = sharedPref.getInt("sync_required", -1);

        boolean isInitialed = ICHostManager.getInstance().isGearInitialed(deviceId);
        // Branches on the stored sync state. For -1, it sends the forced app-info request if app
        // info is needed, otherwise it requests watch-face resources. For 0, it restarts a full
        // sync when the last sync did not complete. For 1 and 2, it requests watch-face resources
        // and, if the gear is initialed, queues GetInitialDataRequest with that same option. Any
        // other value does nothing.
        switch (syncState) {
            case -1:
                if (cameInitial) {
                    sendForceGetInitialDataRequest(deviceId);
                }
                else {
                    WatchFaceJSONReceiver.getInstance().sendRequestWatchFaceResource(deviceId, false);
                }
                break;
            case 0:
                // Defaults to true, so a missing key counts as a completed sync. For example, with
                // sync_required 0 and is_data_sync_completed false, sync_required is rewritten to
                // 1 and GetInitialDataRequest(deviceId, 1) is queued. With the flag true and the
                // connection not SCS, initial-done is triggered internally instead.
                boolean sendFullSync = sharedPref.getBoolean("is_data_sync_completed", true);
                if (sendFullSync == false) {
                    Log.d(TAG, "CM::is_data_synced = " + sendFullSync + "...start full sync again.");
                    SharedPreferences.Editor syncEditor = sharedPref.edit();
                    syncEditor.putInt("sync_required", 1);
                    syncEditor.apply();
                    mCommandQueue.queueCommand(new GetInitialDataRequest(deviceId, 1));

                } else if(!ICHostManager.getInstance().isSCSConnection(deviceId)) {
                    JSONControllerUtils.callInitialDoneInternally(deviceId);
                }
                break;
            case 1:
                WatchFaceJSONReceiver.getInstance().sendRequestWatchFaceResource(deviceId, false);
                if (isInitialed) {
                    mCommandQueue.queueCommand(new GetInitialDataRequest(deviceId, 1));
                }
                break;
            case 2:
                WatchFaceJSONReceiver.getInstance().sendRequestWatchFaceResource(deviceId, false);
                if (isInitialed) {
                    mCommandQueue.queueCommand(new GetInitialDataRequest(deviceId, 2));
                }
                break;
            default:
                break;
        }

        String origName = CommonUtils.getOriginalBTName(deviceId);
        updateMDECContentProvider(deviceId, origName);

        SharedPreferences sharedPref1 = FileEncryptionUtils.getEncryptionContext(
                HMApplication.getAppContext()).getSharedPreferences("connectedDevicesByType",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor typeEditor = sharedPref1.edit();
        String type = StatusUtils.getDeviceType(deviceId);
        // Resets the ready-for-restore timer for this device. The device-type entry is then
        // written to "connectedDevicesByType" keyed by device id.
        ICHostManager.getInstance().resetReadyForRestoreTimer(deviceId);
        typeEditor.putString(deviceId, type);

        typeEditor.apply();

        // The text-template and call-reject tables are reset only for an initialed gear.
        if (isInitialed)
            resetDataTableMessage();

        try {
            IUHostManager.getInstance().sendMessageListToWMS(deviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Runs the preview-image repair on the background thread so the bitmap decoding and
        // writing do not block the caller. If that thread's handler has not been created yet, the
        // repair is skipped for this call.
        if(mConnectionExchangeJSONHandler != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "will call fixInvalidPreviewContents : runnable : " + this);
                    fixInvalidPreviewContents(deviceId);
                }
            };
            Log.d(TAG, "fixInvalidPreviewContents : posting runnable : " + runnable);
            mConnectionExchangeJSONHandler.post(runnable);
        }

        // Only on a first connection, it clears the notification user data, runs the restore check
        // and starts notification initialisation, in that order. Any exception from these calls is
        // caught and logged, so the rest of the restore handling is unaffected.
        try {
            INotificationManager noti = ManagerUtils.getNotificationManager(deviceId);
            if(IUHostManager.getInstance().getIsfirstConnection()) {
                noti.removeNotificationUserData("handleStatusExchangeDone");
                noti.checkRestoreDataFromSmartSwitch();
                Log.d(TAG, "Smart switch - restore was called");
                noti.startNotificationInit();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When "is_wifi_monitoring" holds "true" (Boolean.valueOf ignores case) and Wi-Fi is
     * connected, it clears the flag for the device and reports true to the wearable. If Wi-Fi is
     * not connected, the flag stays set and nothing is sent, so a later call can report it.
     */
    private void checkDQAMonitoringState(Context context, String deviceId) {
        String is_requested = PrefUtils.getPreference(context, "is_wifi_monitoring");
        if(is_requested != null && !is_requested.isEmpty() && Boolean.valueOf(is_requested)) {
            ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .isConnected();

            Log.d(TAG, "checkDQAMonitoringState()::wifi = " + wifi);
            if(wifi) {
                PrefUtils.updatePreference(HMApplication.getAppContext(), deviceId,
                        "is_wifi_monitoring", "false");
                JSONObject msg = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WIFI_NETWORK_MONITOR_RES,
                        deviceId, wifi);
                JSONSender.getInstance().sendNotSecureMessage(msg.toString());
            }
        } else {
            Log.d(TAG, "checkDQAMonitoringState()::is_requested = " + is_requested);
        }
    }

    /**
     * After the initial exchange, requests the app order, then the widget order if the wearable
     * supports widgets, then the clock order. It then refreshes all setup data along the path
     * where isSala is false and queues the initial sync-setting values with isWaitForInit true.
     */
    private void handleInitialDone(String deviceId) {
        Log.d(TAG, "handleInitialDone() starts...");

        JSONObject msg = JSONUtil.toJSON(
                HMMessage.MGR_APPS_ORDER_REQ, deviceId);
        JSONSender.getInstance().sendNotSecureMessage(msg.toString());

        if (StatusUtils.isSupportFeatureWearable(deviceId, "support.widgets")) {
            Log.d(TAG, "handleInitialDone() DEVICE_FEATURE_SUPPORT_WIDGETS");
            JSONObject msgWidgets = JSONUtil.toJSON(HMMessage.MGR_WIDGETS_ORDER_REQ, deviceId);
            JSONSender.getInstance().sendNotSecureMessage(msgWidgets.toString());
        }

        org.json.JSONObject mssgJSON = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_ORDER_REQ, deviceId);
        JSONSender.getInstance().sendNotSecureMessage(mssgJSON.toString());

        refreshSetupManagerAllData(false, deviceId); // update all the data
        jsonSendInitSyncSettingValue(true, deviceId);
    }

    /**
     * Reads the app-info flag only to log it. The work is done by the queued HandleSyncInitSetting
     * command.
     */
    private void handleSyncInitSetting(String deviceId) {
        boolean needToGetAppInfo = JSONControllerUtils.readPrefNeedToGetAppInfo();
        Log.i(TAG, "handleSyncInitSetting() starts... needToGetAppInfo = " + needToGetAppInfo);
        mCommandQueue.queueCommand(new HandleSyncInitSetting(deviceId));
    }

    /**
     * Acts only when sync_required is -1 or missing. In that case, if no app info is needed, it
     * records that the ready-for-restore request was sent and then sends it. Otherwise it clears
     * the need-app-info flag without sending anything. Any other sync state leaves everything
     * unchanged.
     */
    private void handleSyncAll(String deviceId) {
        boolean needToGetAppInfo = JSONControllerUtils.readPrefNeedToGetAppInfo();
        Log.i(TAG, "handleSyncAll() MGR_SYNC_ALL_RES::needToGetAppInfo = " +needToGetAppInfo);
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE);
        int state = pref.getInt("sync_required" , -1);
        Log.d(TAG, "NCM::handleSyncAll() MGR_SYNC_ALL_RES...sync_required = " + state);
        if (state == -1) {
            if (!needToGetAppInfo) {
                JSONControllerUtils.writePrefIsSendedReadyForRestoreReq(true);
                org.json.JSONObject msg = JSONUtil.toJSON(HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_REQ,
                        deviceId);
                JSONSender.getInstance().sendNotSecureMessage(msg.toString());
            } else {
                JSONControllerUtils.writePrefNeedToGetAppInfo(false);
            }
        }
    }

    /**
     * Queues a wearable-status request of the given type. A null device id is only logged. If no
     * status manager can be obtained, either because of DeviceNotSupportedException or a null
     * result, the method returns without queuing.
     */
    @Override
    public void requestGetWearableStatus(String type, String deviceId) {
        Log.i(TAG, "ST::requestGetWearableStatus():: type: " + type);

        if(deviceId == null) {
            Log.e(TAG, "ST::deviceId is null. we can not sync status.");
        } else {
            IStatusManager statusmgr = null;
            try {
                statusmgr = ManagerUtils.getStatusManager(deviceId);
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
            }

            if (statusmgr == null) {
                Log.e(TAG, "ST::requestGetWearableStatus::statusManager is null");
                return;
            }
            mCommandQueue.queueCommand(new GetWearableStatus(deviceId, type, statusmgr));
        }
    }

    private void HandleResponseGetWearableStatus(JSONObject jsonData, String deviceId) {
        Log.i(TAG, "ST::HandleResponseGetWearableStatus() starts..");
        mCommandQueue.queueCommand(new HandleResponseGetWearableStatus(deviceId, jsonData));

    }

    /**
     * Queues the reply carrying the host status. The type string comes from the wearable's
     * MGR_HOST_STATUS_REQ.
     */
    private void sendHostStatusToWearableDevice(String type, String deviceId) {
        Log.i(TAG, "ST::SendHostStatusToWearableDevice()::deviceId = " + deviceId);
        mCommandQueue.queueCommand(new SendHostStatusToWearableDevice(deviceId, type));

    }

     private void handleClockList(JSONObject jsonData, String deviceId) {
         Log.i(TAG, "handleClockList() starts..");
         mCommandQueue.queueCommand(new HandleClockList(deviceId, jsonData));

    }

    /**
     * Stores the clock list as "create_clocklist.xml" and builds the per-clock settings XML from
     * the payload. It reports "success" or "failure" depending on whether the file exists after
     * writing. A setting-name array that is present but has length 0 aborts before anything is
     * written, while a null array does not.
     */
    private void handleCreateClockList(JSONObject jsonData, String deviceId) {
        Log.i(TAG, "HandleCreateClockList() starts...");
        CreateClocksList obj = CreateClocksList.fromJson(jsonData);
        Log.d(TAG, "HandleCreateClockList() - clocklist : " + obj.getClockList());
        if (obj.getSettingNameStringArray() != null && obj.getSettingNameStringArray().length == 0) {
            Log.e(TAG, "setting_name.length is 0!!!, exit HandleCreateClockList().");
            return;
        }
        SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceId);
        if (setupmgr != null) {
            setupmgr.writeFileToDeviceDataFolder("create_clocklist.xml", obj.getClockList());
            boolean isClockExists = setupmgr.isFileExists("create_clocklist.xml");
            setupmgr.createClockSettigsXmls(jsonData, Watchfaces.MGR_CREATE_CLOCKS_LIST_REQ,
                    "settinganmearray", "settingdataarray");
            Log.d(TAG, "isClockExists : " + isClockExists);
            String response;
            if (isClockExists)
                response = "success";
            else
                response = "failure";

            SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                    .getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE);

            int state = pref.getInt("sync_required" , -1);
            // The create-clock-list response is sent only while sync_required is -1 or missing. In
            // the other sync states the files are written but no reply is sent.
            if (state == -1) {
                org.json.JSONObject mssgJSON = MsgUtil.toJSON(Watchfaces.MGR_CREATE_CLOCKS_LIST_RES,
                        deviceId, response, 0);
                JSONSender.getInstance().sendNotSecureMessage(mssgJSON.toString());
            }
        }
    }

    /**
     * Writes the same "create_clocklist.xml" file and settings XML as handleCreateClockList, but
     * with the "settingnamearray" key. It does not check for an empty array and sends no response.
     */
    private void handleCreateWatchfaceList(JSONObject jsonData, String deviceId) {
        Log.i(TAG, "handleCreateWatchfaceList() starts...");
        CreateWatchfaceList obj = CreateWatchfaceList.fromJson(jsonData);
        Log.d(TAG, "HandleCreateWatchfaceList() - clocklist : " + obj.getClockList());

        SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceId);
        if (setupmgr != null) {
            setupmgr.writeFileToDeviceDataFolder("create_clocklist.xml", obj.getClockList());
            setupmgr.createClockSettigsXmls(jsonData, Watchfaces.MGR_CREATE_WATCHFACE_LIST_RES,
                    "settingnamearray", "settingdataarray");
        }
    }

    public void handleWappList(JSONObject jsonData, String deviceId) {
        Log.i(TAG, "handleWappList() starts...");
        mCommandQueue.queueCommand(new HandleWappList(deviceId, jsonData));

    }

    /**
     * Takes the widget-order XML from "data". When a SetupManager exists and the data is non-null,
     * it stores the widget-edit restriction, writes "widgetlist_order.xml" and posts setup message
     * 4007 with the device id in the bundle. Without a SetupManager or data, nothing is stored or
     * posted.
     */
    public void handleWidgetOrderResponse(JSONObject jsonObj, String deviceId) {
        Log.i(TAG, "handleWidgetOrderResponse() starts...");
        String widgetsOrder = null;
        HMMessage msg = HMMessage.MGR_WIDGETS_ORDER_RES;
        if (msg != null) {
            widgetsOrder = (String)JSONUtil.fromJSON(msg, jsonObj, "data");
            Log.d(TAG, "handleWidgetOrderResponse() widgetsOrder: " + widgetsOrder);
            SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceId);
            if (setupmgr != null && widgetsOrder != null) {
                getRestrictWidget(widgetsOrder);
                setupmgr.writeFileToDeviceDataFolder("widgetlist_order.xml", widgetsOrder);
                Message wl = HMSetupHandler.getInstance().obtainMessage(4007);
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", deviceId);
                wl.setData(bundle);
                wl.sendToTarget();
            }
        }
    }

    /**
     * Parses the widget-order XML and saves the text of the first widgetEditEnabled element under
     * "widgetEditEnabled" in "bnr_hm_shared_preference". If the element is absent, "1" is stored.
     * A parse failure is caught and logged, and the preference is then left unchanged.
     */
    public void getRestrictWidget(String widgetsOrder){
        DocumentBuilderFactory domParserFactory = DocumentBuilderFactory.newInstance();
        try {
            // Keep the wearable's XML from pulling in external entities.
            domParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            domParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // If the parser rejects these features, parsing still proceeds with the factory
            // defaults.
            Log.w(TAG, "external entity features not supported");
        }
        try {
            // The string is encoded as UTF-8 bytes, so the parser decodes the stream using the
            // document's declared encoding.
            InputStream is = new ByteArrayInputStream(widgetsOrder.getBytes("UTF-8"));
            Document doc = domParserFactory.newDocumentBuilder().parse(is);
            NodeList nlList = doc.getElementsByTagName("widgetEditEnabled");
            String widgetEditEnabled = "1";
            if(nlList != null && nlList.getLength() != 0) {
                org.w3c.dom.Node item = nlList.item(0);
                widgetEditEnabled = item.getTextContent();
                Log.d(TAG, "getRestrictWidget widgetEditEnabled = " + widgetEditEnabled);
            } else
                Log.d(TAG, "getRestrictWidget null");

            SharedPreferences sharedPref = FileEncryptionUtils.getEncryptionContext(
                    HMApplication.getAppContext()).getSharedPreferences(
                    "bnr_hm_shared_preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPref.edit();
            edit.putString("widgetEditEnabled", widgetEditEnabled);
            edit.apply();
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleAppsInfoList(JSONObject jsonData, String deviceId) {
        Log.d(TAG, "handleAppsInfoList() starts...");
        // Passes this so the command can call back into the receiver, for example to trigger
        // requestAppsIconRequest.
        mCommandQueue.queueCommand(new HandleAppsInfoList(deviceId, jsonData, this));

    }

    /**
     * Writes every icon name and data pair through JSONControllerUtils.writeFileData when a
     * SetupManager exists. handleAfterAppsIconReceived runs either way, so a missing SetupManager
     * still completes the icon step. isSuccess only affects the log line.
     */
    public void handleAppsIcon(JSONObject jsonData, String deviceId) {
        boolean isSuccess = true;
        AppsIcon appsIcon = AppsIcon.fromJson(jsonData);
        appsIcon.setDeviceId(deviceId);
        Log.d(TAG, "handleAppsIcon() image_name.length " +appsIcon.getImageNameStringArray().length
                + " image_data.length " + appsIcon.getImageDataStringArray().length);
        SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceId);
        if(setupmgr != null) {
            JSONControllerUtils.writeFileData(setupmgr,
                    appsIcon.getImageNameStringArray(), appsIcon.getImageDataStringArray(), true);
        } else {
            Log.e(TAG, "handleAppsIcon() setupmgr is null!!!");
            isSuccess = false;
        }

        Log.d(TAG, "handleAppsIcon() isSuccess ? " + isSuccess);
        handleAfterAppsIconReceived(deviceId);
    }

    /**
     * Writes each of the clock, wearable-app and font lists to its XML file only when that list is
     * non-empty. An empty or missing list leaves the existing file untouched.
     */
    public void handleUpdateAppList(JSONObject jsonData, String deviceId) {
        Log.i(TAG, "handleUpdateAppList() starts...");

        UpdateAppList appListObj = UpdateAppList.fromJson(jsonData);
        Log.e(TAG, "handleUpdateAppList() clocklist is empty ? " + TextUtils.isEmpty(appListObj.getClockList())
                + " wapplist is empty? " + TextUtils.isEmpty(appListObj.getWappList())
                + " fontlist is empty? " + TextUtils.isEmpty(appListObj.getFontList()));

        SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceId);
        if (setupmgr != null) {
            if (!TextUtils.isEmpty(appListObj.getClockList())) {
                setupmgr.writeFileToDeviceDataFolder("clocklist.xml", appListObj.getClockList());
            }
            if (!TextUtils.isEmpty(appListObj.getWappList())) {
                setupmgr.writeFileToDeviceDataFolder("wapplist.xml", appListObj.getWappList());
            }
            if (!TextUtils.isEmpty(appListObj.getFontList())) {
                setupmgr.writeFileToDeviceDataFolder("fontlist.xml", appListObj.getFontList());
            }
        } else {
            Log.e(TAG, "handleUpdateAppList() setupmgr is null!!!");
        }
    }

    public void handleFontList(final JSONObject jsonData, String deviceId) {
        Log.d(TAG, "handleFontList() starts..");
        mCommandQueue.queueCommand(new HandleFontList(deviceId, jsonData));
        Log.i(TAG, "handleFontList() requestFontListXML...END");
    }

    public void handleTTSList(JSONObject jsonData, String deviceId) {
        Log.d(TAG, "handleTTSList() starts...");
        mCommandQueue.queueCommand(new HandleTTSList(deviceId, jsonData));
        Log.i(TAG, "handleTTSList() requestTTSListXML...END");
    }

    /**
     * isWaitForInit is passed unchanged to the queued command. handleInitialDone calls this with
     * true.
     */
    public void jsonSendInitSyncSettingValue(boolean isWaitForInit, String deviceId) {

        mCommandQueue.queueCommand(new SendInitSyncSettingValue(deviceId, isWaitForInit));

    }

    /**
     * Sends the forced app-info list request with the host's current locale, after passing it
     * through SharedCommonUtils.handleUnsupportableLocaleUpdate. The locale's toString gives a
     * form such as "en_US".
     */
    public void sendForceGetInitialDataRequest(String deviceId)
    {
        final Locale locale = HMApplication.getAppContext().getResources().getConfiguration().locale;
        final Locale unsupportedLocale = SharedCommonUtils.handleUnsupportableLocaleUpdate(locale);

        JSONObject msg = JSONUtil.toJSON(HMMessage.MGR_FORCE_APPINFO_LIST_REQ, deviceId, unsupportedLocale.toString());
        JSONSender.getInstance().sendNotSecureMessage(msg.toString());
        Log.d(TAG, "sendForceGetInitialDataRequest start");
    }

    /**
     * Handles two different message ids, but both broadcast the same edit action with no payload.
     */
    private void handleTextTemplateEditModeRequest() {
        Log.i(TAG, "() handleTextTemplateEditModeRequest() starts...");

        final Intent intent = new Intent();
        intent.setAction("com.samsung.android.app.watchmanager.texttemplate.edit");
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
    }

    private void handleTextTemplateUpdateRequest(JSONObject jsonData, String deviceId) {
        Log.i(TAG, "handleTextTemplateUpdateRequest() starts...");
        mCommandQueue.queueCommand(new HandleTextTemplateUpdateRequest(deviceId,jsonData));
    }

    /**
     * Runs SetupManager.manageSetupInfo over a fixed sequence of info types. With isSala false,
     * the order is 6, 2, 3, 4, 5, 8, 9, 10, eight calls in total. With isSala true, it is 1
     * through 5 followed by 8, 9, 10. If no SetupManager exists, no call is made.
     */
    public void refreshSetupManagerAllData(boolean isSala, String deviceId) {
        Log.d(TAG, "refreshSetupManagerInfo() ");
        SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceId);
        if(setupmgr == null) {
            Log.d(TAG, "refreshSetupManagerInfo()::setupmgr is null. ");
            return;
        }

        if(isSala) {
            for (int infoType = 1; infoType <= 5; infoType++) {
                setupmgr.manageSetupInfo(infoType);
            }
        } else {
            setupmgr.manageSetupInfo(6);

            for (int infoType = 2; infoType <=5; infoType++) {
                setupmgr.manageSetupInfo(infoType);
            }
        }

        setupmgr.manageSetupInfo(8);
        setupmgr.manageSetupInfo(9);
        setupmgr.manageSetupInfo(10);
    }

    private void handleWearableDeviceStatus(JSONObject jsonData, String deviceId) {
        Log.i(TAG, "handleWearableDeviceStatus() starts...");
        mCommandQueue.queueCommand(new HandleWearableDeviceStatus(deviceId, jsonData));

    }


    /**
     * Reports the cleaned-RAM amount only when the status manager has wearable status. A missing
     * "cleaned" field is reported as 0. packageName is looked up only for logging.
     */
    private void getWearableRamCleaned(JSONObject jsonData, String deviceId) {
        Log.i(TAG, "getWearableRamCleaned() starts...");
        String packageName = ICHostManager.getInstance().getPackageNameByDeviceID(deviceId);
        DeviceInfo deviceInfo = null;
        IStatusManager statusmgr = null;
        try {
            statusmgr = ManagerUtils.getStatusManager(deviceId);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        if(statusmgr != null) {
            deviceInfo = statusmgr.getWearableStatus();
        }

        Log.d(TAG, "getWearableRamCleaned():: deviceID = " + deviceId);
        Log.d(TAG, "getWearableRamCleaned():: packageName = " + packageName);
        Log.d(TAG, "getWearableRamCleaned():: data = " + jsonData);

        if (deviceInfo != null) {
            Integer cleaned = (Integer) JSONUtil.fromJSON(
                    HMMessage.MGR_WEARABLE_RAM_CAEAN_NOW_RES, jsonData, "cleaned");
            if(cleaned == null)
                cleaned = 0;
            WearableRamCleanedInfo wearableRamCleanedInfo
                    = new WearableRamCleanedInfo(deviceId, cleaned);
            ICHostManager.getInstance().onWearableRamCleanedInfo(wearableRamCleanedInfo);
        } else {
            Log.d(TAG, "getWearableRamUsageStatus() wearableDeviceInfo is null");
        }
    }

    private void getWearableRamUsageStatus(JSONObject jsonData, String deviceId) {
        Log.i(TAG, "getWearableRamUsageStatus() starts...");
        mCommandQueue.queueCommand(new GetWearableRamUsageStatus(deviceId, jsonData));

    }

    /**
     * RemoteException and NullPointerException from the host-manager call are both caught and
     * logged, so the message handling continues.
     */
    private void getWearableInfo() {
        Log.i(TAG, "getWearableInfo() starts..");
        try {
            IUHostManager.getInstance().getWearableInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void getWearableRamUsageInfo() {
        Log.i(TAG, "getWearableRamUsageInfo() starts...");
        try {
            IUHostManager.getInstance().getWearableRamUsageInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the "data" flag from the first-connection response and applies it to the socket. When
     * "data" is missing, the previous isInitialedWatch value, initially false, is applied again.
     */
    private void handleFirstConnection(JSONObject jsonData, String deviceId) {
        Log.d(TAG, "handleFirstConnection() starts ... ");
        Boolean result = (Boolean)JSONUtil.fromJSON(HMMessage.MGR_FIRST_CONNECTION_RES,
                jsonData, "data");
        if(result != null) {
            isInitialedWatch = result;
        }

        Log.d(TAG, "handleFirstConnection() Is first connection = " + isInitialedWatch);
        setWearableInitialConnection(deviceId, isInitialedWatch);
    }

    /**
     * Applies the wear status to the device's SettingsSetup when one exists. The preference update
     * and the change broadcast run even when no SettingsSetup is found.
     */
    private void handleNotificationWhileWearingGear(JSONObject jsonData, String deviceId) {
        Log.i(TAG, "handleNotificationWhileWearingGear() starts...");
        Integer wearStatus = (Integer) JSONUtil.fromJSON(
                HMMessage.MGR_NOTIFICATION_SHOW_WHILE_WEARING_GEAR_RES, jsonData, "wear_status");
        Log.i(TAG, "handleNotificationWhileWearingGear() [show] show_while_wearing_gear_res" +
                " wear_status : " + wearStatus);
        SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceId);
        SettingsSetup setup = setupmgr != null ? setupmgr.getSettingsSetup() : null;
        if (setup != null) {
            setup.setGearWearOnOff(wearStatus);
            Log.d(TAG, "handleNotificationWhileWearingGear() [show] SetupManager:" +
                    " setGearWearOnOff() " + setup.getGearWearOnOff());
        } else {
            Log.e(TAG, "handleNotificationWhileWearingGear() settingsSetup is null!");
        }
        PrefUtils.updateGearWearOnOffPref(HMApplication.getAppContext(), "value", wearStatus);
        BroadcastUtil.notifyGearWearOnOffChanged(HMApplication.getAppContext(), wearStatus);
    }

    /**
     * Stores the initialed flag on the device's socket and sets the EULA-passed state to its
     * negation. For example, true gives EULA not passed and also clears the SCS preferences, while
     * false gives EULA passed and leaves those preferences alone.
     */
    @Override
    public void setWearableInitialConnection(String deviceId, boolean isInitialedGear){
        HMSAPSASocket hmsapSocket = SAPHolder.getSocketByDeviceId(deviceId);
        hmsapSocket.isInitialedGear = isInitialedGear;
        setIsEulaPassed(!hmsapSocket.isInitialedGear);

        Log.i(TAG, "Current Gear is EULA passed state : " + (!hmsapSocket.isInitialedGear));

        if(isInitialedGear) {
            SamsungAccountController.getInstance().clearSCSPref();
        }
    }

    /**
     * Resets both the text-template and the call-reject template tables through new provider
     * instances.
     */
    private void resetDataTableMessage(){
        Log.i(TAG, "reset Data Delete Table when reset Gear");
        new SATextTemplateProvider(HMApplication.getAppContext()).resetDataTable();
        new SACallRejectTemplateProvider(HMApplication.getAppContext()).resetDataTable();
    }

    /**
     * Sends MGR_SETUPWIZARD_EULA_FINISHED_REQ with 1 and the given version string. The wearable's
     * MGR_SETUPWIZARD_EULA_FINISHED_RES reply then marks the EULA passed in onDataAvailable.
     */
    public void setupWizardEULAFinish(String versionNum, String deviceId){
        Log.d(TAG, "setupWizardEULAFinish !!! ");
        JSONObject msg = JSONUtil.toJSON(HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_REQ,
                deviceId, 1, versionNum);
        JSONSender.getInstance().sendNotSecureMessage(msg.toString());
    }

    /**
     * Looks up the stored flag under the device-type key, defaulting to false. When the type is
     * known and the wearable lacks "support.backuprestore", the result is forced to true
     * regardless of what is stored. A null type skips that check and returns the stored or default
     * value.
     */
    public boolean getIsRestoreEulaPassNeededDevice(String deviceId){
        Log.d(TAG, "getIsRestoreEualPassNeededDevice() deviceID = " + deviceId);
        String type = StatusUtils.getDeviceType(deviceId);
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(
                HMApplication.getAppContext()).getSharedPreferences(
                "bnr_RestoreEulaPassNeededDevicesByType", Context.MODE_PRIVATE);
        boolean ret = pref.getBoolean(type, false);

        Log.d(TAG, "checking the deviceType" + type);
        if(type != null && !StatusUtils.isSupportFeatureWearable(deviceId,"support.backuprestore")) {
            Log.d(TAG, "Diabling the Restore screen because this device does not support BnR feature");
            ret = true;
        }
        Log.d(TAG, "getIsRestoreEulaPassNeededDevice() deviceType = " + type + ", ret = " + ret);
        return ret;
    }

    /**
     * Queues a "connect" wearable-status request and then asks the host status to refresh.
     * requestGetWearableStatus looks up its own status manager, so the lookup here only serves the
     * host-status call, which is skipped if that lookup fails.
     */
    public void startResumeConnect(String deviceId)
    {
        Log.d(TAG , "startResumeConnect() deviceID = " + deviceId);
        IStatusManager statusmgr = null;
        try {
            statusmgr = ManagerUtils.getStatusManager(deviceId);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }

        requestGetWearableStatus("connect", deviceId);
        if(statusmgr != null)
            statusmgr.getHostDevice().requestGetHostStatus();
    }

    /**
     * Broadcasts SAPCONNECT with the connected type. The device address and Bluetooth name are
     * added only when the CM connect type is 2. It then posts setup message 4006 carrying the
     * device id.
     */
    private void HandleSetupWizardReadyForRestoreRes(String btAddress) {
        Log.d(TAG, "HandleSetupWizardReadyForRestoreRes() BTAddress = " + btAddress);

        final Intent intent = new Intent();
        intent.setAction("com.samsung.android.app.watchmanager.widget.SAPCONNECT");
        intent.putExtra("ConnectedType", SAPHolder.getConnectedType(btAddress));
        if(2 == SAPHolder.getCMConnectType(btAddress)) {
            intent.putExtra("deviceAddress", btAddress);
            intent.putExtra("deviceName", CommonUtils.getBTName(btAddress));
        }
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);

        Message msg = HMSetupHandler.getInstance().obtainMessage(4006);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", btAddress);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Runs on the main looper. It treats every message the same way, reading the device id from
     * message.obj and asking IUHostManager whether that device is connected. A RemoteException
     * leaves the result false, and a true result is only logged.
     */
    private static class BnRHandler extends Handler {
        public BnRHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message)
        {
            Log.d(TAG, "BnRHandler handleMessage");
            super.handleMessage(message);

            boolean ret = false;
            Log.d(TAG, "checking the getConnectedDeviceID1::" + message.obj);
            try {
                ret = IUHostManager.getInstance().isConnected((String) message.obj);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            if(ret) {
                Log.d(TAG, "In connecting state so autobackup will not happen");
            }
        }
    }

    /**
     * Re-encodes a fixed set of date-complication images as PNG for a device where
     * ClockUtils.isSolis holds. The per-device "isWatchInvalidImagePatched" flag is set before the
     * work starts, so the rewrite runs at most once per device, even if some files fail.
     */
    private void fixInvalidPreviewContents(String deviceId)
    {
        Context context = HMApplication.getAppContext();
        boolean isEnabled = PrefUtils.getPreBooleanWithFilename(context, deviceId, "PrefSettings",
                "isWatchInvalidImagePatched");

        if(isEnabled == false && ClockUtils.isSolis(deviceId)) {
            Log.d(TAG, "fixInvalidPreviewContents()");
            PrefUtils.setPreferenceWithFilename(context, deviceId, "PrefSettings",
                    "isWatchInvalidImagePatched", true);

            String clockDir = "U03" + File.separator;

            final String imgIDs[] = {"u03_complication_date_data_kr",
                                     "u03_complication_date_data_tw",
                                     "u03_complication_date_data_jp",
                                     "u03_complication_date_data_hk",
                                     "u03_complication_date_data_en",
                                     "u03_complication_date_data_cn",
                                     "u03_complication_date_data"};


            // The base path is the device's clock resource folder plus the "U03" subfolder. Each
            // image path is that base followed by the id and ".png".
            final String basePath = ClockUtils.getClockRscFolderFullPath(context, deviceId) +
                                    clockDir;

            // Decode each image and write it back as PNG.
            for(String ID : imgIDs) {
                String path = basePath + ID + ".png";
                Log.i(TAG, "Will decode " + path);

                // decodeFile returns null for a missing or undecodable file. Such files are
                // skipped without writing anything.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    File file = new File(path);
                    OutputStream os = null;
                    try {
                        // createNewFile does nothing if the file already exists. FileOutputStream
                        // then truncates it, so the file holds only the newly compressed PNG. The
                        // quality value 100 has no effect for the lossless PNG format.
                        file.createNewFile();
                        os = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (os != null) {
                                os.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Records the request type, then chooses how icons are requested. If the EULA has not passed
     * and the wearable supports full-resource requests, it registers the one-shot receiver,
     * requests watch-face resources and sends an icon request for the watch-face package through
     * IUHostManager with code 9101. Otherwise it asks for all icons and marks the device's icon
     * status as "requested", and the MGR_APPS_ICON_RES reply later arrives in handleAppsIcon.
     */
    @Override
    public void requestAppsIconRequest(String deviceId, AppsIconReqType type) {
        Log.d(TAG, "requestAppsIconRequest() starts, type : " + type.toString());
        mIconReqType = type;

        if ( !getIsEulaPassed()
                && (StatusUtils.isSupportFeatureWearable(deviceId, "support.fullresource.request"))) {
            Log.d(TAG, "requestAppsIconRequest()::Resource will be passed by wifi direct. do not send apps icon request");
            mRespReceiver = new AppsIconBroadcastReceiver(deviceId);

            IntentFilter filter = new IntentFilter();
            filter.addAction("OOBE_FLOW_CONTINUE_REQUEST");
            HMApplication.getAppContext().registerReceiver(mRespReceiver, filter);

            WatchFaceJSONReceiver.getInstance().sendRequestWatchFaceResource(deviceId, false);
            Log.d(TAG, "get icon watch-face");
            org.json.JSONObject mssgJSON = JSONUtil.toJSON(
                    HMMessage.MGR_GET_APP_ICON_REQ,
                    "com.samsung.watchface", "com.samsung.watchface");
            IUHostManager.getInstance().sendJSONDataFromApp(deviceId, 9101, mssgJSON.toString());

        } else {
            JSONSender.getInstance().sendNotSecureMessage(
                    JSONUtil.toJSON(HMMessage.MGR_APPS_ICON_REQ, deviceId, "all").toString());
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                    "pref_app_icon_msg", deviceId + "_status", "requested");

        }
    }

    /**
     * Shared completion step for both icon paths. It stores "need_to_show_esim" as the initialed
     * flag in text form, broadcasts the two icon-received intents and marks the icon status
     * "done". It then acts on mIconReqType: NORMAL_FULL_SYNC triggers initial-done internally,
     * RE_SYNC_AFTER_OOBE_FAILED sends a ready-for-restore request, and other types do nothing.
     * mIconReqType must already have been set by requestAppsIconRequest, because it is
     * dereferenced here.
     */
    public void handleAfterAppsIconReceived(String deviceId) {
        boolean gear_fit_versions=ICHostManager.getInstance().isGearInitialed(deviceId);
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                "pref_app_icon_msg", "need_to_show_esim", String.valueOf(gear_fit_versions));
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), new Intent("MGR_APPS_ICON_RES"));
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), new Intent("JSON_MESSAGE_RECEIVE_CLOCK_IMAGES_FROM_WEARABLE"));

        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                "pref_app_icon_msg", deviceId + "_status", "done");


        // Read only for the log line. The follow-up choice depends on mIconReqType alone.
        final int sync_required = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE)
                .getInt("sync_required", -1);
        Log.d(TAG, "handleAppsIcon() sync_required : " + sync_required
                + " initialed : " + gear_fit_versions
                + " iconType : " + mIconReqType.toString());

        switch(mIconReqType) {
            case NORMAL_FULL_SYNC:
                JSONControllerUtils.callInitialDoneInternally(deviceId);
                break;
            case RE_SYNC_AFTER_OOBE_FAILED:
                JSONSender.getInstance().sendNotSecureMessage(
                        JSONUtil.toJSON(HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_REQ,
                deviceId).toString());
                break;
            default:
                break;
        }
    }

    /**
     * Public entry that queues GetInitialDataRequest with the caller's option.
     * handleReadyForRestore queues the same command directly with option 1 or 2.
     */
    public void sendGetInitialDataRequest(String deviceId, int syncRequiredOpt)
    {
        mCommandQueue.queueCommand(new GetInitialDataRequest(deviceId, syncRequiredOpt));
        Log.d(TAG, "sendGetInitialDataRequest start");
    }
}
