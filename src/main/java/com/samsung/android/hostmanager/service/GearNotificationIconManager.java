/*
 * Builds and posts one status-bar notice, under a fixed id, when a wearable disconnects, and
 * publishes a connected wearable's details to the device registry, a broadcast and system
 * settings. initDeviceNameForNoti must run before setNotification, because it fills the cached
 * names and title, and setNotification posts nothing while they are empty. setNotification filters
 * stale or repeated states using mConnStateMap, has makingNotiContent fill the subtitle, ticker
 * and icon fields, then builds the notice. Only the disconnection state is actually posted, and a
 * delayed main-thread check cancels it if the device has become unpaired.
 */
package com.samsung.android.hostmanager.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.provider.WingTipSettings;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GearNotificationIconManager {
    private static final String TAG = GearNotificationIconManager.class.getSimpleName();
    /**
     * Created lazily by getInstance; the method is synchronized, so concurrent first calls still
     * end up sharing one object.
     */
    private static volatile GearNotificationIconManager instance;
    private Context mContext;
    /**
     * The one id used by notify and by both cancel paths, so each new notice replaces the previous
     * one rather than stacking.
     */
    private final int NOTI_ID = 721;
    /**
     * These cached text and icon fields are shared by all devices and hold whatever the last
     * initDeviceNameForNoti and makingNotiContent calls wrote.
     */
    private String mTitle;
    private String mSimpleName;
    private String mTicker;
    private String mSubTitle;
    private String mAliasName;
    private int mIcon;

    public enum NotiType {
        NOTI_CONNECTION,
        NOTI_DISCONNECTION
    }

    /**
     * Last state reported per device id; setNotification uses it to drop a repeated state.
     */
    private HashMap<String, NotiType> mConnStateMap = new HashMap<String, NotiType>();
    /**
     * Checked once in the constructor, so the result stays fixed for the life of this instance.
     */
    private boolean mIsExistActivity;
    /**
     * This single Intent object is reused, and its flags are set in place each time the BT-off
     * action is added.
     */
    private Intent BLUETOOTH_CONTROL_HISTORY_ACTIVITY
            = new Intent("com.samsung.settings.BluetoothControlHistory");

    private GearNotificationIconManager() {
        mContext = HMApplication.getAppContext();
        mIsExistActivity = SharedCommonUtils.isExistActivity(mContext, BLUETOOTH_CONTROL_HISTORY_ACTIVITY);
    }

    public static synchronized GearNotificationIconManager getInstance() {
        if (instance == null)
            instance = new GearNotificationIconManager();
        return instance;
    }

    public void setNotiConnState(String deviceId, NotiType state) {
        Log.d(TAG, "setNotiConnState() state : " + state.toString());
        mConnStateMap.put(deviceId, state);
    }

    /**
     * Every call that passes the filters ends by scheduling the unpaired check and calling
     * showNotiTickerToApp(false), even when no notice is posted.
     */
    public void setNotification(final String deviceId, NotiType state, boolean btOffFlag) {
        Log.d(TAG, "setNotification() state : " + state.toString() + " btOffFlag : " + btOffFlag);
        // A device missing from the registry cancels the notice and returns before mConnStateMap
        // is touched, so its next state is not treated as a repeat.
        if (state == NotiType.NOTI_DISCONNECTION || btOffFlag) {
            // if no device in list, then shall remove Notification
            RegistryDbManagerWithProvider registryDbManager = new RegistryDbManagerWithProvider();
            ArrayList<DeviceRegistryData> deviceRegistryDataList = (ArrayList<DeviceRegistryData>)
                    registryDbManager.queryDevicebyDeviceIdRegistryData(deviceId,
                            FileEncryptionUtils.getEncryptionContext(mContext));
            if (deviceRegistryDataList == null || deviceRegistryDataList.size() == 0) {
                Log.e(TAG, "setNotification() do not have this device in DB, so shall remove Notification");
                cancellAllNotifications();
                return;
            }
        }

        NotiType previousState = mConnStateMap.get(deviceId);
        // For example, two NOTI_DISCONNECTION calls for the same id: the first stores the state,
        // the second returns here; a NOTI_CONNECTION in between lets the next disconnection
        // through.
        if (mConnStateMap.containsKey(deviceId)
                && previousState == state) {
            Log.e(TAG, "setNotification() previous state is same with current...don't show notification");
            return;
        } else {
            setNotiConnState(deviceId, state);
        }

        // The state is already stored at this point, so a call skipped for empty names still
        // counts as the previous state.
        if (TextUtils.isEmpty(mSimpleName) || TextUtils.isEmpty(mAliasName)) {
            return;
        }

        makingNotiContent(deviceId, mContext, state, btOffFlag);

        Intent intent = null;
        try {
            // If no launch intent is obtained, intent stays null and the method returns below
            // without posting.
            intent = mContext.getPackageManager().getLaunchIntentForPackage(HMApplication.getTuhmPackageName());
            intent.putExtra("connected_wearable_id", deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (intent == null) {
            Log.d(TAG, "setNotification() content is null");
            return;
        }

        // The request code is random in 0..99, and FLAG_UPDATE_CURRENT lets a matching pending
        // intent take the new device id extra.
        Notification.Builder builder = new Notification.Builder(mContext)
                .setContentIntent(PendingIntent.getActivity(mContext, (int) (Math.random() * 100), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setSmallIcon(mIcon)
                .setTicker(mTicker)
                .setContentTitle(mTitle)
                .setContentText(mSubTitle)
                .setOngoing(false)
                .setAutoCancel(false).setShowWhen(false)
                .setStyle(new Notification.BigTextStyle().bigText(mSubTitle));

        // From Android O a channel id is required; older releases use public visibility and
        // priority -2, the lowest priority value.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("e.DEVICE_DISCONNECTED_CHANNEL_ID");
        } else {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC).setPriority(-2);
        }

        switch (state) {
        case NOTI_DISCONNECTION:
            if (btOffFlag) {
                Intent intentHistory = BLUETOOTH_CONTROL_HISTORY_ACTIVITY;
                // The history action is added only for a BT-off disconnection, on API 24 to 27,
                // and only when the activity was found at construction.
                if (mIsExistActivity && Build.VERSION.SDK_INT < Build.VERSION_CODES.P && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intentHistory.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent pendingIntentBT = PendingIntent.getActivity(mContext, 0,
                            intentHistory,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    builder.addAction(0, mContext.getString(R.string.indicator_noti_to_disconnect_bt_control_history),
                            pendingIntentBT);
                }
            }

            // Posting also depends on the connection-notice setting; FLAG_ONLY_ALERT_ONCE keeps a
            // replacement under the same id from alerting again.
            if (CommonUtils.getGearConnectionNotiSetting()) {
                Notification noti = builder.build();
                noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                NotificationManager mNM = (NotificationManager) HMApplication
                        .getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                try {
                    mNM.notify(NOTI_ID, noti);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        // Content was still computed above, but no connection notice is posted.
        case NOTI_CONNECTION:
        default:
            Log.d(TAG, "setNotification() we don't show connection noti anymore...");
        }

        // Two seconds later, on the main thread, pairing is rechecked and the notice is cancelled
        // only if the device is now unpaired.
        Handler notiHandler = new Handler(Looper.getMainLooper());
        notiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // currently, device is unpaired --> remove noti icon
                int pairedState = SharedCommonUtils.isPaired(deviceId);
                if (pairedState == SharedCommonUtils.BT_UNPAIRED) {
                    Log.d(TAG, deviceId + "[notiHandler]setNotification() is unpaired. remove noti icon.");

                    NotificationManager mNM = (NotificationManager) HMApplication.getAppContext().getSystemService(
                                    Context.NOTIFICATION_SERVICE);
                    mNM.cancel(NOTI_ID);
                }
            }

        }, 2000);

        try {
            IUHostManager.getInstance().showNotiTickerToApp(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each name falls back to the first registry record when the BT lookup is empty, and the alias
     * then falls back to the simple name; the title is always the prefix string plus mSimpleName.
     */
    public void initDeviceNameForNoti(String deviceId) {
        Context ctx = HMApplication.getAppContext();
        mSimpleName = CommonUtils.getBTName(deviceId);
        mAliasName = CommonUtils.getConncectedBTAliasName(deviceId);

        RegistryDbManagerWithProvider registryDbProvider = new RegistryDbManagerWithProvider();
        // The query here uses the plain app context, whereas setNotification passes an encryption
        // context.
        List<DeviceRegistryData> deviceRegistryDataList = registryDbProvider.queryDevicebyDeviceIdRegistryData(deviceId, ctx);
        if (deviceRegistryDataList != null && !deviceRegistryDataList.isEmpty()) {
            if (TextUtils.isEmpty(mSimpleName)) {
                Log.d(TAG, "initDeviceNameForNoti() mSimpleName is empty, get from uhmDB");
                mSimpleName = SharedCommonUtils.getSimpleBTName(deviceRegistryDataList.get(0).deviceFixedName);
            }
            if (TextUtils.isEmpty(mAliasName)) {
                Log.d(TAG, "initDeviceNameForNoti() aliasName is empty, get from uhmDB");
                mAliasName = deviceRegistryDataList.get(0).deviceName;
            }
        }

        if (TextUtils.isEmpty(mAliasName)) {
            mAliasName = mSimpleName;
        }
        mTitle = ctx.getString(R.string.noti_title_prefix) + mSimpleName;
        Log.d(TAG, "initDeviceNameForNoti() final mTitle : " + mTitle + ", aliasName : " + mAliasName);
    }

    /**
     * Only the disconnection and connection states write the fields; the subtitle gets a leading
     * embedding mark only in RTL layouts, while the closing directional mark is always appended.
     */
    private void makingNotiContent(String deviceId, Context context, NotiType state, boolean btOffFlag) {
        String conTextStartFlag = "";
        String conTextEndFlag = "\u202c";

        Configuration config;
        Resources res = context.getResources();
        if (res != null) {
            config = res.getConfiguration();
            if (config != null && config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                Log.d(TAG, "makingNotiContent() it is rtl mode...");
                conTextStartFlag = "\u202b";
            }
        }

        if (state == NotiType.NOTI_DISCONNECTION) {
            mSubTitle = conTextStartFlag + context.getString(R.string.indicator_noti_to_disconnect, mAliasName) + conTextEndFlag;
            if (btOffFlag) {
                Log.d(TAG, "makingNotiContent() disconnection by BT off case");
                // For BT off, the extra sentence is appended after the closing directional mark.
                mSubTitle += " " + context.getString(R.string.indicator_noti_to_disconnect_bt_off);
            }
            mTicker = context.getString(R.string.indicator_noti_to_disconnect, mTitle);
            mIcon = R.drawable.indicator_wc1_disconnect;
        } else if (state == NotiType.NOTI_CONNECTION) {
            int connectedType = -1;
            mSubTitle = conTextStartFlag + context.getString(R.string.indicator_noti_subtitle, mAliasName) + conTextEndFlag;
            mTicker = context.getString(R.string.indicator_noti_to, mTitle);
            mIcon = R.drawable.quickpanel_ic_gear01;
            // The connection subtitle is specialised only for wearables with the "scs" feature:
            // type 1 uses the BT text and type 2 the remote text, while -1 (including a failed
            // query) keeps the default.
            if (StatusUtils.isSupportFeatureWearable(deviceId, "scs")) {
                try {
                    connectedType = IUHostManager.getInstance().getConnectedType(deviceId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "connectedType : " + printConnectType(connectedType));
                if (connectedType == 1) {
                    mSubTitle = conTextStartFlag + context.getString(R.string.indicator_noti_to_connect_bt, mAliasName) + conTextEndFlag;
                } else if (connectedType == 2) {
                    mSubTitle = conTextStartFlag + context.getString(R.string.indicator_noti_to_connect_remotely, mAliasName) + conTextEndFlag;
                }
            }
        }
        Log.d(TAG, "makingNotiContent() : mTicker " + mTicker + ", mSubTitle : " + mSubTitle);
    }

    /**
     * Cancels only NOTI_ID, which is the only notice this class posts.
     */
    public void cancellAllNotifications() {
        NotificationManager notiManager = (NotificationManager) HMApplication.getAppContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        notiManager.cancel(NOTI_ID);
        Log.d(TAG, "cancellAllNotifications() ended..");
    }

    /**
     * Relies on mSimpleName from initDeviceNameForNoti; if it is empty, the overload below returns
     * without doing anything.
     */
    public void updateConnectionInfo(String deviceId) {
        updateConnectionInfo(deviceId, mSimpleName);
    }

    /**
     * A null or empty id or name stops the method before any registry, broadcast or settings
     * write.
     */
    public void updateConnectionInfo(String deviceId, String simpleName) {
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(simpleName)) {
            Log.d(TAG, "updateConnectionInfo() null case ... deviceId : " + deviceId + " simpleName : " + simpleName);
            return;
        }

        Context ctx = HMApplication.getAppContext();

        int connectedType = -1;
        try {
            connectedType = IUHostManager.getInstance().getConnectedType(deviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "updateConnectionInfo() connectedType : " + printConnectType(connectedType));
        // Type 1 is stored in the registry as state 2 and type 2 as state 4; any other type leaves
        // the registry unchanged.
        if (connectedType == 1) {
            RegistryDbManagerWithProvider.updateDeviceRegistryConnectionState(ctx,
                    deviceId, 2);
        } else if (connectedType == 2) {
            RegistryDbManagerWithProvider.updateDeviceRegistryConnectionState(ctx,
                    deviceId, 4);
        }

        // CM for other application
        Intent sendIntent = new Intent();
        sendIntent.setAction("com.samsung.android.wearable.action.WEARABLE_DEVICE_CONNECTED");
        sendIntent.putExtra("device_address", deviceId);
        sendIntent.putExtra("device_name", simpleName);
        // Receivers get the raw type, which is -1 when the query failed.
        sendIntent.putExtra("device_connect_type", connectedType);
        boolean featuredEnabled = StatusUtils.isSupportFeatureWearable(deviceId, "support.irs");
        sendIntent.putExtra("support_gear_as_thing", featuredEnabled);
        // The subtype extra is sent only alongside a true support flag.
        if (featuredEnabled) {
            sendIntent.putExtra("gear_as_thing_type_subtype", "gear/gear");
        }
        Log.d(TAG, "updateConnectionInfo() support gear_as_thing feature : " + featuredEnabled);
        try {
            BroadcastHelper.sendBroadcast(ctx, sendIntent);
            Log.d(TAG, "CM::updateConnectionInfo() sendBroadcast::com.samsung.android.wearable.action.WEARABLE_DEVICE_CONNECTED");
        } catch (Exception e) {
            e.printStackTrace();
        }

        CommonUtils.writeSystemSettingString(ctx, "wmanager_connected", "1");
        CommonUtils.writeSystemSettingString(ctx, "connected_wearable",
                simpleName);

        // From API 31 onward the name is also stored through WingTipSettings using the normal app
        // context.
        if(Build.VERSION.SDK_INT > 30){
            WingTipSettings.putString(HMApplication.getAppNormalContext(), "connected_wearable",simpleName);
        }

        // Stored as id and type joined by '#', for example device "X" over BT gives "X#1".
        CommonUtils.writeSystemSettingString(ctx,
                "wearable_connect_type", deviceId + "#" + connectedType);
        CommonUtils.writeSystemSettingString(ctx, "connected_wearable_id", deviceId);
    }

    /**
     * Maps the connected-type codes to labels for log lines only; any other code prints
     * "UNKNOWN_TYPE".
     */
    private String printConnectType(int connectType) {
        switch (connectType) {
            case -1: return "CONNECT_TYPE_NONE";
            case 1: return "CONNECT_TYPE_BT";
            case 2: return "CONNECT_TYPE_SCS";
        }
        return "UNKNOWN_TYPE";
    }
}
