/*
 * Shows the device's albums as a plain list without check boxes; tapping an album opens its track
 * list as a new back-stack entry. While resumed it registers a back-press listener on the host,
 * built with the inherited mExecuteListener, and removes it on pause. It also refreshes the
 * select-all header and keeps it disabled.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.BackPressInterceptable;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.AlbumListAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.AlbumQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

/**
 * Displays the album list of the phone.
 */
public class PickerAlbumListFragment extends PickableListFragment<AlbumListAdapter> {

    private BackPressInterceptable mBackPressInterceptable;
    private BackPressedListener mBackPressedListener;

    @Override
    protected void initView(View root) {
        super.initView(root);
        // Overrides the multiple-choice mode set by the parent, so album rows cannot be checked.
        mMultiListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        final Activity parent = getActivity();
        if (parent instanceof BackPressInterceptable) {
            mBackPressInterceptable = (BackPressInterceptable) parent;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header, rows and menu for the selection held by the host, then keeps
        // select-all off on this list.
        onItemCheckedStateChanged();
        setSelectAllViewEnabled(false);
        if (mBackPressInterceptable != null) {
            // A new listener is made and registered on each resume; onPause removes it, so only
            // one is registered at a time.
            mBackPressedListener = new BackPressedListener(getFragmentManager(),
                    mExecuteListener);
            mBackPressInterceptable.addOnBackPressedListener(mBackPressedListener);
        }
    }

    @Override
    public void onPause() {
        if (mBackPressInterceptable != null) {
            // Removed before super.onPause() so the host stops calling it while the fragment is
            // not in front.
            mBackPressInterceptable.removeOnBackPressedListener(mBackPressedListener);
        }
        super.onPause();
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        // The query is built from the media URI version that MusicContents reports for this
        // context.
        return new AlbumQueryArgs(
                MusicContents.getMediaUriVersion(mContext));
    }

    @Override
    protected AlbumListAdapter onCreateAdapter() {

        // Each row shows the album name with the artist under it, and the row's _id is used as the
        // album id.
        return new AlbumListAdapter.Builder(this)
                .setText1Col("album")
                .setText2Col("artist")
                .setAlbumIdCol("_id")
                .setLayout(R.layout.music_transfer_list_item)
                .build();
    }

    @Override
    protected int onSetListType() {
        return 65538;
    }

    @Override
    protected String onSetKeyWord() {
        return "_id";
    }

    @Override
    protected int onSetNoItemTextResId() {
        return R.string.no_albums;
    }

    @Override
    protected int onSetNoItemSubTextResId() {
        return R.string.no_tracks_sub_text;
    }

    @Override
    protected void onListItemClick(Object cursor, View v, int position, long id) {
        // The album's key word and title go to the new fragment, and 1048578 matches the list type
        // that PickerAlbumTrackListFragment reports.
        launchTrackListFragment(PickerAlbumTrackListFragment.getNewInstance(
                getKeyWord(position), getTitle(position)),
                1048578);
    }

    @Override
    protected void initListDivider() {
        setAlbumArtListDivider();
    }

}
