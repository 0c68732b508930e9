package com.samsung.android.hostmanager.service;
import android.app.Service;
import android.content.Intent;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.bugreport.BugReportManager;
import com.samsung.android.hostmanager.jsoncontroller.AppsDataJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.CFJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.ClockSettingsJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.ConnectionExchangeJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.HomeScreenJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.IMEJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.PushJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.SettingsJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.WatchFaceJSONReceiver;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.Watchfaces;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateControllerFactory;
import com.samsung.android.hostmanager.service.samsungaccount.SamsungAccountController;
import com.samsung.android.hostmanager.service.wifiapcollector.WifiAPCollectorFactory;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Log;

import java.io.File;
import org.json.JSONObject;

/**
 * This Android service takes requests from the app side and forwards them to the wearable, either
 * directly through JSONSender or through the per-feature JSON receivers.
 */
public class HostManager extends Service {

    private static final String TAG = HostManager.class.getSimpleName();

    /**
     * Routes a JSON message coming from the app side to the wearable, chosen by message ID.
     */
    public void sendJSONDataFromApp(String deviceID, int messageID, String data) {

        // This logs the full data payload for every message ID, before the null check.
        com.samsung.android.hostmanager.log.Log.d(TAG, "(HM)HostManager.java::sendJSONDataFromApp() deviceID = " + deviceID + " messageID = " + messageID + " data = " + data);
        // A null deviceID ends the call here with a toast, before any message ID is looked at. An
        // empty deviceID is not rejected.
        if(deviceID == null){
            Log.d(TAG, "(HM)HostManager.java::sendJSONDataFromApp() DeviceId is null!!!!!");
            CommonUtils.showToast("sendJSONDataFrommgr_force_appinfo_list App deviceID is null!!");
            return;
        }
        switch (messageID)
        {
        case 1301 :
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_WATCHFACE_DATESTR_REQ_FROM_APPSIDE");
            ClockSettingsJSONReceiver.getInstance().sendClockDateStringReq(deviceID);
            break;

        case 1302 :
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_WATCHFACE_SET_IDLE_FROM_APPSIDE");
            ClockSettingsJSONReceiver.getInstance().reqSetIdleClock(data, deviceID);
            break;

        case 1305:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_WATCHFACE_UPDATE_REORDER_FROM_APPSIDE");
            ClockSettingsJSONReceiver.getInstance().sendClockOrderXml(deviceID);
            break;
        }

        case 1306:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_WATCHFACE_REORDER_INFO_REQ_FROM_APPSIDE");
            ClockSettingsJSONReceiver.getInstance().reqClocksOrderInfo(deviceID);
            break;
        }

