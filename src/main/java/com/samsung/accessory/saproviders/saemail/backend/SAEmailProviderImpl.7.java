package com.samsung.accessory.saproviders.saemail.backend;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear.AccountInfo;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear.EmailAccountInfoMessage;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear.EmailAckMessage;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear.EmailVipListIndMessage;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear.EmailVipListIndMessageParam;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync.EmailExistStateIndMessage;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync.EmailItem;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync.EmailNotiIndMessage;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync.EmailReceivedIndAndFetchedMailsResMessage;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync.EmailState;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearAndDevice.EmailLaunchReqMessage;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearAndDevice.EmailLaunchReqMessageParam;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearAndDevice.EmailLaunchRspMessage;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearAndDevice.ITPolicyIndMessage;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearAndDevice.ITPolicyIndMessageParam;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDataModel;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDataModel.Accessory_AckMessage;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.sdk.accessory.SAAgentV2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accessory agent that sends email data to the connected peer. Outgoing messages go through a
 * stored pending queue and are tracked by seqId until an ack arrives.
 */
public class SAEmailProviderImpl extends SAAgentV2 {
    private static String TAG = "SAEmailProviderImpl";
    private SAEmailLightStorage.RetryPendingQueue mRetryPendingQueue = new SAEmailLightStorage.RetryPendingQueue();
    private static Context sContext;
    private static int waitTime = 40000;
    /**
     * Peer id passed to every write. Starts as "0".
     */
    private static String mConnectedPeerId = "0";
    private ICHostManagerInterface mICHostManager;
    private IUHostManagerInterface mIUHostManager;
    /**
     * Static, so every instance shares it. checkForAckReceived also uses it as a lock.
     */
    private static HashMap<Long, SAEmailRetryDataStructure> mRetryItems = new HashMap<Long, SAEmailRetryDataStructure>();
    private final ArrayList<String> mRetryAck = new ArrayList<String>();


    private void sendAccountData(final List<AccountInfo> accInfoList) {
        SAEmailNotiLogs.LogD(TAG, "sendAccountData");

        final EmailAccountInfoMessage message = new EmailAccountInfoMessage(accInfoList, SAEmailProviderImpl.getSeqId());
        sendData(message);
    }

    public void sendEASPolicyData(final List<ITPolicyIndMessageParam> policyList) {
        SAEmailNotiLogs.LogD(TAG, "sendEASPolicyData");

        final ITPolicyIndMessage message = new ITPolicyIndMessage(SAEmailProviderImpl.getSeqId(), policyList);
        sendData(message);
    }

