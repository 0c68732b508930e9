/*
 * Narrows the base track query to one artist and orders tracks by album name, then album id, then
 * track number.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

public class ArtistTrackQueryArgs extends TrackQueryArgs {
    public ArtistTrackQueryArgs(String artistId) {
        StringBuilder sb = new StringBuilder(this.selection);
        sb.append(" AND artist_id= " + artistId);
        this.selection = sb.toString();
        this.orderBy = "album COLLATE LOCALIZED ASC, album_id, track";
    }
}
