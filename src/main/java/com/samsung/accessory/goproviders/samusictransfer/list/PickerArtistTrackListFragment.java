/*
 * Lists the tracks of one artist as checkable rows, opened from PickerArtistListFragment through
 * getNewInstance. onSetKeyWord reads back the keyword saved in the arguments bundle, and
 * onCreateQueryArgs passes mKeyWord to ArtistTrackQueryArgs. Rows show only the title, while the
 * all-tracks list also shows the artist.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.os.Bundle;
import android.provider.MediaStore.Audio;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.TrackListAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.ArtistTrackQueryArgs;

public class PickerArtistTrackListFragment extends PickerTrackListFragment {

    /**
     * Stores the keyword and title under "args_key_word" and "args_title"; onSetKeyWord reads the
     * first key back, so the two strings must stay identical.
     */
    public static PickerArtistTrackListFragment getNewInstance(String keyword, String title) {
        PickerArtistTrackListFragment fg = new PickerArtistTrackListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("args_key_word", keyword);
        bundle.putString("args_title", title);
        fg.setArguments(bundle);

        return fg;
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        QueryArgs queryArgs = new ArtistTrackQueryArgs(mKeyWord);
        return queryArgs;
    }

    @Override
    protected TrackListAdapter onCreateAdapter() {
        // No second text column is set, so rows here carry the title alone.
        TrackListAdapter adapter = new TrackListAdapter.Builder(this)
                        .setText1Col(Audio.Media.TITLE)
                        .setAlbumIdCol(Audio.Media.ALBUM_ID)
                        .setAudioIdCol(Audio.Media._ID)
                        .setCheckBoxVisible(true)
    .setSizeCol(Audio.Media.SIZE)
    .setLayout(R.layout.music_transfer_list_item_check)
                        .build();
        return adapter;
    }

    @Override
    protected int onSetListType() {
        return 1048579;
    }

    @Override
    protected String onSetKeyWord() {
        // Depends on getNewInstance having set the arguments; a fragment created without them gets
        // null from getArguments() and fails here.
        return getArguments().getString("args_key_word");
    }
}
