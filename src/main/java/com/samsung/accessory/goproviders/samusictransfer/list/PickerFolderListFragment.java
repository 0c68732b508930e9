/*
 * Lists media store folders (buckets) in a list whose rows cannot be checked; tapping a folder
 * opens a PickerFolderTrackListFragment with that folder's keyword and title. FolderQueryArgs
 * takes the app resources and the media URI version read through MusicContents. Each row shows the
 * bucket display name and the data path column. As in the artist list, the back-press listener is
 * registered with a BackPressInterceptable host only while the fragment is resumed.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.Activity;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.AudioColumns;
import android.view.View;
import android.widget.ListView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.BackPressInterceptable;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.FolderListAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.FolderQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

public class PickerFolderListFragment extends PickableListFragment<FolderListAdapter> {
    private BackPressInterceptable mBackPressInterceptable;
    private BackPressedListener mBackPressedListener;

    @Override
    protected void initView(View root) {
        super.initView(root);

        // With no choice mode, folder rows carry no checked state; tracks are picked in the folder
        // track list that opens on tap.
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
        // folder row can be checked.
        onItemCheckedStateChanged();
        setSelectAllViewEnabled(false);

        if (mBackPressInterceptable != null) {
            // A new listener is created on each resume, and onPause removes that same instance
            // before super.onPause.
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
        int colId = MusicContents.getMediaUriVersion(mContext);
        // Unlike ArtistQueryArgs, this query takes Resources instead of a Context, plus the URI
        // version as colId.
        QueryArgs queryArgs = new FolderQueryArgs(getResources(), colId);
        return queryArgs;
    }

    @Override
    protected FolderListAdapter onCreateAdapter() {
        FolderListAdapter layout = new FolderListAdapter.Builder(this)
        .setText1Col("bucket_display_name")
        .setText2Col(AudioColumns.DATA)
        .setAlbumIdCol(Audio.Media.ALBUM_ID)
        .setLayout(R.layout.music_transfer_list_item)
        .build();
        return layout;
    }

    @Override
    protected int onSetListType() {
        return 65543;
    }

    @Override
    protected String onSetKeyWord() {
        // The keyword column is "bucket_id"; getKeyWord(position) in onListItemClick fetches the
        // value passed on for a tapped row.
        return "bucket_id";
    }

    @Override
    protected int onSetNoItemTextResId() {
        return R.string.no_folders;
    }

    @Override
    protected int onSetNoItemSubTextResId() {
        return R.string.no_tracks_sub_text;
    }

    @Override
    protected void onListItemClick(Object parent, View view, int position, long id) {

        PickerFolderTrackListFragment listFragment = PickerFolderTrackListFragment.getNewInstance(getKeyWord(position), getTitle(position));

        // 1048583 equals the value that PickerFolderTrackListFragment returns from onSetListType.
        launchTrackListFragment(listFragment, 1048583);
    }

    @Override
    protected void initListDivider() {
        setAlbumArtListDivider();
    }
}
