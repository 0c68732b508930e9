/*
 * Shows the tracks of one playlist, configured through getNewInstance's arguments: keyword (the
 * playlist id), title and whether selection is on. The keyword is parsed as a long for the track
 * query, so it must be numeric. In auto mode selection is forced off, which removes the choice
 * mode, checkboxes and select-all row. The title goes to the activity and, when a native music
 * player exists, to a custom action bar whose up button calls onBackPressed.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.ActionBar;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.TransferListAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

public class PickerPlaylistTrackListFragment extends PickerTrackListFragment {

    private boolean mIsSelectEnabled = false;

    /**
     * All three values travel as fragment arguments; onSetKeyWord and onCreate read them back.
     */
    public static PickerPlaylistTrackListFragment getNewInstance(String keyWord, boolean isSelectEnabled, String title) {
        PickerPlaylistTrackListFragment fg = new PickerPlaylistTrackListFragment();
        Bundle args = new Bundle();
        args.putString("args_key_word", keyWord);
        args.putString("args_title", title);
        args.putBoolean("args_is_select_enabled", isSelectEnabled);
        fg.setArguments(args);
        return fg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Auto mode overrides the argument, so tracks are never selectable there.
        if (AppFeatures.isAutoMode()) {
            mIsSelectEnabled = false;
        } else {
            mIsSelectEnabled = getArguments().getBoolean("args_is_select_enabled");
        }
        String playlistName = getArguments().getString("args_title");
        setPlaylistName(playlistName);
    }

    /**
     * The playlist's name as the screen's title (the custom action bar, where there is one, shows
     * it too).
     */
    private void setPlaylistName(String playlistName) {
        // Skipped when there is no title or the fragment is not attached.
        if (playlistName != null && getActivity() != null) {
            getActivity().setTitle(playlistName);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The custom bar replaces the standard title and home-as-up only when a native music
        // player exists.
        if (MusicContents.isNativeMusicPlayerExist(mContext)) {
            ActionBar bar = getActivity().getActionBar();
            bar.setCustomView(R.layout.music_transfer_action_bar_button);
            bar.setDisplayShowCustomEnabled(true);
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowTitleEnabled(false);
            final View customView = bar.getCustomView();
            customView.findViewById(R.id.home_as_up).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    getActivity().onBackPressed();
                }
            });
            final Bundle args = getArguments();
            if (args != null) {
                String title = args.getString("args_title");
                TextView actionBarTitle = (TextView) customView.findViewById(R.id.action_bar_title);
                actionBarTitle.setText(title);
            }
        }
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        // Long.valueOf throws NumberFormatException if the keyword is not numeric.
        return new PlaylistTrackQueryArgs(mContext, Long.valueOf(mKeyWord));
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // With selection off, rows cannot be checked at all.
        if (!mIsSelectEnabled) {
            mMultiListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setSelectAllView();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        // The select-all row is re-evaluated after each load because the item count may have
        // changed.
        setSelectAllView();
    }

    @Override
    protected TransferListAdapter onCreateAdapter() {
        return ((TransferListAdapter.Builder) new TransferListAdapter.Builder(this)
            .setText1Col(Media.TITLE)
            .setText2Col(Media.ARTIST)
            .setAlbumIdCol(Media.ALBUM_ID)
            .setAudioIdCol(MusicContents.getMatchedAudioCol(getKeyWord()))
            .setCheckBoxVisible(mIsSelectEnabled)
            .setLayout(R.layout.music_transfer_list_item_check))
            .build();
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
    protected void initListDivider() {
        if (mIsSelectEnabled) {
            setCheckboxAlbumArtListDivider();
        } else {
            setAlbumArtListDivider();
        }
    }

    private void setSelectAllView() {
        // Example: an empty playlist or disabled selection hides and disables select-all; one or
        // more items with selection on shows it.
        boolean isSelectAllViewEnabled = (mIsSelectEnabled && getValidItemCount() > 0);
        int visibility = isSelectAllViewEnabled ? View.VISIBLE : View.GONE;
        setSelectAllViewEnabled(isSelectAllViewEnabled);
        setSelectAllViewVisible(visibility);
    }
}
