/*
 * Defines the base track query: every row with a non-empty title and is_music=1 from the tracks
 * URI, sorted by title. Subclasses call this constructor first, then append to selection or
 * replace other fields.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

import com.samsung.accessory.goproviders.samusictransfer.list.BaseListFragment;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

public class TrackQueryArgs extends BaseListFragment.QueryArgs {
    /**
     * The last column flags each track as supported (1) or not (0) by its lowercased file
     * extension; the picker adapter reads it by name.
     */
    public static final String[] TRACK_PROJECTION = { "_id", "title", "_data",
                                                      "album", "artist",
                                                      "artist_id", "album_id",
                                                      "_size", "duration", 
                                                      "case when( lower(replace(_data, rtrim(_data, replace(_data, '.', '' ) ), ''))  IN ('mp3','m4a','aac','ogg','wma')) then 1 else 0 end AS is_support_format"};

    public TrackQueryArgs() {
        uri = MusicContents.Audio.Tracks.CONTENT_URI;
        projection = TRACK_PROJECTION;
        // Subclasses build on this string with " AND ..." clauses, so it must stay a complete
        // condition.
        selection = "title != '' AND is_music=1";
        selectionArgs = MusicContents.Query.DEFAULT_SELECTION_ARGS;
        orderBy = "title COLLATE LOCALIZED ASC";
    }
    
}
