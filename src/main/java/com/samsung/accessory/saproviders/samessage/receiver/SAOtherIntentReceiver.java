/*
 * Handles broadcasts about message data, screen state, notifications, the default SMS app and wear
 * status. Each one becomes either a start of SATelephonyChangedService or a message sent through
 * SASapServiceManager. Data-change broadcasts are posted to a shared TelephonyHandler with a
 * one-second delay, and each new one cancels the pending one, so a burst produces a single service
 * start. Notification-clear updates are sent from short-lived background threads, and two of those
 * branches are skipped when the protocol check at the top of onReceive succeeds.
 */
package com.samsung.accessory.saproviders.samessage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.SATelephonyChangedService;
import com.samsung.accessory.saproviders.samessage.SAWatchRelay;
import com.samsung.accessory.saproviders.samessage.datamodel.SAGearMessageSettingModel;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel;
import com.samsung.accessory.saproviders.samessage.event.SAEventType;
import com.samsung.accessory.saproviders.samessage.sync.SASapNotificationCheckManager;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.accessory.saproviders.samessage.sync.SATelephonyChangedServiceHandler;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageDefaultChecker;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;

public class SAOtherIntentReceiver extends BroadcastReceiver {
    private static final String TAG = "GM/OtherIntentReceiver";

    public static final String ACTION_CHECK_NOTIFICATION_ITEM = "com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM";

    public static final String ACTION_DATA_CHANGED = "com.samsung.accessory.saproviders.samessage.DATA_CHANGED";

    public static final String ACTION_SCREEN_OFF = "com.samsung.accessory.saproviders.SCREEN_OFF";

    public static final String ACTION_DEFAULT_SMS_CHANGED = "com.samsung.accessory.saproviders.samessage.ACTION_DEFAULT_SMS_CHANGED";

    /**
     * Delay before a queued data change is handled; each new ACTION_DATA_CHANGED restarts this
     * wait.
     */
    private static final long UPDATE_BADGE_DELAY_MS = 1000;

    public static final String GEAR_WEAR_ONOFF_UPDATE = "android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE";

    /**
     * Shared handler, set both by TelephonyHandler.getInstance and by onReceive. It lives on the
     * outer class so that the nested class and onReceive see the same object.
     */
    private static TelephonyHandler sInstance;

    private static final String EXTRA_PACKAGE_NAME = "NOTIFICATION_PACKAGE_NAME";

    private static final String EXTRA_NOTIFICATION_ID = "NOTIFICATION_ID";

    private static final String EXTRA_NOTIFICATION_ITEM_ID = "NOTIFICATION_ITEM_ID";

    /**
     * Notification ids compared against the NOTIFICATION_ID extra in sendNotiClearUpdate to pick
     * an event type name.
     */
    private static final int NOTIFICATION_ID_SMS = 123;
    private static final int NOTIFICATION_ID_CMAS = 1052;
    private static final int NOTIFICATION_ID_DDM = 888;

    public static class TelephonyHandler extends Handler {

        private Context mContext;

        /**
         * The implicit no-argument Handler constructor binds to the Looper of the creating thread.
         * When the handler is created from onReceive, that is the thread the receiver runs on.
         */
        private TelephonyHandler(Context context) {
            mContext = context;
        }

