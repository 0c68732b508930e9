/*
 * Builds the query for the album list: id, title, artist and art from the versioned albums URI,
 * with no filter, sorted by album name in the locale's collation.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

import com.samsung.accessory.goproviders.samusictransfer.list.BaseListFragment;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

public class AlbumQueryArgs extends BaseListFragment.QueryArgs {
    private static final String[] ALBUM_PROJECTION = { "_id", "album", "artist", "album_art" };
    
    public AlbumQueryArgs(int version) {
        uri = MusicContents.Audio.Albums.getContentUri(version);
        projection = ALBUM_PROJECTION;
        selection = null;
        selectionArgs = MusicContents.Query.DEFAULT_SELECTION_ARGS;
        orderBy = "album COLLATE LOCALIZED ASC";
    }
}
