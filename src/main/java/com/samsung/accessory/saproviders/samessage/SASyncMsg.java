/*
 * Keeps an accessory's message records in step with the message databases. For each supported
 * message type, it finds messages that were read, received, sent or deleted since stored id
 * cursors, and pushes them out through SAEvent objects and SASapServiceManager. dbSync handles
 * incremental changes and dbReSync does a fuller pass; both are synchronized on the instance and
 * read their gating state from SASyncStateManager and SAAccessoryConfig. Both share per-type
 * last-id cursors kept in the "AccessoryPreferences" SharedPreferences. Within each event, read
 * items are handled before new and sent items. Both passes can end by requesting a full reset when
 * stored and source records of a type stop matching.
 */
package com.samsung.accessory.saproviders.samessage;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.data.SAMessageData;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel;
import com.samsung.accessory.saproviders.samessage.db.SAAccessoryDbHelper;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.event.SAAmChatEvent;
import com.samsung.accessory.saproviders.samessage.event.SAAmFtEvent;
import com.samsung.accessory.saproviders.samessage.event.SACbEvent;
import com.samsung.accessory.saproviders.samessage.event.SAChatEvent;
import com.samsung.accessory.saproviders.samessage.event.SACmasEvent;
import com.samsung.accessory.saproviders.samessage.event.SADdmEvent;
import com.samsung.accessory.saproviders.samessage.event.SAEvent;
import com.samsung.accessory.saproviders.samessage.event.SAEventType;
import com.samsung.accessory.saproviders.samessage.event.SAFtEvent;
import com.samsung.accessory.saproviders.samessage.event.SAMmsEvent;
import com.samsung.accessory.saproviders.samessage.event.SAMsgItem;
import com.samsung.accessory.saproviders.samessage.event.SANewMsgItem;
import com.samsung.accessory.saproviders.samessage.event.SASmsEvent;
import com.samsung.accessory.saproviders.samessage.event.SAWapEvent;
import com.samsung.accessory.saproviders.samessage.sync.SASapNotificationCheckManager;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.accessory.saproviders.samessage.utils.SAAmMessagePreference;
import com.samsung.accessory.saproviders.samessage.utils.SACmcUtils;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageDefaultChecker;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SASyncUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Holds one event handler per supported message type and runs the sync passes over them; callers
 * are expected to keep one instance so the handler lists are built once.
 */
public class SASyncMsg {

    /**
     * SharedPreferences file that holds every id cursor and the first-launch date read below.
     */
    private static final String ACCESSORY_PREFERENCES = "AccessoryPreferences";
    private static final String TAG = "GM/SyncMsg";
    /**
     * Every supported event type in the fixed order SMS, MMS, WAP, CMAS, CB, DDM, chat, FT, AM
     * chat, AM FT; both sync passes walk it in this order.
     */
    ArrayList<SAEvent> mEventList;
    /**
     * Subset of mEventList for the types that also have outgoing messages (SMS, MMS, chat, FT, AM
     * chat, AM FT); dbSync walks only this list for sent items.
     */
    ArrayList<SAEvent> mSentEventList;
    /**
     * Used for every SharedPreferences access and for isMsgDatabaseChanged, independent of the
     * context passed into each call.
     */
    private Context mContext;

    /**
     * Builds both lists, adding each handler only when its isSupport() is true. A type that is
     * unsupported on this device is therefore skipped by every later pass.
     */
    public SASyncMsg(Context context) {
        super();
        mContext = context;
        mEventList = new ArrayList<SAEvent>();
        mSentEventList = new ArrayList<SAEvent>();
        // The integer given to each handler is the type code that getType() returns and that the
        // type switches below test: 1 for SMS, 0 for MMS, and so on through 10.
        SASmsEvent smsEvent = new SASmsEvent(context, 1);

        if (smsEvent.isSupport()) {
            mEventList.add(smsEvent);
            mSentEventList.add(smsEvent);
        }
        SAMmsEvent mmsEvent = new SAMmsEvent(context, 0);

        if (mmsEvent.isSupport()) {
            mEventList.add(mmsEvent);
            mSentEventList.add(mmsEvent);
        }
        // WAP, CMAS, CB and DDM go only into mEventList, so dbSync never collects sent messages
        // for them.
        SAWapEvent wapEvent = new SAWapEvent(context, 2);

        if (wapEvent.isSupport()) {
            mEventList.add(wapEvent);
        }
        SACmasEvent cmasEvent = new SACmasEvent(context, 3);

        if (cmasEvent.isSupport()) {
            mEventList.add(cmasEvent);
        }
        SACbEvent cbEvent = new SACbEvent(context, 4);

        if (cbEvent.isSupport()) {
            mEventList.add(cbEvent);
        }
        SADdmEvent ddmEvent = new SADdmEvent(context, 5);

        if (ddmEvent.isSupport()) {
            mEventList.add(ddmEvent);
        }
        SAChatEvent chatEvent = new SAChatEvent(context, 7);

        if (chatEvent.isSupport()) {
            mEventList.add(chatEvent);
            mSentEventList.add(chatEvent);
        }
        SAFtEvent ftEvent = new SAFtEvent(context, 8);

        if (ftEvent.isSupport()) {
            mEventList.add(ftEvent);
            mSentEventList.add(ftEvent);
        }
        SAAmChatEvent amChatEvent = new SAAmChatEvent(context, 9);

        if (amChatEvent.isSupport()) {
            mEventList.add(amChatEvent);
            mSentEventList.add(amChatEvent);
        }
        SAAmFtEvent amFtEvent = new SAAmFtEvent(context, 10);

        if (amFtEvent.isSupport()) {
            mEventList.add(amFtEvent);
            mSentEventList.add(amFtEvent);
        }
    }

    /**
     * Reason codes passed in by callers. Several checks below compare against them, and dbReSync's
     * reset check treats every value from REASON_ATTACH upward as eligible.
     */
    public static final int REASON_DATACHANGED = 0;
    public static final int REASON_SCREEN_OFF = 1;
    public static final int REASON_ATTACH = 2;
    public static final int REASON_MSSI_CHANNEL_CHANGED = 5;
    public static final int REASON_GEAR_WEAR_ON = 6;
    public static final int REASON_STOP_SERVICE = 10;

