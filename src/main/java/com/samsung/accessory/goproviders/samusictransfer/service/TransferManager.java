/*
 * Sends a batch of audio files to a connected accessory peer one at a time and tracks the progress
 * in a shared TransferInfo record. A send request from the UI or from a peer message fills
 * TransferInfo with paths, counts and a mode. sendFiles then either starts sending at once or asks
 * SAConnection to connect, and the connection listener resumes once a peer answers. Each file is
 * posted to mSendFileHandler, sent through SAMusicFileTransfer, and its completion callback
 * schedules the next file after a delay until the sent count reaches the total. A BPM analysis
 * runs alongside each file, and duplicate checking can prune manual selections first.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.samsung.accessory.goproviders.samusictransfer.json.SAMusicTransferSendRequestMessage;
import com.samsung.accessory.goproviders.samusictransfer.service.connection.SAConnection;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppConstants;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.MessageUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;
import com.samsung.audio.Smirb;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Owns one TransferInfo, one file-transfer wrapper and the two handlers. After release() most
 * fields are null, so release() must be the last call made on an instance.
 */
public class TransferManager {

    private static final String TAG = TransferManager.class.getSimpleName();
    /**
     * Mutable transfer state read by the UI and written both by its own setters and directly by
     * the outer class. The counters combine as follows: mSendIndex is where this batch starts in
     * the overall sequence, mSentFileCount counts the files finished or skipped in this batch, and
     * mSendTotalCount is the overall total.
     */
    public class TransferInfo {
        /**
         * Holds one of the SendState constants. It is changed only through
         * TransferManager.setSendState, so the mode reset and the logging there always happen.
         */
        private int mSendState = SendState.IDLE;
        private int mProgress;
        private String mSendingFile;
        /**
         * Paths of the batch being sent, indexed by mSentFileCount to pick the next file.
         */
        private String[] mPaths;
        private String[] mUserPlaylistTrackListPaths;
        private long[] mPlaylistIds;
        private String[] mPlaylistNames;
        /**
         * Offset of this batch within the overall transfer, as given by setSendInfo.
         */
        private int mSendIndex = 0;
        private int mSendTotalCount = 0;
        private int mFailedCount = 0;
        private int mRetryCount = 0;
        /**
         * Files of this batch that have been completed successfully or skipped.
         */
        private int mSentFileCount;
        /**
         * Snapshot of mSentFileCount taken when a file starts, so the UI shows the file in
         * progress rather than the next one.
         */
        private int mSentFileCountUI;
        private int mSendMode = SendFileMode.STOP;
        private int mSendResult = 0;
        /**
         * Gap between finishing one file and starting the next, 4000 ms unless a peer message
         * supplies another value.
         */
        private long mSendingDelayMillis = 4000L;
        private boolean mIsForceShowDialog = false;
        /**
         * Index into mManualDuplicatedFiles of the duplicate being shown; -1 means none has been
         * taken yet.
         */
        private int mCurrentDuplicatedPosition = -1;
        private int mTransferType;
        private ArrayList<AppConstants.SendTrack> mSendTracks;
        private int mServiceSendIndex = 0;
        private ArrayList<AppConstants.Track> mManualSendFiles;
        private ArrayList<AppConstants.Track> mManualDuplicatedFiles;
        private boolean mIsCanceledDuplicateCheck = false;
        private int mLastSendingPlaylistPosition = 0;
        private boolean mHasAutoCommand = false;
        private int mTotalFileSize;
        private int mPreviousSendState = SendState.IDLE;
        private long[] mTrackIds;
        private long[] mDefaultPlaylistIds;
        /**
         * Free space on the peer in megabytes, set through setFreeSpace.
         */
        private int mFreeSpace = 65536;

        public void setSendTracks(ArrayList<AppConstants.SendTrack> sendTracks) {
            mSendTracks = sendTracks;
        }

        /**
         * Lazily creates an empty list so callers can add to it or clear it without a null check.
         */
        public ArrayList<AppConstants.SendTrack> getSendTracks() {
            if (mSendTracks == null) {
                mSendTracks = new ArrayList<AppConstants.SendTrack>();
            }
            return mSendTracks;
        }

        public void setTotalFileSize(int totalFileSize) {
            mTotalFileSize = totalFileSize;
        }

        public int getTotalFileSize() {
            return mTotalFileSize;
        }


        /**
         * Indexes the playlist names by mLastSendingPlaylistPosition, which initPlaylistInfo sets
         * to -1. Call this only after that position has been moved to a valid index.
         */
        public String getCurDuplicatedListName() {

            return mPlaylistNames[mLastSendingPlaylistPosition];

        }

        public void setCurrentDuplicatedPosition(int currentDuplicatedPosition) {
            mCurrentDuplicatedPosition = currentDuplicatedPosition;
        }

        public int getCurrentDuplicatedPosition() {
            return mCurrentDuplicatedPosition;
        }

        public void setServiceSendIndex(int serviceSendIndex) {
            mServiceSendIndex = serviceSendIndex;
        }

        public int getServiceSendIndex() {
            return mServiceSendIndex;
        }

        public int getProgress() {
            return mProgress;
        }

        public long[] getPlaylistIds() {
            return mPlaylistIds;
        }

        public void setPlaylistIds(long[] playlistIds) {
            mPlaylistIds = playlistIds;
        }

        public String[] getPlaylistNames() {
            return mPlaylistNames;
        }

        public void setPlaylistNames(String[] playlistNames) {
            mPlaylistNames = playlistNames;
        }

        public void setManualSendFiles(ArrayList<AppConstants.Track> manualSendFiles) {
            mManualSendFiles = manualSendFiles;
        }

        public ArrayList<AppConstants.Track> getManualSendFiles() {
            return mManualSendFiles;
        }

        public ArrayList<AppConstants.Track> getManualDuplicatedFiles() {
            return mManualDuplicatedFiles;
        }

        public void setIsCanceledDuplicateCheck(boolean isCanceledDuplicateCheck) {
            mIsCanceledDuplicateCheck = isCanceledDuplicateCheck;
        }

        public boolean getIsCanceledDuplicateCheck() {
            return mIsCanceledDuplicateCheck;
        }

        public void setLastSendingPlaylistPosition(int lastSendingPlaylistPosition) {
            mLastSendingPlaylistPosition = lastSendingPlaylistPosition;
        }

