package com.samsung.accessory.goproviders.samusictransfer.list.multiple;

import android.app.Fragment;
import android.content.Context;

import com.samsung.accessory.goproviders.samusictransfer.list.ListType;
import com.samsung.accessory.goproviders.samusictransfer.list.PickerAlbumListFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.PickerAllTrackListFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.PickerArtistListFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.PickerFolderListFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.PickerPlaylistManualFragment;

/**
 * The list of a library tab in the manual picker, where tracks and playlists are checked together.
 */
public class MultipleItemPickerFactory {

    public static Fragment newInstance(int listType, Context context) {
        switch (listType) {
            case ListType.ALL_TRACK:
                return new PickerAllTrackListFragment();
            case ListType.ALBUM:
                return new PickerAlbumListFragment();
            case ListType.ARTIST:
                return new PickerArtistListFragment();
            case ListType.PLAYLIST:
                return new PickerPlaylistManualFragment();
            case ListType.FOLDER:
                return new PickerFolderListFragment();
            default:
                throw new IllegalArgumentException("not matched listType: " + listType);
        }
    }
}
