/*
 * Shows artist rows from a cursor, replacing the plain second line with localized album and track
 * count phrases. On devices that AppFeatures does not report as Samsung, the thumbnail is not
 * taken from the base album-art lookup but handed to an ArtistItemTask keyed by the row's _id.
 * Construction goes only through the nested Builder, which returns this type from build().
 */
package com.samsung.accessory.goproviders.samusictransfer.list.adapter;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.ArtistItemTask;

public class ArtistListAdapter extends BaseListAdapter {
    private ArtistListAdapter(AbsBuilder<?> builder) {
        super(builder);
    }

    @Override
    protected void bindText2View(TextView v, Context context, Cursor c) {
        // With no second column configured the method leaves text2 untouched; newTextView has
        // already hidden it in that case.
        if (mText2Index == -1) {
            return;
        }

        Resources res = context.getResources();
        int count = c.getInt(mText2Index);

        // The count is passed twice: once to choose the plural form and once as the format
        // argument.
        CharSequence s = res.getQuantityString(R.plurals.NNNalbum, count, count);
        StringBuilder sb = new StringBuilder(s);
        // With both columns set the text is the album phrase, three spaces, then the track phrase;
        // without the other column only the album phrase is shown.
        if (mTextOtherIndex != -1) {
            int count2 = c.getInt(mTextOtherIndex);
            s = res.getQuantityString(R.plurals.NNNtrack, count2, count2);
            sb.append("   ").append(s);
        }

        v.setText(sb);
    }

    @Override
    protected void bindThumbnailView(View view, Context context, Cursor cursor) {
        // Samsung devices keep the base album-art binding; elsewhere a new ArtistItemTask is
        // started on every bind.
        if (AppFeatures.isSamsungDevice(context)) {
            super.bindThumbnailView(view, context, cursor);
        } else {
            ArtistItemTask task = new ArtistItemTask(context, view);
            // The artist id is looked up by the _id column name on each bind, not through the
            // indexes cached in initColIndex.
            long artistId = cursor.getLong(cursor.getColumnIndex("_id"));
            task.execute(artistId);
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

        @Override
        public ArtistListAdapter build() {
            return new ArtistListAdapter(this);
        }
    }
}
