/*
 * Runs a user-started transfer of chosen tracks to the watch in two phases. First, sendFiles looks
 * up the given audio ids in the media store, stores them as waiting rows in the transfer table,
 * keeps them in mSendItemInfoList and sends a manual-start indication listing the tracks. Later
 * the start response reaches mStartResponseReceiver. With no duplicates, it hands every kept id to
 * FileTransferManager. Otherwise it removes the duplicates from the list and broadcasts both lists
 * for a duplicate-track dialog. Because mSendItemInfoList links the two phases, sendFiles must run
 * before the response.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.query.TrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.BaseListFragment.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.service.message.ManualStartMessage;
import com.samsung.accessory.goproviders.samusictransfer.service.message.data.Track;
import com.samsung.accessory.goproviders.samusictransfer.utils.ContentResolverWrapper;
import com.samsung.accessory.goproviders.samusictransfer.utils.MediaDbUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.LogUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ManualTransferManager {

    private static final String TAG = ManualTransferManager.class.getSimpleName();

    public static final String SEND_INFO = "send_info";
    public static final String DUPLICATE_INFO = "duplicate_info";

    private final MessageManager mMessageManager;

    private final FileTransferManager mFileTransferManager;
    /**
     * Filled by sendFiles and trimmed by the start response. It is cleared at the start of each
     * sendFiles call.
     */
    private final List<SendItemInfo> mSendItemInfoList = new ArrayList<>();
    private final Context mContext;

    private final MessageManager.MessageReceiver mStartResponseReceiver = new MessageManager.MessageReceiver() {

        @Override
        public void onReceive(MessageManager messageManager, String message) {

            // A response that arrives while files are already being sent is logged and dropped, so
            // the running transfer and the kept list stay untouched.
            if (mFileTransferManager.isSending()) {
                iLog.d(TAG, "mStartResponseReceiver: onReceive. but isSending() is true");
                LogUtils.errorLog(mContext, "mStartResponseReceiver: onReceive. but isSending() is true");
                return;
            }

            try {
                ManualStartMessage manualStartMessage = new ManualStartMessage();
                manualStartMessage.fromJSON(message);

                // The delay the response asks for is applied before any file is sent.
                mFileTransferManager.setSendingDelayMillis(manualStartMessage.getSendDelayMillis());

                List<Track> duplicateTracklist = manualStartMessage.getDuplicatedTrackList();
                int size = duplicateTracklist.size();
                iLog.d(TAG, "onReceive size: " + size);
                // An empty duplicate list means every kept track is sent without asking the user.
                if (size == 0) {
                    mFileTransferManager.sendFiles(getAudioIds(mSendItemInfoList));
                    return;
                }

                final List<SendItemInfo> duplicateInfo = new ArrayList<>();
                final List<SendItemInfo> deleteInfo = new ArrayList<>();

                final String[] filePaths = getFilePaths(duplicateTracklist);
                // Duplicates are reported by file path, so paths are mapped back to media-store
                // ids to match them against the kept items.
                final HashMap<String, Long> audioPathToIdMap = MediaDbUtils.getAudioPathToIdMap(mContext, filePaths);

                if (audioPathToIdMap != null) {
                    int duplicateTrackListSize = audioPathToIdMap.size();
                    for (int i = 0; i < duplicateTrackListSize; i++) {
                        Track track = duplicateTracklist.get(i);
                        Long audioId = audioPathToIdMap.get(track.mFilename);
                        // A path missing from the map gives a null Long, which String.valueOf
                        // turns into the text null.
                        duplicateInfo.add(new SendItemInfo(String.valueOf(audioId), track.mTitle, track.mFilename, track.mAlbumId, track.mSize));

                        // remove the info to send
                        int sendCount = mSendItemInfoList.size();
                        // Only the first kept item with the same id is marked. Removal waits for
                        // removeAll, so the list is not changed while it is being indexed.
                        for (int j = 0; j < sendCount; j++) {
                            SendItemInfo sendItemInfo = mSendItemInfoList.get(j);
                            Long idToSend = Long.valueOf(sendItemInfo.mSourceId);
                            // Long.equals returns false for a null audioId, so such a duplicate
                            // removes nothing.
                            if (idToSend.equals(audioId)) {
                                deleteInfo.add(sendItemInfo);
                                break;
                            }
                        }
                    }
                }
                mSendItemInfoList.removeAll(deleteInfo);

                iLog.d(TAG, "onReceive duplicateInfo size : " + duplicateInfo.size() + ", sendInfo size: " + mSendItemInfoList.size());

                Intent intent = new Intent("com.samsung.accessory.goproviders.samusictransfer.action_duplicate_track_dialog");
                final Bundle extras = new Bundle();
                extras.putInt("extra_result_code", 10003);
                extras.putParcelableArrayList(DUPLICATE_INFO, (ArrayList)duplicateInfo);
                // SEND_INFO holds the items left after duplicates were removed, and DUPLICATE_INFO
                // holds the tracks the response listed.
                extras.putParcelableArrayList(SEND_INFO, (ArrayList)mSendItemInfoList);
                intent.putExtras(extras);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Parses each stored source id back to a long, keeping list order. An id that is not
        // numeric would throw NumberFormatException.
        private long[] getAudioIds(List<SendItemInfo> itemList) {
            long[] audioIds = new long[itemList.size()];
            int index = 0;
            for (SendItemInfo item : itemList) {
                audioIds[index++] = Long.valueOf(item.mSourceId);
            }
            return audioIds;
        }

        private String[] getFilePaths(List<Track> duplicateList) {
            String[] filePaths = new String[duplicateList.size()];
            int index = 0;
            for (Track item : duplicateList) {
                filePaths[index++] = item.mFilename;
            }
            return filePaths;
        }

        @Override
        public String getMessageId() {
            return "musictransfer-manual-start-rsp";
        }

    };

    public ManualTransferManager(Context context, MessageManager messageManager, FileTransferManager fileTransferManager) {
        mContext = context;
        mMessageManager = messageManager;
        mMessageManager.registerMessageReceiver(mStartResponseReceiver);
        mFileTransferManager = fileTransferManager;
    }

    public void sendFiles(long[] audioIds) {
        iLog.d(TAG, "sendFiles size " + audioIds.length);
        TransferPreferenceUtils.setSendState(mContext, 1);
        // Clearing first means a new call replaces the items of any earlier request that never got
        // a response.
        mSendItemInfoList.clear();

        List<SendItemInfo> sendItemInfos = getSendItemInfosInArray(audioIds);
        // Null covers an empty or null id array, and any chunk whose query returns no rows. In
        // that case a toast and a finished broadcast end the flow before anything is stored or
        // sent.
        if (sendItemInfos == null) {
            iLog.e(TAG, "sendFiles - sendItemInfos is null, error toast");
            LogUtils.errorLog(mContext, "sendFiles - sendItemInfos is null, error toast");
            Toast.makeText(mContext, R.string.couldnt_add_tracks_to_watch, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent("samusictransfer_FINISHED");
            BroadcastHelper.sendBroadcast(mContext, intent);
            return;
        }

        List<Track> tracks = new ArrayList<>();
        mSendItemInfoList.addAll(sendItemInfos);

        ContentResolver cr = mContext.getContentResolver();

        int size = sendItemInfos.size();
        iLog.d(TAG, "sendFiles : size: " + size);
        // Every row starts with the localized waiting text as its status.
        String waitingStatus = mContext.getString(R.string.music_transfer_waiting);

        ArrayList<ContentValues> values = new ArrayList<>();
        for (SendItemInfo sendItemInfo : sendItemInfos) {
            Track track = new Track(sendItemInfo.mTitle, sendItemInfo.mFileName, sendItemInfo.mAlbumId, sendItemInfo.mSize);
            tracks.add(track);

            // insert DB
            ContentValues cv = new ContentValues();
            cv.put("source_id", sendItemInfo.mSourceId);
            cv.put("title", sendItemInfo.mTitle);
            cv.put("album_id", sendItemInfo.mAlbumId);
            cv.put("status", waitingStatus);
            values.add(cv);
        }

        // All rows are written with one bulkInsert. The returned count is only logged.
        int numInserted = cr.bulkInsert(
                MusicContents.MusicTransfer.CONTENT_URI,
                values.toArray(new ContentValues[0]));
        iLog.d(TAG, "sendFiles : bulkInsert " + numInserted);

        // send manual start message
        ManualStartMessage manualStartMessage = new ManualStartMessage("musictransfer-manual-start-ind", tracks);
        // Nothing more happens here. The next step runs when a musictransfer-manual-start-rsp
        // message reaches mStartResponseReceiver.
        mMessageManager.send(manualStartMessage);
    }

    /**
     * Returns media-store rows for the ids, queried in chunks. It returns null for null or empty
     * input, or when any chunk matches nothing, and rows already gathered are then discarded.
     */
    private List<SendItemInfo> getSendItemInfosInArray(final long[] audioIds) {
        if (audioIds == null || audioIds.length == 0) {
            iLog.d(TAG, "getSendItemInfosInArray audioIds is null or length is 0");
            return null;
        }

        final ContentResolver contentResolver = mContext.getContentResolver();
        final int audioIdsLength = audioIds.length;
        iLog.d(TAG, "getSendItemInfosInArray audioIdsLength: " + audioIdsLength);

        List<SendItemInfo> itemList = new ArrayList<>(audioIdsLength);

        // query in chunks of 990 ids to stay below the bind argument limit
        int idx = 0;
        while (idx < audioIdsLength) {
            int count = 990;
            int len = 0;
            // Each chunk takes 990 ids or whatever remains. For example, 2000 ids give chunks of
            // 990, 990 and 20.
            if (idx + count > audioIdsLength) {
                len = audioIdsLength - idx;
            } else {
                len = count;
            }

            if (len <= 0) {
                iLog.d(TAG, "getSendItemInfosInArray len: " + len);
                return null;
            }

            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("title != '' AND is_music=1");
            stringBuilder.append(" AND ");
            stringBuilder.append("_id IN (");
            final String[] selectionArgs = new String[len];
            // One placeholder per id keeps the values out of the SQL text and passes them as
            // selection arguments.
            for (int i = 0; i < len; i++) {
                stringBuilder.append("?,");
                selectionArgs[i] = String.valueOf(audioIds[idx + i]);
            }
            // Removes the comma after the last placeholder, giving for example _id IN (?,?,?).
            stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(","));
            stringBuilder.append(')');

            final String[] projection = new String[] {
                    "_id", "title", "_data", "album_id", "_size"
            };

            QueryArgs queryArgs = new TrackQueryArgs();
            queryArgs.projection = projection;
            queryArgs.selection = stringBuilder.toString();
            queryArgs.selectionArgs = selectionArgs;
            queryArgs.updateBundle();

            // The try-with-resources block closes the cursor even on the early null return.
            try (Cursor cursor = ContentResolverWrapper.query(mContext, queryArgs)) {
                if (cursor != null && cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    do {
                        // Columns are read by position, in projection order: id, title, path,
                        // album id, size.
                        SendItemInfo sendItemInfo = new SendItemInfo(String.valueOf(cursor.getLong(0)) ,cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getLong(4));
                        iLog.d(TAG, "getSendItemInfosInArray : " + sendItemInfo);
                        itemList.add(sendItemInfo);
                    } while (cursor.moveToNext());
                } else {
                    iLog.d(TAG, "getSendItemInfosInArray cursor: " + cursor);
                    return null;
                }
            }

            idx += len;
        }
        return itemList;
    }
}
