package com.samsung.accessory.saproviders.saemail.backend;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.SAEmailResourceHelper;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearToDevice;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_Support_S2;
import com.samsung.accessory.saproviders.saemail.observer.SAEmailEASPolicyCheckObserver;
import com.samsung.accessory.saproviders.saemail.setting.SAEmailAccountInfoXml;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.accessory.SAAgentV2;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Agent that relays email data between the phone and the Gear. Context, sequence id and flags are
 * static, so every instance shares them.
 */
public class SAEmailProviderImpl extends SAAgentV2 {
    private static String TAG = "SAEmailProviderImpl";

    private static Context sContext;
    private static int mSeqId;
    private static boolean sIsAlerted = false;
    private static boolean sIsSendStateNeeded;

    private SAEmailLightStorageForS2.AlreadySentMsgDB mS2AlreadySentMsgDB
            = new SAEmailLightStorageForS2.AlreadySentMsgDB();
    private SAEmailLightStorageForS2.AlreadySentStateDB mS2AlreadySentStateDB
            = new SAEmailLightStorageForS2.AlreadySentStateDB();

    private SAEmailEASPolicyCheckObserver mEASPolicyObserver;

    private void sendPolicy() {
        mEASPolicyObserver.sendPolicy();
    }

    public static boolean isSyncOffSupport() {
        return sGearSupportList.isSyncOffSupport;
    }

    /***********************************
    setter, getter section  :: start
    **********************************/
    private static synchronized int getSeqId() {
        return mSeqId;
    }

    private static synchronized void increaseSeqId() {
        ++mSeqId;
    }

    /**
     * The first message sent after a reset carries sequence id 1.
     */
    private static synchronized void initSeqId() {
        mSeqId = 1;
    }

    private static synchronized boolean isAlerted() {
        return sIsAlerted;
    }

    private static synchronized void updateIsAlerted(boolean isAlerted) {
        sIsAlerted = isAlerted;
    }

    private static synchronized boolean isSendStateNeeded() {
        return sIsSendStateNeeded;
    }

    private static synchronized void updateSendStateNeeded(boolean isNeeded) {
        sIsSendStateNeeded = isNeeded;
    }

    /***********************************
     setter, getter section  :: end
     **********************************/

    private static GearSupportList sGearSupportList = new GearSupportList();

