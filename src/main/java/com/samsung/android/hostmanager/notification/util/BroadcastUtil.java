/*
 * Reports notification changes in two ways. The notify methods send local intents through
 * BroadcastHelper, and the send methods push setting values toward the watch as JSON through
 * JSONSender, or through the device's SetupManager for smart relay. sendAllSettingsMessage fans
 * one NotificationSettings out to six per-setting senders in a fixed order. The class holds no
 * state: each call builds and sends its own intent or message.
 */
package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setup.SetupManager;

import org.json.JSONObject;

public class BroadcastUtil {
    private static final String TAG = "BroadcastUtil";

    public static void notifyListCreated(Context context) {
        NSLog.d(TAG, "notifyListCreated", ">>> Hit <<<");
        Intent intent = new Intent("android.intent.hostmanager.action.NOTIFICATION_LIST_CREATED");
        BroadcastHelper.sendBroadcast(context, intent);
    }

    /**
     * Three methods share the NOTIFICATION_LIST_UPDATE action. This one sends no extras; the
     * others add app id and marked state, or package and icon path, so receivers can tell them
     * apart by the extras present.
     */
    public static void notifyListUpdated(Context context) {
        NSLog.d(TAG, "notifyListUpdated", ">>> Hit <<<");
        Intent intent = new Intent("android.intent.hostmanager.action.NOTIFICATION_LIST_UPDATE");
        BroadcastHelper.sendBroadcast(context, intent);
    }

    public static void notifyAppNameUpdated(Context context) {
        NSLog.d(TAG, "notifyAppNameUpdated", ">>> Hit <<<");
        Intent intent = new Intent("android.intent.hostmanager.action.NOTIFICATION_APP_NAME_UPDATE");
        BroadcastHelper.sendBroadcast(context, intent);
    }

    public static void notifyRestoreFinished(Context context) {
        NSLog.d(TAG, "notifyRestoreFinished", ">>> Hit <<<");
        Intent intent = new Intent("android.intent.hostmanager.action.ACTION_NOTIFICATION_RESTORE_FINISHED");
        BroadcastHelper.sendBroadcast(context, intent);
    }

    /**
     * Sends nothing when notificationType is 1. Any other type broadcasts the list-update action
     * with APP_ID and IS_MARKED, and unlike the other notify methods it logs nothing.
     */
    public static void notifyListItemUpdated(Context context, int appId, boolean isMarked, int notificationType) {
        if (notificationType != 1) {
            Intent intent = new Intent("android.intent.hostmanager.action.NOTIFICATION_LIST_UPDATE");
            intent.putExtra("APP_ID", appId);
            intent.putExtra("IS_MARKED", isMarked);
            BroadcastHelper.sendBroadcast(context, intent);
        }
    }

    public static void notifyGearAppListUpdated(Context context, String packageName, String imagePath) {
        NSLog.d(TAG, "notifyGearAppListUpdated", "called : " + packageName + " : " + imagePath);
        Intent intent = new Intent("android.intent.hostmanager.action.NOTIFICATION_LIST_UPDATE");
        intent.putExtra("package", packageName);
        intent.putExtra("iconImage", imagePath);
        BroadcastHelper.sendBroadcast(context, intent);
    }

    public static void notifySettingChanged(Context context) {
        Intent intent = new Intent("android.intent.hostmanager.action.NOTIFICATION_SETTTING_UPDATE");
        BroadcastHelper.sendBroadcast(context, intent);
    }

    public static void notifyHistoryChanged(Context context) {
        Intent intent = new Intent("android.intent.hostmanager.action.ACTION_NOTIFICATION_HISTORY_UPDATE");
        BroadcastHelper.sendBroadcast(context, intent);
    }

