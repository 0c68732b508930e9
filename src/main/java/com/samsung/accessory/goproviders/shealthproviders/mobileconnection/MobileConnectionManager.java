/*
 * Lazily created singleton that routes outbound data toward the health app and sorts intent
 * actions by destination. sendDataToShealth chooses its path from
 * ShealthProvidersSettingVariables.useSocket. With socket support, byte payloads go to
 * SocketDataConnection once it is decided whether the socket is two-way, and a few named intent
 * actions are sent as intents. Without socket support, every intent goes through
 * IntentDataConnection when the health package is installed, or through BroadcastHelper otherwise.
 * Three fixed action lists, keyed by destination in mIntentMapper, back the is...BoundAction
 * checks, and the nested SendSAPOnSyncWithDelay handler turns SAP_SYNC_* message codes into
 * start-sync intents.
 */
package com.samsung.accessory.goproviders.shealthproviders.mobileconnection;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MobileConnectionManager {
    private static final String TAG = "SHealth_Provider - MobileConnectionManager";

    /*
     * SAP Sync Message Action
     */
    public static final int SAP_SYNC_START = 3001;
    /**
     * These codes are the msg.what values that SendSAPOnSyncWithDelay switches on; SAP_SYNC_START
     * selects the GEAR2.START_SERVICE path.
     */
    public static final int SAP_SYNC_START_GEAR1 = 3002;
    public static final int SAP_SYNC_START_GEARS = 3003;
    public static final int SAP_SYNC_START_GEARS2 = 3004;
    public static final int SAP_SYNC_START_GEAR_FIT2 = 3005;

    private static MobileConnectionManager sInstance;
    private SocketDataConnection mSocketDataConnection;

    /**
     * Maps each destination key ("ShealthBound", "GearBound", "ShealthProviderBound") to its
     * action list; it is filled once in the constructor and only read afterward.
     */
    private HashMap<String, List<String>> mIntentMapper = new HashMap<String, List<String>>();

    /**
     * Arrays.asList gives fixed-size lists, and contains() matches actions by exact,
     * case-sensitive string equality.
     */
    private List<String> mShealthBoundIntentList = Arrays.asList(
            "com.samsung.android.shealth.GEAR_SERVICE_STATUS_INTERNAL",
            "com.samsung.android.shealth.SERVICE_STATUS_INTERNAL",
            "com.samsung.android.intent.action.PEDOMETER_SETTING_SYNC_INTERNAL");

    private List<String> mGearBoundIntentList = Arrays.asList(
            "com.samsung.android.shealth.ACTION_GEAR_REQUEST_SYNC_INTERNAL",
            "com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL",
            "com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET",
            "com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_REQUEST_SYNC_INTERNAL",
            "com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_USER_RESPONSE_INTERNAL",
            "com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL",
            "com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL",
            "com.sec.android.SHEALTH_REPLACED_INTERNAL",
            "com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR_GPS_MSG_INTERNAL",
            "param_INTERNAL",
            "REQUEST",
            "RESPONSE",
            "com.samsung.android.shealth.REMOTE_REQUEST",
            "com.samsung.android.shealth.REMOTE_RESPONSE",
            "ERROR",
            "com.samsung.android.shealth.REMOTE_ERROR",
            "com.samsung.android.shealth.ERROR",
            "com.samsung.shealth.REQUEST_CAPABILITY",
            "com.samsung.shealth.RESPONSE_CAPABILITY",
            "com.samsung.android.app.shealth.REQUEST_CAPABILITY",
            "com.samsung.android.app.shealth.RESPONSE_CAPABILITY",
            "com.samsung.health.RES_ACTION_MESSAGE",
            "com.samsung.health.REQ_ACTION_MESSAGE"
            );

    private List<String> mSHealthProviderBoundIntentList = Arrays.asList(
            "com.samsung.android.shealth.REMOTE_RESP_NONCE");

    Context mAppContext;

    /**
     * The application context and socket connection are captured once; the context is later used
     * for package lookups and fallback broadcasts.
     */
    private MobileConnectionManager() {
        mAppContext = ShealthProvidersApplication.getAppContext();
        mSocketDataConnection = SocketDataConnection.getInstance();

        mIntentMapper.put("ShealthBound", mShealthBoundIntentList);
        mIntentMapper.put("GearBound", mGearBoundIntentList);
        mIntentMapper.put("ShealthProviderBound", mSHealthProviderBoundIntentList);

    }

    /**
     * Synchronized so that concurrent first calls construct only one instance.
     */
    public synchronized static MobileConnectionManager getInstance() {
        if (sInstance == null) {
            sInstance = new MobileConnectionManager();
        }
        return sInstance;
    }

    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * creates it. Each known msg.what sends exactly one start intent, and an unknown value sends
     * nothing.
     */
    public static class SendSAPOnSyncWithDelay extends Handler {
        @Override
        public void handleMessage (Message msg) {
            WLOG.i(TAG, "SendSAPOnSyncWithDelay.handleMessage()");
            WLOG.i(TAG, "[WEARABLE_FLOW] [2] MobileConnectionManager send Sync Trigger to SHealth.");

            switch (msg.what) {
            case SAP_SYNC_START_GEAR1:
                WLOG.i(TAG, "SendSAPOnSyncWithDelay.handleMessage() : Send SAP Gear 1 sync request");
                // API levels above 23 use the namespaced action, while 23 and below use the older
                // android.intent.action name.
                if (Build.VERSION.SDK_INT > 23) {
                    IntentDataConnection.sendDataToSHealth("com.samsung.android.intent.action.PEDOMETER_SETTING_SYNC");
                } else {
                    IntentDataConnection.sendDataToSHealth("android.intent.action.PEDOMETER_SETTING_SYNC");
                }
                break;
            case SAP_SYNC_START_GEAR_FIT2:
                WLOG.i(TAG, "SendSAPOnSyncWithDelay.handleMessage() : Send SAP Gear Fit2 Sync Request");
                // If getProtocolVersion returns 0 for this type, no request is sent at all.
                double protocolGearFit2Version = FunctionUtil.getProtocolVersion(1005);

                if (protocolGearFit2Version != 0) {
                    IntentDataConnection.sendDataToSHealth("com.samsung.android.shealth.GEAR_START_SERVICE", "Gear Fit2", protocolGearFit2Version, 10035);
                }
                break;

            case SAP_SYNC_START_GEARS2:
                WLOG.i(TAG, "SendSAPOnSyncWithDelay.handleMessage() : Send SAP GearS2 sync request");
                double protocolGearS2Version = FunctionUtil.getProtocolVersion(1003);

                if (protocolGearS2Version != 0) {
                    IntentDataConnection.sendDataToSHealth("com.samsung.android.shealth.GEAR_START_SERVICE", "Gear S2", protocolGearS2Version, 10032);
                }
                break;

            case SAP_SYNC_START_GEARS:
                WLOG.i(TAG, "SendSAPOnSyncWithDelay.handleMessage() : Send SAP GearS sync request");
                // Unlike the Fit2 and S2 cases, this one uses a fixed protocol version with no
                // lookup and no extra numeric argument.
                IntentDataConnection.sendDataToSHealth("com.samsung.android.shealth.GEAR_START_SERVICE", "Gear S", 3.01);
                break;

            case SAP_SYNC_START:
                WLOG.i(TAG, "SendSAPOnSyncWithDelay.handleMessage() : Send SAP Gear 2 sync request");
                IntentDataConnection.sendDataToSHealth("com.samsung.android.shealth.GEAR2.START_SERVICE");
                break;
            }
        }
    }

    /**
     * data is expected to be a byte[] or an Intent, and any other type is ignored. A byte[] is
     * used only on the socket path and is ignored when the socket is off.
     */
    public void sendDataToShealth(Object data) {
        WLOG.i(TAG, "sendDataToShealth()");

        int wearableType = GearTypeFinder.getInstance().getWearableType();

        if (ShealthProvidersSettingVariables.useSocket) {
            WLOG.i(TAG, "sendDataToShealth() : Shealth support Socket.");
            /**
             * Samsung Sync SAP between Service Provider and Samsung Health use Socket instead of Internal Broadcast.
             */
            if (data instanceof byte[]) {
                byte[] payload = (byte[]) data;

                /**
                 * Decide by wearable type and Samsung Health version whether the socket is bi-directional.
                 */
                switch (wearableType) {
                // Types 1001, 1002 and 1004 are always one-way. Types 1003, 1005 and 1006 become
                // two-way only when the health app version code is above 3899999, so 3900000 gives
                // true and 3899999 gives false. Any other type is one-way.
                case 1001:
                case 1002:
                case 1004:
                    // The decision is stored in a shared static setting, so any other code that
                    // reads IsUse2waySocket sees the latest value.
                    ShealthProvidersSettingVariables.IsUse2waySocket = false;
                    break;
                case 1003:
                case 1005:
                case 1006:
                    if (FunctionUtil.getSHealthVersionCode() <= 3899999) {
                        ShealthProvidersSettingVariables.IsUse2waySocket = false;
                    } else {
                        ShealthProvidersSettingVariables.IsUse2waySocket = true;
                    }
                    break;
                default:
                    ShealthProvidersSettingVariables.IsUse2waySocket = false;
                    break;
                }


                // In one-way mode the connection is marked disconnected before wearableSocketInit
                // receives the payload; in two-way mode the current connected state is left
                // untouched.
                if (ShealthProvidersSettingVariables.IsUse2waySocket == false) {
                    mSocketDataConnection.setConnected(false);
                }
                mSocketDataConnection.wearableSocketInit(payload);
            } else if (data instanceof Intent) {
                Intent intent = (Intent) data;

                if (intent == null) {
                    WLOG.e(TAG, "sendDataToShealth() : Intent is Null");
                    return;
                }
                String action = intent.getAction();

                // A null or empty action ends the call without sending anything.
                if (TextUtils.isEmpty(action)) {
                    WLOG.e(TAG, "sendDataToShealth() : Action is Invalid");
                    return;
                }
                WLOG.i(TAG, "sendDataToShealth() : Action = " + action);

                // These remote request and response actions are sent only when the health package
                // is installed; otherwise they are dropped, unlike the sync actions below, which
                // fall back to BroadcastHelper. On this socket path, intents matching none of the
                // four listed actions are not sent at all.
                if ("com.samsung.tizengear.shealth.REMOTE_REQUEST".equals(action)
                        || "com.samsung.tizengear.shealth.REMOTE_RESPONSE".equals(action)) {
                    /**
                     * Remote wearable messages are sent as intent instead of through the socket.
                     */
                    WLOG.i(TAG, "sendDataToShealth() : Data will be broadcast for Wearable Message");

                    if (isSHealthPackageExist("com.sec.android.app.shealth")) {
                        IntentDataConnection.sendDataToSHealth((Intent) data);
                    }
                } else if ("com.sec.android.app.shealth.RSP_SYNC".equals(action)
                           || "com.sec.android.app.shealth.ACK_REPLACE_SYNCED_DATA".equals(action)) {

                    /**
                     * Samsung Sync SAP between Service Provider and Samsung Health use Internal Broadcast.
                     */
                    if (isSHealthPackageExist("com.sec.android.app.shealth")) {
                        IntentDataConnection.sendDataToSHealth((Intent) data);
                    } else {
                        BroadcastHelper.sendBroadcast(mAppContext, (Intent) data);
                    }
                }
            }
        } else {
            WLOG.i(TAG, "sendDataToShealth() : Shealth does not support Socket. Data will be broadcast");

            /**
             * Samsung Sync SAP between Service Provider and Samsung Health use Internal Broadcast.
             */
            if (data instanceof Intent) {
                Intent intent = (Intent) data;
                // On the non-socket path every intent is forwarded, with no filtering by action.
                if (isSHealthPackageExist("com.sec.android.app.shealth")) {
                    WLOG.i(TAG, "[WEARABLE_FLOW] sendDataToShealth() : [2/6] Send Sync Trigger.");
                    IntentDataConnection.sendDataToSHealth((Intent) data);
                } else {
                    BroadcastHelper.sendBroadcast(mAppContext, (Intent) data);

                }
            }
        }
    }

    /**
     * Each check looks up its list by key and returns true only for an exact match, so a null
     * action returns false because the lists hold no null.
     */
    public boolean isSheathBoundAction(String action) {
        return mIntentMapper.get("ShealthBound").contains(action);
    }

    public boolean isGearBoundAction(String action) {
        return mIntentMapper.get("GearBound").contains(action);
    }

    public boolean isShealthProviderBoundAction(String action) {
        return mIntentMapper.get("ShealthProviderBound").contains(action);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which maps
     * to false; the returned info itself is discarded.
     */
    public boolean isSHealthPackageExist(String packageName) {
        PackageManager pm = mAppContext.getPackageManager();

        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
