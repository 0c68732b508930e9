package com.samsung.accessory.goproviders.samusictransfer.list.query;

/**
 * Tracks whose title, artist or album contains the search text.
 */
public class SearchTrackQueryArgs extends TrackQueryArgs {

    public SearchTrackQueryArgs(String searchText) {
        final String like = "%" + (searchText == null ? "" : searchText) + "%";
        selection = selection + " AND (title LIKE ? OR artist LIKE ? OR album LIKE ?)";
        selectionArgs = new String[]{like, like, like};
    }
}
