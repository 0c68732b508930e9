/*
 * Builds and deduplicates the track and string lists used for a transfer.
 * getTrackListFromTrackPlaylist gathers tracks from direct ids and from playlists, and
 * getSendTrackList maps tracks to SendTrack entries. mergeSendTracks prunes a send list in place
 * so each album id appears once, and mergeArrays concatenates two string arrays without repeats.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TransferUtils {
    private static final String TAG = TransferUtils.class.getSimpleName();

    /**
     * Keeps input order and copies only the title and album id; the third SendTrack argument is
     * always null here. A null input list throws.
     */
    public static ArrayList<AppConstants.SendTrack> getSendTrackList(ArrayList<AppConstants.Track> originTrackList) {
        ArrayList<AppConstants.SendTrack> sendTrackList = new ArrayList<AppConstants.SendTrack>();
        Iterator<AppConstants.Track> it = originTrackList.iterator();

        while (it.hasNext()) {
            AppConstants.Track originTrack = it.next();

            AppConstants.SendTrack sendTrack = new AppConstants.SendTrack(originTrack.mTitle, originTrack.mAlbumId, null);
            sendTrackList.add(sendTrack);
        }
        iLog.d(TAG, "getSendTrackList : " + sendTrackList);
        return sendTrackList;
    }

    /**
     * Keeps the first occurrence of each string in its original order. The contains check makes
     * this quadratic, and null entries count as equal to each other.
     */
    private static String[] removeDuplicateArray(String[] array) {
        List<String> uniqueList = new ArrayList<String>();
        for (int i = 0; i < array.length; i++) {
            if (!uniqueList.contains(array[i])) {
                uniqueList.add(array[i]);
            }
        }
        String uniqueArray[] = new String[uniqueList.size()];
        uniqueList.toArray(uniqueArray);

        iLog.d(TAG, "removeDuplicateArray uniqueArray : " + uniqueArray.length);
        return uniqueArray;
    }

    /**
     * Example: {"a","b"} and {"b","c"} give {"a","b","c"}. Repeats inside either array are dropped
     * too.
     */
    public static String[] mergeArrays(String firstArr[], String secondArr[]) {
        iLog.d(TAG, "mergeArrays sourceArray : " + firstArr.length + ", targetArray : " + secondArr.length);

        String arrSum[] = new String[firstArr.length + secondArr.length];

        for (int c = 0; c < arrSum.length; c++) {
            if (c < firstArr.length) {
                arrSum[c] = firstArr[c];
            } else {
                arrSum[c] = secondArr[c - firstArr.length];
            }
        }

        return removeDuplicateArray(arrSum);
    }

    /**
     * Direct tracks come first, then the tracks of the given playlists. A null from either lookup
     * is skipped, and a track found in both appears twice.
     */
    public static ArrayList<AppConstants.Track> getTrackListFromTrackPlaylist(Context context, long[] trackIdArray, long[] defaultPlaylistIdArray) {
        ArrayList<AppConstants.Track> transferTrackList = MediaDbUtils.getTrackInArray(context, trackIdArray);
        ArrayList<AppConstants.Track> transferPlaylistTrackList = MediaDbUtils.getTrackInArray(context,
                MediaDbUtils.getArrayTrackInArrayFromPlaylist(context, defaultPlaylistIdArray));
        ArrayList<AppConstants.Track> mergeList = new ArrayList<AppConstants.Track>();

        if (transferTrackList != null) {
            mergeList.addAll(transferTrackList);
        }

        if (transferPlaylistTrackList != null) {
            mergeList.addAll(transferPlaylistTrackList);
        }

        return mergeList;
    }

    /**
     * Records each extra occurrence of an album id, then removes the first matching element once
     * per record, leaving the last track of each album. Example: album ids [5, 7, 5, 5] record 5
     * twice and end as [7, 5]. The list is changed in place.
     */
    public static void mergeSendTracks(ArrayList<AppConstants.SendTrack> sendTracks) {
        iLog.d(TAG, "mergeSendTracks original size : " + sendTracks.size());

        ArrayList<Long> tempSendTrackList = new ArrayList<Long>();
        ArrayList<Long> duplicateSendTrackList = new ArrayList<Long>();

        for (int i = 0; i < sendTracks.size(); i++) {
            long albumid = sendTracks.get(i).mAlbumId;

            if (tempSendTrackList.contains(albumid)) {
                duplicateSendTrackList.add(albumid);
            } else {
                tempSendTrackList.add(albumid);
            }
        }

        for (int i = 0; i < duplicateSendTrackList.size(); i++) {
            long duplicatedAlbumId = duplicateSendTrackList.get(i);

            for (int j = 0; j < sendTracks.size(); j++) {
                if (duplicatedAlbumId == sendTracks.get(j).mAlbumId) {
                    // The break moves on to the next recorded id, so exactly one element is
                    // removed per recorded duplicate.
                    sendTracks.remove(j);
                    break;
                }
            }
        }
        iLog.d(TAG, "mergeSendTracks modified size : " + sendTracks.size());
    }
}
