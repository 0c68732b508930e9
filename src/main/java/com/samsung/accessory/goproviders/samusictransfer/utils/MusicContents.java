package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.accessory.goproviders.samusictransfer.list.ListType;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.ArrayList;

/**
 * Where the music lists are read from: the phone's media store (audio tables and playlists), the
 * transfer table, and which formats the watch plays.
 */
public class MusicContents {
    private static final String TAG = "MusicContents";

    private static final String NATIVE_MUSIC_PLAYER_PACKAGE = "com.sec.android.app.music";
    private static final String FAVORITE_LIST_NAME = "Favorites";

    /**
     * Version of the media tables: 0 is the platform's audio tables.
     */
    private static final int MEDIA_URI_VERSION = 0;

    private static final String SUPPORT_FORMAT_SELECTION =
            " AND lower(replace(_data, rtrim(_data, replace(_data, '.', '' ) ), '')) IN (?,?,?,?,?)";

    public static class Audio {
        public static class Tracks {
            public static final Uri CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }

        public static class Albums {
            public static Uri getContentUri(int version) {
                return MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
            }
        }

        public static class Artists {
            public static Uri getContentUri(int version) {
                return MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
            }
        }

        public static class Folders {
            /**
             * The folder's name, with the one argument (the device-storage label) for a folder that has none.
             */
            public static final String CONVERTED_BUCKET_DISPLAY_NAME =
                    "ifnull(nullif(bucket_display_name, ''), ?) AS converted_bucket_display_name";

            public static Uri getContentUri(int version) {
                return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
        }

        public static class Playlists {
            public static final Uri CONTENT_URI = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

            public static class Members {
                public static Uri getContentUri(long playlistId) {
                    return MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
                }
            }
        }
    }

    public static class FileFormat {
        /**
         * The file extensions the watch plays, one per placeholder of SUPPORT_FORMAT_SELECTION.
         */
        public static final String[] SUPPORT_SELECTION_ARGS = {"mp3", "m4a", "aac", "ogg", "wma"};

        /**
         * Reads the is_support_format column of a track row; a row without it counts as supported.
         */
        public static boolean isSupportFormat(Cursor cursor) {
            final int index = cursor.getColumnIndex("is_support_format");
            return index < 0 || cursor.getInt(index) == 1;
        }
    }

    public static class Query {
        public static final String[] DEFAULT_SELECTION_ARGS = null;
    }

    /**
     * Rows of the tracks sent in a manual transfer, with their status.
     */
    public static class MusicTransfer {
        public static final Uri CONTENT_URI = Uri.parse("content://com.samsung.accessory.goproviders.musictransfer/transfer");
    }

    public static boolean isNativeMusicPlayerExist(Context context) {
        try {
            context.getPackageManager().getPackageInfo(NATIVE_MUSIC_PLAYER_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getMediaUriVersion(Context context) {
        return MEDIA_URI_VERSION;
    }

    public static Uri getMediaContentUri() {
        return Audio.Tracks.CONTENT_URI;
    }

    /**
     * Id of the playlist named Favorites, or -1 when there is none.
     */
    public static long getFavoriteListId(Context context) {
        try (Cursor c = context.getContentResolver().query(Audio.Playlists.CONTENT_URI, new String[]{"_id"},
                "name = ?", new String[]{getFavoriteListName(context)}, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }
        } catch (RuntimeException e) {
            iLog.e(TAG, "getFavoriteListId - " + e);
        }
        return -1;
    }

    public static String getFavoriteListName(Context context) {
        return FAVORITE_LIST_NAME;
    }

    /**
     * The column that holds the audio id: a playlist's member rows name it audio_id, the track table _id.
     * The key word of a playlist list is the playlist id.
     */
    public static String getMatchedAudioCol(String keyWord) {
        long id;
        try {
            id = Long.parseLong(keyWord);
        } catch (NumberFormatException | NullPointerException e) {
            return "_id";
        }
        return (id > 0 || id == -11) ? "audio_id" : "_id";
    }

    /**
     * How many tracks of a track list the watch can play, or -1 when the list isn't counted this way.
     */
    public static int getSupportFormatFileCount(Context context, int listType, String keyWord) {
        if (listType != ListType.ALL_TRACK) {
            return -1;
        }
        try (Cursor c = context.getContentResolver().query(Audio.Tracks.CONTENT_URI, new String[]{"_id"},
                "title != '' AND is_music=1" + SUPPORT_FORMAT_SELECTION, FileFormat.SUPPORT_SELECTION_ARGS, null)) {
            return c == null ? -1 : c.getCount();
        } catch (RuntimeException e) {
            iLog.e(TAG, "getSupportFormatFileCount - " + e);
            return -1;
        }
    }

    /**
     * The tracks of a playlist that the watch can play, in the playlist's order; null when it can't be read.
     */
    public static ArrayList<AppConstants.Track> getPlaylistMember(Context context, long playlistId, boolean isManual) {
        final ContentResolver resolver = context.getContentResolver();
        final String[] projection = {"_size", "_data", "title", "album_id"};
        try (Cursor c = resolver.query(Audio.Playlists.Members.getContentUri(playlistId), projection,
                "title != ''" + SUPPORT_FORMAT_SELECTION, FileFormat.SUPPORT_SELECTION_ARGS, "play_order")) {
            if (c == null) {
                return null;
            }
            ArrayList<AppConstants.Track> tracks = new ArrayList<>();
            while (c.moveToNext()) {
                AppConstants.Track track = new AppConstants.Track();
                track.mSize = c.getInt(0);
                track.mFilename = c.getString(1);
                track.mTitle = c.getString(2);
                track.mAlbumId = c.getLong(3);
                tracks.add(track);
            }
            iLog.d(TAG, "getPlaylistMember - id : " + playlistId + ", manual : " + isManual + ", count : " + tracks.size());
            return tracks;
        } catch (RuntimeException e) {
            iLog.e(TAG, "getPlaylistMember - " + e);
            return null;
        }
    }
}