    private void initVIPListItem() {
        SAEmailNotiLogs.LogD(TAG, "initVIPListItem");
        Cursor cursor = null;
        // paramList is sent only when the cursor is non-null. A null cursor sends nothing.
        final List<EmailVipListIndMessageParam> paramList = new ArrayList<EmailVipListIndMessageParam>();
        final Uri uri = SAEmailConfig.getVipListUri();
        try {
            cursor = sContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        final String emailAddress = cursor.getString(cursor.getColumnIndex("EmailAddress"));
                        final String displayName = cursor.getString(cursor.getColumnIndex("DisplayName"));
                        final int id = cursor.getInt(cursor.getColumnIndex("_id"));

                        final EmailVipListIndMessageParam param = new EmailVipListIndMessageParam(id, emailAddress, displayName);
                        paramList.add(param);

                    } while (cursor.moveToNext());
                    sendVIPListData(paramList);
                } else if (cursor.getCount() == 0) {
                    // An empty VIP table still sends one placeholder entry (id 0, no address or
                    // name), so the peer always receives a list message.
                    final EmailVipListIndMessageParam param = new EmailVipListIndMessageParam(0, null, null);
                    paramList.add(param);
                    sendVIPListData(paramList);
                }
            }
        } catch (SQLiteException e) {
            SAEmailNotiLogs.LogE(TAG, "initVIPListItem : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
    }

    public void sendVIPListData(final List<EmailVipListIndMessageParam> paramList) {
        // While ATT block mode is on for this message type, the VIP list is dropped rather than
        // queued.
        if (isATTBlockMode("email-viplist-ind")) {
            return;
        }

        final EmailVipListIndMessage message = new EmailVipListIndMessage(paramList, SAEmailProviderImpl.getSeqId());
        sendData(message, false);
    }

    private boolean sendPendingData(final SAEmailJsonDataModel.JsonSerializable jsonSerializable) {
        SAEmailNotiLogs.LogD(TAG, "***************** sendEmailData *********************");

        if (jsonSerializable == null) {
            return false;
        }

        long seqID = 0L;
        String jsonString = null;
        try {
            jsonString = jsonSerializable.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only ack-bearing messages carry a seqId. Anything else is queued under 0, so such
        // entries share one id for ack matching.
        if (jsonSerializable instanceof Accessory_AckMessage) {
            seqID = ((Accessory_AckMessage) jsonSerializable).getSeqId();
        }

        // A failed toJSON leaves jsonString null, and the entry is still queued with it.
        insertToPendingQueue(new SAEmailRetryDataStructure(sContext, jsonString, seqID));
        doProcessingPendingWork();

        return true;
    }


    /**
     * Sends the stored queue entries that have not yet been written. Returns false only when the
     * stored queue is empty.
     */
    synchronized private boolean doProcessingPendingWork() {
        SAEmailNotiLogs.LogD(TAG, "doProcessingPendingWork");

        ArrayList<SAEmailRetryDataStructure> retryList;
        final ArrayList<SAEmailRetryDataStructure> fillPendingList = fillFromPendingQueueTable();
        // Iterates over a copy, so changes to the stored queue during the loop do not affect this
        // pass.
        retryList = (ArrayList<SAEmailRetryDataStructure>) fillPendingList.clone();

        if (retryList.size() == 0) {
            SAEmailNotiLogs.LogD(TAG, "There is no scs pending work just return.");
            return false;
        } else {
            if (retryList.size() > 0) {

                for (final SAEmailRetryDataStructure item : retryList) {
                    SAEmailNotiLogs.LogD(TAG, "retry count :: " + item.getRetryCount()
                            + " seqId :: " + item.getSeqId());

                    // Only entries whose stored count is still 3 are written here. The count is
                    // lowered and saved right after, so a later pass skips an entry it has already
                    // sent.
                    if (item.getRetryCount() == 3) {
                        write(SAEmailProviderImpl.mConnectedPeerId, item.getJsonString());
                        // The entry is tracked under its seqId, so an ack with that seqId can
                        // cancel its alarm and drop it from both the map and the stored queue.
                        mRetryItems.put(item.getSeqId(), item);

                        SAEmailRetryDataStructure mRetryItem = mRetryItems.get(item.getSeqId());

                        if (mRetryItem != null) {
                            // Pushes the entry's next retry time back by waitTime (40000) past its
                            // current value.
                            mRetryItem.setTimerToRetryAt(mRetryItem.getTimerToRetryAt() + waitTime);
                            mRetryItem.setRetryCount(mRetryItem.getRetryCount() - 1);

                            updateRetryCountForPendingQueue(mRetryItem.getSeqId(), mRetryItem.getSeqId(), mRetryItem.getRetryCount());
                        }

                        if (mRetryItems.get(item.getSeqId()) != null) {
                            mRetryItems.get(item.getSeqId()).startAlarmService();
                        }
                    }
                }
            }
        }
        return true;
    }


    synchronized private void insertToPendingQueue(SAEmailRetryDataStructure dataStructure) {
        SAEmailNotiLogs.LogD(TAG, "insert to pending queue()");
        mRetryPendingQueue.insert(dataStructure.getSeqId(), dataStructure.getJsonString(), dataStructure.getRetryCount());
    }


    synchronized private ArrayList<SAEmailRetryDataStructure> fillFromPendingQueueTable() {
        SAEmailNotiLogs.LogD(TAG, "fillFromPendingQueueTable()");
        final ArrayList<SAEmailRetryDataStructure> retryList = new ArrayList<SAEmailRetryDataStructure>();
        for (int i = 0; i < mRetryPendingQueue.size(); ++i) {
            final SAEmailLightStorage.RetryPendingQueue.DataSet dataSet = mRetryPendingQueue.get(i);
            String jsonStr = dataSet.getData();
            SAEmailNotiLogs.LogD(TAG, "fillFromPendingQueueTable data : seqId : " + dataSet.getSeqId());
            long seqID = dataSet.getSeqId();
            int retry = dataSet.getRetryCount();
            final SAEmailRetryDataStructure item = new SAEmailRetryDataStructure(sContext, jsonStr, seqID, retry);
            retryList.add(item);
        }
        return retryList;
    }

    synchronized private void updateRetryCountForPendingQueue(long oldId, long newId, int retry) {
        SAEmailNotiLogs.LogD(TAG, "updateRetryCountForPendingQueue");
        SAEmailNotiLogs.LogD(TAG, "oldId = " + oldId + " count = " + retry);
        SAEmailNotiLogs.LogD(TAG, "newId = " + newId);
        mRetryPendingQueue.update(oldId, newId, retry);
    }

    synchronized private void deleteFromPendingQueueTable(long id) {
        SAEmailNotiLogs.LogD(TAG, "deleteFromPendingQueueTable");
        SAEmailNotiLogs.LogD(TAG, "id = " + id);
        mRetryPendingQueue.delete(id);
    }

    private void checkForAckReceived() {
        SAEmailNotiLogs.LogD(TAG, "EmailAck_Received");
        // Locks are always taken in this order: mRetryAck, then mRetryItems. Any other code that
        // holds both must use the same order.
        synchronized (this.mRetryAck) {
            synchronized (SAEmailProviderImpl.mRetryItems) {
                // With nothing awaiting an ack, every buffered ack is stale and is thrown away.
                if (SAEmailProviderImpl.mRetryItems.size() == 0) {
                    this.mRetryAck.clear();
                    return;
                }
                if (this.mRetryAck.size() == 0) {
                    return;
                }
                // Acks that match no entry stay in mRetryAck for a later call.
                for (int i = 0; i < this.mRetryAck.size(); ++i) {
                    final EmailAckMessage emailAckMsg = new EmailAckMessage();
                    try {
                        emailAckMsg.fromJSON(this.mRetryAck.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final long seqID = emailAckMsg.getSeqId();
                    SAEmailNotiLogs.LogD(TAG, "seqId = " + seqID);
                    final SAEmailRetryDataStructure item = SAEmailProviderImpl.mRetryItems.get(seqID);
                    if (item != null) {
                        SAEmailNotiLogs.LogD(TAG, "matched remove item");
                        item.cancelAlarm();
                        SAEmailProviderImpl.mRetryItems.remove(seqID);
                        deleteFromPendingQueueTable(seqID);
                        // Stepping i back after a removal keeps the next ack from being skipped
                        // when the list shifts down.
                        this.mRetryAck.remove(i);
                        --i;
                    }
                }
            }
        }
    }

    private void dismissKeyguardInternal() {
        final KeyguardManager kManager = (KeyguardManager) SAEmailProviderImpl.sContext.getSystemService("keyguard");
        WindowManagerFactory.get().dismissKeyguard(kManager);
    }

    private void addDefaultFlag(final Intent intent) {
        intent.setFlags(872415232);
    }

    private boolean isEmailNotiEnabled() {
        List<String> deviceIds = null;

        bindHMServiceIfNeeded();
        try {
            if (this.mIUHostManager != null) {
                // Any non-null list counts as enabled, even an empty one. A failed or unbound call
                // counts as disabled.
                deviceIds = this.mIUHostManager.getDevicesToSend("email");
                if (this.mIUHostManager != null) {
                    // The host manager is bound only for this single query and is unbound straight
                    // after.
                    SAEmailProviderImpl.sContext.unbindService(this.mHMServiceConn);
                }
                this.mIUHostManager = null;
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogD(TAG, e.toString());
        }

        if (deviceIds != null) {
            SAEmailNotiLogs.LogD(TAG, "email noti enabled");
            for (final String id : deviceIds) {
                SAEmailNotiLogs.LogD(TAG, "deviceId [ " + id + "]");
            }
            return true;
        }
        SAEmailNotiLogs.LogD(TAG, "noti disabled");
        return false;
    }

    private boolean getHostManagerSetting(final String action) {
        // Defaults to true. Any unknown action, unbound service, remote failure or missing device
        // leaves the setting permissive.
        boolean ret = true;
        try {
            if ("canSendMsgAlsoWhileUsingPhone".equals(action)) {
                bindHMServiceIfNeeded();
                if (this.mIUHostManager != null) {
                    ret = this.mIUHostManager.getShowWhileUsingPhoneSetting(null);
                }
            } else if ("canSendMsgOnlyWearingGear".equals(action)) {
                bindICHMServiceIfNeeded();
                if (this.mICHostManager != null) {
                    final String deviceID = this.getConnectedDeviceID();
                    // An empty id from getConnectedDeviceID means no wearable is connected, so the
                    // default is kept.
                    if (!"".equals(deviceID)) {
                        ret = this.mICHostManager.getShowWhileWearingGear(deviceID);
                    }
                }
            }
        } catch (RemoteException e) {
            SAEmailNotiLogs.LogE(TAG, e.getMessage());
        }
        SAEmailNotiLogs.LogD(TAG, action + " [" + ret + "]");
        return ret;
    }

    private String getConnectedDeviceID() {
        List<String> connectedDeviceID = null;
        try {
            if (this.mICHostManager != null) {
                connectedDeviceID = this.mICHostManager.getConnectedWearableDeviceID();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        String returnID = null;
        if (connectedDeviceID != null && !connectedDeviceID.isEmpty()) {
            // When several wearables are connected, only the first id is used.
            returnID = connectedDeviceID.get(0);
        }
        if (returnID == null) {
            SAEmailNotiLogs.LogD(TAG, "returnID is null or empty");
            returnID = "";
        }
        return returnID;
    }

    private boolean canSendMsgAlsoWhileUsingPhone() {
        return getHostManagerSetting("canSendMsgAlsoWhileUsingPhone");
    }

    private boolean canSendMsgOnlyWearingGear() {
        return getHostManagerSetting("canSendMsgOnlyWearingGear");
    }

    private void sendEmailData(final String accountId, final ArrayList<EmailItem> emailList) {
        // Without full sync, sent states are saved here before the message goes out.
        if (!isSupportFullSync()) {
            saveAlreadySentStates(emailList);
        }
        final EmailReceivedIndAndFetchedMailsResMessage message = new EmailReceivedIndAndFetchedMailsResMessage(accountId, emailList, SAEmailProviderImpl.getSeqId(), isEmailNotiEnabled());
        sendData(message);
    }

    private void sendEmailStateData(final ArrayList<EmailState> emailStateList, final long opCode, final int status) {
        final EmailExistStateIndMessage message = new EmailExistStateIndMessage(SAEmailProviderImpl.getSeqId(), emailStateList, opCode, status);
        sendData(message);
    }

    private void sendEmailNotiData(final ArrayList<Integer> onAccounts, final boolean isLaunched) {
        final EmailNotiIndMessage message = new EmailNotiIndMessage(SAEmailProviderImpl.getSeqId(), onAccounts, isLaunched);
        sendData(message);
    }

    private void sendData(final SAEmailJsonDataModel.JsonSerializable message, final boolean doRun) {
        this.requestConnect();
        String jsonStr = null;
        try {
            jsonStr = message.getLoggingString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        SAEmailNotiLogs.LogV(TAG, ">>> " + jsonStr);
        // The message has already taken its seqId in its constructor. Advancing the counter here
        // gives the next message a new id.
        SAEmailProviderImpl.increaseSeqId();
        // If the logging string could not be built, nothing is queued, but the seqId has still
        // been used up.
        if (jsonStr != null) {
            this.sendPendingData(message);
        }
    }

    private void sendData(final SAEmailJsonDataModel.JsonSerializable message) {
        this.sendData(message, true);
    }

    private void sendAckMessage(final String data) {
        try {
            final JSONObject jsonObject = new JSONObject(data);
            final int seqId = jsonObject.getInt("seqId");
            final EmailAckMessage message = new EmailAckMessage(seqId);
            final String jsonStr = message.toJSON().toString();
            SAEmailNotiLogs.LogD(TAG, jsonStr);
            // Acks are written directly instead of through the pending queue, so they are never
            // retried. A missing or non-integer seqId throws, and no ack is sent.
            write(mConnectedPeerId, jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private int getAccountIdFromMsgId(final long msgId) {
        Cursor cursor = null;
        // Stays -1 when the message is not found or the query fails. The policy query then runs
        // with account_id "-1" and finds nothing.
        int accountId = -1;
        final Uri messageUri = SAEmailConfig.getMessageUri();
        final String[] PROJECTION = {"accountKey"};
        final String selection = "_id =?";
        final String[] selectionArgs = {Long.toString(msgId)};
        try {
            cursor = sContext.getContentResolver().query(messageUri, PROJECTION, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                accountId = cursor.getInt(cursor.getColumnIndex("accountKey"));
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "getAccountIdFromMsgId : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        SAEmailNotiLogs.LogI(TAG, "getAccountIdFromMsgId() msgId : " + msgId + ", accId : " + accountId);
        return accountId;
    }

    private JSONObject getAttPolicies(final long msgId) {
        Cursor cursor = null;
        final int accountId = this.getAccountIdFromMsgId(msgId);
        final JSONObject policies = new JSONObject();
        final Uri uri = SAEmailConfig.getPolicyUri();
        final String PROJECTION[] = {"name", "value"};
        final String selection = "account_id =? AND (name =? OR name =?)";
        final String[] selectionArgs = {Integer.toString(accountId), "AttachmentsEnabled", "MaxAttachmentSize"};
        try {
            cursor = sContext.getContentResolver().query(uri, PROJECTION, selection, selectionArgs, null);
            // Policies that are absent are simply left out of the returned object. An empty object
            // means no query result.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                for (int count = cursor.getCount(), i = 0; i < count; ++i) {
                    final String name = cursor.getString(cursor.getColumnIndex("name"));
                    if ("AttachmentsEnabled".equals(name)) {
                        final String value = cursor.getString(cursor.getColumnIndex("value"));
                        // Only the exact string "true" enables attachments. Any other value,
                        // including null, stores false.
                        policies.put("AttachmentsEnabled", "true".equals(value));
                        SAEmailNotiLogs.LogI(TAG, "AttachmentsEnabled : " + value);
                    } else if ("MaxAttachmentSize".equals(name)) {
                        final int value2 = cursor.getInt(cursor.getColumnIndex("value"));
                        policies.put("MaxAttachmentSize", value2);
                        SAEmailNotiLogs.LogI(TAG, "MaxAttachmentSize : " + value2);
                    }
                    // The loop is bounded by both the row count and moveToNext, so it stops at
                    // whichever ends first.
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "getAttPolicies : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        return policies;
    }


    private void clearPendingQueue() {
        // The in-memory map is cleared before the stored queue, so no tracked entry outlives its
        // stored row.
        SAEmailProviderImpl.mRetryItems.clear();
        deleteFromPendingQueueTable(-1L);
    }

    private void handleLaunchReq(final String data) {
        SAEmailNotiLogs.LogI(TAG, " NEWNOTIFICATION_LAUNCH_REQ");
        final EmailLaunchReqMessage requestMessage = new EmailLaunchReqMessage();
        try {
            requestMessage.fromJSON(data);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        final EmailLaunchReqMessageParam param = (EmailLaunchReqMessageParam) requestMessage.getMsgLaunchParam();
        final String pkgName = param.getPkgName();
        EmailLaunchRspMessage responseMessage = null;
        SAEmailNotiLogs.LogD(SAEmailProviderImpl.TAG, "start activity ::" + pkgName);
        // pkgName only decides whether a launch is attempted. The intent itself is implicit and
        // resolved by its action.
        if (!pkgName.equals("")) {
            final Intent intent = new Intent();
            // The after-O check is made first, so it takes precedence over the isNewEmail action.
            if (SAEmailConfig.isAfterOOSEmail(SAEmailProviderImpl.sContext)) {
                intent.setAction("com.samsung.android.email.ui.CREATE_ACCOUNT_AFTER_O_OS_FROM_GEAR");
            } else if (SAEmailConfig.isNewEmail()) {
                intent.setAction("com.samsung.android.email.ui.CREATE_ACCOUNT");
            } else {
                intent.setAction("com.android.email.CREATE_ACCOUNT");
            }
            intent.addCategory("android.intent.category.DEFAULT");
            // The keyguard is dismissed before startActivity so the launched screen is not held
            // behind the lock screen.
            this.dismissKeyguard();
            try {
                this.addDefaultFlag(intent);
                SAEmailProviderImpl.sContext.startActivity(intent);
            } catch (Exception e2) {
                SAEmailNotiLogs.LogE(TAG, "startActivity : ActivityNotFoundException");
            }
            // Success (1) is reported once a launch has been attempted, even if startActivity
            // threw.
            responseMessage = new EmailLaunchRspMessage(1);
        } else {
            SAEmailNotiLogs.LogD(SAEmailProviderImpl.TAG, "activity name is null");
            responseMessage = new EmailLaunchRspMessage(0);
        }
        String resultStr = null;
        try {
            resultStr = responseMessage.toJSON().toString();
            SAEmailNotiLogs.LogV(SAEmailProviderImpl.TAG, ">>> Send Notification Setting Response message: " + resultStr);
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
        write(mConnectedPeerId, resultStr);
    }
}
