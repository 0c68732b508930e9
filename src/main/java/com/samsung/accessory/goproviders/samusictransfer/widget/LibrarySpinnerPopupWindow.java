/*
 * A modal dropdown, anchored to a view, for picking which library list type to show. The
 * constructor builds LibraryItem rows from a fixed id array, dropping ids whose feature check
 * fails. It makes the first remaining row current and installs SpinnerPopupWindowAdapter to label
 * each row. setCurrentListType stores the choice in shared preferences and marks the matching row.
 * show sizes the popup from its measured rows, then applies single-choice mode and re-marks the
 * current row.
 */
package com.samsung.accessory.goproviders.samusictransfer.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class LibrarySpinnerPopupWindow extends ListPopupWindow {
    /**
     * Upper bound on how many rows are measured when sizing the popup.
     */
    private static final int MAX_ITEMS_MEASURED = 2;
    /**
     * List types offered in the spinner, in display order.
     */
    private final int[] mPickerLibraryItemIds = { 65540,
            1114113,
            65538,
            65539,
            65543 };

    public static class LibraryItem {
        public final int listType;
        /**
         * The adapter reports section rows as disabled, so they cannot be chosen.
         */
        final boolean isSection;

        public LibraryItem(int listType) {
            this(listType, false);
        }

        public LibraryItem(int listType, boolean isSection) {
            this.listType = listType;
            this.isSection = isSection;
        }
    }

    public static class SpinnerPopupWindowAdapter extends ArrayAdapter<LibraryItem> {
        private final List<LibraryItem> mLibraryItems;
        private final Context mContext;
        private boolean mHasMusicPlayer = false;

        public SpinnerPopupWindowAdapter(Context context,
                List<LibraryItem> libraryItems) {
            super(context,
                    R.layout.music_transfer_spinner_list_item,
                    libraryItems);
            mLibraryItems = libraryItems;
            mContext = context;
            // Checked once here; every row label then picks its text variant from this flag.
            mHasMusicPlayer = MusicContents.isNativeMusicPlayerExist(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            // The row text comes from the list type through UiUtils, replacing whatever the base
            // adapter bound for the LibraryItem.
            textView.setText(UiUtils.getListTypeTextResId(mContext,
                    mLibraryItems.get(position).listType, mHasMusicPlayer));
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            final LibraryItem item = getItem(position);
            return !item.isSection;
        }

    }

    private final Context mContext;
    private final View mAnchor;
    private int mCurrentListType;

    private ListAdapter mAdapter;

    public LibrarySpinnerPopupWindow(Activity activity, View anchor) {
        super(activity);
        mContext = activity.getApplicationContext();
        mAnchor = anchor;

        setAnchorView(anchor);
        Resources res = mContext.getResources();
        // The negative top spacing lifts the popup by that amount relative to the anchor.
        setVerticalOffset(-res.getDimensionPixelOffset(R.dimen.winset_spinner_popup_window_spacing_top));
        setHorizontalOffset(res.getDimensionPixelOffset(R.dimen.winset_spinner_popup_window_spacing_left));
        setModal(true);

        ArrayList<LibraryItem> libraryItems = new ArrayList<LibraryItem>();
        for (int id : mPickerLibraryItemIds) {
            // Each id is added by default; only 65540 and 65543 depend on a feature check. The
            // other three are always added, so the list holds three to five items.
            boolean shouldAdd = true;
            switch (id) {
            case 65540:
                shouldAdd = AppFeatures.isSupportAutoTransfer(mContext);
                break;
            case 65543:
                shouldAdd = AppFeatures.isSamsungDevice(mContext);
                break;
            }

            if (shouldAdd) {
                libraryItems.add(new LibraryItem(id));
            }
        }
        // The list cannot be empty, so get(0) always finds an item. This runs before setAdapter,
        // so updateSpinnerListView reaches mAdapter only when getListView() is non-null. Each
        // construction also writes the first type to preferences.
        setCurrentListType(libraryItems.get(0).listType);

        setAdapter(new SpinnerPopupWindowAdapter(mContext, libraryItems));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // This reference is used for measuring and marking rows. updateSpinnerListView casts it,
        // so it must be a SpinnerPopupWindowAdapter.
        mAdapter = adapter;
        super.setAdapter(adapter);
    }

    public void setCurrentListType(int listType) {
        mCurrentListType = listType;

        updateSpinnerListView();

        Context context = mContext;
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE).edit();
        editor.putInt("music_spinner_list_type", mCurrentListType);
        // commit writes the preference synchronously before returning.
        editor.commit();
    }

    public int getCurrentListType() {
        return mCurrentListType;
    }

    private void updateSpinnerListView() {
        if (getListView() != null) {
            SpinnerPopupWindowAdapter adapter = (SpinnerPopupWindowAdapter) mAdapter;
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                if (adapter.getItem(i).listType == mCurrentListType) {
                    // Marks every row whose type matches. Under the single-choice mode set in
                    // show, this also clears the previous mark.
                    getListView().setItemChecked(i, true);
                }
            }
        }
    }

    @Override
    public void show() {
        int contentWidth = measureContentWidth(mAdapter);
        int contentWidthMinLimit = mContext.getResources().getDimensionPixelSize(
                R.dimen.winset_spinner_min_width);
        int anchorWidth = mAnchor.getWidth();
        // The width is the largest of the measured rows, the minimum width dimension and the
        // anchor width. For example, measured 180, minimum 200 and anchor 320 give 320.
        contentWidth = contentWidthMinLimit > contentWidth ? contentWidthMinLimit : contentWidth;
        contentWidth = Math.max(contentWidth, anchorWidth);
        setContentWidth(contentWidth);

        super.show();
        // Choice mode and marking come after super.show because they act on the list view that
        // show has set up.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        updateSpinnerListView();
    }

    private int measureContentWidth(ListAdapter adapter) {
        if(adapter == null){
            return 0;
        }

        int width = 0;
        View itemView = null;
        int itemType = 0;
        // Unspecified specs let each row report its natural width.
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // Make sure the number of items we'll measure is capped. If it's a huge data set
        // with wildly varying sizes, oh well.
        int start = Math.max(0, getSelectedItemPosition());
        // With 5 rows and selected position 4: start 4, end min(5,6)=5, count 1, so start moves
        // back to 3 and rows 3 and 4 are measured. With no selection (-1), start is 0 and rows 0
        // and 1 are measured.
        final int end = Math.min(adapter.getCount(), start + MAX_ITEMS_MEASURED);
        final int count = end - start;
        start = Math.max(0, start - (MAX_ITEMS_MEASURED - count));
        ListView listview = getListView();
        for (int i = start; i < end; i++) {
            final int positionType = adapter.getItemViewType(i);
            // A change of view type drops the recycled view, so getView never gets a convertView
            // of the wrong type.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            itemView = adapter.getView(i, itemView, listview);
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, itemView.getMeasuredWidth());
        }
        return width;
    }
}
