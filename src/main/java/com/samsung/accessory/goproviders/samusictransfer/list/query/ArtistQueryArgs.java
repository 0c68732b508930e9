/*
 * Builds the query for the artist list from the versioned artists URI, with no filter, sorted by
 * artist name. The projection depends on the device type.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.content.Context;

import com.samsung.accessory.goproviders.samusictransfer.list.BaseListFragment;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

public class ArtistQueryArgs extends BaseListFragment.QueryArgs {
    private static final String[] ARTIST_PROJECTION_SAMSUNG = { "_id", "artist", "number_of_albums", "number_of_tracks", "album_id" };
    private static final String[] ARTIST_PROJECTION = { "_id", "artist", "number_of_albums", "number_of_tracks" };
    
    public ArtistQueryArgs(Context context, int version) {
        uri = MusicContents.Audio.Artists.getContentUri(version);
        // On Samsung devices the projection also asks for album_id; other devices get only id,
        // name and album and track counts.
        projection = AppFeatures.isSamsungDevice(context) ? ARTIST_PROJECTION_SAMSUNG : ARTIST_PROJECTION;
        selection = null;
        selectionArgs = MusicContents.Query.DEFAULT_SELECTION_ARGS;
        orderBy = "artist COLLATE LOCALIZED ASC";
    }
}
