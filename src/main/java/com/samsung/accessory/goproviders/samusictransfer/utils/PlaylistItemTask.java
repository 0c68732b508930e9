/*
 * Fills in the secondary text line and the album art of one playlist row. The three overrides are
 * hooks for ListItemTask. onSetQueryCursor opens a cursor over one playlist's tracks, and
 * processTask folds a cursor into a PlaylistTaskResult with track count, total seconds, total
 * megabytes and an album id. handleTaskResult writes such a result into the row's views.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore.Audio;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.BaseListFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistTrackQueryArgs;

public class PlaylistItemTask extends ListItemTask<ListItemTask.PlaylistTaskResult> {
    public PlaylistItemTask(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * Requests only the album id, duration and size columns, since processTask reads nothing else.
     * The URI, selection and order come from PlaylistTrackQueryArgs for the given playlist id.
     */
    @Override
    protected Cursor onSetQueryCursor(long id) {
        Context context = getContext();
        BaseListFragment.QueryArgs tracksQueryArgs = new PlaylistTrackQueryArgs(context, id);
        Cursor trackCursor = context.getContentResolver()
                .query(tracksQueryArgs.uri,
                        new String[]{ Audio.Media.ALBUM_ID, Audio.Media.DURATION, Audio.Media.SIZE}, tracksQueryArgs.selection, tracksQueryArgs.selectionArgs,
                        tracksQueryArgs.orderBy);

        return trackCursor;
    }

    /**
     * Takes the album id from the first track only. Each duration is truncated to whole seconds
     * before summing, and non-positive durations are skipped: 210500 ms and 189999 ms give 399 s.
     * Sizes are summed in an int and divided twice by 1024, so 3000000 and 2500000 bytes give 5
     * MB. The int sum wraps once it passes Integer.MAX_VALUE. A null or empty cursor leaves the
     * count at 0.
     */
    @Override
    protected ListItemTask.PlaylistTaskResult processTask(Cursor cursor) {
        ListItemTask.PlaylistTaskResult data = new ListItemTask.PlaylistTaskResult();

        int cursorCount = 0;

        int totalDuration = 0;
        int totalTrackSize = 0;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursorCount = cursor.getCount();

                data.mAlbumId = cursor.getLong(cursor.getColumnIndex(Audio.Media.ALBUM_ID));

                if (cursorCount > 0) {
                    int durationColumn = cursor.getColumnIndex(Audio.Media.DURATION);
                    int sizeColumn = cursor.getColumnIndex(Audio.Media.SIZE);

                    do {
                        long trackDuration = cursor.getLong(durationColumn);

                        if (trackDuration > 0) {
                            totalDuration += trackDuration / 1000L;
                        }

                        int trackSize = cursor.getInt(sizeColumn);
                        totalTrackSize += trackSize;
                    } while (cursor.moveToNext());
                } else {
                    totalDuration = 0;
                    totalTrackSize = 0;
                }

                data.mDuration = totalDuration;
                data.mTrackSize = totalTrackSize / 1024 / 1024;
            }
        }

        data.mTrackCount = cursorCount;

        return data;
    }


    /**
     * Nothing is shown if the row has no text2 view. Otherwise the line reads: plural track count,
     * a bar, then the formatted duration. Album art is looked up only when mAlbumId is not -1,
     * with the default album icon passed in. The image is set only if a non-null bitmap comes
     * back.
     */
    @Override
    protected void handleTaskResult(ListItemTask.PlaylistTaskResult result) {
        Context context = getContext();
        View itemView = getItemView();
        TextView text = (TextView) itemView.findViewById(R.id.text2);
        if (text != null) {
            text.setVisibility(View.VISIBLE);

            Resources res = context.getResources();

            String line = res.getQuantityString(R.plurals.NNNtrack, result.mTrackCount, result.mTrackCount) + " | " + UiUtils.makeTimeString(context, result.mDuration);
            text.setText(line);

            if (result.mAlbumId != -1) {
                ImageView imageView = (ImageView) itemView.findViewById(R.id.albumart);
                if (imageView != null) {
                    result.mBitmap = ArtWorkTask.getAlbumArtBitmap(context, imageView, result.mAlbumId, BitmapFactory.decodeResource(res, R.drawable.manager_music_ic_album));

                    if (result.mBitmap != null) {
                        imageView.setImageBitmap(result.mBitmap);
                    }
                }
            }
        }
    }
}
