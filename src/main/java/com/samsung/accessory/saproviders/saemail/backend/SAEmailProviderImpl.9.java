package com.samsung.accessory.saproviders.saemail.backend;
import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.SAEmailConst;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_Support_S2;
import com.samsung.android.app.watchmanager.plugin.libfactory.devicepolicy.DevicePolicyManagerFactory;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class SAEmailProviderImpl extends SAAgentV2 {

    private static String TAG = "SAEmailProviderImpl";

    private static Context sContext;

    private SAPeerAgent mPeerAgent;

    private SAEmailLightStorageForS2.AlreadySentMsgDB mS2AlreadySentMsgDB = new SAEmailLightStorageForS2.AlreadySentMsgDB();
    private SAEmailLightStorageForS2.AlreadySentStateDB mS2AlreadySentStateDB = new SAEmailLightStorageForS2.AlreadySentStateDB();
    private SAEmailLightStorageForS2.AlertedMsgDB mS2AlertedMsgDB = new SAEmailLightStorageForS2.AlertedMsgDB();

    private SAEmailLightStorageForS2.ClearedNotiDB mS2ClearedNotiDB = new SAEmailLightStorageForS2.ClearedNotiDB();

    private static GearSupportList sGearSupportList = new GearSupportList();

    /**
     * Static, so the baseline compared in sendEmailMailStateInd is shared by every instance in the
     * process.
     */
    private static String mPreviousStateItem = null;

    private final Handler mWakeHandler = new Handler();
    private final Handler mDismissKeyguardHandler = new Handler();

    private void sendEmailMailStateInd(boolean includeSeqId) {

        // In block mode nothing is built, the sequence id does not advance and the recorded state
        // is left unchanged.
        if (isATTBlockMode("email-mail-state-ind")) {
            return;
        }

    SAEmailNotiLogs.LogD(TAG, "sendEmailMailStateInd()");
    
    ArrayList<Integer> deletedMsgIds = new ArrayList<Integer>();
    HashMap<Integer, ArrayList<Integer>> IrmMsgIdMap = new HashMap<Integer, ArrayList<Integer>>();

    JSONArray message_s2UnreadMsgSet = new JSONArray();
    JSONArray message_s2ReadMsgSet = new JSONArray();
    JSONArray message_s2NewMsgSet = new JSONArray();
    JSONArray message_flagStatus2MsgSet = new JSONArray();
    JSONArray message_FlightReadMsgSet = new JSONArray();
    JSONArray message_s2DeletedMsgSet = new JSONArray();
    JSONArray message_s2RemoteWipeIdSet = new JSONArray();
    

    for (Integer accountId : mS2AlreadySentStateDB.getAccountIds()) {
        ArrayList<Integer> msgIdList = new ArrayList<Integer>();
        ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet> oneAccountDataSets_S2 = mS2AlreadySentStateDB.
                                                                                                    getOneAccountItems(accountId);
        for (SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet d : oneAccountDataSets_S2) {
            int msgId = d.getMsgId();
            boolean isRead = d.geFlagRead(); 
            int flagStatus = d.getFlagStatus();
            boolean notDeletedState = d.getIsNotDeleted();
            boolean isEasState = d.getIsEAS();
            int irmLicenseFlag = d.getIrm();//add for IRM
            int irmLicenseDeleted = d.getIrmDeleted();

            // Each message lands in exactly one of the read and unread sets.
            if (!isRead) message_s2UnreadMsgSet.put(msgId);
            else message_s2ReadMsgSet.put(msgId);

            // Non-EAS: 0 is new and any other value goes to the flagStatus2 set. EAS splits three
            // ways: 0 new, 2 flagStatus2, anything else FlightRead. Example: flagStatus 1 lands in
            // flagStatus2 for non-EAS but in FlightRead for EAS.
            if (!isEasState) {
                if (flagStatus == 0) message_s2NewMsgSet.put(msgId);
                else message_flagStatus2MsgSet.put(msgId);
            } else {
                if (flagStatus == 0) message_s2NewMsgSet.put(msgId);
                else if (flagStatus == 2) message_flagStatus2MsgSet.put(msgId);
                else message_FlightReadMsgSet.put(msgId);
            } 

            if (!notDeletedState) { // d.getIsNotDeleted() == false. So, consider regarding message is deleted. 
                message_s2DeletedMsgSet.put(msgId);
                deletedMsgIds.add(msgId);
            }

            // A message goes into the remote wipe set only while it is still present and its
            // stored IRM value differs from its IRM-deleted value. After a send, updateIrmState
            // sets the stored value of these ids to -1.
            if (   irmLicenseFlag != irmLicenseDeleted
                && notDeletedState) { 
                message_s2RemoteWipeIdSet.put(msgId);//add for IRM
                msgIdList.add(msgId);
            }
        }
        IrmMsgIdMap.put(accountId, msgIdList);
    }

        SAEmailJsonDM_Support_S2.MessageItemParam messageItemParam_s2UnreadMsgSet = new SAEmailJsonDM_Support_S2.MessageItemParam(message_s2UnreadMsgSet);
        SAEmailJsonDM_Support_S2.MessageItemParam messageItemParam_s2ReadMsgSet = new SAEmailJsonDM_Support_S2.MessageItemParam(message_s2ReadMsgSet);
        SAEmailJsonDM_Support_S2.MessageItemParam messageItemParam_s2NewMsgSet = new SAEmailJsonDM_Support_S2.MessageItemParam(message_s2NewMsgSet);
        SAEmailJsonDM_Support_S2.MessageItemParam messageItemParam_flagStatus2MsgSet = new SAEmailJsonDM_Support_S2.MessageItemParam(message_flagStatus2MsgSet);
        SAEmailJsonDM_Support_S2.MessageItemParam messageItemParam_FlightReadMsgSet = new SAEmailJsonDM_Support_S2.MessageItemParam(message_FlightReadMsgSet);
        SAEmailJsonDM_Support_S2.MessageItemParam messageItemParam_s2DeletedMsgSet = new SAEmailJsonDM_Support_S2.MessageItemParam(message_s2DeletedMsgSet);
        SAEmailJsonDM_Support_S2.MessageItemParam messageItemParam_s2RemoteWipeIdSet = new SAEmailJsonDM_Support_S2.MessageItemParam(message_s2RemoteWipeIdSet);

    
    SAEmailJsonDM_Support_S2.StateSyncMessageParam stateSyncMessageParam = new SAEmailJsonDM_Support_S2.StateSyncMessageParam(messageItemParam_s2ReadMsgSet,
                                                                                                                              messageItemParam_s2UnreadMsgSet,
                                                                                                                              messageItemParam_flagStatus2MsgSet,
                                                                                                                              messageItemParam_s2NewMsgSet,
                                                                                                                              messageItemParam_FlightReadMsgSet,
                                                                                                                              messageItemParam_s2DeletedMsgSet,
                                                                                                                              messageItemParam_s2RemoteWipeIdSet);

    // The message takes the current sequence id. increaseSeqId runs later, so the next call
    // carries the next value.
    SAEmailJsonDM_Support_S2.StateSyncMessage stateSyncMessage = new SAEmailJsonDM_Support_S2.StateSyncMessage(stateSyncMessageParam, getSeqId());

    String textstateSyncMessage = null;
        boolean isMailStateChanged = false;
    try {
    	
        // When includeSeqId is false, the message goes out only if the state parameters differ
        // from the last recorded ones, compared as JSON text ignoring case. The sequence id is not
        // part of that text, so it never counts as a change. With no baseline yet, or with
        // includeSeqId true, the text is only recorded and isMailStateChanged stays false.
        if (!includeSeqId && mPreviousStateItem != null) {
            if (!mPreviousStateItem.equalsIgnoreCase(stateSyncMessageParam.toJSON().toString())) {
                mPreviousStateItem = stateSyncMessageParam.toJSON().toString();
                isMailStateChanged = true;
            }
        } else mPreviousStateItem = stateSyncMessageParam.toJSON().toString();

        // If serialising throws, textstateSyncMessage stays null and nothing is sent below.
        textstateSyncMessage = stateSyncMessage.toJSON().toString();
    } catch (JSONException e) {
        e.printStackTrace();
    }
    
    SAEmailNotiLogs.LogV(TAG, ">>> Text sendEmailStateResponse message: " + textstateSyncMessage +" isMailStateChanged = " + isMailStateChanged);

    // The id advances on every call that gets past the block check, even when nothing is sent or
    // serialising failed.
    increaseSeqId();

        if ((isMailStateChanged || includeSeqId) && textstateSyncMessage != null) {
            requestConnect();
            sendPendingData(stateSyncMessage);

            // Pruning runs only after a send, so the peer gets each deleted id once in the deleted
            // set before its stored entry is dropped.
            if (deletedMsgIds.size() > 0) { // if Delete msg in Email DB..
                removeStatesDeletedInEmailDB();
            }
            // IrmMsgIdMap has an entry for every account, possibly an empty list, so this runs
            // whenever any account exists. Empty lists change nothing.
            if (IrmMsgIdMap.size() > 0) {
                updateIrmState(IrmMsgIdMap);
            }
        }
    
    }

    /**
     * Pairs one Timer with a message id and an attachment id. cancel() sets both ids to -1 so
     * compare() no longer matches. A cancelled java.util.Timer rejects further schedule() calls
     * with IllegalStateException, so a new instance is needed after cancel().
     */
    private static class AttDownTimer {
        long mMsgId = -1;
        long mAttId = -1;
        Timer mTimer = null;

        AttDownTimer(long msgId, long attId) {
            mMsgId = msgId;
            mAttId = attId;
            mTimer = new Timer();
        }

        public boolean compare(long msgId, long attId) {
            if ((mMsgId == msgId) && (mAttId == attId)) {
                return true;
            }
            return false;
        }

        public void cancel() {
            mMsgId = -1;
            mAttId = -1;
            mTimer.cancel();
        }

        public void schedule(TimerTask task, long delay) {
            mTimer.schedule(task, delay);
        }
    }

    public void updateStatesAsEmailDB() {
        SAEmailNotiLogs.LogD(TAG, "updateStatesAsEmailDB()");
        // Every stored state is reset before the query. update() below is the only path that sets
        // the not-deleted value again, so a stored message the query does not return keeps the
        // reset value.
        resetDeleteStateAsDeleted();
        for (Integer accountId : mS2AlreadySentStateDB.getAccountIds()) {
            ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet> stateInfoFromDb = mS2AlreadySentStateDB.getOneAccountItems(accountId);
            if (stateInfoFromDb != null) {
                int preArraysize = stateInfoFromDb.size();
                // Accounts without stored states are skipped, so the WHERE clause below is never
                // empty.
                if (preArraysize == 0) {
                    continue;
                }
                ContentResolver cr = sContext.getContentResolver();
                List mailboxIds = new ArrayList();
                Uri messageUri = SAEmailConfig.getMessageUri();
                Cursor messageCursor = null;
                Cursor mailboxCursor = null;
                String[] projection = new String[]{
                           "_id",
                           "flagRead",
                           "flagFavorite",
                           "flagStatus",
                           "accountSchema",
                           "mailboxKey",
                           "IRMLicenseFlag"
                    };
                // One equality per stored id, joined by OR. For example, ids 5 and 9 give "_id = 5
                // OR _id = 9".
                StringBuffer messageWhere = new StringBuffer();
                for (int i = 0; i < preArraysize; i++) {
                    messageWhere.append("_id = ");
                    messageWhere.append(stateInfoFromDb.get(i).getMsgId());
                    if (i < preArraysize - 1) {
                        messageWhere.append(" OR ");
                    }
                }
                // Find Trash folder                
                Uri mailboxUri = SAEmailConfig.getMailboxUri();
                String[] mailboxColumns = new String[] {
                        "_id"
                };
                try {
                    messageCursor = cr.query(messageUri, projection,
                            messageWhere.toString(), null, null);

                    mailboxCursor = cr.query(mailboxUri, mailboxColumns, "type = 6", null, null);

                    if (mailboxCursor != null && mailboxCursor.getCount() > 0
                            && mailboxCursor.moveToFirst()) {
                        for (int i = 0; i < mailboxCursor.getCount(); i++) {
                            Long trashFolderId = mailboxCursor.getLong(mailboxCursor
                                    .getColumnIndex("_id"));
                            SAEmailNotiLogs.LogD(TAG, "get trashbox Details:: " + trashFolderId);
                            mailboxIds.add(trashFolderId);

                            if (!mailboxCursor.moveToNext()) {
                                break;
                            }
                        }
                    }
                    if (messageCursor != null && messageCursor.getCount() > 0
                            && messageCursor.moveToFirst()) {
                        int count = messageCursor.getCount();
                        for (int preIndex = 0; preIndex < count; preIndex++) {
                            int dataId = messageCursor.getInt(messageCursor
                                    .getColumnIndex("_id"));
                            SAEmailNotiLogs.LogD(TAG, "get message Details:: " + dataId);

                            int flagRead = messageCursor.getInt(messageCursor
                                    .getColumnIndex("flagRead"));
                            // Only the value 1 counts as read.
                            boolean isRead = flagRead == 1;

                            int mailboxKey = messageCursor.getInt(messageCursor
                                    .getColumnIndex("mailboxKey"));

                            int IrmFlag = messageCursor.getInt(messageCursor
                                    .getColumnIndex("IRMLicenseFlag"));
                            String accScheme = messageCursor.getString(messageCursor
                                    .getColumnIndex("accountSchema"));
                            int flagStatus;
                            // With no accountSchema, the flagFavorite column is read as the flag
                            // status; otherwise flagStatus is read.
                            if (accScheme == null) {
                                flagStatus = messageCursor.getInt(messageCursor
                                        .getColumnIndex("flagFavorite"));
                            } else {
                                flagStatus = messageCursor.getInt(messageCursor
                                        .getColumnIndex("flagStatus"));
                            }
                            // The key is cast to long because the list holds Long values and
                            // Integer.equals never matches a Long. A message in any of these
                            // mailboxes is counted as deleted.
                            boolean isNotDeleted = true;

                            // trash folder ids are stored as Long
                            if (mailboxIds.contains((long) mailboxKey)) {
                                isNotDeleted = false;
                            } else {
                                isNotDeleted = true;
                            }

                            // find index in reference to dataset of lightweight DB according to msg Id
                            int index = preIndex;
                            // Cursor rows need not come back in stored order. The same position is
                            // tried first, then a linear search, and the index is -1 when no
                            // stored entry has this id.
                            if (stateInfoFromDb.get(preIndex).getMsgId() != dataId) {
                                for (int j = 0; j < stateInfoFromDb.size(); j++) {
                                    if (stateInfoFromDb.get(j).getMsgId() == dataId) {
                                        index = j;
                                        break;
                                    }
                                    if (j == stateInfoFromDb.size() - 1) {
                                        index = -1;
                                    }
                                }
                            }

                            if (index != -1) {
                                stateInfoFromDb.get(index).update(isRead, flagStatus,
                                        IrmFlag, isNotDeleted);
                            } else {
                                SAEmailNotiLogs.LogE(TAG,
                                        "queried msg is not in lightStateDB, id : " + dataId);
                            }
                            if (!messageCursor.moveToNext()) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    SAEmailNotiLogs.LogE(TAG, "updateMessageDBState : " + e.toString());
                } finally {
                    if (messageCursor != null && !messageCursor.isClosed()) {
                        messageCursor.close();
                    }
                    if (mailboxCursor != null && !mailboxCursor.isClosed()) {
                        mailboxCursor.close();
                    }
                }
            }
        }
    }

    private void resetDeleteStateAsDeleted() {
        SAEmailNotiLogs.LogD(TAG, "resetDeleteStateAsDeleted()");
        mS2AlreadySentStateDB.resetIsNotDeleted();
    }

    private void removeStatesDeletedInEmailDB() {
        // Each account's list is rebuilt with only the entries still marked not deleted, then
        // written back by delete followed by insert. An account whose entries were all deleted is
        // reinserted with an empty list.
        for (Integer accountId : mS2AlreadySentStateDB.getAccountIds()) {
                ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet> afterDeletedOneAccountDataSet_S2 = new ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet>();
                ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet> beforeDeletedOneAccountDataSet_S2 = mS2AlreadySentStateDB
                        .getOneAccountItems(accountId);
                for (SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet d : beforeDeletedOneAccountDataSet_S2) {
                    if (d.getIsNotDeleted()) {
                        afterDeletedOneAccountDataSet_S2.add(d);
                    } else {
                        SAEmailNotiLogs.LogD(TAG, "remove deleted item : " + d.getMsgId());
                    }
                }
            mS2AlreadySentStateDB.deleteOneAccountItems(accountId);
            mS2AlreadySentStateDB.insertItem(accountId, afterDeletedOneAccountDataSet_S2);
        }
    }

    /**
     * Sets the stored IRM value of each listed message to -1. Ids with no stored entry are passed
     * over.
     */
    private void updateIrmState(HashMap<Integer, ArrayList<Integer>> deletedIdMap) {
        SAEmailNotiLogs.LogD(TAG, "updateIrmStateItem()");

            for (Integer accountId : deletedIdMap.keySet()) {
               
                ArrayList<Integer> msgIds = deletedIdMap.get(accountId);

                ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet> beforeDeletedOneAccountDataSets_S2 = mS2AlreadySentStateDB
                        .getOneAccountItems(accountId);
                for (Integer msgId : msgIds) {
                    for (SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet d : beforeDeletedOneAccountDataSets_S2) {
                        if (d.getMsgId() == msgId) {
                            d.setIrm(-1);
                            break;
                        }
                    }
                }
            }
    }

    private boolean isTransportTypeBT() {
        return SAEmailConfig.getTransportType() == SAEmailConfig.TRANSPORT.BT.TYPE();
    }

    private boolean isSupportFullSync() {
        return sGearSupportList.isSupportFullSync;
    }

    private void saveMsgToAlertedDB(int accountId, int[] ids) {
        ArrayList<Integer> msgIds = new ArrayList<Integer>();
        for (int i = 0; i < ids.length; i++) {
            msgIds.add(ids[i]);
        }
        mS2AlertedMsgDB.insert(accountId, msgIds);
    }

    private void saveNotiToClearedDB(int notiId, int serverId, String pakageName, boolean isSerialChanged, boolean onlyDeleteSync) {
        mS2ClearedNotiDB.insert(notiId, serverId, pakageName, isSerialChanged, onlyDeleteSync);
    }

    /**
     * Alerted messages go out when syncing ignores the notification setting or notifications are
     * enabled. The store is cleared only after sendAllFetchedEmails returns. On
     * ConcurrentModificationException the store is kept, so the items are sent again on a later
     * call.
     */
    private void sendAlertedClearedDbItems() {
        if (sGearSupportList.isSyncableIgnoreNotiSetting || isEmailNotiEnabled()) {
            if (mS2AlertedMsgDB.hasAnyItems()) {
                try {
                    HashMap<Integer, ArrayList<Integer>> serverIdMapping = mS2AlertedMsgDB.queryAll();

                    sendAllFetchedEmails(sContext, serverIdMapping, isHiddenBodyData(),
                            "email-received-ind");

                    mS2AlertedMsgDB.clearAll();
                } catch (ConcurrentModificationException ce) {
                    SAEmailNotiLogs.LogE(TAG, "sendAlertedClearedDbItems " + ce);
                }
            }
        }

        // This check comes after the alerted send, so block mode holds back only the
        // cleared-notification results.
        if (isATTBlockMode("email-checked-ind")) {
            return;
        }

        if (isEmailNotiEnabled()) {
            if (mS2ClearedNotiDB.hasAnyItems()) {

                for (SAEmailLightStorageForS2.ClearedNotiDB.ClearedNotiDataSet d : mS2ClearedNotiDB.queryAll()) {
                    sendClearNotiResult(d.getPkgName(), d.getNotiId(), d.getIsAccountDeleted(), d.getAccountId(), d.getIsLaunched());
                }

                mS2ClearedNotiDB.clearAll();
            }
        }
    }

    /**
     * Drops the account from all four light stores.
     */
    private void removeDeletedAccountDbItems(int accountId) {
        mS2AlreadySentMsgDB.deleteOneAccountItems(accountId);
        mS2AlreadySentStateDB.deleteOneAccountItems(accountId);
        mS2AlertedMsgDB.deleteOneAccountItems(accountId);
        mS2ClearedNotiDB.deleteOneAccountItems(accountId);
    }

    /**
     * Blocks only when the carrier flag or the gear name matches, a peer agent is set, its
     * transport counts as remote connected, and device policy disallows Bluetooth. With no peer
     * agent, nothing is blocked.
     */
    private boolean isATTBlockMode(String commandName) {
        boolean isATTNetwork = SAEmailConst.IS_CARRIER_ATT;
        boolean isBlockMode = false;
        if (isGearATT()) {
            isATTNetwork = true;
        }

        if (isATTNetwork && mPeerAgent != null && isRemoteConnectedMode(mPeerAgent.getAccessory().getTransportType()) && !isAllowBT()) {
            isBlockMode = true;
        }

        if (isBlockMode) {
            SAEmailNotiLogs.LogD(TAG, "block sending msg : " + commandName);
        }
        return isBlockMode;
    }

    private boolean isGearATT() {
        return ("SM-R765A".equals(sGearSupportList.gearName) ||
                "SM-R735A".equals(sGearSupportList.gearName) ||
                "SM-R730A".equals(sGearSupportList.gearName));
    }

    private boolean isRemoteConnectedMode(int transportType) {
        boolean ret = false;
        if (transportType == 16 || transportType == 1) {
            SAEmailNotiLogs.LogD(TAG, "remote connected mode ");
            ret = true;
        }
        return ret;
    }

    /**
     * Checks whether the device policy allows Bluetooth.
     * Mode 2 means allowed; any other mode blocks it.
     */
    private boolean isAllowBT() {
        DevicePolicyManager dpm = (DevicePolicyManager) sContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        int btMode = DevicePolicyManagerFactory.get().getAllowBluetoothMode(dpm);

        if (btMode != 2) {
            SAEmailNotiLogs.LogD(TAG, "btMode : " + btMode);
            return false;
        }
        return true;
    }

    /**
     * The screen is woken first and keyguard dismissal is requested 100 ms later. The handler
     * releases the lock after 3 s, and the lock also carries a 5 s timeout, so it ends even if the
     * posted release never runs. Both handlers post to the looper of the thread that created this
     * agent.
     */
    private void dismissKeyguard() {
        WakeLock.acquire(getApplicationContext());
        // release the wake lock after 3 seconds
        mWakeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WakeLock.release();
            }
        }, 3000L);
        mDismissKeyguardHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissKeyguardInternal();
            }
        }, 100L);
    }

    /**
     * True only when sending requires the gear to be worn and it is not worn.
     */
    private boolean cannotSyncDueToGearWearOff() {
        return canSendMsgOnlyWearingGear() && !SAEmailConfig.isWearOn;
    }

    /**
     * True when the screen is on and sending while the phone is in use is not allowed.
     */
    private boolean cannotSyncDueToScreenIsOn() {
        return SAEmailUtils.isScreenOn(sContext) && !canSendMsgAlsoWhileUsingPhone();
    }

    // Let's force wake up the screen
    private static class WakeLock {
        private static PowerManager.WakeLock sWakeLock = null;

    /**
     * Any earlier lock is released first, so sWakeLock refers to at most one held lock.
     */
    synchronized static void acquire(Context context) {
        if (sWakeLock != null) {
            sWakeLock.release();
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        sWakeLock.acquire(5 * 1000);
    }

    synchronized static void release() {
        if (sWakeLock != null) {
            sWakeLock.release();
            sWakeLock = null;
        }
    }
    }

    private class SAEmailAccountObserver extends ContentObserver {
        public SAEmailAccountObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            SAEmailNotiLogs.LogD("SAEmailAccountObserver", "uri : " + uri);
            sendAccountDataIfChanged(true);
        }
    }

}
