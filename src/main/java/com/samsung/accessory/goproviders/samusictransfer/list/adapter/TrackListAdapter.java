/*
 * Track rows: the base layout plus a play icon whose click calls UiUtils.playSoundPlayer with the
 * audio id stored in the icon's tag and records a feature log entry. Each bind also tags the row
 * under SAMusicListView.TAG_KEY with the result of MusicContents.FileFormat.isSupportFormat, and
 * draws the checkbox at 0.37 alpha when that result is false. Its AbsBuilder adds the audio id
 * column, resolved with the other indexes on the first cursor swap; the is_support_format column
 * is optional, and when it is absent isSupportFormatFile reports true.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.adapter;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.FeatureLogger;
import com.samsung.accessory.goproviders.samusictransfer.widget.SAMusicListView;

public class TrackListAdapter extends BaseListAdapter {
    /**
     * Column name from the builder; when null, mAudioIdColIndex stays -1 and each play icon is
     * tagged with -1.
     */
    private final String mAudioIdCol;

    private int mAudioIdColIndex = -1;
    /**
     * Looked up with getColumnIndex, so it stays -1 without throwing when the cursor has no
     * is_support_format column.
     */
    private int mIsSupportFormatColIndex = -1;

    public TrackListAdapter(AbsBuilder<?> builder) {
        super(builder);
        mAudioIdCol = builder.mAudioIdCol;
    }

    @Override
    protected ViewHolder getViewHolder() {
        // Supplies the larger holder so newView below can cast the tag and store the play icon in
        // it.
        return new TrackViewHolder();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = super.newView(context, cursor, parent);
        // The base newView has already run every newXxxView hook on the TrackViewHolder from
        // getViewHolder.
        TrackViewHolder vh = (TrackViewHolder) v.getTag();
        // The layout must contain play_icon: it is used here without a null check, while
        // bindOtherView checks it.
        vh.mPlayIcon = v.findViewById(R.id.play_icon);
        // setForeground on a plain View is available from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            vh.mPlayIcon.setForeground(context.getDrawable(R.drawable.music_transfer_ripple_button_oval));
        }
        vh.mPlayIcon.setVisibility(View.VISIBLE);
        v.setTag(vh);
        return v;
    }

    @Override
    public void bindView(View v, Context context, Cursor cursor) {
        super.bindView(v, context, cursor);

        // Stored under a separate key, so the holder kept in the default tag is not replaced.
        v.setTag(SAMusicListView.TAG_KEY, MusicContents.FileFormat.isSupportFormat(cursor));
    }

    @Override
    protected void bindCheckBoxView(View v, Context context, Cursor cursor) {
        super.bindCheckBoxView(v, context, cursor);

        TrackViewHolder vh = (TrackViewHolder) v.getTag();
        // Runs only when the holder has a checkbox, so vh.checkbox is set here; supported tracks
        // stay fully opaque.
        vh.checkbox.setAlpha(MusicContents.FileFormat.isSupportFormat(cursor) ? 1 : .37f);
    }

    @Override
    protected void bindOtherView(View v, Context context, Cursor cursor) {
        super.bindOtherView(v, context, cursor);

        TrackViewHolder vh = (TrackViewHolder) v.getTag();
        if (vh.mPlayIcon != null) {
            bindSoundPlayerButtonView(vh.mPlayIcon, cursor);
        }
    }

    private void bindSoundPlayerButtonView(final View v, Cursor cursor) {
        // A new listener is set on every bind and reads the id from the tag at click time, so a
        // recycled row plays the id from its latest bind.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Object audioId = view.getTag(R.id.play_icon);
                if (audioId != null) {
                    // The tag holds a boxed long, so toString followed by parseLong gives back the
                    // same value.
                    UiUtils.playSoundPlayer(mContext, Long.parseLong(audioId.toString()));
                    FeatureLogger.insertLog(mContext, "G049");
                }
            }
        });

        // Keyed by the play_icon resource id, which keeps the value apart from the view's default
        // tag.
        v.setTag(R.id.play_icon, getAudioId(cursor));
    }

    private long getAudioId(Cursor cursor) {
        long id = -1;

        if (mAudioIdColIndex != -1) {
            id = cursor.getLong(mAudioIdColIndex);
        }

        return id;
    }

    /**
     * The list position is shifted by the header count before getItem; returns -1 for an empty
     * cursor or when no audio id column is configured.
     */
    public long getAudioId(int pos) {
        long id = -1;

        Cursor cursor = (Cursor) getItem(getModifiedPosition(pos));
        if (cursor != null && cursor.getCount() > 0
                && mAudioIdColIndex != -1) {
            id = cursor.getLong(mAudioIdColIndex);
        }

        return id;
    }

    @Override
    protected void initColIndex(Cursor cursor) {
        // Runs from swapCursor on the first non-null cursor, after the base indexes are set.
        super.initColIndex(cursor);

        if (mAudioIdCol != null) {
            // Throws IllegalArgumentException if the configured audio id column is missing.
            mAudioIdColIndex = cursor.getColumnIndexOrThrow(mAudioIdCol);
        }

        mIsSupportFormatColIndex = cursor.getColumnIndex("is_support_format");
    }

    /**
     * Starts as true, so a row counts as supported when the cursor lacks is_support_format;
     * otherwise only a stored 1 counts.
     */
    public boolean isSupportFormatFile(int pos) {
        boolean result = true;

        Cursor cursor = (Cursor) getItem(getModifiedPosition(pos));
        if (cursor != null && mIsSupportFormatColIndex != -1) {
            int idx = cursor.getInt(mIsSupportFormatColIndex);
            result = idx == 1 ? true : false;
        }

        return result;
    }

    /**
     * Concrete builder for a plain TrackListAdapter, built by the inherited build().
     */
    public static class Builder extends AbsBuilder<Builder> {
        public Builder(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }

    /**
     * Adds the audio id column to the base builder; builders of TrackListAdapter subclasses, such
     * as SearchableAdapter's, extend it and so keep setAudioIdCol.
     */
    public static abstract class AbsBuilder<T extends AbsBuilder<T>> extends BaseListAdapter.AbsBuilder<T> {
        private String mAudioIdCol = null;

        public AbsBuilder(Fragment fragment) {
            super(fragment);
        }

        public T setAudioIdCol(String col) {
            mAudioIdCol = col;
            return self();
        }

        @Override
        public TrackListAdapter build() {
            return new TrackListAdapter(this);
        }
    }

    /**
     * Adds the play icon; created through getViewHolder, so the base hooks fill the shared fields
     * before newView sets mPlayIcon.
     */
    protected class TrackViewHolder extends ViewHolder {
        public View mPlayIcon;

        protected TrackViewHolder() {

        }
    }
}
