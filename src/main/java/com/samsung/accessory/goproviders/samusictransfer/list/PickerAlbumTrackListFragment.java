/*
 * Shows the tracks of one album with check boxes so they can be picked. getNewInstance stores the
 * album key word and title in the fragment arguments, and onSetKeyWord reads the key word back
 * from them. onCreateQueryArgs builds the album track query from mKeyWord.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.os.Bundle;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.TrackListAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.AlbumTrackQueryArgs;

public class PickerAlbumTrackListFragment extends PickerTrackListFragment {

    /**
     * Use this factory rather than the constructor: it fills in the arguments that onSetKeyWord
     * reads.
     */
    public static PickerAlbumTrackListFragment getNewInstance(
            final String keyWord, final String title) {
        final PickerAlbumTrackListFragment fg = new PickerAlbumTrackListFragment();
        final Bundle args = new Bundle();
        args.putString("args_key_word", keyWord);
        args.putString("args_title", title);
        fg.setArguments(args);
        return fg;
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        return new AlbumTrackQueryArgs(mKeyWord);
    }

    @Override
    protected TrackListAdapter onCreateAdapter() {
        // Each row shows the track title, its album art, its id and its file size, with a visible
        // check box.
        return ((TrackListAdapter.Builder) ((TrackListAdapter.Builder) new TrackListAdapter.Builder(this)
                .setText1Col("title")
                .setAlbumIdCol("album_id")
                .setAudioIdCol("_id")
                .setCheckBoxVisible(true)
                .setSizeCol("_size"))
                .setLayout(R.layout.music_transfer_list_item_check))
                .build();
    }

    @Override
    protected int onSetListType() {
        return 1048578;
    }

    @Override
    protected String onSetKeyWord() {
        // Throws if the fragment was created without arguments, so it must come from
        // getNewInstance.
        return getArguments().getString("args_key_word");
    }

}
