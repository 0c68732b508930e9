/*
 * Relays phone calendar changes, alerts and week-start/timezone settings to a connected accessory
 * peer over an SAAgentV2 socket, and answers that peer's requests. Broadcast intents enter through
 * onStartCommand and are handled one at a time on a background HandlerThread, which turns them
 * into JSON messages for send(String, int, int). That method either writes to the socket and arms
 * a retry message keyed by message type, or parks the text in mSendMessages and starts peer
 * discovery; sendMsgRetry flushes the parked texts once a socket exists. Incoming socket data is
 * routed by substring to response builders, and ack messages cancel the matching retry.
 * mStopRunnable on mRetryHandler releases the agent after an idle period, and most send paths
 * restart that timer.
 */
package com.samsung.accessory.saproviders.sacalendar;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;
import androidx.core.app.ActivityCompat;

import com.samsung.accessory.saproviders.sacalendar.db.DBUtils;
import com.samsung.accessory.saproviders.sacalendar.db.DifferenceChecker;
import com.samsung.accessory.saproviders.sacalendar.db.EventContentProviderRepository;
import com.samsung.accessory.saproviders.sacalendar.db.SQLiteManager;
import com.samsung.accessory.saproviders.sacalendar.message.AlertActionReq;
import com.samsung.accessory.saproviders.sacalendar.message.ChangeReq;
import com.samsung.accessory.saproviders.sacalendar.message.CommonRsp;
import com.samsung.accessory.saproviders.sacalendar.message.DateChangedReq;
import com.samsung.accessory.saproviders.sacalendar.message.GearChangeReq;
import com.samsung.accessory.saproviders.sacalendar.message.IntentReq;
import com.samsung.accessory.saproviders.sacalendar.message.ListWithOptionReq;
import com.samsung.accessory.saproviders.sacalendar.message.SendMessage;
import com.samsung.accessory.saproviders.sacalendar.message.SequenceRsp;
import com.samsung.accessory.saproviders.sacalendar.message.StartDayOfWeekInd;
import com.samsung.accessory.saproviders.sacalendar.message.StartDayOfWeekRsp;
import com.samsung.accessory.saproviders.sacalendar.message.TimezoneInd;
import com.samsung.accessory.saproviders.sacalendar.message.TimezoneRsp;
import com.samsung.accessory.saproviders.sacalendar.model.ReceivedEventModel;
import com.samsung.accessory.saproviders.sacalendar.utils.CalendarPrefsUtils;
import com.samsung.accessory.saproviders.sacalendar.utils.CommonUtils;
import com.samsung.accessory.saproviders.sacalendar.utils.GearInfo;
import com.samsung.accessory.saproviders.sacalendar.utils.Log;
import com.samsung.accessory.saproviders.sacalendar.utils.SAHostManager;
import com.samsung.accessory.saproviders.sacalendar.utils.SAPrefsUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SAHostManager is created with this instance as its ConnectionCompleteListener, so completed() is
 * the callback that runs once bindServices in onCreate finishes.
 */
public class SACalendarProviderImpl extends SAAgentV2 implements SAHostManager.ConnectionCompleteListener {
    private static final String TAG = "SACalendarProviderImpl";
    private static final boolean DEBUG = false;

    /**
     * Stop-timer delay used after a socket is lost, shorter than the normal 60 s idle delay.
     */
    private static final int RETRY_SERVICE_DELAY = 15000;
    /**
     * How long a sent message waits for its ack before mRetryHandler receives the retry message
     * built in send(String, int, int).
     */
    private static final int RETRY_SERVICE_ACK_DELAY = 5000;
    /**
     * Idle period after which mStopRunnable flushes changes and releases the agent; most send
     * paths restart it.
     */
    private static final int STOP_SELF_SERVICE_DELAY = 60000;
    /**
     * Used as the delay before message 1 is posted to mRetryHandler after a failed connection
     * attempt.
     */
    private static final int STOP_SERVICE_DELAY = 1000;
    /**
     * Delay before message 2 is posted to mRetryHandler when no accessory device is connected
     * during discovery.
     */
    private static final int FIND_PEER_DELAY = 3000;
    /**
     * All outbound data is written on this channel, and onReceive ignores data arriving on any
     * other channel.
     */
    private static final int CALENDAR_DATA_CHANNEL_ID = 101;
    private static final Class<SACalendarProviderConnection> SASOCKET_CLASS = SACalendarProviderConnection.class;

    /**
     * Socket id of the most recent connection; send(String, int, int) uses it to find the socket
     * in mConnectionsMap.
     */
    private int mPeerId;

    private final IBinder mBinder = new LocalBinder();
    private final SACalendarRetryHandler mRetryHandler = new SACalendarRetryHandler(this);
    /**
     * Live sockets keyed by the id assigned in onServiceConnectionResponse. Entries are removed on
     * connection loss and in closeConnection.
     */
    private final HashMap<Integer, SACalendarProviderConnection> mConnectionsMap = new HashMap<Integer, SACalendarProviderConnection>();
    /**
     * Outbound JSON waiting for a connection, keyed by message type, so a later message of the
     * same type replaces an earlier unsent one.
     */
    private final SparseArrayCompat<String> mSendMessages = new SparseArrayCompat<>();

    private Context mContext;

    private SAHostManager mHostManager;
    private GearInfo mGearInfo;
    /**
     * Counts successful list-with-option replies since the last change request; at 3 the initial
     * sync is complete. It defaults to 99 when nothing is stored, so waitForDataSyncComplete does
     * not sleep in that case.
     */
    private int mListWithOptionRspCount;

    private SAPeerAgent mPeerAgent = null;
    /**
     * Set after an action-update ack is sent, so repeated NEED_UPDATE intents are ignored until
     * processSendAlert clears it.
     */
    private boolean mSkipResponse = false;

