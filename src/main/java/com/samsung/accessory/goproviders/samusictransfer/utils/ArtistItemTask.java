/*
 * Finds an album id for an artist in the background, then on the UI thread loads that album's art
 * into the row's albumart image. The artist's tracks are queried for their album id column only,
 * and the first row supplies the id. handleTaskResult draws the art only after ListItemTask has
 * delivered a non-null result.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore.Audio.AudioColumns;
import android.view.View;
import android.widget.ImageView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.BaseListFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.query.ArtistTrackQueryArgs;

public class ArtistItemTask extends ListItemTask<ListItemTask.TaskResult> {

    public ArtistItemTask(Context context, View view) {
        super(context, view);
    }

    @Override
    protected Cursor onSetQueryCursor(long artistId) {
        BaseListFragment.QueryArgs queryArgs = new ArtistTrackQueryArgs(String.valueOf(artistId));
        ContentResolver resolver = getContext().getContentResolver();
        return resolver.query(queryArgs.uri, new String[]{AudioColumns.ALBUM_ID},
                queryArgs.selection, queryArgs.selectionArgs, queryArgs.orderBy);
    }

    @Override
    protected TaskResult processTask(Cursor c) {
        TaskResult result = new TaskResult();
        // An empty or null cursor leaves mAlbumId at -1, so handleTaskResult draws nothing. With
        // several tracks, only the first row in the query's sort order counts.
        if (c != null && c.moveToFirst()) {
            result.mAlbumId = c.getLong(c.getColumnIndex(AudioColumns.ALBUM_ID));
        }
        return result;
    }

    @Override
    protected void handleTaskResult(TaskResult result) {
        if (result.mAlbumId != -1) {
            ImageView albumArt = (ImageView) getItemView().findViewById(R.id.albumart);
            if (albumArt != null) {
                Context context = getContext();
                // A bundled album icon is decoded and passed to ArtWorkTask as the fallback image.
                result.mBitmap = ArtWorkTask.getAlbumArtBitmap(context, albumArt, result.mAlbumId,
                        BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.manager_music_ic_album));
                if (result.mBitmap != null) {
                    albumArt.setImageBitmap(result.mBitmap);
                }
            }
        }
    }
}