    /**
     * isUnmarked picks the action: true sends the unblocked action and false the blocked one. The
     * tag goes out under both "package" and "package_name", so a receiver reading either key gets
     * it.
     */
    public static void notifyGearAppMarkStateUpdated(Context context, String tag, boolean isUnmarked) {
        NSLog.d(TAG, "notifyGearAppMarkStateUpdated", "called : " + tag + " -> " + isUnmarked);
        String action;
        if (isUnmarked) {
            action = "android.intent.action.GEAR_APP_UNBLOCKED_FROM_GEAR";
        } else {
            action = "android.intent.action.GEAR_APP_BLOCKED_FROM_GEAR";
        }
        Intent intent = new Intent(action);
        intent.putExtra("package", tag);
        intent.putExtra("package_name", tag);
        BroadcastHelper.sendBroadcast(context, intent);
    }

    public static void notifyGearWearOnOffChanged(Context context, int var) {
        Intent intent = new Intent("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE");
        // The int is forwarded unchanged under the "value" extra.
        intent.putExtra("value", var);
        BroadcastHelper.sendBroadcast(context, intent);
    }

    /**
     * Sends the settings in the order on/off, show while wearing, detail gesture, indicator,
     * screen, smart relay. Only the smart relay step catches exceptions, so an exception in an
     * earlier step stops the steps after it.
     */
    public static void sendAllSettingsMessage(String address, NotificationSettings notiSetting) {
        sendNotificationSetMessage(address, notiSetting.isOn());
        sendShowWhileWearSetMessage(address, notiSetting.getShowOnlyWhileWearing());
        sendDetailGestureSetMessage(address, notiSetting.getAutoShowDetails());
        sendIndicatorSetMessage(address, notiSetting.getNotificationIndicator());
        sendScreenSetMessage(address, notiSetting.getTurnOnScreen());
        sendSmartRelaySetMessage(address, notiSetting.getSmartRelay());
    }

    public static void sendNotificationSetMessage(String address, boolean value) {
        // The boolean is encoded as 1 or 0. The screen and detail-gesture senders do the same,
        // while show-while-wearing and indicator pass the boolean as is.
        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTI_ONOFF_REQ, address, value ? 1 : 0);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    public static void sendShowWhileWearSetMessage(String address, boolean value) {
        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_SHOW_WHILE_WEARING_GEAR_REQ, address, value);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    public static void sendScreenSetMessage(String address, boolean value) {
        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTI_SCREEN_ONOFF_REQ, address, value ? 1 : 0);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    public static void sendDetailGestureSetMessage(String address, boolean value) {
        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTI_DETAIL_GESTURE_REQ, address, value ? 1 : 0);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    public static void sendIndicatorSetMessage(String address, boolean value) {
        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTI_INDICATION_REQ, address, value);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    /**
     * Does nothing when no SetupManager exists for the address. Otherwise it sets the smart flag
     * on the settings setup and records the change under "smartrelay" as the string "true" or
     * "false". Exceptions are logged, not rethrown.
     */
    public static void sendSmartRelaySetMessage(String address, boolean value) {
        try {
            SetupManager setupmanager = ManagerUtils.getSetupMgr(address);
            if (setupmanager != null) {
                setupmanager.getSettingsSetup().setSmart(value);
                setupmanager.setChangedSettingsSetup("smartrelay", value ? "true" : "false");
            }
        } catch (Exception e) {
            NSLog.e(TAG, "sendSmartRelaySetMessage", e.getMessage());
            e.printStackTrace();
        }
    }

    public static void sendBroadcastMuteConnectedPhoneSetting(Context context) {
        NSLog.d(TAG, "sendBroadcastMuteConnectedPhone");
        Intent intent = new Intent("android.intent.hostmanager.action.NOTIFICATION_SILENT_PHONE_ALERT_OPTION");
        BroadcastHelper.sendBroadcast(context, intent);
    }

    /**
     * Package-private. It sends one package's marked state together with the device id as a single
     * JSON message.
     */
    static void sendAppMarkedStatusWithJSON(String appPkgName, boolean isMarked, String deviceId) {
        NSLog.d(TAG, "sendAppMarkedStatusWithJSON", "packageName: " + appPkgName + ", state: " + isMarked);
        JSONSender.getInstance().sendNotSecureMessage(JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTI_MARKEDAPP_STATUS, deviceId, appPkgName, isMarked).toString());
    }
}
