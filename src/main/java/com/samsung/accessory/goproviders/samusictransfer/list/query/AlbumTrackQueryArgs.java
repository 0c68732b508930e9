/*
 * Narrows the base track query to one album and orders the tracks by track number.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

public class AlbumTrackQueryArgs extends TrackQueryArgs {
    public AlbumTrackQueryArgs(String albumId) {
        // The base constructor has already run, so selection starts as the title and is_music
        // filter.
        StringBuilder sb = new StringBuilder(this.selection);
        sb.append(" AND album_id= " + albumId);
        this.selection = sb.toString();
        this.orderBy = "track";
    }
}
