/*
 * Turns a playlist id into a track query. The base constructor first sets up the all-tracks query;
 * built-in ids then adjust it, and positive ids switch to that playlist's members URI. The four
 * built-in ids select favorites, most played, recently played or recently added.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.content.Context;

import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

public class PlaylistTrackQueryArgs extends TrackQueryArgs {
    public static final String[] PLAYLIST_FAVORITE_PROJECTION = { "_id", "title",
            "_data", "album", "artist", "artist_id", "album_id", "_size",
            "duration", "audio_id", 
            "case when( lower(replace(_data, rtrim(_data, replace(_data, '.', '' ) ), ''))  IN ('mp3','m4a','aac','ogg','wma')) then 1 else 0 end AS is_support_format"};
    public static final String[] PLAYLIST_TRACK_PROJECTION = { "_id",
            "title", "_data", "album",
            "artist", "artist_id", "album_id",
            "_size", "duration", "audio_id",                       
            "case when( lower(replace(_data, rtrim(_data, replace(_data, '.', '' ) ), ''))  IN ('mp3','m4a','aac','ogg','wma')) then 1 else 0 end AS is_support_format"};

    /**
     * Ids of zero, or negative ids other than -11 to -14, keep the base all-tracks query
     * unchanged.
     */
    public PlaylistTrackQueryArgs(Context context, long playlistId) {
        // Negative ids stand for the built-in playlists
        if (playlistId == -11L) {
            // Favorite
            if (MusicContents.getFavoriteListId(context) >= 0) {
                // If no favorite list id is found (negative), nothing is set and the all-tracks
                // query from the base is kept.
                uri = MusicContents.Audio.Playlists.Members
                        .getContentUri(MusicContents.getFavoriteListId(context));
                projection = PLAYLIST_FAVORITE_PROJECTION;
                selection = "title != ''";
                orderBy = "play_order";
            }
        } else if (playlistId == -12L) {
            // Most played
            uri = uri.buildUpon().appendQueryParameter("limit", "50").build();
            selection = "title != '' AND "
                    + "is_music=1 AND "
                    + "most_played != 0";
            orderBy = "most_played DESC, "
                    + "title COLLATE LOCALIZED";
        } else if (playlistId == -13L) {
            // Recently played
            uri = uri.buildUpon().appendQueryParameter("limit", "50").build();
            selection = "title != '' AND "
                    + "is_music=1 AND "
                    + "recently_played != 0";
            orderBy = "recently_played DESC";
        } else if (playlistId == -14L) {
            // Recently added
            uri = uri.buildUpon().appendQueryParameter("limit", "900").build();
            selection = "title != '' AND "
                    + "is_music=1";
            // Samsung devices also drop rows flagged as removed from recently added.
            if (AppFeatures.isSamsungDevice(context)) {
                selection += " AND recently_added_remove_flag != 1";
            }
            orderBy = "date_added DESC";
        } else if (playlistId > 0) {
            // Playlist members keep the stored play order; selectionArgs is left as set by the
            // base constructor.
            uri = MusicContents.Audio.Playlists.Members.getContentUri(playlistId);
            projection = PLAYLIST_TRACK_PROJECTION;
            selection = "title != ''";
            orderBy = "play_order";
        }
    }
}
