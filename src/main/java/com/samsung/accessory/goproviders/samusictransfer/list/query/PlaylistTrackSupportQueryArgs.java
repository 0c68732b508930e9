/*
 * Extends the playlist track query so only music files with a supported extension remain,
 * optionally also excluding a device sound folder.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.content.Context;
import android.os.Environment;

import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

public class PlaylistTrackSupportQueryArgs extends PlaylistTrackQueryArgs {
    public PlaylistTrackSupportQueryArgs(Context context, long playlistId, boolean isShowVoiceRecord) {
        super(context, playlistId);

        // The superclass has already fixed selection for the chosen playlist, so these filters are
        // appended to it and never replace it.
        StringBuilder sb = new StringBuilder(this.selection);

        if (isShowVoiceRecord) {
            sb.append(" AND title != ''"
                    + " AND is_music=1"
                    + " AND  lower(replace(_data, rtrim(_data, replace(_data, '.', '' ) ), ''))  IN (?,?,?,?,?) ");
            this.selection = sb.toString();
            
            // These arguments replace any set by the superclass and must fill exactly the five
            // placeholders above.
            this.selectionArgs = MusicContents.FileFormat.SUPPORT_SELECTION_ARGS;
        } else {
            sb.append(" AND title != ''"
                    + " AND is_music=1"
                    + " AND  lower(replace(_data, rtrim(_data, replace(_data, '.', '' ) ), ''))  IN (?,?,?,?,?) "
                    + " AND _data NOT LIKE ?");
            this.selection = sb.toString();
            
            // Supported extensions, then the Gear sound folder to exclude
            this.selectionArgs = new String[] { "mp3", "m4a", "aac", "ogg", "wma",
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/Sound/Gear/%" };
        }
    }
}
