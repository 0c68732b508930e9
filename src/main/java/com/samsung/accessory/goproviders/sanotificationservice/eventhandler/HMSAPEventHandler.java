/*
 * Turns host-manager broadcasts about Gear apps, wear state, device reset and app-name updates
 * into work for the forwarding pipeline. Each Intent arrives inside a Message, and onReceivedEvent
 * picks one private handler by its action string. Most handlers build a NotificationUnit, or
 * nothing, and queue it on the ForwardScheduler singleton with a request code. The wear handler
 * also updates the NotificationData singleton. The reset handler clears stored data and signals
 * the Handler given at construction.
 */
package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.samsung.accessory.goproviders.sanotificationservice.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.data.DBProvider;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.sap.ForwardScheduler;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;

public class HMSAPEventHandler implements EventCallback {
    private static final String TAG = "HMSAPEventHandler";
    /**
     * Receives message 1001 after a device reset. It may be null, in which case that signal is
     * skipped.
     */
    private Handler mHandler;

    public HMSAPEventHandler(final Handler handler) {
        this.mHandler = null;
        this.mHandler = handler;
    }

    @Override // com.samsung.accessory.goproviders.sanotificationservice.eventhandler.EventCallback
    public void onReceivedEvent(Message msgFromAgent) {
        // Precondition: obj must be an Intent. Anything else fails this cast, and a null obj fails
        // at getAction below.
        Intent intent = (Intent) msgFromAgent.obj;
        if ("android.intent.action.GEAR_APP_BLOCKED_FROM_GM".equals(intent.getAction())) {
            processGearAppBlockFromGM(intent);
        } else if ("android.intent.action.GEAR_APP_UNBLOCKED_FROM_GM".equals(intent.getAction())) {
            processGearAppUnblockFromGM(intent);
        } else if ("android.intent.action.GEAR_APP_BLOCKED_FROM_GEAR".equals(intent.getAction())) {
            processGearAppBlockFromGear(intent);
        } else if ("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE".equals(intent.getAction())) {
            processGearWearingStateUpdate(intent);
        } else if ("com.sec.android.app.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ".equals(intent.getAction())) {
            processGearDeviceReset(intent);
        } else if ("android.intent.hostmanager.action.NOTIFICATION_APP_NAME_UPDATE".equals(intent.getAction())) {
            processNotificationAppNameUpdate(intent);
        } else {
            NSLog.d(TAG, "must not enter here. Itent is not defined");
        }
    }

    private void processGearAppBlockFromGM(Intent intent) {
        String packageName = intent.getStringExtra("package_name");
        NSLog.d(TAG, "[Intent] processGearAppBlockFromGM " + intent.getStringExtra("application_name") + " : " + packageName);
        // Only the package name and a JSON payload are set on the unit; the application name extra
        // is read for the log only.
        NotificationUnit notiPkg = new NotificationUnit();
        notiPkg.setPackageName(packageName);
        notiPkg.setJsonString(JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_BLOCK_REQ, packageName).toString());
        ForwardScheduler.getInstance().pushScheduler(20, null, notiPkg, null, -1, -1, null);
    }

    private void processGearAppUnblockFromGM(Intent intent) {
        String packageName = intent.getStringExtra("package_name");
        NSLog.d(TAG, "[Intent] processGearAppUnblockFromGM - " + intent.getStringExtra("application_name") + " : " + packageName);
        NotificationUnit notiPkg = new NotificationUnit();
        notiPkg.setPackageName(packageName);
        notiPkg.setJsonString(JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_UNBLOCK_REQ, packageName).toString());
        ForwardScheduler.getInstance().pushScheduler(22, null, notiPkg, null, -1, -1, null);
    }

    private void processGearAppBlockFromGear(Intent intent) {
        String packageName = intent.getStringExtra("package_name");
        NSLog.d(TAG, "[Intent] processGearAppBlockFromGear - " + packageName);
        NotificationUnit notiPkg = new NotificationUnit();
        notiPkg.setPackageName(packageName);
        // Unlike the GM paths, this builds the _RES message and passes an extra argument of 1. It
        // is queued with code 21, not 20.
        notiPkg.setJsonString(JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_BLOCK_RES, packageName, 1).toString());
        ForwardScheduler.getInstance().pushScheduler(21, null, notiPkg, null, -1, -1, null);
    }

    private void processGearWearingStateUpdate(Intent intent) {
        NSLog.d(TAG, "[Intent] processGearWearingStateUpdate");
        // A missing extra defaults to 0, which counts as wearing.
        int tempValue = intent.getIntExtra("value", 0);
        boolean isWearing = false;
        // Only 0 and 1 mean worn; for example, a value of 2 or -1 leaves isWearing false.
        if (tempValue == 0 || tempValue == 1) {
            isWearing = true;
        }
        NSLog.d(TAG, "Gear wear state: " + isWearing);
        if (isWearing) {
            NotificationData.getInstance().setGearOnHand(true);
            // Request code 19 is queued only when the state is worn; taking the Gear off just
            // updates the flag.
            ForwardScheduler.getInstance().pushScheduler(19, null, null, null, -1, -1, null);
        } else {
            NotificationData.getInstance().setGearOnHand(false);
        }
        // Runs for both states, after the flag is set, so the mute request sees the new wear
        // state.
        NotificationData.getInstance().requestMutePhoneAlert("WEAR_STATE_CHANGE");
    }

    private void processGearDeviceReset(Intent intent) {
        NSLog.d(TAG, "[Intent] processGearDeviceReset");
        DBProvider db = NotificationData.getInstance().getDBProvider();
        if (db != null) {
            HMinterface hm = HMinterface.getInstance();
            String deviceID = hm.getConnectedDeviceID();
            // Data is deleted only when a DB provider exists and a non-empty device ID is
            // connected; otherwise nothing is cleared.
            if (deviceID != null && deviceID.length() > 0) {
                db.deleteAppDatabyDeviceID(deviceID);
                db.clearDataFromLightDB();
                NSLog.d(TAG, "data cleared for device = " + deviceID);
            }
        }
        NSLog.d(TAG, "ACTION_DEVICE_RESET received, DB cleared ");
        Handler handler = this.mHandler;
        if (handler != null) {
            // Sent whether or not any data was cleared above.
            handler.sendEmptyMessage(1001);
        }
    }

    private void processNotificationAppNameUpdate(Intent intent) {
        NSLog.d(TAG, "[Intent] processNotificationAppNameUpdate");
        ForwardScheduler.getInstance().pushScheduler(29, null, null, null, -1, -1, null);
    }
}
