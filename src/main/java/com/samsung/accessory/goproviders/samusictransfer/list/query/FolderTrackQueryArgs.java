/*
 * Narrows the base track query to one folder bucket, swaps in a projection without title, and
 * sorts by file name.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

public class FolderTrackQueryArgs extends TrackQueryArgs {
	/**
	 * The last column takes the text after the final dot of _data; for "/m/a.b.mp3", rtrim strips
	 * "mp3", and replacing "/m/a.b." leaves "mp3", which yields 1.
	 */
	public static final String[] FOLDER_TRACK_PROJECTION = { "_id",
			"_display_name", "_data", "album",
			"artist", "artist_id", "album_id",
			"_size", "duration", "case when( lower(replace(_data, rtrim(_data, replace(_data, '.', '' ) ), ''))  IN ('mp3','m4a','aac','ogg','wma')) then 1 else 0 end AS is_support_format"};

    public FolderTrackQueryArgs(String bucketID) {
        StringBuilder sb = new StringBuilder(this.selection);
        
        this.projection = FOLDER_TRACK_PROJECTION;
        sb.append(" AND bucket_id= " + bucketID);
        this.selection = sb.toString();
        this.orderBy = "_display_name COLLATE LOCALIZED ASC";
    }
}