        case 1307:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_WATCHFACE_REORDER_TYPE_REQ_FROM_APPSIDE");
            ClockSettingsJSONReceiver.getInstance().reqClocksOrderTypeInfo(deviceID);
            break;
        }

        case 1308:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_WATCHFACE_GET_CLOCKLIST_MISMATCH_REQ_FROM_WEARABLE");
            // Two requests go out in this order. The clock list uses the not-secure channel and
            // the clock order uses the secure one, so changing the sender method changes the
            // channel.
            JSONObject json = MsgUtil.toJSON(Watchfaces.MGR_CLOCKSLIST_REQ, deviceID);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            JSONObject json1 = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_ORDER_REQ, deviceID);
            JSONSender.getInstance().sendSecureMessage(json1.toString());
            break;
        }

        case 5015 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_EULA_SCREEN_LAUNCHED_FROM_APPSIDE");
            // Only the deviceID is sent, and the data argument is ignored.
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_EULA_SCREEN_LAUNCHED_REQ, deviceID);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        case 5016 :
        {
            com.samsung.android.hostmanager.log.Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_WEARABLE_RESET_FROM_APPSIDE");
            // The reset request carries only the deviceID.
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_RESET_DEVICE_REQ, deviceID);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        case 5007 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_FIND_MY_WEARABLE_DEVICE_FROM_APPSIDE");
            // This is a plain substring test, so the spacing must match exactly; "callState:true"
            // falls to the else branch. Both branches send the same alert duration and differ only
            // in the call-state flag.
            if (data.contains("callState : true")) {
                JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_FIND_MY_WATCH_START_ALERT_REQ, "180", "true", deviceID);
                JSONSender.getInstance().sendNotSecureMessage(json.toString());
            } else {
                JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_FIND_MY_WATCH_START_ALERT_REQ, "180", "false", deviceID);
                JSONSender.getInstance().sendNotSecureMessage(json.toString());
            }
            break;
        }

        case 5008 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_FIND_MY_WEARABLE_DEVICE_FROM_APPSIDE");
            // The local stop broadcast goes out before the stop request reaches the watch, so
            // phone-side alert UI is dismissed even if sending fails later.
            Intent alertIntent = new Intent();
            alertIntent.setAction("com.samsung.android.app.watchmanager.widget.fromfindmywatchmenu.STOP");
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), alertIntent);
            Log.d(TAG, "Send FindMyWatchAlertStop intent!!! ");
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_FIND_MY_WATCH_STOP_ALERT_REQ, "0", deviceID);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        case 5029 :
        {
            com.samsung.android.hostmanager.log.Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_HANDLE_RESET_GEAR_FROM_APPSIDE");
            // The factory-reset request also ignores data.
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_HANDLE_FACTORY_RESET_REQ, deviceID);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        case 5042 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_MYAPSS_REORDER_FROM_APPSIDE");
            AppsDataJSONReceiver.getInstance().myAppsReorderSaveAndSend(deviceID);
            break;
        }

        case 7054 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_WIDGETS_REORDER_FROM_APPSIDE");
            AppsDataJSONReceiver.getInstance().sendWidgetsOrderFile(deviceID);
            break;
        }

        case 7052 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_APP_INFO_FROM_APPSIDE");
            ConnectionExchangeJSONReceiver.getInstance().sendForceGetInitialDataRequest(deviceID);
            break;
        }

        case 7053 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_TEXT_TEMPLATE_IN_EDIT_MODE_REQ");
            // Two separate edit-mode messages are sent in this order. The first one goes to the
            // watch.
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_TEXT_TEMPLATE_IN_EDIT_MODE_REQ_TO_GEAR, deviceID);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            JSONObject json1 = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_TEXT_TEMPLATE_IN_EDIT_MODE, deviceID);
            JSONSender.getInstance().sendNotSecureMessage(json1.toString());
            Log.d(TAG, "sendJSONDataFromApp()::MGR_TEXT_TEMPLATE_IN_EDIT_MODE");
            break;
        }

        case 5018 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_WEARABLE_LOCATION_FROM_APPSIDE");
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_LOCATION_REQ, deviceID, data);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        case 5013 :
            // This ID is only logged and nothing is sent.
            Log.d(TAG,"sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_SEND_HELP_MSG_VOICE_RECORDING_FROM_APPSIDE");
            break;

        case 5055:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_HIDE_APSS_FROM_APPSIDE"+data);
            // This is the same delivery wrapper as the backup cases, with no deviceID included.
            JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, data);
            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
            break;

        case 5030:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SETTING_READING_CALLFORWARD_SETTINGS_FROM_APPSIDE");
            CFJSONReceiver.getInstance().doReadCallForwardingSettings(deviceID);
            break;

        case 5022:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_CHANGE_SETTING_MULTISIM_FROM_APPSIDE");
            CFJSONReceiver.getInstance().sendJsonMultiSimValueReqMessage(data, deviceID);
            break;

        case 5032:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_CHANGE_CALLFORWARD_AGREE_FROM_APPSIDE");
            CFJSONReceiver.getInstance().sendJsonCallForwardAgreeReqMessage(deviceID);
            break;

        case 5031:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_CHANGE_SETTING_AUTO_CFD_FROM_APPSIDE");
            CFJSONReceiver.getInstance().sendJsonAutoCFDValueReqMessage(data, deviceID);
            break;

        case 5025:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SETTING_CHANGE_GEARNUMBER_FROM_APPSIDE");
            CFJSONReceiver.getInstance().sendChangedWearableNumber(data, deviceID);
            break;

        case 6010:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SEND_REQUEST_NUMBERSYNC_SETUP_FROM_APPSIDE");
            CFJSONReceiver.getInstance().sendNumberSyncSetupReq(deviceID, data);
            break;

        case 5038:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SEND_REQUEST_WATCHFACE_RESOURCE_FROM_APPSIDE");
            // The final argument is always true from this path.
            WatchFaceJSONReceiver.getInstance().sendRequestWatchFaceResource(deviceID, true);
            break;

        case 5026:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SETTING_CALLFORWARDING_ACTIVATE_FROM_APPSIDE");
            String value  = data;
            // The value "7" picks the primary-number request. Any other value goes through
            // Integer.valueOf, so it must be a decimal integer, or a NumberFormatException
            // escapes, because this case does not catch it.
            if ("7".equals(value))
                CFJSONReceiver.getInstance().sendJsonCallforwardingSetPrimaryReqMessage(deviceID);
            else
                CFJSONReceiver.getInstance().doCallForwarding(deviceID, Integer.valueOf(value));
            break;

        case 5012:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_SETTING_VOICE_CONTROL_FROM_APPSIDE");
            if(data != null){
                // File.separator is used as the split regex. For "x/y" on Android this gives ["x",
                // "y"], and parts beyond the second are ignored. With fewer than two parts nothing
                // is sent.
                String[] voiceInfo = data.split(File.separator);
                if(voiceInfo != null && voiceInfo.length > 1){
                    SettingsJSONReceiver.getInstance().sendJsonSettingVoiceControl(voiceInfo[0], voiceInfo[1], deviceID);
                }
            }
            break;

        case 5004:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_SETTING_SMART_RELAY_FROM_APPSIDE");
            SettingsJSONReceiver.getInstance().updateSmartRelay(deviceID, data);
            break;

        case 5011:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_SETTING_SAFETY_ASSISTANCE_FROM_APPSIDE_UNCONDITIONALLY");
            // 5011 and 5010 call the same method and differ only in the final flag, which is true
            // here.
            SettingsJSONReceiver.getInstance().jsonSendSafetyOnOff(data, deviceID, true);
            break;

        case 5010:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_SETTING_SAFETY_ASSISTANCE_FROM_APPSIDE");
            SettingsJSONReceiver.getInstance().jsonSendSafetyOnOff(data, deviceID, false);
            break;

        case 5036:
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_EMAIL_LOGGING_SETTING");
            BugReportManager.sendReport(HMApplication.getAppContext());
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_EMAIL_LOGGING_SETTING ends");
            break;

        case 5039:
            Log.d(TAG,"sendJSONDataFromApp()::JSON_MESSAGE_SYNC_WIFI_AP_DATA_FROM_APPSIDE "+data);
            // Nothing happens unless Wi-Fi sync is supported on this device.
            if (SharedCommonUtils.isSupportWifiSync())
                WifiAPCollectorFactory.getWiFiCollectorInstance(HMApplication.getAppContext()).wifiAPShareSettingEnabled(deviceID);
            break;

        case 7001 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_AUTO_SWITCH_CONNECTION");
            // Boolean.valueOf gives true only for "true" in any letter case. Null or any other
            // text becomes false.
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_AUTO_SWITCH_CONNECTION_REQ, deviceID, Boolean.valueOf(data));
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        case 4033 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_FMG_LOCK_GEAR_REQUEST");
            String strRandomNumber = data;

            // Watches at OS 4.0 or newer get the payload wrapped in a host delivery request. Older
            // ones receive the raw data string unchanged, so the caller must already pass a
            // complete message.
            if(CommonUtils.compareGearOSVersion("4.0") >= CommonUtils.SAME){
                Log.d(TAG, "tizenOSVersion is higher than 4.0, Sending using WMS provider message delivery api ");
                strRandomNumber = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, strRandomNumber).toString();
            }
            JSONSender.getInstance().sendNotSecureMessage(strRandomNumber);
            break;
        }

        case 4050 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_FMG_LOCK_GEAR_RAND_REQUEST");
            // The delivery wrapper takes only the data and no deviceID.
            JSONObject realData = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, data);
            JSONSender.getInstance().sendNotSecureMessage(realData.toString());
            break;
        }
        case 4032 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_FMG_LOCK_GEAR_STATE_REQUEST");
            String strRandomNumber = data;
            // No wrapping happens here, unlike 4033 and 4050. The data goes out exactly as given.
            JSONSender.getInstance().sendNotSecureMessage(strRandomNumber);
            break;
        }
        case 5049 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_PSM_OFF_ON");
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_UPS_MODE_REQ, deviceID, data);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        case 8001:
        case 8003:
        {
            Log.d(TAG, "sendJSONDataFromApp()::"+messageID);
            // 8001 and 8003 share one path. The data is wrapped in a host delivery request without
            // a deviceID.
            JSONObject realData = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, data);
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_BACKUP_ITEMS_FROM_GEAR json : "+ realData.toString());
            JSONSender.getInstance().sendNotSecureMessage(realData.toString());
            break;
        }

        case 8005:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_RESPONSE_STATUS_TO_GEAR");
            // The response is addressed to a fixed receiver string rather than to deviceID.
            JSONObject realData = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APP_MESSAGE_DELIVERY_RES,"usr.bin.samsung.cloud.backup.server", data);
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_RESPONSE_STATUS_TO_GEAR json : "+ realData.toString());
            JSONSender.getInstance().sendNotSecureMessage(realData.toString());
            break;
        }

        case 6013:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SHOW_WHILE_WEARING_GEAR_REQ");
            // Same rule as the auto-switch case: only "true", ignoring case, turns this on.
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_SHOW_WHILE_WEARING_GEAR_REQ, deviceID, Boolean.valueOf(data));
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        case 7011:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SHOW_ON_GEAR_REQ");
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SHOW_ON_GEAR_REQ, deviceID, data);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        case 5028:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_CHANGE_SETTING_MOBILE_NETWORK_FROM_APPSIDE");
            SettingsJSONReceiver.getInstance().sendJsonMobileNetworkReqMessage(data, deviceID);
            break;
        }

        case 5048:
        {
            Log.d(TAG, "GS::sendJSONDataFromApp()::JSON_MESSAGE_ACCOUNT_INFO_RES");
            try {
                // Non-numeric data is caught below, and then no response goes out at all. An
                // errCode of 0 means "success" and any other value means "failure". The parsed
                // errCode is forwarded either way.
                int errCode = Integer.parseInt(data);
                String status = "failure";
                if (errCode == 0) {
                    status = "success";
                } else {
                    status = "failure";
                }
                JSONObject hmMSg = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ACCOUNT_INFO_RES, status, errCode, deviceID);
                JSONSender.getInstance().sendNotSecureMessage(hmMSg.toString());
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            break;
        }

        case 5023 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_PAUSE_FROM_APPSIDE");
            // 5023 and 5019 call the same handler with the same arguments. Any distinction between
            // them must be carried in data.
            SettingsJSONReceiver.getInstance().sendJsonSettingPalmMotionReqMessage(data, deviceID);
            break;
        }

        case 5019 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_SWIPE_CAPTURE_FROM_APPSIDE");
            SettingsJSONReceiver.getInstance().sendJsonSettingPalmMotionReqMessage(data, deviceID);
            break;
        }

        case 5021 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_CHANGE_SETTING_CALL_FORWARDING_FROM_APPSIDE");
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTINGS_FWD_PHONETOGEAR_REQ, deviceID, data);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        case 5020 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_FONT_FROM_APPSIDE");
            HomeScreenJSONReceiver.getInstance().sendFontSet(data, deviceID);
            break;
        }

        case 5024 :
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SET_IME_FROM_APPSIDE");
            IMEJSONReceiver.getInstance().sendIMESet(data, deviceID);
            break;
        }

        case 7004:
        {
            // This case and the next one log nothing before delegating.
            SettingsJSONReceiver.getInstance().sendJsonUserAgreementRequestToGear(data, deviceID);
            break;
        }

        case 7005:
        {
            SettingsJSONReceiver.getInstance().sendJsonUserAgreementFMDFMGRequestToGear(data, deviceID);
            break;
        }

        case 7006:
        {
            // The data is forwarded with the deviceID, not parsed here.
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM_ACTIVATION_REQ, deviceID, data);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            break;
        }

        case 4048:
        {
            // The data is sent verbatim, so the caller must supply a fully formed JSON message.
            JSONSender.getInstance().sendNotSecureMessage(data);
            break;
        }

        case 5043:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_SETTING_SMART_REPLY_FROM_APPSIDE");
            SettingsJSONReceiver.getInstance().sendJsonSettingSmartReply(deviceID,data);
            break;
        }

        case 9101:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_GET_APP_ICON");
            String smartReplyData = data;
            // The app icon request is passed through verbatim; the variable name does not change
            // what is sent.
            JSONSender.getInstance().sendNotSecureMessage(smartReplyData);
            break;
        }

        case 9102:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_GET_WIDGET_ICON");
            String smartReplyData = data;
            JSONSender.getInstance().sendNotSecureMessage(smartReplyData);
            break;
        }

        case 5061:{
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_WATCH_CMC_REGISTER_REQ, id = " + messageID);
            // The registration payload is sent verbatim, with no device ID added.
            JSONSender.getInstance().sendNotSecureMessage(data);
            break;
        }

        case 5044: {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_MGR_NS_PRIMARY_CONTACTLIST_REQ");
            // The flag is always false from this path.
            SettingsJSONReceiver.getInstance().sendPrimaryContactsToGear(deviceID, false);
            break;
        }

        case 8700:
            Log.d(TAG,"sendJSONDataFromApp()::JSON_MESSAGE_ACCOUNT_LINKING_RES");
            // Only data is forwarded; deviceID is not used.
            SamsungAccountController.getInstance().sendAccountLinkingResponse(data);
            break;
        case 5047:
            Log.d(TAG,"sendJSONDataFromApp()::JSON_MESSAGE_LOGIN_STATE_TO_TSHARE");
            // The deviceID is not passed along. The fixed -1 argument is sent for every caller.
            CFJSONReceiver.getInstance().sendLoginStateToGear(-1);
            break;
        case 5045:
            Log.d(TAG,"sendJSONDataFromApp()::JSON_MESSAGE_SETTING_AUTO_UPDATE");
            // Neither deviceID nor data is used; this only signals a settings change.
            AutoUpdateControllerFactory.getInstance().notifyAutoUpdateSettingChanged();
            break;
        case 5046:
            Log.d(TAG,"sendJSONDataFromApp()::JSON_MESSAGE_SETTING_AUTO_UPDATE_NOTIFICATION_SETTING");
            AutoUpdateControllerFactory.getInstance().notifyAutoUpdateNotificationSettingChanged();
            break;
        case 7008:
        {
            Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_PUSH_APPS_LIST_DISABLED_REQ");
            // The push-disabled list is taken from data as given.
            PushJSONReceiver.getInstance().sendPushAppsDisabledRequestJSON(deviceID,data);
            break;
        }
        // Unknown message IDs are dropped silently, with no log or reply.
        default:
            break;
        }
    }
}
