/*
 * Handles third-party notification intents of three kinds: an alert that becomes a full
 * NotificationUnit, a sync check that carries only a package and an id, and a clear request passed
 * straight to the notification listener. onReceivedEvent reads the Intent from the Message and
 * dispatches on its action. Alert units are queued on the ForwardScheduler singleton with request
 * code 11 and sync units with code 14. The clear path uses the listener held by the
 * NotificationData singleton.
 */
package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.sap.ForwardScheduler;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.ConvertUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

public class IntentNotiEventHandler implements EventCallback {
    private static final String TAG = IntentNotiEventHandler.class.getSimpleName();
    /**
     * Singleton captured when the handler is built; the clear path asks it for the current
     * listener on each call.
     */
    private NotificationData mNotiData = NotificationData.getInstance();

    @Override // com.samsung.accessory.goproviders.sanotificationservice.eventhandler.EventCallback
    public void onReceivedEvent(Message msgFromAgent) {
        Intent intent = (Intent) msgFromAgent.obj;
        String action = intent.getAction();
        NSLog.d(TAG, "onReceivedEvent " + action);
        if ("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM".equals(action)) {
            process3rdPartyIntentNotiAlert(intent);
        } else if ("com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM".equals(action)) {
            process3rdPartyIntentNotiSync(intent);
        } else if ("com.samsung.accessory.goproviders.sanotificationservice.ACTION_CLEAR_NOTIFICATION_FROM_GEAR".equals(action)) {
            process3rdPartyClearNoti(intent);
        } else {
            NSLog.e(TAG, "Intent api is not defined: " + action);
        }
    }

    private void process3rdPartyClearNoti(Intent intent) {
        String clearTag;
        NSLog.d(TAG, "[Intent] process3rdPartyClearNoti");
        // The intent must carry extras; a missing package or tag defaults to the empty string.
        String packageName = intent.getExtras().getString("packageName", "");
        String tag = intent.getExtras().getString("tag", "");
        int notificationId = intent.getIntExtra("notificationId", -1);
        NSLog.d(TAG, "ACTION_CLEAR_NOTIFICATION_FROM_PANEL / packageName : " + packageName + ", tag : " + tag + ", notificationId : " + notificationId);
        // An empty tag becomes the placeholder string, the same one the alert path sets as its
        // tag.
        if (tag.equals("")) {
            clearTag = "#%_VALUE_NULL_%#";
        } else {
            clearTag = tag;
        }
        NotificationListenerWrapper mNLS = this.mNotiData.getNotificationListener();
        // All three must hold: a listener, a non-empty package and an id other than -1. If any of
        // them fails, the else branch only logs and nothing is cleared.
        if (mNLS != null && !packageName.equals("") && notificationId != -1) {
            mNLS.clearNotificationFromPanel(notificationId, packageName, clearTag);
        } else {
            NSLog.d(TAG, "process3rdPartyIntentNotiSync - NLS is null");
        }
    }

    private void process3rdPartyIntentNotiAlert(Intent intent) {
        NSLog.d(TAG, "[Intent] process3rdPartyIntentNotiAlert");
        try {
            NotificationUnit notiPkg = new NotificationUnit();
            // A missing version defaults to 2, and the same value becomes the unit's source.
            int version = intent.getExtras().getInt("NOTIFICATION_VERSION", 2);
            Bundle thirdPartyBundle = intent.getExtras();
            notiPkg.setPackageName(thirdPartyBundle.getString("NOTIFICATION_PACKAGE_NAME", ""));
            // With no time extra, the unit takes the current time.
            notiPkg.setTime(thirdPartyBundle.getLong("NOTIFICATION_TIME", System.currentTimeMillis()));
            notiPkg.setLine1(thirdPartyBundle.getString("NOTIFICATION_MAIN_TEXT", ""));
            notiPkg.setLine2(thirdPartyBundle.getString("NOTIFICATION_TEXT_MESSAGE", ""));
            // Alert intents carry no tag, so the placeholder is always used.
            notiPkg.setTag("#%_VALUE_NULL_%#");
            notiPkg.setSource(version);
            NSLog.i(TAG, "ALERT Noti. Source Type = " + version);
            // Thumbnail errors are caught here, so the alert is still forwarded without an icon.
            // Versions other than 2 and 3 leave the thumbnail unset.
            try {
                // Version 2 carries the icon as a string, version 3 as raw bytes
                if (version == 2) {
                    notiPkg.setThumbnail(ConvertUtil.stringToByte(thirdPartyBundle.getString("NOTIFICATION_APP_ICON", "")));
                } else if (version == 3) {
                    notiPkg.setThumbnail(thirdPartyBundle.getByteArray("NOTIFICATION_APP_ICON"));
                }
                if (notiPkg.getThumbnail() != null) {
                    NSLog.v(TAG, "thumbnail size in bytes = " + notiPkg.getThumbnail().length);
                } else {
                    NSLog.d(TAG, "thumbnail is null");
                }
            } catch (Exception e) {
                NSLog.d(TAG, "Thumbnail set failed. " + e.getMessage());
            }
            notiPkg.setAppliedItemDBID(thirdPartyBundle.getInt("NOTIFICATION_ITEM_IDENTIFIER", -1));
            notiPkg.setNotificationID(thirdPartyBundle.getInt("NOTIFICATION_ID", -1));
            notiPkg.setCustomField1(thirdPartyBundle.getString("NOTIFICATION_CUSTOM_FIELD1", ""));
            notiPkg.setCustomField2(thirdPartyBundle.getString("NOTIFICATION_CUSTOM_FIELD2", ""));
            notiPkg.setLaunchApplication(thirdPartyBundle.getString("NOTIFICATION_LAUNCH_INTENT", ""));
            notiPkg.setLaunchAccApplication(thirdPartyBundle.getString("NOTIFICATION_LAUNCH_TOACC_INTENT", ""));
            notiPkg.setContactName(thirdPartyBundle.getString("NOTIFICATION_CONTACT_NAME", ""));
            notiPkg.setIsPopUp(true);
            // Must follow setNotificationID so the window id is built from the id read above. With
            // no id extra, it uses -1.
            notiPkg.setWindowID(CommonUtil.generateWindowId(notiPkg.getPackage(), notiPkg.getNotificationID(), null));
            // A failed bundle-to-JSON conversion is only logged, and the unit is forwarded without
            // its JSON string.
            try {
                notiPkg.setJsonString(ConvertUtil.ConvertBundleToJson(thirdPartyBundle));
            } catch (Exception e2) {
                NSLog.d(TAG, "Failed to put the bundle extra");
            }
            ForwardScheduler.getInstance().pushScheduler(11, null, notiPkg, null, -1, -1, null);
        } catch (Exception e3) {
            NSLog.d(TAG, "External notification push failed. " + e3.getMessage());
        }
    }

    private void process3rdPartyIntentNotiSync(Intent intent) {
        NSLog.d(TAG, "[Intent] process3rdPartyIntentNotiSync");
        try {
            int notiID = intent.getIntExtra("NOTIFICATION_ID", -1);
            // The package has no default, so a missing extra leaves it null, while a missing id
            // becomes -1.
            String packageName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
            NotificationUnit rcvNoti = new NotificationUnit();
            rcvNoti.setPackageName(packageName);
            rcvNoti.setNotificationID(notiID);
            ForwardScheduler.getInstance().pushScheduler(14, null, rcvNoti, null, -1, -1, null);
        } catch (Exception e) {
            NSLog.d(TAG, e.getMessage());
        }
    }
}
