package com.samsung.accessory.saproviders.saemail.backend;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.samsung.accessory.saproviders.saemail.IRMEnforcer;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearAndDevice;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDataModel;
import com.samsung.android.sdk.accessory.SAAgentV2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Agent that pushes email data, email states and notification lists to the gear, and handles
 * requests coming back from it. sGearSupportList and the connection map are static, so every
 * instance shares them.
 */
public class SAEmailProviderImpl extends SAAgentV2 {
    private static Context sContext = null;
    private static String TAG = SAEmailProviderImpl.class.getSimpleName();
    private Handler mSendHandler;
    
    private static GearSupportList sGearSupportList = new GearSupportList();
    public static Boolean mIsReplySupport = false;
    private HashMap<Integer, SAEmailLightStorage.ShowingNotificationsOnDevice> mShowingNotisOnDevice = new HashMap<Integer, SAEmailLightStorage.ShowingNotificationsOnDevice>();

    private static HashMap<Integer, SANotiProviderConnection> mConnectionsMap = null;
   
    private void sendMailsAndStatesToGear(HashMap<Integer, Long> timestamps,
            boolean isScreenOnOrPhoneUsing, boolean isInitSync) {

        ArrayList<Integer> notExistA = null;
        long before31daysTimestamp = SAEmailUtils.getBefore31daysTimestamp();
        boolean isScreenOff = !isScreenOnOrPhoneUsing;
        
        boolean isAlert = isAlerted();
        
        // On init sync the zero-timestamp scan is skipped because a full send follows anyway.
        if (!isInitSync) {
            //check accounts which are not exist on database. 
            for (int accountId : timestamps.keySet()) {
                if (timestamps.get(accountId) == 0) {
                    if (notExistA == null) {
                        notExistA = new ArrayList<Integer>();
                    }
                    notExistA.add(accountId);
                }
            }
        }
        //If latest timestamp is 0 and it is not existed in database,
        //we have to send mail to gear, not state info.  
        if (isInitSync || isScreenOff || notExistA != null
                || !canSendMsgAlsoWhileUsingPhone() && isAlert) {
                
            send3Messages(timestamps, before31daysTimestamp);
                            
            // The alert flag is cleared only after a full send, so one held-back alert forces
            // exactly one full send.
            if (isAlert) {
                updateIsAlerted(false);
            }            
        } else {
            if (isSendStateNeeded()) {
                sendStatesBeforeTimestampToGear(timestamps, before31daysTimestamp);
            }            
        }

        // Runs on both branches, so changed account data is checked after every sync.
        sendAccountDataIfChanged(false);
    }

    /**
     * Order matters: emails first, then states, and notifications only when at least one email was
     * sent.
     */
    private void send3Messages(HashMap<Integer, Long> timestamps,
            long before31daysTimestamp) {

        boolean isEmailsExist = sendAllEmailsAfterTimestamp(timestamps,
                before31daysTimestamp, sContext);
        sendStatesBeforeTimestampToGear(timestamps, before31daysTimestamp);
        if (isEmailsExist) {
            sendAllNotisToGear();
        }
    }

    private void sendStatesBeforeTimestampToGear(HashMap<Integer, Long> timestamps,
            long before31daysTimestamp) {
        // Returning here also leaves the send-state-needed flag set, because the flag is cleared
        // only at the end.
        if (isATTBlockMode("email-exist-state-ind")) {
            return;
        }

        HashMap<Integer, ArrayList<SAEmailJsonDM_FullSync.EmailState>> emailStateMap = getStatesBeforeTimestamp(
                timestamps, before31daysTimestamp, sContext);

        if (emailStateMap.size() > 0) {
            ArrayList<SAEmailJsonDM_FullSync.EmailState> emails;
            Set<Integer> accounts = emailStateMap.keySet();
            for (Integer acc : accounts) {
                emails = emailStateMap.get(acc);
                sendEmailStateData(emails, timestamps.get(acc), acc);
            }
        }

        // The flag is cleared even when no account had states to send.
        updateSendStateNeeded(false);
    }