        public int getLastSendingPlaylistPosition() {
            return mLastSendingPlaylistPosition;
        }

        public boolean getHasAutoCommand() {
            return mHasAutoCommand;
        }

        /**
         * One-based number of the file being sent across all batches. For example, with mSendIndex
         * 5 and mSentFileCountUI 2 it returns 8.
         */
        public int getSentFileCountUI() {
            return mSentFileCountUI + mSendIndex + 1;
        }

        /**
         * Files done across all batches. Completion is detected when this equals mSendTotalCount.
         */
        public int getSentFileCount () {
            return mSentFileCount + mSendIndex;
        }

        public void setSendTotalCount(int sendTotalCount) {
            mSendTotalCount = sendTotalCount;
        }

        public int getSendTotalCount() {
            return mSendTotalCount;
        }

        public int getSendState() {
            return mSendState;
        }

        public String getSendingFile() {
            // Reads the field through the outer class's mTransferInfo, which is this same instance
            // while the manager is alive.
            return mTransferInfo.mSendingFile;
        }

        /**
         * Counts unsent files plus those already reported as failed. For example, a total of 10
         * with 7 done and 1 failed gives 10 - 7 + 1 = 4.
         */
        public int getFailedFileCount() {
            return mSendTotalCount - getSentFileCount() + mFailedCount;
        }

        /**
         * Converts bytes to whole megabytes by integer division, so 3,221,225,472 bytes becomes
         * 3072.
         */
        public void setFreeSpace(long freeSpace) {
            iLog.d(TAG, "setFreeSpace :" + freeSpace);
            mFreeSpace = (int) (freeSpace / 1024 / 1024);
        }

        public int getFreeSpace() {
            return mFreeSpace;
        }

        public long[] getTrackIds() {
            return mTrackIds;
        }

        public void setTrackIds(long[] trackIds) {
            mTrackIds = trackIds;
        }

        public long[] getDefaultPlaylistIds() {
            return mDefaultPlaylistIds;
        }

        public void setDefaultPlaylistIds(long[] defaultPlaylistIds) {
            mDefaultPlaylistIds = defaultPlaylistIds;
        }

        /**
         * Lazily substitutes an empty array so callers can iterate without a null check.
         */
        public String[] getUserPlaylistTrackListPaths() {
            if (mUserPlaylistTrackListPaths == null) {
                mUserPlaylistTrackListPaths = new String[0];
            }
            return mUserPlaylistTrackListPaths;
        }
        public void setUserPlaylistTrackListPaths(String[] userPlaylistTrackListPaths) {
            mUserPlaylistTrackListPaths = userPlaylistTrackListPaths;
        }

        /**
         * Only PREPARING, SENDING and SENT count as working. setSendState uses this to drop the
         * send mode to STOP, and the completion paths use it to decide whether Wi-Fi Direct can be
         * disconnected.
         */
        public boolean isTransferWorking() {
            boolean isWorking = (mSendState == SendState.SENDING ||
                    mSendState == SendState.PREPARING ||
                    mSendState == SendState.SENT);
            iLog.d(TAG, "isTransferWorking :" + isWorking);
            return isWorking;
        }

        /**
         * PLAYLIST mode counts as manual as well.
         */
        public boolean isManualSendMode() {
            return (mSendMode == SendFileMode.MANUAL || mSendMode == SendFileMode.PLAYLIST);
        }

        public void setSendMode (int mode) {
            mSendMode = mode;
        }

        /**
         * For transfer type 2 the total and failed counts accumulate across calls and the dialog
         * is never forced. For example, totals of 3 and then 4 give 7. Every other type replaces
         * the counts. uniqueId is only logged.
         */
        public void setSendInfo (long uniqueId, int sendIndex, int totalCount, int failedCount, boolean isforceShowDialog) {
            iLog.d(TAG, "setSendInfo - uniqueId : " + uniqueId
                    + ", sendIndex : " + sendIndex
                    + ", totalCount : " + totalCount
                    + ", failedCount : " + failedCount
                    + ", isforceShowDialog : " + isforceShowDialog
                    + ", transferType : " +  mTransferType);
            if (mTransferType == 2) {
                mSendIndex = sendIndex;
                mSendTotalCount += totalCount;
                mFailedCount += failedCount;
                mIsForceShowDialog = false;
            } else {
                mSendIndex = sendIndex;
                mSendTotalCount = totalCount;
                mFailedCount = failedCount;
                mIsForceShowDialog = isforceShowDialog;
            }
        }

        /**
         * Clears the batch counters and drops the send tracks; getSendTracks recreates an empty
         * list on its next call.
         */
        public void initSendInfo () {
            mSendIndex = 0;
            mSendTotalCount= 0;
            mFailedCount= 0;
            mIsForceShowDialog = false;
            mSendTracks= null;
        }

        /**
         * Resets the per-batch progress. prepareSendingFiles calls it before every batch, so
         * mSentFileCount indexes mPaths from 0 again.
         */
        public void initVal() {
            mSendingFile = "";
            mSentFileCount = 0;
            mSentFileCountUI = 0;
        }


        public int getRetryCount() {
            return mRetryCount;
        }

        /**
         * Shows the first path's file name before any progress arrives. It requires mPaths to be
         * non-empty, which prepareSendingFiles checks first.
         */
        public void setPrepareSendingFile() {
            mSendingFile = mPaths[0];
            mSendingFile = mSendingFile.substring(mSendingFile.lastIndexOf("/") + 1);
        }

        /**
         * Position of the current file within this message's track list. For example, with
         * getSentFileCountUI() at 8 and a service send index of 5 it returns 2.
         */
        public int getCurrentSendingPosition() {
            int position = mTransferInfo.getSentFileCountUI() - mTransferInfo.getServiceSendIndex() - 1;
            return position;
        }

        /**
         * Each call advances the duplicate position by one, because the private helper increments
         * it, so calling it twice skips a file.
         */
        public String getCurrentDuplicateFileName() {
            String filename = getCurentDuplicateFileName();
            return filename.substring(filename.lastIndexOf("/") + 1);
        }

        public boolean isAlivePaths() {
            boolean isAlive =  (mTransferInfo.mPaths != null  && mTransferInfo.mPaths.length > 0);
            iLog.d(TAG, "isAlivePaths - isAlive : " + isAlive);
            return isAlive;
        }

