/*
 * Binds track rows for a picker list and exposes each row's file path, size and supported-format
 * flag by list position. When a new cursor arrives, initColIndex caches the extra column indexes
 * after the base class has set up its own. The three getters map the position through
 * getModifiedPosition, fetch that row's cursor and read the cached column, or return a default.
 * Rows whose format fails the support check get a disabled checkbox.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.adapter;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

public class PickerListAdapter extends TrackListAdapter {
    /**
     * Stays -1 until initColIndex runs with a cursor; the getters treat -1 as "not loaded" and
     * return their default.
     */
    private int mDataColIndex = -1;
    private int mSizeColIndex = -1;
    private int mIsSupportFormatColIndex = -1;

    public PickerListAdapter(AbsBuilder<?> builder) {
        super(builder);
    }

    @Override
    protected void bindCheckBoxView(View view, Context context, Cursor cursor) {
        super.bindCheckBoxView(view, context, cursor);

        TrackViewHolder vh = (TrackViewHolder) view.getTag();
        // The base class binds the checkbox first, then its enabled state is set from
        // MusicContents.FileFormat.isSupportFormat for the current cursor row.
        vh.checkbox.setEnabled(MusicContents.FileFormat.isSupportFormat(cursor));
    }

    @Override
    protected void initColIndex(Cursor newCursor) {
        super.initColIndex(newCursor);

        // getColumnIndexOrThrow throws if a column is absent, so the cursor's projection must
        // include _data, _size and is_support_format, as the track projections here do.
        mDataColIndex = newCursor.getColumnIndexOrThrow("_data");
        mSizeColIndex = newCursor.getColumnIndexOrThrow("_size");
        mIsSupportFormatColIndex = newCursor.getColumnIndexOrThrow("is_support_format");
    }

    public String getTrackPath(int position) {
        String trackPath = null;

        Cursor c = (Cursor) getItem(getModifiedPosition(position));
        if (c != null && (mDataColIndex != -1)) {
            trackPath = c.getString(mDataColIndex);
        }

        return trackPath;
    }

    public long getTrackSize(int position) {
        // Returned as -1 when there is no cursor or no cached column.
        long trackSize = -1;

        Cursor c = (Cursor) getItem(getModifiedPosition(position));
        if (c != null && (mSizeColIndex != -1)) {
            trackSize = c.getLong(mSizeColIndex);
        }

        return trackSize;
    }

    public boolean isSupportFormatFile(int position) {
        // Defaults to true, so a row that cannot be read is treated as supported.
        boolean isSupportFormat = true;

        Cursor c = (Cursor) getItem(getModifiedPosition(position));
        if (c != null && (mIsSupportFormatColIndex != -1)) {
            // The column holds 1 only when the projection's CASE expression matched a supported
            // extension.
            isSupportFormat = (c.getInt(mIsSupportFormatColIndex) == 1) ? true : false;
        }

        return isSupportFormat;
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
        public PickerListAdapter build() {
            return new PickerListAdapter(this);
        }
    }
}