    private void sendAllNotisToGear() {
        if (isATTBlockMode("email-noti-ind")) {
            return;
        }
        if (!isEmailNotiEnabled()) {
            SAEmailNotiLogs.LogD(TAG, "don't send noti-ind, return");
            return;
        }

        SAEmailDataEmail emailDB = new SAEmailDataEmail(sContext);
        if (SAEmailConfig.isAfterOOSEmail(sContext) && !emailDB.isEmailSettingsNotiEnabled()) {
            SAEmailNotiLogs.LogD(TAG, "Email settings notification off so don't send noti-ind, return");
            return;
        }

        ArrayList<Integer> emailNotiList;
        if(SAEmailConfig.isOneApkEmail()) {
            emailNotiList = emailDB.getSyncOnShowingInboxNotisFromNotiDb();
        } else {
            emailNotiList = getAllNotiFromArray();
        }
        
        boolean doAlert = true;
        // The notification list is still sent when the screen is on. Only the alert is suppressed.
        if (cannotSyncDueToScreenIsOn()) {
            doAlert = false;
            SAEmailNotiLogs.LogD(TAG, "Screen is ON but canSendMsgAlsoWhileUsingPhone is OFF,, so doAlert is false case");
        }
        sendEmailNotiData(emailNotiList, doAlert);

    }
    
    private ArrayList<Integer> getAllNotiFromArray() {
        ArrayList<Integer> emailNotiList = new ArrayList<Integer>();
        // Same lock as updateNotiArray, so the snapshot never sees a half-merged account list.
        synchronized (mShowingNotisOnDevice) {
            for (int acc : mShowingNotisOnDevice.keySet()) {
                SAEmailLightStorage.ShowingNotificationsOnDevice notis = mShowingNotisOnDevice
                        .get(acc);
                for (int i = 0; i < notis.size(); i++) {
                    emailNotiList.add(notis.get(i));
                }
            }
        }
        return emailNotiList;
    }

    /**
     * Resets only the capability flags. gearName and the policy list keep their values.
     */
    private void initSupportedList() {
        sGearSupportList.isSyncableIgnoreNotiSetting = false;
        sGearSupportList.isAckSupport = false;
        sGearSupportList.isSyncOffSupport = false;
        sGearSupportList.isSupportFullSync = false;
    }

