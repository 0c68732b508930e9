package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.provider.MediaStore.Audio.Playlists;

/**
 * The playlists of the media store followed by the built-in playlists (favourites, most played,
 * recently played, recently added: ids -11 to -14), each a row of _id and name.
 */
public class PlaylistCursorBuilder {
    private final Context mContext;
    private final Cursor mCursor;
    private final MatrixCursor mDefaultPlaylists = new MatrixCursor(new String[]{Playlists._ID, Playlists.NAME});

    public PlaylistCursorBuilder(Context context, Cursor cursor) {
        mContext = context;
        mCursor = cursor;
    }

    public void add(long defaultPlaylistId) {
        mDefaultPlaylists.addRow(new Object[]{defaultPlaylistId,
                mContext.getString(UiUtils.getListItemTextResId(defaultPlaylistId))});
    }

    public Cursor build() {
        if (mCursor == null) {
            return mDefaultPlaylists;
        }
        return new MergeCursor(new Cursor[]{mCursor, mDefaultPlaylists});
    }
}