    /**
     * The ack goes out before the data is parsed. If the JSON is invalid or has no "param" object,
     * readGearPolicyList receives null.
     */
    private void handlePolicyStatusInd(String strData) {
        SAEmailNotiLogs.LogI(TAG, "EMAIL_POLICY_STATUS_IND");
        sendAckMessage(strData);
        JSONObject param = null;
        try {
            JSONObject msgObject = new JSONObject(strData);
            param = msgObject.getJSONObject("param");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        readGearPolicyList(param, true);
    }

    /**
     * Unlike the other request handlers, this one sends no ack. A parse failure is only logged.
     */
    private void handleNotiUpdateReq(String strData) {
        SAEmailNotiLogs.LogI(TAG, "NOTIFICATION_UPDATE_REQ");
        SAEmailJsonDM_GearToDevice.EmailUpdateIndMessage emailIndMessage
                = new SAEmailJsonDM_GearToDevice.EmailUpdateIndMessage();

        try {
            emailIndMessage.fromJSON(strData);
        } catch (JSONException je) {
            je.printStackTrace();
        }

        SAEmailJsonDM_GearToDevice.NotificationUpdateParam notiParam
                = (SAEmailJsonDM_GearToDevice.NotificationUpdateParam) emailIndMessage
                .getMsgNotiUpdateParam();
        sendNotifcationItemUpdate(notiParam.getPkgName(), notiParam.getItemID(),
                notiParam.getNotificationID());
    }

    private void handleMailStateInd(String strData) {
        SAEmailNotiLogs.LogI(TAG, "EMAIL_MAIL_STATE_IND");
        sendAckMessage(strData);
        sendItemState(strData);
    }

    private void handleAttCheckReq(String strData) {
        SAEmailNotiLogs.LogI(TAG, "EMAIL_ATTACHMENT_CHECK_REQ");
        sendAckMessage(strData);
        sendAttachmentCheckReq(strData);
    }

    private void handleAttDownReq(String strData) {
        SAEmailNotiLogs.LogI(TAG, "EMAIL_ATTACHMENT_DOWNLOAD_REQ");
        sendAckMessage(strData);
        sendAttachmentDownloadReq(strData);
    }

    private void handleInlineImageDownReq(String strData) {
        SAEmailNotiLogs.LogI(TAG, "EMAIL_INLINE_IMAGE_DONWLOAD_REQ");
        sendAckMessage(strData);
        sendInlineImageDownloadReq(strData);
    }

    /**
     * The action depends on which email app is configured. The "signature" extra is always set,
     * and is empty when preferences are unavailable.
     */
    private void handleEmailReplyReq(String strData) {
        sendAckMessage(strData);
        Intent intent = new Intent();
        if (SAEmailConfig.isNewEmail()) {
            intent.setAction("com.samsung.android.email.intent.action.REPLY_BACKGROUND");
        } else {
            intent.setAction("com.android.email.intent.action.REPLY_BACKGROUND");
        }
        intent.putExtra("data", strData);
        SAEmailPreferences preference = SAEmailPreferences.getPreferences(sContext);

        if (preference != null) {
            String strSign = preference.getSignturePref();
            intent.putExtra("signature", strSign);
        } else {
            intent.putExtra("signature", "");
        }
        BroadcastHelper.sendBroadcast(sContext, intent);
    }

    /**
     * Pending data and the supported list are cleared before the init message is parsed, so
     * nothing from an earlier session is sent or checked against.
     */
    private void handleEmailInitReq(final String msgData) {
        sendAckMessage(msgData);
        clearPendingQueue();
        initSupportedList();

        ArrayList<Integer> accountIdList = new ArrayList<Integer>();
        // Fills accountIdList as a side effect and returns the force-sync flag.
        boolean isForceSync = parseInitMessage(msgData, accountIdList);
        SAEmailNotiLogs.LogD(TAG, "handleEmailInitReq, isForceSync is " + isForceSync);

        SAEmailAccountInfoXml accInfoXml = SAEmailAccountInfoXml.getAccountInfoXml(sContext);
        if (accInfoXml == null) {
            SAEmailNotiLogs.LogE(TAG, "handleEmailInitReq, accInfoXml is null");
            return;
        }

        // Mark sync offed accounts as unchecked
        if (sGearSupportList.isSyncOffSupport) {
            // Accounts are unchecked before getFinalAccountInfoList runs, so they are left out of
            // the init response.
            for (Integer accountId : accountIdList) {
                accInfoXml.setCheck(accountId, false);
            }
        }

        List<SAEmailJsonDM_DeviceToGear.AccountInfo> accountList = getFinalAccountInfoList(accInfoXml);
        // The response and account list are sent even when the list is empty. The sync steps below
        // need at least one account.
        sendInitResponse(accountList);
        sendInitAccount(accountList);

        if (!accountList.isEmpty()) {
            initVIPListItem(); // initialize VIP regardless of full sync option
            if (isSupportFullSync()) {
                // With full sync, a wear-off state stops the sync here unless the Gear asked for a
                // forced sync.
                if (!isForceSync && cannotSyncDueToGearWearOff()) {
                    return;
                }
                // -1 is passed in place of an account id. sendMessagesForSyncOn passes a real id
                // instead.
                requestLatestTimeStamp(-1, false, true);
            } else {
                // Without full sync, item states are pushed only over Bluetooth. The initial-sync
                // broadcast is then requested in either case.
                sendAlertedClearedDbItems();
                if (isTransportTypeBT()) {
                    updateStatesAsEmailDB();
                    sendEmailMailStateInd(true);
                }
                sendRequestInitialSyncAccount();
            }
        }

    }

    /**
     * @param accInfoXml nullable AccountInfoXml object
     * @return List<AccountInfo>
     */
    private List<SAEmailJsonDM_DeviceToGear.AccountInfo> getFinalAccountInfoList(SAEmailAccountInfoXml accInfoXml) {
        // A null argument reloads the xml. If it is still null, an empty list is returned. With
        // sync-off support only checked accounts are kept; otherwise the built list is returned
        // unfiltered.
        List<SAEmailJsonDM_DeviceToGear.AccountInfo> finalAccountInfoList = new ArrayList<>();

        if (accInfoXml == null) {
            accInfoXml = SAEmailAccountInfoXml.getAccountInfoXml(sContext);
            if (accInfoXml == null) {
                SAEmailNotiLogs.LogE(TAG, "getFinalAccountInfoList, accInfoXml is null");
                return finalAccountInfoList;
            }
        }

        List<SAEmailJsonDM_DeviceToGear.AccountInfo> accountInfoList = buildAccInfoList(accInfoXml);
        if (sGearSupportList.isSyncOffSupport) {
            for (SAEmailJsonDM_DeviceToGear.AccountInfo accountInfo : accountInfoList) {
                if (accInfoXml.getCheck(accountInfo.getAccountId())) {
                    finalAccountInfoList.add(accountInfo);
                }
            }
        } else {
            finalAccountInfoList = accountInfoList;
        }

        return finalAccountInfoList;
    }

    private void handleEmailSendReq(String strData) {
        sendAckMessage(strData);
        Intent intent = new Intent();
        if (SAEmailConfig.isNewEmail()) {
            intent.setAction("com.samsung.android.email.intent.action.SEND_BACKGROUND");
        } else {
            intent.setAction("com.android.email.intent.action.SEND_BACKGROUND");
        }
        intent.putExtra("data", strData);
        SAEmailPreferences preference = SAEmailPreferences.getPreferences(sContext);

        if (preference != null) {
            String strSign = preference.getSignturePref();
            intent.putExtra("signature", strSign);
        } else {
            intent.putExtra("signature", "");
        }
        BroadcastHelper.sendBroadcast(sContext, intent);
    }

    private void handleGetRecipientsReq(String strData) {
        sendAckMessage(strData);
        sendGetRecipientsResponse(strData);
    }

    private void handleOriginMsgReq(String strData) {
        sendAckMessage(strData);
        sendOriginalMsgCheckResponse(strData);
    }

    private void handleIrmReq(String strData) {
        sendAckMessage(strData);
        sendQueryIRMRespense(strData);
    }

    private void handleMultiReq(String strData) {
        sendAckMessage(strData);
        sendEASmailInfoResponse(strData);
    }

    /**
     * Send Account related info to Gear only if changed
     *
     */
    private void sendAccountDataIfChanged(boolean syncMode) {
        // Reconciliation always runs. Data is sent when syncMode is true or the reconcile reports
        // a change.
        SAEmailNotiLogs.LogD(TAG, "sendAccountDataIfChanged");
        SAEmailAccountInfoXml.AccountInfoBundle bundle = SAEmailAccountInfoXml
                .reconcileAccountInfoXml(sContext);

        if (syncMode || bundle.isChanged()) {
            SAEmailNotiLogs.LogD(TAG, "changed account data exists, send it to gear");
            sendAccountData(getFinalAccountInfoList(bundle.getAccInfoXml()));
            // Stored items of deleted accounts are removed here only when full sync is not
            // supported.
            if (!isSupportFullSync()) {
                for (Integer accountId : bundle.getDeletedAccountIds()) {
                    removeDeletedAccountDbItems(accountId);
                }
            }
        }
    }

    /**
     * @param accountInfoXml should be not null
     * @return account info list completed with name, color and EAS data
     */
    private List<SAEmailJsonDM_DeviceToGear.AccountInfo> buildAccInfoList(
            SAEmailAccountInfoXml accountInfoXml) {
        // Keeps the xml's account order. easInfo[0] sets the EAS flag and easInfo[1] separately
        // decides whether policy data is attached, so policy can be added to an account whose EAS
        // flag stays false.
        List<SAEmailJsonDM_DeviceToGear.AccountInfo> accountList = new ArrayList<>();
        SAEmailDataEmail rd = new SAEmailDataEmail(sContext);
        ArrayList<SAEmailJsonDM_DeviceToGear.AccountInfo> accInfoList
                = accountInfoXml.getAccountInfoList();
        for (int i = 0, count = accInfoList.size(); i < count; i++) {
            SAEmailJsonDM_DeviceToGear.AccountInfo accountInfo = accInfoList.get(i);
            int id = accountInfo.getAccountId();
            String accountName = rd.getAccountNamebyId(id);
            String color = SAEmailResourceHelper.getInstance(sContext).getAccountColor(id);
            SAEmailJsonDM_DeviceToGear.AccountInfo.Builder builder = accountInfo.getBuilder()
                    .accName(accountName).accColor(color);

            boolean[] easInfo = rd.isEasAccount(id);
            boolean isEas = easInfo[0];
            if (easInfo[1]) {
                builder = builder.policyDataSet(rd.getAccountEASpolicy(id));
            }
            if (isEas) {
                builder.isEas(true);
            }

            accountList.add(builder.build());
        }
        return accountList;
    }

    /**
     * @return JSONArray or null
     */
    private JSONArray collectSupports() {
        // For the new email app, the provider package is read only when the sync package is
        // missing. The composer package is always read.
        String[] chunks;
        String supportChunk = null;

        if (SAEmailConfig.isNewEmail()) {
            String lastChunk = null;
            Bundle int_bundle = null;
            try {
                ApplicationInfo app
                        = sContext.getPackageManager().getApplicationInfo(
                        "com.samsung.android.email.sync",
                        PackageManager.GET_META_DATA);
                int_bundle = app.metaData;
                if (int_bundle != null) {
                    lastChunk = int_bundle.getString("support");
                    // Chunks are joined with no separator, so a package's value must end with ';'
                    // to keep its last entry apart from the next package's first.
                    supportChunk = supportChunk == null ? lastChunk : supportChunk + lastChunk;
                }
            } catch (PackageManager.NameNotFoundException e) {
                try {
                    ApplicationInfo app
                            = sContext.getPackageManager().getApplicationInfo(
                            "com.samsung.android.email.provider",
                            PackageManager.GET_META_DATA);
                    int_bundle = app.metaData;
                    if (int_bundle != null) {
                        lastChunk = int_bundle.getString("support");
                        supportChunk = supportChunk == null ? lastChunk : supportChunk + lastChunk;
                    }
                } catch (PackageManager.NameNotFoundException ne) {
                    SAEmailNotiLogs.LogD(TAG, ne.getMessage());
                }

            }
            try {
                ApplicationInfo app
                        = sContext.getPackageManager().getApplicationInfo(
                        "com.samsung.android.email.composer",
                        PackageManager.GET_META_DATA);
                int_bundle = app.metaData;
                if (int_bundle != null) {
                    lastChunk = int_bundle.getString("support");
                    supportChunk = supportChunk == null ? lastChunk : supportChunk + lastChunk;
                }
            } catch (PackageManager.NameNotFoundException e) {
                SAEmailNotiLogs.LogD(TAG, e.getMessage());
            }

        } else {
            try {
                ApplicationInfo app
                        = sContext.getPackageManager().getApplicationInfo("com.android.email",
                        PackageManager.GET_META_DATA);
                Bundle bundle = app.metaData;
                if (bundle != null) {
                    supportChunk = bundle.getString("support");
                }
            } catch (PackageManager.NameNotFoundException e) {
                SAEmailNotiLogs.LogD(TAG, e.getMessage());
            }
        }

        JSONArray supportsArray = null;
        if (supportChunk != null) {
            // String.split drops trailing empty strings: "a;b;" gives ["a", "b"].
            chunks = supportChunk.split(";");
            supportsArray = new JSONArray();
            for (int i = 0; i < chunks.length; ++i) {
                supportsArray.put(chunks[i]);
            }
        }

        // From API 26 "notibadge" is always added, so the result is non-null there. Below 26 it is
        // null when no metadata was found.
        if (26 <= Build.VERSION.SDK_INT) {
            if (null == supportsArray) {
                supportsArray = new JSONArray();
            }
            supportsArray.put("notibadge");
        }

        return supportsArray;
    }

    private List<SAEmailJsonDM_DeviceToGear.AccountInfo> getAccountInfoList() {
        List<SAEmailJsonDM_DeviceToGear.AccountInfo> accountList = new ArrayList<>();

        SAEmailAccountInfoXml accInfoXml = SAEmailAccountInfoXml.getAccountInfoXml(sContext);
        if (accInfoXml == null) {
            return accountList;
        }

        return buildAccInfoList(accInfoXml);
    }

    private void sendMessagesForSyncOn(int accountId) {
        List<SAEmailJsonDM_DeviceToGear.AccountInfo> finalAccountInfoList = getFinalAccountInfoList(null);
        sendInitAccount(finalAccountInfoList);
        // Policy and the timestamp request are sent only when at least one account remains after
        // filtering.
        if (finalAccountInfoList.size() > 0) {
            sendPolicy(); // send policy before requesting the latest time stamp
            requestLatestTimeStamp(accountId, false, false);
        }
    }

    private void sendRequestInitialSyncAccount() {

        SAEmailNotiLogs.LogI(TAG, "sendRequestInitialSyncAccount");

        SAEmailPreferences preferences = SAEmailPreferences.getPreferences(sContext);
        // The initial-sync broadcast goes out once. The flag is cleared after sending, so later
        // connections skip it.
        if (preferences.getIsFirstSync()) {
            Intent broadcastIntent = new Intent(
                    "com.samsung.android.email.intent.action.ACCESSORY_INITIAL_SYNC", null);
            String packageName = SAEmailConfig.isOneApkEmail() ? "com.samsung.android.email.provider" : "com.samsung.android.email.sync";
            broadcastIntent.putExtra("NOTIFICATION_PACKAGE_NAME", packageName);

            BroadcastHelper.sendBroadcast(sContext, broadcastIntent);

            preferences.setIsFirstSync(false);
        } else {
            SAEmailNotiLogs.LogI(TAG, "This is not First time sync with WC1. Don't send 25 latest email.");
        }
    }

    /**
     * @param accountId account whose sent items are checked
     * @param itemDbIds item db-ids to be checked
     * @return arraylist item db-ids which are not stored in local sqlite db yet
     */
    private ArrayList<Integer> checkItemAlreadySent(int accountId, int[] itemDbIds) {
        // A null result means nothing was recorded for the account, so every id is returned. Input
        // order and duplicates are kept.
        ArrayList<Integer> alreadyExportedItems = mS2AlreadySentMsgDB.getOneAccountItems(accountId);
        ArrayList<Integer> uniqueItems = new ArrayList<>();

        if (alreadyExportedItems != null) {
            for (int itemDbId: itemDbIds) {
                if (!alreadyExportedItems.contains(itemDbId)) {
                    uniqueItems.add(itemDbId);
                }
            }
        } else {
            for (int sendItem : itemDbIds) {
                uniqueItems.add(sendItem);
            }
        }

        return uniqueItems;
    }

    /**
     * save dbids of mails that have been sent to gear for not sending duplicated ones
     * @param accountId account the items belong to
     * @param itemDbIds item db-ids that have been sent
     */
    private void saveAlreadySentItems(int accountId, ArrayList<Integer> itemDbIds) {
        // Records ids so later calls to checkItemAlreadySent filter them out.
        mS2AlreadySentMsgDB.insert(accountId, itemDbIds);
    }

    private void deleteAlreadySentItem(int accountId) {
        mS2AlreadySentMsgDB.deleteOneAccountItems(accountId);
    }

    /**
     * Each item is recorded with the sixth argument fixed to true. An existing row for the same
     * item is updated rather than duplicated.
     */
    private void saveAlreadySentStates(ArrayList<SAEmailJsonDM_FullSync.EmailItem> itemList) {
        for (SAEmailJsonDM_FullSync.EmailItem item : itemList) {
            int accountId = item.m_account_id;
            int itemDbId = item.m_item_db_id;
            boolean isRead = item.m_is_read;
            int isFlagged = item.m_favorite;
            int irmInfo = item.m_irm;
            boolean isEas = item.m_is_eas;
            mS2AlreadySentStateDB.insertOrUpdate(accountId, itemDbId, isRead, isFlagged, irmInfo, true, isEas);
        }
    }

    /**
     * Queries the account table by _id. No row means deleted. Any exception returns false, so the
     * account is treated as still present.
     */
    private boolean isAccountDeleted(int accountId) {
        SAEmailNotiLogs.LogD(TAG, "Check if there is account : " + accountId);
        Cursor cursor = null;
        Uri accountUri = SAEmailConfig.getAccountUri();
        boolean isDeletedAccount = false;
        try {
            cursor = sContext.getContentResolver().query(accountUri, null, "_id =" + accountId, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                isDeletedAccount = false;
                cursor.moveToFirst();
                SAEmailNotiLogs.LogD(TAG, cursor.getString(cursor.getColumnIndex("emailAddress")));
                SAEmailNotiLogs.LogD(TAG, accountId + " account checked");
            } else {
                isDeletedAccount = true;
                SAEmailNotiLogs.LogD(TAG, accountId + " account deleted");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The cursor is closed on every path, including the early return from the catch block.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return isDeletedAccount;
    }

    private void deleteStatesByAccountDeleted(int accountId) {
        mS2AlreadySentStateDB.deleteOneAccountItems(accountId);
    }

    private void sendClearNotiResult(String packageName, int itemDbId, boolean isChecked,
                                     int accountId, boolean isAck) {
        String PkgName = packageName;
        // A single zero entry is sent as the notification id.
        int NotificationID[] = {0};

        // For the new email app, the caller's package name is replaced by the provider or sync
        // package.
        if (SAEmailConfig.isNewEmail()) {
            if (SAEmailConfig.isOneApkEmail()) {
                PkgName = "com.samsung.android.email.provider";
            } else {
                PkgName = "com.samsung.android.email.sync";
            }
        }

        requestConnect();
        SAEmailNotiLogs.LogD(TAG, "sendNotifcationItemChecked :" + PkgName);
        SAEmailJsonDM_Support_S2.NotificationCheckedParam checkedParam =
                new SAEmailJsonDM_Support_S2.NotificationCheckedParam(
                        PkgName, NotificationID, itemDbId, isChecked, isAck);
        SAEmailJsonDM_Support_S2.NotificationCheckedMessage checkedMsg =
                new SAEmailJsonDM_Support_S2.NotificationCheckedMessage(checkedParam, getSeqId());

        String sendMsg = null;

        try {
            sendMsg = checkedMsg.toJSON().toString();
            SAEmailNotiLogs.LogV(TAG, ">>> Text sendNotifcationItemCheck message: " + sendMsg);
        } catch (JSONException je) {
            je.printStackTrace();
        }

        increaseSeqId();

        // The deleted-account preference is set only when the message was queued.
        if (sendMsg != null) {
            sendPendingData(checkedMsg);

            SAEmailPreferences preferences = SAEmailPreferences.getPreferences(sContext);
            preferences.setDeletedAccountPref(accountId);
        }
    }

    private boolean returnCaseS2NotiCheck(int dataType, String packageName) {
        // True when dataType is below 1073741824 or the package is not the email package for the
        // current configuration. False only when both checks pass.
        return dataType < 1073741824
                || (SAEmailConfig.isNewEmail() ? !("com.samsung.android.email.sync").equals(packageName) && !("com.samsung.android.email.provider").equals(packageName) : !("com.android.email").equals(packageName));
    }
}
