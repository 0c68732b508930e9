/*
 * Builds the arguments for a count query over audio tracks: the single count(*) column is read at
 * INDEX_COUNT, and only music rows with a non-empty title whose file extension is not one of the
 * five bound selection arguments are counted. The constructor then narrows the query by playlist
 * ID: -14, -13 and -12 add a limit parameter to the URI and column conditions to the selection,
 * while -11 and positive IDs point the URI at that playlist's members.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.content.Context;
import android.provider.MediaStore;

import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

public class PlaylistTrackPreviewQueryArgs extends TrackQueryArgs {
    public static final int INDEX_COUNT = 0;
    private static final String[] PROJECTION = new String[]{"count(*)"};

    public PlaylistTrackPreviewQueryArgs(Context context, long playListId) {
        final boolean isSamsungDevice = AppFeatures.isSamsungDevice(context);
        this.uri = MusicContents.Audio.Tracks.CONTENT_URI;
        this.projection = PROJECTION;
        // The SQL expression yields the lowercased text after the last dot of _data: for
        // /music/a.MP3, removing dots gives /music/aMP3, rtrim strips trailing characters found in
        // that set back to /music/a., and replacing that prefix leaves MP3, lowered to mp3.
        this.selection = "title != '' AND is_music=1 AND  lower(replace(_data, rtrim(_data, replace(_data, '.', '' ) ), ''))  NOT IN (?,?,?,?,?)";
        this.selectionArgs = MusicContents.FileFormat.SUPPORT_SELECTION_ARGS;
        this.orderBy = null;
        StringBuilder sb = new StringBuilder(this.selection);
        // playListId is cast to int for the switch; zero and any negative ID not listed here keep
        // the all-tracks URI and base selection.
        switch ((int) playListId) {
            case -14:
                this.uri = this.uri.buildUpon().appendQueryParameter("limit", "900").build();
                if (isSamsungDevice) {
                    sb.append(" AND recently_added_remove_flag!=1");
                    this.selection = sb.toString();
                    return;
                }
                return;
            case -13:
                this.uri = this.uri.buildUpon().appendQueryParameter("limit", String.valueOf(100)).build();
                sb.append(" AND recently_played!=0");
                this.selection = sb.toString();
                return;
            case -12:
                this.uri = this.uri.buildUpon().appendQueryParameter("limit", String.valueOf(100)).build();
                sb.append(" AND most_played!=0");
                this.selection = sb.toString();
                return;
            case -11:
                // When the favourites lookup returns a negative ID, the unrestricted track query
                // is left as it is.
                if (MusicContents.getFavoriteListId(context) >= 0) {
                    this.uri = MediaStore.Audio.Playlists.Members.getContentUri("external", MusicContents.getFavoriteListId(context));
                    return;
                }
                return;
            default:
                if (playListId > 0) {
                    this.uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playListId);
                    return;
                }
                return;
        }
    }
}
