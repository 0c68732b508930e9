/*
 * Lists the tracks of one folder as checkable rows, created by PickerFolderListFragment through
 * getNewInstance. onSetKeyWord reads back the folder keyword saved in the arguments, and
 * onCreateQueryArgs passes mKeyWord to FolderTrackQueryArgs. Rows show the file display name with
 * the artist as the second line.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.os.Bundle;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.AudioColumns;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.TrackListAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.FolderTrackQueryArgs;

public class PickerFolderTrackListFragment extends PickerTrackListFragment {

    /**
     * Uses the same bundle keys as the artist track list; "args_key_word" must match the key that
     * onSetKeyWord reads.
     */
    public static PickerFolderTrackListFragment getNewInstance(String keyword, String title) {
        PickerFolderTrackListFragment fg = new PickerFolderTrackListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("args_key_word", keyword);
        bundle.putString("args_title", title);
        fg.setArguments(bundle);

        return fg;
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        QueryArgs queryArgs = new FolderTrackQueryArgs(mKeyWord);
        return queryArgs;
    }

    @Override
    protected TrackListAdapter onCreateAdapter() {
        TrackListAdapter adapter = new TrackListAdapter.Builder(this)
        .setText1Col(AudioColumns.DISPLAY_NAME)
        .setText2Col(Audio.Media.ARTIST)
        .setAlbumIdCol(Audio.Media.ALBUM_ID)
        .setAudioIdCol(Audio.Media._ID)
    .setSizeCol(Audio.Media.SIZE)
    .setCheckBoxVisible(true)
    .setLayout(R.layout.music_transfer_list_item_check)
        .build();
        return adapter;
    }

    @Override
    protected int onSetListType() {
        return 1048583;
    }

    @Override
    protected String onSetKeyWord() {
        // Depends on arguments set by getNewInstance; without them getArguments() returns null and
        // this call throws.
        return getArguments().getString("args_key_word");
    }
}
