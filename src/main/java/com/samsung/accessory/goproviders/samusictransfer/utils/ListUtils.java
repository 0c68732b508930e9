package com.samsung.accessory.goproviders.samusictransfer.utils;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.ListType;

/**
 * Relations between the library's list types.
 */
public class ListUtils {

    /**
     * The track list under an item list: the tab flag is replaced by the track flag, so ALBUM
     * (0x10002) gives ALBUM_TRACK (0x100002).
     */
    public static int getMatchedTrackListType(int listType) {
        return (listType & ~ListType.ListMeta.TAB) | ListType.ListMeta.TRACK;
    }

    /**
     * The label of a library tab.
     */
    public static int getListTypeTextResId(int listType) {
        switch (listType) {
            case ListType.ALBUM:
                return R.string.albums;
            case ListType.ARTIST:
                return R.string.artists;
            case ListType.PLAYLIST:
                return R.string.playlists;
            case ListType.FOLDER:
                return R.string.folders;
            case ListType.ALL_TRACK:
            default:
                return R.string.tracks;
        }
    }
}
