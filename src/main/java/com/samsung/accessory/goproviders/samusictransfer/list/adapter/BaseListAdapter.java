/*
 * A cursor adapter whose column names, row layout and checkbox flag are fixed by a builder, with
 * column indexes resolved once when the first non-null cursor is swapped in. newView inflates the
 * row, attaches a ViewHolder as its tag and lets the newXxxView hooks fill it in order; bindView
 * then calls each bindXxxView hook only when the holder found that view, so subclasses override
 * hooks rather than the whole bind. The list may show header rows before the cursor rows;
 * getModifiedPosition subtracts mHeaderCount, and the getValid*, getTitle and getItemSize helpers
 * use it to reach cursor rows.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.adapter;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.ArtWorkTask;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

public class BaseListAdapter extends ResourceCursorAdapter {
    private static final String TAG = BaseListAdapter.class.getSimpleName();
    private static final boolean DEBUG = false;

    protected final Fragment mFragment;
    protected final Context mContext;
    protected final int mLayout;

    protected final String mText1Col;
    protected final String mText2Col;
    protected final String mTextOtherCol;
    protected final String mAlbumIdCol;
    protected final String mSizeCol;

    /**
     * Copied from the builder; when true newOtherView inflates the checkbox stub into each new row
     * and the holder gets a checkbox.
     */
    protected boolean mIsVisibleCheckBox = false;

    /**
     * An index stays -1 when the builder set no name for that column; most readers below skip the
     * column in that case.
     */
    protected int mText1Index = -1;
    protected int mText2Index = -1;
    protected int mTextOtherIndex = -1;
    protected int mAlbumIdIndex = -1;
    protected int mSizeIndex = -1;

    /**
     * Decoded once per adapter and shared by every row, both as the placeholder set in
     * newThumbnailView and as the fallback passed to ArtWorkTask.
     */
    private final Bitmap mDefaultAlbumArtImage;

    public BaseListAdapter(AbsBuilder<?> builder) {
        // The adapter starts without a cursor and with flags 0, so no content observer is
        // registered and rows appear only after swapCursor supplies a cursor.
        super(builder.mContext, builder.mLayout, null, 0);

        mFragment = builder.mFragment;
        mContext = builder.mContext;
        mLayout = builder.mLayout;

        mText1Col = builder.mText1Col;
        mText2Col = builder.mText2Col;
        mTextOtherCol = builder.mTextOtherCol;
        mAlbumIdCol = builder.mAlbumIdCol;
        mSizeCol = builder.mSizeCol;

        mIsVisibleCheckBox = builder.mCheckBoxVisible;

        Resources resources = mContext.getResources();
        mDefaultAlbumArtImage = BitmapFactory.decodeResource(resources,
                R.drawable.manager_music_ic_album);
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Indexes are resolved only when going from no cursor to a cursor; a swap from one cursor
        // straight to another keeps the old indexes, so such cursors need the same column layout,
        // while swapping to null first makes the next cursor resolve them again.
        if (getCursor() == null && cursor != null) {
            initColIndex(cursor);
        }
        return super.swapCursor(cursor);
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so any
     * configured column name absent from the cursor fails on the first swap.
     */
    protected void initColIndex(Cursor cursor) {
        if (mText1Col != null) {
            mText1Index = cursor.getColumnIndexOrThrow(mText1Col);
        }
        if (mText2Col != null) {
            mText2Index = cursor.getColumnIndexOrThrow(mText2Col);
        }
        if (mTextOtherCol != null) {
            mTextOtherIndex = cursor.getColumnIndexOrThrow(mTextOtherCol);
        }
        if (mAlbumIdCol != null) {
            mAlbumIdIndex = cursor.getColumnIndexOrThrow(mAlbumIdCol);
        }
        if (mSizeCol != null) {
            mSizeIndex = cursor.getColumnIndexOrThrow(mSizeCol);
        }
    }

    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        // A recycled view without a ViewHolder tag is dropped so super.getView creates a fresh row
        // through newView; bindView casts the tag and needs the holder.
        if (v != null && v.getTag() == null) {
            v = null;
        }
        return super.getView(pos, v, parent);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // super.newView inflates mLayout; the holder comes from getViewHolder so a subclass can
        // supply a larger holder type before the hooks fill it.
        View v = super.newView(context, cursor, parent);
        ViewHolder vh = getViewHolder();
        v.setTag(vh);

        // Each hook reads the holder back from the tag and stores it again, so all four work on
        // the same holder in this order.
        newRootView(v);
        newThumbnailView(v);
        newTextView(v);
        newOtherView(v);
        return v;
    }

    protected void newRootView(View v) {
        ViewHolder vh = (ViewHolder) v.getTag();
        vh.rootView = v.findViewById(R.id.root);
        if (vh.rootView != null) {
            if (AppFeatures.isOverLollipopVersion()) {
                vh.rootView.setBackground(null);
            } else {
                vh.rootView.setBackgroundResource(R.drawable.manager_music_list_item_selector);
            }
        }

        v.setTag(vh);
    }

    protected void newThumbnailView(View v) {
        ViewHolder vh = (ViewHolder) v.getTag();
        vh.thumbnail = (ImageView) v.findViewById(R.id.albumart);
        if (vh.thumbnail != null) {
            // Each new row shows the shared default art until bindThumbnailView replaces it.
            vh.thumbnail.setImageBitmap(mDefaultAlbumArtImage);
        }

        v.setTag(vh);
    }

    protected void newTextView(View v) {
        ViewHolder vh = (ViewHolder) v.getTag();
        vh.text2 = (TextView) v.findViewById(R.id.text2);
        if (vh.text2 != null) {
            // Visibility of text2 is decided once per row at creation, from whether a second
            // column was configured, and is not changed in bindView.
            if (mText2Index != -1) {
                vh.text2.setVisibility(View.VISIBLE);
            } else {
                vh.text2.setVisibility(View.GONE);
            }
        }
        vh.text1 = (TextView) v.findViewById(R.id.text1);

        v.setTag(vh);
    }

    protected void newOtherView(View v) {
        if (mIsVisibleCheckBox) {
            ViewHolder vh = (ViewHolder) v.getTag();

            View checkboxParent = v.findViewById(R.id.list_item_checkbox_stub);
            // The checkbox is looked up after any inflation, so it can come from the stub's layout
            // or already be part of the row layout.
            if (checkboxParent instanceof ViewStub) {
                ((ViewStub)checkboxParent).inflate();
            }
            vh.checkbox = (CheckBox) v.findViewById(R.id.checkbox);
            vh.checkbox.setBackground(null);

            v.setTag(vh);
        }
    }

    protected ViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    public void bindView(View v, Context context, Cursor cursor) {
        // Each hook runs only if newView found its view in the layout, except bindOtherView, which
        // runs on every bind.
        ViewHolder vh = (ViewHolder) v.getTag();
        if (vh.thumbnail != null) {
            bindThumbnailView(v, context, cursor);
        }
        if (vh.text1 != null) {
            bindText1View(vh.text1, context, cursor);
        }
        if (vh.text2 != null) {
            bindText2View(vh.text2, context, cursor);
        }
        if (vh.checkbox != null) {
            bindCheckBoxView(v, context, cursor);
        }
        bindOtherView(v, context, cursor);
    }

    protected void bindThumbnailView(View v, Context context, Cursor cursor) {
        ViewHolder vh = (ViewHolder) v.getTag();
        // The key is the album id from getArtKey, or -1 with no album column; a null result leaves
        // the thumbnail showing whatever it held before.
        Bitmap bm = ArtWorkTask.getAlbumArtBitmap(context, vh.thumbnail, (Long)getArtKey(cursor), mDefaultAlbumArtImage);
        if (bm != null) {
            vh.thumbnail.setImageBitmap(bm);
        }
    }

    protected void bindText1View(TextView v, Context context, Cursor cursor) {
        // mText1Index is read without a -1 check, so a layout with a text1 view needs the builder
        // to set a text1 column.
        v.setText(UiUtils.transUnknownString(context, cursor.getString(mText1Index)));
    }

    protected void bindText2View(TextView v, Context context, Cursor cursor) {
        if (mText2Index != -1) {
            v.setText(UiUtils.transUnknownString(context, cursor.getString(mText2Index)));
        }
    }

    /**
     * Empty here and called only for rows whose holder has a checkbox; TrackListAdapter overrides
     * it to dim unsupported tracks.
     */
    protected void bindCheckBoxView(View v, Context context, Cursor cursor) {

    }

    /**
     * Empty here and runs on every bind; TrackListAdapter overrides it to wire the play button.
     */
    protected void bindOtherView(View v, Context context, Cursor cursor) {

    }

    /**
     * Returns a boxed Long; bindThumbnailView casts the key to Long, so overrides must return a
     * Long as well.
     */
    protected Object getArtKey(Cursor cursor) {
        return getAlbumArtId(cursor);
    }

    private long getAlbumArtId(Cursor cursor) {
        long id = -1;

        if (mAlbumIdIndex != -1) {
            id = cursor.getLong(mAlbumIdIndex);
        }

        return id;
    }

    /**
     * Takes a list position, header rows included; returns -1 for a header position, an empty
     * cursor or a missing album column.
     */
    public long getAlbumArtId(int pos) {
        long id = -1;

        Cursor cursor = (Cursor) getValidItem(pos);
        if (cursor != null && cursor.getCount() > 0
                && mAlbumIdIndex != -1) {
            id = cursor.getLong(mAlbumIdIndex);
        }

        return id;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Count of list rows placed before the cursor rows; 0 means list positions equal cursor
     * positions.
     */
    protected int mHeaderCount = 0;

    public void setHeaderCount(int count) {
        mHeaderCount = count;
    }

    /**
     * Returns an empty string for a header position, a null cursor or an index outside the
     * cursor's columns, and null when the stored value is null.
     */
    public String getTitle(int position) {
        String result = "";

        int i = getModifiedPosition(position);
        if (i == -1) {
            return result;
        }

        Cursor cursor = (Cursor) getItem(getModifiedPosition(position));
        if (cursor != null) {
            if (mText1Index > -1 && mText1Index < cursor.getColumnCount()) {
                try {
                    result = cursor.getString(mText1Index);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Example: with mHeaderCount 2, positions 0 and 1 give -1 and position 5 gives cursor row 3;
     * there is no upper bound check.
     */
    public int getModifiedPosition(int position) {
        int temp = position - mHeaderCount;
        if (temp < 0) {
            return -1;
        }

        return temp;
    }

    public Object getValidItem(int position) {
        int temp = getModifiedPosition(position);
        if (temp == -1) {
            return null;
        }

        return getItem(temp);
    }

    /**
     * Returns -1 for a header position, otherwise the adapter's row id at the shifted position.
     */
    public long getValidItemId(int position) {
        long result = -1;

        int temp = getModifiedPosition(position);
        if (temp == -1) {
            return result;
        }

        result = getItemId(temp);
        return result;
    }

    /**
     * Returns 0, not -1, for a header position or when no size column is configured.
     */
    public long getItemSize(int position) {
        long result = 0;

        Cursor cursor = (Cursor) getValidItem(position);
        if (cursor != null && mSizeIndex != -1) {
            result = cursor.getLong(mSizeIndex);
        }

        return result;
    }

    public void release() {

    }

    /**
     * Holds the views found once in newView so bindView avoids repeated lookups; a null field
     * means the layout lacks that view and its bind hook is skipped.
     */
    protected class ViewHolder {
        public View rootView;
        public ImageView thumbnail;
        public TextView text1;
        public TextView text2;
        public CheckBox checkbox;
    }

    /**
     * Concrete builder for a plain BaseListAdapter, which uses the inherited build().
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
     * Self-typed builder: T is the concrete builder, so each setter returns that type for chaining
     * and subclass builders can add setters without losing it.
     */
    public static abstract class AbsBuilder<T extends AbsBuilder<T>> {
        /**
         * Set to true, so every setter below logs its value through iLog.
         */
        protected static final boolean DEBUG_BUILDER = true;

        protected final Fragment mFragment;
        private final Context mContext;

        private String mText1Col = null;
        private String mText2Col = null;
        private String mTextOtherCol = null;
        private String mAlbumIdCol = null;
        private String mSizeCol = null;

        private boolean mCheckBoxVisible = false;

        /**
         * Passed as the adapter's layout unchanged, so -1 reaches the adapter if setLayout is
         * never called.
         */
        private int mLayout = -1;

        public AbsBuilder(Fragment fragment) {
            mFragment = fragment;
            // The context is the fragment's activity, so the builder has to be created after the
            // fragment is attached; the adapter constructor calls getResources on it.
            mContext = fragment.getActivity();
        }

        public T setText1Col(String col) {
            if (DEBUG_BUILDER) iLog.d(TAG, mFragment + " setText1Col() - col: " + col);

            mText1Col = col;
            return self();
        }

        public T setText2Col(String col) {
            if (DEBUG_BUILDER) iLog.d(TAG, mFragment + " setText2Col() - col: " + col);

            mText2Col = col;
            return self();
        }

        public T setTextOtherCol(String col) {
            if (DEBUG_BUILDER) iLog.d(TAG, mFragment + " setText3Col() - col: " + col);

            mTextOtherCol = col;
            return self();
        }

        public T setAlbumIdCol(String col) {
            if (DEBUG_BUILDER) iLog.d(TAG, mFragment + " setAlbumIdCol() - col: " + col);

            mAlbumIdCol = col;
            return self();
        }

        public T setSizeCol(String col) {
            if (DEBUG_BUILDER) iLog.d(TAG, mFragment + " setSizeCol() - col: " + col);

            mSizeCol = col;
            return self();
        }

        public T setCheckBoxVisible(boolean visible) {
            if (DEBUG_BUILDER) iLog.d(TAG, mFragment + " setCheckBoxVisible() : " + visible);

            mCheckBoxVisible = visible;
            return self();
        }

        public T setLayout(int layoutResId) {
            if (DEBUG_BUILDER) iLog.d(TAG, mFragment + " setLayout() - resId: " + layoutResId);

            mLayout = layoutResId;
            return self();
        }

        /**
         * Subclass builders override this to return their own adapter type.
         */
        public BaseListAdapter build() {
            return new BaseListAdapter(this);
        }

        /**
         * Each concrete builder returns this, which gives the setters their typed return value.
         */
        protected abstract T self();
    }
}