        /**
         * True when another duplicate follows the current position; check this before
         * getCurrentDuplicateFileName. It requires mManualDuplicatedFiles to be set.
         */
        public boolean hasNextDuplicateFiles() {
            iLog.d(TAG, "hasNextDuplicateFiles");

            int size = mManualDuplicatedFiles.size();
            int currentPosition = mCurrentDuplicatedPosition;
            int nextPosition = currentPosition + 1;
            iLog.d(TAG, "hasNextDuplicateFiles - nextPosition : " + nextPosition + ", size : " + size);
            return  (size > 0 && nextPosition < size);
        }

        public int getTransferType() {
            return mTransferType;
        }

        public void setTransferType(int transferType) {
            mTransferType = transferType;
        }

        public long getSendingDelayMillis() {
              return mSendingDelayMillis;
        }

        public void setSendingDelayMillis(long sendingDelayMillis) {
            iLog.d(TAG, "sendingDelayMilies : " + sendingDelayMillis);
            mSendingDelayMillis = sendingDelayMillis;
        }
    }

    /**
     * Values stored in TransferInfo.mSendState. Only PREPARING, SENDING and SENT count as an
     * active transfer.
     */
    public interface SendState {
        int IDLE = 1;
        int SENDING = 2;
        int SENT = 3;
        int COMPLETED = 4;
        int CANCELED = 5;
        int LOW_MEMORY = 6;
        int PREPARING = 7;
        int FAILED = 8;
        int INIT_FAILED = 9;
        int PLAYLISTS_CHECK = 10;
        int PLAYLISTS_CHECK_PREPARING = 11;
        int COOL_DOWN = 12;
        int HIDE_PREPARING = 13;
    }

    /**
     * STOP is forced by setSendState whenever the state leaves the working set.
     */
    public interface SendFileMode {
        int STOP = 1;
        int MANUAL = 2;
        int AUTO = 3;
        int PLAYLIST = 4;
    }

    public interface OnRequestUiUpdateEventListener {
        void onRequest(int status, boolean needNotification, boolean showDialog);
    }

    public interface OnMessageBpmListener {
        void sendMessageBpm (String filePath, int resultBpm);
    }

    /**
     * Wraps the SDK file transfer, creating it lazily and forwarding its callbacks to one
     * listener, which TransferManager sets to a TransferEventListener.
     */
    private static class SAMusicFileTransfer implements SAFileTransfer.EventListener {
        private SAFileTransfer.EventListener mEventListener;
        private SAFileTransfer mSAFileTransfer = null;
        private final SAAgent mAgent;

        public SAMusicFileTransfer(SAAgent callingAgent) {
            mAgent = callingAgent;
        }

        public void setEventListener(SAFileTransfer.EventListener eventListener) {
            mEventListener = eventListener;
        }

        /**
         * Leaves mSAFileTransfer null when the SDK reports that it is unsupported, so the next
         * send retries initialization and then throws.
         */
        private void ensureSAFileTransfer() {
            if (mSAFileTransfer == null) {
                try {
                    SAft mSmartAccessoryFileTransfer = new SAft();
                    mSmartAccessoryFileTransfer.initialize(mAgent);
                    mSAFileTransfer = new SAFileTransfer(mAgent, this);
                } catch (SsdkUnsupportedException e) {
                    if (e.getType() == 1) {
                        iLog.e(TAG, "SsdkUnsupportedException DEVICE_NOT_SUPPORTED");
                    } else if (e.getType() == 2) {
                        iLog.e(TAG, "SsdkUnsupportedException LIBRARY_NOT_INSTALLED");
                    } else {
                        iLog.e(TAG, "SsdkUnsupportedException e.getType() : " + e.getType());
                    }
                    e.printStackTrace();
                }
            }
        }

        /**
         * Throws IllegalArgumentException when the transfer service could not be created.
         * mSendFileHandler catches this and skips the file. Returns the id that later callbacks
         * use to report on the transfer.
         */
        public int send(SAPeerAgent peerAgent, String path) {
            ensureSAFileTransfer();
            if (mSAFileTransfer == null) {
                throw new IllegalArgumentException("SAFileTransfer is not available");
            }
            int id = mSAFileTransfer.send(peerAgent, path);
            iLog.d(TAG, "send id : " + id);
            return id;
        }

        /**
         * An unknown or finished id raises IllegalArgumentException, which is only logged so that
         * cancelling a batch keeps going.
         */
        public void cancel(int id) {
            iLog.d(TAG, "cancel id : " + id);
            try {
                mSAFileTransfer.cancel(id);
            } catch (IllegalArgumentException e) {
                iLog.w(TAG, "wrong id : " + id);
            }
        }

        /**
         * After this the callbacks are dropped with an error log, and the next send creates a new
         * SAFileTransfer.
         */
        public void release() {
            mEventListener = null;
            mSAFileTransfer = null;
        }

        @Override
        public void onProgressChanged(int transId, int progress) {
            if (mEventListener != null) {
                mEventListener.onProgressChanged(transId, progress);
            } else {
                iLog.e(TAG, "onProgressChanged : onProgressChanged - mEventListener is null. transId - " + transId);
            }
        }

        @Override
        public void onTransferCompleted(int transId, String fileName, int result) {
            if (mEventListener != null) {
                mEventListener.onTransferCompleted(transId, fileName, result);
            } else {
                iLog.e(TAG, "onTransferCompleted : onTransferCompleted - mEventListener is null. transId - " + transId);
            }
        }

        @Override
        public void onTransferRequested(int transId, String filename) {
            iLog.d(TAG, "onTransferRequested");
            if (mEventListener != null) {
                mEventListener.onTransferRequested(transId, filename);
            } else {
                iLog.e(TAG, "onTransferRequested : onTransferRequested - mEventListener is null. transId - " + transId);
            }
        }

        @Override
        public void onCancelAllCompleted(int errorCode) {
            iLog.e(TAG, "onCancelAllCompleted: Error Code " + errorCode);
        }
    }

