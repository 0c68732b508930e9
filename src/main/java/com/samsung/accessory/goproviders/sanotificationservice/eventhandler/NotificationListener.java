/*
 * Forwards phone status bar notifications to a wearable-side SAP agent (NotiSAPService) through a
 * Messenger, and relays media controller updates to EventHandler as MUSIC events. onCreate
 * requests the agent asynchronously. Every outgoing message goes through sendMsgToNotiSAPService,
 * which calls checkService to build the Messenger lazily on first use. Posted notifications are
 * sent only if isSendableNotification accepts them, and removed ones are turned into
 * NotificationUnit objects before being reported. mHandler4Event runs the sync, NLS recovery and
 * dump events, and the sync events only act while isListenerConnected is true, which the listener
 * connect and disconnect callbacks set and clear.
 */
package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RemoteController;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sanotificationservice.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.data.SharedPreferenceUtil;
import com.samsung.accessory.goproviders.sanotificationservice.define.EventHandlerType;
import com.samsung.accessory.goproviders.sanotificationservice.define.PackageList;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotiPermissionManager;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.service.NotiSAPService;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.DumpUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.PackageUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.SecurityUtils;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.MLogger;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.notification.util.PredefineAppUtil;
import com.samsung.android.hostmanager.notification.util.Utils;
import com.samsung.android.hostmanager.service.ServiceHelper;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

/**
 * Besides the listener callbacks, RemoteController.OnClientUpdateListener feeds playback state and
 * metadata into EventHandler with codes 10001 and 10002, and Sony music notifications go there
 * with code 10003.
 */
public class NotificationListener extends NotificationListenerWrapper implements RemoteController.OnClientUpdateListener {
    private static final String TAG = "NotificationListener";

    private Context mContext;
    /**
     * Set by mConnectionCallback when the agent becomes available, cleared on its error and in
     * onDestroy; checkService needs it non-null before it can create mService.
     */
    private NotiSAPService mNotiSAPService;
    /**
     * Messenger over the agent's binder; stays null until checkService finds mNotiSAPService
     * available, and onDestroy resets it so a later send would rebuild it.
     */
    private Messenger mService = null;
    private EventHandler mEventHandler = null;
    private NotificationData mNotiData = null;
    private NotiPermissionManager mNotiPermissionManager = null;
    /**
     * True only between onListenerConnected and onListenerDisconnected; while false,
     * getSecureActiveNotifications returns null and the handler skips both sync events.
     */
    private boolean isListenerConnected = false;

    public boolean isListenerConnected() {
        return isListenerConnected;
    }

