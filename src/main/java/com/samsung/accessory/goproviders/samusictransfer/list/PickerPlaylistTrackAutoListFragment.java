/*
 * Read-only track list for one playlist, opened with the playlist id as its keyword. Rows cannot
 * be checked, clicks do nothing, the select-all view is turned off after each resume and load, and
 * the search, transfer, save and cancel menu items are hidden. The title from the arguments goes
 * into the action bar's custom title view. The keyword is parsed as a long, both for the track
 * query and to pick the empty-list subtext.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.ActionBar;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.TrackListAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

public class PickerPlaylistTrackAutoListFragment extends
        PickerTrackListFragment {

    public static final String TAG = PickerPlaylistTrackManualListFragment.class.getSimpleName();

    /**
     * The keyword must be a decimal long: onCreateQueryArgs and onSetNoItemSubTextResId parse it
     * and throw NumberFormatException otherwise.
     */
    public static PickerPlaylistTrackAutoListFragment getNewInstance(String keyWord, String title) {
        PickerPlaylistTrackAutoListFragment fg = new PickerPlaylistTrackAutoListFragment();
        Bundle args = new Bundle();
        args.putString("args_key_word", keyWord);
        args.putString("args_title", title);
        fg.setArguments(args);
        return fg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getArguments().getString("args_title");
        ActionBar actionBar = getActivity().getActionBar();
        // When an action bar exists, its custom view is read directly, and the title is set only
        // if that view contains action_bar_title.
        if (actionBar != null) {
            TextView actionBarTitle = (TextView) getActivity().getActionBar().getCustomView().findViewById(R.id.action_bar_title);
            if (actionBarTitle != null) {
                actionBarTitle.setText(title);
            }
        }
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        return new PlaylistTrackQueryArgs(mContext, Long.valueOf(mKeyWord));
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Runs after the base sets up the list and replaces its choice mode so rows cannot be
        // checked.
        mMultiListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Disabled again after super.onResume so it stays off whatever the base set.
        setSelectAllViewEnabled(false);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        // Same reason after each load: the base call runs first and select-all is then forced off.
        setSelectAllViewEnabled(false);
    }

    @Override
    protected void onListItemClick(Object parent, View view, int position, long id) {
    }

    @Override
    protected TrackListAdapter onCreateAdapter() {
        // Uses the same columns as the manual list but no check boxes. MusicContents chooses the
        // audio id column from the keyword.
        return ((TrackListAdapter.Builder) ((TrackListAdapter.Builder) ((TrackListAdapter.Builder) new TrackListAdapter.Builder(this)
                .setText1Col("title")
                .setText2Col("artist")
                .setAlbumIdCol("album_id")
                .setAudioIdCol(MusicContents.getMatchedAudioCol(getKeyWord()))
                .setSizeCol("_size"))
                .setCheckBoxVisible(false))
                .setLayout(R.layout.music_transfer_list_item))
                .build();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // All four items are hidden; the findItem results are used without null checks, so the
        // menu must contain each id.
        MenuItem searchMenu = menu.findItem(R.id.menu_search);
        MenuItem transferMenu = menu.findItem(R.id.menu_transfer);
        MenuItem saveMenu = menu.findItem(R.id.menu_save);
        MenuItem cancelMenu = menu.findItem(R.id.menu_cancel);

        searchMenu.setVisible(false);
        transferMenu.setVisible(false);
        saveMenu.setVisible(false);
        cancelMenu.setVisible(false);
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
        // Picks the subtext by playlist id: -11 gives favorites, -12 or -13 played, -14 recently
        // added, and any other id the generic text. For example, keyword "-13" yields
        // no_tracks_sub_text_played.
        int emptyTextId = R.string.no_tracks_sub_text;
        String keyWord = getArguments().getString("args_key_word");
        long playlistId = Long.parseLong(keyWord);
        if (-11L == playlistId) {
            emptyTextId = R.string.no_tracks_sub_text_favorites;
        } else if (-12L == playlistId
                || -13L == playlistId) {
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
