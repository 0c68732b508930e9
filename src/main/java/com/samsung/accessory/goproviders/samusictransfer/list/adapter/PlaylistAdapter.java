package com.samsung.accessory.goproviders.samusictransfer.list.adapter;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.PlaylistItemTask;

/**
 * Playlist rows: name, and the track count and duration read per row. Where rows carry a check
 * box, a tap on the art opens the playlist's tracks. Without playlist sending on the watch, only
 * the built-in playlists (negative ids) can be chosen.
 */
public class PlaylistAdapter extends BaseListAdapter {
    private static final String PREFS = "com.samsung.accessory.goproviders_music_preferences";

    public interface OnListButtonClickListener {
        void OnClick(String keyWord, String title);
    }

    private OnListButtonClickListener mListButtonClickListener;
    private boolean mPlaylistTransferEnabled;
    private int mPlaylistCount;
    private int mUserPlaylistCount;

    public PlaylistAdapter(AbsBuilder<?> builder) {
        super(builder);
        mPlaylistTransferEnabled = AppFeatures.isSupportSendPlaylist(mContext);
    }

    public void setListButtonClickListener(OnListButtonClickListener listener) {
        mListButtonClickListener = listener;
    }

    /**
     * Header rows of the list have no id of their own.
     */
    public boolean isHeaderView(long id) {
        return id == -1;
    }

    public void updatePlaylistCount(int count) {
        mPlaylistCount = count;
    }

    public void updateUserPlaylistCount(int count) {
        mUserPlaylistCount = count;
    }

    public void updatePlaylistTransferEnable() {
        mPlaylistTransferEnabled = AppFeatures.isSupportSendPlaylist(mContext);
        notifyDataSetChanged();
    }

    public String getPlaylistName(int position) {
        return getTitle(position);
    }

    /**
     * The list position of the playlist chosen for auto transfer, or -1.
     */
    public int getCurrentAutoPlaylistPosition() {
        final long autoPlaylistId = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getLong("music_auto_transfer_playlist_id", -1);
        for (int position = mHeaderCount; position < mHeaderCount + Math.max(Math.max(mPlaylistCount, mUserPlaylistCount), getCount()); position++) {
            if (getValidItemId(position) == autoPlaylistId) {
                return position;
            }
        }
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return mPlaylistTransferEnabled || getValidItemId(position) < -1;
    }

    @Override
    protected void bindOtherView(final View v, Context context, Cursor cursor) {
        final long id = cursor.getLong(cursor.getColumnIndex("_id"));
        final String title = cursor.getString(mText1Index);
        new PlaylistItemTask(context, v).execute(id);
        final ViewHolder vh = (ViewHolder) v.getTag();
        if (vh.thumbnail != null) {
            vh.thumbnail.setOnClickListener(mIsVisibleCheckBox && mListButtonClickListener != null
                    ? new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListButtonClickListener.OnClick(String.valueOf(id), title);
                        }
                    } : null);
            vh.thumbnail.setClickable(mIsVisibleCheckBox && mListButtonClickListener != null);
        }
    }

    public static class Builder extends AbsBuilder<Builder> {
        public Builder(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected Builder self() {
            return this;
        }

        public PlaylistAdapter build() {
            return new PlaylistAdapter(this);
        }
    }
}
