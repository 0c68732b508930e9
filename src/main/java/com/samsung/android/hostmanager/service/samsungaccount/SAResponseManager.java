/*
 * Turns SA service responses into actions. handleTokenSuccess stores the token data, then either
 * answers the TaskSAAuth handler or notifies SCSTokenNotifier and forwards tokens, chosen by mode
 * and by whether the connected watch reports the account-support feature. Its return value tells
 * the request manager whether a WMS token must be requested next. handleTokenFailure reports
 * failures to the same recipients, and authResponseProcess turns an auth code and server URLs into
 * a linking activity or a JSON request sent to the watch. All methods are static and keep no state
 * of their own. The device id is read from WearableDeviceFactory at call time.
 */
package com.samsung.android.hostmanager.service.samsungaccount;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.br.scloud.TaskSAAuth;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.scshandler.SCSTokenNotifier;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.REQUEST_MODE;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountData;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;

import org.json.JSONObject;

public class SAResponseManager {
    public static final String TAG = "SA::"+SAResponseManager.class.getSimpleName();


    /**
     * The data is written to preferences before branching, so every success persists it under
     * serviceId. The method returns true only for a non-BNR mode with the HM service when the
     * watch lacks the feature.
     */
    public static boolean handleTokenSuccess(SARequestAppInfo.REQUEST_MODE reqMode, SARequestAppInfo.SERVICE_ID serviceId, Bundle result){
        boolean ret = false;
        String cachedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        SamsungAccountData data = SamsungAccountData.createSADataFromResult(result);
        data.writeDataToPreference(HMApplication.getAppContext(), serviceId);

        HMLog.getInstance().i(TAG, "handleTokenSuccess()", "result data : "+data.toString());

        if(reqMode == REQUEST_MODE.GET_HM_TOKEN_FOR_BNR){
            Handler handler = TaskSAAuth.getInstance().getHandler();
            HMLog.getInstance().i(TAG, "handleTokenSuccess()", "TaskSAAuth handler : "+handler+", send response message");
            if (handler != null) {
                // The message carries arg1 1 for success, where handleTokenFailure uses -1, and
                // passes the result bundle as obj. If no handler is registered, the response is
                // only logged.
                Message message = handler.obtainMessage(4, 1, 0, result);
                handler.sendMessage(message);
            }
        }
        else {
            // The access token is taken from the result bundle under the ACCESS_TOKEN preference
            // key.
            new SCSTokenNotifier().onReceivedToken(HMApplication.getAppContext(), result.getString(SamsungAccountData.PrefKeyList.ACCESS_TOKEN.toString()));

            boolean supportClient = StatusUtils.isSupportFeatureWearable(cachedDeviceId, "support.samsung.account");
            switch (serviceId){
                case WMS:
                {
                    // The gear store mode only sends the 3G connection setting and skips the token
                    // send below.
                    if(reqMode == REQUEST_MODE.GET_WMS_TOKEN_FOR_GEAR_STORE) {
                        SamsungAccountDataDeliverer.send3GConnectionSettingToWMS();
                        break;
                    }

                    // The SCS mode switches the 3G setting on and updates the UI before the tokens
                    // are sent.
                    if(reqMode == REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS) {
                        RemoteConnSettingManager.change3GConnectionSettingPrefValue(true);
                        RemoteConnSettingManager.onUpdateUI(true, true, "");
                    }
                    SamsungAccountDataDeliverer.sendTokenToSAPnWMSnCM(true, true, true);
                }break;
                // With the feature, this case behaves like the WMS case. Without it, the middle
                // flag is false and ret becomes true. The caller then enqueues a WMS request in
                // the same mode, and its success lands in the WMS case. Other service ids only get
                // the notifier call.
                case HM:
                {
                    if(supportClient) {
                        if (reqMode == REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS) {
                            RemoteConnSettingManager.change3GConnectionSettingPrefValue(true);
                            RemoteConnSettingManager.onUpdateUI(true, true, "");
                        }

                        // send 3 tokens all
                        SamsungAccountDataDeliverer.sendTokenToSAPnWMSnCM(true, true, true);
                    }else {
                        SamsungAccountDataDeliverer.sendTokenToSAPnWMSnCM(true, false, true);// send 2 tokens only
                        ret = true;
                    }
                }break;
            }
        }
        HMLog.getInstance().i(TAG, "handleTokenSuccess()", "end .... requestNextToken : "+ret);

        return ret;
    }