        /**
         * The Context from the first call is kept and used for every later message.
         */
        public static TelephonyHandler getInstance(Context context) {
            if (sInstance == null) {
                sInstance = new TelephonyHandler(context);
            }
            return sInstance;
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage " + msg.what);
            SASapNotificationCheckManager sapNotificationCheckMgr = SASapNotificationCheckManager
                    .getInstance();
            // The notification check service is bound on every message, whatever its what value,
            // before the switch chooses an action.
            sapNotificationCheckMgr.doBindService();
            switch (msg.what) {
                case 0:
                    Log.d(TAG, "REASON_DATACHANGED");
                    Intent intent = new Intent(ACTION_DATA_CHANGED);
                    intent.setClass(mContext, SATelephonyChangedService.class);
                    // The service is started with no_delay set to true; the one-second debounce
                    // delay has already been spent in this handler.
                    intent.putExtra("no_delay", true);
                    SATelephonyChangedServiceHandler.beginStartingService(mContext, intent);
                    break;
                default:
                    Log.d(TAG, "handleMessage : default action.");
                    break;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Computed once per broadcast. When true, the CLEAR_ALL and SWEEP_NOTIFICATION branches
        // send nothing; the other branches ignore it.
        final boolean bIsPonte = SASapNotificationCheckManager.getInstance().isSupport(
                "Messaging/ProtocolVer", 2);
        String action = intent.getAction();
        final String msgPackageName = SAPackageInfo.getMessagePackageName();
        if (ACTION_DATA_CHANGED.equals(action)) {
            sInstance = TelephonyHandler.getInstance(context);
            // Debounce: any pending what 0 message is dropped before a new one is posted.
            // Broadcasts at 0, 300 and 600 ms therefore lead to a single handleMessage at about
            // 1600 ms.
            sInstance.removeMessages(0);
            Message msg = sInstance.obtainMessage(0);
            sInstance.sendMessageDelayed(msg, UPDATE_BADGE_DELAY_MS);
        } else if (ACTION_SCREEN_OFF.equals(action)) {
            Log.d(TAG,"ACTION_SCREEN_OFF");
            // The received intent is redirected to the service and keeps its action and extras.
            intent.setClass(context, SATelephonyChangedService.class);
            SATelephonyChangedServiceHandler.beginStartingService(context, intent);
                    Log.d(TAG,"ACTION_SCREEN_OFF ends");
        } else if ("com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM_GEAR".equals(action)) {
            Log.d(TAG,"UPDATE_READ_STATUS_FROM_GEAR");
            SAWatchRelay.markAsRead(context, intent);
        } else if(action.equals("com.samsung.sms.action.CLEAR_ALL")){
            Log.d(TAG, "NOTIFICATION_CLEAR_ALL");

            if(!bIsPonte){
                // sendData runs on a new thread, so onReceive returns without waiting for it.
                Thread notiClearUpdateThread = new Thread(new Runnable() {
                    public void run() {
                        SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.NotiClearUpdate(true));
                    }
                });
                notiClearUpdateThread.start();
            }
        }else if(action.equals("com.samsung.sms.action.SWEEP_NOTIFICATION")){

            Log.d(TAG, "NOTIFICATION_CLEAR_MESSAGE");
            if(!bIsPonte){
                if (msgPackageName != null) {
                    // Only a swipe of the messaging package's own notification is forwarded; a
                    // null package name from SAPackageInfo skips the branch.
                    if (msgPackageName.equals(intent.getStringExtra(EXTRA_PACKAGE_NAME))) {
                        Thread notiClearUpdateThread = new Thread(new Runnable() {
                            public void run() {
                                SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.NotiClearUpdate(true));
                            }
                        });
                        notiClearUpdateThread.start();
                    }
                }
            }


        } else if(action.equals("com.android.mms.NOTIFICATION_DELETED_ACTION")){
            Log.d(TAG, "Quick Panel Clear");

            // Unlike CLEAR_ALL and SWEEP_NOTIFICATION, this branch sends regardless of the
            // protocol check and of the notification's package.
            Thread notiClearUpdateThread = new Thread(new Runnable() {
                public void run() {
                    SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.NotiClearUpdate(true));
                }
            });
            notiClearUpdateThread.start();

        } else if(ACTION_DEFAULT_SMS_CHANGED.equals(action)) {
            Log.d(TAG, "Default SMS has been changed, sendDefaultSmsApplication()");
            // Runs synchronously on the receiving thread, unlike the notification-clear branches.
            sendDefaultSmsApplication();
        } else if (ACTION_CHECK_NOTIFICATION_ITEM.equals(action)) {
            Log.d(TAG, "ACTION_CHECK_NOTIFICATION_ITEM received");
            if (msgPackageName != null) {
                if (msgPackageName.equals(intent.getStringExtra(EXTRA_PACKAGE_NAME))) {
                    // Only intents without a NOTIFICATION_ITEM_ID are handled. A missing
                    // NOTIFICATION_ID extra gives -1, for which sendNotiClearUpdate sends nothing.
                    if (!intent.hasExtra(EXTRA_NOTIFICATION_ITEM_ID)) {
                        final int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
                        Log.d(TAG,"NOTIFICATION_PACKAGE_NAME = " + intent.getStringExtra(EXTRA_PACKAGE_NAME));
                        Log.d(TAG,"NOTIFICATION_ID = " + notificationId);
                        Thread notiClearUpdateThread = new Thread(new Runnable() {
                            public void run() {
                                sendNotiClearUpdate(notificationId);
                            }
                        });
                        notiClearUpdateThread.start();
                    }
                }
            }
        } else if (GEAR_WEAR_ONOFF_UPDATE.equals(action)) {
            Log.d(TAG, "GEAR_WEAR_ONOFF_UPDATE");
            int value = SASyncStateManager.getGearWearOnOffPref(context,
                   "value");

            // Only stored values 0 and 1 start a sync; any other value is ignored.
            if ((value == 0) || (value == 1)) {
                Log.d(TAG, "gear wear status changed run sync");
                // The same received intent is retargeted to the service, so its
                // GEAR_WEAR_ONOFF_UPDATE action reaches it.
                intent.setClass(context, SATelephonyChangedService.class);
                SATelephonyChangedServiceHandler.beginStartingService(context, intent);
            }
        }
    }
    private void sendNotiClearUpdate(int notificationId) {
        // This is the default for ids that match no case. For example, id 42 keeps REAL_NAME[1]
        // and is still sent, id 1052 gets REAL_NAME[3], and id 888 gets REAL_NAME[5].
        String type = SAEventType.REAL_NAME[1];
        Log.d(TAG,"message notification removed from quick panel, id = " + notificationId);
        switch (notificationId) {
            case NOTIFICATION_ID_SMS:
                type = SAEventType.REAL_NAME[1];
                break;
            case NOTIFICATION_ID_CMAS:
                type = SAEventType.REAL_NAME[3];
                break;
            case NOTIFICATION_ID_DDM:
                type = SAEventType.REAL_NAME[5];
                break;

        }
        // -1 is the value read when the intent had no NOTIFICATION_ID, so nothing is sent in that
        // case.
        if (notificationId != -1) {
            SASapServiceManager.getInstance().sendData(
                    new SAMessageNotiSyncModel.NotiClearUpdate(true, type));
        }
    }

    private void sendDefaultSmsApplication() {
        // The default-app check runs and is logged on every call, but the response is sent only
        // when isSecDevice is true.
        boolean isDefaultSmsApplication = SAMessageDefaultChecker.getInstance(SAProvidersApp.getContext())
                .isDefaultSmsApp();

        boolean isSecDevice = SAAccessoryConfig.isSecDevice();
        Log.d(TAG, "isDefaultSmsApplication = "
                + isDefaultSmsApplication + " isSecDevice = " + isSecDevice);

        if(isSecDevice)
            SASapServiceManager
                    .getInstance().sendData(
                            new SAGearMessageSettingModel
                            .defaultSmsApplicationResponse(isDefaultSmsApplication));
    }
}