    @Override
    public void sendReceivedInitData(Object obj) {
        NSLog.i(TAG, "sendReceivedInitData", ">>> Enter <<<");

        if (mHandler4Event != null) {
            Message msg = Message.obtain(mHandler4Event, 2001, obj);
            mHandler4Event.sendMessage(msg);
        }
    }

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs this service.
     */
    private Handler mHandler4Event = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                NSLog.d(TAG, "mHandler4Event - handleMessage : " + msg.what);
                switch (msg.what) {
                    case 1001: // send current notifications
                        if (isListenerConnected)
                            syncCurrentNotiAfterEvent();
                        break;

                    case 1010: // request NLS recovery
                        // Result 1 is logged as success and 2 as failure; any other value is not
                        // logged.
                        int ret = mNotiPermissionManager.requestNLSAccessPermission();
                        if (ret == 1) {
                            NSLog.c(TAG, "EVENT_REQUEST_RECOVER_NLS - success");
                        } else if (ret == 2) {
                            NSLog.c(TAG, "EVENT_REQUEST_RECOVER_NLS - fail");
                        }
                        break;

                    case 1003: // dump information
                        dumpFromOurService(false);
                        break;

                    case 2001: // init notifications from DB
                        if (isListenerConnected)
                            syncNoNotificationAfterConnected(msg.obj);
                        break;

                    default:
                        break;
                }
            }

            super.handleMessage(msg);
        }
    };

    private SAAgentV2.RequestAgentCallback mConnectionCallback = new SAAgentV2.RequestAgentCallback() {
        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            mNotiSAPService = (NotiSAPService) agent;
        }

        @Override
        public void onError(int errorCode, String message) {
            NSLog.e(TAG, "RequestAgentCallback::onError", message);
            mNotiSAPService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        NSLog.i(TAG, "onCreate", ">>> Enter <<<");

        // mContext must be set before EventHandler, the permission manager and
        // bindToNotiSAPService use it below.
        mContext = getApplicationContext();
        mNotiData = NotificationData.getInstance();
        mNotiData.setContext(mContext);
        mEventHandler = EventHandler.getInstance(mContext, mHandler4Event);
        mNotiPermissionManager = NotiPermissionManager.getInstance(mContext);

        ServiceHelper.stopGearForegroundService(getApplicationContext());
        FeatureUtil.init(mContext);

        // Registering this listener in NotificationData is what syncNoNotificationAfterConnected
        // checks before it syncs, and onDestroy clears it again.
        mNotiData.setNotificationListener(this);

        // The agent arrives later through onAgentAvailable, so messages sent before then find
        // mService null; checkService then requests the agent again and that message is lost.
        bindToNotiSAPService();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        NSLog.i(TAG, "onListenerConnected", ">>> Enter <<<");

        isListenerConnected = true;
        // The connect time and the persisted listener state are recorded here, and
        // onListenerDisconnected records the matching values.
        NotificationData.getInstance().setLastConnectedTime(System.currentTimeMillis());
        SharedPreferenceUtil.setNotificationListenerState(mContext, true);
    }

    /**
     * Runs before every send. On the first successful bind it sends message 4 and then a full sync
     * of current notifications. The sync's own sends re-enter this method, but mService is already
     * non-null by then, so they don't recurse.
     */
    private void checkService() {
        if (mService == null) {
            if (mNotiSAPService != null) {
                mService = new Messenger(mNotiSAPService.onBind());
                sendMsgToNotiSAPService(Message.obtain(null, 4, 0, 0, Integer.valueOf(0)));
                syncCurrentNotiAfterEvent();
            } else {
                NSLog.e(TAG, "checkService", "Local SAP service binder is null - calling bindToNotiSAPService()");
                bindToNotiSAPService();
            }
        }
    }

    private void bindToNotiSAPService() {
        NSLog.i(TAG, "bindToNotiSAPService", ">>> Enter <<<");

        SAAgentV2.requestAgent(mContext, NotiSAPService.class.getName(), mConnectionCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NSLog.i(TAG, "onDestroy", ">>> Enter <<<");

        // Clearing mService before the agent is released means any later send goes back through
        // checkService; with mNotiSAPService null, that only requests a new agent.
        mService = null;

        if (mNotiSAPService != null) {
            mNotiSAPService.releaseAgent();
        }
        mNotiSAPService = null;
        // Counterpart of stopGearForegroundService in onCreate: the foreground service runs only
        // while this listener is not alive.
        ServiceHelper.startGearForegroundService(mContext);

        if (mNotiData != null) {
            mNotiData.setNotificationListener(null);
        }

        if (Utils.isSamsungDevice() && mHandler4Event != null) {
            NSLog.c(TAG, "onDestroy - recovery NLS");
            // Removing any pending 1010 first leaves at most one recovery request queued, which
            // runs 3000 ms after the latest onDestroy.
            mHandler4Event.removeMessages(1010);
            mHandler4Event.sendEmptyMessageDelayed(1010, 3000);
        }
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        NSLog.i(TAG, "onListenerDisconnected", ">>> Enter <<<");

        isListenerConnected = false;
        NotificationData.getInstance().setLastDisconnectedTime(System.currentTimeMillis());
        SharedPreferenceUtil.setNotificationListenerState(mContext, false);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn != null) {
            // Check socket status
            if (mNotiData != null && mNotiData.isSocketAvailable()) {
                // A substring match, so any package name containing this text also takes the music
                // path, and it is still forwarded normally below.
                if (sbn.getPackageName().contains("com.sonyericsson.music")) {
                    sonyMusicController(sbn);
                }

                NSLog.i(TAG, "onNotificationPosted", sbn.getPackageName() + "[" + sbn.getUserId() + "/" + sbn.getId() + "] : " + sbn.getTag());

                if (isSendableNotification(sbn)) {
                    // The alert type defaults to 0 and is read from the notification channel's
                    // ranking only when the channel feature is supported; a group-suppressed alert
                    // forces it back to 0. It travels as arg1 of message 1.
                    int nChannelAlertType = 0;
                    if (NotiUtil.isSupportChannelFeature()) {
                        NotificationListenerService.Ranking rankingObj = new NotificationListenerService.Ranking();
                        getCurrentRanking().getRanking(sbn.getKey(), rankingObj);

                        nChannelAlertType = NotiUtil.getAlertTypeFromChannel(rankingObj);

                        if (NotiUtil.suppressAlertingDueToGrouping(sbn.getNotification())) {
                            NSLog.d(TAG, "onNotificationPosted", "Since suppressAlertingDueToGrouping() is true, alertType has set to 0");
                            nChannelAlertType = 0;
                        }
                        NSLog.d(TAG, "onNotificationPosted", "nChannelAlertType : " + nChannelAlertType);
                    }

                    sendMsgToNotiSAPService(Message.obtain(null, 1, nChannelAlertType, 0, sbn));
                }
            } else {
                NSLog.w(TAG, "onNotificationPosted", "Socket is not available");
            }
        } else {
            NSLog.e(TAG, "onNotificationPosted", "sbn is null");
        }
    }

    /**
     * Sent only on Samsung devices. It is called before the socket check in onNotificationRemoved,
     * so provider apps hear of removals even while the watch is unreachable.
     */
    private void sendIntent4ProviderApps(StatusBarNotification sbn) {
        if (Utils.isSamsungDevice()) {
            Intent intent = new Intent("com.samsung.accessory.goproviders.sanotificationservice.ACTION_REMOVED_NOTIFICATION");
            intent.putExtra("packageName", sbn.getPackageName());
            intent.putExtra("notificationId", sbn.getId());
            intent.putExtra("notificationTAG", sbn.getTag());
            BroadcastHelper.sendBroadcast(this, intent, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn != null) {
            NSLog.i(TAG, "onNotificationRemoved", sbn.getPackageName());
            // Ongoing notifications are never reported as removed. Ignored packages are skipped
            // too, except when the tag is "low_battery": such a notification from an ignored
            // package still goes on to be reported.
            if (CommonUtil.isOnGoingNotification(sbn))
                return;

            if (PackageUtil.isContainPackage(sbn.getPackageName(), PackageList.IGNORE_PACKAGES) && !"low_battery".equals(sbn.getTag())) {
                NSLog.i(TAG, "This is an ignored package : " + sbn.getPackageName());
                return;
            }

            sendIntent4ProviderApps(sbn);

            // Check socket status
            if (mNotiData != null && mNotiData.isSocketAvailable()) {
                // The boolean argument is true only for priority 1, which is
                // Notification.PRIORITY_HIGH.
                NotificationUnit ns = new NotificationUnit(sbn.getPackageName(), 0, -1, sbn.getId(), sbn.getTag(),
                        ((sbn.getNotification().priority == 1)), null);

                if (ns.getTag() == null) {
                    // A null tag is stored as this marker. clearNotificationFromPanel treats it as
                    // matching any tag, or as a null tag on older platforms.
                    ns.setTag("#%_VALUE_NULL_%#");
                }
                ns.setWindowID(sbn);

                removeNotificationAndSendStatus2Gear(ns);
            } else {
                NSLog.w(TAG, "onNotificationRemoved", "Socket is not available");
            }
        } else {
            NSLog.e(TAG, "onNotificationRemoved", "sbn is null");
        }
    }

    /**
     * Sends message 3 with the unit, then message 7, then drops the entry from the wearable
     * manager by window ID. It is used both for live removals and for stale DB entries found
     * during a reconnect sync.
     */
    void removeNotificationAndSendStatus2Gear(NotificationUnit ns) {
        NSLog.d(TAG, "removeNotificationAndSendStatus2Gear");

        sendMsgToNotiSAPService(Message.obtain(null, 3, 0, 0, ns));

        sendMsgToNotiSAPService(Message.obtain(null, 7));

        if (mNotiData.getWearableManager() != null) {
            mNotiData.getWearableManager().remove(ns.getWindowID());
        }
    }

    /**
     * Not a pure check: for an app that exists on the device it also writes a history record, and
     * for a blocked app it may send message 5. Calling it twice for one notification therefore
     * repeats those side effects.
     */
    private boolean isSendableNotification(StatusBarNotification sbn) {
        boolean isSendable = false;
        String connectedDevice = mNotiData.getLastConnectedDevice();
        // Without a last connected device, or before that device's app list is created, nothing is
        // sendable.
        if (TextUtils.isEmpty(connectedDevice) || !HMinterface.getInstance().isListCreated(connectedDevice)) {
            return isSendable;
        }

        if (!PackageUtil.checkIgnoreCase(sbn)) {
            // Notifications from the gearoplugin package bypass the app list and are decided only
            // by their tag.
            if ("com.samsung.android.gearoplugin".equals(sbn.getPackageName()))
                return PackageUtil.checkNeedToForward(sbn.getTag());

            String convertedPackage = sbn.getPackageName();
            // Only user 0 packages are mapped to a virtual package name, with a fall back to the
            // real name if the mapping is empty. For example, a notification from user 10 is
            // checked under its own package name.
            if (sbn.getUserId() == 0) {
                convertedPackage = Utils.emptyIfNull(PredefineAppUtil.convertToVirtualPackageName(mContext, sbn.getPackageName()));
                if (TextUtils.isEmpty(convertedPackage))
                    convertedPackage = sbn.getPackageName();
            }

            NSLog.d(TAG, "isSendableNotification", "packageName: " + convertedPackage);

            if (NotiUtil.isExistApp(connectedDevice, convertedPackage, sbn.getUserId())) {
                NotiUtil.insertNotificationHistoryData(mContext, sbn.getUserId(), convertedPackage, sbn.getPostTime());
                if (NotiUtil.isEnabledMoreApp(connectedDevice, sbn)) {
                    isSendable = true;
                } else {
                    // Even when the app is not enabled, direct-boot message support still lets it
                    // through.
                    if (NotiUtil.isMessageSupport4DirectBoot(sbn.getPackageName(), mContext)) {
                        isSendable = true;
                        NSLog.d(TAG, "isSendableNotification", "[FBE] Message must be send to watch");
                    } else {
                        NSLog.d(TAG, "isSendableNotification", "Blocked or not MoreApp. packageName: " + sbn.getPackageName() + ", userId: " + sbn.getUserId());
                        // A blocked app's notification is reported with message 5 only if the
                        // device supports it and the socket is up; the notification itself is not
                        // sent.
                        if (mNotiData.isSupportBlockedAppNoti() && mNotiData.isSocketAvailable()) {
                            sendMsgToNotiSAPService(Message.obtain(null, 5, 0, 0, sbn));
                        }
                    }
                }
            } else {
                NSLog.w(TAG, "isSendableNotification", "Not exist package. packageName: " + sbn.getPackageName() + ", userId: " + sbn.getUserId());
            }
        }

        return isSendable;
    }

    /**
     * Any exception, including a failed send, is caught and logged here, so the caller never
     * learns whether the message was delivered.
     */
    private void sendMsgToNotiSAPService(Message msg) {
        try {
            checkService();
            if (mService != null) {
                mService.send(msg);
            } else {
                NSLog.e(TAG, "sendMsgToNotiSAPService", "service is null");
            }
        } catch (Exception e) {
            NSLog.e(TAG, "sendMsgToNotiSAPService", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void clearNotificationFromPanel(int id, String packagename, String tag) {
        NSLog.i(TAG, "clearNotificationFromPanel",
                "id: " + id + ", PackageName: " + packagename + ", Tag: " + (tag == null ? "(NULL)" : tag) + ")");

        // Only the first match is cancelled, by key. The marker tag matches any tag for the same
        // ID and package. If the listener is disconnected the array is null and nothing is
        // cancelled.
        StatusBarNotification[] sbns = getSecureActiveNotifications();

        if (sbns != null) {
            for (StatusBarNotification sbn : sbns) {
                // Get matching notification
                if (sbn.getId() == id && sbn.getPackageName().equals(packagename)
                        && ("#%_VALUE_NULL_%#".equals(tag) || TextUtils.equals(sbn.getTag(), tag))) {
                    cancelNotification(sbn.getKey());
                    break;
                }
            }
        }
    }

    @Override
    public void clearNotificationFromPanel(int id, NotificationUnit notiUnit) {
        NSLog.i(TAG, "clearNotificationFromPanel",
                "id: " + id + ", PackageName: " + notiUnit.getPackage() + ", Tag: " + (notiUnit.getTag() == null ? "(NULL)" : notiUnit.getTag()) + ")");
        // From Lollipop on, the cancel uses the window ID stored on the unit. Older platforms
        // cancel by package, tag and ID, with the marker tag turned back into null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelNotification(notiUnit.getWindowID());
        } else {
            if (notiUnit.getTag() == null || notiUnit.getTag().equals("#%_VALUE_NULL_%#"))
                cancelNotification(notiUnit.getPackage(), null, id);
            else
                cancelNotification(notiUnit.getPackage(), notiUnit.getTag(), id);
        }
    }

    @Override
    public void clearNotificationFromPanel(StatusBarNotification sbn) {
        NSLog.i(TAG, "clearNotificationFromPanel", sbn.toString());

        cancelNotification(sbn.getKey());
    }

    /**
     * For Sony music controller
     */
    private void sonyMusicController(StatusBarNotification sbn) {
        // The extras Bundle is forwarded whole; its contents are not inspected here.
        Object o = sbn.getNotification().extras;
        mEventHandler.notifyEvent(EventHandlerType.Event.MUSIC.ordinal(), o,
                10003, 0);
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        NSLog.d(TAG, "onClientPlaybackStateUpdate", "state: " + state);

        mEventHandler.notifyEvent(EventHandlerType.Event.MUSIC.ordinal(), Integer.valueOf(state),
                10001, 0);
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs,
            float speed) {
        NSLog.d(TAG, "onClientPlaybackStateUpdate", "state: " + state);

        // Both playback overloads send the same event with only the state; the change time,
        // position and speed are discarded.
        mEventHandler.notifyEvent(EventHandlerType.Event.MUSIC.ordinal(), Integer.valueOf(state),
                10001, 0);
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        NSLog.i(TAG, "onClientMetadataUpdate", ">>> Enter <<<");

        mEventHandler.notifyEvent(EventHandlerType.Event.MUSIC.ordinal(), metadataEditor,
                10002, 0);
    }

    @Override
    public void onClientChange(boolean clearing) {
    }

    /**
     * obj must be the List of NotificationUnit delivered with event 2001. Each DB entry with no
     * matching active notification is removed and reported. For example, with DB entries A and B
     * and only A still in the panel, only B is removed.
     */
    private void removeNonexistentDBNoti(StatusBarNotification[] sbn, Object obj) {
        NSLog.i(TAG, "removeNonexistentDBNoti", ">>> Enter <<<");

        @SuppressWarnings("unchecked")
        List<NotificationUnit> dbNotiList = (List<NotificationUnit>) obj;
        if (dbNotiList == null) {
            NSLog.d(TAG, "removeNonexistentDBNoti - db list is null");
            return;
        }

        for (NotificationUnit dbNoti : dbNotiList) {
            boolean isExist = false;
            NSLog.d(TAG, "removeNonexistentDBNoti cheking : " + dbNoti.getWindowID() + " - " + dbNoti.getTime());
            for (StatusBarNotification noti : sbn) {
                // Notifications from apps not enabled for the connected device are not counted as
                // matches, except for gearoplugin, so DB entries for a disabled app are always
                // removed.
                if (!HMinterface.getInstance().isNotificationEnabled(mNotiData.getLastConnectedDevice(), noti.getUserId(), noti.getPackageName(), 2)) {
                    if (!"com.samsung.android.gearoplugin".equals(noti.getPackageName()))
                        continue;
                    NSLog.d(TAG, "removeNonexistentDBNoti : com.samsung.android.gearoplugin");
                }

                if (CommonUtil.isExistOrUpdatedNoti(noti, dbNoti)) {
                    isExist = true;
                    NSLog.w(TAG, "removeNonexistentDBNoti - isExistOrUpdatedNoti : " + dbNoti.getWindowID() + " - " + dbNoti.getTime());
                    break;
                }
            }

            if (!isExist) {
                NSLog.e(TAG, "removeNonexistentDBNoti - Removed : " + dbNoti.getWindowID() + " - " + dbNoti.getTime());
                removeNotificationAndSendStatus2Gear(dbNoti);
            }
        }
    }

    /**
     * Sends only notifications whose `when` is later than the last recorded notification time, and
     * strips their sound, vibration and defaults first so they arrive silently. A null
     * Notification ends the whole loop, and any notifications after it are not sent.
     */
    private void sendAddedNoti(StatusBarNotification[] sbns) {
        NSLog.i(TAG, "sendAddedNoti", ">>> Enter <<<");

        for (StatusBarNotification sbn : sbns) {
            if (isSendableNotification(sbn)) {
                Notification noti = sbn.getNotification();
                if (noti == null) {
                    NSLog.e(TAG, "sendAddedNoti", "notification is null");
                    return;
                }

                long postTime = noti.when;
                if (postTime > mNotiData.getLastNotificationTime()) {
                    NSLog.i(TAG, "sendAddedNoti", "Initially getting SBN(" + sbn.getPackageName() + "), UserID : " + sbn.getUserId() + " tag : " + sbn.getTag());
                    sbn.getNotification().sound = null;
                    sbn.getNotification().vibrate = null;
                    sbn.getNotification().defaults = 0;

                    sendMsgToNotiSAPService(Message.obtain(null, 1, 0, 0, sbn));
                }
            }
        }
    }

    /**
     * Stale DB entries are removed before new ones are added. Message 6 is sent even when no
     * active notifications could be read.
     */
    private void syncNoNotificationAfterConnected(Object obj) {
        NSLog.i(TAG, "syncNoNotificationAfterConnected", ">>> Enter <<<");

        if (mNotiData == null || mNotiData.getNotificationListener() == null) {
            NSLog.e(TAG, "syncNoNotificationAfterConnected", "notification service is not bind");
            return;
        }

        StatusBarNotification[] sbns = getSecureActiveNotifications();
        if (sbns != null) {
            // Remove pre-existed noti on watch if they are already cleared on
            // phone during offline.
            removeNonexistentDBNoti(sbns, obj);
            sendAddedNoti(sbns);
        }

        sendMsgToNotiSAPService(Message.obtain(null, 6, 0, 0, null));
    }

    /**
     * On the first pass after install, the preference holds the default "No", so notifications
     * keep their sound and vibration. After that pass the flag is committed as
     * "ListenerInstalled", and every later sync sends them silently. The flag is written even when
     * nothing was sendable, but not when sbns is null. Exceptions are logged only at debug level.
     */
    private void syncCurrentNotiAfterEvent() {
        try {
            NSLog.i(TAG, "syncCurrentNotiAfterEvent", ">>> Enter <<<");

            StatusBarNotification[] sbns = getSecureActiveNotifications();

            Context safeContext = SecurityUtils.getEncryptionContext(mContext);
            final int FIRST_LISTENER_INSTALLED = 0;
            final String preferenceKey = "first_listener_installed";
            // The mode argument 0 is Context.MODE_PRIVATE.
            SharedPreferences pref = safeContext.getSharedPreferences(preferenceKey, FIRST_LISTENER_INSTALLED);

            final String ListenerInstalledState = "ListenerInstalled";
            final String key = "listener_installed";
            final String NoListenerInstalledState = "No";

            if (sbns != null) {
                for (StatusBarNotification sbn : sbns) {
                    if (isSendableNotification(sbn)) {
                        NSLog.i(TAG, "syncCurrentNotiAfterEvent", "Initially getting SBN(" + sbn.getPackageName() + "), UserID : " + sbn.getUserId() + " tag : " + sbn.getTag());

                        if (ListenerInstalledState.equals(pref.getString(key, NoListenerInstalledState))) {
                            // after the first sync, resend existing
                            // notifications without sound and vibration
                            sbn.getNotification().sound = null;
                            sbn.getNotification().vibrate = null;
                            sbn.getNotification().defaults = 0;
                        }

                        sendMsgToNotiSAPService(Message.obtain(null, 1, 0, 0, sbn));
                    }
                }
                // commit writes synchronously, so the flag is saved before this method returns.
                pref.edit().putString(key, ListenerInstalledState).commit();
            }

        } catch (Exception e) {
            NSLog.d(TAG, e.getMessage());
        }
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        try {
            DumpUtil.writeDumpString(mContext, writer);

            if (mNotiSAPService != null) {
                mNotiSAPService.dumpFromOurService(fd, writer, args);
            }
        } catch (Exception e) {
            NSLog.w(TAG, "dump: ", e);
        }
    }

    /**
     * Event 1003 calls this with false, which dumps all log categories and copies them to the SD
     * card; with true the log is only printed.
     */
    public void dumpFromOurService(boolean isPrintOnly) {
        NSLog.d(TAG, "dumpFromOurService", "isPrintOnly : " + isPrintOnly);
        try {
            DumpUtil.printDumpString(mContext);

            if (isPrintOnly) {
                MLogger.printLog(null);
            } else {
                MLogger.dumpAllCategories();
                MLogger.copyToSdcardAllCategories();
            }

        } catch (Exception e) {
            NSLog.w(TAG, "dumpFromOurService : ", e);
        }
    }

    /**
     * Returns null when the listener is not connected or the platform call throws, so every caller
     * must null-check the result.
     */
    private StatusBarNotification[] getSecureActiveNotifications() {
        try {
            if (isListenerConnected)
                return getActiveNotifications();
        } catch (Exception e) {
            NSLog.e(TAG, "getSecureActiveNotifications", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
}
