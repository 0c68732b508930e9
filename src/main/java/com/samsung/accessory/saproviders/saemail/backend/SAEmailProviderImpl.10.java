package com.samsung.accessory.saproviders.saemail.backend;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.setting.SAEmailAccountInfoXml;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SASocket;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class SAEmailProviderImpl extends SAAgentV2 {

    private static String TAG = SAEmailProviderImpl.class.getSimpleName();

    private static HashMap<Integer, SAEmailProviderImpl.SANotiProviderConnection> mConnectionsMap;
    private static HashMap<Long, SAEmailRetryDataStructure> mRetryItems = new HashMap<>();

    private static Context sContext;

    private String mLostDescription = null;
    /**
     * -1 means no connection loss has been recorded.
     */
    private long mLostTime = -1;

    private AttDownTimer mAttDownTimer;
    private TimerTask mAttDownDelayTask;

    private static String mConnectedPeerId = "0";

    private IUHostManagerInterface mIUHostManager;
    /**
     * Delay in milliseconds added to a stored item's retry time on each resend.
     */
    private static int waitTime = 40000;

    private Handler mMessageHandler;

    private static class GearSupportList {
        public boolean isAckSupport = false;
        public boolean isSyncOffSupport = false;
        public boolean isSupportFullSync = false;

        public String gearName = "";

        public boolean isSyncableIgnoreNotiSetting = false;
        public HashMap<String, Boolean> policySupportList = new HashMap<>();
    }

    private static class AttDownTimer {
        long mMsgId = -1;
        long mAttId = -1;
        Timer mTimer = null;

        /**
         * Each instance owns its own Timer and thread.
         */
        AttDownTimer(long msgId, long attId) {
            mMsgId = msgId;
            mAttId = attId;
            mTimer = new Timer();
        }

        public boolean compare(long msgId, long attId) {
            return mMsgId == msgId && mAttId == attId;
        }

        /**
         * Ids reset to -1 so compare() no longer matches; cancelling the Timer also drops its
         * scheduled task and ends its thread.
         */
        public void cancel() {
            mMsgId = -1;
            mAttId = -1;
            mTimer.cancel();
        }

        public void schedule(TimerTask task, long time) {
            mTimer.schedule(task, time);
        }
    }

    private class SANotiProviderConnection extends SASocket {
        private final static String TAG = "SAEmailProviderConnection";
        private int mConnectionId;

        public SANotiProviderConnection() {
            super(SANotiProviderConnection.class.getName());
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            SAEmailNotiLogs.LogE(TAG, "Connection is not alive ERROR: " + errorString + "  "
                    + error);
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            SAEmailNotiLogs.LogE(TAG, "onServiceConnectionLost  for peer = " +
                    mConnectionId + " error code =" + reason);

            // The loss time is recorded even when the map is null; the description and the removal
            // need the map.
            mLostTime = System.currentTimeMillis();
            if (mConnectionsMap != null) {
                Date date = new Date(mLostTime);
                mLostDescription = new String("Connection ID-" + mConnectionId + "-is removed ");
                mLostDescription = mLostDescription + date.toString();
                mConnectionsMap.remove(mConnectionId);
            }
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            // Bytes are decoded with the platform default charset.
            String message = new String(data);
            SAEmailNotiLogs.LogI(TAG, "This is response received" + message
                    + " _mConnectionId : " + mConnectionId);
            onDataAvailableonChannel(String.valueOf(mConnectionId), channelId, message);
        }

    }

    private class RetrySendingEmailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which matches only an item stored under seqId 0.
            long mRetrySeqId = intent.getLongExtra("seqId", 0);
            /**
             * Resends the stored message under a new seqId while retries remain;
             * otherwise drops it from the pending queue.
             */
            SAEmailNotiLogs.LogD(TAG, "RetrySendingEmailReceiver, get oldSeqId = " + mRetrySeqId);

            // A fresh seqId is taken and the counter advanced on every alarm, even when no stored
            // item matches and nothing is sent.
            long newSeqId = getSeqId();
            increaseSeqId();
            SAEmailNotiLogs.LogD(TAG, "RetrySendingEmailReceiver, get newSeqId = " + newSeqId);

            requestConnect();

            // mRetryItems is shared by every instance, so reads and writes to it synchronize on
            // the map itself.
            synchronized (mRetryItems) {
                SAEmailRetryDataStructure retryObj = mRetryItems.get(mRetrySeqId);

                // The seqId check skips a stored item whose seqId no longer matches the alarm's
                // seqId, so that alarm does nothing.
                if (retryObj != null && mRetrySeqId == retryObj.getSeqId()) {

                    SAEmailNotiLogs.LogD(TAG, "remain retry count = " + retryObj.getRetryCount());

                    if (retryObj.getRetryCount() > 0) {

                        SAEmailNotiLogs.LogV(TAG, "Retry message seqId : " + retryObj.getSeqId());

                        // The item, its JSON "seqId" field and its map key all move to the new
                        // seqId together, so the next alarm, looked up by the new seqId, finds the
                        // item.
                        retryObj.setSeqId(newSeqId);
                        String messageToSend = retryObj.getJsonString();

                        try {
                            JSONObject messageJson = new JSONObject(messageToSend);
                            messageJson.put("seqId", newSeqId);

                            messageToSend = messageJson.toString();
                            retryObj.setJsonString(messageToSend);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        write(mConnectedPeerId, messageToSend);

                        mRetryItems.remove(mRetrySeqId);
                        mRetryItems.put(newSeqId, retryObj);

                        // Each retry pushes the next alarm 40 s (waitTime = 40000 ms) past the
                        // previous target, e.g. 40000 becomes 80000.
                        retryObj.setTimerToRetryAt(retryObj.getTimerToRetryAt() + waitTime);
                        retryObj.startAlarmService();

                        // The count drops only after a send, so an item stored with count 2 is
                        // resent twice and removed on the third alarm.
                        retryObj.setRetryCount(retryObj.getRetryCount() - 1);

                        updateRetryCountForPendingQueue(mRetrySeqId, newSeqId, retryObj.getRetryCount());
                    } else {
                        deleteFromPendingQueueTable(mRetrySeqId);
                        mRetryItems.remove(mRetrySeqId);
                    }
                }
            }
        }
    }

    private static class PackageStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Installing or removing any package makes the email type be checked again.
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)
                    || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                SAEmailNotiLogs.LogD(TAG, "check email package status by action " + action);
                SAEmailConfig.updateEmailType(context, true);
            }
        }
    }

    private class LocalBinder extends Binder {
        public SAEmailProviderImpl getService() {
            return (SAEmailProviderImpl) SAEmailProviderImpl.this;

        }
    }

    public interface RequestFindPeerAgentsListener {
        public void onRequest(int id);
    }

    private class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            SAEmailNotiLogs.LogD(TAG, "NotificationReceiver ACTION :" + action);
            // Every action is ignored on non-Samsung devices.
            if (!SAEmailConfig.isSamsungDevice) {
                Log.d(TAG, "This is not samsung device. Cannot support Emailprovider");
                return;
            }

            SAEmailNotiLogs.LogD(TAG, "received action " + action);
            if ("com.samsung.android.hostmanager.DEVICEINFO_CONNECTED".equals(action)) {
                SAEmailNotiLogs.LogD(TAG, "EMAIL HOSTMANGER_CONNECTED");

                SAEmailNotiLogs.LogD(TAG, intent.getStringExtra("modelNumber") + ", "
                        + intent.getStringExtra("swVersion") + ", "
                        + intent.getStringExtra("devicePlatform"));

                SAEmailAccountInfoXml accountInfoXml = SAEmailAccountInfoXml.getAccountInfoXml(sContext);
                // A connection is requested only when at least one account is stored.
                if (accountInfoXml != null && accountInfoXml.getAccountInfoList().size() > 0) {
                    requestConnect();
                }
            } else if ("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE".equals(action)) {
                SAEmailConfig.setWearOn(intent.getIntExtra("value", 0));
                SAEmailNotiLogs.LogD(TAG, "GEAR_WEAR_ONOFF_SETTING_UPDATE :: " + intent.getIntExtra("value", 0) + SAEmailConfig.isWearOn);

                if (cannotSyncDueToGearWearOff()) {
                    return;
                }

                // With full sync, a sync is requested only if an alert is pending and accounts
                // exist; otherwise alerted and cleared items are sent.
                if (isSupportFullSync()) {
                    if (isAlerted()) {
                        SAEmailNotiLogs.LogD(TAG, "there is alert item during ACTIVE! so, SYNC NOTI");
                        if (getAccountInfoList().size() > 0) {
                            requestLatestTimeStamp(-1, false, false);
                        }
                    }
                } else {
                    sendAlertedClearedDbItems();
                }
            } else if ("android.accessory.device.action.DETACHED".equals(action)) {
                SAEmailNotiLogs.LogD(TAG, "EMAIL HOSTMANGER_DISCONNECTED");
                if (mIUHostManager != null) {
                    try {
                        // unbindService throws IllegalArgumentException when the connection is not
                        // bound; the handle is cleared either way.
                        sContext.unbindService(mHMServiceConn);
                    } catch (IllegalArgumentException e) {
                        SAEmailNotiLogs.LogE(TAG, "EMAIL HOSTMANGER_DISCONNECTED : " + e.getMessage());
                    }
                }
                mIUHostManager = null;
            } else if ("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM".equals(action)) {
                String packageName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
                // Only alerts from the email package that matches the current email type continue;
                // all others return here.
                if (SAEmailConfig.isNewEmail()) {
                    if ("com.samsung.android.email.sync".equals(packageName)
                            || "com.samsung.android.email.provider".equals(packageName)) {
                        //do nothing
                    } else {
                        return;
                    }
                } else if (!"com.android.email".equals(packageName)) {
                    return;
                }
                SAEmailNotiLogs.LogD(TAG, "ACTION_NEW_EMAIL_COME_IN");
                // The intent is handed to mMessageHandler so the work runs on that handler's
                // thread instead of inside onReceive.
                Message msg = mMessageHandler.obtainMessage(1, intent);
                mMessageHandler.sendMessage(msg);
            } else if ("com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM".equals(action)) {
                Message msg = mMessageHandler.obtainMessage(2, intent);
                mMessageHandler.sendMessage(msg);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                SAEmailNotiLogs.LogD(TAG, "ACTION_SCREEN_OFF");
                if (cannotSyncDueToGearWearOff()) {
                    SAEmailNotiLogs.LogD(TAG, "Blocked by wearing setting");
                    return;
                }

                if (isSupportFullSync()) {
                    // Screen-off work runs off the receiver thread.
                    SAEmailUtils.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            if (isScreenOffButDoNotHaveToSync()) {
                                return;
                            }
                            if (getAccountInfoList().size() > 0) {
                                requestLatestTimeStamp(-1, true, false);
                            }
                        }
                    });
                } else {
                    SAEmailUtils.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            sendAlertedClearedDbItems();
                            SAEmailAccountInfoXml.reconcileAccountInfoXml(sContext);
                            SAEmailAccountInfoXml accountInfoXml = new SAEmailAccountInfoXml();
                            // Mail state is sent only when the account file loads or is created,
                            // lists at least one account, and the transport is BT.
                            if (accountInfoXml.loadOrCreateXml(sContext)
                                    && accountInfoXml.getAccountInfoList().size() > 0
                                    && isTransportTypeBT()) {
                                updateStatesAsEmailDB();
                                sendEmailMailStateInd(false);
                            }
                        }
                    });
                }
                SAEmailNotiLogs.LogD(TAG, "ACTION_SCREEN_OFF ends");
            } else if (AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION.equals(action)) {
                SAEmailNotiLogs.LogD(TAG, "LOGIN_ACCOUNTS_CHANGED_ACTION");
                // Accounts are sent on change only for the older email type.
                if (SAEmailConfig.isAfterOOSEmail(sContext)) {
                } else {
                    sendAccountDataIfChanged(true);
                }

            } else if ("com.android.email.intent.action.REPLY_BACKGROUND_SENT".equals(action)
                    || "com.samsung.android.email.intent.action.REPLY_BACKGROUND_SENT".equals(action)) {
                sendReplySentResponse(intent);
            } else if ("com.android.email.intent.action.SEND_BACKGROUND_SENT".equals(action)
                    || "com.samsung.android.email.intent.action.SEND_BACKGROUND_SENT".equals(action)) {
                sendSentResponse(intent);
            } else if ("com.samsung.android.email.intent.action.NOTIFY_DOWNLOAD_ATTACHMENT_SUCCESS".equals(action)) {
                long messageId = intent.getLongExtra("MESSAGE_ITEM_ID", -1);
                boolean isAttachmentType = intent.getBooleanExtra("MESSAGE_SHOW_IMAGE", false);
                // MESSAGE_SHOW_IMAGE selects the inline image reply; otherwise the attachment
                // reply is sent.
                if (isAttachmentType) {
                    sendInlineImageDownloadRes(messageId);
                } else {
                    sendAttachmentDownloadRes(intent);
                }
            } else if ("com.samsung.android.email.intent.action.NOTIFY_DOWNLOAD_ATTACHMENT_FAILED".equals(action)) {
                final long messageId = intent.getLongExtra("MESSAGE_ITEM_ID", -1);
                final long attachmentId = intent.getLongExtra("ATTACHMENT_ITEM_ID", -1);

                // Only a pending timer for the same message and attachment is cancelled; a timer
                // for another pair keeps running after its reference here is replaced.
                if (mAttDownTimer != null && mAttDownTimer.compare(messageId, attachmentId)) {
                    mAttDownTimer.cancel();
                }
                mAttDownTimer = new AttDownTimer(messageId, attachmentId);
                mAttDownDelayTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The fields are cleared before the failure is sent, so a later event
                        // starts a new timer.
                        mAttDownDelayTask = null;
                        mAttDownTimer = null;
                        SAEmailNotiLogs.LogD(TAG, "attDownTimer Expired");
                        sendAttachmentRes(attachmentId, messageId, "", false);
                    }
                };
                // The failure is reported 3 s later; another failure for the same pair within that
                // time restarts the 3 s wait.
                mAttDownTimer.schedule(mAttDownDelayTask, 3 * 1000);
            } else if ("com.samsung.android.email.intent.action.ACTION_ACCESSORY_REMOTE_WIPE".equals(action)) {
                sendRemoteWipeMessage();
            } else if ("com.samsung.android.email.intent.action.ACTION_ACCOUNT_SYNC_ON_OFF_CHANGED".equals(action)) {
                int accountId = intent.getIntExtra("accountId", -1);
                int syncOnOff = intent.getIntExtra("sync_on_off", -1);
                // -1 is the default when an extra is absent, so a missing account or state ends
                // handling here.
                if (accountId == -1 || syncOnOff == -1) {
                    return;
                }

                // Any state other than 1 is handled as sync off.
                if (syncOnOff == 1) {
                    sendMessagesForSyncOn(accountId);
                } else {
                    sendSyncOffMessage(accountId, "email-sync-off-req");
                }
            }
        }
    }
}
