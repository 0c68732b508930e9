/*
 * Track list for one playlist whose behavior depends on whether a native music player exists,
 * checked once in onCreate. Without that player the list uses multiple choice with check boxes,
 * enables select-all, forwards clicks to the base class and holds a back-press listener from
 * onResume to onPause. With the player the list is view-only and none of these apply. The keyword
 * (a playlist id string) and title come from the arguments set by getNewInstance.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.BackPressInterceptable;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.TrackListAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

public class PickerPlaylistTrackManualListFragment extends PickerTrackListFragment {

    public static final String TAG = PickerPlaylistTrackManualListFragment.class.getSimpleName();
    /**
     * Read by initView, onCreateAdapter, onResume, onPause and clicks, so onCreate must set it
     * before any of them run.
     */
    private boolean mIsNativeMusicPlayerExist;
    private BackPressInterceptable mBackPressInterceptable;
    private BackPressedListener mBackPressedListener;

    public static PickerPlaylistTrackManualListFragment getNewInstance(String keyWord, String title) {
        PickerPlaylistTrackManualListFragment fg = new PickerPlaylistTrackManualListFragment();
        Bundle args = new Bundle();
        args.putString("args_key_word", keyWord);
        args.putString("args_title", title);
        fg.setArguments(args);
        return fg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsNativeMusicPlayerExist = MusicContents.isNativeMusicPlayerExist(getActivity().getApplicationContext());
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // A native player present gives CHOICE_MODE_NONE; without one, rows can be multi-selected.
        int choiceMode = mIsNativeMusicPlayerExist
                ? AbsListView.CHOICE_MODE_NONE
                : AbsListView.CHOICE_MODE_MULTIPLE;
        mMultiListView.setChoiceMode(choiceMode);
        Activity activity = getActivity();
        // The host is kept only if it implements BackPressInterceptable; it is used only when no
        // native player exists.
        if (activity instanceof BackPressInterceptable) {
            mBackPressInterceptable = (BackPressInterceptable) activity;
        }
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        return new PlaylistTrackQueryArgs(mContext, Long.valueOf(mKeyWord));
    }

    @Override
    public void onResume() {
        super.onResume();
        setSelectAllViewEnabled(!mIsNativeMusicPlayerExist);
        // Uses the same condition as onPause so adding and removing stay paired; the listener is
        // rebuilt on each resume.
        if (!mIsNativeMusicPlayerExist && mBackPressInterceptable != null) {
            mBackPressedListener = new BackPressedListener(getFragmentManager(), mExecuteListener);
            mBackPressInterceptable.addOnBackPressedListener(mBackPressedListener);
        }
    }

    @Override
    public void onPause() {
        if (!mIsNativeMusicPlayerExist && mBackPressInterceptable != null) {
            mBackPressInterceptable.removeOnBackPressedListener(mBackPressedListener);
        }
        super.onPause();
    }

    @Override
    protected TrackListAdapter onCreateAdapter() {
        // The layout and check-box visibility follow the same flag, so check boxes appear only
        // when rows can be checked.
        int layout = !mIsNativeMusicPlayerExist
                ? R.layout.music_transfer_list_item_check
                : R.layout.music_transfer_list_item;
        return ((TrackListAdapter.Builder) ((TrackListAdapter.Builder) ((TrackListAdapter.Builder) new TrackListAdapter.Builder(this)
                .setText1Col("title")
                .setText2Col("artist")
                .setAlbumIdCol("album_id")
                .setAudioIdCol(MusicContents.getMatchedAudioCol(getKeyWord()))
                .setSizeCol("_size"))
                .setCheckBoxVisible(!mIsNativeMusicPlayerExist))
                .setLayout(layout))
                .build();
    }

    @Override
    protected void onListItemClick(Object parent, View view, int position, long id) {
        // When a native player exists, clicks are swallowed and no check state changes.
        if (!mIsNativeMusicPlayerExist) {
            super.onListItemClick(parent, view, position, id);
        }
    }

    @Override
    protected int onSetListType() {
        return 1048580;
    }

    @Override
    protected String onSetKeyWord() {
        return getArguments().getString("args_key_word");
    }

    @Override
    protected int onSetNoItemSubTextResId() {
        int emptyTextId = R.string.no_tracks_sub_text;
        String keyWord = getArguments().getString("args_key_word");
        // Parses the keyword; a non-numeric value throws NumberFormatException. The mapping
        // matches the auto list, so "-11" gives the favorites subtext and an unknown id the
        // generic one.
        long playlistId = Long.parseLong(keyWord);
        if (-11L == playlistId) {
            emptyTextId = R.string.no_tracks_sub_text_favorites;
        } else if (-12L == playlistId ||
                -13L == playlistId) {
            emptyTextId = R.string.no_tracks_sub_text_played;
        } else if (-14L == playlistId) {
            emptyTextId = R.string.no_tracks_sub_text_recently_added;
        }

        iLog.d(TAG, "onSetNoItemSubTextResId keyWord: " + keyWord);
        return emptyTextId;
    }

    @Override
    protected void initListDivider() {
        setAlbumArtListDivider();
    }
}
