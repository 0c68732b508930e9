/*
 * Builds the query for the user playlist list: id and name from the external playlists URI, sorted
 * by name.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.provider.MediaStore;

import com.samsung.accessory.goproviders.samusictransfer.list.BaseListFragment;

public class PlaylistQueryArgs extends BaseListFragment.QueryArgs {
    public static final String[] PLAYLIST_PROJECTION = { "_id", "name" };
    
    public PlaylistQueryArgs(String favoriteListName) {
        uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        projection = PLAYLIST_PROJECTION;
        
        // Hide the "Reorder playlist" and the favorite playlist
        selection = "name!= ? AND name!= ?";
        // The two values fill the two placeholders in order; the favorite list's name comes from
        // the caller.
        selectionArgs = new String[] { "Reorder playlist", favoriteListName };
        orderBy = "name COLLATE LOCALIZED ASC";
    }
}
