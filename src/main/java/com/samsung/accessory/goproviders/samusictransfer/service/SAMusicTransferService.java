/*
 * Runs the phone-side agent that sends music tracks and playlists to a connected accessory peer
 * and answers the peer's JSON requests. Start intents, peer messages decoded by SAMessage and
 * file-transfer callbacks from TransferManager all read and write one shared TransferInfo, and its
 * send state decides what TransferUiUpdater shows and which branch each later event takes. Work
 * that needs a connection is queued as ServiceCommand codes before a peer search starts, and the
 * queue is drained on a handler once a service connection succeeds. Failure, cancel, no-space and
 * cooldown paths each set a final send state, update the UI and drop queued commands. A self-stop
 * timer on its own handler thread ends the service once the send state allows it.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.widget.Toast;

import com.samsung.accessory.goproviders.HostManagerConnection;
import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.json.SAMusicTransferAvailableSpaceMessage;
import com.samsung.accessory.goproviders.samusictransfer.json.SAMusicTransferCancelRequestMessage;
import com.samsung.accessory.goproviders.samusictransfer.json.SAMusicTransferCapabilityFeature;
import com.samsung.accessory.goproviders.samusictransfer.json.SAMusicTransferManualStartMessage;
import com.samsung.accessory.goproviders.samusictransfer.json.SAMusicTransferMessage;
import com.samsung.accessory.goproviders.samusictransfer.json.SAMusicTransferPlaylistCheckMessage;
import com.samsung.accessory.goproviders.samusictransfer.json.SAMusicTransferSendRequestMessage;
import com.samsung.accessory.goproviders.samusictransfer.service.connection.SAAgentCallBack;
import com.samsung.accessory.goproviders.samusictransfer.service.connection.SAConnection;
import com.samsung.accessory.goproviders.samusictransfer.service.connection.SAMusicTransferSocket;
import com.samsung.accessory.goproviders.samusictransfer.service.message.SAMessage;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppConstants;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.LaunchUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.MediaDbUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.MessageUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.TipsCardUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.FeatureLogger;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.accessory.goproviders.satransfer.SATransferActivity;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;

/**
 * SAAgent callbacks are forwarded to SAConnection, and the public overrides such as
 * startManualTransfer, cancelSendFiles, checkPlaylists and retrySendFiles are the entry points a
 * client holding the LocalBinder can call. Every handler field below is created during
 * construction, so they all post to the looper of the constructing thread.
 */