    /**
     * Modes other than BNR, gear store and SCS are only logged. The non-BNR path reads from
     * result, so that bundle must not be null.
     */
    public static void handleTokenFailure(SARequestAppInfo.REQUEST_MODE reqMode, Bundle result){
        if(reqMode == REQUEST_MODE.GET_HM_TOKEN_FOR_BNR){
            Handler handler = TaskSAAuth.getInstance().getHandler();
            HMLog.getInstance().e(TAG, "handleTokenFailure()", "TaskSAAuth handler : "+handler+", send response message");
            if (handler != null) {
                Message message = handler.obtainMessage(4, -1, 0, result);
                handler.sendMessage(message);
            }
        }
        else {
            String errorCode = result.getString("error_code");
            String errorMsg = result.getString("error_message");
            HMLog.getInstance().e(TAG, "handleTokenFailure()", "error : " + errorCode + ", errorMsg : " + errorMsg);
            switch (reqMode){
                case GET_WMS_TOKEN_FOR_GEAR_STORE:
                {
                    String cachedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                    // The failure reply is built for the currently connected watch and sent as a
                    // secure message.
                    JSONObject jsonSend = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ACCOUNT_INFO_RES, "failure", 8, cachedDeviceId);
                    JSONSender.getInstance().sendSecureMessage(jsonSend.toString());
                }break;
                case GET_TOKEN_ALL_FOR_SCS:
                {
                    // Turns the 3G setting off, then forces the token send with all flags set and
                    // passes the error code to the UI.
                    RemoteConnSettingManager.change3GConnectionSettingPrefValue(false);
                    SamsungAccountDataDeliverer.forceSendTokenToSAPnWMSnCM(true, true, true);
                    RemoteConnSettingManager.onUpdateUI(false, true, errorCode);
                }break;
            }
        }

    }

    /**
     * The linking mode skips the security code, the feature check and the keep_setting write.
     */
    public static void authResponseProcess(SARequestAppInfo.REQUEST_MODE reqMode, String deviceId, String authCode, String authServerUrl, String apiServerUrl, String alternateID){
        HMLog.getInstance().i(TAG, "authResponseProcess()", "starts... requestMode : "+reqMode.toString());

        if(reqMode == REQUEST_MODE.GET_AUTH_FOR_ACCOUNT_LINKING) {
            SamsungAccountController.getInstance().startAccountLinkingActivity(authServerUrl, apiServerUrl);
        }
        else{
            // create DSC
            String dsc = SADeviceSecurityCodeMaker.createDSCIfNotExist();
            boolean supportClient = StatusUtils.isSupportFeatureWearable(deviceId, "support.samsung.account");
            boolean isDSCEmpty = TextUtils.isEmpty(dsc);
            boolean isIdEmpty = TextUtils.isEmpty(alternateID);

            HMLog.getInstance().i(TAG, "authResponseProcess()", "supports Gear SA Client : "+supportClient+"*** device security code is empty? : "+isDSCEmpty+" user id is empty? : "+isIdEmpty);

            // The early return applies only to watches with the feature. For the RL modes, the
            // branches for other watches build messages without the auth code, the security code
            // or the user id.
            if(supportClient && (isDSCEmpty || isIdEmpty)){
                // the Gear SA Client request needs both the security code and the user id
                return;
            }


            boolean keepSettingValue = false;
            JSONObject jsonSend = null;
            switch (reqMode){
                case GET_AUTH_FOR_GEAR_SA_LOGIN:
                {
                    jsonSend = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SAMSUNG_ACCOUNT_LOGIN_REQ, authServerUrl, apiServerUrl,  authCode, dsc, alternateID);
                }break;
                // Falls through on purpose: this mode sets the flag and then shares the unlock
                // handling.
                case GET_AUTH_FOR_RL_UNLOCK_KEEP_SETTING:
                    keepSettingValue = true;
                case GET_AUTH_FOR_RL_UNLOCK:
                {
                    HMLog.getInstance().i(TAG, "authResponseProcess()","keepSettingValue : "+keepSettingValue);

                    if(supportClient){
                        jsonSend = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NEW_GEAR_SA_RL_UNLOCK_REQ, authServerUrl, apiServerUrl, keepSettingValue, authCode, dsc, alternateID);
                    }else {
                        jsonSend = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_REACTIVATION_LOCK_UNLOCK_REQ, deviceId, authServerUrl, apiServerUrl, keepSettingValue, SharedCommonUtils.isSamsungDevice());
                    }
                }break;
                case GET_AUTH_FOR_RL_LOCK:
                {
                    if(supportClient){
                        jsonSend = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NEW_GEAR_SA_RL_SET_REQ, authServerUrl, apiServerUrl, authCode, dsc, alternateID);
                    }else {
                        jsonSend = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_REACTIVATION_LOCK_SET_REQ, deviceId, authServerUrl, apiServerUrl, SharedCommonUtils.isSamsungDevice());
                    }
                }break;
            }

            // Written for every mode that reaches this point, so the login and lock modes store
            // false. The write happens even when jsonSend stays null.
            SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("scs_pref_RL", 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("keep_setting", keepSettingValue).apply();

            // Modes that no case matches leave jsonSend null, and nothing is sent.
            boolean isMessageObjectNotNull = (jsonSend != null);

            HMLog.getInstance().i(TAG, "authResponseProcess()", "sender object is not null ?"+isMessageObjectNotNull);
            if(isMessageObjectNotNull) JSONSender.getInstance().sendSecureMessage(jsonSend.toString());
        }
    }
}
