/*
 * Lists artists from the media store in a list whose rows cannot be checked; tapping an artist
 * opens a PickerArtistTrackListFragment for that artist's tracks. ArtistQueryArgs builds the query
 * from the context and the media URI version read through MusicContents. Each row shows the artist
 * name, an album count and a track count. As in the other picker lists, a BackPressedListener is
 * registered with a BackPressInterceptable host only between onResume and onPause.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.Activity;
import android.provider.MediaStore.Audio;
import android.view.View;
import android.widget.ListView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.BackPressInterceptable;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.ArtistListAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.ArtistQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

public class PickerArtistListFragment extends PickableListFragment<ArtistListAdapter> {
    /**
     * Null when the host activity does not implement BackPressInterceptable, in which case no
     * listener is ever added or removed.
     */
    private BackPressInterceptable mBackPressInterceptable;
    private BackPressedListener mBackPressedListener;

    @Override
    protected void initView(View root) {
        super.initView(root);

        // CHOICE_MODE_NONE turns off the list's checked state, so nothing is selected on this
        // screen; tracks are picked in the list that a tap opens.
        mMultiListView.setChoiceMode(ListView.CHOICE_MODE_NONE);

        Activity activity = getActivity();
        if (activity instanceof BackPressInterceptable) {
            mBackPressInterceptable = (BackPressInterceptable) activity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the checked-state UI on every resume, then disables select-all because no
        // artist row can be checked.
        onItemCheckedStateChanged();
        setSelectAllViewEnabled(false);

        if (mBackPressInterceptable != null) {
            // Built again on every resume; onPause removes this exact instance before
            // super.onPause.
            mBackPressedListener = new BackPressedListener(getFragmentManager(), mExecuteListener);
            mBackPressInterceptable.addOnBackPressedListener(mBackPressedListener);
        }
    }

    @Override
    public void onPause() {
        if (mBackPressInterceptable != null) {
            mBackPressInterceptable.removeOnBackPressedListener(mBackPressedListener);
        }

        super.onPause();
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        // The version returned by getMediaUriVersion is passed to ArtistQueryArgs as colId along
        // with the context.
        int colId = MusicContents.getMediaUriVersion(mContext);
        QueryArgs queryArgs = new ArtistQueryArgs(mContext, colId);
        return queryArgs;
    }

    @Override
    protected ArtistListAdapter onCreateAdapter() {
        // "number_of_albums" and "number_of_tracks" are plain column strings, so they must match
        // the columns the artist query returns.
        ArtistListAdapter adapter = new ArtistListAdapter.Builder(this)
                        .setText1Col(Audio.Media.ARTIST)
                        .setText2Col("number_of_albums")
                        .setTextOtherCol("number_of_tracks")
                        .setAlbumIdCol(AppFeatures.isSamsungDevice(mContext) ? Audio.Media.ALBUM_ID : null)
                        .setLayout(R.layout.music_transfer_list_item)
                        .build();
        return adapter;
    }

    @Override
    protected int onSetListType() {
        return 65539;
    }

    @Override
    protected String onSetKeyWord() {
        return Audio.Media._ID;
    }

    @Override
    protected int onSetNoItemTextResId() {
        return R.string.no_artists;
    }

    @Override
    protected int onSetNoItemSubTextResId() {
        return R.string.no_tracks_sub_text;
    }

    @Override
    protected void onListItemClick(Object parent, View view, int position, long id) {

        // The values from getKeyWord(position) and getTitle(position) go into the new fragment's
        // arguments under "args_key_word" and "args_title".
        PickerArtistTrackListFragment listFragment = PickerArtistTrackListFragment.getNewInstance(getKeyWord(position), getTitle(position));

        // 1048579 equals the value that PickerArtistTrackListFragment returns from onSetListType.
        launchTrackListFragment(listFragment, 1048579);
    }

    @Override
    protected void initListDivider() {
        setAlbumArtListDivider();
    }
}