    /**
     * Receives transfer callbacks and drives the batch forward. Ids that are not in mSendIds are
     * ignored or, on completion, simply removed.
     */
    private class TransferEventListener implements SAFileTransfer.EventListener {
        @Override
        public void onProgressChanged(int transId, int progress) {
            // This is read without the mSendIds lock, unlike the writers.
            if (mSendIds.get(transId) == null) {
                iLog.e(TAG, "TransferEventListener : mSendId is stranger");
                return;
            }
            String fileName = mSendIds.get(transId);
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
            mTransferInfo.mProgress = progress;
            // Any progress shows the link works, so the retry counter starts over.
            mTransferInfo.mRetryCount = 0;

            // Progress from an earlier transfer that arrives after a cancel or completion is only
            // logged and does not change the state.
            if (mTransferInfo.mSendState == SendState.PREPARING ||
                    mTransferInfo.mSendState == SendState.SENDING ||
                    mTransferInfo.mSendState == SendState.SENT) {
                mTransferInfo.mSentFileCountUI = mTransferInfo.mSentFileCount;
                mTransferInfo.mSendingFile = fileName;
                setSendState(SendState.SENDING);

                iLog.d(TAG, "onProgressChanged transId: " + transId  + ", progress: " + progress
                        + ", size: " + mTransferInfo.mPaths.length + ", sentCnt: " + mTransferInfo.mSentFileCount + ", file: " + mTransferInfo.mSendingFile);
                if (mOnFileTransferEventListener != null) {
                    mOnFileTransferEventListener.onProgressChanged(transId, progress);
                }

                if (!mTransferInfo.isTransferWorking() && mSendIds.size() == 0) {
                    mConnection.disConnectWifiDirect();
                }
            } else {
                iLog.e(TAG, "mSendStatus : " + mTransferInfo.mSendState + ", transId: " + transId);
            }
        }

        @Override
        public void onTransferCompleted(int transId, String fileName, int result) {
            iLog.d(TAG, "TransferEventListener : onTransferCompleted - id : " + transId + ", result : " + result);
            // The same lock is taken by sendFile and cancelTransfer, which also touch mSendIds.
            synchronized (mSendIds) {
                mSendIds.remove(transId);
            }

            mTransferInfo.mSendResult = result;

            // A result of 0 is success; any other result only records mSendResult for
            // retrySendFiles and forwards it to the listener.
            if (mTransferInfo.mSendResult == 0) {
                mTransferInfo.mSentFileCount++;

                iLog.d(TAG, "onTransferCompleted(Error_NONE) - sendState:" + mTransferInfo.mSendState + ", size:" + mTransferInfo.mPaths.length + ", sentCnt: " + mTransferInfo.mSentFileCount  + ", totalCount:" + mTransferInfo.getSendTotalCount());

                // This compares the overall count, mSentFileCount plus mSendIndex, with the
                // overall total. For example, with mSendIndex 5, a total of 8 and three paths, the
                // third success gives 3 + 5 = 8 and the batch completes.
                if (mTransferInfo.getSentFileCount() == mTransferInfo.getSendTotalCount()) {
                    setSendState(SendState.COMPLETED);
                    mTransferInfo.getSendTracks().clear();

                    if (mSendFileHandler != null) {
                        // Drops any queued next-file message so nothing is sent after completion.
                        mSendFileHandler.removeMessages(0);
                    }

                    // Walks the collected BPM results for logging only.
                    Iterator<String> iter = mBpmMap.keySet().iterator();

                    while (iter.hasNext()) {
                        String filePath = iter.next();
                        int resultBpm = mBpmMap.get(filePath);
                        iLog.d(TAG, "mBpmMap : resultBpm : " + resultBpm + ", filePath : " + filePath);
                    }
                } else if (mTransferInfo.mPaths.length > mTransferInfo.mSentFileCount) {
                    if (mSendFileHandler != null) {

                        getBpm(mTransferInfo.mPaths[mTransferInfo.mSentFileCount]);

                        mSendFileHandler.sendEmptyMessageDelayed(0, mTransferInfo.getSendingDelayMillis());

                        if (mTransferInfo.isTransferWorking()) {
                            setSendState(SendState.SENT);
                        }
                    }
                }
            } else {
                iLog.d(TAG, "onTransferCompleted(ERROR) - mSendResult:" + mTransferInfo.mSendResult);
            }

            // Wi-Fi Direct is released only when the state is no longer working and no transfer id
            // is pending.
            if (!mTransferInfo.isTransferWorking() && mSendIds.size() == 0) {
                mConnection.disConnectWifiDirect();
            }
            if (mOnFileTransferEventListener != null) {
                mOnFileTransferEventListener.onTransferCompleted(transId, fileName, mTransferInfo.mSendResult);
            }
        }

        @Override
        public void onTransferRequested(int transId, String fileName) {
            iLog.d(TAG, "onTransferRequested");
        }

        @Override
        public void onCancelAllCompleted(int errorCode) {
            iLog.e(TAG, "onCancelAllCompleted: Error Code " + errorCode);
        }
    }

    /**
     * Maps each in-flight transfer id to its full path. Writers synchronize on the map itself.
     */
    private final SparseArray<String> mSendIds = new SparseArray<String>();
    /**
     * Scratch copy used by cancelTransfer so that cancelling happens outside the mSendIds lock.
     */
    private final SparseArray<String> mRemoveIds = new SparseArray<String>();
    private SAConnection mConnection;
    private SAMusicFileTransfer mMusicFileTransfer;

    private SAFileTransfer.EventListener mOnFileTransferEventListener;
    private OnRequestUiUpdateEventListener mOnRequestUiUpdateEventListener;
    private OnMessageBpmListener mOnMessageBpmListener;

    private TransferInfo mTransferInfo;
    private Smirb mSmirBPM = null;
    /**
     * BPM result per file path, cleared at the start of each batch.
     */
    private final HashMap<String, Integer> mBpmMap = new HashMap<String, Integer>();

    /**
     * Registers the peer-agent listener before any send, so that a connect started by sendFiles
     * can resume the batch.
     */
    public TransferManager(SAConnection connection) {
        mConnection = connection;
        mConnection.setOnFindPeerAgentResponseListener(mOnFindPeerAgentResponseEventListener);

        mMusicFileTransfer = new SAMusicFileTransfer(mConnection.getAgent());
        mMusicFileTransfer.setEventListener(new TransferEventListener());

        mTransferInfo = new TransferInfo();
    }

    /**
     * Resumes sending once the connection layer finds a peer. A found peer starts sending only
     * when its transport type and the request mode are both 1.
     */
    private final SAConnection.ConnectionEventListener mOnFindPeerAgentResponseEventListener = new SAConnection.ConnectionEventListener () {
        @Override
        public void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
            if (result == SAAgent.PEER_AGENT_FOUND && peerAgent != null) {
                if (peerAgent.getAccessory().getTransportType() == 1) {
                    if (mConnection.getFindPeerRequestMode() == 1) {
                        startSendingFiles();
                    }
                }
            }
        }