    private final static int DELAY_HANDLE_INTENT = 1000;
    /**
     * Static, so duplicate-alert suppression in receivedIntentQuickly keeps its state across agent
     * instances.
     */
    private static long sPrevEventId = 0;
    private static long sPrevTimeInMillis = 0;

    /**
     * True only while ServiceHandler is inside onHandleIntent; mStopRunnable checks it so the
     * agent is not released in the middle of handling an intent.
     */
    private AtomicBoolean mIsThreadRunning = new AtomicBoolean(false);
    private ServiceHandler mServiceHandler;
    private Looper mServiceLooper;

    /**
     * Runs on mRetryHandler when the idle timer fires. It first writes pending calendar
     * differences to the sync database, then releases the agent only if no intent is being
     * processed.
     */
    private final Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "stopSelf service");
            try {
                updateDBChanges();
                if (!mIsThreadRunning.get()) {
                    releaseAgent();
                }
            } catch (Exception e) {
                Log.d(TAG, "Exception on mStopRunnable : " + e.getMessage());
            }
        }
    };

    /**
     * Stays -1 until loadPreferences fills it from the calendar preference or the locale.
     */
    private int mFirstDayOfWeek = -1;
    private int mRetryCount = 0;
    /**
     * Connection state as set by this class: -1 when idle or given up, 1 while discovery runs or
     * will be retried, 2 after a Bluetooth peer is asked for a connection, 3 when a connection is
     * requested or a retry is pending, 4 once a socket is open or data has arrived.
     */
    private int mConnectionStatus = -1;

    /**
     * Runs onCreate directly from the constructor. Any exception is only printed, so a failed
     * setup can leave mServiceHandler or mGearInfo null.
     */
    public SACalendarProviderImpl(Context context) {
        super("CalendarProviderImplService", context, SASOCKET_CLASS);
        try {
            mContext = context;
            onCreate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the peer reported sync support. If DifferenceChecker has no recorded
     * change yet, changes are computed from the calendar first, so updateDBChanges always writes a
     * current diff.
     */
    private void updateDBChanges() {
        if (mGearInfo != null && mGearInfo.isSupportSync()) {
            if (!DifferenceChecker.getInstance().isChanged()) {
                DifferenceChecker.getInstance().updateChanges(mContext);
            }
            DifferenceChecker.getInstance().updateDBChanges(mContext, mGearInfo);
        }
    }

    /**
     * Tears down sockets, the host manager binding and the worker looper in onDestroy before the
     * SDK releases the agent.
     */
    @Override
    public void releaseAgent() {
        Log.d(TAG, "releaseAgent()");
        onDestroy();
        super.releaseAgent();
    }

    private class LocalBinder extends Binder {
        public SACalendarProviderImpl getService() {
            return SACalendarProviderImpl.this;
        }
    }

    void setSkipResponse(boolean skipResponse) {
        mSkipResponse = skipResponse;
    }

    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Order matters: the host manager binding is started first because its completion drives
     * completed(). The sync database and preferences must be ready before GearInfo and the worker
     * thread are used. The idle timer is armed last, so an agent that never gets work releases
     * itself after 60 s.
     */
    public void onCreate() {
        Log.i(TAG, "onCreate of Provider Service");
        mHostManager = new SAHostManager(this.mContext, this);
        mHostManager.bindServices();

        SQLiteManager.getInstance().connect(mContext);
        loadPreferences();
        mGearInfo = new GearInfo(mContext);

        HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);

        runStopHandler(60000);
    }

    /**
     * Reads the sync counter and the week start. For example, if the calendar preference holds 2
     * it is used; if it is missing, or the Samsung feature check fails, the locale's first day of
     * week is used instead.
     */
    private void loadPreferences() {
        mListWithOptionRspCount = SAPrefsUtils.getSharedPreference(mContext,
                "ListWithOptionCount", 99);
        if (CommonUtils.supportSamsungFeature()) {
            mFirstDayOfWeek = CalendarPrefsUtils.getPreference(mContext,
                    "preferences_week_start_day", -1);
        }
        if (mFirstDayOfWeek == -1) {
            mFirstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        }
        Log.d(TAG, "first day of week : " + mFirstDayOfWeek);
    }

    /**
     * Closes sockets before dropping the host manager. removeCallbacksAndMessages(null) clears
     * every pending retry and the stop runnable, so nothing fires after teardown; quitting the
     * looper ends the worker thread.
     */
    public void onDestroy() {
        closeConnection();
        if (mHostManager != null) {
            mHostManager.disConnect();
            mHostManager = null;
        }
        mRetryHandler.removeCallbacksAndMessages(null);
        Log.d(TAG, "onDestroy");
        if (mServiceLooper != null) {
            mServiceLooper.quit();
        }
    }

    /**
     * A null intent is ignored. The intent is posted to the background looper so slow work,
     * including the sync sleep, never runs on the caller's thread; ServiceHandler does not read
     * arg1.
     */
    public void onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return;
        }
        try {
            // If onCreate failed, mServiceHandler is null and the resulting exception is only
            // logged.
            Message msg = mServiceHandler.obtainMessage();
            msg.arg1 = startId;
            msg.obj = intent;
            mServiceHandler.sendMessage(msg);
        } catch (Exception e) {
            Log.d(TAG, "Exception on onStartCommand : " + e.getMessage());
        }
    }

    /**
     * Handles queued intents one at a time on the background looper. The flag is cleared in
     * finally, so an exception in onHandleIntent cannot leave mStopRunnable permanently blocked.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                mIsThreadRunning.set(true);
                Intent intent = (Intent) msg.obj;
                onHandleIntent(intent);
            } catch (Exception e) {
                Log.d(TAG, "Exception onHandleIntent : " + e.getMessage());
            } finally {
                mIsThreadRunning.set(false);
            }
        }
    }

    /**
     * Actions are matched case-insensitively, and unknown actions are ignored. Provider, timezone
     * and share changes are handled only when the GearInfo sequence is 0 or more;
     * initializeSyncPreferences sets it to 0 when the peer starts a sync.
     */
    private void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "[new] onHandleIntent : " + action);

        if (Intent.ACTION_PROVIDER_CHANGED.equalsIgnoreCase(action) ||
                Intent.ACTION_TIMEZONE_CHANGED.equalsIgnoreCase(action) ||
                "com.samsung.android.calendar.EVENT_CONTENT_URI_CHANGED".equalsIgnoreCase(action)) {
            if (mGearInfo.getSequence() >= 0) {
                processProviderChanged();
            } else {
                Log.d(TAG, "gearInfo sequence : " + mGearInfo.getSequence());
            }
        } else if (Intent.ACTION_LOCALE_CHANGED.equalsIgnoreCase(action)) {
            processLocaleChanged();
        } else if ("com.android.calendar.SEND_ALERTINFO_ACTION".equalsIgnoreCase(action)) {
            // Drops a repeated alert broadcast for the same event that arrives less than
            // DELAY_HANDLE_INTENT after the last accepted one.
            if (receivedIntentQuickly(intent)) {
                Log.d(TAG, "No need to handle the received message quickly, action = " + action);
                return;
            }
            processSendAlert(intent);
        } else if ("com.android.calendar.NEED_UPDATE_ACTION".equalsIgnoreCase(action)) {
            processAlertAck();
        } else if ("com.sec.android.intent.CHANGE_SHARE".equalsIgnoreCase(action)) {
            if (mGearInfo.getSequence() >= 0) {
                processPreferenceChanged(intent);
            } else {
                Log.d(TAG, "gearInfo sequence : " + mGearInfo.getSequence());
            }
        }
    }

    /**
     * Returns true only for the same event id within 1000 ms of the last accepted intent. Example:
     * event 42 accepted at t=5000 and seen again at t=5600 returns true; at t=6100, or with event
     * 43, it returns false and becomes the new reference. A suppressed duplicate does not move the
     * reference time.
     */
    private boolean receivedIntentQuickly(Intent intent) {
        long eventId = intent.getLongExtra("eventid", 0);
        boolean ret = ((System.currentTimeMillis() - sPrevTimeInMillis) < DELAY_HANDLE_INTENT)
                && (sPrevEventId == eventId);
        if (!ret) {
            sPrevEventId = eventId;
            sPrevTimeInMillis = System.currentTimeMillis();
        }
        return ret;
    }

    /**
     * Cancels the idle timer so the agent stays up while the update is built. A null update
     * message means there is nothing to send, and stopService then re-arms the timer only if there
     * is no connection.
     */
    private void processProviderChanged() {
        cancelStopHandler();
        waitForDataSyncComplete();
        SendMessage msg = DBUtils.getUpdateIndMessage(mContext, mGearInfo);
        if (msg != null) {
            send(msg, 6);
        } else {
            stopService();
        }
    }

    /**
     * A week-start value stored in the calendar preferences overrides the locale default. The
     * result is cached in mFirstDayOfWeek and always sent as type 7, whether or not it changed.
     */
    private void processLocaleChanged() {
        int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        if (CommonUtils.supportSamsungFeature()) {
            int weekStartDay = CalendarPrefsUtils.getPreference(mContext,
                    "preferences_week_start_day", -1);
            if (weekStartDay != -1) {
                firstDayOfWeek = weekStartDay;
            }
        }
        mFirstDayOfWeek = firstDayOfWeek;
        waitForDataSyncComplete();
        SendMessage weekStartMsg = new StartDayOfWeekInd(Integer.toString(firstDayOfWeek));
        send(weekStartMsg, 7);
    }

    /**
     * Clears the skip flag so the next NEED_UPDATE intent is answered. Only event alerts are
     * forwarded, as type 5; other alerts produce no message.
     */
    private void processSendAlert(Intent intent) {
        cancelStopHandler();
        setSkipResponse(false);
        long eventId = intent.getLongExtra("eventid", 0);
        int notificationID = intent.getIntExtra("notificationid", 0);
        boolean isEventAlert = intent.getBooleanExtra("isEventAlert", true);
        Log.i(TAG, "Event notification received: EventID" + eventId +
                " isEventAlert " + isEventAlert + " notificationID " + notificationID);
        if (isEventAlert) {
            SendMessage message = DBUtils.getActionIndMessage(mContext, eventId, notificationID,
                    mGearInfo);
            if (message != null) {
                send(message, 5);
            }
        }
    }

    /**
     * Only the first NEED_UPDATE after an alert is answered with a type 4 ack; later ones are
     * skipped while mSkipResponse is true. Message 3 is posted to mRetryHandler with a 1 s delay.
     */
    private void processAlertAck() {
        cancelStopHandler();
        if (mSkipResponse == true) {
            Log.d(TAG, "skip MSG_ACTION_UPDATE_SET");
        } else {
            mRetryHandler.sendEmptyMessageDelayed(3, 1000);
            setSkipResponse(true);
            CommonRsp updateRsp = new CommonRsp("calendar-actionupdate-ind",
                    "success", 100);
            send(updateRsp, 4);
        }
    }

    /**
     * Routes on the changed key. Week start is sent as type 7 and the timezone keys as type 8; any
     * other key results in a full update as type 6.
     */
    private void processPreferenceChanged(Intent intent) {
        cancelStopHandler();
        String key = intent.getStringExtra("key");
        if ("preferences_week_start_day".equalsIgnoreCase(key)) {
            String weekStartString = intent.getStringExtra("value");
            // A missing or non-numeric value throws here, and the exception is caught and logged
            // by ServiceHandler. A value of -1 means the locale's first day of week is used.
            int weekStart = Integer.valueOf(weekStartString);
            if (weekStart == -1) {
                weekStart = Calendar.getInstance().getFirstDayOfWeek();
            }
            mFirstDayOfWeek = weekStart;
            // Update start day of the week if changed
            waitForDataSyncComplete();
            StartDayOfWeekInd weekStartMsg = new StartDayOfWeekInd(Integer.toString(weekStart));
            send(weekStartMsg, 7);
        } else if ("preferences_home_tz_enabled".equalsIgnoreCase(key)
                || "preferences_home_tz".equalsIgnoreCase(key)
                || "preferences_today_tz".equalsIgnoreCase(key)) {
                    waitForDataSyncComplete();
                    TimezoneInd tzMsg = new TimezoneInd(mContext);
                    send(tzMsg, 8);
                    Log.d(TAG, "Calendar Lock Timezone setting is changed");
        } else {
            waitForDataSyncComplete();
            SendMessage updateMsg = DBUtils.getUpdateIndMessage(mContext, mGearInfo);
            if (updateMsg != null) {
                send(updateMsg, 6);
            } else {
                stopService();
            }
        }
    }

    /**
     * Arms the idle timer only when no connection exists. With a connection, the timer is left to
     * the send and receive paths.
     */
    private void stopService() {
        if (mConnectionStatus == -1) {
            Log.d(TAG, "No service connection, stop " + mConnectionStatus);
            runStopHandler(STOP_SELF_SERVICE_DELAY);
        }
    }

    /**
     * Removing the runnable before posting keeps at most one pending stop, and each call restarts
     * the countdown from now.
     */
    private void runStopHandler(int delay) {
        mRetryHandler.removeCallbacks(mStopRunnable);
        mRetryHandler.postDelayed(mStopRunnable, delay);
        Log.i(TAG, "Service will stop after. Delay : " + delay);
    }

    private void cancelStopHandler() {
        mRetryHandler.removeCallbacks(mStopRunnable);
    }

    /**
     * Blocks the calling thread until roughly three list replies would have had time to complete.
     * For example, a count of 1 sleeps (3-1)*1000 = 2000 ms; a count of 3 or more, including the
     * default 99, does not sleep. An interrupt only cuts the wait short.
     */
    private void waitForDataSyncComplete() {
        if (mListWithOptionRspCount < 3) {
            Log.d(TAG, "Need to wait for sync. mListWithOptionRspCount : " + mListWithOptionRspCount);
            try {
                Thread.sleep((3 - mListWithOptionRspCount) * 1000L);
            } catch (InterruptedException e) {
                Log.e(TAG, e.getMessage());
                Log.e(TAG, "Sleep InterruptedException");
            }
        }
    }

    private void initializeSyncDB() {
        Log.d(TAG, "initializeSyncDB");
        // Resets the local sync database so the new sync starts without earlier state.
        SQLiteManager.getInstance().connectAndReset(mContext);
    }

    /**
     * A start time of Long.MAX_VALUE and an end time of 0 make the first list request set both
     * bounds, because sendEventListWithOptionResponse only ever widens them. Sequence 0 lets the
     * intent paths gated on a non-negative sequence run again.
     */
    private void initializeSyncPreferences() {
        Log.d(TAG, "initializeSyncPreferences");
        mListWithOptionRspCount = 0;
        SAPrefsUtils.setSharedPreference(mContext, "ListWithOptionCount", 0);
        mGearInfo.setStartTime(Long.MAX_VALUE);
        mGearInfo.setEndTime(0);
        mGearInfo.setSequence(0);
    }

    /**
     * After a full sync or an update ack, recorded differences and modification rows are dropped,
     * so the next diff starts from the state the peer now has.
     */
    private void syncCompleted() {
        if (mGearInfo.isSupportSync()) {
            DifferenceChecker.getInstance().clearChanges();
            SQLiteManager.getInstance().connect(mContext);
            SQLiteManager.getInstance().deleteAllModificationData();
        }
    }

    /**
     * An end time of 0 means no list window has been received since the last reset, so the request
     * fails. Otherwise success is sent first, the window is replaced outright (not widened), and
     * an update for the new window follows on the same socket.
     */
    private void sendDateChangedResponse(String receivedMsg, int socketId) {
        try {
            if (mGearInfo.getEndTime() == 0) {
                sendErrorMsg("calendar-datechanged-rsp", socketId);
                return;
            }

            DateChangedReq recvReq = null;

            try {
                recvReq = new DateChangedReq();
                recvReq.fromJSON(receivedMsg);
            } catch (JSONException je) {
                Log.e(TAG, je.getMessage());
                sendErrorMsg("calendar-datechanged-rsp", socketId);
                return;
            }

            CommonRsp dateChangedRsp = new CommonRsp("calendar-datechanged-rsp",
                    "success", 0);
            sendMessage(dateChangedRsp, socketId);

            mGearInfo.setStartTime(recvReq.getStartTime());
            mGearInfo.setEndTime(recvReq.getEndTime());

            SendMessage updateMsg = DBUtils.getUpdateIndMessage(mContext, mGearInfo);
            if (updateMsg != null) {
                sendMessage(updateMsg, socketId);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Replies with the current sequence. The stored week-start default is mFirstDayOfWeek, so a
     * missing value never triggers the extra reply. If the peer last received a different week
     * start, the current one is sent too.
     */
    private void sendSequenceResponse(int socketId) {
        SequenceRsp sequenceRsp = new SequenceRsp(mGearInfo.getSequence());
        sendMessage(sequenceRsp, socketId);

        int firstDayOfWeekInGear = SAPrefsUtils.getSharedPreference(mContext,
                "preferences_week_start_day_in_gear", mFirstDayOfWeek);
        if (mFirstDayOfWeek != firstDayOfWeekInGear) {
            sendFirstDayOfWeekUpdateResponse(socketId);
        }
    }

    /**
     * Handles one of the peer's list requests. The stored window is widened to cover it: stored
     * 100..200 with a request of 50..150 becomes 50..200. The reply itself only covers the
     * requested range.
     */
    private void sendEventListWithOptionResponse(String receivedMsg, int socketId) {
        try {
            int eventCnt;
            int alldayEventCnt;

            ListWithOptionReq recvReq = null;
            try {
                recvReq = new ListWithOptionReq();
                recvReq.fromJSON(receivedMsg);
            } catch (JSONException je) {
                Log.e(TAG, je.getMessage());
                sendErrorMsg("calendar-listwithoption-rsp", socketId);
            }
            eventCnt = recvReq.getMaxEventCnt();
            alldayEventCnt = recvReq.getMaxAlldayEventCnt();
            // Rejects a non-positive maximum, or an all-day maximum larger than the total, without
            // sending any reply.
            if (eventCnt <= 0 || eventCnt < alldayEventCnt) {
                Log.d(TAG, "Event Count Error : " + eventCnt + ", " + alldayEventCnt);
                return;
            }
            mGearInfo.setMaxEventCount(eventCnt);
            mGearInfo.setMaxAllDayEventCount(alldayEventCnt);

            mGearInfo.setSupportReminder(recvReq.getReminder());

            long startAllTime = recvReq.getStartTime();
            if (mGearInfo.getStartTime() > startAllTime) {
                mGearInfo.setStartTime(startAllTime);
            }
            long endAllTime = recvReq.getEndTime();
            if (mGearInfo.getEndTime() < endAllTime) {
                mGearInfo.setEndTime(endAllTime);
            }

            SendMessage sendReq = DBUtils.getListWithOptionRspMessage(mContext, startAllTime,
                    endAllTime, mGearInfo);

            // The count grows only when the socket write succeeds. It is persisted only when it
            // reaches 3, which also clears the change records through syncCompleted.
            if (sendMessage(sendReq, socketId)) {
                mListWithOptionRspCount++;
                if (mListWithOptionRspCount == 3) {
                    Log.e(TAG, "All data sync is completed.");
                    SAPrefsUtils.setSharedPreference(mContext,
                            "ListWithOptionCount", mListWithOptionRspCount);
                    syncCompleted();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Starts a fresh sync from the peer: pending outbound messages and the type 6, 7 and 8 retries
     * are dropped, and the database and window are reset before success is reported. If the JSON
     * cannot be parsed, the previous sync-support flag is kept and the reset still happens.
     */
    private void sendChangeResponse(String recvData, int socketId) {
        mSendMessages.clear();
        ChangeReq recvReq = new ChangeReq();
        try {
            recvReq.fromJSON(recvData);
            mGearInfo.setSupportSync(recvReq.isSupportSync());
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        mListWithOptionRspCount = 0;
        mRetryHandler.removeMessages(7);
        mRetryHandler.removeMessages(6);
        mRetryHandler.removeMessages(8);

        initializeSyncDB();
        initializeSyncPreferences();
        CommonRsp rspMsg = new CommonRsp("calendar-change-rsp",
                "success", 0);
        sendMessage(rspMsg, socketId);
    }

    /**
     * Acknowledges first, then forwards the peer's action on an alert as a broadcast. Any action
     * text containing "dis" sets snoozeAll in the alert intent.
     */
    private void sendEventActionResponse(String receivedMsg, int socketId) {
        AlertActionReq recvReq = new AlertActionReq();
        try {
            recvReq.fromJSON(receivedMsg);
        } catch (JSONException je) {
            Log.e(TAG, je.getMessage());
            sendErrorMsg("calendar-action-rsp", socketId);
            return;
        }
        CommonRsp rspMsg = new CommonRsp("calendar-action-rsp",
                "success", 0);
        sendMessage(rspMsg, socketId);

        long eventId = recvReq.getEventId();
        int notifyId = recvReq.getNotifyId();
        boolean isEventAlert = recvReq.isEvent();
        boolean snoozeAll = false;
        if (recvReq.getMessageAction().contains("dis")) {
            snoozeAll = true;
        }
        Intent intent = CommonUtils.getAlertIntent(mContext, eventId, notifyId, isEventAlert,
                snoozeAll);
        BroadcastHelper.sendBroadcast(mContext, intent);
    }

    /**
     * Records the week start sent to the peer so sendSequenceResponse can tell later whether it
     * needs resending.
     */
    private void sendFirstDayOfWeekUpdateResponse(int socketId) {
        StartDayOfWeekRsp rspMsg = new StartDayOfWeekRsp(Integer.toString(mFirstDayOfWeek));
        sendMessage(rspMsg, socketId);
        SAPrefsUtils.setSharedPreference(mContext, "preferences_week_start_day_in_gear",
                mFirstDayOfWeek);
    }

    private void sendHomeTimezoneUpdateResponse(int socketId) {
        TimezoneRsp rspMsg = new TimezoneRsp(mContext);
        sendMessage(rspMsg, socketId);
    }

    /**
     * Acknowledges the peer's edited events, then writes them into the phone calendar through
     * applyToCalendarDB.
     */
    private void sendGearChangeResponse(String receiveMsg, int socketId) {
        GearChangeReq recvReq = new GearChangeReq();
        try {
            recvReq.fromJSON(receiveMsg);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            sendErrorMsg("calendar-gearchange-rsp", socketId);
            return;
        }
        CommonRsp rspMsg = new CommonRsp("calendar-gearchange-rsp",
                "success", 0);
        sendMessage(rspMsg, socketId);
        applyToCalendarDB(recvReq.getEvents());
    }

    /**
     * Same flow as sendGearChangeResponse; only the response message type differs.
     */
    private void sendReconnectGearChangeResponse(String receiveMsg, int socketId) {
        GearChangeReq recvReq = new GearChangeReq();
        try {
            recvReq.fromJSON(receiveMsg);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            sendErrorMsg("calendar-reconnect-gearchange-rsp", socketId);
            return;
        }
        CommonRsp rspMsg = new CommonRsp("calendar-reconnect-gearchange-rsp",
                "success", 0);
        sendMessage(rspMsg, socketId);
        applyToCalendarDB(recvReq.getEvents());
    }

    /**
     * Without READ_CALENDAR nothing is applied, although the peer has already been told success.
     * Otherwise the pending update retry is cancelled and current differences are flushed before
     * the write, so the peer's own edits are not mistaken for new phone-side changes. Ids removed
     * from the calendar are deleted from the sync database, and a fresh update is then sent.
     */
    private void applyToCalendarDB(List<ReceivedEventModel> eventLists) {
        int checkPermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR);
        if (checkPermission != PackageManager.PERMISSION_GRANTED){
            Log.d(TAG, "Calendar Read Permission is not granted");
            return;
        }
        mRetryHandler.removeMessages(6);
        updateDBChanges();
        List<Long> removedIds = new EventContentProviderRepository(mContext)
                .applyToCalendarDB(eventLists);

        if (!removedIds.isEmpty()) {
            SQLiteManager.getInstance().connect(mContext);
            SQLiteManager.getInstance().deleteEvents(removedIds);
        }
        processProviderChanged();
    }

    private void sendIntentResponse(String receiveMsg, int socketId) {
        IntentReq recvReq = new IntentReq();
        try {
            recvReq.fromJSON(receiveMsg);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            sendErrorMsg("calendar-intent-rsp", socketId);
            return;
        }
        CommonRsp rspMsg = new CommonRsp("calendar-intent-rsp",
                "success", 0);
        sendMessage(rspMsg, socketId);
        CommonUtils.showEvent(mContext, recvReq.getEventId(), recvReq.getStartTime(),
                recvReq.getEndTime());
    }

    /**
     * Serializes and forwards; a null message, a null JSON object or a JSON error sends nothing.
     */
    private void send(SendMessage msg, int type) {
        if (msg != null) {
            try {
                JSONObject jsonObject = msg.toJSON();
                if (jsonObject != null) {
                    send(jsonObject.toString(), type, 0);
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Synchronized with closeConnection and the socket write, so one thread at a time uses the
     * connection map. When the socket write succeeds, an older retry of the same type is replaced
     * by one fired after RETRY_SERVICE_ACK_DELAY unless the matching ack arrives. When the write
     * fails, the text is parked and discovery starts. If the host manager is unbound, the text is
     * only parked, for completed() to flush later.
     */
    synchronized void send(String sendMsg, int type, int ifClause) {
        Log.i(TAG, "JSON Message to send");
        if (TextUtils.isEmpty(sendMsg)) {
            Log.i(TAG, "Message is empty.");
            return;
        }
        
        if ((mHostManager != null) && mHostManager.isHostManagerConnected()) {
            if (mHostManager.isGearDeviceConnected()) {
                // Alert (5) and action-update (4) messages are dropped, not queued, while calendar
                // notifications are disabled.
                if (((type == 5) || (type == 4))
                        && !mHostManager.isCalendarNotificationEnabled()) {
                    Log.d(TAG, "Calendar Notification does not enabled");
                    runStopHandler(STOP_SELF_SERVICE_DELAY);
                    return;
                }
                if (sendMessage(sendMsg, mPeerId)) { // connected Case
                    mRetryHandler.removeMessages(type);
                    Message retryMsg = new Message();
                    retryMsg.what = type;
                    retryMsg.obj = sendMsg;
                    retryMsg.arg1 = ifClause;
                    mRetryHandler.sendMessageDelayed(retryMsg, RETRY_SERVICE_ACK_DELAY);
                    runStopHandler(STOP_SELF_SERVICE_DELAY);
                } else { // not connected Case
                    Log.i(TAG, "Message is added to sendMessage list. and find Peer");
                    mSendMessages.put(type, sendMsg);
                    findPeer();
                }
            } else {
                Log.d(TAG, "Not bt connection");
                runStopHandler(STOP_SELF_SERVICE_DELAY);
                return;
            }
        } else {
            Log.i(TAG, "Message is added to sendMessage list.");
            mSendMessages.put(type, sendMsg);
            return;
        }
    }

    /**
     * Sends a failure CommonRsp of the given type to the requesting socket.
     */
    private void sendErrorMsg(String msgType, int socketId) {
        CommonRsp errorRsp = new CommonRsp(msgType, "failure", 0);
         sendMessage(errorRsp, socketId);
    }

    /**
     * Starts discovery only when no socket exists and no discovery or connection is already under
     * way (status below 1). It returns true only when discovery was started.
     */
    private boolean findPeer() {
        if (mConnectionsMap.isEmpty()) {
            if (mConnectionStatus < 1) {
                mConnectionStatus = 1;
                findPeerAgents();
                return true;
            } else {
                Log.d(TAG, "already try to find peer , mConnectionStatus = " + mConnectionStatus);
                return false;
            }
        } else {
            Log.e(TAG, "ERROR !!  Already connected ");
            return false;
        }
    }

    /**
     * Package-level entry point to findPeerAgents for callers outside this class.
     */
    void callFindPeerAgents() {
        findPeerAgents();
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        Log.i(TAG, "onServiceConnectionRequested : " + peerAgent +
                " mConnectionStatus" + mConnectionStatus);
        cancelStopHandler();
        mConnectionStatus = 3;
        super.acceptServiceConnectionRequest(peerAgent);
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        Log.d(TAG, "onFindPeerAgentResponse : " + result);
        if (result == PEER_AGENT_FOUND) {
            Log.i(TAG, "SAPeerAgent found");
            mRetryCount = 0;
            mConnectionStatus = -1;
            if (peerAgents != null) {
                for (SAPeerAgent peerAgent : peerAgents) {
                    // transport type 2 is Bluetooth
                    if (peerAgent.getAccessory().getTransportType() == 2) {
                        Log.d(TAG, "SAPeerAgent is connected by BT.");
                        mConnectionStatus = 2;
                        requestServiceConnection(peerAgent);
                        mPeerAgent = peerAgent;
                        break;
                    }
                }
            }
        } else if (result == FINDPEER_DEVICE_NOT_CONNECTED) {
            mPeerAgent = null;
            mRetryCount++;
            if (mRetryCount < 3) {
                Log.i(TAG, "Peer Agents are not found, retry = " + mRetryCount);
                mConnectionStatus = 1;
                mRetryHandler.sendEmptyMessageDelayed(2,
                        FIND_PEER_DELAY);
            } else {
                Log.i(TAG, "Peer Agents are not found, no accessory device connected.");
                mConnectionStatus = -1;
                mRetryCount = 0;
                removeNotificationMessageFromQueue();
            }
        } else {
            Log.d(TAG, "No Peer Agent Found, Reason: " + result);
            mConnectionStatus = -1;
            mRetryCount = 0;
            removeNotificationMessageFromQueue();
        }
    }

    /**
     * Each entry is removed from the queue before sending, and send may park it again if the
     * socket write fails. Types outside 4..8 are discarded, and notification types are discarded
     * while notifications are disabled.
     */
    private void sendMsgRetry() {
        // iterate over a copy, since entries are removed from the queue while sending
        SparseArrayCompat<String> pending = mSendMessages.clone();
        for (int i = 0; i < pending.size(); i++) {
            String message = pending.valueAt(i);
            int type = pending.keyAt(i);
            mSendMessages.delete(type);

            if (type < 4 || type > 8) {
                continue;
            }
            if (((type == 4) || (type == 5))
                    && !mHostManager.isCalendarNotificationEnabled()) {
                continue;
            }
            Log.d(TAG, "try to send message after connection");
            Log.d(TAG, "type : " + type);
            send(message, type, 0);
        }
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket thisConnection,
            int result) {
        Log.d(TAG, getClass().getSimpleName() + " - onServiceConnectionResponse result = " + result);
    	if(!FileEncryptionUtils.isUserUnlocked(mContext)) {
    	    Log.d(TAG, "onServiceConnectionResponse - directboot : just return. do nothing");
            return;
        }       
        cancelStopHandler();
        // CONNECTION_ALREADY_EXIST is handled as a successful connection too.
        if (result == CONNECTION_SUCCESS || result == CONNECTION_ALREADY_EXIST) {
            mRetryHandler.removeMessages(1);
            if (thisConnection != null) {
                mConnectionStatus = 4;
                mRetryCount = 0;
                SACalendarProviderConnection myConnection = (SACalendarProviderConnection) thisConnection;
                int connectId = (int) (System.currentTimeMillis() & 0xff);
                myConnection.mSocketId = connectId;
                mPeerId = myConnection.mSocketId;
                mConnectionsMap.put(mPeerId, myConnection);
                Log.d(TAG, "getConnectedPeerAgent.AppName = "
                        + (myConnection.getConnectedPeerAgent()).getAppName());
                Log.d(TAG, "mConnectionsMap size = " + mConnectionsMap.size());
                sendMsgRetry();
            }
        } else {
            // On failure, message 1 is posted after STOP_SERVICE_DELAY if no socket exists. The
            // third consecutive failure clears every parked message and arms the idle timer.
            mRetryCount++;
            if (mRetryCount < 3) {
                Log.i(TAG, "onServiceConnectionResponse() Error = " + result + " retry = "
                        + mRetryCount);
                if (mConnectionsMap.isEmpty()) {
                    mRetryHandler.sendEmptyMessageDelayed(1,
                            STOP_SERVICE_DELAY);
                    mConnectionStatus = 3;
                } else {
                    Log.d(TAG, "Connection was already connected, do not try to connect");
                }
            } else {
                Log.i(TAG, "Service is not connected.");
                mConnectionStatus = -1;
                mRetryCount = 0;
                mRetryHandler.removeMessages(0);
                mSendMessages.clear();
                runStopHandler(STOP_SELF_SERVICE_DELAY);
            }
        }
        Log.d(TAG, "mPeerId = " + mPeerId);
    }

    /**
     * Iterates a copy of the keys so entries can be removed from the map inside the loop. The
     * status is reset first so concurrent send paths see no connection.
     */
    private synchronized void closeConnection() {
        Log.d(TAG, "closeConnection called. mConnectionStatus : " + mConnectionStatus);
        mConnectionStatus = -1;
        if (!mConnectionsMap.isEmpty()) {
            List<Integer> connectedList = new ArrayList<Integer>(mConnectionsMap.keySet());

            for (int i = 0; i < connectedList.size(); i++) {
                SACalendarProviderConnection connection = mConnectionsMap.get((connectedList
                        .get(i)));
                connection.close();
                mConnectionsMap.remove((connectedList.get(i)));
            }
        } else {
            Log.d(TAG, "mConnectionsMap is null");
        }
    }

    /**
     * Socket type handed to SAAgentV2 in the constructor. mSocketId is assigned only after the
     * connection succeeds and is the key into mConnectionsMap.
     */
    private class SACalendarProviderConnection extends SASocket {
        private static final String TAG = "ServiceConnection";
        private int mSocketId;

        public SACalendarProviderConnection() {
            super(SACalendarProviderConnection.class.getName());
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            if (channelId == CALENDAR_DATA_CHANNEL_ID) {
                // Decoded with the platform default charset, matching message.getBytes() in
                // sendMessage.
                String recvData = new String(data);
                onDataAvailableOnChannel(mSocketId, recvData);
            }
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            Log.e(TAG, "onError. SocketId : " + mSocketId + " ERROR : " + error
                    + " ErrorString : " + errorString);
        }

        /**
         * Ignored before the user unlocks the device. Otherwise the socket is forgotten and the
         * idle timer is set to 15 s, so the agent stops soon unless new work arrives.
         */
        @Override
        protected void onServiceConnectionLost(int reason) {
            Log.e(TAG, "onServiceConnectionLost. SocketId : " + mSocketId + " ErrorCode : "
                    + reason);
            if(!FileEncryptionUtils.isUserUnlocked(mContext)) {
                Log.d(TAG, "onServiceConnectionLost - directboot : just return. do nothing");
                return;
            } 
            mConnectionsMap.remove(mSocketId);
            mConnectionStatus = -1;
            runStopHandler(RETRY_SERVICE_DELAY);
        }
    }

    /**
     * Any incoming data marks the link as connected and cancels the idle timer; reply paths re-arm
     * it through sendMessage. Tokens are checked with contains against the whole received text, in
     * this order, and the first match wins.
     */
    private void onDataAvailableOnChannel(int uConnectedPeerId, String recvData) {
        String inLog = " This is received data, uConnectedPeerId = " + uConnectedPeerId
                + ", mPeerId = " + mPeerId + "," + recvData;
        mConnectionStatus = 4;
        cancelStopHandler();
        Log.i(TAG, inLog);
        try {
            // Event Action Req for receiving events
            if (recvData.contains("calendar-action-req")) {
                // Action requests are handled only when the Samsung feature check passes;
                // otherwise they get no reply.
                if (CommonUtils.supportSamsungFeature()) {
                    sendEventActionResponse(recvData, uConnectedPeerId);
                }
            } else if (recvData.contains("calendar-change-req")) {
                sendChangeResponse(recvData, uConnectedPeerId);
            } else if (recvData.contains("calendar-listwithoption-req")) {
                sendEventListWithOptionResponse(recvData, uConnectedPeerId);
            } else if (recvData.contains("calendar-firstdayofweek-req")) {
                sendFirstDayOfWeekUpdateResponse(uConnectedPeerId);
            } else if (recvData.contains("calendar-datechanged-req")) {
                sendDateChangedResponse(recvData, uConnectedPeerId);
            } else if (recvData.contains("calendar-sequence-req")) {
                sendSequenceResponse(uConnectedPeerId);
            } else if (recvData.contains("calendar-home-timezone-req")) {
                sendHomeTimezoneUpdateResponse(uConnectedPeerId);
            } else if (recvData.contains("calendar-gearchange-req")) {
                sendGearChangeResponse(recvData, uConnectedPeerId);
            } else if (recvData.contains("calendar-reconnect-gearchange-req")) {
                sendReconnectGearChangeResponse(recvData, uConnectedPeerId);
            } else if (recvData.contains("calendar-intent-req")) {
                sendIntentResponse(recvData, uConnectedPeerId);
            } else if (recvData.contains("calendar-action-ack")) {
                // Each ack cancels the retry of the matching outbound type: 5 alert, 6 update, 4
                // action update, 7 week start, 8 timezone.
                mRetryHandler.removeMessages(5);
            } else if (recvData.contains("calendar-update-ack")) {
                mRetryHandler.removeMessages(6);
                // An update ack also means the peer is current, so recorded changes are cleared.
                syncCompleted();
            } else if (recvData.contains("calendar-actionupdate-ack")) {
                mRetryHandler.removeMessages(4);
            } else if (recvData.contains("calendar-firstdayofweek-ack")) {
                mRetryHandler.removeMessages(7);
            } else if (recvData.contains("calendar-home-timezone-ack")) {
                mRetryHandler.removeMessages(8);
            }
        } catch (NullPointerException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Serialization failure leaves the text null, and it is passed on unchanged.
     */
    private boolean sendMessage(SendMessage msg, int socketId) {
        String message = null;
        if (msg != null) {
            try {
                JSONObject jsonObject = msg.toJSON();
                if (jsonObject != null) {
                    message = jsonObject.toString();
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return sendMessage(message, socketId);
    }

    /**
     * Returns true only when a socket exists for the id and the write did not throw. The idle
     * timer is restarted in every case, sent or not.
     */
    private synchronized boolean sendMessage(String message, int socketId) {
        SACalendarProviderConnection uHandler = mConnectionsMap.get(socketId);
        boolean ret = false;

        if (uHandler != null) {
            try {
                uHandler.send(CALENDAR_DATA_CHANNEL_ID, message.getBytes());
                Log.i(TAG, "Message sent to air, via framework");
                ret = true;
            } catch (IOException e) {
                Log.e(TAG, "Channel IO error while send");
                Log.e(TAG, e.getMessage());
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "IllegalArgumentException, Connection is empty");
            }
        }
        runStopHandler(STOP_SELF_SERVICE_DELAY);
        return ret;
    }

    /**
     * Called when the host manager finishes binding. With a device connected and messages parked,
     * it starts discovery when idle, or flushes directly when a socket is already open. If
     * findPeer refuses because a socket exists, the status is set to 4 and the queue is flushed.
     * When there is nothing to send, or no device or binding, stopService handles the idle
     * timeout.
     */
    @Override
    public void completed(boolean result) {
        if (result && mHostManager.isGearDeviceConnected()) {
            if (mSendMessages.size() != 0) {
                if (mConnectionStatus == -1) {
                    boolean isConnect = findPeer();
                    if (!isConnect && !mConnectionsMap.isEmpty()) {
                        mConnectionStatus = 4;
                        sendMsgRetry();
                    }
                } else if (mConnectionStatus == 4) {
                    sendMsgRetry();
                } else {
                    Log.d(TAG, "Check here mConnectionStatus = " + mConnectionStatus);
                }
            } else {
                stopService();
            }
        } else {
            Log.d(TAG, "Not bt connection, it will be finished");
            removeNotificationMessageFromQueue();
            stopService();
        }
    }

    /**
     * Drops parked action-update (4) and alert (5) messages so they are not delivered late after a
     * later reconnect.
     */
    private void removeNotificationMessageFromQueue() {
        mSendMessages.delete(4);
        mSendMessages.delete(5);
    }

    /**
     * Requests a connection again to the remembered peer, and only when it uses transport type 2;
     * with no remembered peer it only logs.
     */
    void retryRequestService() {
        if (mPeerAgent != null
                && mPeerAgent.getAccessory().getTransportType() == 2) {
            Log.i(TAG, "requestServiceConnection() " + mRetryCount + " " + mPeerAgent);
            requestServiceConnection(mPeerAgent);
        } else {
            if (mPeerAgent == null)
                Log.d(TAG, "mPeerAgent is null");
        }
    }
}
