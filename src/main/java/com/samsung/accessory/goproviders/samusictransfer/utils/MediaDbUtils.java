/*
 * Looks up tracks in the music content provider by id, file path or content Uri, and adds up their
 * sizes, names, transfer counts and playable formats for sending to a watch. Queries that take
 * many ids or paths are split into chunks of at most SQLITE_MAX_VARIABLE_NUMBER bound arguments,
 * each built as an "IN (?,?,…)" selection whose results are merged. The methods share no state and
 * can be called in any order. Lookups that find nothing report it as 0, null or an empty result
 * rather than throwing, and most provider failures are logged and skipped.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.BaseListFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MediaDbUtils {

    private static final String TAG = MediaDbUtils.class.getSimpleName();

    /**
     * Chunk size of 990 bound arguments per query, which keeps each IN list under SQLite's usual
     * default cap of 999 host parameters.
     */
    public static final int SQLITE_MAX_VARIABLE_NUMBER = 999 - 9;

    private MediaDbUtils() {
    }

    public static final long getTotalSize(Context context, List<Long> Ids) {
        long totalSize = 0;

        int lastTrackCount = Ids.size();
        if (0 == lastTrackCount) {
            return totalSize;
        }
        // firstIndex carries the next chunk's start into each pass, but inside the pass it is
        // reused to hold how far lastIndex runs past the list end.
        int firstIndex = 0;
        while (true) {
            final int lastIndex = firstIndex + SQLITE_MAX_VARIABLE_NUMBER;
            firstIndex = 0;

            int cnt = SQLITE_MAX_VARIABLE_NUMBER;

            // Trace with 1000 ids: the first pass has lastIndex 990 and cnt 990 (ids 0–989). The
            // second has lastIndex 1980, overshoot 980 and cnt 10 (ids 990–999). The third has cnt
            // 990−1970 < 0, so it stops. With exactly 990 ids, the second pass gets cnt 0 and
            // stops.
            if (lastIndex > lastTrackCount) {
                firstIndex = lastIndex - lastTrackCount;
                cnt = SQLITE_MAX_VARIABLE_NUMBER - firstIndex;
            }

            if (cnt <= 0) {
                break;
            }

            final StringBuilder where = new StringBuilder();
            where.append("_id");
            where.append(" IN (");

            // chunk starts at lastIndex - SQLITE_MAX_VARIABLE_NUMBER
            final String[] audioInSelection = new String[cnt];
            for (int i = 0; i < cnt; i++) {
                where.append("?,");
                // Each chunk's ids start at lastIndex − SQLITE_MAX_VARIABLE_NUMBER, the value
                // firstIndex held before it was overwritten above.
                audioInSelection[i] = Ids.get(lastIndex - SQLITE_MAX_VARIABLE_NUMBER + i).toString();
            }
            where.deleteCharAt(where.lastIndexOf(","));
            where.append(')');

            final String[] columns = { "SUM(_size)" };

            try (final Cursor cursor = context.getContentResolver().query(
                    MusicContents.Audio.Tracks.CONTENT_URI, columns,
                    where.toString(), audioInSelection, null)) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // SUM over the chunk; a chunk that matches no rows adds the cursor's
                        // getLong of a NULL sum. A failing chunk is only logged, so the total then
                        // covers the other chunks alone.
                        totalSize += cursor.getLong(0);
                    }
                }
            } catch (Exception ex) {
                iLog.e(TAG, "getTotalSize Exception");
            }

            firstIndex = lastIndex;
        }

        iLog.d(TAG, "getTotalSize size : " + totalSize);

        return totalSize;
    }

    /**
     * Resolves each Uri with one query; Uris that give id 0, meaning not found, are dropped. The
     * call returns null rather than an empty array when none resolve.
     */
    public static long[] getAudioIds(Context context, ArrayList<Uri> uris) {
        ArrayList<Long> audioIdList = new ArrayList<Long>();
        for (Uri uri : uris) {
            long audioId = getAudioId(context, uri);
            if (0 != audioId) {
                audioIdList.add(audioId);
            }
        }

        if (0 == audioIdList.size()) {
            iLog.e(TAG, "getAudioIds : input size " + uris.size() + ", return size " + audioIdList.size());
            return null;
        }

        long[] audioIds = new long[audioIdList.size()];
        int index = 0;
        for (Long id : audioIdList) {
            audioIds[index++] = id;
        }
        return audioIds;
    }

    /**
     * Ids come out in HashMap iteration order, not in filePaths order. A path matched by several
     * rows contributes only the last id stored for it.
     */
    public static long[] getAudioIds(Context context, String[] filePaths) {
        final HashMap<String, Long> pathToIdMap = getAudioPathToIdMap(context, filePaths);
        if (pathToIdMap == null) {
            iLog.e(TAG, "getAudioIds : filePaths size " + (filePaths == null ? "null" : filePaths.length) + ", return size 0");
            return null;
        }

        final int size = pathToIdMap.size();
        if (size == 0) {
            iLog.e(TAG, "getAudioIds : filePaths size " + filePaths.length + ", pathToIdMap size 0");
            return null;
        }

        final long[] audioIds = new long[size];
        int index = 0;
        for (final Map.Entry<String, Long> entry : pathToIdMap.entrySet()) {
            audioIds[index++] = entry.getValue();
        }

        return audioIds;
    }

    /**
     * Returns null for null or empty input. It also returns null as soon as any chunk's query
     * gives no cursor or no rows, and then drops entries that earlier chunks found.
     */
    public static HashMap<String, Long> getAudioPathToIdMap(Context context, String[] filePaths) {

        final HashMap<String, Long> pathToIdMap = new HashMap<String, Long>();
        if (null == filePaths || 0 == filePaths.length) {
            iLog.e(TAG, "getAudioPathToIdMap - filePaths is empty ");
            return null;
        }

        int lastTrackCount = filePaths.length;

        int firstIndex = 0;

        while (true) {

            // Same chunk walk as getTotalSize: 990 paths per query, with the overshoot past the
            // end shrinking the last chunk.
            final int lastIndex = firstIndex + SQLITE_MAX_VARIABLE_NUMBER;
            firstIndex = 0;

            int cnt = SQLITE_MAX_VARIABLE_NUMBER;

            if (lastIndex > lastTrackCount) {
                firstIndex = lastIndex - lastTrackCount;
                cnt = SQLITE_MAX_VARIABLE_NUMBER - firstIndex;
            }

            if (cnt <= 0) {
                break;
            }

            final String[] cols = new String[]{ BaseColumns._ID, MediaColumns.DATA };
            final StringBuilder where = new StringBuilder();
            where.append(MediaColumns.DATA);
            where.append(" IN (");

            // chunk starts at lastIndex - SQLITE_MAX_VARIABLE_NUMBER
            final String[] audioInSelection = new String[cnt];
            for (int i = 0; i < cnt; i++) {
                where.append("?,");
                audioInSelection[i] = String.valueOf(filePaths[lastIndex - SQLITE_MAX_VARIABLE_NUMBER + i]);
            }
            where.deleteCharAt(where.lastIndexOf(","));
            where.append(')');

            final Cursor cursor = context.getContentResolver().query(MusicContents.Audio.Tracks.CONTENT_URI, cols, where.toString(), audioInSelection, null);


            try {
                if (null == cursor || 0 == cursor.getCount()) {
                    return null;
                }

                final int mediaIdColIndex = cursor.getColumnIndex(BaseColumns._ID);
                final int mediaPathColIndex = cursor.getColumnIndex(MediaColumns.DATA);

                // Safe to call without checking the result, because the zero-count case has
                // already returned.
                cursor.moveToFirst();

                do {
                    final long id = cursor.getLong(mediaIdColIndex);
                    final String path = cursor.getString(mediaPathColIndex);
                    // Keyed by the path as the provider stores it; a later row with the same path
                    // replaces the earlier id.
                    pathToIdMap.put(path, id);
                    iLog.d(TAG, "track id: " + id + ", path: " + path);
                } while (cursor.moveToNext());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            firstIndex = lastIndex;
        }

        return pathToIdMap;
    }

    /**
     * Returns the _id of the first row the Uri yields, or 0 when there is none; callers such as
     * getAudioIds treat 0 as not found. Only IllegalStateException is caught here.
     */
    public static long getAudioId(Context context, Uri uri) {

        final String[] audioIdProjection = { BaseColumns._ID };
        final ContentResolver resolver = context.getContentResolver();

        long ret = 0;

        try (final Cursor cursor = resolver.query(uri, audioIdProjection, null, null, null)) {
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                ret = cursor.getLong(0);
            } else {
                iLog.e(TAG, "getAudioId : no exist item for uri " + uri);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * "file" Uris give their path directly. "content" Uris give the DATA column of their first
     * row, or null if there is no row or the query throws. Any other scheme gives null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        String scheme = uri.getScheme();
        if ("file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        } else if ("content".equalsIgnoreCase(scheme)) {
            final String[] mediaPathProjection = { MediaColumns.DATA };
            Cursor cur = null;
            try {
                cur = context.getContentResolver().query(uri, mediaPathProjection, null, null, null);
                if (cur != null && cur.moveToFirst()) {
                    path = cur.getString(0);
                }
            } catch (Exception ex) {
                iLog.e(TAG, "getPathFromUri: " + ex.toString());
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }

            return path;
        }

        return path;
    }

    /**
     * Unlike the other lookups, this queries the platform MediaStore external audio table by exact
     * DATA match. It returns the first matching _id, or 0 when there is no match or the query
     * throws.
     */
    public static long getAudioId(Context context, String filePath) {
        long trackId = 0;
        final Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        final String[] projection = { MediaStore.Audio.Media._ID };
        final String trackSelection = MediaStore.Audio.Media.DATA + "=?";
        final String[] trackSelectionArgs = { filePath };

        final ContentResolver resolver = context.getContentResolver();
        try (final Cursor cursor = resolver.query(contentUri, projection, trackSelection, trackSelectionArgs, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    trackId = cursor.getLong(0);
                }
            }
        } catch (Exception ex) {
            iLog.e(TAG, "getAudioId" + ex.toString());
        }

        return trackId;
    }

    /**
     * Returns [successCount, totalCount] over all transfer rows. A row counts as a success when
     * its status text equals the localized "added" or "transferred" string. The call returns null
     * when the cursor is null or empty, and query exceptions are not caught.
     */
    public static List<Integer> getSendInfoCount(Context context) {
        int successCount = 0;
        int totalCount = 0;
        int index = 0;
        List<Integer> resultCountList = new ArrayList<>();

        final ContentResolver resolver = context.getContentResolver();
        final String[] projection = new String[] { "status" };

        try (final Cursor cursor = resolver.query(MusicContents.MusicTransfer.CONTENT_URI, projection, null, null, null)) {
            if (cursor != null) {
                if (0 == cursor.getCount()) {
                    return null;
                }
                cursor.moveToFirst();

                do {
                    // index stays 0, the only projected column, "status".
                    String transferredStatus = cursor.getString(index);
                    if (transferredStatus.equals(context.getString(R.string.music_transfer_added))
                            || transferredStatus.equals(context.getString(R.string.music_transfer_transferred))) {
                        successCount += 1;
                    }

                    totalCount += 1;
                } while (cursor.moveToNext());
            } else {
                return null;
            }
        }

        resultCountList.add(successCount);
        resultCountList.add(totalCount);

        iLog.d(TAG, "getSendInfoCount successCount : " + successCount + ", totalCount : " + totalCount);

        return resultCountList;
    }

    /**
     * The name of a playlist of the media store, or null when it is gone.
     */
    public static String getSelectedPlaylistName(Context context, long playlistId) {
        try (final Cursor cursor = context.getContentResolver().query(MusicContents.Audio.Playlists.CONTENT_URI,
                new String[]{"name"}, "_id = ?", new String[]{String.valueOf(playlistId)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ex) {
            iLog.e(TAG, "getSelectedPlaylistName Exception");
        }
        return null;
    }

    /**
     * The names of the playlists, in their order; a built-in playlist (negative id) has its label.
     */
    public static String[] getPlaylistNamesInArray(Context context, long[] playlistIds) {
        // Output is aligned with the input, so a missing playlist leaves null at its position.
        // Label lookup for negative ids relies on UiUtils.getListItemTextResId.
        final String[] names = new String[playlistIds.length];
        for (int i = 0; i < playlistIds.length; i++) {
            names[i] = playlistIds[i] < 0 ? context.getString(UiUtils.getListItemTextResId(playlistIds[i]))
                    : getSelectedPlaylistName(context, playlistIds[i]);
        }
        return names;
    }

    /**
     * The tracks of the audio ids as the watch gets them; null when there are none.
     */
    public static ArrayList<AppConstants.Track> getTrackInArray(Context context, long[] audioIds) {
        if (audioIds == null || audioIds.length == 0) {
            return null;
        }
        final ArrayList<AppConstants.Track> tracks = new ArrayList<AppConstants.Track>();
        // Trace with 2000 ids: chunks start at 0, 990 and 1980, with cnt 990, 990 and 20.
        for (int first = 0; first < audioIds.length; first += SQLITE_MAX_VARIABLE_NUMBER) {
            final int cnt = Math.min(SQLITE_MAX_VARIABLE_NUMBER, audioIds.length - first);
            final StringBuilder where = new StringBuilder("_id IN (");
            final String[] args = new String[cnt];
            for (int i = 0; i < cnt; i++) {
                where.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(audioIds[first + i]);
            }
            where.append(')');
            try (final Cursor cursor = context.getContentResolver().query(MusicContents.Audio.Tracks.CONTENT_URI,
                    new String[]{"_size", "_data", "title", "album_id"}, where.toString(), args, null)) {
                // Rows come back in provider order (no sort is given), not in audioIds order; ids
                // with no row are simply absent. A failing chunk is logged and skipped, so the
                // list may be partial.
                while (cursor != null && cursor.moveToNext()) {
                    final AppConstants.Track track = new AppConstants.Track();
                    track.mSize = cursor.getInt(0);
                    track.mFilename = cursor.getString(1);
                    track.mTitle = cursor.getString(2);
                    track.mAlbumId = cursor.getLong(3);
                    tracks.add(track);
                }
            } catch (Exception ex) {
                iLog.e(TAG, "getTrackInArray Exception");
            }
        }
        return tracks;
    }

    /**
     * The audio ids of the tracks of the playlists, in playlist order.
     */
    public static long[] getArrayTrackInArrayFromPlaylist(Context context, long[] playlistIds) {
        final ArrayList<Long> ids = new ArrayList<Long>();
        if (playlistIds != null) {
            for (long playlistId : playlistIds) {
                // Each playlist's uri, selection and sort come from PlaylistTrackQueryArgs. The
                // audio-id column name differs by playlist and is resolved by
                // MusicContents.getMatchedAudioCol.
                final BaseListFragment.QueryArgs args = new PlaylistTrackQueryArgs(context, playlistId);
                final String audioIdCol = MusicContents.getMatchedAudioCol(String.valueOf(playlistId));
                try (final Cursor cursor = context.getContentResolver().query(args.uri, new String[]{audioIdCol},
                        args.selection, args.selectionArgs, args.orderBy)) {
                    while (cursor != null && cursor.moveToNext()) {
                        // Ids are appended as found, so a track in several playlists appears more
                        // than once. A null playlistIds, or playlists that all fail, give an empty
                        // array, not null.
                        ids.add(cursor.getLong(0));
                    }
                } catch (Exception ex) {
                    iLog.e(TAG, "getArrayTrackInArrayFromPlaylist Exception");
                }
            }
        }
        final long[] result = new long[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    /**
     * The audio ids, among the tracks and the tracks of the playlists, whose format the watch
     * doesn't play.
     */
    public static long[] getUnsupportedFormatArrayInTracks(Context context, long[] trackIds, long[] playlistIds) {
        final ArrayList<Long> unsupported = new ArrayList<Long>();
        // Direct track ids are checked first, then playlist tracks, so the result keeps that order
        // and may repeat an id present in both.
        addUnsupported(context, trackIds, unsupported);
        addUnsupported(context, getArrayTrackInArrayFromPlaylist(context, playlistIds), unsupported);
        final long[] result = new long[unsupported.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = unsupported.get(i);
        }
        return result;
    }

    /**
     * Counts every playlist track occurrence, so a track in two playlists counts twice.
     */
    public static int getUnsupportedFormatCountInPlaylists(Context context, long[] playlistIds) {
        final ArrayList<Long> unsupported = new ArrayList<Long>();
        addUnsupported(context, getArrayTrackInArrayFromPlaylist(context, playlistIds), unsupported);
        return unsupported.size();
    }

    /**
     * Runs one query per id. Ids with no row are neither added nor counted; only rows whose path
     * fails isSupportFormat are appended.
     */
    private static void addUnsupported(Context context, long[] audioIds, ArrayList<Long> unsupported) {
        if (audioIds == null) {
            return;
        }
        for (long audioId : audioIds) {
            try (final Cursor cursor = context.getContentResolver().query(MusicContents.Audio.Tracks.CONTENT_URI,
                    new String[]{"_data"}, "_id = ?", new String[]{String.valueOf(audioId)}, null)) {
                if (cursor != null && cursor.moveToFirst() && !isSupportFormat(cursor.getString(0))) {
                    unsupported.add(audioId);
                }
            } catch (Exception ex) {
                iLog.e(TAG, "addUnsupported Exception");
            }
        }
    }

    private static boolean isSupportFormat(String path) {
        if (path == null) {
            return false;
        }
        // Takes the text after the last '.' in lower case, e.g. "/music/Song.MP3" gives "mp3".
        // With no dot, lastIndexOf gives −1, so the whole lower-cased path is compared.
        final String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        // Supported means the extension appears in
        // MusicContents.FileFormat.SUPPORT_SELECTION_ARGS, compared exactly.
        return Arrays.asList(MusicContents.FileFormat.SUPPORT_SELECTION_ARGS).contains(extension);
    }
}