    /**
     * Read and delete state is propagated only when the transport type is 0, or when the
     * one-number service is on under any other transport.
     */
    private boolean isEnableReadDeleteSync() {
        if (0 == SAAccessoryConfig.getTransportType()) {
            return true;
        } else {
            if (SASyncStateManager.isOneNumberServiceOn()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns false when the two records of the same item id describe different messages, which is
     * how isMsgDatabaseChanged detects that ids were reused. Types other than 0, 1, 7 and 8 always
     * count as matching.
     */
    private boolean compareMessageData(SAMessageData samsungMsgData, SAMessageData amMsgData, int msgType) {
        boolean ret = true;
        switch (msgType) {
            case 1:
                // SMS: a mismatch is a different box type, a different address (only checked when
                // the source address is non-null, and a null stored address then counts as
                // different), or, for box type 1 only, a different date.
                if (samsungMsgData.getBoxType() != amMsgData.getBoxType()) {
                    ret = false;
                }
                else if (samsungMsgData.getAddress() != null && !samsungMsgData.getAddress().equals(amMsgData.getAddress())) {
                    ret = false;
                }
                else if (samsungMsgData.getBoxType() == 1 && samsungMsgData.getDate() != amMsgData.getDate()) {
                    ret = false;
                }
                break;
            case 0:
            case 7:
            case 8:
                // MMS, chat and FT compare only message ids, and a null id on either side is
                // treated as a match.
                if (samsungMsgData.getMessageId() != null && amMsgData.getMessageId() != null &&
                        !samsungMsgData.getMessageId().equals(amMsgData.getMessageId())) {
                    ret = false;
                }
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Only types 0, 1, 7 and 8 are checked. For each one it takes the min and max item ids stored
     * in the accessory database and compares the newest item present in both databases, then the
     * oldest. It returns true at the first mismatch.
     */
    private boolean isMsgDatabaseChanged(Context mContext) {
        boolean isChanged = false;

        // Bound 9 covers codes 0 through 8; the switch lets through only the four checked types.
        for (int msgType = 0; msgType < 9; msgType++) {
            switch (msgType) {
                case 0:
                case 1:
                case 7:
                case 8:
                    break;
                default:
                    continue;
            }
            long minId = SAAccessoryDbHelper.getMinMessageId(mContext, msgType);
            long maxId = SAAccessoryDbHelper.getMaxMessageId(mContext, msgType);

            // No stored rows (or a non-positive id) means there is nothing to compare for this
            // type.
            if (minId <= 0 || maxId <= 0) {
                continue;
            }
            // i and prevNullItemId are declared outside the loop because the code after it reads
            // where the downward search stopped.
            long i = maxId;
            long prevNullItemId = 0;
            // search downwards from the newest item for the first one present in both databases
            for (i = maxId; i >= minId; i--) {
                SAMessageData samsungMsgData = SAMsgDbHelper.getMessageDataById(mContext, msgType, i);

                // An id missing from either database is skipped and remembered. If the whole range
                // is missing, the last remembered id is minId.
                if (samsungMsgData == null) {
                    prevNullItemId = i;
                    continue;
                }
                SAMessageData amMsgData = SAAccessoryDbHelper.getMessageDataByItemId(mContext, msgType, i);

                if (amMsgData == null) {
                    prevNullItemId = i;
                    continue;
                }
                // Only the first common item found is compared; break leaves i at that item's id.
                isChanged = !compareMessageData(samsungMsgData, amMsgData, msgType);
                break;
            }
            // If the loop ran out without a common item, i becomes the lowest id that was
            // examined, so the check below skips the upward search.
            if (i < minId) {
                i = prevNullItemId;
            }
            if (isChanged) {
                Log.d(TAG, "do reset db, msgType : " + msgType + " itemId : " + i);
                return isChanged;
            }
            // The upward search is skipped when the downward search already reached minId.
            // Example: min 10, max 15, with item 14 matching; i is 14, so the upward search then
            // compares the oldest common item from 10.
            if (i != 0 && i <= minId) {
                Log.d(TAG, " itemId : " + i + ", maxId : " + maxId + ", isChanged : " + isChanged);
                continue;
            }
            // search upwards from the oldest item for the first one present in both databases
            for (i = minId; i < maxId; i++) {
                // Mirrors the downward search but stops before maxId; a mismatch in the oldest
                // common item also counts as a change.
                SAMessageData samsungMsgData = SAMsgDbHelper.getMessageDataById(mContext, msgType, i);

                if (samsungMsgData == null) {
                    continue;
                }
                SAMessageData amMsgData = SAAccessoryDbHelper.getMessageDataByItemId(mContext, msgType, i);

                if (amMsgData == null) {
                    continue;
                }
                isChanged = !compareMessageData(samsungMsgData, amMsgData, msgType);
                break;
            }
            if (isChanged) {
                Log.d(TAG, "do reset db, msgType : " + msgType + " itemId : " + i);
                return isChanged;
            }
        }

        return isChanged;
    }

    /**
     * Incremental pass, run for the given reason. For each event it syncs read items, then new
     * received items, then, after the loop, sent items, group SMS, deletions and the reset check.
     * readNotify is passed through as the notify flag for read and new items.
     */
    public synchronized void dbSync(Context context, boolean readNotify, int reason) {
        boolean isUnableToSync = false;
        boolean isAttached = false, isNotiOn = false, smsAppState = false;
        boolean bIsPonte = false, isNewNotiConceptSupported = false;
        boolean isSendable = false;
        boolean isSendNewMsg = false;

        Log.d(TAG, "dbSync using Device = " + SASyncStateManager.isUsingDevice(context));

        // Without an attached accessory nothing is read or sent, and no cursor is advanced.
        if (SASyncStateManager.getAttachedState() == false) {
            Log.i(TAG, "dbSync isAttached false");
            return;
        }

        // This result decides whether new items go through updateNewItem (true) or are only stored
        // or sent under special rules (false). Sent-message sync also runs only when it is true.
        isUnableToSync = SASyncStateManager.getSyncState(context, reason, false);
        // A notification setting of 0 means message notifications are on.
        isNotiOn = SASyncStateManager.getEnableMessageNotification() == 0 ? true : false;
        isAttached = SASyncStateManager.getAttachedState();
        smsAppState = SAMessageDefaultChecker.getInstance(SAProvidersApp.getContext()).isDefaultSmsApp();
        bIsPonte = SASapNotificationCheckManager.getInstance().isSupport("Messaging/ProtocolVer", 3);
        int mssiState = SASyncStateManager.MssiChannel.getMssiStatus();
        isNewNotiConceptSupported = SAAccessoryConfig.getEnableNewNotiSyncConcpet();
        boolean blockSyncUnderMdecState = SASyncStateManager.getBlockSyncUnderMdec();

        // isSendable allows sending reads and deletions even when getSyncState returned false. It
        // requires no MDEC block and an MSSI state other than MSSI_DISABLESYNC.
        if (isAttached && !blockSyncUnderMdecState && mssiState != SASyncStateManager.MssiChannel.MSSI_DISABLESYNC) {
            isSendable = true;
        }
        // The first-launch date bounds the queries below through convertTime, so older messages
        // are not collected.
        long lastRecvId = 0, firstLaunchDate = getFirstLaunchDate();

        for (SAEvent event : mEventList) {
            lastRecvId = getLastSyncedRecvId(event);
            long selectDate = SASyncUtils.convertTime(event.getType(), firstLaunchDate);
            // Unread and received messages are queried from lastRecvId onward, the receive cursor
            // that updateRecvId advances.
            ArrayList<SAMsgItem> readMsg = event.getUnreadMsg(context, lastRecvId, selectDate);
            ArrayList<SAMsgItem> unSentReadEvent = event.getUnreadEvent(context, 0);
            ArrayList<SAMsgItem> deletedMsg = event.getEvent(context, 2);
            // Pending read events (state 0) are matched against the unread query to find items
            // that have since been read.
            ArrayList<SAMsgItem> readEvent = event.findReadItem(readMsg, unSentReadEvent);
            // Read items that also appear among state-2 events are dropped before sending, but the
            // full readEvent list is still marked as state 1 below.
            ArrayList<SAMsgItem> addReadEvent = event.minus(readEvent, deletedMsg);
            // handle read message
            if (readEvent != null && readEvent.size() > 0) {
                if (isUnableToSync || isSendable) {
                    // update sent read item if configure sync
                    updateReadItem(context, readNotify, reason, event, addReadEvent);
                }

                // update event as sent
                if (isEnableReadDeleteSync()) {
                    // Marking happens whether or not the read was sent, but only under the
                    // transport rule in isEnableReadDeleteSync.
                    updateReadUnsyncedItem(context, event, readEvent, 1);
                }
            }
            // When this app is not the default SMS app, new-message handling is skipped for every
            // event, but the read handling above has already run.
            if (smsAppState == false) {
                Log.e(TAG, "ignore sync by default application settings.");
                continue;
            }

            // handle new message
            isSendNewMsg = isNotiOn || isNewNotiConceptSupported;
            // New items are gathered if notifications are on or the new notification concept is
            // enabled.
            if (isSendNewMsg == false) {
                Log.d(TAG, "do not save any new event on message noti off");
            } else {
                // deletedMsg and readMsg are reused here for state-0 events and received messages;
                // findAddedItem then yields received messages not yet recorded.
                deletedMsg = event.getEvent(context, 0);
                readMsg = event.getReceivedMsg(context, lastRecvId, selectDate);
                ArrayList<SAMsgItem> tmpNewMsg = event.findAddedItem(readMsg, deletedMsg);
                ArrayList<SANewMsgItem> newMsg = event.convertToNewMsgItem(tmpNewMsg, 1);

                // The receive cursor is advanced before sending, and this sorts newMsg in place by
                // descending id. The items below are therefore sent newest first, and they are not
                // collected again on the next pass.
                updateRecvId(event, newMsg);
                if (newMsg != null && newMsg.size() > 0) {
                    // When getSyncState returned true, new items are sent and stored at once;
                    // otherwise they are handed to updateNewItemDuringUnableToSync.
                    if (isUnableToSync) {
                        //add new message to db
                        if (isSendNewMsg) {
                            updateNewItem(context, event, newMsg, reason, readNotify, true, 1);
                            // update event state as sent
                            if (bIsPonte) {
                                // Read events not yet synced are sent as state-2 items and then
                                // deleted for DDM, or for any type when deleted-message sync is
                                // off.
                                ArrayList<SAMsgItem> sentEvent = event.getUnsyncedReadEvent(context);
                                ArrayList<SANewMsgItem> readMsg4NewMsgItem = event.convertToNewMsgItem(sentEvent, 2);

                                updateNewItem(context, event, readMsg4NewMsgItem, reason, true, false, 2);

                                if (event instanceof SADdmEvent || !SAAccessoryConfig.getEnableDeletedMsgSync()) {
                                    event.deleteEvents(context, sentEvent);
                                }
                            }
                        } else {
                            updateNewItemDuringNotiOff(context, isAttached, event, newMsg);
                        }
                    } else {
                        if (isSendNewMsg) {
                            updateNewItemDuringUnableToSync(context, reason, event, newMsg);
                        } else {
                            updateNewItemDuringNotiOff(context, isAttached, event, newMsg);
                        }
                    }
                }
            }
        }
        // Sent messages are synced only by the default SMS app with getSyncState true.
        // isSendNewMsg holds its value from the loop, which stays false when mEventList is empty.
        if (smsAppState == true && isUnableToSync == true) {
            if (isSendNewMsg == true) {
                // Each sent type is fetched after its own sent-id cursor, sent as state-3 items
                // without being stored (unless deleted-message sync is on), and its cursor is then
                // moved to the highest id sent.
                for (SAEvent event : mSentEventList) {
                    long selectDate = SASyncUtils.convertTime(event.getType(), firstLaunchDate);
                    ArrayList<SAMsgItem> tmpSentMsg = event.getSentMsg(context,
                            getLastSyncedId(event), selectDate);
                    // getLastMsgId sorts tmpSentMsg in place by descending id, so the converted
                    // list is also newest first.
                    long sentItemMsgId = getLastMsgId(tmpSentMsg);
                    ArrayList<SANewMsgItem> sentMsg = event.convertToNewMsgItem(tmpSentMsg, 3);
                    updateNewItem(context, event, sentMsg, reason, true, false, 3);
                    updateId(event, sentItemMsgId);
                    deleteAmSentMsgIdPref(context, event, sentItemMsgId);
                }
                // handle sent group SMS
                syncGroupSMS(context, reason, firstLaunchDate);
            }
        }

        // Deletion sync needs isSendable, the transport rule and the deleted-message feature. Old
        // events are then pruned for every type code from 0 through 10.
        if (isSendable && isEnableReadDeleteSync() && SAAccessoryConfig.getEnableDeletedMsgSync()) {
            syncDeletedMsg(context);

            for (int msgType = 0; msgType < 11; msgType++) {
                SAAccessoryDbHelper.deleteOldEvent(context, msgType);
            }
        }
        
        // Short-circuit order keeps the database scan in isMsgDatabaseChanged from running unless
        // reset is enabled and the AM package is not preloaded.
        if(SAAccessoryConfig.getEnableResetMsg() && (false == SAPackageInfo.isAmPreloaded()) && isMsgDatabaseChanged(mContext)) {
            SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.ResetMsgReq(true));
        }
    }

    /**
     * When the AM package is preloaded, trims the AM preference list of sent SMS or MMS ids up to
     * lastId. A lastId of -1 (nothing sent) or 0 does nothing, and other types are ignored.
     */
    private void deleteAmSentMsgIdPref(Context context, SAEvent event, long lastId) {
        if (SAPackageInfo.isAmPreloaded() && lastId > 0) {
            if (event.getType() == 1) {
                SAAmMessagePreference.deleteSentMsgUnderId(context, "sent_sms_list", lastId);
            }
            if (event.getType() == 0) {
                SAAmMessagePreference.deleteSentMsgUnderId(context, "sent_mms_list", lastId);
            }
        }
    }

    /**
     * Syncs sent group SMS with a fresh SMS handler and a separate "group_sms_id" cursor. The date
     * is used exactly as passed, without convertTime. The items are sent as state 3, then the
     * cursor moves to the highest id sent.
     */
    private void syncGroupSMS(Context context, int reason, long date) {
        long lastRecvId = getGroupSmsMsgId();
        SASmsEvent event = new SASmsEvent(context, 1);
        long selectDate = date;
        ArrayList<SAMsgItem> tmpSentMsg = event.getSentSMSGroupMsg(context, lastRecvId, selectDate);
        ArrayList<SANewMsgItem> sentMsg = event.convertToNewMsgItem(tmpSentMsg, 3);
        updateNewItem(context, event, sentMsg, reason, true, false, 3);
        updateGroupSmsMsgId(sentMsg);
    }

    /**
     * Full re-sync pass, used for example on attach. Unlike dbSync, it does not check the attached
     * state or isSendable, and it sends reads and re-sends state-2 events unconditionally once
     * getSyncState returns true. isLocked is passed only to getSyncState.
     */
    public synchronized void dbReSync(Context context, boolean readNotify, int reason, boolean isLocked) {
        boolean isUnableToSync = false;
        boolean smsAppState = false;
        boolean bIsPonte = false, isNewNotiConceptSupported = false;
        int mNotiOnState = 0;

        // If database status is not SYNC, pass re-sync process
        Log.d(TAG, "dbReSync");
        isUnableToSync = SASyncStateManager.getSyncState(context, reason, isLocked);
        // Even when re-sync is skipped, an attach still marks the initial sync as done and
        // notifies the accessory, so it is not left waiting.
        if (!isUnableToSync) {
            Log.e(TAG, "dbReSync : not sync status ignore Re-Sync");
            if (REASON_ATTACH == reason) {
                SASyncUtils.setDbSyncDone(true);
                SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.NotifyReSyncDone(true));
            }
            return;
        }
        smsAppState = SAMessageDefaultChecker.getInstance(SAProvidersApp.getContext()).isDefaultSmsApp();
        mNotiOnState = SASyncStateManager.getEnableMessageNotification();

        bIsPonte = SASapNotificationCheckManager.getInstance().isSupport("Messaging/ProtocolVer", 3);
        isNewNotiConceptSupported = SAAccessoryConfig.getEnableNewNotiSyncConcpet();
        long lastRecvId = 0, firstLaunchDate = getFirstLaunchDate();

        // Per event, the order is: unsynced read events, read items, state-2 events, sent items,
        // group SMS, received items, then pruning.
        for (SAEvent event : mEventList) {
            long selectDate = SASyncUtils.convertTime(event.getType(), firstLaunchDate);

            // update event state as sent
            if (bIsPonte) {
                // Here unsynced read events are flushed before the read query, whereas dbSync does
                // this only after sending new items.
                ArrayList<SAMsgItem> sentEvent = event.getUnsyncedReadEvent(context);
                ArrayList<SANewMsgItem> readMsg4NewMsgItem = event.convertToNewMsgItem(sentEvent, 2);

                updateNewItem(context, event, readMsg4NewMsgItem, reason, true, false, 2);

                if (event instanceof SADdmEvent || !SAAccessoryConfig.getEnableDeletedMsgSync()) {
                    event.deleteEvents(context, sentEvent);
                }
            }

            lastRecvId = getLastSyncedRecvId(event);
            ArrayList<SAMsgItem> readMsg = event.getUnreadMsg(context, lastRecvId, selectDate);
            // Read events are matched against state-1 events here, not the state-0 events that
            // dbSync uses.
            ArrayList<SAMsgItem> unSentReadEvent = event.getUnreadEvent(context, 1);
            ArrayList<SAMsgItem> readEvent = event.findReadItem(readMsg, unSentReadEvent);
            updateReadItem(context, readNotify, reason, event, readEvent);
            // update event as sent
            updateReadUnsyncedItem(context, event, readEvent, 1);
            // handle new message
            ArrayList<SAMsgItem> deletedMsg = event.getEvent(context, 2);
            // State-2 events are re-sent as state-1 new items; isInsertData is false, so their
            // existing rows are updated rather than inserted again.
            updateNewItem(context, event, event.convertToNewMsgItem(deletedMsg, 1), reason, readNotify,
                          false, 1);
            // handle sent message
            if(smsAppState == true){
                // Only types that have sent messages read and advance a sent-id cursor.
                if (SASyncUtils.hasSentMsgEventType(event.getType())) {
                    ArrayList<SAMsgItem> tmpSentMsg = event.getSentMsg(context, getLastSyncedId(event),
                            selectDate);
                    long sentItemMsgId = getLastMsgId(tmpSentMsg);
                    ArrayList<SANewMsgItem> sentMsg = event.convertToNewMsgItem(tmpSentMsg, 3);
                    updateNewItem(context, event, sentMsg, reason, true, false, 3);
                    updateId(event, sentItemMsgId);
                    deleteAmSentMsgIdPref(context, event, sentItemMsgId);
                }
                // handle sent group SMS
                if (event.getType() == 1) {
                    // Group SMS is synced once per pass, while the SMS handler is processed, using
                    // its converted select date.
                    syncGroupSMS(context, reason, selectDate);
                }
            }

            //handle received message
            if(smsAppState == true){
                deletedMsg = event.getEvent(context, 0);
                // Received items are collected after the cursor read at the top of this iteration,
                // and the cursor is advanced even when they are not sent below.
                readMsg = event.getReceivedMsg(context, lastRecvId, selectDate);
                ArrayList<SAMsgItem> tmpNewMsg = event.findAddedItem(readMsg, deletedMsg);
                ArrayList<SANewMsgItem> newMsg = event.convertToNewMsgItem(tmpNewMsg, 1);
                updateRecvId(event, newMsg);
                // A notification setting of 0 means on; with notifications off and the new concept
                // disabled, received items only move the cursor.
                if (mNotiOnState == 0 || isNewNotiConceptSupported) {
                    updateNewItem(context, event, newMsg, reason, false, true, 1);
                }
            }

            // delete old data
            if (bIsPonte && !SAAccessoryConfig.getEnableDeletedMsgSync()) {
                // Without deleted-message sync, events already synced as read are no longer needed
                // and are removed.
                event.deleteEvents(context, event.getSyncedReadEvent(context));
            }
        }

        // With MDEC support and outside CMC phase 2, messages from the message provider are pushed
        // on attach or until the first sync is marked done.
        if (bIsPonte == true && SASyncStateManager.isMdecSupported() && !SASyncUtils.isCMCPhase2()) {
            if (REASON_ATTACH == reason || !SASyncUtils.isDbSyncDone()) {
                SACmcUtils.sendMessageFromMessageProvider(context);
            }
        }

        if (SAAccessoryConfig.getEnableDeletedMsgSync() && isEnableReadDeleteSync()) {
            syncDeletedMsg(context);

            // dbReSync prunes type codes 0 through 8, while dbSync prunes 0 through 10.
            for (int msgType = 0; msgType < 9; msgType++) {
                SAAccessoryDbHelper.deleteOldEvent(context, msgType);
            }
        }

        // Marks the initial sync as done and notifies the accessory. This runs before the reset
        // check, so the notice is sent even when a reset request follows.
        if (REASON_ATTACH == reason || REASON_MSSI_CHANNEL_CHANGED == reason || !SASyncUtils.isDbSyncDone()) {
            SASyncUtils.setDbSyncDone(true);
            SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.NotifyReSyncDone(true));
        }

        // The reset check is skipped for REASON_DATACHANGED and REASON_SCREEN_OFF; every reason
        // from REASON_ATTACH (2) upward can trigger it.
        if(SAAccessoryConfig.getEnableResetMsg() && (reason >= REASON_ATTACH) && (false == SAPackageInfo.isAmPreloaded()) && isMsgDatabaseChanged(mContext)) {
            SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.ResetMsgReq(true));
        }
    }


    /**
     * Collects, for every type except code 5, the stored event ids whose messages no longer exist
     * in the message database. It sends them in one DeletedMessageListInd and removes the matching
     * local events.
     */
    private void syncDeletedMsg(Context context) {
        long deleteIds[];
        SAMessageNotiSyncModel.DeletedMessageListInd deletedMessageListInd = new SAMessageNotiSyncModel.DeletedMessageListInd();
        for (int msgType = 0; msgType < 11; msgType++) {
            if (msgType == 5) {
                continue;
            }

            // Ids recorded in the accessory database; a type with none is skipped without querying
            // the message database.
            ArrayList<Long> eventIds = SAAccessoryDbHelper.getAllEvent(context, msgType);

            if (eventIds == null || eventIds.size() <= 0) {
                continue;
            }
            // Of the stored ids, those still present in the message database; findDeletedItem
            // turns this into the missing ones.
            ArrayList<Long> msgIds = SAMsgDbHelper.getAllMsgByIds(context, msgType, eventIds);
            ArrayList<Long> deleteList = findDeletedItem(msgType, msgIds, eventIds);
            // Keeps the message ids for local deletion, because the list sent to the accessory may
            // be swapped for RCS PDU ids below.
            ArrayList<Long> deletedItemsList = deleteList;
            if (SAPackageInfo.isAmPreloaded() && (msgType == 7 || msgType == 8)) {
                deleteList = SAAccessoryDbHelper.getRcsPduIds(context, msgType, deleteList);
            }

            // A null or empty list (including a null return from getRcsPduIds) adds nothing and
            // leaves the local events in place.
            if (deleteList != null && deleteList.size() > 0) {
                Log.d(TAG, "msgType : " + msgType + ", deleteIds size : " + deleteList.size());
                deleteIds = new long[deleteList.size()];
                for (int i = 0; i < deleteList.size(); i++) {
                    deleteIds[i] = deleteList.get(i);
                }

                // Each type adds its own named DeletedList to the shared indication; the accessory
                // receives them all in one message.
                deletedMessageListInd.setDeletedMessageList(new SAMessageNotiSyncModel.DeletedList(SAEventType.NAME[msgType], deleteIds));
                SAAccessoryDbHelper.deleteEventByMsgId(context, msgType, deletedItemsList);
            }
        }

        // Nothing is sent when no type had deletions.
        int deletedListCnt = deletedMessageListInd.getDeleteMessageListSize();

        if (deletedListCnt > 0) {
            deletedMessageListInd.setDeletedListCnt(deletedListCnt);
            SASapServiceManager.getInstance().sendData(deletedMessageListInd);
        }
    }

    /**
     * Returns the ids in eventArray that are absent from msgArray. A null msgArray returns
     * eventArray itself, and a null eventArray returns null. Equal sizes are taken as nothing
     * deleted and also return null. Example: events [3, 5, 8] and messages [3, 8] give [5].
     */
    public ArrayList<Long> findDeletedItem(int msgType, ArrayList<Long> msgArray, ArrayList<Long> eventArray) {
        if (msgArray == null) {
            return eventArray;
        } else if (eventArray == null) {
            return null;
        } else if (msgArray.size() == eventArray.size()) {
            Log.v(TAG, "findDeletedItem same count, msgType : " + msgType);
            return null;
        }

        // Works on a copy so the caller's list is not altered.
        ArrayList<Long> deletedEventArray = (ArrayList<Long>) eventArray.clone();

        for (int i = 0; i < msgArray.size(); i++) {
            long msgItemId = msgArray.get(i);

            for (int j = 0; j < deletedEventArray.size(); j++) {

                // The Long from the list is unboxed and compared by value with msgItemId; only the
                // first equal entry is removed for each message id.
                if (deletedEventArray.get(j) == msgItemId) {
                    deletedEventArray.remove(j);
                    break;
                }
            }
        }
        return deletedEventArray;
    }

    /**
     * Handles new items when getSyncState returned false but new items are wanted. When attached,
     * DDM items are sent only if the watch is worn and are never stored. When attached, CMAS items
     * are stored with a true flag and sent. Every other case is stored with a false flag and not
     * sent.
     */
    private void updateNewItemDuringUnableToSync(Context context, int reason, SAEvent event, ArrayList<SANewMsgItem> newMsg) {
        if (newMsg != null && newMsg.size() > 0) {
            Log.d(TAG, "updateNewItemDuringUnableToSync count = " + newMsg.size());
            if (SASyncStateManager.getAttachedState() && event instanceof SADdmEvent) {
                boolean bGearWearState = SASyncStateManager.getGearWearState(context);
                if (bGearWearState == true) {
                    event.sendAddedItem(context, newMsg, false, reason, 0, 0);
                } else {
                    Log.d(TAG, "updateNewItemDuringUnableToSync() gearWear is false");
                }
            } else if (SASyncStateManager.getAttachedState() && event instanceof SACmasEvent) {
                event.insertEvents(context, newMsg, true);
                event.sendAddedItem(context, newMsg, false, reason, -1, -1);
            } else {
                event.insertEvents(context, newMsg, false);
            }
        }
    }

    /**
     * Sets the given message state on the events of the read items; null or empty lists are
     * ignored.
     */
    private void updateReadUnsyncedItem(Context context, SAEvent event, ArrayList<SAMsgItem> readItems, int messageState) {
        // update unsynced item as sent
        if (readItems != null && readItems.size() > 0) {
            event.updateEvent(context, readItems, messageState);
        }
    }

    /**
     * Stores new items without sending them; the insert flag is true only when attached and not
     * disconnected.
     */
    private void updateNewItemDuringNotiOff(Context context, boolean attachState, SAEvent event,
                                            ArrayList<SANewMsgItem> newMsg) {
        boolean isDisconnected = false;

        if (newMsg != null && newMsg.size() > 0) {
            isDisconnected = SASyncStateManager.isDisconnected(context);
            Log.d(TAG, "updateNewItemDuringNotiOff - attachState = " + attachState +
                  " isDisconnected = " + isDisconnected);
            if (attachState) {
                if (isDisconnected) {
                    event.insertEvents(context, newMsg, false);
                } else {
                    event.insertEvents(context, newMsg, true);
                }
            } else {
                event.insertEvents(context, newMsg, false);
            }
        }
    }

    /**
     * Sends read items, with special handling for MMS and FT. Other types send only on attach, on
     * an MSSI channel change, or when isEnableReadDeleteSync allows it. After sending, their
     * events are deleted unless deleted-message sync keeps them.
     */
    private void updateReadItem(Context context, boolean isNotify,
            int reason, SAEvent event, ArrayList<SAMsgItem> readItems) {
        boolean isSendRead = false;

        if (readItems != null && readItems.size() > 0) {
            if (event instanceof SAMmsEvent) {
                checkMmsNotiMsg(context, isNotify, reason, event, readItems);
            } else if (event instanceof SAFtEvent) {
                checkFtMsg(context, isNotify, reason, event, readItems);
            } else {
                if (reason == REASON_ATTACH
                        || reason == REASON_MSSI_CHANNEL_CHANGED
                        || isEnableReadDeleteSync()) {
                    isSendRead = true;
                }
                if (isSendRead) {
                    event.sendReadItem(readItems, isNotify, reason);
                    // delete received data
                    if (!SAAccessoryConfig.getEnableDeletedMsgSync()) {
                        event.deleteEvents(context, readItems);
                    }
                }
            }
        }
    }

    /**
     * Splits MMS read items into notification items still present, notification items now deleted,
     * and the rest. Deleted notifications are always reported. Reads are sent, notification state
     * is updated, and other events are deleted only under the same reason and transport rule as
     * updateReadItem.
     */
    private void checkMmsNotiMsg(Context context, boolean isNotify, int reason,
            SAEvent event, ArrayList<SAMsgItem> readItems) {
        boolean isSendRead = false;
        ArrayList<SAMsgItem> mmsNotiItems = event.getMmsNoti(readItems);
        ArrayList<SAMsgItem> deletedNotiItems = event.getDeletedMmsNoti(mmsNotiItems);
        ArrayList<SAMsgItem> notiList2Update = event.minus(mmsNotiItems, deletedNotiItems);
        ArrayList<SAMsgItem> readNotiItems = event.minus(readItems, deletedNotiItems);

        if (reason == REASON_ATTACH
                || reason == REASON_MSSI_CHANNEL_CHANGED
                || isEnableReadDeleteSync()) {
            isSendRead = true;
        }
        if (isSendRead) {
            event.sendReadItem(readNotiItems, isNotify, reason);
        }
        event.sendDeletedItem(deletedNotiItems, isNotify, reason);
        // Everything read except live notifications, that is plain read MMS plus deleted
        // notifications; these are the events deleted below.
        ArrayList<SAMsgItem> readMessage2Update = event.minus(readItems, notiList2Update);
        if (isSendRead) {
            // update notification state as sent
            event.updateEvent(context, notiList2Update, true, true);

            // delete old data
            if (!SAAccessoryConfig.getEnableDeletedMsgSync()) {
                event.deleteEvents(context, readMessage2Update);
            }
        }
    }

    /**
     * Same split as checkMmsNotiMsg, but with no reason or transport gate. Reads already recorded
     * as read notifications are left out, so they are not sent twice.
     */
    private void checkFtMsg(Context context, boolean isNotify, int reason,
            SAEvent event, ArrayList<SAMsgItem> readItems) {

        ArrayList<SAMsgItem> ftNotiItems = event.getFtNoti(readItems);
        ArrayList<SAMsgItem> deletedNotiItems = event.getDeletedFtNoti(ftNotiItems);
        ArrayList<SAMsgItem> notiList2Update = event.minus(ftNotiItems, deletedNotiItems);

        ArrayList<SAMsgItem> readNotiItems = event.minus(readItems, deletedNotiItems);
        ArrayList<SAMsgItem> readItemWithoutReadNoti = event.minus(readNotiItems, event.getReadNotiEvent(context));
        event.sendReadItem(readItemWithoutReadNoti, isNotify, reason);
        event.sendDeletedItem(deletedNotiItems, isNotify, reason);

        ArrayList<SAMsgItem> readMessage2Update = event.minus(readItems, notiList2Update);
        event.updateEvent(context, notiList2Update, true, true);
        if (!SAAccessoryConfig.getEnableDeletedMsgSync()) {
            event.deleteEvents(context, readMessage2Update);
        }
    }

    /**
     * Sends new items and records them. DDM items are sent without notification and never stored.
     * For other types, states other than 3 are inserted or updated according to isInsertData, and
     * sent items (state 3) are stored only when deleted-message sync is enabled.
     */
    private void updateNewItem(Context context, SAEvent event, ArrayList<SANewMsgItem> newMsg, int reason,
                               boolean isNotify, boolean isInsertData, int messageState) {
        if (newMsg != null && newMsg.size() > 0) {
            boolean bIsPonte = (SASapNotificationCheckManager.getInstance().isSupport("Messaging/ProtocolVer", 2));
            Log.d(TAG, "bIsPonte = " + bIsPonte);

            if (event instanceof SADdmEvent) {
                event.sendAddedItem(context, newMsg, false, reason, 0, 0);
            } else {
                event.sendAddedItem(context, newMsg, isNotify, reason, -1, -1);
                if (messageState != 3) {
                    if (isInsertData) {
                        event.insertEvents(context, newMsg, true);
                    } else {
                        event.updateEvent(context, newMsg, true);
                    }
                } else {
                    if (SAAccessoryConfig.getEnableDeletedMsgSync()) {
                        event.insertEvents(context, newMsg, true);
                    }
                }
            }
        }
    }

    /**
     * Returns the stored receive cursor for the event's type. Types without a key, such as DDM
     * (code 5), start from 0, which means every message qualifies.
     */
    private long getLastSyncedRecvId(SAEvent event) {
        long maxDate = 0;

        SharedPreferences recvPref = mContext.getApplicationContext().getSharedPreferences(
                ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);

        if (event.getType() == 1) {
            maxDate = recvPref.getLong("recv_sms_id", 0);
        } else if (event.getType() == 0) {
            maxDate = recvPref.getLong("recv_mms_id", 0);
        } else if (event.getType() == 2) {
            maxDate = recvPref.getLong("recv_wap_id", 0);
        } else if (event.getType() == 3) {
            maxDate = recvPref.getLong("recv_cmas_id", 0);
        } else if (event.getType() == 4) {
            maxDate = recvPref.getLong("recv_cb_id", 0);
        } else if (event.getType() == 7) {
            maxDate = recvPref.getLong("recv_chat_id", 0);
        } else if (event.getType() == 8) {
            maxDate = recvPref.getLong("recv_ft_id", 0);
        } else if (event.getType() == 9) {
            maxDate = recvPref.getLong("recv_am_chat_id", 0);
        } else if (event.getType() == 10) {
            maxDate = recvPref.getLong("recv_am_ft_id", 0);
        }
        Log.i(TAG, "type = " + event.getType() + " Last synced received Id = " + maxDate);

        return maxDate;
    }

    /**
     * Returns the stored sent cursor. Only the six types in mSentEventList have a key; any other
     * type reads 0.
     */
    private long getLastSyncedId(SAEvent event) {
        long maxDate = 0;

        SharedPreferences recvPref = mContext.getApplicationContext().getSharedPreferences(
                ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        if (event.getType() == 1) {
            maxDate = recvPref.getLong("sms_id", 0);
        } else if (event.getType() == 0) {
            maxDate = recvPref.getLong("mms_id", 0);
        } else if (event.getType() == 7) {
            maxDate = recvPref.getLong("chat_id", 0);
        } else if (event.getType() == 8) {
            maxDate = recvPref.getLong("ft_id", 0);
        } else if (event.getType() == 9) {
            maxDate = recvPref.getLong("am_chat_id", 0);
        } else if (event.getType() == 10) {
            maxDate = recvPref.getLong("am_ft_id", 0);
        }
        Log.i(TAG, "type = " + event.getType() + " Last synced Id = " + maxDate);

        return maxDate;
    }
    /**
     * Returns the stored first-launch date, or 0 when none was saved; 0 places no lower bound once
     * convertTime is applied.
     */
    private long getFirstLaunchDate() {
        SharedPreferences recvPref = mContext.getApplicationContext().getSharedPreferences(
                ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);

        long date = recvPref.getLong("sms_date", 0);
        Log.d(TAG, "first launch date = " + date);

        return date;
    }

    /**
     * Returns the highest message id in the list, or -1 when it is null or empty, which updateId
     * ignores. The list is sorted in place as a side effect.
     */
    private long getLastMsgId(ArrayList<SAMsgItem> msgItems) {
        if (msgItems == null || msgItems.size() == 0) {
            return -1;
        }
        Collections.sort(msgItems, sMsgItemIdComparatorDESC);
        return msgItems.get(0).mMsgId;
    }

    /**
     * Saves the sent cursor for types that have sent messages. Example: sent ids 41, 57 and 50
     * store 57, the value getLastSyncedId returns on the next pass.
     */
    private void updateId(SAEvent event, long id) {
        if (id < 0) {
            return;
        }
        Log.d(TAG, "type = " + SAEventType.NAME[event.getType()] + " updateId id = " + id);

        // commit() writes synchronously, so the cursor is on disk before the next pass reads it.
        if (SASyncUtils.hasSentMsgEventType(event.getType())) {
            SharedPreferences.Editor recvPref = mContext.getApplicationContext().getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE).edit();

            if (event.getType() == 1) {
                recvPref.putLong("sms_id", id);
            } else if (event.getType() == 0) {
                recvPref.putLong("mms_id", id);
            } else if (event.getType() == 7) {
                recvPref.putLong("chat_id", id);
            } else if (event.getType() == 8) {
                recvPref.putLong("ft_id", id);
            } else if (event.getType() == 9) {
                recvPref.putLong("am_chat_id", id);
            } else if (event.getType() == 10) {
                recvPref.putLong("am_ft_id", id);
            }
            recvPref.commit();
        }
    }

    /**
     * Moves the receive cursor to the highest id in newMsg and leaves newMsg sorted by descending
     * id. The key is chosen by runtime class, not getType(); DDM matches no branch, so an empty
     * edit is committed.
     */
    private void updateRecvId(SAEvent event, ArrayList<SANewMsgItem> newMsg) {
        if (newMsg == null || newMsg.size() == 0) {
            return;
        }
        SharedPreferences recvPref = mContext.getApplicationContext().getSharedPreferences(
                ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        Collections.sort(newMsg, sMsgIdComparatorDESC);
        long id = newMsg.get(0).mMsgId;
        Log.d(TAG, "type = " + SAEventType.NAME[event.getType()] + " updateRecvId id = " + id);

        SharedPreferences.Editor editor = recvPref.edit();
        if (event instanceof SASmsEvent) {
            editor.putLong("recv_sms_id", id);
        } else if (event instanceof SAMmsEvent) {
            editor.putLong("recv_mms_id", id);
        } else if (event instanceof SAWapEvent) {
            editor.putLong("recv_wap_id", id);
        } else if (event instanceof SACmasEvent) {
            editor.putLong("recv_cmas_id", id);
        } else if (event instanceof SACbEvent) {
            editor.putLong("recv_cb_id", id);
        } else if (event instanceof SAChatEvent) {
            editor.putLong("recv_chat_id", id);
        } else if (event instanceof SAFtEvent) {
            editor.putLong("recv_ft_id", id);
        } else if (event instanceof SAAmChatEvent) {
            editor.putLong("recv_am_chat_id", id);
        } else if (event instanceof SAAmFtEvent) {
            editor.putLong("recv_am_ft_id", id);
        } else {
            Log.d(TAG, "pass update PREF_RECV ID");
        }

        editor.commit();
    }

    /**
     * Returns the group SMS sent cursor, or 0 on first use.
     */
    private long getGroupSmsMsgId() {
        long id = 0;
        SharedPreferences recvPref = mContext.getApplicationContext().getSharedPreferences(
                ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);

        id = recvPref.getLong("group_sms_id", 0);

        Log.d(TAG, "getGroupSmsMsgId = " + id);

        return id;
    }

    /**
     * Stores the highest group SMS id sent, sorting newMsg in place; an empty list leaves the
     * cursor unchanged.
     */
    private void updateGroupSmsMsgId(ArrayList<SANewMsgItem> newMsg) {
        if (newMsg == null || newMsg.size() == 0) {
            Log.d(TAG, "updateGroupSmsMsgId ignore updateDate, item size is 0");
            return;
        }
        SharedPreferences recvPref = mContext.getApplicationContext().getSharedPreferences(
                ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        Collections.sort(newMsg, sMsgIdComparatorDESC);
        long id = newMsg.get(0).mMsgId;

        Log.d(TAG, "updateGroupSmsMsgId updateId id = " + id);

        SharedPreferences.Editor editor = recvPref.edit();
        editor.putLong("group_sms_id", id);
        editor.commit();

        return;
    }

    /**
     * Sorts new items by descending mMsgId so index 0 holds the newest; Long.compare avoids the
     * overflow a subtraction could cause.
     */
    private static Comparator<SANewMsgItem> sMsgIdComparatorDESC = new Comparator<SANewMsgItem>() {

        @Override
        public int compare(SANewMsgItem lhs, SANewMsgItem rhs) {
            return Long.compare(rhs.mMsgId, lhs.mMsgId);
        }
    };

    /**
     * Same descending order for SAMsgItem lists, used by getLastMsgId.
     */
    private static Comparator<SAMsgItem> sMsgItemIdComparatorDESC = new Comparator<SAMsgItem>() {

        @Override
        public int compare(SAMsgItem lhs, SAMsgItem rhs) {
            return Long.compare(rhs.mMsgId, lhs.mMsgId);
        }
    };
}
