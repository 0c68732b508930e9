/*
 * Dispatches broadcast intents, delivered as Handler messages, to one handler per action, sharing
 * the NotificationData singleton fetched at construction. onReceivedEvent reads the Intent from
 * message.obj and switches on its action. Package add or remove deletes stored app data for that
 * package. Screen and user-present changes request a phone-alert mute update, and screen off may
 * also forward pending notifications through ForwardScheduler. Host-manager start binds the
 * service if it is unbound, and dump or log requests print records or post message 1003.
 */
package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.samsung.accessory.goproviders.sanotificationservice.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.data.DBProvider;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.sap.ForwardScheduler;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

public class NormalEventHandler implements EventCallback {
    private static final String TAG = "NormalEventHandler";
    private Context mContext;
    private NotificationData mNotiData;
    private Handler mHandler;

    /**
     * The handler may be null; processSamsungMembers checks it before posting.
     */
    NormalEventHandler(Context context, Handler handler) {
        super();
        mNotiData = NotificationData.getInstance();
        mHandler = handler;
        mContext = context;
    }

    @Override
    public void onReceivedEvent(Message message) {
        // message.obj must be an Intent with a non-null action, because a String switch on a null
        // action throws NullPointerException.
        Intent intent = (Intent)message.obj;
        String action = intent.getAction();
        NSLog.d(TAG,"onReceivedEvent", "action: "+action);

        switch(action) {
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_REMOVED:
                processPackageChanged(intent);
                break;
            case Intent.ACTION_SCREEN_ON:
                processScreenOn(intent);
                // Screen on, screen off and user present all request the mute update with the same
                // source tag, each after its own handling.
                mNotiData.requestMutePhoneAlert("FROM_DEVICE_ACTIVE_STATE_CHANGE");
                break;
            case Intent.ACTION_SCREEN_OFF:
                processScreenOff(intent);
                mNotiData.requestMutePhoneAlert("FROM_DEVICE_ACTIVE_STATE_CHANGE");
                break;
            case Intent.ACTION_USER_PRESENT:
                mNotiData.requestMutePhoneAlert("FROM_DEVICE_ACTIVE_STATE_CHANGE");
                break;
            case "com.samsung.android.hostmanager.service.START":
                processHostManagerStarted();
                break;
            case "android.intent.hostmanager.action.NOTIFICATION_SILENT_PHONE_ALERT_OPTION":
                mNotiData.requestMutePhoneAlert("FROM_UI_SETTINGS");
                break;
            case "com.samsung.android.hostmanager.notification.ACTION_DUMP_NOTI":
                processDump();
                break;
            case "com.samsung.android.gearlog_sm_request":
                processSamsungMembers();
                break;
            default:
                // Unknown actions are only logged and otherwise ignored.
                NSLog.e(TAG,"must not enter here. Intent api is not defined: "+action);
                break;
        }
    }

    private void processHostManagerStarted(){
        // Binds only when not already connected, so repeated START broadcasts do not bind again.
        if (!(HMinterface.getInstance().isServiceConnected())) {
            NSLog.d(TAG,"processHostManagerStarted - need bind");
            HMinterface.getInstance().bindHostManager();
        }
    }

    private void processScreenOn(Intent intent){
        if (mNotiData == null) {
            NSLog.d(TAG, "processScreenOn - mNotiData is null");
            return;
        }
        // Only a screen-on flagged by isWakeUpFromNS dismisses the keyguard, and clearing the flag
        // limits that to one screen-on.
        if (mNotiData.isWakeUpFromNS()) {
            CommonUtil.dismissKeyguard(mContext);
            mNotiData.setWakeUpFromNS(false);
            NSLog.d(TAG, "isWakeUpFromNS - dismissKeyguard");
        }
    }

    private void processScreenOff(Intent intent){

    if (mNotiData == null) {
        NSLog.d(TAG, "processScreenOff - mNotiData is null");
        return;
    }
    // Reset syncWithoutCheck status
    mNotiData.setSyncWithoutCheck(false);
    // The requirement is: showing pending notifications while using phone option is True, do not show then.

    if ((false == HMinterface.getInstance().isServiceConnected()) || (true == HMinterface.getInstance().getShowWhileUsingPhone())) {
            // Forwarding happens only when the service is connected and show-while-using-phone is
            // false; either condition failing stops it here.
            return;
        }

        forwardPendingNotifications();
    }

    private void forwardPendingNotifications(){
        NSLog.FUNC_START(TAG, "forwardPendingNotifications");

        // Send pending notification while turning screen off
        boolean checkGearOnHand = true;

        // When connected and the wearing-only option is set, require the Gear to be on hand.
        if (HMinterface.getInstance().isServiceConnected()) {
            // If the wearing-only option is off, checkGearOnHand stays true and forwarding is
            // unconditional. For example, with the service connected, wearing-only on and the Gear
            // not on hand, it becomes false and nothing is pushed.
            if (HMinterface.getInstance().getShowOnlyWhileWearing()) {
                checkGearOnHand = mNotiData.isGearOnHand();
            }
        }

        // Send to Gear now or put into scheduler.
        if (checkGearOnHand) {
            // Pushes a request carrying only the code 19, with the remaining references null and
            // the numeric arguments -1.
            ForwardScheduler.getInstance().pushScheduler(19, null, null, null, -1, -1, null);
        }
    }

    private void processPackageChanged(Intent intent){
        // Intent data such as "package:com.example.app" becomes "com.example.app" once the scheme
        // prefix is stripped.
        String packageName = intent.getData().toString();
        if(packageName != null && packageName.length() > 0) {
            if(packageName.startsWith("package:")) {
                packageName = packageName.substring("package:".length());
            }

            DBProvider dbProvider = mNotiData.getDBProvider();
            if(dbProvider != null) {
                // Stored rows for the package are deleted on both add and remove.
                dbProvider.deleteAppDatabyPackageName(packageName);
            }
        } else {
            NSLog.d(TAG,"Package Changed but package name is null or length == 0");
        }
    }

    private void processDump(){
        if (mNotiData == null) {
            NSLog.d(TAG, "processDump - mNotiData is null");
            return;
        }

        // The catch covers any failure, such as a null DBProvider, so a failed dump is only
        // logged.
        try {
            NSLog.d(TAG, "processDump - run dump");
            NSLog.d(TAG, "===== Total Mute Count : " + mNotiData.getTotalCount() + " =====");
            mNotiData.getDBProvider().printRecords(null);
        } catch (Exception e) {
            NSLog.d(TAG, "processDump - " + e.toString());
        }
    }

    private void processSamsungMembers(){
        NSLog.d(TAG,"processSamsungMembers", ">>> Enter <<<");

        // Only non-Samsung devices post message 1003, and on Samsung devices this request does
        // nothing.
        if(!CommonUtil.isSamsungDevice()) {
            if(mHandler != null) {

                mHandler.sendEmptyMessage(1003);
            }
        }
    }
}