public class SAMusicTransferService extends SAAgent implements SAMusicTransferServiceAction, MusicTransfer,
        SAAgentCallBack {
    private static final String TAG = SAMusicTransferService.class.getSimpleName();
    /**
     * The same binder goes to every client and hands back this service instance itself, so it only
     * works for clients in the same process.
     */
    private final IBinder mBinder = new LocalBinder();


    /**
     * Debounce for startAutoTransfer: each call drops pending start messages and re-posts one
     * after 1 s, so a burst of triggers yields a single start message.
     */
    private static final int AUTO_TRANSFER_DELAY_TIME = 1000;
    /**
     * 3 s wait used both before replaying a deferred auto-send request and between dismissing the
     * keyguard and releasing the launch wake lock.
     */
    private static final int AUTO_COMMAND_DELAY_TIME = 3000;
    /**
     * When the timer fires in a send state that must not be stopped, it checks again every minute.
     */
    private static final int SELF_STOP_RETRY_AFTER_SELF_STOP = 1 * 60 * 1000;
    /**
     * First self-stop delay, re-armed by every non-null start intent.
     */
    private static final int SELF_STOP_AFTER_REGISTER_TIMEOUT = 1 * 60 * 1000;
    /**
     * Delay before mRetryHandler retries after an error during auto send.
     */
    private static final long RETRY_DELAY_TIME = 5000L;
    /**
     * Dedicated thread whose looper runs mSelfStopTimer; scheduleSelfStop creates it lazily and
     * cleanHandlers quits it.
     */
    private HandlerThread mSelfStopHandlerThread = null;
    private Handler mSelfStopHandler = null;

    /**
     * Owned by mTransferManager and also handed to TransferUiUpdater, so state written through the
     * manager is what this class, the UI updater and every handler read.
     */
    private TransferManager.TransferInfo mTransferInfo;

    /**
     * Codes queued by dispatchFindPeerAgents and replayed by mServiceCommandHandler after a
     * connection is made. FIND_PEER is never queued and has no case in the handler.
     */
    public interface ServiceCommand {
        int FIND_PEER = 1;
        int SEND_FILE = 2;
        int WRITE_START_IND = 3;
        int WRITE_SETTING_IND = 4;
        int WRITE_PLAYLISTS_CHECK_REQ = 5;
        int WRITE_MANUAL_START_IND = 6;
        int WRITE_AVAILABLE_SPACE = 7;
    }

    /**
     * FIFO of pending commands. It is cleared when a transfer ends through an error, a lost
     * connection, no space or cooldown, so stale commands are not replayed on the next connection.
     * cleanHandlers sets it to null, which is why callers null-check it.
     */
    private Queue<Integer> mCommandQueue;
    /**
     * Set by handleCoolDownProcess; after that, a lost connection is reported with reason
     * "cooldown" and a running transfer ends in state 12 instead of 8.
     */
    private boolean mIsCooldownMode = false;

    private SAConnection mConnection;
    private SAMessage mMessage;
    private TransferManager mTransferManager;
    private TransferUiUpdater mTransferUiUpdater;

    public class LocalBinder extends Binder {
        public SAMusicTransferService getService() {
            return SAMusicTransferService.this;
        }
    }


    /**
     * Registers the agent name and the socket class that SAAgent instantiates for each accepted
     * connection.
     */
    public SAMusicTransferService() {
        super("FTService", SAMusicTransferSocket.class);
    }

    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        iLog.d(TAG, "onCreate - this : " + iLog.info(this));
        iLog.d(TAG, "initCapabilityFeature -  Init device capability feature as Gear");
        // Seeds capability values before the peer has replied; the capability-feature-ind branch
        // later calls the same setter with the peer's own values.
        AppFeatures.setCapabilityFeature(this, 1, 2, 1024, 1);

        // The connection must exist first because the manager, the message layer and the UI
        // updater all take it in their constructors.
        mConnection = new SAConnection(this);
        mConnection.setOnSocketEventListener(mOnConnectionSocketEventListener);

        mTransferManager = new TransferManager(mConnection);
        mTransferManager.setOnFileTransferEventListener(mOnFileTransferEventListener);
        mTransferManager.setOnRequestUiUpdateEventListener(mOnRequestUiUpdateEventListener);
        mTransferManager.setOnBpmMessageListener(mOnMessageBpmListener);
        // Fetched once; the object belongs to the manager, so later reads see the manager's
        // updates.
        mTransferInfo = mTransferManager.getTransferInfo();

        mMessage = new SAMessage(this, mConnection);
        mMessage.setOnHandleMessageListener(mOnHandleMessageListener);

        mTransferUiUpdater = new TransferUiUpdater(this, mTransferInfo, mConnection);
        mCommandQueue = new LinkedList<>();

        // Passing a broadcast permission means only senders holding that permission can deliver
        // this action to the receiver.
        registerReceiver(mPowerSavingModeReceiver,
                new IntentFilter("com.samsung.android.gearoplugin.wearable.upsmode"), "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        // When the stored free space is 0 or 65536, asks the peer for its free space (message kind
        // 10, the same one WRITE_AVAILABLE_SPACE sends); the reply is stored in the
        // available-space-rsp branch.
        final int freeSpace = mTransferInfo.getFreeSpace();
        if (freeSpace == 65536 || freeSpace == 0) sendAvailableSpaceMessage();
    }

    /**
     * Queues any command other than FIND_PEER and then always starts a peer search; queued
     * commands run only after onServiceConnectionResponse reports success or an existing
     * connection. Passing FIND_PEER only searches.
     */
    @Override
    public void dispatchFindPeerAgents(final int serviceCommand) {
        if (serviceCommand != ServiceCommand.FIND_PEER) mCommandQueue.offer(serviceCommand);

        findPeerAgents();
    }

    /**
     * The outcome arrives asynchronously in onServiceConnectionResponse.
     */
    @Override
    public void dispatchRequestServiceConnection(SAPeerAgent peerAgent) {
        requestServiceConnection(peerAgent);
    }


    /**
     * Runs on the self-stop thread. In send states 1, 4 or 5 it resets the send flags with
     * initSendOn and stops the service; in any other state it re-posts itself a minute later, so a
     * transfer in progress keeps the service alive. It does nothing if the handler was never
     * created because the looper was null.
     */
    private final Runnable mSelfStopTimer = new Runnable() {
        @Override
        public void run() {
            final int sendState = mTransferInfo.getSendState();
            iLog.d(TAG, "mSelfStopTimer - stopSelfResult sendState : " + sendState);

            if (mSelfStopHandler != null) {
                if (sendState == 1 || sendState == 4 || sendState == 5) {
                    AppFeatures.initSendOn();
                    SAMusicTransferService.this.stopSelf();
                } else {
                    iLog.d(TAG, "mSelfStopTimer -scheduleSelfStop sendState " + mTransferInfo.getSendState());
                    mSelfStopHandler.postDelayed(mSelfStopTimer, SELF_STOP_RETRY_AFTER_SELF_STOP);
                }
            }
        }
    };

    /**
     * Dispatches on the intent action. A null intent goes straight to SAAgent without arming the
     * self-stop timer. Any other intent, whatever its action, restarts the one-minute self-stop
     * countdown before its branch runs. Every path returns SAAgent's own result.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        iLog.d(TAG, "onStartCommand intent :" + iLog.info(intent));
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        final String action = intent.getAction();
        iLog.d(TAG, "onStartCommand action :" + action);

        scheduleSelfStop(SELF_STOP_AFTER_REGISTER_TIMEOUT);

        // Registration needs no work here; its only effect is the timer armed above, so the agent
        // stops a minute later unless a transfer keeps the send state busy.
        if ("com.samsung.accessory.action.REGISTER_AGENT".equals(action)) {
            iLog.i(TAG, "action : REGISTER_AGENT");
        } else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
            // A finished media scan may have added tracks, so with auto mode on a debounced auto
            // start (kind 8) is requested.
            Context context = getApplicationContext();
            boolean autoOn = AppFeatures.isAutoOn(context);
            if (autoOn) startAutoTransfer(8);
            TipsCardUtils.checkTipsCardConditionChangeCount(context);
        } else if ("com.samsung.accessory.goproviders.samusictransfer.service.action_change_auto_enabled"
                .equals(action)) {
            iLog.i(TAG, "action : ACTION_CHANGE_AUTO_ENABLED");
            // The peer is told about the change first (kind 7, the same as WRITE_SETTING_IND),
            // whichever way the setting went.
            mMessage.sendMusicTransferMessage(new SAMessage.MessageBundle.Builder(7).build());

            // Turning auto mode off cancels only a transfer that auto send started. Turning it on
            // shows a toast with the storage limit when no native music player is found, then
            // requests a debounced auto start.
            if (!AppFeatures.isAutoOn(this)) {
                if (AppFeatures.isAutoSendOn()) {
                    iLog.i(TAG, "action :cancel auto transfer");
                    if (mTransferInfo.isTransferWorking()) cancelSendFiles();
                    AppFeatures.setAutoSendOn(false);
                }
            } else {
                iLog.i(TAG, "action :performAutoTransfer");
                Context context = getApplicationContext();
                if (!MusicContents.isNativeMusicPlayerExist(context)) {
                    Toast.makeText(
                            context,
                            getResources().getString(R.string.auto_save_explanation,
                                    AppFeatures.getAutoSendStorageLimit(context)),
                            Toast.LENGTH_LONG).show();
                }
                startAutoTransfer(8);
            }
        } else if ("com.samsung.accessory.goproviders.samusictransfer.service.action_send_playlists"
                .equals(action)) {
            iLog.i(TAG, "action : ACTION_TEMP_SEND_PLAYLISTS");
            // Both extras must be present; otherwise the request is only logged. State 11 is set
            // before the check so that a failure during the check is treated as a playlist-phase
            // failure (handleErrorProcess and handleServiceConnectionLost map 9, 10 and 11 to 9).
            final long[] ids = intent.getLongArrayExtra("ids");
            final String[] names = intent.getStringArrayExtra("names");

            if (ids != null && names != null) {
                mTransferManager.setSendState(11);
                sendMusicTransferPlaylistCheckRequest(ids, names);
            } else {
                iLog.d(TAG, "onStartCommand(ACTION_TEMP_SEND_PLAYLISTS) - ids : " + iLog.info(ids)
                        + " ,names : " + iLog.info(names));
            }
        } else if ("com.samsung.accessory.goproviders.samusictransfer.service.action_auto_transfer"
                .equals(action)) {
            iLog.i(TAG, "action : ACTION_AUTO_TRANSFER");

            // Any auto send already running is cancelled and its flag cleared before a fresh start
            // is requested, so the new start is not refused as already sending.
            if (AppFeatures.isAutoSendOn()) {
                iLog.i(TAG, " action : cancelSendFiles");
                cancelSendFiles();
                AppFeatures.setAutoSendOn(false);
            }
            startAutoTransfer(8);
        } else if ("com.samsung.accessory.goproviders.samusictransfer.service.action_cancel_auto_transfer"
                .equals(action)) {
            // Only an auto send is cancelled here; a manual transfer continues.
            if (AppFeatures.isAutoSendOn()) {
                iLog.i(TAG, "action : ACTION_CANCEL_AUTO_TRANSFER");
                if (mTransferInfo.isTransferWorking()) cancelSendFiles();
                AppFeatures.setAutoSendOn(false);
            }
        } else if ("com.samsung.accessory.goproviders.samusictransfer.service.action_show_send_fragment"
                .equals(action)) {
            iLog.i(TAG, "action : ACTION_SHOW_SEND_FRAGMENT");
            LaunchUtils.launchTransferWithSend(getApplicationContext());
        } else if ("com.samsung.accessory.goproviders.samusictransfer.service.action_track_playlist_transfer"
                .equals(action)) {
            // The three arrays together describe a mixed selection: single tracks, default
            // playlists and user playlists.
            final long[] trackIds = intent.getLongArrayExtra("trackIds");
            final long[] defaultPlaylistIds = intent.getLongArrayExtra("defaultPlaylistIds");
            final long[] userPlaylistIds = intent.getLongArrayExtra("userPlaylistIds");

            iLog.d(TAG, "onStartCommand(ACTION_TRACK_PLAYLIST_TRANSFER) - trackIds : "
                    + iLog.info(trackIds) + " , defaultPlaylistIds : " + iLog.info(defaultPlaylistIds)
                    + " , userPlaylistIds : " + iLog.info(userPlaylistIds));

            // User playlist ids are required, along with track ids or default playlist ids. Tracks
            // and default playlists are only stored here; they are merged into a manual transfer
            // after the user playlists pass the duplicate check, in handleDuplicatedPlaylist or
            // the playlist-send-req branch. Playlist names are read from the media database.
            if ((trackIds != null || defaultPlaylistIds != null) && userPlaylistIds != null) {
                mTransferInfo.setTrackIds(trackIds);
                mTransferInfo.setDefaultPlaylistIds(defaultPlaylistIds);
                mTransferInfo.initSendInfo();

                final String[] playlistNames = MediaDbUtils.getPlaylistNamesInArray(getApplicationContext(), userPlaylistIds);

                mTransferManager.setSendState(11);
                sendMusicTransferPlaylistCheckRequest(userPlaylistIds, playlistNames);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Handlers are cleared first, so no delayed retry or command runs against the objects released
     * below. The socket listener is removed before the close, so closing cannot call back into
     * this service through it. WakeLock.release is static and drops whatever lock is still held.
     */
    @Override
    public void onDestroy() {
        iLog.d(TAG, "onDestroy - this : " + iLog.info(this));
        cleanHandlers();

        if (mConnection != null) {
            mConnection.setOnSocketEventListener(null);
            mConnection.closeConnection();
            mConnection = null;
        }

        if (mMessage != null) {
            mMessage = null;
        }

        if (mTransferManager != null) {
            mTransferManager.release();
            mTransferManager = null;
        }

        if (mTransferUiUpdater != null) {
            mTransferUiUpdater.release();
            mTransferUiUpdater = null;
        }

        unregisterReceiver(mPowerSavingModeReceiver);
        WakeLock.release();

        super.onDestroy();
    }

    /**
     * Peer search results are handled by SAConnection; after onDestroy they are ignored.
     */
    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        if (mConnection != null) mConnection.onFindPeerAgentResponse(peerAgent, result);
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        iLog.d(TAG, "onServiceConnectionRequested - peerAgent : " + iLog.info(peerAgent));
        // Logs the request and leaves SAAgent's default handling of the incoming connection
        // unchanged.
        super.onServiceConnectionRequested(peerAgent);
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket saSocket, int result) {
        // Returns early once onDestroy has nulled the connection. SAConnection sees the result
        // before any queued command is scheduled.
        if (mConnection == null) return;

        mConnection.onServiceConnectionResponse(peerAgent, saSocket, result);

        if (result == CONNECTION_SUCCESS || result == CONNECTION_ALREADY_EXIST) {
            // Only these two results drain the command queue, one command per 100 ms, through
            // mServiceCommandHandler. Result 1040 and a process state of 3 skip error handling
            // altogether.
            if (mServiceCommandHandler != null && !mCommandQueue.isEmpty()) {
                iLog.w(TAG, "mServiceCommandHandler : " + iLog.info(mServiceCommandHandler));
                mServiceCommandHandler.sendEmptyMessageDelayed(0, 100L);
            }
        } else if (result != 1040
                && mConnection.getProcessState() != 3) {
            handleErrorProcess(3, result);
        }
    }

    /**
     * Power-saving mode turns auto send off and cancels any running transfer, manual or auto.
     */
    private final BroadcastReceiver mPowerSavingModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            iLog.d(TAG, "mPowerSavingModeReceiver - action : " + action);

            if ("com.samsung.android.gearoplugin.wearable.upsmode".equals(action)) {
                if (AppFeatures.isAutoSendOn()) AppFeatures.setAutoSendOn(false);
                if (mTransferInfo.isTransferWorking()) cancelSendFiles();
            }
        }
    };

    /**
     * Shared failure path for socket errors, rejected connections and failed file transfers. Any
     * running transfer is cancelled first. If auto mode and auto send are both on and the stored
     * retry count is below 5, a retry is posted 5 s later and nothing is reported. Otherwise the
     * peer gets a kind-1 message with the reason and counts, a final state is set and shown,
     * progress polling stops, the queue is dropped, and a deferred auto command may be replayed.
     */
    private void handleErrorProcess(final int error, final int errorCode) {
        final boolean isTransferWorking = mTransferInfo.isTransferWorking();
        iLog.e(TAG, "handleErrorProcess - isTransferWorking :" + isTransferWorking);

        if (isTransferWorking) mTransferManager.cancelTransfer(true);

        if (AppFeatures.isAutoOn(this) && AppFeatures.isAutoSendOn() &&
                mTransferInfo.getRetryCount() < 5) {
            if (mRetryHandler != null) mRetryHandler.sendEmptyMessageDelayed(0, RETRY_DELAY_TIME);
        } else {
            // Example: a file transfer failing with error code 7 arrives as error 4, so the reason
            // reads "sending-error[4,7]".
            mMessage.sendMusicTransferMessage(new SAMessage.MessageBundle.Builder(1)
                    .setReason("sending-error[" + error + "," + errorCode + "]")
                    .setReasons(getSuccessFailCount())
                    .build());

            final int sendState = mTransferInfo.getSendState();
            // A transfer that was running ends in state 5 under auto send and 8 otherwise. The
            // notification uses the same choice only when the total count is above zero; with
            // nothing counted it always shows 8.
            if (isTransferWorking) {
                if (AppFeatures.isAutoOn(this) && AppFeatures.isAutoSendOn()) {
                    mTransferManager.setSendState(5);
                } else {
                    mTransferManager.setSendState(8);
                }
                mTransferUiUpdater.update(mTransferInfo.getSendState(), true, false);

                if (mTransferInfo.getSendTotalCount() > 0) {
                    if (AppFeatures.isAutoOn(this) && AppFeatures.isAutoSendOn()) {
                        mTransferUiUpdater.update(5, false, true);
                    } else {
                        mTransferUiUpdater.update(8, false, true);
                    }
                } else {
                    mTransferUiUpdater.update(8, false, true);
                }
            } else if (sendState == 8) {
                // No transfer was running: state 8 is set again and shown in both dialog and
                // notification. A failure during playlist checking (states 9, 10 or 11) becomes 9,
                // and any other state becomes 5 with a dialog-only update.
                mTransferManager.setSendState(8);
                mTransferUiUpdater.update(mTransferInfo.getSendState(), true, true);
            } else {
                if (sendState == 11
                        || sendState == 10
                        || sendState == 9) {
                    mTransferManager.setSendState(9);
                    mTransferUiUpdater.update(mTransferInfo.getSendState(), true, true);
                } else {
                    mTransferManager.setSendState(5);
                    mTransferUiUpdater.update(mTransferInfo.getSendState(), true, false);
                }
            }
            mTransferUiUpdater.stopProgressUpdate();
            if (mCommandQueue != null) mCommandQueue.clear();
            handleAutoSendCommand();
        }
    }

    /**
     * Reports the lost link to the peer with reason "cooldown[1,3]" or "sending-error[1,3]" and
     * the success/fail counts, then moves to a final state and drops queued commands. Unlike
     * handleErrorProcess, it never schedules a retry.
     */
    private void handleServiceConnectionLost() {
        final boolean isTransferWorking = mTransferInfo.isTransferWorking();
        final int sendState = mTransferInfo.getSendState();
        final String reason = mIsCooldownMode
                ? "cooldown" : "sending-error";
        iLog.e(TAG, "handleServiceConnectionLost - isTransferWorking :" + isTransferWorking
                + " getSendFilesState " + sendState);

        mMessage.sendMusicTransferMessage(new SAMessage.MessageBundle.Builder(1)
                .setReason(reason + "[1,3]").setReasons(getSuccessFailCount())
                .build());

        boolean isDialogUpdate = true;
        if (isTransferWorking) {
            mTransferManager.cancelTransfer(true);
            // Example: after the peer asked for cooldown, a running transfer is cancelled and left
            // in 12; otherwise it is left in 8.
            final int transferState = mIsCooldownMode ? 12 : 8;
            mTransferManager.setSendState(transferState);
        } else {
            // With no transfer running, states 1 and 5 are kept and both the dialog and
            // notification updates are suppressed, playlist states 9, 10 and 11 collapse to 9, and
            // every other state becomes 5.
            switch (sendState) {
                case 1:
                case 5:
                    isDialogUpdate = false;
                    break;
                case 11:
                case 10:
                case 9:
                    mTransferManager.setSendState(9);
                    break;
                default:
                    mTransferManager.setSendState(5);
                    break;
            }
        }
        mTransferUiUpdater.update(mTransferInfo.getSendState(), isDialogUpdate, isDialogUpdate);
        mTransferUiUpdater.stopProgressUpdate();
        if (mCommandQueue != null) mCommandQueue.clear();
    }

    /**
     * Returns {sent, failed} as strings; for example, a total of 10 with 3 failures gives {"7",
     * "3"}.
     */
    private String[] getSuccessFailCount() {
        return new String[]{String.valueOf(mTransferInfo.getSendTotalCount()
                - mTransferInfo.getFailedFileCount()),
                String.valueOf(mTransferInfo.getFailedFileCount())};
    }

    /**
     * Walks the chosen playlists one at a time through the peer's duplicate check. A null argument
     * means the previous playlist was accepted, so the next one is checked (kind 4) or, past the
     * last, the start message is built. The peer's reply comes back through the playlist-check-rsp
     * branch, and the user's answer to a duplicate comes through checkPlaylists, both of which
     * call this method again.
     */
    private void handleDuplicatedPlaylist(AppConstants.Playlist duplicatedPlaylist) {
        final int position = mTransferInfo.getLastSendingPlaylistPosition();
        iLog.d(TAG, "handleDuplicatedPlaylists - lastSendingPlaylistPosition : " + position);

        // A duplicate reported by the peer parks the flow in state 10 until checkPlaylists
        // delivers the user's answer.
        if (duplicatedPlaylist != null) {
            mTransferManager.setSendState(10);
            mTransferUiUpdater.update(mTransferInfo.getSendState(), true, true);
        } else {
            // Example: with 3 playlists and position 1, position becomes 2 and playlist 2 is
            // checked; at position 2, 3 is not below 3, so the start message is built instead.
            if (position + 1 < mTransferInfo.getPlaylistIds().length) {
                mTransferInfo.setLastSendingPlaylistPosition(position + 1);

                ArrayList<AppConstants.Playlist> playLists = new ArrayList<>();
                AppConstants.Playlist playlist = new AppConstants.Playlist(
                        mTransferInfo.getPlaylistIds()[position + 1],
                        mTransferInfo.getPlaylistNames()[position + 1]
                );
                playLists.add(playlist);

                mMessage.sendMusicTransferMessage(new SAMessage.MessageBundle.Builder(4)
                        .setReason("musictransfer-playlist-check-req")
                        .setPlaylists(playLists)
                        .build());
            } else {
                final long[] ids = mTransferInfo.getPlaylistIds();
                final String[] names = mTransferInfo.getPlaylistNames();
                ArrayList<AppConstants.Playlist> messagePlaylists = new ArrayList<>();

                // ids and names are parallel arrays read at the same index, so names must be at
                // least as long as ids.
                for (int i = 0; i < ids.length; i++) {
                    final long id = ids[i];
                    final String name = names[i];
                    // -1 marks a playlist the user chose not to replace
                    if (id != -1L) {
                        AppConstants.Playlist list = new AppConstants.Playlist(name,
                                mMessage.makeTransferPlaylistTracks(id, false));
                        // Playlists that yield no tracks are left out of the start message.
                        if (list.marTrack.size() > 0) messagePlaylists.add(list);
                    }
                }

                if (messagePlaylists.size() > 0) {
                    mMessage.sendMusicTransferMessage(new SAMessage.MessageBundle.Builder(3)
                            .setReason("musictransfer-playlist-start-ind")
                            .setPlaylists(messagePlaylists)
                            .build());
                } else {
                    // No playlist produced tracks. A playlists-only transfer (type 1) reports that
                    // nothing can be sent; any other type still sends its single tracks and
                    // default playlists, with duplicate checking, when they resolve to at least
                    // one track.
                    if (mTransferInfo.getTransferType() == 1) {
                        mTransferUiUpdater.sendLocalBroadCast(new Intent(
                                "com.samsung.accessory.goproviders.samusictransfer.action_cant_file_send"));
                    } else {
                        ArrayList<AppConstants.Track> mergeList = TransferUtils.getTrackListFromTrackPlaylist(
                                getApplicationContext(), mTransferInfo.getTrackIds(),
                                mTransferInfo.getDefaultPlaylistIds());

                        if (mergeList.size() > 0) {
                            ArrayList<AppConstants.SendTrack> sendTrackList = TransferUtils.getSendTrackList(mergeList);
                            startManualTransfer(mergeList, sendTrackList, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * The manager handles its own no-space state first; the peer then gets reason "no-space" with
     * the counts, and the UI shows the resulting state in both dialog and notification.
     */
    private void handleNoSpaceProcess() {
        mTransferManager.handleNoSpaceProcess();
        mMessage.sendMusicTransferMessage(new SAMessage.MessageBundle.Builder(1)
                .setReason("no-space").setReasons(getSuccessFailCount()).build());

        mTransferUiUpdater.showToast(true, getResources().getString(R.string.cant_transfer_tracks));
        mTransferUiUpdater.update(mTransferInfo.getSendState(), true, true);
        mTransferUiUpdater.stopProgressUpdate();
        if (mCommandQueue != null) mCommandQueue.clear();

        handleAutoSendCommand();
    }

    /**
     * Entered when the peer asks for cooldown. A running transfer is only cancelled here, with no
     * state set in this method. When nothing is running, the notification is set to 8 and the
     * dialog to 12 directly.
     */
    private void handleCoolDownProcess() {
        mIsCooldownMode = true;

        final boolean isTransferWorking = mTransferInfo.isTransferWorking();
        iLog.e(TAG, "handleCoolDownProcess - isTransferWorking :" + isTransferWorking
                + " getSendFilesState " + mTransferInfo.getSendState());

        if (isTransferWorking) {
            mTransferManager.cancelTransfer(true);
        } else {
            mTransferUiUpdater.update(8, false, true);
            mTransferUiUpdater.update(12, true, false);
        }

        mTransferUiUpdater.stopProgressUpdate();
        if (mCommandQueue != null) mCommandQueue.clear();
    }

    /**
     * Stores the playlists in the manager so that handleDuplicatedPlaylist can index them. When a
     * socket and a peer are already known, the check starts at once; otherwise a peer search
     * starts, with arguments 2 and 5 passed unchanged to SAConnection.findPeerAgent.
     */
    private void sendMusicTransferPlaylistCheckRequest(long[] playlistIds, String[] playlistNames) {
        mTransferManager.initPlaylistInfo(playlistIds, playlistNames);

        if (mConnection.getSocket() != null && mConnection.getPeerAgent() != null) {
            handleDuplicatedPlaylist(null);
        } else {
            iLog.d(TAG, "sendMessagePlaylistCheckRequest - mSAMTSocket : "
                    + iLog.info(mConnection.getSocket()));
            mConnection.findPeerAgent(2, 5);
        }
    }

    /**
     * Replays an auto-send request that arrived during a manual transfer. It runs only when such a
     * request was recorded and auto transfer is currently allowed, and then
     * mAutoSendCommandHandler fires 3 s later.
     */
    private void handleAutoSendCommand() {
        if (mAutoSendCommandHandler != null && mTransferInfo.getHasAutoCommand()
                && AppFeatures.isAutoTransferEnabledState(this, mConnection)) {
            mAutoSendCommandHandler.sendEmptyMessageDelayed(0, AUTO_COMMAND_DELAY_TIME);
        }
    }

    /**
     * The message code becomes the kind sent by mStartAutoTransferHandler (8 or 9). Example: a
     * media scan at 0 s and a setting change at 0.5 s produce one kind-8 message near 1.5 s.
     */
    private void startAutoTransfer(final int message) {
        if (mStartAutoTransferHandler != null) {
            mStartAutoTransferHandler.removeCallbacksAndMessages(null);
            mStartAutoTransferHandler.sendEmptyMessageDelayed(message, AUTO_TRANSFER_DELAY_TIME);
        }
    }

    /**
     * Two-phase entry. With checkDuplication, the track list goes to the peer as kind 2 and
     * nothing is sent yet; the reply reaches the manual-start-rsp branch, which calls back here
     * with checkDuplication false, either directly or after the duplicate dialog. Without it, the
     * tracks' file names become the paths that are sent.
     */
    @Override
    public void startManualTransfer(final List<AppConstants.Track> tracks,
            ArrayList<AppConstants.SendTrack> sendTracks, final boolean checkDuplication) {
        iLog.d(TAG, "startManualTransfer - checkDuplication : " + checkDuplication);

        if (mTransferManager != null) {
            mTransferManager.startManualTransfer(tracks, sendTracks, checkDuplication);
        }

        if (checkDuplication) {
            mMessage.sendMusicTransferMessage(new SAMessage.MessageBundle.Builder(2)
                    .setTracks(tracks).build());
        } else {
            final int count = tracks.size();
            iLog.d(TAG, "startManualTransfer - trackCount : " + count);

            // Zero tracks: type 0 reports that nothing can be sent, and type 2 does so only when
            // it also has no playlist track paths. Both return without sending; other types
            // continue with an empty path list.
            if (count == 0) {
                iLog.d(TAG, "startManualTransfer - No files to send when user select cancel");
                switch (mTransferInfo.getTransferType()) {
                    case 0:
                        mTransferUiUpdater.sendLocalBroadCast(new Intent(
                                "com.samsung.accessory.goproviders.samusictransfer.action_cant_file_send"));
                        return;
                    case 2:
                        if (mTransferInfo.getUserPlaylistTrackListPaths().length == 0) {
                            mTransferUiUpdater.sendLocalBroadCast(new Intent(
                                    "com.samsung.accessory.goproviders.samusictransfer.action_cant_file_send"));
                        }
                        return;
                }
            }

            final List<String> paths = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                AppConstants.Track track = tracks.get(i);
                paths.add(track.mFilename);
            }

            String[] filesPaths = new String[paths.size()];
            paths.toArray(filesPaths);

            // Type 2 sends the chosen tracks and the playlist tracks together, so the total count
            // is reset to the merged array's length before sending.
            if (mTransferInfo.getTransferType() == 2) {
                final String[] playlistTrackPaths = mTransferInfo.getUserPlaylistTrackListPaths();
                final String[] mergeArrays = TransferUtils.mergeArrays(filesPaths, playlistTrackPaths);

                mTransferInfo.setSendTotalCount(mergeArrays.length);

                TransferUtils.mergeSendTracks(mTransferInfo.getSendTracks());
                sendFiles(mergeArrays);
            } else {
                sendFiles(filesPaths);
            }
        }
    }

    /**
     * Answer from the duplicate-track dialog. Replacing removes every remaining duplicate when
     * applyAll is set, or just the current one otherwise. Sending starts once the answer applies
     * to all duplicates or none are left; otherwise the dialog is requested again for the next
     * one.
     */
    @Override
    public void startManualTransfer(boolean applyAll, boolean isReplace) {
        if (isReplace) {
            if (applyAll) {
                mTransferManager.removeRemainDuplicateFiles();
            } else {
                mTransferManager.removeDuplicateFile();
            }
        }

        // Example: with three duplicates answered one at a time, the first two answers reopen the
        // dialog and the third finds none left and starts the transfer.
        if (applyAll || !mTransferInfo.hasNextDuplicateFiles()) {
            mTransferManager.startManualTransfer();
            startManualTransfer(mTransferInfo.getManualSendFiles(), null, false);
        } else {
            mTransferUiUpdater.sendLocalBroadCast(new Intent(
                    "com.samsung.accessory.goproviders.samusictransfer.action_duplicate_track_dialog"));
        }
    }

    /**
     * Holds a screen-waking wake lock only while the manager's sendFiles call runs, and removes
     * any pending self-stop tick so the timer cannot stop a starting transfer. The retry count is
     * reset because this is a fresh send; retries go through the manager's retrySendFiles instead.
     */
    private void sendFiles(final String[] trackAllFilesPath) {
        WakeLock.acquire(this);
        mTransferUiUpdater.setShowToastEnabled(true);
        if (mSelfStopHandler != null) mSelfStopHandler.removeCallbacks(mSelfStopTimer);
        mTransferManager.setRetryCount(0);
        mTransferManager.sendFiles(trackAllFilesPath);
        WakeLock.release();
    }

    /**
     * Type 0 falls through into the type 3 branch, so both retry through the manager, and type 0
     * also re-enables toasts. Playlist types 1 and 2 restart from the playlist check. Other types
     * do nothing.
     */
    @Override
    public void retrySendFiles() {
        final int transType = mTransferInfo.getTransferType();
        switch (transType) {
            case 0:
                mTransferUiUpdater.setShowToastEnabled(true);
            case 3:
                mTransferManager.retrySendFiles();
                break;
            case 1:
            case 2:
                sendMusicTransferPlaylistCheckRequest(
                        mTransferInfo.getPlaylistIds(), mTransferInfo.getPlaylistNames());
                break;
        }
    }

    /**
     * Unlike retrySendFiles, type 0 restarts from the duplicate step: duplicate state is reset and
     * the stored manual list is resent with or without a check, depending on the peer's
     * capability. Type 3 and unknown types do nothing here.
     */
    @Override
    public void retryInitSendFiles() {
        final int transType = mTransferInfo.getTransferType();
        switch (transType) {
            case 0:
                final ArrayList<AppConstants.Track> manualSendFiles = mTransferInfo.getManualSendFiles();
                iLog.d(TAG, "retryInitSendFiles - mSocket : " + mConnection.getSocket()
                        + " mManualSendFiles " + iLog.info(manualSendFiles));

                setInitializeDuplicate();
                if (manualSendFiles != null) {
                    startManualTransfer(manualSendFiles, null, AppFeatures.isSupportManualDuplicateCheck(this));
                }
                break;
            case 1:
            case 2:
                sendMusicTransferPlaylistCheckRequest(
                        mTransferInfo.getPlaylistIds(), mTransferInfo.getPlaylistNames());
                break;
        }
    }

    /**
     * Replaces the entry with a new SendTrack that keeps title and album id and changes only the
     * status; an index at or past the end is ignored.
     */
    private void setTransferStatus(int index, final String status) {
        ArrayList<AppConstants.SendTrack> tracks = mTransferInfo.getSendTracks();
        if (tracks != null && tracks.size() != 0 && index < tracks.size()) {
            AppConstants.SendTrack track = new AppConstants.SendTrack(tracks.get(index).mTrackTitle,
                    tracks.get(index).mAlbumId, status);
            tracks.set(index, track);
        }
    }

    @Override
    public TransferManager.TransferInfo getTransferInfo() {
        return mTransferInfo;
    }

    /**
     * Ends any running transfer at the user's request and reports "user-cancel" to the peer.
     * Whether or not a transfer was running, the state is set to 5 and the dialog is updated,
     * progress polling stops, and a deferred auto command may be replayed.
     */
    @Override
    public void cancelSendFiles() {
        final boolean isTransferWorking = mTransferInfo.isTransferWorking();
        iLog.d(TAG, "cancelFileTransfer - isTransferWorking :" + isTransferWorking);

        if (isTransferWorking) {
            final int state = mTransferInfo.getSendState();
            // In state 7 the process state becomes 2, which below keeps the command queue from
            // being cleared.
            if (state == 7) {
                mConnection.setProcessState(2);
            }
            mTransferManager.cancelTransfer(false);
            mTransferUiUpdater.update(5, false, true);

            mMessage.sendMusicTransferMessage(new SAMessage.MessageBundle.Builder(1)
                    .setReason("user-cancel").setReasons(getSuccessFailCount())
                    .build());
        }

        mTransferManager.setSendState(5);
        mTransferUiUpdater.update(mTransferInfo.getSendState(), true, false);
        mTransferUiUpdater.stopProgressUpdate();

        if (mCommandQueue != null && mConnection.getProcessState() != 2) {
            mCommandQueue.clear();
        }
        handleAutoSendCommand();
    }

    /**
     * Drops the per-track status list before stopping the service.
     */
    @Override
    public void release() {
        final ArrayList<AppConstants.SendTrack> sendTracks = mTransferInfo.getSendTracks();
        if (sendTracks != null) {
            iLog.d(TAG, "release - mSendTracks : " + sendTracks.size());
            sendTracks.clear();
            mTransferInfo.setSendTracks(null);
        }
        stopSelf();
    }

    @Override
    public void cancelDuplicateCheck() {
        iLog.d(TAG, "cancelDuplicateCheck");
        mTransferManager.cancelDuplicateCheck();
    }

    @Override
    public void setInitializeDuplicate() {
        iLog.d(TAG, "setInitializeDuplicate");
        mTransferManager.setInitializeDuplicate();
    }

    @Override
    public TransferManager getTransferManager() {
        return mTransferManager;
    }

    /**
     * Answer to the duplicate-playlist dialog for the playlist at the last sending position.
     * Declining overwrites its id with -1 in the shared array, so the final start message skips
     * it; either way the check moves on to the next playlist. The position must be a valid index
     * into the playlist ids.
     */
    @Override
    public void checkPlaylists(final boolean isReplace) {
        final int duplicatedPlaylistPosition = mTransferInfo.getLastSendingPlaylistPosition();
        iLog.d(TAG, "checkPlaylists position : " + duplicatedPlaylistPosition
                + ", isReplace : " + isReplace);

        if (!isReplace) {
            mTransferInfo.getPlaylistIds()[duplicatedPlaylistPosition] = -1L;
        }
        handleDuplicatedPlaylist(null);
    }

    /**
     * The null check makes a call after onDestroy a no-op.
     */
    @Override
    public void sendAvailableSpaceMessage() {
        if (mMessage != null) {
            iLog.d(TAG, "sendAvailableSpaceMessage");
            mMessage.sendMusicTransferMessage(new SAMessage.MessageBundle.Builder(10).build());
        }
    }

    /**
     * Drains mCommandQueue one command per tick. After each command it re-arms itself 100 ms
     * later, and when the queue is empty it returns without re-arming, which ends the chain.
     * removeMessages before re-arming keeps at most one tick pending, even when
     * onServiceConnectionResponse posted another.
     */
    private Handler mServiceCommandHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mCommandQueue == null || mCommandQueue.isEmpty()) {
                iLog.w(TAG, "commandQueue is null");
                return;
            }
            Integer command = null;
            try {
                command = mCommandQueue.poll();
            } catch (NoSuchElementException e) {
                iLog.w(TAG, "mCommandQueue NoSuchElementException. no exist command");
            }
            if (command == null) {
                iLog.w(TAG, "command is not exist");
                return;
            }

            String commandMsg = null;
            // The message kinds match the direct sends elsewhere: 8 for start, 2 with the manual
            // files, 7 for the setting and 10 for available space; SEND_FILE calls the manager's
            // sendFiles with null.
            switch (command) {
                case ServiceCommand.SEND_FILE:
                    commandMsg = "SEND_FILE";
                    if (mConnection.getPeerAgent() != null) {
                        iLog.d(TAG, "mServiceCommandHandler SEND_FILE type "
                                + mConnection.getPeerAgent().getAccessory().getTransportType()
                                + " mFindPeerRequestMode " + mConnection.getFindPeerRequestMode()
                                + " mPeerAgent " + iLog.info(mConnection.getPeerAgent()));
                    }
                    mTransferManager.sendFiles(null);
                    break;
                case ServiceCommand.WRITE_START_IND:
                    commandMsg = "WRITE_START_IND";
                    mMessage.sendMusicTransferMessage(new SAMessage.MessageBundle
                            .Builder(8).build());
                    break;
                case ServiceCommand.WRITE_PLAYLISTS_CHECK_REQ:
                    commandMsg = "WRITE_PLAYLISTS_CHECK_REQ";
                    sendMusicTransferPlaylistCheckRequest(mTransferInfo.getPlaylistIds(),
                            mTransferInfo.getPlaylistNames());
                    break;
                case ServiceCommand.WRITE_MANUAL_START_IND:
                    commandMsg = "WRITE_MANUAL_START_IND";
                    mMessage.sendMusicTransferMessage(
                            new SAMessage.MessageBundle.Builder(2)
                                    .setTracks(mTransferInfo.getManualSendFiles()).build());
                    break;
                case ServiceCommand.WRITE_SETTING_IND:
                    commandMsg = "WRITE_SETTING_IND";
                    mMessage.sendMusicTransferMessage(new SAMessage.MessageBundle.Builder(7).build());
                    break;
                case ServiceCommand.WRITE_AVAILABLE_SPACE:
                    commandMsg = "WRITE_AVAILABLE_SPACE";
                    mMessage.sendMusicTransferMessage(new SAMessage.MessageBundle.Builder(10).build());
                    break;
            }
            iLog.d(TAG, "mServiceCommandHandler - command : " + commandMsg);
            mServiceCommandHandler.removeMessages(0);
            mServiceCommandHandler.sendEmptyMessageDelayed(0, 100L);
        }
    };

    /**
     * Fires 5 s after handleErrorProcess. If auto transfer is still allowed, it retries and stores
     * count + 1; otherwise the transfer is cancelled. Example: with no reset in between, errors at
     * counts 0 to 4 each retry, and the error at count 5 takes handleErrorProcess's
     * final-reporting path.
     */
    private Handler mRetryHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (AppFeatures.isAutoTransferEnabledState(SAMusicTransferService.this, mConnection)) {
                final int retryCount = mTransferInfo.getRetryCount();
                iLog.d(TAG, "mRetryHandler - retryCount : " + retryCount);
                retrySendFiles();
                mTransferManager.setRetryCount(retryCount + 1);
            } else {
                iLog.e(TAG, "mRetryHandler - It is not charging or AutoOn");
                cancelSendFiles();
            }
            removeMessages(0);
        }
    };

    /**
     * Replays a deferred auto request as kind 8 once no transfer is running. While a manual
     * transfer is still running, it checks again every 3 s. In every other case the pending flag
     * is cleared, including when auto transfer is no longer allowed.
     */
    private Handler mAutoSendCommandHandler = new Handler() {
        public void handleMessage(Message msg) {
            iLog.d(TAG, "mAutoSendCommandHandler - mHasAutoCommand : "
                    + mTransferInfo.getHasAutoCommand());

            if (!AppFeatures.isAutoTransferEnabledState(SAMusicTransferService.this, mConnection)) {
                mTransferManager.setHasAutoCommand(false);
                removeMessages(0);
                return;
            }

            if (mTransferInfo.getHasAutoCommand()) {
                if (!mTransferInfo.isTransferWorking()) {
                    mMessage.sendMusicTransferMessage(new SAMessage.MessageBundle.
                            Builder(8).build());
                } else {
                    if (mTransferInfo.isManualSendMode()) {
                        removeMessages(0);
                        sendEmptyMessageDelayed(0, AUTO_COMMAND_DELAY_TIME);
                        return;
                    }
                }
            }
            mTransferManager.setHasAutoCommand(false);
            removeMessages(0);
        }
    };

    /**
     * Sends the start kind given by msg.what only when idle and auto transfer is allowed. If a
     * manual transfer is running, the request is remembered as a pending auto command for
     * handleAutoSendCommand to replay.
     */
    private Handler mStartAutoTransferHandler = new Handler() {
        public void handleMessage(final Message msg) {
            if (!mTransferInfo.isTransferWorking()) {
                if (AppFeatures.isAutoTransferEnabledState(SAMusicTransferService.this, mConnection)) {
                    switch (msg.what) {
                        case 8:
                            mMessage.sendMusicTransferMessage(new SAMessage.MessageBundle.Builder(8).build());
                            break;
                        case 9:
                            mMessage.sendMusicTransferMessage(new SAMessage.MessageBundle.Builder(9).build());
                            break;
                    }
                }
            } else {
                if (mTransferInfo.isManualSendMode()) mTransferManager.setHasAutoCommand(true);

                iLog.e(TAG, "start indication is not sendable because "
                        + "of files are sending already or device is not connected yet");
            }
        }
    };

    /**
     * Quits the self-stop looper and nulls each handler and the queue; the null checks elsewhere
     * turn later posts into no-ops.
     */
    private void cleanHandlers() {
        if (mSelfStopHandlerThread != null) {
            mSelfStopHandlerThread.getLooper().quit();
            mSelfStopHandlerThread = null;
        }

        if (mStartAutoTransferHandler != null) {
            mStartAutoTransferHandler.removeCallbacksAndMessages(null);
            mStartAutoTransferHandler = null;
        }

        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
            mRetryHandler = null;
        }

        if (mAutoSendCommandHandler != null) {
            mAutoSendCommandHandler.removeCallbacksAndMessages(null);
            mAutoSendCommandHandler = null;
        }

        if (mServiceCommandHandler != null) {
            mServiceCommandHandler.removeCallbacksAndMessages(null);
            mServiceCommandHandler = null;
        }

        if (mCommandQueue != null) {
            mCommandQueue.clear();
            mCommandQueue = null;
        }
    }

    /**
     * Creates the self-stop thread on first use. Each call replaces any pending tick, so the
     * countdown restarts from timeOut. Nothing is posted before mTransferManager exists or when
     * the looper could not be obtained.
     */
    private void scheduleSelfStop(int timeOut) {
        iLog.d(TAG, "scheduleSelfStop - mSelfStopHandlerThread:" + mSelfStopHandlerThread + ",mSelfStopHandler" + mSelfStopHandler);

        if (mSelfStopHandlerThread == null || mSelfStopHandler == null) {
            mSelfStopHandlerThread = new HandlerThread("THR::MusicTransferHandlerThread");
            mSelfStopHandlerThread.start();
            Looper looper = mSelfStopHandlerThread.getLooper();
            if (looper != null) mSelfStopHandler = new Handler(looper);
        }

        if (mTransferManager != null) {
            final int state = mTransferInfo.getSendState();
            iLog.d(TAG, "stopService - state : " + state);

            if (mSelfStopHandler == null) return;

            iLog.d(TAG, "scheduleSelfStop - start during " + timeOut);
            mSelfStopHandler.removeCallbacks(mSelfStopTimer);
            mSelfStopHandler.postDelayed(mSelfStopTimer, timeOut);
        }
    }

    /**
     * One static lock shared across the process. Each acquire releases the previous lock first, so
     * at most one lock is held at a time.
     */
    private static class WakeLock {
        private static PowerManager.WakeLock sWakeLock;

        static synchronized void acquire(Context context) {
            if (sWakeLock != null) sWakeLock.release();

            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // full wake lock that also turns the screen on
            sWakeLock = powerManager.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, SAMusicTransferService.TAG);
            sWakeLock.acquire();
            iLog.d(SAMusicTransferService.TAG, "wake lock acquire");
        }

        /**
         * Same lock as acquire, but with a 5 s timeout, so it releases itself even if release is
         * never called.
         */
        static synchronized void wakeup(Context context) {
            if (sWakeLock != null) sWakeLock.release();

            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            sWakeLock = powerManager.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, SAMusicTransferService.TAG);
            sWakeLock.acquire(5000L);
            iLog.d(SAMusicTransferService.TAG, "wake lock wakeup");
        }

        static synchronized void release() {
            if (sWakeLock != null) {
                sWakeLock.release();
                sWakeLock = null;
            }
            iLog.d(SAMusicTransferService.TAG, "wake lock release");
        }
    }

    /**
     * Message codes for mLaunchSettingHandler.
     */
    private interface LaunchSetting {
        int WAKE_RELEASE = 1;
        int DISSMISS_KEYGUARD = 2;
    }

    /**
     * After the launch-setting request wakes the screen, this dismisses the keyguard 100 ms later
     * and releases the wake lock 3 s after that, so the activity opens over a lock screen and the
     * screen is not held on.
     */
    private final Handler mLaunchSettingHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LaunchSetting.DISSMISS_KEYGUARD) {
                KeyguardManager keyguardManager =
                        (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                WindowManagerFactory.get().dismissKeyguard(keyguardManager);

                sendEmptyMessageDelayed(
                        LaunchSetting.WAKE_RELEASE,
                        AUTO_COMMAND_DELAY_TIME);
            } else if (msg.what == LaunchSetting.WAKE_RELEASE) {
                WakeLock.release();
            }
        }
    };

    /**
     * Bridges socket events from SAConnection: incoming bytes go to the message parser, and errors
     * and link loss go to the failure paths above.
     */
    private final SAMusicTransferSocket.OnSocketEventListener mOnConnectionSocketEventListener
            = new SAMusicTransferSocket.OnSocketEventListener() {

        @Override
        public void onReceive(Bundle bundle) {
            final int channelId = bundle.getInt("channelId");
            final byte[] data = bundle.getByteArray("data");
            if (data != null) {
                // The String(byte[]) constructor decodes with the platform default charset before
                // SAMessage parses the JSON.
                mMessage.onDataAvailableonChannel(channelId, new String(data));
            }
        }

        @Override
        public void onError(int errorType, int socketEvent) {
            handleErrorProcess(errorType, socketEvent);
        }

        // Reports and settles the UI state before closing the connection, and then resets the send
        // flags. The second null check covers the connection being nulled while the handler ran.
        @Override
        public void onServiceConnectionLost() {
            if (mConnection != null) {
                handleServiceConnectionLost();
                if (mConnection != null) mConnection.closeConnection();
                AppFeatures.initSendOn();
            }
        }
    };

    /**
     * Callbacks from the accessory file-transfer library for each file the manager sends.
     */
    private final SAFileTransfer.EventListener mOnFileTransferEventListener
            = new SAFileTransfer.EventListener() {

        @Override
        public void onTransferRequested(int id, String fileName) {

        }

        // Each progress tick marks the current track with status resource 2; the percentage itself
        // is not used here.
        @Override
        public void onProgressChanged(int id, int progress) {
            setTransferStatus(mTransferInfo.getCurrentSendingPosition(),
                    getResources().getString(UiUtils.getTransferStatusResId(2)));
        }

        // Error code 0 is success; what follows depends on the send state the manager has already
        // set. Other codes go to the failure paths, and any code other than 9 also logs an
        // auto-send failure when auto send is on.
        @Override
        public void onTransferCompleted(int id, String filePath, int errorCode) {
            switch (errorCode) {
                case 0:
                    final int sendState = mTransferInfo.getSendState();
                    final int sentFileCount = mTransferInfo.getSentFileCount();
                    final int totalCount = mTransferInfo.getSendTotalCount();
                    iLog.d(TAG, "onTransferCompleted(Error_NONE) - sendState:" + sendState
                            + ", mSentFileCount : " + sentFileCount
                            + ", totalCount:" + totalCount);

                    // State 4 is the end of the whole batch: feature logs, reset send flags, final
                    // UI update, a kind-5 message with counts, a possible deferred auto command, a
                    // completion toast, stopping the service, and host-manager and tips-card
                    // bookkeeping.
                    if (sendState == 4) {
                        iLog.d(TAG, "completed notification");
                        final boolean isAutoSendOn = AppFeatures.isAutoSendOn();

                        if (isAutoSendOn) {
                            FeatureLogger.insertLog(SAMusicTransferService.this,
                                    "G039", "SUCCESS");
                        }

                        FeatureLogger.insertLog(SAMusicTransferService.this, isAutoSendOn
                                ? "G040"
                                : "G042",
                                null, String.valueOf(totalCount));

                        AppFeatures.initSendOn();

                        String[] successFailCounts;
                        mTransferUiUpdater.update(sendState, true, true);
                        successFailCounts = getSuccessFailCount();

                        mMessage.sendMusicTransferMessage(new SAMessage.MessageBundle.Builder(5)
                                .setReasons(successFailCounts)
                                .build());

                        handleAutoSendCommand();

                        String completedMessage;
                        // Example: one sent file uses the singular string; 5 uses the plural
                        // string formatted with 5.
                        if (sentFileCount == 1) {
                            completedMessage = getResources().getString(R.string.one_track_transferred_to_gear);
                        } else {
                            completedMessage = getResources().getString(
                                    R.string.n_tracks_transferred_to_gear, sentFileCount);
                        }
                        mTransferUiUpdater.showToast(false, completedMessage);
                        mTransferUiUpdater.stopProgressUpdate();
                        // stopSelf only requests a stop, so the bookkeeping below still runs
                        // within this callback.
                        stopSelf();

                        Context context = getApplicationContext();
                        HostManagerConnection hostManagerConnection =
                                new HostManagerConnection(context, 1);
                        hostManagerConnection.setCountNumber(1);
                        hostManagerConnection.bindHostManager();
                        TipsCardUtils.setDisableTipsCard(getApplicationContext());
                    } else if (sendState == 3) {
                        setTransferStatus(mTransferInfo.getCurrentSendingPosition(),
                                getResources().getString(UiUtils.getTransferStatusResId(3)));
                        mTransferUiUpdater.update(sendState, true, false);
                    }
                    break;
                // Handled like any other failure, with error 4 and the code as details.
                case 4:
                    iLog.e(TAG, "ERROR_PEER_AGENT_NO_RESPONSE : " + errorCode);
                    handleErrorProcess(4, errorCode);

                    if (AppFeatures.isAutoSendOn()) {
                        FeatureLogger.insertLog(SAMusicTransferService.this,
                                "G039", "FAIL");
                    }
                    break;
                // Code 9 is only logged; no state, UI or peer message changes.
                case 9:
                    iLog.d(TAG, "ERROR_PEER_AGENT_REJECTED");
                    break;
                // Code 11 takes the no-space path and reports "no-space" to the peer.
                case 11:
                    iLog.d(TAG, "ERROR_SPACE_NOT_AVAILABLE");
                    handleNoSpaceProcess();

                    if (AppFeatures.isAutoSendOn()) {
                        FeatureLogger.insertLog(SAMusicTransferService.this,
                                "G039", "FAIL");
                    }
                    break;
                default:
                    iLog.e(TAG, "onTransferCompleted ErrorCode : " + errorCode);
                    handleErrorProcess(4, errorCode);

                    if (AppFeatures.isAutoSendOn()) {
                        FeatureLogger.insertLog(SAMusicTransferService.this,
                                "G039", "FAIL");
                    }
                    break;
            }
        }

        @Override
        public void onCancelAllCompleted(int result) {
            iLog.e(TAG, "onCancelAllCompleted: Error Code " + result);
        }
    };

    /**
     * Lets the manager drive the UI. Progress polling is stopped on every request and restarted
     * only for state 2, so it runs only in that state.
     */
    private final TransferManager.OnRequestUiUpdateEventListener mOnRequestUiUpdateEventListener
            = new TransferManager.OnRequestUiUpdateEventListener() {
        @Override
        public void onRequest(int sendState, boolean dialogUpdate, boolean notificationUpdate) {
            iLog.d(TAG, "onRequest - state : " + sendState + ", dialog : "
                    + dialogUpdate + ", notification : " + notificationUpdate);

            mTransferUiUpdater.update(sendState, dialogUpdate, notificationUpdate);
            mTransferUiUpdater.stopProgressUpdate();
            if (sendState == 2) mTransferUiUpdater.startProgressUpdate();
        }
    };

    /**
     * Forwards a file's bpm value to the peer as kind 11.
     */
    private final TransferManager.OnMessageBpmListener mOnMessageBpmListener
            = new TransferManager.OnMessageBpmListener() {
        @Override
        public void sendMessageBpm(String filePath, int bpm) {
            mMessage.sendMusicTransferMessage(new SAMessage.MessageBundle.Builder(11)
                    .setFilePath(filePath)
                    .setBpm(bpm)
                    .build());
        }
    };

    /**
     * Dispatches parsed peer messages by id; each branch casts to the message class that id is
     * expected to carry.
     */
    private final SAMessage.OnHandleMessageListener mOnHandleMessageListener
            = new SAMessage.OnHandleMessageListener() {

        @Override
        public void handleMessage(SAMusicTransferMessage saMusicTransferMessage) {
            final String messageId = saMusicTransferMessage.getMessageId();
            iLog.d(TAG, "handleMessage - messageId : " + messageId);

            // Stores the peer's capabilities, announces them locally with a broadcast, and keeps
            // the peer's free space.
            if ("capability-feature-ind".equals(messageId)) {
                iLog.d(TAG, "handleMessageCapabilityFeature - message :" + saMusicTransferMessage);
                SAMusicTransferCapabilityFeature message
                        = (SAMusicTransferCapabilityFeature) saMusicTransferMessage;

                int autoStorageLimit = message.getAutoSendStorageLimit();
                AppFeatures.setCapabilityFeature(SAMusicTransferService.this,
                        message.getPlaylistSendVersion(), message.getAutoSendVersion(),
                        autoStorageLimit, message.getManualDuplicateCheckVersion());

                final Intent intent = new Intent("com.samsung.accessory.goprovider.CAPABILITY_FEATURE_UPDATED");
                mTransferUiUpdater.sendLocalBroadCast(intent);
                final long freeSpace = message.getFreeSpace();
                iLog.d(TAG, "handleMessageCapabilityFeature - freeSpace :" + freeSpace);
                mTransferInfo.setFreeSpace(freeSpace);
            } else if ("musictransfer-start-req".equals(messageId)) {
                // The peer asked to start; a debounced kind-9 start is requested.
                startAutoTransfer(9);
            } else if ("musictransfer-send-req".equals(messageId)) {
                // The peer lists tracks to send automatically. During a manual transfer, the
                // request is only remembered for later replay. When idle, it needs auto mode on
                // and a sendable flag; an empty list shows "already exist" unless the storage
                // limit was exceeded, and a non-empty list opens the auto-transfer dialog and
                // sends the paths the manager resolves.
                iLog.d(TAG, "handleMessageSendRequest - message :" + saMusicTransferMessage);

                if (mTransferInfo.isTransferWorking()) {
                    if (mTransferInfo.isManualSendMode()) mTransferManager.setHasAutoCommand(true);
                } else {
                    final boolean isAutoOn = AppFeatures.isAutoOn(SAMusicTransferService.this);

                    if (!isAutoOn) {
                        iLog.d(TAG, "handleMessageSendRequest : isAutoOn " + isAutoOn);
                    } else {
                        SAMusicTransferSendRequestMessage message = (SAMusicTransferSendRequestMessage)
                                saMusicTransferMessage;
                        final boolean isSendable = message.isSendable();

                        if (!isSendable) {
                            iLog.d(TAG, "handleMessageSendRequest - isSendable : " + isSendable);
                        } else {
                            ArrayList<MessageUtils.JSONTrack> jsonTracks =
                                    (ArrayList<MessageUtils.JSONTrack>) message.getList();
                            final int requestTrackCount = jsonTracks.size();

                            if (requestTrackCount == 0) {
                                final boolean isExceedStorageLimit = message.getExceedStorageLimit();
                                iLog.d(TAG, "handleMessageSendRequest - exceedStorageLimit : " + isExceedStorageLimit);
                                if (!isExceedStorageLimit) {
                                    mTransferUiUpdater.showToast(false,
                                            getResources().getString(R.string.already_exist_track));
                                    mTransferUiUpdater.sendLocalBroadCast(new Intent(
                                            "com.samsung.accessory.goproviders.samusictransfer.action_cant_file_send"));
                                }
                            } else {
                                mTransferUiUpdater.sendLocalBroadCast(new Intent(
                                        "com.samsung.accessory.goproviders.samusictransfer.action_auto_transfer_dialog"));

                                FeatureLogger.insertLog(
                                        getApplicationContext(),
                                        "G046",
                                        String.valueOf(requestTrackCount),
                                        null);
                                final String[] paths = mTransferManager.handleMessageSendRequest(message);
                                sendFiles(paths);
                            }
                        }
                    }
                }
            } else if ("musictransfer-cancel-req".equals(messageId)) {
                // The peer cancels for a reason: "charging-end" stops only an auto send,
                // "no-space" is ignored during a manual transfer, and "cooldown" always takes the
                // cooldown path.
                iLog.d(TAG, "handleMessageCancelRequest - message : " + saMusicTransferMessage);
                SAMusicTransferCancelRequestMessage message = (SAMusicTransferCancelRequestMessage) saMusicTransferMessage;
                String reason = message.getReason();
                iLog.d(TAG, "handleMessageCanceRequest - reason :" + reason);

                if ("charging-end".equals(reason)) {
                    if (!mTransferInfo.isManualSendMode() && AppFeatures.isAutoOn(getApplicationContext()) &&
                            AppFeatures.isAutoSendOn()) {
                        cancelSendFiles();
                        AppFeatures.setAutoSendOn(false);
                    }
                } else if ("no-space".equals(reason)) {
                    if (!mTransferInfo.isManualSendMode()) handleNoSpaceProcess();
                } else if ("cooldown".equals(reason)) {
                    handleCoolDownProcess();
                }
            } else if ("musictransfer-playlist-check-rsp".equals(messageId)) {
                iLog.d(TAG, "handleMessagePlaylistCheckResponse - message :" + saMusicTransferMessage);

                SAMusicTransferPlaylistCheckMessage message
                        = (SAMusicTransferPlaylistCheckMessage) saMusicTransferMessage;

                List<AppConstants.Playlist> playlists = message.getPlaylists();
                // Only the first returned playlist counts as the duplicate; an empty list means
                // the playlist under check was accepted.
                final AppConstants.Playlist duplicatedList = playlists.size() > 0 ? playlists.get(0) : null;
                handleDuplicatedPlaylist(duplicatedList);
            } else if ("musictransfer-playlist-send-req".equals(messageId)) {
                // The peer returns the playlist tracks it still needs. For a playlists-only
                // transfer (type 1), an empty list means everything already exists. Type 2 stores
                // the playlist paths and starts the duplicate-checked manual transfer of the
                // single tracks, which merges them in later; other types send the paths directly.
                iLog.d(TAG, "handleMessagePlaylistSendRequest - message :" + saMusicTransferMessage);
                SAMusicTransferSendRequestMessage message = (SAMusicTransferSendRequestMessage)
                        saMusicTransferMessage;
                List<MessageUtils.JSONTrack> jsonTracks = message.getList();
                int count = jsonTracks.size();
                if (count == 0 && (mTransferInfo.getTransferType() == 1)) {
                    iLog.e(TAG, "handleMessagePlaylistSendRequest - already exist tracks");
                    mTransferUiUpdater.showToast(false,
                            getResources().getString(R.string.already_exist_track));
                    mTransferUiUpdater.sendLocalBroadCast(new Intent(
                            "com.samsung.accessory.goproviders.samusictransfer.action_cant_file_send"));
                } else {
                    final String[] paths = mTransferManager.handleMessagePlaylistSendRequest(message);
                    if (mTransferInfo.getTransferType() == 2) {
                        mTransferInfo.setUserPlaylistTrackListPaths(paths);

                        ArrayList<AppConstants.Track> mergeList = TransferUtils.getTrackListFromTrackPlaylist(
                                getApplicationContext(), mTransferInfo.getTrackIds(),
                                mTransferInfo.getDefaultPlaylistIds());
                        ArrayList<AppConstants.SendTrack> sendTrackList = TransferUtils.getSendTrackList(mergeList);
                        startManualTransfer(mergeList, sendTrackList, true);
                    } else {
                        sendFiles(paths);
                    }
                }
            } else if ("musictransfer-manual-start-rsp".equals(messageId)) {
                // Reply to the kind-2 duplicate check. It is ignored if the user cancelled the
                // check, a transfer is running, or the state is already 5. With no duplicates, the
                // stored manual list is sent at once; otherwise the duplicates are stored and the
                // dialog is opened, and its answer returns through startManualTransfer(applyAll,
                // isReplace).
                iLog.d(TAG, "handleMessageManualStartResponse - message :" + saMusicTransferMessage);
                if (mTransferInfo.getIsCanceledDuplicateCheck()) {
                    iLog.w(TAG, "handleMessageManualStartResponse canceled");
                    return;
                } else if ((mTransferInfo.isTransferWorking())
                        || (mTransferInfo.getSendState() == 5)) {
                    return;
                }

                SAMusicTransferManualStartMessage message =
                        (SAMusicTransferManualStartMessage) saMusicTransferMessage;
                ArrayList<AppConstants.Track> duplicatedFiles =
                        (ArrayList<AppConstants.Track>) message.getDuplicatedTrackList();
                // The peer-supplied sending delay is stored before either path, so it also applies
                // to a transfer started later from the duplicate dialog.
                mTransferInfo.setSendingDelayMillis(message.getSendDelayMillis());

                final int size = duplicatedFiles.size();
                iLog.d(TAG, "handleMessageManualStartResponse - size : " + size);

                if (size == 0) {
                    mTransferManager.setManualDuplicatedFiles(null);
                    startManualTransfer(mTransferInfo.getManualSendFiles(), null, false);
                } else {
                    mTransferManager.setManualDuplicatedFiles(duplicatedFiles);
                    for (int i = 0; i < size; i++) {
                        iLog.d(TAG, "handleMessageManualStartResponse :" + duplicatedFiles.get(i).
                                mFilename);
                    }
                    Intent intent = new Intent(
                            "com.samsung.accessory.goproviders.samusictransfer.action_duplicate_track_dialog");
                    mTransferUiUpdater.sendLocalBroadCast(intent);
                }
            } else if ("musictransfer-launch-setting-req".equals(messageId)) {
                // Wakes the screen, schedules the keyguard dismissal and release through
                // mLaunchSettingHandler, and opens the transfer activity in a new task, since a
                // service has no task of its own.
                iLog.d(TAG, "handleMessageLaunchSettingRequest - message :" + saMusicTransferMessage);
                WakeLock.acquire(getApplicationContext());
                mLaunchSettingHandler.sendEmptyMessageDelayed(
                        LaunchSetting.DISSMISS_KEYGUARD,
                        100L);
                Intent intent = new Intent(getApplicationContext(), SATransferActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if ("musictransfer-available-space-rsp".equals(messageId)) {
                // A reply shows the peer supports free-space reports; the value replaces the one
                // checked in onCreate.
                iLog.d(TAG, "handleMessageAvailableSpaceResponse - message :" + saMusicTransferMessage);
                AppFeatures.setSupportFreeSpace(true);
                SAMusicTransferAvailableSpaceMessage message
                        = (SAMusicTransferAvailableSpaceMessage) saMusicTransferMessage;
                mTransferInfo.setFreeSpace(message.getFreeSpace());
            }
        }
    };
}