    /**
     * Each key is read in its own try block, so a missing or badly typed key leaves only that
     * field unchanged. Returns force-sync, which is false when it is absent or the message has no
     * "param". Sync-off account ids are appended to the caller's list. A bad element stops the
     * list there, but the ids before it are kept.
     */
    private boolean parseInitMessage(String data, ArrayList<Integer> accountList) {
        JSONObject object = null;
        boolean isInitSync = false;
        // If parsing fails, object stays null. All support flags then keep their previous values,
        // and false is returned.
        try {
            JSONObject rootObject = new JSONObject(data);
            object = rootObject.getJSONObject("param");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (object != null) {
            try {
                sGearSupportList.isAckSupport = object
                        .getBoolean("ack-support");
            } catch (JSONException e) {
                SAEmailNotiLogs.LogD(TAG, e.getMessage());
            }
            try {
                sGearSupportList.isSyncOffSupport = object
                        .getBoolean("sync-off-support");
            } catch (JSONException e) {
                SAEmailNotiLogs.LogD(TAG, e.getMessage());
            }
            try {
                sGearSupportList.isSupportFullSync = object.getBoolean("full-sync-support");
            } catch (JSONException e) {
                SAEmailNotiLogs.LogD(TAG, e.getMessage());
            }
            try {
                sGearSupportList.gearName = object
                        .getString("device-name");
            } catch (JSONException e) {
                SAEmailNotiLogs.LogD(TAG, e.getMessage());
            }
            try {
                if (object.has("force-sync"))
                    isInitSync = object
                            .getBoolean("force-sync");
                else
                    isInitSync = false;
            } catch (JSONException e) {
                SAEmailNotiLogs.LogD(TAG, e.getMessage());
            }
            try {
                JSONArray list = object
                        .getJSONArray("sync-off-account-id");
                if (list != null) {
                    int len = list.length();
                    for (int i = 0; i < len; i++) {
                        accountList.add(list.getInt(i));

                    }
                }
            } catch (JSONException e) {
                SAEmailNotiLogs.LogD(TAG, e.getMessage());
            }
            try {
                String support = object.getString("support");
                SAEmailNotiLogs.LogD(TAG, "support :  " + support);
                // This is a substring test, and it can only turn the flag on. Clearing the flag is
                // left to initSupportedList.
                if (support != null && support.contains("notiEnabled"))
                    sGearSupportList.isSyncableIgnoreNotiSetting = true;
            } catch (JSONException e) {
                SAEmailNotiLogs.LogD(TAG,  e.getMessage());
            }
            try {
                // getJSONObject throws when "policySet" is absent, so the earlier policy list is
                // kept in that case.
                JSONObject policySet = object.getJSONObject("policySet");
                if (policySet != null) {
                    readGearPolicyList(policySet, false);
                }
            } catch (JSONException e) {
                SAEmailNotiLogs.LogD(TAG,  e.getMessage());
            }
        }
        SAEmailNotiLogs.LogD(TAG, "ack-support :  " + sGearSupportList.isAckSupport);
        SAEmailNotiLogs.LogD(TAG, "sync-off-support :  " + sGearSupportList.isSyncOffSupport);
        SAEmailNotiLogs.LogD(TAG, "notiEnabled :  " + sGearSupportList.isSyncableIgnoreNotiSetting);
        SAEmailNotiLogs.LogD(TAG, "fullsync :  " + sGearSupportList.isSupportFullSync);
        return isInitSync;
    }

    /**
     * With reset false the list is rebuilt; with reset true new values are merged into it. Only
     * names from PolicyDataSet are read. A non-boolean value stops the loop, and the entries read
     * before it are kept.
     */
    private void readGearPolicyList(JSONObject policySet, boolean reset) {
        if (!reset)
            sGearSupportList.policySupportList.clear();
        
        String[] policies = SAEmailJsonDM_DeviceToGear.PolicyDataSet.getPolicyNames();
        try {
            for (String policy : policies) {
                if (policySet.has(policy))
                    sGearSupportList.policySupportList.put(policy, policySet.getBoolean(policy));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing "param" or "toList" throws, the exception is caught, and nothing is launched. The
     * target composer depends on which email package layout the config reports.
     */
    private void handleLaunchComposerReq(String data) {
        SAEmailNotiLogs.LogD(TAG, "launchComposerActivity()");
        try {
            JSONObject rootObject = new JSONObject(data);
            JSONObject param = rootObject.getJSONObject("param");
            JSONArray toArray = param.getJSONArray("toList");
            String[] to;
            if (toArray != null) {
                to = new String[toArray.length()];
                for (int i = 0; i < toArray.length(); i++) {
                    to[i] = toArray.getString(i);
                }
            } else {
                to = new String[0];
            }
            Intent in = new Intent();

            if (SAEmailConfig.isNewEmail()) {
                ComponentName componentName;
                if (SAEmailConfig.isOneApkEmail()) {
                    componentName = new ComponentName(
                            "com.samsung.android.email.provider",
                            "com.samsung.android.email.composer.activity.MessageCompose");
                } else {
                    componentName = new ComponentName(
                            "com.samsung.android.email.composer",
                            "com.samsung.android.email.composer.activity.MessageCompose");
                }
                in.setComponent(componentName);
            } else {
                in.setClassName("com.android.email",
                        "com.android.email.activity.MessageCompose");
            }
            in.setAction(Intent.ACTION_SEND);
            in.putExtra(Intent.EXTRA_EMAIL, to);
            addDefaultFlag(in);
            dismissKeyguard();
            sContext.startActivity(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Probes three email packages in a fixed order, and the first one found supplies the version.
     * The result is also stored in the static mIsReplySupport.
     */
    public static boolean checkEmailVersion(Context context) {
        int nVer = -1;
        try {
            PackageInfo pckInfo = context.getPackageManager()
                    .getPackageInfo("com.android.email",
                            PackageManager.GET_META_DATA);
            SAEmailNotiLogs.LogD(TAG, "Email is legacy type.");
            nVer = pckInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            try {
                PackageInfo pckInfo = context.getPackageManager()
                        .getPackageInfo("com.samsung.android.email.sync", PackageManager.GET_META_DATA);
                SAEmailNotiLogs.LogD(TAG, "Email is 5APK type.");
                nVer = pckInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                try {
                    PackageInfo pckInfo = context.getPackageManager()
                            .getPackageInfo("com.samsung.android.email.provider", PackageManager.GET_META_DATA);
                    SAEmailNotiLogs.LogD(TAG, "Email is one apk type.");
                    nVer = pckInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e2) {
                    e2.printStackTrace();
                    SAEmailNotiLogs.LogD(TAG, "Email type is ambiguous.");
                }
            }
        }
        // nVer stays -1 when no package is found, which counts as no reply support. For example,
        // 4420000 gives false and 4420001 gives true.
        if (nVer <= 4420000)
            mIsReplySupport = false;
        else
            mIsReplySupport = true;
        SAEmailNotiLogs.LogD(TAG, "Email  ReplySupport :" + mIsReplySupport);
        return mIsReplySupport;
    }

    private boolean write(String to, String data) {
        return write(to, data, null);
    }

    /**
     * "to" must be a decimal connection id, or parseInt throws NumberFormatException. Nothing is
     * queued while the connection map is null.
     */
    private boolean write(String to, String data, SAEmailJsonDataModel.SendFinishedListener listener) {
        if (mConnectionsMap != null) {
            int connectionId = Integer.parseInt(to);
            SAEmailJsonDataModel.SendMessageStruct messageStruct = new SAEmailJsonDataModel.SendMessageStruct(to, 0,
                    data, listener);
            Message message = mSendHandler
                    .obtainMessage(0, connectionId);
            // The send struct replaces the obj set by obtainMessage, so the handler receives the
            // struct as the payload.
            message.obj = messageStruct;
            mSendHandler.sendMessage(message);
        }
        return false;
    }



    /**
     * True means the screen-off sync can be skipped. That holds only when no state send is pending
     * and either sending during phone use is allowed or no alert was held back.
     */
    private boolean isScreenOffButDoNotHaveToSync() {
        if (!isSendStateNeeded()) {
            SAEmailNotiLogs.LogD(TAG, "there was no launching email while screen is on");
            if (canSendMsgAlsoWhileUsingPhone()) {
                SAEmailNotiLogs.LogD(TAG,
                        "canSendMsgAlsoWhileUsingPhone is ON, so don't need to sync when screen is off, return");
                return true;
            }

            if (!isAlerted()) {
                SAEmailNotiLogs.LogD(TAG, "there was no alert while screen is on, return");
                return true;
            }
        }

        return false;
    }

    /**
     * True means the notification is not forwarded now. In the alert case it also marks isAlerted,
     * so the next screen-off sync does a full send.
     */
    private boolean isReturnCaseForComeIn(int itemId, int accountId, boolean isInitSync) {
        boolean ret = false;
        // account notification ids start at 0x40000000
        if (itemId < 1073741824) {
            SAEmailNotiLogs.LogD(TAG, "notiId is wrong");
            ret = true;
        } else if (SAEmailUtils.isAccountSyncOff(accountId, sContext)) {
            ret = true;
        } else if (isAlertedCase(isInitSync)) {
            updateIsAlerted(true);
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Wear-off is checked before screen-on. The screen-on case holds back the send unless this is
     * an init sync for a gear without full-sync support.
     */
    private boolean isAlertedCase(boolean isInitSync) {
        if (cannotSyncDueToGearWearOff()) {
            SAEmailNotiLogs.LogD(TAG,
                    "wear off status, so set isAlerted as true");
            return true;
        }

        if (cannotSyncDueToScreenIsOn()) {
            SAEmailNotiLogs.LogD(TAG,
                    "Screen is ON but canSendMsgAlsoWhileUsingPhone is OFF, so set isAlerted as true");
            if (!isInitSync || isSupportFullSync()) {
                return true;
            } else {
                SAEmailNotiLogs.LogD(TAG, "but this is S2 VP1 isInitSync case, ret = false");
            }
        }

        return false;
    }

    private void NewMessageNotiComeIn(Intent in) {
        SAEmailNotiLogs.LogD(TAG, "NewMessageNotiComeIn()");
        String packageName = in.getStringExtra("NOTIFICATION_PACKAGE_NAME");
        int[] itemIdList = in.getIntArrayExtra("NOTIFICATION_ITEM_ID");
        int notiId = in.getIntExtra("NOTIFICATION_ID", 0);
        boolean distinguish = in.getBooleanExtra(
                "NOTIFICATION_TYPE_DISTINGUISH", true);
        // The intent's init-sync flag is honoured only for gears without full-sync support.
        boolean isInitSync = !isSupportFullSync() ? in.getBooleanExtra("NOTIFICATION_INIT_SYNC", false) : false;
        // For example, notiId 1073741827 gives accountId 3.
        int accountId = notiId - 1073741824;

        boolean isPolicyAccount = new SAEmailDataEmail(sContext).isItPolicyAccount(accountId);
        
        if (packageName == null) {
            packageName = "";
        }

        // Replaced with a one-element array so the logging and later calls always get a non-null
        // array.
        if (itemIdList == null) {
            itemIdList = new int[]{0};
        }
        
        SAEmailNotiLogs.LogD(TAG, "Before check Item id: " + packageName + "-_-" + itemIdList.length + "-_-" + distinguish + "-_-" + notiId + "-_-" + isPolicyAccount);
        SAEmailNotiLogs.LogD(TAG, "NotiComeIn() isSyncableIgnoreNotiSetting : "  + sGearSupportList.isSyncableIgnoreNotiSetting);
        
        // Tracking happens before the return check, so even notifications that are held back are
        // recorded.
        if (!SAEmailConfig.isOneApkEmail()) {
            if (isSupportFullSync()){
            updateNotiArray(accountId, itemIdList);
            }
        }

        if (isReturnCaseForComeIn(notiId, accountId, isInitSync)) {
            if (!isSupportFullSync() && isAlerted()) {
                saveMsgToAlertedDB(accountId, itemIdList);
            }
            return;
        }

        // Full-sync gears get only a timestamp request. Other gears get the alerted emails
        // directly, after ids already sent are filtered out.
        if (isSupportFullSync()) {
            requestLatestTimeStamp(accountId,false, false);
        } else {
            if (sGearSupportList.isSyncableIgnoreNotiSetting || isEmailNotiEnabled()) {
                ArrayList<Integer> itemIds = checkItemAlreadySent(accountId, itemIdList);
                saveAlreadySentItems(accountId, itemIds);
                sendOneAccountAlertedEmailsForS2VP1(sContext, accountId, itemIds,
                        isHiddenBodyData());
            }
        }

    }

    /**
     * For example, with the new email UI package 268435461 gives 5; otherwise 1073741827 gives 3.
     * Ids below the start value give -1.
     */
    private int getAccountIdFromNotiId(Intent in, Context context) {
        String packageName = in.getStringExtra("NOTIFICATION_PACKAGE_NAME");
        int itemId = in.getIntExtra("NOTIFICATION_ID", 0);
        int startId;
        if (SAEmailConfig.isNewEmail(context) && "com.samsung.android.email.ui".equals(packageName)){
            startId = 268435456;
        } else {
            startId = 1073741824;
        }
        
        if (itemId >= startId) {
            return itemId - startId;
        } 
        
        return -1;
    }

    /**
     * Merges ids into the account's list without duplicates and keeps their arrival order. A null
     * array drops the account's whole list.
     */
    private void updateNotiArray(int accountId, int[] itemIds) {
        synchronized (mShowingNotisOnDevice) {
            if (itemIds == null) {
                SAEmailNotiLogs.LogD(TAG, "clear all noti for acc : " + accountId);
                mShowingNotisOnDevice.remove(accountId);
                return;
            }
            SAEmailLightStorage.ShowingNotificationsOnDevice notifyList = mShowingNotisOnDevice.get(accountId);
            if (notifyList != null) {
                for (int i = 0; i < itemIds.length; i++) {
                    boolean isduplicated = false;
                    for (int j = 0; j < notifyList.size(); j++) {
                        if (itemIds[i] == notifyList.get(j)) {
                            isduplicated = true;
                            break;
                        }
                    }
                    if (!isduplicated) {
                        notifyList.add(itemIds[i]);
                    }
                }
            } else {
                notifyList = new SAEmailLightStorage.ShowingNotificationsOnDevice();
                for (int i = 0; i < itemIds.length; i++) {
                    notifyList.add(itemIds[i]);
                    mShowingNotisOnDevice.put(accountId, notifyList);
                }
            }
        }
    }

    /**
     * If originalMsgId cannot be read, it stays 0 and the response is still sent. A null or empty
     * cursor marks the message as deleted, while a query exception leaves isDeleted false.
     */
    private void sendEASmailInfoResponse(String data) {
        SAEmailNotiLogs.LogD(TAG, "sendEASmailInfoResponse()");
        long originalMsgId = 0;
        try {
            JSONObject json = new JSONObject(data);
            JSONObject param = json.getJSONObject("param");
            originalMsgId = param.getLong("originalMsgId");
        } catch (JSONException e) {
            SAEmailNotiLogs.LogE(TAG, "sendEASmailInfoResponse1 : " + e.toString());
        }
        
        Uri mesageUri = SAEmailConfig.getMessageUri();
        // originalMsgId is a long, so only digits reach the selection string.
        String where = "_id=" + originalMsgId;
        Cursor c = null;
        boolean isDeleted = false;
        try {
            c = sContext.getContentResolver().query(mesageUri, null, where, null, null);
            if(c == null || c.getCount() <= 0) {
                isDeleted = true;
            }
        } catch (Exception e) {
        	SAEmailNotiLogs.LogE(TAG, "sendEASmailInfoResponse2 : " + e.toString());
        } finally {
        	SAEmailUtils.closeCursor(c);
        }
        int irmFlag = IRMEnforcer.getInstance(sContext)
				.getIRMLicenseFlag(originalMsgId);
        SAEmailJsonDM_GearAndDevice.MultiMsgResponseParam param = new SAEmailJsonDM_GearAndDevice.MultiMsgResponseParam(isDeleted, irmFlag,
                originalMsgId);
        SAEmailJsonDM_GearAndDevice.MultiMsgResponseMessage message = new SAEmailJsonDM_GearAndDevice.MultiMsgResponseMessage(
                param, getSeqId());
        sendData(message);
    }

    /**
     * As in sendEASmailInfoResponse, an unreadable id falls back to 0 and a response is still
     * sent.
     */
    private void sendQueryIRMRespense(String data) {
        SAEmailNotiLogs.LogD(TAG, "sendQueryIRMRespense()");
        long originalMsgId = 0;
        try {
            JSONObject json = new JSONObject(data);
            JSONObject param = json.getJSONObject("param");
            originalMsgId = param.getLong("originalMsgId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int irmFlag = IRMEnforcer.getInstance(sContext)
				.getIRMLicenseFlag(originalMsgId);
        SAEmailJsonDM_GearAndDevice.IRMMessageParam param = new SAEmailJsonDM_GearAndDevice.IRMMessageParam(irmFlag,
                originalMsgId);
        SAEmailJsonDM_GearAndDevice.IRMMessage message = new SAEmailJsonDM_GearAndDevice.IRMMessage(param, getSeqId());
        sendData(message);
    }

}