        // On a Wi-Fi connect failure the batch still starts if a transfer peer is known, so
        // sending continues over the existing link.
        @Override
        public void onWifiConnectFailure(SAPeerAgent peerAgent) {
            SAPeerAgent transferPeerAgent = mConnection.getTransferPeerAgent();

            if (transferPeerAgent == null) {
                iLog.e(TAG, "mOnFindPeerAgentResponseEventListener - transferPeerAgent is null");
            } else {
                startSendingFiles();
            }
        }
    };

    public void setOnFileTransferEventListener (SAFileTransfer.EventListener eventListener) {
        mOnFileTransferEventListener = eventListener;
    }

    public void setOnRequestUiUpdateEventListener(OnRequestUiUpdateEventListener listener) {
        mOnRequestUiUpdateEventListener = listener;
    }

    public void setOnBpmMessageListener(OnMessageBpmListener listener) {
        mOnMessageBpmListener = listener;
    }

    public TransferInfo getTransferInfo() {
        return mTransferInfo;
    }

    /**
     * Null-guarded because it can run after release(). Any state outside PREPARING, SENDING and
     * SENT also resets the send mode to STOP.
     */
    public void setSendState(int state) {
        if (mTransferInfo != null) {
            mTransferInfo.mSendState = state;
            iLog.d(TAG, "setState - state :" + mTransferInfo.mSendState);
            // States with no case below, such as COOL_DOWN and HIDE_PREPARING, are logged as
            // "IDLE".
            String strState = "IDLE";
            switch (state) {
            case SendState.SENDING:
                strState = "SENDING";
                break;
            case SendState.SENT:
                strState = "SENT";
                break;
            case SendState.COMPLETED:
                strState = "COMPLETED";
                break;
            case SendState.CANCELED:
                strState = "CANCELED";
                break;
            case SendState.LOW_MEMORY:
                strState = "LOW_MEMORY";
                break;
            case SendState.PREPARING:
                strState = "PREPARING";
                break;
            case SendState.FAILED:
                strState = "FAILED";
                break;
            case SendState.INIT_FAILED:
                strState = "INIT_FAILED";
                break;
            case SendState.PLAYLISTS_CHECK:
                strState = "PLAYLISTS_CHECK";
                break;
            case SendState.PLAYLISTS_CHECK_PREPARING:
                strState = "PLAYLISTS_CHECK_PREPARING";
                break;
            }

            // The name is logged only on a change, which keeps repeated SENDING updates from
            // progress callbacks out of the log.
            if (mTransferInfo.mPreviousSendState != mTransferInfo.mSendState) {
                iLog.d(TAG, "setState - state :" + strState);
            }

            mTransferInfo.mPreviousSendState = mTransferInfo.mSendState;

            if (!mTransferInfo.isTransferWorking()) {
                mTransferInfo.mSendMode = SendFileMode.STOP;
            }
        }
    }

    public void setRetryCount(int count) {
        mTransferInfo.mRetryCount = count;
    }

    /**
     * Records the id against the full path only after send() succeeds. An IllegalArgumentException
     * from send() reaches the handler, which skips the file.
     */
    private void sendFile(String path) throws IllegalArgumentException {
        SAPeerAgent peerAgent = mConnection.getTransferPeerAgent();

        iLog.d(TAG, "sendFile - mTotalCount : " + mTransferInfo.mPaths.length + ", path : " + path
                + ", peerAgent : " + iLog.info(peerAgent)
                + ", peerAgent type:" + peerAgent.getAccessory().getTransportType());
        int id = mMusicFileTransfer.send(peerAgent, path);

        synchronized (mSendIds) {
            mSendIds.put(id, path);
        }
    }

    /**
     * Sets up the batch first and then either starts it at once, when the connection state is 1,
     * or asks SAConnection to connect. In the second case the connection listener calls
     * startSendingFiles later.
     */
    public void sendFiles(String[] paths) {
        mTransferInfo.mProgress = 0;
        iLog.d(TAG, "sendFiles - mSocket : " + mConnection.getSocket());

        // Moves the connection's process state from 2 to 3. prepareSendingFiles then logs a retry
        // when it sees state 3.
        if (mConnection.getProcessState() == 2) {
            mConnection.setProcessState(3);
        }

        SAPeerAgent peerAgent = mConnection.getTransferPeerAgent();
        int state = mConnection.getConnectionState(peerAgent);
        prepareSendingFiles(paths);

        if (state == 1) {
            startSendingFiles();
        } else {
            mConnection.connect(peerAgent, state);
        }
    }

    /**
     * A null paths argument keeps the previous batch's paths, so the same files can be prepared
     * again. When no paths are available at all the state is left unchanged.
     */
    private void prepareSendingFiles(String[] paths) {
        mTransferInfo.initVal();
        iLog.d(TAG, "prepareSendingFiles - mPaths : " + iLog.info(mTransferInfo.mPaths) + ", filePaths : " + iLog.info(paths));
        if (paths != null) {
            mTransferInfo.mPaths = paths;
        }

        if (mTransferInfo.mPaths != null && mTransferInfo.mPaths.length > 0) {
            mTransferInfo.setPrepareSendingFile();
            setSendState(SendState.PREPARING);
            if (mOnRequestUiUpdateEventListener != null) {
                // The preparing notification is shown only for the first batch (send index 0) or
                // when the sender forced the dialog.
                if (mTransferInfo.mSendIndex == 0 || mTransferInfo.mIsForceShowDialog) {
                    mOnRequestUiUpdateEventListener.onRequest(SendState.PREPARING, true, false);
                }
            }
            if (mConnection.getProcessState() == 3) {
                iLog.e(TAG, "sendFiles - RETRY");
            }
        }
    }

    /**
     * Starts or restarts the batch at the file indexed by mSentFileCount. Without paths it ends in
     * CANCELED.
     */
    private void startSendingFiles() {
        iLog.d(TAG, "startSendingFiles");
        mConnection.setProcessState(1);

        if (mTransferInfo.mPaths != null && mTransferInfo.mPaths.length > 0) {
            setSendState(SendState.SENDING);
            if (mSendFileHandler != null) {

                if (mBpmMap != null) {
                    // BPM results belong to one batch, so the map is emptied before the first
                    // analysis starts.
                    mBpmMap.clear();
                }
                getBpm(mTransferInfo.mPaths[mTransferInfo.mSentFileCount]);

                // The first file goes immediately; later files go through delayed messages from
                // the completion or skip paths.
                mSendFileHandler.sendEmptyMessage(0);
            }

            if (mOnRequestUiUpdateEventListener != null) {
                if (mTransferInfo.mIsForceShowDialog || mTransferInfo.mSendIndex == 0) {
                    mOnRequestUiUpdateEventListener.onRequest(SendState.SENDING, true, false);
                }
            }
        } else {
            iLog.e(TAG, "sendFilesToPeer - mPaths : " + iLog.info(mTransferInfo.mPaths) + ", length : " + (mTransferInfo.mPaths == null ? "null" : mTransferInfo.mPaths.length));
            setSendState(SendState.CANCELED);
        }
    }

    /**
     * Retries through the connection's general peer agent rather than the transfer peer used by
     * sendFiles.
     */
    public void retrySendFiles() {
        mTransferInfo.mProgress = 0;

        SAPeerAgent peerAgent = mConnection.getPeerAgent();
        iLog.d(TAG, "retrySendFiles - mRetryCount : " + mTransferInfo.mRetryCount + " mSendResult " + mTransferInfo.mSendResult);
        setSendState(SendState.PREPARING);

        // The UI is notified only on the first retry, while mRetryCount is still 0.
        if (peerAgent != null && mTransferInfo.mRetryCount == 0) {
            if (mOnRequestUiUpdateEventListener != null) {
                mOnRequestUiUpdateEventListener.onRequest(SendState.PREPARING, true, false);
            }

            // After a send result of -1, which the log labels ERROR_REQUEST_NOT_QUEUED, the peer
            // is cleared before the connection state is looked up.
            if (mTransferInfo.mSendResult == -1) {
                iLog.d(TAG, "retrySendFiles -ERROR_REQUEST_NOT_QUEUED peerAgent type:"
                        + peerAgent.getAccessory().getTransportType());
                peerAgent= null;
            }
        }

        int state = mConnection.getConnectionState(peerAgent);

        if (state == 1) {
            startSendingFiles();
        } else {
            mConnection.connect(peerAgent, state);
        }
    }

    /**
     * Counts a missing or unsendable file as both done and failed, so the batch still reaches its
     * total. Unlike the success path it starts no BPM analysis for the next file.
     */
    private void skipFile () {
        String filePath = mTransferInfo.mPaths[mTransferInfo.mSentFileCount];
        mTransferInfo.mSendingFile = filePath.substring(filePath.lastIndexOf("/") + 1);
        mTransferInfo.mSentFileCountUI = mTransferInfo.mSentFileCount;
        mTransferInfo.mSentFileCount++;

        iLog.d(TAG, "skipFile - sendState:" + mTransferInfo.mSendState + ", size:" + mTransferInfo.mPaths.length
                + ", mSentFileCount : " + mTransferInfo.mSentFileCount + ", totalCount:" + mTransferInfo.getSendTotalCount());

        mTransferInfo.mFailedCount++;

        // Completion uses the same overall count comparison as onTransferCompleted, and Wi-Fi
        // Direct is disconnected right away.
        if (mTransferInfo.getSentFileCount() == mTransferInfo.getSendTotalCount()) {
            setSendState(SendState.COMPLETED);
                mConnection.disConnectWifiDirect();

            if (mSendFileHandler != null) {
                mSendFileHandler.removeMessages(0);
            }
        } else if ((mTransferInfo.mPaths.length > mTransferInfo.mSentFileCount) & (mSendFileHandler != null)) {
            mSendFileHandler.sendEmptyMessageDelayed(0, mTransferInfo.getSendingDelayMillis());
        }

        // A completion caused by a skip asks the UI to show a dialog as well as a notification.
        if (mOnRequestUiUpdateEventListener != null) {
            if (mTransferInfo.mSendState == SendState.COMPLETED) {
                mOnRequestUiUpdateEventListener.onRequest(mTransferInfo.getSendState(), true, true);
            }
        }
    }
    /**
     * Each message 0 sends the file indexed by mSentFileCount. It is posted by startSendingFiles,
     * onTransferCompleted and skipFile.
     */
    private Handler mSendFileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clears duplicate queued messages so one file is not sent twice.
            removeMessages(0);
            String filePath = mTransferInfo.mPaths[mTransferInfo.mSentFileCount];
            File file = new File(filePath);
            boolean isExists = file.exists();
            iLog.d(TAG, "mSendFileHandler - isExists() : " + isExists);
            // Missing or zero-length files are skipped without contacting the peer.
            if (!isExists || file.length() == 0) {
                skipFile();
            } else {
                try {
                    sendFile(filePath);
                } catch (IllegalArgumentException e) {
                    iLog.e(TAG, e.getMessage());
                    skipFile();
                }
            }
        }
    };

    /**
     * Removes from the manual selection every track whose file name matches a duplicate, and for
     * each one the first send track with the same album id. The duplicate list must be set before
     * this is called.
     */
    public void startManualTransfer() {
        ArrayList<AppConstants.Track> duplicateFiles = mTransferInfo.getManualDuplicatedFiles();
        int duplicateCount= mTransferInfo.getManualDuplicatedFiles().size();
        ArrayList<AppConstants.Track> transferFiles = mTransferInfo.getManualSendFiles();

        iLog.d(TAG, "startManualTransfer - duplicateCount : " + duplicateCount);

        // The duplicateCount > 0 condition skips the whole loop when there are no duplicates.
        for (int i = 0; duplicateCount > 0  && i < transferFiles.size(); i++) {
            iLog.d(TAG, "startManualTransfer - totalCount : " + transferFiles.size());

            AppConstants.Track track = transferFiles.get(i);

            for (int dupicate_i = 0; dupicate_i  < duplicateCount; dupicate_i++) {
                if (track.mFilename.equals(duplicateFiles.get(dupicate_i).mFilename)) {
                    transferFiles.remove(i);
                    // Steps back because remove() shifted the next track into index i.
                    i--;

                    ArrayList<AppConstants.SendTrack> trackArray = mTransferInfo.getSendTracks();
                    for (int j = 0; j < trackArray.size(); j++) {
                        if (track.mAlbumId == trackArray.get(j).mAlbumId.longValue()) {
                            trackArray.remove(j);
                            break;
                        }
                    }
                    break;
                }
            }
        }

        // Empties the duplicate list and resets the position to -1, so duplicate navigation starts
        // over on the next check.
        duplicateFiles.clear();
        mTransferInfo.setCurrentDuplicatedPosition(-1);
    }

    /**
     * In transfer type 2 the send tracks are appended to the existing list; in every other type
     * they replace it.
     */
    public void startManualTransfer(List<AppConstants.Track> trackList,  ArrayList<AppConstants.SendTrack> sendTrackList, boolean isDuplicateCheckRequired) {
        iLog.d(TAG, "startManualTransfer - checkDuplication : " + isDuplicateCheckRequired);
        if (sendTrackList != null) {
            if (mTransferInfo.getTransferType() != 2) {
                mTransferInfo.setSendTracks(new ArrayList<AppConstants.SendTrack>());
            }
            mTransferInfo.getSendTracks().addAll(sendTrackList);
        }

        if (isDuplicateCheckRequired) {
            setSendState(SendState.PLAYLISTS_CHECK_PREPARING);
            mTransferInfo.setIsCanceledDuplicateCheck(false);
            // The cast requires the caller to pass an ArrayList, otherwise it throws
            // ClassCastException.
            mTransferInfo.setManualSendFiles((ArrayList<AppConstants.Track>) trackList);
        } else {
            int trackCount = trackList.size();
            iLog.d(TAG, "startManualTransfer - trackCount : " + trackCount);
            if (trackCount == 0) {
                iLog.d(TAG, "startManualTransfer - No files to send when user select cancel ");
            } else {
                ArrayList<String> paths = new ArrayList<String>();
                int totalFileSize = 0;
                for (int i = 0; i < trackCount; i++) {
                    AppConstants.Track track = trackList.get(i);
                    paths.add(track.mFilename);
                    totalFileSize += track.mSize;
                }

                String[] finalPaths = new String[paths.size()];
                paths.toArray(finalPaths);

                mTransferInfo.setServiceSendIndex(0);
                // Stores the size in whole megabytes, so 5,242,880 bytes becomes 5.
                mTransferInfo.setTotalFileSize((totalFileSize / 1024) / 1024);
                // Through setSendInfo the total count accumulates in transfer type 2 and is
                // replaced in every other type.
                mTransferInfo.setSendInfo(-1, 0, finalPaths.length, 0, false);
                mTransferInfo.setSendMode(SendFileMode.MANUAL);

                AppFeatures.setManualSendOn(true);
            }
        }
    }

    /**
     * Turns an automatic send request into paths and send tracks, and returns the paths.
     */
    public String[] handleMessageSendRequest(SAMusicTransferSendRequestMessage message) {// get auto send files
        ArrayList<MessageUtils.JSONTrack> items = (ArrayList<MessageUtils.JSONTrack>) message.getList();
        int size = items.size();
        mTransferInfo.setSendTracks(new ArrayList<AppConstants.SendTrack>());

        String[] finalPaths = new String[size];
        for (int i = 0; i < size; i++) {
            AppConstants.SendTrack sendTrack;
            finalPaths[i] = items.get(i).getFilePath();

            iLog.d(TAG, "trackList.get(" + i + ").getFilePath() " + items.get(i).getFilePath());

            sendTrack = new AppConstants.SendTrack(items.get(i).getTitle(), items.get(i).getAlbumId(), null);
            mTransferInfo.getSendTracks().add(sendTrack);
        }

        mTransferInfo.setServiceSendIndex(message.getSendIndex());
        // The type is set before setSendInfo, so the replace branch is taken and a "retry" result
        // forces the dialog.
        mTransferInfo.setTransferType(3);
        mTransferInfo.setSendingDelayMillis(message.getSendDelayMillis());
        mTransferInfo.setSendInfo(message.getUniqueId(), message.getSendIndex(), message.getTotalCount(), message.getFailedCount(), message.getResult().equals("retry"));
        mTransferInfo.setSendMode(SendFileMode.AUTO);
        AppFeatures.setAutoSendOn(true);
        return finalPaths;
    }

    /**
     * An empty list returns an empty array and leaves TransferInfo untouched.
     */
    public String[] handleMessagePlaylistSendRequest(SAMusicTransferSendRequestMessage message) {// get playlist send files
        ArrayList<MessageUtils.JSONTrack> items = (ArrayList<MessageUtils.JSONTrack>) message.getList();
        int size = items.size();
        String[] finalPaths;

        if (size == 0) {
            finalPaths = new String[0];
        } else {
            mTransferInfo.setSendTracks(new ArrayList<AppConstants.SendTrack>());
            finalPaths = new String[size];
            for (int i = 0; i < items.size(); i++) {
                finalPaths[i] = items.get(i).getFilePath();

                AppConstants.SendTrack sendTrack;

                sendTrack = new AppConstants.SendTrack(items.get(i).getTitle(), items.get(i).getAlbumId(), null);
                mTransferInfo.getSendTracks().add(sendTrack);
            }

            mTransferInfo.setServiceSendIndex(message.getSendIndex());
            mTransferInfo.setSendingDelayMillis(message.getSendDelayMillis());
            // The dialog is always requested here, but setSendInfo ignores the request when the
            // existing transfer type is 2, since this method does not set the type.
            mTransferInfo.setSendInfo(message.getUniqueId(), message.getSendIndex(), message.getTotalCount(), message.getFailedCount(), true);
            mTransferInfo.setSendMode(SendFileMode.PLAYLIST);

            AppFeatures.setManualSendOn(true);

        }
        return finalPaths;
    }

    /**
     * Cancels in-flight work first, because cancelTransfer can disconnect Wi-Fi Direct. It then
     * marks the state LOW_MEMORY, which also resets the send mode to STOP.
     */
    public void handleNoSpaceProcess() {
        boolean isTransferWorking = mTransferInfo.isTransferWorking();
        iLog.e(TAG, "handleNoSpaceProcess - isTransferWorking :" + isTransferWorking);
        if (isTransferWorking) {
            cancelTransfer(false);
        }
        setSendState(SendState.LOW_MEMORY);
    }

    /**
     * A position of -1 means no playlist has been sent yet.
     */
    public void initPlaylistInfo(long[] playlistIds, String[] playlistNames) {
        mTransferInfo.setLastSendingPlaylistPosition(-1);
        mTransferInfo.setPlaylistIds(playlistIds);
        mTransferInfo.setPlaylistNames(playlistNames);
    }

    public void cancelDuplicateCheck() {
        mTransferInfo.setIsCanceledDuplicateCheck(true);
    }
    /**
     * Pre-increments and stores the position, so the first call after a reset to -1 returns index
     * 0.
     */
    private String getCurentDuplicateFileName() {
        int position = mTransferInfo.getCurrentDuplicatedPosition();
        iLog.d(TAG, "getCurrentDuplicateFileName :" + position);
        ++position;
        mTransferInfo.setCurrentDuplicatedPosition(position);
        return mTransferInfo.getManualDuplicatedFiles().get(position).mFilename;
    }

    /**
     * Steps the position back after removing, so the next advance lands on the element that
     * shifted in. For example, removing index 2 sets the position to 1, and the next name read
     * comes from index 2, the former third entry.
     */
    public void removeDuplicateFile() {
        int position = mTransferInfo.getCurrentDuplicatedPosition();
        iLog.d(TAG, "removeDuplicateFile - currentDuplicatedPosition : " + position);
        mTransferInfo.getManualDuplicatedFiles().remove(mTransferInfo.getCurrentDuplicatedPosition());
        mTransferInfo.setCurrentDuplicatedPosition(position - 1);
    }

    /**
     * Removes every entry from the current position to the end. It requires the position to be 0
     * or more.
     */
    public void removeRemainDuplicateFiles() {
        int position = mTransferInfo.getCurrentDuplicatedPosition();
        iLog.d(TAG, "removeRemainDuplicateFiles - currentDuplicatedPosition : " + position);
        while(position < mTransferInfo.getManualDuplicatedFiles().size()) {
            mTransferInfo.getManualDuplicatedFiles().remove(position);
        }
    }

    public void setInitializeDuplicate() {
       iLog.d(TAG, "setInitializeDuplicate");
        ArrayList<AppConstants.Track> duplicateFiles = mTransferInfo.getManualDuplicatedFiles();
        if (duplicateFiles != null) {
            duplicateFiles.clear();
        }
        mTransferInfo.setCurrentDuplicatedPosition(-1);

    }

    /**
     * isError is only logged. Cancelled transfers report back through onTransferCompleted, which
     * removes their ids.
     */
    public void cancelTransfer(boolean isError) {
        iLog.d(TAG, "cancelTransfer isError : " + isError);
        // When the state is already CANCELED, the send-on flags in AppFeatures are reset.
        if (mTransferInfo.getSendState() == SendState.CANCELED) {
            AppFeatures.initSendOn();
        }

        // Stops the next queued file so that nothing new starts while the pending transfers are
        // cancelled.
        if (mSendFileHandler != null) {
           mSendFileHandler.removeMessages(0);
        }

        int size;
        // Ids are copied under the lock because completion callbacks remove entries from mSendIds
        // as cancels take effect.
        synchronized (mSendIds) {
            size = mSendIds.size();
            for (int i = 0; i < size; i++) {
                int id = mSendIds.keyAt(i);
                mRemoveIds.put(id, mSendIds.get(id));
            }
        }
        iLog.d(TAG, "cancelTransfer mRemoveIds.size : " + mRemoveIds.size());
        if (mRemoveIds.size() > 0) {
            size = mRemoveIds.size();

            for (int i = 0; i < size; i++) {
                int id = mRemoveIds.keyAt(i);
                mMusicFileTransfer.cancel(id);
            }
        } else {
            mConnection.disConnectWifiDirect();
        }
        mRemoveIds.clear();
    }

    public void setHasAutoCommand(boolean hasAutoCommand) {
        mTransferInfo.mHasAutoCommand = hasAutoCommand;

    }

    public void setManualDuplicatedFiles(ArrayList<AppConstants.Track> manualDuplicatedFiles) {
        mTransferInfo.mManualDuplicatedFiles = manualDuplicatedFiles;

    }

    /**
     * Detaches every listener and handler so no callback reaches this object after release.
     */
    public void release() {
        iLog.d(TAG, "release");
        mConnection.setOnFindPeerAgentResponseListener(null);
        mOnMessageBpmListener = null;
        mOnFileTransferEventListener = null;
        mOnRequestUiUpdateEventListener = null;
        if (mMusicFileTransfer != null) {
            mMusicFileTransfer.release();
            mMusicFileTransfer = null;
        }
        if (mSendFileHandler != null) {
            mSendFileHandler.removeCallbacksAndMessages(null);
            mSendFileHandler = null;
        }
        if (mTransferInfo != null) {
            if (mTransferInfo.mSendTracks != null) {
                mTransferInfo.mSendTracks.clear();
                mTransferInfo.mSendTracks = null;
            }
            mTransferInfo = null;
        }
        mConnection = null;
    }

    /**
     * Creates a new analyzer for every file. An open result of 16 starts an asynchronous analysis
     * that reports to mGetBpmListener; any other result closes the analyzer.
     */
    private void getBpm (String filePath) {

        mSmirBPM = new Smirb();
        if (mSmirBPM.open(filePath) == 16) {
            mSmirBPM.getBpm(mGetBpmListener, filePath);
        } else {
            iLog.d(TAG, "getBpm is failed");
            mSmirBPM.close();
            mSmirBPM = null;
        }
    }

    /**
     * A what value of 17 carries the BPM in arg1 and the path under "filePath". The result is
     * stored in mBpmMap and forwarded, and then the analyzer is closed.
     */
    private Handler mGetBpmListener = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == 17) {
                int resultBpm= msg.arg1;
                String filePath = msg.getData().getString("filePath");
                iLog.d(TAG, "mGetBpmListener resultBpm : " + resultBpm + ", filePath : " + filePath);
                mBpmMap.put(filePath, resultBpm);
                if (mOnMessageBpmListener != null) {
                    mOnMessageBpmListener.sendMessageBpm(filePath, resultBpm);
                } else {
                    iLog.e(TAG, "mRequestFindPeerAgentListener is null");
                }
                if (mSmirBPM != null) {
                    mSmirBPM.close();
                    mSmirBPM = null;
                }
            }
        }
    };
}
